package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.drag.DragAndDropTest;
import app.launcher.util.SpProxy;
import app.launcher.util.Utilities2;
import app.resources4.BackgroundExecutor2;
import app.resources4.ClientInterface;
import app.resources4.VirtualSystemInterface;

import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.xspace.LauncherXSpaceService;
import com.vivo.xspace.OwnerVerifyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import xspace.XSpaceHelper;
import xspace.XSpaceManager;

/** The launcher activity's own jobs and the private space around it, each from the start. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN, shadows = DragAndDropTest.ShadowLauncherAppsWithManifest.class)
public class LauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Instrumentation system = InstrumentationRegistry.getInstrumentation();
    private VirtualSystemLauncher launcher;
    private Bitmap frame;
    private long downTime;

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private VirtualSystemLauncher start() throws Exception {
        launcher = StartLauncher.startLauncher();
        launcher.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        settle(500);
        return launcher;
    }

    /** Starts with 30 more apps than the start's five, enough for a second page. */
    private VirtualSystemWorkspace startWithTwoPages() throws Exception {
        String[][] more = new String[30][];
        for (int i = 0; i < more.length; i++) {
            more[i] = new String[] {"com.example.app" + i, "App " + i, i % 2 == 0 ? "#00897B" : "#5E35B1"};
        }
        StartLauncher.installApps(app, more);
        VirtualSystemWorkspace workspace = start().getWorkspace();
        assertEquals(2, workspace.getPageCount());
        return workspace;
    }

    @Test
    public void backLeavesTheMenuAndAnOpenFolderAndTheHomeScreenStays() throws Exception {
        CellLayout page = start().getWorkspace().getPageAt(0);
        // As the icon menu's edit entry does.
        launcher.showMenu();
        settle(1000);
        // A tap on the middle of the page, where no icon is.
        tap(page);
        assertEquals(LauncherState.WORKSPACE, launcher.getState());

        LauncherItemIcon target = DragAndDropTest.icon(page, 1);
        int cellX = target.getPresenter().getInfo().getCellX();
        int cellY = target.getPresenter().getInfo().getCellY();
        dropOn(DragAndDropTest.icon(page, 0), target);
        FolderIcon folderIcon = (FolderIcon) page.getShortcutsAndWidgets().getChildAtCellPosition(cellX, cellY);
        tap(folderIcon);
        settle(2000);
        assertEquals(LauncherState.USER_FOLDER, launcher.getState());
        assertNotNull(launcher.getOpenFolder());
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(2000);
        assertEquals(LauncherState.WORKSPACE, launcher.getState());
        assertNull(launcher.getOpenFolder());
        // On the workspace back changes nothing: the home screen is not finished.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void aLayoutSwitchIntentEntersTheSwitchAndTheGridChosenThenReloadsThePages() throws Exception {
        start();
        Intent layoutSwitch = home().putExtra("extra_layout_switch", true);
        system.callActivityOnNewIntent(launcher, layoutSwitch);
        assertEquals(LauncherState.LAYOUT_SWITCH, launcher.getState());
        // Left with the grid unchanged: straight back to the workspace, nothing reloads.
        system.callActivityOnNewIntent(launcher, home());
        assertEquals(LauncherState.WORKSPACE, launcher.getState());
        settle(500);

        system.callActivityOnNewIntent(launcher, layoutSwitch);
        settle(500);
        // The layout settings save a grid of 5 by 9; the next HOME leaves the switch.
        Utilities2.setLayoutCounts(app, new int[] {5, 9}, false);
        system.callActivityOnNewIntent(launcher, home());
        waitFor(() -> launcher.getWorkspace().getPageAt(0).getCellCountX() == 5 && launcher.isWorkspaceState()
                && titles().size() == StartLauncher.APPS.length);
        assertEquals(9, launcher.getWorkspace().getPageAt(0).getCellCountY());
    }

    @Test
    public void theIndicatorFollowsASwipeToThe2ndPage() throws Exception {
        VirtualSystemWorkspace workspace = startWithTwoPages();
        VirtualSystemSliderIndicator indicator = launcher.getSliderIndicator();
        assertEquals(2, indicator.getTotalLevel());
        assertEquals(0, indicator.getCurrentLevel());

        swipe(0.8f, 0.2f);
        touch(MotionEvent.ACTION_UP, 0.2f);
        settle(1500);
        assertEquals(1, workspace.getCurrentPage());
        assertEquals(1, indicator.getCurrentLevel());
        assertTrue(indicator.isShown());
        assertEquals(2, indicator.getIndicatorLayout().getChildCount());
    }

    @Test
    public void theScrollEffectChosenInSettingsTurnsThePagesWhileTheyMove() throws Exception {
        // The cube effect (type 2), as the settings store it.
        SpProxy.setScrollEffectSet(true);
        SpProxy.setScrollEffect(2);
        VirtualSystemWorkspace workspace = startWithTwoPages();

        swipe(0.8f, 0.5f);
        // About a third of the way, the page leaving has turned (the one coming shows past half way).
        assertNotEquals(0f, workspace.getPageAt(0).getRotationY(), 1f);
        touch(MotionEvent.ACTION_UP, 0.2f);
        settle(1500);
        // At rest the page the swipe settled on is flat again.
        assertEquals(1, workspace.getCurrentPage());
        assertEquals(0f, workspace.getPageAt(1).getRotationY(), 0f);
    }

    @Test
    public void theOwnerCheckStartsWhenTheSpaceAsksAndItsRefusalClosesTheSpace() throws Exception {
        start();
        ShadowActivity shadow = shadowOf(launcher);
        leaveAndComeBack();
        assertNull("no check unless the setting asks", ownerCheck(shadow));

        // The private-space app asks for the check.
        Settings.Secure.putInt(app.getContentResolver(), "xspace_launcher_need_verify", 1);
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor("xspace_launcher_need_verify"), null);
        waitFor(() -> XSpaceManager.getInstance().isNeedVerify());
        leaveAndComeBack();
        ShadowActivity.IntentForResult check = ownerCheck(shadow);
        assertEquals(new ComponentName(XSpaceHelper.XSPACE_PACKAGE, XSpaceHelper.VERIFY_ACTIVITY), check.intent.getComponent());

        // Its verification screen (the stand-in) refuses.
        OwnerVerifyActivity verify = Robolectric.buildActivity(OwnerVerifyActivity.class, check.intent).create().get();
        shadow.receiveResult(check.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        settle(500);
        assertTrue("a refused check closes the space", launcher.isFinishing());
    }

    @Test
    public void theWelcomeEndsAndTheSpaceAppBindsTheLauncherServiceToShowTheSpace() throws Exception {
        start();
        assertEquals("the welcome played", 4, launcher.getWelcomeAnimHelper().getState());
        settle(5000);
        // The welcome's logo (its id in the helper) is gone.
        assertNull("the fallback ended the welcome", launcher.getWindow().getDecorView().findViewById(-1895562876));
        assertTrue(launcher.getWorkspace().isShown() && launcher.getHotseat().isShown());

        // The private-space app, another program, binds the service: the system lets it as the
        // service is exported.
        ComponentName service = new ComponentName(app, LauncherXSpaceService.class);
        assertTrue(app.getPackageManager().getServiceInfo(service, 0).exported);
        System.setProperty("robolectric.bindRealServices", "true");
        List<VirtualSystemInterface> bound = new ArrayList<>();
        app.bindService(new Intent().setComponent(service), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                bound.add((VirtualSystemInterface) binder);
            }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        settle(100);
        List<String> told = new ArrayList<>();
        ClientInterface.ClientInterfaceStub client = new ClientInterface.ClientInterfaceStub() {
            @Override public void notifyLauncherHidden() { told.add("hidden"); }
            @Override public void notifyLauncherReset() { told.add("reset"); }
            @Override public void notifyLauncherVisible() { told.add("visible"); }
            @Override public IBinder asBinder() { return this; }
        };
        // It hands its callback over as its interface's proxy does: a transaction (code 1) carrying the binder.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.vivo.privacylauncher.IVirtualSystemInterface");
        data.writeStrongBinder(client);
        assertTrue(bound.get(0).asBinder().transact(1, data, Parcel.obtain(), 0));
        launcher.getWallpaperView().setVisibility(View.INVISIBLE);
        assertEquals(1, bound.get(0).getStatus());
        settle(1000);
        assertTrue(launcher.getWallpaperView().isShown());
        assertEquals(List.of("visible"), told);
    }

    @Test
    public void aRunningSpaceEnteredAgainGrowsBackFromItsPictureThenFadesIn() throws Exception {
        start();
        VirtualSystemSplashActivity splash = Robolectric.buildActivity(VirtualSystemSplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .setClassName(app, VirtualSystemSplashActivity.class.getName())).setup().get();
        splash.onEnterAnimationComplete();
        assertNotNull(splash.animContainer.contentBitmap);
        assertTrue(splash.animContainer.animView.isShown());
        assertNull("the picture grows first", shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent handOver = shadowOf(splash).getNextStartedActivity();
        assertTrue(handOver.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(splash.isFinishing());

        system.callActivityOnNewIntent(launcher, handOver);
        assertEquals("the welcome exits", 5, launcher.getWelcomeAnimHelper().getState());
        settle(1000);
        assertEquals(1f, launcher.getWorkspace().getAlpha(), 0f);
        assertTrue(launcher.getWorkspace().isShown());
    }

    @Test
    public void aSpaceWallpaperSetBeforeTheStartShowsOnTheLauncher() throws Exception {
        File file = new File(app.getCacheDir(), "space-wallpaper.png");
        Bitmap red = Bitmap.createBitmap(36, 78, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle answer = new Bundle();
        answer.putParcelable("wallpaper", ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        app.getContentResolver().call(XSpaceHelper.DATA_PROVIDER_URI, "put", "method_xspace_change_wallpaper", answer);

        start();
        waitFor(() -> launcher.getWallpaperView().getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) launcher.getWallpaperView().getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void aCrashInTheSpaceClearsItsStatusBeforeTheProcessDies() throws Exception {
        start();
        // The space is entered.
        Settings.Secure.putInt(app.getContentResolver(), "xspace_launcher_status", 1);
        // On a phone nothing runs after the kill; here the process lives on, so the app's
        // background pool is kept busy until the checks are done.
        CountDownLatch killed = new CountDownLatch(1);
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            BackgroundExecutor2.runInBackground(() -> {
                try {
                    killed.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "xspace_launcher_status"));
        } finally {
            killed.countDown();
        }
    }

    private Intent home() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
    }

    /** The owner check (request 123) that the launcher started since last asked, if any. */
    private static ShadowActivity.IntentForResult ownerCheck(ShadowActivity shadow) {
        ShadowActivity.IntentForResult check = null;
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            check = next.requestCode == VirtualSystemLauncher.REQUEST_VERIFY_UNLOCK ? next : check;
        }
        return check;
    }

    private void leaveAndComeBack() {
        system.callActivityOnPause(launcher);
        system.callActivityOnResume(launcher);
        settle(100);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        StartLauncher.pageTitles(launcher.getWorkspace()).forEach(titles::addAll);
        return titles;
    }

    /** Long-presses dragged, holds it over target, then lets go there. */
    private void dropOn(View dragged, View target) {
        float[] from = centreOf(dragged);
        float[] over = centreOf(target);
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        settle(1000);
        touch(MotionEvent.ACTION_MOVE, from[0] + 2, from[1] + 2);
        settle(50);
        touch(MotionEvent.ACTION_MOVE, over[0], over[1]);
        settle(1000);
        touch(MotionEvent.ACTION_MOVE, over[0] + 1, over[1]);
        settle(500);
        touch(MotionEvent.ACTION_UP, over[0] + 1, over[1]);
        settle(2000);
    }

    /** A finger down at fraction from of the width and moved to fraction to, mid-height, not lifted. */
    private void swipe(float from, float to) {
        float width = launcher.getDragLayer().getWidth();
        float y = launcher.getDragLayer().getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, width * from, y);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, width * (from + (to - from) * i / 8), y);
            settle(16);
        }
    }

    private void touch(int action, float fraction) {
        touch(action, launcher.getDragLayer().getWidth() * fraction, launcher.getDragLayer().getHeight() / 2f);
    }

    private void tap(View view) {
        float[] at = centreOf(view);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        settle(50);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        settle(500);
    }

    /** The centre of a view in the drag layer's coordinates. */
    private float[] centreOf(View view) {
        int[] loc = new int[2];
        int[] rootLoc = new int[2];
        view.getLocationInWindow(loc);
        launcher.getDragLayer().getLocationInWindow(rootLoc);
        return new float[] {loc[0] - rootLoc[0] + view.getWidth() / 2f, loc[1] - rootLoc[1] + view.getHeight() / 2f};
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void settle(long ms) {
        frame = DragAndDropTest.settle(launcher.getWindow().getDecorView(), frame, ms);
    }

    /** Lets the loopers and the worker threads run until the condition holds, for at most twenty seconds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            settle(100);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
