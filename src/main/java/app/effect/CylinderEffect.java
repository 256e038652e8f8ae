/*
 * Draws a PagedView page as pageCount vertical strips laid around a cylinder that turns with the
 * scroll offset. drawPage chooses and snaps the page. For each strip it computes rotation,
 * sideways shift, depth and alpha, has applyTransform build a 3D matrix, clips to the strip and
 * draws the child through the reflected ViewGroup.drawChild. initState must run first to create
 * the Camera, matrices, interpolator and method; these, the rects and drawArgs are reused every
 * frame.
 */
package app.effect;

import android.animation.TimeInterpolator;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Method;

import app.feature.LauncherEnvironment;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import com.vivo.privacylauncher.ui.PagedView;

public class CylinderEffect extends PageEffect {
    public final String name = "CylinderEffect";
    public final int maxVisibleSide = 2;
    public final int sideCount = 4;
    public final int centerIndex = 0;
    public final int stepSize = 1;
    public final float cameraZThreshold = -8.0f;
    public final float cylinderHeightFactor = 2.498f;
    public final float degreesToRadians = 0.017453292f;
    public final float radiusFactor = 0.452f;
    public final float rotationEpsilon = 0.0012f;
    public final float maxRotation = 90.0f;
    public final float fullRotation = 180.0f;
    public final float drawEpsilon = 0.0012f;
    public final float alphaSwitchThreshold = 0.549f;
    public final float spacing = 2.0f;
    public final float minScale = 0.398f;
    public final float alphaMultiplier = 9.98f;
    public final float halfFactor = 0.5f;
    public final float fadeStart = 0.898f;
    public final float interpolatorStart = 0.052f;
    public float density = 0.0f;
    public int densityDpi = 0;
    public int pageCount = 4;
    public float radius = 0.0f;
    public float angleStep = 0.0f;
    public Camera camera = null;
    public Matrix cameraMatrix = null;
    public Matrix transformMatrix = null;
    public Rect srcRect = new Rect();
    public Rect dstRect = new Rect();
    public TimeInterpolator interpolator = null;
    /**
     * Shared across strips and frames: once set, strips keep their full transform until touch
     * ends.
     */
    public boolean fadingIn = false;
    public Method drawChildMethod = null;
    public Object[] drawArgs = new Object[3];

    public CylinderEffect(PagedView pagedView, int flags) {
        super(pagedView, flags);
        initState();
    }

    public final void initState() {
        pageCount = LauncherEnvironment.getInstance().getLayoutCellX();
        radius = 0.0f;
        // Each strip covers 360/(2·pageCount) degrees, so the strips together span half a turn:
        // pageCount 4 gives 45° each, 180° overall.
        angleStep = 360.0f / ((float) (pageCount << 1));
        camera = new Camera();
        cameraMatrix = new Matrix();
        transformMatrix = new Matrix();
        DisplayMetrics displayMetrics = pageView.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;
        interpolator = new DecelerateInterpolator();
        // Stays null if the lookup fails; each strip's invoke in drawPage then throws, and the
        // catch there handles it.
        drawChildMethod = findDrawChildMethod();
    }

