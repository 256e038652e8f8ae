package com.vivo.privacylauncher.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.changed.VirtualSystemChangedManager;
import app.drag.DragInputListener;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.effect.DynamicEffectManager;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.workspace.WorkspacePresenter;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.folder.FolderIcon;

import java.util.ArrayList;

import launcher.collection.ItemList;

/**
 * The launcher's pages: each child is the CellLayout of one screen. It answers what concerns its
 * pages itself and hands binding, drag and state work to its presenter.
 */
public class VirtualSystemWorkspace extends PagedView implements WorkspaceScreen, DragInputListener {

    /** Told when it is added to a workspace, and of each horizontal scroll. */
    public interface PageScrollListener {
        void onWorkspaceAttached(VirtualSystemWorkspace workspace);

        void onScrollChanged(int scrollX);
    }

    public DragWorkspace presenter;
    public WorkspaceIndicatorContainer indicatorContainer;
    public final ArrayList<PageScrollListener> pageScrollListeners = new ArrayList<>();
    public boolean initialized;
    public boolean springLoaded;
    public boolean workspaceAnimating;
    public boolean editMode;
    public boolean forceNoScrollEffect;
    public boolean gestureEnabled = true;

    public VirtualSystemWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualSystemWorkspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public DragWorkspace getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(DragWorkspace presenter) {
        this.presenter = presenter;
    }

    public void addPageScrollListener(PageScrollListener listener) {
        if (!pageScrollListeners.contains(listener)) {
            pageScrollListeners.add(listener);
            listener.onWorkspaceAttached(this);
        }
    }

    public void removePageScrollListener(PageScrollListener listener) {
        pageScrollListeners.remove(listener);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (PageScrollListener listener : new ArrayList<>(pageScrollListeners)) {
            listener.onScrollChanged(l);
        }
    }

