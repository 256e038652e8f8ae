/*
 * Converts dp to pixels, rounding to nearest: 10 dp at density 2.75 gives 28; a null context gives
 * 0.
 */
package app.launcher.util;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context context, int dp) {
        if (context != null) {
            float f = context.getResources().getDisplayMetrics().density;
            return (int) ((f * dp) + 0.5f);
        }
        return 0;
    }
}
