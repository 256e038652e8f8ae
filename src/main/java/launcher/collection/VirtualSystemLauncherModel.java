/*
 * Keeps the in-memory model of launcher items and screens. Each item goes into typed lists chosen
 * by its item type and into placement lists chosen by its container id, and each change is paired
 * with a database write through the ItemDatabaseManager notifier. An item or screen counts as a
 * member once it is stamped with this model's owner id. The add, update and remove paths check
 * that stamp first, so an item must be added before it can be updated or removed, and a second add
 * is refused. During loading, filterLoadedItems and filterLoadedScreens push loaded rows through
 * the add paths and drop the ones that fail. clearItemLists and resetCollection empty everything
 * again, and one shared instance is reached through getInstance.
 */
package launcher.collection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import app.clone.CloneAppManager;
import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.item.FolderInfo;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.launcher.util.LauncherComponents;
import app.loader.LauncherLoadManager;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.settings.util.SettingsProviderCalls;
import app.shortcut.request.ShortcutKey;
import app.shortcut.request.ShortcutLauncher;
import app.dorvador.UserHandleCompat;
import app.workspace.FolderPresenter;

import com.vivo.privacylauncher.LauncherApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


public class VirtualSystemLauncherModel {
    private static final String TAG = "Launcher.VirtualSystemLauncherModel";
    /**
     * Static, so every instance of this class shares it. It is registered, removed from and
     * cleared with the calling instance's owner id, the same way as the per-instance lists.
     */
    public static final ItemList2<ItemInfo> allItems = new ItemList2<>();
    /**
     * Static lock held around list edits in the add, update, remove and clear paths and around the
     * scan in getItemsByPackage. Because it is shared across instances, two models never edit
     * their lists at the same moment.
     */
    public static final Object sModelLock = new Object();

    /**
     * Every item added to the model, keyed by item id. addInCollectionList scans it to refuse a
     * repeated id, and updateInCollectionList puts an item back only when its id is missing.
     */
    public final ItemList2<ItemInfo> items = new ItemList2<>();
    /**
     * Holds only items whose container is -100 or -101; updateInCollectionList drops an item from
     * here when it moves to any other container.
     */
    public final ItemList<ItemInfo> containerItems = new ItemList<>();
    public final ItemList<VirtualSystemShortcutInfo> shortcuts = new ItemList<>();
    /**
     * Holds items of types 30 and 31; findMainApp reads this list when the default desktop style
     * is 0, and containsAppInfo and getDuplicateItems search it.
     */
    public final ItemList<VirtualAppInfo> mainApps = new ItemList<>();
    /**
     * Holds only type 31 items, each of which is also in mainApps.
     */
    public final ItemList<VirtualAppInfo> cloneApps = new ItemList<>();
    /**
     * Filled with items of type 20, cast to LauncherAppWidgetInfo.
     */
    public final ItemList<LauncherAppWidgetInfo> folders = new ItemList<>();
    /**
     * Filled with items of type 50, cast to LauncherActivityViewInfo.
     */
    public final ItemList<LauncherActivityViewInfo> widgets = new ItemList<>();
    /**
     * Holds type 10 items keyed by item id. filterLoadedItems moves each folder's children into
     * these entries, and unbindPresenters tears down their views before clearing it.
     */
    public final ItemList2<FolderInfo2> typedItems = new ItemList2<>();

    public ArrayList<ItemInfo> loadingItems = new ArrayList<>();
    public final ItemList2<FolderInfo> pinnedItems = new ItemList2<>();
    /**
     * Holds screens stamped by addScreenInCollectionList; removeScreenFromCollectionList takes
     * them out one by one and clearAll empties it.
     */
    public final ItemList<ScreenInfo> screens = new ItemList<>();

    /**
     * Sorts a loaded batch into the model and strips from loadedItems whatever must not be bound
     * directly. Items with container -999 go to extraItems, and items the add path refuses are
     * recorded by id in invalidItems when that list is given. It does nothing unless the
     * environment reports loading. Example: for [a at -100, b at -999, c refused], loadedItems
     * ends as [a], extraItems gains b and invalidItems gains c's id.
     */
    public void filterLoadedItems(ArrayList<ItemInfo> loadedItems, ArrayList<Long> invalidItems) {
        if (loadedItems == null) {
            return;
        }
        if (!LauncherEnvironment.getInstance().isLoading()) {
            return;
        }
        // Walks from the end, so removing the current entry never shifts the indices that are
        // still to be visited.
        for (int i = loadedItems.size() - 1; i >= 0; i--) {
            ItemInfo item = loadedItems.get(i);
            if (item == null) {
                continue;
            }
            // Type 32 items are queued in pendingFolderApps before any other check. They are
            // therefore queued even when the location check or the add below rejects them.
            if (item.getAttributes().getItemType() == 32) {
                pendingFolderApps.add((VirtualAppInfo) item);
            }

            // An item without a location is skipped but left in loadedItems, and it is never added
            // to the model.
            if (item.getLocation() == null) {
                AppLogger.debug(TAG, "initItemOnLoading: dbItem.getItemViewLocation() == null");
                continue;
            }
            // Container -999 items bypass every collection list and are not stamped; getExtraItems
            // hands them out later.
            if (item.getLocation().getContainer() == -999L) {
                extraItems.add(item);
                AppLogger.debug(TAG, "extra: " + item);
                loadedItems.remove(item);
                continue;
            }
            // Refusal here means the item was already stamped, its id or its component and user
            // repeat an entry in items, or stamping failed.
            boolean result = addInCollectionList(item);
            if (!result) {
                AppLogger.warn(TAG, "Launcher init item error.item:" + item);
                if (invalidItems != null) {
                    invalidItems.add(item.getItemId());
                }
                loadedItems.remove(item);
            }
        }
        // A folder's items (container = the folder's id) and pages go into its FolderInfo2 and
        // leave loadedItems, so they are not bound onto the workspace's pages.
        for (int i = 0; i < typedItems.size(); i++) {
            FolderInfo2 folder = typedItems.get(i);
            // Also walks backwards so removal by index skips nothing. An item that tryAddItem
            // refuses stays in loadedItems and is bound like any other item.
            for (int j = loadedItems.size() - 1; j >= 0; j--) {
                if (loadedItems.get(j) != null && loadedItems.get(j).getContainer() == folder.getItemId() && folder.tryAddItem(loadedItems.get(j))) {
                    loadedItems.remove(j);
                }
            }
            for (int j = 0; j < screens.size(); j++) {
                // The contains check keeps a screen from being attached to the same folder twice
                // when this method runs again.
                if (screens.get(j).getContainer() == folder.getItemId() && !folder.getAttributes2().contains(screens.get(j))) {
                    folder.getAttributes2().add(screens.get(j));
                }
            }
        }
    }