    @Override
    public boolean drawPage(Canvas canvas, View view, int pageIndex, int currentPage, int targetPage, int deltaPages, float verticalOffset, float previousOffset, boolean isFocusedPage, boolean isScrolling) {
        int currentTranslationY;
        int currentTranslationX;
        int childCount = pageView.getChildCount();
        int snapLimit = Math.min(childCount, maxVisibleSide);
        float offset = currentPage == 0 ? verticalOffset : previousOffset;
        boolean isAutoScrolling = false;
        // The page index is snapped only while scrolling or when previousOffset lies within ±1.
        if (isScrolling || Math.abs(previousOffset) <= 1.0f) {
            currentPage = snapIndex(currentPage, offset, snapLimit);
        }

        // A snapped index of 0 selects the verticalOffset and targetPage pair; any other index
        // switches to previousOffset and deltaPages.
        if (currentPage == 0) {
            isAutoScrolling = true;
        }

        if (!isAutoScrolling) {
            targetPage = deltaPages;
        }

        int targetPageIndex = wrapIndex(targetPage, childCount);
        View targetView = pageView.getChildAt(targetPageIndex);
        currentTranslationX = (int) targetView.getX();
        currentTranslationY = (int) targetView.getY();
        if (pageView == targetView) {
            currentTranslationX = 0;
            currentTranslationY = 0;
        }

        verticalOffset = isAutoScrolling ? verticalOffset : previousOffset;
        float targetFraction = Math.abs(verticalOffset);
        // Counts whole wraps of targetPage past the child list and scales them by getCycleX:
        // targetPage 5 with 3 children wraps to 2, (5−2)/3 is 1, so with a direction sign of 1 the
        // shift is one getCycleX().
        int directionIndex = (((targetPage - targetPageIndex) * Utilities2.getDirectionSign()) / childCount) * pageView.getCycleX();
        applyCameraDepth(targetView);
        computeBounds(targetView, srcRect);
        int left = srcRect.left;
        int top = srcRect.top;
        int bottom = srcRect.bottom;
        int srcWidth = srcRect.width();
        int centerYArc = srcRect.height() >> 1;
        // The cylinder radius is 0.452 of the scaled width, and each strip's width is that width
        // divided by pageCount in integer division.
        this.radius = srcWidth * 0.452f;
        int segmentWidth = srcWidth / pageCount;

        int i = 0;
        while (i < pageCount) {
            // Offsets at or below zero reverse the strip order: with 4 strips, strip 0 takes slot
            // 3.
            int mappedIndex = mapIndex(i, verticalOffset);
            float segmentCenterX = ((float) left) + (((float) segmentWidth) * (((float) mappedIndex) + 0.5f));
            // With 45° steps and zero offset, slots 0 to 3 sit at -67.5°, -22.5°, 22.5° and 67.5°;
            // each unit of offset turns them a further 180°.
            float angle = ((((float) mappedIndex) + 0.5f) * angleStep) - 90.0f - (180.0f * verticalOffset);
            // Horizontal shift of the segment on the cylinder and its depth
            float xShift = this.radius * ((float) Math.sin((double) (this.degreesToRadians * angle))) + (((float) left) + (((float) srcWidth) * 0.5f)) - segmentCenterX;
            float cameraZ = this.radius * (1.0f - ((float) Math.cos((double) (this.degreesToRadians * angle))));
            // Depth is 0 at 0° and radius at ±90°, so strips within ±90° keep alpha 1. Past that
            // alpha falls with depth, down to the 0.398 floor once depth exceeds 1.602·radius.
            float alpha = 2.0f - (cameraZ / this.radius);
            if (alpha < this.minScale) {
                alpha = this.minScale;
            } else {
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                }
            }

            // Near the end of a swipe alpha fades toward 0: at offset 0.95 a full-alpha strip
            // drops to 1·0.05·9.98 ≈ 0.5.
            if (targetFraction > this.fadeStart) {
                alpha = (alpha * (1.0f - targetFraction)) * this.alphaMultiplier;
            }

            boolean useLayer = false;
            float interpolatedTargetFraction;
            // Past an offset of 0.052 the full transform applies. Below it the transform eases in
            // along the decelerate curve of offset/0.052, unless fadingIn is latched. Alpha
            // reaches the canvas only through the layer, which is used only below 0.549.
            if (targetFraction > this.interpolatorStart) {
                if (alpha < this.alphaSwitchThreshold) {
                    useLayer = true;
                }

                if (alpha >= 1.0f) {
                    this.fadingIn = true;
                }

                interpolatedTargetFraction = 1.0f;
            } else if (this.fadingIn) {
                if (!pageView.isTouchActive()) {
                    this.fadingIn = false;
                }

                interpolatedTargetFraction = 1.0f;
            } else {
                interpolatedTargetFraction = this.interpolator.getInterpolation(targetFraction / this.interpolatorStart);
            }

            // dstRect is the strip's column in untransformed page coordinates; it is later shifted
            // to the view's position for clipping.
            this.dstRect.set(left + (segmentWidth * mappedIndex), top, left + (segmentWidth * (mappedIndex + 1)), bottom);
            // Rotation, shift and depth scale with the eased fraction, while srcWidth·offset
            // slides the strip with the scroll at all times.
            this.applyTransform(angle * interpolatedTargetFraction, xShift * interpolatedTargetFraction + ((float) srcWidth) * verticalOffset, cameraZ * interpolatedTargetFraction, segmentCenterX, top + centerYArc);
            if (alpha >= this.drawEpsilon) {
                // Translating to the view's position, concatenating and translating back applies a
                // matrix built in view-local coordinates at the view's place on the canvas.
                int canvasStateId = canvas.save();
                canvas.translate((float) currentTranslationX, (float) currentTranslationY);
                if (directionIndex != 0) {
                    // applyTransform resets transformMatrix for every strip, so this shift does
                    // not accumulate.
                    this.transformMatrix.postTranslate((float) directionIndex, 0.0f);
                }

                canvas.concat(this.transformMatrix);
                canvas.translate((float) (-currentTranslationX), (float) (-currentTranslationY));
                this.dstRect.offset(currentTranslationX, currentTranslationY);
                canvas.clipRect(this.dstRect);
                int layerStateId = 0;
                if (useLayer) {
                    layerStateId = canvas.saveLayerAlpha((float) this.dstRect.left, (float) this.dstRect.top, (float) this.dstRect.right, (float) this.dstRect.bottom, (int) (alpha * 255.0f));
                }

                try {
                    this.drawArgs[0] = canvas;
                    this.drawArgs[1] = targetView;
                    this.drawArgs[2] = pageView.getDrawingTime();
                    this.drawChildMethod.invoke(pageView, this.drawArgs);
                } catch (Exception e) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.errorWithThrowable(name, "Cylinder effect draw exception: ", e);
                    }
                }

