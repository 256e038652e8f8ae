/*
 * Sends launcher failure events to the data reporter and turns items and exceptions into strings
 * for those reports. buildJson converts key/value pairs into a JSON object string.
 */
package app.launcher.util;

import com.vivo.privacylauncher.LauncherApplication;

import app.launcher.item.VirtualSystemShortcutInfo;
import app.log2.AppLogger;
import app.report.StringPair;
import app.report.VCodeDataReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {
    public static void reportShortcutError(String reason, String eventName) {
        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onTagsChanged("097|37|2|3441", StringPair.fromString("shortcuts_err_scenes", eventName), StringPair.fromString("shortcuts_err_report_msg ", reason));
    }
    public static void reportLayoutFailure(String containerType) {
        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onTagsChanged("097|44|1|3443", StringPair.fromString("easy_transfer_layout_failure", containerType));
    }

    /**
     * Returns the JSON description with a leading space, or a single space for a null item.
     */
    public static String describeItem(VirtualSystemShortcutInfo item) {
        if (item != null) {
            return " " + buildJson(StringPair.fromString("title", item.getTitle().toString()), StringPair.fromString("package_name", item.getPackageName()), StringPair.fromString("item_container", String.valueOf(item.getContainer())), StringPair.fromInt("cell_x", item.getCellX()), StringPair.fromInt("cell_y", item.getCellY()));
        }
        return " ";
    }

    /**
     * Pairs are put in order, so a repeated key keeps its last value. A JSONException stops the
     * loop, is logged, and the pairs added so far are returned.
     */
    public static String buildJson(StringPair... strings ) {
        JSONObject json = new JSONObject();
        try {
            for (StringPair str : strings) {
                json.put(str.key, str.value);
            }
        } catch (JSONException e) {
            AppLogger.error("CoreFailureUtil", "createReportJson: " + e);
        }
        return json.toString();
    }

    /**
     * Writes the exception's toString, ': ', then each of its own frames followed by '; '; frames
     * of causes are not included.
     */
    public static String stackTraceToString(Throwable e) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTrace = e.getStackTrace();
        sb.append(e.toString());
        sb.append(": ");
        for (StackTraceElement stackTraceElement : stackTrace) {
            sb.append(stackTraceElement.toString());
            sb.append("; ");
        }
        return sb.toString();
    }

}
