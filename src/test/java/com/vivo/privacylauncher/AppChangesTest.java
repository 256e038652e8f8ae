package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.IPinItemRequest;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import app.drag.DragAndDropTest;
import app.favorites.TableManager;

import com.google.common.collect.Multimap;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

/** Apps installed, updated, disabled, enabled and removed while the launcher runs, as LauncherApps tells it. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN, shadows = AppChangesTest.ShadowStartingLauncherApps.class)
public class AppChangesTest {
    /** The shortcuts that the phone's LauncherApps started, as package/id. */
    static final List<String> STARTED_SHORTCUTS = new ArrayList<>();

    @Implements(LauncherApps.class)
    public static class ShadowStartingLauncherApps extends DragAndDropTest.ShadowLauncherAppsWithManifest {
        @Implementation
        @Override
        protected void startShortcut(String packageName, String id, Rect bounds, Bundle options, UserHandle user) {
            STARTED_SHORTCUTS.add(packageName + "/" + id);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LauncherApps launcherApps = app.getSystemService(LauncherApps.class);
    private static final String BOTH = "workspace database";
    /** The phone's launcher activities, by user: taking one out disables it, putting it back enables it. */
    private final Multimap<Object, Object> activities = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");

    @Test
    public void eachChangeOfAnAppShowsOnTheWorkspaceAndInTheDatabase() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        StartLauncher.installApps(app, new String[] {"com.example.books", "Books", "#6D4C41"});
        shadowOf(launcherApps).notifyPackageAdded("com.example.books");
        assertTrue(waitFor(() -> where(launcher, "Books").equals(BOTH)));
        LauncherActivityInfo books = launcherApps.getActivityList("com.example.books", Process.myUserHandle()).get(0);

        // An update gives the app a new label.
        books.getApplicationInfo().nonLocalizedLabel = "Library";
        packageChanged("com.example.books");
        assertTrue(waitFor(() -> where(launcher, "Library").equals(BOTH) && where(launcher, "Books").isEmpty()));

        activities.remove(Process.myUserHandle(), books);
        packageChanged("com.example.books");
        assertTrue("disabled", waitFor(() -> where(launcher, "Library").isEmpty()));

        activities.put(Process.myUserHandle(), books);
        packageChanged("com.example.books");
        assertTrue("enabled again", waitFor(() -> where(launcher, "Library").equals(BOTH)));

        activities.remove(Process.myUserHandle(), books);
        shadowOf(launcherApps).notifyPackageRemoved("com.example.books");
        assertTrue("removed", waitFor(() -> where(launcher, "Library").isEmpty()));
    }

    @Test
    public void theInteractionSwitchTakesTheMiniScreenOffAndBringsItBack() throws Exception {
        String activity = "com.vivo.interaction.minscreen.activity.InteractionActivity";
        StartLauncher.installApps(app, new String[] {"com.vivo.upslide", "Mini Screen", "#00ACC1", activity});
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        assertEquals(BOTH, where(launcher, "Mini Screen"));
        Intent off = new Intent("launcher.action.CHANGE_INTERACT_SWITCH").putExtra("packageName", "com.vivo.upslide")
                .putExtra("switch_value", 0);

        // Without the activity's class the message names no component.
        app.sendBroadcast(off);
        settle();
        assertEquals(BOTH, where(launcher, "Mini Screen"));

        app.sendBroadcast(new Intent(off).putExtra("className", activity));
        settle();
        assertEquals("a sender without the permission is not heard", BOTH, where(launcher, "Mini Screen"));
        // The switch's app, one of the phone maker's own, holds the permission the receiver asks of senders.
        shadowOf(app).grantPermissions("com.vivo.privacylauncher.permission.CHANGE_ICONS");
        app.sendBroadcast(new Intent(off).putExtra("className", activity));
        assertTrue("off", waitFor(() -> where(launcher, "Mini Screen").isEmpty()));
        Intent on = new Intent(off).putExtra("className", activity).putExtra("switch_value", 1);
        app.sendBroadcast(on);
        assertTrue("on again", waitFor(() -> where(launcher, "Mini Screen").equals(BOTH)));
        // Already shown: a second "on" adds no second icon.
        app.sendBroadcast(on);
        settle();
        assertEquals(1, StartLauncher.pageTitles(launcher.getWorkspace()).stream().flatMap(List::stream)
                .filter("Mini Screen"::equals).count());
    }

    @Test
    public void theCalendarIconIsRedrawnWhenTheDateChanges() throws Exception {
        StartLauncher.installApps(app, new String[] {"com.bbk.calendar", "Calendar", "#E53935"});
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        assertEquals(Color.parseColor("#E53935"), middle(IconsAndBadgesTest.findIcon(launcher.getWorkspace(), "Calendar")));

        // The calendar's icon for the new day.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.bbk.calendar", new ColorDrawable(Color.parseColor("#3949AB")));
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        assertTrue(waitFor(() -> middle(IconsAndBadgesTest.findIcon(launcher.getWorkspace(), "Calendar")) == Color.parseColor("#3949AB")));
    }

    @Test
    public void aShortcutPinnedThroughTheSystemGoesOnTheWorkspaceAndOpens() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        Bitmap art = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.parseColor("#00897B"));
        // Mail asks for its shortcut "compose" to be pinned.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(app.createPackageContext("com.example.mail", 0), "compose")
                .setShortLabel("New mail").setActivity(new ComponentName("com.example.mail", "com.example.mail.MainActivity"))
                .setIntent(new Intent(Intent.ACTION_SEND)).setIcon(Icon.createWithBitmap(art)).build();
        boolean[] accepted = new boolean[1];
        LauncherApps.PinItemRequest request = new LauncherApps.PinItemRequest(new IPinItemRequest.Stub() {
            @Override public boolean isValid() { return true; }
            @Override public boolean accept(Bundle options) {
                // The system pins the shortcut for the launcher.
                shadowOf(launcherApps).addDynamicShortcut(shortcut);
                return accepted[0] = true;
            }
            @Override public ShortcutInfo getShortcutInfo() { return shortcut; }
            @Override public AppWidgetProviderInfo getAppWidgetProviderInfo() { return null; }
            @Override public Bundle getExtras() { return null; }
        }, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT);

        // The system asks the home app to confirm the pin, through its manifest.
        Intent confirm = new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT).setPackage(app.getPackageName())
                .putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, request);
        ResolveInfo target = app.getPackageManager().resolveActivity(confirm, 0);
        Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), confirm).setup();
        assertTrue("the app is told its shortcut was pinned", accepted[0]);
        assertTrue(waitFor(() -> where(launcher, "New mail").equals(BOTH)));

        LauncherItemIcon icon = IconsAndBadgesTest.findIcon(launcher.getWorkspace(), "New mail");
        assertEquals(Color.parseColor("#00897B"), middle(icon));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        tap(launcher.getDragLayer(), at[0] + icon.getWidth() / 2f, at[1] + icon.getHeight() / 3f);
        assertTrue(waitFor(() -> STARTED_SHORTCUTS.contains("com.example.mail/compose")));
    }

    private static void tap(View root, float x, float y) {
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Where an item titled title is: "workspace database" when both show it, "" when neither. */
    private String where(VirtualSystemLauncher launcher, String title) {
        boolean shown = false;
        for (List<String> page : StartLauncher.pageTitles(launcher.getWorkspace())) {
            shown |= page.contains(title);
        }
        try (Cursor cursor = app.getContentResolver().query(TableManager.getItemTable().getUri(),
                new String[] {"title"}, "title=?", new String[] {title}, null)) {
            return ((shown ? "workspace " : "") + (cursor.moveToNext() ? "database" : "")).trim();
        }
    }

    private static int middle(LauncherItemIcon icon) {
        Bitmap bitmap = IconsAndBadgesTest.draw(icon.getCompoundDrawables()[1]);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** What the phone's LauncherApps tells its callbacks when a package is updated, disabled or enabled. */
    private static void packageChanged(String packageName) {
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onPackageChanged(packageName, Process.myUserHandle()));
        }
    }

    /** Lets the main looper and the worker threads run for a few seconds. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the worker threads run until the condition holds, for at most fifteen seconds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
