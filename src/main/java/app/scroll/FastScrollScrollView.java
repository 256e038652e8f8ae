/*
 * A ScrollView that drives a lazily built FastScrollController from its scroll, layout and touch
 * callbacks. It uses the same create-on-enable rule as the list version, so the show and popup
 * setters do nothing before an enable setter runs. scrollRange acts as a baseline, refreshed at
 * each layout and whenever the view rests at scrollY 0. onScrollChanged reports overscroll above
 * the top, and growth of the range past that baseline, through setOffsetScale instead of as a
 * normal scroll change.
 */
package app.scroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A {@link ScrollView} with an optional fast scroller, created on first use.
 */
public class FastScrollScrollView extends ScrollView {

    public FastScrollController fastScroller;
    public int scrollRange;

    protected FastScrollScrollView() {
        super(null);
    }

    public final FastScrollController createFastScroller() {
        return new ScrollerBuilder(this)
            .setBounds(0, 0, 0, 0)
            .initDrawables()
            .build();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        // Live range only while the cached baseline exceeds the extent. Otherwise the baseline
        // itself is returned.
        return scrollRange > computeVerticalScrollExtent() ? computeVerticalScrollRange() : scrollRange;
    }

    public int getHorizontalScrollExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Refreshes the baseline only at the top. Because getVerticalScrollRange reads
        // scrollRange, a baseline at or below the extent is kept unchanged.
        if (getScrollY() == 0) {
            scrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fastScroller != null) {
            // Negative scrollY is overscroll past the top, so -30 sends 30.
            if (getScrollY() < 0) {
                fastScroller.setOffsetScale(-getScrollY());
            } else {
                // Example: extent 1000, baseline 2000 and current range 2100 send 2000 - 2100 =
                // -100. When the range has not grown past the baseline, the scroller gets an
                // ordinary scroll change.
                if (getVerticalScrollRange() <= scrollRange) {
                    fastScroller.onScrollChanged();
                } else {
                    fastScroller.setOffsetScale(scrollRange - getVerticalScrollRange());
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        this.scrollRange = computeVerticalScrollRange();
        // Notifies the scroller after each layout, once scrollRange holds the new range.
        if (fastScroller != null) {
            fastScroller.onScrollChanged();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller gets first claim on every touch before ScrollView scrolling.
        if (fastScroller != null && fastScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setFastScrollBarEnabled(boolean fastScrollBarEnabled) {
        if (fastScroller == null) {
            // Built once, and only by the two enable setters.
            fastScroller = createFastScroller();
        }
        fastScroller.setThumbVisible(fastScrollBarEnabled);
    }

    public void setFastScrollBarShow(boolean show) {
        if (null == fastScroller) {
            return;
        }

        fastScroller.setThumbVisibleAndRefresh(show);
    }

    public void setScrollBarEnabled(boolean scrollBarEnabled) {
        if (fastScroller == null) {
            fastScroller = createFastScroller();
        }
        fastScroller.setTrackVisible(scrollBarEnabled);
    }

    public void setScrollBarShow(boolean show) {
        if (null == fastScroller) {
            return;
        }

        fastScroller.setTrackVisibleAndRefresh(show);
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        if (null == fastScroller) {
            return;
        }
        fastScroller.setShowPopup(enabled);
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (null == fastScroller) {
            return;
        }

        fastScroller.setCharDiffThreshold(delta);
    }
}
