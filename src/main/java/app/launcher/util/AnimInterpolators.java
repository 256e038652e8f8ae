package app.launcher.util;

import android.view.animation.PathInterpolator;

/**
 * Shared cubic-Bezier interpolators, each built on first request and then reused.
 */
public class AnimInterpolators {

    public static volatile AnimInterpolators instance;

    public PathInterpolator easeOutInterpolator;
    public PathInterpolator easeInOutSoftInterpolator;
    public PathInterpolator easeInOutFastInterpolator;
    public PathInterpolator easeInOutQuartInterpolator;

    public static AnimInterpolators getInstance() {
        if (instance == null) {
            synchronized (AnimInterpolators.class) {
                if (instance == null) {
                    instance = new AnimInterpolators();
                }
            }
        }
        return instance;
    }

    /**
     * Arguments are the two control points (x1, y1, x2, y2) of a curve running from (0,0) to
     * (1,1).
     */
    public PathInterpolator getEaseInOutQuartInterpolator() {
        // There is no lock, so concurrent first calls may each build one. Any of them is an
        // identical curve.
        if (easeInOutQuartInterpolator == null) {
            easeInOutQuartInterpolator = new PathInterpolator(0.52f, 0f, 0.23f, 1f);
        }
        return easeInOutQuartInterpolator;
    }

    public PathInterpolator getEaseOutInterpolator() {
        if (easeOutInterpolator == null) {
            easeOutInterpolator = new PathInterpolator(0f, 1f, 0.5f, 1f);
        }
        return easeOutInterpolator;
    }

    public PathInterpolator getEaseInOutFastInterpolator() {
        if (easeInOutFastInterpolator == null) {
            easeInOutFastInterpolator = new PathInterpolator(0.6f, 0f, 0.28f, 1f);
        }
        return easeInOutFastInterpolator;
    }

    public PathInterpolator getEaseInOutSoftInterpolator() {
        if (easeInOutSoftInterpolator == null) {
            easeInOutSoftInterpolator = new PathInterpolator(0.3f, 0f, 0.4f, 1f);
        }
        return easeInOutSoftInterpolator;
    }
}
