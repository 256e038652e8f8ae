/*
 * Paints one rounded background rectangle with an optional icon centered inside, with geometry,
 * colors and alphas pushed in from outside. setDrawParam, or direct edits to the live RectF from
 * getBackgroundRectF, define the rectangle. Each onDraw recenters the icon in it, shifts the
 * canvas by mTranslateY, and rotates the icon when the display rotation is not 0 or 2. Getters
 * read the current state back, and reset clears geometry and makes everything transparent.
 */
package com.android.quickstep.multiwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.R;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.VivoDisplayHelper;

public class MultiWindowRectangleView extends View {
    private static final String TAG = "MultiWindowRectangleView";
    private Bitmap mIcon;
    private float mIconHeight;
    private RectF mIconBounds;
    private Paint mIconPaint;
    private float mIconWidth;
    private boolean mNeedDrawBitmap;
    private boolean mNeedRotation;
    /**
     * Vertical offset applied to the canvas in onDraw and, through updateDrawParamForTranslate,
     * added to the rectangle itself.
     */
    private float mTranslateY;

    private float mCircleRadius;
    private RectF mBackgroundRectF;
    private float mRadius = 0.0f;
    private float mPivotX = 0.0f;
    private float mPivotY = 0.0f;
    private Paint mBackgroundPaint;
    private float mMaxIconSize;
    private Context mContext;
    private int mRotation;

    public MultiWindowRectangleView(Context context) {
        this(context, null);
    }

