/*
 * Animates one property of a target from a start value to an end value over a duration, with
 * optional delay, interpolator, repeat and chaining to a parent step. start sets the begin time,
 * computeValue turns a timestamp into progress and evaluates the current value, and applyValue
 * writes that value through the Property. With a parent and a non-linear interpolator, the start
 * value is re-read from the parent's current value on each evaluation, so a chained step follows
 * its predecessor. onEnd restarts a repeating step, either from the start or with start and end
 * swapped.
 */
package animation2;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.os.SystemClock;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import animation1.AnimationDefaults;
import app.animation4.AnimatorUtils;
import app.animation4.VAnimationLog;

public class PropertyAnimation<T> {
    public Object currentValue;
    public Object endValue;

    public long startTime = 0;
    public float progress = 0;

    /**
     * attached marks this step as another step's parent, and AnimationSet.removeFinished does not
     * store attached steps as recycled.
     */
    public boolean hasParent = false;
    public boolean attached = false;
    public PropertyAnimation parent = null;
    public boolean finished = false;

    public boolean started = false;
    public TypeEvaluator evaluator;
    public T target;
    public Property property;
    public TimeInterpolator interpolator;

    public long duration = 0;
    public long delay = 0;
    public int repeatCount = 0;
    // 1: repeat from the start, 2: repeat with start and end values swapped
    public int repeatMode = 1;
    /**
     * A negative value means unused; once set, it advances at the same rate as progress and can
     * end the run early.
     */
    public float overrideProgress = -1;
    public boolean reversed = false;
    /**
     * AnimationSet.setDuration sets this to 1, which isReverseMode reports.
     */
    public int mode = 0;

    public Object startValue;
    /**
     * These copies are what repeatReverse swaps to change direction.
     */
    public Object initialStart;
    public Object initialEnd;
    public boolean useInterpolator = false;
    public boolean intValue = false;

    public PropertyAnimation() {
    }

    /**
     * A non-positive duration or a null interpolator falls back to AnimationDefaults, and a null
     * evaluator is looked up from the start value's type. The log shows the duration argument, not
     * the stored one. The startTime set here is replaced when start runs.
     */
    public PropertyAnimation(T target, Property property, Object start, Object end, long duration,
                             TypeEvaluator evaluator, TimeInterpolator interpolator) {
        this.target = target;
        this.property = property;
        startValue = start;
        initialStart = startValue;
        endValue = end;
        initialEnd = endValue;
        this.duration = duration <= 0 ? AnimationDefaults.DEFAULT_DURATION : duration;
        VAnimationLog.logDebug("PropertyAnimation", property.getName() + " new duration:" + duration);

        this.interpolator = interpolator == null ? AnimationDefaults.DEFAULT_INTERPOLATOR : interpolator;
        this.evaluator = evaluator == null ? AnimatorUtils.getEvaluator(start) : evaluator;

        intValue = AnimatorUtils.isBasicType(start);

        if (this.evaluator == null)
            new IllegalAccessException("Unknown value type,need a evaluator!");

        startTime = SystemClock.uptimeMillis();

    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * Also marks the parent attached, so it is not stored as recycled when it finishes.
     */
    public PropertyAnimation setParent(PropertyAnimation parent) {
        hasParent = true;
        this.parent = parent;
        parent.setAttached(true);
        return this;
    }

    public PropertyAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;

        return this;
    }

    public void setUseInterpolator(boolean isUsing) {
        useInterpolator = isUsing;
    }

    public PropertyAnimation setStartValue(Object value) {
        startValue = value;
        return this;
    }

    public void applyValue() {
        property.set(target, currentValue);
    }

    /**
     * A delay of -1, the lowest that setDelay allows, keeps the step from ever starting while
     * still reporting success. An already started step returns false. Otherwise the run begins
     * delay ms after now.
     */
    public boolean start() {
        if (delay < 0) return true;

        if (!started) {
            finished = false;
            started = true;
            startTime = SystemClock.uptimeMillis() + delay;

            return true;
        }

        return false;
    }

    /**
     * Before startTime the start value is evaluated. After it, reset runs first: a step that
     * finished with no repeats loses its target, property and duration, so computeProgress returns
     * 1 and the end value is evaluated.
     */
    public Object computeValue(long time) {
        float progress = 0;

        if (time < startTime)
            progress = 0;
        else {
            reset();
            progress = computeProgress(time);
        }
        return evaluate(progress);
    }

