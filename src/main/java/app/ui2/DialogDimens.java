package app.ui2;

import com.vivo.privacylauncher.R;

/**
 * Paddings and margins of the dialog panels; the Alt values are for dialogs without a title.
 */
public final class DialogDimens {
    public static final int TITLE_MARGIN_TOP = R.dimen.vdialog_title_margin_top;
    public static final int TITLE_BOTTOM_MARGIN = R.dimen.vdialog_title_margin_bottom;
    public static final int SCROLLABLE_TITLE_MARGIN_TOP = R.dimen.vdialog_scrollable_title_margin_top;
    public static final int SCROLLABLE_PANEL_PADDING_TOP = R.dimen.vdialog_scrollable_panel_padding_top;
    public static final int MESSAGE_PADDING_TOP = R.dimen.vdialog_message_padding_top;
    public static final int MESSAGE_PADDING_BOTTOM = R.dimen.vdialog_message_padding_bottom;
    public static final int BUTTON_SPACER_HEIGHT = R.dimen.vdialog_button_spacer_height;
    public static final int BUTTON_SPACER_HEIGHT_ICON = R.dimen.vdialog_button_spacer_height_icon;
    public static final int contentTopPadding = R.dimen.vdialog_content_padding_top;
    public static final int contentTopPaddingAlt = R.dimen.vdialog_content_padding_top_alt;
    public static final int contentBottomPadding = R.dimen.vdialog_content_padding_bottom;
    public static final int contentBottomPaddingAlt = R.dimen.vdialog_content_padding_bottom_alt;
    public static final int customViewBottomPadding = R.dimen.vdialog_custom_view_padding_bottom;
    public static final int scrollPaddingTop = R.dimen.vdialog_scroll_padding_top;
    public static final int scrollPaddingTopAlt = R.dimen.vdialog_scroll_padding_top_alt;
    public static final int scrollPaddingBottom = R.dimen.vdialog_scroll_padding_bottom;
    public static final int scrollPaddingBottomAlt = R.dimen.vdialog_scroll_padding_bottom_alt;
}
