/*
 * Holds the launcher's app widget host and routes widget add and configure flows for the desktop
 * and for an open folder. init creates and starts the host through startWidgetListening and
 * registers this object as a receiver for widget-add broadcasts, and destroySelf undoes both.
 * Configure activities start with request codes 2002 or 2003, and handleActivityResult takes
 * results for 2001 and 2002; it acts on the shared pendingItem at once, or queues a WidgetResult
 * in the static pendingResults list while the workspace animates, for flushPendingResults to
 * replay. recolorAppWidget samples the wallpaper under each listed widget and broadcasts a text
 * color to its provider.
 */
package app.widget;

import app.feature.LauncherEnvironment;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.launcher2.VirtualSystemLauncherConfig;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.settings.util.SettingsProviderCalls;
import app.thread.HeavyWorkExecutor;
import app.wallpaper.ColorAnalyzer;
import app.wallpaper.VirtualSystemWallpaperManager;
import launcher.collection.VirtualSystemLauncherModel;
import launcher.collection.ItemList;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LauncherAppWidgetManager extends BroadcastReceiver {

    /**
     * Set true only after startWidgetListening returns without throwing, and reset by destroySelf,
     * so a second init call while true does nothing.
     */
    public boolean initialized = false;

    /**
     * Snapshot of an activity result taken in handleActivityResult; handleConfigureResult reads
     * only requestCode and data, and the position fields record where pendingItem was when the
     * result arrived.
     */
    public static class WidgetResult {
        public int requestCode;
        public Intent data;
        public long container;
        public long screen;
        public int cellX;
        public int cellY;
    }

    /**
     * Stays null until startWidgetListening runs, so most methods here check it first;
     * setWidgetHostView does not, and needs a successful init beforehand.
     */
    public LauncherAppWidgetHost widgetHost;

    /**
     * Static, so every instance shares one queue; entries wait here while the workspace is
     * animating and are consumed by flushPendingResults.
     */
    public static ArrayList<WidgetResult> pendingResults = new ArrayList<WidgetResult>();

    /**
     * Passing false leaves widgetHost null and the receiver unregistered until init is called.
     */
    public LauncherAppWidgetManager(boolean init) {
        if(init) {
            init();
        }
    }

    /**
     * Uses request code 2003, which handleActivityResult has no branch for, so that method returns
     * false for this result.
     */
    public static void startConfigureActivitySafely(AppWidgetProviderInfo info, int appWidgetId) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            // Activity already death
            return;
        }
        try {
            AppLogger.debug("VSLauncherAppWidgetManager", "startActivityViewConfigureActivitySafely " + info + "; " + appWidgetId);
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.setComponent(info.configure);

            launcher.startActivityForResult(intent, 2003);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(launcher, R.string.widget_picker_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppLogger.debugWithThrowable("VSLauncherAppWidgetManager", e.getMessage(), e);
        }
    }

    /**
     * Places a widget on the desktop, adding one new screen if the current pages have no room; if
     * that still fails, the widget is not added and nothing is reported.
     */
    public void addWidgetToWorkspace(LauncherAppWidgetInfo ai) {
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getWorkspace() == null) {
            AppLogger.debug("VSLauncherAppWidgetManager",
                    "launcher or workSpace is null so return");
            return;
        }
        final VirtualSystemWorkspace workspace = VirtualSystemLauncher.getInstance().getWorkspace();

        // Leaves the overview first so the widget lands in normal workspace state, dropping stale
        // empty screens only when the add-screen button is present.
        if (VirtualSystemLauncher.getInstance().isOverviewShowing()) {
            if (workspace.hasAddScreenButton()) {
                workspace.removeStaleEmptyScreens();
            }
            VirtualSystemLauncher.getInstance().setState(VirtualSystemLauncher.LauncherState.WORKSPACE, null);
        }
        if (workspace.getPresenter().canAddWidgetToScreen(ai, false)) {
            workspace.getPresenter().addWidgetToScreen(ai, false);
        } else {
            // The screen limit comes from getTouchMode, chosen by whether the item's container is
            // zero or above.
            int maxScreens = LauncherEnvironment.getInstance()
                    .getTouchMode(ai.getContainer() >= 0 ? true : false);
            final boolean showAddButton = workspace.hasAddScreenButton();
            if ((workspace.getChildCount() < maxScreens)) {
                // The new screen id is obtained from the settings provider call before the layout
                // exists, and the same id is later used to find and persist that screen.
                long screenId = SettingsProviderCalls
                        .callSettings(VirtualSystemLauncher.getInstance().getContentResolver(),
                                "generate_new_screen_id").getLong("value");
                int workspaceScreenCount = workspace.getChildCount();
                // Inserts before the add-screen button when it is shown; for example, three
                // children with the button puts the new page at index 2, without it at index 3.
                workspace.getCellLayoutAt(screenId, showAddButton ? workspaceScreenCount - 1
                        : workspaceScreenCount);
                if (workspace.getPresenter().canAddWidgetToScreen(ai, false)) {
                    workspace.getPresenter().addWidgetToScreen(ai, false);
                    // The new screen is written to the database only when the widget actually fit
                    // on it.
                    workspace.getScreenLayout(screenId).getPresenter().getScreenInfo()
                            .addToDatabase(VirtualSystemLauncher.getInstance());
                }
            }

        }
    }

    /**
     * The checks run in order: a false first argument allows at once, even with no launcher; a
     * missing launcher or workspace then denies; motion 0 allows; a busy launcher or moving page
     * denies.
     */
    public boolean isWidgetAllowed(boolean isAllappactionlist, int motion) {
        if (!isAllappactionlist) return true;

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return false;
        }
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }

        if (motion == 0) return true;

        if (launcher.isLauncherBusy() || workspace.isPageMoving()) {
            return false;
        }
        // disallow add widget to workspace in locked state
        if (launcher.isLockedState() && motion != 1) {
            return false;
        }
        // Motion 4 is also refused while the keyguard is locked.
        if (motion == 4 && SystemServiceCache.getKeyguardManager().isKeyguardLocked()) {
            if (AppLogger.vlogEnabled) {
                AppLogger.info("VSLauncherAppWidgetManager", "motion_window_resume, keyGuard locked, disallow")
                ;
            }
            return false;
        }

        return true;
    }

    /**
     * Handles a queued widget bind or configure result.
     *
     * @return true if the result was handled
     */
    public final boolean handleConfigureResult(WidgetResult result) {
        // Uses pendingItem, not the position stored in the result, to pick the target and bind the
        // view, and clears it on the way out so the next lookup through getCurrentWorkspace
        // returns null until setPendingItem runs again.
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || widgetHost == null) {
            // Activity destroyed before showing configure screen
            return false;
        }

        final VirtualSystemWorkspace workspace = getCurrentWorkspace();
        if (workspace == null) {
            return false;
        }
        int appWidgetId;
        boolean needFinishedDrop = false;
        // 2001 binds a new view and 2002 restores one; any other code leaves needFinishedDrop
        // false, yet pendingItem is still cleared below.
        switch (result.requestCode) {
            case 2001: {
                // A missing extra yields -1, which is passed on to the workspace as is.
                appWidgetId = result.data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                workspace.bindAppWidgetView(SystemServiceCache.getAppWidgetManager(), appWidgetId,
                        pendingItem, true);

                needFinishedDrop = true;
                break;
            }
            case 2002: {
                appWidgetId = result.data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                workspace.restoreAppWidgetView(SystemServiceCache.getAppWidgetManager(),
                        appWidgetId, pendingItem, true);
                needFinishedDrop = true;
                break;
            }
        }
        pendingItem = null;
        return needFinishedDrop;
    }

    /**
     * RESULT_OK restores the widget view and RESULT_CANCELED deletes the widget id; any other
     * result code does neither, but the drag view is still finished once the guards pass.
     */
    public final void finishWidgetConfigure(int resultCode, int appWidgetId) {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || widgetHost == null) {
            // Activity destroyed before showing configure screen
            return;
        }

        final VirtualSystemWorkspace workspace = getCurrentWorkspace();
        final VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        if (workspace == null || dragLayer == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            workspace.restoreAppWidgetView(SystemServiceCache.getAppWidgetManager(), appWidgetId,
                    pendingItem, true);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancel the drop animation to indicate a cancel
            if (launcher.isAnimatingState()) {
                // While the launcher animates, a cancel hides all workspace items as the visible
                // sign that the drop was dropped.
                workspace.setAllItemsVisible(false);
            }
            widgetHost.deleteAppWidgetId(appWidgetId);
        }
        dragLayer.finishDragView(null, null);
    }

    /**
     * Destroy the current LauncherappwidgetManager object.
     */
    public void destroySelf(Context context) {
        // Unregisters the receiver before stopping the host; both steps log failures rather than
        // throw, so initialized is always reset and a later init can run again.
        AppLogger.debug("VSLauncherAppWidgetManager", "LauncherappwidgetManager destroySelf...");
        unregisterWidgetReceiver(context);

        stopWidgetListening("LauncherAppWidgetManager destroySelf");
        initialized = false;
    }

    public AppWidgetHost getWidgetHost() {
        return widgetHost;
    }

    /**
     * Get current workspace according to pending item.
     * 
     * @return VirtualSystemWorkspace for folder or launcher.
     */
    public final VirtualSystemWorkspace getCurrentWorkspace() {
        // A null pendingItem, which follows each handleConfigureResult call, makes every caller
        // that needs a workspace return early.
        if (pendingItem == null) {
            return null;
        }

        long container = pendingItem.getContainer();
        VirtualSystemWorkspace workspace;
        // Container -100 selects the launcher workspace; any other value counts only when it
        // equals the item id of the folder that is currently open, otherwise the result is null.
        if (container == -100L) {
            // VirtualSystemLauncher.getInstance() is dereferenced without a check here, so callers
            // test the launcher first.
            workspace = VirtualSystemLauncher.getInstance().getWorkspace();
        } else {
            workspace = null;
            Folder folder = VirtualSystemLauncher.getInstance().getOpenFolder();
            if (folder != null && folder.isOpen() && folder.getFolderInfo() != null
                    && folder.getFolderInfo().getItemId() == container) {
                // The open folder's paged view is returned in place of the desktop workspace, so
                // widget results apply inside that folder.
                workspace = folder.getFolderPagedView();
            }
        }

        return workspace;
    }

    /**
     * get widget's rect to computer widget(Text color) support shadow on the wallpaper
     * 
     * @param widget mLauncherAppWidgetInfo
     * @return Rect
     */
    public Rect getWidgetRect(LauncherAppWidgetInfo widget) {
        // Never returns null: with no launcher or workspace the rect stays empty at (0,0,0,0), and
        // with no layout for the widget's screen it spans the whole screen.
        Rect rect = new Rect();
        // The do-while(false) lets each early exit break out to the single return below.
        do {

            if (VirtualSystemLauncher.getInstance() == null
                    || VirtualSystemLauncher.getInstance().getWorkspace() == null) {
                break;
            }
            VirtualSystemWorkspace workspace = VirtualSystemLauncher.getInstance().getWorkspace();

            LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
            int screenWidth = launcherEnvironment.getScreenWidth();
            int screenHeight = launcherEnvironment.getScreenHeight();

            long screenId = widget.getScreen();
            int pageIndex = workspace.getPageIndexForScreen(screenId);

            CellLayout cl = workspace.getScreenLayout(screenId);
            if (cl == null) {
                rect.set(0, 0, screenWidth, screenHeight);
                AppLogger.debug("Launcher.RecolorWidget", "cl==null,return rect = "
                        + rect);
                break;
            }

            // The cell span is first turned into a rect in cell layout coordinates, then shifted
            // by the page's horizontal offset and the layout's top to be relative to the
            // workspace.
            CellLayoutUtil.cellSpanToRect(cl, widget.getCellX(), widget.getCellY(),
                    widget.getSpanX(), widget.getSpanY(), rect);
            AppLogger.debug("Launcher.RecolorWidget",
                    "cl.cellToRect,now rect = " + rect);

            int clRelativeOffsetX = workspace.getPageRelOffset(pageIndex);
            int clRelativeOffsetY = cl.getTop();

            // make the rect relative to the workspace
            rect.offset(clRelativeOffsetX, clRelativeOffsetY);
            AppLogger.debug("Launcher.RecolorWidget",
                    "now,rect is relative to workspace = " + rect + ";clRelativeOffsetX="
                            + clRelativeOffsetX + ";clRelativeOffsetY=" + clRelativeOffsetY);

            // check if the rect is outside of screen
            if (rect.left < 0 && rect.right > 0) {
                rect.left = 0;
            }
            // Right and bottom are cut to the screen size, so a right edge of 1200 on a 1080 wide
            // screen becomes 1080.
            if (rect.right > screenWidth) {
                rect.right = screenWidth;
            }
            if (rect.top < 0) {
                rect.top = 0;
            }
            if (rect.bottom > screenHeight) {
                rect.bottom = screenHeight;
            }
            AppLogger.debug("Launcher.RecolorWidget",
                    "final ,rect is relative to wallpaper = " + rect);

        } while (false);

        return rect;
    }

    /**
     * Handle the activity result for start add-widget activity.
     * 
     * @param requestCode Used to identify which activity result is from.
     * @param resultCode The result code, RESULT_OK for success, others for failure.
     * @param data The result data, used to get app widget id if result is OK.
     * @return True if handled in this method, false if not processed.
     */
    public boolean handleActivityResult(VirtualSystemLauncher launcher, int requestCode, int resultCode, Intent data) {
        // Returns false when there is no host, no workspace for pendingItem or no drag layer, so
        // the launcher can treat the result as unhandled.
        if (launcher == null || widgetHost == null) {
            return false;
        }

        VirtualSystemWorkspace workspace = getCurrentWorkspace();
        VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        if (workspace == null || dragLayer == null) {
            return false;
        }

        // Read before the overlay is hidden, since it is the fallback widget id when a 2002 result
        // carries none.
        int pendingAddWidgetId = workspace.getPendingAddWidgetId();
        // Remove the overlay view from workspace
        workspace.hideOverlay();

        // While the workspace is animating, results are queued rather than applied, and replayed
        // later by flushPendingResults.
        final boolean isWorkspaceLocked = workspace.isAnimating();
        WidgetResult widgetResult = new WidgetResult();
        // requestCode and data stay unset unless the result is RESULT_OK, so a queued entry for
        // another result code matches neither case in handleConfigureResult.
        if (resultCode == Activity.RESULT_OK) {
            widgetResult.requestCode = requestCode;
            widgetResult.data = data;
            // pendingItem is dereferenced here without a check; the getCurrentWorkspace test above
            // already returned false when it was null.
            widgetResult.container = pendingItem.getContainer();
            widgetResult.screen = pendingItem.getScreen();
            widgetResult.cellX = pendingItem.getCellX();
            widgetResult.cellY = pendingItem.getCellY();
        }
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                if (isWorkspaceLocked) {
                    pendingResults.add(widgetResult);
                } else {
                    handleConfigureResult(widgetResult);
                }
            }
            // A 2001 result counts as handled even when it was cancelled; nothing is done for it
            // then.
            return true;
        } else if (requestCode == 2002) {
            int appWidgetId = -1;
            if (data != null) {
                appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
            // Falls back to the workspace's pending id; for example, null data and a pending id of
            // 7 with RESULT_OK give id 7 and a success.
            if (appWidgetId < 0) {
                appWidgetId = pendingAddWidgetId;
            }
            boolean successResult = appWidgetId >= 0 && resultCode != Activity.RESULT_CANCELED;
            if (successResult) {
                if (!isWorkspaceLocked) {
                    finishWidgetConfigure(resultCode, appWidgetId);
                } else {
                    // The queued entry gets an intent carrying the resolved id, so
                    // handleConfigureResult's 2002 case reads that id rather than relying on the
                    // activity's data.
                    widgetResult.data = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    pendingResults.add(widgetResult);
                }
            } else {
                if (AppLogger.vlogEnabled) {
                    AppLogger.error("VSLauncherAppWidgetManager",
                            "Error: appWidgetId (EXTRA_APPWIDGET_ID) was not " +
                            "returned from the \\widget configuration activity.");
                }
                // A negative id or a cancel goes through the cancel path, which deletes that id
                // from the host and finishes the drag view.
                finishWidgetConfigure(Activity.RESULT_CANCELED, appWidgetId);
            }
            dragLayer.finishDragView(null, null);
            return true;
        }

        return false;
    }

    /**
     * Safe to call twice only in the sense that it returns early once initialized; the receiver is
     * registered even when starting the host threw, and initialized then stays false.
     */
    public void init() {
        AppLogger.info("VSLauncherAppWidgetManager", "init...mHasInit = " + initialized);

        if (initialized) {
            return;
        }

        try {
            startWidgetListening("LauncherAppwidgetManager init");
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            AppLogger.warnWithThrowable("VSLauncherAppWidgetManager",
                    "init...startWidgetListening failed,excepiton = ", e);
        }

        registerWidgetReceiver(LauncherApplication.getInstance());
    }

    /**
     * Handles all queued widget bind/create results and clears the queue.
     */
    public void flushPendingResults() {
        // Each queued entry goes through handleConfigureResult in insertion order, and the queue
        // is then emptied whatever those calls returned.
        int size = pendingResults.size();
        for (int i = 0; i < size; ++i) {
            handleConfigureResult(pendingResults.get(i));
        }
        pendingResults.clear();
    }

    /**
     * 
     * This function is called to set desktop widget text color by it's background wallpaper
     */
    public void recolorAppWidget() {
        AppLogger.debug("Launcher.RecolorWidget", "recolor app widget");
        // All the sampling and broadcasting runs inside the Runnable handed to
        // HeavyWorkExecutor.post2, not on the calling thread.
        HeavyWorkExecutor.post2(new Runnable() {
            @Override
            public void run() {

                long startTime = System.currentTimeMillis();
                AppLogger.debug("Launcher.RecolorWidget", "recolorAppWidget...start...");
    
                if (VirtualSystemLauncher.getInstance() == null) {
                    AppLogger.warn("Launcher.RecolorWidget", "recolor app widget return.");
                    return;
                }
                VirtualSystemLauncherConfig desktopConfig = LauncherEnvironment.getInstance()
                        .getDesktopConfigHelper();

                // Items come from the model's getFolders() list, and each one is cast to
                // LauncherAppWidgetInfo.
                ItemList appwidgets = VirtualSystemLauncherModel.getInstance(
                        VirtualSystemLauncher.getInstance()).getFolders();
                AppLogger.debug("Launcher.RecolorWidget", "appWidgets size: "
                        + appwidgets.size());
                VirtualSystemWallpaperManager wallpaperManager = VirtualSystemWallpaperManager.getInstance();
                HashMap<Integer, String> colorChangeToMap = new HashMap<Integer, String>();
                HashMap<Integer, String> colorChangeToSupportShadowMap = new HashMap<Integer, String>();
                ArrayList<ComponentName> colorChangeWidgetList = new ArrayList<ComponentName>();

                // white is the default text color
                Rect screenRect = wallpaperManager.getScreenRect();
                boolean whiteStyle = wallpaperManager.isRectWhiteStyle(screenRect);
                String colorStyleSupportShadow = "white";
                if (whiteStyle) {
                    colorStyleSupportShadow = "black";
                }
                // recolor widget that contain in the recolor white list
                HashSet<String> adaptableWidgets = desktopConfig.getAdaptableWidgets();

                for (int i = 0; i < appwidgets.size(); i ++) {
                    final LauncherAppWidgetInfo item = (LauncherAppWidgetInfo) appwidgets.get(i);
                    if (item == null || item.getComponentName2() == null) {
                        continue;
                    }
                    String containAppWidget = "white";
                    // Only providers whose flattened component name is in the adaptable set from
                    // the desktop config get a color; other widgets are skipped.
                    boolean rectInMapResult = adaptableWidgets.contains(item.getComponentName2().flattenToString());
                    AppLogger.debug("Launcher.RecolorWidget", "cn: "
                            + item.getComponentName2());
                    AppLogger.debug("Launcher.RecolorWidget", "containAppWidget: "
                            + rectInMapResult);
                    if (rectInMapResult) {

                        Rect rect = getWidgetRect(item);

                        if (rect != null) {
                            // rect relative to wallpaper
                            String colorStyle = wallpaperManager.getColorStyleInRect(rect);
                            // The shadow value joins the whole-screen base with a suffix from the
                            // widget's own region, so a white-style screen and a region with
                            // shadow give "black_have_shadow".
                            String colorChangeToSupportShadow = ColorAnalyzer.hasShadow(colorStyle) ? colorStyleSupportShadow
                                    + "_have_shadow" : colorStyleSupportShadow + "_no_shadow";
                            colorChangeToSupportShadowMap.put(item.getAppWidgetId(),
                                    colorChangeToSupportShadow);

                            Boolean isDarkStyle = ColorAnalyzer.isDarkStyle(colorStyle);
                            // The plain color is decided per widget from its own region: dark
                            // gives "black", otherwise "white", keyed by the widget id.
                            containAppWidget = isDarkStyle ? "black" : "white";
                            colorChangeToMap.put(item.getAppWidgetId(), containAppWidget);
                            // Each provider component is listed once, however many of its widgets
                            // were recolored, so it gets one broadcast carrying all its ids.
                            if (!colorChangeWidgetList.contains(item.getComponentName2())) {
                                colorChangeWidgetList.add(item.getComponentName2());
                            }
                            AppLogger.info("Launcher.RecolorDebug", "ComponentName:" + item.getComponentName2()
                                    + ";id:" + item.getAppWidgetId() + ";wallpaperColorStyle: " + colorStyle
                                    + ";colorChangeToSupportShadow:" + colorChangeToSupportShadow
                                    + ";colorChangeTo = " + containAppWidget);
                        }
                        AppLogger.debug("Launcher.RecolorWidget", "containAppWidget: "
                                + containAppWidget);
                    }
                }

                Intent colorChangedIntent = new Intent("com.widget.color.changed");
                colorChangedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                colorChangedIntent.putExtra("colors", colorChangeToMap);
                colorChangedIntent.putExtra("color_whole", colorStyleSupportShadow);
                colorChangedIntent.putExtra("is_recolor_support_shadow", true);
                colorChangedIntent.putExtra("colors_support_shadow",
                        colorChangeToSupportShadowMap);
                // From Android 8.0, implicit broadcasts mostly no longer reach manifest-declared
                // receivers, so each provider is addressed explicitly; if no widget matched,
                // nothing is sent on those versions.
                if (Utilities2.isAtLeastOreo()) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("Launcher.RecolorWidget", "mColorChangeToMap is "
                                + colorChangeToMap + ",colorChangeWidgetList is "
                                + colorChangeWidgetList);
                    }
                    for (ComponentName componentName : colorChangeWidgetList) {
                        colorChangedIntent.setComponent(componentName);
                        LauncherApplication.getInstance().sendBroadcast(colorChangedIntent);
                    }
                } else {
                    // Below Oreo a single implicit broadcast carries every widget's colors.
                    LauncherApplication.getInstance().sendBroadcast(colorChangedIntent);
                }

                long endTime = System.currentTimeMillis();
                AppLogger.debug("Launcher.RecolorWidget", "recolorAppWidget...end...spendtime = "
                        + (endTime - startTime));
            }
        });
    }

    /**
     * Registration failures are logged and swallowed, so init goes on even when the receiver could
     * not be registered.
     */
    public final void registerWidgetReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("vivo.intent.action.WIDGET_ADD");
            // Only the maker's new-feature demo asks for widgets; it holds this signature|privileged
            // permission, so no other app can claim to be it.
            context.registerReceiver(this, intentFilter, "com.vivo.privacylauncher.permission.ADD_WIDGET",
                    null, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            AppLogger.warn("VSLauncherAppWidgetManager", "register exception.");
        }

    }

    /**
     * A no-op when the host was never started.
     */
    public void deleteWidget(int appWidgetId) {
        if (widgetHost != null) {
            widgetHost.deleteAppWidgetId(appWidgetId);
        }
    }

    public void setWidgetHostView(LauncherAppWidgetHostView hostView) {
        widgetHost.setHostView(hostView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug("VSLauncherAppWidgetManager", "onReceive is called.");
        if ("vivo.intent.action.WIDGET_ADD".equals(intent.getAction())) {
            try {
                String packageName = intent
                        .getStringExtra("packageName");
                String className = intent.getStringExtra("className");
                AppLogger.debug("VSLauncherAppWidgetManager", "onReceive packageName = "
                        + packageName + ", className = " + className);
                String widgetPackageName = intent
                        .getStringExtra("widgetPackageName");
                String widgetClassName = intent
                        .getStringExtra("widgetClassName");
                AppLogger.debug("VSLauncherAppWidgetManager", "onReceive widgetPackageName = "
                        + widgetPackageName + ", widgetClassName = " + widgetClassName);
                // Only empty strings are rejected here; a missing extra is null, passes this test,
                // and makes the ComponentName constructor throw into the catch below.
                if ("".equals(packageName) || "".equals(className) || "".equals(widgetPackageName)
                        || "".equals(widgetClassName)) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("VSLauncherAppWidgetManager",
                                " the argument of ACTION_WIDGET_ADD intent is illegal !");
                    }
                    return;
                }
                ComponentName componentNameSrc = new ComponentName(packageName, className);
                ComponentName componentNameDest = new ComponentName(widgetPackageName,
                        widgetClassName);
                // The source check uses the package and class named in the intent extras, tested
                // by LauncherComponents.isNewFeatureDemoActivity.
                if (!LauncherComponents.isNewFeatureDemoActivity(componentNameSrc)) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("VSLauncherAppWidgetManager", packageName
                                + " can not add widget to launcher !");
                    }
                    return;
                }

                if (!LauncherComponents.isWidgetProvider(widgetClassName)) {
                    AppLogger.debug("VSLauncherAppWidgetManager", widgetClassName
                            + " can not add widget to launcher ");
                    return;
                }
                // Collects installed providers whose component equals the requested one, skipping
                // duplicates found with contains.
                List<AppWidgetProviderInfo> appwidgets = new ArrayList<AppWidgetProviderInfo>();
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context
                        .getApplicationContext());
                for (AppWidgetProviderInfo providerInfo : appWidgetManager.getInstalledProviders()) {
                    if (providerInfo.provider.equals(componentNameDest)
                            && !appwidgets.contains(providerInfo)) {
                        appwidgets.add(providerInfo);
                    }
                }
                int appCount = appwidgets.size();
                // Proceeds only when exactly one provider matches; none or several end the request
                // without a message.
                if (appCount != 1) {
                    return;
                }
                final AppWidgetProviderInfo provider = appwidgets.get(0);
                if (provider == null) {
                    return;
                }
                
                // The new item takes its preview and provider info from a PendingAddWidgetInfo
                // built from that provider, then goes through addWidgetToWorkspace, which places
                // it or drops it.
                PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(provider, null, null);
                LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo();
                launcherAppWidgetInfo.setPreviewBitmap(pendingInfo.getPreviewBitmap());
                launcherAppWidgetInfo.setProviderInfo(pendingInfo.getAppWidgetInfo());
                launcherAppWidgetInfo.restoreFrom(launcherAppWidgetInfo, pendingInfo);
                addWidgetToWorkspace(launcherAppWidgetInfo);
            } catch (Exception e) {
                AppLogger.warnWithThrowable("VSLauncherAppWidgetManager", "onReceive exception. e = ", e);
            }

        }
    }

    public void setPendingItem(LauncherAppWidgetInfo pendingItem) {
        this.pendingItem = pendingItem;
    }

    /**
     * Starts as an empty item rather than null, so getCurrentWorkspace can resolve a container
     * before setPendingItem is first called.
     */
    public LauncherAppWidgetInfo pendingItem = new LauncherAppWidgetInfo();

    /**
     * Uses request code 2002, the branch in handleActivityResult that falls back to the
     * workspace's pending widget id.
     */
    public void startWidgetConfigure(int appWidgetId) {

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || widgetHost == null) {
            // Activity destroyed before showing configure screen
            return;
        }
        try {
            Bundle opts = new Bundle();
            // The option asks that the configure activity may be started from the background; only
            // ActivityNotFoundException is caught here, and it shows a toast.
            opts.putBoolean("android.pendingIntent.backgroundActivityAllowed", true);
            widgetHost.startAppWidgetConfigureActivityForResult(launcher, appWidgetId, 0,
                    2002, opts);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(launcher, R.string.widget_picker_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public final void startWidgetListening(String msg) {
        // The host id is the value returned by getMaxDesktopWidth.
        int widgetHostId = LauncherEnvironment.getInstance().getMaxDesktopWidth();
        AppLogger.debug("VSLauncherAppWidgetManager", "startWidgetListening, msg = " + msg
                + ", widgetHostId: " + widgetHostId);

        // Each call replaces widgetHost with a new host and starts it; an exception propagates to
        // init, which then leaves initialized false.
        widgetHost = new LauncherAppWidgetHost(widgetHostId);
        widgetHost.startListening();
    }

    public final void stopWidgetListening(String msg) {
        AppLogger.debug("VSLauncherAppWidgetManager", "stopWidgetListening,msg = " + msg);
        // Exceptions from stopListening are logged, not thrown, so destroySelf always completes.
        try {
            if (widgetHost != null) {
                widgetHost.stopListening();
            } else {
                AppLogger.warn(
                        "VSLauncherAppWidgetManager",
                        "try to stopListening but mAppWidgetHost == null");
            }
        } catch (Exception e) {
            AppLogger.warnWithThrowable("VSLauncherAppWidgetManager", "stopWidgetListening error ", e);

        }
    }

    public final void unregisterWidgetReceiver(Context context) {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException
            // on Android; it is logged here, so calling this twice is harmless.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            AppLogger.warn("VSLauncherAppWidgetManager", "unregister exception.");
        }

    }

}
