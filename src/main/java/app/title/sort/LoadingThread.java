/*
 * Runs posted tasks one at a time on a single high-priority HandlerThread that starts when the
 * class loads. Every instance shares the static thread and handler, so the lazily built singleton
 * only wraps them; post returns the handler's result and cancelAll drops everything still queued.
 */
package app.title.sort;

import android.os.Handler;
import android.os.HandlerThread;

public class LoadingThread {
    public static final HandlerThread thread = new HandlerThread("launcher-allApp-loading");
    public static final Handler handler;
    public static volatile LoadingThread instance;

    // 提前启动线程
    static {
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static LoadingThread getInstance() {
        if (instance == null) {
            synchronized (LoadingThread.class) {
                if (instance == null) {
                    instance = new LoadingThread();
                }
            }
        }
        return instance;
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean post(Runnable r){
        return handler.post(r);
    }
}
