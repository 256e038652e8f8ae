/*
 * Holds three fixed public int constants under one class name.
 */
package app.ids;

public final class IdGroupAlpha {
    public static final int idFirst = 2131100372;
    public static final int idSecond = 2131100376;
    public static final int idThird = 2131100377;
}
