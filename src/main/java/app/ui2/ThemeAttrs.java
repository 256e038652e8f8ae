/*
 * Attribute ids; attrPrimary is DialogCheckedTextView's default style attribute.
 */
package app.ui2;

public final class ThemeAttrs
{
	public static final int attrPrimary = 0x7f04003e;

	public static final int attrSecondary = 0x7f04003f;
}
