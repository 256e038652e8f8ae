// Stand-in for the device maker's framework android.view.ViewHelper: owns the looper of the
// thread that runs asynchronous view animations.
package android.view;

import android.os.HandlerThread;
import android.os.Looper;

public final class ViewHelper {
    private static ViewHelper sInstance;

    private final HandlerThread mThread = new HandlerThread("ViewHelper-anim");

    private ViewHelper() {
        mThread.start();
    }

    public static synchronized ViewHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ViewHelper();
        }
        return sInstance;
    }

    public Looper getLooper() {
        return mThread.getLooper();
    }
}
