/*
 * Folds a page horizontally toward one edge as it scrolls, by shrinking its X scale with distance.
 */
package app.effect;

import android.view.View;

import com.vivo.privacylauncher.ui.PagedView;

public class FoldEffect extends PageEffect {
    public FoldEffect(PagedView pagedView, int effectType) {
        super(pagedView, effectType);
    }

    @Override
    public boolean transformPage(View page, int pageIndex, float scrollProgress, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        float pageWidth = (float)page.getMeasuredWidth();

        // Used only as the X scale factor: progress 0.25 leaves 0.75 of the page-state scale, and
        // view alpha is not changed.
        float alpha = 1 - Math.abs(scrollProgress);
        float offsetX = (pageWidth - pageWidth * pageStateScale) / 2.0f;

        // The pivot is at the left edge for negative progress and at the right edge otherwise, so
        // the page collapses toward that edge.
        float newScaleX = scrollProgress < 0 ? 0f : pageWidth;
        page.setPivotX(newScaleX);
        page.setPivotY(0f);
        page.setScaleX(alpha * pageStateScale);
        page.setScaleY(pageStateScale);
        // Offsets by half the width lost to the page-state scale, with the sign opposite to the
        // pivot side.
        page.setTranslationX(scrollProgress < 0 ? offsetX : -offsetX);
        page.setTranslationY(viewScrollY);

        return true;
    }
}
