/*
 * Lays out one grid page of launcher items as cells. A single ShortcutAndWidgetContainer child
 * holds the icons and widgets, and widget resize frames sit beside it. Occupancy, search and
 * reorder questions go to the ScreenLayout presenter, which setPresenter must supply before cell
 * counts or most queries work. On each measure, cell size and gaps are reloaded from the launcher
 * environment according to cellLayoutType, and LayoutParams turns cell coordinates into pixel
 * positions. onDraw paints a background, the presenter's drop outline and a fading grid of
 * empty-cell markers whose per-frame alpha comes from tables built by initPlaceholderFrames.
 * State-change, icon-swap, cell-move and widget-resize handling also run here.
 */
package com.vivo.privacylauncher.ui;

import app.workspace.VirtualCellLayoutPresenter;
import app.workspace.VirtualSystemIconPresenter;
import app.workspace.WorkspacePresenter;

import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.GridOccupancy;
import app.launcher.layout.LongPressHelper;

import app.display2.FolderDescription;
import app.display2.ScreenLayoutDescription;
import app.display2.ViewDescriptionManager;
import app.display2.WorkspaceDescription;

import app.launcher.util.IconMaskCalculator;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.android.launcher3.util.DefaultDisplay;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.drag.InfoProvider;

import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;

import app.drag.DragPreviewProvider;
import app.drag.VirtualSystemDragObject;
import app.drag.WorkspaceLayoutParams;

import app.widget.AppWidgetResizeFrame;

import app.anim.listener.AnimatorCallbackListener;
import app.anim.listener.AnimatorUtils;
import app.anim.FolderAnimations;

import app.anim2.FancyDrawableManager;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.perf.PerfBoostManager;
import app.navbar.NavBarManager;
import app.report.VCodeDataReporter;
import app.resources4.StyleableIds;
import app.common.ToastUtil;
import presenter.ActivityViewContainerPresenter;
import layout.LayoutMetrics;
import launcher.MorphController;

/**
 * 单个屏幕的单元格网格布局。
 * 子视图放在 ShortcutAndWidgetContainer 中，占用计算与拖放逻辑交给 ScreenLayout presenter 处理。
 **/
public class CellLayout extends ViewGroup implements CellGrid, View.OnLongClickListener, View.OnClickListener {

    /**
     * Cubic bezier with control points (x1, y1, x2, y2) and fixed endpoints at (0,0) and (1,1).
     */
    public static final PathInterpolator FAST_OUT_SLOW_IN = new PathInterpolator(0.48f, 0.01f, 0.04f, 1.0f);

    /**
     * Shapes the placeholder alpha tables built in initPlaceholderFrames and the whole state
     * animation when returning to WORKSPACE.
     */
    public static final PathInterpolator EASE_IN_OUT_CUBIC = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    /**
     * Drives the scale and alpha of icons in animateIconsIn and animateIconsFade, and is also set
     * on the show set as a whole.
     */
    public static final PathInterpolator SMOOTH_INTERPOLATOR = new PathInterpolator(0.35f, 0.00f, 0.1f, 1.00f);

    /**
     * Applied to translation and scale when entering MENU, MENU_SETTING or LAYOUT_SWITCH.
     */
    public static final PathInterpolator STANDARD_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    /**
     * Same control points as EASE_IN_OUT_CUBIC; used only for the background alpha animator in the
     * MENU, MENU_SETTING and LAYOUT_SWITCH transitions.
     */
    public static final PathInterpolator EASE_IN_OUT_LIGHT = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    /**
     * One paint shared by every CellLayout for setLayerType calls. clearHardwareLayers and
     * forceDisableHardwareLayers reset it, which affects every instance, not just the caller.
     */
    public static final Paint SHARED_PAINT = new Paint();

    // 占位框的最大透明度比例
    public static float DEFAULT_BACKGROUND_ALPHA = 0.2f;

    /**
     * Stroke colour of the empty-cell rounded squares. Its alpha byte is replaced each frame by
     * placeholderPaint.setAlpha, so only the RGB part matters once drawing starts.
     */
    public static final int PLACEHOLDER_COLOR = Color.parseColor("#fff4f4f4");

    /**
     * The resize frame currently following the finger. checkResizeFrameTouch sets it on a down
     * that hits a handle, and onTouchEvent clears it on up or cancel. While it is non-null,
     * onTouchEvent consumes every event.
     */
    public AppWidgetResizeFrame resizeFrame;

    /**
     * X of the down that started a resize, in this view's coordinates; every move resizes by the
     * distance from here, not from the previous move.
     */
    public int touchDownX;

    /**
     * Y counterpart of touchDownX, used the same way for vertical resize deltas.
     */
    public int touchDownY;

    /**
     * Last animated set started by onLauncherStateChanged, kept so that a later non-animated state
     * change can cancel it before applying final values.
     */
    public AnimatorSet stateAnimator;

    public View.OnTouchListener interceptTouchListener;

    /**
     * Owns the grid occupancy and drag logic. Most query methods dereference it without a null
     * check, so it must be set before they are called.
     */
    public ScreenLayout presenter;

    /**
     * Told about every add or remove in the container through the hierarchy listener installed in
     * onAttachedToWindow; nothing is reported while the layout is detached.
     */
    public CellCountChangeListener cellCountChangeListener;

    /**
     * Requested state of the placeholder: true after setPlaceholderVisible, false after
     * hidePlaceholder. drawPlaceholder picks its fade-in or fade-out branch from it.
     */
    public boolean isPlaceholderShowing;

    /**
     * True while frames are still being painted, which includes the fade-out that runs after
     * isPlaceholderShowing has turned false; the hide branch draws only while this is set.
     */
    public boolean isPlaceholderDrawing;

    public Paint placeholderPaint;

    public float placeholderRadius;

    /**
     * Occupancy grid painted by the placeholder, indexed [x][y]. When null, drawPlaceholderCells
     * falls back to the presenter's live layout state. Being volatile, a write is seen by the next
     * read on any thread.
     */
    public volatile boolean[][] occupancy;

    /**
     * Left edge of column 0 for placeholder squares: widget padding plus left padding, recomputed
     * on each placeholder draw.
     */
    public int drawStartX;

    /**
     * Top edge of row 0 for placeholder squares: icon mask width plus top padding, recomputed on
     * each draw.
     */
    public int drawStartY;

    /**
     * Side of each placeholder square: cellWidth minus widget padding on both sides. For example,
     * 200 and 20 give 160.
     */
    public int innerCellSize;

    /**
     * Alpha per fade frame, rising with the index from 0 at index 0 to the full placeholder alpha
     * at the last index. Fade-in walks it upward and fade-out walks it downward.
     */
    public int[] placeholderAlphaTable;

    /**
     * Number of fade frames. It also acts as the guard that lets initPlaceholderFrames skip
     * rebuilding when the count has not changed.
     */
    public int placeholderFrameCount;

    /**
     * Column count. setCellCount only stores a change once a presenter exists, so this stays 0
     * after construction until setPresenter loads it from the settings.
     */
    public int cellCountX;

    /**
     * Row count, set together with cellCountX and under the same rules.
     */
    public int cellCountY;

    /**
     * When true, onDraw skips the presenter's drop outline and the placeholder fade shortens to 50
     * ms; only type 2 layouts change it.
     */
    public boolean hideDragOutline;

    /**
     * Horizontal gap in pixels. A value of -1 tells onMeasure to share the free width evenly
     * between the columns.
     */
    public int widthGap;

    /**
     * Vertical gap in pixels. A value of -1 makes onMeasure share the free height between rows,
     * but only in large layout.
     */
    public int heightGap;

    /**
     * Cell width in pixels, reloaded on every measure by updateCellParams.
     */
    public int cellWidth;

    /**
     * Cell height in pixels, reloaded alongside cellWidth.
     */
    public int cellHeight;

    /**
     * Set playing the icon shrink and fade-out from animateIconsFade.
     */
    public AnimatorSet hideAnimatorSet;

    /**
     * Set playing the icon grow and fade-in from animateIconsIn.
     */
    public AnimatorSet showAnimatorSet;

    /**
     * Set when the fade-out scale animator starts and cleared when the fade-in ends, so
     * animateIconsFade ignores calls made during the whole out-and-in cycle.
     */
    public boolean isAnimatingHide;

    /**
     * Top padding recorded on the first measure; -1 means not recorded yet.
     */
    public int basePaddingTop = -1;

    /**
     * Left padding recorded on the first measure; -1 means not recorded yet.
     */
    public int basePaddingLeft = -1;

    /**
     * Set to true each time updateCellParams gets past its early return.
     */
    public boolean isLayoutDirty = false;

    /**
     * Layout kind 0 to 3, chosen by setCellLayoutType. Only type 0 gets the long-click listener
     * and the drawn background. Type 1 sets the container's constructor flag. Types 2 and 3 take
     * their cell size from folder dimensions.
     */
    public int cellLayoutType = 0;

    /**
     * Timed moves from animateChildToCell that are still running, keyed by the child's params.
     */
    public HashMap<LayoutParams, Animator> layoutAnimators = new HashMap<>();

    public boolean isLocked = false;

    /**
     * Background opacity from 0 to 1, animated as the "backgroundAlpha" property. onDraw paints
     * the background only above 0 and scales it to 0..255.
     */
    public float backgroundAlpha = 0.0f;

    /**
     * Only triggers a redraw when it changes.
     */
    public boolean isDragOverlapping = false;

    /**
     * Holds only briefly: setWarmingNoSpace sets it and drops it again in the same call.
     */
    public boolean isWarmingNoSpace = false;

    /**
     * Widget infos kept by key for other code to read through getRemoveWidgetInfos.
     */
    public Map<String, ItemInfo> removeWidgetInfos = new HashMap<>();

    /**
     * Icon drawables waiting to be applied. It is filled at the end of the fade-out, applied to
     * the icons, and cleared once the fade-in finishes.
     */
    public HashMap<LauncherItemIcon, Drawable> iconDrawableCache = new HashMap<>();

    /**
     * Every resize frame added as a direct child. Touch checks walk it in insertion order, so the
     * first matching frame wins.
     */
    public final ArrayList<AppWidgetResizeFrame> resizeFrames = new ArrayList<>();

    /**
     * Vertical padding dimension read once in the constructor.
     */
    public int baseGap = 0;

    /**
     * Next frame index of the fade-in. When it reaches placeholderFrameCount, the fade-in is
     * complete.
     */
    public int placeholderShowIndex = 0;

    /**
     * Next frame index of the fade-out. It runs down to -1, which means the fade-out is complete.
     */
    public int placeholderHideIndex = 0;

    /**
     * Alpha painted on the last frame. A fade started through PlaceholderState begins from this
     * value, so an interrupted fade continues from the level on screen.
     */
    public int placeholderAlpha = 0;

    /**
     * Cleared by hidePlaceholder and set again once the fade-out index passes below 0;
     * drawPlaceholder keeps invalidating while it is false.
     */
    public boolean isShowFinished = true;

    /**
     * Cleared by setPlaceholderVisible and set again once the fade-in index reaches the end;
     * drawPlaceholder keeps invalidating while it is false.
     */
    public boolean isHideFinished = true;

    /**
     * Table-driven fade state used by fadeInPlaceholder and fadeOutPlaceholder. While it is
     * active, it overrides the index stepping in drawPlaceholder.
     */
    public PlaceholderState placeholderState = new PlaceholderState();

    /**
     * Per-view drawable bounds rebuilt by cacheItemRects.
     */
    public ArrayMap<View, Rect> itemRects = new ArrayMap<>();

    /**
     * Copy of itemRects taken by getCurrentScreenItemDrawableRectMaps; it keeps the same Rect
     * objects, not duplicates.
     */
    public ArrayMap<View, Rect> currentScreenItemRectMap = new ArrayMap<>();

    /**
     * Scratch array for ItemRectInfo.computeBounds, overwritten on every call, so bounds must be
     * read out before the next computation.
     */
    public int[] tempLocation = new int[2];

    public Context context;

    /**
     * Added first in the constructor, so it is always child 0; getShortcutsAndWidgets depends on
     * that order.
     */
    public ShortcutAndWidgetContainer shortcutAndWidgetContainer;

    /**
     * Long-press timer started on ACTION_DOWN by onTouchEvent, with a 500 ms timeout.
     */
    public LongPressHelper longPressDetector;

    /**
     * Background drawn in normal states; loaded from the same resource as switchBackgroundDrawable
     * but as a separate instance, so alpha and bounds set on one do not touch the other.
     */
    public Drawable backgroundDrawable;

    /**
     * Background drawn instead of backgroundDrawable while the launcher is switching layouts.
     */
    public Drawable switchBackgroundDrawable;

    /**
     * Bounds of the drawn background, refreshed by onSizeChanged and updateLayoutPadding.
     */
    public Rect backgroundBounds;

    public interface CellCountChangeListener {
        /**
         * isAdd is true for an addition and false for a removal, and count is the container's
         * child count read at callback time.
         */
        void onChildChanged(boolean isAdd, int count, View view);
    }

    public void setOnCellCountChangeListener(CellCountChangeListener listener) {
        this.cellCountChangeListener = listener;
    }

