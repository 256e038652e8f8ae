package android.view;

import android.os.HandlerThread;
import android.os.Looper;

public class c_2 {
    private static Looper sLooper;

    public static synchronized c_2 b() {
        return new c_2();
    }

    /** The looper of the thread that runs animation work off the main thread, started on first use. */
    public Looper a() {
        synchronized (c_2.class) {
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("anim-async");
                thread.start();
                sLooper = thread.getLooper();
            }
            return sLooper;
        }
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
