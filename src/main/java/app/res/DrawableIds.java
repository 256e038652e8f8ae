/*
 * Holds one drawable resource id constant, set in a static initializer.
 */
package app.res;

public final class DrawableIds {
    public static final int drawableId;
    static {
        drawableId = 2130968576;
    }
}
