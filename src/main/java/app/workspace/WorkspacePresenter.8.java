package app.workspace;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import app.autofill.AutoFillForDelete;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.VirtualSystemIconFactory;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.resources4.PresenterView;
import app.widget.LauncherAppWidgetManager;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import app.drag.DragPreviewProvider;
import app.drag.DragView;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import items.AppItem;
import items.ContainerItem;
import items.FlagItem;
import items.FolderItem;
import items.ItemBase;
import items.LayoutItem;
import items.MapItem;
import items.ShortcutItem;
import items.WallpaperStyleItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Presenter for the workspace: drag placement, folder creation on drop, widget binding, and the
 * launcher requests routed to it by rank.
 */
public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {
    private static final String TAG = "PrivacyLauncher.WorkspacePresenter";

    public Context context;
    public WorkspaceScreen workspace;
    public ArrayList<CellLayout> pendingLayouts;
    public Handler handler;

    public boolean animateEnabled = true;

    public boolean tryPlaceDraggedItem(CellLayout layout, int[] targetCell, int[] cellSpan, VirtualSystemDragObject dragObject) {
        // Spans start at -1 so that, when canSwapItem does not fill them, the > 0 checks fail and
        // no placement happens.
        cellSpan[0] = -1;
        cellSpan[1] = -1;
        dragPosition2[0] = dragObject.getPosX();
        dragPosition2[1] = dragObject.getPosY();
        transformPoint(layout, dragPosition2, null);

        // First attempt: the live drag position mapped into layout coordinates, accepted within
        // 0.6 of the nearest cell.
        if (canSwapItem(layout, dragPosition2, targetCell, cellSpan, dragObject, true, true)
                && cellSpan[0] > 0 && cellSpan[1] > 0
                && layout.isNearestCell(dragPosition2[0], dragPosition2[1], targetCell, cellSpan, 0.6f)) {
            if (!hasInvalidDragItems(dragObject, true)) {
                handleDragOverCell(layout, targetCell, dragObject, true);
                return true;
            }
            // Invalid dragged items still make the method report true; only the mode changes, to
            // 4.
            setCurrentMode(4);
            return true;
        }

        // Second attempt takes dragPosition as stored, without transformPoint, and needs the
        // tighter 0.5 match; the scratch array is overwritten.
        dragPosition2[0] = dragPosition[0];
        dragPosition2[1] = dragPosition[1];
        boolean canSwap = canSwapItem(layout, dragPosition2, targetCell, cellSpan, dragObject, false, true);
        if (canSwap && cellSpan[0] > 0 && cellSpan[1] > 0
                && layout.isNearestCell(dragPosition2[0], dragPosition2[1], targetCell, cellSpan, 0.5f)) {
            if (!hasInvalidDragItems(dragObject, true)) {
                handleDragOverCell(layout, targetCell, dragObject, false);
                return true;
            }
            setCurrentMode(4);
            return true;
        }
        return false;
    }

    public final void resetDragState() {
        isLocked = false;
        workspace.setWidgetsVisible(false);
        // Redraw only in NORMAL state with no running animation; the mode argument is 4 then,
        // otherwise 8.
        boolean redraw = (state == WorkspaceState.NORMAL && !isAnimating);
        refreshCurrentPage(redraw, redraw ? 4 : 8);
    }

    @Override
    public void bindAppWidgetView(AppWidgetManager manager, int appWidgetId, LauncherAppWidgetInfo widgetInfo, boolean immediate) {
        AppLogger.debug(TAG, "addAppWidgetImpl");
        AppWidgetProviderInfo info = widgetInfo.getProviderInfo();
        // Without provider info nothing is bound.
        if (info == null) {
            AppLogger.debug(TAG, "add appWidget info is null");
            return;
        }

        ComponentName provider = info.provider;
        // Configuration runs when the provider has a configure activity and either immediate is
        // set or the provider is not an exhibition widget; otherwise the view is restored
        // directly.
        boolean needConfigure = (info.configure != null) && (immediate || !LauncherComponents.isExhibitionWidget(provider));
        if (needConfigure) {
            // The id is kept in pendingId before the configure screen starts.
            pendingId = appWidgetId;
            LauncherAppWidgetManager widgetManager = VirtualSystemLauncher.getInstance().getAppWidgetManager();
            AppLogger.debug(TAG, "addAppWidgetImpl jump");
            widgetManager.startWidgetConfigure(appWidgetId);
        } else {
            restoreAppWidgetView(manager, appWidgetId, widgetInfo, true);
        }
    }

    /**
     * Only ShortcutIcon views are handled; it returns true as soon as one neighbour accepts.
     */
    public final boolean findEmptyNeighborCell(View removedView, long container, CellLayout layout, int[] outPos, boolean isVeryFlagX, VirtualSystemDragObject dragObject) {
        if (!(removedView instanceof ShortcutIcon)) {
            return false;
        }

        ShortcutIcon icon = (ShortcutIcon) removedView;
        // A finished merge is undone on both icons, and the related icon then looks for a new
        // merge target.
        if (icon.getDoneMergeAnim()) {
            ShortcutIcon relatedIcon = icon.getAnotherReleatedIcon();
            if (relatedIcon != null) {
                relatedIcon.resetMergeRelation();
                relatedIcon.findMergeTarget();
            }
            icon.resetMergeRelation();
        }

        // Only 1 x 1 items try neighbours; larger spans return false.
        if (icon.getPresenter().getInfo().getSpanX() <= 1 && icon.getPresenter().getInfo().getSpanY() <= 1) {
            // Try the right, left, lower and upper neighbour in turn
            int rightX = outPos[0] + 1;
            // When failed attempts leave outPos unchanged, outPos (3, 2) gives the order (4, 2),
            // (2, 2), (3, 3), (3, 1).
            int originalY = outPos[1];
            if (createComponentIconIfNecessary(rightX, originalY, layout, removedView, outPos, container, isVeryFlagX, dragObject)) {
                return true;
            }
            if (createComponentIconIfNecessary(outPos[0] - 1, originalY, layout, removedView, outPos, container, isVeryFlagX, dragObject)) {
                return true;
            }
            int originalX = outPos[0];
            if (createComponentIconIfNecessary(originalX, outPos[1] + 1, layout, removedView, outPos, container, isVeryFlagX, dragObject)) {
                return true;
            }
            if (createComponentIconIfNecessary(originalX, outPos[1] - 1, layout, removedView, outPos, container, isVeryFlagX, dragObject)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the dragged view back after a drop found no cell: it is shown again, its cell is
     * recorded in draggedCell, and the drag view is removed from the drag layer.
     */
    public final void restoreDraggedViewOnDropFailed(VirtualSystemDragObject dragObject, View targetView) {
        AppLogger.debug("Launcher.Drag", " onNotFindCellWhenDropExternal.");
        if (dragObject.getCurrentDragItem() == null) {
            return;
        }
        View originalView = dragObject.getCurrentDragItem().getView();
        if (originalView != null) {
            originalView.setVisibility(View.VISIBLE);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) originalView.getLayoutParams();
            draggedCell[0] = lp.getCellX();
            draggedCell[1] = lp.getCellY();
            // The view's grandparent must be a CellLayout for it to be re-attached.
            ViewParent parent = Utilities2.getGrandparent(originalView);
            AppLogger.debug("Launcher.Drag", " onNotFindCellWhenDropExternal.:cell:" + originalView + ":viewParent:" + parent);
            if (!(parent instanceof CellLayout)) {
                AppLogger.error("Launcher.Drag", " onNotFindCellWhenDropExternal but drag view parent is null.");
                return;
            }
            CellLayout container = (CellLayout) parent;
            // An unattached targetView takes the original layout params, with -1 appending it;
            // otherwise the original view marks its cell occupied again and becomes the view
            // marked dropped.
            if (targetView != null && targetView.getParent() == null) {
                container.addViewToCell(targetView, -1, lp, true);
            } else {
                container.markCellOccupied(originalView);
                targetView = originalView;
            }
            container.markDropped(targetView);
            // Inside a folder, the folder icon preview is redrawn so it shows the restored item.
            Folder folder = Utilities2.findParentOfType(container, Folder.class);
            if (folder != null && folder.getFolderIcon() != null) {
                folder.getFolderIcon().refreshPreview();
            }
        }
        VirtualSystemLauncher.getInstance().getDragLayer().removeDragView(dragObject.getCurrentDragView());
    }

    public boolean createUserFolderIfNecessary(View newView, long container, CellLayout targetLayout, int[] targetCell, boolean intersects, VirtualSystemDragObject dragObject, Runnable onComplete) {
        View currentView = targetLayout.getViewAtCell(targetCell[0], targetCell[1]);
        DragView dragView = dragObject.getCurrentDragView();
        // Both the dragItem field and the current drag view are required.
        if (dragItem == null || dragView == null) {
            AppLogger.debug(TAG, "folderInfo:createUserFolderIfNecessary:return:" + (dragItem == null)
                    + ":dragView == null:" + (dragView == null));
            return false;
        }

        View itemView = dragItem.getView();
        int itemCount = dragObject.getItemCount();
        // The loops below step dragObject.currentIndex through the dragged items and set it back
        // to 0 on every exit, so the drag object is left pointing at its first item.
        dragObject.currentIndex = 0;
        // No folder is made when the target cell is one that a dragged item itself occupies
        boolean isOwnCell;
        while (true) {
            if (dragObject.currentIndex >= itemCount) {
                isOwnCell = false;
                dragObject.currentIndex = 0;
                break;
            }

            View draggedView = dragObject.getCurrentDragItem().getView();
            ItemLocation itemLocation = dragObject.getCurrentDragItem().getInfo().getLocation();
            CellLayout currentLayout = workspace.getCellLayoutOf(draggedView);
            // A dragged item that already sits at the target cell on the same layout blocks folder
            // creation.
            isOwnCell = (itemLocation.getCellX() == targetCell[0]) &&
                    (itemLocation.getCellY() == targetCell[1]) &&
                    (currentLayout == targetLayout);
            if (!isOwnCell) {
                dragObject.currentIndex++;
            } else {
                dragObject.currentIndex = 0;
                break;
            }
        }

        if (isOwnCell) {
            AppLogger.debug(TAG, "folderInfo:createUserFolderIfNecessary:return:" + isOwnCell);
            return false;
        }
        if (currentView == null || !createUserFolderOnDrop) {
            AppLogger.debug(TAG, "folderInfo:createUserFolderIfNecessary:return:" + currentView);
            return false;
        }

        // The flag is consumed here, before the target type and folder creation are checked, so a
        // later false return still leaves it cleared.
        createUserFolderOnDrop = false;
        long screendId = getScreenIdOf(targetLayout);
        if (!(currentView instanceof PresenterView)) {
            return false;
        }

        ItemInfo dragInfo = dragObject.getDragInfo();
        if (dragInfo == null) {
            return false;
        }

        ItemInfo[] folderItems;
        DragView[] dragViews;
        ItemInfo firstSelectedItem;
        if (dragObject.isMultiItem) {
            folderItems = new ItemInfo[itemCount];
            dragViews = new DragView[itemCount];
            dragObject.currentIndex = 0;
            firstSelectedItem = null;
            while (dragObject.currentIndex < itemCount) {
                View draggedView = dragObject.getCurrentDragItem().getView();
                ItemInfo selectedItem = dragObject.getDragInfo();
                // firstSelectedItem becomes the first non-null drag info; in the single-item
                // branch it stays null, so no pending item is set on the folder's paged view.
                if (firstSelectedItem == null) {
                    firstSelectedItem = selectedItem;
                }
                // A null drag info leaves its slot null in both arrays; the arrays keep itemCount
                // length.
                if (selectedItem != null) {
                    folderItems[dragObject.currentIndex] = selectedItem;
                    dragViews[dragObject.currentIndex] = dragObject.getCurrentDragView();
                }
                // Only views that came from this workspace are taken out of their cell layout.
                if (dragObject.getCurrentSource() == workspace) {
                    CellLayout currentLayout = workspace.getCellLayoutOf(draggedView);
                    if (currentLayout != null) {
                        currentLayout.removeView(draggedView);
                    }
                }
                dragObject.currentIndex++;
            }
            dragObject.currentIndex = 0;
        } else {
            folderItems = new ItemInfo[]{dragInfo};
            dragViews = new DragView[]{dragView};
            // When the drop intersects, the dragged view stays in its layout.
            if (!intersects) {
                CellLayout currentLayout = workspace.getCellLayoutOf(itemView);
                if (currentLayout != null) {
                    currentLayout.removeView(itemView);
                }
            }
            firstSelectedItem = null;
        }

        ItemInfo itemInfo;
        // Each target kind clears its own folder-hover decoration before its info is read.
        if (currentView instanceof LauncherItemIcon) {
            LauncherItemIcon itemIcon = (LauncherItemIcon) currentView;
            itemIcon.hideCompositeFolderAnim(false);
            itemInfo = itemIcon.getPresenter().getInfo();
        } else if (currentView instanceof LauncherAppWidgetHostView) {
            LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) currentView;
            hostView.hideBadgeOnFolder(false);
            itemInfo = hostView.getPresenter().getInfo();
        } else if (currentView instanceof LauncherActivityViewContainer) {
            LauncherActivityViewContainer viewContainer = (LauncherActivityViewContainer) currentView;
            viewContainer.hideBackgroundAnim(false);
            itemInfo = viewContainer.getPresenter().getInfo();
        } else {
            itemInfo = null;
        }

        // Targets other than an icon, a widget host or an activity container yield no folder.
        if (itemInfo == null) {
            return false;
        }

        Rect previewRect = new Rect();
        int[] location = new int[2];
        float scale = VirtualSystemLauncher.getInstance().getDragLayer().getLocationInDragLayer(currentView, location);
        int left = location[0];
        // Bounds of the target view in drag-layer coordinates, sized by the returned scale:
        // location (100, 200), measured 80 x 90 and scale 1.5 give (100, 200, 220, 335).
        previewRect.set(left, location[1],
                (int) (left + currentView.getMeasuredWidth() * scale),
                (int) (location[1] + currentView.getMeasuredHeight() * scale));

        FolderIcon temporaryFolder = (FolderIcon) VirtualSystemIconFactory.createFolderFromItems(itemInfo, dragItem.getInfo());
        if (temporaryFolder == null) {
            return false;
        }

        Canvas canvas = new Canvas();
        // The snapshot is taken before acceptDrop puts the folder into the target cell, while
        // currentView still shows the target item.
        Bitmap bitmap = new DragPreviewProvider(currentView, false).createDragBitmapWithState(canvas, itemInfo.isPicked());
        // The folder takes the target item's cell and spans.
        workspace.acceptDrop(temporaryFolder, container, screendId, targetCell[0], targetCell[1], itemInfo.getSpanX(), itemInfo.getSpanY(), true);

        if (temporaryFolder.getFolder() != null && temporaryFolder.getFolder().getFolderInfo() != null) {
            ItemInfo folderInfo = temporaryFolder.getFolder().getFolderInfo();
            folderInfo.addToDatabase(context);
            if (folderInfo.getOwner() instanceof VirtualSystemIconPresenter) {
                ((VirtualSystemIconPresenter) folderInfo.getOwner()).setEnabledState(true);
            }
        }

        ItemLocation itemLocation = itemInfo.getLocation();
        // The target item no longer owns a cell of its own, so its location becomes -1, -1.
        itemLocation.setCellX(-1);
        itemLocation.setCellY(-1);
        IconManager.getInstance();
        IconManager.iconDragToFolderSwitch(newView);

        // In a multi-select drag led by a VirtualAppInfo, every VirtualAppInfo in folderItems is
        // marked selected before the animation runs.
        if (dragObject.getDragOptions() != null && dragObject.getDragOptions().multiSelect && (dragInfo instanceof VirtualAppInfo)) {
            for (int i = 0; i < folderItems.length; i++) {
                ItemInfo item = folderItems[i];
                if (item instanceof VirtualAppInfo) {
                    ((VirtualAppInfo) item).setSelected(true);
                }
            }
        }

        temporaryFolder.performCreateAnimation(bitmap, currentView, itemInfo, dragObject, folderItems, dragViews, previewRect, scale, onComplete);
        if (firstSelectedItem != null
                && temporaryFolder.getFolder() != null
                && temporaryFolder.getFolder().getFolderPagedView() != null
                && temporaryFolder.getFolder().getFolderPagedView().getPresenter() != null) {
            ((FlyInController) temporaryFolder.getFolder().getFolderPagedView().getPresenter()).setPendingItem(firstSelectedItem);
        }
        return true;
    }

    public void setPresenterListener(ScreenInfo info) {
    }

    /**
     * Dispatches on the request's rank. Typed cases check the request class first, then log and
     * return false on a mismatch; unknown ranks return false, and several handled cases also
     * return false.
     */
    @Override
    public boolean handleRequest(ItemBase operation) {
        switch (operation.getRank()) {
            case 47:
                inflateWidgets();
                return true;

            case 2:
                if (!(operation instanceof ContainerItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is BIND_WORKSPACE_UNDEFINE, while request is: " + operation);
                    return false;
                }
                ContainerItem restoreRequest = (ContainerItem) operation;
                AppLogger.debug(TAG, "Request bindItemsUndefine undefineRequest isOnlyUpdateData : "
                        + restoreRequest.isFlagA() + ",caller : " + restoreRequest.getTitle());
                // Cases 2 and 21 load the same items and differ only in the last argument: false
                // here and true in case 21.
                loadPendingItems(restoreRequest.getApps(), restoreRequest.isFlagA(), false);
                return true;

            case 0:
                if (!(operation instanceof ContainerItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is BIND_WORKSPACE, while request is: " + operation);
                    return false;
                }
                AppLogger.debug(TAG, "Request.BIND_WORKSPACE begin");
                // Loading is finished before binding, and screens are bound before their items.
                workspace.finishLoading();
                ContainerItem bindRequest = (ContainerItem) operation;
                AppLogger.debug(TAG, "Request BIND_WORKSPACE caller : " + bindRequest.getTitle());
                if (bindRequest.isFlagB()) {
                    startBinding();
                }
                bindScreens(bindRequest.getWidgets());
                loadScreenItems(bindRequest.getApps(), false, false);
                if (VirtualSystemLauncher.getInstance() != null) {
                    // After 150 ms the workspace scrolls again to its current page.
                    VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getWorkspaceView(WorkspacePresenter.this).scrollToPageAnimated(((VirtualSystemWorkspace) getWorkspaceView(WorkspacePresenter.this)).getCurrentPage());
                        }
                    }, 150L);
                }
                // Only this exact caller title triggers onWorkspaceBound.
                if ("bindWorkspace normal".equals(bindRequest.getTitle())) {
                    VirtualSystemLauncher.getInstance().onWorkspaceBound();
                }
                return true;

            case 21:
                if (!(operation instanceof ContainerItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is BIND_WORKSPACE_UNDEFINE, while request is: " + operation);
                    return false;
                }
                ContainerItem deleteWidgetRequest = (ContainerItem) operation;
                AppLogger.debug(TAG, "Request bindItemsUndefine undefineRequest isOnlyUpdateData : " + deleteWidgetRequest.isFlagA());
                AppLogger.debug(TAG, "Request bindItemsUndefine undefineRequest caller : " + deleteWidgetRequest.getTitle());
                loadPendingItems(deleteWidgetRequest.getApps(), deleteWidgetRequest.isFlagA(), true);
                return true;

            case 22:
                if (!(operation instanceof MapItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is UPDATE_ICON, while request is: " + operation);
                    return false;
                }
                MapItem iconInfoRequest = (MapItem) operation;
                HashMap<ItemAttribute, ItemInfo> iconInfos = iconInfoRequest.getLookup();
                AppLogger.debug(TAG, "Request update icon caller : " + iconInfoRequest.getTitle());
                return updateIcons(iconInfos, iconInfoRequest.isLoaded());

            case 23:
                if (!(operation instanceof AppItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is DELETE_ICON, while request is: " + operation);
                    return false;
                }
                AppItem deleteRequest = (AppItem) operation;
                ArrayList<ItemInfo> itemsToDelete = deleteRequest.getChildren();
                AppLogger.debug(TAG, "DELETE_ICON deleteRequest anim: " + deleteRequest.isVisible() + ", caller : " + deleteRequest.getTitle());
                // A request without a badge gets an AutoFillForDelete built from the same item
                // list.
                if (deleteRequest.getBadge() == null) {
                    deleteRequest.setBadge(new AutoFillForDelete(itemsToDelete));
                }
                return deleteIconsInternal(itemsToDelete, deleteRequest.isVisible(), deleteRequest.isPinned(), deleteRequest.getBadge(), true, deleteRequest.isLocked());

            case 41:
                if (workspace != null) {
                    workspace.finishLoading();
                }
                return false;

            case 28:
                if (!(operation instanceof MapItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is UPDATE_DOWNLOAD_PROGRESS, while request is: " + operation);
                    return false;
                }
                MapItem progressRequest = (MapItem) operation;
                return updateDownloadProgress(progressRequest.getLookup());

            case 33:
                if (!(operation instanceof FolderItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is REPLACE_WIDGET_PREVIEW, while request is: " + operation);
                    return false;
                }
                FolderItem replaceWidgetRequest = (FolderItem) operation;
                ArrayList<ItemInfo> folderMembers = replaceWidgetRequest.getFolderMembers();
                AppLogger.debug(TAG, "Request replace widget caller : " + replaceWidgetRequest.getTitle());
                return replaceWidgetHost(folderMembers);

            case 40:
                if (!(operation instanceof LayoutItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is CHANGE_STATE, while request is: " + operation);
                    return false;
                }
                LayoutItem layoutRequest = (LayoutItem) operation;
                VirtualSystemLauncher.LauncherState fromState = layoutRequest.getToScreen();
                // fromState is read from getToScreen() and toState from getFromScreen();
                // onTaskPairChanged receives them in that order.
                VirtualSystemLauncher.LauncherState toState = layoutRequest.getFromScreen();
                // isDragOverFolder is updated before the state change is handled.
                isDragOverFolder = layoutRequest.isFlagA();
                AppLogger.debug(TAG, "homeNotNormal: Request.CHANGE_STATE: 40");
                onTaskPairChanged(fromState, toState);
                return false;

            case 29:
                if (!(operation instanceof ShortcutItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is ADD_CLONE_ICON, while request is: " + operation);
                    return false;
                }
                ShortcutItem cloneRequest = (ShortcutItem) operation;
                String packageName = cloneRequest.getPackageName();
                cloneRequest.getIcon();
                AppLogger.debug(TAG, "ADD_CLONE_ICON workspace : packageName : " + packageName);
                cloneRequest.getTarget();
                addCloneItem(cloneRequest.getTarget());
                return true;

            case 30:
                if (!(operation instanceof AppItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is DELETE_ICON, while request is: " + operation);
                    return false;
                }
                AppItem dragRequest = (AppItem) operation;
                return isAppUseless(dragRequest.getPackageName(), dragRequest.getIconInfo());

            case 49:
                AppLogger.debug(TAG, "handle auto align");
                autoAlignItems();
                return false;

            case 42:
                if (!(operation instanceof WallpaperStyleItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is WALLPAPER_CHANGED, while request is: " + operation);
                    return false;
                }
                onItemUpdated((WallpaperStyleItem) operation);
                if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getAppWidgetManager() != null) {
                    VirtualSystemLauncher.getInstance().getAppWidgetManager().onWallpaperChanged();
                }
                return false;

            case 43:
                notifyArrangeItem();
                return true;

            case 44:
                if (workspace != null) {
                    ((VirtualSystemWorkspace) workspace).setCycleScrollEnable(LauncherEnvironment.getInstance().isCycleScrollEnabled());
                }
                return true;

            case 51:
                if (operation instanceof FlagItem) {
                    onLayoutChanged((FlagItem) operation);
                }
                return false;

            case 52:
                handleDynamicAppChanged(operation.getPackageName());
                return true;

            case 53:
                startUpdateIconAnim(0L, false);
                return true;

            case 54:
                refreshCurrentScreenPresenter();
                return true;

            case 55:
                // Phone-pad devices use setExploreTitleShown and others use
                // applyExploreTitleShown; case 56 mirrors this with false.
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    setExploreTitleShown(true);
                } else {
                    applyExploreTitleShown(true);
                }
                return true;

            case 56:
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    setExploreTitleShown(false);
                } else {
                    applyExploreTitleShown(false);
                }
                return true;
        }
        return false;
    }

    /**
     * resetDragState only redraws in NORMAL.
     */
    public enum WorkspaceState {
        NORMAL,
        MENU_WORKSPACE,
        LAYOUT_SWITCH
    }

    public boolean animateDrop = true;
    public boolean animateMove = true;
    public boolean dragInProgress = false;
    public int currentPageIndex = 0;
    public boolean showMode;
    public int pendingId;
    public float dragOffsetX = 0;
    public int cellCountX = 0;
    public WorkspaceState state = WorkspaceState.NORMAL;
    public boolean isLocked = false;
    public boolean isAnimating = false;
    public InfoProvider dragItem = null;
    public final float dragScale;
    public float[] dragPosition = new float[2];
    /**
     * Scratch point for tryPlaceDraggedItem, overwritten on every call.
     */
    public float[] dragPosition2 = new float[2];
    public float[] dragOffset = new float[2];
    public Matrix dragMatrix = new Matrix();
    public int[] draggedCell = new int[2];
    public int[] cellSpan = new int[2];
    public int[] lastCell = new int[2];
    public long dragStartTime;
    public long lastDropTime;
    public float arrowScale2;
    public float dropScale;

    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public boolean hasOverflow;
    public IdleTimer animationQueue = new IdleTimer();
    /**
     * Single-use: createUserFolderIfNecessary clears it once past the own-cell and empty-cell
     * checks.
     */
    public boolean createUserFolderOnDrop = false;
    public DropTarget dropAnimator2 = null;
    public boolean isDragOverFolder;
}
