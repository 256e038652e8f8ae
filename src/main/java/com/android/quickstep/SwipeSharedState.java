package com.android.quickstep;

import android.app.ActivityManager;

import com.android.quickstep.utils.RecentsAnimationListenerSet;

import java.util.ArrayList;
import java.util.List;

/**
 * State that outlives one gesture: the recents animation still running from the last one, the
 * running tasks it saw, and whether a new task is being started.
 */
public class SwipeSharedState {
    private static final SwipeSharedState INSTANCE = new SwipeSharedState();

    /** Set while the window of a gesture is turning into a newly started task. */
    public boolean duringStartNewTask;

    private RecentsAnimationListenerSet mRecentsAnimationListener;
    private boolean mLastAnimationRunning;
    private List<ActivityManager.RunningTaskInfo> mRunningTasks = new ArrayList<>();

    public static SwipeSharedState getInstance() {
        return INSTANCE;
    }

    /** The listener of the recents animation that is running, or null. */
    public RecentsAnimationListenerSet getActiveListener() {
        return mRecentsAnimationListener;
    }

    public void setActiveListener(RecentsAnimationListenerSet listener) {
        mRecentsAnimationListener = listener;
    }

    /** Forgets the running animation; with finishAnimation its listeners hear it cancelled. */
    public void clearAllState(boolean finishAnimation) {
        if (finishAnimation && mRecentsAnimationListener != null) {
            mRecentsAnimationListener.cancelListener();
        }
        mRecentsAnimationListener = null;
        mLastAnimationRunning = false;
        duringStartNewTask = false;
    }

    public boolean isLastAnimationRunning() {
        return mLastAnimationRunning;
    }

    public void setIsLastAnimationRunning(boolean running) {
        mLastAnimationRunning = running;
    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks() {
        return mRunningTasks;
    }

    public void setRunningTasks(List<ActivityManager.RunningTaskInfo> tasks) {
        mRunningTasks = tasks == null ? new ArrayList<>() : tasks;
    }
}
