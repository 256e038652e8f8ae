package com.android.quickstep.recents.model;

import android.os.Handler;

/**
 * Work posted to a handler that can be cancelled until it runs; onEnd runs the end action.
 */
public abstract class HandlerRunnable implements Runnable {
    private final Handler mHandler;
    private final Runnable mEndRunnable;
    private boolean mEnded;
    private boolean mCanceled;

    public HandlerRunnable(Handler handler, Runnable endRunnable) {
        mHandler = handler;
        mEndRunnable = endRunnable;
    }

    /** Removes the work from its handler if it has not run, and keeps it from ending. */
    public void cancel() {
        mHandler.removeCallbacks(this);
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Called by the work when done; runs the end action once. */
    public void onEnd() {
        if (!mCanceled && !mEnded) {
            mEnded = true;
            if (mEndRunnable != null) {
                mEndRunnable.run();
            }
        }
    }
}
