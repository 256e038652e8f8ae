package animation3;

import android.util.Property;

import java.util.ArrayList;

/**
 * Base of the frame-by-frame animators that DynamicAnimation and FolderAnimations drive: one
 * float, applied to a property of the target or held in a FloatValueHolder.
 *
 * The listener names are those the callers use: an OnUpdateListener is told when the animation
 * ends (onAnimationEnd), an OnEndListener on every frame (onAnimationUpdate). Each is told the
 * value and the velocity at that moment.
 */
@SuppressWarnings("rawtypes")
public abstract class Animator2 {
    /** The animated property, null when the target is a FloatValueHolder. */
    public final Property property;

    public final ArrayList<OnUpdateListener> endListeners = new ArrayList<>();
    public final ArrayList<OnEndListener> frameListeners = new ArrayList<>();

    protected Animator2(Property property) {
        this.property = property;
    }

    public abstract boolean isRunning();

    public abstract void cancel();

    public abstract void setMinValue(float minValue);

    public abstract void setMaxValue(float maxValue);

    public abstract void setDamping(float dampingRatio);

    /** Adds a listener that is told when the animation ends or is cancelled. */
    public void addUpdateListener(OnUpdateListener listener) {
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
    }

    /** Adds a listener that is told each frame's value. */
    public void addEndListener(OnEndListener listener) {
        if (!frameListeners.contains(listener)) {
            frameListeners.add(listener);
        }
    }

    public void dispatchFrame(float value, float velocity) {
        for (OnEndListener listener : new ArrayList<>(frameListeners)) {
            listener.onAnimationUpdate(this, value, velocity);
        }
    }

    public void dispatchEnd(boolean canceled, float value, float velocity) {
        for (OnUpdateListener listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }

    public interface OnUpdateListener {
        void onAnimationEnd(Animator2 animator, boolean canceled, float value, float velocity);
    }

    public interface OnEndListener {
        void onAnimationUpdate(Animator2 animator, float value, float velocity);
    }
}
