/*
 * Drives the launcher's side of a navigation swipe: it shrinks the home screen as the app shrinks,
 * shows recents, and at the end animates toward home, recents or the previous app. A single shared
 * instance comes from get. onMotionDown must open each gesture, since it fetches the launcher
 * interface, resets per-gesture flags and sets mDurringGesture; onGestureEnd or onMotionTap clears
 * that flag, so a second end is ignored. During the drag, onGestureStarted, onMotionPauseChanged
 * and updateCurrentAppBounds return early when a horizontal swipe is disabled. Recents readiness
 * arrives through mRecentsPreparedAction, which runs any recents entry parked by an earlier
 * gesture end.
 */
package com.android.quickstep.gesture.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.FloatValueHolder;

import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.Constants;
import com.android.quickstep.QuickstepConfiguration;
import com.android.quickstep.SwipeSharedState;
import com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.VivoLauncherScaleHelper;
import com.android.quickstep.custom.CustomManager;
import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.gesture.GestureSwipeDirection;
import com.android.quickstep.gesture.ILauncherInterface;
import com.android.quickstep.gesture.ServiceHolder;
import com.android.quickstep.gesture.animparam.BlurParamProvider;
import com.android.quickstep.utils.NavigationEventInjectHelper;
import com.android.quickstep.utils.QuickstepFrameDetector;
import com.android.quickstep.utils.RecentsPerformanceManager;
import com.android.quickstep.utils.RectFSpringAnim;
import com.android.quickstep.utils.VivoDynamicAnimation;
import com.android.quickstep.utils.VivoSpringAnimation;
import com.android.quickstep.utils.VivoSpringForce;
import com.android.quickstep.views.DynamicBlurHelper;
import com.android.systemui.shared.system.BackgroundExecutor;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.function.Consumer;

public class LauncherGestureProcessor implements ILauncherGestureProcessor {
    private static final String TAG = "LauncherGestureProcessor";
    /**
     * Read without a lock in get, so volatile makes a fully constructed instance visible to other
     * threads.
     */
    private static volatile LauncherGestureProcessor sInstance;
    /**
     * Scale the launcher springs to when a gesture ends in recents; read once when the class
     * loads.
     */
    private static final float LAUNCHER_PREPARE_SCALE = BlurParamProvider.INSTANCE.getLauncherScale();
    private static final long DURATION_HIBOARD_DISMISS_ANIM = 250L;
    private static final long DURATION_LAUNCHER_SCALE_ANIM = 400L;
    private Context mContext;
    private ILauncherInterface mLauncherInterface;
    private boolean mDisableQuickSwitch;
    private boolean mSupportFullyGesture;
    /**
     * Home stack bounds shifted to the origin in onMotionDown; its center is the pivot for every
     * launcher scale, and its width is the reference for converting task spacing in
     * updateCurrentAppBounds.
     */
    private RectF mHomeStackBounds = new RectF();
    /**
     * Latest virtual app rect from the drag; it is the start rect of the previous-app spring,
     * which writes each frame back into it.
     */
    private RectF mCurrentVirtualBounds = new RectF();
    private boolean mHasReloadTask;
    private float mSpaceBetweenTasks;
    private boolean mHiboardMoving;
    private boolean mHasMotionPaused;
    private boolean mOverviewPrepared;
    /**
     * Recents entry parked by onGestureEnd when recents was not prepared yet;
     * mRecentsPreparedAction runs it once and clears it, and onMotionDown clears it so it cannot
     * leak into the next gesture.
     */
    private Runnable mEnterRecentsAction;
    /**
     * Stays -1 until onMotionDown reads it from the launcher interface; passed to every pivot and
     * scale call.
     */
    private int mCurrentLauncherState = -1;
    private boolean mSupportDynamicBlur;
    private ValueAnimator mBlurAnim;
    /**
     * Keeps the color lock acquire and release paired, so the lock is released at most once for
     * each acquire.
     */
    private boolean mColorLockHeld;
    /**
     * A flag of 0 marks recents as empty, which makes onGestureEnd and updateCurrentAppBounds skip
     * their work for the rest of the gesture.
     */
    private Consumer<Integer> mRecentsPreparedAction = flag -> {
        mOverviewPrepared = true;
        mIsRecentsEmpty = (flag == 0);
        LogUtils.i(TAG, "attachToCurrentTask: Recents prepared. mEnterRecentsAction=" + mEnterRecentsAction + ", mIsRecentsEmpty=" + this.mIsRecentsEmpty);
        if (mEnterRecentsAction != null) {
            mEnterRecentsAction.run();
            mEnterRecentsAction = null;
        }
    };
    private ValueAnimator mHiBoardDismissAnim;
    private float mCurrentLauncherScale = 1.0F;
    /**
     * When true, the previous-app spring uses underdamped center springs (0.75 and 0.9) and so
     * overshoots a little; setBounce changes it.
     */
    private boolean mLauncherToAppAnimationNeedBounce = true;
    private RectFSpringAnim mLaunchAppAnim;
    /**
     * True from onMotionDown until the first onGestureEnd or onMotionTap.
     */
    private boolean mDurringGesture;

