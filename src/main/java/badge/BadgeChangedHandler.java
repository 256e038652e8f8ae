/*
 * Applies notification badge events to launcher icons. handleRequest is the entry point: it reads
 * the user id field of a BadgeGroup request as an event kind and routes it to a badge-count
 * update, a notification-switch update or a clear-all. Count and switch updates first find the
 * model items an event concerns with getMatchedItemsByPackage. They then compare each event
 * against those items and push the new attributes to each matched VirtualSystemAppIcon. Clear-all
 * and switch handling need a live, non-finishing VirtualSystemLauncher. Without a launcher
 * instance, count updates go to LauncherNotRunUpdateManager, and onResumeUpdateBadges later
 * applies the attributes of items flagged pending.
 */
package badge;

import app.badge2.BadgeGroup;
import app.badge2.BadgeInfo;
import app.changed.AppChangedHandleQueue.ChangedHandler;
import app.changed.AppChangedHandleQueue.ChangedRequest;
import app.clone.CloneAppManager;
import app.feature.LauncherEnvironment;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import launcher.collection.ItemList2;
import app.launcher.util.LauncherComponents;
import app.log2.AppLogger;
import app.windowmanager.UserHandleReflection;
import app.dorvador.UserHandleCompat;
import launcher.collection.LauncherNotRunUpdateManager;
import launcher.collection.VirtualSystemLauncherModel;
import garvirix.VirtualSystemAppIcon;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @brief 应用图标角标处理器
 */
public class BadgeChangedHandler implements ChangedHandler {
    /**
     * Log tag for every message this handler writes, tagged or untagged.
     */
    private static final String TAG = "Launcher.VSNotificationBadgeChangedHandler";
    /** handler */
    public int mPriority;
    /** 上下文 */
    public Context mContext;

    /**
     * @param context 上下文
     */
    public BadgeChangedHandler(Context context) {
        mContext = context;
        // Fixed value that getHandlerType reports to the request queue; nothing else in this class
        // changes it.
        mPriority = 3;
    }

    @Override
    public int getHandlerType() {
        // Returns mPriority, which the constructor sets to 3, so every instance reports the same
        // handler type.
        return mPriority;
    }

