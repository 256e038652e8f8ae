/*
 * A View that plays a timed icon morph: a blurred copy of a source drawable is resized toward a
 * target drawable's size while the target icon fades in and a blurred copy of it fades in then
 * out, all clipped to a rounded rectangle. Callers set the drawables, quadrants and duration
 * through setters; setQuadrants reads the intrinsic sizes of both drawables, so they must be set
 * first. computeFrameValues precomputes eased progress for each display frame. onDraw advances
 * frameIndex on each draw and requests another draw until the last frame, using layoutDrawables to
 * turn progress into bounds. startAnim resets the index and schedules removeSelf after
 * animDuration, which restores alphas, detaches the view from its ShortcutAndWidgetContainer
 * parent and notifies the listener.
 */
package com.vivo.privacylauncher.ui.icon;

import app.launcher.layout.CellPosition;

import app.launcher.util.BitmapUtils;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import app.launcher.theme.VirtualSystemThemeUtils;
import app.log2.AppLogger;
import app.iconstyle2.IconScaleStyleManager;
import launcher.layout.LauncherDimens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.android.launcher3.util.DefaultDisplay;
import com.android.quickstep.recents.utils.BlurManager;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;

public class MorphAnimView extends View {
    public AnimListener animListener;
    /**
     * In milliseconds; it sets the frame count and the postDelayed removal time.
     */
    private static final int DEFAULT_DURATION = 350;
    public int animDuration = DEFAULT_DURATION;
    /**
     * Reused on every frame and reset before it is rebuilt.
     */
    public Path clipPath = new Path();
    /**
     * Float bounds of the source drawable for the current frame. layoutDrawables writes them, and
     * they are then inset to form the clip rectangle.
     */
    public RectF srcBounds = new RectF();
    public Rect srcRect = new Rect();
    public Rect targetRect = new Rect();
    /**
     * Start rectangle of the target blur, which onDraw interpolates toward the target's intrinsic
     * size. Only setQuadrants writes it, and only for the listed quadrant pairs; other pairs keep
     * the previous values, which start as an empty rectangle.
     */
    public Rect morphTargetRect = new Rect();
    public Rect currentRect = new Rect();
    /**
     * Eight values as x/y radius pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, as Path.addRoundRect expects. These start values leave the top-left corner square;
     * setSrcDrawable replaces them with a uniform cornerRadius.
     */
    public float[] cornerRadii = new float[]{0, 0, 80f, 80f, 80, 80f, 80, 80f};
    public PathInterpolator interpolator;
    public float edgeSpreadSize;

    public CellPosition srcCellAndSpan;
    public CellPosition targetCellAndSpan;
    public Drawable srcDrawable;
    public Drawable targetDrawable;
    public Drawable backgroundDrawable;

    /**
     * Eased progress per frame: entry i is the interpolation of i/n. The last entry is the
     * interpolation of (n-1)/n, which is below 1, so the source never reaches zero alpha. The
     * duration must be at least half a frame so the array has an entry for onDraw to read.
     */
    public float[] frameValues;

    public Drawable targetIconDrawable;
    public Drawable targetBlurDrawable;// 模糊的icon

    /**
     * Incremented before it is read, so the first frame drawn after startAnim uses index 1. Once
     * it reaches the end it stays on the last index.
     */
    public int frameIndex;
    public int srcQuadrant;
    public int targetQuadrant;
    /**
     * Chooses which corner layoutDrawables keeps fixed and which branch setQuadrants takes for the
     * 4-to-5 pair, so it must be set before setQuadrants.
     */
    public int morphQuadrant;

    /**
     * insetX shrinks the clip and blur bounds on every side in the normal layout. insetY is used
     * vertically in the large-icon layout and when cropping the target bitmap.
     */
    public int insetX;
    public int insetY;
    public float cornerRadius;
    public boolean alphaTitle;

