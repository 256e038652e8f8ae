/*
 * Declares the view side of one grid page. It combines CellPlacer's placement calls with a
 * presenter typed to ScreenLayout and with drag view callbacks. On top of these it adds queries
 * for cell counts, cell sizes, occupants and occupancy. It also has calls to animate a child to a
 * cell and to resize the grid.
 */
package app.launcher.workspace;

import android.view.View;

import app.drag.ViewCallback;
import app.resources4.PresenterView;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;

public interface CellGrid extends CellPlacer, PresenterView<ScreenLayout>, ViewCallback {
    int getOccupiedCellCount();

    View getChildAtCell(int cellX, int cellY);

    void animateChildToCell(View v, int cellX, int cellY,
            int duration, int delay, boolean permanent, boolean adjustOccupied);

    void onLauncherStateChanged(boolean animate, VirtualSystemLauncher.LauncherState newState,
            VirtualSystemLauncher.LauncherState previousState);

    /**
     * The caller supplies the boolean matrix that is filled.
     */
    void copyOccupiedCells(boolean[][] occupied);

    int getCellCountX();

    int getCellCountY();

    int getCellHeight();

    int getCellWidth();

    ShortcutAndWidgetContainer getShortcutAndWidgetContainer();

    void setUseTempCords(boolean useTempCords);

    void updateGridSize(int cellCountX, int cellCountY);
}
