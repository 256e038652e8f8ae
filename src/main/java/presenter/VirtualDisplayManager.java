/*
 * Coordinates launcher widgets hosted on virtual displays and turns launcher requests into
 * widget-server commands. It keeps two registries: a map from widget item info to its virtual
 * display, and a SparseArray of activity views keyed by each view's hashCode. Requests that arrive
 * as component names plus widget ids are posted to the launcher's handler and matched against the
 * presenter map's keys before anything is done. Frozen and active changes are sent as
 * WidgetCommand objects whose componentWidgets map groups widget ids under their component. A
 * broadcast receiver registered by init routes restart broadcasts into restartWidget.
 */
package presenter;

import app.feature.LauncherEnvironment;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.LauncherComponents;
import app.services.SystemPropertyReader;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.thread.HeavyWorkExecutor;
import app.widget.LauncherAppWidgetManager;

import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityView;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewParent;
import com.vivo.privacylauncher.bubblet.LauncherVirtualDisplay;
import com.vivo.privacylauncher.bubblet.VirtualActivityView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ClockWidget so that the nested RestartReceiver can hold this manager as its listener
 * and call restartWidget on it.
 */
public final class VirtualDisplayManager implements ClockWidget {
    private static final String TAG;
    /**
     * Shared instance, null until getInstance first runs; it is public, so callers can also read
     * it directly and may see null before then.
     */
    public static VirtualDisplayManager instance;

    /**
     * Window view that closeWindow closes; requestCloseWindow resets it to null through
     * setCallback after closing.
     */
    public VirtualActivityView callback;
    /**
     * Stays 0 when the reflective read in readTrustedFlag finds no DisplayManager, or the field is
     * missing or inaccessible.
     */
    public int trustedFlag = 0;
    public DisplayManager displayManager;
    /**
     * Activity views keyed by their hashCode. createWidgetView adds entries and
     * removeVirtualDisplay removes them, and both compute the key the same way.
     */
    public SparseArray<LauncherActivityView> views;
    /**
     * Virtual display per widget info. Lookups by id or component scan keySet linearly, while put,
     * get and remove rely on the info's equals and hashCode.
     */
    public HashMap<LauncherActivityViewInfo, LauncherVirtualDisplay> presenters;
    /**
     * Single display held apart from the per-widget map; clearActivityPresenter releases it and
     * drops the reference.
     */
    public LauncherVirtualDisplay activityPresenter;
    public RestartReceiver restartReceiver;

    static {
        TAG = "LauncherVirtualDisplayManager";
    }

    /**
     * Of these events, onWidgetLifecycleChanged only reacts to SHOW_WIDGET; every other value
     * falls to its default branch and returns.
     */
    public enum WidgetLifecycleEvent {
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED,
        NEW_INTENT,
        SHOW_WIDGET;
        /**
         * Builds a new array on each call, in declaration order, so callers may modify the result
         * without affecting later calls.
         */
        public static WidgetLifecycleEvent[] getAll() {
            return new WidgetLifecycleEvent[] {
                    CREATED, STARTED,
                    RESUMED, PAUSED, STOPPED,
                    DESTROYED, NEW_INTENT, SHOW_WIDGET
            };
        }
    }

    /**
     * Receives restart broadcasts and forwards each widget id in them to the listener.
     */
    public static class RestartReceiver extends BroadcastReceiver {
        public final ClockWidget listener;

        public RestartReceiver(ClockWidget listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action and a null listener. When the extras are null, or there is
            // no id array, it does nothing beyond logging.
            if ("restart_activity_action".equals(intent.getAction()) && this.listener != null) {
                Bundle parcels = intent.getExtras();
                if (parcels != null) {
                    int[] appWidgetIds = parcels.getIntArray("appWidgetIds");
                    ComponentName requestProvider = parcels.getParcelable("widget_provider");
                    // When the id array is null, the log prints the text "length 0" in place of a
                    // count.
                    AppLogger.debug(TAG, "onReceive: appWidgetIds length:" + (appWidgetIds != null ? appWidgetIds.length : "length 0") + ",requestProvider:" + requestProvider);
                    if (appWidgetIds != null) {
                        // Calls restartWidget once per id, in array order, so duplicate ids lead
                        // to repeated calls.
                        for (int appWidgetId : appWidgetIds) {
                            this.listener.restartWidget(appWidgetId);
                            AppLogger.debug(TAG, "RestartBroadcastReceiver:onReceive: widgetId:" + appWidgetId);
                        }
                    }
                }
            }
        }
    }

