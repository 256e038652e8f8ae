package app.res.ids;

import com.vivo.privacylauncher.R;

/**
 * Theme attributes the compound buttons and the colour tinter resolve.
 */
public final class AttrIds {
    public static final int checkboxStyle = R.attr.checkboxStyle;
    public static final int compoundButtonStyle = R.attr.compoundButtonStyle;
    public static final int colorControlActivated = R.attr.colorControlActivated;
    public static final int colorSurface = R.attr.colorSurface;
    public static final int colorOnSurface = R.attr.colorOnSurface;
    public static final int tintEnabled = R.attr.tintEnabled;
    public static final int tintColor = R.attr.tintColor;
    public static final int tintOverlayColor = R.attr.tintOverlayColor;
    public static final int tintTargetColor = R.attr.tintTargetColor;
}
