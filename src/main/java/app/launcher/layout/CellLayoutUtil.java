/*
 * Static geometry helpers for the launcher's cell grids. Most methods turn cell coordinates and
 * spans into pixel points or rectangles from a layout's padding and cell size; hotseat layouts
 * also add a width gap per cell. Two methods map points up and down a view hierarchy through each
 * view's offset, scroll and transform matrix and return the accumulated X scale.
 * computeIconMorphParams uses that mapping to place and scale a drag view over a group cell.
 * Widget sizes become spans by counting whole cells up to the layout's column and row limits, and
 * callers pass arrays and rects that are filled in place.
 */
package app.launcher.layout;

import app.workspace.WorkspacePresenter;
import app.drag.DragView;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.log2.AppLogger;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

import java.util.ArrayList;

public class CellLayoutUtil {
    /**
     * Gives the top-left of cell (cellX, cellY) in drag-layer coordinates: padding and cell size
     * are multiplied by the layout's current scale, then the layout's position in the drag layer
     * is added. Example: padding left 10, cell width 100, scaleX 0.9, cellX 2 gives 9 + 2*90 = 189
     * plus the layout's x offset. Without a launcher instance the offset stays zero and the point
     * is layout-relative.
     */
    public static void cellToPointWithOffset(CellLayout cellLayout, int cellX, int cellY, int[] result) {
        if (cellLayout == null) {
            return;
        }
        if (result == null) {
            result = new int[2];
        }
        float scaleX = cellLayout.getScaleX();
        float scaleY = cellLayout.getScaleY();
        int hStartPadding = (int) (((float) cellLayout.getPaddingLeft()) * scaleX);
        int vStartPadding = (int) (((float) cellLayout.getPaddingTop()) * scaleY);
        int cellWidth = (int) (((float) cellLayout.getCellWidth()) * scaleX);
        int cellHeight = (int) (((float) cellLayout.getCellHeight()) * scaleY);
        int[] offset = new int[2];
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            launcher.getDragLayer().getLocationInDragLayer(cellLayout, offset);
        }
        result[0] = hStartPadding + (cellX * cellWidth) + offset[0];
        result[1] = vStartPadding + (cellY * cellHeight) + offset[1];
    }

    /**
     * Fills outRect only when a launcher instance exists. In the two menu states the rect comes
     * from the icon's on-screen position and the drag scale; otherwise it is the unscaled,
     * layout-local grid rect.
     */
    public static void getIconRectInCell(CellLayout cellLayout, CellPosition cellPosition, MorphItemIcon icon, Rect outRect) {
        int cellX = cellPosition.cellX;
        int cellY = cellPosition.cellY;
        int spanX = cellPosition.spanX;
        int spanY = cellPosition.spanY;
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            if (launcher.getState() == VirtualSystemLauncher.LauncherState.MENU || launcher.getState() == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS) {
                computeMenuIconRect(cellLayout, icon, outRect, cellX, cellY, spanX, spanY, launcher);
            } else {
                spanToRect(cellLayout, cellPosition, outRect);
            }
        }
    }

    /**
     * Unscaled top-left of a cell in the layout's own coordinates, with no gaps; e.g. padding
     * (20,30), cells 100x120 and cell (1,2) give (120,270).
     */
    public static void cellToPoint(CellLayout cellLayout, int cellX, int cellY, int[] result) {
        if (cellLayout != null) {
            if (result == null) {
                result = new int[2];
            }
            int hStartPadding = cellLayout.getPaddingLeft();
            int vStartPadding = cellLayout.getPaddingTop();
            int cellWidth = cellLayout.getCellWidth();
            int cellHeight = cellLayout.getCellHeight();
            int hStartGap = hStartPadding + (cellX * cellWidth);
            int vStartGap = vStartPadding + (cellY * cellHeight);
            result[0] = hStartGap;
            result[1] = vStartGap;
        }
    }

    /**
     * Extends the cell's top-left by spanX cell widths and spanY cell heights; with the numbers
     * above and span 2x1 the rect is (120,270,320,390).
     */
    public static void cellSpanToRect(CellLayout cellLayout, int cellX, int cellY, int spanX, int spanY, Rect result) {
        if (cellLayout != null) {
            if (result == null) {
                result = new Rect();
            }
            int cellWidth = cellLayout.getCellWidth();
            int cellHeight = cellLayout.getCellHeight();
            int hStartPadding = cellLayout.getPaddingLeft();
            int vStartPadding = cellLayout.getPaddingTop();
            int hStartGap = hStartPadding + (cellX * cellWidth);
            int vStartGap = vStartPadding + (cellY * cellHeight);
            result.set(hStartGap, vStartGap, hStartGap + (spanX * cellWidth), vStartGap + (spanY * cellHeight));
        }
    }

    /**
     * Same arithmetic as cellSpanToRect, reading cell and span from a CellPosition; no scale or
     * gap is applied.
     */
    public static void spanToRect(CellLayout cellLayout, CellPosition cellPosition, Rect result) {
        int cellX = cellPosition.cellX;
        int cellY = cellPosition.cellY;
        int spanX = cellPosition.spanX;
        int spanY = cellPosition.spanY;
        if (cellLayout != null) {
            if (result == null) {
                result = new Rect();
            }
            int cellWidth = cellLayout.getCellWidth();
            int cellHeight = cellLayout.getCellHeight();
            int hStartPadding = cellLayout.getPaddingLeft();
            int vStartPadding = cellLayout.getPaddingTop();
            int hStartGap = hStartPadding + (cellX * cellWidth);
            int vStartGap = vStartPadding + (cellY * cellHeight);
            result.set(hStartGap, vStartGap, hStartGap + (spanX * cellWidth), vStartGap + (spanY * cellHeight));
        }
    }

    /**
     * Converts coord from the ancestor's space into the descendant's space in place and returns
     * the product of the X scales of the views below the ancestor. A null descendant leaves coord
     * untouched and returns 1.
     */
    public static float mapPointFromAncestor(View descendant, ViewParent ancestor, int[] coord) {
        if (descendant == null) {
            return 1.0f;
        }
        ArrayList<View> ancestorChain = new ArrayList<>();
        float[] pt = {(float) coord[0], (float) coord[1]};
        if (descendant != ancestor) {
            ancestorChain.add(descendant);
        }
        View v = descendant;
        // collect the views between the descendant and the ancestor
        while (true) {
            ViewParent vp = v.getParent();
            // Stops at the root, where the parent is not a View, or at the ancestor; if the
            // ancestor is not on the path, the chain runs up to the root.
            if (!(vp instanceof View) || vp == ancestor) {
                break;
            }
            View vpAsView = (View) vp;
            ancestorChain.add(vpAsView);
            v = vpAsView;
        }
        // The ancestor goes last so the reverse loop starts from it; a non-View ancestor is not
        // added.
        if (ancestor instanceof View) {
            ancestorChain.add((View) ancestor);
        }
        Matrix matrix = new Matrix();
        float scale = 1.0f;
        // walk down from the ancestor, undoing each child's offset and transform
        for (int i = ancestorChain.size() - 1; i >= 0; i--) {
            View view2 = ancestorChain.get(i);
            View view3 = i > 0 ? ancestorChain.get(i - 1) : null;
            // Each step moves from a parent's space into its child's: add the parent's scroll,
            // subtract the child's left and top, then apply the inverse of the child's matrix. The
            // innermost view at index 0 only adds its scroll.
            pt[0] = pt[0] + ((float) view2.getScrollX());
            pt[1] = pt[1] + ((float) view2.getScrollY());
            if (view3 != null) {
                pt[0] = pt[0] - ((float) view3.getLeft());
                pt[1] = pt[1] - ((float) view3.getTop());
                view3.getMatrix().invert(matrix);
                matrix.mapPoints(pt);
                scale *= view3.getScaleX();
            }
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /**
     * Converts coord from the descendant's space to the ancestor's in place. Each view's matrix is
     * applied, then its position in its parent is added, with the scroll subtracted for views
     * above the descendant. Returns the product of scaleX of the descendant and every parent below
     * the ancestor; the ancestor's own transform is not applied, and rounding happens once at the
     * end.
     */
    public static float mapPointToAncestor(View descendant, ViewParent ancestor, int[] coord) {
        View v = descendant;
        float[] pt = {(float) coord[0], (float) coord[1]};
        v.getMatrix().mapPoints(pt);
        float scale = 1.0f * v.getScaleX();
        pt[0] = pt[0] + ((float) v.getLeft());
        pt[1] = pt[1] + ((float) v.getTop());
        while (true) {
            ViewParent vp = v.getParent();
            // Also ends at the root when the ancestor is not on the path, giving root-space
            // coordinates.
            if (!(vp instanceof View) || vp == ancestor) {
                coord[0] = Math.round(pt[0]);
                coord[1] = Math.round(pt[1]);
                return scale;
            }
            View vpAsView = (View) vp;
            vpAsView.getMatrix().mapPoints(pt);
            scale *= vpAsView.getScaleX();
            pt[0] = pt[0] + ((float) (vpAsView.getLeft() - vpAsView.getScrollX()));
            pt[1] = pt[1] + ((float) (vpAsView.getTop() - vpAsView.getScrollY()));
            v = vpAsView;
        }
    }

    /**
     * Builds the rect from the view's mapped origin, with measured width and height both
     * multiplied by the returned X scale; e.g. a 100x50 view at scale 0.5 mapped to (40,60) gives
     * (40,60,90,85).
     */
    public static float getViewRectInAncestor(View view, ViewParent ancestor, Rect rect) {
        int[] point = {0, 0};
        float scale = mapPointToAncestor(view, ancestor, point);
        rect.set(point[0], point[1], (int) (((float) point[0]) + (((float) view.getMeasuredWidth()) * scale)), (int) (((float) point[1]) + (((float) view.getMeasuredHeight()) * scale)));
        return scale;
    }

    /**
     * Places dragView so it covers the target's span at newGroupCell in group. The span rect is
     * built in group coordinates with the environment's cell size, and its top-left is mapped to
     * the drag layer, so a launcher instance must exist. result gets the drag-layer position that
     * centers the drag view on the scaled rect. scale gets fromScale, multiplied when startTarget
     * by the rect-to-view size ratio on each axis.
     */
    public static void computeIconMorphParams(int[] result, float[] scale, DragView dragView, ViewGroup group, ItemInfo targetIconInfo, int[] newGroupCell, boolean startTarget) {
        ItemInfo itemInfo = targetIconInfo;
        ItemLocation itemLocation = itemInfo.getLocation();
        // These hold the target's spans, not its cell position.
        int cellX = itemLocation.getSpanX();
        int cellY = itemLocation.getSpanY();
        Rect fromBgRect = new Rect();
        groupCellSpanToRect(group, newGroupCell[0], newGroupCell[1], cellX, cellY, fromBgRect);
        result[0] = fromBgRect.left;
        result[1] = fromBgRect.top;
        float fromScale = mapPointToAncestor(group, VirtualSystemLauncher.getInstance().getDragLayer(), result);
        float toScale = 1.0f;
        float xScale = 1.0f;
        if (startTarget) {
            xScale = (((float) fromBgRect.width()) * 1.0f) / ((float) dragView.getMeasuredWidth());
            toScale = (((float) fromBgRect.height()) * 1.0f) / ((float) dragView.getMeasuredHeight());
        }
        // Shifting by half the gap between the drag view's size and the scaled rect's size centers
        // one on the other; e.g. rect width 100, fromScale 0.8 and drag view width 120 move the
        // point left by (120-80)/2 = 20.
        result[0] = (int) (((float) result[0]) - ((((float) dragView.getMeasuredWidth()) - (((float) fromBgRect.width()) * fromScale)) / 2.0f));
        result[1] = (int) (((float) result[1]) - ((((float) dragView.getMeasuredHeight()) - (((float) fromBgRect.height()) * fromScale)) / 2.0f));
        scale[0] = fromScale * xScale;
        scale[1] = fromScale * toScale;
    }

    /**
     * Null provider info yields null. A non-zero resizeMode sizes the span from the minimum resize
     * dimensions, otherwise from minWidth and minHeight.
     */
    public static int[] getWidgetSpan(AppWidgetProviderInfo appWidgetProviderInfo) {
        if (appWidgetProviderInfo == null) {
            return null;
        }
        if (appWidgetProviderInfo.resizeMode != 0) {
            return computeWidgetSpan(appWidgetProviderInfo.provider, appWidgetProviderInfo.minResizeWidth, appWidgetProviderInfo.minResizeHeight);
        } else {
            return getWidgetSpanFromMinSize(appWidgetProviderInfo);
        }
    }

    /**
     * Works in screen coordinates. The icon's screen position minus its own cell offset gives the
     * grid origin, and the requested cell and span are added using cell sizes scaled by the
     * workspace drag scale (1 without a presenter). Example: icon at (300,500) in cell (1,2),
     * cells 100x120, scale 1 give origin (200,260); cell (0,0) with span 1x1 gives
     * (200,260,300,380) before the shift. A null icon leaves result untouched.
     */
    public static void computeMenuIconRect(CellLayout cellLayout, MorphItemIcon icon, Rect result, int cellX, int cellY, int spanX, int spanY, VirtualSystemLauncher launcher) {
        if (cellLayout != null) {
            if (result == null) {
                result = new Rect();
            }
            if (icon != null) {
                int[] location = new int[2];
                icon.getLocationOnScreen(location);
                WorkspacePresenter pwpPresenter = launcher.getWorkspacePresenter();
                float contentScaleRatio = 1.0f;
                if (pwpPresenter != null) {
                    contentScaleRatio = pwpPresenter.getDragScale();
                }
                float cellWidth = ((float) cellLayout.getCellWidth()) * contentScaleRatio;
                float cellHeight = ((float) cellLayout.getCellHeight()) * contentScaleRatio;
                int iconCellY = icon.getInfo().getCellY();
                int iconCellX = icon.getInfo().getCellX();
                int hStartPadding = location[0];
                float vStartGap = ((float) location[1]) - (((float) iconCellY) * cellHeight);
                int hStartPadding2 = (int) ((((float) hStartPadding) - (((float) iconCellX) * cellWidth)) + (((float) cellX) * cellWidth));
                int vStartPadding2 = (int) (vStartGap + (((float) cellY) * cellHeight));
                result.set(hStartPadding2, vStartPadding2, (int) (((float) hStartPadding2) + (((float) spanX) * cellWidth)), (int) (((float) vStartPadding2) + (((float) spanY) * cellHeight)));
                // Final shift of one pixel right and one pixel up.
                result.offset(1, -1);
            }
        }
    }

    /**
     * Non-resizable sizing from the provider's declared minimum size.
     */
    public static int[] getWidgetSpanFromMinSize(AppWidgetProviderInfo appWidgetProviderInfo) {
        return computeWidgetSpan(appWidgetProviderInfo.provider, appWidgetProviderInfo.minWidth, appWidgetProviderInfo.minHeight);
    }

    /**
     * The span uses the widget grid, where a cell is the cell width by the default widget
     * height.
     */
    public static int[] computeWidgetSpan(ComponentName comp, int minWidth, int minHeight) {
        // The rect is new and empty, so every padding term is zero and the required sizes equal
        // the minimums; the padding shows up only in the log.
        Rect rect = new Rect();
        int requiredWidth = rect.left + minWidth + rect.right;
        int requiredHeight = rect.top + minHeight + rect.bottom;
        AppLogger.debug("RegionPointUtil", "getSpanForWidget comp:" + comp + ":minWidth:" + minWidth + ":minHeight:" + minHeight + ":padding.left:" + rect.left + ":padding.right:" + rect.right + ":padding.top:" + rect.top + ":padding.bottom:" + rect.bottom + ":requiredWidth:" + requiredWidth + ":requiredHeight:" + requiredHeight);
        int[] returnSpan = new int[2];
        calculateSpanInGrid(requiredWidth, requiredHeight, returnSpan, true);
        // One provider package gets one extra row on top of the computed span.
        if ("com.play.folder".equals(comp.getPackageName())) {
            returnSpan[1] = returnSpan[1] + 1;
        }
        return returnSpan;
    }

    /**
     * True when (x,y) falls in the central part of the span whose size is inPercent of the span on
     * each axis; 1 - inPercent is trimmed, half at each edge. Example: width 100 and inPercent 0.6
     * give offsetX 20, so x must lie from left+20 inclusive to left+80 exclusive. Bounds are
     * truncated to int before comparing, and a null layout gives false.
     */
    public static boolean isPointInCell(CellLayout cellLayout, float x, float y, int cellX, int cellY, int spanX, int spanY, float inPercent) {
        if (cellLayout == null) {
            return false;
        }
        float scaleRatio = 1.0f - inPercent;
        int hStartPadding = cellLayout.getPaddingLeft();
        int vStartPadding = cellLayout.getPaddingTop();
        int cellWidth = cellLayout.getCellWidth();
        int cellHeight = cellLayout.getCellHeight();
        int widthGap = cellLayout.getWidthGap();
        int leftFromDraw = hStartPadding + (cellX * cellWidth);
        int rightFromDraw = (spanX * cellWidth) + leftFromDraw;
        // Hotseat layouts add a width gap before each cell and between spanned cells; the vertical
        // bounds ignore gaps.
        if (cellLayout instanceof HotseatCellLayout) {
            leftFromDraw = hStartPadding + ((cellWidth + widthGap) * cellX) + widthGap;
            rightFromDraw = leftFromDraw + (cellWidth * spanX) + ((spanX - 1) * widthGap);
        }
        int topFromDraw = vStartPadding + (cellY * cellHeight);
        int bottomFromDraw = topFromDraw + (spanY * cellHeight);
        float offsetX = ((rightFromDraw - leftFromDraw) * scaleRatio) / 2.0f;
        float offsetY = ((bottomFromDraw - topFromDraw) * scaleRatio) / 2.0f;
        return x >= (int) (leftFromDraw + offsetX) && x < (int) (rightFromDraw - offsetX) && y >= (int) (topFromDraw + offsetY) && y < (int) (bottomFromDraw - offsetY);
    }

    /**
     * A size that fits one cell gives 1x1 and skips the log. Otherwise each axis adds cells until
     * the total reaches the size or the cap is hit. Example: w 250, cellWidth 100, maxSpanX 4 grow
     * the width through 100, 200, 300, giving spanX 3; with maxSpanX 2 it stops at 2 even though
     * 200 < 250.
     */
    public static void calculateSpan(int w, int h, int[] spanXY, int cellWidth, int cellHeight, int maxSpanX, int maxSpanY) {
        int countX;
        int countY;
        if (w <= cellWidth && h <= cellHeight) {
            spanXY[0] = 1;
            spanXY[1] = 1;
            return;
        }
        int occupyWidth = cellWidth;
        // Each pass adds one cell while the width is still short and the count is under the cap; a
        // narrow input stays at 1.
        for (countX = 1; countX < maxSpanX && occupyWidth < w; countX++) {
            occupyWidth += cellWidth;
        }
        int occupyHeight = cellHeight;
        for (countY = 1; countY < maxSpanY && occupyHeight < h; countY++) {
            occupyHeight += cellHeight;
        }
        spanXY[0] = countX;
        spanXY[1] = countY;
        AppLogger.debug("RegionPointUtil", "rectToRegion spanX:" + countX + ":spanY:" + countY + ":occupyWidth:" + occupyWidth + ":occupyHeight:" + occupyHeight);
    }

    /**
     * The widget flag chooses the default widget height over the icon cell height; the width is
     * the cell width either way. Both spans are capped by the layout's column and row counts.
     */
    public static void calculateSpanInGrid(int w, int h, int[] spanXY, boolean widget) {
        if (widget) {
            calculateSpan(w, h, spanXY, LauncherEnvironment.getInstance().getCellWidth(), LauncherEnvironment.getInstance().getWidgetHeightDefault(), LauncherEnvironment.getInstance().getLayoutCellX(), LauncherEnvironment.getInstance().getLayoutCellY());
        } else {
            calculateSpan(w, h, spanXY, LauncherEnvironment.getInstance().getCellWidth(), LauncherEnvironment.getInstance().getCellHeight(), LauncherEnvironment.getInstance().getLayoutCellX(), LauncherEnvironment.getInstance().getLayoutCellY());
        }
    }

    /**
     * Center of the span, with integer halving. Non-hotseat: padding 20, cell width 100, cellX 1,
     * spanX 2 give 20+100+100 = 220. Hotseat adds gaps: with gap 10 the same input gives 20 + 110
     * + 105 + 10 = 245.
     */
    public static void cellSpanCenterPoint(CellLayout cellLayout, int cellX, int cellY, int spanX, int spanY, int[] result) {
        if (cellLayout != null) {
            if (result == null) {
                result = new int[2];
            }
            int hStartPadding = cellLayout.getPaddingLeft();
            int vStartPadding = cellLayout.getPaddingTop();
            int cellWidth = cellLayout.getCellWidth();
            int cellHeight = cellLayout.getCellHeight();
            int widthGap = cellLayout.getWidthGap();
            if (cellLayout instanceof HotseatCellLayout) {
                result[0] = hStartPadding + ((cellWidth + widthGap) * cellX) + (((cellWidth * spanX) + ((spanX - 1) * widthGap)) / 2) + widthGap;
                result[1] = vStartPadding + (cellY * cellHeight) + ((spanY * cellHeight) / 2);
            } else {
                result[0] = hStartPadding + (cellX * cellWidth) + ((spanX * cellWidth) / 2);
                result[1] = vStartPadding + (cellY * cellHeight) + ((spanY * cellHeight) / 2);
            }
        }
    }

    /**
     * Padding comes from the given group, but the cell size comes from the global environment
     * rather than from the group itself.
     */
    public static void groupCellSpanToRect(ViewGroup bgLayout, int cellX, int cellY, int spanX, int spanY, Rect result) {
        if (bgLayout != null) {
            if (result == null) {
                result = new Rect();
            }
            int hStartPadding = bgLayout.getPaddingLeft();
            int vStartPadding = bgLayout.getPaddingTop();
            int cellWidth = LauncherEnvironment.getInstance().getCellWidth();
            int cellHeight = LauncherEnvironment.getInstance().getCellHeight();
            int hStartGap = hStartPadding + (cellX * cellWidth);
            int vStartGap = vStartPadding + (cellY * cellHeight);
            result.set(hStartGap, vStartGap, hStartGap + (spanX * cellWidth), vStartGap + (spanY * cellHeight));
        }
    }
}
