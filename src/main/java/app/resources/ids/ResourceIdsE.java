package app.resources.ids;

/**
 * Compile-time int ID constants for hint and label entries.
 */
public final class ResourceIdsE {
    public static final int HINT_ID = 0x7f110368;
    public static final int LABEL_ID = 0x7f110369;
}
