package app.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.PathInterpolator;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.ItemTouchHost;
import app.launcher.workspace.WorkspaceScreen;
import app.drag.DragController;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.drag.WorkspaceLayoutParams;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.layout.IdleTimer;
import app.feature.LauncherEnvironment;
import app.launcher.util.Utilities2;
import app.report.VCodeDataReporter;
import app.log2.AppLogger;
import anim.FolderAnimations;
import layout.LayoutMetrics;
import collection.ItemList;

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {
    public enum WorkspaceState {
        NORMAL,
        MENU_WORKSPACE,
        LAYOUT_SWITCH
    }

    /**
     * This scale is static, so it is shared by every presenter in the LAYOUT_SWITCH state.
     */
    public static float layoutSwitchScale = 1.0F;
    public static final PathInterpolator DRAG_INTERPOLATOR = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);

    public CellLayout currentLayout;
    public CellLayout targetLayout;
    public boolean hasPendingDrop;
    public View dragView;
    public boolean animateEnabled = true;
    public boolean animateDrop = true;
    public boolean animateMove = true;
    public boolean dragInProgress = false;
    public int dropItemCount = 0;
    public float dragOffsetY = 0.0F;
    public int cellSpanX = 0;
    public int cellSpanY = 0;
    public int targetCellX = 0;
    public int targetCellY = 0;
    /**
     * Keyed by screen id. bindScreens clears it and addNewWorkspaceScreen fills it again.
     */
    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public WorkspaceState state = WorkspaceState.NORMAL;
    public boolean isDragging = false;
    public int extraScreenCount = 0;
    public boolean hasOverflow = false;
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    public InfoProvider dragItem = null;
    public float[] dragPosition = new float[2];
    public float[] lastDragPosition = new float[2];
    public int pendingPageIndex = -1;
    public int[] dragCellCoords = new int[2];
    public boolean isReordering = false;
    public boolean createUserFolderOnDrop = false;
    public boolean addToExistingFolderOnDrop = false;
    public final IdleTimer dropAnimatorAlt = new IdleTimer();
    public DropTarget dropAnimator2 = null;
    public boolean deferredDrop;
    public final float cellScale;
    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public int pendingAddWidgetId;
    public Runnable pendingRunnable;
    public boolean isDragPending;
    public int dragStartX;
    public int dragStartY;
    public Rect dragRect;
    public final int cellHeight;
    public HashSet<View> hiddenViews;
    public final float dragScale;
    public int[] cellCoords;
    public int lastCellX;
    public int lastCellY;
    public long dragStartTime;
    public long lastDropTime;
    public int dragCellX;
    public int dragCellY;
    public WorkspaceScreen workspace;
    public DragController dragController;

    /**
     * Finishes a drag that this workspace started. Success reports the move, a cancel restores
     * every dragged view in place, and any other failure animates the views back to their cells. A
     * null drag object or a first item without a view ends the call before any state changes.
     */
    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
        if(dragObject == null) {
            AppLogger.warn("Launcher.Drag", "onDropCompleted--Workspace-- DragObject is null");
            return;
        } else {
            InfoProvider drag0 = dragObject.getCurrentDragItem();
            if(drag0 == null || drag0.getView() == null) {
                AppLogger.warn("Launcher.Drag", "onDropCompleted--Workspace-- dragItem is null");
                return;
            } else {
                AppLogger.debug("Launcher.Drag", "onDropCompleted--Workspace-- success = " + success + ":isMultiDrag = " + dragObject.isMultiItem + ":mWorkspace:" + this.workspace);
                if(success) {
                    // Cleanup runs only when the drop landed somewhere other than this workspace.
                    // A drop on the indicator container counts as landing here, unless this
                    // workspace is a FolderPagedView.
                    if(dragObject.getDragListener() != this.workspace && (!(dragObject.getDragListener() instanceof WorkspaceIndicatorContainer) || this.workspace instanceof FolderPagedView)) {
                        this.handleDropSuccess(dragObject);
                        // The source screen is rearranged only in home drawer mode and only for a
                        // single-item drag. With two or more items the gaps stay until something
                        // else arranges them.
                        if(LauncherEnvironment.getInstance().isHomeDrawerMode() && dragObject.getDragListener() != this.workspace && dragObject.getItemCount() < 2) {
                            CellLayout sourceLayout = this.getScreenLayoutOf(drag0);
                            if(sourceLayout != null) {
                                ((CellLayoutPresenter)sourceLayout.getPresenter()).arrangeItemsDefault();
                            }
                        }
                    }

                    this.hideDragHintView("onDropCompleted");
                    ItemInfo info = dragObject.getDragInfo();
                    int cellX = info.getCellX();
                    int cellY = info.getCellY();
                    int originalPage = -1;
                    if(dragObject.getDragInfo() != null) {
                        // Page numbers in the report are 1-based, so page index 0 is reported as
                        // "1".
                        originalPage = this.getPageIndexForScreen(this.lastDropTime) + 1;
                    }

                    // Drops on the hotseat report 0, and a drop with no item info reports -1.
                    int droppedIndex = 0;
                    if(!(dragObject.getDragListener() instanceof VirtualSystemHotseat)) {
                        ItemInfo droppedInfo = dragObject.getDragInfo();
                        if(droppedInfo == null) {
                            AppLogger.error("PrivacyLauncher.WorkspacePresenter", "onDropCompleted invalid itemInfo!");
                            droppedIndex = -1;
                        } else {
                            droppedIndex = this.getPageIndexForScreen(droppedInfo.getScreen()) + 1;
                        }
                    }

                    VCodeDataReporter.reportIconMove(info, this.dragCellX + "," + this.dragCellY, cellX + "," + cellY, "" + originalPage, "" + droppedIndex);
                } else if(dragObject.isCanceled()) {
                    // currentIndex is a shared cursor over the dragged items. It is walked from 0
                    // and put back to 0 so the next reader starts at the first item.
                    dragObject.currentIndex = 0;

                    while(dragObject.currentIndex < dragObject.getItemCount()) {
                        View dropview = dragObject.getCurrentDragItem().getView();
                        if(dropview != null) {
                            dropview.setVisibility(0);
                            if(dropview instanceof LauncherItemIcon) {
                                LauncherItemIcon icon = (LauncherItemIcon)dropview;
                                icon.restoreIcon();
                                icon.setDragging(false);
                            }
                        }

                        ++dragObject.currentIndex;
                    }

                    dragObject.currentIndex = 0;
                } else if(drag0.getView() != null) {
                    // Hides the indicator and the widgets once the last return animation ends.
                    // Each path below attaches it to only one animation, so it runs at most once
                    // per drop.
                    Runnable onAnimationEnd = new Runnable() {
                        @Override
                        public void run() {
                            WorkspacePresenter.setIndicatorShown(WorkspacePresenter.this, false);
                            WorkspacePresenter.getWorkspaceView(WorkspacePresenter.this).setWidgetsVisible(false);
                        }
                    };
                    // Only items that came from this workspace animate back. Items from other
                    // sources are logged and left to their own source.
                    if(dragObject.isMultiItem) {
                        int itemNum = dragObject.countSource(this.workspace);
                        dragObject.currentIndex = 0;
                        int animViewCount = 0;

                        while(dragObject.currentIndex < dragObject.getItemCount()) {
                            if(dragObject.getCurrentSource() == this.workspace) {
                                View cell = dragObject.getCurrentDragItem().getView();
                                WorkspaceLayoutParams layoutParams = (CellLayout.LayoutParams)cell.getLayoutParams();
                                this.dragCellCoords[0] = layoutParams.getCellX();
                                this.dragCellCoords[1] = layoutParams.getCellY();
                                ItemInfo cellInfo = dragObject.getCurrentDragItem().getInfo();
                                // A cell counts as placed only when its parent's parent is the
                                // CellLayout. A detached cell skips the animation: its drag view
                                // is removed and the cell is shown where it is.
                                if(cell.getParent() != null && cell.getParent().getParent() != null) {
                                    ((CellLayout)cell.getParent().getParent()).markCellOccupied(cell);
                                    ++animViewCount;
                                    ++dragObject.scrollOffset;
                                    dragObject.getCurrentDragView().showBadge(true, 300);
                                    boolean backToFolder = this.showFolderForDrag(dragObject);
                                    AppLogger.debug("Launcher.Drag", "onDropComplete itemNum:" + itemNum + ", animViewCount:" + animViewCount + ", backToFolder:" + backToFolder + ", info:" + cellInfo);
                                    if(!backToFolder) {
                                        // The callback goes only on the animation whose count
                                        // reaches itemNum. With 3 of 5 items from this workspace,
                                        // only the third animated view gets it.
                                        this.animateViewIntoPosition(dragObject.getCurrentDragView(), cell, 300, animViewCount == itemNum?onAnimationEnd:null);
                                    }
                                } else {
                                    AppLogger.error("Launcher.Drag", " onDropCompleted cell\'s parent is null." + cellInfo.getTitle());
                                    dragObject.getCurrentDragView().removeFromLayout();
                                    cell.setVisibility(0);
                                }
                            } else {
                                AppLogger.debug("Launcher.Drag", "onDropComplete itemNum:tartget not same");
                            }

                            ++dragObject.currentIndex;
                        }

                        dragObject.currentIndex = 0;
                        this.isReordering = true;
                        // This path returns early, so dragItem keeps its value instead of being
                        // cleared below.
                        return;
                    } else {
                        View droppedPos = drag0.getView();
                        if(droppedPos == null || droppedPos.getParent() == null) {
                            AppLogger.error("Launcher.Drag", " cell or parent null, cell:" + droppedPos);
                            return;
                        }

                        this.dropItemCount = dragObject.getItemCount();
                        WorkspaceLayoutParams droppedCell = (CellLayout.LayoutParams)droppedPos.getLayoutParams();
                        this.dragCellCoords[0] = droppedCell.getCellX();
                        this.dragCellCoords[1] = droppedCell.getCellY();
                        // The view's parent is the cell container, and that container's parent is
                        // the CellLayout. This matches the check in the multi-item branch.
                        CellLayout parent = (CellLayout)droppedPos.getParent().getParent();
                        if(parent == null) {
                            AppLogger.error("Launcher.Drag", " onDropInternal but drag view parent is null.");
                            return;
                        }

                        parent.markCellOccupied(droppedPos);
                        this.isReordering = true;
                        ItemInfo dragInfo = dragObject.getDragInfo();
                        int itemType = 0;
                        if(dragInfo != null) {
                            itemType = dragInfo.getType();
                        }

                        boolean animateIntoCell;
                        // Only item types 20 and 21 use animateDropIntoCell. Every other type
                        // returns to its folder if one is shown, or otherwise animates back to its
                        // cell.
                        if(itemType != 20 && itemType != 21) {
                            animateIntoCell = false;
                        } else {
                            animateIntoCell = true;
                        }

                        if(animateIntoCell) {
                            this.animateDropIntoCell(dragInfo, parent, dragObject.getCurrentDragView(), onAnimationEnd, 0, droppedPos, false);
                        } else if(!this.showFolderForDrag(dragObject)) {
                            // A visible (or null) drag view animates back in 300 ms. A hidden one
                            // is shown first and then animated over 350 ms with both eased curves.
                            if(dragObject.getCurrentDragView() == null || dragObject.getCurrentDragView().getVisibility() == 0) {
                                this.animateViewIntoPosition(dragObject.getCurrentDragView(), droppedPos, 300, onAnimationEnd);
                            } else {
                                dragObject.getCurrentDragView().setVisibility(0);
                                this.animateViewToCell(dragObject.getCurrentDragView(), droppedPos, 350, 0.0F, easeInterpolator, DRAG_INTERPOLATOR, onAnimationEnd);
                            }
                        }
                    }
                }

                // Reached by the success path, the cancel path and the single-item failure path.
                this.dragItem = null;
            }
        }
    }

    @Override
    public boolean canDropItem(ItemInfo itemInfo, boolean isCurrentPage) {
        return isCurrentPage?this.canAddWidgetOnCurrentPage(itemInfo):this.canAddWidgetOnAnyPage(itemInfo);
    }

    /**
     * Searches pages startPage to endPage inclusive, walking backwards when startPage is larger.
     * Only layouts of type 0 are checked. On the first vacant area, the screen id and cell x/y are
     * written into cell and the call returns true. Both bounds must lie in [0, childCount - 1], so
     * with 3 pages only 0 to 2 are accepted.
     */
    public boolean findAvailableCell(ItemLocation cell, int searchType, int startPage, int endPage) {
        if(cell == null) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "findAvailableCell itemLoc is null.");
            return false;
        } else {
            int childCount = this.workspace.getChildCount();
            int spanX = cell.getSpanX();
            int spanY = cell.getSpanY();
            if(childCount > 0 && startPage >= 0 && startPage <= childCount - 1 && endPage >= 0 && endPage <= childCount - 1) {
                int[] xy = new int[2];
                boolean vacant = false;
                int page;
                if(startPage <= endPage) {
                    for(page = startPage; page <= endPage; ++page) {
                        CellLayout screenId = (CellLayout)this.workspace.getChildAt(page);
                        if(screenId.getCellLayoutType() == 0) {
                            // searchType picks the vacancy test. Any value other than 0, 1 or 2
                            // leaves vacant false, so nothing is ever found.
                            switch(searchType) {
                                case 0:
                                    vacant = screenId.isVacantAt(xy, spanX, spanY);
                                    break;
                                case 1:
                                    vacant = screenId.isVacantAreaWithoutSelf(xy, spanX, spanY);
                                    break;
                                case 2:
                                    vacant = screenId.isVacantSpan(xy, spanX, spanY);
                                    break;
                                default:
                                    AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "findAvailableCell,but findType is illegal.");
                            }

                            if(vacant) {
                                cell.applyScreen(screenId.getScreenId(), 0L);
                                cell.applyCellX(xy[0], 0L);
                                cell.applyCellY(xy[1], 0L);
                                return true;
                            }
                        }
                    }
                } else {
                    for(page = startPage; page >= endPage; --page) {
                        CellLayout screenId1 = (CellLayout)this.workspace.getChildAt(page);
                        if(screenId1.getCellLayoutType() == 0) {
                            switch(searchType) {
                                case 0:
                                    vacant = screenId1.isVacantAt(xy, spanX, spanY);
                                    break;
                                case 1:
                                    vacant = screenId1.isVacantAreaWithoutSelf(xy, spanX, spanY);
                                    break;
                                case 2:
                                    vacant = screenId1.isVacantSpan(xy, spanX, spanY);
                                    break;
                                default:
                                    AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "findAvailableCell,but findType is illegal.");
                            }

                            if(vacant) {
                                cell.applyScreen(screenId1.getScreenId(), 0L);
                                cell.applyCellX(xy[0], 0L);
                                cell.applyCellY(xy[1], 0L);
                                return true;
                            }

                            // In a backward search, type 2 stops after the first eligible page it
                            // checks, even if that page has no room.
                            if(searchType == 2) {
                                return false;
                            }
                        }
                    }
                }

                return false;
            } else {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "findAvailableCell parameter is illegal. childCount=" + childCount + " formPage=" + startPage + " endPage=" + endPage);
                return false;
            }
        }
    }

    /**
     * Drag state is cleared only when the view actually had a stored provider entry.
     */
    public void removeWidgetProviderInfo(View cell) {
        if(this.widgetProviderInfos.containsKey(cell)) {
            this.widgetProviderInfos.remove(cell);
            this.clearDragState();
        }

    }

    public final void findDropCell(VirtualSystemDragObject dragObject, int x, int y, boolean ignoreDrag) {
        int[] dropCell = new int[2];
        this.targetLayout.findCellAt(dropCell, x, y);
        this.targetLayout.getScreenId();
        this.workspace.getCurrentScreen().getScreenId();
    }

    /**
     * Items are split into widgets and activity views. Items of any other type are logged and
     * ignored. The result is true for null or empty input, and also when neither list got an item,
     * such as a list of plain icons only.
     */
    public boolean replaceWidgetHost(List<ItemInfo> items) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost in workspace---start---");
        if(items != null && items.size() != 0) {
            ArrayList widgetInfos = new ArrayList();
            ArrayList activityViewInfos = new ArrayList();
            Iterator<ItemInfo> iterator = items.iterator();

            while(iterator.hasNext()) {
                ItemInfo itemInfo = iterator.next();
                if(itemInfo instanceof LauncherAppWidgetInfo) {
                    widgetInfos.add((LauncherAppWidgetInfo)itemInfo);
                } else if(itemInfo instanceof LauncherActivityViewInfo) {
                    activityViewInfos.add((LauncherActivityViewInfo)itemInfo);
                } else {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost happens invalid info:" + itemInfo);
                }
            }

            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost widgetInfos size:" + widgetInfos.size() + " activityViewInfos size:" + activityViewInfos.size());
            this.replaceWidgetHostsForWidgets(widgetInfos);
            this.replaceWidgetHostsForItems(activityViewInfos);
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost end: ");
            return widgetInfos.isEmpty() && activityViewInfos.isEmpty();
        } else {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost empty data, so return");
            return true;
        }
    }

    @Override
    public boolean hasScreen(long screenId) {
        // screenLayouts is keyed by screen id, not by page index.
        return this.screenLayouts.get(screenId) != null;
    }

    /**
     * Finds the view under the drag point and decides whether the drop can take its place. On
     * true, spans receives the target's spans and targetCell receives the target's origin cell. An
     * empty cell, the dragged view itself (when checkTarget is set) or an unsupported target gives
     * false.
     */
    public final boolean canSwapItem(CellLayout item, float[] dragOffset, int[] targetCell, int[] spans, VirtualSystemDragObject dragObject, boolean preferLarger, boolean checkTarget) {
        int[] loc = item.findCellForPoint((int)dragOffset[0], (int)dragOffset[1], 1, 1, targetCell);
        View v = item.getViewAtCell(loc[0], loc[1]);
        if(v == null) {
            return false;
        } else {
            if(checkTarget) {
                if(dragObject.isMultiItem) {
                    // The cursor is reset to 0 on both exits so later readers of the drag object
                    // start at the first item.
                    dragObject.currentIndex = 0;

                    while(dragObject.currentIndex < dragObject.getItemCount()) {
                        if(dragObject.getCurrentSource() == this.workspace && dragObject.getCurrentDragItem() != null && v == dragObject.getCurrentDragItem().getView()) {
                            dragObject.currentIndex = 0;
                            return false;
                        }

                        ++dragObject.currentIndex;
                    }

                    dragObject.currentIndex = 0;
                } else if(this.dragItem != null && v == this.dragItem.getView()) {
                    return false;
                }
            }

            ItemInfo targetInfo = null;
            if(v instanceof LauncherItemIcon) {
                ItemTouchHost iconPresenter = ((LauncherItemIcon)v).getPresenter();
                if(iconPresenter != null) {
                    targetInfo = iconPresenter.getInfo();
                }
            } else if(v instanceof LauncherAppWidgetHostView) {
                InfoProvider widgetPresenter = ((LauncherAppWidgetHostView)v).getPresenter();
                if(widgetPresenter != null) {
                    targetInfo = widgetPresenter.getInfo();
                }
            } else if(v instanceof LauncherActivityViewContainer) {
                InfoProvider containerPresenter = ((LauncherActivityViewContainer)v).getPresenter();
                if(containerPresenter != null) {
                    targetInfo = containerPresenter.getInfo();
                }
            }

            if(!this.isWidgetSupported(targetInfo)) {
                return false;
            } else {
                ItemInfo dragInfo = dragObject.getDragInfo();
                boolean isSmaller = false;
                // isSmaller is true when the target is narrower or shorter than the dragged item.
                // Dragging a 2x2 item over a 1x1 target sets it.
                if(targetInfo.getSpanX() < dragInfo.getSpanX() || targetInfo.getSpanY() < dragInfo.getSpanY()) {
                    isSmaller = true;
                }

                // With preferLarger set, only a target smaller in some span qualifies. Without it,
                // only a target at least as big in both spans qualifies.
                if(preferLarger && isSmaller || !preferLarger && !isSmaller) {
                    spans[0] = targetInfo.getSpanX();
                    spans[1] = targetInfo.getSpanY();
                    targetCell[0] = targetInfo.getCellX();
                    targetCell[1] = targetInfo.getCellY();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Springs every view that was shifted during this drag back to zero translation. The set
     * itself is kept, not emptied.
     */
    public void resetTranslatedViews() {
        Iterator<View> iterator = this.hiddenViews.iterator();

        while(iterator.hasNext()) {
            View view = iterator.next();
            FolderAnimations.animate(view).setStartValue(View.TRANSLATION_Y, 0f, 400.0F, 0.75F).setStartValue(View.TRANSLATION_X, 0f, 400.0F, 0.75F).updateValues();
        }

    }

    @Override
    public void resetLayout() {
        // A new empty screen is added only while the page count is below the limit. Folder
        // presenters use the folder limit.
        if(this.workspace.getChildCount() < LauncherEnvironment.getInstance().getMaxScreenCount(this instanceof FolderPagedPresenter)) {
            this.workspace.addEmptyScreen();
        }

    }

    /**
     * Moves views that mostly overlap the drag rect out of the way, in the direction the drag is
     * moving. Views that do not overlap are sprung back.
     */
    public final void shiftOverlappingViews(VirtualSystemDragObject dragObject, CellLayout cell, float offset) {
        ArrayMap<View, Rect> rectMap = cell.getCurrentScreenItemRectMap();
        Iterator<View> iterator = rectMap.keySet().iterator();

        while(true) {
            View cellView;
            Rect cellRect;
            VirtualSystemLauncher launcher;
            VirtualSystemDragLayer dragLayer;
            do {
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }

                    cellView = iterator.next();
                    cellRect = rectMap.get(cellView);
                    if(cellRect == null) {
                        // A view with no rect ends the whole pass, not just this view.
                        return;
                    }

                    launcher = VirtualSystemLauncher.getInstance();
                } while(launcher == null);

                dragLayer = launcher.getDragLayer();
            } while(dragLayer == null);

            if(!this.isMostlyOverlapping(cellRect, this.dragRect)) {
                this.resetViewTranslation(cellView);
            } else {
                float[] velocity = dragLayer.getVelocity();
                float[] realV = dragLayer.getVelocityRealXY();
                boolean swapX = velocity[0] > velocity[1];
                int direction;
                // The dominant axis has to be clear. Equal speeds, or speeds less than 50 apart,
                // end the whole pass instead of guessing a direction.
                if(velocity[0] == velocity[1]) {
                    return;
                }

                if(Math.abs(velocity[0] - velocity[1]) < 50.0F) {
                    return;
                }

                // The sign of the real velocity on the dominant axis picks the direction: negative
                // x gives 3, positive x gives 4, negative y gives 1 and positive y gives 2. A zero
                // value on that axis skips the view.
                if(swapX) {
                    if(realV[0] < 0.0F) {
                        direction = 3;
                    } else {
                        if(!(realV[0] > 0.0F)) {
                            continue;
                        }

                        direction = 4;
                    }
                } else if(realV[1] < 0.0F) {
                    direction = 1;
                } else {
                    if(!(realV[1] > 0.0F)) {
                        continue;
                    }

                    direction = 2;
                }

                this.animateViewInDirection(cellView, direction, dragObject, offset);
            }
        }
    }

    /**
     * Recording the view lets resetTranslatedViews spring it back again later.
     */
    public final void resetViewTranslation(View view) {
        if(view != null) {
            this.hiddenViews.add(view);
            FolderAnimations.animate(view).setStartValue(View.TRANSLATION_Y, 0f, 400.0F, 0.75F).setStartValue(View.TRANSLATION_X, 0f, 400.0F, 0.75F).updateValues();
        }
    }

    @Override
    public int getDefaultPage() {
        // In RTL with an extra page, the default page moves one step further when there is more
        // than one page. With 3 pages and the preview showing, the result is 2. With 1 page and no
        // preview, it is 0.
        if(this.workspace != null && ((VirtualSystemWorkspace)this.workspace).hasExtraPage() && Utilities2.getRtl()) {
            int childCount = this.workspace.getChildCount();
            boolean hasPreviewPage = this.isPreviewShowing();
            return childCount > 1?(hasPreviewPage?2:1):(hasPreviewPage?1:0);
        } else {
            return this.isPreviewShowing()?1:0;
        }
    }

    @Override
    public int getIdAsContainerId() {
        // bindScreens compares screen containers against this same value.
        return -100;
    }

    @Override
    public boolean getIsAddForPreviewDrag() {
        return this.hasPendingDrop;
    }

    @Override
    public int getPendingAddWidgetId() {
        return this.pendingAddWidgetId;
    }

    @Override
    public WorkspaceState getState() {
        return this.state;
    }

    @Override
    public float getStateScale() {
        // NORMAL and any unlisted state use 1. MENU_WORKSPACE uses the grid-based preview scale.
        // LAYOUT_SWITCH uses the shared static scale.
        return this.state == WorkspaceState.NORMAL?1.0F:(this.state == WorkspaceState.MENU_WORKSPACE?this.getPreviewScale():(this.state == WorkspaceState.LAYOUT_SWITCH?layoutSwitchScale:1.0F));
    }

    @Override
    public float getStateTranslationY() {
        // Only MENU_WORKSPACE is shifted down. The shift is the default ratio times the launcher
        // height, or times the screen height when the launcher has no height yet.
        if(this.state == WorkspaceState.NORMAL) {
            return 0.0F;
        } else if(this.state == WorkspaceState.MENU_WORKSPACE) {
            float mDefaultRatio;
            int height;
            if(VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().hasLauncherHeight()) {
                mDefaultRatio = LayoutMetrics.getDefaultRatio();
                height = VirtualSystemLauncher.getInstance().getLauncherHeight();
                return mDefaultRatio * (float)height;
            } else {
                mDefaultRatio = LayoutMetrics.getDefaultRatio();
                height = LauncherEnvironment.getInstance().getScreenHeight();
                return mDefaultRatio * (float)height;
            }
        } else {
            WorkspaceState normalState = WorkspaceState.NORMAL;
            return 0.0F;
        }
    }

    @Override
    public void onDragEnter(VirtualSystemDragObject dragObject) {
        AppLogger.debug("Launcher.Drag", "onDragEnter--Workspace--:" + this);
        // Folder-drop flags from a previous hover must not carry into this drag.
        this.createUserFolderOnDrop = false;
        this.addToExistingFolderOnDrop = false;
        this.setCurrentMode(0);
        AppLogger.debug("Launcher.Drag", "  lastDropTarget:" + dragObject.getDragListener());
        this.currentLayout = null;
        this.dragItem = dragObject.getCurrentDragItem();
        this.dragPosition = dragObject.computeDragCenter(this.dragPosition);
        CellLayout dropLayout = this.findDropLayout(dragObject, this.dragPosition[0], this.dragPosition[1]);
        // The target layout is swapped only when the drop layout really changed. This avoids
        // resetting overlap state on every enter.
        if(dropLayout != this.targetLayout) {
            this.setDragTargetLayout(dropLayout, dragObject);
            this.setOverlapLayout(dropLayout);
        }

    }

    @Override
    public void bindScreens(ItemList<ScreenInfo> orderedScreenIds) {
        if(orderedScreenIds != null && orderedScreenIds.size() != 0) {
            // Screens are bound in ascending rank order.
            orderedScreenIds.sort(new Comparator<ScreenInfo>() {
                @Override
                public int compare(ScreenInfo lhs, ScreenInfo rhs) {
                    return lhs.getRank() - rhs.getRank();
                }
            });
            ((VirtualSystemWorkspace)this.workspace).removeAllViewsInLayout();
            this.screenLayouts.clear();

            for(int i = 0; i < orderedScreenIds.size(); ++i) {
                ScreenInfo screen = orderedScreenIds.get(i);
                // The main workspace presenter binds only screens whose container is -100 (its own
                // container id) or -999. Other presenters bind every screen.
                if(this != VirtualSystemLauncher.getInstance().getWorkspacePresenter() || screen.getContainer() == -100L || screen.getContainer() == -999L) {
                    this.addNewWorkspaceScreen(screen);
                }
            }
        } else {
            AppLogger.error("PrivacyLauncher.WorkspacePresenter", "bindScreens:screens is empty, bind no screen:" + this);
        }
    }

    public void onWorkspaceReady() {
    }

    public final void resetDragState2() {
        this.isDragPending = false;
        this.dragStartX = 0;
        this.dragStartY = 0;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public final CellLayout getScreenLayoutOf(InfoProvider provider) {
        // Returns null when the provider or its info is null, so callers have to check the result.
        return provider != null && provider.getInfo() != null?this.getScreenLayout(provider.getInfo().getLocation().getScreen()):null;
    }

    public final void animateViewInDirection(View view, int direction, VirtualSystemDragObject dragObject, float animDistance) {
        // The dragged item itself is never shifted, whether it is a widget or an icon.
        if(view instanceof LauncherAppWidgetHostView) {
            ItemInfo widgetInfo = ((LauncherAppWidgetHostView)view).getPresenter().getInfoProvider().getInfo();
            if(dragObject.getCurrentDragItem().getInfo().equals(widgetInfo)) {
                return;
            }
        }

        if(view instanceof LauncherItemIcon) {
            ItemTouchHost iconPresenter = ((LauncherItemIcon)view).getPresenter();
            if(dragObject.getCurrentDragItem().getInfo().equals(iconPresenter.getInfo())) {
                return;
            }
        }

        // 1 and 2 move the view up and down, 3 and 4 move it left and right
        switch(direction) {
            case 1:
                // The view is recorded so the shift can be reset later by resetTranslatedViews.
                this.dragView = view;
                this.hiddenViews.add(view);
                FolderAnimations.animate(view).setMinValueForProperty(View.TRANSLATION_Y, view.getTranslationY()).setStartValue(View.TRANSLATION_Y, -animDistance, 400.0F, 0.75F).updateValues();
                break;
            case 2:
                this.dragView = view;
                this.hiddenViews.add(view);
                FolderAnimations.animate(view).setMinValueForProperty(View.TRANSLATION_Y, view.getTranslationY()).setStartValue(View.TRANSLATION_Y, animDistance, 400.0F, 0.75F).updateValues();
                break;
            case 3:
                this.dragView = view;
                this.hiddenViews.add(view);
                FolderAnimations.animate(view).setMinValueForProperty(View.TRANSLATION_X, view.getTranslationX()).setStartValue(View.TRANSLATION_X, -animDistance, 400.0F, 0.75F).updateValues();
                break;
            case 4:
                this.dragView = view;
                this.hiddenViews.add(view);
                FolderAnimations.animate(view).setMinValueForProperty(View.TRANSLATION_X, view.getTranslationX()).setStartValue(View.TRANSLATION_X, animDistance, 400.0F, 0.75F).updateValues();
        }

    }

    @Override
    public float getPreviewScale() {
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        int cellX = env.getLayoutCellX();
        int cellY = env.getLayoutCellY();
        // A 4x7 grid uses 0.85, a 5x9 grid uses 0.82, and every other grid uses 0.8.
        return cellX == 4 && cellY == 7?0.85F:(cellX == 5 && cellY == 9?0.82F:0.8F);
    }
}
