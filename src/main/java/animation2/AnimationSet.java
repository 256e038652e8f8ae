/*
 * Keeps an ordered chain of PropertyAnimation steps for one property. Each added step is parented
 * to the previous last step, and the first step's start value, end value, property and int flag
 * are captured for later progress math. A frame driver calls updateAnimations with a time, then
 * applyLast to write only the last step's current value to the target. It then calls
 * removeFinished to restart repeating steps and drop finished ones while relinking the chain.
 * isInThreshold and getProgressRatio compare the last step's current value with its end value or
 * with the captured range.
 */
package animation2;

import android.animation.TimeInterpolator;
import android.util.Property;

import app.animation4.VAnimationLog;

import java.util.ArrayList;
import java.util.LinkedList;

public class AnimationSet {
    public LinkedList<PropertyAnimation> animations;
    public ArrayList<PropertyAnimation> finished;
    /**
     * Holds the last finished, non-repeating step found by removeFinished that no later step uses
     * as its parent.
     */
    public PropertyAnimation recycled;
    public PropertyAnimation lastAnimation;
    public int index = 0;
    public boolean intType;
    public boolean autoStart = true;

    /**
     * Holds the part of the first threshold key before its first dot; it is computed once and
     * reused for the integral types.
     */
    public String thresholdKey = null;
    /**
     * Each threshold keeps -1 until it is first parsed, after which later keys no longer change
     * it.
     */
    public Float floatThreshold = -1f;
    public Short shortThreshold = -1;
    public Integer intThreshold = -1;
    public Double doubleThreshold = -1d;
    public Byte byteThreshold = -1;
    public Long longThreshold = -1L;

    public Object startValue;
    public Object endValue;
    public Property property;

    /**
     * Returns true when the last step's current value lies within a threshold of its end value,
     * where the threshold is parsed from key on first use. Floating types parse the whole key,
     * integral types only the part before the first dot. Key "5.5" gives 5.5 for Float but 5 for
     * Integer, so an Integer end of 100 passes with current 96 and fails with 94. Null values, a
     * null key or an unsupported value type return false.
     */
    public boolean isInThreshold(String key) {
        Object currentValue = getLastCurrentValue();
        Object endValue = getLastEndValue();

        if (currentValue == null || endValue == null || key == null)
            return false;

        if (thresholdKey == null) {
            // Splits on a literal dot; a key made only of dots splits to an empty array, so the
            // whole key is kept.
            String[] keys = key.split("\\.");
            if(keys.length >0){
                thresholdKey = keys[0];
            }else{
                thresholdKey = key;
            }
        }

        if (endValue instanceof Float) {
            if (floatThreshold == -1f)
                floatThreshold = Float.valueOf(key);

            if (Math.abs((Float) endValue - (Float) currentValue) > floatThreshold)
                return false;

        } else if (endValue instanceof Double) {
            if (doubleThreshold == -1d)
                doubleThreshold = Double.valueOf(key);

            if (Math.abs((Double) endValue - (Double) currentValue) > doubleThreshold)
                return false;

        } else if (endValue instanceof Short) {
            if (shortThreshold == -1)
                shortThreshold = Short.valueOf(thresholdKey);

            if (Math.abs((Short) endValue - (Short) currentValue) > shortThreshold)
                return false;

        } else if (endValue instanceof Long) {
            if (longThreshold == -1L)
                longThreshold = Long.valueOf(thresholdKey);

            if (Math.abs((Long) endValue - (Long) currentValue) > longThreshold)
                return false;

        } else if (endValue instanceof Byte) {
            if (byteThreshold == -1)
                byteThreshold = Byte.valueOf(thresholdKey);

            if (Math.abs((Byte) endValue - (Byte) currentValue) > byteThreshold)
                return false;

        } else if (endValue instanceof Integer) {
            if (intThreshold == -1)
                intThreshold = Integer.valueOf(thresholdKey);

            if (Math.abs((Integer) endValue - (Integer) currentValue) > intThreshold)
                return false;

        } else {
            return false;
        }

        VAnimationLog.logDebug("CalculateAnimation", "CalculateAnimation inThreshold.");
        return true;
    }

