/*
 * Adds drawables to a view's overlay layer and removes them from it.
 */
package app.view.compat;

import android.graphics.drawable.Drawable;

public interface DrawableOverlay
{
    void add(Drawable d);
    void remove(Drawable d);
}
