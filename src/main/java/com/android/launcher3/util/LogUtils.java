/*
 * Wraps VLog so each message carries a common prefix, with every level method sending its text
 * through connectString before logging under the caller's tag. DEBUG is fixed at class load, while
 * sDebug is reread from a system property by checkDebug.
 */
package com.android.launcher3.util;

import android.os.Build;
import android.os.SystemProperties;

import vivo.util.VLog;

public final class LogUtils {
    private static final String TAG = "QuickStep";
    /**
     * Level 2 is Android's verbose level. eng builds set the flag regardless.
     */
    public static final boolean DEBUG = VLog.isLoggable("QuickStep", 2) || "eng".equals(Build.TYPE);
    /**
     * Keeps its load-time value until checkDebug runs.
     */
    public static boolean sDebug = "yes".equals(SystemProperties.get("persist.sys.log.ctrl"));

    public static void d(String tag, String text) {
        VLog.d(tag, connectString("QuickStep", text));
    }

    public static void e(String tag, String text) {
        VLog.e(tag, connectString("QuickStep", text));
    }

    public static void w(String tag, String text) {
        VLog.w(tag, connectString("QuickStep", text));
    }

    public static void d(String tag, String text, Throwable tr) {
        VLog.d(tag, connectString("QuickStep", text), tr);
    }

    public static void e(String tag, String text, Throwable tr) {
        VLog.e(tag, connectString("QuickStep", text), tr);
    }

    public static void w(String tag, String text, Throwable tr) {
        VLog.w(tag, connectString("QuickStep", text), tr);
    }

    public static void checkDebug() {
        sDebug = "yes".equals(SystemProperties.get("persist.sys.log.ctrl"));
    }

    /**
     * For example, "load done" logged on the main thread becomes QuickStep|main|load done. Callers
     * always pass the QuickStep literal here and give their own tag to VLog directly.
     */
    private static String connectString(String tag, String text) {
        StringBuilder buf = new StringBuilder();
        buf.append(tag);
        buf.append("|");
        buf.append(Thread.currentThread().getName());
        buf.append("|");
        buf.append(text);
        return buf.toString();
    }

    public static void i(String tag, String text) {
        VLog.i(tag, connectString("QuickStep", text));
    }
}