    /**
     * Icon alpha starts at 0, so only the background is drawn until setIconPaintAlpha raises it.
     */
    public MultiWindowRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context.getApplicationContext();
        this.mRotation = VivoDisplayHelper.get(mContext).getDisplayRotaion();
        this.mCircleRadius = context.getResources().getDimension(R.dimen.multi_window_card_radius);
        this.mRadius = this.mCircleRadius;
        this.mBackgroundRectF = new RectF();
        this.mBackgroundPaint = new Paint();
        this.mBackgroundPaint.setAntiAlias(true);
        this.mIconBounds = new RectF();
        this.mIconPaint = new Paint();
        this.mIconPaint.setAntiAlias(true);
        this.mIconPaint.setAlpha(0);
        this.mMaxIconSize = getResources().getDimension(R.dimen.multi_window_card_icon_size_and_radius);
    }

    public float getBackgroundWidth() {
        return this.mBackgroundRectF.width();
    }

    public float getBackgroundHeight() {
        return this.mBackgroundRectF.height();
    }

    /**
     * Returns the live bounds, not a copy; onDraw recomputes them from the background, so edits
     * made through it are overwritten.
     */
    public RectF geIconRectF() {
        return this.mIconBounds;
    }

    public Bitmap getIcon() {
        return this.mIcon;
    }

    public float getIconWidth() {
        return this.mIconBounds.width();
    }

    public float getIconHeight() {
        return this.mIconBounds.height();
    }

    public float getBackgroundRadius() {
        return this.mRadius;
    }

    public float getBackgroundTranslate() {
        return this.mTranslateY;
    }

    public RectF getBackgroundRectF() {
        return this.mBackgroundRectF;
    }

    public int getIconAlpha() {
        return this.mIconPaint.getAlpha();
    }

    public int getBackgroundAlpha() {
        return Color.alpha(this.mBackgroundPaint.getColor());
    }

    public void setNeedDrawBitmap(boolean needDrawBitmap) {
        this.mNeedDrawBitmap = needDrawBitmap;
    }

    public void setIcon(Bitmap icon) {
        this.mIcon = icon;
    }

    /**
     * Setters only store values and none calls invalidate, so a redraw has to be requested
     * separately.
     */
    public void setPaintColor(int color) {
        this.mBackgroundPaint.setColor(color);
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    /**
     * Moves the rectangle itself down by mTranslateY and recenters the icon; each call shifts
     * again.
     */
    public void updateDrawParamForTranslate() {
        this.mBackgroundRectF.top += this.mTranslateY;
        this.mBackgroundRectF.bottom += this.mTranslateY;
        updateIconBounds(1.0f);
    }

    public void setDrawParam(RectF rect, float iconWidth, float iconHeight, int rotation, boolean needRotation) {
        this.mBackgroundRectF.left = rect.left;
        this.mBackgroundRectF.top = rect.top;
        this.mBackgroundRectF.right = rect.right;
        this.mBackgroundRectF.bottom = rect.bottom;
        // Half the width gives fully rounded ends: a 120 px wide rect gets radius 60, which is a
        // circle if it is also 120 tall.
        this.mRadius = this.mBackgroundRectF.width() / 2.0f;
        this.mIconWidth = iconWidth;
        this.mIconHeight = iconHeight;
        updateIconBounds(1.0f);
        this.mNeedRotation = needRotation;
        this.mRotation = rotation;
    }

    public void setIconPaintAlpha(int alpha) {
        this.mIconPaint.setAlpha(alpha);
    }

    public void setTranslateForSmallWindow(float translate) {
        this.mTranslateY = translate;
    }

    public void setIconSize(float iconWidth, float iconHeight) {
        this.mIconWidth = iconWidth;
        this.mIconHeight = iconHeight;
    }

    /**
     * Ratio scales the stored icon size cumulatively, so two calls with 0.5 leave a quarter; the
     * icon is then centered by splitting the leftover space evenly. For example, a background of
     * (0,0,200,100) with a 40x40 icon gives margins of 80 and 30 and bounds of (80,30,120,70). An
     * icon larger than the background yields negative margins and overflows it.
     */
    public void updateIconBounds(float ratio) {
        this.mIconWidth *= ratio;
        this.mIconHeight *= ratio;
        float marginWidth = (this.mBackgroundRectF.width() - this.mIconWidth) / 2.0f;
        float marginHeight = (this.mBackgroundRectF.height() - this.mIconHeight) / 2.0f;
        this.mIconBounds.left = this.mBackgroundRectF.left + marginWidth;
        this.mIconBounds.top = this.mBackgroundRectF.top + marginHeight;
        this.mIconBounds.right = this.mBackgroundRectF.right - marginWidth;
        this.mIconBounds.bottom = this.mBackgroundRectF.bottom - marginHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Ratio 1 keeps the size and only recenters, picking up any change to the background since
        // the last frame.
        updateIconBounds(1.0f);
        canvas.save();
        canvas.translate(0.0f, this.mTranslateY);
        canvas.drawRoundRect(this.mBackgroundRectF, this.mRadius, this.mRadius, this.mBackgroundPaint);
        // The icon is skipped when absent or fully transparent; rotation values 0 and 2 draw it
        // unrotated.
        if (!(this.mIcon == null || getIconAlpha() == 0)) {
            if (this.mRotation == 0 || this.mRotation == 2) {
                canvas.drawBitmap(this.mIcon, null, this.mIconBounds, this.mIconPaint);
            } else {
                drawBitmap(canvas);
            }
        }
        canvas.restore();
    }

    private void drawBitmap(Canvas canvas) {
        canvas.save();
        // Rotation 1 turns the icon 90 degrees and any other value 270, around the background
        // center, so a non-square icon shows with width and height swapped.
        float rotate = this.mRotation == 1 ? 90.0f : 270.0f;
        this.mPivotX = this.mBackgroundRectF.centerX();
        this.mPivotY = this.mBackgroundRectF.centerY();
        canvas.rotate(rotate, this.mPivotX, this.mPivotY);
        canvas.drawBitmap(this.mIcon, null, this.mIconBounds, this.mIconPaint);
        canvas.restore();
    }

    /**
     * Clears geometry, makes the background transparent and hides the icon; mIcon, mTranslateY and
     * the stored icon size are kept.
     */
    public void reset() {
        LogUtils.d(TAG, " reset ");
        this.mIconBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
        this.mBackgroundRectF.set(0.0f, 0.0f, 0.0f, 0.0f);
        this.mBackgroundPaint.setColor(Color.argb(0, 255, 255, 255));
        this.mIconPaint.setAlpha(0);
        this.mRadius = 0.0f;
    }
}