    private VivoSpringAnimation mLauncherScaleAnim;

    private boolean mDownInHiboard;

    private GestureSwipeDirection mSwipeDirection = GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN;

    /**
     * Set when recents is shown without dynamic blur; it blocks both the drag scaling and the
     * scale spring on a recents end.
     */
    private boolean mPreventLauncherScale;

    private boolean mIsFromRecentsSlice;

    private boolean mIsRecentsEmpty;

    private LauncherGestureProcessor(Context mContext) {
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * Springs the launcher scale from its current value to finalValue with damping 1.0 and
     * stiffness 200, so it settles without overshoot. A running scale spring is first skipped to
     * its end, so it finishes before the field is replaced. Clipping is forbidden and the drag
     * layer's hardware layer is enabled for the run; the end listener undoes both.
     * disableHardwareLayer is passed unchanged to the enable and disable calls.
     */
    private void createLauncherScaleAnimController(final float finalValue,
            final boolean disableHardwareLayer) {
        endLauncherScaleAnim();

        final float startValue = VivoLauncherScaleHelper.INSTANCE.get(VirtualSystemLauncher.getInstance()).getScale();
        VivoSpringForce mScaleSpringForce = new VivoSpringForce(finalValue)
                .setDampingRatio(1.0F)
                .setStiffness(200.0F);

        mLauncherScaleAnim = new VivoSpringAnimation(new FloatValueHolder());
        mLauncherScaleAnim.setAsyncMode(true);
        mLauncherScaleAnim.setStartValue(startValue)
                .setMinimumVisibleChange(0.002F)
                .setSpring(mScaleSpringForce)
                .addUpdateListener((animation, value, velocity) -> {
                            if (mLauncherInterface != null) {
                                // The pivot is set again on every frame before the scale, so the
                                // launcher always shrinks about the home stack center.
                                mLauncherInterface.pivotLauncher(mCurrentLauncherState, mHomeStackBounds.centerX(), mHomeStackBounds.centerY());
                                mLauncherInterface.scaleLauncher(mCurrentLauncherState, value);
                            }
                        }
                )
                .addEndListener((animation, canceled, value, velocity) -> {
                            // Clearing the field lets getLauncherScaleAnim and resetAnim see that
                            // no scale spring is running.
                            mLauncherScaleAnim = null;
                            if (mLauncherInterface != null) {
                                mLauncherInterface.isForbidClipChildrenPropertyForWorkplace(false);
                            }
                            RecentsPerformanceManager.INSTANCE.get(mContext)
                                    .setDragLayerHardwareLayerEnabled(false, disableHardwareLayer);
                        }
                );
        if (mLauncherInterface != null) {
            mLauncherInterface.isForbidClipChildrenPropertyForWorkplace(true);
        }
        RecentsPerformanceManager.INSTANCE.get(mContext).setDragLayerHardwareLayerEnabled(true, disableHardwareLayer);
        mLauncherScaleAnim.start();
        LogUtils.d(TAG, "launcherScaleAnim  start");
    }

    /**
     * True only for a horizontal swipe while quick switch is disabled; vertical and unknown swipes
     * always pass. Each gesture callback stops early when it is true.
     */
    private boolean disableSwipe() {
        return ((mDisableQuickSwitch && mSwipeDirection
                == GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL));
    }

    @SuppressLint("NewApi")
    private void dismissHiBoard() {
        if (!mDownInHiboard) {
            return;
        }
        mHiBoardDismissAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
        mHiBoardDismissAnim.setDuration(
                mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL ? 100L
                        : DURATION_HIBOARD_DISMISS_ANIM);
        mHiBoardDismissAnim.addUpdateListener(
                animation -> ((Float) animation.getAnimatedValue()).floatValue());
        mHiBoardDismissAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        mHiBoardDismissAnim.start();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both constructing it. Only the first caller's context is
     * used, and only its application context is kept.
     */
    public static LauncherGestureProcessor get(Context context) {
        if (sInstance == null) {
            synchronized (LauncherGestureProcessor.class) {
                if (sInstance == null) {
                    sInstance = new LauncherGestureProcessor(context);
                }
            }
        }
        return sInstance;
    }

    private boolean isHiBoardMoving() {
        return false;
    }

    private boolean isHiBoardView() {
        return false;
    }

    /**
     * Unless the custom policy forbids recents, this blurs in, stops launcher scaling when dynamic
     * blur is off, and then hides the input method, ends the app exit animation and closes any
     * dialog.
     */
    private void makeRecentsVisible(boolean isFromPause) {
        if (CustomManager.getInstance(this.mContext).isRecentForbidForCustom()) {
            LogUtils.i(TAG, "menu forbid for custom");
        } else {
            performBlurAnimation(true);
            if (!this.mSupportDynamicBlur) {
                LogUtils.i(TAG, "makeRecentsVisible: prevent launcher to scale.");
                this.mPreventLauncherScale = true;
            }
            if (this.mLauncherInterface != null) {
                this.mLauncherInterface.hideInputMethod();
                this.mLauncherInterface.endAppExitAnim();
                this.mLauncherInterface.dismissShowingDialog();
            }
        }
    }

    /**
     * With dynamic blur, blurring in takes the color lock once while it is not held, and blurring
     * out, a tap or the end of a gesture releases it.
     */
    private void performBlurAnimation(final boolean blurIn) {
        // A blur animation still running from an earlier call is cancelled before the new
        // direction starts.
        if (mBlurAnim != null && this.mBlurAnim.isRunning()) {
            this.mBlurAnim.cancel();
        }
        if (this.mSupportDynamicBlur) {
            BlurParamProvider.INSTANCE.getBlurClarity();
        }
        if (!blurIn && this.mLauncherInterface != null) {
            this.mLauncherInterface.getTransitionBlurClarity();
        }
        QuickstepConfiguration.getAnimationLevel();
        Interpolator interpolator = Interpolators.LINEAR;
        if (this.mSupportDynamicBlur) {
            DynamicBlurHelper dynamicBlurHelper = DynamicBlurHelper.get(this.mContext);
            if (blurIn) {
                if (!mColorLockHeld) {
                    dynamicBlurHelper.acquireColorLock();
                    mColorLockHeld = true;
                }
            } else {
                releaseColorLockIfHeld();
            }
        }
    }

    /**
     * The flag is cleared before the release, so a repeated call does nothing.
     */
    private void releaseColorLockIfHeld() {
        if (mColorLockHeld) {
            mColorLockHeld = false;
            DynamicBlurHelper.get(this.mContext).releaseColorLock();
        }
    }

    private void performLauncherAnimation(final boolean blurIn) {
        //no action
    }

    /**
     * The spring jumps to its final value only when it reports that it can; otherwise it keeps
     * running.
     */
    public void endLauncherScaleAnim() {
        if (mLauncherScaleAnim != null && mLauncherScaleAnim.isRunning()) {
            if (mLauncherScaleAnim.canSkipToEnd()) {
                mLauncherScaleAnim.skipToEnd();
            }
        }
    }

    public VivoSpringAnimation getLauncherScaleAnim() {
        return mLauncherScaleAnim;
    }

    /**
     * Handles the first end of a gesture; later calls only log. When the hiboard is moving, the
     * swipe is disabled or recents is empty, nothing is animated and no broadcast is sent.
     * Otherwise the target is forced to HOME if tasks were not reloaded or the launcher is hidden,
     * the chosen target is animated, and the final target is broadcast.
     */
    @Override
    @SuppressLint("NewApi")
    public void onGestureEnd(GestureEndTarget endTarget, float velX, float velY) {
        LogUtils.i(TAG, "onGestureEnd: endTarget=" + endTarget);
        if (!mDurringGesture) {
            LogUtils.i(TAG, "onGestureEnd: has ended.");
        } else {
            mDurringGesture = false;
            // The lock is released before the early branches, so every first gesture end frees it.
            releaseColorLockIfHeld();
            if (mHiboardMoving) {
                LogUtils.i(TAG, "onGestureEnd: Hiboard is moving.");
            } else if (disableSwipe()) {
                // no action
            } else if (mIsRecentsEmpty) {
                LogUtils.i(TAG, "onGestureEnd: Recents is empty.");
            } else {
                if (mLauncherInterface != null) {
                    mLauncherInterface.boost(1000, false);
                }
                if (!mHasReloadTask) {
                    LogUtils.i(TAG, "onGestureEnd: has not reloaded task. go home.");
                    endTarget = GestureEndTarget.HOME;
                }
                if (mLauncherInterface != null && !mLauncherInterface.isLauncherVisible()) {
                    LogUtils.i(TAG, "onGestureEnd: launcher is not visible. go home.");
                    endTarget = GestureEndTarget.HOME;
                }
                // HOME: after a task reload only the blur goes out; otherwise home is triggered:
                // at launcher state 0, page 0, in one-slice gesture mode it goes home without
                // vibration, and in any other case it injects a home navigation event. The scale
                // then springs back to 1.0.
                if (endTarget == GestureEndTarget.HOME) {
                    if (mHasReloadTask) {
                        performBlurAnimation(false);
                    } else if (!mDownInHiboard) {
                        if (mLauncherInterface != null
                                && mLauncherInterface.getLauncherState() == 0
                                && mLauncherInterface.getLauncherPageIndex() == 0
                                && SysUINavigationMode.INSTANCE.get(mContext)
                                .isOneSlicesGestureMode()) {
                            Utilities.goHomeWithoutVibrate(true);
                        } else {
                            NavigationEventInjectHelper.getInstance(mContext).goHome();
                        }
                    }
                    if (mLauncherInterface != null) {
                        createLauncherScaleAnimController(1.0F, true);
                    } else {
                        LogUtils.i(TAG, "onGestureEnd: isLauncherScaleAnimRunning . so return.");
                    }
                    if (mLauncherInterface != null) {
                        mLauncherInterface.releaseCPULimitPerformance();
                    }
                } else if (endTarget == GestureEndTarget.RECENTS) {
                    // Ends any launcher open or close animation, then springs the scale to
                    // LAUNCHER_PREPARE_SCALE unless scaling was prevented when recents became
                    // visible.
                    Runnable enterRunnable = new Runnable() {
                        @Override
                        @SuppressLint({"NewApi"})
                        public void run() {
                            if (mLauncherInterface != null) {
                                mLauncherInterface.endLauncherOpenOrCloseAnim(false);
                            }
                            QuickstepFrameDetector.obtain();
                            ValueAnimator mLineAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
                            mLineAnim.start();
                            if (!mPreventLauncherScale) {
                                createLauncherScaleAnimController(LAUNCHER_PREPARE_SCALE, false);
                            }
                        }
                    };
                    LogUtils.i(TAG, "onGestureEnd: RECENTS. mOverviewPrepared=" + mOverviewPrepared);
                    // The entry runs now if recents is ready, and is otherwise parked for
                    // mRecentsPreparedAction.
                    if (mOverviewPrepared) {
                        enterRunnable.run();
                    } else {
                        mEnterRecentsAction = enterRunnable;
                    }
                } else if (endTarget == GestureEndTarget.PREV_APP) {
                    // A copy, so the spring's end rect is not the field that the next onMotionDown
                    // overwrites.
                    RectF endBounds = new RectF(mHomeStackBounds);
                    SwipeSharedState.getInstance().duringStartNewTask = true;
                    mLaunchAppAnim = new RectFSpringAnim(mCurrentVirtualBounds, endBounds);
                    mLaunchAppAnim.setAsyncMode(true);
                    if (mLauncherToAppAnimationNeedBounce) {
                        mLaunchAppAnim.setSpringParams(
                                RectFSpringAnim.RECT_CENTER_X, 0.75F, 150.0F);
                        mLaunchAppAnim.setSpringParams(
                                RectFSpringAnim.RECT_CENTER_Y, 0.9F, 300.0F);
                    } else {
                        mLaunchAppAnim.setSpringParams(
                                RectFSpringAnim.RECT_CENTER_X, 1.0F, 150.0F);
                        mLaunchAppAnim.setSpringParams(
                                RectFSpringAnim.RECT_CENTER_Y, 1.0F, 300.0F);
                    }
                    mLaunchAppAnim.setSpringParams(
                            RectFSpringAnim.RECT_WIDTH, 1.0F, 224.0F);
                    mLaunchAppAnim.setSpringParams(
                            RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, 1.0F, 224.0F);
                    // Center x starts with the horizontal fling velocity and center y with a third
                    // of the vertical one; for example, velY of 3000 becomes 1000. Width and
                    // height start at rest.
                    mLaunchAppAnim.setSpringStartVelocity(velX, velY / 3.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                    // Each frame is copied into mCurrentVirtualBounds, so the field follows the
                    // app rect as it springs into place.
                    mLaunchAppAnim.addOnUpdateListener((aPosition, rect, aLinearHorizontal, aLinearVertical) ->
                            mCurrentVirtualBounds.set(rect));
                    mLaunchAppAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The launcher scale returns to 1.0 once the app has landed, and the
                            // CPU limit is released.
                            if (mLauncherInterface != null) {
                                mLauncherInterface.scaleLauncher(
                                        mCurrentLauncherState, 1.0F);
                                mLauncherInterface.releaseCPULimitPerformance();
                            }
                        }
                    });
                    mLaunchAppAnim.start();
                }
                // An effectively final copy for the lambda, since endTarget may have been
                // reassigned above.
                GestureEndTarget finalTarget = endTarget;
                // The broadcast is sent on a background thread and carries the end target's name.
                BackgroundExecutor.get().submit(() -> {
                    Intent gestureIntent = new Intent("com.vivo.upslide.intent.action.GESTURE_END");
                    gestureIntent.putExtra("end_target", finalTarget.name);
                    this.mContext.sendBroadcast(gestureIntent);
                });
            }
        }
    }

