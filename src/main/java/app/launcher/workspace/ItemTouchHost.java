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

    void applyInfo(ItemInfo info);

    void clearSelection();
}
