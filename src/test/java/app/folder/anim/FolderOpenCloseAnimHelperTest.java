package app.folder.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import app.drag.DragOptions;
import app.drag.VirtualSystemDragObject;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.workspace.ItemTouchHost;
import app.workspace.WorkspacePresenter;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;

import launcher.collection.BackgroundExecutor2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A folder made on the workspace opens and closes with its animation run to the end. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class FolderOpenCloseAnimHelperTest {

    /** Runs both loopers for ms, drawing the window after each step as the display would. */
    static void settle(long ms) {
        View window = VirtualSystemLauncher.getInstance().getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 5; i++) {
            shadowOf(BackgroundExecutor2.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 5));
            window.draw(new Canvas(frame));
        }
    }

    @Test
    public void aFolderOpensAndClosesToItsEndState() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        CellLayout page = workspace.getPageAt(0);
        LauncherItemIcon first = null;
        LauncherItemIcon second = null;
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount() && second == null; i++) {
            View child = page.getShortcutsAndWidgets().getChildAt(i);
            if (child instanceof LauncherItemIcon && !(child instanceof FolderIcon)) {
                if (first == null) {
                    first = (LauncherItemIcon) child;
                } else {
                    second = (LauncherItemIcon) child;
                }
            }
        }
        assertNotNull("the first page has no two icons", second);

        // Dropping one app on another makes a folder in the other's cell.
        ItemTouchHost dragged = first.getPresenter();
        int cellX = second.getPresenter().getInfo().getCellX();
        int cellY = second.getPresenter().getInfo().getCellY();
        VirtualSystemDragObject drag = VirtualSystemDragObject.obtainInstance();
        drag.startDrag(workspace, dragged, new DragOptions(), null, new Point(0, 0), 1f);
        int[] dropPoint = new int[2];
        CellLayoutUtil.cellSpanCenterPoint(page, cellX, cellY, 1, 1, dropPoint);
        // The drag's hover over the other app leaves the presenter in folder mode for that cell.
        WorkspacePresenter presenter = launcher.getWorkspacePresenter();
        presenter.dragItem = dragged;
        presenter.createUserFolderOnDrop = true;
        presenter.cellXY[0] = cellX;
        presenter.cellXY[1] = cellY;
        presenter.onDropInternal(dropPoint, page, drag);
        settle(2000);
        View cell = page.getShortcutsAndWidgets().getChildAtCellPosition(cellX, cellY);
        assertNotNull("no folder was made", cell instanceof FolderIcon ? cell : null);

        ((FolderIcon) cell).onTapAction();
        settle(2000);
        Folder folder = Folder.getOpenFolder(launcher);
        assertNotNull("the folder did not open", folder);
        assertSame(launcher.getDragLayer(), folder.getParent());
        assertEquals(1f, folder.getScaleX(), 0.001f);
        assertEquals(1f, folder.getAlpha(), 0.001f);
        assertFalse(folder.animationController.isOpening());

        folder.closeFolder(true);
        settle(2000);
        assertNull(folder.getParent());
        assertFalse(folder.animationController.isClosing());
        assertNull(Folder.getOpenFolder(launcher));
    }
}
