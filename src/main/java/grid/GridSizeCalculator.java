package grid;

import app.display2.IconLayoutDescription;
import app.display2.ViewDescriptionManager;
import app.launcher.util.IconMaskCalculator;

/**
 * Sizes of items on the grid.
 */
public class GridSizeCalculator {
    private static final GridSizeCalculator INSTANCE = new GridSizeCalculator();

    public static GridSizeCalculator getInstance() {
        return INSTANCE;
    }

    /**
     * Half the width that an item of the given span shows while dragged: the cells it covers with
     * the gaps between them, less the icon background's padding on each side. Two 200 px cells
     * with a 20 px gap and a 30 px padding give (420 - 60) / 2 = 180.
     */
    public int getDragHalfWidth(int spanX, int spanY) {
        IconLayoutDescription layout = ViewDescriptionManager.getInstance().iconDescription;
        int width = layout.getCellWidth() * spanX + layout.getWidthGap() * (spanX - 1);
        int padding = IconMaskCalculator.getInstance().getCurrentWidgetPadding();
        return Math.max(0, width - 2 * padding) / 2;
    }
}
