/*
 * Null-safe emptiness test: true for null or for zero length.
 */
package app.util2;

public final class CharSequences {
    public static boolean isEmpty(final CharSequence s) {
        if (s == null) {
            return true;
        } else {
            return s.length() == 0;
        }
    }
}
