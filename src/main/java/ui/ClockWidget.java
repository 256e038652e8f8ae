package ui;

import com.vivo.privacylauncher.R;

/**
 * Corner radii of the bottom sheet container, by level; the same sizes as ui.DimenIds.
 */
public final class ClockWidget {
    public static final int defaultRadius = R.dimen.vbottomsheet_corner_radius;
    public static final int radiusLevel0 = R.dimen.vbottomsheet_corner_radius_level_0;
    public static final int radiusLevel2 = R.dimen.vbottomsheet_corner_radius_level_2;
    public static final int radiusLevel3 = R.dimen.vbottomsheet_corner_radius_level_3;
}
