package widget;

import com.vivo.privacylauncher.R;

/**
 * Attributes of the list heading.
 */
public final class Styleable {
    public static final int[] ListHeading = R.styleable.ListHeading;
    public static final int ListHeading_title = R.styleable.ListHeading_title;
    public static final int ListHeading_summary = R.styleable.ListHeading_summary;
    public static final int ListHeading_loadingVisible = R.styleable.ListHeading_loadingVisible;
    public static final int ListHeading_widgetType = R.styleable.ListHeading_widgetType;
    public static final int ListHeading_customWidgetLayout = R.styleable.ListHeading_customWidgetLayout;
    public static final int ListHeading_textWidgetStr = R.styleable.ListHeading_textWidgetStr;
}
