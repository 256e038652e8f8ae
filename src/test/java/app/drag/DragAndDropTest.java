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

    static void dumpLayouts(View v, String path) {
        if (v instanceof CellLayout) {
            CellLayout c = (CellLayout) v;
            System.out.println("EXPLORE layout " + path + " type=" + c.getCellLayoutType() + " count=" + c.getCellCountX() + "x" + c.getCellCountY()
                    + " presenter=" + c.getPresenter() + " state=" + (c.getPresenter() == null ? null : c.getPresenter().getLayoutState()));
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dumpLayouts(g.getChildAt(i), path + "/" + g.getChildAt(i).getClass().getSimpleName());
            }
        }
    }

    static void touch(View root, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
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
        dumpLayouts(launcher.getWindow().getDecorView(), "");
        System.out.println("EXPLORE after long press state=" + launcher.getState() + " dragging=" + VirtualSystemDragController.getInstance().isDragging());
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.ACTION_MOVE, x + (root.getWidth() - 5 - x) * i / 10f, y);
            settle(100);
        }
        settle(1500);
        System.out.println("EXPLORE at edge pages=" + workspace.getChildCount() + " current=" + workspace.getCurrentPage() + " next=" + workspace.getNextPage());
        touch(root, MotionEvent.ACTION_MOVE, root.getWidth() / 2f, y);
        settle(500);
        touch(root, MotionEvent.ACTION_UP, root.getWidth() / 2f, y);
        settle(2000);
        System.out.println("EXPLORE after drop state=" + launcher.getState() + " screen=" + icon.getPresenter().getInfo().getScreenId() + " cell=" + icon.getPresenter().getInfo().getCellX() + "," + icon.getPresenter().getInfo().getCellY() + " pages=" + workspace.getChildCount() + " current=" + workspace.getCurrentPage());
    }
}
