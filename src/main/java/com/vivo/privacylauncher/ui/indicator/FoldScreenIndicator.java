/*
 * Draws one rounded bar. Its colour and padding come from styled attributes, and its starting size
 * comes from dimension resources. init builds the paint and the bounds once. onDraw paints the
 * bounds, using the padding as the corner radius. setWidth and updateWidth resize the bounds
 * horizontally and request a redraw.
 */
package com.vivo.privacylauncher.ui.indicator;

import app.resources4.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.privacylauncher.R;

public class FoldScreenIndicator extends View {
    public RectF bounds;
    public int color;
    public int height = 0;
    public float padding;
    public Paint paint = new Paint();
    public int width = 0;

    public FoldScreenIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public final void init(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.StyleableIndicator);
        // Attribute index 0 is the colour, with -1 as the default when unset. Index 1 is the
        // padding, with a default of 8 px. The padding also sets the corner radius in onDraw.
        this.color = obtainStyledAttributes.getColor(0, -1);
        this.padding = (float) obtainStyledAttributes.getDimensionPixelSize(1, 8);
        // The TypedArray is recycled as soon as both values are read, and it is not touched
        // afterwards.
        obtainStyledAttributes.recycle();
        this.paint.setColor(this.color);
        this.width = context.getResources().getDimensionPixelSize(R.dimen.layer_bar_width);
        this.height = context.getResources().getDimensionPixelSize(R.dimen.dot_layer_bar_height);
        this.bounds = new RectF(0.0f, 0.0f, (float) this.width, (float) this.height);
    }

    public void updateWidth() {
        float width = ((float) this.width) - (this.padding * 2.0f);
        setWidth(width);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = this.bounds;
        float f = this.padding;
        canvas.drawRoundRect(rect, f, f, this.paint);
    }

    /**
     * The argument is the width without padding. The stored bar adds the padding back on both
     * sides. For example, with a resource width of 100 and a padding of 8, updateWidth passes 84,
     * and the bar ends at x = 100.
     */
    public void setWidth(float f) {
        // Skips the reset and the redraw when the current bounds already have width f.
        if (this.bounds.width() == f) {
            return;
        }
        this.bounds.set(0.0f, 0.0f, f + (this.padding * 2.0f), (float) this.height);
        invalidate();
    }
}
