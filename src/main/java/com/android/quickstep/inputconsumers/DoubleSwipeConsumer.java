/*
 * Recognizes a deliberate swipe from a gesture key area and shows a one-time tip for it instead of
 * acting on the gesture. A down event records the start point, clears the per-gesture toggle,
 * samples whether a game is in front and hides any tip still showing. A move event must pass the
 * touch slop and then a minimum distance along the axis the edge implies. For the up-or-down edge
 * while in a game, it must also pass a speed or travel check before the tip is requested, at most
 * once per gesture. Up or cancel releases the velocity tracker, which the next qualifying move
 * recreates.
 */
package com.android.quickstep.inputconsumers;

import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.doubleswipe.DoubleSwipeHelper;

public class DoubleSwipeConsumer implements InputConsumer {

    private static final String TAG = "DoubleSwipeConsumer";

    /**
     * Converted to pixels in the constructor; at density 3 this is 60 px of travel before a swipe
     * counts.
     */
    private static final int MIN_DISTANCE_DP = 20;

    /**
     * These apply only to the up-or-down edge while a game is in front; at density 3 they become
     * 900 px/s of upward speed or 360 px of vertical travel.
     */
    private static final int DOUBLE_SWIPE_VEL_DP = 300; // dp/s
    private static final int DOUBLE_SWIPE_DISTANCE_DP = 120; // dp

    private Context mContext;

    private int mKeyAreaIndex;
    private int mRotation = Surface.ROTATION_0;

    /**
     * Set once the tip has been requested so that later move events in the same gesture are
     * ignored; cleared on each down.
     */
    private boolean mToggledFunc = false;
    private boolean mIsCurrentInGame = false;

    private float mInitialTouchX;
    private float mInitialTouchY;
    protected int mSwipeUpMinDistance;
    private int mTouchSlop;

    private int mDirection;

    private float mDensity;

    private SysUINavigationMode mSysUINavigationMode;

    private NotificationManager mNotificationManager;

    private VelocityTracker mVelocityTracker;

    public DoubleSwipeConsumer(Context context, int keyIndex, int rotation) {
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mSysUINavigationMode = SysUINavigationMode.INSTANCE.get(mContext);
        mDirection = mSysUINavigationMode.getTouchScreenEdge();
        mKeyAreaIndex = keyIndex;
        mRotation = rotation;
        mSwipeUpMinDistance = (int) (MIN_DISTANCE_DP * mDensity);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Only for edge value 4 with slide-to-switch-apps enabled does travel on either axis beyond
     * the minimum distance count, so a sideways swipe can also qualify; in every other case this
     * returns false and the caller relies on its single-axis test.
     */
    private boolean isEnoughDistanceWhenSlideSwitchAppOn(float moveDistance,
            float secondlyMoveDistance) {
        boolean enoughDistance = false;
        if (mDirection == 4 && mSysUINavigationMode.isSlideSwitchAppOn()) {
            enoughDistance = Math.abs(moveDistance) > mSwipeUpMinDistance
                    || Math.abs(secondlyMoveDistance) > mSwipeUpMinDistance;
        }
        return enoughDistance;
    }

    @Override
    public int getType() {
        return 262144;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        final float x = ev.getRawX();
        final float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mInitialTouchX = x;
                mInitialTouchY = y;
                mToggledFunc = false;
                //hide doubleTip for case that the menu is still showing.
                mIsCurrentInGame = DoubleSwipeHelper.getInstance(mContext).isCurrentInGame();
                DoubleSwipeHelper.getInstance(mContext).hideDoubleSwipeTip();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = x - mInitialTouchX;
                float dy = y - mInitialTouchY;
                if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    return;
                }
                if (mToggledFunc) {
                    return;
                }
                // Edge value 4 is measured along y and every other edge along x; e.g. at density 3
                // with edge 4, dy = -70 px passes the 60 px minimum.
                final boolean upOrDown = mDirection == 4;
                final boolean enoughDistance =
                        (upOrDown && Math.abs(dy) > mSwipeUpMinDistance)
                                || (!upOrDown && Math
                                .abs(dx) > mSwipeUpMinDistance)
                                || isEnoughDistanceWhenSlideSwitchAppOn(
                                        dy, dx);
                if (!enoughDistance) {
                    return;
                }
                if (mDirection == 4 && mIsCurrentInGame) {
                    boolean enoughVelocity = false;
                    boolean enoughSlideDistance = false;
                    // Only move events that got past the slop and distance checks are added, so
                    // the velocity reflects the later part of the swipe.
                    initVelocityTrackerIfNotExists();
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vel = mVelocityTracker.getYVelocity();
                        // Screen y grows downward, so an upward swipe has negative velocity; only
                        // upward speed counts here, while the travel test below accepts either
                        // direction.
                        if (vel < -DOUBLE_SWIPE_VEL_DP * mDensity) {
                            enoughVelocity = true;
                        }
                        float curSlideDis = ev.getRawY() - mInitialTouchY;
                        if (Math.abs(curSlideDis) > DOUBLE_SWIPE_DISTANCE_DP * mDensity) {
                            enoughSlideDistance = true;
                        }
                    }
                    if (!enoughVelocity && !enoughSlideDistance) {
                        return;
                    }
                }
                mToggledFunc = true;
                showDoubleSwipeTip();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // Releasing the tracker here gives the next gesture a fresh one with no samples left
            // from this one.
            case MotionEvent.ACTION_UP: {
                recycleVelocityTracker();
                break;
            }
        }
    }

    /**
     * The showing flag is checked first so the helper is asked to hide only a tip that is up.
     */
    public void hideDoubleSwipeTip(){
        if (mSysUINavigationMode.isDoubleSwipeTipShowing()) {
            DoubleSwipeHelper.getInstance(mContext).hideDoubleSwipeTip();
        }
    }

    /**
     * Skips the request while a tip is already showing.
     */
    private void showDoubleSwipeTip(){
        if (!mSysUINavigationMode.isDoubleSwipeTipShowing()) {
            DoubleSwipeHelper.DoubleSwipeDescription description =
                    new DoubleSwipeHelper.DoubleSwipeDescription(mDirection, mKeyAreaIndex, 0, 0);
            DoubleSwipeHelper.getInstance(mContext).showDoubleSwipeTip(description);
        }
    }


    public void setRotation(int rotation) {
        mRotation = rotation;
    }
}
