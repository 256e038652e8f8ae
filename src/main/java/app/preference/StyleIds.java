/*
 * Holds a single style resource ID as a compile-time constant, which callers inline, so changing
 * it means recompiling them.
 */
package app.preference;

public final class StyleIds {
	public static final int defaultStyle = 2131820960;
}
