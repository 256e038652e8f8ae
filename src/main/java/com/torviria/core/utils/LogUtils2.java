package com.torviria.core.utils;

import android.util.Log;

/**
 * The kit's log: plain android.util.Log calls. Calls without a tag use "torviria".
 */
public class LogUtils2 {
    public static final String TAG = "torviria";
    /** Extra debug output (only checked by callers that build costly messages). */
    public static final boolean debugEnabled = Log.isLoggable(TAG, Log.DEBUG);

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
