/*
 * Tracks started animators in a static weak set so cancelAll can stop the tracked ones, and
 * supplies a combined easing curve. createFloatAnimator attaches the shared trackingListener,
 * which adds an animator to runningAnimators on start and removes it on end. Because the map has
 * weak keys, it does not keep discarded animators alive.
 */
package app.anim.listener;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import java.util.HashSet;
import java.util.WeakHashMap;

public class AnimatorUtils {
    public static final CombinedInterpolator smoothInterpolator = new CombinedInterpolator();
    public static Animator.AnimatorListener trackingListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            WeakHashMap runningAnimators = AnimatorUtils.getRunningAnimators();
            runningAnimators.remove(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            WeakHashMap runningAnimators = AnimatorUtils.getRunningAnimators();
            runningAnimators.put(animation, (Object) null);
        }
    };
    /**
     * Used as a set: every value stored is null and only the keys matter.
     */
    public static WeakHashMap<Animator, Object> runningAnimators = new WeakHashMap<>();

    /**
     * Applies the mirrored tension curve first and then a decelerate factor of 3, which computes 1
     * - (1 - x)^6: input 0.5 becomes 0.206 and then about 0.75.
     */
    public static class CombinedInterpolator implements TimeInterpolator {
        public final DecelerateInterpolator decelerate = new DecelerateInterpolator(3.0f);
        public final MirroredInterpolator mirroredCurve = new MirroredInterpolator(0.35f);

        @Override
        public float getInterpolation(float input) {
            return this.decelerate.getInterpolation(this.mirroredCurve.getInterpolation(input));
        }
    }

    /**
     * Flips the tension curve around both axes, so it starts slowly and ends fast; with tension
     * 0.35, input 0.5 gives 1 - 0.794 = 0.206.
     */
    public static class MirroredInterpolator implements TimeInterpolator {
        public TensionInterpolator curve;

        public MirroredInterpolator(float tension) {
            this.curve = new TensionInterpolator(tension);
        }

        @Override
        public float getInterpolation(float input) {
            return 1.0f - this.curve.getInterpolation(1.0f - input);
        }
    }

    public static class TensionInterpolator implements TimeInterpolator {
        public float tension;

        public TensionInterpolator(float f) {
            this.tension = f;
        }

        /**
         * Normalized so that input 0 maps to 0 and input 1 maps to 1; with tension 0.35, input 0.5
         * gives 0.588 / 0.741, about 0.794.
         */
        @Override
        public float getInterpolation(float input) {
            float f2 = this.tension;
            return (1.0f - (f2 / (f2 + input))) / (1.0f - (f2 / (f2 + 1.0f)));
        }
    }

    public static WeakHashMap getRunningAnimators() {
        return runningAnimators;
    }

    public static ValueAnimator createFloatAnimator(float... values) {
        ValueAnimator anim = new ValueAnimator();
        anim.setFloatValues(values);
        addTrackingListener(anim);
        return anim;
    }

    public static void addTrackingListener(Animator anim) {
        anim.addListener(trackingListener);
    }

    /**
     * Iterates a copy of the keys because cancel delivers onAnimationEnd, whose tracking listener
     * removes the animator from the map during the loop. The explicit remove also drops animators
     * that were not running.
     */
    public static void cancelAll() {
        for (Animator animator : new HashSet<>(runningAnimators.keySet())) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            runningAnimators.remove(animator);
        }
    }
}