    public int getTrustedFlag() {
        return this.trustedFlag;
    }

    /**
     * The receiver is created here but is only registered by init. trustedFlag is read after
     * displayManager is set because readTrustedFlag needs it.
     */
    public VirtualDisplayManager() {
        this.restartReceiver = new RestartReceiver(this);
        this.views = new SparseArray<>();
        this.presenters = new HashMap<>();
        this.displayManager = LauncherApplication.getInstance().getSystemService(DisplayManager.class);
        this.trustedFlag = readTrustedFlag(this.displayManager);
    }

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls still
     * construct exactly one instance.
     */
    public static VirtualDisplayManager getInstance() {
        VirtualDisplayManager virtualDisplayManager;
        synchronized (VirtualDisplayManager.class) {
            if (instance == null) {
                instance = new VirtualDisplayManager();
            }
            virtualDisplayManager = instance;
        }
        return virtualDisplayManager;
    }

    /**
     * Registration happens here rather than in the constructor, so restart broadcasts are only
     * delivered after init has been called.
     */
    public void init(Context context) {
        registerRestartReceiver();
    }

    public void setPresenter(LauncherVirtualDisplay presenter) {
        this.activityPresenter = presenter;
    }

    public LauncherVirtualDisplay getActivityPresenter() {
        return this.activityPresenter;
    }

    public DisplayManager getDisplayManager() {
        return this.displayManager;
    }

    // The trusted virtual display flag is not public API, so it is read reflectively.
    public final int readTrustedFlag(DisplayManager displayManager) {
        // Returns 0 when displayManager is null, or when the field lookup or access throws; the
        // failure is only logged.
        int flagTrusted = 0;
        if (displayManager != null) {
            try {
                flagTrusted = (Integer) displayManager.getClass().getField("VIRTUAL_DISPLAY_FLAG_TRUSTED").get(displayManager);
                AppLogger.debug(TAG, "flagTrusted " + flagTrusted);
            } catch (NoSuchFieldException | IllegalAccessException noSuchFieldException) {
                AppLogger.debugWithThrowable(TAG, noSuchFieldException.getMessage(), noSuchFieldException);
            }
        }
        return flagTrusted;
    }

    /**
     * Returns false when there is no launcher or no info, when the owner is not an
     * ActivityViewContainerPresenter, or when the container, its parent or its view is missing.
     * Otherwise it builds extras and opens a WindowExpander, then returns true.
     */
    public final boolean showWidgetWindow(LauncherActivityViewInfo launcherActivityViewInfo, Bundle savedInstanceState) {
        boolean z = false;
        if (VirtualSystemLauncher.getInstance() == null || launcherActivityViewInfo == null) {
            return false;
        }
        VirtualSystemLauncher virtualSystemLauncher = VirtualSystemLauncher.getInstance();
        // The double negation reduces to a plain instanceof check on the owner.
        if (!(!(launcherActivityViewInfo.getOwner() instanceof ActivityViewContainerPresenter))) {
            LauncherActivityViewContainer launcherActivityViewContainer = ((ActivityViewContainerPresenter) launcherActivityViewInfo.getOwner()).getContainer();
            if (!(launcherActivityViewContainer == null || launcherActivityViewContainer.getLauncherActivityViewParent() == null || launcherActivityViewContainer.getLauncherActivityView() == null)) {
                LauncherActivityViewParent launcherActivityViewParent = launcherActivityViewContainer.getLauncherActivityViewParent();
                Rect rect = launcherActivityViewContainer.getWidgetLocation();
                int themeVariant = VirtualSystemThemeUtils.getThemeVariant();
                // Keys are added to whatever Bundle getViewAttribute returns; a new Bundle is used
                // only when it returns null.
                Bundle extras = launcherActivityViewParent.getViewAttribute();
                if (extras == null) {
                    extras = new Bundle();
                }
                if (rect != null) {
                    extras.putParcelable("locationArea", rect);
                }
                // The theme variant is always written, while the location and the nested saved
                // state are added only when they are non-null.
                extras.putInt("icon_size_style", themeVariant);
                if (savedInstanceState != null) {
                    extras.putBundle("customerExtra", savedInstanceState);
                }
                new WindowExpander.Builder(virtualSystemLauncher, launcherActivityViewInfo).setExtras(extras).build().open();
                z = true;
            }
        } else {
            AppLogger.debug(TAG, "info.getInfoVewPresenter is null, so return");
        }
        return z;
    }