    @Override
    public void onGestureStarted(GestureSwipeDirection swipeDirection) {
        LogUtils.i(TAG, "onGestureStarted: swipeDirection=" + swipeDirection);
        // The direction is stored before the early returns because disableSwipe reads it.
        this.mSwipeDirection = swipeDirection;
        if (this.mHiboardMoving) {
            return;
        }
        if (disableSwipe()) {
            return;
        }
        if (mLauncherInterface != null) {
            mLauncherInterface.boost(1000, false);
        }
        dismissHiBoard();
        if (mLauncherInterface != null) {
            mLauncherInterface.endLauncherOpenOrCloseAnim(true);
        }
        // Only a horizontal swipe shows recents right away; other directions wait for the first
        // motion pause.
        if (this.mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL) {
            makeRecentsVisible(false);
        }
        BackgroundExecutor.get().submit(() -> {
            Intent gestureIntent = new Intent("com.vivo.upslide.intent.action.GESTURE_START");
            this.mContext.sendBroadcast(gestureIntent);
        });
    }

    /**
     * Starts a gesture: it fetches the launcher interface and clears every per-gesture flag, so no
     * state from the last gesture survives. The launcher state is read only when the interface is
     * available; otherwise the previous value stays.
     */
    @Override
    public void onMotionDown(boolean isFromRecentsSlice, boolean disableQuickSwitch, RectF homeStackBounds, boolean supportFullyGesture) {
        this.mLauncherInterface = ServiceHolder.provideLauncherService();
        this.mSupportDynamicBlur = Constants.SUPPORT_DYNAMIC_BLUR;
        this.mSupportFullyGesture = supportFullyGesture;
        this.mHomeStackBounds.set(homeStackBounds);
        // Moves the bounds to the origin; for example, (0, 100, 1080, 2440) becomes (0, 0, 1080,
        // 2340), which puts the pivot at (540, 1170).
        this.mHomeStackBounds.offset(-homeStackBounds.left, -homeStackBounds.top);
        this.mDisableQuickSwitch = disableQuickSwitch;
        this.mHasReloadTask = false;
        this.mIsRecentsEmpty = false;
        this.mDownInHiboard = isHiBoardView();
        this.mHiboardMoving = isHiBoardMoving();
        this.mHasMotionPaused = false;
        this.mOverviewPrepared = false;
        this.mEnterRecentsAction = null;
        this.mDurringGesture = true;
        this.mPreventLauncherScale = false;
        this.mIsFromRecentsSlice = isFromRecentsSlice;
        if (this.mLauncherInterface != null) {
            this.mCurrentLauncherState = this.mLauncherInterface.getLauncherState();
        }
        LogUtils.i(TAG, "onMotionDown: homeStackBounds=" + homeStackBounds + ", disableQuickSwitch=" + this.mDisableQuickSwitch + ", supportFullyGesture=" + this.mSupportFullyGesture + ", mCurrentLauncherState=" + this.mCurrentLauncherState + ", mSpaceBetweenTasks=" + this.mSpaceBetweenTasks + ", mHiboardMoving=" + this.mHiboardMoving + ", mDownInHiboard=" + this.mDownInHiboard);
    }

