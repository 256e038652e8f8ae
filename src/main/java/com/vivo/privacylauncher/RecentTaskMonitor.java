/*
 * Matches a launcher item to an existing task. It keeps a map from task id to base component,
 * limited to a fixed allow-list of four components and fed by task-stack callbacks. The task-stack
 * listener is registered when the launcher activity starts; when that activity is destroyed, the
 * listener is unregistered and the map is cleared. The other activity lifecycle events do nothing.
 * Entries are added only when a task's description changes, and removed when the task is removed
 * or on destroy.
 */
package com.vivo.privacylauncher;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Build;

import app.launcher.item.ItemInfo;
import app.log2.AppLogger;

import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.TaskStackChangeListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RecentTaskMonitor extends TaskStackChangeListener implements VirtualSystemLauncher.LauncherActivityListener {
    public static volatile RecentTaskMonitor instance;
    /**
     * The set is filled once in the constructor. Only tasks whose base activity is in it are
     * recorded.
     */
    public Set<ComponentName> allowedComponents = new HashSet<>();
    /**
     * Maps task id to base component. It is a plain HashMap with no locking, written by the
     * listener callbacks.
     */
    public HashMap<Integer, ComponentName> recentTasks = new HashMap<>();

    public boolean registered = false;

    /**
     * A lazy singleton with double-checked locking; the volatile field makes a fully built
     * instance visible to other threads. The constructor is public, so separate instances can
     * still be created.
     */
    public static RecentTaskMonitor getInstance() {
        if (instance == null) {
            synchronized (RecentTaskMonitor.class) {
                if (instance == null) {
                    instance = new RecentTaskMonitor();
                }
            }
        }
        return instance;
    }

    public RecentTaskMonitor() {
        allowedComponents.add(new ComponentName("com.android.settings", "com.android.settings.Settings"));
        allowedComponents.add(new ComponentName("com.android.dialer", "com.android.dialer.TwelveKeyDialer"));
        allowedComponents.add(new ComponentName("com.android.contacts", "com.android.contacts.DialtactsContactsEntryActivity"));
        allowedComponents.add(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList"));
    }

    public RecentTask findInRecentTasks(ItemInfo iInfo) {
        RecentTask ti = null;
        if (iInfo != null && iInfo.getComponentName() != null) {
            ComponentName target = iInfo.getComponentName();
            // The search runs over a copy and returns the first task whose component equals the
            // item's. If two tasks share one component, HashMap order decides which is returned.
            // The result is null for a null item, a null component or no match.
            HashMap<Integer, ComponentName> copy = new HashMap<>();
            copy.putAll(recentTasks);
            for (Map.Entry<Integer, ComponentName> en : copy.entrySet()) {
                if (target.equals(en.getValue())) {
                    ti = new RecentTask();
                    ti.taskId = en.getKey();
                    ti.componentName = en.getValue();
                    break;
                }
            }
        }
        AppLogger.debug("TaskStackMonitor", "hasInRecentTasks " + ti + "; " + iInfo);
        return ti;
    }

    @Override
    public void onActivityAttachedToWindow() {

    }

    @Override
    public void onActivityDestroy() {
        AppLogger.debug("TaskStackMonitor", "onActivityDestroy unregisterTaskStackListener");
        ActivityManagerWrapper.getInstance().unregisterTaskStackListener(this);
        registered = false;
        recentTasks.clear();
    }

    @Override
    public void onActivityDetachedFromWindow() {

    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityResumed() {

    }

    @Override
    public void onActivityStarted() {
        // The flag keeps repeated starts from adding the listener twice, until onActivityDestroy
        // resets it.
        if (!registered) {
            AppLogger.debug("TaskStackMonitor", "onActivityStarted registerTaskStackListener");
            ActivityManagerWrapper.getInstance().registerTaskStackListener(this);
            registered = true;
        }
    }

    @Override
    public void onActivityStopped() {

    }

    @Override
    public void onTaskCreated(int taskId, ComponentName componentName) {
        super.onTaskCreated(taskId, componentName);
        AppLogger.debug("TaskStackMonitor", "onTaskCreated " + taskId + "; " + componentName);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.Q)
    public void onTaskDescriptionChanged(ActivityManager.RunningTaskInfo task) {
        super.onTaskDescriptionChanged(task);
        AppLogger.debug("TaskStackMonitor", "onTaskDescriptionChanged " + task);
        if (task == null) {
            return;
        }
        AppLogger.debug("TaskStackMonitor", "onTaskDescriptionChanged " + task);
        // onTaskCreated adds nothing, so a task is tracked only after a description change. A
        // repeat for the same id overwrites the entry.
        if (allowedComponents.contains(task.baseActivity)) {
            recentTasks.put(task.taskId, task.baseActivity);
        }
    }

    @Override
    public void onTaskRemoved(int taskId) {
        AppLogger.debug("TaskStackMonitor", "onTaskRemoved " + taskId);
        super.onTaskRemoved(taskId);
        // Removing an id that is not in the map does nothing.
        recentTasks.remove(taskId);
    }


    public static class RecentTask {
        public int taskId;
        public ComponentName componentName;

        @Override
        public String toString() {
            return "taskId " + taskId + ";comp " + componentName;
        }
    }
}
