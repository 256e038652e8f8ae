/*
 * Plays a float ValueAnimator toward endValue or back toward startValue. On a change of direction
 * it restarts from the value it had reached instead of jumping. direction is 0 when idle, 1
 * forward and 2 reverse; the end listener and cancelAnimation reset it to 0.
 */
package app.anim.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public class ReversibleAnimator {
    public ValueAnimator animator;
    public int direction;
    public long duration;
    public float endValue;
    public boolean firstRun;
    public float startValue;
    public Object tag;

    public ReversibleAnimator(View view, int duration, float startValue, float endValue) {
        this.firstRun = true;
        this.tag = null;
        this.direction = 0;
        this.animator = AnimatorUtils.createFloatAnimator(startValue, endValue).setDuration((long) duration);
        this.duration = (long) duration;
        this.startValue = startValue;
        this.endValue = endValue;
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ReversibleAnimator.this.direction = 0;
            }
        });
    }

    public final void play(int direction2) {
        float startFloatValue;
        long currentPlayTime = this.animator.getCurrentPlayTime();
        if (direction2 == 1) {
            startFloatValue = this.endValue;
        } else {
            startFloatValue = this.startValue;
        }
        // Before the first play there is no animated value yet, so startValue is used.
        float startFloatValue2 = this.firstRun ? this.startValue : ((Float) this.animator.getAnimatedValue()).floatValue();
        // Cancel fires the end listener that zeroes direction, so direction has to be assigned
        // after this call.
        cancelAnimation();
        this.direction = direction2;
        // The remaining time is duration minus the elapsed play time, clamped to the range 0 to
        // duration: with 300 ms and a reversal after 120 ms, the new run lasts 180 ms.
        this.animator.setDuration(Math.max(0L, Math.min(this.duration - currentPlayTime, this.duration)));
        this.animator.setFloatValues(new float[]{startFloatValue2, startFloatValue});
        this.animator.start();
        this.firstRun = false;
    }

    public void playForward() {
        play(1);
    }

    public void playReverse() {
        play(2);
    }

    public void cancelAnimation() {
        this.animator.cancel();
        this.direction = 0;
    }

    public ValueAnimator getAnimator() {
        return this.animator;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object obj) {
        this.tag = obj;
    }
}
