/*
 * Wraps Android animator callbacks so subclasses override onStarted, onFinished, onCancelled,
 * onRepeated and onUpdated instead of the final framework methods. When an animation starts, a
 * timeout is posted on the main thread. Whichever comes first, onAnimationEnd or that timeout,
 * calls finish, which cancels the pending timeout and runs onFinished once per start. The mEnded
 * flag and mAnim are the state shared between the start callback, the end callback and the timeout
 * runnable.
 */
package app.anim.listener;

import app.anim2.VivoAnimationUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.log2.AppLogger;

public abstract class AnimatorCallbackListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public Animator mAnim;
    public String mCallerName;
    /**
     * True once finish has run for the current start; onAnimationStart sets it back to false so a
     * restarted animator can finish again.
     */
    public boolean mEnded;
    public Handler mHandler;
    /**
     * When true, each start reports the animator's duration, multiplied by the animator scale, to
     * VirtualSystemLauncher as an animating period.
     */
    public boolean mMayEndByContentProvider;
    public Runnable mTimerOutRunnable;

    public void onCancelled(Animator animation) {
    }

    public void onFinished(Animator animation) {
    }

    public void onRepeated(Animator animation) {
    }

    public void onStarted(Animator animation) {
    }

    public void onUpdated(ValueAnimator valueAnimator) {
    }

    public AnimatorCallbackListener() {
        this("caller-null");
    }

    public AnimatorCallbackListener(String callerName) {
        this.mMayEndByContentProvider = false;
        this.mEnded = false;
        this.mAnim = new ValueAnimator();
        // Finishes the animation if onAnimationEnd doesn't arrive in time
        this.mTimerOutRunnable = () -> runFinish();
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mCallerName = callerName;
    }

    private void runFinish() {
        finish(this.mAnim);
    }

    /**
     * Value used in place of a negative AnimatorSet duration when sizing the timeout.
     */
    public long getDefaultDuration() {
        return -1;
    }

    /**
     * The mEnded guard makes onFinished fire once even when both the end callback and the timeout
     * arrive, and removing the runnable stops a pending timeout from firing after a normal end.
     */
    public final void finish(Animator animation) {
        if (this.mEnded) {
            AppLogger.warn("LauncherAnimatorListener", " animation has end");
            return;
        }
        this.mEnded = true;
        this.mHandler.removeCallbacks(this.mTimerOutRunnable);
        onFinished(animation);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        long duration = animation.getDuration();
        AppLogger.debug("LauncherAnimatorListener", "onAnimationStart: duration = " + duration + ",old duration:" + animation.getDuration() + ",callerName:" + this.mCallerName);
        // For an AnimatorSet the start delay is added: a duration of 300 with a delay of 100 gives
        // 400 before the timeout margin.
        if (animation instanceof AnimatorSet) {
            if (duration < 0) {
                duration = getDefaultDuration();
            }
            duration += animation.getStartDelay();
        }
        if (this.mMayEndByContentProvider) {
            VirtualSystemLauncher.getInstance().setAnimating(true, (int) (((float) animation.getDuration()) * VivoAnimationUtils.getInstance().getAnimatorScale()), "onAnimationStart");
        }
        onStarted(animation);
        // Reset before posting so that finish can run for this start; mAnim is the animator that
        // runFinish passes to onFinished if the timeout wins.
        this.mEnded = false;
        this.mAnim = animation;
        // The delay is (5 + duration) times the animator scale: 300 ms at scale 1.0 posts the
        // timeout 305 ms later, and scale 0 posts it with no delay.
        this.mHandler.postDelayed(this.mTimerOutRunnable, ((long) ((int) (((float) (5 + duration)) * VivoAnimationUtils.getInstance().getAnimatorScale()))));
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        AppLogger.debug("LauncherAnimatorListener", "onAnimationEnd mCallerName:" + this.mCallerName);
        finish(animation);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        onRepeated(animation);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // The framework's cancel also delivers onAnimationEnd afterwards, so a cancelled animation
        // reaches onCancelled and then onFinished.
        onCancelled(animation);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        onUpdated(animator);
    }
}
