/*
 * Declares a paged layout that reports its desired size, its readiness, the offset for a point and
 * the CellLayout at an index.
 */
package app.launcher.workspace;

import com.vivo.privacylauncher.ui.CellLayout;

public interface DesiredSizeLayout {
    int getPageOffset(int x, int y, int[] outPosition);

    boolean isInitialized();

    int getDesiredHeight();

    int getDesiredWidth();

    CellLayout getPageAt(
            int pageIndex);
}
