package sysinfo.reflect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FtBuildDelegateTest {

    @Test
    public void versionWithTwoDotsGivesFalse() {
        SystemProperties.set("ro.vivo.os.version", "13.0.1");
        assertFalse(FtBuildDelegate.getInstance().isVersionAbove12());
    }

    @Test
    public void osVersionMustBeAboveTwelve() {
        FtBuildDelegate delegate = FtBuildDelegate.getInstance();
        // No OS version on the device.
        assertFalse(delegate.isVersionAbove12());

        SystemProperties.set("ro.vivo.os.version", "12");
        assertFalse(delegate.isVersionAbove12());

        SystemProperties.set("ro.vivo.os.version", "12.5");
        assertTrue(delegate.isVersionAbove12());
    }
}
