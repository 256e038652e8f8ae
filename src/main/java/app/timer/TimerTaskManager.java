/*
 * Holds pending timeout tasks keyed by integer id, plus a dedicated HandlerThread whose
 * TimeoutHandler fires a task when a message with its id is delivered. cancelTimeout removes both
 * the pending message and the task for a timed request. The manager is a holder-based singleton.
 */
package app.timer;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import request.TimedRequest;

public final class TimerTaskManager {
    public static final class TimerManagerHolder {
        public static TimerTaskManager INSTANCE = new TimerTaskManager();
    }
    /**
     * A ConcurrentHashMap, because the handler thread and cancelTimeout callers touch it from
     * different threads.
     */
    public Map<Integer, TimeoutTask> timeoutTasks = new ConcurrentHashMap<>();
    public Handler timerHandler;
    public HandlerThread timerThread;
    public Integer lastTaskId = null;

    public static TimerTaskManager getInstance() {
        return TimerManagerHolder.INSTANCE;
    }

    public TimerTaskManager() {
        timerThread = new HandlerThread("request_timer_task——thread");
        // The thread must be started before getLooper, which otherwise returns null; once started,
        // getLooper waits until the looper exists.
        timerThread.start();
        timerHandler = new TimeoutHandler(this, timerThread.getLooper());
    }
    public final void cancelTimeout(TimedRequest request) {
        if (request == null || !request.isTimerEnabled()) {
            return;
        }
        int taskId = request.getTimer().getId();
        // Ids of 0 or below are ignored, as are null requests and requests without a timer
        // enabled.
        if (taskId > 0) {
            timerHandler.removeMessages(taskId);
            TimeoutTask task = timeoutTasks.remove(taskId);
            if (task != null) {
                task.onTimeout();
            }
        }
    }
}
