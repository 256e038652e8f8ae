/*
 * Extends the workspace contract with drag handling: starting, cancelling, refreshing and
 * completing drags, scaling and outlining the dragged item, binding dragged items and moving one
 * to a given screen. It also adds widget placement checks. Committing the extra empty screen
 * returns a long, the same type used for screen ids elsewhere.
 */
package app.launcher.workspace;

import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import launcher.collection.ItemList;

import com.vivo.privacylauncher.LauncherCallback;

public interface DragWorkspace extends LauncherWorkspace, LauncherCallback {
    void onDragStateChanged(boolean dragging);

    void addWidgetToScreen(LauncherAppWidgetInfo info, boolean animate);

    void resetLayout();

    boolean canAddWidgetToScreen(ItemInfo item, boolean isCurrentPage);

    void cancelDrag();

    boolean getIsAddForPreviewDrag();

    float getDragScale();

    void refreshDragState();

    void bindDragItems(ItemList<ItemInfo> items,
            boolean fromDrag, boolean resetLayout);

    void moveItemToScreen(int cellX, int cellY, int screenRank, long screenId);

    void onDropCompleted();

    void updateDragOutline(int x, int y, boolean accept, int spanX, int spanY);

    void setAllItemsVisible(boolean excludeExtraEmptyScreen);

    long commitExtraEmptyScreen();
}
