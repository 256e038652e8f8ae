/*
 * Receives queued change requests, acts only on IconUpdateRequest, and dispatches on its changed
 * type to add, update, remove or refresh-all paths. None of these paths edit views directly; each
 * builds ItemBase, ContainerItem or AppItem request objects with a numeric code and an item type,
 * and passes them to ResponsibilityChainManager.sendRequest. Removal reads the shared
 * VirtualSystemLauncherModel lists and may lower the static FancyDrawableManager.animCount.
 * Removal sends its workspace request first, then hotseat, then all-apps. Add sends workspace,
 * then all-apps. Update may run remove or add first, then changes item attributes and posts icon
 * refreshes to the launcher's handler.
 */
package app.launcher.appchange;

import app.anim2.FancyDrawableManager;
import app.autofill.AutoFillForDelete;
import app.changed.AppChangedHandleQueue;
import app.clone.CloneAppManager;
import app.feature.LauncherEnvironment;
import app.ixvivex.DynamicIconUpdateManager;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.flag.AppActivateFlagManager;
import app.launcher.item.AppShortcutInfo;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.log2.AppLogger;
import app.dorvador.UserHandleCompat;
import items.AppItem;
import items.ContainerItem;
import items.ItemBase;
import launcher.collection.VirtualSystemLauncherModel;
import launcher.collection.ItemList;
import app.request.IconUpdateRequest;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles icon-update requests from AppChangedHandleQueue. It adds, updates or removes a package's
 * items on the workspace, hotseat and all-apps view, or refreshes all apps.
 */
public class AppChangedHandler implements AppChangedHandleQueue.ChangedHandler
{
    /**
     * The value getHandlerType reports to the queue; the constructor sets it to 0.
     */
    public int sequence;

    public final Context context;

    public AppChangedHandler(Context ctx) {
        this.context = ctx;
        sequence = 0;
    }


    /**
     * The two intents count as different in three cases: the second intent has no component, both
     * components are set and differ, or both data URIs are set with different string forms.
     * Otherwise the result is true only when the first intent has no shortcut_id extra or its
     * shortcut_id equals the second's. A null first intent therefore matches any second intent
     * that has a component. The second intent must not be null. Example: equal components, first
     * shortcut_id "a", second none, gives false.
     */
    public static boolean isSameIntent(Intent firstIntent, Intent secondIntent) {
        if (secondIntent.getComponent() == null) {
            AppLogger.debug("VirtualSystemAppChangedHandler", "intent2 component is null");
        } else if (firstIntent != null && firstIntent.getComponent() != null &&
                !firstIntent.getComponent().equals(secondIntent.getComponent())) {
            AppLogger.debug("VirtualSystemAppChangedHandler", "component not equal");
        } else if (firstIntent != null && firstIntent.getData() != null && secondIntent.getData() != null &&
                !firstIntent.getData().toString().equals(secondIntent.getData().toString())) {
            AppLogger.debug("VirtualSystemAppChangedHandler", "data not equal");
        } else {
            String firstShortcutId = null;
            if (firstIntent != null) {
                firstShortcutId = firstIntent.getStringExtra("shortcut_id");
            }
            String secondShortcutId = secondIntent.getStringExtra("shortcut_id");
            AppLogger.debug("VirtualSystemAppChangedHandler", "shortcutId1:" + firstShortcutId + ",shortcutId2:" + secondShortcutId);
            if (firstShortcutId == null || firstShortcutId.equals(secondShortcutId)) {
                return true;
            }
            AppLogger.debug("VirtualSystemAppChangedHandler", "shortcut_id  not equal");
        }
        return false;
    }

    @Override
    public int getHandlerType() {
        return sequence;
    }