    /**
     * Adds each loaded screen through addScreenInCollectionList. Every screen it refuses is
     * removed from loadedScreens, and its id is recorded in invalidScreens when that list is
     * given. Like filterLoadedItems, it returns at once when the environment is not loading.
     */
    public void filterLoadedScreens(ArrayList<ScreenInfo> loadedScreens, ArrayList<Long> invalidScreens) {
        if (loadedScreens == null) {
            return;
        }
        if (!LauncherEnvironment.getInstance().isLoading()) {
            return;
        }
        for (int i = loadedScreens.size() - 1; i >= 0; i--) {
            ScreenInfo screenInfo = loadedScreens.get(i);
            boolean result = addScreenInCollectionList(screenInfo);
            if (!result) {
                if (invalidScreens != null) {
                    invalidScreens.add(screenInfo.getId());
                }
                loadedScreens.remove(screenInfo);
            }
        }
    }

    /**
     * Membership is read from the item's own stamp for this model's owner id, not by searching a
     * list; null is never a member.
     */
    public boolean isItemInCollection(ItemInfo info) {
        if (info == null) {
            return false;
        }
        int owner = ownerId();
        return info.hasUpdateCollectionHashCode(owner);
    }

    /**
     * Same stamp check as isItemInCollection, made through the screen's matchesVersion.
     */
    public boolean isScreenInCollection(ScreenInfo screenInfo) {
        if (screenInfo == null) {
            return false;
        }
        int owner = ownerId();
        return screenInfo.matchesVersion(owner);
    }

    /**
     * Scans cloneApps by package name; a null or empty name returns false without scanning.
     */
    public boolean hasCloneAppPackage(String packageName) {
        if (packageName == null || packageName.length() <= 0) {
            return false;
        }
        for (int i = 0; i < cloneApps.size(); i++) {
            VirtualAppInfo info = cloneApps.get(i);
            if (info != null && packageName.equals(info.getPackageName2())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the model through clearAll, then destroys the LauncherLoadManager obtained with the
     * application instance.
     */
    public void resetCollection() {
        clearAll();
        LauncherLoadManager model = LauncherLoadManager.getInstance(LauncherApplication.getInstance());
        model.destroy();
    }

    /**
     * Takes an item out of every list that can hold it, then clears its stamp, so
     * isItemInCollection turns false and a later addInCollectionList can take the item again. Null
     * and items not stamped for this owner return false without touching any list. Shortcuts are
     * also unpinned through ShortcutLauncher.
     */
    public boolean removeFromCollectionList(ItemInfo item) {
        boolean isContained = false;

        if (item == null) {
            AppLogger.warn(TAG, "503 removeCollectionList item is null so return.");
            return false;
        }

        long owner = ownerId();
        if (!item.hasUpdateCollectionHashCode(owner)) {
            AppLogger.warn(TAG,
                    "503 removeCollectionList item component: " + item.getComponentName()
                            + " is not in the collection so return.");
            return false;
        }

        synchronized (sModelLock) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "503 removeCollectionList remove id : " + item.getItemId()
                        + " component:" + item.getComponentName());
            }
            // Removing from lists that never held the item is expected here, because the item's
            // type and container decided which lists received it.
            items.remove(item, owner);
            containerItems.remove(item, owner);
            workspaceItems.remove(item, owner);
            otherItems.remove(item, owner);
            hotseatItems.remove(item, owner);

            allItems.remove(item, owner);

            if (item instanceof VirtualAppInfo) {
                mainApps.remove((VirtualAppInfo) item, owner);
                cloneApps.remove((VirtualAppInfo) item, owner);
                pinnedApps.remove((VirtualAppInfo) item, owner);
                hiddenApps.remove((VirtualAppInfo) item, owner);
            }

            if (item instanceof VirtualSystemShortcutInfo) {
                shortcuts.remove((VirtualSystemShortcutInfo) item, owner);
                pinnedShortcuts.remove((VirtualSystemShortcutInfo) item, owner);
                // The key is built from the item before its intent is touched. The
                // show_uninstall_toast flag is then read and stripped, so it reaches unpinShortcut
                // for this removal but does not stay on the stored intent.
                ShortcutKey pinnedShortcut = ShortcutKey.fromItem((VirtualSystemShortcutInfo) item);
                AppLogger.debug(TAG, "unpinShortcut: " + pinnedShortcut);
                if (null != item.getIntent()) {
                    isContained = item.getIntent().getBooleanExtra("show_uninstall_toast", false);
                    item.getIntent().removeExtra("show_uninstall_toast");
                }
                if (pinnedShortcut != null) {
                    // isContained is false unless the intent carried the flag set to true; a null
                    // intent leaves it false.
                    ShortcutLauncher.getInstance(context).unpinShortcut(pinnedShortcut, isContained);
                } else {
                    AppLogger.error(TAG, " item : " + item.toString() + " , do " +
                            "unpinShortcut" + " pinnedShortcut is null !");
                }
            }
            if (item instanceof LauncherAppWidgetInfo) {
                folders.remove((LauncherAppWidgetInfo) item, owner);
            }
            if (item instanceof LauncherActivityViewInfo) {
                widgets.remove((LauncherActivityViewInfo) item, owner);
            }

            if (item instanceof FolderInfo2) {
                typedItems.remove((FolderInfo2) item, owner);
            }

            // The stamp is cleared last, inside the lock and after every list edit, so
            // isItemInCollection turns false only once the lists no longer hold the item.
            item.clearUpdateHashCode(owner);

            return true;
        }
    }

