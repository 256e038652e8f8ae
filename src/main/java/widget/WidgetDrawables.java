package widget;

import com.vivo.privacylauncher.R;

/**
 * Arrow and badge of the list content item.
 */
public final class WidgetDrawables {
    public static final int arrow = R.drawable.vlist_arrow;
    public static final int arrowLarge = R.drawable.vlist_arrow_large;
    public static final int badge = R.drawable.vlist_badge;
}
