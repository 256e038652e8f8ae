/*
 * Rearranges items on one launcher cell grid during drags and saves their new cells. createArea is
 * the main entry point. It derives a push direction, gets candidate ArrangeSolutions from
 * findReorderSolution (which goes through tryPlaceAt into the push, swap or align routines) and
 * from findVacantSolution, and applies the larger one with applyCellPositions,
 * animateItemsToSolution and commitTempPlacement. occupied holds the committed cells and
 * tempForMultiOccupied holds a scratch copy; both stay null until invalidateLayout, or moveRank on
 * a type 1 layout, creates them. tempMarks and availableMarks hold per-cell reservations for
 * multi-item drags. The class also fades a four-slot drop outline and forwards launcher state
 * changes to its children.
 */
package app.workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import app.anim.listener.ReversibleAnimator;
import app.drag.DragSourceListener;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.item.ItemInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.launcher.util.LauncherComponents;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.log2.AppLogger;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.applibrary.view.AppLibraryRecyclerView;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import items.ItemBase;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import app.drag.VirtualSystemDragController;
import app.launcher.layout.CellLayoutUtil;
import items.FlagItem;
import items.WallpaperStyleItem;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import app.launcher.item.ItemLocation;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import android.graphics.Bitmap;
import app.drag.DragPreviewProvider;
import app.drag.DragView;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.util.IconMaskCalculator;
import android.appwidget.AppWidgetHostView;
import app.drag.WorkspaceLayoutParams;
import android.content.ComponentName;
import android.provider.Settings;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import android.annotation.SuppressLint;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.vivo.privacylauncher.R;
import app.launcher.LauncherAppsCompat;
import app.dorvador.UserHandleCompat;
import app.anim2.AppIconAnimParser;
import app.anim2.VivoAnimationUtils;
import app.anim.listener.TipsFrameAnim;
import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.launcher.theme.VirtualSystemThemeUtils;
import java.io.File;
import garvirix.GarviRixIcon;
import app.display2.LayoutMargins;
import android.view.animation.DecelerateInterpolator;
import java.util.HashMap;
import java.util.Map;

// Places, arranges and moves items within a grid of cells, and reacts to drag and launcher
// state changes.
// Presenter of a virtual-system cell layout: cell placement, reordering, push and swap logic
// and drag enter/exit handling.
/**
 * Arranges items on one screen grid. occupied is the layout snapshot. tempForMultiOccupied is a
 * scratch grid rebuilt during multi-item drags and returned by getDragPreview.
 *
 * Works on spans held in an ArrangeSolution keyed by child view; the push and move methods edit
 * only those spans and the given occupancy, and applyCellPositions later copies them into the
 * children's temporary cell positions.
 *
 * Rearranges grid items during a drag. It works on the spans in an ArrangeSolution and on the
 * scratch occupancy tempForMultiOccupied, never on the live layout.
 *
 * Layout logic for one cell grid: occupancy, temporary drop marks, reorder solutions and a frame
 * animation over matching app icons. tempMarks and availableMarks are indexed with the bounds of
 * occupied, so both must be at least that size.
 */
public class VirtualCellLayoutPresenter implements ScreenLayout {
    /**
     * Fill colour of the rounded drop-outline rectangles. initAnimators assigns it to paint, and
     * drawDropOutline changes only the alpha.
     */
    public static final int BACKGROUND_COLOR = Color.parseColor("#fff4f4f4");
    /**
     * A single DecelerateInterpolator, created in initAnimators and shared by all four outline
     * animators.
     */
    public TimeInterpolator interpolator;
    /**
     * Committed occupancy of the grid, read by most search methods. The constructor does not
     * create it: invalidateLayout, or moveRank on a type 1 layout, must run first. Several methods
     * log and return early while it is still null.
     */
    public GridOccupancy occupied;
    /**
     * Per-row or per-column flags used by isViewOverlap. Allocated on first use with the larger of
     * the grid's column and row counts, or with a fixed size of 7 when occupied is still null.
     * Zero-filled at the start of every call.
     */
    public int[] overlapMarks;
    /**
     * Per-row (horizontal push) or per-column (vertical push) marks used by pushViewsToTemp. A
     * mark is set where a pushed view taller or wider than the drag view touches it. Allocated
     * lazily with the larger grid dimension and zero-filled at the start of each one-cell push
     * step.
     */
    public int[] pushArray;
    /**
     * Row at which tryMoveViews starts searching. Each successful reservation stores its row here,
     * so the next dragged item is searched from that row downward. onDragEnd resets it to 0.
     */
    public int currentMaxCellY;
    public boolean mPressingOverlay;
    /**
     * hintView and animation are touched in this class only by hideHint, which stops the animation
     * and hides the view when each is non-null.
     */
    public ImageView hintView;
    public AnimationDrawable animation;
    public ScreenInfo screenInfo;
    /**
     * Scratch occupancy for the reorder being computed. findReorderSolution and attemptSwapToView
     * copy occupied into it, the push routines clear and re-mark cells in it, and
     * commitTempPlacement copies it back over occupied. getDragPreview exposes it.
     */
    public GridOccupancy tempForMultiOccupied;
    /**
     * True once createArea has collected, for a multi-item drag, the dragged views that live on
     * this layout into pendingViews. This keeps the collection from rerunning on every createArea
     * call until onDragEnd clears both the flag and the list.
     */
    public boolean animating;
    public Paint paint;
    /**
     * Result flag for compaction. placeViewAtFirstFree sets it true when a view changes cell and
     * false when a view finds no place. canReArrangeItems resets it before a dry run and returns
     * it afterwards.
     */
    public boolean arranged = false;
    /**
     * True while the frame-animation overlay started by showTipsFrameAnim is active. Cleared by
     * hideHint and by the delayed runnable that ends that animation.
     */
    public boolean dirty = false;
    /**
     * Dragged views whose grandparent is this layout. createArea collects them once per multi-item
     * drag and uses them instead of the drag view list passed in.
     */
    public List<View> pendingViews = new ArrayList<>();
    public int[] moveRectFromPosition = new int[2];
    /**
     * Last push direction computed by createArea; -100 in both slots means none is cached. Modes 2
     * and 3 consume the cached value and reset it to -100, while mode 4 reuses it and leaves it in
     * place.
     */
    public int[] lastCell = new int[2];
    public ArrayList<View> ignoreChildParts = new ArrayList<>();
    public Rect swapRectXY = new Rect();
    /**
     * Pool of Rect objects for findNearestArea. fillRectPool fills it with one Rect per cell when
     * it is empty, each candidate cell pops one, and restoreRects pushes them back. The pool size
     * therefore caps how many candidates a single search can examine.
     */
    public final Stack<Rect> rectStack = new Stack<>();
    /**
     * Four outline rectangles in grid pixels, one per animation slot. currentMode selects the slot
     * that visualizeDropLocation writes next; initAnimators sets every one to (-1,-1,-1,-1).
     */
    public Rect[] rects = new Rect[4];
    /**
     * Sized from rects.length so that index i lines up across rects, alphas and
     * bitmapSources.
     */
    public float[] alphas = new float[rects.length];
    /**
     * One ReversibleAnimator per outline slot. Its tag holds the outline Bitmap, its animated
     * value is written to alphas at the same index, and its tag is cleared when it ends at 0.
     * drawDropOutline uses the missing tag to skip faded slots.
     */
    public ReversibleAnimator[] bitmapSources = new ReversibleAnimator[rects.length];
    public int rectIndex = 0;
    /**
     * Direction vector that createArea hands to findReorderSolution. computeShiftToVacant fills
     * it, or it is copied from lastCell when a cached direction is reused.
     */
    public final int[] tempCell = new int[2];
    public final int[] tempPosition = new int[2];
    public boolean isDragEnter = false;
    public boolean isDragExit = false;
    public boolean itemPlacementDirty = false;
    /**
     * Position animators started by animateToSolution. The list is emptied at the start of each
     * call. handleWorkspaceStateChange ends them on a change from MENU to WORKSPACE in compat
     * mode.
     */
    public List<ValueAnimator> animators = new ArrayList<>();
    public boolean isDragOver = false;
    public boolean isDragSwapping = false;
    /**
     * When false on a type 2 layout, animateToSolution places children at their new pixel
     * positions immediately instead of animating them. arrangeItemsInFolder sets it back to true
     * when no rearrangement is possible.
     */
    public boolean dragOverlapping = true;
    /**
     * Running count shared by countViews and countLiveViews. Neither method resets it, so their
     * return values accumulate across calls until onDragEnd sets it back to 0.
     */
    public int multiCellCount = 0;
    public Context context;
    public CellGrid cellLayout;
    public ShortcutAndWidgetContainer container;
    /**
     * Fixed fraction of the screen width, computed once at construction.
     */
    public final float mCellSizeFactor;
    /**
     * Column and row counts read once from the layout at construction. tempMarks and
     * availableMarks are sized from them and are not resized when invalidateLayout or moveRank
     * later builds new grids.
     */
    public int cellCountX;
    public int cellCountY;
    /**
     * Starts at one less than the row count; onDragEnd sets it to the full row count.
     */
    public int mCellLimitY;
    /**
     * Cell reservations indexed [x][y]. markTempCells and tryMoveViews write it and onDragEnd
     * clears it. Searches such as findVacantArea, getFirstAvailableCellBackward and
     * findNextVacantCell treat a marked cell as taken.
     */
    public boolean[][] tempMarks;
    /**
     * Second set of reservations, written by markCells and shiftViews and read by the backward and
     * forward push passes. Unlike tempMarks, onDragEnd does not clear it.
     */
    public boolean[][] availableMarks;

    /**
     * Set true by isDropLocationOccupied. While it is true, findReorderSolution does not set
     * blocked when it retries with a smaller span.
     */
    public boolean isLocked;
    /**
     * Scratch result for the last cell checked by tryMoveViews or shiftViews: true when that cell
     * belongs to an item wider or taller than one cell.
     */
    public boolean hasMultiSpan;
    /**
     * Returned by isGridFull. notifyChildrenLayoutChange passes it to each child's enabled or
     * pressed state on layouts other than type 1.
     */
    public boolean animated;
    /**
     * Index of the outline slot currently fading in. visualizeDropLocation and onDragObjectExit
     * advance it modulo the slot count of four.
     */
    public int currentMode;
    /**
     * Set by findReorderSolution while it retries with smaller spans. While it is set, tryPlaceAt
     * outside drawer mode refuses any target that overlaps other views.
     */
    public boolean blocked;

    private static final String TAG = "Launcher.VirtualSystemCellLayoutPresenter";
    /**
     * Views that overlap the current target region. tryPlaceAt and collectViewsInArea rebuild it,
     * the push and swap routines read it, and pushItemsAutoAlign replaces it each round with the
     * views it displaced.
     */
    public ArrayList<View> pendingViews2 = new ArrayList<>();

    /**
     * Reused two-int output for cellToPoint and cellSpanCenterPoint, so findNearestArea allocates
     * nothing for each candidate cell.
     */
    public final int[] cellScratch = new int[2];
    /**
     * Cell last passed to visualizeDropLocation; (-1,-1) means there is no outline target, so the
     * next call always starts a new outline.
     */
    public final int[] cellXY = new int[2];

    /**
     * setDragActive does work only when this value changes.
     */
    public boolean dragActive;
    /**
     * Target region in cell units. tryPlaceAt builds it and passes it as the push region to the
     * push and swap routines.
     */
    public Rect tempRect = new Rect();

    /**
     * Overlay ImageView that showTipsFrameAnim creates and adds to the drag layer.
     */
    public ImageView tipsView;

    private static final String LOG_TAG = "Launcher.VirtualSystemCellLayoutPresenter";
    /**
     * Last value given to setIsCurrentPaged; children are notified only when it changes.
     */
    public boolean currentPaged;
    /**
     * Row at which shiftViews starts its upward search. Each reservation it makes stores its row
     * here.
     */
    public int currentMinCellY;

    /**
     * Attaches itself to the grid first, then snapshots the grid's dimensions, builds the outline
     * animators and registers for drag callbacks. The occupancy grids are not created here.
     */
    public VirtualCellLayoutPresenter(Context context, CellGrid cellLayout) {
        this.context = context;
        this.cellLayout = cellLayout;
        // The layout must know its presenter before any callback from it can arrive.
        cellLayout.setPresenter(this);
        this.container = this.cellLayout.getShortcutAndWidgetContainer();
        // -100 in lastCell marks that no push direction is cached, so the first createArea call
        // computes a fresh one.
        this.lastCell[0] = -100;
        this.lastCell[1] = -100;
        this.mCellSizeFactor = LauncherEnvironment.getInstance().getScreenWidth() * 0.12F;
        this.cellCountX = this.cellLayout.getCellCountX();
        this.cellCountY = this.cellLayout.getCellCountY();
        this.mCellLimitY = this.cellCountY - 1;
        // Both mark arrays are indexed [column][row], the index order every method in this class
        // uses.
        this.tempMarks = new boolean[this.cellCountX][this.cellCountY];
        this.availableMarks = new boolean[this.cellCountX][this.cellCountY];
        // initAnimators fills rects and bitmapSources, which the drag callbacks index; it runs
        // before registerDrag.
        initAnimators();
        registerDrag();
    }

