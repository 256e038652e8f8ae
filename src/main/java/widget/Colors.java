package widget;

import com.vivo.privacylauncher.R;

/**
 * Text colours of the list heading.
 */
public final class Colors {
    public static final int titleColor = R.color.vlist_heading_title;
    public static final int summaryColor = R.color.vlist_summary;
    public static final int widgetColor = R.color.vlist_widget_text;
}
