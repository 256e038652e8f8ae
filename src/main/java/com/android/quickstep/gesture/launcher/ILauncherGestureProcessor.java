package com.android.quickstep.gesture.launcher;

import android.graphics.RectF;

import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.gesture.GestureSwipeDirection;

/**
 * The steps of a gesture that starts over the launcher, in the order the input consumer reports
 * them: down, start, pauses and bounds while the finger moves, then a tap or an end.
 */
public interface ILauncherGestureProcessor {
    void onMotionDown(boolean isFromRecentsSlice, boolean disableQuickSwitch, RectF homeStackBounds,
            boolean supportFullyGesture);

    void onGestureStarted(GestureSwipeDirection swipeDirection);

    void onMotionPauseChanged(boolean isPaused);

    void updateCurrentAppBounds(float currentPosition, RectF virtualTaskRect);

    void onMotionTap();

    void onGestureEnd(GestureEndTarget endTarget, float velX, float velY);

    /** Ends the running animations; true if one ran. */
    boolean resetAnim();
}