    /**
     * Delegates to the four-argument constructor with no default style attribute or style
     * resource.
     */
    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defaultResId) {
        this(context, attrs, defaultResId, 0);
    }

    /**
     * Returns the presenter passed to setPresenter; it is null until that call.
     */
    @Override
    public ScreenLayout getPresenter() {
        return presenter;
    }

    /**
     * Rejects a null presenter through checkNotNull, then loads the cell counts from the settings.
     * Counts from the XML attributes are dropped because the constructor runs before any presenter
     * exists.
     */
    @Override
    public void setPresenter(ScreenLayout layoutPresenter) {
        Utilities2.checkNotNull(layoutPresenter, "presenter in cellLayout");
        this.presenter = layoutPresenter;
        updateCellCountFromSettings();
    }

    /**
     * Order matters here. The fade tables are built first so any draw can index them. The type
     * comes from the attributes before the container is created, because the container's flag
     * depends on it. The container is added before anything else, so it stays at index 0.
     */
    public CellLayout(Context context, AttributeSet attrs, int defaultResId, int defStyleRes) {
        super(context, attrs, defaultResId, defStyleRes);
        this.context = context;
        // A ViewGroup skips onDraw by default; without this the background, drop outline and
        // placeholder would never be painted.
        this.setWillNotDraw(false);
        initPlaceholderFrames();

        // Attribute index 0 is the layout type, and 1 and 2 are the column and row counts. Those
        // counts have no effect here because setCellCount ignores them while the presenter is
        // null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.cellLayoutAttrs);
        setCellLayoutType(typedArray.getInt(0, 0));
        setCellCount(typedArray.getInt(1, 0), typedArray.getInt(2, 0));
        typedArray.recycle();

        this.shortcutAndWidgetContainer = new ShortcutAndWidgetContainer(context, this,
                cellLayoutType == 1);
        addView(shortcutAndWidgetContainer);

        // Both the touched view and the listener are this layout, so a long press on empty space
        // reaches onLongClick, which declines it.
        this.longPressDetector = new LongPressHelper(this, this);
        longPressDetector.setTimeout(500);

        // A click on empty space in MENU state acts as back; see onClick.
        this.setOnClickListener(this);
        backgroundDrawable = getResources().getDrawable(R.drawable.virtualsystem_launcher_cell_bg, null);
        switchBackgroundDrawable = getResources().getDrawable(R.drawable.virtualsystem_launcher_cell_bg, null);
        backgroundBounds = new Rect();

        baseGap = getResources().getDimensionPixelSize(R.dimen.cell_layout_up_down_pad);
    }

    /**
     * Read only as the start value of the background alpha animator in onLauncherStateChanged.
     */
    private float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public static Paint getPaint() {
        return SHARED_PAINT;
    }

    /**
     * Resolves an item's info through the presenter of the three item view kinds. It returns null
     * for a null view, for any other view type, or when the view has no presenter yet.
     */
    public static ItemInfo getItemInfo(View childView) {
        if (childView == null) {
            return null;
        }

        if (childView instanceof LauncherItemIcon) {
            InfoProvider presenter = ((LauncherItemIcon) childView).getPresenter();
            return presenter != null ? presenter.getInfo() : null;
        } else if (childView instanceof LauncherAppWidgetHostView) {
            InfoProvider presenter = ((LauncherAppWidgetHostView) childView).getPresenter();
            return presenter != null ? presenter.getInfo() : null;
        } else if (childView instanceof LauncherActivityViewContainer) {
            InfoProvider presenter = ((LauncherActivityViewContainer) childView).getPresenter();
            return presenter != null ? presenter.getInfo() : null;
        } else {
            return null;
        }
    }

    /**
     * Reverse of getItemInfo. A widget info gives its host view, an activity-view info gives its
     * presenter's container (null without a presenter), and any other info gives its launcher
     * icon. info must not be null, because the last branch calls it directly.
     */
    public static View getViewForInfo(ItemInfo info) {
        View view;
        if ((info instanceof LauncherAppWidgetInfo)) {
            view = ((LauncherAppWidgetInfo) info).getHostView();
        } else if ((info instanceof LauncherActivityViewInfo)) {
            ActivityViewContainerPresenter presenter =
                    (ActivityViewContainerPresenter) ((LauncherActivityViewInfo) info).getPresenter();
            view = presenter != null ? presenter.getContainer() : null;
        } else {
            view = info.getLauncherIcon();
        }
        return view;
    }

    // 预先计算占位框淡入淡出每一帧的透明度
    public final void initPlaceholderFrames() {
        // A hidden outline means a 50 ms fade, otherwise 167 ms.
        int placeholderDuration;
        if (hideDragOutline) {
            placeholderDuration = 50;
        } else {
            placeholderDuration = 167;
        }
        // Integer division truncates before the rounding. At 16 ms per frame, 167 ms gives 10
        // frames and 50 ms gives 3; at 8 ms per frame they give 20 and 6.
        int frameTime = DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance());
        int frameCount = Math.round(placeholderDuration / frameTime);
        // With an unchanged count both tables are kept. Toggling hideDragOutline therefore
        // rebuilds only when the frame count actually differs.
        if (frameCount == placeholderFrameCount) {
            return;
        }
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "initPlaceholderAnimProgress");
        placeholderFrameCount = frameCount;
        placeholderAlphaTable = new int[frameCount];
        // The frame table is static, so rebuilding it here replaces the table read by every
        // PlaceholderState in every CellLayout.
        PlaceholderState.setFrameTable(new int[frameCount]);
        // Math.round(25.5f) is 26 and round(0.2 × 255) is 51, so the frame table spans 26 to 51
        // and the alpha table spans 0 to 51.
        int startAlpha = Math.round(25.5f);
        int endAlpha = Math.round(DEFAULT_BACKGROUND_ALPHA * 255.0f);
        // Both tables are filled from the last index backwards. With 10 frames, i = 0 has eased
        // progress 0, so index 9 gets 51 in both tables. i = 9 has progress 1, so index 0 gets 0
        // in the alpha table and 26 in the frame table. Both therefore rise with the index.
        for (int i = 0; i < placeholderFrameCount; i++) {
            float interpolatedProgress = EASE_IN_OUT_CUBIC.getInterpolation(
                    i * 1.0f / (placeholderFrameCount - 1));
            placeholderAlphaTable[placeholderFrameCount - 1 - i] =
                    Math.round(endAlpha * (1.0f - interpolatedProgress));
            PlaceholderState.getFrameTable()[placeholderFrameCount - 1 - i] =
                    Math.round((1.0f - interpolatedProgress) * (endAlpha - startAlpha)) + startAlpha;
        }
    }

    /**
     * Only views whose direct parent is the container are marked; a null view or a view from
     * elsewhere is ignored. The whole span from the view's committed cell is set or cleared in the
     * presenter's live grid.
     */
    public final void setCellOccupied(View child, boolean isOccupied) {
        if (child != null && child.getParent() == shortcutAndWidgetContainer) {
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "setCellOccupied :" + child + ":params:" + layoutParams.hashCode() + ":params:" + layoutParams + ":occupied:" + isOccupied);
            presenter.getLayoutState().markCells(layoutParams.getCellX(), layoutParams.getCellY(),
                    layoutParams.getCellHSpan(), layoutParams.getCellVSpan(), isOccupied);
        }
    }

    /**
     * Delegates to the presenter's countOccupied for the given cell, span and ignored views.
     */
    public int findNearestArea(int[] cellXY, int[] span, List<View> ignoreList) {
        return presenter.countOccupied(cellXY, span, ignoreList);
    }

    public void notifyLauncherLayoutChanged(int delayMs) {
        VirtualSystemLauncher.getLauncher();
    }

    /**
     * Runs at the start of every measure. While the environment is uninitialised and the launcher
     * is mid layout switch, it returns early and the previous cell metrics stay in force.
     */
    public void updateCellParams() {
        LauncherEnvironment launcherEnv = LauncherEnvironment.getInstance();
        if (!launcherEnv.isInitialized() && VirtualSystemLauncher.getLauncher() != null
                && VirtualSystemLauncher.getLauncher().isLayoutSwitching()) {
            return;
        }
        this.isLayoutDirty = true;
        // Type 1 takes width, height and horizontal gap from the environment getters named below
        // and leaves heightGap as it was.
        if (cellLayoutType == 1) {
            this.cellWidth = launcherEnv.getRowGap();
            this.cellHeight = launcherEnv.getSpanX();
            this.widthGap = launcherEnv.getColumnGap2();
        } else if (cellLayoutType == 3) {
            ViewDescriptionManager descriptionManager = ViewDescriptionManager.getInstance();
            descriptionManager.refreshDescriptions();
            FolderDescription folderDescription = descriptionManager.getFolderDescription();
            this.cellWidth = folderDescription.getFolderHeight();
            this.cellHeight = folderDescription.getFolderWidth();
            this.widthGap = 0;
            this.heightGap = 0;
            if (VirtualSystemLauncher.getLauncher() != null &&
                    VirtualSystemLauncher.getLauncher().isLargeLayout()) {
                this.cellWidth = launcherEnv.getCellRowCount();
                this.cellHeight = launcherEnv.getColumnMax();
                this.widthGap = -1;
                this.heightGap = -1;
            }
        } else {
            // Types 2 and 0 change gaps only in large layout, and both then refresh padding; types
            // 1 and 3 leave padding alone.
            if (cellLayoutType == 2) {
                ViewDescriptionManager.getInstance().refreshDescriptions();
                Resources resources = VirtualSystemLauncher.getLauncher().getResources();
                this.cellWidth = resources.getDimensionPixelSize(R.dimen.folder_novel_screen_cell_width);
                this.cellHeight = resources.getDimensionPixelSize(R.dimen.folder_novel_screen_cell_height);
                if (VirtualSystemLauncher.getLauncher() != null &&
                        VirtualSystemLauncher.getLauncher().isLargeLayout()) {
                    this.widthGap = launcherEnv.getCellGap();
                    this.heightGap = launcherEnv.getIconOffsetY();
                }
            } else {
                this.cellWidth = launcherEnv.getCellWidth();
                this.cellHeight = launcherEnv.getCellHeight();
                if (VirtualSystemLauncher.getLauncher() != null &&
                        VirtualSystemLauncher.getLauncher().isLargeLayout()) {
                    this.widthGap = launcherEnv.getCellGap();
                    this.heightGap = launcherEnv.getIconOffsetY();
                }
            }
            updateLayoutPadding();
        }
        // The container always receives 0 as its vertical gap here; heightGap reaches it only
        // through the large-layout branch of onMeasure.
        setCellGaps(this.widthGap, 0);
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "Celllayout setCellParams-----:type:" + cellLayoutType + ":mWidthGap:" + widthGap + ":mCellWidth:" + cellWidth + ":mCellHeight:" + cellHeight);
        }
    }

    @Override
    public int getVacantCellCount() {
        return presenter.getVacantCellCount();
    }

    @Override
    public boolean isGridFull() {
        return presenter.isGridFull();
    }

    /**
     * Pushes the current cell size together with the given gaps into the container's metrics. The
     * widthGap and heightGap fields are not changed, so gaps computed in onMeasure live only in
     * the container.
     */
    public void setCellGaps(int horizontalGap, int verticalGap) {
        if (shortcutAndWidgetContainer != null) {
            shortcutAndWidgetContainer.setLayoutMetrics(cellWidth, cellHeight, horizontalGap, verticalGap);
        }
    }

    /**
     * Returns the layout state's countVacant result, or 0 when the presenter has no layout state
     * yet.
     */
    @Override
    public int getOccupiedCellCount() {
        GridOccupancy layoutState = presenter.getLayoutState();
        return layoutState == null ? 0 : layoutState.countVacant();
    }

    public boolean isEmpty() {
        return shortcutAndWidgetContainer.getChildCount() == 0;
    }

    /**
     * Ignored while no presenter exists, when both counts are unchanged, or when either is 0 or
     * negative; otherwise it stores the counts and invalidates the presenter's layout. Asking for
     * 4×6 twice invalidates only once.
     */
    public void setCellCount(int cellsX, int cellsY) {
        boolean countChanged = cellCountX != cellsX || cellCountY != cellsY;
        if (presenter == null || !countChanged || cellsX <= 0 || cellsY <= 0) {
            return;
        }
        this.cellCountX = cellsX;
        this.cellCountY = cellsY;
        presenter.invalidateLayout();
    }

    public int getOccupiedCount(List<View> ignoreList) {
        return presenter.countViews(ignoreList);
    }

    /**
     * Type 2 gets only a left padding, from the folder padding width, and returns early. Every
     * other type takes padding from the screen layout description and also recomputes the
     * background bounds.
     */
    public void updateLayoutPadding() {
        ViewDescriptionManager descriptionManager = ViewDescriptionManager.getInstance();
        descriptionManager.refreshDescriptions();
        if (cellLayoutType == 2) {
            WorkspaceDescription description = descriptionManager.getWorkspaceDescription();
            setPadding(description.getFolderPaddingWidth(), 0, 0, 0);
            requestLayout();
            if (AppLogger.vlogEnabled) {
                AppLogger.debug("Launcher.VirtualSystemCellLayout",
                        "Celllayout adapterLayout-----:type:" + cellLayoutType
                                + ":folderCelllayoutPadWidth:" + description.getFolderPaddingWidth()
                                + ":getPadTop:" + description.getFolderPaddingTop()
                                + ":getPaddingBottom:" + getPaddingBottom());
            }
            return;
        }
        ScreenLayoutDescription layoutDescription = descriptionManager.getLayoutDescription();
        // Side paddings: on a phone the description's top and left padding are the same centring
        // value; on a pad its top padding is the narrow side and its left padding the wide one.
        int layoutPaddingLeft = layoutDescription.getLayoutPaddingTop();
        int layoutPaddingRight = layoutDescription.getLayoutPaddingLeft();
        // Vertical paddings come from the description getters named below, used as they stand.
        int layoutPaddingTop = layoutDescription.getLayoutCellSize();
        int layoutPaddingBottom = layoutDescription.getLayoutCellGap();

        // This first call zeroes top and bottom. Every later branch overrides it except a
        // phone-pad layout whose parent is not a VirtualSystemWorkspace, which keeps these values.
        setPadding(layoutPaddingLeft, 0, layoutPaddingRight, 0);
        if (!LauncherEnvironment.getInstance().isPhonePad()) {
            setPadding(layoutPaddingLeft, layoutPaddingTop - 0, layoutPaddingRight, layoutPaddingBottom - 0);
        } else {
            if (getParent() instanceof VirtualSystemWorkspace) {
                VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) getParent();
                // Even page indexes count as right screens. XOR with RTL swaps the two side
                // paddings on even pages in LTR and on odd pages in RTL. For example, index 2 in
                // LTR gives true ^ false, so the swapped padding is used.
                boolean isRightScreen = workspace.indexOfChild(this) % 2 == 0;
                if (isRightScreen ^ Utilities2.getRtl()) {
                    setPadding(layoutPaddingRight, layoutPaddingTop - 0, layoutPaddingLeft, layoutPaddingBottom - 0);
                } else {
                    setPadding(layoutPaddingLeft, layoutPaddingTop - 0, layoutPaddingRight, layoutPaddingBottom - 0);
                }
            }
        }

        // Drawer mode draws from the top to 80% of the height plus a navigation-dependent
        // dimension. Otherwise the background starts below the status bar and is 80% of the height
        // tall. getWidth and getHeight are 0 before the first layout, and onSizeChanged applies
        // the same formulas once the size is known.
        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isDrawerMode()) {
            if (NavBarManager.getInstance().isNavKeyOn()) {
                backgroundBounds.set(0, 0, getWidth(), (int) ((getHeight() + getResources().getDimensionPixelSize(
                        R.dimen.virtualsystem_folder_cell_bg_nav)) * 0.8));
            } else {
                backgroundBounds.set(0, 0, getWidth(), (int) ((getHeight() + getResources().getDimensionPixelSize(
                        R.dimen.virtualsystem_folder_cell_bg)) * 0.8));
            }
        } else {
            backgroundBounds.set(0, LauncherEnvironment.getInstance().getStatusBarHeight(), getWidth(),
                    (int) (getHeight() * 0.8) + LauncherEnvironment.getInstance().getStatusBarHeight());
        }

        requestLayout();
    }

    /**
     * Has an effect only while the placeholder is showing. Clearing occupancy makes the fade draw
     * the live grid, and the table-driven fade starts from the alpha currently on screen.
     */
    public void fadeInPlaceholder() {
        if (!isPlaceholderShowing) {
            return;
        }
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "Placeholder Fade --- > Visible ");
        occupancy = null;
        PlaceholderState.beginShow(placeholderState, placeholderAlpha);
        invalidate();
    }

    public boolean isHardwareLayer() {
        // Layer type 2 is View.LAYER_TYPE_HARDWARE.
        return shortcutAndWidgetContainer.getLayerType() == 2;
    }

    /**
     * Has an effect only while the placeholder is showing; the fade-down starts from the current
     * alpha without resetting the frame indexes.
     */
    public void fadeOutPlaceholder() {
        if (!isPlaceholderShowing) {
            return;
        }
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "Placeholder Visible --- > fade ");
        PlaceholderState.beginHide(placeholderState, placeholderAlpha);
        invalidate();
    }

    /**
     * Drops layers to type 0 (none) on widget views inside the container, on every direct child
     * (the container and any resize frames) and on this view, then resets the shared paint.
     */
    public void clearHardwareLayers() {
        int childCount = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = shortcutAndWidgetContainer.getChildAt(i);
            if (childView != null && (childView instanceof LauncherAppWidgetHostView)) {
                ((LauncherAppWidgetHostView) childView).setLayerType(0, SHARED_PAINT);
            }
        }
        int parentChildCount = getChildCount();
        for (int i = 0; i < parentChildCount; i++) {
            View parentChildView = getChildAt(i);
            if (parentChildView != null) {
                parentChildView.setLayerType(0, SHARED_PAINT);
            }
        }
        setLayerType(0, SHARED_PAINT);
        if (SHARED_PAINT != null) {
            SHARED_PAINT.reset();
        }
    }

    @Override
    public void resetOccupation() {
        presenter.resetOccupation();
    }

    /**
     * Shows without force and with no occupancy override, so the live grid is drawn; a call while
     * already showing is ignored.
     */
    public void showPlaceholder(boolean withDelay) {
        setPlaceholderVisible(withDelay, false, null);
    }

    /**
     * Grows icons from 0.6 to 1 and fades them from 0 to 1 after a 230 ms delay, for ShortcutIcon
     * and FolderIcon children only. Setting duration and interpolator on the set overrides those
     * given to each animator, so both actually run 900 ms with SMOOTH_INTERPOLATOR. Scale is
     * applied only to icons that pass the container check in setShortcutIconScale and
     * setFolderIconScale, while alpha applies to all of them.
     */
    public void animateIconsIn() {
        ShortcutAndWidgetContainer container = getShortcutsAndWidgets();
        if (container == null) {
            return;
        }
        showAnimatorSet = new AnimatorSet();
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.6f, 1.0f);
        scaleAnimator.setDuration(450L);
        scaleAnimator.setStartDelay(230L);
        scaleAnimator.setInterpolator(SMOOTH_INTERPOLATOR);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = container.getChildAt(i);
                    if (childAt != null && (childAt instanceof ShortcutIcon)) {
                        ShortcutIcon shortcutIcon = (ShortcutIcon) childAt;
                        setShortcutIconScale(shortcutIcon, floatValue);
                    } else if (childAt != null && (childAt instanceof FolderIcon)) {
                        FolderIcon folderIcon = (FolderIcon) childAt;
                        setFolderIconScale(folderIcon, floatValue);
                    }
                }
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            // Snaps every icon to full scale and alpha, re-shows its badge, and lets
            // animateIconsFade run again. notificationNum is declared outside the loop, so an icon
            // without attributes shows the count of the previous icon, or 0 for the first.
            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimatingHide = false;
                int childCount = container.getChildCount();
                int notificationNum = 0;
                for (int i = 0; i < childCount; i++) {
                    View childAt = container.getChildAt(i);
                    if (childAt != null && (childAt instanceof ShortcutIcon)) {
                        ShortcutIcon shortcutIcon = (ShortcutIcon) childAt;
                        setShortcutIconScale(shortcutIcon, 1.0f);
                        shortcutIcon.setAlpha(1.0f);
                        if (shortcutIcon.getPresenter() != null && shortcutIcon.getPresenter().getInfo() != null
                                && shortcutIcon.getPresenter().getInfo().getAttributes() != null) {
                            notificationNum = shortcutIcon.getPresenter().getInfo().getAttributes().getNotificationNum();
                        }
                        shortcutIcon.showNotificationBadgeAlphaAnim(notificationNum, false);
                    } else if (childAt != null && (childAt instanceof FolderIcon)) {
                        FolderIcon folderIcon = (FolderIcon) childAt;
                        setFolderIconScale(folderIcon, 1.0f);
                        folderIcon.setAlpha(1.0f);
                        if (folderIcon.getPresenter() != null && folderIcon.getPresenter().getInfo() != null
                                && folderIcon.getPresenter().getInfo().getAttributes() != null) {
                            notificationNum = folderIcon.getPresenter().getInfo().getAttributes().getNotificationNum();
                        }
                        folderIcon.showNotificationBadgeAlphaAnim(notificationNum, false);
                    }
                }
                // The swapped drawables are now on screen, so the pending cache is emptied.
                iconDrawableCache.clear();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.setDuration(450L);
        alphaAnimator.setStartDelay(230L);
        alphaAnimator.setInterpolator(SMOOTH_INTERPOLATOR);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = container.getChildAt(i);
                    if (childAt != null && (childAt instanceof ShortcutIcon)) {
                        ShortcutIcon shortcutIcon = (ShortcutIcon) childAt;
                        shortcutIcon.setAlpha(floatValue);
                    } else if (childAt != null && (childAt instanceof FolderIcon)) {
                        FolderIcon folderIcon = (FolderIcon) childAt;
                        folderIcon.setAlpha(floatValue);
                    }
                }
            }
        });
        showAnimatorSet.setInterpolator(SMOOTH_INTERPOLATOR);
        showAnimatorSet.setDuration(900L);
        showAnimatorSet.play(scaleAnimator).with(alphaAnimator);
        showAnimatorSet.start();
    }

    /**
     * Hit-tests window coordinates against each widget whose provider
     * LauncherComponents.isWidgetComponent accepts, shrunk on every side by the edge padding plus
     * the side padding. For a widget at (100, 200) of 300×300 with pad 20, x must lie in 120..380
     * and y in 220..480.
     */
    public boolean isInWidgetScrollArea(float x, float y) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "isInLeftRightScrollReDrawWidgetArea-----------");
        }
        if (shortcutAndWidgetContainer == null) {
            return false;
        }
        int childCount = shortcutAndWidgetContainer.getChildCount();
        int cellLayoutPad = getResources().getDimensionPixelSize(R.dimen.cell_layout_widget_scroll_edge_padding) +
                getResources().getDimensionPixelSize(R.dimen.cell_layout_left_right_pad);
        for (int i = 0; i < childCount; i++) {
            View childView = shortcutAndWidgetContainer.getChildAt(i);
            if ((childView instanceof LauncherAppWidgetHostView)) {
                LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) childView;
                if (hostView.getLauncherAppWidgetView() != null
                        && hostView.getLauncherAppWidgetView().getAppWidgetInfo() != null
                        && LauncherComponents.isWidgetComponent(hostView.getLauncherAppWidgetView().getAppWidgetInfo().provider)) {
                    int[] location = new int[2];
                    hostView.getLocationInWindow(location);

                    float iconX = location[0];
                    float iconY = location[1];
                    float iconWidth = hostView.getWidth();
                    float iconHeight = hostView.getHeight();
                    float pad = cellLayoutPad;
                    if (x >= iconX + pad && x <= iconX + iconWidth - pad
                            && y >= iconY + pad && y <= iconY + iconHeight - pad) {
                        if (AppLogger.vlogEnabled) {
                            AppLogger.debug("Launcher.VirtualSystemCellLayout", "isInLeftRightScrollReDrawWidgetArea------true-----");
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A repeat call while showing is ignored unless forceUpdate is set. With delay, the fade-in
     * resumes from the fade-out's index, so it rises from the level currently shown. Without
     * delay, it jumps to the last frame and paints full alpha at once. isHideFinished false keeps
     * drawPlaceholder invalidating until the fade-in index runs off the end.
     */
    public final void setPlaceholderVisible(boolean withDelay, boolean forceUpdate, boolean[][] occupiedCells) {
        if (isPlaceholderShowing && !forceUpdate) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "The placeholder is already showing");
            return;
        }
        placeholderShowIndex = withDelay ? getPlaceholderIndex(true) : placeholderFrameCount - 1;
        isPlaceholderShowing = true;
        isShowFinished = true;
        isHideFinished = false;
        PlaceholderState.resetState(placeholderState);
        occupancy = occupiedCells;
        invalidate();
    }

    /**
     * Called from every onDraw, and advances one frame per draw, so fade speed follows the frame
     * rate. With 10 frames, an undelayed show paints index 9 (alpha 51), and on the next draw the
     * index reaches 10, marking the fade-in finished. A hide started at 9 paints 51 down to 0 and
     * stops on the eleventh draw.
     */
    public final void drawPlaceholder(Canvas canvas) {
        if (isPlaceholderShowing) {
            // A running table-driven fade supplies its own alpha, and the index stepping is
            // skipped for that frame.
            if (!advancePlaceholderAlpha()) {
                if (placeholderShowIndex < 0) {
                    placeholderShowIndex = 0;
                }
                int showIndex = placeholderShowIndex;
                if (showIndex < placeholderFrameCount) {
                    placeholderShowIndex = showIndex + 1;
                    placeholderAlpha = placeholderAlphaTable[showIndex];
                } else {
                    isHideFinished = true;
                }
            }

            drawPlaceholderCells(canvas, placeholderAlpha);
            isPlaceholderDrawing = true;
        } else {
            // The hide index is clamped into range first. Stepping down below 0 marks the fade-out
            // finished and stops drawing, so the frame at index 0 (alpha 0) is the last one
            // painted.
            if (placeholderHideIndex >= placeholderFrameCount) {
                placeholderHideIndex = placeholderFrameCount - 1;
            }
            int hideIndex = placeholderHideIndex;
            if (hideIndex >= 0) {
                placeholderHideIndex = hideIndex - 1;
                placeholderAlpha = placeholderAlphaTable[hideIndex];
            } else {
                isShowFinished = true;
                isPlaceholderDrawing = false;
            }
            if (isPlaceholderDrawing) {
                drawPlaceholderCells(canvas, placeholderAlpha);
            }
        }
        // Another frame is requested only while something is still painted and a fade is
        // unfinished, so a settled placeholder costs no extra redraws.
        if (isPlaceholderDrawing && (!isShowFinished || !isHideFinished
                || PlaceholderState.isRunningFor(placeholderState))) {
            invalidate();
        }
    }

    public int getDropCellCount(List<View> ignoreViews) {
        return presenter.countLiveViews(ignoreViews);
    }

    /**
     * Public entry to setPlaceholderVisible; forceUpdate restarts the fade even when the
     * placeholder is already showing.
     */
    public void forceShowPlaceholder(boolean withDelay, boolean forceUpdate, boolean[][] occupiedCells) {
        setPlaceholderVisible(withDelay, forceUpdate, occupiedCells);
    }

    /**
     * With isWidgetArea, gives a hardware layer to each widget whose provider isWidgetActivity
     * accepts. Without addMyChild, only the container gets a layer, and not at all when there is
     * no launcher or the screen is locked; otherwise every direct child and this view get one.
     */
    public void updateLayerType(boolean isWidgetArea, boolean addMyChild) {
        if (isWidgetArea) {
            int childCount = shortcutAndWidgetContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = shortcutAndWidgetContainer.getChildAt(i);
                if (childView != null && (childView instanceof LauncherAppWidgetHostView)) {
                    LauncherAppWidgetHostView appWidgetHostView = (LauncherAppWidgetHostView) childView;
                    if (appWidgetHostView.getLauncherAppWidgetView() != null) {
                        AppWidgetProviderInfo appWidgetInfo =
                                appWidgetHostView.getLauncherAppWidgetView().getAppWidgetInfo();
                        if (appWidgetInfo != null && LauncherComponents.isWidgetActivity(appWidgetInfo.provider)) {
                            appWidgetHostView.setLayerType(2, SHARED_PAINT);
                        }
                    }
                }
            }
        }
        if (!addMyChild) {
            if (VirtualSystemLauncher.getLauncher() == null || VirtualSystemLauncher.getLauncher().isScreenLocked()) {
                return;
            }
            shortcutAndWidgetContainer.setLayerType(2, SHARED_PAINT);
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                childView.setLayerType(2, SHARED_PAINT);
            }
        }
        setLayerType(2, SHARED_PAINT);
    }

    /**
     * A cell outside the grid counts as occupied. Inside it, a child whose span covers the cell
     * wins; otherwise the presenter's live grid decides. For a 4×6 grid, (4, 0) returns true.
     */
    public boolean isOccupied(int cellX, int cellY) {
        if (cellX >= 0 && cellY >= 0 && cellX < getCellCountX() && cellY < getCellCountY()) {
            if (shortcutAndWidgetContainer.getChildAtCellPosition(cellX, cellY) == null) {
                return presenter.getLayoutState().isOccupied(cellX, cellY);
            }
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "current position is Occupied.");
            return true;
        }
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "isOccupied mCellCountX =" + cellCountX + "mCellCountY =" + cellCountY);
        return true;
    }

    /**
     * A null icon is logged and skipped. A detached icon is still rebound; the second log only
     * records that it is not in a layout.
     */
    public void bindIconInfo(ItemInfo appInfo, LauncherItemIcon appIcon, ItemAttribute appAttributeInfo) {
        if (appIcon == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayout", "icon is null!");
            return;
        }

        appIcon.updateInfoBinding(appInfo, appAttributeInfo);
        if (appIcon.getParent() == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayout", appIcon.getTitle() + " is not add in cellLayout!!!");
        }
    }

    @Override
    public boolean isDropLocationOccupied(int cellX, int cellY, int cellHSpan, int cellVSpan, View view,
                                    int[] outCellForView, boolean findNearestVacant) {
        return presenter.isDropLocationOccupied(cellX, cellY, cellHSpan, cellVSpan, view, outCellForView, findNearestVacant);
    }

    /**
     * Scales only folder icons whose info container equals -101 in type 1 layouts or -100 in other
     * types; all others keep their scale. The icon must have a presenter with info.
     */
    public final void setFolderIconScale(FolderIcon icon, float scale) {
        boolean isOnDesktop;
        if (getCellLayoutType() == 1) {
            isOnDesktop = icon.getPresenter().getInfo().getContainer() == -101L;
        } else {
            isOnDesktop = icon.getPresenter().getInfo().getContainer() == -100L;
        }
        if (isOnDesktop) {
            icon.setScaleX(scale);
            icon.setScaleY(scale);
        }
    }

    /**
     * Same container rule as setFolderIconScale, applied to shortcut icons.
     */
    public final void setShortcutIconScale(ShortcutIcon icon, float scale) {
        boolean isOnDesktop;
        if (getCellLayoutType() == 1) {
            isOnDesktop = icon.getPresenter().getInfo().getContainer() == -101L;
        } else {
            isOnDesktop = icon.getPresenter().getInfo().getContainer() == -100L;
        }
        if (isOnDesktop) {
            icon.setScaleX(scale);
            icon.setScaleY(scale);
        }
    }

    /**
     * Uses the cell and span from the first two entries of each array.
     */
    public boolean isNearestCell(float targetX, float targetY, int[] cellPosition, int[] spanXY, float tolerance) {
        return CellLayoutUtil.isPointInCell(this, targetX, targetY, cellPosition[0], cellPosition[1], spanXY[0], spanXY[1], tolerance);
    }

    public void forcePlaceholderUpdate() {
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "Force update Placeholder");
        setPlaceholderVisible(false, true, null);
    }

    @Override
    public int getRankForCell(int spanX, int spanY) {
        return presenter.getRankForCell(spanX, spanY);
    }

    @Override
    public boolean canReplaceViews(int spanX, int spanY, int cellLocalPosX, int cellLocalPosY, List<View> childrenToIgnore, int[] dragViewCoordinate) {
        return presenter.canReplaceViews(spanX, spanY, cellLocalPosX, cellLocalPosY, childrenToIgnore, dragViewCoordinate);
    }

    /**
     * Hit-tests window coordinates against the full rectangle of any widget child, with no edge
     * padding or provider filter; the first hit in child order returns true.
     */
    public boolean isInRangeWidget(float x, float y) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "isRangeWidget-----------");
        }
        if (shortcutAndWidgetContainer == null) {
            return false;
        }
        int childCount = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = shortcutAndWidgetContainer.getChildAt(i);
            if ((childAt instanceof LauncherAppWidgetHostView)) {
                LauncherAppWidgetHostView appWidgetHostView = (LauncherAppWidgetHostView) childAt;
                int[] location = new int[2];
                appWidgetHostView.getLocationInWindow(location);
                float iconX = location[0];
                float iconY = location[1];
                float width = appWidgetHostView.getWidth();
                float height = appWidgetHostView.getHeight();
                if (x >= iconX && x <= iconX + width && y >= iconY && y <= iconY + height) {
                    if (appWidgetHostView.getLauncherAppWidgetView() != null) {
                        AppLogger.debug("Launcher.VirtualSystemCellLayout", "isRangeWidget------true-----iconX =" + iconX + ",iconY =" + iconY + ",iconWidth =" + width + ",iconHeight =" + height + ",ComponentName =" + (appWidgetHostView.getLauncherAppWidgetView().getAppWidgetInfo() == null ? "null" : appWidgetHostView.getLauncherAppWidgetView().getAppWidgetInfo().provider));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to the presenter's regionToCenterPoint, which writes into result and returns an
     * array.
     */
    public int[] findDropSlot(int dropX, int dropY, int cellHSpan, int cellVSpan, int[] result) {
        return presenter.regionToCenterPoint(dropX, dropY, cellHSpan, cellVSpan, result);
    }

    /**
     * Like isInRangeWidget but also accepts item icons; children are checked in container order
     * and the first hit returns true.
     */
    public boolean isInRangeWidgetOrAppView(float x, float y) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "isRangeWidgetOrAppView-----------");
        }
        if (shortcutAndWidgetContainer == null) {
            return false;
        }
        int childCount = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = shortcutAndWidgetContainer.getChildAt(i);
            if (childAt instanceof LauncherItemIcon) {
                TextView textView = (LauncherItemIcon) childAt;
                int[] location = new int[2];
                textView.getLocationInWindow(location);
                float left = location[0];
                float top = location[1];
                float width = textView.getWidth();
                float height = textView.getHeight();
                if (x >= left && x <= left + width && y >= top && y <= top + height) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("Launcher.VirtualSystemCellLayout", "isRangeWidgetOrAppView------true-----");
                    }
                    return true;
                }
            } else if (childAt instanceof LauncherAppWidgetHostView) {
                LauncherAppWidgetHostView appWidgetHostView = (LauncherAppWidgetHostView) childAt;
                int[] location = new int[2];
                appWidgetHostView.getLocationInWindow(location);
                float left2 = location[0];
                float top2 = location[1];
                float width2 = appWidgetHostView.getWidth();
                float height2 = appWidgetHostView.getHeight();
                if (x >= left2 && x <= left2 + width2 && y >= top2 && y <= top2 + height2) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("Launcher.VirtualSystemCellLayout", "isRangeWidgetOrAppView------true-----");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the nearest cell for the span at the pixel point into result, and tells whether a
     * view other than the dragged ones covers that region. No cell found counts as occupied.
     */
    public boolean isNearestDropLocationOccupied(int pixelX, int pixelY, int spanX, int spanY,
            List<View> dragViews, int[] result) {
        // The pixel point and span go in as the first arguments, in the order findNearestArea
        // declares them.
        int[] cell = findNearestArea(pixelX, pixelY, spanX, spanY, spanX, spanY, false, result, null);
        if (cell == null || cell[0] < 0 || cell[1] < 0) {
            return true;
        }
        // Every cell under the span is scanned. For cell (1, 2) and span 2×1 that is (1, 2) and
        // (2, 2). Views in dragViews are skipped, and a null list skips nothing.
        for (int x = cell[0]; x < cell[0] + spanX; x++) {
            for (int y = cell[1]; y < cell[1] + spanY; y++) {
                View child = getChildAtCell(x, y);
                if (child != null && (dragViews == null || !dragViews.contains(child))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches the live grid from cell (0, 0) for room of the given span.
     */
    public boolean isVacantAt2(int[] fixedCell, int spanX, int spanY) {
        return isVacantArea(fixedCell, spanX, spanY, 0, 0);
    }

    public View getViewAtCell(int cellX, int cellY) {
        return getChildAtCell(cellX, cellY);
    }

    /**
     * Linear scan that returns the first child whose committed span covers the cell; temporary
     * reorder cells are not considered. Params at (1, 1) with span 2×2 cover x and y from 1 to 2.
     */
    @Override
    public View getChildAtCell(int cellX, int cellY) {
        int childCount = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = shortcutAndWidgetContainer.getChildAt(i);
            if (childAt != null) {
                LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                if (layoutParams.getCellX() <= cellX && cellX < layoutParams.getCellX() + layoutParams.cellHSpan
                        && layoutParams.getCellY() <= cellY && cellY < layoutParams.getCellY() + layoutParams.cellVSpan) {
                    return childAt;
                }
            }
        }
        return null;
    }

    /**
     * False when the presenter has no layout state; otherwise the grid's first-fit search for the
     * span writes into cellOut.
     */
    public boolean isVacantSpan(int[] cellOut, int spanX, int spanY) {
        GridOccupancy layoutState = presenter.getLayoutState();
        return layoutState == null ? false : layoutState.findFirstVacantCell(cellOut, spanX, spanY);
    }

    /**
     * Moves a child to a target cell visually. Any earlier timed move on the same params is
     * cancelled. The pixel target is computed by temporarily locking and laying out the params,
     * the old pixel position is restored, and the position is then tweened. Icons outside
     * container -101 use a spring that ignores duration and delay; everything else uses a timed
     * animator.
     */
    @Override
    public void animateChildToCell(View view, int targetCellX, int targetCellY, int duration, int delay,
                                boolean isInstantLayout, boolean needReorganization) {
        ShortcutAndWidgetContainer container = getShortcutsAndWidgets();
        if (container != null && container.indexOfChild(view) != -1) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Only item icons have info here, so widgets and other children always take the
            // temporary-cell and timed-animator paths.
            final ItemInfo info = view instanceof LauncherItemIcon ? ((LauncherItemIcon) view).getPresenter().getInfo() : null;
            if (layoutAnimators.containsKey(lp)) {
                layoutAnimators.get(lp).cancel();
                layoutAnimators.remove(lp);
            }

            final int oldX = lp.getX();
            final int oldY = lp.getY();
            // Moves the span's occupancy from the current committed cell to the target, in the
            // live grid for an instant layout or in the drag preview otherwise.
            if (needReorganization) {
                GridOccupancy occupied = isInstantLayout ? presenter.getLayoutState() : presenter.getDragPreview();
                occupied.markCells(lp.getCellX(), lp.getCellY(), lp.getCellHSpan(), lp.getCellVSpan(), false);
                occupied.markCells(targetCellX, targetCellY, lp.getCellHSpan(), lp.getCellVSpan(), true);
            }

            // computeLayout writes position only while locked, so the lock is set to compute the
            // target and then released; unlocked, later layout passes keep the animated pixel
            // values.
            lp.isLockedToGrid = true;
            if (isInstantLayout && info != null) {
                lp.setCellX(targetCellX);
                lp.setCellY(targetCellY);
            } else {
                lp.setTmpCellX(targetCellX);
                lp.setTmpCellY(targetCellY);
            }
            container.setup(lp);
            lp.isLockedToGrid = false;

            final int newX = lp.getX();
            final int newY = lp.getY();
            lp.setX(oldX);
            lp.setY(oldY);
            // An unchanged target re-locks the params and returns without animating.
            if (oldX == newX && oldY == newY) {
                lp.isLockedToGrid = true;
                return;
            }

            // The spring runs a plain 0 to 1 value with damping 0.75, which overshoots past 1
            // before settling. Only the timed path registers in layoutAnimators.
            if (info != null && info.getContainer() != -101L) {
                animateWidgetEntry(view, 0.75f, 400.0f);
                SpringForce springX = new SpringForce(1.0f).setDampingRatio(0.75f).setStiffness(400.0f);
                SpringAnimation springAnim = new SpringAnimation(new FloatValueHolder(0.0f));
                springAnim.setStartValue(0.0f).setMinimumVisibleChange(0.002f).setSpring(springX)
                        .addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                            @Override
                            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                                // Linear blend between old and new pixels; value 0.5 with old x
                                // 100 and new x 300 gives 200.
                                float tempframe = 1.0f - value;
                                int curX = (int) (oldX * tempframe + newX * value);
                                int curY = (int) (tempframe * oldY + value * newY);
                                lp.setX(curX);
                                lp.setY(curY);
                                view.requestLayout();
                            }
                        })
                        .addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                                // Only a natural end re-locks the params, so the next layout snaps
                                // the view to its cell position.
                                if (!canceled) {
                                    lp.isLockedToGrid = true;
                                    view.requestLayout();
                                }
                            }
                        });
                springAnim.start();
            } else {
                // Progress comes from getAnimatedFraction, so the curve is that of
                // AnimatorUtils.createFloatAnimator's interpolator.
                ValueAnimator anim = AnimatorUtils.createFloatAnimator(0.0f, 1.0f);
                anim.setDuration(duration);
                layoutAnimators.put(lp, anim);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = animation.getAnimatedFraction();
                        float remaining = 1.0f - progress;
                        int curX = (int) (oldX * remaining + newX * progress);
                        int curY = (int) (remaining * oldY + progress * newY);
                        lp.setX(curX);
                        lp.setY(curY);
                        view.requestLayout();
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    // Cancel also fires onAnimationEnd, so this flag keeps a cancelled move from
                    // locking the params; the map entry is removed either way.
                    public boolean canceledFlag = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceledFlag = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!canceledFlag) {
                            lp.isLockedToGrid = true;
                            view.requestLayout();
                        }

                        if (layoutAnimators.containsKey(lp)) {
                            layoutAnimators.remove(lp);
                        }
                    }
                });
                anim.setStartDelay(delay);
                anim.start();
            }
        }
    }

    @Override
    public boolean findVacantArea(int[] fixedCell, int spanX, int[] result) {
        return presenter.findVacantArea(fixedCell, spanX, result);
    }

    /*
     * 桌面状态切换时播放平移、缩放及背景透明度动画
     *
     * @param isAnim 是否播放动画
     * @param state 当前需要切换到的状态
     * @param oldState 切换前的状态
     */
    @Override
    public void onLauncherStateChanged(boolean isAnim, LauncherState state, LauncherState oldState) {
        // Animates this page's translation, scale and background alpha into the new launcher
        // state. Translation always ends at 0; the per-state targetX and targetY only shape the
        // starting offset of pages beside the one being scrolled to. Moves between WORKSPACE and
        // USER_FOLDER apply nothing in the animated path.
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "playStateChangedAnim isAnim = " + isAnim + ", state = " + state + ", oldState = " + oldState);
        // Clears only a view Animation; a running state AnimatorSet is left for the non-animated
        // branch to cancel.
        clearAnimation();
        AnimatorSet set = new AnimatorSet();
        resetPivotForState(state, oldState);
        // Uses the workspace presenter's drag scale when it can be reached, otherwise 0.8.
        float scale;
        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getWorkspace() != null
                && VirtualSystemLauncher.getLauncher().getWorkspace().getPresenter() != null) {
            scale = VirtualSystemLauncher.getLauncher().getWorkspace().getPresenter().getDragScale();
        } else {
            scale = 0.8f;
        }
        float targetScaleY = 1.0f;
        float targetScaleX;
        int targetX;
        int targetY;
        float targetAlpha;
        switch (state) {
            case WORKSPACE:
                targetY = getResources().getDimensionPixelSize(R.dimen.virtualsystem_launcher_screen_translation);
                targetScaleX = 1.0f;
                targetX = 0;
                targetAlpha = 0.0f;
                break;
            case MENU_DRAG:
            case MENU_ALL_APPS_DRAG:
                if (VirtualSystemLauncher.getLauncher() != null) {
                    VirtualSystemLauncher.getLauncher().isDrawerMode();
                }
                targetScaleX = scale;
                targetScaleY = scale;
                targetAlpha = 0.2f;
                targetX = 0;
                targetY = 0;
                break;
            case MENU:
                targetX = getResources().getDimensionPixelSize(R.dimen.virtualsystem_launcher_screen_translation);
                if (VirtualSystemLauncher.getLauncher() != null) {
                    VirtualSystemLauncher.getLauncher().isDrawerMode();
                }
                // Snapshots item bounds before the page starts scaling into the menu.
                getCurrentScreenItemDrawableRectMaps();
                targetScaleX = scale;
                targetScaleY = scale;
                targetAlpha = 0.2f;
                targetY = 0;
                break;
            case MENU_SETTING:
                targetY = getResources().getDimensionPixelSize(R.dimen.virtualsystem_launcher_screen_translation);
                targetAlpha = 0.2f;
                targetScaleX = 1.0f;
                targetX = 0;
                break;
            case LAYOUT_SWITCH:
                // Cell metrics are refreshed for the new layout before the switch animation
                // starts.
                LauncherEnvironment.getInstance().updateIconCellParams();
                LayoutMetrics.getSearchRatio();
                targetScaleX = WorkspacePresenter.layoutSwitchScale;
                targetY = getResources().getDimensionPixelSize(R.dimen.virtualsystem_launcher_screen_translation);
                targetScaleY = targetScaleX;
                targetAlpha = 0.2f;
                targetX = 0;
                break;
            case MENU_FOLDER_DRAG:
                // Scales the page down to nothing in both directions.
                targetScaleX = 0.0f;
                targetX = 0;
                targetY = 0;
                targetAlpha = 0.0f;
                targetScaleY = 0.0f;
                break;
            default:
                targetScaleX = 1.0f;
                targetX = 0;
                targetY = 0;
                targetAlpha = 0.0f;
                break;
        }

        if (isAnim) {
            if (state == LauncherState.WORKSPACE && oldState == LauncherState.USER_FOLDER) {
                return;
            }
            if (state == LauncherState.USER_FOLDER && oldState == LauncherState.WORKSPACE) {
                return;
            }
            // Requests a 400 ms performance boost covering the 350 ms animation.
            PerfBoostManager.getInstance().requestBoost(400);
            float currentX = getTranslationX();
            float currentY = getTranslationY();
            float currentScaleX = getScaleX();
            float currentScaleY = getScaleY();
            float currentAlpha = getBackgroundAlpha();
            // Pages before the next page shift back and pages after it shift forward. In MENU,
            // with a 40 px translation dimension, this moves the start by 160 px. In WORKSPACE the
            // pivot moves to the far edge and the start becomes 2.2 × targetY, so 40 px gives 88.
            // This branch needs a launcher with a workspace.
            int currentScreen = VirtualSystemLauncher.getLauncher().getWorkspace().getPageIndexForScreen(getScreenId());
            int nextPage = VirtualSystemLauncher.getLauncher().getWorkspace().getNextPage();
            if (currentScreen < nextPage) {
                currentX -= (float) (Utilities2.getDirectionSign() * targetX * 4);
                if (state == LauncherState.WORKSPACE) {
                    setPivotX(getMeasuredWidth());
                    currentX = -Utilities2.getDirectionSign() * targetY * 2.2f;
                }
            } else if (currentScreen > nextPage) {
                currentX += (float) (Utilities2.getDirectionSign() * targetX * 4);
                if (state == LauncherState.WORKSPACE) {
                    setPivotX(0.0f);
                    currentX = Utilities2.getDirectionSign() * targetY * 2.2f;
                }
            }

            ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", currentX, 0.0f);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", currentY, 0.0f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", currentScaleX, targetScaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", currentScaleY, targetScaleY);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "backgroundAlpha", currentAlpha, targetAlpha);
            set.setDuration(350L);

            // Other states use one interpolator for the whole set. These three give translation
            // and scale STANDARD_INTERPOLATOR and the background EASE_IN_OUT_LIGHT.
            if (state != LauncherState.MENU && state != LauncherState.MENU_SETTING && state != LauncherState.LAYOUT_SWITCH) {
                set.setInterpolator(state == LauncherState.WORKSPACE ? EASE_IN_OUT_CUBIC : AnimatorUtils.smoothInterpolator);
            } else {
                translationX.setInterpolator(STANDARD_INTERPOLATOR);
                translationY.setInterpolator(STANDARD_INTERPOLATOR);
                scaleX.setInterpolator(STANDARD_INTERPOLATOR);
                scaleY.setInterpolator(STANDARD_INTERPOLATOR);
                alpha.setInterpolator(EASE_IN_OUT_LIGHT);
            }
            // For a layout switch on a grid that is not full, the whole page is invisible while
            // the animation runs and is made opaque when it finishes.
            boolean hideWidgetAlphaAnim = state == LauncherState.LAYOUT_SWITCH && !this.presenter.isGridFull();
            set.play(scaleX).with(scaleY).with(translationX).with(translationY).with(alpha);
            set.addListener(new AnimatorCallbackListener() {
                @Override
                public void onCancelled(Animator animation) {
                    AppLogger.debug("Launcher.VirtualSystemCellLayout", "HomeNotNormal playStateChangedAnim: onAnimationCancel");
                }

                @Override
                public void onFinished(Animator animation) {
                    AppLogger.debug("Launcher.VirtualSystemCellLayout", "onLauncherAnimationEnd");
                    if (hideWidgetAlphaAnim) {
                        CellLayout.this.setAlpha(1.0f);
                    }
                    // Reaching WORKSPACE snaps to identity, so rounding in the animation cannot
                    // leave a residue.
                    if (state == LauncherState.WORKSPACE) {
                        CellLayout.this.setTranslationX(0.0f);
                        CellLayout.this.setBackgroundAlpha(0.0f);
                        CellLayout.this.setScaleX(1.0f);
                        CellLayout.this.setScaleY(1.0f);
                    }
                }

                @Override
                public void onStarted(Animator animation) {
                    if (hideWidgetAlphaAnim) {
                        CellLayout.this.setAlpha(0.0f);
                    }
                }
            });
            stateAnimator = set;
            set.start();
        } else {
            // The non-animated path cancels any running state set and applies final values at
            // once, with translation at 0.
            if (stateAnimator != null) {
                stateAnimator.cancel();
            }
            setTranslationX(0.0f);
            setTranslationY(0.0f);
            setScaleX(targetScaleX);
            setScaleY(targetScaleY);
            setBackgroundAlpha(targetAlpha);
        }
    }

    /**
     * False without a layout state; otherwise the first-fit search starts at the given cell.
     */
    public boolean isVacantArea(int[] cellOut, int spanX, int spanY, int startX, int startY) {
        GridOccupancy layoutState = presenter.getLayoutState();
        return layoutState != null && layoutState.findFirstVacantCellInGrid(cellOut, spanX, spanY, startX, startY);
    }

    public boolean isPlaceholderHiding() {
        return PlaceholderState.isHidingFor(placeholderState);
    }

    /**
     * Keeps the caller's array itself, so later changes to it show in the next placeholder frame.
     */
    @Override
    public void copyOccupiedCells(boolean[][] occupiedCells) {
        occupancy = occupiedCells;
    }

    public void markCellOccupied(View view) {
        setCellOccupied(view, true);
    }

    /**
     * Rebuilds itemRects from the container's children. A widget whose flattened provider name is
     * contained in the fixed string below is left out. Each ItemRectInfo computes its bounds right
     * away on the main thread, but off it the bounds arrive later, so a stored rect may still be
     * empty.
     */
    public void cacheItemRects() {
        int childCount = shortcutAndWidgetContainer.getChildCount();
        itemRects.clear();
        for (int i = 0; i < childCount; i++) {
            View itemView = shortcutAndWidgetContainer.getChildAt(i);
            if (itemView != null) {
                ItemRectInfo itemRectInfo = new ItemRectInfo(itemView);
                if ((itemView instanceof LauncherAppWidgetHostView)) {
                    ItemInfo info = ((LauncherAppWidgetHostView) itemView).getInfo();
                    if (info != null && "com.vivo.xspace/com.vivo.xspace.appwidget.NewOsTimeWidgetProvider".contains(info.getComponentName().flattenToString())) {
                        continue;
                    }
                }
                itemRects.put(itemRectInfo.view, itemRectInfo.bounds);
            }
        }
    }

    @Override
    public void visualizeDropLocation(View view, DragPreviewProvider dragPreview, int screen, int cellX, int cellY, int cellHSpan, boolean menuHandMode, VirtualSystemDragObject dragObject) {
        presenter.visualizeDropLocation(view, dragPreview, screen, cellX, cellY, cellHSpan, menuHandMode, dragObject);
    }

    public boolean isVacantAreaWithoutSelf(int[] fixedCell, int spanX, int spanY) {
        GridOccupancy layoutState = presenter.getLayoutState();
        // Same search as isVacantArea from (0, 0), using the grid's reverse search.
        return layoutState == null ? false : layoutState.findVacantCellReverse(fixedCell, spanX, spanY, 0, 0);
    }

    public void markCellVacant(View view) {
        setCellOccupied(view, false);
    }

    @Override
    public void apply(View view) {
        if (view == null) {
            AppLogger.error("Launcher.VirtualSystemCellLayout", "measureChild child is null return");
            return;
        }
        shortcutAndWidgetContainer.apply(view);
    }

    /**
     * Turns layers off for direct children and this view only; widgets inside the container keep
     * theirs, unlike clearHardwareLayers.
     */
    public void forceDisableHardwareLayers() {
        int childCount = getChildCount();
        AppLogger.debug("Launcher.VirtualSystemCellLayout",
                "workspaceHW forceDisableHardwareLayers disable HW screen:" + getScreenRank() + ",childCount:"
                        + childCount + ",cellLayoutType:" + getCellLayoutType());
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                childView.setLayerType(0, SHARED_PAINT);
            }
        }
        setLayerType(0, SHARED_PAINT);
        if (SHARED_PAINT != null) {
            SHARED_PAINT.reset();
        }
    }

    // 如果占位框有正在进行的淡入淡出，则取其下一帧透明度
    public final boolean advancePlaceholderAlpha() {
        // Reports true for as long as the table-driven state is active, even after its sequence
        // has ended. Out-of-range results such as -1 leave the alpha unchanged, so the last frame
        // holds until setPlaceholderVisible or hidePlaceholder resets the state.
        if (PlaceholderState.isActiveFor(placeholderState)) {
            int value = PlaceholderState.nextValueOf(placeholderState);
            if (value >= 0 && value <= 255) {
                placeholderAlpha = value;
            }
            return true;
        }
        return false;
    }

    /**
     * Enables hardware layers on every direct child and on this view.
     */
    public void forceEnableHardwareLayers() {
        int childCount = getChildCount();
        AppLogger.debug("Launcher.VirtualSystemCellLayout",
                "workspaceHW forceEnableHardwareLayers disable HW screen:" + getScreenRank() + ",childCount:"
                        + childCount + ",cellLayoutType:" + getCellLayoutType());
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                childView.setLayerType(2, SHARED_PAINT);
            }
        }
        setLayerType(2, SHARED_PAINT);
        shortcutAndWidgetContainer.getLayerType();
        getCellLayoutType();
    }

    /**
     * Only matching LayoutParams get the dropped flag on the view itself. For any other params
     * type, a converted copy is built and flagged, and that copy is not attached to the view.
     */
    public void markViewDropped(View view) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (!(layoutParams instanceof LayoutParams)) {
                if (layoutParams != null) {
                    new LayoutParams(layoutParams).dropped = true;
                }
            } else {
                ((LayoutParams) layoutParams).dropped = true;
            }
            view.requestLayout();
        }
    }

    /**
     * The hide index falls back to 0 and the show index to the last frame when out of range. With
     * 10 frames, a finished hide (index -1) gives 0, so a delayed show rises from alpha 0. A
     * finished show (index 10) gives 9, so a delayed hide falls from full alpha.
     */
    public final int getPlaceholderIndex(boolean fromHideIndex) {
        int index;
        if (fromHideIndex) {
            index = placeholderHideIndex;
            if (index < 0 || index >= placeholderFrameCount) {
                index = 0;
            }
        } else {
            index = placeholderShowIndex;
            if (index < 0 || index >= placeholderFrameCount) {
                index = placeholderFrameCount - 1;
            }
        }
        return index;
    }

    /**
     * Hides every other frame while one is being dragged.
     */
    public final void hideOtherResizeFrames(AppWidgetResizeFrame theFrame) {
        Iterator<AppWidgetResizeFrame> it = resizeFrames.iterator();
        while (it.hasNext()) {
            AppWidgetResizeFrame appWidgetResizeFrame = it.next();
            if (appWidgetResizeFrame != theFrame) {
                appWidgetResizeFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDragObjectExit(VirtualSystemDragObject dragObject) {
        presenter.onDragObjectExit(dragObject);
    }

    @Override
    public int getCellIndex(int land, int end) {
        return presenter.getCellIndex(land, end);
    }

    /**
     * Re-snaps each other frame to its widget before showing it, since widgets may have moved
     * during the resize.
     */
    public final void showOtherResizeFrames(AppWidgetResizeFrame theFrame) {
        for (AppWidgetResizeFrame appWidgetResizeFrame : resizeFrames) {
            if (appWidgetResizeFrame != theFrame) {
                appWidgetResizeFrame.snapToWidget2(false);
                appWidgetResizeFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void revertTempState() {
        presenter.revertTempState();
    }

    /**
     * Paints a rounded outline square for each empty cell. In column-major order, left = col ×
     * cellWidth + drawStartX, with no gaps. With cellWidth 200, widget padding 20 and left padding
     * 30, column 2 starts at 450 and its square is 160 wide. Columns beyond the occupancy array
     * end the scan, and short rows skip their missing cells.
     */
    public final void drawPlaceholderCells(Canvas canvas, int alpha) {
        if (occupancy == null) {
            occupancy = presenter.getLayoutState().occupied;
        }
        if (placeholderPaint == null) {
            placeholderPaint = new Paint();
            placeholderPaint.setAntiAlias(true);
            placeholderPaint.setStyle(Paint.Style.STROKE);
            placeholderPaint.setColor(PLACEHOLDER_COLOR);
        }

        if (cellLayoutType == 2) {
            drawStartX = IconMaskCalculator.getInstance().getCurrentWidgetPadding();
            drawStartY = IconMaskCalculator.getInstance().resolveIconMaskWidth();
        } else {
            drawStartX = IconMaskCalculator.getInstance().getCurrentWidgetPadding();
            drawStartY = IconMaskCalculator.getInstance().resolveIconMaskWidth();
        }
        innerCellSize = cellWidth - (drawStartX * 2);
        drawStartX += getPaddingLeft();
        drawStartY += getPaddingTop();
        placeholderRadius = Utilities2.getCurrentPadding();
        placeholderPaint.setAlpha(alpha);
        for (int col = 0; col < cellCountX; col++) {
            int left = cellWidth * col + drawStartX;
            if (col >= occupancy.length) {
                break;
            }
            boolean[] row = occupancy[col];
            for (int cellY = 0; cellY < cellCountY; cellY++) {
                if (cellY < row.length) {
                    int top = drawStartY + cellHeight * cellY;
                    if (!row[cellY]) {
                        float radius = placeholderRadius;
                        // Width and height both use innerCellSize, so the marker stays square even
                        // when cells are taller than they are wide.
                        canvas.drawRoundRect(left, top, left + innerCellSize, innerCellSize + top,
                                radius, radius, placeholderPaint);
                    }
                }
            }
        }
    }

    /**
     * Distance from the touch to the centre of a 1×1 cell.
     */
    public float getDistanceToCell(float touchX, float touchY, int[] cell) {
        return computeCellDistance(touchX, touchY, cell, null);
    }

    public boolean hasCellAt(int index, int[] occupied) {
        return presenter.findVacantCellForRank(index, occupied);
    }

    public int getCellCount() {
        return this.shortcutAndWidgetContainer.getChildCount();
    }

    @Override
    public int getCellCountX() {
        return cellCountX;
    }

    @Override
    public int getCellCountY() {
        return cellCountY;
    }

    @Override
    public int getCellHeight() {
        return cellHeight;
    }

    @Override
    public int getCellLayoutType() {
        return cellLayoutType;
    }

    @Override
    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * Same sources as updateCellParams, without its large-layout overrides or early return, so it
     * can be used before measuring. Type 2 needs a launcher instance.
     */
    public int[] getCellWidthHeightBeforeMeasure() {
        int[] resultDimensions = new int[2];
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        if (cellLayoutType == 2) {
            Resources resources = VirtualSystemLauncher.getLauncher().getResources();
            resultDimensions[0] = resources.getDimensionPixelSize(R.dimen.folder_novel_screen_cell_width);
            resultDimensions[1] = resources.getDimensionPixelSize(R.dimen.folder_novel_screen_cell_height);
        } else if (cellLayoutType == 1) {
            resultDimensions[0] = env.getRowGap();
            resultDimensions[1] = env.getSpanX();
        } else if (cellLayoutType == 3) {
            ViewDescriptionManager descriptionManager = ViewDescriptionManager.getInstance();
            descriptionManager.refreshDescriptions();
            FolderDescription folderDescription = descriptionManager.getFolderDescription();
            resultDimensions[0] = folderDescription.getFolderHeight();
            resultDimensions[1] = folderDescription.getFolderWidth();
        } else {
            resultDimensions[0] = env.getCellWidth();
            resultDimensions[1] = env.getCellHeight();
        }
        return resultDimensions;
    }

    public Collection<Rect> getCurrentScreenItemDrawableRect() {
        return currentScreenItemRectMap.values();
    }

    /**
     * Rebuilds itemRects, then copies its entries into the snapshot; the Rect objects are shared
     * between the two maps.
     */
    public void getCurrentScreenItemDrawableRectMaps() {
        currentScreenItemRectMap.clear();
        cacheItemRects();
        ArrayMap<View, Rect> tempItemRects = getItemDrawableRectInfoMap();
        currentScreenItemRectMap.putAll(tempItemRects);
    }

    public ArrayMap<View, Rect> getCurrentScreenItemRectMap() {
        return currentScreenItemRectMap;
    }

    /**
     * Padding plus whole cells, with gaps left out; 6 rows of 250 with 40 px top and bottom
     * padding give 1580.
     */
    public int getDesiredHeight() {
        return getPaddingTop() + getPaddingBottom() + (cellCountY * cellHeight);
    }

    /**
     * Padding plus whole cells, with gaps left out; 4 columns of 200 with 30 px side padding give
     * 860.
     */
    public int getDesiredWidth() {
        return getPaddingLeft() + getPaddingRight() + (cellCountX * cellWidth);
    }

    public int getHeightGap() {
        return heightGap;
    }

    public ArrayMap<View, Rect> getItemDrawableRectInfoMap() {
        return itemRects;
    }

    public Map<String, ItemInfo> getRemoveWidgetInfos() {
        return removeWidgetInfos;
    }

    @Override
    public long getScreenId() {
        return presenter.getScreenId();
    }

    @Override
    public int getScreenRank() {
        return presenter.getScreenRank();
    }

    @Override
    public ShortcutAndWidgetContainer getShortcutAndWidgetContainer() {
        return shortcutAndWidgetContainer;
    }

    /**
     * Relies on the container being child 0; returns null only when this layout has no children.
     */
    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        if (getChildCount() > 0) {
            return (ShortcutAndWidgetContainer) getChildAt(0);
        }
        return null;
    }

    public int getWidthGap() {
        return widthGap;
    }

    /**
     * Re-enables the drop outline on entry; only type 2 layouts act on that.
     */
    @Override
    public void onDragObjectEnter(VirtualSystemDragObject dragObject) {
        presenter.onDragObjectEnter(dragObject);
        setHideCellLayoutDragOutline(false);
    }

    /**
     * A span with a zero or negative dimension is treated as 1×1. The result is the straight-line
     * distance to the span's centre; a touch at (0, 0) with the centre at (300, 400) gives 500.
     */
    public float computeCellDistance(float touchX, float touchY, int[] cell, int[] spanXY) {
        int[] serach3x3CellOutlineRect = new int[2];
        if (spanXY != null && (spanXY[0] <= 0 || spanXY[1] <= 0)) {
            spanXY = null;
        }
        CellLayoutUtil.cellSpanCenterPoint(this, cell[0], cell[1],
                spanXY != null ? spanXY[0] : 1, spanXY != null ? spanXY[1] : 1, serach3x3CellOutlineRect);
        return (float) Math.hypot(touchX - serach3x3CellOutlineRect[0], touchY - serach3x3CellOutlineRect[1]);
    }

    @Override
    public boolean findCellForSpan(int[] cellOut, int spanX, int spanY) {
        return presenter.findCellForSpan(cellOut, spanX, spanY);
    }

    /**
     * Shrinks icons to 0.6 over 400 ms while they fade out over 300 ms. When the shrink ends, the
     * drawables from FancyDrawableManager are applied and animateIconsIn plays them back in. Calls
     * are ignored from the shrink's start until the fade-in ends.
     */
    public void animateIconsFade(boolean isAnimed) {
        if (isAnimatingHide) {
            return;
        }
        iconDrawableCache.clear();
        hideAnimatorSet = new AnimatorSet();

        final ShortcutAndWidgetContainer container = getShortcutsAndWidgets();
        if (container == null) {
            return;
        }

        ValueAnimator putai1ValueAnimator = ValueAnimator.ofFloat(1.0f, 0.6f);
        putai1ValueAnimator.setDuration(400L);
        putai1ValueAnimator.setInterpolator(SMOOTH_INTERPOLATOR);
        putai1ValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = container.getChildAt(i);
                    if (child != null && child instanceof ShortcutIcon) {
                        ShortcutIcon icon = (ShortcutIcon) child;
                        setShortcutIconScale(icon, value);
                    } else if (child != null && child instanceof FolderIcon) {
                        FolderIcon folderIcon = (FolderIcon) child;
                        setFolderIconScale(folderIcon, value);
                    }
                }
            }
        });
        putai1ValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimatingHide = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                HashMap<LauncherItemIcon, Drawable> newDrawableCache = FancyDrawableManager.getInstance().getNewDrawableCache();
                // A null cache from the manager becomes an empty map, so later clears always have
                // a map to work on.
                iconDrawableCache = newDrawableCache != null ? newDrawableCache : new HashMap<>();
                if (iconDrawableCache != null && iconDrawableCache.size() > 0) {
                    for (Map.Entry<LauncherItemIcon, Drawable> next : iconDrawableCache.entrySet()) {
                        LauncherItemIcon icon = next.getKey();
                        AppLogger.debug("Launcher.VirtualSystemCellLayout", "mNewDrawableCache update icon :" + (icon != null ? icon.getTitle() : "NULL"));
                        Drawable value = next.getValue();
                        if (icon != null) {
                            icon.setIcon(value);
                        }
                        // Folder icons also rebuild their preview after the new drawable is set.
                        if (icon instanceof FolderIcon) {
                            ((FolderIcon) icon).refreshPreview();
                        }
                    }
                }
                // onAnimationEnd also fires after a cancel, so a cancelled fade-out still swaps
                // drawables and plays the fade-in.
                animateIconsIn();
            }
        });

        ValueAnimator putai2ValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        putai2ValueAnimator.setDuration(300L);
        putai2ValueAnimator.setInterpolator(SMOOTH_INTERPOLATOR);
        putai2ValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = container.getChildAt(i);
                    if (child != null && child instanceof ShortcutIcon) {
                        ShortcutIcon icon = (ShortcutIcon) child;
                        icon.setAlpha(value);
                    } else if (child != null && child instanceof FolderIcon) {
                        FolderIcon folderIcon = (FolderIcon) child;
                        folderIcon.setAlpha(value);
                    }
                }
            }
        });

        hideAnimatorSet.play(putai1ValueAnimator).with(putai2ValueAnimator);
        hideAnimatorSet.start();
    }

    @Override
    public void computeDirectionVector(int[] startRelativeCellX, int[] startRelativeCellY, int[] blockRelativeCellX, int[] blockRelativeCellY, int insertX, int insertY, int moveStartX, int moveStartY, List<View> ignoreViews) {
        presenter.computeDirectionVector(startRelativeCellX, startRelativeCellY, blockRelativeCellX, blockRelativeCellY, insertX, insertY, moveStartX, moveStartY, ignoreViews);
    }

    /**
     * Widgets and activity containers remove themselves at once and report true. With
     * isMenuDragRemove, the child is cast straight to LauncherItemIcon, so it must be one.
     * Otherwise an icon is animated out only if it is found in this container, and false means it
     * was not.
     */
    public boolean removeViewFromCell(View child, Runnable action, boolean isMaoHome, boolean isMenuDragRemove) {
        if (child == null) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "removeViewFromCellLayout child == null");
            return false;
        }

        int count = this.shortcutAndWidgetContainer.getChildCount();
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "removeViewFromCellLayout anim =" + isMaoHome + " ,isMenuDragRemove =" + isMenuDragRemove + " ,childCount =" + count);
        if (child instanceof LauncherAppWidgetHostView) {
            LauncherAppWidgetHostView widgetView = (LauncherAppWidgetHostView) child;
            widgetView.removeAppWidget(false);
            return true;
        } else if (child instanceof LauncherActivityViewContainer) {
            ((LauncherActivityViewContainer) child).removeViewFromCellLayout(false);
            return true;
        }

        if (isMenuDragRemove) {
            LauncherItemIcon icon = (LauncherItemIcon) child;
            icon.removeSelfAnimation(isMaoHome, action);
            return true;
        } else {
            for (int i = 0; i < count; i++) {
                View view = this.shortcutAndWidgetContainer.getChildAt(i);
                if ((child instanceof LauncherItemIcon) && view.equals(child)) {
                    LauncherItemIcon item = (LauncherItemIcon) child;
                    item.removeSelfAnimation(isMaoHome, action);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first widget or item icon, in child order, whose window rectangle contains the
     * point, or null.
     */
    public View getInRangeChild(float x, float y) {
        if (shortcutAndWidgetContainer == null) {
            return null;
        }
        int childCount = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = shortcutAndWidgetContainer.getChildAt(i);
            int[] location = new int[2];
            if ((childAt instanceof LauncherAppWidgetHostView)) {
                LauncherAppWidgetHostView appWidgetHostView = (LauncherAppWidgetHostView) childAt;
                appWidgetHostView.getLocationInWindow(location);
                float left = location[0];
                float top = location[1];
                float width = appWidgetHostView.getWidth();
                float height = appWidgetHostView.getHeight();
                if (x >= left && x <= left + width && y >= top && y <= top + height) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("Launcher.VirtualSystemCellLayout", "Celllayout getInRangeChild------LauncherAppWidgetHostView-----");
                    }
                    return appWidgetHostView;
                }
            } else if ((childAt instanceof LauncherItemIcon)) {
                TextView textView = (LauncherItemIcon) childAt;
                textView.getLocationInWindow(location);
                float left2 = location[0];
                float top2 = location[1];
                float width2 = textView.getWidth();
                float height2 = textView.getHeight();
                if (x >= left2 && x <= left2 + width2 && y >= top2 && y <= top2 + height2) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("Launcher.VirtualSystemCellLayout", "Celllayout getInRangeChild------ItemIcon-----");
                    }
                    return textView;
                }
            }
        }
        return null;
    }

    public boolean findFirstFit(int[] cellXY, int spanX, int spanY, List<View> ignoreViews, int searchStartX, int searchEndX, int[] occupiedScreen, int[] insertPosition) {
        return presenter.tryMoveViews(cellXY, spanX, spanY, ignoreViews, searchStartX, searchEndX, occupiedScreen, insertPosition);
    }

    public boolean findFirstFitReverse(int[] cellXY, int spanX, int spanY, List<View> ignoreViews, int searchStartX, int searchEndX, int[] occupiedScreen, int[] insertPosition) {
        return presenter.shiftViews(cellXY, spanX, spanY, ignoreViews, searchStartX, searchEndX, occupiedScreen, insertPosition);
    }

    @Override
    public int[] createArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
            List<View> ignoreViews, int[] result, int[] resultSpan, int insertType) {
        return this.presenter.createArea(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY, ignoreViews, result, resultSpan, insertType);
    }

    /**
     * A null child is logged and reported as false; otherwise the widget removes itself with the
     * given action.
     */
    public boolean removeWidgetFromCell(LauncherAppWidgetHostView child, Runnable action, boolean isMainHome) {
        if (child == null) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "removeWidgetViewFromCellLayout child == null");
            return false;
        }
        child.removeAppWidget(isMainHome, false, action, false);
        return true;
    }

    /**
     * Attach and detach are paired. Attach registers the presenter for drags and installs the
     * container's hierarchy listener, replacing any other one, and detach releases the presenter
     * and removes it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getPresenter() instanceof VirtualCellLayoutPresenter) {
            ((VirtualCellLayoutPresenter) getPresenter()).registerDrag();
        }
        shortcutAndWidgetContainer.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if ((parent instanceof ShortcutAndWidgetContainer)) {
                    ShortcutAndWidgetContainer container = (ShortcutAndWidgetContainer) parent;
                    if (cellCountChangeListener != null) {
                        cellCountChangeListener.onChildChanged(true, container.getChildCount(), child);
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if ((parent instanceof ShortcutAndWidgetContainer)) {
                    ShortcutAndWidgetContainer container = (ShortcutAndWidgetContainer) parent;
                    if (cellCountChangeListener != null) {
                        cellCountChangeListener.onChildChanged(false, container.getChildCount(), child);
                    }
                }
            }
        });
    }

    /**
     * A click on empty space leaves MENU state through the launcher's back handling; other states
     * ignore it.
     */
    @Override
    public void onClick(View v) {
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "onClick..." + v);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (launcher.getLauncherState() == LauncherState.MENU) {
            launcher.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getPresenter() instanceof VirtualCellLayoutPresenter) {
            ((VirtualCellLayoutPresenter) getPresenter()).release();
        }
        shortcutAndWidgetContainer.setOnHierarchyChangeListener(null);
    }

    /**
     * ViewGroup draws children after onDraw, so items sit above what is painted here. The
     * background is drawn for presenter type 0 only, with alpha 0.2 giving 51 of 255. The
     * placeholder is painted after the drop outline.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (presenter.getCellLayoutType() == 0) {
            Drawable drawable = backgroundDrawable;
            if (drawable != null && this.backgroundAlpha > 0.0f) {
                if (VirtualSystemLauncher.getLauncher().isLayoutSwitching()) {
                    drawable = switchBackgroundDrawable;
                    AppLogger.debug("Launcher.VirtualSystemCellLayout", "onDraw layout switch state tx:" + getTranslationX() + ",x:" + getX());
                }
                drawable.setAlpha((int) (this.backgroundAlpha * 255.0f));
                drawable.setBounds(this.backgroundBounds);
                drawable.draw(canvas);
            }
        }
        if (!hideDragOutline) {
            presenter.drawDropOutline(canvas);
        }
        drawPlaceholder(canvas);
    }

    /**
     * On ACTION_DOWN (0), a touch on a resize handle is intercepted so onTouchEvent drives the
     * resize. Any other down clears the workspace's cached drawing of cell layouts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == 0) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "CellLayout onInterceptTouchEvent ACTION_DOWN");
            if (checkResizeFrameTouch(event)) {
                AppLogger.debug("Launcher.VirtualSystemCellLayout", "CellLayout intercept event return true");
                return true;
            }
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getWorkspace() != null) {
                VirtualSystemLauncher.getLauncher().getWorkspace().clearCellLayoutDrawCaches();
            }
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "CellLayout intercept event return super function.");
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Custom-positioned drag-layer params, which resize frames use, are laid out at their own
     * position and size; such params without customPosition are not laid out at all. Every other
     * child, which is the container, fills the padded area.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof VirtualSystemDragLayer.LayoutParams) {
                VirtualSystemDragLayer.LayoutParams lp = (VirtualSystemDragLayer.LayoutParams) layoutParams;
                if (lp.customPosition) {
                    int childLeft = lp.positionX;
                    int childTop = lp.positionY;
                    child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
                }
            } else {
                child.layout(getPaddingLeft(), getPaddingTop(), (r - l) - getPaddingRight(),
                        (b - t) - getPaddingBottom());
            }
        }
    }

    /**
     * Returning false leaves the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "onLongClick..." + v);
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "onLongClick is IS_ENABLE_MENU_SETTING=false");
        return false;
    }

    /**
     * Reloads cell metrics on every pass, then sizes every child to exactly the padded area and
     * takes the spec sizes regardless of mode. With a gap of -1, free width is shared between
     * columns: 1000 px for 4 cells of 220 leaves 120, so each gap is 40. In large layout, both
     * gaps are always recomputed from free space, and the last call wins.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateCellParams();
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int availableWidth = (widthSpecSize - getPaddingLeft()) - getPaddingRight();
        int availableHeight = (heightSpecSize - getPaddingTop()) - getPaddingBottom();
        // Records the padding seen on the first measure only.
        if (this.basePaddingLeft == -1 || this.basePaddingTop == -1) {
            this.basePaddingLeft = getPaddingLeft();
            this.basePaddingTop = getPaddingTop();
        }

        if (shortcutAndWidgetContainer != null && shortcutAndWidgetContainer.isHotseat()) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "onMeasure...mWidthGap=" + widthGap + ", mHeightGap=" + heightGap);
        }
        if (widthGap == -1) {
            int hFreeSpace = availableWidth - (cellWidth * cellCountX);
            setCellGaps(cellCountX > 1 ? hFreeSpace / (cellCountX - 1) : 0, 0);
        }

        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isLargeLayout()) {
            if (heightGap == -1) {
                int vFreeSpace = availableHeight - (cellHeight * cellCountY);
                int vGap = cellCountY > 1 ? vFreeSpace / (cellCountY - 1) : 0;
                setCellGaps(widthGap, vGap);
            }
            int hFreeSpace2 = availableWidth - (cellWidth * cellCountX);
            int hGap2 = cellCountX > 1 ? hFreeSpace2 / (cellCountX - 1) : 0;
            int vFreeSpace2 = availableHeight - (cellHeight * cellCountY);
            setCellGaps(hGap2, cellCountY > 1 ? vFreeSpace2 / (cellCountY - 1) : 0);
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * Recomputes the background bounds with the formulas used in updateLayoutPadding. Outside
     * drawer mode, a height of 2000 with an 80 px status bar gives top 80 and bottom 1680.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isDrawerMode()) {
            int dimension;
            if (NavBarManager.getInstance().isNavKeyOn()) {
                dimension = R.dimen.virtualsystem_folder_cell_bg_nav;
            } else {
                dimension = R.dimen.virtualsystem_folder_cell_bg;
            }
            backgroundBounds.set(0, 0, w, (int) ((h + getResources().getDimensionPixelSize(dimension)) * 0.8));
        } else {
            backgroundBounds.set(0, LauncherEnvironment.getInstance().getStatusBarHeight(), w,
                    (int) (h * 0.8) + LauncherEnvironment.getInstance().getStatusBarHeight());
        }
    }

    /**
     * A down starts the long-press timer unless a morph button is showing. Up (1), cancel (3) and
     * a second pointer down (5) stop it, as does a touch inside the hotseat rectangle. While a
     * resize frame is active, moves resize it from the down point and up or cancel commits it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerAction = event.getActionMasked();
        int action = event.getAction();
        if (action == 0) {
            MorphItemIcon morphItemIcon = MorphController.getInstance().getMorphItem();
            if (morphItemIcon == null || !morphItemIcon.isMorphButtonShown()) {
                // Turns off the platform long-click so only the helper's timer can fire.
                setLongClickable(false);
                longPressDetector.schedule();
            }
        }
        if (pointerAction == 1 || pointerAction == 3 || pointerAction == 5) {
            longPressDetector.cancelLongPress();
        }
        if (VirtualSystemLauncher.getLauncher() == null) {
            return false;
        }
        if (VirtualSystemLauncher.getLauncher().getHotseat() != null
                && VirtualSystemLauncher.getLauncher().getHotseat().getHotseatRect().contains((int) event.getX(), (int) event.getY())) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "long click hotseat rect, cancel long click event.");
            longPressDetector.cancelLongPress();
        }
        // Without resize permission and no active frame, the event goes straight to the default
        // handling.
        if (!VirtualSystemLauncher.getLauncher().isResizeAllowed() && resizeFrame == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == 0 && checkResizeFrameTouch(event)) {
            longPressDetector.cancelLongPress();
            return true;
        }
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();

        boolean handledTouchEvent = false;
        if (resizeFrame != null) {
            handledTouchEvent = true;
            switch (pointerAction) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The final delta is applied before committing, so a lift without a last move
                    // still lands at the finger.
                    resizeFrame.resizeBy(currentX - touchDownX, currentY - touchDownY);
                    resizeFrame.commitResize();
                    resizeFrame.onTouchUp2();
                    resizeFrame.getWidgetHostView().setResizing(false);
                    showOtherResizeFrames(resizeFrame);
                    resizeFrame = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    resizeFrame.resizeBy(currentX - touchDownX, currentY - touchDownY);
                    break;
                default:
                    break;
            }
        }

        if (handledTouchEvent) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY) {
        return presenter.isRegionVacant(cellX, cellY, spanX, spanY);
    }

    @Override
    public void fillOccupancy(int[] outCellForView, GridOccupancy occupied) {
        presenter.fillOccupancy(outCellForView, occupied);
    }

    /**
     * Each widget gets at most one frame. The frame is added as a direct child with
     * custom-positioned params, so it stays out of the container and its grid, and it is snapped
     * to the widget right away.
     */
    public void addWidgetResizeFrame(LauncherAppWidgetHostView widgetView) {
        if (widgetView.getResizeFrame() != null) {
            return;
        }
        AppWidgetResizeFrame frame = new AppWidgetResizeFrame(context, widgetView, this);
        VirtualSystemDragLayer.LayoutParams layoutParams = new VirtualSystemDragLayer.LayoutParams(-1, -1);
        layoutParams.customPosition = true;
        addView(frame, layoutParams);
        resizeFrames.add(frame);
        frame.snapToWidget2(false);
        widgetView.setResizeFrame(frame);
    }

    /**
     * Uses the ViewGroup removal directly, because removeView here only handles views in the
     * container.
     */
    public void removeResizeFrame(AppWidgetResizeFrame frame) {
        frame.getWidgetHostView().setResizeFrame(null);
        resizeFrames.remove(frame);
        super.removeView(frame);
    }

    /**
     * Rejects an anchor cell outside the grid; a 4×6 grid refuses cellX 4. A negative span becomes
     * the full grid extent, so cellHSpan -1 becomes 4. The view is detached from any parent first,
     * and with markCells the view at the anchor cell is evicted before the new one is marked.
     */
    public boolean addViewToCell(View view, int index, LayoutParams layoutParams, boolean markCells) {
        LayoutParams lp = layoutParams;
        if (lp.getCellX() < 0 || lp.getCellX() >= cellCountX || lp.getCellY() < 0 || lp.getCellY() >= cellCountY) {
            return false;
        }
        if (lp.cellVSpan < 0) {
            lp.cellVSpan = cellCountY;
        }
        if (lp.cellHSpan < 0) {
            lp.cellHSpan = cellCountX;
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        ViewParent roolParent;
        if (parent != null) {
            roolParent = parent.getParent();
            // When the current parent sits inside a CellLayout, removal goes through that layout's
            // removeView, which also clears the view's cells there.
            if (roolParent instanceof CellLayout) {
                parent = (ViewGroup) roolParent;
            }
        } else {
            roolParent = null;
        }
        if (roolParent != null) {
            roolParent = roolParent.getParent();
        }
        if (roolParent != null) {
            roolParent = roolParent.getParent();
        }
        if (roolParent != null) {
            roolParent.getParent();
        }

        if (parent != null) {
            parent.removeView(view);
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "removeViewFromCellLayout child :" + view);
        } else {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "removeViewFromCellLayout child : parent is null");
        }

        if (markCells) {
            // Only the anchor cell is checked, and the evicted view is removed straight from the
            // container, so its cells are not cleared by this step.
            View v = getViewAtCell(lp.getCellX(), lp.getCellY());
            if (v != null) {
                shortcutAndWidgetContainer.removeView(v);
            }
        }
        // An index past the end appends.
        int insertIndex = Math.min(index, shortcutAndWidgetContainer.getChildCount());
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "addViewToCellLayout child:" + view + ",params:" + layoutParams);
        shortcutAndWidgetContainer.addView(view, insertIndex, layoutParams);

        if (markCells) {
            markCellOccupied(view);
        }
        if (view instanceof LauncherItemIcon) {
            final LauncherItemIcon iconView = (LauncherItemIcon) view;
            // The title animation is skipped only for an icon whose container is -100 while the
            // launcher is in multi-window mode.
            if (VirtualSystemLauncher.getLauncher() == null || !VirtualSystemLauncher.getLauncher().isInMultiWindowMode()
                    || iconView.getPresenter() == null || iconView.getPresenter().getInfo() == null
                    || iconView.getPresenter().getInfo().getContainer() != -100L) {
                iconView.showTitleAlphaAnim(false, "CellLayout");
            }
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isLargeLayout()) {
                iconView.setScaleX(0.7f);
                iconView.setScaleY(0.7f);
            }
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isMenuHandMode()) {
                if (iconView.getPresenter() instanceof VirtualSystemIconPresenter
                        && iconView.getPresenter().getInfo() != null
                        && iconView.getPresenter().getInfo().isPicked()) {
                    iconView.showUnPickedBadge(false);
                    iconView.showHandBadge(false);
                } else {
                    iconView.showUnPickedBadge(false);
                }
            }
            // Each added icon's enabled state follows whether the grid is full.
            iconView.setEnabledState(this.presenter.isGridFull());
        }
        notifyLauncherLayoutChanged(500);

        return true;
    }

    /**
     * The first icon child decides. If it is bound to itemInfo, it is returned. Otherwise a
     * non-null itemInfo's own launcher icon is returned; only a null itemInfo lets the scan move
     * on.
     */
    public LauncherItemIcon getItemIcon(ItemInfo itemInfo) {
        int childCount = this.shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.shortcutAndWidgetContainer.getChildAt(i);
            if ((childAt instanceof LauncherItemIcon)) {
                LauncherItemIcon itemIcon = (LauncherItemIcon) childAt;
                if (itemIcon.getPresenter().getInfo() == itemInfo) {
                    return itemIcon;
                }
                if (itemInfo != null) {
                    return itemInfo.getLauncherIcon();
                }
            }
        }
        return null;
    }

    @Override
    public boolean findNearestVacant(int[] fixedCell, int spanX, int[] result) {
        return presenter.findNearestVacant(fixedCell, spanX, result);
    }

    public void release() {
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Clears the grid, then empties the container; resize frames, which are direct children,
     * remain.
     */
    @Override
    public void removeAllViews() {
        if (presenter != null && presenter.getLayoutState() != null) {
            presenter.getLayoutState().clear();
        }
        shortcutAndWidgetContainer.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        if (presenter != null && presenter.getLayoutState() != null) {
            presenter.getLayoutState().clear();
        }
        shortcutAndWidgetContainer.removeAllViewsInLayout();
    }

    /**
     * Only views whose parent is the container are handled; resize frames and foreign views are
     * ignored. The enclosing folder page is looked up before removal, because the parent chain is
     * gone afterwards.
     */
    @Override
    public void removeView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "removeView from cellLayout.:view:"
                + view + ":parent:" + view.getParent() + ":content:" + shortcutAndWidgetContainer);
        if (parent != null && parent == shortcutAndWidgetContainer) {
            markCellVacant(view);
            FolderPagedView folderPagedView = Utilities2.findParentOfType(view, FolderPagedView.class);
            shortcutAndWidgetContainer.removeView(view);
            if (view.getParent() == null && folderPagedView != null) {
                ItemInfo itemInfo = getItemInfo(view);
                if (itemInfo != null) {
                    folderPagedView.containsItem(itemInfo);
                }
            }
        }
    }

    @Override
    public void removeViewAt(int index) {
        markCellVacant(shortcutAndWidgetContainer.getChildAt(index));
        shortcutAndWidgetContainer.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        markCellVacant(view);
        shortcutAndWidgetContainer.removeViewInLayout(view);
    }

    @Override
    public void removeViews(int start, int count) {
        for (int i = start; i < start + count; i++) {
            markCellVacant(shortcutAndWidgetContainer.getChildAt(i));
        }
        shortcutAndWidgetContainer.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        for (int i = start; i < start + count; i++) {
            markCellVacant(shortcutAndWidgetContainer.getChildAt(i));
        }
        this.shortcutAndWidgetContainer.removeViews(start, count);
    }

    public boolean tryClaimSlot(int index, int[] fixedCell, int spanX, int spanY) {
        return presenter.tryClaimSlot(index, fixedCell, spanX, spanY);
    }

    public int findNearestCellInViewCount(int[] cellXOut, int[] point, List<View> dragViewIgnoreList) {
        return presenter.countEmptyCells(cellXOut, point, dragViewIgnoreList);
    }

    @Override
    public void setAlpha(float settingsApha) {
        super.setAlpha(settingsApha);
    }

    /**
     * Property setter for the "backgroundAlpha" animator; it redraws only when the value changes.
     */
    public void setBackgroundAlpha(float alpha) {
        if (backgroundAlpha != alpha) {
            backgroundAlpha = alpha;
            invalidate();
        }
    }

    /**
     * Only type 0 gets the long-click listener. The listener choice uses the raw argument, while
     * values outside 0..3 are stored as 0, so 5 ends up as type 0 without the listener.
     */
    public void setCellLayoutType(int cellLayoutType) {
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "setCellLayoutType：" + cellLayoutType);
        if (cellLayoutType == 0) {
            setOnLongClickListener(this);
        } else {
            setOnLongClickListener(null);
        }
        this.cellLayoutType = cellLayoutType != 0
                && cellLayoutType != 1
                && cellLayoutType != 2
                && cellLayoutType != 3 ? 0 : cellLayoutType;
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean booleanValue) {
        shortcutAndWidgetContainer.setChildrenDrawingCacheEnabled(booleanValue);
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean isDrawn) {
        shortcutAndWidgetContainer.setChildrenDrawnWithCacheEnabled(isDrawn);
    }

    /**
     * Takes effect only on type 2 layouts, and rebuilds the fade tables because the fade duration
     * depends on the flag.
     */
    public void setHideCellLayoutDragOutline(boolean hide) {
        if (getCellLayoutType() == 2) {
            hideDragOutline = hide;
            initPlaceholderFrames();
        }
    }

    @Override
    public void setIsCurrentPaged(boolean isOnCurrentPage) {
        presenter.setIsCurrentPaged(isOnCurrentPage);
    }

    /**
     * Redraws only when the value changes.
     */
    @Override
    public void setDragOverlapping(boolean isDragOverlapping) {
        if (this.isDragOverlapping != isDragOverlapping) {
            this.isDragOverlapping = isDragOverlapping;
            invalidate();
        }
    }

    @Override
    public void setItemPlacementDirty(boolean dirty) {
        AppLogger.debug("Launcher.VirtualSystemCellLayout", "setItemPlacementDirty dirty:" + dirty);
        presenter.setItemPlacementDirty(dirty);
    }

    public void setOnOnInterceptTouchListener(View.OnTouchListener listener) {
        interceptTouchListener = listener;
    }

    /**
     * Applies to every direct child, including resize frames, not just items.
     */
    public void setShortcutAndWidgetAlpha(float alpha) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    /**
     * Hiding sets an empty title. Showing restores the title from the icon's attributes, so each
     * shortcut must have presenter, info, attributes and title.
     */
    public void setTitleVisible(boolean visible) {
        ViewGroup shortcutAndWidgets = getShortcutsAndWidgets();
        if (shortcutAndWidgets == null) {
            return;
        }
        int childCount = shortcutAndWidgets.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = shortcutAndWidgets.getChildAt(i);
            if (childAt != null && (childAt instanceof ShortcutIcon)) {
                LauncherItemIcon shortcutIcon = (ShortcutIcon) childAt;
                shortcutIcon.setTitle(!visible ? "" : shortcutIcon.getPresenter().getInfo().getAttributes().getTitle().toString());
            }
        }
    }

    @Override
    public void setUseTempCords(boolean useTmpCords) {
        int childCount = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((LayoutParams) shortcutAndWidgetContainer.getChildAt(i).getLayoutParams()).setUseTmpCoords(useTmpCords);
        }
    }

    /**
     * A true argument shows the full-screen toast and reports an event, then clears the flag in
     * the same call. Every true call therefore shows the toast again, and false does nothing.
     */
    public void setWarmingNoSpace(boolean warmingActionDown) {
        if (isWarmingNoSpace != warmingActionDown) {
            isWarmingNoSpace = warmingActionDown;
            if (warmingActionDown) {
                VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
                if (launcher != null) {
                    ToastUtil.showToast(launcher, R.string.multi_windowfull_tips);
                    VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onSearchChanged("014|001|02|097", false, true);
                }
                isWarmingNoSpace = false;
            }
        }
    }

    public void buildContainerLayer() {
        shortcutAndWidgetContainer.buildLayer();
    }

    public boolean isVacantForward(int[] fixedCell, int index, int[] result) {
        // Searches the drag preview grid, not the live one.
        return presenter.getDragPreview().nextVacantCell(fixedCell, index, result);
    }

    /**
     * Hides the view through the workspace presenter, then springs its translation back to 0 on
     * both axes. Stiffness and damping are as passed; animateChildToCell passes 400 and 0.75.
     */
    public final void animateWidgetEntry(View animView, float damping, float stiffness) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        // Registers the view in the workspace presenter's hidden views before the spring starts.
        if (launcher != null) {
            WorkspacePresenter workspacePresenter = launcher.getWorkspacePresenter();
            if (workspacePresenter != null) {
                workspacePresenter.hiddenViews.add(animView);
            }
        }

        // Springs both translations from their current values to 0.
        FolderAnimations.forView(animView)
                .addAnimation(View.TRANSLATION_Y, 0.0f, stiffness, damping)
                .addAnimation(View.TRANSLATION_X, 0.0f, stiffness, damping)
                .start();
    }

    /**
     * 取消长按检测。
     **/
    public void cancelPendingLongPress() {
        longPressDetector.cancelLongPress();
    }

    public boolean isVacantBackward(int[] fixedCell, int index, int[] result) {
        // Backward counterpart of isVacantForward, on the drag preview grid.
        return presenter.getDragPreview().previousVacantCell(fixedCell, index, result);
    }

    @Override
    public void computeReorderRegion(int[] oldCellX, int[] oldCellY, int[] oldSpanX, int[] oldSpanY,
                             int[] newCellXY, int newPosition, List<View> childrenToIgnore) {
        presenter.computeReorderRegion(oldCellX, oldCellY, oldSpanX, oldSpanY, newCellXY, newPosition, childrenToIgnore);
    }

    /**
     * Walks backwards because removeResizeFrame removes entries from the list being walked.
     */
    public void clearAllResizeFrames() {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "CellLayout clearAllResizeFrames");
        }

        int size = resizeFrames.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                AppWidgetResizeFrame appWidgetResizeFrame = resizeFrames.get(i);
                appWidgetResizeFrame.getWidgetHostView().setResizeFrame(null);
                removeResizeFrame(appWidgetResizeFrame);
            }
            resizeFrames.clear();
        }
    }

    /**
     * Hit rectangles are widened with Rect.inset by negative values: by the left padding
     * horizontally and by the right padding vertically, so (100, 100, 400, 400) with 20 and 30
     * becomes (80, 70, 420, 430). A hit inside the widget's delete button does not count. The
     * handle test uses frame-local coordinates, and the first matching frame in the list takes the
     * touch.
     */
    public final boolean checkResizeFrameTouch(MotionEvent event) {
        Rect frameRect = new Rect();
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        for (AppWidgetResizeFrame appWidgetResizeFrame : resizeFrames) {
            appWidgetResizeFrame.getHitRect(frameRect);
            frameRect.inset(-getPaddingLeft(), -getPaddingRight());
            Rect deleteBtnRect = appWidgetResizeFrame.getWidgetHostView().getDeleteBtnRectInCellLayout();
            if (frameRect.contains(currentX, currentY)
                    && !deleteBtnRect.contains((int) event.getX(), (int) event.getY())
                    && appWidgetResizeFrame.checkResizeHandles(currentX - appWidgetResizeFrame.getLeft(), currentY - appWidgetResizeFrame.getTop())) {
                this.resizeFrame = appWidgetResizeFrame;
                appWidgetResizeFrame.getWidgetHostView().setResizing(true);
                this.touchDownX = currentX;
                this.touchDownY = currentY;
                // Keeps ancestors from stealing the rest of the gesture while resizing.
                requestDisallowInterceptTouchEvent(true);
                hideOtherResizeFrames(appWidgetResizeFrame);
                return true;
            }
        }
        return false;
    }

    @Override
    public int[] findNearestArea(int spanXStart, int spanXSize, int spanYStart, int spanYSize, int spanX, int spanY, boolean isSpanMode, int[] readCo, int[] readMe) {
        return presenter.findNearestArea(spanXStart, spanXSize, spanYStart, spanYSize, spanX, spanY, isSpanMode, readCo, readMe);
    }

    public void clearDragReservation(View dropView) {
        // Clears the view's span in the presenter's temporary grid through markTempCells, for
        // views in the container only.
        if (dropView != null && dropView.getParent() == shortcutAndWidgetContainer) {
            LayoutParams dropViewLayoutParams = (LayoutParams) dropView.getLayoutParams();
            presenter.markTempCells(dropViewLayoutParams.getCellX(), dropViewLayoutParams.getCellY(),
                    dropViewLayoutParams.getCellHSpan(), dropViewLayoutParams.getCellVSpan(), false);
        }
    }

    /**
     * Ignored while already hidden. With delay, and outside keyguard or user lock, the fade-out
     * starts from the fade-in's index: from 6 of 10 it runs 6 down to 0. Otherwise it starts at
     * index 0, paints one frame at alpha 0 and stops. Clearing occupancy makes the fade-out draw
     * the live grid.
     */
    public void hidePlaceholder(boolean withDelay) {
        if (!isPlaceholderShowing) {
            AppLogger.debug("Launcher.VirtualSystemCellLayout", "The placeholder is hiding or has been hidden");
            return;
        }
        if (withDelay && !Utilities2.isKeyguardOrUserLocked()) {
            placeholderHideIndex = getPlaceholderIndex(false);
        } else {
            placeholderHideIndex = 0;
        }
        isPlaceholderShowing = false;
        isHideFinished = true;
        isShowFinished = false;
        occupancy = null;
        PlaceholderState.resetState(placeholderState);
        invalidate();
    }

    /**
     * Puts the pivot at the top centre and clears horizontal translation.
     */
    public void resetPivot() {
        setPivotX(getMeasuredWidth() / 2.0f);
        setPivotY(0.0f);
        setTranslationX(0.0f);
    }

    @Override
    public void updateGridSize(int x, int y) {
    }

    /**
     * Does nothing until the environment is initialised. Type 1 uses a single row, and the other
     * types take both counts from the environment getters named below. setCellCount then ignores
     * non-positive or unchanged values.
     */
    public final void updateCellCountFromSettings() {
        LauncherEnvironment launcherEnv = LauncherEnvironment.getInstance();
        if (!launcherEnv.isInitialized()) {
            return;
        }
        int countY = 1;
        int countX;
        if (cellLayoutType == 1) {
            countX = launcherEnv.getMarginLeft();
        } else if (cellLayoutType == 3) {
            countX = launcherEnv.getLayoutCellX();
            countY = launcherEnv.getLayoutCellY();
        } else if (cellLayoutType == 2) {
            countX = launcherEnv.getCellMarginX();
            countY = launcherEnv.getCellMarginY();
        } else {
            countX = launcherEnv.getLayoutCellX();
            countY = launcherEnv.getLayoutCellY();
        }
        setCellCount(countX, countY);
    }

    /**
     * Leaves the pivot alone for moves between WORKSPACE and USER_FOLDER, matching the skipped
     * animation in onLauncherStateChanged.
     */
    public final void resetPivotForState(LauncherState state, LauncherState oldState) {
        if (state == LauncherState.WORKSPACE && oldState == LauncherState.USER_FOLDER) {
            return;
        }
        if (state == LauncherState.USER_FOLDER && oldState == LauncherState.WORKSPACE) {
            return;
        }
        resetPivot();
    }

    public void clearTempReservation(View dropView) {
        // Clears the view's span in the presenter's live grid through markCells, for views in the
        // container only.
        if (dropView != null && dropView.getParent() == shortcutAndWidgetContainer) {
            LayoutParams dropViewLayoutParams = (LayoutParams) dropView.getLayoutParams();
            presenter.markCells(dropViewLayoutParams.getCellX(), dropViewLayoutParams.getCellY(),
                    dropViewLayoutParams.getCellHSpan(), dropViewLayoutParams.getCellVSpan(), false);
        }
    }

    public void setItemsLocked(boolean itemsLocked, int allDelay, int lesslyDelay) {
        // Passes the lock flag and both delays to the container's notifyScrollChanged.
        shortcutAndWidgetContainer.notifyScrollChanged(itemsLocked, allDelay, lesslyDelay);
    }

    // 占位框淡入淡出的帧进度状态
    public static class PlaceholderState {
        /**
         * Shared by every instance and rebuilt by initPlaceholderFrames; values rise with the
         * index, 26 to 51 by default.
         */
        public static int[] frameTable;
        /**
         * Set by either start call and cleared only by reset, so it stays true after a sequence
         * ends.
         */
        public boolean isActive = false;
        public boolean isShowing = false;
        public boolean isHiding = false;
        /**
         * 1 while showing, 2 while hiding and 0 after reset. isHiding reads this, so it stays true
         * after the hide sequence ends, until reset.
         */
        public int mode = 0;
        public int lowIndex = -1;
        /**
         * Current table position; -1 before locateIndex has run.
         */
        public int index = -1;

        public PlaceholderState() {
        }

        public static int[] getFrameTable() {
            return frameTable;
        }

        public static boolean isRunningFor(PlaceholderState placeholderState) {
            return placeholderState.isRunning();
        }

        public static int[] setFrameTable(int[] table) {
            frameTable = table;
            return table;
        }

        public static boolean isActiveFor(PlaceholderState placeholderState) {
            return placeholderState.isActive;
        }

        public static int nextValueOf(PlaceholderState placeholderState) {
            return placeholderState.nextValue();
        }

        public static void resetState(PlaceholderState placeholderState) {
            placeholderState.reset();
        }

        public static void beginShow(PlaceholderState placeholderState, int value) {
            placeholderState.startShowing(value);
        }

        public static void beginHide(PlaceholderState placeholderState, int value) {
            placeholderState.startHiding(value);
        }

        public static boolean isHidingFor(PlaceholderState placeholderState) {
            return placeholderState.isHiding();
        }

        /**
         * Steps up one entry; at the last entry it clears isShowing and returns that entry once
         * more. With 10 entries, index 8 steps to 9 and returns the last value, the next call
         * returns it again, and nextValue then gives -1.
         */
        public final int advanceShow() {
            if (index < frameTable.length - 1) {
                index++;
            } else {
                isShowing = false;
            }
            if (index < 0) {
                return -1;
            }
            return frameTable[index];
        }

        public final int nextValue() {
            if (isShowing) {
                return advanceShow();
            }
            if (isHiding) {
                return advanceHide();
            }
            return -1;
        }

        /**
         * Showing starts at the first entry not below the given alpha, or 0 when none qualifies.
         * Hiding starts at the last entry not above it, or the last index when none qualifies.
         * With the default table 26..51, a hide from alpha 0 matches nothing and starts at the
         * top.
         */
        public final void locateIndex(int value) {
            int i;
            if (isShowing) {
                lowIndex = 0;
                for (i = 0; i < frameTable.length; i++) {
                    if (value <= frameTable[i]) {
                        lowIndex = i;
                        break;
                    }
                }
                index = lowIndex;
            } else if (isHiding) {
                lowIndex = frameTable.length - 1;
                for (i = frameTable.length - 1; i >= 0; i--) {
                    if (value >= frameTable[i]) {
                        lowIndex = i;
                        break;
                    }
                }
                index = lowIndex;
            } else {
                index = lowIndex;
            }
        }

        /**
         * Steps down one entry; at index 0 it clears isHiding and returns the first value once
         * more.
         */
        public final int advanceHide() {
            if (index > 0) {
                index--;
            } else {
                isHiding = false;
            }
            if (index < 0) {
                return -1;
            }
            return frameTable[index];
        }

        public final boolean isRunning() {
            return isActive && (isShowing || isHiding);
        }

        public final boolean isHiding() {
            return mode == 2;
        }

        public final void reset() {
            mode = 0;
            isActive = false;
            isShowing = false;
            isHiding = false;
            lowIndex = -1;
            index = -1;
        }

        public final void startShowing(int value) {
            isActive = true;
            isShowing = true;
            isHiding = false;
            mode = 1;
            locateIndex(value);
        }

        public final void startHiding(int value) {
            isActive = true;
            isHiding = true;
            isShowing = false;
            mode = 2;
            locateIndex(value);
        }
    }

    public static class LayoutParams extends WorkspaceLayoutParams {
        /**
         * Column used while useTmpCoords is set, for reorder previews that must not touch the
         * committed cell.
         */
        public int tmpCellX;
        public int tmpCellY;
        public boolean useTmpCoords;
        /**
         * Set by markViewDropped when the view's params are of this type.
         */
        public boolean dropped;
        /**
         * While false, computeLayout and computeCompactLayout leave size and position alone, so
         * animated pixel values survive layout passes.
         */
        public boolean isLockedToGrid = true;
        public boolean isFixed = true;
        public boolean isHidden = false;
        /**
         * Column span; addViewToCell turns a negative value into the full width of the grid.
         */
        public int cellHSpan;
        public int cellVSpan;

        /**
         * Starts as -1 by -1, MATCH_PARENT for both axes, with the given cell and span.
         */
        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(-1, -1);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        /**
         * Spans default to 1×1 when converting from other params.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public int getCellHSpan() {
            return cellHSpan;
        }

        public int getCellVSpan() {
            return cellVSpan;
        }

        public int getTmpCellX() {
            return tmpCellX;
        }

        public int getTmpCellY() {
            return tmpCellY;
        }

        public boolean isUseTmpCoords() {
            return useTmpCoords;
        }

        public void setCellHSpan(int cellHSpan) {
            this.cellHSpan = cellHSpan;
        }

        public void setCellVSpan(int cellVSpan) {
            this.cellVSpan = cellVSpan;
        }

        public void setTmpCellX(int tmpCellX) {
            this.tmpCellX = tmpCellX;
        }

        public void setTmpCellY(int tmpCellY) {
            this.tmpCellY = tmpCellY;
        }

        /**
         * Entering temp mode copies the committed cells into the temp cells. Staying in it keeps
         * earlier temp edits, and leaving it keeps the temp values for later.
         */
        public void setUseTmpCoords(boolean useTmpCoords) {
            if (useTmpCoords != this.useTmpCoords && useTmpCoords) {
                this.tmpCellX = this.cellX;
                this.tmpCellY = this.cellY;
            }
            this.useTmpCoords = useTmpCoords;
        }

        /**
         * Converts cells to pixels when locked to grid. Width spans cells plus inner gaps minus
         * margins: 2 cells of 200 with a gap of 20 give 420. Normally x = (cellWidth + widthGap) ×
         * column, plus the gap in screen edit, plus margin and padding, so column 3 gives 660 +
         * margin + padding. In large-layout screen edit, row and column swap axes and the gaps
         * trade places.
         */
        public void computeLayout(int cellWidth, int cellHeight, int widthGap, int heightGap,
                                  int paddingTop, int paddingLeft, boolean isScreenEdit) {
            if (!isLockedToGrid) {
                return;
            }
            int myCellHSpan = this.cellHSpan;
            int myCellVSpan = this.cellVSpan;
            int myCellX = this.useTmpCoords ? this.tmpCellX : this.cellX;
            int myCellY = this.useTmpCoords ? this.tmpCellY : this.cellY;
            this.width = ((cellWidth * myCellHSpan) + ((myCellHSpan - 1) * widthGap)) - this.leftMargin - this.rightMargin;
            this.height = ((cellHeight * myCellVSpan) + ((myCellVSpan - 1) * heightGap)) - this.topMargin - this.bottomMargin;
            int top;
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isLargeLayout()
                    && isScreenEdit) {
                // The transposed case. Row 2 with cell 200 and height gap 10 gives x = 420 plus
                // margin and padding, and y starts one widthGap down.
                this.x = ((cellWidth + heightGap) * myCellY) + this.leftMargin + paddingLeft;
                top = ((cellHeight + widthGap) * myCellX) + widthGap;
            } else {
                this.x = ((isScreenEdit ? widthGap : 0) + ((cellWidth + widthGap) * myCellX)) + this.leftMargin + paddingLeft;
                top = (cellHeight + heightGap) * myCellY;
            }
            this.y = top + this.topMargin + paddingTop;
            if (isScreenEdit) {
                AppLogger.debug("Launcher.VirtualSystemCellLayout", "setup x->" + this.x + " widthGap->" + widthGap + " myCellX->" + myCellX + " cellWidth->" + cellWidth);
                AppLogger.debug("Launcher.VirtualSystemCellLayout", "setup leftMargin->" + this.leftMargin + " paddingLeft->" + paddingLeft + " myCellY->" + myCellY + " cellHeight->" + cellHeight);
                AppLogger.debug("Launcher.VirtualSystemCellLayout", "setup y->" + this.y + " heightGap->" + heightGap + " topMargin->" + this.topMargin + " paddingTop->" + paddingTop);
            }
        }

        /**
         * Like computeLayout but without vertical gaps, so rows abut. Outside screen edit the
         * horizontal gap is forced to 0 as well. Column 2 with cell width 200 then gives x = 400
         * plus margin and padding.
         */
        public void computeCompactLayout(int cellWidth, int cellHight, int widthGap,
                                         int paddingTop, int paddingLeft, boolean isScreenEdit) {
            if (!isLockedToGrid) {
                return;
            }
            int myCellHSpan = this.cellHSpan;
            int myCellVSpan = this.cellVSpan;
            int myCellX = this.useTmpCoords ? this.tmpCellX : this.cellX;
            int myCellY = this.useTmpCoords ? this.tmpCellY : this.cellY;
            this.width = ((cellWidth * myCellHSpan) + ((myCellHSpan - 1) * widthGap)) - this.leftMargin - this.rightMargin;
            this.height = (cellHight * myCellVSpan) - this.topMargin - this.bottomMargin;
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isLargeLayout()
                    && isScreenEdit) {
                this.x = myCellY * cellWidth + this.leftMargin + paddingLeft;
                this.y = widthGap + myCellX * (cellHight + widthGap) + this.topMargin + paddingTop;
            } else {
                if (!isScreenEdit) {
                    widthGap = 0;
                }
                this.x = (isScreenEdit ? widthGap : 0) + myCellX * (cellWidth + widthGap) + this.leftMargin + paddingLeft;
                this.y = myCellY * cellHight + this.topMargin + paddingTop;
            }
        }

        @Override
        public String toString() {
            return "CellLayout.LayoutParams:dropped=" + this.dropped + ", x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + " cellX:" + this.cellX + " cellY:" + this.cellY + " isLockedToGrid:" + this.isLockedToGrid + " cellHSpan:" + this.cellHSpan + " cellVSpan:" + this.cellVSpan + " tmpCellX:" + this.tmpCellX + " tmpCellY:" + this.tmpCellY + " useTmpCoords:" + this.useTmpCoords;
        }
    }

    /**
     * Inner class because computeBounds reads the outer layout's tempLocation and cell size.
     */
    public class ItemRectInfo {
        public Rect bounds = new Rect();
        public View view;

        /**
         * On the main thread the bounds are filled at once. Elsewhere, the computation is posted
         * to the UI thread and bounds stay empty until it runs, or for good when there is no
         * launcher.
         */
        public ItemRectInfo(View item) {
            this.view = item;
            if (Utilities2.isMainThread()) {
                computeBounds(bounds);
            } else if (VirtualSystemLauncher.getLauncher() != null) {
                VirtualSystemLauncher.getLauncher().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        computeBounds(bounds);
                    }
                });
            }
        }

        /**
         * 计算图标在屏幕上的绘制矩形
         * @param rect 输出的矩形
         */
        public void computeBounds(Rect rect) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
            if (this.view == null || launcher == null || launcher.getDragLayer() == null) {
                return;
            }
            // In MENU and MENU_DRAG every inset and the cell size are scaled by the workspace drag
            // scale, to match the shrunken page.
            int iconPaddingDp = IconMaskCalculator.getInstance().resolveIconPaddingDp();
            int widgetPadding = IconMaskCalculator.getInstance().getCurrentWidgetPadding();
            int iconMaskWidth = IconMaskCalculator.getInstance().resolveIconMaskWidth();
            WorkspacePresenter workspacePresenter = launcher.getWorkspacePresenter();
            float scale;
            if (launcher.getLauncherState() != LauncherState.MENU && launcher.getLauncherState() != LauncherState.MENU_DRAG) {
                scale = 1.0f;
            } else {
                scale = workspacePresenter.getDragScale();
                iconPaddingDp = (int) (IconMaskCalculator.getInstance().resolveIconPaddingDp() * scale);
                widgetPadding = (int) (IconMaskCalculator.getInstance().getCurrentWidgetPadding() * scale);
                iconMaskWidth = (int) (IconMaskCalculator.getInstance().resolveIconMaskWidth() * scale);
            }
            // The rectangle comes from the view's on-screen origin. At (100, 300), with a 200×250
            // cell, a 1×1 span, widget padding 20, mask width 30 and icon padding 10, it is (120,
            // 330, 280, 540). A view without info leaves the rect unchanged.
            this.view.getLocationOnScreen(tempLocation);
            int cellWidth = (int) (getCellWidth() * scale);
            int cellHeight = (int) (getCellHeight() * scale);
            ItemInfo info = CellLayout.getItemInfo(this.view);
            if (info != null) {
                int width2 = tempLocation[0] + (info.getSpanX() * cellWidth);
                int height2 = tempLocation[1] + (info.getSpanY() * cellHeight);
                rect.set(tempLocation[0] + widgetPadding, tempLocation[1] + iconMaskWidth, width2 - widgetPadding, height2 - iconPaddingDp);
            }
        }
    }
}
