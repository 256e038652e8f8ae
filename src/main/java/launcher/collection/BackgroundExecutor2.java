package launcher.collection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * The model's worker: one looper thread on which the loader reads the database and the model's
 * database writes run, in the order they were posted.
 */
public class BackgroundExecutor2 extends Handler {
    private static volatile BackgroundExecutor2 sInstance;

    private BackgroundExecutor2(HandlerThread thread) {
        super(thread.getLooper());
    }

    public static BackgroundExecutor2 getInstance() {
        if (sInstance == null) {
            synchronized (BackgroundExecutor2.class) {
                if (sInstance == null) {
                    HandlerThread thread = new HandlerThread("launcher-loader", Process.THREAD_PRIORITY_BACKGROUND);
                    thread.start();
                    sInstance = new BackgroundExecutor2(thread);
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        post(task);
    }
}
