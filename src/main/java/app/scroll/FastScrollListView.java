/*
 * A ListView that passes its scroll metrics, scroll changes, overscroll and touches to a
 * FastScrollController. The controller is built only when setFastScrollBarEnabled or
 * setScrollBarEnabled is first called. Until then fastScroller is null, and the show, popup and
 * delta setters return without doing anything, so one of those two setters must run first.
 * onLayout caches the vertical range in scrollRange, which getVerticalScrollRange compares with
 * the extent. scrollToOffset maps a position on the scroller's track back to a list selection.
 */
package app.scroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A {@link ListView} with an optional fast scroller, created on first use.
 */
public class FastScrollListView extends ListView {
    /**
     * Null until one of the enable setters builds it. Every other use checks for null first,
     * except scrollToOffset, which needs it to be set.
     */
    public FastScrollController fastScroller;
    /**
     * Vertical scroll range recorded at the last layout.
     */
    public int scrollRange;

    protected FastScrollListView() {
        super(null);
    }

    public final FastScrollController createFastScroller(ListView listView) {
        return new ScrollerBuilder(listView)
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
        // Uses the live range only while the cached range exceeds the extent. For example, cached
        // 800 with extent 1000 returns 800, while cached 2000 with extent 1000 returns the current
        // computeVerticalScrollRange().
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

        // A nonzero scrollY means the list is overscrolled, and its negation goes to the scroller,
        // so scrollY -40 sends 40. When scrollY is back at 0, this method makes no call.
        if (getScrollY() != 0 && fastScroller != null) {
            fastScroller.setOffsetScale(-getScrollY());
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fastScroller != null) {
            fastScroller.onScrollChanged();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        this.scrollRange = computeVerticalScrollRange();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller sees each touch first. If it consumes the event, the list's own scrolling
        // and click handling are skipped.
        if (fastScroller != null && fastScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Selects the item whose share of the list matches the given position on the track.
     */
    public void scrollToOffset(int bottom, int top) {
        // Example: track start 10, track end 10, height 1000 and thumb 100 give trackSize 880.
        // Then top 450 gives scroll 440, and with 100 items, 100 * 440 / 880 selects item 50. A
        // top at or above the track start selects item 0.
        int scroll = top - fastScroller.getTrackStart();
        int trackSize = getHeight() - fastScroller.getDragThumbHeight() - fastScroller.getTrackStart() - fastScroller
            .getTrackEnd();

        int total = getCount() * scroll / trackSize;

        setSelection(scroll > 0 ? total : 0);
    }

    public void setFastScrollBarEnabled(boolean fastScrollBarEnabled) {
        if (fastScroller == null) {
            // Built once and kept, so later calls only change thumb visibility.
            fastScroller = createFastScroller(this);
        }
        fastScroller.setThumbVisible(fastScrollBarEnabled);
    }

    public void setFastScrollBarShow(boolean show) {
        if (fastScroller == null) {
            return;
        }

        fastScroller.setThumbVisibleAndRefresh(show);
    }

    public void setScrollBarEnabled(boolean scrollBarEnabled) {
        if (fastScroller == null) {
            fastScroller = createFastScroller(this);
        }
        fastScroller.setTrackVisible(scrollBarEnabled);
    }

    public void setScrollBarShow(boolean show) {
        if (fastScroller == null) {
            return;
        }

        fastScroller.setTrackVisibleAndRefresh(show);
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        if (fastScroller == null) {
            return;
        }

        fastScroller.setShowPopup(enabled);
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (fastScroller == null) {
            return;
        }

        fastScroller.setCharDiffThreshold(delta);
    }
}
