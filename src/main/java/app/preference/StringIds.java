/*
 * Holds string resource IDs set in a static block. GroupSummaryPreference uses defaultLabel as its
 * title and summaryFormat to join two titles into one summary.
 */
package app.preference;

public final class StringIds {
	public static final int emptyLabel;
	public static final int defaultLabel;
	public static final int secondaryLabel;
	public static final int summaryFormat;
	static {
		emptyLabel = 2131755303;
		defaultLabel = 2131755304;
		secondaryLabel = 2131755306;
		summaryFormat = 2131755307;
	}
}
