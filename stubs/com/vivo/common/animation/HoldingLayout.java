// Stand-in for the device maker's layout com.vivo.common.animation.HoldingLayout: a FrameLayout
// that holds the toolbar's content.
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HoldingLayout extends FrameLayout {
    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
