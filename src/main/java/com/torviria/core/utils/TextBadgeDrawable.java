/*
 * A rectangular GradientDrawable outlined with a 5-pixel stroke in the debug color, with the
 * version tag drawn as 16-pixel text at (10, 20). An empty version leaves it unconfigured, and
 * then no text is drawn.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

public class TextBadgeDrawable extends GradientDrawable {
    public int color;
    public String text;
    public Paint textPaint;

    public TextBadgeDrawable(String version) {
        setupText(version);
    }

    @Override
    public void draw(Canvas canvas) {
        // Text goes first, so the shape drawn by super.draw lies on top of it.
        drawText(canvas);
        super.draw(canvas);
    }

    public void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(this.text) && this.textPaint != null) {
            canvas.drawText(this.text, 10.0f, 20.0f, this.textPaint);
        }
    }

    public final void setupText(String version) {
        if (!TextUtils.isEmpty(version)) {
            this.text = DebugUtils.getVersionTag(version);
            this.color = DebugUtils.getDebugColor(version);
            this.textPaint = new Paint();
            this.textPaint.setColor(this.color);
            this.textPaint.setTextSize(16.0f);
            setShape(GradientDrawable.RECTANGLE);
            setStroke(5, this.color);
        }
    }
}
