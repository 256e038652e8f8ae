package app.workspace;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import app.anim.listener.ReversibleAnimator;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.launcher.item.ScreenInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.launcher.util.LauncherComponents;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.log2.AppLogger;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import items.WallpaperStyleItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

/**
 * Arranges items on one screen grid. occupied is the layout snapshot. tempForMultiOccupied is a
 * scratch grid rebuilt during multi-item drags and returned by getDragPreview.
 */
public class VirtualCellLayoutPresenter implements ScreenLayout {
    public boolean arranged = false;
    public Context context;
    public boolean isLocked;
    public CellGrid cellLayout;
    public int multiCellCount;

    public Paint paint;
    public boolean hasMultiSpan;

    public ScreenInfo screenInfo;

    public int[] pushArray;
    public int[] overlapMarks;
    public boolean[][] availableMarks;
    public boolean[][] tempMarks;

    public GridOccupancy occupied; //当前的布局快照
    public GridOccupancy tempForMultiOccupied;

    public boolean animated;

    public int currentMode;

    public ReversibleAnimator[] bitmapSources;

    public boolean blocked;
    public int currentMaxCellY;

    /**
     * Pool of Rect objects, filled by fillRectPool with one per grid cell.
     */
    public final Stack<Rect> rectStack = new Stack<Rect>();

    public Rect[] rects;

    /**
     * Counts occupied, available cells whose view spans exactly 1x1. The count adds onto
     * multiCellCount's current value; nothing here resets it first.
     */
    @Override
    public int countLiveViews(List<View> views) {
        // Here x walks rows (up to cellCountY) and y walks columns, so the calls below pass the
        // column first.
        for (int x = 0; x < occupied.cellCountY; x++) {
            for (int y = 0; y < occupied.cellCountX; y++) {
                if (availableMarks[y][x] && occupied.isOccupied(y, x)) {
                    // The span lookup needs a solution filled from views, and it is rebuilt for
                    // every matching cell. A cell whose view has no span is not counted.
                    ArrangeSolution arrangeSolution = new ArrangeSolution();
                    resetChildRects(arrangeSolution, true, views);
                    View view = findViewAt(y, x, arrangeSolution);
                    CellSpan span = arrangeSolution.viewToSpan.get(view);
                    if (span != null && span.spanX == 1 && span.spanY == 1) {
                        multiCellCount += 1;
                    }
                }
            }
        }
        return multiCellCount;
    }

    /**
     * Opens a gap at (startX, startY) for a multi-item drag by shifting occupied cells one step.
     * Returns true when the cell is already free or a shift was made. Returns false when there is
     * no drag object, the index check fails, or neither side has a vacancy.
     */
    public final boolean attemptPushForMultiDrag(int startX, int startY, ArrangeSolution arrangeSolution) {
        if (VirtualSystemDragObject.getInstance() == null || cellLayout.getCellLayoutIndex() < VirtualSystemDragObject.getInstance().getItemCount()) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushForMultiDrag: DragObject is null or not enough cell");
            return false;
        }

        int[] startCell = {startX, startY};
        int[] endCell = new int[2];
        // The shift is applied to a fresh copy of tempForMultiOccupied sized to the current grid.
        GridOccupancy newOccupied = new GridOccupancy(cellLayout.getCellCountX(), cellLayout.getCellCountY());
        tempForMultiOccupied.copyTo(newOccupied);

