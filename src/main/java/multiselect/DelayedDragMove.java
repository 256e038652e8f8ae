package multiselect;

import app.drag.DragView;

/**
 * Moves a trailing drag view of a multi-item drag to a touch point after its delay.
 */
public class DelayedDragMove implements Runnable {
    private final DragView dragView;
    private final int touchX;
    private final int touchY;

    public DelayedDragMove(DragView dragView, int touchX, int touchY) {
        this.dragView = dragView;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void run() {
        dragView.moveImmediately(touchX, touchY);
    }
}
