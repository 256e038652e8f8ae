/*
 * Lays out child item views in horizontal pages of mPageItemCount items, each page one measured
 * width wide, and lets the user page between them by dragging, flinging, tapping past the edges,
 * keys, generic scroll, focus changes or accessibility actions. Touches go from
 * dispatchTouchEvent, which counts pointers and turns two-finger spreads into zoom callbacks, to
 * onInterceptTouchEvent and onTouchEvent, which share mTouchState, the active pointer and the
 * velocity tracker. Drags move the view through scrollBy and scrollTo, and releases snap through
 * snapToPageWithDelta, which starts mScroller. computeScroll then advances mScroller each frame
 * and moves mNextPage into mCurrentPage when it stops. onMeasure must run before scrolling,
 * because it sets mPageScreenWidth, mPagedItemWidth and mMaxScrollX and places children that carry
 * PagedLayoutParams.
 */
package com.vivo.privacylauncher.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.ArrayList;

import launcher.animation.LevelView;
import app.feature.LauncherEnvironment;
import app.launcher.item.WorkspacePreviewInfo;
import app.launcher.layout.SplineOverScroller;
import app.log2.AppLogger;
import app.resources4.StyleableIds;
import app.launcher.util.Utilities2;

public class PagedItemsView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
	/**
	 * Sum of absolute horizontal moves of the active pointer since the gesture began, reset on
	 * each down; onTouchEvent counts a release as a fling only once this passes 25 px.
	 */
	public float mTotalMotionX;
	public View.OnLongClickListener mLongClickListener;
	public int mTouchSlop;
	public int mPagingTouchSlop;
	public int mMaximumVelocity;
	public int mMinChildWidth;
	public int mLastOverScrollX;
	public boolean mCenterPagesVertically;
	/**
	 * Last x given to scrollTo before clamping, so it can lie before 0 or past mMaxScrollX; snap
	 * deltas and scrollBy are measured from it, so a snap that begins in overscroll animates back
	 * from the shown overshoot.
	 */
	public int mUnboundedScrollX;
	public boolean mForceDrawAllChildren;
	/**
	 * Damped overscroll position written by dampedOverScroll: negative past the start, above
	 * mMaxScrollX past the end; dispatchDraw adds it to half the width to get the screen center
	 * for screenScrolled.
	 */
	public int mOverScrollX;
	public ArrayList<Boolean> mPageStates;
	/**
	 * Width inside the view's horizontal padding, set in onMeasure; it divides scroll progress and
	 * is the distance over which the edge drawables fade in.
	 */
	public int mPageScreenWidth;
	/**
	 * Width of one item slot, set in onMeasure; onLayout centres each non-PagedLayoutParams child
	 * inside a slot of this width.
	 */
	public int mPagedItemWidth;
	/**
	 * The three velocity thresholds are set in init as fixed dp values times the display density,
	 * all in px per second.
	 */
	public int mFlingThresholdVelocity;
	public int mMinSnapVelocity;
	public int mMinFlingVelocity;
	public float mDensity;
	public LevelView mIndicator;
	public float mSmoothingTime;
	public float mTouchX;
	public int mPreviousPage;
	/**
	 * Allocated on first use with getMaxScreenCount entries and filled in onMeasure with each
	 * tagged item's computed x.
	 */
	public int[] mChildLeft;
	public int mCurrentPage;
	public int mMaxScrollX;
	public SplineOverScroller mScroller;
	public VelocityTracker mVelocityTracker;
	public float mDownMotionX;
	public float mLastMotionX;
	public float mLastMotionXRemainder;
	public float mLastMotionY;
	/**
	 * Items per page; it divides in getPageCount, getPageForItemIndex and onMeasure, which is why
	 * setPageItemCount refuses values below 1.
	 */
	public int mPageItemCount = 1;
	public boolean mFirstLayout = true;
	public boolean mPageRemoved = false;
	/**
	 * -1 means no snap is pending; any other value is the page the running scroll is heading for.
	 */
	public int mNextPage = -1;
	/**
	 * Starts at -1 so the first draw with children always calls screenScrolled.
	 */
	public int mLastScreenCenter = -1;
	/**
	 * 0 at rest, 1 while dragging pages, 2 when the down landed where hitsPreviousPage is true, 3
	 * where hitsNextPage is true.
	 */
	public int mTouchState = 0;
	public boolean mForceScreenScrolled = false;
	public boolean mAllowLongPress = true;
	public boolean mMeasuredOnce = false;
	public int mLastMeasuredChildCount = 0;
	public boolean mAllowOverScroll = true;
	/**
	 * Reused by each dispatchDraw call to receive the visible range.
	 */
	public int[] mTempVisiblePagesRange = new int[2];
	public float mLayoutScale = 1.0F;
	/**
	 * -1 means no pointer is being tracked.
	 */
	public int mActivePointerId = -1;
	public boolean mScrollingEnabled = true;
	public boolean mFadeInAdjacentScreens = false;
	public boolean mUsePagingTouchSlop = true;
	/**
	 * When true, trackTouchMove only invalidates and leaves the scroll position untouched.
	 */
	public boolean mDeferScrollUpdate = false;
	public boolean mIsPageMoving = false;
	public boolean mDrawLeftPageFirst = true;
	/**
	 * When true and there are fewer children than one page holds, onMeasure widens mPagedItemWidth
	 * so those children share the page width.
	 */
	public boolean mFirstPageLayoutCenter = false;
	// multi touch state
	public int mMultiTouchMode = 0;
	/**
	 * Horizontal spread of the two pointers when the second one went down; later spreads are
	 * compared with it.
	 */
	public float mMultiPointDistance = 0.0F;
	/**
	 * Wall-clock time in ms of the second pointer down, used to turn the spread change into a
	 * speed.
	 */
	public long mMultiTouchStartTime = 0L;
	/**
	 * Set once a zoom callback returns true; dispatchTouchEvent then swallows every event until
	 * the next down.
	 */
	public boolean mMultiTouchHandled = false;
	public float mMultiTouchStartX = 0.0F;
	public float mMultiTouchStartY = 0.0F;
	public int mPageLeftPadding;
	public int mPageRightPadding;
	public int mItemSpacing;
	public int mItemMarginLeft;
	public int mCellContentWidth;
	public int mCellContentGap;
	public int mUninstallIconWidth;
	public int mUninstallIconPaddingLeft;
	public int mUninstallIconPaddingTop;
	public int[] mUninstallErrorLocation;
	/**
	 * Drawn by dispatchDraw at the left and right edges when more than one page exists and there
	 * is room to scroll that way.
	 */
	public Drawable mLeftEdgeDrawable;
	public Drawable mRightEdgeDrawable;

	public PagedItemsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads sizes and drawables from the style attributes by index and from dimension resources,
	 * then init builds the scroller and thresholds.
	 */
	public PagedItemsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PAGED_ITEMS_VIEW, defStyle,
				0);
		this.mPageItemCount = a.getInt(2, 1);
		this.mPageLeftPadding = a.getDimensionPixelSize(5, 0);
		this.mPageRightPadding = a.getDimensionPixelSize(6, 0);
		this.mItemSpacing = a.getDimensionPixelSize(8, 0);
		this.mItemMarginLeft = context.getResources()
				.getDimensionPixelSize(R.dimen.item_icon_space_top);
		this.mCellContentWidth = context.getResources()
				.getDimensionPixelSize(R.dimen.cell_content_width);
		this.mCellContentGap = context.getResources()
				.getDimensionPixelSize(R.dimen.cell_content_gap_y);
        this.mUninstallIconWidth = context.getResources().getDimensionPixelSize(R.dimen.uninstall_icon_width);
        this.mUninstallIconPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.uninstall_icon_padding_left);
        this.mUninstallIconPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.uninstall_icon_padding_top);
        this.mUninstallErrorLocation = context.getResources().getIntArray(R.array.uninstall_error_location);
		this.mLeftEdgeDrawable = a.getDrawable(0);
		this.mRightEdgeDrawable = a.getDrawable(10);
		// The TypedArray is recycled only after all six reads from it, as it cannot be read after
		// recycling.
		a.recycle();

		setHapticFeedbackEnabled(false);
        init();
	}

	/**
	 * When the lifted pointer was the active one, tracking passes to the other pointer: index 0
	 * gives way to 1, any other index to 0. Down and last positions move to the new pointer so the
	 * next move does not jump by the gap between fingers, and the velocity samples are cleared
	 * because they came from the lifted finger.
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		// Takes bits 8 to 15 of the action as the index of the pointer that went up.
		int pointerIndex = (ev.getAction() & 65280) >> 8;
		if (ev.getPointerId(pointerIndex) == this.mActivePointerId) {
			int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			this.mLastMotionX = (this.mDownMotionX = ev.getX(newPointerIndex));
			this.mLastMotionY = ev.getY(newPointerIndex);
			this.mLastMotionXRemainder = 0.0F;
			this.mActivePointerId = ev.getPointerId(newPointerIndex);
			if (this.mVelocityTracker != null) {
				this.mVelocityTracker.clear();
			}
		}
	}

	/**
	 * Nulling the field makes the next acquireVelocityTrackerAndAddMovement obtain a new tracker.
	 */
	private void releaseVelocityTracker() {
		if (this.mVelocityTracker != null) {
			this.mVelocityTracker.recycle();
			this.mVelocityTracker = null;
		}
	}

	private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
		if (this.mVelocityTracker == null) {
			this.mVelocityTracker = VelocityTracker.obtain();
		}
		this.mVelocityTracker.addMovement(ev);
	}

	/**
	 * Every page is exactly one measured width wide, so page n starts at n times the width; with
	 * width 1080, page 2 starts at 2160. Returns 0 when there are no children.
	 */
	public int getChildOffset(int whichPage) {
		if (getPageCount() == 0) {
			return 0;
		}
		
		int offset = getMeasuredWidth() * whichPage;
		return offset;
	}

	/**
	 * Hook run after a release that was neither a drag nor an edge tap; empty here.
	 */
	public void onUnhandledTap(MotionEvent ev) {
	}

	public void overScroll(float overScrollAmount) {
		dampedOverScroll(overScrollAmount);
	}

	/**
	 * Page forPage holds children forPage*k to forPage*k+k-1 for k items per page, so with k = 4
	 * page 2 covers children 8 to 11; the loop stops early at the last child.
	 */
	public final void cancelLongPressOnPage(int forPage) {
		int pageCount = getChildCount();

		int halfScreenSize = mPageItemCount;
		int leftScreen = forPage * halfScreenSize;
		int rightScreen = leftScreen + halfScreenSize;
		for (int i = leftScreen; (i < rightScreen) && (i < pageCount); i++) {
			View v = getChildAt(i);
			if (v != null) {
				v.cancelLongPress();
			}
		}
	}

	/**
	 * The first call after rest runs onPageBeginMoving; later calls before pageEndMoving run
	 * onPageStillMoving instead, so the begin hook fires once per move.
	 */
	public void pageBeginMoving() {
		if (!this.mIsPageMoving) {
			this.mIsPageMoving = true;
			onPageBeginMoving();
		} else {
			onPageStillMoving();
		}
	}

	/**
	 * While mScroller is still running, applies its position, invalidates to get another frame and
	 * returns true. When it has stopped and a snap is pending, the target page is clamped into
	 * range and made current, and moving ends only if no finger is dragging, so a drag that
	 * catches a finishing snap stays in the moving state. Returns false when there is nothing to
	 * do.
	 */
	public boolean computeScrollHelper() {
		if (this.mScroller.computeScrollOffset()) {
			// A differing mOverScrollX also triggers scrollTo, so damped overscroll is recomputed
			// even while the clamped scroll x is pinned at an edge.
			if ((getScrollX() != this.mScroller.getCurrX()) || (getScrollY() != this.mScroller.getCurrY())
					|| (this.mOverScrollX != this.mScroller.getCurrX())) {
				scrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY());
			}
			invalidate();
			return true;
		}

		if (this.mNextPage != -1) {
			this.mPreviousPage = this.mCurrentPage;
			this.mCurrentPage = Math.max(0, Math.min(this.mNextPage, getPageCount() - 1));
			this.mNextPage = -1;
			notifyPageSwitched();
			if (this.mTouchState == 0) {
				pageEndMoving(this.mPreviousPage, this.mCurrentPage);
			}
			return true;
		}

		return false;
	}

	/**
	 * Paired with pageBeginMoving through mIsPageMoving, so onPageEndMoving runs at most once per
	 * move.
	 */
	public void pageEndMoving(int prevPage, int page) {
		if (this.mIsPageMoving) {
			this.mIsPageMoving = false;
			onPageEndMoving(prevPage, page);
		}
	}

	/**
	 * Signed distance from the given screen center to the center of page whichPage, in units of
	 * mPageScreenWidth and clamped to -1..1. With width 1080 and page width 1000, center 1620
	 * gives 0 for page 1 and (1620 - 540) / 1000 = 1.08, clamped to 1, for page 0.
	 */
	public float getScrollProgress(int offset, View view, int whichPage) {
		float f1 = (offset - (getChildOffset(whichPage) + getMeasuredWidth() / 2)) / (this.mPageScreenWidth * 1.0F);
		return Math.max(Math.min(f1, 1.0F), -1.0F);
	}

	/**
	 * With fading on and no overscroll, sets each child's alpha to 1 minus its page's absolute
	 * progress, so the centred page is opaque and one a full page away is transparent. Each
	 * child's tag must be a WorkspacePreviewInfo, since it is cast to find the page.
	 */
	public void screenScrolled(int offset) {
		boolean xBeyond = (this.mOverScrollX < 0) || (this.mOverScrollX > this.mMaxScrollX);
        if ((this.mFadeInAdjacentScreens) && (!xBeyond)) {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view != null) {
					view.setAlpha(1.0F - Math.abs(getScrollProgress(offset, view,
							getPageForItemIndex(((WorkspacePreviewInfo) view.getTag()).getIndex()))));
				}
			}
			invalidate();
		}
	}

	/**
	 * While a snap runs, steps from the pending target instead of the page still on screen, so
	 * repeated calls move one page further each time.
	 */
	public void scrollLeft() {
		int page = this.mScroller.isFinished() ? this.mCurrentPage : this.mNextPage;
		if (page <= 0) {
			return;
		}
		scrollToPage(page - 1);
	}

	public void scrollRight() {
		int page = this.mScroller.isFinished() ? this.mCurrentPage : this.mNextPage;
		if (page >= getPageCount() - 1) {
			return;
		}
		scrollToPage(page + 1);
	}

	/**
	 * Fully faded children are skipped by dispatchDraw unless all children are forced.
	 */
	public boolean shouldDrawChild(View page) {
		return page.getAlpha() > 0.0F;
	}

	public void snapToDestination() {
		snapToPage(getPageNearestToCenterOfScreen(), 550);
	}

	/**
	 * The page is clamped to the valid range first; the delta is taken from the unbounded scroll,
	 * so overscroll is undone by the same animation.
	 */
	public void snapToPage(int whichPage, int duration) {
		whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "snapToPage.getChildOffset(): " + getChildOffset(whichPage));
			AppLogger.debug("Launcher.PagedItemsView", "snapToPage.getRelativeChildOffset(): "
					+ getMeasuredWidth() + ", " + getChildWidth(whichPage));
		}
		int newX = getChildOffset(whichPage);
		int delta = newX - this.mUnboundedScrollX;
		snapToPageWithDelta(whichPage, delta, duration);
	}

    /**
     * Records the target, then takes focus off a focused child on the page being left. A drag
     * already called pageBeginMoving, so it is skipped in state 1. A duration of 0 becomes one ms
     * per pixel of travel, so 300 px lasts 300 ms. A running animation is aborted before the new
     * one starts from mUnboundedScrollX.
     */
    public void snapToPageWithDelta(int whichPage, int delta, int duration) {
        this.mNextPage = whichPage;
        View focusedChild = getFocusedChild();
        if ((focusedChild != null) && (whichPage != this.mCurrentPage)
                && (getPageForView(focusedChild) == this.mCurrentPage)) {
            focusedChild.clearFocus();
        }

        if (this.mTouchState != 1) {
            pageBeginMoving();
        }

        awakenScrollBars(duration);
        if (duration == 0)
            duration = Math.abs(delta);

        if (!this.mScroller.isFinished()) {
            this.mScroller.abortAnimation();
        }

        this.mScroller.startScroll(this.mUnboundedScrollX, 0, delta, 0, duration);
        notifyPageSwitched();
        invalidate();
        refreshIndicatorForPage(this.mNextPage);
    }

	/**
	 * Releases slower than mMinSnapVelocity fall back to the fixed 550 ms snap. Otherwise the
	 * duration is 4 × round(900 × distance / speed). Here distance is half the width scaled up by
	 * the curved travel share, and speed is at least mMinFlingVelocity. With width 1080, delta 540
	 * and density 3: share 0.5 curves to 0, distance 540, speed max(4500, 6000) = 6000, so 4 × 81
	 * = 324 ms. If this rounds to 0, snapToPageWithDelta falls back to one ms per pixel.
	 */
	public void snapToPageWithVelocity(int whichPage, int velocity) {
		whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
		int screenWidth = getMeasuredWidth();
		int halfScreenSize = screenWidth / 2;
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "snapToPage.getChildOffset(): " + getChildOffset(whichPage));
			AppLogger.debug("Launcher.PagedItemsView",
					"snapToPageWithVelocity.getRelativeChildOffset(): " + getMeasuredWidth() + ", "
							+ getChildWidth(whichPage));
		}
        int newX = getChildOffset(whichPage);
		int delta = newX - this.mUnboundedScrollX;
		int duration = 0;
		if (Math.abs(velocity) < this.mMinSnapVelocity) {
			snapToPage(whichPage, 550);
			return;
		}

		float distanceInfluenceForSnapDuration = Math.min(1.0F, Math.abs(delta) * 1.0F / (halfScreenSize * 2));

        distanceInfluenceForSnapDuration = distanceInfluenceForSnapDuration(distanceInfluenceForSnapDuration);

        int velocity2 = Math.abs(velocity);
        float distance = halfScreenSize + halfScreenSize * distanceInfluenceForSnapDuration;
		velocity = Math.max(this.mMinFlingVelocity, velocity2);
        duration = 4 * Math.round(900.0F * Math.abs(distance / velocity));

		snapToPageWithDelta(whichPage, delta, duration);
	}

	/**
	 * Jumps to the current page without animation, using 0 when the page is out of range. The
	 * scroller's final x is set and the scroller forced to finish, so onInterceptTouchEvent's
	 * distance check and computeScroll both see a settled scroller.
	 */
	public void updateCurrentPageScroll() {
		int newX = 0;
		if ((this.mCurrentPage >= 0) && (this.mCurrentPage < getPageCount())) {
			newX = getChildOffset(this.mCurrentPage);
		}
		scrollTo(newX, 0);
		this.mScroller.setFinalX(newX);
        this.mScroller.forceFinished(true);
	}
	
    /**
     * Uses getNextPage, so the indicator shows a pending snap target rather than the page still on
     * screen.
     */
    public void refreshIndicator() {
        updateIndicator(getPageCount(), getNextPage());
    }

    public void refreshIndicatorForPage(int page) {
        updateIndicator(getPageCount(), page);
    }
    
    /**
     * Visibility follows the total alone; an out-of-range page leaves the levels unchanged.
     */
    public void updateIndicator(int totalPage, int page) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.PagedItemsView", "updateIndicator:total=" + totalPage + ", current=" + page);
        }
        if (this.mIndicator != null) {
            this.mIndicator.setVisibility((totalPage > 0) ? View.VISIBLE : View.GONE);
            if ((totalPage <= 0) || (page < 0) || (page >= totalPage))
                return;

            this.mIndicator.setTotalLevel(totalPage);
            this.mIndicator.setCurrentLevel(page);
        }
    }

	/**
	 * Finds the first and last item indexes, looked up through getChildForItemIndex, whose bounds
	 * overlap the window from scrollX to scrollX plus the width. Bounds come from getX, so view
	 * translation counts. Left to right, the start moves right past items that end at or before
	 * the window's left edge, and the end then grows while the next item starts before its right
	 * edge. Right to left, the scan starts from the last index. Writes -1 to both slots when there
	 * are no children.
	 */
	public void getVisiblePages(int[] range) {
		int pageCount = getChildCount();
		if (pageCount > 0) {
			int leftScreen = 0;
			int rightScreen = 0;
			int offset = getScrollX();
			int screenWidth = getMeasuredWidth();
			View currPage;
			if (Utilities2.getRtl()) {
				rightScreen = getChildCount() - 1;
				currPage = getChildForItemIndex(rightScreen);
				while ((rightScreen > 0) && (currPage != null)
						&& (currPage.getX() > offset + screenWidth)) {
					rightScreen--;
					currPage = getChildForItemIndex(rightScreen);
				}

				leftScreen = Math.max(0, rightScreen - 1);
				currPage = getChildForItemIndex(leftScreen);
				while ((leftScreen > 0) && (currPage != null)
						&& (currPage.getX() + currPage.getWidth() >= offset)) {
					leftScreen--;
					currPage = getChildForItemIndex(leftScreen);
				}
			} else {
				currPage = getChildForItemIndex(leftScreen);
				while ((leftScreen < pageCount - 1) && (currPage != null)
						&& (currPage.getX() + currPage.getWidth() <= offset)) {
					leftScreen++;
					currPage = getChildForItemIndex(leftScreen);
				}

				rightScreen = leftScreen;
				currPage = getChildForItemIndex(rightScreen + 1);
				while ((rightScreen < pageCount - 1) && (currPage != null)
						&& (currPage.getX() < offset + screenWidth)) {
					rightScreen++;
					currPage = getChildForItemIndex(rightScreen + 1);
				}
			}

			range[0] = leftScreen;
			range[1] = rightScreen;
		} else {
			range[0] = -1;
			range[1] = -1;
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollHelper already applies the scroll and requests the next frame, so there is
		// nothing more to do.
		if (computeScrollHelper()) {
			return;
		}
	}

	/**
	 * Calls screenScrolled only when the screen center moved or a child was added, then draws
	 * visible children clipped to the scrolled window. mDrawLeftPageFirst picks ascending or
	 * descending draw order. mForceDrawAllChildren lasts one draw and is cleared here. Edge
	 * drawables follow when more than one page exists.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		long drawingTime = 0;
		int leftScreen = 0;

		int rightScreen = 0;
		int pageCount = getChildCount();
        if (pageCount > 0) {
            int halfScreenSize = getMeasuredWidth() / 2;
            int screenCenter = halfScreenSize + this.mOverScrollX;

            if ((screenCenter != this.mLastScreenCenter) || (this.mForceScreenScrolled)) {
                this.mForceScreenScrolled = false;
                screenScrolled(screenCenter);
                this.mLastScreenCenter = screenCenter;
            }

            getVisiblePages(this.mTempVisiblePagesRange);
            leftScreen = this.mTempVisiblePagesRange[0];
            rightScreen = this.mTempVisiblePagesRange[1];
            // Both are -1 only when there are no children, which this branch has already excluded.
            if ((leftScreen != -1) && (rightScreen != -1)) {
                drawingTime = getDrawingTime();

                canvas.save();
                canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(),
                        getScrollY() + getBottom() - getTop());

                if (mDrawLeftPageFirst) {
                    for (int i = 0; i < pageCount; i++) {
                        View v = getChildAt(i);
                        if (v.getVisibility() == View.VISIBLE) {
                            if ((mForceDrawAllChildren)
                                    || ((leftScreen <= i) && (i <= rightScreen) && (shouldDrawChild(v)))) {
                                drawChild(canvas, v, drawingTime);
                            }
                        }
                    }
                } else {
                    for (int i = pageCount - 1; i >= 0; i--) {
                        View v = getChildAt(i);
                        if (v.getVisibility() == View.VISIBLE) {
                            if ((mForceDrawAllChildren)
                                    || ((leftScreen <= i) && (i <= rightScreen) && (shouldDrawChild(v)))) {
                                drawChild(canvas, v, drawingTime);
                            }
                        }
                    }
                }
                this.mForceDrawAllChildren = false;
                canvas.restore();
            }
        } else {
            super.dispatchDraw(canvas);
        }
        if (this.getPageCount() > 1) {
            View page = getChildAt(0);
            final int scrollX = getScrollX();
            // Edge alpha ramps linearly over one page width: with THRESHOLD 1000 and scrollX 250
            // the left drawable gets 250 × 255 / 1000 = 63, and it is fully opaque from 1000 on.
            // The right one uses the remaining distance to mMaxScrollX in the same way.
            final int THRESHOLD = mPageScreenWidth;
            if (mLeftEdgeDrawable != null) {
                if (scrollX > 0) {
                    int alpha = scrollX >= THRESHOLD ? 0xff : (scrollX * 0xff) / THRESHOLD;
                    //left
                    int left = scrollX;
                    // Coordinates add scrollX because the canvas is in scrolled content space;
                    // both drawables are centred on the first child's vertical middle.
                    int top = page.getTop() + (page.getMeasuredHeight() / 2) - (mLeftEdgeDrawable.getIntrinsicHeight() / 2);
                    int right = left + mLeftEdgeDrawable.getIntrinsicWidth();
                    int bottom = top + mLeftEdgeDrawable.getIntrinsicHeight();
                    mLeftEdgeDrawable.setBounds(left, top, right, bottom);
                    mLeftEdgeDrawable.setAlpha(alpha);
                    mLeftEdgeDrawable.draw(canvas);
                }
            }
            if (mRightEdgeDrawable != null) {
                if (scrollX < mMaxScrollX) {
                    int alpha = 0xff;
                    if (mMaxScrollX - scrollX  < THRESHOLD)
                        alpha = ((mMaxScrollX - scrollX) * 0xff) / THRESHOLD;
                 
                    //right
                    int left =  getMeasuredWidth() - mRightEdgeDrawable.getIntrinsicWidth() + scrollX;
                    int top = page.getTop() + (page.getMeasuredHeight() / 2) - (mRightEdgeDrawable.getIntrinsicHeight() / 2);
                    int right = getMeasuredWidth() + scrollX;
                    int bottom = top + mRightEdgeDrawable.getIntrinsicHeight();
                    mRightEdgeDrawable.setBounds(left, top, right, bottom);
                    mRightEdgeDrawable.setAlpha(alpha);
                    mRightEdgeDrawable.draw(canvas);
                }
            }
        }
	}

	/**
	 * Tracks the pointer count in mMultiTouchMode: down sets 1, each extra pointer adds 1, each
	 * lifted extra pointer subtracts 1, up and cancel reset to 0. With exactly two pointers, a
	 * move compares their horizontal spread with the spread at the second down. A shrinking spread
	 * calls onMultiZoomIn, a growing one onMultiZoomOut, and the speed is pixels per ms. Pointers
	 * within 25 px of either side go to onTouchEvent instead. While more than one pointer is down,
	 * events do not reach children.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "dispatchTouchEvent ev : " + ev.toString());
			AppLogger.debug("Launcher.PagedItemsView", " mMultiTouchMode is " + mMultiTouchMode);
		}
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if ( action == MotionEvent.ACTION_DOWN) {
			mMultiTouchHandled = false;
		}
		if (mMultiTouchHandled) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mMultiTouchMode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMultiTouchMode == 2 && ev.getPointerCount() == 2) {
				float currentMultiPointDistance = Math.abs(ev.getX(0) - ev.getX(1));
				float offset = currentMultiPointDistance - mMultiPointDistance;
				// Elapsed time is in ms since the second pointer went down, so a 120 px spread
				// change after 60 ms gives a speed of 2.
				float speed = offset / (System.currentTimeMillis() - mMultiTouchStartTime);
				if (AppLogger.vlogEnabled) {
					AppLogger.debug("Launcher.PagedItemsView", " currentMultiPointDistance is " + currentMultiPointDistance + " mMultiPointDistance is " + mMultiPointDistance);
				}
				if (ev.getX(1) < 25 || ev.getX(1) > this.getWidth() - 25 || ev.getX(0) < 25
						|| ev.getX(0) > this.getWidth() - 25) {
					if (AppLogger.vlogEnabled) {
						AppLogger.info("Launcher.PagedItemsView", "the pointer is too close to the edge, don't call onMultiZoomIn or onMultiZoomOut");
					}
					onTouchEvent(ev);
				} else {
					boolean result;
					if (offset < 0) {
						result = onMultiZoomIn(mMultiTouchMode, offset, speed);
					} else {
						result = onMultiZoomOut(mMultiTouchMode, offset, speed);
					}
					if (result) {
						mMultiTouchHandled = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mMultiTouchMode++;
			if (mMultiTouchMode == 2 && ev.getPointerCount() == 2) {
				// Only when the second pointer is at least 25 px inside both sides is the baseline
				// recorded and the event itself rewritten as a cancel, so children drop the touch
				// they were tracking.
				if (!(ev.getX(1) < 25 || ev.getX(1) > this.getWidth() - 25)) {
					mMultiPointDistance = Math.abs(ev.getX(0) - ev.getX(1));
					mMultiTouchStartTime = System.currentTimeMillis();
					// children receive a cancel once a two finger gesture starts
                    ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				// Returns the children's answer at once, bypassing the final check that would
				// otherwise consume the event.
				return super.dispatchTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mMultiTouchMode--;
			onSecondaryPointerUp(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mMultiTouchMode = 0;
			break;
		default:
			break;
		}
        if (mMultiTouchMode > 1) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * In right-to-left layouts the codes 17 and 66 are swapped, so 17 always moves to the lower
	 * page and 66 to the higher one. At the first or last page the move goes to the default
	 * handling.
	 */
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		if (Utilities2.getRtl()) {
			if (direction == 17) {
				direction = 66;
			} else if (direction == 66) {
				direction = 17;
			}
		}
		if (direction == 17) {
			if (getCurrentPage() > 0) {
				scrollToPage(getCurrentPage() - 1);
				return true;
			}
		} else if ((direction == 66) && (getCurrentPage() < getPageCount() - 1)) {
			scrollToPage(getCurrentPage() + 1);
			return true;
		}

		return super.dispatchUnhandledMove(focused, direction);
	}

	public void determineScrollingStart(MotionEvent ev) {
		float touchSlopScale = 1.0F;
		determineScrollingStartWithScale(ev, touchSlopScale);
	}

	/**
	 * Sized once by getMaxScreenCount on first use; later changes to that count do not resize it.
	 */
	public int[] getChildLeft() {
		if (mChildLeft == null) {
			mChildLeft = new int[getMaxScreenCount()];
		}
		return mChildLeft;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public LevelView getIndicator() {
		return mIndicator;
	}

	public int getMaxScreenCount() {
		return LauncherEnvironment.getInstance().getTouchMode(false);
	}

	public int getNextPage() {
		return mNextPage == -1 ? mCurrentPage : mNextPage;
	}

	/**
	 * Rounds the child count up to whole pages: 9 children at 4 per page give 1 + 8 / 4 = 3. Zero
	 * children give 0 pages.
	 */
	public int getPageCount() {
		int pageCount = getChildCount();
		return pageCount > 0 ? 1 + (pageCount - 1) / this.mPageItemCount : 0;
	}

	public int getPageItemCount() {
		return this.mPageItemCount;
	}

	/**
	 * Returns -1 when there are no pages; snapToPage clamps that to 0.
	 */
	public int getPageNearestToCenterOfScreen() {
		int minDistanceFromScreenCenter = Integer.MAX_VALUE;
		int minDistanceFromScreenCenterIndex = -1;
		int screenCenter = getScrollX() + getMeasuredWidth() / 2;
		int pageCount = getPageCount();
		for (int i = 0; i < pageCount; i++) {

			// Half of mPageScreenWidth, which excludes padding, while page offsets use the full
			// measured width.
			int halfScreenSize = mPageScreenWidth / 2;
			int distanceFromScreenCenter = Math.abs(
					getChildOffset(i) + halfScreenSize - screenCenter);

			if (distanceFromScreenCenter < minDistanceFromScreenCenter) {
				minDistanceFromScreenCenter = distanceFromScreenCenter;
				minDistanceFromScreenCenterIndex = i;
			}
		}
		return minDistanceFromScreenCenterIndex;
	}

	public int getPagedItemWidth() {
		return this.mPagedItemWidth;
	}

	/**
	 * Shows half of the raw overscroll, capped at half the width. With width 1000, an amount of
	 * -300 gives -0.15 and mOverScrollX -150. An amount of 1400 past the end gives 0.7, capped to
	 * 0.5, so 500 is added to mMaxScrollX. A zero amount returns without changing mOverScrollX.
	 */
	public void dampedOverScroll(float overScrollAmount) {
		float width = getMeasuredWidth();
		float overs = overScrollAmount / width * 0.5F;
		if (overs == 0.0F) {
			return;
		}
		float maxRange = 0.5F;
		float progress = Math.abs(overs) >= maxRange ? overs / Math.abs(overs) * maxRange : overs;

		int rounded = Math.round(progress * width);
		if (overScrollAmount < 0.0F) {
			this.mOverScrollX = rounded;
		} else {
			this.mOverScrollX = rounded + this.mMaxScrollX;
		}
		this.mLastOverScrollX = this.mOverScrollX;
		invalidate();
	}

	/**
	 * Ignores events that lack the active pointer. A drag starts only when horizontal travel
	 * passes the paging slop, or the scaled touch slop when mUsePagingTouchSlop is off, and also
	 * exceeds vertical travel. When not using the paging slop and travel is already beyond 1.5
	 * slops, the move is applied at once. Otherwise only the position is recorded, so the next
	 * move starts from here. Long presses on the current page are then cancelled.
	 */
	public void determineScrollingStartWithScale(MotionEvent ev, float touchSlopScale) {
		int pointerIndex = ev.findPointerIndex(this.mActivePointerId);
		if (pointerIndex == -1) {
			return;
		}
		float x = ev.getX(pointerIndex);
		float y = ev.getY(pointerIndex);
        int dx = (int) Math.abs(x - this.mLastMotionX);
        int dy = (int) Math.abs(y - this.mLastMotionY);
        boolean xMoved = dx > mPagingTouchSlop;
        boolean xTouchSlopPased = dx > Math.round(this.mTouchSlop * touchSlopScale);
		boolean yTouchSlopPased = dy > Math.round(this.mTouchSlop * touchSlopScale);
        // Movement inside every slop leaves all touch state unchanged, so the next move is again
        // measured from the down position.
        if ((!xTouchSlopPased) && (!yTouchSlopPased) && (!xMoved)) {
            return;
        }
		if ((this.mUsePagingTouchSlop ? xMoved : xTouchSlopPased) && (dx > dy)) {
			this.mTouchState = 1;
			this.mLastMotionXRemainder = 0.0F;
			this.mTouchX = getScrollX();
			pageBeginMoving();

			if ((!this.mUsePagingTouchSlop) && (dx > 1.5F * (Math.round(touchSlopScale * this.mTouchSlop)))) {
				trackTouchMove(ev);
			} else {
				this.mTotalMotionX += Math.abs(this.mLastMotionX - x);
				this.mLastMotionX = x;
				this.mSmoothingTime = (System.nanoTime() / 1.0E+09F);
			}
			cancelCurrentPageLongPress();
		}
	}

	/**
	 * True only for x beyond the measured width; hitsPreviousPage likewise needs x below 0.
	 */
	public boolean hitsNextPage(float x, float y) {
		return x > getMeasuredWidth();
	}

	public void scrollToPage(int whichPage) {
		snapToPage(whichPage, 550);
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		// Forces screenScrolled on the next draw so the new child gets its fade alpha even if the
		// screen center did not move.
		this.mForceScreenScrolled = true;
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		// The next onLayout re-applies setCurrentPage, clamping the current page to what remains.
		this.mPageRemoved = true;
	}

	/**
	 * When source bit 0x2 is set and the action is a scroll, the event turns pages. With shift
	 * held, axis 9 alone counts as horizontal; otherwise axis 9 is negated as vertical and axis 10
	 * is horizontal. Any positive value pages right, otherwise left, one page per event whatever
	 * the magnitude.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (((event.getSource() & 0x2) != 0) 
				&& (event.getAction() == MotionEvent.ACTION_SCROLL)) {
			float hscroll;
			float vscroll;
			if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
				hscroll = event.getAxisValue(9);
				vscroll = 0.0F;
			} else {
				vscroll = -event.getAxisValue(9);
				hscroll = event.getAxisValue(10);
			}
			if ((hscroll != 0.0F) || (vscroll != 0.0F)) {
				if ((hscroll > 0.0F) || (vscroll > 0.0F)) {
					scrollRight();
				} else {
					scrollLeft();
				}
				return true;
			}
		}
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setScrollable(true);
		// Scroll events report the current page as both the from and to index, with the child
		// count as the item count.
		if ((event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED)) {
			event.setFromIndex(this.mCurrentPage);
			event.setToIndex(this.mCurrentPage);
			event.setItemCount(getChildCount());
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setScrollable(getPageCount() > 1);
		// Actions 4096 and 8192 are offered only where performAccessibilityAction can page with
		// them, toward the higher and lower page respectively.
		if (getCurrentPage() < getPageCount() - 1) {
			info.addAction(
					new AccessibilityNodeInfo.AccessibilityAction(4096, null));
		}
		if (getCurrentPage() > 0) {
			info.addAction(
					new AccessibilityNodeInfo.AccessibilityAction(8192, null));

		}
	}

	/**
	 * Every event feeds the velocity tracker. Once a drag is under way, moves are taken at once.
	 * On down, a scroller that has stopped or is within half a slop of its target is stopped and
	 * jumped to its final x, so a tap lands on a still page. A scroll still far from its target
	 * puts the view in state 1, so the touch catches the moving page. Returning true for any
	 * nonzero state sends the rest of the gesture to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "onInterceptTouchEvent ev : " + ev.toString());
			AppLogger.debug("Launcher.PagedItemsView", " mMultiTouchMode is " + mMultiTouchMode);
		}
		acquireVelocityTrackerAndAddMovement(ev);
		if (getChildCount() <= 0)
			return super.onInterceptTouchEvent(ev);
		int action = ev.getAction();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && this.mTouchState == 1) {
            return true;
        }

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
				if (this.mActivePointerId != -1) {
					determineScrollingStart(ev);
					break;
				}
			// a move without an active pointer is handled like a down
		case MotionEvent.ACTION_DOWN: {
			float x = ev.getX();
			float y = ev.getY();
			this.mDownMotionX = (this.mLastMotionX = x);
			this.mLastMotionY = y;
			this.mLastMotionXRemainder = 0.0F;
			this.mTotalMotionX = 0.0F;
			this.mActivePointerId = ev.getPointerId(0);
			this.mAllowLongPress = true;
			// Distance still to travel; a tap that arrives 5 px from the target with a touch slop
			// of 24 counts as finished.
			int xDist = Math.abs(this.mScroller.getFinalX() - this.mScroller.getCurrX());
			boolean finishedScrolling = this.mScroller.isFinished() || (xDist < this.mTouchSlop / 2);
			if (finishedScrolling) {
				this.mTouchState = 0;
				this.mScroller.abortAnimation();
				if (xDist != 0) {
					scrollTo(this.mScroller.getFinalX(), this.mScroller.getFinalY());
				}
			} else {
				this.mTouchState = 1;
			}
				if ((this.mTouchState != 2) && (this.mTouchState != 3) && (getChildCount() > 0)) {
					if (hitsPreviousPage(x, y)) {
						this.mTouchState = 2;
					} else if (hitsNextPage(x, y)) {
						this.mTouchState = 3;
					}
				}
           // Off by default; a subclass that enables it claims downs within 25 px of either side.
           if (shouldInterceptEdgeTouch() && (x < 25 || x > this.getWidth() - 25)) {
               return true;
            }
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.mTouchState = 0;
			this.mAllowLongPress = false;
			this.mActivePointerId = -1;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			// Releasing the tracker here means the next event starts a new one without the earlier
			// samples.
			releaseVelocityTracker();
			break;
		default:
			break;
		}
        return this.mTouchState != 0;
	}

	/**
	 * Children with PagedLayoutParams are placed at the x and y that onMeasure computed, at their
	 * layout-param size. Other children are placed page by page: every k-th child starts a page at
	 * page × width plus left padding and page left padding, each child is centred in a slot of
	 * mPagedItemWidth, and the cursor then moves by slot plus spacing. With width 1080, page
	 * padding 40, slot 250, spacing 20 and k 4, child 5 starts at 1120 + 270 = 1390.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "PagedView.onLayout()");
		}
		int childLeft = 0;

		int childTop = 0;

        int pageIndicatorYSpace = getPaddingTop() + getPaddingBottom();
		int row = 0;
		int realItemWidthSpace = this.mPagedItemWidth;
		int childCount = getChildCount();
		int screenCount = this.mPageItemCount;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if ((lp instanceof PagedLayoutParams)) {
				if (child.getVisibility() != View.GONE) {
					PagedLayoutParams svlp = (PagedLayoutParams) lp;

					childLeft = svlp.x;

					childTop = svlp.y;
				child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
				}
			} else {
				if (i % screenCount == 0) {
					row = i / screenCount;
					childLeft = row * getMeasuredWidth() + getPaddingLeft() + this.mPageLeftPadding;
				}

				int itemWidth = child.getMeasuredWidth();
				int itemHeight = child.getMeasuredHeight();
				childTop = getPaddingTop();
				int startLeft = (realItemWidthSpace - itemWidth) / 2;
				if (this.mCenterPagesVertically) {
					// Centres within the height minus the vertical padding.
					childTop += (getMeasuredHeight() - pageIndicatorYSpace - itemHeight) / 2;
				}

                child.layout(startLeft + childLeft, childTop, startLeft + childLeft + itemWidth, childTop + itemHeight);
                childLeft += realItemWidthSpace + this.mItemSpacing;
            }
		}

        // The first layout that has a valid current page jumps to it; with no children the flag
        // stays set and later layouts retry.
        if (this.mFirstLayout) {
            if ((this.mCurrentPage >= 0) && (this.mCurrentPage < getPageCount())) {
                setHorizontalScrollBarEnabled(false);
                updateCurrentPageScroll();
                setHorizontalScrollBarEnabled(true);
                this.mFirstLayout = false;
            }
        }
        if (this.mPageRemoved) {
            setCurrentPage(this.mCurrentPage);
            this.mPageRemoved = false;
        }
		}

	/**
	 * Width must be exact, and a zero size falls back to the default measure. The slot width is
	 * the width inside all paddings, minus the gaps between k slots, divided by k. With width
	 * 1080, page paddings 40 and 40, spacing 20 and k 4, that gives (1000 - 60) / 4 = 235. Each
	 * child is measured against the slot and the inner height; tagged children with
	 * PagedLayoutParams also get their page position. Then mMaxScrollX becomes the offset of the
	 * last child's page.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChildHeight = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}

		if ((widthSize <= 0) || (heightSize <= 0)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

        int pageIndicatorYSpace = getPaddingTop() + getPaddingBottom();
		int realHeight = heightSize - pageIndicatorYSpace;
		int pageScreenWidth = widthSize - (getPaddingLeft() + getPaddingRight());
		int leftPadding = this.mPageLeftPadding;
		int rightPadding = this.mPageRightPadding;
		int itemsWidth = pageScreenWidth - leftPadding - rightPadding;
		int spacing = this.mItemSpacing;
		int screenCount = this.mPageItemCount;
		
		int realItemWidthSpace = (itemsWidth - spacing * (screenCount - 1)) / screenCount;
		
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "PagedItemsView.onMeasure(): " + widthSize + ", "
					+ heightSize + ", this=" + this);
		}
		int childCount = getChildCount();
		this.mPageScreenWidth = pageScreenWidth;
		// A short first page widens only mPagedItemWidth: two children give (1000 - 20) / 2 = 490,
		// yet the width passed to children below still comes from the k-slot value.
		if ((!this.mFirstPageLayoutCenter) || (childCount <= 0) || (childCount >= this.mPageItemCount)) {
			this.mPagedItemWidth = realItemWidthSpace;

		} else {

			this.mPagedItemWidth = (pageScreenWidth - this.mPageLeftPadding - this.mPageRightPadding
					- this.mItemSpacing * (childCount - 1)) / childCount;
		}

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams() instanceof PagedLayoutParams
					? (PagedLayoutParams) child.getLayoutParams() : child.getLayoutParams();
			// The default mode gives an exact slot width; a width of -2 picks the other raw mode,
			// and a positive width is capped at the slot. Height follows the same rule against the
			// inner height.
			int w = realItemWidthSpace;
			int mode = 1073741824;
			switch (lp.width) {
			case -2:
				mode = -2147483648;
				break;
			case -1:
				break;
			default:
				if (lp.width > 0) {
					w = Math.min(w, lp.width);
				}
				break;
			}
			int h = realHeight;
			int heightSpecMode = 1073741824;
			switch (lp.height) {
			case -2:
				heightSpecMode = -2147483648;
				break;
			case -1:
				break;
			default:
				if (lp.height > 0) {
					h = Math.min(h, lp.height);
				}
				break;
			}

			if ((lp instanceof PagedLayoutParams)) {
				PagedLayoutParams svlp = (PagedLayoutParams) lp;
				if ((child.getTag() instanceof WorkspacePreviewInfo)) {
					WorkspacePreviewInfo info = (WorkspacePreviewInfo) child.getTag();
					int index = 0;
					if (info != null) {
						if (Utilities2.getRtl()) {
							// Right to left, indexes are mirrored and shifted so a partly filled
							// last page lines up: with 6 children and 4 per page, index becomes 7
							// minus the tag index, so tag 0 maps to 7 and tag 5 to 2.
							if ((childCount % screenCount == 0) || (childCount <= screenCount)) {
								index = childCount - 1 - info.getIndex();
							} else {
								index = childCount - 1 + screenCount - childCount % screenCount - info.getIndex();
							}
						} else {
							index = info.getIndex();
						}
						svlp.index = index;
					}

					int verticalMargin = getPaddingTop();
					int horizontalMargin = this.mItemMarginLeft;
					int itemsPerPage = this.mPageItemCount;
					int cellWidth = this.mCellContentWidth;
					int cellGap = this.mCellContentGap;
					int size = getPageCount();
					svlp.computePosition(widthSize, verticalMargin, horizontalMargin, itemsPerPage, cellWidth, cellGap,
                               size);
					// Once laidOut is set, later computePosition calls on the same params return
					// at once, so x and y keep their first values.
					svlp.laidOut = true;

					// The child-left table is refreshed only on the first measure or when the
					// child count changes; indexes outside the table are skipped.
					if ((!this.mMeasuredOnce) || (childCount != this.mLastMeasuredChildCount)) {
						if ((info != null) && (info.getIndex() < getMaxScreenCount()) && (info.getIndex() >= 0)) {
							getChildLeft()[info.getIndex()] = svlp.x;
						}
					}
				}

			}

            child.measure(MeasureSpec.makeMeasureSpec(w, mode), MeasureSpec.makeMeasureSpec(h, heightSpecMode));
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
        this.mMeasuredOnce = true;
        this.mLastMeasuredChildCount = childCount;

		// Under an upper bound, height wraps to the tallest child plus vertical padding.
		if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = maxChildHeight + pageIndicatorYSpace;
		}
        setMeasuredDimension(widthSize, heightSize);
        refreshIndicator();
        // With 9 children, 4 per page and width 1080, the last child is on page 2, so mMaxScrollX
        // is 2160.
        this.mMaxScrollX = (childCount > 0 ? getChildOffset(getPageForItemIndex(childCount - 1)) : 0);
    }

	/**
	 * Down stops any running scroll so the finger catches the page. Moves either drag or test for
	 * a drag start. On release from a drag, the velocity in px per second and the travel since
	 * down choose the page. A move beyond 40 % of the width without a fling, or a fling, goes one
	 * page against the finger's direction. A fling opposite to a drag beyond 33 % keeps the
	 * current page. Releases in states 2 and 3 step one page; any other release snaps to the
	 * nearest page and reports a tap. The method always consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "onTouchEvent ev : " + ev.toString());
		}
		if (getChildCount() <= 0) {
			return super.onTouchEvent(ev);
		}
		acquireVelocityTrackerAndAddMovement(ev);
		final int action = ev.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			if (!this.mScroller.isFinished()) {
				this.mScroller.abortAnimation();
			}

			float x = ev.getX();
			this.mLastMotionX = x;
            this.mDownMotionX = x;
			this.mLastMotionXRemainder = 0.0F;
			this.mTotalMotionX = 0.0F;

			this.mActivePointerId = ev.getPointerId(0);
			if (this.mTouchState == 1) {
				pageBeginMoving();
			}

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (this.mTouchState == 1) {
				trackTouchMove(ev);
			} else {
                determineScrollingStart(ev);
            }
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (this.mTouchState == 1) {
				int activePointerId = this.mActivePointerId;
				int pointerIndex = ev.findPointerIndex(activePointerId);
				float x = ev.getX(pointerIndex != -1 ? pointerIndex : ev.getActionIndex());
				VelocityTracker velocityTracker = this.mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, this.mMaximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
				int delta = (int) (x - this.mDownMotionX);

				int pageWidth = getMeasuredWidth();
				boolean isSignificantMove = Math.abs(delta) > pageWidth * 0.4F;

				this.mTotalMotionX += Math.abs(this.mLastMotionX + this.mLastMotionXRemainder - x);

				// A fling needs more than 25 px of total travel and a speed above
				// mFlingThresholdVelocity.
				boolean isFling = (this.mTotalMotionX > 25.0F) && (Math.abs(velocityX) > this.mFlingThresholdVelocity);
				// With width 1080, dragging 400 px right then flicking left gives 400 > 356 and
				// opposite signs, so the snap keeps the current page but uses the fling velocity.
				boolean returnToOriginalPage = (Math.abs(delta) > pageWidth * 0.33F)
						&& (Math.signum(velocityX) != Math.signum(delta)) && isFling;

				// A positive delta or velocity means the finger moved right, which reveals the
				// lower page.
				boolean isSnapToLeft = ((isSignificantMove) && (delta > 0) && (!isFling))
						|| ((isFling) && (velocityX > 0));
				boolean isSnapToRight = ((isSignificantMove) && (delta < 0) && (!isFling))
						|| ((isFling) && (velocityX < 0));

				if ((isSnapToLeft) && (this.mCurrentPage > 0)) {
					int temp = this.mCurrentPage;
					if (!returnToOriginalPage) {
						temp--;
					}
					snapToPageWithVelocity(temp, velocityX);
				} else if ((isSnapToRight) && (this.mCurrentPage < getChildCount() - 1)) {
					int temp = this.mCurrentPage;
					if (!returnToOriginalPage) {
						temp++;
					}
					snapToPageWithVelocity(temp, velocityX);
				} else {
					snapToDestination();
				}
			} else if (this.mTouchState == 2) {
				int finalPage = Math.max(0, this.mCurrentPage - 1);

				if (finalPage == this.mCurrentPage) {
					snapToDestination();
				} else {
					scrollToPage(finalPage);
				}
			} else if (this.mTouchState == 3) {
				int finalPage = Math.min(getChildCount() - 1, this.mCurrentPage + 1);

				if (finalPage == this.mCurrentPage) {
					snapToDestination();
				} else {
					scrollToPage(finalPage);
				}
			} else {
				snapToDestination();

				onUnhandledTap(ev);
			}
			this.mTouchState = 0;
			this.mActivePointerId = -1;
			releaseVelocityTracker();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if (this.mTouchState == 1) {
				snapToDestination();
                }
			this.mTouchState = 0;
			this.mActivePointerId = -1;
			releaseVelocityTracker();
			break;
		}
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		if (super.performAccessibilityAction(action, arguments)) {
			return true;
		}
		if (action == 4096) {

			if (getCurrentPage() < getPageCount() - 1) {
				scrollRight();
				return true;
			}
		} else if (action == 8192) {

			if (getCurrentPage() > 0) {
				scrollLeft();
				return true;
			}
		}
		return false;
	}

	/**
	 * Subtracts 0.5 and returns the sine of the result times a fixed factor, so 0.5 gives 0, 1
	 * gives about 0.233 and 0 about -0.233. Snap distance therefore grows gently with travel.
	 */
	public float distanceInfluenceForSnapDuration(float t) {

		t -= 0.5F;
		float f = (float) (0.4712389167638204D * t);

		return (float) Math.sin(f);
	}

	public boolean hitsPreviousPage(float x, float y) {
		return x < 0.0F;
	}

	/**
	 * Only outside touch mode, as when focus moves by keys, does a focused child on another page
	 * bring that page into view.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		Object tagObj = child.getTag();
		if ((tagObj instanceof WorkspacePreviewInfo)) {
			WorkspacePreviewInfo info = (WorkspacePreviewInfo) tagObj;
			int page = getPageForItemIndex(info.getIndex());
			if ((page >= 0) && (page != getCurrentPage()) && !isInTouchMode()) {
				scrollToPage(page);
			}
		}
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		// Reads the page from the child's WorkspacePreviewInfo tag, so the child must carry one;
		// returns true only when a scroll was started.
		int screenSize = getPageForItemIndex(((WorkspacePreviewInfo) child.getTag()).getIndex());
		if ((screenSize != this.mCurrentPage) || (!this.mScroller.isFinished())) {
			scrollToPage(screenSize);
			return true;
		}
		return false;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Once a child claims the gesture, long presses on the current page are cancelled.
		if (disallowIntercept) {
			cancelLongPressOnPage(this.mCurrentPage);
		}
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * Works from the unbounded position, so a drag past an edge keeps adding overscroll instead of
	 * restarting from the clamped value.
	 */
	@Override
	public void scrollBy(int x, int y) {
		scrollTo(this.mUnboundedScrollX + x, getScrollY() + y);
	}

	/**
	 * Records the raw x, then clamps the real scroll to 0..mMaxScrollX and hands the excess to
	 * overScroll. Right to left, x above mMaxScrollX counts as before the first page. With
	 * mMaxScrollX 2160, x 2400 scrolls to 2160 and passes 240, which dampedOverScroll turns into
	 * 2160 + 120. In range, overScroll(0) returns at once.
	 */
	@Override
	public void scrollTo(int x, int y) {
		this.mUnboundedScrollX = x;
		boolean isXBeforeFirstPage = Utilities2.getRtl() ? x > this.mMaxScrollX : x < 0;

		boolean isXAfterLastPage = Utilities2.getRtl() ? x < 0 : x > this.mMaxScrollX;
		float overScrollAmount;
		if (isXBeforeFirstPage) {
			super.scrollTo(Utilities2.getRtl() ? this.mMaxScrollX : 0, y);
			if (this.mAllowOverScroll) {
				overScrollAmount = Utilities2.getRtl() ? x - this.mMaxScrollX : x;
				overScroll(overScrollAmount);
			}
		} else if (isXAfterLastPage) {
			super.scrollTo(!Utilities2.getRtl() ? this.mMaxScrollX : 0, y);
			if (this.mAllowOverScroll) {
				overScrollAmount = !Utilities2.getRtl() ? x - this.mMaxScrollX : x;
				overScroll(overScrollAmount);
			}
		} else {
			overScroll(0.0F);
			super.scrollTo(x, y);
		}

		this.mTouchX = x;
		this.mSmoothingTime = (System.nanoTime() / 1.0E+09F);
	}

	public void setAllowLongPress(boolean allowLongPress) {
		this.mAllowLongPress = allowLongPress;
	}

	/**
	 * Stops any animation and jumps without one; with no children the page is set to 0 and the
	 * scroll is left alone.
	 */
	public void setCurrentPage(int currentPage) {
		if (!this.mScroller.isFinished()) {
			this.mScroller.abortAnimation();
		}
		if (getChildCount() == 0) {
			this.mCurrentPage = 0;
			return;
		}
		this.mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
		updateCurrentPageScroll();
		refreshIndicator();
		notifyPageSwitched();
		invalidate();
	}

	public void setDrawLeftPageFirst(boolean value) {
		this.mDrawLeftPageFirst = value;
	}

	public void setFadeInAdjacentScreens(boolean value) {
		this.mFadeInAdjacentScreens = value;
	}

	public void setFirstPageLayoutCenter(boolean value) {
		this.mFirstPageLayoutCenter = value;
	}

	public void setIndicator(LevelView levelView) {
		this.mIndicator = levelView;
		refreshIndicator();
	}

	/**
	 * Stores the listener and applies it to the children present now; super is not called, so the
	 * view itself gets no listener here.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		this.mLongClickListener = l;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {

			getChildAt(i).setOnLongClickListener(l);
		}
	}

	public void setPageItemCount(int screenCount) {
		// Values below 1 are ignored because the count is a divisor; layout is requested only on a
		// change.
		if (screenCount < 1) {
			return;
		}
		if (this.mPageItemCount != screenCount) {
			this.mPageItemCount = screenCount;
			requestLayout();
		}
	}

	public void setPageSwitchListener(PageSwitchListener pageSwitchListener) {
	}

	/**
	 * mAllowLongPress is cleared here, so cancelling happens once per gesture; the intercept path
	 * sets it again on down.
	 */
	public void cancelCurrentPageLongPress() {
		if (this.mAllowLongPress) {
			this.mAllowLongPress = false;
			cancelLongPressOnPage(this.mCurrentPage);
		}
	}

	public boolean shouldInterceptEdgeTouch() {
		return false;
	}

	/**
	 * Finds the child whose tag index matches, by a linear scan; if none matches, falls back to
	 * the child at that position, which is null when the position is out of range.
	 */
	public View getChildForItemIndex(int index) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if ((v.getTag() != null) 
					&& ((v.getTag() instanceof WorkspacePreviewInfo)) 
					&& (((WorkspacePreviewInfo) v.getTag()).getIndex() == index)) {
				return v;
			}
		}
		return getChildAt(index);
	}

	/**
	 * With 4 per page, index 9 is on page 2; negative indexes give -1.
	 */
	public int getPageForItemIndex(int childIndex) {
		if (childIndex < 0) {
			return -1;
		}
		return childIndex / this.mPageItemCount;
	}

	/**
	 * Reads the child by position; a missing child is logged and its width taken as 0 before the
	 * mMinChildWidth floor.
	 */
	public int getChildWidth(int index) {
		View child = getChildAt(index);
		int width = 0;

		if (child != null) {

			width = child.getMeasuredWidth();
		} else {
			AppLogger.debug("Launcher.PagedItemsView", "getChildWidth, child is not exist. index = " + index);
		}
		int minWidth = this.mMinChildWidth;
		if (minWidth > width) {
			width = minWidth;
		}
		return width;
	}

	/**
	 * Builds the scroller with the ease-out curve and reads slops and maximum velocity from the
	 * system configuration. Thresholds are fixed dp values times density: at density 3, fling
	 * threshold 600, minimum snap 510 and minimum fling 4500 px per second. Registering as
	 * hierarchy listener is what sets the child added and removed flags.
	 */
	public void init() {
		this.mPageStates = new ArrayList<>();
		this.mPageStates.ensureCapacity(32);
		this.mScroller = new SplineOverScroller(getContext(), new EaseOutQuintInterpolator());
		this.mCurrentPage = 0;
		this.mCenterPagesVertically = true;

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
		this.mTouchSlop = configuration.getScaledTouchSlop();
		this.mPagingTouchSlop = configuration.getScaledPagingTouchSlop();
		this.mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        this.mDensity = density;
        this.mFlingThresholdVelocity = ((int) (200.0F * density));
        this.mMinSnapVelocity = ((int) (170.0F * density));
        this.mMinFlingVelocity = ((int) (1500.0F * density));
        setOnHierarchyChangeListener(this);
	}

	public int getPageForView(View child) {
		if (child != null) {
			// The child's tag is cast to WorkspacePreviewInfo, so any non-null child must carry
			// one; null gives -1.
			return getPageForItemIndex(((WorkspacePreviewInfo) child.getTag()).getIndex());
		}
		return -1;
	}

	/**
	 * Scrolls by whole pixels and carries the fraction to the next move. From last 100 with
	 * remainder 0, x 98.4 gives delta 1.6, scrolls 1 and keeps 0.6; x 98.0 next gives 98.4 + 0.6 -
	 * 98 = 1.0. Moves under 1 px neither scroll nor update mLastMotionX, so they build up until a
	 * whole pixel is reached.
	 */
	public void trackTouchMove(MotionEvent ev) {
		int activePointerIndex = ev.findPointerIndex(this.mActivePointerId);
		float x = ev
				.getX(
		activePointerIndex == -1 ? ev.getActionIndex() : activePointerIndex);
		float deltaX = this.mLastMotionX + this.mLastMotionXRemainder - x;
		this.mTotalMotionX += Math.abs(deltaX);
		if (Math.abs(deltaX) >= 1.0F) {
			this.mTouchX += deltaX;
			this.mSmoothingTime = (System.nanoTime() / 1.0E+09F);
			if (!this.mDeferScrollUpdate) {
				scrollBy((int) deltaX, 0);
				if (AppLogger.vlogEnabled) {
					AppLogger.debug("Launcher.PagedItemsView", "onTouchEvent().Scrolling: " + deltaX);
				}
			} else {
                invalidate();
            }
			this.mLastMotionX = x;
            this.mLastMotionXRemainder = (deltaX - (int) deltaX);
		} else {
			awakenScrollBars();
        }
    }

	public void notifyPageSwitched() {
	}

	/**
	 * Returns false, so dispatchTouchEvent never swallows a pinch unless a subclass returns true.
	 */
	public boolean onMultiZoomIn(int mode, float delta, float speed) {
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "onMultiZoomIn ------------------- delta is " + delta + " velocity is "
					+ speed);
		}
		return false;
	}

	public boolean onMultiZoomOut(int mode, float delta, float speed) {
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.PagedItemsView", "onMultiZoomOut ------------------- delta is " + delta + " velocity is "
					+ speed);
		}
		return false;
	}

	public void onPageBeginMoving() {
	}

	/**
	 * Refreshes the indicator once a move has settled on its final page.
	 */
	public void onPageEndMoving(int prevPage, int page) {
		refreshIndicator();
	}

	public void onPageStillMoving() {
	}

	/**
	 * onMeasure sets index and calls computePosition to fill x and y, which onLayout then uses; a
	 * positive itemCount replaces the count that computePosition would otherwise look up.
	 */
	public static class PagedLayoutParams extends ViewGroup.LayoutParams {
		public int index;

		public int x;

		public int y;

		public int itemCount;

		public boolean laidOut = false;

		public PagedLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public int getX() {
			return this.x;
		}

		/**
		 * Uses itemCount if positive, else the page count of the launcher's paged view, or 0 when
		 * that view is absent. Right to left, the stored index is mapped back, undoing the padding
		 * of a partly filled last page: with a count of 6 and 4 per page, 2 virtual items make
		 * index 7 map to 0. itemsOnScreen is k for full pages and the remainder for the last.
		 */
		public void computePosition(int screenWidth, int top, int marginLeft, int itemsPerPage,
			      int cellWidth, int cellGap, int pageCount) {
			if (this.laidOut)
				return;
			int count = this.itemCount;
			int virtualItemCountForRtl = 0;
			if (count <= 0) {
                if (VirtualSystemLauncher.getInstance() == null
                		|| VirtualSystemLauncher.getInstance().getPagedView() == null)
                    count = 0;
                else {
					count = VirtualSystemLauncher.getInstance().getPagedView().getPageCount();
                }
            }
			int index = this.index;
			if (Utilities2.getRtl()) {
				if (count > itemsPerPage) {
					int remainder = count % itemsPerPage;
					if (remainder != 0) {
						virtualItemCountForRtl = itemsPerPage - remainder;
					}
				}
				index = count - 1 - (index - virtualItemCountForRtl);
			}
			int screenIndex = index / itemsPerPage;
			int itemsOnScreen = count >= (screenIndex + 1) * itemsPerPage ? itemsPerPage : count % itemsPerPage;
			// the last, partly filled page is shifted by the padding items in RTL
			int slot = Utilities2.getRtl() && count % itemsPerPage != 0 && screenIndex == pageCount - 1
					? this.index - virtualItemCountForRtl : this.index;

            // Centres this page's items, then adds the slot, a half gap-minus-width correction,
            // the page offset from the stored index and the margin. With screen 1080, cell 200,
            // gap 240, count 6, 4 per page and index 5: 340 + 200 - 20 + 1080 = 1600 plus margin.
            this.x = (int) ((screenWidth - itemsOnScreen * cellWidth) / 2.0F
                    + slot % itemsPerPage * cellWidth
                    - (cellGap - cellWidth) / 2.0F
                    + this.index / itemsPerPage * screenWidth + marginLeft);
			this.y = top;
		}

		public void setItemCount(int itemCount) {
			this.itemCount = itemCount;
		}

		/**
		 * A later computePosition call overwrites this value unless laidOut is already set.
		 */
		public void setX(int childOffset) {
			this.x = childOffset;
		}
	}

	public interface PageSwitchListener {
	}

	/**
	 * Returns 1 - (1 - t)^5, so most motion happens early: t = 0.5 already gives 0.96875.
	 */
	public static class EaseOutQuintInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0F;
			return t * t * t * t * t + 1.0F;
		}
	}
}