    @Override
    public void handleRequest(AppChangedHandleQueue.ChangedRequest changedRequest)
    {
        // handleAppUpdate later posts work to this instance's handler, so no request is handled
        // while it is absent.
        if (VirtualSystemLauncher.getInstance() == null)
        {
            AppLogger.debug("VirtualSystemAppChangedHandler", "handleChangeRequest launcher activity is null.");
            return;
        }
        // Other request kinds are dropped without logging.
        if(!(changedRequest instanceof IconUpdateRequest))
        {
            return;
        }

        IconUpdateRequest request = (IconUpdateRequest) changedRequest;
        String packageName = request.getPackageName();
        UserHandleCompat user = request.getUser();

        // Checked once here because handleAppUpdate does not check user itself.
        if(user == null)
        {
            AppLogger.debug("VirtualSystemAppChangedHandler", "handleChangeRequest user is null.");
            return;
        }
        int mode = request.getChangedType();

        AppLogger.debug("VirtualSystemAppChangedHandler", "handleChangeRequest changedType : " + mode);

        // 1 adds, 2 updates, 3 removes and 13 refreshes all apps. Any other type is ignored after
        // logging.
        switch (mode)
        {
            case 1:
                boolean animated = request.isAnimated();

                handleAppAdd(packageName,request.getAppInfo(), user, animated);
                break;
            case IconUpdateRequest.OP_APPCHANGED_UPDATE:
                handleAppUpdate(packageName, request.getAppInfo(), user);
                break;
            case 3:

                // Passes mode, which is 3 here, as changedType, so matched widgets get sort order
                // 1 rather than 2.
                handleAppRemove(packageName, user, mode, request.isDeleteAnim());
                break;
            case 13:
                refreshAllApps();
                break;
        }
    }

    /**
     * Returns without sending anything on a null argument or while the launcher environment is
     * loading. Otherwise it wraps the single info in an ItemList and sends a workspace container
     * request and then an all-apps request, both with code 21.
     */
    public final void handleAppAdd(String packageName, AppShortcutInfo hideAppInfo, UserHandleCompat user, boolean animated)
    {
        if (packageName == null || hideAppInfo == null || user == null)
        {
            AppLogger.debug("VirtualSystemAppChangedHandler",
                    "handle app add return, packageName :" + packageName + ", user : " + user + "hideAppInfo: " + hideAppInfo);
            return;
        }

        if (LauncherEnvironment.getInstance().isLoading())
        {
            AppLogger.debug("VirtualSystemAppChangedHandler", "handleAppAdd launcher is loading, return.");
            return;
        }

        AppLogger.debug("VirtualSystemAppChangedHandler", "begin handleAppAdd.");


        ItemList<ItemInfo> itemList = new ItemList<>();
        itemList.add(hideAppInfo, 0L);

        //桌面添加
        ContainerItem request = new ContainerItem(21, ItemBase.ItemType.WORKSPACE);
        request.setContents(null, itemList);
        request.setTitle("handleAppAdd");
        ResponsibilityChainManager.getInstance().sendRequest(request);

        // 所有应用
        ItemBase addAppsRequest =  new ItemBase(21, ItemBase.ItemType.ALLAPPS);
        ResponsibilityChainManager.getInstance().sendRequest(addAppsRequest);
    }

