package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class StartLauncherTest {

    @Test
    public void startShowsTheInstalledAppsOnTheWorkspace() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();

        assertSame(launcher, VirtualSystemLauncher.getInstance());
        assertEquals(LauncherState.WORKSPACE, launcher.getState());
        List<String> titles = new ArrayList<>();
        StartLauncher.pageTitles(launcher.getWorkspace()).forEach(titles::addAll);
        for (String[] app : StartLauncher.APPS) {
            assertTrue(titles + " lacks " + app[1], titles.contains(app[1]));
        }
    }

    @Test
    public void aDragReturnsToTheStateItStartedFrom() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        launcher.setState(LauncherState.MENU, null, false, 0, true);

        launcher.onDragStarted();
        assertEquals(LauncherState.MENU_DRAG, launcher.getState());
        assertTrue(launcher.isInDragState() && launcher.isInMenuMode());
        launcher.onDragEnded();
        assertEquals(LauncherState.MENU, launcher.getState());
        assertEquals(LauncherState.MENU_DRAG, launcher.getOldState());
    }
}
