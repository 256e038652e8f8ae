/*
 * Tracks which apps may show notification badges, using rows of uid, pkg and isOn from a SystemUI
 * content provider table, plus a global show-all flag taken from the system setting
 * show_all_desktop_icon. The singleton is a ContentObserver. loadBadgeSwitchMap fills three maps
 * at start. onChange handles two kinds of change: it either re-reads the global flag and then
 * hides or shows every badge on the launcher handler, or re-queries the changed provider URI and
 * pushes a BadgeGroup of per-activity BadgeInfo items to VirtualSystemChangedManager. The maps
 * lead from package to uid (kept separately for clone apps) and from uid to a "pkg/isOn" string,
 * and isShowBadge follows that chain back. Loading and change handling share one lock, so their
 * map updates do not interleave.
 */
package app.badge2;

import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import app.windowmanager.UserHandleReflection;

import android.content.ComponentName;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.LauncherActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.ArrayList;
import java.util.List;

import app.launcher.LauncherAppsCompat;
import app.dorvador.UserHandleCompat;
import app.clone.CloneAppManager;
import app.changed.RequestDispatcher;
import app.changed.VirtualSystemChangedManager;
import app.thread.HeavyWorkExecutor;
import app.log2.AppLogger;
import launcher.collection.ItemList2;
import launcher.collection.VirtualSystemLauncherModel;
import app.launcher.item.ItemInfo;
import app.launcher.item.FolderInfo2;
import app.launcher.item.VirtualAppInfo;

/**
 *应用角标开关状态管理器
 */
public class BadgeSwitchManager extends ContentObserver {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile BadgeSwitchManager sInstance;
    /**
     * Application context taken in the constructor; it serves content resolver queries, settings
     * reads and launcher-activity lookups for the whole life of the singleton.
     */
    public Context context;
    /**
     * Guards the map updates made by loadBadgeSwitchMap and by the provider-change task in
     * onChange; pushBadgeItems and the map clears also run while this is held.
     */
    public final Object lock = new Object();

    // <uid, pkg/isOn>
    public ArrayMap<Integer, String> pkgIsOnStrByUid = new ArrayMap<Integer, String>();

    // <pkg, uid>
    public ArrayMap<String, Integer> uidByPkg = new ArrayMap<String, Integer>();
    // 克隆应用 <pkg, uid>
    public ArrayMap<String, Integer> cloneUidByPkg = new ArrayMap<String, Integer>();

    /**
     * Global switch mirrored from the show_all_desktop_icon setting. It starts true, is written by
     * initShowAllBadge and onChange, and is read by both isShowAllBadge and isShowAll.
     */
    public static boolean showAllBadge = true;

    /**
     * Provider table whose rows carry uid, pkg and isOn; the start-up load queries it and
     * registerObservers watches it.
     */
    public static final Uri desktopIconUri = Uri
            .parse("content://com.android.systemui.desktopiconprovider/desktopIcon");

    public final int mode = 1;

    /**
     * Maps a changed URI to a code, used only when a provider query returns no rows; the code
     * selects the branch taken in onChange's switch.
     */
    public final static UriMatcher uriMatcher;

