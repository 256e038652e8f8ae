/*
 * Builds a LauncherActivityInfo from a Context, an ActivityInfo and a UserHandle by calling that
 * class's declared three-argument constructor, made accessible first. Any failure is logged and
 * gives null.
 */
package app.windowmanager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import java.lang.reflect.Constructor;

import app.log2.AppLogger;

public class LauncherActivityInfoReflection {
    public static LauncherActivityInfo createLauncherActivityInfo(Context context, ActivityInfo info, UserHandle user) {
        try {
            Constructor constructor = LauncherActivityInfo.class.getDeclaredConstructor(Context.class, ActivityInfo.class, UserHandle.class);
            // If that constructor is not public, newInstance would throw IllegalAccessException
            // without this call.
            constructor.setAccessible(true);
            return (LauncherActivityInfo)constructor.newInstance(context, info, user);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSLauncherActivityInfoReflection", "INSTANCE exception:", ex);
            return null;
        }
    }
}
