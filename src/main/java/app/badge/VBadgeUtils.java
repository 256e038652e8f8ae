/*
 * Places a DataManager badge drawable over an anchor view and removes it again. attachToToolbar
 * posts to the anchor and sets the badge offsets from resources. attachAfterLayout then posts once
 * more to size the badge to the anchor's drawing rect. It shows the badge either as the foreground
 * of the badge's custom parent or in the anchor's overlay. Only the overlay path also registers a
 * layout listener that re-positions the badge and stores the badge as an anchor tag keyed by
 * gravity. The anchor's tags are the shared state, which detachBadge reads to undo the overlay
 * path in reverse.
 */
package app.badge;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewOverlay;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("RestrictedApi")
public class VBadgeUtils {
    // When true, a missing custom parent throws instead of falling back to the anchor's overlay.
    public static final boolean throwOnMissingParent = false;

    /**
     * Attaches a layout change listener to the anchor that keeps the {@link DataManager}
     * positioned when the anchor's bounds change.
     *
     * @param badgeDrawable the DataManager to attach
     * @param badgeAnchor the anchor to attach the DataManager to
     * @param customBadgeParent an optional parent view for the DataManager's view-hierarchy overlay
     * @see #detachBadge(DataManager, View)
     */
    public static void attachBadge(
            @NonNull DataManager badgeDrawable,
            @NonNull View badgeAnchor,
            @Nullable FrameLayout customBadgeParent) {
        // Only the layout listener is added here; the gravity tag and overlay entry come from
        // bindBadge and attachAfterLayout.
        attachLayoutListener(badgeDrawable, badgeAnchor, customBadgeParent);
    }

    /**
     * Stores the badge on the anchor under the tag key for its gravity, so a second badge with the
     * same gravity on that anchor replaces the first.
     */
    public static void bindBadge(
            @NonNull DataManager badgeDrawable,
            @NonNull View badgeAnchor) {
        setBadgeTag(badgeDrawable, badgeAnchor);
    }

