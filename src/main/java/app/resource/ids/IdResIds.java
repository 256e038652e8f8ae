/*
 * Holds one view ID resource as a fixed integer assigned once at class load.
 */
package app.resource.ids;

public final class IdResIds {

    public static final int viewIdRes;

    static {
        viewIdRes = 2131361894;
    }
}
