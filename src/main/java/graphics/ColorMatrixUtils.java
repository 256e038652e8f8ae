package graphics;

import android.graphics.Color;
import android.graphics.ColorMatrix;

public final class ColorMatrixUtils {
    private ColorMatrixUtils() {
    }

    /** Makes target scale each channel by that channel of color, which tints a grey image. */
    public static void setTint(int color, ColorMatrix target) {
        target.setScale(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f);
    }
}
