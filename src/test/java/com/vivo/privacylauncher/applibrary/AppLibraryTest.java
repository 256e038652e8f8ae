package com.vivo.privacylauncher.applibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityTaskManager;
import android.app.IActivityClientController;
import android.app.IActivityTaskManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.view.MotionEvent;
import android.view.View;

import app.applibrary.AppLibraryRootPresenter;
import app.title.sort.AppLibraryItem;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.applibrary.view.AppLibraryIcon;
import com.vivo.privacylauncher.applibrary.view.AppLibraryRootView;
import com.vivo.privacylauncher.applibrary.view.LetterSlideBar;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;

/** The app library of the running launcher: its list, letter sections, search box and taps. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN, shadows = {AppLibraryTest.ShadowVivoActivityTaskManager.class,
        AppLibraryTest.ShadowReadlink.class})
public class AppLibraryTest {
    static final List<String> ALL = Arrays.asList("Camera", "Mail", "Maps", "Music", "Notes");

    @Test
    public void listsTheInstalledAppsByTitleInLetterSectionsAndATapStartsTheApp() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        AppLibraryRootPresenter presenter = launcher.getAppLibraryRootPresenter();
        View dragLayer = launcher.getDragLayer();
        // A swipe up on the workspace opens the library.
        float x = dragLayer.getWidth() / 2f;
        touch(dragLayer, MotionEvent.ACTION_DOWN, x, dragLayer.getHeight() * 0.6f);
        for (int i = 1; i <= 5; i++) {
            touch(dragLayer, MotionEvent.ACTION_MOVE, x, dragLayer.getHeight() * (0.6f - i * 0.05f));
        }
        touch(dragLayer, MotionEvent.ACTION_UP, x, dragLayer.getHeight() * 0.35f);
        assertEquals(LauncherState.ALL_APPS, launcher.getState());
        waitFor(() -> titles(presenter.getModel().getFilteredItems()).equals(ALL));

        AppLibraryRootView root = launcher.getAppLibraryRootView();
        assertEquals(ALL.size(), root.getAppLibraryRecyclerView().getAdapter().getItemCount());
        int m = presenter.getNames().indexOf("M");
        assertEquals("M", presenter.getNameAt(m));
        assertEquals(Arrays.asList("Mail", "Maps", "Music"), titles(presenter.getItemsForPage(m)));
        assertEquals(Arrays.asList("Camera"), titles(presenter.getItemsForPage(presenter.getNames().indexOf("C"))));

        // A tap on the laid-out entry of Maps.
        AppLibraryItem maps = presenter.getModel().getFilteredItems().get(2);
        View entry = null;
        for (int i = 0; i < root.getAppLibraryRecyclerView().getChildCount(); i++) {
            View child = root.getAppLibraryRecyclerView().getChildAt(i);
            if (((AppLibraryIcon) child).getAppLibraryIconInfo() == maps) {
                entry = child;
            }
        }
        // Each entry shows its app's own icon, on the library's opaque ground.
        AppLibraryIcon mapsEntry = (AppLibraryIcon) entry;
        waitFor(() -> mapsEntry.getCompoundDrawables()[1] != null && centre(mapsEntry.getCompoundDrawables()[1]) == Color.parseColor("#FB8C00"));
        Bitmap library = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(library));
        assertEquals(255, Color.alpha(library.getPixel(root.getWidth() / 2, root.getHeight() * 3 / 4)));
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        touch(dragLayer, MotionEvent.ACTION_DOWN, at[0] + entry.getWidth() / 2f, at[1] + entry.getHeight() / 2f);
        touch(dragLayer, MotionEvent.ACTION_UP, at[0] + entry.getWidth() / 2f, at[1] + entry.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(maps.getComponentName(), started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void backInTheLibraryReturnsToTheWorkspace() throws Exception {
        VirtualSystemLauncher launcher = openLibrary(ALL.size());
        assertTrue(launcher.getAppLibraryRootView().isShown());

        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LauncherState.WORKSPACE, launcher.getState());
        assertEquals(View.GONE, launcher.getAppLibraryRootView().getVisibility());
    }

    @Test
    public void typingInTheSearchBoxNarrowsTheListAndItsSectionsAndAnEmptySearchShowsAll() throws Exception {
        VirtualSystemLauncher launcher = openLibrary(ALL.size());
        AppLibraryRootPresenter presenter = launcher.getAppLibraryRootPresenter();

        AppLibraryRootView root = launcher.getAppLibraryRootView();
        root.searchView.getSearchEdit().setText("ma");
        waitFor(() -> titles(presenter.getModel().getFilteredItems()).equals(Arrays.asList("Mail", "Maps")));
        // The sections follow the narrowed list.
        assertEquals(Arrays.asList("Mail", "Maps"), titles(presenter.getItemsForPage(presenter.getNames().indexOf("M"))));
        assertEquals(2, root.getAppLibraryRecyclerView().getAdapter().getItemCount());

        root.searchView.getSearchEdit().setText("");
        waitFor(() -> titles(presenter.getModel().getFilteredItems()).equals(ALL));
        assertEquals(Arrays.asList("Mail", "Maps", "Music"), titles(presenter.getItemsForPage(presenter.getNames().indexOf("M"))));
    }

    @Test
    public void aTitleWithoutALetterIsListedUnderHash() throws Exception {
        StartLauncher.installApps(RuntimeEnvironment.getApplication(), new String[] {"com.example.maps3d", "3D Maps", "#00897B"});
        VirtualSystemLauncher launcher = openLibrary(ALL.size() + 1);
        AppLibraryRootPresenter presenter = launcher.getAppLibraryRootPresenter();

        assertEquals(Arrays.asList("3D Maps"), titles(presenter.getItemsForPage(presenter.getNames().indexOf("#"))));
        assertEquals(Arrays.asList("Camera"), titles(presenter.getItemsForPage(presenter.getNames().indexOf("C"))));
    }

    @Test
    public void aSearchThatMatchesNothingShowsTheEmptyResult() throws Exception {
        VirtualSystemLauncher launcher = openLibrary(ALL.size());
        AppLibraryRootPresenter presenter = launcher.getAppLibraryRootPresenter();

        AppLibraryRootView root = launcher.getAppLibraryRootView();
        root.searchView.getSearchEdit().setText("zzz");
        waitFor(() -> presenter.getModel().getFilteredItems().isEmpty());
        assertEquals(0, root.getAppLibraryRecyclerView().getAdapter().getItemCount());
        assertTrue(root.bottomLayout.isShown());
    }

    @Test
    public void touchingALetterJumpsToItsSectionAndShowsTheLetter() throws Exception {
        VirtualSystemLauncher launcher = openLibrary(ALL.size());
        AppLibraryRootPresenter presenter = launcher.getAppLibraryRootPresenter();

        AppLibraryRootView root = launcher.getAppLibraryRootView();
        LetterSlideBar.Letter letters = root.getLetterSlideBar().letters;
        int[] at = new int[2];
        letters.getLocationInWindow(at);
        float x = at[0] + letters.getWidth() / 2f;
        touch(launcher.getDragLayer(), MotionEvent.ACTION_DOWN, x,
                at[1] + letters.startY + (presenter.getNames().indexOf("M") + 0.5f) * letters.itemHeight);
        assertTrue(root.getAppLibraryRecyclerView().getLayoutManager().isSmoothScrolling());
        assertTrue(root.letterTextView.isShown());
        assertEquals("M", root.letterTextView.getText().toString());
    }

    /** Starts the launcher and opens its app library once the library lists that many apps. */
    static VirtualSystemLauncher openLibrary(int apps) throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        launcher.setState(LauncherState.ALL_APPS, null, false, 0, true);
        waitFor(() -> launcher.getAppLibraryRootPresenter().getModel().getFilteredItems().size() == apps);
        return launcher;
    }

    static long downTime;

    static void touch(View root, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * The phone's task manager answers the maker's isVivoResizeableActivity from the activity's
     * resize mode; Robolectric's has no such method.
     */
    @Implements(ActivityTaskManager.class)
    public static class ShadowVivoActivityTaskManager {
        static final VivoTaskManager SERVICE = new VivoTaskManager();

        @Implementation
        protected static IActivityTaskManager getService() {
            return SERVICE;
        }
    }

    /** The phone's readlink (the font link AppLibraryIcon reads); Robolectric's answers null. */
    @Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
    public static class ShadowReadlink extends ShadowLinux {
        @Implementation
        protected String readlink(String path) throws ErrnoException {
            try {
                return Files.readSymbolicLink(Paths.get(path)).toString();
            } catch (IOException e) {
                throw new ErrnoException("readlink", OsConstants.ENOENT);
            }
        }
    }

    public static class VivoTaskManager extends IActivityTaskManager.Default {
        @Override
        public IActivityClientController getActivityClientController() {
            return ReflectionHelpers.createDeepProxy(IActivityClientController.class);
        }

        public boolean isVivoResizeableActivity(String name) throws Exception {
            return ActivityInfo.isResizeableMode(RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(ComponentName.unflattenFromString(name), 0).resizeMode);
        }
    }

    static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static List<String> titles(List<AppLibraryItem> items) {
        List<String> titles = new ArrayList<>();
        if (items != null) {
            items.forEach(item -> titles.add(item.getLabel()));
        }
        return titles;
    }

    /** Runs the main thread while the loader and search threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000L;
        while (!holds(condition) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", holds(condition));
    }

    /** The search thread refills the list in place; a read that meets a refill counts as not yet. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (java.util.ConcurrentModificationException | IndexOutOfBoundsException e) {
            return false;
        }
    }
}