    /**
     * Collects matching widgets, workspace apps and shortcuts into one workspace request, and
     * hotseat items into a separate one. Each is sent with code 23, only if it has items, and
     * setVisible carries isDeleteAnim. It then resets the container of every main app and always
     * sends an all-apps request with code 23, even when nothing matched.
     */
    public final void handleAppRemove(String packageName, UserHandleCompat user, int changedType, boolean isDeleteAnim) {
        AppLogger.debug("VirtualSystemAppChangedHandler", "handleAppRemove, packageName: " + packageName + ", user: " + user + ", isDeleteAnim = " + isDeleteAnim
                + "changedType =" + changedType);
        // TextUtils.isEmpty rejects both null and an empty package name.
        if (TextUtils.isEmpty(packageName) || user == null) {
            AppLogger.debug("VirtualSystemAppChangedHandler", "handleAppRemove return, package is null or user is null.");
            return;
        }
        if (LauncherEnvironment.getInstance().isLoading()) {
            AppLogger.debug("VirtualSystemAppChangedHandler", "handleAppRemove launcher is loading, return.");
            return;
        }

        VirtualSystemLauncherModel launcherModel = VirtualSystemLauncherModel.getInstance(context);
        ArrayList<ItemInfo> removeList = new ArrayList<>();

        /* 1、workspace widget */
        ItemList appWidgets = launcherModel.getFolders();//获取所有小部件
        AppLogger.debug("VirtualSystemAppChangedHandler", "appWidgets: " + appWidgets.size());
        ItemList<VirtualAppInfo> workspaceItems = launcherModel.getPinnedApps();
        int widgetCount = appWidgets.size();
        for (int widgetIndex = 0, length = Math.max(0, widgetCount); widgetIndex < length; widgetIndex++) {
            LauncherAppWidgetInfo  launcherAppWidgetInfo = null;
            if (widgetIndex < widgetCount) {
                launcherAppWidgetInfo =  (LauncherAppWidgetInfo) appWidgets.get(widgetIndex);
            }

            AppLogger.debug("VirtualSystemAppChangedHandler", "widget componentName: " + launcherAppWidgetInfo);
            if (launcherAppWidgetInfo != null) {
                ComponentName componentName = launcherAppWidgetInfo.getAttributes().getComponentName();
                UserHandleCompat userHandle =  launcherAppWidgetInfo.getAttributes().getUser();
                // A widget matches only when its component and user are both set and the
                // component's package is the removed one.
                if (componentName != null && userHandle != null && packageName.equals(componentName.getPackageName())) {
                    if (user.getUserHandle() != null && user.getUserHandle().equals(userHandle.getUserHandle())) { //原app和widget所在app所在用户一致
                        removeList.add(launcherAppWidgetInfo);
                        // Sort order becomes 2 only for changedType 5 and is 1 for any other type.
                        launcherAppWidgetInfo.setSortOrder(changedType == 5 ? 2 : 1);
                    } else if (null != CloneAppManager.getInstance().getCloneUserInfo() && CloneAppManager.getInstance().getCloneUserInfo().equals(userHandle.getUserHandle())) { //原app和widget所在app所在用户不一致，单任务多开
                        removeList.add(launcherAppWidgetInfo);
                        launcherAppWidgetInfo.setSortOrder(changedType == 5 ? 2 : 1);
                    }
                }

            }
        }

        /* 3、workspace */
        for (int appIndex = 0; appIndex < workspaceItems.size(); appIndex++) {
            VirtualAppInfo launcherItem =  workspaceItems.get(appIndex);
            if (launcherItem != null) {
                // This runs for every workspace item with status code 1, not only for items of the
                // removed package.
                if (launcherItem.getStatusCode() == 1) {
                    AppActivateFlagManager.getInstance().removeNewInstalledApp(launcherItem.getComponentName());
                }
                if (packageName.equals(launcherItem.getPackageName2()) && user.equals(launcherItem.getAttributes().getUser())) {
                    AppLogger.debug("VirtualSystemAppChangedHandler", "find info on workspace to be remove: " + launcherItem);
                    removeList.add(launcherItem);

                    HashMap<com.vivo.privacylauncher.ui.icon.LauncherItemIcon, Drawable> drawableHash = FancyDrawableManager.getInstance().getAnimOldDrawableCache();
                    // animCount drops by one for each removed item whose icon is a key in the
                    // old-drawable cache.
                    if (null!= drawableHash && drawableHash.size() > 0 && drawableHash.containsKey(launcherItem.getLauncherIcon())) {
                        FancyDrawableManager.animCount--;
                    }
                }
            }
        }

        ItemList<VirtualSystemShortcutInfo> shortcutsList = launcherModel.getShortcutList();
        for (int shortcutsIndex = 0;shortcutsIndex < shortcutsList.size();shortcutsIndex++) {
            VirtualSystemShortcutInfo shortcutInfo  =  shortcutsList.get(shortcutsIndex);
            // Shortcuts match through matchesPackage and need the same user as the request.
            if (shortcutInfo.matchesPackage(packageName) && user.equals(shortcutInfo.getAttributes().getUser())) {
                ComponentName applicationComponentName = shortcutInfo.getAttributes().getComponentName();
                AppLogger.debug("VirtualSystemAppChangedHandler", "find the shortcut in the workspace and need to be removed: " + shortcutInfo.getPackageName2() + " componentName.getClassName: " + applicationComponentName.getClassName() + " componentName.getPackageName: " + applicationComponentName.getPackageName() + " packageName: " + packageName);
                removeList.add(shortcutInfo);
            }

            //补充删除多窗口快捷方式
            if (shortcutInfo.isHomeComponent()) {
                String strExtraCom = shortcutInfo.getIntent().getStringExtra("shortcut_id");
                if (TextUtils.isEmpty(strExtraCom)) {
                    continue;
                }

                String[] splitStrs = strExtraCom.split(":0#");
                if (splitStrs == null || splitStrs.length == 0) {
                    continue;
                }

                for (String strPackage : splitStrs) {
                    if (packageName.equals(strPackage)) {
                        AppLogger.debug("VirtualSystemAppChangedHandler", "find relative multi window shortcut and need to be removed! strExtraCom: " + strExtraCom + " packageName: " + packageName);
                        removeList.add(shortcutInfo);
                    }
                }
            }

        }

        // The badge carries the same removeList as the children.
        AppItem appItem = new AppItem(23, ItemBase.ItemType.WORKSPACE);
        if (!removeList.isEmpty()) {
            /* 发送删除请求 */
            appItem.setChildren(removeList);
            appItem.setVisible(isDeleteAnim);
            appItem.setBadge(new AutoFillForDelete(removeList));
            appItem.setTitle("VirtualSystemAppChangedHandler-handleAppRemove-1");
            ResponsibilityChainManager.getInstance().sendRequest(appItem);
        }

        // Both hooks get the request's arguments after the workspace request has gone out, whether
        // or not anything was removed there.
        onAppRemovedFromWidgets(packageName, user, isDeleteAnim);

        onAppRemovedFromFolders(packageName, user, isDeleteAnim);

        /* 2、hotseat */
        ArrayList<ItemInfo> removeant2List = new ArrayList<>();
        // Elements are cast to ItemInfo, so the hotseat list may hold only that type.
        ItemList hotseat = launcherModel.getHotseatItems();//获取多个hotseat item
        AppLogger.debug("VirtualSystemAppChangedHandler", "hotseat: " + hotseat.size());
        for (int hotseatIndex = 0; hotseatIndex < hotseat.size(); hotseatIndex++) {

            ItemInfo launcherItem2 =  (ItemInfo) hotseat.get(hotseatIndex);

            // A hotseat item matches by its component's package and its user. Items without a
            // component are skipped here but can still match as shortcuts below.
            if (null != launcherItem2 && null != launcherItem2.getComponentName() && packageName.equals(launcherItem2.getComponentName().getPackageName()) && user.equals(launcherItem2.getAttributes().getUser())) {
                AppLogger.debug("VirtualSystemAppChangedHandler", "find info on hotseat to be remove: " + launcherItem2);
                removeant2List.add(launcherItem2);

                HashMap<com.vivo.privacylauncher.ui.icon.LauncherItemIcon, Drawable> drawableHash = FancyDrawableManager.getInstance().getAnimOldDrawableCache();
                if (null != drawableHash && drawableHash.size() > 0 && drawableHash.containsKey(launcherItem2.getLauncherIcon())) {
                    FancyDrawableManager.animCount--;
                }
            }

            // A shortcut that already matched by component can be added a second time through
            // matchesPackage.
            if (launcherItem2 instanceof VirtualSystemShortcutInfo) {
                VirtualSystemShortcutInfo shortcutInfo = (VirtualSystemShortcutInfo) launcherItem2;
                if (shortcutInfo.matchesPackage(packageName) && user.equals(launcherItem2.getAttributes().getUser())) {
                    ComponentName applicationComponentName = shortcutInfo.getAttributes().getComponentName();
                    AppLogger.debug("VirtualSystemAppChangedHandler", "find shortcut in the hotseat and need to be removed: " + shortcutInfo.getPackageName2() + " componentName.getClassName: " + applicationComponentName.getClassName() + " componentName.getPackageName: " + applicationComponentName.getPackageName() + " packageName: " + packageName);

                    removeant2List.add(shortcutInfo);
                }
            }
        }

        // Sent separately from the workspace request and without a badge.
        AppItem appItem2 = new AppItem(23, ItemBase.ItemType.HOTSEAT);
        if (!removeant2List.isEmpty()) {
            /* 发送删除请求 */
            appItem2.setChildren(removeant2List);
            appItem2.setVisible(isDeleteAnim);
            appItem2.setTitle("handleAppRemove-2");
            ResponsibilityChainManager.getInstance().sendRequest(appItem2);
        }


        /* 其他文件夹 */
        AppItem appItem3 = new AppItem(23, ItemBase.ItemType.FOLDER);

        ArrayList<ItemInfo> removeant3List = new ArrayList<>();

        if (!removeant3List.isEmpty()) {
            /* 发送删除请求 */
            appItem3.setChildren(removeant3List);
            appItem3.setVisible(isDeleteAnim);
            appItem3.setTitle("handleAppRemove-3");
            ResponsibilityChainManager.getInstance().sendRequest(appItem3);
        }

        // Every main app's container is reset, whatever its package.
        ItemList<VirtualAppInfo> allApps = launcherModel.getMainApps();
        for (int appIndex = 0; appIndex < allApps.size(); appIndex++) {
            ItemInfo launcherAppInfo =  allApps.get(appIndex);
            if (null!=launcherAppInfo)
            {
                launcherAppInfo.resetContainer("handleAppRemove");
            }
        }

        ItemBase addAppsRequest =  new ItemBase(23, ItemBase.ItemType.ALLAPPS);
        ResponsibilityChainManager.getInstance().sendRequest(addAppsRequest);
    }

