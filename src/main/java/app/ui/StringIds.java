package app.ui;

import com.vivo.privacylauncher.R;

/**
 * Accessibility texts of the bottom sheet.
 */
public final class StringIds {
    public static final int actionCollapse = R.string.vbottomsheet_action_collapse;
    public static final int actionExpand = R.string.vbottomsheet_action_expand;
    public static final int actionHalfExpand = R.string.vbottomsheet_action_half_expand;
    public static final int closeDescription = R.string.vbottomsheet_close;
    public static final int dragHandle = R.string.vbottomsheet_drag_handle;
    public static final int stateCollapsed = R.string.vbottomsheet_state_collapsed;
    public static final int stateExpanded = R.string.vbottomsheet_state_expanded;
    public static final int stateHalfExpanded = R.string.vbottomsheet_state_half_expanded;
}
