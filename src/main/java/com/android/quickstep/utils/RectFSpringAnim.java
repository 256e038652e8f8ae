package com.android.quickstep.utils;

import android.animation.Animator;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Moves a window rect from a start rect to a target rect with six springs: its centre x and y, its
 * width, the progress (0 to 1) of its height from the start rect's shape to the target's, its alpha
 * and its corner radius. Each spring has its own damping ratio and stiffness and settles at its
 * target. The update listeners get, once a frame, the progress (how far the width has come), the
 * rect, the corner radius and the alpha; the animator listeners get start, cancel and end.
 * The height-clip spring may start after a delay, and the alpha spring may wait for
 * startManualDelayAlpha (it starts at the latest when the others have settled).
 */
public class RectFSpringAnim {
    public static final int RECT_CENTER_X = 0;
    public static final int RECT_CENTER_Y = 1;
    public static final int RECT_WIDTH = 2;
    public static final int RECT_HEIGHT_CLIP_PROGRESS = 3;
    public static final int RECT_ALPHA = 4;
    public static final int RECT_CORNER_RADIUS = 5;
    public static final int SPRING_COUNT = 6;

    public final RectF startRect;
    public final RectF targetRect;
    public final float[] starts = new float[SPRING_COUNT];
    public final float[] targets = new float[SPRING_COUNT];
    public final float[] velocities = new float[SPRING_COUNT];
    public final FloatValueHolder[] holders = new FloatValueHolder[SPRING_COUNT];
    public final VivoSpringAnimation[] springs = new VivoSpringAnimation[SPRING_COUNT];
    public final boolean[] started = new boolean[SPRING_COUNT];
    public final ArrayList<OnUpdateListener> updateListeners = new ArrayList<>();
    public final ArrayList<Animator.AnimatorListener> animatorListeners = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable startHeightClip = () -> startSpring(RECT_HEIGHT_CLIP_PROGRESS);
    public long heightClipStartDelay = 0;
    public float screenTopCenterRatio = 0.5f;
    public boolean manualDelayAlpha = false;
    public boolean useDefaultTargetRectF = false;
    public boolean running = false;
    public boolean canceled = false;

    public RectFSpringAnim(RectF startRect, RectF targetRect) {
        this(startRect, targetRect, 0f, 0f, 1f, 1f);
    }

    public RectFSpringAnim(RectF startRect, RectF targetRect, float startCornerRadius, float endCornerRadius,
                           float startAlpha, float endAlpha) {
        this.startRect = new RectF(startRect);
        this.targetRect = new RectF(targetRect);
        setEnds(RECT_CENTER_X, startRect.centerX(), targetRect.centerX());
        setEnds(RECT_CENTER_Y, startRect.centerY(), targetRect.centerY());
        setEnds(RECT_WIDTH, startRect.width(), targetRect.width());
        setEnds(RECT_HEIGHT_CLIP_PROGRESS, 0f, 1f);
        setEnds(RECT_ALPHA, startAlpha, endAlpha);
        setEnds(RECT_CORNER_RADIUS, startCornerRadius, endCornerRadius);
        for (int i = 0; i < SPRING_COUNT; i++) {
            final int index = i;
            holders[i] = new FloatValueHolder(starts[i]);
            springs[i] = new VivoSpringAnimation(holders[i]);
            springs[i].setStartValue(starts[i]).setSpring(new VivoSpringForce(targets[i]).setDampingRatio(1f).setStiffness(200f));
            springs[i].addUpdateListener((animation, value, velocity) -> onSpringUpdate(index, velocity));
            springs[i].addEndListener((animation, canceled, value, velocity) -> onSpringEnd(index));
        }
        springs[RECT_HEIGHT_CLIP_PROGRESS].setMinimumVisibleChange(DynamicAnimation.MIN_VISIBLE_CHANGE_SCALE);
        springs[RECT_ALPHA].setMinimumVisibleChange(DynamicAnimation.MIN_VISIBLE_CHANGE_ALPHA);
    }

    public final void setEnds(int index, float start, float target) {
        starts[index] = start;
        targets[index] = target;
    }

