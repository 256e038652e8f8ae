/*
 * Declares the placement model behind one screen. Beyond CellPlacer, it counts empty, occupied,
 * live and total views, and it shifts or moves views to make room. It marks cells through
 * markCells and through markTempCells. getLayoutState and getDragPreview each return a
 * GridOccupancy, while commitTempPlacement, resetDragState and completeReorder round out the drag
 * calls. It also maps a region to its center point, claims or finds cells by rank, draws the drop
 * outline, and can be released or invalidated.
 */
package app.launcher.workspace;

import android.graphics.Canvas;
import android.view.View;

import app.drag.VirtualSystemDragController;
import app.launcher.item.ScreenInfo;
import app.launcher.layout.GridOccupancy;

import com.vivo.privacylauncher.LauncherCallback;

import java.util.List;

public interface ScreenLayout extends CellPlacer, LauncherCallback, VirtualSystemDragController.DragListener {
    int countEmptyCells(int[] dragCell, int[] intersectCell, List<View> viewsToRank);

    int countLiveViews(List<View> viewsToRank);

    int countViews(List<View> viewsToRank);

    boolean shiftViews(int[] dragCell, int spanX, int spanY, List<View> views, int cellX, int cellY,
            int[] resultCell, int[] resultSpan);

    GridOccupancy getDragPreview();

    GridOccupancy getLayoutState();

    ScreenInfo getScreenInfo();

    void commitTempPlacement();

    int[] regionToCenterPoint(int cellX, int cellY, int spanX, int spanY, int[] result);

    boolean findVacantCellForRank(int rank, int[] outCell);

    void markCells(int cellX, int cellY, int spanX, int spanY, boolean occupied);

    void resetDragState();

    void markTempCells(int cellX, int cellY, int spanX, int spanY, boolean occupied);

    void moveRank(int fromRank, int toRank);

    void drawDropOutline(Canvas canvas);

    void completeReorder();

    void release();

    void invalidateLayout();

    boolean tryClaimSlot(int rank, int[] outCell, int spanX, int spanY);

    int countOccupied(int[] dragCell, int[] intersectCell, List<View> viewsToRank);

    /**
     * Takes exactly the same parameter list as shiftViews.
     */
    boolean tryMoveViews(int[] dragCell, int spanX, int spanY, List<View> views, int cellX, int cellY,
            int[] resultCell, int[] resultSpan);
}
