package app.workspace;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;

import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.ItemInfo;
import app.launcher.item.WorkspacePreviewInfo;
import app.launcher.workspace.IndicatorHost;
import app.log2.AppLogger;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;
import com.vivo.privacylauncher.ui.indicator.LauncherIndicator;

import java.util.ArrayList;

import items.FlagItem;
import items.ItemBase;
import items.WallpaperStyleItem;

/**
 * Presenter of a strip of page previews (the workspace's, or a folder's pages). Items are not
 * dropped on the strip: a drag that rests on a page's preview pushes that preview forward and,
 * after a moment, turns the pages to it, so the item can be dropped there. After items are
 * rearranged (request 26) the previews are rebuilt.
 */
public class WorkspacePreviewPresenter extends ResponsibilityItem implements IndicatorHost {
    private static final String TAG = "Launcher.WorkspacePreviewPresenter";
    /** How long a drag rests on a preview before its page is shown. */
    public static final long PAGE_TURN_DELAY = 500;

    public final Context context;
    public final WorkspaceIndicatorContainer container;
    public final Handler handler;
    public LauncherIndicator indicator;
    public int dragOverIndex = -1;
    public final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            LauncherIndicator preview = container.getIndicatorAt(dragOverIndex);
            if (preview != null && preview.getTag() instanceof WorkspacePreviewInfo) {
                container.scrollWorkspaceBy(((WorkspacePreviewInfo) preview.getTag()).getScreenId());
            }
        }
    };

    public WorkspacePreviewPresenter(Context context, WorkspaceIndicatorContainer container, Handler handler) {
        this.context = context;
        this.container = container;
        this.handler = handler;
    }

    @Override
    public void setIndicator(LauncherIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean canHandle(ItemBase request) {
        return request.type == ItemBase.ItemType.ALL || request.type == ItemBase.ItemType.WORKSPACEPREVIEW;
    }

    @Override
    public boolean handleRequest(ItemBase request) {
        if (request.getRank() == 26) {
            container.rebuildIndicators();
            return true;
        }
        return false;
    }

    /**
     * The index of the preview under a point in the strip's own coordinates, or -1.
     */
    public final int findPreviewAt(int x, int y) {
        Rect hit = new Rect();
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof LauncherIndicator && child.getVisibility() == View.VISIBLE) {
                child.getHitRect(hit);
                hit.offset(-container.getScrollX(), -container.getScrollY());
                if (hit.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Follows the drag over the previews: a new preview under it is pushed forward and its page is
     * shown after PAGE_TURN_DELAY.
     */
    public final void trackDrag(VirtualSystemDragObject dragObject) {
        int index = findPreviewAt(dragObject.getPosX(), dragObject.getPosY());
        if (index == dragOverIndex) {
            return;
        }
        handler.removeCallbacks(turnPage);
        if (dragOverIndex >= 0) {
            container.animatePreviewPush(false, dragOverIndex);
        }
        dragOverIndex = index;
        if (index >= 0) {
            container.animatePreviewPush(true, index);
            handler.postDelayed(turnPage, PAGE_TURN_DELAY);
        }
    }

    public final void endDragOver() {
        handler.removeCallbacks(turnPage);
        if (dragOverIndex >= 0) {
            container.animatePreviewPush(false, dragOverIndex);
        }
        dragOverIndex = -1;
    }

    /** The drag enters the strip. */
    @Override
    public void onDragFinished(VirtualSystemDragObject dragObject) {
        trackDrag(dragObject);
    }

    /** The drag moves over the strip. */
    @Override
    public void onDragExit(VirtualSystemDragObject dragObject) {
        trackDrag(dragObject);
    }

    @Override
    public void onDragOver(VirtualSystemDragObject dragObject) {
        trackDrag(dragObject);
    }

    /** The drag leaves the strip. */
    @Override
    public void onDragStarted(VirtualSystemDragObject dragObject) {
        endDragOver();
    }

    /** Nothing is dropped on the strip; canDrop refuses, so this only ends the hover. */
    @Override
    public void onDragEnter(VirtualSystemDragObject dragObject) {
        endDragOver();
    }

    @Override
    public boolean canDrop(VirtualSystemDragObject dragObject) {
        return false;
    }

    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
        return container.isShown() && container.getChildCount() > 0;
    }

    @Override
    public void getDragBounds(Rect outRect) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        VirtualSystemDragLayer dragLayer = launcher != null ? launcher.getDragLayer() : null;
        if (dragLayer == null) {
            outRect.setEmpty();
            return;
        }
        dragLayer.getViewRectAndScale(container, outRect);
    }

    /**
     * Turns a point in the drag layer into the strip's own coordinates.
     */
    @Override
    public void onRequestOffset(ViewParent containerViewParent, int[] offset) {
        Rect bounds = new Rect();
        getDragBounds(bounds);
        offset[0] -= bounds.left;
        offset[1] -= bounds.top;
    }

    @Override
    public boolean acceptsDrop(InfoProvider infoProvider) {
        return false;
    }

    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> items) {
    }

    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
        endDragOver();
    }

    @Override
    public void onItemRemoved(InfoProvider infoProvider) {
    }

    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        dragOverIndex = -1;
    }

    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        endDragOver();
    }

    /**
     * A long-pressed preview shows its page.
     */
    @Override
    public void onIndicatorEvent(LauncherIndicator indicator) {
        if (indicator != null && indicator.getTag() instanceof WorkspacePreviewInfo) {
            container.scrollWorkspaceBy(((WorkspacePreviewInfo) indicator.getTag()).getScreenId());
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
    }

    @Override
    public void onActivityDestroy() {
        endDragOver();
    }

    @Override
    public void onActivityDetachedFromWindow() {
    }

    @Override
    public void onActivityPaused() {
        endDragOver();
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
        AppLogger.debug(TAG, "onLayoutChanged " + flagItem);
        container.rebuildIndicators();
    }
}
