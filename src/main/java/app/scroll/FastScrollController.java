/*
 * Draws a fast-scroll track, a draggable thumb and a text popup as views added to the host's
 * overlay, and places them from the host's offset, extent and range numbers. The host calls
 * onScrollChanged through the registered Runnable; that recomputes scrollability, asks the
 * Listener to show the track and thumb, restarts the auto-hide timer and lays everything out
 * through updateVisibility. Touches forwarded by the host start a drag on the thumb, and
 * scrollToDragPosition turns the finger position into scrollTo2 calls or RecyclerView positions,
 * depending on the parent type and recyclerMode. Showing and hiding the track and thumb is left to
 * the Listener, and the posted hideTask calls its hide hooks when no drag is active. The drag and
 * visibility flags, dragY and the scratch tmpRect and tmpPos are shared, mutable state across
 * these calls.
 */
package app.scroll;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.IntProperty;
import android.util.Property;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.common.TextViewConsumer;


import java.util.Objects;

/**
 * Each instance is bound to one parent and one host: the constructor adds its views to the host
 * overlay and registers the scroll and touch callbacks, so a second controller on the same host
 * would add a second set of views.
 */
public class FastScrollController {

    /**
     * Theme key looked up by VThemeIconUtils.getThemeColor; the popupTextColor resource is the
     * fallback when the theme gives no value.
     */
    private static final String TORVIRIA_SCROLLBAR_POPUPVIEW_TEXT_COLOR = "torviria.scrollbar.popupview.text_color";

    /**
     * Pixel insets at the top and bottom of the track; every thumb, drag and track computation
     * subtracts both from the parent height.
     */
    public int trackStart;
    public int trackEnd;
    /**
     * Set by updateScrollable: true when either axis has a range larger than its extent.
     */
    public boolean scrollable;
    public boolean dragging;
    /**
     * Touch point of the last ACTION_DOWN, hit-tested again on later moves to decide whether a
     * drag may start.
     */
    public float downX, downY;
    /**
     * Whether the thumb had any alpha at the press; a thumb that was faded out when pressed cannot
     * start a drag.
     */
    public boolean thumbShownOnDown;
    public int dragStart, thumbPosition;
    /**
     * Its meaning depends on the scrollToDragPosition path: the previous event's y for ListView,
     * the last y that actually scrolled for the proportional path.
     */
    public float dragY;
    /**
     * Written by computeThumbTop with the unshifted thumb start.
     */
    public int lastTrackPosition = -1;
    /**
     * The single running popup bounds animation, cancelled before a new one starts.
     */
    public AnimatorSet positionAnimator;
    /**
     * Smallest span in pixels that hitTestRange accepts as a touch target on each axis.
     */
    public final int minTouchSize;

    /**
     * Showing and hiding of the track and the thumb happens only through these hooks; the
     * controller itself only lays the views out.
     */
    public interface Listener {

        /**
         * Returns true if automatically hide the entire scrollbar component.
         */
        boolean isAutoHideEnabled();

        /**
         * Returns the delay in milliseconds before hiding the scrollbar components.
         */
        int getAutoHideDelay();

        /** Called when the track view should become visible. */
        void onTrackShow(View track);

        /** Called when the track view should become hidden. */
        void onTrackHide(View track);

        /** Called before the drag thumb view should become visible. */
        void onThumbShow(View thumb);

        /** Called when the drag thumb view should become hidden. */
        void onThumbHide(View thumb);

        /** Called before the popup view should become visible. */
        void onPopupShow(View text, View popup);
        /** Called when the popup view should become hidden. */
        void onPopupHide(View text, View popup);
    }

    /**
     * Offset, extent and range are only used as ratios against each other, so each axis just has
     * to report its three values in one unit.
     */
    public interface Host {

        /**
         * Callback event that must be supported by the host to notify this
         * controller to update its state.
         */
        void addScrollListener(Runnable onScrollChanged);

        /**
         * Receives onTouchEvent, which returns true only while a thumb drag is active.
         */
        void setTouchListener(EventPredicate<MotionEvent> onTouchEvent);

        // positions

        int getVerticalOffset();

        int getVerticalExtent();

        int getVerticalRange();

        int getHorizontalOffset();

        int getHorizontalExtent();

        int getHorizontalRange();

        /**
         * The argument differs by path: an absolute thumb top for ListView, the raw y with
         * useDirectScroll, and a scroll delta on the proportional path.
         */
        void scrollTo2(int offsetX, int offsetY);

        /**
         * Null or empty text makes updatePopup do nothing, so no popup is positioned.
         */
        default CharSequence getPopupText() {
            return null;
        }

        /**
         * The constructor adds the track, thumb, popup background and popup text here, in that
         * order.
         */
        ViewGroupOverlay getOverlay();

    }

