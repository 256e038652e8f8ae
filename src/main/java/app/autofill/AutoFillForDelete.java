/*
 * Builds a grid per screen that records which cells icon items occupy, so the remaining icons can
 * be packed back after a delete. The constructor copies the item list and runs initOccupancy right
 * away, so the launcher and its workspace must already exist. Each screen gets one GridOccupancy,
 * and its timestamp field stores the container id. autoFill later keeps only the grids tagged with
 * the requested container. It hands each one to its CellLayout along with a start cell from
 * findLastOccupiedCell.
 */
package app.autofill;

import android.util.ArrayMap;

import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.layout.GridOccupancy;
import app.log2.AppLogger;
import app.workspace.VirtualSystemIconPresenter;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AutoFillForDelete {

    /**
     * Container value for items placed directly on the desktop. Items in other negative containers
     * are skipped, and non-negative containers are resolved through findCellLayout.
     */
    private static final long CONTAINER_DESKTOP = -100L;

    /**
     * Maps a screen id to its grid, with the grid's timestamp holding the container id of the item
     * that created it. Because the key is the screen alone, each screen appears once even when
     * items from several containers sit on it.
     */
    public ArrayMap<Long, GridOccupancy> occupancyByScreen =
        new ArrayMap<>();
    /**
     * A separate list copied from the constructor argument, so later changes to the caller's list
     * do not change which items findLastOccupiedCell scans.
     */
    public List<ItemInfo> items;


    public AutoFillForDelete(final List<ItemInfo> items) {
        this.items = new ArrayList<>(items);
        initOccupancy(items);
    }

    /**
     * Returns without doing anything when the launcher or workspace is absent. A non-negative
     * container takes its layout from findCellLayout, and any other container uses the workspace
     * by screen id. A missing layout is only logged, and that screen is skipped.
     */
    public void autoFill(final long container) {
        AppLogger.debug("AutoFillForDelete", "execute...-----------container:" + container);
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        for (Map.Entry<Long, GridOccupancy> entry : occupancyByScreen.entrySet()) {
            long screenId = entry.getKey();
            // The timestamp carries the container id set in initOccupancy, not a time.
            final long valueContainer = entry.getValue().getTimestamp();

            AppLogger.debug("AutoFillForDelete", "execute screenId:" + screenId + ",valueContainer:" + valueContainer);
            if (container != valueContainer) {
                continue;
            }

            //Find cellLayout on screenId
            CellLayout cellLayout;
            if (container >= 0) {
                cellLayout = findCellLayout(container, screenId);
            } else {
                cellLayout = workspace.getCellLayout(screenId);
            }

            if (cellLayout != null) {
                int[] lastCellXY = new int[2];
                findLastOccupiedCell(screenId, lastCellXY);
                cellLayout.fillOccupancy(lastCellXY, entry.getValue());
            } else {
                AppLogger
                    .debug("AutoFillForDelete",
                        "execute Error! cellLayout is null. screenId:" +
                            screenId + ",container:" + container);
            }

        }
    }

    public final CellLayout findCellLayout(final long containerId,
        final long screenId) {
        return null;
    }

    /**
     * Writes into lastCell the earliest cell in row-major order used by any item on the screen,
     * starting from the bottom-right corner of the environment grid. Example: on a 4 by 5 grid the
     * start is (3,4). An item at (2,1) moves it there, and a later item at (0,3) does not, because
     * row 3 comes after row 1. With no item on the screen, the corner is kept. Every listed item
     * counts, whatever its container or owner.
     */
    public final void findLastOccupiedCell(final long currentScreen, int[] lastCell) {
        int mLastCellX;
        int mLastCellY;
        mLastCellX = LauncherEnvironment.getInstance().getLayoutCellX() - 1;
        mLastCellY = LauncherEnvironment.getInstance().getLayoutCellY() - 1;
        for (ItemInfo ri : items) {
            final long screenId = ri.getLocation().getScreen();
            if (screenId == currentScreen) {
                int cellY = ri.getLocation().getCellY();
                int cellX = ri.getLocation().getCellX();
                if (cellY < mLastCellY || (cellY == mLastCellY && cellX < mLastCellX)) {
                    mLastCellX = cellX;
                    mLastCellY = cellY;
                }
            }
        }
        lastCell[0] = mLastCellX;
        lastCell[1] = mLastCellY;
    }

    /**
     * Only items owned by a VirtualSystemIconPresenter are used. The first such item on a screen
     * creates that screen's grid, sized from its CellLayout. Any exception ends the loop and is
     * logged, and the grids built so far are kept.
     */
    public final void initOccupancy(final List<ItemInfo> items) {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        final VirtualSystemWorkspace workspace = launcher.getWorkspace();
        try {
            for (ItemInfo itemInfo : items) {
                if (itemInfo.getOwner() instanceof VirtualSystemIconPresenter) {
                    // A value of -1 means no screen, which is what negative containers other than
                    // the desktop get, so such items are only logged.
                    long screenId = -1;
                    final long container = itemInfo.getLocation().getContainer();
                    if (container == CONTAINER_DESKTOP) {
                        screenId = itemInfo.getLocation().getScreen();
                    } else if (container < 0) {
                        //ignore
                    } else {
                        screenId = itemInfo.getLocation().getScreen();
                    }
                    if (screenId != -1) {
                        CellLayout cellLayout;
                        if (container >= 0) {
                            cellLayout = findCellLayout(container, screenId);
                        } else {
                            cellLayout = workspace.getCellLayout(screenId);
                        }
                        AppLogger.debug(
                            "AutoFillForDelete",
                            "init title:"  + itemInfo.getTitle() + ",container:" + container +
                                ",cellLayoutType:" + (cellLayout != null ? cellLayout.getCellLayoutType() : "nu-ll"));
                        if (cellLayout != null && !occupancyByScreen.keySet().contains(screenId)) {
                            AppLogger.debug("AutoFillForDelete", "cellCountX = " + cellLayout.getCellCountX() + ", cellCountY = " + cellLayout.getCellCountY());
                            GridOccupancy occupancy = new GridOccupancy(cellLayout.getCellCountX(), cellLayout.getCellCountY());
                            // autoFill compares this container id against its argument.
                            occupancy.setTimestamp(container);

                            // Starts from the presenter's recorded layout state when it has one,
                            // then adds the items below on top of it.
                            final GridOccupancy gridOccupancy = cellLayout.getPresenter().getLayoutState();
                            if (gridOccupancy != null) {
                                AppLogger
                                    .debug(
                                        "AutoFillForDelete",
                                        "gridOccupancy cellCountX = " + gridOccupancy.cellCountX + ", cellCountY = " +
                                            gridOccupancy.cellCountY);
                                gridOccupancy.copyTo(occupancy);
                            }
                            // Marks the cell of every presenter-owned item on this screen whose
                            // container is the desktop or non-negative. Cells that are already
                            // occupied are left untouched.
                            for (ItemInfo info : items) {
                                if (info.getOwner() instanceof VirtualSystemIconPresenter) {
                                    final ItemLocation itemLoc = info.getLocation();
                                    long container2 = itemLoc.getContainer();
                                    AppLogger.debug(
                                        "AutoFillForDelete",
                                        "itemLoc cellX = " + itemLoc.getCellX() + ", cellY = " + itemLoc.getCellY());
                                    if ((container2 == CONTAINER_DESKTOP)
                                        && (screenId == itemLoc.getScreen()) && !occupancy
                                        .isOccupied(itemLoc.getCellX(), itemLoc.getCellY())) {
                                        occupancy.markCell(itemLoc.getCellX(), itemLoc.getCellY(), true);
                                    } else if ((container2 >= 0) && (screenId == itemLoc.getScreen()) && !occupancy
                                        .isOccupied(itemLoc.getCellX(), itemLoc.getCellY())) {
                                        occupancy.markCell(itemLoc.getCellX(), itemLoc.getCellY(), true);
                                    }
                                }

                            }
                            occupancyByScreen.put(screenId, occupancy);
                        } else {
                            AppLogger.debug("AutoFillForDelete", "Error! cellLayout is null. " + itemInfo.getTitle());
                        }
                    } else {
                        AppLogger.debug("AutoFillForDelete", "init, Can not found item's screen. info= " + itemInfo.toString());
                    }
                }


            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable("AutoFillForDelete", "Error! e = ", e);
        }
    }
}