    /**
     * Removes a stamped screen from screens. A null screen, or one not stamped for this owner,
     * returns false and nothing is changed.
     */
    public final boolean removeScreenFromCollectionList(ScreenInfo screenInfo) {
        if (screenInfo == null) {
            AppLogger.warn(TAG, "503 removeWorkspaceScreenFromCollectionList screen is null so" +
                    " return.");
            return false;
        }
        long owner = ownerId();
        if (!screenInfo.matchesVersion(owner)) {
            AppLogger.warn(TAG, "503 removeWorkspaceScreenFromCollectionList screen " +
                    "[" + screenInfo.getId() + "," + screenInfo.getRank() + "] is not in the " +
                    "collection so return.");
            return false;
        }
        synchronized (sModelLock) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "503 removeWorkspaceScreenFromCollectionList screen  [" +
                        screenInfo.getId() + "," + screenInfo.getRank() + "].");
            }
            this.screens.remove(screenInfo, owner);
            return true;
        }
    }

    /**
     * Writes through the notifier's updateAllAppItemDatabase and does not touch any in-memory
     * list.
     */
    public void onItemAdded(ItemInfo item) {
        notifier.updateAllAppItemDatabase(item);
    }

    /**
     * Calls the notifier's updateAppWidgetItemInDatabase and, like onItemAdded, leaves the lists
     * unchanged.
     */
    public void onItemRemoved(ItemInfo item) {
        notifier.updateAppWidgetItemInDatabase(item);
    }

    /**
     * Re-files an already stamped item after its container or type changed. Each list gains the
     * item only if it lacks it, and the item leaves the placement lists it no longer belongs to,
     * so a repeated call gives the same result. Unstamped items and items with a negative id
     * return false. Example: a type 30 item moved from container -100 to -101 leaves
     * workspaceItems and pinnedApps, joins hotseatItems and stays in mainApps.
     */
    public final boolean updateInCollectionList(ItemInfo item) {
        if (item == null) {
            AppLogger.warnTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                    "502 updateInCollectionList item is null so return.");
            return false;
        }
        long owner = ownerId();
        if (!item.hasUpdateCollectionHashCode(owner)) {
            AppLogger.warnTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                    "502 updateInCollectionList item component: "
                            + item.getComponentName() + " is not in the collection so return.");
            return false;
        }
        // A negative id returns false, which also keeps the three update wrappers below from
        // writing to the database.
        if (item.getItemId() < 0) {
            AppLogger.debug(TAG, "item in all apps update, do not need to add to collections: "
                    + item);
            return false;
        }
        synchronized (sModelLock) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                        "502 updateInCollectionList info : " + item);
            }
            // The container read here drives every placement branch below.
            long container = item.getLocation().getContainer();

            if (!items.containsKey(item.getItemId())) {
                this.items.put(item.getItemId(), item, owner);
            }

            // Only containers -100 and -101 keep an item in containerItems; any other value
            // removes it.
            if (container != -100L &&
                    container != -101L) {

                this.containerItems.remove(item, owner);

            } else {
                if (!this.containerItems.contains(item)) {
                    this.containerItems.add(item, owner);
                }
            }

            int type = item.getAttributes().getItemType();
            switch (type) {
                // Type 10 items are cast to FolderInfo2, so an item of this type that is another
                // class throws ClassCastException here.
                case 10:
                    if (!typedItems.containsKey(item.getItemId())) {
                        typedItems.put(item.getItemId(), (FolderInfo2) item, owner);
                    }

                    if (container == -100L) {
                        if (!workspaceItems.contains(item)) {
                            workspaceItems.add(item, owner);
                        }
                        this.hotseatItems.remove(item, owner);
                        this.otherItems.remove(item, owner);
                    } else if (container == -101L) {
                        if (!hotseatItems.contains(item)) {
                            hotseatItems.add(item, owner);
                        }
                        this.workspaceItems.remove(item, owner);
                        this.otherItems.remove(item, owner);
                    } else if (container == -107L) {
                        if (!otherItems.contains(item)) {
                            otherItems.add(item, owner);
                        }
                        hotseatItems.remove(item, owner);
                        this.workspaceItems.remove(item, owner);
                    } else {
                        hotseatItems.remove(item, owner);
                        workspaceItems.remove(item, owner);
                        otherItems.remove(item, owner);
                    }
                    break;
                // Types 30 and 31 both sit in mainApps, and type 31 is also added to cloneApps.
                case 30:
                case 31:
                    if (!mainApps.contains((VirtualAppInfo) item)) {
                        mainApps.add((VirtualAppInfo) item, owner);
                    }
                    if (type == 31) {
                        if (!cloneApps.contains((VirtualAppInfo) item)) {
                            cloneApps.add((VirtualAppInfo) item, owner);
                        }
                    }

                    if (container == -100L) {
                        if (!workspaceItems.contains(item)) {
                            workspaceItems.add(item, owner);
                        }

                        if (!pinnedApps.contains((VirtualAppInfo) item)) {
                            pinnedApps.add((VirtualAppInfo) item, owner);
                        }
                        this.hotseatItems.remove(item, owner);
                        this.otherItems.remove(item, owner);
                    } else if (container == -101L) {
                        if (!hotseatItems.contains(item)) {
                            hotseatItems.add(item, owner);
                        }
                        this.workspaceItems.remove(item, owner);
                        pinnedApps.remove((VirtualAppInfo) item, owner);
                        this.otherItems.remove(item, owner);
                    } else if (container == -107L) {
                        if (!otherItems.contains(item)) {
                            otherItems.add(item, owner);
                        }
                        this.hotseatItems.remove(item, owner);
                        this.workspaceItems.remove(item, owner);
                        pinnedApps.remove((VirtualAppInfo) item, owner);
                    } else {
                        this.hotseatItems.remove(item, owner);
                        this.workspaceItems.remove(item, owner);
                        pinnedApps.remove((VirtualAppInfo) item, owner);
                        this.otherItems.remove(item, owner);
                    }

                    // An item re-filed as type 30 or 31 leaves hiddenApps, the list where type 32
                    // items are kept.
                    if (hiddenApps.contains((VirtualAppInfo) item)) {
                        hiddenApps.remove((VirtualAppInfo) item, owner);
                    }

                    break;
                case 40:
                case 41:
                    if (!shortcuts.contains((VirtualSystemShortcutInfo) item)) {
                        shortcuts.add((VirtualSystemShortcutInfo) item, owner);
                    }
                    if (container == -100L) {
                        if (!workspaceItems.contains(item)) {
                            workspaceItems.add(item, owner);
                        }
                        pinnedShortcuts.add((VirtualSystemShortcutInfo) item, owner);
                        this.hotseatItems.remove(item, owner);
                        this.otherItems.remove(item, owner);
                    } else if (container == -101L) {
                        if (!hotseatItems.contains(item)) {
                            hotseatItems.add(item, owner);
                        }
                        this.workspaceItems.remove(item, owner);
                        pinnedShortcuts.remove((VirtualSystemShortcutInfo) item, owner);
                        this.otherItems.remove(item, owner);
                    } else if (container == -107L) {
                        if (!otherItems.contains(item)) {
                            otherItems.add(item, owner);
                        }
                        this.hotseatItems.remove(item, owner);
                        this.workspaceItems.remove(item, owner);
                        pinnedShortcuts.remove((VirtualSystemShortcutInfo) item, owner);
                    } else {
                        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                                "remove item from all list: " + item);
                        this.hotseatItems.remove(item, owner);
                        this.workspaceItems.remove(item, owner);
                        pinnedShortcuts.remove((VirtualSystemShortcutInfo) item, owner);
                        this.otherItems.remove(item, owner);
                    }
                    break;
                // Types 20 and 50 use only containers -100 and -107. Any other container, -101
                // included, removes them from both workspaceItems and otherItems.
                case 20:
                    if (!folders.contains((LauncherAppWidgetInfo) item)) {
                        folders.add((LauncherAppWidgetInfo) item, ownerId());
                    }
                    if (container == -100L) {
                        if (!workspaceItems.contains(item)) {
                            workspaceItems.add(item, owner);
                        }
                        this.otherItems.remove(item, owner);
                    } else if (container == -107L) {
                        if (!otherItems.contains(item)) {
                            otherItems.add(item, owner);
                        }
                        this.workspaceItems.remove(item, owner);
                    } else {
                        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                                "remove item from workspaceItems: " + item);
                        this.workspaceItems.remove(item, owner);
                        this.otherItems.remove(item, owner);
                    }
                    break;
                case 50:
                    if (!widgets.contains((LauncherActivityViewInfo) item)) {
                        widgets.add((LauncherActivityViewInfo) item, ownerId());
                    }
                    if (container == -100L) {
                        if (!workspaceItems.contains(item)) {
                            workspaceItems.add(item, owner);
                        }
                        this.otherItems.remove(item, owner);
                    } else if (container == -107L) {
                        if (!otherItems.contains(item)) {
                            otherItems.add(item, owner);
                        }
                        this.workspaceItems.remove(item, owner);
                    } else {
                        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                                "remove item from workspaceItems: " + item);
                        this.workspaceItems.remove(item, owner);
                        this.otherItems.remove(item, owner);
                    }
                    break;
                // Type 32 items join hiddenApps. On container -100 they join workspaceItems but
                // are not added to pinnedApps.
                case 32:
                    if (!hiddenApps.contains((VirtualAppInfo) item)) {
                        hiddenApps.add((VirtualAppInfo) item, owner);
                    }

                    if (container == -100L) {
                        if (!workspaceItems.contains(item)) {
                            workspaceItems.add(item, owner);
                        }
                        this.hotseatItems.remove(item, owner);
                        this.otherItems.remove(item, owner);

                    } else if (container == -101L) {
                        if (!hotseatItems.contains(item)) {
                            hotseatItems.add(item, owner);
                        }
                        this.workspaceItems.remove(item, owner);
                        pinnedApps.remove((VirtualAppInfo) item, owner);
                        this.otherItems.remove(item, owner);

                    } else if (container == -107L) {
                        if (!otherItems.contains(item)) {
                            otherItems.add(item, owner);
                        }
                        this.workspaceItems.remove(item, owner);
                        pinnedApps.remove((VirtualAppInfo) item, owner);
                        this.hotseatItems.remove(item, owner);
                    } else {
                        this.hotseatItems.remove(item, owner);
                        this.workspaceItems.remove(item, owner);
                        pinnedApps.remove((VirtualAppInfo) item, owner);
                        this.otherItems.remove(item, owner);
                    }
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * The three wrappers below differ only in the notifier call, and each writes only when
     * updateInCollectionList returns true. This one uses updateItemLocationInDatabase.
     */
    public void updateAllAppItems(ItemInfo item) {
        if (updateInCollectionList(item)) {
            notifier.updateItemLocationInDatabase(item);
        }
    }

    /**
     * Writes with updateItemInDatabaseFully after a successful re-file.
     */
    public void updateItemLocation(ItemInfo item) {
        if (updateInCollectionList(item)) {
            notifier.updateItemInDatabaseFully(item);
        }
    }

    /**
     * Writes with updateItemInfoInDatabase after a successful re-file.
     */
    public void updateItemInfo(ItemInfo item) {
        if (updateInCollectionList(item)) {
            notifier.updateItemInfoInDatabase(item);
        }
    }

    /**
     * Wraps a single screen in a list so it goes through the same filtering as
     * updateWorkspaceScreens.
     */
    public boolean updateWorkspaceScreen(ScreenInfo screenInfo) {
        if (screenInfo == null) {
            AppLogger.warn(TAG, "502 updateWorkspaceScreen screen is null so return.");
            return false;
        }
        ArrayList<ScreenInfo> screens = new ArrayList<>();
        screens.add(screenInfo);
        return updateWorkspaceScreens(screens);
    }

    /**
     * Sends the order of the given screens to the notifier after dropping any screen with a
     * negative id or without this model's stamp. It works on a copy, so the caller's list keeps
     * the dropped screens. Example: [id 3 stamped, id -1, id 5 unstamped] sends only [3] and
     * returns true. If every screen is dropped, nothing is sent and the result is false.
     */
    public boolean updateWorkspaceScreens(ArrayList<ScreenInfo> workspaceScreens) {
        AppLogger.debug(TAG, "updateWorkspaceScreen");
        if (workspaceScreens == null) {
            AppLogger.warn(TAG, "502 updateWorkspaceScreen screens is null so return.");
            return false;
        }
        int owner = ownerId();
        ArrayList<ScreenInfo> updateScreens = new ArrayList<>(workspaceScreens);
        Iterator<ScreenInfo> iterator = updateScreens.iterator();
        while (iterator.hasNext()) {
            ScreenInfo screenInfo = iterator.next();
            if (screenInfo.getId() < 0) {
                AppLogger.warn(TAG, "502 updateWorkspaceScreen screen " +
                        "[" + screenInfo.getId() + "," + screenInfo.getRank() + "] is " +
                        "illegal.");
                iterator.remove();
            } else if (!screenInfo.matchesVersion(owner)) {
                AppLogger.warn(TAG, "502 updateWorkspaceScreen screen " +
                        "[" + screenInfo.getId() + "," + screenInfo.getRank() + "] is not in the " +
                        "collection so delete it.");
                iterator.remove();
            } else if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "502 updateWorkspaceScreen screen  [" + screenInfo.getId() +
                        "," + screenInfo.getRank() + "].");
            }
        }
        if (updateScreens.size() > 0) {
            notifier.updateWorkspaceScreenOrder(updateScreens);
            return true;
        }
        return false;
    }

    /**
     * Stamps a new item with this model's owner id and files it into items, its typed list and a
     * placement list, plus containerItems for containers -100 and -101. It refuses null, an item
     * already stamped, an id already in items and, outside home-drawer mode, a VirtualAppInfo
     * whose component and user match an app already held.
     */
    public final boolean addInCollectionList(ItemInfo item) {
        long owner;
        long container;
        if (item == null) {
            AppLogger.warn(TAG, "501 addInCollectionList item is null so return.");
            return false;
        }
        owner = ownerId();
        if (item.hasUpdateCollectionHashCode(owner)) {
            AppLogger.warn(TAG,
                    "501 addInCollectionList item component: "
                            + item.getAttributes()
                            .getTitle() + " is in the collection so return.");
            return false;
        }
        long id = item.getItemId();
        // Scans items one by one, and the first entry with the same id ends the add.
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i) != null) {
                if (id == items.get(i).getItemId()) {
                    AppLogger.debug(TAG, "501 addScreenInCollectionList, add existed item, " +
                            "return!");
                    return false;
                }
                if (!LauncherEnvironment.getInstance().isHomeDrawer()
                        && (items.get(i) instanceof VirtualAppInfo)
                        && (item instanceof VirtualAppInfo)) {
                    VirtualAppInfo virtualAppInfo = (VirtualAppInfo) items.get(i);
                    if (virtualAppInfo != null && virtualAppInfo.getAttributes() != null
                            && virtualAppInfo.getAttributes().getUser() == null) {
                        // A held app with no user is given one before the comparison below: the
                        // clone user for types 41 and 31, the current user otherwise. This way the
                        // component-and-user check always has a user on the held side.
                        if (virtualAppInfo.getAttributes().getItemType() == 41
                                || virtualAppInfo.getAttributes().getItemType() == 31) {
                            virtualAppInfo.getAttributes().setUser(CloneAppManager.getInstance().getCloneUserInfo());
                        } else {
                            virtualAppInfo.getAttributes().setUser(UserHandleCompat.myUserHandle());
                        }
                    }
                    // Two apps with the same component but different users are both allowed; only
                    // a match on both component and user refuses the add.
                    if (virtualAppInfo != null && virtualAppInfo.getComponentName() != null
                            && virtualAppInfo.getAttributes().getUser() != null
                            && virtualAppInfo.getComponentName().equals(((VirtualAppInfo) item).getComponentName())
                            && virtualAppInfo.getAttributes().getUser().equals(item.getAttributes().getUser())) {
                        AppLogger.errorWithCallers(TAG, "try to add dup app icon, error! ");
                        return false;
                    }
                }
            }
        }
        // A negative id is replaced with a fresh one from the settings provider call
        // generate_new_item_id. This happens before filing because items is keyed by item id.
        if (id < 0) {
            Bundle idInfo = SettingsProviderCalls.callSettings(context.getContentResolver(),
                    "generate_new_item_id");
            id = idInfo.getLong("value");
            item.initId(id);
        }
        synchronized (sModelLock) {
            // upgradeToBaseData sets the owner stamp. If it fails, nothing has been filed yet and
            // the add is refused.
            boolean result = item.upgradeToBaseData(owner, 0);
            if (!result) {
                AppLogger.warn(TAG, "501 addInCollectionList item component: "
                        + item.getComponentName() + " owner hashCode is illegal.");
                return false;
            }
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "501 addInCollectionList id : " + id
                        + " component:" + item.getComponentName());

            }
            this.items.put(item.getItemId(), item, owner);
            // At this point the item is already stamped and in items, so a false result here
            // leaves it there. filterLoadedItems skips items with no location before calling this
            // method.
            if (item.getLocation() == null) {
                AppLogger.debug(TAG, "addInCollectionList: item.getItemViewLocation() == null");
                return false;
            }

            container = item.getLocation().getContainer();

            if (container == -100L ||
                    container == -101L) {

                this.containerItems.add(item, owner);

            }
            int type = item.getAttributes().getItemType();
            switch (type) {

                // Each case adds the item to its typed list whatever its container. The container
                // only picks workspaceItems, hotseatItems or otherItems, and an unlisted container
                // leaves the item in none of them.
                case 10:
                    typedItems.put(item.getItemId(), (FolderInfo2) item, owner);
                    if (container == -100L) {
                        this.workspaceItems.add(item, owner);

                    } else if (container == -101L) {
                        this.hotseatItems.add(item, owner);

                    } else if (container == -107L) {
                        this.otherItems.add(item, owner);
                    } else {
                        break;
                    }
                    break;
                case 30:
                case 31:
                    mainApps.add((VirtualAppInfo) item, owner);
                    if (type == 31) {
                        cloneApps.add((VirtualAppInfo) item, owner);
                    }
                    // pinnedApps takes only apps placed in container -100.
                    if (container == -100L) {
                        this.workspaceItems.add(item, owner);
                        pinnedApps.add((VirtualAppInfo) item, owner);
                    } else if (container == -101L) {
                        this.hotseatItems.add(item, owner);
                    } else if (container == -107L) {
                        this.otherItems.add(item, owner);
                    } else {
                        break;
                    }
                    break;
                case 32:
                    hiddenApps.add((VirtualAppInfo) item, owner);
                    if (container == -100L) {
                        this.workspaceItems.add(item, owner);
                    } else if (container == -101L) {
                        this.hotseatItems.add(item, owner);
                    } else if (container == -107L) {
                        this.otherItems.add(item, owner);
                    } else {
                        break;
                    }
                    break;
                // Type 43 is cast to VirtualAppInfo and placed like a type 30 app on -100 and
                // -101, but it does not enter mainApps and has no -107 branch.
                case 43:
                    if (container == -100L) {
                        this.workspaceItems.add(item, owner);
                        pinnedApps.add((VirtualAppInfo) item, owner);
                    } else if (container == -101L) {
                        this.hotseatItems.add(item, owner);
                    } else {
                        break;
                    }
                    break;
                case 40:
                case 41:
                    shortcuts.add((VirtualSystemShortcutInfo) item, owner);
                    if (container == -100L) {
                        this.workspaceItems.add(item, owner);
                        pinnedShortcuts.add((VirtualSystemShortcutInfo) item, owner);
                    } else if (container == -101L) {
                        this.hotseatItems.add(item, owner);
                    } else if (container == -107L) {
                        this.otherItems.add(item, owner);
                    } else {
                        break;
                    }
                    break;
                // Types 20 and 50 have no -101 branch, so on that container they stay only in
                // items, containerItems and their typed list.
                case 20:
                    folders.add((LauncherAppWidgetInfo) item, ownerId());
                    if (container == -100L) {
                        this.workspaceItems.add(item, owner);
                    } else if (container == -107L) {
                        this.otherItems.add(item, owner);
                    } else {
                        break;

                    }
                    break;
                case 50:
                    widgets.add((LauncherActivityViewInfo) item, ownerId());
                    if (container == -100L) {
                        this.workspaceItems.add(item, owner);
                    } else if (container == -107L) {
                        this.otherItems.add(item, owner);
                    } else {
                        break;

                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Adds to memory first and writes to the database only on success. For a shortcut whose intent
     * carries a non-empty shortcut_id extra and the DEEP_SHORTCUT category, it then pins the
     * shortcut through ShortcutLauncher. A shortcut with a null intent returns false even though
     * it has already been added and written.
     */
    public boolean addItemToCollection(ItemInfo item) {
        boolean succeeded = addInCollectionList(item);
        AppLogger.debug(TAG, "addItemToCollection addSucceed: " + succeeded + " item: " +
                item);
        if (succeeded) {
            notifier.addItemToDatabase(item);
            if (item instanceof VirtualSystemShortcutInfo) {
                VirtualSystemShortcutInfo systemInfo = (VirtualSystemShortcutInfo) item;
                Intent intent = systemInfo.getAttributes().getIntent();
                if (intent == null) {
                    return false;
                }
                String shortcutId = intent.getStringExtra("shortcut_id");
                Set<String> categories = intent.getCategories();
                if (!TextUtils.isEmpty(shortcutId) && categories != null
                        && categories.contains("com.vivo.privacylauncher.DEEP_SHORTCUT")) {
                    ShortcutKey shortcutKey = ShortcutKey.fromItem((VirtualSystemShortcutInfo) item);
                    if (shortcutKey != null) {
                        ShortcutLauncher.getInstance(context).pinShortcut(shortcutKey);
                    } else {
                        AppLogger.error(TAG, " item : " + item.toString() + " , do " +
                                "pinShortcut" + " pinnedShortcut is null !");
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Removes from memory first and deletes from the database only if the item was present; a null
     * or unstamped item causes no database call.
     */
    public void deleteItemFromCollection(ItemInfo item) {
        AppLogger.debug(TAG, "deleteItemFromCollection item : " + item);
        boolean succeeded = removeFromCollectionList(item);
        AppLogger.debug(TAG, "deleteItemFromCollection removeSucceed : " + succeeded);
        if (succeeded) {
            notifier.removeItemFromDatabase(item);
        }
    }

    /**
     * Follows the same order for screens: the database delete follows only a successful in-memory
     * removal.
     */
    public void deleteScreenFromCollection(ScreenInfo screenInfo) {
        boolean succeeded = removeScreenFromCollectionList(screenInfo);
        if (succeeded) {
            notifier.removeWorkspaceScreenFromDatabase(screenInfo);
        }
    }

    /**
     * Stamps a screen and adds it to screens, refusing null, an already stamped screen or an id
     * already held. The stamp is set before a negative id is replaced from generate_new_screen_id,
     * and the new id is applied through setIdChecked with the owner id.
     */
    public final boolean addScreenInCollectionList(ScreenInfo screenInfo) {
        if (screenInfo == null) {
            AppLogger.warn(TAG, "501 addScreenInCollectionList screen is null so return.");
            return false;
        }
        long owner = ownerId();
        if (screenInfo.matchesVersion(owner)) {
            AppLogger.warn(TAG, "501 addScreenInCollectionList screen [" + screenInfo.getId() +
                    "," + screenInfo.getRank() + "] is in the " +
                    "collection so return.");
            return false;
        }
        // Screens that all arrive with the same negative id each pass this scan, because each one
        // is given its own id only after the scan.
        for (int i = 0; i < screens.size(); ++i) {
            if (screens.get(i) != null) {
                if (screenInfo.getId() == screens.get(i).getId()) {
                    AppLogger.debug(TAG, "501 addScreenInCollectionList, add existed screen," +
                            " return!");
                    return false;
                }
            }
        }
        synchronized (sModelLock) {
            boolean addSuccess = screenInfo.updateVersion(owner, 0);
            if (!addSuccess) {
                AppLogger.warn(TAG, "501 addScreenInCollectionList screen " +
                        "[" + screenInfo.getId() + "," + screenInfo.getRank() + "] owner hashCode" +
                        " is illegal.");
                return false;
            }
            if (screenInfo.getId() < 0) {
                Bundle idInfo = SettingsProviderCalls.callSettings(context.getContentResolver(),
                        "generate_new_screen_id");
                long id = idInfo.getLong("value");
                screenInfo.setIdChecked(id, owner);
            }
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "501 addScreenInCollectionList screen  [" + screenInfo.getId()
                        + "," + screenInfo.getRank() + "].");
            }
            this.screens.add(screenInfo, owner);
            return true;
        }
    }

    /**
     * Writes the screen to the database only when the in-memory add succeeded.
     */
    public void onScreenAdded(ScreenInfo screenInfo) {
        if (addScreenInCollectionList(screenInfo)) {
            notifier.addWorkspaceScreenToDatabase(screenInfo);
        }
    }


    /**
     * Returns true when the mainApps of the instance from getInstance holds an app with the same
     * component and the same underlying user handle as the given attributes. Attributes missing a
     * component or a user never match.
     */
    public boolean containsAppInfo(ItemAttribute attributes) {
        if (attributes == null) {
            return false;
        }
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(context);
        ItemList<VirtualAppInfo> mainApps = model.getMainApps();
        for (int i = 0, N = mainApps.size(); i < N; ++i) {
            VirtualAppInfo info = mainApps.get(i);
            if (info == null) {
                AppLogger.debug(TAG, "info is null.. ");
                continue;
            }
            ComponentName name = attributes.getComponentName();
            UserHandleCompat user = attributes.getUser();
            if (user != null && name != null) {
                if (name.equals(info.getComponentName())) {
                    if (info.getAttributes() != null) {
                        if (info.getAttributes().getUser() != null) {
                            if (info.getAttributes().getUser().getUserHandle() != null) {
                                if (info.getAttributes().getUser().getUserHandle()
                                        .equals(user.getUserHandle())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Empties the item lists and then the screens; resetCollection calls this before destroying
     * the loader.
     */
    public void clearAll() {

        clearItemLists();
        int owner = ownerId();
        this.screens.clear(owner);

    }

    /**
     * Each folder whose presenter is a FolderPresenter has that presenter removed from the
     * ResponsibilityChainManager and its folder view unbound, and then typedItems is cleared.
     * Folders with another presenter type are cleared without being unbound.
     */
    public void unbindPresenters() {
        for (int i = 0, N = typedItems.size(); i < N; ++i) {
            if (typedItems.get(i) != null) {
                FolderInfo2 folder = typedItems.get(i);
                if (folder.getFolder() != null &&
                        folder.getFolder().getPresenter() instanceof FolderPresenter) {
                    FolderPresenter presenter = (FolderPresenter) folder.getFolder().getPresenter();
                    ResponsibilityChainManager.getInstance().removeItem(presenter);
                    folder.getFolder().unbind();
                }
            }
        }
        int owner = ownerId();
        typedItems.clear(owner);
    }

    /**
     * Clears, under sModelLock, every list registered in initOwnerRecords using this model's owner
     * id, plus the plain pending and extra lists. unbindPresenters runs inside the lock and needs
     * typedItems still filled, which it clears itself.
     */
    public void clearItemLists() {
        synchronized (sModelLock) {
            long owner = ownerId();
            this.items.clear(owner);
            this.containerItems.clear(owner);
            this.shortcuts.clear(owner);
            this.mainApps.clear(owner);
            this.cloneApps.clear(owner);
            this.folders.clear(owner);
            this.widgets.clear(owner);
            unbindPresenters();
            this.screens.clear(owner);
            this.workspaceItems.clear(owner);
            this.pinnedApps.clear(owner);
            this.pinnedShortcuts.clear(owner);
            this.hiddenApps.clear(owner);
            this.hotseatItems.clear(owner);

            this.allItems.clear(owner);
            this.pinnedItems.clear(owner);
            this.otherItems.clear(owner);

            // mainAppsAll is cleared without an owner id, matching the fact that initOwnerRecords
            // does not register it.
            mainAppsAll.clear();
            pendingFolderApps.clear();
            pendingWidgets.clear();
            extraItems.clear();
        }
    }

    /**
     * Set once by getInstance; it is volatile so the unlocked first read in the double-checked
     * pattern sees a fully built model.
     */
    public static volatile VirtualSystemLauncherModel sInstance = null;
    /**
     * Database side of every change, built in the constructor with this model's owner id.
     */
    public ItemDatabaseManager notifier;
    /**
     * Items placed in container -100.
     */
    public final ItemList<ItemInfo> workspaceItems = new ItemList<>();
    /**
     * Items placed in container -107.
     */
    public final ItemList<ItemInfo> otherItems = new ItemList<>();
    public final ArrayList<ItemInfo> pendingItems = new ArrayList<>();
    /**
     * Apps in container -100 of types 30, 31 and 43.
     */
    public final ItemList<VirtualAppInfo> pinnedApps = new ItemList<>();
    public final ItemList<VirtualSystemShortcutInfo> pinnedShortcuts = new ItemList<>();
    public final ItemList<VirtualAppInfo> hiddenApps = new ItemList<>();
    /**
     * Items in container -101; getShortcutsByComponent searches this list.
     */
    public final ItemList<ItemInfo> hotseatItems = new ItemList<>();
    /**
     * Read by findMainApp when the default desktop style is not 0.
     */
    public final ItemList<VirtualAppInfo> mainAppsAll = new ItemList<>();
    public Context context;
    /**
     * Type 32 items collected by filterLoadedItems.
     */
    public final ArrayList<VirtualAppInfo> pendingFolderApps = new ArrayList<>();
    public final ArrayList<FolderInfo2> pendingWidgets = new ArrayList<>();
    /**
     * Items loaded with container -999, handed out through getExtraItems.
     */
    public final ArrayList<ItemInfo> extraItems = new ArrayList<>();

    public int versionA;
    public int versionB;

    /**
     * Keeps the application context instead of the one passed in. It creates the notifier with the
     * owner id and registers that id on the lists in initOwnerRecords before anything is added.
     */
    public VirtualSystemLauncherModel(Context context) {
        versionA = 1;
        versionB = 1;
        this.context = context.getApplicationContext();
        this.notifier = new ItemDatabaseManager(this.context, ownerId());
        initOwnerRecords();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static VirtualSystemLauncherModel getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VirtualSystemLauncherModel.class) {
                if (sInstance == null) {
                    sInstance = new VirtualSystemLauncherModel(context);
                }
            }
        }
        return sInstance;
    }

    // identity hash of this model, used as the owner key of the item lists
    public final int ownerId() {
        return super.hashCode();
    }

    /**
     * Every instance reports hash 0, so code keyed on hashCode() cannot tell models apart. ownerId
     * uses Object's identity hash through super to get a per-instance key instead.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Registers this owner id, with 0, on each owner-keyed list. The add, update, remove and clear
     * calls in this class then pass the same id.
     */
    public final void initOwnerRecords() {
        long owner = ownerId();
        this.items.initOwner(owner, 0);
        this.containerItems.initOwner(owner, 0);
        this.shortcuts.initOwner(owner, 0);
        this.mainApps.initOwner(owner, 0);
        this.cloneApps.initOwner(owner, 0);
        this.folders.initOwner(owner, 0);
        this.widgets.initOwner(owner, 0);
        this.typedItems.initOwner(owner, 0);
        this.screens.initOwner(owner, 0);
        this.workspaceItems.initOwner(owner, 0);
        this.pinnedApps.initOwner(owner, 0);
        this.pinnedShortcuts.initOwner(owner, 0);
        this.hiddenApps.initOwner(owner, 0);
        this.hotseatItems.initOwner(owner, 0);


        this.allItems.initOwner(owner, 0);
        this.pinnedItems.initOwner(owner, 0);
        this.otherItems.initOwner(owner, 0);
    }

    /**
     * Returns the hotseatItems entries of type 30 whose intent targets the given component. It
     * returns null for a null name or an empty hotseatItems, and an empty list when nothing
     * matches, so callers must handle both cases.
     */
    public ArrayList<ItemInfo> getShortcutsByComponent(ComponentName name) {
        if (name == null) {
            return null;
        }
        ItemList<ItemInfo> items = this.hotseatItems;
        if (items.isEmpty()) {
            return null;
        }
        ArrayList<ItemInfo> itemViews = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.getIntent() == null) {
                continue;
            }
            ComponentName componentName = item.getIntent().getComponent();
            if (componentName == null) {
                continue;
            }
            if (name.equals(componentName) && 30 == item.getType()) {
                itemViews.add(item);
            }

        }
        return itemViews;
    }

    /**
     * Runs the same search over workspaceItems, with the same null and empty-list results.
     */
    public ArrayList<ItemInfo> getWorkspaceItemsByComponent(ComponentName name) {
        if (name == null) {
            return null;
        }
        ItemList<ItemInfo> items = this.workspaceItems;
        if (items.isEmpty()) {
            return null;
        }
        ArrayList<ItemInfo> itemViews = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.getIntent() == null) {
                continue;
            }
            ComponentName componentName = item.getIntent().getComponent();
            if (componentName == null) {
                continue;
            }
            if (name.equals(componentName) && 30 == item.getType()) {
                itemViews.add(item);
            }

        }
        return itemViews;
    }

    public ItemList<VirtualSystemShortcutInfo> getShortcutList() {
        return shortcuts;
    }

    public ItemList<VirtualAppInfo> getMainApps() {
        return mainApps;
    }

    public ItemList<LauncherAppWidgetInfo> getFolders() {
        return folders;
    }

    public ItemList<VirtualAppInfo> getCloneApps() {
        return cloneApps;
    }

    public ItemList<ItemInfo> getContainerItems() {
        return containerItems;
    }

    public ItemList<ItemInfo> getHotseatItems() {
        return hotseatItems;
    }

    /**
     * Returns this instance's items list, not the static allItems.
     */
    public ItemList2<ItemInfo> getAllItems() {
        return items;
    }

    /**
     * Returns the first type 30 app with the package, searching mainApps when the default desktop
     * style is 0 and mainAppsAll otherwise. A type 31 entry for the same package is passed over.
     */
    public VirtualAppInfo findMainApp(String pkg) {
        VirtualAppInfo info;
        if (pkg == null) {
            return null;
        }

        ItemList<VirtualAppInfo> apps =
                LauncherEnvironment.getInstance().getDefaultDesktopStyle() == 0 ? mainApps : mainAppsAll;
        for (int i = 0, N = apps.size(); i < N; i++) {
            info = apps.get(i);
            if (info == null) {
                continue;
            }

            if (pkg.equals(info.getPackageName2())) {
                if (info.getType() == 30) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug(TAG, "package name is " + pkg + ", find main app is true");
                    }
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first type 31 app with the package from the cloneApps of the getInstance model;
     * a null or empty package returns null.
     */
    public VirtualAppInfo findCloneApp(String pkg) {
        VirtualAppInfo info;
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(context);
        ItemList<VirtualAppInfo> cloneApps = model.getCloneApps();
        for (int i = 0, N = cloneApps.size(); i < N; i++) {
            info = cloneApps.get(i);
            if (info == null) {
                continue;
            }

            if (pkg.equals(info.getPackageName2())) {
                if (info.getType() == 31) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug(TAG, "package name is " + pkg + ", find clone app is true");
                    }
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Lists the mainApps entries of the given package and user that should go. These are the
     * entries whose component no longer resolves a MAIN launcher activity and, outside home-drawer
     * mode, every entry but the last in each group with the same type, user and component.
     */
    public ArrayList<ItemInfo> getDuplicateItems(String excludePackage, UserHandleCompat compat) {
        ItemList<VirtualAppInfo> mainApps = getMainApps();
        int N = mainApps.size();
        ArrayList<ItemInfo> duplicates = new ArrayList<>();
        ArrayList<VirtualAppInfo> samePkgInfos = new ArrayList<VirtualAppInfo>();
        ArrayList<VirtualAppInfo> removeItems = new ArrayList<VirtualAppInfo>();
        for (int i = 0; i < N; ++i) {
            VirtualAppInfo pkgInfo = mainApps.get(i);
            if (pkgInfo != null && excludePackage.equals(pkgInfo.getPackageName2())) {
                if (compat.equals(pkgInfo.getAttributes().getUser())) {
                    ComponentName componentName = pkgInfo.getComponentName();
                    if (componentName != null) {
                        samePkgInfos.add(pkgInfo);
                        // Each matching app is checked against the package manager, and a null or
                        // empty query result marks it as a duplicate.
                        PackageManager pm = SystemServiceCache.getPackageManager2();
                        Intent intent = new Intent("android.intent.action.MAIN", null);
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.setComponent(componentName);
                        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
                        if ((resolveInfos == null || resolveInfos.isEmpty())
                                && !duplicates.contains(pkgInfo)) {
                            duplicates.add(pkgInfo);
                        }
                    }
                }
            }
        }
        AppLogger.debug(TAG, "same pkg info size : " + samePkgInfos.size());
        if (!LauncherEnvironment.getInstance().isHomeDrawer() && !samePkgInfos.isEmpty() && samePkgInfos.size() >= 2) {
            // Example: three equal entries A, B and C in that order. At i=0 both C and B match, so
            // A is added twice, and at i=1 C matches, so B is added. removeItems becomes [A, A,
            // B], the contains check below keeps A and B once each, and C, the last, stays.
            for (int i = 0; i < samePkgInfos.size() - 1; i++) {
                VirtualAppInfo appA = samePkgInfos.get(i);
                for (int j = samePkgInfos.size() - 1; j > i; j--) {
                    VirtualAppInfo appB = samePkgInfos.get(j);
                    if (appA.getType() == appB.getType()
                            && appA.getAttributes().getUser() != null
                            && appA.getAttributes().getUser().equals(appB.getAttributes().getUser())) {
                        if (appA.getComponentName() != null &&
                                appA.getComponentName().equals(appB.getComponentName())) {
                            removeItems.add(appA);
                        }
                    }
                }
            }
        }

        AppLogger.debug(TAG, "removeInfo item size : " + removeItems.size());
        if (!removeItems.isEmpty()) {
            for (VirtualAppInfo info : removeItems) {
                if (!duplicates.contains(info)) {
                    duplicates.add(info);
                }
            }
        }
        return duplicates;
    }

    /**
     * Copies extraItems before the optional clear, so the returned list still holds the items
     * after extraItems is emptied.
     */
    public ItemList<ItemInfo> getExtraItems(boolean clearOld) {
        ItemList<ItemInfo> list = new ItemList<>(extraItems);
        if (clearOld) {
            extraItems.clear();
        }
        return list;
    }

    /**
     * Every item of the package that belongs to the user.
     */
    public ArrayList<ItemInfo> getItemsByPackage(String packageName, UserHandleCompat user) {
        // A null package or user yields an empty list. The scan runs under sModelLock, the same
        // lock the add, update, remove and clear paths hold when editing items.
        ArrayList<ItemInfo> result = new ArrayList<>();
        synchronized (sModelLock) {
            for (int i = 0; i < items.size(); i++) {
                ItemInfo item = items.get(i);
                if (item != null && packageName != null && packageName.equals(item.getPackageName2())
                        && user != null && user.equals(item.getAttributes().getUser())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public ItemList<VirtualAppInfo> getPinnedApps() {
        return this.pinnedApps;
    }

    public ItemList<ItemInfo> getWorkspaceItems() {
        return this.workspaceItems;
    }
}
