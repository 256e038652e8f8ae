package com.android.quickstep.utils;

import androidx.dynamicanimation.animation.SpringForce;

/**
 * The spring of a VivoSpringAnimation: its final position, stiffness and damping ratio, kept in
 * androidx's SpringForce, which does the physics.
 */
public class VivoSpringForce {
    public final SpringForce force;

    public VivoSpringForce() {
        force = new SpringForce();
    }

    public VivoSpringForce(float finalPosition) {
        force = new SpringForce(finalPosition);
    }

    public VivoSpringForce setStiffness(float stiffness) {
        force.setStiffness(stiffness);
        return this;
    }

    public float getStiffness() {
        return force.getStiffness();
    }

    public VivoSpringForce setDampingRatio(float dampingRatio) {
        force.setDampingRatio(dampingRatio);
        return this;
    }

    public float getDampingRatio() {
        return force.getDampingRatio();
    }

    public VivoSpringForce setFinalPosition(float finalPosition) {
        force.setFinalPosition(finalPosition);
        return this;
    }

    public float getFinalPosition() {
        return force.getFinalPosition();
    }
}
