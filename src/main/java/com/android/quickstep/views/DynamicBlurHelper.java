package com.android.quickstep.views;

import android.content.Context;

/**
 * Counts who holds the colour of the dynamic blur (recents, a split screen being shown): the
 * blur keeps its foreground colour while any holder remains.
 */
public class DynamicBlurHelper {
    private static DynamicBlurHelper sInstance;

    private int mColorLockCount;

    public static synchronized DynamicBlurHelper get(Context context) {
        if (sInstance == null) {
            sInstance = new DynamicBlurHelper();
        }
        return sInstance;
    }

    public synchronized void acquireColorLock() {
        mColorLockCount++;
    }

    /** Gives up one hold; more releases than holds leave the count at zero. */
    public synchronized void releaseColorLock() {
        if (mColorLockCount > 0) {
            mColorLockCount--;
        }
    }

    public synchronized boolean isColorLocked() {
        return mColorLockCount > 0;
    }
}
