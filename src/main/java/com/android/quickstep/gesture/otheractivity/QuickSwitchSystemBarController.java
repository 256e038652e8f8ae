/*
 * Drives a fake status bar surface while a swipe-up gesture quick-switches from one app to
 * another. triggerSystemBarAnimIfNeeded posts a runnable to the main thread 300 ms later; the
 * runnable marks the animation as started and springs the alpha from 0 to 1, storing each value.
 * updateStatusBarPosition is called with the moving app rect and scales and translates the fake
 * bar onto it using that alpha. changeFakeStatusBarAnimation switches to interrupted mode, where
 * the alpha springs back to 0 at a higher stiffness and the position comes from mTmpRect. The
 * finish methods clear the flags, and cancelTriggerSystemBarAnim drops the pending runnable only
 * if it has not yet run.
 */
package com.android.quickstep.gesture.otheractivity;

import app.launcher.util.Utilities2;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.RecentsAnimationWrapper;
import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.utils.VivoSpringAnimation;
import com.android.quickstep.utils.VivoSpringForce;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;

/**
 * 上滑快切app时处理假的状态栏的动画行为
 */
class QuickSwitchSystemBarController {
    private static final String TAG = "QuickSwitchSystemBarController";
    private static final boolean DEBUG = false;
    /**
     * Main-looper handler, so the delayed runnable always runs on the main thread, whatever thread
     * posts it.
     */
    private Handler mMainThreadHandler;
    private VivoGestureAnimationController mAnimationController;

    // 动画被打断时假的状态栏的位置
    private RectF mTmpRect;
    // 假的状态栏是否运行动画
    private boolean mStartFakeStatusBarAnimation = false;
    //模拟移动状态栏进屏动画的alpha
    private float mCurrentFakeStatusBarAlpha = 0f;
    private Context mContext;
    private int mSystemUIAppearance = 0;
    /**
     * Built once in the constructor, so the same instance that was posted can be removed by
     * removeCallbacks.
     */
    private final Runnable mFakeStatusBarAlphaAnimation;
    private boolean mInAppToAppAnimation = false;
    private int mTaskViewIndexDelta = 0;
    /**
     * Set by changeFakeStatusBarAnimation and cleared only by finishFakeStatusBarAnimInternal;
     * while set, the position comes from mTmpRect instead of the app rect.
     */
    private boolean mBreakFakeStatusBartAnimation = false;

    /**
     * Its x entry is used as the horizontal translation in normal (not interrupted) mode.
     */
    private int[] mTaskViewLocation = new int[]{0, 0};

    public QuickSwitchSystemBarController(Context context, VivoGestureAnimationController
        animationController) {
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        mTmpRect = new RectF();
        mContext = context;
        mAnimationController = animationController;
        mFakeStatusBarAlphaAnimation= () -> {
            LogUtils.d(TAG, "mStartStatusBarAnimation: start status bar animation");
            // Alpha is reset to 0 before the start flag is raised, so the first position update
            // does not draw with a stale value.
            mCurrentFakeStatusBarAlpha = 0f;
            mStartFakeStatusBarAnimation = true;
            mInAppToAppAnimation = true;

            // Any running alpha spring is ended first, so two springs never write
            // mCurrentFakeStatusBarAlpha at once.
            animationController.endFakeStatusBarAlphaAnim();
            animationController.startFakeStatusBarAlphaAnim(0, 1, false,
                new VivoGestureAnimationController.GestureSinglePropertyAnimationListener() {
                    @Override
                    public void onUpdate(float alpha) {
                        mCurrentFakeStatusBarAlpha = alpha;
                    }
                });
        };

    }