    /**
     * Used on drawable intrinsic sizes, where -1 means the drawable has none.
     */
    public static int requireNonNegative(int value, String message) {
        if (value < 0) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public final ViewGroup mParent;
    public final View track;
    /**
     * Its intrinsic size decides trackWidth and trackHeight, and trackWidth also becomes the
     * minimum thumb length.
     */
    public Drawable trackDrawable;
    /**
     * When null, computePaddingRect falls back to the parent's own padding.
     */
    public Rect paddingRect;
    public final View dragThumb;
    /**
     * Taken from the drawable's intrinsic size, unlike getDragThumbHeight, which reads the
     * laid-out view height.
     */
    public final int dragThumbWidth;
    public final int dragThumbHeight;
    public Drawable dragThumbDrawable;
    public final TextView popupText;
    /**
     * Background box laid out around popupText; consumer styles it in the constructor.
     */
    public final TextView popupView;
    /**
     * False until the first popup layout; afterwards updatePopup only translates popupView and
     * animates its width.
     */
    public boolean popupShown;
    public final Host host;
    public final Listener mListener;
    public final int touchSlop;
    /**
     * Set by setOffsetScale; a positive value shortens the thumb, a negative value shortens it and
     * also moves its start down.
     */
    public int thumbOffset;

    /**
     * One fixed instance, so removeCallbacks in cancelHide can find and remove the task that
     * scheduleHide posted.
     */
    public final Runnable hideTask = this::fadeOutIfIdle;
    public int trackWidth;
    public int trackHeight;
    /**
     * Lower bound for the computed bar length in computeThumbTop and updateTrackLayout.
     */
    public int thumbMinSize;
    /**
     * updateTrackLayout only ever sets these to true; once horizontal scrolling is seen, the track
     * keeps the horizontal layout.
     */
    public boolean verticalScrollable = false;
    public boolean horizontalScrollable = false;
    /**
     * 100 or 0, chosen by updatePopup when the text changes and read by animatePopupTo.
     */
    public int animDuration;

    public FastScrollController(ViewGroup parent,
                                Host host,
                                Rect paddingRect,
                                Drawable trackDrawable,
                                Drawable dragThumbDrawable,
                                TextViewConsumer<TextView> consumer,
                                Listener listener) {
        int touchSlop1;
        // Dimens.scrollbarMinTouchSize gives the minimum hit span in pixels.
        this.minTouchSize = parent.getResources()
                .getDimensionPixelSize(Dimens.scrollbarMinTouchSize);
        final Context context = parent.getContext();
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        touchSlop1 = viewConfig.getScaledTouchSlop();
        touchSlop = touchSlop1;
        mParent = parent;
        this.host = host;
        this.paddingRect = paddingRect;
        mListener = listener;

        this.trackDrawable = trackDrawable;
        track = new View(context);
        ReflectUtils2.setNightMode(track, 0);
        this.trackWidth = this.trackDrawable.getIntrinsicWidth();
        this.trackHeight = this.trackDrawable.getIntrinsicHeight();
        track.setBackground(this.trackDrawable);
        // A negative intrinsic height means the drawable reports none, so the track falls back to
        // a square of its width.
        if(trackHeight<0) {
            trackHeight = trackWidth;
        }
        this.thumbMinSize = this.trackWidth;

        // Drawables that report no intrinsic size make construction throw
        // IllegalArgumentException.
        dragThumbWidth =
                requireNonNegative(
                        dragThumbDrawable.getIntrinsicWidth(),
                        "dragThumbDrawable.getIntrinsicWidth() < 0");
        dragThumbHeight =
                requireNonNegative(
                        dragThumbDrawable.getIntrinsicHeight(),
                        "dragThumbDrawable.getIntrinsicHeight() < 0");
        // No background is set here; updateDragThumbDrawable assigns it on the first scroll change
        // with the thumb visible.
        dragThumb = new View(context);
        this.dragThumbDrawable = dragThumbDrawable;

        popupText = createPopupText(context);
        ReflectUtils2.setNightMode(popupText, 0);
        popupView = new AppCompatTextView(context);
        ReflectUtils2.setNightMode(popupView, 0);
        popupView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Lets the caller style the popup background before it is attached to the overlay.
        consumer.accept(popupView);
        popupShown = false;
        // Overlay children draw in the order they are added, so the popup text ends up above its
        // background box and the thumb.
        final ViewGroupOverlay overlay = host.getOverlay();
        overlay.add(track);
        overlay.add(dragThumb);
        overlay.add(popupView);
        overlay.add(popupText);
        // Starts the auto-hide timer before any scroll has happened.
        scheduleHide();
        // The popup starts fully transparent; only the Listener's popup hooks make it visible.
        popupText.setAlpha(0);
        popupView.setAlpha(0);
        host.addScrollListener(this::onScrollChanged);
        host.setTouchListener(this::onTouchEvent);
        // Posted so it runs after the current message: the listener is told to hide the track
        // (visible by default) and the thumb if flagged, whatever the auto-hide setting.
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (isTrackVisible(FastScrollController.this)) {
                    getListener(FastScrollController.this).onTrackHide(getTrack(FastScrollController.this));
                }
                if (isThumbVisible(FastScrollController.this)) {
                    getListener(FastScrollController.this).onThumbHide(getDragThumb(FastScrollController.this));
                }
            }
        });
    }

    /**
     * Wrappers around setLeft, setTop, setRight and setBottom so an ObjectAnimator can move a
     * view's bounds directly without a layout pass; createRectAnimator uses all four.
     */
    public static Property<View, Integer> LEFT_PROPERTY = new IntProperty<View>("left") {
        @Override
        public void setValue(View object, int value) {
            object.setLeft(value);
        }
        @Override
        public Integer get(View object) {
            return ( object.getLeft());
        }
    };
    public static Property<View, Integer> TOP_PROPERTY = new IntProperty<View>("top") {
        @Override
        public void setValue(View object, int value) {
            object.setTop(value);
        }
        @Override
        public Integer get(View object) {
            return ( object.getTop());
        }
    };
    public static Property<View, Integer> RIGHT_PROPERTY = new IntProperty<View>("right") {
        @Override
        public void setValue(View object, int value) {
            object.setRight(value);
        }
        @Override
        public Integer get(View object) {
            return (object.getRight());
        }
    };
    public static Property<View, Integer> BOTTOM_PROPERTY = new IntProperty<View>("bottom") {
        @Override
        public void setValue(View object, int value) {
            object.setBottom(value);
        }
        @Override
        public Integer get(View object) {
            return (object.getBottom());
        }
    };

    /**
     * Static accessors used by the anonymous Runnable posted in the constructor.
     */
    public static boolean isTrackVisible(FastScrollController fastScrollController) {
        return fastScrollController.trackVisible;
    }

    public static View getTrack(FastScrollController fastScrollController) {
        return fastScrollController.track;
    }

    public static Listener getListener(FastScrollController fastScrollController) {
        return fastScrollController.mListener;
    }

    public static boolean isThumbVisible(FastScrollController fastScrollController) {
        return fastScrollController.thumbVisible;
    }

    public static View getDragThumb(FastScrollController fastScrollController) {
        return fastScrollController.dragThumb;
    }

    /**
     * Animates all four edges together from the view's current bounds to rect.
     */
    public static Animator createRectAnimator(final View view, Rect rect) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofInt(LEFT_PROPERTY, rect.left),
                PropertyValuesHolder.ofInt(TOP_PROPERTY, rect.top),
                PropertyValuesHolder.ofInt(RIGHT_PROPERTY, rect.right),
                PropertyValuesHolder.ofInt(BOTTOM_PROPERTY, rect.bottom));
    }

    /**
     * Runs its body once, guarded by rtlFlipped, so the layout direction at the first call decides
     * the thumb image for good. In RTL the drawable must be a BitmapDrawable, because it is cast
     * to read its bitmap.
     */
    public final void updateDragThumbDrawable(){
        if(rtlFlipped){
            return;
        }
        rtlFlipped = true;
        if (mParent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            Bitmap bitmap = ((BitmapDrawable)dragThumbDrawable).getBitmap();
            Canvas canvas = new Canvas();
            Bitmap bmpRet = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmpRet);
            final Matrix matrix = new Matrix();
            // Scale by -1 then shift by the width, so a pixel at x lands at width - x; for width
            // 40, x 0 maps to 40 and x 40 maps to 0.
            matrix.postScale(-1, 1);
            matrix.postTranslate(bitmap.getWidth(), 0);
            canvas.drawBitmap(bitmap, matrix, null);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bmpRet);
            dragThumb.setBackground(bitmapDrawable);
        }
        else{
            dragThumb.setBackground(dragThumbDrawable);
        }
    }

    /**
     * Turns finger movement into a content offset change in proportion to the free track length.
     * Example: bounds 0..1000, thumb 100 and no insets leave 900 px; range 5000 and extent 1000
     * give maxOffset 4000; a 90 px move gives 400. A move that would land outside [0, maxOffset)
     * is clamped to [0, maxOffset], so the content stops at either end.
     */
    public final int computeScrollDelta(float y0, float y, int[] trackPosition, int range, int offset, int visibleExtent) {
        // Free travel of the thumb: the track length minus the thumb and both insets.
        final int thumbTrackHeight = trackPosition[1] - trackPosition[0] - dragThumbHeight - trackStart - trackEnd;
        final float yDiff = y - y0;
        // Returns early so the division below never divides by zero.
        if (thumbTrackHeight == 0) {
            return 0;
        }
        // Takes the extent from the host rather than from visibleExtent.
        final int maxOffset = range - host.getVerticalExtent();
        final int offsetDiff = (int) (maxOffset * (yDiff / (float) thumbTrackHeight));
        final int targetOffset = offset + offsetDiff;

        // Applies the clamp only when the target leaves the range; in-range moves return the
        // unclamped delta.
        if (targetOffset < 0 || targetOffset >= maxOffset) {
            return Math.max(0, Math.min(maxOffset, targetOffset)) - offset;
        }
        return offsetDiff;
    }



    /**
     * Has three paths. ListView hosts move the thumb by the finger delta and pass the thumb top to
     * scrollTo2. Recycler mode treats y as a thumb position. Every other host scrolls by a
     * proportional delta. dragY must hold the previous event's y for the first path, and the y of
     * the last move that scrolled for the last path.
     */
    public final void scrollToDragPosition(float y) {
        if (mParent instanceof ListView) {
            int dragY1;
            boolean isLayoutRtl = (mParent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            int x = mParent.getWidth();
            Rect paddingRect = computePaddingRect();
            // The thumb top moves by the finger movement since the last event; for example top
            // 200, dragY 300 and y 340 give 240.
            dragY1 = (int) ((float) dragThumb.getTop() + (y - this.dragY));
            int dragX = isLayoutRtl ? paddingRect.left : x - paddingRect.right - dragThumbWidth;
            // Keeps the thumb between trackStart and the last position where its bottom still sits
            // above trackEnd.
            if (dragY1 < trackStart) {
                dragY1 = trackStart;
            } else if (dragY1 > mParent.getHeight() - dragThumbHeight - trackEnd) {
                dragY1 = mParent.getHeight() - dragThumbHeight - trackEnd;
            }
            // The host gets the thumb top in pixels and must map it to a scroll position itself.
            host.scrollTo2(0, dragY1);
            // Updated on every event here, so the next move uses only the new movement.
            dragY = y;
            layoutView(dragThumb, dragX, dragY1, dragX + dragThumbWidth, dragY1 + dragThumbHeight);
            if (showPopup) {
                updatePopup(dragY1);
            }
            return;
        } else if (recyclerMode && mParent instanceof RecyclerView) {
            // Passes the finger y straight to the host, unmapped.
            if (useDirectScroll) {
                host.scrollTo2(0, (int) y);
            } else {
                RecyclerView recyclerView = (RecyclerView) mParent;
                // At or above the track start it jumps to the first item and returns without
                // moving the thumb.
                if (y <= trackStart) {
                    recyclerView.scrollToPosition(0);
                    return;
                } else {
                    // Maps the thumb's share of the track onto getItemCount(). Example: y 460, trackStart 10,
                    // height 1000, a laid-out thumb of 100 and trackEnd 0 give 450 * getItemCount() / 890.
                    // This uses the measured thumb height, which is 0 before the first layout.
                    recyclerView.scrollToPosition((((int) y - trackStart) * recyclerView.getLayoutManager().getItemCount()) / (recyclerView.getHeight() - getDragThumbHeight() - trackStart - trackEnd));
                }
            }
            // The thumb follows the finger directly here, offset by the top padding; dragY is not
            // updated on this path.
            boolean isLayoutRtl = (mParent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            int x = mParent.getWidth();
            Rect paddingRect = computePaddingRect();
            int dragY1 = (int) (paddingRect.top + y);
            int dragX = isLayoutRtl ? paddingRect.left : x - paddingRect.right - dragThumbWidth;
            if (dragY1 < trackStart) {
                dragY1 = trackStart;
            } else if (dragY1 > mParent.getHeight() - dragThumbHeight - trackEnd) {
                dragY1 = mParent.getHeight() - dragThumbHeight - trackEnd;
            }
            layoutView(dragThumb, dragX, dragY1, dragX + dragThumbWidth, dragY1 + dragThumbHeight);
            if (showPopup) {
                updatePopup(dragY1);
            }
            return;
        }
        // computeTrackBounds returns 0 and the parent height, so y is clamped into the parent's
        // vertical extent.
        final int[] trackPosition = computeTrackBounds();
        y = Math.max(trackPosition[0], Math.min(trackPosition[1], y));

        // With the default trackStart of 0, only a y clamped to 0 or above it takes these
        // branches, which jump to the very top.
        if (y <= trackStart && mParent instanceof RecyclerView) {
            ((RecyclerView) mParent).scrollToPosition(0);
            return;
        }
        else if (y <= trackStart && mParent instanceof ScrollView) {
            ((ScrollView) mParent).scrollTo(0, 0);
            return;
        }
        final int scrollDelta =
                computeScrollDelta(
                        dragY,
                        y,
                        trackPosition,
                        host.getVerticalRange(),
                        host.getVerticalOffset(),
                        mParent.getHeight());
        // dragY advances only when a nonzero delta is sent, so moves that truncate to 0 add up
        // until they produce a scroll.
        if (scrollDelta != 0) {
            host.scrollTo2(0, scrollDelta);
            dragY = y;
        }
    }


    /**
     * Repeated calls with the same value do nothing. Starting a drag asks the parent's parent to
     * stop intercepting touches, cancels auto-hide and shows the visible parts; ending it restarts
     * the timer and always calls onPopupHide.
     */
    public final void setDragging(boolean dragging) {
        if (this.dragging == dragging) {
            return;
        }
        this.dragging = dragging;
        if(this.dragging){
            mParent.getParent().requestDisallowInterceptTouchEvent(true);
        }
        dragThumb.setPressed(this.dragging);
        if (this.dragging) {
            cancelHide();
            if(trackVisible ) {
                mListener.onTrackShow(track);
            }
            if(thumbVisible ) {
                mListener.onThumbShow(dragThumb);
            }
            if(showPopup ) {
                mListener.onPopupShow(popupText, popupView);
            }
        } else {
            scheduleHide();
            mListener.onPopupHide(popupText, popupView);
        }
    }
    /**
     * Defaults to false, and onTouchEvent ignores every event while the thumb is not visible.
     */
    public boolean thumbVisible = false;
    public boolean trackVisible = true;
    /**
     * With recyclerMode, a RecyclerView parent is dragged by item position, or by raw y when
     * useDirectScroll is also set.
     */
    public boolean recyclerMode = false;
    public boolean useDirectScroll = false;

    /**
     * Only notifies on hide; showing waits for the next scroll change, unlike
     * setThumbVisibleAndRefresh.
     */
    public void setThumbVisible(boolean thumbVisible) {
        this.thumbVisible = thumbVisible;
        if (!thumbVisible) {
            mListener.onThumbHide(dragThumb);
        }
    }

    /**
     * On show, nothing happens beyond setting the flag when the host cannot scroll; otherwise the
     * thumb is shown, the hide timer restarts and the layout is redone.
     */
    public void setThumbVisibleAndRefresh(boolean thumbVisible) {
        this.thumbVisible = thumbVisible;
        if (!thumbVisible) {
            mListener.onThumbHide(dragThumb);
        } else {
            updateScrollable();
            if (!scrollable) {
                return;
            }
            mListener.onThumbShow(dragThumb);
            scheduleHide();
            updateVisibility();
        }
    }

    /**
     * Equal values return early. invalidate only redraws the parent; the overlay views take the
     * new padding the next time updateVisibility lays them out.
     */
    public void setPaddingRect(int left, int top, int right, int bottom) {
        if (this.paddingRect != null && this.paddingRect.left == left && this.paddingRect.top == top && this.paddingRect.right == right && this.paddingRect.bottom == bottom) {
            return;
        }
        if (this.paddingRect == null){
            this.paddingRect = new Rect();
        }
        this.paddingRect.set(left,top,right,bottom);
        mParent.invalidate();
    }

    /**
     * Number of characters the popup text may grow by in one update and still animate its width.
     */
    public int charDiffThreshold = 5;

    public void setCharDiffThreshold(int charDiffThreshold) {
        this.charDiffThreshold = charDiffThreshold;
    }

    public void setTrackVisible(boolean trackVisible) {
        this.trackVisible = trackVisible;
        if (!trackVisible) {
            mListener.onTrackHide(track);
        }
    }

    /**
     * Same flow as setThumbVisibleAndRefresh, applied to the track.
     */
    public void setTrackVisibleAndRefresh(boolean trackVisible) {
        this.trackVisible = trackVisible;
        if (!trackVisible) {
            mListener.onTrackHide(track);
        } else {
            updateScrollable();
            if (!scrollable) {
                return;
            }
            mListener.onTrackShow(track);
            scheduleHide();
            updateVisibility();
        }
    }
    public boolean showPopup = false;
    public void setShowPopup(boolean showPopup){
        this.showPopup = showPopup;
    }
    /**
     * Cancelling first keeps at most one bounds animation running on popupView.
     */
    public final void animatePopupTo(final Rect toRect) {
        if (positionAnimator != null) {
            positionAnimator.cancel();
        }
        Animator animator = createRectAnimator(popupView, toRect);
        animator.setDuration(animDuration);
        positionAnimator = new AnimatorSet();
        positionAnimator.play(animator);
        positionAnimator.start();
    }

    /**
     * Scrollable when either axis has a range larger than its extent; the first getVerticalRange
     * call's result is discarded.
     */
    public final void updateScrollable() {
        host.getVerticalRange();
        scrollable = host.getVerticalRange() > host.getVerticalExtent() || host.getHorizontalRange() > host.getHorizontalExtent();
    }

    /**
     * Body of hideTask. During a drag it does nothing, and setDragging(false) schedules it again.
     */
    public final void fadeOutIfIdle() {
        if (dragging) {
            return;
        }
        if (trackVisible) {
            mListener.onTrackHide(track);
        }
        if (thumbVisible) {
            mListener.onThumbHide(dragThumb);
        }
    }

    public final void cancelHide() {
        mParent.removeCallbacks(hideTask);
    }

    /**
     * Single-line text with middle ellipsis, right gravity and no font padding. The color comes
     * from the theme key with a resource fallback, then the system-color callbacks may override
     * it.
     */
    public final AppCompatTextView createPopupText(Context context) {
        AppCompatTextView view = new AppCompatTextView(context);
        view.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
        view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        view.setGravity(Gravity.RIGHT);
        view.setIncludeFontPadding(false);
        view.setSingleLine(true);
        view.setTextColor(VThemeIconUtils.getThemeColor(context, TORVIRIA_SCROLLBAR_POPUPVIEW_TEXT_COLOR, context.getResources().getColor(PopupColorRes.popupTextColor)));
        VThemeIconUtils.applySystemColor(view.getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float themeVlaue) {
                // White text only when the system color is followed, the primary color is not
                // white, PopupViewStyle.isDarkColor reports it dark and the context is not in
                // night mode.
                if (themeVlaue >= 13.0F) {
                    boolean isFollowSystemColor = (VThemeIconUtils.getSystemColorMode() >= 1);
                    int systemColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (isFollowSystemColor && systemColor != Color.WHITE){
                        if(PopupViewStyle.isDarkColor(systemColor,70)){
                            if(!VThemeIconUtils.isNightMode(view.getContext())) {
                                view.setTextColor(Color.WHITE);
                            }
                        }
                    }
                }
            }
            @Override
            public void setSystemColorByDayModeRom14(int[] themeValue) {
                view.setTextColor(context.getResources().getColor(PopupColorRes.popupBorderColor));
            }

            @Override
            public void setSystemColorNightModeRom14(int[] nightThemeValue) {
                view.setTextColor(context.getResources().getColor(PopupColorRes.popupBorderColor));
                // In night mode the border color is applied first, then replaced by black for an
                // alternate color scheme.
                if(VThemeIconUtils.isAlternateColorScheme(nightThemeValue)) {
                    view.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void setViewDefaultColor() {

            }
        });
        // The dimension is read as pixels and applied as pixels, so no extra scaling by density
        // happens.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(Dimens.popupTextSize));
        TextWeightUtils.setTextWeightMediumBold(view);
        return view;
    }

    /**
     * Height of the laid-out thumb view, which is 0 before its first layout, unlike the intrinsic
     * dragThumbHeight.
     */
    public int getDragThumbHeight() {
        if (dragThumb != null) {
            return dragThumb.getHeight();
        }
        else{
            return 0;
        }
    }

    /**
     * Scratch rect returned by computePaddingRect; each call overwrites it, so callers must not
     * keep it across another call.
     */
    public final Rect tmpRect = new Rect();

    public final Rect computePaddingRect() {
        if(paddingRect != null)
            tmpRect.set(paddingRect);
        else
            tmpRect.set(
                    mParent.getPaddingLeft(),
                    mParent.getPaddingTop(),
                    mParent.getPaddingRight(),
                    mParent.getPaddingBottom());
        return tmpRect;
    }

    public int getTrackEnd() {
        return trackEnd;
    }


    public int getTrackStart() {
        return trackStart;
    }

    /**
     * Scratch array returned by computeTrackBounds and overwritten on each call.
     */
    public final int[] tmpPos = new int[2];

    public final int[] computeTrackBounds() {
        int start = 0;
        int end = 0;
        tmpPos[0] = start;
        tmpPos[1] = mParent.getHeight() - end;
        return tmpPos;
    }

    // Ranges shorter than the minimum touch size are widened around their center, within the limits.
    public final boolean hitTestRange(float pos, int start, int end, int limitStart, int limitEnd) {

        int ranger = end-start;
        int newStart, newEnd;

        if (ranger < minTouchSize) {
            newStart = start - (minTouchSize - ranger)/2;
            if (newStart < limitStart) {
                newStart = limitStart;
            }
            newEnd = newStart + minTouchSize;

            if (newEnd > limitEnd) {
                newStart = limitEnd - minTouchSize;
                newEnd = limitEnd;

                if (newStart < limitStart) {
                    newStart = limitStart;
                }
            }

        } else {
            newStart = start;
            newEnd = end;
        }

        return pos >= newStart && pos < newEnd;

    }

    /**
     * Views are laid out shifted by the parent's scroll in layoutView, so the same scroll is
     * subtracted here to compare with touch coordinates.
     */
    public final boolean isPointOnView(View view, float x, float y) {
        int dx = mParent.getScrollX();
        int dy = mParent.getScrollY();

        return hitTestRange(x, view.getLeft() - dx, view.getRight() - dx, 0, mParent.getWidth())
                && hitTestRange(y, view.getTop() - dy, view.getBottom() - dy, 0, mParent.getHeight());
    }
    public boolean rtlFlipped;
    /**
     * Puts popupText beside the thumb, vertically centred on it, and popupView around it. Text is
     * measured only when it changes; otherwise the previous measurement is reused.
     */
    public final void updatePopup(int dragPositionY) {
        final CharSequence text = host.getPopupText();

        Rect paddingRect = computePaddingRect();
        boolean isRTL = mParent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        final int startX;
        int viewWidth = mParent.getWidth();
        int viewHeight = mParent.getHeight();
        // Computed before setText, so it reflects whether this call brings new text.
        boolean textChanged = !popupText.getText().equals(text);

        if (!TextUtils.isEmpty(text)) {

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupText.getLayoutParams();
            if(!Objects.equals(popupText.getText(), text)) {
                animDuration = 100;
                // For example with threshold 5, going from 1 to 8 characters is a growth of 7 and
                // gives duration 0.
                if (text != null && popupText.getText() != null && (text.length() - popupText.getText().length()) > charDiffThreshold) {
                    // Skip the animation when the text grows by more than the threshold.
                    animDuration = 0;
                }
                popupText.setText(text);
                int thumbW = dragThumb.getWidth();
                // The available width is the parent width minus the laid-out thumb width;
                // WRAP_CONTENT then makes the text at most that minus paddings, the intrinsic
                // thumb width and margins.
                int textWidthSpec =
                        ViewGroup.getChildMeasureSpec(
                                MeasureSpec.makeMeasureSpec(viewWidth - thumbW, MeasureSpec.EXACTLY),
                                /* padding= */ paddingRect.left
                                        + paddingRect.right
                                        + dragThumbWidth
                                        + lp.leftMargin
                                        + lp.rightMargin,
                                lp.width);
                int textHeightSpec =
                        ViewGroup.getChildMeasureSpec(
                                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY),
                                /* padding= */ paddingRect.top
                                        + paddingRect.bottom
                                        + lp.topMargin
                                        + lp.bottomMargin,
                                lp.height);
                popupText.measure(textWidthSpec, textHeightSpec);
            }

            int textWidth = popupText.getMeasuredWidth();
            int textHeight = popupText.getMeasuredHeight();

            // LTR places the text left of the thumb: the right edge minus padding, thumb, margin,
            // text width and the box's left padding. RTL mirrors it right of the thumb.
            if (isRTL) {
                startX =
                        paddingRect.left
                                + dragThumbWidth
                                + lp.leftMargin
                                + popupView.getPaddingRight();
            } else {
                int viewRight = mParent.getWidth();
                startX =
                        viewRight
                                - paddingRect.right
                                - dragThumbWidth
                                - lp.rightMargin
                                - textWidth
                                - popupView.getPaddingLeft();
            }

            // Centres the text on the thumb; a thumb of 60 and text of 20 put the text top 20
            // below the thumb top.
            final int center = dragPositionY + ((dragThumbHeight - textHeight) / 2) ;

            layoutView(popupText,
                    startX,
                    center,
                    startX + textWidth,
                    center + textHeight + popupView.getPaddingTop() );

            // fl is the box's left edge; tw holds its right edge, fl plus the text width and both
            // horizontal paddings.
            int fl = (startX-popupView.getPaddingRight());
            int tw = textWidth+fl+popupView.getPaddingRight()+popupView.getPaddingLeft();
            // The first layout sets the box's real bounds. Later calls keep its top and shift it
            // with translationY, and animate only the horizontal bounds when the text changed.
            if(!popupShown) {
                layoutView(popupView,
                        fl,
                        dragPositionY,
                        tw,
                        dragPositionY + dragThumbHeight );

                popupShown = true;
            }else {
                int transeY = (dragPositionY - popupView.getTop());
                popupView.setTranslationY(transeY);
                if(textChanged) {
                    animatePopupTo(new Rect(fl,
                            popupView.getTop(),
                            tw,
                            popupView.getBottom()));
                }
            }

        }
    }


    /**
     * Example: height 1000, no insets or padding, offset 2000, range 5000, extent 1000, thumb 100,
     * thumbOffset 0: startY 400, bar 200, thumbShift 400*100/800 = 50, top 450. The shift places
     * the thumb inside a virtual bar of the extent's length.
     */
    public final int computeThumbTop() {
        final int scrollRange = host.getVerticalRange();
        final int verticalOffset = host.getVerticalOffset();

        final boolean isLayoutRtl = (mParent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        Rect paddingRect = computePaddingRect();
        int dragX = isLayoutRtl ? paddingRect.left
                : mParent.getWidth() - paddingRect.right - dragThumbWidth;

        int thumbTrackHeight = mParent.getHeight() - trackEnd - trackStart;

        // The long product avoids int overflow before dividing by the range.
        int startY = Math.round((long) thumbTrackHeight * verticalOffset / scrollRange);
        int dragY;

        int realDragHeight = (mParent.getHeight() - trackEnd - trackStart) * host.getVerticalExtent() / scrollRange ;
        // A thumbOffset of 0 takes the else branch and changes nothing. A negative value shortens
        // the bar and pushes startY down, capped so the bar still ends at the track end.
        if(thumbOffset > 0){
            realDragHeight = realDragHeight - thumbOffset;
            realDragHeight = realDragHeight < thumbMinSize ? thumbMinSize : realDragHeight;
        }else {
            realDragHeight = realDragHeight + thumbOffset;
            realDragHeight = realDragHeight < thumbMinSize ? thumbMinSize : realDragHeight;
            startY = startY - thumbOffset > (mParent.getHeight() - realDragHeight - trackEnd - trackStart) ? mParent.getHeight() - realDragHeight - trackEnd - trackStart : startY - thumbOffset;
        }
        int thumbShift = startY * (realDragHeight - dragThumbHeight) / (mParent.getHeight() - realDragHeight - trackEnd - trackStart);
        int thumbTop = paddingRect.top + startY + thumbShift + trackStart;
        if (thumbTop < trackStart) {
            dragY = trackStart;
        } else if (thumbTop > mParent.getHeight() - dragThumbHeight - trackEnd) {
            dragY = mParent.getHeight() - dragThumbHeight - trackEnd;
        } else {
            dragY = thumbTop;
        }
        layoutView(dragThumb, dragX, dragY, dragX + dragThumbWidth, dragY + dragThumbHeight);
        lastTrackPosition = startY;

        return dragY;
    }
    /**
     * Lays the track out as an indicator whose length follows extent/range, either along the right
     * edge (left edge in RTL) or along the bottom edge once horizontal scrolling is seen.
     */
    public final void updateTrackLayout() {
        boolean isLayoutRtl = (mParent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

        final int scrollRange = this.host.getVerticalRange();
        int scrollOffset = this.host.getVerticalOffset();

        Rect paddingRect = computePaddingRect();
        int trackX = isLayoutRtl ? paddingRect.left
                : mParent.getWidth() - paddingRect.right - trackWidth;

        if (this.host.getVerticalRange() > this.host.getVerticalExtent()) {
            verticalScrollable = true;
        }
        int horizontalRange = host.getHorizontalRange();
        if (horizontalRange > host.getHorizontalExtent()) {
            horizontalScrollable = true;
            // A horizontally scrollable host turns off the thumb and the popup.
            this.thumbVisible = false;
            this.showPopup = false;
        }

        if (verticalScrollable || horizontalScrollable) {
            int top;
            int bottom;
            int left;
            int right;
            if (horizontalScrollable) {
                int horizontalOffset = host.getHorizontalOffset();
                top = paddingRect.top + mParent.getHeight() - trackHeight;
                int startX;
                int realDragWidth;
                int sw;
                if (thumbOffset >= 0) {
                    // The parent width stands in for the horizontal extent: width 1000 and range
                    // 4000 give a bar of 250, and offset 2000 gives startX 500.
                    realDragWidth = (mParent.getWidth() * mParent.getWidth() / horizontalRange) - thumbOffset;
                    realDragWidth = realDragWidth < thumbMinSize ? thumbMinSize : realDragWidth;
                    startX = Math.round((long) mParent.getWidth() * horizontalOffset / horizontalRange);
                } else {
                    realDragWidth = (mParent.getWidth() * mParent.getWidth() / horizontalRange) + thumbOffset;
                    realDragWidth = realDragWidth < thumbMinSize ? thumbMinSize : realDragWidth;
                    startX = Math.round((long) mParent.getWidth() * horizontalOffset / horizontalRange - thumbOffset);
                    startX = startX > (mParent.getWidth() - realDragWidth) ? (mParent.getWidth() - realDragWidth) : startX;
                }
                int tw = realDragWidth - paddingRect.left - paddingRect.right;
                sw = tw < 2 ? 2 : tw;
                int ww = paddingRect.left + startX;
                bottom = top + trackHeight;
                left = ww;
                right = ww + sw;
            } else {
                int verticalExtent = host.getVerticalExtent();
                int thumbTrackHeight = mParent.getHeight() - trackStart - trackEnd;
                // startY first holds the bar length, then the travel left for it: height 1000,
                // extent 1000, range 5000 give 200, and offset 2000 then gives 800*2000/4000 =
                // 400.
                int startY = Math.round((long) thumbTrackHeight * verticalExtent / scrollRange);
                int realDragHeight = (thumbTrackHeight) * verticalExtent / scrollRange;
                startY = Math.round((long) (thumbTrackHeight - startY) * scrollOffset / (scrollRange - verticalExtent));
                if (thumbOffset > 0) {
                    realDragHeight = realDragHeight - thumbOffset;
                    realDragHeight = realDragHeight < thumbMinSize ? thumbMinSize : realDragHeight;
                } else {
                    realDragHeight = realDragHeight + thumbOffset;
                    realDragHeight = realDragHeight < thumbMinSize ? thumbMinSize : realDragHeight;
                    startY = (startY - thumbOffset > (thumbTrackHeight - realDragHeight)) ? thumbTrackHeight - realDragHeight : startY - thumbOffset;
                }
                left = trackX;
                right = trackX + trackWidth;
                top = paddingRect.top + startY + trackStart;
                // Vertical padding is taken from the bar length, with a floor of 2 pixels so it
                // never collapses.
                int sh = realDragHeight - paddingRect.top - paddingRect.bottom;
                sh = sh < 2 ? 2 : sh;
                LogUtils2.i("mThumbMinHeight=" + thumbMinSize + ",srollHeight=" + sh + ",scrollRange=" + scrollRange + ",thumbTop=" + top + ",scroy=" + startY);
                bottom = top + sh;
            }
            layoutView(this.track, left, top, right, bottom);
        }
    }

    /**
     * Adds the parent's scroll so callers can pass positions relative to the visible area;
     * isPointOnView subtracts the same scroll.
     */
    public final void layoutView(View view, int left, int top, int right, int bottom) {
        int translationX = mParent.getScrollX();
        int translationY = mParent.getScrollY();
        view.layout(translationX + left, translationY + top, translationX + right, translationY + bottom);
    }

    /**
     * When the host cannot scroll, only the popup views are hidden; otherwise the track and, if
     * enabled, the thumb and popup are laid out again.
     */
    public final void updateVisibility() {
        updateScrollable();
        if (!scrollable) {
            popupText.setVisibility(View.INVISIBLE);
            popupView.setVisibility(View.INVISIBLE);
            return;
        }
        if (trackVisible) {
            updateTrackLayout();
        }
        if (thumbVisible ) {
            // For ListView and for RecyclerView in recyclerMode, scrollToDragPosition places the
            // thumb during a drag, so recomputing it from the scroll offset is skipped.
            if(mParent instanceof ListView) {
                if (dragging) {
                    return;
                }
                int dragY = computeThumbTop();
                if(showPopup) {
                    updatePopup(dragY);
                }
            }
            else if(recyclerMode){
                if(mParent instanceof RecyclerView) {
                    if (dragging) {
                        return;
                    }
                    int dragY = computeThumbTop();
                    if(showPopup) {
                        updatePopup(dragY);
                    }
                }else{
                    int dragY = computeThumbTop();
                    if(showPopup) {
                        updatePopup(dragY);
                    }
                }
            } else {
                int dragY = computeThumbTop();
                if (showPopup) {
                    updatePopup(dragY);
                }
            }
        }
    }

    /**
     * Order matters: scrollability first, then the show hooks, the one-time thumb drawable, a
     * fresh hide timer, and the layout last.
     */
    public void onScrollChanged() {
        updateScrollable();
        if (!scrollable) {
            return;
        }
        if (trackVisible) {
            mListener.onTrackShow(track);
        }
        if (thumbVisible) {
            updateDragThumbDrawable();
            mListener.onThumbShow(dragThumb);
        }
        scheduleHide();
        updateVisibility();
    }

    /**
     * Keeps 15% of the value, truncated toward zero; 200 gives 30, -50 gives -7.
     */
    public void setOffsetScale(float offset){
        thumbOffset = (int) (offset*0.15f);
        onScrollChanged();
    }


    /**
     * Returns false at once when the host cannot scroll or the thumb is hidden. The return value
     * is dragging, so events are consumed only while a drag is active.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable || !thumbVisible) {
            return false;
        }

        final float x = event.getX();
        final float y = event.getY();
        Rect paddingRect = computePaddingRect();
        // getAction is compared unmasked, so multi-touch pointer actions match no case and only
        // update lastY.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                thumbShownOnDown = dragThumb.getAlpha() > 0;
                // A press on a visible thumb starts the drag at once, without waiting for the
                // touch slop.
                if (thumbShownOnDown && isPointOnView(dragThumb, x, y)) {
                    dragY = y;
                    dragStart = thumbPosition;
                    setDragging(true);
                }
                break;

            // A press on the thumb that did not start a drag on ACTION_DOWN becomes one after
            // moving more than the touch slop vertically, unless the thumb was faded out at the
            // press: the thumb a list scroll shows again meanwhile is not grabbed either.
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (thumbShownOnDown && isPointOnView(dragThumb, downX, downY)) {
                        if ((Math.abs(y - downY)
                                > touchSlop)
                        ) {
                            if (isPointOnView(dragThumb, downX, downY)) {
                                // lastY is the previous event's y, so the first drag step scrolls
                                // by the movement since that event rather than since the press.
                                dragY = lastY;
                                dragStart = thumbPosition;
                            } else {
                                dragY = y;
                                int pos = (int) (y - paddingRect.top - dragThumbHeight / 2f);
                                scrollToDragPosition(pos);
                                dragStart = pos;
                            }
                            setDragging(true);
                        }
                    }
                }
                // Also runs on the move that just started the drag.
                if (dragging) {
                    scrollToDragPosition(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                setDragging(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                break;
        }
        // Updated after every event so the next ACTION_MOVE can read the previous y.
        lastY = y;
        return dragging;
    }

    public float lastY;
    /**
     * Cancelling first leaves at most one pending hide; with auto-hide disabled, none remains.
     */
    public final void scheduleHide() {
        cancelHide();
        if (mListener.isAutoHideEnabled()) {
            mParent.postDelayed(hideTask, mListener.getAutoHideDelay());
        }
    }

}
