/*
 * Runs on the timer thread and treats each message's what value as a task id. When that id is
 * still registered, it removes the task from the owner's map and passes it to HeavyTaskExecutor.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.HeavyTaskExecutor;

public final class TimeoutHandler extends Handler {
    public TimeoutHandler(TimerTaskManager theInstance, Looper looper) {
        super(looper);
        this.owner = theInstance;
    }
    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (owner.timeoutTasks.containsKey(i)) {
            TimeoutTask task = owner.timeoutTasks.remove(i);
            // The task can be null if cancelTimeout removed it between the two map calls;
            // TimeoutDispatch skips a null task.
            HeavyTaskExecutor.getInstance().execute(new TimeoutDispatch(this, task));
        }
    }
    public final TimerTaskManager owner;
}
