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

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {

    public enum WorkspaceMode {
        NORMAL,
        MENU_WORKSPACE,
        LAYOUT_SWITCH
    }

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
    public WorkspaceMode workspaceMode = WorkspaceMode.NORMAL;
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
    public int dragState;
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
        dragState = 0;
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
        targetRect = new Rect();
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
        dragOffsetY = context.getResources().getDimensionPixelSize(2131169264);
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
        edgeArrowMarginLeft = context.getResources().getDimensionPixelSize(2131168298);
        edgeArrowMarginRight = context.getResources().getDimensionPixelSize(2131168298);
        edgeArrowWidth = context.getResources().getDimensionPixelSize(2131168299);
        scrollToPage(environment.getCellCountX(), environment.getCellCountY());
        pageIndicatorMargin = context.getResources().getDimensionPixelSize(2131165696);
        indicatorWidth = this.context.getResources().getDimensionPixelSize(2131166074);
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
        clearPendingAnimators();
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
            if (animIndicatorRectRelativeToDragLayer.contains(dragObject.getX(), dragObject.getY())) {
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
        presenter.clearPendingAnimators();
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
                ((CellLayout) childAt).getPresenter().onLauncherStateChanged(state, oldState);
            }
        }
    }

    public static InfoProvider getDragSource(WorkspacePresenter presenter) {
        return presenter.dragSource;
    }

    /**
     * Does nothing when no folder icon is held. Otherwise the icon's open alarm is reset before
     * the reference is dropped.
     */
    private void clearFolderIcon() {
        FolderIcon icon = this.folderIcon;
        if (icon != null) {
            icon.resetOpenAlarm();
            this.folderIcon = null;
            clearPendingAnimators();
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
            listener.cancel();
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
        presenter.updateEdgeScroll(dragObject, firstLeave, reason);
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
                if (dragObject.getOriginalDragInfo() != null) {
                    ItemLocation originalLocation = dragObject.getOriginalDragInfo().getLocation();
                    long container = dragObject.getDragInfo().getLocation().getContainer();
                    AppLogger.d("PrivacyLauncher.WorkspacePresenter",
                            "originalDragLoc.getContainer():" + originalLocation.getContainer() + ":" + container + ":d.getDragInfo()\uff1a" + dragObject.getDragInfo()
                            + ":d.getOriginalDragInfo()\uff1a" + dragObject.getOriginalDragInfo());
                    // 1 means the item stayed in its original container. In that case the view is
                    // left in place and only the listeners are updated.
                    sameContainer = container == originalLocation.getContainer() ? 1 : 0;
                    // An item that came from another container ends the whole pass here, and later
                    // items are not processed.
                    if (originalLocation.getContainer() != getIdAsContainerId()) {
                        return;
                    }
                    layout = workspace.getScreenLayout(originalLocation.getScreen());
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
                    VirtualSystemDragController.getInstance().removeDragSourceListener((DragSourceListener) view);
                }
                dragObject.currentIndex++;
            }
            // The cursor is set back to 0 so later readers of the drag object start again at the
            // first item.
            dragObject.currentIndex = 0;
            for (CellLayout cellLayout : (HashSet<CellLayout>) set) {
                // Auto-align runs only when auto-arrange is on and the launcher is still in DRAG.
                if (LauncherEnvironment.getInstance().isAutoArrangeEnabled() && VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.DRAG
                        && cellLayout != null && cellLayout.getPresenter() instanceof CellLayoutPresenter) {
                    ((CellLayoutPresenter) cellLayout.getPresenter()).autoAlignItems();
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
            ((CellLayoutPresenter) currentScreen.getPresenter()).updateExploreTitleVisibility(show, true);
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
                workspaceMode = WorkspaceMode.NORMAL;
                break;
            case WORKSPACE:
                if (VirtualSystemLauncher.getInstance() != null) {
                    VirtualSystemLauncher.getInstance().updateSystemUiFlags(VirtualSystemLauncher.getInstance().getWindow(), true);
                    VirtualSystemWallpaperManager.refreshStatusBar(VirtualSystemLauncher.getInstance(), "changeStateWorkSpace");
                    VirtualSystemWallpaperManager.refreshNavigationBar(VirtualSystemLauncher.getInstance(), "changeStateWorkSpace");
                }
                if (oldState == VirtualSystemLauncher.LauncherState.DRAG) {
                    postRefresh();
                    ((VirtualSystemWorkspace) workspace).setPageSpacing(-1);
                } else if (oldState != VirtualSystemLauncher.LauncherState.MENU) {
                    if (oldState == VirtualSystemLauncher.LauncherState.USER_FOLDER) {
                        workspace.restoreFromFolder(true, false);
                        workspaceMode = WorkspaceMode.NORMAL;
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
                        workspaceMode = WorkspaceMode.NORMAL;
                        return;
                    }
                } else {
                    // Leaving the menu cancels any multi-pick first, so no picked items stay
                    // selected on the workspace.
                    VirtualSystemMultiPickManager.getInstance().cancelMultiPick(true);
                    returningFromMenu = true;
                    cancelDrag();
                    ((VirtualSystemWorkspace) workspace).setPageSpacing(-1);
                }
                workspaceMode = WorkspaceMode.NORMAL;
                ((VirtualSystemWorkspace) workspace).setScaleX(1.0F);
                ((VirtualSystemWorkspace) workspace).setScaleY(1.0F);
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
        if (newMode != dragState) {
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
            dragState = newMode;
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
                    ((CellLayoutPresenter) childAt.getPresenter()).updateExploreTitleVisibility(show, false);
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
            workspace.getWorkspaceIndicatorContainer().showWorkspacePreviewAnimation(true, false);
            getIndicator2().getPresenter().showIndicatorPreview();
        } else if (!show && isIndicatorVisible()) {
            AppLogger.d("PrivacyLauncher.WorkspacePresenter", "showWorkspaceIndicator hideWorkspacePreviewAnimation");
            workspace.getWorkspaceIndicatorContainer().hideWorkspacePreviewAnimation(true, false);
            getIndicator2().getPresenter().hideIndicatorPreview();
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
}
