package app.res.ids;

import com.vivo.privacylauncher.R;

/**
 * Default styles of the compound buttons.
 */
public final class StyleIds {
    public static final int MaterialCheckBox = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    public static final int Widget_CompoundButton = R.style.Widget_AppCompat_CompoundButton_CheckBox;
}
