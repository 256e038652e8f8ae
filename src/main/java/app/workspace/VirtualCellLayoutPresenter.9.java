package app.workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import app.anim.listener.ReversibleAnimator;
import app.drag.VirtualSystemDragObject;
import app.launcher.item.ItemInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.launcher.util.LauncherComponents;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.log2.AppLogger;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class VirtualCellLayoutPresenter implements ScreenLayout {
    private static final String TAG = "Launcher.VirtualSystemCellLayoutPresenter";
    public static final int BACKGROUND_COLOR = Color.parseColor("#fff4f4f4");
    public ShortcutAndWidgetContainer container;
    public CellGrid cellLayout;
    public Context context;
    public GridOccupancy occupied;
    public ScreenInfo screenInfo;
    public final int[] cellXY;
    public final int[] cellScratch;
    public boolean arranged = false;
    public boolean dirty = false;
    public Rect[] rects;
    public ImageView hintView;
    public Rect tempRect = new Rect();
    public Paint paint;
    public float[] alphas;
    public ReversibleAnimator[] bitmapSources;
    public boolean animating;
    public TimeInterpolator interpolator;
    public final Stack<Rect> rectStack = new Stack<>();

    /**
     * Returns the top-left cell of the free region whose top-left cell centre is nearest the pixel
     * point, or -1,-1 when no candidate is scored. When resultSpan is given, it also receives that
     * region's span. The point is first moved back by half the extra span. For example, with
     * cellWidth 100 and spanX 3, left = pixelX - 100, so a point at the middle of the item is
     * compared with centres of its first column.
     */
    @Override
    public int[] computeSpanPosition(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY, boolean occupied, int[] result, int[] resultSpan) {
        // Candidate rects are taken from rectStack and given back at the end. If the pool runs out
        // partway through a row, the rest of that row is skipped.
        fillRectPool();
        int xCount = cellLayout.getCellCountX();
        int yCount = cellLayout.getCellCountY();
        int cellWidth = cellLayout.getCellWidth();
        int cellHeight = cellLayout.getCellHeight();
        int left = pixelX - ((cellWidth * (spanX - 1)) / 2);
        int top = pixelY - ((cellHeight * (spanY - 1)) / 2);
        int[] bestCell = result != null ? result : new int[2];
        Rect bestRect = new Rect(-1, -1, -1, -1);
        Stack<Rect> usedRects = new Stack<>();
        // Invalid or inconsistent spans return at once without searching. bestCell is left as it
        // came in, or as zeros when no result array was passed.
        if (minSpanX <= 0 || minSpanY <= 0 || spanX <= 0 || spanY == 0 || spanX < minSpanX || spanY < minSpanY) {
            return bestCell;
        }
        double bestDistance = Double.MAX_VALUE;
        for (int y = 0; y < yCount - (minSpanY - 1); y++) {
            label0:
            for (int x = 0; x < xCount - (minSpanX - 1); x++) {
                int spanWidth;
                int spanHeight;
                // When occupancy is checked, the whole minSpanX by minSpanY block at x,y must be
                // free. Only then does the region grow towards spanX by spanY.
                if (occupied) {
                    for (int cx = 0; cx < minSpanX; cx++) {
                        for (int cy = 0; cy < minSpanY; cy++) {
                            if (this.occupied != null && this.occupied.isOccupied(x + cx, y + cy)) {
                                continue label0;
                            }
                        }
                    }
                    spanWidth = minSpanX;
                    spanHeight = minSpanY;
                    boolean hitMaxY = minSpanY >= spanY;
                    boolean hitMaxX = minSpanX >= spanX;
                    boolean toggle = true;
                    // Grow the span one column or row at a time, alternating, while the cells stay free
                    while (!hitMaxX || !hitMaxY) {
                        if (toggle && !hitMaxX) {
                            for (int count = 0; count < spanHeight; count++) {
                                int nextX = x + spanWidth;
                                if (nextX > xCount - 1 || (this.occupied != null && this.occupied.isOccupied(nextX, y + count))) {
                                    hitMaxX = true;
                                }
                            }
                            if (!hitMaxX) {
                                spanWidth++;
                            }
                        } else if (!hitMaxY) {
                            for (int count = 0; count < spanWidth; count++) {
                                int nextY = y + spanHeight;
                                if (nextY > yCount - 1 || (this.occupied != null && this.occupied.isOccupied(x + count, nextY))) {
                                    hitMaxY = true;
                                }
                            }
                            if (!hitMaxY) {
                                spanHeight++;
                            }
                        }
                        // Growth on an axis stops at the requested span even when more cells are
                        // free. For example, min 1x1 and span 2x2 widen first, then grow taller.
                        hitMaxX |= spanWidth >= spanX;
                        hitMaxY |= spanHeight >= spanY;
                        toggle = !toggle;
                    }
                } else {
                    // Without the occupancy check, no span is measured, and resultSpan receives
                    // -1,-1 for the chosen cell.
                    spanWidth = -1;
                    spanHeight = -1;
                }
                int[] center = cellScratch;
                // Distance is measured from the centre of the single cell x,y, not from the centre
                // of the grown region.
                CellLayoutUtil.cellSpanCenterPoint((CellLayout) cellLayout, x, y, 1, 1, center);
                if (rectStack.empty()) {
                    break;
                }

                // Whether this region lies inside a region already found
                Rect rect3 = rectStack.pop();
                rect3.set(x, y, x + spanWidth, y + spanHeight);
                boolean isContained = false;
                Iterator<Rect> it = usedRects.iterator();
                while (it.hasNext()) {
                    if (it.next().contains(rect3)) {
                        isContained = true;
                        break;
                    }
                }
                // Every scored rect goes on usedRects, including contained ones, so all of them go
                // back to the pool.
                usedRects.push(rect3);

                double distance = Math.hypot(center[0] - left, center[1] - top);
                // A candidate wins if it is closer and not inside an earlier region. It also wins
                // if it encloses the current best region, even when it is farther away.
                if ((distance < bestDistance && !isContained) || rect3.contains(bestRect)) {
                    bestCell[0] = x;
                    bestCell[1] = y;
                    if (resultSpan != null) {
                        resultSpan[0] = spanWidth;
                        resultSpan[1] = spanHeight;
                    }
                    bestRect.set(rect3);
                    bestDistance = distance;
                }
            }
        }
        // The distance was never lowered, so no cell qualified and the -1,-1 sentinel is returned.
        if (bestDistance == Double.MAX_VALUE) {
            bestCell[0] = -1;
            bestCell[1] = -1;
        }
        // Must run before returning so the next call finds the pool filled again.
        restoreRects(usedRects);
        return bestCell;
    }

    /**
     * With mayShow set, the placeholder flag is show only when mayHide is also set. Otherwise show
     * is passed through unchanged.
     */
    public final void setLayoutInteractive(CellLayout layout, boolean show, boolean mayShow, boolean mayHide) {
        if (mayShow) {
            layout.hidePlaceholder(mayHide && show);
        } else {
            layout.hidePlaceholder(show);
        }
    }

    /**
     * Resets the hint state and builds one animator per rect. Each animator runs for 900 ms from 0
     * to 76 with a strong deceleration. alphas and bitmapSources are indexed with the same i as
     * rects, so they need at least rects.length slots.
     */
    public final void initAnimators() {
        int totalSize = rects.length;
        interpolator = new DecelerateInterpolator(2.5f);
        // -1,-1 marks that no cell is currently chosen. The all -1 rects below use the same
        // sentinel.
        cellXY[1] = -1;
        cellXY[0] = -1;
        for (int i = 0; i < totalSize; i++) {
            this.rects[i] = new Rect(-1, -1, -1, -1);
        }
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(BACKGROUND_COLOR);
        Arrays.fill(alphas, 0.0f);
        for (int i = 0; i < totalSize; i++) {
            ReversibleAnimator reversibleAnimator = new ReversibleAnimator((CellLayout) cellLayout, 900, 0.0f, 76.0f);
            reversibleAnimator.getAnimator().setInterpolator(interpolator);
            final int index = i;
            reversibleAnimator.getAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // An animator with no bitmap in its tag stops itself rather than drawing a
                    // weight for nothing.
                    if ((Bitmap) reversibleAnimator.getTag() == null) {
                        animation.cancel();
                    } else {
                        VirtualCellLayoutPresenter.getWeights(VirtualCellLayoutPresenter.this)[index] = (Float) animation.getAnimatedValue();
                        cellLayout.invalidate();
                    }
                }
            });
            reversibleAnimator.getAnimator().addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once an animator settles back at 0, its bitmap is dropped. Any later update
                    // on it then cancels.
                    if (((Float) ((ValueAnimator) animation).getAnimatedValue()).floatValue() == 0.0f) {
                        reversibleAnimator.setTag(null);
                    }
                }
            });
            this.bitmapSources[i] = reversibleAnimator;
        }
    }

    /**
     * Sets the dragged item's temporary cell. Nothing changes when no drag object or drag info
     * exists.
     */
    public final void initSwapParam() {
        AppLogger.debugTagged(TAG, LauncherComponents.draggingKey, "initSwapParam:");
        if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
            AppLogger.debugTagged(TAG, LauncherComponents.draggingKey, "initSwapParam: DragObject or DragInfo is null, return false");
            return;
        }
        int i;
        ItemInfo itemInfo = VirtualSystemDragObject.getInstance().getDragInfo();
        if (itemInfo.getScreen() == getScreenId()) {
            AppLogger.debugTagged(TAG, LauncherComponents.draggingKey, "initSwapParam: in same screen swap");
            // Within the same screen, the temporary cell starts as the item's current cell.
            itemInfo.setTempCellX(itemInfo.getCellX());
            i = itemInfo.getCellY();
        } else {
            AppLogger.debugTagged(TAG, LauncherComponents.draggingKey, "initSwapParam: in overscreen swap");
            int[] cellXY = new int[2];
            int[] itemSize = new int[2];
            // From another screen, the point 0,0 picks the free region nearest the top-left
            // corner. The result is -1,-1 when nothing of at least the minimum span fits.
            int[] pos = computeSpanPosition(0, 0, itemInfo.getMinSpanX(), itemInfo.getMinSpanY(), itemInfo.getSpanX(), itemInfo.getSpanY(), true, cellXY, itemSize);
            AppLogger.debugTagged(TAG, LauncherComponents.draggingKey, "initSwapParam: in overscreen swap: result[0]=" + pos[0] + ", result[1]=" + pos[1]);
            itemInfo.setTempCellX(pos[0]);
            i = pos[1];
        }
        itemInfo.setTempCellY(i);
    }

    /**
     * Inserts the span before the first entry for which compareCellOrder returns -1, keeping the
     * list in that order. A span comparing equal to an entry is dropped. If no entry orders after
     * it, including on an empty list, nothing is added.
     */
    public final void insertSorted(ArrayList<CellSpan> list, CellSpan cellSpan) {
        for (int i = 0; i < list.size(); i++) {
            CellSpan cs = list.get(i);
            int ret = compareCellOrder(cellSpan.cellX, cellSpan.cellY, cs.cellX, cs.cellY);
            if (ret == -1) {
                list.add(i, cellSpan);
                return;
            } else if (ret == 0) {
                return;
            }
        }
    }

    /**
     * True as soon as one icon child belongs to the package named in the literal. Children that
     * are not icons, or have no component name, are ignored.
     */
    public boolean hasTipsIcon() {
        int childCount = container.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = container.getChildAt(childIndex);
            if (childView instanceof LauncherItemIcon) {
                LauncherItemIcon itemIcon = (LauncherItemIcon) childView;
                if (itemIcon.getComponentName() != null && "com.vivo.Tips".equals(itemIcon.getComponentName().getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds a trial arrangement. viewToSpan is the working position each view is moved through,
     * and viewToSolutionSpan is the last saved copy. views keeps insertion order so it can be
     * sorted by direction.
     */
    public static class ArrangeSolution extends CellSpan {
        public HashMap<View, CellSpan> viewToSpan;
        public HashMap<View, CellSpan> viewToSolutionSpan;
        public ArrayList<View> views;
        public boolean changed;

        public ArrangeSolution() {
            viewToSpan = new HashMap<>();
            viewToSolutionSpan = new HashMap<>();
            views = new ArrayList<>();
            changed = false;
        }

        public void putView(View view, CellSpan span) {
            viewToSpan.put(view, span);
            // The saved span starts empty until saveSolution copies into it. putView is what keeps
            // both maps holding the same views.
            viewToSolutionSpan.put(view, new CellSpan());
            views.add(view);
        }

        public int getArea() {
            return spanY * spanX;
        }

        /**
         * Logs the header first, then one line per entry. Each message is logged at the top of the
         * next pass, so the last entry is logged before returning.
         */
        public void dumpPositions() {
            Iterator<Map.Entry<View, CellSpan>> iterator = viewToSpan.entrySet().iterator();
            String s = "start to dump solution position";
            while (true) {
                AppLogger.debug(VirtualCellLayoutPresenter.TAG, s);
                if (!iterator.hasNext()) {
                    return;
                } else {
                    Map.Entry<View, CellSpan> current = iterator.next();
                    if (current.getKey() instanceof LauncherItemIcon) {
                        LauncherItemIcon itemIcon = (LauncherItemIcon) current.getKey();
                        s = new StringBuilder().append("dump solution position, title: ")
                                .append(itemIcon != null ? itemIcon.getTitle() : "nu-ll")
                                .append(",cellAndSpan:").append(current.getValue()).toString();
                    } else {
                        s = "dump solution position, cs: " + current.getKey() + ",title:" + current.getValue();
                    }
                }
            }
        }

        /**
         * Unions the spans of the given views in cell units. Views without a span are skipped. If
         * none has one, rect keeps its previous value.
         */
        public void getBoundingRectForViews(ArrayList<View> views, Rect rect) {
            boolean first = true;
            AppLogger.debug(VirtualCellLayoutPresenter.TAG, "getBoundingRectForViews: ");
            for (View view : views) {
                CellSpan span = this.viewToSpan.get(view);
                if (span != null) {
                    if (first) {
                        rect.set(span.cellX, span.cellY, span.cellX + span.spanX, span.cellY + span.spanY);
                        first = false;
                    } else {
                        rect.union(span.cellX, span.cellY, span.cellX + span.spanX, span.cellY + span.spanY);
                    }
                }
            }
        }

        /**
         * Both copy methods rely on every key being in both maps, which putView guarantees.
         */
        public void restoreSolution() {
            for (View view : this.viewToSolutionSpan.keySet()) {
                this.viewToSpan.get(view).copyFrom(this.viewToSolutionSpan.get(view));
            }
        }

        public void saveSolution() {
            for (View view : this.viewToSpan.keySet()) {
                this.viewToSolutionSpan.get(view).copyFrom(this.viewToSpan.get(view));
            }
        }

        /**
         * Logging every position is a side effect of converting to a string.
         */
        @Override
        public String toString() {
            dumpPositions();
            return super.toString();
        }
    }

    /**
     * Tracks, for one group of views, the outermost occupied cell per row (left and right) and per
     * column (top and bottom). Direction bits are 1 left, 2 top, 4 right and 8 bottom. A set bit
     * in edgeMask means that edge array is stale and is computed on first use.
     */
    public class EdgeTracker {
        public int[] bottomEdges;
        public int edgeMask;
        public int[] leftEdges;
        public Rect boundingRect = new Rect();
        public boolean dirty;
        public ArrangeSolution solution;
        public int[] topEdges;
        public ArrayList<View> views;
        public int[] rightEdges;
        public EdgeTracker.DirectionComparator comparator;

        public EdgeTracker(ArrayList<View> views, ArrangeSolution solution) {
            this.leftEdges = new int[cellLayout.getCellCountY()];
            this.rightEdges = new int[cellLayout.getCellCountY()];
            this.topEdges = new int[cellLayout.getCellCountX()];
            this.bottomEdges = new int[cellLayout.getCellCountX()];
            this.comparator = new EdgeTracker.DirectionComparator();
            // Cloned so that addView changes this tracker's list and not the caller's.
            this.views = (ArrayList<View>) views.clone();
            this.solution = solution;
            resetEdges();
        }

        public void addView(View view) {
            this.views.add(view);
            resetEdges();
        }

        /**
         * left and top keep the smallest start per row or column, and right and bottom keep the
         * largest end. A value of -1 means no view covers that line yet. A view without a span
         * ends the pass early, leaving the arrays partly filled. Spans must lie inside the grid or
         * the indexes overflow.
         */
        public void computeEdge(int edge) {
            int mi = 0;
            for (int i = views.size(); mi < i; mi++) {
                View view = this.views.get(mi);
                CellSpan span = this.solution.viewToSpan.get(view);
                if (span == null) {
                    AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "computeEdge, cs is null");
                    return;
                }
                int j;
                switch (edge) {
                    case 1:
                        j = span.cellX;
                        for (int yi = span.cellY; yi < span.cellY + span.spanY; yi++) {
                            if (j < this.leftEdges[yi] || this.leftEdges[yi] < 0) {
                                this.leftEdges[yi] = j;
                            }
                        }
                        break;
                    case 2:
                        j = span.cellY;
                        for (int xi = span.cellX; xi < span.cellX + span.spanX; xi++) {
                            if (j < this.topEdges[xi] || this.topEdges[xi] < 0) {
                                this.topEdges[xi] = j;
                            }
                        }
                        break;
                    case 4:
                        j = span.cellX + span.spanX;
                        for (int k = span.cellY; k < span.cellY + span.spanY; k++) {
                            if (j > this.rightEdges[k]) {
                                this.rightEdges[k] = j;
                            }
                        }
                        break;
                    case 8:
                        j = span.cellY + span.spanY;
                        for (int xl = span.cellX; xl < span.cellX + span.spanX; xl++) {
                            if (j > this.bottomEdges[xl]) {
                                this.bottomEdges[xl] = j;
                            }
                        }
                        break;
                }
            }
        }

        /**
         * Recomputed from the solution only while dirty is set.
         */
        public Rect getBoundingRect() {
            if (this.dirty) {
                this.solution.getBoundingRectForViews(this.views, this.boundingRect);
            }
            return this.boundingRect;
        }

        /**
         * For modes 1 and 4, the band is the bounding rect's columns limited to the child's rows.
         * For other modes it is the bounding rect's rows limited to the child's columns. True when
         * the view overlaps that band.
         */
        public boolean isViewInBoundingRect(View view, View child, int mode) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewInBoundingRect: ");
            CellSpan s1 = this.solution.viewToSpan.get(view);
            CellSpan s2 = this.solution.viewToSpan.get(child);
            boolean result = false;
            if (!(s1 == null || s2 == null)) {
                Rect hypoRect = new Rect();
                Rect boundRect = new Rect();
                hypoRect.left = s1.cellX;
                hypoRect.right = hypoRect.left + s1.spanX;
                hypoRect.top = s1.cellY;
                hypoRect.bottom = hypoRect.top + s1.spanY;
                boundRect.left = boundingRect.left;
                boundRect.right = boundingRect.right;
                boundRect.top = boundingRect.top;
                boundRect.bottom = boundingRect.bottom;
                if (mode == 1 || mode == 4) {
                    boundRect.top = s2.cellY;
                    boundRect.bottom = boundRect.top + s2.spanY;
                } else {
                    boundRect.left = s2.cellX;
                    boundRect.right = boundRect.left + s2.spanX;
                }
                if (boundRect.contains(hypoRect) || Rect.intersects(hypoRect, boundRect)) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Builds the area swept when pushing from the dragged item's cell out to the child's far
         * side. It is widened by the group's edges along the dragged item's rows or columns. For
         * example, with edge 1, drag cellX 4 and leftEdges 2 on those rows, the area starts at
         * column 2. True when the view overlaps it.
         */
        public boolean isViewInPushPath(View view, View child, int edge) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewInPushPath: ");
            CellSpan s1 = this.solution.viewToSpan.get(view);
            CellSpan s2 = this.solution.viewToSpan.get(child);
            if (s1 == null) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewInPushPath: cs is null");
                return false;
            } else if (s2 == null) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewInPushPath: currentPosCAS is null");
                return false;
            } else if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isViewTouchingEdge: DragObject or DragInfo is null");
                return false;
            } else {
                ItemInfo dragInfo = VirtualSystemDragObject.getInstance().getDragInfo();
                Rect hypoRect = new Rect();
                Rect pushRect = new Rect();
                hypoRect.left = s1.cellX;
                hypoRect.right = hypoRect.left + s1.spanX;
                hypoRect.top = s1.cellY;
                hypoRect.bottom = hypoRect.top + s1.spanY;
                switch (edge) {
                    case 1:
                        pushRect.left = dragInfo.getCellX();
                        pushRect.right = s2.cellX + s2.spanX;
                        pushRect.top = dragInfo.getCellY();
                        pushRect.bottom = dragInfo.getCellY() + dragInfo.getSpanY();
                        for (int ri = pushRect.top; ri < pushRect.bottom; ri++) {
                            if (this.leftEdges[ri] >= 0) {
                                pushRect.left = Math.min(pushRect.left, this.leftEdges[ri]);
                            }
                        }
                        break;
                    case 2:
                        pushRect.left = dragInfo.getCellX();
                        pushRect.right = dragInfo.getCellX() + dragInfo.getSpanX();
                        pushRect.top = dragInfo.getCellY();
                        pushRect.bottom = s2.cellY + s2.spanY;
                        for (int xi = pushRect.left; xi < pushRect.right; xi++) {
                            if (this.topEdges[xi] >= 0) {
                                pushRect.top = Math.min(pushRect.top, this.topEdges[xi]);
                            }
                        }
                        break;
                    case 4:
                        pushRect.left = s2.cellX;
                        pushRect.right = dragInfo.getCellX() + dragInfo.getSpanX();
                        pushRect.top = dragInfo.getCellY();
                        pushRect.bottom = dragInfo.getCellY() + dragInfo.getSpanY();
                        for (int yi = pushRect.top; yi < pushRect.bottom; yi++) {
                            if (this.rightEdges[yi] < cellLayout.getCellCountX()) {
                                pushRect.right = Math.max(pushRect.right, this.rightEdges[yi]);
                            }
                        }
                        break;
                    case 8:
                        pushRect.left = dragInfo.getCellX();
                        pushRect.right = dragInfo.getCellX() + dragInfo.getSpanX();
                        pushRect.top = s2.cellY;
                        pushRect.bottom = dragInfo.getCellY() + dragInfo.getSpanY();
                        for (int xi2 = pushRect.left; xi2 < pushRect.right; xi2++) {
                            if (this.bottomEdges[xi2] < cellLayout.getCellCountY()) {
                                pushRect.bottom = Math.max(pushRect.bottom, this.bottomEdges[xi2]);
                            }
                        }
                        break;
                }
                if (pushRect.contains(hypoRect) || Rect.intersects(hypoRect, pushRect)) {
                    return true;
                }
                return false;
            }
        }

        /**
         * True when the view's facing side abuts the group's edge on a shared line. For mode 1, a
         * view at cellX 1 with spanX 2 touches a group whose left edge is 3 in one of the view's
         * rows. The needed edge is computed once, then its mask bit is cleared.
         */
        public boolean isViewTouchingEdge(View view, int mode) {
            CellSpan cs = this.solution.viewToSpan.get(view);
            if ((this.edgeMask & mode) == mode) {
                computeEdge(mode);
                this.edgeMask &= ~mode;
            }
            if (cs == null) {
                AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "isViewTouchingEdge, cs is null");
                return false;
            }
            switch (mode) {
                case 1:
                    for (int yi = cs.cellY; yi < cs.cellY + cs.spanY; yi++) {
                        if (this.leftEdges[yi] == cs.cellX + cs.spanX) {
                            return true;
                        }
                    }
                    return false;
                case 2:
                    for (int xi = cs.cellX; xi < cs.cellX + cs.spanX; xi++) {
                        if (this.topEdges[xi] == cs.cellY + cs.spanY) {
                            return true;
                        }
                    }
                    return false;
                case 4:
                    for (int yi2 = cs.cellY; yi2 < cs.cellY + cs.spanY; yi2++) {
                        if (this.rightEdges[yi2] == cs.cellX) {
                            return true;
                        }
                    }
                    return false;
                case 8:
                    for (int xi2 = cs.cellX; xi2 < cs.cellX + cs.spanX; xi2++) {
                        if (this.bottomEdges[xi2] == cs.cellY) {
                            return true;
                        }
                    }
                    return false;
            }
            return false;
        }

        /**
         * Same adjacency test as isViewTouchingEdge. For a single-item drag, a view lying in the
         * push path also counts. This path reads the drag object without a null check.
         */
        public boolean isViewTouchingEdgeOrPath(View view, View child, int edge) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "isViewTouchingEdge: ");
            CellSpan cs = this.solution.viewToSpan.get(view);
            if ((this.edgeMask & edge) == edge) {
                computeEdge(edge);
                this.edgeMask &= ~edge;
            }
            if (cs == null) {
                AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "isViewTouchingEdge: cs is null");
                return false;
            }
            switch (edge) {
                case 1:
                    for (int yi = cs.cellY; yi < cs.cellY + cs.spanY; yi++) {
                        if (this.leftEdges[yi] == cs.cellX + cs.spanX) {
                            return true;
                        }
                    }
                    break;
                case 2:
                    for (int xi = cs.cellX; xi < cs.cellX + cs.spanX; xi++) {
                        if (this.topEdges[xi] == cs.cellY + cs.spanY) {
                            return true;
                        }
                    }
                    break;
                case 4:
                    for (int yi2 = cs.cellY; yi2 < cs.cellY + cs.spanY; yi2++) {
                        if (this.rightEdges[yi2] == cs.cellX) {
                            return true;
                        }
                    }
                    break;
                case 8:
                    for (int xi2 = cs.cellX; xi2 < cs.cellX + cs.spanX; xi2++) {
                        if (this.bottomEdges[xi2] == cs.cellY) {
                            return true;
                        }
                    }
                    break;
            }
            if (!VirtualSystemDragObject.getInstance().isMultiItem && isViewInPushPath(view, child, edge)) {
                return true;
            }
            return false;
        }

        /**
         * Returns true when the recomputed bounding rect equals the previous one, meaning the
         * group did not grow or move.
         */
        public boolean refreshBoundingRect() {
            Rect oldRect = new Rect();
            oldRect.left = boundingRect.left;
            oldRect.right = boundingRect.right;
            oldRect.top = boundingRect.top;
            oldRect.bottom = boundingRect.bottom;
            this.solution.getBoundingRectForViews(this.views, this.boundingRect);
            boolean flag = this.boundingRect.equals(oldRect);
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "refreshBoundingRect: flag=" + flag);
            return flag;
        }

        public void resetEdges() {
            for (int ro = 0; ro < cellLayout.getCellCountX(); ro++) {
                this.topEdges[ro] = -1;
                this.bottomEdges[ro] = -1;
            }

            for (int mi = 0; mi < cellLayout.getCellCountY(); mi++) {
                this.leftEdges[mi] = -1;
                this.rightEdges[mi] = -1;
            }

            // 15 sets all four direction bits, so every edge is recomputed on next use.
            this.edgeMask = 15;
            this.dirty = true;
        }

        /**
         * Moves only the working spans, never the saved ones. Modes 1 and 2 decrease x and y, mode
         * 4 increases x, and any other mode increases y. Edges are reset because every cached edge
         * is now stale.
         */
        public void shiftViews(int shiftMode, int shiftLength) {
            for (View view : this.views) {
                CellSpan span = this.solution.viewToSpan.get(view);
                if (span != null) {
                    switch (shiftMode) {
                        case 1:
                            span.cellX -= shiftLength;
                            break;
                        case 2:
                            span.cellY -= shiftLength;
                            break;
                        case 4:
                            span.cellX += shiftLength;
                            break;
                        default:
                            span.cellY += shiftLength;
                            break;
                    }
                }
            }
            resetEdges();
        }

        public void sortViews(int mode) {
            this.comparator.sortDirection = mode;
            Collections.sort(this.views, this.comparator);
        }

        public void sortSolutionViews(int mode) {
            this.comparator.sortDirection = mode;
            Collections.sort(this.solution.views, this.comparator);
        }

        /**
         * Mode 1 puts the largest right edge first, and mode 2 the largest bottom edge first. Mode
         * 4 sorts by ascending cellX. Every other mode, including 8 and the initial 0, sorts by
         * ascending cellY. Views without a span compare as equal.
         */
        public class DirectionComparator implements Comparator<View> {
            public int sortDirection;

            public DirectionComparator() {
                this.sortDirection = 0;
            }

            @Override
            public int compare(View view, View view2) {
                CellSpan cs1 = solution.viewToSpan.get(view);
                CellSpan cs2 = solution.viewToSpan.get(view2);
                if (cs1 == null || cs2 == null) {
                    return 0;
                } else if (sortDirection == 1) {
                    return (cs2.cellX + cs2.spanX) - (cs1.cellX + cs1.spanX);
                } else {
                    if (sortDirection == 2) {
                        return (cs2.cellY + cs2.spanY) - (cs1.cellY + cs1.spanY);
                    }
                    return sortDirection != 4 ? cs1.cellY - cs2.cellY : cs1.cellX - cs2.cellX;
                }
            }
        }
    }
}
