/*
 * Removes recents tasks through an external cleaner SDK. For each task it chooses between removing
 * just that task and acting on the whole package, and it runs the work on a dedicated executor.
 * removeTask is the entry point and acts only when the support flag set by init is true and fewer
 * than MAX_TIMEOUT_TIMES removals are currently overdue. Each removal it sends arms a 500 ms
 * timeout on the main handler. The counter goes up when that timeout fires and back down when the
 * late work finishes, so it counts removals still running past their deadline.
 */
package com.android.quickstep.recents.utils;

import app.spclient.SpCleanerBase;
import app.spclient.SuperSdk;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.LooperExecutor;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.quickstep.recents.Recents;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class KillAppManager {

    private static final String TAG = "KillAppManager";

    private static final String KEY_SUPPORT = "com.vivo.sps.support_single_removal_task";
    private static final String SPS_PKG_NAME = "com.vivo.sps";

    /**
     * Once this many removals are overdue at the same time, removeTask stops sending new ones.
     */
    private static final int MAX_TIMEOUT_TIMES = 4;
    private static final int SCHED_SPS_TIMEOUT = 500;

    private static final boolean TEST_SLOW = false;
    private static final boolean TEST_BLOCK = false;

    public static final MainThreadInitializedObject<KillAppManager> INSTANCE =
        new MainThreadInitializedObject<>(KillAppManager::new);

    /**
     * Asks the cleaner to remove one task, identified by user, package and task id.
     */
    private static void removeTask(Task task) {
        LogUtils.d(TAG, "removeTask - task: " + task);
        SpCleanerBase spCleaner = SuperSdk.getInstance().getSpService();
        spCleaner.cleanTask(task.key.userId, task.key.getPackageName(), task.key.id);
    }

    /**
     * The package-wide case calls the cleaner's getTaskIds for the task's user and package.
     */
    private static void removeTaskForApp(Task task, List<Task> allTasksInSystem) {
        LogUtils.d(TAG, "removeTaskForApp - task: " + task);
        SpCleanerBase spCleaner = SuperSdk.getInstance().getSpService();
        spCleaner.getTaskIds(task.key.userId, task.key.getPackageName());
    }

    private boolean mIsSpsSupportRemoveTask;
    private final AtomicInteger mTimeoutTimes = new AtomicInteger();
    private final Context mContext;

    private KillAppManager(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * Resets the support flag to false, and initializes the SDK only when the flag is true. Runs
     * on the kill-app executor through init.
     */
    private void checkAndInit(Application application) {
        mIsSpsSupportRemoveTask = false;
        LogUtils.d(TAG, "isSpsSupportRemoveTask: " + mIsSpsSupportRemoveTask);

        if (mIsSpsSupportRemoveTask) {
            LogUtils.i(TAG, "initAsync - result: " + SuperSdk.getInstance().init(application));
        }
    }

    /**
     * Chooses the removal work and sends it to the executor. If any argument is null, this is
     * logged and nothing runs.
     */
    private void killAppForTask(Context context, Task task, List<Task> allTasksInSystem) {
        if (context == null || task == null || allTasksInSystem == null) {
            LogUtils.e(TAG, "error state for context: " + (context == null) + ", task: "
                + (task == null) + ", allTasksInSystem: " + (allTasksInSystem == null));
            return;
        }

        Runnable work;
        // Hybrid, multi and recents-excluded tasks are always removed on their own.
        if (task.ext.isHybridTask() || task.ext.isMultiTask()
            || TaskUtils.isExcludeFromRecents(task)) {
            work = () -> removeTask(task);
        } else {
            // For other tasks, if any task of the same application is a multi task, removal stays
            // per task; if none is, the whole package is handled. One package whose task affinity
            // equals its package name is handled package-wide in every case.
            boolean appContainsMultiTask = false;
            for (Task t : allTasksInSystem) {
                if (TaskUtils.isBelongToSameApplication(t, task)) {
                    if (t.ext.isMultiTask()) {
                        appContainsMultiTask = true;
                        break;
                    }
                }
            }
            boolean isWeChatTask = TextUtils.equals(task.key.getPackageName(), "com.tencent.mm")
                && TextUtils.equals(task.ext.taskAffinity, "com.tencent.mm");
            if (!appContainsMultiTask || isWeChatTask) {
                work = () -> removeTaskForApp(task, allTasksInSystem);
            } else {
                work = () -> removeTask(task);
            }
        }

        LogUtils.i(TAG, "execute removeTask work");
        // Fires only if the work has not finished within SCHED_SPS_TIMEOUT ms, and counts one more
        // overdue removal.
        Runnable timeoutTask = () -> {
            LogUtils.e(TAG, "sps execute timeout, use old remove task!!");
            mTimeoutTimes.incrementAndGet();
        };
        Executors.MAIN_EXECUTOR.getHandler().postDelayed(timeoutTask, SCHED_SPS_TIMEOUT);
        // The completion step runs even if the work throws. If the timeout is still pending, it is
        // cancelled and the count is unchanged; otherwise the timeout already counted this
        // removal, so the count is taken back. Example: the timeout at 500 ms raises the count to
        // 1, and completion at 700 ms lowers it to 0.
        Executors.KILL_APP_EXECUTOR.execute(new SafeRunnable(work, () -> {
            LooperExecutor mainExecutor = Executors.MAIN_EXECUTOR;
            if (mainExecutor.getHandler().hasCallbacks(timeoutTask)) {
                mainExecutor.getHandler().removeCallbacks(timeoutTask);
            } else {
                mTimeoutTimes.decrementAndGet();
            }
        }));
    }

    /**
     * Support detection runs off the caller's thread; until it finishes, the flag keeps its
     * default value of false.
     */
    public void init(Application context) {
        Executors.KILL_APP_EXECUTOR.execute(() -> checkAndInit(context));
    }

    public void removeTask(Context context, Task task, List<Task> allTasksInSystem) {
        LogUtils.d(TAG, "use sps: " + mIsSpsSupportRemoveTask + ", timeoutTimes: "
            + mTimeoutTimes.get() + ", maxTimes: " + MAX_TIMEOUT_TIMES);
        if (mIsSpsSupportRemoveTask && mTimeoutTimes.get() < MAX_TIMEOUT_TIMES) {
            // For a pair task, the pair entry itself is removed through the activity manager, then
            // each member goes through the usual per-task choice.
            if (TaskUtils.isPairTask(task)) {
                LogUtils.d(TAG, "remove pair task");
                ActivityManagerWrapper.getInstance().removeTask(task.key.id);
                for (Task t : task.key.pairTasks) {
                    killAppForTask(context, t, allTasksInSystem);
                }
            } else {
                killAppForTask(context, task, allTasksInSystem);
            }
        }
    }

    /**
     * Wraps work so that an Exception is logged instead of reaching the executor, then runs the
     * completion callback whether or not the work threw. With debug logging on, it also logs how
     * long the work took.
     */
    public static class SafeRunnable implements Runnable {
        private final Runnable mRunnable;
        private final Runnable mOnCompletedTask;

        public SafeRunnable(Runnable r, Runnable onCompletedTask) {
            mRunnable = r;
            mOnCompletedTask = onCompletedTask;
        }

        @Override
        public void run() {
            try {
                long startTimeIfUseStartTime = Recents.LOG_DEBUG ? SystemClock.uptimeMillis() : 0L;
                if (mRunnable != null) {
                    mRunnable.run();
                }
                if (Recents.LOG_DEBUG) {
                    LogUtils.d(TAG, "sps task run use, " + (SystemClock.uptimeMillis() - startTimeIfUseStartTime));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "removeTask exception: " + e);
            }
            if (mOnCompletedTask != null) {
                mOnCompletedTask.run();
            }
        }
    }
}
