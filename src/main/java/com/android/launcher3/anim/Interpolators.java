package com.android.launcher3.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Shared interpolators of the gesture and folder animations.
 */
public class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();
    public static final Interpolator DEACCEL = new DecelerateInterpolator();
    /** The backdrop blur fading out as a folder closes: quick at first, easing to the end. */
    public static final Interpolator BACK_BLUR = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
}
