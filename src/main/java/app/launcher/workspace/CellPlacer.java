/*
 * Declares the cell-placement operations shared by grid pages and their layout models. They cover
 * occupancy queries and resets, vacancy searches, and conversion from cells to ranks or indices.
 * They also cover drop-location tests, reorder computation and drop visualization. Many methods
 * take int arrays beside their scalar inputs, and several take a List of views to ignore. Drag
 * entry and exit arrive as a VirtualSystemDragObject. The interface holds no state; CellGrid and
 * ScreenLayout both extend it, so views and layout models share one placement vocabulary.
 */
package app.launcher.workspace;

import android.view.View;

import app.drag.DragPreviewProvider;
import app.drag.VirtualSystemDragObject;
import app.launcher.layout.GridOccupancy;

import java.util.List;

public interface CellPlacer {
    int getVacantCellCount();

    void resetOccupation();

    boolean isGridFull();

    boolean isDropLocationOccupied(int pixelX, int pixelY, int spanX, int spanY, View dragView,
            int[] result, boolean ignoreSelf);

    int getRankForCell(int cellX, int cellY);

    boolean canReplaceViews(int startX, int startY, int spanX, int spanY, List<View> views, int[] outCell);

    boolean findNearestVacant(int[] inputCell, int comparisonIndex, int[] outCell);

    void visualizeDropLocation(View v, DragPreviewProvider outlineProvider, int cellX, int cellY,
            int spanX, int spanY, boolean resize, VirtualSystemDragObject dragObject);

    void setDragOverlapping(boolean overlapping);

    void onDragObjectEnter(VirtualSystemDragObject dragObject);

    int getCellIndex(int cellX, int cellY);

    void revertTempState();

    int getCellLayoutType();

    long getScreenId();

    int getScreenRank();

    void onDragObjectExit(VirtualSystemDragObject dragObject);

    boolean findCellForSpan(int[] cellXY, int spanX, int spanY);

    void computeDirectionVector(int[] cell, int[] span, int[] direction, int[] result,
            int cellX, int cellY, int spanX, int spanY, List<View> ignoreViews);

    /**
     * Returns an int[] and also takes result and resultSpan arrays plus an int mode;
     * computeReorderRegion takes the same mode parameter.
     */
    int[] createArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
            List<View> ignoreViews, int[] result, int[] resultSpan, int mode);

    boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY);

    void fillOccupancy(int[] cell, GridOccupancy occupancy);

    boolean findVacantArea(int[] inputCell, int comparisonIndex, int[] outCell);

    void setIsCurrentPaged(boolean isCurrentPaged);

    void setItemPlacementDirty(boolean dirty);

    void computeReorderRegion(int[] cell, int[] span, int[] direction, int[] result, int[] resultSpan,
            int mode, List<View> ignoreViews);

    /**
     * Has the same pixel and span inputs as createArea, but takes an ignoreOccupied flag in place
     * of the ignore list and mode.
     */
    int[] findNearestArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
            boolean ignoreOccupied, int[] result, int[] resultSpan);
}
