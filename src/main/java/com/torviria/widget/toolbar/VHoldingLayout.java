/*
 * Toolbar container that leaves all layout behaviour to HoldingLayout and adds debug logs when
 * inflation finishes and when a child is added.
 */
package com.torviria.widget.toolbar;

import com.torviria.core.utils.LogUtils2;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.common.animation.HoldingLayout;

public class VHoldingLayout extends HoldingLayout {

    private static final String TAG = "VHoldingLayout";

    public VHoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LogUtils2.d(TAG, "onFinishInflate: ");
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The log runs after the superclass call, so the child is already attached when it is
        // reported.
        LogUtils2.d(TAG, "onViewAdded: child = " + child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }
}
