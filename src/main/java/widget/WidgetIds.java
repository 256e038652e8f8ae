package widget;

import com.vivo.privacylauncher.R;

/**
 * View ids of the list items and their widget area.
 */
public final class WidgetIds {
    public static final int title = R.id.vlist_title;
    public static final int subtitle = R.id.vlist_subtitle;
    public static final int summary = R.id.vlist_summary;
    public static final int arrow = R.id.vlist_arrow;
    public static final int ARROW = R.id.vlist_arrow;
    public static final int badge = R.id.vlist_badge;
    public static final int widget = R.id.vlist_widget;
    public static final int SWITCH = R.id.vlist_switch;
    public static final int DEFAULT_CUSTOM = R.id.vlist_custom_widget;
    public static final int ALIGN_ANCHOR = R.id.vlist_align_anchor;
    public static final int textEndBarrier = R.id.vlist_text_end_barrier;
    public static final int widgetStartBarrier = R.id.vlist_widget_start_barrier;
}
