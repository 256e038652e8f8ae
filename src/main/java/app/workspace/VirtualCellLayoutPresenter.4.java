package app.workspace;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import java.util.List;

import app.anim.listener.ReversibleAnimator;
import app.drag.DragPreviewProvider;
import app.drag.DragView;
import app.drag.VirtualSystemDragObject;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.LauncherComponents;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.log2.AppLogger;

/**
 * Works on spans held in an ArrangeSolution keyed by child view; the push and move methods edit
 * only those spans and the given occupancy, and applyCellPositions later copies them into the
 * children's temporary cell positions.
 */
public class VirtualCellLayoutPresenter implements ScreenLayout {
    public CellGrid cellLayout;
    public ShortcutAndWidgetContainer container;
    public GridOccupancy occupied;
    /**
     * Reused output buffer for CellLayoutUtil.cellToPoint, so the drop rectangle allocates nothing
     * per call.
     */
    public final int[] cellScratch;
    /**
     * Last drop target cell; animateViewDrop only restarts the outline animation when the target
     * differs from this.
     */
    public final int[] cellXY;
    public Rect[] rects;
    /**
     * Parallel to rects and indexed by currentMode; each animator draws the outline into the rect
     * of the same index.
     */
    public ReversibleAnimator[] bitmapSources;
    public int currentMode;
    public GridOccupancy tempForMultiOccupied;
    /**
     * Indexed [x][y], matching the occupancy calls isOccupied(x, y).
     */
    public boolean[][] overlapMarks;
    public boolean[][] availableMarks;

