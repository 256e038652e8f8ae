package app.workspace;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import app.drag.DragOptions;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.layout.VirtualSystemIconFactory;
import app.launcher.workspace.MultiWindowHost;
import app.log2.AppLogger;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.util.ArrayList;

import items.FlagItem;
import items.GroupItem;
import items.ItemBase;
import items.WallpaperStyleItem;

/**
 * Presenter of the hotseat. It binds the hotseat items that the loader sends (request 1 of type
 * HOTSEAT, a GroupItem of the items) into the hotseat's cell layout, one cell each in the order
 * of their cellX, and clears them on a reload. While a drag passes over the hotseat, its cells
 * make room for the dragged item, and a dropped icon takes the free cell.
 */
public class HotseatPresenter extends ResponsibilityItem implements MultiWindowHost {
    private static final String TAG = "Launcher.HotseatPresenter";

    public VirtualSystemHotseat hotseat;
    public boolean pendingTouchEvents;

    public HotseatPresenter(VirtualSystemHotseat hotseat) {
        this.hotseat = hotseat;
    }

    @Override
    public void attachView(View v) {
        if (v instanceof VirtualSystemHotseat) {
            hotseat = (VirtualSystemHotseat) v;
        }
    }

    @Override
    public boolean canHandle(ItemBase request) {
        return request.type == ItemBase.ItemType.ALL || request.type == ItemBase.ItemType.HOTSEAT;
    }

    @Override
    public boolean handleRequest(ItemBase request) {
        if (request.getRank() == 1 && request instanceof GroupItem) {
            bindItems(((GroupItem) request).getMembers());
            return true;
        }
        return false;
    }

    /**
     * Puts one icon per item into the hotseat, at the item's cellX.
     */
    public void bindItems(ArrayList<ItemInfo> items) {
        HotseatCellLayout content = hotseat != null ? hotseat.getContent() : null;
        if (content == null || items == null) {
            return;
        }
        // The hotseat inflates before the environment is read, so its cell count is set here.
        content.updateCellCountFromSettings();
        for (ItemInfo info : items) {
            View view = VirtualSystemIconFactory.createIcon(info);
            if (view instanceof LauncherItemIcon) {
                CellLayout.LayoutParams lp = new CellLayout.LayoutParams(info.getCellX(), 0, 1, 1);
                content.addViewWithoutAnim((LauncherItemIcon) view, lp, false);
            } else {
                AppLogger.debug(TAG, "no hotseat icon for " + info);
            }
        }
    }

    @Override
    public void clear() {
        HotseatCellLayout content = hotseat != null ? hotseat.getContent() : null;
        if (content != null && content.getShortcutAndWidgetContainer() != null) {
            content.getShortcutAndWidgetContainer().removeAllViews();
        }
    }

    @Override
    public void setPendingTouchEvents(boolean isPendingTouchEvents) {
        this.pendingTouchEvents = isPendingTouchEvents;
    }

    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
        return hotseat != null && hotseat.isShown();
    }

    @Override
    public void getDragBounds(Rect outRect) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (hotseat == null || launcher == null || launcher.getDragLayer() == null) {
            outRect.setEmpty();
            return;
        }
        launcher.getDragLayer().getViewRectAndScale(hotseat, outRect);
    }

    @Override
    public void onRequestOffset(ViewParent containerViewParent, int[] offset) {
        Rect bounds = new Rect();
        getDragBounds(bounds);
        offset[0] -= bounds.left;
        offset[1] -= bounds.top;
    }

    /** The drag enters the hotseat: its cells make room. */
    @Override
    public void onDragFinished(VirtualSystemDragObject dragObject) {
        if (hotseat != null && hotseat.getContent() != null) {
            hotseat.getContent().onDragObjectEnter(dragObject);
        }
    }

    /** The drag leaves the hotseat: its cells close up again. */
    @Override
    public void onDragStarted(VirtualSystemDragObject dragObject) {
        if (hotseat != null && hotseat.getContent() != null) {
            hotseat.getContent().handleDragExit(dragObject);
        }
    }

    @Override
    public void onDragExit(VirtualSystemDragObject dragObject) {
    }

    /** One icon at a time, while the row has a free cell; a dock icon's own cell is free while it is dragged. */
    @Override
    public boolean canDrop(VirtualSystemDragObject dragObject) {
        HotseatCellLayout content = hotseat != null ? hotseat.getContent() : null;
        return content != null && !dragObject.isMultiItem && dragObject.getCurrentDragItem().getView() instanceof LauncherItemIcon
                && content.getShortcutAndWidgetContainer().getChildCount()
                - (dragObject.getCurrentDragItem().getView().getParent() == content.getShortcutAndWidgetContainer() ? 1 : 0)
                < LauncherEnvironment.getInstance().getMarginLeft();
    }

    /** The drop: the icon takes the cell kept free for it, and its row moves to the hotseat. */
    @Override
    public void onDragEnter(VirtualSystemDragObject dragObject) {
        ItemInfo info = dragObject.getDragInfo();
        LauncherItemIcon icon = (LauncherItemIcon) dragObject.getCurrentDragItem().getView();
        ItemLocation location = info.getLocation().clone();
        location.setContainer(-101L);
        location.setCellX(hotseat.getContent().dragPlaceholder.cellX);
        location.setCellY(0);
        info.updateLocation(LauncherApplication.getInstance(), location);
        icon.setTitle(info.getTitle().toString());
        hotseat.insertItemIcon(icon, info, true);
        icon.setVisibility(View.VISIBLE);
    }

    /** A hotseat icon may be picked up. */
    @Override
    public boolean acceptsDrop(InfoProvider infoProvider) {
        return infoProvider != null && infoProvider.getView() instanceof LauncherItemIcon;
    }

    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> items) {
    }

    /** An icon dropped out of the hotseat leaves it, and the row closes up; one not dropped shows again. */
    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
        if (success && dragObject.getDragListener() != hotseat) {
            hotseat.removeItemView(dragObject.getCurrentDragItem().getView(), false);
        } else if (!success) {
            dragObject.getCurrentDragItem().getView().setVisibility(View.VISIBLE);
        }
    }

    /** The long press on a hotseat icon starts its drag, as the workspace does for its own. */
    @Override
    public void onItemRemoved(InfoProvider infoProvider) {
        DragOptions options = new DragOptions();
        VirtualSystemDragObject dragObject = VirtualSystemDragController.getInstance()
                .startDragFromView(hotseat, infoProvider, options);
        if (dragObject != null) {
            VirtualSystemLauncher.getInstance().getWorkspacePresenter().beginDragShared(dragObject, infoProvider, options);
        }
    }

    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
    }

    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        if (hotseat != null && hotseat.getContent() != null) {
            hotseat.getContent().refreshOnDragEnd(true);
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityDetachedFromWindow() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityStarted() {
    }

    @Override
    public void onActivityStopped() {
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
