/*
 * Holds a process-wide singleton that owns a FrameLayout container with two button controllers,
 * one for split screen and one for small window. A gesture handler passes in a flag and a
 * rotation. The flag decides which controllers receive status codes and lifecycle calls. The
 * rotation decides whether the container lies as a strip across the top or as a column on one
 * side. Status setters turn each gesture state into a pair of codes, one per button. As a launcher
 * activity listener it drops the container and controllers when the activity is destroyed and
 * rebuilds them on a later start if they are gone or detached.
 */
package com.android.quickstep.gesture.otheractivity;

import app.launcher.util.Utilities2;

import android.content.Context;
import android.widget.FrameLayout;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.multiwindow.IMultiWindowBtnViewController;
import com.android.quickstep.multiwindow.SmallWindowBtnViewController;
import com.android.quickstep.multiwindow.SplitScreenBtnViewController;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class MultiWindowGestureUiHelper implements VirtualSystemLauncher.LauncherActivityListener {
    private static final String TAG = "MultiWindowGestureUiHelper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MultiWindowGestureUiHelper sInstance;
    /**
     * One params object is reused and changed in place by each layout update, then set on the
     * container again.
     */
    private FrameLayout.LayoutParams mParams;
    /**
     * Rotation last applied to the layout and controllers; setMultiWindowGestureFlag compares
     * against it to skip redundant relayouts.
     */
    private int mRotation = 0;
    private IMultiWindowBtnViewController mSplitScreenBtnViewController;
    private IMultiWindowBtnViewController mSmallWindowBtnViewController;
    private Context mContext;
    private int mMultiWindowGestureFlag;
    private FrameLayout mMultiWindowBtnContainerView;
    /**
     * Set when the activity is destroyed and cleared once onActivityStarted rebuilds the views.
     */
    private boolean mLauncherActivityDestroy;
    /**
     * Set to true whenever a new rotation is applied.
     */
    private boolean mRotationChanged;

    private MultiWindowGestureUiHelper(Context context) {
        this.mContext = context;
        initMultiWindowBtnView();
    }

    /**
     * Each controller adds its view into the container, so initMultiWindowBtnView must create the
     * container before calling the two create methods.
     */
    private void createSmallWindowBtnView() {
        mSmallWindowBtnViewController = new SmallWindowBtnViewController();
        mSmallWindowBtnViewController.initialize(mContext);
        mSmallWindowBtnViewController.add(mMultiWindowBtnContainerView);
    }

    private void createSplitScreenBtnView() {
        mSplitScreenBtnViewController = new SplitScreenBtnViewController();
        mSplitScreenBtnViewController.initialize(mContext);
        mSplitScreenBtnViewController.add(mMultiWindowBtnContainerView);
    }

    public static MultiWindowGestureUiHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MultiWindowGestureUiHelper.class) {
                if (sInstance == null) {
                    // The application context is stored, so the singleton keeps no reference to
                    // the caller's context.
                    sInstance = new MultiWindowGestureUiHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private void initMultiWindowBtnView() {
        mMultiWindowBtnContainerView = new FrameLayout(mContext);
        // Full width, wrap-content height, TOP gravity: the portrait strip; these params are not
        // set on the container until a layout update runs.
        mParams = new FrameLayout.LayoutParams(-1, -2);
        mParams.gravity = 48;
        // New controllers and params start at rotation 0, so the next non-zero rotation is pushed.
        mRotation = 0;
        createSplitScreenBtnView();
        createSmallWindowBtnView();
    }

    private void updateContainerViewLandscapeLayout() {
        int gravity;
        LogUtils.d(TAG, " mRotation = " + mRotation);
        // Rotation 1 puts the column at the END edge in left-to-right layouts and at START in
        // right-to-left; any other landscape value, such as 3, uses the opposite edge.
        if (mRotation == 1) {
            FrameLayout.LayoutParams layoutParams = mParams;
            if (Utilities2.getRtl()) {
                gravity = 8388611;
            } else {
                gravity = 8388613;
            }
            layoutParams.gravity = gravity;
        } else {
            FrameLayout.LayoutParams layoutParams2 = mParams;
            if (Utilities2.getRtl()) {
                gravity = 8388613;
            } else {
                gravity = 8388611;
            }
            layoutParams2.gravity = gravity;
        }
        mParams.width = -2;
        mParams.height = -1;
        mMultiWindowBtnContainerView.setLayoutParams(mParams);
    }

    private void updateContainerViewLayout() {
        // The container is null after onActivityDestroy and before the next rebuild.
        if (mMultiWindowBtnContainerView == null) {
            LogUtils.d(TAG, "updateContainerViewLayout --> return: mMultiWindowBtnContainerView = " + mMultiWindowBtnContainerView);
            return;
        }
        if (mParams == null) {
            mParams = (FrameLayout.LayoutParams) mMultiWindowBtnContainerView.getLayoutParams();
        }
        // Rotations 0 and 2 use the top strip; every other value uses the side column.
        if (mRotation == 0 || mRotation == 2) {
            updateContainerViewPortraitLayout();
        } else {
            updateContainerViewLandscapeLayout();
        }
    }

    private void updateContainerViewPortraitLayout() {
        // TOP | START gravity, with the same size as the initial params: full width and
        // wrap-content height.
        mParams.gravity = 8388659;
        mParams.width = -1;
        mParams.height = -2;
        mMultiWindowBtnContainerView.setLayoutParams(mParams);
    }

    public void clearMultiWindowBtnView() {
        if (mSplitScreenBtnViewController != null) {
            mSplitScreenBtnViewController.clearMultiWindowBtnView();
        }
        if (mSmallWindowBtnViewController != null) {
            mSmallWindowBtnViewController.clearMultiWindowBtnView();
        }
    }

    public FrameLayout getMultiWindowBtnContainerView() {
        return mMultiWindowBtnContainerView;
    }

    @Override
    public void onActivityAttachedToWindow() {
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.i(TAG, "onActivityDestroy");
        // Nulling the views and controllers makes every later controller call a no-op until
        // onActivityStarted rebuilds them.
        mLauncherActivityDestroy = true;
        mMultiWindowBtnContainerView = null;
        mSmallWindowBtnViewController = null;
        mSplitScreenBtnViewController = null;
    }

    @Override
    public void onActivityDetachedFromWindow() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityStarted() {
        LogUtils.i(TAG, "onActivityStarted mLauncherActivityDestroy = " + mLauncherActivityDestroy);
        // A rebuild happens only after a destroy. If the old container is still attached to a
        // window, the flag stays set and the next start checks again.
        if (mLauncherActivityDestroy) {
            if (mMultiWindowBtnContainerView == null) {
                LogUtils.d(TAG, "onActivityStarted: initMultiWindowBtnView");
                initMultiWindowBtnView();
                mLauncherActivityDestroy = false;
                return;
            }
            boolean isAttachedToWindow = mMultiWindowBtnContainerView.isAttachedToWindow();
            LogUtils.d(TAG, "onActivityStarted mMultiWindowBtnContainerView isAttachedToWindow = " + isAttachedToWindow);
            if (!isAttachedToWindow) {
                initMultiWindowBtnView();
                mLauncherActivityDestroy = false;
            }
        }
    }

    @Override
    public void onActivityStopped() {
    }

    public void onAnimationEnd() {
        // Lifecycle calls go only to controllers that exist and whose button the current flag
        // enables.
        if (mSplitScreenBtnViewController != null && supportSplitScreen()) {
            mSplitScreenBtnViewController.onAnimationEnd();
        }
        if (mSmallWindowBtnViewController != null && supportSmallWindow()) {
            mSmallWindowBtnViewController.onAnimationEnd();
        }
    }

    public void onAppToHomeStart() {
        if (mSplitScreenBtnViewController != null && supportSplitScreen()) {
            mSplitScreenBtnViewController.onAppToHomeStart();
        }
        if (mSmallWindowBtnViewController != null && supportSmallWindow()) {
            mSmallWindowBtnViewController.onAppToHomeStart();
        }
    }

    public void onGestureStarted() {
        if (mSplitScreenBtnViewController != null && supportSplitScreen()) {
            mSplitScreenBtnViewController.onGestureStarted();
        }
        if (mSmallWindowBtnViewController != null && supportSmallWindow()) {
            mSmallWindowBtnViewController.onGestureStarted();
        }
    }

    public void setFinishStatus() {
        // The first code goes to the split-screen button and the second to the small-window
        // button.
        setStatus(5, 5);
    }

    public void setMultiWindowGestureFlag(int multiWindowGestureFlag, int rotation) {
        mMultiWindowGestureFlag = multiWindowGestureFlag;
        LogUtils.d(TAG, "setMultiWindowGestureFlag multiWindowGestureFlag = " + multiWindowGestureFlag + ", mRotation = " + mRotation + ", rotation = " + rotation);
        // Only a new rotation triggers relayout and controller rotation; a new flag alone is just
        // stored. After init at rotation 0, a call with rotation 1 lays out the side column and
        // calls setRotation(1); a second call with rotation 1 changes nothing but the flag.
        if (mRotation != rotation) {
            mRotation = rotation;
            mRotationChanged = true;
            updateContainerViewLayout();
            if (mSplitScreenBtnViewController != null) {
                mSplitScreenBtnViewController.setRotation(rotation);
            }
            if (mSmallWindowBtnViewController != null) {
                mSmallWindowBtnViewController.setRotation(rotation);
            }
        }
    }

    public void setNoShowButtonStatus() {
        setStatus(0, 0);
    }

    public void setShowBackgroundAndIconStatus() {
        setStatus(2, 2);
    }

    public void setShowBackgroundStatus() {
        setStatus(1, 1);
    }

    public void setSmallWindowCheckedStatus() {
        // The two checked setters swap their codes: small-window checked sends 4 to split screen
        // and 3 to small window, and split-screen checked sends 3 and 4.
        setStatus(4, 3);
    }

    public void setSplitScreenCheckedStatus() {
        setStatus(3, 4);
    }

    public void setStatus(int splitScreenBtnStatus, int smallWindowBtnStatus) {
        // A button is skipped without notice if its controller is missing or the flag does not
        // enable it.
        if (mSplitScreenBtnViewController != null && supportSplitScreen()) {
            mSplitScreenBtnViewController.setStatus(splitScreenBtnStatus);
        }
        if (mSmallWindowBtnViewController != null && supportSmallWindow()) {
            mSmallWindowBtnViewController.setStatus(smallWindowBtnStatus);
        }
    }

    public boolean supportSmallWindow() {
        // Flag 3 enables both buttons, 1 only small window, 2 only split screen; any other value
        // enables neither.
        return mMultiWindowGestureFlag == 3 || mMultiWindowGestureFlag == 1;
    }

    public boolean supportSplitScreen() {
        return mMultiWindowGestureFlag == 3 || mMultiWindowGestureFlag == 2;
    }

    public void updateBtnScale(ButtonScaleInfo buttonScaleInfo) {
        // The left-button values drive split screen and the right-button values drive small
        // window; any other flag updates nothing.
        if (buttonScaleInfo == null) {
            LogUtils.d(TAG, "updateBtn: buttonScaleInfo == null");
        } else if (mMultiWindowGestureFlag == 3) {
            updateSplitScreenBtn(buttonScaleInfo.getLeftButtonXScale(), buttonScaleInfo.getButtonYScale(), buttonScaleInfo.getLeftButtonSize());
            updateSmallWindowBtn(buttonScaleInfo.getRightButtonXScale(), buttonScaleInfo.getButtonYScale(), buttonScaleInfo.getRightButtonSize());
        } else if (mMultiWindowGestureFlag == 1) {
            updateSmallWindowBtn(buttonScaleInfo.getRightButtonXScale(), buttonScaleInfo.getButtonYScale(), buttonScaleInfo.getRightButtonSize());
        } else if (mMultiWindowGestureFlag == 2) {
            updateSplitScreenBtn(buttonScaleInfo.getLeftButtonXScale(), buttonScaleInfo.getButtonYScale(), buttonScaleInfo.getLeftButtonSize());
        }
    }

    /**
     * This checks only that the controller exists; the flag gating for scale is done by
     * updateBtnScale.
     */
    public void updateSmallWindowBtn(float buttonXScale, float buttonYScale, float buttonSize) {
        if (mSmallWindowBtnViewController != null) {
            mSmallWindowBtnViewController.updateViewScale(buttonXScale, buttonYScale, buttonSize);
        }
    }

    public void updateSplitScreenBtn(float buttonXScale, float buttonYScale, float buttonSize) {
        if (mSplitScreenBtnViewController != null) {
            mSplitScreenBtnViewController.updateViewScale(buttonXScale, buttonYScale, buttonSize);
        }
    }
}
