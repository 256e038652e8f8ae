/*
 * Loads the launcher's desktop data on a background executor and hands it to the launcher's
 * binding chain. startLoader stops any earlier LoaderTask and posts a new one. The task reads
 * badge counts, builds maps of hidden, user666 and clone apps keyed by component, reads stored
 * notification info, and then loads the database rows through workspaceData. Each row becomes an
 * ItemInfo that is checked against those maps and against a per-screen occupancy grid and put in a
 * workspace or hotseat list, while the ids of rejected rows are deleted from the provider. The
 * lists, the screens and the apps still left in the maps are sent as cards through
 * ResponsibilityChainManager, after which finishLoader posts finishLoading to the launcher and
 * clears every cache that the outer instance shares with its task.
 */
package app.loader;

import items.ContainerItem;
import items.GroupItem;
import items.ItemBase.ItemType;

import launcher.collection.ItemList;
import androidx.collection.LongSparseArray;

import app.cts.CtsUserManager;

import app.launcher.layout.GridOccupancy;

import app.launcher.util.LauncherComponents;
import app.launcher.util.ReflectUtils2;
import app.launcher.util.Utilities2;
import app.launcher.util.ReportUtils;
import app.launcher.util.GeneralUtils;

import app.feature.LauncherEnvironment;

import app.launcher.LauncherAppsCompat;
import app.launcher.LauncherActivityInfoWrapper;

import app.dorvador.UserHandleCompat;

import app.user.UserHelper;

import app.widget.LauncherAppWidgetManager;

import app.log2.AppLogger;
import app.log2.LoadTimer;

import app.windowmanager.UserHandleReflection;

import app.services.SystemServiceCache;

import xspace.XSpaceHelper;

import app.clone.CloneAppManager;

import app.launcher.chain.ResponsibilityChainManager;

import app.favorites.TableManager;

import app.shortcut.request.ShortcutLauncher;

import app.badge2.BadgeConfig;

import app.launcher.flag.AppActivateFlagManager;

import launcher.collection.BackgroundExecutor2;
import launcher.collection.VirtualSystemLauncherModel;

import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.FolderInfo;
import app.launcher.item.FolderInfo2;
import app.launcher.item.FunctionAppInfo;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.item.VirtualSystemShortcutInfo;

import com.android.quickstep.recents.utils.VHiddenAppHelper;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.provider.VirtualSystemLauncherProvider;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.net.Uri;
import android.os.Looper;
import android.os.UserManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/* 读取系统应用信息和数据库中的桌面数据，并绑定到VirtualSystemLauncher */
public class LauncherLoadManager {

    private static final String TAG = "PrivacyLauncherLoadManager";
    public Context context;
    /**
     * Monitor taken by startLoader and stopLoader, so replacing loaderTask and posting the new
     * task happen as one step with respect to other callers of those two methods.
     */
    public final Object lock = new Object();
    /**
     * volatile, together with the second null check in getInstance, lets callers read the
     * singleton without taking the class lock once it has been created.
     */
    public static volatile LauncherLoadManager instance = null;

    /**
     * Task of the current load. startLoader replaces it and stopLoader sets it to null, both while
     * holding lock.
     */
    public LoaderTask loaderTask;
    /**
     * Set true by the task's runnable only after it passes its stopped check, and set false by
     * finishLoader or stopLoader. volatile lets destroy, which may run on another thread, see the
     * latest value.
     */
    public volatile boolean loading;

    /**
     * Read by loadShortcutItem. While false, any shortcut whose intent does not resolve is
     * deleted, and a type 41 shortcut is deleted when clone is not enabled for its package. While
     * true, an unresolvable shortcut is deleted only if isRemovable() is false.
     */
    public boolean cloneAllowed = false;
    /**
     * Screens and raw rows read from the launcher database. load() fills it inside the task, and
     * screen loading, placement checks and the first-load pass in bindExtraWorkspace read it.
     * finishLoader clears it.
     */
    public VirtualSystemDataCollection workspaceData = new VirtualSystemDataCollection();

    /**
     * Filled by loadSystemApps and loadSpecialApps. loadAppItem removes an entry when a database
     * row claims its component, so whatever is left when bindExtraWorkspace runs is bound as a new
     * icon.
     */
    public HashMap<ComponentName, AppEntry> systemAppItems = new HashMap(); // 特权空间显示的应用
    /**
     * Clone counterpart of systemAppItems. Type 31 rows are resolved against it, and its leftovers
     * are bound with the clone user.
     */
    public HashMap<ComponentName, AppEntry> systemAppCloneItems = new HashMap(); // 分身空间显示的应用

    /**
     * Filled through addToWorkspaceList, trimmed by removeUnusedItems and sent by bindWorkspace.
     * clearBindData empties it after each bind.
     */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>(); // 存储所有需要绑定到桌面的item 普通桌面
    /**
     * Holds only items whose container is -101, which checkItemPlacement tracks under the same
     * -101 key in occupiedCells.
     */
    public final ArrayList<ItemInfo> hotseatItems = new ArrayList<ItemInfo>(); // 存储所有需要绑定到快捷方式栏的item

    // key = itemType + componentName
    public final HashMap<String, CommonAttribute> appNotificationInfos = new HashMap<>();
    /**
     * One GridOccupancy per screen id, plus the key -101 for the hotseat. checkItemPlacement fills
     * it across every item of one load, so when two rows claim the same cell, the row processed
     * later is rejected. clearAllData resets it at the start and end of a load.
     */
    public final LongSparseArray<GridOccupancy> occupiedCells = new LongSparseArray<>();

    // key = packageName
    public HashMap<String, BadgeConfig> badgeNumbers = new HashMap<>();
    /**
     * Badge counts from provider rows whose userId is 999, keyed by package. badgeNumbers, just
     * above, holds the rows whose userId is 0.
     */
    public HashMap<String, BadgeConfig> cloneBadgeNumbers = new HashMap<>();
    /**
     * Only the badgeNumbers entries whose package actually entered systemAppItems. loadAppItem
     * reads it for type 30 rows.
     */
    public HashMap<String, BadgeConfig> systemBadgeMap = new HashMap();
    /**
     * Clone counterpart of systemBadgeMap, copied from cloneBadgeNumbers and read by loadAppItem
     * for type 31 rows.
     */
    public HashMap<String, BadgeConfig> cloneBadgeMap = new HashMap();

