package app.display2;

/**
 * The sizes every view description loads: a height, four margins, three paddings and an offset.
 * Each description fills the fields it knows and leaves the rest at 0.
 */
public class LayoutMargins {
    /** The view's height. */
    public int safeTop;
    /** The left margin. */
    public int safeLeft;
    /** The top margin. */
    public int safeRight;
    /** The right margin. */
    public int safeBottom;
    /** The bottom margin. */
    public int spacing;
    /** The top padding. */
    public int spacingA;
    /** The bottom padding. */
    public int spacingB;
    /** The left padding. */
    public int spacingC;
    public int offset;

    public int getHeight() {
        return safeTop;
    }

    public int getLeftMargin() {
        return safeLeft;
    }

    public int getTopMargin() {
        return safeRight;
    }

    public int getRightMargin() {
        return safeBottom;
    }

    public int getBottomMargin() {
        return spacing;
    }

    public int getPaddingTop() {
        return spacingA;
    }

    public int getPaddingBottom() {
        return spacingB;
    }

    public int getPaddingLeft() {
        return spacingC;
    }

    public int getOffset() {
        return offset;
    }
}
