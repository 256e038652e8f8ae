/*
 * Holds a single color resource ID as a compile-time constant, which callers inline, so changing
 * it means recompiling them.
 */
package app.preference;

public final class ColorIds {
	public static final int defaultColor = 2131100681;
}
