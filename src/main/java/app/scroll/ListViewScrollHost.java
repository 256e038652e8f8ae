/*
 * Adapts a FastScrollListView to FastScrollController.Host. Scroll metrics and the overlay come
 * straight from the list, and jumps go through the list's scrollToOffset. The touch and scroll
 * listener hooks are empty, since the list itself forwards touches and scroll changes to its
 * scroller.
 */
package app.scroll;

import android.view.MotionEvent;
import android.view.ViewGroupOverlay;
import android.widget.BaseAdapter;

public class ListViewScrollHost implements FastScrollController.Host {

    public final FastScrollListView listView;
    public final PositionTextProvider labelProvider;

    public ListViewScrollHost(FastScrollListView listView, PositionTextProvider labelProvider) {
        this.listView = listView;
        this.labelProvider = labelProvider;
    }

    @Override
    public void setTouchListener(EventPredicate<MotionEvent> event) {

    }

    @Override
    public CharSequence getPopupText() {
        // An explicit label provider wins. Otherwise the adapter is used when it implements
        // PositionTextProvider. The adapter is cast to BaseAdapter, so when labelProvider is null
        // the list's adapter must be a BaseAdapter or null.
        PositionTextProvider provider = labelProvider;
        if (provider == null) {
            BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
            if (adapter instanceof PositionTextProvider) {
                provider = (PositionTextProvider) adapter;
            }
        }
        if (provider == null) {
            return null;
        }
        // No label while the list has no children.
        int index = firstVisiblePosition();
        if (index == -1) {
            return null;
        }
        return provider.getLabel(index);
    }

    @Override
    public void addScrollListener(Runnable runnable) {

    }

    @Override
    public void scrollTo2(int amount, int max) {
        // max goes in as the track position (top) that scrollToOffset turns into an item, and
        // amount as its unread first argument.
        listView.scrollToOffset(amount, max);
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        return listView.getOverlay();
    }

    @Override
    public int getVerticalExtent() {
        return listView.getVerticalScrollExtent();
    }

    @Override
    public int getVerticalOffset() {
        return listView.getVerticalScrollOffset();
    }

    @Override
    public int getVerticalRange() {
        return listView.getVerticalScrollRange();
    }

    @Override
    public int getHorizontalExtent() {
        return listView.getHorizontalScrollExtent();
    }

    @Override
    public int getHorizontalOffset() {
        return listView.getHorizontalScrollOffset();
    }

    @Override
    public int getHorizontalRange() {
        return listView.getHorizontalScrollRange();
    }

    public final int firstVisiblePosition() {
        // getFirstVisiblePosition is used only once children exist, and -1 marks an empty or not
        // yet laid out list.
        if (listView.getChildCount() == 0) return -1;
        return listView.getFirstVisiblePosition();
    }

}
