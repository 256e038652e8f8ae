package com.android.quickstep.recents;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class VirtualSystemHelperTest {

    @Test
    public void closingRecentsFinishesTheOpenRecentsActivity() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        RecentsNoDisplayActivity recents = Robolectric.buildActivity(RecentsNoDisplayActivity.class,
                new Intent().setClass(launcher, RecentsNoDisplayActivity.class)).setup().get();

        VirtualSystemHelper.getInstance(launcher).closeRecentsActivity();

        assertTrue(recents.isFinishing());
    }
}