    /**
     * 快切app动画过程中如果移动窗口假的状态栏也移动
     */
    public void updateStatusBarPosition(RectF targetApp,
            RecentsAnimationWrapper recentsAnimationWrapper,
            VivoClipAnimationHelper clipAnimationHelper,
            SyncRtSurfaceTransactionApplierCompat transactionCompat) {
        // Nothing is drawn until the delayed runnable has started the animation.
        if (!mStartFakeStatusBarAnimation) {
            return;
        }
        if (mAnimationController.getAppToAppAnim() == null) {
            LogUtils.d(TAG, "updateStatusBar: mAnimationController.getAppToAppAnim() is null ");
            return;
        }
        RectF targetRect = mAnimationController.getAppToAppAnim().getTargetRect();
        if (targetRect == null || targetApp == null) {
            LogUtils.d(TAG, "updateStatusBar: targetRect is null: " + (targetRect == null));
            return;
        }
        float appStatusBarHeight= targetApp.bottom - targetApp.top;
        float appStatusBarWidth =  targetApp.right - targetApp.left;
        float fakeStatusBarHeight = targetRect.bottom - targetRect.top;
        float fakeStatusBarWidth = targetRect.right - targetRect.left;
        // Guards the divisions below against a zero-sized target rect.
        if (fakeStatusBarWidth == 0 || fakeStatusBarHeight == 0) {
            LogUtils.d(TAG,
                    "updateStatusBar targetWidth = " + fakeStatusBarWidth + ", targetHeight = " +
                            fakeStatusBarHeight);
            return;
        }
        float translationX = 0;
        float translationY = 0;

        float ratioX = 1f;
        float ratioY = 1f;

        // Normal mode scales the fake bar to the app rect. For example, an app rect 540 wide and
        // 90 high with its top at 100, against a 1080x90 target rect with its top at 0, gives
        // ratioX 0.5, ratioY 1 and translationY 100.
        if (!mBreakFakeStatusBartAnimation) {
            translationX = mTaskViewLocation[0];
            translationY = targetApp.top - targetRect.top;
            ratioX = appStatusBarWidth / fakeStatusBarWidth;
            ratioY = appStatusBarHeight / fakeStatusBarHeight;
        } else if (mTmpRect != null) {
            translationX = mTmpRect.left;
            translationY = mTmpRect.top;
            ratioX = mTmpRect.width() / fakeStatusBarWidth;
            ratioY = mTmpRect.height() / fakeStatusBarHeight;
        } else {
            LogUtils.d(TAG, "mTmpRect == null  ");
        }

        if (recentsAnimationWrapper != null && recentsAnimationWrapper.targetSet != null) {
            clipAnimationHelper.applyRect(recentsAnimationWrapper.targetSet.getFakeStatusBarTarget(),
                    ratioX, ratioY, translationX, translationY, mCurrentFakeStatusBarAlpha, transactionCompat);
        } else {
            LogUtils.i(TAG, "updateStatusBar: mRecentsAnimationWrapper == null " + (recentsAnimationWrapper==null));
        }
    }

    /**
     * Clears all four state flags, ends the alpha spring and puts the surface back to unit scale
     * with no translation. Alpha was just set to 0, so the fake bar ends hidden.
     */
    private void finishFakeStatusBarAnimInternal(RecentsAnimationWrapper recentsAnimationWrapper,
            VivoClipAnimationHelper clipAnimationHelper,
            SyncRtSurfaceTransactionApplierCompat transactionCompat) {
        mStartFakeStatusBarAnimation = false;
        mBreakFakeStatusBartAnimation = false;
        mCurrentFakeStatusBarAlpha = 0;
        mInAppToAppAnimation = false;
        if (mAnimationController != null) {
            mAnimationController.endFakeStatusBarAlphaAnim();
        }
        if (recentsAnimationWrapper != null && recentsAnimationWrapper.targetSet != null) {
            clipAnimationHelper.applyRect(recentsAnimationWrapper.targetSet.getFakeStatusBarTarget(), 1.0f, 1.0f,
                    0, 0, mCurrentFakeStatusBarAlpha, transactionCompat);
        }
    }

    /**
     * Acts only after changeFakeStatusBarAnimation has switched to interrupted mode.
     */
    public void finishFakeStatusBarAnimForBreakAnim(RecentsAnimationWrapper recentsAnimationWrapper,
            VivoClipAnimationHelper clipAnimationHelper,
            SyncRtSurfaceTransactionApplierCompat transactionCompat) {
        if (mBreakFakeStatusBartAnimation) {
            finishFakeStatusBarAnimInternal(recentsAnimationWrapper, clipAnimationHelper, transactionCompat);
        }
    }

