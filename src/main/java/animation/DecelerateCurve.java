/*
 * Maps animation progress from 0 to 1 onto a normalized hyperbolic curve that rises quickly and
 * then slows toward 1.
 */
package animation;

import android.animation.TimeInterpolator;

public class DecelerateCurve implements TimeInterpolator {
    public float factor;

    public DecelerateCurve(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // Dividing by the curve's value at input 1 pins the end to exactly 1. For example, with
        // factor 1 and input 0.5: (1 - 1/1.5) / (1 - 1/2) = 0.333 / 0.5 = 0.667.
        return (1f - (factor / (factor + input))) / (1f - (factor / (factor + 1)));
    }
}
