/*
 * Finds the last value a stepped integer progression actually reaches, built on a modulo whose
 * result is never negative for a positive divisor.
 */
package util.throwable;

public final class ProgressionUtils {

    public static final int differenceModulo(int a, int b, int c) {
        return mod(mod(a, c) - mod(b, c), c);
    }


    /**
     * Example: start 1, end 9, step 3 gives differenceModulo(9, 1, 3) = mod(0 - 1, 3) = 2, so the
     * last element is 7; with end 10 the difference is 0 and 10 is kept. A step of zero throws.
     */
    public static final int getProgressionLastElement(int start, int end, int step) {
        int last;
        if (step > 0) {
            if (start >= end) {
                last = end;
            } else {
                last = end - differenceModulo(end, start, step);
            }
        } else {
            if (step < 0) {
                if (start <= end) {
                    last = end;
                } else {
                    last = end + differenceModulo(start, end, -step);
                }
            } else {
                throw new IllegalArgumentException("Step is zero.");
            }
        }
        return last;
    }

    public static final int mod(int a, int b) {
        // Java's % keeps the sign of a, so for mod(-1, 3) the remainder -1 becomes 2.
        int remainder = a % b;
        return remainder >= 0 ? remainder : remainder + b;
    }
}
