/*
 * Implements FastScrollController.Listener by fading the popup pair, thumb and track in and out
 * with view property animations. Hiding the thumb also slides it off the edge it sits against, and
 * that edge depends on the host view's layout direction. Auto-hide is reported through the enabled
 * flag and a fixed delay value.
 */
package app.scroll;

import android.view.View;
import android.view.animation.Interpolator;

import android.view.animation.PathInterpolator;

/**
 * Each show and hide method is guarded by its own flag, so repeated calls in the same direction
 * start no new animation.
 */
public class ViewFadeHelper implements FastScrollController.Listener {
    public final View view;
    /**
     * Returned as the auto-hide switch, true unless changed.
     */
    public boolean enabled = true;

    /**
     * Track state starts hidden, while the thumb flag starts visible, so the first onThumbShow
     * does nothing until a hide has run.
     */
    public boolean shown = false;
    public boolean visible = true;
    public boolean pairShown;
    public static final Interpolator showInterpolator = new PathInterpolator(0.28F, 0.4F, 0.2F, 1.0F);
    public static final Interpolator hideInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);

    public ViewFadeHelper(View view) {
        this.view = view;
    }

    @Override
    public void onPopupShow(View pair, View thumb) {
        if (pairShown) return;
        pairShown = true;

        // The popup pair and the thumb fade in together over 200 ms.
        pair.animate().alpha(1.0F).setDuration(200L).setInterpolator(hideInterpolator).start();
        thumb.animate().alpha(1.0F).setDuration(200L).setInterpolator(hideInterpolator).start();
    }

    @Override
    public void onPopupHide(View pair, View thumb) {
        if (!pairShown) return;
        pairShown = false;

        pair.animate().alpha(0F).setDuration(200L).setInterpolator(hideInterpolator).start();
        thumb.animate().alpha(0F).setDuration(200L).setInterpolator(hideInterpolator).start();
    }

    @Override
    public void onThumbShow(View thumb) {
        if (visible) return;
        visible = true;

        thumb.animate().alpha(1.0F).translationX(0F).setDuration(150L).setInterpolator(showInterpolator).start();
    }

    @Override
    public void onThumbHide(View thumb) {
        if (!visible) return;
        visible = false;
        boolean far = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float width = Math.max(thumb.getWidth(), thumb.getWidth());

        // Example: in LTR with view width 1080, a thumb whose right edge is 1080 and width 24
        // slides 24 px right as it fades, while a thumb not flush with that edge only fades. RTL
        // does the same against the left edge, sliding by minus the width.
        float transX = far ? ((thumb.getLeft() == 0) ? -width : 0) : ((thumb.getRight() == view.getWidth()) ? width : 0);
        thumb.animate().alpha(0F).translationX(transX).setDuration(200L).setInterpolator(showInterpolator).start();
    }

    @Override
    public void onTrackShow(View track) {
        if (shown) return;
        shown = true;

        track.animate().alpha(1.0F).translationX(0F).setDuration(150L).setInterpolator(showInterpolator).start();
    }

    @Override
    public void onTrackHide(View track) {
        if (!shown) return;
        shown = false;

        // The track fades in place, and any earlier slide is reset to 0.
        track.animate().alpha(0F).translationX(0F).setDuration(200L).setInterpolator(showInterpolator).start();
    }

    @Override
    public boolean isAutoHideEnabled() {
        return enabled;
    }

    @Override
    public int getAutoHideDelay() {
        return 1500;
    }
}
