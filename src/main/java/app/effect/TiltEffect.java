/*
 * Tilts a page within its own plane around its bottom center, in proportion to scroll progress.
 */
package app.effect;

import android.view.View;

import com.vivo.privacylauncher.ui.PagedView;

public class TiltEffect extends PageEffect {

    public TiltEffect(PagedView pagedView, int effectType) {
        super(pagedView, effectType);
    }

    @Override
    public boolean transformPage(View page, int pageIndex, float scrollProgress, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        float pageHeight = (float)page.getMeasuredHeight();
        float pageWidth = (float)page.getMeasuredWidth();
        // -65 degrees per page of progress, so 0.5 gives -32.5.
        float rotation = scrollProgress * -65;
        page.setRotation(rotation);
        page.setPivotX(pageWidth * 0.5f);
        page.setPivotY(pageHeight);
        // The pivot is at the bottom, so the whole height lost to the page-state scale is
        // subtracted: height 2000 at scale 0.9 moves the page up 200 beyond the scroll offset.
        page.setTranslationY(viewScrollY - (pageHeight - pageHeight * pageStateScale));
        page.setScaleX(pageStateScale);
        page.setScaleY(pageStateScale);
        return true;
    }
}
