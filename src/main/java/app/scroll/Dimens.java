package app.scroll;

import com.vivo.privacylauncher.R;

/**
 * Sizes of the fast scroller and its popup.
 */
public final class Dimens {
    public static final int scrollbarMinTouchSize = R.dimen.fast_scroll_min_touch_size;
    public static final int popupTextSize = R.dimen.fast_scroll_popup_text_size;
    public static final int popupMarginEnd = R.dimen.fast_scroll_popup_margin_end;
    public static final int popupMinWidth = R.dimen.fast_scroll_popup_min_width;
    public static final int popupMinHeight = R.dimen.fast_scroll_popup_min_height;
}
