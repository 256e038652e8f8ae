package com.android.quickstep.utils;

import androidx.dynamicanimation.animation.DynamicAnimation;

import java.util.ArrayList;

/**
 * Base of the gesture code's physics animations: one float moved frame by frame by androidx's
 * dynamic animation, with listeners told of each frame and of the end. Async mode is taken for the
 * callers' sake; here every frame runs on the main thread's Choreographer, so a start from the
 * async animation thread is posted to the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class VivoDynamicAnimation<T extends VivoDynamicAnimation<T>> {
    public final DynamicAnimation<?> animation;
    public final ArrayList<OnAnimationUpdateListener> updateListeners = new ArrayList<>();
    public final ArrayList<OnAnimationEndListener> endListeners = new ArrayList<>();
    public boolean asyncMode;

    protected VivoDynamicAnimation(DynamicAnimation<?> animation) {
        this.animation = animation;
        animation.addUpdateListener((a, value, velocity) -> {
            for (OnAnimationUpdateListener listener : new ArrayList<>(updateListeners)) {
                listener.onAnimationUpdate(this, value, velocity);
            }
        });
        animation.addEndListener((a, canceled, value, velocity) -> {
            for (OnAnimationEndListener listener : new ArrayList<>(endListeners)) {
                listener.onAnimationEnd(this, canceled, value, velocity);
            }
        });
    }

    public T setAsyncMode(boolean asyncMode) {
        this.asyncMode = asyncMode;
        return (T) this;
    }

    public T setStartValue(float startValue) {
        animation.setStartValue(startValue);
        return (T) this;
    }

    public T setStartVelocity(float startVelocity) {
        animation.setStartVelocity(startVelocity);
        return (T) this;
    }

    public T setMinValue(float minValue) {
        animation.setMinValue(minValue);
        return (T) this;
    }

    public T setMaxValue(float maxValue) {
        animation.setMaxValue(maxValue);
        return (T) this;
    }

    public T setMinimumVisibleChange(float minimumVisibleChange) {
        animation.setMinimumVisibleChange(minimumVisibleChange);
        return (T) this;
    }

    public T addUpdateListener(OnAnimationUpdateListener listener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
        return (T) this;
    }

    public void removeUpdateListener(OnAnimationUpdateListener listener) {
        updateListeners.remove(listener);
    }

    public T addEndListener(OnAnimationEndListener listener) {
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
        return (T) this;
    }

    public void removeEndListener(OnAnimationEndListener listener) {
        endListeners.remove(listener);
    }

    public void start() {
        VivoAsyncAnimBoostUtils.runningInMainLooper(animation::start);
    }

    public void cancel() {
        animation.cancel();
    }

    public boolean isRunning() {
        return animation.isRunning();
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(VivoDynamicAnimation animation, float value, float velocity);
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd(VivoDynamicAnimation animation, boolean canceled, float value, float velocity);
    }
}
