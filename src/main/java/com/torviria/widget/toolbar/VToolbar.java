package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * The kit's title bar: a frame around an AppCompat Toolbar (whose action menu VToolbarUtils reads).
 * A search view above it scales its title while it slides in.
 */
public class VToolbar extends FrameLayout {
    public final Toolbar toolbar;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new Toolbar(context);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Scales the toolbar (its title) about its start edge; 1 is full size. */
    public void scaleTitle(float scale) {
        toolbar.setPivotX(getLayoutDirection() == LAYOUT_DIRECTION_RTL ? toolbar.getWidth() : 0);
        toolbar.setPivotY(toolbar.getHeight() / 2f);
        toolbar.setScaleX(scale);
        toolbar.setScaleY(scale);
    }
}
