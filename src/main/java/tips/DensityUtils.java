package tips;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the tips bubble.
 */
public final class DensityUtils {
    private DensityUtils() {}

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
