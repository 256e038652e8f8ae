package app.common;

import java.util.Objects;

/**
 * Null-safe equality and hashing helpers.
 */
public class ObjectUtils {

    /**
     * Equivalent to {@link java.util.Objects#equals(Object, Object)}.
     */
    public static boolean equal(Object a, Object b) {
        // The reference check comes first, so null or the same instance returns without calling
        // equals.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Equivalent to {@link java.util.Objects#hash(Object...)}.
     */
    public static int hash(Object... args) {
        return Objects.hash(args);
    }
}
