/*
 * Tracks the scale animation of one launcher icon and draws its drawable at that scale.
 * updateBounds measures the icon's drawable area in drag-layer coordinates and picks a
 * layout-dependent scale, and setProgress feeds either the free or the fixed-mode fraction. draw
 * blends the scale from that state and paints the drawable inside bounds, centred horizontally and
 * flush with the top. bounds starts empty, so draw yields a zero-size drawable until updateBounds
 * has run.
 */
package garvirix;

import app.feature.LauncherEnvironment;
import app.launcher.util.Utilities2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

public class MorphIconState {
    /**
     * Only the first entry is read in this class, as the initial baseScale.
     */
    public static final float[] scaleSteps = {0.85f, 0.93f, 0.88f, 0.90f};

    public boolean animating;
    public boolean fixedMode;
    public boolean finishing;
    public Drawable icon;
    public float fixedScale = 0.0f;
    public float startScale = 1f;
    public float endScale = 0.85f;
    public float scale = 1f;
    public float progress = 0.0f;

    public float baseScale = scaleSteps[0];
    public float targetScale = 1f;
    public float animatedScale = 1f;
    
    public float drawWidth = 1f;
    public float drawHeight = 1f;
    
    public boolean ready = true;
    public float lastScale = 1f;
    public boolean disabled = false;
    public boolean shown = false;
    public Rect bounds = new Rect();
    public int startOffset = 0;
    public int touchX = -50;
    public int touchY = -50;
    public int flags = 0;
    public LauncherItemIcon iconView;

    public MorphIconState(LauncherItemIcon view, Drawable drawable) {
        icon = drawable;
        iconView = view;
        ready = true;
    }

    public float getLastScale() {
        return lastScale;
    }

    /**
     * Gets the icon's rect from the drag layer, then shifts left by the icon-to-drawable padding
     * and top by the view's top padding. When a top compound drawable (index 1 of the left, top,
     * right, bottom array) exists, right and bottom are resized to its intrinsic size. shown and
     * the target scale are updated even when the launcher or drag layer is missing.
     */
    public void updateBounds() {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null && iconView != null) {
            LauncherEnvironment.getInstance().getScaledIconSize();
            VirtualSystemLauncher.getInstance().getDragLayer().getViewRectAndScale(iconView, bounds);
            bounds.left = bounds.left + iconView.getIconToDrawablePaddingLeft();
            bounds.top = bounds.top + iconView.getPaddingTop();
            if (iconView.getCompoundDrawables()[1] != null) {
                bounds.right = bounds.left + iconView.getCompoundDrawables()[1].getIntrinsicWidth();
                bounds.bottom = bounds.top + iconView.getCompoundDrawables()[1].getIntrinsicHeight();
            }
        }
        shown = true;
        updateTargetScale();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Writes both endScale and baseScale, so the free mode runs from this value up to targetScale,
     * while the fixed mode runs from startScale down to it.
     */
    public final void setScaleTarget(float newScale) {
        endScale = newScale;
        baseScale = newScale;
    }

    public void requestFinish() {
        finishing = true;
    }

    public void cancelFinish() {
        this.finishing = false;
    }

    public void draw(Canvas canvas) {
        if (this.icon == null) {
            return;
        }
        if (disabled) {
            return;
        }
        int save = canvas.save();
        if (animating) {
            if (!fixedMode) {
                // Linear blend, e.g. baseScale 0.85, targetScale 1 and progress 0.5 give 0.925;
                // finishing then snaps straight to targetScale.
                animatedScale = baseScale + ((targetScale - baseScale) * progress);
                if (finishing) {
                    animatedScale = targetScale;
                    ready = true;
                }
                lastScale = animatedScale;
            } else {
                // Same blend on the fixed-mode fields: startScale 1, endScale 0.85 and fixedScale
                // 0.5 give 0.925.
                scale = startScale + ((endScale - startScale) * fixedScale);
                if (finishing) {
                    ready = true;
                }
                lastScale = scale;
            }
        } else {
            // Not animating: jump to the end value of whichever mode is active and mark the state
            // settled.
            if (fixedMode) {
                scale = endScale;
            } else {
                animatedScale = targetScale;
            }
            ready = true;
            lastScale = fixedMode ? scale : animatedScale;
        }
        drawWidth = ((float) bounds.width()) * lastScale;
        drawHeight = ((float) bounds.height()) * lastScale;
        // Centres horizontally: width 100 at scale 0.9 gives drawWidth 90 and drawLeft 5; the
        // vertical factor is 0, so the top edge stays at 0.
        int drawLeft = (int) (((float) bounds.width() - drawWidth) * 0.5f);
        int drawTop = (int) (((float) (bounds.height()) - drawHeight) * 0.0f);
        this.icon.setBounds(drawLeft, drawTop, drawLeft + ((int) drawWidth), drawTop + ((int) drawHeight));
        icon.draw(canvas);
        canvas.restoreToCount(save);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

    public void setFixedMode(boolean fixedMode) {
        this.fixedMode = fixedMode;
    }

    public final void updateTargetScale() {
        // Layout mode 3 is used when there is no view or no cell span.
        int layoutMode = 3;
        if (iconView != null) {
            if (iconView.getCellAndSpan() != null) {
                layoutMode = iconView.getCellAndSpan().getLayoutMode();
            }
        }
        setScaleTarget(Utilities2.getLayoutScale(layoutMode));
    }

    /**
     * Clears ready until draw reaches its end value or finishes, and re-enables drawing.
     */
    public void reset() {
        ready = false;
        disabled = false;
    }

    /**
     * Routes the fraction to fixedScale or progress by the current mode, so setFixedMode should be
     * called before feeding progress.
     */
    public void setProgress(float value) {
        if (fixedMode) {
            fixedScale = value;
        } else {
            progress = value;
        }
    }
}
