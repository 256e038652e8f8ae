/*
 * Draws a two-page swipe transition directly onto a canvas by splitting each frame into a left
 * half and a right half, and painting each half from either the outgoing or the incoming page
 * through ViewGroup.drawChild under its own matrix. initState runs from the constructor and
 * prepares the Camera, the two Matrix objects and the reflected drawChild method that drawPage
 * reuses on every frame. For each half, drawPage picks the source page and its progress, and
 * computePageRect plus the clip give the half's bounds. applyRotation fills pageMatrix with either
 * a Y-axis flip or a plain shift, and invokeDrawChild paints the child under that matrix, the clip
 * and an optional alpha layer.
 */
package app.effect;

import app.launcher.util.Utilities2;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.log2.AppLogger;

import com.vivo.privacylauncher.ui.PagedView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CarouselEffect extends PageEffect {
    public final String logTag = "PageEffect";
    /**
     * Shadowed inside drawPage by a local of the same name that holds the container's child count.
     */
    public final int pageCount = 2;
    /**
     * Upper bound on the count passed to getTargetPageIndex; drawPage uses min(child count, 2), so
     * in a one-page container every index wraps to 0.
     */
    public final int pageWindow = 2;
    /**
     * Rotations within ±0.001 degrees count as zero in applyRotation and fall back to a pure
     * translation.
     */
    public final float epsilon = 0.001f;
    public final float baseOffset = 0.0f;
    public PagedView pageContainer;
    public Camera camera = null;
    /**
     * cameraMatrix receives the camera's output, and pageMatrix is the final per-half transform
     * that applyRotation rebuilds on each loop pass before the cycle offset is added.
     */
    public Matrix cameraMatrix = null;
    public Matrix pageMatrix = null;
    public Rect clipRect = new Rect();
    public Method drawChildMethod;
    /**
     * Argument array for Method.invoke, filled in place on every invokeDrawChild call instead of
     * being allocated per draw.
     */
    public Object[] drawArgs = new Object[3];
    /**
     * Number of halves drawn per page; initState sets it to 2, so i = 0 is the left half and i = 1
     * is the right half.
     */
    public int loopCount = 0;
    public int pageSpacing;
    public Rect pageRect = new Rect();

    public CarouselEffect(PagedView pagedView, int effectType) {
        super(pagedView, effectType);
        // pageContainer must be assigned before initState runs, because initState reads its page
        // spacing.
        pageContainer= pagedView;
        initState();
    }

    @Override
    public boolean drawPage(Canvas canvas, View activePage, int x, int y, int outgoingIndex, int incomingIndex, float outgoingProgress, float incomingProgress, boolean shouldSnap, boolean cancelOnNoTransition) {
        // Child count used to wrap indices and to scale the cycle offset.
        int pageCount = pageContainer.getChildCount();
        int pageWindow2 = Math.min(pageCount, pageWindow);
        pageSpacing = pageContainer.getPageSpacing();
        // each page is drawn as a left and a right half
        for (int i = 0; i < loopCount; i++) {
            // With two pages and outgoingProgress 0.3, getTargetPageIndex returns 1 for i = 0 and
            // wraps 2 to 0 for i = 1, so the left half shows the incoming page and the right half
            // the outgoing one. At -0.7 both halves return 0 and both show the outgoing page.
            boolean incoming = getTargetPageIndex(i, outgoingProgress, pageWindow2) == 0;
            int pageIndex = incoming ? outgoingIndex : incomingIndex;
            // During cyclic scrolling the index can fall outside the child range; wrapIndex folds
            // it back, so index 5 with 4 children gives child 1. The difference between the two
            // indices later becomes cycleOffset.
            int wrappedIndex = wrapIndex(pageIndex, pageCount);
            View pageToDraw = pageContainer.getChildAt(wrappedIndex);
            int pageX = (int) pageToDraw.getX();
            int pageY = (int) pageToDraw.getY();
            // When the chosen child is the container itself, its position is ignored and drawing
            // starts at the origin.
            if (pageContainer == pageToDraw) {
                pageX = 0;
                pageY = 0;
            }
            computePageRect(pageToDraw, this.pageRect);

            // Progress of the page chosen for this half; it drives the shift, the fade and the
            // flip angle.
            float needDraw = incoming ? outgoingProgress : incomingProgress;

            // Moves the half by one page stride per unit of progress: with spacing 40, width 1000
            // and scale 1, progress 0.25 shifts it by 260 pixels.
            float translateOffset = (this.pageSpacing + pageToDraw.getMeasuredWidth() * pageToDraw.getScaleX()) * needDraw;
            float density = pageToDraw.getResources().getDisplayMetrics().density;

            // Clips to this half of the scaled page: for a rect from 0 to 1080, i = 0 clips 0–540
            // and i = 1 clips 540–1080.
            this.clipRect.set(this.pageRect.left + (this.pageRect.width() / 2) * i, this.pageRect.top, this.pageRect.left + (this.pageRect.width() / 2) * (i + 1), this.pageRect.bottom);

            float alpha = 0.0f;
            float rotation = 0.0f;
            float pivotX = 0.0f;
            float pivotY = 0.0f;
            boolean applyLayer = false;
            boolean rotate = false;
            // Right half: below -0.5 it fades with alpha (p + 1) × 2, so -0.75 gives 0.5. From
            // -0.5 up to 0 it is drawn flat, from 0 up to 0.5 it flips, and at 0.5 or above it is
            // skipped.
            if (i == 1) {
                if (needDraw < 0.0f) {
                    if (needDraw < -0.5f) {
                        alpha = (needDraw + 1.0f) * 2.0f;
                        applyLayer = true;
                    }
                } else if (needDraw < 0.5f) {
                    rotate = true;
                } else {
                    continue;
                }
            } else {
                // Left half mirrors the right: above 0.5 it fades with alpha (1 − p) × 2, so 0.75
                // gives 0.5. From 0 to 0.5 it is drawn flat, between -0.5 and 0 it flips, and at
                // -0.5 or below it is skipped.
                if (!(needDraw < 0.0f)) {
                    if (needDraw > 0.5f) {
                        alpha = (1.0f - needDraw) * 2.0f;
                        applyLayer = true;
                    }
                } else if (needDraw > -0.5f) {
                    rotate = true;
                } else {
                    continue;
                }
            }
            if (rotate) {
                // Places the camera at -15 along z, scaled by screen density, so the perspective
                // depth follows the display density.
                this.camera.setLocation(0.0f, 0.0f, density * -15.0f);
                pivotX = computeAnchorX(pageToDraw, pageToDraw.getMeasuredWidth() / 2.0f);
                pivotY = computeAnchorX(pageToDraw, pageToDraw.getMeasuredHeight() / 2.0f);
                // Half-flip angle: progress 0.25 gives -45 degrees, and it reaches ±90 at the ±0.5
                // boundary where the half is skipped.
                rotation = -180.0f * needDraw;
            }
            // Rebuilds pageMatrix on every pass, so halves that neither flip nor fade still get
            // the horizontal shift.
            applyRotation(rotation, translateOffset, 0.0f, pivotX, pivotY);
            // A negative alpha only arises from progress beyond ±1, and it drops this half.
            if (alpha < 0.0f) {
                continue;
            }
            // The save id lets restoreToCount undo the translation, matrix, clip and any alpha
            // layer in one step, even if invokeDrawChild leaves its own save unbalanced.
            int saveId = canvas.save();
            // Moves the clip from page-local coordinates into container coordinates.
            this.clipRect.offset(pageX, pageY);
            int cycleX = this.pageContainer.getCycleX();
            // Adds whole cycles of width when the index was wrapped. With 4 children, index 5
            // wraps to 1, and with direction sign 1 this gives (4 × 1) / 4 × cycleX, one cycleX.
            // The division happens before the multiplication, and it is exact because the
            // difference is a multiple of the child count.
            int cycleOffset = (pageIndex - wrappedIndex) * Utilities2.getDirectionSign() / pageCount * cycleX;
            // Applies the matrix around the page's own origin by translating there first and back
            // after concat. The clip is set afterwards in the transformed space, so it turns with
            // the flipped half.
            canvas.translate(pageX, pageY);
            this.pageMatrix.postTranslate(cycleOffset, 0.0f);
            canvas.concat(this.pageMatrix);
            canvas.translate(-pageX, -pageY);
            canvas.clipRect(this.clipRect);
            // Fading halves are drawn into an offscreen layer bounded by the clip, with alpha
            // scaled to 0–255, so 0.5 becomes 127.
            if (applyLayer) {
                Rect rect = this.clipRect;
                canvas.saveLayerAlpha(rect.left, rect.top, rect.right, rect.bottom, (int) (alpha * 255.0f));
            }
            invokeDrawChild(canvas, pageToDraw, this.pageContainer.getDrawingTime());
            canvas.restoreToCount(saveId);
        }
        // Always reports the frame as drawn, including when both halves were skipped.
        return true;
    }


    /**
     * Calls the container's drawChild through reflection, using the reused argument array with the
     * drawing time boxed into a Long. The canvas is saved and restored around the call. Reflective
     * failures are logged only when verbose logging is on, so a page that fails is simply left
     * undrawn.
     */
    public final void invokeDrawChild(Canvas canvas, View view, long time) {
        try {
            this.drawArgs[0] = canvas;
            this.drawArgs[1] = view;
            this.drawArgs[2] = time;
            canvas.save();
            this.drawChildMethod.invoke(this.pageContainer, this.drawArgs);
            canvas.restore();
        } catch (IllegalArgumentException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.error(this.logTag, e.toString());
            }
        } catch (IllegalAccessException e2) {
            if (AppLogger.vlogEnabled) {
                AppLogger.error(this.logTag, e2.toString());
            }
        } catch (InvocationTargetException e3) {
            if (AppLogger.vlogEnabled) {
                AppLogger.error(this.logTag, e3.toString());
            }
        }
    }

    /**
     * Computes the view's scaled bounds in its own coordinates by scaling each edge about the
     * pivot. Width 1000, pivot 500 and scale 0.8 give left 100 and right 900. Each edge is
     * truncated to int.
     */
    public final void computePageRect(View view, Rect rect) {
        float pivotX = view.getPivotX();
        float pivotY = view.getPivotY();
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        int width = view.getWidth();
        int height = view.getHeight();
        int dx = (int) (pivotX - (pivotX * scaleX));
        int dy = (int) (pivotY - pivotY * scaleY);
        int dw = (int) (pivotX + scaleX * (((float) width) - pivotX));
        int dh = (int) (pivotY + scaleY * (((float) height) - pivotY));
        rect.left = dx;
        rect.top = dy;
        rect.right = dw;
        rect.bottom = dh;
    }

    /**
     * Sets two halves per page and creates the camera and the matrices that are reused every
     * frame. It reads pageContainer, so it must run after that field is set.
     */
    public final void initState() {
        this.loopCount = 2;
        this.camera = new Camera();
        this.cameraMatrix = new Matrix();
        this.pageMatrix = new Matrix();
        this.pageSpacing = pageContainer.getPageSpacing();
        this.drawChildMethod = findDrawChildMethod();
    }

    /**
     * Looks up the protected ViewGroup.drawChild(Canvas, View, long) and makes it accessible. It
     * returns null when the lookup fails and logs only if verbose logging is on.
     */
    public final Method findDrawChildMethod() {
        Method method = null;
        try {
            method = ViewGroup.class.getDeclaredMethod("drawChild", new Class[]{Canvas.class, View.class, Long.TYPE});
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.errorWithThrowable(this.logTag, "get method exception: ", e);
            }
            return method;
        }
    }

    /**
     * Chooses which page slot a half at position index shows for the given progress. At exactly 0
     * or ±1, between -0.5 and 0, or at 0.5 and above, it keeps index. Below -0.5 it moves to index
     * − 1 unless that is negative. Between 0 and 0.5 it moves to index + 1 and wraps at count, so
     * index 1 with count 2 wraps to 0.
     */
    public final int getTargetPageIndex(int index, float progress, int count) {
        float abs = Math.abs(progress);
        if (abs == 0.0f || abs == 1.0f) {
            return index;
        }
        if (progress < 0.0f) {
            if (progress >= -0.5f) {
                return index;
            }
            int previous = index - 1;
            if (previous < 0) {
                return index;
            }
            return previous;
        } else if (!(progress < 0.5f)) {
            return index;
        } else {
            int next = index + 1;
            if (next >= count) {
                return wrapIndex(next, count);
            }
            return next;
        }
    }

    /**
     * Floor modulo that maps negative values into range, so -1 with range 3 gives 2; a zero range
     * returns 0 instead of dividing by zero.
     */
    public final int wrapIndex(int index, int valueRange) {
        if (valueRange == 0) {
            return 0;
        }
        return ((index % valueRange) + valueRange) % valueRange;
    }

    /**
     * Maps a point in the view's unscaled coordinates to where it lands after scaling about the
     * pivot: position 540, pivot 0 and scale 0.9 give 486.
     */
    public final float computeAnchorX(View view, float position) {
        float pivotX = view.getPivotX();
        float scaleX = view.getScaleX();
        return ((position - pivotX) * scaleX) + pivotX;
    }

    /**
     * Resets pageMatrix, then either rotates about the Y axis around (anchorX, anchorY) and shifts
     * by shift, or, when the angle is within epsilon of zero, sets a pure horizontal translation.
     * The pivot argument is a z translation applied before rotating. Camera save and restore keep
     * that translation and the rotation from carrying into the next call.
     */
    public final void applyRotation(float rotation, float shift, float pivot, float anchorX, float anchorY) {
        boolean shouldRotate = rotation < (0.0f - this.epsilon) || rotation > this.epsilon;
        this.pageMatrix.reset();
        if (shouldRotate) {
            this.camera.save();
            this.camera.translate(0.0f, 0.0f, pivot);
            this.camera.rotateY(rotation);
            this.camera.getMatrix(this.cameraMatrix);
            this.cameraMatrix.preTranslate(-anchorX, -anchorY);
            this.cameraMatrix.postTranslate(anchorX + shift, anchorY);
            this.pageMatrix.postConcat(this.cameraMatrix);
            this.camera.restore();
            return;
        }
        this.pageMatrix.setTranslate(shift, 0.0f);
    }
}
