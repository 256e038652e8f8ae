/*
 * ImageView clipped to a rounded rectangle with an animatable radius. Two progress setters resize
 * and place it inside its FrameLayout parent. setFirstPartScaleValue centres it at a fraction of
 * the parent's size. setSecondAnimValue slides it between the parent's centre and (centerX,
 * centerY), shrinking it from 72% of the parent's width to a minimum width. Its @Keep setters are
 * the targets that property animators find by name.
 */
package com.vivo.privacylauncher.ui;

import androidx.annotation.Keep;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class MinimizeAnimView extends ImageView {
    /**
     * Read by the outline provider each time the outline is rebuilt; setRadius triggers that
     * rebuild.
     */
    public float radius;
    public int centerX;
    public int centerY;
    /**
     * Used only when both it and minHeight are positive; it then replaces the default minimum
     * width of 9% of the parent. minHeight never sets the height itself.
     */
    public int minWidth = 0;
    public int minHeight;

    public MinimizeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupOutline(context, attrs);
    }

    public final void setupOutline(Context context, AttributeSet attrs) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping makes the rounded outline cut both the image and its corners.
        setClipToOutline(true);
    }

    public void setCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void setMinimumSize(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    @Keep
    public void setFirstPartScaleValue(float progress) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int srcWidth = parent.getWidth();
        int srcHeight = parent.getHeight();
        // Skips the update until the parent has been laid out with a non-zero size.
        if (srcWidth == 0 || srcHeight == 0) {
            return;
        }

        // The cast requires a FrameLayout parent. For example, progress 0.72 in a 1000x2000 parent
        // gives 720x1440, centred.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = (int) (srcWidth * progress);
        params.height = (int) (srcHeight * progress);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);

        setLayoutParams(params);
    }

    @Keep
    public void setRadius(float radius) {
        this.radius = radius;
        invalidateOutline();
    }

    @Keep
    public void setSecondAnimValue(float progress) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }

        int srcWidth = parent.getWidth();
        int srcHeight = parent.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return;
        }
        // Worked case: parent 1000x2000, centre (800,1800), no minimum. Then topWidth is 720,
        // scale is 2.0, the origin is (500,1000) and topMinWidth is 90. At progress 0 the size is
        // 720x1440 with margins (140,280), exactly centred. At progress 0.4 the size is 468x702
        // centred at (620,1320). At progress 1 it is a 90x90 square at (800,1800).
        int topWidth = (int) (srcWidth * 0.72f);
        float scale = srcHeight / (float) srcWidth;
        int originX = srcWidth / 2;
        int originY = srcHeight / 2;

        int x = (int) (originX + (centerX - originX) * progress);
        int y = (int) (originY + (centerY - originY) * progress);
        int topMinWidth = (int) (srcWidth * 0.09);
        if (minWidth > 0 && minHeight > 0) {
            topMinWidth = minWidth;
        }
        int width = (int) ((topWidth - topMinWidth) * (1 - progress)) + topMinWidth;
        // Height runs from the parent's aspect ratio at progress 0 to a square at progress 0.8 and
        // above.
        int height = (int) (width * (progress < 0.8f ? 1 + (1 - progress / 0.8f) * (scale - 1) : 1));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = width;
        params.height = height;

        // Top-left gravity with margins centres the view on (x, y).
        params.setMargins(x - width / 2, y - height / 2, 0, 0);
        params.gravity = Gravity.TOP | Gravity.LEFT;

        setLayoutParams(params);
    }
}
