/*
 * Lays out the hotseat as a single row whose column count follows its number of icons. For each
 * count it reads icon scale and horizontal gap from dimension resources. Adding or removing a view
 * sets cellCountX, passes the new size to the presenter through moveRank, shifts neighbouring
 * icons with updateChildPositions and ends with completeReorder. During a drag, dragItems holds
 * the resting icons plus one placeholder entry; sorting by cellX and moving each icon to its list
 * index opens a gap where the drop would land. scaleChildrenForDrag then shrinks or restores the
 * icons and asks the VirtualSystemHotseat to resize. All scale animations share one AnimatorSet,
 * which each new run cancels and replaces.
 */
package com.vivo.privacylauncher.ui.hotseat;

import app.anim.BezierCurves;
import app.anim.listener.AnimatorCallbackListener;
import launcher.layout.LauncherDimens;
import app.feature.LauncherEnvironment;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.drag.VirtualSystemDragObject;
import app.navbar.NavBarManager;
import app.workspace.VirtualCellLayoutPresenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ExploreCellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The column count is not fixed here; it is reset from the child count or the drag-item count
 * whenever either changes, and the gap is recomputed each time.
 */
public class HotseatCellLayout extends ExploreCellLayout {
    private static final String TAG = "Launcher.VirtualSystemHotseatCellLayout";

    public static float normalScale = 1.0f;
    public static float shrinkScale = 0.86f;

    public VirtualSystemHotseat hotSeat;
    /**
     * Set to the target scale when a scale animation starts, finishes or is cancelled, so it
     * reflects the latest requested scale rather than the value currently drawn.
     */
    public float currentScale = normalScale;
    public PathInterpolator scaleInterpolator;
    /**
     * Built by playScaleAnimation; animateChildScale only appends animators to it, so it must
     * exist before animateChildScale is called.
     */
    public AnimatorSet scaleAnimator;
    /**
     * While true, scaleChildrenForDrag returns at once and leaves icon scales and the gap
     * untouched.
     */
    public boolean lockingItems;

    /**
     * Last scale applied to plain icons; it is set as soon as a scale is requested, not when the
     * animation ends.
     */
    public float itemScale;
    public float itemFolderScale;

    /**
     * Filled only while a drag is in progress: the placeholder plus every resting icon. After
     * sorting, an entry's list index is the column it is moved to.
     */
    public ArrayList<DragItem> dragItems = new ArrayList<>();
    /**
     * Created on the first drag enter and then reused across drags, so its cellX carries over
     * until the next enter sets it.
     */
    public DragItem dragPlaceholder = null;
    /**
     * Column and row found by findNearestArea; a -1 in either slot means no target cell was found.
     */
    public int[] targetCoords = new int[2];
    public boolean isDragging = false;
    /**
     * Drag centre converted into this layout's coordinates by subtracting its left and top.
     */
    public float[] dragPoint = new float[2];
    /**
     * Captured once, after the first global layout pass.
     */
    public int lastWidth = 0;

    /**
     * One slot in the drag ordering. The placeholder has a null view and stands for the column
     * where the dragged item would drop.
     */
    public class DragItem {
        public int cellX;
        public LauncherItemIcon view;
        public boolean isPlaceholder;

        public DragItem(LauncherItemIcon view, int cellX, boolean isPlaceholder) {
            this.cellX = cellX;
            this.view = view;
            this.isPlaceholder = isPlaceholder;
        }
    }

    /**
     * Orders items by cellX. On a tie, a real icon sorts after the placeholder, so the placeholder
     * takes the contested column and the icon moves one to the right. For example, with the
     * placeholder and icon B both at cellX 1, compare(B, placeholder) returns 1, giving the order
     * A, placeholder, B and the columns 0, 1, 2.
     */
    public class DragItemComparator implements Comparator<DragItem> {
        @Override
        public int compare(DragItem lhs, DragItem rhs) {
            if (lhs == null || rhs == null) {
                return -1;
            }

            if (lhs.cellX > rhs.cellX) {
                return 1;
            }

            if (lhs.cellX == rhs.cellX && !lhs.isPlaceholder) {
                return 1;
            }

            return -1;
        }
    }