    public void setSpringParams(int index, float dampingRatio, float stiffness) {
        springs[index].getSpring().setDampingRatio(dampingRatio).setStiffness(stiffness);
    }

    public void setSpringStartVelocity(float centerX, float centerY, float width, float heightClipProgress,
                                       float alpha, float cornerRadius) {
        float[] values = {centerX, centerY, width, heightClipProgress, alpha, cornerRadius};
        for (int i = 0; i < SPRING_COUNT; i++) {
            velocities[i] = values[i];
            springs[i].setStartVelocity(values[i]);
        }
    }

    /** A positive value replaces a spring's minimum visible change; 0 keeps the default. */
    public void setSpringMinimumVisibleChange(float centerX, float centerY, float width, float heightClipProgress,
                                              float alpha, float cornerRadius) {
        float[] values = {centerX, centerY, width, heightClipProgress, alpha, cornerRadius};
        for (int i = 0; i < SPRING_COUNT; i++) {
            if (values[i] > 0f) {
                springs[i].setMinimumVisibleChange(values[i]);
            }
        }
    }

    public void setAsyncMode(boolean asyncMode) {
        for (VivoSpringAnimation spring : springs) {
            spring.setAsyncMode(asyncMode);
        }
    }

    public void setUseDefaultTargetRectF(boolean useDefaultTargetRectF) {
        this.useDefaultTargetRectF = useDefaultTargetRectF;
    }

    public void setHeightClipProgressStartDelayTime(long delayMs) {
        heightClipStartDelay = delayMs;
    }

    /** The share of the rect's height that lies above its centre point (0.5 keeps it centred). */
    public void setScreenTopCenterRatio(float ratio) {
        screenTopCenterRatio = ratio;
    }

    public void setManualDelayAlpha(boolean manualDelayAlpha) {
        this.manualDelayAlpha = manualDelayAlpha;
    }

    public void startManualDelayAlpha() {
        if (running) {
            startSpring(RECT_ALPHA);
        }
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animatorListeners.add(listener);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        canceled = false;
        Arrays.fill(started, false);
        for (Animator.AnimatorListener listener : new ArrayList<>(animatorListeners)) {
            listener.onAnimationStart(null);
        }
        for (int i = 0; i < SPRING_COUNT; i++) {
            if (i == RECT_HEIGHT_CLIP_PROGRESS && heightClipStartDelay > 0) {
                handler.postDelayed(startHeightClip, heightClipStartDelay);
            } else if (i != RECT_ALPHA || !manualDelayAlpha) {
                startSpring(i);
            }
        }
    }

