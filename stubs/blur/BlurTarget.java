// Stand-in for the device maker's system blur view blur.BlurTarget: blurs what lies behind its
// window (the wallpaper) through the framework's background blur drawable.
package blur;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewRootImpl;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;

public class BlurTarget extends View {
    /** The blur radius in pixels for a radius of 1. */
    private static final int MAX_BLUR_RADIUS_PX = 150;
    /** The type bit that asks for the window behind to be blurred. */
    private static final int BLUR_TYPE_WINDOW = 1;

    private BackgroundBlurDrawable mBlur;
    private float mBlurRadius;
    private int mBlurType = BLUR_TYPE_WINDOW;

    public BlurTarget(Context context) {
        super(context);
    }

    public BlurTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurType(int type) {
        mBlurType = type;
        applyBlur();
    }

    /** @param radius from 0 (clear) to 1 (fully blurred) */
    public void setBlurRadius(float radius) {
        mBlurRadius = radius;
        applyBlur();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewRootImpl root = getViewRootImpl();
        if (root != null) {
            mBlur = root.createBackgroundBlurDrawable();
            setBackground(mBlur);
            applyBlur();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setBackground(null);
        mBlur = null;
        super.onDetachedFromWindow();
    }

    private void applyBlur() {
        if (mBlur != null) {
            boolean blurWindow = (mBlurType & BLUR_TYPE_WINDOW) != 0;
            mBlur.setBlurRadius(blurWindow ? Math.round(mBlurRadius * MAX_BLUR_RADIUS_PX) : 0);
        }
    }
}
