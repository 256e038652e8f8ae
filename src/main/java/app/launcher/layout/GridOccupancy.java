/*
 * Tracks which cells of a cellCountX by cellCountY grid are taken, indexed [x][y], and answers
 * placement queries on that grid. markCells and its wrappers write the occupied array. The find,
 * next/previous and region methods read it to locate a free cell or block, scanning in row-major
 * order either forward or backward. A coordinate outside the grid counts as taken for isOccupied
 * and as not vacant for isRegionVacant.
 */
package app.launcher.layout;

import app.log2.AppLogger;

public class GridOccupancy {
    /**
     * The first index is the column, so it is bounded by cellCountX and the second by cellCountY.
     */
    public boolean[][] occupied;
    public boolean[][] tmpOccupied;
    public int cellCountX;
    public int cellCountY;
    public long timestamp;
    /**
     * Read once when the class loads. When true, findVacantCellIn logs every cell before it
     * searches.
     */
    public static boolean DEBUG = AppLogger.vlogEnabled;

    public GridOccupancy(int cellCountX, int cellCountY) {
        this.cellCountX = cellCountX;
        this.cellCountY = cellCountY;
        occupied = new boolean[cellCountX][cellCountY];
        tmpOccupied = new boolean[cellCountX][cellCountY];
    }

    public void clear() {
        AppLogger.debug("Launcher.GridOccupancy", "clear");
        // A full-grid clear with false, which also makes markCells log its callers.
        markCells(0, 0, cellCountX, cellCountY, false);
    }

