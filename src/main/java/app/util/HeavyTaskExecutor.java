/*
 * Provides one shared thread pool for background work, built once in the static initializer and
 * reached through INSTANCE or the static EXECUTOR; execute hands each runnable to that pool.
 */
package app.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HeavyTaskExecutor {
    public static final ThreadFactory THREAD_FACTORY;
    public static final HeavyTaskExecutor INSTANCE;
    public static final int CPU_COUNT;
    public static final ExecutorService EXECUTOR;
    public static final BlockingQueue<Runnable> WORK_QUEUE;
    public static final int MAX_POOL_SIZE;

    public static HeavyTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final Runnable runnable) {
        HeavyTaskExecutor.EXECUTOR.execute(runnable);
    }

    static {
        INSTANCE = new HeavyTaskExecutor();
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // For example, with 4 processors the pool can grow to 4 * 2 + 1 = 9 threads.
        MAX_POOL_SIZE = HeavyTaskExecutor.CPU_COUNT * 2 + 1;
        THREAD_FACTORY = new ThreadFactory() {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(final Runnable runnable) {
                // Thread names carry a counter starting at 1, so workers appear as #1, #2 and so
                // on.
                return new Thread(runnable, "HeavyWorkerTask #" + this.threadNumber.getAndIncrement());
            }
        };
        // ThreadPoolExecutor adds threads beyond the 4 core threads only once this 256-slot queue
        // is full; when the queue is full and MAX_POOL_SIZE threads are busy, DiscardPolicy drops
        // the new task silently, without an exception.
        WORK_QUEUE = new LinkedBlockingQueue<Runnable>(256);
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, HeavyTaskExecutor.MAX_POOL_SIZE, 60L, TimeUnit.SECONDS, HeavyTaskExecutor.WORK_QUEUE, HeavyTaskExecutor.THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());
        // Lets even the 4 core threads end after 60 seconds idle, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }
}
