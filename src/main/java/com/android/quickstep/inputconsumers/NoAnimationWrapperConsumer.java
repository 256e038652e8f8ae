/*
 * Holds back the start of a gesture until it can tell whether the movement is horizontal or
 * vertical, then hands the gesture to the one wrapped consumer. The saved down event is replayed
 * once the touch passes the slop, and later events are forwarded, with horizontal ones flattened
 * onto the down row. For vertical or horizontal-disabled gestures it also keeps a counter, shared
 * by all instances, that clears the shared last-animation-running flag after repeated gestures.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewConfiguration;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.SwipeSharedState;
import com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.gesture.GestureSwipeDirection;
import com.android.quickstep.gesture.launcher.LauncherInputConsumer;
import com.android.quickstep.gesture.otheractivity.VivoOtherActivityInputConsumer;

/**
 * <p> Work flow:</p>
 * <p> 1. when touch down, save down position</p>
 * <p> 2. when touch move more than touch slop, get gesture direction.</p>
 * <p> 3. pass the saved down event and the following events to the wrapped InputConsumer</p>
 */
public class NoAnimationWrapperConsumer implements
        InputConsumer {
    private static final String TAG = "NormalInputConsumerEnableQuickSwitch";

    /**
     * Tangent of 30 degrees, about 0.577; a gesture is classed horizontal only when it lies within
     * 30 degrees of the axis treated as horizontal for the current rotation.
     */
    private static final float SWIPE_HORIZONTAL_ANGLE_TAN = (float) Math.tan(Math.toRadians(30));

    /** Store when touch down */
    private PointF mDownPosition = new PointF();
    /** Store when touch down */
    private MotionEvent mDownEvent;
    private float mTouchSlop;
    private boolean mDisableHorizontalSwipe;
    private GestureSwipeDirection mSwipeDirection = GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN;
    private InputConsumer mInputConsumer;
    private boolean mInLauncherActivity = false;
    private Context mContext;
    private SysUINavigationMode mSysUINavigationMode;
    /**
     * Read once at construction and used by isVerticalGesture for the rest of this consumer's
     * life.
     */
    private int mRotation;

    /**
     * Counts non-horizontal gestures started while the last animation is still
     * flagged as running.
     */
    private static int sInvalidGestureCount = 0;

    public NoAnimationWrapperConsumer(Context context, InputConsumer inputConsumer,
            boolean inLauncherActivity, boolean disableHorizontalSwipe) {
        mInputConsumer = inputConsumer;
        mInLauncherActivity = inLauncherActivity;
        mDisableHorizontalSwipe = disableHorizontalSwipe;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSysUINavigationMode = SysUINavigationMode.INSTANCE.get(context);
        mRotation = VivoDisplayHelper.get(context).getDisplayRotaion();
    }

    /**
     * Runs once per gesture, when the direction is first decided; it prepares the wrapped consumer
     * and then replays the saved down event, which is recycled and cleared so it is delivered only
     * once.
     */
    private void createInputConsumer() {
        if (mDisableHorizontalSwipe
                || mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL) {
            LogUtils.i(TAG, "send event: normal InputConsumer. sInvalidGestureCount "
                    + sInvalidGestureCount);
            // Such gestures while the flag stays set raise the count from 0 to 1 to 2; the third
            // clears the flag and resets the count, and any such gesture with the flag already
            // clear resets it to 0.
            if (SwipeSharedState.getInstance().isLastAnimationRunning()) {
                if (sInvalidGestureCount < 2) {
                    sInvalidGestureCount++;
                } else {
                    // Clear the running flag after too many such gestures.
                    SwipeSharedState.getInstance().setIsLastAnimationRunning(false);
                    sInvalidGestureCount = 0;
                }
            } else {
                sInvalidGestureCount = 0;
            }
        } else if (mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL) {
            // The cast relies on the caller wrapping a LauncherInputConsumer inside the launcher
            // activity and a VivoOtherActivityInputConsumer otherwise; bounce is turned off before
            // any event reaches it.
            if (mInLauncherActivity) {
                LogUtils.i(TAG, "send event: LauncherInputConsumer");
                ((LauncherInputConsumer) mInputConsumer).setBounce(false);
            } else {
                LogUtils.i(TAG,
                        "send event: VivoOtherActivityInputConsumer");
                ((VivoOtherActivityInputConsumer) mInputConsumer)
                        .setBounce(false);
            }
        }
        if (mDownEvent != null && mInputConsumer != null) {
            mInputConsumer.onMotionEvent(mDownEvent);
            mDownEvent.recycle();
            mDownEvent = null;
        }
    }

    private void sendEventToConsumer(MotionEvent event) {
        if (mInputConsumer == null) {
            return;
        }
        // Horizontal gestures are sent as a copy whose y is pinned to the down position, so the
        // wrapped consumer sees no vertical drift; the copy is recycled after the call.
        if (mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL) {
            MotionEvent wrappedEvent = MotionEvent.obtain(event);
            wrappedEvent.setLocation(event.getX(), mDownPosition.y);
            mInputConsumer.onMotionEvent(wrappedEvent);
            wrappedEvent.recycle();
        } else {
            mInputConsumer.onMotionEvent(event);
        }
    }

    @Override
    public int getKeyIndex() {
        return 1;
    }

    @Override
    public int getType() {
        return 524288;
    }

    /**
     * True in portrait and upside-down rotations, or when the navigation mode asks for vertical
     * gestures in landscape; it picks which axis counts as horizontal below.
     */
    public boolean isVerticalGesture(){
        return mRotation == Surface.ROTATION_0
                || mRotation == Surface.ROTATION_180
                || mSysUINavigationMode.isLandscapeVerticalGesture();
    }


    @Override
    public void onMotionEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosition.set(event.getX(), event.getY());
                mDownEvent = MotionEvent.obtain(event);
                mSwipeDirection = GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownPosition.x;
                float dy = event.getY() - mDownPosition.y;
                // Moves are swallowed until the slop is crossed; the first move past it fixes the
                // direction for the rest of the gesture.
                if (mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN) {
                    if (Math.abs(dx) >= mTouchSlop || Math.abs(dy) >= mTouchSlop) {
                        if(isVerticalGesture()){
                            LogUtils.i(TAG, "onMotionEvent is Vertical Gesture");
                            // e.g. dx = 30, dy = 10 gives 0.33, under 0.577, so horizontal; dx = 0
                            // gives an infinite ratio in float division and therefore vertical.
                            mSwipeDirection = (Math.abs(dy) / Math.abs(dx) < SWIPE_HORIZONTAL_ANGLE_TAN)
                                    ? GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL
                                    : GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL;
                        } else {
                            LogUtils.i(TAG, "onMotionEvent is horizontal Gesture");
                            // The axes swap in landscape: dy = 30, dx = 10 gives 0.33 and counts
                            // as horizontal, while dy = 0 gives an infinite ratio and counts as
                            // vertical.
                            mSwipeDirection = (Math.abs(dx) / Math.abs(dy) < SWIPE_HORIZONTAL_ANGLE_TAN)
                                    ? GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL
                                    : GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL;
                        }
                        LogUtils.i(TAG, "mSwipeDirection: " + mSwipeDirection);
                        createInputConsumer();
                    } else {
                        return;
                    }
                }
                sendEventToConsumer(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "onMotionEvent: " + MotionEvent.actionToString(event.getAction()));
                sendEventToConsumer(event);
                break;
            default:
                sendEventToConsumer(event);
                break;
        }
    }
}
