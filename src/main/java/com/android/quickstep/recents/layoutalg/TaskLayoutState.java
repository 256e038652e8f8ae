/*
 * Packs a recents task layout description into one int bit field: display rotation in the two low
 * bits, then single-bit flags for layout mode, layout orientation, layout direction, window mode
 * and activity orientation. Every setter funnels through setFlag, which replaces only the bits
 * under one mask, while the boolean setters and getters translate between those bits and
 * true/false. equals and hashCode use the whole field, whereas isLayoutChanged compares only a
 * subset of it.
 */
package com.android.quickstep.recents.layoutalg;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class TaskLayoutState {
    /**
     * Field bits do not overlap: 0x3 rotation, 0x4 mode, 0x8 orientation, 0x10 direction, 0x20
     * window, 0x40 activity orientation; each zero value is a default, so a new instance reads as
     * rotation 0, page, horizontal, LTR, full window, portrait activity.
     */
    public static final int ACTIVITY_ORIENTATION_LANDSCAPE = 0x40;
    public static final int ACTIVITY_ORIENTATION_MASK = 0x40;
    public static final int ACTIVITY_ORIENTATION_PORTRAIT = 0;
    private static final boolean DEBUG = false;
    private static final int DISPLAY_ROTATION_MASK = 0x3;
    public static final int LAYOUT_DIR_LTR = 0x0;
    public static final int LAYOUT_DIR_MASK = 0x10;
    public static final int LAYOUT_DIR_RTL = 0x10;
    public static final int LAYOUT_MODE_GRID = 0x4;
    public static final int LAYOUT_MODE_MASK = 0x4;
    public static final int LAYOUT_MODE_PAGE = 0;
    public static final int LAYOUT_ORIENTATION_HORIZONTAL = 0;
    public static final int LAYOUT_ORIENTATION_MASK = 0x8;
    public static final int LAYOUT_ORIENTATION_VERTICAL = 0x8;
    private static final String TAG = "TaskLayoutState";
    public static final int WINDOW_FULL = 0x0;
    public static final int WINDOW_MODE_MASK = 0x20;
    public static final int WINDOW_MODE_MULTI = 0x20;
    
    private int mLayoutFlags = 0;

    /**
     * Copies only the flag word; the two states share nothing afterwards.
     */
    public TaskLayoutState(TaskLayoutState other) {
        this.mLayoutFlags = other.mLayoutFlags;
    }

    public TaskLayoutState() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
        ACTIVITY_ORIENTATION_PORTRAIT,
        ACTIVITY_ORIENTATION_LANDSCAPE,
    })
    public @interface ActivityOrientation {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
        LAYOUT_DIR_LTR,
        LAYOUT_DIR_RTL,
    })
    public @interface LayoutDir {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
        LAYOUT_MODE_PAGE,
        LAYOUT_MODE_GRID,
    })
    public @interface LayoutMode {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
        LAYOUT_ORIENTATION_HORIZONTAL,
        LAYOUT_ORIENTATION_VERTICAL,
    })
    public @interface LayoutOrientation {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
        WINDOW_FULL,
        WINDOW_MODE_MULTI,
    })
    public @interface WindowMode {}

    /**
     * Clears the bits under idx, copies in just those bits from flags, and reports whether the
     * field changed. Example: field 0x0C (grid, vertical) with setFlag(0x10, 0x10) gives (0x0C &
     * ~0x10) | 0x10 = 0x1C and true; setFlag(0x0, 0x4) then gives 0x18.
     */
    private boolean setFlag(int flags, int idx) {
        int originFlags = mLayoutFlags;
        mLayoutFlags = (mLayoutFlags & ~idx) | (flags & idx);
        return mLayoutFlags != originFlags ? true : false;
    }

    public void copy(TaskLayoutState other) {
        mLayoutFlags = other.mLayoutFlags;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TaskLayoutState state = (TaskLayoutState) obj;

        if (mLayoutFlags != state.mLayoutFlags) return false;

        return true;
    }

    @ActivityOrientation
    public int getActivityOrientation() {
        return mLayoutFlags & ACTIVITY_ORIENTATION_MASK;
    }

    public int getDisplayRotation() {
        return mLayoutFlags & DISPLAY_ROTATION_MASK;
    }

    @LayoutDir
    public int getLayoutDir() {
        return mLayoutFlags & LAYOUT_DIR_MASK;
    }

    public int getLayoutFlags() {
        return mLayoutFlags;
    }

    @LayoutMode
    public int getLayoutMode() {
        return mLayoutFlags & LAYOUT_MODE_MASK;
    }

    @LayoutOrientation
    public int getLayoutOrientation() {
        return mLayoutFlags & LAYOUT_ORIENTATION_MASK;
    }

    @WindowMode
    public int getWindowMode() {
        return mLayoutFlags & WINDOW_MODE_MASK;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLayoutFlags);
    }

    public boolean isActivityPortrait() {
        return getActivityOrientation() == ACTIVITY_ORIENTATION_PORTRAIT;
    }

    /**
     * Compares rotation, layout orientation, activity orientation and window mode only; a change
     * of page/grid mode or of layout direction alone returns false, even though equals would then
     * report a difference.
     */
    public boolean isLayoutChanged(TaskLayoutState other) {
        if (getDisplayRotation() != other.getDisplayRotation()) return true;

        if (getLayoutOrientation() != other.getLayoutOrientation()) return true;

        if (getActivityOrientation() != other.getActivityOrientation()) return true;

        if (getWindowMode() != other.getWindowMode()) return true;

        return false;
    }

    public boolean isLayoutHorizontal() {
        return getLayoutOrientation() == LAYOUT_ORIENTATION_HORIZONTAL;
    }

    public boolean isLayoutPage() {
        return getLayoutMode() == LAYOUT_MODE_PAGE;
    }

    public boolean isMultiWindow() {
        return getWindowMode() == WINDOW_MODE_MULTI;
    }

    public boolean isRtl() {
        return getLayoutDir() == LAYOUT_DIR_RTL;
    }

    /**
     * Returns any chosen subset of the bits, such as several fields at once.
     */
    public int mask(int mask) {
        return mLayoutFlags & mask;
    }

    public void setActivityOrientation(@ActivityOrientation int o) {
        setFlag(o, ACTIVITY_ORIENTATION_MASK);
    }

    /**
     * Boolean setters only call the int setter when the value differs, and return this for
     * chaining, unlike the void int setters.
     */
    public TaskLayoutState setActivityPortrait(boolean portrait) {
        if (portrait != isActivityPortrait()) {
            setActivityOrientation(portrait ? ACTIVITY_ORIENTATION_PORTRAIT : ACTIVITY_ORIENTATION_LANDSCAPE);
        }
        return this;
    }

    /**
     * Only the two low bits are kept, so values outside 0 to 3 wrap: 5 is stored as 1.
     */
    public TaskLayoutState setDisplayRotation(int r) {
        setFlag(r, DISPLAY_ROTATION_MASK);
        return this;
    }

    public void setLayoutDir(@LayoutDir int m) {
        setFlag(m, LAYOUT_DIR_MASK);
    }

    public TaskLayoutState setLayoutHorizontal(boolean hor) {
        if (hor != isLayoutHorizontal()) {
            setLayoutOrientation(hor ? LAYOUT_ORIENTATION_HORIZONTAL : LAYOUT_ORIENTATION_VERTICAL);
        }
        return this;
    }

    public void setLayoutMode(@LayoutMode int m) {
        setFlag(m, LAYOUT_MODE_MASK);
    }

    public void setLayoutOrientation(@LayoutOrientation int o) {
        setFlag(o, LAYOUT_ORIENTATION_MASK);
    }

    public TaskLayoutState setLayoutPage(boolean page) {
        if (page != isLayoutPage()) {
            setLayoutMode(page ? LAYOUT_MODE_PAGE : LAYOUT_MODE_GRID);
        }
        return this;
    }

    public TaskLayoutState setMultiWindow(boolean multi) {
        if (multi != isMultiWindow()) {
            setWindowMode(multi ? WINDOW_MODE_MULTI : WINDOW_FULL);
        }
        return this;
    }

    public TaskLayoutState setRtl(boolean r) {
        if (r != isRtl()) {
            setLayoutDir(r ? LAYOUT_DIR_RTL : LAYOUT_DIR_LTR);
        }
        return this;
    }
    public void setWindowMode(@WindowMode int m) {
        setFlag(m, WINDOW_MODE_MASK);
    }

    /**
     * Compact form: rotation digit, P/G mode, H/V orientation, R or . for direction, M or . for
     * window, L/P activity orientation. Example: flags 0x1D give LayoutState{1GVR.P}.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("LayoutState");
        s.append("{");
        s.append(mLayoutFlags & DISPLAY_ROTATION_MASK);
        s.append((mLayoutFlags & LAYOUT_MODE_MASK) == LAYOUT_MODE_PAGE ? "P" : "G");
        s.append((mLayoutFlags & LAYOUT_ORIENTATION_MASK) == LAYOUT_ORIENTATION_HORIZONTAL ? "H" : "V");
        s.append((mLayoutFlags & LAYOUT_DIR_MASK) == LAYOUT_DIR_RTL ? "R" : ".");
        s.append((mLayoutFlags & WINDOW_MODE_MASK) == WINDOW_MODE_MULTI ? "M" : ".");
        s.append((mLayoutFlags & ACTIVITY_ORIENTATION_MASK) == ACTIVITY_ORIENTATION_LANDSCAPE ? "L" : "P");
        s.append("}");
        return s.toString();
    }
}
