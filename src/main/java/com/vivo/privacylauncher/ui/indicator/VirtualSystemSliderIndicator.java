/*
 * Turns the workspace page indicator into a drag-to-scroll page slider after a long press. Two
 * inflated children are kept in sync: an AnimIndicator for the dots and a ScrollIndicator for the
 * slider. Each total-level or current-level change is passed to both. A down on the dots arms the
 * long-press helper. The long-click listener animates the slider in and enters PRESS. Moving more
 * than 10 px enters SCROLL: travel inside the dots steps the workspace page by page, and travel
 * outside posts auto-snaps every 600 ms. Up, cancel or lifting pointer 0 calls cancelPress, which
 * animates the slider out and returns to NORMAL; setWorkspace must be called first, since touch
 * and snapping read the workspace.
 */
package com.vivo.privacylauncher.ui.indicator;

import items.ItemBase;

import app.launcher.layout.LongPressHelper;
import app.launcher.layout.CellLayoutUtil;

import app.display2.DockDescription;

import app.launcher.util.Utilities2;

import app.resources4.PresenterView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;

import app.report.VCodeDataReporter;

import app.launcher.workspace.PausableUpdates;

import launcher.animation.LevelView;

import app.feature.LauncherEnvironment;

import app.log2.AppLogger;

import app.haptic.VibratorProHelper;

import app.launcher.chain.ResponsibilityChainManager;

import app.changed.VirtualSystemChangedManager;

import app.drag.VirtualSystemDragController;

import app.display2.ViewDescriptionManager;

