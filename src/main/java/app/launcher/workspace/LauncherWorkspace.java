/*
 * Declares the core workspace contract. It binds screens, items and app widgets, and translates
 * among screen ids, page indices and CellLayouts. It reports state such as readiness, emptiness,
 * overview mode and switching. It extends launcher activity listening and drag source, target and
 * controller listening, so one object takes both lifecycle and drag callbacks. Screens are keyed
 * by long ids while pages use int indices; getPageIndexForScreenId and getScreenIdForPageIndex
 * convert between them.
 */
package app.launcher.workspace;

import android.appwidget.AppWidgetManager;

import app.drag.DragSourceListener;
import app.drag.DragTargetListener;
import app.drag.VirtualSystemDragController;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import launcher.collection.ItemList;
import app.workspace.WorkspacePresenter;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;

public interface LauncherWorkspace extends VirtualSystemLauncher.LauncherActivityListener,
        DragSourceListener, DragTargetListener, VirtualSystemDragController.DragListener {
    void refreshWorkspace();

    boolean isPreviewShowing();

    boolean isSwitchingState();

    boolean isInOverviewMode();

    void updatePageRange(int start, int end);

    void bindAppWidget(AppWidgetManager appWidgetManager, int appWidgetId,
            LauncherAppWidgetInfo info, boolean animate);

    void bindItems(ItemList<ItemInfo> items,
            boolean forceAnimate, boolean background);

    boolean isWorkspaceReady();

    void clearWorkspace();

    boolean hasScreen(long screenId);

    int getDefaultPage();

    int getIdAsContainerId();

    int getPendingAddWidgetId();

    /**
     * The state type is the presenter's WorkspaceState; getStateScale and getStateTranslationY
     * return float values beside it.
     */
    WorkspacePresenter.WorkspaceState getState();

    float getStateScale();

    float getStateTranslationY();

    void bindScreens(ItemList<ScreenInfo> screens);

    int getPageIndexForScreenId(long screenId);

    void removeScreen(long screenId);

    long getScreenIdForPageIndex(int pageIndex);

    CellLayout getScreenWithId(long screenId);

    void updateAppWidget(AppWidgetManager appWidgetManager, int appWidgetId,
            LauncherAppWidgetInfo info, boolean animate);

    CellLayout getCellLayout(long container);

    void setWorkspaceLoading(boolean loading);

    /**
     * Takes the same long container as getCellLayout, plus an int screen rank.
     */
    CellLayout getCellLayoutAt(long container, int screenRank);

    void setActivityState(boolean state);

    void setDefaultPage(int page);

    boolean isWorkspaceEmpty();

    long getCurrentScreenId();
}
