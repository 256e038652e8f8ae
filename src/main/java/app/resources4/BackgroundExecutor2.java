/*
 * Provides two process-wide static thread pools: a general executor for one-off background tasks
 * and a separate three-thread scheduled executor.
 */
package app.resources4;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor2 {
    public static final ExecutorService executor;
    public static final ScheduledExecutorService scheduledExecutor;

    static {
        // The core size equals the CPU count, for example 8 threads on 8 cores. Because the queue
        // is unbounded, tasks wait in it once all core threads are busy rather than causing new
        // threads to start, and threads beyond the core time out after 5 seconds idle.
        int nThreads = Runtime.getRuntime().availableProcessors();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        LinkedBlockingQueue<Runnable> fixQueue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(nThreads, nThreads * 2, 5L, timeUnit, fixQueue, Executors.defaultThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
        scheduledExecutor = Executors.newScheduledThreadPool(3);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
