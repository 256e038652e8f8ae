package app.ui.drawable;

import com.vivo.privacylauncher.R;

/**
 * Arrows of the tips bubble, one per side.
 */
public final class DrawableRes {
    public static final int arrowTop = R.drawable.vtips_arrow_top;
    public static final int arrowBottom = R.drawable.vtips_arrow_bottom;
    public static final int arrowLeft = R.drawable.vtips_arrow_left;
    public static final int arrowRight = R.drawable.vtips_arrow_right;
}
