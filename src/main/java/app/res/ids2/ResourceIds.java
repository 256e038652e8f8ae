package app.res.ids2;

/**
 * Resource ID constants.
 */
public final class ResourceIds {

    // First resource ID
    public static final int firstResId = 0x7f0804b4;

    // Second resource ID
    public static final int secondResId = 0x7f0804b5;
}
