/*
 * Linearly interpolates two Short values in float, truncating toward zero; e.g. fraction 0.5 from
 * 0 to 3 gives 1.
 */
package app.animation3;

import android.animation.TypeEvaluator;

public class ShortEvaluator implements TypeEvaluator<Short> {

    public ShortEvaluator() {
    }

    public Short evaluate(float fraction, Short startValue, Short endValue) {
        short startShort = startValue;
        return (short)((int)(startShort + fraction * (endValue - startShort)));
    }
}
