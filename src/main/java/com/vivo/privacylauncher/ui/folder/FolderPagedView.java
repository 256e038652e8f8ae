/*
 * Shows a folder's contents as pages of cell layouts. Page lookups, sizes, offsets and item
 * binding are all passed to presenter2, so setPresenter must run before any of them. bindFolder
 * sorts a newly bound folder's items, then binds its screens and then its items through that
 * presenter. A drop the superclass accepts is also added to the folder's info. Every page-end move
 * asks the folder view, set through setFolder, to refresh its tip view. The four touch and fold
 * handlers return false and do nothing else.
 */
package com.vivo.privacylauncher.ui.folder;

import app.feature.LauncherEnvironment;

import app.launcher.layout.ItemLongClickListener;

import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.launcher.flag.AppActivateFlagManager;
import app.launcher.item.FolderInfo;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import app.launcher.item.ScreenInfo;
import launcher.collection.ItemList;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.PageContainer;
import app.launcher.workspace.WidgetWorkspace;

import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import app.workspace.VirtualCellLayoutPresenter;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.Comparator;

/**
 * A paged view that shows a folder's contents.
 */
public class FolderPagedView extends VirtualSystemWorkspace implements PageContainer {

    /**
     * Orders items by page index, then by row, then by column. For example, (page 0, y 1, x 0)
     * sorts before (page 0, y 1, x 2), which sorts before (page 1, y 0, x 0).
     */
    public static final Comparator<ItemInfo> ITEM_ORDER_COMPARATOR =
            new Comparator<ItemInfo>() {
                @Override
                public int compare(ItemInfo lhs, ItemInfo rhs) {
                    if (lhs.getAttributes().getPageIndex() != rhs.getAttributes().getPageIndex()) {
                        return lhs.getAttributes().getPageIndex() - rhs.getAttributes().getPageIndex();
                    }

                    if (lhs.getLocation().getCellY() != rhs.getLocation().getCellY()) {
                        return lhs.getLocation().getCellY() - rhs.getLocation().getCellY();
                    } else {
                        return lhs.getLocation().getCellX() - rhs.getLocation().getCellX();
                    }
                }
            };
    /**
     * Set only through setFolder; notifyFolderChanged and getWorkspaceIndicatorContainer read it
     * without a null check.
     */
    public Folder folderView;
    public FolderInfo2 folderInfo;
    /**
     * The same presenter that is passed to the superclass, kept under the narrower type. A
     * presenter that is not a WidgetWorkspace fails the cast in setPresenter.
     */
    public WidgetWorkspace presenter2;