    /**
     * Pushes at most two commands: one with frozen true for the high-priority list and one with
     * frozen false for the low-priority list. A null or empty list sends nothing. For example, a
     * high list of A/5, A/7 and B/9 becomes componentWidgets {A:[5,7], B:[9]} in a single command.
     */
    public void setFrozenWidgets(List<LauncherActivityViewInfo> highPriorWidgets, List<LauncherActivityViewInfo> lowPriorWidgets) {
        if (highPriorWidgets != null && highPriorWidgets.size() > 0) {
            WidgetServerManager.WidgetCommand widgetCommand = new WidgetServerManager.WidgetCommand();
            widgetCommand.componentWidgets = new HashMap<>();
            widgetCommand.commandType = 2;
            widgetCommand.arguments = new Bundle();
            widgetCommand.arguments.putBoolean("frozen", true);
            for (LauncherActivityViewInfo info : highPriorWidgets) {
                int appWidgetId = info.getAppWidgetId();
                ComponentName componentName = info.getComponentName();
                // Get-or-create, then put back, so ids that share a component collect in one list
                // in the order they appear in the input.
                ArrayList<Integer> integers = widgetCommand.componentWidgets.get(componentName);
                if (integers == null) {
                    integers = new ArrayList<>();
                }
                integers.add(appWidgetId);
                widgetCommand.componentWidgets.put(componentName, integers);
            }
            AppLogger.debug(TAG, "setFrozenWidget frozen " + widgetCommand);
            WidgetServerManager.getInstance().pushWidgetCommand(widgetCommand);
        }
        if (lowPriorWidgets != null && lowPriorWidgets.size() > 0) {
            WidgetServerManager.WidgetCommand widgetCommand = new WidgetServerManager.WidgetCommand();
            widgetCommand.componentWidgets = new HashMap<>();
            widgetCommand.commandType = 2;
            widgetCommand.arguments = new Bundle();
            widgetCommand.arguments.putBoolean("frozen", false);
            for (LauncherActivityViewInfo info : lowPriorWidgets) {
                int appWidgetId = info.getAppWidgetId();
                ComponentName componentName = info.getComponentName();
                ArrayList<Integer> integers = widgetCommand.componentWidgets.get(componentName);
                if (integers == null) {
                    integers = new ArrayList<>();
                }
                integers.add(appWidgetId);
                widgetCommand.componentWidgets.put(componentName, integers);
            }
            AppLogger.debug(TAG, "setFrozenWidget unfrozen " + widgetCommand);
            WidgetServerManager.getInstance().pushWidgetCommand(widgetCommand);
        }
    }

