/*
 * A RelativeLayout that hosts one launcher app widget. It wraps a LauncherAppWidgetView (the live
 * widget content, added in onFinishInflate), a progressive layout holding a ProgressImageView
 * preview, a title TextView, a delete button and a full-size mask image. Touches pass through
 * onInterceptTouchEvent and onTouchEvent to a LongPressHelper and an IdleTimer, and both lead to
 * the presenter's startDrag, while a plain tap leads to onItemClick. Title show and hide
 * animations scale the content between mScaleBeforeTitle and a device-derived scale, using the
 * rect and height that updateLayoutRect captures. Removal deletes the model entry, removes the
 * view with or without animation, and frees the widget id on a background executor.
 */
package com.vivo.privacylauncher.ui.widget;

import app.workspace.AppWidgetPresenter;
import app.workspace.DragLayerPresenter;
import app.workspace.ProgressImagePresenter;
import app.workspace.VirtualCellLayoutPresenter;
import app.workspace.WorkspacePresenter;

import app.launcher.layout.IdleTimer;
import app.launcher.layout.LongPressHelper;

import app.launcher.util.FolderIconUtilities;
import app.launcher.util.LauncherComponents;
import app.services.SystemPropertyReader;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.imageprocess.ImageProcessEngine;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.util.graphics.ProgressImageView;

import java.lang.reflect.Field;
import java.util.List;

import app.anim.listener.AnimatorCallbackListener;
import app.display2.IconLayoutDescription;
import app.display2.ViewDescriptionManager;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.common.ToastUtil;
import app.feature.LauncherEnvironment;
import app.icon.ColorUtils;
import app.iconstyle2.IconStyleAnimator;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.WidgetSizeInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.pelsalia.PelsaLiaManager;
import app.launcher.workspace.Selectable;
import app.launcher.workspace.TitledItem;
import app.launcher.workspace.WidgetHostHolder;
import app.layoutsync.LayoutChangeNotifier;
import launcher.collection.VirtualSystemMultiPickManager;
import app.report.VCodeDataReporter;
import app.resources4.PresenterView;
import launcher.layout.LauncherDimens;
import app.anim2.VivoAnimationUtils;
import app.wallpaper.VirtualSystemWallpaperManager;
import app.widget.AppWidgetBitmapUtil;
import app.widget.AppWidgetPressAnimHelper;
import app.widget.AppWidgetResizeFrame;
import app.widget.WidgetActiveShareManager;
import app.widget.WidgetReflector;
import app.thread.HeavyWorkExecutor;
import fold.launcher.FoldStateManager;
import garvirix.BadgeIcon;
import garvirix.DirectionTable;
import app.anim3.FlyInController;
import launcher.preview.DeviceProfile2;

/**
 * Acts as the view half of a presenter pair: initView installs an AppWidgetPresenter built around
 * this view, and FoldStateListener lets the title size follow fold changes.
 */
