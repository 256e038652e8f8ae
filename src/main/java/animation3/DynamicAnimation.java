/*
 * Groups several spring animations on one target, one per Property, plus an optional single spring
 * for a FloatValueHolder target that is selected by passing a null property. setStartValue creates
 * the spring for a property and records its base value, and updateValues then sends each base plus
 * offset as the spring's new final position. Every spring gets the shared InternalEndListener,
 * which drops the finished spring from valueAnimators and, once none remain, reports the end to
 * the user's listener. The float spring is not kept in valueAnimators, so when it ends the user
 * listener fires if no property springs are left.
 */
package animation3;

import android.util.Property;

import androidx.dynamicanimation.animation.SpringForce;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("rawtypes")
public class DynamicAnimation<T> {

    // Base value and offset of the float value animation.
    public float baseValue;

    public float valueOffset;

    /**
     * Per-property targets and offsets; updateValues adds them, and setStartValue resets an offset
     * that already exists to 0.
     */
    public HashMap<Property, Float> baseValues;
    public HashMap<Property, Float> valueOffsets;

    /**
     * Live property springs; ConcurrentHashMap iteration does not throw
     * ConcurrentModificationException when the end listener removes entries during a loop.
     */
    public ConcurrentHashMap<Property, SpringAnimation> valueAnimators;
    public SpringAnimation floatValueAnimator;
    public OnAnimationEndListener endListener;
    public T target;

    /**
     * Weak reference handed to InternalEndListener so the springs' listener does not keep this
     * object reachable.
     */
    public final WeakReference<DynamicAnimation> weakSelf =
            new WeakReference<DynamicAnimation>(this);
    public InternalEndListener internalEndListener;

    public DynamicAnimation(T target, OnAnimationEndListener endListener) {
        this.valueAnimators = new ConcurrentHashMap<>();
        this.baseValues = new HashMap<>();
        this.valueOffsets = new HashMap<>();
        this.floatValueAnimator = null;
        this.endListener = null;
        this.internalEndListener = new InternalEndListener(weakSelf);
        this.target = target;
        this.endListener = endListener;
    }

    /**
     * Applies each base value plus its offset to the corresponding animation.
     */
    public void updateValues() {
        for (Map.Entry<Property, SpringAnimation> entry : valueAnimators.entrySet()) {
            Property key = entry.getKey();
            Float offset = valueOffsets.get(key);
            Float base = baseValues.get(key);
            SpringAnimation anim = entry.getValue();
            // A missing offset counts as zero. Example: base 100 with offset 20 sends the spring
            // to 120, while base 100 with no offset sends it to 100.
            float value = base;
            if (null != offset) value = base + offset;
            anim.animateToFinalPosition(value);
        }
        if (null != floatValueAnimator)
            floatValueAnimator.animateToFinalPosition(baseValue + valueOffset);
    }

    /**
     * Attaches to the spring for property, or, with a null property, to the float spring only
     * while it is not running; when no matching spring exists the call does nothing and still
     * returns this for chaining.
     */
    public DynamicAnimation addUpdateListener(Property property, Animator2.OnUpdateListener listener) {
        checkTargetValid(property);

        Animator2 animator2 = null;
        if (null != property) {
            SpringAnimation anim = valueAnimators.get(property);
            if (null != anim) {
                animator2 = anim;
            } else {
                return this;
            }
        } else if (null != floatValueAnimator && !(animator2 = floatValueAnimator).isRunning()) {
            // the float value animation takes the listener
        } else {
            return this;
        }
        animator2.addUpdateListener(listener);

        return this;
    }

    /**
     * Unlike addUpdateListener, the property branch here also requires the spring to be idle.
     */
    public DynamicAnimation addEndListener(Property property, Animator2.OnEndListener listener) {
        checkTargetValid(property);

        Animator2 animator2 = null;
        if (null != property) {
            SpringAnimation anim = valueAnimators.get(property);
            // The listener attaches only while the animation is not running. Otherwise the call does
            // nothing.
            if (null != anim && !anim.isRunning()) {
                animator2 = anim;
            } else {
                return this;
            }
        } else if (null != floatValueAnimator && !(animator2 = floatValueAnimator).isRunning()) {
            // the float value animation takes the listener
        } else {
            return this;
        }
        animator2.addEndListener(listener);

        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public DynamicAnimation setStartValue(Property<T, Object> property, float startValue, float gravity, float damping) {
        checkTargetValid(property);

        if (null != property) {
            SpringAnimation anim = valueAnimators.get(property);
            // Records the base as the property's target for later updateValues calls; the spring
            // itself is not started here.
            baseValues.put(property, startValue);
            // Only an offset that already exists is reset; a property without one gets no entry.
            if (null != valueOffsets.get(property)) {
                valueOffsets.put(property, 0.f);
            }
            if (null == anim) {
                anim = new SpringAnimation(target, (Property) property);
                SpringForce spring = new SpringForce();
                spring.setDampingRatio(damping);
                spring.setStiffness(gravity);
                anim.setSpring(spring);
                valueAnimators.put(property, anim);
                // internalEndListener is registered as an update listener, but its onAnimationEnd
                // is what tracks completion; it is attached once, when the spring is created.
                anim.addUpdateListener(internalEndListener);
            }
        } else {
            if (null == floatValueAnimator) {
                // The cast relies on checkTargetValid having confirmed a FloatValueHolder target
                // for a null property.
                floatValueAnimator = new SpringAnimation((FloatValueHolder) target);
                SpringForce spring = new SpringForce();
                spring.setDampingRatio(damping);
                spring.setStiffness(gravity);
                floatValueAnimator.setSpring(spring);
                floatValueAnimator.addUpdateListener(internalEndListener);
            }
            valueOffset = 0.f;
            baseValue = startValue;
        }

        return this;
    }

    @SuppressWarnings("rawtypes")
    public final void checkTargetValid(Property property) {
        if (null == target) {
            throw new IllegalArgumentException("DynamicAnimation must have a target");
        }

        if (null == property && !(target instanceof FloatValueHolder)) {
            throw new IllegalArgumentException("Target here must be FloatValueHolder");
        }
    }

    /**
     * Cancels and forgets only the property springs; base values and the float spring are left as
     * they are.
     */
    public void cancel() {
        for (Map.Entry<Property, SpringAnimation> entry : valueAnimators.entrySet()) {
            SpringAnimation anim = entry.getValue();
            anim.cancel();
        }
        valueAnimators.clear();
        valueOffsets.clear();
        valueOffset = 0.f;
    }

    /**
     * Applies the bound to every property spring but leaves the float spring unchanged, unlike
     * setMinValueForProperty with a null property.
     */
    public DynamicAnimation setMinValue(float minValue) {
        Iterator<Map.Entry<Property, SpringAnimation>> entries = valueAnimators.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Property, SpringAnimation> entry = entries.next();
            SpringAnimation anim = entry.getValue();
            anim.setMinValue(minValue);
        }
        return this;
    }

