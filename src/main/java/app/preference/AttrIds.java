/*
 * Holds four attribute resource IDs. They are assigned in a static block, so unlike
 * literal-initialized constants they are not inlined into callers.
 */
package app.preference;

public final class AttrIds {
	public static final int firstAttr;
	public static final int secondAttr;
	public static final int thirdAttr;
	public static final int fourthAttr;
	static {
		firstAttr = 2130969729;
		secondAttr = 2130969731;
		thirdAttr = 2130969732;
		fourthAttr = 2130969733;
	}
}
