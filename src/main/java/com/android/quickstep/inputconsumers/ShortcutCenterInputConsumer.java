/*
 * Input consumer built on CommonInputConsumer: each motion event is handled by the parent first
 * and isDisabled() is called afterwards, while performFunction only writes a log line. getType
 * reports the fixed value 65536.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;
import android.view.MotionEvent;

import com.android.launcher3.util.LogUtils;

public class ShortcutCenterInputConsumer extends CommonInputConsumer {
    private static final String TAG = "ShortcutCenterInputConsumer";

    public ShortcutCenterInputConsumer(Context context, int displayId, int inputMonitor) {
        super(context, displayId, inputMonitor);
    }

    @Override
    public int getType() {
        return 65536;
    }

    @Override
    public void onMotionEvent(MotionEvent motionEvent) {
        super.onMotionEvent(motionEvent);
        isDisabled();
    }

    @Override
    public void performFunction() {
        LogUtils.i(TAG, "performFunction");
    }
}
