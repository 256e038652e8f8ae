package app.badge;

import com.vivo.privacylauncher.R;

/**
 * View tag keys under which a badge anchor keeps its layout listener and its badge per gravity.
 */
public final class BitmapLoader {
    public static final int layoutListenerTag = R.id.badge_tag_layout_listener;
    public static final int topEndTag = R.id.badge_tag_top_end;
    public static final int topStartTag = R.id.badge_tag_top_start;
    public static final int centerEndTag = R.id.badge_tag_center_end;
    public static final int centerStartTag = R.id.badge_tag_center_start;
    public static final int bottomEndTag = R.id.badge_tag_bottom_end;
    public static final int bottomStartTag = R.id.badge_tag_bottom_start;
    public static final int defaultTag = R.id.badge_tag_default;
}
