package app.ui;

import com.vivo.privacylauncher.R;

/**
 * View ids in the bottom sheet layouts.
 */
public final class ViewIds {
    public static final int bottomSheet = R.id.vbottomsheet_sheet;
    public static final int closeButton = R.id.vbottomsheet_close_button;
    public static final int contentGroup = R.id.vbottomsheet_content_group;
    public static final int coordinator = R.id.vbottomsheet_coordinator;
    public static final int description = R.id.vbottomsheet_description;
    public static final int dismissArea = R.id.vbottomsheet_dismiss_area;
    public static final int icon = R.id.vbottomsheet_icon;
    public static final int mainButton = R.id.vbottomsheet_main_button;
    public static final int secondaryButton = R.id.vbottomsheet_secondary_button;
    public static final int title = R.id.vbottomsheet_title;
    public static final int titleDivider = R.id.vbottomsheet_title_divider;
    public static final int titleImage = R.id.vbottomsheet_title_image;
    public static final int touchOutside = R.id.vbottomsheet_touch_outside;
}
