package garvirix;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;

import com.android.launcher3.util.DefaultDisplay;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

/**
 * Press feedback that scales an icon drawable down and back up. Each step's interpolated progress
 * is taken from curves precomputed per display frame.
 */
public class IconPressAnimation {


    private static final float OFF = 0.0f;
    private static final float OPAQUE = 1.0f;

    /**
     * Shared by all instances. withAlpha() replaces its alpha byte, so only the RGB bits matter.
     */
    public static int tintColor;

    // Press scales for span types 3 to 6.
    public static final float[] pressScales = {0.85f, 0.93f, 0.88f, 0.9f};

    public int mode;

    public PathInterpolator downInterpolator;
    public int downDuration = 200;
    public int downFrame = 0;
    public float downProgress = OFF;
    public float downFrom = 1.0f;
    public float downScale = 0.85f;
    // Current scale of the press-down animation.
    public float pressScale = 1.0f;
    public float scaledWidth = 1.0f;
    public float scaledHeight = 1.0f;

    public float tintFrom = OFF;
    public float tintTo = OFF;
    public float tintCurrent = 0;
    // `downCurve` is the bezier control points [x1,y1,x2,y2] of the press-down interpolator.
    public float[] downCurve;
    // Per-frame interpolated progress of the down animation.
    public float[] downFrameCurve;


    // Press-up interpolator.
    public PathInterpolator upInterpolator;

    public int upDuration = 250;

    public int upFrame = 0;
    public float upProgress = OFF;
    public float upScale = 0.85f;
    public float upTo = OPAQUE;
    // Current scale of the press-up animation.
    public float currentUpScale = OPAQUE;

    // Press-up tint animation.
    public float upTintFrom = OFF;
    public float upTintTo = OFF;
    // Current tint of the press-up animation.
    public float upTint = OFF;

    // `upCurve` is the bezier control points [x1,y1,x2,y2] of the press-up interpolator.
    public float[] upCurve;



    public float[] upFrameCurve;

    public boolean upRunning = false;

    public boolean isCanceled = false;

    /**
     * Set by prepare(); drawIcon() draws nothing before that.
     */
    public boolean isPrepared = false;

    public Rect bounds;

    public int pivotOffsetY = 0;


    public LauncherItemIcon icon = null;
    public Drawable drawable = null;

    public Path clipPath;

    public boolean downDone;
    public boolean isIdle;

    public float currentScale = 1.0f;

    public float scaleProgress;

    /**
     * Alpha is clamped to 0..255 and replaces the top byte. 0.5 gives 127 (127.5 truncated), so
     * 0xFF123456 becomes 0x7F123456.
     */
    public static int withAlpha(float alpha, int color) {
        int alphaInt = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (alphaInt << 24) + (color & 0x00FFFFFF);
    }

    /**
     * Each interpolator and its curve array hold the same control points, so change both together.
     */
    public IconPressAnimation(LauncherItemIcon icon, Drawable drawable) {
        downInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        downCurve = new float[]{0.25f, 0.45f, 0.3f, 1.0f};
        upInterpolator = new PathInterpolator(0.25f, 0.45f, 0.35f, 1.0f);
        upCurve = new float[]{0.25f, 0.45f, 0.35f, 1.0f};
        bounds = new Rect();
        clipPath = new Path();
        this.drawable = drawable;
        this.icon = icon;
        isIdle = true;
    }


    /**
     * Default scale based on the span type of a MorphItemIcon:
     * <ul>
     *   <li>span=3: 0.85 <li>span=4: 0.93 <li>span=5: 0.88 <li>span=6: 0.9
     * </ul>
     * Any other icon uses 0.85.
     */

    public final void applyDefaultScale() {

        float scale = 0.85f;
        if (icon instanceof MorphItemIcon) {
            // A MorphItemIcon must have a cell-and-span here. Span 4 gives pressScales[1] = 0.93.
            int span = icon.getCellAndSpan().getSpanType();
            if (span >= 3 && span <= 6) {
                scale = pressScales[span - 3];
            }
        }
        modifyScale(scale);
    }


    /** Leaves the idle state and lets the next draws play the press or release frames. */
    public void start() {
        isIdle = false;
        isCanceled = false;
        if (icon != null) {
            icon.invalidate();
        }
    }

