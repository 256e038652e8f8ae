/*
 * Decides where a morphing launcher item may go and how a touch relates to it, using the parent
 * presenter's occupancy grid `occupied`, its `cellLayout` and its `container`. The controller
 * singleton supplies the current morph item and the tracked cell span. Placement methods always
 * clear an item's own cells in `occupied` before testing vacancy, so the item never blocks itself;
 * they then either leave those cells cleared or mark the chosen span again. The presenter also
 * fades the titles of hosted children in or out when the layout animates.
 */
package app.workspace;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.CellPosition;
import app.launcher.layout.CellSpan;
import app.launcher.workspace.CellGrid;
import app.log2.AppLogger;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.ExploreCellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import launcher.MorphController;

public class CellLayoutPresenter extends VirtualCellLayoutPresenter {
    private static final String TAG = "Launcher.VirtualSystemCellLayoutPresenter";
    /**
     * Replaced on each call to checkEventInBtnArea, so after a call it holds the last morph button
     * rectangle in screen coordinates.
     */
    public Rect cellRect = new Rect();

    public CellLayoutPresenter(Context context, CellGrid cellLayout) {
        super(context, cellLayout);
    }

    /**
     * Returns false when there is no morph item; otherwise it tests the raw, screen-based touch
     * point against the button rectangle moved into screen coordinates.
     */
    public boolean checkEventInBtnArea(MotionEvent ev) {
        MorphItemIcon morphItemIcon = MorphController.getInstance().getMorphItem();
        AppLogger.debug(TAG, "checkEventInBtnArea morphItemIcon:" + (morphItemIcon == null ? "nu-ll" : morphItemIcon.getTitle()));
        if (morphItemIcon == null) {
            return false;
        }
        int[] loc = new int[2];
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // In MENU or MENU_ALL_APPS the icon's screen location is used. Otherwise its location
        // within the explore cell layout, shifted by the layout's screen location, is used. If
        // there is no launcher, loc stays at (0,0).
        if (launcher != null) {
            if (launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU
                    || launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS) {
                morphItemIcon.getLocationOnScreen(loc);
            } else {
                CellLayoutUtil.mapPointToAncestor(morphItemIcon, getExploreCellLayout(), loc);
                int[] layoutLoc = new int[2];
                getExploreCellLayout().getLocationOnScreen(layoutLoc);
                loc[0] += layoutLoc[0];
                loc[1] += layoutLoc[1];
            }
        }

        // A new Rect is built so that offsetting it leaves the icon's own button rectangle
        // unchanged. For example, a button rect (10,10,50,30) with loc (100,200) becomes
        // (110,210,150,230), and a raw touch at (120,215) falls inside it.
        cellRect = new Rect(morphItemIcon.getMorphBtnRect());
        cellRect.offset(loc[0], loc[1]);
        if (cellRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            AppLogger.debug(TAG, "checkEventInBtnArea morphItemIcon tempRect.contains");
            return true;
        }
        return false;
    }

    /**
     * Frees the icon's current cells, then tests morphPos. When the region is vacant, the old
     * cells stay cleared and morphPos is not marked here; otherwise the old cells are marked again
     * and false is returned.
     */
    public boolean tryPlaceIcon(MorphItemIcon view, CellPosition morphPos) {
        boolean isOk = false;
        CellPosition pos = view.getCellAndSpan();
        // Clearing first lets a target region that overlaps the icon's current cells count as
        // vacant.
        occupied.markSpan(pos, false);
        boolean vacant = isRegionVacant(morphPos);
        if (vacant) {
            isOk = true;
        } else {
            occupied.markSpan(pos, true);
        }
        return isOk;
    }

