package app.workspace;

import android.content.ComponentName;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import app.anim.listener.ReversibleAnimator;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.ScreenInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.log2.AppLogger;

// Presenter of a virtual-system cell layout: cell placement, reordering, push and swap logic
// and drag enter/exit handling.
public class VirtualCellLayoutPresenter implements ScreenLayout {
    public ShortcutAndWidgetContainer container;
    public CellGrid cellLayout;
    public ImageView hintView;
    public final Stack<Rect> rectStack = new Stack<>();
    public Paint paint;
    public int cellCountX;
    public int cellCountY;
    public boolean arranged = false;
    public ScreenInfo screenInfo;
    public ReversibleAnimator[] bitmapSources;
    public int currentMode;
    public final int[] cellXY;
    public GridOccupancy occupied;
    public GridOccupancy tempForMultiOccupied;
    public boolean dragOverlapping;
    public AnimationDrawable animation;
    public boolean dragActive;
    public boolean[][] tempMarks;
    public boolean[][] availableMarks;
    public boolean blocked;
    public boolean isLocked;
    public boolean dirty = false;
    public ArrayList<View> pendingViews2 = new ArrayList<>();
    public Rect tempRect = new Rect();

    /**
     * Tries to put a spanX by spanY item at the given origin by pushing or swapping the views it
     * overlaps. array[0] carries the direction, and a negative origin always fails.
     */
    public final boolean tryPlaceAt(final int fromCellX, final int fromCellY, int spanX, int spanY, final int[] array, final View currentView, final ArrangeSolution arrangeSolution) {
        if (fromCellX < 0 || fromCellY < 0) {
            return false;
        }
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "direction:" + array[0]);
        if (LauncherEnvironment.getInstance().isHomeDrawerMode()) {
            this.pendingViews2.clear();
            final Rect rect = new Rect(fromCellX, fromCellY, spanX + fromCellX, spanY + fromCellY);
            final Rect rect2 = new Rect();
            for (final View view : arrangeSolution.viewToSpan.keySet()) {
                if (view != currentView) {
                    final CellSpan cellSpan = arrangeSolution.viewToSpan.get(view);
                    rect2.set(cellSpan.cellX, cellSpan.cellY, cellSpan.cellX + cellSpan.spanX, cellSpan.cellY + cellSpan.spanY);
                    if (Rect.intersects(rect, rect2)) {
                        this.pendingViews2.add(view);
                        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "mInterestingViews[" + cellSpan.cellX + "," + cellSpan.cellY + "]");
                    }
                }
            }
            // Order the overlapped views by reading position, following the push direction.
            Collections.sort(this.pendingViews2, new Comparator<View>() {
                @Override
                public int compare(final View view, final View view2) {
                    final CellSpan cellSpan = arrangeSolution.viewToSpan.get(view);
                    final CellSpan cellSpan2 = arrangeSolution.viewToSpan.get(view2);
                    // The reading index is row times column count plus column, so with 4 columns
                    // cell (1, 2) gives 9. A positive direction sorts ascending and a negative one
                    // descending. A direction of 0 keeps the map's order, since the sort is
                    // stable.
                    final int n = cellSpan.cellY * VirtualCellLayoutPresenter.this.cellLayout.getCellCountX() + cellSpan.cellX;
                    final int n2 = cellSpan2.cellY * VirtualCellLayoutPresenter.this.cellLayout.getCellCountX() + cellSpan2.cellX;
                    if (n < n2) {
                        return array[0] * -1;
                    }
                    if (n > n2) {
                        return array[0];
                    }
                    return 0;
                }
            });
            return this.pushItemsAutoAlign(array, fromCellX, fromCellY, spanX, spanY, arrangeSolution, currentView);
        }
        this.pendingViews2.clear();
        this.tempRect.set(fromCellX, fromCellY, fromCellX + spanX, fromCellY + spanY);
        // The dragged view's entry in the solution moves to the target before the push or swap
        // logic reads it.
        if (currentView != null) {
            final CellSpan cellSpan2 = arrangeSolution.viewToSpan.get(currentView);
            if (cellSpan2 != null) {
                cellSpan2.cellX = fromCellX;
                cellSpan2.cellY = fromCellY;
            }
        }
        final Rect rect2 = new Rect(fromCellX, fromCellY, fromCellX + spanX, fromCellY + spanY);
        final Rect rect3 = new Rect();
        for (final View view2 : arrangeSolution.viewToSpan.keySet()) {
            if (view2 != currentView) {
                final CellSpan cellSpan3 = arrangeSolution.viewToSpan.get(view2);
                final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) view2.getLayoutParams();
                rect3.set(cellSpan3.cellX, cellSpan3.cellY, cellSpan3.cellX + cellSpan3.spanX, cellSpan3.cellY + cellSpan3.spanY);
                if (Rect.intersects(rect2, rect3)) {
                    // Any overlapped view whose layout params are not fixed makes the placement
                    // fail at once, so only fixed views are collected for push or swap.
                    if (!layoutParams.isFixed) {
                        return false;
                    }
                    if (view2 instanceof LauncherAppWidgetHostView) {
                        final ItemInfo info = ((LauncherAppWidgetHostView) view2).getInfo();
                        ComponentName componentName;
                        if (info == null) {
                            componentName = null;
                        } else {
                            componentName = info.getComponentName();
                        }
                        if (componentName != null && "com.vivo.xspace/com.vivo.xspace.appwidget.NewOsTimeWidgetProvider".contains(componentName.flattenToString())) {
                            return false;
                        }
                    }
                    this.pendingViews2.add(view2);
                }
            }
        }
        // After a shrink in findReorderSolution, only a spot that overlaps nothing is accepted.
        if (this.blocked && this.pendingViews2.size() != 0) {
            return false;
        }
        if (this.isPushAllowed(fromCellX, fromCellY, array, this.pendingViews2, arrangeSolution)) {
            if (VirtualSystemDragObject.getInstance().isMultiItem && array[0] != 0 && VirtualSystemDragObject.getInstance() != null && VirtualSystemDragObject.getInstance().getDragInfo() != null) {
                if (this.attemptPushForMultiDrag(fromCellX, fromCellY, arrangeSolution)) {
                    return true;
                }
            } else if (this.cellLayout instanceof HotseatCellLayout || VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
                if (this.attemptPushInDirectionForHotseat(this.pendingViews2, this.tempRect, array, currentView, arrangeSolution)) {
                    return true;
                }
            }
            else if (this.attemptPushInDirection(this.pendingViews2, this.tempRect, array, currentView, arrangeSolution)) {
                return true;
            }
        }
        // Reached when pushing is not allowed or every push attempt failed, which leaves swapping
        // as the last option.
        final boolean swapAllowed = this.isSwapAllowed(this.pendingViews2, arrangeSolution);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "attemptPushInDirection:swapAllowed:" + swapAllowed);
        if (swapAllowed) {
            this.initSwapParam();
            return this.attemptSwapToView(this.pendingViews2, this.tempRect, currentView, arrangeSolution);
        }
        return false;
    }

    @Override
    public void setDragActive(final boolean b) {
        // Only a change of state does any work. On activation the layout is refreshed before the
        // children are told.
        if (this.dragActive != b) {
            this.dragActive = b;
            if (this.dragActive) {
                this.updateCellLayoutIfNeeded();
            }
            final int childCount = this.container.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = this.container.getChildAt(i);
                if (child instanceof LauncherItemIcon) {
                    ((LauncherItemIcon) child).getPresenter().setDragActive(b);
                } else if (child instanceof LauncherAppWidgetHostView) {
                    ((LauncherAppWidgetHostView) child).getPresenter().setDragActive(b);
                }
            }
        }
    }

    /**
     * Tries the span at the nearest area and shrinks it toward the minimum span on failure. The
     * result is written into arrangeSolution, with changed set. If the grid is null, the solution
     * is returned untouched.
     */
    public final ArrangeSolution findReorderSolution(final int cellX, final int cellY, final int minSpanX, final int minSpanY, final int spanX, final int spanY, final int[] direction, final View view, final boolean lastDownOccupied, final ArrangeSolution arrangeSolution) {
        if (this.occupied == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "findReorderSolution mOccupied is null ,return solution.");
            return arrangeSolution;
        }
        this.resetAllChildRects(arrangeSolution, false);
        // Takes a snapshot of the live grid before any attempt; makeLinkedVacantArea later works
        // on a copy of it.
        this.occupied.copyTo(this.tempForMultiOccupied);
        final int[] nearest = this.findNearestArea(cellX, cellY, spanX, spanY, new int[2]);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "findReorderSolution!!!!");
        // nearest is negative when no area was found. The drawer checks are then skipped and
        // tryPlaceAt fails on the negative origin.
        if (LauncherEnvironment.getInstance().isHomeDrawerMode() && nearest[0] >= 0 && nearest[1] >= 0) {
            final Rect rect = new Rect(nearest[0], nearest[1], nearest[0] + spanX, nearest[1] + spanY);
            final Rect rect2 = new Rect();
            // Only items larger than one cell block the reorder in drawer mode.
            for (final View view2 : arrangeSolution.viewToSpan.keySet()) {
                if (view2 != view) {
                    final CellSpan cellSpan = arrangeSolution.viewToSpan.get(view2);
                    if (cellSpan.spanX > 1 || cellSpan.spanY > 1) {
                        rect2.set(cellSpan.cellX, cellSpan.cellY, cellSpan.cellX + cellSpan.spanX, cellSpan.cellY + cellSpan.spanY);
                        if (Rect.intersects(rect, rect2)) {
                            arrangeSolution.changed = false;
                            return arrangeSolution;
                        }
                    }
                }
            }
            final int[] array = {-1, -1};
            if (this.findCellForSpan(array, 1, 1)) {
                AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "fisrt empty cell:[" + array[0] + "," + array[1] + "]");
                final int compareCellOrder = this.compareCellOrder(array[0], array[1], nearest[0], nearest[1]);
                if (compareCellOrder == 0) {
                    // -100 marks that the first empty cell is the target cell itself; otherwise
                    // the sign comes from compareCellOrder.
                    direction[0] = -100;
                } else {
                    direction[0] = compareCellOrder;
                }
            } else {
                AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "can not find empty cell");
            }
        }
        if (!this.tryPlaceAt(nearest[0], nearest[1], spanX, spanY, direction, view, arrangeSolution)) {
            if (spanX > minSpanX && lastDownOccupied) {
                if (!this.isLocked) {
                    // blocked records that the request had to shrink. While it is set, tryPlaceAt
                    // refuses any spot that overlaps another view. A locked presenter leaves the
                    // flag as it is.
                    this.blocked = true;
                }
                // Shrinking alternates between width and height. Width drops while
                // lastDownOccupied is true, and the call passes false so the next failure shrinks
                // height, which passes true again. For 2x2 with a 1x1 minimum and lastDownOccupied
                // true, the tries are 2x2, 1x2, then 1x1.
                return this.findReorderSolution(cellX, cellY, minSpanX, minSpanY, spanX - 1, spanY, direction, view, false, arrangeSolution);
            }
            if (spanY > minSpanY) {
                if (!this.isLocked) {
                    this.blocked = true;
                }
                return this.findReorderSolution(cellX, cellY, minSpanX, minSpanY, spanX, spanY - 1, direction, view, true, arrangeSolution);
            }
            // No span down to the minimum fits, so the blocked flag is cleared and the solution
            // reports no change.
            this.blocked = false;
            arrangeSolution.changed = false;
        } else {
            arrangeSolution.changed = true;
            // In drawer mode the origin is left unchanged and only the span is recorded.
            if (!LauncherEnvironment.getInstance().isHomeDrawerMode()) {
                arrangeSolution.cellX = nearest[0];
                arrangeSolution.cellY = nearest[1];
            }
            arrangeSolution.spanX = spanX;
            arrangeSolution.spanY = spanY;
        }
        return arrangeSolution;
    }

    public final void restoreRects(final Stack<Rect> stack) {
        if (stack == null) {
            return;
        }
        // Popping and pushing reverses the order and leaves the given stack empty.
        while (!stack.isEmpty()) {
            this.rectStack.push(stack.pop());
        }
    }

    @Override
    public void onDragExit(final VirtualSystemDragObject virtualSystemDragObject) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "onDragExit...");
        // -1 in both coordinates means no cell is under the drag.
        this.cellXY[1] = (this.cellXY[0] = -1);
        // The current animator is reversed before the mode moves to the next one, so exits cycle
        // through bitmapSources, which must not be empty.
        this.bitmapSources[this.currentMode].playReverse();
        this.currentMode = (this.currentMode + 1) % this.bitmapSources.length;
        if (this.cellLayout instanceof HotseatCellLayout) {
            ((HotseatCellLayout) this.cellLayout).handleDragExit(virtualSystemDragObject);
            this.commitTempPlacement();
        } else {
            this.resetCells();
        }
        ((CellLayout) this.cellLayout).setIsDragOverlapping(false);
    }

    @Override
    public int countVacantCellsAfter(final int cellX, final int cellY) {
        int n = 0;
        // The last cell has nothing after it.
        if (cellX == this.occupied.cellCountX - 1 && cellY == this.occupied.cellCountY - 1) {
            return 0;
        }
        for (int i = 0; i < this.occupied.cellCountX; ++i) {
            for (int j = cellY; j < this.occupied.cellCountY; ++j) {
                // On the starting row only columns after cellX count, while later rows count in
                // full; cells set in tempMarks are not vacant. In an empty 4x4 grid, (1, 2) gives
                // 2 + 4 = 6.
                if ((j != cellY || i > cellX) && !this.occupied.isOccupied(i, j)) {
                    if (!this.tempMarks[i][j]) {
                        ++n;
                    }
                }
            }
        }
        return n;
    }

    public final ArrangeSolution findVacantSolution(final int cellX, final int cellY, final int minSpanX, final int minSpanY, final int spanX, final int spanY, final ArrangeSolution arrangeSolution) {
        final int[] array = new int[2];
        final int[] array2 = new int[2];
        int n;
        // The hotseat never accepts a result in its first row or column.
        if (this.cellLayout instanceof HotseatCellLayout) {
            n = 1;
        } else {
            Arrays.fill(array, -1);
            n = 0;
        }
        // A position left unwritten stays at -1, or at 0 in the hotseat, and both fail the check
        // below.
        this.computeSpanPosition(cellX, cellY, minSpanX, minSpanY, spanX, spanY, true, array, array2);
        if (array[0] < n || array[1] < n) {
            arrangeSolution.changed = false;
            return arrangeSolution;
        }
        this.resetAllChildRects(arrangeSolution, false);
        arrangeSolution.cellX = array[0];
        arrangeSolution.cellY = array[1];
        arrangeSolution.spanX = array2[0];
        arrangeSolution.spanY = array2[1];
        arrangeSolution.changed = true;
        return arrangeSolution;
    }

    public final void rebuildOccupied(final boolean b) {
        // Without clearing, marks are added on top of the existing grid, so cells freed since the
        // last build stay occupied.
        if (b) {
            this.occupied.clear();
        }
        final int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = this.container.getChildAt(i);
            final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
            ItemInfo itemInfo = null;
            if (child instanceof LauncherItemIcon) {
                itemInfo = ((LauncherItemIcon) child).getPresenter().getInfo();
            } else if (child instanceof LauncherAppWidgetHostView) {
                itemInfo = ((LauncherAppWidgetHostView) child).getPresenter().getInfo();
            } else if (child instanceof LauncherActivityViewContainer) {
                itemInfo = ((LauncherActivityViewContainer) child).getItemInfo();
            }
            // Children that yield no item info are skipped.
            if (itemInfo == null) {
                continue;
            }
            boolean morphing = false;
            final LauncherCallback owner = itemInfo.getOwner();
            if (owner instanceof VirtualSystemMorphIconPresenter) {
                morphing = ((VirtualSystemMorphIconPresenter) owner).isMorphing();
            }
            if (itemInfo.getLocation() == null) {
                continue;
            }
            // Items in the middle of a morph neither update their stored location nor mark cells.
            if (morphing) {
                continue;
            }
            // The stored location is overwritten from the layout params.
            final ItemLocation location = itemInfo.getLocation();
            location.setCellX(layoutParams.getCellX());
            location.setCellY(layoutParams.getCellY());
            location.setSpanX(layoutParams.getCellHSpan());
            location.setSpanY(layoutParams.getCellVSpan());
            this.occupied.markCells(layoutParams.getCellX(), layoutParams.getCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan(), true);
        }
    }

    @Override
    public void clearDragOutlines() {
        // Unlike onDragExit, this leaves the mode where it is.
        this.bitmapSources[this.currentMode].playReverse();
        this.cellXY[1] = (this.cellXY[0] = -1);
    }

    public final View findViewAt(final int n, final int n2, final ArrangeSolution arrangeSolution) {
        for (final View view : arrangeSolution.viewToSpan.keySet()) {
            final CellSpan cellSpan = arrangeSolution.viewToSpan.get(view);
            // Multi-cell items match any cell they cover, while single cells match only at their
            // origin. The first match in map iteration order wins.
            if (cellSpan != null && (cellSpan.spanX > 1 || cellSpan.spanY > 1)) {
                if (new Rect(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX + cellSpan.cellX, cellSpan.spanY + cellSpan.cellY).contains(n, n2)) {
                    return view;
                }
                continue;
            } else {
                if (cellSpan != null && n == cellSpan.cellX && n2 == cellSpan.cellY) {
                    return view;
                }
                continue;
            }
        }
        return null;
    }

    public void registerDrag() {
        VirtualSystemDragController.getInstance().addDragListener(this);
    }

    @Override
    public boolean getFirstMarkedCell(final int n, final int[] array) {
        return this.findFirstOccupied(array, this.tempMarks);
    }

    public final VirtualSystemLauncher.LauncherState getLauncherWorkspace() {
        if (VirtualSystemLauncher.getInstance() != null) {
            return VirtualSystemLauncher.getInstance().getLauncherState();
        }
        return null;
    }

    public void setDragOverlapping(final boolean dragOverlapping) {
        this.dragOverlapping = dragOverlapping;
    }

    public final void computeShiftToVacant(final int cellX, final int cellY, final int spanX, final int spanY, final List<View> list, final int[] array) {
        final int[] array2 = new int[2];
        this.computeSpanPosition(cellX, cellY, spanX, spanY, spanX, spanY, false, array2, null);
        final Rect rect = new Rect();
        CellLayoutUtil.groupCellSpanToRect((CellLayout) this.cellLayout, array2[0], array2[1], spanX, spanY, rect);
        final Rect rect2 = new Rect();
        this.collectViewsInArea(array2[0], array2[1], spanX, spanY, list, rect2);
        // Width and height are read in cells before the next line turns rect2 into pixel bounds.
        final int width = rect2.width();
        final int height = rect2.height();
        CellLayoutUtil.groupCellSpanToRect((CellLayout) this.cellLayout, rect2.left, rect2.top, rect2.width(), rect2.height(), rect2);
        int n = (cellX - rect2.centerX()) / spanX;
        int n2 = (cellY - rect2.centerY()) / spanY;
        // A group or item spanning the full width cannot shift sideways, so the horizontal
        // component is dropped. The vertical case below works the same way.
        if (width == this.cellLayout.getCellCountX() || spanX == this.cellLayout.getCellCountX()) {
            n = 0;
        }
        if (height == this.cellLayout.getCellCountY() || spanY == this.cellLayout.getCellCountY()) {
            n2 = 0;
        }
        // A zero vector falls back to (1, 0).
        if (n == 0 && n2 == 0) {
            array[0] = 1;
            array[1] = 0;
        } else {
            this.computeDirectionVector(n, n2, array);
        }
    }

    public final void setCellLayoutState(final CellLayout cellLayout, final boolean b, final boolean b2, final boolean b3) {
        // The layout is deactivated only when b2 holds without b3; otherwise its state follows b.
        if (b2 && !b3) {
            cellLayout.setStateActive(false);
        } else {
            cellLayout.updateState(b);
        }
    }

    @Override
    public int getCellLayoutType() {
        // -1 when there is no layout.
        if (this.cellLayout != null) {
            return this.cellLayout.getCellLayoutType();
        }
        return -1;
    }

    @Override
    public long getScreenId() {
        // -1 when there is no screen info; getScreenRank does the same.
        if (this.screenInfo == null) {
            return -1L;
        }
        return this.screenInfo.getId();
    }

    @Override
    public int getScreenRank() {
        if (this.screenInfo == null) {
            return -1;
        }
        return this.screenInfo.getRank();
    }

    @Override
    public void onDragEnter(final VirtualSystemDragObject virtualSystemDragObject) {
        if (this.occupied == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "onDragEnter mOccupied is null, return.");
            return;
        }
        AppLogger.debug("Launcher.Drag", "onDragEnter...screenId:" + this.getScreenId() + ", rank:" + this.getDisplayItem().getRank());
        AppLogger.debug("Launcher.Drag", "onDragEnter...availableCellsCount:" + this.occupied.countVacant() + ", dragItemCount:" + virtualSystemDragObject.getItemCount());
    }

    @Override
    public boolean findCellForSpan(final int[] array, final int n, final int n2) {
        if (this.occupied == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "findCellForSpan occupied is null.");
            return false;
        }
        // Searches the live grid with no view ignored.
        return this.findCellForSpanIgnoring(array, null, n, n2, -1, -1, null, this.occupied.occupied, false);
    }

    public boolean getFirstAvailableCellBackward(final int[] array, final int[] array2, final int[] array3, final GridOccupancy gridOccupancy) {
        final int n = array[0];
        final int n2 = array[1];
        final int n3 = array2[0];
        final int n4 = array2[1];
        // A start after the end on the same row is an error. A start row below the end row just
        // finds nothing.
        if (n2 == n4 && n > n3) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "getFirstAvailableCellBackward illegal param!");
            return false;
        }
        // Scans in reading order from array to array2 inclusive, cutting the first row at column n
        // and the last at column n3. A cell counts only if the given grid has it free and neither
        // tempMarks nor availableMarks is set.
        for (int i = n2; i <= n4; ++i) {
            for (int j = 0; j < this.occupied.cellCountX; ++j) {
                if ((i != n2 || j >= n) && (i != n4 || j <= n3) && !gridOccupancy.isOccupied(j, i) && !this.tempMarks[j][i]) {
                    if (!this.availableMarks[j][i]) {
                        array3[0] = j;
                        array3[1] = i;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void refreshTipsIcons(final int n) {
        // The global setting and layout flag are written before the loop, even when n is 0.
        Settings.Global.putInt(LauncherApplication.getInstance().getContentResolver(), "old_project_update_rom12_tips_frame", 1);
        LauncherEnvironment.getInstance().setLayoutX(1);
        // Only the first n children are visited. Icons of the matching package get a freshly
        // fetched drawable.
        for (int i = 0; i < n; ++i) {
            final View child = this.container.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                final LauncherItemIcon launcherItemIcon = (LauncherItemIcon) child;
                if (launcherItemIcon.getComponentName() != null && launcherItemIcon.getPresenter() != null && "com.vivo.Tips".equals(launcherItemIcon.getComponentName().getPackageName())) {
                    launcherItemIcon.setIcon(IconManager.getInstance().getDrawable(launcherItemIcon.getPresenter().getInfo()));
                }
            }
        }
    }

    @Override
    public void makeLinkedVacantArea(final int[] array, final int[] array2, final int[] array3, final int[] array4, final int n, final int n2, final int n3, final int n4, final List<View> list) {
        if (this.tempForMultiOccupied == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "makeLinkedVacantArea mTempForMultiOccupied is null, return.");
            return;
        }
        final ArrangeSolution arrangeSolution = new ArrangeSolution();
        // Works on a copy so that tempForMultiOccupied keeps its snapshot across repeated calls.
        this.resetChildRects(arrangeSolution, true, list);
        final GridOccupancy gridOccupancy = new GridOccupancy(this.cellCountX, this.cellCountY);
        this.tempForMultiOccupied.copyTo(gridOccupancy);
        this.pushOccupiedForward(array, array2, array3, array4, n, n2, n3, n4, arrangeSolution, gridOccupancy);
        // The animation starts before cell positions are written and the placement is committed;
        // layout is requested last.
        this.animateToSolution(arrangeSolution, 150);
        this.applyCellPositions(arrangeSolution, list);
        this.commitTempPlacement();
        this.container.requestLayout();
    }

    public boolean findFirstOccupied(final int[] array, final boolean[][] array2) {
        for (int i = 0; i < this.occupied.cellCountY; ++i) {
            for (int j = 0; j < this.occupied.cellCountX; ++j) {
                // Marks are indexed [x][y], but the scan runs row by row, so the first hit is the
                // earliest cell in reading order.
                if (array2[j][i]) {
                    array[0] = j;
                    array[1] = i;
                    return true;
                }
            }
        }
        return false;
    }

    public void hideHint() {
        if (this.animation != null) {
            this.animation.selectDrawable(86);
            this.animation.stop();
        }
        this.dirty = false;
        if (this.hintView != null) {
            // 8 is View.GONE.
            this.hintView.setVisibility(8);
        }
    }

    public boolean getFirstAvailableCellForward(final int[] array, final int[] array2, final int[] array3, final GridOccupancy gridOccupancy) {
        final int n = array[0];
        final int n2 = array[1];
        final int n3 = array2[0];
        final int n4 = array2[1];
        if (n2 == n4 && n > n3) {
            AppLogger.error("Launcher.Drag", "getFirstAvailableCellForward illegal param!");
            return false;
        }
        // Scans from array2 back to array in reverse reading order. This variant does not consult
        // availableMarks.
        for (int i = n4; i >= n2; --i) {
            for (int j = this.occupied.cellCountX - 1; j >= 0; --j) {
                if ((i != n4 || j <= n3) && (i != n2 || j >= n) && !gridOccupancy.isOccupied(j, i)) {
                    if (!this.tempMarks[j][i]) {
                        array3[0] = j;
                        array3[1] = i;
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
