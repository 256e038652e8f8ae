package res;

import com.vivo.privacylauncher.R;

/**
 * Divider colours for the light and dark themes.
 */
public final class ColorIds {
    public static final int LIGHT_COLOR = R.color.vdivider_light;
    public static final int DARK_COLOR = R.color.vdivider_dark;
}
