package android.view;

import android.os.Looper;

public class AsyncAnimHelper {
    public static synchronized AsyncAnimHelper create() {
        return new AsyncAnimHelper();
    }

    /** The looper of the async animation thread, the one ViewHelper owns. */
    public Looper getLooper() {
        return ViewHelper.getInstance().getLooper();
    }

    public static boolean c(View view, float value) {
        // The empty block still takes the class lock, so it waits while create() runs on
        // another thread.
        synchronized (AsyncAnimHelper.class) {}
        return false;
    }

    public static boolean d(View view, float value) {
        synchronized (AsyncAnimHelper.class) {}
        return false;
    }

    public static boolean e(View view, float value) {
        synchronized (AsyncAnimHelper.class) {}
        return false;
    }
}
