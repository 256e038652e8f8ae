package com.vivo.pelsalia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.pelsalia.ipc.IPelsaLia;
import app.pelsalia.ipc.IPelsaLiaCallback;

/**
 * Stand-in for the mood cube app's service (package com.vivo.pelsalia, binder
 * com.vivo.pelsalia.IPelsaLia); that app is another program. It keeps the callback the launcher
 * sets and the icon layout in force (style, shape and size as the app counts them; a new phone's
 * 1, 1 and 0), shows its panel on setEffect and hides it on release, and tells the callback of each
 * layout the user picks in the panel (choose).
 */
public class PelsaLiaService extends Service {
    private IPelsaLiaCallback callback;
    private int style = 1;
    private int shape = 1;
    private int size = 0;

    private final IBinder binder = new IPelsaLia.PelsaLiaStub() {
        {
            attachInterface(this, "com.vivo.pelsalia.IPelsaLia");
        }

        @Override
        public void setCallback(IPelsaLiaCallback launcherCallback) {
            callback = launcherCallback;
        }

        @Override
        public void setEffect(boolean showDoubleDesktopEntrance, int mode) {
            if (callback != null) {
                callback.onVisibilityChanged(true);
            }
        }

        @Override
        public void release() {
            if (callback != null) {
                callback.onVisibilityChanged(false);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The user picks an icon style, shape and size in the panel; the launcher hears of the change. */
    public void choose(int newStyle, int newShape, int newSize) {
        int oldStyle = style;
        int oldShape = shape;
        int oldSize = size;
        style = newStyle;
        shape = newShape;
        size = newSize;
        if (callback != null) {
            callback.onLayoutChanged(style, shape, size, 0, oldStyle, oldShape, oldSize, 0);
        }
    }
}
