/*
 * Couples one LauncherActivityViewContainer view with its item info and with the launcher's state
 * machine. State changes arrive through onTaskPairChanged and go to handleStateChanged, which sets
 * the container's checkbox and pick controls by the old and new state, then records the new state
 * so that a repeat of it is ignored. onStart begins a drag. A single drag goes through bindView,
 * which climbs to an ancestor DragTargetListener and removes the item from it. A multi drag goes
 * through preStartMultiDrag, which finds a drag source for each picked item and hands them all to
 * the drag controller. onStop toggles the item's picked flag in the shared multi-pick manager,
 * then sends responsibility-chain requests chosen by the new pick count.
 */
package presenter;

import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.workspace.Resumable;
import app.drag.DragOptions;
import app.drag.DragTargetListener;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.haptic.VibratorProHelper;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.workspace.AppWidgetPresenter;
import app.workspace.VirtualSystemIconPresenter;
import items.ItemBase;
import items.FlagItem;
import items.WallpaperStyleItem;
import launcher.collection.VirtualSystemMultiPickManager;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ActivityViewContainerPresenter implements Resumable {

    private static final String TAG = "ActivityViewContainerPresenter";

    public LauncherActivityViewContainer container;
    /**
     * Set only through setInfo and returned by getInfo, so bindView and handleStateChanged read
     * whatever info was last set; it stays null until then.
     */
    public LauncherActivityViewInfo itemInfo;
    public Context context;
    /**
     * Last state handled by handleStateChanged; a transition to this same state is ignored. The
     * constructor reads it again from the launcher singleton.
     */
    public LauncherState launcherState = VirtualSystemLauncher.getInstance().getLauncherState();
    /**
     * Mirrors the last value passed to setActivated.
     */
    public boolean inDrag = false;
    public boolean hovered = false;

    /**
     * Item info is not set here; setInfo supplies it before the info-dependent methods run.
     */
    public ActivityViewContainerPresenter(Context context, LauncherActivityViewContainer container) {
        this.container = container;
        this.context = context;
        this.launcherState = VirtualSystemLauncher.getInstance().getLauncherState();
    }

    @Override
    public void onTaskPairChanged(LauncherState newState, LauncherState oldState) {
        handleStateChanged(newState, oldState);
    }

    @Override
    public void onItemUpdated(WallpaperStyleItem event) {
        // Background style is 1 for a pure-color wallpaper and 0 otherwise, whether or not the
        // wallpaper is white.
        container.setTitleBgStyle(event.isPureColor() ? 1 : 0);
        // -1 when no style applies
        int style = -1;
        // Only a white wallpaper picks a title color: white and pure color gives 1, white and not
        // pure color gives 0, and any non-white wallpaper leaves -1.
        if (event.isWallpaperWhite()) {
            style = event.isPureColor() ? 1 : 0;
        }
        container.setTitleColorAndShadow(style);
    }

    @Override
    public void onLayoutChanged(FlagItem flagItem) {
        // The container is laid out again at its new cell size.
        container.requestLayout();
    }

    @Override
    public void onStart() {
        AppLogger.debug(TAG, "handleItemLongClick");
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        // Dragging is refused while the workspace is not ready, is locked or has drag disabled; in
        // that case nothing is changed.
        if (!launcher.isWorkspaceReady() || launcher.isWorkspaceLocked() || VirtualSystemLauncher.getInstance().isDragDisabled()) {
            AppLogger.debug(TAG, "current can not drag item, the workspace is probably loading or locked. " + launcher.getLauncherState());
            return;
        }
        boolean isMultiDrag = false;
        // For a picked item, a pick set of one is cleared so the item drags alone. With two or
        // more picked, the item is moved to the front of the list and the whole set is dragged. An
        // unpicked item drags alone even when others are picked.
        if (VirtualSystemMultiPickManager.getInstance().isPickedItem(container.getViewInfo())) {
            if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() <= 1) {
                VirtualSystemMultiPickManager.getInstance().clearPickedItems(false);
            } else {
                VirtualSystemMultiPickManager.getInstance().movePickedItemToFront(container.getViewInfo());
                isMultiDrag = true;
            }
        }
        if (launcher.isInterceptingItemClicks()) {
            onDragAllowed(launcher);
        }
        if (isMultiDrag) {
            AppLogger.debug(TAG, "handleItemLongClick, is multi drag.");
            VirtualSystemMultiPickManager.getInstance().dumpPickedItems();
            // The picked list, now led by this item, is the drag payload.
            ArrayList<ItemInfo> multiDragItems = VirtualSystemMultiPickManager.getInstance().getPickedItems();
            preStartMultiDrag(multiDragItems);
        } else {
            bindView(container);
        }
        // Pressed and focus state are cleared after either drag path has run.
        container.setPressedState(false);
        container.clearFocus();
    }

    @Override
    public void onStop() {
        boolean add;
        ItemBase itemBase;
        // While the launcher intercepts item clicks, the click is handed to onDragAllowed and no
        // pick state changes.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInterceptingItemClicks()) {
            onDragAllowed(VirtualSystemLauncher.getInstance());
            return;
        }
        // With no container the info stays null, so nothing is toggled, but the count-based
        // request below is still sent.
        ItemInfo itemInfo = null;
        if (container != null) {
            itemInfo = container.getViewInfo();
        }
        // Once the pick limit is reached, a click can only unpick an item
        if (!VirtualSystemMultiPickManager.getInstance().isPickedListFull()) {
            // Toggles the pick: a picked item is shown unchecked and unpicked, an unpicked one is
            // shown checked and picked. The manager gets the new state first and is then told that
            // the list changed.
            if (itemInfo != null) {
                boolean picked = itemInfo.isPicked();
                if (picked) {
                    if (container != null) {
                        container.showUnchecked(true);
                    }
                } else if (container != null) {
                    container.showChecked(true);
                }
                add = !picked;
                itemInfo.setPicked(add, true);
                VirtualSystemMultiPickManager.getInstance().setItemPicked(itemInfo.isPicked(), itemInfo);
                VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
            }
        } else if (itemInfo != null && itemInfo.isPicked()) {
            container.showUnchecked(true);
            add = !itemInfo.isPicked();
            itemInfo.setPicked(add, true);
            VirtualSystemMultiPickManager.getInstance().setItemPicked(itemInfo.isPicked(), itemInfo);
            VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
        }
        // The request depends on the count after the toggle. Exactly 1 sends code 31 as THUMBNAIL,
        // then MENU. 0 sends code 32 the same way. More than 1 sends only code 31 as BOTTOMBAR.
        // For example, picking a second item makes the count 2, so only the BOTTOMBAR request is
        // sent. The final branch runs only for a negative count.
        if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() == 1) {
            ItemBase base = new ItemBase(31, ItemBase.ItemType.THUMBNAIL);
            ResponsibilityChainManager.getInstance().sendRequest(base);
            itemBase = new ItemBase(31, ItemBase.ItemType.MENU);
        } else if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() == 0) {
            ItemBase base = new ItemBase(32, ItemBase.ItemType.THUMBNAIL);
            ResponsibilityChainManager.getInstance().sendRequest(base);
            itemBase = new ItemBase(32, ItemBase.ItemType.MENU);
        } else if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() > 1) {
            itemBase = new ItemBase(31, ItemBase.ItemType.BOTTOMBAR);
        } else {
            return;
        }
        ResponsibilityChainManager.getInstance().sendRequest(itemBase);
    }

    public final void onDragAllowed(VirtualSystemLauncher launcher) {
    }

    /**
     * A null info is ignored and the previous info is kept. Any non-null info must be a
     * LauncherActivityViewInfo, or the cast throws ClassCastException.
     */
    public void setInfo(ItemInfo info, boolean z) {
        if (info == null) {
            return;
        }
        this.itemInfo = (LauncherActivityViewInfo) info;
    }

    public final void handleStateChanged(LauncherState newState, LauncherState oldState) {
        // A null state, or the state already recorded, returns early without recording. Every
        // other state is recorded at the end, including states the switch does nothing for.
        if (newState == null || newState == this.launcherState) {
            return;
        }
        switch (newState) {
            case MENU_ALL_APPS:
                // Entering the all-apps menu from MENU shows an empty checkbox.
                if (oldState == LauncherState.MENU) {
                    container.setCheckBoxVisible(true);
                    container.showUnchecked(true);
                    break;
                }
                break;
            case USER_FOLDER:
                // Returning from folder menu mode to a user folder shows an empty checkbox only
                // for items with a non-negative container id. Items with a negative id, or with no
                // info, have it hidden.
                if (oldState == LauncherState.MENU_FOLDER) {
                    ItemInfo currentInfo = this.getInfo();
                    AppLogger.debug(TAG, "handleLauncherStateChanged oldState MENU_FOLDER itemInfo: " + currentInfo);
                    if (currentInfo == null || currentInfo.getContainerId() < 0L) {
                        container.setCheckBoxVisible(false);
                        container.showUnchecked(false);
                        break;
                    } else {
                        container.setCheckBoxVisible(true);
                        container.showUnchecked(true);
                        break;
                    }
                }
                break;
            case MENU_FOLDER:
                // From MENU, an item with container id >= 0 becomes pickable and shows checked if
                // the manager already has it picked. From USER_FOLDER, pickability just follows
                // the sign of the container id.
                if (oldState == LauncherState.MENU) {
                    ItemInfo currentInfo = this.getInfo();
                    if (currentInfo != null && currentInfo.getContainerId() >= 0L) {
                        container.setPickEnabled(true);
                        if (VirtualSystemMultiPickManager.getInstance().isPickedItem(currentInfo)) {
                            container.showChecked(true);
                        }
                    }
                } else if (oldState == LauncherState.USER_FOLDER) {
                    ItemInfo currentInfo = this.getInfo();
                    if (currentInfo == null || currentInfo.getContainerId() < 0L) {
                        container.setPickEnabled(false);
                    } else {
                        container.setPickEnabled(true);
                    }
                }
                break;
            case MENU_HAND:
                // Hand mode clears picks and makes the container unclickable whatever the prior
                // state; it is redrawn only when coming from WORKSPACE.
                container.resetPickState();
                container.setClickable(false);
                if (oldState == LauncherState.WORKSPACE) {
                    container.invalidate();
                    break;
                }
                break;
            case MENU_SETTING:
                container.setCheckBoxVisible(false);
                container.showUnchecked(false);
                break;
            case MENU:
                // MENU from WORKSPACE enables picking. From MENU_FOLDER, items with container id
                // >= 0 get their checkbox cleared. From MENU_HAND nothing changes. From any other
                // state picking is disabled.
                if (oldState == LauncherState.WORKSPACE) {
                    container.setPickEnabled(true);
                } else if (oldState == LauncherState.MENU_FOLDER) {
                    ItemInfo currentInfo = this.getInfo();
                    if (currentInfo != null && currentInfo.getContainerId() >= 0L) {
                        container.showUnchecked(false);
                    }
                } else if (oldState != LauncherState.MENU_HAND) {
                    container.setPickEnabled(false);
                }
                break;
            case WORKSPACE:
                // Returning to WORKSPACE from MENU hides the checkbox.
                if (oldState == LauncherState.MENU) {
                    container.setCheckBoxVisible(false);
                    container.showUnchecked(false);
                    break;
                }
                break;
            default:
                break;
        }

        this.launcherState = newState;
    }

    @Override
    public void setActivated(boolean activated) {
        this.inDrag = activated;
    }

    public LauncherActivityViewContainer getContainer() {
        return container;
    }

    @Override
    public ItemInfo getInfo() {
        return itemInfo;
    }

    @Override
    public void bindView(View v) {
        // Only the container this presenter owns is handled; a null or different view does
        // nothing.
        if (v != null && v == container) {
            if (VirtualSystemLauncher.getInstance() == null) {
                AppLogger.debug(TAG, "launcher is null.");
                return;
            }
            if (!VirtualSystemLauncher.getInstance().isWorkspaceReady()) {
                AppLogger.debug(TAG, "current can not drag item, the workspace is probably loading or locked");
                return;
            }

            // Walk up the view tree to the drag source hosting this item
            ViewParent itemViewParent = container.getParent();
            AppLogger.debug(TAG, "preStarDrag: parent=" + itemViewParent);
            // The first climb depends on the item's container. For -107 it goes up one level,
            // otherwise two. Either climb happens only when the direct parent is not already a
            // DragTargetListener.
            if (this.getInfo().getContainerId() == -107L) {
                if (itemViewParent != null && !(itemViewParent instanceof DragTargetListener)) {
                    itemViewParent = itemViewParent.getParent();
                }
            } else {
                if (itemViewParent != null && !(itemViewParent instanceof DragTargetListener)) {
                    itemViewParent = itemViewParent.getParent();
                    itemViewParent = itemViewParent.getParent();
                }
            }
            AppLogger.debug(TAG, "preStarDrag after find parent:" + itemViewParent);
            // If the ancestor is still not a listener, climb one more level. Then climb one more
            // beyond that if it has a parent, whatever its type, which is up to four levels in all
            // for items not in -107.
            if (itemViewParent != null && !(itemViewParent instanceof DragTargetListener)) {
                itemViewParent = itemViewParent.getParent();
                if (itemViewParent != null && itemViewParent.getParent() != null) {
                    itemViewParent = itemViewParent.getParent();
                }
            }
            // The item is removed from the listener only if that listener accepts a drop of this
            // presenter. If no listener was reached, nothing happens.
            if(itemViewParent instanceof DragTargetListener){
                DragTargetListener dragTargetListener = (DragTargetListener) itemViewParent;
                if (dragTargetListener.acceptsDrop(this)) {
                    dragTargetListener.onItemRemoved(this);
                }
            }
        }
    }

    /**
     * Looks up the nearest FolderPagedView ancestor through Utilities2, typed as a
     * DragTargetListener; it serves as the drag source for items inside folders.
     */
    public DragTargetListener findFolderParent(View view) {
        return Utilities2.findParentOfType(view, FolderPagedView.class);
    }

    public final void preStartMultiDrag(ArrayList<ItemInfo> items) {
        // dragHosts holds each distinct source once, so each host is told about the drag items
        // only once. sources is a LinkedHashMap, so its keys and values come out in pick order and
        // stay position-aligned.
        ArrayList<DragTargetListener> dragHosts = new ArrayList<>();
        HashMap<ItemInfo, DragTargetListener> sources = new LinkedHashMap<>();
        boolean finded = false;
        for (ItemInfo item : items) {
            DragTargetListener dragSource = null;
            // Container -100 drags from the workspace, other non-negative containers from their folder page
            if (item.getLocation().getContainer() == -100L) {
                VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher != null) {
                    dragSource = launcher.getWorkspace();
                }
            } else if (item.getLocation().getContainer() >= 0L) {
                if (!finded && items.indexOf(item) == 0) {
                    finded = true;
                }
                View view;
                // The view used to find the folder ancestor depends on the presenter type: a
                // widget's host view, this presenter type's container, or an icon's launcher icon.
                // Any other presenter gets no source.
                if (item.getPresenter() instanceof AppWidgetPresenter) {
                    view = ((AppWidgetPresenter) item.getPresenter()).getHostView();
                    if (view != null) {
                        dragSource = findFolderParent(view);
                    }
                } else if (item.getPresenter() instanceof ActivityViewContainerPresenter) {
                    view = ((ActivityViewContainerPresenter) item.getPresenter()).getContainer();
                    if (view != null) {
                        dragSource = findFolderParent(view);
                    }
                } else if (item.getPresenter() instanceof VirtualSystemIconPresenter) {
                    view = item.getLauncherIcon();
                    if (view != null) {
                        dragSource = findFolderParent(view);
                    }
                }
            }
            AppLogger.error(TAG, "preStartMultiDrag, put item title=" + item.getTitle() + ", dragSource=" + dragSource);
            // An item with no drag source is left out of the drag entirely.
            if (dragSource != null) {
                if (!dragHosts.contains(dragSource)) {
                    dragSource.onDragItemsChanged(items);
                    dragHosts.add(dragSource);
                }
                sources.put(item, dragSource);
            }
        }
        // Example: three picked items, two on the workspace and one in a folder, give two hosts
        // and three aligned entries, so startMultiDrag receives two arrays of length three. With
        // no sources at all, no drag starts.
        if (sources.size() > 0) {
            ItemInfo[] itemInfos = new ItemInfo[sources.size()];
            DragTargetListener[] dragTargetListeners = new DragTargetListener[sources.size()];
            sources.keySet().toArray(itemInfos);
            sources.values().toArray(dragTargetListeners);
            VirtualSystemDragObject dragObject = VirtualSystemDragController.getInstance().startMultiDrag(dragTargetListeners, itemInfos, new DragOptions());
            // The drag and its vibration happen only when the controller returns a drag object.
            if (dragObject != null) {
                VirtualSystemDragController.getInstance().startDrag(dragObject, null);
                VibratorProHelper.getInstance().performDragVibration();
            }
        }
    }

    @Override
    public View getView() {
        return container;
    }
}
