/*
 * Turns clone-app change requests from the app-changed queue into launcher chain requests.
 * handleRequest checks the request class, package name and user, then dispatches on the change
 * type to handleAppAdd or handleAppRemove. The add path wraps the app info in a ShortcutItem. The
 * remove path gathers matching items from the VirtualSystemLauncherModel singleton, adds
 * home-component shortcuts whose shortcut_id names the package, sends them all as children of one
 * AppItem, and lowers the shared FancyDrawableManager.animCount for removed items whose icon has a
 * cached old drawable.
 */
package app.clone2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.anim2.FancyDrawableManager;
import app.changed.AppChangedHandleQueue;
import app.launcher.chain.ResponsibilityChainManager;
import app.clone.CloneAppManager;
import app.clone.CloneChangeRequest;
import launcher.collection.ItemList;
import launcher.collection.VirtualSystemLauncherModel;
import app.launcher.item.AppShortcutInfo;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.log2.AppLogger;
import app.dorvador.UserHandleCompat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import items.AppItem;
import items.ItemBase;
import items.ShortcutItem;

import java.util.ArrayList;
import java.util.HashMap;

public class VirtualCloneHandler implements AppChangedHandleQueue.ChangedHandler {

    public Context context;
    /**
     * Reported to the queue as the handler type. It starts at 1 and, being public, can be
     * reassigned, which changes what getHandlerType returns.
     */
    public int cloneStatus;

    public VirtualCloneHandler(Context context) {
        this.context = context;
        this.cloneStatus = 1;
    }

    @Override
    public int getHandlerType() {
        return cloneStatus;
    }

    @Override
    public void handleRequest(AppChangedHandleQueue.ChangedRequest request) {
        // Requests of any other class, blank package names and null users are ignored without
        // logging. Change types other than 1 and 2 fall through the switch and do nothing.
        if (request instanceof CloneChangeRequest) {
            CloneChangeRequest cloneRequest = (CloneChangeRequest) request;
            String packageName = cloneRequest.getPackageName();
            UserHandleCompat userHandle = cloneRequest.getUserHandle();

            if (!TextUtils.isEmpty(packageName) && userHandle != null) {
                int changeType = cloneRequest.getChangeType();
                // 1: clone app added, 2: clone app removed
                switch (changeType) {
                    case 1:
                        handleAppAdd(packageName, cloneRequest.getAppInfo(), userHandle);
                        break;
                    case 2:
                        handleAppRemove(packageName, userHandle, cloneRequest.getAppInfo(),
                                cloneRequest.isRemoveAll());
                        break;
                }
            }
        }
    }

    /**
     * Scans every model item and keeps two kinds whose package matches: VirtualAppInfo entries of
     * type 31, the type ReportFields.getCloneFlag marks as a clone, and VirtualSystemShortcutInfo
     * entries of type 41. Returns null for a null package and an empty list when nothing matches.
     */
    public final ArrayList<ItemInfo> findCloneItems(String packageName) {
        if (packageName == null) {
            return null;
        }

        ArrayList<ItemInfo> result = new ArrayList<>();
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(context);
        int itemCount = model.getAllItems().size();
        for (int each = 0; each < itemCount; ++each) {
            final ItemInfo itemInfo = model.getAllItems().get(each);
            if (itemInfo != null) {
                if (itemInfo instanceof VirtualAppInfo &&
                        packageName.equals(itemInfo.getPackageName2()) &&
                        itemInfo.getType() == 31) {
                    result.add(itemInfo);
                }

                if (itemInfo instanceof VirtualSystemShortcutInfo &&
                        packageName.equals(itemInfo.getPackageName2()) &&
                        itemInfo.getType() == 41) {
                    result.add(itemInfo);
                }
            }
        }
        return result;
    }