    /**
     * Only the first pause change in a gesture makes recents visible, whether isPaused is true or
     * false; later changes only log.
     */
    @Override
    public void onMotionPauseChanged(boolean isPaused) {
        LogUtils.i(TAG, "onMotionPauseChanged: isPaused=" + isPaused);
        if (this.mHiboardMoving) {
            return;
        }
        if (disableSwipe()) {
            return;
        }
        if (!this.mHasMotionPaused) {
            this.mHasMotionPaused = true;
            makeRecentsVisible(true);
        }
    }

    /**
     * A tap ends the gesture, so a later onGestureEnd is ignored, and it releases the color lock.
     */
    @Override
    public void onMotionTap() {
        LogUtils.i(TAG, "onMotionTap");
        this.mDurringGesture = false;
        releaseColorLockIfHeld();
        if (this.mHiboardMoving) {
            return;
        }
        disableSwipe();
    }

    public void releaseOverviewInterface() {
        if (this.mBlurAnim != null) {
            this.mBlurAnim = null;
        }
    }

    /**
     * Returns true if the scale spring was running and was skipped, or if the blur animation was
     * running and was ended. For example, a stopped scale spring with an idle blur animation gives
     * false. With no blur animation set, only the scale result counts.
     */
    @Override
    public boolean resetAnim() {
        boolean flag = false;
        boolean shouldRecover = false;
        if (mLauncherScaleAnim != null && mLauncherScaleAnim.isRunning()) {
            mLauncherScaleAnim.skipToEnd();
            flag = true;
        }
        if (this.mBlurAnim != null) {
            if (flag || this.mBlurAnim.isRunning()) {
                shouldRecover = true;
            }
            if (this.mBlurAnim.isRunning()) {
                this.mBlurAnim.end();
            }
            flag = shouldRecover;
        }
        return flag;
    }

