/*
 * Classifies one touch in raw screen coordinates as a swipe toward home or not. A down records the
 * start, and the first move past touch slop fixes whether the swipe is vertical. Up or cancel then
 * combines travel and velocity with the display rotation to decide. The decision is only logged,
 * and proxyTouchEvent returns false for every event.
 */
package com.android.quickstep.gesture.launcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.VivoDisplayHelper;

public class OverviewShowingTouchProxy {
    /**
     * Thresholds in dp, scaled by mDensity: travel over 40 dp or speed over 100 dp/s in the
     * forward direction; e.g. density 3 gives 120 px and 300 px/s.
     */
    private static final int MIN_DISTANCE_DP = 40;
    private static final int MIN_VELOCITY_DP = 100;
    private static final String TAG = "OverviewShowingTouchProxy";
    private Context mContext;
    private float mDensity;
    private float mDownX;
    private float mDownY;
    /**
     * Set on the first move past slop in a touch; the vertical flag is fixed then, and later moves
     * do not change it.
     */
    private boolean mExceedTouchSlop;
    private boolean mIsVerticalSwipe;
    private int mRotation;
    private SysUINavigationMode mSysUINavigationMode;
    private float mTouchSlop;
    private VelocityTracker mVelocityTracker;

    public OverviewShowingTouchProxy(Context context) {
        this.mContext = context.getApplicationContext();
        this.mTouchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
        this.mDensity = context.getResources().getDisplayMetrics().density;
        this.mRotation = VivoDisplayHelper.get(this.mContext).getDisplayRotaion();
        this.mSysUINavigationMode = SysUINavigationMode.INSTANCE.get(this.mContext);
    }

    public boolean proxyTouchEvent(MotionEvent event) {
        boolean gestureMatched = true;
        boolean toHome = false;
        // The tracker is cleared and dropped after each release, so a new one is obtained on the
        // next event.
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(event);
        int actionMasked = event.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked == 1 || actionMasked == 3) {
                this.mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = this.mVelocityTracker.getXVelocity();
                float yVelocity = this.mVelocityTracker.getYVelocity();
                // Vertical mode needs a vertical swipe plus upward travel over 40 dp or upward
                // speed over 100 dp/s. E.g. at density 3, a down at 2000 and an up at 1850 move
                // 150 px up, which exceeds 120, so toHome is true.
                if (this.mRotation == 0 || this.mRotation == 2 || this.mSysUINavigationMode.isLandscapeVerticalGesture()) {
                    boolean isQuitFullScreen = Math.abs(event.getRawY() - this.mDownY) > this.mDensity * 40.0f;
                    if (isQuitFullScreen) {
                        isQuitFullScreen = event.getRawY() < this.mDownY;
                    }
                    boolean isQuitFullScreen2 = Math.abs(yVelocity) > this.mDensity * 100.0f && yVelocity < 0.0f;
                    if ((!this.mIsVerticalSwipe || (!isQuitFullScreen && !isQuitFullScreen2)) ? false : gestureMatched) {
                        toHome = gestureMatched;
                    }
                } else {
                    // Other rotations need a non-vertical swipe plus travel or speed over the
                    // threshold, toward smaller x for rotation 1 and toward larger x otherwise.
                    boolean isQuitFullScreen3 = Math.abs(event.getRawX() - this.mDownX) > this.mDensity * 40.0f;
                    if (isQuitFullScreen3) {
                        int rotation = this.mRotation;
                        float rawX = event.getRawX();
                        if (rotation == 1) {
                            isQuitFullScreen3 = rawX < this.mDownX;
                        } else {
                            isQuitFullScreen3 = rawX > this.mDownX;
                        }
                    }
                    boolean isQuitFullScreen4 = Math.abs(xVelocity) > this.mDensity * 100.0f;
                    if (isQuitFullScreen4) {
                        if (this.mRotation == 1) {
                            isQuitFullScreen4 = xVelocity < 0.0f;
                        } else {
                            isQuitFullScreen4 = xVelocity > 0.0f;
                        }
                    }
                    if (this.mIsVerticalSwipe || (!isQuitFullScreen3 && !isQuitFullScreen4)) {
                        gestureMatched = false;
                    }
                    toHome = gestureMatched;
                }
                LogUtils.i(TAG, "proxyTouchEvent: gesture end. toHome=" + toHome);
                VelocityTracker velocityTracker = this.mVelocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    this.mVelocityTracker = null;
                }
            } else if (actionMasked == 2) {
                float rawX2 = Math.abs(event.getRawX() - this.mDownX);
                float rawY = Math.abs(event.getRawY() - this.mDownY);
                if ((rawX2 >= this.mTouchSlop || rawY >= this.mTouchSlop) && !this.mExceedTouchSlop) {
                    this.mExceedTouchSlop = true;
                    // Here the local toHome holds the vertical test (|dx| < |dy|), which is copied
                    // into mIsVerticalSwipe.
                    if (rawX2 < rawY) {
                        toHome = true;
                    }
                    this.mIsVerticalSwipe = toHome;
                }
            }
        } else {
            // The start point and per-touch flags are reset on each down.
            this.mDownX = event.getRawX();
            this.mDownY = event.getRawY();
            this.mExceedTouchSlop = false;
            this.mIsVerticalSwipe = false;
        }
        return false;
    }
}
