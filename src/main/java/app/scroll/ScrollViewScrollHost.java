/*
 * Adapts a FastScrollScrollView to FastScrollController.Host, taking metrics from the view's
 * public wrappers, so the vertical range follows that view's cached-baseline rule. It supplies no
 * popup text. Its touch and scroll listener hooks do nothing, because the view forwards those
 * events to its own scroller.
 */
package app.scroll;

import android.view.MotionEvent;
import android.view.ViewGroupOverlay;

public class ScrollViewScrollHost implements FastScrollController.Host {

    public final FastScrollScrollView scrollView;
    public final PositionTextProvider labelProvider;

    public ScrollViewScrollHost(FastScrollScrollView scrollView, PositionTextProvider labelProvider) {
        this.scrollView = scrollView;
        this.labelProvider = labelProvider;
    }

    @Override
    public void setTouchListener(EventPredicate<MotionEvent> event) {

    }

    @Override
    public CharSequence getPopupText() {
        return null;
    }

    @Override
    public void addScrollListener(Runnable runnable) {

    }

    @Override
    public void scrollTo2(int amount, int max) {
        // amount is the horizontal and max the vertical pixel delta given to scrollBy, which moves
        // relative to the current position.
        scrollView.scrollBy(amount, max);
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        return scrollView.getOverlay();
    }

    @Override
    public int getVerticalExtent() {
        return scrollView.getVerticalScrollExtent();
    }

    @Override
    public int getVerticalOffset() {
        return scrollView.getVerticalScrollOffset();
    }

    @Override
    public int getVerticalRange() {
        return scrollView.getVerticalScrollRange();
    }

    @Override
    public int getHorizontalExtent() {
        return scrollView.getHorizontalScrollExtent();
    }

    @Override
    public int getHorizontalOffset() {
        return scrollView.getHorizontalScrollOffset();
    }

    @Override
    public int getHorizontalRange() {
        return scrollView.getHorizontalScrollRange();
    }
}
