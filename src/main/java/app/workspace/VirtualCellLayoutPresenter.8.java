package app.workspace;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;

import behavior.BehaviorIconHelper;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import display.DisplayConfig;
import app.drag.VirtualSystemDragController;
import dynamic.DynamicAppConfig;
import app.feature.LauncherEnvironment;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;
import app.launcher.item.ItemInfo;
import app.launcher.item.ScreenInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.log2.AppLogger;

public class VirtualCellLayoutPresenter implements ScreenLayout {

    private static final String LOG_TAG = "Launcher.VirtualSystemCellLayoutPresenter";

    public GridOccupancy occupied;

    public boolean hasMultiSpan;

    public ScreenInfo screenInfo;

    public GridOccupancy tempForMultiOccupied;

    public Paint paint;

    public int[] tempCell = new int[2];

    public ArrayList<View> pendingViews2 = new ArrayList<>();

    public Rect tempRect = new Rect();

    public float[] alphas;

    public boolean currentPaged;

    public boolean mItemPlacementDirty;

    public List<ValueAnimator> animators;

    public CellGrid cellLayout;

    public ShortcutAndWidgetContainer mContainer;

    public int cellCountX;

    public int cellCountY;

    /**
     * Row where shiftViews last reserved a region, and the row its next search starts from.
     */
    public int currentMinCellY;

    //临时占用标记
    public boolean[][] tempMarks;
    //多格拖动时已预留的格子标记
    public boolean[][] availableMarks;

