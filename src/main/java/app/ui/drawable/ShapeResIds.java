/*
 * Holds three shape resource IDs, small, medium and large, as fixed integers assigned once at
 * class load.
 */
package app.ui.drawable;

public final class ShapeResIds {

    public static final int shapeSmallRes;
    public static final int shapeMediumRes;
    public static final int shapeLargeRes;

    static {
        shapeSmallRes = 2131493062;
        shapeMediumRes = 2131493063;
        shapeLargeRes = 2131493064;
    }
}
