package scroller;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls the app library so that the target item comes to the top, as the letter bar asks. Without
 * animation the scroll ends at once.
 */
public class AppLibrarySmoothScroller extends LinearSmoothScroller {
    public boolean needAnimation = true;

    public AppLibrarySmoothScroller(Context context) {
        super(context);
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public int calculateTimeForScrolling(int dx) {
        return needAnimation ? super.calculateTimeForScrolling(dx) : 1;
    }
}
