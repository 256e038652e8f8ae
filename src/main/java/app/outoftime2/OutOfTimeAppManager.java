/*
 * Tracks which packages are out of time and keeps launcher icons in step with that set. A monitor
 * built in init reports lists through the listener. While the launcher is stopped, a report only
 * sets the updating flag, and refreshOnResume later re-reads the list. updateOutOfTimeApps
 * compares each list with the stored set and sends new packages to refreshSpecialIcons and dropped
 * ones to cancelOutOfTimeApps. Both scan the launcher model on the background executor, post
 * per-icon updates to the launcher handler, and then post a delayed refreshRunnable.
 */
package app.outoftime2;

import app.outoftime.OutOfTimeAppMonitor;

import app.outoftime.OutOfTimeUtils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import launcher.collection.VirtualSystemLauncherModel;

import launcher.collection.ItemList2;

import app.launcher.item.ItemInfo;

import app.thread.HeavyWorkExecutor;

import app.log2.AppLogger;

public class OutOfTimeAppManager {

    public OutOfTimeAppMonitor.AppListListener observer = null;
    public OutOfTimeAppMonitor dbWatcher = null;
    /**
     * Copy-on-write lets updateOutOfTimeApps iterate while other threads read or copy the set,
     * with no locking. Duplicate names in incoming lists collapse into one entry.
     */
    public final CopyOnWriteArraySet<String> outOfTimePackages = new CopyOnWriteArraySet<>();
    /**
     * Volatile because it is written by init and the listener task and read by the refreshOnResume
     * task on executor threads. True means the stored set may be stale and must be re-read at the
     * next resume.
     */
    public volatile boolean updating = false;
    /**
     * Posted one second after icon updates. Every post first removes any pending copy, so a burst
     * of changes leaves a single run on the launcher handler.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    public OutOfTimeAppManager() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe without locks.
     */
    public static class InstanceHolder {
        public static final OutOfTimeAppManager instance = new OutOfTimeAppManager();
    }

    public static OutOfTimeAppManager getInstance() {
        return InstanceHolder.instance;
    }

    public List<String> getOutOfTimePackages() {
        // Returns a copy in the set's insertion order, so callers can't change the tracked set
        // through the result.
        List<String> outOfTimeList = new ArrayList<String>();
        outOfTimeList.addAll(outOfTimePackages);
        return outOfTimeList;
    }

    /**
     * Called with packages that just left the out-of-time set. The work runs on the executor
     * handler. If the launcher or its handler is missing at that moment, the whole batch is
     * dropped and only logged.
     */
    public final void cancelOutOfTimeApps(final List<String> packages) {
        AppLogger.debug("Launcher.OutOfTimeAppManager", "cancelOutOfTimeApp cancel list = " + packages);
        if (packages == null || packages.isEmpty()) {
            return;
        }
        HeavyWorkExecutor.getHandler().post(new Runnable() {
            @Override public void run() {
                if (VirtualSystemLauncher.getLauncherInstance() == null
                    || VirtualSystemLauncher.getLauncherInstance().getHandler() == null) {
                    AppLogger.debug("Launcher.OutOfTimeAppManager", "launcher is null " + VirtualSystemLauncher
                                .getLauncherInstance());
                    return;
                }
                LauncherApplication context = LauncherApplication.getInstance();
                Handler handler = VirtualSystemLauncher.getLauncherInstance().getHandler();
                VirtualSystemLauncherModel manager = VirtualSystemLauncherModel.getInstance(context);
                // The full model item list is scanned again for each package, so the cost grows as
                // packages times items.
                for (String pkg : packages) {
                    if (TextUtils.isEmpty(pkg)) {
                        continue;
                    }
                    ItemList2<ItemInfo> allItems = manager.getAllItems();
                    for (int i = 0; i < allItems.size(); i++) {
                        final ItemInfo item = allItems.get(i);
                        // Items of these four types are skipped whatever their package.
                        if (item.getType() == 32 ||
                            item.getType() == 10 ||
                            item.getType() == 20 ||
                            item.getType() == 21) {
                            continue;
                        }
                        if (!pkg.equals(item.getPackageName2())) {
                            continue;
                        }
                        // Icon views are touched only on the launcher handler thread. Each task
                        // captures its own final item. The refresh-cause flag is set before
                        // applyItemInfo so the icon sees why it is redrawn.
                        handler.post(new Runnable() {
                            @Override public void run() {
                                if (item.getLauncherIcon() != null) {
                                    item.getLauncherIcon().setRefreshCauseByOutOfTimeChanged(true);
                                    item.getLauncherIcon().applyItemInfo(item);
                                }
                            }
                        });
                    }
                }
                // Posted after all per-icon tasks on the same handler, so the delayed refresh runs
                // after them. Removing the pending copy first stops refreshes from stacking.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 1000);
            }
        });
    }

