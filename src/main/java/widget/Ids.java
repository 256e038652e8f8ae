package widget;

import com.vivo.privacylauncher.R;

/**
 * View ids the list heading gives its children.
 */
public final class Ids {
    public static final int arrow = R.id.vlist_arrow;
    public static final int endBarrier = R.id.vlist_end_barrier;
    public static final int guideline = R.id.vlist_guideline;
    public static final int loading = R.id.vlist_loading;
    public static final int summary = R.id.vlist_summary;
    public static final int title = R.id.vlist_title;
    public static final int titleBarrier = R.id.vlist_title_barrier;
    public static final int widget = R.id.vlist_widget;
}