                // The alpha layer is restored first, so it is composited while the strip's clip
                // and matrix still apply.
                if (useLayer && layerStateId >= 1) {
                    canvas.restoreToCount(layerStateId);
                }

                if (canvasStateId >= 1) {
                    canvas.restoreToCount(canvasStateId);
                }
            }

            i++;
        }

        return true;
    }

    public final void applyCameraDepth(View view) {
        // The camera sits 2.498 page heights away, converted by density/densityDpi: height 1000 at
        // density 2.75 and 440 dpi gives -2498·0.00625 ≈ -15.6. A result of exactly -8 skips the
        // call.
        float measuredHeight = -(((float) view.getMeasuredHeight()) * this.cylinderHeightFactor);
        if (measuredHeight != this.cameraZThreshold) {
            this.camera.setLocation(0.0f, 0.0f, measuredHeight * (this.density / ((float) this.densityDpi)));
        }

    }

    /**
     * Gives the view's bounds after scaling about its pivot, in its own coordinates: width 100,
     * pivot 50 and scale 0.8 yield left 10 and right 90.
     */
    public final void computeBounds(View view, Rect rect) {
        float pivotX = view.getPivotX();
        float pivotY = view.getPivotY();
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        rect.left = (int) (((float) pivotX) - (scaleX * pivotX));
        rect.top = (int) (((float) pivotY) - (scaleY * pivotY));
        rect.right = (int) (((float) pivotX) + (scaleX * ((float) (viewWidth - pivotX))));
        rect.bottom = (int) (((float) pivotY) + (scaleY * ((float) (viewHeight - pivotY))));
    }

    /**
     * Rotations within ±0.0012° count as none and give a plain x translation with depth ignored.
     * Otherwise the camera is moved in depth and turned about Y, and the result is centred on the
     * pivot and then shifted by xOffset. save/restore leaves the shared camera unchanged for the
     * next strip.
     */
    public final void applyTransform(float rotationAngle, float xOffset, float zOffset, float pivotX, float pivotY) {
        transformMatrix.reset();
        boolean hasRotation = rotationAngle < -rotationEpsilon || rotationAngle > rotationEpsilon;
        if (hasRotation) {
            camera.save();
            camera.translate(0.0f, 0.0f, zOffset);
            camera.rotateY(rotationAngle);
            camera.getMatrix(cameraMatrix);
            cameraMatrix.preTranslate(-pivotX, -pivotY);
            cameraMatrix.postTranslate(pivotX + xOffset, pivotY);
            transformMatrix.postConcat(cameraMatrix);
            camera.restore();
        } else {
            transformMatrix.setTranslate(xOffset, 0.0f);
        }
    }

    /**
     * Fractions at or below zero mirror the index: pageCount 4 maps 0 to 3 and 3 to 0.
     */
    public final int mapIndex(int index, float fraction) {
        if (fraction <= 0.0f) {
            index = pageCount - index - 1;
        }
        return index;
    }

    /**
     * The double modulo keeps results non-negative for negative input; zero children give 0
     * instead of dividing by zero.
     */
    public final int wrapIndex(int index, int childCount) {
        return childCount == 0 ? 0 : ((index % childCount) + childCount) % childCount;
    }

    /**
     * drawChild is protected in ViewGroup, so it is fetched by reflection and made accessible to
     * call on pageView; null is returned when it cannot be found.
     */
    public final Method findDrawChildMethod() {
        Class[] parameterTypes = {Canvas.class, View.class, Long.TYPE};
        try {
            Method method = ViewGroup.class.getDeclaredMethod("drawChild", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.errorWithThrowable(name, "Cylinder effect get method exception: ", e);
            }
        }
        return null;
    }

    /**
     * Offsets of exactly 0 or ±1 leave the index alone. Below -0.5 the index steps down if it
     * stays ≥ 0; between 0 and 0.5 it steps up if the result stays under limit. Index 0 with limit
     * 2 gives 1 at offset 0.3 and 0 at offset 0.7.
     */
    public final int snapIndex(int index, float fraction, int limit) {
        float xAbs = Math.abs(fraction);
        if (xAbs == 0.0f) {
            return index;
        }
        if (xAbs == 1.0f) {
            return index;
        }

        if (fraction < 0.0f) {
            if (!(fraction < -0.5f) || (index - stepSize) < 0) {
                return index;
            }
            index = index - stepSize;
        } else {
            if (!(fraction < 0.5f) || (index + stepSize) >= limit) {
                return index;
            }
            index = index + stepSize;
        }
        return index;
    }

    public void setPageCount(int i) {
        pageCount = i;
        // Shifting by stepSize, which is 1, doubles pageCount, matching initState's formula;
        // drawPage recomputes radius on its own.
        angleStep = 360.0f / ((float) (pageCount << stepSize));
    }
}
