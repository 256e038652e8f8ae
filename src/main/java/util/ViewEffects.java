package util;

import android.view.View;

/**
 * Looks that a view is given at once, without animation. DEFAULT is its resting look: opaque,
 * unscaled, not moved and not rotated, as a view stands once a drop animation has ended.
 */
public class ViewEffects {
    public static final int DEFAULT = 0;

    /** Gives view the look named by effect, then runs onApplied when it is not null. */
    public static void apply(View view, int effect, Runnable onApplied) {
        if (view != null && effect == DEFAULT) {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.setRotation(0f);
        }
        if (onApplied != null) {
            onApplied.run();
        }
    }
}
