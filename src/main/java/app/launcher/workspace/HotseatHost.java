/*
 * Declares the hotseat view. It attaches views, follows a presenter typed to MultiWindowHost and
 * receives drag view callbacks. It can show or hide its content and report whether it is empty.
 * Icons enter through addItemIcon or insertItemIcon, the latter with an isDeskGrid flag, and
 * removeItemView returns a boolean.
 */
package app.launcher.workspace;

import android.view.View;

import app.drag.ViewCallback;
import app.launcher.item.ItemInfo;
import app.resources4.PresenterView;

import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

public interface HotseatHost extends ViewAttachable, PresenterView<MultiWindowHost>, ViewCallback {
    void showHotseat();

    boolean isHotseatEmpty();

    boolean removeItemView(View v,
            boolean animate);

    void addItemIcon(LauncherItemIcon icon, ItemInfo info);

    HotseatCellLayout getContent();

    WorkspaceIndicatorContainer getWorkspaceIndicatorContainer();

    void setHotseatVisible(boolean visible);

    void insertItemIcon(LauncherItemIcon icon, ItemInfo info,
            boolean isDeskGrid);
}
