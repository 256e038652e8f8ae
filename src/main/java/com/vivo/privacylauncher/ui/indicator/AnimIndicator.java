/*
 * Wraps a CountIndicator child and forwards every call to it, so this layout can act as a
 * LevelView for the animation code that drives level changes. The child is looked up only in
 * onFinishInflate. Until then the indicator field is null and every forwarding method would throw.
 * setActiveIndicator is the one method that leaves the child untouched.
 */
package com.vivo.privacylauncher.ui.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.privacylauncher.R;

import launcher.animation.LevelView;

public class AnimIndicator extends RelativeLayout implements LevelView {
    /**
     * Null until onFinishInflate finds the child with id count_indicator. Every forwarding method
     * dereferences it without a check.
     */
    public CountIndicator indicator = null;

    public AnimIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setLevelInfo(int level, int total, String level_text) {
        indicator.updateScrollProgress(level, total, level_text);
    }

    public LinearLayout getIndicatorContainer() {
        return indicator.getAnalogIndicatorContainer();
    }

    public void reset() {
        indicator.reapplyCurrentLevel();
    }

    public void updateScroll(float progress, boolean fromRight, boolean bIsTemp) {
        indicator.switchIndicatorAnim(progress, fromRight, bIsTemp);
    }

    public void setProgress(float f, boolean z) {
        indicator.applyMenuProgress(f, z);
    }

    public void refresh() {
        indicator.updateIndicatorVisibility();
        indicator.refreshIndicatorText();
    }

    public void setOffset(float offset, boolean z) {
        indicator.updateTranslation(offset, z);
    }

    public void setStartOffset(float progress, boolean isShow) {
        // The arguments are passed in swapped order, because the child takes the show flag first
        // and the progress second.
        indicator.updateChildTranslation(isShow, progress);
    }

    public int getCurrentLevel() {
        return indicator.getCurrentLevel();
    }

    public int getIndicatorContainerWidth() {
        return indicator.getAnalogIndicatorContainerWidth();
    }

    public int getPerIndicatorWidth() {
        return indicator.getPerIndicatorWidth();
    }

    public int getTotalLevel() {
        return indicator.getTotalLevel();
    }

    public boolean getUsingAnalogIndicator() {
        return indicator.getUsingAnalogIndicator();
    }

    /**
     * Reports the measured width of the whole child, while getIndicatorContainerWidth reports only
     * its analog container. The value is zero until the child has been measured.
     */
    public int getWholeIndicatorContainerWidth() {
        return indicator.getMeasuredWidth();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // If the id is missing from the inflated layout, the field stays null. If another view
        // type uses the id, the cast throws ClassCastException.
        indicator = (CountIndicator) findViewById(R.id.count_indicator);
    }

    public void setActiveIndicator(Drawable drawable) {
    }

    @Override
    public void setCurrentLevel(int i) {
        indicator.setCurrentLevel(i);
    }

    public void setIndicatorType(int i) {
        indicator.setIndicatorType(i);
    }

    public void setNormalIndicator(Drawable drawable) {
        indicator.setNormalIndicator(drawable);
    }

    @Override
    public void setTotalLevel(int i) {
        indicator.setTotalLevel(i);
    }
}
