/*
 * Runnable that calls onTimeout on its task when an executor runs it, skipping a null task; the
 * handler is only stored.
 */
package app.timer;

public final class TimeoutDispatch implements Runnable {
    public TimeoutDispatch(TimeoutHandler handler, TimeoutTask<?,?> task) {
        this.handler = handler;
        this.task = task;
    }
    @Override
    public final void run() {
        if (task != null) {
            task.onTimeout();
        }
    }

    public final TimeoutHandler handler;
    public final TimeoutTask<?,?> task;
}
