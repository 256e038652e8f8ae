/*
 * Thin wrappers over VLog that prefix every tag with "ResponsiveDebug/". They write only while the
 * static debugEnabled flag is true, which is its default.
 */
package app.responsive;

import vivo.util.VLog;

public class ResponsiveLog {

    public static boolean debugEnabled = true;

    public static void logError(String tag, String message) {
        if (debugEnabled) {
            VLog.e("ResponsiveDebug/" + tag, message);
        }
    }

    public static void logException(String tag, String message, Exception e) {
        if (debugEnabled) {
            VLog.e("ResponsiveDebug/" + tag, message, e);
        }
    }

    public static void logInfo(String tag, String message) {
        if (debugEnabled) {
            VLog.i("ResponsiveDebug/" + tag, message);
        }
    }
}
