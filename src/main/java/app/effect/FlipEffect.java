/*
 * Swings a page about its left edge as it moves with positive progress, and turns it in place
 * about its center with negative progress, all through View properties. Positive progress also
 * shrinks and fades the page; negative progress leaves it opaque at the page-state scale.
 */
package app.effect;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import animation.DecelerateCurve;

import com.vivo.privacylauncher.ui.PagedView;

public class FlipEffect extends PageEffect {
    public final float rightScale = 1.5f;
    public final float leftScale = 1.5f;
    public final float rightPivot = 0.5f;
    public final float leftPivot = 0.5f;
    public final float depthFactor = 0.7f;
    public final float maxShift = 80.0f;
    /**
     * 1 − cos 45°, about 0.293, which damps the shift for negative progress.
     */
    public final float cosFactor = 1.0f - ((float) Math.cos((double)(Math.PI / 4)));
    public final float maxAngle = 45;

    public TimeInterpolator rightInterpolator = new AccelerateInterpolator(1.5f);
    public TimeInterpolator alphaInterpolator = new DecelerateInterpolator();
    public TimeInterpolator leftInterpolator = new DecelerateInterpolator(1.5f);
    public TimeInterpolator scaleInterpolator = new DecelerateCurve(0.5f);

    public FlipEffect(PagedView pagedView, int effectType) {
        super(pagedView, effectType);
    }

    @Override
    public boolean transformPage(View page, int pageIndex, float scrollProgress, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        float alpha = 1f;
        float pivotX = 0f;
        float pivotY = 0f;
        float translationX = 0f;
        float translationY = 0f;
        float rotationY = 0f;
        float scale = 1f;

        float pageWidth = (float)page.getMeasuredWidth();
        float pageHeight = (float)page.getMeasuredHeight();
        // Half the width lost to the page-state scale, so width 1080 at scale 0.9 gives 54.
        float offsetX = (pageWidth - pageWidth * pageStateScale) / 2.0f;
        float offsetY = (pageHeight - pageHeight * pageStateScale) / 2.0f;
        if (scrollProgress >= 0) {
            pivotX = 0f;
            pivotY = (float) page.getMeasuredHeight() * rightPivot;
            translationY = viewScrollY - offsetY;
            // Moves with the scroll by width × progress × the current X scale, plus the centring
            // offset.
            translationX = (float) page.getMeasuredWidth() * scrollProgress * page.getScaleX() + offsetX;
            // AccelerateInterpolator(1.5) gives t cubed, so progress 0.5 yields 0.125 × 80 = 10
            // degrees, rising to 80 at a full page.
            rotationY = rightInterpolator.getInterpolation(Math.abs(scrollProgress)) * maxShift;
            float p = scaleInterpolator.getInterpolation(Math.abs(scrollProgress));
            // Blends the scale from pageStateScale toward 0.7 of it according to the curve's
            // output.
            scale = (1f - p + p * 0.7f) * pageStateScale;
            // The default DecelerateInterpolator gives 1 − (1 − t)², so progress 0.5 leaves alpha
            // at 0.75.
            alpha = alphaInterpolator.getInterpolation(1 - Math.abs(scrollProgress));
        } else {
            // DecelerateInterpolator(1.5) gives 1 − (1 − t)³, so at progress -1 t is 1: the page
            // turns -45 degrees and shifts by about -0.205 × width.
            float t = leftInterpolator.getInterpolation(Math.abs(scrollProgress));
            pivotX = (float) page.getMeasuredWidth() * leftPivot;
            pivotY = (float) page.getMeasuredHeight() * leftPivot;
            translationX = cosFactor * (-t * (float) page.getMeasuredWidth() * 0.7f);
            translationY = viewScrollY - offsetY;
            scale = pageStateScale * 1f;
            rotationY = -t * maxAngle;
        }

        page.setPivotX(pivotX);
        page.setPivotY(pivotY);
        page.setRotationY(rotationY);
        page.setTranslationX(translationX);
        page.setTranslationY(translationY);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(alpha);

        return true;
    }
}
