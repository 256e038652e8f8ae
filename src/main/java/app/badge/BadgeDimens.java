/*
 * Holds fixed integer dimension ids; VBadgeUtils.applyOffsets reads the two offset ids as pixels.
 */
package app.badge;

public final class BadgeDimens {
    public static final int badgeWidth = 2131168884;
    public static final int badgeHeight = 2131168894;
    public static final int horizontalOffset = 2131168901;
    public static final int verticalOffset = 2131168902;
}
