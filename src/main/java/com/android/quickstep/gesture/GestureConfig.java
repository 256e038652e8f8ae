package com.android.quickstep.gesture;

/** Tuning shared by the gesture animations. */
public final class GestureConfig {
    /** Divides the exit-app spring stiffnesses; above 1 the window leaves more slowly. */
    public static final float EXIT_APP_VELOCITY_RATIO = 1.0f;

    private GestureConfig() {
    }
}
