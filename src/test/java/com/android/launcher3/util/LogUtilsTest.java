package com.android.launcher3.util;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogUtilsTest {

    @Test
    public void logLineReachesSystemLogWithThreadPrefix() {
        LogUtils.i("Gesture", "swipe up");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Gesture");
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("QuickStep|" + Thread.currentThread().getName() + "|swipe up", logs.get(0).msg);
    }
}
