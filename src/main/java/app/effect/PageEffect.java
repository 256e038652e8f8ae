/*
 * Base type for page-scroll effects, bound to one container and tagged with its effect type, which
 * it stores and returns as pageIndex. Subclasses override drawPage to paint onto a canvas or
 * transformPage to set View properties; both defaults return false, meaning no effect. Callers go
 * through drawIfVisible and applyTransform, which add null checks and, for transforms,
 * camera-distance handling.
 */
package app.effect;

import android.graphics.Canvas;
import android.view.View;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.ui.PagedView;

public abstract class PageEffect {
    public final PagedView pageView;

    public final int pageIndex;

    /**
     * Shared starting value that each effect copies into cameraDistance at construction; changing
     * it later only affects effects created afterwards.
     */
    public static float defaultCameraDistance = 6500;
    public float cameraDistance = defaultCameraDistance;

    public PageEffect(PagedView pagedView, int effectType) {
        pageView = pagedView;
        pageIndex = effectType;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public boolean drawPage(Canvas canvas, View activePage, int x, int y, int outgoingIndex, int incomingIndex, float outgoingProgress, float incomingProgress, boolean isDrawPage, boolean isDrawMirror) {
        return false;
    }

    public boolean transformPage(View page, int pageIndex, float scrollProgress, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        return false;
    }

    /**
     * Returns false for a null page, otherwise the result of drawPage.
     */
    public boolean drawIfVisible(Canvas canvas, View activePage, int x, int y, int outgoingIndex, int incomingIndex, float outgoingProgress, float incomingProgress, boolean isDrawPage, boolean isDrawMirror) {
        if (activePage == null) {
            return false;
        }
        return drawPage(canvas, activePage, x, y, outgoingIndex, incomingIndex, outgoingProgress, incomingProgress, isDrawPage, isDrawMirror);
    }

    /**
     * Returns false for a null page. The page's first-seen camera distance is stored in a view tag
     * and restored before every transformPage, so a distance set by one effect does not carry over
     * into another; the tag must hold a Float.
     */
    public boolean applyTransform(View page, int pageIndex, float percent, float pageStateScale, float viewScrollY, boolean syncImmediately, boolean useVelocity) {
        if (page == null) {
            return false;
        }

        Float cameraDist = (Float) page.getTag(R.id.tag_camera_distance);
        if (cameraDist == null) {
            cameraDist = page.getCameraDistance();
            page.setTag(R.id.tag_camera_distance, cameraDist);
        }
        page.setCameraDistance(cameraDist);

        return transformPage(page, pageIndex, percent, pageStateScale, viewScrollY, syncImmediately, useVelocity);
    }
}
