/*
 * Pairs a workspace preview info with its view for the screen marker interface. Only bindView
 * acts; the state, style and layout callbacks have no body.
 */
package app.workspace;

import items.FlagItem;
import items.WallpaperStyleItem;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import android.view.View;
import android.view.ViewParent;

import app.drag.DragTargetListener;
import app.drag.VirtualSystemDragController;
import app.launcher.item.ItemInfo;
import app.launcher.item.WorkspacePreviewInfo;
import app.launcher.workspace.ScreenMarker;
import app.log2.AppLogger;

public class CellPreviewPresenter implements ScreenMarker {
    public WorkspacePreviewInfo info;
    public View view;

    public CellPreviewPresenter(WorkspacePreviewInfo info, View view) {
        this.info = info;
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public ItemInfo getInfo() {
        return info;
    }

    @Override
    public void bindView(View view) {
        // Acts only for its own view; a null info is just logged.
        if (view != null && view == this.view) {
            if (info == null) {
                AppLogger.debug("Launcher.VirtualSystemCellLayoutPreviewPresenter", "current preview info is null.");
            } else {
                ViewParent viewParent = this.view.getParent();
                // Unlike the widget presenter, this checks only the direct parent as a drop
                // target.
                if (viewParent instanceof DragTargetListener) {
                    DragTargetListener targetListener = (DragTargetListener) viewParent;
                    // Removal also requires that no drag is in progress, so a preview is never
                    // removed from its parent during a drag.
                    if (targetListener.acceptsDrop(this) && !VirtualSystemDragController.getInstance().isDragging()) {
                        targetListener.onItemRemoved(this);
                    }
                }
            }

        }
    }

    @Override
    public void onTaskPairChanged(VirtualSystemLauncher.LauncherState oldState, VirtualSystemLauncher.LauncherState newState) {
    }

    @Override
    public void onItemUpdated(WallpaperStyleItem item) {
    }

    @Override
    public void onLayoutChanged(FlagItem flagItem) {
    }
}
