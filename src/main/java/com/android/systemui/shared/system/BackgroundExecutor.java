/*
 * Runs work off the caller's thread: one shared instance, reached through get(), hands each
 * Runnable or Callable to a fixed pool of two threads and returns the pool's Future, so at most
 * two tasks execute at once and the rest wait in the pool's queue.
 */
package com.android.systemui.shared.system;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundExecutor {
    private static final BackgroundExecutor sInstance = new BackgroundExecutor();
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

    public Future<?> submit(Runnable r) {
        return this.mExecutorService.submit(r);
    }

    public <T> Future<T> submit(Runnable r, T result) {
        return this.mExecutorService.submit(r, result);
    }

    public <T> Future<T> submit(Callable<T> callable) {
        return this.mExecutorService.submit(callable);
    }

    public static BackgroundExecutor get() {
        return sInstance;
    }
}
