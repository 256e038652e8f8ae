/*
 * Shows an image view that dims its drawable with a shared color filter and, once a progress value
 * is set, redraws a centred circle of the image with a second filter so the circle grows with
 * progress. setImageBitmap sizes the circle from the bitmap's visible content the first time it
 * gets a bitmap, and setProgress, called directly or through progressAnimatorListener, turns a
 * percentage into clipRadius. onDraw then paints both layers. Clicks go to the Lifecycle
 * presenter, which must be set through setPresenter before the first click, and redraws requested
 * through invalidate are dropped while drawEnabled is false.
 */
package com.vivo.privacylauncher.util.graphics;

import app.icon.IconProcessUtil;
import app.launcher.workspace.Lifecycle;
import app.launcher.workspace.PresenterListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ProgressImageView extends ImageView implements View.OnClickListener, PresenterListener {
    /**
     * The filters are static, so every instance shares the same three objects. The normal or
     * pressed filter covers the whole image, and pressedClipFilter is used only inside the circle
     * while the view is pressed.
     */
    public static ColorFilter normalColorFilter;
    public static ColorFilter pressedClipFilter;
    public static ColorFilter pressedColorFilter;
    public boolean animating;
    public Context context;
    /**
     * Radius of the circle drawn over the image; -1 means no circle is drawn.
     */
    public int clipRadius;
    /**
     * Reused on each draw so that onDraw does not allocate a new Path every frame.
     */
    public Path clipPath;
    public int innerRadius;
    public int outerRadius;
    public int progress;
    public boolean enabled;
    public int pendingProgress;
    public int maxProgress;
    public boolean drawEnabled;
    public Lifecycle presenter;
    public ValueAnimator.AnimatorUpdateListener progressAnimatorListener;
    static {
        normalColorFilter = new PorterDuffColorFilter(-1996488704, PorterDuff.Mode.SRC_ATOP);
        pressedColorFilter = new PorterDuffColorFilter(-1191182336, PorterDuff.Mode.SRC_ATOP);
        pressedClipFilter = new PorterDuffColorFilter(1862270976, PorterDuff.Mode.SRC_ATOP);
    }

    public ProgressImageView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public ProgressImageView(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
        progress = -1;
        pendingProgress = -1;
        clipRadius = -1;
        innerRadius = -1;
        outerRadius = -1;
        enabled = true;
        animating = false;
        maxProgress = -1;
        drawEnabled = false;
        // Feeds each animated integer into setProgress and asks for a redraw, so a ValueAnimator
        // over ints, such as 0 to 100, can drive the circle; the redraw only happens while
        // drawEnabled is true.
        progressAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueanimator) {
                int i = ((Integer)valueanimator.getAnimatedValue()).intValue();
                ProgressImageView.this.setProgress(i);
                invalidate();
            }
        };
        clipPath = new Path();
        this.context = context;
        setOnClickListener(this);
    }

    // Derives the progress circle radius from the bitmap's visible content bounds.
    private void setProgressRegion(Bitmap bitmap) {
        // Runs only while both radii are still unset, so only the first non-null bitmap fixes the
        // size. For content bounds of 100 by 80 pixels, outerRadius is 80 × 0.9 / 2 = 36 and
        // innerRadius is 0.
        if (innerRadius == -1 && outerRadius == -1 && bitmap != null) {
            Rect rect = new Rect();
            IconProcessUtil.computeContentBounds(bitmap, rect);
            outerRadius = (int) ((float) Math.min(rect.width(), rect.height()) * 0.9F / 2.0F);
            innerRadius = 0;
        }
    }

    public Lifecycle getPresenter() {
        return presenter;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void invalidate() {
        // drawEnabled starts false in the constructor, so until it is set, these calls do not
        // schedule a redraw, including those from the animator listener.
        if (!drawEnabled) {
            return;
        } else {
            super.invalidate();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        // Throws NullPointerException if setPresenter has not been called yet.
        presenter.onViewClicked();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        ColorFilter colorfilter = null;
        ColorFilter colorfilter1 = null;
        // When the view is not pressed, the inner filter stays null, so the circle shows the plain
        // drawable over the dimmed image.
        if (!isPressed()) {
            colorfilter1 = normalColorFilter;
        } else {
            colorfilter1 = pressedColorFilter;
            colorfilter = pressedClipFilter;
        }
        // setColorFilter changes the drawable itself, so the filter chosen here stays on it after
        // this draw.
        drawable.setColorFilter(colorfilter1);
        super.onDraw(canvas);
        if (clipRadius != -1) {
            // Saving and restoring around the clip keeps the circular clip from affecting anything
            // drawn later on this canvas.
            int i = canvas.save();
            clipPath.reset();
            // The circle is centred on the view, not on the content bounds that were used to size
            // it.
            clipPath.addCircle(getWidth() / 2, getHeight() / 2, clipRadius, android.graphics.Path.Direction.CCW);
            canvas.clipPath(clipPath, android.graphics.Region.Op.INTERSECT);
            drawable.setColorFilter(colorfilter);
            super.onDraw(canvas);
            canvas.restoreToCount(i);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        setProgressRegion(bitmap);
    }

    public void setPresenter(Lifecycle presenter1) {
        presenter = presenter1;
    }

    public void setProgress(int i) {
        progress = i;
        // Until a bitmap has set the radii, only progress is stored and clipRadius keeps its old
        // value. With outerRadius 36 and innerRadius 0, progress 50 gives 50 × 36 / 100 = 18.
        // Integer division truncates, and values above 100 give a circle larger than outerRadius.
        if (outerRadius != -1 && innerRadius != -1) {
            clipRadius = (i * (outerRadius - innerRadius)) / 100;
        }
    }

}