    /**
     * Keeps the application context, so the long-lived singleton never holds whatever short-lived
     * context, such as an Activity, was passed in.
     */
    public LauncherLoadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy double-checked creation. Only the first caller's context is used; contexts passed on
     * later calls are ignored once the instance exists.
     */
    public static LauncherLoadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LauncherLoadManager.class) {
                if (instance == null) {
                    instance = new LauncherLoadManager(context);
                }
            }
        }
        return instance;
    }

    public void startLoader() {
        // Returns at once while LauncherEnvironment reports loading. Otherwise it marks the
        // launcher unfinished, sets the environment's loading flag, clears the model's bound
        // items, stops the old task and posts a new one. All of this runs under lock.
        AppLogger.debug(TAG, "startLoader");
        synchronized (lock) {
            // Don't bother to start the thread if we know it's not going to do anything
            LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
            AppLogger.debug(TAG, "isLauncherLoading:" + launcherEnvironment.isLoading());
            if (launcherEnvironment.isLoading()) {
                AppLogger.debug(TAG, "loader is running...,return.");
                return;
            }

            // Reset here; the runnable that finishLoader posts calls finishLoading on the launcher
            // when this load ends, provided the launcher and its handler still exist.
            if (VirtualSystemLauncher.getLauncher() != null) {
                VirtualSystemLauncher.getLauncher().setLoadFinished(false);
            }

            // Any later startLoader returns at the check above for as long as the environment
            // keeps reporting loading.
            launcherEnvironment.startLoading();

            //开启数据加载前，清空本次受处理之前的绑定信息
            VirtualSystemLauncherModel.getInstance(this.context).clearAll();
            // stopLoader takes lock again while it is already held; Java monitors are reentrant,
            // so this does not block.
            stopLoader();

            // The new task starts with stopped false. The old task, if one existed, has just been
            // flagged by stopLoader.
            loaderTask = new LoaderTask();
            loaderTask.startLoading();
        }
    }

    public void stopLoader() {
        // Detaches the task before stopping it. If the old task's runnable has not yet run, it
        // sees stopped and returns. If it is running, its next checkStopped call kills the
        // process.
        AppLogger.debug(TAG, "stopLoader.");
        synchronized (lock) {
            LoaderTask oldTask = loaderTask;
            loaderTask = null;
            if (oldTask != null) {
                oldTask.stop();
            }
            // Cleared even when no task existed, so isLoading and destroy treat the manager as
            // idle afterwards.
            loading = false;
        }
    }

    public static ComponentName findActivityComponent(Context context, String pkg, String action) {
        // Builds an intent limited to one package and one action, with the DEFAULT category, and
        // asks the package manager for matching activities with MATCH_ALL.
        Intent mainCallIntent = new Intent();
        mainCallIntent.setPackage(pkg);
        mainCallIntent.setAction(action);
        mainCallIntent.addCategory("android.intent.category.DEFAULT");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> xspaceResolveInfoList = pm.queryIntentActivities(mainCallIntent, PackageManager.MATCH_ALL);
        // A null result and an empty list both lead to null. Otherwise the first ResolveInfo that
        // has an activityInfo gives the component, built from pkg and the activity's class name.
        if (xspaceResolveInfoList == null) {
            return null;
        }
        for (ResolveInfo info : xspaceResolveInfoList) {
            if (info.activityInfo != null) {
                return new ComponentName(pkg, info.activityInfo.name);
            }
        }
        return null;
    }

    /**
     * 加载特殊的一些应用信息
     *
     * 以com.vivo.Tips为例，当该应用已安装且版本满足要求时，加载该应用信息
     */
    public final void loadSpecialApps() {
        // The Tips app is added only when it is installed for the current user and its long
        // version code is at least 11000. For example, version 10999 is skipped and version 11000
        // is added.
        ApplicationInfo tipsInfo = LauncherAppsCompat.getInstance(context).getApplicationInfo("com.vivo.Tips", 0, UserHandleCompat.myUserHandle());
        if (tipsInfo != null && Utilities2.getPackageLongVersionCode("com.vivo.Tips") >= 11000L) {
            // As in every entry of the map, className names the launcher activity.
            tipsInfo.className = LauncherComponents.tipsActivity.getClassName();
            AppEntry tipsItem = new AppEntry(tipsInfo, UserHandleCompat.myUserHandle(), true);
            // Keyed by the fixed tips component, so loadAppItem finds it when a database row
            // stores that component.
            systemAppItems.put(LauncherComponents.tipsActivity, tipsItem);
        }

        // Looked up for the current user; the result is null when the xspace package is not
        // installed.
        ApplicationInfo xspaceInfo = LauncherAppsCompat.getInstance(context).getApplicationInfo("com.vivo.xspace", 0, UserHandleCompat.myUserHandle());

        // Built before the null check but stored only when the package exists. One AppEntry is
        // shared by every component found for SPACE_ACTIONS, so several keys can point to the same
        // object.
        AppEntry xspaceEntry = new AppEntry(xspaceInfo, UserHandleCompat.myUserHandle(), true);
        if (xspaceInfo != null) {
            // Each action that resolves to an activity in that package adds one key. Actions with
            // no matching activity add nothing.
            for (String arc : LauncherComponents.SPACE_ACTIONS) {
                ComponentName cn = findActivityComponent(context, "com.vivo.xspace", arc);
                if(cn != null) {
                    systemAppItems.put(cn, xspaceEntry);
                }
            }
        }
    }

    /**
     * 读取隐藏应用、user666应用和分身应用的信息
     */
    public final void loadSystemApps() {
        // Must run after readBadgeNumbers, because the loops below copy entries from badgeNumbers
        // and cloneBadgeNumbers into the per-load badge maps.
        UserHelper.loadUsers();
        List<AppEntry> hiddenApps = UserHelper.getHiddenApps();
        List<AppEntry> user666Apps = UserHelper.getUser666Apps();

        // Decides what happens to an entry whose ApplicationInfo has no className: it is either
        // keyed by its package name or dropped.
        boolean setCustomLayout = Utilities2.supportsNullClassName();
        final LauncherEnvironment lc = LauncherEnvironment.getInstance();
        // Stored in the shared environment, so other code that reads the custom-layout flag sees
        // the same decision as this load.
        lc.setCustomLayout(setCustomLayout);

        List<AppEntry> itemList = new ArrayList<>();
        // Hidden apps go in first, so a user666 entry with the same component replaces the hidden
        // one when both are put into the HashMap.
        itemList.addAll(hiddenApps);
        itemList.addAll(user666Apps);

        /* 加载数据，这些加载是保存到systemAppItems中的 */
        for (AppEntry launcherItem : itemList) {
            ApplicationInfo info = launcherItem.getAppInfo();
            if (info == null)
                continue;
            if (info.className == null) {
                if (setCustomLayout) {
                    AppLogger.debug(TAG, "loadHideApps:info.className is null packageName: " + info.packageName);
                    // The package name becomes the class name, so the key is ComponentName(pkg,
                    // pkg). The database must store that same string for loadAppItem to match the
                    // row.
                    info.className = info.packageName;
                } else {
                    // Without custom layout, the app is passed to handleAppMoveOut with its uid
                    // under the current user id, the result is logged, and the app gets no map
                    // entry.
                    boolean oldUpdateRom = XSpaceHelper.handleAppMoveOut(context, XSpaceHelper
                            .getPkgUid(info.packageName, XSpaceHelper.getCurrentUserId()));
                    CharSequence title = UserHelper.getAppTitle(info.packageName);
                    AppLogger.debug(TAG, "loadHideApps:info.className is null.just return packageName: " + info.packageName + " title " + title + " :moveOut:" + oldUpdateRom);
                    continue;
                }
            }

            // Only packages that reach the map get a badge copy. A count for an app that was
            // dropped above never reaches systemBadgeMap.
            if (badgeNumbers.containsKey(info.packageName)) {
                systemBadgeMap.put(info.packageName, badgeNumbers.get(info.packageName));
            }
            // Example: packageName a.b with className a.b.Main gives the key a.b/a.b.Main, the
            // same form readDbItemList produces with unflattenFromString.
            ComponentName component = new ComponentName(info.packageName, info.className);
            systemAppItems.put(component, launcherItem);
        }

        // Runs after the hidden and user666 entries are stored, so a special app with an
        // already-used component replaces that entry.
        loadSpecialApps();
        AppLogger.debug(TAG, "mSystemAppItems: " + describeItems(systemAppItems));

        // Same rules as the loop above, except that the uid passed to handleAppMoveOut is resolved
        // in the clone user and results go to the clone maps.
        for (AppEntry launcherItem : UserHelper.getCloneApps()) {
            ApplicationInfo info = launcherItem.getAppInfo();
            if (info == null)
                continue;

            if (info.className == null) {
                if (setCustomLayout) {
                    AppLogger.debug(TAG, "loadHideApps:info.className is null clone packageName: " + info.packageName);
                    info.className = info.packageName;
                } else {

                    boolean oldUpdateRom = XSpaceHelper.handleAppMoveOut(context, XSpaceHelper
                            .getPkgUid(info.packageName, CloneAppManager.getInstance().resolveCloneUserId(context)));
                    CharSequence title = UserHelper.getAppTitle(info.packageName);
                    AppLogger.debug(TAG, "loadHideApps:info.className is null.just return clone packageName: " + info.packageName + " title " + title + " :moveOut:" + oldUpdateRom);
                    continue;
                }
            }
            if (cloneBadgeNumbers.containsKey(info.packageName)) {
                cloneBadgeMap.put(info.packageName, cloneBadgeNumbers.get(info.packageName));
            }

            ComponentName component = new ComponentName(info.packageName, info.className);
            systemAppCloneItems.put(component, launcherItem);
        }
        AppLogger.debug(TAG, "mSystemAppItems size = " + systemAppItems.size() + ", mSystemAppCloneItems size : " + systemAppCloneItems.size() + ",hideApps size: " + hiddenApps.size() +
                ",user666 size: " + user666Apps.size());

        AppLogger.debug(TAG, "mSystemAppCloneItems: " + describeItems(systemAppCloneItems));
    }

    public String describeItems(HashMap<ComponentName, AppEntry> set) {
        // Builds a log string only. A null or empty map gives " empty list!", and two entries give
        // "{ [ pack: p1, comp: …], [ pack: p2, comp: …],  }".
        if(set == null || set.size() == 0 ) {
            return " empty list!";
        }

        StringBuilder result = new StringBuilder();
        result.append("{ ");

        for(Map.Entry<ComponentName, AppEntry> entry : set.entrySet()) {
            result.append("[ pack: ");
            String pack = "null";
            // An entry without ApplicationInfo is logged as an error and shown with the literal
            // pack "null"; it is not removed.
            if(entry.getValue().getAppInfo() != null) {
                pack = entry.getValue().getAppInfo().packageName;
            } else {
                AppLogger.error(TAG, "getSystemItems error getApplicationInfo = null");
            }
            result.append(pack);
            result.append(", comp: ");
            result.append(entry.getKey());
            result.append("], ");
        }

        result.append(" }");
        return result.toString();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * While a load is running it only stops the task and leaves the caches to finishLoader. When
     * idle it clears the occupancy grid, the bind lists and the notification map.
     */
    public void destroy() {
        AppLogger.debug(TAG, "onDestroy Task is Loading  : " + isLoading());

        if (isLoading()) {
            AppLogger.debug("PrivacyLauncher.LoaderTask", "onDestroy, loader task is running!");
            stopLoader();
        } else {
            clearAllData();
            appNotificationInfos.clear();
        }
    }

    /**
     * 数据加载任务
     */
    public class LoaderTask {
        /**
         * Passed to finishLoading when finishLoader's posted runnable runs, so the value at that
         * moment is the one the launcher receives.
         */
        public boolean mIsRestart = false;
        /**
         * Written by stop and read by checkStopped and by the runnable's first check, all while
         * holding the task's monitor.
         */
        public boolean stopped = false;

        /**
         * 开启数据加载，这里使用数据线程执行
         */
        public void startLoading() {
            // Logged with the task's identity hash so this run can be matched with the
            // "stopLocked" line that stop() logs for the same task.
            final int hash = hashCode();
            BackgroundExecutor2.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the BackgroundExecutor2 thread. readDbItemList relies on
                            // this and returns an empty list when it is called on any other
                            // looper.
                            long startTimeStamp = LoadTimer.logStart("startLoading");
                            AppLogger.debug("PrivacyLauncher.LoaderTask", "mStopped:"
                                    + stopped + ", hashcode:" + hash);
                            // Holding the task monitor means a concurrent stop() either finishes
                            // before this check or waits until the check is done.
                            synchronized (LoaderTask.this) {
                                // Don't bother to start the thread if we know it's not going to do
                                // anything
                                if (stopped) {
                                    // A task stopped before it started exits. When the shared
                                    // workspaceData has no screens at that point, the launcher
                                    // process is killed instead of left without screen data.
                                    ArrayList<ScreenInfo> dbScreens = workspaceData.getScreens();
                                    AppLogger.error("PrivacyLauncher.LoaderTask",
                                            "mDBScreens" + dbScreens.isEmpty());
                                    if (dbScreens.isEmpty()) {
                                        Utilities2.killLauncherProcess(android.os.Process.myPid(),
                                                "Screen Data error");
                                    }
                                    return;
                                }
                            }
                            // The loading flag goes up only after the stopped check, so a task
                            // that exits above never marks the manager busy.
                            setLoading(LauncherLoadManager.this, true);
                            AppLogger.debug("PrivacyLauncher.LoaderTask", "start--");
                            try {

                                // 先读取所有的未读信息的数字
                                LauncherLoadManager.this.readBadgeNumbers();

                                // 读取到系统安装的应用，双开应用和隐藏应用，然后加载到本地的系统应用缓存中
                                LauncherLoadManager.this.loadSystemApps();

                                // 读取本地保存的通知数字信息
                                LauncherLoadManager.this.loadAppNotificationInfo();

                                // 读取数据库信息到本地
                                workspaceData.load();

                                // 加载并绑定桌面数据
                                loadAndBindWorkspace();
                            } catch (SQLiteBlobTooBigException e) {
                                // Logged only. The load ends here without reaching finishLoader
                                // and without killing the process.
                                AppLogger.errorWithThrowable("PrivacyLauncher.LoaderTask", "SQLiteBlobTooBigException:", e);
                            } catch (Exception e1) {
                                // Any other failure, including one thrown inside the binding
                                // steps, is logged and then kills the launcher process.
                                AppLogger.debugWithThrowable("PrivacyLauncher.LoaderTask", "Loader cancelled", e1);
                                Utilities2.killLauncherProcess(android.os.Process.myPid(),
                                        "Loader cancelled");
                            }
                            LoadTimer.logEnd("startLoading", startTimeStamp);
                        }
                    });
        }

        public synchronized void stop() {
            // notify wakes one thread waiting in wait() on this task, if there is one; the flag is
            // what the load itself checks.
            AppLogger.debug("PrivacyLauncher.LoaderTask", "stopLocked... hashcode=" + hashCode());
            stopped = true;
            notify();
        }

        /**
         * 如果加载任务已经被停止，则结束Launcher进程
         */
        public final synchronized void checkStopped() {
            AppLogger.debug("PrivacyLauncher.LoaderTask", "mStopped: " + stopped);
            if (stopped) {
                AppLogger.debug("PrivacyLauncher.LoaderTask", "Loader stopped");
                Utilities2.killLauncherProcess(android.os.Process.myPid(), "Loader stopped");
            }
        }

        /**
         * 加载工作区到launcher，并且完成屏幕和工作区的绑定
         * 流程主要有：
         * 1. 加载屏幕，绑定屏幕
         * 2. 加载数据，然后绑定数据
         */
        public final void loadAndBindWorkspace() {
            // The phases run in this order: clear the per-load lists, filter and delete stale
            // screens, send the screens, then load and bind the items.
            AppLogger.debug("PrivacyLauncher.LoaderTask", "loadAndBindWorkspace");

            long startTime = LoadTimer.logStart("loadAndBindWorkspace");

            // 此阶段全部重新加载了，避免重复加载之前的数据
            clearAllDataFor(LauncherLoadManager.this);

            checkStopped();
            loadWorkspaceScreen();

            checkStopped();
            // Screens are bound before any item, so the screen cards reach the chain ahead of the
            // item cards that refer to them.
            bindWorkspaceScreen(); // 绑定屏幕到Launcher

            loadAndBindWorkspaceNormal();
            LoadTimer.logEnd("loadAndBindWorkspace", startTime);
        }

        /**
         * 读取数据库中的item，加载并绑定到桌面，最后绑定额外的item并结束加载
         */
        public final void loadAndBindWorkspaceNormal() {
            long startTime = LoadTimer.logStart("loadAndBindWorkspaceNormal");
            // Re-checked here because this method can also be reached directly, without passing
            // through loadAndBindWorkspace.
            checkStopped();

            if (VirtualSystemLauncher.getLauncher() != null) {
                LauncherAppWidgetManager wm = VirtualSystemLauncher.getLauncher().getAppWidgetManager();
                AppLogger.debug("PrivacyLauncher.LoaderTask", " loadAndBindWorkspaceNormal." + wm);
                if (wm != null) {
                    // Initialised before the widget rows are read, when the launcher and its
                    // widget manager exist. Otherwise the step is only logged.
                    wm.init();
                }
            } else {
                AppLogger.debug("PrivacyLauncher.LoaderTask", " loadAndBindWorkspaceNormal.VirtualSystemLauncher.getLauncher() == null");
            }

            // Arguments: loadScreenType 2, no FBE load, not a second FBE pass, hotseat rows
            // included. The items are then placed with the phase label "all-screen-data".
            loadWorkspace(readDbItemList(2, false, false, true),
                    "all-screen-data",
                    true,
                    false);
            bindWorkspace("all-screen-data", false);

            // Empties workspaceItems and hotseatItems once they have been handed to the chain.
            finishOtherScreenLoader();

            checkStopped();
            // Runs after the database items are placed, so the system maps hold only apps that no
            // row claimed.
            bindExtraWorkspace();

            // isFinal is false on this path; it is forwarded to finishLoading on the launcher's
            // handler.
            finishLoader(false);

            LoadTimer.logEnd("loadAndBindWorkspaceNormal", startTime);
        }

        /**
         * 绑定数据库中没有的系统应用、分身应用和额外的item
         */
        public final void bindExtraWorkspace() {
            long startTimeStamp = LoadTimer.logStart("bindExtraWorkspace");
            // Gathers items that have no database row into one list. These are sorted upgrade
            // items on a first load, the model's extra items, the leftover system apps and the
            // leftover clone apps, in that order.
            AppLogger.debug("PrivacyLauncher.LoaderTask", "Bind Extra Workspace mSystemAppItems:"
                    + getSystemAppItems(LauncherLoadManager.this).size());
            VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(getContext(LauncherLoadManager.this));

            VirtualSystemLauncherProvider provider = LauncherEnvironment.getInstance().getLauncherProvider();
            // A missing provider counts as not being the first load, so the upgrade pass is
            // skipped.
            boolean isFirstLoad = provider != null ? provider.isFirstLoad() : false;
            AppLogger.debug("PrivacyLauncher.LoaderTask", "isFirstLoad:" + isFirstLoad + ",activeFlagApps:" + AppActivateFlagManager.getInstance().takeActivateFlagCache());
            ItemList<ItemInfo> needFinishLoadedApps = new ItemList<ItemInfo>(); // 最终的需要绑定的item
            if (isFirstLoad) {
                ItemList<DataItem> upgradeApps = workspaceData.getSortedItems();
                StringBuilder builder = new StringBuilder();
                AppLogger.bufferedDebug("PrivacyLauncher.LoaderTask", builder, "bindExtraWorkspace upgrade size:" + upgradeApps.size() + "\n", false);
                // 遇到第一个空item时结束遍历
                for (int i = 0; i < upgradeApps.size() && upgradeApps.get(i) != null; i += 1) {
                    DataItem app = upgradeApps.get(i);

                    ComponentName cn = ComponentName.unflattenFromString(app.getIntentString());
                    // Type 31 rows use the clone map and the clone user. Other rows use the hidden
                    // user when the component is in hiddenComponents, and the current user
                    // otherwise.
                    boolean isXSpace = app.getItemType() == 31;
                    boolean isHideFlag = UserHelper.hiddenComponents.contains(cn);
                    UserHandleCompat itemCompat = isXSpace ? CloneAppManager.getInstance()
                            .getCloneUserInfo() : (isHideFlag ? UserHelper.getHiddenUser() : UserHandleCompat.myUserHandle());

                    AppEntry item = (isXSpace ? getSystemAppCloneItems(LauncherLoadManager.this) : getSystemAppItems(LauncherLoadManager.this)).get(cn);
                    ApplicationInfo pminfo = item != null ? item.getAppInfo() : null;
                    // 这部分应用将要被安装到桌面了 需要清理掉
                    (isXSpace ? getSystemAppCloneItems(LauncherLoadManager.this) : getSystemAppItems(LauncherLoadManager.this)).remove(cn);
                    if (pminfo == null) {
                        AppLogger.debug("PrivacyLauncher.LoaderTask", "bindExtraWorkspace cn:" + (cn == null ? "null" : cn.flattenToString()));
                        continue;
                    }

                    AppLogger.bufferedDebug("PrivacyLauncher.LoaderTask", builder, "bindExtraWorkspace upgrade cn:" + cn + "\n", false);
                    VirtualAppInfo pmsApp = new VirtualAppInfo(pminfo, itemCompat, isXSpace);
                    AppLogger.debug("PrivacyLauncher.LoaderTask", "bindExtraWorkspace pmsApp:" + pmsApp.getTitle()
                            + ",cn:" + pmsApp.getComponentName());
                    needFinishLoadedApps.add(pmsApp);
                }
                AppLogger.bufferedDebug("PrivacyLauncher.LoaderTask", builder, "bindExtraWorkspace upgrade cn:\n", true);
            }

            // Model-held extra items go after the upgrade items and before the leftover system
            // apps.
            ItemList<ItemInfo> extraItems = model.getExtraItems(true);
            for (int i = 0; i < extraItems.size(); i += 1) {
                needFinishLoadedApps.add(extraItems.get(i));
            }

            // Only components that no database row and no upgrade item claimed are still in the
            // map here.
            for (ComponentName cn : getSystemAppItems(LauncherLoadManager.this).keySet()) {
                UserHandleCompat itemCompat = UserHelper.hiddenComponents.contains(cn) ? UserHelper.getHiddenUser() : UserHandleCompat.myUserHandle();
                AppEntry cardItem = getSystemAppItems(LauncherLoadManager.this).get(cn);
                // Components of the xspace package are built with the constructor that takes the
                // component itself and the current user. Other components use the hidden or
                // current user chosen just above.
                VirtualAppInfo item = cardItem != null ? ("com.vivo.xspace".equals(cn.getPackageName()) ? new VirtualAppInfo(
                        cardItem.getAppInfo(), UserHandleCompat.myUserHandle(), cn) : new VirtualAppInfo(cardItem.getAppInfo(),
                        itemCompat, false)) : null;
                // Looks up stored notification info under the key made of the item type and the
                // component; 30 is used when no item could be built.
                CommonAttribute info = getNotificationInfo(LauncherLoadManager.this, cn, item != null ? (item).getType()
                        : 30);
                if (item != null && info != null) {
                    item.attachListener(info);
                }
                needFinishLoadedApps.add(item);
            }

            // Every clone leftover is bound with the clone user, and notification info is looked
            // up with the item's own type.
            for (ComponentName cn : getSystemAppCloneItems(LauncherLoadManager.this).keySet()) {
                AppEntry cardItem = getSystemAppCloneItems(LauncherLoadManager.this).get(cn);
                ApplicationInfo pmInfo = cardItem.getAppInfo();
                VirtualAppInfo item = new VirtualAppInfo(pmInfo, CloneAppManager.getInstance()
                        .getCloneUserInfo(), true);
                CommonAttribute info = getNotificationInfo(LauncherLoadManager.this, cn, item.getType());

                if (info != null) {
                    item.attachListener(info);
                }
                needFinishLoadedApps.add(item);
            }

            AppLogger.debug("PrivacyLauncher.LoaderTask", "need add occupied items size = " + needFinishLoadedApps.size());
            // Sent only when something was collected, as a container card with id 2 whose second
            // content slot holds the list.
            if (!needFinishLoadedApps.isEmpty()) {
                ContainerItem card = new ContainerItem(2,
                        ItemType.ALL);
                card.setContents(null, needFinishLoadedApps);
                card.setTitle("bindExtraWorkspace#2");
                ResponsibilityChainManager.getInstance().sendRequest(card);
            }
            LoadTimer.logEnd("bindExtraWorkspace", startTimeStamp);
        }

        /**
         * 绑定工作区到活动区域，这里就是借助责任者链来处理
         *
         * @param phase 加载阶段，用于日志
         */
        public final void bindWorkspace(String phase, boolean needSort) {
            long startTimeStamp = LoadTimer.logStart("bindWorkspace " + phase);
            // Sends the workspace card first and the hotseat group second. needSort does not
            // affect this path.
            AppLogger.debug("PrivacyLauncher.LoaderTask", "Bind Workspace-" + phase);

            // An empty workspaceItems list is sent as null content rather than as an empty
            // ItemList.
            ItemList<ItemInfo> workspaceList = workspaceItems.isEmpty() ? null : new ItemList<ItemInfo>(
                    workspaceItems);
            ContainerItem card = new ContainerItem(0, ItemType.ALL);
            card.setContents(null, workspaceList);
            card.setTitle("bindWorkspace normal");
            ResponsibilityChainManager.getInstance().sendRequest(card);
            AppLogger.debug("PrivacyLauncher.LoaderTask", "HotseatItemList size " + hotseatItems.size());

            ItemList<ItemInfo> hotseatList = null;
            // Example: no hotseat items from this load while the model already holds 3 means
            // nothing is sent. No items here and none in the model sends an empty hotseat group.
            if (!hotseatItems.isEmpty()
                    || VirtualSystemLauncherModel.getInstance(getContext(LauncherLoadManager.this)).getHotseatItems().size() == 0) {
                hotseatList = new ItemList<ItemInfo>(hotseatItems);
            }

            if (hotseatList != null) {
                AppLogger.debug("PrivacyLauncher.LoaderTask", "bind hotseat size : " + hotseatList.size());
                GroupItem hotseatGroup = new GroupItem(1, ItemType.HOTSEAT);
                hotseatGroup.setMembers(hotseatList);
                ResponsibilityChainManager.getInstance().sendRequest(hotseatGroup);
            }
            LoadTimer.logEnd("bindWorkspace " + phase, startTimeStamp);
        }

        /**
         * 绑定屏幕信息到Launcher
         */
        public final void bindWorkspaceScreen() {
            long startTimeStamp = LoadTimer.logStart("bindWorkspaceScreen");
            // Only a non-empty screen list is sent. With no screens, nothing is bound here and the
            // items still follow.
            ItemList<ScreenInfo> screenList = new ItemList<>(workspaceData.getScreens());
            if (!screenList.isEmpty()) {
                ContainerItem card = new ContainerItem(0, ItemType.ALL);
                card.setContents(screenList, null);
                card.setFlagB(true);
                card.setTitle("bindWorkspaceScreen");
                ResponsibilityChainManager.getInstance().sendRequest(card);
            }
            LoadTimer.logEnd("bindWorkspaceScreen", startTimeStamp);
        }

        public final boolean checkItemPlacement(LongSparseArray<GridOccupancy> occupied, ItemInfo item,
                                                ArrayList<ScreenInfo> workspaceScreens) {
            if (occupied == null || item == null || workspaceScreens == null) {
                AppLogger.error("PrivacyLauncher.LoaderTask",
                        "checkItemPlacement occupied is null or item is null or workspaceScreens is null.");
                return false;
            }

            LauncherEnvironment lc = LauncherEnvironment.getInstance();
            ItemLocation itemLocation = item.getLocation();
            long screenId = itemLocation.getScreen();
            long containerType = itemLocation.getContainer();
            // Hotseat items are checked only for collisions. The first one creates a grid under
            // key -101 and marks its cell; later ones fail when their cell is already marked. For
            // example, a second item at (2,0) is rejected.
            if (containerType == -101L) {
                // Check if hotseat item are within limits
                final GridOccupancy hotseatOccupancy =
                        occupied.get(-101L);
                final int hotseatX = itemLocation.getCellX();
                final int hotseatY = itemLocation.getCellY();
                AppLogger.debug("PrivacyLauncher.LoaderTask",
                        "check item Placement hotseat screenId = " + screenId);
                if (hotseatOccupancy != null) {
                    if (hotseatOccupancy.isOccupied(hotseatX, hotseatY)) {
                        AppLogger.error("PrivacyLauncher.LoaderTask",
                                "Error loading shortcut into hotseat " + item + " into position ("
                                        + screenId + ":" + hotseatX + "," + hotseatY
                                        + ") already occupied");
                        return false;
                    } else {
                        hotseatOccupancy.markCell(hotseatX, hotseatY, true);
                        return true;
                    }
                } else {
                    final GridOccupancy hotseatOccupied =
                            new GridOccupancy(lc.getMarginLeft(), 1);
                    hotseatOccupied.markCell(hotseatX, hotseatY, true);
                    occupied.put(-101L, hotseatOccupied);
                    return true;
                }
            } else if (containerType != -100L &&
                    containerType < 0) {
                // Container -107 is always accepted and marks no cell. Every other negative
                // container except -100 is rejected.
                if (containerType == -107L) {
                    AppLogger.debug("PrivacyLauncher.LoaderTask",
                            "overflow icon always has placement");
                    return true;
                } else {
                    AppLogger.debug("PrivacyLauncher.LoaderTask",
                            "invalid screen id, the hotseat or workspace container not invalid");
                    return false;
                }
            } else {
                // Check if desktop item are within limits
                boolean exist = false;
                // The screen id must match one of the screens read from the database. This check
                // applies to both -100 items and items with a container id of 0 or more.
                for (ScreenInfo screen : workspaceScreens) {
                    if ((screen.getId() == screenId)) {
                        exist = true;
                    }
                }
                if (!exist) {
                    AppLogger.debug("PrivacyLauncher.LoaderTask", "invalid screen id. screenId " + screenId + "; " + containerType);
                    return false;
                }

                int countX = lc.getLayoutCellX();
                int countY = lc.getLayoutCellY();
                int cellX = itemLocation.getCellX();
                int cellY = itemLocation.getCellY();
                int spanX = itemLocation.getSpanX();
                int spanY = itemLocation.getSpanY();

                final int DESKTOP_MAX = 4;

                // Desktop items must lie inside the layout grid. With countX 4 and countY 6, cellX
                // 3 with spanX 2 gives 5 > 4, so the item is rejected; a negative cellX is
                // rejected as well.
                if (containerType == -100L && (cellX < 0 || cellY < 0
                        || cellX + spanX > countX || cellY + spanY > countY)) {
                    AppLogger.error("PrivacyLauncher.LoaderTask",
                            "Error loading shortcut " + item + " into cell (" + containerType + "-" +
                                    screenId + ":" + cellX + "," + cellY + ") out of screen bounds ( " +
                                    countX + "x" + countY + ")");
                    return false;
                }
                // Items with a container id of 0 or more are held to a fixed 4 by 4 area instead.
                // For example, cellY 3 with spanY 2 gives 5 > 4 and is rejected.
                if (containerType >= 0 && (cellX < 0 || cellY < 0
                        || cellX + spanX > DESKTOP_MAX || cellY + spanY > DESKTOP_MAX)) {
                    AppLogger.error("PrivacyLauncher.LoaderTask",
                            "Error loading shortcut " + item + " into cell (" + containerType + "-" +
                                    screenId + ":" + cellX + "," + cellY + ") out of screen bounds ( " +
                                    countX + "x" + countY + ")");
                    return false;
                }

                if (!occupied.containsKey(screenId)) {
                    // Created lazily, one grid per screen id, with one extra column and row beyond
                    // the layout counts.
                    occupied.put(screenId, new GridOccupancy(countX + 1, countY + 1));
                }
                final GridOccupancy occupiedScreenId = occupied.get(screenId);
                // Check if any workspace icons overlap with each other
                if (occupiedScreenId.isRegionVacant(cellX, cellY, spanX, spanY)) {
                    // Marking on success is what makes a later item with an overlapping span fail
                    // the vacancy test.
                    occupiedScreenId.markCells(cellX, cellY, spanX, spanY, true);
                    return true;
                } else {
                    AppLogger.error("PrivacyLauncher.LoaderTask",
                            "Error loading shortcut " + item + " into cell (" + containerType + "-" +
                                    screenId + ":" + cellX + "," + cellY + "," + spanX + "," + spanY +
                                    ") already occupied");
                    return false;
                }
            }
        }

        /**
         * This method completes the finishLoader process.
         * 1.Release resources
         * 2.Finishes the loadTask of the description.
         */
        public final void finishLoader(boolean isFinal) {
            // Posts finishLoading to the launcher's handler, then clears every per-load cache. The
            // posted runnable reads only isFinal and mIsRestart, so the clearing below does not
            // affect it.
            AppLogger.debug("Launcher.LauncherLoadManager", "load task finish.");
            Runnable FinishHandler = new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug("PrivacyLauncher.LoaderTask", "FinishHandler post finishLoading.");
                    if (VirtualSystemLauncher.getLauncher() != null) {
                        VirtualSystemLauncher.getLauncher().finishLoading(isFinal, mIsRestart);
                    }
                }
            };

            // Without a launcher or a handler, finishLoading is not called for this load, but the
            // caches are still cleared.
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getHandler() != null) {
                VirtualSystemLauncher.getLauncher()
                        .getHandler()
                        .post(FinishHandler);
            }

            LauncherEnvironment.getInstance().setOldUpdateRom(1);

            clearAllDataFor(LauncherLoadManager.this);

            // Loading is cleared before the maps are emptied; isLoading reports idle from this
            // point.
            setLoading(LauncherLoadManager.this, false);
            getSystemAppItems(LauncherLoadManager.this).clear();
            getSystemAppCloneItems(LauncherLoadManager.this).clear();
            workspaceData.clear();

            getAppNotificationInfos(LauncherLoadManager.this).clear();
            getBadgeNumbers(LauncherLoadManager.this).clear();
            getCloneBadgeNumbers(LauncherLoadManager.this).clear();
            getSystemBadgeMap(LauncherLoadManager.this).clear();
            getCloneBadgeMap(LauncherLoadManager.this).clear();

            AppLogger.debug("PrivacyLauncher.LoaderTask", "finishLoader-");
        }

        public final void finishOtherScreenLoader() {
            // Clears only the bind lists, leaving the occupancy grid and the maps for the steps
            // that follow.
            AppLogger.debug("PrivacyLauncher.LoaderTask", "-finishOtherScreenLoader-");
            clearBindDataFor(LauncherLoadManager.this);
        }

        public final void loadAppItem(VirtualAppInfo pimInfo, HashMap<ComponentName, AppEntry> systemItems,
                                      ArrayList<Long> removedItems) {
            // Rows whose component cannot be found, or whose app is in neither the given map nor
            // the move-in activity, are queued for deletion. Matched rows are placed and added to
            // a bind list.
            if (pimInfo == null || systemItems == null || removedItems == null)
                return;

            ItemAttribute itemAttribute = pimInfo.getAttributes();
            ItemLocation location = pimInfo.getLocation();
            long itemId = pimInfo.getItemId();
            ComponentName component = itemAttribute.getComponentName();
            if (component == null) {
                AppLogger.errorAndPost("PrivacyLauncher.LoaderTask",
                        "loadAppItem can get component from intent description : " + itemAttribute.getTitle(), true);
                removedItems.add(itemId);
            } else {
                // Types 30 and 31 get the app's version code as their source index.
                if (pimInfo.getType() == 30
                        || pimInfo.getType() == 31) {
                    pimInfo.setSourceIndex(Utilities2.getAppVersionCode(getContext(LauncherLoadManager.this), component.getPackageName()));
                }

                BadgeConfig badge;
                // Example: the row stores 2 notifications and the badge provider reports 5, so the
                // attribute becomes 5. A missing badge entry leaves the stored number unchanged.
                if (pimInfo.getType() == 30) {
                    badge = getSystemBadgeMap(LauncherLoadManager.this).get(component.getPackageName());
                    // 如果不相等，则将对应角标数据更新到对应的数据中去
                    if (badge != null && badge.getCount() != itemAttribute.getNotificationNum()) {
                        itemAttribute.setNotificationNum(badge.getCount());
                    }
                } else if (pimInfo.getType() == 31) {
                    badge = getCloneBadgeMap(LauncherLoadManager.this).get(component.getPackageName());
                    if (badge != null && badge.getCount() != itemAttribute.getNotificationNum()) {
                        itemAttribute.setNotificationNum(badge.getCount());
                    }
                }
                // this application should be loaded
                AppEntry cardItem = systemItems.get(component) != null ? systemItems.get(component) : null;
                ApplicationInfo pmInfo = cardItem != null ? cardItem.getAppInfo() : null;
                // The xspace move-in activity is kept even when it is not in the map.
                boolean flg2 = LauncherComponents.xspaceMoveInActivity.equals(component);
                if (pmInfo != null || flg2) {
                    // Removing the component here is what stops bindExtraWorkspace from binding
                    // the same app a second time as a new item.
                    systemItems.remove(component);
                    AppLogger.debug("PrivacyLauncher.LoaderTask", "loadAppItem remove systemApps: " + component);
                    // A failed placement does not delete the app. Its container is reset and it is
                    // still added, unlike shortcuts, which are deleted on the same failure.
                    if (!checkItemPlacement(occupiedCells, pimInfo,
                            workspaceData.getScreens())) {
                        AppLogger.debugAndPost(
                                "PrivacyLauncher.LoaderTask",
                                "loadAppItem container is set to undefine, screen is:"
                                        + location.getScreen() + " cellX is: "
                                        + location.getCellX() + " cellY is: "
                                        + location.getCellY(),
                                true);
                        pimInfo.resetContainer("loadAppItem-3");
                    }
                    addToWorkspaceList(pimInfo);
                } else {
                    // the application should be removed
                    AppLogger.error("PrivacyLauncher.LoaderTask",
                            "loadAppItem invalid item and removed!: " + pimInfo);
                    removedItems.add(itemId);
                }

            }
        }

        public final void loadShortcutItem(VirtualSystemShortcutInfo pimInfo, ArrayList<Long> removedItems) {
            // Runs the checks in a fixed order: null intent, missing system shortcut, unresolved
            // component, unresolvable intent, clone status, placement, then hidden state. Each
            // rejection queues the id, asks ShortcutLauncher to remove the shortcut, reports a
            // reason tag and returns.
            long startTimeStamp = LoadTimer.logStart("loadShortcutItem");
            if (pimInfo == null || removedItems == null) {
                return;
            }
            PackageManager pm2 = SystemServiceCache.getPackageManager2();
            CloneAppManager cloneAppManager = CloneAppManager.getInstance();
            ItemAttribute itemAttribute = pimInfo.getAttributes();
            ItemLocation location = pimInfo.getLocation();
            long itemId = pimInfo.getItemId();
            Intent shortcutIntent = itemAttribute.getIntent();
            if (shortcutIntent == null) {
                removedItems.add(itemId);
                ShortcutLauncher.getInstance(LauncherApplication.getInstance())
                        .removeShortcut(pimInfo, false);
                ReportUtils.reportShortcutError(ReportUtils.describeItem(pimInfo),
                        "shortcut_intent_is_null");
                return;
            }
            // Whether the system still has the shortcut is checked only while the user is
            // unlocked. While locked, this check is skipped and loading continues.
            if (SystemServiceCache.isUserUnlocked()) {
                ShortcutLauncher launcher = ShortcutLauncher.getInstance(getContext(LauncherLoadManager.this));
                if (itemAttribute.getUser() != null && !launcher.hasShortcut(
                        pimInfo, itemAttribute.getUser().getUserHandle())) {
                    removedItems.add(itemId);
                    ShortcutLauncher.getInstance(LauncherApplication.getInstance())
                            .removeShortcut(pimInfo, false);
                    AppLogger.warn("PrivacyLauncher.LoaderTask", "system do not contain shortcut: "
                            + pimInfo);
                    ReportUtils.reportShortcutError(ReportUtils.describeItem(pimInfo),
                            "sys_not_contain_shortcut");
                    return;
                }
            }

            ComponentName cn = itemAttribute.getComponentName();
            AppLogger.info("PrivacyLauncher.LoaderTask", "loadShortcutItem component:" + cn
                    + ",isDisabledBySafeMode:" + pimInfo.isRemovable()
                    + ",shortcutIntent:" + shortcutIntent.toString());

            // Without a stored component, the first activity the intent resolves to is used and
            // written back into both the intent and the attribute.
            if (cn == null) {
                AppLogger.warn("PrivacyLauncher.LoaderTask", "loadShortcutItem component == null");
                List<ResolveInfo> plist = null;
                String reason = " ";
                try {
                    plist = pm2.queryIntentActivities(shortcutIntent, 0);
                } catch (Exception e) {
                    // A failed query leaves plist null and stores the stack trace in reason, which
                    // is prefixed to the report sent by the branch below.
                    reason = ReportUtils.stackTraceToString(e);
                    AppLogger.warnWithThrowable("PrivacyLauncher.LoaderTask",
                            "user may install too many apps", e);
                }

                if (plist != null && plist.size() > 0) {
                    ResolveInfo info = plist.get(0);
                    cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    AppLogger.warn("PrivacyLauncher.LoaderTask",
                            "loadShortcutItem component == null -> queryIntentActivities first resolveInfo: component" + cn.toString());
                    shortcutIntent.setComponent(cn);
                    itemAttribute.setComponentName(cn);

                } else if (itemAttribute.getItemType() != 40) {
                    removedItems.add(itemId);
                    ShortcutLauncher.getInstance(LauncherApplication.getInstance())
                            .removeShortcut(pimInfo, false);
                    AppLogger.warnAndPost("PrivacyLauncher.LoaderTask",
                            "can get component from intent description. id--->"
                                    + itemId, true);
                    ReportUtils.reportShortcutError(reason
                                    + ReportUtils.describeItem(pimInfo),
                            "app_is_null");
                    return;
                }
            }

            // 处理快捷方式为兼容设备的查询
            if (Utilities2.isCompatDevice()) {
                shortcutIntent = shortcutIntent.cloneFilter();
                shortcutIntent.removeCategory("com.vivo.privacylauncher.DEEP_SHORTCUT");
            }

            if (!LauncherAppsCompat.getInstance(LauncherApplication.getInstance())
                    .isIntentResolvable(shortcutIntent)) {
                AppLogger.warnAndPost("PrivacyLauncher.LoaderTask",
                        "loadShortcutItem isIntentAvailable error! shortcutIntent: "
                                + shortcutIntent, true);
                if (!isCloneAllowed(LauncherLoadManager.this) || !pimInfo.isRemovable()) {
                    removedItems.add(itemId);
                    ShortcutLauncher.getInstance(LauncherApplication.getInstance())
                            .removeShortcut(pimInfo, false);
                    ReportUtils.reportShortcutError(ReportUtils.describeItem(pimInfo),
                            "can_not_find_activity");
                    return;
                }
            }

            // Type 41 shortcuts are deleted when clone is not allowed and clone is not enabled for
            // their package.
            if (itemAttribute.getItemType() == 41) {
                String shortcutPkgName = cn.getPackageName();
                if ((!isCloneAllowed(LauncherLoadManager.this)) && shortcutPkgName != null
                        && (!(cloneAppManager.isCloneAppEnabled(
                        LauncherApplication.getInstance(), shortcutPkgName)))) {
                    AppLogger.warnAndPost("PrivacyLauncher.LoaderTask",
                            "loadShortcutItem isCloneAppEnabled error! shortcutPkgName: "
                                    + shortcutPkgName, true);
                    removedItems.add(itemId);
                    ShortcutLauncher.getInstance(LauncherApplication.getInstance())
                            .removeShortcut(pimInfo, false);
                    ReportUtils.reportShortcutError(ReportUtils.describeItem(pimInfo),
                            "can_not_find_clone_app");
                    return;
                }
            }

            // A shortcut with a taken, out-of-range or unknown location is deleted, both from the
            // provider and through ShortcutLauncher.
            if (!checkItemPlacement(occupiedCells, pimInfo,
                    workspaceData.getScreens())) {
                AppLogger.debugAndPost(
                        "PrivacyLauncher.LoaderTask",
                        "shortcut container is set to undefine, screen is:"
                                + location.getScreen() + " cellX is: "
                                + location.getCellX() + " cellY is: "
                                + location.getCellY(),
                        true);
                removedItems.add(itemId);
                ShortcutLauncher.getInstance(LauncherApplication.getInstance())
                        .removeShortcut(pimInfo, false);
                ReportUtils.reportShortcutError(ReportUtils.describeItem(pimInfo),
                        "err_placement");
                return;
            }

            // 检查快捷方式所属应用是否处于隐藏状态
            Integer userHandlId = (Integer) ReflectUtils2.callMethod(itemAttribute.getUser().getUserHandle(), "getIdentifier");
            int state = VHiddenAppHelper.getHiddenAppState(LauncherApplication.getInstance(), pimInfo.getPackageName2(), userHandlId.intValue());
            if (state == 2) {
                AppLogger.debug("PrivacyLauncher.LoaderTask", "setStartingVHiddenPackage shortcutInfo: " + pimInfo);
                VHiddenAppHelper.setStartingVHiddenPackage(LauncherApplication.getInstance(), pimInfo.getPackageName2(), userHandlId);
            }

            AppLogger.debugAndPost("PrivacyLauncher.LoaderTask", "load db shortcut: " + pimInfo.toString(), true);
            addToWorkspaceList(pimInfo);

            LoadTimer.logEnd("loadShortcutItem", startTimeStamp);
        }

        public final void loadWidgetItem(LauncherAppWidgetInfo pimInfo, ArrayList<Long> removedItems) {
            // Decides for each widget row whether to keep it, reset its container or delete it.
            // Rows are deleted when the provider is missing, the container is unsupported, or
            // placement fails for a provider that is not a default one.
            long startTimeStamp = LoadTimer.logStart("loadWidgetItem");
            if (pimInfo == null || removedItems == null)
                return;
            PackageManager pms2 = SystemServiceCache.getPackageManager2();
            AppWidgetManager appWidgetManager = SystemServiceCache.getAppWidgetManager();
            // In safe mode, widgets whose provider cannot be found are not deleted.
            boolean isSafeMode = pms2.isSafeMode();

            ItemAttribute itemAttribute = pimInfo.getAttributes();
            ItemLocation location = pimInfo.getLocation();
            long itemId = pimInfo.getItemId();
            int appWidgetId = itemAttribute.getAppWidgetId();
            long container = location.getContainer();
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager
                    .getAppWidgetInfo(appWidgetId);

            // 非安全模式下，已经卸载的widget需要删除
            if (!isSafeMode
                    && (appWidgetId != -1001)
                    && (appWidgetInfo == null || appWidgetInfo != null
                    && (appWidgetInfo.provider == null || appWidgetInfo.provider
                    .getPackageName() == null))) {
                AppLogger.errorAndPost("PrivacyLauncher.LoaderTask", "Deleting widget that isn't installed anymore: id=" + itemId + " appWidgetId=" + appWidgetId, true);
                removedItems.add(itemId);
            } else {
                // Widgets are accepted only in container -100, container -107, or containers with
                // an id of 0 or more. Any other value falls to the deleting branch below.
                if (container == -100L
                        || container == -107L
                        || container >= 0L) {
                    if (!checkItemPlacement(occupiedCells, pimInfo, workspaceData.getScreens())) {
                        // A widget whose placement fails survives only when its provider's
                        // flattened component string is in the default provider list. It then gets
                        // a reset container; any other widget is deleted.
                        List<String> widgets = workspaceData.getDefaultWidgetProviders();
                        boolean ignoreOccupied = false;
                        if (widgets != null) {
                            for (String defaultWidgetProvider : widgets) {
                                if (pimInfo.getComponentName2() != null && defaultWidgetProvider
                                        .equals(pimInfo.getComponentName2()
                                                .flattenToString())) {
                                    ignoreOccupied = true;
                                }
                            }
                        }
                        AppLogger.debug("PrivacyLauncher.LoaderTask", "load db widget\uff1aignoreOccupied\uff1a"
                                + ignoreOccupied + ":widget:" + pimInfo.toString());
                        if (!ignoreOccupied) {
                            removedItems.add(itemId);
                        } else {
                            pimInfo.resetContainer("loadWidgetItem-3");
                            addToWorkspaceList(pimInfo);
                        }

                    } else {

                        AppLogger.debugAndPost("PrivacyLauncher.LoaderTask", "load db widget\uff1a" + pimInfo.toString(),
                                true);
                        addToWorkspaceList(pimInfo);

                    }

                } else {
                    AppLogger.errorAndPost("PrivacyLauncher.LoaderTask",
                            "Widget found where container != CONTAINER_WORKSPACE nor CONTAINER_HOTSEAT - ignoring!",
                            true);
                    removedItems.add(itemId);
                    // Returns before logEnd, so no end timing is logged for widgets rejected in
                    // this branch.
                    return;
                }
            }
            LoadTimer.logEnd("loadWidgetItem", startTimeStamp);
        }

        public final void addToWorkspaceList(ItemInfo itemInfo) {
            if (itemInfo == null) {
                return;
            }
            // Only -101 goes to the hotseat list; -100, -999 and a folder's id (0 or more) go to the
            // workspace list, where the model takes a folder's items into it. Any other container
            // is dropped silently. contains() relies on ItemInfo equality to prevent duplicates.
            if (itemInfo.getContainer() == -101L) {
                if (!hotseatItems.contains(itemInfo)) {
                    hotseatItems.add(itemInfo);
                }
            } else if (itemInfo.getContainer() == -100L
                    || itemInfo.getContainer() == -999L || itemInfo.getContainer() >= 0) {
                if (!workspaceItems.contains(itemInfo)) {
                    workspaceItems.add(itemInfo);
                }
            }

        }

        public final void loadWorkspaceScreen() {
            // The model drops screens it rejects from dbScreens and collects their ids, and those
            // ids are then deleted from the shared screen table.
            long startTimeStamp = LoadTimer.logStart("loadWorkspaceScreen");
            ArrayList<ScreenInfo> dbScreens = workspaceData.getScreens();
            AppLogger.debug("PrivacyLauncher.LoaderTask",
                    "mDBScreens size: " + dbScreens.size() + " first screen id:"
                            + workspaceData.getFirstScreenId());

            ArrayList<Long> removedScreens = new ArrayList<Long>();
            VirtualSystemLauncherModel launcherModel = VirtualSystemLauncherModel.getInstance(getContext(LauncherLoadManager.this));
            launcherModel.filterLoadedScreens(dbScreens, removedScreens);

            // 移除掉需要删除的屏
            removeIllegalItems(removedScreens, true);
            LoadTimer.logEnd("loadWorkspaceScreen", startTimeStamp);
        }

        public final void loadWorkspace(ArrayList<ItemInfo> dbItems, String phase, boolean fbeLoaded,
                                        boolean fbeLoadComplete) {
            long startTimeStamp = LoadTimer.logStart("loadWorkspace " + phase);
            AppLogger.debug("PrivacyLauncher.LoaderTask", "loadWorkspace-" + phase);

            // A null list is ignored. readDbItemList returns an empty list, not null, when it
            // cannot read.
            if (dbItems == null)
                return;
            /*
             * 将数据库中读取的item按类型分类处理，需要绑定的放到workspaceItems和hotseatItems中，
             * 无效的item记录下来并从数据库中删除
             */
            ArrayList<Long> removedItems = new ArrayList<Long>(); // 需要删除的数据的id
            // Lives only for this call, so duplicate detection in isExtraShortcut covers just the
            // rows of one load.
            HashSet<String> extraShortcut = new HashSet<>();
            for (ItemInfo itemInfo : dbItems) {
                int itemType = itemInfo.getType();
                long itemId = itemInfo.getItemId();
                // The try wraps each row, so a failing row is logged and skipped without being
                // queued for deletion, and the remaining rows still load.
                try {
                    AppLogger.debug("PrivacyLauncher.LoaderTask", "loadWorkspace:itemInfo:" + phase + ":dbApp:" + itemInfo + ",itemType:" + itemType);
                    switch (itemType) {
                        case 20:
                        case 21:
                            if (itemInfo instanceof LauncherAppWidgetInfo)
                                loadWidgetItem((LauncherAppWidgetInfo) itemInfo, removedItems);
                            else
                                removedItems.add(itemId);
                            break;
                        case 30:
                        case 43:
                            if (itemInfo instanceof VirtualAppInfo) {
                                loadAppItem((VirtualAppInfo) itemInfo, getSystemAppItems(LauncherLoadManager.this),
                                        removedItems);
                            } else
                                removedItems.add(itemId);
                            break;
                        case 31:
                            if (itemInfo instanceof VirtualAppInfo) {
                                loadAppItem((VirtualAppInfo) itemInfo, getSystemAppCloneItems(LauncherLoadManager.this),
                                        removedItems);
                            } else
                                removedItems.add(itemId);
                            break;
                        case 40:
                        case 41:
                            // A shortcut that isExtraShortcut flags as a duplicate of an earlier
                            // row is deleted without being loaded.
                            if (itemInfo instanceof VirtualSystemShortcutInfo
                                    && !isExtraShortcut(extraShortcut, (VirtualSystemShortcutInfo) itemInfo))
                                loadShortcutItem((VirtualSystemShortcutInfo) itemInfo, removedItems);
                            else {
                                removedItems.add(itemId);
                            }
                            break;
                        // A folder takes its cell as an app does; the model puts its items into it.
                        case 10:
                            if (!checkItemPlacement(occupiedCells, itemInfo, workspaceData.getScreens())) {
                                itemInfo.resetContainer("loadFolderItem");
                            }
                            addToWorkspaceList(itemInfo);
                            break;
                        case 50:
                            addToWorkspaceList(itemInfo);
                            break;
                        // Types not listed here are neither bound nor deleted by this loop.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    AppLogger.warnAndPostThrowable("PrivacyLauncher.LoaderTask",
                            "Desktop items loading interrupted:", e, true);
                }
            }

            // 移除掉需要删除的item
            removeUnusedItems(removedItems);
            removeIllegalItems(removedItems, false);
            LoadTimer.logEnd("loadWorkspace " + phase, startTimeStamp);
        }

        public final void removeUnusedItems(ArrayList<Long> ids) {
            // Passes both bind lists and the rejected ids to the model, which filters the lists
            // against those ids.
            VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(getContext(LauncherLoadManager.this));
            model.filterLoadedItems(workspaceItems, ids);
            model.filterLoadedItems(hotseatItems, ids);
        }

        /**
         * 这里读取数据库的数据，并转换为对应的item信息
         */
        public final ArrayList<ItemInfo> readDbItemList(int loadScreenType, boolean isLauncherLoadFbe,
                                                        boolean isInFbeSecondLoad,
                                                        boolean isIncludeHotseat) {
            // Turns each stored row into an ItemInfo subclass chosen by item type. Rows of types
            // 30 and 31 whose app cannot be found are deleted. Widget rows may be given a freshly
            // bound widget id.
            long starttime = LoadTimer
                    .logStart("readDbItemList message\uff1a[loadScreenType\uff1a"
                            + loadScreenType + " isFbeLoad:" + isLauncherLoadFbe
                            + " isInFbeSecondLoad:" + isInFbeSecondLoad
                            + " isIncludeHotseat:" + isIncludeHotseat + "]");
            AppLogger.debugTagged("PrivacyLauncher.LoaderTask", LauncherComponents.USER_KEY,
                    "-DbItem to itemInfoList start-");
            LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
            ArrayList<ItemInfo> dbItems = new ArrayList<ItemInfo>();
            ArrayList<ItemInfo> result = new ArrayList<>();
            ArrayList<ItemInfo> fbeItems = new ArrayList<>();
            // Only the task's executor thread may read; any other caller gets an empty list, which
            // loadWorkspace then processes as no rows.
            if (Looper.myLooper() != BackgroundExecutor2
                    .getInstance().getLooper()) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.warn("PrivacyLauncher.LoaderTask",
                            " readDbItemList,but is not in the DataWorkerThread,so return a null list.");
                }
                return dbItems;
            }
            // An uninitialised environment also yields an empty list rather than an error.
            if (!launcherEnvironment.isInitialized()) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.warn("PrivacyLauncher.LoaderTask",
                            " readDbItemList,but environment is not init,so return a null list.");
                }
                return dbItems;
            }
            LauncherAppsCompat launcherApps = LauncherAppsCompat
                    .getInstance(getContext(LauncherLoadManager.this));
            UserHandleCompat homeUser = UserHandleCompat.myUserHandle();
            UserHandleCompat ctsUser = CtsUserManager.getInstance().getCtsUser();
            UserHandleCompat cloneUser = CloneAppManager.getInstance().getCloneUserInfo();
            AppLogger.debugTagged("PrivacyLauncher.LoaderTask", LauncherComponents.USER_KEY, "readDbItemList cloneUser: " +
                    cloneUser + ", ctsUser: " + ctsUser + ", user: " + homeUser + ",isSystemUser\uff1a "
                    + UserHandleReflection.isRunningAsSystemUser());
            ArrayList<Long> removedItems = new ArrayList<Long>(); // 需要删除的item的id
            // This local LongSparseArray shadows the workspaceItems field, which this method never
            // touches.
            LongSparseArray<DataItem> workspaceItems = workspaceData.getWorkspaceItems(
                    loadScreenType, isLauncherLoadFbe, isInFbeSecondLoad,
                    isIncludeHotseat);
            int size = workspaceItems.size();
            AppEntry launcherAppItem = null;
            LauncherActivityInfoWrapper infoCompat = null;
            ApplicationInfo info = null;
            ApplicationInfo cloneAppInfo = null;
            // The resolution variables are reset at the top of each pass, so a row without an
            // intent never reuses the previous row's results.
            for (int i = 0; i < size; i++) {
                ItemInfo itemInfo = null;
                ComponentName cn = null;
                launcherAppItem = null;
                infoCompat = null;
                info = null;
                cloneAppInfo = null;
                DataItem dbItem = workspaceItems.valueAt(i);
                int type = dbItem.getItemType();
                String intentString = dbItem.getIntentString();

                if (intentString != null) {
                    cn = ComponentName.unflattenFromString(intentString);
                    // Resolution is tried for the current user, and both system maps are checked
                    // for the same component.
                    infoCompat = launcherApps.resolveActivity(cn, homeUser);
                    launcherAppItem = getSystemAppItems(LauncherLoadManager.this).get(cn);
                    if (launcherAppItem != null) {
                        info = launcherAppItem.getAppInfo();
                    }
                    AppEntry cloneLauncherAppItem = getSystemAppCloneItems(LauncherLoadManager.this).get(cn);
                    if (cloneLauncherAppItem != null) {
                        cloneAppInfo = cloneLauncherAppItem.getAppInfo();
                    }
                    AppLogger.debugTagged("PrivacyLauncher.LoaderTask", LauncherComponents.USER_KEY, "dataItem.getProfileId " + dbItem.getProfileId()
                            + ", infoCompat: " + infoCompat + ", launcherAppItem: " + launcherAppItem + ", cloneLauncherAppItem: " + cloneLauncherAppItem);
                }

                // For widget rows, the provider component replaces the intent component whenever
                // the provider string can be parsed.
                if (type == 20
                        || type == 21) {
                    ComponentName widgetComponentName = null;
                    String appWidgetProviderName = dbItem.getAppWidgetProvider();
                    if (appWidgetProviderName != null) {
                        widgetComponentName = ComponentName
                                .unflattenFromString(appWidgetProviderName);
                    }
                    if (widgetComponentName != null) {
                        cn = widgetComponentName;
                    }
                }

                switch (type) {
                    case 30: {
                        // Without a map entry the app is built for the current user. With one, the
                        // user stored in the entry is used.
                        UserHandleCompat appUser = launcherAppItem == null
                                ? UserHandleCompat.myUserHandle() : launcherAppItem.getAppItem();
                        AppLogger.debug("PrivacyLauncher.LoaderTask", "readDbItemList application"
                                + ", componentName:" + cn + "currentUser:" + appUser);
                        // A resolved activity is preferred. Otherwise the map's ApplicationInfo is
                        // used, and when both are missing the row is queued for deletion.
                        if (infoCompat != null) {
                            itemInfo = new VirtualAppInfo(info, infoCompat, appUser, false, false);
                        } else if (info != null) {
                            itemInfo = new VirtualAppInfo(info, appUser, false);
                        } else {
                            removedItems.add(dbItem.getItemId());
                        }
                    }
                    break;
                    case 31: {
                        AppLogger.debug("PrivacyLauncher.LoaderTask", "readDbItemList application_clone"
                                + ",componentName:" + cn + "cloneUser:" + cloneUser);
                        if (infoCompat != null) {
                            // Clone rows follow the same rule with the clone user and the clone
                            // map's ApplicationInfo.
                            itemInfo = new VirtualAppInfo(cloneAppInfo, infoCompat, cloneUser, false, true);
                        } else if (cloneAppInfo != null) {
                            itemInfo = new VirtualAppInfo(cloneAppInfo, cloneUser, true);
                        } else {
                            removedItems.add(dbItem.getItemId());
                        }
                    }
                    break;

                    case 40:
                    case 41:
                    case 42:
                    case 62:
                    case 64: {
                        // Shortcut types get an empty object that loadFromDataItem fills below.
                        itemInfo = new VirtualSystemShortcutInfo();
                    }
                    break;
                    case 43:
                        itemInfo = new FunctionAppInfo(dbItem);
                        break;
                    case 20:
                    case 21: {
                        itemInfo = null;
                        // A widget row without any component is skipped but not deleted.
                        if (cn == null) {
                            break;
                        }
                        boolean oldWidgetIdAvaliable = false;
                        int appWidgetId = dbItem.getAppWidgetId();
                        AppLogger.debug("PrivacyLauncher.LoaderTask", "ITEM_TYPE_APPWIDGET appWidgetId = " + appWidgetId + ":widgetComponentName:" + cn);
                        // An id of -1000 always takes the allocation branch below. Any other id is
                        // reused only when the system still binds it to the same provider, and
                        // otherwise is replaced.
                        if (appWidgetId != -1000) {
                            AppWidgetProviderInfo mAppWidgetProvierInfo = SystemServiceCache.getAppWidgetManager()
                                    .getAppWidgetInfo(appWidgetId);
                            AppLogger.debug("PrivacyLauncher.LoaderTask", "ITEM_TYPE_APPWIDGET mAppWidgetProvierInfo = " + mAppWidgetProvierInfo);
                            oldWidgetIdAvaliable = (mAppWidgetProvierInfo != null && mAppWidgetProvierInfo
                                    .provider != null && mAppWidgetProvierInfo.provider
                                    .equals(cn));
                        } else {
                            oldWidgetIdAvaliable = true;
                        }
                        AppLogger.debug("PrivacyLauncher.LoaderTask", "ITEM_TYPE_APPWIDGET validateWidgetId = " + oldWidgetIdAvaliable);
                        if ((appWidgetId != -1000 && oldWidgetIdAvaliable)) {
                            itemInfo = new LauncherAppWidgetInfo(appWidgetId, cn);
                        } else {
                            try {
                                // While the user is locked, no id is allocated and the row is
                                // skipped without deletion.
                                if (!getContext(LauncherLoadManager.this)
                                        .getSystemService(UserManager.class).isUserUnlocked()) {
                                    AppLogger.debug("PrivacyLauncher.LoaderTask", "ITEM_TYPE_APPWIDGET userLock");
                                    break;
                                }
                                // The value used as the AppWidgetHost id comes from
                                // getMaxDesktopWidth.
                                int maxWidgetId = LauncherEnvironment.getInstance().getMaxDesktopWidth();
                                AppLogger.debug("PrivacyLauncher.LoaderTask", "readDbItemList : current widgetHostID = " + maxWidgetId);
                                AppWidgetHost host = new AppWidgetHost(
                                        getContext(LauncherLoadManager.this), maxWidgetId);
                                int newWidgetId = host.allocateAppWidgetId();
                                boolean allowedToBind = SystemServiceCache.getAppWidgetManager()
                                        .bindAppWidgetIdIfAllowed(newWidgetId, cn);
                                AppWidgetProviderInfo mAppWidgetProvierInfo = SystemServiceCache.getAppWidgetManager().getAppWidgetInfo(newWidgetId);

                                AppLogger.debug("PrivacyLauncher.LoaderTask", "ITEM_TYPE_APPWIDGET " + allowedToBind + ":widgetComponentName:" + cn + ":" + mAppWidgetProvierInfo);

                                // Fails unless the bind was allowed and the new id now reports the
                                // same provider component. Failure skips the row without deleting
                                // it.
                                if (!allowedToBind || mAppWidgetProvierInfo == null
                                        || mAppWidgetProvierInfo.provider == null
                                        || !mAppWidgetProvierInfo.provider
                                        .equals(cn)) {
                                    AppLogger.error("PrivacyLauncher.LoaderTask", "ITEM_TYPE_APPWIDGET bind failed");
                                    break;
                                }
                                // The new id is written back into the data item before the
                                // ItemInfo is built from it, so later reads of the item see the
                                // replacement id.
                                dbItem.setAppWidgetId(newWidgetId);
                                itemInfo = new LauncherAppWidgetInfo(newWidgetId, cn);
                                itemInfo.loadFromDataItem(dbItem);
                                VirtualSystemLauncherModel.getInstance(getContext(LauncherLoadManager.this)).onItemRemoved(itemInfo);
                            } catch (Exception e) {
                                AppLogger.errorWithThrowable("PrivacyLauncher.LoaderTask", "appWidget exception", e);
                            }
                        }
                    }
                    break;

                    case 10: {
                        itemInfo = new FolderInfo2();
                    }
                    break;
                    case 36:
                        itemInfo = new FolderInfo();
                        break;
                    case 50:
                        itemInfo = new LauncherActivityViewInfo();
                        break;

                    // Types not handled here produce no item and are not queued for deletion.
                    default:
                        AppLogger.debugTagged("PrivacyLauncher.LoaderTask", LauncherComponents.USER_KEY, "find illegal item.");
                        break;
                }

                if (itemInfo != null) {
                    // Each built item, including a widget already loaded above, is filled from its
                    // row here before it is collected.
                    itemInfo.loadFromDataItem(dbItem);
                    if (dbItems.add(itemInfo)) {
                        AppLogger.debugTagged("PrivacyLauncher.LoaderTask", LauncherComponents.USER_KEY, "ItemInfo: " + itemInfo);
                    }
                }
            }
            // 移除找不到对应应用信息的item
            removeIllegalItems(removedItems, false);
            result.addAll(fbeItems);
            result.addAll(dbItems);

            LoadTimer.logEnd("readDbItemList end", starttime);

            AppLogger.debugTagged("PrivacyLauncher.LoaderTask", LauncherComponents.USER_KEY, "-DbItem to itemInfoList end-" + "\n");
            return result;
        }

        /**
         * Remove the launcher item from the database.
         */
        public final void removeIllegalItems(ArrayList<Long> removedItems,
                                             boolean loadAll) {
            // A null or empty list does nothing, so no delete is sent with an empty selection.
            if (removedItems == null || removedItems.isEmpty())
                return;

            ContentResolver resolver = getContext(LauncherLoadManager.this).getContentResolver();
            // loadAll picks the shared screen table, which loadWorkspaceScreen uses; false picks
            // the item table.
            Uri itemTableUri = (loadAll ? TableManager.getScreenTableShared()
                    : TableManager.getItemTable()).getContentUri();

            if (removedItems.size() > 0) {
                // The selection is built from the id list over the _id column and passed to delete
                // without separate arguments.
                String selectSql = GeneralUtils
                        .formatInClause("_id", removedItems);
                AppLogger.debug("PrivacyLauncher.LoaderTask", "removeIllegalItems sql:" + selectSql);
                resolver.delete(itemTableUri, selectSql, null);
            }
        }
    }

    public final boolean isExtraShortcut(HashSet<String> extraShortcut, VirtualSystemShortcutInfo shortcutInfo) {
        // Only types 40, 41 and 42 are checked. The key is the intent's URI string, and only keys
        // containing a fixed package string are tracked. The first such key is recorded and
        // returns false, and a later identical key returns true.
        if (shortcutInfo.getType() == 41
                || shortcutInfo.getType() == 40
                || shortcutInfo.getType() == 42) {
            if (shortcutInfo.getIntent() != null && extraShortcut != null) {
                String shortcutKey;
                try {
                    shortcutKey = shortcutInfo.getIntent().toUri(0);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(TAG, "toUri error", e);
                    // When toUri fails, the key becomes a single space, which never contains the
                    // tracked string, so the method returns false.
                    shortcutKey = " ";
                }

                if (shortcutKey.contains("com.vivo.hybrid")) {
                    if (extraShortcut.contains(shortcutKey)) {
                        AppLogger.info(TAG, "extra shortcut: " + shortcutInfo.getIntent());
                        return true;
                    }

                    extraShortcut.add(shortcutKey);
                }
            }

            return false;
        }

        return false;
    }

    public final CommonAttribute findAppNotificationInfo(ComponentName componentName, int itemType) {

        if (componentName == null) {
            return null;
        }
        String uniqueID = String.valueOf(itemType);
        String key = uniqueID + componentName.toString();
        return appNotificationInfos.getOrDefault(key, null);
    }

    /**
     * 加载应用的通知信息
     * 可以通过获得数据的itemType来进行区分应用程序还是分身的应用
     */
    public final void loadAppNotificationInfo() {
        // Cleared before reading, so a failed query leaves the map empty rather than holding the
        // previous load's data.
        appNotificationInfos.clear();
        Cursor cursor = null;
        try {
            final ContentResolver contentResolver = context.getContentResolver();
            final Uri contentUri = TableManager.getWorkspaceTable().getContentUri();
            final String[] projection = new String[]{
                    "intent",
                    "itemType",
                    "notificationNum",
                    "unclickedFlag",
                    "shortcutPermission",
                    "installType",
                    "appClassfication",
                    "appIndicate"
            };

            // 通知数据是明确到了普通应用图标和分身数据图标
            final String selection = "itemType" + "=? or " + "itemType" + "=?";
            final String[] selectionArgs = {
                    String.valueOf(30),
                    String.valueOf(31)
            };

            cursor = contentResolver.query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues val = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, val);
                    CommonAttribute info = new CommonAttribute();
                    info.readFromValues(val);

                    String uniqueID = String.valueOf(info.getItemType());
                    ComponentName componentName = info.getComponent();
                    // Both type and component go into the key, so a normal app and its clone with
                    // the same component are kept as separate entries.
                    String key = uniqueID + componentName.toString();
                    appNotificationInfos.put(key, info);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "initAppNotificationInfo exception", e);
        } finally {
            Utilities2.closeQuietly(cursor);
        }
    }

    /**
     * 读取角标（未读）信息
     */
    public void readBadgeNumbers() {
        final String provider = "com.vivo.abe.provider.launcher.notification.num";
        final String PROVIDER_PKG = "pkg";
        final String PROVIDER_CLASS = "class";
        final String PROVIDER_USERID = "userId";
        final String PROVIDER_NUM = "num";
        final String PROVIDER_QUICKAPP = "isQuickApp";

        // Reads badge counts from an external content provider, asking only for rows whose
        // isQuickApp column is 0.
        final Uri uri = Uri.parse("content://" + provider);
        Cursor cursor = null;
        try {
            final ContentResolver contentResolver = LauncherApplication.getInstance().getContentResolver();
            final String selection = PROVIDER_QUICKAPP + "=? ";
            final String[] selectionArgs = {
                    String.valueOf(0)
            };
            cursor = contentResolver.query(uri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final int pkgIdx = cursor.getColumnIndex(PROVIDER_PKG);
                    final int classIdx = cursor.getColumnIndex(PROVIDER_CLASS);
                    final int userIdIdx = cursor.getColumnIndex(PROVIDER_USERID);
                    final int numIdx = cursor.getColumnIndex(PROVIDER_NUM);


                    final String pkg = cursor.getString(pkgIdx);
                    final String className = cursor.getString(classIdx);
                    final int userId = cursor.getInt(userIdIdx);
                    final int num = cursor.getInt(numIdx);

                    AppLogger.debug(TAG, " pkg " + pkg + " className " + className + " userId " + userId + " num " + num);
                    // Rows with an empty package or class are ignored. A later row for the same
                    // package replaces an earlier one.
                    if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(className)) {
                        final BadgeConfig cfg = new BadgeConfig();
                        cfg.setName(pkg);
                        cfg.setCount(num);

                        // userId 0 goes to badgeNumbers and userId 999 to cloneBadgeNumbers; rows
                        // with any other userId are dropped. Both kinds are stored with visible
                        // set to false.
                        if (userId == 0) {
                            cfg.setVisible(false);
                            badgeNumbers.put(pkg, cfg);
                        } else if (userId == 999) {
                            cfg.setVisible(false);
                            cloneBadgeNumbers.put(pkg, cfg);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failed query is only logged, so the load goes on without badge counts.
            AppLogger.errorWithThrowable(TAG, "readBadgeNumber error", e);
        } finally {
            Utilities2.closeQuietly(cursor);
        }
    }

    public final void clearBindData() {
        // Empties only the two bind lists and leaves the occupancy grid alone.
        AppLogger.debug(TAG, "clearBindDate");
        workspaceItems.clear();
        hotseatItems.clear();
    }

    public final void clearAllData() {
        // Also resets occupiedCells, so the next placement pass starts from empty grids.
        AppLogger.debug(TAG, "clear data.");
        occupiedCells.clear();
        clearBindData();
    }

    /**
     * The static forwarders below are how LoaderTask reaches the outer instance's fields and
     * methods; each acts on the manager passed to it.
     */
    public static HashMap<ComponentName, AppEntry> getSystemAppItems(LauncherLoadManager loaderManager) {
        return loaderManager.systemAppItems;
    }

    public static HashMap<ComponentName, AppEntry> getSystemAppCloneItems(LauncherLoadManager loaderManager) {
        return loaderManager.systemAppCloneItems;
    }

    public static HashMap<String, CommonAttribute> getAppNotificationInfos(LauncherLoadManager loaderManager) {
        return loaderManager.appNotificationInfos;
    }

    public static HashMap<String, BadgeConfig> getBadgeNumbers(LauncherLoadManager loaderManager) {
        return loaderManager.badgeNumbers;
    }

    public static HashMap<String, BadgeConfig> getCloneBadgeNumbers(LauncherLoadManager loaderManager) {
        return loaderManager.cloneBadgeNumbers;
    }

    public static HashMap<String, BadgeConfig> getSystemBadgeMap(LauncherLoadManager loaderManager) {
        return loaderManager.systemBadgeMap;
    }

    public static HashMap<String, BadgeConfig> getCloneBadgeMap(LauncherLoadManager loaderManager) {
        return loaderManager.cloneBadgeMap;
    }

    public static void clearAllDataFor(LauncherLoadManager loaderManager) {
        loaderManager.clearAllData();
    }

    public static void clearBindDataFor(LauncherLoadManager loaderManager) {
        loaderManager.clearBindData();
    }

    public static void loadSystemAppsFor(LauncherLoadManager loaderManager) {
        loaderManager.loadSystemApps();
    }

    public static void loadAppNotificationsFor(LauncherLoadManager loaderManager) {
        loaderManager.loadAppNotificationInfo();
    }

    public static CommonAttribute getNotificationInfo(LauncherLoadManager loaderManager,
                                                      ComponentName componentName, int itemType) {
        return loaderManager.findAppNotificationInfo(componentName, itemType);
    }

    /**
     * Returns the value it was given, not the previous state.
     */
    public static boolean setLoading(LauncherLoadManager loaderManager, boolean loading) {
        loaderManager.loading = loading;
        return loading;
    }

    public static Context getContext(LauncherLoadManager loaderManager) {
        return loaderManager.context;
    }

    public static boolean isCloneAllowed(LauncherLoadManager loaderManager) {
        return loaderManager.cloneAllowed;
    }

    public static boolean isExtraShortcutFor(LauncherLoadManager loaderManager, HashSet<String> extraShortcut, VirtualSystemShortcutInfo itemInfo) {
        return loaderManager.isExtraShortcut(extraShortcut, itemInfo);
    }

}