    /**
     * Gives the app's items its new title and icon. An app left without a launcher activity is
     * removed, and one that has one again is added.
     */
    public final void handleAppUpdate(String packageName, AppShortcutInfo appInfo, UserHandleCompat user) {
        // Items are fetched before remove or add runs. After a remove appInfo is null, and after
        // an add the list is empty, so the loop below changes attributes only when both an info
        // and existing items are present.
        ArrayList<ItemInfo> items = VirtualSystemLauncherModel.getInstance(context).getItemsByPackage(packageName, user);
        if (appInfo == null && !items.isEmpty()) {
            handleAppRemove(packageName, user, 3, true);
        } else if (appInfo != null && items.isEmpty()) {
            handleAppAdd(packageName, appInfo, user, true);
        }
        for (ItemInfo item : items) {
            // appInfo must have a component name, since it is dereferenced for each item.
            if (appInfo != null && appInfo.getComponentName().equals(item.getComponentName())) {
                // The title and icon bitmap go onto a clone of the item's attributes, and
                // updateAttribute applies that clone.
                ItemAttribute attribute = item.getAttributes().clone();
                attribute.setTitle(appInfo.getTitle());
                attribute.setIconBitmap(appInfo.getAttributes().getIconBitmap());
                item.updateAttribute(context, attribute);
                if (item.getLauncherIcon() != null) {
                    // The icon refresh runs later on the launcher handler's thread. Items without
                    // a launcher icon get new attributes only.
                    VirtualSystemLauncher.getInstance().getHandler().post(() -> DynamicIconUpdateManager.getInstance().updateItemIcon(item));
                }
            }
        }
    }

    public final void onAppRemovedFromWidgets(String packageName, UserHandleCompat user, boolean isDeleteAnim) {

    }

    public final void onAppRemovedFromFolders(String packageName, UserHandleCompat user, boolean isDeleteAnim) {

    }

    public final void refreshAllApps() {
        // Code 59 with the all-apps type, and nothing else, makes up the refresh request.
        ItemBase allAppsRequest = new ItemBase(59, ItemBase.ItemType.ALLAPPS);
        ResponsibilityChainManager.getInstance().sendRequest(allAppsRequest);
    }

}