    public MorphAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created before computeFrameValues, because that method samples this curve.
        interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1);
        computeFrameValues();
        initInsetsAndRadius(context, LauncherDimens.getGridType());
    }

    public void computeFrameValues() {
        // The duration is divided by the frame time and rounded. With a frame time of about 16.7
        // ms, 350 ms gives 21 entries.
        int numFrames = Math.round((float) animDuration / DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance()));
        frameValues = new float[numFrames];
        for (int i = 0; i < numFrames; i++) {
            float val = (float) i / numFrames;
            frameValues[i] = interpolator.getInterpolation(val);
        }
    }

    /**
     * Each if sets morphTargetRect for one (source, target) pair, in the coordinates of the
     * target's intrinsic rectangle.
     */
    public void setQuadrants(int src, int target) {
        this.srcQuadrant = src;
        this.targetQuadrant = target;

        srcRect.set(0, 0,
                srcDrawable.getIntrinsicWidth(), srcDrawable.getIntrinsicHeight());
        targetRect.set(0, 0,
                targetDrawable.getIntrinsicWidth(), targetDrawable.getIntrinsicHeight());
        // The target blur starts at the source's own size.
        if ((srcQuadrant == 3) && (targetQuadrant == 6)) {
            morphTargetRect.set(srcRect);
        }
        // Example: a target 200 tall and 200 wide with a source 100 wide gives top -50, bottom
        // 250, left -100 and right 200.
        if ((srcQuadrant == 3) && (targetQuadrant == 4)) {
            morphTargetRect.top = (int)(targetRect.height() * -0.25);
            morphTargetRect.bottom = (int)(targetRect.height() * 1.25);

            morphTargetRect.left = -srcRect.width();
            morphTargetRect.right = targetRect.right;
        }
        // Only morphQuadrant 2 or 4 sets anything here. Integer division applies: a height of 202
        // gives 202/4 = 50, so the quadrant 2 bottom is 202 + 150.
        if ((srcQuadrant == 4) && (targetQuadrant == 5)) {

            if((2 == morphQuadrant)){
                morphTargetRect.left = srcRect.left;
                morphTargetRect.top = targetRect.height() / 4;
                morphTargetRect.bottom =  targetRect.bottom + targetRect.height()/ 4 * 3;
                morphTargetRect.right = srcRect.width();
            }else if(4 == morphQuadrant){
                morphTargetRect.left = srcRect.left;
                morphTargetRect.top = -(targetRect.height() / 4) * 3;
                morphTargetRect.bottom = targetRect.bottom + targetRect.height()/ 4;
                morphTargetRect.right = srcRect.width();
            }
        }

        if ((srcQuadrant == 5) && (targetQuadrant == 4)) {
            morphTargetRect.top = srcRect.top;
            morphTargetRect.bottom = srcRect.bottom;

            morphTargetRect.right = targetRect.right + targetRect.width() / 4;
            morphTargetRect.left = -(targetRect.width() / 4) * 3;
        }
        if ((srcQuadrant == 5) && (targetQuadrant == 6)) {
            morphTargetRect.left = -srcRect.width() / 2;
            morphTargetRect.top = srcRect.top;
            morphTargetRect.right = srcRect.right + srcRect.width() / 2;
            morphTargetRect.bottom = srcRect.bottom;
        }
        // A fixed 40-pixel margin is added on every side of the source rectangle.
        if ((srcQuadrant == 6) && (targetQuadrant == 3)) {
            morphTargetRect.set(srcRect.left - 40,
                    srcRect.top - 40,
                    srcRect.right + 40,
                    srcRect.bottom + 40);
        }
        if ((srcQuadrant == 6) && (targetQuadrant == 4)) {
            morphTargetRect.top = targetRect.top;
            morphTargetRect.bottom = targetRect.bottom + (int) (targetRect.height() * 0.5);

            morphTargetRect.left = (int) (targetRect.left - 0.25 * targetRect.width());
            morphTargetRect.right = (int) (targetRect.right + 0.25 * targetRect.width());
        }
        if ((srcQuadrant == 6) && (targetQuadrant == 5)) {

            morphTargetRect.top = (int)(targetRect.top-(0.25*targetRect.height()));
            morphTargetRect.bottom = (int)(targetRect.height() * 1.25);

            morphTargetRect.left = targetRect.left;
            morphTargetRect.right =  targetRect.right + (int)(targetRect.width()*0.5);
        }
        if ((srcQuadrant == 3) && (targetQuadrant == 5)) {
            morphTargetRect.top = (int)(srcRect.height()-targetRect.height());
            morphTargetRect.bottom =targetRect.top + targetRect.height();

            morphTargetRect.left = (int)(targetRect.left - (0.25*targetRect.width()));
            morphTargetRect.right = (int)(targetRect.right+(0.25*targetRect.width()));

        }
        if ((srcQuadrant == 5) && (targetQuadrant == 3)) {
            morphTargetRect.top = targetRect.top;
            morphTargetRect.bottom = srcRect.height()+targetRect.height();

            morphTargetRect.left = (int)(targetRect.left - (0.25*targetRect.width()));
            morphTargetRect.right = (int)(targetRect.right+(0.25*targetRect.width()));
        }

        if ((srcQuadrant == 4) && (targetQuadrant == 3)) {
            morphTargetRect.left = 0;
            morphTargetRect.right = srcRect.width();

            morphTargetRect.top = -srcRect.height()/2;
            morphTargetRect.bottom = srcRect.height()/2*3;
        }
        if ((srcQuadrant == 4) && (targetQuadrant == 6)) {
            morphTargetRect.left = srcRect.left;
            morphTargetRect.right = srcRect.width();

            morphTargetRect.top = - targetRect.height()/2;
            morphTargetRect.bottom = targetRect.bottom -targetRect.height()/2 ;
        }
    }

    /**
     * Called from the constructor, so setTargetDrawable can crop by these insets.
     */
    public void initInsetsAndRadius(Context context, int gridType) {
        insetX = (int) Utilities2.getWidgetPaddingForMode(gridType);
        insetY = IconMaskCalculator.getInstance().resolveIconMaskWidth();
        cornerRadius = Utilities2.computeLauncherPadding(VirtualSystemThemeUtils.getBaseStyle(), VirtualSystemThemeUtils.getThemeVariant(), gridType);
    }

    /**
     * f is eased progress. At f = 0 the bounds match the source size and at f = 1 they match the
     * target size; morphQuadrant chooses the fixed corner. srcBounds keeps fractional values,
     * while the drawable bounds are truncated.
     */
    public final void layoutDrawables(float frameValue) {
        float f = frameValue;
        int srcDrawableWidth = srcDrawable.getIntrinsicWidth();
        int srcDrawableHeight = srcDrawable.getIntrinsicHeight();

        int targetDrawableWidth = targetDrawable.getIntrinsicWidth();
        int targetDrawableHeight = targetDrawable.getIntrinsicHeight();

        int deltaWidth = targetDrawableWidth - srcDrawableWidth;
        int deltaHeight = targetDrawableHeight - srcDrawableHeight;

        // These are the full size change scaled by f.
        int currentHalfDeltaWidth = (int) (deltaWidth * f);
        int currentHalfDeltaHeight = (int) (deltaHeight * f);

        // Offset of the moving left and top edges. Example: source 100 and target 200 wide gives
        // leftDelta = 100 * (1 - f), which is 100 at f = 0 and 0 at f = 1. Source 200 and target
        // 100 gives 0 going up to 100.
        float leftDelta = targetDrawableWidth > srcDrawableWidth ? deltaWidth * (1.0f - f) : (srcDrawableWidth - targetDrawableWidth) * f;
        float topDelta = targetDrawableHeight > srcDrawableHeight ? deltaHeight * (1.0f - f) : (srcDrawableHeight - targetDrawableHeight) * f;
        switch (morphQuadrant) {
            // The right and bottom edges stay at the larger of the two sizes, while left and top
            // move.
            case 1:
                AppLogger.debug("sam", "left:" + leftDelta);
                float right = Math.max(targetDrawableWidth, srcDrawableWidth);
                float bottom = Math.max(targetDrawableHeight, srcDrawableHeight);
                srcDrawable.setBounds((int) leftDelta, (int) topDelta, (int) right, (int) bottom);
                srcBounds.set(leftDelta, topDelta, right, bottom);
                break;
            // The left edge stays at 0; the top moves and the right goes from the source width to
            // the target width.
            case 2:
                right = targetDrawableWidth + (srcDrawableWidth - targetDrawableWidth) * (1 - f);
                bottom = Math.max(targetDrawableHeight, srcDrawableHeight);
                srcDrawable.setBounds(0, (int) topDelta, (int) right, (int) bottom);
                srcBounds.set(0, topDelta, right, bottom);
                break;
            // The top edge stays at 0; the left moves and the bottom goes from the source height
            // to the target height.
            case 3:
                bottom = targetDrawableHeight + (srcDrawableHeight - targetDrawableHeight) * (1 - f);
                right = Math.max(targetDrawableWidth, srcDrawableWidth);
                srcDrawable.setBounds((int) leftDelta, 0, (int) right, (int) bottom);
                srcBounds.set(leftDelta, 0, right, bottom);
                break;
            // The top-left corner stays at the origin and the size grows linearly by the delta.
            case 4:
            default:
                srcDrawable.setBounds(0, 0, srcDrawableWidth + currentHalfDeltaWidth,
                        srcDrawableHeight + currentHalfDeltaHeight);
                srcBounds.set(0, 0,
                        srcDrawableWidth + currentHalfDeltaWidth,
                        srcDrawableHeight + currentHalfDeltaHeight);
                break;
        }
    }

    /**
     * Steps frames the same way onDraw does. Because it also advances frameIndex, calling it in
     * the same pass as onDraw skips a frame. The clip is set between save and restore.
     */
    public void clipToMorphPath(Canvas canvas) {
        frameIndex++;
        if (frameIndex < frameValues.length) {
            invalidate();
        } else {
            frameIndex = frameValues.length - 1;
        }
        canvas.save();
        clipPath.reset();
        layoutDrawables(frameValues[frameIndex]);
        srcBounds.inset(insetX, insetX);
        clipPath.addRoundRect(srcBounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.restore();
    }

    /**
     * Alphas go back to full because onDraw leaves them faded. The parent must be a
     * ShortcutAndWidgetContainer and animListener must be set. The listener is cleared after it is
     * notified, so it must be set again before the next startAnim.
     */
    public void removeSelf() {
        AppLogger.debug("MorphAnimView", "removeSelf");
        srcDrawable.setAlpha(255);
        targetBlurDrawable.setAlpha(255);
        ((ShortcutAndWidgetContainer) getParent()).removeMorphView(MorphAnimView.this);
        animListener.onAnimEnd();
        animListener = null;
    }

    /**
     * Removal is timed by animDuration, not by the frame count, so the view is removed when the
     * delay ends whatever frameIndex has reached.
     */
    public void startAnim() {
        animListener.onAnimStart();
        frameIndex = 0;
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeSelf();
            }
        }, animDuration);
    }

    @Override
    public void onDraw(Canvas canvas) {
        frameIndex++;
        if (frameIndex < frameValues.length) {
            invalidate();
        } else {
            frameIndex = frameValues.length - 1;
        }
        int targetDrawableWidth = targetDrawable.getIntrinsicWidth();
        int targetDrawableHeight = targetDrawable.getIntrinsicHeight();
        int backGroundDrawableWidth = backgroundDrawable.getIntrinsicWidth();
        int backGroundDrawableHeight = backgroundDrawable.getIntrinsicHeight();

        canvas.save();
        clipPath.reset();
        float f = frameValues[frameIndex];
        backgroundDrawable.setBounds(0, 0,
                backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight());
        layoutDrawables(f);
        // Taken before any inset, so the blur follows the source's moving origin.
        int translateBackgroundLeft = (int) srcBounds.left;
        int translateBackgroundTop = (int) srcBounds.top;

        // After inset and set, the top has moved down by insetY and the bottom up by
        // blurIconTopPadding, because the bottom gets back the insetY it lost.
        if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
            int blurIconTopPadding = IconMaskCalculator.getInstance().resolveIconPaddingDp();
            srcBounds.inset(insetX, insetY);
            srcBounds.set(srcBounds.left, srcBounds.top, srcBounds.right, srcBounds.bottom - blurIconTopPadding + insetY);
        } else {
            srcBounds.inset(insetX, insetX);
        }
        // Interpolation goes from morphTargetRect at f = 0 to the target's intrinsic size at f =
        // 1, offset by the source origin. At f = 0 the left is the origin plus
        // morphTargetRect.left; at f = 1 the right is the origin plus the target width.
        currentRect.set(
                translateBackgroundLeft + (int) (morphTargetRect.left * (1 - f)),
                translateBackgroundTop + (int) (morphTargetRect.top * (1 - f)),
                translateBackgroundLeft + (int) (targetDrawableWidth + (morphTargetRect.right - targetDrawableWidth) * (1 - f)),
                (int) (targetDrawableHeight + (morphTargetRect.bottom - targetDrawableHeight) * (1 - f) + translateBackgroundTop));
        if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
            int blurIconTopPadding = IconMaskCalculator.getInstance().resolveIconPaddingDp();
            currentRect.inset(insetX, insetY);
            currentRect.set(currentRect.left, currentRect.top, currentRect.right, currentRect.bottom - blurIconTopPadding + insetY);
        } else {
            currentRect.inset(insetX, insetX);
        }
        targetBlurDrawable.setBounds(currentRect);
        targetIconDrawable.setBounds(targetBlurDrawable.getBounds());
        backgroundDrawable.setBounds(0, 0, backGroundDrawableWidth, backGroundDrawableHeight);
        clipPath.addRoundRect(srcBounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // Cross-fade: at f = 0.25 the source has alpha 191 and the target icon 63.
        srcDrawable.setAlpha((int) (255 * (1.0f - f)));
        targetIconDrawable.setAlpha((int) (255 * f));
        // The blur alpha peaks at the halfway point: f = 0.25 and f = 0.75 both give 63.
        if (f < 0.5f) {
            targetBlurDrawable.setAlpha((int) (255 * f));
        } else {
            targetBlurDrawable.setAlpha((int) (255 * (1.0f - f)));
        }
        // Drawn back to front: the source, then the crisp target, with the target blur on top.
        srcDrawable.draw(canvas);
        targetIconDrawable.draw(canvas);
        targetBlurDrawable.draw(canvas);
        canvas.restore();
    }

    public void setAlphaTitle(boolean b) {
        this.alphaTitle = b;
    }

    public void setAnimDuration(int duration) {
        // Frames are recomputed only when the value changes, so frameValues always matches
        // animDuration.
        if (animDuration == duration) return;
        animDuration = duration;
        computeFrameValues();
    }

    public void setAnimListener(AnimListener l) {
        this.animListener = l;
    }

    public void setBackGroundDrawable(Drawable s) {
        backgroundDrawable = s;
        // The given drawable is replaced by a blurred bitmap copy wrapped in a
        // TargetDensityDrawable.
        Bitmap srcBitmap = BitmapUtils.drawableToBitmap(backgroundDrawable);
        Bitmap newSrcBitmap = BlurManager.getInstance(getContext()).doBlur(srcBitmap, 1f, 24);
        backgroundDrawable = new TargetDensityDrawable(getResources(), newSrcBitmap);
    }

    public void setEdgeSpreadSize(float size) {
        this.edgeSpreadSize = size;
    }

    public void setMorphQuadrant(int q) {
        morphQuadrant = q;
    }

    /**
     * The source is stored as a blurred copy, so its intrinsic size comes from the blurred bitmap.
     * The corner radii become uniform, using the cornerRadius set in the constructor.
     */
    public void setSrcDrawable(Drawable s) {
        srcDrawable = s;
        Bitmap srcBitmap = BitmapUtils.drawableToBitmap(srcDrawable);
        Bitmap newSrcBitmap = BlurManager.getInstance(getContext()).doBlur(srcBitmap, 1f, 24);
        srcDrawable = new TargetDensityDrawable(getResources(), newSrcBitmap);
        AppLogger.debug("MorphAnimView", "setSrcDrawable : mRadius: " + cornerRadius + "mSrcDrawable.getIntrinsicWidth(): " + srcDrawable.getIntrinsicWidth());
        cornerRadii = new float[]{(float) cornerRadius, (float) cornerRadius, (float) cornerRadius, (float) cornerRadius,
                (float) cornerRadius, (float) cornerRadius, (float) cornerRadius, (float) cornerRadius};
    }

    public void setSrcMorphCellAndSpan(CellPosition c) {
        srcCellAndSpan = c;
    }

    /**
     * The original is kept for size calculations in setQuadrants, layoutDrawables and onDraw. The
     * drawn icon is a copy cropped by insetX and insetY, and the blur is made from that cropped
     * copy.
     */
    public void setTargetDrawable(Drawable t) {
        targetDrawable = t;

        Bitmap targetDrawableBitmap = BitmapUtils.cropInset(BitmapUtils.drawableToBitmap(t), insetX, insetY);
        targetIconDrawable = new TargetDensityDrawable(getResources(), targetDrawableBitmap);

        Bitmap newSrcBitmap = BlurManager.getInstance(getContext()).doBlur(targetDrawableBitmap, 1f, 24);
        targetBlurDrawable = new TargetDensityDrawable(getResources(), newSrcBitmap);
    }

    public void setTargetMorphCellAndSpan(CellPosition c) {
        targetCellAndSpan = c;
    }

    /**
     * onAnimStart runs from startAnim; onAnimEnd runs from removeSelf after the view has been
     * removed from its parent.
     */
    public interface AnimListener {
        void onAnimStart();

        void onAnimEnd();
    }
}
