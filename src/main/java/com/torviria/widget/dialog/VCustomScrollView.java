package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The dialog's scrolling panel: a ScrollView that shows its scroll position to the dialog's
 * scroll effect and takes the dialog margins as its vertical padding.
 */
public class VCustomScrollView extends ScrollView {

    public VCustomScrollView(Context context) {
        this(context, null);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the top and bottom padding. */
    public void setVerticalPadding(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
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
