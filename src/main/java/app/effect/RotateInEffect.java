/*
 * Page transition that hinges each page on one vertical edge, rotating and fading it in proportion
 * to the scroll offset.
 */
package app.effect;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.feature.LauncherEnvironment;
import com.vivo.privacylauncher.ui.PagedView;

public class RotateInEffect extends PageEffect {
    public AccelerateInterpolator interpolator = new AccelerateInterpolator(0.9f);

    public RotateInEffect(PagedView pagedView, int flags) {
        super(pagedView, flags);
    }

    @Override
    public boolean transformPage(View view, int pageIndex, float verticalOffset, float scaleX, float scaleY, boolean isOrientationChanged, boolean isRotated) {
        // Offset maps linearly to Y rotation, with 0.5 giving 45°. The hinge is the left edge for
        // negative offsets and the right edge otherwise.
        float f = 90.0f * verticalOffset;
        int measuredHeight = view.getMeasuredHeight();
        int measuredWidth2 = view.getMeasuredWidth();
        view.setCameraDistance(LauncherEnvironment.getInstance().getDensity() * cameraDistance);
        view.setPivotX(verticalOffset < 0.0f ? 0.0f : (float) measuredWidth2);
        view.setPivotY(((float) measuredHeight) * 0.5f);
        view.setRotationY(f);
        view.setAlpha(1.0f - Math.abs(verticalOffset));
        // Re-centres a page shrunk about its hinge edge by half the lost width: width 1000 at
        // scale 0.9 shifts 50 px.
        float translationX = (((float) measuredWidth2) - (((float) measuredWidth2) * scaleX)) / 2.0f;
        view.setTranslationX(verticalOffset < 0.0f ? translationX : -translationX);
        view.setTranslationY(scaleY - ((((float) measuredHeight) - (((float) measuredHeight) * scaleX)) / 2.0f));
        view.setScaleX(scaleX);
        // Both axes take scaleX; scaleY only enters translationY.
        view.setScaleY(scaleX);
        return true;
    }
}
