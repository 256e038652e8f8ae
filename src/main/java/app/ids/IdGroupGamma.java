/*
 * Holds three fixed public int constants under one class name.
 */
package app.ids;

public final class IdGroupGamma {
    public static final int idFirst = 2131296894;
    public static final int idSecond = 2131296895;
    public static final int idThird = 2131296896;
}
