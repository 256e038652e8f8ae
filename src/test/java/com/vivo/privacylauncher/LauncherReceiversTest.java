package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.SystemProperties;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import app.anim2.FancyDrawableManager;
import app.anim2.VivoAnimationUtils;
import app.anim3.FlyInAnimation;
import app.anim3.FlyInController;
import app.feature.LauncherEnvironment;
import app.keyguard.KeyguardStateListener;
import app.launcher.util.SpProxy;
import app.outoftime.OutOfTimeUtils;
import app.outoftime2.OutOfTimeAppManager;
import app.pelsalia.PelsaLiaManager;
import app.receivers.PolicyStateChangeReceiver;
import app.receivers.UserSwitchedReceiver;
import app.resources4.VirtualSystemInterface;
import app.services.SystemServiceCache;
import app.themeicon.ThemeIconColors;
import app.wallpaper.VirtualSystemWallpaperManager;
import app.widget.WidgetWhiteListController;

import xspace.XSpaceHelper;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.pelsalia.PelsaLiaService;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.xspace.LauncherXSpaceService;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;
import com.vivo.xspace.XSpaceDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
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
        Intent authorized = new Intent("com.vivo.fingerprint.action_authorized")
                .putExtra("isFingerprintSuccess", true).putExtra("fingerprintType", 4);

        app.sendBroadcast(authorized);
        idle(0);
        assertFalse("a sender outside the phone's fingerprint side is not heard", LauncherEnvironment.getInstance().isLayoutMode());
        // The phone's fingerprint side holds the permission the receiver asks of senders.
        shadowOf(app).grantPermissions("android.permission.MANAGE_FINGERPRINT");
        app.sendBroadcast(new Intent("com.vivo.fingerprint.action_authorized")
                .putExtra("isFingerprintSuccess", true).putExtra("fingerprintType", 1));
        idle(0);
        assertFalse("only a type-4 fingerprint counts", LauncherEnvironment.getInstance().isLayoutMode());
        app.sendBroadcast(authorized);
        idle(0);
        assertTrue(LauncherEnvironment.getInstance().isLayoutMode());
        app.sendBroadcast(unlock);
        idle(1);
        assertFalse("the fingerprint already verified the owner", ownerCheckStarted(shadow));
        assertFalse("the pass holds for one unlock", LauncherEnvironment.getInstance().isLayoutMode());
    }

    /** The phone's time manager: the apps whose time is up. */
    static final List<String> OUT_OF_TIME = new CopyOnWriteArrayList<>();

    /** The phone's time manager, switched on, answering with OUT_OF_TIME. */
    private static void timeManagerOn(Application app) {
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
    }

    @Test
    public void appsOutOfTimeReachTheLauncherOnceItIsBackInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        timeManagerOn(app);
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

    @Test
    public void withTheFlyInChosenTheIconsFlyInAtUnlock() throws Exception {
        SystemProperties.set("ro.vivo.rom.version", "rom_13.0");
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "unlock_enter_launcher_animation", 2);
        StartLauncher.startLauncher();
        assertTrue(waitFor(() -> FlyInController.getInstance().getCurrentAnimType() == 2));
        // The keyguard callbacks that the private-space app takes from the launcher's service.
        KeyguardStateListener keyguard = ((VirtualSystemInterface) Robolectric
                .setupService(LauncherXSpaceService.class).onBind(new Intent())).getKeyguardCallbacks();

        keyguard.onKeyguardHidden();
        idle(0);
        keyguard.onKeyguardDismissed();
        idle(0);

        assertTrue(FlyInController.getInstance().getFlyInStarted());
        assertTrue(FlyInController.getInstance().currentAnim instanceof FlyInAnimation);
    }

    @Test
    public void theUninstallRestrictionAndAUserSwitchReachTheLauncher() throws Exception {
        StartLauncher.startLauncher();
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PolicyStateChangeReceiver.getInstance().isUninstallDisabled());

        shadowOf(app.getSystemService(UserManager.class)).setUserRestriction(Process.myUserHandle(),
                UserManager.DISALLOW_UNINSTALL_APPS, true);
        app.sendBroadcast(new Intent(DevicePolicyManager.ACTION_DEVICE_POLICY_MANAGER_STATE_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_BACKGROUND));
        idle(0);

        assertTrue(PolicyStateChangeReceiver.getInstance().isUninstallDisabled());
        assertTrue(UserSwitchedReceiver.userSwitched);
    }

    /** The day's first-exposure reports so far: the app list of each page. */
    private static List<String> exposures() {
        List<String> pages = new ArrayList<>();
        for (EventTransferProxy.Event event : EventTransferProxy.getEvents()) {
            if ("A818|10001".equals(event.eventId)) {
                pages.add(event.params.get("screen_no") + ":" + event.params.get("app_list"));
            }
        }
        return pages;
    }

    @Test
    public void theDaysFirstExposureReportsTheLoadedPagesAndAgainOnTheNextDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Two zones 25 hours apart: their dates always differ.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
            Application app = RuntimeEnvironment.getApplication();
            Settings.System.putInt(app.getContentResolver(), "user_experience_improve_plan", 1);
            VirtualSystemLauncher launcher = StartLauncher.startLauncher();
            assertTrue(waitFor(() -> exposures().size() == 1));
            String page = exposures().get(0);
            assertTrue(page, page.startsWith("1:") && page.contains("com.example.mail"));
            // Once a day: the launcher back in front the same day reports nothing.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(launcher);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(launcher);
            InstrumentationRegistry.getInstrumentation().callActivityOnRestart(launcher);
            InstrumentationRegistry.getInstrumentation().callActivityOnStart(launcher);
            idle(1);
            assertEquals(1, exposures().size());

            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle(0);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(launcher);
            InstrumentationRegistry.getInstrumentation().callActivityOnRestart(launcher);
            InstrumentationRegistry.getInstrumentation().callActivityOnStart(launcher);

            assertTrue(waitFor(() -> exposures().size() == 2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void whereIconsFollowTheWallpaperItsColourToneReachesTheLauncher() throws Exception {
        // The device's own launcher config, which lets icons follow the wallpaper's tone.
        File config = File.createTempFile("preconfig", ".xml");
        Files.writeString(config.toPath(),
                "<preconfig><smartreplaceicon smartReplaceIconEnable=\"true\"/></preconfig>");
        SystemProperties.set("ro.vivo.vgc.activate", "true");
        SystemProperties.set("ro.vivo.vgc.launcher_file_path", config.getPath());
        Application app = RuntimeEnvironment.getApplication();
        // Not the launcher's first start here: the update guide has been shown.
        SpProxy.setFirstLoad(false);
        SpProxy.setUpdateGuideShown(true);
        StartLauncher.startLauncher();

        app.sendBroadcast(new Intent("vivo.intent.action.WALLPAPER_COLORTONE").putExtra("tone", 1));
        idle(0);

        assertEquals(1, FancyDrawableManager.getInstance().tone);
        assertTrue(FancyDrawableManager.getInstance().toneChanged);
    }

    @Test
    public void theLauncherFollowsTheThemesIconColours() throws Exception {
        StartLauncher.startLauncher();

        // The theme service reports new icon colours.
        ThemeIconManager.getInstance().onIconColorChanged(0, 0xff112233, 0xff445566, 0xff778899, true, false);

        assertEquals(0xff112233, ThemeIconColors.getBackColor());
        assertEquals(0xff445566, ThemeIconColors.getForeColor());
        assertEquals(0xff778899, ThemeIconColors.getMainColor());
    }

    @Test
    public void anAppStoreRequestShowsAnAppsIconOnTheWorkspace() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        Application app = RuntimeEnvironment.getApplication();
        StartLauncher.installApps(app, new String[] {"com.example.weather", "Weather", "#00ACC1"});
        Intent show = new Intent("launcher.action.SMART_SHOW_ICON_SHOW").putExtra("packageName", "com.example.weather");

        app.sendBroadcast(show);
        assertFalse("a sender without the permission is not heard", waitFor(() -> icon(launcher, "Weather") != null));
        // The app store, one of the phone maker's own apps, holds the permission the receiver asks of senders.
        shadowOf(app).grantPermissions("com.vivo.privacylauncher.permission.CHANGE_ICONS");
        app.sendBroadcast(show);

        assertTrue(waitFor(() -> icon(launcher, "Weather") != null));
    }

    @Test
    public void anAppAlreadyOutOfTimeIsGreyedFromTheStart() throws Exception {
        OUT_OF_TIME.add("com.example.notes");
        timeManagerOn(RuntimeEnvironment.getApplication());
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();

        // Its yellow icon is dimmed.
        LauncherItemIcon notes = icon(launcher, "Notes");
        assertTrue(waitFor(() -> Color.red(centre(notes.getIcon())) < 0x80));
        assertTrue(Color.red(centre(icon(launcher, "Maps").getIcon())) > 0xC0);
    }

    /** The colour at the middle of an icon as it is drawn. */
    private static int centre(Drawable icon) {
        Rect bounds = icon.getBounds();
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bounds.left, -bounds.top);
        icon.draw(canvas);
        return bitmap.getPixel(bounds.width() / 2, bounds.height() / 2);
    }

    @Test
    public void anIconStyleChosenInTheMoodCubeRedrawsTheIcons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The mood cube app, another program, answers the launcher's bind.
        PelsaLiaService moodCube = Robolectric.setupService(PelsaLiaService.class);
        Intent bind = new Intent("com.vivo.pelsalia.IPelsaLia").setPackage("com.vivo.pelsalia");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(
                "com.vivo.pelsalia", PelsaLiaService.class.getName()), moodCube.onBind(bind));
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        LauncherItemIcon mail = icon(launcher, "Mail");

        moodCube.choose(2, 1, 0);
        // The change arrives on a binder thread; the launcher applies it on its main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PelsaLiaManager.getInstance().iconStyle);
        // The page's icons are redrawn in the new style, through the style change effect.
        assertTrue(waitFor(() -> FancyDrawableManager.getInstance().isStyleChanging()
                && mail.mIconEffect != null && mail.mIconEffect.itemIcon == mail));
    }

    @Test
    public void aWallpaperChangeRestylesTheStatusBar() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(VirtualSystemWallpaperManager.getInstance().isStatusBarWhiteStyle());
        // The private space gets a white wallpaper, and the phone tells of the change.
        Bitmap white = Bitmap.createBitmap(360, 780, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        File file = File.createTempFile("wallpaper", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle answer = new Bundle();
        answer.putParcelable("wallpaper",
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        app.getContentResolver().call(XSpaceHelper.DATA_PROVIDER_URI, XSpaceDataProvider.METHOD_PUT,
                "method_xspace_change_wallpaper", answer);

        // Robolectric's native decoder sets itself up on first use, which two threads can't do at
        // once; the launcher decodes the new wallpaper on two, so the host decodes once first.
        BitmapFactory.decodeFile(file.getPath());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));

        assertTrue(waitFor(() -> (launcher.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0));
    }

    /** The icon with this title on the workspace's pages, or null. */
    private static LauncherItemIcon icon(VirtualSystemLauncher launcher, String title) {
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            ViewGroup items = launcher.getWorkspace().getPageAt(i).getShortcutsAndWidgets();
            for (int j = 0; j < items.getChildCount(); j++) {
                View item = items.getChildAt(j);
                if (item instanceof LauncherItemIcon && title.equals(((LauncherItemIcon) item).getTitle())) {
                    return (LauncherItemIcon) item;
                }
            }
        }
        return null;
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
