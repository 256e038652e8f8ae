package app.sybenix;

import android.os.Build;
import android.util.Log;

/**
 * Logging helper with a "SybeNix-" tag prefix. Errors always log. Verbose and info output only
 * logs when verboseLogging is set, and that flag is settled once in the static block below.
 */
public class SybeNixLog {
    public static boolean logCtrlEnabled = false;
    public static boolean verboseLogging = false;
    public static final boolean engBuild;
    public static final boolean debugEnabled;

    public static void logVerbose(String str, String str2) {
        if (verboseLogging) {
            Log.v("SybeNix-" + str, str2);
        }
    }

    public static void logError(String str, String str2) {
        Log.e("SybeNix-" + str, str2);
    }

    public static void logInfo(String str, String str2) {
        if (verboseLogging) {
            Log.i("SybeNix-" + str, str2);
        }
    }

    static {
        // Both final flags are assigned outside the try, so they are always set. getSystemProperty
        // returns the given default instead of throwing.
        debugEnabled = SystemHelper.getSystemProperty("persist.debug.sybenix", "false").equals("true");
        engBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
        try {
            logCtrlEnabled = SystemHelper.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
            // Verbose logs on eng/branddebug builds, or when both log control and sybenix debug are on
            verboseLogging = engBuild || (logCtrlEnabled && debugEnabled);
        } catch (Exception e) {
            logError("", e.getMessage());
        }
    }
}
