/*
 * Linearly interpolates two Byte values in float; the result truncates toward zero, then narrows
 * to a byte.
 */
package app.animation3;

import android.animation.TypeEvaluator;

public class ByteEvaluator implements TypeEvaluator<Byte> {

    public ByteEvaluator() {
    }

    public Byte evaluate(float fraction, Byte startValue, Byte endValue) {
        byte startByte = startValue;
        return (byte)((int)(startByte + fraction * (endValue - startByte)));
    }
}
