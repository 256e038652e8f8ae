/*
 * Computes a result on whichever thread runs it, then hands it to handleResult on the main
 * executor; cancel is checked before the work, after it, and on the main thread before delivery.
 */
package com.android.quickstep.utils;

import com.android.launcher3.util.Executors;

public abstract class CancellableTask<T> implements Runnable {
    private boolean mCancelled = false;

    @Override
    public final void run() {
        if (mCancelled) {
            return;
        }
        final T resultOnBg = getResultOnBg();
        if (mCancelled) {
            return;
        }
        Executors.MAIN_EXECUTOR.execute(() -> {
            if (mCancelled) {
                return;
            }
            handleResult(resultOnBg);
        });
    }

    public void cancel() {
        mCancelled = true;
    }

    public abstract T getResultOnBg();

    public abstract void handleResult(T result);
}
