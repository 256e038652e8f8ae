package app.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.favorites.TableManager;
import app.feature.LauncherEnvironment;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import app.launcher.util.SpProxy;
import app.thread.HeavyWorkExecutor;
import app.widget.AppWidgetResizeFrame;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launcher.collection.BackgroundExecutor2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

/** Drag and drop on the running launcher, driven by touches on its window. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN, shadows = DragAndDropTest.ShadowLauncherAppsWithManifest.class)
public class DragAndDropTest {

    /**
     * The long-press popup asks for manifest shortcuts, as a phone answers; Robolectric's
     * LauncherApps takes only dynamic-and-pinned queries, so it is asked that. No app here has any.
     */
    @Implements(LauncherApps.class)
    public static class ShadowLauncherAppsWithManifest extends ShadowLauncherApps {
        @Implementation
        @Override
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            return super.getShortcuts(query, user);
        }
    }

    private VirtualSystemLauncher launcher;
    private View root;
    private Bitmap frame;
    private long downTime;

    /** Starts the launcher with its window focused, as the phone hands the focus to it. */
    private VirtualSystemWorkspace start() throws Exception {
        launcher = StartLauncher.startLauncher();
        launcher.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        root = launcher.getDragLayer();
        settle(500);
        return launcher.getWorkspace();
    }

    private void settle(long ms) {
        frame = settle(launcher.getWindow().getDecorView(), frame, ms);
    }

    /**
     * Runs both loopers for ms, drawing the window after each step as the display does, into frame
     * (made on the first call); returns frame.
     */
    public static Bitmap settle(View window, Bitmap frame, long ms) {
        if (frame == null) {
            frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        }
        for (int i = 0; i < 5; i++) {
            shadowOf(BackgroundExecutor2.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 5));
            window.draw(new Canvas(frame));
        }
        return frame;
    }

    /** A touch with finger 0 at (x0, y0) and, when two fingers are down, finger 1 at (x1, y1). */
    private void touch(int action, int fingers, float x0, float y0, float x1, float y1) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
            coords[i].pressure = 1f;
        }
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, props, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void touch(int action, float[] at) {
        touch(action, 1, at[0], at[1], 0, 0);
    }

    /** The centre of a view in the drag layer's coordinates. */
    private float[] centreOf(View view) {
        int[] loc = new int[2];
        int[] rootLoc = new int[2];
        view.getLocationInWindow(loc);
        root.getLocationInWindow(rootLoc);
        return new float[]{loc[0] - rootLoc[0] + view.getWidth() / 2f, loc[1] - rootLoc[1] + view.getHeight() / 2f};
    }

    /** Presses the view long enough for its long press to pick it up, then moves a little. */
    private void pickUp(View view) {
        float[] at = centreOf(view);
        touch(MotionEvent.ACTION_DOWN, at);
        settle(1000);
        assertTrue("the long press did not start a drag", VirtualSystemDragController.getInstance().isDragging());
        touch(MotionEvent.ACTION_MOVE, new float[]{at[0] + 2, at[1] + 2});
        settle(50);
    }

    /** The index-th plain icon (no folder) on the page. */
    public static LauncherItemIcon icon(CellLayout page, int index) {
        int found = 0;
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            View child = page.getShortcutsAndWidgets().getChildAt(i);
            if (child instanceof LauncherItemIcon && !(child instanceof FolderIcon) && found++ == index) {
                return (LauncherItemIcon) child;
            }
        }
        return null;
    }

    private static long[] row(ItemInfo info) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                TableManager.getItemTable().getUri(), new String[]{"container", "screen", "cellX", "cellY", "spanX"}, "_id=?",
                new String[]{String.valueOf(info.getItemId())}, null)) {
            assertTrue("the item has no database row", row.moveToFirst());
            return new long[]{row.getLong(0), row.getLong(1), row.getLong(2), row.getLong(3), row.getLong(4)};
        }
    }

    @Test
    public void aLongPressAndMoveDropsAnIconOnAnotherPage() throws Exception {
        VirtualSystemWorkspace workspace = start();
        CellLayout firstPage = workspace.getPageAt(workspace.getCurrentPage());
        LauncherItemIcon icon = icon(firstPage, 0);
        assertNotNull("no icon on the first page", icon);
        ItemInfo info = icon.getPresenter().getInfo();
        long oldScreen = info.getScreenId();

        dropOnNextPage(icon);

        CellLayout newPage = workspace.getPageAt(1);
        assertEquals(newPage.getScreenId(), info.getScreenId());
        assertNotEquals(oldScreen, info.getScreenId());
        assertEquals(icon, newPage.getShortcutsAndWidgets().getChildAtCellPosition(info.getCellX(), info.getCellY()));
        assertEquals(info.getScreenId(), row(info)[1]);
        assertEquals(info.getCellX(), row(info)[2]);
        assertEquals(info.getCellY(), row(info)[3]);
    }

    /** Picks the icon up, turns to the next page with a second finger and lets go there. */
    private void dropOnNextPage(View icon) {
        float[] at = centreOf(icon);
        pickUp(icon);
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        float swipeY = root.getHeight() / 2f;
        touch(secondDown, 2, at[0], at[1], 900, swipeY);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, 2, at[0], at[1], 900 - 100 * i, swipeY);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        touch(secondUp, 2, at[0], at[1], 100, swipeY);
        settle(1500);
        assertEquals("the swipe did not turn the page", 1, launcher.getWorkspace().getCurrentPage());
        moveAndDrop(at);
    }

    /** A one-finger swipe across the middle of the window, from x0 to x1. */
    private void swipe(float x0, float x1) {
        float y = root.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, new float[]{x0, y});
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, new float[]{x0 + (x1 - x0) * i / 8, y});
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        touch(MotionEvent.ACTION_UP, new float[]{x1, y});
        settle(1500);
    }

    private void tap(View view) {
        touch(MotionEvent.ACTION_DOWN, centreOf(view));
        settle(50);
        touch(MotionEvent.ACTION_UP, centreOf(view));
        settle(2000);
    }

    @Test
    public void pagesStillTurnWithOneFingerAfterADrop() throws Exception {
        VirtualSystemWorkspace workspace = start();
        dropOnNextPage(icon(workspace.getPageAt(0), 0));
        settle(1000);

        swipe(100, 900);
        assertEquals(0, workspace.getCurrentPage());
        swipe(900, 100);
        assertEquals(1, workspace.getCurrentPage());
    }

    @Test
    public void anIconDroppedBackInPlaceLeavesNoExtraPage() throws Exception {
        VirtualSystemWorkspace workspace = start();
        int pages = workspace.getChildCount();
        LauncherItemIcon icon = icon(workspace.getPageAt(0), 0);
        pickUp(icon);
        // The drag adds the empty page that takes an icon dropped on it.
        assertEquals(pages + 1, workspace.getChildCount());
        moveAndDrop(centreOf(icon));

        assertEquals(pages, workspace.getChildCount());
    }

    @Test
    public void droppingAnIconOnAnotherMakesAFolderHoldingBoth() throws Exception {
        VirtualSystemWorkspace workspace = start();
        CellLayout page = workspace.getPageAt(workspace.getCurrentPage());
        LauncherItemIcon dragged = icon(page, 0);
        LauncherItemIcon target = icon(page, 1);
        assertNotNull("the first page has no two icons", target);
        ItemInfo draggedInfo = dragged.getPresenter().getInfo();
        ItemInfo targetInfo = target.getPresenter().getInfo();
        int cellX = targetInfo.getCellX();
        int cellY = targetInfo.getCellY();

        dropOn(dragged, target);

        View cell = page.getShortcutsAndWidgets().getChildAtCellPosition(cellX, cellY);
        assertTrue("no folder in the target's cell: " + cell, cell instanceof FolderIcon);
        FolderInfo2 folder = (FolderInfo2) ((FolderIcon) cell).getPresenter().getInfo();
        assertTrue(folder.items.contains(draggedInfo));
        assertTrue(folder.items.contains(targetInfo));
        assertEquals(folder.getItemId(), row(draggedInfo)[0]);
        assertEquals(folder.getItemId(), row(targetInfo)[0]);

        // A third icon dropped on the folder joins it.
        ItemInfo thirdInfo = icon(page, 0).getPresenter().getInfo();
        dropOn(icon(page, 0), cell);
        assertTrue(folder.items.contains(thirdInfo));
        assertEquals(folder.getItemId(), row(thirdInfo)[0]);
    }

    /** Picks dragged up, holds it over target's centre, then lets go there. */
    private void dropOn(View dragged, View target) {
        pickUp(dragged);
        moveAndDrop(centreOf(target));
    }

    /** Holds the picked-up item over a point, then lets go there. */
    private void moveAndDrop(float[] over) {
        touch(MotionEvent.ACTION_MOVE, over);
        settle(1000);
        touch(MotionEvent.ACTION_MOVE, new float[]{over[0] + 1, over[1]});
        settle(500);
        touch(MotionEvent.ACTION_UP, new float[]{over[0] + 1, over[1]});
        settle(2000);
    }

    @Test
    public void withPressAnimationsOffAnIconAnimatedBackStillRunsItsCompletion() throws Exception {
        // The user has turned the launcher's press animations off.
        RuntimeEnvironment.getApplication().getSharedPreferences(SpProxy.LAUNCHER_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean("press_tips_enable", false).commit();
        VirtualSystemWorkspace workspace = start();
        assertFalse(LauncherEnvironment.getInstance().isShowAnimation());
        LauncherItemIcon icon = icon(workspace.getPageAt(0), 0);
        pickUp(icon);

        // As a drop from another container does, the icon is animated back with follow-up work.
        boolean[] completed = {false};
        launcher.getDragLayer().animateChildBack(VirtualSystemDragController.getInstance().getDragObject().getCurrentDragView(),
                icon, -1, () -> completed[0] = true, null);
        settle(1000);
        assertTrue(icon.isShown());
        assertTrue("the completion after the drop did not run", completed[0]);
    }

    @Test
    public void anIconDroppedOnTheHotseatGoesIntoIt() throws Exception {
        VirtualSystemWorkspace workspace = start();
        LauncherItemIcon icon = icon(workspace.getPageAt(workspace.getCurrentPage()), 0);
        ItemInfo info = icon.getPresenter().getInfo();
        VirtualSystemHotseat hotseat = launcher.getHotseat();

        dropOn(icon, hotseat);

        assertEquals(hotseat.getContent().getShortcutAndWidgetContainer(), icon.getParent());
        assertTrue("the dropped icon is not shown", icon.isShown());
        // The hotseat's one icon stands centred, without a title.
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        assertEquals(root.getWidth() / 2f, at[0] + icon.getWidth() / 2f, 2f);
        assertEquals("", icon.getText().toString());
        assertEquals(-101L, info.getContainer());
        assertEquals(icon, hotseat.getContent().getShortcutAndWidgetContainer().getChildAtCellPosition(info.getCellX(), info.getCellY()));
        assertEquals(-101L, row(info)[0]);
        // Hotseat rows are stored on screen 0.
        assertEquals(0L, row(info)[1]);
        assertEquals(info.getCellX(), row(info)[2]);
        assertEquals(info.getCellY(), row(info)[3]);
    }

    @Test
    public void aHotseatIconDragsBackOutOntoThePage() throws Exception {
        VirtualSystemWorkspace workspace = start();
        LauncherItemIcon icon = icon(workspace.getPageAt(0), 0);
        ItemInfo info = icon.getPresenter().getInfo();
        ShortcutAndWidgetContainer dock = launcher.getHotseat().getContent().getShortcutAndWidgetContainer();
        dropOn(icon, launcher.getHotseat());
        assertEquals(1, dock.getChildCount());

        pickUp(dock.getChildAt(0));
        // The middle of the window is a vacant cell of the first page.
        moveAndDrop(new float[]{root.getWidth() / 2f, root.getHeight() / 2f});

        assertEquals(0, dock.getChildCount());
        assertEquals(-100L, info.getContainer());
        View placed = workspace.getPageAt(0).getShortcutsAndWidgets().getChildAtCellPosition(info.getCellX(), info.getCellY());
        assertEquals(info, ((LauncherItemIcon) placed).getPresenter().getInfo());
        assertEquals(-100L, row(info)[0]);
        assertEquals(info.getCellY(), row(info)[3]);
    }

    @Test
    public void aDockIconMovesAlongAFullDock() throws Exception {
        VirtualSystemWorkspace workspace = start();
        VirtualSystemHotseat hotseat = launcher.getHotseat();
        ShortcutAndWidgetContainer dock = hotseat.getContent().getShortcutAndWidgetContainer();
        int cells = LauncherEnvironment.getInstance().getMarginLeft();
        for (int i = 0; i < cells; i++) {
            dropOn(icon(workspace.getPageAt(0), 0), hotseat);
        }
        assertEquals(cells, dock.getChildCount());
        LauncherItemIcon first = null;
        for (int i = 0; i < dock.getChildCount(); i++) {
            LauncherItemIcon child = (LauncherItemIcon) dock.getChildAt(i);
            if (child.getPresenter().getInfo().getCellX() == 0) {
                first = child;
            }
        }
        ItemInfo info = first.getPresenter().getInfo();

        // The first dock icon goes up over the page and comes back down onto the dock's last cell.
        pickUp(first);
        touch(MotionEvent.ACTION_MOVE, new float[]{root.getWidth() / 2f, root.getHeight() / 2f});
        settle(500);
        float[] dockCentre = centreOf(hotseat.getContent());
        moveAndDrop(new float[]{dockCentre[0] + hotseat.getContent().getWidth() * (cells - 1) / (2f * cells), dockCentre[1]});

        // Its own cell is free while it is dragged, so the full dock takes it at the new cell.
        assertEquals(dock, first.getParent());
        assertTrue("the dock icon is not shown", first.isShown());
        assertEquals(cells, dock.getChildCount());
        assertEquals(cells - 1, info.getCellX());
        assertEquals(cells - 1, row(info)[2]);
    }

    @Test
    public void aDockIconWhoseDragTheSystemCancelsShowsAgain() throws Exception {
        VirtualSystemWorkspace workspace = start();
        VirtualSystemHotseat hotseat = launcher.getHotseat();
        ShortcutAndWidgetContainer dock = hotseat.getContent().getShortcutAndWidgetContainer();
        dropOn(icon(workspace.getPageAt(0), 0), hotseat);
        View docked = dock.getChildAt(0);

        pickUp(docked);
        float[] along = {centreOf(hotseat)[0] + docked.getWidth() / 2f, centreOf(hotseat)[1]};
        touch(MotionEvent.ACTION_MOVE, along);
        settle(500);
        // The system takes the gesture (a call, the status bar) and cancels the touch.
        touch(MotionEvent.ACTION_CANCEL, along);
        settle(2000);

        assertFalse(VirtualSystemDragController.getInstance().isDragging());
        assertEquals(dock, docked.getParent());
        assertTrue("the dock icon stays hidden", docked.isShown());
    }

    /** Makes a folder of the first page's first two icons and returns its icon. */
    private FolderIcon makeFolder() {
        CellLayout page = launcher.getWorkspace().getPageAt(0);
        LauncherItemIcon target = icon(page, 1);
        int cellX = target.getPresenter().getInfo().getCellX();
        int cellY = target.getPresenter().getInfo().getCellY();
        dropOn(icon(page, 0), target);
        return (FolderIcon) page.getShortcutsAndWidgets().getChildAtCellPosition(cellX, cellY);
    }

    @Test
    public void anOpenFolderCoversThePageAndIconsLongPressAfterItCloses() throws Exception {
        VirtualSystemWorkspace workspace = start();
        FolderIcon folderIcon = makeFolder();
        tap(folderIcon);
        Folder folder = Folder.getOpenFolder(launcher);
        assertNotNull("the folder did not open", folder);
        settle(500);

        // The backdrop hides the page's icons: under each, what a vacant cell below the folder shows.
        CellLayout page = workspace.getPageAt(0);
        int backdrop = frame.getPixel(root.getWidth() / 2, root.getHeight() / 2);
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            View item = page.getShortcutsAndWidgets().getChildAt(i);
            float[] at = centreOf(item);
            int seen = frame.getPixel((int) at[0], (int) (at[1] - item.getHeight() / 6f));
            assertEquals(item + " shows through the open folder", backdrop, seen);
        }
        // Its items carry no pick marks and the title no edit mark outside the menu states.
        CellLayout folderPage = folder.getFolderPagedView().getPageAt(0);
        for (int i = 0; i < folderPage.getShortcutsAndWidgets().getChildCount(); i++) {
            LauncherItemIcon item = (LauncherItemIcon) folderPage.getShortcutsAndWidgets().getChildAt(i);
            assertTrue(item.mUnPickedBadge == null || !item.mUnPickedBadge.isVisible());
        }
        assertFalse(folder.editIcon.isShown());

        // A tap beside the folder closes it; then a long press picks an icon up again.
        touch(MotionEvent.ACTION_DOWN, new float[]{root.getWidth() / 2f, root.getHeight() - 200});
        touch(MotionEvent.ACTION_UP, new float[]{root.getWidth() / 2f, root.getHeight() - 200});
        settle(2000);
        assertNull(Folder.getOpenFolder(launcher));
        float[] at = centreOf(icon(page, 0));
        assertNotEquals(backdrop, frame.getPixel((int) at[0], (int) (at[1] - icon(page, 0).getHeight() / 6f)));
        pickUp(icon(page, 0));
    }

    @Test
    public void anItemDraggedOutOfAnOpenFolderLandsOnThePage() throws Exception {
        VirtualSystemWorkspace workspace = start();
        FolderIcon folderIcon = makeFolder();
        tap(folderIcon);
        Folder folder = Folder.getOpenFolder(launcher);
        LauncherItemIcon item = (LauncherItemIcon) folder.getFolderPagedView().getPageAt(0).getShortcutsAndWidgets().getChildAt(0);
        ItemInfo info = item.getPresenter().getInfo();
        float[] inside = centreOf(item);

        pickUp(item);
        // Out below the folder's panel and back over it: the folder closes under the drag.
        touch(MotionEvent.ACTION_MOVE, new float[]{inside[0], root.getHeight() - 300});
        settle(500);
        touch(MotionEvent.ACTION_MOVE, inside);
        settle(1000);
        assertNull(Folder.getOpenFolder(launcher));
        moveAndDrop(new float[]{root.getWidth() / 2f, root.getHeight() / 2f});

        assertEquals(-100L, info.getContainer());
        assertEquals(item.getTitle(), ((LauncherItemIcon) workspace.getPageAt(0).getShortcutsAndWidgets()
                .getChildAtCellPosition(info.getCellX(), info.getCellY())).getTitle());
        assertEquals(-100L, row(info)[0]);
    }

    /** Each item of the first page as title@cellX,cellY, and a folder's items after its own. */
    private List<String> layout() {
        List<String> cells = new ArrayList<>();
        CellLayout page = launcher.getWorkspace().getPageAt(0);
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            ItemInfo info = ((LauncherItemIcon) page.getShortcutsAndWidgets().getChildAt(i)).getPresenter().getInfo();
            cells.add(info.getTitle() + "@" + info.getCellX() + "," + info.getCellY());
            if (info instanceof FolderInfo2) {
                for (ItemInfo inner : ((FolderInfo2) info).items) {
                    cells.add(info.getTitle() + "/" + inner.getTitle() + "@" + inner.getCellX() + "," + inner.getCellY());
                }
            }
        }
        Collections.sort(cells);
        return cells;
    }

    @Test
    public void aFolderComesBackWithItsItemsOnTheNextStart() throws Exception {
        start();
        makeFolder();
        List<String> before = layout();
        // The phone ends the launcher and starts it again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(launcher);
        frame = null;
        start();

        assertEquals(before, layout());
        FolderIcon folderIcon = null;
        CellLayout page = launcher.getWorkspace().getPageAt(0);
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount() && folderIcon == null; i++) {
            if (page.getShortcutsAndWidgets().getChildAt(i) instanceof FolderIcon) {
                folderIcon = (FolderIcon) page.getShortcutsAndWidgets().getChildAt(i);
            }
        }
        tap(folderIcon);
        assertEquals(2, Folder.getOpenFolder(launcher).getFolderPagedView().getPageAt(0).getShortcutsAndWidgets().getChildCount());
    }

    private static final String CLOCK = "com.vivo.doubletimezoneclock";
    private static final String SEARCH = "com.vivo.puresearch";

    /** Installs a widget provider of the package pkg, with a configure screen when configure is set. */
    private AppWidgetProviderInfo installWidget(String pkg, String cls, boolean configure) {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(pkg, cls);
        provider.configure = configure ? new ComponentName(pkg, pkg + ".Configure") : null;
        provider.minWidth = 200;
        provider.minHeight = 100;
        provider.label = cls;
        provider.providerInfo = new android.content.pm.ActivityInfo();
        provider.providerInfo.packageName = pkg;
        provider.providerInfo.name = cls;
        provider.providerInfo.nonLocalizedLabel = cls;
        provider.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        provider.providerInfo.applicationInfo.packageName = pkg;
        AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
        shadowOf(widgets).addInstalledProvider(provider);
        // The phone's launcher holds BIND_APPWIDGET, so binding needs no dialog.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        return provider;
    }

    /**
     * Asks for the widget as the new-feature demo does, holding the launcher's permission for it,
     * with the id the widget service hands out.
     */
    private void requestWidget(AppWidgetProviderInfo provider, int id) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.vivo.privacylauncher.permission.ADD_WIDGET");
        shadowOf(launcher.getAppWidgetManager().getWidgetHost()).setAppWidgetIdToAllocate(id);
        launcher.sendBroadcast(widgetAdd(provider));
        settle(2000);
    }

    /** The new-feature demo's request for the widget. */
    private static Intent widgetAdd(AppWidgetProviderInfo provider) {
        return new Intent("vivo.intent.action.WIDGET_ADD")
                .putExtra("packageName", "com.vivo.newfeaturedemo").putExtra("className", "DemoAppActivity")
                .putExtra("widgetPackageName", provider.provider.getPackageName())
                .putExtra("widgetClassName", provider.provider.getClassName());
    }

    private List<LauncherAppWidgetHostView> widgetsOnPages() {
        List<LauncherAppWidgetHostView> found = new ArrayList<>();
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            CellLayout page = launcher.getWorkspace().getPageAt(i);
            for (int j = 0; page != null && j < page.getShortcutsAndWidgets().getChildCount(); j++) {
                if (page.getShortcutsAndWidgets().getChildAt(j) instanceof LauncherAppWidgetHostView) {
                    found.add((LauncherAppWidgetHostView) page.getShortcutsAndWidgets().getChildAt(j));
                }
            }
        }
        return found;
    }

    @Test
    public void aConfiguredWidgetIsPlacedUnderItsOwnIdAndACancelledOneNot() throws Exception {
        start();
        AppWidgetProviderInfo search = installWidget(SEARCH, SEARCH + ".AppWidgetProviderPureSearch", true);
        requestWidget(search, 7);
        assertTrue(widgetsOnPages().isEmpty());
        // The configure screen ends without naming the widget.
        launcher.onActivityResult(2002, Activity.RESULT_OK, null);
        settle(1000);
        assertEquals(1, widgetsOnPages().size());
        assertEquals(7, widgetsOnPages().get(0).getLauncherAppWidgetView().getAppWidgetId());
        assertEquals(search.provider, widgetsOnPages().get(0).getLauncherAppWidgetView().getAppWidgetInfo().provider);

        requestWidget(search, 8);
        launcher.onActivityResult(2002, Activity.RESULT_CANCELED, null);
        settle(1000);
        assertEquals(1, widgetsOnPages().size());
        assertEquals(7, widgetsOnPages().get(0).getLauncherAppWidgetView().getAppWidgetId());
    }

    @Test
    public void aWidgetDroppedOnAnotherMakesAFolderOfBoth() throws Exception {
        start();
        requestWidget(installWidget(CLOCK, CLOCK + ".DoubleTimezoneClockWidgetProviderDefaultWidget", false), 1);
        requestWidget(installWidget(SEARCH, SEARCH + ".AppWidgetProviderPureSearch", false), 2);
        LauncherAppWidgetHostView target = widgetsOnPages().get(0);
        ItemInfo targetInfo = target.getPresenter().getInfo();
        ItemInfo draggedInfo = widgetsOnPages().get(1).getPresenter().getInfo();
        int cellX = targetInfo.getCellX();
        int cellY = targetInfo.getCellY();

        dropOn(widgetsOnPages().get(1), target);

        View cell = launcher.getWorkspace().getPageAt(0).getShortcutsAndWidgets().getChildAtCellPosition(cellX, cellY);
        assertTrue("no folder in the target's cell: " + cell, cell instanceof FolderIcon);
        FolderInfo2 folder = (FolderInfo2) ((FolderIcon) cell).getPresenter().getInfo();
        assertTrue(folder.items.contains(targetInfo));
        assertTrue(folder.items.contains(draggedInfo));
    }

    @Test
    public void aWidgetMovedOnThePageIsToldToRecolourItsText() throws Exception {
        start();
        AppWidgetProviderInfo clock = installWidget(CLOCK, CLOCK + ".DoubleTimezoneClockWidgetProviderFor1924", false);
        requestWidget(clock, 3);
        int told = recolourBroadcasts(clock.provider);

        pickUp(widgetsOnPages().get(0));
        moveAndDrop(new float[]{root.getWidth() / 2f, root.getHeight() * 0.6f});
        shadowOf(HeavyWorkExecutor.getHandler().getLooper()).idle();

        assertTrue(recolourBroadcasts(clock.provider) > told);
    }

    private int recolourBroadcasts(ComponentName provider) {
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.widget.color.changed".equals(sent.getAction()) && provider.equals(sent.getComponent())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aWidgetAddedByTheBroadcastAppearsOnAPage() throws Exception {
        start();
        AppWidgetProviderInfo provider = installWidget(CLOCK, CLOCK + ".DoubleTimezoneClockWidgetProviderDefaultWidget", false);
        requestWidget(provider, 0);

        assertEquals("the widget is on no page", 1, widgetsOnPages().size());
        assertEquals(provider.provider, widgetsOnPages().get(0).getLauncherAppWidgetView().getAppWidgetInfo().provider);
    }

    @Test
    public void aWidgetAskedForByASenderWithoutThePermissionIsNotAdded() throws Exception {
        start();
        AppWidgetProviderInfo provider = installWidget(CLOCK, CLOCK + ".DoubleTimezoneClockWidgetProviderDefaultWidget", false);
        launcher.sendBroadcast(widgetAdd(provider));
        settle(2000);

        assertTrue(widgetsOnPages().isEmpty());
    }

    @Test
    public void aWidgetTakesAsManyColumnsAsItsWidthNeeds() throws Exception {
        start();
        int cell = launcher.getWorkspace().getPageAt(0).getCellWidth();
        AppWidgetProviderInfo clock = installWidget(CLOCK, CLOCK + ".DoubleTimezoneClockWidgetProviderDefaultWidget", false);
        clock.minWidth = cell + 1;
        requestWidget(clock, 4);

        assertEquals(2, widgetsOnPages().get(0).getPresenter().getInfo().getSpanX());
    }

    /** In the menu, the widget's drag starts as its long press starts it, and it is let go lower on the page. */
    private void moveInTheMenu(LauncherAppWidgetHostView widget) {
        float[] at = centreOf(widget);
        touch(MotionEvent.ACTION_DOWN, at);
        widget.getPresenter().startDrag();
        settle(200);
        moveAndDrop(new float[]{at[0], at[1] + 300});
    }

    @Test
    public void aWidgetThatOnlyWidensShowsBothSideHandlesAgainAfterAResize() throws Exception {
        LauncherAppWidgetHostView widget = clockInTheMenu(AppWidgetProviderInfo.RESIZE_HORIZONTAL);
        moveInTheMenu(widget);
        AppWidgetResizeFrame frame = widget.getResizeFrame();
        assertNotNull("no resize frame after the drop", frame);

        dragTheRightHandleOneCell(frame);
        assertEquals(2, widget.getPresenter().getInfo().getSpanX());
        assertEquals(1f, frame.leftHandle.getAlpha(), 0f);
        assertEquals(1f, frame.rightHandle.getAlpha(), 0f);
    }

    /** Starts the launcher with a one-cell clock widget of the given resize mode and opens the menu. */
    private LauncherAppWidgetHostView clockInTheMenu(int resizeMode) throws Exception {
        start();
        AppWidgetProviderInfo clock = installWidget(CLOCK, CLOCK + ".DoubleTimezoneClockWidgetProviderDefaultWidget", false);
        clock.resizeMode = resizeMode;
        clock.minWidth = 5;
        requestWidget(clock, 5);
        launcher.showMenu();
        settle(1000);
        return widgetsOnPages().get(0);
    }

    /** Touches the frame's right handle, drags it one cell further right and lets go. */
    private void dragTheRightHandleOneCell(AppWidgetResizeFrame frame) {
        int[] frameAt = new int[2];
        frame.getLocationInWindow(frameAt);
        float[] handle = {frameAt[0] + frame.getWidth() - 10, frameAt[1] + frame.getHeight() / 2f};
        int cell = launcher.getWorkspace().getPageAt(0).getCellWidth();
        touch(MotionEvent.ACTION_DOWN, handle);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, new float[]{handle[0] + cell * i / 4f, handle[1]});
            settle(20);
        }
        touch(MotionEvent.ACTION_UP, new float[]{handle[0] + cell, handle[1]});
        settle(1000);
    }

    @Test
    public void aResizableWidgetDroppedInTheMenuGetsAFrameThatWidensIt() throws Exception {
        LauncherAppWidgetHostView widget = clockInTheMenu(AppWidgetProviderInfo.RESIZE_BOTH);
        ItemInfo info = widget.getPresenter().getInfo();
        assertEquals(1, info.getSpanX());

        moveInTheMenu(widget);
        AppWidgetResizeFrame frame = widget.getResizeFrame();
        assertNotNull("no resize frame after the drop", frame);
        assertEquals(frame.getParent(), launcher.getWorkspace().getPageAt(0));
        assertTrue(frame.isShown());

        dragTheRightHandleOneCell(frame);
        assertEquals(2, info.getSpanX());
        assertEquals(2, row(info)[4]);

        launcher.onBackPressed();
        settle(1000);
        assertEquals(null, widget.getResizeFrame());
        assertFalse(frame.isAttachedToWindow());

        // A widget that cannot be resized gets no frame.
        AppWidgetProviderInfo search = installWidget(SEARCH, SEARCH + ".AppWidgetProviderPureSearch", false);
        search.minWidth = 5;
        requestWidget(search, 6);
        launcher.showMenu();
        settle(1000);
        LauncherAppWidgetHostView fixed = widgetsOnPages().stream().filter(w -> w != widget).findFirst().get();
        moveInTheMenu(fixed);
        assertEquals(null, fixed.getResizeFrame());
    }
}
