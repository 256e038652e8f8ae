package com.android.quickstep.doublegesture;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.doublegesture.bean.DoubleGestureEvent;

import java.util.Arrays;

/**
 * Follows the gestures for a second gesture bar. A gesture from a second bar would come in that
 * bar's rotation (its touch rotation) and be turned into the display's. This phone has one gesture
 * bar (DoubleGestureFeatureOption.ENABLED is off): no gesture has a touch rotation, so its events
 * and bounds are already in the display's rotation and stay as they are.
 */
public class DoubleGestureManager {
    private static final String TAG = "DG.DoubleGestureManager";
    /** No touch rotation: the gesture came from the bar of the display's rotation. */
    public static final int NO_TOUCH_ROTATION = -1;

    private static final DoubleGestureManager INSTANCE = new DoubleGestureManager();

    public static DoubleGestureManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(DoubleGestureEvent event, Object... args) {
        LogUtils.d(TAG, "onEvent: " + event + " " + Arrays.toString(args));
    }

    public int getTouchRotation() {
        return NO_TOUCH_ROTATION;
    }

    /** A gesture from the main bar is one swipe. */
    public boolean shouldOneSwipe() {
        return getTouchRotation() == NO_TOUCH_ROTATION;
    }

    /** The event is already in the display's rotation. */
    public void transformMotionEvent(MotionEvent ev) {
    }

    public RectF transformBoundsForTouchRotation(RectF bounds) {
        return new RectF(bounds);
    }

    public RectF transformBoundsForNotDoubleGesture(RectF bounds) {
        return new RectF(bounds);
    }
}
