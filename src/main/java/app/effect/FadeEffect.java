/*
 * Fades a page according to its scroll distance without moving it; only alpha changes.
 */
package app.effect;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.vivo.privacylauncher.ui.PagedView;

public class FadeEffect extends PageEffect {
    public TimeInterpolator alphaInterpolator = new AccelerateInterpolator(0.5f);
    public FadeEffect(PagedView pagedView, int effectType) {
        super(pagedView, effectType);
    }

    @Override
    public boolean transformPage(View page, int pageIndex, float scrollProgress, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        // AccelerateInterpolator with factor 0.5 is linear, so alpha runs from 1 at rest to 0.2 a
        // full page away, and progress 0.5 gives 0.6.
        page.setAlpha(0.2f + 0.8f * alphaInterpolator.getInterpolation(1.0f - Math.abs(scrollProgress)));
        return true;
    }
}
