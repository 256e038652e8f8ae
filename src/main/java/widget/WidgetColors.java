package widget;

import com.vivo.privacylauncher.R;

/**
 * Colours of the list content item.
 */
public final class WidgetColors {
    public static final int titleText = R.color.vlist_title;
    public static final int titleTextRom14 = R.color.vlist_title_rom14;
    public static final int subtitleText = R.color.vlist_subtitle;
    public static final int summaryText = R.color.vlist_summary;
    public static final int clickableBackground = R.color.vlist_clickable_background;
}
