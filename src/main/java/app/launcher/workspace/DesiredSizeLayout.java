package app.launcher.workspace;

import com.vivo.privacylauncher.ui.CellLayout;

public interface DesiredSizeLayout {
    /**
     * Returns the page index and writes the position into the caller's outPosition array.
     */
    int getPageIndexForPoint(int x, int y, int[] outPosition);

    boolean isScrolling();

    int getDesiredHeight();

    int getDesiredWidth();

    CellLayout getScreenAt(
            int pageIndex);
}
