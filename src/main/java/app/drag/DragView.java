/*
 * Draws the item being dragged as a floating view in the drag layer: a bitmap of the item, with
 * badge overlays on top, that follows the finger. The constructor builds an AnimatorSet that
 * scales and fades the bitmap during the lift. For multi-drag it also slides each stacked copy
 * from its origin to an offset spot under the finger. show() attaches the view, places it and
 * starts that set on the next frame. When the set ends, the view snaps to the touch point and
 * tells the drag controller unless cancelAnimation() ran first. moveTo() then tracks the touch,
 * and removeFromLayout() detaches the view and calls release(), which frees the bitmap and badges.
 */
package app.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.FloatArrayEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.Arrays;

import app.anim.listener.AnimatorCallbackListener;
import app.anim.FolderAnimations;
import card.CardItemView;
import app.feature.LauncherEnvironment;
import graphics.ColorMatrixUtils;
import app.launcher.layout.BadgeUtil;
import app.launcher.layout.CellPosition;
import app.pelsalia.PelsaLiaManager;
import app.display2.HotseatDescription;
import app.display2.ViewDescriptionManager;
import app.display2.WorkspaceDescription;
import com.android.launcher3.util.LogUtils;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import morph.MorphIconHelper;
import multiselect.DelayedDragMove;
import launcher.collection.VirtualSystemMultiPickManager;
import app.badge2.BadgeSwitchManager;
import garvirix.IconPressAnimation;
import garvirix.BadgeIcon;
import animation2.AnimationSet;
import animation2.PropertyState;
import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import util.LauncherUtils;

/**
 * 拖拽和滑动过程中抬起绘制的 View。
 */
public class DragView extends View {
    /**
     * Shared by every DragView. When it is not 1, the progress animators blend alpha as factor*p +
     * (1-p). For example, a factor of 0.5 at p = 0.5 gives 0.75, so the view fades from 1 toward
     * the factor over the lift.
     */
    public static float sAlphaFactor = 1.0F;
    /**
     * One cubic curve shared by all the lift scale animators, so every stacked view eases the same
     * way.
     */
    public static final PathInterpolator sInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    /**
     * In a multi-drag, each view whose index is sMaxIndex or more fades to 0 during the lift; with
     * 5, indexes 5 and up vanish.
     */
    public static int sMaxIndex = 5;
    /**
     * touchX and touchY hold the last touch point from show() or moveTo(). applyTouchTranslation()
     * subtracts the registration offset from them to place the view.
     */
    public int touchY;
    /**
     * When greater than 0, this replaces the view width in getDrawableWidth(), as the height
     * override does in getDrawableHeight(); 0 or less falls back to the laid-out size.
     */
    public int drawableWidthOverride;
    public int drawableHeightOverride;
    /**
     * showX and showY are set by setShowPosition() and are used by show() only for multi-drag
     * views, in place of the touch-based position.
     */
    public int showX;
    public int showY;
    /**
     * The badge overlays are created lazily by their show methods and drawn by onDraw() in a fixed
     * order, so later ones paint over earlier ones.
     */
    public LauncherItemIcon.OffsetBadgeIcon countBadge;
    public LauncherItemIcon.OffsetBadgeIcon primaryMarkBadge;
    public LauncherItemIcon.OffsetBadgeIcon secondaryMarkBadge;
    public BadgeIcon morphButton;
    public BadgeIcon morphPreview;
    public LauncherItemIcon.BadgeIcon notificationBadge;
    public long dragItemContainer;
    public Drawable morphPreviewDrawable;
    /**
     * The array that the colour FloatArrayEvaluator writes into each frame; the paint filter is
     * rebuilt from it. It is null until animateColorMatrix() first runs, which setColor(0) uses to
     * skip animating.
     */
    public float[] colorMatrixValues;
    public ValueAnimator colorAnimator;
    public int touchX;
    /**
     * Reused by moveToLocation() so that no array is allocated per move.
     */
    public final int[] tempLocation = new int[2];
    public Point dragVisualizeOffset = null;
    public Rect dragRegion = null;
    /**
     * Set by the first onDraw(); isDrawn() reports whether the view has painted at least once.
     */
    public boolean drawn = false;
    /**
     * Set by cancelAnimation(). It stops the lift-end callback from calling onDragViewShown() and
     * stops moveTo() from starting new follow animations.
     */
    public boolean cancelled = false;
    public float intrinsicIconScaleFactor = 1.0F;
    /**
     * While true, a multi-drag moveTo() animates to the new point instead of jumping. It is
     * cleared when an X translation animation ends.
     */
    public boolean moving = false;
    /**
     * menuGapSmall and menuGapLarge are read from resources at the end of the main constructor.
     * getPickCircleForMenuGap() picks one of them by grid size; both stay 0 for the other
     * constructors.
     */
    public int menuGapSmall = 0;
    public int menuGapLarge = 0;
    /**
     * Bit set built by addFlags(); isAllFlagsSet() only looks at the low four bits.
     */
    public int flagBits = 0;
    /**
     * Position in the multi-drag stack. 0 is the lead view under the finger; higher values sit
     * further back, smaller and later.
     */
    public int index;
    public DragTargetListener dragSource;
    public final VirtualSystemDragLayer dragLayer;
    public boolean multiDrag;
    public final VirtualSystemDragController dragController;
    /**
     * Source of all drawing and of the measured and laid-out size. release() recycles it, so the
     * view must not draw or measure afterwards.
     */
    public Bitmap bitmap;
    /**
     * registrationX and registrationY give the point inside the view that stays under the finger:
     * translation = touch - registration.
     */
    public final int registrationX;
    public final int registrationY;
    public final float initialScale;
    public Paint paint;
    public final int blurSizeOutline;
    /**
     * When true, only the next onDraw() shifts the bitmap sideways, then clears it; the
     * constructor also moves the pivot to 0,0 for this case.
     */
    public boolean isFromFolderPreview;
    public View originView;
    /**
     * The origin morph icon's layout mode at drag start. It is recorded only when the origin is a
     * MorphItemIcon.
     */
    public int originMorphState;
    /**
     * A copy of the origin icon's pressed drawable bounds when the constructor found one;
     * otherwise it stays null.
     */
    public Rect bitmapBounds;
    /**
     * Extra pixels added to both axes when the morph button is positioned in its drawBadge().
     */
    public int morphButtonOffset;
    /**
     * Built only by the main constructor, started by show() or, for multi-drag, already in the
     * constructor, and nulled by release().
     */
    public AnimatorSet animatorSet;
    /**
     * The scale the lift ends at. getEndScale() returns the current scaleX instead while this is 0
     * or less.
     */
    public float endScale;
    /**
     * For a morph icon: pressed drawable width over intrinsic icon width. It insets the morph
     * preview. The three-keyframe path overwrites it with the end scale.
     */
    public float iconScale;

    /**
     * Delegates with registration 0,0, index 0, no source and no multi-drag. setZ(0) then sets
     * translationZ to cancel the elevation the delegate applied, so the view's total Z is 0.
     */
    public DragView(VirtualSystemLauncher launcher, Bitmap bitmap, float initialScale, float pivotX, float pivotY) {
        this(launcher, bitmap, 0, 0, initialScale, pivotX, pivotY, 0.0F, 0, null, false);
        setZ(0.0F);
    }

    /**
     * Delegates to the main constructor with no origin view, touch or location arrays, and with
     * multi-drag off. Only the single-drag scale paths apply, chosen by whether the launcher is in
     * menu mode.
     */
    public DragView(VirtualSystemLauncher launcher, Bitmap bitmap, int registrationX, int registrationY,
            float initialScale, float finalScaleDps) {
        this(launcher, bitmap, registrationX, registrationY, initialScale, finalScaleDps, 0, null, null, null, false,
                false, null);
    }

