package com.vivo.privacylauncher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The splash checks where its start came from (XSpaceHelper.verifyStartSource). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class VirtualSystemSplashActivityTest {

    @Test
    public void aStartFromTheHomeIntentPassesAndAnyOtherStartGetsNoContent() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClassName(RuntimeEnvironment.getApplication(), VirtualSystemSplashActivity.class.getName());
        VirtualSystemSplashActivity fromHome = Robolectric.buildActivity(VirtualSystemSplashActivity.class, home)
                .create().get();
        assertNotNull(fromHome.findViewById(R.id.anim_container));

        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))
                .setClassName(RuntimeEnvironment.getApplication(), VirtualSystemSplashActivity.class.getName());
        VirtualSystemSplashActivity fromElsewhere = Robolectric.buildActivity(VirtualSystemSplashActivity.class, other)
                .create().get();
        assertNull(fromElsewhere.findViewById(R.id.anim_container));
    }
}
