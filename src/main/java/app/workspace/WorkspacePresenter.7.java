package app.workspace;

import android.content.Context;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.folder.FolderIcon;

import java.util.ArrayList;

import app.launcher.chain.ResponsibilityItem;
import app.drag.DragController;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.layout.IdleTimer;
import app.launcher.util.Utilities2;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.log2.AppLogger;

/**
 * Presenter for workspace drags and drops. Its state is public fields that the drop logic reads
 * and writes directly.
 */
public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {
    public final float cellScale;
    public boolean isDragOverFolder;
    public boolean isDragging;
    public Context context;
    public DragController dragController;
    public Handler handler;
    public boolean hasWidgetTimer;
    /**
     * Both interpolators use the same control points.
     */
    public static final PathInterpolator DRAG_INTERPOLATOR = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    public boolean animateEnabled = true;
    public boolean animateDrop = true;
    public boolean animateMove = true;
    public boolean dragInProgress = false;
    public CellLayout currentLayout;
    public CellLayout dropTargetLayout;
    public int currentPageIndex = 0;
    public int acceptsDrop = 0;
    public boolean isDragging2 = false;
    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public WorkspaceScreen workspace;
    public WorkspaceState state = WorkspaceState.NORMAL;
    public final int screenCount;
    public boolean keepOriginalPosition = false;
    public boolean isDragging3 = false;
    public boolean isAnimating = false;
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    public ArrayList<IconScaleAlarmListener> pendingAnimators;
    public boolean hasPendingDrop;
    public InfoProvider dragItem = null;
    public int dragIndex = 0;
    public int[] cellXY = new int[2];
    public int cellCountX = -1;
    /**
     * Written by computeMoveOffsets, or set to (-1, -1) when the target region is occupied.
     */
    public int[] targetCell = new int[2];
    public boolean createUserFolderOnDrop = false;
    public boolean addToExistingFolderOnDrop = false;
    public final IdleTimer dragTracker = new IdleTimer();
    public int cellSpanX;
    public int cellSpanY;
    public final int cellHeight;
    public final int cellHeightPx;
    public long dragStartTime;
    public boolean hasOverflow;
    public FolderIcon folderIcon;
    public long lastDropTime;
    public int dragCellX;

    /**
     * Places several dragged items at once onto layout, starting from cell. It returns without
     * changes when d, its current drag item or its drag info is null. A canceled drop or a null
     * layout sends every view back.
     */
    public final void onDropMultiDrag(int[] cell, CellLayout layout, VirtualSystemDragObject d) {
        AppLogger.debug("Launcher.Drag", "workspace presenter onDropMultiDrag...");
        if (d != null && d.getCurrentDragItem() != null) {
            View dropView = d.getCurrentDragItem().getView();
            ArrayList<View> allDropViewList = d.getDragViewList();
            ItemInfo itemInfo = d.getDragInfo();
            if (itemInfo == null) {
                return;
            }
            ItemLocation location = itemInfo.getLocation();
            if (layout != null && !d.isCanceled()) {
                int targetCellX = location.getSpanX();
                int targetCellY = location.getSpanY();
                int targetMinSpanX = location.getMinSpanX();
                int targetMinSpanY = location.getMinSpanY();
                final long targetScreenId = layout.getScreenId();
                // This list holds the distinct layouts the dragged items come from. It is final so
                // the drawer-mode runnable can capture it.
                final ArrayList<CellLayout> affectRegion = new ArrayList<>();

                for (int index = 0; index < d.getItemCount(); ++index) {
                    CellLayout parentCellLayout = this.getScreenLayoutOf(d.getDragItems()[index]);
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
                    if (this.createUserFolderIfNecessary(dropView, this.getIdAsContainerId(), layout, this.cellXY, false, d, p)) {
                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "workspace presenter onDropMultiDrag createUserFolderIfNecessary");
                        return;
                    }

                    if (this.addToExistingFolderIfNecessary(dropView, layout, this.cellXY, d, false)) {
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
                    cellsOccupied = !layout.isRegionEmpty(this.targetCell[0], this.targetCell[1], targetCellX, targetCellY);
                }

                int[] direction = new int[2];
                boolean successfulDrop = false;
                if (cellsOccupied) {
                    this.targetCell[1] = -1;
                    this.targetCell[0] = -1;
                } else {
                    layout.computeMoveOffsets(cell[0], cell[1], targetMinSpanX, targetMinSpanY, targetCellX, targetCellY, d.getDragViewList(), this.targetCell, direction, 2);
                }

                // A drop counts as found only when both target coordinates are non-negative.
                if (this.targetCell[0] >= 0 && this.targetCell[1] >= 0) {
                    successfulDrop = true;
                }

                int dropCount = d.getItemCount();
                Runnable onCompleteRunnable = new Runnable() {
                    @Override
                    public void run() {
                        WorkspacePresenter.setIndicatorShown(WorkspacePresenter.this, false);
                        WorkspacePresenter.getWorkspaceView(WorkspacePresenter.this).setWidgetsVisible(false);
                    }
                };
                // These loops advance d.currentIndex between getDragInfo calls, so it has to be
                // reset to 0 before each pass. Example: two 1x1 icons and a 2x2 widget give 1 + 1
                // + 4 = 6 cells.
                int totalMultiDragCells = 0;
                d.currentIndex = 0;

                while (d.currentIndex < dropCount) {
                    ItemInfo currInfo = d.getDragInfo();
                    totalMultiDragCells += currInfo.getSpanX() * currInfo.getSpanY();
                    ++d.currentIndex;
                }

                int totalAvailableCells = layout.getCellLayoutIndex();
                AppLogger.debug("Launcher.Drag", "onDropMultiDrag foundCell:" + successfulDrop + ", totalAvailableCells:" + totalAvailableCells + ", needVacantCount:" + totalMultiDragCells + ", mTargetCell(" + this.targetCell[0] + "," + this.targetCell[1] + ").");
                // Capacity check: the cells all dragged items need may not exceed
                // getCellLayoutIndex() plus the area of the dropped item, which frees its own
                // cells. Despite their names, targetCellX and targetCellY hold the item's spans.
                // Example: 5 free, a 1x1 dropped item and 6 needed gives 6 <= 5 + 1, so the drop
                // goes on.
                if (successfulDrop && totalMultiDragCells <= totalAvailableCells + targetCellX * targetCellY) {
                    int screenIndex = this.getPageIndexForScreen(targetScreenId);
                    // Scroll only when the target layout is not the page already shown.
                    if (this.workspace.getCurrentScreen() != layout) {
                        this.workspace.scrollToPageAnimated(screenIndex);
                    }

                    int[] endCell = new int[2];
                    int[] endVacantCell = new int[2];
                    d.currentIndex = 0;
                    boolean isFindEnoughCellAfter = false;
                    int currentCalculateCount = 0;

                    // Look for room for each dragged item from the target cell onwards.
                    while (d.currentIndex < dropCount) {
                        ItemInfo currentInfo = d.getDragInfo();
                        int i = currentInfo.getSpanX();
                        int j = currentInfo.getSpanY();
                        int type = currentInfo.getType();
                        // Resizable widgets take the span their resize rules allow.
                        if (type == 50 || type == 20 || type == 21) {
                            ResizeWidgetSpan mLauncherNormalOrFlexibleResizedHelper = new ResizeWidgetSpan(currentInfo.getMinSpanX(), currentInfo.getMinSpanY(), currentInfo.getSpanX(), currentInfo.getSpanY());
                            if (mLauncherNormalOrFlexibleResizedHelper.applyResizeRules(false, true).getResult()) {
                                i = mLauncherNormalOrFlexibleResizedHelper.getExpectSpanX();
                                j = mLauncherNormalOrFlexibleResizedHelper.getExpectSpanY();
                            }
                        }

                        // On the first item that does not fit, both end cells are set to the last
                        // grid cell and the loop stops, so currentCalculateCount is the number of
                        // items placed at or after the target cell. Example: on a 4x5 grid the end
                        // cells become (3, 4).
                        isFindEnoughCellAfter = layout.findFirstFit(this.targetCell, i, j, allDropViewList, d.currentIndex, dropCount, endCell, endVacantCell);
                        if (!isFindEnoughCellAfter) {
                            endCell[0] = endVacantCell[0] = layout.getCellCountX() - 1;
                            endCell[1] = endVacantCell[1] = layout.getCellCountY() - 1;
                            break;
                        }

                        ++currentCalculateCount;
                        ++d.currentIndex;
                    }

                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "endCell: " + endCell[0] + ", " + endCell[1]);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "endVacantCell: " + endVacantCell[0] + ", " + endVacantCell[1]);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "isFindEnoughCellAfter: " + isFindEnoughCellAfter);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "currentCalculateCount: " + currentCalculateCount);
                    int normalSizeCountBackward = layout.getOccupiedCount(allDropViewList);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "normalSizeCountBackward: " + normalSizeCountBackward);
                    // This count is taken before the branches and is used only by the
                    // push-after-target path.
                    int vacantCellCountInTempMark = layout.findNearestCellInView(this.targetCell, endVacantCell, allDropViewList);
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "vacantCellCountInTempMark: " + vacantCellCountInTempMark);
                    if (!isFindEnoughCellAfter) {
                        // Not enough room after the target cell: place the rest before it.
                        int[] endVacantCellForward = new int[2];
                        int[] endCellForward = new int[2];
                        int[] startCellForward = new int[2];
                        // The reverse pass starts at the first item the forward pass could not
                        // place, so no item is counted twice.
                        d.currentIndex = currentCalculateCount;
                        boolean isFindEnoughCellBefore = false;

                        while (d.currentIndex < dropCount) {
                            ItemInfo currentInfo = d.getDragInfo();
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

                            isFindEnoughCellBefore = layout.findFirstFitReverse(this.targetCell, spanX, spanY, allDropViewList, d.currentIndex, dropCount, endVacantCellForward, endCellForward);
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "endVacantCellForward_i: " + endVacantCellForward[0] + ", endVacantCellForward_j: " + endVacantCellForward[1]);
                            if (!isFindEnoughCellBefore) {
                                break;
                            }

                            ++d.currentIndex;
                        }

                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "isFindEnoughCellBefore: " + isFindEnoughCellBefore);
                        if (isFindEnoughCellBefore) {
                            int normalSizeCountBeforeAndAfter = layout.getDropCellCount(allDropViewList);
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "normalSizeCountBeforeAndAfter: " + normalSizeCountBeforeAndAfter);
                            int availableCellsAll = layout.getAvailableCells();
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "availableCellsAll: " + availableCellsAll);
                            // When this count is 0 or less, nothing is relaid out and no failure
                            // is flagged, so the drop still ends in onMultiDragDropSuccess.
                            if (normalSizeCountBeforeAndAfter > 0) {
                                if (normalSizeCountBeforeAndAfter <= availableCellsAll) {
                                    int vacantCellAfterInTempMark = layout.findNearestCellInView(this.targetCell, new int[]{layout.getCellCountX() - 1, layout.getCellCountY() - 1}, allDropViewList);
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
                                        layout.relayoutViews(startCellForward, this.targetCell, endCellForward, endVacantCellForward, normalSizeCountBackward, normalSizeCountBeforeAndAfter, vacantCellAfterInTempMark, vacantCellBeforeInTempMarkForward, allDropViewList);
                                    }

                                    layout.relayoutViews(null, this.targetCell, endCellForward, endVacantCellForward, normalSizeCountBackward, normalSizeCountBeforeAndAfter, vacantCellAfterInTempMark, vacantCellBeforeInTempMarkForward, allDropViewList);
                                } else {
                                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multi drop fail because do not have enough 1*1 space");
                                    // isDragging works as the failure flag for this drop. Setting
                                    // it here, before the failure handler, keeps
                                    // onMultiDragDropSuccess from running below.
                                    this.isDragging = true;
                                    this.onDropMultiDragFailed(d, layout);
                                }
                            }
                        } else {
                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multi drop fail because do not have enough space");
                            this.isDragging = true;
                            this.onDropMultiDragFailed(d, layout);
                        }
                    } else if (normalSizeCountBackward > 0) {
                        // Push the items in the way after the target cell, and before it if needed.
                        int availableCellsAfter = layout.getAvailableCellsAfter(this.targetCell[0], this.targetCell[1]);
                        int availableCellsBefore = layout.getAvailableCellsBefore(this.targetCell[0], this.targetCell[1]);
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
                            layout.reorderViews(null, this.targetCell, endCell, endExtraPushCell, endVacantCell, vacantCellCountInTempMark, allDropViewList);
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
                                layout.reorderViews(startCellForward, this.targetCell, endCell, endExtraPushCell, endVacantCell, vacantCellCountInTempMark, allDropViewList);
                            } else {
                                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multi drop fail because can not find enough 1*1 space to push before targetPos");
                                this.isDragging = true;
                                this.onDropMultiDragFailed(d, layout);
                            }
                        }
                    }

                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "mMultiDropFailed: " + this.isDragging);
                    if (!this.isDragging) {
                        // currentCalculateCount tells the success handler how many items the
                        // forward pass placed.
                        this.onMultiDragDropSuccess(d, layout, currentCalculateCount);
                    }
                } else {
                    AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "multi drop fail");
                    this.onDropMultiDragFailed(d, layout);
                }

                // The drag item cursor is reset so later readers of d start at the first item.
                d.currentIndex = 0;
                int curScreen = layout.getScreenRank();
                if (layout.getPresenter() != null && layout.getPresenter().getLayoutState() != null) {
                    layout.getPresenter().getLayoutState().log("onDropMultiDrag screenId:" + targetScreenId + " screenRank:" + curScreen);
                }

            } else {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "onDropMultiDrag cancell:" + d.isCanceled() + ", dropTargetLayout is null:" + (layout == null));

                // Drop canceled or no target: animate every dragged view back.
                d.currentIndex = 0;
                // Every dragged view is animated back, and its grandparent CellLayout, if any,
                // marks it as dropped.
                while (d.currentIndex < d.getItemCount()) {
                    View nextDropView = d.getCurrentDragItem().getView();
                    VirtualSystemDragController.getInstance().animateDropView((Runnable) null, nextDropView, 100);
                    ++d.scrollOffset;
                    ViewParent dropTargetParent = Utilities2.getGrandparent(nextDropView);
                    if (dropTargetParent instanceof CellLayout) {
                        CellLayout parentLayout = (CellLayout) dropTargetParent;
                        if (parentLayout != null) {
                            parentLayout.markDropped(nextDropView);
                        }
                    }

                    ++d.currentIndex;
                }

                d.currentIndex = 0;
            }
        } else {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "workspace presenter onDropMultiDrag d == null or getDragItem == null, return.");
        }
    }

}
