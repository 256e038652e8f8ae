/*
 * Lays out one child view, the child at index 0, inside the padding and draws a filled triangular
 * arrow on one side of it, so the group looks like a tip bubble. The constructor reads gravity,
 * arrow size, arrow color and a content background from styled attributes. onMeasure reserves
 * arrowHeight along the arrow's axis, onLayout moves the child past that strip when the arrow is
 * on the left or top, and dispatchDraw draws the children and then the arrow. drawArrow places the
 * tip with getContentAnchorPoint followed by applyArrowOffset, and setBackgroundColor tints both
 * the arrow and the child's background.
 */
package com.norrivio.helptips;

import res.BitmapLoader;
import app.res.DrawableIds;
import app.res.StringIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

public class BbkTipsLayout extends ViewGroup {
    /**
     * Fill color of the arrow path; updateContentBackground also uses it to tint
     * contentBackground.
     */
    public int arrowColor;
    /**
     * Side that carries the arrow: 3 left, 5 right, 48 top, 80 bottom, as onLayout and drawArrow
     * place it; any other value draws no arrow and reserves no space.
     */
    public int arrowGravity;
    /**
     * Depth of the arrow out from the content edge, in pixels; this is the strip reserved beside
     * the child.
     */
    public int arrowHeight;
    public Path arrowPath;
    public Paint arrowPaint;
    /**
     * Shift of the tip from the middle of the arrow's edge: along y for left and right, along x
     * for top and bottom.
     */
    public float arrowOffset;
    public int arrowWidth;
    /**
     * Drawable set as the child's background and tinted with arrowColor; null when the style
     * attribute is not defined.
     */
    public Drawable contentBackground;
    /**
     * Cached child 0, refreshed by getContentSize and updateContentBackground; measuring, layout
     * and drawing call getChildAt(0) directly instead.
     */
    public View tipsContent;

    public BbkTipsLayout(Context context, AttributeSet attrs) {
        // Passes DrawableIds.drawableId as the default style attribute; the next constructor then
        // adds StringIds.stringId as the default style resource.
        this(context, attrs, DrawableIds.drawableId);
    }