    /**
     * Pulls every 1x1 icon after targetCell backward into the nearest free cell between the target
     * and its own position, in row-major order. Nothing happens when the occupancy grid is null.
     */
    @Override
    public void markRegionOccupied(int[] targetCell, GridOccupancy savedOccupancy) {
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

        // Moves are simulated on this copy, so the shared occupancy is untouched until the
        // solution is committed.
        GridOccupancy orderedOccupancy = new GridOccupancy(cellLayout.getCellCountX(),
                cellLayout.getCellCountY());
        occupied.copyTo(orderedOccupancy);
        if (savedOccupancy != null) {
            savedOccupancy.printGrid("savedOccupancy");
        }
        orderedOccupancy.printGrid("autoCoverOccupancy");

        // When the target is in the last column, nothing follows it on its row, so filling starts
        // on the next row. Otherwise the rest of the target's row is compacted first, then each
        // later row left to right.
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
                        View idle = cellLayout.getViewAtCell(x, y);
                        if (idle != null && idle instanceof LauncherItemIcon) {
                            CellSpan cs = solution.viewToSpan.get(idle);
                            // Only 1x1 icons are moved. A missing span or a multi-span view is
                            // left where it is and its cell stays occupied.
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
                            // The new cell is marked before the old one is cleared, and the span's
                            // coordinates are updated only afterward, because the clear still
                            // needs the old position.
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
                    View idle = cellLayout.getViewAtCell(x, nextY);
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
                        View idle = cellLayout.getViewAtCell(x, y);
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
        // The animation runs first, then final positions are written. commitTempPlacement is
        // called before the layout pass is requested.
        animateToSolution(solution, 150);
        applyCellPositions(solution, null /* exclude Views*/);
        commitTempPlacement();
        mContainer.requestLayout();
    }

    /**
     * The list passed in is cleared and reused. A new list is allocated only when null is passed.
     */
    public ArrayList<View> getChildrenSortedByPosition(ArrayList<View> resultViews,
            final boolean usingTempXY, GridOccupancy occupiedGivenOut) {
        //先获取Child View
        final int count = mContainer.getChildCount();
        if (resultViews == null) {
            resultViews = new ArrayList<View>(count);
        } else {
            resultViews.clear();
        }
        for (int i = 0; i < count; ++i) {
            View view = mContainer.getChildAt(i);
            // With an output grid, multi-span views are marked in it and left out of the result.
            // Without one, every child is returned.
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
                    // The temp key is the row-major index x + y * countX. For example, countX = 4
                    // and cell (1, 2) give 9.
                    l = lvlp.getTmpCellX() + lvlp.getTmpCellY() * countX;
                    r = rvlp.getTmpCellX() + rvlp.getTmpCellY() * countX;
                } else {
                    l = lvlp.getCellX() + lvlp.getCellY() * countY;
                    r = rvlp.getCellX() + rvlp.getCellY() * countY;
                }
                // Keys are small cell indices, so the subtraction cannot overflow.
                return l - r;
            }

        });

        return resultViews;
    }

    public ShortcutAndWidgetContainer getCellLayoutView() {
        return mContainer;
    }

    /*
     * 从起始格之前倒序查找第skip个既未占用也未被标记的空闲格
     */
    @Override
    public boolean findNearestVacant(int[] locations, int skip, int[] result) {
        // skip is 1-based: 1 returns the nearest preceding free cell, and 0 or less never matches.
        // tempMarks and availableMarks must be sized [countX][countY] and are indexed [x][y].
        final int stX = locations[0];
        final int stY = locations[1];

        int vacant = 0;

        for (int y = occupied.countY - 1; y >= 0; --y) {
            for (int x = occupied.countX - 1; x >= 0; --x) {
                // Cells at or after the start in row-major order are skipped, so the start cell
                // itself is never returned.
                if (y > stY || (y == stY && x >= stX)) {
                    continue;
                }
                // For example, with countX = 4, start (1, 2) and all cells free, skip = 2 yields
                // (3, 1), after (0, 2).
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

    /**
     * Coordinates are in cells, not pixels. The matches replace the contents of pendingViews2, and
     * views in unmovedViews are ignored.
     */
    public final void collectViewsInArea(int left, int top, int width, int height,
            List<View> unmovedViews, Rect outsideRect) {
        if (outsideRect != null) {
            outsideRect.set(left, top, left + width, top + height);
        }

        pendingViews2.clear();

        Rect r0 = new Rect(left, top, left + width, top + height);
        Rect r1 = new Rect();

        final int childCount = mContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mContainer.getChildAt(i);
            if (unmovedViews != null && unmovedViews.contains(view)) {
                continue;
            }

            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            r1.set(lp.getCellX(), lp.getCellY(), lp.getCellX() + lp.getSpanX(), lp.getCellY() + lp.getSpanY());
            // Rect.intersects ignores views that only touch an edge of the area. outsideRect grows
            // to the union of the area and every intersecting view. For example, area (1, 0, 3, 1)
            // and a 2x2 view at (2, 0) give (1, 0, 4, 2).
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

    /**
     * The search is done on the reserved-cell marks between start and end. The index argument
     * plays no part.
     */
    @Override
    public boolean tryClaimSlot(int startIndex, int[] out, int start, int end) {
        return findLastTrueCell(out, availableMarks, start, end);
    }

    /**
     * Counts cells from start to end inclusive in row-major order that are neither occupied nor
     * temporarily marked. Reserved cells in availableMarks still count as empty. The result is 0
     * when start lies after end.
     */
    @Override
    public int countEmptyCells(final int[] start, final int[] end, List<View> unmovedViews) {
        final int startX = start[0];
        final int startY = start[1];
        final int endX = end[0];
        final int endY = end[1];
        int counter = 0;
        for (int i = 0; i < occupied.countY; ++i) {
            for (int j = 0; j < occupied.countX; ++j) {
                // With countX = 4, start (2, 0) and end (1, 1), only (2, 0), (3, 0), (0, 1) and
                // (1, 1) are examined.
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
        // Inside a folder, a page is current only if it is the folder's current screen. While the
        // folder is closed, its flag is left unchanged.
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
        layout.setIsCurrentScreen(isCurrent);
    }

    @Override
    public void setIsCurrentPaged(boolean isCurrent) {
        // Children are notified only on an actual change, so repeated calls with the same value
        // are cheap.
        if (currentPaged != isCurrent) {
            currentPaged = isCurrent;
            final int childCount = mContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mContainer.getChildAt(i);
                if (child instanceof LauncherItemIcon) {
                    ((LauncherItemIcon) child).onCurrentPagedChanged(currentPaged);
                } else if (child instanceof LauncherAppWidgetHostView) {
                    ((LauncherAppWidgetHostView) child).setCurrentPaged(currentPaged);
                }
            }
        }
    }

    @Override
    public void setItemPlacementDirty(boolean dirty) {
        mItemPlacementDirty = dirty;
    }

    @Override
    public void applyDisplayConfig(DisplayConfig config) {
        // This iterates the cell layout's own children, so nested shortcut containers forward the
        // config themselves. Any other view type is only logged.
        final int childCount = cellLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = cellLayout.getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                ((LauncherItemIcon) child).getPresenter().onDisplayConfigChanged(config);
            } else if (child instanceof ShortcutAndWidgetContainer) {
                ((ShortcutAndWidgetContainer) child).updateDisplayConfig(config);
            } else {
                AppLogger.error(LOG_TAG, "no support view: " + child);
            }
        }
    }

    public void handleDynamicAppChanged(String packageName) {
        int dynamicValue;
        // A missing map entry also lands here, because Integer.parseInt throws
        // NumberFormatException for null. In that case no icon is touched.
        try {
            dynamicValue = Integer.parseInt((String) DynamicAppConfig.getInstance().getAppMap().get(packageName));
        } catch (NumberFormatException e) {
            AppLogger.errorWithThrowable(LOG_TAG, "handleDynamicAppChanged:", e);
            return;
        }
        String statusKey = packageName + ".icon.status";
        // An absent setting reads as 0, which means the status is off.
        int iconStatus = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(),
                statusKey, 0);
        boolean statusOn;
        if (iconStatus == 0) {
            statusOn = false;
        } else {
            statusOn = true;
        }
        if ("com.android.dialer".equals(packageName) || "com.android.mms".equals(packageName)) {
            BehaviorIconHelper.scheduleUpdate(1100);
        }
        // The flag starts true and is cleared if any icon of another package is on this page. In
        // that case the behavior for this package is reset at the end.
        IconManager.getInstance().setCurrentHaveBehaviorIcon(true);
        AppLogger.debug(LOG_TAG, "handleDynamicAppChanged. packageName: " + packageName);
        final int childCount = mContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mContainer.getChildAt(i);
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
                        container = mContainer;
                        icon.updateDynamicIcon(packageName, true, dynamicValue, iconStatus, info, statusOn,
                                container);
                    }
                }
            } else {
                // Type 3 returns from the whole method on the first non-widget child. This skips
                // the remaining children and the final behavior reset.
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
                            container = mContainer;
                            icon.updateDynamicIcon(packageName, true, dynamicValue, iconStatus, info, statusOn,
                                    container);
                        }
                    }
                } else if (getCellLayoutType() == 0 && child instanceof LauncherItemIcon
                        && packageName != null) {
                    icon = (LauncherItemIcon) child;
                    if (icon.getComponentName() != null
                            && packageName.equals(icon.getComponentName().getPackageName())) {
                        info = icon.getPresenter().getInfo();
                        container = mContainer;
                        icon.updateDynamicIcon(packageName, true, dynamicValue, iconStatus, info, statusOn,
                                container);
                    }
                }
            }
            // Widgets were skipped above and icons without a component name are ignored, so
            // neither can clear the flag.
            if (child instanceof LauncherItemIcon && packageName != null) {
                LauncherItemIcon otherIcon = (LauncherItemIcon) child;
                if (otherIcon.getComponentName() != null
                        && !packageName.equals(otherIcon.getComponentName().getPackageName())) {
                    IconManager.getInstance().setCurrentHaveBehaviorIcon(false);
                }
            }
        }
        if (!IconManager.getInstance().getCurrentHaveBehaviorIcon()) {
            BehaviorIconHelper.resetBehavior(packageName, "handleDynamicAppChanged");
        }
    }

    /**
     * Does nothing but log when the multi-drag occupancy is null.
     */
    @Override
    public void reorderViews(int[] targetCell, int[] startCell, int[] endCell,
            int[] firstStart, int[] firstEnd, int nextYMove, List<View> unmovedViews) {
        if (tempForMultiOccupied == null) {
            AppLogger.error(LOG_TAG,
                    "makeLinkedVacantArea mTempForMultiOccupied is null, return.");
            return;
        }
        ArrangeSolution solution = new ArrangeSolution();
        // Children are read at their temp positions. Views in unmovedViews are left out so they
        // keep their cells.
        resetChildRects(solution, true, unmovedViews);
        // Unlike the auto-cover path, the copy comes from the multi-drag occupancy and is sized
        // from the cached cell counts.
        GridOccupancy orderedOccupancy = new GridOccupancy(cellCountX, cellCountY);
        tempForMultiOccupied.copyTo(orderedOccupancy);
        pushOccupiedBackward(targetCell, startCell, endCell, firstStart, firstEnd, nextYMove, solution,
                orderedOccupancy);
        animateToSolution(solution, 150);
        applyCellPositions(solution, unmovedViews);
        commitTempPlacement();

        mContainer.requestLayout();
    }

    public void onLayoutAnimationChange(boolean animationOver, boolean openNow) {
    }

    public final void handleWorkspaceStateChange(VirtualSystemLauncher.State state,
            VirtualSystemLauncher.State oldState) {
        AppLogger.debug(LOG_TAG,
                "homeNotNormal: cell handleWorkspaceStateChange state:  " + state + ", old state: " + oldState);
        AppLogger.debug(LOG_TAG,
                "handleWorkspaceStateChange state:  " + state + ", old state: " + oldState);
        AppLogger.debug(LOG_TAG,
                "homeNotNormal: getCellLayoutType(): " + getCellLayoutType());
        // The generic state handling always runs. Everything below applies only to layout type 0.
        handleStateChange(state, oldState);
        if (getCellLayoutType() == 0) {
            boolean hasFocus = true;
            switch (state) {
                case DRAG:
                    // Entering DRAG from WORKSPACE, or returning to WORKSPACE from DRAG, returns
                    // before the cell layout is notified and before temp coordinates are reset
                    // below.
                    if (oldState == VirtualSystemLauncher.State.WORKSPACE) {
                        return;
                    }
                    break;
                case WORKSPACE:
                    if (oldState == VirtualSystemLauncher.State.DRAG) {
                        return;
                    }
                    // Coming back from ALL_APPS notifies the cell layout once here with focus
                    // false, and again after the switch with hasFocus still true.
                    if (oldState == VirtualSystemLauncher.State.ALL_APPS) {
                        cellLayout.onLauncherStateChanged(false, state, oldState);
                        break;
                    }
                    if (oldState == VirtualSystemLauncher.State.MENU) {
                        if (VirtualSystemLauncher.getInstance() != null
                                && !VirtualSystemLauncher.getInstance().isLauncherFocused()) {
                            AppLogger.debug(LOG_TAG,
                                    "handleLauncherStateChanged when Launcher not focus");
                            hasFocus = false;
                        }
                        // Running state animators are ended, so their views jump to final values
                        // before the layout hears of the state change. The list is then emptied so
                        // they are not ended twice.
                        if (animators != null && LauncherEnvironment.getInstance().shouldEndStateAnimators()) {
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
            // Because DRAG to WORKSPACE returned above, only USER_FOLDER_DRAG to WORKSPACE reaches
            // this reset.
            if ((oldState == VirtualSystemLauncher.State.DRAG
                    || oldState == VirtualSystemLauncher.State.USER_FOLDER_DRAG)
                    && state == VirtualSystemLauncher.State.WORKSPACE) {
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
        // The search walks candidate regions by their bottom-right corner (x, y), so the region
        // covers columns x - spanX + 1..x and rows y - spanY + 1..y. The loop bounds keep that
        // region inside the grid. For example, spanX = 2, spanY = 2 and corner (3, 4) covers
        // columns 2..3 and rows 3..4.
        final int xPos = fromCell[0];
        final int yPos = fromCell[1];

        AppLogger.debug(LOG_TAG, "mCurrentMinCellY: " + currentMinCellY);
        // The search starts at currentMinCellY and moves upward. A later call in the same
        // multi-item drag therefore never looks at rows below the last reservation.
        for (int y = currentMinCellY; y - spanY + 1 >= 0; y--) {
            for (int x = occupied.countX - 1; x - spanX + 1 >= 0; x--) {
                // Only corners at or before fromCell in row-major order are candidates, so items
                // are only ever shifted backward.
                if (y == yPos && x > xPos) {
                    continue;
                }
                if (y > yPos) {
                    continue;
                }

                // Temporary marks are tested only at the corner cell. Every cell in the region is
                // tested against reservations and multi-span views.
                boolean hasEnoughSpace = !tempMarks[x][y];

                // 以小矩形为单位, 向左上检查
                check:
                for (int m = x; m > x - spanX; --m) {
                    for (int n = y; n > y - spanY; --n) {
                        boolean multiSpan = false;
                        // An occupied cell is acceptable only when its view is 1x1, because that
                        // item can be pushed aside. A cell held by a widget or any multi-span view
                        // rejects the whole region. A fresh solution is built for each occupied
                        // cell tested.
                        if (occupied.isOccupied(m, n)) {
                            ArrangeSolution solution = new ArrangeSolution();
                            resetChildRects(solution, true, unmovedViews);
                            View view = findViewAt(m, n, solution);
                            CellSpan cellAndSpan = solution.viewToSpan.get(view);
                            multiSpan = cellAndSpan != null && (cellAndSpan.spanX > 1 || cellAndSpan.spanY > 1);
                        }
                        // The field is overwritten for every cell checked, so after the scan it
                        // reflects only the last cell examined.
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
                    // Later calls resume from this row instead of rescanning from the bottom.
                    currentMinCellY = y;
                    // Only the last item of the batch reports its region. Both outputs take the
                    // left column; firstStart gets the bottom row and firstEnd the top row. With
                    // the example above, firstStart = (2, 4) and firstEnd = (2, 3).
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
}
