package app.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Matrix;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import app.collection.ItemList;
import app.drag.DragOptions;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.changed.VirtualSystemChangedManager;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.WorkspacePreviewInfo;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.VirtualSystemIconFactory;
import app.launcher.util.Utilities2;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.log2.AppLogger;
import app.settings.util.SettingsProviderCalls;
import launcher.layout.LauncherDimens;
import presenter.ActivityViewContainerPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for the workspace pages. It keeps drag, drop and animation state in public fields and
 * handles placement, drag targets, edge arrows and removal of empty screens.
 */
public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {

    private static final String TAG = "PrivacyLauncher.WorkspacePresenter";

    /**
     * Each curve is given by cubic Bezier control points. EASE_IN_OUT_INTERPOLATOR and
     * DRAG_INTERPOLATOR use the same curve but are separate instances, so changing one leaves the
     * other as it is.
     */
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33f, 0f,
            0.67f, 1f);

    public static final PathInterpolator DRAG_INTERPOLATOR = new PathInterpolator(0.33f, 0f,
            0.67f, 1f);

    public WorkspaceScreen workspace;

    public boolean animateEnabled = true;

    public boolean animateDrop = true;

    public boolean animateMove = true;

    public boolean hasOverflow;

    public boolean isBindingWidgets;

    public boolean dragInProgress = false;

    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;

    public int currentPageIndex = 0;

    public int currentScreenIndex = 0;

    public int cellCountX2 = 0;

    public int acceptsDrop = 0;

    public int currentPageIndex2 = 0;

    public boolean isDragPending;

    public boolean isMenuDragging;

    public boolean isDragging;

    public boolean isDragging2 = false;

    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<CellLayout>();

    public int commitExtraEmptyScreen = 0;

    public Context context;

    public boolean isAnimating = false;

    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();

    public InfoProvider dragItem = null;

    public int[] cellXY = new int[2];

    public Matrix dragMatrix = new Matrix();

    public int[] dragSpan = new int[2];

    public int[] cellSpan = new int[2];

    public IdleTimer animationQueue = new IdleTimer();

    public boolean isReordering = false;

    public long dragStartTime;

    public int dragStartY;

    public int dragCellY;

    public ArrayList<CellLayout> pendingLayouts;

    public boolean dropInProgress = false;

    public LongSparseArray<Integer> pageIndexById;

    public CellLayout targetLayout;

    public CellLayout dropTargetLayout;

    public int[] cellCoords;

    public long lastAdvanceTime;

    public ImageView leftArrow;

    public ImageView rightArrow;

    public float arrowScale;

    public final int mode;

    @Override
    public CellLayout getScreenLayout(long screenId) {
        // Returns null when no layout is registered for screenId.
        CellLayout retLayout = screenLayouts.get(screenId);
        if (AppLogger.vlogEnabled && this instanceof FolderPagedPresenter) {
            for (int i = 0; i < screenLayouts.size(); i++) {
                long keyValue = screenLayouts.keyAt(i);
                CellLayout layout = screenLayouts.get(keyValue);
            }
        }
        return retLayout;
    }

    /**
     * Places each item that has no settled position, one at a time. The search runs in this order:
     * the last screen; then, if the screen count is at its maximum, earlier screens; then the
     * hotseat; then freeing a widget; then merging into a folder at the last cell. Below the
     * maximum, a new screen is created instead.
     */
    @Override
    public void loadPendingItems(final ItemList<ItemInfo> undefineItems, final boolean isUpdate,
                                 final boolean isAddByChange) {
        AppLogger.verbose(TAG, "bindItemsUndefine isAddByChange : " + isAddByChange + ", onlyUpdate = " + isUpdate);
        // A null or empty list is only logged.
        if (undefineItems != null && !undefineItems.isEmpty()) {
            final ItemList<ItemInfo> itemList = undefineItems;
            // When tryPostRunnable returns true, the same call is re-posted with the same final
            // arguments and this call stops. The log ties this to the launcher being paused.
            if (tryPostRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadPendingItems(itemList, isUpdate, isAddByChange);
                        }
                    }, false)) {
                AppLogger.debug(TAG, "launcher is paused now, try to bindItemsUndefine until launcher is onResumed");
                return;
            }
            ItemList<ItemInfo> itemData = new ItemList<ItemInfo>();
            if (undefineItems.size() > 0) {
                for (int i = 0; i < undefineItems.size(); i++) {
                    // itemData is reused for every item and cleared first, so each loadScreenItems
                    // call binds only the current item.
                    itemData.clear();
                    ItemInfo info = undefineItems.get(i);
                    if (info != null) {
                        if (AppLogger.vlogEnabled) {
                            AppLogger.debug(TAG, " bindItemsUndefine info " + info.getAttributes().getTitle());
                        }
                        ItemLocation itemLoc = info.getLocation();
                        // The item's own location stays unchanged until updateLocation is called.
                        // Every early continue therefore leaves it as it was.
                        ItemLocation cloneItemLoc = itemLoc.clone();
                        // Items outside container -100L are moved there with applyContainer(-100L,
                        // 0L).
                        if (itemLoc.getContainer() != -100L) {
                            cloneItemLoc.applyContainer(-100L, 0L);
                        }
                        long screenId = 0;
                        int childCount = workspace.getChildCount();
                        AppLogger.debug(TAG, " childCount: " + childCount);
                        int lastScreenIndex = childCount - 1;
                        boolean isFolderOpen = workspace.isFolderOpen();
                        // Example: with 4 children the search covers index 3 only. With a folder
                        // open it covers index 2, so the last child is never searched.
                        int screenIndex = lastScreenIndex;

                        if (isFolderOpen) {
                            screenIndex = childCount - 2;
                        }

                        AppLogger.debug(TAG, " cloneItemLoc: " + cloneItemLoc);
                        AppLogger.debug(TAG, " fromPage: " + screenIndex);
                        boolean findAvailableCell = findAvailableCell(cloneItemLoc, 2,
                                screenIndex, screenIndex);
                        AppLogger.debug(TAG, " findAvailableCell: " + findAvailableCell);
                        if (!findAvailableCell) {
                            AppLogger.debug(TAG, " childCount: " + childCount);
                            // At the maximum screen count no new screen may be added. The search
                            // widens to run backward with mode 1 from screenIndex down to 0.
                            if (childCount >= LauncherEnvironment.getInstance().getMaxScreenCount(false)) {
                                findAvailableCell = findAvailableCell(cloneItemLoc,
                                        1, screenIndex, 0);
                                AppLogger.debug(TAG, " findAvailableCell: " + findAvailableCell);
                                if (!findAvailableCell) {
                                    VirtualSystemHotseat virtualSystemHotseat =
                                            VirtualSystemLauncher.getInstance().getHotseat();
                                    if (virtualSystemHotseat != null && virtualSystemHotseat.getContent() != null) {
                                        ViewGroup shortcutsAndWidgets = virtualSystemHotseat.getContent().getShortcutsAndWidgets();
                                        if (shortcutsAndWidgets == null) {
                                            AppLogger.error(TAG, "shortcutsAndWidgets is null!");
                                            // A missing hotseat container skips this item only.
                                            continue;
                                        }
                                        int hotseatChildCount = shortcutsAndWidgets.getChildCount();
                                        // The hotseat takes the item only while it has fewer than
                                        // 5 children. The new icon goes to cellX equal to that
                                        // count and cellY 0 in container -101L, so 3 icons put it
                                        // at cellX 3.
                                        if (hotseatChildCount < 5) {
                                            View hotseatView = VirtualSystemIconFactory.createIconView(info, false);
                                            if (hotseatView != null) {
                                                info.setCellX(hotseatChildCount);
                                                info.setCellY(0);
                                                ItemLocation cloneHotseatLocation = cloneItemLoc.clone();
                                                cloneHotseatLocation.setContainer(-101L);
                                                cloneHotseatLocation.setCellX(hotseatChildCount);
                                                cloneHotseatLocation.setCellY(0);
                                                info.updateLocation(LauncherApplication.getInstance(),
                                                        cloneHotseatLocation);
                                                virtualSystemHotseat.addHotseatIcon((LauncherItemIcon) hotseatView, info, false);
                                                info.addToDatabase(LauncherApplication.getInstance());
                                                // This return ends the whole call, so items after
                                                // this one in undefineItems are not handled in this
                                                // call.
                                                return;
                                            }
                                        }
                                    }
                                    // Walk back from the last screen, delete a widget and retry on that screen
                                    int screenIndex2 = screenIndex;
                                    // Once a widget has been deleted the flag stays true. Later
                                    // screens can then bind without deleting another widget, and
                                    // the folder fallback below is skipped even if no cell was
                                    // found.
                                    boolean hasFindAndDeleteWidget = false;
                                    boolean hasBind = false;
                                    while (true) {
                                        if (screenIndex2 < 0) {
                                            break;
                                        }

                                        CellLayout cellLayout = (CellLayout) workspace.getChildAt(screenIndex2);
                                        if (cellLayout.getCellLayoutType() == 0) {
                                            ViewGroup shortcutsContainer = cellLayout.getShortcutsAndWidgets();
                                            if (shortcutsContainer != null) {
                                                // Children are scanned from last to first. At most
                                                // one widget, the last one in child order, is
                                                // deleted per screen.
                                                int i2 = shortcutsContainer.getChildCount() - 1;
                                                while (true) {
                                                    if (i2 < 0) {
                                                        break;
                                                    } else {
                                                        View childAt2 = shortcutsContainer.getChildAt(i2);
                                                        if (!(childAt2 instanceof LauncherAppWidgetHostView)) {
                                                            i2--;
                                                        } else {
                                                            ItemInfo widgetInfo = ((LauncherAppWidgetHostView) childAt2)
                                                                    .getPresenter().getInfo();
                                                            ArrayList<ItemInfo> widgetInfos = new ArrayList<>();
                                                            widgetInfos.add(widgetInfo);
                                                            deleteIconsAndNotify(widgetInfos, false, false, null);
                                                            hasFindAndDeleteWidget = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                AppLogger.debug(TAG, "hasFindAndDeleteWidget: " + hasFindAndDeleteWidget);
                                                findAvailableCell = findAvailableCell(cloneItemLoc,
                                                        0, screenIndex2, 0);
                                                AppLogger.debug(TAG, "findAvailableCell: " + findAvailableCell);
                                                // Binding needs both a deletion on this or an
                                                // earlier screen and a free cell. Otherwise the walk
                                                // moves one screen toward index 0.
                                                if (hasFindAndDeleteWidget && findAvailableCell) {
                                                    info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                                                    itemData.addItem(info, screenId);
                                                    loadScreenItems(itemData, isUpdate, isAddByChange);
                                                    hasBind = true;
                                                    break;
                                                }
                                            }
                                        }
                                        screenIndex2--;
                                    }
                                    // The folder fallback runs only when no widget was deleted
                                    // anywhere. It looks at the bottom-right cell of screenIndex,
                                    // the screen searched first.
                                    if (!hasBind && !hasFindAndDeleteWidget) {
                                        CellLayout cellLayout2 = (CellLayout) workspace.getChildAt(screenIndex);
                                        // This stays null when the layout type is not 0. Neither
                                        // branch below then runs and the item is skipped.
                                        View itemAtCell = null;
                                        if (cellLayout2.getCellLayoutType() == 0) {
                                            if (cellLayout2.getShortcutsAndWidgets() == null) {
                                                continue;
                                            }
                                            // Get the last cell at the last screen.
                                            itemAtCell = cellLayout2.getViewAtCell(cellLayout2.getCellCountX() - 1,
                                                    cellLayout2.getCellCountY() - 1);
                                        }
                                        if (itemAtCell instanceof ShortcutIcon) {
                                            // If last cell is a shortcutIcon, create a FolderInfo and create a FolderIcon to replace it.
                                            ItemInfo shortcutInfo = ((ShortcutIcon) itemAtCell).getPresenter().getInfo();
                                            // Members of a folder carry cell -1/-1 and use the
                                            // folder's screen.
                                            info.setCellY(-1);
                                            info.setCellX(-1);
                                            cloneItemLoc.applyScreen(shortcutInfo.getScreen(), 0L);
                                            cloneItemLoc.setCellX(-1);
                                            cloneItemLoc.setCellY(-1);

                                            FolderIcon folderIcon = (FolderIcon) VirtualSystemIconFactory.createFolderFromItems(shortcutInfo, info);
                                            if (folderIcon != null && folderIcon.getFolder() != null
                                                    && folderIcon.getFolder().getFolderInfo() != null) {
                                                // The new folder takes the shortcut's container,
                                                // screen and cell with a 1x1 span.
                                                workspace.acceptDrop(folderIcon, shortcutInfo.getContainer(), shortcutInfo.getScreen(),
                                                        shortcutInfo.getCellX(), shortcutInfo.getCellY(), 1,
                                                        1, false);

                                                FolderInfo2 folderInfo = folderIcon.getFolder().getFolderInfo();
                                                // The folder is stored before its item id is used as
                                                // the container for both members.
                                                folderInfo.addToDatabase(LauncherApplication.getInstance());

                                                ItemLocation cloneShortcutLoc = shortcutInfo.getLocation().clone();
                                                ItemAttribute cloneShorcutAttr = shortcutInfo.getAttributes().clone();

                                                cloneShortcutLoc.setScreen(folderInfo.getScreen());
                                                // The existing shortcut becomes rank 0 and the new
                                                // item rank 1. The two addItemToFolderQuick calls
                                                // below follow the same order.
                                                cloneShorcutAttr.setRank(0);
                                                cloneShortcutLoc.setContainer(folderInfo.getItemId());
                                                shortcutInfo.updateAttribute(LauncherApplication.getInstance(), cloneShorcutAttr);
                                                shortcutInfo.updateItem(LauncherApplication.getInstance(), cloneShortcutLoc, cloneShorcutAttr);

                                                ItemAttribute cloneInfoAttr = info.getAttributes().clone();
                                                cloneItemLoc.setScreen(0L);
                                                cloneInfoAttr.setRank(1);
                                                cloneItemLoc.setContainer(folderInfo.getItemId());
                                                info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                                                info.updateAttribute(LauncherApplication.getInstance(), cloneInfoAttr);
                                                info.updateItem(LauncherApplication.getInstance(), cloneItemLoc, cloneInfoAttr);

                                                folderIcon.addItemToFolderQuick(shortcutInfo, false);
                                                folderIcon.addItemToFolderQuick(info, false);

                                                folderIcon.refreshPreview();
                                                // Only the new item is added to the database here.
                                                // The existing shortcut is moved with updateItem.
                                                info.addToDatabase(LauncherApplication.getInstance());
                                                hasBind = true;
                                            }
                                        }
                                        else if (itemAtCell instanceof FolderIcon) {
                                            // Add the info to the FolderInfo contained in this FolderIcon.
                                            FolderIcon folderIcon2 = (FolderIcon) itemAtCell;
                                            if (folderIcon2.getFolder() != null
                                                    && folderIcon2.getFolder().getFolderInfo() != null) {
                                                FolderInfo2 folderInfo2 = folderIcon2.getFolder().getFolderInfo();
                                                // The new item is appended after the current
                                                // members, so a folder holding 4 items gives it rank
                                                // 4.
                                                int itemCount = folderInfo2.getItemCount();
                                                info.setCellY(-1);
                                                info.setCellX(-1);
                                                cloneItemLoc.applyScreen(folderInfo2.getScreen(), 0L);
                                                cloneItemLoc.setCellX(-1);
                                                cloneItemLoc.setCellY(-1);
                                                ItemAttribute cloneInfoAttr2 = info.getAttributes().clone();
                                                cloneItemLoc.setContainer(folderInfo2.getItemId());
                                                cloneInfoAttr2.setRank(itemCount);
                                                info.updateAttribute(LauncherApplication.getInstance(), cloneInfoAttr2);
                                                info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                                                info.updateItem(LauncherApplication.getInstance(), cloneItemLoc, cloneInfoAttr2);

                                                folderIcon2.addItemToFolderQuick(info, false);
                                                folderIcon2.refreshPreview();
                                                info.addToDatabase(LauncherApplication.getInstance());
                                                hasBind = true;
                                            }
                                        }
                                    }

                                    AppLogger.debug(TAG, " hasBind: " + hasBind);
                                    // When every fallback fails, the item is logged and left
                                    // unplaced.
                                    if (!hasBind) {
                                        AppLogger.error(TAG, "bindItemsUndefine can not find space for the item.");
                                    }
                                    continue;
                                }
                            } else {
                                // Below the maximum: with the extra screen enabled and a folder
                                // open, only the last child is searched, and the item then takes
                                // the current screen's id.
                                if (VirtualSystemLauncher.getInstance().isExtraScreenEnabled()
                                        && workspace.isFolderOpen()) {
                                    if (!findAvailableCell(cloneItemLoc, 2, lastScreenIndex,
                                            lastScreenIndex)) {
                                        continue;
                                    }
                                    cloneItemLoc.setScreen(workspace.getCurrentScreenId());
                                } else {
                                    // The new screen id comes from the settings provider call
                                    // "generate_new_screen_id", read from the "value" key of the
                                    // returned Bundle.
                                    long newScreenId = SettingsProviderCalls.callSettings(
                                            context.getContentResolver(),
                                            "generate_new_screen_id")
                                            .getLong("value");
                                    // Insertion index: the child count, minus one when a folder is
                                    // open. For example, 5 children with a folder open gives index
                                    // 4.
                                    int childAt = workspace.getChildCount();
                                    if (isFolderOpen) {
                                        childAt--;
                                    }
                                    workspace.getCellLayoutAt(newScreenId, childAt);
                                    int childAt2 = workspace.getChildCount();
                                    CellLayout cellLayout3;
                                    if (isFolderOpen) {
                                        childAt2--;
                                    }
                                    // The search targets the last screen before any open-folder
                                    // child. For example, 6 children after insertion with a folder
                                    // open gives index 4.
                                    int screenIndex4 = childAt2 - 1;
                                    if (findAvailableCell(cloneItemLoc, 0,
                                            screenIndex4, screenIndex4)) {
                                        cellLayout3 = screenLayouts.get(newScreenId);
                                        cellLayout3.getPresenter().getDisplayItem().attach(context);
                                    } else {
                                        AppLogger.error(TAG, "sorry, we find everywhere in workspace"
                                                + ", still can not find a proper loc for it, info: " + info);
                                        continue;
                                    }
                                }
                            }
                        } else {
                            AppLogger.debug(TAG, "cloneItemLoc: " + cloneItemLoc);
                            // When a cell was found on the first try, only item types 20 and 21
                            // are added to the database on this path.
                            if (info.getType() == 20 || info.getType() == 21) {
                                info.addToDatabase(context);
                            }
                        }
                        // Common tail: the cloned location is committed and the single item is
                        // bound. screenId is 0 on every path.
                        info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                        itemData.addItem(info, screenId);
                        loadScreenItems(itemData, isUpdate, isAddByChange);
                    }
                }
            }
        } else {
            AppLogger.debug(TAG, "undefineItems is empty!");
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityDetachedFromWindow() {
    }

    @Override
    public void onActivityPaused() {
        // isAnimating stays true while paused and is cleared on resume.
        isAnimating = true;
        refreshCurrentPage(false, 8);
    }

    @Override
    public void onActivityResumed() {
        isAnimating = false;
        onWorkspaceReady();
        // On resume the current page is passed to moveItem with 4, -1 and 800L after
        // onWorkspaceReady.
        moveItem(((VirtualSystemWorkspace) workspace).getCurrentPage(), 4,
                -1, 800L);
    }

    @Override
    public void onActivityStarted() {
        AppLogger.debug(TAG, "onActivityStarted mHasAnim: " + isDragging2);
        // Loading is set on start and cleared on stop.
        setLoading(true);
        VirtualSystemWorkspace tempWorkspace = (VirtualSystemWorkspace) workspace;
        if (!tempWorkspace.getSnapToHiboarding()) {
            boolean isLoading = LauncherEnvironment.getInstance().isLoading();
            AppLogger.debug(TAG, "onActivityStarted isLoading : " + isLoading);
            if (!isLoading) {
                // The changed handler is enabled only when the workspace is not snapped to
                // hiboarding, the environment is not loading and a change is pending.
                if (tempWorkspace.isChangedPending()) {
                    VirtualSystemChangedManager.getInstance(context).enableChangedHandler("onActivityStarted");
                }
            }
            tempWorkspace.setPageMoved(false);
        }
        if (VirtualSystemLauncher.getInstance() != null) {
            Folder currentFolder = VirtualSystemLauncher.getInstance().getOpenFolder();
            // An open folder receives the start callback too.
            if (currentFolder != null) {
                currentFolder.onActivityStarted();
            }
        }
    }

    @Override
    public void onActivityStopped() {
        setLoading(false);
    }

    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
        InfoProvider dragInfo = dragObject.getDragInfo();
        // Only WorkspacePreviewInfo drags are refused.
        boolean allow = !(dragInfo instanceof WorkspacePreviewInfo);
        return allow;
    }

    /**
     * Starts a drag only for a view inside a ShortcutAndWidgetContainer whose CellLayout is a
     * direct child of this workspace. A null dragInfo is logged and ignored.
     */
    @Override
    public void preStartDrag(InfoProvider dragInfo) {
        if (dragInfo == null) {
            AppLogger.error("Launcher.Drag", "startDrag with DragItem is null.");
            return;
        }
        // A FolderPagedPresenter registers itself as a drag listener before the checks below, even
        // when no drag starts.
        if (this instanceof FolderPagedPresenter) {
            AppLogger.debug("Launcher.Drag", "Workspace preStartDrag. addFolderPresenter");
            VirtualSystemDragController.getInstance().addDragListener(this);
        }
        AppLogger.debug("Launcher.Drag", "Workspace preStartDrag.");
        boolean mayDrag = false;
        View view = dragInfo.getView();
        if (view != null) {
            boolean isContainerView = view.getParent() instanceof ShortcutAndWidgetContainer;
            if (isContainerView) {
                // The container's parent is cast to CellLayout without a check.
                CellLayout cellLayout = (CellLayout) view.getParent().getParent();
                if (cellLayout.getParent() == workspace) {
                    mayDrag = true;
                }
            }
        }
        if (mayDrag) {
            DragOptions options = new DragOptions();
            VirtualSystemDragController dragController = VirtualSystemDragController.getInstance();
            VirtualSystemDragObject dragObject = dragController.startDragFromView(workspace, dragInfo, options);
            if (dragObject != null) {
                beginDragShared(dragObject, dragInfo, options);
            }
            return;
        }
        AppLogger.debug("Launcher.Drag", "Workspace preStartDrag but can not drag.");
    }

    public void addActivityViewAnimate(LauncherActivityViewInfo info, CellLayout cell, View view, View view2, int spanX) {
        AppLogger.verbose(TAG, "addActivityViewAnimate execute");
        isReordering = false;
        // Widgets are hidden and the forced no-scroll effect is turned off before the activity
        // view's parent is moved, invisible, into the drag layer overlay.
        workspace.setWidgetsVisible(false);
        VirtualSystemWorkspace tempWorkspace = (VirtualSystemWorkspace) workspace;
        tempWorkspace.keepForceNoScrollEffect(false);
        LauncherActivityViewContainer launcherActivityViewContainer = null;
        FrameLayout launcherActivityViewParent = null;

        if (info.getPresenter() != null) {
            launcherActivityViewContainer = ((ActivityViewContainerPresenter) info.getPresenter()).getContainer();
            if (launcherActivityViewContainer != null) {
                launcherActivityViewParent = launcherActivityViewContainer.getLauncherActivityViewParent();
            }
        }
        if (launcherActivityViewParent != null) {
            launcherActivityViewParent.setVisibility(View.INVISIBLE);
            VirtualSystemLauncher.getInstance().getDragLayer().addOverlayView(launcherActivityViewParent);
        }
    }

    public void handleDynamicAppChanged(String packageName) {
        AppLogger.debug(TAG, "handleDynamicAppChanged. packageName: " + packageName);
        CellLayout cellLayout = workspace.getCurrentScreen();
        if (cellLayout != null && (cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter)) {
            ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).handleDynamicAppChanged(packageName);
        }
    }

    /**
     * The old target gets clearDragState and onDragExit before the new one gets onDragEnter.
     * Layouts without a presenter get neither. Passing the same layout again still fires exit then
     * enter.
     */
    public final void setDragTargetLayout(CellLayout layout, VirtualSystemDragObject dragObject) {
        if (targetLayout != null && targetLayout.getPresenter() != null) {
            targetLayout.clearDragState();
            targetLayout.onDragExit(dragObject);
        }
        targetLayout = layout;
        if (layout != null && layout.getPresenter() != null) {
            targetLayout.onDragEnter(dragObject);
        }
        resetDragState(true);
        cancelMenuTasks();
        // Drag state, menu tasks and the cell count (-1, -1) are reset on every call, even when
        // the target is unchanged.
        setCellCount(-1, -1);
        if (workspace instanceof View) {
            ((View) workspace).invalidate();
        }
        if (layout != null) {
            layout.getCurrentScreenItemDrawableRectMaps();
        }
    }

    /**
     * Current screens, taken from getFoldableCurrentScreen, animate with the second argument true.
     * Every other screen animates with false and is told apart by screen id.
     */
    public final void setExploreTitleShown(boolean show) {
        dragInProgress = show;
        CellLayout[] layouts = workspace.getFoldableCurrentScreen();
        List<Long> currentLayoutsId = new ArrayList<Long>();
        for (CellLayout cellLayout : layouts) {
            if (cellLayout != null
                    && cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
                currentLayoutsId.add(cellLayout.getScreenId());
                AppLogger.debug(TAG, "handleCurrentScreenExploreTitleShowOrHideChanged page:" +
                        cellLayout.getScreenId() + ",show:" + show);
                ((VirtualCellLayoutPresenter) cellLayout.getPresenter())
                        .onLayoutAnimationChange(show, true);
            }
        }
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
            if (cellLayout == null || cellLayout.getShortcutAndWidgetContainer() == null) {
                continue;
            }
            if (currentLayoutsId.contains(cellLayout.getScreenId())) {
                AppLogger.debug(TAG,
                        "handleOtherScreenExploreTitleShowOrHideChanged skip current page:"
                                + cellLayout.getScreenId());
            } else {
                ((VirtualCellLayoutPresenter) cellLayout.getPresenter())
                        .onLayoutAnimationChange(show, false);
            }
        }
    }

    public void refreshCurrentPage(boolean forceAnimation, int flag) {
        // Delegates for the current page with -1 as the last argument.
        this.updateCurrentPage(((VirtualSystemWorkspace) this.workspace).getCurrentPage(),
                forceAnimation, flag, -1);
    }

    /**
     * Returns early when the launcher, either arrow or the resources are missing.
     */
    public final void updateEdgeArrows() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || launcher.getLeftArrow() == null
                || launcher.getRightArrow() == null || launcher.getResources() == null) {
            return;
        }
        leftArrow = launcher.getLeftArrow();
        rightArrow = launcher.getRightArrow();
        ViewGroup.MarginLayoutParams leftArrowLayoutParams = (ViewGroup.MarginLayoutParams) leftArrow.getLayoutParams();
        ViewGroup.MarginLayoutParams rightArrowLayoutParams = (ViewGroup.MarginLayoutParams) rightArrow
                .getLayoutParams();
        int height = LauncherEnvironment.getInstance().getScreenHeight();
        LauncherDimens.getGridType();

        int sizeId;
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            if (VirtualSystemLauncher.getInstance().isLandscape()) {
                sizeId = 2131170735;
            } else {
                sizeId = 2131170734;
            }
        } else {
            sizeId = 2131170733;
        }
        // The top margin is the ratio of two dimension resources times the screen height. A ratio
        // of 0.1 on a 2400 px screen gives 240 px.
        float scale = (float) launcher.getResources().getDimensionPixelSize(sizeId)
                / launcher.getResources().getDimensionPixelSize(2131169314);
        if (launcher.isEdgeArrowEnabled()) {
            leftArrowLayoutParams.topMargin = (int) (scale * height);
            // Each arrow is six cell heights tall.
            leftArrowLayoutParams.height = LauncherEnvironment.getInstance().getCellHeight() * 6;
            rightArrowLayoutParams.topMargin = leftArrowLayoutParams.topMargin;
            rightArrowLayoutParams.height = LauncherEnvironment.getInstance().getCellHeight() * 6;

            // In RTL the two arrow backgrounds are swapped.
            if (Utilities2.getRtl()) {
                rightArrow.setBackgroundResource(2131232106);
                leftArrow.setBackgroundResource(2131232107);
            } else {
                leftArrow.setBackgroundResource(2131232106);
                rightArrow.setBackgroundResource(2131232107);
            }

        }
        // The layout params are re-applied even when edge arrows are disabled, in which case they
        // are unchanged.
        leftArrow.setLayoutParams(leftArrowLayoutParams);
        rightArrow.setLayoutParams(rightArrowLayoutParams);

    }

    /**
     * The overlap flag is cleared on the previous layout before it is set on the new one. Passing
     * null only clears it.
     */
    public final void setDragOverlappingLayout(CellLayout layout) {
        if (this.dropTargetLayout != null) {
            this.dropTargetLayout.setIsDragOverlapping(false);
        }
        this.dropTargetLayout = layout;
        if (this.dropTargetLayout != null) {
            this.dropTargetLayout.setIsDragOverlapping(true);
        }
        this.workspace.invalidate();
    }

    /**
     * Removes empty screens and shifts the current page left by the number of removed screens that
     * sat before it. A single screen is never removed.
     */
    @Override
    public void removeEmptyScreen(boolean excludeExtraEmptyScreen) {
        VirtualSystemWorkspace tempWorkspace = (VirtualSystemWorkspace) workspace;
        int childCount = tempWorkspace.getChildCount();
        int currentPage = tempWorkspace.getCurrentPage();
        AppLogger.debug(TAG,
                "removeEmptyScreen excludeExtraEmptyCell:" + excludeExtraEmptyScreen + ":currentPage:" + currentPage
                        + ", screenCount:" + childCount + ":presenter:" + this);
        if (childCount == 1) {
            AppLogger.debug(TAG, "less than one page\uff0c return");
            return;
        }
        // Number of removed screens placed before the current page
        int removedBeforeCurrent = 0;
        // First pass: the screen with id -201L is removed when empty, unless the caller excludes
        // it.
        if (!excludeExtraEmptyScreen) {
            for (int i = childCount - 1; i >= 0; i--) {
                View childView = tempWorkspace.getChildAt(i);
                if (childView instanceof CellLayout) {
                    CellLayout cellLayout = (CellLayout) childView;
                    if (cellLayout.getScreenId() == -201L) {
                        int screenIndex = tempWorkspace.indexOfChild(cellLayout);
                        if (isScreenEmpty(-201L)) {
                            AppLogger.debug(TAG,
                                    "removeEmptyScreen screenIndex:" + screenIndex + ":i:" + i
                                            + ", EXTRA_EMPTY_SCREEN_ID::presenter:" + cellLayout.getScreenId());
                            tempWorkspace.removeView(cellLayout);
                            if (screenIndex < currentPage) {
                                removedBeforeCurrent++;
                            }
                        }
                    }
                }
            }
        }
        // While a drop is in progress only the first pass runs. The workspace is not refreshed and
        // the current page is not adjusted.
        if (dropInProgress) {
            return;
        }
        // The walk runs from the last child down, so a removal only shifts children already
        // visited. screenIndex then still counts correctly against currentPage.
        for (int i = tempWorkspace.getChildCount() - 1; i >= 0; i--) {
            View childView = tempWorkspace.getChildAt(i);
            if (childView instanceof CellLayout) {
                CellLayout cellLayout = (CellLayout) childView;
                if (!excludeExtraEmptyScreen || cellLayout.getScreenId() != -201L) {
                    int screenIndex = tempWorkspace.indexOfChild(cellLayout);
                    if (isScreenEmpty(cellLayout.getScreenId())) {
                        AppLogger.debug(TAG,
                                "removeEmptyScreen screenIndex:" + screenIndex + ", screenId:" + cellLayout.getScreenId());
                        tempWorkspace.removeView(cellLayout);
                        if (screenIndex < currentPage) {
                            removedBeforeCurrent++;
                        }
                    }
                }
            }
        }
        refreshWorkspace();
        // Example: current page 3 with screens 0 and 1 removed moves to page 1.
        if (removedBeforeCurrent > 0) {
            tempWorkspace.setCurrentPage(currentPage - removedBeforeCurrent);
        }
    }

}
