package app.res.ids;

import com.vivo.privacylauncher.R;

/**
 * Attributes the compound buttons read from their layout.
 */
public final class StyleableIds {
    public static final int[] MaterialCheckBox = R.styleable.MaterialCheckBox;
    public static final int MaterialCheckBox_buttonTint = R.styleable.MaterialCheckBox_buttonTint;
    public static final int MaterialCheckBox_useMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
    public static final int[] TintedCompoundButton = R.styleable.TintedCompoundButton;
    public static final int TintedCompoundButton_buttonTint = R.styleable.TintedCompoundButton_buttonTint;
    public static final int TintedCompoundButton_useMaterialThemeColors = R.styleable.TintedCompoundButton_useMaterialThemeColors;
}
