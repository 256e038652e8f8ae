package app.resources.ids;

/**
 * Compile-time int ID constants for action, divider, subtitle and title entries.
 */
public final class ResourceIdsC {
    public static final int ACTION_ID = 0x7f080459;
    public static final int DIVIDER_ID = 0x7f08045a;
    public static final int SUBTITLE_ID = 0x7f08045c;
    public static final int TITLE_ID = 0x7f08045d;
}
