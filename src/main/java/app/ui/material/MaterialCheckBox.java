/*
 * Adds optional theme-derived button tint to an AppCompat checkbox. The constructor wraps the
 * context in a Material theme overlay, applies any buttonTint attribute and stores the
 * useMaterialThemeColors flag. The four-state tint list is built lazily from three theme colours
 * and cached. It is applied on attach only when the flag is set and no tint is already present.
 */
package app.ui.material;

import app.res.ids.AttrIds;
import app.res.ids.StyleIds;
import app.res.ids.StyleableIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.internal.ThemeEnforcement;
import app.theme.ThemeColors;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import androidx.core.widget.CompoundButtonCompat;

public class MaterialCheckBox extends AppCompatCheckBox
{
    public static final int DEF_STYLE_RES;
    /**
     * Row order fixes the colour indices: enabled checked, enabled unchecked, disabled checked,
     * disabled unchecked.
     */
    public static final int[][] ENABLED_CHECKED_STATES;
    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay-wrapped context goes to super, so getContext below returns it and attributes
        // resolve against the overlay theme.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, MaterialCheckBox.DEF_STYLE_RES), attrs,
                defStyleAttr);
        Context themedContext = this.getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs,
                StyleableIds.MaterialCheckBox, defStyleAttr, DEF_STYLE_RES);
        // Without this attribute the button tint is left as AppCompat set it.
        if(attributes.hasValue(StyleableIds.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes,
                    StyleableIds.MaterialCheckBox_buttonTint));
        }

        this.useMaterialThemeColors = attributes.getBoolean(StyleableIds.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray is recycled after its last read.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once per view, so later theme changes do not rebuild the list.
        if(this.materialThemeColorsTintList == null) {
            int colorSurface = ThemeColors.resolveViewAttr(this,
                    AttrIds.colorSurface);
            int colorOnSurface = ThemeColors.resolveViewAttr(this, AttrIds.colorOnSurface);
            int colorControlActivated = ThemeColors.resolveViewAttr(this,
                    AttrIds.colorControlActivated);
            int[][] states = MaterialCheckBox.ENABLED_CHECKED_STATES;
            // Each colours index lines up with its ENABLED_CHECKED_STATES row. The two disabled
            // rows use the same inputs and the same 0.38 fraction, so they get the same colour.
            int[] colors = new int[states.length];
            colors[0] = ThemeColors.applyAlphaFraction(
                    colorSurface, colorControlActivated, 1f);
            colors[1] = ThemeColors.applyAlphaFraction(
                    colorControlActivated, colorOnSurface, 0.54f);
            colors[2] = ThemeColors
                    .applyAlphaFraction(colorControlActivated, colorOnSurface, 0.38f);
            colors[3] = ThemeColors
                    .applyAlphaFraction(colorControlActivated, colorOnSurface, 0.38f);
            this.materialThemeColorsTintList = new ColorStateList(states,
                    colors);
        }

        return this.materialThemeColorsTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An existing tint, from XML or set earlier, takes precedence over the theme colours.
        if(this.useMaterialThemeColors
                && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        // Passing false clears the button tint to null rather than restoring an earlier one.
        ColorStateList tintList = useMaterialThemeColors
                ? this.getMaterialThemeColorsTintList() : null;
        this.useMaterialThemeColors = useMaterialThemeColors;
        CompoundButtonCompat.setButtonTintList(this, tintList);
    }

    static {
        DEF_STYLE_RES = StyleIds.MaterialCheckBox;
        ENABLED_CHECKED_STATES = new int[][] {
                {android.R.attr.state_enabled, android.R.attr.state_checked},
                {android.R.attr.state_enabled, -android.R.attr.state_checked},
                {-android.R.attr.state_enabled, android.R.attr.state_checked},
                {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    }
}
