package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Pair;

import app.favorites.TableManager;

import com.google.common.collect.Multimap;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

/** Apps installed, updated, disabled, enabled and removed while the launcher runs, as LauncherApps tells it. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class AppChangesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LauncherApps launcherApps = app.getSystemService(LauncherApps.class);
    /** The phone's launcher activities, by user: taking one out disables it, putting it back enables it. */
    private static final String BOTH = "workspace database";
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
    public void theCalendarIconIsRedrawnWhenTheDateChanges() throws Exception {
        StartLauncher.installApps(app, new String[] {"com.bbk.calendar", "Calendar", "#E53935"});
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        assertEquals(Color.parseColor("#E53935"), middle(IconsAndBadgesTest.findIcon(launcher.getWorkspace(), "Calendar")));

        // The calendar's icon for the new day.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.bbk.calendar", new ColorDrawable(Color.parseColor("#3949AB")));
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        assertTrue(waitFor(() -> middle(IconsAndBadgesTest.findIcon(launcher.getWorkspace(), "Calendar")) == Color.parseColor("#3949AB")));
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
