package ui;

import com.vivo.privacylauncher.R;

/**
 * Sizes the bottom sheet behaviour reads; the corner radii are those of app.ui.DimenIds.
 */
public final class DimenIds {
    public static final int corner_radius = R.dimen.vbottomsheet_corner_radius;
    public static final int corner_radius_level_0 = R.dimen.vbottomsheet_corner_radius_level_0;
    public static final int corner_radius_level_2 = R.dimen.vbottomsheet_corner_radius_level_2;
    public static final int corner_radius_level_3 = R.dimen.vbottomsheet_corner_radius_level_3;
    public static final int gesture_bottom_inset = R.dimen.vbottomsheet_gesture_bottom_inset;
    public static final int gesture_inset_buffer = R.dimen.vbottomsheet_gesture_inset_buffer;
    public static final int max_width = R.dimen.vbottomsheet_max_width;
    public static final int max_width_large_screen = R.dimen.vbottomsheet_max_width_large_screen;
}
