/*
 * Holds three shared cubic Bézier PathInterpolator curves as static constants, each ending at
 * (1,1), so animations can reuse them instead of building new ones.
 */
package launcher.animation;

import android.view.animation.PathInterpolator;

/**
 * Shared path interpolators.
 */
public class MotionInterpolators {

    public static final PathInterpolator standardCurve = new PathInterpolator(0.4f, 0.2f, 0.2f, 1f);
    public static final PathInterpolator emphasizedCurve = new PathInterpolator(0.25f, 0.37f, 0.2f, 1f);
    public static final PathInterpolator easeInOutCurve = new PathInterpolator(0f, 0.5f, 0f, 1f);

}
