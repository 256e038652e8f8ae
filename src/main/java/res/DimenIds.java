package res;

import com.vivo.privacylauncher.R;

/**
 * Divider heights for the light and dark themes.
 */
public final class DimenIds {
    public static final int DIVIDER_HEIGHT_LIGHT = R.dimen.vdivider_height_light;
    public static final int DIVIDER_HEIGHT_DARK = R.dimen.vdivider_height_dark;
}
