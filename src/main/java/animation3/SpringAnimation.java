package animation3;

import android.util.Property;
import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringForce;

import java.util.HashMap;

/**
 * A spring on one float, run by androidx's SpringAnimation: it moves the property of the target,
 * or the FloatValueHolder's value, towards the final position with the stiffness and damping of
 * its SpringForce and settles there. Frames and ends reach the Animator2 listeners.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SpringAnimation extends Animator2 {
    /** View properties map to androidx's own, which carry the right minimum visible change. */
    public static final HashMap<Property, FloatPropertyCompat> VIEW_PROPERTIES = new HashMap<>();

    static {
        VIEW_PROPERTIES.put(View.TRANSLATION_X, androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_X);
        VIEW_PROPERTIES.put(View.TRANSLATION_Y, androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_Y);
        VIEW_PROPERTIES.put(View.SCALE_X, androidx.dynamicanimation.animation.DynamicAnimation.SCALE_X);
        VIEW_PROPERTIES.put(View.SCALE_Y, androidx.dynamicanimation.animation.DynamicAnimation.SCALE_Y);
        VIEW_PROPERTIES.put(View.ALPHA, androidx.dynamicanimation.animation.DynamicAnimation.ALPHA);
        VIEW_PROPERTIES.put(View.ROTATION, androidx.dynamicanimation.animation.DynamicAnimation.ROTATION);
        VIEW_PROPERTIES.put(View.X, androidx.dynamicanimation.animation.DynamicAnimation.X);
        VIEW_PROPERTIES.put(View.Y, androidx.dynamicanimation.animation.DynamicAnimation.Y);
    }

    public final androidx.dynamicanimation.animation.SpringAnimation spring;

    public SpringAnimation(Object target, final Property property) {
        super(property);
        FloatPropertyCompat compat = VIEW_PROPERTIES.get(property);
        if (compat == null) {
            compat = new FloatPropertyCompat<Object>(property.getName()) {
                @Override
                public float getValue(Object object) {
                    return ((Number) property.get(object)).floatValue();
                }

                @Override
                public void setValue(Object object, float value) {
                    property.set(object, value);
                }
            };
        }
        spring = new androidx.dynamicanimation.animation.SpringAnimation(target, compat);
        listen();
    }

    public SpringAnimation(FloatValueHolder holder) {
        super(null);
        spring = new androidx.dynamicanimation.animation.SpringAnimation(holder,
                new FloatPropertyCompat<FloatValueHolder>("FloatValueHolder") {
                    @Override
                    public float getValue(FloatValueHolder object) {
                        return object.getValue();
                    }

                    @Override
                    public void setValue(FloatValueHolder object, float value) {
                        object.setValue(value);
                    }
                });
        listen();
    }

    public final void listen() {
        spring.addUpdateListener((animation, value, velocity) -> dispatchFrame(value, velocity));
        spring.addEndListener((animation, canceled, value, velocity) -> dispatchEnd(canceled, value, velocity));
    }

    public SpringAnimation setSpring(SpringForce force) {
        spring.setSpring(force);
        return this;
    }

    public SpringForce getSpring() {
        if (spring.getSpring() == null) {
            spring.setSpring(new SpringForce());
        }
        return spring.getSpring();
    }

    /** Starts the spring, or retargets it while it runs. */
    public void animateToFinalPosition(float finalPosition) {
        spring.animateToFinalPosition(finalPosition);
    }

    public void start() {
        spring.start();
    }

    public void setStartVelocity(float velocity) {
        spring.setStartVelocity(velocity);
    }

    public void setMinimumVisibleChange(float minimumVisibleChange) {
        spring.setMinimumVisibleChange(minimumVisibleChange);
    }

    @Override
    public boolean isRunning() {
        return spring.isRunning();
    }

    @Override
    public void cancel() {
        spring.cancel();
    }

    @Override
    public void setMinValue(float minValue) {
        spring.setMinValue(minValue);
    }

    @Override
    public void setMaxValue(float maxValue) {
        spring.setMaxValue(maxValue);
    }

    @Override
    public void setDamping(float dampingRatio) {
        getSpring().setDampingRatio(dampingRatio);
    }
}
