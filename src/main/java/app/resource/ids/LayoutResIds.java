/*
 * Holds one layout resource ID as a fixed integer assigned once at class load.
 */
package app.resource.ids;

public final class LayoutResIds {

    public static final int layoutRes;

    static {
        layoutRes = 2130903041;
    }
}
