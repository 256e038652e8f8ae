package app.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.SystemClock;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewParent;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.chain.ResponsibilityItem;
import app.drag.DragController;
import app.drag.DragView;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.folder.FolderAnimations;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.VirtualSystemIconFactory;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.log2.AppLogger;
import app.report.VCodeDataReporter;
import app.talkback.TalkbackStateManager;
import items.ItemBase;
import presenter.ActivityViewContainerPresenter;

import java.util.ArrayList;
import java.util.HashSet;

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {
    /**
     * The control points (0.33, 0) and (0.67, 1) give a symmetric ease-in-out curve.
     */
    public static final PathInterpolator DRAG_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public CellLayout currentLayout;
    public CellLayout targetLayout;
    public CellLayout previousDragLayout;
    public View dragView;
    public boolean animateDrop = true;
    public boolean mAnimateMove = true;
    public boolean mNeedRefreshPage = false;
    public int commitExtraEmptyScreen = 0;
    public float lastDragX = 0.0F;
    public float lastDragY = 0.0F;
    public int currentScreenIndex = 0;
    public int cellCountX2 = 0;
    public int acceptsDrop = 0;
    public int mCurrentPage = 0;
    public boolean mIsLockWorkspace = false;
    public WorkspaceState state = WorkspaceState.NORMAL;
    public boolean isDragging3 = false;
    public boolean isDragging = false;
    public int currentPageIndex = 0;
    public boolean dragInProgress = false;
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    public InfoProvider dragItem = null;
    public float[] dragPosition = new float[2];
    public int[] cellXY = new int[2];
    public int dragOverPageIndex = -1;
    public int lastReorderX = -1;
    public int lastReorderY = -1;
    public int[] mTargetCell = new int[2];
    public int[] mCellOffset = new int[2];
    public IdleTimer flingAnimator = new IdleTimer();
    public boolean mCreateUserFolderOnDrop = false;
    public boolean mAddToExistingFolderOnDrop = false;
    public boolean isDropAnimating;
    public final float dragScaleFactor;
    public boolean cycleScrollEnable;
    public int dragMode;
    public Runnable delayedDragRunnable;
    public boolean isDragPending;
    public int mDragStartX;
    public int mDragStartY;
    public boolean isReordering;
    public LongSparseArray<Long> lastScreenIds;
    public final int cellHeightPx;
    public final int cellHeight;
    public HashSet<View> hiddenViews;
    public int[] tmpCellPosition;
    public int cellSpanX;
    public int cellSpanY;
    public long lastDropTime;
    public long lastScrollTime;
    public int scrollDirection;
    public Context context;
    public WorkspaceScreen workspace;
    public DragController dragController;
    public final int touchSlop;

    public enum WorkspaceState {
        NORMAL, MENU_WORKSPACE, LAYOUT_SWITCH;

        WorkspaceState() {

        }

        /**
         * A new array is returned on each call, so callers may modify it.
         */
        public static WorkspaceState[] allStates() {
            return new WorkspaceState[]{
                    NORMAL, MENU_WORKSPACE, LAYOUT_SWITCH,
            };
        }

    }

    public void onMultiDragDropSuccess(VirtualSystemDragObject dragObject, CellLayout cellLayout, int number) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multiDragDropSuccess");
        int itemCount = dragObject.getItemCount();
        long workspaceId = this.getIdAsContainerId();
        long cellLayoutId = cellLayout.getScreenId();
        int oldViewIndex = getPageIndexForScreen(cellLayoutId);
        ArrayList<CellLayout> cellLayouts = new ArrayList<CellLayout>();
        // 添加CellLayout到cellLayouts列表中，并去重。
        for (int index = 0; index < dragObject.getItemCount(); index++) {
            CellLayout layout = this.getScreenLayoutOf(dragObject.getDragItems()[index]);
            if (layout != null && !cellLayouts.contains(layout)) {
                cellLayouts.add(layout);
            }
        }
        // 最后一项放置完成后执行的回调
        Runnable onComplete = new Runnable() {
            @Override
            public void run() {

                WorkspacePresenter.setIndicatorShown(WorkspacePresenter.this, false);
                WorkspacePresenter.getWorkspaceView(WorkspacePresenter.this).setWidgetsVisible(false);

            }
        };

        // 重置投放项索引
        dragObject.currentIndex = 0;

        // 计算成功数值
        int succeccNum = 0;
        // 遍历所有的项
        for (dragObject.currentIndex = 0; dragObject.currentIndex < itemCount; dragObject.currentIndex++) {
            ItemInfo itemInfo = dragObject.getDragInfo();
            if (itemInfo != null) {
                int newSpanX = itemInfo.getSpanX();
                int newSpanY = itemInfo.getSpanY();
                int itemViewType = itemInfo.getType();
                if (itemViewType == 50 || itemViewType == 20 || itemViewType == 21) {
                    ResizeWidgetSpan resizeWidgetSpan = new ResizeWidgetSpan(itemInfo.getMinSpanX(), itemInfo.getMinSpanY(), itemInfo.getSpanX(), itemInfo.getSpanY());
                    // Span types 50, 20 and 21 go through the resize rules. The expected span
                    // replaces the stored span only when the rules report success.
                    if (resizeWidgetSpan.applyResizeRules(false, true).getResult()) {
                        newSpanX = resizeWidgetSpan.getExpectSpanX();
                        newSpanY = resizeWidgetSpan.getExpectSpanY();
                    }
                }

                ItemLocation location = itemInfo.getLocation();
                int[] newCell = new int[2];
                // 寻找可用的单元格
                AppLogger.debug("Launcher.Drag", "title:" + itemInfo.getTitle() + " mCurrentIndex:" + dragObject.currentIndex + " success:" + succeccNum);
                boolean findRet = false;
                // The first `number` items take the cells already chosen by index. Later items
                // search for a vacant area that fits their possibly resized span.
                if (dragObject.currentIndex < number) {
                    findRet = cellLayout.hasCellAt(dragObject.currentIndex, newCell);
                } else {
                    findRet = cellLayout.isVacantInDirection(dragObject.currentIndex, newCell, newSpanX, newSpanY);
                }
                AppLogger.debug("Launcher.Drag", "find:" + findRet + " newCell(" + newCell[0] + "," + newCell[1] + ")");
                View iconView = null;
                if (findRet) {
                    //来源为本工作区的项
                    if (dragObject.getCurrentSource() == workspace) {
                        View currentDragView = dragObject.getCurrentDragItem().getView();
                        CellLayout parentLayout = this.getScreenLayoutOf(dragObject.getCurrentDragItem());
                        if (parentLayout != null) {
                            parentLayout.removeView(currentDragView);
                        }
                        //移动到workspace

                        workspace.acceptDrop(currentDragView, workspaceId, cellLayoutId, newCell[0], newCell[1], newSpanX, newSpanY, false);
                        AppLogger.debug("Launcher.Drag", "item find cell:" + currentDragView + " lp:" + (currentDragView == null ? null : currentDragView.getLayoutParams()));
                        if (currentDragView != null && currentDragView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) currentDragView.getLayoutParams();
                            lp.setCellX(newCell[0]);
                            lp.setCellY(newCell[1]);
                            // The temporary cell is set equal to the final cell. Otherwise
                            // canAddToFolderIcon and canCreateUserFolder would treat this view as
                            // displaced by a reorder.
                            lp.setTmpCellX(newCell[0]);
                            lp.setTmpCellY(newCell[1]);
                            lp.setCellHSpan(newSpanX);
                            lp.setCellVSpan(newSpanY);
                            lp.isLockedToGrid = true;
                        }
                        iconView = currentDragView;
                    }


                    ItemLocation newItemLocation = location.clone();
                    newItemLocation.setContainer(workspaceId);
                    newItemLocation.setScreen(cellLayoutId);
                    newItemLocation.setCellX(newCell[0]);
                    newItemLocation.setCellY(newCell[1]);
                    newItemLocation.setSpanX(newSpanX);
                    newItemLocation.setSpanY(newSpanY);
                    itemInfo.updateLocation(context, newItemLocation);
                    AppLogger.debug("Launcher.Drag", "onDropMultiDrag add dragsource(workspace) item to screen.");
                    //来自其他来源的项，新建图标后添加到workspace
                    if (dragObject.getCurrentSource() != workspace) {
                        View view = null;
                        // For a VirtualSystemWorkspace source a new icon is still created. The
                        // original view is taken only so it can be detached from its old
                        // CellLayout after the new icon exists.
                        if (dragObject.getCurrentSource() instanceof VirtualSystemWorkspace) {
                            view = dragObject.getCurrentDragItem().getView();
                        }
                        iconView = VirtualSystemIconFactory.createIconView(itemInfo, true);
                        if (iconView instanceof LauncherActivityViewContainer) {
                            LauncherActivityViewParent activityView = ((LauncherActivityViewContainer) iconView).getLauncherActivityViewParent();
                            if (activityView != null) {
                                activityView.setAlpha(1.0f);
                                activityView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (itemInfo.getOwner() instanceof ActivityViewContainerPresenter) {
                            ((LauncherActivityViewContainer) ((ActivityViewContainerPresenter) itemInfo.getOwner()).getView()).getLauncherActivityView().refresh();
                        }
                        if (view != null) {
                            CellLayout parentCellLayout = Utilities2.findParentOfType(view, CellLayout.class);
                            if (parentCellLayout != null) {
                                parentCellLayout.removeView(view);
                            }
                        }

                        workspace.acceptDrop(iconView, workspaceId, cellLayoutId, newCell[0], newCell[1], newSpanX, newSpanY, false);
                        // The item is written to the database only when the drag options ask for
                        // it to persist.
                        if (dragObject.getDragOptions() != null && dragObject.getDragOptions().persistItem) {
                            itemInfo.addToDatabase(context);
                        }
                    }
                    // 请求重新布局
                    if (iconView != null) {
                        iconView.requestLayout();
                    }
                    cellLayout.markCellOccupied(iconView);
                    cellLayout.clearDragReservation(iconView);
                    cellLayout.clearTempReservation(iconView);
                    cellLayout.updateItem(iconView);
                    dragObject.scrollOffset++;
                    // If the drop screen has no page index, duration -1 is passed instead of 300.
                    int duration = oldViewIndex < 0 ? -1 : 300;
                    dragObject.getCurrentDragView().showShortcut(true, duration);
                    if (dragObject.currentIndex == 0) {
                        dragObject.getCurrentDragView().showMenuAnim(true);
                    }
                    if (itemInfo.getOwner() instanceof VirtualSystemIconPresenter) {
                        ((VirtualSystemIconPresenter) itemInfo.getOwner()).clearSelection();
                    }
                    // 执行视图动画到新位置，最后一项附带完成回调
                    animateViewIntoPosition(dragObject.getCurrentDragView(), iconView, duration,
                            dragObject.currentIndex == itemCount - 1 ? onComplete : null);


                    // 标记拖拽视图的父布局为已放置
                    ViewParent viewParent = Utilities2.getGrandparent(iconView);
                    // An item counts as placed only if its grandparent is a CellLayout.
                    if (!(viewParent instanceof CellLayout)) {
                        AppLogger.error("Launcher.Drag", "onDropMultiDrag but drag view parent is null for the end.");
                    } else {
                        CellLayout dropParent = (CellLayout) viewParent;
                        if (dropParent != null) {
                            dropParent.markDropped(iconView);
                        }
                        // 增加成功计数
                        succeccNum++;
                    }
                } else {
                    succeccNum++;
                }
            }
        }
        if (LauncherEnvironment.getInstance().isHomeDrawerMode()) {
            for (CellLayout layout : cellLayouts) {
                ((VirtualCellLayoutPresenter) layout.getPresenter()).arrangeItemsDefault();
            }
        }

    }

    /**
     * A null dropCell skips the coordinate check and falls through to false.
     */
    public boolean canAddToFolderIcon(VirtualSystemDragObject dragObject, View dropCell) {
        if (dropCell != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dropCell.getLayoutParams();
            // A view whose temporary cell differs from its real cell has been pushed aside by a
            // reorder, so it cannot take items.
            if (lp.isUseTmpCoords()) {
                if (lp.getTmpCellX() != lp.getCellX() || lp.getTmpCellY() != lp.getCellY()) {
                    AppLogger.debug("Launcher.Drag", "willAddToExistingUserFolder return false.");
                    return false;
                }
            }
        }

        // 如果视图是文件夹，且接受拖放，则返回true
        if (dropCell instanceof FolderIcon) {
            if (((FolderIcon) dropCell).acceptDrop(dragObject.getDragItems())) {
                return true;
            }
            AppLogger.debug("Launcher.Drag", "FolderIcon acceptdrop return false.");
        }
        return false;
    }

    @Override
    public boolean canDrop(VirtualSystemDragObject dragObject) {
        int[] pos;
        if (dragObject == null) {
            return false;
        }
        CellLayout dropLayout = currentLayout;
        if (dropLayout == null) {
            AppLogger.error("Launcher.Drag", "mDropToLayout is null, can not accept drop");
            return false;
        }
        AppLogger.debug("Launcher.Drag", "acceptDrop getDragTarget: " + dragObject.getCurrentSource());
        // 多项拖放，或当前源不是虚拟系统工作区时才需要检查
        if (dragObject.isMultiItem || !(dragObject.getCurrentSource() instanceof VirtualSystemWorkspace)) {

            dragPosition = dragObject.computeDragCenter(dragPosition);// 计算拖拽中心位置
            transformPoint(dropLayout, dragPosition, null);//坐标转换，将拖拽坐标转换到目标CellLayout的坐标

            // 获取拖拽项的信息
            ItemInfo itemInfo = dragObject.getDragInfo();
            int spanX, spanY;
            if (itemInfo != null) {
                spanX = itemInfo.getLocation().getSpanX(); // 获取水平方向的跨度
                spanY = itemInfo.getLocation().getSpanY(); // 获取垂直方向的跨度
            } else {

                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "dragInfo is null!");
                spanX = 1;
                spanY = 1;
            }

            // Minimum spans equal the full span except for app widgets, which use their stored
            // minimums.
            int inMinSpanX = spanX;
            int inMinSpanY = spanY;
            // 如果拖拽项是LauncherAppWidgetInfo，需要考虑最小跨度
            if (itemInfo instanceof LauncherAppWidgetInfo) {
                inMinSpanX = itemInfo.getLocation().getMinSpanX();
                inMinSpanY = itemInfo.getLocation().getMinSpanY();
            }

            // 计算目标单元格
            mTargetCell = dropLayout.findNearestArea((int) dragPosition[0], (int) dragPosition[1],
                    inMinSpanX, inMinSpanY, spanX, spanY, false, mTargetCell, null);

            AppLogger.debug("Launcher.Drag", "first mTargetCell[0]:" + mTargetCell[0] + ",mTargetCell[1]:" + mTargetCell[1]);


            AppLogger.debug("Launcher.Drag", "mCreateUserFolderOnDrop = " + mCreateUserFolderOnDrop);
            if (dragObject.isMultiItem) {
                // A multi-item drag whose center lies outside the page reverts any temporary
                // reorder before rejecting.
                if (!isPointInsidePage(dropLayout, dragPosition)) {
                    // 如果点不在页面内，则返回原始位置
                    dropLayout.revertTempState();
                    AppLogger.debugTagged("PrivacyLauncher.WorkspacePresenter", LauncherComponents.LOG_MODULE, "acceptDrop: outside the page, return to original position");
                    return false;
                }
            }
            // 处理用户文件夹的创建和添加到已有文件夹的逻辑
            if (isLocked() && mCreateUserFolderOnDrop) {
                // The folder checks look up the view at cellXY, which onDragExit sets only when
                // tryPlaceDraggedItem succeeds. mTargetCell is not used here.
                View v = dropLayout.getChildAt(cellXY[0], cellXY[1]);
                if (canCreateUserFolder(dragObject.getDragInfo(), v, true, dragObject, true)) {
                    return true;
                }
            }

            AppLogger.debug("Launcher.Drag", "mAddToExistingFolderOnDrop = " + mAddToExistingFolderOnDrop);
            // 尝试添加到已有文件夹
            if (isLocked() && mAddToExistingFolderOnDrop) {
                View v = dropLayout.getChildAt(cellXY[0], cellXY[1]);
                if (canAddToFolderIcon(dragObject, v)) {
                    return true;
                }
            }

            pos = new int[2];
            // 再次计算目标单元格
            dropLayout.performReorder((int) dragPosition[0], (int) dragPosition[1], inMinSpanX, inMinSpanY, spanX, spanY, null, mTargetCell, pos, 4);
            AppLogger.debug("Launcher.Drag", "second mTargetCell[0]:" + mTargetCell[0] + ",mTargetCell[1]:" + mTargetCell[1]);

            // 检查目标单元格是否有效
            boolean cell = mTargetCell[0] >= 0 && mTargetCell[1] >= 0;

            int itemCount = dragObject.getItemCount();
            int canReceiveNum = dropLayout.getVacantCellCount();
            AppLogger.debug("Launcher.Drag", "isMultiDrag: " + dragObject.isMultiItem + ", dragItemCount=" + itemCount + ", availableCount=" + canReceiveNum);
            // A multi-item drop is rejected when there are more items than vacant cells. Only that
            // case enables cycleScrollEnable, so a page with more room can be scrolled to.
            if (!cell || dragObject.isMultiItem && itemCount > canReceiveNum) {

                if (dragObject.isValidDropTarget()) {
                    dragObject.setAcceptingDrops(false);
                }

                if (dragObject.isMultiItem && itemCount > canReceiveNum) {
                    cycleScrollEnable = true;
                }

                return false;
            }

        }
        return true;
    }

    /**
     * 检查当前拖拽是否已经减慢速度，适合放下操作。
     *
     * @return 如果拖拽速度低于预设阈值，则返回true；否则返回false。
     */
    public final boolean isFlingSlow() {
        // 获取当前的拖拽速度
        float[] speed = VirtualSystemLauncher.getInstance().getDragController().getVelocity();

        // 计算拖拽速度的水平和垂直分量的绝对值
        speed[0] = Math.abs(speed[0]); // 水平速度
        // This takes absolute values in the array returned by getVelocity, overwriting its
        // entries.
        speed[1] = Math.abs(speed[1]); // 垂直速度
        // 计算拖拽速度的矢量大小
        int velocity = (int) Math.hypot(
                speed[0],
                speed[1]);

        // mDragStartY holds the latest speed. mDragStartX holds the highest speed seen, capped at
        // 500. These two fields carry the fling state between calls.
        mDragStartY = velocity;
        // 记录到目前为止的最大速度
        int maxDragStartY = Math.max(mDragStartX, mDragStartY);
        // 最大速度不超过500
        mDragStartX = Math.min(500, maxDragStartY);

        // 已处于慢速状态时使用固定阈值
        if (isDragPending) {
            // Once the drag is pending, the peak is pinned to 100 and the looser limit of 150 is
            // used. This keeps the drag pending until the item clearly speeds up again.
            mDragStartX = 100;
            return mDragStartY < 150;
        }


        // 根据最大速度按比例计算速度阈值
        int speedLimitLeftTS = (int) ((mDragStartX - 100) / 400.0F * 50.0F) + 20;

        // 判断当前速度是否低于阈值，如果是，则认为拖拽已经减慢
        return mDragStartY < speedLimitLeftTS;
    }

    /**
     * Only the current screen is arranged, and only if its presenter is a
     * VirtualCellLayoutPresenter that allows it. The preview request is sent only after an actual
     * arrangement.
     */
    public final void notifyArrangeItem() {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "notifyArrangeItem: ");
        CellLayout cellLayout = workspace.getCurrentScreen();
        if (cellLayout != null) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "getCurrentScreen: " + cellLayout.getScreenId());
            if (cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
                boolean ret = ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).canReArrangeItems();
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "canArrange: " + ret);
                if (ret) {
                    ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).arrangeItemsNow();
                    ItemBase itemBase = new ItemBase(26, ItemBase.ItemType.WORKSPACEPREVIEW);
                    ResponsibilityChainManager.getInstance().sendRequest(itemBase);
                }
            }
        }
    }

    public boolean canCreateUserFolder(ItemInfo dragInfo, View dropOverView, boolean lastState,
                                       VirtualSystemDragObject dragObject, boolean snapToGrid) {
        if (dropOverView == null) {
            return false;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dropOverView.getLayoutParams();
        // Same displaced-view rule as in canAddToFolderIcon.
        if (lp.isUseTmpCoords()) {
            if (lp.getTmpCellX() != lp.getCellX() || lp.getTmpCellY() != lp.getCellY()) {
                AppLogger.debug("Launcher.Drag", "willCreateUserFolder isUseTmpCoords :" + lp);
                return false;
            }
        }

        boolean curShadowOrAnimation = false;
        if (snapToGrid) {
            // 处理多项拖拽
            if (dragObject.isMultiItem) {
                // This loop moves the shared dragObject.currentIndex cursor, so it is reset to 0
                // afterwards for later readers.
                for (dragObject.currentIndex = 0; dragObject.currentIndex < dragObject.getItemCount(); dragObject.currentIndex++) {
                    if (dragObject.getCurrentSource() == workspace
                            && dragObject.getCurrentDragItem() != null
                            && dropOverView == dragObject.getCurrentDragItem().getView()) {
                        // Dropping onto one of the dragged workspace views would target the item
                        // itself, so no folder is made.
                        curShadowOrAnimation = true;
                        break;
                    }
                }
                dragObject.currentIndex = 0;
            } else {

                curShadowOrAnimation = dragItem != null && dropOverView == dragItem.getView();
            }
        }

        // When lastState is true, a folder may be created only if mCreateUserFolderOnDrop is
        // already set.
        if (curShadowOrAnimation || (lastState && !mCreateUserFolderOnDrop)) {
            return false;
        }

        boolean noAnim = !(dropOverView instanceof FolderIcon);
        if (dragInfo == null) {
            return false;
        }

        boolean fromFolder = (dragInfo.getAttributes().getItemType() == 30
                || dragInfo.getAttributes().getItemType() == 31
                || dragInfo.getAttributes().getItemType() == 32
                || dragInfo.getAttributes().getItemType() == 40
                || dragInfo.getAttributes().getItemType() == 41
                || dragInfo.getAttributes().getItemType() == 42
                || dragInfo.getAttributes().getItemType() == 20
                || dragInfo.getAttributes().getItemType() == 50
                || dragInfo.getAttributes().getItemType() == 36);
        // The target must not already be a FolderIcon, and the dragged item must have one of the
        // listed types.
        if (noAnim && fromFolder) {
            return true;
        }
        return false;
    }

    @Override
    public void onDragExit(VirtualSystemDragObject dragObject) {
        if (!isLauncherDraggable()) {
            AppLogger.debug("Launcher.Drag", "workspace in switching state or is in scroll area");
            return;
        }

        if (dragObject == null) {
            AppLogger.error("Launcher.Drag", "DragObject is null");
            return;
        }

        ItemInfo item = dragObject.getDragInfo();
        InfoProvider dragTarget = dragObject.getCurrentDragItem();

        if (item == null) {
            AppLogger.error("Launcher.Drag", "item is null");
            return;
        }

        ItemLocation location = item.getLocation();

        // A negative span is treated as corrupt state and aborts with an exception instead of
        // being placed.
        if (location.getSpanX() < 0 || location.getSpanY() < 0) {
            throw new RuntimeException("Improper spans found");
        }

        dragPosition = dragObject.computeDragCenter(dragPosition);
        refreshDragState(dragObject);
        updateIndicatorOnDrag(dragObject);
        // dragTarget is dereferenced without a null check, so a current drag item is required at
        // this point.
        View dragItemView = dragTarget.getView();
        CellLayout dragTargetLayout = findDropLayout(dragObject, dragPosition[0], dragPosition[1]);//判断被拖拽的项放置在哪个CellLayout

        //拖拽项改变目标dragCellLayout
        if (dragTargetLayout != targetLayout) {
            setDragTargetLayout(dragTargetLayout, dragObject);
            setOverlapLayout(dragTargetLayout);
            dragController.onDropTargetChanged(targetLayout);
            VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onIconStateChanged(item, 1);
        }

        // 可调整大小的Widget按其实际跨度计算
        boolean independentResize = dragObject.getDragInfo() instanceof LauncherAppWidgetInfo
                && ((LauncherAppWidgetInfo) dragObject.getDragInfo()).getHostView() != null
                && ((LauncherAppWidgetInfo) dragObject.getDragInfo()).getHostView()
                .getLauncherAppWidgetView() != null
                && ((LauncherAppWidgetInfo) dragObject.getDragInfo()).getHostView()
                .getLauncherAppWidgetView().getAppWidgetInfo() != null
                && ((LauncherAppWidgetInfo) dragObject.getDragInfo()).getHostView()
                .getLauncherAppWidgetView().getAppWidgetInfo().resizeMode != AppWidgetProviderInfo.RESIZE_NONE;

        if (targetLayout != null) {
            // 将拖拽点坐标转换到目标CellLayout的坐标
            transformPoint(targetLayout, dragPosition, null);

            // 获取拖拽项的宽度和高度
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();

            // 如果拖拽项有最小跨度，则使用最小跨度
            int minSpanX = location.getSpanX();
            int minSpanY = location.getSpanY();
            // Minimum spans are used only when both are positive. Otherwise the full span serves
            // as the minimum.
            if (location.getMinSpanX() > 0 && location.getMinSpanY() > 0) {
                minSpanX = location.getMinSpanX();
                minSpanY = location.getMinSpanY();
            }
            // 如果是独立调整大小，则使用拖拽项实际大小
            if (independentResize) {
                minSpanX = spanX;
                minSpanY = spanY;
            }
            // 计算拖拽项在CellLayout中的目标单元格
            mTargetCell = targetLayout.findNearestArea((int) dragPosition[0], (int) dragPosition[1],
                    minSpanX, minSpanY, spanX, spanY, false, mTargetCell, null);
            boolean result = targetLayout.isNearestDropLocationOccupied((int) dragPosition[0], (int) dragPosition[1],
                    minSpanX,
                    minSpanY,
                    dragObject.getDragViewList(), mTargetCell);


            if (dragTargetLayout != null) {
                // 更新拖拽矩形
                updateDragRect(dragObject, dragTargetLayout, spanX, spanY);
            }
            // If the nearest location is free, it is highlighted directly. If it is occupied,
            // findDropCell searches for another cell.
            if (!result) {
                // 显示放置位置
                targetLayout.visualizeDropLocation(dragItemView,
                        dragObject.getDragImageHelper(),
                        mTargetCell[0],
                        mTargetCell[1],
                        minSpanX,
                        minSpanY,
                        false,
                        dragObject);

                // 判断是否处于Talkback模式
                long nowMills = SystemClock.elapsedRealtime();
                if (TalkbackStateManager.getInstance().isAccessibilityActive()) {
                    // With accessibility active, target cell changes are recorded at most once
                    // every 2000 ms. cellSpanX and cellSpanY keep the last recorded cell.
                    if (Math.abs(nowMills - lastDropTime) > 2000) {
                        if (mTargetCell[0] != cellSpanX || mTargetCell[1] != cellSpanY) {
                            if (mTargetCell[0] >= 0 && mTargetCell[1] >= 0) {
                                cellSpanX = mTargetCell[0];
                                cellSpanY = mTargetCell[1];
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "onDrage MOVE");
                            }
                        }
                        lastDropTime = nowMills;
                    }
                }

                // 重置循环滚动标记
                cycleScrollEnable = false;
                // 更新边缘滚动
                updateEdgeScroll(dragObject, false, "onDragOver");
            } else {
                // 查找落点单元格
                findDropCell(dragObject, minSpanX, minSpanY, false);
            }
            // Reordering is considered only when the drag has slowed down or dragMode is 1 or 2.
            // Otherwise any pending reorder timer is reset.
            if (isFlingSlow() || dragMode == 1 || dragMode == 2) {

                isDragPending = true;
                boolean usingTmpCoords = false;
                if (isLocked() && tryPlaceDraggedItem(targetLayout, mTargetCell, mCellOffset, dragObject)) {
                    // cellXY is copied here and read later by canDrop for its folder lookup.
                    cellXY[0] = mTargetCell[0];
                    cellXY[1] = mTargetCell[1];
                    usingTmpCoords = true;
                    resetViewTranslation(dragView);

                }

                if (!usingTmpCoords) {
                    setCurrentMode(0);
                }


                // 设置新的目标cell
                int nextTargetCellX = mTargetCell[0];
                int nextTargetCellY = mTargetCell[1];
                if (dragObject.getCurrentDragItem().getView() instanceof MorphItemIcon) {
                    // MorphItemIcon views reorder with their full span as the minimum.
                    minSpanX = spanX;
                    minSpanY = spanY;
                }
                // A reorder is scheduled 300 ms later only in modes 0 and 3, only when no timer is
                // already running, and only when the target differs from the last reorder.
                // lastReorderX and lastReorderY start at -1, so the first valid cell always
                // qualifies.
                if ((dragMode == 0 || dragMode == 3) && !flingAnimator.isActive() &&
                        (lastReorderX != nextTargetCellX || lastReorderY != nextTargetCellY)) {
                    // 如果目标cell发生变化，则延迟执行重新排列逻辑
                    ReorderAlarmListener alarmListener = new ReorderAlarmListener(
                            dragPosition,
                            minSpanX,
                            minSpanY,
                            spanX,
                            spanY,
                            dragObject,
                            dragItemView);
                    flingAnimator.setListener(alarmListener);
                    flingAnimator.postAfter(300L);
                }
            } else {
                isDragPending = false;
                flingAnimator.reset();
                setCurrentMode(0);
            }

            // Modes 1 and 2, or a free target location, drop any temporary reorder layout.
            if (dragMode == 1 || dragMode == 2 || !result) {
                if (targetLayout != null) {
                    targetLayout.revertTempState();
                }
            }
        }
    }


    public void releaseCachedViews() {
        // Each hidden view is reset before the set is cleared, so no view is left hidden and
        // untracked.
        for (View v : hiddenViews) {
            FolderAnimations.resetView(v);
        }
        hiddenViews.clear();
    }

    @Override
    public boolean isOverviewMode() {
        // The menu state counts as overview only while isDragging3 is false.
        return state == WorkspaceState.MENU_WORKSPACE && !isDragging3;
    }

    public final int getTargetPageCount() {
        // Two pages are targeted while the preview is showing, otherwise one.
        return isPreviewShowing() ? 2 : 1;

    }

    @Override
    public void scrollToPage(int first, int second) {
        // No scrolling happens here. Only the pair (5, 6) selects acceptsDrop, and any other pair
        // selects cellCountX2.
        currentScreenIndex = (first == 5 && second == 6) ? acceptsDrop : cellCountX2;
    }

    /**
     * 拖拽项位于文件夹中时，将其动画返回到文件夹图标；否则重新显示原视图
     */
    public final boolean showFolderForDrag(VirtualSystemDragObject dragObject) {
        ItemInfo info = dragObject.getCurrentDragItem().getInfo();
        if (info != null && info.getId() >= 0) {//id小于0时不需要执行以下操作
            View child = dragObject.getCurrentDragItem().getView();
            Folder folderForDsicon = Utilities2.findParentOfType(child, Folder.class);
            if (folderForDsicon != null && folderForDsicon.getFolderIcon() != null) {
                // For an open folder nothing is animated and false is returned.
                if (folderForDsicon.isOpen()) {
                    return false;
                }
                FolderIcon icon = folderForDsicon.getFolderIcon();

                DragView dragView = dragObject.getCurrentDragView();
                //执行动画前将要执行动画的图标设置为可见
                if (dragView.getVisibility() != View.VISIBLE) {

                    dragView.setVisibility(View.VISIBLE);
                }
                if (dragView.getAlpha() == 0) {
                    dragView.setAlpha(1.0f);
                }
                icon.animateItemToFolderSimple(info, dragView,
                        null, 1f, 0, null, true, dragObject.isMultiItem);
            } else {
                //没有所在的文件夹，移除dragView并显示原视图
                dragObject.getCurrentDragView().removeFromLayout();
                child.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            return false;
        }
    }

}
