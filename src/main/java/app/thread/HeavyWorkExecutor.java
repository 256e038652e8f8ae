package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * @summary HeavyWork executor
 * @detailed all heavy work can run in this class
 */
public class HeavyWorkExecutor {
    // worker thread handler
    public static final Handler workerHandler;
    /**
     * The thread starts when the class is first loaded, and this class never quits it.
     */
    public static final HandlerThread usedWorkerThread;

    // init job thread
    static {
        // get the work thread
        usedWorkerThread =  new HandlerThread("Launcher.HeavyWorkerThread");

        // start the worker thread
        usedWorkerThread.setPriority(Thread.MAX_PRIORITY);
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        usedWorkerThread.start();

        // assign worker thread handler
        workerHandler = new Handler(usedWorkerThread.getLooper());
    }

    /**
     * @summary get handler by worker thread looper
     */
    public static Handler getHandler() {
        return workerHandler;
    }

    /**
     * @summary get handler by worker thread looper and post runnable
     * @param runnable runnable to be posted
     */
    public static void post2(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * @summary get handler by worker thread looper and post something
     * @param runnable runnable to be posted
     */
    public static void postAtFrontOfQueue2(Runnable runnable) {
        getHandler().postAtFrontOfQueue(runnable);
    }

    /**
     * @summary get handler by worker thread looper and post delayed
     * @param runnable runnable to be posted
     * @param delay delay time
     */
    public static void postDelayed2(Runnable runnable, long delay) {
        getHandler().postDelayed(runnable, delay);
    }

    /**
     * @summary get handler by worker thread looper and post delay by token
     * @param token token for handler
     * @param runnable runnable to be posted
     * @param delay delayed time
     */
    public static void postDelayedWithToken(Runnable runnable, String token, long delay) {
        Handler handler = getHandler();
        // Only the latest runnable for a token stays pending; earlier ones with that token are
        // dropped. Handler matches tokens by identity, so pass the same String object each time.
        handler.removeCallbacksAndMessages(token);
        handler.postDelayed(runnable, token, delay);
    }

    /**
     * @summary get handler by worker thread looper and remove the runnable from handler queue
     * @param runnable the runnable to be removed
     */
    public static void removeCallback(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    /**
     * @summary cancel all task
     * @description remove all runables and message posted to and not yet executed in the message queue
     */
    public static void cancelAll() {
        if (usedWorkerThread != null && workerHandler != null) {
            // A null token removes every pending runnable and message; a task already running is
            // not interrupted.
            workerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * @summary to reduce the post cost, run the specified runnable sync when condition assert,
     *  else forward to the worker thread's message queue and run async
     * @param runnable runnable to run
     */
    public static void runOrPost(Runnable runnable) {
        // On the worker thread the runnable runs inline, ahead of anything already queued. From
        // any other thread it is queued behind them.
        if (usedWorkerThread != null && usedWorkerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            // forward to the worker thread's message queue and run async
            post2(runnable);
        }
    }
}
