/*
 * Holds one fixed integer id for the badge style.
 */
package app.badge;

public final class BadgeStyleIds {
    public static final int badgeStyle = 2131820898;
}
