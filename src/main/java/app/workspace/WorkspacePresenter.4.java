package app.workspace;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import alarm.Alarm;
import app.launcher.chain.ResponsibilityItem;
import drag.DragOptions;
import drag.DragScroller;
import app.drag.DragView;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherAppWidgetInfo;
import launcher.layout.LauncherDimens;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import items.WallpaperStyleItem;
import app.thread.HeavyWorkExecutor;
import toast.ToastUtil;
import util.LauncherUtils;
import app.wallpaper.ColorAnalyzer;
import app.wallpaper.VirtualSystemWallpaperManager;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {

    private static final String TAG = "PrivacyLauncher.WorkspacePresenter";

    public long dropStartTime;
    public CellLayout dragSourceLayout;
    public CellLayout dragTargetLayout;
    public CellLayout noSpaceWarningLayout;
    public View dragOverView;
    public ArrayList<IconScaleAlarmListener> pendingAnimators;
    public Alarm.OnAlarmListener folderOpenListener;
    public ImageView dragShadowView;
    public float lastTouchX;
    public float lastTouchY;
    public boolean scrollEnabled = true;
    public boolean dropEnabled = true;
    public boolean reorderEnabled = true;
    public boolean isDragging = false;
    public int dragState = 0;
    public float dragOffsetX = 0.0F;
    public float dragOffsetY = 0.0F;
    public int lastCellX = 0;
    public int lastCellY = 0;
    public int lastPage = 0;
    public boolean inScrollArea = false;
    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public WorkspaceState state = WorkspaceState.NORMAL;
    public boolean isLocked = false;
    public boolean isSwitchingState = false;
    public int pendingScreenCount = 0;
    public boolean isFirstLayout = false;
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    public DragOptions dropDragOptions = null;
    public int dragIndex = 0;
    public float[] tempPoint = new float[2];
    public int[] tempCell = new int[2];
    public Matrix tempMatrix = new Matrix();
    public int dragTargetPage = -1;
    public int dragSourcePage = -1;
    public Alarm reorderAlarm = new Alarm();
    public boolean reorderPending = false;
    public final Alarm folderCreationAlarm = new Alarm();
    public FolderCreationAlarmListener folderCreationListener = null;
    public FolderIcon dragOverFolderIcon;
    public boolean isDropping;
    public final float maxDistanceForFolderCreation;
    public boolean isNoSpaceWarningShown;
    /**
     * Drag mode is 0 for none, 1 once a folder creation has been scheduled, and 2 once the item
     * was offered to an existing folder. checkFolderDrop sets these values and drops back to 0
     * when the target stops qualifying.
     */
    public int dragMode;
    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public Runnable delayedResizeRunnable;
    public LongSparseArray<Integer> screenIndexCache;
    public final int dragThreshold;
    public HashSet<View> hiddenViews;
    public final float scaleMin;
    public final float scaleMax;
    public int[] tempLocation;
    public long lastScreenId;
    public long lastContainerId;
    public int lastDropCount;
    public Handler handler;
    public Context context;
    public WorkspaceScreen workspace;
    public DragScroller dragScroller;
    public final int touchSlop;

    /**
     * 功能： 更新桌面图标显示
     */
    public boolean updateIcons(final HashMap<ItemAttribute, ItemInfo> updateInfos, final boolean isDownloadReplace) {
        AppLogger.debug(TAG, "update item in workspace---start---");
        if (updateInfos == null || updateInfos.size() == 0) {
            AppLogger.warn(TAG, "update icons with an empty data");
            // A null or empty map returns true, meaning nothing is left to update.
            return true;
        }

        // Works on a copy so the caller's map is never changed. Entries that are handled are
        // removed from the copy, and whatever is left tells the caller which updates did not land.
        ConcurrentHashMap<ItemAttribute, ItemInfo> cloneHashMap = new ConcurrentHashMap<>();
        cloneHashMap.putAll(updateInfos);

        String error = null;
        Iterator<Map.Entry<ItemAttribute, ItemInfo>> iterator = cloneHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ItemAttribute, ItemInfo> entry = iterator.next();
            final ItemAttribute attr = entry.getKey();
            final ItemInfo info = entry.getValue();
            ItemLocation loc = info.getLocation();
            long container = loc.getContainer();
            if (container != -100L) {
                error = "item:" + info.getTitle() + " container: " + container + " not in workspace so continue.";
            } else {
                final long targetId = loc.getScreenId();
                final CellLayout cell = getScreenLayout(targetId);
                AppLogger.debug(TAG, "update item screenId: " + targetId + ",isDownloadReplace:" + isDownloadReplace);
                if (cell != null) {
                    AppLogger.debug(TAG, "update item in workspace:" + info.toString());
                    final LauncherItemIcon icon = cell.findItemIcon(info);
                    Runnable finalRunnable = null;
                    // For a download replacement the update animation plays on the current icon
                    // first. The new info is bound 1000 ms later, and nothing is bound if the icon
                    // was not found.
                    if (isDownloadReplace) {
                        // 下载替换时，延迟更新图标信息
                        finalRunnable = new Runnable() {
                            @Override
                            public void run() {
                                cell.bindIconInfo(info, icon, attr);
                                info.updateAttribute(getContext(WorkspacePresenter.this), attr);
                            }
                        };
                    }
                    if (icon != null) {
                        if (!isDownloadReplace) {
                            cell.bindIconInfo(info, icon, attr);
                            info.updateItem(context, null, attr);
                        } else {
                            icon.playUpdateAnim();
                            if (finalRunnable != null) {
                                icon.postDelayed(finalRunnable, 1000L);
                            }
                        }
                    }
                    // The entry is removed even when findItemIcon returned null, so an icon that
                    // is not on the page still counts as updated.
                    iterator.remove();
                    continue;
                } else {
                    error = "update Icons found cell is null.";
                }
            }
            AppLogger.debug(TAG, error);
        }

        AppLogger.debug(TAG, "updateIcons end: ");

        // True only when every entry was in container -100 and its screen had a layout. Entries in
        // another container or on a missing screen stay in the copy and make this false.
        return cloneHashMap.isEmpty();
    }


    @Override
    public void onItemUpdated(WallpaperStyleItem item) {
        int count = workspace.getChildCount();
        for (int i = 0; i < count; i++) {
            View cellLayout = workspace.getChildAt(i);
            if (cellLayout instanceof CellLayout) {
                ((CellLayout) cellLayout).getPresenter().onItemUpdated(item);
            }
        }
    }

    @Override
    public boolean isInNormalState() {
        // A locked workspace is never reported as normal, even in the NORMAL state.
        return state == WorkspaceState.NORMAL && !isLocked;
    }

    public boolean addAppWidget(LauncherAppWidgetInfo launcherAppWidgetInfo, boolean isReplaced) {
        return bindAppWidget(launcherAppWidgetInfo, isReplaced, false);
    }

    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> dragObjects) {
        // Only FolderPagedPresenter instances register as drag listeners here.
        if (this instanceof FolderPagedPresenter) {
            VirtualSystemDragController.getInstance().addDragListener(this);
        }
    }

    /**
     * 功能：绑定添加插件桌面
     */
    public boolean bindAppWidget(LauncherAppWidgetInfo itemInfo, boolean isReplaced, boolean fromExternal) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (itemInfo == null || launcher == null) {
            return false;
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "bindAppWidget-widgetInfo:" + itemInfo + "\n isAdd: " + isReplaced + ",fromExternal:" + fromExternal);
        }
        AppWidgetHost appWidgetHost =  launcher.getWidgetHelper() == null ? null : launcher.getWidgetHelper().getAppWidgetHost();
        if (appWidgetHost == null) {
            AppLogger.warn(TAG, "bind failed.");
            return false;
        }
        AppWidgetManager appWidgetManager = SystemServiceCache.getAppWidgetManager();
        int allocatedId = itemInfo.getAttribute().getAppWidgetId();
        // An id of -1 means no widget id is held yet. One is allocated and bound to the provider,
        // and binding that is not allowed ends the method with false.
        if (allocatedId == -1) {
            allocatedId = appWidgetHost.allocateAppWidgetId();
            ComponentName providerComponent = itemInfo.getAttribute().getProvider();
            if (!appWidgetManager.bindAppWidgetIdIfAllowed(allocatedId, providerComponent)) {
                AppLogger.info(TAG, "bind widget still failed, loc info: " + itemInfo.getLocation() + ", appwidgetId: " +
                        allocatedId + ", cn: " + providerComponent);
                return false;
            }
        }

        AppLogger.debug(TAG, "bindAppWidget:" + allocatedId);

        itemInfo.refreshSize();

        LauncherAppWidgetHostView widgetHostView = (LauncherAppWidgetHostView) LayoutInflater.from(launcher).inflate(2131493167, launcher.getContentParent(), false);
        VirtualSystemLauncher.getLauncher().getWidgetHelper().registerWidgetView(widgetHostView);
        // The id is written back only after a successful bind, or when it was already present.
        itemInfo.getAttribute().setAppWidgetId(allocatedId);
        if (!isReplaced) {
            widgetHostView.showLocalPreviewImage();
        }
        if (allocatedId != -1001) {
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(allocatedId);
            appWidgetHost.createView(LauncherApplication.getInstance(), allocatedId, appWidgetInfo);
            widgetHostView.setAnimWidgetActive(true, 0, -1);
            widgetHostView.getLauncherAppWidgetView().setAppWidgetFocusable(true);
        }
        widgetHostView.setTitle(itemInfo.getTitle());
        widgetHostView.setTag(itemInfo);
        itemInfo.setHostView(widgetHostView);
        itemInfo.setWidgetPresenter(widgetHostView.getPresenter());
        itemInfo.setResizable(LauncherUtils.checkWidgetUiVersion(itemInfo.getProviderComponent()));
        widgetHostView.refreshTitleStyle();
        widgetHostView.setTitleAlpha(LauncherUtils.checkWidgetShowTitle(itemInfo.getProviderComponent()));
        // Only replaced widgets are written to the database.
        if (isReplaced) {
            itemInfo.addToDatabase(launcher);
        }

        ItemLocation location = itemInfo.getLocation();
        long container = location.getContainer();
        long screenId = location.getScreenId();
        int cellX = location.getCellX();
        int cellY = location.getCellY();
        int spanX = location.getSpanX();
        int spanY = location.getSpanY();
        // The view is placed at the stored location only after its id, tag, info links and title
        // are set.
        workspace.acceptDrop(widgetHostView, container, screenId, cellX, cellY, spanX, spanY, false);
        AppLogger.debug(TAG, "bindAppWidget success: " + itemInfo.getTitle());
        // A widget whose provider is not installed shows its local preview and returns here, so it
        // skips the show animation and the grid-type-4 title margin.
        if (widgetHostView.isWidgetNotInstalled()) {
            widgetHostView.showWidgetLocalPreview();
            return true;
        }
        if (!isReplaced) {
            widgetHostView.showWidgetAnim();
        }
        if (LauncherDimens.getGridType() == 4) {
            LauncherAppWidgetHostView widgetView = itemInfo.getHostView();
            if (widgetView != null) {
                widgetView.updateTitleMargin(itemInfo);
            }
        }
        return true;
    }

    /**
     * 拖到目标图标上时，判断是创建文件夹还是加入文件夹.
     */
    public final void checkFolderDrop(CellLayout layout, int[] targetCell, VirtualSystemDragObject dragObject, boolean isDrop) {
        if (dragObject.getCurrentDragItem() == null) {
            return;
        }
        ItemInfo info = dragObject.getDragInfo();
        if (info == null) {
            return;
        }
        View targetView = dragTargetLayout.getChildAtCell(targetCell[0], targetCell[1]);
        DragView dragView = dragObject.getCurrentDragView();
        // Folder creation is tested before adding to a folder, so it wins when both apply.
        boolean willCreateFolder = willCreateFolder(info, targetView, false, dragObject, false);
        // The pending-alarm check keeps repeated drag-over events from rescheduling folder
        // creation while one is already waiting.
        if (dragMode == 0 && willCreateFolder && !folderCreationAlarm.alarmPending()) {
            IconManager.getInstance().setExploreIconSwitchStatus(false, false, true);
            (folderCreationListener = new FolderCreationAlarmListener(layout, dragView, targetCell[0], targetCell[1], info, !dragObject.fromExternal)).schedule(folderCreationAlarm);
            completeDrop(dragObject, isDrop, targetView);
            setDragMode(1);
            return;
        }
        boolean willAddToFolder = willAddToFolder(dragObject, targetView);
        if (willAddToFolder && dragMode == 0) {
            IconManager.getInstance().setExploreIconSwitchStatus(false, false, true);
            dragOverFolderIcon = (FolderIcon) targetView;
            // The open-on-hover callback is attached only for drags from inside the launcher. Its
            // listener is created once and reused across drags.
            if (!dragObject.fromExternal) {
                if (folderOpenListener == null) {
                    folderOpenListener = alarm -> onFolderOpenAlarm(alarm);
                }
                dragOverFolderIcon.setOnOpenCallbackListener(folderOpenListener);
            }
            boolean added = dragOverFolderIcon.addItemFromDrag(info, dragObject.fromExternal);
            if (layout != null) {
                layout.clearDragOutline();
            }
            // Mode 2 is set even when the folder refuses the item, but the drop is completed only
            // when it accepted it.
            setDragMode(2);
            if (added) {
                completeDrop(dragObject, isDrop, targetView);
            }
            // Any no-space warning shown earlier is cleared once the item goes to a folder.
            CellLayout warningLayout = noSpaceWarningLayout;
            if (warningLayout != null) {
                isNoSpaceWarningShown = false;
                warningLayout.setWarmingNoSpace(false);
            }
            return;
        }
        // A mode is kept only while its condition still holds, so moving off the target resets it
        // to 0.
        if (dragMode == 2 && !willAddToFolder) {
            setDragMode(0);
        }
        if (dragMode == 1 && !willCreateFolder) {
            setDragMode(0);
        }
    }

    /**
     * Converts points in place to coordinates local to the page at index, so a caller that still
     * needs the original values must pass a copy. An index below getLeftPageOffset() or at or past
     * the child count returns null without touching points.
     */
    public final CellLayout getPageAtPoint(int index, float[] points) {
        int pageIndex = index;
        CellLayout cellLayout = null;
        if (pageIndex < getLeftPageOffset() || pageIndex >= workspace.getChildCount()) {
            return null;
        }
        CellLayout currentPage = (CellLayout) workspace.getChildAt(pageIndex);

        int nextPageLeftEdge;
        if(getState()== WorkspaceState.MENU_WORKSPACE){
            //计算边缘非全屏之外的空白处的偏移量
            int padding = (int) (currentPage.getWidth() * (1 - getPreviewScale()) / 2);
            if (LauncherEnvironment.getInstance().isPhonePad()) {
                padding = 0;
            }
            //X方向的坐标还是需要计算列表显示自身的左边界
            points[0] -= (currentPage.getLeft() + padding * LauncherUtils.getDirectionSign());
            // dragIndex acts as a tolerance on both horizontal edges. With dragIndex 0, width
            // 1080, padding 108 and sign 1, x is accepted from 0 to 864.
            nextPageLeftEdge = dragIndex + currentPage.getWidth() - padding * 2 * LauncherUtils.getDirectionSign();
        }else {
            points[0] -= currentPage.getLeft();
            nextPageLeftEdge = dragIndex + currentPage.getWidth();
        }
        //Y方向坐标需要减去当前列表的顶部坐标
        points[1] -= currentPage.getTop();

        // A point counts as on the page only when both axes fall inside, so a drag slightly beyond
        // the page edge can still land within the dragIndex tolerance.
        if (points[0] >= -dragIndex && points[0] <= nextPageLeftEdge
                && points[1] >= 0 && points[1] <= currentPage.getHeight()) {
            cellLayout = currentPage;
        }
        return cellLayout;
    }

    /**
     * Every pending icon is returned to its initial scale before the list is emptied. A null list
     * is a no-op.
     */
    public final void cancelPendingAlarms() {
        if (pendingAnimators != null) {
            for (final IconScaleAlarmListener pendingAlarm : pendingAnimators) {
                pendingAlarm.animateToInitialScale();
            }
            pendingAnimators.clear();
        }
    }

    /**
     * 功能： 确认当前触摸点是否在可以放置图标的位置
     */
    public final boolean isPointInsidePage(CellLayout currentLayout, float[] result) {
        // Only the vertical range is checked; any x passes. A null layout gives false.
        boolean pointInsidePage = currentLayout != null && result[1] >= 0 && result[1] <= currentLayout.getHeight();
        AppLogger.debug(TAG, "verigyInsidePage: " + pointInsidePage);
        return pointInsidePage;
    }

    @Override
    public boolean isPreviewShowing() {
        return screenLayouts.get(-301L) != null;
    }

    public void onDropMultiDragFailed(VirtualSystemDragObject dragObject, CellLayout targetLayout){
        AppLogger.debug(TAG, "onDropMultiDrag find targetCell failed!!");
        dragObject.setDropSuccess(false);
        ToastUtil.show(VirtualSystemLauncher.getLauncher(), 2131755111);
        targetLayout.clearDropHighlight();
        AppLogger.debug(TAG, "onDropMultiDrag find targetCell failed!!");
        int itemCount = dragObject.getItemCount();
        long container = getIdAsContainerId();
        long targetId = targetLayout.getScreenId();
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                setIndicatorShown(WorkspacePresenter.this, false);
                getWorkspaceView(WorkspacePresenter.this).setWidgetsVisible(false);
            }
        };

        // currentIndex must be set first because getCurrentDragItem and getDragInfo read the item
        // at that index.
        for(int i = 0;i < itemCount;i++){

            //标记当前处理的拖拽对象的索引
            dragObject.currentIndex = i;
            View child = dragObject.getCurrentDragItem().getView();
            ItemInfo info = dragObject.getDragInfo();
            int spanX = info.getSpanX();
            int spanY = info.getSpanY();
            AppLogger.info(TAG, "relocate item title:" + info.getTitle() + ", mCurrentIndex:" + dragObject.currentIndex);
            //如果是桌面上的图标，那么去到发起cell，然后将自己重新标注occupied状态
            if(dragObject.getCurrentSource() instanceof VirtualSystemWorkspace) {
                ViewParent parent = LauncherUtils.getGrandparent(child);
                if(!(parent instanceof CellLayout)) {
                    AppLogger.error("Launcher.Drag", "onDropMultiDrag, drag item's parent is null. " + info.getTitle() + ":container:" + info.getContainer());
                    continue;
                }
                CellLayout sourceCell = (CellLayout)parent;
                if(sourceCell != null) {
                    sourceCell.markCellOccupied(child);
                    sourceCell.markDropped(child);
                }
            }else{
                //文件夹中外来的extern item，单独处理
                int[] targetCell = new int[2];
                // Items from other sources take the first vacant cell searched from (0, 0), and
                // both the view's layout params and the saved location are moved there.
                targetLayout.getPresenter().getCellPlanner().findVacantCell(targetCell, spanX, spanY, 0, 0);
                AppLogger.debug("Launcher.Drag",
                        "onDropMultiDrag external item find false! targetCell=(" + targetCell[0] + "," + targetCell[1] + ")");

                // A view without cell layout params shows a drop failure and is skipped, so it
                // gets no animation and scrollOffset is not advanced.
                if(!(child.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                    VirtualSystemLauncher.getLauncher().getDropHelper().showDropFailure(dragObject.getCurrentDragView(), null);
                    continue;
                }
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
                lp.setCellX(targetCell[0]);
                lp.setCellY(targetCell[1]);
                lp.setTmpCellX(targetCell[0]);
                lp.setTmpCellY(targetCell[1]);
                lp.setCellHSpan(1);
                lp.setCellVSpan(1);
                lp.isLockedToGrid = true;


                ItemLocation toLocation = info.getLocation().clone();
                toLocation.setContainer(container);
                toLocation.setScreen(targetId);
                toLocation.setCellX(targetCell[0]);
                toLocation.setCellY(targetCell[1]);
                toLocation.setSpanX(spanX);
                toLocation.setSpanY(spanY);
                info.updateLocation(context, toLocation);
                workspace.acceptDrop(child, container, targetId, targetCell[0], targetCell[1],
                        spanX, spanY, false);

                child.requestLayout();
                //放置成功的情况，视图树里面补回去
                targetLayout.markCellOccupied(child);
                targetLayout.addToLayout(child);
            }

            if (!showFolderForDrag(dragObject)) {
                //简单的从离开的点移动到target位置
                animateViewIntoPosition(dragObject.getCurrentDragView(), child, 300, dragObject.currentIndex == itemCount - 1 ? finishRunnable : null);
            }
            dragObject.scrollOffset++;
        }
        // Workspace-sourced drops are finished on the target layout after all items are restored.
        if(dragObject.getCurrentSource() instanceof VirtualSystemWorkspace){
            targetLayout.getPresenter().onDropCompleted();
        }

    }

    /**
     * 根据壁纸颜色通知小部件重新着色.
     */
    public final void updateWidgetColors(VirtualSystemDragObject dragObject) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (dragObject == null || dragObject.getDragInfo() == null || launcher == null) {
            return;
        }
        // The bounds and id are read on the calling thread. The color analysis and broadcast then
        // run on HeavyWorkExecutor.
        final ItemInfo info = dragObject.getDragInfo();
        AppLogger.debug(TAG, "checkAppWidgetInfoColor info =" + info);
        if (info instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) info).getProviderComponent() != null) {
            LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) info;
            final ComponentName componentName = appWidgetInfo.getProviderComponent();
            final Rect widgetRect =  launcher.getWidgetHelper().getWidgetBounds(appWidgetInfo);
            final int allocatedId = appWidgetInfo.getAppWidgetId();
            HeavyWorkExecutor.post(new Runnable() {
                @Override
                public void run() {
                    final HashMap<Integer, String> widgetTextColors = new HashMap<Integer, String>();
                    final HashMap<Integer, String> shadowColors = new HashMap<Integer, String>();
                    // Only providers listed for recoloring are notified, and a null widget rect
                    // sends nothing.
                    if (LauncherEnvironment.getInstance().getDesktopConfigHelper().getRecolorWidgets().contains(componentName.flattenToString())) {
                        //判断widgetRect是否是有效值
                        if (widgetRect != null) {
                            Rect screenRect = VirtualSystemWallpaperManager.getInstance().getScreenRect();
                            boolean isWallpaperWhiteStyle = VirtualSystemWallpaperManager.getInstance().isRectWhiteStyle(screenRect);
                            // The overall color contrasts with the wallpaper: black on a
                            // white-style wallpaper, otherwise white. The per-widget text color
                            // follows the colors under the widget itself.
                            String whole = isWallpaperWhiteStyle ? "black" : "white";
                            String colorStyle = VirtualSystemWallpaperManager.getInstance().getColorStyleInRect(widgetRect);
                            // For example, "black" over a shadowed area becomes
                            // "black_have_shadow".
                            String whole2 = ColorAnalyzer.hasShadow(colorStyle) ? whole + "_have_shadow" : whole + "_no_shadow";
                            shadowColors.put(allocatedId, whole2);
                            widgetTextColors.put(allocatedId, ColorAnalyzer.isWhiteColor(colorStyle)? "black": "white");
                            Intent intent = new Intent("com.widget.color.changed");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("colors", widgetTextColors);
                            intent.putExtra("color_whole", whole);
                            intent.putExtra("is_recolor_support_shadow", true);
                            intent.putExtra("colors_support_shadow", shadowColors);
                            // When explicit broadcasts are required, the intent is addressed to
                            // the provider component so that the provider can still receive it.
                            if (LauncherUtils.isExplicitBroadcastRequired()) {
                                intent.setComponent(componentName);
                            }
                            LauncherApplication.getInstance().sendBroadcast(intent);
                        }
                    }
                }
            });
        }
    }

    public enum WorkspaceState {
        NORMAL, MENU_WORKSPACE, LAYOUT_SWITCH;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static WorkspaceState[] allStates() {
            return new WorkspaceState[]{NORMAL, MENU_WORKSPACE, LAYOUT_SWITCH};
        }
    }
}
