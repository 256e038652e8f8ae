/*
 * Tracks one back-to-home gesture for a running task and drives the multi-window buttons shown at
 * the top of the screen. The constructor reads the task's gesture flag, passes it and the touch
 * rotation to the shared UI helper singleton, and sends the screen size in touch orientation to
 * the calculator singleton as home bounds. Each touch event is classified into a
 * MultiWindowGestureArea by the calculator, and that area picks the helper's button status and
 * scale. The pause state set through setIsPaused gates both the checked button states and whether
 * calculateGestureEndTarget lets the calculator replace the caller's end target.
 */
package com.android.quickstep.gesture.otheractivity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.Constants;
import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.doublegesture.DoubleGestureManager;
import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.gesture.animparam.AnimParamProvider;

public class MultiWindowGestureHandler implements IMultiWindowGestureHandler {
    private static final String TAG = "MultiWindowGestureHandler";
    protected static final boolean DEBUG = false;
    private Context mContext;
    private MultiGestureCalculator mMultiGestureCalculator;
    private MultiWindowGestureUiHelper mUiHelper;
    /**
     * Zero means multi-window handling is off for this handler; any non-zero value is passed to
     * the UI helper, which decodes it into the two buttons.
     */
    private int mMultiWindowGestureFlag;
    private boolean mGestureIsPaused;
    /**
     * Starts at NO_ICON, so shouldShowBlurView returns false until a touch event has been
     * classified.
     */
    private MultiWindowGestureArea mMultiWindowGestureArea = MultiWindowGestureArea.NO_ICON;
    /**
     * Holds the area of the last handled event; it is written at the end of each supported
     * handleTouchEvent call.
     */
    private MultiWindowGestureArea mPreMultiWindowGestureArea;

    public MultiWindowGestureHandler(Context context, ActivityManager.RunningTaskInfo runningTaskInfo) {
        mContext = context;
        mMultiGestureCalculator = MultiGestureCalculator.getInstance(context);
        mMultiWindowGestureFlag = MultiGestureCalculator.getMultiWindowGestureFlag(mContext, runningTaskInfo);
        mUiHelper = MultiWindowGestureUiHelper.getInstance(mContext);
        int displayRotaion = VivoDisplayHelper.get(mContext).getDisplayRotaion();
        int touchRotation = DoubleGestureManager.getInstance().getTouchRotation();
        LogUtils.i(TAG, "MultiWindowGestureHandler displayRotation = " + displayRotaion + ", touchRotation = " + touchRotation);
        // A touch rotation of -1 means no value from the double-gesture manager, so the display
        // rotation is used instead.
        if (touchRotation == -1) {
            touchRotation = displayRotaion;
        }
        mUiHelper.setMultiWindowGestureFlag(mMultiWindowGestureFlag, touchRotation);
        int displayWidth;
        int displayHeight;
        Point displaySize = VivoDisplayHelper.get(mContext).getRealSize();
        // Differing rotations mean the touch frame is turned a quarter turn from the display, so
        // the axes are swapped: a real size of 1080x2400 with display rotation 0 and touch
        // rotation 1 gives bounds 2400 wide and 1080 tall.
        if (touchRotation == -1 || touchRotation == displayRotaion) {
            displayWidth = displaySize.x;
            displayHeight = displaySize.y;
        } else {
            displayHeight = displaySize.x;
            displayWidth = displaySize.y;
        }
        updateHomeBounds(displayWidth, displayHeight);
    }

    private void hideBlurIfNeed() {
        LogUtils.d(TAG, "hideBlurIfNeed: ");
        if (Constants.SUPPORT_DYNAMIC_BLUR) {
            AnimParamProvider.get(mContext).getRectStartBlurClarity();
        }
        Interpolator interpolator = Interpolators.LINEAR;
        LogUtils.d(TAG, "hideBlurIfNeed: real start");
    }

