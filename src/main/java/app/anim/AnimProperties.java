/*
 * Defines four shared android.util.Property objects so animators can drive values that have no
 * single setter: a Drawable's alpha, a View's uniform scale, and the width and height fields of
 * layout params. Each one is built once in the static initializer. Each get/set pair reads or
 * writes its target directly, with no clamping.
 */
package app.anim;

import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

public class AnimProperties {
    public static final Property<ViewGroup.LayoutParams, Integer> widthProperty;
    public static final Property<ViewGroup.LayoutParams, Integer> heightProperty;

    public static final Property<View, Float> scaleProperty;
    public static final Property<Drawable, Integer> alphaProperty;

    static {
        // Values go straight to Drawable.setAlpha, which uses a 0 to 255 range, not the 0 to 1
        // range of View alpha.
        alphaProperty = new Property<Drawable, Integer>(int.class, "drawableAlpha") {
            @Override
            public Integer get(Drawable o) {
                return o.getAlpha();
            }

            @Override
            public void set(Drawable object, Integer alpha) {
                object.setAlpha(alpha);
            }
        };

        // get reports only scaleX, so it matches the animated value only while X and Y have been
        // written together by this property.
        scaleProperty = new Property<View, Float>(Float.class, "scale") {
            @Override
            public Float get(View object) {
                return object.getScaleX();
            }

            @Override
            public void set(View object, Float scale) {
                object.setScaleX(scale);
                object.setScaleY(scale);
            }
        };

        // Changing the field alone does not trigger a new layout; the caller must reapply the
        // params or request layout before a new width shows.
        widthProperty = new Property<ViewGroup.LayoutParams, Integer>(int.class, "width") {
            @Override
            public Integer get(ViewGroup.LayoutParams o) {
                return o.width;
            }

            @Override
            public void set(ViewGroup.LayoutParams obj, Integer value) {
                obj.width = value;
            }
        };

        heightProperty = new Property<ViewGroup.LayoutParams, Integer>(int.class, "height") {
            @Override
            public Integer get(ViewGroup.LayoutParams o) {
                return o.height;
            }

            @Override
            public void set(ViewGroup.LayoutParams obj, Integer value) {
                obj.height = value;
            }
        };
    }
}
