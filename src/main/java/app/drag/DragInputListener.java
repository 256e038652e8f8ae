/*
 * A callback for pointer input: pointer down with its MotionEvent, drag start returning a boolean,
 * move, and up with integer offsets.
 */
package app.drag;

import android.view.MotionEvent;

public interface DragInputListener {
    public void onPointerDown(MotionEvent motionEvent, float x, float y);

    boolean onDragStarted(float x, float y);

    void onPointerMove(float x, float y);

    void onPointerUp(float x, float y, int offsetX, int offsetY);
}
