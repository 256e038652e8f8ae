/*
 * Static helpers for view transitions and transforms. Most calls forward to one shared
 * DefaultViewUtils instance. wrapOverlay and createGhostView instead construct wrapper objects
 * directly on each call. Two Property objects let property animators drive transition alpha and
 * clip bounds by name. All state lives in the static impl field and in the views passed in.
 */
package app.view.compat;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtils
{
    /**
     * Chosen once at class initialisation and shared by every caller.
     */
    public static final ViewUtilsImpl impl = new DefaultViewUtils();

    /**
     * Its get and set route to getTransitionAlpha and setTransitionAlpha, so animating it changes
     * the view's transition alpha through impl.
     */
    public static final Property<View, Float> TRANSLATION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha")
    {
        @Override
        public Float get(View view)
        {
            return ViewUtils.getTransitionAlpha(view);
        }

        @Override
        public void set(View view, Float value)
        {
            // A null value fails when it is unboxed to float.
            ViewUtils.setTransitionAlpha(view, value);
        }
    };
    /**
     * An animatable clip-bounds property that reads and writes through ViewCompat.
     */
    public static final Property<View, Rect> CLIP_BOUNDS = new Property<View, Rect>(Rect.class, "clipBounds")
    {
        @Override
        public Rect get(View object) {
            return ViewCompat.getClipBounds(object);
        }

        @Override
        public void set(View object, Rect rect) {
            ViewCompat.setClipBounds(object, rect);
        }
    };

    public ViewUtils()
    {
    }

    public static void setTransitionAlpha(View view, float alpha) {
        impl.setTransitionAlpha(view, alpha);
    }

    public static float getTransitionAlpha(View view) {
        return impl.getTransitionAlpha(view);
    }

    public static void setTransitionVisibility(View view, int visibility) {
        impl.setTransitionVisibility(view, visibility);
    }

    // wrapOverlay 代表的是：对 View的Overlay 封装，返回的是 ViewOverlayWrapper
    public static DrawableOverlay wrapOverlay(View view) {
        // DrawableOverlay接口 通过 ViewOverlayWrapper 实现。
        return new ViewOverlayWrapper(view);
    }

    public static void startTransition(View view) {
        impl.startTransition(view);
    }

    public static void endTransition(View view) {
        impl.endTransition(view);
    }

    public static void setAnimationMatrix(View view, Matrix matrix) {
        impl.setAnimationMatrix(view, matrix);
    }

    public static void setTransformMatrix(View view, Matrix matrix) {
        impl.setTransformMatrix(view, matrix);
    }

    public static void setBounds(View view, int left, int top, int right, int bottom) {
        impl.setBounds(view, left, top, right, bottom);
    }

    /**
     * Not routed through impl; each call returns a new ViewGhostViewHandle for the view.
     */
    public static GhostViewHandle createGhostView(View view) {
        return new ViewGhostViewHandle(view);
    }
}
