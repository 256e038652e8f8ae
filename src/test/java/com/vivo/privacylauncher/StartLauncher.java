package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import app.launcher.workspace.TitledItem;

import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start command (README, "Start"): runs the launcher under Robolectric, which plays the phone.
 * It does the host's part and no more: installs a few launchable apps, lets Robolectric create the
 * LauncherApplication that the manifest names, sends HOME to VirtualSystemSplashActivity, starts
 * what the splash hands over to, runs the main thread until the workspace is bound, prints its
 * pages and saves a picture of the launcher window to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class StartLauncher {
    public static final String SCREEN = "w360dp-h780dp-port-xxhdpi";
    /** The phone's installed apps: package, label and the colour of its plain round icon. */
    static final String[][] APPS = {
            {"com.example.mail", "Mail", "#1E88E5"}, {"com.example.camera", "Camera", "#43A047"},
            {"com.example.notes", "Notes", "#FDD835"}, {"com.example.music", "Music", "#8E24AA"},
            {"com.example.maps", "Maps", "#FB8C00"}};
    static final long BIND_TIMEOUT_MS = 30_000L;

    @Test
    public void start() throws Exception {
        VirtualSystemLauncher launcher = startLauncher();
        System.out.println(describe(launcher.getWorkspace()));
        File picture = new File("target/launcher.png");
        savePicture(launcher, picture);
        System.out.println("picture: " + picture.getAbsolutePath());
    }

    /** Starts the app as the phone would, and returns the launcher once its workspace is bound. */
    public static VirtualSystemLauncher startLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApps(app, APPS);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClassName(app, VirtualSystemSplashActivity.class.getName());
        VirtualSystemSplashActivity splash = Robolectric.buildActivity(VirtualSystemSplashActivity.class, home)
                .setup().get();
        // The system ends the splash's enter animation; the splash then hands over.
        splash.onEnterAnimationComplete();
        Intent handOver = shadowOf(splash).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(handOver, 0);
        assertEquals(VirtualSystemLauncher.class.getName(), target.activityInfo.name);
        Activity started = Robolectric.buildActivity(
                Class.forName(target.activityInfo.name).asSubclass(Activity.class), handOver).setup().get();
        VirtualSystemLauncher launcher = (VirtualSystemLauncher) started;
        long deadline = System.currentTimeMillis() + BIND_TIMEOUT_MS;
        while (!launcher.isWorkspaceReady() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Lets the bind's posted work and animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return launcher;
    }

    /**
     * Each app gets one launcher activity, as the phone's package manager and LauncherApps list it:
     * package, label, icon colour and, where given, the activity's class.
     */
    public static void installApps(Context context, String[]... apps) {
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        for (String[] app : apps) {
            ApplicationInfo appInfo = new ApplicationInfo();
            appInfo.packageName = app[0];
            appInfo.nonLocalizedLabel = app[1];
            appInfo.enabled = true;
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = app[0];
            packageInfo.applicationInfo = appInfo;
            shadowOf(context.getPackageManager()).installPackage(packageInfo);
            ShapeDrawable icon = new ShapeDrawable(new OvalShape());
            icon.getPaint().setColor(Color.parseColor(app[2]));
            icon.setIntrinsicWidth(192);
            icon.setIntrinsicHeight(192);
            shadowOf(context.getPackageManager()).setApplicationIcon(app[0], icon);
            // An activity without an icon of its own shows its app's icon.
            shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(app[0], icon);
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = app[0];
            activity.name = app.length > 3 ? app[3] : app[0] + ".MainActivity";
            activity.nonLocalizedLabel = app[1];
            activity.applicationInfo = appInfo;
            activity.exported = true;
            activity.enabled = true;
            shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName component = new ComponentName(app[0], activity.name);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
            LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                            activity, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
            shadowOf(launcherApps).addActivity(Process.myUserHandle(), info);
        }
    }

    /** The titles of the items on each page, in page order. */
    static List<List<String>> pageTitles(VirtualSystemWorkspace workspace) {
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            List<String> titles = new ArrayList<>();
            CellLayout page = workspace.getPageAt(i);
            for (int j = 0; page != null && j < page.getShortcutsAndWidgets().getChildCount(); j++) {
                View item = page.getShortcutsAndWidgets().getChildAt(j);
                titles.add(item instanceof TitledItem ? ((TitledItem) item).getTitle() : item.getClass().getSimpleName());
            }
            pages.add(titles);
        }
        return pages;
    }

    static String describe(VirtualSystemWorkspace workspace) {
        StringBuilder out = new StringBuilder("workspace: " + workspace.getChildCount() + " page(s)");
        List<List<String>> pages = pageTitles(workspace);
        for (int i = 0; i < pages.size(); i++) {
            out.append("\n  page ").append(i + 1).append(": ").append(String.join(", ", pages.get(i)));
        }
        return out.toString();
    }

    static void savePicture(Activity activity, File file) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
