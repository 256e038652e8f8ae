package widget;

import com.vivo.privacylauncher.R;

/**
 * Arrows and action icons of the list heading; the large ones are for large fonts.
 */
public final class Drawables {
    public static final int arrow = R.drawable.vlist_arrow;
    public static final int arrowLarge = R.drawable.vlist_arrow_large;
    public static final int blueArrow = R.drawable.vlist_blue_arrow;
    public static final int blueArrowLarge = R.drawable.vlist_blue_arrow_large;
    public static final int widgetActionIcon = R.drawable.vlist_widget_action_icon;
    public static final int widgetActionIconLarge = R.drawable.vlist_widget_action_icon_large;
    public static final int widgetIcon = R.drawable.vlist_widget_icon;
    public static final int widgetIconLarge = R.drawable.vlist_widget_icon_large;
}
