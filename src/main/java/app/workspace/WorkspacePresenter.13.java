package app.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ExploreCellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.drag.DragView;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.VirtualSystemIconFactory;
import app.launcher.util.Utilities2;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.log2.AppLogger;
import app.settings.util.SettingsProviderCalls;
import items.FlagItem;
import launcher.collection.ComponentMatcher;
import launcher.collection.VirtualSystemLauncherModel;
import presenter.WidgetRefreshStrategy;

/**
 * Presenter for the workspace pages: adds screens, places clone app icons and widgets, and handles
 * folder drops, icon merges and drag hints. screenLayouts maps screen ids to their CellLayout.
 */
public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {

    public ArrayList<IconScaleAlarmListener> pendingAnimators;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public float scaleFactor;
    public int currentPageIndex2 = 0;
    public boolean isDragging2 = false;
    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public WorkspaceState state = WorkspaceState.NORMAL;
    public boolean isPageSwitching = false;
    public boolean isDragging3 = false;
    public boolean isAnimating = false;
    public int currentCellX = -1;
    public int currentCellY = -1;
    public boolean isReordering = false;
    public boolean mAddToExistingFolderOnDrop = false;
    public final IdleTimer dropAnimator = new IdleTimer();
    public final IdleTimer reorderAlarm = new IdleTimer();
    public boolean isDropPending;
    public final float touchSlop;
    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public boolean isBinding;
    public Runnable pendingRunnable;
    public HashSet<View> pendingViews;
    public final float density;
    public long lastDownTime;
    public long lastUpTime;
    public int lastTouchX;
    public int lastTouchY;
    public Context context;
    public WorkspaceScreen workspace;

    public enum WorkspaceState {
        NORMAL,
        MENU_WORKSPACE,
        LAYOUT_SWITCH
    }

    public void addPendingView(View view) {
        pendingViews.add(view);
    }

    /**
     * 目标单元格变化时记录新位置并重置拖拽模式
     */
    public final void setCurrentCell(int cellX, int cellY) {
        // Drag mode goes back to 0 only when the target cell actually changes; repeated calls for
        // the same cell keep the current mode.
        if (cellX != currentCellX || cellY != currentCellY) {
            currentCellX = cellX;
            currentCellY = cellY;
            setDragMode(0);
        }
    }

    @Override
    public CellLayout getCellLayoutAt(final long screenId, final int screen) {
        if (isScreenEmpty(screenId)) {
            AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "try to add an already exist screenId: " + screenId);
            return getCellLayoutForScreen(screenId);
        }
        ScreenInfo sl = new ScreenInfo(screenId, screen, getIdAsContainerId(), LauncherEnvironment
                .getInstance().getDefaultDesktopStyle());
        return addNewWorkspaceScreen(sl);
    }

    /***
     * 直接添加到指定位置，不做动画
     */
    public final void addCloneItemWithoutAnim(final VirtualAppInfo info) {
        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "addCloneItemWithoutAnim item = " + info);
        ItemLocation itemLoc = info.getLocation();
        ItemAttribute itemAttr = info.getAttributes();

        long container = itemLoc.getContainer();
        // Only items in container -100 with item type 31 are bound; everything else is logged and
        // dropped.
        if (container == -100L && itemAttr.getItemType() == 31) {
            final View view = VirtualSystemIconFactory.createAppIcon(info);
            int cellX = itemLoc.getCellX(), cellY = itemLoc.getCellY();
            int spanX = itemLoc.getSpanX(), spanY = itemLoc.getSpanY();
            long screenId = itemLoc.getScreen();

            CellLayout layout = getCellLayoutForScreen(screenId);
            // An occupied target cell aborts before anything is written to the database. With no
            // layout for screenId the check is skipped and the drop still goes ahead.
            if (layout != null && layout.isOccupied(cellX, cellY)) {
                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "ERROR: location has been occupied!");
                return;
            }

            // The database row is written only after the view has been accepted into the
            // workspace.
            if (view != null) {
                workspace.acceptDrop(view, container, screenId, cellX, cellY, spanX, spanY, false);
                info.addToDatabase(context);
            }
        } else {
            AppLogger.error("PrivacyLauncher.WorkspacePresenter", "addCloneItem wrong itemType skip bind it, info: " + info);
        }
    }

    /**
     * 添加克隆应用图标，需要检查空格位置
     */
    public void addCloneItem(final VirtualAppInfo info) {
        if (info == null) {
            return;
        }
        if (isAppAlreadyAdded(info.getPackageName2())) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "clone app: " + info.getPackageName2() + " already added");
            return;
        }
        // 先判断在目前桌面是否有足够的空间进行添加
        ItemLocation cloneItemLoc = info.getLocation().clone();
        // Moved to container -100 because addCloneItemWithoutAnim binds nothing from any other
        // container. The location is only stored on info by updateLocation once a cell is found.
        if (cloneItemLoc.getContainer() != -100L) {
            cloneItemLoc.applyContainer(-100L, 0L);
        }

        int childCount = workspace.getChildCount();
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", " childCount: " + childCount);
        // With a folder open the last child is left out, so every search stops one index earlier.
        int lastIndex = childCount - 1;
        boolean isFolderOpen = workspace.isFolderOpen();
        if (isFolderOpen) {
            lastIndex = childCount - 2;
        }

        boolean foundCell = findAvailableCell(cloneItemLoc, 2, lastIndex, lastIndex);
        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "addCloneItemsUndefine  findAvailableCell: " + foundCell);
        if (foundCell) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "cloneItemLoc: " + cloneItemLoc);
        } else {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", " childCount: " + childCount);
            // A new screen is added only below the maximum screen count; its id comes from the
            // settings provider.
            if (childCount < LauncherEnvironment.getInstance().getMaxScreenCount(false)) {
                long newScreenId = SettingsProviderCalls.callSettings(context.getContentResolver(), "generate_new_screen_id")
                        .getLong("value");
                // With a folder open, the new screen is inserted before the last child, which
                // stays last. For 3 children it goes in at 2, the count becomes 4, and the search
                // below covers index 4 - 1 - 1 = 2. Without a folder it goes in at 3 and the
                // search covers 3.
                int result = isFolderOpen ? workspace.getChildCount() - 1 : workspace.getChildCount();

                workspace.addScreen(newScreenId, result);
                int screen = isFolderOpen ? (workspace.getChildCount() - 1)
                        : workspace.getChildCount();
                screen -= 1;
                boolean findAvailableCell = findAvailableCell(cloneItemLoc, 0, screen, screen);
                if (!findAvailableCell) {
                    String result1 = "sorry, we find everywhere in workspace, still can not find a proper for it, info: " + info;
                    AppLogger.error("PrivacyLauncher.WorkspacePresenter", result1);
                    return;
                }
                // 额外添加进入数据库
                screenLayouts.get(newScreenId).getPresenter().getDisplayItem().addToDatabase(context);
            } else {
                boolean findAvailableCell = findAvailableCell(cloneItemLoc, 1, lastIndex, 0);
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", " findAvailableCell: " + findAvailableCell);
                if (!findAvailableCell) {
                    boolean hasBind = false;
                    // When no cell is found even with the screen limit reached, pages are walked
                    // from the last one back to the first. Only pages of type 0 are tried. On each
                    // one the last widget among its children is deleted and that page is searched
                    // again. The widget is deleted whatever that search returns.
                    for (int i = lastIndex; i >= 0; i--) {
                        CellLayout cl = (CellLayout) workspace.getChildAt(i);
                        if (cl.getCellLayoutType() != 0) {
                            continue;
                        }
                        ViewGroup container = cl.getShortcutsAndWidgets();
                        if (container == null) {
                            continue;
                        }
                        boolean hasFindAndDeleteWidget = false;

                        for (int ai = container.getChildCount() - 1; ai >= 0; ai--) {
                            View v = container.getChildAt(ai);
                            if (v instanceof LauncherAppWidgetHostView) {
                                LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView)
                                        v;
                                ItemInfo widgetInfo = hostView.getPresenter().getInfo();

                                ArrayList<ItemInfo> itemInfos = new ArrayList<>();
                                itemInfos.add(widgetInfo);
                                deleteIconsAndNotify(itemInfos, false, false, null);
                                hasFindAndDeleteWidget = true;
                                break;
                            }
                        }

                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "hasFindAndDeleteWidget: " +
                                hasFindAndDeleteWidget);

                        boolean foundCell2 = findAvailableCell(cloneItemLoc, 0, i, 0);
                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "findAvailableCell: " + foundCell2);

                        // The clone is bound only when this page both lost a widget and then
                        // yielded a cell; otherwise the walk moves on to the previous page.
                        if (hasFindAndDeleteWidget && foundCell2) {
                            info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                            addCloneItemWithoutAnim(info);
                            hasBind = true;
                            break;
                        }
                    }

                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", " hasBind: " + hasBind);
                    if (!hasBind) {
                        AppLogger.error("PrivacyLauncher.WorkspacePresenter", "bindItemsUndefine can not find space for the item.");
                    }
                    // Returns in every case here so the shared bind at the end of the method does
                    // not run a second time.
                    return;
                }
            }
        }

        info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
        addCloneItemWithoutAnim(info);
    }


    public void setLoading(boolean loading) {
        isDragging2 = loading;
    }

    @Override
    public void setActivityState(boolean pause) {
        isAnimating = pause;
    }

    @Override
    public void setDefaultPage(int index) {

    }

    @Override
    public void updateFlag(FlagItem flagItem) {
        int count = workspace.getChildCount();
        for (int i = 0;i < count; i++) {
            View childAt = workspace.getChildAt(i);
            if (childAt instanceof CellLayout) {
                CellLayout layout = (CellLayout) childAt;
                layout.getPresenter().updateFlag(flagItem);
            }
        }
    }

    public CellLayout addScreenAtEnd(long screenId) {
        int screenCount = workspace.getChildCount();
        // The current child count is used as rank, so the screen is appended after the last child.
        return getCellLayoutAt(screenId, screenCount);
    }


    public void hideDragHintView(String from) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "hideDragHintView, caller: " + from);
        if (leftArrow != null && rightArrow != null) {
            // Both arrows must exist; both are hidden when either one is visible.
            if (leftArrow.getVisibility() == View.VISIBLE || rightArrow.getVisibility() == View
                    .VISIBLE) {
                animateLeftHint(false);
                animateRightHint(false);
            }
        }
    }

    public final boolean createComponentIconIfNecessary(final int screenX, final int currIndex,
                                                   CellLayout cellLayout,
                                                   View dragIcon, int[] srcPos, long screenId,
                                                   boolean slowAnimate,
                                                   VirtualSystemDragObject dragObject) {
        boolean result = false;
        View currView = cellLayout.getChildAtCell(screenX, currIndex);
        if (currView == null || !(dragIcon instanceof ShortcutIcon) || !(currView instanceof
                ShortcutIcon)) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "createComponentIconIfNecessary targetcell or dragIcon view's " +
                    "type is not correct view=" + currView);
            return false;
        }
        ShortcutIcon dragIconView = (ShortcutIcon) dragIcon;
        ShortcutIcon targetIconView = (ShortcutIcon) currView;

        ItemInfo info1 = dragIconView.getPresenter().getInfo();
        ItemInfo info2 = targetIconView.getPresenter().getInfo();
        //自己为2*2，不让放进去
        if (info2.getSpanX() > 1 || info2.getSpanY() > 1) {
            return false;
        }
        String className1 = info1.getComponentName() == null ? null : info1.getComponentName()
                .flattenToString();
        String className2 = info2.getComponentName() == null ? null : info2.getComponentName()
                .flattenToString();
        boolean res = ComponentMatcher.getInstance()
                .isSameComponent(className1, className2);
        if (res) {
            int posX = srcPos[0];
            int posY = srcPos[1];

            ShortcutIcon.MergeSide mergeSide;
            // srcPos is the cell the drag started from and (screenX, currIndex) the target cell.
            // Columns are compared first without looking at rows: source (2,5) and target (3,3)
            // still give RIGHT. Only a difference of exactly one counts; the same cell or a gap of
            // two returns false.
            if (posX - screenX == -1) {
                dragIconView.setIsDraggingForComponent(false);
                targetIconView.setIsDraggingForComponent(false);
                mergeSide = ShortcutIcon.MergeSide.RIGHT;
            } else if (posX - screenX == 1) {
                dragIconView.setIsDraggingForComponent(false);
                targetIconView.setIsDraggingForComponent(false);
                mergeSide = ShortcutIcon.MergeSide.LEFT;
            } else if (posY - currIndex == -1) {
                dragIconView.setIsDraggingForComponent(true);
                targetIconView.setIsDraggingForComponent(false);
                mergeSide = ShortcutIcon.MergeSide.BOTTOM;
            } else if (posY - currIndex == 1) {
                dragIconView.setIsDraggingForComponent(false);
                targetIconView.setIsDraggingForComponent(true);
                mergeSide = ShortcutIcon.MergeSide.TOP;
            } else {
                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "willCreateComponent pos error");
                return false;
            }

            combineShortcutIcons(dragIconView, targetIconView, mergeSide);
            result = true;
        }

        return result;
    }


    public final CellLayout addNewWorkspaceScreen(final ScreenInfo sl) {
        if (sl == null) {
            return null;
        }
        final long screenId = sl.getId();
        int index = sl.getRank();
        // ViewGroup.addView throws for an index beyond the child count, so a larger rank is
        // clamped to the end and written back into sl to match where the view lands.
        if (index > workspace.getChildCount()) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "error index for screenInfo");
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "childCount: " + workspace.getChildCount());
            index = workspace.getChildCount();
            sl.setRank(index);
        }

        // When isScreenEmpty reports the id, the layout already registered for it is returned and
        // nothing is added.
        if (isScreenEmpty(screenId)) {
            AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "try to add an already exist screenId: " + screenId);
            return getCellLayoutForScreen(screenId);
        }

        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "add new screen:" + sl + ":" + this);

        if (VirtualSystemLauncher.getInstance().getLayoutInflater() == null) {
            return null;
        }
        // Inflated without attaching so it can be inserted at index below.
        final ExploreCellLayout newScreen = (ExploreCellLayout) VirtualSystemLauncher.getInstance()
                .getLayoutInflater()
                .inflate(2131493158, (VirtualSystemWorkspace) workspace, false /* 附加到容器*/);
        VirtualCellLayoutPresenter presenter = new CellLayoutPresenter(LauncherApplication
                .getInstance(), newScreen);
        presenter.bindScreenInfo(sl);
        newScreen.setPresenter(presenter);
        // Folder presenters get layout type 2 with a fixed 4 x 4 grid; otherwise type 0, the only
        // type the widget fallback in addCloneItem looks at.
        boolean isFolderScreen = (this instanceof FolderPagedPresenter);
        if (isFolderScreen) {
            newScreen.setCellLayoutType(2);
            newScreen.setCellCount(4, 4);
        } else {
            newScreen.setCellLayoutType(0);
        }
        // startBinding clears this map together with the views; the two are kept in step.
        screenLayouts.put(screenId, newScreen);
        //view更新
        ((VirtualSystemWorkspace) workspace).addView(newScreen, index);
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "addNewWorkspaceScreen:childCount: " + workspace.getChildCount
                () + ":screenId:" + screenId + ":isFolder:" + isFolderScreen);
        newScreen.applyState(false, VirtualSystemLauncher.getInstance().getCurrentMode(), VirtualSystemLauncher.LauncherState.WORKSPACE);
        return newScreen;
    }

    @Override
    public void updateCurrentPageDelayed(final int currPageIndex, final int previousIndex,
                           final int screenOffset, long delay) {
        VirtualSystemWorkspace w = ((VirtualSystemWorkspace) workspace);
        // Cancels any earlier request so only the latest page update runs; setPagesLocked also
        // cancels it on unlock.
        w.removeCallbacks(pendingRunnable);
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                updateCurrentPage(currPageIndex, true, previousIndex, screenOffset);
            }
        };
        w.postDelayed(pendingRunnable, delay);
    }

    // 拖拽时更新左右方向箭头
    @Override
    public void updateDragHint() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        // Arrows only change in edit, drag or spring-loaded state with a live drag object; the
        // arrow views are fetched from the launcher when missing.
        if (!launcher.isEditState() && !launcher.isDragState() && !launcher.isSpringLoadedState()) {
            return;
        }
        if (VirtualSystemDragController.getInstance().getDragObject() == null) {
            return;
        }
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "updateDragHint");
        if (leftArrow == null || rightArrow == null) {
            leftArrow = launcher.getLeftHintView();
            rightArrow = launcher.getRightHintView();
        }
        // On the first page the right arrow is shown even when it is also the last page, so a
        // single page shows only the right arrow.
        if (isCurrentPageFirst()) {
            animateLeftHint(false);
        } else {
            boolean isOnLastPage = isOnLastPage();
            animateLeftHint(true);
            if (isOnLastPage) {
                animateRightHint(false);
                return;
            }
        }
        animateRightHint(true);
    }

    public boolean addToExistingFolderIfNecessary(View mDragView, CellLayout layout,
                                                          int[] mTargetCell,
                                                          VirtualSystemDragObject dragObject, boolean isInternalDrag) {
        if (!mAddToExistingFolderOnDrop) {
            return false;
        }
        // The flag is consumed on every call once set, even when the cell holds no folder or the
        // folder rejects the drop.
        mAddToExistingFolderOnDrop = false;

        final View v = layout.getChildAtCell(mTargetCell[0], mTargetCell[1]);
        boolean added = false;
        if (v instanceof FolderIcon) {
            final FolderIcon fi = (FolderIcon) v;
            fi.setDropActive(true);
            if (fi.acceptDrop(dragObject.getDragItems())) {
                //拖拽到文件夹时风格需要随之切换
                IconManager.getInstance().iconDragToFolderSwitch(mDragView);
                // currentIndex is the cursor behind getCurrentDragItem and getCurrentSource; each
                // pass rewinds it to 0 and it is left at 0 for later users.
                dragObject.currentIndex = 0;
                final long containerId = fi.getFolder().getFolderInfo().getItemId();
                dragObject.currentIndex = 0;
                // First pass: items already in this folder have their views' cells marked occupied
                // again in whichever CellLayout holds them.
                while (dragObject.currentIndex < dragObject.getItemCount()) {
                    ItemInfo item = dragObject.getCurrentDragItem().getInfo();
                    if (item != null && item.getContainer() == containerId) {
                        final View childView = dragObject.getCurrentDragItem().getView();
                        CellLayout findCellLayout = Utilities2.findParentOfType(childView, CellLayout.class);
                        if (findCellLayout != null) {
                            findCellLayout.markCellOccupied(childView);
                        }
                    }
                    dragObject.currentIndex++;
                }
                dragObject.currentIndex = 0;
                // Second pass: each item is dropped into the folder with scrollOffset raised by
                // one per item, and views that came from this workspace are removed from their
                // cell layout.
                while (dragObject.currentIndex < dragObject.getItemCount()) {
                    dragObject.scrollOffset++;
                    fi.onItemDroppedAnimated(dragObject, true);
                    if (dragObject.getCurrentSource() == workspace) {
                        final View childView = dragObject.getCurrentDragItem().getView();

                        CellLayout cellLayout = workspace.getCellLayoutOf(childView);
                        if (cellLayout != null) {
                            cellLayout.removeView(childView);
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "removeView from cellLayout. " +
                                    "when addToExistingFolderIfNecessary" + ":view:" + childView);
                        }
                    }

                    dragObject.currentIndex++;
                }
                dragObject.currentIndex = 0;
                added = true;
            }
        }
        return added;
    }

    /**
     * 检查是否workspace中已经有了对应app的图标
     */
    public final boolean isAppAlreadyAdded(String packageName) {
        Iterator<VirtualAppInfo> iterator = VirtualSystemLauncherModel.getInstance(context).getMainApps()
                .getItems().iterator();
        while (iterator.hasNext()) {
            ItemInfo info = iterator.next();
            // TextUtils.equals treats two nulls as equal, so a null packageName matches an item
            // with no package name. Only items of type 31 count.
            boolean sameName = TextUtils.equals(packageName, info.getPackageName2());
            if (sameName && info.getType() == 31) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空所有页面的图标，以及widget。
     */
    public void startBinding() {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "startBinding");
        final VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) this.workspace;
        int count = workspace.getChildCount();
        // Every child is cast to CellLayout, so the workspace must hold nothing else here. Page
        // contents are cleared before the pages themselves.
        for (int i = 0; i < count; i++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
            cellLayout.removeAllViewsInLayout();
        }

        workspace.removeAllViewsInLayout();
        workspace.removeAllViews();
        workspace.requestLayout();
        workspace.invalidate();
        // Both caches are emptied with the views so no layout or provider info from before the
        // rebind is left.
        widgetProviderInfos.clear();
        screenLayouts.clear();
    }

    public void animateAddWidget(LauncherAppWidgetInfo appWidget, final CellLayout layout, View dragView,
                                 final View boundWidget, int widgetCountX) {
        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "addWidgetAnimate execute");
        isReordering = false;
        workspace.setWidgetsVisible(false);
        ((VirtualSystemWorkspace) workspace).keepForceNoScrollEffect(false);
        addWidgetToScreen(appWidget, true);
        View widget = appWidget.getHostView();
        if (widget != null) {
            // The host view is hidden and then animated in by the drag layer; with no host view
            // nothing is animated.
            widget.setVisibility(View.INVISIBLE);
            VirtualSystemLauncher.getInstance().getDragLayer().animateWidgetAdded(widget);
        }
    }

    public final boolean canAddWidgetOnCurrentPage(ItemInfo info) {
        ItemLocation itemLoc = info.getLocation();
        if (itemLoc == null) {
            AppLogger.info("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget itemLoc is null");
            return false;
        }

        if (AppLogger.vlogEnabled) {
            AppLogger.info("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget childCount=" + workspace.getChildCount());
        }
        if (workspace.getCurrentScreen() == null) {
            AppLogger.info("PrivacyLauncher.WorkspacePresenter", "mWorkspace.getCurrentScreen() == null");
            return false;
        }
        long curScreen = workspace.getCurrentScreen().getScreenId();
        // The current screen is unlocked even when the method then returns false.
        if (workspace.isScreenLocked(curScreen)) {
            workspace.unlockCurrentScreen();
        }
        int childCount = workspace.getChildCount();
        int currentIndex = ((VirtualSystemWorkspace) workspace).getCurrentPage();

        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget childCount=" + childCount + " currentIndex=" +
                currentIndex);
        // currentIndex must be a valid child index; an empty workspace returns false.
        if (childCount > 0 && currentIndex >= 0 && currentIndex <= childCount - 1) {
            boolean result = judgeAddWidgetByIndex(currentIndex, itemLoc);
            return result;
        } else {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget return false.");
            return false;
        }
    }

    public final void combineShortcutIcons(ShortcutIcon dragIcon, ShortcutIcon targetIcon, ShortcutIcon.MergeSide
            mergeSide) {

        targetIcon.startMergeRemindAnim(mergeSide, dragIcon);
    }


    @Override
    public void setPagesLocked(int oldPage, int newPage, boolean locked, int fromIndex, int toIndex) {
        // Only applies in NORMAL state; in the other states nothing is locked or unlocked.
        if (state != WorkspaceState.NORMAL) {
            return;
        }

        VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) this.workspace;
        if (!locked) {
            workspace.removeCallbacks(pendingRunnable);
        }

        // The range is ordered and clamped: oldPage 5, newPage 2 with 4 pages gives pages 2 to 3.
        if (oldPage > newPage) {
            int temp = oldPage;
            oldPage = newPage;
            newPage = temp;
        }

        int count = this.workspace.getChildCount();
        oldPage = Math.max(oldPage, 0);
        newPage = Math.min(newPage, count - 1);

        for (int i = oldPage; i <= newPage; i++) {
            CellLayout cl = (CellLayout) workspace.getChildAt(i);
            if (cl != null) {
                cl.setItemsLocked(locked, fromIndex, toIndex);
            }
        }

        // Only a single locked page is reported to WidgetRefreshStrategy; the screen id is
        // narrowed to int there.
        if (locked && (oldPage == newPage)) {
            VirtualCellLayoutPresenter layoutPre = (VirtualCellLayoutPresenter) ((CellLayout) workspace
                    .getChildAt(oldPage)).getPresenter();
            WidgetRefreshStrategy.getInstance().setCurrentScreen((int) layoutPre.getScreenId());
        }


    }

    @Override
    public boolean isDragging() {
        return isDragging3;
    }

    /**
     * 是否需要缩放拖拽图标是根据拖拽中一整屏大小是否足够显示
     */
    public final void alarmDragItemsScale(VirtualSystemDragObject dragObject, boolean origin, View view) {
        if (pendingAnimators == null) {
            pendingAnimators = new ArrayList<>();
        } else {
            pendingAnimators.clear();
        }
        DragView[] dragViews = dragObject.getDragViews();
        InfoProvider[] itemViews = dragObject.getDragItems();
        float minScale = 1.0f;
        for (int i = 0; i < dragViews.length; i++) {
            ItemInfo info = itemViews.length > i ? itemViews[i].getInfo() : null;
            // Single-cell items never decide the scale; minScale is the smallest ratio among
            // larger items and never above 1.
            if (info == null || (info.getSpanX() <= 1 && info.getSpanY() <= 1)) {
                // 不做缩放
                continue;
            }
            DragView dv = dragViews[i];

            IconScaleAlarmListener scaleAlarmListener = new IconScaleAlarmListener();
            float offsetX = 0;
            float offsetY = 0;
            // With origin the drag object's own touch offset is used, otherwise the centre of the
            // drag region.
            if (origin) {
                offsetX = dragObject.getOffsetX();
                offsetY = dragObject.getOffsetY();
            } else {
                offsetX = dv.getDragRegion().width() / 2.0f;
                offsetY = dv.getDragRegion().height() / 2.0f;
            }
            scaleAlarmListener.initWithDragObject(dv, view, offsetX, offsetY);
            minScale = Math.min(minScale, scaleAlarmListener.getScaleRatio());
        }
        // Once any item needs shrinking, every drag view with a matching item is scaled,
        // single-cell ones included, to its current scale times minScale.
        if (minScale < 1.0f) {
            for (int i = 0; i < dragViews.length; i++) {
                if (i < itemViews.length) {
                    ItemInfo info = itemViews[i].getInfo();
                    final View dragView = dragViews[i];

                    IconScaleAlarmListener sal = new IconScaleAlarmListener();
                    pendingAnimators.add(sal);
                    int[] loc = new int[2];
                    dragView.getLocationInWindow(loc);
                    // getLocationInWindow reports the scaled position; half of the extra size is
                    // added back to reach the unscaled top-left. A 100 px wide view at scaleX 1.2
                    // shifts by 100 × 0.2 / 2 = 10 px.
                    loc[0] = (int) (loc[0] + dragView.getMeasuredWidth() * (dragView.getScaleX() -
                            1.0f) / 2);
                    loc[1] = (int) (loc[1] + dragView.getMeasuredHeight() * (dragView.getScaleY() -
                            1.0f) / 2);
                    AppLogger.debug("Launcher.Drag", "alarmDragItemsScale :loc:" + Arrays.toString
                            (loc) + ":.getScaleX():" + dragView.getScaleX() + ":" +
                            ".getMeasuredWidth():" + dragView.getMeasuredWidth() + ":info:" + info);
                    sal.initWithView(dragView, dragObject.getInitX() - loc[0], dragObject.getInitY() - loc[1],
                            dragView.getScaleX() * minScale);
                    sal.onTimeout(dropAnimator);
                    // The listener is kept on the view under this tag; pendingAnimators is cleared
                    // and refilled on each call.
                    dragView.setTag(R.id.alram_listener, sal);
                }
            }
        }
    }

    public boolean canAddWidgetOnAnyPage(ItemInfo info) {
        {
            ItemLocation itemLoc = info.getLocation();
            if (itemLoc == null) {
                AppLogger.info("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget itemLoc is null");
                return false;
            }
            boolean hasFreeSpace = false;
            int childCount = workspace.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = workspace.getChildAt(i);
                if (view instanceof CellLayout) {

                    // Stops at the first CellLayout that can place the widget; children of other
                    // types are skipped.
                    if (placeWidgetInLayout((CellLayout) view, info)) {
                        hasFreeSpace = true;
                        break;
                    }
                }
            }
            return hasFreeSpace;
        }
    }

    /**
     * 动画控制拖拽View的移动
     *
     * @param dragView
     */
    public final void animateDragView(DragView dragView, int startX, int startY, int toX, int toY, float xScale, float yScale, float init
            , float end, float finalAlpha, Runnable animCompleteRunnable, int animM,
                                 int delay) {
        VirtualSystemLauncher.getInstance().getDragLayer().animateView(dragView, startX, startY, toX,
                toY, xScale, yScale, init, end, finalAlpha, animCompleteRunnable,
                animM, delay, (VirtualSystemWorkspace) workspace);
    }

    //左
    public boolean isCurrentPageFirst() {
        // Page 0 is taken as the first page.
        return ((VirtualSystemWorkspace) workspace).getCurrentPage() == 0;
    }
}
