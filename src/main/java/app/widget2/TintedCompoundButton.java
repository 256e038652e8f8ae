/*
 * A radio button that can tint its button drawable from theme colors. The constructor wraps the
 * context in a Material theme overlay, applies a buttonTint attribute when one is given, and
 * records useMaterialThemeColors. When that flag is set and the button has no tint at attach time,
 * it applies a tint list derived from colorControlActivated, colorSurface and colorOnSurface. That
 * list is built once and cached per view.
 */
package app.widget2;

import androidx.core.widget.CompoundButtonCompat;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import app.res.ids.AttrIds;
import app.res.ids.StyleIds;
import app.res.ids.StyleableIds;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.internal.ThemeEnforcement;
import app.theme.ThemeColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class TintedCompoundButton extends AppCompatRadioButton {
    public static final int defStyleRes;
    public ColorStateList materialThemeColors;
    public static final int[][] themeColorStates;
    public boolean useMaterialThemeColors;

    public TintedCompoundButton(final Context context, final AttributeSet set) {
        this(context, set, AttrIds.compoundButtonStyle);
    }

    public TintedCompoundButton(final Context context, final AttributeSet set, final int defStyleAttr) {
        // The overlay must be applied in the super call, so that getContext afterwards returns the
        // wrapped context used for reading attributes.
        super(MaterialThemeOverlay.wrap(context, set, defStyleAttr, TintedCompoundButton.defStyleRes), set, defStyleAttr);
        final Context context2 = this.getContext();
        final TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context2, set,
                StyleableIds.TintedCompoundButton, defStyleAttr, TintedCompoundButton.defStyleRes);
        if (attributes.hasValue(StyleableIds.TintedCompoundButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context2, attributes,
                    StyleableIds.TintedCompoundButton_buttonTint));
        }
        this.useMaterialThemeColors = attributes.getBoolean(StyleableIds.TintedCompoundButton_useMaterialThemeColors, false);
        // The TypedArray is recycled only after its last read; reading it afterwards is not
        // allowed.
        attributes.recycle();
    }

    /**
     * Builds the colors in the same order as themeColorStates: enabled and checked uses
     * colorControlActivated at fraction 1.0, enabled and unchecked uses colorOnSurface at 0.54,
     * and both disabled states use colorOnSurface at 0.38, each passed to applyAlphaFraction
     * together with colorSurface.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        // Once built, the list is reused, so theme attributes resolved later are not picked up.
        if (this.materialThemeColors == null) {
            final int[] array = new int[TintedCompoundButton.themeColorStates.length];
            final int activatedColor = ThemeColors.resolveViewAttr(this, AttrIds.colorControlActivated);
            final int surfaceColor = ThemeColors.resolveViewAttr(this, AttrIds.colorSurface);
            final int onSurfaceColor = ThemeColors.resolveViewAttr(this, AttrIds.colorOnSurface);
            array[0] = ThemeColors.applyAlphaFraction(surfaceColor, activatedColor, 1.0f);
            array[1] = ThemeColors.applyAlphaFraction(surfaceColor, onSurfaceColor, 0.54f);
            array[2] = ThemeColors.applyAlphaFraction(surfaceColor, onSurfaceColor, 0.38f);
            array[3] = ThemeColors.applyAlphaFraction(surfaceColor, onSurfaceColor, 0.38f);
            this.materialThemeColors = new ColorStateList(TintedCompoundButton.themeColorStates, array);
        }
        return this.materialThemeColors;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint already set from buttonTint or from code takes precedence; the theme list is
        // applied only when no tint is present.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(final boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint entirely, including one that came from buttonTint.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? this.getMaterialThemeColorsTintList() : null);
    }

    static {
        defStyleRes = StyleIds.Widget_CompoundButton;
        // enabled/checked combinations: {state_enabled, state_checked} and their negations
        themeColorStates = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
    }
}