    /**
     * Draws a single static frame at upTo with the upTintTo tint and resets both frame counters.
     * It then sets isCanceled, so drawFrame(), drawIcon() and applyTint() skip their work until
     * start() clears it.
     */
    public void drawIcon(Canvas canvas) {
        if (isCanceled) {
            return;
        }
        if (drawable == null) {
            return;
        }
        if (!isPrepared) {
            return;
        }
        isCanceled = true;
        int saveCount = canvas.save();

        float scale = upTo;

        downFrame = 0;
        upFrame = 0;
        int upTintColor = withAlpha(upTintTo, tintColor);
        PorterDuffColorFilter upTintFilter = new PorterDuffColorFilter(upTintColor, PorterDuff.Mode.SRC_ATOP);
        drawable.setColorFilter(upTintFilter);

        currentScale = scale;

        // The +0.5 rounds before truncation. A 100 px box at 0.85 gives 85.5, left 7 and right 92.
        // Only the size of bounds is used, so the drawable is centred relative to the canvas
        // origin.
        scaledWidth = bounds.width() * scale + 0.5F;
        scaledHeight = bounds.height() * scale + 0.5F;

        int left = (int) ((bounds.width() - scaledWidth) * 0.5F);
        int top = (int) ((bounds.height() - scaledHeight) * 0.5F);
        int right = (int) scaledWidth + left;
        int bottom = (int) scaledHeight + top;

        drawable.setBounds(left, top, right, bottom);
        clipPath.reset();

        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
        // Flip isIdle back to true after the draw.
        isIdle = true;

    }

    /**
     * Returns the current frame's scale; 1f before any frame has been drawn.
     */
    public float getCurrentScale() {
        return currentScale;
    }

    public float getPressScale() {
        return pressScale;
    }

    public float getTintCurrent() {
        return tintCurrent;
    }

    public float getDownScale() {
        return downScale;
    }

    /**
     * Values that are not strictly between 0 and 1 fall back to the press scale.
     */
    public float getProgress() {
        float scale = scaleProgress;
        if (scale >= 1f || scale <= 0f) {
            return getPressScale();
        }
        return scale;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Works out to half the bounds height, truncated: a height of 100 gives 50.
     */
    public int getIconHeight() {
        return (int) ((bounds.height() - scaledHeight) * 0.5F + scaledHeight / 2.0F);
    }


    public int getMode() {
        return mode;
    }

    /**
     * Bounds are refreshed only when the root layout and the top compound drawable exist.
     * Otherwise the previous bounds, initially empty, are kept. isPrepared is set either way, and
     * the scale must be set before the curves are built.
     */
    public void prepare() {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getRootLayout() != null
                && icon != null && icon.getCompoundDrawables()[1] != null) {
            LauncherEnvironment.getInstance().getScaledIconSize();
            VirtualSystemLauncher.getInstance().getRootLayout().getViewRectAndScale(icon, bounds);

            bounds.left += icon.getIconToDrawablePaddingLeft();
            bounds.top += icon.getPaddingTop();
            // The size comes from the top compound drawable's intrinsic size, not from the view.
            bounds.right = bounds.left + icon.getCompoundDrawables()[1].getIntrinsicWidth();
            bounds.bottom = bounds.top + icon.getCompoundDrawables()[1].getIntrinsicHeight();
        }
        downDone = false;
        isPrepared = true;
        applyDefaultScale();
        buildCurves();
    }

    /**
     * The frame time is an int, so the division truncates before rounding: 200/16 gives 12 down
     * frames and 250/16 gives 15 up frames. Progress i/n never reaches 1.
     */
    public void buildCurves() {
        // down animation curve: duration / refresh interval
        int downFrames = Math.round(downDuration / DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance()));
        downFrameCurve = new float[downFrames];
        for (int i = 0; i < downFrames; i++) {
            float progress = (float) i / downFrames;
            downFrameCurve[i] = downInterpolator.getInterpolation(progress);
        }

