/*
 * Builds, starts and keeps the animations that play while a navigation gesture moves an app
 * window: the window rectangle springing home, into recents, to another app, into a small window
 * or split screen, or being retargeted mid-flight (the break and track springs). It also drives
 * one-value springs for launcher scale and alpha, wallpaper scale, blur clarity and the fake and
 * real status and gesture bar alpha. Each start method reads spring constants from the
 * AnimParamProvider set through updateAnimParamProvider, forwards frames to a caller listener, and
 * stores the animation in a field so the getters, is*Running, cancel* and end* methods can reach
 * it later. The set*ViaLaunchAnim methods retarget springs still running from the app-launch
 * transition instead of making new ones, and store those springs in the same fields. Many end
 * callbacks are posted to the main looper, and when Constants.CURRENT_THREAD_SWITCH is 1 several
 * springs are started on Executors.ANIM_ASYNC_EXECUTOR.
 */
package com.android.quickstep.gesture.otheractivity;

import app.feature.LauncherEnvironment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.dynamicanimation.animation.FloatValueHolder;

import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.BackHomeAnimationHelper;
import com.android.quickstep.Constants;
import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.VivoLauncherScaleHelper;
import com.android.quickstep.doublegesture.DoubleGestureManager;
import com.android.quickstep.gesture.GestureConfig;
import com.android.quickstep.gesture.ILauncherInterface;
import com.android.quickstep.gesture.animparam.AnimParamProvider;
import com.android.quickstep.recents.utils.RecentsPreferences;
import com.android.quickstep.utils.RectFSpringAnim;
import com.android.quickstep.utils.TraceUtils;
import com.android.quickstep.utils.VivoAsyncAnimBoostUtils;
import com.android.quickstep.utils.VivoSpringAnimation;
import com.android.quickstep.utils.VivoSpringForce;
import com.vivo.privacylauncher.VirtualSystemLauncher;

/**
 * Holds at most one animation of each kind: every start method writes its field without cancelling
 * the animation already stored there, so a caller that needs the old one stopped must call the
 * matching cancel or end method first.
 */
public class VivoGestureAnimationController {

    private static final String TAG = "VivoGestureAnimationController";
    private static final float MAX_VELOCITY_REFERENCE_VALUE = 25000.0f;

    private static final float RECT_HEIGHT_CLIP_PROGRESS_STIFFNESS_INCREMENT = 1.1f;
    private static final float RECT_HEIGHT_CLIP_PROGRESS_DELAY_TIME_DECREMENT = 4.0f;
    /**
     * Used for the display frame interval in the break animations and for the recents layout and
     * back-home helpers in startAppToRecentsAnim.
     */
    private Context mContext;
    /**
     * Null until updateAnimParamProvider is called. Only the two fake bar alpha starters fall back
     * to a stiffness of 300 when it is null; the app-to-home, small window, split screen, launcher
     * scale, wallpaper, blur and set*ViaLaunchAnim paths read it directly, so it must be set
     * before they run.
     */
    private AnimParamProvider mAnimParamProvider;
    /**
     * Filled by startAppToHomeAnim, which never starts it; whoever starts it gets it through
     * getAppToHomeAnim.
     */
    private RectFSpringAnim mAppToHomeAnim;
    /**
     * The launcher alpha spring; only startAppToHomeLauncherAlphaAnim writes it, and it is not
     * cleared when the spring ends.
     */
    private VivoSpringAnimation mAppToHomeLauncherAlphaAnim;
    /**
     * Holds either a spring made by startAppToHomeLauncherScaleAnim or the launch transition's X
     * spring taken over by setLauncherScaleViaLaunchAnim.
     */
    private VivoSpringAnimation mAppToHomeLauncherScaleAnimX;
    /**
     * After startAppToHomeLauncherScaleAnim this is the same object as the X field; after
     * setLauncherScaleViaLaunchAnim it is the launch transition's separate Y spring.
     */
    private VivoSpringAnimation mAppToHomeLauncherScaleAnimY;
    private VivoSpringAnimation mAppToHomeWallpaperScaleAnim;
    private VivoSpringAnimation mAppToHomeBlurClarityAnim;
    /**
     * Set just before start and set back to null in the end listener, so after the animation ends
     * the running check is false and cancel or end calls return early.
     */
    private ValueAnimator mAppToRecentsAnim;
    private RectFSpringAnim mAppToAppAnim;
    /**
     * Shared by the break and track animations; whichever of startBreakAnim,
     * startBreakAnimForSFAnim or startTrackAnim ran last owns it, and isBreakAnimRunning,
     * updateBreakAnimTargetRect and cancelBreakAnim act on that one.
     */
    private RectFSpringAnim mBreakAnim;
    private RectFSpringAnim mAppToSmallWindowAnim;
    private RectFSpringAnim mAppToSplitScreenAnim;
    private VivoSpringAnimation mFakeGestureBarAlphaAnim;
    private VivoSpringAnimation mFakeStatusBarAlphaAnim;
    private VivoSpringAnimation mRealStatusBarAlphaAnim;
    private VivoSpringAnimation mRealGestureBarAlphaAnim;
    /**
     * Sentinel returned by getCurrentRealStatusBarAlpha when no real status bar spring is running.
     */
    public static final float INVALID_REAL_STATUS_BAR_ALPHA = -1f;
    /**
     * Written on every frame of the real status bar spring and reset to the sentinel when it ends;
     * it starts at 0 and is only read back while the spring is running.
     */
    private float mCurrentRealStatusBarAlpha;
    /**
     * Only startShowingBlurClarityAnim writes it; unlike the other springs it has no thread
     * switch, no trace section and no posting of its end callback.
     */
    private VivoSpringAnimation mShowingBlurClarityAnim;

    public VivoGestureAnimationController(Context context) {
        mContext = context;
    }

    /**
     * Smallest step the launcher scale spring treats as a visible change, so it settles once the
     * remaining motion is below a thousandth of scale.
     */
    private static final float MIN_VISIBLE_CHANGE_LAUNCHER_SCALE = 0.001f;
    /**
     * Tighter threshold for the wallpaper scale spring, half that of the launcher scale.
     */
    private static final float MIN_VISIBLE_CHANGE_WALLPAPER_SCALE = 0.0005f;

    /**
     * Callback set for the rectangle animations. Every method here that takes it checks it for
     * null first, so passing null runs the animation with no callbacks.
     */
    public interface GestureAnimationListener {
        default void onStart() {
            // do nothing
        }

        /**
         * Only the recents animation calls this form: startProgress gets the interpolated fraction
         * and progress the raw animated fraction, with corner radius 0 and alpha 1.
         */
        default void onUpdate(float startProgress, float progress, RectF rect, float cornerRadius, float alpha) {
            // do nothing
        }

        /**
         * Called once per frame by the spring-driven rectangle animations with the spring
         * progress, current rect, corner radius and alpha.
         */
        default void onUpdate(float startProgress, RectF rect, float cornerRadius, float alpha) {
            // do nothing
        }

        /**
         * Forwarded only by the break, track and app-to-app animations; the home, recents, small
         * window and split screen listeners do not override onAnimationCancel, so it never reaches
         * the caller from those.
         */
        default void onCancel() {
            // do nothing
        }

        default void onEnd() {
            // do nothing
        }

        /**
         * Reached through AnimationSuccessListener.onAnimationSuccess; every wrapper here forwards
         * it separately from onEnd.
         */
        default void onSuccess() {
            // do nothing
        }
    }

    /**
     * Callback set for the one-value springs. onStart is called right after the start request, so
     * on the async executor path it can arrive before the spring has actually begun.
     */
    public interface GestureSinglePropertyAnimationListener {
        default void onStart() {
            // do nothing
        }

        /**
         * Receives the spring's current value, such as an alpha, scale or blur clarity.
         */
        default void onUpdate(float progress) {
            // do nothing
        }

        /**
         * For most springs here this is posted to the main looper; for the real gesture bar and
         * showing blur springs it runs directly in the spring's end callback.
         */
        default void onEnd() {
            // do nothing
        }
    }

    /**
     * The only way to start the app-to-home animation, since startAppToHomeAnim just builds and
     * stores it.
     */
    public RectFSpringAnim getAppToHomeAnim() {
        return mAppToHomeAnim;
    }

    public VivoSpringAnimation getAppToHomeLauncherAlphaAnim() {
        return mAppToHomeLauncherAlphaAnim;
    }

    /**
     * May return null after the spring made by startAppToHomeLauncherScaleAnim ends, because its
     * end listener clears this field when it still holds that spring.
     */
    public VivoSpringAnimation getAppToHomeLauncherScaleAnimX() {
        return mAppToHomeLauncherScaleAnimX;
    }

    public VivoSpringAnimation getAppToHomeLauncherScaleAnimY() {
        return mAppToHomeLauncherScaleAnimY;
    }

    /**
     * May return null once the wallpaper spring has ended, since its end listener clears the
     * field.
     */
    public VivoSpringAnimation getAppToHomeWallpaperScaleAnim() {
        return mAppToHomeWallpaperScaleAnim;
    }

    public VivoSpringAnimation getAppToHomeBlurClarityAnim() {
        return mAppToHomeBlurClarityAnim;
    }

    /**
     * Null after the recents animation ends.
     */
    public ValueAnimator getAppToRecentsAnim() {
        return mAppToRecentsAnim;
    }

    public RectFSpringAnim getAppToAppAnim() {
        return mAppToAppAnim;
    }

    /**
     * Returns whichever break or track animation was started last.
     */
    public RectFSpringAnim getBreakAnim() {
        return mBreakAnim;
    }

    public VivoSpringAnimation getFakeGestureBarAlphaAnim() {
        return mFakeGestureBarAlphaAnim;
    }

    public VivoSpringAnimation getFakeStatusBarAlphaAnim() {
        return mFakeStatusBarAlphaAnim;
    }

    public VivoSpringAnimation getRealStatusBarAlphaAnim() {
        return mRealStatusBarAlphaAnim;
    }

    public VivoSpringAnimation getRealGestureBarAlphaAnim() {
        return mRealGestureBarAlphaAnim;
    }

