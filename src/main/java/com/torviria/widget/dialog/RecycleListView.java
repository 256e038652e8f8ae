package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The dialog's list: a ListView whose own top and bottom padding give way to the dialog's title
 * and button panels, and that shows its scroll position to the dialog's scroll effect.
 */
public class RecycleListView extends ListView {
    public final int paddingTopNoTitle;
    public final int paddingBottomNoButtons;
    public boolean titleScrollable;

    public RecycleListView(Context context) {
        this(context, null);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paddingTopNoTitle = getPaddingTop();
        paddingBottomNoButtons = getPaddingBottom();
    }

    /** Keeps the list's own padding only at an edge that has no panel next to it. */
    public void setPanelPadding(boolean hasTopPanel, boolean hasButtonPanel) {
        setPadding(getPaddingLeft(), hasTopPanel ? 0 : paddingTopNoTitle,
                getPaddingRight(), hasButtonPanel ? 0 : paddingBottomNoButtons);
    }

    /** Whether the title scrolls with the list (the list then sits in the scrolling panel). */
    public void setTitleScrollable(boolean scrollable) {
        titleScrollable = scrollable;
    }

    /** Scrolls the list to the vertical offset y. */
    public void scrollListTo(int x, int y) {
        int extent = computeVerticalScrollExtent();
        if (extent <= 0) {
            return;
        }
        // Scrollbar units are converted to pixels by the ratio of the list's height to its extent.
        scrollListBy((int) ((long) (y - computeVerticalScrollOffset()) * getHeight() / extent));
    }

    public int getHorizontalScrollExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }
}
