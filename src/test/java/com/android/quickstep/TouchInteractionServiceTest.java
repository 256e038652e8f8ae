package com.android.quickstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.display.DisplayManager;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.Surface;

import com.android.quickstep.doubleswipe.DoubleSwipeHelper;
import com.android.quickstep.doubleswipe.VivoProcessObserverHelper;
import com.android.quickstep.utils.RecentsAnimationListenerSet;
import com.android.quickstep.recents.RecentsNoDisplayActivity;
import com.android.systemui.OverviewProxyService;
import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The system UI binds the touch service and swipes on the gesture bar; the launcher answers. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN, shadows = {TouchInteractionServiceTest.KeyRecorder.class,
        TouchInteractionServiceTest.TaskRecorder.class})
public class TouchInteractionServiceTest {

    /** The phone's input manager, keeping the key events injected into it. */
    @Implements(InputManager.class)
    public static class KeyRecorder extends ShadowInputManager {
        static final List<InputEvent> INJECTED = new ArrayList<>();

        @Implementation
        @Override
        protected boolean injectInputEvent(InputEvent event, int mode) {
            INJECTED.add(event);
            return true;
        }
    }

    /** The phone's activity manager, keeping the tasks moved to front. */
    @Implements(ActivityManager.class)
    public static class TaskRecorder extends ShadowActivityManager {
        static final List<Integer> MOVED_TO_FRONT = new ArrayList<>();

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            MOVED_TO_FRONT.add(taskId);
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final DisplayMetrics mScreen = mApp.getResources().getDisplayMetrics();

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Gesture navigation in the given mode (1: three slices, 2: one), and the system UI bound. */
    private OverviewProxyService systemUi(int mode) {
        Settings.Secure.putInt(mApp.getContentResolver(), "navigation_gesture_on", mode);
        // Robolectric, as the phone, creates and binds the service the manifest declares.
        System.setProperty("robolectric.bindRealServices", "true");
        OverviewProxyService systemUi = new OverviewProxyService(mApp);
        assertTrue(systemUi.bind(mApp.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(systemUi.isConnected());
        return systemUi;
    }

    private static final ComponentName OTHER_APP =
            new ComponentName("com.example.other", "com.example.other.Main");

    /** The running tasks, most recent first; the first shows topActivity. */
    private void tasksOnTop(ComponentName topActivity, int... taskIds) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (int taskId : taskIds) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.taskId = taskId;
            tasks.add(task);
        }
        tasks.get(0).topActivity = topActivity;
        shadowOf(mApp.getSystemService(ActivityManager.class)).setTasks(tasks);
    }

    private Intent startedHome() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        Intent home = null;
        while ((started = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (started.hasCategory(Intent.CATEGORY_HOME)) {
                home = started;
            }
        }
        return home;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSwipeUpFromTheBottomSliceWithThePanelOpenGoesHome() {
        OverviewProxyService systemUi = systemUi(2);
        systemUi.setSystemUiState(TouchInteractionService.SYSUI_STATE_NOTIFICATION_PANEL_EXPANDED
                | TouchInteractionService.SYSUI_STATE_IME_SHOWING);

        systemUi.swipe(mScreen.widthPixels / 2f, mScreen.heightPixels - 5, 0, -40, 5);

        assertTrue(logged("HomeOnlyInputConsumer", "performFunction"));
        Intent home = startedHome();
        assertNotNull(home);
        assertEquals(mApp.getPackageName(), home.getPackage());
    }

    @Test
    public void aSwipeOnTheBackSliceInjectsBack() {
        OverviewProxyService systemUi = systemUi(1);

        // The default order is recent, home, back: back is the right-hand slice.
        systemUi.swipe(mScreen.widthPixels * 0.9f, mScreen.heightPixels - 5, 0, -40, 5);

        List<Integer> keys = new ArrayList<>();
        for (InputEvent event : KeyRecorder.INJECTED) {
            keys.add(((KeyEvent) event).getKeyCode());
        }
        assertEquals(Collections.nCopies(2, KeyEvent.KEYCODE_BACK), keys);
        assertNull(startedHome());
    }

    @Test
    public void aSwipeOnTheControlCenterSliceGoesOnToTheSystemUi() {
        Settings.Secure.putString(mApp.getContentResolver(), "navigation_gesture_slice_order",
                "control_center;home_recent;back");
        OverviewProxyService systemUi = systemUi(1);

        systemUi.swipe(mScreen.widthPixels * 0.1f, mScreen.heightPixels - 5, 0, -40, 5);

        // Through the proxy the system UI handed over: the down, five moves and the up.
        assertEquals(7, systemUi.calls.stream().filter(c -> c.startsWith("onMotionEventForT")).count());
    }

    @Test
    public void aSwipeOverTheLauncherEndsWhereTheLauncherGestureTakesIt() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        tasksOnTop(new ComponentName(launcher, VirtualSystemLauncher.class), 0);
        OverviewProxyService systemUi = systemUi(2);
        startedHome();

        // A fast fling up from the bar: the launcher gesture ends at recents, which this launcher
        // doesn't hold, so it goes home.
        float h = mScreen.heightPixels;
        systemUi.swipe(mScreen.widthPixels / 2f, h - 5, 0, -h * 0.08f, 5);

        assertTrue(logged("LauncherGestureProcessor", "onGestureEnd: endTarget=RECENTS"));
        assertNotNull(startedHome());
    }