    public BbkTipsLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, StringIds.stringId);
    }

    public BbkTipsLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.arrowOffset = 0.0f;
        this.contentBackground = null;
        this.arrowPaint = new Paint();
        this.arrowPath = new Path();
        this.tipsContent = null;
        // Values set on attrs win over those from defStyle and defStyleRes; the TypedArray is
        // recycled once all five values are read.
        TypedArray tArrays = context.obtainStyledAttributes(attrs, BitmapLoader.styleableAttrs, defStyle, defStyleRes);
        // Unset attributes give the top side, a zero-size arrow and color 0, which is fully
        // transparent.
        this.arrowGravity = tArrays.getInt(BitmapLoader.gravity, 48);
        this.arrowWidth = tArrays.getDimensionPixelSize(BitmapLoader.arrowWidth, 0);
        this.arrowHeight = tArrays.getDimensionPixelSize(BitmapLoader.arrowHeight, 0);
        this.arrowColor = tArrays.getColor(BitmapLoader.arrowColor, 0);
        this.contentBackground = tArrays.getDrawable(BitmapLoader.contentBackground);
        tArrays.recycle();
    }

    /**
     * Changes the given point in place and returns it. Example: anchor (100, 100) with gravity 80
     * and arrowOffset -30 gives (70, 100); with gravity 3 the same offset gives (100, 70). An
     * unknown gravity leaves the point unchanged.
     */
    public PointF applyArrowOffset(PointF arrowPoint) {
        switch (this.arrowGravity) {
            case 3:
            case 5:
                arrowPoint.y += this.arrowOffset;
                break;
            case 48:
            case 80:
                arrowPoint.x += this.arrowOffset;
                break;
        }
        return arrowPoint;
    }

    /**
     * Gives the arrow tip before the offset: level with the middle of the content's arrow-side
     * edge, on the outer edge of the arrow strip inside the padding. Left and top use the left and
     * top padding, while right and bottom use this view's measured size less the right and bottom
     * padding. For example, content 200x80 with arrowHeight 20, no padding and gravity 80 gives
     * (100, 100). With no child or an unknown gravity the result is (0, 0).
     */
    public PointF getContentAnchorPoint() {
        PointF p = new PointF(0.0f, 0.0f);
        View tipsContent = getChildAt(0);
        if (tipsContent == null) {
            return p;
        }
        int cWidth = tipsContent.getMeasuredWidth();
        int cHeight = tipsContent.getMeasuredHeight();
        switch (this.arrowGravity) {
            case 3:
                p.x = (float) getPaddingLeft();
                p.y = getPaddingTop() + ((float) cHeight) / 2.0f;
                return p;
            case 5:
                p.x = (float) (getMeasuredWidth() - getPaddingRight());
                p.y = getPaddingTop() + ((float) cHeight) / 2.0f;
                return p;
            case 48:
                p.x = getPaddingLeft() + ((float) cWidth) / 2.0f;
                p.y = (float) getPaddingTop();
                return p;
            case 80:
                p.x = getPaddingLeft() + ((float) cWidth) / 2.0f;
                p.y = (float) (getMeasuredHeight() - getPaddingBottom());
                return p;
            default:
                return p;
        }
    }

    public int getArrowHeight() {
        return this.arrowHeight;
    }

    public PointF getArrowTopPoint() {
        // getContentAnchorPoint returns a new PointF on every call, so the in-place shift changes
        // no stored state.
        return applyArrowOffset(getContentAnchorPoint());
    }

    public int getArrowWidth() {
        return this.arrowWidth;
    }

    /**
     * Each setter only stores its value and requests a new layout; gravity and height change the
     * measured size, and drawArrow reads all four fields again at its next call.
     */
    public void setArrowGravity(int gravity) {
        this.arrowGravity = gravity;
        requestLayout();
    }

    public void setArrowWidth(int width) {
        this.arrowWidth = width;
        requestLayout();
    }

    public void setArrowHeight(int height) {
        this.arrowHeight = height;
        requestLayout();
    }

    public void setArrowOffset(float arrowOffset) {
        this.arrowOffset = arrowOffset;
        requestLayout();
    }

    public void drawArrow(Canvas canvas) {
        Log.d("BbkTipsLayout", "drawArrow mGravity:" + this.arrowGravity + " mArrowWidth: " + this.arrowWidth + " mArrowHeight:" + this.arrowHeight + " mArrowTopOffset:" + this.arrowOffset);
        this.arrowPaint.setColor(this.arrowColor);
        this.arrowPaint.setAntiAlias(true);
        // arrowPath is shared across draws, so it is reset first; with no child or an unknown
        // gravity it stays empty and drawPath paints nothing.
        this.arrowPath.reset();
        View contentView = getChildAt(0);
        if (contentView != null) {
            int contentMeasuredWidth = contentView.getMeasuredWidth();
            int contentMeasuredHeight = contentView.getMeasuredHeight();
            // Worked example, gravity 48, content 200x80, arrowHeight 20, arrowWidth 30, no
            // padding, offset 0: tip (100, 0), base corners (85, 20) and (115, 20).
            PointF arrowTopPoint = getArrowTopPoint();
            // The base sits on the content's edge where onLayout puts it: the padding plus
            // arrowHeight for left and top, the padding plus the content's measured size for right
            // and bottom.
            // arrowWidth / 2 is integer division, so a width of 15 gives 7 on each side.
            switch (this.arrowGravity) {
                case 3:
                    this.arrowPath.moveTo((float) (getPaddingLeft() + this.arrowHeight), arrowTopPoint.y - (this.arrowWidth / 2));
                    this.arrowPath.lineTo(arrowTopPoint.x, arrowTopPoint.y);
                    this.arrowPath.lineTo((float) (getPaddingLeft() + this.arrowHeight), arrowTopPoint.y + (this.arrowWidth / 2));
                    break;
                // The tip x comes from this view's measured width while the base uses the content
                // width, so the arrow is arrowHeight deep only when the parent allowed the full
                // wanted width.
                case 5:
                    this.arrowPath.moveTo((float) (getPaddingLeft() + contentMeasuredWidth), arrowTopPoint.y - (this.arrowWidth / 2));
                    this.arrowPath.lineTo(arrowTopPoint.x, arrowTopPoint.y);
                    this.arrowPath.lineTo((float) (getPaddingLeft() + contentMeasuredWidth), arrowTopPoint.y + (this.arrowWidth / 2));
                    break;
                case 48:
                    this.arrowPath.moveTo(arrowTopPoint.x - (this.arrowWidth / 2), (float) (getPaddingTop() + this.arrowHeight));
                    this.arrowPath.lineTo(arrowTopPoint.x, arrowTopPoint.y);
                    this.arrowPath.lineTo(arrowTopPoint.x + (this.arrowWidth / 2), (float) (getPaddingTop() + this.arrowHeight));
                    break;
                case 80:
                    this.arrowPath.moveTo(arrowTopPoint.x - (this.arrowWidth / 2), (float) (getPaddingTop() + contentMeasuredHeight));
                    this.arrowPath.lineTo(arrowTopPoint.x, arrowTopPoint.y);
                    this.arrowPath.lineTo(arrowTopPoint.x + (this.arrowWidth / 2), (float) (getPaddingTop() + contentMeasuredHeight));
                    break;
            }
            canvas.drawPath(this.arrowPath, this.arrowPaint);
        }
    }

    /**
     * Re-measures child 0 with EXACTLY specs at its current measured size, so the result equals
     * that size; before the first measure pass it is 0x0. Returns null without a child.
     */
    public Size getContentSize() {
        this.tipsContent = getChildAt(0);
        if (this.tipsContent == null) {
            return null;
        }
        this.tipsContent.measure(View.MeasureSpec.makeMeasureSpec(this.tipsContent.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.tipsContent.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        return new Size(this.tipsContent.getMeasuredWidth(), this.tipsContent.getMeasuredHeight());
    }

    /**
     * Measures only child 0, giving it the parent's spec less the padding and less arrowHeight on
     * the arrow's axis, then adds both back. Example: width spec AT_MOST 300, padding 10 on each
     * side, gravity 3, arrowHeight 20: the child may use up to 260, and if it takes 200 the wanted
     * width is 240. With no child the group is 0x0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        if (child == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        int arrowUsedWidth = (this.arrowGravity == 3 || this.arrowGravity == 5) ? this.arrowHeight : 0;
        int arrowUsedHeight = (this.arrowGravity == 48 || this.arrowGravity == 80) ? this.arrowHeight : 0;
        ViewGroup.LayoutParams childLp = child.getLayoutParams();
        child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + arrowUsedWidth, childLp.width), ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + arrowUsedHeight, childLp.height));
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Carries the child's too-small state flags into this group's resolved size.
        int childState = ViewGroup.combineMeasuredStates(0, child.getMeasuredState());
        int measureWidth = childWidth + (getPaddingLeft() + getPaddingRight());
        int measureHeight = childHeight + (getPaddingTop() + getPaddingBottom());
        switch (this.arrowGravity) {
            case 3:
            case 5:
                measureWidth += this.arrowHeight;
                break;
            case 48:
            case 80:
                measureHeight += this.arrowHeight;
                break;
        }
        // An EXACTLY spec wins outright; an AT_MOST limit caps the wanted size and sets the
        // too-small flag when it cuts it.
        setMeasuredDimension(ViewGroup.resolveSizeAndState(measureWidth, widthMeasureSpec, childState), ViewGroup.resolveSizeAndState(measureHeight, heightMeasureSpec, childState));
    }

    /**
     * Places child 0 at its measured size inside the padding, ignoring the given bounds; for left
     * and top the child moves by arrowHeight, while for right and bottom it stays at the padding
     * origin and the arrow strip lies after it. drawArrow's base coordinates depend on these
     * positions.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        Log.d("BbkTipsLayout", "onLayout mGravity:" + this.arrowGravity);
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childRight = childLeft + child.getMeasuredWidth();
        int childBottom = childTop + child.getMeasuredHeight();
        switch (this.arrowGravity) {
            case 3:
                childLeft += this.arrowHeight;
                childRight = childLeft + child.getMeasuredWidth();
                break;
            case 48:
                childTop += this.arrowHeight;
                childBottom = childTop + child.getMeasuredHeight();
                break;
        }
        child.layout(childLeft, childTop, childRight, childBottom);
    }

    /**
     * Children draw first and the arrow after them, so the arrow paints over any child pixels it
     * overlaps.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawArrow(canvas);
    }

    /**
     * Does not call the superclass: this group's own background is left as it is, and the color
     * goes to the arrow and to the child's background drawable instead.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.arrowColor = color;
        updateContentBackground();
        requestLayout();
    }

    /**
     * Does nothing unless both child 0 and contentBackground exist, so a color set before the
     * child is added reaches only the arrow until this runs again.
     */
    public void updateContentBackground() {
        this.tipsContent = getChildAt(0);
        Log.d("BbkTipsLayout", "BbkTipsLayout mTipsContent: " + this.tipsContent);
        if (this.tipsContent != null && this.contentBackground != null) {
            this.contentBackground.setTint(this.arrowColor);
            this.tipsContent.setBackground(this.contentBackground);
        }
    }
}
