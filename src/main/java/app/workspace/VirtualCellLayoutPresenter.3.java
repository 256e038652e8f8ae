package app.workspace;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.log2.AppLogger;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class VirtualCellLayoutPresenter implements ScreenLayout{
    private static final String TAG = "Launcher.VirtualSystemCellLayoutPresenter";

    public GridOccupancy occupied;
    public int cellRowLimit;
    public GridOccupancy tempForMultiOccupied;
    public Paint mPaint;
    public boolean arranged = false;
    public ArrayList<View> pendingViews2 = new ArrayList<>();
    public final Stack<Rect> rectStack = new Stack<>();
    public boolean animated;
    public Context mContext;
    public CellGrid cellLayout;
    public ShortcutAndWidgetContainer mChildren;
    public int currentMaxCellY;
    public boolean[][] tempMarks;
    public boolean[][] availableMarks;

    public final void notifyChildrenLayoutChange(VirtualSystemLauncher.LauncherState lauchhState,VirtualSystemLauncher.LauncherState state) {
        int childCount = mChildren.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mChildren.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                // Type 1 layouts keep their children's enabled state, but every supported child is
                // still told of the state change.
                if (getCellLayoutType() != 1) {
                    ((LauncherItemIcon) child).setEnabledState(animated);
                }
                ((LauncherItemIcon) child).getPresenter().onTaskPairChanged(lauchhState,state);
            } else if (child instanceof LauncherAppWidgetHostView) {
                if (getCellLayoutType() != 1) {
                    ((LauncherAppWidgetHostView) child).setEnabledState(animated);
                }
                ((LauncherAppWidgetHostView) child).getPresenter().onTaskPairChanged(lauchhState,state);
            } else if (child instanceof LauncherActivityViewContainer) {
                if (getCellLayoutType() != 1) {
                    ((LauncherActivityViewContainer) child).setEnabledState(animated);
                }
                ((LauncherActivityViewContainer) child).getPresenter().onTaskPairChanged(lauchhState,state);
            } else {
                // Children of other types get neither the enabled-state update nor the
                // notification.
                AppLogger.e(TAG, "no support view: " + child);
            }
        }
    }

    @Override
    public int findCellForSpan(int startPos, int row) {
        // Counts the free cells that are not temp-marked and lie before (startPos, row) in
        // row-major order. The outer loop walks columns, and the break stops row `row` at
        // startPos, so for 4 columns with startPos=2 and row=1 it counts row 0 and cells (0,1) and
        // (1,1), at most 6. The bottom-right cell always returns 0.
        if (startPos == occupied.cellCountX - 1 && row == occupied.cellCountY - 1) {
            return 0;
        }
        int reversePos = 0;
        for (int column = 0; column < occupied.cellCountX; column++) {
            for (int rows = 0; rows <= row; ++rows) {
                if (rows == row && column >= startPos) {
                    break;
                }
                // A cell counts only when it is free in both the real occupancy and tempMarks, so
                // cells already reserved for the current arrangement are not counted as room.
                if (!occupied.isOccupied(column, rows) && !tempMarks[column][rows]) {
                    reversePos++;
                }
            }
        }
        return reversePos;
    }


    public final void updateCellLayoutIfNeeded() {

        // The placeholder refresh applies only while a single item is dragged with the workspace
        // scaled down, and never to layout type 1.
        if (VirtualSystemDragObject.getInstance().isScaledDown() && !VirtualSystemDragObject.getInstance().isMultiItem) {
            if ((CellLayout) cellLayout != null && getCellLayoutType() != 1) {
                if (occupied != null && occupied.occupied != null) {
                    boolean isFolderChildren = VirtualSystemLauncher.getInstance()!=null&&isMenuState(VirtualSystemLauncher.getInstance().getState()) ;
                    // Free the cells of the dragged item on this screen before refreshing the placeholders.
                    InfoProvider dragObject = VirtualSystemDragObject.getInstance().getCurrentDragItem();
                    if (dragObject != null) {
                        ItemInfo item = dragObject.getInfo();
                        if (item != null && item.getScreen() == cellLayout.getScreenId()) {
                            occupied.markCells(item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY(), false);
                        }
                    }
                    ((CellLayout) cellLayout).forceShowPlaceholder(false,isFolderChildren,occupied.occupied);
                }
            }
        }
    }

    public void setChildIconState(int state) {
        setChildIconStateAnimated(state, false);
    }

    @Override
    public boolean canReplaceViews(int cellX, int cellY, int spanX, int spanY, List<View> ignoreOccupiedCells, int[] result) {
        // Snaps the requested cell to the nearest position for the span, then gathers the views in
        // that area. The result is true when pendingViews2 holds any view after collection.
        int[] direction = computeSpanPosition(cellX, cellY, spanX, spanY, spanX, spanY, false, result, null);
        collectViewsInArea(direction[0], direction[1], spanX, spanY, ignoreOccupiedCells, null);

        return !pendingViews2.isEmpty();
    }

    public final void updateLayoutOnAction(VirtualSystemLauncher.LauncherState pairState, VirtualSystemLauncher.LauncherState state) {
        CellLayout cellLayout = (CellLayout) this.cellLayout;
        if (cellLayout == null) {
            return;
        }
        if (getCellLayoutType() != 1) {
            boolean isComfirmLayout = getCellLayoutType() == 2;
            boolean isCurrentPage = false;
            boolean isOpenedFolderPage =false;
            if (cellLayout.getParent() instanceof VirtualSystemWorkspace) {
                VirtualSystemWorkspace parent = ((VirtualSystemWorkspace)cellLayout.getParent());
                isCurrentPage = parent.getCurrentScreen() == cellLayout;
                if(parent instanceof FolderPagedView){
                    isOpenedFolderPage = ((FolderPagedView)parent).getFolder().isOpen();
                }
            }
            // A LAYOUT_SWITCH in pairState wins over every other branch. A switch out of
            // LAYOUT_SWITCH in state only disables interaction.
            if (pairState == VirtualSystemLauncher.LauncherState.LAYOUT_SWITCH) {
                if (cellLayout.isPlaceholderHiding()) {
                    return;
                }
                setCellLayoutState(cellLayout, isCurrentPage, isComfirmLayout,isOpenedFolderPage);
                return;
            } else if (state == VirtualSystemLauncher.LauncherState.LAYOUT_SWITCH) {
                setLayoutInteractive(cellLayout, false, isComfirmLayout,isOpenedFolderPage);

                return;
            }

            // While a folder state is pending and the drag is scaled down, placeholders are left
            // untouched.
            if(isFolderState(pairState)){
                if(VirtualSystemDragObject.getInstance().isScaledDown()){
                    return;
                }
                if(isComfirmLayout&&isOpenedFolderPage) {
                    cellLayout.showPlaceholder(isCurrentPage);
                }
                return;
            }
            if(isMenuState(pairState)){
                if(cellLayout.isPlaceholderHiding()){
                    return;
                }
            }else if(isMenuState(state)){
                setLayoutInteractive(cellLayout,isCurrentPage,isComfirmLayout,isOpenedFolderPage);
                return;
            }else if(isDragState(state)&&pairState==VirtualSystemLauncher.LauncherState.DRAG){
                if(isComfirmLayout){
                    return;
                }
                cellLayout.showPlaceholder(isCurrentPage);
                return;

            }else if(isDragState(state)&&isWorkspaceState(pairState)){
                setLayoutInteractive(cellLayout,isCurrentPage,isComfirmLayout,isOpenedFolderPage);
                return;
            }else{
                return;
            }
            // Reached only when pairState is a menu state and placeholders are not hiding. Every
            // other path returns earlier.
            setCellLayoutState(cellLayout, isCurrentPage, isComfirmLayout,isOpenedFolderPage);
        }

    }

    public void setChildIconStateAnimated(int style, boolean animated) {
        int childCount = mChildren.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View c = mChildren.getChildAt(i);
            if (c instanceof LauncherItemIcon) {
                LauncherItemIcon icon = (LauncherItemIcon) c;
                icon.setDynamicIconChangeType(style,animated);
            }
        }
    }

    @Override
    public void releaseSlots() {
        // Occupancy is rebuilt before the placeholder refresh so that, in menu state, the
        // placeholders reflect the freed cells.
        rebuildOccupied(true);
        if(VirtualSystemLauncher.getInstance()!=null&&isMenuState(VirtualSystemLauncher.getInstance().getState())) {
            ((CellLayout)cellLayout).forcePlaceholderUpdate();
        }
    }

    public void clearRectStack() {
        while (!rectStack.isEmpty()) {
            rectStack.removeAllElements();
        }
    }


    public void resetIconState() {
        int childCount = mChildren.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mChildren.getChildAt(i);
            if (view instanceof LauncherItemIcon) {
                ((LauncherItemIcon) view).refreshIxviVexNow();
            }
        }
    }

    @Override
    public int[] findSpanPosition(int pixelX, int pixelY, int spanX, int spanY, int[] delXY) {
        return computeSpanPosition(pixelX, pixelY, spanX, spanY, spanX, spanY, false, delXY, null);
    }

    /**
     * Makes the temporary arrangement permanent. The temp occupancy is copied first, then each
     * child's temporary cell becomes its real cell. With no temp occupancy nothing changes.
     */
    public final void commitTempPlacement() {
        if (tempForMultiOccupied == null) {
            AppLogger.e(TAG, "commitTempPlacement mTempOccupied is null.");
            return;
        }
        tempForMultiOccupied.copyTo(occupied);

        int childCount = mChildren.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = mChildren.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            ItemInfo itemInfo = null;
            if (child instanceof LauncherItemIcon) {
                itemInfo = ((LauncherItemIcon) child).getPresenter().getInfo();
            } else if (child instanceof LauncherAppWidgetHostView) {
                itemInfo = ((LauncherAppWidgetHostView) child).getPresenter().getInfo();
            } else if (child instanceof LauncherActivityViewContainer) {
                itemInfo = ((LauncherActivityViewContainer) child).getItemInfo();
            }

            // Children without item info or a location are skipped, and their layout params keep
            // their old cells.
            if (itemInfo == null || itemInfo.getLocation() == null) {
                continue;
            }

            // The clone is edited and passed to updateLocation. The location is only written when
            // the cell or span differs from what is stored.
            ItemLocation locationInfo = itemInfo.getLocation().clone();
            boolean rectChanged = true;
            if (locationInfo.getCellX() == lp.getTmpCellX() && locationInfo.getCellY() == lp.getTmpCellY()
                    && locationInfo.getSpanX() == lp.getCellHSpan() && locationInfo.getSpanY() == lp.getCellVSpan()) {
                rectChanged = false;
            }
            lp.setCellX(lp.getTmpCellX());
            lp.setCellY(lp.getTmpCellY());
            locationInfo.setCellX(lp.getCellX());
            locationInfo.setCellY(lp.getCellY());
            locationInfo.setSpanX(lp.getCellHSpan());
            locationInfo.setSpanY(lp.getCellVSpan());
            if (rectChanged) {
                AppLogger.d(TAG, "commitTempPlacement locationInfo=" + locationInfo.toString());
                itemInfo.updateLocation(mContext, locationInfo);
            }
        }
    }

    public void moveOccupiedBackward(final int[] targetXY, final int[] targetEndXY, ArrangeSolution multiSpanEntries, GridOccupancy occupied) {
        AppLogger.d("Launcher.Drag","occupiedBackward targetPos("+targetXY[0]+","+targetXY[1]+"), endPos("+targetEndXY[0]+","+targetEndXY[1]+")");
        int startX = targetXY[0];
        int startY = targetXY[1];
        int endX = targetEndXY[0];
        int endY = targetEndXY[1];
        // Walks from targetEndXY back to targetXY in reverse row-major order. The last row starts
        // at endX and the first row stops at startX, so only cells inside the range are visited.
        // The grid width comes from this.occupied, while occupancy is read from and written to the
        // occupied parameter.
        for (int i = endY; i >= startY; i--) {
            for (int j = this.occupied.cellCountX - 1; j >= 0; j--) {
                if (i == startY && j < startX) {
                    break;
                }
                if (i == endY && j > endX) {
                    continue;
                }
                // Only cells that are both occupied and temp-marked move. Multi-cell items and
                // views that are not icons stay where they are.
                if (occupied.isOccupied(j, i) && tempMarks[j][i]) {
                    View son = findViewAt(j, i, multiSpanEntries);
                    CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                    if (son != null && cas != null) {
                        if (cas.spanX <= 1 && cas.spanY <= 1) {
                            int[] result = new int[2];
                            if (getFirstAvailableCellForward(new int[] { j, i }, targetEndXY, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","occupiedBackward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                // The new cell is marked before the old one is cleared, and cas is
                                // updated last, so later findViewAt lookups see the icon at its
                                // new cell.
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Places son at the first cell, in row-major order from delXY, that can hold its span, and
     * updates both cas and occupied. A 1x1 view takes the first free cell. arranged is set true
     * when the view actually moves and false when no cell fits. Returns at once if son has no span
     * entry.
     */
    public final void placeViewAtFirstFree(View son, int[] delXY, GridOccupancy occupied, ArrangeSolution multiSpanEntries, boolean isOrigin) {
        if (multiSpanEntries == null) {
            return;
        }
        CellSpan cas = multiSpanEntries.viewToSpan.get(son);
        if (cas == null) {
            return;
        }
        int startX = delXY[0];
        int startY = delXY[1];
        // Set once a vacant cell could not take the view; only the first vacant cell is reported in delXY.
        boolean hasFindPos = false;
        int cellCountX = cellLayout.getCellCountX();
        int cellCountY = cellLayout.getCellCountY();
        // A start row at or past the last row skips the search and falls through to the failure
        // log.
        if (startY < cellCountY) {
            for (int i = startY; i < cellCountY; ++i) {
                for (int j = 0; j < cellCountX; ++j) {
                    // With isOrigin the whole start row is scanned, including columns before
                    // startX.
                    if (i == startY && j < startX && !isOrigin) {
                        continue;
                    }
                    if (!occupied.isOccupied(j, i)) {
                        if (!hasFindPos) {
                            delXY[0] = j;
                            delXY[1] = i;
                        }
                        if (cas.spanX == 1 && cas.spanY == 1) {
                            if (cas.cellX != j || cas.cellY != i) {
                                arranged = true;
                            }
                            cas.cellX = j;
                            cas.cellY = i;
                            occupied.markCells(j, i, 1, 1, true);
                            return;
                        }

                        // A larger span must fit inside the grid and over a fully vacant region.
                        // Otherwise the scan moves on to the next free cell.
                        if (j + cas.spanX > cellCountX || i + cas.spanY > cellCountY
                                || !occupied.isRegionVacant(j, i, cas.spanX, cas.spanY)) {
                            hasFindPos = true;
                            continue;
                        }

                        // With isOrigin a multi-cell view is only accepted at its current cell, so
                        // it never moves and never sets arranged.
                        if (isOrigin) {
                            if (cas.cellX != j || cas.cellY != i) {
                                continue;
                            }
                        } else {
                            if (cas.cellX != j || cas.cellY != i) {
                                arranged = true;
                            }
                        }
                        cas.cellX = j;
                        cas.cellY = i;
                        occupied.markCells(cas.cellX, cas.cellY, cas.spanX, cas.spanY, true);
                        return;

                    }
                }
            }
        }
        AppLogger.e(TAG, "Didn't find position for view : cellXY=(" + cas.cellX + ", " + cas.cellY + "), spanXY=("
                + cas.spanX + ", " + cas.spanY + "), " + son);
        arranged = false;
    }

    public void moveOccupiedBackwardAll(final int[] targetXY, final int[] targetEndXY, final int[] startXY, final int[] endXY, ArrangeSolution multiSpanEntries, GridOccupancy occupied) {
        AppLogger.d("Launcher.Drag","occupiedBackward targetPos("+targetXY[0]+","+targetXY[1]+"), endPos("+targetEndXY[0]+","+targetEndXY[1]+")");
        int startX = targetXY[0];
        int startY = targetXY[1];
        int endX = targetEndXY[0];
        int endY = targetEndXY[1];
        int startPX = startXY[0];
        int startPY = startXY[1];
        int endPX = endXY[0];
        int endPY = endXY[1];
        // First pass: from startXY back to endXY, unmarked single-cell icons are pulled toward
        // startXY.
        for (int i = startPY; i >= endPY; i--) {
            for (int j = this.occupied.cellCountX - 1; j >= 0; j--) {
                if (i == endPY && j < endPX) {
                    break;
                }
                if (i == startPY && j > startPX) {
                    continue;
                }
                if (occupied.isOccupied(j, i) && tempMarks[j][i]==false) {
                    View son = findViewAt(j, i, multiSpanEntries);
                    CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                    if (son != null && cas != null) {
                        if (cas.spanX <= 1 && cas.spanY <= 1) {
                            int[] result = new int[2];
                            if (getFirstAvailableCellForward(new int[] { j, i }, startXY, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","backward first, occupiedBackward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }
            }
        }
        // Second pass: the whole grid is scanned bottom-up for temp-marked icons, each searching
        // from endXY to startXY. It runs after the first pass so those icons only take cells the
        // first pass left free.
        for (int i = this.occupied.cellCountY - 1; i >= 0; i--) {
            for (int j = this.occupied.cellCountX - 1; j >= 0; j--) {
                if (occupied.isOccupied(j, i) && tempMarks[j][i]) {
                    View son = findViewAt(j, i, multiSpanEntries);
                    CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                    if (son != null && cas != null) {
                        if (cas.spanX <= 1 && cas.spanY <= 1) {
                            int[] result = new int[2];
                            if (getFirstAvailableCellForward(endXY, startXY, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","backward second, occupiedBackward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }
            }
        }
    }

    public final int compareCellOrder(int startXA, int startYA, int startXB, int startYB) {
        // Compares by row-major index. With 4 columns, (1,2) has index 2*4+1=9 and comes after
        // (3,1) at index 7.
        int topIndex = startYA * cellLayout.getCellCountX() + startXA;
        int bottomIndex = startYB * cellLayout.getCellCountX() + startXB;
        if (topIndex > bottomIndex) {
            return 1;
        }
        if (topIndex == bottomIndex) {
            return 0;
        }
        return -1;
    }

    public void moveOccupiedForward(final int[] targetXY, final int[] targetEndXY, ArrangeSolution multiSpanEntries, GridOccupancy occupied) {
        AppLogger.d("Launcher.Drag","occupiedForward targetPos("+targetXY[0]+","+targetXY[1]+"), endPos("+targetEndXY[0]+","+targetEndXY[1]+")");
        // When both ends share a row, only columns targetXY[0] up to targetEndXY[0] exclusive are
        // shifted. Otherwise the first row runs from targetXY[0] to the row end, the last row
        // stops before targetEndXY[0], and middle rows are taken whole.
        if (targetEndXY[1] - targetXY[1] == 0) {
            // Cells are visited left to right, so a cell freed by one move can be reused by the
            // next icon's backward search.
            for (int j = targetXY[0]; j < targetEndXY[0]; j++) {
                if (occupied.isOccupied(j, targetXY[1])) {
                    View son = findViewAt(j, targetXY[1], multiSpanEntries);
                    CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                    if (son != null && cas != null) {
                        if (cas.spanX <= 1 && cas.spanY <= 1) {
                            int[] result = new int[2];
                            if (getFirstAvailableCellBackward(targetXY, new int[] { j, targetXY[1] }, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","occupiedForward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }
            }
        } else if (targetEndXY[1] - targetXY[1] > 0) {
            for (int i = targetXY[1]; i <= targetEndXY[1]; i++) {
                if (i == targetXY[1]) {
                    for (int j = targetXY[0]; j < occupied.cellCountX; j++) {
                        if (occupied.isOccupied(j, i)) {
                            View son = findViewAt(j, i, multiSpanEntries);
                            CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                            if (son != null && cas != null) {
                                if (cas.spanX <= 1 && cas.spanY <= 1) {
                                    int[] result = new int[2];
                                    if (getFirstAvailableCellBackward(targetXY, new int[] { j, i }, result, occupied)
                                            && son instanceof LauncherItemIcon) {
                                        AppLogger.d("Launcher.Drag","occupiedForward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                        occupied.markCell(result[0], result[1], true);
                                        occupied.markCell(cas.cellX, cas.cellY, false);
                                        cas.cellX = result[0];
                                        cas.cellY = result[1];
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }

                if (i == targetEndXY[1]) {
                    for (int j = 0; j < targetEndXY[0]; j++) {
                        if (occupied.isOccupied(j, i)) {
                            View son = findViewAt(j, i, multiSpanEntries);
                            CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                            if (son != null && cas != null) {
                                if (cas.spanX <= 1 && cas.spanY <= 1) {
                                    int[] result = new int[2];
                                    if (getFirstAvailableCellBackward(targetXY, new int[] { j, i }, result, occupied)
                                            && son instanceof LauncherItemIcon) {
                                        AppLogger.d("Launcher.Drag","occupiedForward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                        occupied.markCell(result[0], result[1], true);
                                        occupied.markCell(cas.cellX, cas.cellY, false);
                                        cas.cellX = result[0];
                                        cas.cellY = result[1];
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }

                for (int j = 0; j < occupied.cellCountX; j++) {
                    if (occupied.isOccupied(j, i)) {
                        View son = findViewAt(j, i, multiSpanEntries);
                        CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                        if (son != null && cas != null) {
                            // Multi-cell items keep their place on middle rows as well.
                            if (cas.spanX > 1 || cas.spanY > 1) {
                                continue;
                            }

                            int[] result = new int[2];
                            if (getFirstAvailableCellBackward(targetXY, new int[] { j, i }, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","occupiedForward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public boolean findVacantArea(int[] startXY, int vacantSpots, int[] vacantXY) {
        int startX = startXY[0];
        int startY = startXY[1];

        // The bottom-right start cell always reports no vacancy, even when that cell is free.
        if (startX == occupied.cellCountX - 1 && startY == occupied.cellCountY - 1) {
            return false;
        }

        // Returns the vacantSpots-th free, unmarked cell, counting from startXY inclusive in
        // row-major order. With vacantSpots=2 it returns the second such cell. A value of 0 or
        // less never matches and returns false.
        int reversePos = 0;
        for (int row = startY; row < occupied.cellCountY; ++row) {
            for (int column = 0; column < occupied.cellCountX; ++column) {
                if (row == startY && column < startX) {
                    continue;
                }

                if (!occupied.isOccupied(column, row) && !tempMarks[column][row]) {
                    reversePos++;
                    if (vacantSpots == reversePos) {
                        vacantXY[0] = column;
                        vacantXY[1] = row;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void release2() {

    }
}
