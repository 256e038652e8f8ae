package app.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import app.launcher.chain.ResponsibilityItem;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewParent;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import app.drag.DragController;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.VirtualSystemIconFactory;
import app.log2.AppLogger;
import owner.ViewOwner;
import app.talkback.TalkbackStateManager;
import util.ViewEffects;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Presenter that handles drag-over and drop onto the workspace's cell layouts.
 */
public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {
    /**
     * Cubic Bezier easing from (0,0) to (1,1) with control points (0.25, 0.1) and (0.25, 1.0).
     */
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    /**
     * PathInterpolator used for animation to show widgets and other views appearing/disappearing.
     */
    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    public CellLayout currentLayout;
    public CellLayout targetLayout;
    public View dragView;
    public boolean animateDrop = true;
    public boolean animateMove = true;
    public boolean dragInProgress = false;
    public int dragState = 0;
    public float dragOffsetX = 0.0F;
    public int cellHeightPx = 0;
    public int cellCountX = 0;
    public int lastTargetRow = 0;
    public int lastTargetColumn = 0;
    public boolean isPageMoving = false;
    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public WorkspaceState state = WorkspaceState.NORMAL;
    public boolean isLocked = false;
    public int commitExtraEmptyScreen = 0;
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * 当前拖动的物体.
     */
    public InfoProvider dragItem = null;
    /**
     * Horizontal buffer at each edge of the workspace, used to tell whether a drag has left it.
     */
    public int dragIndex = 0;
    /**
     * Drag point in pixels, used as the search origin for vacant cells.
     */
    public float[] dragPosition = new float[2];
    public int[] dragOverCell = new int[2];
    public Matrix matrix = new Matrix();
    public int currentPageIndex = -1;
    /**
     * Replaced by the cell search result. A -1 entry means no vacant area was found.
     */
    public int[] targetCell = new int[2];
    public int[] currentCell = new int[2];
    public IdleTimer animationQueue = new IdleTimer();
    public boolean isReordering = false;
    public boolean dropInProgress = false;
    public boolean createUserFolderOnDrop = false;
    public boolean addToExistingFolderOnDrop = false;
    public FolderIcon folderIcon;
    public boolean isDragOverFolder;
    public boolean isBindingWidgets;
    public final float cellScale;
    public boolean hasOverflow;
    public int currentScreenIndex;
    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public long lastAdvanceTime;
    public Runnable pendingRunnable;
    public final int dragSlop;
    public HashSet<View> hiddenViews;
    public final float dropScale;
    public long lastDropTime;
    public Handler handler;
    public Context context;
    public WorkspaceScreen workspace;
    public DragController dragController;
    public float dragScale;
    public final int pageSpacing;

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
            long screenId = getIdForScreen(cellLayout);
            // A drop onto a layout that is not the current page snaps the workspace to that page
            // first.
            if (screenId != getScreenIdForPageIndex(((VirtualSystemWorkspace) workspace).getCurrentPage())) {
                ((VirtualSystemWorkspace) workspace).snapToPage(getPageIndexForScreenId(screenId));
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
                    if (info.getOwner() instanceof ViewOwner) {
                        ownerView = ((ViewOwner) info.getOwner()).getView();
                    } else {
                        ownerView = null;
                    }
                    // An owner that is a ViewOwner with a live view has that view reused;
                    // otherwise a new activity view is created.
                    createdView = ownerView == null ? VirtualSystemIconFactory.createActivityView(activityViewInfo) : ownerView;
                } else if (info instanceof LauncherAppWidgetInfo) {
                    activityViewInfo = LauncherActivityViewInfo.fromWidgetInfo(context, (LauncherAppWidgetInfo) info);
                    createdView = null;
                } else {
                    createdView = null;
                    activityViewInfo = null;
                }
            } else {
                // The container is switched before the view is built, so the view is created
                // against this workspace. If no view can be made, the old container is written
                // back before throwing. The throw is swallowed by the outer catch.
                if (info.needsContainerUpdate()) {
                    info.setContainer(container);
                    ItemLocation newLocation = location.clone();
                    newLocation.setContainer(container);
                    info.updateLocation(context, newLocation);
                }
                createdView = VirtualSystemIconFactory.createView(info, true);
                if (createdView == null) {
                    // restore the original container before giving up
                    if (info.needsContainerUpdate()) {
                        info.setContainer(oldContainer);
                        ItemLocation newLocation = location.clone();
                        newLocation.setContainer(oldContainer);
                        info.updateLocation(context, newLocation);
                    }
                    throw new IllegalStateException("Unknown item type: " + info.getItemKey().getTypeName());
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
                dragObject.setDropCompleteCallback(onCompleteRunnable);
            } else {
                onCompleteRunnable = null;
            }

            final View view = createdView;
            // Folder handling is tried before any placement. On success the drop ends here and no
            // cell is searched.
            if (isFolderDropAllowed() && (createUserFolderOnDrop || addToExistingFolderOnDrop)) {
                if (createUserFolderIfNecessary(view, container, cellLayout, dragOverCell, true, dragObject,
                        dragObject.getDropCompleteCallback())) {
                    AppLogger.debug("Launcher.Drag", "workspace presenter onDropExternal createUserFolderIfNecessary");
                    return;
                }
                if (addToExistingFolderIfNecessary(view, cellLayout, dragOverCell, dragObject, true)) {
                    AppLogger.debug("Launcher.Drag", "workspace presenter onDropExternal addToExistingFolderIfNecessary");
                    return;
                }
            }

            // The activity view is always created fresh from activityViewInfo here. A view dragged
            // out of a folder page has its parent made opaque and visible before placement.
            if (activityViewInfo != null) {
                View activityView = VirtualSystemIconFactory.createActivityView(activityViewInfo);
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
                SpanInfo spanInfo = new SpanInfo(minSpanX, minSpanY, info.getSpanX(), info.getSpanY())
                        .adjust(this instanceof SubWorkspacePresenter, dragObject.getCurrentSource() instanceof FolderPagedView);
                if (!spanInfo.isValid()) {
                    return;
                }
                // dragPosition is truncated to whole pixels. A -1 in the returned cell means no
                // vacant area fits. resultSpan receives the span actually chosen, which may be
                // smaller than the full span.
                int[] cell = cellLayout.findNearestVacantArea((int) dragPosition[0], (int) dragPosition[1],
                        spanInfo.getMinSpanX(), spanInfo.getMinSpanY(), spanInfo.getSpanX(), spanInfo.getSpanY(),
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
                    newLocation.setScreenId(screenId);
                    activityViewInfo.updateLocation(context, newLocation);
                    // Registered before the drop animation starts, so the info is known when the
                    // completion runnable adds the view.
                    registerActivityView(activityViewInfo, true);
                    final LauncherActivityViewInfo droppedInfo = activityViewInfo;
                    Runnable onAnimationComplete = new Runnable() {
                        @Override
                        public void run() {
                            setWorkspaceSwitching(WorkspacePresenter.this, false);
                            setDropAnimationRunning(WorkspacePresenter.this, false);
                            getWorkspace(WorkspacePresenter.this).setItemsDropping(false);
                            WorkspacePresenter.this.addActivityViewAnimate(droppedInfo, null, null, null, 1000);
                            if (TalkbackStateManager.getMode() == 4) {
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
                    animateWidgetDrop(info, cellLayout, dragObject.getDragView(), onAnimationComplete, 0, activityView, false);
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
                SpanInfo spanInfo = new SpanInfo(minSpanX, minSpanY, info.getSpanX(), info.getSpanY())
                        .adjust(this instanceof SubWorkspacePresenter, dragObject.getCurrentSource() instanceof FolderPagedView);
                if (!spanInfo.isValid()) {
                    return;
                }
                int widgetMinSpanX = spanInfo.getMinSpanX();
                int widgetMinSpanY = spanInfo.getMinSpanY();
                int[] cell = cellLayout.findNearestVacantArea((int) dragPosition[0], (int) dragPosition[1],
                        widgetMinSpanX, widgetMinSpanY, spanInfo.getSpanX(), spanInfo.getSpanY(),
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
                    newLocation.setScreenId(screenId);
                    info.updateLocation(context, newLocation);
                    final LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) info;
                    final View widgetView = view;
                    Runnable onAnimationComplete = new Runnable() {
                        @Override
                        public void run() {
                            setWorkspaceSwitching(WorkspacePresenter.this, false);
                            setDropAnimationRunning(WorkspacePresenter.this, false);
                            getWorkspace(WorkspacePresenter.this).setItemsDropping(false);
                            WorkspacePresenter.this.animateAddWidget(widgetInfo, null, null, null, 450);
                            if (TalkbackStateManager.getMode() == 4) {
                                if (widgetView instanceof LauncherAppWidgetHostView) {
                                    ((LauncherAppWidgetHostView) widgetView).updateInfo(widgetInfo);
                                }
                            }
                            ViewEffects.apply(widgetView, ViewEffects.DEFAULT, null);
                        }
                    };
                    isReordering = true;
                    dropInProgress = true;
                    animateWidgetDrop(info, cellLayout, dragObject.getDragView(), onAnimationComplete, 0, widgetView, true);
                    // The grid occupancy dump is for logging only and does not change placement.
                    int screenRank = cellLayout.getScreenRank();
                    if (cellLayout.getPresenter() != null && cellLayout.getPresenter().getGridOccupancy() != null) {
                        cellLayout.getPresenter().getGridOccupancy()
                                .dump("onDropExternal widget. screenId:" + screenId + " screenRank:" + screenRank);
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
                targetCell = cellLayout.findNearestVacantArea((int) dragPosition[0], (int) dragPosition[1],
                        minSpanX, minSpanY, spanX, spanY, null, targetCell, resultSpan, 3);
            } else {
                cellLayout.getPresenter().getGridOccupancy().findVacantCell(targetCell, spanX, spanY, spanX, spanY);
            }

            AppLogger.debug("PrivacyLauncher.WorkspacePresenter",
                    "workspace presenter onDropExternal mTargetCell[0] = " + targetCell[0] + ", mTargetCell[1] = " + targetCell[1]);
            // Placement needs a valid cell and a positive span in both directions.
            if (targetCell[0] != -1 && targetCell[1] != -1 && resultSpan[0] > 0 && resultSpan[1] > 0) {
                ItemLocation newLocation = location.clone();
                newLocation.setContainer(getIdAsContainerId());
                newLocation.setScreenId(screenId);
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
                cellLayout.onDropChild(view);
                cellLayout.markCellsAsOccupiedForView(view);
                if (view instanceof LauncherItemIcon) {
                    final LauncherItemIcon icon = (LauncherItemIcon) view;
                    icon.resetState();
                    icon.bindItemKey(info.getItemKey());
                    icon.setTitle(info.getTitle().toString());
                    if (info.isVirtualApp()) {
                        // Posted to the icon's queue, so the virtual-app details are applied after
                        // the current drop handling finishes.
                        icon.post(new Runnable() {
                            @Override
                            public void run() {
                                icon.applyAppInfo((VirtualAppInfo) info, info.getItemKey());
                                icon.setTitle(((VirtualAppInfo) info).getDisplayTitle());
                            }
                        });
                    }
                }
                // Item data is reloaded only when the drag options ask for it.
                if (dragObject.getDragOptions() != null && dragObject.getDragOptions().reloadOnDrop) {
                    info.reload(context);
                }
                if (info.getOwner() instanceof ItemPresenter) {
                    ((ItemPresenter) info.getOwner()).setDropped(true);
                    ((ItemPresenter) info.getOwner()).refresh();
                }
                if (dragObject.getDragView() != null) {
                    AppLogger.debug("Launcher.Drag",
                            "workspace presenter onDropExternal animateViewIntoPosition view size:"
                            + view.getMeasuredWidth() + "," + view.getMeasuredHeight());
                    // onCompleteRunnable is null here for anything but a VirtualAppInfo.
                    VirtualSystemLauncher.getInstance().getDragLayer()
                            .animateViewIntoPosition(dragObject.getDragView(), view, -1, onCompleteRunnable, null);
                }
                int screenRank = cellLayout.getScreenRank();
                if (cellLayout.getPresenter() != null && cellLayout.getPresenter().getGridOccupancy() != null) {
                    cellLayout.getPresenter().getGridOccupancy()
                            .dump("onDropExternal screenId:" + screenId + " screenRank:" + screenRank);
                }
                return;
            }
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter",
                    "workspace presenter onDropExternal find postion wrong, need to remove dragview.");
            // On failure the drag view is restored first. A switched container is then written
            // back so the item keeps its old owner.
            restoreDraggedViewOnDropFailed(dragObject, view);
            if (info.needsContainerUpdate()) {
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
        int dragX = dragObject.getX();
        dragObject.getY();
        ViewGroup workspaceView = (VirtualSystemWorkspace) workspace;
        int left = (int) (workspaceView.getX() + dragIndex);
        int right = (int) (workspaceView.getX() + workspaceView.getWidth() - dragIndex);
        // clean up while the drag is still between the workspace edge buffers, or when forced
        if ((dragX > left && dragX < right) || force) {
            cleanupReorder(false, true);
        }
    }
}
