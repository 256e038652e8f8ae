/*
 * A full-screen frame layer that sits over the launcher's content, routes touches to its drag and
 * swipe handling, and animates dragged views into their drop positions. dispatchTouchEvent records
 * velocity while a drag state is active and swallows every event while the lock flag is set.
 * Otherwise it tracks the first and second fingers through a TouchTracker, lets the children
 * handle the event, and then feeds the SwipeTracker when no drag is running. Drops take one of two
 * paths: a 0-to-1 ValueAnimator (animateViewWithInterpolators into animateDropView) or spring
 * animations (animateDragRelease, animateViewDrop). Each path locks touches, runs the completion
 * runnable, ends the drag view for animation type 0 and moves MENU_DRAG back to MENU. Positions
 * are converted into this layer's space by getDescendantCoordRelativeToSelf, which walks the
 * parent chain.
 */
package com.vivo.privacylauncher.ui;

import app.display2.ViewDescriptionManager;

import app.drag.DragView;
import app.drag.ViewCallback;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.drag.WorkspaceLayoutParams;

import launcherutil.ButtonLayoutHelper;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.Utilities2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.ResourceUtils;
import com.torviria.widget.button.VButton;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.applibrary.view.AppLibraryRootView;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewParent;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.popup.BasePopup;
import com.vivo.privacylauncher.popup.ControllerTouchInterceptor;
import com.vivo.privacylauncher.popup.PopupContainerWithArrow;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.indicator.AnimIndicator;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.ui.widget.AnimPressButton;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import com.vivo.privacylauncher.util.graphics.ProgressImageView;

import app.anim.listener.AnimatorCallbackListener;
import app.display.DisplayHelper;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.workspace.WorkspaceMarker;
import app.log2.AppLogger;
import app.pelsalia.PelsaLiaManager;
import app.resources4.PresenterView;
import app.talkback.TalkbackStateManager;
import app.touch.TouchTracker;
import app.workspace.WorkspacePresenter;
import gesture.SwipeTracker;
import launcher.MorphController;
import launcher.multiwindow.MultiWindowManager;
import animation3.Animator2;
import app.graphics.CanvasUtils;
import app.anim.FolderAnimations;
import property.AnimatableProperty;

import java.util.LinkedList;

/**
 * Acts as a PresenterView so a WorkspaceMarker presenter can be attached, and uses its nested
 * LayoutParams to let children be placed at explicit pixel positions.
 */