    /**
     * Does nothing for a null info or component. Deactivating first pushes an unfrozen command,
     * while activating marks the info active in DataManager. Either way it then sends a type-1
     * command with active, motion and direction for this one widget id, using sendWidgetCommand
     * rather than pushWidgetCommand.
     */
    public void setAnimWidgetActive(LauncherActivityViewInfo launcherActivityViewInfo, boolean activeFlag, int motion, int direction) {
        if (launcherActivityViewInfo != null && launcherActivityViewInfo.getComponentName() != null) {
            if (!activeFlag) {
                setWidgetFrozen(launcherActivityViewInfo, false);
            } else {
                DataManager.getInstance().markActive(launcherActivityViewInfo);
            }
            WidgetServerManager.WidgetCommand widgetCommand = new WidgetServerManager.WidgetCommand();
            widgetCommand.componentWidgets = new HashMap<>();
            widgetCommand.commandType = 1;
            widgetCommand.arguments = new Bundle();
            widgetCommand.arguments.putBoolean("active", activeFlag);
            widgetCommand.arguments.putInt("motion", motion);
            widgetCommand.arguments.putInt("direction", direction);
            int appWidgetId = launcherActivityViewInfo.getAppWidgetId();
            ComponentName componentName = launcherActivityViewInfo.getComponentName();
            ArrayList<Integer> integers = widgetCommand.componentWidgets.get(launcherActivityViewInfo);
            if (integers == null) {
                integers = new ArrayList<>();
            }
            integers.add(appWidgetId);
            widgetCommand.componentWidgets.put(componentName, integers);
            WidgetServerManager.getInstance().sendWidgetCommand(widgetCommand);
            AppLogger.debug(TAG, "setAnimWidgetActive " + componentName + "; " + appWidgetId);
        }
    }

    /**
     * Single-widget form of setFrozenWidgets: one type-2 command carrying the frozen flag and a
     * one-element id list under the widget's component.
     */
    public void setWidgetFrozen(LauncherActivityViewInfo launcherActivityViewInfo, boolean frozen) {
        if (launcherActivityViewInfo != null && launcherActivityViewInfo.getComponentName() != null) {
            WidgetServerManager.WidgetCommand widgetCommand = new WidgetServerManager.WidgetCommand();
            widgetCommand.componentWidgets = new HashMap<>();
            widgetCommand.commandType = 2;
            widgetCommand.arguments = new Bundle();
            widgetCommand.arguments.putBoolean("frozen", frozen);
            int appWidgetId = launcherActivityViewInfo.getAppWidgetId();
            ComponentName componentName = launcherActivityViewInfo.getComponentName();
            ArrayList<Integer> integers = widgetCommand.componentWidgets.get(componentName);
            if (integers == null) {
                integers = new ArrayList<>();
            }
            integers.add(appWidgetId);
            widgetCommand.componentWidgets.put(componentName, integers);
            WidgetServerManager.getInstance().pushWidgetCommand(widgetCommand);
        }
    }

    /**
     * A second put with an equal info replaces the earlier display without releasing it; only
     * removeVirtualDisplay releases displays.
     */
    public void putPresenter(LauncherActivityViewInfo launcherActivityViewInfo, LauncherVirtualDisplay launcherVirtualDisplay) {
        this.presenters.put(launcherActivityViewInfo, launcherVirtualDisplay);
    }

    public LauncherVirtualDisplay getPresenterFor(LauncherActivityViewInfo launcherActivityViewInfo) {
        return this.presenters.get(launcherActivityViewInfo);
    }

    /**
     * Releases the display if the info was registered, then independently removes the owner's view
     * from views. Because of that, the view entry is cleared even when the map had no display for
     * this info, and a null info only logs.
     */
    public void removeVirtualDisplay(LauncherActivityViewInfo launcherActivityViewInfo) {
        LauncherVirtualDisplay launcherVirtualDisplay = this.presenters.remove(launcherActivityViewInfo);
        if (launcherVirtualDisplay != null) {
            launcherVirtualDisplay.release();
        }
        LauncherActivityViewContainer launcherActivityViewContainer = null;
        LauncherActivityView launcherActivityView = null;
        if (launcherActivityViewInfo != null && !(!(launcherActivityViewInfo.getOwner() instanceof ActivityViewContainerPresenter))) {
            launcherActivityViewContainer = ((ActivityViewContainerPresenter) launcherActivityViewInfo.getOwner()).getContainer();
        }
        if (launcherActivityViewContainer != null) {
            launcherActivityView = launcherActivityViewContainer.getLauncherActivityView();
        }
        if (launcherActivityView != null) {
            // Uses the same hashCode key that createWidgetView used, so the removal only matches
            // if the view's hashCode has not changed since it was added.
            this.views.remove(launcherActivityView.hashCode());
        }
        AppLogger.debug(TAG, "removeVirtualDisplay success " + (launcherVirtualDisplay != null));
    }

