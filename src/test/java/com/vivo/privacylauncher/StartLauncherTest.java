package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;

import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.ui.TopActionMenuLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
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
        // The bound launcher lays out its top bar: its background set, both buttons whole inside
        // the bar and the window.
        TopActionMenuLayout bar = launcher.getTopActionMenuLayout();
        assertNotNull(bar.getBackground());
        View window = launcher.getWindow().getDecorView();
        for (View button : new View[] {bar.minimizeButton, bar.closeButton}) {
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.isShown() && button.getBottom() <= bar.getHeight() && at[0] >= 0 && at[1] >= 0
                    && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight());
        }
    }

    @Test
    public void theMakersTipsAppShowsOnTheWorkspace() throws Exception {
        // The phone's Tips app at a version the launcher lists. Like most apps it declares no
        // Application class, so its ApplicationInfo has no className.
        Application app = RuntimeEnvironment.getApplication();
        StartLauncher.installApps(app, new String[] {"com.vivo.Tips", "Tips", "#F4511E", "com.vivo.Tips.MainActivity"});
        PackageInfo tips = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.vivo.Tips");
        tips.setLongVersionCode(11000L);
        tips.applicationInfo.flags |= ApplicationInfo.FLAG_INSTALLED;
        shadowOf(app.getSystemService(LauncherApps.class))
                .addApplicationInfo(Process.myUserHandle(), "com.vivo.Tips", tips.applicationInfo);
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();

        List<String> titles = new ArrayList<>();
        StartLauncher.pageTitles(launcher.getWorkspace()).forEach(titles::addAll);
        assertTrue(titles + " lacks Tips", titles.contains("Tips"));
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
