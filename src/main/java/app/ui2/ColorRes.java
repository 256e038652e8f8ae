/*
 * Holds a single color resource id, colorPrimary, as a compile-time constant.
 */
package app.ui2;

public final class ColorRes
{
	public static final int colorPrimary = 0x7f0602a0;
}
