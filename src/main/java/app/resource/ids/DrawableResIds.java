package app.resource.ids;

public final class DrawableResIds {

    /**
     * Assigned in a static block, so callers do not inline these values.
     */
    public static final int iconRes;
    public static final int iconSelectedRes;

    static {
        iconRes = 2131232045;
        iconSelectedRes = 2131232057;
    }
}
