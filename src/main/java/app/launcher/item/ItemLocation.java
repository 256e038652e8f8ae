/*
 * Holds where a launcher item sits: container, screen, cell, span and minimum span, plus temporary
 * cell and span fields. Most writes go through apply methods that act only when the caller passes
 * the location's current update hash code, and the set shortcuts pass 0, so they work only while
 * the code is 0. mergeFrom copies changed fields and reports whether anything moved.
 * loadFromCursor fills the placement from a loaded row, and putLocationValues writes it back as
 * database columns. Container -101 maps to screen 0 both on load and on write.
 */
package app.launcher.item;

import android.content.ContentValues;

import app.launcher.util.Utilities2;
import app.loader.DataItem;
import app.log2.AppLogger;

public class ItemLocation {

    // Guarded setters only apply when the caller passes the current hash code.
    public long updateCollectionHashCode = 0L;
    /**
     * Defaults are no id, container -999, screen -1, cell -1,-1 and 1 by 1 spans;
     * ItemInfo.setContainerUndefine writes the same container, screen and cell values back.
     */
    public long id = -1L;
    public long container = -999L;
    public long screen = -1L;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    /**
     * The temp container, screen and span fields are only printed by toString here; tempCellX and
     * tempCellY are written through unguarded setters.
     */
    public long tempContainer = -999L;
    public long tempScreen = -1L;
    public int tempCellX = -1;
    public int tempCellY = -1;
    public int tempSpanX = 1;
    public int tempSpanY = 1;

    public ItemLocation() {

    }

    /**
     * Copies id, container, screen, cell, span and minimum span. The temp fields and hash code
     * keep their defaults, so a copy starts at hash 0 and accepts the plain set calls; a null
     * source gives a default location.
     */
    public ItemLocation(ItemLocation args) {
        if (args != null) {
            id = args.getId();
            container = args.getContainer();
            screen = args.getScreen();
            cellX = args.getCellX();
            cellY = args.getCellY();
            spanX = args.getSpanX();
            spanY = args.getSpanY();
            minSpanX = args.getMinSpanX();
            minSpanY = args.getMinSpanY();
        }
    }

    public ItemLocation(long id, long updateCollectionHashCode) {
        this.id = id;
        this.updateCollectionHashCode = updateCollectionHashCode;
    }

    /**
     * Swaps the hash code only if the current one equals the expected value, and reports whether
     * it did. Example: at 0, updateHashCode(42, 0) sets 42 and returns true; a following
     * updateHashCode(0, 7) returns false and leaves 42.
     */
    public boolean updateHashCode(long updateCollectionHashCode, long inUpdateCollectionHashCode) {
        if (this.updateCollectionHashCode != inUpdateCollectionHashCode) {
            return false;
        }
        this.updateCollectionHashCode = updateCollectionHashCode;
        return true;
    }

    public void setContainer(long container) {
        applyContainer(container, 0L);
    }

