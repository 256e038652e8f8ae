/*
 * Holds two style resource ids; VRadioButton uses radioButtonStyle as its default style.
 */
package app.resources;

public final class StyleResIds {

    public static final int radioButtonStyle;
    public static final int secondaryStyle;

    static {
        radioButtonStyle = 0x7F110374;
        secondaryStyle = 0x7F110361;

    }
}
