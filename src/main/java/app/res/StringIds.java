/*
 * Holds one string resource id constant, set in a static initializer.
 */
package app.res;

public final class StringIds {
    public static final int stringId;
    static {
        stringId = 2131820842;
    }
}
