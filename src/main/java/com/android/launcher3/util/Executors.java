/*
 * Creates the launcher's shared executors once, when the class loads. They are a CPU-sized thread
 * pool, executors bound to the main looper and to other loopers (most from HandlerThreads started
 * here), and a single-thread executor for shell work. HandlerThread.getLooper waits for the
 * started thread, so each looper made here is prepared before its executor is built.
 */
package com.android.launcher3.util;

import android.os.HandlerThread;
import android.os.Looper;
import android.view.AsyncAnimHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Executors {
    private static final int KEEP_ALIVE = 1;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * With 8 processors the pool keeps 9 core threads and allows 17. Because the
     * LinkedBlockingQueue is unbounded, tasks queue once the core threads are busy rather than
     * adding threads.
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue());
    public static final LooperExecutor MAIN_EXECUTOR = new LooperExecutor(Looper.getMainLooper());
    public static final LooperExecutor ANIM_ASYNC_EXECUTOR = new LooperExecutor(AsyncAnimHelper.create().getLooper());
    /**
     * -2 is Android's foreground priority, above the default 0 of the other dedicated loopers.
     */
    public static final LooperExecutor UI_BOOST_EXECUTOR = new LooperExecutor(createAndStartNewForegroundLooper("UiBoostThread"));
    public static final LooperExecutor MODEL_EXECUTOR = new LooperExecutor(createAndStartNewLooper("launcher-loader"));
    public static final LooperExecutor KILL_APP_EXECUTOR = new LooperExecutor(createAndStartNewLooper("kill-app"));
    /**
     * Threads are named Shell-1, Shell-2 and so on, at priority 10, Android's background level.
     */
    public static final Executor RUN_SHELL_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor(new SimpleThreadFactory("Shell-", 10));

    public static class SimpleThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(0);
        private final String mNamePrefix;
        private final int mPriority;

        public SimpleThreadFactory(String name, int priority) {
            this.mNamePrefix = name;
            this.mPriority = priority;
        }

        public Thread newThread(Runnable r) {
            return new Thread(() -> {
                // setThreadPriority with no thread id applies to the calling thread, so it has to
                // run inside the new thread.
                android.os.Process.setThreadPriority(this.mPriority);
                r.run();
            }, this.mNamePrefix + this.mCount.incrementAndGet());
        }
    }

    public static Looper createAndStartNewLooper(String threadName) {
        return createAndStartNewLooper(threadName, 0);
    }

    public static Looper createAndStartNewLooper(String threadName, int priority) {
        HandlerThread thread = new HandlerThread(threadName, priority);
        thread.start();
        Looper looper = thread.getLooper();
        // Only the boost thread's creation is logged, noting whether the thread is alive and the
        // looper null.
        if ("UiBoostThread".equals(threadName)) {
            LogUtils.d("Executors", "create thread:" + threadName + "," + thread.isAlive() + (looper != null ? "" : "looper is null"));
        }
        return looper;
    }

    public static Looper createAndStartNewForegroundLooper(String threadName) {
        return createAndStartNewLooper(threadName, -2);
    }
}
