/*
 * Linearly interpolates two Long values; the product is computed in float, so large longs lose
 * precision before truncation.
 */
package app.animation3;

import android.animation.TypeEvaluator;

public class LongEvaluator implements TypeEvaluator<Long> {

    public LongEvaluator() {
    }

    public Long evaluate(float fraction, Long startValue, Long endValue) {
        long startLong = startValue.longValue();
        return (long)(startLong + fraction * (endValue - startLong));
    }
}
