package com.android.quickstep.utils;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;

/**
 * A spring on a float: it moves towards the final position of its VivoSpringForce with that
 * spring's stiffness and damping, and settles there.
 */
public class VivoSpringAnimation extends VivoDynamicAnimation<VivoSpringAnimation> {
    public final SpringAnimation spring;
    public VivoSpringForce springForce;

    public VivoSpringAnimation(FloatValueHolder holder) {
        this(new SpringAnimation(holder));
    }

    private VivoSpringAnimation(SpringAnimation spring) {
        super(spring);
        this.spring = spring;
    }

    public VivoSpringAnimation setSpring(VivoSpringForce force) {
        springForce = force;
        spring.setSpring(force.force);
        return this;
    }

    public VivoSpringForce getSpring() {
        if (springForce == null) {
            setSpring(new VivoSpringForce());
        }
        return springForce;
    }

    /** Starts the spring towards finalPosition, or moves its target while it runs. */
    public void animateToFinalPosition(float finalPosition) {
        getSpring();
        spring.animateToFinalPosition(finalPosition);
    }

    public boolean canSkipToEnd() {
        return spring.canSkipToEnd();
    }

    /** Ends the spring at its final position in the next frame. */
    public void skipToEnd() {
        spring.skipToEnd();
    }
}
