/*
 * Flips a page about its vertical center axis while it is within half a page of rest, and hides it
 * beyond that, using only View properties.
 */
package app.effect;

import android.view.View;

import app.feature.LauncherEnvironment;

import com.vivo.privacylauncher.ui.PagedView;

public class CubeEffect extends PageEffect {

    public CubeEffect(PagedView pagedView, int effectType) {
        super(pagedView, effectType);
    }

    @Override
    public boolean transformPage(View page, int pageIndex, float scrollProgress, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        // Past half a page the page is made fully transparent and its pivot, Y rotation and
        // horizontal shift are reset; its vertical shift and scale are left as they were.
        if (!(Math.abs(scrollProgress) <= 0.5f)){
            page.setAlpha(0);
            page.setPivotX(0);
            page.setPivotY(0);
            page.setRotationY(0);
            page.setTranslationX(0);
            return true;
        }

        float density = LauncherEnvironment.getInstance().getDensity();
        page.setCameraDistance(density * cameraDistance);
        page.setAlpha(1f);
        page.setPivotX(page.getMeasuredWidth() * 0.5f);
        page.setPivotY(page.getMeasuredHeight() * 0.5f);
        // Progress 0.25 gives -45 degrees, and the angle reaches ±90 at the ±0.5 cutoff where the
        // page is hidden; the page is also shifted by width × progress.
        page.setRotationY(-180.0f * scrollProgress);
        page.setTranslationX(page.getMeasuredWidth() * scrollProgress);
        // Centers the shrunken page vertically: height 2000 at scale 0.8 subtracts 200 from the
        // scroll offset.
        page.setTranslationY(viewScrollY - (page.getMeasuredHeight() - page.getMeasuredHeight() * pageStateScale) / 2);
        page.setScaleX(pageStateScale);
        page.setScaleY(pageStateScale);
        return true;
    }
}
