package app.launcher.layout;

import android.view.View;

import app.launcher.item.ItemInfo;

/**
 * Callback for a long click on the view of an item.
 */
public interface ItemLongClickListener {
    /**
     * Called with both the item and the view that was long-pressed.
     */
    boolean onItemLongClick(ItemInfo itemInfo, View view);
}
