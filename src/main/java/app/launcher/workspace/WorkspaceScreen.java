/*
 * Declares the full workspace view driven by a DragWorkspace presenter. It adds screens, places
 * children by container, screen id, cell and span, and moves or scrolls among pages. It reports
 * modes such as spring-loaded, edit, folder-open, scrolling and animating. It exposes the current,
 * next, default and last CellLayouts. It handles the extra empty screen through locking,
 * committing and unlocking.
 */
package app.launcher.workspace;

import android.view.View;

import app.launcher.item.LauncherAppWidgetInfo;
import app.resources4.PresenterView;

import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;

public interface WorkspaceScreen extends LauncherWorkspace, PresenterView<DragWorkspace> {
    void finishLoading();

    void setSpringLoadedMode(boolean enabled, boolean animate);

    boolean addInScreen(View child, long container, long screenId,
            int cellX, int cellY, int spanX, int spanY, boolean insert);

    boolean isFolderOpen();

    boolean isInSpringLoadedMode();

    boolean isScrolling();

    CellLayout getDefaultScreen();

    boolean isScreenVisible(long screenId);

    void onWidgetRemoved(LauncherAppWidgetInfo info);

    CellLayout getCurrentScreen();

    /**
     * Returns an array, unlike getCurrentScreen, so several current layouts can be returned
     * together.
     */
    CellLayout[] getFoldableCurrentScreen();

    CellLayout getLastScreen();

    int getNextPage();

    int getNextPageFoldState();

    CellLayout getNextScreen();

    WorkspaceIndicatorContainer getWorkspaceIndicatorContainer();

    void setWorkspaceVisible(boolean visible);

    void updateIndicatorVisibility(boolean visible, boolean animate);

    void moveToPage(
            int pageIndex);

    boolean isWorkspaceAnimating();

    CellLayout getParentCellLayout(View v);

    void setEditMode(boolean enabled, boolean animate);

    void setWorkspaceAnimating(boolean animating);

    /**
     * Matches DesiredSizeLayout.getPageAt, so PageContainer needs only one implementation.
     */
    CellLayout getPageAt(int index);

    boolean acceptDrop(View sourceView, long itemId, long screenId, int x, int y, int spanX, int spanY,
            boolean external);

    boolean isScrollStarted();

    boolean hasPendingScroll();

    void scrollToPageAnimated(int page);

    void setGestureEnabled(boolean enabled);

    boolean isInitialized();

    boolean isEditMode();

    /** The extra empty screen is locked until committed as a real screen. */
    boolean isScreenLocked(long screenId);

    /**
     * DragWorkspace declares the same signature.
     */
    long commitExtraEmptyScreen();

    void unlockCurrentScreen();

    void addEmptyScreen();

    CellLayout addScreen(long screenId, int index);

    void setAllItemsVisible(boolean excludeExtraEmptyScreen);

    void restoreFromFolder(boolean animate, boolean keepScale);

    void updateFolderDragState(boolean outOfFolder, boolean animate);

    void updateExploreTitlePart(boolean dim, boolean deform);
}
