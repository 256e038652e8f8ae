/*
 * Hosts one embedded activity view on the launcher grid, together with the icon image that stands
 * in for it, its title, and the pick, remove and background badges drawn around it. A Resumable
 * presenter supplies the item info and receives the results of touch handling: dispatchTouchEvent
 * tracks movement, onInterceptTouchEvent decides whether the container takes the gesture, and
 * onTouchEvent turns it into a long press (presenter.onStart) or an overview tap
 * (presenter.onStop). Long presses reach the presenter by two paths: LongPressHelper in normal
 * state, and a 100 ms IdleTimer while the launcher is dragging. The removal methods delete the
 * item's record, take the container out of its CellLayout, release the activity view, and free the
 * app widget id on HeavyWorkExecutor. onFinishInflate binds every child view, so the other methods
 * rely on it having run.
 */
package com.vivo.privacylauncher.bubblet;

import app.anim.listener.AnimatorCallbackListener;
import app.anim2.VivoAnimationUtils;
import app.cache.CacheReleaser;
import app.display2.IconLayoutDescription;
import app.display2.ViewDescriptionManager;
import app.drag.DragTargetListener;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.WidgetSizeInfo;
import app.launcher.layout.IdleTimer;
import launcher.layout.LauncherDimens;
import app.launcher.layout.LongPressHelper;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.FolderIconUtilities;
import app.services.SystemPropertyReader;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.launcher.workspace.Activatable;
import app.launcher.workspace.Resumable;
import app.launcher.workspace.TitledItem;
import app.log2.AppLogger;
import app.pelsalia.PelsaLiaManager;
import app.report.VCodeDataReporter;
import app.resources4.PresenterView;
import app.thread.HeavyWorkExecutor;
import app.common.ToastUtil;
import app.wallpaper.VirtualSystemWallpaperManager;
import app.widget.AppWidgetBitmapUtil;
import app.widget.WidgetActiveShareManager;
import app.workspace.DragLayerPresenter;
import app.workspace.ProgressImagePresenter;
import app.workspace.VirtualCellLayoutPresenter;
import app.workspace.WorkspacePresenter;
import garvirix.BadgeIcon;
import launcher.collection.BackgroundExecutor2;
import launcher.collection.VirtualSystemMultiPickManager;
import presenter.VirtualDisplayManager;
import presenter.WidgetRefreshStrategy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.util.graphics.ProgressImageView;

