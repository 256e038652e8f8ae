package android.view;

import android.os.Looper;

public class c_2 {
    public static synchronized c_2 b() {
        return new c_2();
    }

    /** The looper of the async animation thread, the one ViewHelper owns. */
    public Looper a() {
        return ViewHelper.getInstance().getLooper();
    }

    public static boolean c(View view, float value) {
        // The empty block still takes the class lock, so it waits while b() runs on another
        // thread.
        synchronized (c_2.class) {}
        return false;
    }

    public static boolean d(View view, float value) {
        synchronized (c_2.class) {}
        return false;
    }

    public static boolean e(View view, float value) {
        synchronized (c_2.class) {}
        return false;
    }
}
