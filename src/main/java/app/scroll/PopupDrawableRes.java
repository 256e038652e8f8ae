/*
 * Fixed drawable resource IDs for the scroll popup's icon, background and highlight.
 */
package app.scroll;

public final class PopupDrawableRes {
    public static final int popupIcon = 2131231746;
    public static final int popupBackground = 2131231747;
    public static final int popupHighlight = 2131231748;
}
