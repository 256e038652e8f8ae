/*
 * Decides whether a launcher icon shows an activation flag, and clears or rewrites that flag on
 * the attributes bound to icons. A process-wide singleton holds a switch read from the span white
 * list under "appFlagSwitch". A white-list change rereads the switch and then reposts attributes
 * for every model app. Newly installed components wait in a shared static list. When the launcher
 * activity resumes, a background runnable queries usage stats since the last pause; for each
 * listed component whose package was used, it posts a UI-thread pass that clears the flag and
 * drops the component from the list.
 */
package app.launcher.flag;

import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import app.services.SystemServiceCache;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.feature.LauncherEnvironment;

import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;

import app.launcher.theme.VirtualSystemThemeUtils;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import garvirix.VirtualSystemAppIcon;

import launcher.collection.BackgroundExecutor2;
import launcher.collection.VirtualSystemLauncherModel;

import launcher.collection.ItemList;

import launcher.whitelist.WhiteListManager;
import launcher.whitelist.WhiteListMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理应用激活标识的类
 */
public class AppActivateFlagManager implements
        WhiteListManager.WhiteListListener,
        VirtualSystemLauncher.LauncherActivityListener {

    /**
     * Volatile so another thread never sees a half-built manager. It is also the monitor for add,
     * remove and clear on newInstalledApps, so those calls rely on getInstance having run first.
     */
    public static volatile AppActivateFlagManager instance = null;
    /**
     * Static and shared by every caller. It is changed under the singleton lock in add, remove and
     * clear, and by the UI-thread pass inside checkUsageRunnable.
     */
    public static ArrayList<ComponentName> newInstalledApps = new ArrayList<>(); //安装应用存放List
    /**
     * Built once by getDefaultIcon and returned unchanged on later calls.
     */
    public Drawable defaultIcon = null;
    public static final Uri configListUri = Uri.parse("content://com.vivo.abe.configlist.provider/sourceinfo");

    //应用激活标识SPAN开关

    public final String switchKey = "switch";

    /**
     * Maps package name to activate flag. loadActivateFlags fills it and takeActivateFlagCache
     * drains it; a later put for the same package replaces the earlier flag.
     */
    public ConcurrentHashMap<String, Integer> activateFlagCache = new ConcurrentHashMap<>();

    //开关状态
    public boolean flagSwitchOpen;
    /**
     * Millisecond time of the last activity pause and the lower bound of the usage query. -1 means
     * no pause has been recorded, and checkUsageRunnable then uses one day before now.
     */
    public long stopTime = -1;
    /**
     * Fetched once here; checkUsageRunnable reads it through the static getUsageStatsManager.
     */
    public UsageStatsManager usageStatsManager = null;

    /**
     * The switch starts closed until updateFlagSwitch runs. The listener for "appFlagSwitch" is
     * added only when a span helper exists, so without one onWhiteListChanged is not triggered
     * from this registration.
     */
    public AppActivateFlagManager() {
        flagSwitchOpen = false;
        usageStatsManager = SystemServiceCache.getUsageStatsManager();

        if (LauncherEnvironment.getInstance().getSpanHelper() != null) {
            LauncherEnvironment.getInstance().getSpanHelper().addListener(
                    "appFlagSwitch", this);
        }
    }

    /**
     * Returns the singleton, or null, without creating it; the UI-thread pass uses it as the lock.
     */
    public static AppActivateFlagManager peekInstance() {
        return instance;
    }

    public static AppActivateFlagManager getInstance() {
        if (instance == null) {
            synchronized (AppActivateFlagManager.class) {
                // This second check, made inside the lock, stops two threads that both saw null
                // from each building a manager.
                if (instance == null) {
                    instance = new AppActivateFlagManager();
                }
            }
        }
        return instance;
    }

    /**
     * 更新span 开关
     */
    public void updateFlagSwitch() {
        // Stays false unless the white list exists and its switch value is exactly the string
        // "true" (case-sensitive).
        boolean flagSwitch = false;
        WhiteListMap whiteListMap = LauncherEnvironment.getInstance().getSpanHelper().findWhiteList("appFlagSwitch");
        if (whiteListMap != null) {
            String switchValue = whiteListMap.getValue(switchKey);
            if ("true".equals(switchValue)) {
                flagSwitch = true;
            }
        }
        AppLogger.debug("Launcher.AppActivateFlagManager", "app flag switch open : " + flagSwitch);
        flagSwitchOpen = flagSwitch;
    }

    /**
     * 本方法为判断应用标识开关状态
     *
     * @return 开关状态
     */
    public boolean isFlagSwitchOpen() {
        return flagSwitchOpen;
    }

    public void removeNewInstalledApp(ComponentName cn) {
        AppLogger.debug("Launcher.AppActivateFlagManager", "remove new Installed app: " + cn);
        // Uses the same monitor as addNewInstalledApp and clearNewInstalledApps.
        synchronized (instance) {
            newInstalledApps.remove(cn);
        }
    }

    /**
     * 是否显示应用标识，公共方法
     *
     * @param installType  安装类型
     * @param type         应用类型
     * @param activateFlag 应用标识
     * @return 是否显示应用标识
     */
    public boolean isAppFlagVisible(int installType, int type, int activateFlag) {
        // Same decision as shouldShowAppFlag, but on raw values and without the drawer-selection
        // and container checks. Example: installType 3 with flag 1 gives true; installType 1 gives
        // true only when the switch is open and the flag is 2.
        boolean flagSwitch = isFlagSwitchOpen();
        boolean flagVisible = false;
        //系统应用、系统组件不显示标识
        if ((installType != 0x00000001 && activateFlag == 1)) {
            flagVisible = true;
        } else if (installType == 0x00000001 && flagSwitch) {
            //span开关打开，系统预装仅在应用标识为2时显示标识
            if (activateFlag == 2) {
                flagVisible = true;
            } else {
                flagVisible = false;
            }
        } else if (installType == 0x00000001 && !flagSwitch) {
            flagVisible = false;
        }
        // Checked after the branches, so type 31, or any theme variant other than 0, forces false
        // whatever the branches chose.
        if (type == 31) {
            flagVisible = false;
        }
        // 非默认主题下不显示标识
        if (VirtualSystemThemeUtils.getThemeVariant() != 0) {
            flagVisible = false;
        }

        return flagVisible;
    }

    /**
     * 是否显示应用标识
     *
     * @param info 应用信息
     * @return 是否显示应用标识
     */
    public boolean shouldShowAppFlag(ItemInfo info) {
        // A null item, or an unselected VirtualAppInfo while the home drawer is showing, never
        // shows a flag.
        if (info == null) {
            return false;
        }
        // 应用抽屉页面，应用未选中，不显示
        if (LauncherEnvironment.getInstance().isHomeDrawer() && info instanceof VirtualAppInfo && !((VirtualAppInfo) info).isSelected()) {
            return false;
        }
        boolean flagSwitch = isFlagSwitchOpen();
        boolean flagVisible = false;

        // The value logged as the install type is getLaunchCount(), and the activate flag is
        // getStatusCode(); the branches below test this same pair.
        AppLogger.debug("Launcher.AppActivateFlagManager", "shouldShowAppFlag flagSwitch = " + flagSwitch + ", info.getInstallType(): "
                + info.getLaunchCount() + ", info.getActivateFlag():" + info.getStatusCode());

        //系统应用、系统组件不显示标识
        if ((info.getLaunchCount() != 0x00000001
                && info.getStatusCode() == 1)) {
            flagVisible = true;
        } else if (info.getLaunchCount() == 0x00000001 && flagSwitch) {
            //span开关打开，系统预装仅在应用标识为2时显示标识
            if (info.getStatusCode() == 2) {
                flagVisible = true;
            } else {
                flagVisible = false;
            }
        } else if (info.getLaunchCount() == 0x00000001 && !flagSwitch) {
            flagVisible = false;
        }
        if (info.getType() == 31) {
            flagVisible = false;
        }

        // An item in container -101 never shows the flag, even when an earlier branch allowed it.
        if (info.getContainer() == -101L) {
            flagVisible = false;
        }

        // 非默认主题下不显示标识
        if (VirtualSystemThemeUtils.getThemeVariant() != 0) {
            flagVisible = false;
        }
        return flagVisible;
    }

    /**
     * Clears the flag on the bound icon and, in the drawer, on the selected entry. Both steps
     * touch views, so off the main thread the work is posted to the launcher's UI thread. If no
     * launcher instance exists, the update is dropped.
     */
    public void updateAppActivateFlag(ItemInfo info) {
        if (info == null) {
            return;
        }

        AppLogger.debug("Launcher.AppActivateFlagManager", "update app activate flag info : " + info.getTitle());

        ComponentName componentName = info.getComponentName();
        // Items with no component name are skipped entirely.
        if (componentName == null) {
            return;
        }
        if (Utilities2.isMainThread()) {
            updateItemIconAttribute(info);
            updateDrawerAppActivateFlag(info);
        } else {
            if (VirtualSystemLauncher.getInstance() != null) {
                VirtualSystemLauncher.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through the static refreshItemIcon, which only forwards to
                        // updateItemIconAttribute.
                        AppActivateFlagManager.refreshItemIcon(AppActivateFlagManager.this, info);
                        AppActivateFlagManager.this.updateDrawerAppActivateFlag(info);
                    }
                });
            }
        }
    }


    /**
     * Static entry point that lets the anonymous runnable call updateItemIconAttribute on a given
     * manager.
     */
    public static void refreshItemIcon(AppActivateFlagManager manager, ItemInfo info) {
        manager.updateItemIconAttribute(info);
    }


    /**
     * Acts only when the home drawer is showing and the item is a selected VirtualAppInfo. If its
     * icon matches the item and its attributes, the icon binding is updated directly. Otherwise an
     * attribute clone is passed through updateAllAppAttribute.
     */
    public void updateDrawerAppActivateFlag(ItemInfo info) {
        // 当前所在页面是否为应用抽屉页面
        if (LauncherEnvironment.getInstance().isHomeDrawer() && info instanceof VirtualAppInfo) {
            VirtualAppInfo vinfo = (VirtualAppInfo) info;
            if (vinfo.isSelected()) {
                VirtualSystemAppIcon appIcon = (VirtualSystemAppIcon) vinfo.getLauncherIcon();
                if (appIcon != null && appIcon.matchesPresenterInfo(vinfo, vinfo.getAttributes())) {
                    updateItemIconAttribute(vinfo);
                } else {
                    int appActivateFlag = info.getStatusCode();
                    // 获取应用激活标识
                    AppLogger.debug("Launcher.AppActivateFlagManager", "updateDrawerAppActivateFlag appActivateFlag = " + appActivateFlag);
                    // Edits go to the clone, which updateAllAppAttribute then receives.
                    ItemAttribute attribute = info.getAttributes().clone();
                    // A flag that is already 0 is passed on unchanged.
                    if (appActivateFlag != 0) {
                        // 清除应用激活标识
                        attribute.setActivateFlag(0);
                    }
                    vinfo.updateAllAppAttribute(LauncherApplication.getInstance(), attribute);
                }
            }
        }
    }

    /**
     * 增加监听Launcher activity生命周期事件
     */
    public void registerActivityListener() {
        // Removing before posting leaves at most one queued checkUsageRunnable when several
        // resumes arrive close together.
        AppLogger.debug("Launcher.AppActivateFlagManager", "update icon activity not from launcher.");
        BackgroundExecutor2.getInstance().removeCallbacks(checkUsageRunnable);
        BackgroundExecutor2.getInstance().post(checkUsageRunnable);
    }

    /**
     * Rebinds only when the flag is non-zero: the icon's updateInfoBinding receives a clone with
     * the flag set to 0. Nothing happens when the item has no icon.
     */
    public final void updateItemIconAttribute(ItemInfo info) {
        int appActivateFlag = info.getStatusCode();
        // 获取应用激活标识
        AppLogger.debug("Launcher.AppActivateFlagManager", "updateItemIconAttribute appActivateFlag = " + appActivateFlag);
        if (appActivateFlag != 0) {
            ItemAttribute attribute = info.getAttributes().clone();
            attribute.setActivateFlag(0);
            // 清除应用激活标识
            if (info.getLauncherIcon() != null) {
                info.getLauncherIcon().updateInfoBinding(info, attribute);
            }
        }
    }

    @Override
    public void onWhiteListChanged(WhiteListMap whiteListMap) {
        AppLogger.debug("Launcher.AppActivateFlagManager", "need changed app activate flag.");
        // The switch must be reread first, because updateAllAppActivate reads isFlagSwitchOpen
        // only once for the whole pass.
        updateFlagSwitch();
        updateAllAppActivate();
    }

    /**
     * 更新所有应用的激活标识
     */
    public final void updateAllAppActivate() {
        AppLogger.debug("Launcher.AppActivateFlagManager", "update app activate.");
        // Nothing is updated unless a launcher with a handler exists.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getHandler() != null) {
            VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
            // The size is read once; the loop still fetches each item by index from getAllItems().
            final int size = model.getAllItems().size();
            // 更新全部数据
            boolean flagSwitch = isFlagSwitchOpen();
            for (int i = 0; i < size; i++) {
                final ItemInfo itemInfo = model.getAllItems().get(i);
                if (itemInfo instanceof VirtualAppInfo) {
                    final VirtualAppInfo appInfo = (VirtualAppInfo) itemInfo;
                    int installType = appInfo.getLaunchCount();
                    int appActivateFlag = appInfo.getStatusCode();
                    // 应用激活标识数据库flag与原有数据库flag不一致，重新刷新UI
                    if (installType == 1
                            && appActivateFlag != 0) {
                        // Each item gets its own clone, which the posted runnable captures and
                        // applies later.
                        final ItemAttribute attribute = appInfo.getAttributes().clone();
                        // span开关打开，将预装应用的appActivateFlag由1变成2
                        if (flagSwitch) {
                            // When the switch is open, the container decides the direction.
                            // Example: container 5 with flag 1 is rebound with 2, and container -3
                            // with flag 2 is rebound with 1; other combinations keep their flag.
                            long workspaceId = appInfo.getContainer();
                            // 桌面上的预装应用
                            if (workspaceId >= 0) {
                                if (appActivateFlag == 1) {
                                    attribute.setActivateFlag(2);
                                }
                            } else if (workspaceId < 0) {// 文件夹内预装应用，显示标签，所以将appActivateFlag由2变成1
                                if (appActivateFlag == 2) {
                                    attribute.setActivateFlag(1);
                                }
                            }
                        }
                        // The binding runs on the launcher handler's thread rather than inside
                        // this loop.
                        VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (appInfo.getLauncherIcon() != null) {
                                    appInfo.getLauncherIcon().updateInfoBinding(appInfo, attribute);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    //=================================================================================
    // VirtualSystemLauncher.LauncherActivityListener
    //=================================================================================

    @Override
    public void onActivityAttachedToWindow() {
    }

    @Override
    public void onActivityDestroy() {
        // Destroying the activity drops every pending new-install entry, so later resumes find
        // nothing to check.
        clearNewInstalledApps();
    }

    @Override
    public void onActivityDetachedFromWindow() {

    }

    @Override
    public void onActivityPaused() {
        // Records when the user left the launcher; the next usage check only counts use after this
        // time.
        stopTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed() {
        AppLogger.debug("Launcher.AppActivateFlagManager", "Launcher is loading : " + LauncherEnvironment.getInstance().isLoading());
        // The usage check is skipped while the launcher is still loading or when no launcher
        // instance exists.
        if (VirtualSystemLauncher.getInstance() != null && !LauncherEnvironment.getInstance().isLoading()) {
            registerActivityListener();
        }
    }

    @Override
    public void onActivityStarted() {

    }

    @Override
    public void onActivityStopped() {

    }

    /**
     * Runs on BackgroundExecutor2. Each new app whose package was used after stopTime, and not before its
     * install, gets a UI-thread pass that clears its flag and removes it from the list.
     */
    public Runnable checkUsageRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the shared static list directly; the empty check returns before any query in
            // the common case.
            ArrayList<ComponentName> newInstalledApps = getNewInstalledApps();
            if (newInstalledApps.isEmpty()) {
                AppLogger.debug("Launcher.AppActivateFlagManager", "mNewInstalledApps is empty");
                return;
            }

            if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null) {
                return;
            }

            // With no recorded pause, the window starts one day ago. That value is stored, so
            // later runs reuse it until the next pause overwrites it.
            if (getStopTime(AppActivateFlagManager.this) == -1) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                setStopTime(AppActivateFlagManager.this, calendar.getTimeInMillis());
            }
            long stopTime = getStopTime(AppActivateFlagManager.this);
            AppLogger.debug("Launcher.AppActivateFlagManager", "stopTime: " + stopTime);
            //使用应用后单独计时
            ArrayList<ComponentName> apps = new ArrayList<>();
            // A snapshot, so this loop is not affected when the posted passes remove entries from
            // the shared list.
            apps.addAll(getNewInstalledApps());
            AppLogger.debug("Launcher.AppActivateFlagManager", "apps SIZE = " + apps.size());
            long now = System.currentTimeMillis();
            // INTERVAL_BEST lets the system choose bucket sizes for the stopTime-to-now range; a
            // null or empty result ends the run.
            List<UsageStats> usageStats = getUsageStatsManager(AppActivateFlagManager.this).queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST, stopTime, now);
            if (usageStats == null || usageStats.isEmpty()) {
                return;
            }
            AppLogger.debug("Launcher.AppActivateFlagManager", "query size:  " + usageStats.size());
            for (UsageStats stats : usageStats) {
                // Only packages last used strictly after the pause count.
                if (stats.getLastTimeUsed() <= stopTime) {
                    continue;
                }
                try {
                    PackageInfo info = VirtualSystemLauncher.getInstance().getPackageManager().getPackageInfo(stats.getPackageName(), 0);
                    // Skips a package whose last recorded use is earlier than its first install,
                    // so use from before the current install does not clear the flag.
                    if (info.firstInstallTime > stats.getLastTimeUsed()) {
                        continue;
                    }
                    // Walks the snapshot backwards and matches on package name, so each listed
                    // component of a used package gets its own posted pass.
                    for (int i = apps.size() - 1; i >= 0; --i) {
                        final ComponentName component = apps.get(i);
                        if (component != null
                                && component.getPackageName().equals(stats.getPackageName())) {
                            VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // On the handler thread, the pass scans the whole model for
                                    // items whose component equals the listed one and that
                                    // currently show a flag. Each match has its flag cleared, and
                                    // the component is removed from the shared list under the
                                    // singleton lock.
                                    VirtualSystemLauncherModel dataModel = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
                                    int size = dataModel.getAllItems().size();
                                    for (int i = 0; i < size; ++i) {
                                        // 遍历数据模型中所有数据
                                        ItemInfo itemInfo = dataModel.getAllItems().get(i);
                                        if (itemInfo instanceof VirtualAppInfo) {
                                            VirtualAppInfo appInfo = (VirtualAppInfo) itemInfo;
                                            // 找到对应包名的应用
                                            if (component.equals(appInfo.getComponentName()) && shouldShowAppFlag(appInfo)) {
                                                updateAppActivateFlag(appInfo);
                                                // 移除新安装应用的储存列表
                                                synchronized (AppActivateFlagManager.peekInstance()) {
                                                    getNewInstalledApps().remove(component);
                                                }
                                            }
                                        }
                                    }
                                    LauncherEnvironment.getInstance().isHomeDrawer();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A package-manager failure, such as a package that is no longer installed, is
                    // logged, and the loop continues with the next stats entry.
                    AppLogger.debugWithThrowable("Launcher.AppActivateFlagManager", "exception : ", e);
                }
            }
        }
    };

    //=================================================================================
    // end
    //=================================================================================

    public static ArrayList getNewInstalledApps() {
        // Returns the live shared list, not a copy, so callers that change it need the singleton
        // lock.
        return newInstalledApps;
    }

    public static long getStopTime(AppActivateFlagManager manager) {
        return manager.stopTime;
    }

    /**
     * Returns the value it has just stored.
     */
    public static long setStopTime(AppActivateFlagManager manager, long stopTime) {
        manager.stopTime = stopTime;
        return stopTime;
    }

    public static UsageStatsManager getUsageStatsManager(AppActivateFlagManager manager) {
        return manager.usageStatsManager;
    }

    /**
     * 添加新安装的应用程序到列表里
     */
    public void addNewInstalledApp(ComponentName cn) {
        AppLogger.debug("Launcher.AppActivateFlagManager", "add new Installed app: " + cn);
        // The contains check runs inside the lock, so each component is stored at most once.
        synchronized (instance) {
            if (!newInstalledApps.contains(cn)) {
                newInstalledApps.add(cn);
            }
        }
    }

    /**
     * Caches the activate flag of each main app by package name.
     */
    public void loadActivateFlags(Context context) {
        // A null context leaves the cache untouched.
        if (context == null) {
            return;
        }
        VirtualSystemLauncherModel dataModel = VirtualSystemLauncherModel.getInstance(context);

        ItemList<VirtualAppInfo> apps = dataModel.getMainApps();
        final int size = apps.size();
        for (int i = 0; i < size; i++) {
            VirtualAppInfo appInfo = apps.get(i);
            // Null entries are skipped; two apps with the same package name leave the later one's
            // flag.
            if (appInfo != null) {
                activateFlagCache.put(appInfo.getPackageName(), appInfo.getAttributes().getActivateFlag());
            }
        }
    }

    public void clearNewInstalledApps() {
        AppLogger.debug("Launcher.AppActivateFlagManager", "clearNewInstalledApps");
        synchronized (instance) {
            newInstalledApps.clear();
        }
    }

    public Drawable getDefaultIcon() {

        // Built on first use: a bitmap sized from app_activate_flag_manager_icon_width on both
        // sides, filled with a rounded rectangle in the flag colour and wrapped in
        // TargetDensityDrawable.
        if (defaultIcon == null) {
            Resources resources = LauncherApplication.getInstance().getResources();
            int iconWidth = resources.getDimensionPixelSize(R.dimen.app_activate_flag_manager_icon_width);
            int iconHeight = resources.getDimensionPixelSize(R.dimen.app_activate_flag_manager_icon_width);
            Bitmap defaultIconBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
            int color = resources.getColor(R.color.app_activate_flag_manager_color, null);
            //canvas是画布，将图片作为位图放在画布上进行绘制
            Canvas canvas = new Canvas();
            //画笔：设置颜色和其他属性
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            //将位图绑定给画布，画布上画的图像，都会保存到该位图里
            canvas.setBitmap(defaultIconBitmap);
            // Corner radii are 180 px in both directions, drawn from the bitmap's top-left corner.
            canvas.drawRoundRect(0, 0, iconWidth, iconHeight, 180, 180, paint);
            defaultIcon = new TargetDensityDrawable(resources, defaultIconBitmap);
        }

        return defaultIcon;
    }

    public Map<String, Integer> takeActivateFlagCache() {
        // Returns an immutable empty map when nothing is cached. Otherwise it returns a copy and
        // empties the cache, so each entry is handed out once.
        if (activateFlagCache.isEmpty()) {
            return Collections.emptyMap();
        }
        HashMap<String, Integer> cacheCopy = new HashMap<>();
        cacheCopy.putAll(activateFlagCache);
        activateFlagCache.clear();
        return cacheCopy;
    }

}
