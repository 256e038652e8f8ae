package app.resources.ids;

/**
 * Compile-time int ID constants for banner and footer entries.
 */
public final class ResourceIdsD {
    public static final int BANNER_ID = 0x7f09024a;
    public static final int FOOTER_ID = 0x7f09024b;
}