    public HotseatCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotseatCellLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public HotseatCellLayout(Context context, AttributeSet attrs, int defStyle, int cellLayoutType) {
        super(context, attrs, defStyle, cellLayoutType);
        // Both control points of the cubic path are (0.25, 0.1), and this curve eases every
        // hotseat scale animation.
        scaleInterpolator = new PathInterpolator(BezierCurves.buildInterpolatorPath(new PointF(0.25f, 0.1f),
                new PointF(0.25f, 0.1f)));

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so lastWidth records only the
                // width from the first layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                lastWidth = getWidth();
            }
        });
    }

    /**
     * Ratio by which folder icons are scaled on top of the plain-icon scale. It divides the rowGap
     * width, minus twice the padding for a 5-by-2 grid, by the cell width, minus twice the padding
     * for the current grid type. For example, (200 - 2*20) / (180 - 2*10) = 160 / 160 = 1.0 leaves
     * folders the same size as icons.
     */
    private float getFolderTo47LargeScale() {
        int preIconWidth = LauncherEnvironment.getInstance().getCellWidth();
        int w47LargeIconWidth = LauncherEnvironment.getInstance().getRowGap();
        float preIconPadding = Utilities2.getWidgetPaddingForMode(LauncherDimens.getGridType());
        float w47IconPadding = Utilities2.getWidgetPaddingFor(4 + 1, 2);
        float s = (w47LargeIconWidth - w47IconPadding * 2f) / (preIconWidth - preIconPadding * 2f);
        return s;
    }
    /**
     * Skips all work while the profile is uninitialised and the workspace is still loading. Only
     * cell layout type 1 takes its cell size from the profile. The gap always comes from
     * calculateScaleAndGap for the current column count, and in square-cell mode the height is
     * forced equal to the width.
     */
    @Override
    public void updateCellParams() {
        LauncherEnvironment deviceProfile = LauncherEnvironment.getInstance();
        if (!deviceProfile.isInitialized() && VirtualSystemLauncher.getInstance() != null
                && VirtualSystemLauncher.getInstance().isWorkspaceLoading()) {
            return;
        }

        // Marks the layout for recalculation before the cell sizes change.
        isLayoutDirty = true;

        switch (cellLayoutType) {
            case 1:
                cellWidth = deviceProfile.getRowGap();
                cellHeight = deviceProfile.getSpanX();
                widthGap = Math.round(calculateScaleAndGap(cellCountX)[1]);
                if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isSquareCellMode()) {
                    cellHeight = cellWidth;
                }
                break;
        }

        // Runs for every layout type, so other types also get the current widthGap applied.
        setCellGaps(widthGap, 0);
    }

    @Override
    public void updateLayoutPadding() {
        widthGap = Math.round(calculateScaleAndGap(cellCountX)[1]);
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isSquareCellMode()) {
            cellHeight = cellWidth;
        }
        relayoutChildren();
    }

    /**
     * Adds a pair of scaleX and scaleY animators for one child to the shared scaleAnimator but
     * does not start it; playScaleAnimation starts the set. A null from means start from the
     * child's current scaleX. For folders both ends are multiplied by extraScaleForFolder: from
     * 1.0 and to 0.86 with an extra of 1.1 become 1.1 and 0.946.
     */
    public final void animateChildScale(Float from, float to, ShortcutAndWidgetContainer container, final View child, float extraScaleForFolder) {
        if(child == null) {
            return ;
        }
        // The pivot is reset before the membership check, so even a child that is then skipped
        // returns to its default pivot.
        child.resetPivot();
        if(container == null || container.indexOfChild(child) == -1) {
            return ;
        }

        AppLogger.debug(TAG, "scaleIconDrawableSize shrink = startScale:" + from + ":endScale:" +
                to + ":child.getScaleX():" + child.getScaleX() + ":child:" + child + ":extraScaleForFolder:" + extraScaleForFolder + ":mInDragHotseatItems.size():" + dragItems.size() + ":getChildCount():" + getShortcutAndWidgetContainer().getChildCount());
        if(child instanceof FolderIcon) {
            if (from != null) {
                from = from * extraScaleForFolder;
            }
            to *= extraScaleForFolder;
        }

        if (from == null) {
            from = child.getScaleX();
        }

        final float finalTo = to;

        // Animate only when neither axis already has the target scale
        if(child.getScaleX() == to || child.getScaleY() == to) {
            return ;
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(child, "scaleX", from.floatValue(), to);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(child, "scaleY", from.floatValue(), to);
        // On finish and on cancel the listener sets the child exactly to the target, so a set that
        // is cancelled by a newer run still leaves children at the old target rather than at a
        // mid-animation value.
        scaleAnimator.addListener(new AnimatorCallbackListener() {
            @Override
            public void onCancelled(Animator animation){
                super.onCancelled(animation);
                currentScale = finalTo;
                child.setScaleX(finalTo);
                child.setScaleY(finalTo);
            }

            @Override
            public void onFinished(Animator animation){
                super.onFinished(animation);
                currentScale = finalTo;
                child.setScaleX(finalTo);
                child.setScaleY(finalTo);
            }

            @Override
            public void onStarted(Animator animation){
                super.onStarted(animation);
                currentScale = finalTo;
            }
        });
        scaleAnimator.play(animator1).with(animator2);
        scaleAnimator.setInterpolator(scaleInterpolator);
        // Interpolator and duration are reapplied to the whole set on every call, so all children
        // animate together over 200 ms.
        scaleAnimator.setDuration(200);
    }

    /**
     * Swaps a child into the hotseat without renumbering other icons. The position must lie inside
     * the current grid, and a negative span means the full width or height. If removeOld is true,
     * oldView leaves first and the child's cells are marked occupied. The launcher layout-changed
     * notice is given a 500 ms delay.
     */
    public boolean addViewForFolderReplace(LauncherItemIcon child, LauncherItemIcon oldView, CellLayout.LayoutParams lp, boolean removeOld) {
        AppLogger.debug(TAG, "addViewForFolderReplace: " + removeOld);
        if (lp.getCellX() < 0 || lp.getCellX() >= cellCountX
                || lp.getCellY() < 0 || lp.getCellY() >= cellCountY) {
            return false;
        }

        if (lp.cellVSpan < 0) {
            lp.cellVSpan = cellCountY;
        }
        if (lp.cellHSpan < 0) {
            lp.cellHSpan = cellCountX;
        }
        // A view can have only one parent, so the child is detached from wherever it currently
        // sits before it is added here.
        ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
        }

        if (removeOld) {
            shortcutAndWidgetContainer.removeView(oldView);
        }
        shortcutAndWidgetContainer.addView(child, lp);
        if (removeOld) {
            markCellOccupied(child);
        }
        child.setEnabledState(true);
        notifyLauncherLayoutChanged(500);
        return true;
    }

    /**
     * Forwards isModify as the isAnim argument and always asks the presenter to complete the
     * reorder once the view is added.
     */
    public boolean addViewAnimated(LauncherItemIcon v, CellLayout.LayoutParams p, boolean isModify) {
        boolean ret = addViewToCellLayout(v, p, isModify, true);
        return ret;
    }

    /**
     * Forwards isModify as the isAnim argument, like addViewAnimated, but skips completeReorder.
     */
    public boolean addViewWithoutAnim(LauncherItemIcon v, CellLayout.LayoutParams p, boolean isModify) {
        boolean ret = addViewToCellLayout(v, p, isModify, false);
        return ret;
    }

    /**
     * Inserts a child into the row and pushes later icons right. The column must be below
     * LauncherEnvironment.getMarginLeft() and the row inside cellCountY. The column is then
     * clamped to the child count so no hole is left. For example, with 3 children and cellX 6 (if
     * under that bound), cellX becomes 3 and cellCountX becomes 4.
     */
    public final boolean addViewToCellLayout(final LauncherItemIcon child, final CellLayout.LayoutParams lp, boolean isAnim, final boolean needUpdate) {
        AppLogger.debug(TAG, "addViewToCellLayout, isAnim: " + isAnim + ", needUpdate: " + needUpdate);
        if(child == null || lp == null) {
            return false;
        }
        if (lp.getCellX() < 0 || lp.getCellX() >= LauncherEnvironment.getInstance().getMarginLeft()
                || lp.getCellY() < 0 || lp.getCellY() >= cellCountY) {
            return false;
        }

        int curX = lp.getCellX();
        int childCount = shortcutAndWidgetContainer.getChildCount();
        if (curX > childCount) {
            lp.setCellX(childCount);
        }
        // Adds one column for the incoming child before the gap and neighbour positions are
        // recomputed.
        cellCountX = childCount + 1;
        if (lp.cellVSpan < 0) {
            lp.cellVSpan = cellCountY;
        }
        if (lp.cellHSpan < 0) {
            lp.cellHSpan = cellCountX;
        }

        final ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeView(child);
            AppLogger.debug(TAG, "removeView: " + child.getTitle());
        }
        // The presenter must learn the new grid size before children are moved, because
        // updateChildPositions places them in it.
        presenter.moveRank(cellCountX, cellCountY);
        updateChildPositions(lp.getCellX(), isAnim, true);
        // Locking to the grid makes setup compute the new child's frame from its cell coordinates.
        lp.isLockedToGrid = true;
        shortcutAndWidgetContainer.setup(lp);
        lp.isLockedToGrid = false;

        if(isAnim) {
            // When animated, the add is delayed by 150 ms so neighbours start sliding before the
            // new icon appears. Until then the child has no parent, although the calls below
            // already run.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    shortcutAndWidgetContainer.addView(child, -1, lp);
                    if (needUpdate) {
                        presenter.completeReorder();
                    }
                    AppLogger.debug(TAG, "addView: " + child.getTitle());
                }
            }, 150);
        } else {
            shortcutAndWidgetContainer.addView(child, -1, lp);
            if (needUpdate) {
                presenter.completeReorder();
            }
        }

        child.requestLayout();
        // Marks every cell of the new, fully packed row as occupied.
        presenter.getLayoutState().markCells(0, 0, cellCountX, cellCountY, true);
        child.setEnabledState(true);
        return true;
    }

    /**
     * Returns {scale, gap} for count icons. Scale is the preset icon width over cellSize. With
     * exactly 5 icons, gap is the preset spacing minus (1 - scale) * cellSize, the width the
     * scaling removes from each cell. For example, cellSize 100 and icon width 86 give scale 0.86;
     * a spacing of 30 then gives gap 30 - 14 = 16. Other counts use calculateWidthGap.
     */
    public float[] calculateScaleAndGap(int count) {
        float scale = 0f;
        float gap = 0f;
        float cellSize = 0f;
        // Negative counts are treated as zero before they reach the spacing formula.
        count = Math.max(count, 0);
        boolean haGridMode = VirtualSystemLauncher.getInstance() != null
                && VirtualSystemLauncher.getInstance().isHaGridMode();
        boolean isLargeScreenMode = isLargeScreenMode();
        Resources res = LauncherApplication.getInstance().getResources();
        cellSize = res.getDimension(R.dimen.launcher_environment_top_margin);
        // The dimension set depends on three things: whether the device is a phone-pad, whether
        // the navigation bar is on, and, on phone-pads, whether HA grid mode is active.
        // Non-phone-pad devices also use a different cellSize.
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            if (isLargeScreenMode) {
                if (haGridMode) {
                    float preIconWidth =  res.getDimension(R.dimen.hotseat_cell_layout_pre_icon_width_2);
                    if (count == 5) {
                        scale = preIconWidth / cellSize;
                        float calfromPixle = (1-scale)*cellSize;
                        float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_4);
                        gap = wuIconWidth - calfromPixle;
                    } else {
                        float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_4);
                        scale = preIconWidth / cellSize;
                        gap = calculateWidthGap(count, preIconWidth, wuIconWidth, cellSize);
                    }
                } else {
                    float preIconWidth =  res.getDimension(R.dimen.hotseat_cell_layout_pre_icon_width_4);

                    if (count == 5) {
                        scale = preIconWidth / cellSize;
                        float calfromPixle = (1-scale)*cellSize;
                        float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_5);
                        gap = wuIconWidth - calfromPixle;
                    } else {
                        float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_5);
                        scale = preIconWidth / cellSize;
                        gap = calculateWidthGap(count, preIconWidth, wuIconWidth, cellSize);
                    }
                }
            } else {
                if (haGridMode) {
                    float preIconWidth =  res.getDimension(R.dimen.hotseat_cell_layout_pre_icon_width_2);

                    if (count == 5) {
                        scale = preIconWidth / cellSize;
                        float calfromPixle = (1-scale)*cellSize;
                        float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_4);
                        gap = wuIconWidth - calfromPixle;
                    } else {
                        float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_4);
                        scale = preIconWidth / cellSize;
                        gap = calculateWidthGap(count, preIconWidth, wuIconWidth, cellSize);
                    }
                } else {
                    float preIconWidth =  res.getDimension(R.dimen.hotseat_cell_layout_pre_icon_width_4);

                    if (count == 5) {
                        scale = preIconWidth / cellSize;
                        float calfromPixle = (1-scale)*cellSize;
                        float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_3);
                        gap = wuIconWidth - calfromPixle;
                    } else {
                        float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_3);
                        scale = preIconWidth / cellSize;
                        gap = calculateWidthGap(count, preIconWidth, wuIconWidth, cellSize);
                    }
                }
            }
        } else {
            cellSize = res.getDimension(R.dimen.hotseat_cell_layout_cell_size);
            if (isLargeScreenMode) {
                if(count != 5) {
                    float preIconWidth =  res.getDimension(R.dimen.hotseat_cell_layout_pre_icon_width_3);

                    float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_6);

                    scale = preIconWidth / cellSize;
                    gap = calculateWidthGap(count, preIconWidth, wuIconWidth, cellSize);
                } else {
                    float preIconWidth =  res.getDimension(R.dimen.hotseat_cell_layout_pre_icon_width);

                    float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_2);
                    scale = preIconWidth / cellSize;
                    float calfromPixle = (1-scale)*cellSize;
                    gap = wuIconWidth - calfromPixle;
                }
            } else {
                if(count != 5) {
                    float preIconWidth =  res.getDimension(R.dimen.hotseat_cell_layout_pre_icon_width_5);

                    float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_3);
                    scale = preIconWidth / cellSize;
                    gap = calculateWidthGap(count, preIconWidth, wuIconWidth, cellSize);
                } else {
                    float preIconWidth =  res.getDimension(R.dimen.hotseat_cell_layout_pre_icon_width_3);

                    float wuIconWidth = res.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width);
                    scale = preIconWidth / cellSize;
                    float calfromPixle = (1-scale)*cellSize;
                    gap = wuIconWidth - calfromPixle;
                }
            }
        }

        // On this model the computed gap is widened by a fixed factor after the branch selection.
        if(LauncherEnvironment.getInstance().isPd1924Model()) {
            gap *= 1.0888889f;
        }

        AppLogger.debug(TAG, "calculateWidthGap gap=" + gap +" scaleSize=" + scale + " childCount=" + count + " mCellWidth=" + cellSize + ":mCellHeight:" + cellHeight);
        float[] result = new float[2];
        result[0] = scale;
        // The gap is rounded to a whole pixel; callers rely on this when they cast it to int or
        // compare it with widthGap.
        result[1] = (int)(Math.round(gap));
        return result;
    }

    /**
     * Takes the width a 4-icon row with 5 spacings would fill, removes the width of count icons,
     * and splits the rest evenly over count + 1 spaces. It then subtracts the width the scaling
     * removes from a cell. For example, iconWidth 86, preIconWidth 30, cellSize 100 and count 3
     * give (344 + 150 - 258) / 4 = 59, minus 14, which is 45.
     */
    public final float calculateWidthGap(int count, float iconWidth, float preIconWidth, float cellSize) {
        float wBlank = 4f * iconWidth + 5f * preIconWidth - count * iconWidth;
        float gap = wBlank / (count + 1);

        AppLogger.debug(TAG, "calculateWidthGap gap= 1 :" + gap);
        return gap - (1 - iconWidth / cellSize) * cellSize;
    }

    public int getDragItemsCount() {
        return dragItems.size();
    }

    public float getItemFolderScale() {
        return itemFolderScale;
    }

    public float getItemScale() {
        return itemScale;
    }

    /**
     * Rebuilds the drag list from scratch with a placeholder. If that would exceed the hotseat
     * limit from getMarginLeft, the placeholder is dropped so the row cannot grow past it.
     */
    @Override
    public void onDragObjectEnter(VirtualSystemDragObject dragObject) {
        AppLogger.debug(TAG, "enter to Hotseat Cell.");
        dragItems.clear();
        if (dragPlaceholder == null) {
            dragPlaceholder = new DragItem(null, 0, true);
        }

        initDragItems(dragObject);
        if (dragItems.size() > LauncherEnvironment.getInstance().getMarginLeft()) {
            dragItems.remove(dragPlaceholder);
        }
        handleDragEnter(dragObject);
    }

    /**
     * Has two modes. Without animation, it sets every child's scale for num at once, with folders
     * multiplied by the extra factor. It relayouts if the gap changed and resizes the hotseat if
     * any scale changed. With animation, add picks the case: null scales to fit num; true with
     * more than 4 items goes from the 4-icon scale to the drag-count scale; false with exactly 4
     * goes from the 5-icon to the 4-icon scale. Any other case does nothing.
     */
    public void scaleChildrenForDrag(int num, final Boolean add, boolean enableScaleAnim) {
        if (isLockingItems()) {
            return;
        }

        final ViewGroup container = getShortcutAndWidgetContainer();
        if(!enableScaleAnim) {
            final float scale = calculateScaleAndGap(num)[0];
            int shrinkGap = (int) calculateScaleAndGap(num)[1];
            final float extraScaleForFolder = getFolderTo47LargeScale();
            boolean needRelayout = false;
            int folderCount = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                final View child = container.getChildAt(i);
                final float newScale = ((child instanceof FolderIcon)) ? scale * extraScaleForFolder
                        : scale;
                if(child.getScaleX() != newScale || child.getScaleY() != newScale) {
                    child.resetPivot();
                    child.setScaleX(newScale);
                    child.setScaleY(newScale);
                    needRelayout = true;
                }

                if((child instanceof FolderIcon)) {
                    folderCount++;
                }
            }

            AppLogger.debug(TAG, "scaleIconDrawableSize shrink = startScale----::endScale:" + scale + ":extraScaleForFolder:" +
                    extraScaleForFolder + ":folderCount:" + folderCount + ":gap:" + shrinkGap + ":mWidthGap:" + widthGap + ":getWidthGap:" + getWidthGap());

            itemScale = scale;
            itemFolderScale = scale * extraScaleForFolder;

            // The gap is updated and children repositioned only when the rounded gap actually
            // differs.
            if(shrinkGap != widthGap) {
                widthGap = shrinkGap;
                relayoutChildren();
            }
            if(needRelayout) {
                updateHotSeatAnim(num, enableScaleAnim);
            }
            return ;
        }

        int dragItemSize = dragItems.size();
        ViewGroup shortcutAndWidgetContainer = getShortcutsAndWidgets();
        AppLogger.debug(TAG,
                "doScaleAnimWhenEnterOrExit dragitems size=" + dragItemSize
                        + " container childcount = "
                        + (shortcutAndWidgetContainer != null ? shortcutAndWidgetContainer
                        .getChildCount() : 0) + " add=" + add + " mCurrentScale="
                        + currentScale);

        Float fromScale = null;
        float toScale = 1;
        // A null add scales from each child's current scale, because fromScale stays null.
        if (add == null) {
            toScale = calculateScaleAndGap(num)[0];

            updateHotSeatAnim(num, enableScaleAnim);
        } else if (dragItemSize > 4 && add) {
            fromScale = calculateScaleAndGap(4)[0];
            toScale = calculateScaleAndGap(dragItemSize)[0];

            updateHotSeatAnim(dragItemSize, enableScaleAnim);
        } else if (dragItemSize == 4 && !add) {
            fromScale = calculateScaleAndGap(dragItemSize + 1)[0];
            toScale = calculateScaleAndGap(dragItemSize)[0];

            updateHotSeatAnim(dragItemSize, enableScaleAnim);
        } else {
            AppLogger.debug(TAG,
                    "doScaleAnimWhenEnterOrExit dragitems return");
            return;
        }

        playScaleAnimation(fromScale, toScale);
    }

    /**
     * Only children with cell layout params can be removed; others return false at once. The
     * column is read before removal because the view's params are no longer consulted afterwards.
     */
    @Override
    public boolean removeViewFromCell(final View view, final Runnable runnable, boolean animate, boolean isHotseat) {
        if(view == null) {
            return false;
        }

        AppLogger.debug(TAG, "removeViewFromCellLayout-------");

        final CellLayout.LayoutParams layoutParams = (view.getLayoutParams() instanceof CellLayout.LayoutParams) ? (CellLayout.LayoutParams) view.getLayoutParams() : null;
        if(layoutParams == null) {
            return false;
        }

        final int cellX = layoutParams.getCellX();
        // The runnable handed to the base class does the follow-up: it recounts columns from the
        // remaining children, slides those right of the removed column one step left, drops the
        // view from the drag list, rescales the icons and completes the reorder.
        return super.removeViewFromCell(view, new Runnable() {
            @Override
            public void run() {
                cellCountX = shortcutAndWidgetContainer.getChildCount();
                presenter.moveRank(cellCountX, cellCountY);
                updateChildPositions(cellX, true, false);
                removeDragItemForView(view);
                doScaleAnimWhenEnterOrExit(false, true);
                presenter.completeReorder();
            }
        }, animate, isHotseat);
    }

    /**
     * Uses the current child count as the icon count for scaleChildrenForDrag.
     */
    public void doScaleAnimWhenEnterOrExit(Boolean add, boolean enableScaleAnim) {
        AppLogger.debug(TAG, "doScaleAnimWhenEnterOrExit add=" + add + " animate=" + enableScaleAnim);
        scaleChildrenForDrag(getShortcutAndWidgetContainer().getChildCount(), add, enableScaleAnim);
    }

    /**
     * Sizes the grid to the drag list, placeholder included, so findNearestArea can choose among
     * one extra column. If a cell is found, the placeholder takes that column, the cell is marked
     * free, the icons slide apart and the row scales for the added item. If none is found, the old
     * column count is restored.
     */
    public void handleDragEnter(VirtualSystemDragObject dragObject) {
        AppLogger.debug(TAG, "handleDragEnter");

        int oldCellCount = cellCountX;
        int itemSize = dragItems.size();
        if (itemSize != oldCellCount) {
            resetCellCount(itemSize);
        }

        // The drag centre is moved into this layout's coordinate space before the nearest cell is
        // searched.
        dragPoint = dragObject.computeDragCenter(dragPoint);
        dragPoint[0] = dragPoint[0] - getLeft();
        dragPoint[1] = dragPoint[1] - getTop();
        int x = (int)dragPoint[0];
        int y = (int)dragPoint[1];
        ((VirtualCellLayoutPresenter)presenter).clearRectStack();
        targetCoords = findNearestArea(x, y, 1, 1, 1, 1, false, targetCoords, null);
        if (targetCoords[0] != -1 && targetCoords[1] != -1) {
            AppLogger.debug(TAG, "HotseatDrag:handleDragEnter:findTarget:" + targetCoords[0] + ":x:" + x + ":y:" + y);
            dragPlaceholder.cellX = targetCoords[0];
            presenter.getLayoutState().markCell(targetCoords[0], 0, false);
            layoutDragItems(true, true);
            doScaleAnimWhenEnterOrExit(true, true);
        } else {
            resetCellCount(oldCellCount);
        }
    }

    public void handleDragExit(VirtualSystemDragObject dragObject) {
        AppLogger.debug(TAG, "handleDragExit-");
        // A cancelled drag that started outside this hotseat's parent restores the resting layout.
        // Otherwise the drag list is rebuilt, and when the drag listener is not the parent, the
        // placeholder is removed so the icons close the gap and scale back.
        if (dragObject.isCanceled() && dragObject.getCurrentSource() != getParent()) {
            refreshOnDragEnd(false);
        } else {
            initDragItems(dragObject);
            isDragging = true;
            if (dragObject.getDragListener() != getParent()) {
                dragItems.remove(dragPlaceholder);
                AppLogger.debug(TAG, "DropTarget--- out ---");
                layoutDragItems(true, false);
                doScaleAnimWhenEnterOrExit(false, true);
            } else {
                AppLogger.debug(TAG, "DropTarget--- int ---");
            }
        }
    }

    /**
     * The placeholder always comes first, followed by each LauncherItemIcon in the container
     * except the one being dragged. If the drag object reports no drag items, only the placeholder
     * is kept. Each icon's column comes from its temporary coordinates while those are in use.
     */
    public final void initDragItems(VirtualSystemDragObject dragObject) {
        dragItems.clear();
        dragItems.add(dragPlaceholder);
        for (int i = 0; i < shortcutAndWidgetContainer.getChildCount(); i++) {
            View v = shortcutAndWidgetContainer.getChildAt(i);
            if (!(v instanceof LauncherItemIcon)) {
                continue;
            }
            if(dragObject.getDragItems() == null || v == dragObject.getCurrentDragItem().getView()) {
                continue;
            }

            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            boolean isUseTmp = lp.isUseTmpCoords();
            AppLogger.debug(TAG, "initOrReloadInDragHotseatItem.:useTmpCoords:" + isUseTmp + ":lp.getTmpCellX:" + lp.getTmpCellX() + ":lp.getCellX:"+lp.getCellX()+":child:"+ v);

            dragItems.add(new DragItem((LauncherItemIcon) v, isUseTmp ? lp.getTmpCellX() : lp.getCellX(), false));
        }
    }

    /**
     * Large-screen mode is defined here as the navigation bar being on; it chooses the dimension
     * set in calculateScaleAndGap.
     */
    public boolean isLargeScreenMode() {
        return NavBarManager.getInstance().isNavBarOn();
    }

    public boolean isLockingItems() {
        return lockingItems;
    }

    /**
     * An empty hotseat does not consume touches, so they pass to whatever lies beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCellCount() <= 0) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Rebuilds the drag list from every icon without a placeholder, reading temporary columns
     * where set and then turning them off. This makes layoutDragItems write real cell coordinates.
     * The row is then packed, scaled to fit the child count and the reorder is completed.
     */
    public void refreshOnDragEnd(boolean animate) {
        AppLogger.debug(TAG, "refreshOnDragEnd-Hotseat-");
        isDragging = true;

        dragItems.clear();
        for (int i = 0; i < shortcutAndWidgetContainer.getChildCount(); i++) {
            View v = shortcutAndWidgetContainer.getChildAt(i);
            if (!(v instanceof LauncherItemIcon)) {
                continue;
            }
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            boolean isUseTmp = lp.isUseTmpCoords();
            dragItems.add(new DragItem((LauncherItemIcon) v, isUseTmp ? lp.getTmpCellX() : lp.getCellX(), false));
            lp.setUseTmpCoords(false);
        }
        layoutDragItems(animate, false);
        doScaleAnimWhenEnterOrExit(null, true);
        presenter.completeReorder();
    }

    /**
     * Removes every entry whose view is this one; views that are not launcher icons cannot be in
     * the list and are ignored.
     */
    public final void removeDragItemForView(View view) {
        if (!(view instanceof LauncherItemIcon)) {
            return;
        }
        for (Iterator<DragItem> iterator = dragItems.iterator(); iterator.hasNext(); ) {
            if (iterator.next().view == view) {
                iterator.remove();
            }
        }
    }

    /**
     * Applies the current widthGap and recomputes each child's frame from its cell. The grid lock
     * is set only around setup so layout elsewhere is not affected.
     */
    public final void relayoutChildren() {
        setCellGaps(widthGap, 0);
        int count = shortcutAndWidgetContainer.getChildCount();
        for(int i = 0; i < count; ++i) {
            View child = shortcutAndWidgetContainer.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            lp.isLockedToGrid = true;
            shortcutAndWidgetContainer.setup(lp);
            lp.isLockedToGrid = false;
            child.requestLayout();
        }
        requestLayout();
    }

    @Override
    public void release() {
        if(dragItems != null) {
            dragItems.clear();
        }
    }

    /**
     * Requires setHotSeat to have been called first; it passes the icon count to the hotseat so
     * its size, position and layout match.
     */
    public void updateHotSeatAnim(int num, boolean enableOverAnim) {
        hotSeat.updateCellLayoutSizeAndLoc(num, enableOverAnim);
        hotSeat.updateHotseatLayout(num, enableOverAnim);
    }

    public void setHotSeat(VirtualSystemHotseat view) {
        hotSeat = view;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
    }

    public void setLockingItems(boolean locking) {
        lockingItems = locking;
    }

    @Override
    public void updateGridSize(int columnNum, int rowNum) {
        if(dragPlaceholder != null) {
            dragPlaceholder.cellX = columnNum;
        }
    }

    /**
     * Does nothing when the count is unchanged. Otherwise it passes the new size to the presenter,
     * marks the whole row occupied and recomputes the gap for that count.
     */
    public final void resetCellCount(int cellXCount) {
        if (cellCountX == cellXCount) {
            return;
        }
        cellCountX = cellXCount;
        presenter.moveRank(cellCountX, cellCountY);
        //重置预览或移动后需要重新计算item位置
        presenter.getLayoutState().markCells(0, 0, cellCountX, cellCountY, true);
        int oldGap = widthGap;
        widthGap = Math.round(calculateScaleAndGap(cellCountX)[1]);
        setCellGaps(widthGap, 0);
        AppLogger.debug(TAG, "handleDragEnter:resetHotseatCount:" + cellXCount + ":old:" + cellCountX + ":oldGap:" + oldGap + ":mWidthGap:" + widthGap);
    }

    /**
     * Moves each visible child to its current column, shifted by one relative to startFrom. With
     * isAdd true, columns at or after startFrom move right: 0, 1, 2 becomes 0, 2, 3 for startFrom
     * 1. With false, columns after it move left: 0, 2, 3 becomes 0, 1, 2. A null isAdd or
     * startFrom leaves columns as they are.
     */
    public void updateChildPositions(Integer startFrom, boolean isAnim, Boolean isAdd) {
        //计算间隙是否需要改变
        widthGap = Math.round(calculateScaleAndGap(cellCountX)[1]);
        setCellGaps(widthGap, 0);
        int count = shortcutAndWidgetContainer.getChildCount();

        for (int i = 0; i < count; ++i) {
            View child = shortcutAndWidgetContainer.getChildAt(i);
            if(child == null || child.getVisibility() != View.VISIBLE) {
                AppLogger.debug(TAG, "updateChildToNewPosition child " + (child == null ? "is null" : "visible " + child.getVisibility()));
                continue;
            }

            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // A child in temporary-coordinate mode is positioned from, and written back to, its
            // temporary cell, so its real cell is not disturbed during a drag.
            int cx = lp.isUseTmpCoords() ? lp.getTmpCellX() : lp.getCellX();
            int cy = lp.isUseTmpCoords() ? lp.getTmpCellY() : lp.getCellY();
            if (isAdd != null && startFrom != null ) {
                if (isAdd) {
                    cx = (cx >= startFrom ? cx + 1 : cx);
                } else {
                    cx = (cx > startFrom ? cx - 1 : cx);
                }
            }
            AppLogger.debug(TAG, "updateChildToNewPosition cellX:" + lp.getCellX() + " tmpCellY:" + lp.getTmpCellX() + " isUseTmpCoords:" + lp.isUseTmpCoords() + " toCellX:" + cx + " mCellCountX:" + cellCountX + " index:" + startFrom + " isAdd: " + isAdd);
            // The animated path lets animateChildToCell move the child over 200 ms; the other path
            // writes the cell and recomputes the frame at once.
            if(isAnim) {
                animateChildToCell(child, cx, cy, 200,
                        0, !lp.isUseTmpCoords(), false);
            } else {
                lp.isLockedToGrid = true;
                if (!lp.isUseTmpCoords()) {
                    lp.setCellX(cx);
                    lp.setCellY(cy);
                } else {
                    lp.setTmpCellX(cx);
                    lp.setTmpCellY(cy);
                }
                shortcutAndWidgetContainer.setup(lp);
                lp.isLockedToGrid = false;
            }
        }
    }

    /**
     * Sorts the drag list and sends each real icon to the column equal to its list index, in row
     * 0. The placeholder's index stays empty. For example, A at 0, B at 1 and the placeholder at 1
     * give A 0, empty 1, B 2.
     */
    public final void layoutDragItems(final boolean isAnim, final boolean isEnter) {
        isDragging = isAnim;
        // The column count includes the placeholder, so the open slot exists in the grid.
        resetCellCount(dragItems.size());
        dragItems.sort(new DragItemComparator());
        int dragItemsCount = dragItems.size();

        for (int i = 0; i < dragItemsCount; i++) {
            DragItem item = dragItems.get(i);
            if (item.isPlaceholder) {
                AppLogger.debug(TAG, "DragItem DragIndex:" + item.cellX + " list index:" + i);
                continue;
            }
            LauncherItemIcon child = item.view;
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            AppLogger.debug(TAG, "updateChildToNewPositionOnDragIn child:" + child.getPresenter().getInfo().getTitle() + " updateChildToNewPosition cellX:" + lp.getCellX() +
                    "tmpCellX:" + lp.getTmpCellX() + " isUseTmpCoords:" + lp.isUseTmpCoords() + " toCellX:" + i +
                    " mCellCountX:" + cellCountX + " getChildCount:" + getShortcutAndWidgetContainer().getChildCount() + " isAnim:" + isAnim + " isEnter:" + isEnter + " mWidthGap:" + widthGap + " mInDragHotseatItems:" + dragItems.size());
            if (isAnim) {
                animateChildToCell(child, i, 0, 200,
                        0, !lp.isUseTmpCoords(), false);
            } else {
                lp.isLockedToGrid = true;
                if (!lp.isUseTmpCoords()) {
                    lp.setCellX(i);
                    lp.setCellY(0);
                } else {
                    lp.setTmpCellX(i);
                    lp.setTmpCellY(0);
                }
                shortcutAndWidgetContainer.setup(lp);
                lp.isLockedToGrid = false;
                child.requestLayout();
            }
        }
        // Temporary coordinates stay on only while entering, so a drop can still be undone.
        setUseTempCords(isEnter);
        // When not entering, the whole row is marked occupied, after 150 ms if animated. Entering
        // leaves the placeholder's cell free as handleDragEnter marked it. If the view has no
        // handler, nothing is posted and isDragging keeps the value set above.
        if (isAnim) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isEnter) {
                            presenter.getLayoutState().markCells(0, 0, cellCountX, cellCountY, true);
                        }
                        isDragging = false;
                    }
                }, 150);
            }
        } else if(!isEnter) {
            presenter.getLayoutState().markCells(0, 0, cellCountX, cellCountY, true);
        }
    }

    /**
     * Replaces the shared animator set: the previous one is cancelled first, and its listeners
     * snap children to the old target. Drag-list views are animated if any exist, otherwise all
     * children. The placeholder's null view is skipped inside animateChildScale.
     */
    public void playScaleAnimation(final Float fromScale, float toScale) {
        ShortcutAndWidgetContainer container = getShortcutsAndWidgets();
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = new AnimatorSet();
        final float extraScaleForFolder = getFolderTo47LargeScale();
        if(dragItems.size() > 0) {
            for (int i = 0; i < dragItems.size(); i++) {
                animateChildScale(fromScale, toScale, container, dragItems.get(i).view, extraScaleForFolder);
            }
        } else {
            for (int i = 0; i < container.getChildCount(); i++) {
                animateChildScale(fromScale, toScale, container, container.getChildAt(i), extraScaleForFolder);
            }
        }

        // Recorded at once, so getItemScale reports the target even while the animation is still
        // running.
        itemScale = toScale;
        itemFolderScale = toScale * extraScaleForFolder;

        scaleAnimator.start();
    }
}