    /**
     * Records the range only while the list is still empty, so it must run before the step is
     * appended; addAnimation keeps that order.
     */
    public final void captureFirst(PropertyAnimation animation) {
        if (animations != null && animations.size() == 0) {
            startValue = animation.getStartValue();
            endValue = animation.getEndValue();
            property = animation.getProperty();
            intType = animation.isIntType();

        }
    }

    public boolean isIntType(){
        return intType;
    }

    /**
     * Links the new step to the current tail before appending it. LinkedList.add always returns
     * true, so the value returned here is false.
     */
    public boolean addAnimation(PropertyAnimation animation) {
        if (animations == null)
            animations = new LinkedList<>();
        else {
            int last = animations.size() - 1;
            if (last >= 0)
                animation.setParent(animations.get(last));
        }

        captureFirst(animation);

        boolean result = !animations.add(animation);
        lastAnimation = animation;
        return result;
    }

    /**
     * Applies only to steps that have not started and switches them to mode 1; running steps keep
     * their timing and are only logged.
     */
    public void setDuration(long duration) {
        if (isEmpty()) return;

        for (PropertyAnimation a : animations) {
            if (!a.isStarted()) {
                VAnimationLog.logDebug("CalculateAnimation", "Set duration for parents" + ":" + a);
                a.setDuration(duration);
                a.setMode(1);
            } else
                VAnimationLog.logDebug("CalculateAnimation", "Running parents" + ":" + a);
        }


    }

    public boolean isEmpty() {
        return animations == null || animations.isEmpty();
    }

    /**
     * True when the set is empty or no step has started; one started step makes it false.
     */
    public boolean isAllStopped() {
        if (isEmpty()) return true;

        boolean result = false;
        for (PropertyAnimation a : animations) {
            if (a.isStarted()) return false;
            else result = true;
        }

        return result;
    }

    public PropertyAnimation getAnimation(int index) {
        return isEmpty() ? null : index >= 0 && index < animations.size() ? animations.get(index) : null;
    }

    /**
     * index is the predecessor's position. After removal the old successor sits at index+1 and is
     * reparented to the predecessor: removing B from [A, B, C] gives index 0 and makes C a child
     * of A. Removing the head or a step not in the list relinks nothing.
     */
    public boolean removeAnimation(PropertyAnimation a) {
        if (isEmpty()) return false;

        int index = animations.indexOf(a) - 1;
        boolean result = animations.remove(a);

        if (result && index >= 0 && animations.size() > index + 1) {
            PropertyAnimation parent = animations.get(index);
            PropertyAnimation current = animations.get(index + 1);
            if (parent != null && current != null)
                current.setParent(parent);
        }

        return result;
    }

    /**
     * Finished steps are skipped, so their last computed value stays as it was.
     */
    public void updateAnimations(long time) {
        if (isEmpty()) return;

        for (PropertyAnimation a : animations) {
            if (a.isFinished()) continue;

            a.computeValue(time);
        }
    }

    /**
     * Collects finished steps first and removes them in a second pass, because removeAnimation
     * edits the list being iterated. A finished step that still repeats gets onEnd instead and
     * stays in the chain. Returns true when the set is left empty.
     */
    public boolean removeFinished() {
        if (isEmpty()) return true;

        if (finished == null)
            finished = new ArrayList<>();

        for (PropertyAnimation a : animations) {
            VAnimationLog.logDebug("CalculateAnimation", "clear mLinkList=" + animations.size());
            if (a.isFinished()) {
                VAnimationLog.logDebug("CalculateAnimation", "Recycle=" + a.isFinished());
                if (a.hasRepeat()) {
                    a.onEnd();
                    continue;
                }
                if (!a.isAttached()) {
                    // not the parent of another animation: remember it as recycled
                    recycled = a;
                }
                finished.add(a);

                VAnimationLog.logDebug("CalculateAnimation", "remove:" + a + " ?" + a.isReversed());
            }
        }

        for (PropertyAnimation a : finished)
            removeAnimation(a);

        finished.clear();

        return isEmpty();
    }

