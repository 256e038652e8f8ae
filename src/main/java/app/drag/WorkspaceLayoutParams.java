/*
 * Abstract margin layout params that also carry two cell coordinates and an x/y pair, each with an
 * unchecked getter and setter.
 */
package app.drag;

import android.view.ViewGroup;

public abstract class WorkspaceLayoutParams extends ViewGroup.MarginLayoutParams {
    public int cellX;
    public int cellY;
    /**
     * x and y are stored separately from cellX and cellY, and nothing here keeps the two pairs in
     * step.
     */
    public int x;
    public int y;

    public WorkspaceLayoutParams(int width, int height) {
        super(width, height);
    }

    public WorkspaceLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public int getCellX() {
        return this.cellX;
    }

    public int getCellY() {
        return this.cellY;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }
}
