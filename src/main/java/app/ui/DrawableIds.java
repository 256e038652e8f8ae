/*
 * Holds three drawable resource identifiers as fixed integer constants.
 */
package app.ui;

public final class DrawableIds {
    public static final int closeIcon = 2131231761;
    public static final int backIcon = 2131231763;
    public static final int searchIcon = 2131231764;
}
