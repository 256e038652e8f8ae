/*
 * Holds four color resource identifiers as fixed integer constants.
 */
package app.ui;

public final class ColorIds {
    public static final int primaryColor = 2131100398;
    public static final int accentColor = 2131100399;
    public static final int textColor = 2131100401;
    public static final int dividerColor = 2131100402;
}