    /**
     * Must run before any monitor event is expected. It ends by setting updating to true, so the
     * first refreshOnResume does a full read.
     */
    public void init(Context context) {
        observer = new OutOfTimeAppMonitor.AppListListener() {
            @Override public void onAppsChanged(final List<String> apps) {
                // Moves the callback off the caller's thread. While the launcher is stopped, the
                // reported list is discarded and only flagged for re-read. With no launcher
                // instance at all, the else branch applies the list at once.
                HeavyWorkExecutor.post2(new Runnable() {
                    @Override public void run() {
                        if (VirtualSystemLauncher.getLauncherInstance() != null
                            && VirtualSystemLauncher.getLauncherInstance().isOnStop()) {
                            AppLogger.debug("Launcher.OutOfTimeAppManager", "OutOfTimeDBObserver,  launcher is onStop " + "apps: " + apps);
                            setUpdating(true);
                        } else {
                            AppLogger.debug("Launcher.OutOfTimeAppManager", "OutOfTimeDBObserver apps: " + apps);
                            setUpdating(false);
                            updateOutOfTimeApps(apps);
                        }
                    }
                });
            }
        };

        dbWatcher = new OutOfTimeAppMonitor(context, observer);
        // Called only after the listener exists, so any report it triggers has a receiver.
        dbWatcher.applyState();
        // The apps already out of time are read at the first resume.
        setUpdating(true);
    }

