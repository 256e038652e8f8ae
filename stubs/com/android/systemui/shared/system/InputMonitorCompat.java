// Stand-in for the system UI shared library's InputMonitorCompat: a gesture input monitor of a
// display, made by the framework's input manager.
package com.android.systemui.shared.system;

import android.hardware.input.InputManagerGlobal;
import android.view.InputMonitor;

public class InputMonitorCompat {
    private final InputMonitor mInputMonitor;

    public InputMonitorCompat(String name, int displayId) {
        mInputMonitor = InputManagerGlobal.getInstance().monitorGestureInput(name, displayId);
    }

    /**
     * Takes the current pointers away from the windows that had them. Where no input service runs
     * (this host), the framework hands no monitor, and no window holds the pointers.
     */
    public void pilferPointers() {
        if (mInputMonitor != null) {
            mInputMonitor.pilferPointers();
        }
    }
}
