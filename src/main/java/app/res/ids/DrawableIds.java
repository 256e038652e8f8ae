/*
 * Holds four drawable resource ids assigned in a static block, so they are not compile-time
 * constants and are never inlined into callers.
 */
package app.res.ids;

public final class DrawableIds {
    public static final int firstDrawableId;
    public static final int secondDrawableId;
    public static final int thirdDrawableId;
    public static final int fourthDrawableId;

    static {
        firstDrawableId = 2130837559;
        secondDrawableId = 2130837560;
        thirdDrawableId = 2130837561;
        fourthDrawableId = 2130837562;
    }
}
