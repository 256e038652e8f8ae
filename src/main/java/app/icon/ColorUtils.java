package app.icon;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** Perceived grey level of a colour, 0 (black) to 255 (white); alpha is ignored. */
    public static float getGrayLevel(int color) {
        return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
    }
}
