/*
 * Mutable holder for the inputs of one task transform (scroll, gesture scale, vertical offset,
 * corner progress and two boolean flags), handed out as a single shared instance.
 */
package com.android.quickstep.recents.layoutalg;

public class TaskTransformOptions {
    private static final TaskTransformOptions POOL_THE_ONE = new TaskTransformOptions();

    public float cornerProgress;
    public float gestureScale;
    public boolean fromLauncher;
    public boolean isGesturing;
    public float scroll;
    public float verticalOffset;

    /**
     * Both obtain overloads reset and return the same object, so a new obtain call wipes values an
     * earlier caller still holds; read them before obtaining again.
     */
    public static TaskTransformOptions obtain() {
        TaskTransformOptions obj = POOL_THE_ONE;
        obj.reset();
        return obj;
    }

    public static TaskTransformOptions obtain(float scroll) {
        TaskTransformOptions obj = POOL_THE_ONE;
        obj.reset();
        obj.scroll = scroll;
        return obj;
    }

    public void reset() {
        scroll = 0.0f;
        gestureScale = 0.0f;
        verticalOffset = 0.0f;
        isGesturing = false;
        fromLauncher = false;
        cornerProgress = 0.0f;
    }

    @Override
    public String toString() {
        return "TaskTransformOptions{" +
                "scroll=" + scroll +
                ", gestureScale=" + gestureScale +
                ", verticalOffset=" + verticalOffset +
                ", isGesturing=" + isGesturing +
                ", fromLauncher=" + fromLauncher +
                ", cornerProgress=" + cornerProgress +
                '}';
    }
}
