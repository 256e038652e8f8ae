package app.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import app.drag.DragOptions;
import app.drag.VirtualSystemDragObject;
import app.favorites.TableManager;
import app.launcher.item.ItemInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.GridOccupancy;
import app.launcher.workspace.ItemTouchHost;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import launcher.collection.BackgroundExecutor2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class WorkspacePresenterTest {

    @Test
    public void droppingAnIconOnAVacantCellWritesTheCellToTheModel() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        WorkspacePresenter presenter = launcher.getWorkspacePresenter();

        CellLayout page = null;
        LauncherItemIcon icon = null;
        for (int i = 0; i < workspace.getChildCount() && icon == null; i++) {
            CellLayout candidate = workspace.getPageAt(i);
            for (int j = 0; j < candidate.getShortcutsAndWidgets().getChildCount(); j++) {
                View child = candidate.getShortcutsAndWidgets().getChildAt(j);
                if (child instanceof LauncherItemIcon) {
                    page = candidate;
                    icon = (LauncherItemIcon) child;
                    break;
                }
            }
        }
        assertNotNull("no icon on the workspace", icon);
        ItemTouchHost item = icon.getPresenter();
        ItemInfo info = item.getInfo();

        // The last vacant cell of the page, so the drop really moves the icon.
        GridOccupancy occupancy = page.getPresenter().getLayoutState();
        int targetX = -1;
        int targetY = -1;
        for (int y = 0; y < occupancy.cellCountY; y++) {
            for (int x = 0; x < occupancy.cellCountX; x++) {
                if (!occupancy.isOccupied(x, y)) {
                    targetX = x;
                    targetY = y;
                }
            }
        }
        assertTrue("the page has no vacant cell", targetX >= 0);

        VirtualSystemDragObject drag = VirtualSystemDragObject.obtainInstance();
        drag.startDrag(workspace, item, new DragOptions(), null, new Point(0, 0), 1f);
        int[] dropPoint = new int[2];
        CellLayoutUtil.cellSpanCenterPoint(page, targetX, targetY, 1, 1, dropPoint);
        presenter.onDropInternal(dropPoint, page, drag);
        for (int i = 0; i < 5; i++) {
            shadowOf(BackgroundExecutor2.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(targetX, info.getCellX());
        assertEquals(targetY, info.getCellY());
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                TableManager.getItemTable().getUri(), new String[]{"cellX", "cellY"}, "_id=?",
                new String[]{String.valueOf(info.getItemId())}, null)) {
            assertTrue("the item has no database row", row.moveToFirst());
            assertEquals(targetX, row.getInt(0));
            assertEquals(targetY, row.getInt(1));
        }
    }
}
