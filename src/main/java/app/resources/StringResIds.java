/*
 * Holds four string resource ids set once in the static initializer; VRadioButton uses checkedText
 * and uncheckedText as accessibility state text and actionLabel as the click action label.
 */
package app.resources;

public final class StringResIds {

    public static final int actionLabel;
    public static final int checkedText;
    public static final int extraText;
    public static final int uncheckedText;

    static {
        actionLabel = 0x7F100134;
        checkedText = 0x7F100135;
        extraText = 0x7F100136;
        uncheckedText = 0x7F100137;
    }
}