    /**
     * The guard used by every apply method: a code other than the current one makes the call a
     * silent no-op, so a location tagged 42 ignores setContainer, which passes 0.
     */
    public void applyContainer(long container, long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }
        AppLogger.debug("Launcher.ItemViewLocationMessage", "setContainer " +
                "container : " + container);
        this.container = container;
    }

    public void setScreen(long screen) {
        applyScreen(screen, 0L);
    }

    public void applyScreen(long screen, long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }
        this.screen = screen;
    }

    public void setCell(int cellX, int cellY) {
        applyCell(cellX, cellY, 0L);
    }

    public void applyCell(int cellX, int cellY, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }
        this.cellX = cellX;
        this.cellY = cellY;
    }

    /**
     * Temp cells bypass the hash guard and can be set at any time.
     */
    public void setTempCellX(int tempCellX) {
        this.tempCellX = tempCellX;
    }

    public void setTempCellY(int tempCellY) {
        this.tempCellY = tempCellY;
    }

    public void setSpan(int spanH, int spanV) {
        applySpan(spanH, spanV, 0L);
    }

    public void applySpan(int spanX, int spanY, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }
        this.spanX = spanX;
        this.spanY = spanY;
    }

    public void setSpanX(int spanX) {
        applySpanX(spanX, 0L);
    }

    public void applySpanX(int spanX, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }
        this.spanX = spanX;
    }

    public void setSpanY(int spanY) {
        applySpanY(spanY, 0L);
    }

    public void applySpanY(int spanY, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }
        this.spanY = spanY;
    }

    public void setCellX(int cellX) {
        applyCellX(cellX, 0L);
    }

    public void applyCellX(int cellX, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }
        this.cellX = cellX;
    }

    public void setCellY(int cellY) {
        applyCellY(cellY, 0L);
    }

    public void applyCellY(int cellY, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }

        this.cellY = cellY;
    }

    public void setMinSpanX(int minSpanX) {
        applyMinSpanX(minSpanX, 0L);
    }

    public void applyMinSpanX(int minSpanX, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }

        this.minSpanX = minSpanX;
    }

    public void setMinSpanY(int minSpanY) {
        applyMinSpanY(minSpanY, 0L);
    }

    public void applyMinSpanY(int minSpanY, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }

        this.minSpanY = minSpanY;
    }

    public void applyId(long id, final long updateItemHashCode) {
        if (updateItemHashCode != updateCollectionHashCode) {
            return;
        }

        this.id = id;
    }

    @Override
    public ItemLocation clone() {
        return new ItemLocation(this);
    }

    /**
     * Under a matching code, copies each of container, screen, cell, span and minimum span that
     * differs, and returns true if at least one did; id and temp fields are left alone. Example:
     * cellX 2 against 3 with all else equal sets cellX to 3 and returns true. A wrong code or a
     * null location returns false without changes.
     */
    public boolean mergeFrom(ItemLocation location, long updateCollectionHashCode) {
        if (updateCollectionHashCode != this.updateCollectionHashCode) {
            return false;
        }
        boolean isNeedUpdate = false;

        if (location != null) {
            if (location.getContainer() != this.container) {
                this.container = location.getContainer();
                isNeedUpdate = true;
            }
            if (location.getScreen() != this.screen) {
                this.screen = location.getScreen();
                isNeedUpdate = true;
            }
            if (location.getCellX() != this.cellX) {
                this.cellX = location.getCellX();
                isNeedUpdate = true;
            }
            if (location.getCellY() != this.cellY) {
                this.cellY = location.getCellY();
                isNeedUpdate = true;
            }
            if (location.getSpanX() != this.spanX) {
                this.spanX = location.getSpanX();
                isNeedUpdate = true;
            }
            if (location.getSpanY() != this.spanY) {
                this.spanY = location.getSpanY();
                isNeedUpdate = true;
            }
            if (location.getMinSpanX() != this.minSpanX) {
                this.minSpanX = location.getMinSpanX();
                isNeedUpdate = true;
            }
            if (location.getMinSpanY() != this.minSpanY) {
                this.minSpanY = location.getMinSpanY();
                isNeedUpdate = true;
            }
        }

        return isNeedUpdate;
    }

    /**
     * Overwrites container, screen, cell and span with no hash check; id and minimum spans are not
     * read. Screen becomes 0 when the container is -101, whatever the row holds.
     */
    public void loadFromCursor(DataItem dataItem) {
        if (dataItem == null) {
            return;
        }
        container = dataItem.getContainer();
        screen = container == -101L ? 0L : dataItem.getScreen();
        cellX = dataItem.getCellX();
        cellY = dataItem.getCellY();
        spanX = dataItem.getSpanX();
        spanY = dataItem.getSpanY();

    }

    /**
     * Writes container, cell, span and screen but not id or minimum spans, leaving _id to
     * ItemInfo.fillContentValues. Screen -201 makes it call Utilities2.killLauncherProcess with
     * this process's pid before writing, and container -101 stores screen 0 in place of the field
     * value.
     */
    public void putLocationValues(ContentValues contentValues) {
        if (contentValues == null) {
            return;
        }
        contentValues.put("container", container);
        contentValues.put("cellX", cellX);
        contentValues.put("cellY", cellY);
        contentValues.put("spanX", spanX);
        contentValues.put("spanY", spanY);
        if(screen==-201){
            Utilities2.killLauncherProcess(android.os.Process.myPid(), "ItemViewLocationMessage");
        }
        if (container == -101L) {
            contentValues.put("screen", 0);
        } else {
            contentValues.put("screen", screen);
        }

    }

    public long getId() {
        return id;
    }

    public long getContainer() {
        return container;
    }

    public long getScreen() {
        return screen;
    }

    public int getMinSpanX() {
        return minSpanX;
    }

    public int getMinSpanY() {
        return minSpanY;
    }

    public int getCellX() {
        return cellX;
    }

    public int getCellY() {
        return cellY;
    }

    public int getTempCellX() {
        return tempCellX;
    }

    public int getTempCellY() {
        return tempCellY;
    }

    public int getSpanX() {
        return spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    /**
     * Includes the temp fields, which the copy constructor and putLocationValues leave out.
     */
    @Override
    public String toString() {
        return "Item location(id=" + id
                + " container=" + container
                + " screen=" + screen
                + " cellX=" + cellX
                + " cellY=" + cellY
                + " spanX=" + spanX
                + " spanY=" + spanY
                + " minSpanX=" + minSpanX
                + " minSpanY=" + minSpanY
                + " tempContainer=" + tempContainer
                + " tempScreen=" + tempScreen
                + " tempCellX=" + tempCellX
                + " tempCellY=" + tempCellY
                + " tempSpanX=" + tempSpanX
                + " tempSpanY=" + tempSpanY
                + ")";
    }

    // Names the callers use for the members above.
    public long getScreenId() {
        return getScreen();
    }

    public long getContainerId() {
        return getContainer();
    }
}
