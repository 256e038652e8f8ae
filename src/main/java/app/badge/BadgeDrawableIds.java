/*
 * Holds one fixed integer id for the badge drawable.
 */
package app.badge;

public final class BadgeDrawableIds {
    public static final int badgeDrawable = 2131231736;
}
