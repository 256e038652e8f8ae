/*
 * Reads hidden system properties reflectively and rounds the display refresh rate to a standard
 * bucket.
 */
package app.sybenix;

import android.content.Context;
import android.view.WindowManager;

public class SystemHelper {
    public static String getSystemProperty(String str, String str2) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure leaves the default str2 as the result.
            Class cls = Class.forName("android.os.SystemProperties");
            str2 = (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{str, str2});
        } catch (Exception e) {
        }
        return str2;
    }

    public static int getRefreshRateBucket(Context context) {
        float refreshRate = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRefreshRate();
        SybeNixLog.logVerbose("getRefreshRate", "rate=" + refreshRate);
        // Buckets, each with an inclusive lower bound: 20–59 → 30, 59–65 → 60, 65–90 → 72, 90–120
        // → 90, 120–140 → 120, 140–150 → 144. Anything else is truncated, so 165.3 gives 165.
        if (!(refreshRate >= 20.0f && refreshRate < 59.0f)) {
            if (!(refreshRate >= 59.0f && refreshRate < 65.0f)) {
                if (!(refreshRate >= 65.0f && refreshRate < 90.0f)) {
                    if (!(refreshRate >= 90.0f && refreshRate < 120.0f)) {
                        if (!(refreshRate >= 120.0f && refreshRate < 140.0f)) {
                            return !(refreshRate >= 140.0f && refreshRate < 150.0f) ? (int) refreshRate : 144;
                        } else {
                            return 120;
                        }
                    } else {
                        return 90;
                    }
                } else {
                    return 72;
                }
            } else {
                return 60;
            }
        }
        return 30;
    }
}
