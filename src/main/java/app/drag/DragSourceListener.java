package app.drag;

import android.graphics.Rect;
import android.view.ViewParent;

/**
 * Drop-target callbacks, as VirtualSystemDragController calls them. onRequestOffset and
 * getDragBounds fill caller-supplied arguments instead of returning values.
 */
public interface DragSourceListener {

    /** The drag is dropped on this target. */
    void onDragEnter(VirtualSystemDragObject dragObject);

    /** The drag moves over this target. */
    void onDragExit(VirtualSystemDragObject dragObject);

    void onRequestOffset(ViewParent containerViewParent, int[] offset);

    boolean canDrop(VirtualSystemDragObject dragObject);

    void getDragBounds(Rect outRect);

    boolean isDragAllowed(VirtualSystemDragObject dragObject);

    /** The drag enters this target. */
    void onDragFinished(VirtualSystemDragObject dragObject);

    /** The drag leaves this target; it is also called just before a drop. */
    void onDragStarted(VirtualSystemDragObject dragObject);
}
