package effect;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Scales an icon's drawable while its explore title shows (down to EXPLORE_SCALE) or hides (back
 * to 1). The title's animator hands in the progress from 0 to 1; between onStart and onEnd the
 * icon draws the scaled drawable. Without animation, start() sets the end scale at once.
 */
public class IconScaleAnim {
    public static final float EXPLORE_SCALE = 0.85f;

    public final View icon;
    public Drawable drawable;
    public boolean animated = true;
    public boolean show = true;
    public boolean running = false;
    public float scale = 1f;
    public final Rect bounds = new Rect();

    public IconScaleAnim(View icon, Drawable drawable) {
        this.icon = icon;
        this.drawable = drawable;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Takes the drawable's bounds as they are and puts the scale at the start of the run. */
    public void prepare() {
        if (drawable != null) {
            bounds.set(drawable.getBounds());
        }
        setProgress(0f);
    }

    public void start() {
        if (!animated) {
            setProgress(1f);
        }
    }

    public void onStart() {
        running = true;
    }

    public void onEnd() {
        setProgress(1f);
        running = false;
    }

    public void setProgress(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        scale = show ? 1f - (1f - EXPLORE_SCALE) * p : EXPLORE_SCALE + (1f - EXPLORE_SCALE) * p;
        if (icon != null) {
            icon.invalidate();
        }
    }

    public float getScale() {
        return scale;
    }

    public boolean isFinished() {
        return !running;
    }

    /** Draws the drawable scaled about the centre of its bounds. */
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        int saveCount = canvas.save();
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