    @Test
    public void aSwipeUpOverAnotherAppGoesHome() {
        swipeUpOverAnotherAppGoesHome();
    }

    private void swipeUpOverAnotherAppGoesHome() {
        tasksOnTop(OTHER_APP, 7);
        OverviewProxyService systemUi = systemUi(2);

        float h = mScreen.heightPixels;
        systemUi.swipe(mScreen.widthPixels / 2f, h - 5, 0, -h * 0.08f, 5);

        assertTrue(logged("OtherActivityGestureProcessor", "onGestureEnded: endTarget=HOME"));
        assertNotNull(startedHome());
    }

    @Test
    public void withASmallWindowAppDeclaringNoMetaDataASwipeUpOverAnotherAppStillGoesHome() {
        PackageInfo smallWindow = new PackageInfo();
        smallWindow.packageName = "com.vivo.smartmultiwindow";
        smallWindow.applicationInfo = new ApplicationInfo();
        smallWindow.applicationInfo.packageName = smallWindow.packageName;
        shadowOf(mApp.getPackageManager()).installPackage(smallWindow);
        swipeUpOverAnotherAppGoesHome();
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land-xxhdpi")
    public void inLandscapeASwipeUpHoldsTheRotationUntilTheGestureEnds() throws Exception {
        StartLauncher.startLauncher();
        tasksOnTop(OTHER_APP, 7);
        OverviewProxyService systemUi = systemUi(2);

        float h = mScreen.heightPixels;
        systemUi.swipe(mScreen.widthPixels / 2f, h - 5, 0, -h * 0.15f, 5);

        // The launcher asked for the no-display activity, in the display's rotation.
        Intent noDisplay = null;
        for (Intent started; (started = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(RecentsNoDisplayActivity.class.getName())) {
                noDisplay = started;
            }
        }
        assertNotNull(noDisplay);
        assertEquals(Surface.ROTATION_90, noDisplay.getIntExtra("rotation", -1));
        // The phone creates it once the gesture has ended: the launcher finishes it at once.
        assertTrue(Robolectric.buildActivity(RecentsNoDisplayActivity.class, noDisplay).setup().get().isFinishing());
    }

    @Test
    public void aSidewaysSwipeOverAnotherAppSwitchesAppsInsteadOfGoingHome() {
        tasksOnTop(OTHER_APP, 7, 5);
        OverviewProxyService systemUi = systemUi(2);

        systemUi.swipe(mScreen.widthPixels / 2f, mScreen.heightPixels - 5, mScreen.widthPixels * 0.05f, -2, 5);

        assertTrue(logged("OtherActivityGestureProcessor", "onGestureEnded: endTarget=NEXT_APP"));
        assertEquals(List.of(5), TaskRecorder.MOVED_TO_FRONT);
        assertNull(startedHome());
    }

    @Test
    public void withQuickSwitchOnTheWrapperHandsOnASidewaysSwipeAsASwitchAndAnUpwardOneAsHome() {
        Settings.Secure.putInt(mApp.getContentResolver(), "navigation_sliding_switch_app", 1);
        tasksOnTop(OTHER_APP, 7, 5);
        OverviewProxyService systemUi = systemUi(2);
        float h = mScreen.heightPixels;

        systemUi.swipe(mScreen.widthPixels / 2f, h - 5, mScreen.widthPixels * 0.05f, -2, 5);
        assertTrue(logged("NormalInputConsumerEnableQuickSwitch", "send event: VivoOtherActivityInputConsumer"));
        assertTrue(logged("OtherActivityGestureProcessor", "onGestureEnded: endTarget=NEXT_APP"));
        assertEquals(List.of(5), TaskRecorder.MOVED_TO_FRONT);

        systemUi.swipe(mScreen.widthPixels / 2f, h - 5, 0, -h * 0.08f, 5);
        assertTrue(logged("NormalInputConsumerEnableQuickSwitch", "send event: normal InputConsumer"));
        assertTrue(logged("OtherActivityGestureProcessor", "onGestureEnded: endTarget=HOME"));
        assertNotNull(startedHome());
    }

    @Test
    public void overAFullScreenAppInTheDoubleSwipeListTheFirstSwipeShowsTheTipAndTheSecondGoesHome()
            throws Exception {
        // The app on top is full screen, in landscape.
        Settings.Global.putString(mApp.getContentResolver(), "policy_control", "immersive.full=*");
        shadowOf(mApp.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY))
                .setRotation(Surface.ROTATION_90);
        tasksOnTop(OTHER_APP, 7);
        OverviewProxyService systemUi = systemUi(2);
        // The launcher looks up the app on top in the background.
        for (int i = 0; i < 200 && VivoProcessObserverHelper.getInstance().getCurPackage() == null; i++) {
            Thread.sleep(10);
        }
        systemUi.setDoubleSwipeAppList(List.of(OTHER_APP.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        float h = mScreen.heightPixels;

        systemUi.swipe(mScreen.widthPixels / 2f, h - 5, 0, -h * 0.08f, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(DoubleSwipeHelper.getInstance(mApp).isDoubleSwipeTipShowing());
        assertNull(startedHome());

        systemUi.swipe(mScreen.widthPixels / 2f, h - 5, 0, -h * 0.08f, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(logged("OtherActivityGestureProcessor", "onGestureEnded: endTarget=HOME"));
        assertNotNull(startedHome());
    }

    @Test
    public void withTheSmallWindowOnACornerSwipeGoesToItsConsumer() {
        Settings.Secure.putString(mApp.getContentResolver(),
                "navigation_gesture_left_bottom_corner_side", "side_small_window");
        tasksOnTop(OTHER_APP, 7);
        OverviewProxyService systemUi = systemUi(2);

        // From the bottom-left corner, up and to the right.
        systemUi.swipe(5, mScreen.heightPixels - 5, 10, -10, 5);

        assertTrue(logged("SmartWindowConsumer", "slide angle"));
        assertNull(startedHome());
    }

    @Test
    public void aTouchDownWhileTheLastGesturesAnimationRunsOnlyResetsIt() {
        tasksOnTop(OTHER_APP, 7);
        OverviewProxyService systemUi = systemUi(2);
        // The recents animation of the gesture before is still running.
        SwipeSharedState.getInstance().setActiveListener(
                new RecentsAnimationListenerSet(false, null));

        float h = mScreen.heightPixels;
        systemUi.swipe(mScreen.widthPixels / 2f, h - 5, 0, -h * 0.08f, 5);

        assertNull(SwipeSharedState.getInstance().getActiveListener());
        assertNull(startedHome());
    }
}
