package app.ui.drawable;

import com.vivo.privacylauncher.R;

/**
 * Colour of the tips bubble.
 */
public final class ColorRes {
    public static final int tipsBackground = R.color.vtips_background;
}
