/*
 * Mutable record of an item's top-left cell and its width and height in cells. copyFrom overwrites
 * all four fields from another span, and toString prints them as (cellX, cellY: spanX, spanY).
 */
package app.launcher.layout;

/**
 * Cell position and span of a cell layout item, in cell units
 */
public class CellSpan {
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;

    public CellSpan() { }

    public CellSpan(int cellX, int cellY, int spanX, int spanY) {
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    public void copyFrom(CellSpan pos) {
        this.cellX = pos.cellX;
        this.cellY = pos.cellY;
        this.spanX = pos.spanX;
        this.spanY = pos.spanY;
    }

    @Override
    public String toString() {
        return "(" + this.cellX + ", " + this.cellY + ": " + spanX + ", " + spanY + ")";
    }
}
