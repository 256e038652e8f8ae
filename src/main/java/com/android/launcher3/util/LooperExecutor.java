package com.android.launcher3.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the thread of one looper: at once when called on that thread, otherwise posted to
 * its handler.
 */
public class LooperExecutor implements Executor {
    private final Handler mHandler;

    public LooperExecutor(Looper looper) {
        mHandler = new Handler(looper);
    }

    @Override
    public void execute(Runnable runnable) {
        if (mHandler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }
}