    /**
     * Maps the last step's current value onto the range captured from the first step: start 0f,
     * end 100f and current 25f give 0.25. For a value type not listed below, the last step's raw
     * progress is returned. With no steps the result is -1.
     */
    public float getProgressRatio() {
        Object value = getLastCurrentValue();
        if (value != null) {
            float progress = getLastProgress();
            double divisor;
            if (startValue instanceof Float) {
                divisor = (Float) endValue - (Float) startValue;
                progress = (Float) value - (Float) startValue;
                progress /= divisor;

            } else if (startValue instanceof Double) {
                divisor = (Double) endValue - (Double) startValue;
                progress = (float) (((Double) value - (Double) startValue) / divisor);

            } else if (startValue instanceof Long) {
                divisor = (Long) endValue - (Long) startValue;
                progress = ((Long) value - (Long) startValue) / (float) divisor;

            } else if (startValue instanceof Integer) {
                divisor = (Integer) endValue - (Integer) startValue;
                progress = ((Integer) value - (Integer) startValue) / (float) divisor;

            } else if (startValue instanceof Byte) {
                divisor = (Byte) endValue - (Byte) startValue;
                progress = ((Byte)value - (Byte) startValue) / (float) divisor;

            } else if (startValue instanceof Short) {
                divisor = (Short) endValue - (Short)startValue;
                progress = ((Short)value - (Short) startValue) / (float) divisor;
            }

            return progress;

        }

        return -1;
    }

    public Object getLastCurrentValue() {
        return isEmpty() ? null : animations.getLast().getCurrentValue();
    }

    /**
     * Writes only the tail's value, and nothing at all when autoStart is false.
     */
    public void applyLast() {
        if (!isEmpty() && autoStart) {
            VAnimationLog.logDebug("CalculateAnimation", getProperty().getName() + " : " + getLastCurrentValue());
            animations.getLast().applyValue();
        }
    }

    public float getLastProgress() {
        return isEmpty() ? -1 : animations.get(animations.size() - 1).getProgress();
    }

    public int size() {
        return isEmpty() ? 0 : animations.size();
    }

    /**
     * Reads from the first step rather than from the captured property field.
     */
    public Property getProperty() {
        return isEmpty() ? null : animations.get(0).getProperty();
    }

    public Object getLastEndValue() {
        return isEmpty() ? null : animations.getLast().getEndValue();
    }

    /**
     * Shifts both the start and the end value of every step by the same amount.
     */
    public void addValue(Object value) {
        if (!isEmpty()) {
            for (PropertyAnimation a : animations) {
                a.addValue(value);
            }
        }
    }

    @Override
    public String toString() {
        return animations.toString();
    }

    public void setLastDelay(long delay) {
        if (!isEmpty())
            animations.getLast().setDelay(delay);
    }

    public PropertyAnimation getRecycled() {
        return recycled;
    }

    /**
     * Only the head's start value changes; later steps keep theirs.
     */
    public void setFirstValue(Object value) {
        if (!isEmpty())
            animations.get(0).setStartValue(value);
    }

    /**
     * Only steps not yet started take the new interpolator, and they are marked to use it.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        if (isEmpty()) return;

        for (PropertyAnimation a : animations) {
            if(!a.isStarted()) {
                a.setInterpolator(interpolator);
                a.setUseInterpolator(true);
            }
        }
    }

    /**
     * Starts every step, since &= does not short-circuit; the result is false once any step
     * reports it was already started.
     */
    public boolean start() {
        if (isEmpty()) return false;

        boolean result = true;
        for (PropertyAnimation a : animations) {
            result &= a.start();
            VAnimationLog.logDebug("CalculateAnimation", "start:" + a);
        }

        return result;
    }

    /**
     * The captured range and parsed thresholds are left as they are. On an empty set the index and
     * recycled fields are also left unchanged.
     */
    public void clear() {
        if (isEmpty()) return;

        index = 0;
        recycled = null;
        lastAnimation = null;
        animations.clear();

    }
}