    static {
        // NO_MATCH is returned for any URI not added here, which leads to the warning branch of
        // onChange's switch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.android.systemui.desktopiconprovider",
                "desktopIcon", 1);
        uriMatcher.addURI("com.android.systemui.desktopiconprovider",
                "desktopIcon", 2);
    }

    /**
     * 获取ShowAllBadge状态
     */
    public static boolean isShowAllBadge() {
        return BadgeSwitchManager.showAllBadge;
    }

    /**
     * 设置ShowAllBadge状态
     */
    public static boolean setShowAllBadge(boolean showAllBadge) {
        BadgeSwitchManager.showAllBadge = showAllBadge;
        return BadgeSwitchManager.showAllBadge;
    }

    public BadgeSwitchManager(Context context, Handler handler) {
        // The Handler given to ContentObserver decides which thread onChange is called on;
        // onChange then hands the real work to other executors.
        super(handler);
        this.context = context.getApplicationContext();
    }

    /**
     * 获取单例
     */
    public static BadgeSwitchManager getInstance() {
        if (sInstance == null) {
            synchronized (BadgeSwitchManager.class) {
                if (sInstance == null) {
                    // new Handler() binds to the Looper of the thread making the first call. That
                    // thread must have a Looper, or the Handler constructor throws.
                    sInstance = new BadgeSwitchManager(LauncherApplication.getInstance(), new Handler());
                }
            }
        }
        return sInstance;
    }

    /**
     * 为已记录的应用重新推送角标项
     */
    public final void pushBadgeItems() {
        // Re-sends an off entry (isOn false) for every launcher activity of each package recorded
        // in uidByPkg and cloneUidByPkg, as one BadgeGroup of type 2. onChange calls it before
        // clearing those maps, so it must run while they still hold their old contents.
        UserHandleCompat myUserHandle = UserHandleCompat.myUserHandle();
        LauncherAppsCompat launcherAppsCompat = LauncherAppsCompat.getInstance(this.context);

        BadgeGroup notificationBadgeGroup = new BadgeGroup(2);
        ArrayList<BadgeInfo> notificationBadgeItems = new ArrayList<>();

        for (String packageName : uidByPkg.keySet()) {
            // Activities are looked up for the current user in both loops, including for clone
            // packages; a package with no launcher activity adds nothing.
            List<LauncherActivityInfo> launcherActivityInfos = launcherAppsCompat
                    .getActivityList(packageName, myUserHandle);
            if (launcherActivityInfos == null || launcherActivityInfos.isEmpty()) {
                continue;
            }
            for (LauncherActivityInfo launcherActivityInfo : launcherActivityInfos) {
                ComponentName componentName = launcherActivityInfo.getComponentName();
                BadgeInfo notificationBadgeItem = buildBadgeItem(componentName, false, false);
                if (notificationBadgeItem != null) {
                    notificationBadgeItems.add(notificationBadgeItem);
                }
            }
        }

        for (String packageName : cloneUidByPkg.keySet()) {
            List<LauncherActivityInfo> launcherActivityInfos = launcherAppsCompat
                    .getActivityList(packageName, myUserHandle);
            if (launcherActivityInfos == null || launcherActivityInfos.isEmpty()) {
                continue;
            }
            for (LauncherActivityInfo launcherActivityInfo : launcherActivityInfos) {
                ComponentName componentName = launcherActivityInfo.getComponentName();
                // Passing true makes buildBadgeItem attach the clone user and app type 2, even
                // though the activity list came from the current user.
                BadgeInfo notificationBadgeItem = buildBadgeItem(componentName, true, false);
                if (notificationBadgeItem != null) {
                    notificationBadgeItems.add(notificationBadgeItem);
                }
            }
        }

        // Nothing is sent when no recorded package produced an item, nor when
        // VirtualSystemChangedManager has no widget manager.
        if (!notificationBadgeItems.isEmpty()) {
            notificationBadgeGroup.setItems(notificationBadgeItems);
            if (VirtualSystemChangedManager.getInstance(this.context).getWidgetManager() != null) {
                VirtualSystemChangedManager.getInstance(this.context)
                        .handleChangedRequest(notificationBadgeGroup);
            }
        }
    }

    /**
     * 构建BadgeItem
     */
    public final BadgeInfo buildBadgeItem(ComponentName componentName, boolean isCloneApp,
                                     boolean isOn) {
        // A null component yields null, and every caller skips null items.
        if (componentName == null) {
            return null;
        }
        BadgeInfo notificationBadgeItem = new BadgeInfo();
        CloneAppManager cloneAppManager = CloneAppManager.getInstance();

        notificationBadgeItem.setComponent(componentName);
        // isOn becomes the item's enabled flag: pushBadgeItems always passes false, while onChange
        // passes the provider row's value.
        notificationBadgeItem.setEnabled(isOn);
        UserHandleCompat user;
        // Clone items get app type 2 and the user found from the resolved clone user id; all
        // others get type 1 and the current user.
        if (isCloneApp) {
            notificationBadgeItem.setAppType(2);
            int cloneUserId = cloneAppManager.resolveCloneUserId(this.context);
            user = cloneAppManager.getUserInfoById(cloneUserId);
        } else {
            notificationBadgeItem.setAppType(1);
            user = UserHandleCompat.myUserHandle();
        }
        notificationBadgeItem.setUser(user);
        return notificationBadgeItem;
    }

    /**
     * 该接口预期调用只有一个：不显示角标，隐藏所有角标
     */
    public final void hideAllBadges() {
        // Copies the model's items into a local list, then asks each one that has a launcher icon
        // to hide its badge. The notification count in the attributes is passed only as message
        // text. onChange runs this on the launcher handler when the setting turns off.
        VirtualSystemLauncherModel launcherModel = VirtualSystemLauncherModel
                .getInstance(LauncherApplication.getInstance());
        ItemList2<ItemInfo> infos = launcherModel.getAllItems();
        List<ItemInfo> appInfos = new ArrayList<ItemInfo>();
        for (int i = 0, size = infos.size(); i < size; i++) {
            ItemInfo appInfo = infos.get(i);
            appInfos.add(appInfo);
        }
        int size = appInfos.size();
        AppLogger.debug("Launcher.VSNotificationBadgeSwitchManager", "hideAllBadges appInfo size "
                + size);
        for (int i = 0; i < size; i++) {
            ItemInfo itemInfo = appInfos.get(i);
            // Null entries and items without a launcher icon are skipped.
            if (itemInfo != null && itemInfo.getLauncherIcon() != null) {
                // 隐藏角标
                itemInfo.getLauncherIcon().hideNotificationBadge(false,
                        "hideAllBadges, num: " + itemInfo.getAttributes().getNotificationNum());
            }
        }
    }

    /**
     * 该接口预期调用只有一个：显示角标，显示所有应用的角标
     */
    public final void showAllBadges() {
        // Counterpart of hideAllBadges, run when the setting turns on. Only FolderInfo2 and
        // VirtualAppInfo items are handled, and other item types are left as they are.
        AppLogger.debug("Launcher.VSNotificationBadgeSwitchManager", "showAllBadges");
        VirtualSystemLauncherModel launcherModel = VirtualSystemLauncherModel
                .getInstance(LauncherApplication.getInstance());
        ItemList2<ItemInfo> infos = launcherModel.getAllItems();
        List<ItemInfo> appInfos = new ArrayList<ItemInfo>();
        for (int i = 0, size = infos.size(); i < size; i++) {
            ItemInfo appInfo = infos.get(i);
            appInfos.add(appInfo);
        }
        int size = appInfos.size();
        AppLogger.debug("Launcher.VSNotificationBadgeSwitchManager", "appInfo size " + size);
        for (int i = 0; i < size; i++) {
            ItemInfo itemInfo = appInfos.get(i);
            if (itemInfo == null) {
                continue;
            }
            if (itemInfo instanceof FolderInfo2) {
                AppLogger.debug("Launcher.VSNotificationBadgeSwitchManager",
                        "showAllBadges folder num: " + itemInfo.getAttributes().getNotificationNum());
                // A folder shows its stored count only when the count is above zero, the global
                // flag is still on, and it has an icon. For example, a folder with count 3 shows
                // 3, while one with count 0 stays hidden. The flag is re-read here because this
                // runs later, on a handler.
                if (itemInfo.getAttributes().getNotificationNum() > 0 && isShowAll()
                        && itemInfo.getLauncherIcon() != null) {
                    itemInfo.getLauncherIcon().showNotificationBadge(itemInfo.getAttributes().getNotificationNum(), false);
                }
            } else if (itemInfo instanceof VirtualAppInfo) {
                VirtualAppInfo appInfo = (VirtualAppInfo) itemInfo;
                AppLogger.debug("Launcher.VSNotificationBadgeSwitchManager",
                        "showAllBadges app icon num: " + appInfo.getAttributes().getNotificationNum());
                // Apps also need notification permission, so an app with count 5 but no permission
                // stays hidden.
                if (itemInfo.getAttributes().getNotificationNum() > 0 && appInfo.hasNotificationPermission() && isShowAll()
                        && appInfo.getLauncherIcon() != null) {
                    appInfo.getLauncherIcon().showNotificationBadge(appInfo.getAttributes().getNotificationNum(), false);
                }
            }
        }
    }

    /**
     * Returns the same static flag as isShowAllBadge.
     */
    public static boolean isShowAll() {
        return showAllBadge;
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        super.onChange(selfChange, uri);
        // A null URI, or one whose string form is null, is ignored.
        if (uri == null) {
            return;
        }
        String uriStr = uri.toString();
        if (uriStr == null) {
            return;
        }
        AppLogger.debugTagged("Launcher.VSNotificationBadgeSwitchManager",
                LauncherComponents.ENALBLE_BADGENUM_KEY, "onChange uriStr : " + uriStr);
        // A URI containing the setting name takes the settings path; any other URI is handled as a
        // desktopIcon provider change and re-queried.
        if (uriStr.contains("show_all_desktop_icon")) {
            HeavyWorkExecutor.runOrPost(new Runnable() {

                @Override
                public void run() {
                    // A missing setting defaults to 1, so the absence of the setting means show
                    // all.
                    boolean showAllBadge = Settings.System.getInt(
                                    BadgeSwitchManager.this.context.getContentResolver(),
                                    "show_all_desktop_icon", 1) == 1;
                    AppLogger.debugTagged("Launcher.VSNotificationBadgeSwitchManager",
                            LauncherComponents.ENALBLE_BADGENUM_KEY, "showAllBadge:" + showAllBadge);
                    // Nothing happens when the value is unchanged, so repeated notifications do
                    // not redraw badges.
                    if (isShowAllBadge() != showAllBadge) {
                        setShowAllBadge(showAllBadge);
                        // Copied into a local for the inner Runnable. The flag is stored even when
                        // the launcher or its handler is missing; in that case no redraw is
                        // posted.
                        boolean finalShowAllBadge = showAllBadge;
                        if (VirtualSystemLauncher.getInstance() != null
                                && VirtualSystemLauncher.getInstance().getHandler() != null) {
                            // Badge views are changed on the launcher's handler, not on the
                            // heavy-work thread that read the setting.
                            VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    boolean localShowAllBadge = finalShowAllBadge;
                                    BadgeSwitchManager that = BadgeSwitchManager.this;
                                    if (!localShowAllBadge) {
                                        that.hideAllBadges();
                                    } else {
                                        that.showAllBadges();
                                    }
                                }
                            });
                        }
                    }

                }
            });
        } else {
            // Provider rows are read on the RequestDispatcher's thread, under lock, so this cannot
            // run alongside loadBadgeSwitchMap.
            RequestDispatcher mRequestDispatcher = RequestDispatcher.getInstance();
            mRequestDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        Cursor cursor = null;
                        try {
                            // Queries the exact URI that changed. Because observers are registered
                            // for descendants, this may be the table itself or a child of it.
                            cursor = context.getContentResolver().query(uri,
                                    new String[] { "uid", "pkg", "isOn" }, null, null, null);

                            if (cursor != null) {
                                // Each row updates the maps and sends its own BadgeGroup; an empty
                                // result goes instead to the URI-match branch below.
                                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                    do {
                                        int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                                        String pkg = cursor.getString(cursor.getColumnIndex("pkg"));
                                        // Only the exact string "true" counts as on; any other
                                        // value, including null, is off.
                                        boolean synchroSwitchOn = "true".equals(cursor.getString(cursor
                                                .getColumnIndex("isOn")));
                                        // continue inside a do-while jumps to moveToNext, so a
                                        // blank package skips only this row.
                                        if (Utilities2.isBlank(pkg)) {
                                            continue;
                                        }
                                        AppLogger.debugTagged(
                                                "Launcher.VSNotificationBadgeSwitchManager",
                                                LauncherComponents.ENALBLE_BADGENUM_KEY,
                                                "onChange " + ", uid:" + uid + ", pkg:" + pkg
                                                        + ",isOn:" + synchroSwitchOn);

                                        UserHandleCompat user = UserHandleCompat.myUserHandle();

                                        // Android gives each user a uid range of 100000. A uid
                                        // such as 1010123 divides to 10 and is treated as a clone,
                                        // while 10123 divides to 0 and is a main-user app.
                                        boolean isCloneApp = uid / 100000 > 0;
                                        // Such uids are kept as clones only when running as the
                                        // system user. The package is written to cloneUidByPkg
                                        // before the readiness check, so it stays there even when
                                        // the row is then skipped.
                                        if (UserHandleReflection.isRunningAsSystemUser() && isCloneApp) {
                                            cloneUidByPkg.put(pkg, uid);
                                            boolean cloneUserReady = CloneAppManager.getInstance()
                                                    .isCloneUserReady(context);
                                            if (!cloneUserReady) {
                                                AppLogger.errorTagged(
                                                        "Launcher.VSNotificationBadgeSwitchManager",
                                                        LauncherComponents.ENALBLE_BADGENUM_KEY,
                                                        "clone user isnot exist， ignore it!");
                                                continue;
                                            }
                                            int cloneUserId = CloneAppManager.getInstance()
                                                    .resolveCloneUserId(context);
                                            UserHandle userHandle = UserHandleReflection
                                                    .getUserHandle(cloneUserId);
                                            user = UserHandleCompat.fromUserHandle(userHandle);
                                        } else {
                                            // Outside the system user, every row is treated as a
                                            // main-user app: isCloneApp is forced to false and the
                                            // package goes into uidByPkg.
                                            isCloneApp = UserHandleReflection.isRunningAsSystemUser() ? isCloneApp
                                                    : false;
                                            uidByPkg.put(pkg, uid);
                                        }

                                        // Stored as "pkg/true" or "pkg/false", keyed by uid, and
                                        // isShowBadge splits it back on the slash. A later row
                                        // with the same uid replaces the earlier string.
                                        String pkgIsOnStr = pkg + "/" + String.valueOf(synchroSwitchOn);
                                        pkgIsOnStrByUid.put(uid, pkgIsOnStr);
                                        AppLogger.debugTagged(
                                                "Launcher.VSNotificationBadgeSwitchManager",
                                                LauncherComponents.ENALBLE_BADGENUM_KEY, "pkg: " + pkg
                                                        + ", user: " + user + ", pkgIsOnStr: "
                                                        + pkgIsOnStr);
                                        // Activities are looked up for the clone user or the
                                        // current user chosen above; when there are none, no group
                                        // is sent for this row.
                                        List<LauncherActivityInfo> launcherActivityInfos = LauncherAppsCompat
                                                .getInstance(context).getActivityList(pkg, user);
                                        if (launcherActivityInfos == null
                                                || launcherActivityInfos.isEmpty()) {
                                            continue;
                                        }

                                        // A type-2 group holding one item per launcher activity of
                                        // the package, all carrying this row's isOn state.
                                        BadgeGroup notificationBadgeGroup = new BadgeGroup(2);
                                        ArrayList<BadgeInfo> notificationBadgeItems = new ArrayList<>();
                                        for (LauncherActivityInfo launcherActivityInfo : launcherActivityInfos) {
                                            ComponentName componentName = launcherActivityInfo
                                                    .getComponentName();
                                            BadgeInfo notificationBadgeItem = buildBadgeItem(
                                                    componentName, isCloneApp, synchroSwitchOn);
                                            AppLogger.debugTagged(
                                                    "Launcher.VSNotificationBadgeSwitchManager",
                                                    LauncherComponents.ENALBLE_BADGENUM_KEY,
                                                    "notificationBadgeItem:" + notificationBadgeItem);
                                            if (notificationBadgeItem != null) {
                                                notificationBadgeItems.add(notificationBadgeItem);
                                            }
                                        }

                                        notificationBadgeGroup.setItems(notificationBadgeItems);
                                        if (VirtualSystemChangedManager.getInstance(context)
                                                .getWidgetManager() != null) {
                                            VirtualSystemChangedManager.getInstance(context)
                                                    .handleChangedRequest(
                                                            notificationBadgeGroup);
                                        }
                                    } while (cursor.moveToNext());
                                } else {
                                    // With no rows, the URI code decides what happens. Code 1 is
                                    // only logged. Code 2 pushes off entries for every recorded
                                    // package and then empties all three maps.
                                    int match = BadgeSwitchManager.getUriMatcher().match(uri);
                                    switch (match) {
                                    case 1:
                                        AppLogger.debugTagged(
                                                "Launcher.VSNotificationBadgeSwitchManager",
                                                LauncherComponents.ENALBLE_BADGENUM_KEY,
                                                "onChange-->delete one item");
                                        break;
                                    case 2:
                                        AppLogger.debugTagged(
                                                "Launcher.VSNotificationBadgeSwitchManager",
                                                LauncherComponents.ENALBLE_BADGENUM_KEY,
                                                "onChange-->SystemUi clear desktopIcon table!");
                                        // Has to come before the clears, because pushBadgeItems
                                        // iterates uidByPkg and cloneUidByPkg.
                                        pushBadgeItems();
                                        pkgIsOnStrByUid.clear();
                                        cloneUidByPkg.clear();
                                        uidByPkg.clear();
                                        break;
                                    default:
                                        AppLogger.warnTagged(
                                                "Launcher.VSNotificationBadgeSwitchManager",
                                                LauncherComponents.ENALBLE_BADGENUM_KEY,
                                                "onChange-->unknown uri : " + uri.toString());
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the query or the pushes is logged and the remaining
                            // rows are not processed; the finally block closes the cursor either
                            // way.
                            AppLogger.debugWithThrowable("Launcher.VSNotificationBadgeSwitchManager",
                                    e.getMessage(), e);
                        } finally {
                            Utilities2.closeQuietly(cursor);
                        }
                    }// End lock
                }// end run
            });
        }
    }

    /**
     * Reads the setting into the static flag (a missing setting counts as on) without redrawing
     * any badge, then loads the maps from the provider.
     */
    public void initShowAllBadge() {
        showAllBadge = Settings.System.getInt(
                        BadgeSwitchManager.this.context.getContentResolver(),
                        "show_all_desktop_icon", 1) == 1;
        AppLogger.debug("Launcher.VSNotificationBadgeSwitchManager", "mShowAllBadge:" + showAllBadge);
        loadBadgeSwitchMap();
    }

    /**
     * 应用是否显示角标
     */
    public boolean isShowBadge(String packageName, boolean isCloneApp) {
        // A null or empty package name returns false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean bool = false;
        try {
            Integer uid = null;
            // uidByPkg is read first. For a clone lookup that result is replaced by the
            // cloneUidByPkg entry, so a clone request never falls back to the main-user uid.
            uid = uidByPkg.get(packageName);
            if (isCloneApp) {
                uid = cloneUidByPkg.get(packageName);
            }
            // A package with no recorded uid reports false, so its badge is hidden until the
            // provider has a row for it.
            if (uid == null) {
                AppLogger.debugTagged("Launcher.VSNotificationBadgeSwitchManager",
                        LauncherComponents.ENALBLE_BADGENUM_KEY, "uid: " + uid);
                return false;
            }
            String pkgIsOnStr = pkgIsOnStrByUid.get(uid);
            if (!TextUtils.isEmpty(pkgIsOnStr)) {
                String[] split = pkgIsOnStr.split("/");
                // The stored package must match the one asked about, so if another package later
                // wrote the same uid, the answer is false. For example, "com.example.app/true"
                // splits into two parts and gives true, while a string with more than one slash
                // splits into more than two parts and gives false.
                if (split.length == 2 && packageName.equals(split[0])) {
                    bool = "true".equals(split[1]);
                }
            }
            AppLogger.debugTagged("Launcher.VSNotificationBadgeSwitchManager",
                    LauncherComponents.ENALBLE_BADGENUM_KEY, packageName + ", isShowBadge uid:" + uid
                            + " pkgIsOnStr:" + pkgIsOnStr + ", isCloneApp: " + isCloneApp
                            + ", isShowBadge: " + bool);
        } catch (Exception e) {
            // Exceptions are logged and the result stays false.
            AppLogger.errorWithThrowable("Launcher.VSNotificationBadgeSwitchManager",
                    "isShowBadge Exception:", e);
        }
        return bool;
    }

    /**
     * 加载数据
     */
    public void loadBadgeSwitchMap() {
        // Uses the same lock as the change handler, so a start-up load and a provider change never
        // update the maps at the same time.
        synchronized (lock) {
            AppLogger.debugTagged("Launcher.VSNotificationBadgeSwitchManager",
                    LauncherComponents.ENALBLE_BADGENUM_KEY, "loadBadgeSwitchMap");
            Cursor query = null;
            try {
                query = context.getContentResolver().query(
                        desktopIconUri,
                        new String[] { "uid", "pkg", "isOn" }, null, null,
                        null);
                // A null cursor or an empty table leaves the maps unchanged.
                if (query != null && query.moveToFirst()) {
                    do {
                        int uid = query.getInt(query.getColumnIndex("uid"));
                        String pkg = query.getString(
                                query.getColumnIndex("pkg"));
                        boolean isOn = "true".equals(query.getString(query
                                .getColumnIndex("isOn")));
                        // continue goes to moveToNext, skipping only rows with an empty package.
                        if (TextUtils.isEmpty(pkg)) {
                            continue;
                        }

                        // 将uid和pkgIsOnStr键值对添加到pkgIsOnStrByUid中存储
                        String pkgIsOnStr = pkg + "/" + isOn;
                        AppLogger.debugTagged("Launcher.VSNotificationBadgeSwitchManager",
                                LauncherComponents.ENALBLE_BADGENUM_KEY, "pkgIsOnStr:" + pkgIsOnStr + " uid:" + uid);
                        // Stored before the clone check, so a clone row skipped below still has
                        // its pkg/isOn string but no package-to-uid entry; isShowBadge therefore
                        // returns false for it.
                        pkgIsOnStrByUid.put(uid, pkgIsOnStr);

                        // 判断是否是克隆应用，若为克隆应用，判断克隆用户是否存在
                        boolean isCloneApp = uid
                                / 100000 > 0;
                        // This load does not check whether it runs as the system user; the 100000
                        // division alone decides clone status.
                        if (isCloneApp) {
                            boolean cloneUserReady = CloneAppManager
                                    .getInstance().isCloneUserReady(this.context);
                            if (!cloneUserReady) {
                                AppLogger.errorTagged("Launcher.VSNotificationBadgeSwitchManager",
                                        LauncherComponents.ENALBLE_BADGENUM_KEY,
                                        "isCloneApp is true, but clone user does not exist!");
                                continue;
                            }
                            cloneUidByPkg.put(pkg, uid);
                        } else {
                            uidByPkg.put(pkg, uid);
                        }
                    } while (query.moveToNext());
                }
            } catch (Exception e) {
                // Errors are logged, and rows already read stay in the maps.
                AppLogger.errorWithThrowable("Launcher.VSNotificationBadgeSwitchManager", "", e);
            } finally {
                Utilities2.closeQuietly(query);
            }
        }
    }

    /**
     * 注册监听
     */
    public void registerObservers() {
        // Both registrations pass the static sInstance rather than this, so getInstance must have
        // created the singleton first. notifyForDescendants is true, so changes under desktopIcon
        // also reach onChange with their own URI. If the second registration fails, it is logged
        // and the first stays registered.
        try {
            context.getContentResolver().registerContentObserver(desktopIconUri, true, sInstance);
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("show_all_desktop_icon"), true,
                    sInstance);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.VSNotificationBadgeSwitchManager",
                    "registerContentObserver exception:", e);
        }

    }

    /**
     * Gives onChange the shared static matcher for classifying URIs whose query returned no rows.
     */
    public static UriMatcher getUriMatcher() {
        return uriMatcher;
    }

}
