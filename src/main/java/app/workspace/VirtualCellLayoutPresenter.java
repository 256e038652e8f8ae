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
import app.launcher.item.FolderInfo;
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

// Places, arranges and moves items within a grid of cells, and reacts to drag and launcher
// state changes.
public class VirtualCellLayoutPresenter implements ScreenLayout {
    public static final int BACKGROUND_COLOR = Color.parseColor("#fff4f4f4");
    public TimeInterpolator interpolator;
    public GridOccupancy mOccupied;
    public int[] overlapMarks;
    public int[] pushArray;
    public int mCurrentMaxCellY;
    public boolean mPressingOverlay;
    public ImageView mHintView;
    public AnimationDrawable mMoveHintAnim;
    public ScreenInfo mScreenInfo;
    public GridOccupancy mTempForMultiOccupied;
    public boolean animating;
    public Paint paint;
    public boolean arranged = false;
    public boolean dirty = false;
    public List<View> pendingViews = new ArrayList<>();
    public int[] moveRectFromPosition = new int[2];
    public int[] lastCell = new int[2];
    public ArrayList<View> ignoreChildParts = new ArrayList<>();
    public Rect swapRectXY = new Rect();
    public final Stack<Rect> mTempRectStack = new Stack<>();
    public Rect[] rects = new Rect[4];
    /**
     * Sized from rects.length so that index i lines up across rects, rectProgress and
     * rectAnimators.
     */
    public float[] rectProgress = new float[rects.length];
    public ReversibleAnimator[] rectAnimators = new ReversibleAnimator[rects.length];
    public int rectIndex = 0;
    public final int[] tempCell = new int[2];
    public final int[] tempPosition = new int[2];
    public boolean isDragEnter = false;
    public boolean isDragExit = false;
    public boolean itemPlacementDirty = false;
    public List<ValueAnimator> animators = new ArrayList<>();
    public boolean isDragOver = false;
    public boolean isDragSwapping = false;
    public boolean dragOverlapping = true;
    public int multiCellCount = 0;
    public Context context;
    public CellGrid cellLayout;
    public ShortcutAndWidgetContainer container;
    public final float mCellSizeFactor;
    public int cellCountX;
    public int cellCountY;
    public int mCellLimitY;
    public boolean[][] tempMarks;
    public boolean[][] availableMarks;

    public VirtualCellLayoutPresenter(Context context, CellGrid cellLayout) {
        this.context = context;
        this.cellLayout = cellLayout;
        cellLayout.setPresenter(this);
        this.container = this.cellLayout.getShortcutAndWidgetContainer();
        // -100 lies outside any grid, so no cell matches until a real one is stored.
        this.lastCell[0] = -100;
        this.lastCell[1] = -100;
        // Twelve percent of screen width, for example 129.6 for a width of 1080.
        this.mCellSizeFactor = LauncherEnvironment.getInstance().getScreenWidth() * 0.12F;
        this.cellCountX = this.cellLayout.getCellCountX();
        this.cellCountY = this.cellLayout.getCellCountY();
        // This is the index of the last row. onDragEnd sets it to the row count instead.
        this.mCellLimitY = this.cellCountY - 1;
        // Both mark arrays are indexed [x][y] and sized to the grid when the presenter is built.
        this.tempMarks = new boolean[this.cellCountX][this.cellCountY];
        this.availableMarks = new boolean[this.cellCountX][this.cellCountY];
        initAnimators();
        // Drag registration comes last, after the grid sizes and mark arrays exist.
        registerDrag();
    }

