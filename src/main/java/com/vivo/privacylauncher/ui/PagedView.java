package com.vivo.privacylauncher.ui;

import app.anim2.VivoAnimationUtils;
import app.drag.VirtualSystemDragController;
import app.effect.DynamicEffectManager;
import app.feature.LauncherEnvironment;
import layout.LayoutMetrics;
import app.log2.AppLogger;
import launcher.MorphController;
import launcher.animation.LevelView;
import app.launcher.layout.SplineOverScroller;
import app.touch.TouchTracker;
import app.launcher.util.Utilities2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;

import java.util.ArrayList;

public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Static and mutable, so it is shared by every instance: initPagedView multiplies it by
     * density for snapDistancePx, and getFlingThresholdVelocity overwrites it with 50 or 200, so
     * views built after that call see the new value.
     */
    public static int flingSnapDuration = 500;
    /**
     * Read from the desktop config once, when the class initializes; the default duration for
     * snapToPage and related calls, and it is unboxed at each use.
     */
    public static final Integer defaultSnapDuration = LauncherEnvironment.getInstance().getDesktopConfigHelper().getSnapAnimDuration();
    /**
     * Upper bound on a velocity-driven settle; flingToPage clamps its computed duration to this
     * value.
     */
    public static final Integer maxSettleDuration = LauncherEnvironment.getInstance().getDesktopConfigHelper().getSnapAnimDurationWithVelocity();
    /**
     * Duration for the drag-return animation in animateDragViewToOriginal.
     */
    public static int dragReturnDuration = 200;
    /**
     * Duration of the slide that pages make when a dragged page moves past them during reordering.
     */
    public static int reorderSettleDuration = 300;
    /**
     * Delay before the posted reorder runnable runs; moving off the hovered page within this time
     * removes the runnable and so cancels the reorder.
     */
    public static int reorderDelayMs = 80;
    /**
     * These scratch objects are static, so every instance shares them; mapPointToChild and
     * mapPointFromChild return tmpPoint itself, which the next mapping call overwrites, so callers
     * must read it first.
     */
    public static final Matrix invertMatrix = new Matrix();
    public static final float[] tmpPoint = new float[2];
    public static final int[] tmpLocation = new int[2];
    public static final Rect tmpRect = new Rect();
    public static final RectF tmpRectF = new RectF();
    /**
     * Logical scroll X that scrollBy adds to; with looping it can be negative or exceed
     * cycleWidth, while the real scroll passed to super.scrollTo is wrapped into [0, cycleWidth).
     */
    public int unboundedScrollX;
    public int screenWidth;
    public float density;
    /**
     * Time of the last applied scroll step in seconds (nanoTime divided by 1e9).
     */
    public float lastScrollTime;
    /**
     * Running sum of applied scroll deltas, reset to getScrollX() when a scroll or pre-scroll
     * starts and on pointer down.
     */
    public float totalScrollDelta;
    /**
     * Width of one full lap of pages including spacing, set by updateScrollBounds; looping wraps
     * scroll positions and virtual page indices by it.
     */
    public int cycleWidth;
    /**
     * Down position and scroll at ACTION_DOWN; updateDragViewTranslation measures finger and
     * scroll movement from these values.
     */
    public float downX;
    public float downY;
    public float downScrollX;
    /**
     * Latest touch point in this view's coordinates; scrollTo and setScaleX recompute it from
     * parentDownX/Y while a page is dragged.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Rest scroll X for each page, written by onLayout as the page's left edge minus left padding
     * and viewport offset; read through getNormalizedPageOffset, mostly on right-to-left paths.
     */
    public int[] pageOffsets;
    /**
     * Child count at the previous layout; a difference reallocates pageOffsets and triggers the
     * restorePage or nextPage re-selection in onLayout.
     */
    public int lastChildCount;
    public LevelView indicator;
    /**
     * Scroll value the view represents, including overscroll; during damped overscroll it can
     * differ from getScrollX, and getScreenCenter and the status-bar overlay follow it.
     */
    public int targetScrollX;
    /**
     * Lazy caches of absolute page left edges, with -1 meaning not yet computed; getPageOffsetX
     * uses normalPageOffsets while childScale is exactly 1 and scaledPageOffsets otherwise.
     */
    public int[] normalPageOffsets;
    /**
     * Lazy cache, -1 meaning not computed, of the inset that centers each page in the scroll
     * width; page rest scroll in left-to-right order is getPageOffsetX minus this value.
     */
    public int[] pageRelOffsets;
    public int[] scaledPageOffsets;
    /**
     * Page being dragged in reorder mode; null when no drag is active, which turns off the hover
     * search and translation updates.
     */
    public View dragView;
    /**
     * Layout left of dragView at drag start, so updateDragViewTranslation can cancel out the shift
     * when reordering moves the view to a new slot.
     */
    public float dragStartLeft;
    /**
     * Delayed runnable that performs one reorder step; kept so a later move that leaves the
     * hovered page can remove it.
     */
    public Runnable reorderRunnable;
    public VelocityTracker mVelocityTracker;
    public boolean layoutSettled;
    public SplineOverScroller scroller;
    public Interpolator defaultInterpolator;
    /**
     * Completions still awaited before postReorderRunnable runs;
     * onPostReorderingAnimationCompleted decrements it on each call, including each page settle in
     * computeScroll.
     */
    public int reorderAnimationCount;
    public int previousPage;
    /**
     * Work queued by endReordering that runs once reorderAnimationCount reaches exactly zero, then
     * is cleared.
     */
    public Runnable postReorderRunnable;
    /**
     * Page at rest; animatePageScroll changes only nextPage, and computeScroll copies it here once
     * the scroller finishes.
     */
    public int currentPage;
    /**
     * Down point mapped through this view's own matrix into parent space, so it stays fixed while
     * this view scrolls or scales and can be mapped back by mapPointToChild.
     */
    public float parentDownX;
    public float parentDownY;
    public int touchSlop;
    public int pagingTouchSlop;
    public int maxFlingVelocity;
    /**
     * Fling and settle thresholds in pixels, set once in initPagedView from the display density.
     */
    public int snapDistancePx;
    public float dragTargetX;
    public int maxSettleVelocity;
    public int flingDistanceThreshold;
    public int preScrollVelocity;
    /**
     * Rest scroll of the last page and the upper end of the normal scroll range; scrollTo passes
     * positions beyond it to the damped overscroll.
     */
    public int maxScrollX;
    /**
     * A quarter and three quarters of the screen width; handlePointerMove halves the reversal slop
     * when the finger is outside these marks.
     */
    public int leftSwipeThreshold;
    public int rightSwipeThreshold;
    /**
     * Set by handlePointerMove when the finger reverses by more than the slop; it lets
     * computeFlingTarget return a target behind the previous one for that event.
     */
    public boolean swipeReversed;
    /**
     * Part of a move that computeFlingTarget held back because it exceeded the step limit; it is
     * added to the next target.
     */
    public int pendingScrollOffset;
    /**
     * One twelfth of the screen width; computeFlingTarget treats this margin at each side as
     * outside the usable width.
     */
    public int edgeOffset;
    /**
     * Pending target page while a scroll animates; -1 means none, and getNextPage then returns
     * currentPage.
     */
    public int nextPage = -1;
    /**
     * Page to select after the next layout that changes the child count; -1001 marks no request.
     */
    public int restorePage = -1001;
    /**
     * Gesture state: 0 idle, 1 once horizontal movement passes the touch slop or a touch lands on
     * a running scroll, 4 for the pre-scroll started below the slop; onTouchEvent also gives 2, 3
     * and 5 their own handling on up and move.
     */
    public int touchState = 0;
    /**
     * True between beginPageMoving and endPageMoving; dispatchDraw applies page effects only then,
     * and requestDisallowInterceptTouchEvent is ignored while it is set.
     */
    public boolean isPageMoving = false;
    public boolean forceScreenScrolled = false;
    /**
     * Scale applied to page widths in offsets and layout steps; it also chooses which offset cache
     * getPageOffsetX uses.
     */
    public float childScale = 1.0F;
    public ArrayList<PageSwitchListener> pageSwitchListeners = new ArrayList<>();
    /**
     * Scratch range written by getVisiblePageRange during each dispatchDraw.
     */
    public int[] visiblePageRange = new int[2];
    /**
     * Requested looping setting; isLooping is the effective value, true only when this is set and
     * more than one child exists, and it is recomputed on each child add or remove.
     */
    public boolean cycleScrollEnabled = false;
    /**
     * Display mode seen at the last layout that re-applied scroll, so onLayout can detect a mode
     * change on the workspace.
     */
    public int lastLayoutMode = 0;
    public boolean needsOrientationUpdate = false;
    public boolean needsRtlUpdate = true;
    public boolean isLooping = true;
    /**
     * -1 means the next onMeasure derives the spacing from the first child's width;
     * lastPageSpacing holds the value at the last layout so setChildrenScale can tell whether the
     * spacing changed.
     */
    public int pageSpacing = -1;
    public int lastPageSpacing = -1;
    /**
     * True until the first layout with a valid currentPage has applied its scroll position.
     */
    public boolean layoutSettledFlag = true;
    /**
     * Guards the onScrollBegin and onScrollEnd hooks so each runs once per scroll.
     */
    public boolean scrollStarted = false;
    public boolean dragStartedFlag = false;
    public int[] tmpPageRange = new int[2];
    /**
     * Set while endReordering's animations run; computeScroll and animatePageScroll then skip
     * invalidate.
     */
    public boolean animatingReorder = false;
    /**
     * Hovered page for which a reorder runnable is already posted, or -1; prevents posting it
     * again on every move over the same page.
     */
    public int reorderTargetPage = -1;
    public boolean isReordering = false;
    /**
     * Number of completions endReordering waits for: the settle of its snap in computeScroll and
     * the end of the drag-view return animation.
     */
    public int reorderAnimationTotal = 2;
    public boolean overscrollEnabled = true;
    /**
     * Free-scroll flag and the scroll bounds computeFreeScrollBounds fills; -1 before the first
     * computation.
     */
    public boolean freeScrollEnabled = false;
    public int freeScrollMinX = -1;
    public int freeScrollMaxX = -1;
    /**
     * Set to the measured size in onMeasure and offset in onLayout; its width and height give the
     * viewport offsets used to position pages.
     */
    @ViewDebug.ExportedProperty(category = "launcher")
    public Rect viewportRect = new Rect();
    /**
     * Two dips rounded to whole pixels; at density 3 this is 6 and halfSwipeSlop is 3.
     */
    public final int swipeSlop = (int) (getResources().getDisplayMetrics().density * 2.0F + 0.5F);
    public final int halfSwipeSlop = (int) (swipeSlop / 2.0F + 0.5F);
    public boolean snapDisabled = false;
    /**
     * Selects whether handlePointerMove smooths each move through computeFlingTarget or scrolls by
     * the raw finger delta.
     */
    public boolean flingEnabled = true;
    /**
     * Scales velocity into a projected distance: at 2000 px/s, 2000 * 18 / 1000 gives 36 px ahead
     * of the finger.
     */
    public int flingDecelFactor = 18;
    /**
     * Touch point for the onPointerDown and onPointerMove path; onPointerMove advances it only
     * after a step of at least 1 px, so smaller moves accumulate.
     */
    public float touchDownX = 0.0F;
    public float touchDownY = 0.0F;
    /**
     * When set, moves still update the scroll bookkeeping but only invalidate instead of calling
     * scrollBy.
     */
    public boolean isAnimating = false;
    /**
     * Cleared by the first clearTouchCancelPress of a gesture so the current page's long press is
     * cancelled only once.
     */
    public boolean longPressPending = true;
    /**
     * Set on a second pointer down; ACTION_UP then chooses the tracker by the lifted pointer's id.
     */
    public boolean secondPointerDown = false;
    /**
     * Doubles the pre-scroll velocity threshold in determineScrollingStart.
     */
    public boolean moveFromItem = false;
    /**
     * Holds the primary and secondary ActivePointer state for up to two fingers.
     */
    public TouchTracker touchTracker;

    public PagedView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Haptic feedback is turned off and the TouchTracker is created before initPagedView, which
     * reads the context but not the tracker.
     */
    public PagedView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setHapticFeedbackEnabled(false);
        touchTracker = new TouchTracker(getContext());
        initPagedView();
    }

    /**
     * Creates the scroller before setDefaultInterpolator runs, since that method also configures
     * the scroller.
     */
    private void initPagedView() {
        scroller = new SplineOverScroller(getContext());
        setDefaultInterpolator(new PagedItemsView.EaseOutQuintInterpolator());
        // On a phone-pad in right-to-left order the start page is 1, matching setCurrentPage and
        // animatePageScroll, which keep odd indices in that mode.
        if (LauncherEnvironment.getInstance().isPhonePad() && Utilities2.getRtl()) {
            this.currentPage = 1;
        } else {
            this.currentPage = 0;
        }
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.pagingTouchSlop = viewConfiguration.getScaledPagingTouchSlop();
        this.maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        this.density = getResources().getDisplayMetrics().density;
        // At density 3 these give snapDistancePx 1500, flingDistanceThreshold 510,
        // maxSettleVelocity 4500 and preScrollVelocity 450 pixels.
        this.snapDistancePx = (int) (flingSnapDuration * this.density);
        this.flingDistanceThreshold = (int) (this.density * 170.0f);
        this.maxSettleVelocity = (int) (this.density * 1500.0f);
        this.preScrollVelocity = (int) (this.density * 150.0f);
        setOnHierarchyChangeListener(this);
        setWillNotDraw(false);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // With a 1080 px screen: edgeOffset 90, leftSwipeThreshold 270, rightSwipeThreshold 810.
        this.edgeOffset = this.screenWidth / 12;
        this.leftSwipeThreshold = this.screenWidth / 4;
        this.rightSwipeThreshold = (this.screenWidth * 3) / 4;
    }

    /**
     * Passes total and level to the indicator only when the level lies in [0, total]; a total of
     * zero clears the indicator, and other input leaves it unchanged.
     */
    private void updateIndicator(int total, int level) {
        if(indicator != null){
            AppLogger.debug("VSLauncher.PagedView", "updateIndicator setTotal and level totalPage:" + total + ",currentPage:" + level);
            if(total > 0 && level >= 0 && level <= total){
                indicator.setTotalLevel(total);
                indicator.setCurrentLevel(level);
            }else if(total == 0){
                indicator.setTotalLevel(0);
            }
        }
    }

    /**
     * Scroll X at which the current page rests: the layout offset in right-to-left order,
     * otherwise the absolute left edge minus the centering inset; ACTION_UP compares it with
     * getScrollX to decide whether to snap.
     */
    private int getCurrentPageScroll() {
        if (Utilities2.getRtl()) {
            return getNormalizedPageOffset(currentPage);
        }
        return getPageOffsetX(currentPage) - getPageRelOffset(currentPage);
    }

    /**
     * Turning free scroll on recomputes its bounds and pulls currentPage into the page range;
     * overscroll is switched to the opposite of free scroll either way.
     */
    private void setEnableFreeScroll(boolean enabled) {
        this.freeScrollEnabled = enabled;
        if (enabled) {
            computeFreeScrollBounds();
            getPageRange(this.tmpPageRange);
            int[] pageRange = this.tmpPageRange;
            if (getCurrentPage() < pageRange[0]) {
                setCurrentPage(pageRange[0]);
            } else if (getCurrentPage() > pageRange[1]) {
                setCurrentPage(pageRange[1]);
            }
        }
        setEnableOverscroll(!enabled);
    }

    private void setUnboundedScrollX(int scrollX) {
        this.unboundedScrollX = scrollX;
        AppLogger.debug("VSLauncher.PagedView", "setUnboundedScrollX mUnboundedScrollX : " + unboundedScrollX);
    }

    /**
     * Static helper returning the value it stores; the reorder runnable uses it to clear the
     * target to -1.
     */
    public static int setReorderTargetPage(PagedView pagedView, int targetPage) {
        pagedView.reorderTargetPage = targetPage;
        return targetPage;
    }

    /**
     * Counts one completion toward postReorderRunnable from the drag-view animation listener.
     */
    public static void completeReorderAnimation(PagedView pagedView) {
        pagedView.onPostReorderingAnimationCompleted();
    }

    /**
     * Maps ratio 0..1 onto a small sine: 0 gives about -0.233, 0.5 gives 0 and 1 gives about
     * 0.233, which flingToPage scales by half the screen width.
     */
    private float computeSwipeCurve(float ratio) {
        return (float) Math.sin((float) ((ratio - 0.5F) * 0.4712389167638204));
    }

    /**
     * Recycles the tracker and nulls it so the next trackVelocity obtains a fresh one for the next
     * gesture.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Default false; a subclass returning true makes onInterceptTouchEvent take any ACTION_DOWN
     * within 25 px of either edge.
     */
    public boolean canEdgeSwipe() {
        return false;
    }

    /**
     * Steps from getNextPage rather than currentPage, so repeated wheel events during an animation
     * keep advancing from the pending target.
     */
    public void scrollToPreviousPage() {
        if (getNextPage() > 0) {
            scrollToPageAnimated(getNextPage() - 1);
        }
    }

    public void abortScroll() {
        scroller.forceFinished(true);
    }

    public void scrollToNextPage() {
        if (getNextPage() < getChildCount() - 1) {
            scrollToPageAnimated(getNextPage() + 1);
        }
    }

    /**
     * Absolute left edge of a page: the inset of page 0 plus the scaled widths and spacing of all
     * earlier pages, cached on first use; with inset 40, width 1000 and spacing 80, page 2 is 40 +
     * 2 * 1080 = 2200.
     */
    public int getPageOffsetX(int pageIndex) {
        int cnt = getChildCount();
        if (0 == cnt) {
            return 0;
        }
        // Offsets are cached separately for unscaled and scaled children.
        int[] offsetsArray = Float.compare(childScale, 1.0f) == 0
                ? normalPageOffsets : scaledPageOffsets;
        // Out-of-range indices, a null cache and an empty view all give 0.
        if (null != offsetsArray && pageIndex >= 0 && pageIndex < offsetsArray.length) {
            int offset = offsetsArray[pageIndex];
            if (offset != -1) {
                return offset;
            }
            offset = getPageRelOffset(0);
            // The sum uses the current childScale and pageSpacing, so the caches must be reset
            // when either changes; setPageSpacing does this and onMeasure resets them on each
            // measure.
            for (int i = 0; i < pageIndex; i++) {
                offset += getScaledChildWidth(getChildAt(i)) + pageSpacing;
            }
            offsetsArray[pageIndex] = offset;
            return offset;
        }
        return 0;
    }

    /**
     * Moves every child by the difference between the target page's rest scroll and the current
     * scroll, then lets setCurrentPage jump the scroll the same distance; for example, from scroll
     * 0 to a page at 1080, children gain 1080 in X.
     */
    public void setCurrentPageNoAnim(int page) {
        int offsetX;
        if (Utilities2.getRtl()) {
            offsetX = getNormalizedPageOffset(page);
        } else {
            offsetX = getPageOffsetX(page) - getPageRelOffset(page);
        }
        int scrollDiffX = offsetX - getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View currentChildView = getChildAt(i);
            currentChildView.setX(currentChildView.getX() + scrollDiffX);
        }
        setCurrentPage(page);
    }

    /**
     * Left edge of a page relative to the viewport; 0 for an index outside the children.
     */
    public int getChildOffset(int index) {
        if (index >= 0 && index <= getChildCount() - 1) {
            return getPageAt(index).getLeft() - getViewportOffsetX();
        }
        return 0;
    }

    /**
     * Returns early when scale, layout need and spacing are unchanged; otherwise it remeasures and
     * relays out at once and then restores each child's X and Y so pages keep their on-screen spot
     * across the new layout.
     */
    public void setChildrenScale(float scale, boolean isNeedLayout) {
        AppLogger.debug("VSLauncher.PagedView", "childrenScale:" + scale + " isNeedLayout :" + isNeedLayout + " pageSpacing No change\uff1a" + (lastPageSpacing == pageSpacing));
        if (scale == this.childScale && !isNeedLayout && lastPageSpacing == pageSpacing) {
            return;
        }
        this.childScale = scale;
        int childCount = getChildCount();
        float[] currentTranslationXArr = new float[childCount];
        float[] currentTranslationYArr = new float[childCount];
        for (int i = 0; i < childCount; i++) {
            View childAtView = getChildAt(i);
            currentTranslationXArr[i] = childAtView.getX();
            currentTranslationYArr[i] = childAtView.getY();
        }
        // 1073741824 is MeasureSpec.EXACTLY, so the current measured size is kept.
        int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 1073741824);
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 1073741824);
        requestLayout();
        measure(measureSpecWidth, measureSpecHeight);
        layout(getLeft(), getTop(), getRight(), getBottom());
        for (int i = 0; i < childCount; i++) {
            View childAtView = getChildAt(i);
            childAtView.setX(currentTranslationXArr[i]);
            childAtView.setY(currentTranslationYArr[i]);
        }
        // Re-aligns the current page with the new offsets, which the remeasure has reset.
        if (getChildCount() > 0) {
            setCurrentPageNoAnim(this.currentPage);
        }
    }

    /**
     * Unscaled measured width, or 0 for a missing child.
     */
    public int getPageWidth(int pageIndex) {
        View child = getChildAt(pageIndex);
        int width = (child == null) ? 0 : getChildAt(pageIndex).getMeasuredWidth();
        return width >= 0 ? width : 0;
    }

    /**
     * Right-to-left order picks the page nearest the viewport center from layout positions;
     * otherwise the scaled-offset search, which also allows virtual pages while looping, is used.
     */
    public void snapToCurrentPage() {
        snapToPage(Utilities2.getRtl() ? getNearestPageIndex(this.unboundedScrollX) : getPageNearestToCenterOfScreen(), defaultSnapDuration);
    }

    /**
     * Animates the dragged page back to dragTargetX, the vertical baseline LayoutMetrics ratio
     * times screen or window height, and the presenter's drag scale, or 0.8 without a workspace
     * presenter; its end counts one reorder completion and clears animatingReorder.
     */
    public final void animateDragViewToOriginal() {
        AppLogger.debug("Launcher.Reorder", "animateDragViewToOriginalPosition: " + this.dragView);
        if (this.dragView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(dragReturnDuration);
            float defaultRatio;
            int screenHeight;
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isSplitScreen()) {
                defaultRatio = LayoutMetrics.getDefaultRatio();
                screenHeight = VirtualSystemLauncher.getLauncher().getWindowHeight();
            } else {
                defaultRatio = LayoutMetrics.getDefaultRatio();
                screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
            }
            float dragTargetY = defaultRatio * screenHeight;
            float dragScale;
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getWorkspace() != null
                    && VirtualSystemLauncher.getLauncher().getWorkspace().getPresenter() != null) {
                dragScale = VirtualSystemLauncher.getLauncher().getWorkspace().getPresenter().getDragScale();
            } else {
                dragScale = 0.8f;
            }
            animatorSet.playTogether(ObjectAnimator.ofFloat(dragView, "translationX", new float[] {dragTargetX}),
                    ObjectAnimator.ofFloat(dragView, "translationY", new float[] {dragTargetY}),
                    ObjectAnimator.ofFloat(dragView, "scaleX", new float[] {dragScale}),
                    ObjectAnimator.ofFloat(dragView, "scaleY", new float[] {dragScale}));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    PagedView.completeReorderAnimation(PagedView.this);
                    PagedView.this.invalidate();
                    PagedView.this.animatingReorder = false;
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Default range is every page, [0, count - 1], and [0, 0] for no children; subclasses can
     * narrow it, which limits hover targets and free-scroll bounds.
     */
    public void getPageRange(int[] rect) {
        rect[0] = 0;
        rect[1] = Math.max(0, getChildCount() - 1);
    }

    public void snapToPage(int whichPage, int duration) {
        snapToPage(whichPage, duration, null);
    }

    /**
     * Returns the page in the page range whose center is closest to the dragged page's center
     * (left plus half width plus translation), or -1 without a drag view.
     */
    public final int getNearestHoverOverPageIndex(float motionX) {
        View view = this.dragView;
        int minIndex = -1;
        if (view != null) {
            int dragX = (int) (view.getLeft() + this.dragView.getMeasuredWidth() / 2 + this.dragView.getTranslationX());
            AppLogger.debug("Launcher.Reorder", "motionX: " + motionX + ", dragX: " + dragX + ", mUnboundedScrollX: " + unboundedScrollX);
            getPageRange(this.tmpPageRange);
            int originIndex = indexOfChild(this.dragView);
            AppLogger.debug("Launcher.Reorder", "getNearestHoverOverPageIndex: " + tmpPageRange[0] + ", " + tmpPageRange[1]);
            int minDistance = Integer.MAX_VALUE;
            for (int i = tmpPageRange[0]; i <= tmpPageRange[1]; i++) {
                View page = getPageAt(i);
                int distance = Math.abs(dragX - (page.getLeft() + page.getMeasuredWidth() / 2));
                if (distance < minDistance) {
                    minIndex = i;
                    minDistance = distance;
                }
            }
            // motionX below 150 counts as the left edge and within 150 of the drag view's width as
            // the right edge; in right-to-left order the two directions swap.
            AppLogger.debug("Launcher.Reorder", "minIndex: " + minIndex + ", originIndex: " + originIndex + ", minDistance: " + minDistance);
            // Near a screen edge, hovering over the dragged page itself moves it one page over.
            if (Utilities2.getRtl()) {
                if (minIndex == originIndex) {
                    if (originIndex < getChildCount() - 1 && Math.abs(motionX) < 150.0F) {
                        minIndex = originIndex + 1;
                    } else if (originIndex > 0 && Math.abs(motionX - this.dragView.getMeasuredWidth()) < 150.0F) {
                        minIndex = originIndex - 1;
                    }
                }
            } else if (minIndex == originIndex) {
                if (originIndex > 0 && Math.abs(motionX) < 150.0F) {
                    minIndex = originIndex - 1;
                } else if (originIndex < getChildCount() - 1 && Math.abs(motionX - this.dragView.getMeasuredWidth()) < 150.0F) {
                    minIndex = originIndex + 1;
                }
            }
            AppLogger.debug("Launcher.Reorder", "minIndex: " + minIndex);
        }
        return minIndex;
    }

    /**
     * delta is the precomputed scroll distance, passed through unchanged.
     */
    public void scrollToPage(int whichPage, int delta, int duration) {
        animatePageScroll(whichPage, duration, delta, false, null, 0.0f, false);
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /**
     * Starts the scroller toward a page and records it as nextPage; computeScroll moves the view
     * each frame and commits currentPage at the end.
     */
    public void animatePageScroll(int whichPage, int duration, int delta, boolean immediate, TimeInterpolator interpolator,
            float velocity, boolean useSpring) {
        // In the two-page layout, always land on the first page of a pair.
        if (isCenteredLayout()) {
            if (Utilities2.getRtl()) {
                // For example, in left-to-right order a request for page 3 becomes page 2, and
                // delta is recomputed from page 2's layout offset so the pair starts at the screen
                // edge.
                if (whichPage % 2 == 0) {
                    whichPage++;
                    delta = getNormalizedPageOffset(whichPage) - this.unboundedScrollX;
                }
            } else if (whichPage % 2 == 1) {
                whichPage--;
                delta = getNormalizedPageOffset(whichPage) - this.unboundedScrollX;
            }
        }
        setNextPage(Utilities2.clamp(whichPage, 0, getChildCount() - 1));
        // During a dragging touch the touch path has already begun page movement.
        if (this.touchState != 1) {
            beginPageMoving();
        }
        awakenScrollBars(duration);
        int scrollDuration;
        if (immediate) {
            scrollDuration = 0;
        } else {
            // A duration of 0 means one millisecond per pixel: a delta of 1080 takes 1080 ms;
            // immediate forces 0.
            scrollDuration = duration == 0 ? Math.abs(delta) : duration;
        }
        if (scrollDuration != 0) {
            beginScrollState();
        }
        if (this.scroller != null) {
            // A running scroll is stopped so the new one starts from the current unbounded
            // position.
            if (!this.scroller.isFinished()) {
                stopScroll();
            }
            if (interpolator != null) {
                this.scroller.setInterpolator(interpolator);
            } else {
                this.scroller.setInterpolator(this.defaultInterpolator);
            }
            // A spring start takes the fling velocity; the linear start uses the chosen
            // interpolator.
            if (useSpring) {
                this.scroller.startSpringScrollDx(this.unboundedScrollX, delta, scrollDuration, velocity);
            } else {
                this.scroller.startScroll(this.unboundedScrollX, 0, delta, 0, scrollDuration);
            }
        }
        // An immediate scroll ends the scroll state and runs computeScroll now so the position
        // jumps without waiting for a frame.
        if (immediate) {
            endScrollState();
            computeScroll();
        }
        this.forceScreenScrolled = true;
        notifyPageSwitchListeners(true);
        if (!this.animatingReorder) {
            invalidate();
        }
        // The indicator shows the target page, not the page being left.
        updateIndicator(getChildCount(), getNextPage());
    }

    /**
     * Finds the child whose center is nearest the viewport center for the given scroll; in the
     * centered layout it doubles the step from currentPage, so nearest 3 from current 2 returns 4.
     */
    public final int getNearestPageIndex(int scrollX) {
        int screenCenter = getViewportOffsetX() + scrollX + getViewportWidth() / 2;
        int childCount = getChildCount();
        int minDistance = Integer.MAX_VALUE;
        int minIndex = -1;
        for (int i = 0; i < childCount; i++) {
            int halfWidth = getPageAt(i).getMeasuredWidth() / 2;
            int distance = Math.abs(getViewportOffsetX() + getChildOffset(i) + halfWidth - screenCenter);
            if (distance < minDistance) {
                minIndex = i;
                minDistance = distance;
            }
        }
        return isCenteredLayout() ? minIndex + (minIndex - this.currentPage) : minIndex;
    }

    public void snapToPage(int whichPage, int duration, TimeInterpolator interpolator) {
        snapToPage(whichPage, duration, false, interpolator);
    }

    /**
     * Pointer path fed with raw coordinates rather than a MotionEvent; it needs a primary tracker
     * holding the down point and returns early without one.
     */
    public void onPointerMove(float motionX, float motionY) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("VSLauncher.PagedView", "onPointerMove motionX is " + motionX + " motionY is " + motionY);
        }
        if (this.touchTracker.getPrimaryTracker() == null) {
            AppLogger.debug("VSLauncher.PagedView", "onPointerMove pointer0 is null");
            return;
        }
        int abs = (int) Math.abs(motionX - this.touchTracker.getPrimaryTracker().getDownMotionX());
        int absY = (int) Math.abs(motionY - this.touchTracker.getPrimaryTracker().getDownMotionY());
        float absX = abs;
        if (Float.compare(absX, 0.0F) == 0) {
            return;
        }
        // Ignore moves that are steeper than 60 degrees.
        if ((float) Math.atan(absY * 1.0F / absX) > 1.0471976F) {
            return;
        }
        // Crossing the touch slop turns on scrolling; later moves in the same gesture scroll
        // without rechecking the slop.
        if (abs > this.touchSlop) {
            this.touchState = 1;
        }
        if (this.touchState == 1) {
            beginPageMoving();
            float deltaX = this.touchDownX - motionX;
            // Sub-pixel moves leave touchDownX unchanged so they add up until a whole pixel is
            // reached.
            if (Math.abs(deltaX) >= 1.0F) {
                this.totalScrollDelta += deltaX;
                this.lastScrollTime = System.nanoTime() / 1E09F;
                if (!this.isAnimating) {
                    scrollBy((int) deltaX, 0);
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("VSLauncher.PagedView", "onTouchEvent().Scrolling: " + deltaX);
                    }
                } else {
                    invalidate();
                }
                this.touchDownX = motionX;
            } else {
                awakenScrollBars();
            }
            // The tracker's drag-delta-Y value collects total horizontal travel; handleTouchUp
            // counts a fling only when it exceeds 25.
            float dragDelta = this.touchTracker.getPrimaryTracker().getDragDeltaY() + Math.abs(deltaX);
            this.touchTracker.getPrimaryTracker().setDragDeltaY(dragDelta);
        }
    }

    /**
     * Inset that centers a page in the scroll width: paddingLeft plus half the free space; a 1000
     * px page in 1080 px with no padding gives 40, and in the centered layout the scroll width is
     * halved.
     */
    public int getPageRelOffset(int pageIndex) {
        int[] relOffsets = pageRelOffsets;
        if (relOffsets != null && pageIndex >= 0 && pageIndex < relOffsets.length) {
            int offset = relOffsets[pageIndex];
            if (offset != -1) {
                return offset;
            }
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int measuredWidth = getMeasuredWidth();
            int scrollWidth = isCenteredLayout() ? getMeasuredWidth() / 2 : measuredWidth;
            offset = getPaddingLeft() + ((scrollWidth - paddingWidth) - getPageWidth(pageIndex)) / 2;
            pageRelOffsets[pageIndex] = offset;
            // In the centered right-to-left layout the cached inset is shifted by half the width,
            // placing the page in the right half.
            if (isCenteredLayout() && Utilities2.getRtl()) {
                pageRelOffsets[pageIndex] += getMeasuredWidth() / 2;
                offset += getMeasuredWidth() / 2;
            }
            return offset;
        }
        return 0;
    }

    /**
     * Does nothing with no children; a looping view wraps the index and adds whole laps, so page
     * -1 of 5 becomes page 4 with offset -cycleWidth and approaches from the left.
     */
    public void snapToPage(int whichPage, int duration, boolean immediate, TimeInterpolator interpolator) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int page;
        int cycleOffset;
        if (this.isLooping) {
            page = wrapIndex(whichPage, childCount);
            int diff = whichPage - page;
            cycleOffset = (Utilities2.getRtl() ? -diff : diff) / childCount * this.cycleWidth;
        } else {
            page = Utilities2.clamp(whichPage, 0, getChildCount() - 1);
            cycleOffset = 0;
        }
        // A page with zero width is targeted at its absolute offset without the centering inset.
        animatePageScroll(page, duration, (Utilities2.getRtl() ? getNormalizedPageOffset(page)
                : getPageWidth(page) <= 0 ? getPageOffsetX(page) : getPageOffsetX(page) - getPageRelOffset(page))
                + cycleOffset - this.unboundedScrollX, immediate, interpolator, 0.0F, false);
    }

    /**
     * Cancels the current page's long press at most once per gesture, when scrolling starts.
     */
    public void clearTouchCancelPress() {
        if (this.longPressPending) {
            this.longPressPending = false;
            View pageAt = getPageAt(this.currentPage);
            if (pageAt != null) {
                pageAt.cancelLongPress();
            }
        }
    }

    /**
     * Scaled width; in display mode 1 a page wider than the screen counts as screen width first,
     * so a 1000 px page at scale 0.8 counts as 800.
     */
    public int getScaledChildWidth(View view) {
        if (view == null) {
            return 0;
        }
        int measuredWidth = view.getMeasuredWidth();
        return (int) ((VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getDisplayMode() == 1
                && LauncherEnvironment.getInstance() != null
                && measuredWidth > LauncherEnvironment.getInstance().getScreenWidth()
                ? LauncherEnvironment.getInstance().getScreenWidth() : measuredWidth) * childScale);
    }

    /**
     * Jumps without animation because immediate makes animatePageScroll run computeScroll at once.
     */
    public void snapToPageImmediately(int whichPage) {
        snapToPage(whichPage, defaultSnapDuration, true, null);
    }

    /**
     * Returns 0 before the first layout or for an index outside it.
     */
    public int getNormalizedPageOffset(int pageIndex) {
        int[] arr = pageOffsets;
        if (arr != null && pageIndex >= 0 && pageIndex < arr.length) {
            return arr[pageIndex];
        }
        return 0;
    }

    /**
     * Velocities below flingDistanceThreshold fall back to a plain snap; otherwise the duration
     * follows the remaining distance and the release speed.
     */
    public void flingToPage(int whichPage, int velocity) {
        if (Math.abs(velocity) < this.flingDistanceThreshold) {
            snapToPage(whichPage, defaultSnapDuration);
            return;
        }
        int childCount = getChildCount();
        int cycleOffset;
        int page;
        if (this.isLooping) {
            page = wrapIndex(whichPage, childCount);
            int diff = whichPage - page;
            cycleOffset = (Utilities2.getRtl() ? -diff : diff) / childCount * this.cycleWidth;
        } else {
            page = Utilities2.clamp(whichPage, 0, getChildCount() - 1);
            cycleOffset = 0;
        }
        int halfScreenSize = getMeasuredWidth() / 2;
        int newX = (Utilities2.getRtl() ? getNormalizedPageOffset(page) : getPageOffsetX(page) - getPageRelOffset(page)) + cycleOffset;
        int delta = newX - this.unboundedScrollX;
        // For delta 1080 on a 1080 px view the ratio is 1, giving a distance of 540 + 0.233 * 540,
        // about 666 px.
        float distanceRatio = Math.min(1.0F, Math.abs(delta) * 1.0F / (halfScreenSize * 2));
        float halfScreen = halfScreenSize;
        float distance = halfScreen + computeSwipeCurve(distanceRatio) * halfScreen;
        int absVelocity = Math.abs(velocity);
        int settleVelocity = Math.max(this.maxSettleVelocity, absVelocity);
        int maxDuration = maxSettleDuration;
        float settleVelocityF = settleVelocity;
        // At settle velocity 4500 that is round(666 / 4500 * 1000) * 4 = 592 ms, then clamped
        // between 300 ms and maxSettleDuration.
        int duration = Math.min(maxDuration, Math.round(Math.abs(distance / settleVelocityF) * 1000.0F) * 4);
        if (duration < 300) {
            duration = 300;
        }
        // Above 7500 px/s with a workspace present the scroll carries the velocity, using a spring
        // only when the workspace's scroll effect is 0.
        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getWorkspace() != null
                && settleVelocity > 7500) {
            boolean useSpring = VirtualSystemLauncher.getLauncher().getWorkspace().getCurrentScrollEffect() == 0;
            animatePageScroll(page, duration, delta, false, null, settleVelocityF * Math.signum(newX - this.unboundedScrollX), useSpring);
        } else {
            scrollToPage(page, delta, duration);
        }
    }

    /**
     * Signed distance of the screen center from a page's rest center in page steps, clamped to
     * [-1, 1]; with a step of 1080, a center 540 past the page gives 0.5.
     */
    public float getScrollProgress(int screenCenter, View view, int page) {
        float progress;
        if (Utilities2.getRtl() && !this.isLooping) {
            int halfScreenSize = getViewportWidth() / 2;
            int childCount = getChildCount();
            int delta = screenCenter - (getNormalizedPageOffset(page) + halfScreenSize);
            int adjacentPage = page + 1;
            // Within this right-to-left branch, a positive delta selects the previous page as the
            // neighbour for the step size.
            if (delta < 0 && !Utilities2.getRtl() || delta > 0 && Utilities2.getRtl()) {
                adjacentPage = page - 1;
            }
            int totalDistance;
            if (adjacentPage >= 0 && adjacentPage <= childCount - 1) {
                totalDistance = Math.abs(getNormalizedPageOffset(adjacentPage) - getNormalizedPageOffset(page));
            } else {
                int measuredWidth = view.getMeasuredWidth();
                totalDistance = this.pageSpacing + measuredWidth;
            }
            progress = Math.min(delta / (totalDistance * 1.0F), 1.0F);
        } else {
            int halfScreenSize = getMeasuredWidth() / 2;
            int childCount = getChildCount();
            int totalDistance;
            int pageCenter;
            if (this.isLooping) {
                int wrapped = wrapIndex(page, childCount);
                if (Utilities2.getRtl()) {
                    wrapped = childCount - 1 - wrapped;
                }
                // Number of laps the virtual index lies outside [0, count), signed by direction,
                // so the center shifts by whole cycle widths.
                int cycle = (page - wrapIndex(page, childCount)) * Utilities2.getDirectionSign() / childCount;
                totalDistance = getScaledChildWidth(view) + this.pageSpacing;
                pageCenter = getPageOffsetX(wrapped) - getPageRelOffset(wrapped) + halfScreenSize + cycle * this.cycleWidth;
            } else {
                totalDistance = getScaledChildWidth(view) + this.pageSpacing;
                if (Utilities2.getRtl()) {
                    // Right-to-left order mirrors the index, so page 0 is measured at the last
                    // layout slot.
                    childCount--;
                    page = childCount - page;
                }
                pageCenter = getPageOffsetX(page) - getPageRelOffset(page) + halfScreenSize;
            }
            progress = Math.min((screenCenter - pageCenter) / (totalDistance * 1.0F), 1.0F);
        }
        return Math.max(progress, -1.0F);
    }

    /**
     * Hook called by ACTION_UP with 0 for a backward turn and 1 for a forward turn.
     */
    public void onPageTurned(int direction) {}

    /**
     * Uses getScreenCenter, which follows targetScrollX and so includes overscroll.
     */
    public float getPageScrollProgress(View view, int childIndex) {
        return getScrollProgress(getScreenCenter(), view, childIndex);
    }

    public void clearPointers() {
        if (this.touchTracker != null) {
            touchTracker.reset();
        }
    }

    /**
     * Uses each child's drawn X, translation included, rather than its layout left.
     */
    public void getVisiblePageRange(int[] rect) {
        computeVisiblePages(rect, false);
    }

    /**
     * Jumps to the current page's rest scroll with no animation; the scroller's final X is set
     * before the abort so later reads of it, such as the remaining-scroll check on ACTION_DOWN,
     * see this position.
     */
    public void updateCurrentPageScroll() {
        int offsetX;
        int page = this.currentPage;
        if (page >= 0 && page < getPageCount()) {
            if (!Utilities2.getRtl()) {
                int pageOffsetX = getPageOffsetX(this.currentPage);
                int pageRelOffset = getPageRelOffset(this.currentPage);
                AppLogger.debug("VSLauncher.PagedView", "updateCurrentPageScroll offset=" + pageOffsetX + " ; relOffset="
                        + pageRelOffset);
                offsetX = pageOffsetX - pageRelOffset;
            } else {
                offsetX = getNormalizedPageOffset(this.currentPage);
                // In the centered right-to-left layout a lone last page of an odd count rests at
                // scroll 0.
                if (isCenteredLayout() && this.currentPage == getChildCount() - 1 && getChildCount() % 2 != 0) {
                    offsetX = 0;
                }
            }
        } else {
            offsetX = 0;
        }
        scrollTo(offsetX, 0);
        this.scroller.setFinalX(offsetX);
        abortScroll();
    }

    /**
     * Writes the first and last visible page indices into result, lower index first, or -1, -1
     * with no children; useLayoutPosition chooses layout lefts over drawn X.
     */
    public void computeVisiblePages(int[] result, boolean useLayoutPosition) {
        int cnt = getChildCount();
        if (cnt > 0) {
            int measuredWidth = getMeasuredWidth();
            int first;
            int last;
            // While looping, the scroll is normalized into one lap and the walk may step into the
            // next lap, adding nextCycle laps of cycleWidth to page positions.
            if (this.isLooping) {
                int s = getScrollX();
                while (s < 0) {
                    s += this.cycleWidth;
                }
                while (s > this.cycleWidth) {
                    s -= this.cycleWidth;
                }
                View startView = getChildAt(wrapIndex(-1, cnt));
                int multiple = (-1 - wrapIndex(-1, cnt)) / cnt;
                int n = 0;
                float scrollPos;
                while (true) {
                    float right = startView.getX() + startView.getWidth() + multiple * this.cycleWidth;
                    scrollPos = s;
                    if (!(right > scrollPos)) {
                        break;
                    }
                    n--;
                    int prev = n - 1;
                    multiple = (prev - wrapIndex(prev, cnt)) / cnt;
                    startView = getChildAt(wrapIndex(prev, cnt));
                }
                if (Utilities2.getRtl()) {
                    first = cnt - 1;
                } else {
                    first = 0;
                }
                View firstView = getChildAt(wrapIndex(first, cnt));
                while ((Utilities2.getRtl() ? first > 0 && first <= cnt - 1 : first >= 0 && first < cnt - 1)
                        && (useLayoutPosition ? firstView.getLeft() : firstView.getX()) + firstView.getWidth() <= scrollPos) {
                    first += Utilities2.getDirectionSign();
                    firstView = getChildAt(first);
                }
                last = Math.max(0, first);
                int nextIndex = Utilities2.getDirectionSign() + last;
                if (nextIndex < 0) {
                    nextIndex = wrapIndex(nextIndex, cnt);
                }
                View nextView = getChildAt(nextIndex % cnt);
                int nextCycle = (Utilities2.getDirectionSign() + last - wrapIndex(nextIndex, cnt)) * Utilities2.getDirectionSign() / cnt;
                while ((useLayoutPosition ? nextView.getLeft() : nextView.getX()) + nextCycle * this.cycleWidth < s + measuredWidth) {
                    last += Utilities2.getDirectionSign();
                    nextIndex = Utilities2.getDirectionSign() + last;
                    if (nextIndex < 0) {
                        nextIndex = wrapIndex(nextIndex, cnt);
                    }
                    nextCycle = (Utilities2.getDirectionSign() + last - wrapIndex(nextIndex, cnt)) * Utilities2.getDirectionSign() / cnt;
                    nextView = getChildAt(nextIndex % cnt);
                }
            } else {
                if (Utilities2.getRtl()) {
                    first = cnt - 1;
                } else {
                    first = 0;
                }
                // Advances first past pages whose right edge is at or left of the scroll; with
                // pages at 40, 1120 and 2200, width 1000 and scroll 1500, first becomes 1.
                while (true) {
                    View view = getChildAt(first);
                    if ((Utilities2.getRtl() ? first <= 0 : first >= cnt - 1)
                            || !((useLayoutPosition ? view.getLeft() : view.getX()) + view.getWidth() <= getScrollX())) {
                        break;
                    }
                    first += Utilities2.getDirectionSign();
                }
                View nextView = getChildAt(Utilities2.getDirectionSign() + first);
                last = first;
                // Extends last while the next page starts before scroll plus its width; in the
                // example, page 2 at 2200 is below 2500, giving the range [1, 2].
                while ((Utilities2.getRtl() ? last > 0 : last < cnt - 1)
                        && (useLayoutPosition ? nextView.getLeft() : nextView.getX()) < getScrollX() + nextView.getWidth()) {
                    last += Utilities2.getDirectionSign();
                    nextView = getChildAt(Utilities2.getDirectionSign() + last);
                }
            }
            if (Utilities2.getRtl()) {
                result[0] = last;
                result[1] = first;
            } else {
                result[0] = first;
                result[1] = last;
            }
        } else {
            result[0] = -1;
            result[1] = -1;
        }
    }

    /**
     * Places the dragged page under the finger: horizontal finger movement plus scroll change
     * since down plus any shift in its layout left since the drag began, so it stays put when
     * reordering moves it to another slot.
     */
    public final void updateDragViewTranslation() {
        if (this.dragView != null) {
            float offsetX = this.lastTouchX - this.downX + (getScrollX() - this.downScrollX) + (this.dragStartLeft - this.dragView.getLeft());
            float defaultRatio;
            int screenHeight;
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isSplitScreen()) {
                defaultRatio = LayoutMetrics.getDefaultRatio();
                screenHeight = VirtualSystemLauncher.getLauncher().getWindowHeight();
            } else {
                defaultRatio = LayoutMetrics.getDefaultRatio();
                screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
            }
            // The vertical baseline is the same ratio times height that animateDragViewToOriginal
            // returns to.
            float baseY = defaultRatio * screenHeight;
            float offsetY = this.lastTouchY - this.downY + baseY;
            this.dragView.setTranslationX(offsetX);
            this.dragView.setTranslationY(offsetY);
            AppLogger.debug("Launcher.Reorder", "PagedView.updateDragViewTranslationDuringDrag(): " + offsetX + ", " + offsetY);
        }
    }

    /**
     * Linear overscroll at half strength, capped at half the width: 300 px past the end of a 1080
     * px view gives round(300 / 1080 * 0.5 * 1080) = 150 px beyond maxScrollX.
     */
    public void linearOverScroll(float amount) {
        float width = getMeasuredWidth();
        float ratio = amount / width * 0.5F;
        if (ratio == 0.0F) {
            return;
        }
        int overScroll = Math.round((Math.abs(ratio) >= 0.5F ? ratio / Math.abs(ratio) * 0.5F : ratio) * width);
        if (amount < 0.0F) {
            this.targetScrollX = overScroll;
        } else {
            this.targetScrollX = this.maxScrollX + overScroll;
        }
        super.scrollTo(this.targetScrollX, getScrollY());
        invalidate();
    }

    /**
     * Free-scroll bounds come from layout offsets; in right-to-left order the last page has the
     * smaller offset, so the ends swap.
     */
    public void computeFreeScrollBounds() {
        int maxX;
        getPageRange(this.tmpPageRange);
        if (Utilities2.getRtl()) {
            this.freeScrollMinX = getNormalizedPageOffset(this.tmpPageRange[1]);
            maxX = getNormalizedPageOffset(this.tmpPageRange[0]);
        } else {
            this.freeScrollMinX = getNormalizedPageOffset(this.tmpPageRange[0]);
            maxX = getNormalizedPageOffset(this.tmpPageRange[1]);
        }
        this.freeScrollMaxX = maxX;
    }

    /**
     * Turns a move into a scroll step for one tracker; an event with the same time as the last
     * processed one is skipped, so a tracker handled twice per event scrolls once.
     */
    public void handlePointerMove(MotionEvent ev, ActivePointer tracker) {
        if (tracker != null && !tracker.isPointerReleased()) {
            if (ev.getEventTime() == tracker.getDownTime()) {
                return;
            }
            tracker.setDownTime(ev.getEventTime());
            if (ev.findPointerIndex(tracker.getPointerId()) == -1) {
                return;
            }
            float dx = tracker.getCurrentMotionX(ev);
            float pivotX = tracker.getPivotX();
            float prevMotionX = tracker.getPrevMotionX();
            int tSwipeZone = tracker.getZoneIndex();
            this.swipeReversed = false;
            int slop = this.swipeSlop;
            boolean unchanged = true;
            // Zone 2 means the finger moves toward larger X and zone 1 toward smaller X; pivotX
            // follows the extreme in that direction, and a reversal counts only past the slop, so
            // at slop 6 a fall from a pivot of 500 to 493 flips zone 2 to 1.
            if (tSwipeZone != -1) {
                if (tSwipeZone != 1) {
                    if (tSwipeZone != 2) {
                        tracker.setZoneIndex(-1);
                        return;
                    }
                    if (dx > rightSwipeThreshold) {
                        slop = this.halfSwipeSlop;
                    }
                    if (dx > pivotX) {
                        tracker.setPivotX(dx);
                        unchanged = false;
                    } else if (dx - pivotX < -slop) {
                        tracker.resetTouchState();
                        this.swipeReversed = true;
                        tracker.setZoneIndex(1);
                        tracker.setPivotX(dx);
                        unchanged = false;
                    }
                } else {
                    if (dx < leftSwipeThreshold) {
                        slop = this.halfSwipeSlop;
                    }
                    if (dx < pivotX) {
                        tracker.setPivotX(dx);
                        unchanged = false;
                    } else if (dx - pivotX > slop) {
                        tracker.resetTouchState();
                        this.swipeReversed = true;
                        tracker.setZoneIndex(2);
                        tracker.setPivotX(dx);
                        unchanged = false;
                    }
                }
            } else {
                // The first step picks the zone from the direction since the previous motion X.
                tracker.setZoneIndex(dx >= prevMotionX ? 2 : 1);
                tracker.setPivotX(dx);
                unchanged = false;
            }
            // With no new extreme and no reversal, the previous X is reused, so jitter inside the
            // slop band does not scroll.
            if (unchanged) {
                dx = tracker.getStartX();
            }
            float targetX;
            float diffX;
            if (this.flingEnabled) {
                targetX = computeFlingTarget(tracker, dx);
                // diffX is previous target minus new target plus the carried fraction, so a finger
                // moving left gives a positive delta and a larger scroll.
                diffX = tracker.getLastX() + tracker.getDragDeltaX() - targetX;
            } else {
                diffX = tracker.getPrevMotionX() + tracker.getDragDeltaX() - dx;
                targetX = dx;
            }
            tracker.setDragDeltaY(tracker.getDragDeltaY() + Math.abs(diffX));
            if (AppLogger.vlogEnabled) {
                AppLogger.debug("VSLauncher.PagedView", "scroll deltaX=" + diffX);
            }
            if (Math.abs(diffX) >= 1.0F) {
                this.totalScrollDelta += diffX;
                this.lastScrollTime = System.nanoTime() / 1E09F;
                if (!this.isAnimating) {
                    int iDeltaX = (int) (1.0F * diffX);
                    AppLogger.debug("VSLauncher.PagedView", "initiateScroll scrollX : " + iDeltaX);
                    scrollBy(iDeltaX, 0);
                } else {
                    invalidate();
                }
                tracker.setPrevMotionX(targetX);
                tracker.setLastX(targetX);
                // Only whole pixels scroll; a delta of 3.7 scrolls 3 and carries 0.7 into the next
                // step.
                tracker.setDragDeltaX(diffX - (int) diffX);
            } else {
                awakenScrollBars();
            }
            tracker.setStartX(dx);
        }
    }

    public boolean isScrollStarted() {
        return scrollStarted;
    }

    /**
     * Default false; scrollTo clamps at an edge when this returns true and applies damped
     * overscroll when it returns false.
     */
    public boolean isOverScrollable(boolean left) {
        return false;
    }

    /**
     * Resets all three caches to the -1 sentinel sized to the child count, or to null with no
     * children so the getters return 0.
     */
    public void updateOffsetCaches() {
        int cnt = getChildCount();
        if (cnt == 0) {
            this.normalPageOffsets = null;
            this.pageRelOffsets = null;
            this.scaledPageOffsets = null;
            return;
        }
        this.normalPageOffsets = new int[cnt];
        this.pageRelOffsets = new int[cnt];
        this.scaledPageOffsets = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            this.normalPageOffsets[i] = -1;
            this.pageRelOffsets[i] = -1;
            this.scaledPageOffsets[i] = -1;
        }
    }

    /**
     * With 3 pages of 1000 px, inset 40 and spacing 80, the last page starts at 2200, so
     * maxScrollX is 2160 and cycleWidth is 2200 + 1000 + 80 - 40 = 3240, three full page steps.
     */
    public final void updateScrollBounds() {
        int cnt = getChildCount();
        if (cnt > 0) {
            View rightView = getChildAt(cnt - 1);
            this.maxScrollX = getPageOffsetX(cnt - 1) - getPageRelOffset(cnt - 1);
            this.cycleWidth = ((getPageOffsetX(cnt - 1) + getScaledChildWidth(rightView)) + pageSpacing) - getPageRelOffset(0);
            return;
        }
        this.maxScrollX = 0;
        this.cycleWidth = 0;
    }

    public boolean isPageMoving() {
        return this.isPageMoving;
    }

    /**
     * With checkDragging it also needs touchState 5, the state in which a dragged page follows the
     * finger.
     */
    public boolean shouldAdjustPointerOffset(boolean checkDragging) {
        return checkDragging ? layoutSettled & touchState == 5 : layoutSettled;
    }

    /**
     * Turns a finger X into the next scroll target: the finger is projected ahead by velocity, the
     * jump from the last target is limited per event through the pointer's step restriction, and
     * the excess is carried in pendingScrollOffset; mVelocityTracker must already exist from
     * trackVelocity.
     */
    public final float computeFlingTarget(ActivePointer ptr, float motionX) {
        int motionXInt = (int) motionX;
        VelocityTracker velocityTracker = this.mVelocityTracker;
        velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
        int velocityX = (int) velocityTracker.getXVelocity(ptr.getPointerId());
        int zoneIndex = ptr.getZoneIndex();
        int pendingIndex = ptr.getPendingIndex();
        int touchCount = ptr.getTouchCount();
        int stepFactor = ptr.getTargetIndex();
        float lastX = ptr.getLastX();
        float startX = ptr.getStartX();
        int velocityDistance = velocityX * this.flingDecelFactor / 1000;
        int width = this.screenWidth;
        int edge = this.edgeOffset;
        int usableWidth = width - edge;
        // Velocity term scaled by distance from the edge being moved toward; at width 1080, edge
        // 90 and zone 1 at X 540 this is |(990 - 450) * 36 / 990| = 19.
        int velocityLimit = Math.abs((usableWidth - (zoneIndex == 1 ? motionXInt - edge : width - motionXInt - edge))
                * velocityDistance / usableWidth);
        float currentPosition = velocityDistance + motionX;
        int difference = (int) (lastX - currentPosition);
        // When the finger has not moved, the held-back offset is treated as the difference;
        // otherwise touchCount counts a new move.
        if (startX == motionX) {
            difference = this.pendingScrollOffset;
        } else {
            touchCount++;
            ptr.setTouchCount(touchCount);
        }
        int absDifference = Math.abs(difference);
        int stepLimit;
        if (!this.snapDisabled) {
            // The step fraction starts at 9/10 and 8/10 for the first moves, then drops by one
            // tenth on odd counts until 5/10.
            if (touchCount < 3) {
                stepFactor = 10 - touchCount;
            } else if (stepFactor >= 6 && touchCount % 2 != 0) {
                stepFactor--;
            }
            int velocityStep = ptr.getStepRestriction().computeStepRestriction(absDifference - velocityLimit, absDifference);
            stepLimit = ptr.getStepRestriction().applyStepRestriction(absDifference * stepFactor / 10, absDifference, touchCount);
            if (ptr.getStepRestriction().stage != 0) {
                if (ptr.getStepRestriction().stage == 1) {
                    stepLimit = (velocityStep + stepLimit + pendingIndex) / 3;
                } else {
                    stepLimit = (stepLimit + pendingIndex + velocityStep * 2) / 4;
                }
            } else if (pendingIndex != -1) {
                stepLimit = (velocityStep + pendingIndex + stepLimit * 2) / 4;
            }
            ptr.setTargetIndex(stepFactor);
        } else {
            stepLimit = 0;
        }
        // A difference beyond the limit is cut to the limit and the remainder kept for later
        // events.
        if (absDifference > stepLimit) {
            this.pendingScrollOffset = difference > 0 ? difference - stepLimit : difference + stepLimit;
            ptr.setPendingIndex(stepLimit);
        } else {
            this.pendingScrollOffset = 0;
            ptr.setPendingIndex(absDifference);
        }
        float finalTarget = currentPosition + this.pendingScrollOffset;
        ptr.setStartX(motionX);
        // Without a reversal the target never moves back against the zone's direction; lastX is
        // returned instead.
        if (!this.swipeReversed && (zoneIndex == 2 && lastX >= finalTarget || zoneIndex == 1 && lastX <= finalTarget)) {
            return lastX;
        }
        return finalTarget;
    }

    /**
     * The two-page layout applies only on a phone-pad and when the subclass supports it.
     */
    public boolean isCenteredLayout() {
        return supportsCenteredLayout() && LauncherEnvironment.getInstance().isPhonePad();
    }

    public boolean supportsCenteredLayout() {
        return true;
    }

    public boolean isTouchActive() {
        return touchState != 0;
    }

    /**
     * A scrolling touch resolves through handleTouchUp; the state returns to idle in every case.
     */
    public void onPointerUp(float x, float y, int velocityX, int velocityY) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("VSLauncher.PagedView", "onPointerUp velocityX is " + velocityX + " velocityY is " + velocityY);
        }
        if (this.touchState == 1) {
            handleTouchUp(this.touchTracker.getPrimaryTracker(), x, y, velocityX, velocityY);
        }
        this.touchState = 0;
    }

    /**
     * Maps a parent-space point into the child's space by removing the child's offset and applying
     * the inverse of its transform; the result lives in shared tmpPoint.
     */
    public final float[] mapPointToChild(View child, float x, float y) {
        tmpPoint[0] = x - ((float) child.getLeft());
        tmpPoint[1] = y - ((float) child.getTop());
        child.getMatrix().invert(invertMatrix);
        invertMatrix.mapPoints(tmpPoint);
        return tmpPoint;
    }

    /**
     * Reverse of mapPointToChild: applies the child's transform, then adds its left and top.
     */
    public final float[] mapPointFromChild(View child, float x, float y) {
        tmpPoint[0] = x;
        tmpPoint[1] = y;
        child.getMatrix().mapPoints(tmpPoint);
        tmpPoint[0] = tmpPoint[0] + ((float) child.getLeft());
        tmpPoint[1] = tmpPoint[1] + ((float) child.getTop());
        return tmpPoint;
    }

    /**
     * While the scroller runs, the view follows its X each frame; after it stops, a pending
     * nextPage becomes currentPage exactly once.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            if (this.scroller.getCurrX() != getScrollX()) {
                scrollTo(this.scroller.getCurrX(), getScrollY());
            }
            if (!this.animatingReorder) {
                invalidate();
            }
            return;
        }
        if (this.nextPage != -1) {
            this.previousPage = this.currentPage;
            AppLogger.debug("VSLauncher.PagedView", "computeScroll touchState: " + touchState + ", mNextPage : " + nextPage);
            this.currentPage = Utilities2.clamp(this.nextPage, 0, getChildCount() - 1);
            onScrollSettled();
            setNextPage(-1);
            // The unbounded scroll is wrapped into one lap; on the first page (last in
            // right-to-left order) a position in the upper half of the lap moves down by one lap,
            // so 3200 with cycleWidth 3240 becomes -40.
            if (this.isLooping) {
                setUnboundedScrollX(wrapIndex(this.unboundedScrollX, this.cycleWidth));
                if ((Utilities2.getRtl() ? this.currentPage == getPageCount() - 1 : this.currentPage == 0) && Math.abs(this.unboundedScrollX - this.cycleWidth) <= this.unboundedScrollX) {
                    setUnboundedScrollX(this.unboundedScrollX - this.cycleWidth);
                }
            }
            // While a finger is still down the rest scroll and end-of-movement callbacks wait
            // until the touch ends.
            if (this.touchState == 0) {
                updateCurrentPageScroll();
                endScrollState();
                endPageMoving(previousPage, currentPage);
            }
            // Each settle counts one completion toward a pending reorder runnable.
            onPostReorderingAnimationCompleted();
        }
    }

    /**
     * Floor modulo that keeps negative indices in range: wrapIndex(-1, 5) is 4; a count of 0 gives
     * 0.
     */
    public int wrapIndex(int index, int count) {
        if (count == 0) {
            return 0;
        }
        return (index % count + count) % count;
    }

    /**
     * Draws only the visible range, from the highest index down, each page translated by whole
     * laps so virtual indices beyond either end appear while looping.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        int cnt = getChildCount();
        if (cnt > 0) {
            getVisiblePageRange(this.visiblePageRange);
            int first = this.visiblePageRange[0];
            int last = this.visiblePageRange[1];
            if (first != -1 || last != -1) {
                long drawingTime = getDrawingTime();
                canvas.save();
                canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(), getScrollY() + getBottom() - getTop());
                for (int i = last; i >= first; i--) {
                    View childAt = getChildAt(wrapIndex(i, cnt));
                    if (childAt != null) {
                        canvas.save();
                        // Virtual index -1 of 5 draws child 4 shifted left by one cycleWidth.
                        canvas.translate(((i - wrapIndex(i, cnt)) / cnt) * this.cycleWidth, 0.0F);
                        // While pages move, the scroll effect chosen in settings transforms each
                        // page, or (cylinder, carousel) draws it itself.
                        DynamicEffectManager effects = DynamicEffectManager.getInstance();
                        boolean drawnByEffect = isPageMoving && effects.pageView == this
                                && effects.drawPageEffect(canvas, childAt, i, nextPage, first, last,
                                        getPageScrollProgress(childAt, i), childScale, 0.0F, false, false, false)
                                && !effects.isTransformEnabled();
                        if (!drawnByEffect) {
                            drawChild(canvas, childAt, drawingTime);
                        }
                        canvas.restore();
                    }
                }
                canvas.restore();
                // While pages move, the indicator is fed the live scroll position and width.
                if(indicator != null && isPageMoving){
                    indicator.setLevelInfo(getScrollX(),getMeasuredWidth(),"PagedView-dispatchDraw");
                }
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Reports currentPage, not the pending target; the flag is passed to listeners as is.
     */
    public void notifyPageSwitchListeners(boolean enableHardwareLayeredRendering) {
        if (this.pageSwitchListeners.size() > 0) {
            for (PageSwitchListener listener : this.pageSwitchListeners) {
                listener.onPageSwitch(getChildAt(this.currentPage), this.currentPage, enableHardwareLayeredRendering);
            }
        }
    }

    public void onScrollSettled() {
    }

    public void resetLayoutSettled() {
        layoutSettled = false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCycleX() {
        return cycleWidth;
    }

    /**
     * Side effect: overwrites the shared static flingSnapDuration with 50 on a phone-pad or 200
     * otherwise, then returns it times density, 150 or 600 at density 3.
     */
    public int getFlingThresholdVelocity() {
        flingSnapDuration = LauncherEnvironment.getInstance().isPhonePad() ? 50 : 200;
        return (int) (flingSnapDuration * density);
    }

    /**
     * The pending target while a scroll runs, otherwise the page at rest.
     */
    public int getNextPage() {
        AppLogger.debug("VSLauncher.PagedView", "getNextPage " + nextPage);
        int page = this.nextPage;
        return page == -1 ? this.currentPage : page;
    }

    public int getPageCount() {
        return getChildCount();
    }

    /**
     * Searches page centers against the screen center from unboundedScrollX, including virtual
     * pages -1 and count while looping; a tie goes to the page closer to currentPage, and
     * right-to-left order mirrors the result.
     */
    public int getPageNearestToCenterOfScreen() {
        int childCount = getChildCount();
        int minPageDistance = 0;
        int firstIndex = this.isLooping ? -1 : 0;
        int lastIndex = this.isLooping ? childCount : childCount - 1;
        int screenCenter = this.unboundedScrollX + getMeasuredWidth() / 2;
        int minDistance = Integer.MAX_VALUE;
        int nearestPage = -1;
        for (int i = firstIndex; i <= lastIndex; i++) {
            int pageDistance = Math.abs(i - this.currentPage);
            int wrapIndex = wrapIndex(i, childCount);
            int halfWidth = getScaledChildWidth(getPageAt(wrapIndex)) / 2;
            int centerDistance = Math.abs(getPageOffsetX(wrapIndex) + halfWidth + (i - wrapIndex) / childCount * this.cycleWidth - screenCenter);
            if (centerDistance < minDistance || (centerDistance == minDistance && pageDistance < minPageDistance)) {
                nearestPage = i;
                minPageDistance = pageDistance;
                minDistance = centerDistance;
            }
        }
        if (Utilities2.getRtl() && nearestPage != -1) {
            nearestPage = (getChildCount() - 1) - nearestPage;
        }
        // In the centered layout the step from currentPage is doubled to move a full pair.
        return isCenteredLayout() ? nearestPage + (nearestPage - this.currentPage) : nearestPage;
    }

    public int getPageSpacing() {
        return pageSpacing;
    }

    public int getScreenCenter() {
        return this.targetScrollX + (getMeasuredWidth() / 2);
    }

    public int getViewportHeight() {
        return viewportRect.height();
    }

    /**
     * Horizontal inset of the viewport inside the measured width.
     */
    public int getViewportOffsetX() {
        return (getMeasuredWidth() - getViewportWidth()) / 2;
    }

    public int getViewportOffsetY() {
        return (getMeasuredHeight() - getViewportHeight()) / 2;
    }

    public int getViewportWidth() {
        return viewportRect.width();
    }

    /**
     * Damped overscroll: for -540 px on a 1080 px view the eased fraction is 0.875, giving
     * targetScrollX round(-0.875 * 0.14 * 1080) = -132 while the real scroll stays at the edge.
     */
    public void scrollByOverscroll(float amount) {
        float width = getMeasuredWidth();
        float deltaP = amount / width;
        if (deltaP == 0.0f) {
            return;
        }
        float dampedDelta = deltaP / Math.abs(deltaP) * easeOutCubic(Math.abs(deltaP));
        int overscroll = Math.round((Math.abs(dampedDelta) >= 1.0F ? dampedDelta / Math.abs(dampedDelta) : dampedDelta) * 0.14F * width);
        int basePos;
        if (amount < 0.0f) {
            this.targetScrollX = overscroll;
            basePos = 0;
        } else {
            basePos = this.maxScrollX;
            this.targetScrollX = overscroll + basePos;
        }
        super.scrollTo(basePos, getScrollY());
        invalidate();
    }

    /**
     * A page movement start releases both pointer trackers and closes the morph if it is open.
     */
    public void onPageBeginMovingCallbacks() {
        if(touchTracker != null){
            touchTracker.releaseTracker(touchTracker.getPrimaryTracker());
            touchTracker.releaseTracker(touchTracker.getSecondaryTracker());
        }
        if (MorphController.getInstance().isMorphOpen()) {
            MorphController.getInstance().closeMorph();
        }
    }

    public void onScrollBegin() {}

    public void onPageEndMoving(int previousPage, int currentPage) {}

    public void onScrollEnd() {
        dragStartedFlag = false;
    }

    public void onPageMoveContinue() {}

    /**
     * Default move handling only checks whether a scroll should start.
     */
    public void handleTouchMove(MotionEvent ev, ActivePointer tracker) {
        determineScrollingStart(ev, tracker, 1.0F);
    }

    /**
     * Chooses the page for a release: a move past 40% of the page width or a fling turns the page,
     * and a fling against a drag of more than 33% lands back on the current page.
     */
    public final void handleTouchUp(ActivePointer tracker, float x, float y, int velocityX, int velocityY) {
        if (tracker == null) {
            return;
        }
        float mDownMotionX = tracker.getDownMotionX();
        float mDragDeltaY = tracker.getDragDeltaY();
        int deltaX = (int) (x - mDownMotionX);
        int pageScaledWidth = getScaledChildWidth(getPageAt(this.currentPage));
        float absDelta = Math.abs(deltaX);
        float pageWidth = pageScaledWidth;
        boolean isSignificantMove = absDelta > 0.4F * pageWidth;
        float distance = mDragDeltaY + Math.abs(touchDownX - x);
        tracker.setDragDeltaY(distance);
        boolean isFling = distance > 25.0F && Math.abs(velocityX) > getFlingThresholdVelocity();
        boolean returnToOriginalPage = Math.abs(deltaX) > pageWidth * 0.33F
                && Math.signum(velocityX) != Math.signum(deltaX) && isFling;
        // If a scroll is still running, its target is committed first so the new step starts from
        // the pending page.
        if (scroller != null && !scroller.isFinished()) {
            this.scroller.abortAnimation();
            this.currentPage = nextPage;
            setNextPage(-1);
        }
        boolean isDeltaLeft = Utilities2.getRtl() ? deltaX > 0 : deltaX < 0;
        boolean isVelocityLeft = Utilities2.getRtl() ? velocityX > 0 : velocityX < 0;
        // For example, dragging 400 px toward the previous page on a 1000 px page without a fling
        // passes 0.4 of the width and goes back one span, unless page 0 without looping.
        if (isSignificantMove && !isDeltaLeft && !isFling || isFling && !isVelocityLeft) {
            int page = this.currentPage;
            if (page > 0 || isLooping) {
                flingToPage(!returnToOriginalPage ? page - Utilities2.getSpanCount(isCenteredLayout()) : page, velocityX);
                return;
            }
        }
        // Without a turn in either direction, the current page is re-snapped from the nearest
        // page.
        if ((isSignificantMove && isDeltaLeft && !isFling || isFling && isVelocityLeft)
                && (this.currentPage < getChildCount() - 1 || isLooping)) {
            int page = this.currentPage;
            flingToPage(!returnToOriginalPage ? page + Utilities2.getSpanCount(isCenteredLayout()) : page, velocityX);
        } else {
            snapToCurrentPage();
        }
    }

    /**
     * Decrements on every call; the queued runnable runs only when the count reaches exactly zero.
     */
    public final void onPostReorderingAnimationCompleted() {
        AppLogger.debug("Launcher.Reorder", "onPostReorderingAnimationCompleted");
        AppLogger.debug("Launcher.Reorder", "mPostReorderingPreZoomInRemainingAnimationCount: " + reorderAnimationCount);
        int remaining = --reorderAnimationCount;
        Runnable runnable = this.postReorderRunnable;
        if (runnable != null && remaining == 0) {
            runnable.run();
            this.postReorderRunnable = null;
        }
    }

    public void scrollToPageAnimated(int whichPage) {
        snapToPage(whichPage, defaultSnapDuration);
    }

    public void onReorderingStart() {}

    /**
     * Adding a page invalidates offsets and bounds, refreshes the indicator and recomputes
     * looping, which needs more than one child.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        boolean hasMultiplePages = true;
        updateOffsetCaches();
        updateScrollBounds();
        updateIndicator(getChildCount(), getNextPage());
        boolean looping = false;
        if (this.cycleScrollEnabled) {
            if (getChildCount() <= 1) {
                hasMultiplePages = false;
            }
            looping = hasMultiplePages;
        }
        this.isLooping = looping;
    }

    /**
     * Removal does the same recomputation as adding.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        boolean hasMultiplePages = true;
        updateOffsetCaches();
        updateScrollBounds();
        updateIndicator(getChildCount(), getNextPage());
        boolean looping = false;
        if (this.cycleScrollEnabled) {
            if (getChildCount() <= 1) {
                hasMultiplePages = false;
            }
            looping = hasMultiplePages;
        }
        this.isLooping = looping;
    }

    /**
     * Handles ACTION_SCROLL from a pointer-class source: with shift held the vertical wheel
     * scrolls horizontally, otherwise vertical is negated and horizontal is used; a positive value
     * pages forward and the event is consumed.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & 2) != 0 && event.getAction() == 8) {
            float vScroll;
            float hScroll;
            if ((event.getMetaState() & 1) != 0) {
                vScroll = 0.0f;
                hScroll = event.getAxisValue(9);
            } else {
                vScroll = -event.getAxisValue(9);
                hScroll = event.getAxisValue(10);
            }
            if (hScroll != 0.0f || vScroll != 0.0f) {
                if (hScroll > 0.0f || vScroll > 0.0f) {
                    scrollToNextPage();
                } else {
                    scrollToPreviousPage();
                }
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Decides whether to take the gesture from the children; the velocity tracker is fed each
     * event first so later velocity reads include it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        int cnt = getChildCount();
        if (cnt <= 0) {
            if (this.isPageMoving) {
                this.isPageMoving = false;
            }
            AppLogger.error("VSLauncher.PagedView", "child count <=0 , return");
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        int actionIndex = ev.getActionIndex();
        // A move during an active scroll is taken at once.
        if (action == 2 && this.touchState == 1) {
            return true;
        }
        // While the launcher blocks touch, no state is updated and nothing is intercepted.
        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isTouchBlocked()) {
            return false;
        }
        switch (action) {
            case 0: {
                this.downScrollX = getScrollX();
                this.downX = ev.getX();
                float y = this.downY = ev.getY();
                this.lastTouchX = this.downX;
                this.lastTouchY = y;
                this.secondPointerDown = false;
                this.touchTracker.dispatchPrimaryTouch(VirtualSystemLauncher.getLauncher().getTouchController(), ev);
                ActivePointer primaryTracker = this.touchTracker.getPrimaryTracker();
                if (primaryTracker == null) {
                    return false;
                }
                float downMotionX = primaryTracker.getDownMotionX();
                this.longPressPending = true;
                // A scroll within half the touch slop of its end, 12 px at a slop of 24, counts as
                // finished and jumps to its end; otherwise the touch catches the moving pages in
                // state 1.
                float remainingScroll = Math.abs(this.scroller.getFinalX() - this.scroller.getCurrX());
                // A nearly finished scroll is treated as finished so the touch can start a new one.
                if (this.scroller.isFinished() || remainingScroll < this.touchSlop / 2.0F) {
                    touchState = 0;
                    this.scroller.abortAnimation();
                    if (!this.scroller.isFinished()) {
                        setCurrentPage(getNextPage());
                        endScrollState();
                    }
                    if (remainingScroll > 0.0F) {
                        scrollTo(this.scroller.getFinalX(), getScrollY());
                    }
                } else {
                    touchState = 1;
                }
                if (canEdgeSwipe() && (downMotionX < 25.0f || downMotionX > getWidth() - 25)) {
                    return true;
                }
                break;
            }
            // On up or cancel, a pre-scroll that never passed the slop snaps back at half the
            // default duration.
            case 1:
            case 3:
                if (this.touchState == 4) {
                    snapToPage(Utilities2.getRtl() ? getNearestPageIndex(this.unboundedScrollX) : getPageNearestToCenterOfScreen(), defaultSnapDuration.intValue() / 2);
                }
                this.longPressPending = false;
                resetTouchState();
                break;
            case 2:
                // One finger scrolls normally; two fingers are tracked only while a drag is in
                // progress.
                if (ev.getPointerCount() == 1) {
                    ActivePointer primary = this.touchTracker.getPrimaryTracker();
                    if (primary == null || primary.getPointerId() == -1) {
                        break;
                    }
                    handleTouchMove(ev, primary);
                    if (this.touchState == 1 || this.touchState == 4) {
                        handlePointerMove(ev, this.touchTracker.getPrimaryTracker());
                    }
                } else if (ev.getPointerCount() == 2 && VirtualSystemDragController.getInstance().isDragging()) {
                    if (this.touchTracker.getPrimaryTracker() != null && this.touchTracker.getPrimaryTracker().getPointerId() != -1) {
                        handleTouchMove(ev, this.touchTracker.getPrimaryTracker());
                        if (this.touchState == 1 || this.touchState == 4) {
                            handlePointerMove(ev, this.touchTracker.getPrimaryTracker());
                        }
                    }
                    if (this.touchTracker.getSecondaryTracker() == null || this.touchTracker.getSecondaryTracker().getPointerId() == -1) {
                        break;
                    }
                    handleTouchMove(ev, this.touchTracker.getSecondaryTracker());
                    if (this.touchState == 1 || this.touchState == 4) {
                        handlePointerMove(ev, this.touchTracker.getSecondaryTracker());
                    }
                }
                break;
            // Only pointer ids 0 and 1 are tracked.
            case 5:
                this.secondPointerDown = true;
                if (ev.getPointerId(actionIndex) == 0) {
                    this.touchTracker.dispatchPrimaryTouch(VirtualSystemLauncher.getLauncher().getTouchController(), ev);
                } else if (ev.getPointerId(actionIndex) == 1) {
                    this.touchTracker.dispatchSecondaryTouch(VirtualSystemLauncher.getLauncher().getTouchController(), ev);
                }
                break;
            // Lifting a finger releases its tracker and the velocity tracker.
            case 6:
                if (this.touchTracker.getPrimaryTracker() != null && ev.getPointerId(actionIndex) == this.touchTracker.getPrimaryTracker().getPointerId()) {
                    this.touchTracker.releasePrimaryTracker();
                } else if (this.touchTracker.getSecondaryTracker() != null && ev.getPointerId(actionIndex) == this.touchTracker.getSecondaryTracker().getPointerId()) {
                    this.touchTracker.releaseSecondaryTracker();
                }
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        // Intercepts only in an active state other than the pre-scroll state 4.
        return this.touchState != 0 && this.touchState != 4;
    }

    /**
     * Places pages left to right from the first page's inset; in right-to-left order the walk
     * starts at the last child so it lands at the left.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int childCount = getChildCount();
        int viewportOffsetX = getViewportOffsetX();
        int viewportOffsetY = getViewportOffsetY();
        this.viewportRect.offset(viewportOffsetX, viewportOffsetY);
        int startIndex = Utilities2.getRtl() ? childCount - 1 : 0;
        int endIndex = Utilities2.getRtl() ? -1 : childCount;
        int directionSign = Utilities2.getDirectionSign();
        if (this.pageOffsets == null || childCount != this.lastChildCount) {
            this.pageOffsets = new int[childCount];
        }
        int childLeft = childCount > 0 ? getPageRelOffset(0) : 0;
        int verticalPadding = getPaddingBottom() + getPaddingTop();
        for (int i = startIndex; i != endIndex; i += directionSign) {
            View pageAt = getChildAt(i);
            // Children with visibility GONE (8) get no position and leave the cursor unchanged.
            if (pageAt.getVisibility() != 8) {
                int scaledChildWidth = getScaledChildWidth(pageAt);
                int childTop = getPaddingTop() + (getMeasuredHeight() - verticalPadding - pageAt.getMeasuredHeight()) / 2;
                AppLogger.debug("VSLauncher.PagedView",
                        "onLayout celllayout[" + i + "] childLeft=" + childLeft + " measuredWidth="
                        + pageAt.getMeasuredWidth());
                pageAt.layout(childLeft, childTop, pageAt.getMeasuredWidth() + childLeft, pageAt.getMeasuredHeight() + childTop);
                int paddingLeft = getPaddingLeft();
                this.pageOffsets[i] = childLeft - paddingLeft - viewportOffsetX;
                // The cursor advances by the scaled width while the page is laid out at its
                // unscaled width.
                childLeft += this.pageSpacing + scaledChildWidth;
            }
        }
        AppLogger.debug("VSLauncher.PagedView", "onLayout mFirstLayout=" + this.layoutSettledFlag + ", mCurrentPage=" + this.currentPage);
        // The first layout with a valid page applies that page's scroll once.
        if (this.layoutSettledFlag && this.currentPage >= 0 && this.currentPage < childCount) {
            updateCurrentPageScroll();
            this.layoutSettledFlag = false;
        }
        // A display-mode change on the workspace asks for the scroll to be re-applied, except in
        // landscape without split screen; a phone-pad always re-applies it.
        if (VirtualSystemLauncher.getLauncher() != null && this.lastLayoutMode != VirtualSystemLauncher.getLauncher().getDisplayMode()
                && (this instanceof VirtualSystemWorkspace)) {
            this.needsOrientationUpdate = true;
            if (getResources().getConfiguration().orientation == 2 && !VirtualSystemLauncher.getLauncher().isSplitScreen()) {
                this.needsOrientationUpdate = false;
            }
            if (LauncherEnvironment.getInstance().isPhonePad()) {
                this.needsOrientationUpdate = true;
            }
        }
        if (this.needsOrientationUpdate) {
            if (this.currentPage >= 0 && this.currentPage < childCount && !this.layoutSettled) {
                AppLogger.debug("VSLauncher.PagedView", "onLayout updateCurrentPageScroll 553");
                updateCurrentPageScroll();
                if (VirtualSystemLauncher.getLauncher() != null && this.lastLayoutMode != VirtualSystemLauncher.getLauncher().getDisplayMode()
                        && (this instanceof VirtualSystemWorkspace)) {
                    this.needsOrientationUpdate = true;
                    this.lastLayoutMode = VirtualSystemLauncher.getLauncher().getDisplayMode();
                } else {
                    this.needsOrientationUpdate = false;
                }
            }
        }
        // In right-to-left order with at least two pages, the scroll is re-applied on each layout
        // until layoutSettled becomes true.
        if (Utilities2.getRtl() && this.needsRtlUpdate && this.pageOffsets != null && this.pageOffsets.length >= 2 && !this.layoutSettled) {
            AppLogger.debug("VSLauncher.PagedView", "onLayout updateCurrentPageScroll 567");
            updateCurrentPageScroll();
            this.needsRtlUpdate = true;
        } else {
            this.needsRtlUpdate = false;
        }
        // After the child count changes and no scroll is running, a pending restorePage is applied
        // once, otherwise the next page is re-selected.
        if (this.scroller.isFinished() && this.lastChildCount != childCount) {
            int page = this.restorePage;
            if (page != -1001) {
                setCurrentPage(page);
                this.restorePage = -1001;
            } else {
                setCurrentPage(getNextPage());
            }
            updateScrollBounds();
        }
        this.lastChildCount = childCount;
        this.lastPageSpacing = this.pageSpacing;
    }

    /**
     * Children of a measurable container are measured to its full width, or half of it in the
     * centered layout, minus padding; an UNSPECIFIED mode or a non-positive size falls back to the
     * default measurement.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int childCount = getChildCount();
        if (childCount == 0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int widthMeasureSpec = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMeasureSpec = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        this.viewportRect.set(0, 0, widthSize, heightSize);
        if (widthMeasureSpec == 0 || heightMeasureSpec == 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else if (widthSize <= 0 || heightSize <= 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            int paddingTop = getPaddingTop() + getPaddingBottom();
            int paddingLeft = getPaddingLeft() + getPaddingRight();
            updateOffsetCaches();
            int maxChildHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt.getVisibility() != 8) {
                    LayoutParams layoutParams = childAt.getLayoutParams();
                    // WRAP_CONTENT (-2) children get AT_MOST, others EXACTLY.
                    childAt.measure(View.MeasureSpec.makeMeasureSpec(isCenteredLayout() ? (widthSize / 2) - paddingLeft : widthSize - paddingLeft, layoutParams.width == -2 ? Integer.MIN_VALUE : 1073741824), View.MeasureSpec.makeMeasureSpec(heightSize - paddingTop, layoutParams.height == -2 ? Integer.MIN_VALUE : 1073741824));
                    maxChildHeight = Math.max(maxChildHeight, childAt.getMeasuredHeight());
                }
            }
            setMeasuredDimension(widthSize, heightMeasureSpec == Integer.MIN_VALUE ? paddingTop + maxChildHeight : heightSize);
            // Spacing is derived only when unset: width 1080, no padding and a 1000 px child give
            // a gap of 40 and spacing max(40, 40) = 40.
            if (this.pageSpacing == -1) {
                int measuredWidth = isCenteredLayout() ? widthSize / 2 : widthSize;
                int centeringGap = getPaddingLeft() + ((measuredWidth - paddingLeft - getChildAt(0).getMeasuredWidth()) / 2);
                this.pageSpacing = Math.max(centeringGap, (measuredWidth - centeringGap) - getChildAt(0).getMeasuredWidth());
            }
            updateScrollBounds();
        }
    }

    /**
     * Handles the gesture after interception; it consumes every event once there is at least one
     * page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        trackVelocity(ev);
        int action = ev.getActionMasked();
        int actionIndex = ev.getActionIndex();
        AppLogger.debug("VSLauncher.PagedView", "onTouchEvent ev=" + ev.toString() + ", mTouchState=" + touchState);
        switch (action) {
            case 0: {
                float x = ev.getX();
                this.lastTouchX = x;
                this.downX = x;
                float y = ev.getY();
                this.lastTouchY = y;
                this.downY = y;
                this.downScrollX = getScrollX();
                float[] mapPoint = mapPointFromChild(this, this.downX, this.downY);
                this.parentDownX = mapPoint[0];
                this.parentDownY = mapPoint[1];
                // Touching moving pages stops them where they are.
                if (!this.scroller.isFinished()) {
                    stopScroll();
                }
                this.secondPointerDown = false;
                this.touchTracker.dispatchPrimaryTouch(VirtualSystemLauncher.getLauncher().getTouchController(), ev);
                // A touch that landed on a running scroll starts the scroll and movement callbacks
                // now.
                if (this.touchState == 1) {
                    onReorderingStart();
                    beginScrollState();
                    beginPageMoving();
                }
                break;
            }
            case 1: {
                int state = this.touchState;
                if (state != 1 && state != 4) {
                    // State 2 steps one page back and state 3 one page forward, or re-snap at the
                    // ends.
                    if (state == 2) {
                        int max = Math.max(0, this.currentPage - 1);
                        if (max == this.currentPage) {
                            snapToCurrentPage();
                        } else {
                            scrollToPageAnimated(max);
                        }
                    } else if (state == 3) {
                        int min = Math.min(getChildCount() - 1, this.currentPage + 1);
                        if (min == this.currentPage) {
                            snapToCurrentPage();
                        } else {
                            scrollToPageAnimated(min);
                        }
                    } else if (state == 5) {
                        this.lastTouchX = ev.getX();
                        this.lastTouchY = ev.getY();
                        float[] mapPoint = mapPointFromChild(this, this.lastTouchX, this.lastTouchY);
                        this.parentDownX = mapPoint[0];
                        this.parentDownY = mapPoint[1];
                        updateDragViewTranslation();
                    } else {
                        // Without a scroll, a page left off its rest position is snapped back
                        // before the touch goes to onUnhandledTouch.
                        if (getCurrentPageScroll() != getScrollX()) {
                            snapToCurrentPage();
                        }
                        onUnhandledTouch(ev);
                    }
                } else {
                    ActivePointer primaryTracker = new ActivePointer(getContext(), VirtualSystemLauncher.getLauncher());
                    // The primary tracker is used unless pointer id 1 was lifted after a second
                    // finger came down.
                    if (ev.getPointerId(actionIndex) == 0 || !this.secondPointerDown) {
                        primaryTracker = this.touchTracker.getPrimaryTracker();
                    } else if (ev.getPointerId(actionIndex) == 1) {
                        primaryTracker = this.touchTracker.getSecondaryTracker();
                    }
                    if (primaryTracker == null) {
                        return true;
                    }
                    int pointerId = primaryTracker.getPointerId();
                    float signedDeltaX = primaryTracker.getSignedDeltaX(ev);
                    float dragDelta = primaryTracker.getDragDeltaY() + Math.abs(primaryTracker.getPrevMotionX() + primaryTracker.getDragDeltaX() - primaryTracker.getCurrentMotionX(ev));
                    primaryTracker.setDragDeltaY(dragDelta);
                    this.mVelocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    int xVelocity = (int) this.mVelocityTracker.getXVelocity(pointerId);
                    int scaledChildWidth = getScaledChildWidth(getPageAt(this.currentPage));
                    float pageWidth = scaledChildWidth;
                    // Same rule as handleTouchUp, using the tracker's signed delta and its
                    // velocity.
                    boolean isSignificantMove = Math.abs(signedDeltaX) > 0.4f * pageWidth;
                    boolean isFling = dragDelta > 25.0f && Math.abs(xVelocity) > getFlingThresholdVelocity();
                    boolean returnToOriginalPage = Math.abs(signedDeltaX) > pageWidth * 0.33f && Math.signum(xVelocity) != Math.signum(signedDeltaX) && isFling;
                    boolean isMoveToNext = Utilities2.getRtl() ? signedDeltaX > 0.0f : signedDeltaX < 0.0f;
                    boolean isFlingToNext = Utilities2.getRtl() ? xVelocity > 0 : xVelocity < 0;
                    AppLogger.debug("VSLauncher.PagedView", "onTouchEvent isSignificantMove=" + isSignificantMove + ", isFling=" + isFling
                            + ", returnToOriginalPage=" + returnToOriginalPage + ", deltaX=" + signedDeltaX + ", velocityX=" + xVelocity);
                    if ((isSignificantMove && !isMoveToNext && !isFling || isFling && !isFlingToNext)
                            && (this.isLooping || this.currentPage > 0)) {
                        AppLogger.debug("VSLauncher.PagedView", "onTouchEvent, slide left!");
                        flingToPage(returnToOriginalPage ? this.currentPage : this.currentPage - Utilities2.getSpanCount(isCenteredLayout()), xVelocity);
                        onPageTurned(0);
                    } else if ((isSignificantMove && isMoveToNext && !isFling || isFling && isFlingToNext)
                            && (this.isLooping || this.currentPage < getChildCount() - 1)) {
                        AppLogger.debug("VSLauncher.PagedView", "onTouchEvent, slide right!");
                        flingToPage(returnToOriginalPage ? this.currentPage : this.currentPage + Utilities2.getSpanCount(isCenteredLayout()), xVelocity);
                        onPageTurned(1);
                    } else {
                        AppLogger.debug("VSLauncher.PagedView", "onTouchEvent, snap to destination!");
                        snapToCurrentPage();
                    }
                    // Hook after the release has chosen its scroll.
                    onSnapComplete();
                }
                resetTouchState();
                break;
            }
            case 2: {
                int state = this.touchState;
                if (state == 1) {
                    // State 1 moves with the primary tracker; state 4 updates both trackers and
                    // moves with each present one.
                    handlePointerMove(ev, this.touchTracker.getPrimaryTracker());
                } else if (state == 4) {
                    if (this.touchTracker.getPrimaryTracker() != null && this.touchTracker.getPrimaryTracker().getPointerId() != -1) {
                        handleTouchMove(ev, this.touchTracker.getPrimaryTracker());
                        handlePointerMove(ev, this.touchTracker.getPrimaryTracker());
                    }
                    if (this.touchTracker.getSecondaryTracker() == null || this.touchTracker.getSecondaryTracker().getPointerId() == -1) {
                        return true;
                    }
                    handleTouchMove(ev, this.touchTracker.getSecondaryTracker());
                } else if (state == 5) {
                    this.lastTouchX = ev.getX();
                    this.lastTouchY = ev.getY();
                    float[] mapPoint = mapPointFromChild(this, this.lastTouchX, this.lastTouchY);
                    this.parentDownX = mapPoint[0];
                    this.parentDownY = mapPoint[1];
                    updateDragViewTranslation();
                    // State 5 moves the dragged page with the finger and schedules a reorder when
                    // it hovers over another page.
                    final int dragIndex = indexOfChild(this.dragView);
                    final int pageUnderPoint = getNearestHoverOverPageIndex(this.lastTouchX);
                    if (pageUnderPoint > -1 && pageUnderPoint != dragIndex) {
                        AppLogger.debug("Launcher.Reorder", "mLastMotionX: " + lastTouchX);
                        AppLogger.debug("Launcher.Reorder", "mLastMotionY: " + lastTouchY);
                        AppLogger.debug("Launcher.Reorder", "mParentDownMotionX: " + parentDownX);
                        AppLogger.debug("Launcher.Reorder", "mParentDownMotionY: " + parentDownY);
                        AppLogger.debug("Launcher.Reorder", "pageUnderPointIndex: " + pageUnderPoint);
                        int[] range = this.tmpPageRange;
                        range[0] = 0;
                        range[1] = getPageCount() - 1;
                        getPageRange(this.tmpPageRange);
                        int[] range1 = this.tmpPageRange;
                        // A reorder is posted once per new hovered page, and only while no scroll
                        // runs.
                        if (range1[0] <= pageUnderPoint && pageUnderPoint <= range1[1] && pageUnderPoint != this.reorderTargetPage
                                && this.scroller.isFinished()) {
                            this.reorderTargetPage = pageUnderPoint;
                            // After the delay, scrolls to the hovered page and slides the pages
                            // between the old and new slots; moving page 1 to 3 shifts pages 2 and
                            // 3 one slot back.
                            postDelayed(this.reorderRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PagedView.this.scrollToPageAnimated(pageUnderPoint);
                                    // Shift the pages between the old and new slot one position over.
                                    int shiftDelta = dragIndex < pageUnderPoint ? -1 : 1;
                                    int lowerIndex = dragIndex < pageUnderPoint ? dragIndex + 1 : pageUnderPoint;
                                    int upperIndex = dragIndex > pageUnderPoint ? dragIndex - 1 : pageUnderPoint;
                                    for (int i = lowerIndex; i <= upperIndex; i++) {
                                        View childAt = PagedView.this.getChildAt(i);
                                        if (childAt == null) {
                                            AppLogger.debug("VSLauncher.PagedView", "onTouchEvent v == null");
                                        } else {
                                            int oldX = PagedView.this.getViewportOffsetX() + PagedView.this.getPageOffsetX(i);
                                            int newX = PagedView.this.getViewportOffsetX() + PagedView.this.getPageOffsetX(i + shiftDelta);
                                            AnimatorSet previousAnim = (AnimatorSet) childAt.getTag(100);
                                            if (previousAnim != null) {
                                                previousAnim.cancel();
                                            }
                                            // Each page starts offset by its old minus new
                                            // position and animates to 0, so it glides from where
                                            // it was once the child order changes.
                                            childAt.setTranslationX(oldX - newX);
                                            AnimatorSet set = new AnimatorSet();
                                            set.setDuration(PagedView.reorderSettleDuration);
                                            set.playTogether(ObjectAnimator.ofFloat(childAt, "translationX",
                                                    new float[]{0.0F}));
                                            set.start();
                                            childAt.setTag(set);
                                        }
                                    }
                                    View view = PagedView.this.dragView;
                                    if (view != null) {
                                        PagedView.this.removeView(view);
                                        // The drag view is re-added at the hovered index, or at
                                        // the end when that index is past the remaining children.
                                        if (pageUnderPoint <= PagedView.this.getChildCount()) {
                                            PagedView.this.addView(PagedView.this.dragView, pageUnderPoint);
                                        } else {
                                            PagedView.this.addView(PagedView.this.dragView, PagedView.this.getChildCount());
                                        }
                                    }
                                    PagedView.setReorderTargetPage(PagedView.this, -1);
                                }
                            }, reorderDelayMs);
                        }
                        return true;
                    }
                    // Moving off every other page cancels a pending reorder.
                    removeCallbacks(this.reorderRunnable);
                    this.reorderTargetPage = -1;
                    return true;
                } else {
                    // In other states the move only checks whether scrolling should start.
                    if (this.touchTracker.getPrimaryTracker() != null && this.touchTracker.getPrimaryTracker().getPointerId() != -1) {
                        handleTouchMove(ev, this.touchTracker.getPrimaryTracker());
                    }
                    if (this.touchTracker.getSecondaryTracker() != null && this.touchTracker.getSecondaryTracker().getPointerId() != -1) {
                        handleTouchMove(ev, this.touchTracker.getSecondaryTracker());
                    }
                    return true;
                }
                handlePointerMove(ev, this.touchTracker.getSecondaryTracker());
                break;
            }
            // Cancel snaps back and resets the gesture.
            case 3: {
                int state = this.touchState;
                if (state == 1 || state == 4) {
                    snapToCurrentPage();
                    onSnapComplete();
                }
                resetTouchState();
                break;
            }
            case 5:
                this.secondPointerDown = true;
                if (ev.getPointerId(actionIndex) == 0) {
                    this.touchTracker.dispatchPrimaryTouch(VirtualSystemLauncher.getLauncher().getTouchController(), ev);
                } else if (ev.getPointerId(actionIndex) == 1) {
                    this.touchTracker.dispatchSecondaryTouch(VirtualSystemLauncher.getLauncher().getTouchController(), ev);
                }
                break;
            // A quick lift of one of two fingers, faster than twice preScrollVelocity (900 px/s at
            // density 3), ends the scroll as a release and restarts the other finger's down
            // position.
            case 6: {
                ActivePointer releasedTracker = new ActivePointer(getContext(), VirtualSystemLauncher.getLauncher());
                ActivePointer secondaryTracker = new ActivePointer(getContext(), VirtualSystemLauncher.getLauncher());
                if (ev.getPointerId(actionIndex) == 0) {
                    releasedTracker = this.touchTracker.getPrimaryTracker();
                    secondaryTracker = this.touchTracker.getSecondaryTracker();
                } else if (ev.getPointerId(actionIndex) == 1) {
                    releasedTracker = this.touchTracker.getSecondaryTracker();
                    secondaryTracker = this.touchTracker.getPrimaryTracker();
                }
                if (releasedTracker != null && secondaryTracker != null) {
                    int pointerId = releasedTracker.getPointerId();
                    int findPointerIndex = ev.findPointerIndex(pointerId);
                    if (findPointerIndex == -1) {
                        if (AppLogger.vlogEnabled) {
                            AppLogger.warn("VSLauncher.PagedView", "PagedView onTouchEvent ACTION_POINTER_UP pointerIndex == -1.");
                        }
                    } else {
                        this.mVelocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                        int xVelocity = (int) this.mVelocityTracker.getXVelocity(pointerId);
                        int yVelocity = (int) this.mVelocityTracker.getYVelocity(pointerId);
                        if (Math.abs(xVelocity) > this.preScrollVelocity * 2) {
                            handleTouchUp(releasedTracker, ev.getX(findPointerIndex), ev.getY(findPointerIndex), xVelocity, yVelocity);
                            this.touchState = 0;
                            secondaryTracker.updateDownMotionX(ev);
                        }
                    }
                    releasedTracker.reset();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void onSnapComplete() {}

    public void onUnhandledTouch(MotionEvent ev) {}

    public final void stopScroll() {
        scroller.abortAnimation();
    }

    /**
     * Moves touchState out of idle once this pointer's horizontal travel passes the touch slop
     * times scale, or starts a pre-scroll on a smaller or faster move; a touch off the morph
     * button closes the morph first.
     */
    public void determineScrollingStart(MotionEvent ev, ActivePointer ptr, float scale) {
        if (MorphController.getInstance().isMorphOpen() && !MorphController.getInstance().isTouchOnMorphButton(ev)) {
            MorphController.getInstance().closeMorph();
        }
        int initialState = touchState;
        if (initialState != 1 && initialState != 5 && ptr != null && !ptr.isPointerReleased()) {
            float currentMotionX = ptr.getCurrentMotionX(ev);
            ptr.getCurrentMotionY(ev);
            int xDiff = (int) Math.abs(currentMotionX - ptr.getDownMotionX());
            int slop = Math.round(this.touchSlop * scale);
            int xVelocity = 0;
            boolean xMoved = xDiff > slop;
            AppLogger.debug("VSLauncher.PagedView", "determineScrollingStart mTouchState=" + touchState);
            if (xMoved) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug("VSLauncher.PagedView", "page begin moving");
                }
                touchState = 1;
                // onReorderingStart may switch the state to 4, in which case the page-moving setup
                // is skipped.
                onReorderingStart();
                if (touchState != 4) {
                    ptr.setDragDeltaX(0.0f);
                    this.totalScrollDelta = getScrollX();
                    ptr.setZoneIndex(!(currentMotionX > ptr.getDownMotionX()) ? 1 : 2);
                    beginPageMoving();
                }
                beginScrollState();
                handlePointerMove(ev, ptr);
                clearTouchCancelPress();
            } else if (touchState != 4) {
                // Below the touch slop, a smaller move or a fast swipe starts a "pre-scroll".
                int preTouchSlop = slop * 2 / 3;
                boolean preMoved = xDiff > preTouchSlop;
                if (!preMoved) {
                    this.mVelocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    xVelocity = (int) Math.abs(this.mVelocityTracker.getXVelocity(ptr.getPointerId()));
                }
                int velocityThreshold = this.moveFromItem ? this.preScrollVelocity * 2 : this.preScrollVelocity;
                AppLogger.debug("VSLauncher.PagedView", "xDiff = " + xDiff + ",preTouchSlop = " + preTouchSlop + ",velocityX = " + xVelocity + ",mPreScrollVelocity = " + this.preScrollVelocity + ",scale = " + scale + ",moveFromItemOrWidget = " + this.moveFromItem);
                if (preMoved || xVelocity > velocityThreshold) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("VSLauncher.PagedView", "page pre moving");
                        AppLogger.debug("VSLauncher.PagedView", "page pre moving : xDiff = " + xDiff + ", velocityX=" + xVelocity);
                    }
                    touchState = 4;
                    ptr.setDragDeltaX(0.0f);
                    this.totalScrollDelta = getScrollX();
                    float anchorX = ptr.getAnchorX();
                    float downMotionX = ptr.getDownMotionX();
                    ptr.setZoneIndex(currentMotionX > ptr.getDownMotionX() ? 2 : 1);
                    // If the finger is closer to the anchor than the anchor is to the down point,
                    // scrolling measures from the anchor.
                    if (Math.abs(currentMotionX - anchorX) < Math.abs(anchorX - downMotionX)) {
                        ptr.setPrevMotionX(anchorX);
                        ptr.setLastX(anchorX);
                    }
                    beginPageMoving();
                    handlePointerMove(ev, ptr);
                }
            }
            // Until scrolling starts, the anchor follows the finger.
            int currentState = touchState;
            if (currentState != 1 && currentState != 4) {
                ptr.setAnchorX(currentMotionX);
            }
        }
    }

    public void scrollByDelta(float delta) {
        scrollByOverscroll(delta);
    }

    /**
     * While pages move, children cannot stop interception; otherwise a request to disallow cancels
     * the current page's long press.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (this.isPageMoving) {
            return;
        }
        if (disallowIntercept) {
            getPageAt(this.currentPage).cancelLongPress();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Eases with 1 + (x - 1)^3: 0 gives 0, 0.5 gives 0.875, 1 gives 1.
     */
    public final float easeOutCubic(float x) {
        float f = x - 1.0f;
        return f * f * f + 1.0f;
    }

    /**
     * Adds to unboundedScrollX rather than getScrollX, so laps accumulate while looping.
     */
    @Override
    public void scrollBy(int x, int y) {
        scrollTo(this.unboundedScrollX + x, getScrollY() + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // In right-to-left order in edit or folder state, maxScrollX becomes the largest child
        // left edge.
        if (Utilities2.getRtl() && (VirtualSystemLauncher.getLauncher().isInEditState()
                || VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.USER_FOLDER)) {
            // The right-most child's left edge bounds the scroll range.
            int childCount = getChildCount();
            int maxLeft = 0;
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (maxLeft < view.getLeft()) {
                    maxLeft = view.getLeft();
                }
            }
            if (this.maxScrollX != maxLeft) {
                this.maxScrollX = maxLeft;
            }
        }
        setUnboundedScrollX(x);
        // Without looping, positions outside [0, maxScrollX] go to damped overscroll unless
        // isOverScrollable clamps them at the edge.
        if (!this.isLooping || this.cycleWidth <= 0) {
            if (Utilities2.getRtl()) {
                if (x < 0) {
                    scrollByDelta(x);
                } else if (x <= this.maxScrollX) {
                    this.targetScrollX = x;
                    super.scrollTo(x, y);
                } else if (isOverScrollable(true)) {
                    x = this.maxScrollX;
                    super.scrollTo(x, y);
                } else {
                    scrollByDelta(x - this.maxScrollX);
                }
            } else if (x < 0) {
                if (isOverScrollable(true)) {
                    super.scrollTo(0, y);
                } else {
                    scrollByDelta(x);
                }
            } else if (x > this.maxScrollX) {
                scrollByDelta(x - this.maxScrollX);
            } else {
                this.targetScrollX = x;
                super.scrollTo(x, y);
            }
        } else {
            // Looping wraps into one lap: with cycleWidth 3240, x -100 scrolls to 3140.
            int wrapIndex = wrapIndex(x, this.cycleWidth);
            this.targetScrollX = wrapIndex;
            super.scrollTo(wrapIndex, y);
        }
        if (LauncherEnvironment.getInstance().isDarkStatusBar()) {
            VivoAnimationUtils.getInstance().updateOverlayTranslation(this.targetScrollX);
        }
        // While a page is dragged, the finger point is re-mapped so the dragged page keeps up with
        // the scroll.
        if (shouldAdjustPointerOffset(true)) {
            float[] mapPointToChild = mapPointToChild(this, this.parentDownX, this.parentDownY);
            this.lastTouchX = mapPointToChild[0];
            this.lastTouchY = mapPointToChild[1];
            updateDragViewTranslation();
        }
    }

    /**
     * Jumps to a page without animation, stopping any running scroll; a phone-pad in right-to-left
     * order raises even pages to the next odd one except in FolderPagedView, then clamps to the
     * children.
     */
    public void setCurrentPage(int page) {
        AppLogger.debug("VSLauncher.PagedView", "setCurrentPage currentPage=" + page);
        if (!this.scroller.isFinished()) {
            stopScroll();
        }
        if (getChildCount() == 0) {
            return;
        }

        if (LauncherEnvironment.getInstance().isPhonePad() && Utilities2.getRtl() && page % 2 == 0 && !(this instanceof FolderPagedView)) {
            page++;
        }

        int clampedPage = Utilities2.clamp(page, 0, getChildCount() - 1);
        this.currentPage = clampedPage;
        updateCurrentPageScroll();
        updateIndicator(getChildCount(), getNextPage());
        notifyPageSwitchListeners(false);
        invalidate();
    }

    /**
     * Looping is on only when requested and there is more than one child.
     */
    public void setCycleScrollEnable(boolean isEnable) {
        this.cycleScrollEnabled = isEnable;
        boolean looping = false;
        if (isEnable && getChildCount() > 1) {
            looping = true;
        }
        this.isLooping = looping;
    }

    /**
     * Needs the scroller to exist, which initPagedView ensures before calling it.
     */
    public void setDefaultInterpolator(Interpolator interpolator) {
        this.defaultInterpolator = interpolator;
        scroller.setInterpolator(interpolator);
    }

    public void setEnableOverscroll(boolean enable) {
        this.overscrollEnabled = enable;
    }

    public void setIndicator(LevelView levelView) {
        this.indicator = levelView;
    }

    public void setNextPage(int page) {
        this.nextPage = page;
        AppLogger.debug("VSLauncher.PagedView", "setNextPage nextPage :" + this.nextPage);
    }

    public void setPageMoved(boolean moved) {
        this.isPageMoving = moved;
        AppLogger.debug("VSLauncher.PagedView", "setPageMoved mIsPageMoving : " + this.isPageMoving);
    }

    /**
     * Resets offsets and bounds for the new spacing but does not request a layout.
     */
    public void setPageSpacing(int i) {
        this.pageSpacing = i;
        updateOffsetCaches();
        updateScrollBounds();
    }

    /**
     * Adds the listener once, then notifies all registered listeners of the current page.
     */
    public void setPageSwitchListener(PageSwitchListener listener) {
        if (!pageSwitchListeners.contains(listener)) {
            pageSwitchListeners.add(listener);
        }
        if (pageSwitchListeners.size() > 0) {
            for (PageSwitchListener switchListener : pageSwitchListeners) {
                switchListener.onPageSwitch(getChildAt(currentPage), currentPage, false);
            }
        }
    }

    public void setRestorePage(int page) {
        this.restorePage = page;
    }

    /**
     * Re-maps the drag point through the new scale so a dragged page follows the finger.
     */
    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        if (shouldAdjustPointerOffset(true)) {
            float[] mapPointToChild = mapPointToChild(this, this.parentDownX, this.parentDownY);
            this.lastTouchX = mapPointToChild[0];
            this.lastTouchY = mapPointToChild[1];
            updateDragViewTranslation();
        }
    }

    /**
     * Starts the raw-coordinate path; dispatchPrimaryTouch must leave a primary tracker, since it
     * is used without a null check.
     */
    public void onPointerDown(MotionEvent motionEvent, float motionX, float motionY) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("VSLauncher.PagedView", "onPointerDown motionX is " + motionX + " motionY is " + motionY);
        }
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        this.touchTracker.dispatchPrimaryTouch(VirtualSystemLauncher.getLauncher().getTouchController(), motionEvent);
        this.touchDownX = motionX;
        this.touchDownY = motionY;
        this.touchTracker.getPrimaryTracker().setDownMotionX(motionX);
        this.touchTracker.getPrimaryTracker().setDownMotionY(motionY);
        this.touchTracker.getPrimaryTracker().setDragDeltaY(0.0f);
        this.totalScrollDelta = (float) getScrollX();
        this.lastScrollTime = System.nanoTime() / 1E09F;
    }

    /**
     * The first call runs the begin callbacks; later calls during the same movement run
     * onPageMoveContinue.
     */
    public void beginPageMoving() {
        AppLogger.debug("VSLauncher.PagedView", "pageBeginMoving mIsPageMoving : " + isPageMoving);
        if (!isPageMoving) {
            isPageMoving = true;
            onPageBeginMovingCallbacks();
        }else{
            onPageMoveContinue();
        }
    }

    public void disableFreeScroll() {
        setEnableFreeScroll(false);
    }

    /**
     * Paired with endScrollState so onScrollBegin and onScrollEnd run once per scroll.
     */
    public void beginScrollState() {
        if (!scrollStarted) {
            this.scrollStarted = true;
            onScrollBegin();
        }
    }

    public void endPageMoving(int previousPage, int currentPage) {
        AppLogger.debug("VSLauncher.PagedView", "pageEndMoving mIsPageMoving : " + isPageMoving);
        if (isPageMoving) {
            isPageMoving = false;
            onPageEndMoving(previousPage, currentPage);
        }
    }

    public void endScrollState() {
        if (scrollStarted) {
            scrollStarted = false;
            onScrollEnd();
        }
    }

    public void enableFreeScroll() {
        setEnableFreeScroll(true);
    }

    /**
     * The next onMeasure derives the spacing again.
     */
    public void invalidateSpacing() {
        this.pageSpacing = -1;
    }

    /**
     * Ends a reorder only when one is active; the queued work runs after the snap settles and the
     * drag-view animation ends, and the snap reads dragView's index before it is cleared.
     */
    public void endReordering() {
        if (!this.isReordering) {
            return;
        }
        AppLogger.debug("Launcher.Reorder", "endReordering");
        this.isReordering = false;
        this.postReorderRunnable = new Runnable() {
            @Override
            public void run() {
                PagedView.this.resetLayoutSettled();
                if (VirtualSystemLauncher.getLauncher().isFreeScrollMode()) {
                    PagedView.this.enableFreeScroll();
                } else {
                    PagedView.this.disableFreeScroll();
                }
            }
        };
        this.reorderAnimationCount = this.reorderAnimationTotal;
        this.animatingReorder = true;
        snapToPage(indexOfChild(this.dragView), 0);
        animateDragViewToOriginal();
        this.dragView = null;
        VirtualSystemLauncher.getLauncher();
    }

    /**
     * Each up or cancel returns to idle, drops pointer and velocity state and ends any active
     * reorder.
     */
    public final void resetTouchState() {
        touchState = 0;
        if (touchTracker != null) {
            touchTracker.reset();
        }
        releaseVelocityTracker();
        endReordering();
    }

    /**
     * isLayered carries the flag passed to notifyPageSwitchListeners: true when a scroll starts,
     * false on direct page sets.
     */
    public interface PageSwitchListener {
        void onPageSwitch(View view, int pageIndex, boolean isLayered);
    }

}
