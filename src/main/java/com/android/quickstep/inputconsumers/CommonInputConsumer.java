/*
 * Tracks one touch gesture in raw screen coordinates and calls performFunction once when the swipe
 * travels far enough in the direction this consumer accepts. ACTION_DOWN records the start point
 * and resets the per-gesture state, and each ACTION_MOVE measures the offset from that start. The
 * first move past the touch slop fixes the swipe direction for the rest of the gesture. The
 * configured direction code decides both which swipe direction is accepted and which axis must
 * pass the minimum distance. Subclasses supply the action by overriding performFunction.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.GestureBarStateManager;

public class CommonInputConsumer implements InputConsumer {
    private static final String TAG = "CommonInputConsumer";
    protected Context mContext;

    protected int mSwipeUpMinDistance;
    protected float mDensity;
    private static final int MIN_DISTANCE_DP = 20;
    protected int mTouchSlop;
    private int mSwipeDirection = SWIPE_DIRECTION_NONE;
    protected static final int BOTTOM_HORIZONTAL_SWIPE_ANGLE = 20;
    protected static final int HORIZONTAL_SWIPE_ANGLE = 45;
    public static final int SWIPE_DIRECTION_NONE = 0;
    public static final int SWIPE_DIRECTION_UP = 1;
    public static final int SWIPE_DIRECTION_DOWN = 2;
    public static final int SWIPE_DIRECTION_LEFT = 3;
    public static final int SWIPE_DIRECTION_RIGHT = 4;


    protected int mHorizontalSwipeAngle = HORIZONTAL_SWIPE_ANGLE;
    protected int mDirection;
    protected int mKeyAreaIndex;
    protected float mInitialTouchX;
    protected float mInitialTouchY;
    protected boolean mHasHandledFunction = false;

    public CommonInputConsumer(Context context, int indexActionType, int direction) {
        mContext = context;
        mDirection = direction;
        mKeyAreaIndex = indexActionType;
        mDensity = context.getResources().getDisplayMetrics().density;
        // Minimum travel is 20 dp converted to pixels; at density 2.0 that is 40 px.
        mSwipeUpMinDistance = (int) (mDensity * MIN_DISTANCE_DP);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        updateSwipeAngle(mDirection);
    }

    @Override
    public int getKeyIndex() {
        return mKeyAreaIndex;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isDisabled() {
        // Whether the gesture is disabled is looked up per key area index in the shared
        // GestureBarStateManager.
        return GestureBarStateManager.INSTANCE.get(mContext).isGestureDisabled(mKeyAreaIndex);
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = ev.getRawX();
                mInitialTouchY = ev.getRawY();
                // Cleared on every down so that each new gesture is classified afresh and can fire
                // again.
                mHasHandledFunction = false;
                mSwipeDirection = SWIPE_DIRECTION_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel keep the state as it is; it is only reset by the next down.
                break;
        }
    }

    private void handleMove(MotionEvent ev) {
        float currentTouchX = ev.getRawX();
        float currentTouchY = ev.getRawY();
        float deltaX = currentTouchX - mInitialTouchX;
        float deltaY = currentTouchY - mInitialTouchY;
        float absDiffX = Math.abs(deltaX);
        float absDiffY = Math.abs(deltaY);
        // Until one axis reaches the slop, nothing is classified, so small jitter cannot lock in a
        // direction.
        if (absDiffX < mTouchSlop && absDiffY < mTouchSlop) {
            return;
        }

        if (mSwipeDirection == SWIPE_DIRECTION_NONE) {
            // Compares the slope with the tangent of the angle. At 70 degrees the tangent is about
            // 2.75, so dx=30 and dy=60 (slope 2.0) counts as horizontal; at 20 degrees (about
            // 0.36) the same move counts as vertical. When dx is 0 the float division gives
            // infinity, which counts as vertical.
            double radian = Math.tan(Math.toRadians(mHorizontalSwipeAngle));
            if (absDiffY / absDiffX < radian) {
                mSwipeDirection = deltaX > 0 ? SWIPE_DIRECTION_RIGHT : SWIPE_DIRECTION_LEFT;
            } else {
                // Raw y grows downward, so a positive deltaY is a downward swipe.
                mSwipeDirection = deltaY > 0 ? SWIPE_DIRECTION_DOWN : SWIPE_DIRECTION_UP;
            }
            LogUtils.i(TAG, "handleMove: mSwipeDirection=" + mSwipeDirection);
        }

        // The direction stays fixed, so a gesture first classified in a direction that is not
        // accepted never fires, even if it later turns.
        if (!isAvailableSwipeDirection() || mHasHandledFunction) {
            return;
        }

        // Direction 4 is triggered by vertical distance, all others by horizontal distance.
        boolean isVerticalDirection = mDirection == 4;
        boolean isValidSwipe =
                (isVerticalDirection && absDiffY > mSwipeUpMinDistance) || (!isVerticalDirection
                        && absDiffX > mSwipeUpMinDistance);

        if (isValidSwipe) {
            mHasHandledFunction = true;
            performFunction();
        }
    }

    @Override
    public void performFunction() {}

    private boolean isAvailableSwipeDirection() {
        boolean available;
        // Codes 0 and 3 accept no direction, and any code outside 0 to 4 accepts every classified
        // direction.
        switch (mDirection) {
            case 0:
            case 3:
                available = false;
                break;
            case 1:
                available = mSwipeDirection == SWIPE_DIRECTION_RIGHT;
                break;
            case 2:
                available = mSwipeDirection == SWIPE_DIRECTION_LEFT;
                break;
            case 4:
                available = mSwipeDirection == SWIPE_DIRECTION_UP;
                break;
            default:
                available = true;
                break;
        }
        return available;
    }

    /**
     * Swipe angle setting: 20 for directions 3 and 4, 70 for all others.
     */
    public void updateSwipeAngle(int mDirection) {
        // The parameter shadows the field of the same name, so the argument is tested, not the
        // stored direction.
        if (mDirection == 4 || mDirection == 3) {
            mHorizontalSwipeAngle = BOTTOM_HORIZONTAL_SWIPE_ANGLE;
        } else {
            mHorizontalSwipeAngle = 70;
        }
    }
}
