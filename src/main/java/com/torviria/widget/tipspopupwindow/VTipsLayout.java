/*
 * Hosts one child as the body of a tooltip and draws an arrow on one of its sides. The first child
 * gets the shared RoundRectDrawable, built from backgroundColor, strokeColor and radius, as its
 * background. This layout reserves an arrowHeight-thick band next to the child in onMeasure, moves
 * the child past that band in onLayout for left and top arrows, and paints the arrow after the
 * children in dispatchDraw. The arrow tip comes from computeArrowAnchor, which picks a point on
 * the chosen edge, and offsetArrowPoint then slides it along that edge by arrowOffset. Measure,
 * layout and draw all read arrowGravity and the arrow sizes, and setArrowGravity swaps
 * arrowDrawable to match the direction.
 */
package com.torviria.widget.tipspopupwindow;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import app.ui.drawable.ColorRes;
import tips.DensityUtils;
import app.ui.drawable.DimenRes;
import app.ui.drawable.DrawableRes;
import app.ui.drawable.RoundRectDrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.RomVersionUtils;

public class VTipsLayout extends ViewGroup {

    public int backgroundColor;
    /**
     * One body drawable per layout: updateBackground installs this instance as the child's
     * background, and setRadius changes it in place.
     */
    public RoundRectDrawable backgroundDrawable = null; // 默认的背景Drawable
    /**
     * A value other than TOP, BOTTOM, LEFT, RIGHT or the TOP/BOTTOM combinations with LEFT/RIGHT
     * adds no arrow band, moves no child and draws no arrow.
     */
    public int arrowGravity; // 缓存当前的Gravity
    public int arrowWidth;  // 缓存当前的箭头宽度
    public int arrowHeight; // 缓存当前的箭头高度
    public float arrowOffset = 0f; // 缓存当前的箭头偏移
    /**
     * Distance in pixels from the left or right edge of the content to the arrow centre, used only
     * by the four corner gravities.
     */
    public int cornerOffset; // 圆角的宽度，如果箭头需要避开圆角，这个值需要设置
    public Drawable arrowDrawable;
    /**
     * Cached child 0, refreshed by updateBackground and getContentSize; the other methods call
     * getChildAt(0) directly.
     */
    public View tipsContent = null;

    /**
     * 画布高度小于两倍圆角加箭头高度时为2，否则为0
     */
    public int arrowMode = 0;

    public final boolean isLegacyMode(){
        return false;
    }

