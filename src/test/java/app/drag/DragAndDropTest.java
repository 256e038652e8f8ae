package app.drag;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;

import launcher.collection.BackgroundExecutor2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN, shadows = DragAndDropTest.ShadowLauncherAppsWithManifest.class)
public class DragAndDropTest {

    /**
     * The phone answers shortcut queries that include manifest shortcuts (the long-press popup
     * asks for them); Robolectric's LauncherApps takes only dynamic-and-pinned queries, so they are answered from
     * the shortcuts it holds. No app here has any.
     */
    @org.robolectric.annotation.Implements(android.content.pm.LauncherApps.class)
    public static class ShadowLauncherAppsWithManifest extends org.robolectric.shadows.ShadowLauncherApps {
        @org.robolectric.annotation.Implementation
        @Override
        protected java.util.List<android.content.pm.ShortcutInfo> getShortcuts(
                android.content.pm.LauncherApps.ShortcutQuery query, android.os.UserHandle user) {
            query.setQueryFlags(android.content.pm.LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                    | android.content.pm.LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            return super.getShortcuts(query, user);
        }
    }

    static android.graphics.Bitmap frame;

    /** Runs both loopers for ms, drawing the window after each step as the display would. */
    static void settle(long ms) {
        View window = VirtualSystemLauncher.getInstance().getWindow().getDecorView();
        if (frame == null) {
            frame = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        }
        for (int i = 0; i < 5; i++) {
            shadowOf(BackgroundExecutor2.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 5));
            window.draw(new android.graphics.Canvas(frame));
        }
    }

    static long downTime;

    /** One touch event with pointer 0 at (x0, y0) and, when pointers is 2, pointer 1 at (x1, y1). */
    static void touch(View root, int action, int pointers, float x0, float y0, float x1, float y1) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, props, coords,
                0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
    }

    static void touch(View root, int action, float x, float y) {
        touch(root, action, 1, x, y, 0, 0);
    }

    @Test
    public void explore() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        System.out.println("EXPLORE pages=" + workspace.getChildCount() + " current=" + workspace.getCurrentPage());
        CellLayout page = workspace.getPageAt(workspace.getCurrentPage());
        LauncherItemIcon icon = null;
        for (int j = 0; j < page.getShortcutsAndWidgets().getChildCount(); j++) {
            View child = page.getShortcutsAndWidgets().getChildAt(j);
            System.out.println("EXPLORE child " + child.getClass().getSimpleName() + " " + child.getLeft() + "," + child.getTop() + " " + child.getWidth() + "x" + child.getHeight());
            if (icon == null && child instanceof LauncherItemIcon) {
                icon = (LauncherItemIcon) child;
            }
        }
        assertNotNull(icon);
        View root = launcher.getDragLayer();
        launcher.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        settle(500);
        System.out.println("EXPLORE moving=" + workspace.isMoving());
        int[] loc = new int[2];
        icon.getLocationInWindow(loc);
        int[] rootLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        float x = loc[0] - rootLoc[0] + icon.getWidth() / 2f;
        float y = loc[1] - rootLoc[1] + icon.getHeight() / 2f;
        System.out.println("EXPLORE icon at " + x + "," + y + " root " + root.getWidth() + "x" + root.getHeight() + " state=" + launcher.getState());
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        System.out.println("EXPLORE down: downTime=" + icon.mPointDownTime + " pending=" + icon.mLongPressHelper.pendingCheck + " focus=" + icon.hasWindowFocus()
            + " busy=" + launcher.isLauncherBusy() + " menu=" + launcher.isMenuShowing() + " custom=" + launcher.isCustomLongPress() + " draggingIcon=" + launcher.isDraggingIcon() + " canDrag=" + launcher.canDragItems());
        settle(1000);
        System.out.println("EXPLORE after long press state=" + launcher.getState() + " dragging=" + VirtualSystemDragController.getInstance().isDragging());
        // A second finger swipes the pages while the first holds the icon.
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointer1Up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        float fy = root.getHeight() / 2f;
        System.out.println("EXPLORE before pointer: locked=" + launcher.getDragLayer().isScreenLocked() + " swipe=" + launcher.getDragLayer().getGestureDetector().isDragging()
            + " spring=" + VirtualSystemDragController.getInstance().getDragObject().getSpringLoader());
        touch(root, pointer1Down, 2, x, y, 900, fy);
        settle(50);
        for (int i = 1; i <= 8; i++) {
            touch(root, MotionEvent.ACTION_MOVE, 2, x, y, 900 - 100 * i, fy);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        touch(root, pointer1Up, 2, x, y, 100, fy);
        settle(1500);
        System.out.println("EXPLORE after swipe pages=" + workspace.getChildCount() + " current=" + workspace.getCurrentPage() + " next=" + workspace.getNextPage() + " state=" + launcher.getState());
        touch(root, MotionEvent.ACTION_MOVE, x + 20, y + 20);
        settle(300);
        touch(root, MotionEvent.ACTION_MOVE, x, y);
        settle(500);
        touch(root, MotionEvent.ACTION_UP, x, y);
        settle(2000);
        System.out.println("EXPLORE after drop state=" + launcher.getState() + " screen=" + icon.getPresenter().getInfo().getScreenId() + " cell=" + icon.getPresenter().getInfo().getCellX() + "," + icon.getPresenter().getInfo().getCellY() + " pages=" + workspace.getChildCount() + " current=" + workspace.getCurrentPage());
    }
}
