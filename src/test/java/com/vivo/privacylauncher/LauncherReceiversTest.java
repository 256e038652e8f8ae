package com.vivo.privacylauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import app.anim2.VivoAnimationUtils;
import app.feature.LauncherEnvironment;
import app.outoftime.OutOfTimeUtils;
import app.outoftime2.OutOfTimeAppManager;
import app.services.SystemServiceCache;
import app.widget.WidgetWhiteListController;

import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** The receivers and observers that the launcher registers, each reached the way the phone reaches it. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class LauncherReceiversTest {

    @Test
    public void aFingerprintUnlockSparesTheOwnerCheckAtTheNextKeyguardUnlock() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(launcher, VirtualSystemLauncher.class);
        shadowOf(SystemServiceCache.getActivityManager()).setTasks(Collections.singletonList(top));
        ShadowActivity shadow = shadowOf(launcher);
        Intent unlock = new Intent("com.vivo.action.KEYGUARD_STATE_CHANGED").putExtra("showing", false);

        app.sendBroadcast(unlock);
        idle(1);
        assertTrue("an unlock asks for the owner", ownerCheckStarted(shadow));

        app.sendBroadcast(new Intent("com.vivo.fingerprint.action_authorized")
                .putExtra("isFingerprintSuccess", true).putExtra("fingerprintType", 1));
        idle(0);
        assertFalse("only a type-4 fingerprint counts", LauncherEnvironment.getInstance().isLayoutMode());
        app.sendBroadcast(new Intent("com.vivo.fingerprint.action_authorized")
                .putExtra("isFingerprintSuccess", true).putExtra("fingerprintType", 4));
        idle(0);
        assertTrue(LauncherEnvironment.getInstance().isLayoutMode());
        app.sendBroadcast(unlock);
        idle(1);
        assertFalse("the fingerprint already verified the owner", ownerCheckStarted(shadow));
        assertFalse("the pass holds for one unlock", LauncherEnvironment.getInstance().isLayoutMode());
    }

    /** The phone's time manager: the apps whose time is up. */
    static final List<String> OUT_OF_TIME = new CopyOnWriteArrayList<>();

    @Test
    public void appsOutOfTimeReachTheLauncherOnceItIsBackInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "key_time_manager_function_switch", 1);
        ShadowContentResolver.registerProviderInternal(OutOfTimeUtils.appListUri.getAuthority(), new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"package"});
                OUT_OF_TIME.forEach(name -> cursor.addRow(new Object[] {name}));
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(launcher);

        OUT_OF_TIME.add("com.example.notes");
        app.getContentResolver().notifyChange(OutOfTimeUtils.appListUri, null);
        assertTrue(waitFor(() -> OutOfTimeAppManager.getInstance().isUpdating()));
        assertTrue(OutOfTimeAppManager.getInstance().getOutOfTimePackages().isEmpty());

        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
        assertTrue(waitFor(() -> OutOfTimeAppManager.getInstance().getOutOfTimePackages().contains("com.example.notes")));
    }

    @Test
    public void backFromAnAppTheLaunchTransitionIsCleared() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        LauncherItemIcon icon = (LauncherItemIcon) launcher.getWorkspace().getPageAt(0).getShortcutsAndWidgets().getChildAt(0);
        VivoAnimationUtils animations = VivoAnimationUtils.getInstance();
        // What a tap on the icon records as it starts the app.
        animations.onIconClicked(icon, icon.getInfo().getIntent(), icon.getInfo(), new int[] {10, 20});
        assertNotNull(animations.iconBitmap);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(launcher);

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
        idle(1);
        assertNull(animations.iconBitmap);
        assertFalse(animations.hasPendingTarget);
    }

    @Test
    public void aWidgetAddedToTheWhiteListReachesTheLauncher() throws Exception {
        StartLauncher.startLauncher();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put("pkgName", "com.example.clock");
        app.getContentResolver().insert(WidgetWhiteListController.WHITELIST_URI, row);

        assertTrue(waitFor(() -> WidgetWhiteListController.getInstance(app).whiteList.contains("com.example.clock")));
    }

    /** Whether the launcher started the private space's owner check (request 123) since last asked. */
    private static boolean ownerCheckStarted(ShadowActivity shadow) {
        boolean started = false;
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            started |= next.requestCode == 123;
        }
        return started;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100 + seconds * 1000L));
    }

    /** Lets the main looper and the worker threads run until the condition holds, for at most ten seconds. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