    /**
     * Acts only once the delayed runnable has started the animation.
     */
    public void finishFakeStatusBarAnim(RecentsAnimationWrapper recentsAnimationWrapper, VivoClipAnimationHelper
            clipAnimationHelper, SyncRtSurfaceTransactionApplierCompat transactionCompat) {
        if (mStartFakeStatusBarAnimation) {
            LogUtils.i(TAG, "finishFakeStatusBarAnim");
            finishFakeStatusBarAnimInternal(recentsAnimationWrapper, clipAnimationHelper, transactionCompat);
        }
    }

    /**
     * 结束假的状态栏动画并执行回调
     */
    public void finishFakeStatusBarAnimAfterWindowAnim(Runnable endRunnable) {
        // Unlike finishFakeStatusBarAnimInternal, this only clears the start flag and leaves the
        // surface as it is. endRunnable runs only if the animation had started.
        LogUtils.i(TAG, "finishFakeStatusBarAnimAfterWindowAnim");
        if (mStartFakeStatusBarAnimation) {
            mStartFakeStatusBarAnimation = false;
            if (mAnimationController != null) {
                mAnimationController.endFakeStatusBarAlphaAnim();
            }
            if (endRunnable != null)
            endRunnable.run();
        }
    }
    /**
     * 打断正在运行的假的状态栏动画，使其加速淡出
     */
    public void changeFakeStatusBarAnimation() {
        // Sends the running alpha spring to 0 and doubles its stiffness so it fades out faster.
        // Each further call while the spring is still running doubles it again.
        if (mStartFakeStatusBarAnimation) {
            LogUtils.i(TAG, "changeFakeStatusBarAnimation");
            mBreakFakeStatusBartAnimation = true;
            if (mAnimationController != null) {
                VivoSpringAnimation fakeStatusBarAlphaAnim = mAnimationController.getFakeStatusBarAlphaAnim();
                if (fakeStatusBarAlphaAnim != null && fakeStatusBarAlphaAnim.isRunning()) {
                    fakeStatusBarAlphaAnim.animateToFinalPosition(0);
                    VivoSpringForce spring = fakeStatusBarAlphaAnim.getSpring();
                    spring.setStiffness(spring.getStiffness() * 2);
                }
            }
        }
    }

    public boolean isQuickSwitchSystemBarAnimationRunning() {
        return mStartFakeStatusBarAnimation;
    }

    /**
     * 准备在300ms后执行假的状态栏动画
     * @param endTarget 手势结束的目标
     */
    public void triggerSystemBarAnimIfNeeded(GestureEndTarget endTarget) {
        // The direction depends on layout direction: PREV_APP gives -1 in LTR and 1 in RTL, and
        // NEXT_APP gives the reverse. Any other end target keeps the previous delta.
        boolean isRtl = Utilities2.getRtl();
        if (endTarget == GestureEndTarget.PREV_APP) {
            if (!isRtl) {
                // 从左边往右边移动
                mTaskViewIndexDelta = -1;
            } else {
                // 从右边往左边移动
                mTaskViewIndexDelta = 1;
            }
        } else if (endTarget == GestureEndTarget.NEXT_APP) {
            if (isRtl) {
                // 从左边往右边移动
                mTaskViewIndexDelta = -1;
            } else {
                // 从右边往左边移动
                mTaskViewIndexDelta = 1;
            }
        }
        LogUtils.i(TAG, "onGestureEndToApp: post status bar animation. taskViewIndex: " + mTaskViewIndexDelta);
        // Posted for every end target. Calling this twice before it runs queues the runnable
        // twice.
        mMainThreadHandler.postDelayed(mFakeStatusBarAlphaAnimation, 300);
    }

    /**
     * 如果假的状态栏动画尚未开始，则取消等待执行的动画
     */
    public void cancelTriggerSystemBarAnim() {
        LogUtils.d(TAG, "cancelRealStatusBarAnimation");

        // Once the runnable has run, nothing is removed here; the animation must then be ended
        // with one of the finish methods.
        if (!mStartFakeStatusBarAnimation) {
            LogUtils.d(TAG, "remove mStatusBarMoveAnimation");
            mMainThreadHandler.removeCallbacks(mFakeStatusBarAlphaAnimation);
        }
    }
}
