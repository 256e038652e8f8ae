package com.vivo.privacylauncher.bubblet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityOptions;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import app.favorites.TableManager;
import app.thread.LightThreadManager;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A card row in the launcher's database: the start binds it; its activity runs on its display. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class LauncherActivityViewTest {
    private static final ComponentName ACTIVITY =
            new ComponentName("com.example.weather", "com.example.weather.CardActivity");
    private static final ComponentName PROVIDER =
            new ComponentName("com.example.weather", "com.example.weather.CardProvider");

    @Test
    public void aCardRowShowsItsTitleAndStartsItsActivityOnItsOwnDisplay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installCardApp(app);
        insertCardRow(app);

        LauncherActivityViewContainer card = cardOnFirstPage(StartLauncher.startLauncher());
        assertEquals("Weather", card.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, card.getTitleView().getVisibility());

        // The phone's compositor hands the card's view its surface.
        LauncherActivityView view = card.getLauncherActivityView();
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0),
                view.getWidth(), view.getHeight());
        shadowOf(LightThreadManager.lightThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(ACTIVITY, started.intent.getComponent());
        Bundle extras = started.intent.getExtras();
        assertEquals(12, extras.getInt("widgetId"));
        assertEquals(view.hashCode(), extras.getInt("requestCode"));
        assertEquals(PROVIDER, extras.getParcelable("provider"));
        assertEquals(view.getActivityViewRect(), extras.getParcelable("locationArea"));
        int displayId = ActivityOptions.fromBundle(started.options).getLaunchDisplayId();
        assertEquals(view.getVirtualDisplayId(), displayId);
        assertNotEquals(Display.DEFAULT_DISPLAY, displayId);
    }

    @Test
    public void aTapOnACardBeforeItHasItsSurfaceIsTakenWithoutACrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installCardApp(app);
        insertCardRow(app);

        LauncherActivityViewContainer card = cardOnFirstPage(StartLauncher.startLauncher());

        // No surface has come yet: the user taps the card.
        LauncherActivityView view = card.getLauncherActivityView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            assertTrue(view.dispatchTouchEvent(ev));
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card that the start bound on the first page. */
    private static LauncherActivityViewContainer cardOnFirstPage(VirtualSystemLauncher launcher) {
        CellLayout page = launcher.getWorkspace().getPageAt(0);
        LauncherActivityViewContainer card = null;
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            View child = page.getShortcutsAndWidgets().getChildAt(i);
            if (child instanceof LauncherActivityViewContainer) {
                card = (LauncherActivityViewContainer) child;
            }
        }
        assertNotNull("no card on the first page", card);
        return card;
    }

    /** The launcher has run before: its screen and a card's row are kept at the next start. */
    private static void insertCardRow(Context app) {
        app.getSharedPreferences("com.vivo.privacylauncher.prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("first_load", false).commit();
        ContentValues screen = new ContentValues();
        screen.put("_id", 1L);
        screen.put("screen_order", 0);
        screen.put("screen_container", -100);
        app.getContentResolver().insert(TableManager.getScreenTable().getUri(), screen);
        ContentValues row = new ContentValues();
        row.put("_id", 70L);
        row.put("itemType", 50);
        row.put("container", -100);
        row.put("screen", 1);
        row.put("cellX", 0);
        row.put("cellY", 0);
        row.put("spanX", 4);
        row.put("spanY", 2);
        row.put("intent", ACTIVITY.flattenToString());
        row.put("appWidgetId", 12);
        row.put("appWidgetProvider", PROVIDER.flattenToString());
        app.getContentResolver().insert(TableManager.getItemTable().getUri(), row);
    }

    /** The card's app: its activity, labelled with the card's title, and its provider. */
    private static void installCardApp(Context context) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = ACTIVITY.getPackageName();
        appInfo.enabled = true;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = ACTIVITY.getPackageName();
        activity.name = ACTIVITY.getClassName();
        activity.nonLocalizedLabel = "Weather";
        activity.applicationInfo = appInfo;
        activity.exported = true;
        ActivityInfo provider = new ActivityInfo();
        provider.packageName = PROVIDER.getPackageName();
        provider.name = PROVIDER.getClassName();
        provider.applicationInfo = appInfo;
        // The provider asks the launcher to show the card's title.
        provider.metaData = new Bundle();
        provider.metaData.putInt("com.vivo.widget.show.title", 1);
        PackageInfo info = new PackageInfo();
        info.packageName = ACTIVITY.getPackageName();
        info.applicationInfo = appInfo;
        info.activities = new ActivityInfo[] {activity};
        info.receivers = new ActivityInfo[] {provider};
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
