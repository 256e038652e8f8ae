package app.drag;

import android.graphics.Point;

/**
 * Settings for one drag, read when the drag starts and when its info is fetched.
 */
public class DragOptions {
    public boolean allowCopy = false;
    public boolean unusedFlagB = false;
    public boolean isFolderPreview = false;
    public Point originPoint = null;
    /** Several picked items are dragged together. */
    public boolean multiSelect = false;
    /** The dropped item keeps its database row as it is. */
    public boolean persistItem = false;
    /** The dropped item's data is read again after the drop. */
    public boolean reloadOnDrop = false;
    public Listener listener = null;

    public interface Listener {
        void onDragStart(VirtualSystemDragObject dragObject);

        /**
         * A false answer for a scale of 0 marks the drag as scaled down.
         */
        boolean acceptScale(double scaleFriction);

        void onDragEnd(VirtualSystemDragObject dragObject, boolean success);
    }
}
