/*
 * Collects the parts of a FastScrollController for one container view and creates the controller
 * in build. The constructor loads the default thumb and track drawables and the label styler.
 * Setters can replace the scroll host and the bounds. At build time, a missing host or fade
 * handler is derived from the container.
 */
package app.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.TextViewConsumer;

public class ScrollerBuilder {
    public final ViewGroup container;
    public Rect bounds;
    public Drawable thumbDrawable;
    public Drawable trackDrawable;
    public TextViewConsumer<TextView> labelHolder;
    public FastScrollController.Host explicitScroller;
    public PositionTextProvider scrollerFactory;
    public FastScrollController.Listener fallbackScroller;

    public ScrollerBuilder(ViewGroup container) {
        this.container = container;
        initDrawables();
    }

    public FastScrollController build() {
        // bounds stays null unless setBounds was called, and the host is null when no rule in
        // resolveScroller matches the container.
        return new FastScrollController(container, resolveScroller(), bounds, thumbDrawable, trackDrawable, labelHolder, resolveFallbackScroller());
    }

    /**
     * @return the configured fade handler, or a new ViewFadeHelper for the container
     */
    public final FastScrollController.Listener resolveFallbackScroller() {
        if (fallbackScroller != null) {
            return fallbackScroller;
        }
        return new ViewFadeHelper(container);
    }

    public final FastScrollController.Host resolveScroller() {
        // An explicit host wins. Otherwise the container's own ScrollerProvider is asked before
        // any type check, so a RecyclerView that implements it uses its own host. The typed hosts
        // receive the scrollerFactory field, which is null unless assigned directly.
        if (explicitScroller != null) {
            return explicitScroller;
        }

        if (container instanceof ScrollerProvider) {
            return ((ScrollerProvider)container).getScroller();
        } else if (container instanceof RecyclerView) {
            return new RecyclerViewScrollHost((RecyclerView) container, scrollerFactory);
        } else if (container instanceof FastScrollListView) {
            return new ListViewScrollHost((FastScrollListView)container, scrollerFactory);
        } else if (container instanceof FastScrollScrollView) {
            return new ScrollViewScrollHost((FastScrollScrollView)container, scrollerFactory);
        }

        return null;
    }

    public ScrollerBuilder setBounds(int left, int top, int right, int bottom) {
        // The Rect is created once and reused, so later calls overwrite it in place.
        if (bounds == null) {
            bounds = new Rect();
        }
        bounds.set(left, top, right, bottom);

        return this;
    }

    public ScrollerBuilder setScroller(FastScrollController.Host scroller) {
        explicitScroller = scroller;
        return this;
    }

    public ScrollerBuilder initDrawables() {
        // The constructor calls this, so calling it again resets the drawables and label styler to
        // their defaults.
        Context context = container.getContext();
        thumbDrawable = context.getResources().getDrawable(PopupDrawableRes.popupIcon);
        trackDrawable = context.getResources().getDrawable(PopupDrawableRes.popupHighlight);
        labelHolder = PopupViewStyle.styler;
        return this;
    }
}
