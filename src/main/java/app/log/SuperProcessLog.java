/*
 * Thin static wrappers over android.util.Log that share one mutable default tag; only debug output
 * is gated, by a flag read once at class load.
 */
package app.log;

import android.util.Log;

public class SuperProcessLog {

    public static String tag = "SuperProcessSdk";
    /**
     * Both flags are copied from FlagsHelper once, when this class initializes; changing them
     * afterwards needs direct assignment.
     */
    public static boolean loggable = FlagsHelper.isEnabled();
    public static boolean debugEnabled = FlagsHelper.isEnabled();

    
    public static void logDebug(String tag, String message, Throwable e) {
        // Only debug logging checks a flag; the error, info and warning methods always write.
        if(debugEnabled) {
            Log.d(tag, message, e);;
        }
    }
    public static void logError(String message) {
        Log.e(tag, message);
    }
    
    public static void logErrorWithTag(String tag, String message) {
        Log.e(tag, message);
    }
    
    public static void logErrorWithThrowable(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
    
    public static void logInfo(String message) {
        Log.i(tag, message);
    }

    public static void logInfoWithTag(String tag, String message) {
        Log.i(tag, message);
    }
    
    public static void logWarning(String message) {
        Log.w(tag, message);
    }

}
