package com.vivo.privacylauncher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.anim.VirtualSystemWelcomeAnimHelper;
import app.anim2.FancyDrawableManager;
import app.anim2.VivoAnimationUtils;
import app.anim3.KeyguardStateReceiver;
import app.applibrary.AppLibraryRootPresenter;
import app.changed.VirtualSystemChangedManager;
import app.clone.CloneAppManager;
import app.drag.VirtualSystemDragController;
import app.effect.DynamicEffectManager;
import app.feature.LauncherEnvironment;
import app.fingerprint.FingerprintUnlockReceiver;
import app.ixvivex.DynamicIconUpdateManager;
import app.launcher.flag.AppActivateFlagManager;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.chain.ResponsibilityItem;
import app.loader.LauncherLoadManager;
import app.log2.AppLogger;
import app.navbar.NavBarManager;
import app.outoftime2.OutOfTimeAppManager;
import app.outoftime2.SmartShowIconManager;
import app.pelsalia.PelsaLiaManager;
import app.report.VCodeDataReporter;
import app.settings.SettingsObserver;
import app.wallpaper.VirtualSystemWallpaperManager;
import app.widget.LauncherAppWidgetHost;
import app.widget.LauncherAppWidgetManager;
import app.workspace.BlurSurfacePresenter;
import app.workspace.DragLayerPresenter;
import app.workspace.HotseatPresenter;
import app.workspace.SliderIndicatorPresenter;
import app.workspace.WorkspacePresenter;
import app.workspace.WorkspacePreviewPresenter;
import app.workspace.XSpacePresenter;
import gesture.SwipeTracker;
import items.LayoutItem;
import xspace.XSpaceHelper;
import xspace.XSpaceManager;
import layout.ScreenPosition;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LooperExecutor;
import com.android.quickstep.gesture.otheractivity.MultiWindowGestureUiHelper;
import com.android.quickstep.recents.landscape.RecentsLandscapeHelper;
import com.android.quickstep.vivo.VivoLauncherHelper;
import com.android.quickstep.views.VivoDynamicBlurView;
import com.vivo.privacylauncher.applibrary.view.AppLibraryRootView;
import com.vivo.privacylauncher.ui.LauncherBlurSurfaceView;
import com.vivo.privacylauncher.ui.TopActionMenuLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;

import launcher.MorphController;
import launcher.layout.LayoutSwitchManager;
import launcher.multiwindow.LauncherSession;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * The launcher activity of the private space. One instance at a time: it builds the launcher's
 * views and their presenters, starts the model load, keeps the launcher state and tells its
 * listeners of every lifecycle step.
 */
public class VirtualSystemLauncher extends Activity {
    private static final String TAG = "PrivacyLauncher.VirtualSystemLauncher";

    /**
     * The launcher's states. AppWidgetPresenter switches on ordinal(), so the order is fixed:
     * WORKSPACE 0, MENU 1, USER_FOLDER 3, MENU_FOLDER 7, ALL_APPS 11, MENU_ALL_APPS 12, MENU_SETTING 14.
     */
    public enum LauncherState {
        WORKSPACE,
        MENU,
        DRAG,
        USER_FOLDER,
        USER_FOLDER_DRAG,
        MENU_DRAG,
        LAYOUT_SWITCH,
        MENU_FOLDER,
        MENU_FOLDER_DRAG,
        MENU_HAND,
        ALL_APPS_DRAG,
        ALL_APPS,
        MENU_ALL_APPS,
        MENU_ALL_APPS_DRAG,
        MENU_SETTING
    }

    /** Told of each lifecycle step of the launcher activity. */
    public interface LauncherActivityListener {
        void onActivityAttachedToWindow();

        void onActivityDestroy();

        void onActivityDetachedFromWindow();

        void onActivityPaused();

        void onActivityResumed();

        void onActivityStarted();

        void onActivityStopped();
    }

    /** Told when the launcher's configuration changes. */
    public interface LauncherLifecycleListener {
        void onLauncherConfigurationChanged();
    }

    public static VirtualSystemLauncher sInstance;
    /** Runs on the main thread. */
    public static final LooperExecutor LOOPER_EXECUTOR = Executors.MAIN_EXECUTOR;
    public static final LooperExecutor k1 = LOOPER_EXECUTOR;
    /** Background work. */
    public static final Executor sWorkExecutor = Executors.THREAD_POOL_EXECUTOR;
    public static final Executor EXECUTOR = sWorkExecutor;
    public static final Executor launchExecutor = sWorkExecutor;
    /** Handler messages: 3 (re)load the workspace, 6 re-enable app-change handling, 8 configuration change waited too long. */
    public static final int MSG_LOAD = 3;
    public static final int MSG_ENABLE_CHANGED = 6;
    public static final int MSG_CONFIG_CHANGE_TIMEOUT = 8;
    public static final long CONFIG_CHANGE_TIMEOUT_MS = 1000L;
    public static final int REQUEST_VERIFY_APP = 3;
    public static final int REQUEST_VERIFY_UNLOCK = 123;

    public Handler handler;
    public final ArrayList<LauncherActivityListener> activityListeners = new ArrayList<>();
    public final ArrayList<Runnable> configChangeActions = new ArrayList<>();
    public final ArrayList<Runnable> readyActions = new ArrayList<>();

    public VirtualSystemDragLayer dragLayer;
    public ImageView wallpaperView;
    public ImageView blurView;
    public LauncherBlurSurfaceView blurSurfaceView;
    public VirtualSystemWorkspace workspace;
    public VirtualSystemSliderIndicator sliderIndicator;
    public VirtualSystemHotseat hotseat;
    public WorkspaceIndicatorContainer workspaceIndicator;
    public TopActionMenuLayout topActionMenuLayout;
    public AppLibraryRootView appLibraryRootView;
    public ImageView exitAnimView;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public VivoDynamicBlurView dynamicBlurView;
    public VirtualSystemWelcomeAnimHelper welcomeAnimHelper;

