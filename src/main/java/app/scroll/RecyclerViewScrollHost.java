/*
 * Adapts a RecyclerView to FastScrollController.Host. Scroll metrics come from the RecyclerView's
 * compute methods. Touches reach the controller through an item touch listener, and scroll
 * callbacks through an OnScrollListener. Popup labels are looked up for the adapter position of
 * the first child, which works only with a vertical LinearLayoutManager. The overlay comes from
 * the nearest NestedScrollLayout ancestor when there is one, and from the RecyclerView otherwise.
 */
package app.scroll;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

public class RecyclerViewScrollHost implements FastScrollController.Host {

    public final RecyclerView recyclerView;
    public final PositionTextProvider labelProvider;

    public RecyclerViewScrollHost(RecyclerView recyclerView, PositionTextProvider labelProvider) {
        this.recyclerView = recyclerView;
        this.labelProvider = labelProvider;
    }

    @Override
    public CharSequence getPopupText() {
        // labelProvider comes first, then the adapter if it implements PositionTextProvider. The
        // result is null when neither exists, when there are no children, or when the layout
        // manager is not a vertical LinearLayoutManager.
        PositionTextProvider provider = labelProvider;
        if (provider == null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof PositionTextProvider) {
                provider = (PositionTextProvider) adapter;
            }
        }
        if (provider == null) {
            return null;
        }
        int index = firstVisiblePosition();
        if (index == -1) {
            return null;
        }
        return provider.getLabel(index);
    }

    @Override
    public void setTouchListener(EventPredicate<MotionEvent> event) {
        // Each call adds another listener, and nothing here removes one.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                event.test(e);
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true claims the gesture. RecyclerView then sends the rest of that
                // gesture to onTouchEvent above, where the predicate's result is ignored.
                return event.test(e);
            }
        });
    }

    @Override
    public void addScrollListener(Runnable onScroll) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Runs on every onScrolled callback, ignoring dx and dy. RecyclerView also calls
                // onScrolled after layouts, not only for user scrolling.
                onScroll.run();
            }
        });
    }

    @Override
    public void scrollTo2(int amount, int max) {
        // amount becomes the horizontal delta and max the vertical delta, both in pixels.
        recyclerView.scrollBy(amount, max);
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        // The search includes the RecyclerView itself.
        ViewGroup viewGroup = findNestedScrollLayout(recyclerView);
        return viewGroup == null ? recyclerView.getOverlay() : viewGroup.getOverlay();
    }

    @Override
    public int getVerticalExtent() {
        return recyclerView.computeVerticalScrollExtent();
    }

    @Override
    public int getVerticalOffset() {
        return recyclerView.computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalRange() {
        return recyclerView.computeVerticalScrollRange();
    }

    @Override
    public int getHorizontalExtent() {
        return recyclerView.computeHorizontalScrollExtent();
    }

    @Override
    public int getHorizontalOffset() {
        return recyclerView.computeHorizontalScrollOffset();
    }

    @Override
    public int getHorizontalRange() {
        return recyclerView.computeHorizontalScrollRange();
    }

    public static ViewGroup findNestedScrollLayout(View view) {
        // Climbs through parents while they are ViewGroups. A non-ViewGroup parent such as the
        // view root, or a null start, ends the walk and returns null.
        do {
            if (view instanceof NestedScrollLayout) {
                return (ViewGroup) view;
            }
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    view = (ViewGroup) parent;
                } else {
                    view = null;
                }
            }
        } while (view != null);

        return null;
    }


    public final int firstVisiblePosition() {
        // Child 0 is the first laid-out child and may be only partly on screen. Its adapter
        // position becomes the label index.
        if (recyclerView.getChildCount() == 0) return -1;
        View view = recyclerView.getChildAt(0);
        LinearLayoutManager layoutManager = getLinearLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        return layoutManager.getPosition(view);
    }

    public final LinearLayoutManager getLinearLayoutManager() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Subclasses of LinearLayoutManager pass this check. Returns null for any other layout
        // manager and when getOrientation() differs from RecyclerView.VERTICAL.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager.getOrientation() != RecyclerView.VERTICAL) {
            return null;
        }
        return linearLayoutManager;
    }
}
