/*
 * Acts as a link in the responsibility chain for requests of type ALL, turning rank 40 layout
 * items into launcher state changes. A state change is ignored when the new and old states match.
 * When it reaches WORKSPACE from MENU_HAND or MENU, the drag layer animates its background colour,
 * and then an empty hook runs. It also keeps flags recording whether a drag began with a long
 * press on a locked icon. Every request it handles returns false.
 */
package app.workspace;

import items.FlagItem;
import items.WallpaperStyleItem;

import android.content.Context;

import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.workspace.WorkspaceMarker;
import app.log2.AppLogger;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import items.ItemBase;
import items.LayoutItem;

public class DragLayerPresenter extends ResponsibilityItem implements WorkspaceMarker {
    private static final String TAG = "VirtualSystemDragLayerPresenter";
    public Context context;
    /**
     * Written only by setLongpressOnLocked.
     */
    public boolean longpressOnLocked = false;
    /**
     * Set to true once a long press on a locked icon is recorded; nothing here sets it back to
     * false.
     */
    public boolean longpressHandled = false;

    public VirtualSystemDragLayer dragLayer;

    public DragLayerPresenter(Context context, VirtualSystemDragLayer dragLayer) {
        this.context = context;
        this.dragLayer = dragLayer;
    }

    @Override
    public void onTaskPairChanged(VirtualSystemLauncher.LauncherState newState, VirtualSystemLauncher.LauncherState oldState) {
        AppLogger.debug(TAG, "handleWorkspaceStateChange state:  " + newState + " oldState:" + oldState);
        if (newState == oldState) {
            return;
        }
        // The state handler runs before the hook, so the hook sees the background animation
        // already started.
        handleLauncherStateChanged(newState, oldState);
        onStateChangedHook(newState, oldState);
    }

    @Override
    public boolean handleRequest(ItemBase request) {
        switch (request.getRank()) {
            case 40:
                // The cast assumes every rank 40 request is a LayoutItem; any other type throws
                // ClassCastException.
                LayoutItem item = (LayoutItem) request;
                // The target screen is passed as the new state and the source screen as the old
                // state.
                onTaskPairChanged(item.getToScreen(), item.getFromScreen());
                return false;
        }

        return false;
    }

    @Override
    public boolean canHandle(ItemBase request) {
        return request.type == ItemBase.ItemType.ALL;
    }

    public final void handleLauncherStateChanged(VirtualSystemLauncher.LauncherState newState, VirtualSystemLauncher.LauncherState oldState) {
        // Checked again here because this public method can also be called directly, not only
        // through onTaskPairChanged.
        if (oldState == newState) {
            return;
        }
        AppLogger.debug(TAG, "handleLauncherStateChanged newState = " + newState + ", oldState = " + oldState);
        switch (newState) {
            case WORKSPACE: {
                // Only these two prior states animate the background. A change from MENU_ALL_APPS
                // to WORKSPACE, for example, does nothing.
                if (oldState == VirtualSystemLauncher.LauncherState.MENU_HAND || oldState == VirtualSystemLauncher.LauncherState.MENU) {
                    dragLayer.animateBackgroundColor(true);
                }
                break;
            }
        }
    }

    public boolean isLongpressOnLocked() {
        AppLogger.debug(TAG, "isLongpressOnLocked " + longpressOnLocked);
        return longpressOnLocked;
    }

    /**
     * 记录拖拽起点图标手势为长按以及长按在应用锁问图标
     * @param longpressed 是否长按，
     */
    public void setLongpressOnLocked(boolean longpressed) {
        // A true value also turns off locked dragging in the launcher environment and sets
        // longpressHandled. A false value only clears this flag and does not turn locked dragging
        // back on.
        longpressOnLocked = longpressed;
        if (longpressed) {
            LauncherEnvironment.getInstance().setLockedDragEnabled(false);
            longpressHandled = true;
        }
    }

    /**
     * Declared final and left empty, so subclasses cannot override it and it currently does
     * nothing.
     */
    public final void onStateChangedHook(VirtualSystemLauncher.LauncherState newState, VirtualSystemLauncher.LauncherState oldState) {

    }

    @Override
    public void onItemUpdated(WallpaperStyleItem item) {
    }

    @Override
    public void onLayoutChanged(FlagItem flagItem) {
    }
}
