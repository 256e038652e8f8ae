/*
 * A plain holder for a widget's sizing data: default, minimum and maximum dimensions, aspect
 * ratio, scale, cell span and padding, a resizable flag, and a loaded flag with a timestamp.
 * Setters store values as given, with no checks between minimum and maximum or on the ratio. The
 * package name, class name and default sizes have setters but no getters, so they are read from
 * the public fields.
 */
package app.launcher.item;

public class WidgetSizeInfo {
    public String packageName;
    public String className;
    public int defaultHeight;
    public int defaultWidth;
    public float aspectRatio;
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;
    public boolean resizable;
    public float scale;
    public int cellSpan;
    /**
     * Starts false and changes only through setLoaded or direct field writes.
     */
    public boolean loaded = false;
    /**
     * Has no initializer, so it is 0 until it is set.
     */
    public long timestamp;
    public int cellPadding;

    public int getMinWidth() {
        return minWidth;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public float getScale() {
        return scale;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getCellSpan() {
        return cellSpan;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getCellPadding() {
        return cellPadding;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public void setCellSpan(int cellSpan) {
        this.cellSpan = cellSpan;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
    }
}
