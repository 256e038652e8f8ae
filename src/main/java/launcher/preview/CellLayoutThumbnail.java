/*
 * Draws a scaled-down copy of a CellLayout's shortcuts and widgets by calling the container's
 * drawChildren on a scaled canvas. There are two paths. When debug logging or deferred drawing is
 * on at construction, the children are drawn into an ARGB_8888 bitmap sized in onSizeChanged, and
 * that bitmap is copied to the screen. Otherwise they are drawn straight onto the view's canvas.
 * In both paths the scale is the smaller of the padded-width and padded-height ratios to the
 * container, so the whole layout fits. detach drops the layout and frees the bitmap.
 */
package launcher.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.display2.IconLayoutDescription;
import app.display2.ViewDescriptionManager;

import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;

/**
 * View class to render cell layout preview on thumbnails
 */
public class CellLayoutThumbnail extends View {

    public CellLayout cellLayout;
    /**
     * Fixed in the constructor; the bitmap canvas and paint exist only when it is true.
     */
    public boolean useBitmap = false;
    public Bitmap previewBitmap;
    public Canvas bitmapCanvas;
    public Paint bitmapPaint;
    public int previewPadding = 0;

    public CellLayoutThumbnail(Context context) {
        super(context);

        // Lets onDraw run for a View that has no background of its own.
        setWillNotDraw(false);

        if (Utilities2.debugLogging || Utilities2.drawDeferEnabled) {
            useBitmap = true;
            bitmapCanvas = new Canvas();
            bitmapPaint = new Paint();
        }

        Resources resources = getResources();
        previewPadding = resources.getDimensionPixelOffset(R.dimen.screen_preview_padding);
    }

    public void detach() {
        // After this, onDraw returns early because cellLayout is null. The bitmap is recycled and
        // dropped, and onSizeChanged allocates a new one on the next size change.
        setCellLayout(null);
        setLayerType(LAYER_TYPE_NONE, null);

        if (useBitmap && previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero-sized change keeps the old bitmap; otherwise the old one is recycled before a new
        // one of exactly the view's size replaces it.
        if (useBitmap && w > 0 && h > 0) {
            if (null != previewBitmap)
                previewBitmap.recycle();
            previewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }


    /**
     * Return CellLayout rendered by the view
     *
     * @return CellLayout associated with the view
     */
    public CellLayout getCellLayout () {
        return cellLayout;
    }

    /**
     * Set CellLayout to be rendered by the view
     *
     * @param cellLayout CellLayout to render by the view
     */
    public void setCellLayout(CellLayout cellLayout) {
        this.cellLayout = cellLayout;
    }

    @Override
    public void onDraw(Canvas canvas) {

        AppLogger.debug("Launcher.CellLayoutContainerPreview", "onDraw screen "
                + (this.cellLayout != null ? (Object) this.cellLayout.getScreenId() : "") + " preview dispatchDraw");

        // Nothing is drawn without a layout or its children container.
        if (cellLayout == null)
            return;

        final ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
        if (container == null)
            return;

        if (useBitmap) {
            // A missing or recycled bitmap, for example after detach, skips the frame.
            if (null == previewBitmap || previewBitmap.isRecycled())
                return;

            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();

            final IconLayoutDescription item = ViewDescriptionManager.getInstance().iconDescription;
            int previewWidth = previewBitmap.getWidth();
            int previewHeight = previewBitmap.getHeight();
            int containerWidth = container.getMeasuredWidth();
            int containerHeight = container.getMeasuredHeight();
            if (previewWidth <= 0 || previewHeight <= 0 || containerWidth <= 0 || containerHeight <= 0) {
                return;
            }

            // For example, a 200x300 bitmap with 10 px padding on every side and a 1000x2000
            // container gives min(180/1000, 280/2000) = min(0.18, 0.14) = 0.14.
            float containerScale =
                    Math.min(((float) previewWidth - horizontalPadding) / containerWidth,
                            ((float) previewHeight - verticalPadding) / containerHeight);
            // Clears the bitmap to transparent so icons from the previous frame do not remain.
            previewBitmap.eraseColor(0);

            // Draw the children into the offscreen bitmap, then copy it onto the canvas
            int count = bitmapCanvas.save();
            bitmapCanvas.setBitmap(previewBitmap);
            bitmapCanvas.clipRect(0, 0, previewWidth, previewHeight);
            bitmapCanvas.scale(containerScale, containerScale);
            container.drawChildren(bitmapCanvas, containerScale);
            // Unbinds the bitmap from the shared canvas, so bitmapCanvas holds no reference to it
            // when detach or onSizeChanged recycles it.
            bitmapCanvas.setBitmap(null);
            bitmapCanvas.restoreToCount(count);

            // This save is balanced by the single restore at the end of onDraw, which both paths
            // share.
            canvas.save();
            canvas.drawBitmap(previewBitmap, 0, 0, bitmapPaint);
        }
        else {

            // Paint the cell layout directly, scaled to fit this view
            final int horizontalPadding = getPaddingLeft() + getPaddingRight();
            final int verticalPadding = getPaddingTop() + getPaddingBottom();

            // Uses the view's measured size in place of the bitmap size, in the same
            // fit-to-padding scale.
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            final int containerWidth = container.getMeasuredWidth();
            final int containerHeight = container.getMeasuredHeight();
            if (width <= 0 || height <= 0 || containerWidth <= 0 || containerHeight <= 0) {
                return;
            }

            final float containerScale =
                    Math.min(((float) width - horizontalPadding) / containerWidth,
                            ((float) height - verticalPadding) / containerHeight);

            canvas.save();
            canvas.scale(containerScale, containerScale);
            container.drawChildren(canvas, containerScale);
        }

        canvas.restore();
    }
}
