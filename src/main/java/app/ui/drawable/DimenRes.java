package app.ui.drawable;

import com.vivo.privacylauncher.R;

/**
 * Arrow sizes of the tips bubble; the legacy pair is for older systems.
 */
public final class DimenRes {
    public static final int arrowWidth = R.dimen.vtips_arrow_width;
    public static final int arrowHeight = R.dimen.vtips_arrow_height;
    public static final int arrowWidthLegacy = R.dimen.vtips_arrow_width_legacy;
    public static final int arrowHeightLegacy = R.dimen.vtips_arrow_height_legacy;
}