    public WorkspacePresenter workspacePresenter;
    public DragLayerPresenter dragLayerPresenter;
    public BlurSurfacePresenter blurSurfacePresenter;
    public SliderIndicatorPresenter sliderIndicatorPresenter;
    public WorkspacePreviewPresenter workspacePreviewPresenter;
    public HotseatPresenter hotseatPresenter;
    public XSpacePresenter xSpacePresenter;
    public AppLibraryRootPresenter appLibraryRootPresenter;
    public LauncherAppWidgetManager appWidgetManager;
    public final FingerprintUnlockReceiver fingerprintUnlockReceiver = new FingerprintUnlockReceiver();
    public final KeyguardStateReceiver keyguardStateReceiver = new KeyguardStateReceiver();

    public LauncherState state = LauncherState.WORKSPACE;
    public LauncherState oldState = LauncherState.WORKSPACE;
    public Folder openFolder;
    public boolean started;
    public boolean resumed;
    public boolean destroying;
    public boolean unbinding;
    public boolean loadFinished;
    public boolean folderAnimating;
    public boolean hotseatAnimating;
    public boolean inMorphResizeState;
    public boolean dialogShowing;
    public boolean xSpaceActive = true;
    public boolean xSpaceClosing;
    public boolean allAppsEntranceShown;
    public boolean animating;
    public boolean appLaunching;
    public boolean configChangeTimedOut;
    public boolean workspaceException;
    public final Runnable animationEnd = () -> animating = false;

    public static VirtualSystemLauncher getInstance() {
        return sInstance;
    }

    public static VirtualSystemLauncher getLauncher() { return sInstance; }

    public static VirtualSystemLauncher getLauncherInstance() { return sInstance; }

    public static VirtualSystemLauncher getActivity() { return sInstance; }

    public static Activity getLauncherActivity() { return sInstance; }

