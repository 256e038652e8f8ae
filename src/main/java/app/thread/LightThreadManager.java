package app.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * @summary a manager which manager light work thread
 */
public class LightThreadManager {
    // lightThread
    public static final HandlerThread lightThread = new HandlerThread("launcher-light-thread");

    // light thread handler
    public static final Handler lightHandler;

    // init job thread
    static {
        // start the light thread
        lightThread.setPriority(Thread.MAX_PRIORITY);
        // Started at class load so lightHandler can bind to its looper right away.
        lightThread.start();

        // assign light thread handler
        lightHandler = new Handler(lightThread.getLooper());
    }

    // sole instance
    public static volatile LightThreadManager instance;

    /**
     * @summary get light thread manager instance
     * @return instance of thread manager
     */
    public static LightThreadManager getInstance() {
        // Double-checked locking; volatile makes the published instance visible to other threads.
        // The instance holds no state, and all instances share the static handler.
        if (null == instance) {
            synchronized (LightThreadManager.class) {
                if (null == instance) {
                    instance = new LightThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * @summary cancel all task
     * @description remove all runables and message posted to and not yet executed in the message queue
     */
    public void cancelAll() {
        lightHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @summary post a runnable to thread
     * @param runnable runnable to be posted
     * @return true Return true if the Runnable was successfully placed in to the message queue.  Return false on failure.
     */
    public boolean post(Runnable runnable) {
        // Returns false if the thread's looper has quit.
        return lightHandler.post(runnable);
    }

}
