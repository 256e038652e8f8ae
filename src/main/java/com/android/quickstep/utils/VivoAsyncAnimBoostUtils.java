/*
 * Helpers for choosing the thread a piece of work runs on. Work either runs inline or is posted to
 * the main executor depending on the calling looper, or it is handed to a given LooperExecutor
 * while the caller blocks for its result.
 */
package com.android.quickstep.utils;

import android.os.Looper;
import android.view.ViewHelper;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.LooperExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VivoAsyncAnimBoostUtils {
    private static final String TAG = "VivoAsyncAnimBoostUtils";

    public static void runningInMainLooper(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Executors.MAIN_EXECUTOR.execute(runnable);
        }
    }

    /**
     * Runs inline on any thread except the looper returned by ViewHelper; from that looper, the
     * work is posted to the main executor instead.
     */
    public static void runningOnMainLooperIfInAnimLooper(Runnable runnable) {
        if (Looper.myLooper() != ViewHelper.getInstance().getLooper()) {
            runnable.run();
        } else {
            Executors.MAIN_EXECUTOR.execute(runnable);
        }
    }

    /**
     * Blocks the caller for at most the timeout. On interruption, an exception from the callable,
     * or a timeout, the failure is logged and null is returned. The task is not cancelled, so it
     * may still run later.
     */
    public static <V> V runningOnOtherLooperAndWaitItResult(LooperExecutor looprtExecutor, Callable<V> callable, long timeOut, TimeUnit timeUnit) {
        FutureTask<V> futureTask = new FutureTask<V>(callable);
        looprtExecutor.execute(futureTask);
        V res = null;
        try {
            res = futureTask.get(timeOut, timeUnit);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LogUtils.e(TAG, "runningOnOtherLooperAndWaitItResult：" + e.getMessage());
        }
        return res;
    }
}
