/*
 * Holds two fixed public int constants under one class name.
 */
package app.ids;

public final class IdGroupBeta {
    public static final int idFirst = 2131168821;
    public static final int idSecond = 2131168830;
}
