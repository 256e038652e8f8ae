/*
 * Draws a smooth-cornered rectangle with a border. The full outline is painted in the fill color
 * and then in the stroke color. An inset outline is then painted in the fill color on top, so a
 * ring of stroke color strokeWidth wide stays visible. Colors and radius can change after creation
 * and trigger a redraw, while alpha and color-filter requests are ignored.
 */
package app.ui.drawable;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.SmoothCornerUtils;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;


public class RoundRectDrawable extends Drawable {

    /**
     * Defaults to one dp in pixels; setStrokeWidth does not invalidate, so a new width shows only
     * on the next redraw triggered elsewhere.
     */
    public int strokeWidth = DimenUtils.dp2Px(1);
    public float radius;
    public int fillColor;
    public int strokeColor;

    public Paint fillPaint;
    public Paint strokePaint;

    public RoundRectDrawable(@ColorInt int fillColor, @ColorInt int strokeColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        fillPaint = new Paint();
        fillPaint.setColor(this.fillColor);
        strokePaint = new Paint();
        strokePaint.setColor(this.strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
    }

    public void setColors(@ColorInt int fillColor, @ColorInt int strokeColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        fillPaint.setColor(this.fillColor);
        strokePaint.setColor(this.strokeColor);
        invalidateSelf();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs before any painting, so the canvas setting applies to all three path draws.
        ReflectUtils2.setCanvasNightMode(canvas, 0);
        Rect bounds = getBounds();
        RectF outerRect = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        RectF innerRect = new RectF(bounds.left + strokeWidth, bounds.top + strokeWidth, bounds.right - strokeWidth, bounds.bottom - strokeWidth);
        Path filledPath = SmoothCornerUtils.createSmoothRect(bounds.left, bounds.top, bounds.right, bounds.bottom, radius);
        // Inset by strokeWidth on every side with the same radius; for bounds 0,0,100,40 and
        // strokeWidth 3 the inner shape spans 3,3 to 97,37.
        Path emptyPath = SmoothCornerUtils.createSmoothRect(bounds.left + strokeWidth, bounds.top+strokeWidth, bounds.right-strokeWidth, bounds.bottom-strokeWidth, radius);
        // The order matters: the stroke color covers the whole shape, and the inset fill repaints
        // the interior, leaving a ring of stroke color. The first fill shows only where the stroke
        // color is translucent.
        canvas.drawPath(filledPath, fillPaint);
        canvas.drawPath(filledPath, strokePaint);
        canvas.drawPath(emptyPath, fillPaint);

    }

    /**
     * Ignored, so each paint keeps whatever alpha its color carries.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * Reports UNKNOWN because transparency depends on the two colors supplied.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
