/*
 * Wraps an AppChangedHandleQueue: it forwards requests to it and switches it off and on. A timed
 * disable schedules message 6 on the launcher's handler, the same message
 * enableChangedHandlerDelay sends. Both enable and disable first remove any message 6 still
 * waiting. Receiver and observer registration happens separately, in initManagers, not in the
 * constructor.
 */
package app.changed;

import android.content.Context;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.badge2.BadgeSwitchManager;
import app.badge2.NotificationBadgeReceiver;
import app.launcher.appchange.AppChangedHandler;
import app.launcher.helper.LauncherHelper;
import app.clone2.VirtualCloneHandler;
import app.ixvivex.DynamicIconUpdateManager;
import app.log2.AppLogger;
import app.navbar.NavBarManager;
import app.shortcut.request.ShortcutChangedHandler;
import app.receivers.PolicyStateChangeReceiver;
import app.receivers.UserSwitchedReceiver;
import app.feature.LauncherEnvironment;
import badge.BadgeChangedHandler;
import launcher.receiver.InteractSwitchReceiver;
import app.wallpaper.VirtualSystemWallpaperManager;

/**
 * Process-wide owner of the change queue. Construction registers four handlers on the queue.
 */
public class VirtualSystemChangedManager {

    public AppChangedHandleQueue changedQueue;

    /**
     * Holds the badge handler that initChangedQueue also registers on the queue.
     */
    public BadgeChangedHandler widgetManager = null;

    /**
     * The application context, so the long-lived singleton does not hold the caller's context.
     */
    public Context appContext;
    /**
     * Null until initManagers runs.
     */
    public LauncherHelper launcherManager;



    public static volatile VirtualSystemChangedManager instance;


    /**
     * Starts true even though the queue itself starts enabled; it turns false only when an enable
     * actually reaches the queue.
     */
    public boolean changedDisabled = true;

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static VirtualSystemChangedManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VirtualSystemChangedManager.class) {
                if (instance == null) {
                    instance = new VirtualSystemChangedManager(context);
                }
            }
        }
        return instance;
    }

    public VirtualSystemChangedManager(Context context) {
        appContext = context.getApplicationContext();

        initChangedQueue();
    }


    public void disableChangedHandler(long delayTime, String reason) {
        AppLogger.info("Launcher.VirtualSystemChangedManager", "disableChangedHandler duration: "
                + delayTime + ", caller : " + reason);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getHandler() != null) {
            // Clears an earlier timed message so repeated disables do not leave several waiting.
            launcher.getHandler().removeMessages(6);
        }
        changedQueue.disableChangedQueue();
        changedDisabled = true;
        // A delay of zero or less leaves the queue disabled with nothing scheduled; with 1000 the
        // message is sent after 1005 ms.
        if (delayTime > 0) {
            if (launcher != null && launcher.getHandler() != null) {
                launcher.getHandler().sendEmptyMessageDelayed(6, delayTime + 5L);
            }
        }
    }

    public void enableChangedHandler(String reason) {
        AppLogger.info("Launcher.VirtualSystemChangedManager", "enableChangedHandler caller : " + reason);
        // While loading, the queue and changedDisabled stay as they were, but the timed message
        // below is still removed.
        if (LauncherEnvironment.getInstance().isLoading()) {
            AppLogger.info("Launcher.VirtualSystemChangedManager", "enableChangedHandler,but launcher is loading");
        } else {
            changedQueue.enableChangedQueue();
            changedDisabled = false;
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getHandler() != null) {
            launcher.getHandler().removeMessages(6);
        }
    }

    /**
     * Does not remove earlier message 6 posts, so several can be waiting at once.
     */
    public void enableChangedHandlerDelay(long delayTime) {
        AppLogger.debug("Launcher.VirtualSystemChangedManager", "enableChangedHandlerDelay delay : "
                + delayTime);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getHandler() != null) {
            launcher.getHandler().sendEmptyMessageDelayed(6, delayTime);
        }
    }


    public LauncherHelper getLauncherManager()  {
        return launcherManager;
    }

    public BadgeChangedHandler getWidgetManager() {
        return widgetManager;
    }


    public void handleChangedRequest(AppChangedHandleQueue.ChangedRequest request) {
        // The queue drops null requests and dispatches the rest on its worker thread.
        changedQueue.handleChangedRequest(request);
    }


    public void initManagers() {
        launcherManager = new LauncherHelper(appContext);
        NotificationBadgeReceiver.registerReceiver(appContext);
        BadgeSwitchManager.getInstance().registerObservers();
        DynamicIconUpdateManager.getInstance().registerTimeReceiver(appContext);
        VirtualSystemWallpaperManager.getInstance().registerWallpaperReceiver(appContext);
        VirtualSystemWallpaperManager.getInstance().refreshWallpaperState();
        InteractSwitchReceiver.register(appContext);
        UserSwitchedReceiver.getInstance().register(appContext);
        PolicyStateChangeReceiver.initCustomType();
        PolicyStateChangeReceiver.getInstance().refreshPolicy();
        PolicyStateChangeReceiver.getInstance().register(appContext);

    }


    /**
     * Handlers are registered in this order, which is the order in which matching handlers receive
     * a request.
     */
    public final void initChangedQueue() {
        changedQueue = new AppChangedHandleQueue(appContext);
        AppChangedHandler changedHandler = new AppChangedHandler(appContext);
        changedQueue.registerHandler(changedHandler);
        VirtualCloneHandler virtualCloneHandler = new VirtualCloneHandler(appContext);
        changedQueue.registerHandler(virtualCloneHandler);
        widgetManager = new BadgeChangedHandler(appContext);
        changedQueue.registerHandler(widgetManager);
        changedQueue.registerHandler(new ShortcutChangedHandler(appContext));

        NavBarManager.getInstance().init();
    }
}
