/*
 * Positions and animates a popup attached to an icon inside the launcher's drag layer. show adds
 * the view to that container. updatePosition then measures it, gets the icon rectangle from the
 * subclass through fillIconBounds, and picks a horizontal alignment and a place above or below the
 * icon, recording the outcome in isLeftAligned and isAboveIcon. updatePivot reads the same two
 * flags, so animateOpen and animateClose scale from the arrow's point. currentAnimator is shared
 * by the open, close and hide paths, and each of them cancels whatever set is running before
 * starting its own. The background corner radius comes from the theme's fillet level and is
 * clamped to three preset dimensions.
 */
package com.vivo.privacylauncher.popup;

import app.launcher.util.Utilities2;

import app.anim.AnimProperties;

import app.anim.listener.AnimatorCallbackListener;

import app.log2.AppLogger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.shortcuts.CustomDeepShortcutView;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;

/**
 * Base container for popups anchored to an icon.
 *
 * Sub classes should call {@link #inflateChild(int, ViewGroup)} to inflate the proper children.
 * Override {@link #onOpenStateChanged(boolean)} for any additional handling.
 */
public abstract class ArrowPopup extends BasePopup {

    private final static String TAG = "ArrowPopup";

    /**
     * Shared by every instance; getCornerIndexForSystem asks it for the fillet level before
     * falling back to settings.
     */
    public static ThemeIconManager themeIconManager = ThemeIconManager.getInstance();