    public VivoSpringAnimation getShowingBlurClarityAnim() {
        return mShowingBlurClarityAnim;
    }

    /**
     * False both when nothing was built and when the built animation has not been started by its
     * caller yet.
     */
    public boolean isAppToHomeAnimRunning() {
        return mAppToHomeAnim != null && mAppToHomeAnim.isRunning();
    }

    public boolean isAppToRecentsAnimRunning() {
        return mAppToRecentsAnim != null && mAppToRecentsAnim.isRunning();
    }

    /**
     * 复用正在运行的启动动画, 将动态模糊清晰度动画改到新的目标值
     */
    public boolean setDynamicBlurClarityViaLaunchAnim(ILauncherInterface launcherInterface, float endValue, Runnable runnable) {
        if (launcherInterface == null) {
            return false;
        }
        // The launch info comes from the launcher interface; when it or its blur spring is absent
        // the method returns false and the caller has to start its own spring.
        AppTransitionAnimInfo launchInfo = launcherInterface.getAppLaunchInfo();
        VivoSpringAnimation sa = null;
        if (launchInfo != null) {
            sa = launchInfo.dynamicBlurClarityAnim;
        }
        // Only a spring still running can be retargeted: its damping and stiffness are switched to
        // the provider's blur clarity values and its final position moved, so it continues from
        // its current value and velocity instead of restarting.
        if (sa != null && sa.isRunning()) {
            sa.getSpring().setDampingRatio(mAnimParamProvider.getRectDynamicBlurClarityDumpingRatio())
                    .setStiffness(mAnimParamProvider.getRectDynamicBlurClarityStiffness());
            sa.animateToFinalPosition(endValue);
            // A new end listener is added on every successful call and none are removed, so
            // repeated calls stack runnables; the canceled flag is not checked, and each runnable
            // is posted to the main looper however the spring ends.
            sa.addEndListener((animation, canceled, value, velocity) -> {
                VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            });
            // Taking over the launch spring lets endAppToHomeBlurClarityAnim and
            // getAppToHomeBlurClarityAnim act on it as if startAppToHomeBlurClarityAnim had made
            // it.
            mAppToHomeBlurClarityAnim = sa;
            return true;
        }
        return false;
    }

    /**
     * 复用正在运行的启动动画, 将预留手势条的alpha动画改到新的目标值
     */
    public boolean setFakeGestureBarAlphaViaLaunchAnim(ILauncherInterface launcherInterface, float endValue, Runnable runnable) {
        if (launcherInterface == null) {
            return false;
        }
        AppTransitionAnimInfo launchInfo = launcherInterface.getAppLaunchInfo();
        VivoSpringAnimation sa = null;
        if (launchInfo != null) {
            sa = launchInfo.fakeGestureBarAlphaAnim;
        }
        // Same takeover pattern as the blur spring, but for the fake gesture bar alpha spring of
        // the launch transition.
        if (sa != null && sa.isRunning()) {
            // A damping ratio of 1.0 is critical damping, so the alpha moves to the new target
            // without overshooting; stiffness comes from the provider's fake gesture bar value.
            sa.getSpring().setStiffness(mAnimParamProvider.getFakeGestureBarAlphaStiffness())
                    .setDampingRatio(1.0f);
            sa.animateToFinalPosition(endValue);
            sa.addEndListener((animation, canceled, value, velocity) -> {
                VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            });
            // Lets endFakeGestureBarAlphaAnim skip this launch spring to its end.
            mFakeGestureBarAlphaAnim = sa;
            return true;
        }
        return false;
    }

    /**
     * 复用正在运行的启动动画, 将预留状态栏的alpha动画改到新的目标值
     */
    public boolean setFakeStatusBarAlphaViaLaunchAnim(ILauncherInterface launcherInterface, float endValue, Runnable runnable) {
        if (launcherInterface == null) {
            return false;
        }
        AppTransitionAnimInfo launchInfo = launcherInterface.getAppLaunchInfo();
        VivoSpringAnimation sa = null;
        if (launchInfo != null) {
            sa = launchInfo.fakeStatusBarAlphaAnim;
        }
        // Retargets the launch transition's fake status bar alpha spring; false means no such
        // spring is running.
        if (sa != null && sa.isRunning()) {
            // Critically damped with the provider's fake status bar stiffness, matching
            // startFakeStatusBarAlphaAnim.
            sa.getSpring().setStiffness(mAnimParamProvider.getFakeStatusBarAlphaStiffness())
                    .setDampingRatio(1.0f);
            sa.animateToFinalPosition(endValue);
            sa.addEndListener((animation, canceled, value, velocity) -> {
                VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            });
            // After this, endFakeStatusBarAlphaAnim and the getter see the launch spring.
            mFakeStatusBarAlphaAnim = sa;
            return true;
        }
        return false;
    }

    /**
     * 复用正在运行的启动动画, 将桌面的缩放动画改到新的目标值
     */
    public boolean setLauncherScaleViaLaunchAnim(ILauncherInterface launcherInterface, float endValue, Runnable runnable) {
        if (launcherInterface == null) {
            return false;
        }
        AppTransitionAnimInfo launchInfo = launcherInterface.getAppLaunchInfo();
        VivoSpringAnimation sax = null;
        VivoSpringAnimation say = null;
        if (launchInfo != null) {
            sax = launchInfo.launcherScaleXAnim;
            say = launchInfo.launcherScaleYAnim;
        }
        // Both axis springs must still be running; if only one is, nothing is changed and false is
        // returned, so X and Y never get different targets.
        if (sax != null && sax.isRunning() && say != null && say.isRunning()) {
            // Both axes get the same provider damping and stiffness and the same end value, so the
            // launcher keeps a uniform scale while it retargets.
            sax.getSpring().setDampingRatio(mAnimParamProvider.getRectLauncherScaleDampingRatio())
                    .setStiffness(mAnimParamProvider.getRectLauncherScaleStiffness());
            sax.animateToFinalPosition(endValue);
            say.getSpring().setDampingRatio(mAnimParamProvider.getRectLauncherScaleDampingRatio())
                    .setStiffness(mAnimParamProvider.getRectLauncherScaleStiffness());
            say.animateToFinalPosition(endValue);
            // The runnable hangs only off the X spring, so it fires when X ends, whatever state Y
            // is in.
            sax.addEndListener((animation, canceled, value, velocity) -> {
                VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            });
            // The two fields now hold two distinct springs, unlike after
            // startAppToHomeLauncherScaleAnim where they share one.
            mAppToHomeLauncherScaleAnimX = sax;
            mAppToHomeLauncherScaleAnimY = say;
            return true;
        }
        return false;
    }

    /**
     * 复用正在运行的启动动画, 将真实手势条的alpha动画改到新的目标值
     */
    public boolean setRealGestureBarAlphaViaLaunchAnim(ILauncherInterface launcherInterface, float endValue, Runnable runnable) {
        if (launcherInterface == null) {
            return false;
        }
        AppTransitionAnimInfo launchInfo = launcherInterface.getAppLaunchInfo();
        VivoSpringAnimation sa = null;
        if (launchInfo != null) {
            sa = launchInfo.realGestureBarAlphaAnim;
        }
        // Retargets the launch transition's real gesture bar alpha spring.
        if (sa != null && sa.isRunning()) {
            // Stiffness here is the fixed 200 divided by GestureConfig.EXIT_APP_VELOCITY_RATIO
            // rather than a provider value, with critical damping.
            sa.getSpring().setStiffness(200f / GestureConfig.EXIT_APP_VELOCITY_RATIO)
                    .setDampingRatio(1.0f);
            sa.animateToFinalPosition(endValue);
            // Unlike the fake bar and scale variants, the runnable runs directly in the end
            // callback, on whatever thread delivers it, without being posted to the main looper.
            sa.addEndListener((animation, canceled, value, velocity) -> {
                if (runnable != null) {
                    runnable.run();
                }
            });
            // endRealGestureBarAlphaAnim will now act on this launch spring.
            mRealGestureBarAlphaAnim = sa;
            return true;
        }
        return false;
    }

    /**
     * 复用正在运行的启动动画, 将真实状态栏的alpha动画改到新的目标值
     */
    public boolean setRealStatusBarAlphaViaLaunchAnim(ILauncherInterface launcherInterface, float endValue, Runnable runnable) {
        if (launcherInterface == null) {
            return false;
        }
        AppTransitionAnimInfo launchInfo = launcherInterface.getAppLaunchInfo();
        VivoSpringAnimation sa = null;
        if (launchInfo != null) {
            sa = launchInfo.realStatusBarAlphaAnim;
        }
        // Retargets the launch transition's real status bar alpha spring with the same fixed
        // stiffness as the real gesture bar variant.
        if (sa != null && sa.isRunning()) {
            sa.getSpring().setStiffness(200f / GestureConfig.EXIT_APP_VELOCITY_RATIO)
                    .setDampingRatio(1.0f);
            sa.animateToFinalPosition(endValue);
            // The runnable runs in the end callback without posting to the main looper.
            sa.addEndListener((animation, canceled, value, velocity) -> {
                if (runnable != null) {
                    runnable.run();
                }
            });
            // Taking over the launch spring does not add the per-frame listener that
            // startRealStatusBarAlphaAnim adds, so mCurrentRealStatusBarAlpha is not updated from
            // it.
            mRealStatusBarAlphaAnim = sa;
            return true;
        }
        return false;
    }

    /**
     * 复用正在运行的启动动画, 将壁纸的缩放动画改到新的目标值
     */
    public boolean setWallpaperScaleViaLaunchAnim(ILauncherInterface launcherInterface, float endValue, Runnable runnable) {
        if (launcherInterface == null) {
            return false;
        }
        AppTransitionAnimInfo launchInfo = launcherInterface.getAppLaunchInfo();
        VivoSpringAnimation sa = null;
        if (launchInfo != null) {
            sa = launchInfo.wallpaperScaleAnim;
        }
        // Retargets the launch transition's wallpaper scale spring with the provider's wallpaper
        // stiffness and damping.
        if (sa != null && sa.isRunning()) {
            sa.getSpring().setStiffness(mAnimParamProvider.getRectWallpaperScaleStiffness())
                    .setDampingRatio(mAnimParamProvider.getRectWallpaperScaleDampingRatio());
            sa.animateToFinalPosition(endValue);
            sa.addEndListener((animation, canceled, value, velocity) -> {
                VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            });
            // The launch spring gets no listener that clears this field when it ends, unlike the
            // spring made by startAppToHomeWallpaperScaleAnim.
            mAppToHomeWallpaperScaleAnim = sa;
            return true;
        }
        return false;
    }