    public static Context getLauncherContext() { return sInstance; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug(TAG, "onCreate");
        // Set before the views inflate: the hotseat builds its presenter only when a launcher exists.
        sInstance = this;
        handler = new Handler(Looper.getMainLooper(), this::handleLauncherMessage);
        setContentView(R.layout.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        wallpaperView = findViewById(R.id.wallpaper);
        blurView = findViewById(R.id.blur_view);
        blurSurfaceView = findViewById(R.id.blur_surface);
        workspace = findViewById(R.id.workspace);
        sliderIndicator = findViewById(R.id.slider_indicator);
        hotseat = findViewById(R.id.hotseat);
        workspaceIndicator = findViewById(R.id.workspace_indicator);
        topActionMenuLayout = findViewById(R.id.top_action_menu);
        appLibraryRootView = findViewById(R.id.app_library);
        exitAnimView = findViewById(R.id.exit_anim_view);
        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);
        // The blur behind folders and transitions; hidden until shown.
        dynamicBlurView = new VivoDynamicBlurView(this);
        dynamicBlurView.setVisibility(View.GONE);
        dragLayer.addView(dynamicBlurView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        welcomeAnimHelper = new VirtualSystemWelcomeAnimHelper(this, (ViewGroup) getWindow().getDecorView());

        workspacePresenter = new WorkspacePresenter(this, workspace);
        workspace.setPresenter(workspacePresenter);
        hotseatPresenter = new HotseatPresenter(hotseat);
        hotseat.setPresenter(hotseatPresenter);
        // The page previews shown while dragging, as Folder sets up its own.
        workspacePreviewPresenter = new WorkspacePreviewPresenter(this, workspaceIndicator, handler);
        workspaceIndicator.setPresenter(workspacePreviewPresenter);
        workspaceIndicator.setIndicatorText((TextView) findViewById(R.id.workspace_indicator_text));
        workspaceIndicator.setWorkspace(workspace);
        workspace.setPageSwitchListener(workspaceIndicator);
        workspace.setWorkspaceIndicatorContainer(workspaceIndicator);
        dragLayerPresenter = new DragLayerPresenter(this, dragLayer);
        dragLayer.setPresenter(dragLayerPresenter);
        dragLayer.setGestureDetector(new SwipeTracker());
        blurSurfacePresenter = new BlurSurfacePresenter(this, blurSurfaceView);
        sliderIndicatorPresenter = new SliderIndicatorPresenter(sliderIndicator);
        xSpacePresenter = new XSpacePresenter();
        xSpacePresenter.setActionMenuLayout(topActionMenuLayout);
        topActionMenuLayout.setPresenter(xSpacePresenter);
        appLibraryRootPresenter = new AppLibraryRootPresenter(appLibraryRootView);
        appLibraryRootView.setPresenter(appLibraryRootPresenter);
        dragLayer.getGestureDetector().addListener(appLibraryRootPresenter);
        ResponsibilityChainManager chain = ResponsibilityChainManager.getInstance();
        for (ResponsibilityItem item : new ResponsibilityItem[] {workspacePresenter, hotseatPresenter,
                workspacePreviewPresenter, dragLayerPresenter, blurSurfacePresenter, sliderIndicatorPresenter,
                xSpacePresenter, appLibraryRootPresenter}) {
            chain.addItem(item);
        }
        appWidgetManager = new LauncherAppWidgetManager(false);
        appWidgetManager.init();
        sliderIndicator.setWorkspace(workspace);
        workspace.setIndicator(sliderIndicator);
        DynamicEffectManager.getInstance().setPageView(workspace);
        VirtualSystemDragController dragController = VirtualSystemDragController.getInstance();
        dragController.addDropTarget(workspace);
        dragController.addScroller(workspace);
        dragController.addDropTarget(hotseat);
        dragController.addDropTarget(workspaceIndicator);
        dragController.addDragListener(workspaceIndicator);
        // The views and managers that follow the launcher's lifecycle.
        for (LauncherActivityListener listener : new LauncherActivityListener[] {workspace, hotseat,
                FancyDrawableManager.getInstance(), DynamicIconUpdateManager.getInstance(),
                AppActivateFlagManager.getInstance(),
                LauncherSession.getInstance(this), RecentTaskMonitor.getInstance(),
                MultiWindowGestureUiHelper.getInstance(this)}) {
            activityListeners.add(listener);
        }

        // The environment (grid, icon sizes, default layout) is read in the background; it then
        // calls sendMessageToInit, and the workspace loads.
        LauncherEnvironment.getInstance().initEnvironment(false);
        VivoLauncherHelper.INSTANCE.get(this).onLauncherCreate(this);
        CloneAppManager.getInstance().bindCloneService(this);
        fingerprintUnlockReceiver.registerReceiver(this);
        keyguardStateReceiver.register(this);
        OutOfTimeAppManager.getInstance().init(this);
        VirtualSystemWallpaperManager.getInstance().initWallpaperAsync();
        VirtualSystemWallpaperManager.getInstance().updateXSpaceWallpaperAsync();
        VirtualSystemWallpaperManager.getInstance().registerXSpaceWallpaperObserver();
        // The space's welcome: its logo over the window, ended by force after five seconds.
        welcomeAnimHelper.startPartWelcomeAnim();
        welcomeAnimHelper.scheduleFallbackCheck();
        SettingsObserver.getInstance().init();
        VCodeDataReporter.getInstance(getApplicationContext()).registerDateReceiver();
        SmartShowIconManager.getInstance().registerIconReceiver(this);
        RecentsLandscapeHelper.getInstance(this).register(this);
        // The mood cube app (another program) tells of icon style, size and shape changes.
        bindService(new Intent("com.vivo.pelsalia.IPelsaLia").setPackage("com.vivo.pelsalia"),
                PelsaLiaManager.getInstance().serviceConnection, BIND_AUTO_CREATE);
    }

    public void sendMessageToInit() {
        handler.sendEmptyMessage(MSG_LOAD);
    }

    private boolean handleLauncherMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD:
                LauncherLoadManager.getInstance(this).startLoader();
                return true;
            case MSG_ENABLE_CHANGED:
                VirtualSystemChangedManager.getInstance(this).enableChangedHandler("launcher handler");
                return true;
            case MSG_CONFIG_CHANGE_TIMEOUT:
                configChangeTimedOut = true;
                runConfigChangeActions();
                return true;
            default:
                return false;
        }
    }

    // Lifecycle, handed on to the listeners.

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        for (LauncherActivityListener listener : listeners()) {
            listener.onActivityStarted();
        }
        addMultiWindowButtons();
    }

    /** The small-window and split-screen buttons; their helper builds them again after a destroy. */
    private void addMultiWindowButtons() {
        View buttons = MultiWindowGestureUiHelper.getInstance(this).getMultiWindowBtnContainerView();
        if (buttons != null && buttons.getParent() == null) {
            dragLayer.addView(buttons);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        appLaunching = false;
        appWidgetManager.flushPendingResults();
        for (LauncherActivityListener listener : listeners()) {
            listener.onActivityResumed();
        }
        // Runs the icon clicks that came while the launcher was not resumed.
        VivoLauncherHelper.INSTANCE.get(this).onLauncherResume();
        VivoAnimationUtils.getInstance().onLauncherResume(this);
        OutOfTimeAppManager.getInstance().refreshOnResume();
        VirtualSystemChangedManager.getInstance(this).getWidgetManager().onResumeUpdateBadges();
        // The private-space app asked (secure setting xspace_launcher_need_verify) for the owner's check.
        if (XSpaceManager.getInstance().isNeedVerify()) {
            XSpaceManager.getInstance().setNeedVerify(false);
            XSpaceHelper.enterXspaceVerify(this, REQUEST_VERIFY_UNLOCK);
        }
    }

    /** HOME again while the launcher runs: it ends the welcome, and enters or leaves the layout switch. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (welcomeAnimHelper.getState() == 4) {
            welcomeAnimHelper.onExitRequested(intent.getAction());
        }
        LayoutSwitchManager.getInstance().changeLayoutIfNeed(intent);
    }

    /** Back leaves a folder or the menu for the state beneath; the workspace stays, as a home screen does. */
    @Override
    public void onBackPressed() {
        if (state == LauncherState.MENU_FOLDER || state == LauncherState.MENU_ALL_APPS) {
            setState(LauncherState.MENU, openFolder);
        } else if (state == LauncherState.MENU || state == LauncherState.USER_FOLDER
                || state == LauncherState.ALL_APPS) {
            setState(LauncherState.WORKSPACE, openFolder);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        for (LauncherActivityListener listener : listeners()) {
            listener.onActivityPaused();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        for (LauncherActivityListener listener : listeners()) {
            listener.onActivityStopped();
        }
    }

    @Override
    public void onDestroy() {
        destroying = true;
        for (LauncherActivityListener listener : listeners()) {
            listener.onActivityDestroy();
        }
        appWidgetManager.destroySelf(this);
        CloneAppManager.getInstance().unbindCloneService(this);
        fingerprintUnlockReceiver.unregisterReceiver(this);
        keyguardStateReceiver.unregister(this);
        OutOfTimeAppManager.getInstance().release();
        VirtualSystemWallpaperManager.getInstance().onWallpaperDestroy();
        SettingsObserver.getInstance().unregisterObservers();
        VCodeDataReporter.getInstance(this).unregisterDateReceiver();
        SmartShowIconManager.getInstance().unregisterIconReceiver(this);
        RecentsLandscapeHelper.getInstance(this).unregister(this);
        unbindService(PelsaLiaManager.getInstance().serviceConnection);
        LauncherLoadManager.getInstance(this).stopLoader();
        LauncherEnvironment.getInstance().endLoading();
        ResponsibilityChainManager.getInstance().clearItems();
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (LauncherActivityListener listener : listeners()) {
            listener.onActivityAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (LauncherActivityListener listener : listeners()) {
            listener.onActivityDetachedFromWindow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (openFolder != null) {
            openFolder.onLauncherConfigurationChanged();
        }
        configChangeTimedOut = false;
        runConfigChangeActions();
    }

    private void runConfigChangeActions() {
        handler.removeMessages(MSG_CONFIG_CHANGE_TIMEOUT);
        ArrayList<Runnable> actions = new ArrayList<>(configChangeActions);
        configChangeActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    /** Request codes: 3 the owner's check before an app starts, 123 the check on unlock; widgets use their own. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VERIFY_APP) {
            XSpaceManager.getInstance().notifyVerifyCallback(resultCode == RESULT_OK);
        } else if (requestCode == REQUEST_VERIFY_UNLOCK) {
            // A refused check on unlock closes the private space.
            if (resultCode != RESULT_OK) {
                XSpaceManager.closeXSpaceNow();
            }
        } else {
            appWidgetManager.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    private ArrayList<LauncherActivityListener> listeners() {
        return new ArrayList<>(activityListeners);
    }

    /** A view that hosts an activity follows the launcher's lifecycle while it is registered. */
    public void registerActivityView(LauncherActivityListener view) {
        if (!activityListeners.contains(view)) {
            activityListeners.add(view);
        }
    }

    public void unregisterActivityView(LauncherActivityListener view) {
        activityListeners.remove(view);
    }

    /** Runs once the next configuration change has been applied, or when it takes too long. */
    public void runAfterConfigChange(Runnable action) {
        configChangeActions.add(action);
        if (!handler.hasMessages(MSG_CONFIG_CHANGE_TIMEOUT)) {
            handler.sendEmptyMessageDelayed(MSG_CONFIG_CHANGE_TIMEOUT, CONFIG_CHANGE_TIMEOUT_MS);
        }
    }

    public boolean isConfigChangeTimedOut() {
        return configChangeTimedOut;
    }

    /** Runs once the workspace has finished loading; at once if it already has. Tells whether it was queued. */
    public boolean postWhenReady(Runnable action) {
        if (loadFinished) {
            return handler.post(action);
        }
        return readyActions.add(action);
    }

    // The model load.

    public void setLoadFinished(boolean finished) {
        loadFinished = finished;
    }

    /** Called by the loader on the main thread once everything is bound. */
    public void finishLoading(boolean isFinal, boolean isRestart) {
        AppLogger.debug(TAG, "finishLoading isFinal:" + isFinal + " isRestart:" + isRestart);
        setLoadFinished(true);
        LauncherEnvironment.getInstance().endLoading();
        workspace.finishLoading();
        // The day's first-exposure report lists the loaded pages: the reporter hears of starts from here.
        registerActivityView(VCodeDataReporter.getInstance(this));
        if (started) {
            VCodeDataReporter.getInstance(this).onActivityStarted();
        }
        ArrayList<Runnable> actions = new ArrayList<>(readyActions);
        readyActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    public boolean isWorkspaceReady() {
        return loadFinished && workspace != null;
    }

    public boolean isWorkspaceLoading() {
        return !loadFinished;
    }

    public boolean isStateReady() { return isWorkspaceReady(); }

    public boolean isReady() { return isWorkspaceReady(); }

    public boolean isInitialized() { return isWorkspaceReady(); }

    /** The first bind of the workspace's items is done. */
    public void onWorkspaceBound() {
        workspace.finishLoading();
        topActionMenuLayout.updateLayout();
    }

    public void setException(boolean exception) {
        workspaceException = exception;
    }

    // The state machine. Each change goes to the presenters as a LayoutItem (request 40).

    public LauncherState getState() {
        return state;
    }

    public LauncherState getLauncherState() { return state; }

    public LauncherState getCurrentState() { return state; }

    public LauncherState getCurrentMode() { return state; }

    public LauncherState getOldState() {
        return oldState;
    }

    /**
     * Switches to newState. folder is the folder the change concerns (opened or closed), animated
     * whether a folder closes with its animation, fromHotseat whether the change starts from the
     * hotseat. A positive delay sends the change that many ms later; inline sends it on this call
     * instead of posting it. The state itself changes at once.
     */
    public void setState(LauncherState newState, Folder folder, boolean animated, boolean fromHotseat,
            int delay, boolean inline) {
        if (newState == null || newState == state) {
            return;
        }
        AppLogger.debug(TAG, "setState " + state + " -> " + newState);
        oldState = state;
        state = newState;
        updateLauncherState();
        if (isInAllApps()) {
            // The library reads its apps the first time it is shown.
            appLibraryRootPresenter.getModel().loadAppItems();
        }
        LayoutItem item = new LayoutItem(oldState, newState, folder);
        item.flagB = animated;
        item.setFlagA(fromHotseat);
        ResponsibilityChainManager chain = ResponsibilityChainManager.getInstance();
        if (delay > 0) {
            chain.dispatchRequestDelayed(item, delay);
        } else {
            chain.dispatchRequest(item, inline);
        }
        // Until the presenters have it, the launcher counts as in transition.
        if (!inline || delay > 0) {
            setAnimating(true, delay, "setState");
        }
    }

    /** Brings the workspace's edit mode in line with the launcher state. */
    public void updateLauncherState() {
        workspace.setEditMode(isInMenuMode(), false);
        boolean libraryShown = state == LauncherState.ALL_APPS || state == LauncherState.MENU_ALL_APPS;
        appLibraryRootView.setVisibility(libraryShown ? View.VISIBLE : View.GONE);
    }

    /** Marks the launcher as animating for duration ms (or ends that at once). */
    public void setAnimating(boolean animating, int duration, String reason) {
        handler.removeCallbacks(animationEnd);
        this.animating = animating;
        if (animating) {
            handler.postDelayed(animationEnd, Math.max(duration, 0));
        }
    }

    public boolean isTransitioning() {
        return animating;
    }

    public boolean isStateTransitioning() { return animating; }

    public boolean isInTransition() { return animating; }

    public boolean isStateChanging() { return animating; }

    public boolean isAnimatingState() { return animating; }

    public boolean isTransitionBlocked() { return animating; }

    public boolean isTouchBlocked() { return animating; }

    public boolean isLauncherBusy() {
        return animating || folderAnimating || appLaunching;
    }

    public void setAppLaunching(boolean launching) {
        appLaunching = launching;
    }

    /** A drag starts: the launcher goes to the drag state of where it is. */
    public void onDragStarted() {
        LauncherState dragState = dragStateOf(state);
        if (dragState != state) {
            setState(dragState, openFolder);
        }
    }

    /** A drag ended: back to the state it started from. */
    public void onDragEnded() {
        for (LauncherState resting : LauncherState.values()) {
            if (resting != state && dragStateOf(resting) == state) {
                setState(resting, openFolder);
                return;
            }
        }
    }

    private static LauncherState dragStateOf(LauncherState resting) {
        switch (resting) {
            case WORKSPACE:
                return LauncherState.DRAG;
            case MENU:
                return LauncherState.MENU_DRAG;
            case USER_FOLDER:
                return LauncherState.USER_FOLDER_DRAG;
            case MENU_FOLDER:
                return LauncherState.MENU_FOLDER_DRAG;
            case ALL_APPS:
                return LauncherState.ALL_APPS_DRAG;
            case MENU_ALL_APPS:
                return LauncherState.MENU_ALL_APPS_DRAG;
            default:
                return resting;
        }
    }

    /** The private space was locked (its split screen minimized) or unlocked. */
    public void onLockedStateChanged(boolean locked) {
        if (locked) {
            resetLauncherState();
        }
    }

    /** Back to the workspace's default page, e.g. after an app failed to start. */
    public void startHome(boolean animate) {
        setState(LauncherState.WORKSPACE, openFolder, animate, false, 0, false);
        workspace.moveToPage(workspace.getDefaultPage());
    }

    public void setState(LauncherState newState, Folder folder, boolean animated, int delay, boolean inline) {
        setState(newState, folder, animated, false, delay, inline);
    }

    public void setState(LauncherState newState, Folder folder) {
        setState(newState, folder, true, false, 0, false);
    }

    public void switchState(LauncherState newState, Folder folder, boolean animated, boolean fromHotseat,
            int delay, boolean inline) {
        setState(newState, folder, animated, fromHotseat, delay, inline);
    }

    public void switchState(LauncherState newState, Folder folder, boolean animated, int delay, boolean inline) {
        setState(newState, folder, animated, false, delay, inline);
    }

    public void setLauncherState(LauncherState newState, Folder folder, boolean animated, int delay, boolean inline) {
        setState(newState, folder, animated, false, delay, inline);
    }

    public void changeState(LauncherState newState, Folder folder) { setState(newState, folder); }

    public void setStateWithFolder(LauncherState newState, Folder folder) { setState(newState, folder); }

    /** Back to the workspace at once, closing an open folder on the way. */
    public void resetLauncherState() {
        setState(LauncherState.WORKSPACE, openFolder, false, false, 0, true);
    }

    /** Menu mode: icons can be picked and arranged. */
    public void showMenu() {
        setState(isFolderState() ? LauncherState.MENU_FOLDER : LauncherState.MENU, openFolder);
    }

    public void enterEditMode() { showMenu(); }

    public boolean isWorkspaceState() {
        return state == LauncherState.WORKSPACE;
    }

    public boolean isInNormalState() { return isWorkspaceState(); }

    public boolean isInWorkspace() { return isWorkspaceState(); }

    /** Any state in which an item is being dragged. */
    public boolean isInDragState() {
        switch (state) {
            case DRAG:
            case MENU_DRAG:
            case USER_FOLDER_DRAG:
            case MENU_FOLDER_DRAG:
            case ALL_APPS_DRAG:
            case MENU_ALL_APPS_DRAG:
                return true;
            default:
                return false;
        }
    }

    public boolean isDragState() { return isInDragState(); }

    public boolean isDragInProgress() { return isInDragState(); }

    public boolean isDraggingIcon() { return isInDragState(); }

    public boolean isSpringLoaded() { return isInDragState(); }

    public boolean isSpringLoadedState() { return isInDragState(); }

    /** Menu (edit) mode, with or without a folder, drag or the app library on top. */
    public boolean isInMenuMode() {
        return state.name().startsWith("MENU");
    }

    public boolean isMenuState() { return isInMenuMode(); }

    public boolean isMenuOpen() { return isInMenuMode(); }

    public boolean isMenuShowing() { return isInMenuMode(); }

    public boolean isInEditMode() { return isInMenuMode(); }

    public boolean isInEditState() { return isInMenuMode(); }

    public boolean isEditMode() { return isInMenuMode(); }

    public boolean isEditModeActive() { return isInMenuMode(); }

    public boolean isEditState() { return isInMenuMode(); }

    public boolean isCustomizing() { return isInMenuMode(); }

    public boolean isInArrangeState() { return isInMenuMode(); }

    public boolean isInSelectMode() { return isInMenuMode(); }

    public boolean isInMoveMode() { return isInMenuMode(); }

    public boolean isMultiSelectMode() { return isInMenuMode(); }

    public boolean isMultiPickState() { return isInMenuMode(); }

    /** A folder is open, in normal or menu mode. */
    public boolean isFolderState() {
        return state.name().contains("FOLDER");
    }

    public boolean isInFolderMode() { return isFolderState(); }

    public boolean isInMenuFolderState() {
        return state == LauncherState.MENU_FOLDER || state == LauncherState.MENU_FOLDER_DRAG;
    }

    /** The app library is showing. */
    public boolean isInAllApps() {
        return state.name().contains("ALL_APPS");
    }

    public boolean isAllAppState() { return isInAllApps(); }

    public boolean isAllAppsShowing() { return isInAllApps(); }

    public boolean isShowingAllApps() { return isInAllApps(); }

    public boolean isAppLibraryState() { return isInAllApps(); }

    public boolean isDrawerOpen() { return isInAllApps(); }

    public boolean isMenuAllState() {
        return state == LauncherState.MENU_ALL_APPS || state == LauncherState.MENU_ALL_APPS_DRAG;
    }

    public boolean isLayoutSwitchState() {
        return state == LauncherState.LAYOUT_SWITCH;
    }

    public boolean isLayoutSwitching() { return isLayoutSwitchState(); }

    public boolean isMenuSettingState() {
        return state == LauncherState.MENU_SETTING;
    }

    public boolean isMenuHandMode() {
        return state == LauncherState.MENU_HAND;
    }

    // Folders.

    public Folder getOpenFolder() {
        return openFolder;
    }

    public Folder getPendingFolder() { return openFolder; }

    public boolean isFolderOpen() {
        return openFolder != null;
    }

    public boolean isFolderOpened() { return isFolderOpen(); }

    public boolean hasOpenFolder() { return isFolderOpen(); }

    /** Shows an opening folder above the workspace. */
    public void addFolderView(Folder folder) {
        if (folder.getParent() == null) {
            dragLayer.addView(folder);
        }
        openFolder = folder;
        registerActivityView(folder);
    }

    public void onFolderClosed() {
        if (openFolder != null) {
            unregisterActivityView(openFolder);
            dragLayer.removeView(openFolder);
            openFolder = null;
        }
    }

    public void setFolderAnimating(boolean animating) {
        folderAnimating = animating;
    }

    public boolean isInFolderAnim() { return folderAnimating; }

    public boolean isFolderClosing() { return folderAnimating && !isFolderState(); }

    // Activity state.

    public Handler getHandler() {
        return handler;
    }

    public boolean isStopped() {
        return !started;
    }

    public boolean isOnStop() { return isStopped(); }

    public boolean isPaused() {
        return !resumed;
    }

    public boolean isForeground() { return resumed; }

    public boolean isLauncherVisible() { return resumed; }

    public boolean isWorkspaceVisible() { return resumed && workspace.isShown(); }

    public boolean isSimpleForeground() { return resumed && isWorkspaceState(); }

    /** Between onResume and onPause. */
    public boolean hasBeenResumed() {
        return resumed;
    }

    /** Between onStart and onStop. */
    public boolean isStarted() {
        return started;
    }

    public boolean hasFocus() { return hasWindowFocus(); }

    public boolean isLauncherFocused() { return hasWindowFocus(); }

    public boolean isDestroying() {
        return destroying || isDestroyed();
    }

    public void setUnbinding(boolean unbinding) {
        this.unbinding = unbinding;
    }

    public boolean isUnbinding() {
        return unbinding;
    }

    public void onDialogShow(DialogInterface dialog) {
        dialogShowing = true;
    }

    public void onDialogDismiss(DialogInterface dialog) {
        dialogShowing = false;
    }

    public boolean isModalShowing() { return dialogShowing; }

    public boolean isPopupShowing() { return dialogShowing; }

    public boolean isPopupActive() { return dialogShowing; }

    // The views and presenters.

    public VirtualSystemDragLayer getDragLayer() {
        return dragLayer;
    }

    public VirtualSystemDragLayer getContentContainer() { return dragLayer; }

    public VirtualSystemDragLayer getContentParent() { return dragLayer; }

    public VirtualSystemDragLayer getRootLayout() { return dragLayer; }

    public VirtualSystemDragLayer getRootContainer() { return dragLayer; }

    public VirtualSystemDragLayer getMainView() { return dragLayer; }

    public VirtualSystemDragLayer getOverlayLayout() { return dragLayer; }

    public VirtualSystemDragLayer getTouchController() { return dragLayer; }

    public VirtualSystemWorkspace getWorkspace() {
        return workspace;
    }

    public VirtualSystemWorkspace getPagedView() { return workspace; }

    public WorkspacePresenter getWorkspacePresenter() {
        return workspacePresenter;
    }

    public int getCurrentPage() {
        return workspace.getCurrentPage();
    }

    public VirtualSystemHotseat getHotseat() {
        return hotseat;
    }

    public VirtualSystemSliderIndicator getSliderIndicator() {
        return sliderIndicator;
    }

    public VirtualSystemSliderIndicator getPageIndicator() { return sliderIndicator; }

    public ImageView getWallpaperView() {
        return wallpaperView;
    }

    public ImageView getXSpaceWallpaperView() { return wallpaperView; }

    /** The blurred wallpaper shown behind open folders and the app library. */
    public ImageView getBlurView() {
        return blurView;
    }

    public ImageView getBackgroundView() { return blurView; }

    public ImageView getExitAnimView() {
        return exitAnimView;
    }

    public TopActionMenuLayout getTopActionMenuLayout() {
        return topActionMenuLayout;
    }

    public AppLibraryRootView getAppLibraryRootView() {
        return appLibraryRootView;
    }

    public AppLibraryRootPresenter getAppLibraryRootPresenter() {
        return appLibraryRootPresenter;
    }

    public boolean hasAppLibrary() {
        return appLibraryRootPresenter != null;
    }

    public XSpacePresenter getXSpacePresenter() {
        return xSpacePresenter;
    }

    public VirtualSystemDragLayer getDragController() { return dragLayer; }

    public boolean isDragging() {
        return VirtualSystemDragController.getInstance().isDragging();
    }

    public LauncherAppWidgetManager getAppWidgetManager() {
        return appWidgetManager;
    }

    public AppWidgetHost getWidgetHost() {
        return appWidgetManager.getWidgetHost();
    }

    public LauncherAppWidgetManager getWidgetManager() { return appWidgetManager; }

    public LauncherAppWidgetHost getAppWidgetHost() { return (LauncherAppWidgetHost) getWidgetHost(); }

    /** The launcher's window as a picture, for the splash screen's return animation. */
    public Bitmap getContentBitmap() {
        View content = getWindow().getDecorView();
        if (content.getWidth() <= 0 || content.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    // The private space (XSpace) itself.

    /** Puts the launcher back to its workspace before the space closes. */
    public static void prepareXSpaceClose(VirtualSystemLauncher launcher) {
        if (launcher != null) {
            launcher.resetLauncherState();
        }
    }

    public void prepareMinimizeXSpace() {
        resetLauncherState();
    }

    public void prepareXSpaceMinimize() { prepareMinimizeXSpace(); }

    public void onCloseXSpace() {
        AppLogger.debug(TAG, "onCloseXSpace");
        LauncherLoadManager.getInstance(this).stopLoader();
    }

    public void onMinimizeXSpace() {
        AppLogger.debug(TAG, "onMinimizeXSpace");
        moveTaskToBack(true);
    }

    public void setXSpaceActive(boolean active) {
        xSpaceActive = active;
    }

    public boolean isXSpaceShowing() { return xSpaceActive && resumed; }

    public void setActive(boolean active) { setXSpaceActive(active); }

    public void setXSpaceClosing(boolean closing) {
        xSpaceClosing = closing;
    }

    public boolean isVirtualSystemClosed() { return xSpaceClosing; }

    // Layout questions, answered from the configuration and the environment.

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isLandscapeMode() { return isLandscape(); }

    public boolean isVerticalLayout() { return isLandscape(); }

    public boolean isSplitScreen() { return isInMultiWindowMode(); }

    public boolean isSplitMode() { return isInMultiWindowMode(); }

    public boolean isMultiWindow() { return isInMultiWindowMode(); }

    public boolean isMultiWindowMode() { return isInMultiWindowMode(); }

    public boolean isFreeformMode() { return isInMultiWindowMode(); }

    public boolean isNormalMode() { return !isInMultiWindowMode(); }

    public boolean useWindowHeight() { return isInMultiWindowMode(); }

    /** In split screen the window holds one part of the screen: along the top or along the side. */
    public boolean isScreenPositionEnabled() { return isInMultiWindowMode(); }

    public ScreenPosition getScreenPosition() {
        // A window as wide as the screen lies along its top; a narrower one along a side.
        boolean top = getWindow().getDecorView().getWidth() >= getResources().getDisplayMetrics().widthPixels;
        if (isLandscape()) {
            return top ? ScreenPosition.HORIZONTAL_SCREEN_TOP : ScreenPosition.HORIZONTAL_SCREEN_SIDE;
        }
        return top ? ScreenPosition.VERTICAL_SCREEN_TOP : ScreenPosition.VERTICAL_SCREEN_SIDE;
    }

    /** The height of the launcher's window, which is less than the screen's in split screen. */
    public int getWindowHeight() {
        View decor = getWindow().getDecorView();
        return decor.getHeight() > 0 ? decor.getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    public boolean isLargeLayout() {
        return LauncherEnvironment.getInstance().isLargeScreen();
    }

    public boolean isFoldMode() {
        return LauncherEnvironment.getInstance().isFoldScreen();
    }

    public boolean isPadLayout() {
        return LauncherEnvironment.getInstance().isPhonePad();
    }

    public boolean isTablet() { return isPadLayout(); }

    public boolean isPhoneLayout() {
        return LauncherEnvironment.getInstance().isPhoneMode();
    }

    public boolean isDrawerMode() {
        return LauncherEnvironment.getInstance().isHomeDrawerMode();
    }

    public boolean isExtraScreenEnabled() {
        return LauncherEnvironment.getInstance().isExtraLayoutEnabled();
    }

    public boolean isAnimationEnabled() {
        return LauncherEnvironment.getInstance().isShowAnimation();
    }

    public boolean isTestMode() {
        return LauncherEnvironment.getInstance().isDemoMode();
    }

    /** The private space is locked: editing and dragging are off. */
    public boolean isLockedState() {
        return LauncherEnvironment.getInstance().isLocked();
    }

    public boolean isWorkspaceLocked() { return isLockedState(); }

    public boolean isScreenLocked() { return isLockedState(); }

    public boolean isTouchLocked() { return isLockedState(); }

    public boolean isLauncherProtected() { return isLockedState(); }

    public boolean isDragDisabled() {
        return LauncherEnvironment.getInstance().isLockDrag();
    }

    public boolean isPickDisabled() { return isDragDisabled(); }

    public boolean isDragEnabled() { return !isDragDisabled(); }

    public boolean canDragItems() { return !isDragDisabled(); }

    public boolean isWidgetAllowed() { return !isDragDisabled(); }

    public void updateSystemUiFlags(Window window, boolean animate) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public void setHotseatAnimating(boolean animating) {
        hotseatAnimating = animating;
    }

    public void setInMorphResizeState(boolean inState) {
        inMorphResizeState = inState;
    }

    public boolean isInMorphResizeState() {
        return inMorphResizeState;
    }

    public boolean isMorphResizing() { return inMorphResizeState; }

    public void setAllAppsEntranceShown(boolean shown) {
        allAppsEntranceShown = shown;
    }

    // Preview (overview) of the pages.

    public boolean isPreviewing() {
        return workspace != null && workspace.isPreviewShowing();
    }

    public boolean isInPreviewMode() { return isPreviewing(); }

    public boolean isPreviewState() { return isPreviewing(); }

    public boolean isOverviewMode() { return isPreviewing(); }

    public boolean isOverviewShowing() { return isPreviewing(); }

    public boolean isShowingOverview() { return isPreviewing(); }

    public boolean isCustomLongPress() { return isPreviewing(); }

    public boolean isFreeScrollMode() { return isPreviewing(); }

    public View getOverviewPanel() { return workspace.getWorkspaceIndicatorContainer(); }

    // Items, badges and icons.

    public void updateIconStates() {
        workspace.refreshIcons();
    }

    public void onClearPickedItems() { updateIconStates(); }

    public void refreshDrawer() {
        appLibraryRootPresenter.refreshLauncherLibrary();
    }

    /**
     * Pick and hand badges are hints for arranging: shown while icons are picked in the menu
     * (multi-pick) states, and never in a locked space.
     */
    public boolean canShowBadgeHint() {
        return !isLockedState() && isMultiPickState();
    }

    public boolean isPickedBadgeEnabled() { return canShowBadgeHint(); }

    /** Notification badges are hidden while icons are being arranged. */
    public boolean isRemovingBadge() { return isInMenuMode(); }

    public boolean isBadgeForcedShown() { return isTestMode(); }

    /** A folder's new badge count waits for the next resume while the launcher is in the background. */
    public boolean isNotificationEnabled() { return !isForeground(); }

    public boolean shouldStopIconAnim() { return !resumed; }

    public boolean isIconLabelHidden() { return isLayoutSwitchState(); }

    /** Icons in the app library are drawn at 0.7 scale. */
    public boolean isScaleIconsEnabled() { return isInAllApps(); }

    public boolean isScaleEnabled() { return isInAllApps(); }

    public boolean isSearchActive() { return isInAllApps(); }

    public boolean isWidgetPickerOpen() { return isMenuSettingState(); }

    public boolean isVirtualMenuMode() { return isInMenuMode(); }

    public boolean isWidgetEditing() { return isInMenuMode(); }

    public boolean isInterceptingItemClicks() { return isInMenuMode(); }

    public boolean isIndicatorRaised() { return isInMenuMode(); }

    public boolean isResizeAllowed() {
        return isInMenuMode() && !isDragDisabled();
    }

    public boolean isDropTarget(View target) { return isInDragState(); }

    public boolean shouldShowWidgetContent() { return !isLockedState(); }

    public boolean isInMorphMode() {
        return MorphController.getInstance().isMorphOpen();
    }

    public boolean canCloseMorph() { return !inMorphResizeState; }

    /** The app library's entrance is its own title; the launcher keeps no separate entrance view. */
    public View getAllAppsEntranceView() {
        return null;
    }

    public float getScale() {
        return workspace.getScaleX();
    }

    /** A grid of five or more columns uses the compact icon layout. */
    public boolean isCompactLayout(CellLayout layout) {
        return (layout != null ? layout.getCellCountX() : LauncherEnvironment.getInstance().getLayoutCellX()) >= 5;
    }

    public boolean isOnHiboard() {
        return workspace != null && workspace.getSnapToHiboarding();
    }

    public void checkPage() {
        workspace.snapToCurrentPage();
    }

    // Hotseat, indicator, arrows, blur and the welcome animation.

    public boolean isHotseatHidden() {
        return hotseat == null || hotseat.getVisibility() != View.VISIBLE;
    }

    public boolean isHotseatVisible() { return !isHotseatHidden(); }

    public boolean shouldShowHotseat() { return !isHotseatHidden(); }

    public boolean isIndicatorShown() {
        return sliderIndicator != null && sliderIndicator.getVisibility() == View.VISIBLE;
    }

    public VirtualSystemSliderIndicator getTitleView() { return sliderIndicator; }

    public void updateAnimLayers(boolean preDo) {
        workspace.setLayerType(preDo ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    public ImageView getLeftArrow() {
        return leftArrow;
    }

    public ImageView getRightArrow() {
        return rightArrow;
    }

    public ImageView getLeftIndicator() { return leftArrow; }

    public ImageView getRightIndicator() { return rightArrow; }

    public ImageView getLeftHintView() { return leftArrow; }

    public ImageView getRightHintView() { return rightArrow; }

    public boolean isEdgeArrowEnabled() {
        return leftArrow != null && rightArrow != null;
    }

    public VivoDynamicBlurView getDynamicBlurView() {
        return dynamicBlurView;
    }

    public VirtualSystemWelcomeAnimHelper getWelcomeAnimHelper() {
        return welcomeAnimHelper;
    }

    /** Before a folder opens: its view goes above everything else in the drag layer. */
    public void prepareFolderLayer() {
        if (openFolder != null) {
            openFolder.bringToFront();
        }
    }

    public boolean isFolderDisabled() { return isLockedState(); }

    public int getLauncherHeight() {
        return dragLayer.getHeight();
    }

    public boolean hasLauncherHeight() { return getLauncherHeight() > 0; }

    public int getMenuContentHeight() { return getLauncherHeight(); }

    public int getDisplayMode() {
        return getResources().getConfiguration().orientation;
    }

    public int getOrientationMode() { return getRequestedOrientation(); }

    public boolean isLargeButtonMode() {
        return NavBarManager.getInstance().isNavKeyOn();
    }

    public void onNavModeChanged() {
        updateSystemUiFlags(getWindow(), false);
    }

    public String getWindowFocusInfo() {
        return "hasWindowFocus=" + hasWindowFocus() + ", resumed=" + resumed;
    }

    public boolean isSquareCellMode() { return isLargeLayout(); }

    public boolean isHaGridMode() { return isPadLayout(); }

    // Views that host other activities.

    public boolean shouldKeepActivityViews() {
        return !isDestroying();
    }

    public void onActivityViewSurfaceDestroyed() {
        AppLogger.debug(TAG, "onActivityViewSurfaceDestroyed");
    }
}
