package presenter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rect outline for widget and activity views: the view's rect inset by its padding,
 * then by the clip size on both ends of one axis (x when clipX, else y), with the given corner
 * radius. Sizes are taken when the provider is built.
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {
    private final int width;
    private final int height;
    private final int clipSize;
    private final float radius;
    private final boolean clipX;
    private final int padding;

    public RoundedOutlineProvider(int width, int height, int clipSize, float radius, boolean clipX, int padding) {
        this.width = width;
        this.height = height;
        this.clipSize = clipSize;
        this.radius = radius;
        this.clipX = clipX;
        this.padding = padding;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int clipXSize = clipX ? clipSize : 0;
        int clipYSize = clipX ? 0 : clipSize;
        outline.setRoundRect(padding + clipXSize, padding + clipYSize,
                width - padding - clipXSize, height - padding - clipYSize, radius);
    }
}