    /**
     * Nulling after release makes a second call a no-op rather than a second release.
     */
    public void clearActivityPresenter() {
        if (this.activityPresenter != null) {
            this.activityPresenter.release();
        }
        this.activityPresenter = null;
    }

    /**
     * Does nothing when the launcher or its handler is missing. Otherwise the search and the title
     * update run on the launcher handler, not on the caller's thread.
     */
    public void setWidgetExtraData(int appWidgetId, ComponentName componentName, Bundle bundle) {
        if (!(VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null)) {
            VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "setWidgetExtraData");
                    LauncherActivityViewInfo info = null;
                    for (LauncherActivityViewInfo info2 : VirtualDisplayManager.getPresenterMap(VirtualDisplayManager.this).keySet()) {
                        // A match needs both the widget id and the provider name; the first
                        // matching key wins and the search stops.
                        if (info2.getAppWidgetId() == appWidgetId && info2.getProviderName() != null && info2.getProviderName().equals(componentName)) {
                            info = info2;
                            break;
                        }
                    }
                    if (info != null) {
                        VirtualDisplayManager.applyWidgetTitle(VirtualDisplayManager.this, info, bundle);
                    } else {
                        AppLogger.debug(TAG, "setWidgetExtraData error, finalInfo " + info);
                    }
                }
            });
        }
    }

    /**
     * Only acts when the owner is an ActivityViewContainerPresenter with a container. When the
     * bundle lacks widget_update_title, getString returns null and that null is passed to
     * setTitle.
     */
    public final void updateWidgetTitle(LauncherActivityViewInfo launcherActivityViewInfo, Bundle extras) {
        LauncherActivityViewContainer launcherActivityViewContainer = null;
        if (!(launcherActivityViewInfo == null || extras == null || !(launcherActivityViewInfo.getOwner() instanceof ActivityViewContainerPresenter))) {
            ActivityViewContainerPresenter activityViewContainerPresenter = (ActivityViewContainerPresenter) launcherActivityViewInfo.getOwner();
            if (activityViewContainerPresenter != null) {
                launcherActivityViewContainer = activityViewContainerPresenter.getContainer();
            }
            if (launcherActivityViewContainer != null) {
                String str = extras.getString("widget_update_title");
                AppLogger.debug(TAG, "updateWidgetExtraData update tile " + str);
                launcherActivityViewContainer.setTitle(str);
            }
        }
    }

    /**
     * Reopens at most one view: the first view, in ascending key order, whose task is not running,
     * and then returns. For example, with keys 10 (running), 20 (stopped) and 30 (stopped), only
     * 20 is reopened. widgetId plays no part in which view is chosen.
     */
    @Override
    public void restartWidget(int widgetId) {
        if (this.views != null) {
            int size = this.views.size();
            for (int index = 0; index < size; index++) {
                int key = this.views.keyAt(index);
                LauncherActivityView value = this.views.get(key);
                if (value != null) {
                    if (!value.isTaskRunning()) {
                        value.reopen();
                        AppLogger.debug(TAG, "onRestartWidget:restartOpen");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Posted to the launcher handler. It matches on widget id, component name and provider name
     * together, and logs the boolean result of showWidgetWindow, or an error when no key matches.
     */
    public void requestShowWindow(ComponentName componentName, int widgetId, ComponentName componentName2, Bundle extras) {
        if (!(VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null)) {
            VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "requestShowWindowIfAllowed " + widgetId + "; " + componentName2 + "; " + componentName);
                    LauncherActivityViewInfo info = null;
                    for (LauncherActivityViewInfo info2 : VirtualDisplayManager.getPresenterMap(VirtualDisplayManager.this).keySet()) {
                        if ((info2.getAppWidgetId() == widgetId) && (info2.getComponentName() != null) && (info2.getComponentName().equals(componentName))) {
                            if ((info2.getProviderName() != null) && (info2.getProviderName().equals(componentName2))) {
                                info = info2;
                                break;
                            }
                        }
                    }
                    if (info != null) {
                        AppLogger.debug(TAG, "requestShowWindowIfAllowed result " + VirtualDisplayManager.callShowWidgetWindow(VirtualDisplayManager.this, info, extras));
                    } else {
                        AppLogger.debug(TAG, "requestShowWindowIfAllowed error, finalInfo " + info);
                    }
                }
            });
        }
    }

    /**
     * Only closes when a callback is set; the animated argument does not change what happens.
     */
    public final void closeWindow(boolean animated) {
        if (this.callback != null) {
            this.callback.close();
        }
    }

    /**
     * After closing, the callback is cleared, so later closeWindow calls do nothing until a new
     * view is set through setCallback.
     */
    public void requestCloseWindow(ComponentName componentName, int appWidgetId, ComponentName componentName2, Bundle bundle) {
        if (!(VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null)) {
            VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "requestCloseWindowIfAllowed");
                    closeWindow(false);
                    VirtualDisplayManager.setCallback(VirtualDisplayManager.this, null);
                }
            });
        }
    }

    /**
     * Binding is tried first, and its result is returned. The view's widget id is updated only
     * when the bind succeeds and the view exists. Configuration is started whenever the view has
     * info, whether or not the bind succeeded. An unknown viewId just returns the bind result.
     */
    public boolean requestBindWidget(int viewId, ComponentName componentName, int appWidgetId, ComponentName componentName2) {
        boolean bindAppWidgetIdIfAllowed = SystemServiceCache.getAppWidgetManager().bindAppWidgetIdIfAllowed(appWidgetId, componentName2);
        LauncherActivityView launcherActivityView = this.views.get(viewId);
        if (!(launcherActivityView == null || !bindAppWidgetIdIfAllowed)) {
            launcherActivityView.updateWidgetId(appWidgetId);
        }
        if (!(launcherActivityView == null || launcherActivityView.getInfo() == null)) {
            configureWidget((LauncherActivityViewInfo) launcherActivityView.getInfo());
        }
        AppLogger.debug(TAG, "requestBindAppWidgetIdIfAllowed " + viewId + "; " + componentName + "; " + appWidgetId + "; " + componentName2 + "; " + bindAppWidgetIdIfAllowed);
        return bindAppWidgetIdIfAllowed;
    }

    /**
     * Runs on the HeavyWorkExecutor handler. The configure activity is started only when the
     * provider declares one, the provider is not an exhibition activity, the id is not -1, and the
     * launcher is not loading.
     */
    public void configureWidget(LauncherActivityViewInfo widgetInfo) {
        HeavyWorkExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AppWidgetProviderInfo providerInfo;
                ComponentName componentName;
                if (widgetInfo != null) {
                    int appWidgetId = widgetInfo.getAppWidgetId();
                    if ((providerInfo = widgetInfo.getProviderInfo()) != null) {
                        componentName = providerInfo.provider;
                        if (!(providerInfo.configure == null || LauncherComponents.isExhibitionActivity(componentName) || appWidgetId == -1 || LauncherEnvironment.getInstance().isLoading())) {
                            LauncherAppWidgetManager.startConfigureActivitySafely(providerInfo, appWidgetId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Logs and delegates to the widget server, returning its list as is.
     */
    public List<String> getDeepShortcuts(ComponentName componentName, int appWidgetId, ComponentName provider) {
        AppLogger.debug(TAG, "getDeepShortcutData activity " + componentName + "; " + appWidgetId + ";provider " + provider);
        return WidgetServerManager.getInstance().getDeepShortcutData(componentName, appWidgetId, provider);
    }

    /**
     * Logs and forwards the event with the pointer index to the widget server. The property read
     * on the next line does not affect what is sent.
     */
    public void pushMotionEvent(ComponentName componentName, MotionEvent motionEvent, int filtePointer) {
        AppLogger.debug(TAG, "pushMotionEvent " + motionEvent);
        SystemPropertyReader.getProperty("persist.vivo.support.inject", false);
        WidgetServerManager.getInstance().sendTouchEvent(componentName, filtePointer, motionEvent);
    }

    /**
     * The filter holds the single action that RestartReceiver checks for.
     */
    public void registerRestartReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("restart_activity_action");
        LauncherApplication.getInstance().registerReceiver(this.restartReceiver, intentFilter, 2);
    }

    /**
     * For SHOW_WIDGET, each presenter key that matches both provider and widget id gets its own
     * isEnabled call, scheduled 100 ms later on the launcher handler. The launcher instance is
     * read again when each runnable runs.
     */
    public void onWidgetLifecycleChanged(WidgetLifecycleEvent widgetLifecycleEvent, ComponentName componentName, int appWidgetId, ComponentName componentName2) {
        AppLogger.debug(TAG, "onWidgetActivityLifeCycleChanged " + widgetLifecycleEvent + "; " + componentName2 + "; " + appWidgetId);
        switch (widgetLifecycleEvent) {
            case SHOW_WIDGET:
                if (!(VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null)) {
                    for (LauncherActivityViewInfo info : this.presenters.keySet()) {
                        if (!(info == null || info.getProviderName() == null || !info.getProviderName().equals(componentName2) || info.getAppWidgetId() != appWidgetId)) {
                            VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    info.isEnabled(VirtualSystemLauncher.getInstance());
                                }
                            }, 100);
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Static pass-through used by the posted runnable in setWidgetExtraData.
     */
    public static void applyWidgetTitle(VirtualDisplayManager bubbletManager, LauncherActivityViewInfo launcherActivityViewInfo, Bundle bundle) {
        bubbletManager.updateWidgetTitle(launcherActivityViewInfo, bundle);
    }

    /**
     * Static pass-through used by the posted runnable in requestShowWindow so that it can log the
     * result.
     */
    public static boolean callShowWidgetWindow(VirtualDisplayManager bubbletManager, LauncherActivityViewInfo launcherActivityViewInfo, Bundle bundle) {
        return bubbletManager.showWidgetWindow(launcherActivityViewInfo, bundle);
    }

    public static void callCloseWindow(VirtualDisplayManager bubbletManager, boolean animated) {
        bubbletManager.closeWindow(animated);
    }

    /**
     * Returns the live map, not a copy, so the runnables iterate the manager's own presenter
     * registry.
     */
    public static HashMap<LauncherActivityViewInfo, LauncherVirtualDisplay> getPresenterMap(
            VirtualDisplayManager bubbletManager) {
        return bubbletManager.presenters;
    }

    /**
     * Returns the same view it stores; requestCloseWindow passes null to clear the callback.
     */
    public static VirtualActivityView setCallback(VirtualDisplayManager bubbletManager, VirtualActivityView bubbletView) {
        bubbletManager.callback = bubbletView;
        return bubbletView;
    }

    /**
     * Attaches the info, then registers the same wrapper under its hashCode and returns it
     * unchanged. removeVirtualDisplay later finds it through the same key.
     */
    public LauncherActivityView createWidgetView(LauncherActivityView launcherActivityViewWrapper, LauncherActivityViewInfo launcherActivityViewInfo) {
        AppLogger.debug(TAG, "createLauncherActivityView: " + launcherActivityViewWrapper.hashCode());
        launcherActivityViewWrapper.setItemInfo(launcherActivityViewInfo);
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "createLauncherActivityView success:" + launcherActivityViewInfo);
        }
        this.views.append(launcherActivityViewWrapper.hashCode(), launcherActivityViewWrapper);
        return launcherActivityViewWrapper;
    }
}