    /**
     * Builds the app-to-home spring animation; it is stored but not started here.
     */
    public void startAppToHomeAnim(boolean isRectForLandscape, RectF homeStackBounds, boolean useDefaultTargetRectF, RectF startRectF,
                                   RectF targetRectF, float startCornerRadius, float endCornerRadius, float initialAlpha, float alphaEndProgress,
                                   float xVelocityPerSecond, float yVelocityPerSecond, float widthVelocityPerSecond, float heightVelocityPerSecond, GestureAnimationListener listener) {
        LogUtils.i(TAG, "startAppToHomeAnim" + ": startRectF=" + startRectF + ", targetRectF=" + targetRectF +
                ", wVelPerSec=" + widthVelocityPerSecond + ", hVelPerSec=" + heightVelocityPerSecond +
                ", startCornerRadius=" + startCornerRadius + ", endCornerRadius=" + endCornerRadius +
                ", isRectForLandscape=" + isRectForLandscape + ", homeStackBounds=" + homeStackBounds);
        // The rectangle spring goes from startRectF to targetRectF while corner radius and alpha
        // animate alongside; alphaEndProgress is passed straight to the constructor.
        RectFSpringAnim appToHomeAnim = new RectFSpringAnim(startRectF, targetRectF, startCornerRadius, endCornerRadius, initialAlpha, alphaEndProgress);
        appToHomeAnim.setAsyncMode(true);
        // ratio is 1 minus the target's vertical centre as a fraction of the home bounds height,
        // clamped to 0..1, so lower targets give smaller ratios. Example: centerY 600 in a
        // 2400-high stack gives 600/2400 = 0.25 and ratio 0.75. Math.max(1, height) keeps an empty
        // bounds rect from dividing by zero.
        float ratio = 1 - Math.min(1, Math.max(0, targetRectF.centerY() / Math.max(1, homeStackBounds.height())));
        // Cubing bends the ratio towards 0 for most targets: 0.75 becomes 0.421875 and 0.5 becomes
        // 0.125.
        float cubedRatio = Math.abs((float) Math.pow(ratio, 3));
        // The incoming width velocity is scaled by the provider's start velocity width ratio
        // before use; in landscape it is later overwritten with 0.
        widthVelocityPerSecond = widthVelocityPerSecond * mAnimParamProvider.getRectStartVelocityWidthRatio();
        // Each damping ratio is blended from the provider value towards 1 by the cubed ratio.
        // Example: provider damping 0.8 and cube 0.421875 give 0.8 + 0.2 * 0.421875 = 0.884375, so
        // targets high on the screen get a more damped, less bouncy spring.
        float centerXRatio = mAnimParamProvider.getRectCenterXDampingRatio() + (1 - mAnimParamProvider.getRectCenterXDampingRatio()) * cubedRatio;
        float centerYRatio = mAnimParamProvider.getRectCenterYDampingRatio() + (1 - mAnimParamProvider.getRectCenterYDampingRatio()) * cubedRatio;
        float widthRatio = mAnimParamProvider.getRectWidthDampingRatio() + (1 - mAnimParamProvider.getRectWidthDampingRatio()) * cubedRatio;
        float rectHeightClipProgressDampingRatio = mAnimParamProvider.getRectHeightClipProgressDampingRatio();
        float rectCenterXStiffness = mAnimParamProvider.getRectCenterXStiffness();
        float rectCenterYStiffness = mAnimParamProvider.getRectCenterYStiffness();
        float rectWidthStiffness = mAnimParamProvider.getRectWidthStiffness();
        float rectHeightClipProgressStiffness = mAnimParamProvider.getRectHeightClipProgressStiffness();
        float alphaStartProgress = mAnimParamProvider.getCloseappAlphaStartRatio();
        float heightClipProgressMinVisibleChange = mAnimParamProvider.getHeightClipProgressMinVisibleChange();
        // In landscape the provider's damping ratios are used as they are, with no blending by
        // target height.
        if (isRectForLandscape) {
            appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, mAnimParamProvider.getRectCenterXDampingRatio(),
                    mAnimParamProvider.getRectCenterYStiffness());
            appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, mAnimParamProvider.getRectCenterYDampingRatio(),
                    mAnimParamProvider.getRectCenterXStiffness());
            appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, mAnimParamProvider.getRectWidthDampingRatio(),
                    mAnimParamProvider.getRectWidthStiffness());
            appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, mAnimParamProvider.getRectHeightClipProgressDampingRatio(),
                    mAnimParamProvider.getRectHeightClipProgressStiffness());
        } else {
            appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, centerXRatio, rectCenterXStiffness);
            appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, centerYRatio, rectCenterYStiffness);
            appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, widthRatio, rectWidthStiffness);
            appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, rectHeightClipProgressDampingRatio, rectHeightClipProgressStiffness);
        }
        // Alpha and corner radius springs use the same provider values in both orientations.
        appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_ALPHA, mAnimParamProvider.getRectAlphaDampingRatio(),
                mAnimParamProvider.getRectAlphaStiffness());
        appToHomeAnim.setSpringParams(RectFSpringAnim.RECT_CORNER_RADIUS, mAnimParamProvider.getRectCornerRadiusDampingRatio(),
                mAnimParamProvider.getRectCornerRadiusStiffness());
        appToHomeAnim.setUseDefaultTargetRectF(useDefaultTargetRectF);
        // The height-clip spring starts after the provider's delay time rather than with the other
        // properties.
        appToHomeAnim.setHeightClipProgressStartDelayTime(mAnimParamProvider.getRectHeightClipProgressStartDelayTime());

        float velocityY;
        float velocityX;

        // In landscape the rectangle starts from rest: centre and width velocities are zeroed, and
        // since width velocity feeds the height-clip velocity below, that becomes 0 too unless the
        // bounds width is 0.
        if (isRectForLandscape) {
            appToHomeAnim.setScreenTopCenterRatio(0.5f);
            velocityX = 0;
            velocityY = 0;
            widthVelocityPerSecond = 0;
        } else {
            // In portrait the top-centre ratio rises with ratio: ratio 0.75 gives 0.75 * 0.2 + 0.5
            // = 0.65, and a target at the top of the stack (ratio 1) gives 0.7.
            appToHomeAnim.setScreenTopCenterRatio(ratio * 0.2f + 0.5f);
            // The gesture's centre velocities are divided by provider ratios, each floored at 1 so
            // a ratio below 1 never enlarges the velocity or divides by zero.
            velocityY = yVelocityPerSecond / Math.max(1, mAnimParamProvider.getRectStartVelocityCenteryRatio());
            velocityX = xVelocityPerSecond / Math.max(1, mAnimParamProvider.getRectStartVelocityCenterxRatio());
        }

        // Only the height-clip spring gets a non-zero minimum visible change, taken from the
        // provider.
        appToHomeAnim.setSpringMinimumVisibleChange(0f, 0f, 0f, heightClipProgressMinVisibleChange, 0f, 0f);
        // The height-clip velocity is the width velocity relative to the stack width. Example:
        // -3000 px/s over 1080 px gives about -2.78 and is kept; any positive value, or one below
        // -30 such as -40000 / 1080 ≈ -37, is reset to 0. With a zero-width stack the raw height
        // velocity is used instead.
        float heightClipProgressVelocity = heightVelocityPerSecond;
        if (homeStackBounds.width() != 0f) {
            heightClipProgressVelocity = widthVelocityPerSecond / homeStackBounds.width();
            if (heightClipProgressVelocity > 0 || heightClipProgressVelocity < -30) {
                heightClipProgressVelocity = 0;
            }
        }
        appToHomeAnim.setSpringStartVelocity(velocityX, velocityY, widthVelocityPerSecond, heightClipProgressVelocity, 0, 0);
        // Manual delayed alpha means the alpha fade waits until startManualDelayAlpha is called
        // from the update listener below.
        appToHomeAnim.setManualDelayAlpha(true);
        // All of this happens inside the null check, so without a listener the manual alpha fade
        // is never triggered.
        appToHomeAnim.addOnUpdateListener((progress, rect, cornerRadius, alpha) -> {
            if (listener != null) {
                // Until progress passes the provider's close-app alpha start ratio the listener
                // sees alpha 1.0; from then on startManualDelayAlpha is called again on every
                // frame and the spring's alpha is passed through.
                if (progress > alphaStartProgress) {
                    appToHomeAnim.startManualDelayAlpha();
                } else {
                    alpha = 1.0f;
                }
                listener.onUpdate(progress, rect, cornerRadius, alpha);
            }
        });
        // No onAnimationCancel override, so a cancel reaches the caller only as onEnd.
        appToHomeAnim.addAnimatorListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_HOME_ANIMATION);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            // The trace section closes before super.onAnimationEnd, whose success handling runs
            // ahead of listener.onEnd.
            @Override
            public void onAnimationEnd(Animator animator) {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_HOME_ANIMATION);
                super.onAnimationEnd(animator);
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        // Stored without being started; the caller starts it through getAppToHomeAnim, and
        // isAppToHomeAnimRunning stays false until then.
        mAppToHomeAnim = appToHomeAnim;
    }

    /**
     * Gives every break animation the same springs: the four geometry properties at damping 0.99
     * and alpha and corner radius at 1.0, all with stiffness 2000 divided by
     * GestureConfig.EXIT_APP_VELOCITY_RATIO. It then wires the listener, stores the spring in
     * mBreakAnim and starts it.
     */
    private void processBreakAnimation(GestureAnimationListener listener, RectFSpringAnim springAnim) {
        springAnim.setAsyncMode(true);
        springAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, 0.99f,
                2000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, 0.99f,
                2000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, 0.99f,
                2000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, 0.99f,
                2000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_ALPHA, 1.0f,
                2000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_CORNER_RADIUS, 1.0f,
                2000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        // Progress, rect, corner radius and alpha are passed through as the spring computes them,
        // with no manual alpha delay.
        springAnim.addOnUpdateListener((progress, rect, cornerRadius, alpha) -> {
            if (listener != null) {
                listener.onUpdate(progress, rect, cornerRadius, alpha);
            }
        });
        springAnim.addAnimatorListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.asyncBegin(TraceUtils.TraceTag.BREAK_ANIMATION);
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.BREAK_ANIMATION);
                super.onAnimationEnd(animator);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            // Break animations forward cancel, so a caller can tell a cancelled break from one
            // that reached its target.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Stored before start() so that callbacks fired during start already find it through
        // getBreakAnim and isBreakAnimRunning.
        mBreakAnim = springAnim;
        springAnim.start();
    }

    public void startBreakAnimForSFAnim(
            RectF currentRectF, RectF targetRectF, float targetCornerRadius,
            float targetAlpha, RectF originRectF, float originCornerRadius,
            float originAlpha, boolean needTransformBounds, GestureAnimationListener listener
    ) {
        // While a break or track animation is running a second request is dropped with only a log
        // line, and its listener gets no callbacks at all.
        if (isBreakAnimRunning()) {
            LogUtils.i(TAG, "startBreakAnimForSFAnim: is running.");
            return;
        }
        // One display frame interval is used to predict where the origin animation would be on the
        // next frame, so the break starts from there instead of jumping back.
        long interval = VivoDisplayHelper.get(mContext).getFrameInterval();
        RectF startRect;
        // A caller-supplied current rect is used as is; otherwise the rect is projected one frame
        // ahead from originRectF.
        if (currentRectF != null) {
            startRect = currentRectF;
        } else {
            startRect = RectFSpringAnim.getNextFrameRectFromRectF(originRectF, interval);
        }
        // With needTransformBounds, the touch-rotation transform applies only to a projected rect,
        // while the not-double-gesture transform applies in both cases; without it the rect is
        // left in the space it came in.
        if (needTransformBounds) {
            if (currentRectF == null) {
                startRect = DoubleGestureManager.getInstance().transformBoundsForTouchRotation(startRect);
            }
            startRect = DoubleGestureManager.getInstance().transformBoundsForNotDoubleGesture(startRect);
        }
        RectF breakStartRect = startRect;
        // The start radius is always projected one frame ahead from originCornerRadius, even when
        // a current rect was supplied.
        float breakStartRadius = RectFSpringAnim.getNextFrameCornerRadiusFromRadius(originCornerRadius, interval);
        // Alpha runs from originAlpha to targetAlpha, passed in the constructor's last two slots.
        RectFSpringAnim breakAnim = new RectFSpringAnim(breakStartRect, targetRectF, breakStartRadius,
                targetCornerRadius, originAlpha, targetAlpha);
        processBreakAnimation(listener, breakAnim);
    }

    public void startBreakAnim(RectFSpringAnim anim, RectF currentRectF, RectF targetRectF,
                               float targetCornerRadius, float targetAlpha, GestureAnimationListener listener) {
        // Same guard as startBreakAnimForSFAnim: a break or track already running makes this a
        // no-op.
        if (isBreakAnimRunning()) {
            LogUtils.i(TAG, "startBreakAnim: is running.");
            return;
        }
        long interval = VivoDisplayHelper.get(mContext).getFrameInterval();
        RectF startRect;
        if (currentRectF != null) {
            startRect = currentRectF;
        } else {
            // Without a current rect, the start rect is the running animation's rect one frame
            // ahead.
            startRect = anim.getNextFrameRect(interval);
        }
        // Unlike startBreakAnimForSFAnim there is no flag here: a projected rect always gets the
        // touch-rotation transform and every start rect gets the not-double-gesture transform.
        if (currentRectF == null) {
            startRect = DoubleGestureManager.getInstance().transformBoundsForTouchRotation(startRect);
        }
        startRect = DoubleGestureManager.getInstance().transformBoundsForNotDoubleGesture(startRect);
        LogUtils.i(TAG, "startBreakAnim: startRect = " + startRect);
        // Corner radius starts one frame ahead and alpha at the running animation's current alpha,
        // so the hand-off keeps its visual state.
        RectFSpringAnim breakAnim = new RectFSpringAnim(startRect, targetRectF, anim.getNextFrameCornerRadius(interval),
                targetCornerRadius, anim.getCurrentAlpha(), targetAlpha);
        processBreakAnimation(listener, breakAnim);
    }

    /**
     * A stiffer variant of the break spring: all six properties use stiffness 6000 divided by
     * GestureConfig.EXIT_APP_VELOCITY_RATIO, three times the break stiffness. There is no running
     * guard, so it can replace a running break or track animation in mBreakAnim without cancelling
     * it.
     */
    public void startTrackAnim(RectF startRectF, RectF targetRectF, float startCornerRadius, float endCornerRadius, float initialAlpha, float alphaEndProgress, GestureAnimationListener springAnimEndListener) {
        RectFSpringAnim springAnim = new RectFSpringAnim(startRectF, targetRectF, startCornerRadius, endCornerRadius, initialAlpha, alphaEndProgress);
        springAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, 0.99f,
                6000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, 0.99f,
                6000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, 0.99f,
                6000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, 0.99f,
                6000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_ALPHA, 1.0f,
                6000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setSpringParams(RectFSpringAnim.RECT_CORNER_RADIUS, 1.0f,
                6000f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        springAnim.setAsyncMode(true);
        // Although the parameter is named for the end, this listener also receives every frame
        // through onUpdate.
        springAnim.addOnUpdateListener((progress, rect, cornerRadius, alpha) -> {
            if (springAnimEndListener != null) {
                springAnimEndListener.onUpdate(progress, rect, cornerRadius, alpha);
            }
        });
        springAnim.addAnimatorListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.asyncBegin(TraceUtils.TraceTag.TRACK_ANIMATION);
                LogUtils.d(TAG, "springAnim start");
                super.onAnimationStart(animation);
                if (springAnimEndListener != null) {
                    springAnimEndListener.onStart();
                }
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                if (springAnimEndListener != null) {
                    springAnimEndListener.onSuccess();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.TRACK_ANIMATION);
                super.onAnimationEnd(animator);
                if (springAnimEndListener != null) {
                    springAnimEndListener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (springAnimEndListener != null) {
                    springAnimEndListener.onCancel();
                }
            }
        });
        // Shares mBreakAnim with the break animations, so updateBreakAnimTargetRect and
        // cancelBreakAnim also steer or stop a track animation.
        mBreakAnim = springAnim;
        springAnim.start();
    }

    public void startAppToRecentsAnim(boolean limitPagesAndKeepLayout, RectF startRectF, RectF targetRectF,
                                      GestureAnimationListener listener) {
        LogUtils.i(TAG, "startAppToRecentsAnim: startRectF=" + startRectF + ", targetRectF=" + targetRectF +
                ", pageLayout=" + limitPagesAndKeepLayout);
        // A fixed 400 ms animator from 0 to 1; the rect is interpolated by hand in the update
        // listener rather than by a spring.
        ValueAnimator appToRecentsAnim = ValueAnimator.ofFloat(0f, 1f);
        appToRecentsAnim.setDuration(400);
        boolean isRecentAnimSimple = LauncherEnvironment.getInstance().getDesktopConfigHelper().isRecentsAnimEnabled();
        // layout mode 4 is the grid layout
        boolean isCardLayout = RecentsPreferences.getInstance(mContext).getLayoutMode() == 4;
        // && binds tighter than ||, so the linear interpolator is chosen when the simple recents
        // animation is on with the grid layout, or when the back-home helper reports its
        // no-animation strategy; every other case uses the cubic path curve.
        appToRecentsAnim.setInterpolator(isRecentAnimSimple && isCardLayout
                || BackHomeAnimationHelper.getInstance(mContext).isNoAnimationStrategy() ?
                new LinearInterpolator() : new PathInterpolator(0.36f, 0.43f, 0.2f, 1f));
        appToRecentsAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Used only in the simple grid case, where the animator itself is linear and this
            // curve supplies the easing instead.
            @SuppressLint("NewApi")
            private PathInterpolator simpleInterpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);

            private float animateValue(float start, float end, float progress) {
                return start + (end - start) * progress;
            }

            // One rect is reused for every frame and handed to the listener, so a listener that
            // keeps it past the call must copy it.
            private RectF mCurrentRectF = new RectF();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float animatedFraction = animator.getAnimatedFraction();
                float smoothFraction;
                // In the simple grid case the raw fraction goes through simpleInterpolator;
                // otherwise the animated value is used, which already carries the animator's
                // interpolator because the range is 0 to 1.
                if (isRecentAnimSimple && isCardLayout) {
                    smoothFraction = simpleInterpolator.getInterpolation(animatedFraction);
                } else {
                    smoothFraction = (float) animator.getAnimatedValue();
                }
                if (listener != null) {
                    // Each edge is interpolated separately. Example: left 0 to 100 at
                    // smoothFraction 0.3 gives 0 + 100 * 0.3 = 30.
                    mCurrentRectF.left = animateValue(startRectF.left, targetRectF.left, smoothFraction);
                    mCurrentRectF.top = animateValue(startRectF.top, targetRectF.top, smoothFraction);
                    mCurrentRectF.right = animateValue(startRectF.right, targetRectF.right, smoothFraction);
                    mCurrentRectF.bottom = animateValue(startRectF.bottom, targetRectF.bottom, smoothFraction);
                    // The rect moves by the eased fraction while the raw fraction is passed as the
                    // second progress, so the listener can time other effects linearly; corner
                    // radius 0 and alpha 1 are fixed.
                    listener.onUpdate(smoothFraction, animator.getAnimatedFraction(), mCurrentRectF, 0, 1);
                }
            }
        });
        appToRecentsAnim.addListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_RECENTS_ANIMATION);
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_RECENTS_ANIMATION);
                super.onAnimationEnd(animator);
                if (listener != null) {
                    listener.onEnd();
                }
                // Clearing the field after listener.onEnd means end callbacks still see the
                // animator through getAppToRecentsAnim.
                mAppToRecentsAnim = null;
            }
        });
        // Stored before start so isAppToRecentsAnimRunning and cancelAppToRecentsAnim reach it
        // from callbacks fired during start.
        mAppToRecentsAnim = appToRecentsAnim;
        appToRecentsAnim.start();
        LogUtils.i(TAG, "startAppToRecentsAnim: startRectF=" + startRectF + ", targetRectF=" + targetRectF);
    }

    public void startAppToSmallWindowAnim(boolean isRectForLandscape, RectF homeStackBounds, boolean useDefaultTargetRectF, RectF startRectF,
                                          RectF targetRectF, float startCornerRadius, float endCornerRadius, float initialAlpha, float alphaEndProgress,
                                          float xVelocityPerSecond, float yVelocityPerSecond, float widthVelocityPerSecond, float heightVelocityPerSecond, GestureAnimationListener listener) {
        LogUtils.i(TAG, "startAppToSmallWindowAnim: startRectF=" + startRectF + ", targetRectF=" + targetRectF +
                 ", wVelPerSec=" + widthVelocityPerSecond +
                ", startCornerRadius=" + startCornerRadius + ", endCornerRadius=" + endCornerRadius +
                ", isRectForLandscape=" + isRectForLandscape);
        // Spring parameters match the app-to-home setup, except that there is no height-based
        // damping blend, the top-centre ratio is fixed at 0.5 and every start velocity is 0, so
        // the window always springs from rest.
        RectFSpringAnim appToSmallWindowAnim = new RectFSpringAnim(startRectF, targetRectF, startCornerRadius, endCornerRadius, initialAlpha, alphaEndProgress);
        appToSmallWindowAnim.setAsyncMode(true);
        float rectCenterXDampingRatio = mAnimParamProvider.getRectCenterXDampingRatio();
        float rectCenterYDampingRatio = mAnimParamProvider.getRectCenterYDampingRatio();
        float rectWidthDampingRatio = mAnimParamProvider.getRectWidthDampingRatio();
        float rectHeightClipProgressDampingRatio = mAnimParamProvider.getRectHeightClipProgressDampingRatio();
        float rectCenterXStiffness = mAnimParamProvider.getRectCenterXStiffness();
        float rectCenterYStiffness = mAnimParamProvider.getRectCenterYStiffness();
        float rectWidthStiffness = mAnimParamProvider.getRectWidthStiffness();
        float rectHeightClipProgressStiffness = mAnimParamProvider.getRectHeightClipProgressStiffness();
        mAnimParamProvider.getCloseappAlphaStartRatio();
        float heightClipProgressMinVisibleChange = mAnimParamProvider.getHeightClipProgressMinVisibleChange();
        // The landscape and portrait branches differ only in stiffness: landscape passes the
        // centre Y stiffness to centre X and the centre X stiffness to centre Y.
        if (isRectForLandscape) {
            appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, mAnimParamProvider.getRectCenterXDampingRatio(),
                    mAnimParamProvider.getRectCenterYStiffness());
            appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, mAnimParamProvider.getRectCenterYDampingRatio(),
                    mAnimParamProvider.getRectCenterXStiffness());
            appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, mAnimParamProvider.getRectWidthDampingRatio(),
                    mAnimParamProvider.getRectWidthStiffness());
            appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, mAnimParamProvider.getRectHeightClipProgressDampingRatio(),
                    mAnimParamProvider.getRectHeightClipProgressStiffness());
        } else {
            appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, rectCenterXDampingRatio, rectCenterXStiffness);
            appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, rectCenterYDampingRatio, rectCenterYStiffness);
            appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, rectWidthDampingRatio, rectWidthStiffness);
            appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, rectHeightClipProgressDampingRatio, rectHeightClipProgressStiffness);
        }
        appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_ALPHA, mAnimParamProvider.getRectAlphaDampingRatio(),
                mAnimParamProvider.getRectAlphaStiffness());
        appToSmallWindowAnim.setSpringParams(RectFSpringAnim.RECT_CORNER_RADIUS, mAnimParamProvider.getRectCornerRadiusDampingRatio(),
                mAnimParamProvider.getRectCornerRadiusStiffness());
        appToSmallWindowAnim.setUseDefaultTargetRectF(useDefaultTargetRectF);
        appToSmallWindowAnim.setHeightClipProgressStartDelayTime(mAnimParamProvider.getRectHeightClipProgressStartDelayTime());
        appToSmallWindowAnim.setScreenTopCenterRatio(0.5f);

        appToSmallWindowAnim.setSpringMinimumVisibleChange(0f, 0f, 0f, heightClipProgressMinVisibleChange, 0f, 0f);
        appToSmallWindowAnim.setSpringStartVelocity(0, 0, 0, 0, 0, 0);
        appToSmallWindowAnim.setManualDelayAlpha(true);
        // The spring's alpha is replaced by 1f, so the window stays opaque throughout even though
        // manual delayed alpha is set.
        appToSmallWindowAnim.addOnUpdateListener((progress, rect, cornerRadius, alpha) -> {
            if (listener != null) {
                listener.onUpdate(progress, rect, cornerRadius, 1f);
            }
        });

        appToSmallWindowAnim.addAnimatorListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_SMALL_WINDOW_ANIMATION);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_SMALL_WINDOW_ANIMATION);
                super.onAnimationEnd(animator);
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        // Unlike app-to-home, this animation is started here as soon as it is stored.
        mAppToSmallWindowAnim = appToSmallWindowAnim;
        appToSmallWindowAnim.start();
    }

    /**
     * App distributes to split screen anim.
     */
    public void startAppToSplitScreenAnim(boolean isRectForLandscape, RectF homeStackBounds, boolean useDefaultTargetRectF, RectF startRectF,
                                          RectF targetRectF, float startCornerRadius, float endCornerRadius, float initialAlpha, float alphaEndProgress,
                                          float xVelocityPerSecond, float yVelocityPerSecond, float widthVelocityPerSecond, float heightVelocityPerSecond, GestureAnimationListener listener) {
        LogUtils.i(TAG, "startAppToSplitScreenAnim: startRectF=" + startRectF + ", targetRectF=" + targetRectF +
                ", wVelPerSec=" + widthVelocityPerSecond +
                ", startCornerRadius=" + startCornerRadius + ", endCornerRadius=" + endCornerRadius +
                ", isRectForLandscape=" + isRectForLandscape);
        // Configured the same way as the small window animation, differing only in its trace tag
        // and the field it is stored in.
        RectFSpringAnim appToSplitScreenAnim = new RectFSpringAnim(startRectF, targetRectF, startCornerRadius, endCornerRadius, initialAlpha, alphaEndProgress);
        appToSplitScreenAnim.setAsyncMode(true);
        float rectCenterXDampingRatio = mAnimParamProvider.getRectCenterXDampingRatio();
        float rectCenterYDampingRatio = mAnimParamProvider.getRectCenterYDampingRatio();
        float rectWidthDampingRatio = mAnimParamProvider.getRectWidthDampingRatio();
        float rectHeightClipProgressDampingRatio = mAnimParamProvider.getRectHeightClipProgressDampingRatio();
        float rectCenterXStiffness = mAnimParamProvider.getRectCenterXStiffness();
        float rectCenterYStiffness = mAnimParamProvider.getRectCenterYStiffness();
        float rectWidthStiffness = mAnimParamProvider.getRectWidthStiffness();
        float rectHeightClipProgressStiffness = mAnimParamProvider.getRectHeightClipProgressStiffness();
        mAnimParamProvider.getCloseappAlphaStartRatio();
        float heightClipProgressMinVisibleChange = mAnimParamProvider.getHeightClipProgressMinVisibleChange();
        if (isRectForLandscape) {
            appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, mAnimParamProvider.getRectCenterXDampingRatio(),
                    mAnimParamProvider.getRectCenterYStiffness());
            appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, mAnimParamProvider.getRectCenterYDampingRatio(),
                    mAnimParamProvider.getRectCenterXStiffness());
            appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, mAnimParamProvider.getRectWidthDampingRatio(),
                    mAnimParamProvider.getRectWidthStiffness());
            appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, mAnimParamProvider.getRectHeightClipProgressDampingRatio(),
                    mAnimParamProvider.getRectHeightClipProgressStiffness());
        } else {
            appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, rectCenterXDampingRatio, rectCenterXStiffness);
            appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, rectCenterYDampingRatio, rectCenterYStiffness);
            appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, rectWidthDampingRatio, rectWidthStiffness);
            appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, rectHeightClipProgressDampingRatio, rectHeightClipProgressStiffness);
        }
        appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_ALPHA, mAnimParamProvider.getRectAlphaDampingRatio(),
                mAnimParamProvider.getRectAlphaStiffness());
        appToSplitScreenAnim.setSpringParams(RectFSpringAnim.RECT_CORNER_RADIUS, mAnimParamProvider.getRectCornerRadiusDampingRatio(),
                mAnimParamProvider.getRectCornerRadiusStiffness());
        appToSplitScreenAnim.setUseDefaultTargetRectF(useDefaultTargetRectF);
        appToSplitScreenAnim.setHeightClipProgressStartDelayTime(mAnimParamProvider.getRectHeightClipProgressStartDelayTime());
        appToSplitScreenAnim.setScreenTopCenterRatio(0.5f);

        appToSplitScreenAnim.setSpringMinimumVisibleChange(0f, 0f, 0f, heightClipProgressMinVisibleChange, 0f, 0f);
        appToSplitScreenAnim.setSpringStartVelocity(0, 0, 0, 0, 0, 0);
        appToSplitScreenAnim.setManualDelayAlpha(true);
        // Alpha is forced to 1f for the listener, as in the small window animation.
        appToSplitScreenAnim.addOnUpdateListener((progress, rect, cornerRadius, alpha) -> {
            if (listener != null) {
                listener.onUpdate(progress, rect, cornerRadius, 1f);
            }
        });

        appToSplitScreenAnim.addAnimatorListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_SPLIT_SCREEN_ANIMATION);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_SPLIT_SCREEN_ANIMATION);
                super.onAnimationEnd(animator);
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        // Started immediately; endAppToSplitScreenAnim only calls end() on it, without the extra
        // end callback the small window path makes.
        mAppToSplitScreenAnim = appToSplitScreenAnim;
        appToSplitScreenAnim.start();
    }

    public boolean isAppToAppAnimRunning() {
        return mAppToAppAnim != null && mAppToAppAnim.isRunning();
    }

    public void startAppToAppAnim(boolean transformForDoubleGesture, boolean verticalMajor, RectF startRectF, RectF targetRectF,
                                  float xVelocityPerSecond, float yVelocityPerSecond, boolean needBounce, GestureAnimationListener listener) {
        LogUtils.i(TAG, "startAppToAppAnim - transformForDoubleGesture: " + transformForDoubleGesture +
                ", startRectF: " + startRectF + ", targetRectF: " + targetRectF +
                ", verticalMajor: " + verticalMajor + ", xVelPerSec: " + xVelocityPerSecond +
                ", yVelPerSec: " + yVelocityPerSecond + ", needBounce: " + needBounce);
        // Built with only start and target rects; corner radius and alpha are not configured here,
        // and the listener always gets corner 0 and alpha 1.
        RectFSpringAnim appToAppAnim = new RectFSpringAnim(startRectF, targetRectF);
        appToAppAnim.setAsyncMode(true);
        float rectCenterXDampingRatio = 1.0f;
        float bounceCenterXDampingRatio;
        float rectCenterYDampingRatio;
        float rectWidthDampingRatio;
        float rectHeightClipProgressDampingRatio;
        float rectCenterXStiffness;
        float rectCenterYStiffness;
        // In a vertical-major swipe the Y velocity seeds the width spring instead of the centre.
        // Example: yVelocityPerSecond -4000 is under 5000 in magnitude and becomes -2000, while
        // -9000 becomes -3000, so fast swipes are damped more.
        if (verticalMajor) {
            appToAppAnim.setSpringStartVelocity(0, 0,
                    Math.abs(yVelocityPerSecond) < 5000 ? yVelocityPerSecond / 2 : yVelocityPerSecond / 3, 0, 0, 0);
            rectCenterXStiffness = 200;
            rectCenterYDampingRatio = 1.0f;
            rectCenterYStiffness = 600;
            rectWidthDampingRatio = 0.75f;
            rectHeightClipProgressDampingRatio = 0.75f;
            bounceCenterXDampingRatio = 1.0f;
        } else {
            // In a horizontal swipe the centre X spring gets the full X velocity and centre Y a
            // third of the Y velocity; width starts from rest.
            appToAppAnim.setSpringStartVelocity(xVelocityPerSecond, yVelocityPerSecond / 3, 0, 0, 0, 0);
            bounceCenterXDampingRatio = 0.85f;
            rectCenterXStiffness = 150;
            rectCenterYStiffness = 300;
            rectCenterYDampingRatio = 0.95f;
            rectWidthDampingRatio = 1.0f;
            rectHeightClipProgressDampingRatio = 1.0f;
        }
        // Without bounce, width, height clip and centre Y are all critically damped and centre X
        // keeps 1.0; with bounce, only centre X switches to the branch's value (0.85 horizontal,
        // 1.0 vertical), and the other damping ratios keep their branch values.
        if (!needBounce) {
            rectWidthDampingRatio = 1.0f;
            rectHeightClipProgressDampingRatio = 1.0f;
            rectCenterYDampingRatio = 1.0f;
        } else {
            rectCenterXDampingRatio = bounceCenterXDampingRatio;
        }
        appToAppAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_X, rectCenterXDampingRatio, rectCenterXStiffness);
        appToAppAnim.setSpringParams(RectFSpringAnim.RECT_CENTER_Y, rectCenterYDampingRatio, rectCenterYStiffness);
        // Width and height clip use a fixed stiffness of 224 in both orientations; only the centre
        // stiffnesses depend on the swipe direction.
        appToAppAnim.setSpringParams(RectFSpringAnim.RECT_WIDTH, rectWidthDampingRatio, 224);
        appToAppAnim.setSpringParams(RectFSpringAnim.RECT_HEIGHT_CLIP_PROGRESS, rectHeightClipProgressDampingRatio, 224);

        appToAppAnim.addOnUpdateListener((progress, rect, cornerRadius, alpha) -> {
            if (listener != null) {
                listener.onUpdate(progress, rect, 0f, 1f);
            }
        });

        appToAppAnim.addAnimatorListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_APP_ANIMATION);
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_APP_ANIMATION);
                super.onAnimationEnd(animator);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Stored before start so isAppToAppAnimRunning and cancelAppToAppAnim reach it from
        // callbacks fired during start.
        mAppToAppAnim = appToAppAnim;
        appToAppAnim.start();
    }

    public boolean isBreakAnimRunning() {
        return mBreakAnim != null && mBreakAnim.isRunning();
    }

    /**
     * Moves the target of a running break or track spring without restarting it; when none is
     * running the new rect is dropped.
     */
    public void updateBreakAnimTargetRect(RectF newTargetRect) {
        if (isBreakAnimRunning()) {
            mBreakAnim.updateTargetRect(newTargetRect);
        }
    }

    public void startFakeGestureBarAlphaAnim(float startValue, float endValue, boolean useAsyncExecutor, GestureSinglePropertyAnimationListener listener) {
        LogUtils.i(TAG, "startFakeGestureBarAlphaAnim: startAlpha=" + startValue + ", targetAlpha=" + endValue);
        // Critically damped; with no provider set the stiffness falls back to 300.
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(1.0f).setStiffness(mAnimParamProvider == null ?
                        300f : mAnimParamProvider.getFakeGestureBarAlphaStiffness());
        // A fresh spring replaces the field each call, so a previously started fake gesture bar
        // spring keeps running and can no longer be ended through endFakeGestureBarAlphaAnim.
        mFakeGestureBarAlphaAnim = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(0.00390625f)
                .setSpring(spring);
        mFakeGestureBarAlphaAnim.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
        });
        // The end trace section and onEnd are posted to the main looper, so onEnd runs there
        // whichever thread ran the spring.
        mFakeGestureBarAlphaAnim.addEndListener((animation, canceled, value, velocity) -> VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
            TraceUtils.asyncEnd(TraceUtils.TraceTag.FAKE_GESTUREBAR_ANIMATION);
            if (listener != null) {
                listener.onEnd();
            }
        }));
        // The spring runs asynchronously only when the thread switch is 1 and the caller asked for
        // it; then start is handed to the animation executor, otherwise it starts on the calling
        // thread.
        if (Constants.CURRENT_THREAD_SWITCH == 1 && useAsyncExecutor) {
            mFakeGestureBarAlphaAnim.setAsyncMode(true);
            Executors.ANIM_ASYNC_EXECUTOR.execute(mFakeGestureBarAlphaAnim::start);
        } else {
            mFakeGestureBarAlphaAnim.start();
        }
        // The trace section opens and onStart fires right after the start request, before an
        // executor-started spring may have begun.
        TraceUtils.asyncBegin(TraceUtils.TraceTag.FAKE_GESTUREBAR_ANIMATION);
        if (listener != null) {
            listener.onStart();
        }
    }

    public void startFakeStatusBarAlphaAnim(float startValue, float endValue, boolean useAsyncExecutor, GestureSinglePropertyAnimationListener listener) {
        LogUtils.i(TAG, "startFakeStatusBarAlphaAnim: startAlpha=" + startValue + ", targetAlpha=" + endValue);
        // Same critical damping and null-provider fallback of 300 as the fake gesture bar, using
        // the provider's fake status bar stiffness.
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(1.0f).setStiffness(mAnimParamProvider == null ?
                        300f : mAnimParamProvider.getFakeStatusBarAlphaStiffness());
        mFakeStatusBarAlphaAnim = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(0.00390625f)
                .setSpring(spring);
        mFakeStatusBarAlphaAnim.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
        });
        // End handling is posted to the main looper, as for the fake gesture bar.
        mFakeStatusBarAlphaAnim.addEndListener((animation, canceled, value, velocity) ->
                VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
                    TraceUtils.asyncEnd(TraceUtils.TraceTag.FAKE_STATUSBAR_ANIMATION);
                    if (listener != null) {
                        listener.onEnd();
                    }
                }));
        // Async only with thread switch 1 and useAsyncExecutor set.
        if (Constants.CURRENT_THREAD_SWITCH == 1 && useAsyncExecutor) {
            mFakeStatusBarAlphaAnim.setAsyncMode(true);
            Executors.ANIM_ASYNC_EXECUTOR.execute(mFakeStatusBarAlphaAnim::start);
        } else {
            mFakeStatusBarAlphaAnim.start();
        }
        TraceUtils.asyncBegin(TraceUtils.TraceTag.FAKE_STATUSBAR_ANIMATION);
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Always in async mode but started directly on the calling thread, with no thread switch
     * check. onEnd runs in the end callback itself, not posted. The field is then cleared on the
     * main looper, unless a newer spring has replaced it.
     */
    public void startRealGestureBarAlphaAnim(float startValue, float endValue, GestureSinglePropertyAnimationListener listener) {
        LogUtils.i(TAG, "startRealGestureBarAlphaAnim: startAlpha=" + startValue + ", targetAlpha=" + endValue);
        // Stiffness is a fixed 300 here, with no provider lookup.
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(1.0f).setStiffness(300f);
        mRealGestureBarAlphaAnim = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(0.00390625f)
                .setSpring(spring).setAsyncMode(true);
        // Captured so the posted clean-up can compare identities against whatever the field holds
        // by the time it runs.
        final VivoSpringAnimation realGestureBarAlphaAnim = mRealGestureBarAlphaAnim;
        mRealGestureBarAlphaAnim.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
        });
        mRealGestureBarAlphaAnim.addEndListener((animation, canceled, value, velocity) -> {
            TraceUtils.asyncEnd(TraceUtils.TraceTag.REAL_GESTUREBAR_ANIMATION);
            if (listener != null) {
                listener.onEnd();
            }
            VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
                if (mRealGestureBarAlphaAnim == realGestureBarAlphaAnim) {
                    mRealGestureBarAlphaAnim = null;
                }
            });
        });
        mRealGestureBarAlphaAnim.start();
        TraceUtils.asyncBegin(TraceUtils.TraceTag.REAL_GESTUREBAR_ANIMATION);
        if (listener != null) {
            listener.onStart();
        }
    }

    public void startRealStatusBarAlphaAnim(float startValue, float endValue, boolean useAsyncExecutor, GestureSinglePropertyAnimationListener listener) {
        LogUtils.i(TAG, "startRealStatusBarAlphaAnim: startAlpha=" + startValue + ", targetAlpha=" + endValue);
        // Fixed 300 stiffness with critical damping, like the real gesture bar.
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(1.0f).setStiffness(300f);
        // Async mode is already set here, so the spring is async on both branches below; the
        // branch only chooses whether start runs on the executor or the calling thread.
        mRealStatusBarAlphaAnim = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(0.00390625f)
                .setSpring(spring).setAsyncMode(true);
        mRealStatusBarAlphaAnim.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
            // Recorded on every frame so getCurrentRealStatusBarAlpha can report the live value
            // while the spring runs.
            mCurrentRealStatusBarAlpha = value;
        });
        mRealStatusBarAlphaAnim.addEndListener((animation, canceled, value, velocity) ->
                VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
                    TraceUtils.asyncEnd(TraceUtils.TraceTag.REAL_STATUSBAR_ANIMATION);
                    if (listener != null) {
                        listener.onEnd();
                    }
                    // Reset on the main looper after onEnd; until that post runs, the getter
                    // returns the sentinel anyway because the spring is no longer running.
                    mCurrentRealStatusBarAlpha = INVALID_REAL_STATUS_BAR_ALPHA;
                }));
        if (Constants.CURRENT_THREAD_SWITCH == 1 && useAsyncExecutor) {
            mRealStatusBarAlphaAnim.setAsyncMode(true);
            Executors.ANIM_ASYNC_EXECUTOR.execute(() -> mRealStatusBarAlphaAnim.start());
        } else {
            mRealStatusBarAlphaAnim.start();
        }
        TraceUtils.asyncBegin(TraceUtils.TraceTag.REAL_STATUSBAR_ANIMATION);
        if (listener != null) {
            listener.onStart();
        }
    }

    public VivoSpringAnimation startAppToHomeLauncherScaleAnim(float startValue, float endValue, boolean useAsyncExecutor, GestureSinglePropertyAnimationListener listener) {
        LogUtils.i(TAG, "startAppToHomeLauncherScaleAnim: startScale=" + startValue + ", targetScale=" + endValue);
        // Provider damping and stiffness for launcher scale; the same values are used when
        // setLauncherScaleViaLaunchAnim retargets a launch spring.
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(mAnimParamProvider.getRectLauncherScaleDampingRatio())
                .setStiffness(mAnimParamProvider.getRectLauncherScaleStiffness());
        mAppToHomeLauncherScaleAnimX = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(MIN_VISIBLE_CHANGE_LAUNCHER_SCALE)
                .setSpring(spring);
        // Local copy so the end clean-up and the executor start act on this spring even if the
        // field is replaced before they run.
        final VivoSpringAnimation launcherScaleAnim = mAppToHomeLauncherScaleAnimX;
        mAppToHomeLauncherScaleAnimX.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
        });
        mAppToHomeLauncherScaleAnimX.addEndListener((animation, canceled, value, velocity) -> VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
            TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_HOME_LAUNCHER_SCALE_ANIMATION);
            if (listener != null) {
                listener.onEnd();
            }
            // Only this spring's own end clears the field; if a newer launcher scale spring has
            // replaced it meanwhile, the newer one stays. The Y field is not cleared here.
            if (mAppToHomeLauncherScaleAnimX == launcherScaleAnim) {
                mAppToHomeLauncherScaleAnimX = null;
            }
        }));
        if (Constants.CURRENT_THREAD_SWITCH == 1 && useAsyncExecutor) {
            mAppToHomeLauncherScaleAnimX.setAsyncMode(true);
            // Starts the captured spring, not whatever the field holds when the executor gets to
            // it.
            Executors.ANIM_ASYNC_EXECUTOR.execute(launcherScaleAnim::start);
        } else {
            mAppToHomeLauncherScaleAnimX.start();
        }
        TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_HOME_LAUNCHER_SCALE_ANIMATION);
        // One spring drives both axes, so X and Y scale stay equal, and
        // endAppToHomeLauncherScaleAnim reaches the same object through both fields.
        mAppToHomeLauncherScaleAnimY = mAppToHomeLauncherScaleAnimX;
        // The launcher scale helper obtained for the virtual system launcher instance is given the
        // spring too, so code outside this class can follow or end it.
        VivoLauncherScaleHelper.INSTANCE.get(VirtualSystemLauncher.getInstance()).setAppToHomeLauncherScaleAnimX(mAppToHomeLauncherScaleAnimX);
        if (listener != null) {
            listener.onStart();
        }
        // Returned so the caller can hold this exact spring even after the field is cleared or
        // replaced.
        return mAppToHomeLauncherScaleAnimX;
    }

    public void startAppToHomeWallpaperScaleAnim(float startValue, float endValue, GestureSinglePropertyAnimationListener listener, boolean noBoost) {
        LogUtils.i(TAG, "startAppToHomeWallpaperScaleAnim: startScale=" + startValue + ", targetScale=" + endValue);
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(mAnimParamProvider.getRectWallpaperScaleDampingRatio())
                .setStiffness(noBoost ? mAnimParamProvider.getRectWallpaperScaleStiffness() : 800f);
        mAppToHomeWallpaperScaleAnim = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(MIN_VISIBLE_CHANGE_WALLPAPER_SCALE)
                .setSpring(spring);
        mAppToHomeWallpaperScaleAnim.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
        });
        mAppToHomeWallpaperScaleAnim.addEndListener((animation, canceled, value, velocity) -> VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
            TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_HOME_WALLPAPER_ANIMATION);
            if (listener != null) {
                listener.onEnd();
            }
            // Cleared on the main looper when this spring ends, without checking which spring the
            // field holds at that moment.
            mAppToHomeWallpaperScaleAnim = null;
        }));
        // No per-call choice here: with thread switch 1 this spring always starts on the animation
        // executor.
        if (Constants.CURRENT_THREAD_SWITCH == 1) {
            mAppToHomeWallpaperScaleAnim.setAsyncMode(true);
            Executors.ANIM_ASYNC_EXECUTOR.execute(mAppToHomeWallpaperScaleAnim::start);
        } else {
            mAppToHomeWallpaperScaleAnim.start();
        }
        TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_HOME_WALLPAPER_ANIMATION);
        if (listener != null) {
            listener.onStart();
        }
    }

    public void startAppToHomeBlurClarityAnim(float startValue, float endValue, GestureSinglePropertyAnimationListener listener) {
        LogUtils.i(TAG, "startAppToHomeDynamicBlurClarityAnim: startClarity=" + startValue + ", targetClarity=" + endValue);
        // Equal start and end values return before anything is created, so the listener gets no
        // callbacks and the field keeps its previous spring.
        if (startValue == endValue) {
            return;
        }
        // Damping and stiffness come from the provider's dynamic blur clarity values, the same
        // ones setDynamicBlurClarityViaLaunchAnim uses.
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(mAnimParamProvider.getRectDynamicBlurClarityDumpingRatio())
                .setStiffness(mAnimParamProvider.getRectDynamicBlurClarityStiffness());
        mAppToHomeBlurClarityAnim = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(0.00390625f)
                .setSpring(spring);
        mAppToHomeBlurClarityAnim.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
        });
        // The field is not cleared on end, so it keeps pointing at the finished spring.
        mAppToHomeBlurClarityAnim.addEndListener((animation, canceled, value, velocity) -> VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
            TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_HOME_BLUR_ANIMATION);
            if (listener != null) {
                listener.onEnd();
            }
        }));
        // With thread switch 1 this always starts on the executor; the lambda reads the field when
        // it runs.
        if (Constants.CURRENT_THREAD_SWITCH == 1) {
            mAppToHomeBlurClarityAnim.setAsyncMode(true);
            Executors.ANIM_ASYNC_EXECUTOR.execute(() -> mAppToHomeBlurClarityAnim.start());
        } else {
            mAppToHomeBlurClarityAnim.start();
        }
        TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_HOME_BLUR_ANIMATION);
        if (listener != null) {
            listener.onStart();
        }
    }

    public void startAppToHomeLauncherAlphaAnim(float startValue, float endValue, GestureSinglePropertyAnimationListener listener) {
        LogUtils.i(TAG, "startAppToHomeLauncherAlphaAnim: startAlpha=" + startValue + ", targetAlpha=" + endValue);
        // Critically damped with stiffness 200 divided by GestureConfig.EXIT_APP_VELOCITY_RATIO,
        // the same fixed value the real bar retargeting uses.
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(1.0f).setStiffness(200f / GestureConfig.EXIT_APP_VELOCITY_RATIO);
        mAppToHomeLauncherAlphaAnim = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(0.00390625f)
                .setSpring(spring);
        mAppToHomeLauncherAlphaAnim.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
        });
        mAppToHomeLauncherAlphaAnim.addEndListener((animation, canceled, value, velocity) -> VivoAsyncAnimBoostUtils.runningInMainLooper(() -> {
            TraceUtils.asyncEnd(TraceUtils.TraceTag.APP_TO_HOME_LAUNCHER_ALPHA_ANIMATION);
            if (listener != null) {
                listener.onEnd();
            }
        }));

        // Like wallpaper and blur, the async choice depends only on the thread switch.
        if (Constants.CURRENT_THREAD_SWITCH == 1) {
            mAppToHomeLauncherAlphaAnim.setAsyncMode(true);
            Executors.ANIM_ASYNC_EXECUTOR.execute(mAppToHomeLauncherAlphaAnim::start);
        } else {
            mAppToHomeLauncherAlphaAnim.start();
        }
        TraceUtils.asyncBegin(TraceUtils.TraceTag.APP_TO_HOME_LAUNCHER_ALPHA_ANIMATION);
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Returns the last per-frame value only while the real status bar spring is running; otherwise
     * the -1 sentinel, so callers must test for it before using the value as an alpha.
     */
    public float getCurrentRealStatusBarAlpha() {
        if (mRealStatusBarAlphaAnim != null && mRealStatusBarAlphaAnim.isRunning()) {
            return mCurrentRealStatusBarAlpha;
        }
        return INVALID_REAL_STATUS_BAR_ALPHA;
    }

    /**
     * Replaces the provider for later starts; springs already running keep the parameters they
     * were built with.
     */
    public void updateAnimParamProvider(AnimParamProvider paramProvider) {
        this.mAnimParamProvider = paramProvider;
    }

    /**
     * Only sends cancel to the stored app-to-home animation; since its listener does not override
     * cancel, the caller hears about it as onEnd. The field is not cleared.
     */
    public void cancelAppToHomeAnim() {
        LogUtils.i(TAG, "cancelAppToHomeAnim: mAppToHomeAnim=" + mAppToHomeAnim);
        if (mAppToHomeAnim == null) {
            return;
        }
        mAppToHomeAnim.cancel();
    }

    /**
     * ValueAnimator.cancel still calls onAnimationEnd, so the trace section closes, listener.onEnd
     * runs and the field is cleared as on a normal finish.
     */
    public void cancelAppToRecentsAnim() {
        LogUtils.i(TAG, "cancelAppToRecentsAnim: mAppToRecentsAnim=" + mAppToRecentsAnim);
        if (mAppToRecentsAnim == null) {
            return;
        }
        mAppToRecentsAnim.cancel();
    }

    public void cancelBreakAnim() {
        LogUtils.i(TAG, "cancelBreakAnim: mBreakAnim=" + mBreakAnim);
        if (mBreakAnim == null) {
            return;
        }
        mBreakAnim.cancel();
    }

    /**
     * Also reaches an app-to-home animation that the caller never started, since only the null
     * check guards it.
     */
    public void endAppToHomeAnim() {
        LogUtils.i(TAG, "endAppToHomeAnim: mAppToHomeAnim=" + mAppToHomeAnim);
        if (mAppToHomeAnim == null) {
            return;
        }
        mAppToHomeAnim.end();
    }

    /**
     * ValueAnimator.end jumps to the final value, which delivers a last frame at fraction 1 before
     * the end listener clears the field.
     */
    public void endAppToRecentsAnim() {
        LogUtils.i(TAG, "endAppToRecentsAnim: mAppToRecentsAnim=" + mAppToRecentsAnim);
        if (mAppToRecentsAnim == null) {
            return;
        }
        mAppToRecentsAnim.end();
    }

    /**
     * Cancels the app-to-app spring; its listener forwards onCancel before the end handling.
     */
    public void cancelAppToAppAnim() {
        LogUtils.i(TAG, "cancelAppToAppAnim: mAppToAppAnim=" + mAppToAppAnim);
        if (mAppToAppAnim == null) {
            return;
        }
        mAppToAppAnim.cancel();
    }

    public void endAppToAppAnim() {
        LogUtils.i(TAG, "endAppToAppAnim: mAppToAppAnim=" + mAppToAppAnim);
        if (mAppToAppAnim == null) {
            return;
        }
        mAppToAppAnim.end();
    }

    /**
     * When the spring is still running, its end callbacks are invoked through callOnAnimationEnd
     * and it is released before end() is called; when it is not running only end() is called.
     */
    public void endAppToSmallWindowAnim() {
        LogUtils.i(TAG, "endAppToSmallWindowAnim: mAppToSmallWindowAnim=" + mAppToSmallWindowAnim);
        if (mAppToSmallWindowAnim == null) {
            return;
        }
        if (mAppToSmallWindowAnim.isRunning()) {
            mAppToSmallWindowAnim.callOnAnimationEnd();
            mAppToSmallWindowAnim.release();
        }
        mAppToSmallWindowAnim.end();
    }

    public void endAppToSplitScreenAnim() {
        LogUtils.i(TAG, "endAppToSplitScreenAnim: mAppToSplitScreenAnim=" + mAppToSplitScreenAnim);
        if (mAppToSplitScreenAnim == null) {
            return;
        }
        mAppToSplitScreenAnim.end();
    }

    /**
     * skipToEnd is tried only on a running spring that reports it can skip; otherwise the call
     * does nothing and the spring keeps animating.
     */
    public void endAppToHomeBlurClarityAnim() {
        if (mAppToHomeBlurClarityAnim != null && mAppToHomeBlurClarityAnim.isRunning() && mAppToHomeBlurClarityAnim.canSkipToEnd()) {
            LogUtils.i(TAG, "endAppToHomeDynamicBlurClarityAnim");
            mAppToHomeBlurClarityAnim.skipToEnd();
        }
    }

    public void endAppToHomeLauncherAlphaAnim() {
        if (mAppToHomeLauncherAlphaAnim != null && mAppToHomeLauncherAlphaAnim.isRunning() && mAppToHomeLauncherAlphaAnim.canSkipToEnd()) {
            LogUtils.i(TAG, "endAppToHomeLauncherAlphaAnim");
            mAppToHomeLauncherAlphaAnim.skipToEnd();
        }
    }

    /**
     * After startAppToHomeLauncherScaleAnim both fields hold one spring, so the second check sees
     * the same object the first may already have ended; after a launch takeover they are separate
     * springs and each is skipped on its own.
     */
    public void endAppToHomeLauncherScaleAnim() {
        if (mAppToHomeLauncherScaleAnimX != null && mAppToHomeLauncherScaleAnimX.isRunning() && mAppToHomeLauncherScaleAnimX.canSkipToEnd()) {
            LogUtils.i(TAG, "endAppToHomeLauncherScaleAnim");
            mAppToHomeLauncherScaleAnimX.skipToEnd();
        }
        if (mAppToHomeLauncherScaleAnimY != null && mAppToHomeLauncherScaleAnimY.isRunning() && mAppToHomeLauncherScaleAnimY.canSkipToEnd()) {
            mAppToHomeLauncherScaleAnimY.skipToEnd();
        }
    }

    public void endAppToHomeWallpaperScaleAnim() {
        if (mAppToHomeWallpaperScaleAnim != null && mAppToHomeWallpaperScaleAnim.isRunning() && mAppToHomeWallpaperScaleAnim.canSkipToEnd()) {
            LogUtils.i(TAG, "endAppToHomeWallpaperScaleAnim");
            mAppToHomeWallpaperScaleAnim.skipToEnd();
        }
    }

    public void endFakeStatusBarAlphaAnim() {
        if (mFakeStatusBarAlphaAnim != null && mFakeStatusBarAlphaAnim.isRunning() && mFakeStatusBarAlphaAnim.canSkipToEnd()) {
            LogUtils.i(TAG, "endFakeStatusBarAlphaAnim");
            mFakeStatusBarAlphaAnim.skipToEnd();
        }
    }

    /**
     * Logs on every call, before the checks, unlike the other end methods, which log only when
     * they skip.
     */
    public void endRealStatusBarAlphaAnim() {
        LogUtils.i(TAG, "endRealStatusBarAlphaAnim");
        if (mRealStatusBarAlphaAnim != null && mRealStatusBarAlphaAnim.isRunning() && mRealStatusBarAlphaAnim.canSkipToEnd()) {
            mRealStatusBarAlphaAnim.skipToEnd();
        }
    }

    public void endRealGestureBarAlphaAnim() {
        if (mRealGestureBarAlphaAnim != null && mRealGestureBarAlphaAnim.isRunning() && mRealGestureBarAlphaAnim.canSkipToEnd()) {
            LogUtils.i(TAG, "endRealGestureBarAlphaAnim");
            mRealGestureBarAlphaAnim.skipToEnd();
        }
    }

    public void endFakeGestureBarAlphaAnim() {
        if (mFakeGestureBarAlphaAnim != null && mFakeGestureBarAlphaAnim.isRunning() && mFakeGestureBarAlphaAnim.canSkipToEnd()) {
            LogUtils.i(TAG, "endFakeGestureBarAlphaAnim");
            mFakeGestureBarAlphaAnim.skipToEnd();
        }
    }

    public void endShowingBlurClarityAnim() {
        if (mShowingBlurClarityAnim != null && mShowingBlurClarityAnim.isRunning() && mShowingBlurClarityAnim.canSkipToEnd()) {
            LogUtils.i(TAG, "endShowingBlurClarityAnim");
            mShowingBlurClarityAnim.skipToEnd();
        }
    }

    /**
     * Critically damped with a fixed stiffness of 300; it starts on the calling thread and calls
     * onEnd directly from the end callback, without posting or tracing.
     */
    public void startShowingBlurClarityAnim(float startValue, float endValue, GestureSinglePropertyAnimationListener listener) {
        LogUtils.i(TAG, "startShowingBlurClarityAnim: startClarity=" + startValue + ", targetClarity=" + endValue);
        VivoSpringForce spring = new VivoSpringForce(endValue)
                .setDampingRatio(1.0f).setStiffness(300f);
        mShowingBlurClarityAnim = new VivoSpringAnimation(new FloatValueHolder(startValue))
                .setStartValue(startValue)
                .setMinimumVisibleChange(0.00390625f)
                .setSpring(spring);
        mShowingBlurClarityAnim.addUpdateListener((animation, value, velocity) -> {
            if (listener != null) {
                listener.onUpdate(value);
            }
        });
        mShowingBlurClarityAnim.addEndListener((animation, canceled, value, velocity) -> {
            if (listener != null) {
                listener.onEnd();
            }
        });
        mShowingBlurClarityAnim.start();
        if (listener != null) {
            listener.onStart();
        }
    }
}