    /**
     * At most one listener is kept per anchor, found through the layoutListenerTag tag; if one is
     * already stored this returns early, so a later call with another badge leaves the listener
     * bound to the first badge.
     */
    public static void attachLayoutListener(@NonNull final DataManager badgeDrawable,
                                             @NonNull final View badgeAnchor, @Nullable final FrameLayout customBadgeParent) {
        if (getViewTag(badgeAnchor, BitmapLoader.layoutListenerTag)
                instanceof OnLayoutChangeListener) {
            return;
        }

        final OnLayoutChangeListener listener =
                new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                            View view,
                            int left,
                            int top,
                            int right,
                            int bottom,
                            int oldLeft,
                            int oldTop,
                            int oldRight,
                            int oldBottom) {
                        // Layout passes that leave the bounds unchanged are skipped, so
                        // coordinates are recomputed only on a move or resize.
                        if (left == oldLeft
                                && top == oldTop
                                && right == oldRight
                                && bottom == oldBottom) {
                            return;
                        }
                        // When the badge reports neither a custom parent nor an anchor view, no
                        // update is made.
                        if (badgeDrawable.getCustomBadgeParent() == null
                                && badgeDrawable.getAnchorView() == null) {
                            return;
                        }
                        badgeDrawable.updateBadgeCoordinates(badgeAnchor, customBadgeParent);
                    }
                };

        // The listener is tagged before it is added; removeLayoutListener finds it only through
        // this tag.
        setViewTag(badgeAnchor, BitmapLoader.layoutListenerTag, listener);

        badgeAnchor.addOnLayoutChangeListener(listener);
    }

    public static void attachAfterLayout(@NonNull final DataManager badgeDrawable,
                                         @NonNull final View badgeAnchor, @Nullable final FrameLayout customBadgeParent) {
        // Posting defers the work to the anchor's message queue, so bounds are read when the
        // runnable runs, not at call time.
        badgeAnchor.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Call updateBadgeBounds to layout the badge.
                        updateBadgeBounds(badgeDrawable, badgeAnchor, customBadgeParent);
                        // With a custom parent the badge becomes that FrameLayout's foreground,
                        // and no listener or tag is registered.
                        if (badgeDrawable.getCustomBadgeParent() != null) {
                            // Set as foreground of the custom parent
                            badgeDrawable.getCustomBadgeParent().setForeground(badgeDrawable);
                        } else {
                            // While the flag is false, a null custom parent falls through to the
                            // anchor's overlay.
                            if (throwOnMissingParent) {
                                throw new IllegalArgumentException(
                                        "Trying to reference null customBadgeParent");
                            }
                            // Default to overlay of badgeable
                            ViewOverlay viewOverlay = badgeAnchor.getOverlay();
                            viewOverlay.add(badgeDrawable);
                            // We need layout change listener if using default overlay.
                            attachBadge(badgeDrawable, badgeAnchor, customBadgeParent);
                            // The tag is keyed by the badge's gravity at this moment; detachBadge
                            // clears it using the gravity the badge has then.
                            bindBadge(badgeDrawable, badgeAnchor);
                        }
                    }
                });
    }

    /**
     * Attach the Badge to the ActionMenuItemView.
     */
    public static void attachToToolbar(@Nullable final Drawable mBadgeDrawableVToolbar,
                               @NonNull final View mActionMenuItemView,
                               @Nullable final FrameLayout badgeDisplayLayout) {
        // The null check runs despite the annotation; a null or non-DataManager drawable fails the
        // instanceof test, is logged and ignored.
        if (mActionMenuItemView == null) {
            return;
        }
        if (!(mBadgeDrawableVToolbar instanceof DataManager)) {
            Log.i("VBadgeUtils", "attachBadgeDrawableVToolBar: drawable cannot cast be VBadgeDrawable");
            return;
        }
        final DataManager badgeDrawable = (DataManager) mBadgeDrawableVToolbar;
        // Two posts are chained: this runnable applies offsets, then attachAfterLayout posts
        // again, so the badge is placed two queue turns after this call.
        mActionMenuItemView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        applyOffsets(badgeDrawable,mActionMenuItemView.getResources());
                        attachAfterLayout(badgeDrawable, mActionMenuItemView, badgeDisplayLayout);
                    }
                });
    }

    /**
     * Detach the badgeDrawable from badgeAnchor.
     */
    public static void detachBadge(
            @Nullable DataManager badgeDrawable, @NonNull View badgeAnchor) {
        if (badgeDrawable == null) {
            return;
        }
        if (!throwOnMissingParent) {
            // Overlay teardown undoes the attach steps in turn: listener, gravity tag, overlay
            // entry, then onDetach and offsets back to zero.
            if (badgeDrawable.getCustomBadgeParent() == null) {
                removeLayoutListener(badgeAnchor);
                // The tag key is recomputed from the badge's current gravity; if gravity changed
                // since bindBadge, the old key is not cleared.
                clearBadgeTag(badgeDrawable, badgeAnchor);
                ViewOverlay viewOverlay = badgeAnchor.getOverlay();
                viewOverlay.remove(badgeDrawable);
                badgeDrawable.onDetach();
                resetOffsets(badgeDrawable);
                return;
            }
        }

        // Remove custom parent as foreground of the FrameLayout.
        badgeDrawable.getCustomBadgeParent().setForeground(null);
    }

    /**
     * Detach a BadgeDrawable from ActionMenuItemView, and remove the OnLayoutChangeListener.
     */
    public static void detachFromToolbar(
            @Nullable final Drawable mBadgeDrawableVToolbar,
            @NonNull final View mActionMenuItemView) {
        if (mActionMenuItemView == null) {
            return;
        }
        if (!(mBadgeDrawableVToolbar instanceof DataManager)) {
            Log.i("VBadgeUtils", "attachBadgeDrawableVToolBar: drawable cannot cast be VBadgeDrawable");
            return;
        }

        DataManager badgeDrawable = (DataManager) mBadgeDrawableVToolbar;
        detachBadge(badgeDrawable, mActionMenuItemView);
    }

    /**
     * Only the six exact START/END combinations map to their own keys; any other value, including
     * TOP | RIGHT, which differs from TOP | END because END carries the relative-direction bit,
     * returns defaultTag.
     */
    public static int getTagKeyForGravity(int badgeGravity) {
        if (badgeGravity == (Gravity.TOP | Gravity.END)) {
            return BitmapLoader.topEndTag;
        } else if (badgeGravity == (Gravity.TOP | Gravity.START)) {
            return BitmapLoader.topStartTag;
        } else if (badgeGravity == (Gravity.CENTER_VERTICAL | Gravity.END)) {
            return BitmapLoader.centerEndTag;
        } else if (badgeGravity == (Gravity.CENTER_VERTICAL | Gravity.START)) {
            return BitmapLoader.centerStartTag;
        } else if (badgeGravity == (Gravity.BOTTOM | Gravity.END)) {
            return BitmapLoader.bottomEndTag;
        } else if (badgeGravity == (Gravity.BOTTOM | Gravity.START)) {
            return BitmapLoader.bottomStartTag;
        } else {
            return BitmapLoader.defaultTag;
        }
    }

    /**
     * A null view gives null instead of throwing.
     */
    public static Object getViewTag(@NonNull View view, int key) {
        if (view == null) {
            return null;
        }
        return view.getTag(key);
    }

    /**
     * No-op if the anchor has no tagged listener; the tag is cleared before removal so a later
     * attachLayoutListener can add a fresh one.
     */
    public static void removeLayoutListener(@NonNull View badgeAnchor) {
        Object tagListener = getViewTag(badgeAnchor, BitmapLoader.layoutListenerTag);
        if (!(tagListener instanceof OnLayoutChangeListener)) {
            return;
        }
        setViewTag(badgeAnchor, BitmapLoader.layoutListenerTag, null);
        badgeAnchor.removeOnLayoutChangeListener((OnLayoutChangeListener) tagListener);
    }

    public static void clearBadgeTag(@NonNull DataManager badgeDrawable, @NonNull View badgeAnchor) {
        int badgeGravity = badgeDrawable.getBadgeGravity();
        int tagKey = getTagKeyForGravity(badgeGravity);
        setViewTag(badgeAnchor, tagKey, null);
    }

    /**
     * Zeroes both offsets that applyOffsets set.
     */
    public static void resetOffsets(@NonNull DataManager badgeDrawable) {
        badgeDrawable.setHorizontalOffset(0);
        badgeDrawable.setVerticalOffset(0);
    }

    public static void setBadgeTag(@NonNull DataManager badgeDrawable, @NonNull View badgeAnchor) {
        int badgeGravity = badgeDrawable.getBadgeGravity();
        int tagKey = getTagKeyForGravity(badgeGravity);
        setViewTag(badgeAnchor, tagKey, badgeDrawable);
    }

    /**
     * Bounds become the anchor's getDrawingRect, which is its own size starting at its scroll
     * position, before the badge computes its coordinates against the anchor and parent.
     */
    public static void updateBadgeBounds(
            @NonNull DataManager badgeDrawable,
            @Nullable View badgeAnchor,
            @Nullable FrameLayout customBadgeParent) {
        Rect rect = new Rect();
        badgeAnchor.getDrawingRect(rect);
        badgeDrawable.setBounds(rect);
        badgeDrawable.updateBadgeCoordinates(badgeAnchor, customBadgeParent);
    }

    /**
     * A null view is ignored; a null tag clears the key.
     */
    public static void setViewTag(@NonNull View view, int key, @Nullable Object tag) {
        if (view == null) {
            return;
        }
        view.setTag(key, tag);
    }

    public static void applyOffsets(
            @NonNull DataManager badgeDrawable,
            @NonNull Resources resources) {
        int badgeGravity = badgeDrawable.getBadgeGravity();

        // getDimensionPixelOffset truncates the dimension to whole pixels, and the result is
        // negated; e.g. a 4.6px dimension gives -4.
        int horizontalOffset = - resources.getDimensionPixelOffset(BadgeDimens.horizontalOffset);
        int verticalOffset = 0;
        // Vertically centered badges get no vertical offset.
        if (badgeGravity != (Gravity.CENTER_VERTICAL | Gravity.END)
                && badgeGravity != (Gravity.CENTER_VERTICAL | Gravity.START)){
            // Every other gravity, including values getTagKeyForGravity does not map, gets the
            // positive vertical dimension.
            verticalOffset = resources.getDimensionPixelOffset(BadgeDimens.verticalOffset);
        }

        badgeDrawable.setHorizontalOffset(horizontalOffset);
        badgeDrawable.setVerticalOffset(verticalOffset);
    }

    /**
     * width and height act as half-extents: center (10, 10) with width 3 and height 2 gives rect
     * (7, 8, 13, 12); casts truncate toward zero.
     */
    public static void setRectCentered(
            Rect rect, float centerX, float centerY, float width, float height) {
        rect.set(
                (int) (centerX - width),
                (int) (centerY - height),
                (int) (centerX + width),
                (int) (centerY + height));
    }
}
