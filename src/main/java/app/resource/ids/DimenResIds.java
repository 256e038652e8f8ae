package app.resource.ids;

import com.vivo.privacylauncher.R;

/**
 * Icon and widget span sizes the icon redraw manager reads.
 */
public final class DimenResIds {
    public static final int appIconSize = R.dimen.redraw_app_icon_size;
    public static final int bigIconSize = R.dimen.redraw_big_icon_size;
    public static final int bigIconSizeSw392 = R.dimen.redraw_big_icon_size_sw392;
    public static final int iconBorderWidth = R.dimen.redraw_icon_border_width;
    public static final int iconWithBgSize = R.dimen.redraw_icon_with_bg_size;
    public static final int oneSpanSizeLarge = R.dimen.redraw_one_span_size_large;
    public static final int twoSpanSize = R.dimen.redraw_two_span_size;
    public static final int twoSpanSizeLarge = R.dimen.redraw_two_span_size_large;
}
