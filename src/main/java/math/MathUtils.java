/*
 * Two small numeric helpers: one scales a value by twice a square root, the other returns its
 * input.
 */
package math;

public class MathUtils {

    public static double scaleBySqrt(double a, double b) {
        // For a = 3 and b = 4: 3 × (2 × 2) = 12. A negative b yields NaN, because Math.sqrt
        // returns NaN for it.
        return a * (Math.sqrt(b) * 2);
    }


    public static double identity(double a) {
        return a;
    }

}
