/*
 * Linearly interpolates two Double values as start + fraction times (end - start), widening the
 * float fraction to double first.
 */
package app.animation3;

import android.animation.TypeEvaluator;

public class DoubleEvaluator implements TypeEvaluator<Double> {

    public DoubleEvaluator() {
    }

    public Double evaluate(float fraction, Double startValue, Double endValue) {
        double dStartValue = (double)startValue;
        return dStartValue + (double)fraction * ((double)endValue - dStartValue);
    }
}