    public final void startSpring(int index) {
        if (running && !started[index]) {
            started[index] = true;
            springs[index].start();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops where the rect is now; listeners get onAnimationCancel, then onAnimationEnd. */
    public void cancel() {
        if (!running) {
            return;
        }
        canceled = true;
        stopSprings();
        for (Animator.AnimatorListener listener : new ArrayList<>(animatorListeners)) {
            listener.onAnimationCancel(null);
        }
        finish();
    }

    /** Jumps to the target at once; listeners get the last frame, then onAnimationEnd. */
    public void end() {
        if (!running) {
            return;
        }
        stopSprings();
        for (int i = 0; i < SPRING_COUNT; i++) {
            holders[i].setValue(targets[i]);
            velocities[i] = 0f;
        }
        dispatchUpdate();
        finish();
    }

    public final void stopSprings() {
        handler.removeCallbacks(startHeightClip);
        running = false;
        for (VivoSpringAnimation spring : springs) {
            spring.cancel();
        }
    }

    public final void finish() {
        running = false;
        callOnAnimationEnd();
    }

    public void callOnAnimationEnd() {
        for (Animator.AnimatorListener listener : new ArrayList<>(animatorListeners)) {
            listener.onAnimationEnd(null);
        }
    }

    /** Drops every listener, so nothing more is told. */
    public void release() {
        updateListeners.clear();
        animatorListeners.clear();
    }

    public final void onSpringUpdate(int index, float velocity) {
        velocities[index] = velocity;
        // One dispatch a frame: by the first spring still moving.
        for (int i = 0; i < SPRING_COUNT; i++) {
            if (springs[i].isRunning()) {
                if (i == index) {
                    dispatchUpdate();
                }
                return;
            }
        }
    }

    public final void onSpringEnd(int index) {
        velocities[index] = 0f;
        if (!running) {
            return;
        }
        for (int i = 0; i < SPRING_COUNT; i++) {
            if (springs[i].isRunning() || (!started[i] && i != RECT_ALPHA)) {
                return;
            }
        }
        if (!started[RECT_ALPHA]) {
            startSpring(RECT_ALPHA);
            return;
        }
        dispatchUpdate();
        finish();
    }

    public final void dispatchUpdate() {
        RectF rect = getCurrentRect();
        float progress = getProgress();
        float radius = holders[RECT_CORNER_RADIUS].getValue();
        float alpha = getCurrentAlpha();
        for (OnUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onUpdate(progress, rect, radius, alpha);
        }
    }

    /** How far the width has come from start to target; the height progress when they are equal. */
    public float getProgress() {
        float range = targets[RECT_WIDTH] - starts[RECT_WIDTH];
        if (range == 0f) {
            return holders[RECT_HEIGHT_CLIP_PROGRESS].getValue();
        }
        return (holders[RECT_WIDTH].getValue() - starts[RECT_WIDTH]) / range;
    }

    public RectF getCurrentRect() {
        return rectOf(holders[RECT_CENTER_X].getValue(), holders[RECT_CENTER_Y].getValue(),
                holders[RECT_WIDTH].getValue(), holders[RECT_HEIGHT_CLIP_PROGRESS].getValue());
    }

    /** The rect with the given centre and width, its height between the start and target shapes. */
    public final RectF rectOf(float centerX, float centerY, float width, float clipProgress) {
        float startShape = startRect.width() == 0f ? 1f : startRect.height() / startRect.width();
        float targetShape = targetRect.width() == 0f ? 1f : targetRect.height() / targetRect.width();
        float height = width * (startShape + (targetShape - startShape) * clipProgress);
        float top = centerY - height * screenTopCenterRatio;
        return new RectF(centerX - width / 2f, top, centerX + width / 2f, top + height);
    }

    /** Where the rect will be after intervalMs at the springs' present velocities. */
    public RectF getNextFrameRect(long intervalMs) {
        float t = intervalMs / 1000f;
        return rectOf(next(RECT_CENTER_X, t), next(RECT_CENTER_Y, t), next(RECT_WIDTH, t),
                Math.max(0f, Math.min(1f, next(RECT_HEIGHT_CLIP_PROGRESS, t))));
    }

    public float getNextFrameCornerRadius(long intervalMs) {
        return Math.max(0f, next(RECT_CORNER_RADIUS, intervalMs / 1000f));
    }

    public final float next(int index, float seconds) {
        return holders[index].getValue() + velocities[index] * seconds;
    }

    /** Without a running animation there is no velocity to go on, so the rect stays where it is. */
    public static RectF getNextFrameRectFromRectF(RectF rect, long intervalMs) {
        return new RectF(rect);
    }

    public static float getNextFrameCornerRadiusFromRadius(float radius, long intervalMs) {
        return radius;
    }

    public float getCurrentAlpha() {
        return holders[RECT_ALPHA].getValue();
    }

    public RectF getTargetRect() {
        return targetRect;
    }

    /** Moves the target; running springs head for the new centre and width from where they are. */
    public void updateTargetRect(RectF newTargetRect) {
        targetRect.set(newTargetRect);
        targets[RECT_CENTER_X] = newTargetRect.centerX();
        targets[RECT_CENTER_Y] = newTargetRect.centerY();
        targets[RECT_WIDTH] = newTargetRect.width();
        for (int i = RECT_CENTER_X; i <= RECT_WIDTH; i++) {
            if (springs[i].isRunning()) {
                springs[i].animateToFinalPosition(targets[i]);
            } else {
                springs[i].getSpring().setFinalPosition(targets[i]);
            }
        }
    }

    public interface OnUpdateListener {
        void onUpdate(float progress, RectF rect, float cornerRadius, float alpha);
    }
}
