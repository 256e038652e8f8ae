package app.iconstyle2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Animates a widget view from a snapshot of its old look to its new one when the icon style
 * changes. While it runs, the view draws this in place of its children: the old snapshot shrinks
 * and fades out as the new one fades in, over AbstractDeformIconStyle.totalFrames frames.
 */
public class IconStyleAnimator extends AbstractDeformIconStyle {
    private final boolean scaleEnabled;
    private final boolean alphaEnabled;
    private final boolean fadeInEnabled;
    private final boolean animate;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View view;
    private Bitmap oldBitmap;
    private Bitmap newBitmap;

    public IconStyleAnimator(boolean scaleEnabled, boolean alphaEnabled, boolean fadeInEnabled, boolean animate) {
        this.scaleEnabled = scaleEnabled;
        this.alphaEnabled = alphaEnabled;
        this.fadeInEnabled = fadeInEnabled;
        this.animate = animate;
    }

    /** Without animation the view draws its children straight away. */
    public void start(View view, Bitmap oldBitmap) {
        this.view = view;
        this.oldBitmap = oldBitmap;
        frameIndex = 0;
        stopAnim = !animate;
        view.invalidate();
    }

    public void update(Bitmap newBitmap, View target) {
        this.newBitmap = newBitmap;
    }

    public void update(Bitmap newBitmap, View target, int index) {
        update(newBitmap, target);
    }

    public boolean isFinished() {
        return stopAnim;
    }

    public void cancel() {
        stopAnim = true;
        if (view != null) {
            view.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        float progress = interpolator.getInterpolation(Math.min(1f, (float) frameIndex / Math.max(1, totalFrames)));
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            float scale = scaleEnabled ? 1f - 0.1f * progress : 1f;
            canvas.save();
            canvas.scale(scale, scale, oldBitmap.getWidth() / 2f, oldBitmap.getHeight() / 2f);
            paint.setAlpha(alphaEnabled ? Math.round(255 * (1f - progress)) : 255);
            canvas.drawBitmap(oldBitmap, 0, 0, paint);
            canvas.restore();
        }
        if (newBitmap != null && !newBitmap.isRecycled()) {
            paint.setAlpha(fadeInEnabled ? Math.round(255 * progress) : 255);
            canvas.drawBitmap(newBitmap, 0, 0, paint);
        }
        stopAnim = ++frameIndex > totalFrames;
        view.invalidate();
    }
}