    public void setBounce(boolean needBounce) {
        this.mLauncherToAppAnimationNeedBounce = needBounce;
    }

    /**
     * Records the app rect moved right by the task spacing scaled to the rect's size. For example,
     * a spacing of 40 with a virtual width of 540 and a home width of 1080 gives an offset of 20.
     */
    @Override
    public void updateCurrentAppBounds(float currentPosition, RectF virtualTaskRect) {
        if (this.mHiboardMoving) {
            return;
        }
        if (disableSwipe()) {
            return;
        }
        if (this.mIsRecentsEmpty) {
            return;
        }
        this.mCurrentVirtualBounds.set(virtualTaskRect);
        float spaceVirtualBetweenTasks = this.mSpaceBetweenTasks * (virtualTaskRect.width() / this.mHomeStackBounds.width());
        this.mCurrentVirtualBounds.offset(spaceVirtualBetweenTasks, 0.0F);
        // The drag scales the launcher only at animation level 1 or below, when scaling is not
        // prevented and the launcher's own scale animation is idle.
        if (QuickstepConfiguration.getAnimationLevel() <= 1 && !this.mPreventLauncherScale
                && this.mLauncherInterface != null && !this.mLauncherInterface.isLauncherScaleAnimRunning()) {
            this.mLauncherInterface.pivotLauncher(this.mCurrentLauncherState, this.mHomeStackBounds.centerX(), this.mHomeStackBounds.centerY());
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            // A decelerate curve of the drag position takes off up to 0.15; with the default
            // factor, position 0.5 gives 0.75 and a scale of 0.8875, and position 1 gives 0.85.
            this.mCurrentLauncherScale = 1.0F - decelerateInterpolator.getInterpolation(currentPosition) * 0.15F;
            this.mLauncherInterface.scaleLauncher(this.mCurrentLauncherState, this.mCurrentLauncherScale);
        }
    }


}
