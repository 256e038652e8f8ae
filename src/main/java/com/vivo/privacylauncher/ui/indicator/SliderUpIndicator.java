/*
 * Measures how much vertical room this frame has beyond its slider child, and adds a
 * navigation-bar margin when the nav bar is on.
 */
package com.vivo.privacylauncher.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.privacylauncher.R;

import app.navbar.NavBarManager;

public class SliderUpIndicator extends FrameLayout {
    public SliderUpIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRemainSpaceHeight() {
        NavBarManager manager = NavBarManager.getInstance();
        int indicatorParentHeight = getHeight();
        View indicateSliderLayout = findViewById(R.id.indicator_slider_layout);
        // The frame height minus the slider height. For example, a 200 px frame with a 120 px
        // slider leaves 80 px. Both heights are 0 before layout, and a missing slider id throws
        // NullPointerException.
        int remainSpace = indicatorParentHeight - indicateSliderLayout.getHeight();
        if (manager.isNavBarOn()) {
            remainSpace += getResources().getDimensionPixelSize(R.dimen.indicator_slider_nav_top_margin);
        }

        return remainSpace;
    }
}