    //return progress or the override progress
    public float computeProgress(long time) {
        if (duration == 0) return 1.0f;

        float oldProgress = progress;
        // Example: startTime 1000, time 1150 and duration 300 give 0.5.
        progress = (float) (time - startTime) / duration;

        if (overrideProgress >= 0)
            overrideProgress += progress - oldProgress;

        // When either value reaches 1 the run ends: progress is pinned at 1 and the override is
        // cleared.
        if (progress >= 1.0f || overrideProgress >= 1.0f) {
            finished = true;
            progress = 1.0f;
            overrideProgress = -1;
        }

        return overrideProgress >= 0 ? overrideProgress : progress;
    }

    public Object evaluate(float progress) {
        float p = 0;
        // Without an interpolator p stays 0, so the start value is evaluated.
        if (interpolator != null)
            p = interpolator.getInterpolation(progress);

        if (evaluator == null) {
            new IllegalAccessException("Null of evaluator,please set first!");
            return null;
        }

        //has parent --> start from the parent's current value
        if (parent != null && !(interpolator instanceof LinearInterpolator)) {
            startValue = parent.currentValue;
        }
        // A ClassCastException from mismatched value types is caught, and currentValue keeps its
        // previous value.
        try {
            currentValue = evaluator.evaluate(p, startValue, endValue);
        } catch (ClassCastException e) {
            new IllegalArgumentException(property.getName() + ":" + e.getMessage());
        }

        return currentValue;
    }

    public long getDuration() {
        return duration;
    }

    public Object getEndValue() {
        return endValue;
    }

    public float getProgress() {
        return progress;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public Property getProperty() {
        return property;
    }

    public Object getStartValue() {
        return startValue;
    }

    public Object getCurrentValue() {
        return currentValue;
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean hasRepeat() {
        return repeatCount > 0 || repeatCount == -1 /*Infinite*/;
    }

    public boolean isIntType() {
        return intValue;
    }

    public boolean isUsingInterpolator() {
        return useInterpolator;
    }

    public boolean isReverseMode() {
        return mode == 1;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Shifts start and end by value, whose type must match their boxed type or the cast fails.
     * Byte and Short sums are promoted to int, so those fields become Integer.
     */
    public void addValue(Object value) {
        if (value instanceof Float) {
            startValue = (Float) startValue + (Float) value;
            endValue = (Float) endValue + (Float) value;
        } else if (value instanceof Integer) {
            startValue = (Integer) startValue + (Integer) value;
            endValue = (Integer) endValue + (Integer) value;
        } else if (value instanceof Long) {
            startValue = (Long) startValue + (Long) value;
            endValue = (Long) endValue + (Long) value;
        } else if (value instanceof Double) {
            startValue = (Double) startValue + (Double) value;
            endValue = (Double) endValue + (Double) value;
        } else if (value instanceof Byte) {
            startValue = (Byte) startValue + (Byte) value;
            endValue = (Byte) endValue + (Byte) value;
        } else if (value instanceof Short) {
            startValue = (Short) startValue + (Short) value;
            endValue = (Short) endValue + (Short) value;
        } else
            VAnimationLog.logDebug("PropertyAnimation", "Unknown Object Calculation");
    }

    /**
     * Any other repeatMode does nothing, and the step stays finished.
     */
    public void onEnd() {
        switch (repeatMode) {
            case 1:
                repeatForward();
                break;
            case 2:
                repeatReverse();
                break;
        }
    }

    @Override
    public String toString() {
        return property.getName() + " "
                + startValue + " -> " + endValue + " d:" + duration + " mode:" + mode + " i:" + interpolator;
    }

    /**
     * Counts down before checking: repeatCount 2 restarts once and then stops at 0, while -1
     * restarts every time. progress is not reset here; it is recomputed from the new startTime.
     */
    public void repeatForward() {
        if (repeatCount > 0) repeatCount--;

        if (repeatCount > 0 || repeatCount == -1) {
            finished = false;
            started = false;
            start();
        }
    }

    public void repeatReverse() {
        if (repeatCount > 0) repeatCount--;

        if (repeatCount > 0 || repeatCount == -1) {
            // Stores the swapped pair as the new initial values, so the next reversal swaps back;
            // reversed stays true afterwards.
            startValue = initialEnd;
            endValue = initialStart;
            initialStart = startValue;
            initialEnd = endValue;
            reversed = true;

            finished = false;
            started = false;
            start();
        }
    }

    /**
     * Only a finished step with no repeats left is released.
     */
    public void reset() {
        if (finished && !hasRepeat()) {
            duration = 0;
            target = null;
            property = null;
            started = false;
        }
    }

    /**
     * Values below -1 are clamped to -1, which start treats as never starting.
     */
    public PropertyAnimation setDelay(long delay) {
        this.delay = Math.max(-1, delay);
        return this;
    }

    public PropertyAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
