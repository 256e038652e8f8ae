package app.workspace;

import android.appwidget.AppWidgetHostView;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.drag.WorkspaceLayoutParams;
import app.feature.LauncherEnvironment;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.launcher.util.LauncherComponents;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.log2.AppLogger;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rearranges grid items during a drag. It works on the spans in an ArrangeSolution and on the
 * scratch occupancy tempForMultiOccupied, never on the live layout.
 */
public class VirtualCellLayoutPresenter implements ScreenLayout {

    /**
     * Only its cellCountX and cellCountY are read here. They bound the search in
     * findCellForSpanIgnoring, which reads the cell flags from its own parameter.
     */
    public GridOccupancy occupied;

    /**
     * Sized on first use to the larger of the column and row counts, so one array can be indexed
     * by row or by column. It is cleared before every push step.
     */
    public int[] pushArray;

    /**
     * Scratch occupancy. The push methods clear the cells of the views they move and mark them
     * again at the new places.
     */
    public GridOccupancy tempForMultiOccupied;

    public Paint paint;

    /**
     * Views still waiting for a cell in pushItemsAutoAlign. That method drains this list and
     * refills it with the 1x1 views it displaces.
     */
    public ArrayList<View> pendingViews2 = new ArrayList<View>();

    public CellGrid cellLayout;

    public ShortcutAndWidgetContainer container;

