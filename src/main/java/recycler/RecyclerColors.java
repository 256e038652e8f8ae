package recycler;

import com.vivo.privacylauncher.R;

/**
 * Highlight colour of a list row when the system gives none.
 */
public final class RecyclerColors {
    public static final int defaultHighlight = R.color.vrecycler_highlight;
}
