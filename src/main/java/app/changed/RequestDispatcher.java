/*
 * Posts Runnables, at once or after a delay, to one static HandlerThread named "RequestChanged"
 * through a lazily created singleton. The thread and its handler are built in the static block, so
 * they are ready before any instance exists.
 */
package app.changed;

import android.os.Handler;
import android.os.HandlerThread;

public class RequestDispatcher {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile RequestDispatcher instance;

    public final static HandlerThread requestThread;

    public final static Handler requestHandler;


    static {
        requestThread = new HandlerThread("RequestChanged");
        requestThread.setPriority(10);
        requestThread.start();

        requestHandler = new Handler(requestThread.getLooper());
    }

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                }
            }
        }
        return instance;
    }

    public boolean post(Runnable runnable) {
        // Returns false when the looper is exiting and the runnable cannot be queued.
        return requestHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return requestHandler.postDelayed(runnable, delayMillis);
    }

}
