/*
 * Turns an ALPHA_8 mask bitmap into a blurred outline in place. Faint pixels are dropped, outer
 * glows and a soft inner edge are extracted with BlurMaskFilter, and the pieces are composited
 * back into the same bitmap. One shared instance is created lazily from the application context
 * and reuses its paints and filters across calls.
 */
package app.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.SparseArray;
import com.vivo.privacylauncher.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class OutlineRenderer {
    /**
     * Set lazily by getInstance and never cleared.
     */
    public static OutlineRenderer instance;
    public final Canvas tmpCanvas = new Canvas();
    public final Paint fillPaint = new Paint(3);
    public final Paint blurPaint = new Paint(3);
    public final Paint outlineShadowPaint = new Paint(3);
    public final SparseArray<Bitmap> bitmapCache = new SparseArray<>(4);
    public final BlurMaskFilter outlineShadowFilterLeft;
    public final BlurMaskFilter outlineShadowFilterSolid;
    public final BlurMaskFilter outlineShadowFilterRight;

    public OutlineRenderer(Context applicationContext) {
        // The blur radius comes from a dimension resource; the two OUTER filters and the NORMAL
        // filter all use it.
        float shadowRadius = applicationContext.getResources().getDimensionPixelSize(R.dimen.outline_renderer_shadow_radius);
        this.outlineShadowFilterLeft = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);
        this.outlineShadowFilterSolid = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL);
        this.outlineShadowFilterRight = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);
        // DST_OUT makes anything drawn with this paint erase the destination's alpha.
        this.outlineShadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public static OutlineRenderer getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the cached instance holds no activity.
            instance = new OutlineRenderer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Requires an ALPHA_8 bitmap and overwrites it; targetCanvas is rebound several times and left
     * with no bitmap.
     */
    public void createOutline(Bitmap bitmap, Canvas targetCanvas) {
        if (bitmap.getConfig() != Bitmap.Config.ALPHA_8) {
            throw new RuntimeException("Outline blue is only supported on alpha bitmaps");
        }
        int pixelCount = bitmap.getWidth() * bitmap.getHeight();
        byte[] pixels = new byte[pixelCount];
        ByteBuffer buffer = ByteBuffer.wrap(pixels);
        ((Buffer) buffer).rewind();
        bitmap.copyPixelsToBuffer(buffer);
        // Drop faint pixels below the alpha threshold
        for (int i = 0; i < pixelCount; i++) {
            // The & 255 mask reads the signed byte as 0-255: byte -1 becomes 255 and is kept,
            // while 100 is cleared.
            if ((pixels[i] & 255) < 188) {
                pixels[i] = 0;
            }
        }
        ((Buffer) buffer).rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        this.blurPaint.setMaskFilter(this.outlineShadowFilterLeft);
        int[] outerOffset = new int[2];
        // An OUTER blur gives a glow only outside the mask; extractAlpha writes the glow's
        // position relative to the bitmap into the offset array, and the offsets are negative
        // where the blur extends past the edges.
        Bitmap outerGlow = bitmap.extractAlpha(this.blurPaint, outerOffset);
        this.blurPaint.setMaskFilter(this.outlineShadowFilterRight);
        int[] outerOffset2 = new int[2];
        Bitmap outerGlow2 = bitmap.extractAlpha(this.blurPaint, outerOffset2);
        targetCanvas.setBitmap(bitmap);
        // SRC_OUT with an opaque color inverts the mask: former shape pixels become clear and the
        // background becomes opaque.
        targetCanvas.drawColor(-16777216, PorterDuff.Mode.SRC_OUT);
        this.blurPaint.setMaskFilter(this.outlineShadowFilterSolid);
        int[] solidOffset = new int[2];
        // A normal blur of the inverted mask spreads into the shape, giving a soft inner edge.
        Bitmap solidBlur = bitmap.extractAlpha(this.blurPaint, solidOffset);
        targetCanvas.setBitmap(solidBlur);
        // Erases the inverted mask from the blur, and the two rects erase the left and top margins
        // lying outside the original bitmap, so only blur inside the shape remains.
        targetCanvas.drawBitmap(bitmap, -solidOffset[0], -solidOffset[1], this.outlineShadowPaint);
        targetCanvas.drawRect(0.0f, 0.0f, -solidOffset[0], solidBlur.getHeight(), this.outlineShadowPaint);
        targetCanvas.drawRect(0.0f, 0.0f, solidBlur.getWidth(), -solidOffset[1], this.outlineShadowPaint);
        targetCanvas.setBitmap(bitmap);
        // The bitmap is cleared and rebuilt from the inner blur and both glows at their offsets,
        // and then the temporary bitmaps are recycled.
        targetCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        targetCanvas.drawBitmap(solidBlur, solidOffset[0], solidOffset[1], this.fillPaint);
        targetCanvas.drawBitmap(outerGlow, outerOffset[0], outerOffset[1], this.fillPaint);
        targetCanvas.drawBitmap(outerGlow2, outerOffset2[0], outerOffset2[1], this.fillPaint);
        targetCanvas.setBitmap(null);
        outerGlow2.recycle();
        outerGlow.recycle();
        solidBlur.recycle();
    }
}
