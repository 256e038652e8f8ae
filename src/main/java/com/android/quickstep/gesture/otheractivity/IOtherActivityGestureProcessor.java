package com.android.quickstep.gesture.otheractivity;

import android.app.ActivityManager;
import android.graphics.RectF;

import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.gesture.GestureSwipeDirection;

import java.util.function.Consumer;

/**
 * The steps of a gesture that starts over another app, in the order its input consumer reports
 * them: down, start, pauses and the app window's bounds while the finger moves, then a tap or an
 * end.
 */
public interface IOtherActivityGestureProcessor {

    /** Told the bounds of the home stack once the recents animation has started. */
    interface HomeStackBoundsListener {
        void setHomeStackBounds(RectF homeStackBounds);
    }

    void onMotionDown(boolean fromOtherActivity, boolean isFromRecentsSlice,
            boolean disableQuickSwitch, ActivityManager.RunningTaskInfo runningTaskInfo,
            HomeStackBoundsListener homeStackBoundsListener, Consumer<Integer> recentsPreparedAction);

    void onGestureStarted(GestureSwipeDirection swipeDirection,
            IMultiWindowGestureHandler multiWindowGestureHandler);

    void onMotionPauseChanged(boolean isPaused);

    void updateCurrentAppBounds(RectF currentAppBounds, GestureArea currentArea);

    void onMotionTap();

    void onGestureEnded(GestureEndTarget endTarget, float velX, float velY, float velW, float velZ);
}
