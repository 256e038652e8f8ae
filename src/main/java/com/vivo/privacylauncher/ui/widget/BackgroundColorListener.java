/*
 * Forwards each animated ARGB value of a ValueAnimator to the background color of the one
 * LauncherAppWidgetView given at construction; the animator must yield Integer values.
 */
package com.vivo.privacylauncher.ui.widget;

import android.animation.ValueAnimator;

public class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    private final LauncherAppWidgetView widgetView;

    public BackgroundColorListener(LauncherAppWidgetView widgetView) {
        this.widgetView = widgetView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int curBackgroundColor = (Integer) animation.getAnimatedValue();
        widgetView.setBackgroundColor(curBackgroundColor);
    }
}
