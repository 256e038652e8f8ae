package app.log2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppLoggerTest {

    @Test
    public void warnIfSlowWarnsOnlyPastTwoSeconds() {
        String tag = "PrivacyLauncher.Logit ANR warning";
        AppLogger.warnIfSlow(System.currentTimeMillis() - 500, "fast");
        assertTrue(ShadowLog.getLogsForTag(tag).isEmpty());

        AppLogger.warnIfSlow(System.currentTimeMillis() - 3000, "bind");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertTrue(logs.get(0).msg.endsWith("now at bind"));
    }
}
