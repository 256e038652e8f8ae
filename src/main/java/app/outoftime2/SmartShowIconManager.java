/*
 * Shows or hides launcher icons for particular apps, keeping each component's visibility in
 * Settings.Secure under a key built by toSettingKey (-1 or missing means unset, 0 means hidden, 1
 * means shown). A single shared instance is registered as a receiver for two protected broadcasts.
 * onReceive sends the "show icon" action either to showIconOnDesktop (package only) or to
 * showActivityIconToWorkspace (package plus activity), and the wallet action to showWalletIcon.
 * Each of these runs on the HeavyWorkExecutor thread, lists the package's launcher activities,
 * builds an IconUpdateRequest and passes it to VirtualSystemChangedManager. The launcher calls
 * shouldHideIcon on its own to filter icons.
 */
package app.outoftime2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.List;
import java.util.Locale;

import app.services.SystemServiceCache;

import app.log2.AppLogger;

import app.thread.HeavyWorkExecutor;

import app.launcher.LauncherAppsCompat;

import app.dorvador.UserHandleCompat;

import app.feature.LauncherEnvironment;

import app.changed.VirtualSystemChangedManager;

import app.request.IconUpdateRequest;

public class SmartShowIconManager extends BroadcastReceiver {
    public static final ComponentName APPSTORE_NEW_APP_ACTIVITY =
        new ComponentName("com.vivo.appstore", "com.vivo.appstore.desktopfolder" + ".DesktopFolderNewAppActivity");

    public static final ComponentName APPSTORE_NEW_GAME_ACTIVITY =
        new ComponentName("com.vivo.appstore", "com.vivo.appstore.desktopfolder" + ".DesktopFolderNewGameActivity");

    /**
     * Shared receiver. registerIconReceiver and unregisterIconReceiver act on this field rather
     * than on this, so getInstance must be called before registering; unregistering sets it back
     * to null.
     */
    public static volatile SmartShowIconManager instance;

    public boolean isVivoHome(ComponentName packageName) {
        return packageName != null && "com.vivo.vhome".equals(packageName.getPackageName());
    }

    /**
     * Returns true only when the package's setting is exactly 0. An unset (-1) or 1 value leaves
     * the icon visible. Any null or empty component also returns false. For the health package,
     * needHideIcon is checked first and can hide the icon even when no setting exists yet. Every
     * other package is considered only if its first launcher activity has the smart-icon metadata
     * or isVivoHome matches it.
     */
    public boolean shouldHideIcon(Context context, LauncherActivityInfo activityInfo) {

        if (context == null || activityInfo == null || activityInfo.getComponentName() == null
            || TextUtils.isEmpty(activityInfo.getComponentName().getPackageName())) {
            return false;
        }
        if ("com.vivo.health".equals(activityInfo.getComponentName().getPackageName())) {
            boolean needHideIcon = needHideIcon(context, activityInfo);
            if (needHideIcon) {
                return true;
            }
        }

        // Before the setting is read, the package must have the metadata flag or be the home
        // package. Otherwise a stray setting value could hide an unrelated app.
        if (!isSmartIconApp(activityInfo) && !isVivoHome(activityInfo.getComponentName()))
            return false;
        String key = toSettingKey(activityInfo.getComponentName().getPackageName());
        int state = Settings.Secure.getInt(context.getContentResolver(), key, -1);
        AppLogger.debug("Launcher.SmartShowIconManager", key + " : " + state);

        return state == 0;
    }