    /**
     * Same scope as setMinValue: only property springs receive the bound.
     */
    public DynamicAnimation setMaxValue(float maxValue) {
        Iterator<Map.Entry<Property, SpringAnimation>> entries = valueAnimators.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Property, SpringAnimation> entry = entries.next();
            SpringAnimation anim = entry.getValue();
            anim.setMaxValue(maxValue);
        }
        return this;
    }

    /**
     * A null property selects the float spring; if the chosen spring does not exist the call does
     * nothing.
     */
    public DynamicAnimation setMinValueForProperty(Property property, float minValue) {
        Animator2 animator2 = null;
        if (null != property) {
            SpringAnimation anim = valueAnimators.get(property);
            if (null != anim) {
                animator2 = anim;
            } else {
                return this;
            }
        } else if (null != (animator2 = floatValueAnimator)) {
        } else {
            return this;
        }
        animator2.setMinValue(minValue);

        return this;
    }

    /**
     * Sets the damping of the spring of every property animation.
     *
     * @param dampingRatio damping applied to each spring
     */
    public DynamicAnimation setDamping(float dampingRatio) {
        Iterator<Map.Entry<Property, SpringAnimation>> entries = valueAnimators.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Property, SpringAnimation> entry = entries.next();
            SpringAnimation anim = entry.getValue();
            anim.setDamping(dampingRatio);
        }
        return this;
    }

    /**
     * Sets the damping of the spring animating the given property, or of the float value
     * animation when the property is null.
     *
     * @param property
     * @param dampingRatio damping applied to the spring
     */
    public DynamicAnimation setDampingForProperty(Property property, float dampingRatio) {
        Animator2 animator2 = null;
        if (null != property) {
            SpringAnimation anim = valueAnimators.get(property);
            if (null != anim) {
                animator2 = anim;
            } else {
                return this;
            }
        } else if (null != (animator2 = floatValueAnimator)) {
        } else {
            return this;
        }
        animator2.setDamping(dampingRatio);

        return this;
    }

    /**
     * Shared by every spring of one DynamicAnimation; it holds that object weakly and does nothing
     * once it has been collected.
     */
    public static class InternalEndListener implements Animator2.OnUpdateListener {

        public WeakReference<DynamicAnimation> animationRef;

        public InternalEndListener(WeakReference<DynamicAnimation> animation) {
            animationRef = animation;
        }

        @Override
        public void onAnimationEnd(Animator2 animation, boolean canceled, float value, float velocity) {
            DynamicAnimation dynamicAnimation = animationRef.get();
            if (null == dynamicAnimation) return;
            // contains on a ConcurrentHashMap tests values, so this checks that the finished
            // spring is still registered before removing the entry keyed by its property.
            if (null != getValueAnimators(dynamicAnimation) && getValueAnimators(dynamicAnimation).contains(animation)) {
                getValueAnimators(dynamicAnimation).remove(animation.property);
            }

            // The user listener fires only once no property springs remain; canceled is taken from
            // the spring that ended last.
            if (getValueAnimators(dynamicAnimation).isEmpty()) {
                OnAnimationEndListener endListener = getEndListener(dynamicAnimation);
                if (null != endListener) {
                    endListener.onAnimationEnd(getTarget(dynamicAnimation), dynamicAnimation, canceled);
                }
            }
        }
    }

    /**
     * Static accessors the nested listener uses to reach instance fields through the raw
     * DynamicAnimation type.
     */
    public static ConcurrentHashMap getValueAnimators(DynamicAnimation dynamicAnimation) {
        return dynamicAnimation.valueAnimators;
    }

    public static OnAnimationEndListener getEndListener(DynamicAnimation dynamicAnimation) {
        return dynamicAnimation.endListener;
    }

    public static Object getTarget(DynamicAnimation dynamicAnimation) {
        return dynamicAnimation.target;
    }
}
