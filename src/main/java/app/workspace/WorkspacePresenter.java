package app.workspace;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.Advanceable;
import android.widget.ImageView;

import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.ItemLocation;
import app.launcher.layout.IdleTimer;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.launcher.workspace.WidgetHostHolder;
import app.drag.DragController;
import app.drag.DragSourceListener;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.log2.AppLogger;
import app.report.VCodeDataReporter;
import app.dorvador.UserHandleCompat;
import app.wallpaper.VirtualSystemWallpaperManager;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import layout.LayoutMetrics;
import launcher.collection.VirtualSystemLauncherModel;
import launcher.collection.VirtualSystemMultiPickManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import app.anim.listener.AnimatorCallbackListener;
import app.drag.DragTargetListener;
import app.drag.DragView;
import app.drag.WorkspaceLayoutParams;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.Utilities2;
import app.common.ToastUtil;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetView;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import com.vivo.privacylauncher.popup.PopupContainerWithArrow;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import app.resources4.PresenterView;
import app.drag.DragOptions;
import app.haptic.VibratorProHelper;
import app.services.SystemServiceCache;
import app.launcher.util.AppWidgetUtils;
import app.launcher.layout.VirtualSystemIconFactory;
import launcher.layout.LauncherDimens;
import presenter.ActivityViewContainerPresenter;
import widget2.WidgetModel;
import app.widget.LauncherAppWidgetManager;
import app.launcher.item.ItemAttribute;
import app.launcher.item.VirtualAppInfo;
import android.view.LayoutInflater;
import android.view.ViewParent;
import app.drag.DragInputListener;
import items.WallpaperStyleItem;
import app.thread.HeavyWorkExecutor;
import app.wallpaper.ColorAnalyzer;
import android.os.SystemClock;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewParent;
import com.vivo.privacylauncher.ui.folder.Folder;
import app.launcher.chain.ResponsibilityChainManager;
import app.anim.FolderAnimations;
import app.launcher.util.LauncherComponents;
import app.talkback.TalkbackStateManager;
import items.ItemBase;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import util.ViewEffects;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import app.autofill.AutoFillForDelete;
import app.launcher.item.ScreenInfo;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;
import app.drag.DragPreviewProvider;
import items.AppItem;
import items.ContainerItem;
import items.FlagItem;
import items.FolderItem;
import items.LayoutItem;
import items.MapItem;
import items.ShortcutItem;
import android.text.TextUtils;
import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import app.clone.CloneAppManager;
import launcher.collection.ItemList;
import app.launcher.item.FolderInfo2;
import app.launcher.item.VirtualSystemShortcutInfo;
import android.util.ArrayMap;
import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import java.util.Comparator;
import app.launcher.workspace.ItemTouchHost;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import app.widget.AppWidgetResizeFrame;
import android.widget.FrameLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import app.changed.VirtualSystemChangedManager;
import app.launcher.item.WorkspacePreviewInfo;
import app.settings.util.SettingsProviderCalls;
import com.vivo.privacylauncher.ui.ExploreCellLayout;
import java.util.Arrays;
import launcher.collection.ComponentMatcher;
import presenter.WidgetRefreshStrategy;
import android.content.ContentResolver;
import android.os.Bundle;
import android.view.animation.Interpolator;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.FolderIconUtilities;

/**
 * Presenter that handles drag-over and drop onto the workspace's cell layouts.
 *
 * Presenter for workspace drags and drops. Its state is public fields that the drop logic reads
 * and writes directly.
 *
 * Presenter for the workspace: drag placement, folder creation on drop, widget binding, and the
 * launcher requests routed to it by rank.
 *
 * Presenter for the workspace pages. It keeps drag, drop and animation state in public fields and
 * handles placement, drag targets, edge arrows and removal of empty screens.
 *
 * Presenter for the workspace pages: adds screens, places clone app icons and widgets, and handles
 * folder drops, icon merges and drag hints. screenLayouts maps screen ids to their CellLayout.
 */
public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {


    /**
     * Holds the drag object that was current when the timer was armed, and shows the indicator for
     * that object when the timer fires.
     */
    public class IndicatorAlarmListener implements IdleTimer.TimeoutListener {
        public VirtualSystemDragObject dragObject;

        public IndicatorAlarmListener(VirtualSystemDragObject dragObject) {
            this.dragObject = dragObject;
        }

        @Override
        public void onTimeout(IdleTimer alarm) {
            AppLogger.d("PrivacyLauncher.WorkspacePresenter", "IndicatorAlarmListener showWorkspaceIndicator");
            WorkspacePresenter.showIndicator(WorkspacePresenter.this, dragObject, true);
        }
    }
    /**
     * This is static, so it is shared by every presenter instance.
     */
    public static float sWorkspaceScale = 1.0F;
    public static final PathInterpolator ARROW_INTERPOLATOR = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    public static final PathInterpolator EASE_INTERPOLATOR = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    /**
     * Same curve as ARROW_INTERPOLATOR.
     */
    public static final PathInterpolator INDICATOR_INTERPOLATOR = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    public ValueAnimator scaleAnimator;
    public long lastScrollTime;
    public CellLayout dragTargetLayout;
    public CellLayout targetScreen;
    public CellLayout indicatorScreen;
    public boolean pendingIndicatorUpdate;
    public View dragOverView;
    public ArrayList<IconScaleAlarmListener> iconScaleListeners;
    public IdleTimer.TimeoutListener timeoutListener;
    public ImageView arrowLeft;
    public ImageView arrowRight;
    public float arrowLeftOffset;
    public float arrowRightOffset;
    public float arrowOffset;
    public boolean arrowFading = true;
    public boolean animationEnabled = true;
    public boolean enableDropAnimation = true;
    public boolean exploreTitleShown = false;
    public int currentPage = 0;
    public float searchAreaHeight = 0.0F;
    public float defaultAreaHeight = 0.0F;
    public int edgeArrowMarginLeft = 0;
    public int edgeArrowMarginRight = 0;
    public int edgeArrowWidth = 0;
    public int pageIndicatorMargin = 0;
    public boolean edgeScrolling = false;
    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public boolean flingToDelete = false;
    public boolean dragStarted = false;
    public int scrollDirection = 0;
    public boolean workspaceTransition = false;
    public ArrayList<Runnable> transitionRunnables = new ArrayList<>();
    public InfoProvider dragSource = null;
    public int dragOffsetY = 0;
    public float[] dragPointXY = new float[2];
    public float[] dragVisualCenter = new float[2];
    public int[] dragLocation = new int[2];
    public float[] dragTouchPoint = new float[2];
    public Matrix dragMatrix = new Matrix();
    public int dragOverCellX = -1;
    public int dragOverCellY = -1;
    public int targetPage = -1;
    public int targetCellIndex = -1;
    public int[] dragOffset = new int[2];
    public int[] targetCell = new int[2];
    public int[] previousTargetCell = new int[2];
    public int[] emptyCell = new int[2];
    public int[] itemSpan = new int[2];
    public int[] resultSpan = new int[2];
    public IdleTimer reorderAlarm = new IdleTimer();
    public IdleTimer shiftAlarm = new IdleTimer();
    public IdleTimer indicatorAlarm = new IdleTimer();
    public boolean previewAnimating = false;
    public boolean indicatorThrottled = false;
    public boolean reorderPending = false;
    public boolean folderCreationPending = false;
    public final IdleTimer menuAlarm = new IdleTimer();
    public final IdleTimer folderAlarm = new IdleTimer();
    public final IdleTimer dragEnterAlarm = new IdleTimer();
    public DropAlarmListener dropAlarmListener = null;
    public final IdleTimer scrollAlarm = new IdleTimer();
    public final int animationDuration;
    public FolderIcon folderIcon;
    public boolean workspaceToSwitchingState;
    public boolean leftArrowAnimating;
    public boolean rightArrowAnimating;
    public float indicatorScale;
    public final float scaleStepSmall;
    public final float scaleStepMedium;
    public final float scaleStepLarge;
    public boolean leftArrowVisible;
    public boolean rightArrowVisible;
    public boolean dropPending;
    public boolean homeDragging;
    public int dragMode;
    public HashMap<View, AppWidgetProviderInfo> widgetProviders;
    public boolean widgetsAdvancing;
    public boolean widgetsVisible;
    public long lastScreenId;
    public int lastPageIndex;
    public Runnable pendingRunnable;
    public boolean layoutSwitching;
    public int pendingScrollX;
    public int pendingScrollY;
    public boolean returningFromMenu;
    public LongSparseArray<Long> screenOrder;
    public LongSparseArray<Integer> screenItemCounts;
    public LongSparseArray<Integer> screenEmptyCounts;
    public Rect dragRect;
    public Rect targetRect;
    /**
     * These values match the mode numbers used by setCurrentMode: 1 reorder, 2 create, 3 folder, 4
     * indicator.
     */
    public final int dragModeFolder;
    public final int dragModeIndicator;
    public final int dragModeReorder;
    public final int dragModeCreate;
    public HashSet<View> hiddenViews;
    public final float iconScaleFactor;
    public final float iconScaleDuration;
    public int[] tempLocation;
    public int dragStartPage;
    public int dragStartCell;
    public long dragStartTime;
    public long lastContainerId;
    public int lastCellX;
    public int lastCellY;
    public Handler advanceHandler;
    public ArrayList<CellLayout> emptyScreens;
    public Context context;
    public WorkspaceScreen workspace;
    public DragController dragController;
    public float dragSnapDistance;
    public final int indicatorWidth;

    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33f, 0.f, 0.67f, 1.f);
    public ValueAnimator animator;
    public CellLayout currentLayout;
    public CellLayout targetLayout;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public boolean animateMove = true;
    public float dragOffsetX = 0;
    public WorkspaceState state = WorkspaceState.NORMAL;
    public InfoProvider dragItem = null;
    public int[] tempCoords = new int[2];
    public boolean leftArrowEnabled;
    public boolean rightArrowEnabled;
    public float dimAlpha;
    public boolean isBindingWidgets;
    public boolean isDropAnimating;
    public boolean isDragging;
    public boolean cycleScrollEnable;
    public boolean isLayoutSwitching;
    public Rect indicatorRect;
    public float flingThreshold;
    public int[] cellCoords;
    public long lastDropTime;
    public int dragCellX;
    public int dragCellY;

      private static final String TAG = "PrivacyLauncher.WorkspacePresenter";
      public boolean forceRelayout;
      public float cellScale;
      public boolean animateEnabled = true;
      public boolean dragInProgress = false;
      public int cellCountX = 0;
      public boolean isDragPending = false;
      public boolean hasPendingDrop = false;
      /**
       * Reused by every drop; onDragEnter overwrites both values each time.
       */
      public float[] dragPosition = new float[2];
      public int[] cellOffset = new int[2];
      public int[] cellSpan = new int[2];
      public int[] lastCell = new int[2];
      public IdleTimer cellPlanner = new IdleTimer();
      public boolean isPendingRelayout;
      public boolean hasOverflow;
      public float maxScale;
      public boolean isLowResolution;
      public boolean isPageMoving;
      public boolean isRestoringState;
      public HashSet<View> dragViews;
      public float minScale;
      public float scrollFactor;
      public Handler handler;
      public ArrayList<CellLayout> pendingLayouts;

    public long dropStartTime;
    public CellLayout dragSourceLayout;
    public CellLayout noSpaceWarningLayout;
    public ArrayList<IconScaleAlarmListener> pendingAnimators;
    public IdleTimer.TimeoutListener folderOpenListener;
    public ImageView dragShadowView;
    public float lastTouchX;
    public float lastTouchY;
    public boolean scrollEnabled = true;
    public boolean dropEnabled = true;
    public boolean reorderEnabled = true;
    public int lastPage = 0;
    public boolean inScrollArea = false;
    public boolean isLocked = false;
    public boolean isSwitchingState = false;
    public int pendingScreenCount = 0;
    public boolean isFirstLayout = false;
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    public DragOptions dropDragOptions = null;
    public int dragIndex = 0;
    public float[] tempPoint = new float[2];
    public int[] tempCell = new int[2];
    public Matrix tempMatrix = new Matrix();
    public int dragTargetPage = -1;
    public int dragSourcePage = -1;
    public FolderIcon dragOverFolderIcon;
    public boolean isDropping;
    public float maxDistanceForFolderCreation;
    public boolean isNoSpaceWarningShown;
    public Runnable delayedResizeRunnable;
    public LongSparseArray<Integer> screenIndexCache;
    public int dragThreshold;
    public float scaleMin;
    public float scaleMax;
    public int lastDropCount;
    public DragInputListener dragScroller;
    public int touchSlop;

    /**
     * The control points (0.33, 0) and (0.67, 1) give a symmetric ease-in-out curve.
     */
    public static final PathInterpolator DRAG_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public CellLayout previousDragLayout;
    public View dragView;
    public boolean animateDrop = true;
    public boolean mAnimateMove = true;
    public boolean mNeedRefreshPage = false;
    public int commitExtraEmptyScreen = 0;
    public float lastDragX = 0.0F;
    public float lastDragY = 0.0F;
    public int currentScreenIndex = 0;
    public int cellCountX2 = 0;
    public int acceptsDrop = 0;
    public int mCurrentPage = 0;
    public boolean mIsLockWorkspace = false;
    public boolean isDragging3 = false;
    public int currentPageIndex = 0;
    public int[] cellXY = new int[2];
    public int dragOverPageIndex = -1;
    public int lastReorderX = -1;
    public int lastReorderY = -1;
    public int[] mTargetCell = new int[2];
    public int[] mCellOffset = new int[2];
    public IdleTimer flingAnimator = new IdleTimer();
    public boolean mCreateUserFolderOnDrop = false;
    public boolean mAddToExistingFolderOnDrop = false;
    public float dragScaleFactor;
    public Runnable delayedDragRunnable;
    public int mDragStartX;
    public int mDragStartY;
    public boolean isReordering;
    public LongSparseArray<Long> lastScreenIds;
    public int cellHeight;
    public int[] tmpCellPosition;
    public int cellSpanX;
    public int cellSpanY;

    /**
     * Cubic Bezier easing from (0,0) to (1,1) with control points (0.25, 0.1) and (0.25, 1.0).
     */
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    public int cellHeightPx = 0;
    public int lastTargetRow = 0;
    public int lastTargetColumn = 0;
    public int[] dragOverCell = new int[2];
    public Matrix matrix = new Matrix();
    public int[] currentCell = new int[2];
    public IdleTimer animationQueue = new IdleTimer();
    public boolean dropInProgress = false;
    public boolean createUserFolderOnDrop = false;
    public boolean addToExistingFolderOnDrop = false;
    public boolean isDragOverFolder;
    public long lastAdvanceTime;
    public int dragSlop;
    public float dragScale;
    public int pageSpacing;

    public boolean hasWidgetTimer;
    public CellLayout dropTargetLayout;
    public boolean isDragging2 = false;
    public boolean keepOriginalPosition = false;
    public boolean isAnimating = false;
    public final IdleTimer dragTracker = new IdleTimer();

    public boolean showMode;
    public int pendingId;
    /**
     * Scratch point for tryPlaceDraggedItem, overwritten on every call.
     */
    public float[] dragPosition2 = new float[2];
    public int[] draggedCell = new int[2];
    public float arrowScale2;
    public float dropScale;
    public DragSourceListener dropAnimator2 = null;

    public long pendingScreenId;
    public View lastDragView;
    public boolean workspaceEnabled = true;
    public float dragProgress = 0.0F;
    public int dragStartX = 0;
    public int dragStartY = 0;
    public int dropCellX = 0;
    public int dropCellY = 0;
    public boolean isScrolling = false;
    public boolean isSwitchingLayout;
    public boolean isWidgetResizing;
    public int targetPageIndex;
    public LongSparseArray<Long> screenIdMap;
    public LongSparseArray<Integer> screenIndexMap;
    public int scrollZoneWidth;
    public int scrollZoneHeight;
    public int dropPageIndex;

    /**
     * This scale is static, so it is shared by every presenter in the LAYOUT_SWITCH state.
     */
    public static float layoutSwitchScale = 1.0F;
    public int dropItemCount = 0;
    public int targetCellX = 0;
    public int targetCellY = 0;
    public int extraScreenCount = 0;
    public float[] lastDragPosition = new float[2];
    public int pendingPageIndex = -1;
    public int[] dragCellCoords = new int[2];
    public final IdleTimer dropAnimatorAlt = new IdleTimer();
    public boolean deferredDrop;
    public int pendingAddWidgetId;

    private static final String ITEM_TAG = "PrivacyLauncher.WorkspacePresenter";
    public boolean isDragPending2;
    public boolean isMenuDragging;
    public long activeScreenId;

    public int currentPageIndex2 = 0;
    public int[] dragSpan = new int[2];
    public LongSparseArray<Integer> pageIndexById;
    public float arrowScale;
    public int mode;

    public float scaleFactor;
    public boolean isPageSwitching = false;
    public int currentCellX = -1;
    public int currentCellY = -1;
    public final IdleTimer dropAnimator = new IdleTimer();
    public boolean isDropPending;
    public boolean isBinding;
    public HashSet<View> pendingViews;
    public float density;
    public long lastDownTime;
    public long lastUpTime;

    public IdleTimer.TimeoutListener dragAlarmListener;
    public final IdleTimer dropAlarm = new IdleTimer();
    public int cellWidth;
    public int modeNormalPage;
    public int screenCount = 0;
    public boolean screensLoaded;
    public int dragStartScreen;
    public boolean livePreviewsEnabled;
    public boolean loadAsync;
    public int pageCount = 0;
    public int defaultPageCount = 0;
    public boolean dragCanceled = false;

    public WorkspacePresenter(Context context, WorkspaceScreen workspaceScreen) {
        animationDuration = 250;
        folderIcon = null;
        workspaceToSwitchingState = false;
        leftArrowAnimating = false;
        rightArrowAnimating = false;
        indicatorScale = 0.0F;
        scaleStepSmall = 0.1F;
        scaleStepMedium = 0.16F;
        scaleStepLarge = 0.3F;
        leftArrowVisible = false;
        rightArrowVisible = false;
        dropPending = false;
        homeDragging = false;
        dragMode = 0;
        widgetProviders = new HashMap<>();
        widgetsAdvancing = false;
        widgetsVisible = false;
        lastScreenId = -1L;
        lastPageIndex = -1;
        pendingRunnable = null;
        layoutSwitching = false;
        pendingScrollX = 0;
        pendingScrollY = 0;
        returningFromMenu = false;
        screenOrder = new LongSparseArray<>();
        screenItemCounts = new LongSparseArray<>();
        screenEmptyCounts = new LongSparseArray<>();
        dragRect = new Rect();
        indicatorRect = new Rect();
        dragModeFolder = 3;
        dragModeIndicator = 4;
        dragModeReorder = 1;
        dragModeCreate = 2;
        hiddenViews = new HashSet<>();
        iconScaleFactor = 0.75F;
        iconScaleDuration = 400.0F;
        tempLocation = new int[2];
        dragStartPage = -1;
        dragStartCell = -1;
        dragStartTime = 0L;
        lastContainerId = -111L;
        lastCellX = -1;
        lastCellY = -1;
        // Advances every auto-advancing widget view, then schedules the next round.
        advanceHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only message 1 advances widgets. Every message, including others, is reported as
                // handled by the return below.
                if (message.what == 1) {
                    for (View view : (Set<View>) WorkspacePresenter.getWidgetProviders(WorkspacePresenter.this).keySet()) {
                        View advanceView = view.findViewById(((AppWidgetProviderInfo) WorkspacePresenter.getWidgetProviders(WorkspacePresenter.this).get(view)).autoAdvanceViewId);
                        if (advanceView instanceof Advanceable) {
                            // Each advance is posted with zero delay rather than called inline, so
                            // it runs after the loop has finished walking widgetProviders. Views
                            // whose autoAdvanceViewId lookup returns null or a non-Advanceable
                            // view are skipped.
                            WorkspacePresenter.getAdvanceHandler(WorkspacePresenter.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Advanceable) advanceView).advance();
                                }
                            }, 0);
                        }
                    }
                    // The next round is requested 20000 ms later even when no widget advanced, so
                    // the cycle keeps going once started.
                    WorkspacePresenter.scheduleNextAdvance(WorkspacePresenter.this, 20000L);
                }
                return true;
            }
        });
        emptyScreens = new ArrayList<>();
        this.context = context;
        workspace = workspaceScreen;
        // The screen is bound to this presenter before the drag controller is built on it.
        workspaceScreen.setPresenter(this);
        dragOffsetY = context.getResources().getDimensionPixelSize(R.dimen.workspace_presenter_drag_offset_y);
        dragController = new DragController(workspaceScreen);
        LauncherEnvironment environment = LauncherEnvironment.getInstance();
        // The snap distance is 30% of the scaled icon size. A 144 px icon gives 43.2 px.
        dragSnapDistance = environment.getScaledIconSize() * 0.3F;
        searchAreaHeight = LauncherEnvironment.getInstance().getScreenHeight() * LayoutMetrics.getSearchRatio();
        float ratio;
        int height;
        // Both branches use the same ratio. In menu mode it is applied to the menu content height,
        // otherwise to the full screen height. A ratio of 0.1 on a 2400 px screen gives 240 px.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isVirtualMenuMode()) {
            ratio = LayoutMetrics.getDefaultRatio();
            height = VirtualSystemLauncher.getInstance().getMenuContentHeight();
        } else {
            ratio = LayoutMetrics.getDefaultRatio();
            height = LauncherEnvironment.getInstance().getScreenHeight();
        }
        defaultAreaHeight = ratio * height;
        edgeArrowMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.workspace_presenter_edge_arrow_margin_left);
        edgeArrowMarginRight = context.getResources().getDimensionPixelSize(R.dimen.workspace_presenter_edge_arrow_margin_left);
        edgeArrowWidth = context.getResources().getDimensionPixelSize(R.dimen.workspace_presenter_edge_arrow_width);
        updatePageRange(environment.getLayoutCellX(), environment.getLayoutCellY());
        pageIndicatorMargin = context.getResources().getDimensionPixelSize(R.dimen.workspace_presenter_page_indicator_margin);
        indicatorWidth = this.context.getResources().getDimensionPixelSize(R.dimen.workspace_presenter_indicator_width);
    }

    /**
     * The static setters return the value they store, so a caller can assign and use it in one
     * expression.
     */
    public static float setLeftArrowOffset(WorkspacePresenter presenter, float value) {
        presenter.arrowLeftOffset = value;
        return value;
    }

    public static boolean setLeftArrowVisible(WorkspacePresenter presenter, boolean value) {
        presenter.leftArrowVisible = value;
        return value;
    }

    public static ImageView getRightArrow(WorkspacePresenter presenter) {
        return presenter.arrowRight;
    }

    public static float getRightArrowOffset(WorkspacePresenter presenter) {
        return presenter.arrowRightOffset;
    }

    public static float setRightArrowOffset(WorkspacePresenter presenter, float value) {
        presenter.arrowRightOffset = value;
        return value;
    }

    public static boolean setRightArrowVisible(WorkspacePresenter presenter, boolean value) {
        presenter.rightArrowVisible = value;
        return value;
    }

    private boolean isIndicatorVisible() {
        return workspace.getWorkspaceIndicatorContainer() != null && workspace.getWorkspaceIndicatorContainer().getVisibility() == View.VISIBLE;
    }

    public static float getArrowScale(WorkspacePresenter presenter) {
        return presenter.arrowOffset;
    }

    public static float setArrowScale(WorkspacePresenter presenter, float value) {
        presenter.arrowOffset = value;
        return value;
    }

    public static boolean setLeftArrowAnimating(WorkspacePresenter presenter, boolean value) {
        presenter.leftArrowAnimating = value;
        return value;
    }

    private void disableWorkspaceGestures() {
        workspace.setGestureEnabled(false);
    }

    public static boolean setRightArrowAnimating(WorkspacePresenter presenter, boolean value) {
        presenter.rightArrowAnimating = value;
        return value;
    }

    private void onClearAnimatorsAlarm(IdleTimer alarm) {
        cancelPendingAlarms();
    }

    /**
     * Arms the indicator timer only while the drag point sits inside the indicator rect, the
     * launcher is in one of the three drag states, no timer is already running and the indicator
     * is hidden. Leaving the rect cancels a pending show.
     */
    private void checkIndicatorArea(VirtualSystemDragObject dragObject) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            Rect animIndicatorRectRelativeToDragLayer = getIndicator2().getAnimIndicatorRectRelativeToDragLayer();
            VirtualSystemLauncher.LauncherState state = launcher.getState();
            if (animIndicatorRectRelativeToDragLayer.contains(dragObject.getPosX(), dragObject.getPosY())) {
                if ((state == VirtualSystemLauncher.LauncherState.DRAG || state == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG
                        || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG) && !indicatorAlarm.isActive() && !isIndicatorVisible()) {
                    scheduleShowIndicator(dragObject);
                }
            } else {
                // The listener is cleared before the reset, so a timeout that is already due
                // cannot show the indicator for a point outside the rect.
                indicatorAlarm.setListener(null);
                indicatorAlarm.reset();
            }
        }
    }

    public static void scheduleNextAdvance(WorkspacePresenter presenter, long delay) {
        presenter.scheduleTimeout(delay);
    }

    public static void applyMode(WorkspacePresenter presenter, int newMode) {
        presenter.setCurrentMode(newMode);
    }

    /**
     * Maps a point given in the parent's coordinates into the view's own coordinates. When no
     * matrix is passed, the inverse of the view's matrix is written into the shared dragMatrix, so
     * any earlier contents of that field are overwritten. With an identity view matrix, the point
     * (130, 80) on a view at left 100, top 50 becomes (30, 30).
     */
    private void transformPoint(View view, float[] coords, Matrix extraMatrix) {
        if (extraMatrix == null) {
            view.getMatrix().invert(dragMatrix);
            extraMatrix = dragMatrix;
        }
        // The view's offset is subtracted before the matrix is applied, because the matrix works
        // relative to the view's own origin.
        coords[0] -= (float) view.getLeft();
        coords[1] -= (float) view.getTop();
        float pointX = coords[0];
        extraMatrix.mapPoints(coords);
    }

    public static CellLayout getIndicatorScreen(WorkspacePresenter presenter) {
        return presenter.indicatorScreen;
    }

    /**
     * Removes every item of the package for the given user and returns the result of
     * deleteIconsAndNotify.
     */
    private boolean checkAppUseless(String packageName, UserHandleCompat user) {
        AppLogger.d("PrivacyLauncher.WorkspacePresenter", "checkAppUseless pkg:" + packageName + ", user : " + user);
        return deleteIconsAndNotify(VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getItemsByPackage(packageName, user), false, false, null);
    }

    private boolean tryPostRunnable(Runnable runnable, boolean overwrite) {
        return false;
    }

    public static boolean setHomeDragging(WorkspacePresenter presenter, boolean value) {
        presenter.homeDragging = value;
        return value;
    }

    public static void refreshIndicator(WorkspacePresenter presenter) {
        presenter.cancelPendingAlarms();
    }

    public static IdleTimer getFolderAlarm(WorkspacePresenter presenter) {
        return presenter.folderAlarm;
    }

    /**
     * Only CellLayout children are told about the change. Any other child view is ignored.
     */
    private void notifyChildStateChanged(VirtualSystemLauncher.LauncherState state, VirtualSystemLauncher.LauncherState oldState) {
        int childCount = workspace.getChildCount();
        AppLogger.d("PrivacyLauncher.WorkspacePresenter",
                "homeNotNormal:WorkspacePresenter notifyChildStateChanged,childCount:" + childCount);
        for (int i = 0; i < childCount; i++) {
            View childAt = workspace.getChildAt(i);
            if (childAt instanceof CellLayout) {
                ((CellLayout) childAt).getPresenter().onTaskPairChanged(state, oldState);
            }
        }
    }

    public static InfoProvider getDragSource(WorkspacePresenter presenter) {
        return presenter.dragSource;
    }

    public static float getDimmedAlpha(WorkspacePresenter presenter) {
        return presenter.dimAlpha;
    }

    public static boolean setIndicatorShown(WorkspacePresenter presenter, boolean value) {
        presenter.isReordering = value;
        return value;
    }

    public static boolean setDropAnimationRunning(WorkspacePresenter presenter, boolean value) {
        presenter.dropInProgress = value;
        return value;
    }

    private void dismissOverflow() {
        hasOverflow = false;
    }

    private void setWidgetsVisible(boolean visible) {
        widgetsVisible = visible;
    }

    private void setItemsDropping(boolean dropping) {
        isDropping = dropping;
    }

    /**
     * Does nothing when no folder icon is held. Otherwise the icon's open alarm is reset before
     * the reference is dropped.
     */
    private void clearFolderIcon() {
        FolderIcon icon = this.folderIcon;
        if (icon != null) {
            icon.clearAlarmEvent();
            this.folderIcon = null;
            cancelPendingAlarms();
        }
    }

    public static int[] getDragOffset(WorkspacePresenter presenter) {
        return presenter.dragOffset;
    }

    /**
     * The drop listener is cancelled before its reference is dropped, so a pending drop task
     * cannot run after menu tasks are cleared.
     */
    private void cancelMenuTasks() {
        DropAlarmListener listener = this.dropAlarmListener;
        if (listener != null) {
            listener.cancelDrop();
            this.dropAlarmListener = null;
        }
        menuAlarm.setListener(null);
        menuAlarm.reset();
    }

    /**
     * Despite its name, this only forwards to findEmptyNeighborCell and returns its result.
     */
    public static boolean dispatchDrop(WorkspacePresenter presenter, View view, long screenId, CellLayout layout, int[] targetCell, boolean finalDrop, VirtualSystemDragObject dragObject) {
        return presenter.findEmptyNeighborCell(view, screenId, layout, targetCell, finalDrop, dragObject);
    }

    private void cancelFolderAlarm() {
        IdleTimer alarm = this.folderAlarm;
        if (alarm != null) {
            alarm.setListener(null);
            this.folderAlarm.reset();
        }
    }

    public static void refreshWorkspace(WorkspacePresenter presenter) {
        presenter.resetDragState();
    }

    public static boolean setIndicatorThrottled(WorkspacePresenter presenter, boolean value) {
        presenter.indicatorThrottled = value;
        return value;
    }

    /**
     * -1 in both fields means there is no target. Pass true to also stop a pending reorder.
     */
    private void resetTargetCell(boolean resetAlarm) {
        if (resetAlarm) {
            reorderAlarm.reset();
        }
        targetPage = -1;
        targetCellIndex = -1;
    }

    public static CellLayout getTargetScreen(WorkspacePresenter presenter) {
        return presenter.targetScreen;
    }

    public static int getTargetPageIndex(WorkspacePresenter presenter) {
        return presenter.targetPage;
    }

    public static int setTargetPageIndex(WorkspacePresenter presenter, int value) {
        presenter.targetPage = value;
        return value;
    }

    public static int getTargetCellIndex(WorkspacePresenter presenter) {
        return presenter.targetCellIndex;
    }

    public static int setTargetCellIndex(WorkspacePresenter presenter, int value) {
        presenter.targetCellIndex = value;
        return value;
    }

    /**
     * Forwards to updateEdgeScroll, unchanged.
     */
    public static void dispatchDragResult(WorkspacePresenter presenter, VirtualSystemDragObject dragObject, boolean firstLeave, String reason) {
        presenter.handleDragExit(dragObject, firstLeave, reason);
    }

    public static long getDragStartTime(WorkspacePresenter presenter) {
        return presenter.dragStartTime;
    }

    public static long setDragStartTime(WorkspacePresenter presenter, long value) {
        presenter.dragStartTime = value;
        return value;
    }

    /**
     * Finishes a drop item by item, using dragObject.currentIndex as the loop cursor. Items whose
     * source was this workspace are removed from their old screen when they landed in another
     * container. Each affected screen is then auto-aligned once.
     */
    private void handleDropSuccess(VirtualSystemDragObject dragObject) {
        if (dragObject != null && dragObject.getCurrentDragItem() != null && dragObject.getCurrentDragItem().getView() != null) {
            dragObject.currentIndex = 0;
            HashSet set = new HashSet<>();
            dragObject.currentIndex = 0;
            CellLayout layout = null;
            int sameContainer = 0;
            while (dragObject.currentIndex < dragObject.getItemCount()) {
                View view = dragObject.getCurrentDragItem().getView();
                if (dragObject.getCurrentDragInfo() != null) {
                    ItemLocation originalLocation = dragObject.getCurrentDragInfo().getLocation();
                    long container = dragObject.getDragInfo().getLocation().getContainer();
                    AppLogger.d("PrivacyLauncher.WorkspacePresenter",
                            "originalDragLoc.getContainer():" + originalLocation.getContainer() + ":" + container + ":d.getDragInfo()\uff1a" + dragObject.getDragInfo()
                            + ":d.getOriginalDragInfo()\uff1a" + dragObject.getCurrentDragInfo());
                    // 1 means the item stayed in its original container. In that case the view is
                    // left in place and only the listeners are updated.
                    sameContainer = container == originalLocation.getContainer() ? 1 : 0;
                    // An item that came from another container ends the whole pass here, and later
                    // items are not processed.
                    if (originalLocation.getContainer() != getIdAsContainerId()) {
                        return;
                    }
                    layout = workspace.getScreenWithId(originalLocation.getScreen());
                    // The set gathers each source screen once, so a multi-item drop from one page
                    // aligns that page a single time.
                    set.add(layout);
                }
                if (layout != null) {
                    if (view instanceof FolderIcon) {
                        FolderIcon icon = (FolderIcon) view;
                        if (icon != null) {
                            icon.onDropSuccess();
                        }
                    }
                    if (sameContainer == 0) {
                        AppLogger.d("PrivacyLauncher.WorkspacePresenter",
                                "removeView from cellLayout.dropSuccess::view:" + view);
                        layout.removeView(view);
                    }
                }
                if (view instanceof DragSourceListener) {
                    VirtualSystemDragController.getInstance().removeDropTarget((DragSourceListener) view);
                }
                dragObject.currentIndex++;
            }
            // The cursor is set back to 0 so later readers of the drag object start again at the
            // first item.
            dragObject.currentIndex = 0;
            for (CellLayout cellLayout : (HashSet<CellLayout>) set) {
                // Auto-align runs only when auto-arrange is on and the launcher is still in DRAG.
                if (LauncherEnvironment.getInstance().isHomeDrawerMode() && VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.DRAG
                        && cellLayout != null && cellLayout.getPresenter() instanceof CellLayoutPresenter) {
                    ((CellLayoutPresenter) cellLayout.getPresenter()).arrangeItemsDefault();
                }
            }
        }
    }

    public static int getDragStartPage(WorkspacePresenter presenter) {
        return presenter.dragStartPage;
    }

    public static int setDragStartPage(WorkspacePresenter presenter, int value) {
        presenter.dragStartPage = value;
        return value;
    }

    public static int getDragStartCell(WorkspacePresenter presenter) {
        return presenter.dragStartCell;
    }

    public static int setDragStartCell(WorkspacePresenter presenter, int value) {
        presenter.dragStartCell = value;
        return value;
    }

    public static void showIndicator(WorkspacePresenter presenter, VirtualSystemDragObject dragObject, boolean show) {
        presenter.showWorkspaceIndicator(dragObject, show);
    }

    public static WorkspaceScreen getWorkspaceView(WorkspacePresenter presenter) {
        return presenter.workspace;
    }

    private void applyWorkspaceState(boolean dim, boolean deform) {
        workspace.updateExploreTitlePart(dim, deform);
    }

    public static PathInterpolator getArrowInterpolator() {
        return ARROW_INTERPOLATOR;
    }

    public static Context getContext(WorkspacePresenter presenter) {
        return presenter.context;
    }

    public static int getIndicatorWidth(WorkspacePresenter presenter) {
        return presenter.indicatorWidth;
    }

    public static boolean setPreviewAnimating(WorkspacePresenter presenter, boolean value) {
        presenter.previewAnimating = value;
        return value;
    }

    private void handleCurrentScreenExploreTitleShowOrHideChanged(boolean show) {
        CellLayout currentScreen = workspace.getCurrentScreen();
        AppLogger.d("PrivacyLauncher.WorkspacePresenter",
                "handleCurrentScreenExploreTitleShowOrHideChanged page:" + currentScreen.getScreenId() + ",show:" + show);
        if (currentScreen.getPresenter() instanceof CellLayoutPresenter) {
            ((CellLayoutPresenter) currentScreen.getPresenter()).onLayoutAnimationChange(show, true);
        }
    }

    /**
     * The current page is updated with true as the second argument, every other page with false.
     */
    private void handleExploreTitleShowOrHideChanged(boolean show) {
        exploreTitleShown = show;
        handleCurrentScreenExploreTitleShowOrHideChanged(show);
        handleOtherScreenExploreTitleShowOrHideChanged(show);
    }

    public static HashMap getWidgetProviders(WorkspacePresenter presenter) {
        return presenter.widgetProviders;
    }

    private void handleLauncherStateChanged(VirtualSystemLauncher.LauncherState state, VirtualSystemLauncher.LauncherState oldState) {
        AppLogger.d("PrivacyLauncher.WorkspacePresenter",
                "handleLauncherStateChanged state:" + state + ",oldState:" + oldState + ",mIsWorkspaceToSwitchingState:" + workspaceToSwitchingState);
        boolean menuTransition = false;
        // Cleared on every call, so it is true only while the change from MENU to WORKSPACE is
        // being handled.
        returningFromMenu = false;
        boolean folderTransition = true;
        switch (state) {
            case DRAG:
                // Coming back from a folder drag restores the folder state. Any other entry into
                // DRAG counts as a new drag and is reported.
                if (oldState == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG) {
                    workspace.updateFolderDragState(true, false);
                    dismissOverflow();
                } else {
                    VCodeDataReporter.getInstance(LauncherApplication.getInstance()).reportEvent("00008|097", true);
                }
                resetLayout();
                updateEdgeArrows();
                this.state = WorkspaceState.NORMAL;
                break;
            case WORKSPACE:
                if (VirtualSystemLauncher.getInstance() != null) {
                    VirtualSystemLauncher.getInstance().updateSystemUiFlags(VirtualSystemLauncher.getInstance().getWindow(), true);
                    VirtualSystemWallpaperManager.changeStatusBarColorByState(VirtualSystemLauncher.getInstance(), "changeStateWorkSpace");
                    VirtualSystemWallpaperManager.changeNavBarColorByState(VirtualSystemLauncher.getInstance(), "changeStateWorkSpace");
                }
                if (oldState == VirtualSystemLauncher.LauncherState.DRAG) {
                    // As on leaving the other drag and menu states, the empty pages the drag added go.
                    cancelDrag();
                    postRefresh();
                    ((VirtualSystemWorkspace) workspace).setPageSpacing(-1);
                } else if (oldState != VirtualSystemLauncher.LauncherState.MENU) {
                    if (oldState == VirtualSystemLauncher.LauncherState.USER_FOLDER) {
                        workspace.restoreFromFolder(true, false);
                        this.state = WorkspaceState.NORMAL;
                        // Returning from a user folder or from all apps leaves the method early.
                        // These paths skip the scale reset and the scale animation below.
                        return;
                    }
                    if (oldState == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG) {
                        cancelDrag();
                        workspace.restoreFromFolder(false, false);
                    } else if (oldState == VirtualSystemLauncher.LauncherState.LAYOUT_SWITCH) {
                        ((VirtualSystemWorkspace) workspace).setPageSpacing(-1);
                    } else if (oldState == VirtualSystemLauncher.LauncherState.ALL_APPS) {
                        cancelDrag();
                        resetDragState();
                        this.state = WorkspaceState.NORMAL;
                        return;
                    }
                } else {
                    // Leaving the menu cancels any multi-pick first, so no picked items stay
                    // selected on the workspace.
                    VirtualSystemMultiPickManager.getInstance().clearPickedItems(true);
                    returningFromMenu = true;
                    cancelDrag();
                    ((VirtualSystemWorkspace) workspace).setPageSpacing(-1);
                }
                this.state = WorkspaceState.NORMAL;
                ((VirtualSystemWorkspace) workspace).setScaleX(1.0F);
                ((VirtualSystemWorkspace) workspace).setScaleY(1.0F);
                for (int i = 0; i < workspace.getChildCount(); i++) {
                    ((CellLayout) workspace.getChildAt(i)).clearAllResizeFrames();
                }
                break;
            case MENU:
                if (delayedResizeRunnable != null) {
                    delayedResizeRunnable.run();
                    delayedResizeRunnable = null;
                }
                break;
            default:
                break;
        }
        // The scale animation and the delayed load are skipped while a switch to another state is
        // in progress.
        if (!workspaceToSwitchingState) {
            float stateScale = getStateScale();
            AppLogger.d("PrivacyLauncher.WorkspacePresenter", "scale: " + stateScale);
            boolean fromMenuHand = oldState == VirtualSystemLauncher.LauncherState.MENU_HAND && state == VirtualSystemLauncher.LauncherState.MENU ? true : menuTransition;
            VirtualSystemLauncher.LauncherState userFolder = VirtualSystemLauncher.LauncherState.USER_FOLDER;
            boolean fromUserFolder = oldState == userFolder && state == VirtualSystemLauncher.LauncherState.MENU_FOLDER ? true : fromMenuHand;
            // keepScale is true only for MENU_HAND to MENU, USER_FOLDER to MENU_FOLDER and
            // MENU_FOLDER to USER_FOLDER. Every other pair passes false.
            boolean keepScale = oldState != VirtualSystemLauncher.LauncherState.MENU_FOLDER || state != userFolder ? fromUserFolder : folderTransition;
            ((VirtualSystemWorkspace) workspace).animateToScale(stateScale, keepScale);
            // The load is scheduled 350 ms after the scale animation starts.
            scheduleLoad(350L);
        }
    }

    // Modes: 0 idle, 1 reorder, 2 create folder, 3 folder, 4 indicator.
    private void setCurrentMode(int newMode) {
        // Picking the current mode again does nothing, so the cleanup below runs only on a real
        // change of mode.
        if (newMode != dragMode) {
            // Going idle drops the folder icon, the target cell, the menu tasks and the folder
            // alarm. The reorder alarm is left running because resetTargetCell gets false here.
            if (newMode == 0) {
                clearFolderIcon();
                resetTargetCell(false);
                cancelMenuTasks();
                cancelFolderAlarm();
            } else if (newMode != 2) {
                // Reorder keeps the pending menu tasks but drops any folder work and restarts
                // target tracking.
                if (newMode == 1) {
                    cancelFolderAlarm();
                    clearFolderIcon();
                    resetTargetCell(true);
                } else if (newMode == 3) {
                    cancelFolderAlarm();
                    clearFolderIcon();
                    cancelMenuTasks();
                } else if (newMode == 4) {
                    cancelFolderAlarm();
                    clearFolderIcon();
                    cancelMenuTasks();
                    resetTargetCell(true);
                }
            } else {
                resetTargetCell(true);
                cancelMenuTasks();
            }
            // A value outside 0..4 is still stored, with no cleanup.
            dragMode = newMode;
        }
    }

    /**
     * The current page is skipped here because handleCurrentScreenExploreTitleShowOrHideChanged
     * has already updated it. Children without a shortcut-and-widget container are skipped.
     */
    private void handleOtherScreenExploreTitleShowOrHideChanged(boolean show) {
        long screenId = workspace.getCurrentScreen().getScreenId();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout childAt = (CellLayout) workspace.getChildAt(i);
            if (childAt != null && childAt.getShortcutAndWidgetContainer() != null) {
                if (childAt.getScreenId() == screenId) {
                    AppLogger.d("PrivacyLauncher.WorkspacePresenter",
                            "handleOtherScreenExploreTitleShowOrHideChanged skip current page:" + childAt.getScreenId());
                } else {
                    ((CellLayoutPresenter) childAt.getPresenter()).onLayoutAnimationChange(show, false);
                }
            }
        }
    }

    public static Handler getAdvanceHandler(WorkspacePresenter presenter) {
        return presenter.advanceHandler;
    }

    /**
     * The pending show is cancelled before hiding, so a timer that fires later cannot bring the
     * indicator back.
     */
    private void hideIndicator(VirtualSystemDragObject dragObject, String caller) {
        AppLogger.d("PrivacyLauncher.WorkspacePresenter", "hideIndicator caller:" + caller);
        indicatorAlarm.setListener(null);
        indicatorAlarm.reset();
        showWorkspaceIndicator(dragObject, false);
    }

    /**
     * Acts only when the requested visibility differs from the current one, so repeated calls with
     * the same flag do nothing.
     */
    private void showWorkspaceIndicator(VirtualSystemDragObject dragObject, boolean show) {
        if (show && !isIndicatorVisible()) {
            AppLogger.d("PrivacyLauncher.WorkspacePresenter", "showWorkspaceIndicator showWorkspacePreviewAnimation");
            workspace.getWorkspaceIndicatorContainer().showPreviewAnimated(true, false);
            getIndicator2().getPresenter().pauseUpdates();
        } else if (!show && isIndicatorVisible()) {
            AppLogger.d("PrivacyLauncher.WorkspacePresenter", "showWorkspaceIndicator hideWorkspacePreviewAnimation");
            workspace.getWorkspaceIndicatorContainer().hidePreviewAnimated(true, false);
            getIndicator2().getPresenter().resumeUpdates();
        }
    }

    public static float getIndicatorScale(WorkspacePresenter presenter) {
        return presenter.indicatorScale;
    }

    /**
     * Only replaces the timer's listener. A listener set earlier is dropped, and the new one keeps
     * this drag object.
     */
    private void scheduleShowIndicator(VirtualSystemDragObject dragObject) {
        IndicatorAlarmListener listener = new IndicatorAlarmListener(dragObject);
        indicatorAlarm.setListener(listener);
    }

    public static ImageView getLeftArrow(WorkspacePresenter presenter) {
        return presenter.arrowLeft;
    }

    public static float getLeftArrowOffset(WorkspacePresenter presenter) {
        return presenter.arrowLeftOffset;
    }

    /**
     * Only acts while interactive, with the overview not locked and the current drag accepted. It
     * then recomputes the drop cell on targetLayout for the dragged item.
     */
    @Override
    public void onDragStateChanged(boolean interactive) {
        VirtualSystemDragObject dragObject = VirtualSystemDragObject.getInstance();
        if (interactive && !isLocked() && isDragBlocked(dragObject)) {
            ItemInfo item = dragObject.getDragInfo();
            if (item == null) {
                AppLogger.debug("Launcher.Drag", "onPageMovingEnd item is null");
                return;
            }
            ItemLocation location = item.getLocation();
            boolean isResizeSupport = false;
            if (item instanceof LauncherAppWidgetInfo) {
                LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) item;
                if (widgetInfo.getHostView() != null && widgetInfo.getHostView().getLauncherAppWidgetView() != null) {
                    if (widgetInfo.getHostView().getLauncherAppWidgetView().getAppWidgetInfo() != null
                            && widgetInfo.getHostView().getLauncherAppWidgetView().getAppWidgetInfo().resizeMode != 0) {
                        isResizeSupport = true;
                    }
                }
            }
            if (targetLayout != null) {
                int xSpan = location.getSpanX();
                int ySpan = location.getSpanY();
                int minSpanX = location.getSpanX();
                int minSpanY = location.getSpanY();
                // Both minimum spans must be positive; if either is zero, the full span is used on
                // both axes.
                if (location.getMinSpanX() > 0 && location.getMinSpanY() > 0) {
                    minSpanX = location.getMinSpanX();
                    minSpanY = location.getMinSpanY();
                }
                // Widgets whose provider reports a nonzero resizeMode keep their full span;
                // everything else searches with its minimum span. Example: span 4x2, min 2x1
                // searches 2x1 unless resizable.
                if (!isResizeSupport) {
                    ySpan = minSpanY;
                    xSpan = minSpanX;
                }
                findDropCell(dragObject, xSpan, ySpan, true);
            }
        }
    }
    /**
     * The child's layout params must be CellLayout.LayoutParams, and workspace must be a
     * VirtualSystemWorkspace, or the casts throw.
     */
    public void animateViewIntoPosition(DragView view, View child, int duration, Runnable onFinishRunnable) {
        WorkspaceLayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "animateViewIntoPosition, target cellX: " + lp.getCellX() + ", target CellY: " + lp.getCellY());
        VirtualSystemLauncher.getInstance().getDragController().animateChildBack(view, child, duration, onFinishRunnable, (VirtualSystemWorkspace) workspace);
    }
    /**
     * A null item is unsupported. Only types 50 and 20 are size-checked, with both spans compared
     * against the column count. Example: 4 columns reject 5x1 and 1x5.
     */
    public final boolean isWidgetSupported(ItemInfo dragItem) {
        if (dragItem == null) {
            return false;
        }
        if (dragItem.getType() == 50 || dragItem.getType() == 20) {
            int cellMax = LauncherEnvironment.getInstance().getLayoutCellX();
            if (dragItem.getSpanX() > cellMax || dragItem.getSpanY() > cellMax) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", ":filterWidgetUnSupport: true \uff1atitle :" + dragItem.getTitle());
                return false;
            }
        }
        return true;
    }
    public void animateDropTargetAlpha(final View view, final boolean show) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "view: " + view + ", show: " + show);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // dimAlpha is 0.1 with the menu open and 0.16 with a folder open; otherwise the previous
        // value is kept.
        if (launcher != null && launcher.getLauncherState() != null) {
            if (launcher.isMenuOpen()) {
                dimAlpha = 0.1f;
            } else if (launcher.isFolderOpen()) {
                dimAlpha = 0.16f;
            }
        }
        // A request made while the previous fade runs is dropped, not queued, so the highlight can
        // lag until the next drag update.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Skips only a view that is not VISIBLE and already holds the target alpha; visible views
        // are always re-animated.
        if (((show && view.getAlpha() == 0.3f) || (!show && view.getAlpha() == dimAlpha))
                && view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Show runs from getIndicatorScale to 0.3. Hide starts at getIndicatorScale at fraction 0
        // and ends at getDimmedAlpha at fraction 1. The fraction already has
        // EASE_IN_OUT_INTERPOLATOR applied.
        animator = ValueAnimator.ofFloat(0.f, 1.f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                float alpha;
                if (show) {
                    alpha = getIndicatorScale(WorkspacePresenter.this)
                            + ((0.3f - getIndicatorScale(WorkspacePresenter.this)) * progress);
                } else {
                    alpha = getDimmedAlpha(WorkspacePresenter.this)
                            + ((getIndicatorScale(WorkspacePresenter.this) - getDimmedAlpha(WorkspacePresenter.this)) * (1.f - progress));
                }
                view.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    if (view == getLeftArrow(WorkspacePresenter.this)) {
                        setPreviewAnimating(WorkspacePresenter.this, true);
                    } else if (view == getRightArrow(WorkspacePresenter.this)) {
                        setRightArrowAnimating(WorkspacePresenter.this, true);
                    }
                } else {
                    setPreviewAnimating(WorkspacePresenter.this, false);
                    setRightArrowAnimating(WorkspacePresenter.this, false);
                }
                setArrowScale(WorkspacePresenter.this, view.getAlpha());
            }
        });
        animator.setInterpolator(EASE_IN_OUT_INTERPOLATOR);
        animator.setDuration(167);
        animator.start();
    }
    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        if (dragObject == null) {
            AppLogger.warn("Launcher.Drag", " onDragStart,but dragObject is null");
            return;
        }
        AppLogger.debug("Launcher.Drag", "onDragStart--Workspace--:" + this);
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        resetDragState2();
        InfoProvider[] dragItems = dragObject.getDragItems();
        DragTargetListener[] dragSources = dragObject.getDragSources();
        ArrayList<CellLayout> layouts = new ArrayList<>();
        if (dragItems.length == 1) {
            ItemInfo itemInfo = dragObject.getDragInfo();
            dragCellX = itemInfo.getCellX();
            dragCellY = itemInfo.getCellY();
            if (workspace.getCurrentScreen() != null) {
                lastDropTime = itemInfo.getScreen();
            }
        }
        int count = dragItems.length;
        // dragSources is indexed in step with dragItems and must be at least as long. Only items
        // whose source is this workspace are hidden and vacated.
        for (int i = 0; i < count; i++) {
            InfoProvider dragItem = dragItems[i];
            DragTargetListener dragTarget = dragSources[i];
            if (dragItem != null && dragItem.getInfo() != null) {
                AppLogger.info("Launcher.Drag", "onDragStart dragItem title=" + dragItem.getInfo().getTitle()
                        + ":dragTarget:" + dragTarget
                        + ":mWorkspace:" + workspace + (this instanceof FolderPagedPresenter));
            }
            if (dragTarget != workspace) {
                continue;
            }
            if (dragItem != null) {
                final View view = dragItem.getView();
                if (view != null) {
                    if (VirtualSystemLauncher.getInstance() != null
                            && (VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_DRAG
                            || VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG)
                            && view instanceof LauncherItemIcon) {
                        final LauncherItemIcon itemIcon = (LauncherItemIcon) view;
                        if (itemIcon.getIcon() != null) {
                            // The icon is blanked at once and restored to 255 when the title fade
                            // finishes.
                            itemIcon.getIcon().setAlpha(0);
                            ValueAnimator animatorIcon = ValueAnimator.ofFloat(0.f, 1.f);
                            animatorIcon.setInterpolator(LauncherItemIcon.getFadeInInterpolator());
                            animatorIcon.addUpdateListener(new AnimatorCallbackListener() {
                                @Override
                                public void onUpdated(ValueAnimator animation) {
                                    // Progress runs from 1 down to 0, fading the title out.
                                    // Example: animated value 0.25 gives alpha 191.
                                    final float progress = 1.f - ((Float) animation.getAnimatedValue());
                                    // set text color for LauncherItemIcon
                                    itemIcon.setTextColor(itemIcon.getTextColors().withAlpha((int) (progress * 255)));
                                }
                            });
                            animatorIcon.addListener(new AnimatorCallbackListener() {
                                @Override
                                public void onFinished(Animator animation) {
                                    // If the drag is still live, the source view stays invisible
                                    // with a transparent title. Otherwise the title is shown
                                    // again.
                                    if (VirtualSystemDragController.getInstance().isDragging()) {
                                        view.setVisibility(View.INVISIBLE);
                                        if (dragItem.getInfo() != null && dragItem.getInfo().getLauncherIcon() != null) {
                                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "title is invisible.");
                                            dragItem.getInfo().getLauncherIcon().setTextColor(dragItem.getInfo().getLauncherIcon().getTextColors().withAlpha(0));
                                        }
                                    } else {
                                        if (dragItem.getInfo() != null && dragItem.getInfo().getLauncherIcon() != null) {
                                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "title is visible.");
                                            dragItem.getInfo().getLauncherIcon().setTextColor(dragItem.getInfo().getLauncherIcon().getTextColors().withAlpha(255));
                                        }
                                    }
                                    view.setAlpha(1.f);
                                    itemIcon.getIcon().setAlpha(255);
                                    if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInMultiWindowMode() && (itemIcon.getItemContainer() < 0)) {
                                        /*Need hide title in MultiWindow mode*/
                                        itemIcon.setTextColor(itemIcon.getTextColors().withAlpha(0));
                                    } else {
                                        itemIcon.setTextColor(itemIcon.getTextColors().withAlpha(255));
                                    }
                                }
                            });
                            animatorIcon.setDuration(250);
                            animatorIcon.start();
                        }
                    } else if (VirtualSystemLauncher.getInstance() != null
                            && (VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_DRAG
                            || VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG)
                            && view instanceof LauncherAppWidgetHostView && !dragObject.isMultiItem) {
                        ((LauncherAppWidgetHostView) view).setWidgetContentVisibility(false);
                    } else {
                        AppLogger.debug("Launcher.Drag", "onDragStart item set INVISIBLE:" + view);
                        view.setVisibility(View.INVISIBLE);
                    }
                }
                // The item view sits in a container directly under the CellLayout. Marking its
                // cell vacant lets the drop search reuse the item's own cell.
                if (view != null && view.getParent() != null && view.getParent().getParent() != null && view.getParent().getParent() instanceof CellLayout) {
                    CellLayout cellLayout = (CellLayout) view.getParent().getParent();
                    cellLayout.markCellVacant(view);
                    if (!layouts.contains(cellLayout)) {
                        layouts.add(cellLayout);
                    }
                } else if (view != null && view.getParent() == null) {
                    AppLogger.debug("Launcher.Drag", "onDragStart item parent is null. continue!");
                }
            }
        }

    }
    /**
     * A null drag view does nothing.
     */
    public void morphIconIntoPosition(DragView view, final MorphItemIcon child, int duration, Runnable onFinishRunnable, boolean imageOnly, boolean needScale) {
        if (view == null) {
            return;
        }
        Rect sTmpRect = new Rect();
        VirtualSystemLauncher.getInstance().getDragController().getViewRectAndScale(view, sTmpRect);
        int fromX = sTmpRect.left;
        int fromY = sTmpRect.top;
        float fromScaleX = 1;
        float fromScaleY = 1;
        VirtualSystemLauncher.getInstance().getDragController().getViewRectAndScale(child, sTmpRect);
        WorkspaceLayoutParams lp = (WorkspaceLayoutParams) child.getLayoutParams();
        final int[] pos = new int[2];

        float scaleXBeforeChild = child.getScaleX();
        // Offsets the layout position by the space left by the child's scale around its centre.
        // Example: width 100, scale 0.8 adds 10.
        int x = lp.getX() + (int) (child.getMeasuredWidth() * (1 - scaleXBeforeChild) / 2);
        int y = lp.getY() + (int) (child.getMeasuredHeight() * (1 - scaleXBeforeChild) / 2);
        pos[0] = x;
        pos[1] = y;

        float scale = scaleXBeforeChild * VirtualSystemLauncher.getInstance().getDragController().getDescendantCoordRelativeToSelf((View) (child.getParent()), pos);

        final int[] center = pos;
        final float iconScale = scale / view.getIntrinsicIconScaleFactor();
        final float childOffsetY = (child.getPaddingTop() * iconScale);

        // Centres the drag view over the scaled child. Example: view 120 wide, child 100 at scale
        // 0.8 gives (120-80)/2 = 20 left of the child's position.
        int toX = center[0] - ((view.getMeasuredWidth() - Math.round(child.getMeasuredWidth() * scale)) / 2);
        int toY = (int) (center[1] + Math.round(childOffsetY) - ((view.getMeasuredHeight() * (1 - iconScale)) / 2f));
        if (view.getDragVisualizeOffset() != null) {
            toY -= Math.round(iconScale * (view.getDragVisualizeOffset().y));
        }

        // Image-only morphs move up by half the height difference between the drag view and the
        // scaled child.
        if (imageOnly) {
            int vPad = view.getMeasuredHeight() - Math.round(child.getMeasuredHeight() * scale);
            toY -= vPad / 2;
        }
        float toScaleX = scale;
        float toScaleY = scale;

        // Target scale maps the drag view, minus its blur outline, onto the child's current size.
        toScaleX = toScaleX * ((float) child.getWidth() / (view.getWidth() - view.getBlurSizeOutline()));
        toScaleY = toScaleY * ((float) child.getHeight() / (view.getHeight() - view.getBlurSizeOutline()));

        if (needScale && imageOnly) {
            toScaleX = 1.f;
            toScaleY = 1.f;
        }
        animateDragView(view, fromX, fromY, toX, toY, fromScaleX, fromScaleX, fromScaleY, toScaleX, toScaleY, onFinishRunnable, 0, duration);
        // The morph target is attached after the move animation has been started.
        if (imageOnly) {
            view.setMorphIconAnim(child);
        }
    }
    /**
     * Page indices are zero-based, so this is true when the index equals the page count minus one.
     */
    public boolean isOnLastPage() {
        int pageIndex = ((VirtualSystemWorkspace) workspace).getCurrentPage();
        return pageIndex == ((VirtualSystemWorkspace) workspace).getPageCount() - 1;
    }
    public void refreshCurrentScreenPresenter() {
        final CellLayout currentScreen = workspace.getCurrentScreen();
        if (currentScreen == null) {
            return;
        }
        // Only a VirtualCellLayoutPresenter plays the tips frame animation; other presenters are
        // left alone.
        if (currentScreen.getPresenter() instanceof VirtualCellLayoutPresenter) {
            ((VirtualCellLayoutPresenter) (currentScreen.getPresenter())).showTipsFrameAnim();
        }

    }
    @Override
    public boolean acceptsDrop(InfoProvider dragItem) {
        if (dragItem == null) {
            AppLogger.warn("Launcher.Drag", "Workspace supportDrag dragItem is null.");
            return false;
        }
        View dragView = dragItem.getView();
        if (dragView instanceof LauncherItemIcon) {
            LauncherItemIcon itemIcon = (LauncherItemIcon) dragView;
            final ItemInfo itemInfo = itemIcon.getPresenter().getInfo();
            if (itemInfo != null && (itemInfo.getLocation().getContainer() == -100L
                    || (itemInfo.getLocation().getContainer() >= 0)) && (itemInfo.getLocation().getContainer() != -999L)) {
                AppLogger.debug("Launcher.Drag", "Workspace supportDrag.");
                return true;
            }
        } else if (dragView instanceof LauncherAppWidgetHostView) {
            return true;
        } else if (dragView instanceof LauncherActivityViewContainer) {
            return true;
        }
        AppLogger.warn("Launcher.Drag", "Workspace unSupportDrag.");
        return false;
    }
    /**
     * Activity views animate over 700 ms, everything else over 500 ms. The start rect is measured
     * relative to the drag layer.
     */
    public final void animateDropIntoCell(ItemInfo dragItem, final CellLayout target, final DragView view, final Runnable onFinishRunnable, int animType, View cell, boolean removeSrcView) {

        final int type = dragItem.getItemType();

        Rect r = new Rect();

        CellLayoutUtil.getViewRectInAncestor(view, VirtualSystemLauncher.getInstance().getDragLayer(), r);
        final int[] mapPoint = new int[2];
        final float[] scales = new float[2];
        CellLayoutUtil.computeIconMorphParams(mapPoint, scales, view, target, dragItem, tempCoords, false);

        int animationDuration = dragItem instanceof LauncherActivityViewInfo ? 700 : 500;

        if ((cell instanceof LauncherAppWidgetHostView || cell instanceof LauncherActivityViewContainer) && removeSrcView) {
            final LauncherAppWidgetView appWidgetView = ((LauncherAppWidgetHostView) cell).getLauncherAppWidgetView();
            if (appWidgetView != null) {
                VirtualSystemLauncher.getInstance().getDragController().removeView(appWidgetView);
            }
        }
        // Type 20 items whose source view is removed shrink to zero scale.
        if (type == 20 && removeSrcView) {
            scales[1] = 0.f;
            scales[0] = 0.f;
        }
        // animType 4 uses fixed 0.1 scales, and the cell's visibility is not restored on that
        // path.
        if (animType == 4) {
            VirtualSystemLauncher.getInstance().getDragController().animateViewToPosition(view, mapPoint, 0.f, 0.1f, 0.1f, 0, onFinishRunnable, animationDuration);
        } else {
            // animType 1 maps to animation type 2; every other value maps to 0.
            int animationType = animType == 1 ? 2 : 0;
            Runnable customRunnable = new Runnable() {
                @Override
                public void run() {
                    // The cell is made visible before the caller's runnable so the finish callback
                    // sees it on screen.
                    if (cell != null) {
                        cell.setVisibility(View.VISIBLE);
                    }
                    if (onFinishRunnable != null) {
                        onFinishRunnable.run();
                    }
                }
            };
            animateDragView(view, r.left, r.top, mapPoint[0], mapPoint[1], 1, 1, 1, scales[0], scales[1], customRunnable, animationType, animationDuration);

        }

    }
    /**
     * Returns whether at least a tenth of the child's area lies inside the parent.
     */
    public final boolean isMostlyOverlapping(Rect child, Rect parent) {
        if (child.isEmpty()) {
            return false;
        }

        // indicatorRect is shared scratch space and must be non-null before this is called; an
        // empty child returns false without touching it.
        indicatorRect.setEmpty();
        indicatorRect.set(child.left, child.top, child.right, child.bottom);

        float iconSize = indicatorRect.width() * indicatorRect.height();
        boolean intersected = indicatorRect.intersect(parent);
        int overlapSize = indicatorRect.width() * indicatorRect.height();

        // intersect leaves indicatorRect unchanged when the rects do not meet, so overlapSize
        // would equal the full area; the intersected flag prevents a false true. Example: child
        // 100x100 (10000), overlap 40x30 (1200) is at least 1000, so true.
        return intersected && (overlapSize >= (iconSize * 0.1));
    }
    /**
     * Uses the drag's initial x/y, not the current touch point. Arrow references are refreshed
     * each call, and nothing happens if either arrow is missing.
     */
    public void updateDropTargetHighlight(final VirtualSystemDragObject dragObject) {
        View currentDragView = dragObject.getCurrentDragView();
        currentDragView.getTranslationX();
        currentDragView.getTranslationY();

        dragObject.getCurrentDragItem();

        IconMaskCalculator.getInstance().getCurrentWidgetPadding();
        IconMaskCalculator.getInstance().resolveIconMaskWidth();

        float x = dragObject.getInitX();
        float y = dragObject.getInitY();

        if (VirtualSystemLauncher.getInstance() != null) {
            leftArrow = VirtualSystemLauncher.getInstance().getLeftIndicator();
            rightArrow = VirtualSystemLauncher.getInstance().getRightIndicator();
        }
        if (leftArrow == null) {
            return;
        }
        if (rightArrow == null) {
            return;
        }

        final float indicatorStart = leftArrow.getX() + leftArrow.getWidth();
        // One arrow width left of the right arrow's left edge. Example: right arrow at x=1000,
        // width 80 gives 920.
        final float indicatorEnd = rightArrow.getX() - rightArrow.getWidth();
        float startY;
        float endY;
        // The vertical band comes from the left arrow when it is visible, otherwise from the right
        // one.
        if (leftArrow.getVisibility() == View.VISIBLE) {
            startY = leftArrow.getY();
            endY = leftArrow.getY() + leftArrow.getHeight();
        } else {
            startY = rightArrow.getY();
            endY = rightArrow.getY() + rightArrow.getHeight();
        }

        boolean inArrowZone = y <= endY && y >= startY;

        if (inArrowZone) {
            if (x <= indicatorStart) {
                animateDropTargetAlpha(leftArrow, true);
            } else if (x > indicatorStart && x < indicatorEnd) {
                // Between the arrows, only one arrow is dimmed, and the left one wins when both
                // are enabled.
                if (leftArrowEnabled) {
                    animateDropTargetAlpha(leftArrow, false);
                } else if (rightArrowEnabled) {
                    animateDropTargetAlpha(rightArrow, false);
                }
            } else if (x >= indicatorEnd) {
                animateDropTargetAlpha(rightArrow, true);
            }
        } else {
            if (leftArrowEnabled) {
                animateDropTargetAlpha(leftArrow, false);
            } else if (rightArrowEnabled) {
                animateDropTargetAlpha(rightArrow, false);
            }
        }
    }
    /**
     * In NORMAL or MENU_WORKSPACE, a dragged widget is reported removed even when no launcher
     * instance exists. getCurrentDragItem must be non-null past that point.
     */
    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        AppLogger.debug("Launcher.Drag", "onDragEnd... isFolder:" + (this instanceof FolderPagedPresenter));
        if (state == WorkspaceState.NORMAL || state == WorkspaceState.MENU_WORKSPACE) {
            if (dragObject.getDragInfo() instanceof LauncherAppWidgetInfo) {
                workspace.onWidgetRemoved((LauncherAppWidgetInfo) dragObject.getDragInfo());
            }
        }
        VirtualSystemLauncher supportLauncher = VirtualSystemLauncher.getInstance();
        if (supportLauncher == null) {
            return;
        }
        if (supportLauncher.shouldShowWidgetContent() && dragObject.getCurrentDragItem().getView() instanceof LauncherAppWidgetHostView) {
            ((LauncherAppWidgetHostView) (dragObject.getCurrentDragItem().getView())).setWidgetContentVisibility(true);
        }
        IconManager.getInstance().setExploreIconSwitchStatus(false, false, false);
        hideDragHintView("onDragEnd");
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "mIsNeedInsufficientToast: " + cycleScrollEnable + ",mDropToLayout:" + currentLayout);
        // The no-space warning is raised once per drag, and the flag is cleared so a later drag
        // does not repeat it.
        if (cycleScrollEnable && currentLayout != null) {
            currentLayout.setWarmingNoSpace(true);
            cycleScrollEnable = false;
        }
        isDragging = false;
        ToastUtil.cancelToast();
    }
    /**
     * Moves 1x1 icons from viewList into free cells of cellLayout, one per call, then recurses
     * from the cell just filled. When no cell is vacant, it continues on the next screen from
     * (0,0). A view that is not a LauncherItemIcon, or has no info, ends the whole arrangement,
     * and that view is already removed from the list.
     */
    public final void arrangeItemsFor1x1(final ArrayList<View> viewList, final int[] lastAvailableCell, final CellLayout cellLayout, final int startX, final int startY) {
        if (viewList != null && viewList.size() > 0) {
            // The target position is read from lastAvailableCell right after this check and is
            // then passed on unchanged to the next recursive call.
            boolean firstAvailableCell = cellLayout.isVacantArea(lastAvailableCell, 1, 1, startX, startY);
            int arrangeCellLayoutItems = viewList.size();
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "arrangeItemsFor1_1 arrangeCellLayoutItems: " + arrangeCellLayoutItems + ":firstAvailableCell:" + firstAvailableCell + ":startX:" + startX + ":startY:" + startY + ":mTargetCell:" + lastAvailableCell[0] + ":mTargetCell:" + lastAvailableCell[1] + ":cellLayout:" + cellLayout);
            if (firstAvailableCell) {
                View targetCellView = viewList.remove(0);
                CellLayout targetCellLayout = Utilities2.findParentOfType(targetCellView, CellLayout.class);
                ItemInfo info = null;
                if (targetCellView instanceof LauncherItemIcon) {
                    info = ((LauncherItemIcon) targetCellView).getInfo();
                }
                if (info == null) {
                    return;
                }
                // Skip views that already sit at or before the target cell.
                VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) this.workspace;
                // Views are consumed in list order. A view is skipped when it sits on the same
                // layout at or before the target cell in row-major order, or on an earlier screen.
                // Example: with target (2,1), an item at (1,1) or (2,1) is skipped, and one at
                // (0,2) is moved.
                while ((targetCellLayout == cellLayout &&
                        ((info.getCellY() < lastAvailableCell[1]) || (info.getCellY() == lastAvailableCell[1] && info.getCellX() <= lastAvailableCell[0])))
                        || ((workspace.indexOfChild(targetCellLayout) < workspace.indexOfChild(cellLayout)))) {
                    if (viewList.size() <= 0) {
                        return;
                    }
                    targetCellView = viewList.remove(0);
                    targetCellLayout = Utilities2.findParentOfType(targetCellView, CellLayout.class);
                    info = null;
                    if (targetCellView instanceof LauncherItemIcon) {
                        info = ((LauncherItemIcon) targetCellView).getInfo();
                    }
                    if (info == null) {
                        return;
                    }
                }
                // Vacate the old cell before detaching the view so the source layout's occupancy
                // stays in step with its children.
                if (targetCellLayout != null) {
                    targetCellLayout.markCellVacant(targetCellView);
                }
                if (targetCellView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) targetCellView.getParent();
                    parent.removeView(targetCellView);
                }
                CellLayout.LayoutParams lp;
                if (targetCellView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                    lp = (CellLayout.LayoutParams) targetCellView.getLayoutParams();
                    lp.setCellX(lastAvailableCell[0]);
                    lp.setCellY(lastAvailableCell[1]);
                } else {
                    lp = new CellLayout.LayoutParams(lastAvailableCell[0], lastAvailableCell[1], 1, 1);
                }
                cellLayout.addViewToCell(targetCellView, -1, lp, true);
                // The location is cloned, so the stored screen and cell change only through
                // updateLocation.
                ItemLocation location = info.getLocation().clone();
                location.setScreen(cellLayout.getScreenId());
                location.setCell(lastAvailableCell[0], lastAvailableCell[1]);
                info.updateLocation(context, location);
                arrangeItemsFor1x1(viewList, lastAvailableCell, cellLayout, lastAvailableCell[0], lastAvailableCell[1]);
            } else {
                for (int i = 0; i < workspace.getChildCount(); i++) {
                    View childLayout = workspace.getChildAt(i);
                    if (childLayout == cellLayout) {
                        // Stop when this is the last screen.
                        if (i >= workspace.getChildCount() - 1) {
                            return;
                        }
                        View view = workspace.getChildAt(i + 1);
                        if (view instanceof CellLayout) {
                            arrangeItemsFor1x1(viewList, lastAvailableCell, (CellLayout) view, 0, 0);
                            return;
                        }
                    }
                }
            }
        }
    }

      /**
       * Whether hovering on an item may make or fill a folder here. The workspace allows it;
       * FolderPagedPresenter, whose pages sit inside a folder, overrides this with false.
       */
      public boolean isLocked() {
            return true;
      }
      /**
       * Returns true when no drag is running and the launcher is not showing all apps.
       */
      public final boolean isWorkspaceInteractive() {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            return !isDragging && launcher != null
                    && launcher.getCurrentState() != VirtualSystemLauncher.LauncherState.ALL_APPS_DRAG
                    && launcher.getCurrentState() != VirtualSystemLauncher.LauncherState.ALL_APPS;
      }
      /**
       * Re-flows 1x1 icons that come after the given item's cell, on its screen and on every later
       * screen, then cancels any drag. Returns without change when there is no workspace, it has
       * no pages, or no page has the item's screen id. With null, the first page is used from cell
       * (0,0), which is itself excluded.
       */
      public void arrangeItemsFor(ItemInfo layoutParams) {
            if (workspace == null) {
                  return;
            }
            if (workspace.getChildCount() > 0) {
                  int startCellX = 0;
                  int startCellY = 0;
                  CellLayout dest = null;
                  if (layoutParams == null) {
                        dest = (CellLayout) workspace.getChildAt(0);
                  } else {
                        long destScreenId = layoutParams.getScreen();
                        startCellX = layoutParams.getCellX();
                        startCellY = layoutParams.getCellY();
                        for (int integer1 = 0; integer1 < workspace.getChildCount(); ++integer1) {
                              View testView = workspace.getChildAt(integer1);
                              if (testView instanceof CellLayout
                                      && ((CellLayout) testView).getScreenId() == destScreenId) {
                                    dest = (CellLayout) testView;
                                    break;
                              }
                        }
                  }
                  if (dest == null) {
                        return;
                  }
                  ArrayList<View> needToAlignViews = new ArrayList<>();
                  // Flips to true on reaching the target screen and never resets, so screens
                  // before it in child order are left as they are.
                  boolean startOrigin = false;
                  for (int integer2 = 0; integer2 < workspace.getChildCount(); ++integer2) {
                        View view = workspace.getChildAt(integer2);
                        if (view == dest) {
                              startOrigin = true;
                        }
                        if (view instanceof CellLayout) {
                              if (startOrigin) {
                                    ViewGroup shortCutContainer = ((CellLayout) view).getShortcutAndWidgetContainer();
                                    for (int integer3 = 0; integer3 < shortCutContainer.getChildCount(); ++integer3) {
                                          View child = shortCutContainer.getChildAt(integer3);
                                          if (child instanceof LauncherItemIcon) {
                                                ItemInfo itemInfo = ((LauncherItemIcon) child).getInfo();
                                                // Icons spanning more than one cell keep their place
                                                // and are not re-flowed.
                                                if (itemInfo.getSpanX() > 1 || itemInfo.getSpanY() > 1)
                                                      continue;
                                                // Strict row-major "after" test against the start
                                                // cell; with start (2,1), items at (3,1) and (0,2)
                                                // are moved while (2,1) and (1,1) stay put. On every
                                                // later screen, all 1x1 icons are moved.
                                                if (view != dest || (itemInfo.getCellY() > startCellY ||
                                                        (itemInfo.getCellY() == startCellY && itemInfo.getCellX() > startCellX))) {
                                                      needToAlignViews.add(child);
                                                }
                                          }
                                    }
                              }
                        }
                  }
                  AppLogger.debug(TAG, "arrangeItemsFor1_1 1 size:" + needToAlignViews.size());
                  // The empty int[2] is scratch space; the start cell comes from the item, or from
                  // (0,0) when none was given.
                  arrangeItemsFor1x1(needToAlignViews, new int[2], dest,
                          (int) startCellX, (int) startCellY);
                  cancelDrag();
            }
      }
      /**
       * Returns true when the workspace is in menu mode and no drag is running.
       */
      public boolean isMenuWorkspace() {
            return state == WorkspaceState.MENU_WORKSPACE && !isDragging;
      }
      /**
       * Rebinds the activity-view items whose providers the widget model reports, emptying the list.
       */
      public final void replaceWidgetHostsForItems(List<LauncherActivityViewInfo> itemInfos) {
            Iterator<LauncherActivityViewInfo> iter = itemInfos.iterator();
            while (iter.hasNext()) {
                  LauncherActivityViewInfo itemInfo = iter.next();
                  if (itemInfo == null) {
                        AppLogger.debug(TAG, "2 replaceWidgetHost mBindProvider null");
                        iter.remove();
                        continue;
                  }
                  // Only providers the widget model reports as not installed go on to be rebound;
                  // every other entry is dropped from the list untouched.
                  if (!WidgetModel.getInstance().isNotInstalledWidget(itemInfo.getProviderName())) {
                        AppLogger.debug(TAG, "replaceWidgetHost mBindProvider null");
                        iter.remove();
                        continue;
                  }
                  final AppWidgetProviderInfo widgetProviderInfo =
                          AppWidgetUtils.findProviderForPackage(itemInfo.getProviderName());
                  if (widgetProviderInfo == null) {
                        AppLogger.debug(TAG, String.format("replaceWidgetHost widgetProviderInfo null for %s, so return", itemInfo.getProviderName()));
                        iter.remove();
                        continue;
                  }
                  if (itemInfo.getLocation() == null) {
                        AppLogger.debug(TAG, " 2 replaceWidgetHost error, locationMessage null");
                        iter.remove();
                        continue;
                  }
                  // The runnable captures this clone rather than the item's own location object,
                  // which goes away with the old view.
                  final ItemLocation location = itemInfo.getLocation().clone();
                  final LauncherActivityViewContainer view = ((ActivityViewContainerPresenter) itemInfo.getOwner()).getContainer();
                  CellLayout dragTargetLayout = getScreenWithId(location.getScreen());
                  if (dragTargetLayout != null) {
                        // The new widget is created inside the callback handed to the removal, so
                        // adding it is tied to the old container's removal.
                        Runnable runnable = new Runnable() {
                              @Override
                              public void run() {
                                    // bindAppWidget.
                                    LauncherAppWidgetInfo startLaunchInfo = new LauncherAppWidgetInfo(widgetProviderInfo, location);
                                    AppLogger.debug(TAG, "replaceWidgetHost bindAppWidget " + startLaunchInfo);
                                    addAppWidget(startLaunchInfo, true);
                              }
                        };
                        AppLogger.warn(TAG, "removeWidgetForReplace");
                        view.removeAppWidgetWithAnim(true, runnable, false);
                  } else {
                        // With no layout for the screen, nothing is removed or added, yet the
                        // entry is still removed from the list below.
                        AppLogger.debug(TAG, " 2 replaceWidgetHost error, locationMessage null");
                  }
                  iter.remove();
            }
      }
      /**
       * autoAlign workspace
       */
      public final void autoAlignWorkspace() {
            AppLogger.debug(TAG, "autoAlignWorkspace: ");
            for (int i = 0; i < workspace.getChildCount(); i++) {
                  CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
                  if (cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
                        ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).arrangeItemsDefault();
                  }
            }
      }
      /**
       * Rebinds the app widgets whose providers the widget model reports, emptying the list.
       */
      public final void replaceWidgetHostsForWidgets(List<LauncherAppWidgetInfo> widgetInfos) {
            Iterator<LauncherAppWidgetInfo> iter = widgetInfos.iterator();
            while (iter.hasNext()) {
                  final LauncherAppWidgetInfo widgetInfo = iter.next();
                  if (widgetInfo == null) {
                        AppLogger.debug(TAG, "replaceWidgetHost mBindProvider null");
                        iter.remove();
                        continue;
                  }
                  // Same filtering as the activity-view variant. Entries whose provider is not
                  // reported as not installed, has no provider info or has no location are dropped
                  // without rebinding.
                  ComponentName componentName = widgetInfo.getComponentName2();
                  if (!WidgetModel.getInstance().isNotInstalledWidget(componentName)) {
                        AppLogger.debug(TAG, "replaceWidgetHost mBindProvider null");
                        iter.remove();
                        continue;
                  }
                  final AppWidgetProviderInfo widgetProviderInfo =
                          AppWidgetUtils.findProviderForPackage(widgetInfo.getComponentName2());
                  if (widgetProviderInfo == null) {
                        AppLogger.debug(TAG, String.format("replaceWidgetHost widgetProviderInfo null for %s, so return", componentName));
                        iter.remove();
                        continue;
                  }
                  if (widgetInfo.getLocation() == null) {
                        AppLogger.debug(TAG, "replaceWidgetHost error, locationMessage null");
                        iter.remove();
                        continue;
                  }
                  final ItemLocation location = widgetInfo.getLocation().clone();
                  final LauncherAppWidgetHostView view = ((WidgetHostHolder) widgetInfo.getOwner()).getWidgetHostView();
                  CellLayout layout = getScreenWithId(location.getScreen());
                  if (layout != null) {
                        // The replacement is added from the removal callback, so the old host view
                        // is taken out of its cell first.
                        layout.removeWidgetFromCell(view, new Runnable() {
                              @Override
                              public void run() {
                                    // bindAppWidget.
                                    LauncherAppWidgetInfo startLaunchInfo = new LauncherAppWidgetInfo(widgetProviderInfo, location);
                                    AppLogger.debug(TAG, "replaceWidgetHost bindAppWidget " + startLaunchInfo);
                                    addAppWidget(startLaunchInfo, true);
                              }
                        }, true);
                  } else {
                        AppLogger.debug(TAG, "replaceWidgetHost error, locationMessage null");
                  }
                  iter.remove();
            }
      }
      /**
       * {@inheritDoc}
       */
      @Override
      public void onDragEnter(VirtualSystemDragObject dragObject) {
            AppLogger.debug("Launcher.Drag", "workspace presenter onDrop...:" + this);
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (dragObject != null && dragObject.getCurrentDragItem() != null && launcher != null) {

                  // dragPosition is a shared field; it is filled with the drag center, turned into
                  // layout coordinates in place, then truncated to cell ints.
                  dragObject.computeDragCenter(dragPosition);

                  CellLayout dragTargetLayout = currentLayout;

                  AppLogger.debug("Launcher.Drag", "dropTargetLayout: " + dragTargetLayout);
                  if (dragTargetLayout != null) {

                        final long targetScreen = dragTargetLayout.getScreenId();
                        // A drop onto a locked screen first commits the extra empty screen, so the
                        // target page is real before items land on it.
                        if (workspace.isScreenLocked(targetScreen)) {
                              AppLogger.debug("Launcher.Drag", "This is extra empty screen");
                              workspace.commitExtraEmptyScreen();
                        }

                        transformPoint(dragTargetLayout, dragPosition, null);

                        int[] dragCell = new int[2];
                        dragCell[0] = (int) dragPosition[0];
                        dragCell[1] = (int) dragPosition[1];

                        AppLogger.debug("Launcher.Drag", "dropTargetLayout: "
                                + dragTargetLayout + ",isMultiDrag:" + dragObject.isMultiItem);

                        // Widgets are recolored after multi-item and internal drops. External
                        // drops skip it, and internal drops without drag info do nothing at all.
                        if (dragObject.isMultiItem) {
                              onDropMultiDrag(dragCell, dragTargetLayout, dragObject);
                              if (VirtualSystemLauncher.getInstance() != null &&
                                      VirtualSystemLauncher.getInstance().getWidgetManager() != null) {
                                    VirtualSystemLauncher.getInstance().getWidgetManager().recolorAppWidget();
                              }
                        } else {
                              // switch the drop action from internal or external
                              if (dragObject.getCurrentSource() != workspace) {
                                    onDropExternal(dragCell, dragTargetLayout, dragObject);
                              } else if (dragObject.getDragInfo() != null) {
                                    onDropInternal(dragCell, dragTargetLayout, dragObject);
                                    if (VirtualSystemLauncher.getInstance() != null &&
                                            VirtualSystemLauncher.getInstance().getWidgetManager() != null) {
                                          VirtualSystemLauncher.getInstance().getWidgetManager().recolorAppWidget();
                                    }
                              }
                        }
                        // The scale-down flag is cleared after any drop that reached a layout,
                        // whichever branch ran.
                        if (dragObject.isScaledDown()) {
                              dragObject.setScaleDown(false);
                        }
                  }
            }
      }
      public void beginDragShared(VirtualSystemDragObject dragObject, InfoProvider provider, DragOptions options) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (launcher != null && dragObject != null && provider != null) {
                  AppLogger.debug("Launcher.Drag", "Workspace beginDragShared.");
                  final View view = provider.getView();
                  if (!isMenuWorkspace() && !launcher.isFolderOpen() && view instanceof PresenterView) {

                        PopupContainerWithArrow settingContainer = PopupContainerWithArrow.showForIcon(
                                (PresenterView) view, provider.getInfo());
                        if (settingContainer != null) {
                              // The pre-drag condition replaces any listener already in options;
                              // options is dereferenced only when a popup was created.
                              options.listener = settingContainer.createPreDragCondition();
                        }

                        final PopupContainerWithArrow popup = settingContainer;
                        Runnable postAnimationRun = new Runnable() {
                              @Override
                              public void run() {
                                    if (popup != null && !popup.isDragging() &&
                                            Utilities2.isPopContainer(provider)) {
                                          popup.show(0);
                                    }
                              }
                        };

                        // Under lock-drag no drag starts. The toast shows only while the
                        // long-press-on-locked flag is still unset, and that flag is set right
                        // after, so repeated long presses stay quiet until it is cleared.
                        if (LauncherEnvironment.getInstance().isLockDrag()) {
                              if (VirtualSystemLauncher.getInstance() != null) {
                                    DragLayerPresenter dragPresenter = (DragLayerPresenter) VirtualSystemLauncher.getInstance().getWorkspace().getPresenter();
                                    if (!dragPresenter.isLongpressOnLocked()) {
                                          ToastUtil.showToast(context, context.getResources().getString(R.string.desktop_locked_tips), true);
                                          // Vibration only happens in the WORKSPACE or USER_FOLDER
                                          // state.
                                          if (VirtualSystemLauncher.getInstance().getCurrentState() ==
                                                  VirtualSystemLauncher.LauncherState.WORKSPACE
                                                  || VirtualSystemLauncher.getInstance().getCurrentState() ==
                                                  VirtualSystemLauncher.LauncherState.USER_FOLDER) {
                                                VibratorProHelper.getInstance().performDragVibration();
                                          }
                                    }
                                    dragPresenter.setLongpressOnLocked(true);
                              }
                              // Items of type 20 or 21 get no popup while the layout is locked;
                              // all others get it at once, since no drag will call the runnable.
                              if (provider.getInfo().getType() == 20 || provider.getInfo().getType() == 21) {
                                    AppLogger.debug(TAG, "beginDragShared explore desktop layout is locked");
                              } else {
                                    postAnimationRun.run();
                              }
                        } else {
                              // The runnable is passed to the drag controller, so the popup can
                              // appear after the drag starts, provided the popup is not itself
                              // being dragged.
                              VirtualSystemDragController.getInstance().startDrag(dragObject, postAnimationRun);
                        }
                  } else {
                        // With a popup active, the dragged view is hidden for the drag and shown
                        // again only when the drop fails.
                        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isPopupActive()) {
                              options.listener = new DragOptions.Listener() {
                                    @Override
                                    public boolean acceptScale(double scale) {
                                          return (scale > getIndicatorWidth(WorkspacePresenter.this));
                                    }

                                    @Override
                                    public void onDragStart(VirtualSystemDragObject dragObject) {
                                          view.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onDragEnd(VirtualSystemDragObject dragObject, boolean success) {
                                          view.setVisibility(success? View.INVISIBLE: View.VISIBLE);
                                    }
                              };
                        }
                        if (LauncherEnvironment.getInstance().isLockDrag()) {
                              if (VirtualSystemLauncher.getInstance() != null) {
                                    DragLayerPresenter dragPresenter = (DragLayerPresenter) VirtualSystemLauncher.getInstance().getWorkspace().getPresenter();
                                    if (!dragPresenter.isLongpressOnLocked()) {
                                          ToastUtil.showToast(context, context.getResources().getString(R.string.desktop_locked_tips), true);
                                    }
                                    dragPresenter.setLongpressOnLocked(true);
                              }
                        } else {
                              // Drags from menu mode, an open folder or non-presenter views start
                              // with no post-drag action.
                              VirtualSystemDragController.getInstance().startDrag(dragObject, null);
                        }
                  }
            } else {
                  AppLogger.warn("Launcher.Drag", " beginDragShared,but dragObject or dragLayout is null");
            }
      }
      /**
       * Looks for the first free span on the page at screenIndex. Only on success are screen,
       * cellX and cellY written into the caller's location; a non-CellLayout page or no room
       * returns false with the location unchanged.
       */
      public final boolean judgeAddWidgetByIndex(int screenIndex, ItemLocation location) {
            View curScreen = workspace.getChildAt(screenIndex);
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();
            AppLogger.debug(TAG, "judgeAddWidgetByIndex spanX = " + spanX + ", spanY = " + spanY);
            if (curScreen instanceof CellLayout) {
                  CellLayout layout = (CellLayout) curScreen;
                  int[] targetCell = new int[2];
                  boolean vacant = layout.isVacantAt2(targetCell, spanX, spanY);
                  AppLogger.debug(TAG, "judgeAddWidgetByIndex foundCell = " + vacant);
                  if (vacant) {
                        location.applyScreen(layout.getScreenId(), 0L);
                        location.applyCellX(targetCell[0], 0L);
                        location.applyCellY(targetCell[1], 0L);
                        AppLogger.debug(TAG, "judgeAddWidgetByIndex targetCell[0] = " + targetCell[0] + ", targetCell[1] = " + targetCell[1]);
                        return true;
                  }
            }
            return false;
      }
      /**
       * Returns true when the input is null or empty, or when every entry reached its icon.
       * Returns false when some entries had no info or icon; e.g. 3 entries, one without an icon,
       * gives 2 updates and false.
       */
      public boolean updateDownloadProgress(HashMap<ItemAttribute, ItemInfo> downloadingIcons) {

            AppLogger.debug(TAG, "updateDownloadProgress: " + downloadingIcons);
            if (downloadingIcons == null || downloadingIcons.size() == 0) {
                  AppLogger.warn(TAG, "update icons with an empty data");
                  return true;
            }
            // Iteration and removal run on this copy, so the caller's map is never changed.
            // ConcurrentHashMap rejects null keys and values, so any null in the input makes
            // putAll throw NullPointerException.
            ConcurrentHashMap<ItemAttribute, ItemInfo> chIcons = new ConcurrentHashMap<>();
            chIcons.putAll(downloadingIcons);
            Iterator<Map.Entry<ItemAttribute, ItemInfo>> pairs = chIcons.entrySet().iterator();
            while (pairs.hasNext()) {
                  Map.Entry<ItemAttribute, ItemInfo> pair = pairs.next();
                  ItemAttribute attribute = pair.getKey();
                  ItemInfo info = pair.getValue();
                  if (info != null && info.getLauncherIcon() != null) {
                        // Each info is cast to VirtualAppInfo unconditionally.
                        info.getLauncherIcon().onProgressUpdate((VirtualAppInfo)info, attribute);
                        pairs.remove();
                  }
            }
            AppLogger.debug(TAG, "updateIcons end: ");
            return chIcons.isEmpty();
      }
      /**
       * {@inheritDoc}
       */
      @Override
      public void refreshWorkspace() {
            VirtualSystemWorkspace workspaceView = (VirtualSystemWorkspace) workspace;
            int count = workspaceView.getChildCount();
            for (int i = 0; i < count; i++) {
                  CellLayout layout = (CellLayout) workspaceView.getChildAt(i);
                  layout.getPresenter().getScreenInfo().updateRank(context, i);
            }
      }
      /**
       * {@inheritDoc}
       */
      @Override
      public void addWidgetToScreen(LauncherAppWidgetInfo item, boolean animation) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (launcher == null) {
                  return;
            }
            LauncherAppWidgetManager widgetManager = launcher.getWidgetManager();
            if (widgetManager == null) {
                  return;
            }
            // The item is recorded as pending before the null check, so a null item is stored as
            // well.
            widgetManager.setPendingItem(item);
            if (item == null) {
                  return;
            }
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, " addWidgetIntoWorkspace info " + item.getAttributes().getTitle());
            }
            ItemLocation location = item.getLocation();
            // The item's container is forced to this presenter's id before binding.
            if (location.getContainer() != this.getIdAsContainerId()) {
                  location.applyContainer(this.getIdAsContainerId(), 0L);
            }
            AppWidgetManager manager = SystemServiceCache.getAppWidgetManager();
            int oldId = item.getAttributes().getAppWidgetId();
            ComponentName provider = item.getAttributes().getComponentName();
            final LauncherAppWidgetHostView hostView =
                item.getHostView();
            if (hostView != null && hostView.getLauncherAppWidgetView() != null) {
                  if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, " addWidgetIntoWorkspace info getParent 21:" + item.getHostView());
                  }
                  // The host view is detached from the workspace before it is bound again, so it
                  // is never attached twice.
                  launcher.getWorkspace().removeView(hostView);
                  int newId;
                  // A reused host view keeps its own widget id unless the item's id is -1001,
                  // which is passed through as is.
                  if (oldId != -1001) {
                        newId = hostView.getLauncherAppWidgetView().getAppWidgetId();
                  } else {
                        newId = oldId;
                  }
                  bindAppWidget(manager, newId, item, animation);
                  if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, " addWidgetIntoWorkspace info getParent 2:" + item.getHostView().getParent());
                  }
            } else if (oldId == -1) {
                  AppWidgetHost host = widgetManager.getWidgetHost();
                  int appWidgetId = host.allocateAppWidgetId();

                  if (!manager.bindAppWidgetIdIfAllowed(appWidgetId, provider)) {
                        Intent privacyIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                        privacyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        privacyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
                        launcher.startActivityForResult(privacyIntent, 2001);
                  } else {
                        bindAppWidget(manager, appWidgetId, item, animation);
                  }
            } else if (oldId == -1001) {
                  bindAppWidget(manager, oldId, item, animation);
            }
      }
      public boolean bindActivityItem(LauncherActivityViewInfo itemInfo, boolean needAnimation) {
            return bindActivityView(itemInfo, needAnimation, false);
      }
      /**
       * Works on a clone and saves it through updateLocation only when a free span was found;
       * otherwise the item's location is untouched.
       */
      public final boolean placeWidgetInLayout(CellLayout layout, ItemInfo item) {
            if (layout == null || item == null) {
                  return false;
            }
            int[] targetCell = new int[2];
            ItemLocation itemItem = item.getLocation();
            ItemLocation temp = itemItem.clone();
            boolean foundCell = layout.isVacantAt2(targetCell,
                    itemItem.getSpanX(), itemItem.getSpanY());
            AppLogger.debug(TAG, "judgeAddWidgetByIndex1  foundCell = " + foundCell);
            AppLogger.debug(TAG, "foundCell = " + item);

            if (foundCell) {
                  long activeScreen = layout.getScreenId();

                  temp.setScreen(activeScreen);
                  temp.setCellX(targetCell[0]);
                  temp.setCellY(targetCell[1]);
                  item.updateLocation(context, temp);
                  AppLogger.debug(TAG, "screenId: " + activeScreen + ",targetCell[0] = " + targetCell[0] + ", targetCell[1] = " + targetCell[1]);
                  return true;
            }
            return false;
      }
      /**
       * The drop-target highlight is refreshed only while search, the widget picker or customizing
       * is active.
       */
      public final void refreshDragState(VirtualSystemDragObject dragObject) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (launcher != null && launcher.getCurrentState() != null) {
                  if (launcher.isSearchActive() || launcher.isWidgetPickerOpen() || launcher.isCustomizing()) {
                        updateDropTargetHighlight(dragObject);
                  }
            }
      }
      /**
       * Equal states are ignored. This presenter reacts before its children are told, and drag
       * info is cleared only on entering a resting state.
       */
      @Override
      public void onTaskPairChanged(final VirtualSystemLauncher.LauncherState newState,
              final VirtualSystemLauncher.LauncherState oldState) {
            AppLogger.debug(TAG, "handleWorkspaceStateChange state:  " + newState + " oldState:" + oldState);
            if (newState == oldState) {
                  return;
            }
            handleLauncherStateChanged(newState, oldState);
            notifyChildStateChanged(newState, oldState);
            if (newState == VirtualSystemLauncher.LauncherState.WORKSPACE
                    || newState == VirtualSystemLauncher.LauncherState.MENU
                    || newState == VirtualSystemLauncher.LauncherState.USER_FOLDER
                    || newState == VirtualSystemLauncher.LauncherState.MENU_FOLDER) {
                  VirtualSystemDragController.getInstance().clearDragInfo();
            }
      }
      /**
       * Reuses the owner's existing container only for an animated, non-delayed bind; every other
       * case builds a fresh view. Returns true whenever itemInfo and the launcher exist.
       */
      public boolean bindActivityView(LauncherActivityViewInfo itemInfo, boolean needAnimation,
              boolean needDelay) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (itemInfo == null || launcher == null) {
                  return false;
            }
            if (AppLogger.vlogEnabled) {
                  AppLogger.debug(TAG, "bindActivityView-itemInfo:" + itemInfo + "\n isAdd: "
                          + needAnimation + ",fromExternal:" + needDelay);
            }
            LauncherActivityViewContainer widgetView = null;
            if (itemInfo.getOwner() instanceof ActivityViewContainerPresenter) {
                  if (!needDelay && needAnimation) {
                        widgetView = ((ActivityViewContainerPresenter) itemInfo.getOwner()).getContainer();
                  }
            }
            if (widgetView == null) {
                  widgetView = (LauncherActivityViewContainer) VirtualSystemIconFactory.createActivityViewIcon(itemInfo);
            }
            if (!needAnimation) {
                  widgetView.showDefaultImage();
            }
            AppLogger.debug(TAG, " bindActivityView iteminfo= " + itemInfo);
            // A failed database insert unbinds the item, but the view is still dropped into the
            // workspace below.
            if (!itemInfo.addToDatabase(LauncherApplication.getInstance())) {
                  itemInfo.unbind();
            }
            ItemLocation location = itemInfo.getLocation();
            long container = location.getContainer();
            long screenId = location.getScreen();
            int x = location.getCellX();
            int y = location.getCellY();
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();
            workspace.acceptDrop(widgetView, container, screenId, x, y, spanX, spanY, false);
            AppLogger.debug(TAG, "bindActivityView success: " + itemInfo.getTitle());
            if (widgetView.isWidgetNotInstalled()) {
                  widgetView.showWidgetLocalPreview();
            }
            // Without animation, the default image shown above is followed by the show animation.
            // That animation is played with false for an uninstalled widget, which keeps its local
            // preview.
            if (!needAnimation) {
                  widgetView.showActivityViewAnim(!widgetView.isWidgetNotInstalled());
            }
            if (LauncherDimens.getGridType() == 4) {
                  itemInfo.addToLauncherView(itemInfo);
            }
            return true;
      }
      public enum WorkspaceState {

            NORMAL,
            MENU_WORKSPACE,
            LAYOUT_SWITCH;

            /**
             * Get all mode in order.
             */
            public static WorkspaceState[] allStates() {
                  // A new array on each call, so a caller changing it does not affect other
                  // callers.
                  return new WorkspaceState[]{ NORMAL, MENU_WORKSPACE, LAYOUT_SWITCH };
            }
      }

    /**
     * 功能： 更新桌面图标显示
     */
    public boolean updateIcons(final HashMap<ItemAttribute, ItemInfo> updateInfos, final boolean isDownloadReplace) {
        AppLogger.debug(TAG, "update item in workspace---start---");
        if (updateInfos == null || updateInfos.size() == 0) {
            AppLogger.warn(TAG, "update icons with an empty data");
            // A null or empty map returns true, meaning nothing is left to update.
            return true;
        }

        // Works on a copy so the caller's map is never changed. Entries that are handled are
        // removed from the copy, and whatever is left tells the caller which updates did not land.
        ConcurrentHashMap<ItemAttribute, ItemInfo> cloneHashMap = new ConcurrentHashMap<>();
        cloneHashMap.putAll(updateInfos);

        String error = null;
        Iterator<Map.Entry<ItemAttribute, ItemInfo>> iterator = cloneHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ItemAttribute, ItemInfo> entry = iterator.next();
            final ItemAttribute attr = entry.getKey();
            final ItemInfo info = entry.getValue();
            ItemLocation loc = info.getLocation();
            long container = loc.getContainer();
            if (container != -100L) {
                error = "item:" + info.getTitle() + " container: " + container + " not in workspace so continue.";
            } else {
                final long targetId = loc.getScreenId();
                final CellLayout cell = getScreenWithId(targetId);
                AppLogger.debug(TAG, "update item screenId: " + targetId + ",isDownloadReplace:" + isDownloadReplace);
                if (cell != null) {
                    AppLogger.debug(TAG, "update item in workspace:" + info.toString());
                    final LauncherItemIcon icon = cell.getItemIcon(info);
                    Runnable finalRunnable = null;
                    // For a download replacement the update animation plays on the current icon
                    // first. The new info is bound 1000 ms later, and nothing is bound if the icon
                    // was not found.
                    if (isDownloadReplace) {
                        // 下载替换时，延迟更新图标信息
                        finalRunnable = new Runnable() {
                            @Override
                            public void run() {
                                cell.bindIconInfo(info, icon, attr);
                                info.updateAttribute(getContext(WorkspacePresenter.this), attr);
                            }
                        };
                    }
                    if (icon != null) {
                        if (!isDownloadReplace) {
                            cell.bindIconInfo(info, icon, attr);
                            info.updateItem(context, null, attr);
                        } else {
                            icon.startInstallAnim();
                            if (finalRunnable != null) {
                                icon.postDelayed(finalRunnable, 1000L);
                            }
                        }
                    }
                    // The entry is removed even when findItemIcon returned null, so an icon that
                    // is not on the page still counts as updated.
                    iterator.remove();
                    continue;
                } else {
                    error = "update Icons found cell is null.";
                }
            }
            AppLogger.debug(TAG, error);
        }

        AppLogger.debug(TAG, "updateIcons end: ");

        // True only when every entry was in container -100 and its screen had a layout. Entries in
        // another container or on a missing screen stay in the copy and make this false.
        return cloneHashMap.isEmpty();
    }
    @Override
    public void onItemUpdated(WallpaperStyleItem item) {
        int count = workspace.getChildCount();
        for (int i = 0; i < count; i++) {
            View cellLayout = workspace.getChildAt(i);
            if (cellLayout instanceof CellLayout) {
                ((CellLayout) cellLayout).getPresenter().onItemUpdated(item);
            }
        }
    }
    @Override
    public boolean isWorkspaceReady() {
        // A locked workspace is never reported as normal, even in the NORMAL state.
        return state == WorkspaceState.NORMAL && !isLocked;
    }
    public boolean addAppWidget(LauncherAppWidgetInfo launcherAppWidgetInfo, boolean isReplaced) {
        return bindAppWidget(launcherAppWidgetInfo, isReplaced, false);
    }
    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> dragObjects) {
        // Only FolderPagedPresenter instances register as drag listeners here.
        if (this instanceof FolderPagedPresenter) {
            VirtualSystemDragController.getInstance().addDragListener(this);
        }
    }
    /**
     * 功能：绑定添加插件桌面
     */
    public boolean bindAppWidget(LauncherAppWidgetInfo itemInfo, boolean isReplaced, boolean fromExternal) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (itemInfo == null || launcher == null) {
            return false;
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "bindAppWidget-widgetInfo:" + itemInfo + "\n isAdd: " + isReplaced + ",fromExternal:" + fromExternal);
        }
        AppWidgetHost appWidgetHost =  launcher.getAppWidgetManager() == null ? null : launcher.getAppWidgetManager().getWidgetHost();
        if (appWidgetHost == null) {
            AppLogger.warn(TAG, "bind failed.");
            return false;
        }
        AppWidgetManager appWidgetManager = SystemServiceCache.getAppWidgetManager();
        int allocatedId = itemInfo.getAppWidgetId();
        // An id of -1 means no widget id is held yet. One is allocated and bound to the provider,
        // and binding that is not allowed ends the method with false.
        if (allocatedId == -1) {
            allocatedId = appWidgetHost.allocateAppWidgetId();
            ComponentName providerComponent = itemInfo.getComponentName2();
            if (!appWidgetManager.bindAppWidgetIdIfAllowed(allocatedId, providerComponent)) {
                AppLogger.info(TAG, "bind widget still failed, loc info: " + itemInfo.getLocation() + ", appwidgetId: " +
                        allocatedId + ", cn: " + providerComponent);
                return false;
            }
        }

        AppLogger.debug(TAG, "bindAppWidget:" + allocatedId);

        itemInfo.refreshSize();

        LauncherAppWidgetHostView widgetHostView = (LauncherAppWidgetHostView) LayoutInflater.from(launcher).inflate(R.layout.workspace_widget_host_view, launcher.getContentParent(), false);
        VirtualSystemLauncher.getLauncher().getAppWidgetManager().setWidgetHostView(widgetHostView);
        // The id is written back only after a successful bind, or when it was already present.
        itemInfo.getAttributes().setAppWidgetId(allocatedId);
        if (!isReplaced) {
            widgetHostView.showWidgetLocalPreview();
        }
        if (allocatedId != -1001) {
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(allocatedId);
            appWidgetHost.createView(LauncherApplication.getInstance(), allocatedId, appWidgetInfo);
            widgetHostView.setAnimWidgetActive(true, 0, -1);
            widgetHostView.getLauncherAppWidgetView().setFocusable(true);
        }
        widgetHostView.setTitle(itemInfo.getTitle());
        widgetHostView.setTag(itemInfo);
        itemInfo.setHostView(widgetHostView);
        itemInfo.setOwner(widgetHostView.getPresenter());
        itemInfo.setResizable(Utilities2.checkWidgetUiVersion(itemInfo.getComponentName2()));
        widgetHostView.updateTitleStyle();
        widgetHostView.setTitleAlpha(Utilities2.checkWidgetShowTitle(itemInfo.getComponentName2()));
        // Only replaced widgets are written to the database.
        if (isReplaced) {
            itemInfo.addToDatabase(launcher);
        }

        ItemLocation location = itemInfo.getLocation();
        long container = location.getContainer();
        long screenId = location.getScreenId();
        int cellX = location.getCellX();
        int cellY = location.getCellY();
        int spanX = location.getSpanX();
        int spanY = location.getSpanY();
        // The view is placed at the stored location only after its id, tag, info links and title
        // are set.
        workspace.acceptDrop(widgetHostView, container, screenId, cellX, cellY, spanX, spanY, false);
        AppLogger.debug(TAG, "bindAppWidget success: " + itemInfo.getTitle());
        // A widget whose provider is not installed shows its local preview and returns here, so it
        // skips the show animation and the grid-type-4 title margin.
        if (widgetHostView.isWidgetNotInstalled()) {
            widgetHostView.showWidgetLocalPreview();
            return true;
        }
        if (!isReplaced) {
            widgetHostView.showWidgetAnim();
        }
        if (LauncherDimens.getGridType() == 4) {
            LauncherAppWidgetHostView widgetView = itemInfo.getHostView();
            if (widgetView != null) {
                widgetView.updateTitleMargin(itemInfo);
            }
        }
        return true;
    }
    /**
     * 拖到目标图标上时，判断是创建文件夹还是加入文件夹.
     */
    public final void checkFolderDrop(CellLayout layout, int[] targetCell, VirtualSystemDragObject dragObject, boolean isDrop) {
        if (dragObject.getCurrentDragItem() == null) {
            return;
        }
        ItemInfo info = dragObject.getDragInfo();
        if (info == null) {
            return;
        }
        View targetView = targetLayout.getChildAtCell(targetCell[0], targetCell[1]);
        DragView dragView = dragObject.getCurrentDragView();
        // Folder creation is tested before adding to a folder, so it wins when both apply.
        boolean willCreateFolder = canCreateUserFolder(info, targetView, false, dragObject, false);
        // The pending-alarm check keeps repeated drag-over events from rescheduling folder
        // creation while one is already waiting.
        if (dragMode == 0 && willCreateFolder && !menuAlarm.isActive()) {
            IconManager.getInstance().setExploreIconSwitchStatus(false, false, true);
            (dropAlarmListener = new DropAlarmListener(layout, dragView, targetCell[0], targetCell[1], info, !dragObject.fromExternal)).schedule(menuAlarm);
            alarmDragItemsScale(dragObject, isDrop, targetView);
            setCurrentMode(1);
            return;
        }
        boolean willAddToFolder = canAddToFolderIcon(dragObject, targetView);
        if (willAddToFolder && dragMode == 0) {
            IconManager.getInstance().setExploreIconSwitchStatus(false, false, true);
            dragOverFolderIcon = (FolderIcon) targetView;
            // The open-on-hover callback is attached only for drags from inside the launcher. Its
            // listener is created once and reused across drags.
            if (!dragObject.fromExternal) {
                if (folderOpenListener == null) {
                    folderOpenListener = alarm -> onClearAnimatorsAlarm(alarm);
                }
                dragOverFolderIcon.setOnOpenCallbackListener(folderOpenListener);
            }
            boolean added = dragOverFolderIcon.addItemFromDrag(info, dragObject.fromExternal);
            if (layout != null) {
                layout.getPresenter().resetDragState();
            }
            // Mode 2 is set even when the folder refuses the item, but the drop is completed only
            // when it accepted it.
            setCurrentMode(2);
            if (added) {
                alarmDragItemsScale(dragObject, isDrop, targetView);
            }
            // Any no-space warning shown earlier is cleared once the item goes to a folder.
            CellLayout warningLayout = noSpaceWarningLayout;
            if (warningLayout != null) {
                isNoSpaceWarningShown = false;
                warningLayout.setWarmingNoSpace(false);
            }
            return;
        }
        // A mode is kept only while its condition still holds, so moving off the target resets it
        // to 0.
        if (dragMode == 2 && !willAddToFolder) {
            setCurrentMode(0);
        }
        if (dragMode == 1 && !willCreateFolder) {
            setCurrentMode(0);
        }
    }
    /**
     * Converts points in place to coordinates local to the page at index, so a caller that still
     * needs the original values must pass a copy. An index below getLeftPageOffset() or at or past
     * the child count returns null without touching points.
     */
    public final CellLayout getPageAtPoint(int index, float[] points) {
        int pageIndex = index;
        CellLayout cellLayout = null;
        if (pageIndex < getLeftPageOffset() || pageIndex >= workspace.getChildCount()) {
            return null;
        }
        CellLayout currentPage = (CellLayout) workspace.getChildAt(pageIndex);

        int nextPageLeftEdge;
        if(getState()== WorkspaceState.MENU_WORKSPACE){
            //计算边缘非全屏之外的空白处的偏移量
            int padding = (int) (currentPage.getWidth() * (1 - getDragScale()) / 2);
            if (LauncherEnvironment.getInstance().isPhonePad()) {
                padding = 0;
            }
            //X方向的坐标还是需要计算列表显示自身的左边界
            points[0] -= (currentPage.getLeft() + padding * Utilities2.getDirectionSign());
            // dragIndex acts as a tolerance on both horizontal edges. With dragIndex 0, width
            // 1080, padding 108 and sign 1, x is accepted from 0 to 864.
            nextPageLeftEdge = dragIndex + currentPage.getWidth() - padding * 2 * Utilities2.getDirectionSign();
        }else {
            points[0] -= currentPage.getLeft();
            nextPageLeftEdge = dragIndex + currentPage.getWidth();
        }
        //Y方向坐标需要减去当前列表的顶部坐标
        points[1] -= currentPage.getTop();

        // A point counts as on the page only when both axes fall inside, so a drag slightly beyond
        // the page edge can still land within the dragIndex tolerance.
        if (points[0] >= -dragIndex && points[0] <= nextPageLeftEdge
                && points[1] >= 0 && points[1] <= currentPage.getHeight()) {
            cellLayout = currentPage;
        }
        return cellLayout;
    }
    /**
     * Every pending icon is returned to its initial scale before the list is emptied. A null list
     * is a no-op.
     */
    public final void cancelPendingAlarms() {
        if (pendingAnimators != null) {
            for (final IconScaleAlarmListener pendingAlarm : pendingAnimators) {
                pendingAlarm.animateToInitialScale();
            }
            pendingAnimators.clear();
        }
    }
    /**
     * 功能： 确认当前触摸点是否在可以放置图标的位置
     */
    public final boolean isPointInsidePage(CellLayout currentLayout, float[] result) {
        // Only the vertical range is checked; any x passes. A null layout gives false.
        boolean pointInsidePage = currentLayout != null && result[1] >= 0 && result[1] <= currentLayout.getHeight();
        AppLogger.debug(TAG, "verigyInsidePage: " + pointInsidePage);
        return pointInsidePage;
    }
    @Override
    public boolean isPreviewShowing() {
        return screenLayouts.get(-301L) != null;
    }
    public void onDropMultiDragFailed(VirtualSystemDragObject dragObject, CellLayout targetLayout){
        AppLogger.debug(TAG, "onDropMultiDrag find targetCell failed!!");
        dragObject.setDropSuccess(false);
        ToastUtil.showToast(VirtualSystemLauncher.getLauncher(), R.string.no_space_on_page);
        targetLayout.getPresenter().resetDragState();
        AppLogger.debug(TAG, "onDropMultiDrag find targetCell failed!!");
        int itemCount = dragObject.getItemCount();
        long container = getIdAsContainerId();
        long targetId = targetLayout.getScreenId();
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                setIndicatorShown(WorkspacePresenter.this, false);
                setWidgetsVisible(false);
            }
        };

        // currentIndex must be set first because getCurrentDragItem and getDragInfo read the item
        // at that index.
        for(int i = 0;i < itemCount;i++){

            //标记当前处理的拖拽对象的索引
            dragObject.currentIndex = i;
            View child = dragObject.getCurrentDragItem().getView();
            ItemInfo info = dragObject.getDragInfo();
            int spanX = info.getSpanX();
            int spanY = info.getSpanY();
            AppLogger.info(TAG, "relocate item title:" + info.getTitle() + ", mCurrentIndex:" + dragObject.currentIndex);
            //如果是桌面上的图标，那么去到发起cell，然后将自己重新标注occupied状态
            if(dragObject.getCurrentSource() instanceof VirtualSystemWorkspace) {
                ViewParent parent = Utilities2.getGrandparent(child);
                if(!(parent instanceof CellLayout)) {
                    AppLogger.error("Launcher.Drag", "onDropMultiDrag, drag item's parent is null. " + info.getTitle() + ":container:" + info.getContainer());
                    continue;
                }
                CellLayout sourceCell = (CellLayout)parent;
                if(sourceCell != null) {
                    sourceCell.markCellOccupied(child);
                    sourceCell.markViewDropped(child);
                }
            }else{
                //文件夹中外来的extern item，单独处理
                int[] targetCell = new int[2];
                // Items from other sources take the first vacant cell searched from (0, 0), and
                // both the view's layout params and the saved location are moved there.
                targetLayout.getPresenter().getLayoutState().findFirstVacantCellInGrid(targetCell, spanX, spanY, 0, 0);
                AppLogger.debug("Launcher.Drag",
                        "onDropMultiDrag external item find false! targetCell=(" + targetCell[0] + "," + targetCell[1] + ")");

                // A view without cell layout params shows a drop failure and is skipped, so it
                // gets no animation and scrollOffset is not advanced.
                if(!(child.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                    VirtualSystemDragController.getInstance().animateDropView((Runnable) null, child, 100);
                    continue;
                }
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
                lp.setCellX(targetCell[0]);
                lp.setCellY(targetCell[1]);
                lp.setTmpCellX(targetCell[0]);
                lp.setTmpCellY(targetCell[1]);
                lp.setCellHSpan(1);
                lp.setCellVSpan(1);
                lp.isLockedToGrid = true;


                ItemLocation toLocation = info.getLocation().clone();
                toLocation.setContainer(container);
                toLocation.setScreen(targetId);
                toLocation.setCellX(targetCell[0]);
                toLocation.setCellY(targetCell[1]);
                toLocation.setSpanX(spanX);
                toLocation.setSpanY(spanY);
                info.updateLocation(context, toLocation);
                workspace.acceptDrop(child, container, targetId, targetCell[0], targetCell[1],
                        spanX, spanY, false);

                child.requestLayout();
                //放置成功的情况，视图树里面补回去
                targetLayout.markCellOccupied(child);
                targetLayout.markViewDropped(child);
            }

            if (!showFolderForDrag(dragObject)) {
                //简单的从离开的点移动到target位置
                animateViewIntoPosition(dragObject.getCurrentDragView(), child, 300, dragObject.currentIndex == itemCount - 1 ? finishRunnable : null);
            }
            dragObject.scrollOffset++;
        }
        // Workspace-sourced drops are finished on the target layout after all items are restored.
        if(dragObject.getCurrentSource() instanceof VirtualSystemWorkspace){
            targetLayout.getPresenter().completeReorder();
        }

    }
    /**
     * 根据壁纸颜色通知小部件重新着色.
     */
    public final void updateWidgetColors(VirtualSystemDragObject dragObject) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (dragObject == null || dragObject.getDragInfo() == null || launcher == null) {
            return;
        }
        // The bounds and id are read on the calling thread. The color analysis and broadcast then
        // run on HeavyWorkExecutor.
        final ItemInfo info = dragObject.getDragInfo();
        AppLogger.debug(TAG, "checkAppWidgetInfoColor info =" + info);
        if (info instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) info).getComponentName2() != null) {
            LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) info;
            final ComponentName componentName = appWidgetInfo.getComponentName2();
            final Rect widgetRect =  launcher.getAppWidgetManager().getWidgetRect(appWidgetInfo);
            final int allocatedId = appWidgetInfo.getAppWidgetId();
            HeavyWorkExecutor.post2(new Runnable() {
                @Override
                public void run() {
                    final HashMap<Integer, String> widgetTextColors = new HashMap<Integer, String>();
                    final HashMap<Integer, String> shadowColors = new HashMap<Integer, String>();
                    // Only providers listed for recoloring are notified, and a null widget rect
                    // sends nothing.
                    if (LauncherEnvironment.getInstance().getDesktopConfigHelper().getAdaptableWidgets().contains(componentName.flattenToString())) {
                        //判断widgetRect是否是有效值
                        if (widgetRect != null) {
                            Rect screenRect = VirtualSystemWallpaperManager.getInstance().getScreenRect();
                            boolean isWallpaperWhiteStyle = VirtualSystemWallpaperManager.getInstance().isRectWhiteStyle(screenRect);
                            // The overall color contrasts with the wallpaper: black on a
                            // white-style wallpaper, otherwise white. The per-widget text color
                            // follows the colors under the widget itself.
                            String whole = isWallpaperWhiteStyle ? "black" : "white";
                            String colorStyle = VirtualSystemWallpaperManager.getInstance().getColorStyleInRect(widgetRect);
                            // For example, "black" over a shadowed area becomes
                            // "black_have_shadow".
                            String whole2 = ColorAnalyzer.hasShadow(colorStyle) ? whole + "_have_shadow" : whole + "_no_shadow";
                            shadowColors.put(allocatedId, whole2);
                            widgetTextColors.put(allocatedId, ColorAnalyzer.isWhiteColor(colorStyle)? "black": "white");
                            Intent intent = new Intent("com.widget.color.changed");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("colors", widgetTextColors);
                            intent.putExtra("color_whole", whole);
                            intent.putExtra("is_recolor_support_shadow", true);
                            intent.putExtra("colors_support_shadow", shadowColors);
                            // When explicit broadcasts are required, the intent is addressed to
                            // the provider component so that the provider can still receive it.
                            if (Utilities2.isExplicitBroadcastRequired()) {
                                intent.setComponent(componentName);
                            }
                            LauncherApplication.getInstance().sendBroadcast(intent);
                        }
                    }
                }
            });
        }
    }

    public void onMultiDragDropSuccess(VirtualSystemDragObject dragObject, CellLayout cellLayout, int number) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multiDragDropSuccess");
        int itemCount = dragObject.getItemCount();
        long workspaceId = this.getIdAsContainerId();
        long cellLayoutId = cellLayout.getScreenId();
        int oldViewIndex = getPageIndexForScreenId(cellLayoutId);
        ArrayList<CellLayout> cellLayouts = new ArrayList<CellLayout>();
        // 添加CellLayout到cellLayouts列表中，并去重。
        for (int index = 0; index < dragObject.getItemCount(); index++) {
            CellLayout layout = this.getScreenLayoutOf(dragObject.getDragItems()[index]);
            if (layout != null && !cellLayouts.contains(layout)) {
                cellLayouts.add(layout);
            }
        }
        // 最后一项放置完成后执行的回调
        Runnable onComplete = new Runnable() {
            @Override
            public void run() {

                WorkspacePresenter.setIndicatorShown(WorkspacePresenter.this, false);
                setWidgetsVisible(false);

            }
        };

        // 重置投放项索引
        dragObject.currentIndex = 0;

        // 计算成功数值
        int succeccNum = 0;
        // 遍历所有的项
        for (dragObject.currentIndex = 0; dragObject.currentIndex < itemCount; dragObject.currentIndex++) {
            ItemInfo itemInfo = dragObject.getDragInfo();
            if (itemInfo != null) {
                int newSpanX = itemInfo.getSpanX();
                int newSpanY = itemInfo.getSpanY();
                int itemViewType = itemInfo.getType();
                if (itemViewType == 50 || itemViewType == 20 || itemViewType == 21) {
                    ResizeWidgetSpan resizeWidgetSpan = new ResizeWidgetSpan(itemInfo.getMinSpanX(), itemInfo.getMinSpanY(), itemInfo.getSpanX(), itemInfo.getSpanY());
                    // Span types 50, 20 and 21 go through the resize rules. The expected span
                    // replaces the stored span only when the rules report success.
                    if (resizeWidgetSpan.applyResizeRules(false, true).getResult()) {
                        newSpanX = resizeWidgetSpan.getExpectSpanX();
                        newSpanY = resizeWidgetSpan.getExpectSpanY();
                    }
                }

                ItemLocation location = itemInfo.getLocation();
                int[] newCell = new int[2];
                // 寻找可用的单元格
                AppLogger.debug("Launcher.Drag", "title:" + itemInfo.getTitle() + " mCurrentIndex:" + dragObject.currentIndex + " success:" + succeccNum);
                boolean findRet = false;
                // The first `number` items take the cells already chosen by index. Later items
                // search for a vacant area that fits their possibly resized span.
                if (dragObject.currentIndex < number) {
                    findRet = cellLayout.hasCellAt(dragObject.currentIndex, newCell);
                } else {
                    findRet = cellLayout.findCellForSpan(newCell, newSpanX, newSpanY);
                }
                AppLogger.debug("Launcher.Drag", "find:" + findRet + " newCell(" + newCell[0] + "," + newCell[1] + ")");
                View iconView = null;
                if (findRet) {
                    //来源为本工作区的项
                    if (dragObject.getCurrentSource() == workspace) {
                        View currentDragView = dragObject.getCurrentDragItem().getView();
                        CellLayout parentLayout = this.getScreenLayoutOf(dragObject.getCurrentDragItem());
                        if (parentLayout != null) {
                            parentLayout.removeView(currentDragView);
                        }
                        //移动到workspace

                        workspace.acceptDrop(currentDragView, workspaceId, cellLayoutId, newCell[0], newCell[1], newSpanX, newSpanY, false);
                        AppLogger.debug("Launcher.Drag", "item find cell:" + currentDragView + " lp:" + (currentDragView == null ? null : currentDragView.getLayoutParams()));
                        if (currentDragView != null && currentDragView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) currentDragView.getLayoutParams();
                            lp.setCellX(newCell[0]);
                            lp.setCellY(newCell[1]);
                            // The temporary cell is set equal to the final cell. Otherwise
                            // canAddToFolderIcon and canCreateUserFolder would treat this view as
                            // displaced by a reorder.
                            lp.setTmpCellX(newCell[0]);
                            lp.setTmpCellY(newCell[1]);
                            lp.setCellHSpan(newSpanX);
                            lp.setCellVSpan(newSpanY);
                            lp.isLockedToGrid = true;
                        }
                        iconView = currentDragView;
                    }


                    ItemLocation newItemLocation = location.clone();
                    newItemLocation.setContainer(workspaceId);
                    newItemLocation.setScreen(cellLayoutId);
                    newItemLocation.setCellX(newCell[0]);
                    newItemLocation.setCellY(newCell[1]);
                    newItemLocation.setSpanX(newSpanX);
                    newItemLocation.setSpanY(newSpanY);
                    itemInfo.updateLocation(context, newItemLocation);
                    AppLogger.debug("Launcher.Drag", "onDropMultiDrag add dragsource(workspace) item to screen.");
                    //来自其他来源的项，新建图标后添加到workspace
                    if (dragObject.getCurrentSource() != workspace) {
                        View view = null;
                        // For a VirtualSystemWorkspace source a new icon is still created. The
                        // original view is taken only so it can be detached from its old
                        // CellLayout after the new icon exists.
                        if (dragObject.getCurrentSource() instanceof VirtualSystemWorkspace) {
                            view = dragObject.getCurrentDragItem().getView();
                        }
                        iconView = VirtualSystemIconFactory.createIconView(itemInfo, true);
                        if (iconView instanceof LauncherActivityViewContainer) {
                            LauncherActivityViewParent activityView = ((LauncherActivityViewContainer) iconView).getLauncherActivityViewParent();
                            if (activityView != null) {
                                activityView.setAlpha(1.0f);
                                activityView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (itemInfo.getOwner() instanceof ActivityViewContainerPresenter) {
                            ((LauncherActivityViewContainer) ((ActivityViewContainerPresenter) itemInfo.getOwner()).getView()).getLauncherActivityView().reopen();
                        }
                        if (view != null) {
                            CellLayout parentCellLayout = Utilities2.findParentOfType(view, CellLayout.class);
                            if (parentCellLayout != null) {
                                parentCellLayout.removeView(view);
                            }
                        }

                        workspace.acceptDrop(iconView, workspaceId, cellLayoutId, newCell[0], newCell[1], newSpanX, newSpanY, false);
                        // The item is written to the database only when the drag options ask for
                        // it to persist.
                        if (dragObject.getDragOptions() != null && dragObject.getDragOptions().persistItem) {
                            itemInfo.addToDatabase(context);
                        }
                    }
                    // 请求重新布局
                    if (iconView != null) {
                        iconView.requestLayout();
                    }
                    cellLayout.markCellOccupied(iconView);
                    cellLayout.clearDragReservation(iconView);
                    cellLayout.clearTempReservation(iconView);
                    cellLayout.markViewDropped(iconView);
                    dragObject.scrollOffset++;
                    // If the drop screen has no page index, duration -1 is passed instead of 300.
                    int duration = oldViewIndex < 0 ? -1 : 300;
                    dragObject.getCurrentDragView().showShortcut(true, duration);
                    if (dragObject.currentIndex == 0) {
                        dragObject.getCurrentDragView().showBadge(true, duration);
                    }
                    if (itemInfo.getOwner() instanceof VirtualSystemIconPresenter) {
                        ((VirtualSystemIconPresenter) itemInfo.getOwner()).clearSelection();
                    }
                    // 执行视图动画到新位置，最后一项附带完成回调
                    animateViewIntoPosition(dragObject.getCurrentDragView(), iconView, duration,
                            dragObject.currentIndex == itemCount - 1 ? onComplete : null);


                    // 标记拖拽视图的父布局为已放置
                    ViewParent viewParent = Utilities2.getGrandparent(iconView);
                    // An item counts as placed only if its grandparent is a CellLayout.
                    if (!(viewParent instanceof CellLayout)) {
                        AppLogger.error("Launcher.Drag", "onDropMultiDrag but drag view parent is null for the end.");
                    } else {
                        CellLayout dropParent = (CellLayout) viewParent;
                        if (dropParent != null) {
                            dropParent.markViewDropped(iconView);
                        }
                        // 增加成功计数
                        succeccNum++;
                    }
                } else {
                    succeccNum++;
                }
            }
        }
        if (LauncherEnvironment.getInstance().isHomeDrawerMode()) {
            for (CellLayout layout : cellLayouts) {
                ((VirtualCellLayoutPresenter) layout.getPresenter()).arrangeItemsDefault();
            }
        }

    }
    /**
     * A null dropCell skips the coordinate check and falls through to false.
     */
    public boolean canAddToFolderIcon(VirtualSystemDragObject dragObject, View dropCell) {
        if (dropCell != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dropCell.getLayoutParams();
            // A view whose temporary cell differs from its real cell has been pushed aside by a
            // reorder, so it cannot take items.
            if (lp.isUseTmpCoords()) {
                if (lp.getTmpCellX() != lp.getCellX() || lp.getTmpCellY() != lp.getCellY()) {
                    AppLogger.debug("Launcher.Drag", "willAddToExistingUserFolder return false.");
                    return false;
                }
            }
        }

        // 如果视图是文件夹，且接受拖放，则返回true
        if (dropCell instanceof FolderIcon) {
            if (((FolderIcon) dropCell).acceptDrop(dragObject.getDragItems())) {
                return true;
            }
            AppLogger.debug("Launcher.Drag", "FolderIcon acceptdrop return false.");
        }
        return false;
    }
    @Override
    public boolean canDrop(VirtualSystemDragObject dragObject) {
        int[] pos;
        if (dragObject == null) {
            return false;
        }
        CellLayout dropLayout = currentLayout;
        if (dropLayout == null) {
            AppLogger.error("Launcher.Drag", "mDropToLayout is null, can not accept drop");
            return false;
        }
        AppLogger.debug("Launcher.Drag", "acceptDrop getDragTarget: " + dragObject.getCurrentSource());
        // 多项拖放，或当前源不是虚拟系统工作区时才需要检查
        if (dragObject.isMultiItem || !(dragObject.getCurrentSource() instanceof VirtualSystemWorkspace)) {

            dragPosition = dragObject.computeDragCenter(dragPosition);// 计算拖拽中心位置
            transformPoint(dropLayout, dragPosition, null);//坐标转换，将拖拽坐标转换到目标CellLayout的坐标

            // 获取拖拽项的信息
            ItemInfo itemInfo = dragObject.getDragInfo();
            int spanX, spanY;
            if (itemInfo != null) {
                spanX = itemInfo.getLocation().getSpanX(); // 获取水平方向的跨度
                spanY = itemInfo.getLocation().getSpanY(); // 获取垂直方向的跨度
            } else {

                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "dragInfo is null!");
                spanX = 1;
                spanY = 1;
            }

            // Minimum spans equal the full span except for app widgets, which use their stored
            // minimums.
            int inMinSpanX = spanX;
            int inMinSpanY = spanY;
            // 如果拖拽项是LauncherAppWidgetInfo，需要考虑最小跨度
            if (itemInfo instanceof LauncherAppWidgetInfo) {
                inMinSpanX = itemInfo.getLocation().getMinSpanX();
                inMinSpanY = itemInfo.getLocation().getMinSpanY();
            }

            // 计算目标单元格
            mTargetCell = dropLayout.findNearestArea((int) dragPosition[0], (int) dragPosition[1],
                    inMinSpanX, inMinSpanY, spanX, spanY, false, mTargetCell, null);

            AppLogger.debug("Launcher.Drag", "first mTargetCell[0]:" + mTargetCell[0] + ",mTargetCell[1]:" + mTargetCell[1]);


            AppLogger.debug("Launcher.Drag", "mCreateUserFolderOnDrop = " + createUserFolderOnDrop);
            if (dragObject.isMultiItem) {
                // A multi-item drag whose center lies outside the page reverts any temporary
                // reorder before rejecting.
                if (!isPointInsidePage(dropLayout, dragPosition)) {
                    // 如果点不在页面内，则返回原始位置
                    dropLayout.revertTempState();
                    AppLogger.debugTagged("PrivacyLauncher.WorkspacePresenter", LauncherComponents.DRAGGING_KEY, "acceptDrop: outside the page, return to original position");
                    return false;
                }
            }
            // 处理用户文件夹的创建和添加到已有文件夹的逻辑
            if (isLocked() && createUserFolderOnDrop) {
                // The folder checks look up the view at cellXY, which onDragExit sets only when
                // tryPlaceDraggedItem succeeds. mTargetCell is not used here.
                View v = dropLayout.getChildAtCell(cellXY[0], cellXY[1]);
                if (canCreateUserFolder(dragObject.getDragInfo(), v, true, dragObject, true)) {
                    return true;
                }
            }

            AppLogger.debug("Launcher.Drag", "mAddToExistingFolderOnDrop = " + addToExistingFolderOnDrop);
            // 尝试添加到已有文件夹
            if (isLocked() && addToExistingFolderOnDrop) {
                View v = dropLayout.getChildAtCell(cellXY[0], cellXY[1]);
                if (canAddToFolderIcon(dragObject, v)) {
                    return true;
                }
            }

            pos = new int[2];
            // 再次计算目标单元格
            dropLayout.createArea((int) dragPosition[0], (int) dragPosition[1], inMinSpanX, inMinSpanY, spanX, spanY, null, mTargetCell, pos, 4);
            AppLogger.debug("Launcher.Drag", "second mTargetCell[0]:" + mTargetCell[0] + ",mTargetCell[1]:" + mTargetCell[1]);

            // 检查目标单元格是否有效
            boolean cell = mTargetCell[0] >= 0 && mTargetCell[1] >= 0;

            int itemCount = dragObject.getItemCount();
            int canReceiveNum = dropLayout.getVacantCellCount();
            AppLogger.debug("Launcher.Drag", "isMultiDrag: " + dragObject.isMultiItem + ", dragItemCount=" + itemCount + ", availableCount=" + canReceiveNum);
            // A multi-item drop is rejected when there are more items than vacant cells. Only that
            // case enables cycleScrollEnable, so a page with more room can be scrolled to.
            if (!cell || dragObject.isMultiItem && itemCount > canReceiveNum) {

                if (dragObject.isValidDropTarget()) {
                    dragObject.setAcceptingDrops(false);
                }

                if (dragObject.isMultiItem && itemCount > canReceiveNum) {
                    cycleScrollEnable = true;
                }

                return false;
            }

        }
        return true;
    }
    /**
     * 检查当前拖拽是否已经减慢速度，适合放下操作。
     *
     * @return 如果拖拽速度低于预设阈值，则返回true；否则返回false。
     */
    public final boolean isFlingSlow() {
        // 获取当前的拖拽速度
        float[] speed = VirtualSystemLauncher.getInstance().getDragController().getVelocity();

        // 计算拖拽速度的水平和垂直分量的绝对值
        speed[0] = Math.abs(speed[0]); // 水平速度
        // This takes absolute values in the array returned by getVelocity, overwriting its
        // entries.
        speed[1] = Math.abs(speed[1]); // 垂直速度
        // 计算拖拽速度的矢量大小
        int velocity = (int) Math.hypot(
                speed[0],
                speed[1]);

        // mDragStartY holds the latest speed. mDragStartX holds the highest speed seen, capped at
        // 500. These two fields carry the fling state between calls.
        mDragStartY = velocity;
        // 记录到目前为止的最大速度
        int maxDragStartY = Math.max(mDragStartX, mDragStartY);
        // 最大速度不超过500
        mDragStartX = Math.min(500, maxDragStartY);

        // 已处于慢速状态时使用固定阈值
        if (isDragPending) {
            // Once the drag is pending, the peak is pinned to 100 and the looser limit of 150 is
            // used. This keeps the drag pending until the item clearly speeds up again.
            mDragStartX = 100;
            return mDragStartY < 150;
        }


        // 根据最大速度按比例计算速度阈值
        int speedLimitLeftTS = (int) ((mDragStartX - 100) / 400.0F * 50.0F) + 20;

        // 判断当前速度是否低于阈值，如果是，则认为拖拽已经减慢
        return mDragStartY < speedLimitLeftTS;
    }
    /**
     * Only the current screen is arranged, and only if its presenter is a
     * VirtualCellLayoutPresenter that allows it. The preview request is sent only after an actual
     * arrangement.
     */
    public final void notifyArrangeItem() {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "notifyArrangeItem: ");
        CellLayout cellLayout = workspace.getCurrentScreen();
        if (cellLayout != null) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "getCurrentScreen: " + cellLayout.getScreenId());
            if (cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
                boolean ret = ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).canReArrangeItems();
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "canArrange: " + ret);
                if (ret) {
                    ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).arrangeItems();
                    ItemBase itemBase = new ItemBase(26, ItemBase.ItemType.WORKSPACEPREVIEW);
                    ResponsibilityChainManager.getInstance().sendRequest(itemBase);
                }
            }
        }
    }
    public boolean canCreateUserFolder(ItemInfo dragInfo, View dropOverView, boolean lastState,
                                       VirtualSystemDragObject dragObject, boolean snapToGrid) {
        if (dropOverView == null) {
            return false;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dropOverView.getLayoutParams();
        // Same displaced-view rule as in canAddToFolderIcon.
        if (lp.isUseTmpCoords()) {
            if (lp.getTmpCellX() != lp.getCellX() || lp.getTmpCellY() != lp.getCellY()) {
                AppLogger.debug("Launcher.Drag", "willCreateUserFolder isUseTmpCoords :" + lp);
                return false;
            }
        }

        boolean curShadowOrAnimation = false;
        if (snapToGrid) {
            // 处理多项拖拽
            if (dragObject.isMultiItem) {
                // This loop moves the shared dragObject.currentIndex cursor, so it is reset to 0
                // afterwards for later readers.
                for (dragObject.currentIndex = 0; dragObject.currentIndex < dragObject.getItemCount(); dragObject.currentIndex++) {
                    if (dragObject.getCurrentSource() == workspace
                            && dragObject.getCurrentDragItem() != null
                            && dropOverView == dragObject.getCurrentDragItem().getView()) {
                        // Dropping onto one of the dragged workspace views would target the item
                        // itself, so no folder is made.
                        curShadowOrAnimation = true;
                        break;
                    }
                }
                dragObject.currentIndex = 0;
            } else {

                curShadowOrAnimation = dragItem != null && dropOverView == dragItem.getView();
            }
        }

        // When lastState is true, a folder may be created only if createUserFolderOnDrop is
        // already set.
        if (curShadowOrAnimation || (lastState && !createUserFolderOnDrop)) {
            return false;
        }

        boolean noAnim = !(dropOverView instanceof FolderIcon);
        if (dragInfo == null) {
            return false;
        }

        boolean fromFolder = (dragInfo.getAttributes().getItemType() == 30
                || dragInfo.getAttributes().getItemType() == 31
                || dragInfo.getAttributes().getItemType() == 32
                || dragInfo.getAttributes().getItemType() == 40
                || dragInfo.getAttributes().getItemType() == 41
                || dragInfo.getAttributes().getItemType() == 42
                || dragInfo.getAttributes().getItemType() == 20
                || dragInfo.getAttributes().getItemType() == 50
                || dragInfo.getAttributes().getItemType() == 36);
        // The target must not already be a FolderIcon, and the dragged item must have one of the
        // listed types.
        if (noAnim && fromFolder) {
            return true;
        }
        return false;
    }
    @Override
    public void onDragExit(VirtualSystemDragObject dragObject) {
        if (!isWorkspaceInteractive()) {
            AppLogger.debug("Launcher.Drag", "workspace in switching state or is in scroll area");
            return;
        }

        if (dragObject == null) {
            AppLogger.error("Launcher.Drag", "DragObject is null");
            return;
        }

        ItemInfo item = dragObject.getDragInfo();
        InfoProvider dragTarget = dragObject.getCurrentDragItem();

        if (item == null) {
            AppLogger.error("Launcher.Drag", "item is null");
            return;
        }

        ItemLocation location = item.getLocation();

        // A negative span is treated as corrupt state and aborts with an exception instead of
        // being placed.
        if (location.getSpanX() < 0 || location.getSpanY() < 0) {
            throw new RuntimeException("Improper spans found");
        }

        dragPosition = dragObject.computeDragCenter(dragPosition);
        refreshDragState(dragObject);
        checkIndicatorArea(dragObject);
        // dragTarget is dereferenced without a null check, so a current drag item is required at
        // this point.
        View dragItemView = dragTarget.getView();
        CellLayout dragTargetLayout = findDropLayout(dragObject, dragPosition[0], dragPosition[1]);//判断被拖拽的项放置在哪个CellLayout

        //拖拽项改变目标dragCellLayout
        if (dragTargetLayout != targetLayout) {
            setDragTargetLayout(dragTargetLayout, dragObject);
            setDragOverlappingLayout(dragTargetLayout);
            dragController.onDropTargetChanged(targetLayout);
            VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onIconStateChanged(item, 1);
        }

        // 可调整大小的Widget按其实际跨度计算
        boolean independentResize = dragObject.getDragInfo() instanceof LauncherAppWidgetInfo
                && ((LauncherAppWidgetInfo) dragObject.getDragInfo()).getHostView() != null
                && ((LauncherAppWidgetInfo) dragObject.getDragInfo()).getHostView()
                .getLauncherAppWidgetView() != null
                && ((LauncherAppWidgetInfo) dragObject.getDragInfo()).getHostView()
                .getLauncherAppWidgetView().getAppWidgetInfo() != null
                && ((LauncherAppWidgetInfo) dragObject.getDragInfo()).getHostView()
                .getLauncherAppWidgetView().getAppWidgetInfo().resizeMode != AppWidgetProviderInfo.RESIZE_NONE;

        if (targetLayout != null) {
            // 将拖拽点坐标转换到目标CellLayout的坐标
            transformPoint(targetLayout, dragPosition, null);

            // 获取拖拽项的宽度和高度
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();

            // 如果拖拽项有最小跨度，则使用最小跨度
            int minSpanX = location.getSpanX();
            int minSpanY = location.getSpanY();
            // Minimum spans are used only when both are positive. Otherwise the full span serves
            // as the minimum.
            if (location.getMinSpanX() > 0 && location.getMinSpanY() > 0) {
                minSpanX = location.getMinSpanX();
                minSpanY = location.getMinSpanY();
            }
            // 如果是独立调整大小，则使用拖拽项实际大小
            if (independentResize) {
                minSpanX = spanX;
                minSpanY = spanY;
            }
            // 计算拖拽项在CellLayout中的目标单元格
            mTargetCell = targetLayout.findNearestArea((int) dragPosition[0], (int) dragPosition[1],
                    minSpanX, minSpanY, spanX, spanY, false, mTargetCell, null);
            boolean result = targetLayout.isNearestDropLocationOccupied((int) dragPosition[0], (int) dragPosition[1],
                    minSpanX,
                    minSpanY,
                    dragObject.getDragViewList(), mTargetCell);


            if (dragTargetLayout != null) {
                // 更新拖拽矩形
                updateDragRect(dragObject, dragTargetLayout, spanX, spanY);
            }
            // If the nearest location is free, it is highlighted directly. If it is occupied,
            // findDropCell searches for another cell.
            if (!result) {
                // 显示放置位置
                targetLayout.visualizeDropLocation(dragItemView,
                        dragObject.getDragImageHelper(),
                        mTargetCell[0],
                        mTargetCell[1],
                        minSpanX,
                        minSpanY,
                        false,
                        dragObject);

                // 判断是否处于Talkback模式
                long nowMills = SystemClock.elapsedRealtime();
                if (TalkbackStateManager.getInstance().isAccessibilityActive()) {
                    // With accessibility active, target cell changes are recorded at most once
                    // every 2000 ms. cellSpanX and cellSpanY keep the last recorded cell.
                    if (Math.abs(nowMills - lastDropTime) > 2000) {
                        if (mTargetCell[0] != cellSpanX || mTargetCell[1] != cellSpanY) {
                            if (mTargetCell[0] >= 0 && mTargetCell[1] >= 0) {
                                cellSpanX = mTargetCell[0];
                                cellSpanY = mTargetCell[1];
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "onDrage MOVE");
                            }
                        }
                        lastDropTime = nowMills;
                    }
                }

                // 重置循环滚动标记
                cycleScrollEnable = false;
                // 更新边缘滚动
                handleDragExit(dragObject, false, "onDragOver");
            } else {
                // 查找落点单元格
                findDropCell(dragObject, minSpanX, minSpanY, false);
            }
            // Reordering is considered only when the drag has slowed down or dragMode is 1 or 2.
            // Otherwise any pending reorder timer is reset.
            if (isFlingSlow() || dragMode == 1 || dragMode == 2) {

                isDragPending = true;
                boolean usingTmpCoords = false;
                if (isLocked() && tryPlaceDraggedItem(targetLayout, mTargetCell, mCellOffset, dragObject)) {
                    // cellXY is copied here and read later by canDrop for its folder lookup.
                    cellXY[0] = mTargetCell[0];
                    cellXY[1] = mTargetCell[1];
                    usingTmpCoords = true;
                    resetViewTranslation(dragView);

                }

                if (!usingTmpCoords) {
                    setCurrentMode(0);
                }


                // 设置新的目标cell
                int nextTargetCellX = mTargetCell[0];
                int nextTargetCellY = mTargetCell[1];
                if (dragObject.getCurrentDragItem().getView() instanceof MorphItemIcon) {
                    // MorphItemIcon views reorder with their full span as the minimum.
                    minSpanX = spanX;
                    minSpanY = spanY;
                }
                // A reorder is scheduled 300 ms later only in modes 0 and 3, only when no timer is
                // already running, and only when the target differs from the last reorder.
                // lastReorderX and lastReorderY start at -1, so the first valid cell always
                // qualifies.
                if ((dragMode == 0 || dragMode == 3) && !flingAnimator.isActive() &&
                        (lastReorderX != nextTargetCellX || lastReorderY != nextTargetCellY)) {
                    // 如果目标cell发生变化，则延迟执行重新排列逻辑
                    ReorderAlarmListener alarmListener = new ReorderAlarmListener(
                            dragPosition,
                            minSpanX,
                            minSpanY,
                            spanX,
                            spanY,
                            dragObject,
                            dragItemView);
                    flingAnimator.setListener(alarmListener);
                    flingAnimator.postAfter(300L);
                }
            } else {
                isDragPending = false;
                flingAnimator.reset();
                setCurrentMode(0);
            }

            // Modes 1 and 2, or a free target location, drop any temporary reorder layout.
            if (dragMode == 1 || dragMode == 2 || !result) {
                if (targetLayout != null) {
                    targetLayout.revertTempState();
                }
            }
        }
    }
    public void releaseCachedViews() {
        // Each hidden view is reset before the set is cleared, so no view is left hidden and
        // untracked.
        for (View v : hiddenViews) {
            FolderAnimations.resetView(v);
        }
        hiddenViews.clear();
    }
    @Override
    public boolean isInOverviewMode() {
        // The menu state counts as overview only while isDragging3 is false.
        return state == WorkspaceState.MENU_WORKSPACE && !isDragging3;
    }
    public final int getTargetPageCount() {
        // Two pages are targeted while the preview is showing, otherwise one.
        return isPreviewShowing() ? 2 : 1;

    }
    @Override
    public void updatePageRange(int first, int second) {
        // No scrolling happens here. Only the pair (5, 6) selects acceptsDrop, and any other pair
        // selects cellCountX2.
        currentScreenIndex = (first == 5 && second == 6) ? acceptsDrop : cellCountX2;
    }
    /**
     * 拖拽项位于文件夹中时，将其动画返回到文件夹图标；否则重新显示原视图
     */
    public final boolean showFolderForDrag(VirtualSystemDragObject dragObject) {
        ItemInfo info = dragObject.getCurrentDragItem().getInfo();
        if (info != null && info.getId() >= 0) {//id小于0时不需要执行以下操作
            View child = dragObject.getCurrentDragItem().getView();
            Folder folderForDsicon = Utilities2.findParentOfType(child, Folder.class);
            if (folderForDsicon != null && folderForDsicon.getFolderIcon() != null) {
                // For an open folder nothing is animated and false is returned.
                if (folderForDsicon.isOpen()) {
                    return false;
                }
                FolderIcon icon = folderForDsicon.getFolderIcon();

                DragView dragView = dragObject.getCurrentDragView();
                //执行动画前将要执行动画的图标设置为可见
                if (dragView.getVisibility() != View.VISIBLE) {

                    dragView.setVisibility(View.VISIBLE);
                }
                if (dragView.getAlpha() == 0) {
                    dragView.setAlpha(1.0f);
                }
                icon.animateItemToFolderSimple(info, dragView,
                        null, 1f, 0, null, true, dragObject.isMultiItem);
            } else {
                //没有所在的文件夹，移除dragView并显示原视图
                dragObject.getCurrentDragView().removeFromLayout();
                child.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places an item dragged within this workspace onto layout, at the vacant cell nearest the
     * drop point (layout coordinates). A folder is made or joined first when the drag-over asked
     * for it. With no vacant cell the view goes back to where it was.
     */
    public final void onDropInternal(int[] touchXY, CellLayout layout, VirtualSystemDragObject dragObject) {
        final ItemInfo info = dragObject.getDragInfo();
        final View view = dragObject.getCurrentDragItem().getView();
        long container = getIdAsContainerId();
        long screenId = getScreenIdOf(layout);
        if (createUserFolderOnDrop || addToExistingFolderOnDrop) {
            if (createUserFolderIfNecessary(view, container, layout, cellXY, false, dragObject,
                    dragObject.getEndRunnable())) {
                return;
            }
            if (addToExistingFolderIfNecessary(view, layout, cellXY, dragObject, false)) {
                return;
            }
        }
        int spanX = info.getSpanX();
        int spanY = info.getSpanY();
        int[] resultSpan = new int[2];
        targetCell = layout.findNearestArea(touchXY[0], touchXY[1], spanX, spanY, spanX, spanY, true,
                targetCell, resultSpan);
        if (targetCell[0] < 0 || targetCell[1] < 0) {
            restoreDraggedViewOnDropFailed(dragObject, view);
            return;
        }
        CellLayout parentLayout = getScreenLayoutOf(dragObject.getCurrentDragItem());
        if (parentLayout != null) {
            parentLayout.removeView(view);
        }
        workspace.addInScreen(view, container, screenId, targetCell[0], targetCell[1], spanX, spanY, false);
        view.setVisibility(View.VISIBLE);
        // A resizable widget dropped while resizing is allowed gets its frame once the drop has
        // settled, i.e. when the launcher is back in the menu state.
        if (view instanceof LauncherAppWidgetHostView && VirtualSystemLauncher.getInstance().isResizeAllowed()
                && ((LauncherAppWidgetHostView) view).getLauncherAppWidgetView().getAppWidgetInfo().resizeMode != AppWidgetProviderInfo.RESIZE_NONE) {
            delayedResizeRunnable = () -> layout.addWidgetResizeFrame((LauncherAppWidgetHostView) view);
        }
        ItemLocation newLocation = info.getLocation().clone();
        newLocation.setContainer(container);
        newLocation.setScreen(screenId);
        newLocation.setCellX(targetCell[0]);
        newLocation.setCellY(targetCell[1]);
        info.updateLocation(context, newLocation);
        layout.markCellOccupied(view);
        if (dragObject.getCurrentDragView() != null && VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher.getInstance().getDragLayer()
                    .animateChildBack(dragObject.getCurrentDragView(), view, -1, dragObject.getEndRunnable(), null);
        }
    }

    /**
     * Places an item dragged in from another container onto cellLayout. It tries, in order: folder
     * creation or merge, the activity-view path, the widget path, and plain icon placement. A null
     * drag info ends it silently. Any exception is caught at the end and only its message is
     * logged, so a throw part-way can leave the item's location already changed.
     */
    public final void onDropExternal(int[] touchXY, CellLayout cellLayout, VirtualSystemDragObject dragObject) {
        try {
            AppLogger.debug("Launcher.Drag", "workspace presenter onDropExternal...");
            final ItemInfo info = dragObject.getDragInfo();
            if (info == null) {
                return;
            }
            ItemLocation location = info.getLocation();
            long oldContainer = info.getContainer();
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();
            // A current drag item's spans override those of the dropped info. They feed the cell
            // search for plain icons.
            if (dragItem != null) {
                spanX = dragItem.getInfo().getLocation().getSpanX();
                spanY = dragItem.getInfo().getLocation().getSpanY();
            }
            int[] resultSpan = new int[2];
            IconManager.getInstance().setExploreIconSwitchStatus(true, false, false);
            long container = getIdAsContainerId();
            long screenId = getScreenIdOf(cellLayout);
            // A drop onto a layout that is not the current page snaps the workspace to that page
            // first.
            if (screenId != getScreenIdForPageIndex(((VirtualSystemWorkspace) workspace).getCurrentPage())) {
                workspace.moveToPage(getPageIndexForScreenId(screenId));
            }
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter",
                    "onDropExternal info = ::" + (info instanceof LauncherActivityViewInfo) + info + ":screenId:" + screenId);
            dragObject.getCurrentSource();

            // item type 50 is dropped as an activity view
            View createdView;
            LauncherActivityViewInfo activityViewInfo;
            if (info instanceof LauncherAppWidgetInfo && info.getItemType() != 50) {
                createdView = ((LauncherAppWidgetInfo) info).getHostView();
                activityViewInfo = null;
            } else if (info.getItemType() == 50) {
                if (info instanceof LauncherActivityViewInfo) {
                    activityViewInfo = (LauncherActivityViewInfo) info;
                    View ownerView;
                    if (info.getOwner() instanceof InfoProvider) {
                        ownerView = ((InfoProvider) info.getOwner()).getView();
                    } else {
                        ownerView = null;
                    }
                    // An owner that is an InfoProvider with a live view has that view reused;
                    // otherwise a new activity view is created.
                    createdView = ownerView == null ? VirtualSystemIconFactory.createActivityViewIcon(activityViewInfo) : ownerView;
                } else if (info instanceof LauncherAppWidgetInfo) {
                    activityViewInfo = LauncherActivityViewInfo.create(context, (LauncherAppWidgetInfo) info);
                    createdView = null;
                } else {
                    createdView = null;
                    activityViewInfo = null;
                }
            } else {
                // The container is switched before the view is built, so the view is created
                // against this workspace. If no view can be made, the old container is written
                // back before throwing. The throw is swallowed by the outer catch.
                if (oldContainer != container) {
                    info.setContainer(container);
                    ItemLocation newLocation = location.clone();
                    newLocation.setContainer(container);
                    info.updateLocation(context, newLocation);
                }
                createdView = VirtualSystemIconFactory.createIconView(info, true);
                if (createdView == null) {
                    // restore the original container before giving up
                    if (oldContainer != container) {
                        info.setContainer(oldContainer);
                        ItemLocation newLocation = location.clone();
                        newLocation.setContainer(oldContainer);
                        info.updateLocation(context, newLocation);
                    }
                    throw new IllegalStateException("Unknown item type: " + info.getItemType());
                }
                activityViewInfo = null;
            }

            Runnable onCompleteRunnable;
            // Only VirtualAppInfo drops get a completion callback. It does nothing if the drag
            // source has moved to a container other than this workspace by the time it runs.
            if (dragObject.getDragInfo() instanceof VirtualAppInfo) {
                final View droppedView = createdView;
                onCompleteRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (getDragSource(WorkspacePresenter.this) != null) {
                            long sourceContainer = getDragSource(WorkspacePresenter.this).getInfo().getContainer();
                            if (sourceContainer != WorkspacePresenter.this.getIdAsContainerId()) {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter",
                                        "onDropExternal not on workspace, so return. container = " + sourceContainer);
                                return;
                            }
                        }
                        WorkspacePresenter presenter = WorkspacePresenter.this;
                        if (dispatchDrop(presenter, droppedView, presenter.getIdAsContainerId(), cellLayout,
                                getDragOffset(WorkspacePresenter.this), true, dragObject)) {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter",
                                    "workspace presenter onDropExternal createComponentIconIfNecessary");
                        }
                    }
                };
                dragObject.setEndRunnable(onCompleteRunnable);
            } else {
                onCompleteRunnable = null;
            }

            final View view = createdView;
            // Folder handling is tried before any placement. On success the drop ends here and no
            // cell is searched.
            if (isLocked() && (createUserFolderOnDrop || addToExistingFolderOnDrop)) {
                if (createUserFolderIfNecessary(view, container, cellLayout, cellXY, true, dragObject,
                        dragObject.getEndRunnable())) {
                    AppLogger.debug("Launcher.Drag", "workspace presenter onDropExternal createUserFolderIfNecessary");
                    return;
                }
                if (addToExistingFolderIfNecessary(view, cellLayout, cellXY, dragObject, true)) {
                    AppLogger.debug("Launcher.Drag", "workspace presenter onDropExternal addToExistingFolderIfNecessary");
                    return;
                }
            }

            // The activity view is always created fresh from activityViewInfo here. A view dragged
            // out of a folder page has its parent made opaque and visible before placement.
            if (activityViewInfo != null) {
                View activityView = VirtualSystemIconFactory.createActivityViewIcon(activityViewInfo);
                if (activityView instanceof LauncherActivityViewContainer && dragObject.getCurrentSource() instanceof FolderPagedView) {
                    LauncherActivityViewParent launcherActivityViewParent = ((LauncherActivityViewContainer) activityView)
                            .getLauncherActivityViewParent();
                    if (launcherActivityViewParent != null) {
                        launcherActivityViewParent.setAlpha(1.0F);
                        launcherActivityViewParent.setVisibility(View.VISIBLE);
                    }
                }
                // Min spans fall back to the full span unless both are positive. For example, span
                // 4x2 with min 0x0 searches with min 4x2, while min 2x1 allows shrinking down to
                // 2x1.
                int minSpanX = info.getSpanX();
                int minSpanY = info.getSpanY();
                if (info.getMinSpanX() > 0 && info.getMinSpanY() > 0) {
                    minSpanX = info.getMinSpanX();
                    minSpanY = info.getMinSpanY();
                }
                // The adjustment depends on whether this is a SubWorkspacePresenter and whether
                // the drag came from a folder page. An invalid result ends the drop without
                // placing anything.
                ResizeWidgetSpan spanInfo = new ResizeWidgetSpan(minSpanX, minSpanY, info.getSpanX(), info.getSpanY())
                        .applyResizeRules(this instanceof FolderPagedPresenter, dragObject.getCurrentSource() instanceof FolderPagedView);
                if (!spanInfo.getResult()) {
                    return;
                }
                // dragPosition is truncated to whole pixels. A -1 in the returned cell means no
                // vacant area fits. resultSpan receives the span actually chosen, which may be
                // smaller than the full span.
                int[] cell = cellLayout.createArea((int) dragPosition[0], (int) dragPosition[1],
                        spanInfo.getMinSpanX(), spanInfo.getMinSpanY(), spanInfo.getExpectSpanX(), spanInfo.getExpectSpanY(),
                        null, targetCell, resultSpan, 3);
                // targetCell is replaced by the returned array rather than filled in place.
                targetCell = cell;
                if (cell[0] != -1 && cell[1] != -1) {
                    ItemLocation newLocation = activityViewInfo.getLocation().clone();
                    newLocation.setSpanX(resultSpan[0]);
                    newLocation.setSpanY(resultSpan[1]);
                    newLocation.setCellX(targetCell[0]);
                    newLocation.setCellY(targetCell[1]);
                    newLocation.setContainer(container);
                    newLocation.setScreen(screenId);
                    activityViewInfo.updateLocation(context, newLocation);
                    // Registered before the drop animation starts, so the info is known when the
                    // completion runnable adds the view.
                    bindActivityItem(activityViewInfo, true);
                    final LauncherActivityViewInfo droppedInfo = activityViewInfo;
                    Runnable onAnimationComplete = new Runnable() {
                        @Override
                        public void run() {
                            setIndicatorShown(WorkspacePresenter.this, false);
                            setDropAnimationRunning(WorkspacePresenter.this, false);
                            setItemsDropping(false);
                            WorkspacePresenter.this.addActivityViewAnimate(droppedInfo, null, null, null, 1000);
                            if (TalkbackStateManager.getInstance().isAccessibilityActive()) {
                                if (droppedInfo != null) {
                                    droppedInfo.addToLauncherView(droppedInfo);
                                }
                            }
                        }
                    };
                    // Both flags are set before the animation starts. The completion runnable only
                    // clears the switching and drop-animation state.
                    isReordering = true;
                    dropInProgress = true;
                    animateDropIntoCell(info, cellLayout, dragObject.getCurrentDragView(), onAnimationComplete, 0, activityView, false);
                    return;
                }
                restoreDraggedViewOnDropFailed(dragObject, activityView);
                return;
            }

            // The widget path also stores the adjusted min spans in the location, so later
            // resizing keeps the same lower bound.
            if (info instanceof LauncherAppWidgetInfo && info.getItemType() != 50) {
                int minSpanX = info.getSpanX();
                int minSpanY = info.getSpanY();
                if (info.getMinSpanX() > 0 && info.getMinSpanY() > 0) {
                    minSpanX = info.getMinSpanX();
                    minSpanY = info.getMinSpanY();
                }
                ResizeWidgetSpan spanInfo = new ResizeWidgetSpan(minSpanX, minSpanY, info.getSpanX(), info.getSpanY())
                        .applyResizeRules(this instanceof FolderPagedPresenter, dragObject.getCurrentSource() instanceof FolderPagedView);
                if (!spanInfo.getResult()) {
                    return;
                }
                int widgetMinSpanX = spanInfo.getMinSpanX();
                int widgetMinSpanY = spanInfo.getMinSpanY();
                int[] cell = cellLayout.createArea((int) dragPosition[0], (int) dragPosition[1],
                        widgetMinSpanX, widgetMinSpanY, spanInfo.getExpectSpanX(), spanInfo.getExpectSpanY(),
                        null, targetCell, resultSpan, 3);
                targetCell = cell;
                if (cell[0] != -1 && cell[1] != -1) {
                    ItemLocation newLocation = info.getLocation().clone();
                    newLocation.setSpan(resultSpan[0], resultSpan[1]);
                    newLocation.setCellX(targetCell[0]);
                    newLocation.setCellY(targetCell[1]);
                    newLocation.setMinSpanX(widgetMinSpanX);
                    newLocation.setMinSpanY(widgetMinSpanY);
                    newLocation.setContainer(container);
                    newLocation.setScreen(screenId);
                    info.updateLocation(context, newLocation);
                    final LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) info;
                    final View widgetView = view;
                    Runnable onAnimationComplete = new Runnable() {
                        @Override
                        public void run() {
                            setIndicatorShown(WorkspacePresenter.this, false);
                            setDropAnimationRunning(WorkspacePresenter.this, false);
                            setItemsDropping(false);
                            WorkspacePresenter.this.animateAddWidget(widgetInfo, null, null, null, 450);
                            if (TalkbackStateManager.getInstance().isAccessibilityActive()) {
                                if (widgetView instanceof LauncherAppWidgetHostView) {
                                    ((LauncherAppWidgetHostView) widgetView).setTag(widgetInfo);
                                }
                            }
                            ViewEffects.apply(widgetView, ViewEffects.DEFAULT, null);
                        }
                    };
                    isReordering = true;
                    dropInProgress = true;
                    animateDropIntoCell(info, cellLayout, dragObject.getCurrentDragView(), onAnimationComplete, 0, widgetView, true);
                    // The grid occupancy dump is for logging only and does not change placement.
                    int screenRank = cellLayout.getScreenRank();
                    if (cellLayout.getPresenter() != null && cellLayout.getPresenter().getLayoutState() != null) {
                        cellLayout.getPresenter().getLayoutState()
                                .printGrid("onDropExternal widget. screenId:" + screenId + " screenRank:" + screenRank);
                    }
                    return;
                }
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter",
                        "LauncherAppWidgetInfo workspace presenter onDropExternal find postion wrong, need to remove dragview.");
                restoreDraggedViewOnDropFailed(dragObject, view);
                return;
            }

            // touchXY is only tested for null; the search itself uses dragPosition.
            if (touchXY != null) {
                int minSpanX;
                int minSpanY;
                if (info.getMinSpanX() > 0 && info.getMinSpanY() > 0) {
                    minSpanX = info.getMinSpanX();
                    minSpanY = info.getMinSpanY();
                } else {
                    minSpanX = spanX;
                    minSpanY = spanY;
                }
                targetCell = cellLayout.createArea((int) dragPosition[0], (int) dragPosition[1],
                        minSpanX, minSpanY, spanX, spanY, null, targetCell, resultSpan, 3);
            } else {
                cellLayout.getPresenter().getLayoutState().findFirstVacantCellInGrid(targetCell, spanX, spanY, spanX, spanY);
            }

            AppLogger.debug("PrivacyLauncher.WorkspacePresenter",
                    "workspace presenter onDropExternal mTargetCell[0] = " + targetCell[0] + ", mTargetCell[1] = " + targetCell[1]);
            // Placement needs a valid cell and a positive span in both directions.
            if (targetCell[0] != -1 && targetCell[1] != -1 && resultSpan[0] > 0 && resultSpan[1] > 0) {
                ItemLocation newLocation = location.clone();
                newLocation.setContainer(getIdAsContainerId());
                newLocation.setScreen(screenId);
                newLocation.setCellX(targetCell[0]);
                newLocation.setCellY(targetCell[1]);
                newLocation.setSpanX(resultSpan[0]);
                newLocation.setSpanY(resultSpan[1]);
                info.updateLocation(context, newLocation);
                workspace.addInScreen(view, container, screenId, targetCell[0], targetCell[1],
                        location.getSpanX(), location.getSpanY(), false);
                if (view != null) {
                    view.requestLayout();
                }
                cellLayout.markViewDropped(view);
                cellLayout.markCellOccupied(view);
                if (view instanceof LauncherItemIcon) {
                    final LauncherItemIcon icon = (LauncherItemIcon) view;
                    icon.resetIconPressAnim();
                    icon.applyAttribute(info.getAttributes());
                    icon.setTitle(info.getTitle().toString());
                    if (info instanceof VirtualAppInfo) {
                        // Posted to the icon's queue, so the virtual-app details are applied after
                        // the current drop handling finishes.
                        icon.post(new Runnable() {
                            @Override
                            public void run() {
                                icon.applyItemInfo(info);
                                icon.setTitle(((VirtualAppInfo) info).getTitle());
                            }
                        });
                    }
                }
                // Item data is reloaded only when the drag options ask for it.
                if (dragObject.getDragOptions() != null && dragObject.getDragOptions().reloadOnDrop) {
                    info.reload(context);
                }
                if (info.getOwner() instanceof VirtualSystemIconPresenter) {
                    ((VirtualSystemIconPresenter) info.getOwner()).setDragging(false);
                    ((VirtualSystemIconPresenter) info.getOwner()).updateIcon();
                }
                if (dragObject.getCurrentDragView() != null) {
                    AppLogger.debug("Launcher.Drag",
                            "workspace presenter onDropExternal animateViewIntoPosition view size:"
                            + view.getMeasuredWidth() + "," + view.getMeasuredHeight());
                    // onCompleteRunnable is null here for anything but a VirtualAppInfo.
                    VirtualSystemLauncher.getInstance().getDragLayer()
                            .animateChildBack(dragObject.getCurrentDragView(), view, -1, onCompleteRunnable, null);
                }
                int screenRank = cellLayout.getScreenRank();
                if (cellLayout.getPresenter() != null && cellLayout.getPresenter().getLayoutState() != null) {
                    cellLayout.getPresenter().getLayoutState()
                            .printGrid("onDropExternal screenId:" + screenId + " screenRank:" + screenRank);
                }
                return;
            }
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter",
                    "workspace presenter onDropExternal find postion wrong, need to remove dragview.");
            // On failure the drag view is restored first. A switched container is then written
            // back so the item keeps its old owner.
            restoreDraggedViewOnDropFailed(dragObject, view);
            if (oldContainer != container) {
                info.setContainer(oldContainer);
                ItemLocation newLocation = location.clone();
                newLocation.setContainer(oldContainer);
                info.updateLocation(context, newLocation);
            }
        } catch (Exception e) {
            AppLogger.error("PrivacyLauncher.WorkspacePresenter", e.getMessage());
        }
    }
    /**
     * Ends drag-over handling when the drag leaves, cancelling any queued reorder step. Cleanup
     * runs only when the drop point is strictly inside the edge buffers, or when forced. For
     * example, with workspace x 0, width 1080 and dragIndex 40, the bounds are 40 and 1040: x 500
     * cleans up, while x 20 or exactly 40 does not.
     */
    public final void handleDragExit(VirtualSystemDragObject dragObject, boolean force, String reason) {
        // The listener is detached before cancelling, so the pending reorder step from the
        // drag-over is dropped.
        animationQueue.setListener(null);
        animationQueue.cancel();
        int dragX = dragObject.getPosX();
        dragObject.getPosY();
        ViewGroup workspaceView = (VirtualSystemWorkspace) workspace;
        int left = (int) (workspaceView.getX() + dragIndex);
        int right = (int) (workspaceView.getX() + workspaceView.getWidth() - dragIndex);
        // clean up while the drag is still between the workspace edge buffers, or when forced
        if ((dragX > left && dragX < right) || force) {
            applyWorkspaceState(false, true);
        }
    }

    /**
     * Places several dragged items at once onto layout, starting from cell. It returns without
     * changes when d, its current drag item or its drag info is null. A canceled drop or a null
     * layout sends every view back.
     */
    public final void onDropMultiDrag(int[] cell, CellLayout layout, VirtualSystemDragObject dragObject) {
        AppLogger.debug("Launcher.Drag", "workspace presenter onDropMultiDrag...");
        if (dragObject != null && dragObject.getCurrentDragItem() != null) {
            View dropView = dragObject.getCurrentDragItem().getView();
            ArrayList<View> allDropViewList = dragObject.getDragViewList();
            ItemInfo itemInfo = dragObject.getDragInfo();
            if (itemInfo == null) {
                return;
            }
            ItemLocation location = itemInfo.getLocation();
            if (layout != null && !dragObject.isCanceled()) {
                int targetCellX = location.getSpanX();
                int targetCellY = location.getSpanY();
                int targetMinSpanX = location.getMinSpanX();
                int targetMinSpanY = location.getMinSpanY();
                final long targetScreenId = layout.getScreenId();
                // This list holds the distinct layouts the dragged items come from. It is final so
                // the drawer-mode runnable can capture it.
                final ArrayList<CellLayout> affectRegion = new ArrayList<>();

                for (int index = 0; index < dragObject.getItemCount(); ++index) {
                    CellLayout parentCellLayout = this.getScreenLayoutOf(dragObject.getDragItems()[index]);
                    if (parentCellLayout != null && !affectRegion.contains(parentCellLayout)) {
                        affectRegion.add(parentCellLayout);
                    }
                }

                // A folder drop is only tried when isLocked() holds and a folder flag is set.
                // After a folder is created or an item is added, the method returns without
                // placing anything in the grid.
                if (this.isLocked() && (this.createUserFolderOnDrop || this.addToExistingFolderOnDrop)) {
                    Runnable p = null;
                    if (LauncherEnvironment.getInstance().isHomeDrawerMode()) {
                        // Re-arranges the screens the dragged items came from once they are in a folder.
                        p = new Runnable() {
                            @Override
                            public void run() {
                                for (CellLayout cellLayout : affectRegion) {
                                    ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).arrangeItemsDefault();
                                }
                            }
                        };
                    }

                    // When a folder is created, p is handed to the folder call. When items are
                    // added to an existing folder, p runs here instead.
                    if (this.createUserFolderIfNecessary(dropView, this.getIdAsContainerId(), layout, this.cellXY, false, dragObject, p)) {
                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "workspace presenter onDropMultiDrag createUserFolderIfNecessary");
                        return;
                    }

                    if (this.addToExistingFolderIfNecessary(dropView, layout, this.cellXY, dragObject, false)) {
                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "workspace presenter onDropMultiDrag addToExistingFolderIfNecessary");
                        if (p != null) {
                            p.run();
                        }
                        return;
                    }
                }

                // True only when the drop lands on the dragged item's own cell, screen and
                // container. Together with keepOriginalPosition, it skips the occupancy check
                // below.
                boolean mDeletePosIndicator = location.getScreen() == targetScreenId && location.getContainer() == this.getIdAsContainerId() && location.getCellX() == this.targetCell[0] && location.getCellY() == this.targetCell[1];
                boolean mPositionIsInit = mDeletePosIndicator && this.keepOriginalPosition;
                boolean cellsOccupied = false;
                // Only in edit mode is an occupied target rejected. That path sets targetCell to
                // (-1, -1), so successfulDrop stays false and the drop fails further down.
                if (this.workspace.isEditMode() && !mPositionIsInit) {
                    cellsOccupied = !layout.isRegionVacant(this.targetCell[0], this.targetCell[1], targetCellX, targetCellY);
                }

                int[] direction = new int[2];
                boolean successfulDrop = false;
                if (cellsOccupied) {
                    this.targetCell[1] = -1;
                    this.targetCell[0] = -1;
                } else {
                    layout.createArea(cell[0], cell[1], targetMinSpanX, targetMinSpanY, targetCellX, targetCellY, dragObject.getDragViewList(), this.targetCell, direction, 2);
                }

                // A drop counts as found only when both target coordinates are non-negative.
                if (this.targetCell[0] >= 0 && this.targetCell[1] >= 0) {
                    successfulDrop = true;
                }

                int dropCount = dragObject.getItemCount();
                Runnable onCompleteRunnable = new Runnable() {
                    @Override
                    public void run() {
                        WorkspacePresenter.setIndicatorShown(WorkspacePresenter.this, false);
                        setWidgetsVisible(false);
                    }
                };
                // These loops advance dragObject.currentIndex between getDragInfo calls, so it has to be
                // reset to 0 before each pass. Example: two 1x1 icons and a 2x2 widget give 1 + 1
                // + 4 = 6 cells.
                int totalMultiDragCells = 0;
                dragObject.currentIndex = 0;

                while (dragObject.currentIndex < dropCount) {
                    ItemInfo currInfo = dragObject.getDragInfo();
                    totalMultiDragCells += currInfo.getSpanX() * currInfo.getSpanY();
                    ++dragObject.currentIndex;
                }

                int totalAvailableCells = layout.getOccupiedCellCount();
                AppLogger.debug("Launcher.Drag", "onDropMultiDrag foundCell:" + successfulDrop + ", totalAvailableCells:" + totalAvailableCells + ", needVacantCount:" + totalMultiDragCells + ", mTargetCell(" + this.targetCell[0] + "," + this.targetCell[1] + ").");
                // Capacity check: the cells all dragged items need may not exceed
                // getCellLayoutIndex() plus the area of the dropped item, which frees its own
                // cells. Despite their names, targetCellX and targetCellY hold the item's spans.
                // Example: 5 free, a 1x1 dropped item and 6 needed gives 6 <= 5 + 1, so the drop
                // goes on.
                if (successfulDrop && totalMultiDragCells <= totalAvailableCells + targetCellX * targetCellY) {
                    int screenIndex = this.getPageIndexForScreenId(targetScreenId);
                    // Scroll only when the target layout is not the page already shown.
                    if (this.workspace.getCurrentScreen() != layout) {
                        this.workspace.scrollToPageAnimated(screenIndex);
                    }

                    int[] endCell = new int[2];
                    int[] endVacantCell = new int[2];
                    dragObject.currentIndex = 0;
                    boolean isFindEnoughCellAfter = false;
                    int currentCalculateCount = 0;

                    // Look for room for each dragged item from the target cell onwards.
                    while (dragObject.currentIndex < dropCount) {
                        ItemInfo currentInfo = dragObject.getDragInfo();
                        int spanX = currentInfo.getSpanX();
                        int spanY = currentInfo.getSpanY();
                        int type = currentInfo.getType();
                        // Resizable widgets take the span their resize rules allow.
                        if (type == 50 || type == 20 || type == 21) {
                            ResizeWidgetSpan mLauncherNormalOrFlexibleResizedHelper = new ResizeWidgetSpan(currentInfo.getMinSpanX(), currentInfo.getMinSpanY(), currentInfo.getSpanX(), currentInfo.getSpanY());
                            if (mLauncherNormalOrFlexibleResizedHelper.applyResizeRules(false, true).getResult()) {
                                spanX = mLauncherNormalOrFlexibleResizedHelper.getExpectSpanX();
                                spanY = mLauncherNormalOrFlexibleResizedHelper.getExpectSpanY();
                            }
                        }

                        // On the first item that does not fit, both end cells are set to the last
                        // grid cell and the loop stops, so currentCalculateCount is the number of
                        // items placed at or after the target cell. Example: on a 4x5 grid the end
                        // cells become (3, 4).
                        isFindEnoughCellAfter = layout.findFirstFit(this.targetCell, spanX, spanY, allDropViewList, dragObject.currentIndex, dropCount, endCell, endVacantCell);
                        if (!isFindEnoughCellAfter) {
                            endCell[0] = endVacantCell[0] = layout.getCellCountX() - 1;
                            endCell[1] = endVacantCell[1] = layout.getCellCountY() - 1;
                            break;
                        }

                        ++currentCalculateCount;
                        ++dragObject.currentIndex;
                    }

                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "endCell: " + endCell[0] + ", " + endCell[1]);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "endVacantCell: " + endVacantCell[0] + ", " + endVacantCell[1]);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "isFindEnoughCellAfter: " + isFindEnoughCellAfter);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "currentCalculateCount: " + currentCalculateCount);
                    int normalSizeCountBackward = layout.getOccupiedCount(allDropViewList);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "normalSizeCountBackward: " + normalSizeCountBackward);
                    // This count is taken before the branches and is used only by the
                    // push-after-target path.
                    int vacantCellCountInTempMark = layout.findNearestCellInViewCount(this.targetCell, endVacantCell, allDropViewList);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "vacantCellCountInTempMark: " + vacantCellCountInTempMark);
                    if (!isFindEnoughCellAfter) {
                        // Not enough room after the target cell: place the rest before it.
                        int[] endVacantCellForward = new int[2];
                        int[] endCellForward = new int[2];
                        int[] startCellForward = new int[2];
                        // The reverse pass starts at the first item the forward pass could not
                        // place, so no item is counted twice.
                        dragObject.currentIndex = currentCalculateCount;
                        boolean isFindEnoughCellBefore = false;

                        while (dragObject.currentIndex < dropCount) {
                            ItemInfo currentInfo = dragObject.getDragInfo();
                            int spanX = currentInfo.getSpanX();
                            int spanY = currentInfo.getSpanY();
                            int type = currentInfo.getType();
                            if (type == 50 || type == 20 || type == 21) {
                                ResizeWidgetSpan mLauncherNormalOrFlexibleResizedHelper1 = new ResizeWidgetSpan(currentInfo.getMinSpanX(), currentInfo.getMinSpanY(), currentInfo.getSpanX(), currentInfo.getSpanY());
                                if (mLauncherNormalOrFlexibleResizedHelper1.applyResizeRules(false, true).getResult()) {
                                    spanX = mLauncherNormalOrFlexibleResizedHelper1.getExpectSpanX();
                                    spanY = mLauncherNormalOrFlexibleResizedHelper1.getExpectSpanY();
                                }
                            }

                            isFindEnoughCellBefore = layout.findFirstFitReverse(this.targetCell, spanX, spanY, allDropViewList, dragObject.currentIndex, dropCount, endVacantCellForward, endCellForward);
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "endVacantCellForward_i: " + endVacantCellForward[0] + ", endVacantCellForward_j: " + endVacantCellForward[1]);
                            if (!isFindEnoughCellBefore) {
                                break;
                            }

                            ++dragObject.currentIndex;
                        }

                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "isFindEnoughCellBefore: " + isFindEnoughCellBefore);
                        if (isFindEnoughCellBefore) {
                            int normalSizeCountBeforeAndAfter = layout.getDropCellCount(allDropViewList);
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "normalSizeCountBeforeAndAfter: " + normalSizeCountBeforeAndAfter);
                            int availableCellsAll = layout.getVacantCellCount();
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "availableCellsAll: " + availableCellsAll);
                            // When this count is 0 or less, nothing is relaid out and no failure
                            // is flagged, so the drop still ends in onMultiDragDropSuccess.
                            if (normalSizeCountBeforeAndAfter > 0) {
                                if (normalSizeCountBeforeAndAfter <= availableCellsAll) {
                                    int vacantCellAfterInTempMark = layout.findNearestCellInViewCount(this.targetCell, new int[]{layout.getCellCountX() - 1, layout.getCellCountY() - 1}, allDropViewList);
                                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "vacantCellAfterInTempMark: " + vacantCellAfterInTempMark);
                                    int vacantCellBeforeInTempMarkForward = layout.findNearestArea(endVacantCellForward, this.targetCell, allDropViewList);
                                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "vacantCellBeforeInTempMarkForward: " + vacantCellBeforeInTempMarkForward);
                                    // When more items need room than there are vacant cells after
                                    // the target, a first relayout pushes items before the target.
                                    // The second relayout, with a null start cell, runs in both
                                    // cases.
                                    if (normalSizeCountBeforeAndAfter > vacantCellAfterInTempMark) {
                                        int needToPushForward = normalSizeCountBeforeAndAfter - vacantCellAfterInTempMark;
                                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "needToPushForward: " + needToPushForward);
                                        boolean resultBefore = layout.findNearestVacant(this.targetCell, needToPushForward, startCellForward);
                                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "startCellForward_i: " + startCellForward[0] + ", j: " + startCellForward[1] + ", resultBefore: " + resultBefore);
                                        layout.computeDirectionVector(startCellForward, this.targetCell, endCellForward, endVacantCellForward, normalSizeCountBackward, normalSizeCountBeforeAndAfter, vacantCellAfterInTempMark, vacantCellBeforeInTempMarkForward, allDropViewList);
                                    }

                                    layout.computeDirectionVector(null, this.targetCell, endCellForward, endVacantCellForward, normalSizeCountBackward, normalSizeCountBeforeAndAfter, vacantCellAfterInTempMark, vacantCellBeforeInTempMarkForward, allDropViewList);
                                } else {
                                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multi drop fail because do not have enough 1*1 space");
                                    // isDragging works as the failure flag for this drop. Setting
                                    // it here, before the failure handler, keeps
                                    // onMultiDragDropSuccess from running below.
                                    this.isDragging = true;
                                    this.onDropMultiDragFailed(dragObject, layout);
                                }
                            }
                        } else {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multi drop fail because do not have enough space");
                            this.isDragging = true;
                            this.onDropMultiDragFailed(dragObject, layout);
                        }
                    } else if (normalSizeCountBackward > 0) {
                        // Push the items in the way after the target cell, and before it if needed.
                        int[] lastCell = {layout.getCellCountX() - 1, layout.getCellCountY() - 1};
                        int availableCellsAfter = layout.findNearestCellInViewCount(this.targetCell, lastCell, null);
                        int availableCellsBefore = layout.findNearestCellInViewCount(new int[2], this.targetCell, null);
                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "availableCellsAfter: " + availableCellsAfter + ", availableCellsBefore: " + availableCellsBefore);
                        int needToPush;
                        int[] endExtraPushCell;
                        boolean result;
                        // If the free cells after the target can take every occupied cell, only
                        // the part not already covered by vacant cells is pushed. Example: 3
                        // occupied and 1 vacant gives needToPush 2.
                        if (availableCellsAfter >= normalSizeCountBackward) {
                            endExtraPushCell = new int[2];
                            needToPush = normalSizeCountBackward - vacantCellCountInTempMark;
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "needToPush: " + needToPush);
                            result = layout.findVacantArea(endVacantCell, needToPush, endExtraPushCell);
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "endExtraPushCell_i: " + endExtraPushCell[0] + ", j: " + endExtraPushCell[1] + ", result: " + result);
                            layout.computeReorderRegion(null, this.targetCell, endCell, endExtraPushCell, endVacantCell, vacantCellCountInTempMark, allDropViewList);
                        } else {
                            int[] startCellForward = new int[2];
                            endExtraPushCell = new int[2];
                            // Otherwise the overflow has to go before the target. Example: 5
                            // occupied and 3 free after gives needToPushForward 2. The drop fails
                            // when fewer than 2 cells are free before the target.
                            int needToPushForward = normalSizeCountBackward - availableCellsAfter;
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "needToPushForward: " + needToPushForward);
                            if (availableCellsBefore >= needToPushForward) {
                                boolean resultBefore = layout.findNearestVacant(this.targetCell, needToPushForward, startCellForward);
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "startCellForward_x: " + startCellForward[0] + ", y: " + startCellForward[1] + ", resultBefore: " + resultBefore);
                                result = layout.findVacantArea(endVacantCell, availableCellsAfter, endExtraPushCell);
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "endExtraPushCell_x: " + endExtraPushCell[0] + ", y: " + endExtraPushCell[1] + ", resultAfter: " + result);
                                layout.computeReorderRegion(startCellForward, this.targetCell, endCell, endExtraPushCell, endVacantCell, vacantCellCountInTempMark, allDropViewList);
                            } else {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multi drop fail because can not find enough 1*1 space to push before targetPos");
                                this.isDragging = true;
                                this.onDropMultiDragFailed(dragObject, layout);
                            }
                        }
                    }

                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "mMultiDropFailed: " + this.isDragging);
                    if (!this.isDragging) {
                        // currentCalculateCount tells the success handler how many items the
                        // forward pass placed.
                        this.onMultiDragDropSuccess(dragObject, layout, currentCalculateCount);
                    }
                } else {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multi drop fail");
                    this.onDropMultiDragFailed(dragObject, layout);
                }

                // The drag item cursor is reset so later readers of dragObject start at the first item.
                dragObject.currentIndex = 0;
                int curScreen = layout.getScreenRank();
                if (layout.getPresenter() != null && layout.getPresenter().getLayoutState() != null) {
                    layout.getPresenter().getLayoutState().printGrid("onDropMultiDrag screenId:" + targetScreenId + " screenRank:" + curScreen);
                }

            } else {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "onDropMultiDrag cancell:" + dragObject.isCanceled() + ", dropTargetLayout is null:" + (layout == null));

                // Drop canceled or no target: animate every dragged view back.
                dragObject.currentIndex = 0;
                // Every dragged view is animated back, and its grandparent CellLayout, if any,
                // marks it as dropped.
                while (dragObject.currentIndex < dragObject.getItemCount()) {
                    View nextDropView = dragObject.getCurrentDragItem().getView();
                    VirtualSystemDragController.getInstance().animateDropView((Runnable) null, nextDropView, 100);
                    ++dragObject.scrollOffset;
                    ViewParent dropTargetParent = Utilities2.getGrandparent(nextDropView);
                    if (dropTargetParent instanceof CellLayout) {
                        CellLayout parentLayout = (CellLayout) dropTargetParent;
                        if (parentLayout != null) {
                            parentLayout.markViewDropped(nextDropView);
                        }
                    }

                    ++dragObject.currentIndex;
                }

                dragObject.currentIndex = 0;
            }
        } else {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "workspace presenter onDropMultiDrag d == null or getDragItem == null, return.");
        }
    }

    public boolean tryPlaceDraggedItem(CellLayout layout, int[] targetCell, int[] cellSpan, VirtualSystemDragObject dragObject) {
        // Spans start at -1 so that, when canSwapItem does not fill them, the > 0 checks fail and
        // no placement happens.
        cellSpan[0] = -1;
        cellSpan[1] = -1;
        dragPosition2[0] = dragObject.getPosX();
        dragPosition2[1] = dragObject.getPosY();
        transformPoint(layout, dragPosition2, null);

        // First attempt: the live drag position mapped into layout coordinates, accepted within
        // 0.6 of the nearest cell.
        if (canSwapItem(layout, dragPosition2, targetCell, cellSpan, dragObject, true, true)
                && cellSpan[0] > 0 && cellSpan[1] > 0
                && layout.isNearestCell(dragPosition2[0], dragPosition2[1], targetCell, cellSpan, 0.6f)) {
            if (!hasInvalidDragItems(dragObject, true)) {
                checkFolderDrop(layout, targetCell, dragObject, true);
                return true;
            }
            // Invalid dragged items still make the method report true; only the mode changes, to
            // 4.
            setCurrentMode(4);
            return true;
        }

        // Second attempt takes dragPosition as stored, without transformPoint, and needs the
        // tighter 0.5 match; the scratch array is overwritten.
        dragPosition2[0] = dragPosition[0];
        dragPosition2[1] = dragPosition[1];
        boolean canSwap = canSwapItem(layout, dragPosition2, targetCell, cellSpan, dragObject, false, true);
        if (canSwap && cellSpan[0] > 0 && cellSpan[1] > 0
                && layout.isNearestCell(dragPosition2[0], dragPosition2[1], targetCell, cellSpan, 0.5f)) {
            if (!hasInvalidDragItems(dragObject, true)) {
                checkFolderDrop(layout, targetCell, dragObject, false);
                return true;
            }
            setCurrentMode(4);
            return true;
        }
        return false;
    }
    public final void resetDragState() {
        isLocked = false;
        setWidgetsVisible(false);
        // Redraw only in NORMAL state with no running animation; the mode argument is 4 then,
        // otherwise 8.
        boolean redraw = (state == WorkspaceState.NORMAL && !isAnimating);
        refreshCurrentPage(redraw, redraw ? 4 : 8);
    }
    @Override
    public void bindAppWidget(AppWidgetManager manager, int appWidgetId, LauncherAppWidgetInfo widgetInfo, boolean immediate) {
        AppLogger.debug(TAG, "addAppWidgetImpl");
        AppWidgetProviderInfo info = widgetInfo.getProviderInfo();
        // Without provider info nothing is bound.
        if (info == null) {
            AppLogger.debug(TAG, "add appWidget info is null");
            return;
        }

        ComponentName provider = info.provider;
        // Configuration runs when the provider has a configure activity and either immediate is
        // set or the provider is not an exhibition widget; otherwise the view is restored
        // directly.
        boolean needConfigure = (info.configure != null) && (immediate || !LauncherComponents.isExhibitionActivity(provider));
        if (needConfigure) {
            // The id is kept in pendingAddWidgetId, which the configure result reads, before the
            // configure screen starts.
            pendingAddWidgetId = appWidgetId;
            LauncherAppWidgetManager widgetManager = VirtualSystemLauncher.getInstance().getAppWidgetManager();
            AppLogger.debug(TAG, "addAppWidgetImpl jump");
            widgetManager.startWidgetConfigure(appWidgetId);
        } else {
            updateAppWidget(manager, appWidgetId, widgetInfo, true);
        }
    }
    /**
     * Only ShortcutIcon views are handled; it returns true as soon as one neighbour accepts.
     */
    public final boolean findEmptyNeighborCell(View removedView, long container, CellLayout layout, int[] outPos, boolean isVeryFlagX, VirtualSystemDragObject dragObject) {
        if (!(removedView instanceof ShortcutIcon)) {
            return false;
        }

        ShortcutIcon icon = (ShortcutIcon) removedView;
        // A finished merge is undone on both icons, and the related icon then looks for a new
        // merge target.
        if (icon.getDoneMergeAnim()) {
            ShortcutIcon relatedIcon = icon.getAnotherReleatedIcon();
            if (relatedIcon != null) {
                relatedIcon.resetMergeRelation();
                relatedIcon.findMergeTarget();
            }
            icon.resetMergeRelation();
        }

        // Only 1 x 1 items try neighbours; larger spans return false.
        if (icon.getPresenter().getInfo().getSpanX() <= 1 && icon.getPresenter().getInfo().getSpanY() <= 1) {
            // Try the right, left, lower and upper neighbour in turn
            int rightX = outPos[0] + 1;
            // When failed attempts leave outPos unchanged, outPos (3, 2) gives the order (4, 2),
            // (2, 2), (3, 3), (3, 1).
            int originalY = outPos[1];
            if (createComponentIconIfNecessary(rightX, originalY, layout, removedView, outPos, container, isVeryFlagX, dragObject)) {
                return true;
            }
            if (createComponentIconIfNecessary(outPos[0] - 1, originalY, layout, removedView, outPos, container, isVeryFlagX, dragObject)) {
                return true;
            }
            int originalX = outPos[0];
            if (createComponentIconIfNecessary(originalX, outPos[1] + 1, layout, removedView, outPos, container, isVeryFlagX, dragObject)) {
                return true;
            }
            if (createComponentIconIfNecessary(originalX, outPos[1] - 1, layout, removedView, outPos, container, isVeryFlagX, dragObject)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Puts the dragged view back after a drop found no cell: it is shown again, its cell is
     * recorded in draggedCell, and the drag view is removed from the drag layer.
     */
    public final void restoreDraggedViewOnDropFailed(VirtualSystemDragObject dragObject, View targetView) {
        AppLogger.debug("Launcher.Drag", " onNotFindCellWhenDropExternal.");
        if (dragObject.getCurrentDragItem() == null) {
            return;
        }
        View originalView = dragObject.getCurrentDragItem().getView();
        if (originalView != null) {
            originalView.setVisibility(View.VISIBLE);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) originalView.getLayoutParams();
            draggedCell[0] = lp.getCellX();
            draggedCell[1] = lp.getCellY();
            // The view's grandparent must be a CellLayout for it to be re-attached.
            ViewParent parent = Utilities2.getGrandparent(originalView);
            AppLogger.debug("Launcher.Drag", " onNotFindCellWhenDropExternal.:cell:" + originalView + ":viewParent:" + parent);
            if (!(parent instanceof CellLayout)) {
                AppLogger.error("Launcher.Drag", " onNotFindCellWhenDropExternal but drag view parent is null.");
                return;
            }
            CellLayout container = (CellLayout) parent;
            // An unattached targetView takes the original layout params, with -1 appending it;
            // otherwise the original view marks its cell occupied again and becomes the view
            // marked dropped.
            if (targetView != null && targetView.getParent() == null) {
                container.addViewToCell(targetView, -1, lp, true);
            } else {
                container.markCellOccupied(originalView);
                targetView = originalView;
            }
            container.markViewDropped(targetView);
            // Inside a folder, the folder icon preview is redrawn so it shows the restored item.
            Folder folder = Utilities2.findParentOfType(container, Folder.class);
            if (folder != null && folder.getFolderIcon() != null) {
                folder.getFolderIcon().refreshPreview();
            }
        }
        VirtualSystemLauncher.getInstance().getDragLayer().clearDragView(dragObject.getCurrentDragView());
    }
    public boolean createUserFolderIfNecessary(View newView, long container, CellLayout targetLayout, int[] targetCell, boolean intersects, VirtualSystemDragObject dragObject, Runnable onComplete) {
        View currentView = targetLayout.getViewAtCell(targetCell[0], targetCell[1]);
        DragView dragView = dragObject.getCurrentDragView();
        // Both the dragItem field and the current drag view are required.
        if (dragItem == null || dragView == null) {
            AppLogger.debug(TAG, "folderInfo:createUserFolderIfNecessary:return:" + (dragItem == null)
                    + ":dragView == null:" + (dragView == null));
            return false;
        }

        View itemView = dragItem.getView();
        int itemCount = dragObject.getItemCount();
        // The loops below step dragObject.currentIndex through the dragged items and set it back
        // to 0 on every exit, so the drag object is left pointing at its first item.
        dragObject.currentIndex = 0;
        // No folder is made when the target cell is one that a dragged item itself occupies
        boolean isOwnCell;
        while (true) {
            if (dragObject.currentIndex >= itemCount) {
                isOwnCell = false;
                dragObject.currentIndex = 0;
                break;
            }

            View draggedView = dragObject.getCurrentDragItem().getView();
            ItemLocation itemLocation = dragObject.getCurrentDragItem().getInfo().getLocation();
            CellLayout currentLayout = workspace.getParentCellLayout(draggedView);
            // A dragged item that already sits at the target cell on the same layout blocks folder
            // creation.
            isOwnCell = (itemLocation.getCellX() == targetCell[0]) &&
                    (itemLocation.getCellY() == targetCell[1]) &&
                    (currentLayout == targetLayout);
            if (!isOwnCell) {
                dragObject.currentIndex++;
            } else {
                dragObject.currentIndex = 0;
                break;
            }
        }

        if (isOwnCell) {
            AppLogger.debug(TAG, "folderInfo:createUserFolderIfNecessary:return:" + isOwnCell);
            return false;
        }
        if (currentView == null || !createUserFolderOnDrop) {
            AppLogger.debug(TAG, "folderInfo:createUserFolderIfNecessary:return:" + currentView);
            return false;
        }

        // The flag is consumed here, before the target type and folder creation are checked, so a
        // later false return still leaves it cleared.
        createUserFolderOnDrop = false;
        long screendId = getScreenIdOf(targetLayout);
        if (!(currentView instanceof PresenterView)) {
            return false;
        }

        ItemInfo dragInfo = dragObject.getDragInfo();
        if (dragInfo == null) {
            return false;
        }

        ItemInfo[] folderItems;
        DragView[] dragViews;
        ItemInfo firstSelectedItem;
        if (dragObject.isMultiItem) {
            folderItems = new ItemInfo[itemCount];
            dragViews = new DragView[itemCount];
            dragObject.currentIndex = 0;
            firstSelectedItem = null;
            while (dragObject.currentIndex < itemCount) {
                View draggedView = dragObject.getCurrentDragItem().getView();
                ItemInfo selectedItem = dragObject.getDragInfo();
                // firstSelectedItem becomes the first non-null drag info; in the single-item
                // branch it stays null, so no pending item is set on the folder's paged view.
                if (firstSelectedItem == null) {
                    firstSelectedItem = selectedItem;
                }
                // A null drag info leaves its slot null in both arrays; the arrays keep itemCount
                // length.
                if (selectedItem != null) {
                    folderItems[dragObject.currentIndex] = selectedItem;
                    dragViews[dragObject.currentIndex] = dragObject.getCurrentDragView();
                }
                // Only views that came from this workspace are taken out of their cell layout.
                if (dragObject.getCurrentSource() == workspace) {
                    CellLayout currentLayout = workspace.getParentCellLayout(draggedView);
                    if (currentLayout != null) {
                        currentLayout.removeView(draggedView);
                    }
                }
                dragObject.currentIndex++;
            }
            dragObject.currentIndex = 0;
        } else {
            folderItems = new ItemInfo[]{dragInfo};
            dragViews = new DragView[]{dragView};
            // When the drop intersects, the dragged view stays in its layout.
            if (!intersects) {
                CellLayout currentLayout = workspace.getParentCellLayout(itemView);
                if (currentLayout != null) {
                    currentLayout.removeView(itemView);
                }
            }
            firstSelectedItem = null;
        }

        ItemInfo itemInfo;
        // Each target kind clears its own folder-hover decoration before its info is read.
        if (currentView instanceof LauncherItemIcon) {
            LauncherItemIcon itemIcon = (LauncherItemIcon) currentView;
            itemIcon.hideCompositeFolderAnim(false);
            itemInfo = itemIcon.getPresenter().getInfo();
        } else if (currentView instanceof LauncherAppWidgetHostView) {
            LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) currentView;
            hostView.hideBadgeOnFolder(false);
            itemInfo = hostView.getPresenter().getInfo();
        } else if (currentView instanceof LauncherActivityViewContainer) {
            LauncherActivityViewContainer viewContainer = (LauncherActivityViewContainer) currentView;
            viewContainer.hideBackgroundAnim(false);
            itemInfo = viewContainer.getPresenter().getInfo();
        } else {
            itemInfo = null;
        }

        // Targets other than an icon, a widget host or an activity container yield no folder.
        if (itemInfo == null) {
            return false;
        }

        Rect previewRect = new Rect();
        int[] location = new int[2];
        float scale = VirtualSystemLauncher.getInstance().getDragLayer().getLocationInDragLayer(currentView, location);
        int left = location[0];
        // Bounds of the target view in drag-layer coordinates, sized by the returned scale:
        // location (100, 200), measured 80 x 90 and scale 1.5 give (100, 200, 220, 335).
        previewRect.set(left, location[1],
                (int) (left + currentView.getMeasuredWidth() * scale),
                (int) (location[1] + currentView.getMeasuredHeight() * scale));

        FolderIcon temporaryFolder = (FolderIcon) VirtualSystemIconFactory.createFolderFromItems(itemInfo, dragItem.getInfo());
        if (temporaryFolder == null) {
            return false;
        }

        Canvas canvas = new Canvas();
        // The snapshot is taken before acceptDrop puts the folder into the target cell, while
        // currentView still shows the target item.
        Bitmap bitmap = new DragPreviewProvider(currentView, false).createDragBitmapWithState(canvas, itemInfo.isPicked());
        // The folder takes the target item's cell and spans.
        workspace.acceptDrop(temporaryFolder, container, screendId, targetCell[0], targetCell[1], itemInfo.getSpanX(), itemInfo.getSpanY(), true);

        if (temporaryFolder.getFolder() != null && temporaryFolder.getFolder().getFolderInfo() != null) {
            ItemInfo folderInfo = temporaryFolder.getFolder().getFolderInfo();
            folderInfo.addToDatabase(context);
            if (folderInfo.getOwner() instanceof VirtualSystemIconPresenter) {
                ((VirtualSystemIconPresenter) folderInfo.getOwner()).setEnabledState(true);
            }
        }

        ItemLocation itemLocation = itemInfo.getLocation();
        // The target item no longer owns a cell of its own, so its location becomes -1, -1.
        itemLocation.setCellX(-1);
        itemLocation.setCellY(-1);
        IconManager.getInstance();
        IconManager.iconDragToFolderSwitch(newView);

        // In a multi-select drag led by a VirtualAppInfo, every VirtualAppInfo in folderItems is
        // marked selected before the animation runs.
        if (dragObject.getDragOptions() != null && dragObject.getDragOptions().multiSelect && (dragInfo instanceof VirtualAppInfo)) {
            for (int i = 0; i < folderItems.length; i++) {
                ItemInfo item = folderItems[i];
                if (item instanceof VirtualAppInfo) {
                    ((VirtualAppInfo) item).setSelected(true);
                }
            }
        }

        temporaryFolder.performCreateAnimation(bitmap, currentView, itemInfo, dragObject, folderItems, dragViews, previewRect, scale, onComplete);
        if (firstSelectedItem != null
                && temporaryFolder.getFolder() != null
                && temporaryFolder.getFolder().getFolderPagedView() != null
                && temporaryFolder.getFolder().getFolderPagedView().getPresenter() != null) {
            ((FolderPagedPresenter) temporaryFolder.getFolder().getFolderPagedView().getPresenter()).setPendingItem(firstSelectedItem);
        }
        return true;
    }
    public void setPresenterListener(ScreenInfo info) {
    }
    /**
     * Dispatches on the request's rank. Typed cases check the request class first, then log and
     * return false on a mismatch; unknown ranks return false, and several handled cases also
     * return false.
     */
    @Override
    public boolean handleRequest(ItemBase operation) {
        switch (operation.getRank()) {
            case 47:
                inflateWidgets();
                return true;

            case 2:
                if (!(operation instanceof ContainerItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is BIND_WORKSPACE_UNDEFINE, while request is: " + operation);
                    return false;
                }
                ContainerItem restoreRequest = (ContainerItem) operation;
                AppLogger.debug(TAG, "Request bindItemsUndefine undefineRequest isOnlyUpdateData : "
                        + restoreRequest.isFlagA() + ",caller : " + restoreRequest.getTitle());
                // Cases 2 and 21 load the same items and differ only in the last argument: false
                // here and true in case 21.
                bindDragItems(restoreRequest.getApps(), restoreRequest.isFlagA(), false);
                return true;

            case 0:
                if (!(operation instanceof ContainerItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is BIND_WORKSPACE, while request is: " + operation);
                    return false;
                }
                AppLogger.debug(TAG, "Request.BIND_WORKSPACE begin");
                // Loading is finished before binding, and screens are bound before their items.
                workspace.finishLoading();
                ContainerItem bindRequest = (ContainerItem) operation;
                AppLogger.debug(TAG, "Request BIND_WORKSPACE caller : " + bindRequest.getTitle());
                if (bindRequest.isFlagB()) {
                    startBinding();
                }
                bindScreens(bindRequest.getWidgets());
                bindItems(bindRequest.getApps(), false, false);
                if (VirtualSystemLauncher.getInstance() != null) {
                    // After 150 ms the workspace scrolls again to its current page.
                    VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getWorkspaceView(WorkspacePresenter.this).scrollToPageAnimated(((VirtualSystemWorkspace) getWorkspaceView(WorkspacePresenter.this)).getCurrentPage());
                        }
                    }, 150L);
                }
                // Only this exact caller title triggers onWorkspaceBound.
                if ("bindWorkspace normal".equals(bindRequest.getTitle())) {
                    VirtualSystemLauncher.getInstance().onWorkspaceBound();
                }
                return true;

            case 21:
                if (!(operation instanceof ContainerItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is BIND_WORKSPACE_UNDEFINE, while request is: " + operation);
                    return false;
                }
                ContainerItem deleteWidgetRequest = (ContainerItem) operation;
                AppLogger.debug(TAG, "Request bindItemsUndefine undefineRequest isOnlyUpdateData : " + deleteWidgetRequest.isFlagA());
                AppLogger.debug(TAG, "Request bindItemsUndefine undefineRequest caller : " + deleteWidgetRequest.getTitle());
                bindDragItems(deleteWidgetRequest.getApps(), deleteWidgetRequest.isFlagA(), true);
                return true;

            case 22:
                if (!(operation instanceof MapItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is UPDATE_ICON, while request is: " + operation);
                    return false;
                }
                MapItem iconInfoRequest = (MapItem) operation;
                HashMap<ItemAttribute, ItemInfo> iconInfos = iconInfoRequest.getLookup();
                AppLogger.debug(TAG, "Request update icon caller : " + iconInfoRequest.getTitle());
                return updateIcons(iconInfos, iconInfoRequest.isLoaded());

            case 23:
                if (!(operation instanceof AppItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is DELETE_ICON, while request is: " + operation);
                    return false;
                }
                AppItem deleteRequest = (AppItem) operation;
                ArrayList<ItemInfo> itemsToDelete = deleteRequest.getChildren();
                AppLogger.debug(TAG, "DELETE_ICON deleteRequest anim: " + deleteRequest.isVisible() + ", caller : " + deleteRequest.getTitle());
                // A request without a badge gets an AutoFillForDelete built from the same item
                // list.
                if (deleteRequest.getBadge() == null) {
                    deleteRequest.setBadge(new AutoFillForDelete(itemsToDelete));
                }
                return deleteIconsInternal(itemsToDelete, deleteRequest.isVisible(), deleteRequest.isPinned(), deleteRequest.getBadge(), true, deleteRequest.isLocked());

            case 41:
                if (workspace != null) {
                    workspace.finishLoading();
                }
                return false;

            case 28:
                if (!(operation instanceof MapItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is UPDATE_DOWNLOAD_PROGRESS, while request is: " + operation);
                    return false;
                }
                MapItem progressRequest = (MapItem) operation;
                return updateDownloadProgress(progressRequest.getLookup());

            case 33:
                if (!(operation instanceof FolderItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is REPLACE_WIDGET_PREVIEW, while request is: " + operation);
                    return false;
                }
                FolderItem replaceWidgetRequest = (FolderItem) operation;
                ArrayList<ItemInfo> folderMembers = replaceWidgetRequest.getFolderMembers();
                AppLogger.debug(TAG, "Request replace widget caller : " + replaceWidgetRequest.getTitle());
                return replaceWidgetHost(folderMembers);

            case 40:
                if (!(operation instanceof LayoutItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is CHANGE_STATE, while request is: " + operation);
                    return false;
                }
                LayoutItem layoutRequest = (LayoutItem) operation;
                VirtualSystemLauncher.LauncherState fromState = layoutRequest.getToScreen();
                // fromState is read from getToScreen() and toState from getFromScreen();
                // onTaskPairChanged receives them in that order.
                VirtualSystemLauncher.LauncherState toState = layoutRequest.getFromScreen();
                // isDragOverFolder is updated before the state change is handled.
                isDragOverFolder = layoutRequest.isFlagA();
                AppLogger.debug(TAG, "homeNotNormal: Request.CHANGE_STATE: 40");
                onTaskPairChanged(fromState, toState);
                return false;

            case 29:
                if (!(operation instanceof ShortcutItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is ADD_CLONE_ICON, while request is: " + operation);
                    return false;
                }
                ShortcutItem cloneRequest = (ShortcutItem) operation;
                String packageName = cloneRequest.getPackageName();
                cloneRequest.getIcon();
                AppLogger.debug(TAG, "ADD_CLONE_ICON workspace : packageName : " + packageName);
                cloneRequest.getTarget();
                addCloneItem(cloneRequest.getTarget());
                return true;

            case 30:
                if (!(operation instanceof AppItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is DELETE_ICON, while request is: " + operation);
                    return false;
                }
                AppItem dragRequest = (AppItem) operation;
                return checkAppUseless(dragRequest.getPackageName(), dragRequest.getIconInfo());

            case 49:
                AppLogger.debug(TAG, "handle auto align");
                autoAlignWorkspace();
                return false;

            case 42:
                if (!(operation instanceof WallpaperStyleItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is WALLPAPER_CHANGED, while request is: " + operation);
                    return false;
                }
                onItemUpdated((WallpaperStyleItem) operation);
                if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getAppWidgetManager() != null) {
                    VirtualSystemLauncher.getInstance().getAppWidgetManager().recolorAppWidget();
                }
                return false;

            case 43:
                notifyArrangeItem();
                return true;

            case 44:
                if (workspace != null) {
                    ((VirtualSystemWorkspace) workspace).setCycleScrollEnable(LauncherEnvironment.getInstance().isCycleScrollEnabled());
                }
                return true;

            case 51:
                if (operation instanceof FlagItem) {
                    onLayoutChanged((FlagItem) operation);
                }
                return false;

            case 52:
                handleDynamicAppChanged(operation.getPackageName());
                return true;

            case 53:
                startUpdateIconAnim(0L, false);
                return true;

            case 54:
                refreshCurrentScreenPresenter();
                return true;

            case 55:
                // Phone-pad devices use setExploreTitleShown and others use
                // applyExploreTitleShown; case 56 mirrors this with false.
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    setExploreTitleShown(true);
                } else {
                    handleExploreTitleShowOrHideChanged(true);
                }
                return true;

            case 56:
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    setExploreTitleShown(false);
                } else {
                    handleExploreTitleShowOrHideChanged(false);
                }
                return true;
        }
        return false;
    }

    @Override
    public void bindItems(ItemList<ItemInfo> items, boolean fromDatabase, boolean isAddByChange) {
        if (items == null || items.isEmpty()) {
            return;
        }
        boolean isDrawer = LauncherEnvironment.getInstance().isHomeDrawer();
        // Items that cannot be placed here are collected and passed to the main workspace
        // presenter at the end. Items that fail canDropItem, or that are skipped for other
        // reasons, are not collected.
        final ItemList<ItemInfo> errorOccupied = new ItemList<>();
        // When tryPostRunnable takes the runnable, this whole call runs again later with the same
        // three arguments and nothing is bound now. The empty check above runs first, so an empty
        // batch is never queued.
        if (tryPostRunnable(new Runnable() {
            @Override
            public void run() {
                bindItems(items, fromDatabase, isAddByChange);
            }
        }, false)) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "launcher is paused now, try to bindItems until launcher is onResumed, " + fromDatabase);
            return;
        }
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems --- start : " + fromDatabase + ", isAddByChange : " + isAddByChange + ", isDrawer: " + isDrawer + ", items size: " + items.size());
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemInfo info = items.get(i);
            if (info == null) {
                continue;
            }

            boolean isFolder = this instanceof FolderPagedPresenter;
            AppLogger.info("PrivacyLauncher.WorkspacePresenter", "bindItems isFolder:" + isFolder + ":item:" + info);

            // Types 20 and 21 take the widget path and always end with continue, so they never
            // reach the generic icon code below.
            if (info.getType() == 20 || info.getType() == 21) {
                LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) info;
                AppLogger.info("PrivacyLauncher.WorkspacePresenter", "bind appwidget: title" + info.getTitle() + " \n" + info.getLocation());
                long appWidgetScreen = appWidgetInfo.getLocation().getScreen();
                // screen -1 together with container -999 marks an item that is still undefined
                if (appWidgetScreen == -1L && info.getContainer() == -999L) {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "undefine widget add by bindworkspaceUndefine" + info.getTitle() + " \n" + info.getLocation());
                } else {
                    CellLayout appWidgetCell = workspace.getScreenWithId(appWidgetScreen);
                    if (appWidgetCell != null) {
                        CellLayout cl = workspace.getScreenWithId(appWidgetScreen);
                        ItemLocation widgetLocation = appWidgetInfo.getLocation();

                        // The stored region is tried first. If it is taken, canDropItem looks for
                        // another spot. If none is found, the widget is dropped from this batch.
                        boolean canPlace = cl.isRegionVacant(widgetLocation.getCellX(), widgetLocation.getCellY(), widgetLocation.getSpanX(), widgetLocation.getSpanY());
                        if (canPlace) {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind widget to origin position.");
                        } else {
                            boolean success = canAddWidgetToScreen(appWidgetInfo, false);
                            if (success) {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind widget to new position.");
                            } else {
                                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "find no place for item: " + info);
                                continue;
                            }
                        }
                        addAppWidget(appWidgetInfo, false);
                    } else {
                        // A widget whose screen has no layout is collected for rebinding rather
                        // than dropped.
                        errorOccupied.add(info);
                        AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "item: " + info + ", \n loc has been occupied, bindUndefine.");
                        continue;
                    }
                }
                continue;
            } else if (info.getType() == 50) {
                boolean inst = info instanceof LauncherActivityViewInfo;
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "binditems item instanceof LauncherActivityViewInfo?=" + inst);
                if (inst) {
                    LauncherActivityViewInfo ai = (LauncherActivityViewInfo) info;
                    AppLogger.info("PrivacyLauncher.WorkspacePresenter", "bind ActivityView: " + info.getTitle() + " \n" + info.getLocation());
                    long ascreen = ai.getLocation().getScreen();
                    if (workspace.getScreenWithId(ascreen) != null) {
                        CellLayout lal = workspace.getScreenWithId(ascreen);
                        ItemLocation viewLocation = ai.getLocation();
                        boolean canP = lal.isRegionVacant(viewLocation.getCellX(), viewLocation.getCellY(), viewLocation.getSpanX(), viewLocation.getSpanY());
                        if (canP) {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind ActivityView to origin position.");
                        } else {
                            boolean success = canAddWidgetToScreen(ai, false);
                            if (success) {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind ActivityView to new position.");
                            } else {
                                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "find no place for item: " + info);
                                continue;
                            }
                        }
                        bindActivityItem(ai, false);
                    } else {
                        errorOccupied.add(info);
                        AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "item: " + info + ", \n loc has been occupied, bindUndefine.");
                        continue;
                    }
                }
                continue;
            }

            ItemLocation location = info.getLocation();
            ItemAttribute attributes = info.getAttributes();
            VirtualSystemLauncherModel mModel = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
            if (!(attributes.getItemType() == 41
                    || attributes.getItemType() == 40)) {
                // Shortcut types 40 and 41 skip this test. Other items added by a change are
                // skipped when the model already holds them, which keeps them from being bound
                // twice.
                if (isAddByChange
                        && mModel.containsAppInfo(attributes)) {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "already exist in model.");
                    continue;
                }
            }
            final long container = location.getContainer();
            // An item stored for another container is not shown here. It is collected so the
            // workspace presenter can place it.
            if (container != getIdAsContainerId()) {
                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "bindItems wrong itemType ,need skip it, info: " + info);
                errorOccupied.add(info);

                continue;
            }
            // Type 32 is skipped in drawer mode and is not collected.
            if (isDrawer && attributes.getItemType() == 32) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems download icon return ,because current is drawer.");
                continue;
            }

            View view = null;
            switch (attributes.getItemType()) {
                // The clone user id is written into the attributes before the shared icon creation
                // below.
                case 31:
                    attributes.setUser(CloneAppManager.getInstance().getCloneUserInfo());
                    // fall through: handled like the other application icons
                case 30:
                case 32:
                case 43:
                    if (info instanceof VirtualAppInfo) {
                        VirtualAppInfo m = (VirtualAppInfo) info;

                        view = VirtualSystemIconFactory.createIcon(m);
                    } else {
                        // A type/info mismatch throws out of the loop. Later items are not bound,
                        // and the collected items are never handed on.
                        throw new IllegalArgumentException("item info can not match item type, item type: " +
                                attributes.getItemType() + ", info: " + info);
                    }
                    break;
                case 40:
                case 41:
                    VirtualSystemShortcutInfo si = (VirtualSystemShortcutInfo) info;
                    view = VirtualSystemIconFactory.createShortcutIcon(si);
                    break;
                case 10:
                    if (info instanceof FolderInfo2) {
                        FolderInfo2 fi = (FolderInfo2) info;
                        if (AppLogger.vlogEnabled) {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems createFolderIcon folderInfo = "
                                    + fi.items.size() + ":" + fi);
                            ItemList folderScreens = fi.getAttributes2();
                            for (int n = 0; n < folderScreens.size(); n++) {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems createFolderIcon folderInfo = : folderScreen:" + folderScreens.get(n));
                            }
                        }
                        view = VirtualSystemIconFactory.createFolderIcon(fi);
                    } else {
                        throw new IllegalArgumentException("item info can not match item type, item type: " +
                                attributes.getItemType() + ", info: " + info);
                    }
                    break;
                // Unknown types leave view null. They still pass the position checks but add
                // nothing.
                default:
                    break;
            }
            int cellX = location.getCellX();
            int cellY = location.getCellY();
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();
            long screenId = location.getScreen();
            CellLayout cell = getScreenWithId(screenId);
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems cellX = " + cellX + ", cellY = " + cellY + ", container = " + container
                    + ", screenId = " + screenId + ", spanX = " + spanX + ", spanY = " + spanY + ", spanY = " + info.getTitle());

            if (cell == null) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems error = cell == null");
                errorOccupied.add(info);
                continue;
            }

            // Only folder presenters reject anchors outside the grid. Such items are collected and
            // not added.
            if (isFolder && (cellX >= cell.getCellCountX() || cellY >= cell.getCellCountY())) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems error = out position");
                errorOccupied.add(info);
            } else {
                // Only the anchor cell is tested here, not the whole span as for widgets.
                if (cell.isOccupied(cellX, cellY)) {
                    AppLogger.error("PrivacyLauncher.WorkspacePresenter", "ERROR: location has been occupied, need find new position.");
                    errorOccupied.add(info);
                    if (cell.getShortcutAndWidgetContainer() != null) {
                        // The view already at that cell is marked occupied again, so its claim
                        // stays in the grid.
                        cell.markCellOccupied(cell.getShortcutAndWidgetContainer().getChildAtCellPosition(cellX, cellY));
                    }
                    continue;
                }
                if (view != null) {
                    workspace.acceptDrop(view, container, screenId, cellX, cellY, spanX, spanY, false);
                    // Items that did not come from the database are written to it after they are
                    // placed.
                    if (!fromDatabase) {

                        info.addToDatabase(context);

                    }
                    if (view instanceof LauncherItemIcon) {
                        LauncherItemIcon icon = (LauncherItemIcon) view;
                        icon.updateTitleStyle();
                        if (VirtualSystemLauncher.getInstance().isScaleIconsEnabled()) {
                            icon.setScaleX(0.7f);
                            icon.setScaleY(0.7f);
                        }
                        if (info instanceof VirtualAppInfo && info.isSpecialFolder()) {
                            VirtualAppInfo appInfo = (VirtualAppInfo) info;
                            final View iconView = view;
                            // This runs after the icon is attached by acceptDrop. A non-empty
                            // extra unique key replaces the title.
                            icon.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((LauncherItemIcon) iconView).onProgressUpdate(appInfo, appInfo.getAttributes());
                                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bind download item : " + appInfo.getExtraUniqueKey());
                                    if (!TextUtils.isEmpty(appInfo.getExtraUniqueKey())) {
                                        ((LauncherItemIcon) iconView).setTitle(appInfo.getExtraUniqueKey());
                                    }
                                }
                            });
                        }
                    }
                }
                if (view instanceof FolderIcon) {
                    ((FolderIcon) view).showNotificationBadge();
                }
            }
        }
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "errorOccupied size : " + errorOccupied.size());
        if (!errorOccupied.isEmpty()) {
            // For a folder, failed items are first removed quietly from its FolderInfo, so they
            // leave the folder and go to the workspace.
            if (this instanceof FolderPagedPresenter) {
                FolderInfo2 fi = ((FolderPagedPresenter) this).getFolderInfo2();
                if (fi != null) {
                    for (int i = 0; i < errorOccupied.size(); i++) {
                        fi.removeItemQuietly(errorOccupied.get(i));
                    }
                }
            }
            VirtualSystemLauncher.getInstance().getWorkspacePresenter().bindDragItems(errorOccupied, fromDatabase, isAddByChange);
        }

        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemWorkspace hw = (VirtualSystemWorkspace) workspace;
            // getCurrentPage is zero-based, so 1 is added. On the first of three pages the
            // arguments are 1 and 3.
            String format = context.getResources().getString(R.string.workspace_description)
                    + String.format(context.getResources().getString(R.string.workspace_page_format),
                    hw.getCurrentPage() + 1, hw.getPageCount());
            if (VirtualSystemLauncher.getInstance().getTitleView() != null) {
                VirtualSystemLauncher.getInstance().getTitleView().setContentDescription(format);
            }
        }
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "bindItems --- end");
    }
    @Override
    public boolean canHandle(ItemBase request) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "shouldHandleRequest request.mTargetModules =" + request.type);
        if (request.type == ItemBase.ItemType.ALL || request.type == ItemBase.ItemType.WORKSPACE) {
            // Request type 43 is refused while the launcher is in MENU_FOLDER state. Requests for
            // other modules are never handled.
            if (request.getRank() == 43 &&
                    VirtualSystemLauncher.getInstance() != null &&
                    VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "shouldHandleRequest do nothing on MENU_FOLDER state");
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    public void postRefresh() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getHandler() != null) {
            // Gestures are disabled after 800 ms. Nothing happens when there is no launcher or no
            // handler.
            launcher.getHandler().postDelayed(() -> disableWorkspaceGestures(), 800L);
        }
    }
    public final void scheduleLoad(long timeoutMs) {
        // isLocked is what isInEditMode reports.
        isLocked = true;
        setWidgetsVisible(true);

        // A zero or negative timeout resets drag state at once and posts no refresh.
        if (timeoutMs <= 0L) {
            resetDragState();
            return;
        }

        VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WorkspacePresenter.refreshWorkspace(WorkspacePresenter.this);
            }
        }, timeoutMs);
    }
    @Override
    public void cancelDrag() {
        workspace.setAllItemsVisible(false);
    }
    @Override
    public boolean isSwitchingState() {
        return isLocked;
    }
    public boolean deleteIconsAndNotify(ArrayList<ItemInfo> items, boolean animateLayous, boolean withNotify, AutoFillForDelete callback) {
        // Empty screens may be removed on this path.
        return deleteIcons(items, animateLayous, withNotify, callback, true);
    }
    public final void updateDragRect(VirtualSystemDragObject dragObject, CellLayout targetLayout, int spanX, int spanY) {
        int mDragViewVisualCenter_0;
        int dragHeight;
        int dragWidth;
        if (this instanceof FolderPagedPresenter) {
            mDragViewVisualCenter_0 = LauncherEnvironment.getInstance().getIconGapX();
            dragWidth = LauncherEnvironment.getInstance().getIconGapX() * spanX;
            dragHeight = spanX * LauncherEnvironment.getInstance().getIconWidth();
        } else {
            mDragViewVisualCenter_0 = LauncherEnvironment.getInstance().getCellWidth();
            dragWidth = spanX * LauncherEnvironment.getInstance().getCellWidth();
            dragHeight = spanY * LauncherEnvironment.getInstance().getCellHeight();
        }

        float scale = dragObject.getCurrentDragView().getEndScale();
        float offsetX = IconMaskCalculator.getInstance().resolveIconMaskWidth();
        float offsetY = IconMaskCalculator.getInstance().getCurrentWidgetPadding();
        float bottomOffset = IconMaskCalculator.getInstance().resolveIconPaddingDp();
        dragObject.getCurrentDragView().getLocationOnScreen(tempLocation);
        // The rect starts at the drag view's screen position, moved by the widget padding
        // horizontally and the mask width vertically, both scaled. tempLocation needs two elements,
        // and dragRect must already be allocated.
        tempLocation[0] = (int) (tempLocation[0] + offsetY * scale);
        tempLocation[1] = (int) (tempLocation[1] + offsetX * scale);
        dragRect.setEmpty();
        // With scale 1, padding 10 and dragWidth 200, the rect is 180 wide. The height loses the
        // bottom padding plus the mask width.
        dragRect.set(tempLocation[0], tempLocation[1],
                (int) (tempLocation[0] + (dragWidth - 2.0F * offsetY) * scale),
                (int) (tempLocation[1] + (dragHeight - (bottomOffset + offsetX)) * scale));
        // The overlap threshold is a tenth of the cell minus both paddings. The padding is
        // truncated to int before doubling. With a 200 px cell and 10.6 px padding this gives (200
        // - 20) * 0.1 = 18.
        shiftOverlappingViews(dragObject, targetLayout, (float) ((mDragViewVisualCenter_0 - (int) offsetY * 2) * 0.1));
    }
    /**
     * @param callback      can be null
     */
    public boolean deleteIcons(ArrayList<ItemInfo> items, boolean animateLayous, boolean withNotification, AutoFillForDelete callback, boolean needRemoveEmptyScreen) {
        // The model-copy step is off on this path.
        return deleteIconsInternal(items, animateLayous, withNotification, callback, needRemoveEmptyScreen, false);
    }
    public final void inflateWidgets() {
        ItemList<LauncherAppWidgetInfo> widgetList = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getFolders();
        if (widgetList == null || widgetList.isEmpty()) {
            return;
        }
        ArrayList<LauncherAppWidgetInfo> list = null;
        boolean needRebuild = false;
        for (int i = 0; i < widgetList.size(); i++) {
            LauncherAppWidgetInfo ai = widgetList.get(i);
            // Only browser widgets that currently have a host view are rebuilt.
            if (LauncherComponents.browserPackages != null && ai.getComponentName2() != null
                    && LauncherComponents.browserPackages.contains(ai.getComponentName2().getPackageName())) {
                LauncherAppWidgetHostView hw = ai.getHostView();
                if (hw != null) {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "inflate widget appWidgetInfo -- "
                            + ai.getAppWidgetId());

                    // The host view is torn down first: provider info, the reference on the info,
                    // and the view in its cell. Then the record is deleted, reset and added again
                    // with a new widget.
                    removeWidgetProviderInfo(ai.getHostView());
                    ai.setHostView(null);
                    CellLayout cell = workspace.getCellLayout(ai.getScreen());
                    if (cell != null) {
                        cell.removeView(hw);
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(ai);
                    needRebuild = true;
                }

            }
        }
        // Rebuilding waits until the scan has finished. list is non-null whenever needRebuild is
        // true.
        if (needRebuild) {
            for (LauncherAppWidgetInfo ai : list) {
                ai.deleteFromDatabase(context);
                ai.reset();
                addAppWidget(ai, true);
            }
        }
    }
    /**
     * @param deleteFromModel when true, a copy of each removed item is kept in the remove infos
     *                        of its CellLayout, keyed by its title
     */
    public boolean deleteIconsInternal(ArrayList<ItemInfo> delInfos,
                                       boolean animateLayous,
                                       boolean withNotification,
                                       AutoFillForDelete callback,
                                       boolean needRemoveEmptyScreen,
                                       boolean deleteFromModel) {
        //use do nothing,just return successfully
        if (delInfos == null || delInfos.isEmpty()) {
            AppLogger.error("PrivacyLauncher.WorkspacePresenter", "delete icons with an empty data");
            return true;
        }

        // Auto-fill is only requested while animating or in drawer mode.
        final boolean isAutoFill = LauncherEnvironment.getInstance().isUninstallIconAutoFill()
                || LauncherEnvironment.getInstance().isHomeDrawerMode();
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "deleteIcons...isAutoFill:" + isAutoFill
                + ";needRemoveEmptyScreen " + needRemoveEmptyScreen);

        final Runnable fillRunnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // -100 is the same container value used for workspace items below.
                    callback.autoFill(-100L);
                }
            }
        };
        ArrayList<ItemInfo> reverse = new ArrayList<>();
        // Only workspace items whose screen still has a layout are collected. Any other item stays
        // in delInfos, so the method then returns false.
        for (int i = delInfos.size() - 1; i >= 0; i--) {
            ItemInfo info = delInfos.get(i);
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "deleteIcons...deleteInfo:" + info);
            ItemLocation location = info.getLocation();
            // only items placed directly on the workspace (container -100) are handled here
            if (location.getContainer() == -100L) {
                CellLayout cellLayout = getScreenWithId(location.getScreen());
                if (cellLayout == null) {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "delete Icons found cell is null.");
                    continue;
                }
                reverse.add(info);
            }
        }
        ItemInfo info;

        // This pass walks the reversed list backwards, so items are removed in their original
        // order. needFill is true only for the last one, so the auto-fill runnable runs at most
        // once, after the final removal.
        for (int i = reverse.size() - 1; i >= 0; i--) {
            info = reverse.get(i);
            CellLayout cellLayout = getScreenWithId(info.getLocation().getScreen());
            if (deleteFromModel) {
                // Keyed by title, so a later item with the same title replaces an earlier copy.
                cellLayout.getRemoveWidgetInfos().put(info.getTitle().toString(), new ItemInfo(info));
            }
            delInfos.remove(info);
            reverse.remove(i);
            boolean needFill = isAutoFill && reverse.isEmpty() && callback != null;
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "deleteIcons...execute:" + needFill);
            LauncherCallback lc = info.getOwner();
            if (lc instanceof VirtualSystemIconPresenter) {
                VirtualSystemIconPresenter p = (VirtualSystemIconPresenter) lc;
                cellLayout.removeViewFromCell(p.getItemIcon(), needFill ? fillRunnable : null,
                        animateLayous, withNotification);
            } else {
                // An item owned by neither presenter type is still taken out of delInfos, but its
                // view and its database row are left alone.
                if (!(lc instanceof ActivityViewContainerPresenter)) {
                    continue;
                }
                final ActivityViewContainerPresenter p = (ActivityViewContainerPresenter) lc;
                cellLayout.removeViewFromCell(p.getContainer(), null, animateLayous, withNotification);
            }

            info.deleteFromDatabase(context);
        }

        // Visibility is restored only outside MENU_WORKSPACE, and only when empty screens may be
        // removed.
        if (getState() != WorkspaceState.MENU_WORKSPACE
                && needRemoveEmptyScreen) {
            setAllItemsVisible(true);
        }
        // True only when every item was handled. delInfos is the caller's list and shrinks as
        // items are removed.
        return delInfos.isEmpty();
    }
    public final boolean removeEmptyScreen(long index) {
        CellLayout cl = screenLayouts.get(index);
        if (cl == null || !cl.isEmpty()) {
            return false;
        }
        // The last required pages are kept. Screen id -201 is exempt from this limit and from the
        // delegate release below.
        if ((workspace.getChildCount() <= getTargetPageCount()) && index != -201L) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "only last screen ,can not remove it.");
            return false;
        }

        if (index != -201L) {
            cl.getPresenter().getScreenInfo().deleteFromDatabase(context);
        }
        // Only the layout map entry is dropped. The page view itself stays in the workspace.
        screenLayouts.remove(index);
        return true;
    }
    @Override
    public void getDragBounds(Rect bounds) {
        VirtualSystemDragLayer dl = VirtualSystemLauncher.getInstance().getDragLayer();
        // bounds is left unchanged when there is no drag layer.
        if (dl != null) {
            CellLayoutUtil.getViewRectInAncestor((VirtualSystemWorkspace) workspace, dl, bounds);
        }
    }
    @Override
    public void clearWorkspace() {
        // -1 marks that no page is recorded.
        lastPageIndex = -1;
    }
    public boolean hasInvalidDragItems(VirtualSystemDragObject dragObject, boolean withToastInfo) {
        // A null drag object counts as valid. Otherwise the first item that isWidgetSupported
        // rejects makes the result true.
        if (dragObject == null) return false;

        InfoProvider[] infoProviders = dragObject.getDragItems();
        for (InfoProvider provider : infoProviders) {
            ItemInfo info = provider.getInfo();
            if (this.isWidgetSupported(info)) {
                continue;
            }

            String.valueOf(info.getTitle());
            return true;
        }
        return false;
    }
    @Override
    public void onDragStarted(VirtualSystemDragObject dragObject) {

        AppLogger.debug("Launcher.Drag", "onDragExit--Workspace--:" + this + ":mDragMode:" + dragMode +
                ",d.getDragListener():" + dragObject.getDragListener() +
                ":mCreateUserFolderOnDrop:" + createUserFolderOnDrop +
                ":mAddToExistingFolderOnDrop:" + addToExistingFolderOnDrop +
                ",mDragTargetLayout:" + (targetLayout == null ? "nu-ll" : targetLayout.getCellLayoutType()));
        // The current target is saved before setDragTargetLayout(null) clears it.
        currentLayout = targetLayout;
        // dragMode 1 requests a new folder and 2 adds to an existing one. These flags are only set
        // here, never cleared.
        if (dragMode == 1) {
            createUserFolderOnDrop = true;
        } else if (dragMode == 2) {
            addToExistingFolderOnDrop = true;
        }

        setDragTargetLayout(null, dragObject);
        setDragOverlappingLayout(null);

        dragController.endDrag();
        AppLogger.debug("Launcher.Drag", "onDragExit--Workspace--not enter OverFlow");
        // The indicator container is hidden unless the drag left onto it.
        if (dragObject.getDragListener() != workspace.getWorkspaceIndicatorContainer()) {
            hideIndicator(dragObject, "onDragExit");
            if (workspace.getWorkspaceIndicatorContainer() != null) {
                workspace.getWorkspaceIndicatorContainer().setVisibility(View.GONE);
            }
        }
        if (VirtualSystemLauncher.getInstance() != null) {
            getIndicator2().setShow(false);
        }
        // Drag state is cleared last, after the layout, controller and indicator have been reset.
        onDropCompleted();
    }

    /**
     * Finishes a drag that this workspace started. Success reports the move, a cancel restores
     * every dragged view in place, and any other failure animates the views back to their cells. A
     * null drag object or a first item without a view ends the call before any state changes.
     */
    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
        if(dragObject == null) {
            AppLogger.warn("Launcher.Drag", "onDropCompleted--Workspace-- DragObject is null");
            return;
        } else {
            InfoProvider currentDragItem = dragObject.getCurrentDragItem();
            if(currentDragItem == null || currentDragItem.getView() == null) {
                AppLogger.warn("Launcher.Drag", "onDropCompleted--Workspace-- dragItem is null");
                return;
            } else {
                AppLogger.debug("Launcher.Drag", "onDropCompleted--Workspace-- success = " + success + ":isMultiDrag = " + dragObject.isMultiItem + ":mWorkspace:" + this.workspace);
                if(success) {
                    // Cleanup runs only when the drop landed somewhere other than this workspace.
                    // A drop on the indicator container counts as landing here, unless this
                    // workspace is a FolderPagedView.
                    if(dragObject.getDragListener() != this.workspace && (!(dragObject.getDragListener() instanceof WorkspaceIndicatorContainer) || this.workspace instanceof FolderPagedView)) {
                        this.handleDropSuccess(dragObject);
                        // The source screen is rearranged only in home drawer mode and only for a
                        // single-item drag. With two or more items the gaps stay until something
                        // else arranges them.
                        if(LauncherEnvironment.getInstance().isHomeDrawerMode() && dragObject.getDragListener() != this.workspace && dragObject.getItemCount() < 2) {
                            CellLayout sourceLayout = this.getScreenLayoutOf(currentDragItem);
                            if(sourceLayout != null) {
                                ((CellLayoutPresenter)sourceLayout.getPresenter()).arrangeItemsDefault();
                            }
                        }
                    }

                    this.hideDragHintView("onDropCompleted");
                    ItemInfo info = dragObject.getDragInfo();
                    int cellX = info.getCellX();
                    int cellY = info.getCellY();
                    int originalPage = -1;
                    if(dragObject.getDragInfo() != null) {
                        // Page numbers in the report are 1-based, so page index 0 is reported as
                        // "1".
                        originalPage = this.getPageIndexForScreenId(this.lastDropTime) + 1;
                    }

                    // Drops on the hotseat report 0, and a drop with no item info reports -1.
                    int droppedIndex = 0;
                    if(!(dragObject.getDragListener() instanceof VirtualSystemHotseat)) {
                        ItemInfo droppedInfo = dragObject.getDragInfo();
                        if(droppedInfo == null) {
                            AppLogger.error("PrivacyLauncher.WorkspacePresenter", "onDropCompleted invalid itemInfo!");
                            droppedIndex = -1;
                        } else {
                            droppedIndex = this.getPageIndexForScreenId(droppedInfo.getScreen()) + 1;
                        }
                    }

                    VCodeDataReporter.reportIconMove(info, this.dragCellX + "," + this.dragCellY, cellX + "," + cellY, "" + originalPage, "" + droppedIndex);
                } else if(dragObject.isCanceled()) {
                    // currentIndex is a shared cursor over the dragged items. It is walked from 0
                    // and put back to 0 so the next reader starts at the first item.
                    dragObject.currentIndex = 0;

                    while(dragObject.currentIndex < dragObject.getItemCount()) {
                        View dropview = dragObject.getCurrentDragItem().getView();
                        if(dropview != null) {
                            dropview.setVisibility(0);
                            if(dropview instanceof LauncherItemIcon) {
                                LauncherItemIcon icon = (LauncherItemIcon)dropview;
                                icon.setItemIconDrawableAlpha(255);
                                icon.setIsDraggingForComponent(false);
                            }
                        }

                        ++dragObject.currentIndex;
                    }

                    dragObject.currentIndex = 0;
                } else if(currentDragItem.getView() != null) {
                    // Hides the indicator and the widgets once the last return animation ends.
                    // Each path below attaches it to only one animation, so it runs at most once
                    // per drop.
                    Runnable onAnimationEnd = new Runnable() {
                        @Override
                        public void run() {
                            WorkspacePresenter.setIndicatorShown(WorkspacePresenter.this, false);
                            setWidgetsVisible(false);
                        }
                    };
                    // Only items that came from this workspace animate back. Items from other
                    // sources are logged and left to their own source.
                    if(dragObject.isMultiItem) {
                        int itemNum = dragObject.countSource(this.workspace);
                        dragObject.currentIndex = 0;
                        int animViewCount = 0;

                        while(dragObject.currentIndex < dragObject.getItemCount()) {
                            if(dragObject.getCurrentSource() == this.workspace) {
                                View cell = dragObject.getCurrentDragItem().getView();
                                WorkspaceLayoutParams layoutParams = (CellLayout.LayoutParams)cell.getLayoutParams();
                                this.dragCellCoords[0] = layoutParams.getCellX();
                                this.dragCellCoords[1] = layoutParams.getCellY();
                                ItemInfo cellInfo = dragObject.getCurrentDragItem().getInfo();
                                // A cell counts as placed only when its parent's parent is the
                                // CellLayout. A detached cell skips the animation: its drag view
                                // is removed and the cell is shown where it is.
                                if(cell.getParent() != null && cell.getParent().getParent() != null) {
                                    ((CellLayout)cell.getParent().getParent()).markCellOccupied(cell);
                                    ++animViewCount;
                                    ++dragObject.scrollOffset;
                                    dragObject.getCurrentDragView().showBadge(true, 300);
                                    boolean backToFolder = this.showFolderForDrag(dragObject);
                                    AppLogger.debug("Launcher.Drag", "onDropComplete itemNum:" + itemNum + ", animViewCount:" + animViewCount + ", backToFolder:" + backToFolder + ", info:" + cellInfo);
                                    if(!backToFolder) {
                                        // The callback goes only on the animation whose count
                                        // reaches itemNum. With 3 of 5 items from this workspace,
                                        // only the third animated view gets it.
                                        this.animateViewIntoPosition(dragObject.getCurrentDragView(), cell, 300, animViewCount == itemNum?onAnimationEnd:null);
                                    }
                                } else {
                                    AppLogger.error("Launcher.Drag", " onDropCompleted cell\'s parent is null." + cellInfo.getTitle());
                                    dragObject.getCurrentDragView().removeFromLayout();
                                    cell.setVisibility(0);
                                }
                            } else {
                                AppLogger.debug("Launcher.Drag", "onDropComplete itemNum:tartget not same");
                            }

                            ++dragObject.currentIndex;
                        }

                        dragObject.currentIndex = 0;
                        this.isReordering = true;
                        // This path returns early, so dragItem keeps its value instead of being
                        // cleared below.
                        return;
                    } else {
                        View droppedPos = currentDragItem.getView();
                        if(droppedPos == null || droppedPos.getParent() == null) {
                            AppLogger.error("Launcher.Drag", " cell or parent null, cell:" + droppedPos);
                            return;
                        }

                        this.dropItemCount = dragObject.getItemCount();
                        WorkspaceLayoutParams droppedCell = (CellLayout.LayoutParams)droppedPos.getLayoutParams();
                        this.dragCellCoords[0] = droppedCell.getCellX();
                        this.dragCellCoords[1] = droppedCell.getCellY();
                        // The view's parent is the cell container, and that container's parent is
                        // the CellLayout. This matches the check in the multi-item branch.
                        CellLayout parent = (CellLayout)droppedPos.getParent().getParent();
                        if(parent == null) {
                            AppLogger.error("Launcher.Drag", " onDropInternal but drag view parent is null.");
                            return;
                        }

                        parent.markCellOccupied(droppedPos);
                        this.isReordering = true;
                        ItemInfo dragInfo = dragObject.getDragInfo();
                        int itemType = 0;
                        if(dragInfo != null) {
                            itemType = dragInfo.getType();
                        }

                        boolean animateIntoCell;
                        // Only item types 20 and 21 use animateDropIntoCell. Every other type
                        // returns to its folder if one is shown, or otherwise animates back to its
                        // cell.
                        if(itemType != 20 && itemType != 21) {
                            animateIntoCell = false;
                        } else {
                            animateIntoCell = true;
                        }

                        if(animateIntoCell) {
                            this.animateDropIntoCell(dragInfo, parent, dragObject.getCurrentDragView(), onAnimationEnd, 0, droppedPos, false);
                        } else if(!this.showFolderForDrag(dragObject)) {
                            // A visible (or null) drag view animates back in 300 ms. A hidden one
                            // is shown first and then animated over 350 ms with both eased curves.
                            if(dragObject.getCurrentDragView() == null || dragObject.getCurrentDragView().getVisibility() == 0) {
                                this.animateViewIntoPosition(dragObject.getCurrentDragView(), droppedPos, 300, onAnimationEnd);
                            } else {
                                dragObject.getCurrentDragView().setVisibility(0);
                                this.animateViewIntoPosition(dragObject.getCurrentDragView(), droppedPos, 350, 0.0F, easeInterpolator, DRAG_INTERPOLATOR, onAnimationEnd);
                            }
                        }
                    }
                }

                // Reached by the success path, the cancel path and the single-item failure path.
                this.dragItem = null;
            }
        }
    }
    @Override
    public boolean canAddWidgetToScreen(ItemInfo itemInfo, boolean isCurrentPage) {
        return isCurrentPage?this.canAddWidgetOnCurrentPage(itemInfo):this.canAddWidgetOnAnyPage(itemInfo);
    }
    /**
     * Searches pages startPage to endPage inclusive, walking backwards when startPage is larger.
     * Only layouts of type 0 are checked. On the first vacant area, the screen id and cell x/y are
     * written into cell and the call returns true. Both bounds must lie in [0, childCount - 1], so
     * with 3 pages only 0 to 2 are accepted.
     */
    public boolean findAvailableCell(ItemLocation cell, int searchType, int startPage, int endPage) {
        if(cell == null) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "findAvailableCell itemLoc is null.");
            return false;
        } else {
            int childCount = this.workspace.getChildCount();
            int spanX = cell.getSpanX();
            int spanY = cell.getSpanY();
            if(childCount > 0 && startPage >= 0 && startPage <= childCount - 1 && endPage >= 0 && endPage <= childCount - 1) {
                int[] xy = new int[2];
                boolean vacant = false;
                int page;
                if(startPage <= endPage) {
                    for(page = startPage; page <= endPage; ++page) {
                        CellLayout screenId = (CellLayout)this.workspace.getChildAt(page);
                        if(screenId.getCellLayoutType() == 0) {
                            // searchType picks the vacancy test. Any value other than 0, 1 or 2
                            // leaves vacant false, so nothing is ever found.
                            switch(searchType) {
                                case 0:
                                    vacant = screenId.findCellForSpan(xy, spanX, spanY);
                                    break;
                                case 1:
                                    vacant = screenId.isVacantAreaWithoutSelf(xy, spanX, spanY);
                                    break;
                                case 2:
                                    vacant = screenId.isVacantSpan(xy, spanX, spanY);
                                    break;
                                default:
                                    AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "findAvailableCell,but findType is illegal.");
                            }

                            if(vacant) {
                                cell.applyScreen(screenId.getScreenId(), 0L);
                                cell.applyCellX(xy[0], 0L);
                                cell.applyCellY(xy[1], 0L);
                                return true;
                            }
                        }
                    }
                } else {
                    for(page = startPage; page >= endPage; --page) {
                        CellLayout screenId1 = (CellLayout)this.workspace.getChildAt(page);
                        if(screenId1.getCellLayoutType() == 0) {
                            switch(searchType) {
                                case 0:
                                    vacant = screenId1.findCellForSpan(xy, spanX, spanY);
                                    break;
                                case 1:
                                    vacant = screenId1.isVacantAreaWithoutSelf(xy, spanX, spanY);
                                    break;
                                case 2:
                                    vacant = screenId1.isVacantSpan(xy, spanX, spanY);
                                    break;
                                default:
                                    AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "findAvailableCell,but findType is illegal.");
                            }

                            if(vacant) {
                                cell.applyScreen(screenId1.getScreenId(), 0L);
                                cell.applyCellX(xy[0], 0L);
                                cell.applyCellY(xy[1], 0L);
                                return true;
                            }

                            // In a backward search, type 2 stops after the first eligible page it
                            // checks, even if that page has no room.
                            if(searchType == 2) {
                                return false;
                            }
                        }
                    }
                }

                return false;
            } else {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "findAvailableCell parameter is illegal. childCount=" + childCount + " formPage=" + startPage + " endPage=" + endPage);
                return false;
            }
        }
    }
    /**
     * Drag state is cleared only when the view actually had a stored provider entry.
     */
    public void removeWidgetProviderInfo(View cell) {
        if(this.widgetProviders.containsKey(cell)) {
            this.widgetProviders.remove(cell);
            this.onDropCompleted();
        }

    }
    public final void findDropCell(VirtualSystemDragObject dragObject, int x, int y, boolean ignoreDrag) {
        int[] dropCell = new int[2];
        this.targetLayout.findCellForSpan(dropCell, x, y);
        this.targetLayout.getScreenId();
        this.workspace.getCurrentScreen().getScreenId();
    }
    /**
     * Items are split into widgets and activity views. Items of any other type are logged and
     * ignored. The result is true for null or empty input, and also when neither list got an item,
     * such as a list of plain icons only.
     */
    public boolean replaceWidgetHost(List<ItemInfo> items) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost in workspace---start---");
        if(items != null && items.size() != 0) {
            ArrayList widgetInfos = new ArrayList();
            ArrayList activityViewInfos = new ArrayList();
            Iterator<ItemInfo> iterator = items.iterator();

            while(iterator.hasNext()) {
                ItemInfo itemInfo = iterator.next();
                if(itemInfo instanceof LauncherAppWidgetInfo) {
                    widgetInfos.add((LauncherAppWidgetInfo)itemInfo);
                } else if(itemInfo instanceof LauncherActivityViewInfo) {
                    activityViewInfos.add((LauncherActivityViewInfo)itemInfo);
                } else {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost happens invalid info:" + itemInfo);
                }
            }

            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost widgetInfos size:" + widgetInfos.size() + " activityViewInfos size:" + activityViewInfos.size());
            this.replaceWidgetHostsForWidgets(widgetInfos);
            this.replaceWidgetHostsForItems(activityViewInfos);
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost end: ");
            return widgetInfos.isEmpty() && activityViewInfos.isEmpty();
        } else {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "replaceWidgetHost empty data, so return");
            return true;
        }
    }
    @Override
    public boolean hasScreen(long screenId) {
        // screenLayouts is keyed by screen id, not by page index.
        return this.screenLayouts.get(screenId) != null;
    }
    /**
     * Finds the view under the drag point and decides whether the drop can take its place. On
     * true, spans receives the target's spans and targetCell receives the target's origin cell. An
     * empty cell, the dragged view itself (when checkTarget is set) or an unsupported target gives
     * false.
     */
    public final boolean canSwapItem(CellLayout item, float[] dragOffset, int[] targetCell, int[] spans, VirtualSystemDragObject dragObject, boolean preferLarger, boolean checkTarget) {
        int[] loc = item.findNearestArea((int)dragOffset[0], (int)dragOffset[1], 1, 1, 1, 1, false, targetCell, null);
        View v = item.getViewAtCell(loc[0], loc[1]);
        if(v == null) {
            return false;
        } else {
            if(checkTarget) {
                if(dragObject.isMultiItem) {
                    // The cursor is reset to 0 on both exits so later readers of the drag object
                    // start at the first item.
                    dragObject.currentIndex = 0;

                    while(dragObject.currentIndex < dragObject.getItemCount()) {
                        if(dragObject.getCurrentSource() == this.workspace && dragObject.getCurrentDragItem() != null && v == dragObject.getCurrentDragItem().getView()) {
                            dragObject.currentIndex = 0;
                            return false;
                        }

                        ++dragObject.currentIndex;
                    }

                    dragObject.currentIndex = 0;
                } else if(this.dragItem != null && v == this.dragItem.getView()) {
                    return false;
                }
            }

            ItemInfo targetInfo = null;
            if(v instanceof LauncherItemIcon) {
                ItemTouchHost iconPresenter = ((LauncherItemIcon)v).getPresenter();
                if(iconPresenter != null) {
                    targetInfo = iconPresenter.getInfo();
                }
            } else if(v instanceof LauncherAppWidgetHostView) {
                InfoProvider widgetPresenter = ((LauncherAppWidgetHostView)v).getPresenter();
                if(widgetPresenter != null) {
                    targetInfo = widgetPresenter.getInfo();
                }
            } else if(v instanceof LauncherActivityViewContainer) {
                InfoProvider containerPresenter = ((LauncherActivityViewContainer)v).getPresenter();
                if(containerPresenter != null) {
                    targetInfo = containerPresenter.getInfo();
                }
            }

            if(!this.isWidgetSupported(targetInfo)) {
                return false;
            } else {
                ItemInfo dragInfo = dragObject.getDragInfo();
                boolean isSmaller = false;
                // isSmaller is true when the target is narrower or shorter than the dragged item.
                // Dragging a 2x2 item over a 1x1 target sets it.
                if(targetInfo.getSpanX() < dragInfo.getSpanX() || targetInfo.getSpanY() < dragInfo.getSpanY()) {
                    isSmaller = true;
                }

                // With preferLarger set, only a target smaller in some span qualifies. Without it,
                // only a target at least as big in both spans qualifies.
                if(preferLarger && isSmaller || !preferLarger && !isSmaller) {
                    spans[0] = targetInfo.getSpanX();
                    spans[1] = targetInfo.getSpanY();
                    targetCell[0] = targetInfo.getCellX();
                    targetCell[1] = targetInfo.getCellY();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
    /**
     * Springs every view that was shifted during this drag back to zero translation. The set
     * itself is kept, not emptied.
     */
    public void resetTranslatedViews() {
        Iterator<View> iterator = this.hiddenViews.iterator();

        while(iterator.hasNext()) {
            View view = iterator.next();
            FolderAnimations.animate(view).setStartValue(View.TRANSLATION_Y, 0f, 400.0F, 0.75F).setStartValue(View.TRANSLATION_X, 0f, 400.0F, 0.75F).updateValues();
        }

    }
    @Override
    public void resetLayout() {
        // A new empty screen is added only while the page count is below the limit. Folder
        // presenters use the folder limit.
        if(this.workspace.getChildCount() < LauncherEnvironment.getInstance().getTouchMode(this instanceof FolderPagedPresenter)) {
            this.workspace.addEmptyScreen();
        }

    }
    /**
     * Moves views that mostly overlap the drag rect out of the way, in the direction the drag is
     * moving. Views that do not overlap are sprung back.
     */
    public final void shiftOverlappingViews(VirtualSystemDragObject dragObject, CellLayout cell, float offset) {
        ArrayMap<View, Rect> rectMap = cell.getCurrentScreenItemRectMap();
        Iterator<View> iterator = rectMap.keySet().iterator();

        while(true) {
            View cellView;
            Rect cellRect;
            VirtualSystemLauncher launcher;
            VirtualSystemDragLayer dragLayer;
            do {
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }

                    cellView = iterator.next();
                    cellRect = rectMap.get(cellView);
                    if(cellRect == null) {
                        // A view with no rect ends the whole pass, not just this view.
                        return;
                    }

                    launcher = VirtualSystemLauncher.getInstance();
                } while(launcher == null);

                dragLayer = launcher.getDragLayer();
            } while(dragLayer == null);

            if(!this.isMostlyOverlapping(cellRect, this.dragRect)) {
                this.resetViewTranslation(cellView);
            } else {
                float[] velocity = dragLayer.getVelocity();
                float[] realV = dragLayer.getVelocityRealXY();
                boolean swapX = velocity[0] > velocity[1];
                int direction;
                // The dominant axis has to be clear. Equal speeds, or speeds less than 50 apart,
                // end the whole pass instead of guessing a direction.
                if(velocity[0] == velocity[1]) {
                    return;
                }

                if(Math.abs(velocity[0] - velocity[1]) < 50.0F) {
                    return;
                }

                // The sign of the real velocity on the dominant axis picks the direction: negative
                // x gives 3, positive x gives 4, negative y gives 1 and positive y gives 2. A zero
                // value on that axis skips the view.
                if(swapX) {
                    if(realV[0] < 0.0F) {
                        direction = 3;
                    } else {
                        if(!(realV[0] > 0.0F)) {
                            continue;
                        }

                        direction = 4;
                    }
                } else if(realV[1] < 0.0F) {
                    direction = 1;
                } else {
                    if(!(realV[1] > 0.0F)) {
                        continue;
                    }

                    direction = 2;
                }

                this.animateViewInDirection(cellView, direction, dragObject, offset);
            }
        }
    }
    /**
     * Recording the view lets resetTranslatedViews spring it back again later.
     */
    public final void resetViewTranslation(View view) {
        if(view != null) {
            this.hiddenViews.add(view);
            FolderAnimations.animate(view).setStartValue(View.TRANSLATION_Y, 0f, 400.0F, 0.75F).setStartValue(View.TRANSLATION_X, 0f, 400.0F, 0.75F).updateValues();
        }
    }
    @Override
    public int getDefaultPage() {
        // In RTL with an extra page, the default page moves one step further when there is more
        // than one page. With 3 pages and the preview showing, the result is 2. With 1 page and no
        // preview, it is 0.
        if(this.workspace != null && ((VirtualSystemWorkspace)this.workspace).hasExtraPage() && Utilities2.getRtl()) {
            int childCount = this.workspace.getChildCount();
            boolean hasPreviewPage = this.isPreviewShowing();
            return childCount > 1?(hasPreviewPage?2:1):(hasPreviewPage?1:0);
        } else {
            return this.isPreviewShowing()?1:0;
        }
    }
    @Override
    public int getIdAsContainerId() {
        // bindScreens compares screen containers against this same value.
        return -100;
    }
    @Override
    public boolean getIsAddForPreviewDrag() {
        return this.hasPendingDrop;
    }
    @Override
    public int getPendingAddWidgetId() {
        return this.pendingAddWidgetId;
    }
    @Override
    public WorkspaceState getState() {
        return this.state;
    }
    @Override
    public float getStateScale() {
        // NORMAL and any unlisted state use 1. MENU_WORKSPACE uses the grid-based preview scale.
        // LAYOUT_SWITCH uses the shared static scale.
        return this.state == WorkspaceState.NORMAL?1.0F:(this.state == WorkspaceState.MENU_WORKSPACE?this.getDragScale():(this.state == WorkspaceState.LAYOUT_SWITCH?layoutSwitchScale:1.0F));
    }
    @Override
    public float getStateTranslationY() {
        // Only MENU_WORKSPACE is shifted down. The shift is the default ratio times the launcher
        // height, or times the screen height when the launcher has no height yet.
        if(this.state == WorkspaceState.NORMAL) {
            return 0.0F;
        } else if(this.state == WorkspaceState.MENU_WORKSPACE) {
            float mDefaultRatio;
            int height;
            if(VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().hasLauncherHeight()) {
                mDefaultRatio = LayoutMetrics.getDefaultRatio();
                height = VirtualSystemLauncher.getInstance().getLauncherHeight();
                return mDefaultRatio * (float)height;
            } else {
                mDefaultRatio = LayoutMetrics.getDefaultRatio();
                height = LauncherEnvironment.getInstance().getScreenHeight();
                return mDefaultRatio * (float)height;
            }
        } else {
            WorkspaceState normalState = WorkspaceState.NORMAL;
            return 0.0F;
        }
    }
    @Override
    public void onDragFinished(VirtualSystemDragObject dragObject) {
        AppLogger.debug("Launcher.Drag", "onDragEnter--Workspace--:" + this);
        // Folder-drop flags from a previous hover must not carry into this drag.
        this.createUserFolderOnDrop = false;
        this.addToExistingFolderOnDrop = false;
        this.setCurrentMode(0);
        AppLogger.debug("Launcher.Drag", "  lastDropTarget:" + dragObject.getDragListener());
        this.currentLayout = null;
        this.dragItem = dragObject.getCurrentDragItem();
        this.dragPosition = dragObject.computeDragCenter(this.dragPosition);
        CellLayout dropLayout = this.findDropLayout(dragObject, this.dragPosition[0], this.dragPosition[1]);
        // The target layout is swapped only when the drop layout really changed. This avoids
        // resetting overlap state on every enter.
        if(dropLayout != this.targetLayout) {
            this.setDragTargetLayout(dropLayout, dragObject);
            this.setDragOverlappingLayout(dropLayout);
        }

    }
    @Override
    public void bindScreens(ItemList<ScreenInfo> orderedScreenIds) {
        if(orderedScreenIds != null && orderedScreenIds.size() != 0) {
            // Screens are bound in ascending rank order.
            orderedScreenIds.sort(new Comparator<ScreenInfo>() {
                @Override
                public int compare(ScreenInfo lhs, ScreenInfo rhs) {
                    return lhs.getRank() - rhs.getRank();
                }
            });
            ((VirtualSystemWorkspace)this.workspace).removeAllViewsInLayout();
            this.screenLayouts.clear();

            for(int i = 0; i < orderedScreenIds.size(); ++i) {
                ScreenInfo screen = orderedScreenIds.get(i);
                // The main workspace presenter binds only screens whose container is -100 (its own
                // container id) or -999. Other presenters bind every screen.
                if(this != VirtualSystemLauncher.getInstance().getWorkspacePresenter() || screen.getContainer() == -100L || screen.getContainer() == -999L) {
                    this.addNewWorkspaceScreen(screen);
                }
            }
        } else {
            AppLogger.error("PrivacyLauncher.WorkspacePresenter", "bindScreens:screens is empty, bind no screen:" + this);
        }
    }
    public void onWorkspaceReady() {
    }
    public final void resetDragState2() {
        this.isDragPending = false;
        this.dragStartX = 0;
        this.dragStartY = 0;
    }
    @Override
    public boolean isWorkspaceEmpty() {
        for (int i = 0; i < screenLayouts.size(); i++) {
            if (!screenLayouts.valueAt(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }
    @Override
    public long getCurrentScreenId() {
        CellLayout current = workspace.getCurrentScreen();
        return current != null ? current.getScreenId() : -1;
    }
    @Override
    public void onRequestOffset(ViewParent parent, int[] point) {
        CellLayoutUtil.mapPointFromAncestor((View) workspace, parent, point);
    }
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    public final CellLayout getScreenLayoutOf(InfoProvider provider) {
        // Returns null when the provider or its info is null, so callers have to check the result.
        return provider != null && provider.getInfo() != null?this.getScreenWithId(provider.getInfo().getLocation().getScreen()):null;
    }
    public final void animateViewInDirection(View view, int direction, VirtualSystemDragObject dragObject, float animDistance) {
        // The dragged item itself is never shifted, whether it is a widget or an icon.
        if(view instanceof LauncherAppWidgetHostView) {
            ItemInfo widgetInfo = ((LauncherAppWidgetHostView)view).getPresenter().getInfo();
            if(dragObject.getCurrentDragItem().getInfo().equals(widgetInfo)) {
                return;
            }
        }

        if(view instanceof LauncherItemIcon) {
            ItemTouchHost iconPresenter = ((LauncherItemIcon)view).getPresenter();
            if(dragObject.getCurrentDragItem().getInfo().equals(iconPresenter.getInfo())) {
                return;
            }
        }

        // 1 and 2 move the view up and down, 3 and 4 move it left and right
        switch(direction) {
            case 1:
                // The view is recorded so the shift can be reset later by resetTranslatedViews.
                this.dragView = view;
                this.hiddenViews.add(view);
                FolderAnimations.animate(view).setMinValueForProperty(View.TRANSLATION_Y, view.getTranslationY()).setStartValue(View.TRANSLATION_Y, -animDistance, 400.0F, 0.75F).updateValues();
                break;
            case 2:
                this.dragView = view;
                this.hiddenViews.add(view);
                FolderAnimations.animate(view).setMinValueForProperty(View.TRANSLATION_Y, view.getTranslationY()).setStartValue(View.TRANSLATION_Y, animDistance, 400.0F, 0.75F).updateValues();
                break;
            case 3:
                this.dragView = view;
                this.hiddenViews.add(view);
                FolderAnimations.animate(view).setMinValueForProperty(View.TRANSLATION_X, view.getTranslationX()).setStartValue(View.TRANSLATION_X, -animDistance, 400.0F, 0.75F).updateValues();
                break;
            case 4:
                this.dragView = view;
                this.hiddenViews.add(view);
                FolderAnimations.animate(view).setMinValueForProperty(View.TRANSLATION_X, view.getTranslationX()).setStartValue(View.TRANSLATION_X, animDistance, 400.0F, 0.75F).updateValues();
        }

    }
    @Override
    public float getDragScale() {
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        int cellX = env.getLayoutCellX();
        int cellY = env.getLayoutCellY();
        // A 4x7 grid uses 0.85, a 5x9 grid uses 0.82, and every other grid uses 0.8.
        return cellX == 4 && cellY == 7?0.85F:(cellX == 5 && cellY == 9?0.82F:0.8F);
    }

    public CellLayout findDropLayout(VirtualSystemDragObject virtualSystemDragObject, float posX, float posY) {
        // Returns null for a missing drag object or drag info, and otherwise when no candidate
        // page qualifies.
        if (virtualSystemDragObject == null) return null;
        if (virtualSystemDragObject.getDragInfo() == null) return null;
        boolean isDual = false;
        VirtualSystemWorkspace workspace2 = (VirtualSystemWorkspace) workspace;
        int nextPageIndex = workspace.getNextPage();
        CellLayout layout = null;
        if (workspace2.isDualPaneEnabled()) {
            if (virtualSystemDragObject.initX >= LauncherEnvironment.getInstance().getScreenWidth() / 2) {
                isDual = true;
            } else {
                isDual = false;
            }
            // In dual pane, the half of the screen where the drag started picks which next-page
            // value anchors the search. A start exactly at the middle counts as the right half.
            nextPageIndex = isDual ? workspace.getNextPageFoldState() : workspace.getNextPage();
        }

        // Try the neighbouring page in the scroll direction first, then the other side
        if (!workspace.isScrollStarted()) {
            // dragPosition2 is refilled from the drag position before each lookup, so the second
            // lookup does not depend on what the first left in it.
            dragPosition2[0] = virtualSystemDragObject.getPosX();
            dragPosition2[1]= virtualSystemDragObject.getPosY();
            int pageIndex = nextPageIndex + (workspace.isInitialized() ? 1 : -1);
            layout = getPageAtPoint(pageIndex, dragPosition2);
            if (layout != null) {
                if (workspace2.isDualPaneEnabled()) {
                    boolean startedRightOfMiddle = virtualSystemDragObject.initX > LauncherEnvironment.getInstance().getScreenWidth() / 2;
                    // The XOR flips the rule under RTL. In LTR, a drag that started right of the
                    // middle moves on to the next child. In RTL, a drag that started on the left
                    // does. The bounds check keeps the found layout when it is already the last
                    // child.
                    if (startedRightOfMiddle ^ Utilities2.getRtl()) {
                        int indexOf = workspace2.indexOfChild(layout) + 1;
                        if (indexOf < workspace2.getChildCount()) {
                            layout = (CellLayout) workspace2.getChildAt(indexOf);
                        }
                    }
                }
            }
        }
        if (layout == null && !workspace.isScrollStarted()) {
            dragPosition2[0] = virtualSystemDragObject.getPosX();
            dragPosition2[1]= virtualSystemDragObject.getPosY();
            int pageIndex2 = nextPageIndex + (workspace.isInitialized() ? -1 : 1);
            layout = getPageAtPoint(pageIndex2, dragPosition2);
            if (layout != null) {
                if (workspace2.isDualPaneEnabled()) {
                    boolean startedLeftOfMiddle = virtualSystemDragObject.initX <= LauncherEnvironment.getInstance().getScreenWidth() / 2;
                    // This mirrors the first lookup. A start at or left of the middle (or right of
                    // it under RTL) steps back one child, and index 0 keeps the found layout.
                    if (startedLeftOfMiddle ^ Utilities2.getRtl()) {
                        int indexOf = workspace2.indexOfChild(layout) - 1;
                        if (indexOf >= 0) {
                            layout = (CellLayout) workspace2.getChildAt(indexOf);
                        }
                    }
                }
            }
        }

        if (layout == null) {
            // The fallback accepts only indices from getLeftPageOffset() up to childCount - 1.
            // With the preview showing and nextPageIndex 0, this returns null.
            if (!(nextPageIndex < 0 || nextPageIndex < getLeftPageOffset())) {
                int pageIndex3 = nextPageIndex;
                int childCount = workspace.getChildCount();
                if (pageIndex3 < childCount) {
                    layout = (CellLayout) workspace.getChildAt(nextPageIndex);
                }
            }
        }
        return layout;
    }
    public final void animateLeftHint(boolean show) {
        AppLogger.debug(ITEM_TAG, "left hint Show: " + show + ", mLeftLastShow: " + this.isBindingWidgets);
        VirtualSystemLauncher vivoLauncher = VirtualSystemLauncher.getInstance();
        if (vivoLauncher != null && vivoLauncher.getDragLayer() != null) {
            // Split and fold modes take 0.1 and landscape takes 0.16. In any other mode, dimAlpha
            // keeps its previous value.
            if (vivoLauncher.isSplitMode() || vivoLauncher.isFoldMode()) {
                this.dimAlpha = 0.1f;
            } else if (vivoLauncher.isLandscapeMode()) {
                this.dimAlpha = 0.16f;
            }
            // The animation runs only when the requested state differs from isBindingWidgets. The
            // end listener then passes show to setFolderOpening, so repeated calls with the same
            // value start nothing.
            if (this.isBindingWidgets != show) {
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        if (show) {
                            WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).setAlpha(WorkspacePresenter.getIndicatorScale(WorkspacePresenter.this) * animatedFraction);
                        } else {
                            // Fading out scales down from the value getLeftArrowOffset returns,
                            // which onAnimationStart sets from the arrow's alpha at that moment. A
                            // hide that interrupts a half-finished show therefore fades from the
                            // current alpha rather than jumping.
                            WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).setAlpha(WorkspacePresenter.getLeftArrowOffset(WorkspacePresenter.this) * (1.0f - animatedFraction));
                        }
                    }
                });
                ofFloat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!show) {
                            // 8 is View.GONE and 0 is View.VISIBLE. The arrow is made visible
                            // before either direction runs and is removed from layout only after a
                            // hide finishes.
                            WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).setVisibility(8);
                        }
                        WorkspacePresenter.setLeftArrowVisible(WorkspacePresenter.this, show);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).setVisibility(0);
                        WorkspacePresenter.setLeftArrowOffset(WorkspacePresenter.this, WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).getAlpha());
                    }
                });
                ofFloat.setInterpolator(EASE_IN_OUT_INTERPOLATOR);
                ofFloat.setDuration(167L);
                ofFloat.start();
            }
        }
    }
    @Override
    public int getPageIndexForScreenId(long screenId) {
        CellLayout layout = screenLayouts.get(screenId);
        // -1 means the screen id is not in screenLayouts.
        return layout == null ? -1 : layout.getScreenRank();
    }
    @Override
    public void removeScreen(long screenId) {
        AppLogger.debug(ITEM_TAG, "removeScreen : " + screenId);
        CellLayout screen = screenLayouts.get(screenId);
        if (screen == null) {
            AppLogger.debug(ITEM_TAG, "removingScreen is null");
            return;
        }

        // In home-drawer mode, the last remaining page is never removed.
        if (workspace.getChildCount() == 1 && LauncherEnvironment.getInstance().isHomeDrawer()) {
            AppLogger.warn(ITEM_TAG, "less than one page\uff0c return");
            return;
        }

        boolean beforeCurrentPage = false;
        VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) this.workspace;
        int curPage = workspace.getCurrentPage();
        // If the removed page sits before the current page, the current index shifts down by one
        // so the same page stays in view. For example, current page 3 with page 1 removed becomes
        // page 2.
        if (workspace.indexOfChild(screen) < curPage) {
            beforeCurrentPage = true;
        }
        // The view leaves the workspace only when removeScreen2 reports success. The current page
        // is adjusted either way.
        if (removeEmptyScreen(screen.getScreenId())) {
            workspace.removeView(screen);
        }
        int pageShift = beforeCurrentPage ? 1 : 0;
        if (pageShift >= 0) {
            workspace.setCurrentPage(curPage - pageShift);
        }
    }
    public final int getLeftPageOffset() {
        // With the preview showing, index 0 is excluded from the fallback in findDropLayout.
        return isPreviewShowing() ? 1 : 0;
    }
    public final void animateRightHint(boolean show) {
        AppLogger.debug(ITEM_TAG, "right hint show: " + show + ", mRightLastShow: " + this.isMenuDragging);
        VirtualSystemLauncher vivoLauncher = VirtualSystemLauncher.getInstance();
        if (vivoLauncher != null && vivoLauncher.getDragLayer() != null) {
            if (vivoLauncher.isSplitMode() || vivoLauncher.isFoldMode()) {
                this.dimAlpha = 0.1f;
            } else if (vivoLauncher.isLandscapeMode()) {
                this.dimAlpha = 0.16f;
            }
            // Same scheme as animateLeftHint, gated on isMenuDragging and recorded through
            // setUserFolderShown.
            if (this.isMenuDragging != show) {
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        if (show) {
                            WorkspacePresenter.getRightArrow(WorkspacePresenter.this).setAlpha(WorkspacePresenter.getIndicatorScale(WorkspacePresenter.this) * animatedFraction);
                        } else {
                            WorkspacePresenter.getRightArrow(WorkspacePresenter.this).setAlpha(WorkspacePresenter.getRightArrowOffset(WorkspacePresenter.this) * (1.0f - animatedFraction));
                        }
                    }
                });
                ofFloat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!show) {
                            WorkspacePresenter.getRightArrow(WorkspacePresenter.this).setVisibility(8);
                        }
                        WorkspacePresenter.setRightArrowVisible(WorkspacePresenter.this, show);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        WorkspacePresenter.getRightArrow(WorkspacePresenter.this).setVisibility(0);
                        WorkspacePresenter.setRightArrowOffset(WorkspacePresenter.this, WorkspacePresenter.getRightArrow(WorkspacePresenter.this).getAlpha());
                    }
                });
                ofFloat.setInterpolator(EASE_IN_OUT_INTERPOLATOR);
                ofFloat.setDuration(167L);
                ofFloat.start();
            }
        }
    }
    public long getScreenIdOf(CellLayout cellLayoutPage) {
        return cellLayoutPage.getScreenId();
    }
    public final void scheduleTimeout(long delayMillis) {
        // Dropping any queued message 1 first keeps at most one timeout pending, so rescheduling
        // replaces the old deadline instead of adding a second one.
        handler.removeMessages(1);
        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, delayMillis);
        // This is the start stamp in wall-clock milliseconds that clearDragState subtracts from
        // when it computes the time left.
        activeScreenId = System.currentTimeMillis();
    }
    @Override
    public void onDropCompleted() {
        // The timer should run only while the workspace has a pending scroll and at least one
        // widget is tracked. Nothing happens unless that state differs from hasWidgetTimer, so
        // repeated calls do not restart or re-pause it. widgetProviders and handler must be
        // non-null here.
        boolean shouldRunTimer = workspace.hasPendingScroll() && !widgetProviders.isEmpty();
        if (shouldRunTimer != hasWidgetTimer) {
            hasWidgetTimer = shouldRunTimer;
            if (shouldRunTimer) {
                // A saved remainder is reused as the delay. Only -1 falls back to the full 20000
                // ms period.
                if (lastAdvanceTime != -1) {
                    scheduleTimeout(lastAdvanceTime);
                } else {
                    scheduleTimeout(20000);
                }
            } else {
                // Remember how much of the 20 s period is left for the next resume
                if (!widgetProviders.isEmpty()) {
                    // The remainder is 20000 minus the time since scheduleTimeout last stamped
                    // activeScreenId, clamped at 0. For example, pausing 15000 ms after scheduling
                    // leaves 5000 ms for the next resume, and pausing after 25000 ms leaves 0.
                    lastAdvanceTime = Math.max(0, 20000 - (System.currentTimeMillis() - activeScreenId));
                }
                handler.removeMessages(1);
                handler.removeMessages(0);
            }
        }
    }
    @Override
    public long getScreenIdForPageIndex(int rank) {
        // This is a linear scan by rank. With duplicate ranks, the entry with the lowest screen id
        // wins because LongSparseArray iterates in key order. Returns -1 when no page has that
        // rank.
        for (int i = 0; i < screenLayouts.size(); i++) {
            CellLayout cellLayoutPage = screenLayouts.valueAt(i);
            if (cellLayoutPage.getScreenRank() == rank) {
                return cellLayoutPage.getScreenId();
            }
        }
        return -1;
    }
    public VirtualSystemSliderIndicator getIndicator2() {
        return VirtualSystemLauncher.getInstance().getSliderIndicator();
    }
    public void updateCurrentPage(int distance, boolean immediate, int duration, int delay) {
        // The same value is passed as both the last and the target page.
        int last = distance;
        int target = distance;
        updateDragOutline(last, target, immediate, duration, delay);
    }
    @Override
    public CellLayout getCellLayout(long screen) {
        CellLayout cellLayout;
        // Negative ids never match a page. The scan walks the workspace children rather than
        // screenLayouts, and it expects every child to be a CellLayout.
        if (screen < 0) {
            return null;
        }
        int childCount = workspace.getChildCount();
        int i = 0;
        while (true) {
            if (i >= childCount) {
                cellLayout = null;
                break;
            }
            cellLayout = (CellLayout) workspace.getChildAt(i);
            if (cellLayout.getScreenId() == screen) {
                break;
            }
            i++;
        }
        return cellLayout;
    }
    @Override
    public void updateAppWidget(final AppWidgetManager mAppWidgetManager, final int appWidgetId,
                                                       LauncherAppWidgetInfo launcherAppWidgetInfo, boolean isAddNewWidget) {
        AppLogger.debug(ITEM_TAG, "completeAddAppWidget");
        AppWidgetProviderInfo appWidgetInfo = launcherAppWidgetInfo.getProviderInfo();
        // The provider info stored on the item wins. The AppWidgetManager lookup by id is only a
        // fallback.
        if (appWidgetInfo == null) {
            appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        }
        VirtualSystemLauncher vivoLauncher = VirtualSystemLauncher.getInstance();
        if (vivoLauncher == null) {
            return;
        }
        final LauncherAppWidgetManager installedWidgetManager = vivoLauncher.getAppWidgetManager();
        if (installedWidgetManager == null) {
            AppLogger.debug(ITEM_TAG, "completeAddAppWidget appwidgetmanager is null.");
            return;
        }
        if(appWidgetInfo == null) {
            AppLogger.error(ITEM_TAG, "completeAddAppWidget add widget fail.");
            // With no provider info the widget cannot be shown. The allocated id is released off
            // the UI thread and the pending item is cleared, so the id is not left bound to
            // nothing.
            HeavyWorkExecutor.post2(new Runnable() {
                @Override
                public void run() {
                    installedWidgetManager.getWidgetHost().deleteAppWidgetId(appWidgetId);
                }
            });
            installedWidgetManager.setPendingItem(null);
            return;
        }
        launcherAppWidgetInfo.refreshSize();
        launcherAppWidgetInfo.getAttributes().setAppWidgetId(appWidgetId, 0L);
        LauncherAppWidgetHostView createView;
        // An existing host view is reused, and a new one is inflated only when the item has none.
        if (launcherAppWidgetInfo.getHostView() != null) {
            createView = launcherAppWidgetInfo.getHostView();
        } else {
            createView = (LauncherAppWidgetHostView) LayoutInflater.from(vivoLauncher).inflate(R.layout.vlightos_workspace_new_widget_host_view, vivoLauncher.getContentParent(), false);
            VirtualSystemLauncher.getInstance().getAppWidgetManager().setWidgetHostView(createView);
            if (appWidgetId != -1001) {
                installedWidgetManager.getWidgetHost().createView(LauncherApplication.getInstance(), appWidgetId, appWidgetInfo);
            }
        }
        createView.setTitle(appWidgetInfo.label);
        createView.setTag(launcherAppWidgetInfo);
        launcherAppWidgetInfo.setHostView(createView);
        launcherAppWidgetInfo.setOwner(createView.getPresenter());
        launcherAppWidgetInfo.setResizable(Utilities2.checkWidgetUiVersion(launcherAppWidgetInfo.getComponentName2()));
        createView.updateTitleStyle();
        createView.setTitleAlpha(Utilities2.checkWidgetShowTitle(launcherAppWidgetInfo.getComponentName2()));
        createView.setAnimWidgetActive(true, 0, -1);
        // For a new widget that addToDatabase does not accept, the stored location is written with
        // updateLocation instead.
        if (isAddNewWidget && !launcherAppWidgetInfo.addToDatabase(vivoLauncher)) {
            launcherAppWidgetInfo.updateLocation(vivoLauncher, launcherAppWidgetInfo.getLocation());
        }
        ItemLocation location = launcherAppWidgetInfo.getLocation();
        long container = location.getContainer();
        long screen = location.getScreen();
        int cellX = location.getCellX();
        int cellY = location.getCellY();
        int spanX = location.getSpanX();
        int spanY = location.getSpanY();
        // The view is sized from the item's span before acceptDrop places it at the saved cell.
        AppWidgetResizeFrame.updateWidgetSize(createView.getLauncherAppWidgetView(), VirtualSystemLauncher.getInstance(), spanX, spanY);
        AppLogger.debug(ITEM_TAG, "completeAddAppWidget info:" + launcherAppWidgetInfo + ":widgetHostViewParent:" + createView.getParent());
        workspace.acceptDrop(createView, container, screen, cellX, cellY, spanX, spanY, false);
        if (createView.isWidgetNotInstalled()) {
            createView.showWidgetLocalPreview();
        }
        // Recoloring and badge reset apply only to newly added widgets, not to restored ones.
        if (isAddNewWidget) {
            if (vivoLauncher.getAppWidgetManager() != null) {
                vivoLauncher.getAppWidgetManager().recolorAppWidget();
            }
            if (vivoLauncher.isWidgetEditing()) {
                createView.showBadgeIfAllowed();
            }
        }
    }

    @Override
    public CellLayout getScreenWithId(long screenId) {
        // Returns null when no layout is registered for screenId.
        CellLayout retLayout = screenLayouts.get(screenId);
        if (AppLogger.vlogEnabled && this instanceof FolderPagedPresenter) {
            for (int i = 0; i < screenLayouts.size(); i++) {
                long keyValue = screenLayouts.keyAt(i);
                CellLayout layout = screenLayouts.get(keyValue);
            }
        }
        return retLayout;
    }
    /**
     * Places each item that has no settled position, one at a time. The search runs in this order:
     * the last screen; then, if the screen count is at its maximum, earlier screens; then the
     * hotseat; then freeing a widget; then merging into a folder at the last cell. Below the
     * maximum, a new screen is created instead.
     */
    @Override
    public void bindDragItems(final ItemList<ItemInfo> undefineItems, final boolean isUpdate,
                                 final boolean isAddByChange) {
        AppLogger.verbose(TAG, "bindItemsUndefine isAddByChange : " + isAddByChange + ", onlyUpdate = " + isUpdate);
        // A null or empty list is only logged.
        if (undefineItems != null && !undefineItems.isEmpty()) {
            final ItemList<ItemInfo> itemList = undefineItems;
            // When tryPostRunnable returns true, the same call is re-posted with the same final
            // arguments and this call stops. The log ties this to the launcher being paused.
            if (tryPostRunnable(new Runnable() {
                        @Override
                        public void run() {
                            bindDragItems(itemList, isUpdate, isAddByChange);
                        }
                    }, false)) {
                AppLogger.debug(TAG, "launcher is paused now, try to bindItemsUndefine until launcher is onResumed");
                return;
            }
            ItemList<ItemInfo> itemData = new ItemList<ItemInfo>();
            if (undefineItems.size() > 0) {
                for (int i = 0; i < undefineItems.size(); i++) {
                    // itemData is reused for every item and cleared first, so each loadScreenItems
                    // call binds only the current item.
                    itemData.clear();
                    ItemInfo info = undefineItems.get(i);
                    if (info != null) {
                        if (AppLogger.vlogEnabled) {
                            AppLogger.debug(TAG, " bindItemsUndefine info " + info.getAttributes().getTitle());
                        }
                        ItemLocation itemLoc = info.getLocation();
                        // The item's own location stays unchanged until updateLocation is called.
                        // Every early continue therefore leaves it as it was.
                        ItemLocation cloneItemLoc = itemLoc.clone();
                        // Items outside container -100L are moved there with applyContainer(-100L,
                        // 0L).
                        if (itemLoc.getContainer() != -100L) {
                            cloneItemLoc.applyContainer(-100L, 0L);
                        }
                        long screenId = 0;
                        int childCount = workspace.getChildCount();
                        AppLogger.debug(TAG, " childCount: " + childCount);
                        int lastScreenIndex = childCount - 1;
                        boolean isFolderOpen = workspace.isFolderOpen();
                        // Example: with 4 children the search covers index 3 only. With a folder
                        // open it covers index 2, so the last child is never searched.
                        int screenIndex = lastScreenIndex;

                        if (isFolderOpen) {
                            screenIndex = childCount - 2;
                        }

                        AppLogger.debug(TAG, " cloneItemLoc: " + cloneItemLoc);
                        AppLogger.debug(TAG, " fromPage: " + screenIndex);
                        boolean findAvailableCell = findAvailableCell(cloneItemLoc, 2,
                                screenIndex, screenIndex);
                        AppLogger.debug(TAG, " findAvailableCell: " + findAvailableCell);
                        if (!findAvailableCell) {
                            AppLogger.debug(TAG, " childCount: " + childCount);
                            // At the maximum screen count no new screen may be added. The search
                            // widens to run backward with mode 1 from screenIndex down to 0.
                            if (childCount >= LauncherEnvironment.getInstance().getTouchMode(false)) {
                                findAvailableCell = findAvailableCell(cloneItemLoc,
                                        1, screenIndex, 0);
                                AppLogger.debug(TAG, " findAvailableCell: " + findAvailableCell);
                                if (!findAvailableCell) {
                                    VirtualSystemHotseat virtualSystemHotseat =
                                            VirtualSystemLauncher.getInstance().getHotseat();
                                    if (virtualSystemHotseat != null && virtualSystemHotseat.getContent() != null) {
                                        ViewGroup shortcutsAndWidgets = virtualSystemHotseat.getContent().getShortcutsAndWidgets();
                                        if (shortcutsAndWidgets == null) {
                                            AppLogger.error(TAG, "shortcutsAndWidgets is null!");
                                            // A missing hotseat container skips this item only.
                                            continue;
                                        }
                                        int hotseatChildCount = shortcutsAndWidgets.getChildCount();
                                        // The hotseat takes the item only while it has fewer than
                                        // 5 children. The new icon goes to cellX equal to that
                                        // count and cellY 0 in container -101L, so 3 icons put it
                                        // at cellX 3.
                                        if (hotseatChildCount < 5) {
                                            View hotseatView = VirtualSystemIconFactory.createIconView(info, false);
                                            if (hotseatView != null) {
                                                info.setCellX(hotseatChildCount);
                                                info.setCellY(0);
                                                ItemLocation cloneHotseatLocation = cloneItemLoc.clone();
                                                cloneHotseatLocation.setContainer(-101L);
                                                cloneHotseatLocation.setCellX(hotseatChildCount);
                                                cloneHotseatLocation.setCellY(0);
                                                info.updateLocation(LauncherApplication.getInstance(),
                                                        cloneHotseatLocation);
                                                virtualSystemHotseat.insertItemIcon((LauncherItemIcon) hotseatView, info, false);
                                                info.addToDatabase(LauncherApplication.getInstance());
                                                // This return ends the whole call, so items after
                                                // this one in undefineItems are not handled in this
                                                // call.
                                                return;
                                            }
                                        }
                                    }
                                    // Walk back from the last screen, delete a widget and retry on that screen
                                    int screenIndex2 = screenIndex;
                                    // Once a widget has been deleted the flag stays true. Later
                                    // screens can then bind without deleting another widget, and
                                    // the folder fallback below is skipped even if no cell was
                                    // found.
                                    boolean hasFindAndDeleteWidget = false;
                                    boolean hasBind = false;
                                    while (true) {
                                        if (screenIndex2 < 0) {
                                            break;
                                        }

                                        CellLayout cellLayout = (CellLayout) workspace.getChildAt(screenIndex2);
                                        if (cellLayout.getCellLayoutType() == 0) {
                                            ViewGroup shortcutsContainer = cellLayout.getShortcutsAndWidgets();
                                            if (shortcutsContainer != null) {
                                                // Children are scanned from last to first. At most
                                                // one widget, the last one in child order, is
                                                // deleted per screen.
                                                int childIndex = shortcutsContainer.getChildCount() - 1;
                                                while (true) {
                                                    if (childIndex < 0) {
                                                        break;
                                                    } else {
                                                        View childView = shortcutsContainer.getChildAt(childIndex);
                                                        if (!(childView instanceof LauncherAppWidgetHostView)) {
                                                            childIndex--;
                                                        } else {
                                                            ItemInfo widgetInfo = ((LauncherAppWidgetHostView) childView)
                                                                    .getPresenter().getInfo();
                                                            ArrayList<ItemInfo> widgetInfos = new ArrayList<>();
                                                            widgetInfos.add(widgetInfo);
                                                            deleteIconsAndNotify(widgetInfos, false, false, null);
                                                            hasFindAndDeleteWidget = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                AppLogger.debug(TAG, "hasFindAndDeleteWidget: " + hasFindAndDeleteWidget);
                                                findAvailableCell = findAvailableCell(cloneItemLoc,
                                                        0, screenIndex2, 0);
                                                AppLogger.debug(TAG, "findAvailableCell: " + findAvailableCell);
                                                // Binding needs both a deletion on this or an
                                                // earlier screen and a free cell. Otherwise the walk
                                                // moves one screen toward index 0.
                                                if (hasFindAndDeleteWidget && findAvailableCell) {
                                                    info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                                                    itemData.add(info);
                                                    bindItems(itemData, isUpdate, isAddByChange);
                                                    hasBind = true;
                                                    break;
                                                }
                                            }
                                        }
                                        screenIndex2--;
                                    }
                                    // The folder fallback runs only when no widget was deleted
                                    // anywhere. It looks at the bottom-right cell of screenIndex,
                                    // the screen searched first.
                                    if (!hasBind && !hasFindAndDeleteWidget) {
                                        CellLayout cellLayout2 = (CellLayout) workspace.getChildAt(screenIndex);
                                        // This stays null when the layout type is not 0. Neither
                                        // branch below then runs and the item is skipped.
                                        View itemAtCell = null;
                                        if (cellLayout2.getCellLayoutType() == 0) {
                                            if (cellLayout2.getShortcutsAndWidgets() == null) {
                                                continue;
                                            }
                                            // Get the last cell at the last screen.
                                            itemAtCell = cellLayout2.getViewAtCell(cellLayout2.getCellCountX() - 1,
                                                    cellLayout2.getCellCountY() - 1);
                                        }
                                        if (itemAtCell instanceof ShortcutIcon) {
                                            // If last cell is a shortcutIcon, create a FolderInfo and create a FolderIcon to replace it.
                                            ItemInfo shortcutInfo = ((ShortcutIcon) itemAtCell).getPresenter().getInfo();
                                            // Members of a folder carry cell -1/-1 and use the
                                            // folder's screen.
                                            info.setCellY(-1);
                                            info.setCellX(-1);
                                            cloneItemLoc.applyScreen(shortcutInfo.getScreen(), 0L);
                                            cloneItemLoc.setCellX(-1);
                                            cloneItemLoc.setCellY(-1);

                                            FolderIcon folderIcon = (FolderIcon) VirtualSystemIconFactory.createFolderFromItems(shortcutInfo, info);
                                            if (folderIcon != null && folderIcon.getFolder() != null
                                                    && folderIcon.getFolder().getFolderInfo() != null) {
                                                // The new folder takes the shortcut's container,
                                                // screen and cell with a 1x1 span.
                                                workspace.acceptDrop(folderIcon, shortcutInfo.getContainer(), shortcutInfo.getScreen(),
                                                        shortcutInfo.getCellX(), shortcutInfo.getCellY(), 1,
                                                        1, false);

                                                FolderInfo2 folderInfo = folderIcon.getFolder().getFolderInfo();
                                                // The folder is stored before its item id is used as
                                                // the container for both members.
                                                folderInfo.addToDatabase(LauncherApplication.getInstance());

                                                ItemLocation cloneShortcutLoc = shortcutInfo.getLocation().clone();
                                                ItemAttribute cloneShorcutAttr = shortcutInfo.getAttributes().clone();

                                                cloneShortcutLoc.setScreen(folderInfo.getScreen());
                                                // The existing shortcut becomes rank 0 and the new
                                                // item rank 1. The two addItemToFolder calls
                                                // below follow the same order.
                                                cloneShorcutAttr.setRank(0);
                                                cloneShortcutLoc.setContainer(folderInfo.getItemId());
                                                shortcutInfo.updateAttribute(LauncherApplication.getInstance(), cloneShorcutAttr);
                                                shortcutInfo.updateItem(LauncherApplication.getInstance(), cloneShortcutLoc, cloneShorcutAttr);

                                                ItemAttribute cloneInfoAttr = info.getAttributes().clone();
                                                cloneItemLoc.setScreen(0L);
                                                cloneInfoAttr.setRank(1);
                                                cloneItemLoc.setContainer(folderInfo.getItemId());
                                                info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                                                info.updateAttribute(LauncherApplication.getInstance(), cloneInfoAttr);
                                                info.updateItem(LauncherApplication.getInstance(), cloneItemLoc, cloneInfoAttr);

                                                folderIcon.addItemToFolder(shortcutInfo, false);
                                                folderIcon.addItemToFolder(info, false);

                                                folderIcon.refreshPreview();
                                                // Only the new item is added to the database here.
                                                // The existing shortcut is moved with updateItem.
                                                info.addToDatabase(LauncherApplication.getInstance());
                                                hasBind = true;
                                            }
                                        }
                                        else if (itemAtCell instanceof FolderIcon) {
                                            // Add the info to the FolderInfo contained in this FolderIcon.
                                            FolderIcon folderIcon2 = (FolderIcon) itemAtCell;
                                            if (folderIcon2.getFolder() != null
                                                    && folderIcon2.getFolder().getFolderInfo() != null) {
                                                FolderInfo2 folderInfo2 = folderIcon2.getFolder().getFolderInfo();
                                                // The new item is appended after the current
                                                // members, so a folder holding 4 items gives it rank
                                                // 4.
                                                int itemCount = folderInfo2.getItemCount();
                                                info.setCellY(-1);
                                                info.setCellX(-1);
                                                cloneItemLoc.applyScreen(folderInfo2.getScreen(), 0L);
                                                cloneItemLoc.setCellX(-1);
                                                cloneItemLoc.setCellY(-1);
                                                ItemAttribute cloneInfoAttr2 = info.getAttributes().clone();
                                                cloneItemLoc.setContainer(folderInfo2.getItemId());
                                                cloneInfoAttr2.setRank(itemCount);
                                                info.updateAttribute(LauncherApplication.getInstance(), cloneInfoAttr2);
                                                info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                                                info.updateItem(LauncherApplication.getInstance(), cloneItemLoc, cloneInfoAttr2);

                                                folderIcon2.addItemToFolder(info, false);
                                                folderIcon2.refreshPreview();
                                                info.addToDatabase(LauncherApplication.getInstance());
                                                hasBind = true;
                                            }
                                        }
                                    }

                                    AppLogger.debug(TAG, " hasBind: " + hasBind);
                                    // When every fallback fails, the item is logged and left
                                    // unplaced.
                                    if (!hasBind) {
                                        AppLogger.error(TAG, "bindItemsUndefine can not find space for the item.");
                                    }
                                    continue;
                                }
                            } else {
                                // Below the maximum: with the extra screen enabled and a folder
                                // open, only the last child is searched, and the item then takes
                                // the current screen's id.
                                if (VirtualSystemLauncher.getInstance().isExtraScreenEnabled()
                                        && workspace.isFolderOpen()) {
                                    if (!findAvailableCell(cloneItemLoc, 2, lastScreenIndex,
                                            lastScreenIndex)) {
                                        continue;
                                    }
                                    cloneItemLoc.setScreen(workspace.getCurrentScreenId());
                                } else {
                                    // The new screen id comes from the settings provider call
                                    // "generate_new_screen_id", read from the "value" key of the
                                    // returned Bundle.
                                    long newScreenId = SettingsProviderCalls.callSettings(
                                            context.getContentResolver(),
                                            "generate_new_screen_id")
                                            .getLong("value");
                                    // Insertion index: the child count, minus one when a folder is
                                    // open. For example, 5 children with a folder open gives index
                                    // 4.
                                    int childAt = workspace.getChildCount();
                                    if (isFolderOpen) {
                                        childAt--;
                                    }
                                    workspace.getCellLayoutAt(newScreenId, childAt);
                                    int childAt2 = workspace.getChildCount();
                                    CellLayout cellLayout3;
                                    if (isFolderOpen) {
                                        childAt2--;
                                    }
                                    // The search targets the last screen before any open-folder
                                    // child. For example, 6 children after insertion with a folder
                                    // open gives index 4.
                                    int screenIndex4 = childAt2 - 1;
                                    if (findAvailableCell(cloneItemLoc, 0,
                                            screenIndex4, screenIndex4)) {
                                        cellLayout3 = screenLayouts.get(newScreenId);
                                        cellLayout3.getPresenter().getScreenInfo().addToDatabase(context);
                                    } else {
                                        AppLogger.error(TAG, "sorry, we find everywhere in workspace"
                                                + ", still can not find a proper loc for it, info: " + info);
                                        continue;
                                    }
                                }
                            }
                        } else {
                            AppLogger.debug(TAG, "cloneItemLoc: " + cloneItemLoc);
                            // When a cell was found on the first try, only item types 20 and 21
                            // are added to the database on this path.
                            if (info.getType() == 20 || info.getType() == 21) {
                                info.addToDatabase(context);
                            }
                        }
                        // Common tail: the cloned location is committed and the single item is
                        // bound. screenId is 0 on every path.
                        info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                        itemData.add(info);
                        bindItems(itemData, isUpdate, isAddByChange);
                    }
                }
            }
        } else {
            AppLogger.debug(TAG, "undefineItems is empty!");
        }
    }
    @Override
    public void onActivityAttachedToWindow() {
    }
    @Override
    public void onActivityDestroy() {
    }
    @Override
    public void onActivityDetachedFromWindow() {
    }
    @Override
    public void onActivityPaused() {
        // isAnimating stays true while paused and is cleared on resume.
        isAnimating = true;
        refreshCurrentPage(false, 8);
    }
    @Override
    public void onActivityResumed() {
        isAnimating = false;
        onWorkspaceReady();
        // On resume the current page is passed to moveItem with 4, -1 and 800L after
        // onWorkspaceReady.
        moveItemToScreen(((VirtualSystemWorkspace) workspace).getCurrentPage(), 4,
                -1, 800L);
    }
    @Override
    public void onActivityStarted() {
        AppLogger.debug(TAG, "onActivityStarted mHasAnim: " + isDragging2);
        // Loading is set on start and cleared on stop.
        setWorkspaceLoading(true);
        VirtualSystemWorkspace tempWorkspace = (VirtualSystemWorkspace) workspace;
        if (!tempWorkspace.getSnapToHiboarding()) {
            boolean isLoading = LauncherEnvironment.getInstance().isLoading();
            AppLogger.debug(TAG, "onActivityStarted isLoading : " + isLoading);
            if (!isLoading) {
                // The changed handler is enabled only when the workspace is not snapped to
                // hiboarding, the environment is not loading and a change is pending.
                if (tempWorkspace.isChangedPending()) {
                    VirtualSystemChangedManager.getInstance(context).enableChangedHandler("onActivityStarted");
                }
            }
            tempWorkspace.setPageMoved(false);
        }
        if (VirtualSystemLauncher.getInstance() != null) {
            Folder currentFolder = VirtualSystemLauncher.getInstance().getOpenFolder();
            // An open folder receives the start callback too.
            if (currentFolder != null) {
                currentFolder.onActivityStarted();
            }
        }
    }
    @Override
    public void onActivityStopped() {
        setWorkspaceLoading(false);
    }
    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
        ItemInfo dragInfo = dragObject.getDragInfo();
        // Only WorkspacePreviewInfo drags are refused.
        boolean allow = !(dragInfo instanceof WorkspacePreviewInfo);
        return allow;
    }
    /**
     * Starts a drag only for a view inside a ShortcutAndWidgetContainer whose CellLayout is a
     * direct child of this workspace. A null dragInfo is logged and ignored.
     */
    @Override
    public void onItemRemoved(InfoProvider dragInfo) {
        if (dragInfo == null) {
            AppLogger.error("Launcher.Drag", "startDrag with DragItem is null.");
            return;
        }
        // A FolderPagedPresenter registers itself as a drag listener before the checks below, even
        // when no drag starts.
        if (this instanceof FolderPagedPresenter) {
            AppLogger.debug("Launcher.Drag", "Workspace preStartDrag. addFolderPresenter");
            VirtualSystemDragController.getInstance().addDragListener(this);
        }
        AppLogger.debug("Launcher.Drag", "Workspace preStartDrag.");
        boolean mayDrag = false;
        View view = dragInfo.getView();
        if (view != null) {
            boolean isContainerView = view.getParent() instanceof ShortcutAndWidgetContainer;
            if (isContainerView) {
                // The container's parent is cast to CellLayout without a check.
                CellLayout cellLayout = (CellLayout) view.getParent().getParent();
                if (cellLayout.getParent() == workspace) {
                    mayDrag = true;
                }
            }
        }
        if (mayDrag) {
            DragOptions options = new DragOptions();
            VirtualSystemDragController dragController = VirtualSystemDragController.getInstance();
            VirtualSystemDragObject dragObject = dragController.startDragFromView(workspace, dragInfo, options);
            if (dragObject != null) {
                beginDragShared(dragObject, dragInfo, options);
            }
            return;
        }
        AppLogger.debug("Launcher.Drag", "Workspace preStartDrag but can not drag.");
    }
    public void addActivityViewAnimate(LauncherActivityViewInfo info, CellLayout cell, View view, View view2, int spanX) {
        AppLogger.verbose(TAG, "addActivityViewAnimate execute");
        isReordering = false;
        // Widgets are hidden and the forced no-scroll effect is turned off before the activity
        // view's parent is moved, invisible, into the drag layer overlay.
        setWidgetsVisible(false);
        VirtualSystemWorkspace tempWorkspace = (VirtualSystemWorkspace) workspace;
        tempWorkspace.keepForceNoScrollEffect(false);
        LauncherActivityViewContainer launcherActivityViewContainer = null;
        FrameLayout launcherActivityViewParent = null;

        if (info.getPresenter() != null) {
            launcherActivityViewContainer = ((ActivityViewContainerPresenter) info.getPresenter()).getContainer();
            if (launcherActivityViewContainer != null) {
                launcherActivityViewParent = launcherActivityViewContainer.getLauncherActivityViewParent();
            }
        }
        if (launcherActivityViewParent != null) {
            launcherActivityViewParent.setVisibility(View.INVISIBLE);
            VirtualSystemLauncher.getInstance().getDragLayer().playAddWidgetAnimation(launcherActivityViewParent);
        }
    }
    public void handleDynamicAppChanged(String packageName) {
        AppLogger.debug(TAG, "handleDynamicAppChanged. packageName: " + packageName);
        CellLayout cellLayout = workspace.getCurrentScreen();
        if (cellLayout != null && (cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter)) {
            ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).handleDynamicAppChanged(packageName);
        }
    }
    /**
     * The old target gets clearDragState and onDragExit before the new one gets onDragEnter.
     * Layouts without a presenter get neither. Passing the same layout again still fires exit then
     * enter.
     */
    public final void setDragTargetLayout(CellLayout layout, VirtualSystemDragObject dragObject) {
        if (targetLayout != null && targetLayout.getPresenter() != null) {
            targetLayout.revertTempState();
            targetLayout.onDragObjectExit(dragObject);
        }
        targetLayout = layout;
        if (layout != null && layout.getPresenter() != null) {
            targetLayout.onDragObjectEnter(dragObject);
        }
        resetTargetCell(true);
        cancelMenuTasks();
        // Drag state, menu tasks and the cell count (-1, -1) are reset on every call, even when
        // the target is unchanged.
        setCurrentCell(-1, -1);
        if (workspace instanceof View) {
            ((View) workspace).invalidate();
        }
        if (layout != null) {
            layout.getCurrentScreenItemDrawableRectMaps();
        }
    }
    /**
     * Current screens, taken from getFoldableCurrentScreen, animate with the second argument true.
     * Every other screen animates with false and is told apart by screen id.
     */
    public final void setExploreTitleShown(boolean show) {
        dragInProgress = show;
        CellLayout[] layouts = workspace.getFoldableCurrentScreen();
        List<Long> currentLayoutsId = new ArrayList<Long>();
        for (CellLayout cellLayout : layouts) {
            if (cellLayout != null
                    && cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
                currentLayoutsId.add(cellLayout.getScreenId());
                AppLogger.debug(TAG, "handleCurrentScreenExploreTitleShowOrHideChanged page:" +
                        cellLayout.getScreenId() + ",show:" + show);
                ((VirtualCellLayoutPresenter) cellLayout.getPresenter())
                        .onLayoutAnimationChange(show, true);
            }
        }
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
            if (cellLayout == null || cellLayout.getShortcutAndWidgetContainer() == null) {
                continue;
            }
            if (currentLayoutsId.contains(cellLayout.getScreenId())) {
                AppLogger.debug(TAG,
                        "handleOtherScreenExploreTitleShowOrHideChanged skip current page:"
                                + cellLayout.getScreenId());
            } else {
                ((VirtualCellLayoutPresenter) cellLayout.getPresenter())
                        .onLayoutAnimationChange(show, false);
            }
        }
    }
    public void refreshCurrentPage(boolean forceAnimation, int flag) {
        // Delegates for the current page with -1 as the last argument.
        this.updateCurrentPage(((VirtualSystemWorkspace) this.workspace).getCurrentPage(),
                forceAnimation, flag, -1);
    }
    /**
     * Returns early when the launcher, either arrow or the resources are missing.
     */
    public final void updateEdgeArrows() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || launcher.getLeftArrow() == null
                || launcher.getRightArrow() == null || launcher.getResources() == null) {
            return;
        }
        leftArrow = launcher.getLeftArrow();
        rightArrow = launcher.getRightArrow();
        ViewGroup.MarginLayoutParams leftArrowLayoutParams = (ViewGroup.MarginLayoutParams) leftArrow.getLayoutParams();
        ViewGroup.MarginLayoutParams rightArrowLayoutParams = (ViewGroup.MarginLayoutParams) rightArrow
                .getLayoutParams();
        int height = LauncherEnvironment.getInstance().getScreenHeight();
        LauncherDimens.getGridType();

        int sizeId;
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            if (VirtualSystemLauncher.getInstance().isLandscape()) {
                sizeId = R.dimen.size_id_3;
            } else {
                sizeId = R.dimen.size_id_2;
            }
        } else {
            sizeId = R.dimen.size_id;
        }
        // The top margin is the ratio of two dimension resources times the screen height. A ratio
        // of 0.1 on a 2400 px screen gives 240 px.
        float scale = (float) launcher.getResources().getDimensionPixelSize(sizeId)
                / launcher.getResources().getDimensionPixelSize(R.dimen.workspace_presenter_dimen);
        if (launcher.isEdgeArrowEnabled()) {
            leftArrowLayoutParams.topMargin = (int) (scale * height);
            // Each arrow is six cell heights tall.
            leftArrowLayoutParams.height = LauncherEnvironment.getInstance().getCellHeight() * 6;
            rightArrowLayoutParams.topMargin = leftArrowLayoutParams.topMargin;
            rightArrowLayoutParams.height = LauncherEnvironment.getInstance().getCellHeight() * 6;

            // In RTL the two arrow backgrounds are swapped.
            if (Utilities2.getRtl()) {
                rightArrow.setBackgroundResource(R.drawable.workspace_presenter_drawable);
                leftArrow.setBackgroundResource(R.drawable.workspace_presenter_drawable_2);
            } else {
                leftArrow.setBackgroundResource(R.drawable.workspace_presenter_drawable);
                rightArrow.setBackgroundResource(R.drawable.workspace_presenter_drawable_2);
            }

        }
        // The layout params are re-applied even when edge arrows are disabled, in which case they
        // are unchanged.
        leftArrow.setLayoutParams(leftArrowLayoutParams);
        rightArrow.setLayoutParams(rightArrowLayoutParams);

    }
    /**
     * The overlap flag is cleared on the previous layout before it is set on the new one. Passing
     * null only clears it.
     */
    public final void setDragOverlappingLayout(CellLayout layout) {
        if (this.dropTargetLayout != null) {
            this.dropTargetLayout.setDragOverlapping(false);
        }
        this.dropTargetLayout = layout;
        if (this.dropTargetLayout != null) {
            this.dropTargetLayout.setDragOverlapping(true);
        }
        this.workspace.invalidate();
    }
    /**
     * Removes empty screens and shifts the current page left by the number of removed screens that
     * sat before it. A single screen is never removed.
     */
    @Override
    public void setAllItemsVisible(boolean excludeExtraEmptyScreen) {
        VirtualSystemWorkspace tempWorkspace = (VirtualSystemWorkspace) workspace;
        int childCount = tempWorkspace.getChildCount();
        int currentPage = tempWorkspace.getCurrentPage();
        AppLogger.debug(TAG,
                "removeEmptyScreen excludeExtraEmptyCell:" + excludeExtraEmptyScreen + ":currentPage:" + currentPage
                        + ", screenCount:" + childCount + ":presenter:" + this);
        if (childCount == 1) {
            AppLogger.debug(TAG, "less than one page\uff0c return");
            return;
        }
        // Number of removed screens placed before the current page
        int removedBeforeCurrent = 0;
        // First pass: the screen with id -201L is removed when empty, unless the caller excludes
        // it.
        if (!excludeExtraEmptyScreen) {
            for (int i = childCount - 1; i >= 0; i--) {
                View childView = tempWorkspace.getChildAt(i);
                if (childView instanceof CellLayout) {
                    CellLayout cellLayout = (CellLayout) childView;
                    if (cellLayout.getScreenId() == -201L) {
                        int screenIndex = tempWorkspace.indexOfChild(cellLayout);
                        if (removeEmptyScreen(-201L)) {
                            AppLogger.debug(TAG,
                                    "removeEmptyScreen screenIndex:" + screenIndex + ":i:" + i
                                            + ", EXTRA_EMPTY_SCREEN_ID::presenter:" + cellLayout.getScreenId());
                            tempWorkspace.removeView(cellLayout);
                            if (screenIndex < currentPage) {
                                removedBeforeCurrent++;
                            }
                        }
                    }
                }
            }
        }
        // While a drop is in progress only the first pass runs. The workspace is not refreshed and
        // the current page is not adjusted.
        if (dropInProgress) {
            return;
        }
        // The walk runs from the last child down, so a removal only shifts children already
        // visited. screenIndex then still counts correctly against currentPage.
        for (int i = tempWorkspace.getChildCount() - 1; i >= 0; i--) {
            View childView = tempWorkspace.getChildAt(i);
            if (childView instanceof CellLayout) {
                CellLayout cellLayout = (CellLayout) childView;
                if (!excludeExtraEmptyScreen || cellLayout.getScreenId() != -201L) {
                    int screenIndex = tempWorkspace.indexOfChild(cellLayout);
                    if (removeEmptyScreen(cellLayout.getScreenId())) {
                        AppLogger.debug(TAG,
                                "removeEmptyScreen screenIndex:" + screenIndex + ", screenId:" + cellLayout.getScreenId());
                        tempWorkspace.removeView(cellLayout);
                        if (screenIndex < currentPage) {
                            removedBeforeCurrent++;
                        }
                    }
                }
            }
        }
        refreshWorkspace();
        // Example: current page 3 with screens 0 and 1 removed moves to page 1.
        if (removedBeforeCurrent > 0) {
            tempWorkspace.setCurrentPage(currentPage - removedBeforeCurrent);
        }
    }

    public void addPendingView(View view) {
        pendingViews.add(view);
    }
    /**
     * 目标单元格变化时记录新位置并重置拖拽模式
     */
    public final void setCurrentCell(int cellX, int cellY) {
        // Drag mode goes back to 0 only when the target cell actually changes; repeated calls for
        // the same cell keep the current mode.
        if (cellX != currentCellX || cellY != currentCellY) {
            currentCellX = cellX;
            currentCellY = cellY;
            setCurrentMode(0);
        }
    }
    @Override
    public CellLayout getCellLayoutAt(final long screenId, final int screen) {
        if (hasScreen(screenId)) {
            AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "try to add an already exist screenId: " + screenId);
            return getCellLayout(screenId);
        }
        ScreenInfo sl = new ScreenInfo(screenId, screen, getIdAsContainerId(), LauncherEnvironment
                .getInstance().getDefaultDesktopStyle());
        return addNewWorkspaceScreen(sl);
    }
    /***
     * 直接添加到指定位置，不做动画
     */
    public final void addCloneItemWithoutAnim(final VirtualAppInfo info) {
        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "addCloneItemWithoutAnim item = " + info);
        ItemLocation itemLoc = info.getLocation();
        ItemAttribute itemAttr = info.getAttributes();

        long container = itemLoc.getContainer();
        // Only items in container -100 with item type 31 are bound; everything else is logged and
        // dropped.
        if (container == -100L && itemAttr.getItemType() == 31) {
            final View view = VirtualSystemIconFactory.createAppIcon(info);
            int cellX = itemLoc.getCellX(), cellY = itemLoc.getCellY();
            int spanX = itemLoc.getSpanX(), spanY = itemLoc.getSpanY();
            long screenId = itemLoc.getScreen();

            CellLayout layout = getCellLayout(screenId);
            // An occupied target cell aborts before anything is written to the database. With no
            // layout for screenId the check is skipped and the drop still goes ahead.
            if (layout != null && layout.isOccupied(cellX, cellY)) {
                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "ERROR: location has been occupied!");
                return;
            }

            // The database row is written only after the view has been accepted into the
            // workspace.
            if (view != null) {
                workspace.acceptDrop(view, container, screenId, cellX, cellY, spanX, spanY, false);
                info.addToDatabase(context);
            }
        } else {
            AppLogger.error("PrivacyLauncher.WorkspacePresenter", "addCloneItem wrong itemType skip bind it, info: " + info);
        }
    }
    /**
     * 添加克隆应用图标，需要检查空格位置
     */
    public void addCloneItem(final VirtualAppInfo info) {
        if (info == null) {
            return;
        }
        if (isAppAlreadyAdded(info.getPackageName2())) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "clone app: " + info.getPackageName2() + " already added");
            return;
        }
        // 先判断在目前桌面是否有足够的空间进行添加
        ItemLocation cloneItemLoc = info.getLocation().clone();
        // Moved to container -100 because addCloneItemWithoutAnim binds nothing from any other
        // container. The location is only stored on info by updateLocation once a cell is found.
        if (cloneItemLoc.getContainer() != -100L) {
            cloneItemLoc.applyContainer(-100L, 0L);
        }

        int childCount = workspace.getChildCount();
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", " childCount: " + childCount);
        // With a folder open the last child is left out, so every search stops one index earlier.
        int lastIndex = childCount - 1;
        boolean isFolderOpen = workspace.isFolderOpen();
        if (isFolderOpen) {
            lastIndex = childCount - 2;
        }

        boolean foundCell = findAvailableCell(cloneItemLoc, 2, lastIndex, lastIndex);
        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "addCloneItemsUndefine  findAvailableCell: " + foundCell);
        if (foundCell) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "cloneItemLoc: " + cloneItemLoc);
        } else {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", " childCount: " + childCount);
            // A new screen is added only below the maximum screen count; its id comes from the
            // settings provider.
            if (childCount < LauncherEnvironment.getInstance().getTouchMode(false)) {
                long newScreenId = SettingsProviderCalls.callSettings(context.getContentResolver(), "generate_new_screen_id")
                        .getLong("value");
                // With a folder open, the new screen is inserted before the last child, which
                // stays last. For 3 children it goes in at 2, the count becomes 4, and the search
                // below covers index 4 - 1 - 1 = 2. Without a folder it goes in at 3 and the
                // search covers 3.
                int result = isFolderOpen ? workspace.getChildCount() - 1 : workspace.getChildCount();

                workspace.addScreen(newScreenId, result);
                int screen = isFolderOpen ? (workspace.getChildCount() - 1)
                        : workspace.getChildCount();
                screen -= 1;
                boolean findAvailableCell = findAvailableCell(cloneItemLoc, 0, screen, screen);
                if (!findAvailableCell) {
                    String result1 = "sorry, we find everywhere in workspace, still can not find a proper for it, info: " + info;
                    AppLogger.error("PrivacyLauncher.WorkspacePresenter", result1);
                    return;
                }
                // 额外添加进入数据库
                screenLayouts.get(newScreenId).getPresenter().getScreenInfo().addToDatabase(context);
            } else {
                boolean findAvailableCell = findAvailableCell(cloneItemLoc, 1, lastIndex, 0);
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", " findAvailableCell: " + findAvailableCell);
                if (!findAvailableCell) {
                    boolean hasBind = false;
                    // When no cell is found even with the screen limit reached, pages are walked
                    // from the last one back to the first. Only pages of type 0 are tried. On each
                    // one the last widget among its children is deleted and that page is searched
                    // again. The widget is deleted whatever that search returns.
                    for (int i = lastIndex; i >= 0; i--) {
                        CellLayout cl = (CellLayout) workspace.getChildAt(i);
                        if (cl.getCellLayoutType() != 0) {
                            continue;
                        }
                        ViewGroup container = cl.getShortcutsAndWidgets();
                        if (container == null) {
                            continue;
                        }
                        boolean hasFindAndDeleteWidget = false;

                        for (int ai = container.getChildCount() - 1; ai >= 0; ai--) {
                            View v = container.getChildAt(ai);
                            if (v instanceof LauncherAppWidgetHostView) {
                                LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView)
                                        v;
                                ItemInfo widgetInfo = hostView.getPresenter().getInfo();

                                ArrayList<ItemInfo> itemInfos = new ArrayList<>();
                                itemInfos.add(widgetInfo);
                                deleteIconsAndNotify(itemInfos, false, false, null);
                                hasFindAndDeleteWidget = true;
                                break;
                            }
                        }

                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "hasFindAndDeleteWidget: " +
                                hasFindAndDeleteWidget);

                        boolean foundCell2 = findAvailableCell(cloneItemLoc, 0, i, 0);
                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "findAvailableCell: " + foundCell2);

                        // The clone is bound only when this page both lost a widget and then
                        // yielded a cell; otherwise the walk moves on to the previous page.
                        if (hasFindAndDeleteWidget && foundCell2) {
                            info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
                            addCloneItemWithoutAnim(info);
                            hasBind = true;
                            break;
                        }
                    }

                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", " hasBind: " + hasBind);
                    if (!hasBind) {
                        AppLogger.error("PrivacyLauncher.WorkspacePresenter", "bindItemsUndefine can not find space for the item.");
                    }
                    // Returns in every case here so the shared bind at the end of the method does
                    // not run a second time.
                    return;
                }
            }
        }

        info.updateLocation(LauncherApplication.getInstance(), cloneItemLoc);
        addCloneItemWithoutAnim(info);
    }
    public void setWorkspaceLoading(boolean loading) {
        isDragging2 = loading;
    }
    @Override
    public void setActivityState(boolean pause) {
        isAnimating = pause;
    }
    @Override
    public void setDefaultPage(int index) {

    }
    @Override
    public void onLayoutChanged(FlagItem flagItem) {
        int count = workspace.getChildCount();
        for (int i = 0;i < count; i++) {
            View childAt = workspace.getChildAt(i);
            if (childAt instanceof CellLayout) {
                CellLayout layout = (CellLayout) childAt;
                layout.getPresenter().onLayoutChanged(flagItem);
            }
        }
    }
    public CellLayout addScreenAtEnd(long screenId) {
        int screenCount = workspace.getChildCount();
        // The current child count is used as rank, so the screen is appended after the last child.
        return getCellLayoutAt(screenId, screenCount);
    }
    public void hideDragHintView(String from) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "hideDragHintView, caller: " + from);
        if (leftArrow != null && rightArrow != null) {
            // Both arrows must exist; both are hidden when either one is visible.
            if (leftArrow.getVisibility() == View.VISIBLE || rightArrow.getVisibility() == View
                    .VISIBLE) {
                animateLeftHint(false);
                animateRightHint(false);
            }
        }
    }
    public final boolean createComponentIconIfNecessary(final int screenX, final int currIndex,
                                                   CellLayout cellLayout,
                                                   View dragIcon, int[] srcPos, long screenId,
                                                   boolean slowAnimate,
                                                   VirtualSystemDragObject dragObject) {
        boolean result = false;
        View currView = cellLayout.getChildAtCell(screenX, currIndex);
        if (currView == null || !(dragIcon instanceof ShortcutIcon) || !(currView instanceof
                ShortcutIcon)) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "createComponentIconIfNecessary targetcell or dragIcon view's " +
                    "type is not correct view=" + currView);
            return false;
        }
        ShortcutIcon dragIconView = (ShortcutIcon) dragIcon;
        ShortcutIcon targetIconView = (ShortcutIcon) currView;

        ItemInfo info1 = dragIconView.getPresenter().getInfo();
        ItemInfo info2 = targetIconView.getPresenter().getInfo();
        //自己为2*2，不让放进去
        if (info2.getSpanX() > 1 || info2.getSpanY() > 1) {
            return false;
        }
        String className1 = info1.getComponentName() == null ? null : info1.getComponentName()
                .flattenToString();
        String className2 = info2.getComponentName() == null ? null : info2.getComponentName()
                .flattenToString();
        boolean res = ComponentMatcher.getInstance()
                .isSameComponent(className1, className2);
        if (res) {
            int posX = srcPos[0];
            int posY = srcPos[1];

            ShortcutIcon.MergeSide mergeSide;
            // srcPos is the cell the drag started from and (screenX, currIndex) the target cell.
            // Columns are compared first without looking at rows: source (2,5) and target (3,3)
            // still give RIGHT. Only a difference of exactly one counts; the same cell or a gap of
            // two returns false.
            if (posX - screenX == -1) {
                dragIconView.setIsDraggingForComponent(false);
                targetIconView.setIsDraggingForComponent(false);
                mergeSide = ShortcutIcon.MergeSide.RIGHT;
            } else if (posX - screenX == 1) {
                dragIconView.setIsDraggingForComponent(false);
                targetIconView.setIsDraggingForComponent(false);
                mergeSide = ShortcutIcon.MergeSide.LEFT;
            } else if (posY - currIndex == -1) {
                dragIconView.setIsDraggingForComponent(true);
                targetIconView.setIsDraggingForComponent(false);
                mergeSide = ShortcutIcon.MergeSide.BOTTOM;
            } else if (posY - currIndex == 1) {
                dragIconView.setIsDraggingForComponent(false);
                targetIconView.setIsDraggingForComponent(true);
                mergeSide = ShortcutIcon.MergeSide.TOP;
            } else {
                AppLogger.error("PrivacyLauncher.WorkspacePresenter", "willCreateComponent pos error");
                return false;
            }

            combineShortcutIcons(dragIconView, targetIconView, mergeSide);
            result = true;
        }

        return result;
    }
    public final CellLayout addNewWorkspaceScreen(final ScreenInfo sl) {
        if (sl == null) {
            return null;
        }
        final long screenId = sl.getId();
        int index = sl.getRank();
        // ViewGroup.addView throws for an index beyond the child count, so a larger rank is
        // clamped to the end and written back into sl to match where the view lands.
        if (index > workspace.getChildCount()) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "error index for screenInfo");
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "childCount: " + workspace.getChildCount());
            index = workspace.getChildCount();
            sl.setRank(index);
        }

        // When isScreenEmpty reports the id, the layout already registered for it is returned and
        // nothing is added.
        if (hasScreen(screenId)) {
            AppLogger.warn("PrivacyLauncher.WorkspacePresenter", "try to add an already exist screenId: " + screenId);
            return getCellLayout(screenId);
        }

        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "add new screen:" + sl + ":" + this);

        if (VirtualSystemLauncher.getInstance().getLayoutInflater() == null) {
            return null;
        }
        // Inflated without attaching so it can be inserted at index below.
        final ExploreCellLayout newScreen = (ExploreCellLayout) VirtualSystemLauncher.getInstance()
                .getLayoutInflater()
                .inflate(R.layout.workspace_screen, (VirtualSystemWorkspace) workspace, false /* 附加到容器*/);
        VirtualCellLayoutPresenter presenter = new CellLayoutPresenter(LauncherApplication
                .getInstance(), newScreen);
        presenter.bindScreenInfo(sl);
        newScreen.setPresenter(presenter);
        // Folder presenters get layout type 2 with a fixed 4 x 4 grid; otherwise type 0, the only
        // type the widget fallback in addCloneItem looks at.
        boolean isFolderScreen = (this instanceof FolderPagedPresenter);
        if (isFolderScreen) {
            newScreen.setCellLayoutType(2);
            newScreen.setCellCount(4, 4);
        } else {
            newScreen.setCellLayoutType(0);
        }
        // startBinding clears this map together with the views; the two are kept in step.
        screenLayouts.put(screenId, newScreen);
        //view更新
        ((VirtualSystemWorkspace) workspace).addView(newScreen, index);
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "addNewWorkspaceScreen:childCount: " + workspace.getChildCount
                () + ":screenId:" + screenId + ":isFolder:" + isFolderScreen);
        newScreen.onLauncherStateChanged(false, VirtualSystemLauncher.getInstance().getCurrentMode(), VirtualSystemLauncher.LauncherState.WORKSPACE);
        return newScreen;
    }
    @Override
    public void moveItemToScreen(final int currPageIndex, final int previousIndex,
                           final int screenOffset, long delay) {
        VirtualSystemWorkspace w = ((VirtualSystemWorkspace) workspace);
        // Cancels any earlier request so only the latest page update runs; setPagesLocked also
        // cancels it on unlock.
        w.removeCallbacks(pendingRunnable);
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                updateCurrentPage(currPageIndex, true, previousIndex, screenOffset);
            }
        };
        w.postDelayed(pendingRunnable, delay);
    }
    // 拖拽时更新左右方向箭头
    @Override
    public void refreshDragState() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        // Arrows only change in edit, drag or spring-loaded state with a live drag object; the
        // arrow views are fetched from the launcher when missing.
        if (!launcher.isEditState() && !launcher.isDragState() && !launcher.isSpringLoadedState()) {
            return;
        }
        if (VirtualSystemDragController.getInstance().getDragObject() == null) {
            return;
        }
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "updateDragHint");
        if (leftArrow == null || rightArrow == null) {
            leftArrow = launcher.getLeftHintView();
            rightArrow = launcher.getRightHintView();
        }
        // On the first page the right arrow is shown even when it is also the last page, so a
        // single page shows only the right arrow.
        if (isCurrentPageFirst()) {
            animateLeftHint(false);
        } else {
            boolean isOnLastPage = isOnLastPage();
            animateLeftHint(true);
            if (isOnLastPage) {
                animateRightHint(false);
                return;
            }
        }
        animateRightHint(true);
    }
    public boolean addToExistingFolderIfNecessary(View mDragView, CellLayout layout,
                                                          int[] mTargetCell,
                                                          VirtualSystemDragObject dragObject, boolean isInternalDrag) {
        if (!addToExistingFolderOnDrop) {
            return false;
        }
        // The flag is consumed on every call once set, even when the cell holds no folder or the
        // folder rejects the drop.
        addToExistingFolderOnDrop = false;

        final View v = layout.getChildAtCell(mTargetCell[0], mTargetCell[1]);
        boolean added = false;
        if (v instanceof FolderIcon) {
            final FolderIcon fi = (FolderIcon) v;
            fi.setDropActive(true);
            if (fi.acceptDrop(dragObject.getDragItems())) {
                //拖拽到文件夹时风格需要随之切换
                IconManager.getInstance().iconDragToFolderSwitch(mDragView);
                // currentIndex is the cursor behind getCurrentDragItem and getCurrentSource; each
                // pass rewinds it to 0 and it is left at 0 for later users.
                dragObject.currentIndex = 0;
                final long containerId = fi.getFolder().getFolderInfo().getItemId();
                dragObject.currentIndex = 0;
                // First pass: items already in this folder have their views' cells marked occupied
                // again in whichever CellLayout holds them.
                while (dragObject.currentIndex < dragObject.getItemCount()) {
                    ItemInfo item = dragObject.getCurrentDragItem().getInfo();
                    if (item != null && item.getContainer() == containerId) {
                        final View childView = dragObject.getCurrentDragItem().getView();
                        CellLayout findCellLayout = Utilities2.findParentOfType(childView, CellLayout.class);
                        if (findCellLayout != null) {
                            findCellLayout.markCellOccupied(childView);
                        }
                    }
                    dragObject.currentIndex++;
                }
                dragObject.currentIndex = 0;
                // Second pass: each item is dropped into the folder with scrollOffset raised by
                // one per item, and views that came from this workspace are removed from their
                // cell layout.
                while (dragObject.currentIndex < dragObject.getItemCount()) {
                    dragObject.scrollOffset++;
                    fi.onItemDroppedAnimated(dragObject, true);
                    if (dragObject.getCurrentSource() == workspace) {
                        final View childView = dragObject.getCurrentDragItem().getView();

                        CellLayout cellLayout = workspace.getParentCellLayout(childView);
                        if (cellLayout != null) {
                            cellLayout.removeView(childView);
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "removeView from cellLayout. " +
                                    "when addToExistingFolderIfNecessary" + ":view:" + childView);
                        }
                    }

                    dragObject.currentIndex++;
                }
                dragObject.currentIndex = 0;
                added = true;
            }
        }
        return added;
    }
    /**
     * 检查是否workspace中已经有了对应app的图标
     */
    public final boolean isAppAlreadyAdded(String packageName) {
        Iterator<VirtualAppInfo> iterator = VirtualSystemLauncherModel.getInstance(context).getMainApps().iterator();
        while (iterator.hasNext()) {
            ItemInfo info = iterator.next();
            // TextUtils.equals treats two nulls as equal, so a null packageName matches an item
            // with no package name. Only items of type 31 count.
            boolean sameName = TextUtils.equals(packageName, info.getPackageName2());
            if (sameName && info.getType() == 31) {
                return true;
            }
        }
        return false;
    }
    /**
     * 清空所有页面的图标，以及widget。
     */
    public void startBinding() {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "startBinding");
        final VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) this.workspace;
        int count = workspace.getChildCount();
        // Every child is cast to CellLayout, so the workspace must hold nothing else here. Page
        // contents are cleared before the pages themselves.
        for (int i = 0; i < count; i++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
            cellLayout.removeAllViewsInLayout();
        }

        workspace.removeAllViewsInLayout();
        workspace.removeAllViews();
        workspace.requestLayout();
        workspace.invalidate();
        // Both caches are emptied with the views so no layout or provider info from before the
        // rebind is left.
        widgetProviders.clear();
        screenLayouts.clear();
    }
    public void animateAddWidget(LauncherAppWidgetInfo appWidget, final CellLayout layout, View dragView,
                                 final View boundWidget, int widgetCountX) {
        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "addWidgetAnimate execute");
        isReordering = false;
        setWidgetsVisible(false);
        ((VirtualSystemWorkspace) workspace).keepForceNoScrollEffect(false);
        addWidgetToScreen(appWidget, true);
        View widget = appWidget.getHostView();
        if (widget != null) {
            // The host view is hidden and then animated in by the drag layer; with no host view
            // nothing is animated.
            widget.setVisibility(View.INVISIBLE);
            VirtualSystemLauncher.getInstance().getDragLayer().playAddWidgetAnimation(widget);
        }
    }
    public final boolean canAddWidgetOnCurrentPage(ItemInfo info) {
        ItemLocation itemLoc = info.getLocation();
        if (itemLoc == null) {
            AppLogger.info("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget itemLoc is null");
            return false;
        }

        if (AppLogger.vlogEnabled) {
            AppLogger.info("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget childCount=" + workspace.getChildCount());
        }
        if (workspace.getCurrentScreen() == null) {
            AppLogger.info("PrivacyLauncher.WorkspacePresenter", "mWorkspace.getCurrentScreen() == null");
            return false;
        }
        long curScreen = workspace.getCurrentScreen().getScreenId();
        // The current screen is unlocked even when the method then returns false.
        if (workspace.isScreenLocked(curScreen)) {
            workspace.unlockCurrentScreen();
        }
        int childCount = workspace.getChildCount();
        int currentIndex = ((VirtualSystemWorkspace) workspace).getCurrentPage();

        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget childCount=" + childCount + " currentIndex=" +
                currentIndex);
        // currentIndex must be a valid child index; an empty workspace returns false.
        if (childCount > 0 && currentIndex >= 0 && currentIndex <= childCount - 1) {
            boolean result = judgeAddWidgetByIndex(currentIndex, itemLoc);
            return result;
        } else {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget return false.");
            return false;
        }
    }
    public final void combineShortcutIcons(ShortcutIcon dragIcon, ShortcutIcon targetIcon, ShortcutIcon.MergeSide
            mergeSide) {

        targetIcon.startMergeRemindAnim(mergeSide, dragIcon);
    }
    @Override
    public void updateDragOutline(int oldPage, int newPage, boolean locked, int fromIndex, int toIndex) {
        // Only applies in NORMAL state; in the other states nothing is locked or unlocked.
        if (state != WorkspaceState.NORMAL) {
            return;
        }

        VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) this.workspace;
        if (!locked) {
            workspace.removeCallbacks(pendingRunnable);
        }

        // The range is ordered and clamped: oldPage 5, newPage 2 with 4 pages gives pages 2 to 3.
        if (oldPage > newPage) {
            int temp = oldPage;
            oldPage = newPage;
            newPage = temp;
        }

        int count = this.workspace.getChildCount();
        oldPage = Math.max(oldPage, 0);
        newPage = Math.min(newPage, count - 1);

        for (int i = oldPage; i <= newPage; i++) {
            CellLayout cl = (CellLayout) workspace.getChildAt(i);
            if (cl != null) {
                cl.setItemsLocked(locked, fromIndex, toIndex);
            }
        }

        // Only a single locked page is reported to WidgetRefreshStrategy; the screen id is
        // narrowed to int there.
        if (locked && (oldPage == newPage)) {
            VirtualCellLayoutPresenter layoutPre = (VirtualCellLayoutPresenter) ((CellLayout) workspace
                    .getChildAt(oldPage)).getPresenter();
            WidgetRefreshStrategy.getInstance().setCurrentScreen((int) layoutPre.getScreenId());
        }


    }
    public boolean isDragging() {
        return isDragging3;
    }
    /**
     * 是否需要缩放拖拽图标是根据拖拽中一整屏大小是否足够显示
     */
    public final void alarmDragItemsScale(VirtualSystemDragObject dragObject, boolean origin, View view) {
        if (pendingAnimators == null) {
            pendingAnimators = new ArrayList<>();
        } else {
            pendingAnimators.clear();
        }
        DragView[] dragViews = dragObject.getDragViews();
        InfoProvider[] itemViews = dragObject.getDragItems();
        float minScale = 1.0f;
        for (int i = 0; i < dragViews.length; i++) {
            ItemInfo info = itemViews.length > i ? itemViews[i].getInfo() : null;
            // Single-cell items never decide the scale; minScale is the smallest ratio among
            // larger items and never above 1.
            if (info == null || (info.getSpanX() <= 1 && info.getSpanY() <= 1)) {
                // 不做缩放
                continue;
            }
            DragView dv = dragViews[i];

            IconScaleAlarmListener scaleAlarmListener = new IconScaleAlarmListener();
            float offsetX = 0;
            float offsetY = 0;
            // With origin the drag object's own touch offset is used, otherwise the centre of the
            // drag region.
            if (origin) {
                offsetX = dragObject.getOffsetX();
                offsetY = dragObject.getOffsetY();
            } else {
                offsetX = dv.getDragRegion().width() / 2.0f;
                offsetY = dv.getDragRegion().height() / 2.0f;
            }
            scaleAlarmListener.initWithDragObject(dv, view, offsetX, offsetY);
            minScale = Math.min(minScale, scaleAlarmListener.getScaleRatio());
        }
        // Once any item needs shrinking, every drag view with a matching item is scaled,
        // single-cell ones included, to its current scale times minScale.
        if (minScale < 1.0f) {
            for (int i = 0; i < dragViews.length; i++) {
                if (i < itemViews.length) {
                    ItemInfo info = itemViews[i].getInfo();
                    final View dragView = dragViews[i];

                    IconScaleAlarmListener sal = new IconScaleAlarmListener();
                    pendingAnimators.add(sal);
                    int[] loc = new int[2];
                    dragView.getLocationInWindow(loc);
                    // getLocationInWindow reports the scaled position; half of the extra size is
                    // added back to reach the unscaled top-left. A 100 px wide view at scaleX 1.2
                    // shifts by 100 × 0.2 / 2 = 10 px.
                    loc[0] = (int) (loc[0] + dragView.getMeasuredWidth() * (dragView.getScaleX() -
                            1.0f) / 2);
                    loc[1] = (int) (loc[1] + dragView.getMeasuredHeight() * (dragView.getScaleY() -
                            1.0f) / 2);
                    AppLogger.debug("Launcher.Drag", "alarmDragItemsScale :loc:" + Arrays.toString
                            (loc) + ":.getScaleX():" + dragView.getScaleX() + ":" +
                            ".getMeasuredWidth():" + dragView.getMeasuredWidth() + ":info:" + info);
                    sal.initWithView(dragView, dragObject.getInitX() - loc[0], dragObject.getInitY() - loc[1],
                            dragView.getScaleX() * minScale);
                    sal.onTimeout(dropAnimator);
                    // The listener is kept on the view under this tag; pendingAnimators is cleared
                    // and refilled on each call.
                    dragView.setTag(R.id.alram_listener, sal);
                }
            }
        }
    }
    public boolean canAddWidgetOnAnyPage(ItemInfo info) {
        {
            ItemLocation itemLoc = info.getLocation();
            if (itemLoc == null) {
                AppLogger.info("PrivacyLauncher.WorkspacePresenter", "isCurrentPageCanAddWidget itemLoc is null");
                return false;
            }
            boolean hasFreeSpace = false;
            int childCount = workspace.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = workspace.getChildAt(i);
                if (view instanceof CellLayout) {

                    // Stops at the first CellLayout that can place the widget; children of other
                    // types are skipped.
                    if (placeWidgetInLayout((CellLayout) view, info)) {
                        hasFreeSpace = true;
                        break;
                    }
                }
            }
            return hasFreeSpace;
        }
    }
    /**
     * 动画控制拖拽View的移动
     *
     * @param dragView
     */
    public final void animateDragView(DragView dragView, int startX, int startY, int toX, int toY, float xScale, float yScale, float init
            , float end, float finalAlpha, Runnable animCompleteRunnable, int animM,
                                 int delay) {
        VirtualSystemLauncher.getInstance().getDragLayer().animateViewIntoPositionWithDefaults(dragView, startX, startY, toX,
                toY, xScale, yScale, init, end, finalAlpha, animCompleteRunnable,
                animM, delay, (VirtualSystemWorkspace) workspace);
    }
    //左
    public boolean isCurrentPageFirst() {
        // Page 0 is taken as the first page.
        return ((VirtualSystemWorkspace) workspace).getCurrentPage() == 0;
    }

    @Override
    public long commitExtraEmptyScreen() {
        // The extra empty screen is kept under the id -201 until it is committed.
        boolean isExtraScreen = (workspace.getCurrentScreen().getScreenId() == -201L);
        CellLayout layout = screenLayouts.get(-201L);
        screenLayouts.remove(-201L);
        ContentResolver resolver = context.getContentResolver();
        // The provider supplies the permanent id. The layout is moved to that key, and the
        // ScreenInfo gets the id before it is written to the database.
        Bundle bundle = SettingsProviderCalls.callSettings(resolver, "generate_new_screen_id");
        long result = bundle.getLong("value");
        screenLayouts.put(result, layout);
        final ScreenInfo screenInfo = layout.getPresenter().getScreenInfo();
        screenInfo.setId(result);
        screenInfo.setContainer(getIdAsContainerId());
        screenInfo.addToDatabase(context);
        // The new id is returned on every path. The rest only decides whether a fresh extra screen
        // is appended.
        setPresenterListener(screenInfo);
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getWorkspace() == null
                || VirtualSystemLauncher.getInstance().getWorkspace().getPresenter() == null) {
            return result;
        }
        // The state comes from the launcher's own workspace presenter, not from this instance,
        // which may be a FolderPagedPresenter.
        WorkspacePresenter.WorkspaceState workspaceCurrentState =
                VirtualSystemLauncher.getInstance().getWorkspace().getPresenter()
                        .getState();
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "commitExtraEmptyScreen: getState：" + workspaceCurrentState
                + ":this:" + this);
        boolean isFlyIn = false;
        // A fly-in presenter appends a new extra screen only while its folder is open.
        if (this instanceof FolderPagedPresenter) {
            isFlyIn = true;
            FolderInfo2 folderInfo = ((FolderPagedPresenter) this).getFolderInfo2();
            if (folderInfo == null || folderInfo.getFolder() == null ||
                    !folderInfo.getFolder().isOpen()) {
                return result;
            }
        }
        // A new extra screen is appended only in MENU_WORKSPACE, and only while the child count is
        // below the touch-mode limit.
        if (workspaceCurrentState != WorkspacePresenter.WorkspaceState.MENU_WORKSPACE
                || workspace.getChildCount() >=
                LauncherEnvironment.getInstance().getTouchMode(isFlyIn)) {
            return result;
        }
        final CellLayout newLayout = addScreenAtEnd(-201L);
        if (getIdAsContainerId() == -100) {
            float nowScreenWidth = LauncherEnvironment.getInstance().getScreenWidth();
            // This is half the width freed by the preview scale. For example, width 1080 at scale
            // 0.8 gives 108.
            final float finalOffset = nowScreenWidth*(1-getDragScale())/2;
            // The slide-in is animated only when the committed screen was the current one.
            // Otherwise the new screen snaps straight to the offset.
            if (newLayout != null && isExtraScreen) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animFraction = animation.getAnimatedFraction();
                        final float alphaRate = getArrowInterpolator().getInterpolation(
                                animFraction);
                        final float offsetRate = easeInterpolator.getInterpolation(animFraction);
                        newLayout.setAlpha(1.0f * alphaRate);
                        // In RTL the translation goes from 0 to finalOffset. Otherwise it goes
                        // from 2 * finalOffset to finalOffset, for example 216 down to 108. Alpha
                        // rises from 0 to 1 on a separate curve.
                        if (Utilities2.isRtl()) {
                            newLayout.setTranslationX(finalOffset * offsetRate);
                        } else {
                            newLayout.setTranslationX(finalOffset * 2 - finalOffset * offsetRate);
                        }
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The end values are set exactly, whatever the last animated frame
                        // produced.
                        newLayout.setAlpha(1.0f);
                        newLayout.setTranslationX(finalOffset);
                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "commitExtraEmptyScreen: " + finalOffset);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            } else if (newLayout != null) {
                newLayout.setTranslationX(finalOffset);
            }
        }
        return result;
    }
    public void animateViewIntoPosition(DragView dragView, View view, int duration, float scale,
            Interpolator alphaInterpolator, Interpolator motionInterpolator, Runnable onCompleteRunnable) {
        // The cast fails with ClassCastException if the workspace is not a VirtualSystemWorkspace.
        VirtualSystemLauncher.getInstance().getDragController()
                .animateChildIntoLayout(dragView, view, duration, scale, motionInterpolator, alphaInterpolator,
                        onCompleteRunnable, (VirtualSystemWorkspace) workspace);
    }
    public static class ResizeWidgetSpan {
        public boolean myResult;
        public int minSpanX;
        public int minSpanY;
        public int expectSpanX;
        public int expectSpanY;
        public ResizeWidgetSpan(int minSpanX, int minSpanY, int expectSpanX, int expectSpanY) {
            this.minSpanX = minSpanX;
            this.minSpanY = minSpanY;
            this.expectSpanX = expectSpanX;
            this.expectSpanY = expectSpanY;
        }

        public boolean getResult() {
            return myResult;
        }

        public int getExpectSpanX() {
            return expectSpanX;
        }

        public int getExpectSpanY() {
            return expectSpanY;
        }

        public int getMinSpanX() {
            return minSpanX;
        }

        public int getMinSpanY() {
            return minSpanY;
        }

        /**
         * This returns this for chaining. myResult is false when a span is rejected. A rejection
         * of Y leaves any X changes already made in place.
         */
        public ResizeWidgetSpan applyResizeRules(boolean limitIn7th, boolean limitByIDollR) {
            if (limitIn7th) {
                int maxCellCountX = LauncherEnvironment.getInstance().getLayoutCellX();
                // Under limitIn7th, a minSpanY larger than the grid's column count is always
                // rejected, whatever the grid size.
                if (minSpanY <= maxCellCountX) {
                    // Grids narrower than five cells are not limited.
                    if (maxCellCountX >= 5) {
                        // A span of exactly 5 becomes 4 for both min and expected. Below 5, only
                        // the expected span is capped at 4, so minSpanX 2 with expectSpanX 5
                        // becomes 2 and 4. Above 5 is rejected.
                        if (minSpanX == 5) {
                            minSpanX = 4;
                            expectSpanX = 4;
                        } else if (minSpanX <= 5) {
                            expectSpanX = Math.min(4, expectSpanX);
                        } else {
                            myResult = false;
                            return this;
                        }
                        if (minSpanY == 5) {
                            minSpanY = 4;
                            expectSpanY = 4;
                        } else if (minSpanY <= 5) {
                            expectSpanY = Math.min(4, expectSpanY);
                        } else {
                            myResult = false;
                            return this;
                        }
                    }
                } else {
                    myResult = false;
                    return this;
                }
            } else if (limitByIDollR) {
                int maxCellCountX = LauncherEnvironment.getInstance().getLayoutCellX();
                if (maxCellCountX >= 5) {
                    // Spans of four or more are stretched to the full grid size.
                    if (expectSpanX >= 4) {
                        minSpanX = maxCellCountX;
                        expectSpanX = maxCellCountX;
                    }
                    if (expectSpanY >= 4) {
                        minSpanY = maxCellCountX;
                        expectSpanY = maxCellCountX;
                    }
                }
            }
            myResult = true;
            return this;
        }

        @Override
        public String toString() {
            return "ResizeWidgetSpan{"
                    + "myResult=" + myResult
                    + ", minSpanX=" + minSpanX
                    + ", minSpanY=" + minSpanY
                    + ", expectSpanX=" + expectSpanX
                    + ", expectSpanY=" + expectSpanY
                    + '}';
        }
    }
    /**
     * With no launcher instance the state counts as WORKSPACE, so the drag is never blocked. Only
     * a single-item drag in the DRAG state is blocked.
     */
    public final boolean isDragBlocked(VirtualSystemDragObject dragObject) {
        VirtualSystemLauncher.LauncherState launcherState =
                VirtualSystemLauncher.getInstance() != null ? VirtualSystemLauncher.getInstance().getLauncherState() : VirtualSystemLauncher.LauncherState.WORKSPACE;
        return !dragObject.isMultiItem && launcherState == VirtualSystemLauncher.LauncherState.DRAG;
    }
    public final boolean isExtraScreenPresenter() {
        return (this instanceof FolderPagedPresenter);
    }
    public static class IconScaleAlarmListener implements IdleTimer.TimeoutListener, ValueAnimator.AnimatorUpdateListener {
        public IdleTimer alarm;
        public float initialScale;
        public float pivotX;
        public float pivotY;
        public float pivotOffsetY;
        public float pivotOffsetX;
        public float fullScale;
        public float startScale;
        public float currentTargetScale;
        public View dragView;
        public ValueAnimator scaleUpAnim;
        public ValueAnimator scaleDownAnim;
        public boolean isCancelled;

        public static float getPivotOffsetX(IconScaleAlarmListener listener) {
            return listener.pivotOffsetX;
        }

        public static float getPivotOffsetY(IconScaleAlarmListener listener) {
            return listener.pivotOffsetY;
        }

        @Override
        public void onTimeout(IdleTimer timer) {
            if (dragView == null) {
                return;
            }
            currentTargetScale = fullScale;
            AppLogger.debug("Launcher.Drag", "IconScaleAlarmListener :onAlarm::initScale:" + initialScale + ":to:"
                            + currentTargetScale + ":dragView.getWidth():" + dragView.getWidth() + ":dragView.getHeight():" + dragView.getHeight());
            // Only shrinking is scheduled. If fullScale is not below the starting scale, no
            // runnable is posted.
            if (currentTargetScale >= initialScale) {
                return;
            }
            alarm = timer;
            // Any pending runnable is removed first, so at most one scale-up is queued. The delay
            // is 0 while a scale animation is still running, so the change follows on directly;
            // otherwise it is 150 ms.
            timer.getHandler().removeCallbacks(scaleRunnable);
            timer.getHandler().postDelayed(scaleRunnable,
                    (scaleDownAnim != null && scaleDownAnim.isRunning()
                            || scaleUpAnim != null && scaleUpAnim.isRunning()) ? 0 : 150);
            // This re-arms animateToInitialScale, which does nothing while isCancelled is true.
            isCancelled = false;
        }

        public void initWithView(final View dragView, final float pivotOffsetX,
                                 final float pivotOffsetY, final float maxScale) {
            this.dragView = dragView;
            this.initialScale = dragView.getScaleX();
            this.pivotX = dragView.getPivotX();
            this.pivotY = dragView.getPivotY();
            this.pivotOffsetX = pivotOffsetX;
            this.pivotOffsetY = pivotOffsetY;
            this.fullScale = maxScale;
        }

        public void initWithDragObject(final DragView dragObject, final View imageView,
                                       final float pivotOffsetX,
                                       final float pivotOffsetY) {
            this.dragView = dragObject;
            this.initialScale = dragObject.getEndScale();
            this.pivotX = dragObject.getPivotX();
            this.pivotY = dragObject.getPivotY();
            int theme = VirtualSystemThemeUtils.getThemeVariant();
            float padding = FolderIconUtilities
                    .getLauncherAppWidgetPadding(theme, LauncherDimens.getGridType());
            float cornerRadius = FolderIconUtilities.getFolderIconCornerRadius(theme);
            this.pivotOffsetX = pivotOffsetX;
            this.pivotOffsetY = pivotOffsetY;
            boolean isAddProxy = dragObject.getDragItemContainer() == -107L;
            int imageViewWidth = imageView.getWidth();
            int imageViewHeight = imageView.getHeight();
            // The padding is removed from each side and the corner radius added back. The inner
            // cast truncates first. For example, width 200, padding 10 and radius 8 give (200 -
            // 20) + 16 = 196.
            int itemWidth = (int) ((int) (imageViewWidth - 2f * padding) + 2 * cornerRadius);
            int itemHeight = (int) ((int) (imageViewHeight - 2f * padding) + 2 * cornerRadius);
            int dragObjectWidth;
            int dragObjectHeight;
            // Without usable bitmap bounds, the view's own size minus the padding is used instead.
            if (dragObject.getBitmapBounds() == null || dragObject.getBitmapBounds().width() <= 0) {
                dragObjectWidth = dragObject.getWidth() - (int) (2f * padding);
                dragObjectHeight = dragObject.getHeight() - (int) (2f * padding);
            } else {
                // This converts view-space padding into bitmap space. For example, bounds width
                // 150, view width 160 and blur outline 10 give a diff of 1.0, so dragObjectWidth
                // is 150 - 20 = 130.
                float diff = dragObject.getBitmapBounds().width() /
                        (float) (dragObject.getWidth() - dragObject.getBlurSizeOutline());
                dragObjectWidth = (int) (dragObject.getBitmapBounds().width() - (2f * padding) * diff);
                dragObjectHeight = (int) (dragObject.getBitmapBounds().height() -
                        (2f * padding) * diff);
            }
            // Taking the smaller ratio makes the scaled drag object fit the item in both
            // directions.
            fullScale = Math.min((float) itemWidth / (float) dragObjectWidth,
                    (float) itemHeight / (float) dragObjectHeight);
            // A drag item from container -107 ignores the computed fit and always uses 1.1.
            if (isAddProxy) {
                fullScale = 1.1f;
            }
        }

        /**
         * This returns 1 instead of dividing when there is no view, or when either scale is 0.
         */
        public float getScaleRatio() {
            if (dragView == null || fullScale == 0
                    || dragView.getScaleX() == 0) {
                return 1;
            }
            return fullScale / dragView.getScaleX();
        }

        public void animateToInitialScale() {
            if (dragView == null || isCancelled) {
                return;
            }
            AppLogger.debug("Launcher.Drag", "IconScaleAlarmListener :onAlarmEnd");
            if (alarm != null) {
                alarm.getHandler().removeCallbacks(scaleRunnable);
            }
            // If the view is already at its starting scale, the running animators are left
            // untouched and no new one is started.
            if (dragView.getScaleX() == initialScale) {
                return;
            }
            if (scaleUpAnim != null && scaleUpAnim.isRunning()) {
                scaleUpAnim.cancel();
                scaleUpAnim = null;
            }
            if (scaleDownAnim != null  && scaleDownAnim.isRunning()) {
                scaleDownAnim.cancel();
                scaleDownAnim = null;
            }
            AppLogger.debug("Launcher.Drag", "IconScaleAlarmListener :onAlarmEnd::from:" + dragView.getScaleX() + ":to:"
                            + initialScale);
            startScale = dragView.getScaleX();
            currentTargetScale = initialScale;
            scaleDownAnim = ValueAnimator.ofFloat(dragView.getScaleX(), initialScale);
            scaleDownAnim.setInterpolator(easeInterpolator);
            scaleDownAnim.addUpdateListener(this);
            scaleDownAnim.setDuration(250);
            scaleDownAnim.start();
            // This is set after the scale-down starts, so repeated calls do nothing until the next
            // timeout re-arms the listener.
            isCancelled = true;
        }

        /**
         * Only a running scale-down is cancelled here. A running scale-up keeps going.
         */
        public void stopScaleAnimation() {
            isCancelled = true;
            if (scaleDownAnim != null && scaleDownAnim.isRunning()) {
                scaleDownAnim.cancel();
                scaleDownAnim = null;
            }
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            Float value = (Float) valueAnimator.getAnimatedValue();
            if (value.isNaN() || value.isInfinite()) {
                return;
            }
            if (currentTargetScale == startScale
                    || currentTargetScale > startScale &&
                    (value < startScale || value > currentTargetScale)
                    || currentTargetScale < startScale &&
                    (value > startScale || value < currentTargetScale)) {
                return;
            }
            // The ratio is the progress from startScale to currentTargetScale, from 0 to 1. The
            // equality check above keeps this from dividing by zero. Values outside that range, or
            // NaN or infinite values, never reach this line.
            float ratio = (value - startScale) / (currentTargetScale - startScale);
            // On scale-up the pivot moves from its original point toward the offset point. On
            // scale-down it moves back, using 1 - ratio. For example, with pivotX 50, pivotOffsetX
            // 80 and ratio 0.25, scale-up gives 57.5 and scale-down gives 72.5.
            if (valueAnimator == scaleUpAnim) {
                dragView.setPivotX(ratio * (pivotOffsetX - pivotX) + pivotX);
                dragView.setPivotY(ratio * (pivotOffsetY - pivotY) + pivotY);
            } else if (valueAnimator == scaleDownAnim) {
                dragView.setPivotX((1 - ratio) * (pivotOffsetX - pivotX) + pivotX);
                dragView.setPivotY((1 - ratio) * (pivotOffsetY - pivotY) + pivotY);
            }
            // The pivot is set before the scale so that this frame scales about the updated pivot.
            dragView.setScaleX(value);
            dragView.setScaleY(value);
        }

        public final Runnable scaleRunnable = new Runnable() {
            @Override
            public void run() {
                if (dragView == null) {
                    return;
                }
                if (scaleUpAnim != null && scaleUpAnim.isRunning()) {
                    scaleUpAnim.cancel();
                }
                if (scaleDownAnim != null && scaleDownAnim.isRunning()) {
                    scaleDownAnim.cancel();
                }
                dragView.setPivotX(getPivotOffsetX(IconScaleAlarmListener.this));
                dragView.setPivotY(getPivotOffsetY(IconScaleAlarmListener.this));
                // startScale is taken from the current scale, so a scale-up that interrupts a
                // scale-down continues from wherever the view is. Both animators are cancelled
                // first, so only one drives the view.
                startScale = dragView.getScaleX();
                scaleUpAnim = ValueAnimator.ofFloat(dragView.getScaleX(), currentTargetScale);
                scaleUpAnim.setInterpolator(easeInterpolator);
                scaleUpAnim.addUpdateListener(IconScaleAlarmListener.this);
                scaleUpAnim.setDuration(250);
                scaleUpAnim.start();
            }
        };
    }
    public class DropAlarmListener implements IdleTimer.TimeoutListener {
        public IdleTimer alarm;
        public final int cellX;
        public final int cellY;
        public final ItemInfo dragInfo;
        public boolean isDragAllowed;
        public final CellLayout layout;
        public final DragView dragObject;
        public Runnable cancelRunnable;

        public DropAlarmListener(final CellLayout layout, final DragView dragObject, final int cellX,
                                 final int cellY, final ItemInfo modelItem, final boolean isDragAllowed) {
            this.layout = layout;
            this.cellX = cellX;
            this.cellY = cellY;
            this.dragInfo = modelItem;
            this.isDragAllowed = isDragAllowed;
            this.dragObject = dragObject;
        }

        @Override
        public void onTimeout(IdleTimer timer) {
            // The timer is kept so that cancelDrop can remove cancelRunnable from its handler.
            // Before the first timeout it stays null, and no removal happens.
            this.alarm = timer;
            View view = layout.getViewAtCell(cellX, cellY);
            // Only these three view types get a highlight. Other views, or an empty cell, get
            // none.
            if (view instanceof LauncherItemIcon) {
                ((LauncherItemIcon) view).showCompositeFolderAnim(true);
            } else if (view instanceof LauncherAppWidgetHostView) {
                ((LauncherAppWidgetHostView) view).showShadowBadge(true);
            } else if (view instanceof LauncherActivityViewContainer) {
                ((LauncherActivityViewContainer) view).showBackgroundAnim(true);
            }
            layout.getPresenter().resetDragState();
            applyMode(WorkspacePresenter.this, 1);
            if (getIndicatorScreen(WorkspacePresenter.this) != null) {
                setHomeDragging(WorkspacePresenter.this, false);
                getIndicatorScreen(WorkspacePresenter.this).setWarmingNoSpace(false);
            }
        }

        public void schedule(IdleTimer timer) {
            timer.setListener(this);
            timer.postAfter(animationDuration);
        }
        public void cancelDrop() {
            View view = layout.getViewAtCell(cellX, cellY);
            if (alarm != null) {
                alarm.getHandler().removeCallbacks(cancelRunnable);
            }
            refreshIndicator(WorkspacePresenter.this);
            // Each highlight started in onTimeout is hidden again for the same view type.
            if (view instanceof LauncherItemIcon) {
                ((LauncherItemIcon) view).hideCompositeFolderAnim(true);
            } else if (view instanceof LauncherAppWidgetHostView) {
                ((LauncherAppWidgetHostView) view).hideBadgeOnFolder(true);
            } else if (view instanceof LauncherActivityViewContainer) {
                ((LauncherActivityViewContainer) view).hideBackgroundAnim(true);
            }
            if (getFolderAlarm(WorkspacePresenter.this) != null) {
                getFolderAlarm(WorkspacePresenter.this).setListener(null);
                getFolderAlarm(WorkspacePresenter.this).reset();
                getFolderAlarm(WorkspacePresenter.this).cancel();
            }
        }
    }
    public class ReorderAlarmListener implements IdleTimer.TimeoutListener {
        public float[] position;
        public int minSpanX;
        public int minSpanY;
        public int spanX;
        public int spanY;
        public VirtualSystemDragObject dragItem;
        public View dragView;
        public ReorderAlarmListener(float[] position, int minSpanX, int minSpanY, int spanX,
                                    int spanY, VirtualSystemDragObject dragItem, View dragView) {
            this.position = position;
            this.minSpanX = minSpanX;
            this.minSpanY = minSpanY;
            this.spanX = spanX;
            this.spanY = spanY;
            this.dragItem = dragItem;
            this.dragView = dragView;
        }
        @Override
        public void onTimeout(IdleTimer timer) {
            final int[] resultSpan = new int[2];
            if (getTargetScreen(WorkspacePresenter.this) == null) {
                return;
            }
            try {
                List<View> ignoreViewList = new ArrayList<>();
                ignoreViewList.add(dragView);
                // performReorder writes the chosen page and cell into the drag offset array and
                // the resulting span into resultSpan. This listener reads the outer dragPosition
                // at timeout time.
                getTargetScreen(WorkspacePresenter.this).createArea((int) dragPosition[0], (int) dragPosition[1],
                        minSpanX, minSpanY, spanX, spanY, ignoreViewList, getDragOffset(WorkspacePresenter.this),
                        resultSpan, 1);

                setTargetPageIndex(WorkspacePresenter.this, getDragOffset(WorkspacePresenter.this)[0]);
                setTargetCellIndex(WorkspacePresenter.this, getDragOffset(WorkspacePresenter.this)[1]);
                // A negative page or cell means no target cell was found.
                if (getDragOffset(WorkspacePresenter.this)[0] >= 0 && getDragOffset(WorkspacePresenter.this)[1] >= 0) {
                    applyMode(WorkspacePresenter.this, 3);
                    setHomeDragging(WorkspacePresenter.this, false);
                    getTargetScreen(WorkspacePresenter.this).setWarmingNoSpace(false);
                    dispatchDragResult(WorkspacePresenter.this, dragItem, false, "ReorderAlarmListener#mTargetCellValid");
                } else {
                    // Temporary reorder moves are undone first. Home dragging is set only when no
                    // cell fits even the minimum span.
                    getTargetScreen(WorkspacePresenter.this).revertTempState();
                    int[] result = new int[2];
                    if (!getTargetScreen(WorkspacePresenter.this).findCellForSpan(result, minSpanX, minSpanY)) {
                        setHomeDragging(WorkspacePresenter.this, true);
                    } else {
                        setHomeDragging(WorkspacePresenter.this, false);
                        getTargetScreen(WorkspacePresenter.this).setWarmingNoSpace(false);
                        dispatchDragResult(WorkspacePresenter.this, dragItem, false, "ReorderAlarmListener#found");
                    }
                }

                // spanChanged tells the drop preview whether to draw the resized span instead of
                // the requested one.
                boolean spanChanged = resultSpan[0] != spanX || resultSpan[1] != spanY;
                getTargetScreen(WorkspacePresenter.this).visualizeDropLocation(dragView, dragItem.getDragImageHelper(),
                        getDragOffset(WorkspacePresenter.this)[0], getDragOffset(WorkspacePresenter.this)[1],
                        resultSpan[0], resultSpan[1], spanChanged, dragItem);
                final long now = SystemClock.elapsedRealtime();
                // With accessibility active, the start page and cell are updated at most once
                // every 2000 ms, and only to a valid target. The timestamp is refreshed on every
                // such check.
                if (TalkbackStateManager.getInstance().isAccessibilityActive() &&
                        Math.abs(now - getDragStartTime(WorkspacePresenter.this)) > 2000) {
                    if (getDragOffset(WorkspacePresenter.this)[0] != getDragStartPage(WorkspacePresenter.this)
                            || getDragOffset(WorkspacePresenter.this)[1] != getDragStartCell(WorkspacePresenter.this)) {
                        if ((getDragOffset(WorkspacePresenter.this)[0] >= 0)
                                && (getDragOffset(WorkspacePresenter.this)[1] >= 0)) {
                            setDragStartPage(WorkspacePresenter.this, getDragOffset(WorkspacePresenter.this)[0]);
                            setDragStartCell(WorkspacePresenter.this, getDragOffset(WorkspacePresenter.this)[1]);
                        }
                    }
                    setDragStartTime(WorkspacePresenter.this, now);
                }
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "ReorderAlarmListener end : "
                        + ",mLastReorderX:" + getTargetPageIndex(WorkspacePresenter.this)
                        + ",mLastReorderY:" + getTargetCellIndex(WorkspacePresenter.this) + ":resultSpan[0]:" + resultSpan[0]
                        + ":resultSpan[1]:" + resultSpan[1] + ":spanX:" + spanX
                        + ":spanY:" + spanY + ":minSpanX:" + minSpanX + ":minSpanY:"
                        + minSpanY);
            } catch (Exception exception) {
                AppLogger.errorWithThrowable("PrivacyLauncher.WorkspacePresenter", "ReorderAlarmListener exception : ", exception);
            }
        }
    }
    public void startUpdateIconAnim(long mills, final boolean visible) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "startUpdateIconAnim mills:" + mills);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These checks run when the runnable fires, after the delay, because the launcher
                // may be gone or hidden by then.
                if (VirtualSystemLauncher.getInstance() == null
                        || !VirtualSystemLauncher.getInstance().isLauncherVisible()
                        || getWorkspaceView(WorkspacePresenter.this) == null) {
                    return;
                }
                getWorkspaceView(WorkspacePresenter.this).setWorkspaceVisible(visible);
            }
        }, mills);
    }
}
