/*
 * Decides whether the launcher may offer uninstall for a package. A lazily created singleton reads
 * a system property at construction; when the property is "yes" it loads the uninstallable
 * system-app list through UninstallSystemAppHelper. It always loads a separate OEM list through
 * reflection. canUninstall first applies demo-mode, whitelist and device-admin exclusions, then
 * allows non-system apps and disabled system apps, and otherwise requires the package to be in one
 * of the two lists, the first of them also gated by a whitelist switch.
 */
package app.uninstall;

import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.util.Utilities2;
import app.launcher2.VirtualSystemLauncherConfig;
import app.log2.AppLogger;
import app.services.SystemPropertyReader;
import app.windowmanager.DevicePolicyManagerReflection;
import app.windowmanager.PackageManagerReflection;
import launcher.whitelist.WhiteListMap;
import com.vivo.privacylauncher.LauncherApplication;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UninstallSystemAppManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public volatile static UninstallSystemAppManager instance;
    /**
     * 是否是支持卸载系统应用
     */
    public boolean supported = false;

    /**
     * 白名单可卸载系统应用列表
     */
    public ArrayList<String> uninstallList = new ArrayList<>();
    /**
     * 系统定制内置可卸载系统应用列表
     */
    public static List<String> oemUninstallSystemList = new ArrayList<>();


    public final String switchKey = "switch";

    public final String sysAppUninstallSwitchKey = "sysAppUninstallSwitch";


    public static UninstallSystemAppManager getInstance() {
        if (instance == null) {
            synchronized (UninstallSystemAppManager.class) {
                if (instance == null) {
                    instance = new UninstallSystemAppManager();
                }
            }
        }
        return instance;
    }

    public UninstallSystemAppManager() {
        // The property defaults to "no", so only an explicit "yes" enables the system-app list.
        String uninstalltValue = (String) SystemPropertyReader.getProperty("ro.vivo.uninstall", "no");
        supported = uninstalltValue.equals("yes");
        AppLogger.debug(TAG, "support uninstall system app : " + supported);
        if (supported) {
            initUninstallList();
        }
        loadOemUninstallSystemList();
    }

    public void loadOemUninstallSystemList() {
        // Replaces the static list; a null result is tolerated here and reloaded on demand by
        // isInOemUninstallSystemList.
        oemUninstallSystemList = PackageManagerReflection.getUninstallSysApps(LauncherApplication.getInstance().getPackageManager());
        if (oemUninstallSystemList != null) {
            for (String pkgName : oemUninstallSystemList) {
                AppLogger.debug(TAG, "oemUninstallSystemList:" + pkgName);
            }
        }
    }

    public boolean isInUninstallList(String packageName) {
        // A package in the "isUninstallList" whitelist is refused by canUninstall; without that
        // whitelist, no package counts as listed.
        WhiteListMap whitelist = LauncherEnvironment.getInstance().getSpanHelper().findWhiteList("isUninstallList");
        if (whitelist != null) {
            return whitelist.hasKey(packageName);
        }
        return false;
    }

    public boolean isInDisableUninstallList(String packageName) {
        WhiteListMap whitelist = LauncherEnvironment.getInstance().getSpanHelper().findWhiteList("disableUninstallList");
        if (whitelist != null) {
            return whitelist.hasKey(packageName);
        }
        return false;
    }


    public boolean canUninstallSysApp(String pkg) {
        // Three gates: property support, the switch whitelist, and membership in the loaded list.
        return supported && isSysAppUninstallSwitchOn() && uninstallList != null && (uninstallList.contains(pkg));
    }

    public boolean isSysAppUninstallSwitchOn() {
        WhiteListMap whitelist = LauncherEnvironment.getInstance().getSpanHelper().findWhiteList(sysAppUninstallSwitchKey);
        boolean wiseSwitchOn = true;
        if (whitelist != null) {
            // Any switch value other than the exact string "false", including having no whitelist
            // at all, leaves the switch on.
            wiseSwitchOn = !"false".equals(whitelist.getValue(switchKey));
        }
        return wiseSwitchOn;
    }

    /**
     * 判断是否可以卸载系统应用
     */
    public boolean canUninstall(String packageName, ItemInfo itemInfo) {
        if (packageName == null) {
            return false;
        }

        LauncherEnvironment environment = LauncherEnvironment.getInstance();
        // In demo mode, the demo feature packages are never uninstallable; their prefix depends on
        // the overseas flag.
        if (environment.isDemoMode()) {
            if (environment.isOverseas()) {
                if (packageName.startsWith("com.vivo.newfeaturedemo.")) {
                    return false;
                }
            } else {
                if (packageName.startsWith("com.android.newfeaturedemo.")) {
                    return false;
                }
            }
        }

        // These exclusions run before the system-app check, so they also block ordinary user apps.
        if (isInDisableUninstallList(packageName)) {
            return false;
        }
        if (isInUninstallList(packageName)) {
            return false;
        }

        //正在使用设备管理器的APP无法删除
        if(DevicePolicyManagerReflection.isActiveAdminPackage(itemInfo.getPackageName2())){
            return false;
        }


        // A pinned item is treated as a system app even when its package is not one.
        boolean isSysApp = itemInfo.getAttributes().isPinned() || Utilities2.isSystemApp(packageName);
        // 非系统应用可以卸载
        if (!isSysApp) {
            return true;
        }

        if (isSysApp && VirtualSystemLauncherConfig.isSysAppDisabled(packageName)) {
            return true;
        }

        // Example: support on, switch on and the package listed gives true; OEM list membership
        // below gives true even when the property support is off.
        boolean needUninstallTracker = supported && isSysAppUninstallSwitchOn() && isSysApp && uninstallList.contains(packageName);
        if (isSysApp && isInOemUninstallSystemList(packageName)) {
            needUninstallTracker = true;
            AppLogger.debug(TAG, "oemUninstallSysApps true packageName:" + packageName);
        }
        return needUninstallTracker;
    }

    /**
     * 系统渠道配置可卸载系统应用
     */
    public boolean isInOemUninstallSystemList(String pkgName) {
        // Reloads on demand when the earlier load produced null; an empty name never matches.
        if (oemUninstallSystemList == null) {
            loadOemUninstallSystemList();
        }
        return !TextUtils.isEmpty(pkgName) && (oemUninstallSystemList != null && oemUninstallSystemList.contains(pkgName));
    }

    /**
     * 初始化白名单uninstallList
     */
    public final void initUninstallList() {
        uninstallList = UninstallSystemAppHelper.loadUninstallableApps();
        AppLogger.debug(TAG, "uninstall list size : " + uninstallList.size());
    }

    private static final String TAG = "UninstallSystemAppManager";
}
