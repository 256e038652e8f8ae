package com.vivo.privacylauncher.applibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.applibrary.AppLibraryRootPresenter;
import app.title.sort.AppLibraryItem;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.applibrary.view.AppLibraryIcon;
import com.vivo.privacylauncher.applibrary.view.AppLibraryRootView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app library of the running launcher: its list, letter sections, search box and taps. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class AppLibraryTest {
    static final List<String> ALL = Arrays.asList("Camera", "Mail", "Maps", "Music", "Notes");

    @Test
    public void listsTheInstalledAppsByTitleInLetterSectionsAndATapStartsTheApp() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        AppLibraryRootPresenter presenter = launcher.getAppLibraryRootPresenter();
        launcher.setState(LauncherState.ALL_APPS, null, false, 0, true);
        waitFor(() -> titles(presenter.getModel().getFilteredItems()).equals(ALL));

        AppLibraryRootView root = launcher.getAppLibraryRootView();
        assertEquals(ALL.size(), root.getAppLibraryRecyclerView().getAdapter().getItemCount());
        int m = presenter.getNames().indexOf("M");
        assertEquals("M", presenter.getNameAt(m));
        assertEquals(Arrays.asList("Mail", "Maps", "Music"), titles(presenter.getItemsForPage(m)));
        assertEquals(Arrays.asList("Camera"), titles(presenter.getItemsForPage(presenter.getNames().indexOf("C"))));

        AppLibraryItem maps = presenter.getModel().getFilteredItems().get(2);
        AppLibraryIcon icon = new AppLibraryIcon(launcher, null);
        icon.setAppLibraryIconInfo(maps);
        icon.onClick(icon);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(maps.getComponentName(), started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void typingInTheSearchBoxNarrowsTheListAndItsSectionsAndAnEmptySearchShowsAll() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        AppLibraryRootPresenter presenter = launcher.getAppLibraryRootPresenter();
        launcher.setState(LauncherState.ALL_APPS, null, false, 0, true);
        waitFor(() -> presenter.getModel().getFilteredItems().size() == ALL.size());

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
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