    public final void handleAppRemove(String packageName, UserHandleCompat userHandle, AppShortcutInfo info, boolean isNeedRemove) {
        AppLogger.debug("Launcher.VirtualSystemCloneAppChangedHandler", "remove clone app packageName: " + packageName +
                ", user: " + userHandle);
        if (TextUtils.isEmpty(packageName) || userHandle == null) {
            return;
        }
        final ArrayList<ItemInfo> cloneItems = findCloneItems(packageName);
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(context);
        final ItemList<VirtualSystemShortcutInfo> shortcutList = model.getShortcutList();
        for (int i = 0; i < shortcutList.size(); i++) {
            VirtualSystemShortcutInfo item = shortcutList.get(i);
            // Only home-component shortcuts are checked. Their shortcut_id extra is split on the
            // ":999#" separator, and the shortcut is collected when any token equals the package;
            // for example "a:999#b" yields ["a", "b"] and matches package "b". A shortcut is added
            // once per matching token.
            if (item.isHomeComponent()) {
                Intent intent = item.getIntent();
                final String strExtraCom = intent.getStringExtra("shortcut_id");
                if (!TextUtils.isEmpty(strExtraCom)) {
                    final String[] extraCom = strExtraCom.split(":999#");
                    // split drops trailing empty strings, so a value made only of separators gives
                    // an empty array and is skipped.
                    if (extraCom == null || extraCom.length == 0) {
                        continue;
                    }
                    for (final String extraCompareCom : extraCom) {
                        if (packageName.equals(extraCompareCom)) {
                            AppLogger.debug("Launcher.VirtualSystemCloneAppChangedHandler", "find relative multi window shortcut and " +
                                    "need to be removed! strExtraCom: " + strExtraCom
                                    + " packageName: " + packageName);
                            cloneItems.add(item);
                        }
                    }
                }
            }
        }
        if (cloneItems == null) {
            AppLogger.warn("Launcher.VirtualSystemCloneAppChangedHandler", "handleAppRemove package name is " + packageName
                    + ", not exists shortcut."
                    + "So return.");
            return;
        }
        // The collected items travel as the children of one AppItem request. Its visible field
        // carries isNeedRemove, and its title labels where the request came from.
        AppItem orgItem = new AppItem(23, ItemBase.ItemType.ALL);
        orgItem.setChildren(cloneItems);
        orgItem.setVisible(isNeedRemove);
        orgItem.setTitle("handleAppRemove-clone-1");
        ResponsibilityChainManager.getInstance().sendRequest(orgItem);

        removeAllCloneViews(packageName, userHandle, isNeedRemove);

        // For each collected item whose launcher icon is a key in the animation cache of old
        // drawables, the shared FancyDrawableManager.animCount is decremented once. Null items and
        // a null or empty cache leave it unchanged.
        int allAnimCount = cloneItems.size();
        for (int i = 0; i < allAnimCount; i++) {
            ItemInfo info2 = cloneItems.get(i);
            if (info2 != null) {
                HashMap<LauncherItemIcon, Drawable> animOldDrawableCache = FancyDrawableManager.getInstance().getAnimOldDrawableCache();
                if (animOldDrawableCache != null && animOldDrawableCache.size() > 0 && animOldDrawableCache.containsKey(info2.getLauncherIcon())) {
                    FancyDrawableManager.animCount--;
                }
            }
        }
    }

    /**
     * The clone-enabled state is read only for the log line, before the null checks. Nothing is
     * sent when info is null; otherwise a ShortcutItem of type 29 carries info as its target, the
     * package as its custom title and the user handle as its icon.
     */
    public final void handleAppAdd(String packageName, AppShortcutInfo info, UserHandleCompat userHandle) {
        final boolean isCloneEnable = CloneAppManager.getInstance().isCloneAppEnabled(context, packageName);
        AppLogger.debug("Launcher.VirtualSystemCloneAppChangedHandler", "add clone app to virtual system, packageName = "
                + packageName + ", user = " + userHandle + ", isCloneEnable=" + isCloneEnable +
                ", hideAppInfo: " + info);
        if (packageName == null || userHandle == null) {
            return;
        }
        if (info != null) {
            ItemBase.ItemType itemType = ItemBase.ItemType.WORKSPACE;
            ShortcutItem item = new ShortcutItem(29, itemType);
            item.setTarget(info);
            item.setCustomTitle(packageName);
            item.setIcon(userHandle);
            ResponsibilityChainManager.getInstance().sendRequest(item);
        }
    }

    public final void removeAllCloneViews(String packageName, UserHandleCompat user, boolean isHide) {
        AppLogger.debug("Launcher.VirtualSystemCloneAppChangedHandler", "handleRemoveAllappCloneView");
    }

}
