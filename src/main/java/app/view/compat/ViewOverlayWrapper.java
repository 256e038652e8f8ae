/*
 * Implements DrawableOverlay by forwarding add and remove to the ViewOverlay of the parent view.
 * The overlay is fetched once in the constructor, and every later call uses that same object.
 */
package app.view.compat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayWrapper  implements DrawableOverlay
{
    public final ViewOverlay overlay;

    public ViewOverlayWrapper(View parent) {
        overlay = parent.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        overlay.remove(drawable);
    }
}
