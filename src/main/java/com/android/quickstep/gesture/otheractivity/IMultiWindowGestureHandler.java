package com.android.quickstep.gesture.otheractivity;

import android.view.MotionEvent;

import com.android.quickstep.gesture.GestureEndTarget;

/**
 * Turns a gesture over an app into a small window or a split screen when it pauses over their
 * buttons.
 */
public interface IMultiWindowGestureHandler {
    /** The end target, changed to a small window or split screen when the gesture chose one. */
    GestureEndTarget calculateGestureEndTarget(GestureEndTarget target);

    void handleTouchEvent(MotionEvent event);

    void isAppToAppAnimationRunning(boolean running);

    void onAnimationEnd();

    void onAppToHomeStart();

    void onGestureStarted();

    void setIsPaused(boolean isPaused);

    void showBlurIfNeed(float velocity);

    void updateHomeBounds(float width, float height);
}
