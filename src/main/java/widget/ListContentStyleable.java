package widget;

import com.vivo.privacylauncher.R;

/**
 * Attributes of the list content item.
 */
public final class ListContentStyleable {
    public static final int[] ATTRS = R.styleable.ListContent;
    public static final int ICON = R.styleable.ListContent_icon;
    public static final int ICON_SIZE = R.styleable.ListContent_iconSize;
    public static final int TITLE = R.styleable.ListContent_title;
    public static final int SUBTITLE = R.styleable.ListContent_subtitle;
    public static final int SUMMARY = R.styleable.ListContent_summary;
    public static final int BADGE_VISIBLE = R.styleable.ListContent_badgeVisible;
    public static final int WIDGET_TYPE = R.styleable.ListContent_widgetType;
    public static final int CUSTOM_WIDGET = R.styleable.ListContent_customWidget;
    public static final int CLICKABLE = R.styleable.ListContent_clickable;
    public static final int BACKGROUND_COLOR = R.styleable.ListContent_backgroundColor;
}
