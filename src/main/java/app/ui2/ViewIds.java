package app.ui2;

import com.vivo.privacylauncher.R;

/**
 * View ids in the dialog layout; a custom title view names its text view titleTextId.
 */
public final class ViewIds {
    public static final int ROUND_RECT_LAYOUT = R.id.vdialog_round_rect;
    public static final int PANEL_CONTAINER = R.id.vdialog_panel_container;
    public static final int PARENT_PANEL = R.id.vdialog_parent_panel;
    public static final int SCROLLABLE_PANEL = R.id.vdialog_scrollable_panel;
    public static final int LIST_PANEL = R.id.vdialog_list_panel;
    public static final int CONTENT_PANEL = R.id.vdialog_content_panel;
    public static final int TOP_PANEL = R.id.vdialog_top_panel;
    public static final int TITLE_CONTAINER = R.id.vdialog_title_container;
    public static final int TITLE = R.id.vdialog_title;
    public static final int SUBTITLE = R.id.vdialog_subtitle;
    public static final int MIDDLE_PANEL = R.id.vdialog_middle_panel;
    public static final int MESSAGE_SCROLL = R.id.vdialog_message_scroll;
    public static final int CUSTOM_PANEL = R.id.vdialog_custom_panel;
    public static final int BOTTOM_PANEL = R.id.vdialog_bottom_panel;
    public static final int BUTTON_SPACER = R.id.vdialog_button_spacer;
    public static final int DIVIDER = R.id.vdialog_divider;
    public static final int titleTextId = R.id.vdialog_title;
}
