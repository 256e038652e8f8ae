/*
 * Holds a grid cell and span, derives a layout mode from the span as spanX + spanY * 2, and builds
 * resized, sometimes shifted copies per orientation in rotated(), reading MorphController's cell
 * span tracker for some orientations.
 */
package app.launcher.layout;

import launcher.MorphController;

/**
 * Cell position
 *
 */
public class CellPosition extends CellSpan {
    public CellPosition(int cellX, int cellY, int spanX, int spanY) {
        super(cellX, cellY, spanX, spanY);
    }

    public CellPosition() {
        super();
    }

    /**
     * Returns a copy whose cell and span are adjusted for the given orientation.
     */
    public CellPosition rotated(int orientation) {
        // This position is never changed; modes without a case, and case 3 orientations without a
        // branch, return the copy as it is.
        CellPosition rotated = new CellPosition(cellX, cellY, spanX, spanY);
        switch (getLayoutMode()) {
            // A 1x1 span gives 1 + 1 * 2 = 3; for example cell (2, 5) under orientation 4 becomes
            // (2, 4) spanning 1x2.
            case 3:
                if (orientation == 0) {
                    rotated.spanX = 2;
                    rotated.spanY = 1;
                } else if (orientation == 1) {
                    rotated.spanX = 1;
                    rotated.spanY = 2;
                } else if (orientation == 3) {
                    rotated.spanX = 2;
                    rotated.spanY = 1;
                    rotated.cellX = cellX - 1;
                } else if (orientation == 4) {
                    rotated.spanX = 1;
                    rotated.spanY = 2;
                    rotated.cellY = cellY - 1;
                }
                break;
            // A 2x1 span gives 4 and turns 1x2, one row up under orientation 4; orientation 2
            // instead gives 1x1 at the tracker's column.
            case 4:
                if (orientation == 4) rotated.cellY = cellY - 1;
                rotated.spanY = 2;
                rotated.spanX = 1;
                if (orientation == 2) {
                    rotated.spanY = 1;
                    rotated.cellX = MorphController.getInstance().getCellSpanTracker().cellX;
                }
                break;
            // A 1x2 span gives 5 and grows to 2x2, or becomes 1x1 at the tracker's row under
            // orientation 2.
            case 5:
                rotated.spanX = 2;
                rotated.spanY = 2;
                if (orientation == 2) {
                    rotated.spanY = 1;
                    rotated.spanX = 1;
                    rotated.cellY = MorphController.getInstance().getCellSpanTracker().cellY;
                }
                break;
            // A 2x2 span gives 6 and shrinks to 1x1, moved to the tracker's cell under orientation
            // 2.
            case 6:
                rotated.spanX = 1;
                rotated.spanY = 1;
                if (orientation == 2) {
                    rotated.cellY = MorphController.getInstance().getCellSpanTracker().cellY;
                    rotated.cellX = MorphController.getInstance().getCellSpanTracker().cellX;
                }
                break;
        }
        return rotated;
    }

    /**
     * Layout mode derived from the span: spanX + spanY * 2.
     * @return
     */
    public int getLayoutMode() {
        return spanX + spanY * 2;
    }

    // Names the callers use for the layout mode.
    public int getSpanType() {
        return getLayoutMode();
    }

    public int getType() {
        return getLayoutMode();
    }
}
