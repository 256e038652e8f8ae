/*
 * Calls ActivityManager.getRecentTasks(int, int) through reflection, passing maxNum and flag as
 * boxed ints, and returns the task list. Any failure is logged and becomes null, so callers must
 * check for null.
 */
package app.windowmanager;

import android.app.ActivityManager;

import java.util.List;

import app.log2.AppLogger;

public class ActivityManagerReflection {
    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(ActivityManager activityManager, int maxNum, int flag) {
        try {
            Class<?> cls = Class.forName("android.app.ActivityManager");
            return (List) cls.getMethod("getRecentTasks", Integer.TYPE, Integer.TYPE).invoke(activityManager, Integer.valueOf(maxNum), Integer.valueOf(flag));
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSActivityManagerReflection", "getRecentTasks exception:", ex);
            return null;
        }
    }
}
