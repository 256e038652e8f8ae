/*
 * Wraps a FastScrollController built over the view group with a ScrollTarget host. That host reads
 * scroll extents, ranges and offsets from a VCustomScrollView or RecycleListView and reports 0 for
 * any other view. The base constructor calls createEffect and stores its result, which this class
 * casts into effect2. Every override forwards to that controller, and does nothing or returns 0 or
 * false when building failed and effect2 is null.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import app.scroll.EventPredicate;
import app.scroll.FastScrollController;
import app.scroll.ScrollerBuilder;

import com.torviria.widget.dialog.RecycleListView;
import com.torviria.widget.dialog.VCustomScrollView;

public class ScrollEffectImpl extends ScrollEffect {
	/**
	 * Its null initializer runs after super(), so the value is only set in the constructor body
	 * below.
	 */
	public FastScrollController effect2=null;
    public ScrollEffectImpl(ViewGroup viewGroup) {
    	super(viewGroup);
		try {
			// createEffect returns a FastScrollController or null, so this cast yields the
			// controller or null.
			effect2 = (FastScrollController) effect;
		} catch (Throwable e) {
			
		}
    }

    @Override
    public Object getEffect() {
    	return effect2;
    }

    @Override
    public int getScrollRange() {
    	// Reports the drag thumb height as the range; 0 without a controller.
    	return effect2 != null ? effect2.getDragThumbHeight() : 0;
    }

    @Override
    public Object createEffect(ViewGroup viewGroup) {
		try {
		    final FastScrollController effect = new ScrollerBuilder(viewGroup)
		    			.setBounds(0,0,0,0)
		                .setScroller(new ScrollTarget(viewGroup))
		                .build();
		    // Starts with the thumb hidden, the track shown and no popup; setBounds later replaces
		    // the zero bounds via setPaddingRect.
		    effect.setThumbVisible(false);
		    effect.setTrackVisible(true);
		    effect.setShowPopup(false);
		    return effect;
		}catch(Throwable e) {}
		// Any failure while building is swallowed and leaves the effect null.
		return null;
    }
    

    @Override
    public void reset() {
		if(effect2 != null) {
			effect2.onScrollChanged();
	    }
    }

    @Override
    public void setOffset(float offset) {
		if(effect2 != null) {
			effect2.setOffsetScale(offset);
	    }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(effect2 != null)
			return effect2.onTouchEvent(event);
		return false;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		if(effect2 != null) {
			effect2.setPaddingRect(left, top, right,bottom);
	    }
	}

	@Override
	public void setEnabled(boolean enabled) {
		if(effect2 != null) {
			// Enabling only toggles track visibility.
			effect2.setTrackVisible(enabled);
	    }
	}
    
    /**
     * Adapts the host to the controller; each getter checks VCustomScrollView first, then
     * RecycleListView, else returns 0.
     */
    public static class ScrollTarget implements FastScrollController.Host {
        public final ViewGroup host;

        public ScrollTarget(ViewGroup host) {
            this.host = host;
        }

		@Override
		public int getHorizontalExtent() {
			return host instanceof VCustomScrollView ? ((VCustomScrollView) host).getHorizontalScrollExtent()
					: host instanceof RecycleListView ? ((RecycleListView) host).getHorizontalScrollExtent() : 0;
		}

		@Override
		public int getVerticalExtent() {
			return host instanceof VCustomScrollView ? ((VCustomScrollView) host).getVerticalScrollExtent()
					: host instanceof RecycleListView ? ((RecycleListView) host).getVerticalScrollExtent() : 0;
		}

		@Override
		public int getHorizontalRange() {
			return host instanceof VCustomScrollView ? ((VCustomScrollView) host).getHorizontalScrollRange()
					: host instanceof RecycleListView ? ((RecycleListView) host).getHorizontalScrollRange() : 0;
		}

		@Override
		public int getVerticalRange() {
			return host instanceof VCustomScrollView ? ((VCustomScrollView) host).getVerticalScrollRange()
					: host instanceof RecycleListView ? ((RecycleListView) host).getVerticalScrollRange() : 0;
		}

		@Override
		public int getHorizontalOffset() {
			return host instanceof VCustomScrollView ? ((VCustomScrollView) host).getHorizontalScrollOffset()
					: host instanceof RecycleListView ? ((RecycleListView) host).getHorizontalScrollOffset() : 0;
		}

		@Override
		public int getVerticalOffset() {
			return host instanceof VCustomScrollView ? ((VCustomScrollView) host).getVerticalScrollOffset()
					: host instanceof RecycleListView ? ((RecycleListView) host).getVerticalScrollOffset() : 0;
		}

		@Override
		public void scrollTo2(int x, int y) {
			// List hosts get scrollListTo(x, y); any other host is moved with View.scrollBy, which
			// shifts it by x and y.
			if (host instanceof RecycleListView)
				((RecycleListView) host).scrollListTo(x, y);
			else
				host.scrollBy(x, y);
		}

		@Override
		public ViewGroupOverlay getOverlay() {
			return host.getOverlay();
		}

		@Override
		public CharSequence getPopupText() {
			return null;
		}

		@Override
		public void addScrollListener(Runnable listener) {
			
		}

		@Override
		public void setTouchListener(EventPredicate<MotionEvent> listener) {
			
		}
    }



}
