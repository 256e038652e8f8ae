/*
 * Page transition that matches the rotate-in transform except that the Y rotation runs the
 * opposite way: offset 0.5 gives -45° about the same edge hinge.
 */
package app.effect;

import android.view.View;

import app.feature.LauncherEnvironment;
import com.vivo.privacylauncher.ui.PagedView;

public class RotateOutEffect extends PageEffect {

    public RotateOutEffect(PagedView pagedView, int flags) {
        super(pagedView, flags);
    }

    @Override
    public boolean transformPage(View view, int pageIndex, float verticalOffset, float scaleX, float scaleY, boolean isOrientationChanged, boolean isRotated) {
        float f = -90.0f * verticalOffset;
        int measuredHeight = view.getMeasuredHeight();
        int measuredWidth2 = view.getMeasuredWidth();
        view.setCameraDistance(LauncherEnvironment.getInstance().getDensity() * cameraDistance);
        view.setPivotX(verticalOffset < 0.0f ? 0.0f : (float) measuredWidth2);
        view.setPivotY(((float) measuredHeight) * 0.5f);
        view.setRotationY(f);
        // Opacity drops linearly with distance: offset ±0.25 leaves 0.75, and ±1 is fully
        // transparent.
        view.setAlpha(1.0f - Math.abs(verticalOffset));
        float translationX = (((float) measuredWidth2) - (((float) measuredWidth2) * scaleX)) / 2.0f;
        // The sign moves the shrunken page back toward centre from its hinge side.
        view.setTranslationX(verticalOffset < 0.0f ? translationX : -translationX);
        view.setTranslationY(scaleY - ((((float) measuredHeight) - (((float) measuredHeight) * scaleX)) / 2.0f));
        view.setScaleX(scaleX);
        // Vertical scale also uses scaleX, keeping the aspect ratio; scaleY only adjusts
        // translationY.
        view.setScaleY(scaleX);
        return true;
    }
}