    /**
     * Places the pending views one by one in the cells that follow cellX, cellY in reading order,
     * or precede it when direction[0] == -1. Returns false when the grid runs out before every
     * pending view has a cell.
     */
    public final boolean pushItemsAutoAlign(int[] direction, int cellX, int cellY, int spanX, int spanY, ArrangeSolution solution,
            View dragView) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "pushItemsAutoAlign: direction= " + direction + "; cellX= "
                + cellX + "; cellY= " + cellY + ";spanX=" + spanX + "; spanY= " + spanY + "; solution= " + solution
                + "; ignoreView= " + dragView);

        // This direction value skips rearranging and only records the target cell.
        if (direction[0] == -100) {
            solution.cellX = cellX;
            solution.cellY = cellY;
        } else {

            Rect region = new Rect(cellX, cellY, cellX + spanX, cellY + spanY);
            Rect location = new Rect();
            ArrayList<View> views = new ArrayList<View>();

            if (pendingViews2.size() > 0) {
            
                // The cursor is shared by every pending view and every round, so each view takes
                // the cell after the one given to the view before it.
                int reorgX = cellX;
                int reorgY = cellY;
                do {
                
                    for (int i = 0; i < pendingViews2.size(); ) {
                
                        boolean findNextEmptyCell = true;
                        do {
                            // step to the previous (direction -1) or next cell in reading order
                            if (direction[0] == -1) {
                                if (reorgX - 1 >= 0) {
                                    reorgX--;
                                } else {
                                    // Stepping before the first cell, or past the last one below,
                                    // while views are still pending fails the whole arrangement.
                                    if (reorgY - 1 < 0) {
                                        if (pendingViews2.size() > 0) {
                                            return false;
                                        }
                                        break;
                                    }
                                    reorgX = cellLayout.getCellCountX() - 1;
                                    reorgY--;
                                }
                            } else {
                                if (reorgX + 1 < cellLayout.getCellCountX()) {
                                    reorgX++;
                                } else {
                                    if (reorgY + 1 >= cellLayout.getCellCountY()) {
                                        if (pendingViews2.size() > 0) {
                                            return false;
                                        }
                                        break;
                                    }
                                    reorgX = 0;
                                    reorgY++;
                                }
                            }

                            View reorgView = pendingViews2.get(i);
                            View reorgBubbleText = container.getChildAtCellPosition(reorgX, reorgY);
                            location.set(reorgX, reorgY, reorgX + 1, reorgY + 1);

                            // Cells inside the drop region are left for the dragged item.
                            if (Rect.intersects(region, location)) {
                                continue;
                            }
                            // A 1x1 occupant gives up its cell and is queued for the next round. A
                            // cell held by a multi-cell item is passed over, because each pending
                            // view is given exactly one cell.
                            if (reorgBubbleText != null && reorgBubbleText != dragView) {
                                CellSpan lp = solution.viewToSpan.get(reorgBubbleText);
                                if (lp.spanX > 1 || lp.spanY > 1) {
                                    continue;
                                }
                                views.add(reorgBubbleText);
                            }

                            CellSpan bubblelayoutParams = solution.viewToSpan.get(reorgView);
                            bubblelayoutParams.cellX = reorgX;
                            bubblelayoutParams.cellY = reorgY;
                            findNextEmptyCell = false;
                        } while (findNextEmptyCell);

                        i++;
                    }
                    // The displaced views become the next round. The outer loop ends when a round
                    // displaces nothing.
                    pendingViews2.clear();
                    pendingViews2.addAll(views);
                    views.clear();

                } while (pendingViews2.size() > 0);
                VirtualSystemDragObject dragObj = VirtualSystemDragController.getInstance().getDragObject();
                // Several items dragged together are aligned as 1x1 cells from the target. A
                // single multi-cell item pulled backwards is aligned with its own span.
                if (LauncherEnvironment.getInstance().isHomeDrawerMode() && dragObj != null && dragObj.getItemCount() > 1) {
                    multiDragAlign(solution, cellX, cellY, 1, 1, false);
                    return true;
                } else if (direction[0] == -1 && (dragObj.getDragInfo().getSpanX() > 1 ||
                    dragObj.getDragInfo().getSpanY() > 1)) {
                    multiDragAlign(solution, cellX, cellY, dragObj.getDragInfo().getSpanX(), dragObj.getDragInfo().getSpanY(), true);
                    return true;
                }
            } else {
                VirtualSystemDragObject dragObj = VirtualSystemDragController.getInstance().getDragObject();
                if (LauncherEnvironment.getInstance().isHomeDrawerMode() && dragObj != null && dragObj.getItemCount() > 1) {
                    multiDragAlign(solution, cellX, cellY, 1, 1, false);
                    return true;
                } else if (direction[0] == -1) {
                    // With nothing pending, a backward pull hands the item to moveItemToFreeCell.
                    moveItemToFreeCell(cellX, cellY, spanX, spanY, dragView, solution);
                    return true;
                }
            }

            // All other cases keep the target cell as the solution position.
            solution.cellX = cellX;
            solution.cellY = cellY;
        }
        return true;
    }

    /**
     * Function for finding the nearest spot for a given view or span within the grid.
     */
    public final boolean findCellForSpanIgnoring(int[] xy, int[] intersectCellXYToCheck, int spanX, int spanY, int cellX, int cellY,
            View ignoreView, boolean[][] occupied, boolean isToCheckAllNextQuadrant) {

        /**
         * 存在两种情况：1）查找（lastChildCellX，lastChildCellY）左下角的空对象
         *            2）查找整个空间中的第一个空对象
         */
        int intersectionTLX = 0;
        // The search starts at row intersectionTLY and, on that row only, at column
        // intersectionTLX. Both default to 0, which scans the whole grid. On failure this returns
        // false and leaves xy untouched.
        int intersectionTLY = 0;
        if (intersectCellXYToCheck != null && intersectCellXYToCheck.length >= 2) {
            intersectionTLX = intersectCellXYToCheck[0];
            intersectionTLY = intersectCellXYToCheck[1];
        }

        int childCount = container.getChildCount();

        // Moves the start to the lowest row any child begins on, then to the rightmost child start
        // on that row. Only cells from the last child onward in reading order are searched.
        if (isToCheckAllNextQuadrant) {
            for (int i = 0; i < childCount; i++) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
                int childTop = lp.getCellY();
                if (childTop > intersectionTLY) {
                    intersectionTLY = childTop;
                }
            }
            for (int i = 0; i < childCount; i++) {
                WorkspaceLayoutParams lp = (CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
                int childLeft = lp.getCellX();

                if (lp.getCellY() == intersectionTLY && childLeft > intersectionTLX) {
                    intersectionTLX = childLeft;
                }

            }
        }

        AppLogger
                .debug("Launcher.VirtualSystemCellLayoutPresenter", "findCellForSpanThatIntersectsIgnoring lastChildCellX : "
                        + intersectionTLX + ", lastChildCellY : " + intersectionTLY
                        + ", childCount :" + childCount + ", CellCountX : " + this.occupied.cellCountX + ", CellCountY : "
                        + this.occupied.cellCountY);

        boolean foundVacantCell = false;
        while (true) {
            // With cellX >= 0, the first pass only looks at a window around cellX. endX is
            // exclusive, so the extra +1 keeps a 1-wide span from getting an empty range. For
            // example, cellX 3 with spanX 2 tries columns 2 and 3, and cellX 3 with spanX 1 tries
            // column 3.
            int startX = 0;
            if (cellX >= 0) {
                startX = Math.max(startX, cellX - (spanX - 1));
            }
            // Subtracting spanX - 1 keeps the span's last column inside the grid. With 4 columns
            // and spanX 2, x goes up to 2.
            int endX = this.occupied.cellCountX - (spanX - 1);
            if (cellX >= 0) {
                endX = Math.min(endX, cellX + (spanX - 1) + (spanX == 1 ? 1 : 0));
            }
            // Rows follow the same window rule but never start above intersectionTLY.
            int startY = intersectionTLY;

            if (cellY >= 0) {
                startY = Math.max(startY, cellY - (spanY - 1));
            }
            int endY = this.occupied.cellCountY - (spanY - 1);
            if (cellY >= 0) {
                endY = Math.min(endY, cellY + (spanY - 1) + (spanY == 1 ? 1 : 0));
            }

            for (int y = startY; y < endY && !foundVacantCell; y++) {
                for (int x = startX; x < endX; x++) {
                
                    // On the start row, columns left of the last child are skipped.
                    if (y == intersectionTLY && x < intersectionTLX) {
                        continue;
                    }

                    boolean hitOccupied = false;
                    for (int i = 0; i < spanX && !hitOccupied; i++) {
                        for (int j = 0; j < spanY; j++) {
                            // Cells are read as [x][y] from the parameter, not from the field of
                            // the same name.
                            if (occupied[x + i][y + j]) {
                                // small optimization: we can skip to
                                // after the column we just found
                                // an occupied cell
                                x += i;
                                hitOccupied = true;
                                break;
                            }
                        }
                    }
                    // if we made it through the check unscathed, then we can
                    // set the coordinates and return
                    if (!hitOccupied) {
                        if (xy != null) {
                            xy[0] = x;
                            xy[1] = y;
                        }
                        foundVacantCell = true;
                        break;
                    }
                }
            }

            // A failed windowed pass is retried once over the whole grid. After a hit, the retry
            // scans nothing because the row loop tests foundVacantCell. Passing -1 for both gives
            // a single full pass.
            if (cellX != -1 || cellY != -1) {
                cellX = -1; // for second try cellX has to be -1
                cellY = -1; // also for second try cellY has to be -1
            } else
                break;
        }
        if (AppLogger.vlogEnabled && xy != null) {
            AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter",
                    "findCellForSpanThatIntersectsIgnoring : cellX " + xy[0] + " , cellY " + xy[1]);
        }
        return foundVacantCell;
    }
    
    /**
     * Pushes pushViews, plus any views they sweep up, out of pushRegion one cell at a time in the
     * drag direction. On failure the solution goes back to its state before the first shift.
     */
    public final boolean pushViewsToTemp(ArrayList<View> pushViews, Rect pushRegion, int[] direction, View dragView,
            ArrangeSolution solution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "pushViewsToTemp:");

        // Without a drag object the push fails before the solution is touched.
        if (VirtualSystemDragObject.getInstance() == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey,
                    "pushViewsToTemp: DragObject is null");
            return false;
        }

        EdgeTracker edgeTracker = new EdgeTracker(pushViews, solution);
        // 求出对象的bounding box
        edgeTracker.refreshBoundingRect();
        // 求出对象的最主要运动方向
        int whichEdge;
        // The horizontal component wins, and a zero direction counts as a downward push (edge 8).
        if (direction[0] < 0) {
            whichEdge = 1;
        } else if (direction[0] > 0) {
            whichEdge = 4;
        } else if (direction[1] < 0) {
            whichEdge = 2;
        } else {
            whichEdge = 8;
        }

        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey,
                "pushViewsToTemp: whichEdge=" + whichEdge);

        ArrayList<View> dragViewList = null;

        // Items dragged together are freed in the scratch grid and skipped below, so they are
        // never pushed.
        if (VirtualSystemDragObject.getInstance().isMultiItem) {
            dragViewList = VirtualSystemDragObject.getInstance().getDragViewList();
            if (dragViewList != null) {
                
                for (View view : dragViewList) {
                    CellSpan lp = solution.viewToSpan.get(view);
                     if (lp != null) {
                        tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
                    }
                }
            }
        }

        boolean doneAddingViews = false;
        // Pulls in every other view that lies in the bounding rect. Another pass runs whenever
        // refreshBoundingRect returns false after an addition.
        while (!doneAddingViews) {
            doneAddingViews = true;
            for (View newView : solution.views) {
                if (dragViewList != null && dragViewList.contains(newView)) {
                    continue;
                }

                if (!edgeTracker.views.contains(newView) && newView != dragView
                        && edgeTracker.isViewInBoundingRect(newView, dragView, whichEdge)) {
                    edgeTracker.addView2(newView);
                    AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey,
                            "pushViewsToTemp: boundingRect addView:"
                                    + ((newView instanceof LauncherItemIcon) ? ((LauncherItemIcon) newView).getTitle()
                                            : ((AppWidgetHostView) newView).getAppWidgetInfo().label));
                    if (!edgeTracker.refreshBoundingRect())
                        doneAddingViews = false;
                }
            }
        }

        // Freed before shifting so that a view's old cells do not block its own new place.
        for (View view : edgeTracker.views) {
            CellSpan lp = solution.viewToSpan.get(view);
             if (lp != null) {
                tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
            }
        }

        // This snapshot is taken before any shift, and restoreSolution returns to it.
        solution.saveSolution();

        edgeTracker.sortViews(whichEdge);

        Rect boundingRect = edgeTracker.getBoundingRect();
        int pushDistance;
        // The distance is how many cells the group overlaps the region along the push axis. For
        // example, a leftward push with boundingRect.right 5 and pushRegion.left 3 needs 2 steps.
        if (direction[0] < 0) {
            pushDistance = boundingRect.right - pushRegion.left;
        } else if(direction[0] > 0) {
            pushDistance = pushRegion.right - boundingRect.left;
        } else if (direction[1] < 0) {
            pushDistance = boundingRect.bottom - pushRegion.top;
        } else {
            pushDistance = pushRegion.bottom - boundingRect.top;
        }

        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "pushViewsToTemp: pushDistance=" + pushDistance);
        // The group does not overlap the region, so there is nothing to push.
        if (pushDistance <= 0) {
            return false;
        }

        boolean exiting = false;

        // First we determine if things will go off the screen when we
        // shift everything into it's final position. We do this by shifting
        // over by one and seeing if there is a collision
        if (pushArray == null) {
            pushArray = new int[Math.max(cellLayout.getCellCountX(), cellLayout.getCellCountY())];
        }
        // Each step moves the group one cell. The loop ends when the distance is covered, the push
        // is abandoned, or the group is empty.
        while (pushDistance > 0 && !exiting && edgeTracker.views.size() != 0 ) {
        
            doneAddingViews = false;
            while (!doneAddingViews) {
                doneAddingViews = true;
                for (View newView : solution.views) {
                
                    if (dragViewList != null && dragViewList.contains(newView)) {
                        continue;
                    }

                    if (!edgeTracker.views.contains(newView) && newView != dragView
                            && edgeTracker.isViewTouchingEdgeOrPath(newView, dragView, whichEdge)) {

                        // A view in the path whose layout params are not fixed ends the push.
                        // Fixed ones join the group and have their cells freed.
                        if (!((CellLayout.LayoutParams) newView.getLayoutParams()).isFixed) {
                            doneAddingViews = false;
                            exiting = true;
                            break;
                        } else {
                            
                            edgeTracker.addView2(newView);
                            CellSpan lp = solution.viewToSpan.get(newView);
                            if (lp != null) {
                                tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
                            }
                            doneAddingViews = false;
                        }

                    }
                }
            
            }
            
            // A single 1x1 item dragged in from another screen may push at most one view.
            if (VirtualSystemDragObject.getInstance().getDragInfo().getScreenId() != getScreenId() && !VirtualSystemDragObject.getInstance().isMultiItem && 
                    VirtualSystemDragObject.getInstance().getDragInfo().getSpanX() == 1 && VirtualSystemDragObject.getInstance().getDragInfo().getSpanY() == 1 && edgeTracker.views.size() > 1) {
                AppLogger.debugTagged(
                        "Launcher.VirtualSystemCellLayoutPresenter",
                        LauncherComponents.draggingKey,
                        "pushViewsToTemp: over screen drag: 1x1 icon pushing more than 1 other icon");
                exiting = true;
                break;
            }
            
            boolean isSmallToBigPush = false;

            edgeTracker.sortSolutionViews(whichEdge);

            // pushArray marks the rows (horizontal push) or columns (vertical push) of views that
            // isViewOverlap and isViewTouchingEdge pair with a smaller dragged item. It is rebuilt
            // each step after sorting.
            Arrays.fill(pushArray, 0);

            for (View view : edgeTracker.views) {
                CellSpan dragViewLp = solution.viewToSpan.get(dragView);
                // Without a span for the dragged view, no small-to-big check is made and the group
                // still shifts.
                if (dragViewLp == null) {
                    break;
                }

                if (dragViewList != null && dragViewList.contains(view)) {
                    continue;
                }

                CellSpan lp = solution.viewToSpan.get(view);
                if (lp == null) {
                    continue;
                }

                if (view.equals(dragView)) {
                    continue;
                }

                boolean isSmallToBigEdgeTouch = false;
                // For example, in a horizontal push a 1x1 dragged item on row 2 touching a 2x2
                // view on rows 2 and 3 marks pushArray[2] and pushArray[3]. Any later non-touching
                // view on those rows stops the push.
                if (isViewOverlap(lp, dragViewLp, direction) && isViewTouchingEdge(lp, dragViewLp, whichEdge)) {
                    isSmallToBigEdgeTouch = true;
                }

                if (direction[0] != 0) {
                    for (int row = lp.cellY; row < (lp.cellY + lp.spanY) && row < pushArray.length; row++) {
                        
                        AppLogger.debugTagged(
                                "Launcher.VirtualSystemCellLayoutPresenter",
                                LauncherComponents.draggingKey,
                                "pushViewsToTemp: small2BigPush: pushArray[" + row + "] = "
 + pushArray[row]);
                    
                        if (isSmallToBigEdgeTouch) {

                            if (dragViewLp.spanY < lp.spanY) {
                                AppLogger.debugTagged(
                                        "Launcher.VirtualSystemCellLayoutPresenter",
                                        LauncherComponents.draggingKey,
                                        "pushViewsToTemp: small2BigPush: setting pushArray[" + row
                                                + "] = 1");
                                pushArray[row] = 1;
                            }
                        } else if (pushArray[row] != 0) {
                            isSmallToBigPush = true;
                            break;
                        }
                    }
                } else if (direction[1] != 0) {
                
                    for (int col = lp.cellX; col < (lp.cellX + lp.spanX) && col < pushArray.length; col++) {
                        
                        AppLogger.debugTagged(
                                "Launcher.VirtualSystemCellLayoutPresenter",
                                LauncherComponents.draggingKey,
                                "pushViewsToTemp: small2BigPush: pushArray[" + col + "] = "
 + pushArray[col]);
                    
                        if (isSmallToBigEdgeTouch) {

                            if (dragViewLp.spanX < lp.spanX) {
                                AppLogger.debugTagged(
                                        "Launcher.VirtualSystemCellLayoutPresenter",
                                        LauncherComponents.draggingKey,
                                        "pushViewsToTemp: small2BigPush: setting pushArray[" + col
                                                + "] = 1");
                                pushArray[col] = 1;
                            }
                        } else if (pushArray[col] != 0) {
                            isSmallToBigPush = true;
                            break;
                        }
                    }
                }
            }
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey,
                    "pushViewsToTemp: isSmallToBigPush:" + isSmallToBigPush);
            // The group shifts only when no small-to-big conflict was found. Otherwise the push is
            // abandoned.
            if (!isSmallToBigPush) {
                AppLogger.debugTagged(
                        "Launcher.VirtualSystemCellLayoutPresenter",
                        LauncherComponents.draggingKey,
                        "pushViewsToTemp: pushViewCount:" + edgeTracker.views.size());
                pushDistance--;
                edgeTracker.shiftViews(whichEdge, 1);
            } else {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter",
                        LauncherComponents.draggingKey,
                        "pushViewsToTemp: small2BigPush: break now:");
                exiting = true;
            }
        }

        boundingRect = edgeTracker.getBoundingRect();
        boolean result = !exiting;
        // Success needs an uninterrupted push that leaves the whole group inside the grid.
        result = result && boundingRect.left >= 0 && boundingRect.right <= cellLayout.getCellCountX()
                && boundingRect.top >= 0 && boundingRect.bottom <= cellLayout.getCellCountY();

        // The region is marked first, so a pushed view that still overlaps it, or lands on another
        // pushed view, fails the push. These marks stay whether or not the push succeeds.
        tempForMultiOccupied.markCells(pushRegion.left, pushRegion.top,
                pushRegion.right - pushRegion.left, pushRegion.bottom - pushRegion.top, true);

        for (View v : edgeTracker.views) {
            final CellSpan lp = solution.viewToSpan.get(v);
            if (lp != null) {
                if (!tempForMultiOccupied.isRegionVacant(lp.cellX, lp.cellY, lp.spanX, lp.spanY)) {
                    AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter",
                            LauncherComponents.draggingKey,
                            "pushViewsToTemp: region cellandspan " + lp.toString()
                                    + " is not vacant");
                    result = false;
                    break;

                } else {
                    tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, true);
                }
            }
        }
        if (!result) {
            solution.restoreSolution();
        }
        return result;
    }
    
    /**
     * Find a vacant cell for the item overlapping in border of drag region 
     */
    public boolean findVacantCellInRange(int[] borderStartCellXY, int[] borderEndCellXY, int[] nextCellXY,GridOccupancy multiOccupied, GridOccupancy containerOccupied) {

        // Scans from the start cell to the end cell in reading order. It reports the first cell
        // that multiOccupied leaves free but containerOccupied holds. The start cell counts
        // whenever multiOccupied leaves it free, without asking containerOccupied. nextCellXY is
        // written only when this returns true.
        int startPointX = borderStartCellXY[0];
        int startPointY = borderStartCellXY[1];
        int finalPointX = borderEndCellXY[0];
        int finalPointY = borderEndCellXY[1];
        
        // An end row above the start row is never scanned, so this returns false.
        int positionY = finalPointY - startPointY;
        if (positionY == 0) {
            // horizontal border line
            for (int x = startPointX; x <= finalPointX; x++) {
                boolean flag = multiOccupied.isOccupied(x, startPointY);
                if (!flag) {
                    if (x == startPointX) {
                        flag = true; // skip first compare
                    } else {
                        flag = containerOccupied.isOccupied(x, startPointY);
                    }

                    if (flag) {
                        nextCellXY[0] = x;
                        nextCellXY[1] = startPointY;
                        return true;
                    }
                }
            }
        } else if (positionY > 0) { 
            // Across rows, the first row runs from the start column to the row end, middle rows
            // are scanned in full, and the last row stops at the end column inclusive. For
            // example, start (3,1) and end (1,3) in a 4-wide grid scan (3,1), all of row 2, then
            // (0,3) and (1,3).
            for (int y = startPointY; y <= finalPointY; y++) {
                if (y == startPointY) {
                    for (int x = startPointX; x < multiOccupied.cellCountX; x++) {
                        boolean flag = multiOccupied.isOccupied(x, y);
                        if (!flag) {
                            if (x == startPointX) {
                                flag = true;
                            } else {
                                flag = containerOccupied.isOccupied(x, y);
                            }

                            if (flag) {
                                nextCellXY[0] = x;
                                nextCellXY[1] = y;
                                return true;
                            }
                        }
                    }
                } else if (y == finalPointY) {
                    for (int x = 0; x <= finalPointX; x++) {
                        boolean flag = multiOccupied.isOccupied(x, finalPointY);
                        if (!flag) {
                            flag = containerOccupied.isOccupied(x, y);
                            if (flag) {
                                nextCellXY[0] = x;
                                nextCellXY[1] = finalPointY;
                                return true;
                            }
                        }
                    }
                } else {
                    for (int x = 0; x < multiOccupied.cellCountX; x++) {
                        boolean flag = multiOccupied.isOccupied(x, y);
                        if (!flag) {
                            flag = containerOccupied.isOccupied(x, y);
                            if (flag) {
                                nextCellXY[0] = x;
                                nextCellXY[1] = y;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * A reduced pushViewsToTemp with no bounding-rect growth, no skipping of multi-item drags and
     * no small-to-big check. Only views touching the moving edge join the group.
     */
    public final boolean pushViewsToTempDirect(ArrayList<View> pushViews, Rect pushRegion, int[] direction, View dragView,
            ArrangeSolution solution) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "pushViewsToTemp");
        EdgeTracker edgeTracker = new EdgeTracker(pushViews, solution);
        Rect boundingRect = edgeTracker.getBoundingRect();

        int pushDistance;
        int whichEdge;
        // As in pushViewsToTemp, the horizontal component wins and a zero direction counts as
        // downward.
        if (direction[0] < 0) {
            pushDistance = boundingRect.right - pushRegion.left;
            whichEdge = 1;
        } else if(direction[0] > 0) {
            pushDistance = pushRegion.right - boundingRect.left;
            whichEdge = 4;

        } else if (direction[1] < 0) {
            pushDistance = boundingRect.bottom - pushRegion.top;
            whichEdge = 2;
        } else {
            pushDistance = pushRegion.bottom - boundingRect.top;
            whichEdge = 8;
        }
        // The group does not overlap the region, so nothing is pushed and the solution is not
        // saved.
        if (pushDistance <= 0) {
            return false;
        }
        boolean exiting = false;

        // Freed before shifting so that the views' old cells do not block their new ones.
        for (View v : pushViews) {
            final CellSpan lp = solution.viewToSpan.get(v);
            if (lp != null) {
                tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
            }
        }

        solution.saveSolution();
        edgeTracker.sortViews(whichEdge);

        // Shift the views one cell at a time, collecting every view touching the
        // moving edge; a view that cannot be moved aborts the push.
        while (pushDistance > 0 && !exiting) {
            for (View newView : solution.views) {
                if (edgeTracker.views.contains(newView) || newView == dragView
                        || !edgeTracker.isViewTouchingEdge(newView, whichEdge)) {
                    continue;
                }

                if (!((CellLayout.LayoutParams) newView.getLayoutParams()).isFixed) {
                    exiting = true;
                    break;
                }
                // found a new view to add during push
                edgeTracker.addView2(newView);

                final CellSpan lp = solution.viewToSpan.get(newView);

                if (lp != null) {
                    tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
                }
            }
            // The shift also runs on the step that set exiting, and the restore below undoes it.
            pushDistance--;
            edgeTracker.shiftViews(whichEdge, 1);
        }

        boundingRect = edgeTracker.getBoundingRect();
        boolean result = !exiting;
        result = result && boundingRect.left >= 0 && boundingRect.right <= cellLayout.getCellCountX()
                && boundingRect.top >= 0 && boundingRect.bottom <= cellLayout.getCellCountY();

        // Restoring comes before re-marking, so the marks below use the spans the solution holds
        // afterwards. Unlike pushViewsToTemp, pushRegion itself is not marked.
        if (!result)
            solution.restoreSolution();

        CellSpan lp;
        for (View v : edgeTracker.views) {
            lp = solution.viewToSpan.get(v);
            tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, true);
        }

        return result;
    }

    public final int[] findCellForSpan(int cellX, int cellY, int spanX, int spanY, int[] cellXY) {
        return computeSpanPosition(cellX, cellY, spanX, spanY, spanX, spanY, false, cellXY, null);
    }
}
