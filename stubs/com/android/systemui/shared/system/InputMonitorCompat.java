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

    /** Takes the current pointers away from the windows that had them. */
    public void pilferPointers() {
        mInputMonitor.pilferPointers();
    }
}
