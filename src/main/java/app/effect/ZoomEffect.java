/*
 * Shrinks and fades a page about its center as it scrolls away, without shifting it sideways or
 * rotating it.
 */
package app.effect;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import animation.DecelerateCurve;

import com.vivo.privacylauncher.ui.PagedView;

public class ZoomEffect extends PageEffect {
    public TimeInterpolator scaleInterpolator = new DecelerateCurve(0.5f);
    public TimeInterpolator alphaInterpolator = new AccelerateInterpolator(0.9f);

    public ZoomEffect(PagedView pagedView, int effectType) {
        super(pagedView, effectType);
    }

    @Override
    public boolean transformPage(View page, int pageIndex, float percent, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        float pageWidth = (float)page.getMeasuredWidth();
        float pageHeight = (float)page.getMeasuredHeight();

        float progress = scaleInterpolator.getInterpolation(Math.abs(percent));
        // Blends the scale from pageStateScale toward 0.74 of it according to the curve's output
        // for the scroll distance.
        float scale = (1f - progress + progress * 0.74f) * pageStateScale;
        // AccelerateInterpolator(0.9) gives (1 − |p|)^1.8, so half a page away alpha is about
        // 0.29.
        float alpha = alphaInterpolator.getInterpolation(1 - Math.abs(percent));

        page.setPivotX(pageWidth / 2.0f);
        page.setPivotY(pageHeight / 2.0f);
        // Centers the scaled page vertically: height 2000 at scale 0.8 subtracts 200 from the
        // scroll offset.
        page.setTranslationY(viewScrollY - (pageHeight - pageHeight * pageStateScale) / 2.0f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(alpha);
        return true;
    }
}
