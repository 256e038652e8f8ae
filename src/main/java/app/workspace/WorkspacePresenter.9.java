package app.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.autofill.AutoFillForDelete;
import app.launcher.chain.ResponsibilityItem;
import app.clone.CloneAppManager;
import collection.ItemList;
import app.drag.DragController;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import item.FolderInfo;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.VirtualSystemIconFactory;
import app.log2.AppLogger;
import launcher.collection.VirtualSystemLauncherModel;
import presenter.ActivityViewContainerPresenter;
import request.LauncherRequest;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.LauncherComponents;

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    public long pendingScreenId;
    public CellLayout currentLayout;
    public CellLayout targetLayout;
    public View lastDragView;
    public boolean workspaceEnabled = true;
    public boolean dropEnabled = true;
    public boolean scrollEnabled = true;
    public boolean isDragging = false;
    public int currentPageIndex = 0;
    public float dragProgress = 0.0F;
    public int dragStartX = 0;
    public int dragStartY = 0;
    public int dropCellX = 0;
    public int dropCellY = 0;
    public boolean isScrolling = false;
    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public WorkspaceState state = WorkspaceState.NORMAL;
    public boolean isLocked = false;
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    public Matrix dragMatrix = new Matrix();
    public IdleTimer animationQueue = new IdleTimer();
    public IdleTimer cellPlanner = new IdleTimer();
    public boolean createUserFolderOnDrop = false;
    public boolean addToExistingFolderOnDrop = false;
    public boolean isSwitchingLayout;
    public final float dragScale;
    public boolean isWidgetResizing;
    public int dragMode;
    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public int lastPageIndex;
    public int targetPageIndex;
    public LongSparseArray<Long> screenIdMap;
    public LongSparseArray<Integer> screenIndexMap;
    public Rect dragRect;
    public final int scrollZoneWidth;
    public final int scrollZoneHeight;
    public HashSet<View> hiddenViews;
    public final float minScale;
    public final float maxScale;
    public int[] cellCoords;
    public int dragSourcePage;
    public long dragStartTime;
    public long lastDropTime;
    public int dropPageIndex;
    public ArrayList<CellLayout> pendingLayouts;
    public Context context;
    public WorkspaceScreen workspace;
    public DragController dragController;

    public enum WorkspaceState {
        NORMAL,
        MENU_WORKSPACE,
        LAYOUT_SWITCH
    }

    @Override
    public void loadScreenItems(ItemList<ItemInfo> items, boolean fromDatabase, boolean isAddByChange) {
        if (items == null || items.isEmpty()) {
            return;
        }
        boolean isDrawer = LauncherEnvironment.getInstance().isHomeDrawer();
        // Items that cannot be placed here are collected and passed to the main workspace
        // presenter at the end. Items that fail canDropItem, or that are skipped for other
        // reasons, are not collected.
        final ItemList<ItemInfo> errorOccupied = new ItemList<>();
        // When tryPostRunnable takes the runnable, this whole call runs again later with the same
        // three arguments and nothing is bound now. The empty check above runs first, so an empty
        // batch is never queued.
        if (tryPostRunnable(new Runnable() {
            @Override
            public void run() {
                loadScreenItems(items, fromDatabase, isAddByChange);
            }
        }, false)) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "launcher is paused now, try to bindItems until launcher is onResumed, " + fromDatabase);
            return;
        }
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems --- start : " + fromDatabase + ", isAddByChange : " + isAddByChange + ", isDrawer: " + isDrawer + ", items size: " + items.size());
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemInfo info = items.get(i);
            if (info == null) {
                continue;
            }

            boolean isFolder = this instanceof FolderPagedPresenter;
            AppLogger.info("PrivacyLauncher.WorkspacePresenter", "bindItems isFolder:" + isFolder + ":item:" + info);

            // Types 20 and 21 take the widget path and always end with continue, so they never
            // reach the generic icon code below.
            if (info.getType() == 20 || info.getType() == 21) {
                LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) info;
                AppLogger.info("PrivacyLauncher.WorkspacePresenter", "bind appwidget: title" + info.getTitle() + " \n" + info.getLocation());
                long appWidgetScreen = appWidgetInfo.getLocation().getScreen();
                // screen -1 together with container -999 marks an item that is still undefined
                if (appWidgetScreen == -1L && info.getContainer() == -999L) {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "undefine widget add by bindworkspaceUndefine" + info.getTitle() + " \n" + info.getLocation());
                } else {
                    CellLayout appWidgetCell = workspace.getScreenLayout(appWidgetScreen);
                    if (appWidgetCell != null) {
                        CellLayout cl = workspace.getScreenLayout(appWidgetScreen);
                        ItemLocation widgetLocation = appWidgetInfo.getLocation();

                        // The stored region is tried first. If it is taken, canDropItem looks for
                        // another spot. If none is found, the widget is dropped from this batch.
                        boolean canPlace = cl.isRegionEmpty(widgetLocation.getCellX(), widgetLocation.getCellY(), widgetLocation.getSpanX(), widgetLocation.getSpanY());
                        if (canPlace) {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind widget to origin position.");
                        } else {
                            boolean success = canDropItem(appWidgetInfo, false);
                            if (success) {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind widget to new position.");
                            } else {
                                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "find no place for item: " + info);
                                continue;
                            }
                        }
                        addAppWidget(appWidgetInfo, false);
                    } else {
                        // A widget whose screen has no layout is collected for rebinding rather
                        // than dropped.
                        errorOccupied.add(info);
                        AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "item: " + info + ", \n loc has been occupied, bindUndefine.");
                        continue;
                    }
                }
                continue;
            } else if (info.getType() == 50) {
                boolean inst = info instanceof LauncherActivityViewInfo;
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "binditems item instanceof LauncherActivityViewInfo?=" + inst);
                if (inst) {
                    LauncherActivityViewInfo ai = (LauncherActivityViewInfo) info;
                    AppLogger.info("PrivacyLauncher.WorkspacePresenter", "bind ActivityView: " + info.getTitle() + " \n" + info.getLocation());
                    long ascreen = ai.getLocation().getScreen();
                    if (workspace.getScreenLayout(ascreen) != null) {
                        CellLayout lal = workspace.getScreenLayout(ascreen);
                        ItemLocation viewLocation = ai.getLocation();
                        boolean canP = lal.isRegionEmpty(viewLocation.getCellX(), viewLocation.getCellY(), viewLocation.getSpanX(), viewLocation.getSpanY());
                        if (canP) {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind ActivityView to origin position.");
                        } else {
                            boolean success = canDropItem(ai, false);
                            if (success) {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind ActivityView to new position.");
                            } else {
                                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "find no place for item: " + info);
                                continue;
                            }
                        }
                        bindActivityItem(ai, false);
                    } else {
                        errorOccupied.add(info);
                        AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "item: " + info + ", \n loc has been occupied, bindUndefine.");
                        continue;
                    }
                }
                continue;
            }

            ItemLocation location = info.getLocation();
            ItemAttribute attributes = info.getAttributes();
            VirtualSystemLauncherModel mModel = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
            if (!(attributes.getItemType() == 41
                    || attributes.getItemType() == 40)) {
                // Shortcut types 40 and 41 skip this test. Other items added by a change are
                // skipped when the model already holds them, which keeps them from being bound
                // twice.
                if (isAddByChange
                        && mModel.containsAppInfo(attributes)) {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "already exist in model.");
                    continue;
                }
            }
            final long container = location.getContainer();
            // An item stored for another container is not shown here. It is collected so the
            // workspace presenter can place it.
            if (container != getIdAsContainerId()) {
                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "bindItems wrong itemType ,need skip it, info: " + info);
                errorOccupied.add(info);

                continue;
            }
            // Type 32 is skipped in drawer mode and is not collected.
            if (isDrawer && attributes.getItemType() == 32) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems download icon return ,because current is drawer.");
                continue;
            }

            View view = null;
            switch (attributes.getItemType()) {
                // The clone user id is written into the attributes before the shared icon creation
                // below.
                case 31:
                    attributes.setUserId(CloneAppManager.getInstance().getCloneUserId());
                    // fall through: handled like the other application icons
                case 30:
                case 32:
                case 43:
                    if (info instanceof VirtualAppInfo) {
                        VirtualAppInfo m = (VirtualAppInfo) info;

                        view = VirtualSystemIconFactory.createIcon(m);
                    } else {
                        // A type/info mismatch throws out of the loop. Later items are not bound,
                        // and the collected items are never handed on.
                        throw new IllegalArgumentException("item info can not match item type, item type: " +
                                attributes.getItemType() + ", info: " + info);
                    }
                    break;
                case 40:
                case 41:
                    VirtualSystemShortcutInfo si = (VirtualSystemShortcutInfo) info;
                    view = VirtualSystemIconFactory.createShortcutIcon(si);
                    break;
                case 10:
                    if (info instanceof FolderInfo) {
                        FolderInfo fi = (FolderInfo) info;
                        if (AppLogger.vlogEnabled) {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems createFolderIcon folderInfo = "
                                    + fi.items.size() + ":" + fi);
                            ItemList folderScreens = fi.getFolderScreens();
                            for (int n = 0; n < folderScreens.size(); n++) {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems createFolderIcon folderInfo = : folderScreen:" + folderScreens.get(n));
                            }
                        }
                        view = VirtualSystemIconFactory.createFolderIcon(fi);
                    } else {
                        throw new IllegalArgumentException("item info can not match item type, item type: " +
                                attributes.getItemType() + ", info: " + info);
                    }
                    break;
                // Unknown types leave view null. They still pass the position checks but add
                // nothing.
                default:
                    break;
            }
            int cellX = location.getCellX();
            int cellY = location.getCellY();
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();
            long screenId = location.getScreen();
            CellLayout cell = getScreenLayout(screenId);
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems cellX = " + cellX + ", cellY = " + cellY + ", container = " + container
                    + ", screenId = " + screenId + ", spanX = " + spanX + ", spanY = " + spanY + ", spanY = " + info.getTitle());

            if (cell == null) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems error = cell == null");
                errorOccupied.add(info);
                continue;
            }

            // Only folder presenters reject anchors outside the grid. Such items are collected and
            // not added.
            if (isFolder && (cellX >= cell.getCellCountX() || cellY >= cell.getCellCountY())) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems error = out position");
                errorOccupied.add(info);
            } else {
                // Only the anchor cell is tested here, not the whole span as for widgets.
                if (cell.isOccupied(cellX, cellY)) {
                    AppLogger.error("PrivacyLauncher.WorkspacePresenter", "ERROR: location has been occupied, need find new position.");
                    errorOccupied.add(info);
                    if (cell.getShortcutAndWidgetContainer() != null) {
                        // The view already at that cell is marked occupied again, so its claim
                        // stays in the grid.
                        cell.markCellOccupied(cell.getShortcutAndWidgetContainer().getViewAtCell(cellX, cellY));
                    }
                    continue;
                }
                if (view != null) {
                    workspace.acceptDrop(view, container, screenId, cellX, cellY, spanX, spanY, false);
                    // Items that did not come from the database are written to it after they are
                    // placed.
                    if (!fromDatabase) {

                        info.addToDatabase(context);

                    }
                    if (view instanceof LauncherItemIcon) {
                        LauncherItemIcon icon = (LauncherItemIcon) view;
                        icon.applyTitleStyleFromSettings();
                        if (VirtualSystemLauncher.getInstance().isScaleIconsEnabled()) {
                            icon.setScaleX(0.7f);
                            icon.setScaleY(0.7f);
                        }
                        if (info instanceof VirtualAppInfo && info.isSpecialFolder()) {
                            VirtualAppInfo appInfo = (VirtualAppInfo) info;
                            final View iconView = view;
                            // This runs after the icon is attached by acceptDrop. A non-empty
                            // extra unique key replaces the title.
                            icon.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((LauncherItemIcon) iconView).onProgressUpdate(appInfo, appInfo.getAttributes());
                                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind download item : " + appInfo.getExtraUniqueKey());
                                    if (!TextUtils.isEmpty(appInfo.getExtraUniqueKey())) {
                                        ((LauncherItemIcon) iconView).setTitle(appInfo.getExtraUniqueKey());
                                    }
                                }
                            });
                        }
                    }
                }
                if (view instanceof FolderIcon) {
                    ((FolderIcon) view).showNotificationBadge();
                }
            }
        }
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "errorOccupied size : " + errorOccupied.size());
        if (!errorOccupied.isEmpty()) {
            // For a folder, failed items are first removed quietly from its FolderInfo, so they
            // leave the folder and go to the workspace.
            if (this instanceof FolderPagedPresenter) {
                FolderInfo fi = ((FolderPagedPresenter) this).getFolderInfo();
                if (fi != null) {
                    for (int i = 0; i < errorOccupied.size(); i++) {
                        fi.removeItemQuietly(errorOccupied.get(i));
                    }
                }
            }
            VirtualSystemLauncher.getInstance().getWorkspacePresenter().loadPendingItems(errorOccupied, fromDatabase, isAddByChange);
        }

        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemWorkspace hw = (VirtualSystemWorkspace) workspace;
            // getCurrentPage is zero-based, so 1 is added. On the first of three pages the
            // arguments are 1 and 3.
            String format = context.getResources().getString(2131755387)
                    + String.format(context.getResources().getString(2131755392),
                    hw.getCurrentPage() + 1, hw.getPageCount());
            if (VirtualSystemLauncher.getInstance().getTitleView() != null) {
                VirtualSystemLauncher.getInstance().getTitleView().setContentDescription(format);
            }
        }
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems --- end");
    }

    @Override
    public boolean canHandle(LauncherRequest request) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "shouldHandleRequest request.mTargetModules =" + request.targetModules);
        if (request.targetModules == LauncherRequest.TargetModule.ALL || request.targetModules == LauncherRequest.TargetModule.WORKSPACE) {
            // Request type 43 is refused while the launcher is in MENU_FOLDER state. Requests for
            // other modules are never handled.
            if (request.getRequestType() == 43 &&
                    VirtualSystemLauncher.getInstance() != null &&
                    VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "shouldHandleRequest do nothing on MENU_FOLDER state");
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public void postRefresh() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getHandler() != null) {
            // Gestures are disabled after 800 ms. Nothing happens when there is no launcher or no
            // handler.
            launcher.getHandler().postDelayed(() -> disableWorkspaceGestures(), 800L);
        }
    }

    public final void scheduleLoad(long timeoutMs) {
        // isLocked is what isInEditMode reports.
        isLocked = true;
        workspace.setWidgetsVisible(true);

        // A zero or negative timeout resets drag state at once and posts no refresh.
        if (timeoutMs <= 0L) {
            resetDragState();
            return;
        }

        VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WorkspacePresenter.refreshWorkspace(WorkspacePresenter.this);
            }
        }, timeoutMs);
    }

    @Override
    public void cancelDrag() {
        workspace.setAllItemsVisible(false);
    }

    @Override
    public boolean isInEditMode() {
        return isLocked;
    }


    public boolean deleteIconsAndNotify(ArrayList<ItemInfo> items, boolean animateLayous, boolean withNotify, AutoFillForDelete callback) {
        // Empty screens may be removed on this path.
        return deleteIcons(items, animateLayous, withNotify, callback, true);
    }

    public final void updateDragRect(VirtualSystemDragObject d, CellLayout targetLayout, int spanX, int spanY) {
        int mDragViewVisualCenter_0;
        int dragHeight;
        int dragWidth;
        if (this instanceof FolderPagedPresenter) {
            mDragViewVisualCenter_0 = LauncherEnvironment.getInstance().getIconGapX();
            dragWidth = LauncherEnvironment.getInstance().getIconGapX() * spanX;
            dragHeight = spanX * LauncherEnvironment.getInstance().getIconWidth();
        } else {
            mDragViewVisualCenter_0 = LauncherEnvironment.getInstance().getCellWidth();
            dragWidth = spanX * LauncherEnvironment.getInstance().getCellWidth();
            dragHeight = spanY * LauncherEnvironment.getInstance().getCellHeight();
        }

        float scale = d.getCurrentDragView().getEndScale();
        float offsetX = IconMaskCalculator.getInstance().resolveIconMaskWidth();
        float offsetY = IconMaskCalculator.getInstance().getCurrentWidgetPadding();
        float bottomOffset = IconMaskCalculator.getInstance().resolveIconPaddingDp();
        d.getCurrentDragView().getLocationOnScreen(cellCoords);
        // The rect starts at the drag view's screen position, moved by the widget padding
        // horizontally and the mask width vertically, both scaled. cellCoords needs two elements,
        // and dragRect must already be allocated.
        cellCoords[0] = (int) (cellCoords[0] + offsetY * scale);
        cellCoords[1] = (int) (cellCoords[1] + offsetX * scale);
        dragRect.setEmpty();
        // With scale 1, padding 10 and dragWidth 200, the rect is 180 wide. The height loses the
        // bottom padding plus the mask width.
        dragRect.set(cellCoords[0], cellCoords[1],
                (int) (cellCoords[0] + (dragWidth - 2.0F * offsetY) * scale),
                (int) (cellCoords[1] + (dragHeight - (bottomOffset + offsetX)) * scale));
        // The overlap threshold is a tenth of the cell minus both paddings. The padding is
        // truncated to int before doubling. With a 200 px cell and 10.6 px padding this gives (200
        // - 20) * 0.1 = 18.
        shiftOverlappingViews(d, targetLayout, (float) ((mDragViewVisualCenter_0 - (int) offsetY * 2) * 0.1));
    }

    /**
     * @param callback      can be null
     */
    public boolean deleteIcons(ArrayList<ItemInfo> items, boolean animateLayous, boolean withNotification, AutoFillForDelete callback, boolean needRemoveEmptyScreen) {
        // The model-copy step is off on this path.
        return deleteIconsInternal(items, animateLayous, withNotification, callback, needRemoveEmptyScreen, false);
    }

    public final void inflateWidgets() {
        ItemList<LauncherAppWidgetInfo> widgetList = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getAppWidgets();
        if (widgetList == null || widgetList.isEmpty()) {
            return;
        }
        ArrayList<LauncherAppWidgetInfo> list = null;
        boolean needRebuild = false;
        for (int i = 0; i < widgetList.size(); i++) {
            LauncherAppWidgetInfo ai = widgetList.get(i);
            // Only browser widgets that currently have a host view are rebuilt.
            if (LauncherComponents.BROWSER_WIDGETS.contains(ai.getProvider())) {
                LauncherAppWidgetHostView hw = ai.getHostView();
                if (hw != null) {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "inflate widget appWidgetInfo -- "
                            + ai.getAppWidgetId());

                    // The host view is torn down first: provider info, the reference on the info,
                    // and the view in its cell. Then the record is deleted, reset and added again
                    // with a new widget.
                    removeWidgetProviderInfo(ai.getHostView());
                    ai.setHostView(null);
                    CellLayout cell = workspace.getCellLayoutForScreen(ai.getScreen());
                    if (cell != null) {
                        cell.removeView(hw);
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(ai);
                    needRebuild = true;
                }

            }
        }
        // Rebuilding waits until the scan has finished. list is non-null whenever needRebuild is
        // true.
        if (needRebuild) {
            for (LauncherAppWidgetInfo ai : list) {
                ai.deleteFromDatabase(context);
                ai.reset();
                addAppWidget(ai, true);
            }
        }
    }

    /**
     * @param deleteFromModel when true, a copy of each removed item is kept in the remove infos
     *                        of its CellLayout, keyed by its title
     */
    public boolean deleteIconsInternal(ArrayList<ItemInfo> delInfos,
                                       boolean animateLayous,
                                       boolean withNotification,
                                       AutoFillForDelete callback,
                                       boolean needRemoveEmptyScreen,
                                       boolean deleteFromModel) {
        //use do nothing,just return successfully
        if (delInfos == null || delInfos.isEmpty()) {
            AppLogger.error("PrivacyLauncher.WorkspacePresenter", "delete icons with an empty data");
            return true;
        }

        // Auto-fill is only requested while animating or in drawer mode.
        final boolean isAutoFill = LauncherEnvironment.getInstance().isAnimating()
                || LauncherEnvironment.getInstance().isHomeDrawerMode();
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "deleteIcons...isAutoFill:" + isAutoFill
                + ";needRemoveEmptyScreen " + needRemoveEmptyScreen);

        final Runnable fillRunnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // -100 is the same container value used for workspace items below.
                    callback.autoFill(-100L);
                }
            }
        };
        ArrayList<ItemInfo> reverse = new ArrayList<>();
        // Only workspace items whose screen still has a layout are collected. Any other item stays
        // in delInfos, so the method then returns false.
        for (int i = delInfos.size() - 1; i >= 0; i--) {
            ItemInfo info = delInfos.get(i);
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "deleteIcons...deleteInfo:" + info);
            ItemLocation location = info.getLocation();
            // only items placed directly on the workspace (container -100) are handled here
            if (location.getContainer() == -100L) {
                CellLayout cellLayout = getScreenLayout(location.getScreen());
                if (cellLayout == null) {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "delete Icons found cell is null.");
                    continue;
                }
                reverse.add(info);
            }
        }
        ItemInfo info;

        // This pass walks the reversed list backwards, so items are removed in their original
        // order. needFill is true only for the last one, so the auto-fill runnable runs at most
        // once, after the final removal.
        for (int i = reverse.size() - 1; i >= 0; i--) {
            info = reverse.get(i);
            CellLayout cellLayout = getScreenLayout(info.getLocation().getScreen());
            if (deleteFromModel) {
                // Keyed by title, so a later item with the same title replaces an earlier copy.
                cellLayout.getRemoveWidgetInfos().put(info.getTitle().toString(), new ItemInfo(info));
            }
            delInfos.remove(info);
            reverse.remove(i);
            boolean needFill = isAutoFill && reverse.isEmpty() && callback != null;
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "deleteIcons...execute:" + needFill);
            LauncherCallback lc = info.getOwner();
            if (lc instanceof VirtualSystemIconPresenter) {
                VirtualSystemIconPresenter p = (VirtualSystemIconPresenter) lc;
                cellLayout.removeViewFromCell(p.getItemIcon(), needFill ? fillRunnable : null,
                        animateLayous, withNotification);
            } else {
                // An item owned by neither presenter type is still taken out of delInfos, but its
                // view and its database row are left alone.
                if (!(lc instanceof ActivityViewContainerPresenter)) {
                    continue;
                }
                final ActivityViewContainerPresenter p = (ActivityViewContainerPresenter) lc;
                cellLayout.removeViewFromCell(p.getContainer(), null, animateLayous, withNotification);
            }

            info.deleteFromDatabase(context);
        }

        // Visibility is restored only outside MENU_WORKSPACE, and only when empty screens may be
        // removed.
        if (getState() != WorkspaceState.MENU_WORKSPACE
                && needRemoveEmptyScreen) {
            setAllItemsVisible(true);
        }
        // True only when every item was handled. delInfos is the caller's list and shrinks as
        // items are removed.
        return delInfos.isEmpty();
    }

    public final boolean removeEmptyScreen(long index) {
        CellLayout cl = screenLayouts.get(index);
        if (cl == null || !cl.isEmpty()) {
            return false;
        }
        // The last required pages are kept. Screen id -201 is exempt from this limit and from the
        // delegate release below.
        if ((workspace.getChildCount() <= getTargetPageCount()) && index != -201L) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "only last screen ,can not remove it.");
            return false;
        }

        if (index != -201L) {
            cl.getPresenter().getDelegate().release(context);
        }
        // Only the layout map entry is dropped. The page view itself stays in the workspace.
        screenLayouts.remove(index);
        return true;
    }

    @Override
    public void getDragBounds(Rect bounds) {
        VirtualSystemDragLayer dl = VirtualSystemLauncher.getInstance().getDragLayer();
        // bounds is left unchanged when there is no drag layer.
        if (dl != null) {
            CellLayoutUtil.getViewRectInAncestor((VirtualSystemWorkspace) workspace, dl, bounds);
        }
    }

    @Override
    public void hideOverlay() {
        // -1 marks that no page is recorded.
        lastPageIndex = -1;
    }

    public boolean hasInvalidDragItems(VirtualSystemDragObject d, boolean withToastInfo) {
        // A null drag object counts as valid. Otherwise the first item that isWidgetSupported
        // rejects makes the result true.
        if (d == null) return false;

        InfoProvider[] infoProviders = d.getDragItems();
        for (InfoProvider provider : infoProviders) {
            ItemInfo info = provider.getInfo();
            if (this.isWidgetSupported(info)) {
                continue;
            }

            String.valueOf(info.getTitle());
            return true;
        }
        return false;
    }

    @Override
    public void onDragExit(VirtualSystemDragObject d) {

        AppLogger.debug("Launcher.Drag", "onDragExit--Workspace--:" + this + ":mDragMode:" + dragMode +
                ",d.getLastDropTarget():" + d.getLastDropTarget() +
                ":mCreateUserFolderOnDrop:" + createUserFolderOnDrop +
                ":mAddToExistingFolderOnDrop:" + addToExistingFolderOnDrop +
                ",mDragTargetLayout:" + (targetLayout == null ? "nu-ll" : targetLayout.getCellLayoutType()));
        // The current target is saved before setDragTargetLayout(null) clears it.
        currentLayout = targetLayout;
        // dragMode 1 requests a new folder and 2 adds to an existing one. These flags are only set
        // here, never cleared.
        if (dragMode == 1) {
            createUserFolderOnDrop = true;
        } else if (dragMode == 2) {
            addToExistingFolderOnDrop = true;
        }

        setDragTargetLayout(null, d);
        setOverlapLayout(null);

        dragController.endDrag();
        AppLogger.debug("Launcher.Drag", "onDragExit--Workspace--not enter OverFlow");
        // The indicator container is hidden unless the drag left onto it.
        if (d.getLastDropTarget() != workspace.getWorkspaceIndicatorContainer()) {
            hideIndicator(d, "onDragExit");
            if (workspace.getWorkspaceIndicatorContainer() != null) {
                workspace.getWorkspaceIndicatorContainer().setVisibility(View.GONE);
            }
        }
        if (VirtualSystemLauncher.getInstance() != null) {
            getIndicator().hide();
        }
        // Drag state is cleared last, after the layout, controller and indicator have been reset.
        clearDragState();
    }

}
