/*
 * A plain holder for a widget's placement: its container, cell and span, its page and sort order,
 * its grid column and row, and lock and home-page flags. The setters store values as given.
 */
package app.launcher.item;

public class WidgetPositionInfo extends ComponentEntry {
    public boolean locked = false;
    /**
     * Every int field starts at -1 except containerId, which starts at -105. Nothing here keeps
     * spans positive or cells inside a grid.
     */
    public int containerId = -105;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = -1;
    public int spanY = -1;
    public int pageIndex = -1;
    public int sortOrder = -1;
    public boolean homePage = false;
    public int column = -1;
    public int row = -1;

    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }
}
