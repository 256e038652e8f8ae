/*
 * Hash key pairing a window rectangle with a layout state, compared by value through both parts.
 * The copying constructors keep private copies, so the key is unaffected by later changes to its
 * sources.
 */
package com.android.quickstep.recents.layoutalg;

import android.graphics.Rect;

import java.util.Objects;

public class TaskLayoutKey {
    private static final TaskLayoutKey KEY = new TaskLayoutKey();

    private Rect windowRect;
    private TaskLayoutState layoutState;

    public TaskLayoutKey(Rect r, TaskLayoutState s) {
        this.windowRect = new Rect(r);
        layoutState = new TaskLayoutState(s);
    }

    public TaskLayoutKey(TaskLayoutKey other) {
        this(other.windowRect, other.layoutState);
    }

    public TaskLayoutKey() {
    }

    /**
     * Returns one shared instance pointing at the caller's own objects, for allocation-free
     * lookups; it must not be stored as a key, as the next call overwrites it.
     */
    public static TaskLayoutKey obtain(Rect r, TaskLayoutState s) {
        KEY.windowRect = r;
        KEY.layoutState = s;
        return KEY;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TaskLayoutKey other = (TaskLayoutKey) obj;

        if (!windowRect.equals(other.windowRect)) return false;
        if (!layoutState.equals(other.layoutState)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(windowRect, layoutState);
    }
}
