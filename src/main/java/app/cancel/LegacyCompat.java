package app.cancel;

/**
 * Holds no state, and its only check never reports false.
 */
public class LegacyCompat {

    /**
     * Always returns true.
     *
     * @return true
     */
    @Deprecated
    public static boolean isSupported() {
        return true;
    }
}
