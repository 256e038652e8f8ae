/*
 * Callbacks that decide whether a drop from an InfoProvider is accepted, and that report
 * dragged-item changes, drop results and removals.
 */
package app.drag;

import app.launcher.item.ItemInfo;

import java.util.ArrayList;

public interface DragTargetListener {
    boolean acceptsDrop(InfoProvider infoProvider);

    void onDragItemsChanged(ArrayList<ItemInfo> items);

    void onItemDropped(VirtualSystemDragObject virtualSystemDragObject, boolean success);

    void onItemRemoved(InfoProvider infoProvider);
}