    @Override
    public GestureEndTarget calculateGestureEndTarget(GestureEndTarget target) {
        // The calculator only decides the target while the gesture is paused and the flag is
        // non-zero; in every other case the caller's target is returned as is.
        return mGestureIsPaused && supportMultiWindowGesture() ? mMultiGestureCalculator.calculateGestureEndTarget(mMultiWindowGestureArea, target) : target;
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        if (!supportMultiWindowGesture()) {
            return;
        }
        // The area is recomputed on every event, including up and cancel, so shouldShowBlurView
        // and calculateGestureEndTarget see the area of the last touch.
        mMultiWindowGestureArea = mMultiGestureCalculator.calculateTopGestureArea(event, mMultiWindowGestureFlag);
        ButtonScaleInfo buttonScaleInfo = mMultiGestureCalculator.calculateButtonScale(event);
        // On ACTION_DOWN the buttons are cleared only for NO_ICON; other areas keep their current
        // status until the first move.
        if (event.getAction() == 0) {
            if (mMultiWindowGestureArea == MultiWindowGestureArea.NO_ICON) {
                mUiHelper.setNoShowButtonStatus();
            }
        } else if (event.getAction() == 2) {
            switch (mMultiWindowGestureArea) {
                case NO_ICON:
                    mUiHelper.setNoShowButtonStatus();
                    break;
                case HOME:
                case SHOW_ICON_CONTENT:
                    mUiHelper.setShowBackgroundAndIconStatus();
                    break;
                case SPLIT_SCREEN_CHECKED:
                    // A checked area only shows as checked while the gesture is paused; otherwise
                    // the buttons keep whatever status they last had.
                    if (mGestureIsPaused) {
                        mUiHelper.setSplitScreenCheckedStatus();
                        break;
                    }
                    break;
                case SHOW_ICON_BACKGROUND:
                    mUiHelper.setShowBackgroundStatus();
                    break;
                case SMALL_WINDOW_CHECKED:
                    if (mGestureIsPaused) {
                        mUiHelper.setSmallWindowCheckedStatus();
                        break;
                    }
                    break;
            }
            // Scale tracks the finger only in the HOME and SHOW_ICON areas; in the two checked
            // areas and NO_ICON the buttons keep their last scale.
            if (!(mMultiWindowGestureArea == MultiWindowGestureArea.NO_ICON || mMultiWindowGestureArea == MultiWindowGestureArea.SMALL_WINDOW_CHECKED || mMultiWindowGestureArea == MultiWindowGestureArea.SPLIT_SCREEN_CHECKED) && event.getAction() == 2) {
                mUiHelper.updateBtnScale(buttonScaleInfo);
            }
        } else if (event.getAction() == 1 || event.getAction() == 3) {
            mUiHelper.setFinishStatus();
            hideBlurIfNeed();
        }
        mPreMultiWindowGestureArea = mMultiWindowGestureArea;
    }

    @Override
    public void isAppToAppAnimationRunning(boolean running) {
        // Clearing the flag turns off every multi-window path in this handler; passing false does
        // not restore the flag.
        if (running) {
            mMultiWindowGestureFlag = 0;
        }
    }

    @Override
    public void onAnimationEnd() {
        mUiHelper.onAnimationEnd();
    }

    @Override
    public void onAppToHomeStart() {
        mUiHelper.onAppToHomeStart();
    }

    @Override
    public void onGestureStarted() {
        mUiHelper.onGestureStarted();
    }

    @Override
    public void setIsPaused(boolean isPaused) {
        mGestureIsPaused = isPaused;
    }

    public boolean shouldShowBlurView() {
        LogUtils.d(TAG, "shouldShowBlurView: " + mMultiWindowGestureArea);
        if (!supportMultiWindowGesture()) {
            return false;
        }
        // Blur is wanted for the HOME area and the two checked areas only, and never when
        // multi-window handling is off.
        if (mMultiWindowGestureArea == MultiWindowGestureArea.HOME || mMultiWindowGestureArea == MultiWindowGestureArea.SMALL_WINDOW_CHECKED || mMultiWindowGestureArea == MultiWindowGestureArea.SPLIT_SCREEN_CHECKED) {
            return true;
        }
        return false;
    }

    @Override
    public void showBlurIfNeed(float velocity) {
        LogUtils.d(TAG, "showBlurIfNeed: ");
    }

    public boolean supportMultiWindowGesture() {
        return mMultiWindowGestureFlag != 0;
    }

    @Override
    public void updateHomeBounds(float width, float height) {
        mMultiGestureCalculator.updateHomeBounds(width, height);
    }
}
