/*
 * Holds two fixed public int constants under one class name.
 */
package app.ids;

public final class IdGroupDelta {
    public static final int idFirst = 2131493046;
    public static final int idSecond = 2131493047;
}