        if (!newOccupied.isOccupied(startCell[0], startCell[1])) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushForMultiDrag: current cell is vacant");
            return true;
        }
        // cellLayout must be a CellLayout here or the cast throws. When isVacantForward finds a
        // vacancy (written to endCell), startCell steps one column back before the shift; the log
        // calls this pushing backward.
        if (((CellLayout) cellLayout).isVacantForward(startCell, 1, endCell)) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushForMultiDrag: pushing backward");
            startCell[0] -= 1;
            moveOccupiedBackward(startCell, endCell, arrangeSolution, newOccupied);
            return true;
        } else {
            // Reached only when the forward search fails. startCell then steps one column ahead,
            // and the range is passed end first.
            if (((CellLayout) cellLayout).isVacantBackward(startCell, 1, endCell)) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushForMultiDrag: pushing forward");
                startCell[0] += 1;
                moveOccupiedForward(endCell, startCell, arrangeSolution, newOccupied);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reports whether two spans share an index on the axes named by direction. The first pass runs
     * when direction[0] is nonzero. The second runs only when the first found nothing and
     * direction[1] is nonzero.
     */
    public final boolean isViewOverlap(CellSpan lpc, CellSpan p, int[] direction) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewOverlap: ");
        boolean result = false;

        // Allocated once and kept. Indices at or past its length are skipped by the loops below
        // instead of throwing. The length is 7 when no occupancy snapshot exists yet.
        if (overlapMarks == null) {
            if (occupied != null) {
                overlapMarks = new int[Math.max(occupied.cellCountX, occupied.cellCountY)];
            } else {
                overlapMarks = new int[7];
            }
        }
        Arrays.fill(overlapMarks, 0);

        if (direction[0] != 0) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewOverlap: in horizontal");
            for (int i = lpc.cellY; i < lpc.cellY + lpc.spanX; i++) {
                if (i < overlapMarks.length) {
                    overlapMarks[i] = 1;
                } else {
                    break;
                }
            }

            for (int i = p.cellY; i < p.cellY + p.spanY; i++) {
                if (i < overlapMarks.length) {
                    if (overlapMarks[i] == 1) {
                        result = true;
                        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewOverlap: is overlap");
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        if (result || direction[1] == 0) {
            return result;
        }

        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewOverlap: in horizontal");
        for (int i = lpc.cellX; i < lpc.cellX + lpc.spanY; i++) {
            if (i < overlapMarks.length) {
                overlapMarks[i] = 1;
            } else {
                break;
            }
        }
        for (int i = p.cellX; i < p.cellX + p.spanX; i++) {
            if (i < overlapMarks.length) {
                if (overlapMarks[i] == 1) {
                    result = true;
                    AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewOverlap: is overlap");
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Tries only the given direction; the hotseat variant below also tries the reverse.
     */
    public final boolean attemptPushInDirection(ArrayList<View> intersectingViews,
                                           Rect occupied, int[] direction, View ignoreView, ArrangeSolution solution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushInDirection:");

        if (pushViewsToTemp(intersectingViews, occupied, direction, ignoreView,
                solution)) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushInDirection main direction success");
            return true;
        }
        return false;
    }

    /**
     * whichEdge 1 and 2 test whether the dragged span's last column or row equals lastCAS's first.
     * 4 and 8 test the same the other way round. Example for 1: cellX 2 with spanX 2 ends at
     * column 3, so it touches when lastCAS.cellX is 3. Any other value returns false.
     */
    public boolean isViewTouchingEdge(CellSpan dragViewSpan, CellSpan lastCAS, int whichEdge) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewTouchingEdge: ");
        if (dragViewSpan == null || lastCAS == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewTouchingEdge: c or lastCAS is null");
            return false;
        }
        switch (whichEdge) {
            case 1:
                if (dragViewSpan.cellX + dragViewSpan.spanX - 1 == lastCAS.cellX) {
                    return true;
                }
                break;
            case 2:
                if (dragViewSpan.cellY + dragViewSpan.spanY - 1 == lastCAS.cellY) {
                    return true;
                }
                break;
            case 4:
                if (lastCAS.cellX + lastCAS.spanX - 1 == dragViewSpan.cellX) {
                    return true;
                }
                break;
            case 8:
                if (lastCAS.cellY + lastCAS.spanY - 1 == dragViewSpan.cellY) {
                    return true;
                }
                break;
        }
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewTouchingEdge: views not touching edge");
        return false;
    }

    @Override
    public boolean isFull() {
        return animated;
    }

    /**
     * Finds a reorder for a span at (cellX, cellY) and, if anything moved, applies and animates
     * it. Returns whether the solution changed.
     */
    @Override
    public boolean attemptPlaceView(int cellX, int cellY,
                                         int spanX, int spanY, View dragView, int[] direction, final boolean commit) {

        int[] cellSpanCenter = new int[2];

        // The reorder search starts from the span's center point. cellLayout must be a CellLayout
        // for the cast.
        CellLayoutUtil.cellSpanCenterPoint((CellLayout)cellLayout, cellX, cellY,
                spanX, spanY, cellSpanCenter);

        ArrangeSolution arrangeSolution = new ArrangeSolution();

        isLocked = true;
        blocked = false;

        findReorderSolution(cellSpanCenter[0], cellSpanCenter[1], spanX, spanY,
                spanX, spanY, direction, dragView, true, arrangeSolution);

        // Temp coordinates are switched on even when the solution is unchanged.
        cellLayout.setUseTempCords(true);

        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "mCellLayout :setUseTempCords:" + true + ":" + "createAreaForResize");

        final ArrangeSolution finalSolution = arrangeSolution;

        if (arrangeSolution.changed) {
            ArrayList<View> finalViews = new ArrayList<View>();
            finalViews.add(dragView);
            applyCellPositions(finalSolution, finalViews);
            cellLayout.setItemPlacementDirty(true);
            animateItemsToSolution(arrangeSolution, finalViews, commit);

            // Without commit, the placement stays dirty and uncommitted until a later commit.
            if (commit) {
                commitTempPlacement();
                clearReorderState();
                cellLayout.setItemPlacementDirty(false);
            }
            cellLayout.requestLayout();
        }

        return arrangeSolution.changed;
    }

    /**
     * Tries direction, then the reverse. The reversal is written into the caller's array and stays
     * there after returning, whether or not the reverse push succeeds.
     */
    public final boolean attemptPushInDirectionForHotseat(ArrayList<View> intersectingViews,
                                                     Rect occupied, int[] direction, View ignoreView, ArrangeSolution solution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushInDirectionForHotseat:");
        if (pushViewsToTempDirect(intersectingViews, occupied, direction,
                ignoreView, solution)) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushInDirectionForHotseat main direction success");
        } else {
            direction[0] *= -1;
            direction[1] *= -1;
            if (pushViewsToTempDirect(intersectingViews, occupied, direction, ignoreView,
                    solution)) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptPushInDirectionForHotseat alternative direction success");
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Refills only when the pool is empty, then with one Rect per cell; a 4 x 5 grid pushes 20. A
     * partly used pool is left as is.
     */
    public final void fillRectPool() {
        if (rectStack.isEmpty()) {
            int x = cellLayout.getCellCountX();
            int y = cellLayout.getCellCountY();
            int count = x * y;
            for (int i = 0; i < count; i++) {
                rectStack.push(new Rect());
            }
        }
    }

    /**
     * Claims the first cellXSpan x cellYSpan slot that meets three tests. It lies at or after
     * cellMoves in row-major order, none of its cells is claimed in tempMarks, and it holds no
     * multi-cell view. The scan starts at row currentMaxCellY. Returns false, with tempMarks
     * untouched, when no slot fits.
     */
    @Override
    public boolean tryMoveViews(int[] cellMoves, int cellXSpan, int cellYSpan, List<View> views, int i, int size, int[] finalCellMoves, int[] sumMoves) {
        final int cellXMove = cellMoves[0];
        final int cellYMove = cellMoves[1];

        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "currentMaxCellY: " + currentMaxCellY);

        int cellY = currentMaxCellY;
        for (; cellY + cellYSpan <= occupied.cellCountY; cellY++) {
            int cellX = 0;
            for (; cellX + cellXSpan <= occupied.cellCountX; cellX++) {
                // Skips positions before (cellXMove, cellYMove) in row-major order.
                if ((cellY == cellYMove && cellX < cellXMove) || cellY < cellYMove)  {
                    continue;
                }
                boolean found = !tempMarks[cellX][cellY];
                loop: for (int i2 = cellX; i2 < cellX + cellXSpan; i2++) {
                    for (int j2 = cellY; j2 < cellY + cellYSpan; j2++) {
                        // A cell holding a 1x1 view can still be taken. Only an already claimed
                        // cell or a view spanning more than one cell blocks the slot. hasMultiSpan
                        // is overwritten for every cell checked.
                        boolean c = occupied.isOccupied(i2, j2);
                        if (c) {
                            ArrangeSolution arrangeSolution = new ArrangeSolution();
                            resetChildRects(arrangeSolution, true, views);
                            View view = findViewAt(i2, j2, arrangeSolution);
                            CellSpan span = arrangeSolution.viewToSpan.get(view);
                            hasMultiSpan = span != null && (span.spanX > 1 || span.spanY > 1);
                        } else {
                            hasMultiSpan = false;
                        }
                        found = found && !tempMarks[i2][j2] && !hasMultiSpan;
                        if (!found) {
                            break loop;
                        }
                    }
                }
                if (found) {
                    for (int i2 = cellX; i2 < cellX + cellXSpan; i2++) {
                        for (int j2 = cellY; j2 < cellY + cellYSpan; j2++) {
                            tempMarks[i2][j2] = true;
                            AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "mTempMarkBackward_m " + i2 + ", n: " + j2);
                        }
                    }

                    // Later calls start scanning at this row, so claimed slots never move upward.
                    currentMaxCellY = cellY;
                    // Only the last view (i == size - 1) writes results. finalCellMoves gets the
                    // slot's bottom-right cell, while sumMoves[1] gets its top row. A 1x2 slot at
                    // (2,3) gives finalCellMoves (2,4) and sumMoves (2,3).
                    if (i == size - 1) {
                        sumMoves[0] = finalCellMoves[0] = cellX + cellXSpan - 1;
                        finalCellMoves[1] = cellY + cellYSpan - 1;
                        sumMoves[1] = cellY;
                    }

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public GridOccupancy getDragPreview() {
        return tempForMultiOccupied;
    }

    /**
     * Grows includeViews into a closed group, vacates it and fills outRegion. It then shifts the
     * group by the drag item's original cell and tests whether it fits. includeViews and the spans
     * in solution are changed in place, also on failure.
     */
    public final boolean attemptSwapToView(ArrayList<View> includeViews, Rect outRegion, View ignoreView, ArrangeSolution solution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptSwapToView:");
        if (includeViews.size() == 0) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptSwapToView: views.size is 0");
            return true;
        }

        // Overwrites the drag preview grid with the current snapshot before any marking.
        occupied.copyTo(tempForMultiOccupied);

        Rect boundingRect = new Rect();
        solution.getBoundingRectForViews(includeViews, boundingRect);
        boolean found;
        Rect viewRect = new Rect();
        // Repeats until no view outside the group touches the bounding rect. Each view joins at
        // most once, so the loop ends.
        do {
            found = false;
            for (View v: solution.views) {
                if (!includeViews.contains(v) && v != ignoreView) {
                    CellSpan cellSpan = solution.viewToSpan.get(v);
                    if (cellSpan == null) continue;

                    viewRect.left = cellSpan.cellX;
                    viewRect.top = cellSpan.cellY;
                    viewRect.right = cellSpan.cellX + cellSpan.spanX;
                    viewRect.bottom = cellSpan.cellY + cellSpan.spanY;

                    if (boundingRect.contains(viewRect) || Rect.intersects(boundingRect, viewRect)) {
                        includeViews.add(v);
                        if (v instanceof LauncherItemIcon) {
                            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptSwapToView: boundingRect addView:" + ((LauncherItemIcon) v).getTitle());
                        } else if (v instanceof LauncherAppWidgetHostView) {
                            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptSwapToView: boundingRect addView:" + ((LauncherAppWidgetHostView) v).getTitle());
                        } else if (v instanceof LauncherActivityViewContainer) {
                            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptSwapToView: boundingRect addView:" + ((LauncherActivityViewContainer) v).getTitle());
                        }
                        boundingRect.union(viewRect);
                        found = true;
                    }
                }
            }
        } while (found);

        for (View v : includeViews) {
            CellSpan c = solution.viewToSpan.get(v);
            if (c != null) {
                tempForMultiOccupied.markCells(c.cellX, c.cellY, c.spanX, c.spanY, false);
            }
        }

        // outRegion is given by its edges, so width and height are right - left and bottom - top.
        tempForMultiOccupied.markCells(outRegion.left, outRegion.top, outRegion.right - outRegion.left, outRegion.bottom - outRegion.top, true);

        int[] recordLocation = new int[2];
        int[] currentLocation;
        // Reaching this return leaves tempForMultiOccupied already rewritten.
        if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptSwapToView: DragObject or DragInfo is null");
            return false;
        } else {
            recordLocation[0] = VirtualSystemDragObject.getInstance().getDragInfo().getCellX();
            recordLocation[1] = VirtualSystemDragObject.getInstance().getDragInfo().getCellY();
            currentLocation = recordLocation;
        }

        // A negative drag location fails the swap, but the views are still marked below
        boolean originalCellOccupied = currentLocation[0] < 0 || currentLocation[1] < 0;
        if (!originalCellOccupied) {
            // Offset from outRegion's top-left to the drag item's original cell. Drag cell (1,2)
            // and outRegion at (3,2) give (-2,0), which moves a view at (4,2) to (2,2).
            int xOffset = currentLocation[0] - outRegion.left;
            int yOffset = currentLocation[1] - outRegion.top;

            for (View v : includeViews) {
                CellSpan cellSpan = solution.viewToSpan.get(v);
                if (cellSpan == null) continue;
                cellSpan.cellX += xOffset;
                cellSpan.cellY += yOffset;

                originalCellOccupied = !tempForMultiOccupied.isRegionVacant(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY);
                // Views after the first collision keep their old cells.
                if (originalCellOccupied) {
                    AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "attemptSwapToView: originalCellOccupied, break");
                    break;
                }
            }
        }

        // Each view is marked as soon as it is checked, so no group member can land on another. A
        // failure returns with earlier members still marked.
        for (View v : includeViews) {
            CellSpan cellSpan = solution.viewToSpan.get(v);
            if (cellSpan == null) {
                continue;
            }

            boolean vacant = tempForMultiOccupied.isRegionVacant(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY);

            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "attemptSwapToView: region cellandspan is vacant:" + vacant + ":" + cellSpan.toString());
            if (!vacant) {
                return false;
            }

            tempForMultiOccupied.markCells(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY, true);
        }

        return !originalCellOccupied;
    }

    /**
     * Places views in list order, sharing result and gaps, so earlier views get the first free
     * cells.
     */
    public void loopCompactArrangeItems(ArrayList<View> views, int[] result, GridOccupancy gaps, ArrangeSolution arrangeSolution, boolean projectOnly) {
        int len = views.size();
        for (int index = 0; index < len; index++) {
            placeViewAtFirstFree(views.get(index), result, gaps, arrangeSolution, projectOnly);
        }
    }

    @Override
    public GridOccupancy getLayoutState() {
        return occupied;
    }

    public void bindScreenInfo(ScreenInfo screenInfo) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "bindScreenInfo...");
        // A null screen info is kept, and getDisplayItem then returns null.
        if (screenInfo == null) {
            AppLogger.warn("Launcher.VirtualSystemCellLayoutPresenter", "bindScreenInfo...info is null.");
        }
        this.screenInfo = screenInfo;
    }

    /**
     * Compacts single-cell views toward the top-left for a multi-item drag. Dragged and multi-cell
     * views stay where they are. It may move the drop cell (arrangeSolution.cellX/Y) earlier.
     * Spans in arrangeSolution are changed in place.
     */
    public final void multiDragAlign(ArrangeSolution arrangeSolution, int cellX, int cellY, int spanX, int spanY, boolean useTempCords) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "multiDragAlign");
        arrangeSolution.cellX = cellX;
        arrangeSolution.cellY = cellY;

        int countX = cellLayout.getCellCountX();
        int countY = cellLayout.getCellCountY();

        boolean matrix[][] = new boolean[countX][countY];

        ArrayList<View> dragViews = new ArrayList<View>();
        // Assumes the controller holds a drag object at this point.
        VirtualSystemDragObject virtualSystemDragObject = VirtualSystemDragController.getInstance().getDragObject();
        for (int i = 0; i < virtualSystemDragObject.getItemCount(); i++) {
            dragViews.add(virtualSystemDragObject.getDragItems()[i].getView());
        }

        // The drop cell counts as occupied, so it is never handed out as a free cell.
        for (int i = 0; i < cellLayout.getCellCountY(); i++) {
            for (int j = 0; j < cellLayout.getCellCountX(); j++) {
                if (j == cellX && i == cellY) {
                    matrix[j][i] = true;
                } else {
                    matrix[j][i] = false;
                }
            }
        }
        for (View v : arrangeSolution.viewToSpan.keySet()) {
            if (dragViews.contains(v)) { // 跳过下拉的view
                continue;
            }

            CellSpan cs = arrangeSolution.viewToSpan.get(v);
            int xc = cs.cellX;
            int yc = cs.cellY;
            int xs = cs.spanX;
            int ys = cs.spanY;

            for (int i1 = xc; i1 < xc + xs; i1++) {
                for (int j1 = yc; j1 < yc + ys; j1++) {
                    // Parts of a span outside the grid are ignored.
                    if (i1 < cellLayout.getCellCountX() && j1 < cellLayout.getCellCountY()) {
                        matrix[i1][j1] = true;
                    }
                }
            }
        }

        // With temp coordinates, the whole dropped span is reserved, not only its first cell.
        if (useTempCords == true) {
            for (int i1 = cellX; i1 < cellX + spanX; i1++) {
                for (int j1 = cellY; j1 < cellY + spanY; j1++) {
                    if (i1 < cellLayout.getCellCountX() && j1 < cellLayout.getCellCountY()) {
                        matrix[i1][j1] = true;
                    }
                }
            }
        }

        // Free cells are collected in row-major order.
        ArrayList<CellSpan> targetSpans = new ArrayList<CellSpan>();
        for (int i = 0; i < cellLayout.getCellCountY(); i++) {
            for (int j = 0; j < cellLayout.getCellCountX(); j++) {
                if (!matrix[j][i]) {
                    CellSpan cellAndSpan = new CellSpan();
                    cellAndSpan.cellX = j;
                    cellAndSpan.cellY = i;
                    targetSpans.add(cellAndSpan);
                }
            }
        }

        if (targetSpans.size() == 0) {
            return;
        }

        ArrayList<View> selfViews = new ArrayList<View>();
        selfViews.addAll(arrangeSolution.viewToSpan.keySet());

        // Row-major sort key; with 4 columns, cell (1,2) has key 9.
        Collections.sort(selfViews, new Comparator<View>() {
            @Override
            public int compare(View lhs, View rhs) {
                CellSpan lhsCas = arrangeSolution.viewToSpan.get(lhs);
                CellSpan rhsCas = arrangeSolution.viewToSpan.get(rhs);

                int lhsIndex = lhsCas.cellY * cellLayout.getCellCountX() + lhsCas.cellX;
                int rhsIndex = rhsCas.cellY * cellLayout.getCellCountX() + rhsCas.cellX;

                if (lhsIndex < rhsIndex) {
                    return -1;
                } else if (lhsIndex > rhsIndex) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        for (int i = 0; i < selfViews.size(); i++) {
            if (targetSpans.size() == 0) break;
            View v = selfViews.get(i);
            if (dragViews.contains(v)) { // 跳过下拉的view
                continue;
            }
            CellSpan cs = arrangeSolution.viewToSpan.get(v);
            if (cs.spanX > 1 || cs.spanY > 1) { // 跳过多格元素
                continue;
            }

            CellSpan firstTarget = targetSpans.get(0);
            // A view moves only when compareCellOrder ranks it after the earliest free cell. Its
            // old cell goes back into the free list so later views can take it.
            if (compareCellOrder(cs.cellX, cs.cellY, firstTarget.cellX, firstTarget.cellY) == 1) {
                CellSpan preSelfCellAndSpan = new CellSpan();
                preSelfCellAndSpan.cellX = cs.cellX;
                preSelfCellAndSpan.cellY = cs.cellY;

                cs.cellX = firstTarget.cellX;
                cs.cellY = firstTarget.cellY;

                targetSpans.remove(0);
                insertSorted(targetSpans, preSelfCellAndSpan);
            }

        }

        // Without temp coordinates, the drop cell moves up to the earliest remaining free cell if
        // that cell comes first.
        if (targetSpans.size() > 0 && !useTempCords) {
            CellSpan firstTarget = targetSpans.get(0);
            if (compareCellOrder(firstTarget.cellX, firstTarget.cellY, cellX, cellY) == -1) {
                arrangeSolution.cellX = firstTarget.cellX;
                arrangeSolution.cellY = firstTarget.cellY;
            }
        }
    }

    @Override
    public ScreenInfo getDisplayItem() {
        return screenInfo;
    }

    /**
     * Runs a full compaction over all children and returns the arranged flag it leaves. arranged
     * is cleared first so that only this pass counts.
     */
    public boolean canReArrangeItems() {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "canReArrangeItems");

        ArrangeSolution arrangeSolution = new ArrangeSolution();
        resetAllChildRects(arrangeSolution, false);

        if (AppLogger.vlogEnabled) {
            arrangeSolution.dumpPositions();
        }

        int[] startEnd = new int[] {0, 0};
        int countX = cellLayout.getCellCountX();
        int countY = cellLayout.getCellCountY();

        GridOccupancy newGaps = new GridOccupancy(countX, countY);
        ArrayList<View> selfViews = getChildrenSortedByPosition(null, false, newGaps);

        arranged = false;
        loopCompactArrangeItems(selfViews, startEnd, newGaps, arrangeSolution, false);

        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "canReArrangeItems after loopCompactArrangeItem");
        if (AppLogger.vlogEnabled) {
            arrangeSolution.dumpPositions();
        }
        return arranged;
    }

    @Override
    public void onItemUpdated(WallpaperStyleItem wallpaperStyleItem) {
        // Icons and widget containers get the style update; any other child is logged and skipped.
        int childCount = cellLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = cellLayout.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                ((LauncherItemIcon) child).getPresenter().onItemUpdated(wallpaperStyleItem);
            } else if (child instanceof ShortcutAndWidgetContainer) {
                ((ShortcutAndWidgetContainer) child).dispatchToPresenters(wallpaperStyleItem);
            } else {
                AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "no support view: " + child);
            }
        }
    }
}
