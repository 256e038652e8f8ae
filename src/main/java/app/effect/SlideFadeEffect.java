/*
 * Slides a page to the right and shrinks it under positive progress; with progress at 0 or below
 * it stays in place at the full page-state scale and only fades.
 */
package app.effect;

import app.launcher.util.Utilities2;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import animation.DecelerateCurve;

import com.vivo.privacylauncher.ui.PagedView;

public class SlideFadeEffect extends PageEffect {

    public DecelerateCurve scaleInterpolator = new DecelerateCurve(0.5f);
    public DecelerateInterpolator leftAlphaInterpolator = new DecelerateInterpolator(4.0f);
    public AccelerateInterpolator rightAlphaInterpolator = new AccelerateInterpolator(0.9f);

    public SlideFadeEffect(PagedView pagedView, int effectType) {
        super(pagedView, effectType);
    }

    @Override
    public boolean transformPage(View page, int pageIndex, float scrollProgress, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        float pageWidth = (float)page.getMeasuredWidth();
        float pageHeight = (float)page.getMeasuredHeight();

        // Negative progress is clamped to 0, so only positive progress drives the translation and
        // the scaling.
        float move = Math.max(0, scrollProgress);
        page.setTranslationX(move * pageWidth);

        float pivotX = Utilities2.getScaledXAroundPivot(page, 0.5f * pageWidth);
        float pivotY = Utilities2.getScaledYAroundPivot(page, 0.5f * pageHeight);
        page.setPivotX(pivotX);
        page.setPivotY(pivotY);

        float p = scaleInterpolator.getInterpolation(Math.abs(move));
        // Blends the scale from pageStateScale toward 0.74 of it according to the curve's output
        // for the clamped movement.
        float scale = (1f - p + p * 0.74f) * pageStateScale;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Lifts the page by the height lost to scaling above the pivot, so pivotY 1000 at scale
        // 0.9 subtracts 100 from the scroll offset.
        page.setTranslationY(viewScrollY - (pivotY - pivotY * pageStateScale));

        float alpha;
        if (scrollProgress > 0) {
            // AccelerateInterpolator(0.9) gives (1 − p)^1.8 for positive progress, so 0.5 yields
            // about 0.29.
            alpha = rightAlphaInterpolator.getInterpolation(1 - Math.abs(scrollProgress));
        } else {
            // For progress at 0 or below, the input runs from 1 to 2, and
            // DecelerateInterpolator(4) gives 1 − (1 − t)^8: progress -0.5 keeps about 0.996,
            // while -1 drops to 0.
            alpha = leftAlphaInterpolator.getInterpolation(1 - scrollProgress);
        }
        page.setAlpha(alpha);

        // A nearly invisible page is returned to its slot horizontally; any visible page is forced
        // to VISIBLE.
        if (alpha < 0.01f) {
            page.setTranslationX(0f);
        }else if (page.getVisibility() != View.VISIBLE){
            page.setVisibility(View.VISIBLE);
        }

        return true;
    }

}