    /**
     * Decides from the app's own metadata only while the setting is still unset. Once 0 or 1 is
     * stored it returns false, leaving the choice to shouldHideIcon. For example, with no setting
     * and is_show_icon = 1 it returns false and later stores 1. With the key absent, getInt yields
     * 0, so it returns true and later stores 0.
     */
    public static boolean needHideIcon(Context context, LauncherActivityInfo launcherActivityInfo) {
        if (launcherActivityInfo == null || launcherActivityInfo.getComponentName() == null
            || launcherActivityInfo.getComponentName().getPackageName() == null) {
            return false;
        }
        String packageName = launcherActivityInfo.getComponentName().getPackageName();

        int userInderState;
        String key = toSettingKey(packageName);
        userInderState = Settings.Secure.getInt(context.getContentResolver(), key, -1);
        // A stored value of either 0 or 1 means the value was already recorded, so the metadata is
        // not read again.
        if (userInderState == 0) {
            return false;
        }
        if (userInderState == 1) {
            return false;
        }

        // 设置中尚无记录时，读取应用元数据 is_show_icon 并写回设置
        int isShowIcon;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A missing metaData bundle throws NullPointerException here, and so does an
            // uninstalled package (NameNotFoundException). Both reach the catch below and return
            // false.
            isShowIcon = applicationInfo.metaData.getInt("is_show_icon");
            AppLogger.debug("Launcher.SmartShowIconManager", "needHideIcon isShowIcon : " + isShowIcon
                + " ,packageName : " + packageName);
            // The write-back is posted to the worker thread, so this call returns before the
            // setting is stored. A second call made in between may read the metadata again.
            HeavyWorkExecutor.post2(new Runnable() {
                @Override public void run() {
                    SmartShowIconManager.getInstance();
                    SmartShowIconManager.writeIconState(context, key, isShowIcon);
                }
            });
        } catch (Exception nameNotFoundException) {
            if (AppLogger.vlogEnabled) {
                AppLogger.info("Launcher.SmartShowIconManager", "get app info from " + "package, catch " + "NameNotFoundException");
            }
            return false;
        }
        return isShowIcon != 1;

    }

    /**
     * Enables the component without killing its app, then records 1 under a key built from the
     * class name, not the package name. Returns false on any null argument or if either step
     * throws.
     */
    public static boolean enableActivityComponent(Context context, PackageManager packageManager,
        ComponentName cn) {
        if (context == null || packageManager == null || cn == null) {
            return false;
        }
        try {
            AppLogger.debug("Launcher.SmartShowIconManager", "enableActivityComponent cn:" + cn);
            packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            String className = cn.getClassName();
            String key = toSettingKey(className);
            writeIconState(context, key, 1);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.SmartShowIconManager", "enableActivityComponent failed.", e);
            return false;
        }
        return true;
    }

    /**
     * Double-checked locking. The volatile field keeps a second thread from seeing a partly built
     * instance.
     */
    public static SmartShowIconManager getInstance() {
        if (instance == null)
            synchronized (SmartShowIconManager.class) {
                if (instance == null)
                    instance = new SmartShowIconManager();
            }
        return instance;
    }

    /**
     * Supported only in overseas builds, and only when both flags hold. The app store package must
     * be installed with its smart-icon metadata set to true. The indoor package must also allow
     * it: if that package is not installed it counts as supporting, but if it is installed without
     * the flag it blocks. For example, store flag true with the indoor package absent gives true.
     */
    public static boolean isSmartIconSupported(Context context) {
        if (!LauncherEnvironment.getInstance().isOverseas())
            return false;
        if (context == null)
            return false;
        boolean support = false;
        boolean indoorSupport = false;
        try {
            ApplicationInfo ai = SystemServiceCache.getPackageManager2()
                .getApplicationInfo("com.vivo.appstore", PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null)
                support = ai.metaData.getBoolean("vivo.launcher.suport.smarticon");
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.debugWithThrowable("Launcher.SmartShowIconManager", "support", e);
        }
        AppLogger.debug("Launcher.SmartShowIconManager", "support: " + support);
        try {
            ApplicationInfo ai = SystemServiceCache.getPackageManager2()
                .getApplicationInfo("com.bbk.scene.indoor", PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null)
                indoorSupport = ai.metaData.getBoolean("vivo.launcher.suport.smarticon.appstore");

        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.debugWithThrowable("Launcher.SmartShowIconManager", "support", e);
            // An absent indoor package places no restriction, unlike the absent store package,
            // which leaves support false.
            indoorSupport = true;
        }
        AppLogger.debug("Launcher.SmartShowIconManager", "indoorSupport: " + indoorSupport);

        return support && indoorSupport;
    }

    /**
     * 检测组件是否未被禁用
     */
    public static boolean isComponentEnabled(PackageManager packageManager, ComponentName cn) {
        if (packageManager == null || cn == null)
            return false;
        boolean enable;
        int appState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        try {
            appState = packageManager.getComponentEnabledSetting(cn);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.SmartShowIconManager", "error", e);
        }
        AppLogger.debug("Launcher.SmartShowIconManager", "cn: " + cn + "appState: " + appState);
        enable = (appState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        return enable;
    }

    /**
     * Checks the first MAIN/LAUNCHER activity of the package for the smart-icon flag. Any other
     * launcher activities are ignored. The info's component must be non-null, which shouldHideIcon
     * checks before calling.
     */
    public static boolean isSmartIconApp(LauncherActivityInfo info) {
        if (info == null)
            return false;
        PackageManager pm = SystemServiceCache.getPackageManager2();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(info.getComponentName().getPackageName());
        // Passing both direct-boot flags matches activities whether or not the user's storage is
        // unlocked.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent,
            PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE | PackageManager.GET_META_DATA);
        if (apps != null && !apps.isEmpty())
            return hasSmartIconMeta(apps.get(0));

        return false;
    }

    public static boolean hasSmartIconMeta(ResolveInfo resolveInfo) {
        // Bundle.getBoolean returns false when the key is absent, so only an explicit true counts.
        return resolveInfo != null && resolveInfo.activityInfo.metaData != null && resolveInfo.activityInfo.metaData.getBoolean("vivo.launcher.suport.smarticon");
    }

    public static boolean isSmartIconSet(Context context, String com) {
        // True once any value, 0 or 1, has been stored for the component's key.
        return context != null && !TextUtils.isEmpty(com) && readSmartIconState(context, toSettingKey(com)) != -1;
    }

    /**
     * Returns -1 when the key is missing or the read throws, which callers treat as unset.
     */
    public static int readSmartIconState(Context context, String settingKey) {
        int state = -1;
        try {
            state = Settings.Secure.getInt(context.getContentResolver(), settingKey, -1);
            AppLogger.warn("Launcher.SmartShowIconManager", "key: " + settingKey + ", value: " + state);
        } catch (Exception e) {
            AppLogger.warn("Launcher.SmartShowIconManager", "get appstore icon value exception.");
        }
        return state;
    }

    /**
     * Unlike readSmartIconState, this defaults to 0, so a missing key and an explicit 0 cannot be
     * told apart. showWalletIcon relies on that.
     */
    public static int readWalletIconState(Context context, String settingKey) {
        int state = 0;
        try {
            state = Settings.Secure.getInt(context.getContentResolver(), settingKey, 0);
        } catch (Exception e) {
            AppLogger.warn("Launcher.SmartShowIconManager", "get wallet icon value exception.");
        }
        return state;
    }

    public static void writeIconState(Context context, String settingKey, int state) {
        Settings.Secure.putInt(context.getContentResolver(), settingKey, state);
    }

    /**
     * Builds the Settings key. For example, "com.example.App" becomes "com_example_app_show".
     * Locale.ENGLISH keeps lowercasing the same on every device locale (for example, Turkish
     * dotted and dotless i). An empty or null name gives "".
     */
    public static String toSettingKey(String component) {
        if (TextUtils.isEmpty(component))
            return "";
        return component.toLowerCase(Locale.ENGLISH).replaceAll("\\.", "_") + "_show";
    }

    /**
     * Without an activityName extra the whole package is handled; with one, only that activity.
     * Exceptions from the show path are logged and dropped, so a bad broadcast never reaches the
     * caller.
     */
    @Override public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("launcher.action.SMART_SHOW_ICON_SHOW".equals(action)) {
            try {
                String packageName = intent.getStringExtra("packageName");
                String className = intent.getStringExtra("activityName");

                AppLogger.debug("Launcher.SmartShowIconManager", "onReceive packageName : " + packageName + ", className :" + className);

                if (TextUtils.isEmpty(className)) {
                    showIconOnDesktop(context, packageName);
                } else {
                    showActivityIconToWorkspace(context, packageName, className);
                }
            } catch (Exception e) {
                AppLogger.warn("Launcher.SmartShowIconManager", "Show icon exception.");
            }
        } else if ("launcher.action.WALLET_ICON_SHOW".equals(action)) {
            AppLogger.debug("Launcher.SmartShowIconManager", "will add wallet icon to desktop.");
            showWalletIcon(context, "wallet_icon_show_default", "com.vivo.wallet");
        }

    }

    /**
     * Senders must hold the CHANGE_ICONS permission. Priority 1000 places this receiver early for
     * ordered broadcasts. Any exception, including a null instance, is ignored, and the receiver
     * then stays unregistered.
     */
    public void registerIconReceiver(Context context) {
        try {
            IntentFilter iconfilter = new IntentFilter();
            iconfilter.addAction("launcher.action.SMART_SHOW_ICON_SHOW");
            iconfilter.addAction("launcher.action.WALLET_ICON_SHOW");
            iconfilter.setPriority(1000);
            context.registerReceiver(instance, iconfilter, "com.vivo.privacylauncher.permission.CHANGE_ICONS", null, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {

        }

    }

    /**
     * Sends request type 3 with every launcher activity of the package for the current user.
     * Nothing happens when no launcher instance exists.
     */
    public final void addNewAppIconToWorkspace(Context context, String packageName) {
        if (VirtualSystemLauncher.getLauncherInstance() == null) {
            return;
        }
        List<LauncherActivityInfo> activityList = LauncherAppsCompat.getInstance(context).getActivityList(packageName, UserHandleCompat.myUserHandle());
        IconUpdateRequest iconUpdateRequest = new IconUpdateRequest(3);
        iconUpdateRequest.setPackageName(packageName);
        iconUpdateRequest.setUser(UserHandleCompat.myUserHandle());

        for (LauncherActivityInfo info : activityList) {
            iconUpdateRequest.addActivityInfo(info);
        }
        VirtualSystemChangedManager.getInstance(context).handleChangedRequest(iconUpdateRequest);
    }

    public final void showIconInWorkspace(Context context, String packageName) {
        if (VirtualSystemLauncher.getLauncherInstance() == null) {
            return;
        }
        List<LauncherActivityInfo> activityList = LauncherAppsCompat.getInstance(context).getActivityList(packageName, UserHandleCompat.myUserHandle());

        // Defaults to request type 1. The app store package instead gets OP_APPCHANGED_UPDATE,
        // which refreshes its existing entries.
        IconUpdateRequest iconUpdateRequest = new IconUpdateRequest(1);
        if ("com.vivo.appstore".equals(packageName)) {
            AppLogger.debug("Launcher.SmartShowIconManager", "showIconToWorkspace: OP_APPCHANGED_UPDATE");
            iconUpdateRequest = new IconUpdateRequest(IconUpdateRequest.OP_APPCHANGED_UPDATE);
        }
        iconUpdateRequest.setPackageName(packageName);
        iconUpdateRequest.setUser(UserHandleCompat.myUserHandle());

        for (LauncherActivityInfo info : activityList) {
            iconUpdateRequest.addActivityInfo(info);
        }
        VirtualSystemChangedManager.getInstance(context).handleChangedRequest(iconUpdateRequest);
    }

    public void unregisterIconReceiver(Context context) {
        try {
            if (instance != null) {
                context.unregisterReceiver(instance);
                instance = null;
            }
        } catch (Exception e) {
            AppLogger.warnWithThrowable("Launcher.SmartShowIconManager", "unRegistReceiver e : ", e);
        }
    }

    /**
     * Always sends OP_APPCHANGED_UPDATE, so the launcher refreshes the package's icons from its
     * current activity list. showActivityIconToWorkspace uses this after an activity has been
     * disabled.
     */
    public final void updateIconInWorkspace(Context context, String packageName) {
        if (VirtualSystemLauncher.getLauncherInstance() == null) {
            return;
        }
        List<LauncherActivityInfo> activityList = LauncherAppsCompat.getInstance(context).getActivityList(packageName, UserHandleCompat.myUserHandle());
        IconUpdateRequest iconUpdateRequest = new IconUpdateRequest(IconUpdateRequest.OP_APPCHANGED_UPDATE);
        iconUpdateRequest.setPackageName(packageName);
        iconUpdateRequest.setUser(UserHandleCompat.myUserHandle());

        for (LauncherActivityInfo info : activityList) {
            iconUpdateRequest.addActivityInfo(info);
        }
        AppLogger.debug("Launcher.SmartShowIconManager", "updateIcon: OP_APPCHANGED_UPDATE");
        VirtualSystemChangedManager.getInstance(context).handleChangedRequest(iconUpdateRequest);
    }

    /**
     * Runs on the worker handler because listing activities and reading settings may block. Only a
     * package with exactly one launcher activity is acted on; packages with several activities are
     * left unchanged.
     */
    public final void showIconOnDesktop(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        Handler handler = HeavyWorkExecutor.getHandler();
        handler.post(new Runnable() {
            @Override public void run() {
                List<LauncherActivityInfo> appList =
                    LauncherAppsCompat.getInstance(context).getActivityList(packageName, UserHandleCompat.myUserHandle());
                if (appList == null || appList.isEmpty()) {
                    return;
                }
                if (appList.size() == 1) {
                    // When shouldHideIcon is true, the package is sent as a type 3 request through
                    // addNewAppIconToWorkspace. Otherwise it goes through showIconInWorkspace.
                    // This method writes no setting.
                    boolean show = shouldHideIcon(context, appList.get(0));
                    AppLogger.debug("Launcher.SmartShowIconManager", "needHideIcon: " + show);
                    if (show) {
                        addNewAppIconToWorkspace(context, packageName);
                    } else {

                        showIconInWorkspace(context, packageName);
                    }
                } else if (appList.size() > 1) {

                }
            }

        });
    }

    /**
     * Uses the class name for the setting key, so its values land under a different key from the
     * package-name key that shouldHideIcon reads.
     */
    public final void showActivityIconToWorkspace(final Context context, final String packageName, final String className) {

        AppLogger.debug("Launcher.SmartShowIconManager", "willDoShowIconToWorkspace: " + packageName + ", className: " + className);
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return;
        }
        Handler handler = HeavyWorkExecutor.getHandler();

        handler.post(new Runnable() {
            @Override public void run() {
                List<LauncherActivityInfo> appList =
                    LauncherAppsCompat.getInstance(context).getActivityList(packageName, UserHandleCompat.myUserHandle());
                if (appList == null || appList.isEmpty()) {
                    return;
                }
                boolean enable = isComponentEnabled(SystemServiceCache.getPackageManager2(), new ComponentName(packageName, className));
                AppLogger.debug("Launcher.SmartShowIconManager", "enable: " + enable);
                // When the component is not explicitly disabled, the icon is shown and 1 is stored
                // only if the class is among the package's launcher activities. If it is not among
                // them, nothing is written.
                if (enable) {
                    for (LauncherActivityInfo info : appList) {
                        if (className.equals(info.getComponentName().getClassName())) {
                            showIconInWorkspace(context, packageName);
                            writeIconState(context, toSettingKey(className), 1);
                            break;
                        }
                    }
                } else {
                    // For a disabled component, the package's icons are refreshed and 0 is stored.
                    updateIconInWorkspace(context, packageName);
                    writeIconState(context, toSettingKey(className), 0);
                }
            }

        });
    }

    /**
     * Acts only while the stored value is 0 (missing or never shown). It then writes 1 before
     * showing the icon, so later broadcasts with the same key do nothing. The null checks run on
     * the worker thread, so bad arguments are dropped silently.
     */
    public final void showWalletIcon(final Context context, final String key, final String packageName) {
        HeavyWorkExecutor.post2(new Runnable() {
            @Override public void run() {
                if (packageName == null || key == null) {
                    return;
                }

                int smartIconState = readWalletIconState(context, key);
                if (smartIconState != 0) {
                    return;
                }
                writeIconState(context, key, 1);
                showIconInWorkspace(context, packageName);
            }
        });

    }

}