public class LauncherAppWidgetHostView extends RelativeLayout implements
        PresenterView<WidgetHostHolder>, DirectionTable, View.OnClickListener, TitledItem,
        FoldStateManager.FoldStateListener {

    static final String TAG = "LauncherAppWidgetHostView";

    /**
     * Shared mutable statics; animateRemoveWidget uses SCALE_INTERPOLATOR for both scale axes and
     * ALPHA_INTERPOLATOR for the fade.
     */
    public static PathInterpolator SCALE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public static PathInterpolator ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static PathInterpolator SCALE_IN_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public static PathInterpolator ALPHA_IN_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * In milliseconds; animateRemoveWidget applies it to the whole AnimatorSet, so all three
     * removal animators share it.
     */
    public static long REMOVE_DURATION = 250;
    public static long ADD_DURATION = 250;

    /**
     * Looked up in onFinishInflate, so it is null while initView runs inside the constructor;
     * setTitle and applyTitleColor check for that.
     */
    public TextView mTitleView;
    public int mTitleBgColor;
    public float mTitleGap;
    /**
     * Created in onFinishInflate; many methods here (applyScale, createViewBitmap, setTag,
     * getWidgetBitmap) use it without a null check, so they need inflation to have finished.
     */
    public LauncherAppWidgetView mLauncherAppWidgetView;
    public ProgressImageView mImageView;
    public FrameLayout mProgressiveLayout;
    /**
     * Unscaled measured size of the widget content, written by updateLayoutRect; applyScale reads
     * the height.
     */
    public float mWidgetWidth;
    public float mWidgetHeight;
    public int mIconStyle;
    public BadgeIcon mShadowBadge;
    /**
     * Recreated on each showWidgetAnim call, after any running instance has been cancelled.
     */
    public AnimatorSet mShowAnim;
    public LongPressHelper mLongPressHelper;
    public ProgressImagePresenter mProgressPresenter;
    /**
     * Armed for 100 ms on ACTION_DOWN while the launcher is in drag state; its timeout starts a
     * drag through mOnAlarmListener.
     */
    public IdleTimer mAlarm;
    public AppWidgetPressAnimHelper mPressAnimHelper;
    public Context mContext;
    public WidgetHostHolder mPresenter;
    public IconStyleAnimator mIconStyleAnimator;
    /**
     * mDownX, mDownY and mDownTime are written by both onInterceptTouchEvent and onTouchEvent and
     * feed the slop and 60 px drag checks.
     */
    public float mDownX;
    public float mDownY;
    public long mDownTime;
    public int mTouchSlop;
    public ImageView mDeleteBtn;
    public ImageView mMaskImage;
    public FlyInController mFlyInController = null;
    public AppWidgetResizeFrame mResizeFrame = null;
    /**
     * While true, onLayout leaves the resize frame where it is instead of snapping it to the
     * widget.
     */
    public boolean mResizing = false;
    /**
     * Set by markWidgetShown when setAnimWidgetActive gets motion 0; after that, children added to
     * this view get their animated views initialised by the hierarchy listener.
     */
    public boolean mWidgetShown = false;
    /**
     * Offset of the delete button that getDeleteBtnRectInCellLayout maps into CellLayout
     * coordinates.
     */
    public Rect mDeleteBtnRect = new Rect();
    public Paint mSelectionPaint = new Paint();
    public ValueAnimator mShowDeleteAnim = null;
    public ValueAnimator mHideDeleteAnim = null;
    public TextPaint mTitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Starts true; showHighlight and hideHighlight only invalidate when the flag actually changes.
     */
    public boolean mShowHighlight = true;
    public BadgeIcon mUnPickedBadge = null;
    public BadgeIcon mPickedBadge = null;
    public float mTitleDescent = 0f;
    /**
     * Title opacity from 0 to 1, driven by the title animations and cleared by resetTitle.
     */
    public float mTitleAlpha = 0f;
    /**
     * Gates the animated title transitions; setExploreTitleShow sets it and clears mTitleReset,
     * and hideTitleAlphaAnim clears it when it finishes.
     */
    public boolean mExploreTitleShow = false;
    public boolean mTitleReset = true;
    public int mTitleMarginTop = 0;
    public int mTitleMarginBottom = 0;
    public int mTitleMarginSide = 0;
    /**
     * 0 or 1 as set by updateTitleStyle; applyTitleColor reads it to choose text and shadow
     * colours when the wallpaper title style is neither 1 nor 2.
     */
    public int mTitleBgStyle = 0;
    public boolean mTitleColorChanged = false;
    /**
     * Paddings read from dimens in onFinishInflate.
     */
    public int mContentPaddingH = 0;
    public int mContentPaddingV = 0;
    public boolean mContentVisible = true;
    /**
     * Content scale recorded by showTitleAlphaAnim; hideTitleAlphaAnim returns to it. Starts at 1.
     */
    public float mScaleBeforeTitle = 1f;
    /**
     * Cleared on ACTION_DOWN and set by any ACTION_MOVE reaching dispatchTouchEvent, even one
     * inside the touch slop; when set, ACTION_UP does not deliver onItemClick.
     */
    public boolean mTouchMoved = false;
    /**
     * Content rect in drag-layer coordinates, already multiplied by the drag layer's scale (see
     * updateLayoutRect).
     */
    public Rect mWidgetRect = new Rect();
    public PathInterpolator mShowAnimInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Default of 150 ms; showWidgetAnim lets a system property replace it.
     */
    public long mShowAnimDuration = 150;
    /**
     * Starts false, so showWidgetAnim and showWidgetPreviewImage return at once until it is set
     * true.
     */
    public boolean mSupportShowAnim = false;
    /**
     * Reused by getWidgetLocation; callers get this same Rect, so its values change on the next
     * call.
     */
    public Rect mWidgetLocation = new Rect();

    /**
     * Reacts to every child added to this host view, including the mask and delete button added in
     * initView and the widget view added in onFinishInflate.
     */
    public ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only after the first MOTION_INIT activation, so children present from the start are
            // not initialised twice.
            if (mWidgetShown) {
                setAnimViewsInit(child);
            }
            // Raises the delete button after every addition, so a child added later cannot cover
            // it.
            if (mDeleteBtn != null) {
                mDeleteBtn.bringToFront();
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    /**
     * Fired by LongPressHelper; it returns true even when no drag starts, so the long click is
     * always consumed.
     */
    public View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (!VirtualSystemLauncher.getInstance().isInPreviewMode()
                    && !VirtualSystemLauncher.getInstance().isInMenuMode()
                    && !VirtualSystemLauncher.getInstance().isInFolderMode()) {
                AppLogger.d(TAG, "mOnLongClickListener-onLongClick");
                mPresenter.startDrag();
                // Releases the press animation, because the drag takes over the touch that started
                // it.
                mPressAnimHelper.onPressCancel();
            }
            return true;
        }
    };

    /**
     * Timeout path of mAlarm, used for long presses while the launcher is already in drag state.
     */
    public IdleTimer.TimeoutListener mOnAlarmListener = new IdleTimer.TimeoutListener() {
        @Override
        public void onTimeout(IdleTimer alarm) {
            AppLogger.d(TAG, "mOnAlarmListener-onAlarm LongClick...");
            mPresenter.startDrag();
        }
    };

    public LauncherAppWidgetHostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherAppWidgetHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once for each instance, before any
     * inflated children exist.
     */
    public LauncherAppWidgetHostView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public WidgetHostHolder getPresenter() {
        return mPresenter;
    }

    public void setPresenter(WidgetHostHolder presenter) {
        mPresenter = presenter;
    }

    /**
     * Runs in the constructor. The hierarchy listener is set before the mask and delete button are
     * added, so those additions already pass through onChildViewAdded; mWidgetShown is still false
     * then, so only bringToFront runs.
     */
    public void initView(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        mContext = context;

        // The presenter gets this view and the context, and getPresenter returns it from here on.
        setPresenter(mPresenter = new AppWidgetPresenter(this, context));
        mPressAnimHelper = new AppWidgetPressAnimHelper(this);
        mLongPressHelper = new LongPressHelper(this, mOnLongClickListener);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mFlyInController = FlyInController.getInstance();
        // Needed for onDraw to run, and onDraw is where the shadow badge is painted.
        setWillNotDraw(false);

        mAlarm = new IdleTimer();
        mAlarm.setListener(mOnAlarmListener);

        setOnHierarchyChangeListener(mOnHierarchyChangeListener);

        //mask
        Resources res = VirtualSystemLauncher.getInstance().getResources();
        // Only mTitleGap below comes from the launcher's resources; the mask drawable comes from
        // this view's own resources.
        Drawable maskImg = getResources().getDrawable(R.drawable.launcher_app_widget_host_view_mask_img, null);
        mMaskImage = new ImageView(context);
        mMaskImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mMaskImage.setImageDrawable(maskImg);

        FrameLayout.LayoutParams maskLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        maskLP.topMargin = 0;
        maskLP.bottomMargin = 0;
        maskLP.leftMargin = 0;
        maskLP.rightMargin = 0;
        maskLP.gravity = Gravity.TOP | Gravity.LEFT;
        addView(mMaskImage, maskLP);
        // The mask starts hidden and transparent; once it becomes visible, dispatchDraw also makes
        // the delete button visible.
        mMaskImage.setAlpha(0f);
        mMaskImage.setVisibility(View.INVISIBLE);

        // Added after the mask, so the delete button sits above it in child order.
        initDeleteBtn(context);
        setOnClickListener(this);

        loadTitleMetrics();
        mTitleBgColor = context.getColor(R.color.launcher_app_widget_host_view_title_bg_color);
        // Runs against mTitleBgColor only, so it must follow the colour lookup on the line above.
        shouldChangeTitleColor();
        mTitleGap = res.getDimension(R.dimen.launcher_app_widget_host_view_title_gap);
    }

    /**
     * postInvalidate lets these calls come from threads other than the UI thread.
     */
    public void showHighlight() {
        if (!mShowHighlight) {
            mShowHighlight = true;
            postInvalidate();
        }
    }

    public void hideHighlight() {
        if (mShowHighlight) {
            mShowHighlight = false;
            postInvalidate();
        }
    }

    public void hideUnPickedBadge(boolean animate) {
        BadgeIcon badge = mUnPickedBadge;
        if (badge == null) {
            AppLogger.d(TAG, "hideUnPickedBadge: mUnPickedBadge == null");
            return;
        }
        badge.setVisible(false, animate);
    }

    /**
     * Needs a LauncherAppWidgetInfo tag. It refreshes mWidgetRect first because applyScale reads
     * it, saves the current scale, and moves to device scale times host-view scale. Example: start
     * 1.0, device scale 1.0, host scale 0.9; at alpha 0.5 the zoom is 1.0 + (0.9 - 1.0) * 0.5 =
     * 0.95.
     */
    public void showTitleAlphaAnim(boolean animated) {
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) getTag();
        if (info == null) {
            return;
        }
        updateLayoutRect();
        final float startScale = mLauncherAppWidgetView.getScaleX();
        mScaleBeforeTitle = startScale;
        final float endScale = Utilities2.getDeviceScale() * mLauncherAppWidgetView.getLauncherAppWidgetHostViewScale();
        AppLogger.d(TAG, "showTitleAlphaAnim animated:" + animated + ","
                + "title:" + info.getTitle()
                + ",scaleStart:" + startScale
                + ",scaleEnd:" + endScale);

        // Animates only while mExploreTitleShow is set; otherwise it jumps straight to the end
        // state in the else branch.
        if (animated && mExploreTitleShow) {
            mTitleAlpha = 0f;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(
                    new AnimatorCallbackListener() {
                        @Override
                        public void onUpdated(ValueAnimator animation) {
                            float alpha = (float) animation.getAnimatedValue();
                            mTitleAlpha = alpha;
                            mTitleView.setAlpha(mTitleAlpha);
                            // Linear in the animated value; the easing comes from the interpolator
                            // set below, so scale and title alpha follow the same curve.
                            float zoom = startScale + (endScale - startScale) * alpha;
                            applyScale(zoom);
                        }
                    });
            animator.addListener(
                    new AnimatorCallbackListener() {
                        @Override
                        public void onFinished(Animator animation) {
                            mTitleAlpha = 1f;
                            mTitleView.setAlpha(mTitleAlpha);
                            applyScale(endScale);
                            mLauncherAppWidgetView.setTitleShowAnimating(false);
                        }

                        @Override
                        public void onStarted(Animator animation) {
                            // Marks the title animation as running, so updateScaleForTitle, which
                            // onLayout calls, does not override the scale mid-animation.
                            mLauncherAppWidgetView.setTitleShowAnimating(true);
                            setTitleMargin(true, endScale);
                            mTitleView.setVisibility(View.VISIBLE);
                            mTitleView.setAlpha(0f);
                        }
                    });
            animator.setInterpolator(Utilities2.easeInterpolator);
            animator.setDuration(250);
            animator.start();
        } else {
            setTitleMargin(true, endScale);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setAlpha(1f);
            applyScale(endScale);
            mLauncherAppWidgetView.setTitleShowAnimating(false);
        }
    }

    /**
     * Built once and reused. The drawFrame override draws at the badge's current progress directly
     * while in menu-hand mode and a progress other than -1 is set; otherwise it draws the normal
     * frame.
     */
    public void createUnPickedBadge() {
        if (mUnPickedBadge == null) {
            mUnPickedBadge = new LauncherItemIcon.BadgeIcon(this, false) {
                @Override
                public void drawFrame(Canvas canvas) {
                    if (getProgress() != -1.0f && LauncherAppWidgetHostView.this.isMenuHandMode()) {
                        drawBadge(canvas, getProgress());
                    } else {
                        super.drawFrame(canvas);
                    }
                }
            };
            Resources resources;
            int badgeRes;
            // The drawable depends on whether this view is outside a FolderPagedView while the
            // grid type is 4.
            if (Utilities2.findParentOfType(this, FolderPagedView.class) == null && LauncherDimens.getGridType() == 4) {
                resources = LauncherApplication.getInstance().getResources();
                badgeRes = R.drawable.drawable_id_2;
            } else {
                resources = LauncherApplication.getInstance().getResources();
                badgeRes = R.drawable.drawable_id;
            }
            // mutate() gives this badge its own drawable state, so alpha changes made while
            // animating do not affect other users of the same resource.
            Drawable drawable = resources.getDrawable(badgeRes, null).mutate();
            mUnPickedBadge.setDrawables(drawable, null);
            // 350 ms with the badge's fast-out-slow-in curve.
            mUnPickedBadge.setDurationAndInterpolator(350, BadgeIcon.fastOutSlowInInterpolator);
        }
    }

    /**
     * Does nothing while dragging is locked or widgets are not allowed; otherwise the progress is
     * set to 0 before the badge becomes visible.
     */
    public void showUnPickedBadge(boolean animate) {
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        if (!VirtualSystemLauncher.getInstance().isWidgetAllowed()) {
            return;
        }
        createUnPickedBadge();
        mUnPickedBadge.setProgress2(0.0F);
        mUnPickedBadge.setVisible(true, animate);
    }

    /**
     * A not-installed widget yields a snapshot of the progressive layout. Otherwise the first
     * WidgetSizeInfo whose timestamp equals the item id gives the clip parameters for an uncached
     * snapshot of the widget view. It returns null when the list is empty or nothing matches.
     */
    public Bitmap getWidgetPreview(boolean useExisting) {
        if (isWidgetNotInstalled()) {
            FrameLayout layout = mProgressiveLayout;
            return layout != null ? createViewBitmap(layout, layout.getWidth(), mProgressiveLayout.getHeight()) : null;
        }
        LauncherAppWidgetView widgetView = mLauncherAppWidgetView;
        if (widgetView != null && widgetView.getLauncherAppWidgetViewInfoList().size() > 0) {
            for (int i = 0; i < mLauncherAppWidgetView.getLauncherAppWidgetViewInfoList().size(); i++) {
                WidgetSizeInfo widgetSizeInfo = (WidgetSizeInfo) mLauncherAppWidgetView.getLauncherAppWidgetViewInfoList().get(i);
                if (VirtualSystemLauncher.getInstance() != null && getPresenter() != null && getPresenter().getInfo() != null
                        && getPresenter().getInfo().getItemId() == widgetSizeInfo.getTimestamp()) {
                    // A resizable entry passes its min width as the first size argument and 0 as
                    // the second; a non-resizable entry swaps them. Example: min width 300 gives
                    // (300, 0) when resizable and (0, 300) otherwise.
                    boolean isIconizeState = widgetSizeInfo.isResizable();
                    float scale = widgetSizeInfo.getScale();
                    int padding = widgetSizeInfo.getCellPadding();
                    int maxWidth = widgetSizeInfo.getMinWidth();
                    float iconAspectRatio = widgetSizeInfo.getAspectRatio();
                    int spanX = widgetSizeInfo.getCellSpan();
                    Bitmap bitmap = createViewBitmap(mLauncherAppWidgetView, mLauncherAppWidgetView.getWidth(), mLauncherAppWidgetView.getHeight(), false);
                    return AppWidgetBitmapUtil.createClippedBitmap(getContext(), bitmap, scale, scale,
                            isIconizeState ? maxWidth : 0, isIconizeState ? 0 : maxWidth,
                            0, padding, iconAspectRatio, iconAspectRatio, spanX, true);
                }
            }
        }
        return null;
    }

    /**
     * First recomputes the widget parameters for gridPosition and the current grid type, so the
     * size-style list matches that position, then returns the clipped bitmap of the first entry
     * whose timestamp equals the item id, or null.
     */
    public Bitmap createWidgetAnimBitmap(boolean isIconize, int gridPosition) {
        Bitmap widgetBitmap = null;
        if (mLauncherAppWidgetView != null) {
            // change iconize state
            mLauncherAppWidgetView.computeWidgetParameterForMode(0, 0, 0, 0, gridPosition, LauncherDimens.getGridType());
            if (mLauncherAppWidgetView.getWidgetViewInfoBySizeStyleList().size() > 0) {
                for (int i = 0; i < mLauncherAppWidgetView.getWidgetViewInfoBySizeStyleList().size(); i++) {
                    WidgetSizeInfo widgetSizeInfo = (WidgetSizeInfo) mLauncherAppWidgetView.getWidgetViewInfoBySizeStyleList().get(i);
                    if (VirtualSystemLauncher.getInstance() != null && getPresenter() != null && getPresenter().getInfo() != null) {
                        if (getPresenter().getInfo().getItemId() == widgetSizeInfo.getTimestamp()) {
                            boolean isIconizeState = widgetSizeInfo.isResizable();
                            float scale = widgetSizeInfo.getScale();
                            int maxH = widgetSizeInfo.getMaxHeight();
                            int maxW = widgetSizeInfo.getMaxWidth();
                            int padding = widgetSizeInfo.getCellPadding();
                            int maxWidth = widgetSizeInfo.getMinWidth();
                            float iconAspectRatio = widgetSizeInfo.getAspectRatio();
                            int spanX = widgetSizeInfo.getCellSpan();
                            AppLogger.d(TAG, "createWidgetAnim launcherAppWidgetViewInfo.isIsLoading() =" + widgetSizeInfo.isLoaded());
                            // An entry that is not loaded, when the widget is not the music
                            // widget, is rendered from the live view; otherwise the item's stored
                            // icon is clipped instead.
                            if (!widgetSizeInfo.isLoaded() && !isMusicWidget()) {
                                Bitmap bitmap = createViewBitmap(mLauncherAppWidgetView, mLauncherAppWidgetView.getWidth(), mLauncherAppWidgetView.getHeight(), false);
                                widgetBitmap = AppWidgetBitmapUtil.createClippedBitmap(getContext(), bitmap, scale, scale, isIconizeState ? maxWidth : 0, isIconizeState ? 0 : maxWidth,
                                        0, padding, iconAspectRatio, iconAspectRatio, spanX, true);
                            } else {
                                Bitmap bitmap = getPresenter().getInfo().getIcon();
                                widgetBitmap = AppWidgetBitmapUtil.createClippedBitmap(getContext(), bitmap, scale, scale, isIconizeState ? maxWidth : 0, isIconizeState ? 0 : maxWidth,
                                        0, padding, iconAspectRatio, iconAspectRatio, spanX, true);
                            }

                            return widgetBitmap;
                        }
                    }
                }
            }
        }
        AppLogger.d(TAG, "createWidgetAnim widgetBitmap =" + widgetBitmap);
        return widgetBitmap;
    }

    /**
     * Cross-fades from the preview image to the live widget in two steps: the image fades from 1
     * to 0.4, then the widget fades from 0.4 to 1. The set's start listener shows the image at
     * full alpha and hides the widget; its end listener hides the image and restores widget alpha
     * 1.
     */
    public void showWidgetAnim() {
        if (!this.mSupportShowAnim) {
            return;
        }
        long duration;
        if (mShowAnim != null) {
            if (mShowAnim.isRunning()) {
                mShowAnim.cancel();
            }
            mShowAnim = null;
            AppLogger.d(TAG, "showWidgetAnim showAnim reset null");
        }
        // The new set is stored before the image-view check, so with no image view mShowAnim is
        // left as an empty set that never starts.
        mShowAnim = new AnimatorSet();
        if (mImageView == null) {
            AppLogger.d(TAG, "showWidgetAnim mImageView is null, so return");
            return;
        }
        PathInterpolator interpolator = this.mShowAnimInterpolator;
        // A system property can replace the 150 ms default for each step.
        duration = SystemPropertyReader.getProperty("persist.vivo.support.widget", (int) mShowAnimDuration);
        AppLogger.d(TAG, "showWidgetAnim duration " + duration);
        ValueAnimator hideImageAnim = ValueAnimator.ofFloat(1f, 0.4f);
        hideImageAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float alpha = (Float) animation.getAnimatedValue();
                mImageView.setAlpha(alpha);
            }
        });
        hideImageAnim.setDuration(duration);
        hideImageAnim.setInterpolator(interpolator);
        ValueAnimator showWidgetAnim;
        showWidgetAnim = ValueAnimator.ofFloat(0.4f, 1f);
        showWidgetAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                mLauncherAppWidgetView.setAlpha(alpha);
            }
        });
        showWidgetAnim.setDuration(duration);
        showWidgetAnim.setInterpolator(interpolator);

        mShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mImageView.setAlpha(0.4f);
                mImageView.setVisibility(View.INVISIBLE);
                mLauncherAppWidgetView.setAlpha(1.0f);
                AppLogger.d(TAG, "showWidgetAnim end");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mImageView.setAlpha(1.0f);
                mImageView.setVisibility(View.VISIBLE);
                mLauncherAppWidgetView.setAlpha(0.0f);
                AppLogger.d(TAG, "showWidgetAnim start");
            }
        });
        // AnimatorSet.setDuration applies to each child, so with the default 150 ms the whole
        // sequence lasts about 300 ms.
        mShowAnim.setDuration(duration);
        // Orders the steps so the image fades before the widget fades in.
        mShowAnim.play(showWidgetAnim).after(hideImageAnim);
        mShowAnim.start();
    }

    /**
     * Marks the title as reset and transparent; the view redraws through postInvalidate.
     */
    public void resetTitle() {
        mTitleReset = true;
        mTitleAlpha = 0f;
        postInvalidate();
    }

    /**
     * Shows the item's stored icon in place of the live widget, with a new ProgressImagePresenter
     * for the package, and hides the widget view. When the grandparent is a CellLayout it sizes
     * the image to span times cell size and shows the generic widget title.
     */
    public void showWidgetLocalPreview() {
        AppLogger.d(TAG, "showWidgetLocalPreview");
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) getPresenter().getInfo();
        ProgressImageView imageView = mImageView;
        if (imageView != null && info != null) {
            imageView.setImageBitmap(info.getIcon());
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setAlpha(1.0f);
            // Kept in mProgressPresenter so onAttachedToWindow and onDetachedFromWindow can
            // forward to it.
            ProgressImagePresenter presenter = mProgressPresenter = new ProgressImagePresenter(info.getPackageName(), mImageView);
            mImageView.setPresenter(presenter);
            FrameLayout progressiveLayout = mProgressiveLayout;
            if (progressiveLayout != null) {
                progressiveLayout.setAlpha(1.0f);
            }
            FrameLayout widgetView = mLauncherAppWidgetView;
            if (widgetView != null) {
                widgetView.setVisibility(View.INVISIBLE);
            }
            if (getParent() != null && getParent().getParent() instanceof CellLayout) {
                CellLayout parent = (CellLayout) getParent().getParent();
                ViewGroup.LayoutParams layoutParams;
                int spanY;
                int cellHeight;
                // A cell size of 0 means the CellLayout has not measured yet, so the pre-measure
                // sizes are used. Example: spanX 4 with cell width 200 gives an image width of 800
                // px.
                if (parent.getCellWidth() != 0 && parent.getCellHeight() != 0) {
                    layoutParams = mImageView.getLayoutParams();
                    layoutParams.width = info.getSpanX() * parent.getCellWidth();
                    spanY = info.getSpanY();
                    cellHeight = parent.getCellHeight();
                } else {
                    int[] cellWidthHeightBeforeMeasure = parent.getCellWidthHeightBeforeMeasure();
                    layoutParams = mImageView.getLayoutParams();
                    layoutParams.width = info.getSpanX() * cellWidthHeightBeforeMeasure[0];
                    spanY = info.getSpanY();
                    cellHeight = cellWidthHeightBeforeMeasure[1];
                }
                layoutParams.height = spanY * cellHeight;
                mTitleView.setText(mContext.getString(R.string.widget_title));
                mTitleView.setAlpha(1.0f);
                mTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFoldStateChanged(int state) {
        // Reapplies the title text size for the new fold state, then the title's bottom margin.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceProfile2.getInstance().getTitleSize());
        hideTitleImmediately();
    }

    /**
     * Called from each onLayout; it reapplies the title scale only while the title is shown and no
     * title animation runs, so layout passes keep the scaled state without cutting into an
     * animation.
     */
    public final void updateScaleForTitle() {
        if ((LauncherAppWidgetInfo) getTag() == null) {
            return;
        }
        float scale = Utilities2.getDeviceScale() * mLauncherAppWidgetView.getLauncherAppWidgetHostViewScale();
        if (mExploreTitleShow && !mLauncherAppWidgetView.isTitleShowAnimating()) {
            applyScale(scale);
        }
    }

    /**
     * Returns null for a null view, a zero-sized view, a snapshot that throws, or a null bitmap;
     * otherwise it pairs the uncached snapshot with a region the size of the bitmap.
     */
    public ContentViewAttr getContentViewAttrOf(View view) {
        if (view == null) {
            AppLogger.d(TAG, "getContentViewAttr contentView is null, so return");
            return null;
        }

        int layoutWidth = view.getWidth();
        int layoutHeight = view.getHeight();

        Bitmap bitmap = null;
        if (layoutWidth > 0 && layoutHeight > 0) {
            try {
                bitmap = createViewBitmap(view, layoutWidth, layoutHeight, false);
            } catch (Exception e) {
                AppLogger.w(TAG, "getContentViewAttr exception.");
                return null;
            }

            if (bitmap == null) {
                AppLogger.d(TAG, "getContentViewAttr, bitmap is null");
                return null;
            }

            ContentViewAttr contentAttr = new ContentViewAttr();
            contentAttr.bitmap = bitmap;

            // The array is never filled, so the region starts at (0, 0); a 300x200 bitmap gives
            // (0, 0, 300, 200).
            int[] location = new int[2];
            contentAttr.region = new Rect();
            contentAttr.region.left = location[0];
            contentAttr.region.top = location[1];
            contentAttr.region.right = contentAttr.region.left + contentAttr.bitmap.getWidth();
            contentAttr.region.bottom = contentAttr.region.top + contentAttr.bitmap.getHeight();

            AppLogger.d(TAG, "getContentViewAttr region " + contentAttr.region);
            return contentAttr;
        }
        AppLogger.d(TAG, "getContentViewAttr width < 0 or height < 0, so return");
        return null;
    }

    /**
     * Background style 1 when navigation-bar recolouring is enabled, otherwise 0; colour -1 then
     * takes the no-explicit-colour path in applyTitleColor.
     */
    public void updateTitleStyle() {
        setTitleBgStyle(VirtualSystemWallpaperManager.getInstance().isNavBarRecolorEnabled() ? 1 : 0);
        applyTitleColor(-1);
    }

    public Bitmap createViewBitmap(View view, int width, int height) {
        return createViewBitmap(view, width, height, true);
    }

    /**
     * The wallpaper's title style picks colours: style 0 outside LAYOUT_SWITCH gives shadow radius
     * 0, style 1 radius 6, style 2 radius 12. Any other case depends on mTitleBgStyle and the
     * given colour.
     */
    public void applyTitleColor(int color) {
        if (mTitleView == null) return;
        ImageProcessEngine.CalLauncherTitleOutParam param = VirtualSystemWallpaperManager.getInstance().getTitleOutParam();
        // With title style 0, a null launcher or the LAYOUT_SWITCH state falls through to the else
        // branch and its final default case.
        if (param.titleStyle == 0 && VirtualSystemLauncher.getInstance() != null
                && VirtualSystemLauncher.getInstance().getLauncherState() != VirtualSystemLauncher.LauncherState.LAYOUT_SWITCH) {
            mTitleView.setTextColor(LauncherApplication.getAppContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_2));
            mTitleView.setShadowLayer(0, 0, 0, LauncherApplication.getAppContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_3));
        } else {
            int titleStyle = param.titleStyle;
            if (titleStyle == 1) {
                mTitleView.setTextColor(LauncherApplication.getAppContext().getResources().getColor(R.color.folder_color_2));
                mTitleView.setShadowLayer(6, 0, 0, LauncherApplication.getAppContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_4));
            } else if (titleStyle == 2) {
                mTitleView.setTextColor(LauncherApplication.getAppContext().getResources().getColor(R.color.folder_color_2));
                mTitleView.setShadowLayer(12, 0, 0, LauncherApplication.getAppContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_5));
            } else {
                if (mTitleBgStyle == 0) {
                    mTitleView.setTextColor(getContext().getResources().getColor(R.color.folder_color_2));
                } else {
                    mTitleView.setTextColor(getContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_2));
                }
                // Parsed as (color is neither -1 nor 0) or background style nonzero. Example:
                // colour -1 with style 0 gives radius 12 with colour_6, and colour 5 gives radius
                // 1.
                if (color != -1 && color != 0 || mTitleBgStyle != 0) {
                    mTitleView.setShadowLayer(1, 0, 0, getContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_3));
                } else {
                    mTitleView.setShadowLayer(12, 0, 0, getContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_6));
                }
            }
        }
    }

    /**
     * Any view is rendered through LauncherAppWidgetView.getViewBitmap, so this needs the widget
     * view to exist even when the snapshot is of another view; the three-argument overload passes
     * useCache true.
     */
    public Bitmap createViewBitmap(View view, int width, int height, boolean useCache) {
        return mLauncherAppWidgetView.getViewBitmap(view, width, height, useCache);
    }

    /**
     * Reapplies the title's bottom margin from DeviceProfile2 with scale 1; title visibility and
     * alpha stay as they are.
     */
    public void hideTitleImmediately() {
        setTitleMargin(false, 1f);
    }

    /**
     * Uses the three-argument setVisible with true as the third argument in both branches; only
     * the animation flag differs.
     */
    public void hideBadgeOnFolder(boolean animation) {
        BadgeIcon badge = mShadowBadge;
        if (badge == null) {
            return;
        }

        if (animation) {
            badge.setVisible(false, true, true);
        } else {
            badge.setVisible(false, false, true);
        }
    }

    /**
     * Only a LauncherAppWidgetInfo updates the margin; setLayoutParams triggers the relayout.
     */
    public void updateTitleMargin(ItemInfo info) {
        if (info instanceof LauncherAppWidgetInfo) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
            marginParams.bottomMargin = DeviceProfile2.getInstance().getTitleBottomMargin();
            mTitleView.setLayoutParams(marginParams);
        }
    }

    public void setTitleMargin(boolean isShowText, float scale) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
        marginParams.bottomMargin = DeviceProfile2.getInstance().getTitleBottomMargin();
        mTitleView.setLayoutParams(marginParams);
    }

    public void hideDeleteBtn() {
        hideDeleteBtn(false, 0L);
    }

    /**
     * A running show animation is cancelled first so it cannot raise alpha again; a button that is
     * already not visible then returns early. The button is disabled at once and the resize frame
     * is gone, even when the fade is animated.
     */
    public void hideDeleteBtn(boolean animate, long duration) {
        // While dragging is locked, hiding is always immediate, whatever the caller asked.
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            animate = false;
        }
        ValueAnimator showDeleteAnim = this.mShowDeleteAnim;
        if (showDeleteAnim != null && showDeleteAnim.isRunning()) {
            this.mShowDeleteAnim.cancel();
        }
        if (mDeleteBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        mDeleteBtn.setEnabled(false);
        AppWidgetResizeFrame resizeFrame = mResizeFrame;
        if (resizeFrame != null) {
            resizeFrame.setVisibility(View.GONE);
        }
        if (animate) {
            // Runs from 0 to 1 and writes 1 - value, so mask and button fade together from opaque
            // to transparent over duration ms.
            mHideDeleteAnim = ValueAnimator.ofFloat(0f, 1f);
            mHideDeleteAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    if (mMaskImage != null) {
                        mMaskImage.setAlpha(1f - value);
                    }
                    if (mDeleteBtn != null) {
                        mDeleteBtn.setAlpha(1f - value);
                    }
                }
            });
            mHideDeleteAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                // Visibility changes only at the end; a cancelled animator also reaches
                // onAnimationEnd, so the views still end up invisible.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mDeleteBtn != null) {
                        mDeleteBtn.setVisibility(View.INVISIBLE);
                    }
                    if (mMaskImage != null) {
                        mMaskImage.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            mHideDeleteAnim.setDuration(duration);
            mHideDeleteAnim.start();
        } else {
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mMaskImage.setVisibility(View.INVISIBLE);
            mMaskImage.setAlpha(0f);
            mDeleteBtn.setAlpha(0f);
        }
    }

    /**
     * Scales the content evenly and moves it up by half the gap between the rect height and the
     * scaled height. Example: rect height 400, mWidgetHeight 400, scale 0.9: scaled height 360,
     * gap 40, translationY -20.
     */
    public final void applyScale(float scale) {
        float scaledH = mWidgetHeight * scale;
        mWidgetRect.width();

        int ah = (int) ((mWidgetRect.height() - scaledH) * 0.5f);
        mLauncherAppWidgetView.setTranslationY(-ah);
        mLauncherAppWidgetView.setScaleX(scale);
        mLauncherAppWidgetView.setScaleY(scale);
    }

    /**
     * The reverse of showTitleAlphaAnim: it starts at the title scale and ends at
     * mScaleBeforeTitle. When done it clears mExploreTitleShow and lets the widget view adapt its
     * size if it asks to.
     */
    public void hideTitleAlphaAnim(boolean animated) {
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) getTag();
        if (info == null) {
            return;
        }

        AppLogger.d(TAG, "hideTitleAlphaAnim animated:" + animated
                + ",title:" + info.getTitle()
                + ",packageName:" + (info.getComponentName2() == null ? "nu-ll" : info.getComponentName2().getPackageName()));

        final float startScale = Utilities2.getDeviceScale() * mLauncherAppWidgetView.getLauncherAppWidgetHostViewScale();
        final float endScale = mScaleBeforeTitle;

        AppLogger.d(TAG, "hideTitleAlphaAnim animated:" + animated
                + ",title:" + info.getTitle()
                + ",isNeedAdaptSize:" + mLauncherAppWidgetView.isNeedAdaptSize()
                + ",scaleStart:" + startScale
                + ",scaleEnd:" + endScale);

        if (animated && mExploreTitleShow) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    mTitleAlpha = (int) (mTitleAlpha * alpha);
                    mTitleView.setAlpha(mTitleAlpha);
                    // The animator runs from 1 down to 0, so 1 - alpha climbs from 0 to 1 and the
                    // zoom moves from startScale to endScale.
                    float zoom = startScale + (endScale - startScale) * (1f - alpha);
                    applyScale(zoom);
                }
            });
            final float finalEndScale = endScale;
            animator.addListener(
                    new AnimatorCallbackListener() {

                        @Override
                        public void onFinished(Animator animation) {
                            mTitleAlpha = 0f;
                            mExploreTitleShow = false;
                            mTitleView.setAlpha(mTitleAlpha);
                            applyScale(finalEndScale);
                            if (mLauncherAppWidgetView.isNeedAdaptSize()) {
                                mLauncherAppWidgetView.adaptWidgetSize(0, 0, 0, 0);
                            }
                        }

                    });

            animator.setInterpolator(Utilities2.easeInterpolator);
            animator.setDuration(250);
            animator.start();
        } else {
            mTitleView.setAlpha(0);
            applyScale(endScale);
            mExploreTitleShow = false;
            if (mLauncherAppWidgetView.isNeedAdaptSize()) {
                mLauncherAppWidgetView.adaptWidgetSize(0, 0, 0, 0);
            }
        }
    }

    /**
     * Only ever clears the flag, when the background's gray level is under 180; nothing in this
     * method sets it true.
     */
    public void shouldChangeTitleColor() {
        if (ColorUtils.getGrayLevel(mTitleBgColor) < 180.0f) {
            mTitleColorChanged = false;
        }
    }

    /**
     * The title paint is white at the launcher's title text size, and its descent is cached; the
     * three margins are truncated from dimensions to whole pixels.
     */
    public void loadTitleMetrics() {
        mTitlePaint.setColor(Color.WHITE);
        int titleSize = LauncherEnvironment.getInstance().getTitleTextSize();
        mTitlePaint.setTextSize(titleSize);
        mTitleDescent = mTitlePaint.getFontMetrics().descent;
        Resources res = getResources();
        mTitleMarginTop = (int) res.getDimension(R.dimen.launcher_app_widget_host_view_title_margin_top);
        mTitleMarginBottom = (int) res.getDimension(R.dimen.launcher_app_widget_host_view_title_margin_bottom);
        mTitleMarginSide = (int) res.getDimension(R.dimen.launcher_app_widget_host_view_title_margin_side);
    }

    /**
     * The drag layer fills mWidgetRect with the view's position and returns its scale. Left and
     * top move in by the padding, right and bottom add the measured size times that scale.
     * Example: left 100, padding 8, width 300, scale 0.5 gives left 108, right 258. Without
     * launcher, drag layer or widget view, the rect keeps its old values.
     */
    public void updateLayoutRect() {
        View view = mLauncherAppWidgetView;
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null && view != null) {
            float scale = VirtualSystemLauncher.getInstance().getDragLayer().getViewRectAndScale(view, mWidgetRect);
            mWidgetRect.left += view.getPaddingLeft();
            mWidgetRect.top += view.getPaddingTop();
            mWidgetRect.right = (int) (mWidgetRect.left + view.getMeasuredWidth() * scale);
            mWidgetRect.bottom = (int) (mWidgetRect.top + view.getMeasuredHeight() * scale);
            mWidgetWidth = view.getMeasuredWidth();
            mWidgetHeight = view.getMeasuredHeight();
        }
    }

    public boolean isBadgeShowing() {
        BadgeIcon badge = mShadowBadge;
        if (badge == null) {
            return false;
        }
        return badge.isVisible();
    }

    /**
     * False when there is no launcher instance; true only in the MENU_HAND state.
     */
    public boolean isMenuHandMode() {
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
     * Compares the package with one fixed package name; equals on the literal makes a null package
     * give false.
     */
    public boolean isMusicWidget() {
        if (getPresenter() == null) {
            return false;
        }

        if (getPresenter().getInfo() == null) {
            return false;
        }

        if ("com.vivo.musicwidgetmix".equals(getPresenter().getInfo().getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Needs info and its component name; the component check itself is done by LauncherComponents.
     */
    public boolean isSuperXWidget() {
        if (getPresenter().getInfo() != null && getPresenter().getInfo().getComponentName() != null) {
            return LauncherComponents.isWidgetComponent(getPresenter().getInfo().getComponentName());
        }
        return false;
    }

    /**
     * Also resets the long-press helper and the idle timer, so neither can start a drag after the
     * press is dropped; onInterceptTouchEvent calls this when a move leaves the slop.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
        mAlarm.reset();
    }

    public void setPicked(boolean picked) {
        mPresenter.onSelectionChanged(picked);
    }

    /**
     * Only a widget id of exactly -1001 counts as not installed. A null info counts as
     * installed.
     */
    public boolean isWidgetNotInstalled() {
        // Logs the widget id at info level on each call, and getWidgetPreview and
        // createWidgetBitmap call this first.
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) getPresenter().getInfo();
        if (info != null) {
            AppLogger.i(TAG, "isWidgetNotInstalled " + info.getAppWidgetId());
            if (info.getAppWidgetId() == -1001) {
                return true;
            }
        }
        return false;
    }

    /**
     * While an IconStyleAnimator is unfinished it draws instead of the children and badges.
     * Otherwise the children are drawn first, then the unpicked badge and the picked badge on top.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        IconStyleAnimator styleAnimator = mIconStyleAnimator;
        if (styleAnimator != null && !styleAnimator.isFinished()) {
            mIconStyleAnimator.draw(canvas);
        } else {
            super.dispatchDraw(canvas);
            BadgeIcon unPickedBadge = mUnPickedBadge;
            if (unPickedBadge != null) {
                unPickedBadge.drawFrame(canvas);
            }
            BadgeIcon pickedBadge = mPickedBadge;
            if (pickedBadge != null) {
                pickedBadge.drawFrame(canvas);
            }
            ImageView deleteBtn = mDeleteBtn;
            // A side effect during drawing: whenever the mask is visible, the delete button is
            // made visible too, so the pair appears together.
            if (deleteBtn != null && mMaskImage != null && mMaskImage.getVisibility() == View.VISIBLE
                    && deleteBtn.getVisibility() != View.VISIBLE) {
                deleteBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each ACTION_UP releases the press animation and reports a click, whether or not a child
        // or onTouchEvent treats it as one.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View childAt = getChildAt(0);
            if (childAt != null) {
                childAt.getHitRect(new Rect());
            }
            mPressAnimHelper.onPressUp();
            VCodeDataReporter.reportClick();
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mPressAnimHelper.onPressUp();
        }
        // These flags use getAction without masking, so multi-touch pointer actions leave
        // mTouchMoved unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchMoved = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mTouchMoved = true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Turns motion codes into names for logs only; code 5 and unknown codes are returned as their
     * number.
     */
    public String motionName(int motion) {
        switch (motion) {
            case 0:
                return "MOTION_INIT";
            case 1:
                return "MOTION_SCREEN_UNLOCK";
            case 2:
                return "MOTION_SCROLL_STOP";
            case 3:
                return "MOTION_SORT_STOP";
            case 4:
                return "MOTION_WINDOW_RESUME";
            case 6:
                return "MOTION_SCROLL_START";
            case 7:
                return "MOTION_SORT_START";
            case 8:
                return "MOTION_WINDOW_PAUSE";
            case 9:
                return "MOTION_SCREEN_LOCK";
            default:
                return "" + motion;
        }
    }

    /**
     * Frame size is one cell plus a step for each extra span. Example: cell width 200, step 220,
     * spanX 2 gives 200 + 220 = 420, divided by the canvas scale together with the 6 px corner
     * radius. The tag must be a non-null widget info.
     */
    public void drawSelectionFrame(Canvas canvas, float scale) {
        ItemInfo info = (LauncherAppWidgetInfo) getTag();
        int spanX = info.getSpanX();
        int spanY = info.getSpanY();
        IconLayoutDescription layout = ViewDescriptionManager.getInstance().iconDescription;
        float cellWidth = layout.getCellWidth();
        boolean drawFrame = true;
        int frameWidth = (int) (cellWidth + (spanX - 1) * layout.getCellStepX());
        int frameHeight = (int) (layout.getCellHeight() + (spanY - 1) * layout.getCellStepY());
        this.mSelectionPaint.setStyle(Paint.Style.FILL);
        VirtualSystemDragController dragController = VirtualSystemDragController.getInstance();
        VirtualSystemDragObject dragObject = dragController.getDragObject();
        if (dragObject != null) {
            InfoProvider[] dragItems = dragObject.getDragItems();
            int count = dragObject.getItemCount();
            drawFrame = true;
            for (int index = 0; index < count; index++) {
                // only the leading item of a multi-item drag keeps its frame
                if (dragItems[index].getView() == this && dragItems[index].getView() != dragObject.getCurrentDragItem().getView()) {
                    drawFrame = !dragController.isMultiDrag();
                }
            }
        }
        Paint paint;
        int alpha;
        // Parsed as (a multi-drag whose current drag item is this view) or the item is picked;
        // that case uses the first colour at alpha 229, every other case the second colour at
        // alpha 127.
        if (dragObject != null && dragObject.getCurrentDragItem() != null && dragController.isMultiDrag()
                && dragObject.getCurrentDragItem().getView() == this || info.isPicked()) {
            this.mSelectionPaint.setColor(getResources().getColor(R.color.launcher_app_widget_host_view_color, null));
            paint = this.mSelectionPaint;
            alpha = 229;
        } else {
            this.mSelectionPaint.setColor(getResources().getColor(R.color.launcher_app_widget_host_view_color_7, null));
            paint = this.mSelectionPaint;
            alpha = 127;
        }
        paint.setAlpha(alpha);
        if (drawFrame) {
            float radius = 6.0f / scale;
            canvas.drawRoundRect(0.0f, 0.0f, (int) (frameWidth / scale), (int) (frameHeight / scale), radius, radius, this.mSelectionPaint);
        }
    }

    /**
     * Old-style animated widget views, collected by the widget view; setAnimWidgetActive and
     * setAnimViewsInit call onActive and onInactive on them.
     */
    public List<BBKAnimWidgetBase> getAnimWidgetBases() {
        LauncherAppWidgetView widgetView = mLauncherAppWidgetView;
        if (widgetView == null) {
            AppLogger.d(TAG, "getAnimWidgetBases error,  mLauncherAppWidgetView is null");
            return null;
        }
        List<BBKAnimWidgetBase> animWidgetViews = widgetView.getAnimWidgetViews();
        AppLogger.d(TAG, "AnimViews size "
                + (animWidgetViews != null ? (Object) Integer.valueOf(animWidgetViews.size()) : "null"));
        return animWidgetViews;
    }

    public Bitmap getBitmapWithPickColor() {
        LauncherAppWidgetView widgetView = mLauncherAppWidgetView;
        return widgetView != null ? widgetView.getBitmapWithPickColor() : null;
    }

    /**
     * Takes the content from the reflected remote view rather than the widget view, then builds
     * the same bitmap and region as getContentViewAttrOf.
     */
    public ContentViewAttr getContentViewAttr() {
        View view = getRemoteContentView();
        if (view == null) {
            AppLogger.d(TAG, "getContentViewAttr contentView is null, so return");
            return null;
        }
        return getContentViewAttrOf(view);
    }

    public boolean getContentVisibility() {
        return mContentVisible;
    }

    /**
     * Walks up from this view to the first CellLayout ancestor. Each level applies the view's
     * matrix, then adds its left and top minus scroll, plus 10 px on x. Example: one parent at
     * left 50 with no scroll moves x from 0 to 60.
     */
    public Rect getDeleteBtnRectInCellLayout() {
        float[] point = {0.0f, 0.0f};
        float scale = getScaleX() * 1.0f;
        Rect deleteBtnRect = this.mDeleteBtnRect;
        point[0] = point[0] + deleteBtnRect.left;
        point[1] += (float) deleteBtnRect.top;
        ViewParent parent = this;
        while (parent != null && !(parent instanceof CellLayout)) {
            View view = (View) parent;
            view.getMatrix().mapPoints(point);
            scale *= view.getScaleX();
            point[0] += view.getLeft() - view.getScrollX() + 10.0f;
            point[1] += (float) (view.getTop() - view.getScrollY());
            parent = view.getParent();
        }
        Rect rect = new Rect();
        rect.left = Math.round(point[0]);
        rect.top = Math.round(point[1]);
        Resources resources = mContext.getResources();
        int btnWidth = resources.getDimensionPixelSize(R.dimen.launcher_app_widget_host_view_btn_width);
        int btnHeight = resources.getDimensionPixelSize(R.dimen.launcher_app_widget_host_view_btn_height);
        ImageView deleteBtn = mDeleteBtn;
        int bottom;
        // The size uses the button's laid-out size times the accumulated scale, or the dimension
        // values if the button is absent.
        if (deleteBtn == null) {
            rect.right = (int) (rect.left + btnWidth * scale);
            bottom = (int) (rect.top + btnHeight * scale);
        } else {
            rect.right = (int) (rect.left + deleteBtn.getWidth() * scale);
            bottom = (int) (rect.top + mDeleteBtn.getHeight() * scale);
        }
        rect.bottom = bottom;
        return rect;
    }

    /**
     * New-style animated views, which receive commands through WidgetReflector instead of
     * BBKAnimWidgetBase calls.
     */
    public List<View> getIVivoWidgetBase() {
        LauncherAppWidgetView widgetView = mLauncherAppWidgetView;
        if (widgetView == null) {
            AppLogger.d(TAG, "getAnimWidgetBases error,  mLauncherAppWidgetView is null");
            return null;
        }
        List<View> newAnimViews = widgetView.getNewAnimViews();
        AppLogger.d(TAG, "AnimViews size "
                + (newAnimViews != null ? (Object) Integer.valueOf(newAnimViews.size()) : "null"));
        return newAnimViews;
    }

    public ProgressImageView getImageView() {
        return mImageView;
    }

    public ItemInfo getInfo() {
        if (getPresenter() != null) {
            return getPresenter().getInfo();
        }
        return null;
    }

    public float getLauncherAppWidgetHostViewScale() {
        return mLauncherAppWidgetView.getLauncherAppWidgetHostViewScale();
    }

    public LauncherAppWidgetView getLauncherAppWidgetView() {
        return mLauncherAppWidgetView;
    }

    public AppWidgetPressAnimHelper getPressAnimHelper() {
        return mPressAnimHelper;
    }

    /**
     * Unlike getContentViewAttr, this goes through the three-argument createViewBitmap, so
     * useCache is true.
     */
    public Bitmap getRemoteContentBitmap() {
        View view = getRemoteContentView();
        if (view == null) {
            AppLogger.v(TAG, "getRemoteContentBitmap contentView is null");
            return null;
        }
        return createViewBitmap(view, view.getWidth(), view.getHeight());
    }

    public AppWidgetResizeFrame getResizeFrame() {
        return mResizeFrame;
    }

    @Override
    public String getTitle() {
        ItemInfo info = getInfo();
        return info != null ? String.valueOf(info.getTitle()) : "";
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public Bitmap getWidgetBitmap() {
        return mLauncherAppWidgetView.getWidgetBitmap();
    }

    /**
     * Window coordinates of this view. Example: location (40, 300) with size 400x200 gives (40,
     * 300, 440, 500).
     */
    public Rect getWidgetLocation() {
        int[] location = new int[2];
        getLocationInWindow(location);
        Rect widgetLocation = this.mWidgetLocation;
        widgetLocation.left = location[0];
        widgetLocation.top = location[1];
        widgetLocation.right = getWidth() + location[0];
        this.mWidgetLocation.bottom = getHeight() + location[1];
        AppLogger.d(TAG, "getWidget" + this.mWidgetLocation + "; " + getTitle());
        return this.mWidgetLocation;
    }

    /**
     * Gives the badge a 400 ms duration before showing it animated; invalidateView later restores
     * the default duration.
     */
    @Override
    public void showBadgeIconForFolderAnim(int badgeFlag) {
        AppLogger.d(TAG, "showBadgeIconForFolderAnim: title = " + getTitle() + ",badgeFlag = " + badgeFlag);
        setBadgeDuration(badgeFlag, 400);
        showBadge(badgeFlag, true);
    }

    // AppWidgetHostView keeps the inflated remote content in a private field
    public View getRemoteContentView() {
        View view;
        try {
            Field declaredField = AppWidgetHostView.class.getDeclaredField("mView");
            declaredField.setAccessible(true);
            view = (View) declaredField.get(mLauncherAppWidgetView);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            AppLogger.errorWithThrowable(TAG, "ReflectRemoteContentView error, ", e);
            view = null;
        }
        return view;
    }

    /**
     * Defaults: report true, no completion callback, deletePage true.
     */
    public void removeAppWidget(boolean animate) {
        removeAppWidget(animate, true);
    }

    public void removeAppWidget(boolean animate, boolean report) {
        removeAppWidget(animate, report, null, true);
    }

    /**
     * Removes the widget from the cell layout and the widget host. The order is: report, block
     * touches, delete the info from the model, drop any resize frame, then remove the view with or without
     * animation. The view removed is info.getHostView(), which need not be this instance, but the
     * resize frame removed is always this view's. LayoutChangeNotifier is told at once, even while
     * the removal animation is still running.
     */
    public void removeAppWidget(boolean animate, boolean report, Runnable onComplete, boolean deletePage) {
        // Nothing happens without a launcher or a widget info tag, not even the report.
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) getTag();
        if (info == null) {
            return;
        }
        if (report) {
            // The event goes out with the title and a fixed code before the host-view check, so it
            // is sent even when the removal stops there.
            VCodeDataReporter.getInstance(LauncherApplication.getInstance()).reportEvent("010|002|01|097", info.getTitle(), 4);
        }
        VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer != null) {
            dragLayer.lockScreen(true, 500, "removeAppWidget");
        }
        LauncherAppWidgetHostView hostView = info.getHostView();
        if (hostView == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.w(TAG, "remove app widget , but host view is null!");
            }
            return;
        }
        // The model entry is deleted before any view work, even when no CellLayout ancestor is
        // found.
        info.deleteFromDatabase(launcher);
        CellLayout layout = Utilities2.findParentOfType(hostView, CellLayout.class);
        if (layout == null) {
            AppLogger.d(TAG, "remove App Widget , but layout is null !");
        }
        AppWidgetResizeFrame resizeFrame = mResizeFrame;
        if (resizeFrame != null && layout != null) {
            layout.removeResizeFrame(resizeFrame);
        }
        if (animate) {
            animateRemoveWidget(hostView, layout, onComplete, deletePage);
        } else {
            if (layout != null) {
                layout.removeView(hostView);
            }
            // Runs only outside the menu workspace and outside drag state; the animated path
            // applies the same test in its end listener.
            if (deletePage && launcher.getWorkspace() != null
                    && launcher.getWorkspace().getState() != WorkspacePresenter.WorkspaceState.MENU_WORKSPACE
                    && !launcher.isInDragState()) {
                launcher.getWorkspace().getPresenter().setAllItemsVisible(false);
            }
            if (onComplete != null) {
                onComplete.run();
            }
        }
        // Only ids above -1 are freed in the host; the background task also releases the
        // drag-layer lock, so for other ids that unlock does not run here.
        final int appWidgetId = info.getAppWidgetId();
        if (appWidgetId > -1) {
            HeavyWorkExecutor.post2(new Runnable() {
                @Override
                public void run() {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.d(TAG, "Delete app widget id in host : " + appWidgetId);
                    }
                    VirtualSystemLauncher currentLauncher = VirtualSystemLauncher.getInstance();
                    if (currentLauncher == null) {
                        AppLogger.d(TAG, "launcher is null, so return !");
                        return;
                    }
                    if (currentLauncher.getWidgetHost() != null) {
                        currentLauncher.getWidgetHost().deleteAppWidgetId(appWidgetId);
                    }
                    currentLauncher.getDragLayer().lockScreen(false, -1, "end removeAppWidget");
                }
            });
        }
        // Runs straight away, before an animated removal has finished.
        LayoutChangeNotifier.getInstance().notifyChanged(mContext);
    }

    /**
     * Sets 400 ms, hides the chosen badge with animation and pins it; invalidateView later finds
     * the pin, shows the badge again and unpins it. Flags other than 0 and 1, or a missing badge,
     * do nothing.
     */
    @Override
    public void hideBadgeForFolderAnim(int badgeFlag) {
        setBadgeDuration(badgeFlag, 400);
        BadgeIcon badge;
        if (badgeFlag != 0) {
            if (badgeFlag != 1 || mPickedBadge == null) {
                return;
            }
            hidePickedBadge(true);
            badge = mPickedBadge;
        } else {
            if (mUnPickedBadge == null) {
                return;
            }
            hideUnPickedBadge(true);
            badge = mUnPickedBadge;
        }
        badge.setPinned(true);
    }

    /**
     * The animators are built on this view, but set.setTarget(child) retargets every child
     * animator to the host view being removed. The end listener removes it from the CellLayout,
     * rearranges items in home-drawer mode, clears its children and drawing cache, then handles
     * the page and callback.
     */
    public final void animateRemoveWidget(final LauncherAppWidgetHostView child, final CellLayout parentView, final Runnable onComplete, final boolean deletePage) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator aX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
        ObjectAnimator aY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
        // ObjectAnimator capitalises the property name to find setAlpha, so this calls the
        // overridden setAlpha and logs each frame.
        ObjectAnimator aAlpha = ObjectAnimator.ofFloat(this, "Alpha", 1.0f, 0.0f);

        aX.setInterpolator(SCALE_INTERPOLATOR);
        aY.setInterpolator(SCALE_INTERPOLATOR);
        aAlpha.setInterpolator(ALPHA_INTERPOLATOR);

        set.setDuration(REMOVE_DURATION);
        set.setTarget(child);
        set.play(aX).with(aY).with(aAlpha);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (parentView != null) {
                    parentView.removeView(child);
                    if (LauncherEnvironment.getInstance().isHomeDrawerMode()
                            && (parentView.getPresenter() instanceof VirtualCellLayoutPresenter)) {
                        VirtualCellLayoutPresenter layoutPresenter = (VirtualCellLayoutPresenter) (parentView.getPresenter());
                        layoutPresenter.arrangeItemsIfPossible(true);
                    }
                    if (child != null) {
                        child.removeAllViews();
                        child.destroyDrawingCache();
                    }
                }
                if (deletePage) {
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                    if (launcher != null) {
                        if (launcher.getWorkspace() != null
                                && launcher.getWorkspace().getState() != WorkspacePresenter.WorkspaceState.MENU_WORKSPACE
                                && !launcher.isInDragState()) {
                            WorkspacePresenter workspacePresenter = launcher.getWorkspacePresenter();
                            workspacePresenter.setAllItemsVisible(false);
                        }
                    }
                }
                // Runs even when there was no CellLayout to remove the view from.
                if (onComplete != null) {
                    onComplete.run();
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Restores the default duration; a pinned badge is shown again at once without animation and
     * unpinned, which undoes hideBadgeForFolderAnim.
     */
    public final void hideBadgeAnimDummy(BadgeIcon badge, int badgeFlag) {
        if (badge != null) {
            badge.setDurationMs(BadgeIcon.defaultDuration);
            if (badge.isPinned()) {
                showBadge(badgeFlag, false);
                badge.setPinned(false);
            }
        }
    }

    /**
     * Returns to the live widget: widget view visible at full alpha, preview image invisible; the
     * reverse of showWidgetLocalPreview.
     */
    public void restoreWidgetView() {
        FrameLayout widgetView = mLauncherAppWidgetView;
        if (widgetView != null) {
            widgetView.setVisibility(View.VISIBLE);
            mLauncherAppWidgetView.setAlpha(1f);
        }
        ImageView imageView = mImageView;
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The preview refresh is posted 100 ms after attachment and runs only while the presenter
        // is an AppWidgetPresenter, which initView installs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LauncherAppWidgetHostView.this.getPresenter() instanceof AppWidgetPresenter) {
                    ((LauncherAppWidgetInfo) LauncherAppWidgetHostView.this.getPresenter().getInfo())
                            .refreshPreview(LauncherAppWidgetHostView.this.getContext());
                }
            }
        }, 100L);
        // Attach and detach are forwarded in pairs to the presenter made by
        // showWidgetLocalPreview.
        ProgressImagePresenter progressPresenter = this.mProgressPresenter;
        if (progressPresenter != null) {
            progressPresenter.onAttached();
        }
    }

    /**
     * Clicks on ImageViews such as the delete button and mask are ignored. A title click sends an
     * "onClick" operator with code 50 to each new-style animated view, using the item's package
     * name.
     */
    @Override
    public void onClick(View view) {
        if (!(view instanceof ImageView)) {
            if (view instanceof LauncherAppWidgetHostView) {
                VirtualSystemLauncher.getInstance().getLauncherState();
                VirtualSystemLauncher.LauncherState state = VirtualSystemLauncher.LauncherState.WORKSPACE;
            } else if (view.getId() == R.id.widget_title && mLauncherAppWidgetView != null && getInfo() != null) {
                for (View animView : mLauncherAppWidgetView.getNewAnimViews()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("operator", "onClick");
                    WidgetReflector.getInstance().dispatchCommandToWidget(getInfo().getPackageName(), animView, 50, bundle);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ProgressImagePresenter progressPresenter = this.mProgressPresenter;
        if (progressPresenter != null) {
            progressPresenter.onDetach();
        }
    }

    /**
     * The shadow badge is drawn before super.onDraw, and the children are drawn later in
     * dispatchDraw, so it sits beneath the widget content.
     */
    @Override
    public void onDraw(Canvas canvas) {
        getParent();
        BadgeIcon shadowBadge = this.mShadowBadge;
        if (shadowBadge != null) {
            shadowBadge.drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * The inflated layout must contain widget_progressive_layout with widget_progress_image inside
     * it, and widget_title. The widget view is created here with a fresh id, hidden from
     * accessibility (setTag gives the host a content description), and centred at full size.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mProgressiveLayout = (FrameLayout) findViewById(R.id.widget_progressive_layout);
        mImageView = (ProgressImageView) mProgressiveLayout.findViewById(R.id.widget_progress_image);
        mLauncherAppWidgetView = new LauncherAppWidgetView(getContext());
        mLauncherAppWidgetView.setId(View.generateViewId());
        mLauncherAppWidgetView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mLauncherAppWidgetView, params);
        mTitleView = (TextView) findViewById(R.id.widget_title);
        hideTitleImmediately();
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceProfile2.getInstance().getTitleSize());
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setMaxLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title starts visible only for icon style 0; setTitleAlpha applies the same rule
        // later.
        if (PelsaLiaManager.getInstance().iconStyle == 0) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setAlpha(1f);
        } else {
            mTitleView.setVisibility(View.INVISIBLE);
            mTitleView.setAlpha(0f);
        }
        Resources resources = getResources();
        if (resources != null) {
            mContentPaddingH = resources.getDimensionPixelOffset(R.dimen.drag_view_menu_gap_small);
            mContentPaddingV = resources.getDimensionPixelOffset(R.dimen.drag_view_menu_gap_large);
        }
        // Title clicks reach the same onClick as host clicks, where the widget_title id selects
        // the command branch.
        mTitleView.setOnClickListener(this::onClick);
    }

    /**
     * Intercepts all touches while the workspace animates. Outside drag state it drives the
     * long-press helper and press animation. The return value intercepts in drag, menu or preview
     * mode, or whenever widgets are allowed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            AppLogger.w(TAG, "onInterceptTouchEvent launcher is null , return false ");
            return false;
        }
        if (VivoAnimationUtils.getInstance().isWorkspaceAnimating()) {
            return true;
        }
        AppLogger.d(TAG, "onInterceptTouchEvent isInDragState = " + launcher.isInDragState());
        if (!launcher.isInDragState()) {
            // A fresh DOWN cancels any long press left from an earlier gesture before the
            // triggered check below.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mLongPressHelper.cancelLongPress();
            }
            if (mLongPressHelper.isTriggered()) {
                mLongPressHelper.cancelLongPress();
                return true;
            }
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                boolean superX = isSuperXWidget();
                AppLogger.d(TAG, "isSuperX:" + superX);
                // Widgets of the listed components stop the drag layer's gesture detector from
                // intercepting, so they keep their own gestures.
                if (superX && VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null
                        && VirtualSystemLauncher.getInstance().getDragLayer().getGestureDetector() != null) {
                    VirtualSystemLauncher.getInstance().getDragLayer().getGestureDetector().setDisallowIntercept(true);
                }
                if (!launcher.isInDragState()) {
                    mPressAnimHelper.onPressDown();
                }
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTime = System.currentTimeMillis();
                AppLogger.d(TAG, "onInterceptTouchEvent postCheckForLongPress");
                mLongPressHelper.schedule();
            } else if (action == MotionEvent.ACTION_UP) {
                mLongPressHelper.cancelLongPress();
            } else if (action == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();
                int dx = (int) Math.abs(x - mDownX);
                int dy = (int) Math.abs(y - mDownY);
                int touchSlop = mTouchSlop;
                // Example: with slop 24, a move of 30 px on either axis cancels the long press and
                // the idle timer.
                if (dx > touchSlop || dy > touchSlop) {
                    cancelLongPress();
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mLongPressHelper.cancelLongPress();
            }
        }
        return launcher.isInDragState() || launcher.isInMenuMode() || launcher.isInPreviewMode() || launcher.isWidgetAllowed();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            AppWidgetResizeFrame resizeFrame = mResizeFrame;
            if (resizeFrame != null && !mResizing) {
                resizeFrame.snapToWidget2(false);
            }
        }
        updateScaleForTitle();
    }

    /**
     * Always returns true, so this view keeps the whole gesture once it reaches here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            AppLogger.w(TAG, "onTouchEvent launcher is null , return false ");
            return false;
        }
        boolean inDragState = VirtualSystemLauncher.getInstance().isInDragState();
        int x = (int) event.getX();
        int y = (int) event.getY();
        DragLayerPresenter presenter = (DragLayerPresenter) VirtualSystemLauncher.getInstance().getDragLayer().getPresenter();
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mDownTime = System.currentTimeMillis();
            // In drag state the idle timer fires after 100 ms; otherwise the long-press helper
            // handles it. The view's own long-click is switched off so only these two paths start
            // drags.
            if (inDragState) {
                mAlarm.reset();
                mAlarm.postAfter(100L);
            } else {
                mLongPressHelper.schedule();
            }
            setLongClickable(false);
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            mAlarm.reset();
            mLongPressHelper.cancelLongPress();
            if (LauncherEnvironment.getInstance().isLockDrag() && presenter.isLongpressOnLocked()) {
                presenter.setLongpressOnLocked(false);
            }
            // Only in the workspace or all-apps. A click needs an unlocked desktop and no move
            // during the gesture; the else branch, showing the locked-desktop tip, runs when the
            // desktop is locked or the touch moved.
            if ((launcher.isInWorkspace() || launcher.isInAllApps()) && mPresenter != null) {
                if (!LauncherEnvironment.getInstance().isLockDrag() && !mTouchMoved) {
                    mPresenter.onItemClick();
                } else {
                    ToastUtil.showToast(launcher, launcher.getResources().getString(R.string.desktop_locked_tips));
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            // In drag state, a move 100 ms or more after down that stays within a fixed 60 px
            // starts the drag directly. Example: down (100,100), move (150,130) after 120 ms: dx
            // 50, dy 30, so the drag starts.
            if (System.currentTimeMillis() - mDownTime > 100L && inDragState) {
                int dx = (int) Math.abs(x - mDownX);
                int dy = (int) Math.abs(y - mDownY);
                if (dx <= 60 && dy <= 60) {
                    AppLogger.d(TAG, "onTouchEvent LongClick...");
                    mAlarm.reset();
                    mPresenter.startDrag();
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
            mAlarm.reset();
            mLongPressHelper.cancelLongPress();
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Losing window visibility cancels the press animation so the widget does not stay in its
        // pressed state.
        if (visibility != View.VISIBLE) {
            mPressAnimHelper.onPressCancel();
        }
    }

    /**
     * Passes an activation or deactivation to every animated view of the widget if the host allows
     * this motion. Old-style views get onActive or onInactive; new-style views get state 10 or 11
     * with direction and motion in a bundle. Motion 0 also marks the widget shown.
     */
    public void setAnimWidgetActive(boolean isActive, final int motion, final int direction) {
        if (AppLogger.vlogEnabled) {
            AppLogger.d(TAG, "setAnimWidgetActive:" + isActive + " ,"
                    + "motion=" + motionName(motion) + " ,direction=" + direction + " ,"
                    + "widget is " + (mLauncherAppWidgetView.getAppWidgetInfo() == null
                    ? (Object) Integer.valueOf(mLauncherAppWidgetView.getAppWidgetId())
                    : (Object) mLauncherAppWidgetView.getAppWidgetInfo().label));
        }
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getWidgetHost() == null) {
            return;
        }

        if (!VirtualSystemLauncher.getInstance().getAppWidgetHost().checkMotionAllowed(isActive, motion)) {
            if (AppLogger.vlogEnabled) {
                AppLogger.v(TAG, "disallow\uff1a " + mLauncherAppWidgetView.getAppWidgetInfo());
            }
            return;
        }

        if (getInfo() != null) {
            ItemInfo info = (LauncherAppWidgetInfo) getInfo();
            if (info != null) {
                String pkgName = info.getPackageName();
                // The share manager is told about each change for the item's package before any
                // view is notified.
                WidgetActiveShareManager.getInstance(mContext).handleWidgetAppActive(pkgName, isActive);
            }
        }

        for (BBKAnimWidgetBase animBase : mLauncherAppWidgetView.getAnimWidgetViews()) {
            System.currentTimeMillis();
            if (isActive) {
                animBase.onActive(motion, direction);
            } else {
                animBase.onInactive(motion);
            }
            System.currentTimeMillis();
        }

        List<View> iVivoWidgetBases = mLauncherAppWidgetView.getNewAnimViews();
        Bundle extraData = new Bundle();
        extraData.putInt("direction", direction);
        extraData.putInt("motion", motion);
        if (getInfo() != null) {
            for (View iVivoWidgetBase : iVivoWidgetBases) {
                WidgetReflector.getInstance().dispatchStateChange(getInfo().getPackageName(),
                        iVivoWidgetBase, isActive ? 10 : 11, extraData);
            }
        }
        // Motion 0 is MOTION_INIT in motionName; after it, onChildViewAdded initialises views
        // added later.
        if (motion == 0) {
            markWidgetShown();
        }
    }

    /**
     * Flag 0 selects the unpicked badge and 1 the picked badge; other flags or a missing badge
     * leave durations unchanged.
     */
    public void setBadgeDuration(int badgeFlag, int duration) {
        BadgeIcon badge;
        if (badgeFlag != 0) {
            if (badgeFlag != 1) {
                return;
            }
            badge = mPickedBadge;
            if (badge == null) {
                return;
            }
        } else {
            badge = mUnPickedBadge;
            if (badge == null) {
                return;
            }
        }
        badge.setDurationMs(duration);
    }

    public void markWidgetShown() {
        mWidgetShown = true;
    }

    /**
     * Runs hideBadgeAnimDummy for both badges, giving back pinned badges from the folder animation
     * and default durations.
     */
    @Override
    public void invalidateView() {
        hideBadgeAnimDummy(mUnPickedBadge, 0);
        hideBadgeAnimDummy(mPickedBadge, 1);
    }

    /**
     * Logs each alpha change with title and visibility, including frames of the removal animation,
     * before applying it.
     */
    @Override
    public void setAlpha(float alpha) {
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) getTag();
        AppLogger.v(TAG, "title:" + String.valueOf(info != null ? info.getTitle() : "") + ", setAlpha:" + alpha
                + ", view's alpha: " + getAlpha() + ", visibility: " + getVisibility());
        super.setAlpha(alpha);
    }

    /**
     * Depth-first: children are set up before the view itself. Old-style views get onActive(0, -1)
     * and are timed; any other view is offered to WidgetReflector, and if registered gets state 10
     * with direction -1 and motion 0, matching a MOTION_INIT activation.
     */
    public void setAnimViewsInit(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int index = 0; index < childCount; index++) {
                setAnimViewsInit(group.getChildAt(index));
            }
        }
        if (view instanceof BBKAnimWidgetBase) {
            long startTime = System.currentTimeMillis();
            ((BBKAnimWidgetBase) view).onActive(0, -1);
            long endTime = System.currentTimeMillis();
            if (AppLogger.vlogEnabled) {
                AppLogger.d(TAG, "widget " + String.valueOf(view.getClass()) + " init takes "
                        + (endTime - startTime) + " ms ");
            }
        } else if (getInfo() != null && WidgetReflector.getInstance().registerWidget(getInfo().getPackageName(), view)) {
            Bundle bundle = new Bundle();
            bundle.putInt("direction", -1);
            bundle.putInt("motion", 0);
            WidgetReflector.getInstance().dispatchStateChange(getInfo().getPackageName(), view, 10, bundle);
        }
    }

    public void setExploreTitleShow(boolean show) {
        mExploreTitleShow = show;
        mTitleReset = false;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    public void setResizeFrame(AppWidgetResizeFrame resizeFrame) {
        mResizeFrame = resizeFrame;
    }

    public void setResizing(boolean resizing) {
        mResizing = resizing;
    }

    /**
     * A widget info is also set on the inner widget view and gives the content description; other
     * tag types are stored only on this view. Needs onFinishInflate to have run.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag instanceof LauncherAppWidgetInfo) {
            setContentDescription(((LauncherAppWidgetInfo) tag).getTitle());
            mLauncherAppWidgetView.setTag(tag);
        }
    }

    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title != null ? title : "");
        }
    }

    /**
     * Visible only with icon style 0 and visible requested; any other case uses GONE, which takes
     * the title out of layout rather than leaving its space.
     */
    public void setTitleAlpha(boolean visible) {
        if (PelsaLiaManager.getInstance().iconStyle == 0 && visible) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setAlpha(1f);
        } else {
            mTitleView.setVisibility(View.GONE);
            mTitleView.setAlpha(0f);
        }
    }

    public void setTitleBgStyle(int style) {
        mTitleBgStyle = style;
    }

    /**
     * Every child except direct ImageViews (mask and delete button) is toggled, so the progressive
     * layout, widget view and title hide and show together.
     */
    public void setWidgetContentVisibility(boolean visible) {
        mContentVisible = visible;
        for (int index = 0; index < getChildCount(); index++) {
            if (!(getChildAt(index) instanceof ImageView)) {
                View childAt = getChildAt(index);
                if (visible) {
                    childAt.setVisibility(View.VISIBLE);
                } else {
                    childAt.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Despite its name it shows only the delete button, and only when dragging is unlocked and
     * widgets are allowed; it changes visibility, not alpha.
     */
    public void showBadgeIfAllowed() {
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }

        if (!VirtualSystemLauncher.getInstance().isWidgetAllowed()) {
            return;
        }

        if (mDeleteBtn == null) {
            return;
        }
        mDeleteBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the selection frame, which follows the item's selected state.
     */
    @Override
    public void setSelectedState(boolean selected) {
        setSelected(selected);
        invalidate();
    }

    /**
     * Shows or hides the check mark of a picked widget.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            showPickedBadge(false);
        } else {
            hidePickedBadge(false);
        }
    }

    @Override
    public void setTitleColor(int color) {
        applyTitleColor(color);
    }

    /** Shows the badge of the flag (0 unpicked, 1 picked) again, without animation. */
    @Override
    public void setBadgeCount(int badgeFlag) {
        showBadge(badgeFlag, false);
    }

    @Override
    public void setClickableState(boolean clickable) {
        setClickable(clickable);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        setTitleAlpha(visible);
    }

    public void hidePickedBadge(boolean animate) {
        BadgeIcon badge = mPickedBadge;
        if (badge == null) {
            return;
        }
        badge.setVisible(false, animate);
    }

    /**
     * Flag 0 is the unpicked badge and 1 the picked badge. The picked badge only appears if
     * VirtualSystemMultiPickManager holds this item. Any other flag is ignored.
     */
    public final void showBadge(int badgeFlag, boolean animate) {
        if (badgeFlag != 0) {
            if (badgeFlag == 1) {
                // The picked badge appears only while the multi-pick manager's list holds this
                // item's info.
                if (!VirtualSystemMultiPickManager.getInstance().getPickedItems().contains(getPresenter().getInfo())) {
                    return;
                }
                showPickedBadge(animate);
            }
        } else {
            showUnPickedBadge(animate);
        }
    }

    /**
     * Only items whose container is -100 get a shadow: the bitmap is the view size minus twice the
     * badge shadow width. The badge is built once, and width and height are captured from the
     * first call; later calls only replace its drawable.
     */
    public void showShadowBadge(boolean animate) {
        mIconStyle = PelsaLiaManager.getInstance().iconStyle;
        final int width = getWidth();
        final int height = getHeight();
        Bitmap bitmap;
        if (getPresenter() != null && getPresenter().getInfo() != null && getPresenter().getInfo().getContainer() == -100L) {
            int shadowSize = (int) (FolderIconUtilities.getBadgeShadowWidth(PelsaLiaManager.getInstance().iconStyle, LauncherDimens.getGridType()) * 2.0f);
            bitmap = FolderIconUtilities.createShadowBitmap(0, width - shadowSize, height - shadowSize);
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            return;
        }
        TargetDensityDrawable shadowDrawable = new TargetDensityDrawable(getResources(), bitmap);
        if (this.mShadowBadge == null) {
            this.mShadowBadge = new BadgeIcon(this, false) {
                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    Drawable drawable = getBadgeDrawable();
                    if (drawable == null) {
                        return;
                    }
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    // The drawable grows by twice the shadow width times progress, rounded.
                    // Example: intrinsic width 200, shadow width 10, progress 0.5 gives 200 + 10 +
                    // 0.5, truncated to 210, centred and then moved down by the title offset.
                    float shadow = FolderIconUtilities.getShadowWidth(LauncherAppWidgetHostView.this.mIconStyle) * 2.0f * progress;
                    int drawWidth = (int) (intrinsicWidth + shadow + 0.5f);
                    int drawHeight = (int) (intrinsicHeight + shadow + 0.5f);
                    int offsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(),
                            LauncherAppWidgetHostView.this.mIconStyle);
                    canvas.save();
                    // Fully transparent at progress 0 and fully opaque at any other progress; the
                    // size change carries the animation.
                    drawable.setAlpha(progress == 0.0f ? 0 : 255);
                    canvas.translate((width - drawWidth) / 2.0f, (height - drawHeight) / 2.0f + offsetY);
                    canvas.clipRect(new Rect(0, 0, drawWidth, drawHeight));
                    drawable.setBounds(0, 0, drawWidth, drawHeight);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            };
        }
        this.mShadowBadge.setDrawables(shadowDrawable, null);
        BadgeIcon shadowBadge = this.mShadowBadge;
        if (animate) {
            shadowBadge.setVisible(true, true);
        } else {
            shadowBadge.setVisible(true, false);
        }
    }

    public void onPickedModeChanged(boolean picked) {
    }

    /**
     * Sets up the start state that showWidgetAnim animates from: stored icon fully visible, widget
     * view transparent; gated by the same flag.
     */
    public void showWidgetPreviewImage() {
        if (!mSupportShowAnim) {
            return;
        }
        if (mImageView != null && getPresenter() != null && getPresenter().getInfo() != null) {
            LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) getPresenter().getInfo();
            mImageView.setImageBitmap(info.getIcon());
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setAlpha(1.0f);
            FrameLayout widgetView = mLauncherAppWidgetView;
            if (widgetView != null) {
                widgetView.setAlpha(0.0f);
            }
        }
    }

    /**
     * A not-installed widget takes the cached snapshot of the progressive layout; otherwise the
     * widget view is rendered uncached and must exist.
     */
    public Bitmap createWidgetBitmap(boolean useExisting) {
        if (isWidgetNotInstalled()) {
            FrameLayout layout = mProgressiveLayout;
            return layout == null ? null : createViewBitmap(layout, layout.getWidth(), mProgressiveLayout.getHeight());
        }
        FrameLayout widgetView = mLauncherAppWidgetView;
        return createViewBitmap(widgetView, widgetView.getWidth(), mLauncherAppWidgetView.getHeight(), false);
    }

    /**
     * Returns early while dragging is locked or widgets are not allowed. The badge is built once
     * at a fixed size, picking its drawable by the same folder and grid-type rule as the unpicked
     * badge, with the default duration and ease curve.
     */
    public void showPickedBadge(boolean animate) {
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        if (!VirtualSystemLauncher.getInstance().isWidgetAllowed()) {
            return;
        }
        if (mPickedBadge == null) {
            mPickedBadge = new LauncherItemIcon.BadgeIcon(this, false) {
                @Override
                public boolean isFixedSize() {
                    return true;
                }
            };
            Resources resources;
            int badgeRes;
            if (Utilities2.findParentOfType(this, FolderPagedView.class) == null && LauncherDimens.getGridType() == 4) {
                resources = getResources();
                badgeRes = R.drawable.drawable_id_4;
            } else {
                resources = getResources();
                badgeRes = R.drawable.drawable_id_3;
            }
            Drawable drawable = resources.getDrawable(badgeRes, null).mutate();
            mPickedBadge.setDrawables(drawable, null);
            mPickedBadge.setDurationAndInterpolator(BadgeIcon.defaultDuration, BadgeIcon.easeInterpolator);
        }
        mPickedBadge.setVisible(true, animate);
    }

    public void refresh() {
    }

    /**
     * The button is sized from dimens, placed top-left, and starts transparent and invisible;
     * showBadgeIfAllowed or dispatchDraw make it visible, and hideDeleteBtn hides it again.
     */
    public void initDeleteBtn(Context context) {
        Resources resources = context.getResources();
        int btnWidth = resources.getDimensionPixelSize(R.dimen.launcher_app_widget_host_view_btn_width);
        int btnHeight = resources.getDimensionPixelSize(R.dimen.launcher_app_widget_host_view_btn_height);
        mDeleteBtn = new ImageView(getContext());
        mDeleteBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mDeleteBtn.setImageResource(R.drawable.launcher_app_widget_host_view_drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(btnWidth, btnHeight);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        addView(mDeleteBtn, params);
        mDeleteBtn.setAlpha(0f);
        mDeleteBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Result of getContentViewAttrOf: a snapshot bitmap and a region the size of that bitmap.
     */
    public static class ContentViewAttr {
        public Bitmap bitmap;
        public Rect region;
    }
}
