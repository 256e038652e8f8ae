package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Ripple colours for the floating action button.
 */
public final class RippleColors {
    private RippleColors() {}

    /** A ripple needs a colour list; a missing one ripples transparent. */
    public static ColorStateList sanitizeColor(ColorStateList colors) {
        return colors != null ? colors : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
