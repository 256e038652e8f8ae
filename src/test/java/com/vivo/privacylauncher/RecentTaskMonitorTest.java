package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.TaskStackListener;
import android.content.ComponentName;
import android.os.Looper;

import com.android.systemui.shared.system.ActivityManagerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecentTaskMonitorTest {
    private static final ComponentName SETTINGS =
            new ComponentName("com.android.settings", "com.android.settings.Settings");

    /** The listener that ActivityManagerWrapper registers with the system's task manager. */
    private final TaskStackListener system =
            ReflectionHelpers.getField(ActivityManagerWrapper.getInstance(), "mTaskStackListener");

    private static ActivityManager.RunningTaskInfo task(int id, ComponentName base) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.taskId = id;
        info.baseActivity = base;
        return info;
    }

    @Test
    public void recordsAllowedTasksWhileLauncherRuns() throws Exception {
        RecentTaskMonitor monitor = RecentTaskMonitor.getInstance();
        monitor.onActivityStarted();

        system.onTaskDescriptionChanged(task(7, SETTINGS));
        system.onTaskDescriptionChanged(task(8, new ComponentName("com.example", "com.example.Main")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, monitor.recentTasks.size());
        assertEquals(SETTINGS, monitor.recentTasks.get(7));

        system.onTaskRemoved(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.recentTasks.isEmpty());

        // Once the launcher is destroyed, task events no longer reach the monitor.
        monitor.onActivityDestroy();
        system.onTaskDescriptionChanged(task(9, SETTINGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.recentTasks.isEmpty());
    }
}
