package app.drag;

import android.graphics.Rect;
import android.view.ViewParent;

/**
 * Drag-source callbacks. onRequestOffset and getDragBounds fill caller-supplied arguments instead
 * of returning values.
 */
public interface DragSourceListener {

    void onDragEnter(VirtualSystemDragObject dragObject);

    void onDragExit(VirtualSystemDragObject dragObject);

    void onRequestOffset(ViewParent containerViewParent, int[] offset);

    boolean canDrop(VirtualSystemDragObject dragObject);

    void getDragBounds(Rect outRect);

    boolean isDragAllowed(VirtualSystemDragObject dragObject);

    void onDragFinished(VirtualSystemDragObject dragObject);

    void onDragStarted(VirtualSystemDragObject dragObject);
}