    /**
     * Layout-level handling runs first, and then every child presenter receives the same pair of
     * states.
     */
    @Override
    public void onTaskPairChanged(VirtualSystemLauncher.LauncherState state, VirtualSystemLauncher.LauncherState state2) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "onStateChanged state: " + state + ", oldState: " + state2);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "homeNotNormal: CellLayoutPresenter onStateChanged state: " + state + ", oldState: " + state2);
        handleWorkspaceStateChange(state, state2);
        notifyChildrenLayoutChange(state, state2);
    }

    /**
     * Moves every child that has a span in the solution to that span's pixel position; children
     * without a span are left alone. Each move does one of three things: it relocks immediately
     * when the pixel position does not change, it jumps when dragOverlapping is false on a type 2
     * layout, or it animates linearly over duration milliseconds.
     */
    public void animateToSolution(final ArrangeSolution solution, int duration) {
        if (this.animators != null && this.animators.size() > 0) {
            this.animators.clear();
        }
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = this.container.getChildAt(i);
            CellSpan cellSpan = solution.viewToSpan.get(child);
            final CellLayout.LayoutParams params = (CellLayout.LayoutParams) child.getLayoutParams();
            if (cellSpan != null) {
                // Current pixel position, saved because setup below overwrites x and y with the
                // target position.
                final int startX = params.getX();
                final int startY = params.getY();
                // Let the container compute the target coordinates of the new cell
                params.setUseTmpCoords(true);
                params.isLockedToGrid = true;
                params.setTmpCellX(cellSpan.cellX);
                params.setTmpCellY(cellSpan.cellY);
                // setup computes x and y from the temporary cell while useTmpCoords and
                // isLockedToGrid are on. Both flags are then turned off and the start position is
                // restored, so the child only moves through the branches below.
                this.container.setup(params);
                params.isLockedToGrid = false;
                params.setUseTmpCoords(false);
                final int x = params.getX();
                final int y = params.getY();
                params.setX(startX);
                params.setY(startY);
                // Same pixel position: nothing to animate, so the child is simply locked to the
                // grid again.
                if (startX == x && startY == y) {
                    params.isLockedToGrid = true;
                } else {
                    if (!dragOverlapping && getCellLayoutType() == 2) {
                        params.setX(x);
                        params.setY(y);
                        params.isLockedToGrid = true;
                        child.requestLayout();
                    } else {
                        // Animates a fraction from 0 to 1 and interpolates x and y on each frame.
                        // For example, with startX 100, targetX 200 and fraction 0.25, x becomes
                        // 125. isLockedToGrid stays false until the end listener sets it again.
                        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                        ofFloat.setDuration((long) duration);
                        final float targetX = (float) x;
                        final float targetY = (float) y;
                        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float floatValue = (Float) valueAnimator.getAnimatedValue();
                                params.setX((int) ((((float) startX) * (1.0f - floatValue)) + (floatValue * targetX)));
                                params.setY((int) ((((float) startY) * (1.0f - floatValue)) + (floatValue * targetY)));
                                child.requestLayout();
                            }
                        });
                        ofFloat.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // At the end the child is locked to the grid again and laid out
                                // once more.
                                params.isLockedToGrid = true;
                                child.requestLayout();
                            }
                        });
                        ofFloat.start();
                        // Kept so that handleWorkspaceStateChange can end these animators later.
                        if (this.animators != null) {
                            this.animators.add(ofFloat);
                        }
                    }
                }
            }
        }
    }

    /**
     * An icon counts as soon as its presenter has info, whatever the info type.
     */
    public boolean hasWidgetsOrActivities() {
        // Returns true on the first widget host, activity container, or icon whose presenter has
        // info. An empty container, or one holding only icons without info, gives false.
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.container.getChildAt(i);
            if (childAt instanceof LauncherAppWidgetHostView) {
                return true;
            }
            if (childAt instanceof LauncherActivityViewContainer) {
                return true;
            }
            if (childAt instanceof LauncherItemIcon) {
                LauncherItemIcon launcherItemIcon = (LauncherItemIcon) childAt;
                if (launcherItemIcon.getPresenter() != null) {
                    ItemInfo info = launcherItemIcon.getPresenter().getInfo();
                    if (info != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Counts the free cells in reading order from startCell to endCell.
    @Override
    public int countOccupied(int[] startCell, int[] endCell, List<View> ignoreViews) {
        // The range is inclusive at both ends. With 4 columns, start (2,0) and end (1,1) cover
        // (2,0), (3,0), (0,1) and (1,1). A cell counts when it is neither occupied nor marked in
        // availableMarks; tempMarks is not consulted.
        int endX = endCell[0];
        int endY = endCell[1];
        int startX = startCell[0];
        int startY = startCell[1];
        int count = 0;
        for (int y = 0; y < this.occupied.cellCountY; y++) {
            for (int x = 0; x < this.occupied.cellCountX; x++) {
                if ((y != endY || x <= endX) && y <= endY && y >= startY && (y != startY || x >= startX)
                        && !this.availableMarks[x][y] && !this.occupied.isOccupied(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Decides whether this grid shows its drop placeholder when a drag starts. Type 1 layouts, and
     * drags that did not start in a CellLayout, do nothing. In a menu state only the source grid
     * fades its placeholder out.
     */
    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        int cellLayoutType = getCellLayoutType();
        boolean isSameScreen = true;
        // Type 1 layouts never show placeholders here.
        if (cellLayoutType == 1) {
            return;
        }
        CellLayout cellLayout = (CellLayout) this.cellLayout;
        InfoProvider provider = dragObject.getCurrentDragItem();
        VirtualSystemWorkspace workspace = null;
        CellLayout source;
        VirtualSystemWorkspace sourceWorkspace;
        // The source grid is the grandparent of the dragged view (view, then container, then
        // CellLayout). A view from the app library recycler only refreshes this layout's
        // current-page state and leaves source null, which ends the method.
        if (provider != null && dragObject.getCurrentDragItem().getView() != null) {
            View v = (View) dragObject.getCurrentDragItem().getView().getParent();
            if (v instanceof AppLibraryRecyclerView) {
                updateLayoutCurrentState(cellLayout);
                source = null;
                sourceWorkspace = null;
            } else if (v != null) {
                View parent = (View) v.getParent();
                if (parent instanceof CellLayout) {
                    source = (CellLayout) parent;
                    sourceWorkspace = (source.getParent() instanceof VirtualSystemWorkspace)
                            ? (VirtualSystemWorkspace) source.getParent() : null;
                } else {
                    source = null;
                    sourceWorkspace = null;
                }
            } else {
                source = null;
                sourceWorkspace = null;
            }
        } else {
            source = null;
            sourceWorkspace = null;
        }
        if (source == null) {
            return;
        }

        VirtualSystemLauncher.LauncherState currentState = getLauncherWorkspace();
        // In menu states only the source grid fades its placeholder out, and no placeholder is
        // shown.
        if (currentState != null && isMenuState(currentState)) {
            if (cellLayout == source) {
                cellLayout.fadeOutPlaceholder();
            }
            return;
        }
        if (cellLayout.getParent() instanceof VirtualSystemWorkspace) {
            workspace = (VirtualSystemWorkspace) cellLayout.getParent();
        }
        // Rules by source type. A type 0 source needs this grid to be type 0. A type 1 source
        // needs this grid to be type 0 inside a workspace; same-screen means this grid is that
        // workspace's current screen. A type 2 source needs both grids under the same workspace
        // parent. Any other source type shows nothing. Example: a type 0 source and a different
        // type 0 grid give showPlaceholder(false).
        int type = source.getCellLayoutType();
        int typeH = cellLayout.getCellLayoutType();
        if (type != 0) {
            if (type != 1) {
                if (type != 2 || workspace != sourceWorkspace) {
                    return;
                }
                if (source != cellLayout) {
                    isSameScreen = false;
                }
            } else {
                if (typeH != 0) {
                    return;
                }
                if (workspace == null) {
                    return;
                }
                if (workspace.getCurrentScreen() != cellLayout) {
                    isSameScreen = false;
                }
            }
        } else {
            if (typeH != 0) {
                return;
            }
            if (source != cellLayout) {
                isSameScreen = false;
            }
        }
        // Reached only when the rules above allow a placeholder.
        cellLayout.showPlaceholder(isSameScreen);
    }

    /**
     * Rebuilds tempForMultiOccupied from the solution spans. Ignored views are neither moved nor
     * marked. With markSolution, the solution's own span is also marked and the grid is not handed
     * to the cell layout. Otherwise the grid is handed over, unless a drop is still pending.
     */
    public final void animateItemsToSolution(ArrangeSolution solution, List<View> ignoreViews, boolean markSolution) {
        // The local named occupied is the scratch grid, not the committed field of the same name.
        GridOccupancy occupied = this.tempForMultiOccupied;
        if (occupied == null) {
            AppLogger.warn("Launcher.VirtualSystemCellLayoutPresenter", "animateItemsToSolution occupied is null.");
            return;
        }
        // Rebuilt from scratch, so the cells of ignored views and of views missing from the
        // solution end up free.
        occupied.clear();
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.container.getChildAt(i);
            if (ignoreViews == null || !ignoreViews.contains(childAt)) {
                CellSpan cellSpan = solution.viewToSpan.get(childAt);
                if (cellSpan != null) {
                    if (childAt instanceof LauncherItemIcon) {
                        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter",
                                "animateItemsToSolution:c:" + cellSpan + ":" + ((LauncherItemIcon) childAt).getTitle());
                    }
                    // Each child animates toward its solution cell for 150 ms, with no delay.
                    this.cellLayout.animateChildToCell(childAt, cellSpan.cellX, cellSpan.cellY, 150, 0, false, false);
                    occupied.markCells(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY, true);
                }
            }
        }
        if (markSolution) {
            occupied.markCells(solution.cellX, solution.cellY, solution.spanX, solution.spanY, true);
        } else if (!VirtualSystemDragObject.getInstance().isDropPending()) {
            this.cellLayout.copyOccupiedCells(occupied.occupied);
        }
    }

    /**
     * MENU_ALL_APPS_DRAG is not among these five states, although isMenuState includes it.
     */
    public final boolean isDragState(VirtualSystemLauncher.LauncherState state) {
        return state == VirtualSystemLauncher.LauncherState.DRAG || state == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG
                || state == VirtualSystemLauncher.LauncherState.MENU_DRAG || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                || state == VirtualSystemLauncher.LauncherState.ALL_APPS_DRAG;
    }

    /**
     * Counts cells that are free in occupied and unmarked in both mark arrays. An empty, unmarked
     * grid returns columns times rows.
     */
    @Override
    public int getVacantCellCount() {
        int i = 0;
        for (int i2 = 0; i2 < this.occupied.cellCountY; i2++) {
            for (int i3 = 0; i3 < this.occupied.cellCountX; i3++) {
                if (!this.occupied.isOccupied(i3, i2) && !this.tempMarks[i3][i2] && !this.availableMarks[i3][i2]) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Compacts the solution around a target area of spanX by spanY cells at (cellX, cellY). Cells are
     * scanned in reading order and cells inside the target are skipped. Empty cells, and cells
     * held by the moving view itself, are queued as free. A 1x1 item found after a free cell
     * moves, in the solution only, into the earliest queued cell, and its own cell is queued
     * instead. Larger items never move.
     */
    public final void moveItemToFreeCell(int cellX, int cellY, int spanX, int spanY, View view, ArrangeSolution arrangeSolution) {
        arrangeSolution.cellX = cellX;
        arrangeSolution.cellY = cellY;
        ArrayList freeCells = new ArrayList();
        Rect rect = new Rect(cellX, cellY, cellX + spanX, cellY + spanY);
        Rect cellRect = new Rect();
        int x = 0;
        int y = 0;
        // Example with 4 columns, a 1x1 target at (2,0), (0,0) empty and every cell after the
        // target empty. (0,0) is queued. The 1x1 item at (1,0) then moves to (0,0) in the
        // solution, and (1,0) is queued in its place. (2,0) is skipped because it is the target.
        // After the scan, (1,0) is the earliest free cell and comes before (2,0), so the solution
        // cell becomes (1,0).
        while (true) {
            // The occupant is looked up in the container, not in the solution; only the solution's
            // spans change below.
            View childAtCellPosition = this.container.getChildAtCellPosition(x, y);
            CellSpan cellSpan = new CellSpan(x, y, 1, 1);
            int nextX = x + 1;
            int nextY = y + 1;
            cellRect.set(x, y, nextX, nextY);
            if (!Rect.intersects(rect, cellRect)) {
                if (childAtCellPosition == null || childAtCellPosition == view) {
                    freeCells.add(cellSpan);
                } else if (freeCells.size() > 0) {
                    CellSpan occupantSpan = arrangeSolution.viewToSpan.get(childAtCellPosition);
                    // The occupant must have a span in the solution. An item wider or taller than
                    // one cell stays put and its cell is not queued, so no later item can move
                    // into it.
                    if (occupantSpan.spanX == 1 && occupantSpan.spanY == 1) {
                        freeCells.add(cellSpan);
                        CellSpan firstFree = (CellSpan) freeCells.get(0);
                        occupantSpan.cellX = firstFree.cellX;
                        occupantSpan.cellY = firstFree.cellY;
                        freeCells.remove(0);
                    }
                }
            }
            // Advance in reading order; the scan ends after the last cell of the last row.
            if (nextX >= this.cellLayout.getCellCountX()) {
                if ((y = nextY) >= this.cellLayout.getCellCountY()) {
                    break;
                }
                x = 0;
            } else {
                x = nextX;
            }
        }
        // Only a 1x1 target can itself move to an earlier free cell. compareCellOrder returns -1
        // when the free cell comes first in reading order.
        if (freeCells.size() > 0 && spanX == 1 && spanY == 1) {
            CellSpan firstFree = (CellSpan) freeCells.get(0);
            if (compareCellOrder(firstFree.cellX, firstFree.cellY, cellX, cellY) == -1) {
                AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "move[" + cellX + "," + cellY + "] to [" + firstFree.cellX + "," + firstFree.cellY + "]");
                arrangeSolution.cellX = firstFree.cellX;
                arrangeSolution.cellY = firstFree.cellY;
            }
        }
    }

    /**
     * Eight states count as menu states, including MENU_HAND and MENU_SETTING.
     */
    public final boolean isMenuState(VirtualSystemLauncher.LauncherState state) {
        return state == VirtualSystemLauncher.LauncherState.MENU || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER
                || state == VirtualSystemLauncher.LauncherState.MENU_HAND || state == VirtualSystemLauncher.LauncherState.MENU_DRAG
                || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG || state == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS
                || state == VirtualSystemLauncher.LauncherState.MENU_SETTING || state == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS_DRAG;
    }

    /**
     * Clears per-drag state on every grid. Then, for grids other than type 1, it refreshes
     * committed occupancy on the source grid and settles the placeholder.
     */
    @Override
    public void onDragEnd(VirtualSystemDragObject currentDragParams) {
        // Lets the next multi-item drag collect its own pendingViews in createArea.
        if (this.animating) {
            this.animating = false;
            this.pendingViews.clear();
        }
        this.currentMaxCellY = 0;
        // Set to the full row count here, one more than the value the constructor gave it.
        this.mCellLimitY = this.cellCountY;
        this.multiCellCount = 0;
        // Only tempMarks is cleared; availableMarks keeps its reservations.
        for (int i2 = 0; i2 < this.cellCountX; i2++) {
            for (int i3 = 0; i3 < this.cellCountY; i3++) {
                this.tempMarks[i2][i3] = false;
            }
        }
        if (getCellLayoutType() == 1) {
            return;
        }
        CellLayout currentLayout = (CellLayout) this.cellLayout;
        DragSourceListener dragListener = currentDragParams.getDragListener();
        CellLayout sourceLayout;
        // The source grid is the current screen of the workspace the drag came from; otherwise it
        // is the launcher workspace's current screen. If there is none, nothing else happens.
        if (dragListener instanceof VirtualSystemWorkspace) {
            sourceLayout = ((VirtualSystemWorkspace) dragListener).getCurrentScreen();
        } else {
            sourceLayout = getCurrentCellLayout();
        }
        if (sourceLayout == null) {
            return;
        }
        // Passing false re-marks the committed cells without clearing first, so cells marked
        // earlier stay marked.
        if (currentLayout == sourceLayout) {
            rebuildOccupied(false);
        }
        VirtualSystemLauncher.LauncherState state = getLauncherWorkspace();
        // In menu states the source grid refreshes its placeholder unless it is already hiding.
        // Elsewhere every grid hides it, passing whether this grid is the source.
        if (state != null && isMenuState(state)) {
            if (!currentLayout.isPlaceholderHiding() && currentLayout == sourceLayout) {
                currentLayout.forcePlaceholderUpdate();
            }
        } else {
            currentLayout.hidePlaceholder(currentLayout == sourceLayout);
        }
    }

    /**
     * Performs the compaction only when a dry run shows that some item would move.
     */
    public void arrangeItemsDefault() {
        arrangeItemsIfPossible(false);
    }

    /**
     * WORKSPACE, USER_FOLDER and ALL_APPS. updateLayoutOnAction uses this to detect a change from
     * a drag state into one of these.
     */
    public final boolean isWorkspaceState(VirtualSystemLauncher.LauncherState state) {
        return state == VirtualSystemLauncher.LauncherState.WORKSPACE || state == VirtualSystemLauncher.LauncherState.USER_FOLDER
                || state == VirtualSystemLauncher.LauncherState.ALL_APPS;
    }

    // Counts 1x1 items that sit on cells marked in tempMarks.
    @Override
    public int countViews(List<View> ignoreViews) {
        // For each qualifying cell, a full solution is rebuilt from temporary positions, skipping
        // ignoreViews, to find the occupant. A multi-cell item is never counted, and a 1x1 item
        // counts once because it covers a single cell.
        for (int y = 0; y < this.occupied.cellCountY; y++) {
            for (int x = 0; x < this.occupied.cellCountX; x++) {
                if (this.tempMarks[x][y] && this.occupied.isOccupied(x, y)) {
                    ArrangeSolution solution = new ArrangeSolution();
                    resetChildRects(solution, true, ignoreViews);
                    View view = findViewAt(x, y, solution);
                    CellSpan cellSpan = solution.viewToSpan.get(view);
                    if (cellSpan != null && cellSpan.spanX == 1 && cellSpan.spanY == 1) {
                        this.multiCellCount++;
                    }
                }
            }
        }
        return this.multiCellCount;
    }

    /**
     * projectOnly is passed through arrangeItemsInternal and loopCompactArrangeItems as the
     * isOrigin flag of placeViewAtFirstFree.
     */
    public void arrangeItemsIfPossible(boolean projectOnly) {
        boolean canReArrangeItems = canReArrangeItems();
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "canArrange: " + canReArrangeItems);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "arrangeItemForCellLayout:" + canReArrangeItems);
        if (canReArrangeItems) {
            arrangeItemsInternal(projectOnly);
            // After a real rearrangement, an item of type WORKSPACEPREVIEW with a fixed request
            // code is sent through the responsibility chain.
            ItemBase itemBase = new ItemBase(26, ItemBase.ItemType.WORKSPACEPREVIEW);
            ResponsibilityChainManager.getInstance().sendRequest(itemBase);
        }
    }

    /**
     * direction is the push direction. Zeroing one component limits the push to the other axis, and cellX
     * and cellY are the target cell. With no drag info, the push is allowed and the direction is left
     * as it is.
     */
    public final boolean isPushAllowed(int cellX, int cellY, int[] direction, ArrayList<View> pushedViews, ArrangeSolution arrangeSolution) {
        // Example for a single-item drag on its own screen. An item at (1,2) dropped toward (1,0)
        // shares the column, so direction[0] is zeroed and the push is vertical. Toward (3,2) it
        // shares the row, so direction[1] is zeroed. Toward (3,0) it shares neither, and the push
        // is refused.
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isPushAllowed:");
        if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isPushAllowed: DragObject or DragInfo is null, widget resizing return true");
            return true;
        }
        boolean allSingleCell = true;
        ItemInfo dragInfo = VirtualSystemDragObject.getInstance().getDragInfo();
        // Multi-item drags always allow the push. If every pushed view is 1x1, the horizontal
        // component is kept; any larger pushed view keeps the vertical component instead.
        if (VirtualSystemDragObject.getInstance().isMultiItem) {
            Iterator<View> it = pushedViews.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                View view = it.next();
                if (view != null) {
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(view);
                    if (cellSpan != null && (cellSpan.spanX != 1 || cellSpan.spanY != 1)) {
                        allSingleCell = false;
                        break;
                    }
                }
            }
            if (allSingleCell) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "pushViewsToTemp: multidrag: clear vertical");
                direction[1] = 0;
            } else {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "pushViewsToTemp: multidrag: clear horizontal");
                direction[0] = 0;
            }
            return true;
        } else if (this.cellLayout instanceof HotseatCellLayout) {
            return true;
        } else {
            // A drag from another screen may push only horizontally.
            if (dragInfo.getScreen() != getScreenId()) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isPushAllowed: is overscreen push");
                direction[1] = 0;
                return true;
            } else if (cellX == dragInfo.getCellX()) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isPushAllowed: is vertical push");
                direction[0] = 0;
                return true;
            } else if (cellY != dragInfo.getCellY()) {
                return false;
            } else {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isPushAllowed: is horizontal push");
                direction[1] = 0;
                return true;
            }
        }
    }

    /**
     * Like arrangeItemsIfPossible but without the chain request. When nothing would move, it turns
     * drag overlapping back on.
     */
    public void arrangeItemsInFolder(boolean arrangeCellLayoutInFolder) {
        boolean canReArrangeItems = canReArrangeItems();
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "arrangeItemForCellLayoutInFolder: " + canReArrangeItems + ",cellType:" + getCellLayoutType());
        if (canReArrangeItems) {
            arrangeItemsInternal(arrangeCellLayoutInFolder);
        } else {
            this.dragOverlapping = true;
        }
    }

    /**
     * A missing committed grid reports the region as not vacant.
     */
    public boolean isRegionVacant(CellSpan cellSpan) {
        GridOccupancy occupied = this.occupied;
        if (occupied == null) {
            AppLogger.warn("Launcher.VirtualSystemCellLayoutPresenter", "isRegionVacant mOccupied is null.");
            return false;
        }
        return occupied.isRegionVacant(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY);
    }

    /**
     * Undoes an uncommitted reorder. Every child whose temporary cell differs from its committed
     * cell gets the committed cell back and animates there over 150 ms. Nothing happens unless
     * itemPlacementDirty is set.
     */
    @Override
    public void revertTempState() {
        release2();
        if (this.itemPlacementDirty) {
            int childCount = this.container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.container.getChildAt(i);
                CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) childAt.getLayoutParams();
                if (layoutParams.getTmpCellX() != layoutParams.getCellX() || layoutParams.getTmpCellY() != layoutParams.getCellY()) {
                    layoutParams.setTmpCellX(layoutParams.getCellX());
                    layoutParams.setTmpCellY(layoutParams.getCellY());
                    this.cellLayout.animateChildToCell(childAt, layoutParams.getCellX(), layoutParams.getCellY(), 150, 0, false, false);
                }
            }
            // Cleared so that a second revert does nothing.
            setItemPlacementDirty(false);
        }
    }

    public void arrangeItems() {
        arrangeItemsInternal(false);
    }

    /**
     * Swapping is refused without drag info, for multi-item drags and in the hotseat. A 1x1 drag
     * cannot swap with a group that contains any view larger than one cell; a larger drag may swap
     * with anything.
     */
    public final boolean isSwapAllowed(ArrayList<View> arrayList, ArrangeSolution arrangeSolution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isSwapAllowed:");
        if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isSwapAllowed: DragObject or DragInfo is null, return false");
            return false;
        } else if (VirtualSystemDragObject.getInstance().isMultiItem || (this.cellLayout instanceof HotseatCellLayout)) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isSwapAllowed: isMultiDrag or Hotseat");
            return false;
        } else {
            ItemInfo dragInfo = VirtualSystemDragObject.getInstance().getDragInfo();
            if (dragInfo.getSpanX() * dragInfo.getSpanY() == 1) {
                Iterator<View> it = arrayList.iterator();
                while (it.hasNext()) {
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(it.next());
                    if (cellSpan != null && cellSpan.spanX * cellSpan.spanY > 1) {
                        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isSwapAllowed: is icon-widget swap");
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Compacts all 1x1 items toward the top-left and saves the result. getChildrenSortedByPosition
     * pre-marks multi-cell items in the fresh occupancy, and those items stay put. The 1x1 items
     * are then placed one at a time, in reading order, in the first free cell at or after the
     * previous placement.
     */
    public void arrangeItemsInternal(boolean projectOnly) {
        ArrangeSolution solution = new ArrangeSolution();
        resetAllChildRects(solution, false);
        solution.dumpPositions();
        GridOccupancy occupancy = new GridOccupancy(this.cellLayout.getCellCountX(), this.cellLayout.getCellCountY());
        // Each placement updates the {0, 0} cursor, so the next item starts searching where the
        // last one landed.
        loopCompactArrangeItems(getChildrenSortedByPosition(null, false, occupancy), new int[]{0, 0}, occupancy, solution, projectOnly);
        // Children glide to their new cells over 350 ms. applyCellPositions must run before
        // commitTempPlacement, because the commit copies the scratch grid and the temporary cells
        // that applyCellPositions fills.
        animateToSolution(solution, 350);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "arrangeItems after loopCompactArrangeItem");
        if (AppLogger.vlogEnabled) {
            solution.dumpPositions();
        }
        applyCellPositions(solution, null);
        commitTempPlacement();
        this.container.requestLayout();
    }

    /**
     * Only USER_FOLDER_DRAG and MENU_FOLDER count; USER_FOLDER, for example, does not.
     */
    public final boolean isFolderState(VirtualSystemLauncher.LauncherState state) {
        return state == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER;
    }

    @Override
    public int countLiveViews(List<View> views) {
        // The loop named x walks rows and the one named y walks columns, so cells are read as
        // availableMarks[y][x]. The counting otherwise works like countViews, but on
        // availableMarks.
        for (int x = 0; x < occupied.cellCountY; x++) {
            for (int y = 0; y < occupied.cellCountX; y++) {
                if (availableMarks[y][x] && occupied.isOccupied(y, x)) {
                    ArrangeSolution arrangeSolution = new ArrangeSolution();
                    resetChildRects(arrangeSolution, true, views);
                    View view = findViewAt(y, x, arrangeSolution);
                    CellSpan span = arrangeSolution.viewToSpan.get(view);
                    if (span != null && span.spanX == 1 && span.spanY == 1) {
                        multiCellCount += 1;
                    }
                }
            }
        }
        return multiCellCount;
    }
    /**
     * Makes room at startX, startY for a multi-item drag by shifting reserved items one way in
     * reading order. Nothing is pushed when the layout has fewer occupied cells than there are
     * dragged items. A free start cell needs no push and returns true.
     */
    public final boolean attemptPushForMultiDrag(int startX, int startY, ArrangeSolution arrangeSolution) {
        if (VirtualSystemDragObject.getInstance() == null || cellLayout.getOccupiedCellCount() < VirtualSystemDragObject.getInstance().getItemCount()) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushForMultiDrag: DragObject is null or not enough cell");
            return false;
        }

        int[] startCell = {startX, startY};
        int[] endCell = new int[2];
        // Works on a copy, so the pushes below change only solution spans and never the scratch
        // grid itself.
        GridOccupancy newOccupied = new GridOccupancy(cellLayout.getCellCountX(), cellLayout.getCellCountY());
        tempForMultiOccupied.copyTo(newOccupied);

        if (!newOccupied.isOccupied(startCell[0], startCell[1])) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushForMultiDrag: current cell is vacant");
            return true;
        }
        // isVacantForward and isVacantBackward fill endCell; the start then moves one column left
        // or right before the push.
        if (((CellLayout) cellLayout).isVacantForward(startCell, 1, endCell)) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushForMultiDrag: pushing backward");
            startCell[0] -= 1;
            moveOccupiedBackward(startCell, endCell, arrangeSolution, newOccupied);
            return true;
        } else {
            // Here the roles swap: endCell becomes the start of the range and the shifted start
            // cell becomes its end.
            if (((CellLayout) cellLayout).isVacantBackward(startCell, 1, endCell)) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushForMultiDrag: pushing forward");
                startCell[0] += 1;
                moveOccupiedForward(endCell, startCell, arrangeSolution, newOccupied);
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Checks whether two spans share a row (for a horizontal direction) or a column (for a
     * vertical one). Horizontal example: lpc covers rows 1 to 2 and p covers rows 2 to 3; both
     * mark row 2, so the result is true. An index past the end of the array stops the scan.
     */
    public final boolean isViewOverlap(CellSpan lpc, CellSpan p, int[] direction) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewOverlap: ");
        boolean result = false;

        if (overlapMarks == null) {
            if (occupied != null) {
                overlapMarks = new int[Math.max(occupied.cellCountX, occupied.cellCountY)];
            } else {
                overlapMarks = new int[7];
            }
        }
        Arrays.fill(overlapMarks, 0);

        // The rows of lpc are marked first; any row of p that hits a mark counts as overlap.
        if (direction[0] != 0) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewOverlap: in horizontal");
            for (int i = lpc.cellY; i < lpc.cellY + lpc.spanY; i++) {
                if (i < overlapMarks.length) {
                    overlapMarks[i] = 1;
                } else {
                    break;
                }
            }

            for (int i = p.cellY; i < p.cellY + p.spanY; i++) {
                if (i < overlapMarks.length) {
                    if (overlapMarks[i] == 1) {
                        result = true;
                        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewOverlap: is overlap");
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        if (result || direction[1] == 0) {
            return result;
        }

        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewOverlap: in horizontal");
        for (int i = lpc.cellX; i < lpc.cellX + lpc.spanX; i++) {
            if (i < overlapMarks.length) {
                overlapMarks[i] = 1;
            } else {
                break;
            }
        }
        for (int i = p.cellX; i < p.cellX + p.spanX; i++) {
            if (i < overlapMarks.length) {
                if (overlapMarks[i] == 1) {
                    result = true;
                    AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewOverlap: is overlap");
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }
    /**
     * Unlike the hotseat variant, it tries only the given direction and never the reverse.
     */
    public final boolean attemptPushInDirection(ArrayList<View> intersectingViews,
                                           Rect occupied, int[] direction, View ignoreView, ArrangeSolution solution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushInDirection:");

        if (pushViewsToTemp(intersectingViews, occupied, direction, ignoreView,
                solution)) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushInDirection main direction success");
            return true;
        }
        return false;
    }
    /**
     * Compares two spans by edge code. Code 1 compares dragViewSpan's right column with
     * lastCAS.cellX, code 2 its bottom row with lastCAS.cellY, code 4 lastCAS's right column with
     * dragViewSpan.cellX, and code 8 lastCAS's bottom row with dragViewSpan.cellY. Example for
     * code 1: a span at x=1 with spanX 2 ends in column 2 and matches a lastCAS.cellX of 2. Any
     * other code returns false.
     */
    public boolean isViewTouchingEdge(CellSpan dragViewSpan, CellSpan lastCAS, int whichEdge) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewTouchingEdge: ");
        if (dragViewSpan == null || lastCAS == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewTouchingEdge: c or lastCAS is null");
            return false;
        }
        switch (whichEdge) {
            case 1:
                if (dragViewSpan.cellX + dragViewSpan.spanX - 1 == lastCAS.cellX) {
                    return true;
                }
                break;
            case 2:
                if (dragViewSpan.cellY + dragViewSpan.spanY - 1 == lastCAS.cellY) {
                    return true;
                }
                break;
            case 4:
                if (lastCAS.cellX + lastCAS.spanX - 1 == dragViewSpan.cellX) {
                    return true;
                }
                break;
            case 8:
                if (lastCAS.cellY + lastCAS.spanY - 1 == dragViewSpan.cellY) {
                    return true;
                }
                break;
        }
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewTouchingEdge: views not touching edge");
        return false;
    }
    /**
     * Reports the animated flag.
     */
    @Override
    public boolean isGridFull() {
        return animated;
    }
    /**
     * Runs a reorder for a fixed cell region and applies it. The region's center pixel is passed
     * to findReorderSolution, and isLocked keeps blocked from being set while the span shrinks.
     * Returns whether a solution was found; with commit, the moved items are saved immediately.
     */
    @Override
    public boolean isDropLocationOccupied(int cellX, int cellY,
                                         int spanX, int spanY, View dragView, int[] direction, final boolean commit) {

        int[] cellSpanCenter = new int[2];

        CellLayoutUtil.cellSpanCenterPoint((CellLayout)cellLayout, cellX, cellY,
                spanX, spanY, cellSpanCenter);

        ArrangeSolution arrangeSolution = new ArrangeSolution();

        isLocked = true;
        blocked = false;

        findReorderSolution(cellSpanCenter[0], cellSpanCenter[1], spanX, spanY,
                spanX, spanY, direction, dragView, true, arrangeSolution);

        // Temporary coordinates are turned on whether or not a solution exists.
        cellLayout.setUseTempCords(true);

        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "mCellLayout :setUseTempCords:" + true + ":" + "createAreaForResize");

        final ArrangeSolution finalSolution = arrangeSolution;

        // The dragged view is excluded, so its own temporary cell and animation are left alone.
        if (arrangeSolution.changed) {
            ArrayList<View> finalViews = new ArrayList<View>();
            finalViews.add(dragView);
            applyCellPositions(finalSolution, finalViews);
            cellLayout.setItemPlacementDirty(true);
            animateItemsToSolution(arrangeSolution, finalViews, commit);

            // commitTempPlacement saves the new cells, completeReorder syncs icons whose params
            // moved, and the dirty flag is cleared because nothing remains to revert.
            if (commit) {
                commitTempPlacement();
                completeReorder();
                cellLayout.setItemPlacementDirty(false);
            }
            cellLayout.requestLayout();
        }

        return arrangeSolution.changed;
    }
    /**
     * Tries the given direction, then the reverse. The reversal is written into the caller's
     * array, so after a fallback the caller sees the flipped vector; for example, (1,0) becomes
     * (-1,0).
     */
    public final boolean attemptPushInDirectionForHotseat(ArrayList<View> intersectingViews,
                                                     Rect occupied, int[] direction, View ignoreView, ArrangeSolution solution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushInDirectionForHotseat:");
        if (pushViewsToTempDirect(intersectingViews, occupied, direction,
                ignoreView, solution)) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushInDirectionForHotseat main direction success");
        } else {
            direction[0] *= -1;
            direction[1] *= -1;
            if (pushViewsToTempDirect(intersectingViews, occupied, direction, ignoreView,
                    solution)) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptPushInDirectionForHotseat alternative direction success");
            } else {
                return false;
            }
        }

        return true;
    }
    /**
     * Fills the pool only when it is empty, with one Rect per cell: 24 for a 4 by 6 grid.
     */
    public final void fillRectPool() {
        if (rectStack.isEmpty()) {
            int x = cellLayout.getCellCountX();
            int y = cellLayout.getCellCountY();
            int count = x * y;
            for (int i = 0; i < count; i++) {
                rectStack.push(new Rect());
            }
        }
    }
    /**
     * Reserves in tempMarks the first spanX by spanY block at or after cellMoves in reading order,
     * starting from row currentMaxCellY. A block qualifies when none of its cells is already
     * marked and none belongs to a multi-cell item; free cells and 1x1 occupants are both
     * acceptable.
     */
    @Override
    public boolean tryMoveViews(int[] cellMoves, int cellXSpan, int cellYSpan, List<View> views, int i, int size, int[] finalCellMoves, int[] sumMoves) {
        final int cellXMove = cellMoves[0];
        final int cellYMove = cellMoves[1];

        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "currentMaxCellY: " + currentMaxCellY);

        int cellY = currentMaxCellY;
        for (; cellY + cellYSpan <= occupied.cellCountY; cellY++) {
            int cellX = 0;
            for (; cellX + cellXSpan <= occupied.cellCountX; cellX++) {
                // Skips positions that come before cellMoves in reading order.
                if ((cellY == cellYMove && cellX < cellXMove) || cellY < cellYMove)  {
                    continue;
                }
                // found starts from the block's top-left mark and is narrowed by each cell checked
                // below.
                boolean found = !tempMarks[cellX][cellY];
                loop: for (int i2 = cellX; i2 < cellX + cellXSpan; i2++) {
                    for (int j2 = cellY; j2 < cellY + cellYSpan; j2++) {
                        // Each occupied cell rebuilds a solution from temporary positions,
                        // excluding views, to learn whether its occupant is larger than one cell.
                        boolean c = occupied.isOccupied(i2, j2);
                        if (c) {
                            ArrangeSolution arrangeSolution = new ArrangeSolution();
                            resetChildRects(arrangeSolution, true, views);
                            View view = findViewAt(i2, j2, arrangeSolution);
                            CellSpan span = arrangeSolution.viewToSpan.get(view);
                            hasMultiSpan = span != null && (span.spanX > 1 || span.spanY > 1);
                        } else {
                            hasMultiSpan = false;
                        }
                        found = found && !tempMarks[i2][j2] && !hasMultiSpan;
                        if (!found) {
                            break loop;
                        }
                    }
                }
                if (found) {
                    for (int i2 = cellX; i2 < cellX + cellXSpan; i2++) {
                        for (int j2 = cellY; j2 < cellY + cellYSpan; j2++) {
                            tempMarks[i2][j2] = true;
                            AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "mTempMarkBackward_m " + i2 + ", n: " + j2);
                        }
                    }

                    currentMaxCellY = cellY;
                    // For the last item (i equal to size - 1), the outputs record its block:
                    // finalCellMoves gets the bottom-right cell, and sumMoves gets the right
                    // column and top row. A 1x2 block at (1,3) gives finalCellMoves (1,4) and
                    // sumMoves (1,3).
                    if (i == size - 1) {
                        sumMoves[0] = finalCellMoves[0] = cellX + cellXSpan - 1;
                        finalCellMoves[1] = cellY + cellYSpan - 1;
                        sumMoves[1] = cellY;
                    }

                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public GridOccupancy getDragPreview() {
        return tempForMultiOccupied;
    }
    /**
     * Moves the views under the target region, plus every view they touch transitively, by the
     * offset from the target region to the drag item's recorded cell, so the group takes the
     * dragged item's old place. Example: the dragged item came from (0,0) and the target region is
     * at (2,1), so the offset is (-2,-1) and a view at (2,1) goes to (0,0).
     */
    public final boolean attemptSwapToView(ArrayList<View> includeViews, Rect outRegion, View ignoreView, ArrangeSolution solution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptSwapToView:");
        // No views to move means the region is already usable.
        if (includeViews.size() == 0) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptSwapToView: views.size is 0");
            return true;
        }

        occupied.copyTo(tempForMultiOccupied);

        Rect boundingRect = new Rect();
        solution.getBoundingRectForViews(includeViews, boundingRect);
        boolean found;
        Rect viewRect = new Rect();
        // Grows the group until no other view intersects its bounding rectangle. The ignored view
        // is never added.
        do {
            found = false;
            for (View v: solution.views) {
                if (!includeViews.contains(v) && v != ignoreView) {
                    CellSpan cellSpan = solution.viewToSpan.get(v);
                    if (cellSpan == null) continue;

                    viewRect.left = cellSpan.cellX;
                    viewRect.top = cellSpan.cellY;
                    viewRect.right = cellSpan.cellX + cellSpan.spanX;
                    viewRect.bottom = cellSpan.cellY + cellSpan.spanY;

                    if (boundingRect.contains(viewRect) || Rect.intersects(boundingRect, viewRect)) {
                        includeViews.add(v);
                        if (v instanceof LauncherItemIcon) {
                            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptSwapToView: boundingRect addView:" + ((LauncherItemIcon) v).getTitle());
                        } else if (v instanceof LauncherAppWidgetHostView) {
                            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptSwapToView: boundingRect addView:" + ((LauncherAppWidgetHostView) v).getTitle());
                        } else if (v instanceof LauncherActivityViewContainer) {
                            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptSwapToView: boundingRect addView:" + ((LauncherActivityViewContainer) v).getTitle());
                        }
                        boundingRect.union(viewRect);
                        found = true;
                    }
                }
            }
        } while (found);

        // The group's cells are freed and the target region is reserved before the group is
        // placed.
        for (View v : includeViews) {
            CellSpan c = solution.viewToSpan.get(v);
            if (c != null) {
                tempForMultiOccupied.markCells(c.cellX, c.cellY, c.spanX, c.spanY, false);
            }
        }

        tempForMultiOccupied.markCells(outRegion.left, outRegion.top, outRegion.right - outRegion.left, outRegion.bottom - outRegion.top, true);

        int[] recordLocation = new int[2];
        int[] currentLocation;
        if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptSwapToView: DragObject or DragInfo is null");
            return false;
        } else {
            recordLocation[0] = VirtualSystemDragObject.getInstance().getDragInfo().getCellX();
            recordLocation[1] = VirtualSystemDragObject.getInstance().getDragInfo().getCellY();
            currentLocation = recordLocation;
        }

        // A negative drag location fails the swap, but the views are still marked below
        boolean originalCellOccupied = currentLocation[0] < 0 || currentLocation[1] < 0;
        if (!originalCellOccupied) {
            // Every group span shifts by the same offset. Shifting stops at the first view whose
            // new region is taken, which leaves the later views unshifted.
            int xOffset = currentLocation[0] - outRegion.left;
            int yOffset = currentLocation[1] - outRegion.top;

            for (View v : includeViews) {
                CellSpan cellSpan = solution.viewToSpan.get(v);
                if (cellSpan == null) continue;
                cellSpan.cellX += xOffset;
                cellSpan.cellY += yOffset;

                originalCellOccupied = !tempForMultiOccupied.isRegionVacant(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY);
                if (originalCellOccupied) {
                    AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "attemptSwapToView: originalCellOccupied, break");
                    break;
                }
            }
        }

        // Every group view must fit without overlap, and each is marked as it is placed, so two
        // group views cannot land on the same cells. The spans stay shifted in the solution even
        // when this returns false.
        for (View v : includeViews) {
            CellSpan cellSpan = solution.viewToSpan.get(v);
            if (cellSpan == null) {
                continue;
            }

            boolean vacant = tempForMultiOccupied.isRegionVacant(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY);

            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "attemptSwapToView: region cellandspan is vacant:" + vacant + ":" + cellSpan.toString());
            if (!vacant) {
                return false;
            }

            tempForMultiOccupied.markCells(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY, true);
        }

        // True only if the shifting step found no conflict.
        return !originalCellOccupied;
    }
    /**
     * result is a running cursor. Each placement writes the first vacant cell it saw, so the next
     * view's scan starts from there.
     */
    public void loopCompactArrangeItems(ArrayList<View> views, int[] result, GridOccupancy gaps, ArrangeSolution arrangeSolution, boolean projectOnly) {
        int len = views.size();
        for (int index = 0; index < len; index++) {
            placeViewAtFirstFree(views.get(index), result, gaps, arrangeSolution, projectOnly);
        }
    }
    @Override
    public GridOccupancy getLayoutState() {
        return occupied;
    }
    public void bindScreenInfo(ScreenInfo screenInfo) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "bindScreenInfo...");
        if (screenInfo == null) {
            AppLogger.warn("Launcher.VirtualSystemCellLayoutPresenter", "bindScreenInfo...info is null.");
        }
        // A null value is stored as well, which makes getScreenId and getScreenRank return -1.
        this.screenInfo = screenInfo;
    }
    /**
     * Compacts the solution so that non-dragged 1x1 items fill the free cells before them in
     * reading order. A cell counts as taken when it is the target cell, belongs to a non-dragged
     * view, or, with useTempCords, lies inside the target span. Dragged views never move and never
     * block.
     */
    public final void multiDragAlign(ArrangeSolution arrangeSolution, int cellX, int cellY, int spanX, int spanY, boolean useTempCords) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "multiDragAlign");
        arrangeSolution.cellX = cellX;
        arrangeSolution.cellY = cellY;

        int countX = cellLayout.getCellCountX();
        int countY = cellLayout.getCellCountY();

        boolean matrix[][] = new boolean[countX][countY];

        ArrayList<View> dragViews = new ArrayList<View>();
        // The dragged views come from the controller's current drag object, which must exist here.
        VirtualSystemDragObject virtualSystemDragObject = VirtualSystemDragController.getInstance().getDragObject();
        for (int i = 0; i < virtualSystemDragObject.getItemCount(); i++) {
            dragViews.add(virtualSystemDragObject.getDragItems()[i].getView());
        }

        // Only the target's top-left cell is pre-marked here; the whole target span is added
        // below, and only with useTempCords.
        for (int i = 0; i < cellLayout.getCellCountY(); i++) {
            for (int j = 0; j < cellLayout.getCellCountX(); j++) {
                if (j == cellX && i == cellY) {
                    matrix[j][i] = true;
                } else {
                    matrix[j][i] = false;
                }
            }
        }
        for (View v : arrangeSolution.viewToSpan.keySet()) {
            if (dragViews.contains(v)) { // 跳过下拉的view
                continue;
            }

            CellSpan cs = arrangeSolution.viewToSpan.get(v);
            int xc = cs.cellX;
            int yc = cs.cellY;
            int xs = cs.spanX;
            int ys = cs.spanY;

            for (int i1 = xc; i1 < xc + xs; i1++) {
                for (int j1 = yc; j1 < yc + ys; j1++) {
                    if (i1 < cellLayout.getCellCountX() && j1 < cellLayout.getCellCountY()) {
                        matrix[i1][j1] = true;
                    }
                }
            }
        }

        if (useTempCords == true) {
            for (int i1 = cellX; i1 < cellX + spanX; i1++) {
                for (int j1 = cellY; j1 < cellY + spanY; j1++) {
                    if (i1 < cellLayout.getCellCountX() && j1 < cellLayout.getCellCountY()) {
                        matrix[i1][j1] = true;
                    }
                }
            }
        }

        // Free cells are collected in reading order. If there are none, the solution keeps the
        // target cell.
        ArrayList<CellSpan> targetSpans = new ArrayList<CellSpan>();
        for (int i = 0; i < cellLayout.getCellCountY(); i++) {
            for (int j = 0; j < cellLayout.getCellCountX(); j++) {
                if (!matrix[j][i]) {
                    CellSpan cellAndSpan = new CellSpan();
                    cellAndSpan.cellX = j;
                    cellAndSpan.cellY = i;
                    targetSpans.add(cellAndSpan);
                }
            }
        }

        if (targetSpans.size() == 0) {
            return;
        }

        ArrayList<View> selfViews = new ArrayList<View>();
        selfViews.addAll(arrangeSolution.viewToSpan.keySet());

        // Views are sorted by reading index y * columns + x. With 4 columns, (3,0) has index 3 and
        // sorts before (0,1), which has index 4.
        Collections.sort(selfViews, new Comparator<View>() {
            @Override
            public int compare(View lhs, View rhs) {
                CellSpan lhsCas = arrangeSolution.viewToSpan.get(lhs);
                CellSpan rhsCas = arrangeSolution.viewToSpan.get(rhs);

                int lhsIndex = lhsCas.cellY * cellLayout.getCellCountX() + lhsCas.cellX;
                int rhsIndex = rhsCas.cellY * cellLayout.getCellCountX() + rhsCas.cellX;

                if (lhsIndex < rhsIndex) {
                    return -1;
                } else if (lhsIndex > rhsIndex) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // A non-dragged 1x1 view located after the earliest free cell moves into it, and its old
        // cell rejoins the free list in order. Example: one row of 4 columns with items at (0,0)
        // and (2,0), target (3,0). The item at (2,0) moves to (1,0), and (2,0) becomes the
        // earliest free cell.
        for (int i = 0; i < selfViews.size(); i++) {
            if (targetSpans.size() == 0) break;
            View v = selfViews.get(i);
            if (dragViews.contains(v)) { // 跳过下拉的view
                continue;
            }
            CellSpan cs = arrangeSolution.viewToSpan.get(v);
            if (cs.spanX > 1 || cs.spanY > 1) { // 跳过多格元素
                continue;
            }

            CellSpan firstTarget = targetSpans.get(0);
            if (compareCellOrder(cs.cellX, cs.cellY, firstTarget.cellX, firstTarget.cellY) == 1) {
                CellSpan preSelfCellAndSpan = new CellSpan();
                preSelfCellAndSpan.cellX = cs.cellX;
                preSelfCellAndSpan.cellY = cs.cellY;

                cs.cellX = firstTarget.cellX;
                cs.cellY = firstTarget.cellY;

                targetSpans.remove(0);
                insertSorted(targetSpans, preSelfCellAndSpan);
            }

        }

        // Without temporary coordinates, an earliest free cell that comes before the target
        // becomes the solution cell. Continuing the example, the solution moves from (3,0) to
        // (2,0).
        if (targetSpans.size() > 0 && !useTempCords) {
            CellSpan firstTarget = targetSpans.get(0);
            if (compareCellOrder(firstTarget.cellX, firstTarget.cellY, cellX, cellY) == -1) {
                arrangeSolution.cellX = firstTarget.cellX;
                arrangeSolution.cellY = firstTarget.cellY;
            }
        }
    }
    @Override
    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }
    /**
     * Dry run of the compaction on a throwaway solution; nothing is animated or saved. The result
     * is whatever arranged held last, because placeViewAtFirstFree sets it true on a move and
     * false on a failed placement.
     */
    public boolean canReArrangeItems() {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "canReArrangeItems");

        ArrangeSolution arrangeSolution = new ArrangeSolution();
        resetAllChildRects(arrangeSolution, false);

        if (AppLogger.vlogEnabled) {
            arrangeSolution.dumpPositions();
        }

        int[] startEnd = new int[] {0, 0};
        int countX = cellLayout.getCellCountX();
        int countY = cellLayout.getCellCountY();

        GridOccupancy newGaps = new GridOccupancy(countX, countY);
        ArrayList<View> selfViews = getChildrenSortedByPosition(null, false, newGaps);

        arranged = false;
        loopCompactArrangeItems(selfViews, startEnd, newGaps, arrangeSolution, false);

        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "canReArrangeItems after loopCompactArrangeItem");
        if (AppLogger.vlogEnabled) {
            arrangeSolution.dumpPositions();
        }
        return arranged;
    }
    @Override
    public void onItemUpdated(WallpaperStyleItem wallpaperStyleItem) {
        // Walks the grid's direct children, not the item container. A nested container passes the
        // item on to its own presenters.
        int childCount = cellLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = cellLayout.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                ((LauncherItemIcon) child).getPresenter().onItemUpdated(wallpaperStyleItem);
            } else if (child instanceof ShortcutAndWidgetContainer) {
                ((ShortcutAndWidgetContainer) child).dispatchToPresenters(wallpaperStyleItem);
            } else {
                AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "no support view: " + child);
            }
        }
    }

    @Override
    public void onLayoutChanged(FlagItem flagItem) {
        // Same routing as onItemUpdated: icons and widget containers get the flag.
        int childCount = cellLayout.getChildCount();
        // Unlike onItemUpdated, other kinds of child are skipped without a log entry.
        for (int i = 0; i < childCount; i++) {
            View child = cellLayout.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                ((LauncherItemIcon) child).getPresenter().onLayoutChanged(flagItem);
            } else if (child instanceof ShortcutAndWidgetContainer) {
                ((ShortcutAndWidgetContainer) child).applyToPresenters(flagItem);
            }
        }
    }

    /**
     * Static accessor through which the outline animator listeners write each slot's alpha.
     */
    public static float[] getWeights(VirtualCellLayoutPresenter presenter) {
        return presenter.alphas;
    }

    /**
     * Returns the value it sets; the delayed runnable in showTipsFrameAnim uses it.
     */
    public static boolean setDirty(VirtualCellLayoutPresenter presenter, boolean value) {
        presenter.dirty = value;
        return value;
    }

    /**
     * Outside type 1 layouts, the animated flag also sets each child's enabled or pressed state
     * before its presenter receives the state pair. Unsupported child views are logged.
     */
    public final void notifyChildrenLayoutChange(VirtualSystemLauncher.LauncherState lauchhState,VirtualSystemLauncher.LauncherState state) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                if (getCellLayoutType() != 1) {
                    ((LauncherItemIcon) child).setEnabledState(animated);
                }
                ((LauncherItemIcon) child).getPresenter().onTaskPairChanged(lauchhState,state);
            } else if (child instanceof LauncherAppWidgetHostView) {
                if (getCellLayoutType() != 1) {
                    ((LauncherAppWidgetHostView) child).setPressed(animated);
                }
                ((LauncherAppWidgetHostView) child).getPresenter().onTaskPairChanged(lauchhState,state);
            } else if (child instanceof LauncherActivityViewContainer) {
                if (getCellLayoutType() != 1) {
                    ((LauncherActivityViewContainer) child).setPressedState(animated);
                }
                ((LauncherActivityViewContainer) child).getPresenter().onTaskPairChanged(lauchhState,state);
            } else {
                AppLogger.e(TAG, "no support view: " + child);
            }
        }
    }
    /**
     * Counts free cells not marked in tempMarks that come before (startPos, row): all of rows 0 to
     * row-1, plus the columns below startPos in the row itself. Example with 4 columns, startPos
     * 2, row 1: all of row 0 plus (0,1) and (1,1). The bottom-right cell returns 0.
     */
    @Override
    public int getRankForCell(int startPos, int row) {
        if (startPos == occupied.cellCountX - 1 && row == occupied.cellCountY - 1) {
            return 0;
        }
        int reversePos = 0;
        // Columns form the outer loop. The break ends only the row loop, for columns at or past
        // startPos on the last row.
        for (int column = 0; column < occupied.cellCountX; column++) {
            for (int rows = 0; rows <= row; ++rows) {
                if (rows == row && column >= startPos) {
                    break;
                }
                if (!occupied.isOccupied(column, rows) && !tempMarks[column][rows]) {
                    reversePos++;
                }
            }
        }
        return reversePos;
    }
    /**
     * Refreshes placeholders when a single-item drag has scaled down, on grids other than type 1
     * that have a committed grid.
     */
    public final void updateCellLayoutIfNeeded() {

        if (VirtualSystemDragObject.getInstance().isScaledDown() && !VirtualSystemDragObject.getInstance().isMultiItem) {
            if ((CellLayout) cellLayout != null && getCellLayoutType() != 1) {
                if (occupied != null && occupied.occupied != null) {
                    // Tells forceShowPlaceholder whether the launcher is currently in a menu
                    // state.
                    boolean isFolderChildren = VirtualSystemLauncher.getInstance()!=null&&isMenuState(VirtualSystemLauncher.getInstance().getState()) ;
                    // Free the cells of the dragged item on this screen before refreshing the placeholders.
                    InfoProvider dragObject = VirtualSystemDragObject.getInstance().getCurrentDragItem();
                    if (dragObject != null) {
                        ItemInfo item = dragObject.getInfo();
                        if (item != null && item.getScreen() == cellLayout.getScreenId()) {
                            occupied.markCells(item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY(), false);
                        }
                    }
                    ((CellLayout) cellLayout).forceShowPlaceholder(false,isFolderChildren,occupied.occupied);
                }
            }
        }
    }
    public void setChildIconState(int state) {
        setChildIconStateAnimated(state, false);
    }
    /**
     * Finds the nearest cell for the given coordinates without checking occupancy; findNearestArea
     * treats them as pixels. Reports whether any view not in ignoreOccupiedCells intersects that
     * span. result receives the cell, and pendingViews2 is left holding the intersecting views.
     */
    @Override
    public boolean canReplaceViews(int cellX, int cellY, int spanX, int spanY, List<View> ignoreOccupiedCells, int[] result) {
        int[] direction = findNearestArea(cellX, cellY, spanX, spanY, spanX, spanY, false, result, null);
        collectViewsInArea(direction[0], direction[1], spanX, spanY, ignoreOccupiedCells, null);

        return !pendingViews2.isEmpty();
    }
    /**
     * pairState is the new state and state is the old one, as handleWorkspaceStateChange calls it.
     * Nothing happens on type 1 grids. Entering LAYOUT_SWITCH shows or hides the placeholder by
     * page. Leaving it hides the placeholder. Entering a folder state may show it. Leaving a menu
     * or drag state adjusts it. Any other change returns.
     */
    public final void updateLayoutOnAction(VirtualSystemLauncher.LauncherState pairState, VirtualSystemLauncher.LauncherState state) {
        CellLayout cellLayout = (CellLayout) this.cellLayout;
        if (cellLayout == null) {
            return;
        }
        if (getCellLayoutType() != 1) {
            // isComfirmLayout is true on type 2 grids; isOpenedFolderPage is true only for grids
            // inside an open folder pager.
            boolean isComfirmLayout = getCellLayoutType() == 2;
            boolean isCurrentPage = false;
            boolean isOpenedFolderPage =false;
            if (cellLayout.getParent() instanceof VirtualSystemWorkspace) {
                VirtualSystemWorkspace parent = ((VirtualSystemWorkspace)cellLayout.getParent());
                isCurrentPage = parent.getCurrentScreen() == cellLayout;
                if(parent instanceof FolderPagedView){
                    isOpenedFolderPage = ((FolderPagedView)parent).getFolder().isOpen();
                }
            }
            if (pairState == VirtualSystemLauncher.LauncherState.LAYOUT_SWITCH) {
                if (cellLayout.isPlaceholderHiding()) {
                    return;
                }
                setCellLayoutState(cellLayout, isCurrentPage, isComfirmLayout,isOpenedFolderPage);
                return;
            } else if (state == VirtualSystemLauncher.LauncherState.LAYOUT_SWITCH) {
                setLayoutInteractive(cellLayout, false, isComfirmLayout,isOpenedFolderPage);

                return;
            }

            // Entering a folder state does nothing while the drag item is scaled down. Otherwise
            // the placeholder is shown only on a type 2 grid in an open folder.
            if(isFolderState(pairState)){
                if(VirtualSystemDragObject.getInstance().isScaledDown()){
                    return;
                }
                if(isComfirmLayout&&isOpenedFolderPage) {
                    cellLayout.showPlaceholder(isCurrentPage);
                }
                return;
            }
            // Entering a menu state falls through to setCellLayoutState at the end, unless the
            // placeholder is already hiding.
            if(isMenuState(pairState)){
                if(cellLayout.isPlaceholderHiding()){
                    return;
                }
            }else if(isMenuState(state)){
                setLayoutInteractive(cellLayout,isCurrentPage,isComfirmLayout,isOpenedFolderPage);
                return;
            }else if(isDragState(state)&&pairState==VirtualSystemLauncher.LauncherState.DRAG){
                if(isComfirmLayout){
                    return;
                }
                cellLayout.showPlaceholder(isCurrentPage);
                return;

            }else if(isDragState(state)&&isWorkspaceState(pairState)){
                setLayoutInteractive(cellLayout,isCurrentPage,isComfirmLayout,isOpenedFolderPage);
                return;
            }else{
                return;
            }
            setCellLayoutState(cellLayout, isCurrentPage, isComfirmLayout,isOpenedFolderPage);
        }

    }
    /**
     * Applies the change type to every icon child; other children are ignored.
     */
    public void setChildIconStateAnimated(int style, boolean animated) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View c = container.getChildAt(i);
            if (c instanceof LauncherItemIcon) {
                LauncherItemIcon icon = (LauncherItemIcon) c;
                icon.setDynamicIconChangeType(style,animated);
            }
        }
    }
    /**
     * Clears committed occupancy and rebuilds it from the children's committed params, which drops
     * any temporary reservations.
     */
    @Override
    public void resetOccupation() {
        rebuildOccupied(true);
        if(VirtualSystemLauncher.getInstance()!=null&&isMenuState(VirtualSystemLauncher.getInstance().getState())) {
            ((CellLayout)cellLayout).forcePlaceholderUpdate();
        }
    }
    /**
     * Empties the rectangle pool; findNearestArea refills it on its next call.
     */
    public void clearRectStack() {
        while (!rectStack.isEmpty()) {
            rectStack.removeAllElements();
        }
    }
    public void resetIconState() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = container.getChildAt(i);
            if (view instanceof LauncherItemIcon) {
                ((LauncherItemIcon) view).refreshIxviVex();
            }
        }
    }
    /**
     * Returns the cell whose 1x1 center is nearest to the pixel point moved up and left by half
     * the extra span, with no occupancy check. For example, with 100 px cells and spanX 3, the
     * point moves 100 px left. delXY is filled and returned.
     */
    @Override
    public int[] regionToCenterPoint(int pixelX, int pixelY, int spanX, int spanY, int[] delXY) {
        return findNearestArea(pixelX, pixelY, spanX, spanY, spanX, spanY, false, delXY, null);
    }
    /**
     * Makes the scratch reorder permanent. The scratch grid replaces committed occupancy, and each
     * child with item info and a location takes its temporary cell as its committed cell. Children
     * without info or location keep their old committed cell.
     */
    public final void commitTempPlacement() {
        if (tempForMultiOccupied == null) {
            AppLogger.e(TAG, "commitTempPlacement mTempOccupied is null.");
            return;
        }
        // Does nothing when the scratch grid is missing.
        tempForMultiOccupied.copyTo(occupied);

        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = container.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            ItemInfo itemInfo = null;
            if (child instanceof LauncherItemIcon) {
                itemInfo = ((LauncherItemIcon) child).getPresenter().getInfo();
            } else if (child instanceof LauncherAppWidgetHostView) {
                itemInfo = ((LauncherAppWidgetHostView) child).getPresenter().getInfo();
            } else if (child instanceof LauncherActivityViewContainer) {
                itemInfo = ((LauncherActivityViewContainer) child).getInfo();
            }

            if (itemInfo == null || itemInfo.getLocation() == null) {
                continue;
            }

            ItemLocation locationInfo = itemInfo.getLocation().clone();
            boolean rectChanged = true;
            // rectChanged is false only when cell and span already match the temporary values. In
            // that case the params are still updated, but updateLocation is skipped.
            if (locationInfo.getCellX() == lp.getTmpCellX() && locationInfo.getCellY() == lp.getTmpCellY()
                    && locationInfo.getSpanX() == lp.getCellHSpan() && locationInfo.getSpanY() == lp.getCellVSpan()) {
                rectChanged = false;
            }
            lp.setCellX(lp.getTmpCellX());
            lp.setCellY(lp.getTmpCellY());
            locationInfo.setCellX(lp.getCellX());
            locationInfo.setCellY(lp.getCellY());
            locationInfo.setSpanX(lp.getCellHSpan());
            locationInfo.setSpanY(lp.getCellVSpan());
            if (rectChanged) {
                AppLogger.d(TAG, "commitTempPlacement locationInfo=" + locationInfo.toString());
                itemInfo.updateLocation(context, locationInfo);
            }
        }
    }
    /**
     * Moves 1x1 icons reserved in tempMarks later in reading order. Scanning from targetEndXY back
     * to targetXY, each one goes to the last free, unreserved cell between its own cell and
     * targetEndXY. Example: an icon at (1,0) with end (3,0) free moves to (3,0). Both the given
     * grid and the solution spans are edited.
     */
    public void moveOccupiedBackward(final int[] targetXY, final int[] targetEndXY, ArrangeSolution multiSpanEntries, GridOccupancy occupied) {
        AppLogger.d("Launcher.Drag","occupiedBackward targetPos("+targetXY[0]+","+targetXY[1]+"), endPos("+targetEndXY[0]+","+targetEndXY[1]+")");
        int startX = targetXY[0];
        int startY = targetXY[1];
        int endX = targetEndXY[0];
        int endY = targetEndXY[1];
        for (int i = endY; i >= startY; i--) {
            for (int j = this.occupied.cellCountX - 1; j >= 0; j--) {
                if (i == startY && j < startX) {
                    break;
                }
                if (i == endY && j > endX) {
                    continue;
                }
                // The source cell must be in tempMarks, and destinations exclude tempMarks cells.
                // Only icons move; other 1x1 views stay where they are.
                if (occupied.isOccupied(j, i) && tempMarks[j][i]) {
                    View son = findViewAt(j, i, multiSpanEntries);
                    CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                    if (son != null && cas != null) {
                        if (cas.spanX <= 1 && cas.spanY <= 1) {
                            int[] result = new int[2];
                            if (getFirstAvailableCellForward(new int[] { j, i }, targetEndXY, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","occupiedBackward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Places one view at the first suitable vacant cell from delXY onward in reading order and
     * marks it. A 1x1 view takes the first vacant cell. A larger view takes the first vacant cell
     * where its whole span fits. With isOrigin, a larger view accepts only its current cell, and
     * the scan starts at column 0 of the start row.
     */
    public final void placeViewAtFirstFree(View son, int[] delXY, GridOccupancy occupied, ArrangeSolution multiSpanEntries, boolean isOrigin) {
        if (multiSpanEntries == null) {
            return;
        }
        CellSpan cas = multiSpanEntries.viewToSpan.get(son);
        if (cas == null) {
            return;
        }
        int startX = delXY[0];
        int startY = delXY[1];
        // Set once a vacant cell could not take the view; only the first vacant cell is reported in delXY.
        boolean hasFindPos = false;
        int cellCountX = cellLayout.getCellCountX();
        int cellCountY = cellLayout.getCellCountY();
        // A start row past the last row skips the scan and goes straight to the no-fit branch.
        if (startY < cellCountY) {
            for (int i = startY; i < cellCountY; ++i) {
                for (int j = 0; j < cellCountX; ++j) {
                    if (i == startY && j < startX && !isOrigin) {
                        continue;
                    }
                    if (!occupied.isOccupied(j, i)) {
                        if (!hasFindPos) {
                            delXY[0] = j;
                            delXY[1] = i;
                        }
                        // Any change of cell sets arranged, which canReArrangeItems reports back.
                        if (cas.spanX == 1 && cas.spanY == 1) {
                            if (cas.cellX != j || cas.cellY != i) {
                                arranged = true;
                            }
                            cas.cellX = j;
                            cas.cellY = i;
                            occupied.markCells(j, i, 1, 1, true);
                            return;
                        }

                        // Once a span fails to fit at a vacant cell, delXY stops updating, so it
                        // keeps the vacant cell seen up to this point.
                        if (j + cas.spanX > cellCountX || i + cas.spanY > cellCountY
                                || !occupied.isRegionVacant(j, i, cas.spanX, cas.spanY)) {
                            hasFindPos = true;
                            continue;
                        }

                        if (isOrigin) {
                            if (cas.cellX != j || cas.cellY != i) {
                                continue;
                            }
                        } else {
                            if (cas.cellX != j || cas.cellY != i) {
                                arranged = true;
                            }
                        }
                        cas.cellX = j;
                        cas.cellY = i;
                        occupied.markCells(cas.cellX, cas.cellY, cas.spanX, cas.spanY, true);
                        return;

                    }
                }
            }
        }
        // No fit: the span keeps its old cell, it is not marked in the grid, and arranged is set
        // to false.
        AppLogger.e(TAG, "Didn't find position for view : cellXY=(" + cas.cellX + ", " + cas.cellY + "), spanXY=("
                + cas.spanX + ", " + cas.spanY + "), " + son);
        arranged = false;
    }
    /**
     * Two passes over 1x1 icons, each moving an icon to the last free, unreserved cell up to
     * startXY. The first pass goes in reverse order from startXY back to endXY over cells not in
     * tempMarks, each searching from its own cell. The second pass walks the whole grid in reverse
     * over cells in tempMarks, each searching from endXY.
     */
    public void moveOccupiedBackwardAll(final int[] targetXY, final int[] targetEndXY, final int[] startXY, final int[] endXY, ArrangeSolution multiSpanEntries, GridOccupancy occupied) {
        AppLogger.d("Launcher.Drag","occupiedBackward targetPos("+targetXY[0]+","+targetXY[1]+"), endPos("+targetEndXY[0]+","+targetEndXY[1]+")");
        int startX = targetXY[0];
        int startY = targetXY[1];
        int endX = targetEndXY[0];
        int endY = targetEndXY[1];
        int startPX = startXY[0];
        int startPY = startXY[1];
        int endPX = endXY[0];
        int endPY = endXY[1];
        for (int i = startPY; i >= endPY; i--) {
            for (int j = this.occupied.cellCountX - 1; j >= 0; j--) {
                if (i == endPY && j < endPX) {
                    break;
                }
                if (i == startPY && j > startPX) {
                    continue;
                }
                if (occupied.isOccupied(j, i) && tempMarks[j][i]==false) {
                    View son = findViewAt(j, i, multiSpanEntries);
                    CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                    if (son != null && cas != null) {
                        if (cas.spanX <= 1 && cas.spanY <= 1) {
                            int[] result = new int[2];
                            if (getFirstAvailableCellForward(new int[] { j, i }, startXY, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","backward first, occupiedBackward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }
            }
        }
        for (int i = this.occupied.cellCountY - 1; i >= 0; i--) {
            for (int j = this.occupied.cellCountX - 1; j >= 0; j--) {
                if (occupied.isOccupied(j, i) && tempMarks[j][i]) {
                    View son = findViewAt(j, i, multiSpanEntries);
                    CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                    if (son != null && cas != null) {
                        if (cas.spanX <= 1 && cas.spanY <= 1) {
                            int[] result = new int[2];
                            if (getFirstAvailableCellForward(endXY, startXY, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","backward second, occupiedBackward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Compares two cells by reading index y * columns + x: returns 1 when A is later, 0 when
     * equal, and -1 when earlier. With 4 columns, (3,0) has index 3 and (0,1) has index 4, so
     * compareCellOrder(3,0,0,1) returns -1.
     */
    public final int compareCellOrder(int startXA, int startYA, int startXB, int startYB) {
        int topIndex = startYA * cellLayout.getCellCountX() + startXA;
        int bottomIndex = startYB * cellLayout.getCellCountX() + startXB;
        if (topIndex > bottomIndex) {
            return 1;
        }
        if (topIndex == bottomIndex) {
            return 0;
        }
        return -1;
    }
    /**
     * Pulls 1x1 icons toward targetXY. Each occupied cell in the range from targetXY up to, but
     * not including, targetEndXY's column on the last row sends its icon to the first free,
     * unreserved cell from targetXY to its own cell. Example: targetXY (0,0), end (3,0), (0,0)
     * free, and an icon at (1,0) moves to (0,0). An end row above the start row does nothing.
     */
    public void moveOccupiedForward(final int[] targetXY, final int[] targetEndXY, ArrangeSolution multiSpanEntries, GridOccupancy occupied) {
        AppLogger.d("Launcher.Drag","occupiedForward targetPos("+targetXY[0]+","+targetXY[1]+"), endPos("+targetEndXY[0]+","+targetEndXY[1]+")");
        if (targetEndXY[1] - targetXY[1] == 0) {
            for (int j = targetXY[0]; j < targetEndXY[0]; j++) {
                if (occupied.isOccupied(j, targetXY[1])) {
                    View son = findViewAt(j, targetXY[1], multiSpanEntries);
                    CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                    if (son != null && cas != null) {
                        if (cas.spanX <= 1 && cas.spanY <= 1) {
                            int[] result = new int[2];
                            if (getFirstAvailableCellBackward(targetXY, new int[] { j, targetXY[1] }, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","occupiedForward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }
            }
        } else if (targetEndXY[1] - targetXY[1] > 0) {
            for (int i = targetXY[1]; i <= targetEndXY[1]; i++) {
                if (i == targetXY[1]) {
                    for (int j = targetXY[0]; j < occupied.cellCountX; j++) {
                        if (occupied.isOccupied(j, i)) {
                            View son = findViewAt(j, i, multiSpanEntries);
                            CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                            if (son != null && cas != null) {
                                if (cas.spanX <= 1 && cas.spanY <= 1) {
                                    int[] result = new int[2];
                                    if (getFirstAvailableCellBackward(targetXY, new int[] { j, i }, result, occupied)
                                            && son instanceof LauncherItemIcon) {
                                        AppLogger.d("Launcher.Drag","occupiedForward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                        occupied.markCell(result[0], result[1], true);
                                        occupied.markCell(cas.cellX, cas.cellY, false);
                                        cas.cellX = result[0];
                                        cas.cellY = result[1];
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }

                if (i == targetEndXY[1]) {
                    for (int j = 0; j < targetEndXY[0]; j++) {
                        if (occupied.isOccupied(j, i)) {
                            View son = findViewAt(j, i, multiSpanEntries);
                            CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                            if (son != null && cas != null) {
                                if (cas.spanX <= 1 && cas.spanY <= 1) {
                                    int[] result = new int[2];
                                    if (getFirstAvailableCellBackward(targetXY, new int[] { j, i }, result, occupied)
                                            && son instanceof LauncherItemIcon) {
                                        AppLogger.d("Launcher.Drag","occupiedForward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                        occupied.markCell(result[0], result[1], true);
                                        occupied.markCell(cas.cellX, cas.cellY, false);
                                        cas.cellX = result[0];
                                        cas.cellY = result[1];
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }

                for (int j = 0; j < occupied.cellCountX; j++) {
                    if (occupied.isOccupied(j, i)) {
                        View son = findViewAt(j, i, multiSpanEntries);
                        CellSpan cas = multiSpanEntries.viewToSpan.get(son);
                        if (son != null && cas != null) {
                            if (cas.spanX > 1 || cas.spanY > 1) {
                                continue;
                            }

                            int[] result = new int[2];
                            if (getFirstAvailableCellBackward(targetXY, new int[] { j, i }, result, occupied)
                                    && son instanceof LauncherItemIcon) {
                                AppLogger.d("Launcher.Drag","occupiedForward title:"+((LauncherItemIcon) son).getPresenter().getInfo().getTitle()+", cas.cellXY("+cas.cellX+","+cas.cellY+")-->result("+result[0]+","+result[1]+")");
                                occupied.markCell(result[0], result[1], true);
                                occupied.markCell(cas.cellX, cas.cellY, false);
                                cas.cellX = result[0];
                                cas.cellY = result[1];
                            }
                        }
                    }
                }

            }
        }
    }
    /**
     * Returns the vacantSpots-th free cell not marked in tempMarks, counting from startXY
     * inclusive in reading order. Example: start (1,0), where the only free cells are (2,0) and
     * (0,1), with vacantSpots 2 gives (0,1). vacantSpots 0 never matches, and starting at the
     * bottom-right cell returns false.
     */
    @Override
    public boolean findVacantArea(int[] startXY, int vacantSpots, int[] vacantXY) {
        int startX = startXY[0];
        int startY = startXY[1];

        if (startX == occupied.cellCountX - 1 && startY == occupied.cellCountY - 1) {
            return false;
        }

        int reversePos = 0;
        for (int row = startY; row < occupied.cellCountY; ++row) {
            for (int column = 0; column < occupied.cellCountX; ++column) {
                if (row == startY && column < startX) {
                    continue;
                }

                if (!occupied.isOccupied(column, row) && !tempMarks[column][row]) {
                    reversePos++;
                    if (vacantSpots == reversePos) {
                        vacantXY[0] = column;
                        vacantXY[1] = row;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public void release2() {

    }

    /**
     * Copies the spans of the solution into the temporary cell positions of the children
     * and rebuilds the temporary occupancy from them.
     */
    public final void applyCellPositions(ArrangeSolution arrangeSolution, List<View> excludeViews) {
        // Starts from an empty scratch grid, so afterwards the cells of excluded views and of
        // views missing from the solution are free.
        this.tempForMultiOccupied.clear();
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            // Spans are copied as well, so a solution that changed spanX or spanY also resizes the
            // child.
            if (excludeViews == null || !excludeViews.contains(child)) {
                CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
                CellSpan cellSpan = arrangeSolution.viewToSpan.get(child);
                if (cellSpan != null) {
                    layoutParams.setTmpCellX(cellSpan.cellX);
                    layoutParams.setTmpCellY(cellSpan.cellY);
                    layoutParams.setCellHSpan(cellSpan.spanX);
                    layoutParams.setCellVSpan(cellSpan.spanY);
                    this.tempForMultiOccupied.markCells(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY, true);
                }
            }
        }
        // The solution's own region, usually the drop target, is reserved last.
        this.tempForMultiOccupied.markCells(arrangeSolution.cellX, arrangeSolution.cellY, arrangeSolution.spanX, arrangeSolution.spanY, true);
    }
    /**
     * Three passes, each moving 1x1 icons into the first free, unreserved cell between startV and
     * endV in reading order. First, unreserved items inside startV to endV, scanned forward. Then
     * unreserved items from needToPushLeftV back to emptyV. Finally, every tempMarks item on the
     * grid, in reverse. Destinations always lie between startV and endV, and availableMarks cells
     * are never chosen.
     */
    public void moveOccupiedBackward(int[] startV, int[] endV, int[] extraEndV, int[] needToPushLeftV, int[] emptyV, ArrangeSolution arrangeSolution, GridOccupancy occupancy) {
        int startY = startV[1];
        int startX = startV[0];
        int endY = endV[1];
        int endX = endV[0];
        int emptyLeftNeedCellX = needToPushLeftV[0];
        int emptyLeftNeedCellY = needToPushLeftV[1];
        int emptyX = emptyV[0];
        int emptyY = emptyV[1];
        int extraEndX = extraEndV[0];
        int extraEndY = extraEndV[1];
        for (int y = startY; y <= endY; y++) {
            for (int x = 0; x < occupied.cellCountX; x++) {
                if ((y != startY || x >= startX) && (y != endY || x <= endX) && occupancy.isOccupied(x, y) && !tempMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] pushBackwardResult = new int[2];
                        if (getFirstAvailableCellBackward(startV, endV, pushBackwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "backward occupy ForwardPart, occupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + pushBackwardResult[0] + "," + pushBackwardResult[1] + ")");
                            occupancy.markCell(pushBackwardResult[0], pushBackwardResult[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = pushBackwardResult[0];
                            cellSpan.cellY = pushBackwardResult[1];
                        }
                    }
                }
            }
        }
        for (int y = emptyLeftNeedCellY; y >= emptyY; y--) {
            for (int x = occupied.cellCountX - 1; x >= 0; x--) {
                if ((y != emptyY || x >= emptyX) && (y != emptyLeftNeedCellY || x <= emptyLeftNeedCellX) && occupancy.isOccupied(x, y) && !tempMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] pushBackwardResult = new int[2];
                        if (getFirstAvailableCellBackward(startV, endV, pushBackwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "backward occupy endExtraPart, occupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + pushBackwardResult[0] + "," + pushBackwardResult[1] + ")");
                            occupancy.markCell(pushBackwardResult[0], pushBackwardResult[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = pushBackwardResult[0];
                            cellSpan.cellY = pushBackwardResult[1];
                        }
                    }
                }
            }
        }
        for (int y = occupied.cellCountY - 1; y >= 0; y--) {
            for (int x = occupied.cellCountX - 1; x >= 0; x--) {
                if (occupancy.isOccupied(x, y) && tempMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] pushBackwardResult = new int[2];
                        if (getFirstAvailableCellBackward(startV, endV, pushBackwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "backward occupy needToPushPart, occupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + pushBackwardResult[0] + "," + pushBackwardResult[1] + ")");
                            occupancy.markCell(pushBackwardResult[0], pushBackwardResult[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = pushBackwardResult[0];
                            cellSpan.cellY = pushBackwardResult[1];
                        }
                    }
                }
            }
        }
    }
    /**
     * The direction is the sign of the negated shift: a shift of (3,-2) gives (-1,1), and a zero
     * component stays 0.
     */
    public final void computeDirectionVector(int elX, int elY, int[] result) {
        result[0] = 0;
        result[1] = 0;
        result[0] = (int) Math.signum(-elX);
        result[1] = (int) Math.signum(-elY);
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "computeDirectionVector: directionResult= " + result[0] + ", " + result[1]);
    }
    /** Records the current (or temporary) span of every child in the solution. */
    public final void resetAllChildRects(ArrangeSolution arrangeSolution, boolean withTmp) {
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
            // Spans are new objects, so editing the solution leaves the layout params alone;
            // withTmp chooses temporary over committed cells. putView also appends the view to the
            // views list.
            arrangeSolution.putView(child, withTmp ? new CellSpan(layoutParams.getTmpCellX(), layoutParams.getTmpCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan()) : new CellSpan(layoutParams.getCellX(), layoutParams.getCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan()));
        }
    }
    public void moveOccupiedForward(int[] startV, int[] endV, int[] extraStartV, int[] extraEndV, ArrangeSolution arrangeSolution, GridOccupancy occupancy) {
        int startY = startV[1];
        int startX = startV[0];
        int endY = endV[1];
        int endX = endV[0];
        int extraEndY = extraEndV[1];
        int extraEndX = extraEndV[0];
        int extraStartY = extraStartV[1];
        int extraStartX = extraStartV[0];
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", "endVacantCellForwardX: " + endX + ", endVacantCellForwardY: " + endY);
        for (int y = startY; y <= endY; y++) {
            for (int x = 0; x < occupied.cellCountX; x++) {
                if ((y != startY || x >= startX) && (y != endY || x < endX) && occupancy.isOccupied(x, y) && !tempMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] firstavailableCellBackward = new int[2];
                        if (getFirstAvailableCellBackward(startV, endV, firstavailableCellBackward, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "forward firstoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + firstavailableCellBackward[0] + "," + firstavailableCellBackward[1] + ")");
                            occupancy.markCell(firstavailableCellBackward[0], firstavailableCellBackward[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = firstavailableCellBackward[0];
                            cellSpan.cellY = firstavailableCellBackward[1];
                        }
                    }
                }
            }
        }
        for (int y = extraStartY; y <= extraEndY; y++) {
            for (int x = 0; x < occupied.cellCountX; x++) {
                if (((y != extraStartY || x >= extraStartX) && (y != extraEndY || x <= extraEndX)) && occupancy.isOccupied(x, y) && availableMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] firstavailableCellBackward = new int[2];
                        if (getFirstAvailableCellBackward(startV, extraEndV, firstavailableCellBackward, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "forward secondoccupiedBackward title11:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + firstavailableCellBackward[0] + "," + firstavailableCellBackward[1] + ")");
                            occupancy.markCell(firstavailableCellBackward[0], firstavailableCellBackward[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = firstavailableCellBackward[0];
                            cellSpan.cellY = firstavailableCellBackward[1];
                        }
                    }
                }
            }
        }
        for (int y = occupied.cellCountY - 1; y >= extraEndY; y--) {
            for (int x = occupied.cellCountX - 1; x >= 0; x--) {
                if ((y != extraEndY || x >= extraEndX) && occupancy.isOccupied(x, y) && tempMarks[x][y]) {
                    View occupiedChild = findViewAt(x, y, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int[] firstavailableCellBackward = new int[2];
                        if (getFirstAvailableCellBackward(startV, extraEndV, firstavailableCellBackward, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                            AppLogger.debugTagged("Launcher.Drag", "forward thirdoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ")-->result(" + firstavailableCellBackward[0] + "," + firstavailableCellBackward[1] + ")");
                            occupancy.markCell(firstavailableCellBackward[0], firstavailableCellBackward[1], true);
                            occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                            cellSpan.cellX = firstavailableCellBackward[0];
                            cellSpan.cellY = firstavailableCellBackward[1];
                        }
                    }
                }
            }
        }
    }
    public void pushOccupiedForward(int[] startV, int[] anchorV, int[] extraV, int[] endV, int moveForwardNum, int backwardTotalCount, int needToPushForwardCellNum, int needToPushBackwardCellNum, ArrangeSolution arrangeSolution, GridOccupancy occupancy) {
        int anchorX = anchorV[0];
        int anchorY = anchorV[1];
        int extraX = extraV[0];
        int extraY = extraV[1];
        int forwardCount = 0;
        for (int i = 0; i < occupied.cellCountY; i++) {
            for (int j = 0; j < occupied.cellCountX; j++) {
                if (i >= anchorY && (i != anchorY || j >= anchorX) && occupied.isOccupied(j, i) && tempMarks[j][i]) {
                    View occupiedChild = findViewAt(j, i, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    int[] findEmptyCellInForwardResult = new int[2];
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int nextCount = forwardCount + 1;
                        if (nextCount <= needToPushForwardCellNum) {
                            if (findNextVacantCell(anchorV, findEmptyCellInForwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                AppLogger.debugTagged("Launcher.Drag", "first forward find forwardPartoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInForwardResult[0] + "," + findEmptyCellInForwardResult[1] + ")");
                                occupancy.markCell(findEmptyCellInForwardResult[0], findEmptyCellInForwardResult[1], true);
                                occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                cellSpan.cellX = findEmptyCellInForwardResult[0];
                                cellSpan.cellY = findEmptyCellInForwardResult[1];
                            }
                            forwardCount = nextCount;
                        }
                    }
                }
            }
        }
        if (moveForwardNum > needToPushForwardCellNum && needToPushBackwardCellNum > 0) {
            for (int i = 0; i < occupied.cellCountY; i++) {
                for (int j = 0; j < occupied.cellCountX; j++) {
                    if (i >= anchorY && (i != anchorY || j >= anchorX) && occupied.isOccupied(j, i) && tempMarks[j][i]) {
                        View occupiedChild = findViewAt(j, i, arrangeSolution);
                        CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                        int[] findEmptyCellInForwardResult = new int[2];
                        if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1 && forwardCount <= needToPushForwardCellNum + needToPushBackwardCellNum) {
                            forwardCount++;
                            if (findPreviousVacantCell(anchorV, findEmptyCellInForwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                AppLogger.debugTagged("Launcher.Drag", "second forward find backwardPartoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInForwardResult[0] + "," + findEmptyCellInForwardResult[1] + ")");
                                occupancy.markCell(findEmptyCellInForwardResult[0], findEmptyCellInForwardResult[1], true);
                                occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                cellSpan.cellX = findEmptyCellInForwardResult[0];
                                cellSpan.cellY = findEmptyCellInForwardResult[1];
                            }
                        }
                    }
                }
            }
        }
        int backwardCount = 0;
        if (needToPushForwardCellNum > moveForwardNum) {
            for (int i = occupied.cellCountY - 1; i >= 0; i--) {
                for (int j = occupied.cellCountX - 1; j >= 0; j--) {
                    if (i <= anchorY && (i != anchorY || j <= anchorX) && i >= extraY && (i != extraY || j >= extraX)) {
                        if (occupied.isOccupied(j, i) && availableMarks[j][i]) {
                            View occupiedChild = findViewAt(j, i, arrangeSolution);
                            CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                            int[] findEmptyCellInForwardResult = new int[2];
                            if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                                int nextCount = backwardCount + 1;
                                if (nextCount <= backwardTotalCount - moveForwardNum) {
                                    if (findNextVacantCell(anchorV, findEmptyCellInForwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                        AppLogger.debugTagged("Launcher.Drag", "third backward find forwardPartoccupiedBackward title444:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInForwardResult[0] + "," + findEmptyCellInForwardResult[1] + ")");
                                        occupancy.markCell(findEmptyCellInForwardResult[0], findEmptyCellInForwardResult[1], true);
                                        occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                        cellSpan.cellX = findEmptyCellInForwardResult[0];
                                        cellSpan.cellY = findEmptyCellInForwardResult[1];
                                    }
                                    backwardCount = nextCount;
                                }
                            }
                        }
                    }
                }
            }
        }
        int backwardLimit = backwardTotalCount - moveForwardNum;
        if (backwardCount < backwardLimit && needToPushBackwardCellNum > 0) {
            for (int i = occupied.cellCountY - 1; i >= 0; i--) {
                for (int j = occupied.cellCountX - 1; j >= 0; j--) {
                    if (i <= anchorY && (i != anchorY || j <= anchorX) && i >= extraY && (i != extraY || j >= extraX) && occupied.isOccupied(j, i) && availableMarks[j][i]) {
                        View occupiedChild = findViewAt(j, i, arrangeSolution);
                        CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                        int[] findEmptyCellInForwardResult = new int[2];
                        if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1 && backwardCount < backwardLimit) {
                            backwardCount++;
                            if (findPreviousVacantCell(anchorV, findEmptyCellInForwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                AppLogger.debugTagged("Launcher.Drag", "forth backward find backwardPartoccupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInForwardResult[0] + "," + findEmptyCellInForwardResult[1] + ")");
                                occupancy.markCell(findEmptyCellInForwardResult[0], findEmptyCellInForwardResult[1], true);
                                occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                cellSpan.cellX = findEmptyCellInForwardResult[0];
                                cellSpan.cellY = findEmptyCellInForwardResult[1];
                            }
                        }
                    }
                }
            }
        }
        if (startV != null) {
            moveOccupiedForward(startV, endV, extraV, anchorV, arrangeSolution, occupancy);
        }
    }
    public void pushOccupiedBackward(int[] startV, int[] endV, int[] extraV, int[] startVacantCellBackwardV, int[] endVacantCellBackwardV, int moveBackwardTotalNum, ArrangeSolution arrangeSolution, GridOccupancy occupancy) {
        int endX = endV[0];
        int endY = endV[1];
        int extraX = extraV[0];
        int extraY = extraV[1];
        int moveBackward = 0;
        for (int i = 0; i < occupied.cellCountX; i++) {
            for (int j = 0; j < occupied.cellCountY; j++) {
                if (j >= endY && (j != endY || i >= endX) && j <= extraY && (j != extraY || i <= extraX) && occupied.isOccupied(i, j) && tempMarks[i][j]) {
                    View occupiedChild = findViewAt(i, j, arrangeSolution);
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(occupiedChild);
                    int[] findEmptyCellInBackwardResult = new int[2];
                    if (occupiedChild != null && cellSpan != null && cellSpan.spanX <= 1 && cellSpan.spanY <= 1) {
                        int nextCount = moveBackward + 1;
                        if (nextCount <= moveBackwardTotalNum) {
                            if (findNextVacantCell(endV, findEmptyCellInBackwardResult, occupancy) && (occupiedChild instanceof LauncherItemIcon)) {
                                AppLogger.debugTagged("Launcher.Drag", "backward drop direct ,occupiedBackward title:" + ((LauncherItemIcon) occupiedChild).getPresenter().getInfo().getTitle() + ", cas.cellXY(" + cellSpan.cellX + "," + cellSpan.cellY + ") --> result(" + findEmptyCellInBackwardResult[0] + "," + findEmptyCellInBackwardResult[1] + ")");
                                occupancy.markCell(findEmptyCellInBackwardResult[0], findEmptyCellInBackwardResult[1], true);
                                occupancy.markCell(cellSpan.cellX, cellSpan.cellY, false);
                                cellSpan.cellX = findEmptyCellInBackwardResult[0];
                                cellSpan.cellY = findEmptyCellInBackwardResult[1];
                            }
                            moveBackward = nextCount;
                        }
                    }
                }
            }
        }
        if (startV != null) {
            moveOccupiedBackward(startV, endV, extraV, startVacantCellBackwardV, endVacantCellBackwardV, arrangeSolution, occupancy);
        }
        if (startVacantCellBackwardV != null) {
            moveOccupiedBackwardAll(endV, extraV, startVacantCellBackwardV, endVacantCellBackwardV, arrangeSolution, occupancy);
        }
    }
    /** Like {@link #resetAllChildRects} but skips the given views. */
    public final void resetChildRects(ArrangeSolution arrangeSolution, boolean withTmp, List<View> excludeViews) {
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            if (excludeViews == null || !excludeViews.contains(child)) {
                CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
                arrangeSolution.putView(child, withTmp ? new CellSpan(layoutParams.getTmpCellX(), layoutParams.getTmpCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan()) : new CellSpan(layoutParams.getCellX(), layoutParams.getCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan()));
            }
        }
    }
    @Override
    public void visualizeDropLocation(View sourceView, DragPreviewProvider previewProvider, int targetCellX, int targetCellY, int spanX, int spanY, boolean isDrag, VirtualSystemDragObject dragObject) {
        int previousTargetCellX = this.cellXY[0];
        int previousTargetCellY = this.cellXY[1];
        if (previewProvider != null && previewProvider.dragOutline != null && dragObject != null) {
            int cellWidth = this.cellLayout.getCellWidth();
            int cellHeight = this.cellLayout.getCellHeight();
            DragView dragView = dragObject.getCurrentDragView();
            // Small spans may have their own outline; otherwise the default outline is used
            int spanIndex = spanX + spanY * 2 - 3;
            Bitmap outline;
            // An index outside 0..3 or an empty slot falls back to dragOutline.
            if (spanIndex < 0 || spanIndex >= 4 || (outline = previewProvider.morphOutlines[spanIndex]) == null) {
                outline = previewProvider.dragOutline;
            }
            outline.getWidth();
            outline.getHeight();
            if (!(targetCellX == previousTargetCellX && targetCellY == previousTargetCellY)) {
                dragView.getDragVisualizeOffset();
                dragView.getDragRegion();
                this.cellXY[0] = targetCellX;
                this.cellXY[1] = targetCellY;
                this.bitmapSources[this.currentMode].playReverse();
                this.currentMode = (this.currentMode + 1) % this.rects.length;
                Rect targetRect = this.rects[this.currentMode];
                int paddingLeft;
                int paddingTop;
                if (this.cellLayout.getCellLayoutType() == 2) {
                    paddingLeft = IconScaleStyleManager.getInstance().getIconSizeWithMask(1, 1, this.cellLayout.getCellCountX());
                    paddingTop = IconScaleStyleManager.getInstance().getIconPaddingForLayout(this.cellLayout.getCellCountX());
                } else {
                    paddingLeft = IconScaleStyleManager.getInstance().getIconSize(1, 1);
                    paddingTop = IconMaskCalculator.getInstance().resolveIconMaskWidth();
                }
                if (isDrag) {
                    CellLayoutUtil.cellSpanToRect((CellLayout) this.cellLayout, targetCellX, targetCellY, spanX, spanY, targetRect);
                } else {
                    CellLayoutUtil.cellToPoint((CellLayout) this.cellLayout, targetCellX, targetCellY, this.cellScratch);
                    int left = this.cellScratch[0];
                    int top = this.cellScratch[1];
                    targetRect.set(left + paddingLeft, paddingTop + top,
                            left + (cellWidth * spanX) - paddingLeft,
                            (top + (cellHeight * spanY)) - (cellHeight - (cellWidth - paddingLeft * 2) - paddingTop));
                }
                this.bitmapSources[this.currentMode].setTag(outline);
                this.bitmapSources[this.currentMode].playForward();
            }
            return;
        }
        AppLogger.debugTagged("Launcher.Drag", " visualizeDropLocation -return-");
    }

    public final boolean pushItemsAutoAlign(int[] direction, int cellX, int cellY, int spanX, int spanY, ArrangeSolution solution,
            View dragView) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "pushItemsAutoAlign: direction= " + direction + "; cellX= "
                + cellX + "; cellY= " + cellY + ";spanX=" + spanX + "; spanY= " + spanY + "; solution= " + solution
                + "; ignoreView= " + dragView);

        if (direction[0] == -100) {
            solution.cellX = cellX;
            solution.cellY = cellY;
        } else {

            Rect region = new Rect(cellX, cellY, cellX + spanX, cellY + spanY);
            Rect location = new Rect();
            ArrayList<View> views = new ArrayList<View>();

            if (pendingViews2.size() > 0) {
            
                int reorgX = cellX;
                int reorgY = cellY;
                do {
                
                    for (int i = 0; i < pendingViews2.size(); ) {
                
                        boolean findNextEmptyCell = true;
                        do {
                            // step to the previous (direction -1) or next cell in reading order
                            if (direction[0] == -1) {
                                if (reorgX - 1 >= 0) {
                                    reorgX--;
                                } else {
                                    if (reorgY - 1 < 0) {
                                        if (pendingViews2.size() > 0) {
                                            return false;
                                        }
                                        break;
                                    }
                                    reorgX = cellLayout.getCellCountX() - 1;
                                    reorgY--;
                                }
                            } else {
                                if (reorgX + 1 < cellLayout.getCellCountX()) {
                                    reorgX++;
                                } else {
                                    if (reorgY + 1 >= cellLayout.getCellCountY()) {
                                        if (pendingViews2.size() > 0) {
                                            return false;
                                        }
                                        break;
                                    }
                                    reorgX = 0;
                                    reorgY++;
                                }
                            }

                            View reorgView = pendingViews2.get(i);
                            View reorgBubbleText = container.getChildAtCellPosition(reorgX, reorgY);
                            location.set(reorgX, reorgY, reorgX + 1, reorgY + 1);

                            if (Rect.intersects(region, location)) {
                                continue;
                            }
                            if (reorgBubbleText != null && reorgBubbleText != dragView) {
                                CellSpan lp = solution.viewToSpan.get(reorgBubbleText);
                                if (lp.spanX > 1 || lp.spanY > 1) {
                                    continue;
                                }
                                views.add(reorgBubbleText);
                            }

                            CellSpan bubblelayoutParams = solution.viewToSpan.get(reorgView);
                            bubblelayoutParams.cellX = reorgX;
                            bubblelayoutParams.cellY = reorgY;
                            findNextEmptyCell = false;
                        } while (findNextEmptyCell);

                        i++;
                    }
                    pendingViews2.clear();
                    pendingViews2.addAll(views);
                    views.clear();

                } while (pendingViews2.size() > 0);
                VirtualSystemDragObject dragObj = VirtualSystemDragController.getInstance().getDragObject();
                if (LauncherEnvironment.getInstance().isHomeDrawerMode() && dragObj != null && dragObj.getItemCount() > 1) {
                    multiDragAlign(solution, cellX, cellY, 1, 1, false);
                    return true;
                } else if (direction[0] == -1 && (dragObj.getDragInfo().getSpanX() > 1 ||
                    dragObj.getDragInfo().getSpanY() > 1)) {
                    multiDragAlign(solution, cellX, cellY, dragObj.getDragInfo().getSpanX(), dragObj.getDragInfo().getSpanY(), true);
                    return true;
                }
            } else {
                VirtualSystemDragObject dragObj = VirtualSystemDragController.getInstance().getDragObject();
                if (LauncherEnvironment.getInstance().isHomeDrawerMode() && dragObj != null && dragObj.getItemCount() > 1) {
                    multiDragAlign(solution, cellX, cellY, 1, 1, false);
                    return true;
                } else if (direction[0] == -1) {
                    moveItemToFreeCell(cellX, cellY, spanX, spanY, dragView, solution);
                    return true;
                }
            }

            solution.cellX = cellX;
            solution.cellY = cellY;
        }
        return true;
    }
    /**
     * Function for finding the nearest spot for a given view or span within the grid.
     */
    public final boolean findCellForSpanIgnoring(int[] xy, int[] intersectCellXYToCheck, int spanX, int spanY, int cellX, int cellY,
            View ignoreView, boolean[][] occupied, boolean isToCheckAllNextQuadrant) {

        /**
         * 存在两种情况：1）查找（lastChildCellX，lastChildCellY）左下角的空对象
         *            2）查找整个空间中的第一个空对象
         */
        int intersectionTLX = 0;
        int intersectionTLY = 0;
        if (intersectCellXYToCheck != null && intersectCellXYToCheck.length >= 2) {
            intersectionTLX = intersectCellXYToCheck[0];
            intersectionTLY = intersectCellXYToCheck[1];
        }

        int childCount = container.getChildCount();

        if (isToCheckAllNextQuadrant) {
            for (int i = 0; i < childCount; i++) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
                int childTop = lp.getCellY();
                if (childTop > intersectionTLY) {
                    intersectionTLY = childTop;
                }
            }
            for (int i = 0; i < childCount; i++) {
                WorkspaceLayoutParams lp = (CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
                int childLeft = lp.getCellX();

                if (lp.getCellY() == intersectionTLY && childLeft > intersectionTLX) {
                    intersectionTLX = childLeft;
                }

            }
        }

        AppLogger
                .debug("Launcher.VirtualSystemCellLayoutPresenter", "findCellForSpanThatIntersectsIgnoring lastChildCellX : "
                        + intersectionTLX + ", lastChildCellY : " + intersectionTLY
                        + ", childCount :" + childCount + ", CellCountX : " + this.occupied.cellCountX + ", CellCountY : "
                        + this.occupied.cellCountY);

        boolean foundVacantCell = false;
        while (true) {
            int startX = 0;
            if (cellX >= 0) {
                startX = Math.max(startX, cellX - (spanX - 1));
            }
            int endX = this.occupied.cellCountX - (spanX - 1);
            if (cellX >= 0) {
                endX = Math.min(endX, cellX + (spanX - 1) + (spanX == 1 ? 1 : 0));
            }
            int startY = intersectionTLY;

            if (cellY >= 0) {
                startY = Math.max(startY, cellY - (spanY - 1));
            }
            int endY = this.occupied.cellCountY - (spanY - 1);
            if (cellY >= 0) {
                endY = Math.min(endY, cellY + (spanY - 1) + (spanY == 1 ? 1 : 0));
            }

            for (int y = startY; y < endY && !foundVacantCell; y++) {
                for (int x = startX; x < endX; x++) {
                
                    if (y == intersectionTLY && x < intersectionTLX) {
                        continue;
                    }

                    boolean hitOccupied = false;
                    for (int i = 0; i < spanX && !hitOccupied; i++) {
                        for (int j = 0; j < spanY; j++) {
                            if (occupied[x + i][y + j]) {
                                // small optimization: we can skip to
                                // after the column we just found
                                // an occupied cell
                                x += i;
                                hitOccupied = true;
                                break;
                            }
                        }
                    }
                    // if we made it through the check unscathed, then we can
                    // set the coordinates and return
                    if (!hitOccupied) {
                        if (xy != null) {
                            xy[0] = x;
                            xy[1] = y;
                        }
                        foundVacantCell = true;
                        break;
                    }
                }
            }

            if (cellX != -1 || cellY != -1) {
                cellX = -1; // for second try cellX has to be -1
                cellY = -1; // also for second try cellY has to be -1
            } else
                break;
        }
        if (AppLogger.vlogEnabled && xy != null) {
            AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter",
                    "findCellForSpanThatIntersectsIgnoring : cellX " + xy[0] + " , cellY " + xy[1]);
        }
        return foundVacantCell;
    }
    public final boolean pushViewsToTemp(ArrayList<View> pushViews, Rect pushRegion, int[] direction, View dragView,
            ArrangeSolution solution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "pushViewsToTemp:");

        if (VirtualSystemDragObject.getInstance() == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY,
                    "pushViewsToTemp: DragObject is null");
            return false;
        }

        EdgeTracker edgeTracker = new EdgeTracker(pushViews, solution);
        // 求出对象的bounding box
        edgeTracker.refreshBoundingRect();
        // 求出对象的最主要运动方向
        int whichEdge;
        if (direction[0] < 0) {
            whichEdge = 1;
        } else if (direction[0] > 0) {
            whichEdge = 4;
        } else if (direction[1] < 0) {
            whichEdge = 2;
        } else {
            whichEdge = 8;
        }

        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY,
                "pushViewsToTemp: whichEdge=" + whichEdge);

        ArrayList<View> dragViewList = null;

        if (VirtualSystemDragObject.getInstance().isMultiItem) {
            dragViewList = VirtualSystemDragObject.getInstance().getDragViewList();
            if (dragViewList != null) {
                
                for (View view : dragViewList) {
                    CellSpan lp = solution.viewToSpan.get(view);
                     if (lp != null) {
                        tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
                    }
                }
            }
        }

        boolean doneAddingViews = false;
        while (!doneAddingViews) {
            doneAddingViews = true;
            for (View newView : solution.views) {
                if (dragViewList != null && dragViewList.contains(newView)) {
                    continue;
                }

                if (!edgeTracker.views.contains(newView) && newView != dragView
                        && edgeTracker.isViewInBoundingRect(newView, dragView, whichEdge)) {
                    edgeTracker.addView(newView);
                    AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY,
                            "pushViewsToTemp: boundingRect addView:"
                                    + ((newView instanceof LauncherItemIcon) ? ((LauncherItemIcon) newView).getTitle()
                                            : ((AppWidgetHostView) newView).getAppWidgetInfo().label));
                    if (!edgeTracker.refreshBoundingRect())
                        doneAddingViews = false;
                }
            }
        }

        for (View view : edgeTracker.views) {
            CellSpan lp = solution.viewToSpan.get(view);
             if (lp != null) {
                tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
            }
        }

        solution.saveSolution();

        edgeTracker.sortViews(whichEdge);

        Rect boundingRect = edgeTracker.getBoundingRect();
        int pushDistance;
        if (direction[0] < 0) {
            pushDistance = boundingRect.right - pushRegion.left;
        } else if(direction[0] > 0) {
            pushDistance = pushRegion.right - boundingRect.left;
        } else if (direction[1] < 0) {
            pushDistance = boundingRect.bottom - pushRegion.top;
        } else {
            pushDistance = pushRegion.bottom - boundingRect.top;
        }

        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "pushViewsToTemp: pushDistance=" + pushDistance);
        if (pushDistance <= 0) {
            return false;
        }

        boolean exiting = false;

        // First we determine if things will go off the screen when we
        // shift everything into it's final position. We do this by shifting
        // over by one and seeing if there is a collision
        if (pushArray == null) {
            pushArray = new int[Math.max(cellLayout.getCellCountX(), cellLayout.getCellCountY())];
        }
        while (pushDistance > 0 && !exiting && edgeTracker.views.size() != 0 ) {
        
            doneAddingViews = false;
            while (!doneAddingViews) {
                doneAddingViews = true;
                for (View newView : solution.views) {
                
                    if (dragViewList != null && dragViewList.contains(newView)) {
                        continue;
                    }

                    if (!edgeTracker.views.contains(newView) && newView != dragView
                            && edgeTracker.isViewTouchingEdgeOrPath(newView, dragView, whichEdge)) {

                        if (!((CellLayout.LayoutParams) newView.getLayoutParams()).isFixed) {
                            doneAddingViews = false;
                            exiting = true;
                            break;
                        } else {
                            
                            edgeTracker.addView(newView);
                            CellSpan lp = solution.viewToSpan.get(newView);
                            if (lp != null) {
                                tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
                            }
                            doneAddingViews = false;
                        }

                    }
                }
            
            }
            
            if (VirtualSystemDragObject.getInstance().getDragInfo().getScreenId() != getScreenId() && !VirtualSystemDragObject.getInstance().isMultiItem && 
                    VirtualSystemDragObject.getInstance().getDragInfo().getSpanX() == 1 && VirtualSystemDragObject.getInstance().getDragInfo().getSpanY() == 1 && edgeTracker.views.size() > 1) {
                AppLogger.debugTagged(
                        "Launcher.VirtualSystemCellLayoutPresenter",
                        LauncherComponents.DRAGGING_KEY,
                        "pushViewsToTemp: over screen drag: 1x1 icon pushing more than 1 other icon");
                exiting = true;
                break;
            }
            
            boolean isSmallToBigPush = false;

            edgeTracker.sortSolutionViews(whichEdge);

            Arrays.fill(pushArray, 0);

            for (View view : edgeTracker.views) {
                CellSpan dragViewLp = solution.viewToSpan.get(dragView);
                if (dragViewLp == null) {
                    break;
                }

                if (dragViewList != null && dragViewList.contains(view)) {
                    continue;
                }

                CellSpan lp = solution.viewToSpan.get(view);
                if (lp == null) {
                    continue;
                }

                if (view.equals(dragView)) {
                    continue;
                }

                boolean isSmallToBigEdgeTouch = false;
                if (isViewOverlap(lp, dragViewLp, direction) && isViewTouchingEdge(lp, dragViewLp, whichEdge)) {
                    isSmallToBigEdgeTouch = true;
                }

                if (direction[0] != 0) {
                    for (int row = lp.cellY; row < (lp.cellY + lp.spanY) && row < pushArray.length; row++) {
                        
                        AppLogger.debugTagged(
                                "Launcher.VirtualSystemCellLayoutPresenter",
                                LauncherComponents.DRAGGING_KEY,
                                "pushViewsToTemp: small2BigPush: pushArray[" + row + "] = "
 + pushArray[row]);
                    
                        if (isSmallToBigEdgeTouch) {

                            if (dragViewLp.spanY < lp.spanY) {
                                AppLogger.debugTagged(
                                        "Launcher.VirtualSystemCellLayoutPresenter",
                                        LauncherComponents.DRAGGING_KEY,
                                        "pushViewsToTemp: small2BigPush: setting pushArray[" + row
                                                + "] = 1");
                                pushArray[row] = 1;
                            }
                        } else if (pushArray[row] != 0) {
                            isSmallToBigPush = true;
                            break;
                        }
                    }
                } else if (direction[1] != 0) {
                
                    for (int col = lp.cellX; col < (lp.cellX + lp.spanX) && col < pushArray.length; col++) {
                        
                        AppLogger.debugTagged(
                                "Launcher.VirtualSystemCellLayoutPresenter",
                                LauncherComponents.DRAGGING_KEY,
                                "pushViewsToTemp: small2BigPush: pushArray[" + col + "] = "
 + pushArray[col]);
                    
                        if (isSmallToBigEdgeTouch) {

                            if (dragViewLp.spanX < lp.spanX) {
                                AppLogger.debugTagged(
                                        "Launcher.VirtualSystemCellLayoutPresenter",
                                        LauncherComponents.DRAGGING_KEY,
                                        "pushViewsToTemp: small2BigPush: setting pushArray[" + col
                                                + "] = 1");
                                pushArray[col] = 1;
                            }
                        } else if (pushArray[col] != 0) {
                            isSmallToBigPush = true;
                            break;
                        }
                    }
                }
            }
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY,
                    "pushViewsToTemp: isSmallToBigPush:" + isSmallToBigPush);
            if (!isSmallToBigPush) {
                AppLogger.debugTagged(
                        "Launcher.VirtualSystemCellLayoutPresenter",
                        LauncherComponents.DRAGGING_KEY,
                        "pushViewsToTemp: pushViewCount:" + edgeTracker.views.size());
                pushDistance--;
                edgeTracker.shiftViews(whichEdge, 1);
            } else {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter",
                        LauncherComponents.DRAGGING_KEY,
                        "pushViewsToTemp: small2BigPush: break now:");
                exiting = true;
            }
        }

        boundingRect = edgeTracker.getBoundingRect();
        boolean result = !exiting;
        result = result && boundingRect.left >= 0 && boundingRect.right <= cellLayout.getCellCountX()
                && boundingRect.top >= 0 && boundingRect.bottom <= cellLayout.getCellCountY();

        tempForMultiOccupied.markCells(pushRegion.left, pushRegion.top,
                pushRegion.right - pushRegion.left, pushRegion.bottom - pushRegion.top, true);

        for (View v : edgeTracker.views) {
            final CellSpan lp = solution.viewToSpan.get(v);
            if (lp != null) {
                if (!tempForMultiOccupied.isRegionVacant(lp.cellX, lp.cellY, lp.spanX, lp.spanY)) {
                    AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter",
                            LauncherComponents.DRAGGING_KEY,
                            "pushViewsToTemp: region cellandspan " + lp.toString()
                                    + " is not vacant");
                    result = false;
                    break;

                } else {
                    tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, true);
                }
            }
        }
        if (!result) {
            solution.restoreSolution();
        }
        return result;
    }
    /**
     * Find a vacant cell for the item overlapping in border of drag region 
     */
    public boolean findVacantCellInRange(int[] borderStartCellXY, int[] borderEndCellXY, int[] nextCellXY,GridOccupancy multiOccupied, GridOccupancy containerOccupied) {

        int startPointX = borderStartCellXY[0];
        int startPointY = borderStartCellXY[1];
        int finalPointX = borderEndCellXY[0];
        int finalPointY = borderEndCellXY[1];
        
        int positionY = finalPointY - startPointY;
        if (positionY == 0) {
            // horizontal border line
            for (int x = startPointX; x <= finalPointX; x++) {
                boolean flag = multiOccupied.isOccupied(x, startPointY);
                if (!flag) {
                    if (x == startPointX) {
                        flag = true; // skip first compare
                    } else {
                        flag = containerOccupied.isOccupied(x, startPointY);
                    }

                    if (flag) {
                        nextCellXY[0] = x;
                        nextCellXY[1] = startPointY;
                        return true;
                    }
                }
            }
        } else if (positionY > 0) { 
            for (int y = startPointY; y <= finalPointY; y++) {
                if (y == startPointY) {
                    for (int x = startPointX; x < multiOccupied.cellCountX; x++) {
                        boolean flag = multiOccupied.isOccupied(x, y);
                        if (!flag) {
                            if (x == startPointX) {
                                flag = true;
                            } else {
                                flag = containerOccupied.isOccupied(x, y);
                            }

                            if (flag) {
                                nextCellXY[0] = x;
                                nextCellXY[1] = y;
                                return true;
                            }
                        }
                    }
                } else if (y == finalPointY) {
                    for (int x = 0; x <= finalPointX; x++) {
                        boolean flag = multiOccupied.isOccupied(x, finalPointY);
                        if (!flag) {
                            flag = containerOccupied.isOccupied(x, y);
                            if (flag) {
                                nextCellXY[0] = x;
                                nextCellXY[1] = finalPointY;
                                return true;
                            }
                        }
                    }
                } else {
                    for (int x = 0; x < multiOccupied.cellCountX; x++) {
                        boolean flag = multiOccupied.isOccupied(x, y);
                        if (!flag) {
                            flag = containerOccupied.isOccupied(x, y);
                            if (flag) {
                                nextCellXY[0] = x;
                                nextCellXY[1] = y;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    public final boolean pushViewsToTempDirect(ArrayList<View> pushViews, Rect pushRegion, int[] direction, View dragView,
            ArrangeSolution solution) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "pushViewsToTemp");
        EdgeTracker edgeTracker = new EdgeTracker(pushViews, solution);
        Rect boundingRect = edgeTracker.getBoundingRect();

        int pushDistance;
        int whichEdge;
        if (direction[0] < 0) {
            pushDistance = boundingRect.right - pushRegion.left;
            whichEdge = 1;
        } else if(direction[0] > 0) {
            pushDistance = pushRegion.right - boundingRect.left;
            whichEdge = 4;

        } else if (direction[1] < 0) {
            pushDistance = boundingRect.bottom - pushRegion.top;
            whichEdge = 2;
        } else {
            pushDistance = pushRegion.bottom - boundingRect.top;
            whichEdge = 8;
        }
        if (pushDistance <= 0) {
            return false;
        }
        boolean exiting = false;

        for (View v : pushViews) {
            final CellSpan lp = solution.viewToSpan.get(v);
            if (lp != null) {
                tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
            }
        }

        solution.saveSolution();
        edgeTracker.sortViews(whichEdge);

        // Shift the views one cell at a time, collecting every view touching the
        // moving edge; a view that cannot be moved aborts the push.
        while (pushDistance > 0 && !exiting) {
            for (View newView : solution.views) {
                if (edgeTracker.views.contains(newView) || newView == dragView
                        || !edgeTracker.isViewTouchingEdge(newView, whichEdge)) {
                    continue;
                }

                if (!((CellLayout.LayoutParams) newView.getLayoutParams()).isFixed) {
                    exiting = true;
                    break;
                }
                // found a new view to add during push
                edgeTracker.addView(newView);

                final CellSpan lp = solution.viewToSpan.get(newView);

                if (lp != null) {
                    tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
                }
            }
            pushDistance--;
            edgeTracker.shiftViews(whichEdge, 1);
        }

        boundingRect = edgeTracker.getBoundingRect();
        boolean result = !exiting;
        result = result && boundingRect.left >= 0 && boundingRect.right <= cellLayout.getCellCountX()
                && boundingRect.top >= 0 && boundingRect.bottom <= cellLayout.getCellCountY();

        if (!result)
            solution.restoreSolution();

        CellSpan lp;
        for (View v : edgeTracker.views) {
            lp = solution.viewToSpan.get(v);
            tempForMultiOccupied.markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, true);
        }

        return result;
    }
    public final int[] findCellForSpan(int cellX, int cellY, int spanX, int spanY, int[] cellXY) {
        return findNearestArea(cellX, cellY, spanX, spanY, spanX, spanY, false, cellXY, null);
    }

    public final boolean tryPlaceAt(final int fromCellX, final int fromCellY, int spanX, int spanY, final int[] array, final View currentView, final ArrangeSolution arrangeSolution) {
        if (fromCellX < 0 || fromCellY < 0) {
            return false;
        }
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "direction:" + array[0]);
        if (LauncherEnvironment.getInstance().isHomeDrawerMode()) {
            this.pendingViews2.clear();
            final Rect rect = new Rect(fromCellX, fromCellY, spanX + fromCellX, spanY + fromCellY);
            final Rect rect2 = new Rect();
            for (final View view : arrangeSolution.viewToSpan.keySet()) {
                if (view != currentView) {
                    final CellSpan cellSpan = arrangeSolution.viewToSpan.get(view);
                    rect2.set(cellSpan.cellX, cellSpan.cellY, cellSpan.cellX + cellSpan.spanX, cellSpan.cellY + cellSpan.spanY);
                    if (Rect.intersects(rect, rect2)) {
                        this.pendingViews2.add(view);
                        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "mInterestingViews[" + cellSpan.cellX + "," + cellSpan.cellY + "]");
                    }
                }
            }
            // Order the overlapped views by reading position, following the push direction.
            Collections.sort(this.pendingViews2, new Comparator<View>() {
                @Override
                public int compare(final View view, final View view2) {
                    final CellSpan cellSpan = arrangeSolution.viewToSpan.get(view);
                    final CellSpan cellSpan2 = arrangeSolution.viewToSpan.get(view2);
                    final int n = cellSpan.cellY * VirtualCellLayoutPresenter.this.cellLayout.getCellCountX() + cellSpan.cellX;
                    final int n2 = cellSpan2.cellY * VirtualCellLayoutPresenter.this.cellLayout.getCellCountX() + cellSpan2.cellX;
                    if (n < n2) {
                        return array[0] * -1;
                    }
                    if (n > n2) {
                        return array[0];
                    }
                    return 0;
                }
            });
            return this.pushItemsAutoAlign(array, fromCellX, fromCellY, spanX, spanY, arrangeSolution, currentView);
        }
        this.pendingViews2.clear();
        this.tempRect.set(fromCellX, fromCellY, fromCellX + spanX, fromCellY + spanY);
        if (currentView != null) {
            final CellSpan cellSpan2 = arrangeSolution.viewToSpan.get(currentView);
            if (cellSpan2 != null) {
                cellSpan2.cellX = fromCellX;
                cellSpan2.cellY = fromCellY;
            }
        }
        final Rect rect2 = new Rect(fromCellX, fromCellY, fromCellX + spanX, fromCellY + spanY);
        final Rect rect3 = new Rect();
        for (final View view2 : arrangeSolution.viewToSpan.keySet()) {
            if (view2 != currentView) {
                final CellSpan cellSpan3 = arrangeSolution.viewToSpan.get(view2);
                final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) view2.getLayoutParams();
                rect3.set(cellSpan3.cellX, cellSpan3.cellY, cellSpan3.cellX + cellSpan3.spanX, cellSpan3.cellY + cellSpan3.spanY);
                if (Rect.intersects(rect2, rect3)) {
                    if (!layoutParams.isFixed) {
                        return false;
                    }
                    if (view2 instanceof LauncherAppWidgetHostView) {
                        final ItemInfo info = ((LauncherAppWidgetHostView) view2).getInfo();
                        ComponentName componentName;
                        if (info == null) {
                            componentName = null;
                        } else {
                            componentName = info.getComponentName();
                        }
                        if (componentName != null && "com.vivo.xspace/com.vivo.xspace.appwidget.NewOsTimeWidgetProvider".contains(componentName.flattenToString())) {
                            return false;
                        }
                    }
                    this.pendingViews2.add(view2);
                }
            }
        }
        if (this.blocked && this.pendingViews2.size() != 0) {
            return false;
        }
        if (this.isPushAllowed(fromCellX, fromCellY, array, this.pendingViews2, arrangeSolution)) {
            if (VirtualSystemDragObject.getInstance().isMultiItem && array[0] != 0 && VirtualSystemDragObject.getInstance() != null && VirtualSystemDragObject.getInstance().getDragInfo() != null) {
                if (this.attemptPushForMultiDrag(fromCellX, fromCellY, arrangeSolution)) {
                    return true;
                }
            } else if (this.cellLayout instanceof HotseatCellLayout || VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
                if (this.attemptPushInDirectionForHotseat(this.pendingViews2, this.tempRect, array, currentView, arrangeSolution)) {
                    return true;
                }
            }
            else if (this.attemptPushInDirection(this.pendingViews2, this.tempRect, array, currentView, arrangeSolution)) {
                return true;
            }
        }
        final boolean swapAllowed = this.isSwapAllowed(this.pendingViews2, arrangeSolution);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "attemptPushInDirection:swapAllowed:" + swapAllowed);
        if (swapAllowed) {
            this.initSwapParam();
            return this.attemptSwapToView(this.pendingViews2, this.tempRect, currentView, arrangeSolution);
        }
        return false;
    }
    public void setDragActive(final boolean b) {
        if (this.dragActive != b) {
            this.dragActive = b;
            if (this.dragActive) {
                this.updateCellLayoutIfNeeded();
            }
            final int childCount = this.container.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = this.container.getChildAt(i);
                if (child instanceof LauncherItemIcon) {
                    ((LauncherItemIcon) child).getPresenter().setDragActive(b);
                } else if (child instanceof LauncherAppWidgetHostView) {
                    ((LauncherAppWidgetHostView) child).getPresenter().setDragActive(b);
                }
            }
        }
    }
    public final ArrangeSolution findReorderSolution(final int cellX, final int cellY, final int minSpanX, final int minSpanY, final int spanX, final int spanY, final int[] direction, final View view, final boolean lastDownOccupied, final ArrangeSolution arrangeSolution) {
        if (this.occupied == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "findReorderSolution mOccupied is null ,return solution.");
            return arrangeSolution;
        }
        this.resetAllChildRects(arrangeSolution, false);
        this.occupied.copyTo(this.tempForMultiOccupied);
        final int[] nearest = this.regionToCenterPoint(cellX, cellY, spanX, spanY, new int[2]);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "findReorderSolution!!!!");
        if (LauncherEnvironment.getInstance().isHomeDrawerMode() && nearest[0] >= 0 && nearest[1] >= 0) {
            final Rect rect = new Rect(nearest[0], nearest[1], nearest[0] + spanX, nearest[1] + spanY);
            final Rect rect2 = new Rect();
            // Only items larger than one cell block the reorder in drawer mode.
            for (final View view2 : arrangeSolution.viewToSpan.keySet()) {
                if (view2 != view) {
                    final CellSpan cellSpan = arrangeSolution.viewToSpan.get(view2);
                    if (cellSpan.spanX > 1 || cellSpan.spanY > 1) {
                        rect2.set(cellSpan.cellX, cellSpan.cellY, cellSpan.cellX + cellSpan.spanX, cellSpan.cellY + cellSpan.spanY);
                        if (Rect.intersects(rect, rect2)) {
                            arrangeSolution.changed = false;
                            return arrangeSolution;
                        }
                    }
                }
            }
            final int[] array = {-1, -1};
            if (this.findCellForSpan(array, 1, 1)) {
                AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "fisrt empty cell:[" + array[0] + "," + array[1] + "]");
                final int compareCellOrder = this.compareCellOrder(array[0], array[1], nearest[0], nearest[1]);
                if (compareCellOrder == 0) {
                    direction[0] = -100;
                } else {
                    direction[0] = compareCellOrder;
                }
            } else {
                AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "can not find empty cell");
            }
        }
        if (!this.tryPlaceAt(nearest[0], nearest[1], spanX, spanY, direction, view, arrangeSolution)) {
            if (spanX > minSpanX && lastDownOccupied) {
                if (!this.isLocked) {
                    this.blocked = true;
                }
                return this.findReorderSolution(cellX, cellY, minSpanX, minSpanY, spanX - 1, spanY, direction, view, false, arrangeSolution);
            }
            if (spanY > minSpanY) {
                if (!this.isLocked) {
                    this.blocked = true;
                }
                return this.findReorderSolution(cellX, cellY, minSpanX, minSpanY, spanX, spanY - 1, direction, view, true, arrangeSolution);
            }
            this.blocked = false;
            arrangeSolution.changed = false;
        } else {
            arrangeSolution.changed = true;
            if (!LauncherEnvironment.getInstance().isHomeDrawerMode()) {
                arrangeSolution.cellX = nearest[0];
                arrangeSolution.cellY = nearest[1];
            }
            arrangeSolution.spanX = spanX;
            arrangeSolution.spanY = spanY;
        }
        return arrangeSolution;
    }
    public final void restoreRects(final Stack<Rect> stack) {
        if (stack == null) {
            return;
        }
        while (!stack.isEmpty()) {
            this.rectStack.push(stack.pop());
        }
    }
    @Override
    public void onDragObjectExit(final VirtualSystemDragObject virtualSystemDragObject) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "onDragExit...");
        this.cellXY[1] = (this.cellXY[0] = -1);
        this.bitmapSources[this.currentMode].playReverse();
        this.currentMode = (this.currentMode + 1) % this.bitmapSources.length;
        if (this.cellLayout instanceof HotseatCellLayout) {
            ((HotseatCellLayout) this.cellLayout).handleDragExit(virtualSystemDragObject);
            this.commitTempPlacement();
        } else {
            this.resetOccupation();
        }
        ((CellLayout) this.cellLayout).setDragOverlapping(false);
    }
    @Override
    public int getCellIndex(final int cellX, final int cellY) {
        int n = 0;
        if (cellX == this.occupied.cellCountX - 1 && cellY == this.occupied.cellCountY - 1) {
            return 0;
        }
        for (int i = 0; i < this.occupied.cellCountX; ++i) {
            for (int j = cellY; j < this.occupied.cellCountY; ++j) {
                if ((j != cellY || i > cellX) && !this.occupied.isOccupied(i, j)) {
                    if (!this.tempMarks[i][j]) {
                        ++n;
                    }
                }
            }
        }
        return n;
    }
    public final ArrangeSolution findVacantSolution(final int cellX, final int cellY, final int minSpanX, final int minSpanY, final int spanX, final int spanY, final ArrangeSolution arrangeSolution) {
        final int[] array = new int[2];
        final int[] array2 = new int[2];
        int n;
        // The hotseat never accepts a result in its first row or column.
        if (this.cellLayout instanceof HotseatCellLayout) {
            n = 1;
        } else {
            Arrays.fill(array, -1);
            n = 0;
        }
        this.findNearestArea(cellX, cellY, minSpanX, minSpanY, spanX, spanY, true, array, array2);
        if (array[0] < n || array[1] < n) {
            arrangeSolution.changed = false;
            return arrangeSolution;
        }
        this.resetAllChildRects(arrangeSolution, false);
        arrangeSolution.cellX = array[0];
        arrangeSolution.cellY = array[1];
        arrangeSolution.spanX = array2[0];
        arrangeSolution.spanY = array2[1];
        arrangeSolution.changed = true;
        return arrangeSolution;
    }
    public final void rebuildOccupied(final boolean b) {
        if (b) {
            this.occupied.clear();
        }
        final int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = this.container.getChildAt(i);
            final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
            ItemInfo itemInfo = null;
            if (child instanceof LauncherItemIcon) {
                itemInfo = ((LauncherItemIcon) child).getPresenter().getInfo();
            } else if (child instanceof LauncherAppWidgetHostView) {
                itemInfo = ((LauncherAppWidgetHostView) child).getPresenter().getInfo();
            } else if (child instanceof LauncherActivityViewContainer) {
                itemInfo = ((LauncherActivityViewContainer) child).getInfo();
            }
            if (itemInfo == null) {
                continue;
            }
            boolean morphing = false;
            final LauncherCallback owner = itemInfo.getOwner();
            if (owner instanceof VirtualSystemMorphIconPresenter) {
                morphing = ((VirtualSystemMorphIconPresenter) owner).isMorphing();
            }
            if (itemInfo.getLocation() == null) {
                continue;
            }
            if (morphing) {
                continue;
            }
            final ItemLocation location = itemInfo.getLocation();
            location.setCellX(layoutParams.getCellX());
            location.setCellY(layoutParams.getCellY());
            location.setSpanX(layoutParams.getCellHSpan());
            location.setSpanY(layoutParams.getCellVSpan());
            this.occupied.markCells(layoutParams.getCellX(), layoutParams.getCellY(), layoutParams.getCellHSpan(), layoutParams.getCellVSpan(), true);
        }
    }
    @Override
    public void resetDragState() {
        this.bitmapSources[this.currentMode].playReverse();
        this.cellXY[1] = (this.cellXY[0] = -1);
    }
    public final View findViewAt(final int cellX, final int cellY, final ArrangeSolution arrangeSolution) {
        for (final View view : arrangeSolution.viewToSpan.keySet()) {
            final CellSpan cellSpan = arrangeSolution.viewToSpan.get(view);
            if (cellSpan != null && (cellSpan.spanX > 1 || cellSpan.spanY > 1)) {
                if (new Rect(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX + cellSpan.cellX, cellSpan.spanY + cellSpan.cellY).contains(cellX, cellY)) {
                    return view;
                }
                continue;
            } else {
                if (cellSpan != null && cellX == cellSpan.cellX && cellY == cellSpan.cellY) {
                    return view;
                }
                continue;
            }
        }
        return null;
    }
    public void registerDrag() {
        VirtualSystemDragController.getInstance().addDragListener(this);
    }
    @Override
    public boolean findVacantCellForRank(final int n, final int[] array) {
        return this.findFirstOccupied(array, this.tempMarks);
    }
    public final VirtualSystemLauncher.LauncherState getLauncherWorkspace() {
        if (VirtualSystemLauncher.getInstance() != null) {
            return VirtualSystemLauncher.getInstance().getLauncherState();
        }
        return null;
    }
    public void setDragOverlapping(final boolean dragOverlapping) {
        this.dragOverlapping = dragOverlapping;
    }
    public final void computeShiftToVacant(final int cellX, final int cellY, final int spanX, final int spanY, final List<View> list, final int[] direction) {
        final int[] nearestCell = new int[2];
        this.findNearestArea(cellX, cellY, spanX, spanY, spanX, spanY, false, nearestCell, null);
        final Rect rect = new Rect();
        CellLayoutUtil.groupCellSpanToRect((CellLayout) this.cellLayout, nearestCell[0], nearestCell[1], spanX, spanY, rect);
        final Rect groupRect = new Rect();
        this.collectViewsInArea(nearestCell[0], nearestCell[1], spanX, spanY, list, groupRect);
        // Width and height are read in cells before the next line turns groupRect into pixel bounds.
        final int width = groupRect.width();
        final int height = groupRect.height();
        CellLayoutUtil.groupCellSpanToRect((CellLayout) this.cellLayout, groupRect.left, groupRect.top, groupRect.width(), groupRect.height(), groupRect);
        int shiftX = (cellX - groupRect.centerX()) / spanX;
        int shiftY = (cellY - groupRect.centerY()) / spanY;
        if (width == this.cellLayout.getCellCountX() || spanX == this.cellLayout.getCellCountX()) {
            shiftX = 0;
        }
        if (height == this.cellLayout.getCellCountY() || spanY == this.cellLayout.getCellCountY()) {
            shiftY = 0;
        }
        if (shiftX == 0 && shiftY == 0) {
            direction[0] = 1;
            direction[1] = 0;
        } else {
            this.computeDirectionVector(shiftX, shiftY, direction);
        }
    }
    public final void setCellLayoutState(final CellLayout cellLayout, final boolean b, final boolean b2, final boolean b3) {
        if (b2 && !b3) {
            cellLayout.hidePlaceholder(false);
        } else {
            cellLayout.showPlaceholder(b);
        }
    }
    @Override
    public int getCellLayoutType() {
        if (this.cellLayout != null) {
            return this.cellLayout.getCellLayoutType();
        }
        return -1;
    }
    @Override
    public long getScreenId() {
        if (this.screenInfo == null) {
            return -1L;
        }
        return this.screenInfo.getId();
    }
    @Override
    public int getScreenRank() {
        if (this.screenInfo == null) {
            return -1;
        }
        return this.screenInfo.getRank();
    }
    @Override
    public void onDragObjectEnter(final VirtualSystemDragObject virtualSystemDragObject) {
        if (this.occupied == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "onDragEnter mOccupied is null, return.");
            return;
        }
        AppLogger.debug("Launcher.Drag", "onDragEnter...screenId:" + this.getScreenId() + ", rank:" + this.getScreenInfo().getRank());
        AppLogger.debug("Launcher.Drag", "onDragEnter...availableCellsCount:" + this.occupied.countVacant() + ", dragItemCount:" + virtualSystemDragObject.getItemCount());
    }
    @Override
    public boolean findCellForSpan(final int[] result, final int spanX, final int spanY) {
        if (this.occupied == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "findCellForSpan occupied is null.");
            return false;
        }
        return this.findCellForSpanIgnoring(result, null, spanX, spanY, -1, -1, null, this.occupied.occupied, false);
    }
    public boolean getFirstAvailableCellBackward(final int[] start, final int[] end, final int[] result, final GridOccupancy gridOccupancy) {
        final int startX = start[0];
        final int startY = start[1];
        final int endX = end[0];
        final int endY = end[1];
        if (startY == endY && startX > endX) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "getFirstAvailableCellBackward illegal param!");
            return false;
        }
        // Scans in reading order from start to end inclusive, cutting the first row at column startX
        // and the last at column endX. A cell counts only if the given grid has it free and neither
        // tempMarks nor availableMarks is set.
        for (int i = startY; i <= endY; ++i) {
            for (int j = 0; j < this.occupied.cellCountX; ++j) {
                if ((i != startY || j >= startX) && (i != endY || j <= endX) && !gridOccupancy.isOccupied(j, i) && !this.tempMarks[j][i]) {
                    if (!this.availableMarks[j][i]) {
                        result[0] = j;
                        result[1] = i;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public final void refreshTipsIcons(final int count) {
        // The global setting and layout flag are written before the loop, even when count is 0.
        Settings.Global.putInt(LauncherApplication.getInstance().getContentResolver(), "old_project_update_rom12_tips_frame", 1);
        LauncherEnvironment.getInstance().setLayoutX(1);
        // Only the first count children are visited. Icons of the matching package get a freshly
        // fetched drawable.
        for (int i = 0; i < count; ++i) {
            final View child = this.container.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                final LauncherItemIcon launcherItemIcon = (LauncherItemIcon) child;
                if (launcherItemIcon.getComponentName() != null && launcherItemIcon.getPresenter() != null && "com.vivo.Tips".equals(launcherItemIcon.getComponentName().getPackageName())) {
                    launcherItemIcon.setIcon(IconManager.getInstance().getDrawable(launcherItemIcon.getPresenter().getInfo()));
                }
            }
        }
    }
    @Override
    public void computeDirectionVector(final int[] startV, final int[] anchorV, final int[] extraV, final int[] endV, final int moveForwardNum, final int backwardTotalCount, final int needToPushForwardCellNum, final int needToPushBackwardCellNum, final List<View> excludeViews) {
        if (this.tempForMultiOccupied == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayoutPresenter", "makeLinkedVacantArea mTempForMultiOccupied is null, return.");
            return;
        }
        final ArrangeSolution arrangeSolution = new ArrangeSolution();
        this.resetChildRects(arrangeSolution, true, excludeViews);
        final GridOccupancy gridOccupancy = new GridOccupancy(this.cellCountX, this.cellCountY);
        this.tempForMultiOccupied.copyTo(gridOccupancy);
        this.pushOccupiedForward(startV, anchorV, extraV, endV, moveForwardNum, backwardTotalCount, needToPushForwardCellNum, needToPushBackwardCellNum, arrangeSolution, gridOccupancy);
        this.animateToSolution(arrangeSolution, 150);
        this.applyCellPositions(arrangeSolution, excludeViews);
        this.commitTempPlacement();
        this.container.requestLayout();
    }
    public boolean findFirstOccupied(final int[] result, final boolean[][] marks) {
        for (int i = 0; i < this.occupied.cellCountY; ++i) {
            for (int j = 0; j < this.occupied.cellCountX; ++j) {
                if (marks[j][i]) {
                    result[0] = j;
                    result[1] = i;
                    return true;
                }
            }
        }
        return false;
    }
    public void hideHint() {
        if (this.animation != null) {
            this.animation.selectDrawable(86);
            this.animation.stop();
        }
        this.dirty = false;
        if (this.hintView != null) {
            this.hintView.setVisibility(8);
        }
    }
    public boolean getFirstAvailableCellForward(final int[] start, final int[] end, final int[] result, final GridOccupancy gridOccupancy) {
        final int startX = start[0];
        final int startY = start[1];
        final int endX = end[0];
        final int endY = end[1];
        if (startY == endY && startX > endX) {
            AppLogger.error("Launcher.Drag", "getFirstAvailableCellForward illegal param!");
            return false;
        }
        // Scans from end back to start in reverse reading order. This variant does not consult
        // availableMarks.
        for (int i = endY; i >= startY; --i) {
            for (int j = this.occupied.cellCountX - 1; j >= 0; --j) {
                if ((i != endY || j <= endX) && (i != startY || j >= startX) && !gridOccupancy.isOccupied(j, i)) {
                    if (!this.tempMarks[j][i]) {
                        result[0] = j;
                        result[1] = i;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("PerformanceDetector")
    public void showTipsFrameAnim() {
        int count = container.getChildCount();
        List<LauncherActivityInfo> activityInfos = LauncherAppsCompat.getInstance(LauncherApplication.getInstance())
                .getActivityList("com.vivo.Tips", UserHandleCompat.myUserHandle());

        if (activityInfos == null || activityInfos.isEmpty()) {
            AppLogger.debug(TAG, "activityInfos is null");
            refreshTipsIcons(count);
            return;
        }

        int tipsFrameCount;
        for (LauncherActivityInfo info : activityInfos) {
            if (info != null && info.getComponentName() != null && "com.vivo.Tips".equals(info.getComponentName().getPackageName())) {
                IconManager.getInstance().updateIconDrawable(info);
            } else {
                AppLogger.debug(TAG, "tipsFrameAnim.info or ComponentName is null.");
                refreshTipsIcons(count);
                return;
            }
        }

        try {
            String s = AppIconAnimParser.getInstance().getParsedEntries().get("com.vivo.Tips");
            AppLogger.debug(TAG, "tipsFrameAnim.whiteBackground is null. s: " + s);
            tipsFrameCount = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            AppLogger.errorWithThrowable(TAG,"tipsFrameAnim:", e);
            refreshTipsIcons(count);
            return;
        }

        Bitmap whiteIcon = TipsFrameAnim.getWhiteIcon();
        if (whiteIcon == null) {
            refreshTipsIcons(count);
            return;
        }
        if (TipsFrameAnim.getBeforeUpdateIcon() == null) {
            AppLogger.debug(TAG, "tipsFrameAnim.whiteBackground is null.");
            refreshTipsIcons(count);
            return;
        }
        String path = VirtualSystemThemeUtils.getIconAnimDirectory() + "com.vivo.Tips";
        if (!new File(path).exists()) {
            path = "/oem/etc/theme/icons/anim/com.vivo.Tips";
        }
        Bitmap target = BitmapUtils.loadFileIcon(path + "/0.png", "VS_CpTipsFrame_1");
        AppLogger.debug(TAG, "tipsFrameAnim.tipsBitmapPath: " + path + ", tipsBitmap: " + target);
        if (target == null) {
            AppLogger.debug(TAG, "tipsFrameAnim.tipsBitmap is null.");
            refreshTipsIcons(count);
            return;
        }
        tipsView = new ImageView(LauncherApplication.getInstance());
        float[] scaleArray = TipsFrameAnim.getExploreFolderScale();
        if (scaleArray == null) {
            refreshTipsIcons(count);
            return;
        }

        int[] location = new int[2];

        Resources resource = VirtualSystemLauncher.getInstance().getResources();
        Bitmap oldTipsBitmap = TipsFrameAnim.getBeforeUpdateIcon();
        AppLogger.debug(TAG, "tipsFrameAnim.oldTipsBitmap: " + oldTipsBitmap);
        Drawable oldDrawable = new TargetDensityDrawable(VirtualSystemLauncher.getInstance().getResources(), oldTipsBitmap);
        for (int j = 0; j < count; j++) {
            View child = container.getChildAt(j);
            if (child instanceof LauncherItemIcon) {
                LauncherItemIcon icon = (LauncherItemIcon) child;
                if (icon.getComponentName() != null && "com.vivo.Tips".equals(icon.getComponentName().getPackageName())) {
                    dirty = true;
                    icon.setIcon(whiteIcon);
                    icon.getLocationInWindow(location);
                    int startX2d = location[0] + LauncherEnvironment.getInstance().getCellWidth() / 2;
                    int startY2d = location[1] + oldDrawable.getIntrinsicHeight() / 2;

                    int tempWidth = (int) (target.getWidth() * scaleArray[0]);
                    int tempHeight = (int) (target.getHeight() * scaleArray[1]);

                    // calculate the start position of the view
                    int leftMargin = (int) (startX2d - target.getWidth() * scaleArray[0] / 2.0f);
                    int topMargin = (int) (startY2d - target.getHeight() * scaleArray[1] / 2.0f);

                    int rightMargin = (int) (startX2d - target.getWidth() * scaleArray[0] / 2.0f + target.getWidth() * scaleArray[0]);
                    int bottomMargin = (int) (startY2d - target.getHeight() * scaleArray[1] / 2.0f + target.getHeight() * scaleArray[1]);

                    VivoAnimationUtils.getInstance().overlayImages.add(tipsView);

                    tipsView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(tempWidth, tempHeight);
                    params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    final FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(params);

                    final AnimationDrawable animationDrawable = new AnimationDrawable();
                    tipsView.setBackground(null);
                    float translation = icon.getTranslationX();
                    tipsView.setTranslationX(translation);

                    for (int i = 0; i < tipsFrameCount; i++) {
                        String bgName = "/" + i + ".png";
                        Bitmap bitmap = BitmapUtils.loadFileIcon(path + bgName, "VS_CpTipsFrame_2");
                        if (bitmap != null) {
                            final TargetDensityDrawable origD = new TargetDensityDrawable(resource, bitmap);
                            animationDrawable.addFrame(origD, 33);
                        }
                    }

                    animationDrawable.setOneShot(true);
                    tipsView.setImageDrawable(animationDrawable);
                    animationDrawable.start();
                    tipsView.setAlpha(1.0F);
                    tipsView.setVisibility(View.VISIBLE);
                    if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
                        if (VirtualSystemLauncher.getInstance().getDragLayer().indexOfChild(tipsView) >= 0) {
                            VirtualSystemLauncher.getInstance().getDragLayer().removeView(tipsView);
                        }
                        VirtualSystemLauncher.getInstance().getDragLayer().addView(tipsView, fParams);
                    }
                }
            }
        }
        final int childEnd = count;
        int delayMillis = tipsFrameCount * 33;
        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VirtualCellLayoutPresenter.setDirty(VirtualCellLayoutPresenter.this, false);
                    for (int j = 0; j < childEnd; j++) {
                        View child = container.getChildAt(j);
                        if (!(child instanceof LauncherItemIcon)) {
                            continue;
                        }
                        LauncherItemIcon icon = (LauncherItemIcon) child;
                        if (icon.getComponentName() != null && icon.getPresenter() != null && "com.vivo.Tips".equals(icon.getComponentName().getPackageName())) {
                            icon.setIcon(LauncherApplication.getInstance().getDrawable(R.drawable.icon_bg));
                            Drawable newT = IconManager.getInstance().getDrawable(icon.getPresenter().getInfo());
                            VivoAnimationUtils.getInstance().hideOverlayAndApplyIcons(container, oldDrawable, newT, VivoAnimationUtils.getInstance().overlayImages);
                            return;
                        }
                    }

                }
            },delayMillis);
        }
    }
    @Override
    public void markTempCells(int cellX, int cellY, int spanX, int spanY, boolean occupied) {
        if (cellX >= 0 && cellY >= 0) {
            for (int x = cellX; x < cellX + spanX && x < this.occupied.cellCountX; x++) {
                for (int y = cellY; y < cellY + spanY && y < this.occupied.cellCountY; y++) {
                    tempMarks[x][y] = occupied;
                }
            }
        } else {
            AppLogger.error(TAG, "clearCellTempMark, error cellXY: " + cellX + "," + cellY);
        }
    }
    public boolean findLastTrueCell(int[] vacant, boolean[][] avic, int spanX, int spanY) {
        for (int j = occupied.cellCountY - 1; j >= 0; j--) {
            for (int i = occupied.cellCountX - 1; i >= 0; i--) {
                if (avic[i][j]) {
                    vacant[0] = i - (spanX - 1);
                    vacant[1] = j - (spanY - 1);
                    return true;
                }
            }
        }

        return false;
    }
    @Override
    public void completeReorder() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if ((child instanceof LauncherItemIcon)) {
                LauncherItemIcon launcherItemView = (LauncherItemIcon) child;
                WorkspaceLayoutParams lp = (CellLayout.LayoutParams) launcherItemView.getLayoutParams();
                ItemInfo info = launcherItemView.getPresenter().getInfo();
                if ((lp.getCellX() != launcherItemView.getCellX() || lp.getCellY() != launcherItemView.getCellY()) && info != null) {
                    AppLogger.debug(TAG, "synchroCellInformation " + "title=" + info.getTitle() + ", cellXY=" + "(" + lp.getCellX() + ", " + lp.getCellY() + ")");
                    ItemLocation location = info.getLocation().clone();
                    location.setCellX(lp.getCellX());
                    location.setCellY(lp.getCellY());
                    info.updateLocation(LauncherApplication.getInstance().getApplicationContext(), location);
                }
            }
        }
    }
    @Override
    public void markCells(int cellX, int cellY, int spanX, int spanY, boolean cellEmpty) {
        if (cellX >= 0 && cellY >= 0) {
            for (int x = cellX; (x < cellX + spanX) && (x < this.occupied.cellCountX); x++) {
                for (int y = cellY; (y < cellY + spanY) && (y < this.occupied.cellCountY); y++) {
                    this.availableMarks[x][y] = cellEmpty;
                }
            }
        } else {
            AppLogger.error(TAG, "clearCellTempMarkForward, error cellXY: " + cellX + "," + cellY);
        }
    }
    @Override
    public void moveRank(int cats, int rows) {
        if (cellLayout.getCellLayoutType() == 1) {
            this.occupied = new GridOccupancy(cats, rows);
            this.tempForMultiOccupied = new GridOccupancy(cats, rows);
        }
    }
    public boolean findNextVacantCell(int[] append, int[] vacant, GridOccupancy occupied) {

        int startX = append[0];
        int startY = append[1];
        for (int y = 0; y < this.occupied.cellCountY; y++) {
            for (int x = 0; x < this.occupied.cellCountX; x++) {

                if ((y != startY || x >= startX) && y >= startY && !occupied.isOccupied(x, y) && !tempMarks[x][y] && !availableMarks[x][y]) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }

        return false;

    }
    @Override
    public int[] createArea(int pixelX, int pixelY, int minSpanX, int minSpanY,
                                    int spanX, int spanY, List<View> dragViews, int[] cellResult, int[] spanXY, int mode) {
        final int[] cell = findCellForSpan(pixelX, pixelY, spanX, spanY, cellResult);

        if (spanXY == null) {
            spanXY = new int[2];
        }

        List<View> views = dragViews;

        if (VirtualSystemDragObject.getInstance().isMultiItem) {
            if (!animating) {
                animating = true;
                pendingViews.clear();

                ArrayList<View> dragViews2 = VirtualSystemDragObject.getInstance().getDragViewList();

                if (dragViews2 != null) {
                    for (View view : dragViews2) {
                        if (view.getParent() == null || view.getParent().getParent() == null) {
                            continue;
                        }
                        View currentItemView = (View)view.getParent().getParent();
                        if (currentItemView instanceof CellLayout) {
                            CellLayout preLayout = (CellLayout) currentItemView;
                            if (cellLayout == preLayout) {
                                pendingViews.add(view);
                            }
                        }
                    }
                }
            }

            if (pendingViews.size() > 0) {
                views = pendingViews;
            }
        }

        // -100 in lastCell means no cached target cell
        if ((mode == 2 || mode == 3 || mode == 4) && lastCell[0] != -100) {
            tempCell[0] = lastCell[0];
            tempCell[1] = lastCell[1];

            if (mode == 2 || mode == 3) {
                lastCell[0] = -100;
                lastCell[1] = -100;
            }
        } else {
            computeShiftToVacant(pixelX, pixelY, spanX, spanY, views, tempCell);
            lastCell[0] = tempCell[0];
            lastCell[1] = tempCell[1];
        }

        ArrangeSolution swap2;
        ArrangeSolution compactRCJump;
        View onlyItem = views != null ? views.get(0) : null;

        arranged = false;
        blocked = false;
        compactRCJump = findReorderSolution(pixelX, pixelY, minSpanX, minSpanY,
                spanX, spanY, tempCell, onlyItem, true, new ArrangeSolution());

        blocked = false;
        swap2 = findReorderSolution(pixelX, pixelY, minSpanX, minSpanY,
                spanX, spanY, tempCell, onlyItem, false, new ArrangeSolution());

        if (swap2.changed && swap2.getArea() > compactRCJump.getArea()) {
            compactRCJump = swap2;
        }

        // We attempt the approach which doesn't shuffle widgets left and right.
        if (VirtualSystemDragObject.getInstance() != null && VirtualSystemDragObject.getInstance().getDragInfo() != null
                && VirtualSystemDragObject.getInstance().getDragInfo().getScreenId() != getScreenId()) {
            AppLogger.debugTagged(TAG, LauncherComponents.DRAGGING_KEY, "performReorder: changing pixel");
            pixelX = 0;
            pixelY = 0;
        }

        final ArrangeSolution disallowSolution = findVacantSolution(pixelX, pixelY, minSpanX, minSpanY,
                spanX, spanY, new ArrangeSolution());
        AppLogger.debugTagged(TAG, LauncherComponents.DRAGGING_KEY, "performReorder: noShuffleSolution=" +
                disallowSolution + ", isSolution=" + disallowSolution.changed);

        AppLogger.debug(TAG, "swapSolution.isSolution = " + compactRCJump.changed);
        AppLogger.debug(TAG, "noShuffleSolution.isSolution = " + disallowSolution.changed);
        AppLogger.debug(TAG, "swapSolution.area() = " + compactRCJump.getArea());
        AppLogger.debug(TAG, "noShuffleSolution.area() = " + disallowSolution.getArea());

        ArrangeSolution finalSolution = null;

        if (compactRCJump.changed && (compactRCJump.getArea() >= disallowSolution.getArea())) {
            finalSolution = compactRCJump;
        } else if (disallowSolution.changed) {
            finalSolution = disallowSolution;
        }

        cellLayout.setUseTempCords(true);

        if (finalSolution != null) {
            if (AppLogger.vlogEnabled) {
                finalSolution.dumpPositions();
            }

            cell[0] = finalSolution.cellX;
            cell[1] = finalSolution.cellY;
            spanXY[0] = finalSolution.spanX;
            spanXY[1] = finalSolution.spanY;

            if (mode == 1 || mode == 2 || mode == 3) {
                applyCellPositions(finalSolution, views);
                cellLayout.setItemPlacementDirty(true);

                animateItemsToSolution(finalSolution, views, mode == 2);

                if ((mode == 2 || mode == 3)) {
                    commitTempPlacement();
                    release2();
                    cellLayout.setItemPlacementDirty(false);
                }
            }

            cellLayout.updateGridSize(finalSolution.cellX, finalSolution.cellY);
        } else {
            spanXY[1] = -1;
            spanXY[0] = -1;
            cell[1] = -1;
            cell[0] = -1;
        }

        if (mode == 2 || finalSolution == null) {
            cellLayout.setUseTempCords(false);
        }

        cellLayout.requestLayout();

        return cell;
    }
    public boolean findPreviousVacantCell(int[] append, int[] vacant, GridOccupancy occupied) {

        int startX = append[0];
        int startY = append[1];

        for (int y = this.occupied.cellCountY - 1; y >= 0; y--) {
            for (int x = this.occupied.cellCountX - 1; x >= 0; x--) {

                if ((y <= startY && (y != startY || x <= startX)) && !occupied.isOccupied(x, y) && !tempMarks[x][y] && !availableMarks[x][y]) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public void drawDropOutline(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if(cellLayout instanceof HotseatCellLayout){
            return;
        }
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInEditMode()
                && VirtualSystemDragController.getInstance().isDragging()) {
            final Paint paint = this.paint ;
            float padding = Utilities2.getCurrentPadding();
            for (int i = 0; i < rects.length; i++) {
                float maxAlpha = this.alphas[i];
                if (maxAlpha > 0.01f) {
                    Rect rect = this.rects[i];
                    Bitmap bitmap = (Bitmap)this.bitmapSources[i].getTag();
                    if (bitmap != null && !bitmap.isRecycled() && rect != null) {
                        paint.setAlpha((int)(maxAlpha + 0.5f));
                        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, padding, padding, paint);
                    }
                }
            }
        }
    }
    @Override
    public void invalidateLayout() {
        occupied = new GridOccupancy(cellLayout.getCellCountX(), cellLayout.getCellCountY());
        tempForMultiOccupied = new GridOccupancy(cellLayout.getCellCountX(), cellLayout.getCellCountY());
    }
    public final CellLayout getCurrentCellLayout() {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getWorkspace() != null) {
            return VirtualSystemLauncher.getInstance().getWorkspace().getCurrentScreen();
        }

        return null;
    }
    @Override
    public boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        GridOccupancy grid = occupied;
        if (grid == null) {
            AppLogger.error(TAG, "isRegionVacant mOccupied is null.");
            return false;
        }
        return grid.isRegionVacant(x, y, spanX, spanY);
    }

    @Override
    public void fillOccupancy(int[] targetCell, GridOccupancy savedOccupancy) {
        AppLogger.debug(LOG_TAG,
                "executeAutoCover---targetCell(" + targetCell[0] + "," + targetCell[1] + ")");
        if (occupied == null) {
            AppLogger.error(LOG_TAG, "executeAutoFill mOccupied is null, return.");
            return;
        }

        ArrangeSolution solution = new ArrangeSolution();
        resetAllChildRects(solution, false);
        if (AppLogger.vlogEnabled) {
            solution.dumpPositions();
        }

        GridOccupancy orderedOccupancy = new GridOccupancy(cellLayout.getCellCountX(),
                cellLayout.getCellCountY());
        occupied.copyTo(orderedOccupancy);
        if (savedOccupancy != null) {
            savedOccupancy.printGrid("savedOccupancy");
        }
        orderedOccupancy.printGrid("autoCoverOccupancy");

        final int nextX = targetCell[0];
        final int nextY = targetCell[1];

        //目标格在最后一列: 从下一行开始逐行前移
        if (nextX == cellLayout.getCellCountX() - 1) {
            // 逐行逐个查找并前移
            for (int y = nextY + 1; y < cellLayout.getCellCountY(); ++y) {
                for (int x = 0; x < cellLayout.getCellCountX(); ++x) {
                    if (!orderedOccupancy.isOccupied(x, y)) {
                        continue;
                    }
                    final int[] coordinate = new int[2];
                    final int[] stop = new int[]{x, y};
                    boolean re = findVacantCellInRange(targetCell, stop, coordinate,
                            orderedOccupancy, savedOccupancy);
                    if (re) {
                        View idle = cellLayout.getChildAtCell(x, y);
                        if (idle != null && idle instanceof LauncherItemIcon) {
                            CellSpan cs = solution.viewToSpan.get(idle);
                            if (cs == null || cs.spanX != 1 || cs.spanY != 1) {
                                AppLogger.warn(LOG_TAG, "1. CellAndSpan is null!");
                                continue;
                            }
                            CharSequence title = ((LauncherItemIcon) idle).getPresenter()
                                    .getInfo().getTitle();
                            AppLogger.debug(LOG_TAG, "executeAutoCover " +
                                    " title=" + title +
                                    ", c.cellXY=(" + cs.cellX + "," + cs.cellY + ")" +
                                    " ----> " +
                                    "result=(" + coordinate[0] + "," + coordinate[1] + ")");
                            orderedOccupancy.markCell(coordinate[0], coordinate[1], true);
                            orderedOccupancy.markCell(cs.cellX, cs.cellY, false);
                            //更新有序序列
                            cs.cellX = coordinate[0];
                            cs.cellY = coordinate[1];
                        }
                    }
                }
            }
        } else {
            // 更新当前行
            for (int x = nextX + 1; x < cellLayout.getCellCountX(); ++x) {
                if (!orderedOccupancy.isOccupied(x, nextY)) {
                    continue;
                }
                final int[] coordinate = new int[2];
                final int[] stop = new int[]{x, nextY};
                boolean re = findVacantCellInRange(targetCell, stop, coordinate, orderedOccupancy,
                        savedOccupancy);
                AppLogger.debug(LOG_TAG, "executeAutoCover re:" + re);
                if (re) {
                    View idle = cellLayout.getChildAtCell(x, nextY);
                    if (idle != null && idle instanceof LauncherItemIcon) {
                        CellSpan cs = solution.viewToSpan.get(idle);
                        if (cs == null || cs.spanX != 1 || cs.spanY != 1) {
                            AppLogger.warn(LOG_TAG, "2. CellAndSpan is null!");
                            continue;
                        }
                        CharSequence title = ((LauncherItemIcon) idle).getPresenter().getInfo()
                                .getTitle();
                        AppLogger.debug(LOG_TAG, "executeAutoCover " +
                                " title=" + title +
                                ", c.cellXY=(" + cs.cellX + "," + cs.cellY + ")" +
                                " ----> " +
                                "result=(" + coordinate[0] + "," + coordinate[1] + ")");
                        orderedOccupancy.markCell(coordinate[0], coordinate[1], true);
                        orderedOccupancy.markCell(cs.cellX, cs.cellY, false);
                        //更新有序序列
                        cs.cellX = coordinate[0];
                        cs.cellY = coordinate[1];
                    }
                }
            }

            //逐行填充空格子
            for (int y = nextY + 1; y < cellLayout.getCellCountY(); ++y) {
                for (int x = 0; x < cellLayout.getCellCountX(); ++x) {
                    if (!orderedOccupancy.isOccupied(x, y)) {
                        continue;
                    }
                    final int[] coordinate = new int[2];
                    final int[] stop = new int[]{x, y};
                    boolean re = findVacantCellInRange(targetCell, stop, coordinate,
                            orderedOccupancy, savedOccupancy);
                    if (re) {
                        View idle = cellLayout.getChildAtCell(x, y);
                        if (idle != null && idle instanceof LauncherItemIcon) {
                            CellSpan cs = solution.viewToSpan.get(idle);
                            if (cs == null || cs.spanX != 1 || cs.spanY != 1) {
                                AppLogger.warn(LOG_TAG, "3. CellAndSpan is null!");
                                continue;
                            }
                            CharSequence title = ((LauncherItemIcon) idle).getPresenter()
                                    .getInfo().getTitle();
                            AppLogger.debug(LOG_TAG, "executeAutoCover " +
                                    " title=" + title +
                                    ", c.cellXY=(" + cs.cellX + "," + cs.cellY + ")" +
                                    " ----> " +
                                    "result=(" + coordinate[0] + "," + coordinate[1] + ")");
                            orderedOccupancy.markCell(coordinate[0], coordinate[1], true);
                            orderedOccupancy.markCell(cs.cellX, cs.cellY, false);
                            //更新有序序列
                            cs.cellX = coordinate[0];
                            cs.cellY = coordinate[1];
                        }
                    }
                }
            }
        }
        AppLogger.debug(LOG_TAG, "executeAutoCover after findFirstAvailableVacantCell");
        if (AppLogger.vlogEnabled) {
            solution.dumpPositions();
        }
        animateToSolution(solution, 150);
        applyCellPositions(solution, null /* exclude Views*/);
        commitTempPlacement();
        container.requestLayout();
    }
    public ArrayList<View> getChildrenSortedByPosition(ArrayList<View> resultViews,
            final boolean usingTempXY, GridOccupancy occupiedGivenOut) {
        //先获取Child View
        final int count = container.getChildCount();
        if (resultViews == null) {
            resultViews = new ArrayList<View>(count);
        } else {
            resultViews.clear();
        }
        for (int i = 0; i < count; ++i) {
            View view = container.getChildAt(i);
            if (occupiedGivenOut != null) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
                //vertical or horizontal span need > 1
                if (lp.cellHSpan > 1 || lp.cellVSpan > 1) {
                    occupiedGivenOut.markCells(lp.getCellX(), lp.getCellY(), lp.cellHSpan, lp.cellVSpan, true);
                    continue;
                }
            }
            resultViews.add(view);
        }

        final int countX = cellLayout.getCellCountX();
        final int countY = cellLayout.getCellCountY();

        //从左向右，从上向下排列Child View
        Collections.sort(resultViews, new Comparator<View>() {

            @Override
            public int compare(View lhs, View rhs) {
                CellLayout.LayoutParams lvlp = (CellLayout.LayoutParams) lhs.getLayoutParams();
                CellLayout.LayoutParams rvlp = (CellLayout.LayoutParams) rhs.getLayoutParams();

                int l, r;
                if (usingTempXY) {
                    l = lvlp.getTmpCellX() + lvlp.getTmpCellY() * countX;
                    r = rvlp.getTmpCellX() + rvlp.getTmpCellY() * countX;
                } else {
                    l = lvlp.getCellX() + lvlp.getCellY() * countY;
                    r = rvlp.getCellX() + rvlp.getCellY() * countY;
                }
                return l - r;
            }

        });

        return resultViews;
    }
    public ShortcutAndWidgetContainer getCellLayoutView() {
        return container;
    }
    /*
     * 从起始格之前倒序查找第skip个既未占用也未被标记的空闲格
     */
    @Override
    public boolean findNearestVacant(int[] locations, int skip, int[] result) {
        final int stX = locations[0];
        final int stY = locations[1];

        int vacant = 0;

        for (int y = occupied.cellCountY - 1; y >= 0; --y) {
            for (int x = occupied.cellCountX - 1; x >= 0; --x) {
                if (y > stY || (y == stY && x >= stX)) {
                    continue;
                }
                if (!occupied.isOccupied(x, y) && !tempMarks[x][y] && !availableMarks[x][y]) {
                    vacant++;
                    if (vacant == skip) {
                        result[0] = x;
                        result[1] = y;
                        return true;
                    }
                }
            }
        }

        return false;
    }
    public final void collectViewsInArea(int left, int top, int width, int height,
            List<View> unmovedViews, Rect outsideRect) {
        if (outsideRect != null) {
            outsideRect.set(left, top, left + width, top + height);
        }

        pendingViews2.clear();

        Rect r0 = new Rect(left, top, left + width, top + height);
        Rect r1 = new Rect();

        final int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = container.getChildAt(i);
            if (unmovedViews != null && unmovedViews.contains(view)) {
                continue;
            }

            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            r1.set(lp.getCellX(), lp.getCellY(), lp.getCellX() + lp.getCellHSpan(), lp.getCellY() + lp.getCellVSpan());
            if (Rect.intersects(r0, r1)) {
                pendingViews2.add(view);
                if (outsideRect != null) {
                    outsideRect.union(r1);
                }
            }
        }
    }
    @Override
    public void release() {
        VirtualSystemDragController.getInstance().removeDragListener(this);
    }
    @Override
    public boolean tryClaimSlot(int startIndex, int[] out, int start, int end) {
        return findLastTrueCell(out, availableMarks, start, end);
    }
    @Override
    public int countEmptyCells(final int[] start, final int[] end, List<View> unmovedViews) {
        final int startX = start[0];
        final int startY = start[1];
        final int endX = end[0];
        final int endY = end[1];
        int counter = 0;
        for (int i = 0; i < occupied.cellCountY; ++i) {
            for (int j = 0; j < occupied.cellCountX; ++j) {
                if (i == startY && j < startX) {
                    continue;
                }
                if (i < startY) {
                    continue;
                }
                if (i > endY) {
                    break;
                }
                if (i == endY && j > endX) {
                    break;
                }
                final boolean isTempOccupied = tempMarks[j][i];
                final boolean newOccupied = occupied.isOccupied(j, i);
                if (!isTempOccupied && !newOccupied) {
                    ++counter;
                }
            }
        }

        return counter;
    }
    public final void updateLayoutCurrentState(CellLayout layout) {
        CellLayout currentLayout = getCurrentCellLayout();
        boolean inFolder = layout.getParent() instanceof FolderPagedView;
        boolean isCurrent = true;
        if (inFolder) {
            if (((FolderPagedView) layout.getParent()).getCurrentScreen() != layout) {
                isCurrent = false;
            }
            // 文件夹未打开时不更新
            if (!((FolderPagedView) layout.getParent()).getFolder().isOpen()) {
                return;
            }
        } else if (layout != currentLayout) {
            isCurrent = false;
        }
        layout.setIsCurrentPaged(isCurrent);
    }
    @Override
    public void setIsCurrentPaged(boolean isCurrent) {
        if (currentPaged != isCurrent) {
            currentPaged = isCurrent;
            final int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = container.getChildAt(i);
                if (child instanceof LauncherItemIcon) {
                    ((LauncherItemIcon) child).onVisibleCenterStateChanged(currentPaged);
                } else if (child instanceof LauncherAppWidgetHostView) {
                    ((LauncherAppWidgetHostView) child).setAnimWidgetActive(currentPaged, currentPaged ? 2 : 6, -1);
                }
            }
        }
    }
    @Override
    public void setItemPlacementDirty(boolean dirty) {
        itemPlacementDirty = dirty;
    }
    public void applyDisplayConfig(LayoutMargins config) {
        final int childCount = cellLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = cellLayout.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                ((LauncherItemIcon) child).getPresenter().updateIcon();
            } else if (child instanceof ShortcutAndWidgetContainer) {
                ((ShortcutAndWidgetContainer) child).updateDisplayConfig(config);
            } else {
                AppLogger.error(LOG_TAG, "no support view: " + child);
            }
        }
    }
    public void handleDynamicAppChanged(String packageName) {
        int dynamicValue;
        try {
            dynamicValue = Integer.parseInt(AppIconAnimParser.getInstance().getParsedEntries().get(packageName));
        } catch (NumberFormatException e) {
            AppLogger.errorWithThrowable(LOG_TAG, "handleDynamicAppChanged:", e);
            return;
        }
        String statusKey = packageName + ".icon.status";
        int iconStatus = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(),
                statusKey, 0);
        boolean statusOn;
        if (iconStatus == 0) {
            statusOn = false;
        } else {
            statusOn = true;
        }
        if ("com.android.dialer".equals(packageName) || "com.android.mms".equals(packageName)) {
            GarviRixIcon.setAnimDuration(1100);
        }
        IconManager.getInstance().setCurrentHaveBehaviorIcon(true);
        AppLogger.debug(LOG_TAG, "handleDynamicAppChanged. packageName: " + packageName);
        final int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof LauncherAppWidgetHostView) {
                continue;
            }
            LauncherItemIcon icon;
            ItemInfo info;
            ShortcutAndWidgetContainer container;
            if (getCellLayoutType() == 1) {
                if (child instanceof LauncherItemIcon && packageName != null) {
                    icon = (LauncherItemIcon) child;
                    if (icon.getComponentName() != null
                            && packageName.equals(icon.getComponentName().getPackageName())) {
                        info = icon.getPresenter().getInfo();
                        container = this.container;
                        icon.showAppPulse(packageName, true, dynamicValue, iconStatus, info, statusOn,
                                container);
                    }
                }
            } else {
                if (getCellLayoutType() == 3) {
                    AppLogger.debug(LOG_TAG, "folder edit, ignore it");
                    return;
                }
                if (getCellLayoutType() == 2) {
                    if (child instanceof LauncherItemIcon && packageName != null) {
                        icon = (LauncherItemIcon) child;
                        if (icon.getComponentName() != null
                                && packageName.equals(icon.getComponentName().getPackageName())) {
                            info = icon.getPresenter().getInfo();
                            container = this.container;
                            icon.showAppPulse(packageName, true, dynamicValue, iconStatus, info, statusOn,
                                    container);
                        }
                    }
                } else if (getCellLayoutType() == 0 && child instanceof LauncherItemIcon
                        && packageName != null) {
                    icon = (LauncherItemIcon) child;
                    if (icon.getComponentName() != null
                            && packageName.equals(icon.getComponentName().getPackageName())) {
                        info = icon.getPresenter().getInfo();
                        container = this.container;
                        icon.showAppPulse(packageName, true, dynamicValue, iconStatus, info, statusOn,
                                container);
                    }
                }
            }
            if (child instanceof LauncherItemIcon && packageName != null) {
                LauncherItemIcon otherIcon = (LauncherItemIcon) child;
                if (otherIcon.getComponentName() != null
                        && !packageName.equals(otherIcon.getComponentName().getPackageName())) {
                    IconManager.getInstance().setCurrentHaveBehaviorIcon(false);
                }
            }
        }
        if (!IconManager.getInstance().getCurrentHaveBehaviorIcon()) {
            GarviRixIcon.traceUpdate(packageName, "handleDynamicAppChanged");
        }
    }
    @Override
    public void computeReorderRegion(int[] targetCell, int[] startCell, int[] endCell,
            int[] firstStart, int[] firstEnd, int nextYMove, List<View> unmovedViews) {
        if (tempForMultiOccupied == null) {
            AppLogger.error(LOG_TAG,
                    "makeLinkedVacantArea mTempForMultiOccupied is null, return.");
            return;
        }
        ArrangeSolution solution = new ArrangeSolution();
        resetChildRects(solution, true, unmovedViews);
        GridOccupancy orderedOccupancy = new GridOccupancy(cellCountX, cellCountY);
        tempForMultiOccupied.copyTo(orderedOccupancy);
        pushOccupiedBackward(targetCell, startCell, endCell, firstStart, firstEnd, nextYMove, solution,
                orderedOccupancy);
        animateToSolution(solution, 150);
        applyCellPositions(solution, unmovedViews);
        commitTempPlacement();

        container.requestLayout();
    }
    public void onLayoutAnimationChange(boolean animationOver, boolean openNow) {
    }
    public final void handleWorkspaceStateChange(VirtualSystemLauncher.LauncherState state,
            VirtualSystemLauncher.LauncherState oldState) {
        AppLogger.debug(LOG_TAG,
                "homeNotNormal: cell handleWorkspaceStateChange state:  " + state + ", old state: " + oldState);
        AppLogger.debug(LOG_TAG,
                "handleWorkspaceStateChange state:  " + state + ", old state: " + oldState);
        AppLogger.debug(LOG_TAG,
                "homeNotNormal: getCellLayoutType(): " + getCellLayoutType());
        updateLayoutOnAction(state, oldState);
        if (getCellLayoutType() == 0) {
            boolean hasFocus = true;
            switch (state) {
                case DRAG:
                    if (oldState == VirtualSystemLauncher.LauncherState.WORKSPACE) {
                        return;
                    }
                    break;
                case WORKSPACE:
                    if (oldState == VirtualSystemLauncher.LauncherState.DRAG) {
                        return;
                    }
                    if (oldState == VirtualSystemLauncher.LauncherState.ALL_APPS) {
                        cellLayout.onLauncherStateChanged(false, state, oldState);
                        break;
                    }
                    if (oldState == VirtualSystemLauncher.LauncherState.MENU) {
                        if (VirtualSystemLauncher.getInstance() != null
                                && !VirtualSystemLauncher.getInstance().isLauncherFocused()) {
                            AppLogger.debug(LOG_TAG,
                                    "handleLauncherStateChanged when Launcher not focus");
                            hasFocus = false;
                        }
                        if (animators != null && LauncherEnvironment.getInstance().isCompatMode()) {
                            for (ValueAnimator animator : animators) {
                                if (animator != null) {
                                    animator.end();
                                }
                            }
                            if (animators.size() > 0) {
                                animators.clear();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            cellLayout.onLauncherStateChanged(hasFocus, state, oldState);
            if ((oldState == VirtualSystemLauncher.LauncherState.DRAG
                    || oldState == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG)
                    && state == VirtualSystemLauncher.LauncherState.WORKSPACE) {
                cellLayout.setUseTempCords(false);
                AppLogger.debug(LOG_TAG,
                        "mCellLayout :setUseTempCords:false:handleLauncherStateChanged");
            }
        }
    }
    /**
     * 从当前最小行开始, 向左上查找能容纳spanX*spanY的区域, 找到后把该区域标记为已预留.
     */
    @Override
    public boolean shiftViews(final int[] fromCell, final int spanX, final int spanY,
            List<View> unmovedViews, int index, int total, int[] firstStart, int[] firstEnd) {
        final int xPos = fromCell[0];
        final int yPos = fromCell[1];

        AppLogger.debug(LOG_TAG, "mCurrentMinCellY: " + currentMinCellY);
        for (int y = currentMinCellY; y - spanY + 1 >= 0; y--) {
            for (int x = occupied.cellCountX - 1; x - spanX + 1 >= 0; x--) {
                if (y == yPos && x > xPos) {
                    continue;
                }
                if (y > yPos) {
                    continue;
                }

                boolean hasEnoughSpace = !tempMarks[x][y];

                // 以小矩形为单位, 向左上检查
                check:
                for (int m = x; m > x - spanX; --m) {
                    for (int n = y; n > y - spanY; --n) {
                        boolean multiSpan = false;
                        if (occupied.isOccupied(m, n)) {
                            ArrangeSolution solution = new ArrangeSolution();
                            resetChildRects(solution, true, unmovedViews);
                            View view = findViewAt(m, n, solution);
                            CellSpan cellAndSpan = solution.viewToSpan.get(view);
                            multiSpan = cellAndSpan != null && (cellAndSpan.spanX > 1 || cellAndSpan.spanY > 1);
                        }
                        hasMultiSpan = multiSpan;
                        hasEnoughSpace = hasEnoughSpace && !availableMarks[m][n] && !hasMultiSpan;
                        if (!hasEnoughSpace) {
                            break check;
                        }
                    }
                }

                if (hasEnoughSpace) {
                    for (int m = x; m > x - spanX; m--) {
                        for (int n = y; n > y - spanY; n--) {
                            availableMarks[m][n] = true;
                            AppLogger.debug(LOG_TAG, "mTempMarkForMultiDragForward: m: " + m + ", n: " + n);
                        }
                    }
                    currentMinCellY = y;
                    if (index == total - 1) {
                        firstStart[0] = x - spanX + 1;
                        firstEnd[0] = x - spanX + 1;
                        firstStart[1] = y;
                        firstEnd[1] = y - spanY + 1;
                    }
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int[] findNearestArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY, boolean occupied, int[] result, int[] resultSpan) {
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
        if (minSpanX <= 0 || minSpanY <= 0 || spanX <= 0 || spanY == 0 || spanX < minSpanX || spanY < minSpanY) {
            return bestCell;
        }
        double bestDistance = Double.MAX_VALUE;
        for (int y = 0; y < yCount - (minSpanY - 1); y++) {
            label0:
            for (int x = 0; x < xCount - (minSpanX - 1); x++) {
                int spanWidth;
                int spanHeight;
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
                        hitMaxX |= spanWidth >= spanX;
                        hitMaxY |= spanHeight >= spanY;
                        toggle = !toggle;
                    }
                } else {
                    spanWidth = -1;
                    spanHeight = -1;
                }
                int[] center = cellScratch;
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
                usedRects.push(rect3);

                double distance = Math.hypot(center[0] - left, center[1] - top);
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
        if (bestDistance == Double.MAX_VALUE) {
            bestCell[0] = -1;
            bestCell[1] = -1;
        }
        restoreRects(usedRects);
        return bestCell;
    }
    public final void setLayoutInteractive(CellLayout layout, boolean show, boolean mayShow, boolean mayHide) {
        if (mayShow) {
            layout.hidePlaceholder(mayHide && show);
        } else {
            layout.hidePlaceholder(show);
        }
    }
    public final void initAnimators() {
        int totalSize = rects.length;
        interpolator = new DecelerateInterpolator(2.5f);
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
                    if (((Float) ((ValueAnimator) animation).getAnimatedValue()).floatValue() == 0.0f) {
                        reversibleAnimator.setTag(null);
                    }
                }
            });
            this.bitmapSources[i] = reversibleAnimator;
        }
    }
    public final void initSwapParam() {
        AppLogger.debugTagged(TAG, LauncherComponents.DRAGGING_KEY, "initSwapParam:");
        if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
            AppLogger.debugTagged(TAG, LauncherComponents.DRAGGING_KEY, "initSwapParam: DragObject or DragInfo is null, return false");
            return;
        }
        int i;
        ItemInfo itemInfo = VirtualSystemDragObject.getInstance().getDragInfo();
        if (itemInfo.getScreen() == getScreenId()) {
            AppLogger.debugTagged(TAG, LauncherComponents.DRAGGING_KEY, "initSwapParam: in same screen swap");
            itemInfo.setTempCellX(itemInfo.getCellX());
            i = itemInfo.getCellY();
        } else {
            AppLogger.debugTagged(TAG, LauncherComponents.DRAGGING_KEY, "initSwapParam: in overscreen swap");
            int[] cellXY = new int[2];
            int[] itemSize = new int[2];
            int[] pos = findNearestArea(0, 0, itemInfo.getMinSpanX(), itemInfo.getMinSpanY(), itemInfo.getSpanX(), itemInfo.getSpanY(), true, cellXY, itemSize);
            AppLogger.debugTagged(TAG, LauncherComponents.DRAGGING_KEY, "initSwapParam: in overscreen swap: result[0]=" + pos[0] + ", result[1]=" + pos[1]);
            itemInfo.setTempCellX(pos[0]);
            i = pos[1];
        }
        itemInfo.setTempCellY(i);
    }
    /**
     * Inserts the span before the first entry for which compareCellOrder returns -1, keeping the
     * list in that order. A span comparing equal to an entry is dropped. If no entry orders after
     * it, including on an empty list, it is appended at the end.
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
        list.add(cellSpan);
    }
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
            viewToSolutionSpan.put(view, new CellSpan());
            views.add(view);
        }

        public int getArea() {
            return spanY * spanX;
        }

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

        @Override
        public String toString() {
            dumpPositions();
            return super.toString();
        }
    }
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
            this.views = (ArrayList<View>) views.clone();
            this.solution = solution;
            resetEdges();
        }

        public void addView(View view) {
            this.views.add(view);
            resetEdges();
        }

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

        public Rect getBoundingRect() {
            if (this.dirty) {
                this.solution.getBoundingRectForViews(this.views, this.boundingRect);
            }
            return this.boundingRect;
        }

        public boolean isViewInBoundingRect(View view, View child, int mode) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewInBoundingRect: ");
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

        public boolean isViewInPushPath(View view, View child, int edge) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewInPushPath: ");
            CellSpan s1 = this.solution.viewToSpan.get(view);
            CellSpan s2 = this.solution.viewToSpan.get(child);
            if (s1 == null) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewInPushPath: cs is null");
                return false;
            } else if (s2 == null) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewInPushPath: currentPosCAS is null");
                return false;
            } else if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "isViewTouchingEdge: DragObject or DragInfo is null");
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

        public boolean refreshBoundingRect() {
            Rect oldRect = new Rect();
            oldRect.left = boundingRect.left;
            oldRect.right = boundingRect.right;
            oldRect.top = boundingRect.top;
            oldRect.bottom = boundingRect.bottom;
            this.solution.getBoundingRectForViews(this.views, this.boundingRect);
            boolean flag = this.boundingRect.equals(oldRect);
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.DRAGGING_KEY, "refreshBoundingRect: flag=" + flag);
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

            this.edgeMask = 15;
            this.dirty = true;
        }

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