    /**
     * Copies the spans of the solution into the temporary cell positions of the children
     * and rebuilds the temporary occupancy from them.
     */
    public final void applyCellPositions(ArrangeSolution arrangeSolution, List<View> excludeViews) {
        // Cleared first so marks from an earlier arrangement cannot survive into this one.
        this.tempForMultiOccupied.clear();
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            // Excluded children keep their temporary position and leave no mark in the temporary
            // occupancy.
            if (excludeViews == null || !excludeViews.contains(child)) {
                CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
                CellSpan cellSpan = arrangeSolution.viewToSpan.get(child);
                // Children with no span in the solution are neither moved nor marked.
                if (cellSpan != null) {
                    layoutParams.setTmpCellX(cellSpan.cellX);
                    layoutParams.setTmpCellY(cellSpan.cellY);
                    layoutParams.setCellHSpan(cellSpan.spanX);
                    layoutParams.setCellVSpan(cellSpan.spanY);
                    this.tempForMultiOccupied.markCells(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY, true);
                }
            }
        }
        // The solution's own span is marked last, on top of the children, whether or not any child
        // overlaps it.
        this.tempForMultiOccupied.markCells(arrangeSolution.cellX, arrangeSolution.cellY, arrangeSolution.spanX, arrangeSolution.spanY, true);
    }

    /**
     * Three passes, each moving only 1x1 LauncherItemIcon children to the first backward cell
     * found between startV and endV. Pass one walks startV..endV in reading order (both ends
     * inclusive), skipping overlap-marked cells. Pass two walks needToPushLeftV back to emptyV in
     * reverse reading order. Pass three takes every overlap-marked cell from the bottom-right
     * corner upward.
     */
    public void moveOccupiedBackward(int[] startV, int[] endV, int[] extraEndV, int[] needToPushLeftV, int[] emptyV, ArrangeSolution arrangeSolution, GridOccupancy occupancy) {
        int startY = startV[1];
        int startX = startV[0];
        int endY = endV[1];
        int endX = endV[0];
        int emptyLeftNeedCellX = needToPushLeftV[0];
        int emptyLeftNeedCellY = needToPushLeftV[1];
        int emptyX = emptyV[0];
        int emptyY = emptyV[1];
        int extraEndX = extraEndV[0];
        int extraEndY = extraEndV[1];
        for (int y = startY; y <= endY; y++) {
            for (int x = 0; x < occupied.cellCountX; x++) {
                // Row bounds make the scan a reading-order range: the start row begins at startX,
                // the end row stops at endX, and rows between are scanned fully.
                if ((y != startY || x >= startX) && (y != endY || x <= endX) && occupancy.isOccupied(x, y) && !overlapMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] pushBackwardResult = new int[2];
                        if (getFirstAvailableCellBackward(startV, endV, pushBackwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "backward occupy ForwardPart, occupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + pushBackwardResult[0] + "," + pushBackwardResult[1] + ")");
                            // The new cell is marked before the old one is freed. The span is
                            // updated in step, so later lookups in the same scan find the child at
                            // its new cell.
                            occupancy.markCell(pushBackwardResult[0], pushBackwardResult[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = pushBackwardResult[0];
                            cellSpan.cellY = pushBackwardResult[1];
                        }
                    }
                }
            }
        }
        for (int y = emptyLeftNeedCellY; y >= emptyY; y--) {
            for (int x = occupied.cellCountX - 1; x >= 0; x--) {
                if ((y != emptyY || x >= emptyX) && (y != emptyLeftNeedCellY || x <= emptyLeftNeedCellX) && occupancy.isOccupied(x, y) && !overlapMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] pushBackwardResult = new int[2];
                        if (getFirstAvailableCellBackward(startV, endV, pushBackwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "backward occupy endExtraPart, occupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + pushBackwardResult[0] + "," + pushBackwardResult[1] + ")");
                            occupancy.markCell(pushBackwardResult[0], pushBackwardResult[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = pushBackwardResult[0];
                            cellSpan.cellY = pushBackwardResult[1];
                        }
                    }
                }
            }
        }
        for (int y = occupied.cellCountY - 1; y >= 0; y--) {
            for (int x = occupied.cellCountX - 1; x >= 0; x--) {
                if (occupancy.isOccupied(x, y) && overlapMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] pushBackwardResult = new int[2];
                        if (getFirstAvailableCellBackward(startV, endV, pushBackwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "backward occupy needToPushPart, occupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + pushBackwardResult[0] + "," + pushBackwardResult[1] + ")");
                            occupancy.markCell(pushBackwardResult[0], pushBackwardResult[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = pushBackwardResult[0];
                            cellSpan.cellY = pushBackwardResult[1];
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the sign of each negated offset. For example, elX = 3 and elY = -2 give (-1, 1), and
     * a zero offset gives 0.
     */
    public final void computeDirectionVector(int elX, int elY, int[] result) {
        result[0] = 0;
        result[1] = 0;
        result[0] = (int) Math.signum(-elX);
        result[1] = (int) Math.signum(-elY);
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "computeDirectionVector: directionResult= " + result[0] + ", " + result[1]);
    }

    /** Records the current (or temporary) span of every child in the solution. */
    public final void resetAllChildRects(ArrangeSolution arrangeSolution, boolean withTmp) {
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
            // withTmp picks the temporary cell instead of the committed one; the span size is read
            // the same way in both cases.
            arrangeSolution.putView(child, withTmp ? new CellSpan(layoutParams.getTmpCellX(), layoutParams.getTmpCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan()) : new CellSpan(layoutParams.getCellX(), layoutParams.getCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan()));
        }
    }

    /**
     * Like moveOccupiedBackward, but pass one stops before endV (x < endX). Pass two only takes
     * cells set in availableMarks inside extraStartV..extraEndV. Passes two and three search for
     * destinations between startV and extraEndV rather than endV.
     */
    public void moveOccupiedForward(int[] startV, int[] endV, int[] extraStartV, int[] extraEndV, ArrangeSolution arrangeSolution, GridOccupancy occupancy) {
        int startY = startV[1];
        int startX = startV[0];
        int endY = endV[1];
        int endX = endV[0];
        int extraEndY = extraEndV[1];
        int extraEndX = extraEndV[0];
        int extraStartY = extraStartV[1];
        int extraStartX = extraStartV[0];
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", "endVacantCellForwardX: " + endX + ", endVacantCellForwardY: " + endY);
        for (int y = startY; y <= endY; y++) {
            for (int x = 0; x < occupied.cellCountX; x++) {
                if ((y != startY || x >= startX) && (y != endY || x < endX) && occupancy.isOccupied(x, y) && !overlapMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] firstavailableCellBackward = new int[2];
                        if (getFirstAvailableCellBackward(startV, endV, firstavailableCellBackward, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "forward firstoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + firstavailableCellBackward[0] + "," + firstavailableCellBackward[1] + ")");
                            occupancy.markCell(firstavailableCellBackward[0], firstavailableCellBackward[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = firstavailableCellBackward[0];
                            cellSpan.cellY = firstavailableCellBackward[1];
                        }
                    }
                }
            }
        }
        for (int y = extraStartY; y <= extraEndY; y++) {
            for (int x = 0; x < occupied.cellCountX; x++) {
                if (((y != extraStartY || x >= extraStartX) && (y != extraEndY || x <= extraEndX)) && occupancy.isOccupied(x, y) && availableMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] firstavailableCellBackward = new int[2];
                        if (getFirstAvailableCellBackward(startV, extraEndV, firstavailableCellBackward, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "forward secondoccupiedBackward title11:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + firstavailableCellBackward[0] + "," + firstavailableCellBackward[1] + ")");
                            occupancy.markCell(firstavailableCellBackward[0], firstavailableCellBackward[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = firstavailableCellBackward[0];
                            cellSpan.cellY = firstavailableCellBackward[1];
                        }
                    }
                }
            }
        }
        // Walks from the bottom-right corner back to extraEndV (inclusive), moving only
        // overlap-marked cells.
        for (int y = occupied.cellCountY - 1; y >= extraEndY; y--) {
            for (int x = occupied.cellCountX - 1; x >= 0; x--) {
                if ((y != extraEndY || x >= extraEndX) && occupancy.isOccupied(x, y) && overlapMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] firstavailableCellBackward = new int[2];
                        if (getFirstAvailableCellBackward(startV, extraEndV, firstavailableCellBackward, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "forward thirdoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + firstavailableCellBackward[0] + "," + firstavailableCellBackward[1] + ")");
                            occupancy.markCell(firstavailableCellBackward[0], firstavailableCellBackward[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = firstavailableCellBackward[0];
                            cellSpan.cellY = firstavailableCellBackward[1];
                        }
                    }
                }
            }
        }
    }

    /**
     * The scan conditions test the field occupied, while every move edits the occupancy parameter,
     * so a cell freed here still counts as occupied in later scan conditions.
     */
    public void pushOccupiedForward(int[] startV, int[] anchorV, int[] extraV, int[] endV, int moveForwardNum, int backwardTotalCount, int needToPushForwardCellNum, int needToPushBackwardCellNum, ArrangeSolution arrangeSolution, GridOccupancy occupancy) {
        int anchorX = anchorV[0];
        int anchorY = anchorV[1];
        int extraX = extraV[0];
        int extraY = extraV[1];
        int forwardCount = 0;
        // Pass one: overlap-marked cells at or after anchorV in reading order. At most
        // needToPushForwardCellNum children are taken, and each goes to the next vacant cell after
        // anchorV.
        for (int i = 0; i < occupied.cellCountY; i++) {
            for (int j = 0; j < occupied.cellCountX; j++) {
                if (i >= anchorY && (i != anchorY || j >= anchorX) && occupied.isOccupied(j, i) && overlapMarks[j][i]) {
                    View occupiedChild = findViewAt(j, i, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    int[] findEmptyCellInForwardResult = new int[2];
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int nextCount = forwardCount + 1;
                        if (nextCount <= needToPushForwardCellNum) {
                            if (findNextVacantCell(anchorV, findEmptyCellInForwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                AppLogger.debugTagged("Launcher.Drag", "first forward find forwardPartoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInForwardResult[0] + "," + findEmptyCellInForwardResult[1] + ")");
                                occupancy.markCell(findEmptyCellInForwardResult[0], findEmptyCellInForwardResult[1], true);
                                occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                cellSpan.cellX = findEmptyCellInForwardResult[0];
                                cellSpan.cellY = findEmptyCellInForwardResult[1];
                            }
                            // The counter advances even when no vacant cell was found or the child
                            // is not a LauncherItemIcon, so such a child still uses up the budget.
                            forwardCount = nextCount;
                        }
                    }
                }
            }
        }
        // Pass two runs only when more cells must move forward than forward pushes allow and a
        // backward budget exists. It sends further overlapped children to vacant cells before
        // anchorV.
        if (moveForwardNum > needToPushForwardCellNum && needToPushBackwardCellNum > 0) {
            for (int i = 0; i < occupied.cellCountY; i++) {
                for (int j = 0; j < occupied.cellCountX; j++) {
                    if (i >= anchorY && (i != anchorY || j >= anchorX) && occupied.isOccupied(j, i) && overlapMarks[j][i]) {
                        View occupiedChild = findViewAt(j, i, arrangeSolution);
                        CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                        int[] findEmptyCellInForwardResult = new int[2];
                        if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1 && forwardCount <= needToPushForwardCellNum + needToPushBackwardCellNum) {
                            forwardCount++;
                            if (findPreviousVacantCell(anchorV, findEmptyCellInForwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                AppLogger.debugTagged("Launcher.Drag", "second forward find backwardPartoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInForwardResult[0] + "," + findEmptyCellInForwardResult[1] + ")");
                                occupancy.markCell(findEmptyCellInForwardResult[0], findEmptyCellInForwardResult[1], true);
                                occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                cellSpan.cellX = findEmptyCellInForwardResult[0];
                                cellSpan.cellY = findEmptyCellInForwardResult[1];
                            }
                        }
                    }
                }
            }
        }
        int backwardCount = 0;
        // Pass three scans from anchorV back to extraV in reverse reading order, both inclusive,
        // over cells set in availableMarks. It moves at most backwardTotalCount - moveForwardNum
        // children forward; for example, 5 and 2 allow 3.
        if (needToPushForwardCellNum > moveForwardNum) {
            for (int i = occupied.cellCountY - 1; i >= 0; i--) {
                for (int j = occupied.cellCountX - 1; j >= 0; j--) {
                    if (i <= anchorY && (i != anchorY || j <= anchorX) && i >= extraY && (i != extraY || j >= extraX)) {
                        if (occupied.isOccupied(j, i) && availableMarks[j][i]) {
                            View occupiedChild = findViewAt(j, i, arrangeSolution);
                            CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                            int[] findEmptyCellInForwardResult = new int[2];
                            if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                                int nextCount = backwardCount + 1;
                                if (nextCount <= backwardTotalCount - moveForwardNum) {
                                    if (findNextVacantCell(anchorV, findEmptyCellInForwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                        AppLogger.debugTagged("Launcher.Drag", "third backward find forwardPartoccupiedBackward title444:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInForwardResult[0] + "," + findEmptyCellInForwardResult[1] + ")");
                                        occupancy.markCell(findEmptyCellInForwardResult[0], findEmptyCellInForwardResult[1], true);
                                        occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                        cellSpan.cellX = findEmptyCellInForwardResult[0];
                                        cellSpan.cellY = findEmptyCellInForwardResult[1];
                                    }
                                    backwardCount = nextCount;
                                }
                            }
                        }
                    }
                }
            }
        }
        // If this is zero or negative, pass four does nothing and pass three has already moved
        // nothing.
        int backwardLimit = backwardTotalCount - moveForwardNum;
        // Pass four uses the part of the backward budget that pass three left unused, sending
        // children to vacant cells before anchorV.
        if (backwardCount < backwardLimit && needToPushBackwardCellNum > 0) {
            for (int i = occupied.cellCountY - 1; i >= 0; i--) {
                for (int j = occupied.cellCountX - 1; j >= 0; j--) {
                    if (i <= anchorY && (i != anchorY || j <= anchorX) && i >= extraY && (i != extraY || j >= extraX) && occupied.isOccupied(j, i) && availableMarks[j][i]) {
                        View occupiedChild = findViewAt(j, i, arrangeSolution);
                        CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                        int[] findEmptyCellInForwardResult = new int[2];
                        if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1 && backwardCount < backwardLimit) {
                            backwardCount++;
                            if (findPreviousVacantCell(anchorV, findEmptyCellInForwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                AppLogger.debugTagged("Launcher.Drag", "forth backward find backwardPartoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInForwardResult[0] + "," + findEmptyCellInForwardResult[1] + ")");
                                occupancy.markCell(findEmptyCellInForwardResult[0], findEmptyCellInForwardResult[1], true);
                                occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                cellSpan.cellX = findEmptyCellInForwardResult[0];
                                cellSpan.cellY = findEmptyCellInForwardResult[1];
                            }
                        }
                    }
                }
            }
        }
        if (startV != null) {
            // extraV and anchorV become the extra range start and end, so the final pass covers
            // extraV..anchorV.
            moveOccupiedForward(startV, endV, extraV, anchorV, arrangeSolution, occupancy);
        }
    }

    /**
     * Caps at moveBackwardTotalNum the 1x1 children taken from overlap-marked cells between endV
     * and extraV, each sent to the next vacant cell after endV. When startV is non-null,
     * startVacantCellBackwardV and endVacantCellBackwardV must be non-null too, since
     * moveOccupiedBackward reads both.
     */
    public void pushOccupiedBackward(int[] startV, int[] endV, int[] extraV, int[] startVacantCellBackwardV, int[] endVacantCellBackwardV, int moveBackwardTotalNum, ArrangeSolution arrangeSolution, GridOccupancy occupancy) {
        int endX = endV[0];
        int endY = endV[1];
        int extraX = extraV[0];
        int extraY = extraV[1];
        int moveBackward = 0;
        // The outer loop runs over columns, so the scan is column-major. The range test on j and i
        // still bounds it to endV..extraV in reading order.
        for (int i = 0; i < occupied.cellCountX; i++) {
            for (int j = 0; j < occupied.cellCountY; j++) {
                if (j >= endY && (j != endY || i >= endX) && j <= extraY && (j != extraY || i <= extraX) && occupied.isOccupied(i, j) && overlapMarks[i][j]) {
                    View occupiedChild = findViewAt(i, j, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    int[] findEmptyCellInBackwardResult = new int[2];
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int nextCount = moveBackward + 1;
                        if (nextCount <= moveBackwardTotalNum) {
                            if (findNextVacantCell(endV, findEmptyCellInBackwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                AppLogger.debugTagged("Launcher.Drag", "backward drop direct ,occupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInBackwardResult[0] + "," + findEmptyCellInBackwardResult[1] + ")");
                                occupancy.markCell(findEmptyCellInBackwardResult[0], findEmptyCellInBackwardResult[1], true);
                                occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                cellSpan.cellX = findEmptyCellInBackwardResult[0];
                                cellSpan.cellY = findEmptyCellInBackwardResult[1];
                            }
                            // Counted whether or not the child actually moved.
                            moveBackward = nextCount;
                        }
                    }
                }
            }
        }
        if (startV != null) {
            moveOccupiedBackward(startV, endV, extraV, startVacantCellBackwardV, endVacantCellBackwardV, arrangeSolution, occupancy);
        }
        if (startVacantCellBackwardV != null) {
            moveOccupiedBackwardAll(endV, extraV, startVacantCellBackwardV, endVacantCellBackwardV, arrangeSolution, occupancy);
        }
    }

    /** Like {@link #resetAllChildRects} but skips the given views. */
    public final void resetChildRects(ArrangeSolution arrangeSolution, boolean withTmp, List<View> excludeViews) {
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            if (excludeViews == null || !excludeViews.contains(child)) {
                CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
                arrangeSolution.putView(child, withTmp ? new CellSpan(layoutParams.getTmpCellX(), layoutParams.getTmpCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan()) : new CellSpan(layoutParams.getCellX(), layoutParams.getCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan()));
            }
        }
    }

    @Override
    public void animateViewDrop(View sourceView, DragPreviewProvider previewProvider, int targetCellX, int targetCellY, int spanX, int spanY, boolean isDrag, VirtualSystemDragObject dragObject) {
        // Read before cellXY is overwritten below; the comparison needs the old target.
        int previousTargetCellX = this.cellXY[0];
        int previousTargetCellY = this.cellXY[1];
        // Without an outline bitmap or a drag object nothing is animated, and only the log line
        // below runs.
        if (previewProvider != null && previewProvider.outlineBitmap != null && dragObject != null) {
            int cellWidth = this.cellLayout.getCellWidth();
            int cellHeight = this.cellLayout.getCellHeight();
            DragView dragView = dragObject.getCurrentDragView();
            // Small spans may have their own outline; otherwise the default outline is used
            int spanIndex = spanX + spanY * 2 - 3;
            Bitmap outline;
            // An index outside 0..3 or an empty slot falls back to outlineBitmap.
            if (spanIndex < 0 || spanIndex >= 4 || (outline = previewProvider.spanOutlineBitmaps[spanIndex]) == null) {
                outline = previewProvider.outlineBitmap;
            }
            outline.getWidth();
            outline.getHeight();
            // Hovering over the same cell keeps the current animation running instead of
            // restarting it each call.
            if (!(targetCellX == previousTargetCellX && targetCellY == previousTargetCellY)) {
                dragView.getDragVisualizeOffset();
                dragView.getDragRegion();
                this.cellXY[0] = targetCellX;
                this.cellXY[1] = targetCellY;
                // The outline at the old target plays in reverse, then the next slot in the ring
                // plays forward, so both can animate at once.
                this.bitmapSources[this.currentMode].playReverse();
                // Cycles through the rects; with two rects the index alternates 0, 1, 0.
                this.currentMode = (this.currentMode + 1) % this.rects.length;
                Rect targetRect = this.rects[this.currentMode];
                int paddingLeft;
                int paddingTop;
                // Only the non-drag branch below reads these two values.
                if (this.cellLayout.getCellLayoutType() == 2) {
                    paddingLeft = IconScaleStyleManager.getInstance().getIconSizeForLayout(this.cellLayout.getCellCountX());
                    paddingTop = IconScaleStyleManager.getInstance().getIconPaddingForLayout(this.cellLayout.getCellCountX());
                } else {
                    paddingLeft = IconScaleStyleManager.getInstance().getIconSize(1, 1);
                    paddingTop = IconMaskCalculator.getInstance().resolveIconMaskWidth();
                }
                if (isDrag) {
                    // A drag outlines the whole span; a non-drag drop insets it by the icon
                    // values.
                    CellLayoutUtil.cellSpanToRect((CellLayout) this.cellLayout, targetCellX, targetCellY, spanX, spanY, targetRect);
                } else {
                    CellLayoutUtil.cellToPoint((CellLayout) this.cellLayout, targetCellX, targetCellY, this.cellScratch);
                    int left = this.cellScratch[0];
                    int top = this.cellScratch[1];
                    // The inset rect is cellWidth - 2 * paddingLeft wide and cellHeight * (spanY -
                    // 1) + cellWidth - 2 * paddingLeft tall, so a 1x1 cell gets a square. For
                    // example, cellWidth 200, cellHeight 240, paddingLeft 30, paddingTop 10 at (0,
                    // 0) give (30, 10, 170, 150), which is 140 by 140.
                    targetRect.set(left + paddingLeft, paddingTop + top,
                            left + (cellWidth * spanX) - paddingLeft,
                            (top + (cellHeight * spanY)) - (cellHeight - (cellWidth - paddingLeft * 2) - paddingTop));
                }
                // The outline is attached before playForward so the animator draws the chosen
                // bitmap.
                this.bitmapSources[this.currentMode].setTag(outline);
                this.bitmapSources[this.currentMode].playForward();
            }
            return;
        }
        AppLogger.debugTagged("Launcher.Drag", " visualizeDropLocation -return-");
    }
}