    @Override
    public void handleRequest(ChangedRequest request) {
        // Requests that are not BadgeGroup instances are ignored without logging.
        if (request instanceof BadgeGroup) {
            BadgeGroup changedRequest = (BadgeGroup) request;
            // The group's user id field is used as the event kind here, not as an Android user: 2
            // is a switch change, 1 a count change and 3 a clear-all.
            final int notificationType = changedRequest.getUserId();
            AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                    "notificationType " + notificationType);
            ArrayList<BadgeInfo> changedList = changedRequest.getItems();
            switch (notificationType) {
                case 2:
                    handleSwitchChanged(changedList);
                    break;
                case 1:
                    handleBadgeChanged(changedList);
                    break;
                case 3:
                    handleNotificationClear();
                    break;
                // Any other kind, for example 0, falls through and does nothing.
                default:
                    break;
            }
        }
    }

    /**
     * 获取已创建应用icon
     *
     * @param list list
     * @return 已创建应用icon
     */
    public final ArrayList<VirtualAppInfo> getMatchedItemsByPackage(ArrayList<BadgeInfo> list) {
        // The result is created first, so callers always get a non-null list, even on null or
        // empty input.
        ArrayList<VirtualAppInfo> matchedItems = new ArrayList<VirtualAppInfo>();
        if (list == null || list.isEmpty()) {
            return matchedItems;
        }
        // The clone user handle stays null unless CloneAppManager reports the clone user ready,
        // and events for clone apps are then dropped below.
        UserHandleCompat cloneUserHandle = null;
        if (CloneAppManager.getInstance()
                .isCloneUserReady(mContext)) {
            cloneUserHandle = UserHandleCompat.fromUserHandle(
                    UserHandleReflection.getUserHandle(CloneAppManager.getInstance()
                            .resolveCloneUserId(mContext)));
        }
        // Maps package name to the user whose icon should match. A later event for the same
        // package overwrites an earlier one, so one package is matched for only one user per call.
        HashMap<String, UserHandleCompat> updateApps = new HashMap<String, UserHandleCompat>();
        for (BadgeInfo changedItem : list) {
            ComponentName componentName = changedItem.getComponent();
            if (componentName != null) {
                // App type 1 means the current user's app and 2 the clone app; events with any
                // other type, or with a null component, add nothing.
                if (changedItem.getAppType() == 1) {
                    updateApps.put(componentName.getPackageName(), UserHandleCompat.myUserHandle());
                } else if (changedItem.getAppType() == 2
                        && cloneUserHandle != null) {
                    updateApps.put(componentName.getPackageName(), cloneUserHandle);
                }
            }
        }
        // If no event survives the filters, the model is never read.
        if (updateApps.isEmpty()) {
            return matchedItems;
        }
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "updateApps:" + updateApps);
        // Copies the model's items into a plain list first, so the matching loop runs over a fixed
        // snapshot of the size read here.
        List<ItemInfo> allItems = new ArrayList<ItemInfo>();
        ItemList2<ItemInfo> itemInfos = VirtualSystemLauncherModel
                .getInstance(LauncherApplication.getInstance()).getAllItems();
        int size = itemInfos.size();
        for (int i = 0; i < size; i++) {
            allItems.add(itemInfos.get(i));
        }
        final int finalAllItemsSize = allItems.size();
        for (int i = 0; i < finalAllItemsSize; i++) {
            final ItemInfo curItem = allItems.get(i);
            if (curItem != null) {
                // Only item types 30 and 31 are considered; updateBadges maps app type 2 to 31 and
                // others to 30, so these are the non-clone and clone app icons.
                if (curItem.getType() == 30
                        || curItem.getType() == 31) {
                    ComponentName appComponentName = curItem.getComponentName();
                    // An item matches when its package is in the map and its user equals the user
                    // stored for that package. Only non-null items of those types reach the cast
                    // to VirtualAppInfo.
                    if (appComponentName != null
                            && updateApps.keySet().contains(appComponentName.getPackageName())
                            && updateApps.get(appComponentName.getPackageName())
                            .equals(curItem.getAttributes().getUser())) {
                        matchedItems.add((VirtualAppInfo) curItem);
                    }
                }
            }
        }
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "matchApps:" + matchedItems.size());
        return matchedItems;
    }

    /**
     * 按组件收集待更新应用并打印日志
     *
     * @param list list
     * @return 空列表
     */
    public final ArrayList<VirtualAppInfo> getMatchedItemsByComponent(ArrayList<BadgeInfo> list) {
        // Mirrors getMatchedItemsByPackage but keys the user map by full ComponentName instead of
        // package name.
        ArrayList<VirtualAppInfo> matchedItems = new ArrayList<VirtualAppInfo>();
        if (list == null || list.isEmpty()) {
            AppLogger.debug(TAG, "getMatchApps empty");
            return matchedItems;
        }
        // Resolves the clone user handle the same way as the package matcher, only when the clone
        // user is ready.
        UserHandleCompat cloneUserHandle = null;
        if (CloneAppManager.getInstance()
                .isCloneUserReady(mContext)) {
            cloneUserHandle = UserHandleCompat.fromUserHandle(
                    UserHandleReflection.getUserHandle(CloneAppManager.getInstance()
                            .resolveCloneUserId(mContext)));
        }

        HashMap<ComponentName, UserHandleCompat> updateApps = new HashMap<ComponentName, UserHandleCompat>();
        for (BadgeInfo changedItem : list) {
            ComponentName componentName = changedItem.getComponent();
            if (componentName != null) {
                // Same app-type rule as the package matcher: 1 pairs with the current user and 2
                // with the clone handle when one exists.
                if (changedItem.getAppType() == 1) {
                    updateApps.put(componentName, UserHandleCompat.myUserHandle());
                } else if (changedItem.getAppType() == 2
                        && cloneUserHandle != null) {
                    updateApps.put(componentName, cloneUserHandle);
                }
            }
        }

        if (updateApps.isEmpty()) {
            return matchedItems;
        }

        AppLogger.debug(TAG, "updateApps:" + updateApps);
        AppLogger.debug(TAG, "matchApps:" + matchedItems);
        return matchedItems;
    }

    /**
     * @param changedList 角标通知
     */
    public void updateBadges(ArrayList<BadgeInfo> changedList) {
        // The matched items are computed once; every event below is compared with every item, so
        // the work grows as events times matched items.
        ArrayList<VirtualAppInfo> matchedItems = getMatchedItemsByPackage(changedList);
        if (matchedItems.isEmpty()) {
            AppLogger.debug(TAG, "matchApps is Empty");
            return;
        }
        // The length is read once; the list is local and is not changed in the loop.
        final int len = matchedItems.size();
        for (BadgeInfo changedItem : changedList) {
            final ComponentName itemCN = changedItem.getComponent();
            // Converts the event's app type to an item type, for example app type 2 gives 31 and
            // app type 1 gives 30, so clone and non-clone icons of one package stay apart.
            final int changedItemType = changedItem.getAppType() == 2 ? 31 : 30;
            final int notificationNum = changedItem.getNotificationNum();
            final UserHandleCompat user = changedItem.getUser();
            // The event's own user is checked here as well, since the matcher used the user it
            // derived from the app type rather than this one.
            if (itemCN == null || user == null) {
                AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                        "componentName is null or user is null");
                continue;
            }
            for (int i = 0; i < len; i++) {
                final VirtualAppInfo item = matchedItems.get(i);
                if (item == null) {
                    continue;
                }
                // Works on the attribute object returned by clone() and passes that object to the
                // icon, rather than calling a setter on the item here.
                ItemAttribute itemAttribute = item.getAttributes().clone();
                if (itemAttribute.getItemType() != changedItemType) {
                    continue;
                }
                ComponentName appComponentName = itemAttribute.getComponentName();
                // Matching here is by package only, so every activity icon of a package gets the
                // package's count.
                if (appComponentName == null ||
                        !appComponentName.getPackageName().equals(itemCN.getPackageName())) {
                    continue;
                }
                UserHandleCompat appUser = itemAttribute.getUser();
                if (!user.equals(appUser)) {
                    AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                            "appUser: " + appUser + ", user: " + user);
                    continue;
                }
                // Equal counts are skipped, so repeating the same number leaves the icon
                // untouched. For example, a stored 3 and a new 3 do nothing, while a new 5 is
                // pushed.
                if (notificationNum != itemAttribute.getNotificationNum()) {
                    itemAttribute.setNotificationNum(notificationNum);
                    LauncherItemIcon itemicon = item.getLauncherIcon();
                    if (itemicon == null) {
                        // An item without an icon only logs; its new count is not stored by this
                        // method.
                        AppLogger.infoTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                                "update badge itemicon is null.");
                    } else if (itemicon instanceof VirtualSystemAppIcon) {
                        ((VirtualSystemAppIcon) itemicon)
                                .updateNotificationNum(item, itemAttribute, false);
                    }
                }
            }
        }
    }


    /**
     * 更新应用抽屉应用角标信息
     *
     * @param list 应用信息
     */
    public final void updateDrawerBadges(ArrayList<BadgeInfo> list) {
        // Null or empty input returns before any logging or matching.
        if (list == null || list.isEmpty()) {
            return;
        }
        AppLogger.debug(TAG, "handleDrawerNotificationNumChanged");
        HashMap<ComponentName, UserHandleCompat> updateApps = new HashMap<ComponentName, UserHandleCompat>();
        //获取图标
        ArrayList<VirtualAppInfo> matchedItemList = getMatchedItemsByComponent(list);
        final int len = matchedItemList.size();
        //遍历
        for (BadgeInfo changedItem : list) {
            final ComponentName itemCN = changedItem.getComponent();
            // Same app type to item type mapping as updateBadges: 2 gives 31, anything else gives
            // 30.
            final int changedItemType = changedItem.getAppType() == 2 ? 31 : 30;
            final int changedItemNum = changedItem.getNotificationNum();
            final UserHandleCompat user = changedItem.getUser();
            if (itemCN == null || user == null) {
                AppLogger.debug(TAG, "componentName is null or user is null");
                continue;
            }
            for (int i = 0; i < len; i++) {
                final VirtualAppInfo item = matchedItemList.get(i);
                if (item == null) {
                    continue;
                }
                ItemAttribute itemAttribute = item.getAttributes().clone();
                if (itemAttribute.getItemType() != changedItemType) {
                    continue;
                }
                ComponentName appComponentName = itemAttribute.getComponentName();
                // Requires full ComponentName equality, so a different activity of the same
                // package is not updated here.
                if (appComponentName == null ||
                        !appComponentName.equals(itemCN)) {
                    continue;
                }
                UserHandleCompat appUser = itemAttribute.getUser();
                if (!user.equals(appUser)) {
                    AppLogger.debug(TAG, "appUser: " + appUser + "; user: " + user);
                    continue;
                }
                // Only a changed count is applied, as in updateBadges.
                if (changedItemNum != itemAttribute.getNotificationNum()) {
                    itemAttribute.setNotificationNum(changedItemNum);
                    LauncherItemIcon itemicon = item.getLauncherIcon();
                    if (itemicon == null) {
                        // With no icon on screen, the new attribute goes to the item itself
                        // through updateItemFromAllApp instead of to an icon.
                        item.updateItemFromAllApp(mContext, itemAttribute);
                    } else {
                        ((VirtualSystemAppIcon) itemicon)
                                .updateNotificationNum(item, itemAttribute, false);
                    }
                }
            }
        }
    }

    public final void handleNotificationClear() {
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                "handleNotificationClearChanged");
        VirtualSystemLauncherModel model =
                VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
        // Snapshots the model's items before any UI work is posted.
        List<ItemInfo> allItems = new ArrayList<ItemInfo>();
        ItemList2<ItemInfo> itemInfos = model.getAllItems();
        int size = itemInfos.size();
        for (int i = 0; i < size; i++) {
            allItems.add(itemInfos.get(i));
        }
        final int finalAllItemsSize = allItems.size();
        Activity activity = VirtualSystemLauncher.getInstance();
        // No clearing is posted at all when the launcher activity is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                    "activity is null");
            return;
        }
        for (int i = 0; i < finalAllItemsSize; i++) {
            final ItemInfo curItem = allItems.get(i);
            if (curItem != null) {
                // Posts one runnable per non-null item to the UI thread, so the clearing runs
                // later and in item order, after this method returns.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the on-screen badge only when the item has an icon and a positive
                        // stored count.
                        if (curItem != null && curItem.getLauncherIcon() != null
                                && curItem.getAttributes().getNotificationNum() > 0) {
                            curItem.getLauncherIcon().hideNotificationBadge(true,
                                    "handleNotificationClearChanged");
                        }
                        ItemInfo info = null;
                        if (curItem instanceof VirtualAppInfo) {
                            VirtualAppInfo appinfo = (VirtualAppInfo) curItem;
                            // App items without notification permission keep their stored count.
                            // Apps with permission are reset to 0 even when already 0.
                            if (!appinfo.hasNotificationPermission()) {
                                return;
                            }
                            info = appinfo;
                        } else if (curItem instanceof FolderInfo2) {
                            FolderInfo2 folderinfo = (FolderInfo2) curItem;
                            // Folders are reset only when their stored count is positive; all
                            // other item kinds stop after the badge hide.
                            if (folderinfo.getAttributes().getNotificationNum() <= 0) {
                                return;
                            }
                            info = folderinfo;
                        } else {
                            return;
                        }
                        ItemAttribute itemAttribute = info.getAttributes().clone();
                        // Zero is written through updateAttribute on the item, unlike the count
                        // paths, which hand the attribute to the icon.
                        itemAttribute.setNotificationNum(0);
                        info.updateAttribute(mContext, itemAttribute);
                    }
                });
            }
        }
    }

    public final void handleBadgeChanged(ArrayList<BadgeInfo> changedList) {
        if (changedList == null || changedList.isEmpty()) {
            AppLogger.errorTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "changedList is empty!");
            return;
        }
        // A null launcher instance is taken to mean the launcher is not running, which chooses
        // between the two branches below.
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                "launcher is null ? " + (launcher == null));
        if (launcher != null) {
            boolean homeDrawer = LauncherEnvironment.getInstance()
                    .isHomeDrawer();
            // Home-screen icons are always updated; drawer icons are updated as well only in
            // home-drawer mode.
            updateBadges(changedList);
            if (homeDrawer) {
                updateDrawerBadges(changedList);
            }
        } else {
            LauncherNotRunUpdateManager launcherNotRunUpdateManager =
                    LauncherNotRunUpdateManager.getInstance(mContext);
            for (BadgeInfo changedItem : changedList) {
                final ComponentName itemCN = changedItem.getComponent();
                // The clone flag passed on is true only for app type 2.
                final boolean isCloneUserItem = changedItem.getAppType() == 2;
                final int changedItemNum = changedItem.getNotificationNum();
                final UserHandleCompat user = changedItem.getUser();
                // Events without a component or user are skipped silently in this branch.
                if (itemCN == null || user == null) {
                    continue;
                }
                // Each valid event is handed to LauncherNotRunUpdateManager with its component,
                // user, count and clone flag.
                launcherNotRunUpdateManager.updateNotificationNumWhenLauncherNotRun(mContext,
                        itemCN, user, changedItemNum, isCloneUserItem);
            }
        }
    }

    public final void handleSwitchChanged(ArrayList<BadgeInfo> changedList) {
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                "handleNotificationSwitchChanged ");
        if (changedList == null || changedList.isEmpty()) {
            AppLogger.debug(TAG, "changedList is null");
            return;
        }
        // The activity check comes after the empty-list check and before any matching, so nothing
        // is matched while the launcher is gone.
        Activity activity = VirtualSystemLauncher.getInstance();
        if (activity == null || activity.isFinishing()) {
            AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                    "activity is null");
            return;
        }
        HashMap<ComponentName, UserHandleCompat> updateApps = new HashMap<ComponentName, UserHandleCompat>();
        ArrayList<VirtualAppInfo> appList = new ArrayList<VirtualAppInfo>();
        // Package matches are required: if there are none, the method returns, even in drawer
        // mode.
        ArrayList<VirtualAppInfo> appListByPackage = getMatchedItemsByPackage(changedList);
        if (!appListByPackage.isEmpty()) {
            if (appListByPackage.size() > 0) {
                appList.addAll(appListByPackage);
            }
        } else {
            AppLogger.debug(TAG, "matchApps is empty");
            return;
        }
        // In home-drawer mode, component matches are appended after the package matches, so one
        // item can appear twice in appList.
        if (LauncherEnvironment.getInstance().isHomeDrawer()) {
            ArrayList<VirtualAppInfo> appListByComponent = getMatchedItemsByComponent(changedList);
            if (appListByComponent.size() > 0) {
                appList.addAll(appListByComponent);
            }
        }
        final int len = appList.size();
        AppLogger.debugTagged(TAG,
                LauncherComponents.ENALBLE_BADGENUM_KEY, "handleNotificationSwitchChanged appSize :: " + len);
        for (BadgeInfo changedItem : changedList) {
            final ComponentName itemCN = changedItem.getComponent();
            final int changedItemType = changedItem.getAppType() == 2 ? 31 : 30;
            // The switch state is a Boolean; a null state skips the event just like a null
            // component or user.
            final Boolean notificationSwitch = changedItem.isEnabled();
            final UserHandleCompat user = changedItem.getUser();
            AppLogger.debugTagged(TAG,
                    LauncherComponents.ENALBLE_BADGENUM_KEY, "componentName: " + itemCN + ", user: " + user
                            + ", notificationSwitch: " + notificationSwitch);
            if (itemCN == null || user == null || notificationSwitch == null) {
                continue;
            }
            for (int i = 0; i < len; i++) {
                final VirtualAppInfo item = appList.get(i);
                // Entries from getMatchedItemsByPackage are never null, since that matcher only
                // adds non-null items.
                ItemAttribute itemAttribute = item.getAttributes().clone();
                if (itemAttribute.getItemType() != changedItemType) {
                    AppLogger.debugTagged(TAG,
                            LauncherComponents.ENALBLE_BADGENUM_KEY, "itemType !=  changedItemType ");
                    continue;
                }
                ComponentName appComponentName = itemAttribute.getComponentName();
                // Items are matched by package here, as in updateBadges.
                if (appComponentName != null
                        && appComponentName.getPackageName().equals(itemCN.getPackageName())) {
                    UserHandleCompat appUser = itemAttribute.getUser();
                    // Users are compared through their underlying UserHandle, and a null app user
                    // or handle counts as a mismatch.
                    if (appUser != null && appUser.getUserHandle() != null
                            && appUser.getUserHandle().equals(user.getUserHandle())) {
                        // An enabled switch unhides the badge and a disabled one hides it, for
                        // example enabled true sets hidden to false.
                        itemAttribute.setHideNotification(!notificationSwitch, 0L);
                        LauncherItemIcon launcherIcon = item.getLauncherIcon();
                        if (launcherIcon != null && launcherIcon instanceof VirtualSystemAppIcon) {
                            ((VirtualSystemAppIcon) item.getLauncherIcon())
                                    .updateNotificationOnSwitch(item, itemAttribute);
                        }
                    } else {
                        // Every item of the right type that fails the user or package check logs a
                        // warning, once per event.
                        AppLogger.warnTagged(TAG,
                                LauncherComponents.ENALBLE_BADGENUM_KEY, "appUser is not equal:  " + appUser);
                    }
                } else {
                    AppLogger.warnTagged(TAG,
                            LauncherComponents.ENALBLE_BADGENUM_KEY, "appComponentName is not equal:  " + appComponentName);
                }
            }
        }
        AppLogger.debugTagged(TAG,
                LauncherComponents.ENALBLE_BADGENUM_KEY, "updateIcons: " + updateApps);
    }

    /**
     * on resume update badges of items marked for badge update
     */
    public void onResumeUpdateBadges() {
        AppLogger.debug(TAG, "onResumeUpdateAppsBadge");
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(mContext);
        // Reads the model's list directly, not a snapshot, and calls size() again on each pass.
        ItemList2<ItemInfo> itemInfos = model.getAllItems();
        for (int i = 0; i < itemInfos.size(); i++) {
            ItemInfo item = itemInfos.get(i);
            if (item != null) {
                AppLogger.debugTagged(TAG,
                        LauncherComponents.ENALBLE_BADGENUM_KEY, "item= " + item.getTitle() + "; "
                                + "item.getUpdateBadge= " + item.isPending());
                // Only items flagged pending are touched, and only these get their stored
                // attributes applied to the icon.
                if (item.isPending()) {
                    LauncherItemIcon launcherIcon = item.getLauncherIcon();
                    if (launcherIcon != null) {
                        AppLogger.debug(TAG, "item onResume update badge title : " + item.getTitle()
                                + ", number : " + item.getAttributes().getNotificationNum());
                        launcherIcon.applyAttribute(item.getAttributes());
                        // The flag is cleared only after the icon is refreshed, so a pending item
                        // without an icon stays pending for a later resume.
                        item.setPending(false);
                    }
                }
            }
        }
        boolean homeDrawer = LauncherEnvironment.getInstance()
                .isHomeDrawer();
    }
}
