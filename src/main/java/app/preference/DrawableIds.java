/*
 * Holds a single drawable resource ID, which GroupSummaryPreference sets as its icon.
 */
package app.preference;

public final class DrawableIds {
	public static final int defaultDrawable = 2131231607;
}
