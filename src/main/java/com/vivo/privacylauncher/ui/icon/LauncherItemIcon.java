/*
 * Renders one launcher item as a TextView whose top compound drawable is the icon and whose text
 * is the title, with badges and effects drawn as extra layers on the same canvas. Item data, touch
 * handling and drag start are delegated to an ItemTouchHost presenter held in mPresenter, and most
 * getters return a fallback when it is null. onDraw stacks the layers in a fixed order: icon
 * effect, press effect, composite folder image, press animation, the text and drawable, then the
 * notification badge, activation flag, unpicked badge and hand badge. The clock item redraws
 * itself: dispatchDraw calls ixviVexUpdate, which draws the hands and posts an invalidate under
 * mClockToken, so the next draw repeats the cycle until detach or a stop condition. Title fades,
 * the download progress circle and the nested BadgeIcon layout all share state fields such as
 * mExploreTitleShown, mScaleAnim and the static progress radii.
 */
package com.vivo.privacylauncher.ui.icon;

import app.launcher.flag.AppActivateFlagManager;

import app.anim.listener.AnimatorCallbackListener;
import app.anim.listener.TipsFrameAnim;

import app.badge2.BadgeSwitchManager;

import app.resources4.PresenterView;
import app.resources4.StyleableIds;

import launcher.layout.LauncherDimens;

import app.display.DisplayHelper;

import app.drag.InfoProvider;
import app.drag.DragView;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;

import app.ixvivex.ComponentUtils;
import app.ixvivex.IxviVexIcon;

import effect.BadgeAnimHost;
import garvirix.GarviRixIcon;
import garvirix.IconPressAnimation;
import effect.IconScaleAnim;
import garvirix.ShakeAnimator;

import app.feature.LauncherEnvironment;
import app.launcher2.VirtualSystemLauncherConfig;

import app.anim2.FancyDrawableManager;

import fold.launcher.FoldStateManager;

import launcher.collection.VirtualSystemMultiPickManager;

import app.iconstyle2.DeformIconStyleIcon;
import app.iconstyle2.IconScaleStyleManager;

import app.icon.ColorUtils;
import app.icon.IconProcessUtil;

import app.launcher.item.AppShortcutInfo;
import app.launcher.item.FolderInfo;
import app.launcher.item.FunctionAppInfo;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.launcher.item.LauncherAppWidgetInfo;

import app.launcher.layout.BadgeUtil;
import app.launcher.layout.CellPosition;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.LongPressHelper;

import app.log2.AppLogger;

import app.pelsalia.PelsaLiaManager;

import app.outoftime2.OutOfTimeAppManager;

import app.launcher.workspace.ItemHost;
import app.launcher.workspace.ItemTouchHost;
import app.launcher.workspace.TitledItem;

import launcher.preview.DeviceProfile2;

import app.talkback.TalkbackStateManager;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.outoftime.OutOfTimeUtils;

import app.launcher.util.AnimationStrategy;
import app.launcher.util.BitmapUtils;
import app.launcher.util.FolderIconUtilities;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import app.display2.IconLayoutDescription;
import app.display2.ViewDescriptionManager;

import app.wallpaper.VirtualSystemWallpaperManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.vivo.imageprocess.ImageProcessEngine;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.popup.BasePopup;
import com.vivo.privacylauncher.popup.PopupContainerWithArrow;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;

