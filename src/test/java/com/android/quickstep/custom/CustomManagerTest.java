package com.android.quickstep.custom;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomManagerTest {

    @Test
    public void standardBuildIgnoresPolicyBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        CustomManager manager = CustomManager.getInstance(app);

        app.sendBroadcast(new Intent(CustomManager.ACTION_VIVO_POLICY_MANAGER_STATE_CHANGED)
                .putExtra("poId", 304));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.isCustomVersion());
        assertFalse(manager.isRecentForbidForCustom());
        assertFalse(manager.isHomeForbid());
        assertFalse(manager.isPersistApps("com.android.settings"));
    }
}
