/*
 * Holds three view resource ids, assigned in a static block rather than as inlined compile-time
 * constants.
 */
package app.res.ids;

public final class ViewIds {
    public static final int firstViewId;
    public static final int secondViewId;
    public static final int thirdViewId;

    static {
        firstViewId = 2131361795;
        secondViewId = 2131361854;
        thirdViewId = 2131361866;
    }
}
