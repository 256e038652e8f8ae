/*
 * Looks up one package's ApplicationInfo for a given user by calling
 * LauncherApps.getApplicationInfo through reflection, and inherits everything else from
 * LauncherAppsCompatLegacy. Results are filtered so that only installed, enabled apps come back,
 * and any other outcome yields null.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import app.log2.AppLogger;
import app.dorvador.UserHandleCompat;

import java.lang.reflect.Method;

/**
 * LauncherAppsCompat 的 API 26 实现。
 *
 * <p>通过反射调用 LauncherApps 的 getApplicationInfo(String, int, UserHandle)，
 * 只返回已安装且已启用的应用信息。
 */
@TargetApi(26)
public class LauncherAppsCompatApi26 extends LauncherAppsCompatLegacy {

    public LauncherAppsCompatApi26(Context context) {
        super(context);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags, UserHandleCompat user) {
        try {
            final Method applicationInfosForUser;
            // The method is resolved on every call by its exact parameter types; if it is absent,
            // the NoSuchMethodException is caught below and null is returned.
            applicationInfosForUser = LauncherApps.class.getDeclaredMethod(
                    "getApplicationInfo", new Class[]{String.class,
                            Integer.TYPE, UserHandle.class});

            Object invoke = applicationInfosForUser.invoke(launcherApps,
                    packageName, flags, user.getUserHandle());
            if (invoke instanceof ApplicationInfo) {
                final ApplicationInfo info = (ApplicationInfo) invoke;
                if (((info.flags & ApplicationInfo.FLAG_INSTALLED) != 0) &&
                        info.enabled) {
                    return info;
                }
            }
        } catch (Exception e) {
            // Any reflective failure, including an exception thrown inside the target method, is
            // logged and turned into null.
            AppLogger.errorWithThrowable("LauncherAppsCompatVO", "getApplicationInfo Error calling new API", e);
        }
        return null;
    }
}