public abstract class LauncherItemIcon extends TextView implements TitledItem, ItemHost, PresenterView,
        BadgeAnimHost, View.OnClickListener, FoldStateManager.FoldStateListener {
    private static final String TAG = "Launcher.VirtualSystemItemIcon";
    /**
     * Shared by every instance: setProgressRegion writes both radii from the content bounds of a
     * type-32 item's icon, and setProgress leaves mProgressRadius alone while either is still -1.
     */
    public static int sProgressStartRadius = -1;
    public static int sProgressFinishRadius = -1;
    /**
     * Tint for a type-32 icon drawn unpressed; onDraw switches to the pressed pair below when
     * isPressed() is true.
     */
    public static ColorFilter sNormalProgressFilter = new PorterDuffColorFilter(-1996488704, PorterDuff.Mode.SRC_ATOP);
    public static ColorFilter sPressedProgressFilter = new PorterDuffColorFilter(-1191182336, PorterDuff.Mode.SRC_ATOP);
    /**
     * Applied only inside the progress circle, and only while pressed; unpressed drawing passes a
     * null filter, which clears any earlier one.
     */
    public static ColorFilter sPressedRegionFilter = new PorterDuffColorFilter(1862270976, PorterDuff.Mode.SRC_ATOP);
    /**
     * Easing for showTitleAlphaAnim(); the parameterised title fades use
     * Utilities2.easeInterpolator instead.
     */
    public static final PathInterpolator TITLE_SHOW_INTERPOLATOR = new PathInterpolator(0.4F, 0.13F, 0.2F, 1.0F);
    /**
     * Easing for the shrink in removeSelfAnimation, reached through getFadeInInterpolator.
     */
    public static final PathInterpolator REMOVE_INTERPOLATOR = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    /**
     * Written by showCompositeFolderAnim from the theme variant, forced to 2 for a non-folder item
     * in container -101, and read back by the composite folder badge to size its growth and title
     * offset.
     */
    public int iconSizeType;
    /**
     * Created on the first animateProgress call and reused afterwards; each later call cancels it
     * and retargets its int range.
     */
    public ValueAnimator mProgressAnimator;
    /**
     * Time of the last clock redraw; ixviVexUpdate subtracts it from now to see how late the
     * current update is.
     */
    public long mLastClockUpdateTime;
    /**
     * Almost every query and event is forwarded here; getCellX, getItemType, isCompact,
     * isNeedRefreshIxviVex and setTag dereference it without a null check, so a presenter must be
     * set before they run.
     */
    public ItemTouchHost mPresenter;
    /**
     * The drawable last accepted by updateIcon; it keeps its old value when updateIcon receives
     * null, even though the compound drawable is cleared.
     */
    public Drawable mIcon;
    /**
     * Touch-down position and time, written on ACTION_DOWN; the move check measures drift from
     * this point.
     */
    public float mPointDownX;
    public float mPointDownY;
    public long mPointDownTime;
    /**
     * Can be true only for a hidden-container item or a FolderIcon (see setUseRealTitleColor); in
     * phone mode it stops setTextColor from forcing full alpha.
     */
    public boolean mUseRealTitleColor;
    /**
     * Starts true and is cleared by initTitleColor when the configured title colour's gray level
     * is below 180.
     */
    public boolean mIsLightTitle = true;
    /**
     * 0 or 1, set by updateTitleStyle from the nav-bar recolor setting; applyTitleStyle picks the
     * title colour and shadow from it.
     */
    public int mTitleBgStyle = 0;
    public ShakeAnimator mShakeAnimator = null;
    /**
     * True between a press and its release as tracked by setIconPressed; onDraw passes it to the
     * press animation to choose press or release frames.
     */
    public boolean mIconPressed = false;
    /**
     * When false, releasing the icon in setIconPressed restores alpha but plays no release
     * animation; long-press and move paths set it true first.
     */
    public boolean mIsUpState = false;
    /**
     * Ensures finishRemoval runs once even if the remove animator reports finish more than once.
     */
    public boolean mRemoveAnimFinished = false;
    /**
     * Badge layers, each created lazily by its show method and drawn in onDraw; null means the
     * layer has never been shown on this view.
     */
    public BadgeIcon mNotificationBadge = null;
    public GarviRixIcon mAppPulseAnim = null;
    public garvirix.BadgeIcon mCompositeFolderAnim = null;
    public garvirix.BadgeIcon mAddBadge = null;
    public garvirix.BadgeIcon mActiveFlag = null;
    public garvirix.BadgeIcon mExtraBadge = null;
    /**
     * Replaced in initEffect and initIconEffect; onDraw calls getStopAnim on it for non-type-32
     * items, so it must not be null.
     */
    public DeformIconStyleIcon mIconEffect = null;
    public TipsFrameAnim mPressEffect = null;
    public IconPressAnimation mIconPressAnim = null;
    public OffsetBadgeIcon mHandBadge = null;
    public OffsetBadgeIcon mUnPickedBadge = null;
    /**
     * Reused circle path for drawProgressCircle; reset on every draw.
     */
    public Path mProgressPath = new Path();
    /**
     * Circle radius in pixels derived from mProgress; -1 means no circle is drawn.
     */
    public int mProgressRadius = -1;
    public int mProgress = -1;
    /**
     * Last progress value an animation was started toward; once it is 150 (after startInstallAnim)
     * animateProgress ignores every later call.
     */
    public int mPreProgress = -1;
    /**
     * Cleared by disableProgressAnim; while false animateProgress only records mTargetProgress.
     */
    public boolean mProgressAnimEnabled = true;
    /**
     * Last requested progress, kept even when the animation is skipped, so startProgressAnim can
     * replay it.
     */
    public int mTargetProgress = -1;
    /**
     * Set when a progress animation starts and cleared at its end; for type-32 items invalidate()
     * drops redraws unless this or another listed condition holds.
     */
    public boolean mIsProgressRunning = false;
    /**
     * Cleared when the icon drawable's alpha is set to 0; while false setIcon(Bitmap) ignores new
     * bitmaps and the composite folder image and extra overlay are not drawn.
     */
    public boolean mIconDrawableVisible = true;
    public boolean mShowNotification = false;
    public boolean mAnimatingTitle = false;
    /**
     * Output buffer handed to layoutForBadgeCount on every onDraw.
     */
    public int[] mBadgeLocation = {0, 0};
    public PathInterpolator mPressInterpolator = new PathInterpolator(0.25F, 0.1F, 0.2F, 1.0F);
    public PathInterpolator mReleaseInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    /**
     * Clock refresh period: 1000 ms for per-second updates, 60000 ms otherwise, chosen in
     * ixviVexUpdate.
     */
    public long mClockInterval = 1000L;
    /**
     * Delay used for the next clock post; halved when an update arrives late, otherwise reset to
     * the interval.
     */
    public long mClockDelay = 1000L;
    /**
     * True while a clock invalidate is pending, so setDynamicIconChangeType does not post a second
     * one.
     */
    public boolean mClockUpdatePosted = false;
    /**
     * Type 6 freezes refreshing until a type 7 arrives; types 4 and 5 make isNeedRefreshIxviVex
     * use the screen check regardless of launcher state, and type 1 lets any CellLayout pass
     * isInWorkspaceLayout.
     */
    public int mCurrentDynamicIconChangedType = 0;
    /**
     * Hand positions passed into the clock draw calls and written back after them, so IxviVexIcon
     * sees what was drawn last time.
     */
    public int mClockHourState = -1;
    public int mClockMinuteState = -1;
    /**
     * Per-instance token for postDelayed and removeCallbacksAndMessages, so cancelling affects
     * only this icon's pending clock invalidate.
     */
    public String mClockToken = "DYNAMIC_CLOCK_INVALIDATE_" + hashCode();
    /**
     * Set while the press animation is active, because the drawable's bounds are then being
     * scaled; the clock centre is computed from intrinsic size instead.
     */
    public boolean mUseIntrinsicClockBounds = false;
    public Point mTouchUpPoint = new Point();
    public Paint mCellBgPaint = new Paint();
    /**
     * While true showTitleAlphaAnim(boolean, String) returns at once, and setting it cancels a
     * running title show animation.
     */
    public boolean mIsDraggingForComponent = false;
    /**
     * Kept so setIsDraggingForComponent can cancel a title fade-in that is still running.
     */
    public ValueAnimator mShowTitleAnimator = null;
    /**
     * The pixel values from here on are filled in the constructor from dimension resources.
     */
    public int mExploreIconSize = 0;
    public boolean mExploreTitleShown = false;
    public int mIconPressAlpha = 0;
    public int mIconPressDelta = 0;
    public int mIconPressDeltaPadForCurve = 0;
    public int mIconOffsetForTransY = 0;
    public int mIconOpacityTransition = 0;
    /**
     * Title alpha from 0 to 255 that follows the title fades while the explore title is shown;
     * reset to 0 by resetExploreTitle.
     */
    public int mExploreAlpha = 0;
    /**
     * Set back to true by resetExploreTitle and cleared by setExploreTitleShow.
     */
    public boolean mNeedExploreForRate = true;
    public int mTitlePennyOffset = 0;
    public int mTitleOffsetPad = 0;
    public int mTitleTransDistancePx = 0;
    public int mTitleTransHomeSettingPx = 0;
    public Rect mOriginBounds = new Rect();
    /**
     * Shared listener on mProgressAnimator: each int frame goes through setProgress to the circle
     * radius, then the view is redrawn.
     */
    public ValueAnimator.AnimatorUpdateListener mProgressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // The animator is built with ofInt, so the animated value is an Integer.
            int progress = (Integer) animator.getAnimatedValue();
            LauncherItemIcon.this.setProgress(progress);
            LauncherItemIcon.this.invalidate();
        }
    };
    public float mIconScaleMaxPx = 0.0F;
    public int mMorphIconSize = 0;
    public int mIconOffsetAdaptHomeSettings = 0;
    public int mExploreIconOffset = 0;
    public float mPressedAlphaPercent = 0.6F;
    /**
     * Fraction of full opacity restored to mIcon whenever a press is cleared; 1.0 gives alpha 255.
     */
    public float mDragAlphaPercent = 1.0F;
    /**
     * Long-click handler registered with mLongPressHelper. It returns true in every branch, so the
     * event counts as handled even when no drag starts.
     */
    public View.OnLongClickListener mIconLongPress = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            AppLogger.debug(TAG, "onLongClick... itemIcon:" + view);
            VirtualSystemWorkspace workspace = Utilities2.findParentOfType(view, VirtualSystemWorkspace.class);
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            // A long press while the workspace is still scrolling is swallowed so no drag begins
            // mid-scroll.
            if (workspace != null && workspace.isMoving()) {
                AppLogger.warn(TAG, "Workspace is moving, return!");
                return true;
            }
            // Only starts anything when no menu is showing, the custom long-press mode is off and
            // no icon is already being dragged.
            if (launcher != null && !launcher.isMenuShowing() && !launcher.isCustomLongPress() && !launcher.isDraggingIcon()) {
                AppLogger.debug(TAG, "Icon long click event (onLongClick)");
                // When the launcher is busy or drag is locked, marking the up state lets the later
                // release play the press-release animation.
                if (VirtualSystemLauncher.getInstance().isLauncherBusy() || LauncherEnvironment.getInstance().isLockDrag()) {
                    LauncherItemIcon.this.setIsUpState(true);
                }
                // The busy check is repeated because startDrag must not run while the launcher is
                // busy even though the up state was set above.
                if (LauncherItemIcon.this.mPresenter != null && !VirtualSystemLauncher.getInstance().isLauncherBusy()) {
                    LauncherItemIcon.this.mPresenter.startDrag();
                }
            }
            return true;
        }
    };
    /**
     * Long-press path used in custom long-press mode: onTouchEvent arms mAlarmHelper for 400 ms
     * and this callback starts the drag when it fires.
     */
    public IdleTimer.TimeoutListener mTimeoutListener = new IdleTimer.TimeoutListener() {
        @Override
        public void onTimeout(IdleTimer timer) {
            // Unlike the normal long-press handler this one does not check whether the workspace
            // is moving.
            if (!VirtualSystemLauncher.getInstance().isMenuShowing() && !VirtualSystemLauncher.getInstance().isDraggingIcon()) {
                AppLogger.debug(TAG, "Icon long click event (onAlarm)");
                if (LauncherItemIcon.this.mPresenter != null && !VirtualSystemLauncher.getInstance().isLauncherBusy()) {
                    LauncherItemIcon.this.mPresenter.startDrag();
                }
            }
        }
    };
    /**
     * Cleared by applyItemInfo once the icon drawable is visible again.
     */
    public boolean mRefreshCauseByOutOfTime = false;
    /**
     * The clock loop's posted step: invalidating leads to dispatchDraw, which calls ixviVexUpdate,
     * which posts this runnable again.
     */
    public Runnable mInvalidateRunnable = new Runnable() {
        @Override
        public void run() {
            LauncherItemIcon.this.invalidate();
        }
    };
    /**
     * Runnable form of resetIconPress, suitable for posting to a handler.
     */
    public Runnable mClearPressedRunnable = new Runnable() {
        @Override
        public void run() {
            LauncherItemIcon.this.resetIconPress();
        }
    };
    /**
     * Title colour read from the styled attributes in the constructor, -1 when the attribute is
     * absent.
     */
    public int mTitleColor;
    public LongPressHelper mLongPressHelper;
    public IdleTimer mAlarmHelper;
    public int iconInsetTop;
    public int iconInsetBottom;
    /**
     * Separate paint for measuring titles; its alpha starts at 0, and getTextPoint and
     * setActivateText measure with it.
     */
    public TextPaint mTitlePaint;
    /**
     * Loaded with getDimensionPixelOffset, so the resource value is treated as a pixel amount.
     */
    public int mDraggedIconLongPressAnimTime;
    public IconScaleAnim mScaleAnim;

    @Override
    public void invalidate() {
        // Type-32 items drop redraw requests unless a badge animation, a title fade or the
        // progress animation needs frames; every other item type redraws normally.
        if (isSpecialItemType()) {
            garvirix.BadgeIcon unPickedBadge = mUnPickedBadge;
            if (unPickedBadge != null && unPickedBadge.isNeedsDraw()) {
                super.invalidate();
                return;
            }
            garvirix.BadgeIcon handBadge = mHandBadge;
            if (handBadge != null && handBadge.isNeedsDraw()) {
                super.invalidate();
                return;
            }
            garvirix.BadgeIcon folderAnim = mCompositeFolderAnim;
            if (folderAnim != null && folderAnim.isNeedsDraw()) {
                super.invalidate();
                return;
            }
            if (mAnimatingTitle) {
                super.invalidate();
                return;
            }
            // No pending animation on a type-32 item: the request is discarded.
            if (!mIsProgressRunning) {
                return;
            }
        }
        super.invalidate();
    }

    /**
     * Turns a raw icon bitmap into the styled bitmap this view shows and passes it to updateIcon;
     * which styling step runs depends on the container and on this view's subclass.
     */
    public void setIcon(Bitmap bitmap) {
        Bitmap icon = bitmap;
        // Ignores new icons while the drawable is hidden, so a hidden icon is not made visible
        // again by a refresh.
        if (!mIconDrawableVisible) {
            AppLogger.debug(TAG, "setIcon icon drawable is visible " + getTitle());
            return;
        }
        int iconSizeLevel = LauncherEnvironment.getInstance().getCurrentScale();
        long itemContainer = getItemContainer();
        // Reapplies the icon-to-title gap first because the device profile may have changed since
        // the last bind.
        applyDrawablePadding();
        ItemInfo emptyInfo = null;
        if (bitmap != null) {
            // Container -101 items other than folders go through the option-based scaler;
            // everything else uses the branches in the else block.
            if (itemContainer == -101L && !(this instanceof FolderIcon)) {
                int baseStyle = VirtualSystemThemeUtils.getBaseStyle();
                int iconStyle = VirtualSystemThemeUtils.mapIconStyle(VirtualSystemThemeUtils.getCurrentStyle());
                ComponentName componentName = getComponentName();
                String className;
                String packageName;
                if (componentName != null) {
                    packageName = componentName.getPackageName();
                    className = componentName.getClassName();
                } else {
                    packageName = null;
                    className = null;
                }
                // Non-morph items use layout mode 3, matching the default in initIconEffect.
                int layoutMode = this instanceof MorphItemIcon ? getCellAndSpan().getLayoutMode() : 3;
                boolean iconDarkMode = LauncherEnvironment.getInstance().isIconDarkMode();
                IconScaleStyleManager styleManager;
                boolean morphEnabled;
                // Both branches use the same manager; only the morph flag differs, and it is set
                // when PelsaLia is enabled and the item has a component.
                if (PelsaLiaManager.getInstance().isPelsaLiaEnabled() && getComponentName() != null) {
                    styleManager = IconScaleStyleManager.getInstance();
                    morphEnabled = true;
                } else {
                    styleManager = IconScaleStyleManager.getInstance();
                    morphEnabled = false;
                }
                icon = styleManager.createScaleBitmapWithOptions(bitmap, layoutMode, 2, false, iconDarkMode, iconDarkMode, 5,
                        baseStyle, iconStyle, packageName, className, false, morphEnabled);
            } else {
                // Grid type 5 is the default; items in a negative container switch to
                // LauncherDimens.getGridType(), while folder contents (container 0 or more) keep
                // 5.
                boolean isMorphItem = this instanceof MorphItemIcon;
                int gridType = 5;
                IconScaleStyleManager styleManager;
                if (isMorphItem && !(this instanceof FolderIcon)) {
                    styleManager = IconScaleStyleManager.getInstance();
                    if (itemContainer < 0L) {
                        gridType = LauncherDimens.getGridType();
                    }
                    icon = styleManager.createMorphScaleBitmap(bitmap, this, gridType);
                } else if (this instanceof FolderIcon) {
                    icon = itemContainer == -101L ? FolderIconUtilities.createCenteredBitmap(bitmap)
                            : FolderIconUtilities.createFolderIconBackground(bitmap, ((FolderIcon) this).getCellAndSpan().getLayoutMode(),
                            VirtualSystemThemeUtils.getThemeVariant(), VirtualSystemThemeUtils.getCurrentStyle(),
                            VirtualSystemThemeUtils.getBaseStyle(), itemContainer);
                } else if (this instanceof FunctionIcon) {
                    styleManager = IconScaleStyleManager.getInstance();
                    if (itemContainer < 0L) {
                        gridType = LauncherDimens.getGridType();
                    }
                    icon = styleManager.createMorphScaleBitmap(bitmap, this, gridType);
                } else if (!(getInfo() instanceof VirtualSystemShortcutInfo) && !(getInfo() instanceof FunctionAppInfo)) {
                    icon = BitmapUtils.scaleBitmap(bitmap, LauncherDimens.getScaleForType(iconSizeLevel));
                } else {
                    styleManager = IconScaleStyleManager.getInstance();
                    if (itemContainer < 0L) {
                        gridType = LauncherDimens.getGridType();
                    }
                    icon = styleManager.createMorphScaleBitmap(bitmap, this, gridType);
                }
            }
        } else {
            // A null bitmap is only logged; the shortcut step and updateIcon below still run with
            // null.
            AppLogger.warn(TAG, "setIcon icon is null, title : " + getTitle());
        }
        // Shortcut items get an extra overlay drawn on whatever bitmap the steps above produced.
        if (getInfo() instanceof VirtualSystemShortcutInfo) {
            ComponentName componentName = getComponentName();
            String className;
            String packageName;
            if (componentName != null) {
                packageName = componentName.getPackageName();
                className = componentName.getClassName();
            } else {
                packageName = null;
                className = null;
            }
            int baseStyle = VirtualSystemThemeUtils.getBaseStyle();
            icon = IconScaleStyleManager.getInstance().drawAppIconShortcut(icon,
                    getPresenter() != null ? getPresenter().getInfo() : emptyInfo, packageName, className, baseStyle);
        }
        // Wrapping in TargetDensityDrawable happens for every path, including a null bitmap.
        updateIcon(new TargetDensityDrawable(getResources(), icon));
    }

    @Override
    public void setPresenter(Object presenter) {
        setPresenter((ItemTouchHost) presenter);
    }

    @Override
    public ItemTouchHost getPresenter() {
        return mPresenter;
    }

    /**
     * Region form of invalidate with the same filter for type-32 items as the no-argument form.
     */
    @Override
    public void invalidate(int l, int t, int r, int b) {
        if (isSpecialItemType()) {
            garvirix.BadgeIcon unPickedBadge = mUnPickedBadge;
            if (unPickedBadge != null && unPickedBadge.isNeedsDraw()) {
                super.invalidate(l, t, r, b);
                return;
            }
            garvirix.BadgeIcon handBadge = mHandBadge;
            if (handBadge != null && handBadge.isNeedsDraw()) {
                super.invalidate(l, t, r, b);
                return;
            }
            garvirix.BadgeIcon folderAnim = mCompositeFolderAnim;
            if (folderAnim != null && folderAnim.isNeedsDraw()) {
                super.invalidate(l, t, r, b);
                return;
            }
            if (mAnimatingTitle) {
                super.invalidate(l, t, r, b);
                return;
            }
            if (!mIsProgressRunning) {
                return;
            }
        }
        super.invalidate(l, t, r, b);
    }

    /**
     * Extracts a bitmap from any drawable, optionally downscales it on low-memory devices, and
     * sends it through setIcon(Bitmap); a drawable that yields no bitmap leaves the current icon
     * unchanged.
     */
    public void setIcon(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Low-memory scaling applies to every item when the theme is not the OriginOs theme;
            // under that theme it applies only to folder and shortcut icons in a negative
            // container other than -100 and -101, with no icon animation and a presenter whose
            // info is not an AppShortcutInfo.
            if (VirtualSystemLauncherConfig.isLowMemory() && (!VirtualSystemThemeUtils.isOriginOsTheme()
                    || (this instanceof FolderIcon || this instanceof ShortcutIcon)
                    && !IconManager.getInstance().getIconAnim() && getItemContainer() < 0L
                    && getItemContainer() != -100L && getPresenter() != null
                    && !(getPresenter().getInfo() instanceof AppShortcutInfo) && getItemContainer() != -101L)) {
                bitmap = Utilities2.scaleAppIcon(bitmap);
            }
        } else {
            // Non-bitmap drawables are rasterised and never take the low-memory scaling.
            bitmap = BitmapUtils.drawableToBitmap(drawable);
        }
        if (bitmap == null) {
            AppLogger.error(TAG, getText() + " setIcon failed!");
            return;
        }
        setIcon(bitmap);
    }

    /**
     * Stores the presenter without validating it; the Object overload above casts to
     * ItemTouchHost, so passing another type throws ClassCastException.
     */
    public void setPresenter(ItemTouchHost presenter) {
        mPresenter = presenter;
    }

    /**
     * Reads text size from the device profile, wires the two long-press timers, loads the layout
     * dimensions and creates the press and scale animations, so those objects are non-null for the
     * view's whole life.
     */
    public LauncherItemIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = DeviceProfile2.getInstance().getIconTextSize();
        setTextSize(textSize);
        // Only index 1 of ITEM_ICON is read, and the TypedArray is recycled immediately after.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.ITEM_ICON);
        mTitleColor = array.getColor(1, -1);
        array.recycle();
        mLongPressHelper = new LongPressHelper(this, mIconLongPress);
        mAlarmHelper = new IdleTimer();
        mAlarmHelper.setListener(mTimeoutListener);
        mShakeAnimator = new ShakeAnimator(this);
        Resources res = getResources();
        mMorphIconSize = res.getDimensionPixelSize(R.dimen.launcher_item_icon_morph_icon_size);
        mIconOffsetAdaptHomeSettings = res.getDimensionPixelSize(R.dimen.launcher_item_icon_icon_offset_adapt_home_settings);
        mExploreIconOffset = res.getDimensionPixelSize(R.dimen.launcher_item_icon_explore_icon_offset);
        iconInsetTop = res.getDimensionPixelSize(R.dimen.launcher_item_icon_icon_inset_top);
        iconInsetBottom = res.getDimensionPixelSize(R.dimen.launcher_item_icon_icon_inset_bottom);
        // initTitleColor goes through the setTextColor chain, which queries the presenter; no
        // presenter is set yet, so those checks fall through to the defaults.
        initTitleColor();
        initEffect();
        mIconPressAnim = new IconPressAnimation(this, null);
        mExploreIconSize = (int) res.getDimension(R.dimen.launcher_app_widget_host_view_title_margin_top);
        mIconPressAlpha = (int) res.getDimension(R.dimen.launcher_app_widget_host_view_title_margin_bottom);
        mIconPressDelta = (int) res.getDimension(R.dimen.launcher_item_icon_icon_press_delta);
        mIconPressDeltaPadForCurve = (int) res.getDimension(R.dimen.launcher_item_icon_icon_press_delta_pad_for_curve);
        mIconOffsetForTransY = (int) res.getDimension(R.dimen.launcher_item_icon_icon_offset_for_trans_y);
        mIconOpacityTransition = (int) res.getDimension(R.dimen.launcher_app_widget_host_view_title_margin_side);
        mIconScaleMaxPx = res.getDimension(R.dimen.launcher_item_icon_icon_scale_max_px);
        mTitlePennyOffset = (int) res.getDimension(R.dimen.launcher_item_icon_title_penny_offset);
        mTitleOffsetPad = (int) res.getDimension(R.dimen.launcher_item_icon_title_offset_pad);
        // The title paint starts white and fully transparent; only its size and measurements are
        // used here.
        mTitlePaint = new TextPaint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextSize(textSize);
        mTitlePaint.setColor(-1);
        mExploreAlpha = 0;
        mTitlePaint.setAlpha(0);
        mDraggedIconLongPressAnimTime = res.getDimensionPixelOffset(R.dimen.launcher_item_icon_dragged_icon_long_press_anim_time);
        mTitleTransDistancePx = res.getDimensionPixelOffset(R.dimen.drag_view_menu_gap_small);
        mTitleTransHomeSettingPx = res.getDimensionPixelOffset(R.dimen.drag_view_menu_gap_large);
        mScaleAnim = new IconScaleAnim(this, null);
    }

    /**
     * Static accessors like these let the anonymous listeners below read and write private-style
     * state through LauncherItemIcon.this.
     */
    public static boolean setAnimatingTitle(LauncherItemIcon launcherItemIcon, boolean animatingTitle) {
        launcherItemIcon.mAnimatingTitle = animatingTitle;
        return animatingTitle;
    }

    public static int getIconSizeType(LauncherItemIcon launcherItemIcon) {
        return launcherItemIcon.iconSizeType;
    }

    public static garvirix.BadgeIcon getAddBadge(LauncherItemIcon launcherItemIcon) {
        return launcherItemIcon.mAddBadge;
    }

    public static garvirix.BadgeIcon setAddBadge(LauncherItemIcon launcherItemIcon, garvirix.BadgeIcon addBadge) {
        launcherItemIcon.mAddBadge = addBadge;
        return addBadge;
    }

    public static boolean setProgressRunning(LauncherItemIcon launcherItemIcon, boolean isProgressRunning) {
        launcherItemIcon.mIsProgressRunning = isProgressRunning;
        return isProgressRunning;
    }

    public static PathInterpolator getFadeInInterpolator() {
        return REMOVE_INTERPOLATOR;
    }

    /**
     * Lets the remove animator's callback call finishRemoval from inside its anonymous class.
     */
    public static void finishRemovalOf(LauncherItemIcon launcherItemIcon, ViewGroup parent, Runnable endAction) {
        launcherItemIcon.finishRemoval(parent, endAction);
    }

    public static boolean isExploreTitleShown(LauncherItemIcon launcherItemIcon) {
        return launcherItemIcon.mExploreTitleShown;
    }

    public static boolean setExploreTitleShown(LauncherItemIcon launcherItemIcon, boolean exploreTitleShown) {
        launcherItemIcon.mExploreTitleShown = exploreTitleShown;
        return exploreTitleShown;
    }

    /**
     * Measures the visible content of the icon and sets the shared radii: start 0, finish half the
     * content width; for content spanning x 20 to 100 the finish radius is 40.
     */
    private static void setProgressRegion(Bitmap icon) {
        if (icon != null) {
            Rect region = new Rect();
            IconProcessUtil.computeContentBounds(icon, region);
            sProgressFinishRadius = region.width() / 2;
            sProgressStartRadius = 0;
            AppLogger.debug(TAG, "setProgressRegion rect:" + region + ",bm:" + icon.getWidth() + "," + icon.getHeight()
                    + ",mProgressFinishRadius:" + sProgressFinishRadius);
        }
    }

    public static int getExploreAlpha(LauncherItemIcon launcherItemIcon) {
        return launcherItemIcon.mExploreAlpha;
    }

    public static int setExploreAlpha(LauncherItemIcon launcherItemIcon, int exploreAlpha) {
        launcherItemIcon.mExploreAlpha = exploreAlpha;
        return exploreAlpha;
    }

    public static IconScaleAnim getScaleAnimator(LauncherItemIcon launcherItemIcon) {
        return launcherItemIcon.mScaleAnim;
    }

    /**
     * Only the clock item reacts. Type 6 is sticky: after 6, any type but 7 is ignored, so 6 then
     * 4 keeps 6, while 6 then 7 replaces it and refreshing can resume.
     */
    public void setDynamicIconChangeType(int type, boolean forcePost) {
        if (isIxviVexEnabled()) {
            AppLogger.debug(TAG, "currentDynamicIconChangedType " + mCurrentDynamicIconChangedType + "; type " + type);
            if (mCurrentDynamicIconChangedType == 6 && type != 7) {
                AppLogger.debug(TAG, "need manual open before");
                return;
            }
            mCurrentDynamicIconChangedType = type;
            // Posts an immediate redraw only when the icon should refresh and no update is already
            // pending.
            if (isNeedRefreshIxviVex() && !mClockUpdatePosted) {
                postDynamicUpdate(0L, forcePost);
            }
        }
    }

    @Override
    public void hideUnPickedBadge(boolean animated) {
        BadgeIcon badge = mUnPickedBadge;
        if (badge == null) {
            AppLogger.debug(TAG, "hideUnPickedBadge: mUnPickedBadge == null");
            return;
        }
        badge.setVisible(false, animated);
    }

    /**
     * Non-forced post: nothing is scheduled while the launcher is stopped.
     */
    public final void scheduleDynamicUpdate(long delay) {
        postDynamicUpdate(delay, false);
    }

    /**
     * Shows the activation flag next to the title and pads the title so the flag fits; STK
     * activities and hidden-container items get no flag.
     */
    @Override
    public void showActivateFlag() {
        ComponentName componentName = getComponentName();
        if (componentName != null && LauncherComponents.isStkActivity(componentName.getPackageName(), componentName.getClassName())) {
            return;
        }
        if (isHiddenContainer()) {
            return;
        }
        if (mActiveFlag == null) {
            // Created once and then reused; drawBadge scales the flag from its centre, so for a 24
            // px drawable at progress 0.5 it draws 12 px with left and top 6.
            mActiveFlag = new garvirix.BadgeIcon(this, false) {
                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    Drawable drawable = getBadgeDrawable();
                    if (drawable == null) {
                        return;
                    }
                    int scrollX = LauncherItemIcon.this.getScrollX();
                    int scrollY = LauncherItemIcon.this.getScrollY();
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    int size = (int) (intrinsicWidth * progress);
                    int left = (intrinsicWidth - size) / 2;
                    int top = (intrinsicHeight - size) / 2;
                    canvas.save();
                    canvas.translate(getOffsetX() + scrollX, getOffsetY() + scrollY);
                    // Clipping to the intrinsic box keeps the scaled drawable inside the flag's
                    // own area.
                    canvas.clipRect(new Rect(0, 0, intrinsicWidth, intrinsicHeight));
                    drawable.setBounds(left, top, left + size, size + top);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            };
            mActiveFlag.setDrawables(AppActivateFlagManager.getInstance().getDefaultIcon(), null);
        }
        // Offsets of -1 tell onDraw to recompute the flag position from getTextPoint on the next
        // frame.
        mActiveFlag.setOffsetX(-1);
        mActiveFlag.setOffsetY(-1);
        mActiveFlag.setVisible(true, false);
        ItemTouchHost presenter = mPresenter;
        // Packages on the out-of-time list get the out-of-time label instead of the padded
        // activation title.
        if (presenter != null && presenter.getInfo() != null
                && OutOfTimeAppManager.getInstance().getOutOfTimePackages().contains(mPresenter.getInfo().getPackageName())) {
            setText(OutOfTimeUtils.buildLabel(getContext(), getTitle(), 30,
                    VirtualSystemWallpaperManager.getInstance().isNavBarRecolorEnabled()));
            return;
        }
        setActivateText(getText().toString());
    }

    /**
     * Schedules the next clock redraw. The condition reads (launcher exists and is not stopped) or
     * forcePost, so a forced post goes through even while stopped.
     */
    public final void postDynamicUpdate(long delay, boolean forcePost) {
        if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isOnStop() || forcePost) {
            Handler handler = getHandler();
            if (handler != null) {
                // Removing earlier posts under the same token keeps at most one pending clock
                // invalidate per icon.
                handler.removeCallbacksAndMessages(mClockToken);
                handler.postDelayed(mInvalidateRunnable, mClockToken, delay);
            }
            return;
        }
        AppLogger.debug(TAG, "post dynamic update return.");
    }

    /**
     * Fills the rounded cell background behind an item, using the brighter colour for highlighted
     * items; the presenter must be non-null.
     */
    public void drawCellBackground(Canvas canvas, float scale) {
        ItemInfo info = getPresenter().getInfo();
        if (info instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) info;
            int spanX = widgetInfo.getSpanX();
            int spanY = widgetInfo.getSpanY();
            IconLayoutDescription iconLayout = ViewDescriptionManager.getInstance().iconDescription;
            // Cell size spans the cells plus the gaps between them: cell width 100, gap 10, spanX
            // 2 gives 210 px; at scale 0.5 the drawn width is 420 and the corner radius 12.
            int width = (int) (iconLayout.getCellWidth() + (spanX - 1) * iconLayout.getWidthGap());
            int height = (int) (iconLayout.getCellHeight() + (spanY - 1) * iconLayout.getHeightGap());
            mCellBgPaint.setStyle(Paint.Style.FILL);
            // A widget is highlighted when it is the current item of a multi-drag or is picked,
            // unless drag is locked.
            if ((VirtualSystemDragController.getInstance().getDragObject() != null
                    && VirtualSystemDragController.getInstance().getDragObject().getCurrentDragItem() != null
                    && VirtualSystemDragController.getInstance().isMultiDrag()
                    && VirtualSystemDragController.getInstance().getDragObject().getCurrentDragItem().getView() == this
                    || widgetInfo.isPicked()) && !LauncherEnvironment.getInstance().isLockDrag()) {
                mCellBgPaint.setColor(getResources().getColor(R.color.launcher_app_widget_host_view_color, null));
                mCellBgPaint.setAlpha(229);
            } else {
                mCellBgPaint.setColor(getResources().getColor(R.color.launcher_app_widget_host_view_color_7, null));
                mCellBgPaint.setAlpha(127);
            }
            float radius = 6.0F / scale;
            canvas.drawRoundRect(0.0F, 0.0F, (int) (width / scale), (int) (height / scale), radius, radius, mCellBgPaint);
        } else {
            IconLayoutDescription iconLayout = ViewDescriptionManager.getInstance().iconDescription;
            int spanX = info.getSpanX();
            int spanY = info.getSpanY();
            int width = (int) (iconLayout.getCellWidth() + (spanX - 1) * iconLayout.getWidthGap());
            int height = (int) (iconLayout.getCellHeight() + (spanY - 1) * iconLayout.getHeightGap());
            VirtualSystemDragController dragController = VirtualSystemDragController.getInstance();
            VirtualSystemDragObject dragObject = dragController.getDragObject();
            InfoProvider dragItem;
            boolean fromFolder;
            boolean drawBackground;
            if (dragObject != null) {
                InfoProvider[] dragItems = dragObject.getDragItems();
                dragItem = dragObject.getCurrentDragItem();
                int count = dragObject.getItemCount();
                fromFolder = dragObject.getCurrentSource() instanceof FolderPagedView;
                drawBackground = true;
                for (int index = 0; index < count; index++) {
                    // A view that is one of several dragged items but not the current one gets no
                    // background while multi-dragging, so only the current item shows its cell.
                    if (dragItems[index].getView() == this && dragItems[index].getView() != dragObject.getCurrentDragItem().getView()) {
                        drawBackground = !dragController.isMultiDrag();
                    }
                }
            } else {
                dragItem = null;
                drawBackground = true;
                fromFolder = false;
            }
            mCellBgPaint.setStyle(Paint.Style.FILL);
            // Four highlight cases: picked without multi-drag; a folder whose own page is the
            // multi-drag source; a morph icon asking for light; the current item of a multi-drag.
            // Locked drag disables all of them.
            if ((info.isPicked() && !dragController.isMultiDrag()
                    || dragController.isMultiDrag() && info instanceof FolderInfo && fromFolder
                    && ((FolderPagedView) dragObject.getCurrentSource()).getFolderInfo() == info
                    || info.getLauncherIcon() instanceof MorphItemIcon && info.getLauncherIcon() == this
                    && ((MorphItemIcon) info.getLauncherIcon()).getMorphIconNeedLight()
                    || dragObject != null && dragObject.getCurrentDragItem() != null && dragController.isMultiDrag()
                    && dragItem.getView() == this) && !LauncherEnvironment.getInstance().isLockDrag()) {
                mCellBgPaint.setColor(getResources().getColor(R.color.launcher_app_widget_host_view_color, null));
                mCellBgPaint.setAlpha(229);
            } else {
                mCellBgPaint.setColor(getResources().getColor(R.color.launcher_app_widget_host_view_color_7, null));
                mCellBgPaint.setAlpha(127);
            }
            // Skipping the draw leaves the cell transparent; the paint colour chosen above is then
            // unused for this frame.
            if (drawBackground) {
                float radius = 6.0F / scale;
                canvas.drawRoundRect(0.0F, 0.0F, width / scale, height / scale, radius, radius, mCellBgPaint);
            }
        }
    }

    /**
     * Detaches the view, then tells the workspace presenter to hide all items unless a custom long
     * press or preview is active, then runs the caller's end action.
     */
    public final void finishRemoval(ViewGroup parent, Runnable endAction) {
        AppLogger.debug(TAG, "animEndWhenRemoveSelf animEnd:" + endAction);
        if (parent != null) {
            parent.removeView(this);
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && !launcher.isCustomLongPress() && !launcher.isPreviewing() && launcher.getWorkspace() != null) {
            VirtualSystemWorkspace workspace = launcher.getWorkspace();
            if (workspace.getPresenter() != null) {
                workspace.getPresenter().setAllItemsVisible(false);
            }
        }
        if (endAction != null) {
            endAction.run();
        }
    }

    /**
     * Creates the count badge on first use, then refreshes its drawable, duration and visibility
     * on each call.
     */
    public void showNotificationBadge(int num, boolean animated) {
        if (mNotificationBadge == null) {
            // The dp scale is recomputed before the first badge is built so its drawable matches
            // the current display.
            DisplayHelper.getInstance().computeDpScale(true);
            mNotificationBadge = new BadgeIcon(this, false) {
                @Override
                public boolean isBadgeHidden() {
                    // The count badge is hidden in every menu state listed here; MENU_HAND is not
                    // among them.
                    VirtualSystemLauncher.LauncherState state = VirtualSystemLauncher.getInstance().getState();
                    return state == VirtualSystemLauncher.LauncherState.MENU
                            || state == VirtualSystemLauncher.LauncherState.MENU_DRAG
                            || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER
                            || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                            || state == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS
                            || state == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS_DRAG;
                }

                @Override
                public void drawFrame(Canvas canvas) {
                    // In MENU_HAND with a progress set, the badge is drawn at that fixed progress
                    // instead of through the normal animated frame.
                    if (getProgress() != -1.0F && LauncherItemIcon.this.isMenuHandMode()) {
                        drawBadge(canvas, getProgress());
                    } else {
                        super.drawFrame(canvas);
                    }
                }
            };
        }
        mNotificationBadge.setBadgeNumber(num);
        FolderPagedView folderPagedView = Utilities2.findParentOfType(this, FolderPagedView.class);
        // Badges inside a folder page use grid type 5; elsewhere the launcher's current grid type.
        mNotificationBadge.setDrawables(BadgeUtil.createBadgeDrawable(num, getContext(), false,
                folderPagedView != null ? 5 : LauncherDimens.getGridType()), null);
        mNotificationBadge.setDurationMs(220);
        mNotificationBadge.setVisible(true, animated);
        setShowNotification(true, "showNotificationBadge");
    }

    /**
     * Animates the progress circle from the current mProgress to the target. mTargetProgress is
     * recorded before the checks, so a skipped request can still be replayed by startProgressAnim.
     */
    public void animateProgress(long duration, int progress, boolean force) {
        mTargetProgress = progress;
        int preProgress = mPreProgress;
        // Returns when the target equals the last started one (unless forced), or once 150 has
        // been started, so no later value runs after the install animation.
        if (preProgress == progress && !force || preProgress == 150) {
            return;
        }
        if (!mProgressAnimEnabled) {
            return;
        }
        mPreProgress = progress;
        ValueAnimator animator = mProgressAnimator;
        if (animator != null) {
            animator.cancel();
            mProgressAnimator.setIntValues(mProgress, progress);
        } else {
            // The shared update listener is attached only once, when the animator is first
            // created.
            mProgressAnimator = ValueAnimator.ofInt(mProgress, progress);
            mProgressAnimator.addUpdateListener(mProgressUpdateListener);
        }
        mProgressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LauncherItemIcon.setProgressRunning(LauncherItemIcon.this, false);
            }
        });
        mProgressAnimator.setDuration(duration);
        // Set before start so invalidate() lets the first frames through for type-32 items;
        // cleared again when the animation ends.
        mIsProgressRunning = true;
        mProgressAnimator.start();
    }

    /**
     * Removes the view from its parent, either by shrinking it to nothing over 250 ms or at once;
     * the shake effect is reset first in both cases.
     */
    public void removeSelfAnimation(boolean animated, Runnable endAction) {
        AppLogger.debug(TAG, "removeSelfAnimation");
        stopMorphIconEffect();
        ViewGroup parent = (ViewGroup) getParent();
        // The animation runs only when it would be visible; a hidden view is removed immediately.
        if (animated && isShown()) {
            setPivotX(getWidth() / 2.0F);
            setPivotY(getHeight() / 2.0F);
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(250L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float interpolation = LauncherItemIcon.getFadeInInterpolator().getInterpolation(fraction);
                    TextView view = LauncherItemIcon.this;
                    // Scale goes from 1 to 0 along the interpolated curve; at interpolation 0.3
                    // the view is drawn at 70 percent.
                    float scale = 1.0F - interpolation * 1.0F;
                    view.setScaleX(scale);
                    LauncherItemIcon.this.setScaleY(scale);
                }
            });
            animator.addListener(new AnimatorCallbackListener() {
                @Override
                public void onFinished(Animator animation) {
                    LauncherItemIcon icon = LauncherItemIcon.this;
                    if (!icon.mRemoveAnimFinished) {
                        icon.mRemoveAnimFinished = true;
                        LauncherItemIcon.finishRemovalOf(icon, parent, endAction);
                    }
                }
            });
            animator.start();
        } else {
            // The immediate path removes the view and runs the end action but does not touch the
            // workspace item visibility the way finishRemoval does.
            if (parent != null) {
                parent.removeView(this);
            }
            if (endAction != null) {
                endAction.run();
            }
        }
    }

    @Override
    public void onBadgeInfoChanged(int badgeFlag) {
        // Rebinds through updateInfoBinding with the presenter's current info and attributes; the
        // presenter and its info must be non-null.
        updateInfoBinding(getPresenter().getInfo(), getPresenter().getInfo().getAttributes());
    }

    /**
     * Only forces the flag position to be recomputed on the next draw; visibility is unchanged.
     */
    public void resetActiveFlag() {
        AppLogger.debug(TAG, "resetActiveFlag");
        garvirix.BadgeIcon activeFlag = mActiveFlag;
        if (activeFlag != null) {
            activeFlag.setOffsetX(-1);
            mActiveFlag.setOffsetY(-1);
        }
    }

    /**
     * Reports whether the icon sits on a visible layout: the grandparent view (the layout holding
     * the icon's container) is checked, not the parent.
     */
    public final boolean isInWorkspaceLayout(long previousScreenId, long currentScreenId, long nextScreenId, long itemScreenId) {
        ViewGroup parent = (ViewGroup) getParent();
        ViewGroup grandParent;
        if (parent != null) {
            grandParent = (ViewGroup) parent.getParent();
        } else {
            grandParent = null;
        }
        if (grandParent != null) {
            // A hotseat icon always counts; a CellLayout icon counts when the change type is 1 or
            // its screen is the current screen.
            if (grandParent instanceof HotseatCellLayout
                    || grandParent instanceof CellLayout && (mCurrentDynamicIconChangedType == 1 || currentScreenId == itemScreenId)) {
                return true;
            }
        }
        return false;
    }

    public void cancelBadgeAnims() {
        garvirix.BadgeIcon unPickedBadge = mUnPickedBadge;
        if (unPickedBadge != null) {
            unPickedBadge.setForAnimation(false);
        }
        garvirix.BadgeIcon handBadge = mHandBadge;
        if (handBadge != null) {
            handBadge.setForAnimation(false);
        }
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        ItemHost presenter = mPresenter;
        if (presenter == null) {
            AppLogger.debug(TAG, "mPresenter is null, return false \uff01");
            return false;
        }
        return presenter.handleTouchEvent(event);
    }

    /**
     * Restores the default duration, then re-shows a badge that hideBadgeForFolderAnim pinned and
     * clears the pin.
     */
    public final void dismissBadge(garvirix.BadgeIcon badge, int badgeFlag) {
        if (badge != null) {
            badge.setDurationMs(garvirix.BadgeIcon.defaultDuration);
            if (badge.isPinned()) {
                showBadge(badgeFlag, false);
                badge.setPinned(false);
            }
        }
    }

    public final void stopProgressAnim() {
        ValueAnimator animator = mProgressAnimator;
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Plays the release half of the press animation from the restored alpha and marks the icon as
     * up and not pressed.
     */
    public void resetIconPressAnim() {
        if (mIconPressAnim != null) {
            mIconPressed = false;
            mIsUpState = true;
            Drawable icon = mIcon;
            if (icon != null) {
                icon.setAlpha((int) (mDragAlphaPercent * 255.0F));
            }
            mIconPressAnim.setDrawable(mIcon);
            mIconPressAnim.prepare();
            mIconPressAnim.setUpRunning(true);
            mIconPressAnim.start();
        }
    }

    public void cancelLongPress() {
        mLongPressHelper.cancelLongPress();
    }

    /**
     * Flags 0, 1 and 2 select the unpicked, hand and notification badges; any other flag or a
     * badge not yet created is ignored.
     */
    public void setBadgeDuration(int badgeFlag, int durationMs) {
        garvirix.BadgeIcon badge;
        if (badgeFlag != 0) {
            if (badgeFlag != 1) {
                if (badgeFlag != 2) {
                    return;
                }
                badge = mNotificationBadge;
                if (badge == null) {
                    return;
                }
            } else {
                badge = mHandBadge;
                if (badge == null) {
                    return;
                }
            }
        } else {
            badge = mUnPickedBadge;
            if (badge == null) {
                return;
            }
        }
        badge.setDurationMs(durationMs);
    }

    public void onBadgeDrawableChanged(Drawable drawable, int badgeFlag) {}

    /** Shows a dynamic item's (clock, calendar) new icon; MorphItemIcon draws it for its span. */
    public void setNotificationIcon(Drawable drawable, int screenType) {
        setIcon(drawable);
    }

    @Override
    public boolean isTouchDown() {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            return presenter.isTouchDown();
        }
        return false;
    }

    @Override
    public void applyAttribute(ItemAttribute attribute) {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            presenter.applyAttribute(attribute);
        }
    }

    public void resetIconPress() {
        // Acts only when the view or this class thinks it is pressed; mIcon must be non-null on
        // this path.
        if (isPressed() || mIconPressed) {
            mIconPressed = false;
            AppLogger.debug(TAG, "clear pressed state.");
            mIcon.setAlpha((int) (mDragAlphaPercent * 255.0F));
            resetIconPressAnim();
        }
    }

    /**
     * Replaces the deform effect and binds it to the given drawables with the clock flag and the
     * morph layout mode, using 3 for non-morph items.
     */
    public void initIconEffect(Drawable drawable, Drawable actualDrawable, boolean hasEffect) {
        this.mIconEffect = new DeformIconStyleIcon();
        boolean isMorphIcon = this instanceof MorphItemIcon;
        boolean defaultClock = false;
        int layoutMode;
        boolean isMorphItem;
        if (isMorphIcon) {
            layoutMode = ((MorphItemIcon) this).getCellAndSpan().getLayoutMode();
            isMorphItem = true;
        } else {
            layoutMode = 3;
            isMorphItem = false;
        }
        // Without a presenter the item is treated as not the clock.
        boolean isClockComponent = getPresenter() != null
                ? ComponentUtils.CLOCK_COMPONENT.equals(getPresenter().getComponentName()) : defaultClock;
        DeformIconStyleIcon iconEffect = this.mIconEffect;
        if (iconEffect != null) {
            iconEffect.bindIcon(this, drawable, actualDrawable, isClockComponent, isMorphItem, layoutMode, hasEffect);
        }
    }

    /**
     * Creates the unpicked badge once; later calls keep the existing instance and its drawable.
     */
    public final void initUnPickedBadge() {
        if (mUnPickedBadge == null) {
            mUnPickedBadge = new OffsetBadgeIcon(this, false) {
                @Override
                public void drawFrame(Canvas canvas) {
                    // Same MENU_HAND override as the notification badge: draw directly at the set
                    // progress.
                    if (getProgress() != -1.0F && LauncherItemIcon.this.isMenuHandMode()) {
                        drawBadge(canvas, getProgress());
                    } else {
                        super.drawFrame(canvas);
                    }
                }
            };
            Resources res;
            int drawableId;
            // Outside a folder page with grid type 4 a different drawable is used; folder pages
            // and other grids share the default one.
            if (Utilities2.findParentOfType(this, FolderPagedView.class) == null && LauncherDimens.getGridType() == 4) {
                res = LauncherApplication.getInstance().getResources();
                drawableId = R.drawable.drawable_id_2;
            } else {
                res = LauncherApplication.getInstance().getResources();
                drawableId = R.drawable.drawable_id;
            }
            // mutate() gives this badge its own drawable state, so alpha changes during drawing do
            // not reach other users of the same resource.
            Drawable drawable = res.getDrawable(drawableId, null).mutate();
            mUnPickedBadge.setDrawables(drawable, null);
            mUnPickedBadge.setDurationAndInterpolator(350, garvirix.BadgeIcon.fastOutSlowInInterpolator);
        }
    }

    public void enableHandBadgeAnim() {
        garvirix.BadgeIcon handBadge = mHandBadge;
        if (handBadge != null) {
            handBadge.setForAnimation(true);
        }
    }

    public void disableProgressAnim() {
        stopProgressAnim();
        mProgressAnimEnabled = false;
    }

    // Clips the icon to a circle whose radius follows the download progress.
    public final void drawProgressCircle(Canvas canvas, Drawable drawable, ColorFilter colorFilter) {
        int saveCount = canvas.save();
        mProgressPath.reset();
        int titleOffsetY;
        // A large-icon layout moves the icon down by half the title offset; container -101 uses
        // theme variant 2 and grid 5, and folder contents (container 0 or more) use grid 5.
        if (VirtualSystemLauncher.getInstance() != null && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
            int gridType = LauncherDimens.getGridType();
            int themeVariant = VirtualSystemThemeUtils.getThemeVariant();
            if (getItemContainer() == -101L) {
                themeVariant = 2;
                gridType = 5;
            } else if (getItemContainer() >= 0L) {
                gridType = 5;
            }
            titleOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(gridType, themeVariant);
        } else {
            titleOffsetY = 0;
        }
        // Translates to the icon's top-left corner inside the view so the circle is centred on the
        // drawable.
        canvas.translate(getIconToDrawablePaddingLeft() + getScrollX(), getPaddingTop() + getScrollY() + titleOffsetY / 2);
        float centerX = drawable.getIntrinsicWidth() / 2.0F;
        float centerY = drawable.getIntrinsicHeight() / 2.0F;
        mProgressPath.addCircle(centerX, centerY, mProgressRadius, Path.Direction.CCW);
        canvas.clipPath(mProgressPath);
        // A null filter clears any tint, so outside the pressed state the part inside the circle
        // is drawn untinted.
        drawable.setColorFilter(colorFilter);
        drawable.draw(canvas);
        // Restoring to the saved count removes both the translation and the clip before the badges
        // are drawn.
        canvas.restoreToCount(saveCount);
    }

    public void setShowNotification(boolean show, String caller) {
        AppLogger.debug(TAG, "setShowNotification show: " + show + ", caller:" + caller);
        mShowNotification = show;
    }

    /**
     * Draws the clock hands over the icon and schedules the next redraw; stopRefresh or type 6
     * draws once without scheduling.
     */
    public final void ixviVexUpdate(Canvas canvas, boolean stopRefresh) {
        // Cleared on entry because this call consumes the pending update; it is set again only if
        // a new one is posted.
        mClockUpdatePosted = false;
        boolean needRefresh = isNeedRefreshIxviVex();
        AppLogger.debug(TAG, "ixviVexUpdate needRefresh : " + needRefresh + ";mCurrentDynamicIconChangedType "
                + mCurrentDynamicIconChangedType);
        // Type 6 makes isNeedRefreshIxviVex return false, but the hands are still drawn once
        // here so the frozen clock shows the current state.
        if (needRefresh || mCurrentDynamicIconChangedType == 6) {
            IxviVexIcon clockIcon = IxviVexIcon.getInstance(ComponentUtils.CLOCK_COMPONENT);
            // The clock face is the top compound drawable and is assumed to be a BitmapDrawable.
            BitmapDrawable drawable = (BitmapDrawable) getCompoundDrawables()[1];
            long elapsed;
            // Folder icons do not draw hands here; they rebuild their preview, which includes the
            // clock.
            if (this instanceof FolderIcon) {
                elapsed = System.currentTimeMillis() - mLastClockUpdateTime;
                ((FolderIcon) this).refreshPreview();
            } else if (drawable != null) {
                IconPressAnimation pressAnim = mIconPressAnim;
                if (pressAnim != null && !pressAnim.isIdleState()) {
                    mUseIntrinsicClockBounds = true;
                }
                // Uses intrinsic size while the press animation scales the bounds, so the centre
                // does not move during the press.
                int width = mUseIntrinsicClockBounds ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
                int height = mUseIntrinsicClockBounds ? drawable.getIntrinsicHeight() : drawable.getBounds().height();
                int paddingLeft = getIconToDrawablePaddingLeft();
                int paddingTop = getPaddingTop();
                // Centre is the icon's left padding plus half its width: padding 20 and width 100
                // give x 70, before scroll is added.
                int centerX = paddingLeft + width / 2;
                int centerY = paddingTop + height / 2;
                int drawX = centerX + getScrollX();
                int drawY = centerY + getScrollY();
                elapsed = System.currentTimeMillis() - mLastClockUpdateTime;
                int alpha = drawable.getAlpha();
                int[] clockState = {mClockHourState, mClockMinuteState};
                // Morph icons in container -100, -101 or 0 and above use the morph-aware draw,
                // which takes their layout mode.
                if (this instanceof MorphItemIcon
                        && (getItemContainer() == -100L || getItemContainer() == -101L || getItemContainer() >= 0L)) {
                    int layoutMode = ((MorphItemIcon) this).getCellAndSpan().getLayoutMode();
                    // While the explore title is shown the hands follow the icon scale animation;
                    // otherwise they follow the press scale, or 1.
                    if (this.mExploreTitleShown) {
                        IconScaleAnim scaleAnim = this.mScaleAnim;
                        clockIcon.drawExploreClock(drawable, canvas, drawX, drawY, alpha, clockState,
                                scaleAnim != null ? scaleAnim.getScale() : 1.0F, layoutMode);
                    } else {
                        IconPressAnimation currentPressAnim;
                        float scale;
                        if (mUseIntrinsicClockBounds && (currentPressAnim = mIconPressAnim) != null) {
                            scale = currentPressAnim.getCurrentScale();
                        } else {
                            scale = 1.0F;
                        }
                        clockIcon.drawExploreClock(drawable, canvas, drawX, drawY, alpha, clockState, scale, layoutMode);
                    }
                } else {
                    if (this.mExploreTitleShown) {
                        IconScaleAnim scaleAnim = this.mScaleAnim;
                        clockIcon.drawClockHands(drawable, canvas, drawX, drawY, alpha, clockState,
                                scaleAnim != null ? scaleAnim.getScale() : 1.0F);
                    } else {
                        IconPressAnimation currentPressAnim;
                        float scale;
                        if (mUseIntrinsicClockBounds && (currentPressAnim = mIconPressAnim) != null) {
                            scale = currentPressAnim.getCurrentScale();
                        } else {
                            scale = 1.0F;
                        }
                        clockIcon.drawClockHands(drawable, canvas, drawX, drawY, alpha, clockState, scale);
                    }
                }
                mClockHourState = clockState[0];
                mClockMinuteState = clockState[1];
                IconPressAnimation endPressAnim = mIconPressAnim;
                // Intrinsic bounds stay in use until the press animation returns to idle.
                if (endPressAnim == null || endPressAnim.isIdleState()) {
                    mUseIntrinsicClockBounds = false;
                }
            } else {
                // With no drawable elapsed is 0, so the delay computed below falls back to the
                // full interval.
                elapsed = 0L;
            }
            boolean desktopConfigEnabled = LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicSecondEnabled();
            boolean stateReady = this instanceof MorphItemIcon
                    ? clockIcon.isStateReady(((MorphItemIcon) this).getCellAndSpan().getLayoutMode()) : false;
            // One-second updates need the dynamic-second setting and a morph icon whose clock
            // state is ready; anything else refreshes every minute.
            if (desktopConfigEnabled && stateReady) {
                mClockInterval = 1000L;
            } else {
                mClockInterval = 60000L;
            }
            long interval = mClockInterval;
            long overdue = elapsed - interval;
            // An update that arrives late by a third of the interval or more, but less than a full
            // interval, halves the delay: at 60000 ms, 85000 ms elapsed is 25000 overdue, at least
            // 20000, so the delay halves; otherwise the delay resets to the interval.
            mClockDelay = overdue >= interval / 3L && overdue < interval ? mClockDelay / 2L : interval;
            long now = mLastClockUpdateTime = System.currentTimeMillis();
            mClockUpdatePosted = true;
            // The timestamp is still updated before stopping, so the next resume measures from
            // this frame.
            if (mCurrentDynamicIconChangedType == 6 || stopRefresh) {
                AppLogger.debug(TAG, "need to stop refresh clock, currentDynamicIconChangedType " + mCurrentDynamicIconChangedType);
                mClockUpdatePosted = false;
                return;
            }
            // Example: now ending in 300 ms with a 1000 ms delay posts after 700 ms.
            long millis = now % 1000L;
            long delay = mClockDelay;
            // Align per-second updates to the next full second.
            scheduleDynamicUpdate(delay == 1000L && millis != 0L ? delay - millis : delay);
        }
    }

    /**
     * Chooses title alpha from the mode: during a launcher transition or under the OriginOs theme
     * the non-phone mode shows the title only while the explore title is shown; in every other
     * case it is fully opaque.
     */
    public void updateTitleColor() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        boolean exploreMode = VirtualSystemThemeUtils.isOriginOsTheme();
        ColorStateList colors;
        if (launcher != null && launcher.isInTransition() || exploreMode) {
            // Without presenter or info the colour is left as it is.
            if (getPresenter() == null || getPresenter().getInfo() == null) {
                return;
            }
            if (!LauncherEnvironment.getInstance().isPhoneMode()) {
                colors = mExploreTitleShown ? getTextColors() : getTextColors().withAlpha(0);
            } else {
                colors = getTextColors().withAlpha(255);
            }
        } else {
            colors = getTextColors().withAlpha(255);
        }
        setTextColor(colors);
    }

    public void initPressAnim(Drawable drawable, Drawable showDrawable) {
        mPressEffect = new TipsFrameAnim();
        mPressEffect.start(this, drawable, showDrawable);
    }

    /**
     * Re-enables the progress animation and replays the last target: 80 runs over 1000 ms,
     * anything above 100 such as 150 over 10000 ms; it is not forced, so a target equal to
     * mPreProgress does nothing.
     */
    public void startProgressAnim() {
        mProgressAnimEnabled = true;
        int targetProgress = mTargetProgress;
        animateProgress(targetProgress > 100 ? 10000L : 1000L, targetProgress, false);
    }

    public void stopMorphIconEffect() {
        mShakeAnimator.reset();
    }

    /**
     * Returns the explore state to its starting values and reapplies the current colours through
     * the setTextColor rules.
     */
    public void resetExploreTitle() {
        mNeedExploreForRate = true;
        mExploreAlpha = 0;
        setTextColor(getTextColors());
    }

    /**
     * Re-shows the badge for a flag: 0 unpicked, 1 hand, 2 notification, 4 activation flag; other
     * values are ignored.
     */
    public final void showBadge(int badgeFlag, boolean animated) {
        if (badgeFlag != 0) {
            if (badgeFlag != 1) {
                if (badgeFlag != 2) {
                    if (badgeFlag == 4) {
                        showActivateFlag();
                    }
                } else if (getPresenter().getInfo() != null && getPresenter().getInfo().getAttributes() != null) {
                    showNotificationBadgeAlphaAnim(getPresenter().getInfo().getAttributes().getNotificationNum(), true);
                }
            } else {
                // The hand badge is shown only for an item currently in the multi-pick set.
                if (!VirtualSystemMultiPickManager.getInstance().getPickedItems().contains(getPresenter().getInfo())) {
                    return;
                }
                showHandBadge(animated);
            }
        } else {
            showUnPickedBadge(animated);
        }
    }

    public void hideCompositeFolderAnim(boolean hide) {
        AppLogger.debug(TAG, "showCompositeFolderAnim: itemIcon:hide " + hide + ":this:" + this);
        garvirix.BadgeIcon folderAnim = mCompositeFolderAnim;
        if (folderAnim == null) {
            return;
        }
        // Both branches make the badge invisible; the hide flag only decides the middle argument
        // passed to setVisible.
        if (hide) {
            folderAnim.setVisible(false, true, true);
        } else {
            folderAnim.setVisible(false, false, true);
        }
    }

    /**
     * Builds the explore folder image for this item's cell span and shows it as a badge layer that
     * grows by the side padding as progress rises.
     */
    public void showCompositeFolderAnim(boolean animated) {
        AppLogger.debug(TAG, "showCompositeFolderAnim: itemIcon:show " + animated + ":this:" + this);
        ItemInfo info = getPresenter().getInfo();
        if (info == null) {
            return;
        }
        boolean isFolderIcon = this instanceof FolderIcon;
        CellPosition cellAndSpan;
        int folderColor;
        if (isFolderIcon) {
            cellAndSpan = ((MorphItemIcon) this).getCellAndSpan();
            folderColor = ((FolderIcon) this).getFolderColor();
        } else {
            // Non-morph items get a span built from the info's cell and span values.
            cellAndSpan = this instanceof MorphItemIcon ? ((MorphItemIcon) this).getCellAndSpan()
                    : new CellPosition(info.getCellX(), info.getCellY(), info.getSpanX(), info.getSpanY());
            folderColor = 0;
        }
        iconSizeType = VirtualSystemThemeUtils.getThemeVariant();
        int iconStyle = VirtualSystemThemeUtils.getCurrentStyle();
        int gridType = LauncherDimens.getGridType();
        // Container -101 maps the icon style, and for non-folders also forces size type 2 and grid
        // 5, matching setIcon's handling of that container.
        if (info.getContainer() == -101L) {
            iconStyle = VirtualSystemThemeUtils.mapIconStyle(iconStyle);
            if (!isFolderIcon) {
                iconSizeType = 2;
                gridType = 5;
            }
        }
        Bitmap bitmap = FolderIconUtilities.createExploreFolderIconBitmap(cellAndSpan, folderColor, iconSizeType, iconStyle,
                gridType, VirtualSystemThemeUtils.getBaseStyle(), null, getItemContainer());
        TargetDensityDrawable folderDrawable = new TargetDensityDrawable(getResources(), bitmap);
        if (mCompositeFolderAnim == null) {
            // Created once and reused; each call only swaps the drawable and visibility.
            mCompositeFolderAnim = new garvirix.BadgeIcon(this, false) {
                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    Drawable drawable = getBadgeDrawable();
                    if (drawable == null) {
                        return;
                    }
                    Drawable icon = LauncherItemIcon.this.getCompoundDrawables()[1];
                    int alpha = 255;
                    int paddingTop;
                    if (icon != null && icon.getBounds() != null) {
                        if (icon.getBounds() != null) {
                            int iconIntrinsicHeight = icon.getIntrinsicHeight();
                            int iconIntrinsicWidth = icon.getIntrinsicWidth();
                            int iconHeight = icon.getBounds().height();
                            int iconWidth = icon.getBounds().width();
                            // Half the difference between the intrinsic and current heights, used
                            // to keep the image aligned while the icon is scaled.
                            paddingTop = (iconIntrinsicHeight - iconHeight) / 2;
                            int paddingLeft = (iconIntrinsicWidth - iconWidth) / 2;
                        } else {
                            paddingTop = 0;
                        }
                        // For item type 10 the real icon is hidden while the image is shown, and
                        // restored when progress is 0.
                        if (LauncherItemIcon.this.getItemType() == 10) {
                            icon.setAlpha(progress == 0.0F ? 255 : 0);
                        }
                    } else {
                        paddingTop = 0;
                    }
                    int scrollX = LauncherItemIcon.this.getScrollX();
                    int scrollY = LauncherItemIcon.this.getScrollY();
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    int viewWidth = LauncherItemIcon.this.getWidth();
                    int viewHeight = LauncherItemIcon.this.getHeight();
                    // Growth is twice the side padding times progress: intrinsic 100, padding 8
                    // and progress 0.5 give 108, centred in a 120-wide view at left 6.
                    float grow = FolderIconUtilities.getLauncherAppWidgetSidePadding(LauncherItemIcon.getIconSizeType(LauncherItemIcon.this))
                            * 2.0F * progress;
                    int drawWidth = (int) (intrinsicWidth + grow);
                    int drawHeight = (int) (intrinsicHeight + grow);
                    int left = (viewWidth - drawWidth) / 2;
                    int titleOffsetY = LauncherItemIcon.this.getItemContainer() != -101L
                            ? IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(),
                            LauncherItemIcon.getIconSizeType(LauncherItemIcon.this)) : 0;
                    int top = LauncherItemIcon.this.getPaddingTop() - paddingTop - (drawHeight - viewHeight) / 2 + titleOffsetY;
                    canvas.save();
                    // Drawn transparent at progress 0 so a finished or not-yet-started animation
                    // leaves no image.
                    drawable.setAlpha(progress == 0.0F ? 0 : alpha);
                    canvas.translate(getOffsetX() + scrollX + left, getOffsetY() + scrollY + top);
                    canvas.clipRect(new Rect(0, 0, drawWidth, drawHeight));
                    drawable.setBounds(0, 0, drawWidth, drawHeight);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            };
        }
        mCompositeFolderAnim.setDrawables(folderDrawable, null);
        garvirix.BadgeIcon folderAnim = mCompositeFolderAnim;
        if (animated) {
            folderAnim.setVisible(true, true);
        } else {
            folderAnim.setVisible(true, false);
        }
    }

    /**
     * Logs the caller under the badge-number key before hiding.
     */
    public void hideNotificationBadge(boolean animated, String caller) {
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "hideNotificationBadge caller : " + caller);
        hideNotificationBadge(animated);
    }

    /**
     * Plays the pulse animation over the icon, created once per view.
     */
    public void showAppPulse(String packageName, boolean unlock, int locationX, int locationY, ItemInfo itemInfo,
            boolean needTrans, ShortcutAndWidgetContainer parent) {
        if (mAppPulseAnim == null) {
            mAppPulseAnim = new GarviRixIcon(this, true) {
                @Override
                public void drawFrame(Canvas canvas, float progress) {
                    // Frames are drawn only while this icon's package equals the package captured
                    // when the pulse object was first created; getComponentName must not be null
                    // here.
                    if (packageName.equals(LauncherItemIcon.this.getComponentName().getPackageName())) {
                        Drawable drawable = getFrameDrawable(progress, packageName);
                        if (drawable == null) {
                            return;
                        }
                        int scrollX = LauncherItemIcon.this.getScrollX();
                        int scrollY = LauncherItemIcon.this.getScrollY();
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        canvas.save();
                        drawable.setAlpha(255);
                        // Drawn at the icon's top-left inside the view and clipped to the frame's
                        // intrinsic size.
                        canvas.translate(LauncherItemIcon.this.getIconToDrawablePaddingLeft() + scrollX,
                                LauncherItemIcon.this.getPaddingTop() + scrollY);
                        canvas.clipRect(new Rect(0, 0, intrinsicWidth, intrinsicHeight));
                        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                        drawable.draw(canvas);
                        canvas.restore();
                    }
                }
            };
        }
        mAppPulseAnim.setFakeDrawable(GarviRixIcon.getFallbackDrawable());
        mAppPulseAnim.startAnimation(this, needTrans, unlock, locationY, locationX, itemInfo, parent);
    }

    /**
     * Shows or hides the title without animation.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            showTitleAlphaAnim(false, "setTitleVisible");
        } else {
            hideTitleAlphaAnim(false, "setTitleVisible");
        }
    }

    /**
     * Fades the title out and clears the explore title state; the log line needs the presenter and
     * its info.
     */
    public void hideTitleAlphaAnim(boolean animated, String caller) {
        AppLogger.debug(TAG, "hideTitleAlphaAnim animated:" + animated + ",title:" + getTitle() + ",caller:" + caller
                + ",screenId:" + getPresenter().getInfo().getScreen());
        mAnimatingTitle = true;
        if (animated) {
            float from;
            // Starts from full alpha when the explore title is shown, otherwise from half.
            if (this.mExploreTitleShown) {
                from = 1.0F;
            } else {
                from = 0.5F;
            }
            setTextColor(getTextColors().withAlpha((int) (255.0F * from)));
            ValueAnimator animator = ValueAnimator.ofFloat(from, 0.0F);
            float startValue = from;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    if (LauncherItemIcon.isExploreTitleShown(LauncherItemIcon.this)) {
                        LauncherItemIcon icon = LauncherItemIcon.this;
                        // Explore alpha is scaled down each frame, so it falls faster than the
                        // text alpha.
                        LauncherItemIcon.setExploreAlpha(icon, (int) (LauncherItemIcon.getExploreAlpha(icon) * value));
                    }
                    LauncherItemIcon icon = LauncherItemIcon.this;
                    // At value 0.25 the title alpha is 63.
                    icon.setTextColor(icon.getTextColors().withAlpha((int) (255.0F * value)));
                    // Scale progress rises from 0 to the start value as the title fades.
                    LauncherItemIcon.getScaleAnimator(LauncherItemIcon.this).setProgress(startValue - value);
                }
            });
            animator.addListener(new AnimatorCallbackListener() {
                @Override
                public void onFinished(Animator animation) {
                    LauncherItemIcon.setExploreAlpha(LauncherItemIcon.this, 0);
                    LauncherItemIcon icon = LauncherItemIcon.this;
                    icon.setTextColor(icon.getTextColors().withAlpha(0));
                    LauncherItemIcon.setExploreTitleShown(LauncherItemIcon.this, false);
                    LauncherItemIcon.setAnimatingTitle(LauncherItemIcon.this, false);
                    LauncherItemIcon.getScaleAnimator(LauncherItemIcon.this).onEnd();
                }

                @Override
                public void onStarted(Animator animation) {
                    LauncherItemIcon.getScaleAnimator(LauncherItemIcon.this).onStart();
                }
            });
            animator.setInterpolator(Utilities2.easeInterpolator);
            animator.setDuration(250L);
            animator.start();
            if (this.mExploreTitleShown) {
                setExploreTitleAnimated(false, animated);
            }
        } else {
            // Without animation the explore title scales back immediately and the title becomes
            // transparent.
            boolean exploreTitleShown = this.mExploreTitleShown;
            if (exploreTitleShown) {
                mExploreAlpha = 0;
            }
            if (exploreTitleShown) {
                setExploreTitleAnimated(false, animated);
            }
            setTextColor(getTextColors().withAlpha(0));
            mAnimatingTitle = false;
            this.mExploreTitleShown = false;
        }
        // Removes any title shadow so nothing is left visible behind the hidden title.
        setShadowLayer(0.0F, 0.0F, 0.0F, getResources().getColor(R.color.launcher_item_icon_color));
    }

    /**
     * Shows the count badge when notifications exist and the badge switches allow it, otherwise
     * hides it without animation; nothing changes while a badge removal or a folder animation is
     * running.
     */
    public void showNotificationBadgeAlphaAnim(int notificationNum, boolean animated) {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isRemovingBadge()) {
            return;
        }
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInFolderAnim()) {
            return;
        }
        boolean isCloneApp;
        // Item type 31 is passed to the badge switch as the clone-app flag.
        if (mPresenter != null && getItemType() == 31) {
            isCloneApp = true;
        } else {
            isCloneApp = false;
        }
        ItemTouchHost presenter = mPresenter;
        CharSequence title = presenter != null && presenter.getInfo() != null ? mPresenter.getInfo().getTitle() : null;
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                "showNotificationBadgeAlphaAnim notificationNum = " + notificationNum + ",  isAnim = " + animated
                + ", isCloneApp = " + isCloneApp + ", title :" + title + ", allBadge : " + BadgeSwitchManager.isShowAll());
        ComponentName componentName = getComponentName();
        // Shown only with a positive count and the global switch on, and then when the item has no
        // component or its package is allowed.
        if (notificationNum > 0 && BadgeSwitchManager.isShowAll() && (componentName == null
                || BadgeSwitchManager.getInstance().isShowBadge(componentName.getPackageName(), isCloneApp))) {
            // Showing also needs the launcher's handler to exist; without it the call neither
            // shows nor hides.
            if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getHandler() != null) {
                showNotificationBadge(notificationNum, animated);
            }
            return;
        }
        hideNotificationBadge(false);
    }

    @Override
    public void onVisibleCenterStateChanged(boolean visible) {
        ItemHost presenter = mPresenter;
        if (presenter == null) {
            AppLogger.debug(TAG, "onVisibleCenterStateChanged mPresenter is null");
            return;
        }
        presenter.onVisibleCenterStateChanged(visible);
    }

    /** A binding whose app shows no activation flag drops the flag a previous binding left. */
    @Override
    public void recycleView() {
        hideActivateFlag();
    }

    /**
     * Hides and discards the flag so the next showActivateFlag builds a fresh one, then drops the
     * leading spaces setActivateText may have added.
     */
    @Override
    public void hideActivateFlag() {
        AppLogger.debug(TAG, "hideActivateFlag");
        garvirix.BadgeIcon activeFlag = mActiveFlag;
        if (activeFlag != null) {
            activeFlag.setVisible(false, false);
            mActiveFlag = null;
        }
        String text = getText().toString();
        if (text.startsWith(" ")) {
            setText(text.trim());
        }
    }

    /**
     * Shows the hand badge, skipping when no launcher exists, drag is locked or badge hints are
     * not allowed.
     */
    public void showHandBadge(boolean animated) {
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        if (!VirtualSystemLauncher.getInstance().canShowBadgeHint()) {
            return;
        }
        if (mHandBadge == null) {
            mHandBadge = new OffsetBadgeIcon(this, false) {
                @Override
                public boolean isFixedSize() {
                    return false;
                }
            };
            Resources res;
            int drawableId;
            if (Utilities2.findParentOfType(this, FolderPagedView.class) == null && LauncherDimens.getGridType() == 4) {
                res = getResources();
                drawableId = R.drawable.drawable_id_4;
            } else {
                res = getResources();
                drawableId = R.drawable.drawable_id_3;
            }
            Drawable drawable = res.getDrawable(drawableId, null).mutate();
            mHandBadge.setDrawables(drawable, null);
            mHandBadge.setDurationAndInterpolator(garvirix.BadgeIcon.defaultDuration, garvirix.BadgeIcon.easeInterpolator);
        }
        mHandBadge.setVisible(true, animated);
    }

    /**
     * Runs the clock after normal drawing when the icon effect is stopped or absent, the clock is
     * enabled and this is the clock item; a stopped or missing launcher draws once without
     * rescheduling.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        boolean clockEnabled = IxviVexIcon.getInstance(ComponentUtils.CLOCK_COMPONENT).isClockEnabled();
        DeformIconStyleIcon iconEffect = this.mIconEffect;
        if ((iconEffect == null || iconEffect.getStopAnim()) && clockEnabled && isIxviVexEnabled()) {
            if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isOnStop()) {
                ixviVexUpdate(canvas, false);
            } else {
                AppLogger.debug(TAG, "dispatchDraw launcher is on stop ");
                ixviVexUpdate(canvas, true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sets progress to -1 on the unpicked badge, which turns off the direct MENU_HAND drawing in
     * its drawFrame override.
     */
    public void hideUnPickedHandBadge() {
        AppLogger.debug(TAG, "hideUnPickedHandBadge");
        garvirix.BadgeIcon unPickedBadge = mUnPickedBadge;
        if (unPickedBadge != null) {
            unPickedBadge.setProgress2(-1.0F);
        }
    }

    /**
     * Fades a badge out over the given duration; at progress 1 it removes itself so the next call
     * creates a new one with the new drawable.
     */
    public void showAddBadgeAnim(Drawable drawable, int durationMs) {
        if (mAddBadge == null) {
            mAddBadge = new garvirix.BadgeIcon(this, false) {
                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    Drawable badge = getBadgeDrawable();
                    if (badge == null) {
                        return;
                    }
                    int scrollX = LauncherItemIcon.this.getScrollX();
                    int scrollY = LauncherItemIcon.this.getScrollY();
                    // Clip and bounds come from the drawable given to the creating call; the drawn
                    // badge is square with that width.
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    canvas.save();
                    // Alpha falls from 255 at progress 0 to 0 at progress 1.
                    badge.setAlpha((int) ((1.0F - progress) * 255.0F));
                    canvas.translate(getOffsetX() + scrollX, getOffsetY() + scrollY);
                    canvas.clipRect(new Rect(0, 0, intrinsicWidth, intrinsicHeight));
                    int size = intrinsicWidth;
                    badge.setBounds(0, 0, size, size);
                    badge.draw(canvas);
                    canvas.restore();
                    if (progress == 1.0F) {
                        LauncherItemIcon.getAddBadge(LauncherItemIcon.this).setVisible(false, false);
                        LauncherItemIcon.setAddBadge(LauncherItemIcon.this, null);
                    }
                }
            };
            // The drawable is set only when the badge is created; later calls just restart it with
            // a new duration.
            mAddBadge.setDrawables(drawable, null);
        }
        mAddBadge.setDurationMs(durationMs);
        mAddBadge.setVisible(true, true);
    }

    public void initEffect() {
        mIconEffect = new DeformIconStyleIcon();
    }

    /**
     * Fades the title in from transparent over 250 ms, with no explore or scale handling.
     */
    public void showTitleAlphaAnim() {
        AppLogger.debug(TAG, "showTitleAlphaAnim getTitle()" + getTitle() + "getComponentName().getPackageName()"
                + (getComponentName() == null ? "" : getComponentName().getPackageName()));
        mAnimatingTitle = true;
        setTextColor(getTextColors().withAlpha(0));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setInterpolator(TITLE_SHOW_INTERPOLATOR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                LauncherItemIcon icon = LauncherItemIcon.this;
                icon.setTextColor(icon.getTextColors().withAlpha((int) (value * 255.0F)));
            }
        });
        animator.addListener(new AnimatorCallbackListener() {
            @Override
            public void onFinished(Animator animation) {
                LauncherItemIcon icon = LauncherItemIcon.this;
                icon.setTextColor(icon.getTextColors().withAlpha(255));
                LauncherItemIcon.setAnimatingTitle(LauncherItemIcon.this, false);
            }
        });
        animator.setDuration(250L);
        animator.start();
    }

    /**
     * Base form returns null; morph subclasses return their span, and callers cast to
     * MorphItemIcon before using it.
     */
    public CellPosition getCellAndSpan() {
        return null;
    }

    @Override
    public int getCellX() {
        return mPresenter.getCellX();
    }

    @Override
    public int getCellY() {
        return mPresenter.getCellY();
    }

    @Override
    public abstract int getChildCount();

    /** An icon is a leaf view: it has no child at any index. */
    @Override
    public View getChildAt(int index) {
        return null;
    }

    @Override
    public ComponentName getComponentName() {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            return presenter.getComponentName();
        }
        return null;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public Drawable getIconDrawable() {
        return mIcon;
    }

    public IconPressAnimation getIconPressAnim() {
        return mIconPressAnim;
    }

    /**
     * Gap between the bounds captured at press time and the press animation's current bounds,
     * using right and top edges: origin right 120 and current 110 give x offset 10. With no
     * drawable the offset is {0, 0}.
     */
    public int[] getIconPressAnimOffset() {
        if (mIconPressAnim.getDrawable() == null) {
            return new int[]{0, 0};
        }
        int[] offset = new int[2];
        int offsetX = getOriginBounds().right - mIconPressAnim.getDrawable().getBounds().right;
        int offsetY = getOriginBounds().top - mIconPressAnim.getDrawable().getBounds().top;
        offset[0] = offsetX;
        offset[1] = offsetY;
        return offset;
    }

    public IconScaleAnim getIconScaleAnim() {
        return mScaleAnim;
    }

    /**
     * Left offset that centres the icon: view width 200 and icon width 120 give 40; without a top
     * drawable the padding is used.
     */
    public int getIconToDrawablePaddingLeft() {
        Drawable drawable = getCompoundDrawables()[1];
        if (drawable != null) {
            return (getWidth() - drawable.getIntrinsicWidth()) / 2;
        }
        return getPaddingLeft();
    }

    public ItemInfo getInfo() {
        return getPresenter() != null ? getPresenter().getInfo() : null;
    }

    /**
     * Returns -1 without a presenter, which no container check here treats as a workspace or
     * folder.
     */
    @Override
    public long getItemContainer() {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            return presenter.getItemContainer();
        }
        return -1L;
    }

    @Override
    public int getItemType() {
        return mPresenter.getItemType();
    }

    /**
     * Screen rectangle of the icon itself, computed from the view rectangle in the drag layer plus
     * the icon's paddings; needs the launcher and a top drawable.
     */
    public Rect getLocation() {
        Rect rect = new Rect();
        float scale = VirtualSystemLauncher.getInstance().getDragLayer().getViewRectAndScale(this, rect);
        rect.left += getIconToDrawablePaddingLeft();
        rect.top += getPaddingTop();
        rect.right = rect.left + getCompoundDrawables()[1].getIntrinsicWidth();
        rect.bottom = rect.top + getCompoundDrawables()[1].getIntrinsicHeight();
        AppLogger.debug(TAG, "scale:" + scale + "loc:" + rect);
        return rect;
    }

    public int getNotificationBadgeLocationX() {
        garvirix.BadgeIcon badge = mNotificationBadge;
        if (badge != null) {
            return badge.getOffsetX();
        }
        return 0;
    }

    public int getNotificationBadgeLocationY() {
        garvirix.BadgeIcon badge = mNotificationBadge;
        if (badge != null) {
            return badge.getOffsetY();
        }
        return 0;
    }

    /**
     * Extra left shift for badges whose count exceeds getNotificationNumMax; BadgeIcon.drawBadge
     * applies it only when dragViewAlpha is below 1.
     */
    public int getNotificationNumLeftMargin() {
        return 8;
    }

    public int getNotificationNumMax() {
        return 9999;
    }

    public Rect getOriginBounds() {
        return mOriginBounds;
    }

    /**
     * Position for the activation flag: just left of where the centred title starts, or null for
     * an empty title; needs getInfo() to be non-null.
     */
    public Point getTextPoint() {
        if (TextUtils.isEmpty(getText())) {
            return null;
        }
        Resources res = LauncherApplication.getInstance().getResources();
        TextPaint paint = getPaint();
        if (paint == null) {
            paint = mTitlePaint;
        }
        int spanX = getInfo().getSpanX();
        int spanY = getInfo().getSpanY();
        int cellWidth = LauncherEnvironment.getInstance().getCellWidth() * spanX;
        int cellHeight = LauncherEnvironment.getInstance().getCellHeight() * spanY;
        // The text may take at most the cell width minus 16 px before it is ellipsised.
        float textWidth = Math.min(cellWidth - 16, paint.measureText(getText().toString()));
        String ellipsized = TextUtils.ellipsize(getText().toString(), paint, textWidth, TextUtils.TruncateAt.END).toString();
        // A title that fits starts at (cell - width) / 2; an ellipsised one is moved right by two
        // spaces. Cell 200 and text 100 give 50, then minus 1.5 flag widths (24 px gives 36) ends
        // at 14.
        int textX = (int) (ellipsized.contentEquals(getText()) ? (cellWidth - paint.measureText(ellipsized)) / 2.0F
                : (cellWidth - paint.measureText(ellipsized)) / 2.0F + paint.measureText("  "))
                - res.getDimensionPixelSize(R.dimen.app_activate_flag_manager_icon_width) * 3 / 2;
        int textY = (int) (getTotalPaddingTop() + getTextSize() / 2.0F);
        // When the view has no top padding the flag is placed from the cell bottom instead.
        if (getTotalPaddingTop() <= 0) {
            textY = (int) (cellHeight - AnimationStrategy.getInstance().getBottomInset()
                    + res.getDimensionPixelSize(R.dimen.launcher_item_icon_dimen_3) + getTextSize() / 2.0F);
        }
        // In right-to-left layouts the position is mirrored and then kept inside the view.
        if (Utilities2.isRtl()) {
            textX = cellWidth - textX - res.getDimensionPixelSize(R.dimen.app_activate_flag_manager_icon_width);
        }
        if (textX < 0) {
            textX = 0;
        }
        int x = Utilities2.isRtl() && textX > getWidth() - res.getDimensionPixelSize(R.dimen.app_activate_flag_manager_icon_width)
                ? getWidth() - res.getDimensionPixelSize(R.dimen.app_activate_flag_manager_icon_width) : textX;
        return new Point(x, textY);
    }

    @Override
    public String getTitle() {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            return presenter.getTitle();
        }
        // A single space rather than null, so callers can log and concatenate without checks.
        return " ";
    }

    public int getTitleBgStyle() {
        return mTitleBgStyle;
    }

    /**
     * Re-shows a badge animated over 400 ms as part of a folder animation.
     */
    @Override
    public void showBadgeIconForFolderAnim(int badgeFlag) {
        AppLogger.debug(TAG, "showBadgeIconForFolderAnim: title = " + getTitle() + ",badgeFlag = " + badgeFlag);
        setBadgeDuration(badgeFlag, 400);
        showBadge(badgeFlag, true);
    }

    public final void initTitleColor() {
        setTitleColor(mTitleColor);
        // A title colour with gray level below 180 is treated as dark.
        if (ColorUtils.getGrayLevel(mTitleColor) < 180.0F) {
            mIsLightTitle = false;
        }
    }

    /**
     * Fades the title in, and the explore title with it when shown; ignored while a component is
     * being dragged.
     */
    public void showTitleAlphaAnim(boolean animated, String caller) {
        AppLogger.debug(TAG, "showTitleAlphaAnim animated:" + animated + ",title:" + getTitle() + ",caller:" + caller
                + ",screenId:" + getPresenter().getInfo().getScreen());
        if (mIsDraggingForComponent) {
            AppLogger.debug(TAG, "showTitleAlphaAnim return");
            return;
        }
        mAnimatingTitle = true;
        boolean exploreTitleShown = this.mExploreTitleShown;
        if (animated) {
            if (exploreTitleShown) {
                mExploreAlpha = 0;
            }
            setTextColor(getTextColors().withAlpha(0));
            // Starts at 0 when the explore title is shown, otherwise at half alpha.
            mShowTitleAnimator = ValueAnimator.ofFloat(this.mExploreTitleShown ? 0.0F : 0.5F, 1.0F);
            mShowTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    if (LauncherItemIcon.isExploreTitleShown(LauncherItemIcon.this)) {
                        // Explore alpha follows the value directly: 0.5 gives 127.
                        LauncherItemIcon.setExploreAlpha(LauncherItemIcon.this, (int) (value * 255.0F));
                    }
                    LauncherItemIcon icon = LauncherItemIcon.this;
                    icon.setTextColor(icon.getTextColors().withAlpha((int) (255.0F * value)));
                    LauncherItemIcon.getScaleAnimator(LauncherItemIcon.this).setProgress(value);
                }
            });
            mShowTitleAnimator.addListener(new AnimatorCallbackListener() {
                @Override
                public void onFinished(Animator animation) {
                    if (LauncherItemIcon.isExploreTitleShown(LauncherItemIcon.this)) {
                        LauncherItemIcon.setExploreAlpha(LauncherItemIcon.this, 255);
                    }
                    LauncherItemIcon icon = LauncherItemIcon.this;
                    icon.setTextColor(icon.getTextColors().withAlpha(255));
                    LauncherItemIcon.setAnimatingTitle(LauncherItemIcon.this, false);
                    LauncherItemIcon.getScaleAnimator(LauncherItemIcon.this).onEnd();
                }

                @Override
                public void onStarted(Animator animation) {
                    LauncherItemIcon.getScaleAnimator(LauncherItemIcon.this).onStart();
                }
            });
            mShowTitleAnimator.setInterpolator(Utilities2.easeInterpolator);
            mShowTitleAnimator.setDuration(250L);
            mShowTitleAnimator.start();
            if (this.mExploreTitleShown) {
                setExploreTitleAnimated(true, animated);
            }
        } else {
            // Without animation the explore title is scaled in at once and the title becomes
            // opaque.
            if (exploreTitleShown) {
                mExploreAlpha = 255;
            }
            if (exploreTitleShown) {
                setExploreTitleAnimated(true, animated);
            }
            setTextColor(getTextColors().withAlpha(255));
            mAnimatingTitle = false;
        }
    }

    public boolean isCompositeFolderAnimShowing() {
        garvirix.BadgeIcon folderAnim = mCompositeFolderAnim;
        if (folderAnim == null) {
            return false;
        }
        return folderAnim.isVisible();
    }

    /**
     * Shows the unpicked badge from progress 0; folders, container -101, locked drag and
     * disallowed hints are skipped, and the launcher must exist.
     */
    public void showUnPickedBadge(boolean animated) {
        if (this instanceof FolderIcon) {
            return;
        }
        if (getItemContainer() == -101L) {
            return;
        }
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        if (!VirtualSystemLauncher.getInstance().canShowBadgeHint()) {
            return;
        }
        initUnPickedBadge();
        mUnPickedBadge.setProgress2(0.0F);
        mUnPickedBadge.setVisible(true, animated);
    }

    /**
     * Item type 32 selects the progress-circle drawing in onDraw and the filtered invalidate.
     */
    public final boolean isSpecialItemType() {
        ItemHost presenter = mPresenter;
        return presenter != null && presenter.getItemType() == 32;
    }

    /**
     * True only when the item's component is the clock component.
     */
    public final boolean isIxviVexEnabled() {
        ItemTouchHost presenter = mPresenter;
        ItemInfo info;
        if (presenter != null) {
            info = presenter.getInfo();
        } else {
            info = null;
        }
        if (info != null) {
            if (ComponentUtils.CLOCK_COMPONENT.equals(info.getComponentName())) {
                return true;
            }
            boolean isFolderIcon = this instanceof FolderIcon;
        }
        return false;
    }

    /**
     * Tilts the icon toward the direction of a move across pages with two swings over 450 ms.
     */
    public void startTiltAnim(int targetPage, int currentPage, int fromX, int fromY, int toX, int toY, int cellWidth,
            int cellHeight) {
        Math.max(cellWidth, cellHeight);
        // Horizontal distance includes whole pages: two pages to the right with cellWidth 200 adds
        // 400.
        int dx = toX - fromX + (targetPage - currentPage) * cellWidth;
        int clampedDx = cellWidth;
        // Clamps dx to between -cellWidth and cellWidth: 500 becomes 200 and -500 becomes -200.
        if (dx <= clampedDx) {
            clampedDx = -clampedDx;
            if (dx >= clampedDx) {
                clampedDx = dx;
            }
        }
        int dy = toY - fromY;
        float max = Math.max(Math.abs(clampedDx), Math.abs(dy));
        // Directions are normalised by the larger axis: dx 200 and dy 100 give 1 and 0.5.
        float directionX = clampedDx / max;
        float directionY = dy / max;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 2.0F);
        animator.setDuration(450L);
        animator.addUpdateListener(new AnimatorCallbackListener() {
            @Override
            public void onUpdated(ValueAnimator animation) {
                super.onUpdated(animation);
                if (LauncherItemIcon.this.getPresenter().getInfo() == null) {
                    return;
                }
                float value = (Float) animation.getAnimatedValue();
                double radians = value * 3.141592653589793;
                float amplitude;
                // The first half-cycle swings twice as far: at 0.5 the amplitude is 2, so with
                // direction 1 the Y rotation reaches 50 degrees; the second half-cycle peaks at 1.
                if (value <= 1.0F) {
                    amplitude = (float) Math.sin(radians) * 2.0F;
                } else {
                    amplitude = (float) Math.sin(radians);
                }
                LauncherItemIcon.this.setRotationY(directionX * 25.0F * amplitude);
                LauncherItemIcon.this.setRotationX(-directionY * 25.0F * amplitude);
            }
        });
        animator.start();
    }

    /**
     * Hides a badge animated over 400 ms and pins it, so dismissPinnedBadges can bring it back
     * after the folder animation.
     */
    @Override
    public void hideBadgeForFolderAnim(int badgeFlag) {
        setBadgeDuration(badgeFlag, 400);
        garvirix.BadgeIcon badge;
        if (badgeFlag != 0) {
            if (badgeFlag != 1) {
                if (badgeFlag != 2 || mNotificationBadge == null) {
                    return;
                }
                hideNotificationBadge(true);
                badge = mNotificationBadge;
            } else {
                if (mHandBadge == null) {
                    return;
                }
                hideHandBadge(true);
                badge = mHandBadge;
            }
        } else {
            if (mUnPickedBadge == null) {
                return;
            }
            hideUnPickedBadge(true);
            badge = mUnPickedBadge;
        }
        badge.setPinned(true);
    }

    public boolean isExploreTitleShow() {
        return mExploreTitleShown;
    }

    /**
     * Plays or snaps the explore icon scale on the current icon; a non-animated change is redrawn
     * immediately.
     */
    public final void setExploreTitleAnimated(boolean show, boolean animated) {
        mScaleAnim.setAnimated(animated);
        mScaleAnim.setShow(show);
        mScaleAnim.setDrawable(mIcon);
        mScaleAnim.prepare();
        mScaleAnim.start();
        if (!animated) {
            invalidate();
        }
    }

    public boolean isMenuHandMode() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return false;
        }
        VirtualSystemLauncher.LauncherState state = launcher.getState();
        switch (state) {
            case MENU_HAND:
                return true;
            default:
                return false;
        }
    }

    /**
     * Targets 150, which is above the 100 of a normal download; once started, animateProgress
     * ignores all later requests.
     */
    public void startInstallAnim() {
        AppLogger.debug(TAG, "startInstallAnim ");
        animateProgress(1000L, 150, false);
    }

    public final boolean isHiddenContainer() {
        return getItemContainer() == -107L;
    }

    public void setDrawableEffect(boolean hasEffect, boolean stopAnim, boolean isLoad, boolean isVas,
            boolean enableIconEffect, boolean isFolder, int folderId, boolean isJustBind, int lightId, int preId,
            FancyDrawableManager.UpdateBatch batch, boolean inForget, FancyDrawableManager.UpdateBatch secondBatch,
            boolean show, long delay) {
        // mIconEffect is created in the constructor, so it is non-null here unless a subclass
        // replaced it with null.
        this.mIconEffect.setAnimParams(hasEffect, stopAnim, isLoad, isVas, enableIconEffect, isFolder, folderId,
                isJustBind, lightId, preId, batch, inForget, secondBatch, show, delay);
    }

    public void stopPressEffect() {
        // mPressEffect is created only by initPressAnim, which must have run first.
        mPressEffect.reset();
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending clock invalidate so no callback reaches a detached view.
        cancelDynamicUpdate();
    }

    /**
     * Draws the layers in a fixed order; type-32 items take a separate path that ends early.
     */
    @Override
    public void onDraw(Canvas canvas) {
        DeformIconStyleIcon iconEffect = this.mIconEffect;
        if (iconEffect != null && !iconEffect.getStopAnim()) {
            this.mIconEffect.drawFrame(canvas);
        }
        TipsFrameAnim pressEffect = mPressEffect;
        if (pressEffect != null && !pressEffect.isStopped()) {
            mPressEffect.drawFrame(canvas);
        }
        garvirix.BadgeIcon folderAnim = mCompositeFolderAnim;
        if (folderAnim != null && mIconDrawableVisible) {
            folderAnim.drawFrame(canvas);
        }
        // Type-32 items are tinted, drawn, clipped to the progress circle and given only the pick
        // badges; the press animation and other badges are skipped.
        if (isSpecialItemType()) {
            Drawable drawable = getCompoundDrawables()[1];
            if (drawable == null) {
                return;
            }
            ColorFilter iconFilter;
            ColorFilter regionFilter;
            if (!isPressed()) {
                iconFilter = sNormalProgressFilter;
                regionFilter = null;
            } else {
                iconFilter = sPressedProgressFilter;
                regionFilter = sPressedRegionFilter;
            }
            drawable.setColorFilter(iconFilter);
            super.onDraw(canvas);
            // The circle is skipped while the explore title is shown or before any progress has
            // set a radius.
            if (mProgressRadius != -1 && !isExploreTitleShow()) {
                drawProgressCircle(canvas, drawable, regionFilter);
            }
            garvirix.BadgeIcon unPickedBadge = mUnPickedBadge;
            if (unPickedBadge != null) {
                unPickedBadge.drawFrame(canvas);
            }
            garvirix.BadgeIcon handBadge = mHandBadge;
            if (handBadge != null) {
                handBadge.drawFrame(canvas);
            }
            if (!mScaleAnim.isFinished()) {
                mScaleAnim.draw(canvas);
            }
            return;
        }
        Drawable icon = mIcon;
        // A recycled bitmap is only logged; drawing continues.
        if (icon != null && icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null
                && ((BitmapDrawable) mIcon).getBitmap().isRecycled()) {
            AppLogger.warn(TAG, "onDraw error! bitmap has been recycled." + (getPresenter() != null
                    && getPresenter().getInfo() != null ? getPresenter().getInfo().getTitle().toString() : "xx"));
        }
        // Only the gallery package keeps the press animation when PelsaLia is enabled.
        boolean isPressAnimComponent = true;
        ItemTouchHost presenter = mPresenter;
        if (presenter == null || presenter.getInfo() == null
                || !LauncherComponents.GalleryActivity.getPackageName().equals(mPresenter.getInfo().getPackageName())) {
            isPressAnimComponent = false;
        }
        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher.LauncherState state = VirtualSystemLauncher.getInstance().getState();
            // Outside all menu states (MENU_HAND included) the press animation draws its frames
            // while active; in menu states, or with PelsaLia on for other packages, it draws the
            // plain icon.
            if (state != VirtualSystemLauncher.LauncherState.MENU && state != VirtualSystemLauncher.LauncherState.MENU_DRAG
                    && state != VirtualSystemLauncher.LauncherState.MENU_FOLDER
                    && state != VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                    && state != VirtualSystemLauncher.LauncherState.MENU_HAND
                    && state != VirtualSystemLauncher.LauncherState.MENU_ALL_APPS
                    && state != VirtualSystemLauncher.LauncherState.MENU_ALL_APPS_DRAG
                    && (!PelsaLiaManager.getInstance().isPelsaLiaEnabled() || isPressAnimComponent)) {
                if (!mIconPressAnim.isIdleState()) {
                    mIconPressAnim.applyTint(mIconPressed);
                    mIconPressAnim.drawFrame(canvas, mIconPressed);
                }
            } else {
                mIconPressAnim.drawIcon(canvas);
            }
        }
        super.onDraw(canvas);
        if (!mScaleAnim.isFinished()) {
            mScaleAnim.draw(canvas);
        }
        // The extra overlay is drawn only when the icon is visible and its effect has stopped.
        if (mIconDrawableVisible && this.mIconEffect.getStopAnim()) {
            drawExtraOverlay(canvas);
        }
        GarviRixIcon appPulseAnim = mAppPulseAnim;
        if (appPulseAnim != null) {
            appPulseAnim.drawAnimation(canvas);
        }
        if (mNotificationBadge != null && getPresenter() != null && getPresenter().getInfo() != null) {
            // Badge layout is refreshed every frame from the current count, then shifted left by a
            // dimension for icons on a CellLayout.
            mNotificationBadge.layoutForBadgeCount(getPresenter().getInfo().getAttributes().getNotificationNum(), mBadgeLocation);
            if (getParent() != null && getParent().getParent() instanceof CellLayout) {
                garvirix.BadgeIcon badge = mNotificationBadge;
                badge.setOffsetX(badge.getOffsetX() - getResources().getDimensionPixelSize(R.dimen.launcher_item_icon_dimen_2));
            }
            mNotificationBadge.drawFrame(canvas);
        }
        garvirix.BadgeIcon extraBadge = mExtraBadge;
        if (extraBadge != null) {
            extraBadge.drawFrame(canvas);
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        // The flag is not drawn during a launcher transition; its position is computed from the
        // title only when an offset is still -1.
        if (mActiveFlag != null && !launcher.isInTransition()) {
            if (mActiveFlag.getOffsetX() == -1 || mActiveFlag.getOffsetY() == -1) {
                Point textPoint = getTextPoint();
                if (textPoint != null) {
                    AppLogger.debug(TAG, "textPnt:" + textPoint.toString() + " title\uff1a" + getText());
                    mActiveFlag.setOffsetX(textPoint.x);
                    mActiveFlag.setOffsetY(textPoint.y);
                }
            }
            mActiveFlag.drawFrame(canvas);
        }
        // Pick badges are drawn last so they sit above everything else.
        garvirix.BadgeIcon unPickedBadge = mUnPickedBadge;
        if (unPickedBadge != null) {
            unPickedBadge.drawFrame(canvas);
        }
        garvirix.BadgeIcon handBadge = mHandBadge;
        if (handBadge != null) {
            handBadge.drawFrame(canvas);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Hovering onto an icon closes any open popup.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER && VirtualSystemLauncher.getInstance() != null) {
            BasePopup popup = PopupContainerWithArrow.getOpenPopup(VirtualSystemLauncher.getInstance());
            if (popup != null && popup.isOpen()) {
                popup.close(true);
            }
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Starts the long-press timers on down, cancels them on move, up and cancel, and always
     * returns true so the rest of the gesture keeps coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            AppLogger.warn(TAG, "onTouchEvent launcher is null, so return false");
            return false;
        }
        boolean customLongPress = launcher.isCustomLongPress();
        AppLogger.debug(TAG, "ItemIcon onTouchEvent, customLongPress: " + customLongPress);
        int actionMasked = event.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    if (!customLongPress) {
                        float x = event.getX();
                        float y = event.getY();
                        int distanceX = (int) Math.abs(x - mPointDownX);
                        // Moving more than 60 px on either axis cancels the long press and plays
                        // the release animation.
                        boolean movedY = (int) Math.abs(y - mPointDownY) > 60;
                        if (distanceX > 60 || movedY) {
                            AppLogger.debug(TAG, "onTouchEvent: ACTION_MOVE...");
                            mLongPressHelper.cancelLongPress();
                            setIsUpState(true);
                            setIconPressed(false);
                        }
                    }
                } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
                    AppLogger.debug(TAG, "onTouchEvent: ACTION_CANCEL...");
                    mAlarmHelper.cancel();
                    mLongPressHelper.cancelLongPress();
                }
            } else {
                mTouchUpPoint.set((int) event.getX(), (int) event.getY());
                // Both timers are cancelled on release as well as on cancel.
                AppLogger.debug(TAG, "onTouchEvent: ACTION_CANCEL...");
                mAlarmHelper.cancel();
                mLongPressHelper.cancelLongPress();
            }
        } else {
            mPointDownX = event.getX();
            mPointDownY = event.getY();
            mPointDownTime = System.currentTimeMillis();
            // Custom long-press mode uses the 400 ms IdleTimer; otherwise the long-press helper is
            // scheduled.
            if (customLongPress) {
                mAlarmHelper.cancel();
                mAlarmHelper.postAfter(400L);
            } else {
                mAlarmHelper.cancel();
                mLongPressHelper.schedule();
            }
            // Turns off the framework long click so only these timers trigger a drag.
            setLongClickable(false);
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean isCompact() {
        return mPresenter.isCompact();
    }

    /**
     * Decides whether the clock should keep redrawing now; type 6 and a missing info or launcher
     * answer false.
     */
    public final boolean isNeedRefreshIxviVex() {
        if (mCurrentDynamicIconChangedType == 6) {
            AppLogger.debug(TAG, "isNeedRefreshIxviVex TYPE_MANUAL_CLOSED");
            return false;
        }
        boolean needRefresh = false;
        ItemInfo info = mPresenter.getInfo();
        if (info == null) {
            return false;
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return false;
        }
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        long itemScreenId = info.getScreen();
        // Screen ids stay at Long.MIN_VALUE without a workspace; with a workspace but no current
        // screen the current id is -1.
        long currentScreenId = Long.MIN_VALUE;
        long previousScreenId = Long.MIN_VALUE;
        long nextScreenId = Long.MIN_VALUE;
        if (workspace != null) {
            CellLayout currentScreen = workspace.getCurrentScreen();
            if (currentScreen != null) {
                currentScreenId = currentScreen.getScreenId();
            } else {
                currentScreenId = -1L;
            }
            int currentPage = workspace.getPageIndexForScreen(currentScreenId);
            previousScreenId = workspace.getScreenIdForPage(currentPage - 1);
            nextScreenId = workspace.getScreenIdForPage(currentPage + 1);
        }
        // Types 4 and 5 use the layout check in any launcher state.
        if (mCurrentDynamicIconChangedType == 4 || mCurrentDynamicIconChangedType == 5) {
            needRefresh = isInWorkspaceLayout(previousScreenId, currentScreenId, nextScreenId, itemScreenId);
        } else {
            VirtualSystemLauncher.LauncherState state = launcher.getState();
            switch (state) {
                // In the workspace and all-apps drag states only icons on a visible layout
                // refresh.
                case WORKSPACE:
                case ALL_APPS_DRAG:
                    needRefresh = isInWorkspaceLayout(previousScreenId, currentScreenId, nextScreenId, itemScreenId);
                    break;
                case MENU:
                case DRAG:
                case USER_FOLDER:
                case USER_FOLDER_DRAG:
                case LAYOUT_SWITCH:
                case MENU_DRAG:
                case MENU_FOLDER:
                case MENU_HAND:
                case MENU_FOLDER_DRAG:
                case MENU_ALL_APPS:
                case MENU_ALL_APPS_DRAG:
                    // In the menu, drag, folder and layout-switch states the clock always
                    // refreshes.
                    needRefresh = true;
                    break;
                default:
                    break;
            }
        }
        return needRefresh;
    }

    /**
     * With accessibility active a click is handled here and reports true without calling super;
     * otherwise normal click handling runs.
     */
    @Override
    public boolean performClick() {
        if (TalkbackStateManager.getInstance().isAccessibilityActive()) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            // While previewing, the presenter gets an accessibility click unless drag is locked;
            // otherwise the tap action runs.
            if (launcher != null && launcher.isPreviewing() && mPresenter != null) {
                if (!LauncherEnvironment.getInstance().isLockDrag()) {
                    mPresenter.onAccessibilityClick();
                }
            } else {
                onTapAction();
            }
            return true;
        }
        return super.performClick();
    }

    /**
     * Starts a 200 ms progress animation when the value changed and returns true; a value of 150
     * returns true without animating. An unchanged value redraws through super.invalidate,
     * bypassing the type-32 filter, and returns false.
     */
    public final boolean updateDownloadProgress(VirtualAppInfo appInfo) {
        int progress = appInfo.getExtraCount();
        AppLogger.debug(TAG, "isUpdateDownloadProgress progress: " + progress + ", mPreProgress: " + mPreProgress);
        if (mPreProgress != progress) {
            if (progress != 150) {
                animateProgress(200L, progress, false);
            }
            return true;
        }
        super.invalidate();
        return false;
    }

    /**
     * Container -100 and non-negative containers count.
     */
    public final boolean isInWorkspaceOrFolder() {
        return getItemContainer() == -100L || getItemContainer() >= 0L;
    }

    public void onTapAction() {}

    /**
     * Sets the icon-to-title gap from the device profile and returns it.
     */
    public int applyDrawablePadding() {
        int textGap = DeviceProfile2.getInstance().getIconTextGap();
        setCompoundDrawablePadding(textGap);
        return textGap;
    }

    /** The hotseat hands a fold change to its icons: the icon-to-title gap follows the new profile. */
    @Override
    public void onFoldStateChanged(int state) {
        applyDrawablePadding();
        requestLayout();
    }

    /**
     * Flags 0, 1 and 2 match the unpicked, hand and notification badges in dismissBadge.
     */
    @Override
    public void dismissPinnedBadges() {
        dismissBadge(mUnPickedBadge, 0);
        dismissBadge(mHandBadge, 1);
        dismissBadge(mNotificationBadge, 2);
    }

    public void onProgressUpdate(VirtualAppInfo appInfo, ItemAttribute attribute) {
        updateDownloadProgress(appInfo);
    }

    /**
     * Sets the title, adding two leading spaces when the flag would not fit beside it; STK
     * activities get the text unchanged.
     */
    public void setActivateText(String text) {
        if (text == null) {
            return;
        }
        ComponentName componentName = getComponentName();
        if (componentName != null && LauncherComponents.isStkActivity(componentName.getPackageName(), componentName.getClassName())) {
            setText(text);
            return;
        }
        Resources res = LauncherApplication.getInstance().getResources();
        // Padding is added when the title plus 2.5 flag widths exceeds the cell: cell 200, text
        // 150 and flag 24 give 210, so "  " is added, with any existing leading spaces trimmed
        // first.
        if (LauncherEnvironment.getInstance().getCellWidth()
                - (mTitlePaint.measureText(text) + res.getDimensionPixelSize(R.dimen.app_activate_flag_manager_icon_width) * 2.5) < 0.0) {
            if (text.startsWith(" ")) {
                text = text.trim();
            }
            text = "  " + text;
        }
        setText(text);
    }

    @Override
    public void setAllowClickEvent(boolean allow) {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            presenter.setAllowClickEvent(allow);
        }
    }

    @Override
    public boolean isClickAllowed() {
        ItemHost presenter = mPresenter;
        return presenter != null && presenter.isClickAllowed();
    }

    @Override
    public void setEnabledState(boolean enabled) {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            presenter.setEnabledState(enabled);
        }
    }

    @Override
    public void onParentMovingStateChanged(boolean parentMoving) {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            presenter.onParentMovingStateChanged(parentMoving);
        }
    }

    @Override
    public void refreshIcon() {
        ItemHost presenter = mPresenter;
        if (presenter != null) {
            presenter.refreshIcon();
        }
    }

    /** The folder animations pass a badge flag (0 unpicked, 1 hand, 2 notification). */
    @Override
    public void setBadgeCount(int badgeFlag) {
        onBadgeInfoChanged(badgeFlag);
    }

    @Override
    public void invalidateView() {
        invalidate();
    }

    @Override
    public void setClickableState(boolean clickable) {
        setClickable(clickable);
    }

    /**
     * Logs only when the view becomes fully transparent for a bound item.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (alpha == 0.0F && getPresenter() != null && getPresenter().getInfo() != null) {
            AppLogger.debug(TAG, "setAlpha title=" + getPresenter().getInfo().getTitle() + ", set alpha 0");
        }
    }

    /**
     * For type-32 items the shared progress radii are recomputed from the new top drawable, so the
     * last such item set wins for all instances.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // A top drawable with alpha below 255 is logged as a warning.
        if (top != null && top.getAlpha() < 255) {
            AppLogger.warn(TAG, "setCompoundDrawables error!! title=" + getTitle() + ", alpha=" + top.getAlpha());
        } else if (getTitle() != null && top == null) {
            AppLogger.debug(TAG, "setCompoundDrawables top is null. title=" + getTitle());
        }
        ItemTouchHost presenter = mPresenter;
        if (presenter != null) {
            ItemInfo info = presenter.getInfo();
            if (info != null && info.getItemType() == 32) {
                setProgressRegion(IconProcessUtil.drawableToBitmap(top));
            }
        }
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        super.setError(error, icon);
    }

    public void setExploreIcon(Drawable drawable) {}

    public void setExploreTitlePaintSize(float size) {
        mTitlePaint.setTextSize(size);
    }

    /**
     * Marks the explore title state and clears mNeedExploreForRate.
     */
    public void setExploreTitleShow(boolean exploreTitleShown) {
        this.mExploreTitleShown = exploreTitleShown;
        mNeedExploreForRate = false;
    }

    /**
     * Drives the press and release animation. It is ignored when PelsaLia is enabled or when the
     * item belongs to the open folder while that folder is closed, and only a change of state does
     * anything.
     */
    public void setIconPressed(boolean pressed) {
        if (VirtualSystemLauncher.getInstance() != null) {
            if (PelsaLiaManager.getInstance().isPelsaLiaEnabled()) {
                return;
            }
            long itemContainer = getItemContainer();
            if (itemContainer >= 0L) {
                Folder folder = VirtualSystemLauncher.getInstance().getOpenFolder();
                if (folder != null && folder.getFolderInfo() != null && folder.getFolderInfo().getItemId() == itemContainer
                        && !folder.isOpen()) {
                    AppLogger.debug(TAG, "setIconPressed return ,because pressed itemicon in closed folder, icon title : "
                            + getTitle());
                    return;
                }
            }
        }
        if (pressed != mIconPressed) {
            mIconPressed = pressed;
            if (mIcon != null) {
                // Folders and a hidden drawable record the state but play no animation.
                if (this instanceof FolderIcon) {
                    return;
                }
                if (!mIconDrawableVisible) {
                    return;
                }
                // The count badge takes the pressed state only when it is actually shown under the
                // badge switches.
                if (mNotificationBadge != null && getPresenter() != null
                        && getPresenter().getInfo().getAttributes().getNotificationNum() > 0) {
                    boolean isCloneApp = getItemType() == 31;
                    if (BadgeSwitchManager.isShowAll() && getPresenter().getInfo().getPackageName() != null
                            && BadgeSwitchManager.getInstance().isShowBadge(getPresenter().getInfo().getPackageName(), isCloneApp)) {
                        mNotificationBadge.setIsPressed(mIconPressed);
                    }
                }
                if (mIconPressed) {
                    // The pre-press bounds are saved for getIconPressAnimOffset.
                    setOriginBounds(mIcon);
                    if (!mIconDrawableVisible) {
                        return;
                    }
                    mIconPressAnim.setDrawable(mIcon);
                    mIconPressAnim.prepare();
                } else {
                    // Release restores alpha first; the animation runs only if the up state was
                    // set.
                    mIcon.setAlpha((int) (mDragAlphaPercent * 255.0F));
                    if (!mIsUpState) {
                        return;
                    }
                    mIconPressAnim.setDrawable(mIcon);
                    mIconPressAnim.prepare();
                    mIconPressAnim.setUpRunning(true);
                }
                mIconPressAnim.start();
            }
        }
    }

    /**
     * Starting a component drag cancels any title fade-in still running.
     */
    public void setIsDraggingForComponent(boolean dragging) {
        this.mIsDraggingForComponent = dragging;
        if (dragging) {
            ValueAnimator animator = this.mShowTitleAnimator;
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    public void setIsUpState(boolean isUpState) {
        mIsUpState = isUpState;
    }

    /**
     * Sets the top drawable's alpha; 0 also marks the icon hidden and hides the composite folder
     * image.
     */
    public void setItemIconDrawableAlpha(int alpha) {
        AppLogger.info(TAG, getTitle() + " setItemIconDrawableAlpha alpha:" + alpha + ", view's alpha: " + getAlpha()
                + ", visibility: " + getVisibility());
        if (alpha == 0) {
            AppLogger.warnWithCallers(TAG, "setItemIconDrawableAlpha alpha 0");
        }
        if (getCompoundDrawables()[1] != null) {
            getCompoundDrawables()[1].setAlpha(alpha);
            getCompoundDrawables()[1].invalidateSelf();
        } else {
            AppLogger.warn(TAG, "setItemIconDrawableAlpha title=" + getTitle() + ", compoundDrawables[1] is null.");
        }
        if (alpha == 0) {
            AppLogger.debug(TAG, "setItemIconDrawableAlpha title=" + getTitle() + ", alpha is 0");
            mIconDrawableVisible = false;
            garvirix.BadgeIcon folderAnim = mCompositeFolderAnim;
            if (folderAnim != null) {
                folderAnim.setVisible(false, false);
            }
        } else {
            mIconDrawableVisible = true;
        }
    }

    public void setOriginBounds(Drawable drawable) {
        mOriginBounds.set(drawable.getBounds());
    }

    /**
     * Maps progress to a radius between the shared radii: finish 40, start 0 and progress 50 give
     * 20; 150 gives 60.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        int finishRadius = sProgressFinishRadius;
        if (finishRadius != -1) {
            int startRadius = sProgressStartRadius;
            if (startRadius != -1) {
                mProgressRadius = (finishRadius - startRadius) * progress / 100;
            }
        }
    }

    public void setRefreshCauseByOutOfTimeChanged(boolean changed) {
        mRefreshCauseByOutOfTime = changed;
    }

    /**
     * An ItemInfo tag also updates the presenter before it is stored; the presenter must be set.
     */
    @Override
    public void setTag(int key, Object tag) {
        if (tag != null && tag instanceof ItemInfo) {
            mPresenter.updateInfo((ItemInfo) tag);
        }
        super.setTag(key, tag);
    }

    /**
     * Applies title visibility rules and then redraws; the first two cases pass the colours
     * through unchanged.
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        if (this instanceof ShortcutIcon && ((ShortcutIcon) this).isHideTitleByMergeRemindAnim()) {
            super.setTextColor(colors);
            AppLogger.debug(TAG, "hide title by Merge Anim");
            return;
        }
        if (getPresenter() != null && getPresenter().getInfo() != null) {
            ItemInfo info = getPresenter().getInfo();
            // Items in a negative container other than -100, -101 and the hidden container, except
            // AppShortcutInfo, keep the colours as given.
            if (info.getContainer() != -100L && info.getContainer() != -101L && !isHiddenContainer()
                    && info.getContainer() < 0L && !(info instanceof AppShortcutInfo)) {
                super.setTextColor(colors);
                return;
            }
        }
        ColorStateList textColors = getTextColors();
        // Non-phone mode hides the title unless the explore title is shown, preferring the current
        // colours when they exist, and removes any shadow.
        if (!LauncherEnvironment.getInstance().isPhoneMode()) {
            if (textColors != null) {
                if (!mExploreTitleShown) {
                    colors = textColors.withAlpha(0);
                }
            } else if (!mExploreTitleShown) {
                colors = colors.withAlpha(0);
            }
            super.setTextColor(colors);
            setShadowLayer(0.0F, 0.0F, 0.0F, getResources().getColor(R.color.launcher_item_icon_color));
        } else {
            // Phone mode forces full alpha unless the real colour is wanted; the hidden container
            // and container -101 get a transparent title.
            if (!isHiddenContainer() && getItemContainer() != -101L) {
                if (!mUseRealTitleColor) {
                    colors = colors.withAlpha(255);
                }
            } else {
                colors = colors.withAlpha(0);
            }
            super.setTextColor(colors);
        }
        invalidate();
    }

    /**
     * Bypasses the rules in setTextColor; only container -101 is made transparent.
     */
    public void setTextColorIconSaizeAnim(ColorStateList colors) {
        super.setTextColor(getItemContainer() == -101L && colors != null ? colors.withAlpha(0) : colors);
    }

    /**
     * Styles and sets the title, then reapplies title colour; container -101 shows no text.
     */
    public void setTitle(String title) {
        // Workspace and folder items get the bold style, others the normal icon style.
        if (isInWorkspaceOrFolder()) {
            LauncherDimens.applyBoldTextStyle(this);
        } else {
            LauncherDimens.applyIconTextStyle(this);
        }
        ComponentName componentName = getComponentName();
        if (componentName != null && LauncherComponents.isStkActivity(componentName.getPackageName(), componentName.getClassName())) {
            setTextSize(0, getResources().getDimensionPixelSize(R.dimen.launcher_item_icon_dimen));
        }
        if (isHiddenContainer()) {
            setTextSize(0, getResources().getDimensionPixelSize(R.dimen.launcher_item_icon_dimen_4));
        }
        ItemTouchHost presenter = mPresenter;
        if (presenter != null && presenter.getInfo() != null && mPresenter.getInfo().getContainer() == -101L) {
            setText("");
            return;
        }
        ItemTouchHost currentPresenter = mPresenter;
        // Items with status code 1 go through setActivateText so the flag fits.
        if (currentPresenter != null && currentPresenter.getInfo() != null && mPresenter.getInfo().getStatusCode() == 1) {
            setActivateText(title);
        } else {
            setText(title);
        }
        updateTitleColor();
    }

    public void setTitleBgStyle(int style) {
        mTitleBgStyle = style;
    }

    public void setTitleColor(int color) {
        setTextColor(color);
    }

    public void setUseRealTitleColor(boolean use) {
        // The flag can be true only for a hidden-container item or a FolderIcon.
        mUseRealTitleColor = use && (isHiddenContainer() || this instanceof FolderIcon);
    }

    public void cancelDynamicUpdate() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(mClockToken);
        }
    }

    /**
     * Sizes the drawable and sets it as the top compound drawable, after optional downscaling and
     * dimming; the hidden container only sets intrinsic bounds.
     */
    public void updateIcon(Drawable icon) {
        if (icon != null && !isHiddenContainer()) {
            LauncherEnvironment env = LauncherEnvironment.getInstance();
            if (getPresenter() != null && getPresenter().getInfo() != null) {
                AppLogger.debug(TAG, "updateIcon title=" + getPresenter().getInfo().getTitle());
            }
            AppLogger.debug(TAG, "width:" + icon.getIntrinsicWidth() + ",height:" + icon.getIntrinsicHeight() + ",size:"
                    + env.getScaledIconSize() + ",isBuildinTheme:" + VirtualSystemThemeUtils.isDefaultThemeId(VirtualSystemThemeUtils.getCurrentThemeId())
                    + " , getMorphIconSizeDefault " + env.getMorphIconSize());
            getItemContainer();
            if (icon.getIntrinsicWidth() != 0 && icon.getIntrinsicHeight() != 0) {
                // Under a non-default theme an oversized non-morph, non-shortcut icon is redrawn
                // at the scaled icon size: 192 px with a 144 px limit becomes 144.
                if (!VirtualSystemThemeUtils.isDefaultThemeId(VirtualSystemThemeUtils.getCurrentThemeId())
                        && (icon.getIntrinsicWidth() > env.getScaledIconSize() || icon.getIntrinsicHeight() > env.getScaledIconSize())
                        && !(this instanceof MorphItemIcon) && !(this instanceof ShortcutIcon)) {
                    Bitmap scaledBitmap = BitmapUtils.drawToBitmap(icon, env.getScaledIconSize(), env.getScaledIconSize());
                    Drawable scaledDrawable = new TargetDensityDrawable(getResources(), scaledBitmap);
                    scaledDrawable.setBounds(0, 0, env.getScaledIconSize(), env.getScaledIconSize());
                    icon = scaledDrawable;
                } else {
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
            } else {
                // A drawable with no intrinsic size is given the scaled icon size as bounds.
                icon.setBounds(0, 0, env.getScaledIconSize(), env.getScaledIconSize());
            }
            // Out-of-time packages get a dimmed copy; when dimming fails the original icon stays.
            if (getPresenter() != null && getPresenter().getInfo() != null
                    && OutOfTimeAppManager.getInstance().getOutOfTimePackages().contains(getPresenter().getInfo().getPackageName())) {
                Bitmap dimmedIcon = IconProcessUtil.dimDrawableToBitmap(icon);
                Drawable outOfTimeIcon = dimmedIcon == null ? null : new TargetDensityDrawable(getResources(), dimmedIcon);
                if (outOfTimeIcon instanceof BitmapDrawable) {
                    outOfTimeIcon.setBounds(0, 0, outOfTimeIcon.getIntrinsicWidth(), outOfTimeIcon.getIntrinsicHeight());
                    icon = outOfTimeIcon;
                }
            }
            // Morph icons always keep their intrinsic bounds, whatever was set above.
            if (this instanceof MorphItemIcon) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            mIcon = icon;
        } else if (icon != null && isHiddenContainer()) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            mIcon = icon;
        }
        // A null icon clears the compound drawable but leaves mIcon as it was.
        setCompoundDrawables(null, icon, null, null);
    }

    /**
     * Redraws the cell background, which follows the item's selected state.
     */
    @Override
    public void setSelectedState(boolean selected) {
        setSelected(selected);
        invalidate();
    }

    /**
     * Shows or hides the hand badge that marks a picked icon.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            showHandBadge(false);
        } else {
            hideHandBadge(false);
        }
    }

    @Override
    public void hideHandBadge(boolean animated) {
        BadgeIcon badge = mHandBadge;
        if (badge == null) {
            return;
        }
        badge.setVisible(false, animated);
    }

    /**
     * Hook for subclasses; the base binding changes nothing and returns false.
     */
    public boolean updateInfoBinding(ItemInfo info, ItemAttribute attribute) {
        return false;
    }

    /**
     * Hook drawn in onDraw after the icon once its effect has stopped.
     */
    public void drawExtraOverlay(Canvas canvas) {}

    /**
     * Hides the count badge and records that no notification is shown; does nothing but log if the
     * badge was never created.
     */
    @Override
    public void hideNotificationBadge(boolean animated) {
        ItemTouchHost presenter = mPresenter;
        CharSequence title = presenter != null && presenter.getInfo() != null ? mPresenter.getInfo().getTitle() : null;
        BadgeIcon badge = mNotificationBadge;
        if (badge != null) {
            badge.setVisible(false, animated);
            setShowNotification(false, title + " hideNotificationBadge");
            invalidate();
        } else {
            AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "hideNotificationBadge badge icon is null");
        }
    }

    /**
     * Starts a clock refresh at once in live-icon mode for the clock item, unless the launcher is
     * stopped.
     */
    public void refreshIxviVex() {
        if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isLiveIconMode() && isIxviVexEnabled()) {
            scheduleDynamicUpdate(0L);
        }
    }

    public void setDynamicIconChangeType(int type) {
        setDynamicIconChangeType(type, false);
    }

    /**
     * Binds icon and title from an info; a null info is ignored and a null icon keeps the current
     * one, but the info's title must be non-null.
     */
    public void applyItemInfo(ItemInfo info) {
        if (info == null) {
            AppLogger.debug(TAG, "info is null");
            return;
        }
        if (info.getIcon() != null) {
            setIcon(new TargetDensityDrawable(getResources(), info.getIcon()));
        } else {
            AppLogger.debug(TAG, "icon is null");
        }
        setTitle(info.getTitle().toString());
        // The out-of-time flag is cleared only once the icon is visible again.
        if (mIconDrawableVisible && mRefreshCauseByOutOfTime) {
            mRefreshCauseByOutOfTime = false;
        }
    }

    /**
     * Background style 1 follows nav-bar recolor; the status bar type passed on is -1 when the
     * status-bar style is not valid.
     */
    public void updateTitleStyle() {
        setTitleBgStyle(VirtualSystemWallpaperManager.getInstance().isNavBarRecolorEnabled() ? 1 : 0);
        applyTitleStyle(VirtualSystemWallpaperManager.getInstance().isStatusBarStyleValid()
                ? VirtualSystemWallpaperManager.getInstance().isNavBarRecolorEnabled() ? 1 : 0 : -1);
    }

    /**
     * Picks title colour and shadow from the wallpaper's title style, then lets updateTitleColor
     * set alpha.
     */
    public void applyTitleStyle(int statusBarType) {
        ImageProcessEngine.CalLauncherTitleOutParam param = VirtualSystemWallpaperManager.getInstance().getTitleOutParam();
        // The styled branch runs for any non-zero style, or for style 0 when there is no launcher
        // or the launcher is in LAYOUT_SWITCH.
        if (param.titleStyle != 0 || VirtualSystemLauncher.getInstance() == null
                || VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.LAYOUT_SWITCH) {
            int titleStyle = param.titleStyle;
            // Style 1 uses a 6 px shadow and style 2 a 12 px shadow.
            if (titleStyle == 1) {
                setTextColor(LauncherApplication.getAppContext().getResources().getColor(R.color.folder_color_2));
                setShadowLayer(6.0F, 0.0F, 0.0F, LauncherApplication.getAppContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_4));
            } else if (titleStyle == 2) {
                setTextColor(LauncherApplication.getAppContext().getResources().getColor(R.color.folder_color_2));
                setShadowLayer(12.0F, 0.0F, 0.0F, LauncherApplication.getAppContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_5));
            } else {
                setTextColor(mTitleBgStyle == 0 ? getContext().getResources().getColor(R.color.folder_color_2)
                        : getContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_2));
                // The 12 px shadow is used only with background style 0 and a status bar type of
                // -1 or 0.
                if (statusBarType != -1 && statusBarType != 0 || mTitleBgStyle != 0) {
                    setShadowLayer(0.0F, 0.0F, 0.0F, getContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_3));
                } else {
                    setShadowLayer(12.0F, 0.0F, 0.0F, getContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_6));
                }
            }
        } else {
            // Style 0 in any other launcher state: fixed colour and no shadow.
            setTextColor(LauncherApplication.getAppContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_2));
            setShadowLayer(0.0F, 0.0F, 0.0F, LauncherApplication.getAppContext().getResources().getColor(R.color.launcher_app_widget_host_view_color_3));
        }
        updateTitleColor();
    }

    /**
     * Badge drawn at the top-right of the icon; it also works on a DragView by reading the origin
     * icon, and subclasses adjust it through the hook methods.
     */
    public static class BadgeIcon extends garvirix.BadgeIcon {
        /**
         * Count used to compute the badge offsets and the wide-count margin.
         */
        public int badgeNum;
        /**
         * Container cached by updateItemIconCache; -999 when the view is neither an icon nor a
         * drag view.
         */
        public long itemContainer;
        public LauncherItemIcon itemIcon;
        /**
         * Fixed at 1, which makes the margin condition in drawBadge false.
         */
        public final float dragViewAlpha;
        /**
         * X and Y offsets from the top-right corner, filled by computeMorphPosition each time
         * visibility changes.
         */
        public final int[] badgeOffsets;
        /** A badge on a drag view lifted from a folder is laid out as the folder lays out its badges. */
        public boolean inFolder;

        public BadgeIcon(View view, boolean animated) {
            super(view, animated);
            dragViewAlpha = 1.0F;
            badgeOffsets = new int[2];
        }

        /**
         * Refreshes the cached container and offsets before changing visibility, so the badge is
         * placed for where the icon is now.
         */
        @Override
        public void setVisible(boolean visible, boolean animated) {
            updateItemIconCache();
            // A badge in a folder whose cached container is negative is laid out as container 0.
            MorphItemIcon.computeMorphPosition(badgeNum, badgeOffsets, inFolder && itemContainer < 0L ? 0L : itemContainer);
            super.setVisible(visible, animated);
        }

        public void setInFolder(boolean inFolder) {
            this.inFolder = inFolder;
        }

        /**
         * Subclasses return true to set alpha themselves; otherwise alpha follows progress.
         */
        public boolean onBeforeDraw(Canvas canvas, Drawable badge, float progress) {
            return false;
        }

        public boolean isBadgeHidden() {
            return false;
        }

        /** A fixed-size badge is drawn at its full size while it fades in or out. */
        public boolean isFixedSize() {
            return true;
        }

        /**
         * Subclasses return true after translating the canvas themselves.
         */
        public boolean translateBadge(Canvas canvas, float x, float y) {
            return false;
        }

        public final void updateItemIconCache() {
            View view = this.view;
            LauncherItemIcon icon;
            if (view instanceof LauncherItemIcon) {
                itemContainer = ((LauncherItemIcon) view).getItemContainer();
                icon = (LauncherItemIcon) view;
            } else {
                if (!(view instanceof DragView)) {
                    itemContainer = -999L;
                    return;
                }
                // For a drag view the container comes from the original icon; an origin that is
                // not an icon leaves the previous values.
                View originView = ((DragView) view).getOriginView();
                if (!(originView instanceof LauncherItemIcon)) {
                    return;
                }
                icon = (LauncherItemIcon) originView;
                itemContainer = icon.getItemContainer();
            }
            itemIcon = icon;
        }

        public void onAnimStart(boolean started) {}

        public void setBadgeNumber(int num) {
            badgeNum = num;
        }

        /**
         * Places the badge at the top-right of the view, adjusts it for press, growth, drag views
         * and hotseat scaling, and draws it; the hidden container and a missing launcher state are
         * not handled here beyond the first check.
         */
        @Override
        public void drawBadge(Canvas canvas, float progress) {
            if (itemContainer == -107L) {
                return;
            }
            Drawable drawable = getBadgeDrawable();
            boolean fixedSize = isFixedSize();
            if (drawable == null) {
                AppLogger.debug(TAG, "badgeIcon onDraw return 4 : ");
                return;
            }
            VirtualSystemLauncher.LauncherState state = VirtualSystemLauncher.getInstance().getState();
            if (isBadgeHidden()) {
                return;
            }
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                canvas.save();
                if (!onBeforeDraw(canvas, drawable, progress)) {
                    // Alpha follows progress: 0.5 gives 127.
                    drawable.setAlpha((int) (255.0F * progress));
                }
                LauncherItemIcon icon = view instanceof LauncherItemIcon ? (LauncherItemIcon) view : null;
                float diffX = 0.0F;
                boolean pressed;
                int leftMargin;
                if (icon != null) {
                    // Pressed means the icon's press animation is not idle; during the explore
                    // title the scale animation's value replaces progress.
                    pressed = !icon.getIconPressAnim().isIdleState();
                    if (LauncherItemIcon.isExploreTitleShown(itemIcon)) {
                        progress = icon.getIconScaleAnim().getScale();
                    }
                    leftMargin = dragViewAlpha - 1.0F < 0.0F && badgeNum > icon.getNotificationNumMax()
                            ? icon.getNotificationNumLeftMargin() : 0;
                } else {
                    leftMargin = 0;
                    pressed = false;
                }
                float diffY;
                float scale;
                if (view instanceof DragView) {
                    View originView = ((DragView) view).getOriginView();
                    if (originView instanceof LauncherItemIcon) {
                        LauncherItemIcon originIcon = (LauncherItemIcon) originView;
                        // A drag view may be larger than the icon it came from; half the
                        // difference moves the badge back onto the icon.
                        diffX = (view.getMeasuredWidth() - originView.getMeasuredWidth()) / 2.0F;
                        diffY = (view.getMeasuredHeight() - originView.getMeasuredHeight()) / 2.0F;
                        // In drag, folder and workspace states the badge follows the origin icon's
                        // press scale.
                        if (originIcon.getIconPressAnim() != null && originIcon.getIconPressAnim().getDrawable() != null
                                && (state == VirtualSystemLauncher.LauncherState.DRAG
                                || state == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG
                                || state == VirtualSystemLauncher.LauncherState.WORKSPACE
                                || state == VirtualSystemLauncher.LauncherState.USER_FOLDER)) {
                            scale = originIcon.getIconPressAnim().getCurrentScale();
                        } else {
                            scale = 1.0F;
                        }
                    } else {
                        diffY = 0.0F;
                        scale = 1.0F;
                    }
                } else if (view instanceof FolderIcon && itemContainer == -101L && VirtualSystemLauncher.getInstance() != null
                        && VirtualSystemLauncher.getInstance().getHotseat() != null) {
                    VirtualSystemHotseat hotseat = VirtualSystemLauncher.getInstance().getHotseat();
                    if (hotseat.getContent() != null) {
                        // A hotseat folder's badge is scaled by the ratio of item scale to folder
                        // scale: 0.9 and 0.75 give 1.2.
                        float itemScale = hotseat.getContent().getItemScale();
                        float itemFolderScale = hotseat.getContent().getItemFolderScale();
                        if (itemScale > 0.0F && itemFolderScale > 0.0F) {
                            scale = itemScale / itemFolderScale;
                            diffY = 0.0F;
                        } else {
                            diffY = 0.0F;
                            scale = 1.0F;
                        }
                    } else {
                        diffY = 0.0F;
                        scale = 1.0F;
                    }
                } else {
                    diffY = 0.0F;
                    scale = 1.0F;
                }
                // Dividing and multiplying by the width gives the pivot back.
                float pivotX = view.getPivotX() / view.getMeasuredWidth() * view.getMeasuredWidth();
                float pivotY = view.getPivotY() / view.getMeasuredHeight() * view.getMeasuredHeight();
                float right = view.getMeasuredWidth() - diffX;
                float badgeWidth = intrinsicWidth;
                // Right edge minus badge width and offsets: width 120, badge 30 and offset 4 give
                // x 86.
                float x = right - badgeWidth - badgeOffsets[0] - leftMargin;
                float y = view.getPaddingTop() + diffY + badgeOffsets[1];
                // While pressed the badge moves toward the pivot by progress; otherwise a growing
                // badge moves toward its centre, so a 30 px badge at progress 0.5 moves 7.5 px.
                if (pressed) {
                    x = (x - pivotX) * progress + pivotX;
                    y += (pivotY - y) * (1.0F - progress);
                } else if (!fixedSize) {
                    float remaining = 1.0F - progress;
                    x += badgeWidth * remaining / 2.0F;
                    y += intrinsicHeight * remaining / 2.0F;
                }
                // The position is scaled about the pivot so the badge stays on the scaled icon.
                float drawX = pivotX + (x - pivotX) * scale + scrollX;
                float drawY = y + (pivotY - y) * (1.0F - scale) + scrollY;
                // In the hotseat the size is divided by the view's scale, or by the item scale
                // when the view scale is outside [itemScale, 1], so a 40 px badge at scale 0.8 is
                // drawn at 50 px and moved left by 10 at scale 1.
                if (itemContainer == -101L) {
                    VirtualSystemHotseat hotseat;
                    float itemScale;
                    if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getHotseat() != null
                            && (hotseat = VirtualSystemLauncher.getInstance().getHotseat()).getContent() != null) {
                        itemScale = hotseat.getContent().getItemScale();
                    } else {
                        itemScale = 1.0F;
                    }
                    float scaleX = view.getScaleX();
                    // Keep the badge at its normal size while the hotseat item is scaled.
                    float inverseScale = 1.0F / (!(scaleX < itemScale) && !(scaleX > 1.0F) ? scaleX : itemScale);
                    drawX -= (inverseScale - 1.0F) * badgeWidth * scale;
                    intrinsicWidth = (int) (badgeWidth * inverseScale);
                    intrinsicHeight = (int) (intrinsicHeight * inverseScale);
                }
                // Growing badges draw at size times scale times progress; fixed-size badges use
                // the full size below.
                int drawWidth = (int) (intrinsicWidth * scale * progress);
                int drawHeight = (int) (intrinsicHeight * scale * progress);
                // Drag views shift by one pixel up and left.
                if (view instanceof DragView) {
                    drawX -= 1.0F;
                    drawY -= 1.0F;
                }
                if (!translateBadge(canvas, drawX, drawY)) {
                    canvas.translate(drawX, drawY);
                }
                canvas.clipRect(new Rect(0, 0, intrinsicWidth, intrinsicHeight));
                if (fixedSize) {
                    drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                } else {
                    drawable.setBounds(0, 0, drawWidth, drawHeight);
                }
                drawable.draw(canvas);
                canvas.restore();
                return;
            }
            // Reached only when the drawable has no positive intrinsic size.
            AppLogger.debug(TAG, "badgeIcon onDraw return 6 : ");
        }
    }

    /**
     * Shifts the badge left by X and down by Y. The field initialisers run after the garvirix.BadgeIcon
     * constructor, so view is read only after super(view, animated) returns.
     */
    public static class OffsetBadgeIcon extends BadgeIcon {
        public int badgeShiftX = view.getResources().getDimensionPixelSize(R.dimen.launcher_item_icon_badge_shift_x);
        public int badgeShiftY = view.getResources().getDimensionPixelSize(R.dimen.launcher_item_icon_badge_shift_x);

        public OffsetBadgeIcon(View view, boolean animated) {
            super(view, animated);
        }

        /**
         * Applies the shift instead of the default translation, so drawBadge skips its own
         * translate.
         */
        @Override
        public boolean translateBadge(Canvas canvas, float x, float y) {
            canvas.translate(x - badgeShiftX, y + badgeShiftY);
            return true;
        }
    }
}