    /**
     * Corner level from the theme, falling back to the system setting.
     */
    public static int getCornerIndexForSystem() {
        // -1 means no level was found; it is turned into 1 before returning, and a missing setting
        // also yields 1.
        int result = -1;
        try {
            result = themeIconManager.getSystemFilletLevel();
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "setCornerForSytem error ", e);

            // Reached only when the theme call throws; the system setting is then the second
            // source of the level.
            try {
                result = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), "theme_custom_fillet_level");
            } catch (Settings.SettingNotFoundException notFound) {
                AppLogger.error(TAG, "Settings.SettingNotFoundException " + e);
                result = 1;
            }
        }

        if (result == -1) {
            result = 1;
        }

        return result;
    }

    /**
     * Refilled by fillIconBounds on each updatePosition; all placement is measured from this
     * rectangle.
     */
    public final Rect iconBounds = new Rect();
    public final LayoutInflater inflater;
    public final Context context;
    public final float arrowSize;

    /**
     * Returned by getSpringBackSize; nothing in this class changes it.
     */
    public int springBackSize = 9;

    public final Rect outlineRect = new Rect();
    public final Rect clipRect = new Rect();

    /**
     * Final x after the arrow shift, applied with setX; popupY instead reaches the screen through
     * layout margins.
     */
    public int popupX;
    public int popupY;
    /**
     * Measured popup height plus the arrow height, so the vertical room checks include the arrow.
     */
    public int arrowPopupHeight;

    /**
     * Distance from the aligned popup edge to the arrow; it offsets popupX so the arrow meets the
     * icon centre, and it is the pivot x in updatePivot.
     */
    public int arrowInset;
    /**
     * Set by updatePosition and forced to true by computeAdapterY; it decides the layout gravity
     * and the pivot's y.
     */
    public boolean isAboveIcon;
    public boolean isLeftAligned;
    /**
     * Read from the RTL flag once at construction; when true, right alignment wins whenever it
     * fits.
     */
    public final boolean preferRightAlign;

    public final PathInterpolator enterInterpolator = new PathInterpolator(0.3f, 0.1f, 0.3f, 1f);
    public final PathInterpolator exitInterpolator = new PathInterpolator(0.3f, 0f, 0.3f, 1f);

    /**
     * When set, a finished close animation only makes the view invisible instead of removing it;
     * hidePopup resets it to false.
     */
    public boolean hideAfterAnimation;
    /**
     * Minimum gap kept between the popup and the container's left and right edges when checking
     * which alignment fits.
     */
    public int edgeMargin;
    /**
     * Corner radii for fillet levels 0, 1 and 2, loaded in the constructor; higher levels use the
     * last entry.
     */
    public float[] popBackgroundCorners = new float[3];
    /**
     * Cleared by updatePosition; onLayout adds CENTER_HORIZONTAL when the popup overflows the
     * container width, and that flag centres it.
     */
    public int gravity;

    public ArrowPopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        arrowSize = getResources().getDimension(R.dimen.arrow_popup_arrow_size);
        this.context = context;
        preferRightAlign = Utilities2.getRtl();

        final Resources resources = getResources();
        arrowInset = resources.getDimensionPixelSize(R.dimen.arrow_popup_arrow_inset);
        edgeMargin = resources.getDimensionPixelOffset(R.dimen.arrow_popup_edge_margin);
        popBackgroundCorners[0] = resources.getDimensionPixelOffset(R.dimen.arrow_popup_dimen);
        popBackgroundCorners[1] = resources.getDimensionPixelOffset(R.dimen.arrow_popup_dimen_2);
        popBackgroundCorners[2] = resources.getDimensionPixelOffset(R.dimen.arrow_popup_dimen_3);
    }

    private void applyFadeOutAlpha(ValueAnimator animation) {
        float alpha = ((Float) animation.getAnimatedValue()).floatValue();
        // Values above 1 are cut so alpha never exceeds full opacity.
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        setAlpha(alpha);
    }

    private void applyFadeInAlpha(ValueAnimator animation) {
        float alpha = ((Float) animation.getAnimatedValue()).floatValue();
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        setAlpha(alpha);
    }

    /**
     * Inflates the given child and adds it to the provided target view.
     */
    public <T extends View> T inflateChild(int resId, ViewGroup target) {
        // attachToRoot is false, so the inflated root comes back with layout params generated from
        // target, and it is then added explicitly.
        T view = (T) inflater.inflate(resId, target, false);
        target.addView(view);
        return view;
    }

    /**
     * The running open or close set; the close end listener compares against it to tell whether
     * its set was superseded.
     */
    public Animator currentAnimator;

    /**
     * Hook for subclasses to add animators to the close set before it starts; the base adds none.
     */
    public void addExtraAnimations(AnimatorSet animatorSet) {}

    public void onOpenStateChanged(boolean open) {}

    /**
     * Computes the popup position from the icon bounds, above the icon if there is room,
     * otherwise below it.
     */
    public void updatePosition() {
        // Unspecified measure specs let the popup take its wanted size before any placement is
        // computed.
        measure(0, 0);
        final int width = getMeasuredWidth();
        AppLogger.debug(TAG, "width = " + width);
        final Resources resources = getResources();
        int arrowHeight = resources.getDimensionPixelSize(R.dimen.arrow_popup_arrow_height);
        arrowPopupHeight = getMeasuredHeight() + arrowHeight;

        int popupPadding = resources.getDimensionPixelSize(R.dimen.arrow_popup_popup_padding);

        fillIconBounds(iconBounds);

        ViewGroup container = getPopupContainer();
        Rect insetRect = new Rect();

        // Left alignment puts the popup's left edge on the icon's left; right alignment puts its
        // right edge on the icon's right.
        int leftAlignedX = iconBounds.left;
        int rightAlignedX = iconBounds.right - width;

        popupX = leftAlignedX;
        AppLogger.debug(TAG, "x1 = " + popupX);

        int iconWidth = iconBounds.width();
        AppLogger.debug(TAG, "iconWidth = " + iconWidth);

        // Shift that puts the arrow on the icon's centre. For example, an icon spanning 100..200
        // (width 100) with arrowInset 20 gives 30, so a left-aligned popup starts at 130 and its
        // arrow sits at 130+20=150, the centre.
        int horizontalAdjustmentX = (iconWidth / 2) - arrowInset;
        AppLogger.debug(TAG, "xOffset = " + horizontalAdjustmentX);
        AppLogger.debug(TAG, "dragLayer right = " + container.getRight());

        int barrierLeft = container.getLeft() + insetRect.left + edgeMargin;
        int barrierRight = container.getRight() - insetRect.right - edgeMargin;
        // An alignment fits only if the edge it would push outward stays inside the container
        // minus edgeMargin.
        int rightEdgeIfLeftAlign = leftAlignedX + width + insetRect.left + horizontalAdjustmentX;
        int leftEdgeIfRightAlign = rightAlignedX - horizontalAdjustmentX;
        boolean canBeLeftAligned = rightEdgeIfLeftAlign < barrierRight;
        boolean canBeRightAligned = leftEdgeIfRightAlign > barrierLeft;

        AppLogger.debug(TAG, "horizontal align info: leftBarrier = " + barrierLeft +
                ",rightBarrier = " + barrierRight+ ",rightEdgeIfLeftAligned = " + rightEdgeIfLeftAlign +
                ",leftEdgeIfRightAligned = " + leftEdgeIfRightAlign +
                ",canBeLeftAligned = " + canBeLeftAligned +
                ",canBeRightAligned = " + canBeRightAligned);

        // Left is the default. Right is taken when left does not fit, or when RTL prefers right
        // and right fits; if neither fits, right is still used.
        if (!canBeLeftAligned || (preferRightAlign && canBeRightAligned)) {
            popupX = rightAlignedX;
        }

        // Decided before the shift below, because after it popupX no longer equals leftAlignedX.
        isLeftAligned = popupX == leftAlignedX;
        // A right-aligned popup moves left by the same amount, which puts its arrow, arrowInset
        // from the right edge, on the icon centre.
        popupX = popupX + (isLeftAligned ? horizontalAdjustmentX : -horizontalAdjustmentX);

        AppLogger.debug(TAG, "x2 = " + popupX);

        // popupY is first tried as the icon top minus the popup height with arrow; the popup goes
        // above only if that stays below container top plus popupPadding.
        int iconHeight = iconBounds.height();

        // Check if there is enough space for top
        isAboveIcon = (popupY = this.iconBounds.top - arrowPopupHeight)
                > container.getTop() + insetRect.top + popupPadding;

        // Below placement is icon bottom + arrowHeight + iconMargin, e.g. icon top 50, height 100,
        // arrow 10 and margin 8 give 168; this branch makes no room check of its own.
        if (!isAboveIcon) {
            // Put below the icon anyway.
            int iconMargin = getResources().getDimensionPixelSize(R.dimen.arrow_popup_icon_margin);
            popupY = this.iconBounds.top + iconHeight + arrowHeight + iconMargin;
        }
        popupX -= insetRect.left;
        popupY -= insetRect.top;

        // Reset so centring added by an earlier onLayout does not carry over into this placement.
        gravity = 0;
        // Only the bottom edge is checked here; on overflow the popup is pinned near the container
        // top instead.
        if (popupY + arrowPopupHeight > container.getBottom() - insetRect.bottom) {
            AppLogger.debug(TAG, "can't place on icon above or below,adapter...");
            popupY = computeAdapterY(container, insetRect, popupPadding, arrowPopupHeight);
        }

        AppLogger.debug(TAG, "x3 = " + popupX);
        setX(popupX);

        // Layout params carry the vertical position. Above uses BOTTOM gravity with a margin
        // counted from the container bottom, so the popup's bottom lands at popupY + measured
        // height, arrowHeight above the icon. Below uses TOP gravity with popupY as the top
        // margin.
        if (!Gravity.isVertical(this.gravity)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            if (isAboveIcon) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = getPopupContainer().getHeight() - popupY - getMeasuredHeight() - insetRect.top;
            } else {
                params.gravity = Gravity.TOP;
                params.topMargin  = popupY + insetRect.top;
            }
            // Runs only in this branch, so the corner outline is re-read each time the popup is
            // positioned this way.
            applyBackground();
        }
    }

    public void show(int alignMethod) {
        // Kept hidden while it is re-parented and positioned; animateOpen makes it visible.
        setVisibility(INVISIBLE);
        mIsOpen = true;

        ViewParent parent = getParent();
        // Taken out of a drag layer first, because addView rejects a view that already has a
        // parent.
        if (parent instanceof VirtualSystemDragLayer) {
            ((VirtualSystemDragLayer) parent).removeView(this);
        }

        ViewGroup popupContainer = getPopupContainer();
        popupContainer.addView(this);

        // Must come after addView, since updatePosition reads and edits the layout params that
        // addView assigns.
        updatePosition();
        // Swaps the first shortcut row's top and bottom margins on every show, so a second show
        // swaps them back.
        View shortcutSettings = getChildAt(0);
        if (shortcutSettings instanceof CustomDeepShortcutView) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) shortcutSettings.getLayoutParams();
            int newTopMargin = layoutParams.topMargin;
            layoutParams.topMargin = layoutParams.bottomMargin;
            layoutParams.bottomMargin = newTopMargin;
        }

        onOpenStateChanged(false);
        animateOpen();
    }

    public final void updatePivot() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int arrowHorizontalOffset = arrowInset;
        // Pivot on the arrow: arrowInset from the left edge when left-aligned and from the right
        // edge otherwise, with y at the bottom when above the icon and at the top when below, so
        // scaling grows out of the icon.
        final int px = isLeftAligned ? arrowHorizontalOffset : width - arrowHorizontalOffset;
        final int py = isAboveIcon ? height : 0;
        setPivotX(px);
        setPivotY(py);
    }

    /**
     * Plays the close animation, then hides or removes the popup.
     */
    public void animateClose() {
        // A second close while already closing or closed does nothing.
        if (!mIsOpen) return;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        mIsOpen = false;
        AnimatorSet animatorSet = new AnimatorSet();
        PathInterpolator openCloseInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        updatePivot();

        ValueAnimator scaleClose = ObjectAnimator.ofFloat(this,
                AnimProperties.scaleProperty, 1.0f, 0f);

        scaleClose.setDuration(250);
        scaleClose.setInterpolator(openCloseInterpolator);

        // Fade out the popup.
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(getAlpha(), 0);
        fadeAnim.setDuration(250);
        fadeAnim.setInterpolator(openCloseInterpolator);
        fadeAnim.addUpdateListener(this::applyFadeOutAlpha);
        addExtraAnimations(animatorSet);
        // A superseded set is ignored; animateOpen clears currentAnimator before cancelling, so a
        // cancelled close never hides a reopened popup.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentAnimator != animation) {
                    return;
                }
                currentAnimator = null;
                if (hideAfterAnimation) {
                    setVisibility(INVISIBLE);
                } else {
                    hidePopup();
                }
            }
        });

        // Assigned before start so the end check above matches this set.
        currentAnimator = animatorSet;
        // Fade and shrink run together over 250 ms.
        animatorSet.play(fadeAnim).with(scaleClose);

        animatorSet.start();
    }

    /**
     * Plays the open animation: scale up with a slight overshoot while fading in.
     */
    public void animateOpen() {
        setVisibility(VISIBLE);
        if (currentAnimator != null) {
            // currentAnimator is cleared before cancel so the cancelled close set's end listener
            // sees a mismatch and leaves the view in place.
            Animator staleAnimator = currentAnimator;
            currentAnimator = null;
            staleAnimator.cancel();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        updatePivot();

        // Timeline: fade 0 to 1 and scale 0 to 1.02 run together for 250 ms, then scale settles
        // from 1.02 to 1 over another 250 ms, 500 ms in all.
        ValueAnimator scaleUp = ObjectAnimator.ofFloat(this, AnimProperties.scaleProperty, 0.0f, 1.02f);

        scaleUp.setDuration(250);
        scaleUp.setInterpolator(enterInterpolator);

        ValueAnimator scaleSettle = ObjectAnimator.ofFloat(this,
                AnimProperties.scaleProperty, 1.02f, 1f);
        scaleSettle.setDuration(250);
        scaleSettle.setInterpolator(exitInterpolator);

        // Fade in the popup.
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(0, 1);
        fadeAnim.setDuration(250);
        fadeAnim.setInterpolator(enterInterpolator);
        fadeAnim.addUpdateListener(this::applyFadeInAlpha);
        // On finish the animator slot is freed and alpha is set to exactly 1.
        animatorSet.addListener(new AnimatorCallbackListener() {
            @Override
            public void onFinished(Animator animation) {
                super.onFinished(animation);
                announceAccessibilityChanges();
                currentAnimator = null;
                setAlpha(1);
            }

            @Override
            public void onStarted(Animator animation) {
                super.onStarted(animation);
            }
        });

        currentAnimator = animatorSet;
        animatorSet.play(fadeAnim).with(scaleUp);

        animatorSet.play(scaleSettle).after(scaleUp);

        animatorSet.start();
    }

    public int getArrowPopupHeight() {
        return arrowPopupHeight;
    }

    /**
     * Null when no launcher instance exists; only hidePopup checks for that, so a launcher must
     * exist before show is called.
     */
    public ViewGroup getPopupContainer() {
        return VirtualSystemLauncher.getLauncher() != null ? VirtualSystemLauncher.getLauncher().getDragLayer() : null;
    }

    /**
     * Subclass supplies the anchor icon's rectangle that updatePosition compares with the
     * container's edges.
     */
    public abstract void fillIconBounds(Rect outBounds);

    public int getSpringBackSize() {
        return springBackSize;
    }

    public final int computeAdapterY(ViewGroup container, Rect insetRect, int popupPadding, int mPopupHeight) {
        // Neither above nor below fits, so pin the popup to the top of the container.
        isAboveIcon = true;
        // Pins the popup at container top plus padding; isAboveIcon is set above so layout uses
        // BOTTOM gravity and the pivot sits at the bottom.
        int scaleHeight = container.getTop() + insetRect.top + popupPadding;
        AppLogger.debug(TAG, "adapterLongBubblePolicy: y = " + scaleHeight);
        return scaleHeight;
    }

    @Override
    public void handleClose(boolean wasVisible) {
        // A popup that was not visible skips the animation and is removed at once.
        if (wasVisible) {
            animateClose();
        } else {
            hidePopup();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup container = getPopupContainer();
        // If the translated bounds pass either side of the container, CENTER_HORIZONTAL is added
        // and kept until the next updatePosition; e.g. container width 1080 and popup width 400
        // give x=340.
        if (getTranslationX() + left < 0 || getTranslationX() + right > container.getWidth()) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }

        if (Gravity.isHorizontal(gravity)) {
            setX((container.getWidth()/2) - (getMeasuredWidth()/2));
        }
        if (Gravity.isVertical(gravity)) {
            setY((container.getHeight()/2) - (getMeasuredHeight()/2));
        }
    }

    public void hidePopup() {
        // Any running open or close set is stopped so its listeners do not act after removal.
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        mIsOpen = false;
        // Resets the flag so the next close removes the view again by default.
        hideAfterAnimation = false;
        ViewGroup parent = getPopupContainer();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public final void applyBackground() {
        setBackgroundResource(R.drawable.arrow_popup_drawable);
        // Depend on system setting corner
        int curCornerIndex = getCornerIndexForSystem();
        setPopBackgroundCorner(curCornerIndex);
    }

    private void setPopBackgroundCorner(int i) {
        if (popBackgroundCorners.length == 0) {
            AppLogger.debug(TAG, "mPopBackgroundCorners is empty");
            return;
        }
        // Levels above the last index use the last preset; e.g. level 5 with three presets uses
        // index 2.
        int count = popBackgroundCorners.length - 1;
        int cornerIndex = i > count ? count : i;
        final float radius = popBackgroundCorners[cornerIndex];
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping to the outline makes the children follow the rounded corners too.
        setClipToOutline(true);
    }
}
