package morph;

import android.graphics.drawable.Drawable;

import app.launcher.util.IconMaskCalculator;

/**
 * Measures for drawing a morph icon's forms while it is dragged.
 */
public class MorphIconHelper {
    private static final MorphIconHelper INSTANCE = new MorphIconHelper();

    public static MorphIconHelper getInstance() {
        return INSTANCE;
    }

    /**
     * How far the icon's background sits inside the item's cells. The background keeps the same
     * padding in every span, so the span does not change it.
     */
    public int getIconOffset(int spanX, int spanY) {
        return IconMaskCalculator.getInstance().getCurrentWidgetPadding();
    }

    /**
     * The preview of a morph state, drawn at the drawable's own size.
     */
    public Drawable createMorphDrawable(Drawable drawable, int morphState) {
        Drawable preview = drawable.mutate();
        preview.setBounds(0, 0, preview.getIntrinsicWidth(), preview.getIntrinsicHeight());
        return preview;
    }
}