    @Override
    public void onStateChanged(VirtualSystemLauncher.LauncherState state, VirtualSystemLauncher.LauncherState state2) {
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "onStateChanged state: " + state + ", oldState: " + state2);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "homeNotNormal: CellLayoutPresenter onStateChanged state: " + state + ", oldState: " + state2);
        handleWorkspaceStateChange(state, state2);
        notifyChildrenLayoutChange(state, state2);
    }

    public void animateToSolution(final ArrangeSolution solution, int duration) {
        // Clearing only drops the references. Animators that were already started keep running.
        if (this.animators != null && this.animators.size() > 0) {
            this.animators.clear();
        }
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = this.container.getChildAt(i);
            CellSpan cellSpan = solution.viewToSpan.get(child);
            final CellLayout.LayoutParams params = (CellLayout.LayoutParams) child.getLayoutParams();
            if (cellSpan != null) {
                final int startX = params.getX();
                final int startY = params.getY();
                // Let the container compute the target coordinates of the new cell
                params.setUseTmpCoords(true);
                params.isLockedToGrid = true;
                params.setTmpCellX(cellSpan.cellX);
                params.setTmpCellY(cellSpan.cellY);
                this.container.setup(params);
                params.isLockedToGrid = false;
                params.setUseTmpCoords(false);
                final int x = params.getX();
                final int y = params.getY();
                // container.setup overwrote x and y with the target. The start position is put
                // back so the child does not jump before the animation moves it.
                params.setX(startX);
                params.setY(startY);
                // A child whose pixel position does not change is just locked to the grid.
                if (startX == x && startY == y) {
                    params.isLockedToGrid = true;
                } else {
                    // For layout type 2 without drag overlap, the child snaps straight to the
                    // target with no animation.
                    if (!dragOverlapping && getCellLayoutType() == 2) {
                        params.setX(x);
                        params.setY(y);
                        params.isLockedToGrid = true;
                        child.requestLayout();
                    } else {
                        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                        ofFloat.setDuration((long) duration);
                        final float f = (float) x;
                        final float f2 = (float) y;
                        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float floatValue = (Float) valueAnimator.getAnimatedValue();
                                // This is a linear blend from start to target. With startX 100,
                                // target 300 and progress 0.25, x is 150.
                                params.setX((int) ((((float) startX) * (1.0f - floatValue)) + (floatValue * f)));
                                params.setY((int) ((((float) startY) * (1.0f - floatValue)) + (floatValue * f2)));
                                child.requestLayout();
                            }
                        });
                        ofFloat.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                params.isLockedToGrid = true;
                                child.requestLayout();
                            }
                        });
                        ofFloat.start();
                        if (this.animators != null) {
                            this.animators.add(ofFloat);
                        }
                    }
                }
            }
        }
    }

    /**
     * An icon counts as soon as its presenter has info, whatever the info type. As a side effect,
     * a folder's info is refreshed before returning true.
     */
    public boolean hasWidgetsOrActivities() {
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
                        if (info instanceof FolderInfo) {
                            ((FolderInfo) info).refresh();
                        }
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
        int endX = endCell[0];
        int endY = endCell[1];
        int startX = startCell[0];
        int startY = startCell[1];
        int count = 0;
        for (int y = 0; y < this.mOccupied.cellCountY; y++) {
            for (int x = 0; x < this.mOccupied.cellCountX; x++) {
                if ((y != endY || x <= endX) && y <= endY && y >= startY && (y != startY || x >= startX)
                        && !this.availableMarks[x][y] && !this.mOccupied.isOccupied(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Shows the drop placeholder only for allowed source and target layout types. A source of type
     * 0 or 1 needs a target of type 0, and a type 1 source also needs a workspace parent. A type 2
     * source needs the same workspace. Layouts of type 1 never react.
     */
    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        int cellLayoutType = getCellLayoutType();
        boolean isSameScreen = true;
        if (cellLayoutType == 1) {
            return;
        }
        CellLayout cellLayout = (CellLayout) this.cellLayout;
        InfoProvider provider = dragObject.getCurrentDragItem();
        VirtualSystemWorkspace workspace = null;
        CellLayout source;
        VirtualSystemWorkspace sourceWorkspace;
        if (provider != null && dragObject.getCurrentDragItem().getView() != null) {
            // The dragged view's parent is a container, so the source CellLayout is the parent one
            // level above it. Drags from the app library refresh state but leave the source null,
            // so no placeholder is shown.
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
        // In menu states, only the source layout fades its placeholder out, and no placeholder is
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
                // For a type 1 source, "same screen" means this layout is the workspace's current
                // screen, not the source itself.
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
        cellLayout.showPlaceholder(isSameScreen);
    }

    /**
     * Rebuilds mTempForMultiOccupied from the solution spans. Ignored views are neither moved nor
     * marked. With markSolution, the solution's own span is also marked and the grid is not handed
     * to the cell layout. Otherwise the grid is handed over, unless a drop is still pending.
     */
    public final void animateItemsToSolution(ArrangeSolution solution, List<View> ignoreViews, boolean markSolution) {
        GridOccupancy occupied = this.mTempForMultiOccupied;
        if (occupied == null) {
            AppLogger.warn("Launcher.VirtualSystemCellLayoutPresenter", "animateItemsToSolution occupied is null.");
            return;
        }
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
                    this.cellLayout.animateChildToPosition(childAt, cellSpan.cellX, cellSpan.cellY, 150, 0, false, false);
                    occupied.markCells(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY, true);
                }
            }
        }
        if (markSolution) {
            occupied.markCells(solution.cellX, solution.cellY, solution.spanX, solution.spanY, true);
        } else if (!VirtualSystemDragObject.getInstance().isPendingDrop()) {
            this.cellLayout.setOccupiedCells(occupied.cells);
        }
    }

    public final boolean isDragState(VirtualSystemLauncher.LauncherState state) {
        return state == VirtualSystemLauncher.LauncherState.DRAG || state == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG
                || state == VirtualSystemLauncher.LauncherState.MENU_DRAG || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                || state == VirtualSystemLauncher.LauncherState.ALL_APPS_DRAG;
    }

    @Override
    public int getFreeCellCount() {
        int i = 0;
        for (int i2 = 0; i2 < this.mOccupied.cellCountY; i2++) {
            for (int i3 = 0; i3 < this.mOccupied.cellCountX; i3++) {
                if (!this.mOccupied.isOccupied(i3, i2) && !this.tempMarks[i3][i2] && !this.availableMarks[i3][i2]) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Compacts the solution around a target area of i3 by i4 cells at (cellX, cellY). Cells are
     * scanned in reading order and cells inside the target are skipped. Empty cells, and cells
     * held by the moving view itself, are queued as free. A 1x1 item found after a free cell
     * moves, in the solution only, into the earliest queued cell, and its own cell is queued
     * instead. Larger items never move.
     */
    public final void moveItemToFreeCell(int cellX, int cellY, int i3, int i4, View view, ArrangeSolution arrangeSolution) {
        arrangeSolution.cellX = cellX;
        arrangeSolution.cellY = cellY;
        ArrayList arrayList = new ArrayList();
        Rect rect = new Rect(cellX, cellY, cellX + i3, cellY + i4);
        Rect rect2 = new Rect();
        int i = 0;
        int i2 = 0;
        while (true) {
            // Occupants are looked up from the container's current cells, not from spans already
            // changed in the solution.
            View childAtCellPosition = this.container.getChildAtCellPosition(i, i2);
            CellSpan cellSpan = new CellSpan(i, i2, 1, 1);
            int i5 = i + 1;
            int i6 = i2 + 1;
            rect2.set(i, i2, i5, i6);
            if (!Rect.intersects(rect, rect2)) {
                if (childAtCellPosition == null || childAtCellPosition == view) {
                    arrayList.add(cellSpan);
                } else if (arrayList.size() > 0) {
                    CellSpan cellSpan2 = arrangeSolution.viewToSpan.get(childAtCellPosition);
                    if (cellSpan2.spanX == 1 && cellSpan2.spanY == 1) {
                        arrayList.add(cellSpan);
                        CellSpan cellSpan3 = (CellSpan) arrayList.get(0);
                        cellSpan2.cellX = cellSpan3.cellX;
                        cellSpan2.cellY = cellSpan3.cellY;
                        arrayList.remove(0);
                    }
                }
            }
            // Advances across the row, then wraps to column 0 of the next row, and stops after the
            // last row.
            if (i5 >= this.cellLayout.getCellCountX()) {
                if ((i2 = i6) >= this.cellLayout.getCellCountY()) {
                    break;
                }
                i = 0;
            } else {
                i = i5;
            }
        }
        // Only a 1x1 item is pulled forward. On 4 columns with the target at (3,0), an empty
        // (0,0), an icon at (1,0) and an empty (2,0), the icon moves to (0,0). The queue head is
        // then (1,0), which comes before (3,0), so the target becomes (1,0).
        if (arrayList.size() > 0 && i3 == 1 && i4 == 1) {
            CellSpan cellSpan4 = (CellSpan) arrayList.get(0);
            if (compareCellOrder(cellSpan4.cellX, cellSpan4.cellY, cellX, cellY) == -1) {
                AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "move[" + cellX + "," + cellY + "] to [" + cellSpan4.cellX + "," + cellSpan4.cellY + "]");
                arrangeSolution.cellX = cellSpan4.cellX;
                arrangeSolution.cellY = cellSpan4.cellY;
            }
        }
    }

    public final boolean isMenuState(VirtualSystemLauncher.LauncherState state) {
        return state == VirtualSystemLauncher.LauncherState.MENU || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER
                || state == VirtualSystemLauncher.LauncherState.MENU_HAND || state == VirtualSystemLauncher.LauncherState.MENU_DRAG
                || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG || state == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS
                || state == VirtualSystemLauncher.LauncherState.MENU_SETTING || state == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS_DRAG;
    }

    @Override
    public void onDragEnd(VirtualSystemDragObject currentDragParams) {
        if (this.animating) {
            this.animating = false;
            this.pendingViews.clear();
        }
        this.mCurrentMaxCellY = 0;
        this.mCellLimitY = this.cellCountY;
        this.multiCellCount = 0;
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
        // The source layout is the dragging workspace's current screen. For any other drag
        // listener it is this presenter's current cell layout.
        if (dragListener instanceof VirtualSystemWorkspace) {
            sourceLayout = ((VirtualSystemWorkspace) dragListener).getCurrentScreen();
        } else {
            sourceLayout = getCurrentCellLayout();
        }
        if (sourceLayout == null) {
            return;
        }
        // Occupancy is rebuilt only on the layout the drag came from.
        if (currentLayout == sourceLayout) {
            rebuildOccupied(false);
        }
        VirtualSystemLauncher.LauncherState state = getLauncherWorkspace();
        if (state != null && isMenuState(state)) {
            if (!currentLayout.isPlaceholderHiding() && currentLayout == sourceLayout) {
                currentLayout.forcePlaceholderUpdate();
            }
        } else {
            // The argument tells the layout whether it was the drag source.
            currentLayout.hidePlaceholder(currentLayout == sourceLayout);
        }
    }

    public void arrangeItemsDefault() {
        arrangeItemsIfPossible(false);
    }

    public final boolean isWorkspaceState(VirtualSystemLauncher.LauncherState state) {
        return state == VirtualSystemLauncher.LauncherState.WORKSPACE || state == VirtualSystemLauncher.LauncherState.USER_FOLDER
                || state == VirtualSystemLauncher.LauncherState.ALL_APPS;
    }

    // Counts 1x1 items that sit on cells marked in tempMarks.
    @Override
    public int countCoveredSingleCells(List<View> ignoreViews) {
        for (int y = 0; y < this.mOccupied.cellCountY; y++) {
            for (int x = 0; x < this.mOccupied.cellCountX; x++) {
                if (this.tempMarks[x][y] && this.mOccupied.isOccupied(x, y)) {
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

    public void arrangeItemsIfPossible(boolean z) {
        boolean canReArrangeItems = canReArrangeItems();
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "canArrange: " + canReArrangeItems);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "arrangeItemForCellLayout:" + canReArrangeItems);
        if (canReArrangeItems) {
            arrangeItemsInternal(z);
            // The workspace preview request is sent only after an arrangement actually ran.
            ItemBase itemBase = new ItemBase(26, ItemBase.ItemType.WORKSPACEPREVIEW);
            ResponsibilityChainManager.getInstance().sendRequest(itemBase);
        }
    }

    /**
     * iArr is the push direction. Zeroing one component limits the push to the other axis, and i
     * and i2 are the target cell. With no drag info, the push is allowed and the direction is left
     * as it is.
     */
    public final boolean isPushAllowed(int i, int i2, int[] iArr, ArrayList<View> arrayList, ArrangeSolution arrangeSolution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isPushAllowed:");
        if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isPushAllowed: DragObject or DragInfo is null, widget resizing return true");
            return true;
        }
        boolean z = true;
        ItemInfo dragInfo = VirtualSystemDragObject.getInstance().getDragInfo();
        // In a multi-item drag, if every pushed view is 1x1 or has no span in the solution, only
        // horizontal pushes remain. Otherwise only vertical ones remain. A multi-item drag is
        // always allowed.
        if (VirtualSystemDragObject.getInstance().isMultiItem) {
            Iterator<View> it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                View view = it.next();
                if (view != null) {
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(view);
                    if (cellSpan != null && (cellSpan.spanX != 1 || cellSpan.spanY != 1)) {
                        z = false;
                        break;
                    }
                }
            }
            if (z) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "pushViewsToTemp: multidrag: clear vertical");
                iArr[1] = 0;
            } else {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "pushViewsToTemp: multidrag: clear horizontal");
                iArr[0] = 0;
            }
            return true;
        } else if (this.cellLayout instanceof HotseatCellLayout) {
            return true;
        } else {
            // A drag from another screen may push only horizontally.
            if (dragInfo.getScreen() != getScreenId()) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isPushAllowed: is overscreen push");
                iArr[1] = 0;
                return true;
            } else if (i == dragInfo.getCellX()) {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isPushAllowed: is vertical push");
                iArr[0] = 0;
                return true;
            } else if (i2 != dragInfo.getCellY()) {
                return false;
            } else {
                AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isPushAllowed: is horizontal push");
                iArr[1] = 0;
                return true;
            }
        }
    }

    public void arrangeItemsInFolder(boolean arrangeCellLayoutInFolder) {
        boolean canReArrangeItems = canReArrangeItems();
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "arrangeItemForCellLayoutInFolder: " + canReArrangeItems + ",cellType:" + getCellLayoutType());
        if (canReArrangeItems) {
            arrangeItemsInternal(arrangeCellLayoutInFolder);
        } else {
            // If no arrangement runs, overlap is restored, so later moves in animateToSolution
            // animate rather than snap.
            this.dragOverlapping = true;
        }
    }

    public boolean isRegionVacant(CellSpan cellSpan) {
        GridOccupancy occupied = this.mOccupied;
        // Without an occupancy grid, every region is reported as not vacant.
        if (occupied == null) {
            AppLogger.warn("Launcher.VirtualSystemCellLayoutPresenter", "isRegionVacant mOccupied is null.");
            return false;
        }
        return occupied.isRegionVacant(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY);
    }

    @Override
    public void revertTempPlacement() {
        release2();
        if (this.itemPlacementDirty) {
            int childCount = this.container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.container.getChildAt(i);
                CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) childAt.getLayoutParams();
                // Only children whose temporary cell differs from their committed cell are moved
                // back, over 150 ms.
                if (layoutParams.getTmpCellX() != layoutParams.getCellX() || layoutParams.getTmpCellY() != layoutParams.getCellY()) {
                    layoutParams.setTmpCellX(layoutParams.getCellX());
                    layoutParams.setTmpCellY(layoutParams.getCellY());
                    this.cellLayout.animateChildToPosition(childAt, layoutParams.getCellX(), layoutParams.getCellY(), 150, 0, false, false);
                }
            }
            setItemPlacementDirty(false);
        }
    }

    public void arrangeItems() {
        arrangeItemsInternal(false);
    }

    /**
     * A drag without info, a multi-item drag and the hotseat never swap. A 1x1 dragged item may
     * not swap with any view covering more than one cell. Larger dragged items are not limited by
     * span.
     */
    public final boolean isSwapAllowed(ArrayList<View> arrayList, ArrangeSolution arrangeSolution) {
        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isSwapAllowed:");
        if (VirtualSystemDragObject.getInstance() == null || VirtualSystemDragObject.getInstance().getDragInfo() == null) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isSwapAllowed: DragObject or DragInfo is null, return false");
            return false;
        } else if (VirtualSystemDragObject.getInstance().isMultiItem || (this.cellLayout instanceof HotseatCellLayout)) {
            AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isSwapAllowed: isMultiDrag or Hotseat");
            return false;
        } else {
            ItemInfo dragInfo = VirtualSystemDragObject.getInstance().getDragInfo();
            if (dragInfo.getSpanX() * dragInfo.getSpanY() == 1) {
                Iterator<View> it = arrayList.iterator();
                while (it.hasNext()) {
                    CellSpan cellSpan = arrangeSolution.viewToSpan.get(it.next());
                    if (cellSpan != null && cellSpan.spanX * cellSpan.spanY > 1) {
                        AppLogger.debugTagged("Launcher.VirtualSystemCellLayoutPresenter", LauncherComponents.draggingKey, "isSwapAllowed: is icon-widget swap");
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Compaction starts from cell (0,0) on a fresh occupancy grid. The animation is started before
     * applyCellPositions and commitTempPlacement, so it starts from the pixel positions the
     * children hold before the new cells are applied.
     */
    public void arrangeItemsInternal(boolean z) {
        ArrangeSolution solution = new ArrangeSolution();
        resetAllChildRects(solution, false);
        solution.dump();
        GridOccupancy occupancy = new GridOccupancy(this.cellLayout.getCellCountX(), this.cellLayout.getCellCountY());
        loopCompactArrangeItems(getChildrenSortedByPosition(null, false, occupancy), new int[]{0, 0}, occupancy, solution, z);
        animateToSolution(solution, 350);
        AppLogger.debug("Launcher.VirtualSystemCellLayoutPresenter", "arrangeItems after loopCompactArrangeItem");
        if (AppLogger.DEBUG) {
            solution.dump();
        }
        applyCellPositions(solution, null);
        commitTempPlacement();
        this.container.requestLayout();
    }

    public final boolean isFolderState(VirtualSystemLauncher.LauncherState state) {
        return state == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER;
    }
}
