/*
 * Holds tasks back until the registered launcher has been resumed, then runs them.
 * onLauncherCreate stores the launcher; before that, runTaskAfterLauncherResumed runs every task
 * at once. While the launcher has not yet resumed, tasks are queued in order, and onLauncherResume
 * runs and clears the queue.
 */
package com.android.quickstep.vivo;

import app.log2.AppLogger;

import android.content.Context;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.quickstep.recents.VirtualSystemHelper;

import java.util.ArrayList;

/**
 * Class for vivo Launcher private Helper
 */
public class VivoLauncherHelper {
    private static final String TAG = "VivoLauncherHelper";
    private static final int MAX_CLICK_SHORTCUT_ICON_COUNT = 3;
    public static final MainThreadInitializedObject<VivoLauncherHelper> INSTANCE= new MainThreadInitializedObject<>(VivoLauncherHelper::new);

    private Context mContext;
    private VirtualSystemLauncher mLauncher;
    private ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<>();

    private VivoLauncherHelper(Context context) {
        // Keeps the application context rather than the one passed in.
        mContext = context.getApplicationContext();
    }

    public void onLauncherCreate(VirtualSystemLauncher laucher) {
        LogUtils.i(TAG, "onLauncherCreate");
        mLauncher = laucher;
        VirtualSystemHelper.getInstance(mLauncher);
    }

    public void runTaskAfterLauncherResumed(Runnable task) {
        // With no launcher registered yet there is nothing to wait for, so the task runs right
        // away.
        if (mLauncher == null) {
            task.run();
            return;
        }
        if (!mLauncher.hasBeenResumed()) {
            // Only queued ShortcutIconTask entries count. For example, with three of them already
            // waiting, the next task of any kind clears the whole queue, which discards the
            // waiting tasks without running them, and then runs that next task at once.
            int count = (int) mOnResumeCallbacks.stream().filter(runnable -> runnable instanceof ShortcutIconTask).count();
            AppLogger.debug(TAG, "runTaskAfterLauncherResumed add task : size -->" + mOnResumeCallbacks.size() + ", shortcutIconCount: " + count);
            if (count >= MAX_CLICK_SHORTCUT_ICON_COUNT) {
                // 等待中的快捷图标任务达到上限时, 清空队列并立即执行当前任务
                AppLogger.warn(TAG, "runTaskAfterLauncherResumed force run task");
                mOnResumeCallbacks.clear();
                task.run();
                return;
            }
            mOnResumeCallbacks.add(task);
        } else {
            task.run();
        }
    }

    /** Runs, in order, the tasks queued while the launcher was not yet resumed. */
    public void onLauncherResume() {
        // Copying before clearing means a task that queues another task during the loop adds to
        // the emptied list, not to the list being iterated.
        ArrayList<Runnable> tasks = new ArrayList<>(mOnResumeCallbacks);
        mOnResumeCallbacks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Marker type that lets the cap above tell shortcut-icon tasks from other queued tasks.
     */
    public interface ShortcutIconTask extends Runnable{}
}
