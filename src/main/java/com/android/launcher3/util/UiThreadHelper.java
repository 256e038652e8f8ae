package com.android.launcher3.util;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * The launcher's shared background thread, for work that must stay off the main thread.
 */
public class UiThreadHelper {
    private static HandlerThread sHandlerThread;

    public static synchronized Looper getBackgroundLooper() {
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread("UiThreadHelper", Process.THREAD_PRIORITY_FOREGROUND);
            sHandlerThread.start();
        }
        return sHandlerThread.getLooper();
    }
}
