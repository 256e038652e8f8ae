/*
 * Wraps logging so every tag is prefixed with "OpenSearchSDK."; debug messages print only while
 * debugFlag is set, which the static initializer turns on, and errors always print.
 */
package app.util;

import vivo.util.VLog;

public final class OpenSearchLog {
    public static boolean debugFlag;
    public static void debug(final String s, final String s2) {
        if (OpenSearchLog.debugFlag) {
            VLog.d("OpenSearchSDK." + s, s2);
        }
    }
    public static void error(final String s, final String s2, final Throwable t) {
        VLog.e("OpenSearchSDK." + s, s2, t);
    }
    static {
        OpenSearchLog.debugFlag = true;
    }
}