    public VTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        backgroundColor = getContext().getResources().getColor(ColorRes.tipsBackground);
        // strokeColor has not been assigned yet at this point, so the stroke starts as 0 until
        // setStrokeColor runs updateBackground.
        backgroundDrawable = new RoundRectDrawable(backgroundColor,strokeColor);
        backgroundDrawable.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1f));
        // shadowOffset is static, so each new instance overwrites the value that every instance
        // uses with 1.3dp for its own context.
        shadowOffset = DensityUtils.dpToPx(getContext(), 1.3f);
        arrowGravity = Gravity.TOP;
        // ROM versions below 6.0 read the arrow size from the legacy dimension resources.
        if (RomVersionUtils.getMergedRomVersion(getContext()) < 6.0f){
            arrowWidth = (int) getContext().getResources().getDimension(DimenRes.arrowWidthLegacy);
            arrowHeight = (int) getContext().getResources().getDimension(DimenRes.arrowHeightLegacy);
        }else {
            arrowWidth = (int) getContext().getResources().getDimension(DimenRes.arrowWidth);
            arrowHeight = (int) getContext().getResources().getDimension(DimenRes.arrowHeight);
        }
        // 15dp applies only when isLegacyMode returns true and the ROM is below 6.0; otherwise
        // corner arrows sit 28dp in from the side.
        if(isLegacyMode() && RomVersionUtils.getMergedRomVersion(getContext()) < 6.0f){
            cornerOffset = DensityUtils.dpToPx(getContext(), 15f);
        }else {
            cornerOffset = DensityUtils.dpToPx(getContext(), 28f);
        }
        // Matches the TOP default set above; setArrowGravity replaces it when the direction
        // changes.
        arrowDrawable = getResources().getDrawable(DrawableRes.arrowTop);
        DebugUtils.showDebugBadge(this, "5.0.0.11");
    }

    public void updateBackground() {
        tipsContent = getChildAt(0);
        LogUtils2.d("VTipsLayout","VTipsLayout mTipsContent: " + tipsContent);
        // The colours reach the drawable only when both a child and the drawable exist.
        if (tipsContent != null && backgroundDrawable != null) {
            backgroundDrawable.setColors(backgroundColor, strokeColor);
            ReflectUtils2.setNightMode(tipsContent, 0);
            tipsContent.setBackground(backgroundDrawable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View contentView = getChildAt(0);
        if (contentView == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        // Start from the padding; the arrow band is added only on the axis the arrow points along.
        int w = getPaddingLeft() + getPaddingRight();
        int h = getPaddingTop() + getPaddingBottom();
        switch (arrowGravity) {
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.BOTTOM:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.RIGHT:
                h += arrowHeight;
                break;
            case Gravity.LEFT:
            case Gravity.RIGHT:
                w += arrowHeight;
                break;
        }
        // The content may fill only what the padding and the arrow band leave.
        LayoutParams lp = contentView.getLayoutParams();
        // Example: with an AT_MOST width of 500px, no padding, LEFT gravity and arrowHeight 20,
        // the child may take at most 480px, and the layout then reports 20 plus the child's width.
        contentView.measure(getChildMeasureSpec(widthMeasureSpec, w, lp.width), getChildMeasureSpec(heightMeasureSpec, h, lp.height));
        w += contentView.getMeasuredWidth();
        h += contentView.getMeasuredHeight();
        int childState = 0;
        childState = combineMeasuredStates(childState, contentView.getMeasuredState());
        // resolveSizeAndState clamps each total to its spec and carries the child's too-small flag
        // up to this layout.
        setMeasuredDimension(resolveSizeAndState(w, widthMeasureSpec, childState), resolveSizeAndState(h, heightMeasureSpec, childState));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the arrow painted afterwards lies on top of the child's
        // background.
        super.dispatchDraw(canvas);
        ReflectUtils2.setCanvasNightMode(canvas, 0);
        drawArrow(canvas);
    }

    public void drawArrow(Canvas canvas) {
        LogUtils2.d("VTipsLayout", "drawArrow mGravity:" + arrowGravity +
                " mArrowWidth: " + arrowWidth + " mArrowHeight:" + arrowHeight +
                " mArrowTopOffset:" + arrowOffset);
        View contentView = getChildAt(0);
        if(contentView ==null) {
            return;
        }
        float tipsHeight = contentView.getMeasuredHeight();
        float tipsWidth = contentView.getMeasuredWidth();
        // Example: radius 24 and arrowHeight 30 need 78px, so a canvas 70px high sets mode 2.
        if(canvas.getHeight() < radius * 2 + arrowHeight){
            arrowMode = 2;
        }else {
            arrowMode = 0;
        }
        // A fresh point on each draw, already shifted along the edge by arrowOffset.
        PointF arrowTop = getArrowTopPoint();
        switch (arrowGravity) {
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP:
            case Gravity.TOP | Gravity.RIGHT:
                // Three passes: a fill in the background colour, a stroke-coloured copy at the
                // same bounds, then another background fill moved shadowOffset toward the content,
                // which covers the stroke copy except the strip that the shift uncovers on the
                // outer side.
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // For top arrows the tip is the upper edge of the bounds and the arrow extends
                // arrowHeight downward; with contentWidth 200, arrowOffset 10 and arrowWidth 40, x
                // runs from 90 to 130.
                arrowDrawable.setBounds((int) (arrowTop.x - arrowWidth/2f), (int) (arrowTop.y),
                        (int) (arrowTop.x + arrowWidth/2f), (int) (arrowTop.y + arrowHeight));
                arrowDrawable.draw(canvas);

                arrowDrawable.setColorFilter(strokeColor,PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds((int) (arrowTop.x - arrowWidth/2f), (int) (arrowTop.y),
                        (int) (arrowTop.x + arrowWidth/2f), (int) (arrowTop.y + arrowHeight));
                arrowDrawable.draw(canvas);

                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds((int) (arrowTop.x - arrowWidth/2f), (int) (arrowTop.y) + shadowOffset,
                        (int) (arrowTop.x + arrowWidth/2f), (int) (arrowTop.y + arrowHeight) + shadowOffset);
                arrowDrawable.draw(canvas);
                break;
            case Gravity.BOTTOM:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.RIGHT:
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // Bottom arrows rise arrowHeight from the layout's measured bottom, filling the
                // band that onMeasure reserved below the child.
                arrowDrawable.setBounds((int) (arrowTop.x - arrowWidth/2f), (int) (arrowTop.y - arrowHeight),
                        (int) (arrowTop.x + arrowWidth/2f), (int) (arrowTop.y));
                arrowDrawable.draw(canvas);

                arrowDrawable.setColorFilter(strokeColor,PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds((int) (arrowTop.x - arrowWidth/2f), (int) (arrowTop.y  - arrowHeight),
                        (int) (arrowTop.x + arrowWidth/2f), (int) (arrowTop.y));
                arrowDrawable.draw(canvas);

                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // The covering pass moves up, toward the content.
                arrowDrawable.setBounds((int) (arrowTop.x - arrowWidth/2f), (int) (arrowTop.y - arrowHeight) - shadowOffset,
                        (int) (arrowTop.x + arrowWidth/2f), (int) (arrowTop.y ) - shadowOffset);
                arrowDrawable.draw(canvas);
                break;
            case Gravity.LEFT:
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // Left arrows always start at x 0 and are arrowHeight wide, the same band that
                // onLayout leaves to the left of the child.
                arrowDrawable.setBounds(0, (int) (arrowTop.y - arrowWidth/2f),
                        arrowHeight, (int) (arrowTop.y + arrowWidth/2f));
                arrowDrawable.draw(canvas);

                arrowDrawable.setColorFilter(strokeColor,PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds(0, (int) (arrowTop.y - arrowWidth/2f),
                        arrowHeight, (int) (arrowTop.y + arrowWidth/2f));
                arrowDrawable.draw(canvas);

                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds(shadowOffset, (int) (arrowTop.y - arrowWidth/2f),
                        arrowHeight + shadowOffset, (int) (arrowTop.y + arrowWidth/2f));
                arrowDrawable.draw(canvas);
                break;
            case Gravity.RIGHT:
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // Right arrows end at the layout's measured width and extend arrowHeight inward.
                arrowDrawable.setBounds((int) (arrowTop.x - arrowHeight), (int) (arrowTop.y - arrowWidth/2f),
                        (int) (arrowTop.x), (int) (arrowTop.y + arrowWidth/2f));
                arrowDrawable.draw(canvas);

                arrowDrawable.setColorFilter(strokeColor,PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds((int) (arrowTop.x - arrowHeight), (int) (arrowTop.y - arrowWidth/2f),
                        (int) (arrowTop.x), (int) (arrowTop.y + arrowWidth/2f));
                arrowDrawable.draw(canvas);

                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // The covering pass moves left, toward the content.
                arrowDrawable.setBounds((int) (arrowTop.x - arrowHeight) - shadowOffset, (int) (arrowTop.y - arrowWidth/2f),
                        (int) (arrowTop.x ) - shadowOffset, (int) (arrowTop.y + arrowWidth/2f));
                arrowDrawable.draw(canvas);
                break;
        }
        LogUtils2.i("myDraw", "drawArrow is run! ");
    }

    /**
     * 获取箭头未偏移时左右居中的位移
     */
    public PointF computeArrowAnchor() {
        // Without a child the tip stays at 0,0.
        float x = 0f;
        float y = 0f;
        PointF arrowTop = new PointF(x, y);
        View contentView = getChildAt(0);
        if(contentView == null) {
            return arrowTop;
        }
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        switch (arrowGravity) {
            case Gravity.TOP:
                // The point is centred on the content width; padding is not added.
                x = contentWidth / 2f;
                y = 0f;
                break;
            case Gravity.TOP | Gravity.LEFT:
                x = cornerOffset;
                y = 0f;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                // Example: content 300px wide with cornerOffset 84px puts the tip at x 216.
                x = contentWidth - cornerOffset;
                y = 0f;
                break;
            case Gravity.BOTTOM:
                x = contentWidth / 2f;
                // Bottom arrows use this layout's full measured height, which includes padding and
                // the arrow band, not the content height.
                y = getMeasuredHeight();
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                x = cornerOffset;
                y = getMeasuredHeight();
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                x = contentWidth - cornerOffset;
                y = getMeasuredHeight();
                break;
            case Gravity.LEFT:
                x = 0f;
                // The point is centred on the content height, without top padding.
                y = contentHeight / 2f;
                break;
            case Gravity.RIGHT:
                x = getMeasuredWidth();
                y = contentHeight / 2f;
                break;
        }
        arrowTop.x = x;
        arrowTop.y = y;
        return arrowTop;
    }

    /**
     * 获取箭头偏移后绘制坐标
     */
    public PointF getArrowTopPoint() {
        // computeArrowAnchor returns a new PointF, so shifting it in place affects no other state.
        return offsetArrowPoint(computeArrowAnchor());
    }

    /**
     * 根据偏移值，偏移箭头的位置
     */
    public PointF offsetArrowPoint(PointF anchor) {
        switch (arrowGravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                // Side arrows slide vertically; a positive offset moves them down.
                anchor.y += arrowOffset;
                break;
            case Gravity.BOTTOM:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.RIGHT:
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT:
                // Top and bottom arrows slide horizontally; a positive offset moves them right.
                anchor.x += arrowOffset;
                break;
        }
        return anchor;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View contentView = getChildAt(0);
        if(contentView == null) {
            return;
        }
        LogUtils2.d("VTipsLayout","onLayout mGravity:" + arrowGravity);
        // The child starts at the padding origin. Bottom and right arrows need no shift because
        // their band lies after the child.
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childRight = getPaddingLeft() + contentView.getMeasuredWidth();
        int childBottom = getPaddingTop() + contentView.getMeasuredHeight();
        switch (arrowGravity) {
            case Gravity.LEFT:
                // A left arrow takes the first arrowHeight pixels, so the child moves right by
                // that much, and its right edge is recomputed to keep the measured width.
                childLeft += arrowHeight;
                childRight = childLeft + contentView.getMeasuredWidth();
                break;
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT:
                // A top arrow takes the first arrowHeight pixels vertically, so the child moves
                // down and keeps its measured height.
                childTop += arrowHeight;
                childBottom = childTop + contentView.getMeasuredHeight();
                break;
        }
        contentView.layout(childLeft, childTop, childRight, childBottom);
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        // The height sets the reserved band, so a new measure pass is requested.
        requestLayout();
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        requestLayout();
    }

    public void setArrowOffset(float mTopOffset) {
        this.arrowOffset = mTopOffset;
        // The offset only moves the drawn arrow, but it also goes through requestLayout.
        requestLayout();
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    /**
     * 修改箭头位置
     * @param arrowGravity 箭头相对于tips的方向
     */
    public void setArrowGravity(int arrowGravity) {
        // The direction is stored first and the matching drawable is loaded next; an unlisted
        // gravity keeps the previous drawable.
        this.arrowGravity = arrowGravity;
        switch (arrowGravity) {
            case Gravity.LEFT:
                arrowDrawable = getResources().getDrawable(DrawableRes.arrowLeft);
                break;
            case Gravity.RIGHT:
                arrowDrawable = getResources().getDrawable(DrawableRes.arrowRight);
                break;
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT:
                arrowDrawable = getResources().getDrawable(DrawableRes.arrowTop);
                break;
            case Gravity.BOTTOM:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.RIGHT:
                arrowDrawable = getResources().getDrawable(DrawableRes.arrowBottom);
                break;
        }
        requestLayout();
    }

    /**
     * @return 返回当前箭头相对于tips的位置
     */
    public int getArrowGravity() {
        return arrowGravity;
    }

    /**
     * Corner radius, also read by drawArrow to choose arrowMode; setRadius also writes it into the
     * body drawable.
     */
    public float radius;
    public int strokeColor;
    public static int shadowOffset;

    public void setRadius(float radius) {
        this.radius = radius;
        // Changes the body drawable in place without calling requestLayout.
        backgroundDrawable.setRadius(radius);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // Reapplies both colours to the body drawable; the arrow uses the new stroke on its next
        // draw because drawArrow reads strokeColor each time.
        updateBackground();
        requestLayout();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overrides the View method: the colour is not set as this layout's own background. It
        // goes to the child's body drawable and to the arrow fill.
        this.backgroundColor = backgroundColor;
        updateBackground();
        requestLayout();
    }

    public Size getContentSize(){
        //对于设置进来的contentView重新设置测量尺寸
        tipsContent = getChildAt(0);
        if(tipsContent != null){
            // Remeasures the child with EXACTLY specs at its current measured size, so the result
            // repeats the last measure pass; if no pass has run yet, that is 0 by 0.
            tipsContent.measure(View.MeasureSpec.makeMeasureSpec(tipsContent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(tipsContent.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            return new Size(tipsContent.getMeasuredWidth(),tipsContent.getMeasuredHeight());
        }
        // Returns null when there is no child.
        return null;
    }
}
