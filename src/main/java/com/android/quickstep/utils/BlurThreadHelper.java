/*
 * Runs blur work off the caller's thread on one lazily started, foreground-priority HandlerThread,
 * so tasks passed to execute run one at a time in posting order, each wrapped in BLUR_THREAD trace
 * markers.
 */
package com.android.quickstep.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BlurThreadHelper {
    private static volatile Handler sHandler;
    private static HandlerThread sHandlerThread;

    public static class RunnableWrapper implements Runnable{

        final Runnable mRunnable;

        private RunnableWrapper(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            // A null runnable is tolerated: the trace section still opens and closes, with nothing
            // run in between.
            TraceUtils.begin(TraceUtils.TraceTag.BLUR_THREAD);
            if (mRunnable != null) {
                mRunnable.run();
            }
            TraceUtils.end(TraceUtils.TraceTag.BLUR_THREAD);
        }
    }

    public static void execute(Runnable runnable) {
        RunnableWrapper runnableWrapper = new RunnableWrapper(runnable);
        getHandler().post(runnableWrapper);
    }

    private static Handler getHandler() {
        // The thread is created and started on the first execute; the volatile handler plus the
        // class lock ensure only one thread is created.
        if (sHandler == null) {
            synchronized (BlurThreadHelper.class) {
                if (sHandler == null) {
                    sHandlerThread = new HandlerThread("BlurThreadHelper", Process.THREAD_PRIORITY_FOREGROUND);
                    sHandlerThread.start();
                    sHandler = new Handler(sHandlerThread.getLooper());
                }
            }
        }
        return sHandler;
    }

}