    // Touch hooks a subclass can take over; returning true consumes the event.
    public boolean handleTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean handleDispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean handleInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean handleFold(boolean isFold) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gestures turned off after a drag stay off for the rest of that touch; a new touch takes them.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureEnabled = true;
        }
        return handleDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleInterceptTouchEvent(ev) || (gestureEnabled && super.onInterceptTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouchEvent(ev) || (gestureEnabled && super.onTouchEvent(ev));
    }

    /** Off, the pages neither take nor scroll with touches until the next touch begins. */
    @Override
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    @Override
    public boolean hasPendingScroll() {
        return scroller != null && !scroller.isFinished();
    }

    /** A drag over this pager scrolls it: it claims drags that start within its bounds. */
    @Override
    public boolean onDragStarted(float x, float y) {
        Rect frame = new Rect();
        return isShown() && getGlobalVisibleRect(frame) && frame.contains((int) x, (int) y);
    }

    public boolean isTouchOnCurrentPage(float x, float y) {
        CellLayout page = getCurrentScreen();
        if (page == null) {
            return false;
        }
        Rect frame = new Rect();
        page.getGlobalVisibleRect(frame);
        return frame.contains((int) x, (int) y);
    }

    public void snapToPageImmediate(int whichPage) {
        snapToPageImmediately(whichPage);
    }

    public void applyOverScroll(float amount) {
        scrollByOverscroll(amount);
    }

    public int getCurrentScrollEffect() {
        return forceNoScrollEffect ? 0 : DynamicEffectManager.getInstance().getEffectType();
    }

    public void keepForceNoScrollEffect(boolean force) {
        forceNoScrollEffect = force;
    }

    /** Scales the pages for a launcher state; keepScale jumps there without animating. */
    public void animateToScale(float scale, boolean keepScale) {
        animate().cancel();
        if (keepScale) {
            setScaleX(scale);
            setScaleY(scale);
        } else {
            animate().scaleX(scale).scaleY(scale).setDuration(300L).start();
        }
    }

    public boolean isDualPaneEnabled() {
        return LauncherEnvironment.getInstance().isDualScreen();
    }

    /** Heading left of the first page, where a phone launcher keeps its feed (hiboard). */
    public boolean getSnapToHiboarding() {
        return getNextPage() < 0;
    }

    /** App changes are held back (queued) while the changed handler is disabled. */
    public boolean isChangedPending() {
        return VirtualSystemChangedManager.getInstance(getContext()).changedDisabled;
    }

    public boolean isMoving() { return isPageMoving(); }

    public boolean isOverviewMode() { return isPreviewShowing(); }

    public boolean isAnimating() { return isWorkspaceAnimating(); }

    // Page offsets as PagedView lays them out; a folder's pager asks its presenter instead.
    public int getPageOffset(int whichPage, int leftScreen, int[] screenOffsets) {
        return screenOffsets != null && whichPage >= 0 && whichPage < screenOffsets.length
                ? screenOffsets[whichPage] - leftScreen : getNormalizedPageOffset(whichPage);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public CellLayout getPageAt(int index) {
        View page = getChildAt(index);
        return page instanceof CellLayout ? (CellLayout) page : null;
    }

    /** Takes a dropped or bound item view into the cell of its screen; false when it does not fit. */
    @Override
    public boolean acceptDrop(View sourceView, long container, long screenId, int x, int y,
            int spanX, int spanY, boolean external) {
        return addInScreen(sourceView, container, screenId, x, y, spanX, spanY, false);
    }

    public void loadScreenItems(ItemList<ItemInfo> items, boolean animate, boolean addInQueue) {
        presenter.bindItems(items, animate, addInQueue);
    }

    public void setItemList(ItemList<ScreenInfo> screens) {
        presenter.bindScreens(screens);
    }

    public void setWorkspaceIndicatorContainer(WorkspaceIndicatorContainer container) {
        indicatorContainer = container;
    }

    @Override
    public WorkspaceIndicatorContainer getWorkspaceIndicatorContainer() {
        return indicatorContainer;
    }

    public void setGridSize(int cellX, int cellY) {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = getPageAt(i);
            if (page != null) {
                page.updateGridSize(cellX, cellY);
            }
        }
    }

    public void refreshIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = getPageAt(i);
            if (page != null) {
                page.getShortcutsAndWidgets().invalidate();
            }
        }
    }

    public void refreshFolderIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = getPageAt(i);
            for (int j = 0; page != null && j < page.getShortcutsAndWidgets().getChildCount(); j++) {
                View item = page.getShortcutsAndWidgets().getChildAt(j);
                if (item instanceof FolderIcon) {
                    ((FolderIcon) item).refreshPreview();
                }
            }
        }
    }

    public void refreshCellLayouts() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).requestLayout();
            getChildAt(i).invalidate();
        }
    }

    /** Drops the hardware layers the pages' item containers draw through while touched. */
    public void clearCellLayoutDrawCaches() {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = getPageAt(i);
            if (page != null) {
                page.getShortcutsAndWidgets().setLayerType(LAYER_TYPE_NONE, null);
            }
        }
    }

    /** The item under a point given in window coordinates, or null. */
    public View getChildViewAtPoint(float x, float y) {
        int[] location = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = getPageAt(i);
            for (int j = 0; page != null && j < page.getShortcutsAndWidgets().getChildCount(); j++) {
                View item = page.getShortcutsAndWidgets().getChildAt(j);
                item.getLocationInWindow(location);
                if (x >= location[0] && x <= location[0] + item.getWidth()
                        && y >= location[1] && y <= location[1] + item.getHeight()) {
                    return item;
                }
            }
        }
        return null;
    }

    // Screens by id and by page index.

    @Override
    public CellLayout getScreenWithId(long screenId) {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = getPageAt(i);
            if (page != null && page.getScreenId() == screenId) {
                return page;
            }
        }
        return null;
    }

    public CellLayout getCellLayoutForScreen(long screenId) {
        return getScreenWithId(screenId);
    }

    public CellLayout getScreenLayout(long screenId) {
        return getScreenWithId(screenId);
    }

    public CellLayout getCellLayoutByScreen(long screenId) {
        return getScreenWithId(screenId);
    }

    public CellLayout getScreenById(long screenId) {
        return getScreenWithId(screenId);
    }

    @Override
    public CellLayout getCellLayout(long screenId) {
        return getScreenWithId(screenId);
    }

    @Override
    public CellLayout getCellLayoutAt(long screenId, int screenRank) {
        return presenter.getCellLayoutAt(screenId, screenRank);
    }

    @Override
    public int getPageIndexForScreenId(long screenId) {
        return indexOfChild(getScreenWithId(screenId));
    }

    public int getPageIndexForScreen(long screenId) {
        return getPageIndexForScreenId(screenId);
    }

    public int getScreenIndex(long screenId) {
        return getPageIndexForScreenId(screenId);
    }

    @Override
    public long getScreenIdForPageIndex(int pageIndex) {
        CellLayout page = getPageAt(pageIndex);
        return page == null ? -1L : page.getScreenId();
    }

    public long getScreenIdForPage(int pageIndex) { return getScreenIdForPageIndex(pageIndex); }

    /** The extra empty screen (id -201) that takes new items, shown as the add-screen page. */
    public boolean hasExtraPage() {
        return hasScreen(-201L);
    }

    public boolean hasAddScreenButton() { return hasExtraPage(); }

    /** The extra empty screen stays locked (not yet a real screen) until an item lands on it. */
    @Override
    public boolean isScreenLocked(long screenId) {
        return screenId == -201L;
    }

    @Override
    public long commitExtraEmptyScreen() {
        return presenter.commitExtraEmptyScreen();
    }

    @Override
    public void unlockCurrentScreen() {
        commitExtraEmptyScreen();
    }

    @Override
    public void addEmptyScreen() {
        addScreen(-201L, getChildCount());
    }

    @Override
    public CellLayout addScreen(long screenId, int index) {
        return presenter.getCellLayoutAt(screenId, index);
    }

    public void setCurrentScreenById(long screenId) {
        int page = getPageIndexForScreenId(screenId);
        if (page >= 0) {
            setCurrentPage(page);
        }
    }

    @Override
    public boolean hasScreen(long screenId) {
        return getScreenWithId(screenId) != null;
    }

    @Override
    public void removeScreen(long screenId) {
        CellLayout page = getScreenWithId(screenId);
        if (page != null) {
            removeView(page);
        }
    }

    @Override
    public long getCurrentScreenId() {
        return getScreenIdForPageIndex(getCurrentPage());
    }

    @Override
    public boolean isWorkspaceEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = getPageAt(i);
            if (page != null && page.getShortcutsAndWidgets().getChildCount() > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public CellLayout getCurrentScreen() {
        return getPageAt(getCurrentPage());
    }

    @Override
    public CellLayout[] getFoldableCurrentScreen() {
        return new CellLayout[] {getCurrentScreen()};
    }

    @Override
    public CellLayout getLastScreen() {
        return getPageAt(getChildCount() - 1);
    }

    @Override
    public CellLayout getNextScreen() {
        return getPageAt(getNextPage());
    }

    public CellLayout getRealNextScreen() { return getNextScreen(); }

    @Override
    public int getNextPageFoldState() {
        return getNextPage();
    }

    @Override
    public CellLayout getDefaultScreen() {
        return getPageAt(getDefaultPage());
    }

    @Override
    public boolean isScreenVisible(long screenId) {
        return getCurrentScreenId() == screenId;
    }

    @Override
    public CellLayout getParentCellLayout(View v) {
        for (ViewParent parent = v == null ? null : v.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof CellLayout) {
                return (CellLayout) parent;
            }
        }
        return null;
    }

    @Override
    public void moveToPage(int pageIndex) {
        snapToPage(pageIndex, defaultSnapDuration);
    }

    @Override
    public boolean addInScreen(View child, long container, long screenId, int cellX, int cellY,
            int spanX, int spanY, boolean insert) {
        CellLayout layout = getScreenWithId(screenId);
        if (layout == null) {
            return false;
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(cellX, cellY, spanX, spanY);
        return layout.addViewToCell(child, insert ? 0 : -1, lp, true);
    }

    public boolean addToScreen(View child, long container, long screenId, int cellX, int cellY,
            int spanX, int spanY, boolean insert) {
        return addInScreen(child, container, screenId, cellX, cellY, spanX, spanY, insert);
    }

    @Override
    public void onWidgetRemoved(LauncherAppWidgetInfo info) {
        View hostView = info.getHostView();
        CellLayout layout = getParentCellLayout(hostView);
        if (layout != null) {
            layout.removeView(hostView);
        }
    }

    @Override
    public void finishLoading() {
        initialized = true;
        requestLayout();
    }

    @Override
    public boolean isScrolling() {
        return isPageMoving();
    }

    @Override
    public boolean isFolderOpen() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        return launcher != null && launcher.getOpenFolder() != null;
    }

    @Override
    public void setSpringLoadedMode(boolean enabled, boolean animate) {
        springLoaded = enabled;
    }

    /** Back from behind an open folder: the pages show fully again. */
    @Override
    public void restoreFromFolder(boolean animate, boolean keepScale) {
        setVisibility(VISIBLE);
        updateExploreTitlePart(false, !keepScale);
    }

    /** A drag that leaves its folder makes the pages its target again. */
    @Override
    public void updateFolderDragState(boolean outOfFolder, boolean animate) {
        if (outOfFolder) {
            restoreFromFolder(animate, false);
        }
    }

    /** dim fades the pages; deform brings them to the scale of the workspace's state. */
    @Override
    public void updateExploreTitlePart(boolean dim, boolean deform) {
        setAlpha(dim ? 0.5f : 1f);
        if (deform) {
            setScaleX(presenter.getStateScale());
            setScaleY(presenter.getStateScale());
        }
    }

    /** Leaves the drag (spring-loaded) overlay, e.g. when a widget's configuration returns. */
    public void hideOverlay() {
        setSpringLoadedMode(false, false);
    }

    @Override
    public boolean isInSpringLoadedMode() {
        return springLoaded;
    }

    @Override
    public void setWorkspaceVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void updateIndicatorVisibility(boolean visible, boolean animate) {
        if (indicatorContainer != null) {
            indicatorContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean isWorkspaceAnimating() {
        return workspaceAnimating;
    }

    @Override
    public void setWorkspaceAnimating(boolean animating) {
        workspaceAnimating = animating;
    }

    @Override
    public void setEditMode(boolean enabled, boolean animate) {
        editMode = enabled;
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    // The rest belongs to the presenter.

    @Override
    public void refreshWorkspace() {
        presenter.refreshWorkspace();
    }

    @Override
    public boolean isPreviewShowing() {
        return presenter.isPreviewShowing();
    }

    @Override
    public boolean isSwitchingState() {
        return presenter.isSwitchingState();
    }

    @Override
    public boolean isInOverviewMode() {
        return presenter.isInOverviewMode();
    }

    @Override
    public void updatePageRange(int start, int end) {
        presenter.updatePageRange(start, end);
    }

    @Override
    public void bindAppWidget(AppWidgetManager appWidgetManager, int appWidgetId, LauncherAppWidgetInfo info,
            boolean animate) {
        presenter.bindAppWidget(appWidgetManager, appWidgetId, info, animate);
    }

    public void bindAppWidgetView(AppWidgetManager appWidgetManager, int appWidgetId, LauncherAppWidgetInfo info,
            boolean animate) {
        bindAppWidget(appWidgetManager, appWidgetId, info, animate);
    }

    public void restoreAppWidgetView(AppWidgetManager appWidgetManager, int appWidgetId, LauncherAppWidgetInfo info,
            boolean animate) {
        updateAppWidget(appWidgetManager, appWidgetId, info, animate);
    }

    @Override
    public void setAllItemsVisible(boolean excludeExtraEmptyScreen) {
        presenter.setAllItemsVisible(excludeExtraEmptyScreen);
    }

    public void removeStaleEmptyScreens() {
        presenter.setAllItemsVisible(false);
    }

    @Override
    public void updateAppWidget(AppWidgetManager appWidgetManager, int appWidgetId, LauncherAppWidgetInfo info,
            boolean animate) {
        presenter.updateAppWidget(appWidgetManager, appWidgetId, info, animate);
    }

    @Override
    public void bindItems(ItemList<ItemInfo> items, boolean forceAnimate, boolean background) {
        presenter.bindItems(items, forceAnimate, background);
    }

    @Override
    public void bindScreens(ItemList<ScreenInfo> screens) {
        presenter.bindScreens(screens);
    }

    @Override
    public boolean isWorkspaceReady() {
        return presenter.isWorkspaceReady();
    }

    @Override
    public void clearWorkspace() {
        presenter.clearWorkspace();
    }

    @Override
    public int getDefaultPage() {
        return presenter.getDefaultPage();
    }

    @Override
    public void setDefaultPage(int page) {
        presenter.setDefaultPage(page);
    }

    @Override
    public int getIdAsContainerId() {
        return presenter.getIdAsContainerId();
    }

    @Override
    public int getPendingAddWidgetId() {
        return presenter.getPendingAddWidgetId();
    }

    @Override
    public WorkspacePresenter.WorkspaceState getState() {
        return presenter.getState();
    }

    @Override
    public float getStateScale() {
        return presenter.getStateScale();
    }

    @Override
    public float getStateTranslationY() {
        return presenter.getStateTranslationY();
    }

    @Override
    public void setWorkspaceLoading(boolean loading) {
        presenter.setWorkspaceLoading(loading);
    }

    @Override
    public void setActivityState(boolean state) {
        presenter.setActivityState(state);
    }

    @Override
    public void onActivityAttachedToWindow() {
        presenter.onActivityAttachedToWindow();
    }

    @Override
    public void onActivityDestroy() {
        presenter.onActivityDestroy();
    }

    @Override
    public void onActivityDetachedFromWindow() {
        presenter.onActivityDetachedFromWindow();
    }

    @Override
    public void onActivityPaused() {
        presenter.onActivityPaused();
    }

    @Override
    public void onActivityResumed() {
        presenter.onActivityResumed();
    }

    @Override
    public void onActivityStarted() {
        presenter.onActivityStarted();
    }

    @Override
    public void onActivityStopped() {
        presenter.onActivityStopped();
    }

    @Override
    public void onDragEnter(VirtualSystemDragObject dragObject) {
        presenter.onDragEnter(dragObject);
    }

    @Override
    public void onDragExit(VirtualSystemDragObject dragObject) {
        presenter.onDragExit(dragObject);
    }

    @Override
    public void onRequestOffset(ViewParent containerViewParent, int[] offset) {
        presenter.onRequestOffset(containerViewParent, offset);
    }

    @Override
    public boolean canDrop(VirtualSystemDragObject dragObject) {
        return presenter.canDrop(dragObject);
    }

    @Override
    public void getDragBounds(Rect outRect) {
        presenter.getDragBounds(outRect);
    }

    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
        return presenter.isDragAllowed(dragObject);
    }

    @Override
    public void onDragFinished(VirtualSystemDragObject dragObject) {
        presenter.onDragFinished(dragObject);
    }

    @Override
    public void onDragStarted(VirtualSystemDragObject dragObject) {
        presenter.onDragStarted(dragObject);
    }

    @Override
    public boolean acceptsDrop(InfoProvider infoProvider) {
        return presenter.acceptsDrop(infoProvider);
    }

    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> items) {
        presenter.onDragItemsChanged(items);
    }

    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
        presenter.onItemDropped(dragObject, success);
    }

    @Override
    public void onItemRemoved(InfoProvider infoProvider) {
        presenter.onItemRemoved(infoProvider);
    }

    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        presenter.onDragStart(dragObject);
    }

    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        presenter.onDragEnd(dragObject);
    }
}
