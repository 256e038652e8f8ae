/*
 * Drives one launcher app-widget host view. It starts drags on long press, toggles the widget's
 * picked state on click, and updates badges and selection as the launcher moves between states.
 * The widget's ItemInfo is read from the host view's tag, so the view and its tag must be set
 * before getInfo or bindView run. Pick state lives in the shared multi-pick manager. startDrag
 * moves this widget to the front of the picked list, and startMultiDrag turns that list into one
 * drag with a drag source per item. Click results go through the responsibility chain as ranked
 * ItemBase messages.
 */
package app.workspace;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import app.drag.DragOptions;
import app.drag.DragTargetListener;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.haptic.VibratorProHelper;
import items.FlagItem;
import items.ItemBase;
import items.WallpaperStyleItem;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.util.Utilities2;
import app.launcher.workspace.WidgetHostHolder;
import app.log2.AppLogger;
import presenter.ActivityViewContainerPresenter;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import launcher.collection.VirtualSystemMultiPickManager;

public class AppWidgetPresenter implements WidgetHostHolder {
    public LauncherAppWidgetHostView widgetView;
    public Context context;
    /**
     * Set from the launcher's state when the presenter is built. handleLauncherStateChanged
     * replaces it only when it handles a new, different state.
     */
    public VirtualSystemLauncher.LauncherState lastState = VirtualSystemLauncher.getInstance().getLauncherState();
    public boolean pendingDrag = false;
    public boolean focusedState = false;

    public AppWidgetPresenter(LauncherAppWidgetHostView widgetView, Context context) {
        this.widgetView = widgetView;
        this.context = context;
    }

    @Override
    public LauncherAppWidgetHostView getWidgetHostView() {
        return widgetView;
    }

    public LauncherAppWidgetHostView getHostView() {
        return widgetView;
    }

    @Override
    public void onItemUpdated(WallpaperStyleItem styleItem) {
        // Pure-colour styles get title background 1 and others get 0. For the title colour, a
        // white wallpaper gives 1 when the style is pure colour and 0 otherwise, and any other
        // wallpaper gives -1. Example: a white wallpaper that is not pure colour gives background
        // 0 and colour 0.
        widgetView.setTitleBgStyle(styleItem.isPureColor() ? 1 : 0);
        int titleStyle = styleItem.isWallpaperWhite() ? (styleItem.isPureColor() ? 1 : 0) : -1;
        widgetView.applyTitleColor(titleStyle);
    }

