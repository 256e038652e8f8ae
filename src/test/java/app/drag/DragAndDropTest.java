package app.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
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

import app.favorites.TableManager;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.time.Duration;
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

    /** Runs both loopers for ms, drawing the window after each step as the display does. */
    private void settle(long ms) {
        View window = launcher.getWindow().getDecorView();
        if (frame == null) {
            frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        }
        for (int i = 0; i < 5; i++) {
            shadowOf(BackgroundExecutor2.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 5));
            window.draw(new Canvas(frame));
        }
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

    private static LauncherItemIcon icon(CellLayout page, int index) {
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
                TableManager.getItemTable().getUri(), new String[]{"container", "screen", "cellX", "cellY"}, "_id=?",
                new String[]{String.valueOf(info.getItemId())}, null)) {
            assertTrue("the item has no database row", row.moveToFirst());
            return new long[]{row.getLong(0), row.getLong(1), row.getLong(2), row.getLong(3)};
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
        float[] at = centreOf(icon);

        pickUp(icon);
        // A second finger swipes to the next page while the first holds the icon.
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
        assertEquals("the swipe did not turn the page", 1, workspace.getCurrentPage());
        touch(MotionEvent.ACTION_MOVE, at);
        settle(500);
        touch(MotionEvent.ACTION_UP, at);
        settle(2000);

        CellLayout newPage = workspace.getPageAt(1);
        assertEquals(newPage.getScreenId(), info.getScreenId());
        assertNotEquals(oldScreen, info.getScreenId());
        assertEquals(icon, newPage.getShortcutsAndWidgets().getChildAtCellPosition(info.getCellX(), info.getCellY()));
        assertEquals(info.getScreenId(), row(info)[1]);
        assertEquals(info.getCellX(), row(info)[2]);
        assertEquals(info.getCellY(), row(info)[3]);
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
        float[] over = centreOf(target);
        pickUp(dragged);
        touch(MotionEvent.ACTION_MOVE, over);
        settle(1000);
        touch(MotionEvent.ACTION_MOVE, new float[]{over[0] + 1, over[1]});
        settle(500);
        touch(MotionEvent.ACTION_UP, new float[]{over[0] + 1, over[1]});
        settle(2000);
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
    public void aWidgetAddedByTheBroadcastAppearsOnAPage() throws Exception {
        VirtualSystemWorkspace workspace = start();
        String widgetPackage = "com.vivo.doubletimezoneclock";
        String widgetClass = "com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderDefaultWidget";
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(widgetPackage, widgetClass);
        provider.minWidth = 200;
        provider.minHeight = 100;
        provider.label = "Clock";
        provider.providerInfo = new android.content.pm.ActivityInfo();
        provider.providerInfo.packageName = widgetPackage;
        provider.providerInfo.name = widgetClass;
        provider.providerInfo.nonLocalizedLabel = "Clock";
        provider.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        provider.providerInfo.applicationInfo.packageName = widgetPackage;
        AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
        shadowOf(widgets).addInstalledProvider(provider);
        // The phone's launcher holds BIND_APPWIDGET, so binding needs no dialog.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);

        launcher.sendBroadcast(new Intent("vivo.intent.action.WIDGET_ADD")
                .putExtra("packageName", "com.vivo.newfeaturedemo").putExtra("className", "DemoAppActivity")
                .putExtra("widgetPackageName", widgetPackage).putExtra("widgetClassName", widgetClass));
        settle(2000);

        LauncherAppWidgetHostView widget = null;
        for (int i = 0; i < workspace.getChildCount() && widget == null; i++) {
            CellLayout page = workspace.getPageAt(i);
            for (int j = 0; page != null && j < page.getShortcutsAndWidgets().getChildCount(); j++) {
                if (page.getShortcutsAndWidgets().getChildAt(j) instanceof LauncherAppWidgetHostView) {
                    widget = (LauncherAppWidgetHostView) page.getShortcutsAndWidgets().getChildAt(j);
                }
            }
        }
        assertNotNull("the widget is on no page", widget);
        assertEquals(provider.provider, widget.getLauncherAppWidgetView().getAppWidgetInfo().provider);
    }
}
