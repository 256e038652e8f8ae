/*
 * Thin wrappers over android.os.Trace that record sections under the view trace tag, either by
 * free-form name or by a TraceTag constant. Synchronous sections from begin and end nest per
 * thread, so each begin needs a matching end on the same thread. Async sections are matched by
 * name and id and may end on another thread. Tags built with enabled set to false make both the
 * start and the end calls no-ops, which keeps begin/end pairs balanced when a tag is switched off.
 */
package com.android.quickstep.utils;

import android.os.Trace;

public class TraceUtils {

    /**
     * Static helpers only; the private constructor stops instantiation.
     */
    private TraceUtils() {
    }

    public static void begin(String sectionName) {
        Trace.traceBegin(Trace.TRACE_TAG_VIEW, sectionName);
    }

    /**
     * Returns early when the tag is disabled. end(TraceTag) checks the same flag, so pairing
     * begin(tag) with end(tag) stays balanced. Pairing it with the plain end() would close an
     * enclosing section when the tag is disabled.
     */
    public static void begin(TraceTag traceTag) {
        if (!traceTag.enabled) {
            return;
        }
        Trace.traceBegin(Trace.TRACE_TAG_VIEW, traceTag.name);
    }

    public static void end() {
        Trace.traceEnd(Trace.TRACE_TAG_VIEW);
    }

    public static void end(TraceTag traceTag) {
        if (!traceTag.enabled) {
            return;
        }
        Trace.traceEnd(Trace.TRACE_TAG_VIEW);
    }

    public static void asyncBegin(TraceTag traceTag) {
        if (!traceTag.enabled) {
            return;
        }
        // The tag's id serves as the async cookie, so two overlapping async sections with the same
        // tag share name and cookie and cannot be told apart.
        Trace.asyncTraceBegin(Trace.TRACE_TAG_VIEW, traceTag.name, traceTag.id);
    }

    public static void asyncEnd(TraceTag traceTag) {
        if (!traceTag.enabled) {
            return;
        }
        Trace.asyncTraceEnd(Trace.TRACE_TAG_VIEW, traceTag.name, traceTag.id);
    }


    /**
     * Emits an empty section that shows up as a single marker at the current point in the trace.
     */
    public static void once(String sectionName) {
        begin(sectionName);
        end();
    }

    /**
     * Each constant carries the cookie used for async tracing, the label shown in the trace, and
     * whether it is recorded at all.
     */
    public enum TraceTag {
        APP_TO_HOME_ANIMATION(101, "animator:App To Home"),
        APP_TO_RECENTS_ANIMATION(102, "animator:App To Recents"),
        LAUNCHER_TO_RECENTS_ANIMATION(103, "animator:Launcher To Recents"),
        TASK_LAUNCH_ANIMATION(104, "animator:Task Launch"),
        EXIT_RECENTS_ANIMATION(105, "animator:Exit Recents"),
        APP_TO_SMALL_WINDOW_ANIMATION(106, "animator:App To SmallWindow"),
        APP_TO_SPLIT_SCREEN_ANIMATION(107, "animator:App To SplitScreen"),
        APP_TO_APP_ANIMATION(108, "animator:App To APP"),
        BLUR_BACKGROUND(109, "animator:Blur Background"),
        GESTURE_DRAG_WINDOW(111, "window_animator: Gesture Drag Window"),
        RECENTS_VIEW_DRAG(112, "view_animator: Recents Drag"),
        RECENTS_VIEW_SCROLL(113, "view_animator: Recents Scroll"),
        RECENTS_ANIMTION_START(114, "window_animator:Recents Animation Start"),
        /**
         * Constants passed false here and below are never written to the trace by the TraceTag
         * overloads.
         */
        APP_TO_HOME_LAUNCHER_ALPHA_ANIMATION(201, "animator:Launcher Alpha", false),
        APP_TO_HOME_WALLPAPER_ANIMATION(202, "animator:Wallpaper Scale", false),
        APP_TO_HOME_LAUNCHER_SCALE_ANIMATION(203, "animator:Launcher Scale", false),
        APP_TO_HOME_BLUR_ANIMATION(204, "animator:Blur", false),
        FAKE_GESTUREBAR_ANIMATION(205, "animator:Fake GestureBar", false),
        REAL_GESTUREBAR_ANIMATION(206, "animator:Real GestureBar", false),
        FAKE_STATUSBAR_ANIMATION(207, "animator:Fake StatusBar", false),
        REAL_STATUSBAR_ANIMATION(208, "animator:Real StatusBar", false),
        TRACK_ANIMATION(209, "animator:Track", false),
        BREAK_ANIMATION(210, "animator:Break", false),
        SNAPSHOT_LAUNCHER(500, "getLauncherSnapshot"),
        LOAD_RECENTS_LIST(501, "loadTasksInBackground"),
        LOAD_RECENTS_LIST_CALLBACK(502, "loadTasksInBackground-callback"),
        BLUR_THREAD(503, "blur");

        public final int id;
        public final String name;
        public final boolean enabled;

        TraceTag(int id, String name) {
            this(id, name, true);
        }

        TraceTag(int id, String name, boolean enabled) {
            this.id = id;
            this.name = name;
            this.enabled = enabled;
        }
    }

}