public class LauncherActivityViewContainer extends RelativeLayout implements Activatable, PresenterView,
        VirtualSystemLauncher.LauncherActivityListener, LauncherActivityView.OnLauncherActivityViewListener, View.OnTouchListener, TitledItem {
    static final String TAG = "LauncherActivityViewContainer";
    /**
     * SCALE_INTERPOLATOR and ALPHA_INTERPOLATOR shape the shrink and the fade in
     * animateRemoveFromLayout. All four curves are public, static and non-final, so any caller can
     * replace them for every container at once.
     */
    public static PathInterpolator SCALE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public static PathInterpolator ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static PathInterpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public static PathInterpolator FADE_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Milliseconds for the remove animation. It is set on the AnimatorSet, so it applies to each
     * of its three animators.
     */
    public static long REMOVE_ANIM_DURATION = 250;

    public static long TITLE_ANIM_DURATION = 250;
    /**
     * Bound in onFinishInflate, which also makes it fully transparent.
     */
    public ImageView footerImageView;
    /**
     * Theme variant captured by showBackgroundAnim. The background badge reads it through
     * getDeviceMode to pick its corner radius and its title offset.
     */
    public int deviceMode;

    /**
     * Shared by both phases of the crossfade in showActivityViewAnim.
     */
    public PathInterpolator alphaInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Default in milliseconds handed to SystemPropertyReader.getProperty for the crossfade in
     * showActivityViewAnim. The value read there is used for each of its two phases.
     */
    public long defaultDuration = 1500;
    /**
     * parentView's scaleX as recorded by showTitleAlphaAnim. It is the start scale when the title
     * shows and the end scale when it hides.
     */
    public float titleScale = 1.0f;
    /**
     * Unscaled measured size of parentView, refreshed by updateBoundsRect. applyTitleScale uses
     * widgetHeight to keep the scaled view centred in boundsRect.
     */
    public float widgetWidth;
    public float widgetHeight;

    /**
     * Source of the item info and target of the long-press (onStart) and tap (onStop) calls.
     * getViewInfo returns null while it is unset.
     */
    public Resumable presenter;

    /**
     * Bound in onFinishInflate, which also registers this container as its listener for the
     * view-ready, running and removed callbacks.
     */
    public LauncherActivityView activityView = null;
    public TextView titleView = null;
    // 0 = light title, 1 = dark title
    public int titleBgStyle = 0;

    /**
     * Wrapper around the activity view. applyTitleScale scales and translates it, and it is faded
     * against defaultImageView.
     */
    public LauncherActivityViewParent parentView;
    /**
     * Created by showWidgetLocalPreview. Attach and detach of this container are forwarded to it.
     */
    public ProgressImagePresenter previewPresenter;

    /**
     * Image shown in place of the live activity view until the activity is ready or running again.
     */
    public ProgressImageView defaultImageView;
    /**
     * Created lazily by showBackgroundAnim. dispatchDraw paints it before the children, so it sits
     * beneath them.
     */
    public BadgeIcon backgroundBadge;

    public final Canvas tempCanvas = new Canvas();
    public int[] locationInWindow = new int[2];
    public int[] locationOnScreen = new int[2];

    /**
     * Pick mark, handled as flag 0 by the flag-based badge methods. initPrimaryAnim creates it
     * lazily, and dispatchDraw paints it above the children.
     */
    public BadgeIcon primaryAnimView = null;
    /** Whether the pick mark may show (set by the presenter as the launcher enters a menu). */
    private boolean mPickEnabled;
    /**
     * Remove mark, handled as flag 1 by the flag-based badge methods. showSecondaryAnim creates it
     * lazily.
     */
    public BadgeIcon secondaryAnimView = null;

    /**
     * dispatchDraw makes it visible on every frame. onFinishInflate starts its alpha at 0, so it
     * only appears once something raises that alpha.
     */
    public ImageView badgeView = null;

    /**
     * Reused by every drawWidgetBorder call, which resets its style, colour and alpha each time.
     */
    public Paint bgPaint = new Paint();
    /**
     * Read once in the constructor from the folder preview slide dimensions. Both stay 0 when
     * getResources returns null.
     */
    public int paddingLeftPx = 0;
    public int paddingTopPx = 0;

    /**
     * Down point of the current gesture in this view's coordinates. Both touch handlers write it
     * on ACTION_DOWN and measure later moves against it.
     */
    public float lastMotionX;
    public float lastMotionY;
    /**
     * Wall-clock milliseconds of the last down. onTouchEvent ignores drag-state moves until more
     * than 100 ms have passed since this time.
     */
    public long touchDownTime;

    /**
     * Set by dispatchTouchEvent on any MOVE and cleared on DOWN. While it is true, a lift in
     * overview does not count as a tap.
     */
    public boolean isTouchMoving = false;

    /**
     * parentView's rect in drag-layer coordinates, filled by updateBoundsRect and read by
     * applyTitleScale.
     */
    public Rect boundsRect = new Rect();

    /**
     * Holds the current crossfade so that showActivityViewAnim can cancel a running one before it
     * starts the next.
     */
    public AnimatorSet showAnimatorSet;
    /**
     * Title alpha on a 0 to 255 scale. The title animations keep it in step with titleView's 0 to
     * 1 alpha.
     */
    public int titleAlpha = 0;

    /**
     * This class only cancels it: onActivityResumed removes it from BackgroundExecutor2 when the
     * task turns out to be running.
     */
    public Runnable resumeRunnable;
    /**
     * onViewRemoved removes it from this view's own message queue before it shows the default
     * image.
     */
    public Runnable taskRemovedRunnable;
    /**
     * Gate for the animated title paths. Both title animations require it to be true and clear it
     * when they finish, so it has to be set again before the next animated change.
     */
    public boolean exploreTitleShown = false;

    /**
     * Called by LongPressHelper once a press has lasted long enough. While a menu, popup or
     * transition is active it consumes the press without starting edit. Otherwise it hands the
     * press to the presenter's onStart. It returns true in every branch, so no other long-click
     * handler runs.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (VirtualSystemLauncher.getInstance() != null) {
                if (VirtualSystemLauncher.getInstance().isMenuOpen()
                        || VirtualSystemLauncher.getInstance().isPopupShowing()
                        || VirtualSystemLauncher.getInstance().isTransitioning()) {
                    return true;
                }
                AppLogger.debug(TAG, "mOnLongClickListener-onLongClick");
                Resumable holder = presenterOf(LauncherActivityViewContainer.this);
                holder.onStart();
            }
            return true;
        }
    };
    /**
     * Drag-state long-press path. onTouchEvent arms the IdleTimer for 100 ms on down, and if it
     * fires, the presenter gets the same onStart as a normal long press.
     */
    public IdleTimer.TimeoutListener alarmListener = new IdleTimer.TimeoutListener() {
        @Override
        public void onTimeout(IdleTimer alarm) {
            AppLogger.debug(TAG, "mOnAlarmListener-onAlarm LongClick...");
            Resumable holder = presenterOf(LauncherActivityViewContainer.this);
            holder.onStart();
        }
    };

    /**
     * Reused by getWidgetLocation, so each call overwrites the Rect that earlier callers received.
     */
    public Rect widgetRect = new Rect();
    public LongPressHelper longPressHelper;
    /**
     * System touch slop scaled for density. Only onInterceptTouchEvent uses it; onTouchEvent
     * compares against a fixed 60 px.
     */
    public int touchSlop;
    /**
     * Constructor context, used for the preview title string and for releasing caches after
     * removal.
     */
    public Context context;

    /**
     * Same item info as getViewInfo, typed as ItemInfo for the interfaces. It is null while no
     * presenter is set.
     */
    public ItemInfo getInfo() {
        return getViewInfo();
    }


    public LauncherActivityViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The long-press helper and the IdleTimer are created here, before any touch can arrive,
     * because cancelLongPress and the touch handlers reset both without null checks.
     */
    public LauncherActivityViewContainer(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        longPressHelper = new LongPressHelper(this, longClickListener);
        alarm = new IdleTimer();
        alarm.setListener(alarmListener);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
        Resources resources = getResources();
        // The padding reads are skipped when resources are missing; both values then stay 0.
        if (resources != null) {
            paddingLeftPx = resources.getDimensionPixelOffset(R.dimen.folder_preview_slide_padding_left);
            paddingTopPx = resources.getDimensionPixelOffset(R.dimen.folder_preview_slide_padding_top);
        }
    }

    /**
     * Casts without checking, so the presenter's info must be a LauncherActivityViewInfo or a
     * ClassCastException follows. Returns null when no presenter is set.
     */
    public LauncherActivityViewInfo getViewInfo() {
        if (getPresenter() != null) {
            return (LauncherActivityViewInfo) getPresenter().getInfo();
        }
        return null;
    }

    @Override
    public Resumable getPresenter() {
        return presenter;
    }

    /**
     * PresenterView entry point. The argument must be a Resumable, or the cast throws.
     */
    @Override
    public void setPresenter(final Object object) {
        setPresenter((Resumable) object);
    }

    public void setPresenter(final Resumable presenter) {
        this.presenter = presenter;
    }

    /**
     * The static accessors below let the anonymous animator listeners reach this container's
     * fields through LauncherActivityViewContainer.this.
     */
    public static LauncherActivityView activityViewOf(final LauncherActivityViewContainer container) {
        return container.activityView;
    }

    /**
     * Stores the alpha and returns it unchanged.
     */
    public static int setTitleAlphaValue(final LauncherActivityViewContainer container, final int alpha) {
        container.titleAlpha = alpha;
        return alpha;
    }

    public static int getTitleAlpha(final LauncherActivityViewContainer container) {
        return container.titleAlpha;
    }

    public static TextView titleViewOf(final LauncherActivityViewContainer container) {
        return container.titleView;
    }

    /**
     * Delegates to applyTitleScale, which moves parentView. The titleScale field is not written.
     */
    public static void setTitleScale(final LauncherActivityViewContainer container, final float titleScale) {
        container.applyTitleScale(titleScale);
    }

    /**
     * Stores the flag and returns it unchanged.
     */
    public static boolean setExploreTitleShown(final LauncherActivityViewContainer container, boolean show) {
        container.exploreTitleShown = show;
        return show;
    }

    public static int getDeviceMode(final LauncherActivityViewContainer container) {
        return container.deviceMode;
    }

    public static ProgressImageView defaultImageViewOf(final LauncherActivityViewContainer container) {
        return container.defaultImageView;
    }

    public static LauncherActivityViewParent parentViewOf(final LauncherActivityViewContainer container) {
        return container.parentView;
    }

    public static Resumable presenterOf(final LauncherActivityViewContainer container) {
        return container.presenter;
    }

    /**
     * Returning true routes the rest of the gesture to this container's onTouchEvent instead of
     * the children. That happens while the workspace animates, right after a long press fired, in
     * drag state or with a menu open, and when the workspace is ready and the down point lies at
     * 50 px or more on either axis. Example: a down at (30, 80) is taken because y ≥ 50; a down at
     * (30, 20) falls through to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            AppLogger.error(TAG, "onInterceptTouchEvent launcher is null , return false ");
            return false;
        }
        // Takes every event while the workspace animates, so children never see a partial gesture.
        if (VivoAnimationUtils.getInstance().isWorkspaceAnimating()) {
            return true;
        }
        AppLogger.debug(TAG, "onInterceptTouchEvent isInDragState = " + launcher.isInDragState());
        // Long-press tracking only runs outside drag state. In drag state lastMotionX and
        // lastMotionY keep their previous values here.
        if (!launcher.isInDragState()) {
            // Clears any press left over from the previous gesture before the switch below
            // schedules a new one.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                longPressHelper.cancelLongPress();
            }
            // The long press already fired during this gesture. The container consumes it, so the
            // child never receives a tap for it.
            if (longPressHelper.isTriggered()) {
                longPressHelper.cancelLongPress();
                return true;
            }

            // Masking drops the pointer-index bits, so a second finger's pointer-down or
            // pointer-up matches none of the cases.
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastMotionX = ev.getX();
                    lastMotionY = ev.getY();
                    touchDownTime = System.currentTimeMillis();
                    AppLogger.debug(TAG, "onInterceptTouchEvent postCheckForLongPress");
                    longPressHelper.schedule();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    // Movement above the slop on either axis cancels both long-press paths.
                    // Example: with a slop of 24, moving 30 px horizontally cancels the press even
                    // if the vertical move is 0.
                    final int xDiff = (int) Math.abs(x - lastMotionX);
                    final int yDiff = (int) Math.abs(y - lastMotionY);

                    final int touchSlop = this.touchSlop;
                    if (xDiff > touchSlop || yDiff > touchSlop) {
                        cancelLongPress();
                        // Has an effect only when the activity view supports sliding (see
                        // requestDisallowParentIntercept).
                        requestDisallowParentIntercept(true);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    longPressHelper.cancelLongPress();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    longPressHelper.cancelLongPress();
                    break;

            }
        }
        AppLogger.debug(TAG, "mLastMotionX= "+lastMotionX+"; mLastMotionY="+lastMotionY);
        // Drag state or an open menu takes the gesture even though the long-press block above was
        // skipped.
        if (launcher.isInDragState() || launcher.isMenuOpen()) {
            return true;
        }

        // The 50 px test uses the down point recorded above. In drag state that point may come
        // from an earlier gesture, since the recording is skipped there.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isWorkspaceReady() &&
                (lastMotionX >= 50 || lastMotionY >= 50)) {
            return true;
        }

        ViewParent parentView = getParent();

        if (parentView != null && !(parentView instanceof DragTargetListener)) {
            parentView = (parentView.getParent().getParent());
        }

        if (parentView != null) {
            parentView = (parentView.getParent());
        }

        if (parentView != null) {
            parentView.getParent();
        }
        // With multi-window support, a lift that reaches this point registers this container with
        // VivoAnimationUtils as the pending, returning view before the up goes on to the child.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (LauncherEnvironment.getInstance().isMultiWindowSupported()) {
                VivoAnimationUtils.getInstance().setPendingView(this);
                VivoAnimationUtils.getInstance().setReturning(true);
            }
        }
        return false;
    }

    /**
     * Also cancels LongPressHelper and resets the IdleTimer, so neither long-press path can fire
     * after a cancel.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        longPressHelper.cancelLongPress();
        alarm.reset();
    }

    /**
     * Forwards the flag to the parent's requestDisallowInterceptTouchEvent only when the activity
     * view supports sliding; otherwise the parent keeps its normal intercept. activityView must be
     * bound, which onFinishInflate does.
     */
    public void requestDisallowParentIntercept(boolean allow) {
        if (activityView.isSlideSupported()) {
            View parent = (View) getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).requestDisallowInterceptTouchEvent(allow);
            }
        }
    }

    /**
     * As an OnTouchListener, any ImageView that forwards a touch here triggers removeWidget on
     * that event, whatever its action, and the touch is consumed. Touches from other views pass
     * through with false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof ImageView) {
            removeWidget(true);
            return true;
        }
        return false;
    }

    /**
     * IdleTimer for the drag-state long press, created in the constructor and wired to
     * alarmListener.
     */
    public IdleTimer alarm;

    /**
     * Handles gestures this container intercepted or that no child consumed. It returns true for
     * every action, so the whole gesture keeps coming here. Down starts the 100 ms IdleTimer in
     * drag state or LongPressHelper otherwise. In drag state, a move after 100 ms that stays
     * within 60 px starts edit at once. A lift without movement in overview or all apps calls
     * presenter.onStop, or shows a toast when dragging is locked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AppLogger.debug(TAG, "onTouchEvent " + ev);
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        if (launcher == null) {
            AppLogger.error(TAG, "onTouchEvent launcher is null , return false ");
            return false;
        }
        boolean isInDragMode = VirtualSystemLauncher.getInstance().isInDragState();
        // The drag layer's presenter is read only for the locked-long-press flag on lift. The cast
        // requires a DragLayerPresenter.
        DragLayerPresenter dragLayerPresenter = (DragLayerPresenter) VirtualSystemLauncher.getInstance().getDragLayer().getPresenter();
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                touchDownTime = System.currentTimeMillis();

                // Reset before posting so that a timer left from an earlier press cannot fire in
                // addition to the new one.
                if (isInDragMode) {
                    alarm.reset();
                    alarm.postAfter(100);
                } else {
                    longPressHelper.schedule();
                }

                setLongClickable(false);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Example: after a down at t=1000, a move at t=1080 is ignored (80 ≤ 100), while
                // one at t=1150 is checked.
                boolean isDelay = System.currentTimeMillis() - touchDownTime > 100;
                if (isDelay && isInDragMode) {
                    final int x = (int) ev.getX();
                    final int y = (int) ev.getY();
                    final int xDiff = (int) Math.abs(x - lastMotionX);
                    final int yDiff = (int) Math.abs(y - lastMotionY);

                    // Fixed 60 px rather than touchSlop. A move of (40, 30) from the down point
                    // starts edit; a move of (40, 70) does not, because y exceeds 60.
                    int slop = 60;
                    boolean diffX = xDiff > slop;
                    boolean diffY = yDiff > slop;
                    if (!diffX && !diffY) {
                        AppLogger.debug(TAG, "onTouchEvent LongClick...");
                        alarm.reset();
                        // Lets the parent intercept again before edit starts, so the gesture that
                        // follows can reach it.
                        if (activityView.isSlideSupported()) {
                            View parent = (View) getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        presenter.onStart();
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:

                // Both long-press paths stop on lift, so a long press cannot fire after the finger
                // is up.
                alarm.reset();
                longPressHelper.cancelLongPress();

                boolean isOverview = launcher.isShowingOverview() || launcher.isShowingAllApps();
                // Under locked drag, the drag layer's locked-long-press flag is cleared on lift.
                if (LauncherEnvironment.getInstance().isLockDrag() && dragLayerPresenter.isLongpressOnLocked()) {
                    dragLayerPresenter.setLongpressOnLocked(false);
                }
                // A tap in overview requires the presenter and no MOVE since down. isTouchMoving
                // is maintained by dispatchTouchEvent.
                if (isOverview && presenter != null) {
                    if ( !isTouchMoving) {

                        if (!LauncherEnvironment.getInstance().isLockDrag()) {
                            presenter.onStop();
                        } else {
                            ToastUtil.showToast(launcher, launcher.getResources().getString(R.string.lock_drag_cant_edit));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: {
                alarm.reset();
                longPressHelper.cancelLongPress();
                break;
            }
        }
        return true;
    }

    /**
     * Draws in layers: the background badge before the children so it sits beneath them, then the
     * pick and remove badges above them. Each frame also marks badgeView visible.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        if (backgroundBadge != null) {
            backgroundBadge.drawFrame(canvas);
        }
        super.dispatchDraw(canvas);

        if (primaryAnimView != null) {
            primaryAnimView.drawFrame(canvas);
        }
        if (secondaryAnimView != null) {
            secondaryAnimView.drawFrame(canvas);
        }

        if (badgeView != null) {
            badgeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs before interception. Down clears the moving flag and asks the parent not to intercept;
     * up or cancel releases that request; any move sets isTouchMoving. The unmasked getAction
     * means pointer-down and pointer-up from extra fingers match none of these branches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppLogger.debug(TAG, "dispatchTouchEvent " + ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isTouchMoving = false;
            requestDisallowParentIntercept(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            requestDisallowParentIntercept(false);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            isTouchMoving = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fades the title out while parentView's scale returns from the device-and-widget scale to
     * titleScale. It animates only when isAnim and exploreTitleShown are both true, and otherwise
     * jumps. The presenter must be set, because the log line reads its info.
     */
    public void hideTitleAlphaAnim(boolean isAnim) {
        AppLogger.debug(TAG, "hideTitleAlphaAnim animated:" + isAnim + ",title:" + getTitle() + ",packageName:" + this.presenter.getInfo().getPackageName2());
        float scale2 = Utilities2.getDeviceScale() * parentView.getCurrentWidgetScale();
        float scale1 = titleScale;
        if (isAnim && exploreTitleShown) {
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float step = (float) animation.getAnimatedValue();
                    // Each frame multiplies the current titleAlpha by step, so the decay
                    // compounds. Example: from 255, frames at step 0.8 and then 0.5 give 204 and
                    // then 102, not the 127 a linear fade would reach.
                    setTitleAlphaValue(LauncherActivityViewContainer.this, (int) ((float) getTitleAlpha(LauncherActivityViewContainer.this) * step));
                    titleViewOf(LauncherActivityViewContainer.this).setAlpha(getTitleAlpha(LauncherActivityViewContainer.this) / 255f);
                    // step runs from 1 down to 0, so the scale moves from scale2 to scale1.
                    // Example: with scale2 0.9 and scale1 1.0, step 0.5 gives 0.95.
                    float mScalex = (scale2 + (scale1 - scale2) * (1f - step));
                    setTitleScale(LauncherActivityViewContainer.this, mScalex);
                }
            });

            anim.addListener(new AnimatorCallbackListener() {
                @Override
                public void onFinished(Animator animation) {
                    setTitleAlphaValue(LauncherActivityViewContainer.this, 0);
                    setExploreTitleShown(LauncherActivityViewContainer.this, false);
                    titleViewOf(LauncherActivityViewContainer.this).setAlpha(getTitleAlpha(LauncherActivityViewContainer.this));
                    setTitleScale(LauncherActivityViewContainer.this, scale1);
                }
            });
            anim.setInterpolator(Utilities2.easeInterpolator);
            anim.setDuration(250L);
            anim.start();
        } else {
            // Without animation the title hides and parentView returns to titleScale at once.
            // titleAlpha and exploreTitleShown are left as they were.
            titleView.setAlpha(0);
            applyTitleScale(scale1);
        }
    }

    /**
     * Refreshes boundsRect first so applyTitleScale works on current geometry. It then records
     * parentView's scaleX as titleScale and, when animated, raises the title alpha from 0 to 255
     * while the scale goes from titleScale to the device-and-widget scale. The presenter must be
     * set for the log line.
     */
    public void showTitleAlphaAnim(boolean isAnim) {
        AppLogger.debug(TAG, "showTitleAlphaAnim animated:" + isAnim + ",title:" + getTitle() + ",packageName:" + this.presenter.getInfo().getPackageName2());
        updateBoundsRect();
        titleScale = parentView.getScaleX();
        float scale1 = titleScale;
        float scale2 = Utilities2.getDeviceScale() * parentView.getCurrentWidgetScale();
        if (isAnim && exploreTitleShown) {
            titleAlpha = 0;
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float step = (float) animation.getAnimatedValue();

                    setTitleAlphaValue(LauncherActivityViewContainer.this, (int) (255f * step));
                    titleViewOf(LauncherActivityViewContainer.this).setAlpha(getTitleAlpha(LauncherActivityViewContainer.this) / 255f);
                    // Linear in step. Example: scale1 1.0 and scale2 0.9 at step 0.25 give 0.975.
                    float mScalex = (scale1 + (scale2 - scale1) * step);
                    setTitleScale(LauncherActivityViewContainer.this, mScalex);
                }
            });
            anim.addListener(new AnimatorCallbackListener() {
                @Override
                public void onFinished(Animator animation) {
                    // Ends fully opaque at the target scale and clears exploreTitleShown, so the
                    // next animated show needs the flag set again.
                    setTitleAlphaValue(LauncherActivityViewContainer.this, 255);
                    setExploreTitleShown(LauncherActivityViewContainer.this, false);
                    titleViewOf(LauncherActivityViewContainer.this).setAlpha(getTitleAlpha(LauncherActivityViewContainer.this) / 255f);
                    setTitleScale(LauncherActivityViewContainer.this, scale2);
                }
            });
            anim.setInterpolator(Utilities2.easeInterpolator);
            anim.setDuration(250L);
            anim.start();
        } else {
            // The jump path sets the title opaque and applies the target scale, without touching
            // titleAlpha or exploreTitleShown.
            titleView.setAlpha(1f);
            applyTitleScale(scale2);
        }
    }

    /**
     * Flag 0 selects primaryAnimView and flag 1 secondaryAnimView. Any other flag, or a badge not
     * yet created, does nothing. The value passed as alpha goes to setDurationMs, so the 400 used
     * by the folder methods becomes that badge's animation duration.
     */
    public void setBadgeAlpha(int flag, int alpha) {
        BadgeIcon flatBadge;

        switch (flag) {
            case 0:
                flatBadge = primaryAnimView;
                if (flatBadge == null) {
                    return;
                }
                break;
            case 1:
                flatBadge = secondaryAnimView;
                if (flatBadge == null) {
                    return;
                }
                break;
            default:
                return;
        }
        flatBadge.setDurationMs(alpha);
    }

    /**
     * Scales parentView uniformly and shifts it vertically so its scaled height stays centred in
     * boundsRect. Example: boundsRect height 400, widgetHeight 400, scale 0.9 give a scaled height
     * of 360, a diff of 40 and a translationY of -20. Before updateBoundsRect has run, both values
     * are 0 and the translation is 0.
     */
    public final void applyTitleScale(final float titleScale) {
        final float mScaleY = widgetHeight * titleScale;
        boundsRect.width();
        final float diff = boundsRect.height() - mScaleY;
        final int deltaY = (int) (diff * 0.5f);
        parentView.setTranslationY(-deltaY);
        parentView.setScaleX(titleScale);
        parentView.setScaleY(titleScale);
    }

    /**
     * Restores the badge's default duration, undoing the 400 set by the folder methods. A badge
     * pinned by hideBadgeForFolderAnim is shown again without animation, and then its pin is
     * cleared.
     */
    public final void resetAnimView(BadgeIcon flatBadge, int flag) {
        if (flatBadge != null) {
            flatBadge.setDurationMs(BadgeIcon.defaultDuration);
            if (flatBadge.isPinned()) {
                showAnimByType(flag, false);
                flatBadge.setPinned(false);
            }
        }
    }

    /**
     * Restores parentView fully: visible, opaque, and with its activity view marked visible.
     */
    public void showParentView() {
        if (parentView != null) {
            parentView.setVisibility(VISIBLE);
            parentView.setAlpha(1.0f);
            parentView.setActivityViewVisible(true);
        }
    }

    /**
     * The instanceof test acts as a null check, because getViewInfo already returns a
     * LauncherActivityViewInfo. WidgetActiveShareManager learns the package's active state first,
     * and then VirtualDisplayManager gets the item with requester and noUpdate.
     */
    public void setAnimWidgetActive(boolean condition, final int requester, final int noUpdate) {
        if (getViewInfo() instanceof LauncherActivityViewInfo) {
            if (getViewInfo() != null) {
                String pkg = getViewInfo().getPackageName2();
                WidgetActiveShareManager.getInstance(getContext())
                        .handleWidgetAppActive(pkg, condition);
            }
            VirtualDisplayManager.getInstance().setAnimWidgetActive(getViewInfo(), condition, requester, noUpdate);
        } else {
            AppLogger.debug(TAG, "setAnimWidgetActive error, " + getViewInfo());
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * True only in the MENU_HAND state, and false when there is no launcher. The pick badge uses
     * it to choose how to draw.
     */
    public boolean isMenuHandState() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        if (launcher == null) {
            return false;
        }

        VirtualSystemLauncher.LauncherState state = launcher.getLauncherState();
        switch (state) {
            case MENU_HAND:
                return true;
            default:
                return false;
        }
    }

    /**
     * Delegates to parentView with false as its flag.
     */
    public Bitmap getWidgetBitmap() {
        return parentView.createClippedWidgetBitmap(false);
    }

    /**
     * Returns the smaller of the two per-axis ratios, so a bitmap shrinks uniformly by the tighter
     * axis. Example: a 300×200 view at scale 1 with an icon size of 60 gives x = 240/300 = 0.8 and
     * y = 140/200 = 0.7, so 0.7 is returned.
     */
    public double getScaleRatio(final int rawWidth, final int rawHeight) {
        double scaleRatioY = computeScaleRatio(getHeight() * getScaleY(), rawHeight) * getScaleY();

        double scaleRatioX = computeScaleRatio(getWidth() * getScaleX(), rawWidth) * getScaleX();

        if (scaleRatioY > scaleRatioX) {
            return scaleRatioX;
        }

        return scaleRatioY;
    }

    /**
     * The share of rawParam left after subtracting one icon size. It is negative when rawParam is
     * below the icon size, and with a positive icon size a rawParam of 0 gives negative infinity.
     */
    public double computeScaleRatio(final float rawParam, final int dstParam) {
        return (rawParam - Utilities2.getIconSize()) / rawParam;
    }

    /**
     * Draws the view at the requested size into an ARGB_8888 bitmap, then scales it by
     * getScaleRatio and recycles the full-size copy. Returns null when drawing throws a
     * RuntimeException. Width and height must be positive, since Bitmap.createBitmap rejects zero.
     * Example: 300×200 with a ratio of 0.7 gives 210×140.
     */
    public Bitmap getViewBitmap(final View view, final int width, final int height) {
        AppLogger.debug(TAG, "getViewBitmap width " + width + ";height " + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        try {
            view.draw(canvas);
        } catch (RuntimeException e) {
            AppLogger.errorWithThrowable(TAG, "the bitmap has been recycled:", e);
            return null;
        }

        if (bitmap != null) {
            double scaleRatio = getScaleRatio(width, height);
            int scaleW = (int) (width * scaleRatio);
            int scaleH = (int) (height * scaleRatio);
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, scaleW, scaleH, false);
            bitmap.recycle();
            bitmap = scaleBitmap;
        }

        return bitmap;
    }

    public Bitmap getBitmap() {
        return activityView.getBitmap();
    }

    /**
     * Asks the drag layer for parentView's rect and the scale between them. It offsets left and
     * top by the padding and rebuilds right and bottom from the measured size times that scale.
     * Example: left 100, top 200, padding 10, measured 300×400 at scale 0.5 give (110, 210, 260,
     * 410). Nothing changes without a launcher, a drag layer or parentView.
     */
    public void updateBoundsRect() {
        final View parentView = this.parentView;

        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
            final VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getInstance().getDragLayer();

            if (parentView != null) {
                float scale = dragLayer.getViewRectAndScale(parentView, boundsRect);

                boundsRect.left += parentView.getPaddingLeft();
                boundsRect.top += parentView.getPaddingTop();

                boundsRect.right = (int) (boundsRect.left + parentView.getMeasuredWidth() * scale);
                boundsRect.bottom = (int) (boundsRect.top + parentView.getMeasuredHeight() * scale);

                widgetWidth = parentView.getMeasuredWidth();
                widgetHeight = parentView.getMeasuredHeight();
            }
        }

    }

    public ProgressImageView getDefaultIv() {
        return defaultImageView;
    }

    /** Whether the item's icon stands in for the live activity view (see showDefaultImage). */
    public boolean isShowingDefaultView() {
        return defaultImageView != null && defaultImageView.getVisibility() == View.VISIBLE;
    }

    public LauncherActivityView getLauncherActivityView() {
        return activityView;
    }

    public LauncherActivityViewParent getLauncherActivityViewParent() {
        return parentView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Forwards to parentView, which must already be bound by onFinishInflate.
     */
    public void setBindWidgetInfo(ItemInfo info) {
        parentView.setBindWidgetInfo(info);
    }

    /**
     * Reports the background badge's visibility, not whether an animator is running. It is false
     * until showBackgroundAnim creates the badge.
     */
    public boolean isBgAnimRunning() {
        if (backgroundBadge == null) {
            return false;
        }
        return backgroundBadge.isVisible();
    }

    /**
     * A null title, or a missing title view, leaves the text unchanged.
     */
    public void setTitle(String title) {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Returns an empty string when there is no title view or no text.
     */
    @Override
    public String getTitle() {
        if (titleView != null && titleView.getText() != null) {
            return titleView.getText().toString();
        }
        return "";
    }

    /**
     * Takes its item info from activityView rather than the presenter. It returns before deleting
     * anything when the launcher, the info or an enclosing CellLayout is missing. Once a layout is
     * found, the record is deleted and the container leaves the layout, animated or at once.
     * Freeing the widget id and releasing the cache follow in both branches.
     */
    public void removeViewFromCellLayout(boolean animate) {
        AppLogger.debug(TAG, "removeViewFromCellLayout " + animate);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        if (launcher == null) {
            return;
        }

        ItemInfo itemInfo = activityView.getInfo();
        if (itemInfo == null) {
            return;
        }

        CellLayout layout = Utilities2.findParentOfType(this, CellLayout.class);
        if (layout == null) {
            AppLogger.debug(TAG, "removeActivityViewContainer , but layout is null !");
            return;
        }
        itemInfo.deleteFromDatabase(launcher);
        if (animate) {
            // The animated path always passes true for updateDesktopIcon and has no follow-up
            // runnable.
            animateRemoveFromLayout(this, layout, null, true);
        } else {
            layout.removeView(this);
            if (activityView != null) {
                activityView.releaseView();
            }
            // Without animation, setAllItemsVisible(false) runs only for items whose container is
            // -100, outside MENU_WORKSPACE, and when not dragging.
            if ((itemInfo.getLocation().getContainer() == -100L)
                    && launcher.getWorkspace() != null && (launcher.getWorkspace().getState() != WorkspacePresenter.WorkspaceState.MENU_WORKSPACE)
                    && !launcher.isInDragState()) {
                launcher.getWorkspace().getPresenter().setAllItemsVisible(false);
            }
            WidgetRefreshStrategy.getInstance().removeWidget((LauncherActivityViewInfo)itemInfo);
        }
        // Only ids above -1 go to the widget host. The deletion runs on HeavyWorkExecutor, and the
        // same task unlocks the drag layer.
        final int widgetId = itemInfo.getAttributes().getAppWidgetId();
        if (widgetId > -1) {
            // Re-reads the launcher because the task runs off this call; if the launcher is gone,
            // it returns without deleting the id.
            HeavyWorkExecutor.post2(new Runnable() {
                @Override
                public void run() {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug(TAG, "Delete app widget id in host : " + widgetId);
                    }
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                    if (launcher == null) {
                        AppLogger.debug(TAG, "launcher is null, so return !");
                        return;
                    }

                    if (launcher.getWidgetHost() != null) {
                        launcher.getWidgetHost().deleteAppWidgetId(widgetId);
                    }

                    launcher.getDragLayer().lockScreen(false, -1, "end removeAppWidget");
                }
            });
        }
        // Releases caches for the constructor's context, whichever branch ran.
        CacheReleaser.getInstance().release(context);
    }
    /**
     * Removes the container at once. With isReportIconChange set, it first reports the item title
     * to VCodeDataReporter. It then locks the drag layer for 500, deletes the record, removes this
     * view from the layout for the item's container, releases the activity view and frees the
     * widget id. An exit when no layout is found comes after the record is already deleted.
     */
    public final void removeAppWidgetNow(boolean isAnim, boolean isReportIconChange) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        if (launcher == null) {
            return;
        }

        LauncherActivityViewInfo itemInfo = getViewInfo();
        if (itemInfo == null) {
            return;
        }

        if (isReportIconChange) {
            VCodeDataReporter.getInstance(LauncherApplication.getInstance())
                    .onTextChanged("010|002|01|097", itemInfo.getTitle(), 4);
        }

        final VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer != null) {
            dragLayer.lockScreen(true, 500, "removeAppWidget");

        }
        itemInfo.deleteFromDatabase(launcher);
        // The workspace is dereferenced here without a check, so it must exist.
        CellLayout layout = launcher.getWorkspace().getScreenLayout(itemInfo.getLocation().getContainer());
        if (layout == null) {
            AppLogger.debug(TAG, "remove App Widget , but layout is null !");
            return;
        }

        layout.removeView(this);

        AppLogger.debug(TAG, "removeAppWidget " + activityView);
        if (activityView != null) {
            activityView.releaseView();
        }
        // Unlike removeViewFromCellLayout, this call does not depend on the item's container
        // value.
        if (launcher.getWorkspace() != null && (launcher.getWorkspace().getState() != WorkspacePresenter.WorkspaceState.MENU_WORKSPACE)
                && !launcher.isInDragState()) {
            launcher.getWorkspace().getPresenter().setAllItemsVisible(false);
        }
        final int widgetId = itemInfo.getAttributes().getAppWidgetId();
        if (widgetId > -1) {
            HeavyWorkExecutor.post2(new Runnable() {
                @Override
                public void run() {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug(TAG, "Delete app widget id in host : " + widgetId);
                    }
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                    if (launcher == null) {
                        AppLogger.debug(TAG, "launcher is null, so return !");
                        return;
                    }

                    if (launcher.getWidgetHost() != null) {
                        launcher.getWidgetHost().deleteAppWidgetId(widgetId);
                    }

                    // The unlock runs inside the host task, after the id is deleted.
                    launcher.getDragLayer().lockScreen(false, -1, "end removeAppWidget");
                }
            });
        }
        CacheReleaser.getInstance().release(LauncherApplication.getInstance());
    }

    /**
     * Same sequence as removeAppWidgetNow, plus a choice of animation. later runs after the view
     * has left the layout: at animation end on the animated path, or straight away otherwise.
     * updateDesktopIcon gates setAllItemsVisible(false) on both paths.
     */
    public void removeAppWidgetWithAnim(boolean isAnim, final Runnable later, final boolean updateDesktopIcon) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        if (launcher == null) {
            return;
        }
        final ItemInfo itemInfo = getViewInfo();
        if (itemInfo == null) {
            AppLogger.debug(TAG, "LauncherActivityViewInfo is null ");
            return;
        }

        final VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer != null) {
            dragLayer.lockScreen(true, 500, "removeAppWidget");
        }
        itemInfo.deleteFromDatabase(launcher);

        // The workspace is dereferenced without a check, as in removeAppWidgetNow.
        CellLayout layout = launcher.getWorkspace().getScreenLayout(itemInfo.getLocation().getContainer());
        if (layout == null) {
            AppLogger.debug(TAG, "remove App Widget , but layout is null !");
            return;
        }

        AppLogger.debug(TAG, "remove App Widget , isAnim " + isAnim);
        if (isAnim) {
            animateRemoveFromLayout(this, layout, later, updateDesktopIcon);
        } else {
            layout.removeView(this);
            if (activityView != null) {
                activityView.releaseView();
            }
            if (updateDesktopIcon && launcher.getWorkspace() != null && (launcher.getWorkspace().getState() != WorkspacePresenter.WorkspaceState.MENU_WORKSPACE)
                    && !launcher.isInDragState()) {
                launcher.getWorkspace().getPresenter().setAllItemsVisible(false);
            }
            if (later != null) {
                later.run();
            }
        }
        final int widgetId = itemInfo.getAttributes().getAppWidgetId();
        if (widgetId > -1) {
            HeavyWorkExecutor.post2(new Runnable() {
                @Override
                public void run() {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug(TAG, "Delete app widget id in host : " + widgetId);
                    }
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                    if (launcher == null) {
                        AppLogger.debug(TAG, "launcher is null, so return !");
                        return;
                    }

                    if (launcher.getWidgetHost() != null) {
                        launcher.getWidgetHost().deleteAppWidgetId(widgetId);
                    }

                    launcher.getDragLayer().lockScreen(false, -1, "end removeAppWidget");
                }
            });
        }
        CacheReleaser.getInstance().release(context);
    }

    /**
     * Removes at once and reports the change, through removeAppWidgetNow with reporting on.
     */
    public void removeWidget(boolean isAnim) {
        removeAppWidgetNow(isAnim, true);
    }

    /**
     * Shrinks and fades the container to nothing over REMOVE_ANIM_DURATION, then tears it down on
     * end. setTarget on the set retargets all three animators to container, so that is the view
     * that shrinks.
     */
    public final void animateRemoveFromLayout(final LauncherActivityViewContainer container, final CellLayout cellLayout,
                                         final Runnable later,final boolean updateDesktopIcon) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "Alpha", 1.0f, 0.0f);
        scaleXAnimator.setInterpolator(SCALE_INTERPOLATOR);
        scaleYAnimator.setInterpolator(SCALE_INTERPOLATOR);
        alphaAnimator.setInterpolator(ALPHA_INTERPOLATOR);

        animatorSet.setDuration(REMOVE_ANIM_DURATION);
        animatorSet.setTarget(container);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Teardown order on end: leave the layout, release the activity view, let the cell
                // layout rearrange in home drawer mode, and then clear children and the drawing
                // cache. These steps are skipped when cellLayout is null.
                if (cellLayout  != null) {
                    cellLayout.removeView(container);

                    if (activityViewOf(LauncherActivityViewContainer.this) != null) {
                        activityViewOf(LauncherActivityViewContainer.this).releaseView();
                    }

                    if (LauncherEnvironment.getInstance().isHomeDrawerMode()) {
                        if (cellLayout.getPresenter()instanceof VirtualCellLayoutPresenter){
                            VirtualCellLayoutPresenter cellLayoutPresenter=(VirtualCellLayoutPresenter)cellLayout.getPresenter();
                            cellLayoutPresenter.arrangeItemsIfPossible(true);
                        }
                    }
                    if(container!=null) {
                        container.removeAllViews();
                        container.destroyDrawingCache();
                    }
                }
                // The same state checks as the other removal paths, re-read at the end because the
                // launcher may have changed during the 250 ms.
                if (updateDesktopIcon) {
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                    if ( launcher != null && launcher.getWorkspace() != null && (launcher.getWorkspace().getState() != WorkspacePresenter.WorkspaceState.MENU_WORKSPACE)
                            && !launcher.isInDragState()) {
                        launcher.getWorkspace().getPresenter().setAllItemsVisible(false);
                    }
                }


                // Runs whether or not cellLayout was null, and before later.
                WidgetRefreshStrategy.getInstance().removeWidget(container.getViewInfo());

                if (later != null) {
                    later.run();
                }
            }
        });

        animatorSet.start();
    }

    /**
     * Resets the pick badge (flag 0) and the remove badge (flag 1) to their default durations and
     * re-shows any badge left pinned.
     */
    @Override
    public void invalidateView() {
        resetAnimView(primaryAnimView, 0);
        resetAnimView(secondaryAnimView, 1);
    }

    @Override
    public void setSelectedState(boolean isSelected) {
        // Hides the remove badge, passing isSelected as setVisible's second argument. It does
        // nothing before showSecondaryAnim has created the badge.
        if (secondaryAnimView == null)  {
            return;
        }
        secondaryAnimView.setVisible(false, isSelected);
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Hides the pick badge, passing isChecked as setVisible's second argument. It does nothing
        // before initPrimaryAnim has run.
        if (primaryAnimView == null) {
            return;
        }
        primaryAnimView.setVisible(false, isChecked);
    }

    @Override
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public void setBadgeCount(int count) {
        // An activity widget shows no count badge.
    }

    @Override
    public void setClickableState(boolean clickable) {
        setClickable(clickable);
    }

    /**
     * INVISIBLE rather than GONE keeps the title's space, so the layout does not shift.
     */
    @Override
    public void setTitleVisible(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /** Shows the pick mark (the primary badge), animated or at once. */
    public void showChecked(boolean animate) {
        // The mark shows only after setPickEnabled(true). showDefaultAnim then adds its own
        // lock-drag and workspace-ready checks.
        if (mPickEnabled) {
            showDefaultAnim(animate);
        }
    }

    /** Hides the pick mark. */
    public void showUnchecked(boolean animate) {
        // Does nothing if the pick badge was never created.
        if (primaryAnimView != null) {
            primaryAnimView.setVisible(false, animate, true);
        }
    }

    /** Whether the item can be picked now (in the menu states); when it cannot, its mark hides. */
    public void setPickEnabled(boolean enabled) {
        mPickEnabled = enabled;
        if (!enabled) {
            showUnchecked(false);
        }
    }

    /**
     * Alias of setPickEnabled; hiding the check box also hides the mark at once.
     */
    public void setCheckBoxVisible(boolean visible) {
        setPickEnabled(visible);
    }

    public void setPressedState(boolean pressed) {
        setPressed(pressed);
    }

    public void resetPickState() {
        setPickEnabled(false);
    }

    /**
     * The presenter must be set.
     */
    public void setActiveState(boolean activated) {
        presenter.setActivated(activated);
    }

    public void setBadgeVisible(boolean visible) {
    }

    /**
     * Puts the item's icon into defaultImageView and hides parentView through alpha 0. parentView
     * stays laid out and keeps VISIBLE. Nothing happens without both the image view and the info.
     */
    public void showDefaultImage() {
        LauncherActivityViewInfo viewInfo = getViewInfo();
        if (defaultImageView != null && viewInfo != null) {
            defaultImageView.setImageBitmap(viewInfo.getIcon());
            defaultImageView.setVisibility(View.VISIBLE);
            defaultImageView.setAlpha(1.0f);
            if (parentView != null) {
                parentView.setAlpha(0.0f);
            }
        }
    }

    /**
     * Creates the pick badge once. Its drawFrame uses the normal frame when progress is -1 or
     * outside MENU_HAND, and otherwise draws the badge at that progress. The small drawable is
     * chosen when the item is not inside a FolderPagedView and the grid type is 4. mutate keeps
     * later alpha and bounds changes off other users of the same resource.
     */
    public final void initPrimaryAnim() {
        if (primaryAnimView == null) {
            primaryAnimView = new LauncherItemIcon.OffsetBadgeIcon(this, false) {

                @Override
                public void drawFrame(Canvas canvas) {
                    float s = getProgress();
                    if (s == -1f || !isMenuHandState()) {
                        super.drawFrame(canvas);
                    } else {
                        drawBadge(canvas, s);
                    }
                }
            };
            FolderPagedView fpv = (FolderPagedView) Utilities2.findParentOfType(this, FolderPagedView.class);
            int draResId = (fpv == null && LauncherDimens.getGridType() == 4) ? R.drawable.checked_icon_small :
                    R.drawable.checked_icon;
            Drawable bgDrawable = LauncherApplication.getInstance().getResources().getDrawable(draResId, null).mutate();
            primaryAnimView.setDrawables(bgDrawable, null);
            primaryAnimView.setDurationAndInterpolator(350, BadgeIcon.fastOutSlowInInterpolator);
        }
    }

    /**
     * setBadgeAlpha runs before the badge may exist. On the very first call for flag 0, the pick
     * badge is only created inside showAnimByType, so it keeps its 350 ms duration instead of 400.
     */
    public void showBadgeIconForFolderAnim(final int flag) {
        AppLogger.debug(TAG, "showBadgeIconForFolderAnim: title = " + getTitle() + ",badgeFlag = " + flag);
        setBadgeAlpha(flag, 400);
        showAnimByType(flag, true);
    }

    /**
     * Flag 1 shows the remove badge only when the multi-pick manager's picked items contain this
     * item, which needs the presenter to be set. Flags other than 0 and 1 do nothing.
     */
    public final void showAnimByType(int flag, boolean isAnim) {
        switch (flag) {
            case 0:
                showDefaultAnim(isAnim);
                break;
            case 1:
                if (VirtualSystemMultiPickManager.getInstance().getPickedItems().contains(getPresenter().getInfo())) {
                    showSecondaryAnim(isAnim);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the 400 duration, hides the chosen badge and pins it. resetAnimView later sees the pin
     * and shows the badge again.
     */
    public void hideBadgeForFolderAnim(final int flag) {
        setBadgeAlpha(flag, 400);
        switch (flag) {
            case 0:
                if (primaryAnimView == null) {
                    return;
                }
                setChecked(true);
                primaryAnimView.setPinned(true);
                break;
            case 1:
                if (secondaryAnimView == null) {
                    return;
                }
                setSelectedState(true);
                secondaryAnimView.setPinned(true);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing under locked drag, without a launcher, or before the workspace is ready.
     * Otherwise it ensures the badge exists, recomputes its layout, and shows it.
     */
    public void showDefaultAnim(boolean isAnim) {
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        if (VirtualSystemLauncher.getInstance() == null) {
            AppLogger.debug(TAG, "launcher is null");
            return;
        }
        if (!VirtualSystemLauncher.getInstance().isWorkspaceReady()) {
            return;
        }
        initPrimaryAnim();
        primaryAnimView.computeLayout();
        primaryAnimView.setVisible(true, isAnim);
    }

    /**
     * Same gates as showDefaultAnim. The remove badge is built once, with a shouldShow that
     * returns false, and with the small drawable under the same folder and grid-type rule as the
     * pick badge.
     */
    public void showSecondaryAnim(boolean isAnim) {
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        if (VirtualSystemLauncher.getInstance() == null) {
            AppLogger.debug(TAG, "launcher is null");
            return;
        }
        if (!VirtualSystemLauncher.getInstance().isWorkspaceReady()) {
            return;
        }
        if (secondaryAnimView == null) {
            secondaryAnimView = new LauncherItemIcon.OffsetBadgeIcon(this, false) {

                @Override
                public boolean shouldShow() {
                    return false;
                }
            };

            FolderPagedView fpv = (FolderPagedView) Utilities2.findParentOfType(this, FolderPagedView.class);
            int draResId = (fpv == null && LauncherDimens.getGridType() == 4) ? R.drawable.remove_icon_small :
                    R.drawable.remove_icon;
            Drawable bgDrawableSecondary = getResources().getDrawable(draResId, null).mutate();
            secondaryAnimView.setDrawables(bgDrawableSecondary, null);
            secondaryAnimView.setDurationAndInterpolator(BadgeIcon.defaultDuration, BadgeIcon.easeInterpolator);
        }
        secondaryAnimView.setVisible(true, isAnim);
    }

    /**
     * Builds a background only for items whose container is -100, using an explore folder icon
     * sized to the view minus twice the themed padding. When no bitmap results, it returns without
     * touching the badge. The width and height captured here fix where the badge is centred for as
     * long as this badge instance lives.
     */
    public void showBackgroundAnim(boolean isReverse) {
        deviceMode = VirtualSystemThemeUtils.getThemeVariant();
        int width = getWidth();
        int height = getHeight();
        Bitmap bitmap = null;
        if (getPresenter() != null && getPresenter().getInfo() != null && getPresenter().getInfo().getContainer() == -100L) {
            int paddings = (int) (FolderIconUtilities.getLauncherAppWidgetPadding(VirtualSystemThemeUtils.getThemeVariant(),
                    LauncherDimens.getGridType()) * 2.0f);
            bitmap = FolderIconUtilities.createExploreFolderIcon(0, width - paddings, height - paddings);
        }

        if (bitmap == null) {
            return;
        }

        TargetDensityDrawable bgDrawable = new TargetDensityDrawable(getResources(), bitmap);
        if (backgroundBadge == null) {
            backgroundBadge = new BadgeIcon(this, false) {
                @Override
                public void drawBadge(Canvas canvas, float transitionProgress) {

                    Drawable badgeDrawable = getBadgeDrawable();
                    if (badgeDrawable == null) return;
                    int badgeW = badgeDrawable.getIntrinsicWidth();
                    int badgeH = badgeDrawable.getIntrinsicHeight();
                    float cornerRadius = FolderIconUtilities.getFolderIconCornerRadius(getDeviceMode(LauncherActivityViewContainer.this));
                    // The badge grows by twice the corner radius times progress. Example: a
                    // 200×200 drawable with radius 20 at progress 0.5 becomes 220×220; in a
                    // 240×260 view it is translated by (10, 20 + title offset).
                    float paddings = cornerRadius * 2.0f * transitionProgress;

                    int realW = (int) (badgeW + paddings + 0.5f);
                    int realH = (int) (badgeH + paddings + 0.5f);

                    int firstLineHeight = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), getDeviceMode(LauncherActivityViewContainer.this));
                    canvas.save();
                    // Fully transparent at progress 0 and fully opaque at any other progress;
                    // there is no gradual fade.
                    int i = transitionProgress == 0.0F ? 0 : 255;
                    badgeDrawable.setAlpha(i);
                    // centre the badge on the size the container had when the animation was set up
                    canvas.translate((width - realW) / 2.0F, (height - realH) / 2.0F + firstLineHeight);
                    Rect rect = new Rect(0, 0, realW, realH);

                    canvas.clipRect(rect);

                    badgeDrawable.setBounds(0, 0, realW, realH);

                    badgeDrawable.draw(canvas);
                    canvas.restore();
                }
            };
        }
        backgroundBadge.setDrawables(bgDrawable, null);
        // isReverse decides only whether the show is animated.
        if (isReverse) {
            backgroundBadge.setVisible(true, true);
        } else {
            backgroundBadge.setVisible(true, false);
        }
    }

    /**
     * Does nothing before showBackgroundAnim has created the badge. haveAnim decides only whether
     * the hide is animated.
     */
    public void hideBackgroundAnim(boolean haveAnim) {
        if (backgroundBadge == null) {
            return;
        }
        if (haveAnim) {
            backgroundBadge.setVisible(false, true, true);
        } else {
            backgroundBadge.setVisible(false, false, true);
        }
    }

    /**
     * The background style is 1 when nav-bar recolouring is on and 0 otherwise. That same value
     * becomes the status style, unless the status bar style is invalid, in which case -1 is
     * passed.
     */
    public void refreshTitleStyle() {
        setTitleBgStyle(VirtualSystemWallpaperManager.getInstance().isNavBarRecolorEnabled() ? 1 : 0);

        // -1 marks the case without a valid status bar style
        setTitleColorAndShadow(VirtualSystemWallpaperManager.getInstance().isStatusBarStyleValid()
                ? (VirtualSystemWallpaperManager.getInstance().isNavBarRecolorEnabled() ? 1 : 0) : -1);
    }

    /**
     * Text colour follows titleBgStyle: light for 0, dark for any other value. Only the case of
     * status style -1 with a light title gets a shadow offset 1 px downward. Example: an invalid
     * status bar style with recolouring off gives light text with the offset shadow.
     */
    public void setTitleColorAndShadow(final int statusBarStyle) {
        if (titleView == null) {
            return;
        }
        if (titleBgStyle == 0) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.title_text_light_color));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.title_text_dark_color));
        }
        if (statusBarStyle == -1 && titleBgStyle == 0) {
            titleView.setShadowLayer(1.0f, 0.0f, 1.0f, getContext().getResources().getColor(R.color.title_light_shadow_color));
        } else {
            titleView.setShadowLayer(1.0f, 0.0f, 0.0f, getContext().getResources().getColor(R.color.title_shadow_color));
        }
    }

    /**
     * Arms the animated branch of the next showTitleAlphaAnim or hideTitleAlphaAnim.
     */
    public void setExploreTitleShow(boolean show) {
        exploreTitleShown = show;
    }

    /**
     * Crossfades from the icon image to the live view. A running set is cancelled first, and a
     * fresh set is created even when defaultImageView is missing. Without animation, the image and
     * parentView are both set opaque. With animation, the image fades from 1 to 0.4, and then
     * parentView fades from 0.4 to 1.
     */
    public void showActivityViewAnim(boolean needAnim) {
        if (showAnimatorSet != null) {
            if (showAnimatorSet.isRunning()) {
                showAnimatorSet.cancel();
            }
            showAnimatorSet = null;
            AppLogger.debug(TAG, "showActivityViewAnim showAnim reset null");
        }
        showAnimatorSet = new AnimatorSet();
        if (defaultImageView == null) {
            AppLogger.debug(TAG, "showActivityViewAnim defaultIv is null, so return");
            return;
        }
        if (!needAnim) {
            defaultImageView.setAlpha(1.0f);
            defaultImageView.setVisibility(View.VISIBLE);
            parentView.setAlpha(1.0f);
            return;
        } else {
            PathInterpolator interpolator = alphaInterpolator;
            // The property overrides the 1500 ms default, and each phase lasts this long. Example:
            // at the default, the image fade and the widget fade run back to back for 3000 ms in
            // all.
            long budgetTime = SystemPropertyReader.getProperty("persist.vivo.support.widget", (int) defaultDuration);
            AppLogger.debug(TAG, "showActivityViewAnim duration " + budgetTime);
            float step = 0.4f;
            ValueAnimator defaultAnim = ValueAnimator.ofFloat(1.0f, step);
            defaultAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float step = (float) animation.getAnimatedValue();
                    defaultImageViewOf(LauncherActivityViewContainer.this).setAlpha(step);
                }
            });
            defaultAnim.setDuration(budgetTime);
            defaultAnim.setInterpolator(interpolator);

            ValueAnimator widgetAnim = ValueAnimator.ofFloat(step, 1.0f);
            widgetAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float step = (float) animation.getAnimatedValue();
                    // parentView's alpha follows only while the activity's task is running.
                    // Otherwise parentView stays at the 0 set on start until the end listener
                    // makes it opaque.
                    if (activityViewOf(LauncherActivityViewContainer.this) != null
                            && activityViewOf(LauncherActivityViewContainer.this).isTaskRunning()) {
                        parentViewOf(LauncherActivityViewContainer.this).setAlpha(step);
                    }
                }
            });
            widgetAnim.setDuration(budgetTime);
            widgetAnim.setInterpolator(interpolator);

            showAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // At the end, the image is hidden and parentView is fully opaque, whatever
                    // alpha the frames left.
                    defaultImageViewOf(LauncherActivityViewContainer.this).setAlpha(0.4f);
                    defaultImageViewOf(LauncherActivityViewContainer.this).setVisibility(View.INVISIBLE);
                    parentViewOf(LauncherActivityViewContainer.this).setAlpha(1.0f);
                    AppLogger.debug(TAG, "showActivityViewAnim end");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Start state: image opaque and visible, parentView transparent.
                    defaultImageViewOf(LauncherActivityViewContainer.this).setAlpha(1.0f);
                    defaultImageViewOf(LauncherActivityViewContainer.this).setVisibility(View.VISIBLE);
                    parentViewOf(LauncherActivityViewContainer.this).setAlpha(0f);
                    AppLogger.debug(TAG, "showActivityViewAnim start");
                }
            });

            showAnimatorSet.setDuration(budgetTime);
            // play().after() runs the widget fade only once the image fade has finished;
            // setDuration on the set overrides each child's duration.
            showAnimatorSet.play(widgetAnim).after(defaultAnim);
            showAnimatorSet.start();
        }
    }

    /**
     * True only when the info's widget id is -1001. It logs at warn level on every call that finds
     * info.
     */
    public boolean isWidgetNotInstalled() {
        LauncherActivityViewInfo launcherActivityViewInfo = getViewInfo();
        if (launcherActivityViewInfo != null) {
            AppLogger.warn(TAG, "isWidgetNotInstalled " + launcherActivityViewInfo.getAppWidgetId());
            if ((launcherActivityViewInfo.getAppWidgetId() == -1001)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the icon with a new ProgressImagePresenter for the item's package, which replaces any
     * earlier one, and hides parentView and the activity view. When the grandparent is a
     * CellLayout, it sizes the image to span times cell size and shows the preview title.
     */
    public void showWidgetLocalPreview() {
        AppLogger.debug(TAG, "showWidgetLocalPreview");
        final LauncherActivityViewInfo launcherActivityViewInfo = getViewInfo();
        if (defaultImageView != null && launcherActivityViewInfo != null) {
            defaultImageView.setImageBitmap(launcherActivityViewInfo.getIcon());
            defaultImageView.setVisibility(View.VISIBLE);
            defaultImageView.setAlpha(1.0f);
            previewPresenter=new ProgressImagePresenter(launcherActivityViewInfo.getPackageName2(), defaultImageView);
            defaultImageView.setPresenter(previewPresenter);
            if (parentView != null) {
                parentView.setAlpha(0.0f);
            }
            if (activityView != null) {
                activityView.setVisibility(View.INVISIBLE);
            }
            if (this.getParent() != null && this.getParent().getParent() instanceof CellLayout) {
                CellLayout roomLayout = (CellLayout) this.getParent().getParent();
                ViewGroup.LayoutParams lp = null;
                // Cells report 0 before measure, so the pre-measure sizes are used then. Example:
                // spanX 2 with a cell width of 180 gives a width of 360.
                if (roomLayout.getCellWidth() == 0 || roomLayout.getCellHeight() == 0) {
                    int[] size = roomLayout.getCellWidthHeightBeforeMeasure();
                    lp = defaultImageView.getLayoutParams();
                    lp.width = launcherActivityViewInfo.getSpanX() * size[0];
                    lp.height = launcherActivityViewInfo.getSpanY() * size[1];
                } else {
                    lp = defaultImageView.getLayoutParams();
                    lp.width = launcherActivityViewInfo.getSpanX() * roomLayout.getCellWidth();
                    lp.height = launcherActivityViewInfo.getSpanY() * roomLayout.getCellHeight();
                }
                titleView.setText(context.getString(R.string.activity_title));
                titleView.setAlpha(1.0f);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Window coordinates of this view's full size. The returned Rect is shared (see widgetRect).
     */
    public Rect getWidgetLocation() {
        int[] location = new int[2];
        getLocationInWindow(location);
        widgetRect.left = location[0];
        widgetRect.top = location[1];
        widgetRect.right = getWidth() + location[0];
        widgetRect.bottom = getHeight() + location[1];
        return widgetRect;
    }

    /**
     * Same gates as the badge animations, plus a missing badgeView. Only visibility is changed;
     * the 0 alpha from onFinishInflate is left as it is.
     */
    public void showBadgeView() {
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        if (VirtualSystemLauncher.getInstance() == null) {
            AppLogger.debug(TAG, "launcher is null");
            return;
        }
        if (!VirtualSystemLauncher.getInstance().isWorkspaceReady()) {
            return;
        }
        if(badgeView==null){
            return ;
        }
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the activity view. The default image is not touched here.
     */
    @Override
    public void onViewReady() {
        AppLogger.debug(TAG, "defaultImageView:" + "onLauncherActivityViewTaskCreated::" + this);
        activityView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels any queued taskRemovedRunnable and swaps back to the default image.
     */
    @Override
    public void onViewRemoved() {
        AppLogger.debug(TAG, "defaultImageView:" + "onLauncherActivityViewTaskRemoved::" + this);
        removeCallbacks(taskRemovedRunnable);
        activityView.setVisibility(View.INVISIBLE);
        defaultImageView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onViewRunning() {
        AppLogger.debug(TAG, "defaultImageView:" + "onLauncherActivityViewTaskRunning::" + this);
    }

    @Override
    public void onActivityPaused() {
    }

    /**
     * A running task shows the live view, hides the image and cancels the pending resumeRunnable.
     * Otherwise the activity view is asked to reopen.
     */
    @Override
    public void onActivityResumed() {
        AppLogger.debug(TAG, "defaultImageView:" + "onActivityResumed::" + activityView.isTaskRunning() + ":" + this);
        if (activityView.isTaskRunning()) {
            BackgroundExecutor2.getInstance().removeCallbacks(resumeRunnable);
            activityView.setVisibility(View.VISIBLE);
            defaultImageView.setVisibility(View.INVISIBLE);
        } else {
            activityView.reopen();
        }
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityStopped() {
    }

    @Override
    public void onActivityStarted() {
    }

    /**
     * Registers with the launcher on attach and unregisters on detach. The preview presenter
     * follows the same attach and detach pairing.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher.getInstance().registerActivityView(this);
        }
        if (previewPresenter!=null) {
            previewPresenter.onAttached();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher.getInstance().unregisterActivityView(this);
        }
        if (previewPresenter!=null) {
            previewPresenter.onDetach();
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
    }

    @Override
    public void onActivityDetachedFromWindow() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Every id looked up here must exist in the layout, because the listener call and the alpha
     * setters dereference the results directly. The image starts opaque and parentView
     * transparent, so the icon shows until the activity is ready. The title is shown only for
     * theme variant 0.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        footerImageView = (ImageView) findViewById(R.id.footer_iv);
        parentView = (LauncherActivityViewParent) findViewById(R.id.st_launcher_appwidget_view);
        activityView = (LauncherActivityView) findViewById(R.id.launcher_app_widget_view);
        activityView.setOnLauncherActivityViewListener(this);

        defaultImageView = (ProgressImageView) findViewById(R.id.launcher_app_widget_view_default);
        defaultImageView.setAlpha(1.0f);
        parentView.setAlpha(0.0f);

        titleView = (TextView) findViewById(R.id.explore_title);
        // Text size is given in raw pixels from PelsaLiaManager, so no extra density scaling is
        // applied.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PelsaLiaManager.getInstance().getIconDimension(false, titleView));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (VirtualSystemThemeUtils.getThemeVariant() == 0) {
            titleView.setAlpha(1.0f);
        } else {
            titleView.setAlpha(0.0f);
        }
        badgeView = (ImageView) findViewById(R.id.launcher_app_widget_badge);
        badgeView.setAlpha(0f);
        footerImageView.setAlpha(0f);

    }

    /**
     * For an uninstalled widget, it snapshots parentView through getViewBitmap. Otherwise it finds
     * the size info whose timestamp equals the item id, snapshots the texture view, and clips the
     * result. Returns null when nothing matches or the texture view is missing.
     */
    public Bitmap createACtivityBitmap(boolean isDrag) {
        Bitmap bitmap = null;
        if (isWidgetNotInstalled()) {
            if (parentView != null) {
                bitmap = getViewBitmap(parentView, parentView.getWidth(), parentView.getHeight());
            }
            return bitmap;
        }
        if (parentView != null && parentView.getLauncherAppWidgetViewInfoList().size() > 0) {
            for (int i = 0; i < parentView.getLauncherAppWidgetViewInfoList().size(); i++) {
                WidgetSizeInfo launcherAppWidgetViewInfo = (WidgetSizeInfo) parentView.getLauncherAppWidgetViewInfoList().get(i);
                if (VirtualSystemLauncher.getInstance() != null) {
                    if (getPresenter() != null && getPresenter().getInfo() != null
                            && getPresenter().getInfo().getItemId() == launcherAppWidgetViewInfo.getTimestamp()) {
                        final boolean isLoaded = launcherAppWidgetViewInfo.isLoaded();
                        final float customScaleX = launcherAppWidgetViewInfo.getAspectRatio();
                        final float customScaleY = launcherAppWidgetViewInfo.getAspectRatio();
                        launcherAppWidgetViewInfo.getMinHeight();
                        launcherAppWidgetViewInfo.getMaxWidth();
                        final int maxHeight = launcherAppWidgetViewInfo.getMaxHeight();
                        launcherAppWidgetViewInfo.getCellPadding();
                        final int minWidth = launcherAppWidgetViewInfo.getMinWidth();
                        final float scaleX = launcherAppWidgetViewInfo.getScale();
                        final float scaleY = launcherAppWidgetViewInfo.getScale();
                        final int offset = launcherAppWidgetViewInfo.getCellSpan();
                        TextureView textureView = parentView.getActivityView();
                        if (textureView == null) {
                            AppLogger.debug(TAG, "activityView is null,so return. ");
                            return null;
                        }
                        boolean needClip = false;
                        bitmap = textureView.getBitmap();
                        // isLoaded decides which argument receives minWidth, and the other gets 0.
                        // Example: minWidth 120 gives (120, 0) when loaded and (0, 120) when not.
                        bitmap = AppWidgetBitmapUtil.createClippedBitmap(getContext(),
                                bitmap,
                                customScaleX,
                                customScaleY,
                                isLoaded ? minWidth : 0,
                                isLoaded ? 0 : minWidth,
                                0,
                                maxHeight,
                                scaleX,
                                scaleY,
                                offset,
                                needClip);
                        break;
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Applies the size style to parentView first, so the list read next reflects it. Matching
     * works as in createACtivityBitmap, but the clip starts from the item's icon rather than a
     * texture snapshot. Returns null when nothing matches.
     */
    public Bitmap createWidgetDragBitmapBySizeStyle(int style) {
        Bitmap bitmap = null;
        if (parentView != null) {
            parentView.setWidgetParameterBySizeStyle(style);
            if (parentView.getWidgetViewInfoBySizeStyleList().size() > 0) {
                for (int i = 0; i < parentView.getWidgetViewInfoBySizeStyleList().size(); i++) {
                    WidgetSizeInfo launcherAppWidgetViewInfo = (WidgetSizeInfo) parentView.getWidgetViewInfoBySizeStyleList().get(i);
                    if (VirtualSystemLauncher.getInstance() != null) {
                        if (getPresenter() != null && getPresenter().getInfo() != null
                                && getPresenter().getInfo().getItemId() == launcherAppWidgetViewInfo.getTimestamp()) {
                            final boolean isLoaded = launcherAppWidgetViewInfo.isLoaded();
                            final float customScaleX =launcherAppWidgetViewInfo.getAspectRatio();
                            final float customScaleY =launcherAppWidgetViewInfo.getAspectRatio();
                            launcherAppWidgetViewInfo.getMinHeight();
                            launcherAppWidgetViewInfo.getMaxWidth();
                            final int maxHeight = launcherAppWidgetViewInfo.getMaxHeight();
                            launcherAppWidgetViewInfo.getCellPadding();
                            final int minWidth = launcherAppWidgetViewInfo.getMinWidth();
                            final float scaleX = launcherAppWidgetViewInfo.getScale();
                            final float scaleY = launcherAppWidgetViewInfo.getScale();
                            final int offset = launcherAppWidgetViewInfo.getCellSpan();
                            AppLogger.debug(TAG, "createWidgetAnimBySizeStyle launcherAppWidgetViewInfo.isIsLoading() =" + launcherAppWidgetViewInfo.isResizable());

                            bitmap = getPresenter().getInfo().getIcon();
                            boolean needClip = false;
                            bitmap = AppWidgetBitmapUtil.createClippedBitmap(getContext(),
                                    bitmap,
                                    customScaleX,
                                    customScaleY,
                                    isLoaded ? minWidth : 0,
                                    isLoaded ? 0 : minWidth,
                                    0,
                                    maxHeight,
                                    scaleX,
                                    scaleY,
                                    offset,
                                    needClip);
                            break;
                        }

                    }

                }

            }
        }

        return bitmap;
    }

    /**
     * Fills a rounded rect sized by span from the icon layout description, divided by parentScale
     * so it keeps its size after the parent's scale. Example: labelLeftMargin 100, iconTopMargin
     * 20 and spanX 3 give a width of 140; at parentScale 0.5 it is drawn 280 wide with a radius of
     * 12. The view info must be set.
     */
    public void drawWidgetBorder(final Canvas canvas, float parentScale) {
        final ItemInfo viewInfo = getViewInfo();
        final int spanX = viewInfo.getSpanX();
        final int spanY = viewInfo.getSpanY();
        final IconLayoutDescription desc = ViewDescriptionManager.getInstance().iconDescription;
        int width = (int) (desc.getLabelLeftMargin() + (spanX - 1) * desc.getIconTopMargin());
        int height = (int) (desc.getLabelRightMargin() + (spanY - 1) * desc.getIconBottomMargin());
        bgPaint.setStyle(Paint.Style.FILL);
        boolean willDraw = true;
        final VirtualSystemDragController controller = VirtualSystemDragController.getInstance();
        final VirtualSystemDragObject dragObject = controller.getDragObject();
        if (dragObject != null) {
            final InfoProvider[] originExts = dragObject.getDragItems();
            final int length = dragObject.getItemCount();
            for (int i = 0; i < length; i++) {
                // When this view is among the drag items but is not the current one, the border is
                // skipped while dragging is in progress.
                if ((originExts[i].getView() == this) && ((originExts[i].getView()) != (dragObject.getCurrentDragItem().getView()))) {
                    willDraw = !controller.isDragging();
                }
            }
        }
        // The picked colour at alpha 229 marks the item being dragged or a picked item; any other
        // state uses non_focus at alpha 127.
        if ((dragObject != null && dragObject.getCurrentDragItem() != null && controller.isDragging()
                && dragObject.getCurrentDragItem().getView() == this) || viewInfo.isPicked()) {
            bgPaint.setColor(getResources().getColor(R.color.launcher_activity_view_container_picked_color, null));
            bgPaint.setAlpha(229);
        } else {
            bgPaint.setColor(getResources().getColor(R.color.non_focus, null));
            bgPaint.setAlpha(127);
        }
        final int r = 6;
        if (willDraw) {
            canvas.drawRoundRect(0, 0, (int) (width / parentScale),
                    (int) (height / parentScale), r / parentScale, r / parentScale, bgPaint);
        }

    }

    /**
     * Only LauncherActivityViewInfo items are handled. Under grid type 4, rows 1 to 3 take folder
     * or desktop margins depending on whether the item sits in a FolderPagedView, and other row
     * counts keep the current margin. Other grid types use a single margin, and the margin is 0
     * without a launcher.
     */
    public void updateTitleMargin(final ItemInfo gi) {
        if (gi == null || (!(gi instanceof LauncherActivityViewInfo))) {
            return;
        }
        final boolean inFolder = Utilities2.findParentOfType(this, FolderPagedView.class) != null;
        final int row = gi.getSpanY();
        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        if (VirtualSystemLauncher.getInstance() != null) {
            Resources res = VirtualSystemLauncher.getInstance().getResources();
            if (LauncherDimens.getGridType() == 4) {
                if (inFolder) {
                    if (row == 1) {
                        layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_small_folder_one_grid_icon_title_marginTop);
                    } else if (row == 2) {
                        layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_small_folder_two_grid_icon_title_marginTop);
                    } else if (row == 3) {
                        layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_small_folder_three_grid_icon_title_marginTop);
                    }
                } else {
                    if (row == 1) {
                        layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_one_grid_icon_title_marginTop);
                    } else if (row == 2) {
                        layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_two_grid_icon_title_marginTop);
                    } else if (row == 3) {
                        layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_three_grid_icon_title_marginTop);
                    }
                }
            } else {
                layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_4x6_three_grid_icon_title_marginTop);
            }
        } else {
            layoutParams.topMargin = 0;
        }

        titleView.setLayoutParams(layoutParams);
    }

    /**
     * Same rules as updateTitleMargin but without the folder case, with the span read from the
     * presenter's info. Returns early when no info is set.
     */
    public void updateTitleTopMargin() {
        if (getViewInfo() == null) {
            return;
        }
        int spanY = getViewInfo().getSpanY();
        final LayoutParams lpTitle = (LayoutParams) titleView.getLayoutParams();
        if (VirtualSystemLauncher.getInstance() != null) {
            Resources res = VirtualSystemLauncher.getInstance().getResources();
            if (LauncherDimens.getGridType() == 4) {
                if (spanY == 1) {
                    lpTitle.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_one_grid_icon_title_marginTop);
                } else if (spanY == 2) {
                    lpTitle.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_two_grid_icon_title_marginTop);
                } else if (spanY == 3) {
                    lpTitle.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_three_grid_icon_title_marginTop);
                }
            } else {
                lpTitle.topMargin = res.getDimensionPixelSize(R.dimen.launcher_desktop_4x6_three_grid_icon_title_marginTop);
            }
        } else {
            lpTitle.topMargin = 0;
        }

        titleView.setLayoutParams(lpTitle);
    }

    /**
     * Takes effect on the next setTitleColorAndShadow.
     */
    public void setTitleBgStyle(int style) {
        titleBgStyle = style;
    }

    /**
     * Shows the title only when the flag is true and the theme variant is 0. Otherwise it uses
     * GONE, which, unlike setTitleVisible, gives up the title's layout space.
     */
    public void setTitleAlpha(boolean alpha) {
        if (VirtualSystemThemeUtils.getThemeVariant() == 0 && alpha) {
            titleView.setVisibility(VISIBLE);
            titleView.setAlpha(1f);
        } else {
            titleView.setVisibility(GONE);
            titleView.setAlpha(0f);
        }
    }

}
