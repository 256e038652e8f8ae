package app.launcher.workspace;

import app.drag.InfoProvider;
import app.launcher.item.ItemInfo;

import com.vivo.privacylauncher.LauncherCallback;

public interface ItemTouchHost extends ItemHost, LauncherCallback, InfoProvider {
    void onBind();

    void onUnbind();

    /**
     * Narrows the inherited getInfo return type to ItemInfo.
     */
    @Override
    ItemInfo getInfo();

    void fillPosition(int[] out);

    void updateIcon();

    void updateInfo(ItemInfo info);

    /** A long press: the item starts being dragged. */
    void startDrag();

    /** A tap in edit state or an accessibility click: the item is picked or unpicked. */
    void onAccessibilityClick();

    void clearSelection();

    /** A drag is running on the item's page. */
    void setDragActive(boolean active);
}