    public void copyTo(GridOccupancy another) {
        // Copies only occupied, over this grid's size. another must be at least cellCountX by
        // cellCountY, or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < cellCountX; i++) {
            for (int j = 0; j < cellCountY; j++) {
                another.occupied[i][j] = occupied[i][j];
            }
        }
    }

    public int countVacant() {
        int vacantCount = 0;
        for (int y = 0; y < cellCountY; y++) {
            for (int x = 0; x < cellCountX; x++) {
                if (!occupied[x][y]) {
                    vacantCount++;
                }
            }
        }
        return vacantCount;
    }

    /**
     * Find the first vacant cell after the last occupied cell, if there is one.
     *
     * @param vacantCell Holds the x and y coordinate of the vacant cell
     * @param spanX      Horizontal cell span.
     * @param spanY      Vertical cell span.
     * @return True if a vacant cell was found
     */
    public boolean findFirstVacantCell(int[] vacantCell, int spanX, int spanY) {
        // Rows are scanned from the bottom and each row from the right, so the first taken cell
        // found is the last one in row-major order. The search starts at that cell and fails there
        // because it is taken, so the result lies after it. Example on a 4x4 grid whose last taken
        // cell is (2,1): (3,1) is tested next, then row 2 from x = 0. An empty grid leaves the
        // start at (0,0).
        int startX = 0;
        int startY = 0;
        boolean found = false;
        for (int y = cellCountY - 1; y >= 0; y--) {
            for (int x = cellCountX - 1; x >= 0; x--) {
                if (occupied[x][y]) {
                    found = true;
                    startX = x;
                    startY = y;
                    break;
                }
            }
            if (found) break;
        }
        return findFirstVacantCellInGrid(vacantCell, spanX, spanY, startX, startY);
    }

    /**
     * Find the first vacant cell, if there is one.
     *
     * @param vacantCell Holds the x and y coordinate of the vacant cell
     * @param spanX      Horizontal cell span.
     * @param spanY      Vertical cell span.
     * @param startX     X position from which to search for vacant cell.
     * @param startY     Y position from which to search for vacant cell.
     * @return True if a vacant cell was found
     */
    public boolean findFirstVacantCellInGrid(int[] vacantCell, int spanX, int spanY,
                                             int startX, int startY) {
        return findVacantCellIn(occupied, vacantCell, spanX, spanY, startX, startY);
    }

    public boolean findVacantCellIn(boolean[][] occupiedArray, int[] vacantCell,
                                    int spanX, int spanY, int startX, int startY) {
        if (DEBUG) {
            for (int j = 0; j < cellCountY; j++) {
                for (int k = 0; k < cellCountX; k++) {
                    AppLogger.debug("Launcher.GridOccupancy", "findFirstVacantCell mOccupied[" + k + "][" + j + "] = " + occupiedArray[k][j]);
                }
            }
        }
        // Searches row by row for the top-left corner of a free spanX by spanY block. Rows and
        // columns stop where the block would run past the grid edge. On the start row, columns
        // before startX are skipped; later rows start from column 0.
        for (int y = startY; y + spanY <= cellCountY; y++) {
            for (int x = 0; x + spanX <= cellCountX; x++) {
                if (y == startY && x < startX) continue;
                // The corner is tested first. The inner loops then check every cell of the block
                // and break out at the first taken one.
                boolean available = !occupiedArray[x][y];
                out:
                for (int x2 = x; x2 < x + spanX; x2++) {
                    for (int y2 = y; y2 < y + spanY; y2++) {
                        available = available && !occupiedArray[x2][y2];
                        if (!available) break out;
                    }
                }
                // vacantCell gets the corner. It is left untouched when false is returned.
                if (available) {
                    vacantCell[0] = x;
                    vacantCell[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean findVacantCellReverse(int[] vacantCell, int spanX, int spanY, int startX,
                                         int startY) {
        // startX and startY may equal the grid size; only negative or larger values throw.
        if (startX < 0 || startY < 0 || startX > cellCountX || startY > cellCountY) {
            throw new RuntimeException("error argument!!!");
        }
        // The loops run from the bottom-right. y - spanY >= -1 keeps y >= spanY - 1, so a block
        // whose bottom-right corner is (x, y) stays inside the grid. Cells left of startX or above
        // startY are not checked, and vacantCell gets the bottom-right corner. Example: on a free
        // 4x4 grid with 2x2 spans and start (0,0), the first answer is (3,3), covering columns and
        // rows 2 to 3.
        for (int y = cellCountY - 1; y - spanY >= -1; y--) {
            for (int x = cellCountX - 1; x - spanX >= -1; x--) {
                boolean available = !occupied[x][y];
                out:
                for (int x2 = x; x2 > x - spanX && x2 >= startX; x2--) {
                    for (int y2 = y; y2 > y - spanY && y2 >= startY; y2--) {
                        available = available && !occupied[x2][y2];
                        if (!available) break out;
                    }
                }
                if (available) {
                    vacantCell[0] = x;
                    vacantCell[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Counts free cells after currentXY in row-major order and returns the spanX-th one, skipping
     * taken cells. Example on a 4-wide grid: from (1,0) with (2,0) taken and (3,0) and (0,1) free,
     * spanX 2 gives (0,1). Returns false, with result unchanged, from the last cell, when fewer
     * than spanX free cells follow, or when spanX is below 1.
     */
    public boolean nextVacantCell(int[] currentXY, int spanX, int[] result) {
        int vacantCellIdx = 0;
        int x = currentXY[0];
        int y = currentXY[1];
        if (x == cellCountX - 1 && y == cellCountY - 1) {
            return false;
        }
        // The rest of the current row is scanned first, then every row below it.
        if (x < cellCountX - 1) {
            for (int i = x + 1; i < cellCountX; i++) {
                if (!occupied[i][y]) {
                    vacantCellIdx++;
                    if (vacantCellIdx == spanX) {
                        result[0] = i;
                        result[1] = y;
                        return true;
                    }
                }
            }
        }
        for (int j = y + 1; j < cellCountY; j++) {
            for (int i = 0; i < cellCountX; i++) {
                if (!occupied[i][j]) {
                    vacantCellIdx++;
                    if (vacantCellIdx == spanX) {
                        result[0] = i;
                        result[1] = j;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirror of nextVacantCell. It walks left along the current row, then each earlier row from
     * its right end, and returns the spanX-th free cell. From (0,0) both loops are empty, so false
     * is returned.
     */
    public boolean previousVacantCell(int[] currentXY, int spanX, int[] result) {
        int vacantCellIdx = 0;
        int x = currentXY[0];
        int y = currentXY[1];
        if (x > 0) {
            for (int i = x - 1; i >= 0; i--) {
                if (!occupied[i][y]) {
                    vacantCellIdx++;
                    if (vacantCellIdx == spanX) {
                        result[0] = i;
                        result[1] = y;
                        return true;
                    }
                }
            }
        }
        for (int j = y - 1; j >= 0; j--) {
            for (int i = cellCountX - 1; i >= 0; i--) {
                if (!occupied[i][j]) {
                    vacantCellIdx++;
                    if (vacantCellIdx == spanX) {
                        result[0] = i;
                        result[1] = j;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isOccupied(int cellX, int cellY) {
        // Out-of-range coordinates are logged and reported as taken, so a probe past an edge sees
        // a blocked cell and never indexes outside the array.
        if (cellX >= 0 && cellX < cellCountX &&
                cellY >= 0 && cellY < cellCountY) {
            return occupied[cellX][cellY];
        } else {
            //print error log , return true
            AppLogger.error("Launcher.GridOccupancy", "cellX: " + cellX + ", cellY: " + cellY
                    + ", mCellCountX: " + cellCountX + ", mCellCountY: " + cellCountY);
            return true;
        }
    }

    /**
     * @return True if the requested cell range is vacant.
     */
    public boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        // The block is inclusive from x to x2 and from y to y2. Example on a 4-wide grid: x 2 with
        // spanX 2 gives x2 3, which fits; spanX 3 gives x2 4, so the method returns false.
        final int x2 = x + spanX - 1;
        final int y2 = y + spanY - 1;
        if (x < 0 || y < 0 || x2 >= cellCountX || y2 >= cellCountY) return false;

        for (int i = x; i <= x2; i++) {
            for (int j = y; j <= y2; j++) {
                if (occupied[i][j]) return false;
            }
        }
        return true;
    }

    /**
     * Marks the cells [x, x+spanX -1] * [y, y+spanY -1] inclusive, with value.
     */
    public void markCells(int x, int y, int spanX, int spanY, boolean value) {
        // A negative origin is logged and nothing is marked.
        if (x < 0 || y < 0) {
            AppLogger.error("Launcher.GridOccupancy", "markCells, error cellXY: " + x + "," + y);
            return;
        }
        // Only a clear of the whole grid logs its call stack.
        if (!value && spanX == cellCountX && spanY == cellCountY) {
            AppLogger.debugWithCallers("Launcher.GridOccupancy", "markCells clear local Occupancy：");
        }
        // Both loops also stop at the grid edge, so an oversized span is clipped instead of
        // throwing. Example: x 3 with spanX 3 on a 4-wide grid marks only column 3.
        for (int i = x; i < x + spanX && i < cellCountX; i++) {
            for (int j = y; j < y + spanY && j < cellCountY; j++) {
                occupied[i][j] = value;
            }
        }
    }

    public void markCell(int x, int y, boolean value) {
        markCells(x, y, 1, 1, value);
    }

    public void markSpan(CellSpan cellSpan, boolean value) {
        markCells(cellSpan.cellX, cellSpan.cellY, cellSpan.spanX, cellSpan.spanY, value);
    }

    public void printGrid(String caller) {
        // Runs only when verbose logging is on. It prints one line per row, with # for a taken
        // cell and . for a free one.
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.GridOccupancy", "---------------start print GridOccupancy ------->caller:" + caller + "<------");
            for (int y = 0; y < cellCountY; y++) {
                String str = "(" + y + ")";
                for (int x = 0; x < cellCountX; x++) {
                    if (x > 0) {
                        str += " | ";
                    }
                    str += (occupied[x][y] ? "#" : ".");
                }
                AppLogger.debug("Launcher.GridOccupancy", "[ " + str + " ](" + y + ")");
            }
            AppLogger.debug("Launcher.GridOccupancy", "---------------end print GridOccupancy -------------------");
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