    public FolderPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderPagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPagedView();
    }

    @Override
    public WidgetWorkspace getPresenter() {
        return presenter2;
    }

    @Override
    public void setPresenter(DragWorkspace presenter) {
        this.presenter2 = (WidgetWorkspace) presenter;
        super.setPresenter(presenter);
    }

    public final void initPagedView() {
        // Cycle scrolling is turned off, so the first and last folder pages do not wrap into each
        // other.
        setCycleScrollEnable(false);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean handleDispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean handleFold(boolean isFold) {
        return false;
    }

    @Override
    public boolean handleInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean isFull() {
        CellLayout layout = getLastScreen();
        // A last page carrying the trailing empty-page id means there is still room, so the folder
        // is never full then.
        if (layout != null && layout.getScreenId() == -201L) {
            return false;
        } else {
            // Otherwise the page count is compared with the value from getTouchMode(true); if that
            // value is 3 and there are 3 pages, the folder counts as full.
            return getChildCount() >= LauncherEnvironment.getInstance().getTouchMode(true);
        }
    }

    @Override
    public void snapToPageImmediate(int whichPage) {
        super.snapToPageImmediate(whichPage);
    }

    @Override
    public void scrollToPageAnimated(int whichPage) {
        super.scrollToPageAnimated(whichPage);
    }

    /**
     * Returns whether the given window coordinates lie within this view.
     */
    @Override
    public boolean isTouchOnCurrentPage(float touchX, float touchY) {
        Rect frame = new Rect();
        // The bounds come from the measured size, so an unmeasured view gives an empty rect and
        // every touch tests false.
        getBoundsInWindow(this, frame);
        return (frame.contains((int) touchX, (int) touchY));
    }

    @Override
    public void scrollByDelta(float deltaX) {
        // Only applies overscroll by the delta and does not move between pages.
        applyOverScroll(deltaX);
    }

    public void scrollToNextPageIfNeeded() {
        // Starts an animation only when the scroll position is off the next page's offset, so a
        // settled page is not animated again.
        if (getScrollX() != getNormalizedPageOffset(getNextPage())) {
            scrollToPageAnimated(getNextPage());
        }
    }

    @Override
    public void onPageBeginMovingCallbacks() {
        super.onPageBeginMovingCallbacks();
    }

    public final void notifyFolderChanged() {
        folderView.updateTipViewOnPageScroll();
    }

    @Override
    public void onPageEndMoving(int fromPage, int toPage) {
        super.onPageEndMoving(fromPage, toPage);
        // Runs after the superclass has finished its end-of-move handling.
        notifyFolderChanged();
    }

    public void getBoundsInWindow(View v, Rect outRect) {
        int[] pos = new int[2];
        v.getLocationInWindow(pos);
        // Uses measured rather than laid-out width and height, plus the view's window position.
        outRect.set(pos[0], pos[1], pos[0] + v.getMeasuredWidth(), pos[1] + v.getMeasuredHeight());
    }

    public void setFolder(Folder folder) {
        folderView = folder;
    }

    public void invalidateIcons() {
        // Goes over every page and over each cell row by row, updating page padding first; empty
        // cells and non-icon views are skipped.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            CellLayout cl = getPageAt(i);
            cl.updateLayoutPadding();
            int countX = cl.getCellCountY();
            int countY = cl.getCellCountX();
            for (int j = 0; j < countX; j++) {
                for (int k = 0; k < countY; k++) {
                    View child = cl.getViewAtCell(k, j);
                    if (child instanceof LauncherItemIcon) {
                        ((LauncherItemIcon) child).recycleView();
                    }
                }
            }
        }
    }

    public void reloadIcons() {
        // Same walk as invalidateIcons, but it only cancels badge animations.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            CellLayout cl = getPageAt(i);
            cl.updateLayoutPadding();
            int countX = cl.getCellCountY();
            int countY = cl.getCellCountX();
            for (int j = 0; j < countX; j++) {
                for (int k = 0; k < countY; k++) {
                    View child = cl.getViewAtCell(k, j);
                    if (child instanceof LauncherItemIcon) {
                        ((LauncherItemIcon) child).cancelBadgeAnims();
                    }
                }
            }
        }
    }

    public void refreshHighlightedIcons() {
        // Same walk again; an icon's flag is shown when the flag manager approves its item, and no
        // flag is ever hidden here.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            CellLayout cl = getPageAt(i);
            cl.updateLayoutPadding();
            int countX = cl.getCellCountY();
            int countY = cl.getCellCountX();
            for (int j = 0; j < countX; j++) {
                for (int k = 0; k < countY; k++) {
                    View child = cl.getViewAtCell(k, j);
                    if (child instanceof LauncherItemIcon) {
                        LauncherItemIcon cp = (LauncherItemIcon) child;
                        ItemInfo tag = cp.getPresenter().getInfo();
                        boolean shouldShow = AppActivateFlagManager.getInstance().shouldShowAppFlag(tag);
                        if (shouldShow) {
                            cp.showActivateFlag();
                        }
                    }
                }
            }
        }
    }

    public void removeViewFromCells(View v) {
        // Asks every page, from last to first, to remove the view, so the view is removed
        // whichever page holds it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getPageAt(i).removeView(v);
        }
    }

    @Override
    public int getPageOffset(int whichPage, int leftScreen, int[] screenOffsets) {
        return presenter2.getPageOffset(whichPage, leftScreen, screenOffsets);
    }

    public boolean containsItem(ItemInfo itemInfo) {
        return getFolderInfo() != null
                && getFolderInfo().removeItemQuietly(itemInfo);
    }

    @Override
    public boolean isInitialized() {
        return presenter2.isInitialized();
    }

    @Override
    public int getDesiredHeight() {
        return presenter2.getDesiredHeight();
    }

    @Override
    public int getDesiredWidth() {
        return presenter2.getDesiredWidth();
    }

    @Override
    public CellLayout getPageAt(int index) {
        return presenter2.getPageAt(index);
    }

    @Override
    public boolean acceptDrop(View sourceView,
                          long itemId, long screenId, int x, int y, int spanX, int spanY,
                          boolean external) {
        // The folder info changes only when the superclass accepts the drop. The item is taken
        // from the dragged view according to its type and passed to tryAddItem. Other view types
        // or a missing folder info leave the folder as it is, and the superclass result is
        // returned either way.
        boolean accept = super.acceptDrop(sourceView, itemId, screenId, x, y, spanX, spanY, external);
        ItemInfo info = null;
        if (accept) {
            FolderInfo2 folderInfo2 = getFolderInfo();
            if (folderInfo2 != null) {
                if (sourceView instanceof LauncherItemIcon) {
                    info = ((LauncherItemIcon) sourceView).getPresenter().getInfo();
                } else if (sourceView instanceof LauncherAppWidgetHostView) {
                    info = ((LauncherAppWidgetHostView) sourceView).getPresenter().getInfo();
                } else if (sourceView instanceof LauncherActivityViewContainer) {
                    info = ((LauncherActivityViewContainer) sourceView).getInfo();
                }
                if (info != null) {
                    folderInfo2.tryAddItem(info);
                }
            }
        }
        return accept;
    }

    public View findChildView(ItemLongClickListener listener) {
        int count = getChildCount();
        View child;
        // Scans pages, then rows, then columns, and returns the first non-null view the listener
        // accepts. A view of an unlisted type reaches the listener with a null info.
        for (int i = 0; i < count; i++) {
            CellLayout node = (CellLayout) getPageAt(i);
            for (int j = 0; j < node.getCellCountY(); j++) {
                for (int k = 0; k < node.getCellCountX(); k++) {
                    child = node.getViewAtCell(k, j);
                    ItemInfo info = null;
                    if (child instanceof LauncherItemIcon) {
                        info = ((LauncherItemIcon) child).getPresenter().getInfo();
                    } else if (child instanceof LauncherAppWidgetHostView) {
                        info = ((LauncherAppWidgetHostView) child).getPresenter().getInfo();
                    } else if (child instanceof LauncherActivityViewContainer) {
                        info = ((LauncherActivityViewContainer) child).getPresenter().getInfo();
                    }
                    if (child != null && listener.onItemLongClick(info, child)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void loadScreenItems(ItemList<ItemInfo> list, boolean isAnim, boolean addInQueue) {
        presenter2.bindItems(list, isAnim, addInQueue);
    }

    @Override
    public void setItemList(ItemList<ScreenInfo> itemList) {
        presenter2.bindScreens(itemList);
    }

    public void bindFolder(FolderInfo2 folder) {
        // Items are sorted only when a different folder instance arrives; binding the same
        // instance again keeps its current order.
        if (folder != folderInfo) {
            folderInfo = folder;
            folderInfo.sortItems();
        }
        final ItemList<ScreenInfo> screenSum = folderInfo.getAttributes2();
        // Screens are bound before items so that the pages exist when items are placed on them.
        setItemList(screenSum);

        final ItemList<ItemInfo> folderAppInfos = folderInfo.getItems();
        // The per-item log lines are written only while verbose logging is on.
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("BackLauncher.FolderPagedView", "bindScreens:screen:bindData:folderScreen:" + folder.getItemId() + ":name:" + folderInfo.getTitle() + ":" + screenSum.size() + ":" + folderAppInfos.size() + ":" + this);
            for (int i = 0; i < folderAppInfos.size(); i++) {
                ItemInfo appInfo = folderAppInfos.get(i);
                if (appInfo instanceof FolderInfo) {
                    AppLogger.error("BackLauncher.FolderPagedView", "bindScreens:screen:bindData:folderAppInfos:Comment:" + ((FolderInfo) appInfo).getChildren().size());
                }
                AppLogger.error("BackLauncher.FolderPagedView", "bindScreens:screen:bindData:folderAppInfos:" + appInfo.getTitle());
            }
        }
        // Bound without animation and without queueing.
        loadScreenItems(folderAppInfos, false, false);
    }

    public Folder getFolder() {
        return folderView;
    }

    public FolderInfo2 getFolderInfo() {
        return folderInfo;
    }

    public View getLastItem() {
        if (getChildCount() < 1) {
            return null;
        }

        CellLayout layout = (CellLayout) getCurrentFolderCellLayout();
        // Counts the children of the current page and converts the last position to a cell by
        // column count. For example, 5 children and 3 columns give position 4, which is cell (1,
        // 1).
        int lastItemPos = layout.getChildCount() - 1;
        if (FolderIcon.PREVIEW_COLUMNS > 0) {
            return layout.getViewAtCell(lastItemPos % FolderIcon.PREVIEW_COLUMNS, lastItemPos / FolderIcon.PREVIEW_COLUMNS);
        } else {
            return layout.getChildAt(lastItemPos);
        }
    }

    /**
     * Gets the current CellLayout holding the folder contents.
     *
     * @return CellLayout representing the folder contents
     */
    public CellLayout getCurrentFolderCellLayout() {
        // Uses the next page, so during a scroll this returns the target page rather than the one
        // leaving the screen.
        int index = getNextPage();
        return getPageAt(index);
    }

    /**
     * Scrolls the next page offset by 7% of the width, its side chosen by the direction and layout direction.
     */
    public void animateScrollAdjust(int direction) {
        // Direction 0 in a left-to-right layout gives -0.07, and right-to-left flips the sign.
        // With width 1000 the shift is -70 px, and the scroller runs from the current scroll to
        // the page offset minus 70 over 500 ms with deceleration.
        float adjust = (direction == 0 ^ Utilities2.getRtl()) ? -0.07F : 0.07F;
        int leftDis = (int) (adjust * getWidth());
        int pageToScroll = getNextPage();
        int jumpDis = getNormalizedPageOffset(pageToScroll) + leftDis - this.getScrollX();
        // A zero distance starts no scroll and causes no redraw.
        if (jumpDis != 0) {
            this.scroller.setInterpolator(new DecelerateInterpolator());
            this.scroller.startScroll(this.getScrollX(), 0, jumpDis, 0, 500);
            this.invalidate();
        }
    }

    @Override
    public WorkspaceIndicatorContainer getWorkspaceIndicatorContainer() {
        return folderView.getWorkspaceIndicatorContainer();
    }

    /** The last page that is not the trailing empty page (-201), or null. */
    public CellLayout getLastScreenExcludeEmpty() {
        // Scans from the end, so the last page without the empty-page id is returned; null pages
        // are skipped, and null is returned when none qualify.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            CellLayout page = getPageAt(i);
            if (page != null && page.getScreenId() != -201L) {
                return page;
            }
        }
        return null;
    }

    /** Removes the trailing empty page (-201), if there is one. */
    public void removeEmptyScreen() {
        removeScreen(-201L);
    }

    /** Gives each page its index as its screen rank. */
    public void updateScreenRanks() {
        // Only pages whose presenter is a VirtualCellLayoutPresenter with screen info get a rank,
        // for example the third page gets rank 2; other pages keep their old rank.
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = getPageAt(i);
            if (page != null && page.getPresenter() instanceof VirtualCellLayoutPresenter
                    && ((VirtualCellLayoutPresenter) page.getPresenter()).getScreenInfo() != null) {
                ((VirtualCellLayoutPresenter) page.getPresenter()).getScreenInfo().rank = i;
            }
        }
    }
}