    /**
     * Four cases. Both lists empty does nothing. An empty stored set refreshes and stores
     * everything incoming. Both non-empty takes the difference. Empty incoming with a non-empty
     * set cancels and clears all. Example: stored {a,b} and incoming [b,c] give restart [c] and
     * cancel [a], leaving {b,c}.
     */
    public final void updateOutOfTimeApps(List<String> apps) {
        if ((apps == null || apps.isEmpty()) && outOfTimePackages.isEmpty()) {
            return;
        }
        if (apps != null && !apps.isEmpty()) {
            if (outOfTimePackages.isEmpty()) {
                refreshSpecialIcons(apps);
                outOfTimePackages.addAll(apps);
            } else {
                List<String> restartPackages = new ArrayList<String>();
                List<String> cancelPackages = new ArrayList<String>();
                for (String pkg : apps) {
                    if (TextUtils.isEmpty(pkg)) {
                        AppLogger.warn("Launcher.OutOfTimeAppManager", "find empty packageName in outOfTimeApps");
                        continue;
                    }
                    if (!outOfTimePackages.contains(pkg)) {
                        AppLogger.debug("Launcher.OutOfTimeAppManager", "find new app out of time: " + pkg);
                        restartPackages.add(pkg);
                    }
                }
                for (String pkg : outOfTimePackages) {
                    if (TextUtils.isEmpty(pkg)) {
                        AppLogger.warn("Launcher.OutOfTimeAppManager", "find empty packageName in mOutOfTimeApps");
                        continue;
                    }
                    if (!apps.contains(pkg)) {
                        AppLogger.debug("Launcher.OutOfTimeAppManager", "find old app cancel out of time: " + pkg);
                        cancelPackages.add(pkg);
                    }
                }
                // The two lists are disjoint, since one holds names absent from the set and the
                // other names present in it, so adding before removing gives the same result.
                outOfTimePackages.addAll(restartPackages);
                outOfTimePackages.removeAll(cancelPackages);
                refreshSpecialIcons(restartPackages);
                cancelOutOfTimeApps(cancelPackages);
            }
        } else {
            // A copy is needed because cancelOutOfTimeApps iterates the list later on the
            // executor. Passing the set itself would find it already cleared.
            List<String> packages = new ArrayList<String>();
            packages.addAll(outOfTimePackages);
            cancelOutOfTimeApps(packages);
            AppLogger.warn("Launcher.OutOfTimeAppManager", "clear outOfTimeApps");
            outOfTimePackages.clear();
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * Stops the monitor and drops the tracked set. The updating flag keeps its value.
     */
    public void release() {
        if (dbWatcher != null) {
            dbWatcher.release();
            dbWatcher = null;
        }
        observer = null;
        outOfTimePackages.clear();
    }

    /**
     * Does work only when a change was flagged. The list is read synchronously on the executor,
     * and the flag is cleared only after the update completes.
     */
    public void refreshOnResume() {
        AppLogger.debug("Launcher.OutOfTimeAppManager", "onResumeAppIconRoundUpdate");
        HeavyWorkExecutor.post2(new Runnable() {
            @Override public void run() {
                if (isUpdating()) {
                    List<String> apps = OutOfTimeUtils.getOutOfTimeApps(LauncherApplication.getInstance());
                    AppLogger.debug("Launcher.OutOfTimeAppManager", "onResumeAppIconRoundUpdate apps: " + apps);
                    updateOutOfTimeApps(apps);
                    setUpdating(false);
                }
            }
        });
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Uses the same one-second coalescing as the cancel path, but touches no icons.
     */
    public final void scheduleRefresh() {
        HeavyWorkExecutor.getHandler().post(new Runnable() {
            @Override public void run() {
                if (VirtualSystemLauncher.getLauncherInstance() == null) {
                    return;
                }
                Handler handler = VirtualSystemLauncher.getLauncherInstance().getHandler();
                if (handler == null) {
                    return;
                }
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 1000);
            }
        });
    }

    /**
     * Posts one model scan for the package. Unlike the cancel path, it doesn't mark the refresh as
     * caused by an out-of-time change.
     */
    public final void refreshPackageIcon(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        HeavyWorkExecutor.getHandler().post(new Runnable() {
            @Override public void run() {
                if (VirtualSystemLauncher.getLauncherInstance() == null
                    || VirtualSystemLauncher.getLauncherInstance().getHandler() == null) {
                    return;
                }
                Handler handler = VirtualSystemLauncher.getLauncherInstance().getHandler();
                VirtualSystemLauncherModel manager = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
                ItemList2<ItemInfo> allItems = manager.getAllItems();
                for (int i = 0; i < allItems.size(); i++) {
                    final ItemInfo item = allItems.get(i);
                    if (item.getType() == 32 ||
                        item.getType() == 10 ||
                        item.getType() == 20 ||
                        item.getType() == 21) {
                        continue;
                    }

                    if (!packageName.equals(item.getPackageName2())) {
                        continue;
                    }

                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (item.getLauncherIcon() != null) {
                                item.getLauncherIcon().applyItemInfo(item);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Each package posts its own scan task, and scheduleRefresh is posted after them on the same
     * executor handler. So its delayed refresh reaches the launcher handler after the per-icon
     * tasks.
     */
    public final void refreshSpecialIcons(final List<String> packages) {
        if (packages == null || packages.isEmpty()) {
            return;
        }
        AppLogger.debug("Launcher.OutOfTimeAppManager", "setSpecialIconAndLabel: " + packages);
        for (String packageName : packages) {
            refreshPackageIcon(packageName);
        }
        scheduleRefresh();
    }
}