        int upFrames = Math.round(upDuration / DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance()));
        upFrameCurve = new float[upFrames];
        for (int i = 0; i < upFrames; i++) {
            float progress = (float) i / upFrames;
            upFrameCurve[i] = upInterpolator.getInterpolation(progress);
        }
    }

    public boolean isIdleState() {
        return isIdle;
    }

    /**
     * The down target and the up starting scale always match.
     */
    public final void modifyScale(float scale) {
        AppLogger.debug("Launcher.VirtualSystemIconPressAnim", "modifyScale: scale = " + scale);
        downScale = scale;
        upScale = scale;
    }


    public final void finishDown() {
        resetDownFrame();
        setDownDone(true);
    }

    /**
     * Unified per-frame draw for both down and up animations.
     *
     * @param isDown true → down animation, false → up animation
     */
    public void drawFrame(Canvas canvas, boolean isDown) {
        if (drawable == null) {
            return;
        }
        if (isCanceled) {
            return;
        }
        int saveCount = canvas.save();

        float scale;
        if (isDown) {
            if (downDone) {
                return;
            }
            scale = downFrom + (downScale - downFrom) * downProgress;
            pressScale = scale;
        } else {
            // An up press that interrupts an unfinished down curve starts from the scale it had
            // reached.
            float upFrom = downFrame < downFrameCurve.length ? pressScale : upScale;
            currentUpScale = upFrom + (upTo - upFrom) * upProgress;
            scale = currentUpScale;
        }

        currentScale = scale;

        scaledWidth = bounds.width() * scale + 0.5F;
        scaledHeight = bounds.height() * scale + 0.5F;

        int left = (int) ((bounds.width() - scaledWidth) * 0.5F);
        int top = (int) ((bounds.height() - scaledHeight) * 0.5F + pivotOffsetY * (1 - scale));
        int right = (int) scaledWidth + left;
        int bottom = (int) scaledHeight + top;

        drawable.setBounds(left, top, right, bottom);
        clipPath.reset();

        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);

        // Finish the up animation when it goes over `upFrameCurve.length - 1`
        if (!isDown) {
            // upFrame is advanced by applyTint(), so the up animation ends on the draw after the
            // last curve entry has been used.
            if (upFrame > upFrameCurve.length - 1) {
                // Flip isIdle back to true after the up animation ends.
                isIdle = true;
                finishUp();
            }
        }

        if (isDown) {
            if (downFrame > downFrameCurve.length - 1) {
                finishDown();
            }
        }
    }

    public void reset() {
        isIdle = true;
    }

    /**
     * Vertical centre of the icon drawable inside the icon view: its top padding plus half the
     * drawable height.
     */
    public int getIconCenterY() {
        return icon == null ? bounds.height() / 2 : icon.getPaddingTop() + bounds.height() / 2;
    }

    /**
     * Moves the scaling pivot this many pixels below the drawable centre (negative: above).
     */
    public void setPivotOffsetY(int pivotOffsetY) {
        this.pivotOffsetY = pivotOffsetY;
    }

    /** How far the drawable's centre lies above the icon view's centre, in pixels. */
    public float getDrawableCenterOffset() {
        return icon == null ? 0f : icon.getHeight() / 2f - getIconCenterY();
    }

    public final void finishUp() {
        setUpRunning(false);
        resetUpFrame();
        if (icon != null) {
            icon.setIsUpState(false);
        }
    }


    public void resetDownFrame() {
        downFrame = 0;
    }

    public void resetUpFrame() {
        upFrame = 0;
    }

    /**
     * Zero height is skipped to avoid dividing by zero. A height of 100 with scaledHeight 85.5
     * gives 0.855.
     */
    public void updateScaleRatio() {
        if (bounds.height() == 0) {
            return;
        }
        scaleProgress = (scaledHeight / bounds.height());
    }


    public void setDrawable(Drawable drawable1) {
        drawable = drawable1;
    }

    public void setDownDone(boolean downDone1) {
        downDone = downDone1;
    }

    public void setUpRunning(boolean z) {
        upRunning = z;
    }

    /**
     * Advances the down or up tint progress by one frame and applies a fully transparent
     * tint filter to the drawable.
     */
    public void applyTint(boolean isDown) {
        if (drawable == null) {
            return;
        }
        String msg;
        if (isCanceled) {
            msg = "setTintColorFilter, has been canceled";
        } else {
            if (isDown) {
                if (downDone) {
                    return;
                }
                // Once the counter runs past the curve, the progress keeps its last value.
                if (downFrame < downFrameCurve.length) {
                    downProgress = this.downFrameCurve[downFrame];
                }
                tintCurrent = tintFrom + (tintTo - tintFrom) * (downProgress);
                downFrame++;
            } else {
                // isDown == false: up branch
                setUpRunning(true);
                if (upFrame < upFrameCurve.length) {
                    upProgress = upFrameCurve[upFrame];
                }
                // Start from the current down tint while the down curve is unfinished,
                // otherwise from upTintFrom.
                float startTint = (downFrame < downFrameCurve.length) ? tintCurrent : upTintFrom;
                upTint = startTint + (upTintTo - startTint) * upProgress;
                upFrame++;
            }
            int color = withAlpha(0.0f, tintColor);
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            drawable.setColorFilter(colorFilter);
            msg = "currentTint:" + color + ", isDown:" + isDown;
        }
        AppLogger.debug("Launcher.VirtualSystemIconPressAnim", msg);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


}
