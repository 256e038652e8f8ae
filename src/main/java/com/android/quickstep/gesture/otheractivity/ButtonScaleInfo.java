/*
 * Holds the horizontal scale of the left and right buttons and their shared vertical scale, plus
 * each button's size, which the constructor derives as x scale times y scale times the
 * MultiGestureCalculator singleton's MIN_BACKGROUND_SIZE. The setters change each field on its
 * own, so a size set directly can drift from its scales.
 */
package com.android.quickstep.gesture.otheractivity;

import com.vivo.privacylauncher.LauncherApplication;

public class ButtonScaleInfo {
    private float leftButtonSize;
    private float rightButtonSize;
    private float leftButtonXScale;
    private float rightButtonXScale;
    private float buttonYScale;

    public ButtonScaleInfo(float leftButtonXScale, float rightButtonXScale, float buttonYScale) {
        this.leftButtonXScale = leftButtonXScale;
        this.rightButtonXScale = rightButtonXScale;
        this.buttonYScale = buttonYScale;
        // Example: with a left x scale of 0.8, a y scale of 1.5 and MIN_BACKGROUND_SIZE 100, the
        // left size is 120; the first call creates the singleton from the application instance if
        // it does not exist yet.
        this.leftButtonSize = leftButtonXScale * buttonYScale * MultiGestureCalculator.getInstance(LauncherApplication.getInstance()).MIN_BACKGROUND_SIZE;
        this.rightButtonSize = rightButtonXScale * buttonYScale * MultiGestureCalculator.getInstance(LauncherApplication.getInstance()).MIN_BACKGROUND_SIZE;
    }

    public float getButtonYScale() {
        return buttonYScale;
    }

    public float getLeftButtonSize() {
        return leftButtonSize;
    }

    public float getLeftButtonXScale() {
        return leftButtonXScale;
    }

    public float getRightButtonSize() {
        return rightButtonSize;
    }

    public float getRightButtonXScale() {
        return rightButtonXScale;
    }

    /**
     * Setting a scale does not recompute leftButtonSize or rightButtonSize; those keep their
     * constructor values until set directly.
     */
    public void setButtonYScale(float buttonYScale) {
        this.buttonYScale = buttonYScale;
    }

    public void setLeftButtonSize(float leftButtonSize) {
        this.leftButtonSize = leftButtonSize;
    }

    public void setLeftButtonXScale(float leftButtonXScale) {
        this.leftButtonXScale = leftButtonXScale;
    }

    public void setRightButtonSize(float rightButtonSize) {
        this.rightButtonSize = rightButtonSize;
    }

    public void setRightButtonXScale(float rightButtonXScale) {
        this.rightButtonXScale = rightButtonXScale;
    }

    @Override
    public String toString() {
        return "ButtonScaleInfo{, leftButtonSize=" + leftButtonSize + ", rightButtonSize=" + rightButtonSize +
                ",leftButtonXScale=" + leftButtonXScale +
                ", rightButtonXScale=" + rightButtonXScale +
                ", buttonYScale=" + buttonYScale +
                '}';
    }
}
