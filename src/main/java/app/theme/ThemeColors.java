/*
 * Static helpers that resolve theme colours through ColorPrefs and combine them with ColorUtils
 * alpha compositing.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import attrs.ColorPrefs;
import androidx.core.graphics.ColorUtils;

public class ThemeColors {
    public static int resolveAttrValue(Context context, int typedAttr, int notFoundValue) {
        TypedValue typedValue = ColorPrefs.getTypedValue(context, typedAttr);
        // Returns the raw data of the resolved value, or notFoundValue when ColorPrefs finds
        // nothing.
        return typedValue != null ? typedValue.data : notFoundValue;
    }

    public static int resolveAttrByName(
            Context context, int fallbackAttr, String resourceName) {
        return ColorPrefs.getColorByName(context, fallbackAttr, resourceName);
    }

    public static int resolveViewAttr(View view, int typedAttr) {
        return ColorPrefs.getViewColor(view, typedAttr);
    }

    public static int resolveViewAttrOr(View view, int typedAttr, int notFoundValue) {
        return resolveAttrValue(view.getContext(), typedAttr, notFoundValue);
    }

    /**
     * Composites colorInt as the foreground over alphaValue as the background, so alphaValue is a
     * full colour here, not an alpha.
     */
    public static int applyAlpha(int alphaValue, int colorInt) {
        return ColorUtils.compositeColors(colorInt, alphaValue);
    }

    public static int applyAlphaFraction(int alphaValue, int colorInt, float alphaFraction) {
        int baseAlpha = Color.alpha(colorInt);
        // Scales the colour's own alpha; for example, alpha 200 with fraction 0.5 gives 100. The
        // result is then composited over alphaValue.
        int scaledAlpha = Math.round((float) baseAlpha * alphaFraction);
        int adjustedColor = ColorUtils.setAlphaComponent(colorInt, scaledAlpha);
        return applyAlpha(alphaValue, adjustedColor);
    }

    public static int blendViewColors(View view, int primaryAttr, int secondaryAttr, float alphaFraction) {
        int primaryColor = resolveViewAttr(view, primaryAttr);
        int secondaryColor = resolveViewAttr(view, secondaryAttr);
        // The secondary colour, faded by alphaFraction, is laid over the primary colour.
        return applyAlphaFraction(primaryColor, secondaryColor, alphaFraction);
    }
}
