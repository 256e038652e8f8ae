/*
 * A TextView tab that animates between a normal and a selected look, driven by one shared fraction
 * from 0 (normal) to 1 (selected). setSelected starts the select or deselect ValueAnimator, whose
 * update listener stores each frame's value in animFraction and calls updateAppearance to blend
 * the text color and, in mode 0, scale and widen the view. onDraw reads the same fraction to grow
 * or fade a line under the baseline. Each animator cancels the other when it starts and resumes
 * from the current fraction. The constructor must build the animators and measure the text before
 * any selection change.
 */
package com.vivo.vivowidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

public class ButtomLineTextTab extends TextView {
    public ValueAnimator deselectAnimator;
    public ValueAnimator selectAnimator;
    public static final PathInterpolator SELECT_INTERPOLATOR = new PathInterpolator(0.36f, 0.3f, 0.1f, 1f);
    public int currentColor;
    public float currentWidth;
    public float density;
    public int duration = 300;
    /**
     * Shared progress value: written by both update listeners and read by updateAppearance and
     * onDraw.
     */
    public float animFraction = 0.0f;
    public int lineColor = 0xFF579CF8;
    public int lineOffsetY = 0;
    public int lineWidth = 0;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //0是生硬缩放，1是宽度设置
    public int animType = 0;
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int normalColor;
    public float normalSize;
    public float normalTextWidth;
    public boolean rtl;
    public int selectedColor;
    public float selectedTextWidth;
    public float scale;
    public float selectSize;
    public ValueAnimator.AnimatorUpdateListener selectUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
                    ButtomLineTextTab.this.animFraction = (((Float) paramValueAnimator.getAnimatedValue()).floatValue());
                    ButtomLineTextTab.this.updateAppearance();
                }
            };

    public ValueAnimator.AnimatorUpdateListener deselectUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
                    ButtomLineTextTab.this.animFraction = (((Float) paramValueAnimator.getAnimatedValue()).floatValue());
                    ButtomLineTextTab.this.updateAppearance();
                }
            };
    public Animator.AnimatorListener selectListener = new Animator.AnimatorListener() {
        public void onAnimationCancel(Animator paramAnimator) {

        }

        public void onAnimationEnd(Animator paramAnimator) {

        }

        public void onAnimationRepeat(Animator paramAnimator) {
        }

        public void onAnimationStart(Animator paramAnimator) {
            if (ButtomLineTextTab.this.deselectAnimator != null) {
                ButtomLineTextTab.this.deselectAnimator.cancel();
            }
            // Starts the 0→1 run at a fraction equal to the current animFraction rather than at
            // zero, so reselecting mid-deselect carries on from the tab's present state.
            ButtomLineTextTab.this.selectAnimator.setCurrentFraction(ButtomLineTextTab.this.animFraction);
        }
    };
    public Animator.AnimatorListener deselectListener = new Animator.AnimatorListener() {
        public void onAnimationCancel(Animator paramAnimator) {

        }

        public void onAnimationEnd(Animator paramAnimator) {

        }

        public void onAnimationRepeat(Animator paramAnimator) {

        }

        public void onAnimationStart(Animator paramAnimator) {
            if (ButtomLineTextTab.this.selectAnimator != null) {
                ButtomLineTextTab.this.selectAnimator.cancel();
            }
            // The deselect run goes 1→0, so its position is mirrored: with animFraction 0.7 it
            // starts at fraction 0.3 of the run.
            ButtomLineTextTab.this.deselectAnimator.setCurrentFraction(1.0F - ButtomLineTextTab.this.animFraction);
        }
    };

    public ButtomLineTextTab(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        //初始化动画
        initAnimators();
        updateTextWidth();
    }

    /**
     * 更新动画帧数
     */
    public final void updateAppearance() {
        //根据当前的动画帧数得到变化的颜色
        this.currentColor = blendColor(
                this.animFraction, this.normalColor, this.selectedColor);
        setTextColor(this.currentColor);
        if (animType == 0) {
            // Linear scale between the two sizes. With 18dp and 25dp the step is 7/18 ≈ 0.389, so
            // fraction 0.5 gives scale ≈ 1.194 and fraction 1 gives ≈ 1.389.
            this.scale = (1.0F + (this.selectSize - this.normalSize) / this.normalSize * this.animFraction);
            // Pivot on the leading edge (right edge in RTL) and at the baseline, so the text grows
            // away from its start and stays on the same baseline.
            setPivotX(this.rtl ? getWidth() : 0.0F);
            setPivotY(getBaseline());
            setScaleX(this.scale);
            setScaleY(this.scale);
            // The view width is interpolated between the two measured text widths so layout keeps
            // room for the scaled text.
            this.currentWidth = (this.normalTextWidth + this.animFraction * (
                    this.selectedTextWidth - this.normalTextWidth));
            setWidth((int) this.currentWidth);
        }
        requestLayout();
    }

    /**
     * 根据动画帧数，当前的颜色区间和下个颜色值，获取新的颜色
     */
    public final int blendColor(float ratio, int start, int end) {
        // Clamps the ratio so values outside 0..1 return the start or end color instead of
        // overshooting.
        if (ratio < 0.0F) {
            ratio = 0.0F;
        }
        if (ratio > 1.0F) {
            ratio = 1.0F;
        }
        // Shift binds tighter than &, so this is (start >> 24) & 0xFF; the mask removes the sign
        // bits that the arithmetic shift copies in.
        float startA = 0xFF & start >> 24;
        float startR = 0xFF & start >> 16;
        float startG = 0xFF & start >> 8;
        float startB = 0xFF & start;

        float endA = 0xFF & end >> 24;
        float endR = 0xFF & end >> 16;
        float endG = 0xFF & end >> 8;
        float endB = 0xFF & end;

        // Each channel is interpolated on its own. Black to white at ratio 0.5 gives round(127.5)
        // = 128 per channel, i.e. 0xFF808080.
        int a = Math.round(startA + ratio * (endA - startA));
        int r = Math.round(startR + ratio * (endR - startR));
        int g = Math.round(startG + ratio * (endG - startG));
        int b = Math.round(startB + ratio * (endB - startB));
        return (a << 24 | r << 16 | g << 8 | b);
    }

    public int getLineColor() {
        return this.lineColor;
    }

    public int getLineOffsetY() {
        return this.lineOffsetY;
    }

    public float getNormalSize() {
        return this.normalSize;
    }

    public float getSelectSize() {
        return this.selectSize;
    }

    /**
     * 动画选中
     */
    public final void animateSelect() {
        // setSelected calls this before super.setSelected, so isSelected() still reports the old
        // state; an already selected tab does not restart the animation.
        if (isSelected()) {
            return;
        }
        this.selectAnimator.start();
    }

    /**
     * 消除动画
     */
    public final void animateDeselect() {
        if (!isSelected()) {
            return;
        }
        this.deselectAnimator.start();
    }

    /**
     * 初始化动画和画笔
     */
    public final void initAnimators() {
        // Sizes are given in dp and converted to pixels: with density 2 the sizes are 36px and
        // 50px and the stroke is 14px.
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.normalSize = (18.0F * this.density);
        this.selectSize = (25.0F * this.density);
        this.linePaint.setStrokeWidth(7.0F * this.density);
        this.linePaint.setColor(this.lineColor);
        // The normal color comes from the enabled state and the selected color from enabled plus
        // selected; both fall back to the current text color.
        this.normalColor = getTextColors().getColorForState(ENABLED_STATE_SET, getCurrentTextColor());
        this.currentColor = this.normalColor;
        this.selectedColor = getTextColors().getColorForState(ENABLED_SELECTED_STATE_SET, getCurrentTextColor());
        // The null checks stop repeated calls from creating extra animators or adding duplicate
        // listeners.
        if (this.selectAnimator == null) {
            this.selectAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            this.selectAnimator.setDuration(this.duration);
            this.selectAnimator.setInterpolator(SELECT_INTERPOLATOR);
            this.selectAnimator.addUpdateListener(this.selectUpdateListener);
            this.selectAnimator.addListener(this.selectListener);
        }
        if (this.deselectAnimator == null) {
            this.deselectAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
            this.deselectAnimator.setDuration(this.duration);
            this.deselectAnimator.setInterpolator(SELECT_INTERPOLATOR);
            this.deselectAnimator.addUpdateListener(this.deselectUpdateListener);
            this.deselectAnimator.addListener(this.deselectListener);
        }
    }

    public final void updateTextWidth() {
        if (animType == 0) {
            // Measures the text at each size by switching the paint's size temporarily. The paint
            // is left at normalSize, so the larger look comes only from view scaling.
            getPaint().setTextSize(this.selectSize);
            this.selectedTextWidth = getPaint().measureText(getText().toString());
            getPaint().setTextSize(this.normalSize);
            this.normalTextWidth = getPaint().measureText(getText().toString());
            if (isSelected()) {
                setWidth((int) this.selectedTextWidth);
            } else {
                setWidth((int) this.normalTextWidth);
            }
        } else if (animType == 1) {
            // In mode 1 the text is not scaled, so both widths are the normal width and the view
            // width stays fixed.
            getPaint().setTextSize(this.normalSize);
            this.normalTextWidth = getPaint().measureText(getText().toString());
            this.selectedTextWidth = normalTextWidth;
            setWidth((int) this.normalTextWidth);
        }

        requestLayout();
    }

    public void onDraw(Canvas paramCanvas) {
        float startX;
        float endX;
        float y = getBaseline() + this.lineOffsetY;

        if (animType == 0) {
            // While selected, the line grows from 0 to the selected text width at full alpha.
            // During a deselect isSelected() is already false, so the length follows the shrinking
            // scale and the alpha fades with the fraction.
            endX = (isSelected() ? this.animFraction : this.scale) * this.selectedTextWidth;
            linePaint.setAlpha(isSelected() ? 255 : (int) (this.animFraction * 255.0F));
            paramCanvas.drawLine(0, y, endX, y, linePaint);
        } else if (animType == 1) {
            //如果设置了宽度，就按照设置的宽度来
            if (lineWidth > 0)
                this.normalTextWidth = lineWidth;
            //底部线条居中显示，两端的位置设置居中显示在底部
            startX = ((getWidth() - this.normalTextWidth) / 2.0f);
            // While selected, the line extends left to right from startX as the fraction rises.
            // Otherwise it keeps its full length and only fades through the alpha below.
            endX = (startX + (isSelected() ? this.animFraction * this.normalTextWidth : this.normalTextWidth));
            linePaint.setAlpha(isSelected() ? 255 : (int) (this.animFraction * 255.0F));
            paramCanvas.drawLine(startX, getBaseline() + lineOffsetY, endX, getBaseline() + lineOffsetY, linePaint);
        }

        // The line is drawn before the text, so the text paints over it.
        super.onDraw(paramCanvas);
    }

    public void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);
        // Layout direction 1 is right-to-left. This flag sets the scale pivot in updateAppearance,
        // so it takes effect only after a layout pass.
        this.rtl = (getLayoutDirection() == 1);
    }

    public void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // The text widths depend on the text, so they are measured again on every change.
        updateTextWidth();
    }

    public void setColors(ColorStateList colorStateList) {
        // The current color is reset and then re-blended by updateAppearance at the present
        // fraction, so a mid-animation change takes effect at once.
        this.normalColor = colorStateList.getColorForState(ENABLED_STATE_SET, getCurrentTextColor());
        this.currentColor = this.normalColor;
        this.selectedColor = colorStateList.getColorForState(ENABLED_SELECTED_STATE_SET, getCurrentTextColor());
        updateAppearance();
    }

    public void setDuration(int duration) {
        // New durations also apply to animators that already exist; runs already in progress keep
        // going.
        this.duration = duration;
        if (this.selectAnimator != null) {
            this.selectAnimator.setDuration(this.duration);
        }
        if (this.deselectAnimator != null) {
            this.deselectAnimator.setDuration(this.duration);
        }
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        this.linePaint.setColor(color);
        invalidate();
    }

    public void setLineOffsetY(int offsetY) {
        this.lineOffsetY = offsetY;
        invalidate();
    }

    public void setLineStrokeWidth(float strokeWidth) {
        this.linePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setLineWidth(int width) {
        // lineWidth is read only by the mode 1 branch of onDraw.
        this.lineWidth = width;
        invalidate();
    }

    public void setNormalSize(float normalSize) {
        // This re-measures the widths but does not call updateAppearance, so the scale is updated
        // on the next animation frame.
        this.normalSize = normalSize;
        updateTextWidth();
    }

    public void setSelectSize(float selectSize) {
        this.selectSize = selectSize;
        updateTextWidth();
    }

    public void setSelected(boolean selected) {
        // The animation is started before super.setSelected so the guard in animateSelect and
        // animateDeselect compares against the previous state.
        if (selected) {
            animateSelect();
        } else {
            animateDeselect();
        }
        super.setSelected(selected);
    }

    /**
     * 设置动画类型
     *
     * @param animType 0表示Tab缩放动画，1表示底部线条宽度变化动画
     */
    public void setTypeAnim(int animType) {
        // The widths are not measured again here; they keep their old values until the next text
        // or size change calls updateTextWidth.
        this.animType = animType;
    }

}
