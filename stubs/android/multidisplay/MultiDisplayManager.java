// Stand-in for the device maker's multi-display service android.multidisplay.MultiDisplayManager:
// keeps the focused display id and tells the registered listeners when the host moves the focus.
package android.multidisplay;

import android.view.Display;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiDisplayManager {
    public interface FocusDisplayListener {
        void onFocusDisplayChanged(int displayId);
    }

    private final List<FocusDisplayListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile int mFocusedDisplayId = Display.DEFAULT_DISPLAY;

    public int getFocusedDisplayId() {
        return mFocusedDisplayId;
    }

    public void registerFocusDisplayListener(FocusDisplayListener listener) {
        mListeners.add(listener);
    }

    /** Called by the host when the focus moves to another display. */
    public void onFocusDisplayChanged(int displayId) {
        mFocusedDisplayId = displayId;
        for (FocusDisplayListener listener : mListeners) {
            listener.onFocusDisplayChanged(displayId);
        }
    }
}