public class VirtualSystemSliderIndicator
extends FrameLayout
implements LevelView, PresenterView<PausableUpdates> {

    private static final String TAG = "Launcher.VirtualSystemSliderIndicator";

    /**
     * Symmetric ease-in-out curve that crossfadeViews applies to the alpha of the old and the new
     * dot.
     */
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.33f, 0.f, 0.67f, 1f);

    public PausableUpdates mPresenter;
    public Context mContext;
    public Drawable mIndicatorDrawable;
    /**
     * Total held before the most recent change; updated only when setTotalLevel receives a
     * different count.
     */
    public int mLastTotalLevel = 0;

    /**
     * Read by setVisibility: while false, requests to become VISIBLE are dropped, but GONE and
     * INVISIBLE still apply.
     */
    public boolean mVisible = true;
    public int mDrawableWidth;
    public int mDrawableHeight;

    public int mTotalLevel;
    /**
     * Stays -1 until the first setCurrentLevel call; after that it holds the level that was
     * current before the latest call, which crossfadeViews fades out.
     */
    public int mLastLevel = -1;
    public AnimIndicator mAnimIndicator;
    public ScrollIndicator mScrollIndicator;
    public Resources mResources;

    public int mIndicatorStartX;
    public int mIndicatorMargin;
    public int mIndicatorSpacing;
    public int mCurrentLevel;
    public boolean mMultiTouch;

    /**
     * Fade-in and fade-out animators of the latest crossfade, kept so the next crossfade can
     * cancel them while they still run.
     */
    public ValueAnimator mShowAnimator = null;
    public ValueAnimator mHideAnimator = null;
    /**
     * View whose alpha follows the slider show and hide animations; when null, only the two
     * indicators animate.
     */
    public View mFadeTarget;
    public int mScrollPadding = 0;
    /**
     * Schedules the long press that fires the listener installed by initLongClickListener.
     */
    public LongPressHelper mGestureHelper;
    /**
     * Set by the long press and cleared once the drag turns into a scroll; if it is still set on
     * release, an extra state report is sent.
     */
    public boolean mIndicatorPressed = false;
    public enum SliderState {
        NORMAL, PRESS, SCROLL;
    }

    /**
     * Moves NORMAL to PRESS on long click, PRESS to SCROLL after 10 px of travel, and back to
     * NORMAL in cancelPress.
     */
    public SliderState mState = SliderState.NORMAL;
    public PopupWindow mPopupWindow = null;
    public TextView mPopupText = null;
    /**
     * X where the current scroll step began; snapToNewPage moves it to the finger after each page
     * step, so every further step needs another full indicator width of travel.
     */
    public float mMotionDownX = 0;
    public Rect mTempRect = new Rect();

    /**
     * Drag-layer coordinates of the dots, taken on ACTION_DOWN and refreshed when the scroll
     * starts; touch points are shifted by mSliderIndicatorRect's left and top before being tested
     * against it.
     */
    public Rect mAnimIndicatorRect = new Rect();
    public Rect mSliderIndicatorRect = new Rect();
    public VirtualSystemWorkspace mWorkspace = null;
    public Handler mHandler = new Handler();
    /**
     * 0 steps toward higher page indices and 1 toward lower ones; written by scheduleAutoSnap and
     * read by autoSnapToNewPage.
     */
    public int mAutoSnapDirection = 0;
    public Runnable mAutoSnapRunnable = new Runnable() {
        @Override
        public void run() {
            autoSnapToNewPage();
        }
    };

    /**
     * Cached rect of this view in drag-layer coordinates, filled lazily and emptied by
     * clearAnimIndicatorRect.
     */
    public Rect mAnimIndicatorRectRelative = new Rect();

    @Override
    public PausableUpdates getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(PausableUpdates presenter) {
        // Null presenters are rejected here, so getPresenter returns null only before the first
        // call.
        Utilities2.checkNotNull(presenter, "presenter in SliderIndicator");
        mPresenter = presenter;
    }

    public VirtualSystemSliderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mResources = context.getResources();
        // The helper must exist before initLongClickListener installs the listener that it
        // triggers.
        mGestureHelper = new LongPressHelper(this);
        initLongClickListener();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Looked up by layout id once inflation ends; most methods use these children without
        // checking them afterwards.
        mAnimIndicator = (AnimIndicator) findViewById(R.id.indicator_container);
        mScrollIndicator = (ScrollIndicator) findViewById(R.id.pagination_slider_indicator_image);
        mIndicatorDrawable = mResources.getDrawable(R.drawable.white_pagination_slider_indicator_image,null);
        mDrawableWidth = mIndicatorDrawable.getIntrinsicWidth();
        mDrawableHeight = mIndicatorDrawable.getIntrinsicHeight();
        // Centers the drawable on the screen; for example, 1080 px of width and a 40 px drawable
        // give (1080 - 40) / 2 = 520.
        mIndicatorStartX = (getResources().getDisplayMetrics().widthPixels - mDrawableWidth) / 2;
        mIndicatorMargin = mResources.getDimensionPixelSize(R.dimen.indicator_margin_left);
        mIndicatorSpacing = mResources.getDimensionPixelSize(R.dimen.indicator_margin);
        mScrollPadding = mResources.getDimensionPixelSize(R.dimen.paged_view_margin);
    }

    /**
     * Return true when intercept touch event to catch touch event to subsequent touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because every event is intercepted, no child view receives touches and all handling runs
        // in onTouchEvent.
        return true;
    }

    /**
     * If return true means consume the touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Long click is disabled at the start of each event and re-enabled only for an accepted
        // ACTION_DOWN, so the framework long click can fire only for presses that start on the
        // dots.
        setLongClickable(false);
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        // The pending long press is cancelled on up or cancel before the guard below, so it cannot
        // fire after the finger lifts even when the guard returns early.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL) {
            releaseGesture();
        }
        // While the screen is locked, in overview, in layout, in edit mode, or with no launcher or
        // workspace, other events get default FrameLayout handling; up and cancel always pass so
        // the state can reset.
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP &&
                (VirtualSystemLauncher.getLauncher() == null || VirtualSystemLauncher.getLauncher().getDragLayer() == null
                || VirtualSystemLauncher.getLauncher().getDragLayer().isScreenLocked() || mWorkspace == null
                || mWorkspace.isOverviewMode() || mWorkspace.isInLayout()
                || mWorkspace.isInEditMode())) {
            AppLogger.debug(TAG, "onTouchEvent avoid touch conflict return super action:"
                    + action);
            return super.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            setLongClickable(true);
                float x = event.getX();
                float y = event.getY();
                if(VirtualSystemLauncher.getLauncher() != null) {
                    VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getLauncher().getDragLayer();
                    if(dragLayer != null && mAnimIndicator != null){
                        dragLayer.getRectRelativeToLayer(this,mSliderIndicatorRect);
                        dragLayer.getRectRelativeToLayer(mAnimIndicator,mAnimIndicatorRect);
                        // Converts the local touch point to drag-layer coordinates; a touch at
                        // (30, 10) in a view whose left and top are 100 and 2000 is tested as
                        // (130, 2010).
                        float xx = x + mSliderIndicatorRect.left;
                        float yy = y + mSliderIndicatorRect.top;
                        if(!mAnimIndicatorRect.contains((int) xx,(int) yy )){
                            AppLogger.debug(TAG, "onTouchEvent ACTION_DOWN out of mAnimIndicatorRect");
                            setLongClickable(false);
                            return false;
                        }
                    }
                }
                dismissPopup();
                // Without pages there is nothing to slide through, so the gesture is refused and
                // no long press is scheduled.
                if (getTotalLevel() <= 0){
                    AppLogger.debug(TAG, "onTouchEvent ACTION_DOWN no pages");
                    return false;
                }

                // Returning true keeps the following events of this gesture coming to this view.
                mGestureHelper.schedule();

                mMotionDownX = event.getX();
                AppLogger.debug(TAG, "onTouchEvent ACTION_DOWN mMotionDownX:" + mMotionDownX );
                return true;

            case MotionEvent.ACTION_MOVE:
                // Until the slider is visible, the down position follows the finger, so the 10 px
                // threshold counts from where the long press took effect.
                if (mScrollIndicator.getVisibility() != VISIBLE) {
                    mMotionDownX = event.getX();
                }
                if (mState != SliderState.NORMAL) {
                    x = event.getX();
                    y = event.getY();
                    // Ten pixels of horizontal travel while pressed switches to SCROLL, and the
                    // dots rect is re-read in case the show animation has moved it.
                    if (Math.abs(x - mMotionDownX) > 10 && mState == SliderState.PRESS) {
                        VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getLauncher().getDragLayer();
                        if(dragLayer != null && mAnimIndicator != null){
                            dragLayer.getRectRelativeToLayer(mAnimIndicator,mAnimIndicatorRect);
                            AppLogger.debug(TAG, "onTouchEvent ACTION_MOVE mSliderIndicatorRect:" + mSliderIndicatorRect + ",mAnimIndicatorRect:"+mAnimIndicatorRect);
                        }
                        mState = SliderState.SCROLL;
                        mIndicatorPressed = false;
                        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onStateChanged("001|001|50|097",false);
                    }
                    // Inside the dots the finger steps pages directly and any pending auto-snap is
                    // stopped; outside them auto-snap toward that side takes over.
                    if (mState == SliderState.SCROLL) {
                        float xx = x + mSliderIndicatorRect.left;
                        float yy = y + mSliderIndicatorRect.top;
                        if (isInAnimIndicatorRect(xx,yy)) {
                            cancelAutoSnap();
                            snapToNewPage(x);
                        } else {
                            scheduleAutoSnap(xx);
                        }
                    }
                    return true;
                }
				return super.onTouchEvent(event);

            case MotionEvent.ACTION_POINTER_UP:
                if (mState != SliderState.NORMAL) {
                    // Only the lift of pointer id 0 ends the slider; other fingers lifting leave
                    // it active.
                    if (event.getPointerId (index) == 0) {
                        cancelPress(event.getX(), event.getY());
                    }
                    return super.onTouchEvent(event);
                } else {
                    if (event.getPointerId(index) == 1) {
                        mMultiTouch = false;
                    }
                    return super.onTouchEvent(event);
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                AppLogger.debug(TAG, "onTouchEvent up or cancel action:" + action
                        + ",mState:" + mState );
                // An active slider consumes the release and asks the changed manager to delay its
                // handler by 650 ms; in NORMAL the popup is dismissed and default handling runs.
                if (mState != SliderState.NORMAL) {
                    x = event.getX(index);
                    y = event.getY(index);
                    cancelPress(x, y);
                    mGestureHelper.cancelLongPress();
                    if(mIndicatorPressed){
                        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onStateChanged("001|001|01|097",false);
                    }
                    VirtualSystemChangedManager.getInstance(LauncherApplication.getInstance()).enableChangedHandlerDelay(650);
                    return true;
                }else {
                    dismissPopup();
                }
		default:
			return super.onTouchEvent(event);
        }
    }

    public void releaseGesture() {
        mGestureHelper.cancelLongPress();
    }

    /**
     * The float point is truncated to ints before the test, so fractional positions near an edge
     * count by their whole-pixel value.
     */
    public final boolean isInAnimIndicatorRect(float x,float y){
        if (!mAnimIndicatorRect.contains((int) x,(int) y)) {
            return false;
        }
        return true;
    }

    /**
     * Stopping auto-snap before the hide animation keeps a queued snap from moving the page after
     * release.
     */
    public final void cancelPress(float x, float y) {
        cancelAutoSnap();
        hideSliderIndicator();
        mState = SliderState.NORMAL;
    }

    @SuppressLint("NewApi")
    public final void cancelAutoSnap() {
        // The SuppressLint annotation silences the API-level lint check for Handler.hasCallbacks.
        if (mHandler.hasCallbacks(mAutoSnapRunnable)) {
            mHandler.removeCallbacks(mAutoSnapRunnable);
        }
    }

    @SuppressLint("NewApi")
    public final void scheduleAutoSnap(float x) {
        int left = mAnimIndicatorRect.left;
        int right = mAnimIndicatorRect.right;
        if (Utilities2.getRtl()) {
            if (x < left) {
                if (mWorkspace.getCurrentPage() == mWorkspace.getPageCount() - 1) {
                    return;
                }
                if (mAutoSnapDirection == 1) {
                    cancelAutoSnap();
                }
                mAutoSnapDirection = 0;
                if(mHandler.hasCallbacks(mAutoSnapRunnable)){
                    return;
                }
            } else if (x > right) {
                if (mWorkspace.getCurrentPage() == 0) {
                    return;
                }
                if (mAutoSnapDirection == 0) {
                    cancelAutoSnap();
                }
                mAutoSnapDirection = 1;
                if(mHandler.hasCallbacks(mAutoSnapRunnable)){
                    return;
                }
            } else {
                return;
            }
        } else {
            if (x > right) {
                if (mWorkspace.getCurrentPage() == mWorkspace.getPageCount() - 1) {
                    return;
                }
                if (mAutoSnapDirection == 1) {
                    cancelAutoSnap();
                }
                mAutoSnapDirection = 0;
                if(mHandler.hasCallbacks(mAutoSnapRunnable)){
                    return;
                }
            } else if (x < left) {
                if (mWorkspace.getCurrentPage() == 0) {
                    return;
                }
                if (mAutoSnapDirection == 0) {
                    cancelAutoSnap();
                }
                mAutoSnapDirection = 1;
                if(mHandler.hasCallbacks(mAutoSnapRunnable)){
                    return;
                }
            } else {
                return;
            }
        }
        mHandler.postDelayed(mAutoSnapRunnable, 600);
    }

    /**
     * Steps two pages on phone-pad and one otherwise, clamped to the page range; with 5 pages,
     * page 3, phone-pad and direction 0, min(4, 5) = 4 is the last page, so no repeat is posted.
     * It re-posts itself every 600 ms until the first or last page is reached.
     */
    public final void autoSnapToNewPage() {
        int pageCount = mWorkspace.getPageCount();
        int currentPage = mWorkspace.getCurrentPage();
        int newPage;
        int num;

        if (LauncherEnvironment.getInstance().isPhonePad()) {
            num = 2;
        } else {
            num = 1;
        }
        if (mAutoSnapDirection == 0) {
            newPage = Math.min(pageCount - 1, currentPage + num);
        } else {
            newPage = Math.max(0, currentPage - num);
        }

        AppLogger.debug(TAG, "autoSnapToNewPage pageCount:" + pageCount + ",currentPage:"
                + currentPage + ",mAutoSnapDirection:" + mAutoSnapDirection + ",newPage:"+newPage);
        mWorkspace.snapToPageImmediate(newPage);
        if (newPage != pageCount - 1 && newPage != 0) {
            mHandler.postDelayed(mAutoSnapRunnable, 600);
        }
    }

    /**
     * In any launcher state other than WORKSPACE, or in edit mode, the long click is consumed
     * without opening the slider. Otherwise a request goes to the responsibility chain unless
     * isHomeDrawer, the slider is sized from the dot metrics and shown, PRESS is entered, and
     * parents are told not to intercept so later moves keep arriving here.
     */
    public final void initLongClickListener() {
        this.setOnLongClickListener(
                new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        AppLogger.debug(TAG, "setIndicatorLongClickListener: on long click");
                        if((VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getState()
                                != VirtualSystemLauncher.LauncherState.WORKSPACE)
                                || (mWorkspace != null && mWorkspace.isInEditMode())){
                            return true;
                        }
                        if(!LauncherEnvironment.getInstance().isHomeDrawer()){
                            ItemBase item = new ItemBase(
                                    55,
                                    ItemBase.ItemType.WORKSPACE);
                            ResponsibilityChainManager.getInstance().sendRequest(item);
                        }
                        mAnimIndicator.setVisibility(VISIBLE);
                        mScrollIndicator.setVisibility(VISIBLE);
                        mScrollIndicator.setLayoutSizes(mAnimIndicator.getIndicatorContainerWidth(),
                                mAnimIndicator.getWholeIndicatorContainerWidth(),
                                mAnimIndicator.getPerIndicatorWidth(),
                                getRealWidth(),
                                mAnimIndicator.getUsingAnalogIndicator());
                        mScrollIndicator.refresh();
                        showSliderIndicator(mFadeTarget);
                        mState = SliderState.PRESS;
                        requestDisallowInterceptTouchEvent(true);
                        mIndicatorPressed = true;
                        return true;
                    }
                });
    }

    public void resetAnimIndicator() {
        mAnimIndicator.reset();
    }

    /**
     * The step distance is one indicator width, or two widths on phone-pad where one step moves
     * two pages. For example, with width 24, mMotionDownX 100 and pos 130 in left-to-right layout,
     * offset 30 exceeds 24, so the page becomes current + 1 and mMotionDownX becomes 130.
     */
    public final void snapToNewPage(float pos) {
        int pageCount = mWorkspace.getPageCount();
        int currentPage = mWorkspace.getCurrentPage();
        float offset = pos - mMotionDownX;

        int direction = 1;
        int distance;
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            distance = mAnimIndicator.getPerIndicatorWidth() * 2;
            direction = 2;
        } else {
            distance = mAnimIndicator.getPerIndicatorWidth();
        }
        if (mAnimIndicator != null && Math.abs(offset) > distance) {
            mMotionDownX = pos;
            int newPage;
            if (Utilities2.getRtl()) {
                if (offset < 0.0f) {
                    newPage = Math.min(pageCount - 1, currentPage + direction);
                    AppLogger.debug(TAG, "snapToNewPage pageCount>>>:" + pageCount
                            + ",currentPage:" + currentPage + ",rightScrollPage:" + newPage);
                } else {
                    newPage = Math.max(0, currentPage - direction);
                    AppLogger.debug(TAG, "snapToNewPage pageCount<<<:" + pageCount
                            + ",currentPage:" + currentPage + ",leftScrollPage:" + newPage);
                }
            } else {
                if (offset > 0.0f) {
                    newPage = Math.min(pageCount - 1, currentPage + direction);
                    AppLogger.debug(TAG, "snapToNewPage pageCount>>>:" + pageCount
                            + ",currentPage:" + currentPage + ",rightScrollPage:" + newPage);
                } else {
                    newPage = Math.max(0, currentPage - direction);
                    AppLogger.debug(TAG, "snapToNewPage pageCount<<<:" + pageCount
                            + ",currentPage:" + currentPage + ",leftScrollPage:" + newPage);
                }
            }
            mWorkspace.snapToPageImmediate(newPage);
        }
    }

    /**
     * The count is always forwarded to both children, and the slider is resized first because the
     * dot widths change with the count.
     */
    @Override
    public void setTotalLevel(int total) {
        AppLogger.debug(TAG, "setTotalLevel totalLevel: " + total + ",container:"
                + getFolderIndicatorContainer());
        if (mTotalLevel != total) {
            mLastTotalLevel = mTotalLevel;
            mTotalLevel = total;
        }
        mAnimIndicator.setTotalLevel(total);
        if (mScrollIndicator != null) {
            mScrollIndicator.setLayoutSizes(mAnimIndicator.getIndicatorContainerWidth(),
                    mAnimIndicator.getWholeIndicatorContainerWidth(),
                    mAnimIndicator.getPerIndicatorWidth(),
                    getRealWidth(),
                    mAnimIndicator.getUsingAnalogIndicator());
            mScrollIndicator.setTotalLevel(total);
        }
    }

    public String getFolderIndicatorContainer() {
        return "workspace";
    }

    public int getTotalLevel() {
        return mTotalLevel;
    }

    public int getCurrentLevel() {
        return mCurrentLevel;
    }

    @Override
    public void setLevelInfo(int width, int length, String para) {
        mAnimIndicator.setLevelInfo(width, length, para);
    }

    /**
     * Takes its bottom margin from the dock's bottom padding and replaces mIndicatorMargin with
     * the dock icon size; the layout params must already be MarginLayoutParams.
     */
    public void adaptLayout() {
        ViewDescriptionManager mgr = ViewDescriptionManager.getInstance();
        mgr.refreshDescriptions();
        DockDescription dockDesc = mgr.getDockDescription();
        MarginLayoutParams mlp = (MarginLayoutParams)getLayoutParams();
        mlp.bottomMargin = dockDesc.getDockPaddingBottom();
        AppLogger.debug(TAG, "adaptLayout bottomMargin:" + dockDesc.getDockPaddingBottom());
        setLayoutParams(mlp);
        mIndicatorMargin = dockDesc.getDockIconSize();
    }

    public LinearLayout getIndicatorLayout() {
        return mAnimIndicator.getIndicatorContainer();
    }

    /**
     * A change of level counts as a step. During a drag in MENU_DRAG state the old and new dots
     * are crossfaded, and in SCROLL state each changed level gives one haptic tick, so sliding
     * across pages vibrates once per page.
     */
    @Override
    public void setCurrentLevel(int level) {
        AppLogger.debug(TAG, "setCurrentLevel currentLevel: " + level + ",mCurrentLevel:" +
                mCurrentLevel + ",mLastLevel:" + mLastLevel + ",mState:" + mState);
        boolean isClick = false;
        if (mCurrentLevel != level) {
            isClick = true;
        }
        mLastLevel = mCurrentLevel;
        mCurrentLevel = level;
        mAnimIndicator.setCurrentLevel(level);
        mScrollIndicator.setLayoutSizes(mAnimIndicator.getIndicatorContainerWidth(),
                mAnimIndicator.getWholeIndicatorContainerWidth(),
                mAnimIndicator.getPerIndicatorWidth(),
                getRealWidth(),
                mAnimIndicator.getUsingAnalogIndicator());
        mScrollIndicator.setCurrentLevel(level);
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (VirtualSystemDragController.getInstance().getDragObject() != null
                && VirtualSystemDragController.getInstance().isDragging()
                   && launcher.getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG) {
            //fade in and fade out effect
            LinearLayout indicatorContainer = getIndicatorLayout();
            AppLogger.debug(TAG, "setCurrentLevel isClick: false,launcher.getState():"
                    + launcher.getState() );
            if (indicatorContainer != null) {
                crossfadeViews(indicatorContainer.getChildAt(mLastLevel),
                        indicatorContainer.getChildAt(mCurrentLevel));
            }
        }
        if (mState == SliderState.SCROLL && isClick) {
            VibratorProHelper vibrator = VibratorProHelper.getInstance();
            vibrator.performMenuVibration();
        }
    }

    public void setShow(boolean visible) {
        mVisible = visible;
    }

    public void setWorkspace(VirtualSystemWorkspace workspace) {
        mWorkspace = workspace;
    }

    public boolean isShow() {
        return mVisible;
    }

    public void setIndicatorType(int type) {
        mAnimIndicator.setIndicatorType(type);
        mScrollIndicator.setIndicatorType(type);
    }

    public void setNormalIndicator(Drawable drawable) {
        mAnimIndicator.setNormalIndicator(drawable);
    }

    public void setActiveIndicator(Drawable drawable) {
        mAnimIndicator.setActiveIndicator(drawable);
    }

    public void setHardwareLayer(boolean layer) {
        setLayerType(layer ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    /**
     * Each fade runs for 200 ms, and a running fade is cancelled before it is replaced; a null
     * view gets no animator, so only the other side fades.
     */
    public final void crossfadeViews(final View fromView, final View toView) {
        if (mHideAnimator != null && mHideAnimator.isRunning()) {
            mHideAnimator.cancel();
        }
        mHideAnimator = createAlphaAnimator(fromView, false);
        if (mHideAnimator != null) {
            mHideAnimator.setDuration(200);
            mHideAnimator.start();
        }

        if (mShowAnimator != null && mShowAnimator.isRunning()) {
            mShowAnimator.cancel();
        }
        mShowAnimator = createAlphaAnimator(toView, true);
        if (mShowAnimator != null) {
            mShowAnimator.setDuration(200);
            mShowAnimator.start();
        }
    }

    /**
     * Alpha moves between 0.3 and 1 as 0.3 + 0.7 times the curve; halfway through a show the curve
     * gives 0.5, so alpha is 0.65. Start and end force the exact bounds, while cancel leaves alpha
     * where it stopped.
     */
    public final ValueAnimator createAlphaAnimator(View view, boolean show) {
        if (view == null) {
            return null;
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        final View target = view;
        final boolean showView = show;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = valueAnimator.getAnimatedFraction();
                float alpha = 0F;
                if(showView){
                    alpha = INTERPOLATOR.getInterpolation(fraction);
                }else{
                    alpha = 1F - INTERPOLATOR.getInterpolation(fraction);
                }
                alpha = 0.3F + (0.7F *alpha);
                target.setAlpha(alpha);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                target.setAlpha(showView ? 0.3F : 1F);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setAlpha(showView ? 1F : 0.3F);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return valueAnimator;
    }

    /**
     * When animate is false, the final alpha, visibility and scroll state are applied at once and
     * null is returned. Otherwise an unstarted animator is returned with no duration set, using a
     * hardware layer that is dropped only when it is not cancelled. A show starts from 0; a hide
     * starts from the current alpha, so from 0.8 it reaches 0.4 halfway.
     */
    public Animator createSlideAnimator(final boolean show, final boolean animate,
            final TimeInterpolator interpolator) {
        AppLogger.debug(TAG, "getSlideIndicatorAnim show:" + show + ",animated:" + animate);
        ValueAnimator va = null;
        if (animate) {
            va = ValueAnimator.ofFloat(0, 1);
        } else {
            va = null;
        }

        final float showAlpha = show ? 1.0f : 0.0f;
        final float hideAlpha = show ? 0.0f : 1.0f;
        if (animate) {
                setLayerType(LAYER_TYPE_HARDWARE, null);
                try {
                    buildLayer();
                } catch (Exception ex) {
                    AppLogger.errorWithThrowable(TAG, "getSlideIndicatorAnim buildLayer ",
                            ex);
                }
                final float initialAlpha = !show ? getAlpha() : hideAlpha;
                final float endAlpha = showAlpha;
                final float alphaDelta = endAlpha - initialAlpha;
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float a = animation.getAnimatedFraction();
                        setAlpha(initialAlpha + (alphaDelta * a));
                        mAnimIndicator.updateScroll(a, show, false);
                    }
                });

                va.addListener(new AnimatorListenerAdapter() {
                    boolean cancelled = false;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        setLayerType(LAYER_TYPE_NONE, null);
                    }
                });

                if (interpolator != null) {
                    va.setInterpolator(interpolator);
            }
        } else {
            setAlpha(showAlpha);
            setVisibility(show ? VISIBLE : GONE);
            mAnimIndicator.updateScroll(1, show, false);
            mAnimIndicator.refresh();
        }
        return va;
    }

    /**
     * Drives the slider, the fade target's alpha and the dot offset from 0 to 1 over 250 ms; the
     * end listener sets exactly 1 in case the last frame stopped short.
     */
    public void showSliderIndicator(View fadeCellLayout) {
        AppLogger.debug(TAG, "showSliderIndicatorAnimation");
        this.clearAnimation();
        mScrollIndicator.setVisibility(VISIBLE);
        mAnimIndicator.setVisibility(VISIBLE);
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        final View view = fadeCellLayout;
        va.setInterpolator(Utilities2.easeInterpolator);
        va.setDuration(250);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float)animation.getAnimatedValue();
                mScrollIndicator.onScroll(p, true);
                if (view != null) {
                    view.setAlpha(p);
                }
                mAnimIndicator.setOffset(p, true);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                AppLogger.debug(TAG, "showSliderIndicatorAnimation onAnimationEnd progress 1.0f");
                mScrollIndicator.onScroll(1, true);
                if (view != null) {
                    view.setAlpha(1);
                }
                mAnimIndicator.setOffset(1, true);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                mAnimIndicator.setStartOffset(1, true);
            }

        });
        va.start();
    }

    /**
     * Runs the show path in reverse from 1 to 0. On start it sends workspace and folder requests
     * unless isHomeDrawer; on end the slider is made invisible, the dots stay visible and the
     * popup is dismissed.
     */
    public void hideSliderIndicator() {
        AppLogger.debug(TAG,"hideSliderIndicatorAnimation");
        this.clearAnimation();
        mScrollIndicator.setVisibility(VISIBLE);
        mAnimIndicator.setVisibility(VISIBLE);
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setInterpolator(Utilities2.easeInterpolator);
        va.setDuration(250);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float)animation.getAnimatedValue();
                mScrollIndicator.onScroll(p, false);
                if (mFadeTarget != null) {
                    mFadeTarget.setAlpha(p);
                }
                mAnimIndicator.setOffset(p, false);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
                if (!LauncherEnvironment.getInstance().isHomeDrawer()) {
                    ItemBase item = new ItemBase(
                            56,
                            ItemBase.ItemType.WORKSPACE);
                    ResponsibilityChainManager.getInstance().sendRequest(item);
                }
                if (!LauncherEnvironment.getInstance().isHomeDrawer()) {
                    ItemBase item = new ItemBase(
                            56,
                            ItemBase.ItemType.FOLDER);
                    ResponsibilityChainManager.getInstance().sendRequest(item);
                }
            }

            public void onAnimationEnd(Animator animator) {
                AppLogger.debug(TAG, "hideSliderIndicatorAnimation onAnimationEnd progress 0.0f");
                mScrollIndicator.onScroll(0, false);
                if (mFadeTarget != null) {
                    mFadeTarget.setAlpha(0);
                }
                mAnimIndicator.setOffset(0, false);
                mAnimIndicator.setVisibility(VISIBLE);
                mScrollIndicator.setVisibility(INVISIBLE);
                dismissPopup();
            }
        });
        va.start();
    }

    public void dismissPopup() {
        AppLogger.debug(TAG,"dismissPopupWin");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isStateNormal() {
        return mState == SliderState.NORMAL;
    }

    public SliderState getState(){
        return mState;
    }

    public void clearAnimIndicatorRect() {
        mAnimIndicatorRectRelative.setEmpty();
    }

    /**
     * Measured once against the drag layer and reused until clearAnimIndicatorRect empties it, so
     * callers must clear it after the layout moves.
     */
    public Rect getAnimIndicatorRectRelativeToDragLayer() {
        VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getLauncher().getDragLayer();
        if(dragLayer != null && mAnimIndicatorRectRelative.isEmpty()){
            CellLayoutUtil.getViewRectInAncestor(
                    this,dragLayer,mAnimIndicatorRectRelative);
        }
        return mAnimIndicatorRectRelative;
    }

    /**
     * Content width without start and end padding, which is 0 before the first measure pass.
     */
    private int getRealWidth(){
        return getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
    }

    /**
     * Hiding always goes through, but showing is blocked while setShow(false) is in effect.
     */
    @Override
    public void setVisibility(int v) {
        if (v != View.VISIBLE || isShow()) {
            super.setVisibility(v);
        }
    }

}