public class VirtualSystemDragLayer extends FrameLayout implements PresenterView {
    private static final String TAG = "VirtualSystemDragLayer";
    /**
     * DecelerateInterpolator with factor 1.5, which computes 1-(1-x)^3. It serves as the fallback
     * motion curve for drops and also shortens drop durations over short distances.
     */
    public TimeInterpolator mCubicEaseOutInterpolator;
    /**
     * Cubic Bezier with control points (0.25, 0.1) and (0.25, 1.0).
     * animateViewIntoPositionWithDefaults passes it as the motion interpolator.
     */
    public static final PathInterpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f,
            1.0f);
    public WorkspaceMarker mPresenter;
    /**
     * Start value of the background color animation. The animator's end listener sets it to the
     * new color.
     */
    public int mBackgroundColor;
    /**
     * While true, dispatchTouchEvent consumes each event before any pointer tracking or child
     * dispatch. lockScreen sets it, and a delayed runnable clears it.
     */
    public boolean mScreenLocked;
    public TouchTracker mTouchTracker;
    /**
     * Scratch array shared by getViewRectAndScale. Each call overwrites its contents.
     */
    public int[] mTmpXY;
    /**
     * Scratch rectangle reused by isTouchInView.
     */
    public final Rect mHitRect;
    /**
     * Drag views whose index is above limit minus one (index 5 or more with the value 5) fade with
     * their X translation in animateDragRelease.
     */
    public static int visibleCountLimit = 5;
    public ArgbEvaluator mArgbEvaluator;
    public VButton mBottomButton;
    public AnimPressButton mPressButton;
    /**
     * Set on a second finger down only when every condition of the two-finger check holds.
     * ACTION_POINTER_UP forwards to dispatchPointerEvent only while this is true.
     */
    public boolean pointerDragging = false;
    /**
     * Set on ACTION_POINTER_DOWN and cleared on DOWN, UP and CANCEL. cancelWidgetEvent reads it.
     */
    public boolean secondPointerDown = false;
    public float downX, downY;
    /**
     * Reset to 0 on ACTION_DOWN, so the first MOVE after a down only records its position.
     * Movement counts from the second MOVE onward.
     */
    public float lastX, lastY;
    /**
     * A sliding window of at most five absolute velocity samples per axis. getVelocity fills it,
     * and resetVelocityTracker empties it.
     */
    public LinkedList<Float> xVelocities = new LinkedList();
    public LinkedList<Float> yVelocities = new LinkedList();
    /**
     * Obtained lazily by addVelocityMovement. resetVelocityTracker recycles it and sets it to
     * null.
     */
    public VelocityTracker velocityTracker;
    public float backgroundAlpha = 0.0f;

    /**
     * Becomes true when a MOVE lands at a different position from the previous MOVE. On UP, a
     * gesture that never moved turns PelsaLia off if it is on.
     */
    public boolean hasMoved = false;
    /**
     * Singleton drag controller captured when the view is created. It is used to check isDragging
     * and to end drag views.
     */
    public VirtualSystemDragController dragManager = VirtualSystemDragController.getInstance();

    @Override
    public void setPresenter(Object presenter) {
        setPresenter((WorkspaceMarker) presenter);
    }

    /**
     * Chains to the four-argument constructor with defStyle and defStyleRes both set to 0.
     */
    public VirtualSystemDragLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public WorkspaceMarker getPresenter() {
        return mPresenter;
    }

    public void setPresenter(WorkspaceMarker presenter) {
        mPresenter = presenter;
    }

    public VirtualSystemDragLayer(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VirtualSystemDragLayer(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // The 1.5 factor gives a cubic ease-out. It shapes both the motion and the computed
        // duration in animateViewWithInterpolators.
        mCubicEaseOutInterpolator = new DecelerateInterpolator(1.5f);
        mScreenLocked = false;
        // The gesture detector stays null until setGestureDetector is called. Every use in this
        // class checks for null first.
        mGestureDetector = null;
        mTmpXY = new int[2];
        mHitRect = new Rect();
        mArgbEvaluator = new ArgbEvaluator();
        mTouchTracker = new TouchTracker(getContext());
        // The view and mBackgroundColor both start transparent, so the first
        // animateBackgroundColor call animates from transparent.
        setBackgroundColor(Color.TRANSPARENT);
        mBackgroundColor = Color.TRANSPARENT;
        CanvasUtils.init(this);
        // Lets getChildDrawingOrder decide the order in which children are drawn.
        setChildrenDrawingOrderEnabled(true);
    }

    public static int getVisibleCountLimit() {
        return visibleCountLimit;
    }

    /**
     * Maps the descendant's top-left (0,0) into this layer and builds the rectangle from its
     * unscaled width and height. It returns the product of scaleX along the chain. For example, a
     * 100x100 child at left 40 inside a parent at left 100 with no transforms or scroll gives rect
     * (140, top, 240, top+100) and scale 1.
     */
    public float getViewRectAndScale(View descendant, Rect r) {
        mTmpXY[0] = 0;
        mTmpXY[1] = 0;
        float scale = getDescendantCoordRelativeToSelf(descendant, mTmpXY);
        int left = mTmpXY[0];
        r.set(left, mTmpXY[1],
                left + descendant.getWidth(),
                mTmpXY[1] + descendant.getHeight());
        return scale;
    }

    /**
     * Zeroes coord so the descendant's own origin is mapped. The mapped point is written back into
     * coord and the accumulated scale is returned.
     */
    public float getLocationInDragLayer(View descendant, int[] coord) {
        coord[0] = 0;
        coord[1] = 0;

        return getDescendantCoordRelativeToSelf(descendant, coord);
    }

    /**
     * Uses window locations instead of the matrix walk and the measured size instead of the
     * laid-out size. For example, this layer at window (0,80) and the descendant at window
     * (30,200) give a rectangle whose top-left is (30,120).
     */
    public void getRectRelativeToLayer(View descendant, Rect r) {
        int[] coord = new int[2];
        getLocationInWindow(coord);
        int xOffset = coord[0];
        int yOffset = coord[1];

        descendant.getLocationInWindow(coord);
        int dX = coord[0];
        int dY = coord[1];

        int left = dX - xOffset;
        int top = dY - yOffset;
        r.set(left, top, left + descendant.getMeasuredWidth(), top + descendant.getMeasuredHeight());
    }

    public SwipeTracker mGestureDetector;

    /**
     * Refreshes the press button's state, then sizes the bottom button. Its margin is the layout's
     * left padding plus the current widget padding, and its height comes from a dimension that
     * depends on large-button mode, plus an extra dimension on 1440-height displays. Each button
     * is skipped if it was not found at inflate time.
     */
    public void updateButtonLayout() {
        if (mPressButton != null) {
            mPressButton.refreshState();
        }
        if (mBottomButton != null) {
            int padding = ViewDescriptionManager.getInstance().getLayoutDescription().getLayoutPaddingLeft() + IconMaskCalculator.getInstance().getCurrentWidgetPadding();

            int height;
            if (VirtualSystemLauncher.getInstance().isLargeButtonMode()) {
                height = getResources().getDimensionPixelSize(R.dimen.virtual_system_drag_layer_height_2);
                if (DisplayHelper.getInstance().isHeight1440()) {
                    height += getResources().getDimensionPixelSize(R.dimen.virtual_system_drag_layer_height_3);
                }
            } else {
                height = getResources().getDimensionPixelSize(R.dimen.virtual_system_drag_layer_height);
            }

            ButtonLayoutHelper.setButtonMargin(mBottomButton, padding);
            ButtonLayoutHelper.setButtonSize(mBottomButton, height);
        }
    }

    /**
     * Handles a lifted finger by pointer id. For id 0, when no drag is running and the workspace
     * page is not moving, cancelWidgetEvent may turn the event into ACTION_CANCEL before children
     * see it, and the primary tracker is then released. For id 1, the secondary tracker opens its
     * target view and is released. Other ids are ignored.
     */
    public final void dispatchPointerEvent(MotionEvent event, int index) {
        if (mTouchTracker == null) {
            return;
        }
        if (event.getPointerId(index) == 0) {
            if (dragManager != null && !dragManager.isDragging() && VirtualSystemLauncher.getInstance() != null) {
                if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getWorkspace() != null && !VirtualSystemLauncher.getInstance().getWorkspace().isPageMoving()) {
                    cancelWidgetEvent(event, mTouchTracker.getPrimaryTracker());
                }
            }
            // The primary tracker is released whether or not the event was turned into a cancel.
            mTouchTracker.releasePrimaryTracker();
        } else if (event.getPointerId(index) == 1) {
            // The second finger's long press is cancelled before its tap is delivered.
            if (mTouchTracker.getSecondaryTracker() != null) {
                mTouchTracker.getSecondaryTracker().cancelLongPress2();
                // Opens the target that was recorded when the second finger went down, not the
                // view under the current position.
                mTouchTracker.getSecondaryTracker().openView(this, event, mTouchTracker.getSecondaryTarget());
            }
            mTouchTracker.releaseSecondaryTracker();
        }
    }

    /**
     * Reports whether the first finger landed on an AnimIndicator. A true result blocks two-finger
     * pointerDragging in dispatchTouchEvent.
     */
    public final boolean isFirstFingerOnIndicator() {
        if (mTouchTracker != null && mTouchTracker.getPrimaryTarget() instanceof AnimIndicator) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "the first finger down at BBKAnimIndicator .");
            }
            return true;
        }
        return false;
    }

    /**
     * Compares the event position, truncated to int, with the view's unscaled rectangle in this
     * layer's coordinates. The event must therefore be in this layer's coordinates.
     */
    public boolean isTouchInView(View view, MotionEvent ev) {
        getViewRectAndScale(view, mHitRect);
        return mHitRect.contains((int) (ev.getX()), (int) (ev.getY()));
    }

    public boolean isSecondPointerDown() {
        return secondPointerDown;
    }

    public boolean isScreenLocked() {
        return mScreenLocked;
    }

    /**
     * Locking sets the flag and posts a runnable that clears it after the duration, or after 1000
     * ms when the duration is zero or negative. For example, lockScreen(true, 0, ..) unlocks after
     * 1000 ms. Unlocking clears the flag at once, but runnables that are already posted still run.
     * Each lock posts its own runnable, and the first one to run clears the flag.
     */
    public void lockScreen(boolean lock, int duration, String from) {
        AppLogger.debug(TAG, "lockScreen:" + lock + " duration:" + duration + " from:" + from);
        mScreenLocked = lock;
        if (mScreenLocked) {
            if (duration <= 0) {
                duration = 1000;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScreenLocked = false;
                }
            }, duration);
        }
    }

    /**
     * Does nothing when no tracker exists. recycle returns the tracker to the platform pool, so
     * the field must be set to null before it can be obtained again.
     */
    public final void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
            xVelocities.clear();
            yVelocities.clear();
        }
    }

    /**
     * Does not close anything. When accessibility is active and a popup is open, it only refreshes
     * that popup's shortcuts.
     */
    public void closeOpenPopup() {
        if (TalkbackStateManager.getInstance().isAccessibilityActive()) {
            PopupContainerWithArrow popupContainerWithArrow = PopupContainerWithArrow.getOpenPopup(VirtualSystemLauncher.getInstance());
            if (popupContainerWithArrow != null && popupContainerWithArrow.isOpen()) {
                popupContainerWithArrow.refreshShortcuts();
            }
        }
    }

    /**
     * Plays an add animation in two stages. The widget first grows from 0 to 1.02 while its alpha
     * fades in, then settles from 1.02 to its own scale. That scale comes from a
     * LauncherActivityViewParent and is 1 for any other view.
     */
    public void playAddWidgetAnimation(final View view) {
        float oF = 1f;
        if (view instanceof LauncherActivityViewParent) {
            oF = ((LauncherActivityViewParent) view).getCurrentWidgetScale();
        }

        final float finalScale = oF;
        AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.02f);
        final ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.02f);
        // The keyframes 0, 0, 1 keep the view invisible for the first half of the stage and fade
        // it in during the second half.
        final ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f, 1.0f);
        final ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(view, "scaleX", 1.02f, finalScale);
        final ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(view, "scaleY", 1.02f, finalScale);

        animatorX1.setDuration(LauncherAppWidgetHostView.ADD_DURATION);
        animatorY1.setDuration(LauncherAppWidgetHostView.ADD_DURATION);
        animatorX2.setDuration(LauncherAppWidgetHostView.ADD_DURATION);
        animatorY2.setDuration(LauncherAppWidgetHostView.ADD_DURATION);
        animatorAlpha.setDuration(LauncherAppWidgetHostView.ADD_DURATION);

        animatorX1.setInterpolator(LauncherAppWidgetHostView.SCALE_INTERPOLATOR);
        animatorY1.setInterpolator(LauncherAppWidgetHostView.SCALE_INTERPOLATOR);
        animatorX2.setInterpolator(LauncherAppWidgetHostView.SCALE_INTERPOLATOR);
        animatorY2.setInterpolator(LauncherAppWidgetHostView.SCALE_INTERPOLATOR);
        animatorAlpha.setInterpolator(LauncherAppWidgetHostView.ALPHA_INTERPOLATOR);

        // Each chained call refers to animatorX1, so the second-stage scale animators start after
        // the first stage ends. The whole set runs for about twice ADD_DURATION.
        animatorSet.play(animatorX1).with(animatorY1).with(animatorAlpha).before(animatorX2).before(animatorY2);
        view.setVisibility(View.VISIBLE);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The set has no duration of its own, so getDuration returns a negative value and
                // lockScreen falls back to its 1000 ms default.
                lockScreen(true, (int) animation.getDuration(), "mClickAddWidgetAnimator");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the end state in case frames were skipped.
                view.setAlpha(1.0f);
                view.setScaleX(finalScale);
                view.setScaleY(finalScale);
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }

                // When the container shows its default view, or the host view's widget is not
                // installed, the placeholder image's progress presenter is reset.
                ProgressImageView imageView = null;
                if (view.getParent() instanceof LauncherActivityViewContainer) {
                    if (((LauncherActivityViewContainer) view.getParent()).isShowingDefaultView()) {
                        imageView = ((LauncherActivityViewContainer) view.getParent()).getDefaultIv();
                        if (imageView != null && imageView.getPresenter() != null) {
                            imageView.getPresenter().reset();
                        }
                    }
                } else if (view instanceof LauncherAppWidgetHostView) {
                    if (((LauncherAppWidgetHostView) view).isWidgetNotInstalled()) {
                        imageView = ((LauncherAppWidgetHostView) view).getImageView();
                        if (imageView != null && imageView.getPresenter() != null) {
                            imageView.getPresenter().reset();
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Only resets the touch tracker. It does not affect the drag controller singleton.
     */
    public void resetDragController() {
        if (mTouchTracker != null) {
            mTouchTracker.reset();
        }
    }

    /**
     * Picks a translucent black (alpha byte 0x1a) for the four menu states and transparent for
     * every other state. The change is animated over 250 ms when animateFadeIn is true and set
     * directly otherwise. Only the animated path updates mBackgroundColor.
     */
    public void animateBackgroundColor(boolean animateFadeIn) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (null == launcher) {
            return;
        }
        final int newColor;
        VirtualSystemLauncher.LauncherState state = launcher.getState();
        if (state == VirtualSystemLauncher.LauncherState.MENU
                || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER
                || state == VirtualSystemLauncher.LauncherState.MENU_DRAG
                || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG) {
            newColor = 0x1a000000;
        } else {
            newColor = Color.TRANSPARENT;
        }
        // Animates the "backgroundColor" property, so setBackgroundColor is called on each frame.
        // The ArgbEvaluator blends each channel separately, which plain int interpolation would
        // not do.
        final ValueAnimator colorAnimator = ObjectAnimator.ofInt(this, "backgroundColor", mBackgroundColor, newColor);
        colorAnimator.setDuration(250);
        colorAnimator.setEvaluator(mArgbEvaluator);
        colorAnimator.addListener(new AnimatorCallbackListener() {
            @Override
            public void onFinished(Animator animation) {
                mBackgroundColor = newColor;
            }
        });

        if (animateFadeIn) {
            colorAnimator.start();
        } else {
            setBackgroundColor(newColor);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(TAG, "dispatchDraw,exception:", ex);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        boolean handled = false;

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // Velocity is collected only in the four drag states. It is collected even while the lock
        // flag swallows the event below.
        if (launcher != null && (
                launcher.getState() == VirtualSystemLauncher.LauncherState.DRAG
                        || launcher.getState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                        || launcher.getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG
                        || launcher.getState() == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG
        )) {
            addVelocityMovement(ev);
        }

        // Returning true here keeps the rest of the gesture directed at this layer while children
        // receive nothing.
        if (mScreenLocked) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "screen is locked");
            }
            return true;
        }
        int action;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (lastX != 0f && lastY != 0f) {
                if (lastX != ev.getX() || lastY != ev.getY()) {
                    hasMoved = true;
                }
            }
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // The original action is saved here so the gesture detector can be given it later, even if
        // cancelWidgetEvent rewrote the event to CANCEL.
        action = ev.getAction();
        final int actionIndex = ev.getActionIndex();
        // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.hasMoved = false;
                this.downX = ev.getX();
                this.downY = ev.getY();

                lastX = lastY = 0f;

                // A down outside the morph button closes an open morph, except in edit mode.
                if (MorphController.getInstance().isMorphOpen()
                            && !VirtualSystemLauncher.getInstance().isEditMode()
                            && !MorphController.getInstance().isTouchOnMorphButton(ev)) {
                    MorphController.getInstance().closeMorph();
                }

                if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, "DragLayer dispatchTouchEvent action = ACTION_DOWN id:" + ev.getDownTime());
                    if (VirtualSystemLauncher.getInstance() != null) {
                        AppLogger.debug(TAG, "DragLayer launcher state is : " + VirtualSystemLauncher.getInstance().getState());
                    }

                }
                // A new gesture clears the detector's disallow and detected-swipe flags left over
                // from the previous gesture.
                if (mGestureDetector != null) {
                    mGestureDetector.setDisallowIntercept(false);
                    mGestureDetector.setDetectedSwipe(false);
                }

                pointerDragging = false;
                secondPointerDown = false;

                if (mTouchTracker != null) {
                    // The tracker is reset before the primary dispatch, so targets from the
                    // previous gesture cannot leak into this one.
                    mTouchTracker.reset();
                    mTouchTracker.dispatchPrimaryTouch(this, ev);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, "DragLayer dispatchTouchEvent action = ACTION_UP id:" + ev.getDownTime());
                }
                // The last finger up is handled by pointer id. If the first finger lifted earlier,
                // the finger lifting now has id 1, so the secondary path runs.
                dispatchPointerEvent(ev, actionIndex);
                secondPointerDown = false;
                if (mTouchTracker != null) {
                    // Clears the pressed look of the second finger's view before the targets are
                    // forgotten.
                    if (mTouchTracker.getSecondaryTracker() != null) {
                        mTouchTracker.getSecondaryTracker().setViewPressed(mTouchTracker.getSecondaryTarget(), false);
                    }

                    mTouchTracker.setPrimaryTarget(null);
                    mTouchTracker.setSecondaryTarget(null);
                }

                // A tap without movement turns PelsaLia off when it is on.
                if (PelsaLiaManager.getInstance().isPelsaLiaEnabled() && !hasMoved) {
                    PelsaLiaManager.getInstance().disablePelsaLia();
                }
                closeOpenPopup();
                resetVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                AppLogger.debug(TAG, "DragLayer dispatchTouchEvent action = ACTION_CANCEL");
                if (mGestureDetector != null) {
                    // On cancel the gesture detector is reset rather than just given new flags.
                    mGestureDetector.reset();
                }
                pointerDragging = false;
                secondPointerDown = false;

                if (mTouchTracker != null) {
                    if (mTouchTracker.getSecondaryTracker() != null) {
                        mTouchTracker.getSecondaryTracker().setViewPressed(mTouchTracker.getSecondaryTarget(), false);
                    }

                    mTouchTracker.reset();
                }

                closeOpenPopup();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // A second finger going up is forwarded only if that finger started a pointer
                // drag. The flag is cleared either way.
                if (pointerDragging) {
                    dispatchPointerEvent(ev, actionIndex);
                }
                pointerDragging = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The detector may intercept again unless it has already triggered.
                if (mGestureDetector != null && !mGestureDetector.isTriggered()) {
                    mGestureDetector.setDisallowIntercept(false);
                }

                secondPointerDown = true;
                if (mTouchTracker != null) {
                    // While the first finger holds a slider indicator that is not in its normal
                    // state, the second finger is not dispatched, so its long press is never
                    // cancelled here.
                    if(!disablePointEventOnSliderIndicator()) {
                        mTouchTracker.dispatchSecondaryTouch(this, ev);

                        if (mTouchTracker.getPrimaryTracker() != null) {
                            // A second finger cancels the first finger's pending long press.
                            mTouchTracker.getPrimaryTracker().cancelLongPress2();
                        }
                        // With a third finger down, the second finger's long press is cancelled as
                        // well.
                        if (ev.getPointerCount() > 2) {
                            if (mTouchTracker.getSecondaryTracker() != null) {
                                mTouchTracker.getSecondaryTracker().cancelLongPress2();
                            }
                        }
                    }
                }

                // Two-finger dragging starts only on the workspace when no drag, page move or
                // swipe is running, the first finger is not on an indicator, no folder open
                // animation is running, and PelsaLia and morph are both off.
                if (dragManager != null && !dragManager.isDragging()
                        && VirtualSystemLauncher.getInstance() != null
                        && VirtualSystemLauncher.getInstance().isWorkspaceState()
                        && !VirtualSystemLauncher.getInstance().getWorkspace().isPageMoving()
                        && !isFirstFingerOnIndicator()
                        && mGestureDetector != null
                        && !mGestureDetector.isTriggered()
                        && (
                        VirtualSystemLauncher.getInstance().getOpenFolder() == null ||
                                !(VirtualSystemLauncher.getInstance().getOpenFolder().isOpenFolderAnimRunning()
                                        || VirtualSystemLauncher.getInstance().getOpenFolder().isOpenAnimRunning())
                )
                        && !PelsaLiaManager.getInstance().isPelsaLiaEnabled()
                        && !MorphController.getInstance().isMorphOpen()) {
                    pointerDragging = true;
                    if (mTouchTracker != null) {
                        if (mTouchTracker.getSecondaryTracker() != null) {
                            // Prepares the secondary view's state against the first finger's
                            // target, and resets the previously pressed secondary view if there
                            // was one.
                            mTouchTracker.getSecondaryTracker().setViewStateOnPointerDown(this, ev, mTouchTracker.getPrimaryTarget());
                            if (mTouchTracker.getPreviousSecondaryTarget() != null) {
                                mTouchTracker.getSecondaryTracker().resetLastDownView(ev, mTouchTracker.getPreviousSecondaryTarget());
                            }
                        }
                    }

                } else {
                    if (mTouchTracker != null) {
                        // Clearing the secondary target keeps a later up of this finger from
                        // acting on a view.
                        mTouchTracker.setSecondaryTarget(null);
                    }
                }

                // Any second finger closes an open popup.
                BasePopup poppedView = PopupContainerWithArrow.getOpenPopup(VirtualSystemLauncher.getInstance());
                if (poppedView != null && poppedView.isOpen()) {
                    poppedView.close(true);
                }
                break;
            default:
                break;
        }
        // Children get the event after the bookkeeping above. It may already have been rewritten
        // to ACTION_CANCEL.
        handled = super.dispatchTouchEvent(ev);

        // The swipe detector is fed only when no drag is active, the launcher is in one of these
        // four states and not transitioning, and PelsaLia is off.
        if (VirtualSystemLauncher.getInstance() != null && dragManager != null
                && !dragManager.isDragging()
                && (VirtualSystemLauncher.getInstance().isWorkspaceState()
                || VirtualSystemLauncher.getInstance().isAppLibraryState()
                || VirtualSystemLauncher.getInstance().isMenuState()
                || VirtualSystemLauncher.getInstance().isFolderState())
                && mGestureDetector != null
                && !PelsaLiaManager.getInstance().isPelsaLiaEnabled()
                && !VirtualSystemLauncher.getInstance().isTransitioning()) {
            // Temporarily restores the saved action. For example, a first-finger UP over a widget
            // while a second finger is down reaches children as CANCEL but reaches the detector as
            // UP. The rewritten action is put back afterwards.
            int oldAction = ev.getAction();
            boolean isChange = (action != oldAction);
            if (isChange) {
                ev.setAction(action);
            }
            AppLogger.debug(TAG, "DragLayer onGestureTrack");
            // A slider indicator held outside its normal state keeps the swipe detector from
            // seeing the event.
            if(!isSliderIndicatorBlocking()) {
                mGestureDetector.onTouchEvent(ev);
            }
            if (isChange) {
                ev.setAction(oldAction);
            }
        }

        // Reads the action after the restore, so the tracker is reset on the event's final UP or
        // CANCEL.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            resetVelocityTracker();
        }

        return handled;
    }

    /**
     * Creates the tracker on first use and adds the event in this layer's coordinates.
     */
    public final void addVelocityMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Layout parameters whose children are placed by onLayout at positionX/positionY with width
     * and height when customPosition is true. In that case width and height are used as pixel
     * sizes.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int positionX;
        public int positionY;
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Returns the stored layout position, not the view's on-screen coordinate.
         */
        public int getX() {
            return positionX;
        }

        public int getY() {
            return positionY;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setX(int x) {
            positionX = x;
        }

        public void setY(int y) {
            positionY = y;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public String toString() {
            return "DragLayer.LayoutParams:customPosition=" + customPosition + ", x=" + positionX + ", y=" + positionY + ", width=" + width + ", height=" + height;
        }
    }

    public SwipeTracker getGestureDetector() {
        return mGestureDetector;
    }

    /**
     * Computes speed in pixels per second (units of 1000 ms) as absolute values and adds them to a
     * five-sample window. When both axes are nonzero it returns the window average. Otherwise it
     * empties the window and returns the current values. For example, X samples of 100, 200 and
     * 300 give an average of 200. Without a tracker it returns {0, 0}.
     */
    public float[] getVelocity() {
        float[] averageVelocity = new float[2];
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            float velocityX = Math.abs(velocityTracker.getXVelocity());
            float velocityY = Math.abs(velocityTracker.getYVelocity());
            averageVelocity[0] = velocityX;
            averageVelocity[1] = velocityY;

            // Dropping the oldest sample first keeps the window at no more than five entries.
            if (xVelocities.size() >= 5) {
                xVelocities.removeFirst();
                yVelocities.removeFirst();
            }

            xVelocities.addLast(velocityX);
            yVelocities.addLast(velocityY);

            // A zero on either axis restarts the averaging, so a stop is not hidden by older,
            // faster samples.
            if (velocityX != 0 && velocityY != 0) {
                averageVelocity[0] = averageVelocity(xVelocities);
                averageVelocity[1] = averageVelocity(yVelocities);
            } else {
                xVelocities.clear();
                yVelocities.clear();
            }
        }
        return averageVelocity;
    }

    /**
     * Arithmetic mean of the list. It returns 0 for an empty list.
     */
    public final float averageVelocity(LinkedList<Float> velocities) {
        int size = velocities.size();
        float average = 0;
        if (size > 0) {
            for (int i = 0; i < velocities.size(); i++) {
                average += velocities.get(i);
            }
            average = average / velocities.size();
        }

        return average;
    }

    /**
     * Same units as getVelocity, but signed and not averaged, so the direction is kept.
     */
    public float[] getVelocityRealXY() {
        float[] currentVelocity = new float[2];

        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            currentVelocity[0] = velocityTracker.getXVelocity();
            currentVelocity[1] = velocityTracker.getYVelocity();
        }

        return currentVelocity;
    }

    /**
     * The anchor's scrollX captured when a drop starts. Update frames subtract the anchor's
     * current scroll to follow the anchor while it scrolls. All drops share this one field.
     */
    public int scrollOffsetX = 0;

    /**
     * Runs a 0-to-1 ValueAnimator and does its per-frame work in the given update listener. The
     * screen is locked for the animation's duration and the view is drawn on a hardware layer
     * while it moves. On finish the caller's runnable runs first, then the drag view is ended for
     * animation type 0, MENU_DRAG returns to MENU, and a picked folder shows its hand badge again.
     */
    public void animateDropView(final View view, final ValueAnimator.AnimatorUpdateListener capatureOutlineViewUpdateListener, int duration, TimeInterpolator dragViewInterpolator, final Runnable onCompleteRunnable, final int animationType, final View anchorView, final Folder folder) {

        // Stops any animation the drag view is still running so two animations do not move it at
        // once.
        if (view instanceof DragView) {
            ((DragView) view).cancelAnimation();
        }
        view.requestLayout();

        if (anchorView != null) {
            scrollOffsetX = anchorView.getScrollX();

        }

        final ValueAnimator animator = new ValueAnimator();
        animator.setInterpolator(dragViewInterpolator);
        animator.setDuration(duration);
        animator.setFloatValues(0f, 1f);
        animator.addUpdateListener(capatureOutlineViewUpdateListener);
        animator.addListener(new AnimatorCallbackListener() {
            @Override
            public void onStarted(Animator animation) {
                lockScreen(true, (int) animation.getDuration(), "mDropAnim");
                view.setLayerType(LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onFinished(Animator animation) {
                AppLogger.info(TAG, "animateView onAnimationEnd do onCompleteRunnable");
                view.setLayerType(LAYER_TYPE_NONE, null);
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
                if (animationType == 0 && view instanceof DragView) {
                    finishDragView((DragView) view, animator);
                }

                VirtualSystemLauncher vLauncher = VirtualSystemLauncher.getInstance();
                if (vLauncher.getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG) {
                    vLauncher.setState(VirtualSystemLauncher.LauncherState.MENU, null);
                }

                if (folder != null && folder.getFolderIcon() != null) {
                    if (folder.getFolderInfo().isPicked()) {
                        folder.getFolderIcon().showHandBadge(true);
                    }
                }
            }
        });
        animator.start();

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // DRAG switches to WORKSPACE right after the animation starts, not when it ends.
        if (launcher != null && launcher.getState() == VirtualSystemLauncher.LauncherState.DRAG) {
            launcher.setState(VirtualSystemLauncher.LauncherState.WORKSPACE, null);
        }
    }

    /**
     * finalAlpha is used as the starting alpha (-1 means the view's current alpha) and oFinalAlpha
     * as the ending alpha. The start scale is each ratio times the view's current scaleX. A
     * negative duration is computed from the travel distance. The to rectangle is changed in place
     * when the origin is an icon with a press animation.
     */
    public void animateViewWithInterpolators(final View view,
                                             final Rect from, final Rect to, final float finalAlpha,
                                             final float oFinalAlpha, final float startScaleRatioX,
                                             final float startScaleRatioY, float endScaleX,
                                             float endScaleY, int duration,
                                             final Interpolator motionInterpolator, final Interpolator alphaInterpolator,
                                             final Runnable onCompleteRunnable, final int animationType,
                                             final View anchorView) {


        boolean isInstance = view instanceof DragView;

        if (isInstance) {
            if (((DragView) view).getOriginView() instanceof LauncherItemIcon) {
                LauncherItemIcon ii = (LauncherItemIcon) ((DragView) view).getOriginView();
                // Outside edit mode the target scale is divided by the icon's press scale. For
                // example, an end scale of 1.0 with a press scale of 0.9 becomes about 1.11.
                if (ii.getIconPressAnim() != null && VirtualSystemLauncher.getInstance()!= null && !VirtualSystemLauncher.getInstance().isEditMode()) {
                    float mV =  ii.getIconPressAnim().getPressScale();
                    endScaleX = endScaleX / mV;
                    endScaleY = endScaleY / mV;

                }

                if (ii.getIconPressAnim() != null) {
                    AppLogger.info(TAG, "animateView realScaleX:" + endScaleX + ",realScaleY:" + endScaleY +",drawableCenterOffset:"+ii.getIconPressAnim().getDrawableCenterOffset());

                    // 按压动画缩放导致的位置偏移
                    int offsetY = (int)(ii.getIconPressAnim().getDrawableCenterOffset() * endScaleY * (endScaleY - 1)) + 1;
                    // Example: a center offset of 20 and endScaleY 1.1 give (int)(20 * 1.1 * 0.1)
                    // + 1 = 3 pixels down, plus 1 pixel to the right.
                    to.top += offsetY;
                    to.left += 1;
                }
            }
        }
        if (LauncherEnvironment.getInstance().isUpgradeDrawerShown() && isInstance) {
            boolean isActivityView = ((DragView) view).getOriginView() instanceof LauncherActivityViewContainer;
        }


        float xDist = to.left - from.left;
        float yDist = to.top - from.top;
        float dist = (float)Math.hypot(xDist, yDist);

        final Resources res = getResources();
        float travelRange = res.getInteger(R.integer.drop_anim_max_dist);

        // The maximum duration is scaled by the ease-out curve of distance over range, then
        // clamped to the minimum. For example, half the range gives 1-(0.5)^3 = 0.875 of the
        // maximum. Distances at or beyond the range use the full maximum.
        if (duration < 0) {
            duration = res.getInteger(R.integer.drop_anim_max_duration);
            if (dist < travelRange) {
                // Compound assignment truncates the float product back to int.
                duration *= mCubicEaseOutInterpolator.getInterpolation(dist / travelRange);
            }

            duration = Math.max(duration, res.getInteger(R.integer.drop_anim_min_duration));
        }

        TimeInterpolator dragViewInterpolator = null;
        // The cubic ease-out is applied only if either interpolator is missing. Otherwise the base
        // animator gets null, which ValueAnimator treats as linear, and the passed interpolators
        // shape each frame.
        if (motionInterpolator == null || alphaInterpolator == null) {
            dragViewInterpolator = mCubicEaseOutInterpolator;
        }

        // -1 is the marker that means starting from the view's current alpha.
        final float alphaStart = finalAlpha == -1f? view.getAlpha():finalAlpha;
        final float scaleStart = view.getScaleX();
        final float finalScaleX = endScaleX;
        final float finalScaleY = endScaleY;

        animateDropView(view,new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                float alphaPercent;
                if (alphaInterpolator == null) {
                    alphaPercent = percent;
                } else {
                    alphaPercent = alphaInterpolator.getInterpolation(percent);
                }

                if (motionInterpolator != null) {
                    percent = motionInterpolator.getInterpolation(percent);
                }

                float startScale = startScaleRatioX * scaleStart;
                float startScaleY = startScaleRatioY * scaleStart;
                float minScaleX;
                float minScaleY;

                // When an icon animation flag is set, the scale shrinks toward 0 instead of
                // blending toward the final scale.
                if(IconManager.getInstance().getIconAnim() || IconManager.getInstance().getHotseatIconAnim()){
                    minScaleX = startScale * (1 - percent);
                    minScaleY = startScaleY * (1 - percent);
                }else {
                    minScaleX = startScale * (1 - percent) + finalScaleX * percent;
                    minScaleY = startScaleY * (1 - percent) + finalScaleY * percent;
                }

                // Linear blend from the start alpha to oFinalAlpha, driven by the alpha curve.
                float finalAlpha = oFinalAlpha * alphaPercent + alphaStart * (1 - alphaPercent);

                // Shifts the start point by half the size lost to scaling around the center. For
                // example, width 100 at scale 0.8 starts 10 pixels left of from.left.
                float tAxisX = from.left - width * (1 - startScale) / 2;
                float tAxisY = from.top - height * (1 - startScaleY) / 2;
                int xPosition = (int) (tAxisX + Math.round((to.left - tAxisX) * percent));
                int yPosition = (int) (tAxisY + Math.round((to.top - tAxisY) * percent));

                // Compensates for anchor scroll since the start. For example, with scaleX 1, a
                // start scroll of 500 and a current scroll of 600, k is -100.
                int k = 0;
                if(!Utilities2.ignoreAnchorScroll()){
                    if (anchorView != null) {
                        k = (int) (anchorView.getScaleX() * (scrollOffsetX - anchorView.getScrollX()));
                    }
                }
                int xPosition1 = xPosition - view.getScrollX() + k;
                int yPosition1 = yPosition - view.getScrollY();
                // For hotseat anchors, when the view moves down by more than 150 pixels, X is
                // clamped to the screen width minus the view's width minus 3.6 times the start
                // shift.
                if (anchorView instanceof VirtualSystemHotseat) {
                    int u = Math.abs((int) ((from.left - tAxisX) * 3.6));
                    int m = LauncherEnvironment.getInstance().getScreenWidth() - (width + u);
                    if (xPosition1 > m && to.bottom - from.bottom > 150) {
                        xPosition1 = m;
                    }
                }

                view.setTranslationX(xPosition1);
                view.setTranslationY(yPosition1);
                view.setScaleX(minScaleX);
                view.setScaleY(minScaleY);
                view.setAlpha(finalAlpha);
            }
        }, duration, dragViewInterpolator, onCompleteRunnable, animationType, anchorView, null);
    }

    /**
     * Builds from and to rectangles using the view's measured size. It uses the interpolated path
     * when an icon animation flag is set. Otherwise it uses the spring release, which ignores the
     * alpha, duration and interpolator arguments.
     */
    public void animateViewIntoPosition(final DragView view, int fromX,
                                        int fromY, int toX, int toY, float finalAlpha, float initAlpha,
                                        float startScaleRatioX, float startScaleRatioY, float finalScaleX,
                                        float finalScaleY, Interpolator motionInterpolator,
                                        Interpolator alphaInterpolator, final Runnable onCompleteRunnable, final int animationType, int duration, View anchorView) {
        Rect from = new Rect(fromX, fromY, fromX + view.getMeasuredWidth(),fromY + view.getMeasuredHeight());
        Rect to = new Rect(toX, toY, toX + view.getMeasuredWidth(), toY + view.getMeasuredHeight());

        boolean isForceScaleAnim = IconManager.getInstance().getIconAnim() || IconManager.getInstance().getHotseatIconAnim();

        AppLogger.info(TAG, "animateViewIntoPosition from :" + from + ",to:" + to + ",iconAnim():" + IconManager.getInstance().getIconAnim() + ",hotseatIconAnim():" + IconManager.getInstance().getHotseatIconAnim());

        if (isForceScaleAnim) {
            animateViewWithInterpolators(view, from, to, finalAlpha, initAlpha,
                    startScaleRatioX, startScaleRatioY, finalScaleX, finalScaleY, duration,
                    motionInterpolator, alphaInterpolator, onCompleteRunnable, animationType, anchorView);
        } else {
            animateDragRelease(view, from, to, finalScaleX,
                    finalScaleY, onCompleteRunnable, animationType, anchorView);
        }
    }

    /**
     * Passes 1 as the starting alpha and the caller's finalAlpha as the ending alpha, with
     * DEFAULT_INTERPOLATOR as the motion curve and no alpha curve.
     */
    public void animateViewIntoPositionWithDefaults(DragView view, int fromX,
                                                    int fromY, int toX, int toY, float finalAlpha, float
                                                            startScaleRatioX, float startScaleRatioY, float finalScaleX,
                                                    float finalScaleY, final Runnable onCompleteRunnable, final int
                                                            animationType, int duration, View anchorView) {
        animateViewIntoPosition(view, fromX, fromY, toX, toY, 1f, finalAlpha, startScaleRatioX,
                startScaleRatioY, finalScaleX, finalScaleY, DEFAULT_INTERPOLATOR, null, onCompleteRunnable,
                animationType, duration, anchorView);
    }

    /**
     * Computes where the child will appear in this layer, hides the child, and animates the drag
     * view onto that spot. When the drag view lands, the child is shown again, optionally with a
     * pop-in. Children whose parent is not a ViewCallback, or whose params are not
     * WorkspaceLayoutParams, are left untouched.
     */
    public void animateChildIntoLayout(final DragView view, final View child, int duration, final float finalAlpha,
                                       final Interpolator motionInterpolator, final Interpolator alphaInterpolator, final Runnable onCompleteRunnable, View anchorView) {
        if (child != null) {
            if (!(child.getParent() instanceof ViewCallback)) {
                AppLogger.debug(TAG, "child parent is not DragParentLayout return.");
                return;
            }
            final ViewCallback parent = (ViewCallback) child.getParent();
            if (parent == null) {
                if (AppLogger.vlogEnabled) {
                    if (child instanceof LauncherItemIcon) {
                        LauncherItemIcon icon = (LauncherItemIcon) child;
                        ItemInfo info = icon.getPresenter().getInfo();
                        if (info != null) {
                            AppLogger.debug(TAG, "child.getParent() return null iteminfo is " + info);
                        }
                    }
                    AppLogger.debug(TAG, "child.getParent() return null!");
                }
                return;
            }
            if (!(child.getLayoutParams() instanceof WorkspaceLayoutParams)) {
                AppLogger.debug(TAG, "child layoutParams is not DragViewLayoutParams return. child.getLayoutParams() = " + child.getLayoutParams());
                return;
            }
            final WorkspaceLayoutParams lp = (WorkspaceLayoutParams) child.getLayoutParams();
            parent.apply(child);
            Rect r = new Rect();
            getRectRelativeToLayer(view, r);

            int[] coords = new int[2];

            final float childScale = child.getScaleX();
            // Moves the layout position in by half the size lost to the child's scale, so it
            // points at the visible top-left. For example, width 100 at scale 0.8 adds 10.
            coords[0] = lp.getX() +
                    (int) (child.getMeasuredWidth() * (1 - childScale) / 2);
            coords[1] = lp.getY() +
                    (int) (child.getMeasuredHeight() * (1 - childScale) / 2);
            // Total scale is the product of the ancestors' scaleX, times the child's own scale.
            float scale = getDescendantCoordRelativeToSelf((View) child.getParent(), coords) * childScale;
            int toX = coords[0];
            int toY = coords[1];
            float endScale;

            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // For text icons the end scale is divided by the drag view's intrinsic icon scale
                // factor. Y is then adjusted by the scaled top padding and by half the drag view's
                // height change, and X is centered on the child.
                endScale = scale / view.getIntrinsicIconScaleFactor();

                toY = (int) (toY + Math.round(textView.getPaddingTop() * endScale)
                        - view.getMeasuredHeight() * (1 - endScale) / 2);
                if (view.getDragVisualizeOffset() != null) {
                    toY -= Math.round(view.getDragVisualizeOffset().y * endScale);
                }

                toX -= (view.getMeasuredWidth() -
                        Math.round(scale * child.getMeasuredWidth())) / 2;
            } else {
                int xOffset;
                if (child instanceof FolderIcon) {
                    // For folder icons, Y is offset by the scaled difference between the child's
                    // top padding and the drag region top, minus half the scaled blur outline, and
                    // then centered for scale. X is centered using the full size difference.
                    toY = (int) ((int) (toY + Math.round((child.getPaddingTop() - view.getDragRegionTop()) * scale)
                            - view.getBlurSizeOutline() * scale / 2)
                            - (1 - scale) * view.getMeasuredHeight() / 2);
                    xOffset = view.getMeasuredWidth() - Math.round(child.getMeasuredWidth() * scale);
                } else {
                    // Other children are centered by half the scaled size difference on each axis.
                    toY -= Math.round((view.getHeight() - child.getMeasuredHeight()) * scale) / 2;
                    xOffset = Math.round((view.getMeasuredWidth() - child.getMeasuredWidth()) * scale);
                }
                toX -= xOffset / 2;
                endScale = scale;
            }

            final Runnable onAnimationEndRunnable = new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    if (LauncherEnvironment.getInstance().isShowAnimation()) {
                        if (IconManager.getInstance().getIconAnim() || IconManager.getInstance().getHotseatIconAnim()) {
                            float target = childScale;
                            // A child scale of zero or less is treated as 1 for the pop-in target.
                            final float finalScale = target > 0 ? target : 1;
                            AppLogger.debug(TAG,"onCompleteRunnable child childScale is visible." + childScale);
                            // One animated value drives alpha and both scales. On end, alpha is
                            // forced to 1 whatever the scale target is.
                            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, finalScale);
                            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    float t = (float) valueAnimator.getAnimatedValue();
                                    child.setAlpha(t);
                                    child.setScaleX(t);
                                    child.setScaleY(t);
                                }
                            });
                            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    child.setLayerType(LAYER_TYPE_HARDWARE, null);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    child.setAlpha(1f);
                                    child.setScaleX(finalScale);
                                    child.setScaleY(finalScale);
                                    child.setLayerType(LAYER_TYPE_NONE, null);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    // Cancelling applies the end state, so the child is not left
                                    // half-faded.
                                    onAnimationEnd(animation);
                                }
                            });
                            alphaAnimator.setDuration(300);
                            alphaAnimator.start();
                        }
                        if (child instanceof LauncherItemIcon && VirtualSystemLauncher.getInstance() != null) {
                            if (((LauncherItemIcon) child).getPresenter() != null && ((LauncherItemIcon) child).getPresenter().getInfo() != null) {
                                if (((LauncherItemIcon) child).getPresenter().getInfo().getLauncherIcon() != null) {
                                    AppLogger.debug(TAG,"child title is visible.");
                                    MultiWindowManager.getInstance().updateIconState((LauncherItemIcon) child, true,"onCompleteRunnable");
                                }
                            }
                        }
                    }
                    // The caller's onCompleteRunnable runs whether or not the show animation is on.
                    if (onCompleteRunnable != null) {
                        onCompleteRunnable.run();
                    }
                }
            };
            // The child stays hidden while the drag view stands in for it.
            child.setVisibility(View.INVISIBLE);

            // Starts at the drag view's current rectangle with the caller's starting alpha (-1
            // means current) and ends at alpha 1. Type 0 ends the drag view when it lands.
            animateViewIntoPosition(view, r.left, r.top, toX, toY, finalAlpha, 1f, 1f, 1f,
                     endScale, endScale, motionInterpolator,alphaInterpolator,
                    onAnimationEndRunnable, 0, duration, anchorView);
        }
    }

    public void animateChildBack(final DragView view, final View child, int duration, Runnable onCompleteRunnable, View anchorView) {
        // Passing -1 keeps the current alpha as the start. With null interpolators the drop uses
        // the cubic ease-out.
        animateChildIntoLayout(view,child,duration,-1,null,null,onCompleteRunnable,anchorView);
    }

    public void animateViewToPosition(final DragView view, final int[] coordinate, final float finalAlpha, final float endScaleX,
                                      final float endScaleY, int animationType, final Runnable onCompleteRunnable, int duration) {
        Rect r = new Rect();
        // The animation starts at the drag view's current rectangle in this layer.
        getRectRelativeToLayer(view, r);
        animateViewIntoPositionWithDefaults(view,r.left,r.top,coordinate[0],coordinate[1],finalAlpha,1f,1f,endScaleX,endScaleY, onCompleteRunnable, animationType, duration, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Either button may be missing from the layout. updateButtonLayout checks each one for
        // null.
        mPressButton = findViewById(R.id.button_press);
        mBottomButton = findViewById(R.id.button_bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a swipe drag, events are taken, except in the app library while its list is
        // visible and the touch is below the header, so the list can scroll.
        if (mGestureDetector != null && mGestureDetector.isDragging()) {
            if (VirtualSystemLauncher.getInstance() != null) {
                AppLibraryRootView libraryRootView = VirtualSystemLauncher.getInstance().getAppLibraryRootView();
                if (libraryRootView != null) {
                    if (VirtualSystemLauncher.getInstance().isAppLibraryState()) {
                        ViewGroup recyclerView = libraryRootView.getAppLibraryRecyclerView();
                        if (recyclerView != null && recyclerView.getVisibility() == VISIBLE && recyclerView.getAlpha() > 0f) {
                            if (!libraryRootView.isInHeaderArea(ev.getY())) {
                                return false;
                            }
                        }
                    }
                }
            }
            AppLogger.debug(TAG, "DragLayer intercept event return true.");
            return true;
        }

        if (VirtualSystemLauncher.getInstance() != null) {
            // The top open popup or panel can claim the stream first.
            ControllerTouchInterceptor openView = BasePopup.getTopOpenView();
            if (openView != null && openView.onControllerInterceptTouchEvent(ev)) {
                return true;
            }
        }

        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isWorkspaceState() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            FrameLayout topView = VirtualSystemLauncher.getInstance().getAppLibraryRootView();
            if (topView != null && topView.getVisibility() == View.VISIBLE) {
                if (topView.getTranslationY() < getHeight()) {
                    getHeight();
                    topView.getTranslationY();
                    ResourceUtils.getVivoNavBarBottomGestureSize(VirtualSystemLauncher.getInstance());
                }
            }
        }

        TouchTargetTracker.getInstance().updateTouchTarget(ev);
        // Interception happens when the touch-target tracker names this layer as the target. The
        // detector is then told not to allow interception by others.
        boolean isHandle = TouchTargetTracker.getInstance().isTouchTarget(ev, TouchTargetTracker.TouchTarget.DRAGLAYER);
        if (isHandle) {
            if (mGestureDetector != null) {
                mGestureDetector.setDisallowIntercept(true);
            }
        }

        return isHandle;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int m = getChildCount();
        for (int i = 0; i < m; i++) {
            final View child = getChildAt(i);
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (fl instanceof LayoutParams) {
                final LayoutParams lp = (LayoutParams) fl;
                if (lp.customPosition) {
                    child.layout(lp.positionX, lp.positionY,
                            lp.positionX + lp.width, lp.positionY + lp.height);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null && mGestureDetector.isDragging() && VirtualSystemLauncher.getInstance() != null) {
            boolean isScrolling = VirtualSystemLauncher.getInstance().getWorkspace().isScrolling();
            if (VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS) {
                return super.onTouchEvent(ev);
            }
            if (!isScrolling) {
                mGestureDetector.setDisallowIntercept(true);
                mGestureDetector.onTouchEvent(ev);
            }
            return super.onTouchEvent(ev);
        } else {
            if (dragManager != null) {
                return dragManager.handleDragTouch(ev);
            } else {
                return super.onTouchEvent(ev);
            }
        }
    }



    /**
     * Springs the view's scale to endScaleX with stiffness 500 and damping ratio 0.75, starting at
     * the given velocity and never going below 0. The end listener forces the final scale, runs
     * both runnables, ends the drag view for type 0, returns MENU_DRAG to MENU and restores a
     * picked folder's hand badge.
     */
    public void animateViewDrop(final View view, float startVelocity, final float endScaleX, Animator2.OnEndListener listener,final Runnable onCompleteRunnable, final Runnable onCompleteRunnable2, final int animationType, final Folder folder){

        if (view instanceof DragView) {
            ((DragView) view).cancelAnimation();
            // A pending icon scale animation stored in the view's tag is stopped so it does not
            // fight the spring.
            final Object iconScaleAnimationObj = view.getTag(R.id.dragview_scale_animation_tag);
            if (iconScaleAnimationObj instanceof WorkspacePresenter.IconScaleAlarmListener) {
                ((WorkspacePresenter.IconScaleAlarmListener) iconScaleAnimationObj).stopScaleAnimation();
            }
        }

        view.requestLayout();
        // A single value drives both axes, so Y always follows X.
        AnimatableProperty<View> dragViewProperty = new AnimatableProperty<View>("DragViewAnimation") {
            @Override
            public Float get(View view) {
                return view.getScaleX();
            }

            @Override
            public void set(View object, Float value) {
                object.setScaleX(value);
                object.setScaleY(value);
            }
        };
        Animator2.OnUpdateListener onUpdateListener = new Animator2.OnUpdateListener() {
            @Override
            public void onAnimationEnd(Animator2 animator, boolean cancel, float oldValue, float value) {
                view.setScaleX(endScaleX);
                view.setScaleY(endScaleX);

                // Cancels the spring so nothing moves after the final values are set.
                FolderAnimations.of(view).cancel();

                AppLogger.info(TAG, "animateView onAnimationEnd do onCompleteRunnable");
                view.setLayerType(LAYER_TYPE_NONE, null);
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
                if (onCompleteRunnable2 != null) {
                    onCompleteRunnable2.run();
                }

                if (animationType == 0 && view instanceof DragView) {
                    finishDragView((DragView) view, null);
                }

                VirtualSystemLauncher vLauncher = VirtualSystemLauncher.getInstance();
                if (vLauncher.getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG) {
                    vLauncher.setState(VirtualSystemLauncher.LauncherState.MENU, null);
                }

                if (folder != null && folder.getFolderIcon() != null) {
                    if (folder.getFolderInfo().isPicked()) {
                        folder.getFolderIcon().showHandBadge(true);
                    }
                }

            }
        };

        // The lock lasts a fixed 350 ms, whatever the spring's actual length.
        lockScreen(true, 350, "mDropAnim");
        view.setLayerType(LAYER_TYPE_HARDWARE, null);

        FolderAnimations.of(view)
                .spring(dragViewProperty, endScaleX, 500f, 0.75f)
                .setStartVelocity(startVelocity)
                .setMinValue(0.0f)
                .setMinChange(0.001f)
                .addUpdateListener(dragViewProperty, listener)
                .addEndListener(dragViewProperty, onUpdateListener)
                .start();


        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getState() == VirtualSystemLauncher.LauncherState.DRAG) {
            launcher.setState(VirtualSystemLauncher.LauncherState.WORKSPACE, null);
        }

    }

    /**
     * Rewrites the event to ACTION_CANCEL while a second finger is down and the first finger's
     * target is a widget host view different from the second finger's target. The event object
     * itself is changed, so children receive a cancel.
     */
    public final void cancelWidgetEvent (MotionEvent ev, ActivePointer pointer){
        if (pointer != null) {
            if (mTouchTracker != null && secondPointerDown) {
                if (mTouchTracker.getPrimaryTarget() != mTouchTracker.getSecondaryTarget() && mTouchTracker.getPrimaryTarget() instanceof LauncherAppWidgetHostView) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug(TAG, "the first finger down at AppWidgetHostView, cancel event when first finger up .");
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
    }

    /**
     * Cancelling an animator that has already finished has no effect. Ending the drag view is
     * deferred to the drag controller, and the redraw clears what remains of the drag view.
     */
    public void finishDragView(final DragView view, ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
        if (view != null) {
            dragManager.onDeferredEndDrag(view);
        }
        invalidate();
    }


    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (mGestureDetector != null) {
            if (AppLogger.isLogControlOn) {
                AppLogger.debug(TAG, "requestDisallowInterceptTouchEvent disallowIntercept is " + disallowIntercept);
            }
            if (!mGestureDetector.isDragging()) {
                mGestureDetector.setDisallowIntercept(disallowIntercept);
            }
        }
    }

    /**
     * Same as finishDragView without an animator to cancel.
     */
    public void clearDragView(DragView dragView) {
        AppLogger.debug(TAG,"clearDragView");
        if(dragView != null){
            dragManager.onDeferredEndDrag(dragView);
        }
        invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (alpha == 1f || alpha == 0f) {
            AppLogger.debug(TAG, "DragLayer setAlpha, alpha=" + alpha);
        }
    }

    public void setBackgroundAlpha(float backgroundAlpha) {
        // Redraws only when the value changes.
        if (this.backgroundAlpha != backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            invalidate();
        }
    }

    public void setGestureDetector(SwipeTracker gestureDetector) {
        this.mGestureDetector = gestureDetector;
    }

    /**
     * 移动层与滑块区域禁止触摸事件冲突
     */
    public boolean isSliderIndicatorBlocking(){
        // True when the first finger's target is a slider indicator not in its normal state.
        // dispatchTouchEvent then keeps the event from the swipe detector.
        if (mTouchTracker != null) {
            View touchView = mTouchTracker.getPrimaryTarget();
            if (touchView instanceof VirtualSystemSliderIndicator) {
                VirtualSystemSliderIndicator indicator = (VirtualSystemSliderIndicator) touchView;
                VirtualSystemSliderIndicator.SliderState state = indicator.getState();
                return !((VirtualSystemSliderIndicator) touchView).isStateNormal();
            }
        }
        return false;
    }

    public final boolean disablePointEventOnSliderIndicator() {
        // Same test as isSliderIndicatorBlocking, but it also logs the state. It gates the second
        // finger's dispatch.
        if (mTouchTracker != null) {
            View touchView = mTouchTracker.getPrimaryTarget();
            if (touchView instanceof VirtualSystemSliderIndicator) {
                VirtualSystemSliderIndicator indicator = (VirtualSystemSliderIndicator) touchView;
                VirtualSystemSliderIndicator.SliderState state = indicator.getState();
                AppLogger.debug(TAG,"disablePointEventOnSliderIndicator state:" + state);
                return ! ((VirtualSystemSliderIndicator) touchView).isStateNormal();
            }
        }
        return false;
    }

    /**
     * Springs the drag view's scale and translation to the target. The damping ratios depend on
     * the item's span and are fixed at 1 for hotseat anchors. Each spring's end reports a bit to
     * onDragReleaseStep, which finishes the drop once all of them have arrived. The to rectangle
     * may be changed in place.
     */
    public void animateDragRelease(final DragView view, final Rect from,
                                         final Rect to, float finalScaleX, float finalScaleY, final Runnable onCompleteRunnable, final int animationType, final View anchorView) {

        float initScaleX = view.getScaleX();
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Despite their names, these are positions: from.left and from.top shifted by half the
        // size gained from the current scale. For example, width 100 at scale 1.2 gives from.left
        // + 10.
        float startScaleX = from.left + width * (initScaleX - 1) / 2;
        float startScaleY = from.top + height * (initScaleX - 1) / 2;

        ItemInfo itemInfo = null;
        View parent = view.getOriginView();
        if (parent instanceof LauncherItemIcon) {
            LauncherItemIcon pView = (LauncherItemIcon) view.getOriginView();
            if(pView.getIconPressAnim() != null && VirtualSystemLauncher.getInstance()!= null && !VirtualSystemLauncher.getInstance().isEditMode()){
                ItemInfo info = pView.getInfo();
                // Special folders keep their target scale unchanged by the press-scale division.
                if(info == null || !info.isSpecialFolder()) {
                    float mV = pView.getIconPressAnim().getPressScale();
                    AppLogger.debug(TAG, "scaleByDownEvent: " + mV);
                    finalScaleX = finalScaleX / mV;
                    finalScaleY = finalScaleY / mV;
                }
            }
            if (pView.getIconPressAnim() != null) {
                // 按压动画缩放导致的位置偏移
                int offsetY = (int)(pView.getIconPressAnim().getDrawableCenterOffset() * finalScaleY * (finalScaleY - 1)) + 1;
                to.top += offsetY;
                to.left += 1;

                // The press animation is reset so the icon does not stay shrunk after the drop.
                pView.getIconPressAnim().reset();

            }
            itemInfo = ((LauncherItemIcon)parent).getPresenter().getInfo();

        } else if (parent instanceof LauncherAppWidgetHostView) {
            itemInfo = ((LauncherAppWidgetHostView) parent).getPresenter().getInfo();
        } else if (parent instanceof LauncherActivityViewContainer) {
            LauncherActivityViewContainer container = (LauncherActivityViewContainer)parent;
            itemInfo = container.getInfo();
        }

        // A span area of 1, or no item info, keeps 0.5 and 0.7. Areas from 2 to 5 use the area as
        // the count, and larger areas use 5. For example, a 2x2 item gives 0.5 + 3 * 0.15 = 0.95
        // and 0.7 + 3 * 0.05 = 0.85.
        float scaleDampingRatio = 0.5f;
        float translationDampingRatio = 0.7f;

        if (itemInfo == null) {
            scaleDampingRatio = 0.5f;
            translationDampingRatio = 0.7f;
        } else {
            int verticalSpan = itemInfo.getSpanY();
            int horizontalSpan = itemInfo.getSpanX() ;
            int sizeX = verticalSpan * horizontalSpan;
            int count = 0;
            if(sizeX >1 && sizeX <= 5){
                count = sizeX;
            }else if(sizeX >5){
                count = 5;
            }
            if (count > 0) {
                scaleDampingRatio = 0.5f + (count - 1) * 0.15f;
                translationDampingRatio = 0.7f + (count - 1) * 0.05f;
            }
        }

        if (anchorView != null) {
            scrollOffsetX = anchorView.getScrollX();
        }

        float xDist = to.left - startScaleX;
        float yDist = to.top - startScaleY;

        AppLogger.debug(TAG, "dragReleaseAnim xDistance = " + xDist + " yDistance = " + yDist);
        AppLogger.debug(TAG, "dragReleaseAnim startScale = " +  initScaleX + " endScale = " + finalScaleX + " view :" + view.getOriginView());

        // For hotseat anchors, to.left is clamped the same way as in animateViewWithInterpolators,
        // and both damping ratios become 1 for critical damping.
        if (anchorView instanceof VirtualSystemHotseat){
            int j = 0;
            if(!Utilities2.ignoreAnchorScroll()){
                if (anchorView != null) {
                    j = (int) (anchorView.getScaleX() * (scrollOffsetX - anchorView.getScrollX()));
                }
            }

            int xPosition1 = to.left - view.getScrollX() + j;
            int u = Math.abs((int) ((from.left - startScaleX) * 3.6));
            int m = LauncherEnvironment.getInstance().getScreenWidth() - (width + u);
            if (xPosition1 > m && to.bottom - from.bottom > 150) {
                to.left = m;
            }
            scaleDampingRatio = 1f;
            translationDampingRatio = 1f;
        }

        // For a multi-item drag, springs still running on this view are cancelled before the new
        // ones start.
        if (VirtualSystemDragObject.getInstance().isMultiItem) {
            FolderAnimations.cancel(view);
        }

        AppLogger.debug(TAG, "scaleDampingRatio:" + scaleDampingRatio + " translationDampingRatio:" + translationDampingRatio);
        // The scale springs use stiffness 150 and an initial velocity of -4. The translation
        // springs use stiffness 350 and an initial velocity of 7.
        FolderAnimations.of(view)
                .spring(View.SCALE_X, finalScaleX, 150f, scaleDampingRatio)
                .setVelocity(View.SCALE_X, -4.0f)
                .spring(View.SCALE_Y, finalScaleY, 150f, scaleDampingRatio)
                .setVelocity(View.SCALE_Y, -4.0f)
                .spring(View.TRANSLATION_X, to.left, 350f, translationDampingRatio)
                .setVelocity(View.TRANSLATION_X, 7.0f)
                .spring(View.TRANSLATION_Y, to.top, 350f, translationDampingRatio)
                .setVelocity(View.TRANSLATION_Y, 7.0f)
                .addUpdateListener(View.TRANSLATION_X, new Animator2.OnEndListener(){
                    @Override
                    public void onAnimationUpdate(Animator2 animator2, float oldValue, float value) {
                        // For views past the visible limit, alpha follows translationX / to.left,
                        // so the view fades in as it nears the target X.
                        float translationX = view.getTranslationX();
                        float length = translationX / to.left;
                        if (view.getIndex() > (getVisibleCountLimit() - 1)) {
                            view.setAlpha(length);

                        }
                    }
                })
                .addEndListener(View.SCALE_X, new Animator2.OnUpdateListener() {
                    @Override
                    public void onAnimationEnd(Animator2 animator, boolean cancel, float oldValue, float value) {
                        AppLogger.debug(TAG, "Drag touch up animation onEnd:");
                        onDragReleaseStep(view, onCompleteRunnable, animationType, 1);
                    }
                })
                .addEndListener(View.TRANSLATION_X, new Animator2.OnUpdateListener() {
                    @Override
                    public void onAnimationEnd(Animator2 animator, boolean cancel, float oldValue, float value) {
                        AppLogger.debug(TAG, "Drag touch up animation onEnd:");
                        onDragReleaseStep(view, onCompleteRunnable, animationType, 4);
                    }
                })
                .addEndListener(View.TRANSLATION_Y, new Animator2.OnUpdateListener() {
                    @Override
                    public void onAnimationEnd(Animator2 animator, boolean cancel, float oldValue, float value) {
                        onDragReleaseStep(view, onCompleteRunnable, animationType, 8);
                    }
                })
                .addUpdateListener(View.SCALE_Y, new Animator2.OnEndListener() {
                    @Override
                    public void onAnimationUpdate(Animator2 animator2, float oldValue, float value) {
                        // The SCALE_Y bit (2) is added from an update listener, so it is set on
                        // the first frame rather than at the end.
                        onDragReleaseStep(view, onCompleteRunnable, animationType, 2);
                    }
                })
                .start();
    }


    /**
     * ORs this spring's bit into the drag view's flags (1 for scale X, 2 for scale Y, 4 for
     * translation X, 8 for translation Y). The method returns until the drag view reports every
     * flag set. Then it cancels the springs, runs the completion runnable, ends the drag view for
     * type 0 and returns MENU_DRAG to MENU.
     */
    public void onDragReleaseStep(DragView view, Runnable onCompleteRunnable, int animationType, int flag){
        view.addFlags(flag);
        if(!view.isAllFlagsSet()){
            return;
        }
        AppLogger.debug(TAG, "Drag touch up all animation end:");
        FolderAnimations.cancel(view);
        if (onCompleteRunnable != null) {
            onCompleteRunnable.run();
        }
        if (animationType == 0) {
            finishDragView(view, null);
        }

        VirtualSystemLauncher vLauncher = VirtualSystemLauncher.getInstance();
        if (vLauncher.getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG) {
            vLauncher.setState(VirtualSystemLauncher.LauncherState.MENU, null);
        }
    }

    /**
     * Maps coord from the descendant's space into this layer's space. It applies the descendant's
     * matrix and position, then for each ancestor the ancestor's matrix plus left and top minus
     * scroll, stopping at this layer or at a parent that is not a View. For example, the point
     * (10,0) in a child at left 50 inside a parent at left 20 with scrollX 5 and identity matrices
     * gives 75. The return value is the product of scaleX values along the walk.
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        final float[] pt = { coord[0], coord[1] };

        float scale = 1f;
        if (descendant != null) {
            descendant.getMatrix().mapPoints(pt);
            // Only scaleX is accumulated, so the returned scale assumes uniform scaling.
            scale *= descendant.getScaleX();

            pt[0] += descendant.getLeft();
            pt[1] += descendant.getTop();

            AppLogger.debug(TAG, "getDescendantCoordRelativeToSelf descendant:"+descendant+", coord[0]:"+coord[0]+", coord[1]:"+coord[1]+", scale:"+scale+", descendant.getScaleX:"+descendant.getScaleX() + ", descendant.getLeft:"+descendant.getLeft() +", descendant.getTop:"+descendant.getTop() + ", pt[0]:"+pt[0]+", pt[1]:"+pt[1]);
            ViewParent viewParent = descendant.getParent();
            while (viewParent instanceof View && viewParent != this) {
                final View view = (View) viewParent;
                view.getMatrix().mapPoints(pt);
                scale *= view.getScaleX();
                // Offset relative to the visible part of the current view.
                pt[0] += (view.getLeft() - view.getScrollX());
                pt[1] += (view.getTop() - view.getScrollY());

                viewParent = view.getParent();
                AppLogger.debug(TAG, "getDescendantCoordRelativeToSelf view:"+view+", view.getScaleX:"+view.getScaleX() + ", view.getLeft:"+view.getLeft() +", view.getScrollX:"+view.getScrollX() + ", view.getTop:"+view.getTop() + ", view.getScrollY:"+view.getScrollY() + ", pt[0]:"+pt[0]+", pt[1]:"+pt[1] + ", viewParent:"+viewParent);
            }
        }

        // The result is rounded back into the caller's array, and the array is overwritten in
        // place.
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }
}
