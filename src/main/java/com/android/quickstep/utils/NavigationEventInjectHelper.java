package com.android.quickstep.utils;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.LogUtils;

/**
 * Performs the navigation keys for the gestures: home opens the home screen, other keys (back) are
 * injected as a key press.
 */
public class NavigationEventInjectHelper {
    private static final String TAG = "NavigationEventInjectHelper";
    private static NavigationEventInjectHelper sInstance;

    private final Context mContext;

    private NavigationEventInjectHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NavigationEventInjectHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NavigationEventInjectHelper(context);
        }
        return sInstance;
    }

    /** Goes home with the vibration a home key gives. */
    public void goHome() {
        Utilities.performHapticFeedback(mContext);
        Utilities.goHomeWithoutVibrate(false);
    }

    /** Injects a press (down, then up) of the key. */
    public void toggleNavigationFunction(int keyCode) {
        long now = SystemClock.uptimeMillis();
        InputManager inputManager = mContext.getSystemService(InputManager.class);
        if (inputManager == null) {
            LogUtils.w(TAG, "no input manager for key " + keyCode);
            return;
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(now, now, action, keyCode, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                    KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY,
                    InputDevice.SOURCE_KEYBOARD);
            inputManager.injectInputEvent(event, 0 /* async */);
        }
    }
}