    /**
     * Mutates sourceCellSpan in place and returns the index of the candidate span that was taken,
     * or -1 if none was taken. In every path the resulting span is marked occupied again before
     * the method returns.
     */
    public int findEmptyCellIndex(CellPosition sourceCellSpan) {
        occupied.markSpan(sourceCellSpan, false);
        CellSpan targetCellSpan = MorphController.getInstance().getCellSpanTracker();
        // Example: a source at (2,3) with the tracker at (1,1) searches candidates 0 to 4. A
        // source at (0,3) fails the X test and takes candidate 2 without any vacancy check.
        if (sourceCellSpan.cellX >= targetCellSpan.cellX && sourceCellSpan.cellY >= targetCellSpan.cellY) {
            for (int i = 0; i < 5; i++) {
                CellSpan spanIn = sourceCellSpan.rotated(i);
                // Candidates with the same spanX and spanY as the source would not change its
                // size, so they are skipped.
                if (spanIn.spanX == sourceCellSpan.spanX && spanIn.spanY == sourceCellSpan.spanY) {
                    continue;
                }
                if (isRegionVacant(spanIn.cellX, spanIn.cellY, spanIn.spanX, spanIn.spanY)) {
                    sourceCellSpan.copyFrom(spanIn);
                    occupied.markSpan(sourceCellSpan, true);
                    return i;
                }
            }
        } else {
            sourceCellSpan.copyFrom(sourceCellSpan.rotated(2));
            occupied.markSpan(sourceCellSpan, true);
            return 2;
        }
        // No candidate was vacant, so the unchanged source span is marked again and occupancy is
        // left as it was.
        occupied.markSpan(sourceCellSpan, true);
        return -1;
    }

    public final ExploreCellLayout getExploreCellLayout() {
        // Throws ClassCastException if cellLayout is not an ExploreCellLayout.
        return (ExploreCellLayout) cellLayout;
    }

    public boolean hasAdjacentEmptyCell(CellPosition position) {
        // Any item covering more than one cell counts as having room without a check. For example,
        // a 2x1 item gives 2 > 1 and returns true. Only 1x1 items test their four side neighbours.
        if (position.spanY * position.spanX > 1) {
            return true;
        }
        if (isRegionVacant(position.cellX - 1, position.cellY, 1, 1)) {
            return true;
        }

        if (isRegionVacant(position.cellX + 1, position.cellY, 1, 1)) {
            return true;
        }

        if (isRegionVacant(position.cellX, position.cellY - 1, 1, 1)) {
            return true;
        }

        if (isRegionVacant(position.cellX, position.cellY + 1, 1, 1)) {
            return true;
        }

        return false;
    }

    @Override
    public void onLayoutAnimationChange(boolean show, boolean isOpen) {
        // Each child of one of the three title-bearing kinds first gets its explore title enabled,
        // then fades it in when show is true or out otherwise. isOpen is passed through unchanged,
        // and other children are left alone.
        int childCount = container.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = container.getChildAt(index);
            if (child instanceof LauncherActivityViewContainer) {
                LauncherActivityViewContainer activity = (LauncherActivityViewContainer) child;
                activity.setExploreTitleShow(true);
                if (show) {
                    activity.showTitleAlphaAnim(isOpen);
                } else {
                    activity.hideTitleAlphaAnim(isOpen);
                }
            }
            if (child instanceof LauncherAppWidgetHostView) {
                LauncherAppWidgetHostView widget = (LauncherAppWidgetHostView) child;
                widget.setExploreTitleShow(true);
                if (show) {
                    widget.showTitleAlphaAnim(isOpen);
                } else {
                    widget.hideTitleAlphaAnim(isOpen);
                }
            }
            if (child instanceof LauncherItemIcon) {
                LauncherItemIcon icon = (LauncherItemIcon) child;
                icon.setExploreTitleShow(true);
                if (show) {
                    icon.showTitleAlphaAnim(isOpen, "ExploreCellLayoutPresenter");
                } else {
                    icon.hideTitleAlphaAnim(isOpen, "ExploreCellLayoutPresenter");
                }
            }
        }

    }
}