    /**
     * Builds a plain drag view with a custom pivot but without the lift AnimatorSet or badge setup
     * of the main constructor.
     */
    public DragView(VirtualSystemLauncher launcher, Bitmap bitmap, int registrationX, int registrationY,
            float initialScale, float pivotX, float pivotY, float finalScaleDps, int index, DragTargetListener dragSource,
            boolean multiDrag) {
        super(launcher);
        this.index = index;
        this.dragSource = dragSource;
        dragLayer = launcher.getDragLayer();
        this.multiDrag = multiDrag;
        dragController = VirtualSystemDragController.getInstance();
        // The pivot is applied only when both values are non-negative; a negative value in either
        // keeps the view's default pivot.
        if (!(pivotX < 0.0F) && !(pivotY < 0.0F)) {
            setPivotX(pivotX);
            setPivotY(pivotY);
        }
        setScaleX(initialScale);
        setScaleY(initialScale);
        // createBitmap over the full source area, then a drag region that covers the whole bitmap.
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        setDragRegion(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        this.initialScale = initialScale;
        // The specs only trigger onMeasure(), which ignores them and takes the bitmap size, so the
        // measured size is known before the view is attached.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        measure(measureSpec, measureSpec);
        // Same paint setup as the main constructor; onDraw() draws the bitmap with it, and colour
        // filters are applied to it later.
        paint = new Paint(2);
        blurSizeOutline = getResources().getDimensionPixelSize(R.dimen.drag_view_blur_size_outline);
        setElevation(getResources().getDimension(R.dimen.drag_view_dimen));
    }

    public DragView(VirtualSystemLauncher launcher, Bitmap bitmap, int registrationX, int registrationY,
            float initialScale, float finalScaleDps, int index, DragTargetListener dragSource, int[] touchXY, int[] location,
            boolean multiDrag, boolean fromFolderPreview, View originView) {
        super(launcher);
        isFromFolderPreview = fromFolderPreview;
        this.index = index;
        this.dragSource = dragSource;
        dragLayer = launcher.getDragLayer();
        this.multiDrag = multiDrag;
        dragController = VirtualSystemDragController.getInstance();
        this.originView = originView;
        // Ratio by which finalScaleDps pixels enlarge the bitmap width. For example, a 100 px wide
        // bitmap with finalScaleDps 20 gives (100 + 20) / 100 = 1.2. The multi-drag stack uses it
        // as its target scale.
        float scale = (bitmap.getWidth() + finalScaleDps) / bitmap.getWidth();
        setScaleX(initialScale);
        setScaleY(initialScale);
        boolean isMorphIcon = originView instanceof MorphItemIcon;
        if (isMorphIcon) {
            originMorphState = ((MorphItemIcon) originView).getCellAndSpan().getLayoutMode();
            LogUtils.d("Launcher.DragView", "mOriginMorphState:" + originMorphState);
        }
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        boolean isItemIcon = originView instanceof LauncherItemIcon;
        // Keeps the pressed icon's drawable bounds so callers can see where the icon art sits
        // inside the bitmap.
        if (isItemIcon) {
            IconPressAnimation iconPressAnim = ((LauncherItemIcon) originView).getIconPressAnim();
            if (iconPressAnim != null && iconPressAnim.getDrawable() != null) {
                (this.bitmapBounds = new Rect()).set(iconPressAnim.getDrawable().getBounds());
            }
        }
        LogUtils.d("Launcher.DragView",
                "mBitmap size:" + this.bitmap.getWidth() + "," + this.bitmap.getHeight() + ",isFromFolderPreview:"
                + fromFolderPreview + ",registrationX:" + registrationX + ",registrationY:" + registrationY
                + ",initialScale:" + initialScale + "\n finalScaleDps:" + finalScaleDps + ",scale:" + scale
                + ",index:" + index + ",touchXY:" + Arrays.toString(touchXY) + ",loc:" + Arrays.toString(location));
        setDragRegion(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        // Pivot at the top-left so that scaling grows right and down. This pairs with the one-time
        // sideways shift in onDraw() for folder-preview drags.
        if (fromFolderPreview) {
            setPivotX(0.0F);
            setPivotY(0.0F);
        }
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        this.initialScale = initialScale;
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        measure(measureSpec, measureSpec);
        this.paint = new Paint(2);
        this.blurSizeOutline = getResources().getDimensionPixelSize(R.dimen.drag_view_blur_size_outline);
        setElevation(getResources().getDimension(R.dimen.drag_view_dimen));
        // The drag-view resources and the lift AnimatorSet are set up here; the AnimatorSet is
        // started by show(), or just below for multi-drag.
        morphButtonOffset = getResources().getDimensionPixelSize(R.dimen.drag_view_morph_button_offset);
        animatorSet = new AnimatorSet();
        // Drives the fade from 0 to 1. In multi-drag it also signals, when it finishes, that the
        // primary mark badge should hide.
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // A single morph icon shows its notification count right away, without animating in.
        if (isMorphIcon && !multiDrag) {
            showNotificationBadge(
                    ((LauncherItemIcon) originView).getPresenter().getInfo().getAttributes().getNotificationNum(), false);
        }
        // Multi-drag: show the primary mark badge at once with a 200 ms duration; it animates out
        // when the progress animator finishes.
        if (multiDrag) {
            showBadge(false, 200);
            progressAnimator.addListener(new AnimatorCallbackListener() {
                @Override
                public void onFinished(Animator animator) {
                    DragView.this.hidePrimaryMarkBadge(true);
                }
            });
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    float alphaFactor = DragView.sAlphaFactor;
                    if (alphaFactor != 1.0F) {
                        DragView.this.setAlpha(alphaFactor * progress + (1.0F - progress));
                    }
                    // Views beyond the visible stack fade out
                    if (index > DragView.sMaxIndex - 1) {
                        DragView.this.setAlpha(1.0F - progress);
                    }
                    // Once the view is detached, the animation is cancelled so that later frames
                    // do not touch a removed view.
                    if (DragView.this.getParent() == null) {
                        animation.cancel();
                    }
                }
            });
            // Picks the dip scale and the inward offset for this stack position. The lead view
            // only dips and then grows back; the others shrink and move toward the centre.
            int dragIndex = this.index;
            float midScale;
            float offsetX;
            float offsetY;
            if (dragIndex == 0) {
                // The lead view dips by 0.1 when the source is the workspace and by 0.3 for any
                // other source, before growing to the end scale.
                if (dragSource instanceof VirtualSystemWorkspace) {
                    midScale = initialScale - 0.1F;
                } else {
                    midScale = initialScale - 0.3F;
                }
                offsetX = 0.0F;
                offsetY = 0.0F;
            } else {
                // Each step back in the stack shrinks by 10% of the target scale. For example,
                // index 2 with a scale of 1.2 gives 0.8 * 1.2 = 0.96.
                midScale = (1.0F - dragIndex * 0.1F) * scale;
                float iconTopMargin;
                float iconOffset;
                // For morph icons, the icon offset and top margin are subtracted, so the inward
                // shift is measured from the icon art rather than from the whole bitmap. Without
                // presenter info, a 1x1 span is assumed.
                if (isMorphIcon) {
                    MorphItemIcon icon = (MorphItemIcon) originView;
                    if (icon.getPresenter() != null && icon.getPresenter().getInfo() != null) {
                        int[] span = LauncherUtils.getSpan(icon.getPresenter().getInfo());
                        iconTopMargin = ViewDescriptionManager.getInstance().iconDescription.getIconTopMargin();
                        iconOffset = MorphIconHelper.getInstance().getIconOffset(span[0], span[1]);
                    } else {
                        LogUtils.d("Launcher.DragView", "dragView:onUpdate:init:spanX is 1,spanY is 1.");
                        iconTopMargin = ViewDescriptionManager.getInstance().iconDescription.getIconTopMargin();
                        iconOffset = MorphIconHelper.getInstance().getIconOffset(1, 1);
                    }
                } else {
                    iconOffset = 0.0F;
                    iconTopMargin = 0.0F;
                }
                // Inward shift grows by 10% per index. For example, with a width of 200, no icon
                // offset, scale 1 and index 2: (100 - 0) * 1 * 2 * 0.1 = 20 px. This shift is read
                // in the constructor, before the view is laid out.
                offsetX = (getWidth() * 0.5F - iconOffset) * scale * this.index * 0.1F;
                offsetY = (getHeight() * 0.5F - iconTopMargin) * scale * this.index * 0.1F;
            }
            // Only the lead view shows the picked-item count. It is posted 100 ms later so the
            // badge appears after the lift begins.
            if (index == 0) {
                VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DragView.this.showCountBadge(VirtualSystemMultiPickManager.getInstance().getPickedItemCount(), true, 200);
                    }
                }, 100L);
            }
            ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(this, "scaleX", new float[]{initialScale, midScale});
            ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(this, "scaleX", new float[]{midScale, scale});
            // The per-animator durations here are replaced, because the set's setDuration(300)
            // below applies 300 ms to every child.
            scaleXDown.setDuration(100L);
            PathInterpolator interpolator = sInterpolator;
            scaleXDown.setInterpolator(interpolator);
            scaleXUp.setDuration(100L);
            scaleXUp.setInterpolator(interpolator);
            ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(this, "scaleY", new float[]{initialScale, midScale});
            ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(this, "scaleY", new float[]{midScale, scale});
            scaleYDown.setDuration(200L);
            scaleYDown.setInterpolator(interpolator);
            scaleYUp.setDuration(200L);
            scaleYUp.setInterpolator(interpolator);
            endScale = scale;
            progressAnimator.setDuration(200L);
            // The lead view plays the X and Y dips together, then grows to the end scale and
            // fades. The other views only dip, with the fade running alongside, so they stay at
            // midScale and form a smaller stack behind.
            if (index == 0) {
                animatorSet.play(scaleXDown).with(scaleYDown).before(scaleXUp).before(scaleYUp)
                        .before(progressAnimator);
            } else {
                animatorSet.play(scaleXDown).with(scaleYDown).with(progressAnimator);
            }
            animatorSet.setDuration(300L);
            animatorSet.start();
            // Stays true until the X slide ends. Meanwhile moveTo() animates towards the touch point
            // instead of jumping.
            moving = true;
            // Stagger offset of this view within the multi-drag stack
            float indexValue = index;
            // Stagger in units of the dimension resource: -0.5*i*i + 5.5*i gives 5, 9, 12, 14, 15
            // for indexes 1 to 5. Each step adds one unit less than the previous one, so deep
            // stacks bunch up.
            float stackOffset = (-0.5F * indexValue * indexValue + indexValue * 5.5F)
                    * getResources().getDimensionPixelSize(2131166399);
            float anchorX = touchXY[0] - stackOffset;
            float regX = registrationX;
            // End translation puts the finger, minus the stagger and inward shift, at the
            // registration point. Each start value below simplifies to location[0] and
            // location[1], so every copy slides from its origin's on-screen spot to its place in
            // the stack.
            float endX = anchorX - regX - offsetX;
            int touchYValue = touchXY[1];
            int indexOffsetY = index * 0;
            float endY = touchYValue - indexOffsetY - registrationY - offsetY;
            // The 300 ms X/Y slide runs next to the scale set. Its X end callback clears moving,
            // so moveTo() stops animating and starts following the finger directly.
            FolderAnimations.create(this).setDuration(300L)
                    .addFloatAnimation(View.TRANSLATION_X, regX - (touchXY[0] - stackOffset - location[0] - offsetX) + endX, endX,
                            null)
                    .addFloatAnimation(View.TRANSLATION_Y,
                            registrationY - (touchXY[1] - indexOffsetY - location[1] - offsetY) + endY, endY, null)
                    .onUpdate(View.TRANSLATION_X, new PropertyState.PairCallback<View>() {
                @Override
                public void accept(View target, AnimationSet value) {
                    boolean logEnabled = LogUtils.sDebug;
                }
            }).onStart(View.TRANSLATION_X, new PropertyState.ValueListener<View>() {
                @Override
                public void accept(View target) {
                    boolean logEnabled = LogUtils.sDebug;
                }
            }).onEnd(View.TRANSLATION_X, new PropertyState.ValueCallback<View>() {
                @Override
                public void accept(View target) {
                    DragView.this.moving = false;
                    boolean logEnabled = LogUtils.sDebug;
                }
            }).start();
        } else {
            // Single-drag progress listener. It only applies the shared alpha blend and cancels
            // itself if the view is detached.
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    float alphaFactor = DragView.sAlphaFactor;
                    if (alphaFactor != 1.0F) {
                        DragView.this.setAlpha(alphaFactor * progress + (1.0F - progress));
                    }
                    int dragIndex = index;
                    float stackOffset = dragIndex * -0.5F * dragIndex + dragIndex * 5.5F;
                    if (multiDrag) {
                        int[] touch = touchXY;
                        if (touch != null) {
                            int[] loc = location;
                            if (loc != null) {
                                int touchXValue = touch[0];
                                int regX = registrationX;
                                int targetY = touch[1] - dragIndex * 0 - registrationY;
                                DragView dragView = DragView.this;
                                float remaining = 1.0F - progress;
                                dragView.setTranslationX(touchXValue - (int) stackOffset - regX
                                        + (regX - (touchXValue - stackOffset - loc[0])) * remaining);
                                DragView.this.setTranslationY(
                                        targetY + remaining * (registrationY - (touchXY[1] - index * 0 - location[1])));
                            }
                        }
                    }
                    if (DragView.this.getParent() == null) {
                        animation.cancel();
                    }
                }
            });
            // Default lift for single drags: 0.1 above the start scale. Each origin type below may
            // replace it with its own target and pressed-mask alpha.
            float scaledUp = initialScale + 0.1F;
            LogUtils.d("Launcher.DragView", "construct startScale:" + initialScale + ",endScale:" + scaledUp);
            float targetScale;
            int folderFlag;
            float maskAlpha;
            // Folder icons take the default target, but folderFlag 1 sends them to the
            // three-keyframe path below, which dips before growing.
            if (originView instanceof FolderIcon) {
                targetScale = scaledUp;
                folderFlag = 1;
                maskAlpha = 0.0F;
            } else if (originView instanceof CardItemView) {
                targetScale = initialScale + 0.2F;
                folderFlag = 0;
                maskAlpha = 0.0F;
            } else if (isItemIcon) {
                LauncherItemIcon itemIcon = (LauncherItemIcon) originView;
                if (itemIcon.getIconPressAnim() != null && itemIcon.getIconPressAnim().getDrawable() != null) {
                    float intrinsicWidth = itemIcon.getIcon().getIntrinsicWidth();
                    int width = itemIcon.getIconPressAnim().getDrawable().getBounds().width();
                    // Scales the default target by intrinsic width over pressed width, so the icon
                    // returns to full size plus the lift. For example, start 1.0, default 1.1,
                    // intrinsic 120, pressed 100 gives 1.1 * 1.2 = 1.32.
                    targetScale = calculateIconScale(initialScale, scaledUp, intrinsicWidth / width);
                    Drawable drawable = itemIcon.getCompoundDrawables()[1];
                    if (LogUtils.DEBUG) {
                        LogUtils.d("Launcher.DragView",
                                "dragViewScaleInitScale::intrinsicWidth:" + intrinsicWidth + ":width:" + width
                                + ":compoundDrawable bounds width:" + drawable.getBounds().width()
                                + ":compoundDrawable bounds height:" + drawable.getBounds().height()
                                + ":compoundDrawableWidth:" + drawable.getIntrinsicWidth()
                                + ":compoundDrawableHeight:" + drawable.getIntrinsicHeight());
                    }
                    // Starts the drag bitmap with the same tint alpha the pressed icon currently
                    // shows, so the hand-off has no colour jump. The scaleX update listener fades
                    // it to 0.
                    maskAlpha = itemIcon.getIconPressAnim().getTintCurrent();
                    int maskColor = IconPressAnimation.withAlpha(maskAlpha, IconPressAnimation.tintColor);
                    PorterDuffColorFilter filter = new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP);
                    this.paint.setColorFilter(filter);
                } else {
                    targetScale = scaledUp;
                    maskAlpha = 0.0F;
                }
                // Resets the icon's press animation and points its pivot at the bitmap centre. For
                // example, a bitmap height of 200 with an icon centre of 80 gives a pivot offset
                // of 20.
                if (itemIcon.getIconPressAnim() != null) {
                    itemIcon.getIconPressAnim().reset();
                    int pivotOffsetY = this.bitmap.getHeight() / 2 - itemIcon.getIconPressAnim().getIconCenterY();
                    itemIcon.getIconPressAnim().setPivotOffsetY(pivotOffsetY);
                }
                if (itemIcon instanceof MorphItemIcon) {
                    // For example, pressed bounds 100 wide over an intrinsic 120 gives about
                    // 0.833. The morph button uses it for sizing and the morph preview for its
                    // inset; 1 is used when there is no pressed drawable.
                    this.iconScale = itemIcon.getIconPressAnim() != null
                            && itemIcon.getIconPressAnim().getDrawable() != null
                            ? (float) itemIcon.getIconPressAnim().getDrawable().getBounds().width()
                                    / itemIcon.getIcon().getIntrinsicWidth()
                            : 1.0F;
                    MorphItemIcon icon = (MorphItemIcon) itemIcon;
                    if (icon.getPresenter().canMorph()) {
                        showMorphButton(this.iconScale, icon);
                    }
                }
                folderFlag = 0;
            } else {
                targetScale = scaledUp;
                folderFlag = 0;
                maskAlpha = 0.0F;
            }
            ObjectAnimator scaleXAnimator;
            ObjectAnimator scaleYAnimator;
            // Non-folder origins take a plain two-keyframe grow when there is no launcher, when it
            // is not in menu mode, or when the origin is a card. Folders, and non-card items in
            // menu mode, use the three-keyframe dip below.
            if (folderFlag == 0 && (VirtualSystemLauncher.getInstance() == null
                    || !VirtualSystemLauncher.getInstance().isInMenuMode() || originView instanceof CardItemView)) {
                // Widgets and activity containers skip the computed target and always grow by a
                // fixed 0.2.
                if (!(originView instanceof LauncherAppWidgetHostView)
                        && !(originView instanceof LauncherActivityViewContainer)) {
                    float finalScale = reCalculateOverFlowScale(targetScale);
                    scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{initialScale, finalScale});
                    scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{initialScale, finalScale});
                    endScale = finalScale;
                    LogUtils.d("Launcher.DragView",
                            "dragViewScale:init:3:startScale:" + initialScale + ":endScale:" + endScale);
                    scaleXAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // After the lift, the origin icon's pressed drawable is returned to
                            // its intrinsic size, so the origin view stops showing the pressed
                            // scale.
                            View view = originView;
                            if (view instanceof LauncherItemIcon && !(view instanceof FolderIcon)) {
                                LauncherItemIcon itemIcon = (LauncherItemIcon) view;
                                if (itemIcon.getIconPressAnim() != null
                                        && itemIcon.getIconPressAnim().getDrawable() != null) {
                                    itemIcon.getIconPressAnim().getDrawable()
                                            .setBounds(0, 0, itemIcon.getIcon().getIntrinsicWidth(),
                                            itemIcon.getIcon().getIntrinsicHeight());
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {}
                    });
                    float startMaskAlpha = maskAlpha;
                    // Fades the pressed tint linearly with the scaleX fraction, on both the origin
                    // drawable and this paint. For example, a start alpha of 0.4 at half the
                    // fraction gives 0.2.
                    scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        @SuppressLint("PerformanceDetector")
                        public void onAnimationUpdate(ValueAnimator animation) {
                            View view = originView;
                            if (view instanceof LauncherItemIcon && !(view instanceof FolderIcon)) {
                                LauncherItemIcon itemIcon = (LauncherItemIcon) view;
                                if (itemIcon.getIconPressAnim() != null
                                        && itemIcon.getIconPressAnim().getDrawable() != null) {
                                    Drawable iconDrawable = itemIcon.getIconPressAnim().getDrawable();
                                    float alpha = startMaskAlpha;
                                    int maskColor = IconPressAnimation.withAlpha(
                                            alpha + (0.0F - alpha) * animation.getAnimatedFraction(),
                                            IconPressAnimation.tintColor);
                                    iconDrawable.setColorFilter(
                                            new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
                                    PorterDuffColorFilter paintFilter = new PorterDuffColorFilter(maskColor,
                                            PorterDuff.Mode.SRC_ATOP);
                                    DragView.this.paint.setColorFilter(paintFilter);
                                    DragView.this.invalidate();
                                }
                            }
                        }
                    });
                } else {
                    float finalScale = initialScale + 0.2F;
                    scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{initialScale, finalScale});
                    scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{initialScale, finalScale});
                    endScale = finalScale;
                    LogUtils.d("Launcher.DragView",
                            "dragViewScale:init:2:startScale:" + initialScale + ":endScale:" + endScale);
                }
            } else {
                // Only folders run their end scale through reCalculateOverFlowScale() here. The
                // result also replaces iconScale.
                if (folderFlag != 0) {
                    scaledUp = reCalculateOverFlowScale(scaledUp);
                }
                this.iconScale = scaledUp;
                // Three keyframes dip 0.1 below the start and then rise to the target. For
                // example: 1.0, 0.9, 1.1.
                float[] scales = new float[3];
                scales[0] = initialScale;
                float dipScale = scales[1] = initialScale - 0.1F;
                scales[2] = scaledUp;
                scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", scales);
                scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{initialScale, dipScale, scaledUp});
                endScale = scaledUp;
                LogUtils.d("Launcher.DragView",
                        "dragViewScale:init:1:startScale:" + initialScale + ":endScale:" + endScale);
            }
            PathInterpolator interpolator = sInterpolator;
            scaleXAnimator.setInterpolator(interpolator);
            scaleYAnimator.setInterpolator(interpolator);
            // The fade and both scales run together. The set duration of 400 ms applies to each of
            // them.
            animatorSet.playTogether(progressAnimator, scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(400L);
        }
        if (getResources() != null) {
            menuGapSmall = getResources().getDimensionPixelOffset(R.dimen.drag_view_menu_gap_small);
            menuGapLarge = getResources().getDimensionPixelOffset(R.dimen.drag_view_menu_gap_large);
        }
    }

    /**
     * Cancels the lift set and recycles the bitmap. It also releases and drops the count, primary,
     * secondary and morph-button badges; each step is skipped when its object is already null or
     * recycled.
     */
    public final void release() {
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
            this.animatorSet = null;
        }
        Bitmap bitmap = this.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        BadgeIcon secondary = secondaryMarkBadge;
        if (secondary != null) {
            secondary.release();
            secondaryMarkBadge = null;
        }
        BadgeIcon count = countBadge;
        if (count != null) {
            count.release();
            countBadge = null;
        }
        BadgeIcon primary = primaryMarkBadge;
        if (primary != null) {
            primary.release();
            primaryMarkBadge = null;
        }
        BadgeIcon button = morphButton;
        if (button != null) {
            button.release();
            morphButton = null;
        }
    }

    /**
     * Logs the inputs and returns the scale it was given.
     */
    public final float reCalculateOverFlowScale(float scale) {
        LogUtils.d("Launcher.DragView",
                "reCalculateOverFlowScale endScale:" + scale + ",mDragSource:" + dragSource + ",mOriginView:"
                + originView);
        return scale;
    }

    /**
     * Does nothing except log when the view is not attached. Otherwise the slide animations are
     * cancelled before removal, so their end callbacks do not run against a view whose bitmap
     * release() is about to recycle.
     */
    public void removeFromLayout() {
        LogUtils.d("Launcher.Drag", "remove dragView :" + this);
        if (getParent() != null) {
            FolderAnimations.cancel(this);
            dragLayer.removeView(this);
            release();
        } else {
            LogUtils.d("Launcher.Drag", "remove dragView, parent is null.");
        }
    }

    /**
     * Moves the view straight to the origin cell position computed by getOriginViewLocation();
     * that position is (0,0) for non-item origins.
     */
    public void resetToOriginViewLocation() {
        int[] originViewLocation = getOriginViewLocation();
        placeAt(originViewLocation[0], originViewLocation[1]);
    }

    /**
     * Removing and then re-adding puts the view last among the drag layer's children, so it draws
     * on top. The given point becomes the translation directly, with no registration offset.
     */
    public void placeAt(int x, int y) {
        dragLayer.removeView(this);
        dragLayer.addView(this);
        VirtualSystemDragLayer.LayoutParams params = new VirtualSystemDragLayer.LayoutParams(0, 0);
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        params.customPosition = true;
        setLayoutParams(params);
        setTranslationX(x);
        setTranslationY(y);
    }

    /**
     * Attaches the view at bitmap size with a custom position. A multi-drag view starts at the
     * preset showX/showY; any other view starts at touch minus registration.
     */
    public void show(int touchX, int touchY, Runnable onStart) {
        dragLayer.addView(this);
        VirtualSystemDragLayer.LayoutParams params = new VirtualSystemDragLayer.LayoutParams(0, 0);
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        params.customPosition = true;
        setLayoutParams(params);
        this.touchX = touchX;
        this.touchY = touchY;
        LogUtils.d("Launcher.Drag",
                "DragView show. mIsMultiDrag:" + multiDrag + ", mLastTouchXY(" + this.touchX + "," + this.touchY
                + "):lp.width:" + params.width + ":lp.height:" + params.height + ",mShowX:" + showX + ",mShowY:"
                + showY);
        if (multiDrag) {
            setTranslationX(showX);
            setTranslationY(showY);
        } else {
            int[] outPos = new int[2];
            // The drag-layer location and scale are only logged here; the position comes from
            // applyTouchTranslation().
            float scale = VirtualSystemLauncher.getInstance().getDragLayer().getLocationInDragLayer(this,
                    outPos);
            LogUtils.d("Launcher.Drag",
                    "DragView show. mRegistrationXY(" + registrationX + "," + registrationY + "),getTranslationX():"
                    + getTranslationX() + ",translationX:" + (this.touchX - registrationX) + ",getTranslationY():"
                    + getTranslationY() + ",translationY:" + (this.touchY - registrationY) + ",outPos:"
                    + Arrays.toString(outPos) + ",scale:" + scale);
            applyTouchTranslation();
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                LogUtils.d("Launcher.DragView", "onAnimationCancel... mIndex=" + DragView.this.index);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LogUtils.d("Launcher.DragView", "onAnimationEnd... mIndex=" + DragView.this.index);
                DragView.this.applyTouchTranslation();
                if (!DragView.this.cancelled) {
                    DragView.this.dragController.onDragViewShown();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                LogUtils.d("Launcher.DragView", "onAnimationStart... mIndex=" + DragView.this.index);
                Runnable runnable = onStart;
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // Start is posted to the view's queue so it runs after the view has been added. The null
        // check covers release() running before the post executes.
        post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = DragView.this.animatorSet;
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }
        });
    }

    /**
     * The button is built once; buttonScale and the active or normal drawable are fixed at that
     * first call. Later calls only refresh the offsets and show it again.
     */
    public void showMorphButton(float buttonScale, MorphItemIcon icon) {
        if (morphButton == null) {
            morphButton = new BadgeIcon(this, false) {
                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    Drawable drawable = getBadgeDrawable();
                    if (drawable == null) {
                        return;
                    }
                    // The button grows from its centre as progress rises. For example, a width of
                    // 40 at progress 0.5 is drawn 20 wide with a left inset of 10.
                    int width = (int) (drawable.getIntrinsicWidth() * buttonScale);
                    int height = (int) (drawable.getIntrinsicHeight() * buttonScale);
                    canvas.save();
                    drawable.setAlpha((int) (255.0F * progress));
                    int dragViewSpanX = DragView.this.getDragViewSpanX();
                    int dragViewSpanY = DragView.this.getDragViewSpanY();
                    LauncherEnvironment profile = LauncherEnvironment.getInstance();
                    profile.getCellWidthScaled();
                    profile.getCellHeightScaled();
                    int scaledWidth = (int) (width * progress);
                    int scaledHeight = (int) (height * progress);
                    int left = (width - scaledWidth) / 2;
                    int top = (height - scaledHeight) / 2;
                    MorphIconHelper helper = MorphIconHelper.getInstance();
                    int iconTopMargin = (int) ViewDescriptionManager.getInstance().iconDescription.getIconTopMargin();
                    int iconOffset = helper.getIconOffset(dragViewSpanX, dragViewSpanY);
                    int pickCircleForMenuGap = DragView.this.getPickCircleForMenuGap();
                    // Anchors the button to the pressed icon's bottom-right offset. It adds
                    // morphButtonOffset and half the blur outline, then moves back by its own size
                    // and by the span-based icon offset. It is adjusted by the grid's menu gap
                    // and, on Y, by the icon top margin.
                    canvas.translate(getOffsetX() + DragView.this.morphButtonOffset - width
                            - (iconOffset - pickCircleForMenuGap) + DragView.this.getBlurSizeOutline() * 0.5F,
                            getOffsetY() + DragView.this.morphButtonOffset - height - iconOffset * 2 + iconTopMargin
                            + pickCircleForMenuGap + DragView.this.getBlurSizeOutline() * 0.5F);
                    canvas.clipRect(new Rect(0, 0, width, height));
                    drawable.setBounds(left, top, scaledWidth + left, scaledHeight + top);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            };
            BadgeIcon overlay;
            Drawable buttonDrawable;
            // The active drawable is chosen when the icon can morph into its current cell;
            // otherwise the normal one is used.
            if (icon.getPresenter().canMorphToCell(icon.getCellAndSpan())) {
                overlay = morphButton;
                buttonDrawable = MorphItemIcon.getActiveMorphBtnDrawable();
            } else {
                overlay = morphButton;
                buttonDrawable = MorphItemIcon.getNormalMorphBtnDrawable();
            }
            overlay.setDrawables(buttonDrawable, null);
        }
        // Offsets follow the current pressed drawable's right and bottom edges; they are left
        // unchanged when there is no pressed drawable.
        if (icon.getIconPressAnim() != null && icon.getIconPressAnim().getDrawable() != null) {
            Drawable drawable = icon.getIconPressAnim().getDrawable();
            if (drawable != null) {
                morphButton.setOffsetX(drawable.getBounds().right);
                morphButton.setOffsetY(drawable.getBounds().bottom);
            }
        }
        morphButton.setVisible(true, true);
    }

    /**
     * Returns early unless the origin is an item icon whose info and component name exist. It
     * shows the badge only for a positive count, with badges globally enabled and enabled for this
     * package.
     */
    public void showNotificationBadge(int count, boolean animate) {
        View view = originView;
        if (!(view instanceof LauncherItemIcon)) {
            return;
        }
        LauncherItemIcon itemIcon = (LauncherItemIcon) view;
        if (itemIcon.getPresenter().getInfo() == null) {
            return;
        }
        if (itemIcon.getPresenter().getInfo().getComponentName() == null) {
            return;
        }
        int itemType = itemIcon.getItemType();
        boolean inFolder = false;
        boolean isShortcut = itemType == 31;
        if (count > 0 && BadgeSwitchManager.isShowAll() && (itemIcon.getPresenter().getInfo().getComponentName() == null
                || BadgeSwitchManager.getInstance().isShowBadge(itemIcon.getPresenter().getInfo().getComponentName().getPackageName(), isShortcut))) {
            if (itemIcon.getIconPressAnim() != null && itemIcon.getIconPressAnim().getDrawable() != null) {
                itemIcon.getIconPressAnim().getDrawable().getBounds().width();
                itemIcon.getIcon().getIntrinsicWidth();
            }
            if (notificationBadge == null) {
                notificationBadge = new LauncherItemIcon.BadgeIcon(this, false) {
                    @Override
                    public boolean isBadgeHidden() {
                        VirtualSystemLauncher.LauncherState state = VirtualSystemLauncher.getInstance().getState();
                        return !(state == VirtualSystemLauncher.LauncherState.MENU
                                || state == VirtualSystemLauncher.LauncherState.MENU_DRAG
                                || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER
                                || state == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                                || state == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS
                                || state == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS_DRAG);
                    }
                };
            }
            notificationBadge.setBadgeNumber(count);
            // Inside a folder page, the badge drawable is sized for 5 columns; elsewhere it uses
            // the layout's column count.
            FolderPagedView folderPagedView = Utilities2.findParentOfType(getOriginView(), FolderPagedView.class);
            notificationBadge.setDrawables(BadgeUtil.createBadgeDrawable(count, getContext(), false,
                    folderPagedView != null ? 5 : LauncherEnvironment.getInstance().getLayoutCellX()), null);
            notificationBadge.setDurationMs(220);
            notificationBadge.setInFolder(folderPagedView != null ? true : inFolder);
            notificationBadge.setVisible(true, animate);
        }
    }

    /**
     * Does nothing in compat mode or outside multi-select mode. The badge is created once, with a
     * drawable picked by whether the origin is outside a folder on a 4-column grid.
     */
    public void showBadge(boolean animate, int duration) {
        if (LauncherEnvironment.getInstance().isCompatMode()) {
            return;
        }
        if (!VirtualSystemLauncher.getInstance().isMultiSelectMode()) {
            return;
        }
        if (primaryMarkBadge == null) {
            boolean inFolder = false;
            primaryMarkBadge = new LauncherItemIcon.OffsetBadgeIcon(this, false);
            FolderPagedView folderPagedView = Utilities2.findParentOfType(getOriginView(), FolderPagedView.class);
            Resources resources;
            int drawableId;
            if (folderPagedView == null && LauncherEnvironment.getInstance().getLayoutCellX() == 4) {
                resources = getResources();
                drawableId = R.drawable.drawable_id_4;
            } else {
                resources = getResources();
                drawableId = R.drawable.drawable_id_3;
            }
            // mutate() gives this badge its own drawable state, so alpha changes during its
            // animation do not affect other users of the same resource.
            Drawable drawable = resources.getDrawable(drawableId, null).mutate();
            primaryMarkBadge.setDrawables(drawable, null);
            primaryMarkBadge.setInFolder(folderPagedView != null ? true : inFolder);
            primaryMarkBadge.setDurationAndInterpolator(duration, BadgeIcon.fastOutSlowInInterpolator);
        }
        // The duration is refreshed on every call, but the interpolator is set only when the badge
        // is created.
        primaryMarkBadge.setDurationMs(duration);
        primaryMarkBadge.setVisible(true, animate);
    }

    /**
     * The count is read only when the badge is first created; later calls just show it again with
     * the new duration. The drawable is always fixed size.
     */
    public void showCountBadge(int count, boolean animate, int duration) {
        if (countBadge == null) {
            countBadge = new LauncherItemIcon.OffsetBadgeIcon(this, false) {
                @Override
                public boolean isFixedSize() {
                    return true;
                }
            };
            FolderPagedView folderPagedView = Utilities2.findParentOfType(getOriginView(), FolderPagedView.class);
            countBadge.setInFolder(folderPagedView != null);
            countBadge.setDrawables(BadgeUtil.createBadgeDrawable(count, getContext(), true,
                    folderPagedView != null ? 5 : LauncherEnvironment.getInstance().getLayoutCellX()), null);
        }
        countBadge.setDurationMs(duration);
        countBadge.setVisible(true, animate);
    }

    /**
     * Same pattern as showBadge(), but it uses the application's resources, sets no interpolator,
     * and uses the other pair of drawables.
     */
    public void showShortcut(boolean animate, int duration) {
        if (LauncherEnvironment.getInstance().isCompatMode()) {
            return;
        }
        if (!VirtualSystemLauncher.getInstance().isMultiSelectMode()) {
            return;
        }
        if (secondaryMarkBadge == null) {
            boolean inFolder = false;
            secondaryMarkBadge = new LauncherItemIcon.OffsetBadgeIcon(this, false);
            FolderPagedView folderPagedView = Utilities2.findParentOfType(getOriginView(), FolderPagedView.class);
            Resources resources;
            int drawableId;
            if (folderPagedView == null && LauncherEnvironment.getInstance().getLayoutCellX() == 4) {
                resources = LauncherApplication.getInstance().getResources();
                drawableId = R.drawable.drawable_id_2;
            } else {
                resources = LauncherApplication.getInstance().getResources();
                drawableId = R.drawable.drawable_id;
            }
            Drawable drawable = resources.getDrawable(drawableId, null).mutate();
            secondaryMarkBadge.setInFolder(folderPagedView != null ? true : inFolder);
            secondaryMarkBadge.setDrawables(drawable, null);
        }
        secondaryMarkBadge.setDurationMs(duration);
        secondaryMarkBadge.setVisible(true, animate);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getBitmapBounds() {
        return bitmapBounds;
    }

    public int getBlurSizeOutline() {
        return blurSizeOutline;
    }

    public long getDragItemContainer() {
        return dragItemContainer;
    }

    /**
     * Defaults to the full bitmap rectangle set in the constructor.
     */
    public Rect getDragRegion() {
        return dragRegion;
    }

    public int getDragRegionHeight() {
        return dragRegion.height();
    }

    public int getDragRegionLeft() {
        return dragRegion.left;
    }

    public int getDragRegionTop() {
        return dragRegion.top;
    }

    public int getDragRegionWidth() {
        return dragRegion.width();
    }

    public DragTargetListener getDragSource() {
        return dragSource;
    }

    /**
     * Reads the span from the origin's item info. It returns 0 for any origin that is not an item
     * icon, activity container or widget host, including null.
     */
    public int getDragViewSpanX() {
        View view = originView;
        ItemInfo info;
        if (view instanceof LauncherItemIcon) {
            info = ((LauncherItemIcon) view).getPresenter().getInfo();
        } else {
            InfoProvider presenter;
            if (view instanceof LauncherActivityViewContainer) {
                presenter = ((LauncherActivityViewContainer) view).getPresenter();
            } else {
                if (!(view instanceof LauncherAppWidgetHostView)) {
                    return 0;
                }
                presenter = ((LauncherAppWidgetHostView) view).getPresenter();
            }
            info = presenter.getInfo();
        }
        return info.getSpanX();
    }

    /**
     * Same lookup as getDragViewSpanX(), for the vertical span.
     */
    public int getDragViewSpanY() {
        View view = originView;
        ItemInfo info;
        if (view instanceof LauncherItemIcon) {
            info = ((LauncherItemIcon) view).getPresenter().getInfo();
        } else {
            InfoProvider presenter;
            if (view instanceof LauncherActivityViewContainer) {
                presenter = ((LauncherActivityViewContainer) view).getPresenter();
            } else {
                if (!(view instanceof LauncherAppWidgetHostView)) {
                    return 0;
                }
                presenter = ((LauncherAppWidgetHostView) view).getPresenter();
            }
            info = presenter.getInfo();
        }
        return info.getSpanY();
    }

    public Point getDragVisualizeOffset() {
        return dragVisualizeOffset;
    }

    public int getDrawableHeight() {
        int height = drawableHeightOverride;
        return height <= 0 ? getHeight() : height;
    }

    public int getDrawableWidth() {
        int width = drawableWidthOverride;
        return width <= 0 ? getWidth() : width;
    }

    /**
     * Falls back to the current scaleX while the constructor has not set a positive end scale.
     */
    public float getEndScale() {
        float scale = endScale;
        return scale <= 0.0F ? getScaleX() : scale;
    }

    public int getIndex() {
        return index;
    }

    public float getIntrinsicIconScaleFactor() {
        return intrinsicIconScaleFactor;
    }

    /**
     * Gives the origin view's position in the drag layer. It stays (0,0) when no launcher instance
     * exists.
     */
    public int[] getLocation() {
        int[] location = new int[2];
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            launcher.getDragLayer().getLocationInDragLayer(originView, location);
        }
        return location;
    }

    public View getOriginView() {
        return originView;
    }

    /**
     * Computes where the origin icon's cell sits from grid data rather than from the view itself.
     * It gives (0,0) for non-item origins, for items without info, when there is no launcher, and
     * in the hotseat case when its content or margins are missing.
     */
    public int[] getOriginViewLocation() {
        int[] location = new int[2];
        View view = originView;
        if (view instanceof LauncherItemIcon) {
            ItemInfo info = ((LauncherItemIcon) view).getInfo();
            if (info != null) {
                ViewDescriptionManager layoutManager = ViewDescriptionManager.getInstance();
                LauncherEnvironment profile = LauncherEnvironment.getInstance();
                int cellX = info.getCellX();
                int cellY = info.getCellY();
                VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher == null) {
                    return location;
                }
                if (info.getContainer() == -101L) {
                    HotseatDescription hotseatLayout = layoutManager.getHotseatDescription();
                    if (launcher.getHotseat() != null && launcher.getHotseat().getContent() != null
                            && launcher.getHotseat().getContent().getLayoutParams()
                            instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) launcher.getHotseat()
                                .getContent().getLayoutParams();
                        int widthGap = launcher.getHotseat().getContent().getWidthGap();
                        int leftMargin = layoutParams.leftMargin;
                        int hotSeatCellWidth = launcher.getHotseat().getContent().getCellWidth();
                        int hotSeatCellHeight = launcher.getHotseat().getContent().getCellHeight();
                        // Centres the scaled-down icon inside its cell. For example, a cell 100
                        // wide at scaleX 0.9 gives round(100 * 0.1 / 2) = 5.
                        int scaleOffset = Math.round(hotSeatCellWidth * (1.0F - originView.getScaleX()) / 2.0F);
                        int bottomMargin = layoutParams.bottomMargin;
                        int hotSeatMarginBottom = hotseatLayout.getBottomMargin();
                        int screenHeight = profile.getScreenHeight();
                        LogUtils.d("Launcher.DragView",
                                "widthGap: " + widthGap + ", marginLeft: " + leftMargin + ", hotSeatCellWidth: "
                                + hotSeatCellWidth + ", hotSeatCellHeight: " + hotSeatCellHeight + ", scaleOffset: "
                                + scaleOffset + ", contentMarginBottom: " + bottomMargin + ", hotSeatMarginBottom: "
                                + hotSeatMarginBottom + ", screenHeight: " + screenHeight);
                        // For example, leftMargin 20, cell width 100, gap 10, cellX 2 and
                        // scaleOffset 5 give 20 + 220 + 5 + 10 = 255. The Y position is measured
                        // up from the screen bottom past both bottom margins and one cell height.
                        location[0] = leftMargin + (hotSeatCellWidth + widthGap) * cellX + scaleOffset + widthGap;
                        location[1] = screenHeight - hotSeatMarginBottom - bottomMargin - hotSeatCellHeight
                                + scaleOffset;
                    }
                } else {
                    WorkspaceDescription workspaceLayout = layoutManager.getWorkspaceDescription();
                    int paddingTop = workspaceLayout.getPaddingTop();
                    int paddingLeft = workspaceLayout.getPaddingLeft();
                    int cellWidth = profile.getCellWidth();
                    int cellHeight = profile.getCellHeight();
                    VirtualSystemWorkspace workspace = launcher.getWorkspace();
                    // On dual screens, left-to-right layouts start from the left margin. An item
                    // on the second visible page adds one full page width: columns*cellWidth +
                    // 2*paddingLeft + gap*(columns-1). For example, 4*150 + 40 + 30 = 670.
                    if (profile.isDualScreen()) {
                        if (Utilities2.isRtl()) {
                            paddingLeft = workspaceLayout.getPaddingLeft();
                        } else {
                            paddingLeft = workspaceLayout.getLeftMargin();
                        }
                        if (workspace != null) {
                            CellLayout realNextScreen = workspace.getRealNextScreen();
                            if (workspace.getScreenById(info.getScreenId()) == realNextScreen) {
                                paddingLeft += LauncherEnvironment.getInstance().getLayoutCellX() * cellWidth
                                        + workspaceLayout.getPaddingLeft() * 2
                                        + LauncherEnvironment.getInstance().getCellGap()
                                        * (LauncherEnvironment.getInstance().getLayoutCellX() - 1);
                            }
                        }
                    }
                    int top = workspace != null && workspace.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                            ? paddingTop + ((ViewGroup.MarginLayoutParams) workspace.getLayoutParams()).topMargin
                            : paddingTop;
                    // Each column adds one cell width plus one gap, and each row adds one cell
                    // height plus the icon Y offset. The workspace top margin is added when the
                    // workspace has margin params.
                    location[0] = paddingLeft + cellWidth * cellX + profile.getCellGap() * cellX;
                    location[1] = top + cellHeight * cellY + profile.getIconOffsetY() * cellY;
                }
            }
        }
        return location;
    }

    /**
     * Only 4x7 and 5x9 grids get a gap; any other grid gives 0.
     */
    public int getPickCircleForMenuGap() {
        LauncherEnvironment profile = LauncherEnvironment.getInstance();
        int columns = profile.getLayoutCellX();
        int rows = profile.getLayoutCellY();
        return columns == 4 && rows == 7 ? menuGapSmall : columns == 5 && rows == 9 ? menuGapLarge : 0;
    }

    /**
     * Bits only accumulate; nothing here clears them.
     */
    public void addFlags(int flag) {
        flagBits = flag | flagBits;
    }

    /**
     * Tweens the paint's colour matrix from its current state, or from identity the first time, to
     * the target over 120 ms.
     */
    public final void animateColorMatrix(float[] target) {
        float[] start = colorMatrixValues;
        if (start == null) {
            start = new ColorMatrix().getArray();
        }
        // The evaluator writes each frame into colorMatrixValues, so it gets a fresh copy. That
        // way the start array passed to ofObject is not changed while the animation reads it.
        colorMatrixValues = Arrays.copyOf(start, start.length);
        ValueAnimator animator = colorAnimator;
        // Any running colour animation is cancelled, so only one animator writes into the shared
        // array.
        if (animator != null) {
            animator.cancel();
        }
        (colorAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(colorMatrixValues), start, target))
                .setDuration(120L);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @SuppressLint("PerformanceDetector")
            public void onAnimationUpdate(ValueAnimator animation) {
                DragView.this.paint.setColorFilter(new ColorMatrixColorFilter(DragView.this.colorMatrixValues));
                DragView.this.invalidate();
            }
        });
        colorAnimator.start();
    }

    /**
     * Animates the registration point to (x, y) through the drag layer. Alpha stays 1 and the
     * scale stays initialScale at both ends, with no delay.
     */
    public void moveToLocation(int x, int y, Runnable onComplete, int duration) {
        int[] location = tempLocation;
        location[0] = x - registrationX;
        location[1] = y - registrationY;
        VirtualSystemDragLayer layer = dragLayer;
        float scale;
        float finalScale = scale = initialScale;
        layer.animateViewToPosition(this, location, 1.0F, scale, finalScale, 0, onComplete, duration);
    }

    /**
     * For example, touch (300, 500) with registration (50, 60) gives a translation of (250, 440).
     */
    public final void applyTouchTranslation() {
        setTranslationX(touchX - registrationX);
        setTranslationY(touchY - registrationY);
    }

    /**
     * Returns endScale times iconScale; startScale appears only in the log.
     */
    public final float calculateIconScale(float startScale, float endScale, float iconScale) {
        LogUtils.d("Launcher.DragView",
                "calculateIconScale startScale:" + startScale + ",endScale:" + endScale + ",iconScale:" + iconScale
                + ",mDragSource:" + dragSource + ",mOriginView:" + originView);
        return endScale * iconScale;
    }

    /**
     * The flag is set before the set is cancelled, so the end listener that runs during cancel
     * already sees it. The slide animations are cancelled too.
     */
    public void cancelAnimation() {
        cancelled = true;
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null && animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        FolderAnimations.cancel(this);
        if (LogUtils.DEBUG) {
            LogUtils.d("Launcher.DragView",
                    "dragView:onUpdate:cancelAnimation:getTranslationX():" + getTranslationX());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawn = true;
        // The folder-preview shift is (iconWidth - cellWidth) / 2; for example, an icon 120 wide
        // in a cell 160 wide is drawn 20 px to the left. It applies to the first draw only.
        if (isFromFolderPreview) {
            canvas.drawBitmap(bitmap,
                    (LauncherEnvironment.getInstance().getIconWidth() - LauncherEnvironment.getInstance().getCellWidth())
                    / 2.0F, 0.0F, paint);
            isFromFolderPreview = false;
        } else {
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        }
        // Badges draw in a fixed order: count, primary mark, secondary mark, morph preview,
        // notification, morph button; later ones paint over earlier ones.
        BadgeIcon count = countBadge;
        if (count != null) {
            count.drawFrame(canvas);
        }
        BadgeIcon primary = primaryMarkBadge;
        if (primary != null) {
            primary.drawFrame(canvas);
        }
        BadgeIcon secondary = secondaryMarkBadge;
        if (secondary != null) {
            secondary.drawFrame(canvas);
        }
        BadgeIcon preview = morphPreview;
        if (preview != null) {
            preview.drawFrame(canvas);
        }
        BadgeIcon badge = notificationBadge;
        if (badge != null) {
            badge.drawFrame(canvas);
        }
        BadgeIcon button = morphButton;
        if (button != null) {
            button.drawFrame(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always takes the bitmap's size and ignores the parent's specs, so the bitmap must still
        // be valid whenever a measure happens.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The preview is built once; the centered flag and drawable from the first call stay fixed.
     * Later calls only replay the show animation.
     */
    public final void showMorphPreview(boolean centered) {
        if (morphPreview == null) {
            (morphPreview = new BadgeIcon(this, false) {
                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    Drawable drawable = getBadgeDrawable();
                    if (drawable == null) {
                        return;
                    }
                    canvas.save();
                    // Cross-fades: the shared paint, which also draws the bitmap, fades out as the
                    // preview fades in.
                    DragView.this.paint.setAlpha((int) ((1.0F - progress) * 255.0F));
                    drawable.setAlpha((int) (progress * 255.0F));
                    // Insets the preview to the icon art, plus 4 px. For example, a 200 px bitmap
                    // with iconScale 0.8 gives 200 * 0.2 / 2 + 4 = 24.
                    int insetX = (int) (DragView.this.bitmap.getWidth() * (1.0F - DragView.this.iconScale) / 2.0F)
                            + 4;
                    int insetY = (int) (DragView.this.bitmap.getHeight() * (1.0F - DragView.this.iconScale) / 2.0F)
                            + 4;
                    Rect rect = new Rect(0, 0, DragView.this.getWidth(), DragView.this.getHeight());
                    // Centered previews are drawn at their intrinsic size in the middle of the
                    // bitmap. Otherwise the preview fills the inset rectangle and is clipped to
                    // it.
                    if (centered) {
                        rect.left = (DragView.this.bitmap.getWidth()
                                - DragView.this.morphPreviewDrawable.getIntrinsicWidth()) / 2;
                        rect.top = (DragView.this.bitmap.getHeight()
                                - DragView.this.morphPreviewDrawable.getIntrinsicHeight()) / 2;
                        rect.right = rect.left + DragView.this.morphPreviewDrawable.getIntrinsicWidth();
                        rect.bottom = rect.top + DragView.this.morphPreviewDrawable.getIntrinsicHeight();
                    } else {
                        rect.inset(insetX, insetY);
                        canvas.clipRect(rect);
                    }
                    drawable.setBounds(rect);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }).setDrawables(morphPreviewDrawable, null);
        }
        morphPreview.setVisible(true, true);
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void hideMorphButton() {
        BadgeIcon button = morphButton;
        if (button == null) {
            return;
        }
        button.setVisible(false, true);
    }

    public void hidePrimaryMarkBadge(boolean animate) {
        LauncherItemIcon.BadgeIcon overlay = primaryMarkBadge;
        if (overlay == null) {
            return;
        }
        overlay.setVisible(false, animate);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        invalidate();
    }

    /**
     * A non-zero colour desaturates and then tints through an animated matrix. Zero clears the
     * filter at once if no matrix was ever animated; otherwise it animates back to identity.
     */
    public void setColor(int color) {
        // The paint is recreated if it is missing, so a colour can be applied before any draw.
        if (paint == null) {
            paint = new Paint(2);
        }
        if (color != 0) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0.0F);
            ColorMatrix tintMatrix = new ColorMatrix();
            ColorMatrixUtils.setTint(color, tintMatrix);
            matrix.postConcat(tintMatrix);
            animateColorMatrix(matrix.getArray());
        } else if (colorMatrixValues == null) {
            paint.setColorFilter(null);
            invalidate();
        } else {
            animateColorMatrix(new ColorMatrix().getArray());
        }
    }

    public void setDragItemContainer(long dragItemContainer) {
        this.dragItemContainer = dragItemContainer;
    }

    public void setDragRegion(Rect dragRegion) {
        this.dragRegion = dragRegion;
    }

    public void setDragVisualizeOffset(Point dragVisualizeOffset) {
        this.dragVisualizeOffset = dragVisualizeOffset;
    }

    public void setIntrinsicIconScaleFactor(float intrinsicIconScaleFactor) {
        this.intrinsicIconScaleFactor = intrinsicIconScaleFactor;
    }

    /**
     * Items with a non-negative container get the presenter's folder morph drawable, centered.
     * Others get their icon rendered to a bitmap and morphed into the layout mode, drawn inset and
     * clipped.
     */
    public void setMorphIconAnim(MorphItemIcon icon) {
        CellPosition cellAndSpan = icon.getCellAndSpan();
        int morphState = cellAndSpan.getLayoutMode();
        boolean centered;
        if (icon.getPresenter().getInfo() != null && icon.getPresenter().getInfo().getContainer() >= 0) {
            morphPreviewDrawable = icon.getPresenter().getFolderMorphDrawable(cellAndSpan);
            centered = true;
        } else {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(icon.getPresenter().getIconDrawable(cellAndSpan));
            morphPreviewDrawable = MorphIconHelper.getInstance()
                    .createMorphDrawable(new TargetDensityDrawable(getResources(), bitmap), morphState);
            centered = false;
        }
        showMorphPreview(centered);
    }

    @Override
    public void setOnDragListener(View.OnDragListener listener) {
        super.setOnDragListener(listener);
    }

    public void setOriginView(View view) {
        originView = view;
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
    }

    public void hideCountBadge(boolean animate) {
        LauncherItemIcon.BadgeIcon overlay = countBadge;
        if (overlay == null) {
            return;
        }
        overlay.setVisible(false, animate);
    }

    public void hideShortcut(boolean animate) {
        LauncherItemIcon.BadgeIcon overlay = secondaryMarkBadge;
        if (overlay == null) {
            return;
        }
        overlay.setVisible(false, animate);
    }

    public void setShowPosition(int x, int y) {
        showX = x;
        showY = y;
    }

    /**
     * True only when all four low bits have been added. For example, addFlags with 1, 2, 4 and 8
     * gives 15.
     */
    public boolean isAllFlagsSet() {
        return (flagBits & 0xf) == 15;
    }

    /**
     * Stores the touch point before anything else, so later snaps in applyTouchTranslation() use
     * it. Single drags then jump there directly.
     */
    public void moveTo(int touchX, int touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
        if (multiDrag) {
            int dragIndex = index;
            // Each stack position trails the finger by 15 ms more; for example, index 3 waits 45
            // ms.
            long delay = dragIndex == 0 ? 0L : dragIndex * 15L;
            // While a slide is running, the view animates to the new point instead, unless it was
            // cancelled. Either way it returns here, so no direct jump competes with the
            // animation.
            if (moving) {
                if (!cancelled) {
                    moveByAnimation(touchX - registrationX, touchY - registrationY, delay);
                }
                return;
            }
            // Non-lead views follow later through a posted DelayedDragMove; the lead view moves at
            // once.
            if (dragIndex != 0) {
                postDelayed(new DelayedDragMove(this, touchX, touchY), index * 15L);
                return;
            }
        }
        applyTouchTranslation();
    }

    /**
     * Marks the view as moving until the X translation ends, so moveTo() keeps sending follow
     * animations while one runs. Both axes share the same delay.
     */
    public final void moveByAnimation(int toX, int toY, long delay) {
        moving = true;
        FolderAnimations.create(this).addTarget(View.TRANSLATION_X, (float) toX).setDelay(delay).addTarget(View.TRANSLATION_Y, (float) toY)
                .setDelay(delay).onStart(View.TRANSLATION_X, new PropertyState.ValueListener<View>() {
            @Override
            public void accept(View target) {
                if (LogUtils.DEBUG) {
                    LogUtils.d("Launcher.DragView",
                            "dragView:onStart:moveByAnimation:getTranslationX():" + DragView.this.getTranslationX()
                            + ":toX:" + toX + ":" + hashCode());
                }
            }
        }).onEnd(View.TRANSLATION_X, new PropertyState.ValueCallback<View>() {
            @Override
            public void accept(View target) {
                DragView.this.moving = false;
                if (LogUtils.DEBUG) {
                    LogUtils.d("Launcher.DragView",
                            "dragView:onEnd:moveByAnimation:getTranslationX():" + DragView.this.getTranslationX()
                            + ":toX:" + toX + ":" + hashCode());
                }
            }
        }).start();
    }

    /**
     * Places the view like applyTouchTranslation() but does not store the point. A later snap,
     * such as at the end of the lift, returns to the last point given to show() or moveTo().
     */
    public void moveImmediately(int touchX, int touchY) {
        setTranslationX(touchX - registrationX);
        setTranslationY(touchY - registrationY);
    }
}