    @Override
    public void startDrag() {
        AppLogger.debug("Launcher.AppWidgetPresenter", "handleItemLongClick");
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        // No drag starts while the workspace is not ready, still loading or locked, and the
        // current state is logged.
        if (!launcher.isWorkspaceReady() || launcher.isWorkspaceLoading() || VirtualSystemLauncher.getInstance().isWorkspaceLocked()) {
            AppLogger.debug("Launcher.AppWidgetPresenter", "ops, current can not drag item, the workspace is probably loading or locked. " + launcher.getLauncherState());

            return;
        }
        if (launcher.isTransitioning()) {
            onDragStarted(launcher);
        }
        LauncherAppWidgetInfo widgetItemInfo = widgetView != null ? (LauncherAppWidgetInfo) widgetView.getTag() : null;
        // The widget counts as a multi-drag only when it is itself in the picked list.
        boolean isMultiDrag = VirtualSystemMultiPickManager.getInstance().isPickedItem(widgetItemInfo);
        if (isMultiDrag) {
            // if has multi item, just drag all items, otherwise drag single item.
            if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() > 1) {
                // Moving this widget to the front makes it the first entry startMultiDrag builds
                // its drag arrays from.
                VirtualSystemMultiPickManager.getInstance().movePickedItemToFront(widgetItemInfo);
            } else {
                // there is only this item in picked list.
                VirtualSystemMultiPickManager.getInstance().clearPickedItems(false);
                // With only this item picked, the pick list has just been cleared, so the widget
                // falls back to an ordinary single drag through bindView.
                isMultiDrag = false;
            }
        }
        ItemInfo itemInfo = getInfo();
        // The drag goes ahead when the info or its component is missing. It is skipped when the
        // flattened component name is contained in the fixed provider string, and because contains
        // is used, any substring of that string also matches.
        if (itemInfo == null || itemInfo.getComponentName() == null || !"com.vivo.xspace/com.vivo.xspace.appwidget.NewOsTimeWidgetProvider".contains((itemInfo.getComponentName().flattenToString()))) {
            if (isMultiDrag) {
                AppLogger.debug("Launcher.AppWidgetPresenter", "handleItemLongClick, is multi drag.");
                VirtualSystemMultiPickManager.getInstance().dumpPickedItems();
                startMultiDrag(VirtualSystemMultiPickManager.getInstance().getPickedItems());
            } else {
                bindView(widgetView);
            }
            // Focus is cleared only on the path where a drag was attempted.
            widgetView.clearFocus();
        }
    }

    @Override
    public void onItemClick() {
        // During a launcher transition, a click does not toggle the pick state.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isTransitioning()) {
            onDragStarted(VirtualSystemLauncher.getInstance());
            return;
        }
        ItemInfo widgetItemInfo = widgetView != null ? (LauncherAppWidgetInfo) widgetView.getTag() : null;
        // While the pick list has room, any widget toggles. The badge or selection is set from the
        // state before the toggle, then the item and the manager are updated and the listeners are
        // told.
        if (!VirtualSystemMultiPickManager.getInstance().isPickedListFull()) {
            if (widgetItemInfo != null) {
                boolean picked = widgetItemInfo.isPicked();
                if (picked && widgetView != null) {
                    widgetView.setSelectedState(true);
                } else if (widgetView != null) {
                    widgetView.showUnPickedBadge(true);
                }
                widgetItemInfo.setPicked(!picked, true);
                VirtualSystemMultiPickManager.getInstance().setItemPicked(widgetItemInfo.isPicked(), widgetItemInfo);
                VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
            }
        } else if (widgetItemInfo == null || !widgetItemInfo.isPicked()) {
            // the pick limit is reached, only picked items may be toggled
            if (widgetItemInfo != null && !widgetItemInfo.isPicked() && context != null) {
                Toast.makeText(VirtualSystemLauncher.getInstance(), "", Toast.LENGTH_SHORT).show();
            }
        } else {
            // When the list is full, a widget that is already picked can still be toggled off,
            // which frees a slot.
            widgetView.setSelectedState(true);
            widgetItemInfo.setPicked(!widgetItemInfo.isPicked(), true);
            VirtualSystemMultiPickManager.getInstance().setItemPicked(widgetItemInfo.isPicked(), widgetItemInfo);
            VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
        }
        ItemBase message;
        // The picked count after the toggle decides the follow-up. Exactly one picked item sends a
        // thumbnail and a menu message of rank 31, none sends rank 32, and more than one sends a
        // rank 31 bottom bar message.
        if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() == 1) {
            ResponsibilityChainManager.getInstance().sendRequest(new ItemBase(31, ItemBase.ItemType.THUMBNAIL));
            message = new ItemBase(31, ItemBase.ItemType.MENU);
        } else if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() == 0) {
            ResponsibilityChainManager.getInstance().sendRequest(new ItemBase(32, ItemBase.ItemType.THUMBNAIL));
            message = new ItemBase(32, ItemBase.ItemType.MENU);
        } else {
            if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() <= 1) {
                return;
            }
            message = new ItemBase(31, ItemBase.ItemType.BOTTOMBAR);
        }
        ResponsibilityChainManager.getInstance().sendRequest(message);
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        this.pendingDrag = selected;
    }

    @Override
    public void onFocusStateChanged(boolean focusable) {
        focusedState = focusable;
        if (widgetView != null && focusable) {
            widgetView.resetTitle();
        }
    }

    /**
     * While a drag runs on the page, the widget's pending long press is dropped.
     */
    @Override
    public void setDragActive(boolean active) {
        if (active && widgetView != null) {
            widgetView.cancelLongPress();
        }
    }

    @Override
    public void onLayoutChanged(FlagItem item) {
    }

    @Override
    public View getView() {
        return widgetView;
    }

    @Override
    public ItemInfo getInfo() {
        // Casts the host view's tag, so widgetView must be non-null and its tag must be an
        // ItemInfo.
        return (ItemInfo) widgetView.getTag();
    }

    @Override
    public void bindView(View view) {
        // Acts only for this presenter's own host view; any other view is ignored.
        if (view != null && view == widgetView) {
            if (widgetView == null || VirtualSystemLauncher.getInstance() == null) {
                AppLogger.debug("Launcher.AppWidgetPresenter", "ops, current item info is null.");
                return;
            }
            if (!VirtualSystemLauncher.getInstance().isWorkspaceReady()) {
                AppLogger.debug("Launcher.AppWidgetPresenter", "ops, current can not drag item, the workspace is probably loading or locked");
                return;
            }
            ViewParent viewParent = widgetView.getParent();
            // The widget is marked as dragging before the drop target is searched for, and this
            // method does not unmark it when no target is found.
            widgetView.getLauncherAppWidgetView().setDragging(true);
            // If the direct parent is not a DragTargetListener, the search climbs one more level
            // for container -107 and two more levels for any other container.
            if (getInfo().getContainer() == -107L) {
                if (viewParent != null && !(viewParent instanceof DragTargetListener)) {
                    viewParent = viewParent.getParent();
                }
            } else {
                if (viewParent != null && !(viewParent instanceof DragTargetListener)) {
                    viewParent = viewParent.getParent();
                    viewParent = viewParent.getParent();
                }
            }

            AppLogger.debug("Launcher.AppWidgetPresenter", "preStarDrag after find parent:" + viewParent);

            boolean remove;
            // A last fallback climbs one level, and one more if that level has a parent. For
            // containers other than -107, this tries up to four levels above the direct parent.
            if (viewParent != null && !(viewParent instanceof DragTargetListener)) {
                viewParent = viewParent.getParent();
                if (viewParent != null && viewParent.getParent() != null) {
                    viewParent = viewParent.getParent();
                }
            }
            // If no level on that path is a DragTargetListener, nothing is removed. Otherwise the
            // target's acceptsDrop decides whether onItemRemoved runs.
            if (viewParent instanceof DragTargetListener) {
                DragTargetListener dragTargetListener = (DragTargetListener) viewParent;
                remove = dragTargetListener.acceptsDrop(this);
                if (remove) {
                    dragTargetListener.onItemRemoved(this);
                }
            }
        }
    }

    @Override
    public void onTaskPairChanged(VirtualSystemLauncher.LauncherState launcherState, VirtualSystemLauncher.LauncherState lastState) {
        AppLogger.debug("Launcher.AppWidgetPresenter", "onStateChanged state: " + launcherState);
        handleLauncherStateChanged(launcherState, lastState);
        afterStateChanged(launcherState, lastState);
    }

    public final void onDragStarted(VirtualSystemLauncher launcher) {
    }

    public void handleLauncherStateChanged(VirtualSystemLauncher.LauncherState launcherState, VirtualSystemLauncher.LauncherState lastLauncherState) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // The launcher refreshes its own state before the comparison below.
        launcher.updateLauncherState();
        // The comparison uses the lastState field, not the lastLauncherState argument, so a
        // repeated notification of the same state does nothing.
        if (launcherState != null && launcherState != lastState) {
            // cases are LauncherState ordinals
            switch (launcherState.ordinal()) {
                case 0:
                    // Leaving any of these three menu states turns pick mode and selection off.
                    if (lastLauncherState == VirtualSystemLauncher.LauncherState.MENU || lastLauncherState == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS || lastLauncherState == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS_DRAG) {
                        widgetView.onPickedModeChanged(false);
                        widgetView.setSelectedState(false);
                    }
                    break;
                case 1:
                    // Coming from WORKSPACE shows the unpicked badge. Coming from MENU_FOLDER
                    // deselects items with a non-negative container. Coming from any other state
                    // except MENU_HAND hides the badge.
                    if (lastLauncherState == VirtualSystemLauncher.LauncherState.WORKSPACE) {
                        widgetView.showUnPickedBadge(true);
                    } else if (lastLauncherState == VirtualSystemLauncher.LauncherState.MENU_FOLDER) {
                        ItemInfo info = getInfo();
                        if (info != null && info.getContainer() >= 0) {
                            widgetView.setSelectedState(false);
                        }
                    } else if (lastLauncherState != VirtualSystemLauncher.LauncherState.MENU_HAND) {
                        widgetView.showUnPickedBadge(false);
                    }
                    break;
                case 3:
                    // Acts only when coming from MENU_FOLDER: items with a non-negative container
                    // enter pick mode selected, and all others, including a null info, leave it.
                    if (lastLauncherState == VirtualSystemLauncher.LauncherState.MENU_FOLDER) {
                        ItemInfo info = getInfo();
                        AppLogger.debug("Launcher.AppWidgetPresenter", "handleLauncherStateChanged oldState MENU_FOLDER itemInfo: " + info);
                        if (info != null && info.getContainer() >= 0) {
                            widgetView.onPickedModeChanged(true);
                            widgetView.setSelectedState(true);
                        } else {
                            widgetView.onPickedModeChanged(false);
                            widgetView.setSelectedState(false);
                        }
                    }
                    break;
                case 7:
                    // Coming from MENU or USER_FOLDER, items with a non-negative container show
                    // the unpicked badge. From USER_FOLDER, all other items hide it.
                    if (lastLauncherState == VirtualSystemLauncher.LauncherState.MENU) {
                        ItemInfo info = getInfo();
                        if (info != null && info.getContainer() >= 0) {
                            widgetView.showUnPickedBadge(true);
                            if (VirtualSystemMultiPickManager.getInstance().isPickedItem(info)) {
                                widgetView.showUnPickedBadge(true);
                            }
                        }
                    } else if (lastLauncherState == VirtualSystemLauncher.LauncherState.USER_FOLDER) {
                        ItemInfo info = getInfo();
                        if (info == null || info.getContainer() < 0) {
                            widgetView.showUnPickedBadge(false);
                        } else {
                            widgetView.showUnPickedBadge(true);
                        }
                    }
                    break;
                case 11:
                    widgetView.showBadgeIfAllowed();
                    break;
                case 12:
                    if (lastLauncherState == VirtualSystemLauncher.LauncherState.MENU) {
                        widgetView.onPickedModeChanged(true);
                        widgetView.setSelectedState(true);
                    }
                    break;
                case 14:
                    // Leaves pick mode whatever the previous state was.
                    widgetView.onPickedModeChanged(false);
                    widgetView.setSelectedState(false);
                    break;
                default:
                    break;
            }
            // Updated only inside this branch, so a null state never replaces the remembered one.
            lastState = launcherState;
        }
    }

    public void afterStateChanged(VirtualSystemLauncher.LauncherState launcherState, VirtualSystemLauncher.LauncherState lastLauncherState) {
    }

    public void startMultiDrag(ArrayList<ItemInfo> pickedItems) {
        // containers holds each distinct drag source once. map keeps picked-list order, so the two
        // arrays built below line up index by index.
        ArrayList<DragTargetListener> containers = new ArrayList<>();
        HashMap<ItemInfo, DragTargetListener> map = new LinkedHashMap<>();
        boolean containDockItem = false;
        for (ItemInfo info : pickedItems) {
            DragTargetListener listener = null;
            // Container -100 drags from the workspace. A non-negative container drags from the
            // folder page that encloses the item's view. Any other container yields no source, and
            // the item is skipped.
            if (info.getLocation().getContainerId() == -100L) {
                VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher != null) {
                    listener = launcher.getWorkspace();
                }
            } else if (info.getLocation().getContainerId() >= 0) {
                int index = pickedItems.indexOf(info);
                if (!containDockItem && index == 0) {
                    containDockItem = true;
                }
                View layoutView = null;
                // The view searched from depends on the owner: a widget's host view, an activity
                // presenter's container, or an icon item's launcher icon.
                if (info.getOwner() instanceof AppWidgetPresenter) {
                    layoutView = ((AppWidgetPresenter) info.getOwner()).getWidgetHostView();
                    if (layoutView != null) {
                        listener = findFolderView(layoutView);
                    }
                } else if (info.getOwner() instanceof ActivityViewContainerPresenter) {
                    layoutView = ((ActivityViewContainerPresenter) info.getOwner()).getContainer();
                    if (layoutView != null)
                        listener = findFolderView(layoutView);
                } else if (info.getOwner() instanceof VirtualSystemIconPresenter) {
                    layoutView = info.getLauncherIcon();
                    if (layoutView != null)
                        listener = findFolderView(layoutView);
                }
            }
            AppLogger.error("Launcher.AppWidgetPresenter", "preStartMultiDrag, put item title=" + info.getTitle() + ", dragSource=" + listener);
            if (listener == null) {
                continue;
            }
            // Each source is told the full picked list once, however many of its items are picked.
            // Example: two workspace items and one folder item notify two sources and put three
            // entries into map.
            if (!containers.contains(listener)) {
                listener.onDragItemsChanged(pickedItems);
                containers.add(listener);
            }
            map.put(info, listener);
        }
        // No item had a source, so no drag starts.
        if (map.size() <= 0) {
            return;
        }
        ItemInfo[] temp1 = new ItemInfo[map.size()];
        DragTargetListener[] temp2 = new DragTargetListener[map.size()];
        map.keySet().toArray(temp1);
        map.values().toArray(temp2);
        // The controller may return null, and then neither the drag nor the vibration happens.
        VirtualSystemDragObject dragObject = VirtualSystemDragController.getInstance().startMultiDrag(temp2, temp1, new DragOptions());
        if (dragObject != null) {
            VirtualSystemDragController.getInstance().startDrag(dragObject, null);
            VibratorProHelper.getInstance().performDragVibration();
        }
    }

    public DragTargetListener findFolderView(View view) {
        // Returns the nearest FolderPagedView ancestor of the view, used as the item's drag
        // source.
        return Utilities2.findParentOfType(view, FolderPagedView.class);
    }

}
