/*
 * Blends a color toward the configured tint color by an amount scaled against display density,
 * optionally lays a faint overlay on top, and restores the input's own alpha. Settings come either
 * from theme attributes and preferences or from explicit constructor values. tintIfNeeded only
 * tints when the tinter is enabled and the color, forced opaque, equals targetAlpha.
 */
package colortint;

import app.res.ids.AttrIds;
import app.theme.ThemeColors;
import androidx.core.graphics.ColorUtils;
import attrs.ColorPrefs;

import android.content.Context;
import android.graphics.Color;

public class ColorTinter {
    /**
     * 2% of 255 rounded, so 5; used as the alpha of the overlay layer.
     */
    public static final int ALPHA_LIMIT = (int) Math.round(255 * 0.02);
    public final boolean enabled;
    public final int color;
    public final int overlayColor;
    public final int targetAlpha;
    public final float density;

    public ColorTinter(Context ctx) {
        // Every theme value falls back to 0 when unresolved, and a zero overlayColor turns the
        // overlay step off.
        this(ColorPrefs.getBoolean(ctx, AttrIds.tintEnabled, false),
                ThemeColors.resolveAttrValue(ctx, AttrIds.tintColor, 0),
                ThemeColors.resolveAttrValue(ctx, AttrIds.tintOverlayColor, 0),
                ThemeColors.resolveAttrValue(ctx, AttrIds.tintTargetColor, 0),
                ctx.getResources().getDisplayMetrics().density);
    }

    public ColorTinter(boolean enabled, int color, int overlayColor, int targetAlpha, float density) {
        this.enabled = enabled;
        this.color = color;
        this.overlayColor = overlayColor;
        this.targetAlpha = targetAlpha;
        this.density = density;
    }

    public float computeBlend(float amount) {
        // A zero or negative density would break the division below, so both cases give no blend.
        if (density <= 0.0f || amount <= 0.0f) {
            return 0.0f;
        }
        // Grows logarithmically and is capped at 1. Example: with amount equal to density,
        // log1p(1) ≈ 0.693, times 4.5 ≈ 3.12, plus 2 ≈ 5.12, divided by 100 ≈ 0.051.
        return Math.min(((4.5f * ((float) Math.log1p(amount / density))) + 2.0f) / 100.0f, 1.0f);
    }

    public int applyTint(int color, float amount) {
        float blend = computeBlend(amount);
        int alpha = Color.alpha(color);
        // The blend works on an opaque copy so the input alpha does not affect it; that alpha is
        // put back on the last line.
        int c = ThemeColors.applyAlphaFraction(ColorUtils.setAlphaComponent(color, 255), this.color, blend);
        // The overlay is only applied when some tint was applied and an overlay color is
        // configured.
        boolean useOverlay = blend > 0.0f && overlayColor != 0;
        if (useOverlay) {
            c = ThemeColors.applyAlpha(c, ColorUtils.setAlphaComponent(overlayColor, ALPHA_LIMIT));
        }
        return ColorUtils.setAlphaComponent(c, alpha);
    }

    public int tintIfNeeded(int color, float amount) {
        if (enabled && matchesTargetAlpha(color)) {
            return applyTint(color, amount);
        }
        return color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final boolean matchesTargetAlpha(int color) {
        // targetAlpha is compared with the whole opaque color, so it only matches when it holds a
        // full color value with 0xFF alpha.
        return ColorUtils.setAlphaComponent(color, 255) == targetAlpha;
    }
}
