package app.launcher;

import app.launcher.util.Utilities2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;

import app.services.SystemServiceCache;
import app.dorvador.UserHandleCompat;

import java.util.List;

/**
 * LauncherApps 系统API的兼容层包装器。
 *
 * <p>为上层模块提供统一的接口。
 */
public abstract class LauncherAppsCompat {

    /**
     * Guards lazy creation so concurrent first calls still produce a single shared instance.
     */
    public static Object instanceLock = new Object();
    public static LauncherAppsCompat instance;

    /**
     * 获取 LauncherAppsCompat 单例实例。
     *
     * @param context Context对象
     * @return 当前设备的LauncherAppsCompat实例
     */
    public static LauncherAppsCompat getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                // Chosen once by the first caller and kept for the process lifetime. The
                // application context is used so the singleton never holds on to an Activity.
                instance = (Utilities2.isAtLeastOreo())
                        ? new LauncherAppsCompatApi26(context.getApplicationContext())
                        : new LauncherAppsCompatLegacy(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * 注册应用变更回调，监听应用安装、移除、更新等变化。
     *
     * @param callback 应用变更回调
     */
    public abstract void registerCallback(AppsChangeCallback callback);

    /**
     * 获取指定包名和用户的应用列表。
     *
     * @param pkgName  包名
     * @param userWrap 用户句柄
     * @return 包含的LauncherActivity列表
     */
    public abstract List<LauncherActivityInfo> getActivityList(String pkgName, UserHandleCompat userWrap);

    /**
     * 获取指定包名和用户的应用信息。
     *
     * @param pkgName  包名
     * @param flags    PackageManager的标志位
     * @param userWrap 用户句柄
     * @return ApplicationInfo，未找到时返回null
     */
    public abstract ApplicationInfo getApplicationInfo(String pkgName, int flags, UserHandleCompat userWrap);

    /**
     * 解析启动Intent对应的LauncherActivityInfo。
     *
     * @param intent   Intent对象
     * @param userWrap 用户句柄
     * @return LauncherActivityInfo包装对象
     */
    public abstract LauncherActivityInfoWrapper resolveActivityInfo(final Intent intent, final UserHandleCompat userWrap);

    /**
     * 解析指定组件对应的LauncherActivityInfo。
     *
     * @param component 组件名
     * @param userWrap  用户句柄
     * @return LauncherActivityInfo包装对象
     */
    public abstract LauncherActivityInfoWrapper resolveActivity(final ComponentName component, final UserHandleCompat userWrap);

    /**
     * 判断是否有Activity可处理指定Intent。
     *
     * @param intent Intent对象
     * @return true表示可解析
     */
    public boolean isIntentResolvable(Intent intent) {
        // A null intent is never resolvable. Otherwise one match under the given query flags is
        // enough.
        if (intent == null) {
            return false;
        }
        return SystemServiceCache.getPackageManager2().queryIntentActivities(intent, 786720).size() > 0;
    }

    /**
     * 启动指定组件的应用详情。
     */
    public abstract void startAppDetails(ComponentName component, UserHandleCompat userWrap);

    /**
     * 带边界信息启动Activity。
     *
     * @param component            组件名
     * @param userWrap             用户句柄
     * @param bounds               启动边界
     * @param startActivityOptions 启动选项
     */
    public abstract void startActivityWithBounds(ComponentName component, UserHandleCompat userWrap,
                                                  final Rect bounds, final Bundle startActivityOptions);

    /**
     * 应用变更回调接口。
     */
    public interface AppsChangeCallback {
        /**
         * Each callback carries the user the change applies to, so the same package name can
         * arrive once per user.
         */
        void onPackageRemoved(String pkgName, UserHandleCompat userWrap);
        void onPackageAdded(String pkgName, UserHandleCompat userWrap);
        void onPackageChanged(String pkgName, UserHandleCompat userWrap);
        void onPackagesAvailable(String[] pkgNames, UserHandleCompat userWrap, boolean replacing);
        void onPackagesUnavailable(String[] pkgNames, UserHandleCompat userWrap, boolean replacing);

        void onPackagesSuspended(String[] pkgNames, UserHandleCompat userWrap);

        void onPackagesUnsuspended(String[] pkgNames, UserHandleCompat userWrap);

        void onShortcutsChanged(String pkgName, List<ShortcutInfo> shortcuts, UserHandleCompat userWrap);
    }
}
