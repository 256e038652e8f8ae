/*
 * Shows a bottom sheet inside this FrameLayout. It inflates a container with a coordinator layout
 * and a sheet panel driven by VBottomSheetBehavior, fills the panel with a header built from
 * AlertParams, a caller content view and an optional bottom view, and brings it in with a spring
 * and a fading scrim. Callers write content into config through the setters, then call
 * applyContent(), which runs setContent() and initViews(), and only then call show(). The behavior
 * callback feeds state back: it moves the bottom view during slides, relabels the drag handle for
 * accessibility, starts the scrim fade on hide and calls dismiss() once state 5 is reached.
 * dismiss() and the fade-out listener share the hiding flag, so this view goes GONE only after any
 * running fade finishes.
 */
package com.torviria.widget.sheet;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.VThemeIconUtils;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import app.responsive.ResponsiveCallback;
import app.responsive.ResponsiveController;
import app.responsive.ResponsiveState;
import app.ui.AlertParams;
import app.ui.ColorIds;
import app.ui.DimenIds;
import app.ui.DrawableIds;
import app.ui.HoverEffectHelper;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ViewIds;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.widget.components.divider.VDivider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with a ResponsiveController so window-size changes reach the behavior through
 * onBindResponsive and onResponsiveLayout.
 */
public class VBottomSheet extends FrameLayout implements ResponsiveCallback {

    /**
     * Pending content for the sheet. The setters only write here, and views pick these values up
     * only inside initViews(), so nothing reaches the screen until applyContent() runs.
     */
    public AlertParams config;
    public Context context;
    /**
     * Found in inflateSheet() and null before it runs, which is why every method that touches it
     * first checks for null and inflates.
     */
    public VCustomRoundRectLayout sheetLayout;//容器，所有的view都放在此之上
    public CoordinatorLayout coordinatorLayout;
    /**
     * Header view added first to the panel: either config.footerView, set through setTitleView, or
     * a header layout inflated in initViews(). Once set it is reused, so later calls never replace
     * it.
     */
    public View contentView;
    /**
     * Created together with the panel in inflateSheet(); use getBehavior() to get it inflated on
     * demand.
     */
    public VBottomSheetBehavior<LinearLayout> behavior;
    /**
     * Bottom view kept pinned at the foot of the panel; onSlide shifts it with translationY and
     * never touches its layout.
     */
    public View footerView;

    //是否需要在dialog打开时增加背景透明。
    public boolean backgroundFadeEnabled = false;
    /**
     * Scrim opacity fraction, used only when followSystemDarkMode is false; 0.3 gives a target
     * alpha of (int)(256 * 0.3) = 76.
     */
    public float dimAmount = 0.3f;
    //蒙层drawable
    public Drawable scrimDrawable = new ColorDrawable(Color.BLACK);
    /**
     * Current scrim alpha in 0..255, shared by the show and hide animators so each one starts from
     * wherever the other stopped.
     */
    public int scrimAlpha = 0;
    /**
     * Rebuilt on each animateIn that fades the scrim; animateOut cancels it if it is still running
     * so two animators never write scrimAlpha at once.
     */
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;

    /**
     * Receives configuration changes from onConfigurationChanged and reports responsive state back
     * through this view's callback methods.
     */
    public ResponsiveController responsiveHelper;
    /**
     * When true, the scrim target alpha follows night mode (0.6 or 0.3) instead of dimAmount, and
     * onConfigurationChanged recolors the panel, texts and icons.
     */
    public boolean followSystemDarkMode = true;
    /**
     * Mirrored into the behavior's hideable flag. It also gates the outside-tap listener and the
     * accessibility dismiss action, both of which read it at event time.
     */
    public boolean cancelable = true;

    /**
     * 是否可以点击外部关闭dialog
     */
    public boolean canceledOnTouchOutside = true;
    /**
     * 是否可以穿透事件
     */
    public boolean touchPassThrough = false;
    /**
     * Set to true by setCanceledOnTouchOutside; nothing in this class reads it.
     */
    public boolean canceledOnTouchOutsideSet;

    /**
     * The header's child views below are all looked up in initViews() and stay null until it runs,
     * or stay null for good when a custom title view replaces the built-in header.
     */
    public ViewGroup contentGroup;
    public ViewGroup dismissArea;
    public ImageView titleImageView;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public VHotspotButton mainBtn;
    public VHotspotButton secondaryBtn;
    public VHotspotButton closeButton;
    public ImageView iconView;
    public VDivider titleDivider;
    /**
     * Once true, the scroll callback stops changing the divider's visibility, leaving it as it was
     * at that moment.
     */
    public boolean dividerHidden = false;
    public boolean dismissAreaHidden = false;
    /**
     * 0, 1 or 2; setDragMode maps 1 and 2 to a peek height and click behavior for the drag handle,
     * and any other value resets the peek height.
     */
    public int dragMode = 0;
    /**
     * Buffered value for a behavior that does not exist yet; -1 until setMaxHeight is called
     * before inflation.
     */
    public int maxHeight = -1;
    public FrameLayout outerContainer;
    public boolean followSystemRadius = true;


    /**
     * Latest responsive state, kept so inflateSheet can hand it to a behavior created after the
     * callback arrived.
     */
    public ResponsiveState responsiveConfig;
    /**
     * Stored and returned by getDismissWithAnimation only; the dismiss path in this class does not
     * consult it.
     */
    public boolean dismissWithAnimation;
    /**
     * True while hideAnimator runs; dismiss() checks it so the view is not set GONE in the middle
     * of the scrim fade.
     */
    public boolean hiding = false;
    public SpringAnimation springAnimation;
    public HoverEffectHelper hoverManager = new HoverEffectHelper();
    /**
     * Set in applyContent from the tablet check; when false, the hover helper receives no events
     * from the dispatch overrides.
     */
    public boolean hoverEnabled;
    /**
     * 状态回调.
     */
    public VBottomSheetBehavior.BottomSheetCallback behaviorCallback = new VBottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onShouldHideChanged(View bottomSheet, boolean slideUp) {
            // Shows the drag handle only when the behavior reports slideUp and the caller has not
            // hidden it; otherwise it is removed from layout with GONE.
            if (dismissArea == null) {
                return;
            }
            if (slideUp && !dismissAreaHidden) {
                dismissArea.setVisibility(VISIBLE);
            } else {
                dismissArea.setVisibility(GONE);
            }
        }

        @Override
        public void onScrollingChildTopChanged(boolean show) {
            // INVISIBLE rather than GONE keeps the divider's space reserved, so toggling it while
            // scrolling does not shift the header.
            if (titleDivider == null) {
                return;
            }
            if (dividerHidden) {
                return;
            }
            titleDivider.setVisibility(show? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset, int top, int bottom) {
            // Keeps the bottom view fixed on screen between the expanded and collapsed offsets.
            // With expanded offset 100 and collapsed offset 600, top 400 gives translation -300,
            // exactly undoing the sheet's drop; top 50 gives 0; top 800, past collapsed, gives the
            // constant -500, so the view then moves down with the sheet.
            if(footerView == null){
                return;
            }

            if(top > getBehavior().getExpandedOffset() && top <= getBehavior().collapsedOffset){
                footerView.setTranslationY(getBehavior().getExpandedOffset() - top);
            }else if(top <= getBehavior().collapsedOffset){
                footerView.setTranslationY(0);
            }else{
                footerView.setTranslationY(getBehavior().getExpandedOffset() - getBehavior().collapsedOffset);

            }
        }

        @Override
        public void onHideStarted() {
            if (hoverEnabled) {
                hoverManager.resetPointerState(false);
            }
            animateOut();
        }

        @Override
        public void onStateChanged(View view, int newState) {
            if (newState == 5) {
                dismiss();
            }
            if (hoverEnabled && hoverManager != null) {
                hoverManager.updateTargetPosition(dismissArea);
                hoverManager.updateAllTargetsPosition();
            }
            if (dismissArea == null) {
                return;
            }
            // The click action label names the state a tap on the handle will move to, matching
            // the dismissArea click listener in initViews: in mode 1, state 4 is labelled expand
            // and state 3 collapse.
            if (dragMode == 1) {
                if (newState == 4) {
                    dismissArea.setContentDescription(getContext().getString(StringIds.stateCollapsed) + "," + getContext().getString(StringIds.dragHandle));
                    ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionExpand), new AccessibilityViewCommand() {
                        @Override
                        public boolean perform(View host, CommandArguments arguments) {
                            host.callOnClick();
                            return true;
                        }
                    });
                } else if (newState == 3) {
                    dismissArea.setContentDescription(getContext().getString(StringIds.stateExpanded) + "," + getContext().getString(StringIds.dragHandle));
                    ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionCollapse), new AccessibilityViewCommand() {
                        @Override
                        public boolean perform(View host, CommandArguments arguments) {
                            host.callOnClick();
                            return true;
                        }
                    });
                }
            } else if (dragMode == 2) {
                // Mode 2 has three resting states. A tap moves 4 to 6, 6 to 3 and 3 to 4, and each
                // label announces that next state.
                if (newState == 4) {
                    dismissArea.setContentDescription(getContext().getString(StringIds.stateCollapsed) + "," + getContext().getString(StringIds.dragHandle));
                    ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionHalfExpand), new AccessibilityViewCommand() {
                        @Override
                        public boolean perform(View host, CommandArguments arguments) {
                            host.callOnClick();
                            return true;
                        }
                    });
                } else if (newState == 3) {
                    dismissArea.setContentDescription(getContext().getString(StringIds.stateExpanded) + "," + getContext().getString(StringIds.dragHandle));
                    ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionCollapse), new AccessibilityViewCommand() {
                        @Override
                        public boolean perform(View host, CommandArguments arguments) {
                            host.callOnClick();
                            return true;
                        }
                    });

                } else if (newState == 6) {
                    dismissArea.setContentDescription(getContext().getString(StringIds.stateHalfExpanded) + "," + getContext().getString(StringIds.dragHandle));
                    ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionExpand), new AccessibilityViewCommand() {
                        @Override
                        public boolean perform(View host, CommandArguments arguments) {
                            host.callOnClick();
                            return true;
                        }
                    });
                }
            }


            // State 1 is reported at the start of a drag; hover highlights are dropped so they do
            // not follow a moving sheet.
            if (newState == 1) {
                hoverManager.resetPointerState(false);
            }

        }
    };



    /**
     * Every constructor funnels into the four-argument one, which does all the setup.
     */
    public VBottomSheet(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomSheet(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The view starts GONE; only show() makes it visible, and the sheet contents are not inflated
     * here but lazily on first use.
     */
    public VBottomSheet(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LogUtils2.i("vsheet_4.1.0.6", "new instance");
        this.context = context;
        config = new AlertParams();
        setVisibility(GONE);
        responsiveHelper = new ResponsiveController();
        responsiveHelper.attachCallback(this);
        responsiveHelper = new ResponsiveController();
        responsiveHelper.attachCallback(this);

    }



    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * Inflates the container at most once. Because a root is passed, View.inflate attaches the
     * layout to this view and returns this view itself, so outerContainer is this sheet. Each
     * call, even a repeat, resets the scrim to alpha 0 and reattaches it as the coordinator's
     * background.
     */
    public final FrameLayout inflateSheet() {
        if (outerContainer == null) {
            outerContainer = (FrameLayout) View.inflate(getContext(), LayoutIds.sheetContainer, this);
            coordinatorLayout = outerContainer.findViewById(ViewIds.coordinator);
            sheetLayout = outerContainer.findViewById(ViewIds.bottomSheet);
            sheetLayout.setClipToOutline(true);
            sheetLayout.setOutlineSpotShadowColor(context.getResources().getColor(ColorIds.accentColor));
            sheetLayout.setBackgroundColor(context.getResources().getColor(ColorIds.primaryColor));
            behavior = VBottomSheetBehavior.from(sheetLayout);
            behavior.addBottomSheetCallback(behaviorCallback);
            // Values set on this class before inflation (cancelable, maxHeight, responsive state)
            // are replayed into the freshly created behavior here.
            behavior.setHideable(cancelable);
            behavior.setMaxHeight(maxHeight);

            // -1 is the same value setDragMode restores for modes other than 1 and 2.
            behavior.setPeekHeight(-1);

            if (responsiveConfig != null) {
                behavior.setWindowInfo(responsiveConfig);
            }
            behavior.setRestoreFlags(0);
        }
        scrimDrawable.setAlpha(0);
        coordinatorLayout.setBackground(scrimDrawable);
        return outerContainer;
    }

    /**
     * Colors the sheet panel, not this full-screen view, with only the top two corners rounded:
     * the radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left, so
     * the last four zeros leave the bottom square.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (sheetLayout == null) {
            inflateSheet();
        }
        applyNightMode(sheetLayout, 0);
        int radius = getSystemRadius();
        GradientDrawable gd = (GradientDrawable) (context.getResources().getDrawable(DrawableIds.closeIcon));// 获取 drawable 背景对象
        gd.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        gd.setColor(color);
        sheetLayout.setBackground(gd);
    }

    /**
     * Calls View.setNightMode through reflection; if the method is missing or the call throws, the
     * exception is swallowed and the view is left unchanged.
     */
    public final void applyNightMode(View view, int mode) {
        try {
            Method method = View.class.getDeclaredMethod("setNightMode", int.class);
            method.setAccessible(true);
            method.invoke(view, mode);
        } catch (Exception e) {

        }
    }

    /**
     * Sets the drawable on the panel as is, with no corner rounding.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (sheetLayout == null) {
            inflateSheet();
        }
        applyNightMode(sheetLayout, 0);
        sheetLayout.setBackground(drawable);
    }

    /**
     * Java chooses this overload from the static type at compile time, so a BitmapDrawable held in
     * a Drawable variable goes to the plain overload above and is not rounded.
     */
    public void setBackgroundDrawable(BitmapDrawable drawable) {
        if (sheetLayout == null) {
            inflateSheet();
        }
        applyNightMode(sheetLayout, 0);
        int radius = getSystemRadius();
        sheetLayout.setBackground(createRoundedDrawable(drawable, radius));
    }

    /**
     * Returns a new BitmapDrawable over a rounded copy of the bitmap; if clipping throws, it logs
     * and falls back to a gradient drawable with the same top-only radii, so the caller always
     * gets a drawable.
     */
    public final Drawable createRoundedDrawable(BitmapDrawable bd, int radius) {

        try {
            Bitmap bm = bd.getBitmap();
            Bitmap clipbmp = roundBitmapCorners(bm, radius);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), clipbmp);
            return bitmapDrawable;
        } catch (Exception e) {
            LogUtils2.e("VBottomSheetDialog", "Exception in clip drawable...");
            GradientDrawable gd = (GradientDrawable) (context.getResources().getDrawable(DrawableIds.closeIcon));// 获取 drawable 背景对象
            gd.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            return gd;
        }

    }

    /**
     * Builds a same-size ARGB_8888 copy whose pixels survive only inside a path with rounded top
     * corners and square bottom corners; a null bitmap returns null.
     */
    public final Bitmap roundBitmapCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }

        // Create a paint object for drawing
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Create a bitmap with rounded corners
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Create a path with rounded corners except the bottom corners
        Path path = new Path();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        path.moveTo(radius, 0);
        path.lineTo(width - radius, 0);
        path.arcTo(new RectF(width - 2 * radius, 0, width, 0 + 2 * radius), -90, 90);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, radius);
        path.arcTo(new RectF(0, 0, 0 + 2 * radius, 0 + 2 * radius), -90, -90);
        path.close();

        // Draw the path onto the canvas and apply the path mask
        canvas.drawPath(path, paint);
        // SRC_IN keeps source pixels only where the destination is already opaque, so drawing the
        // bitmap after the filled path masks it to the path's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }


    /**
     * Null until inflateSheet has run.
     */
    public LinearLayout getBottomSheet() {
        return sheetLayout;
    }

    public VHotspotButton getMainBtn() {
        return mainBtn;
    }

    public VHotspotButton getSecondaryBtn() {
        return secondaryBtn;
    }

    public VHotspotButton getCloseBtn() {
        return closeButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    public VDivider getTitleDividerView() {
        return titleDivider;
    }

    /**
     * Only stops future scroll-driven toggling; the divider's current visibility is left as it is.
     */
    public void hideDivider() {
        dividerHidden = true;
    }

    /**
     * 是否在打开dialog时背景透明
     */
    public void enableBackgroundFade() {
        this.backgroundFadeEnabled = true;
    }

    /**
     * Builds the panel's children in a fixed order: header from initViews, then content, then the
     * bottom view. The panel is cleared first, so repeated calls rebuild it instead of stacking
     * duplicates. Returns this view, since outerContainer is this view.
     */
    public final View setContent(int layoutResId, View view, @Nullable ViewGroup.LayoutParams params) {
        inflateSheet();

        CoordinatorLayout coordinatorLayout = outerContainer.findViewById(ViewIds.coordinator);
        // A layout id is inflated only when no view was passed; applyContent passes 0, so
        // config.customView is used as given.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
        }
        initViews();

        sheetLayout.removeAllViews();
        if (this.contentView != null) {
            sheetLayout.addView(contentView);
        }
        // With a bottom view present, the content gets weight 1 so it takes the space left between
        // header and bottom view and the bottom view stays last.
        if (params == null) {
            if (config.headerView == null) {
                sheetLayout.addView(view);
            } else {
                sheetLayout.addView(view, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f));
            }

        } else {
            sheetLayout.addView(view, params);
        }
        if (config.headerView != null) {
            sheetLayout.addView(config.headerView);
            footerView = config.headerView;
        }


        //是否需要点击外部区域关闭dialog控制
        if (!touchPassThrough) {
            // Tapping the coordinator's outside area dismisses only when the sheet is cancelable,
            // currently visible and allowed to cancel on outside touch, all read at tap time.
            View touchOutsideView = coordinatorLayout.findViewById(ViewIds.touchOutside);
            touchOutsideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable && getVisibility() == View.VISIBLE
                            && canceledOnTouchOutside) {
                        dismiss();
                    }
                }
            });
        }

        // Exposes a dismiss action to accessibility services only while cancelable is true, and
        // performs it through the same dismiss() path as a tap.
        ViewCompat.setAccessibilityDelegate(sheetLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                boolean dismissable = false;

                    if (cancelable) {
                        dismissable = true;
                        info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    }
                info.setDismissable(dismissable);

            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    dismiss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        // Consume touches on the sheet so they don't reach the area behind it
        sheetLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return outerContainer;
    }

    /**
     * Inflates the sheet on first access, so any setter going through here may trigger inflation.
     */
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            inflateSheet();
        }
        return behavior;
    }

    /**
     * Turning outside-tap cancel on also turns cancelable on, because the outside-tap listener
     * requires both flags.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (canceledOnTouchOutside && !cancelable) {
            cancelable = true;
        }
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.canceledOnTouchOutsideSet = true;
    }

    /**
     * 设置关闭按钮颜色
     */
    public void setCloseButtonColor(int color) {
        if (closeButton != null) {
            // Get the drawable used as the close button background
            Drawable backgroundDrawable = (VectorDrawable) context.getResources().getDrawable(DrawableIds.backIcon);

            // Change the color of the drawable
            if (backgroundDrawable != null) {
                // Tint the drawable
                ((VectorDrawable) backgroundDrawable).setTint(color);
                // Set the modified drawable back as the button background
                closeButton.setBackground(backgroundDrawable);
            }
        }

    }

    /**
     * 是否可以拖拽关闭dialog
     */

    public void setCancelable(boolean cancelable) {
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    public void setDismissWithAnimation(boolean animate) {
        this.dismissWithAnimation = animate;
    }

    /**
     * Passes the raw state number to the behavior, inflating the sheet first if needed.
     */
    public void setState(int state) {
        getBehavior().setState(state);
    }

    /**
     * Same effect as setFooterView: the view becomes the bottom view added last by setContent.
     */
    @Deprecated
    public void setFixedFooterView(View view) {
        config.headerView = view;
    }

    public void setFollowSystemDarkMode(boolean followSystemDarkMode) {
        this.followSystemDarkMode = followSystemDarkMode;
    }

    /**
     * getBehavior() already inflates, so the panel exists by the time the second call runs.
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        getBehavior().setRoundedCornerEnabled(followSystemRadius);
        if (sheetLayout == null) {
            inflateSheet();
        }
        sheetLayout.setFollowSystemRadius(followSystemRadius);
    }

    /**
     * Stored in config.headerView, which setContent adds at the bottom of the panel and records as
     * footerView for slide tracking.
     */
    public void setFooterView(View view) {
        config.headerView = view;
    }

    /**
     * Stored in config.footerView, which initViews uses as the whole header, skipping the built-in
     * header and all its title, description and button binding.
     */
    public void setTitleView(View view) {
        config.footerView = view;
    }

    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }



    /**
     * Goes to the behavior directly once it exists; before that it is kept in the field for
     * inflateSheet to apply.
     */
    public void setMaxHeight(int maxHeight) {
        if (behavior != null) {
            behavior.setMaxHeight(maxHeight);
        } else {
            this.maxHeight = maxHeight;
        }
    }



    /**
     * Mode 1 and mode 2 both set a 150dp peek height; mode 2 also turns fitToContents off so a
     * half-expanded stop exists. Any other mode restores -1. Only mode 1 relabels the handle here,
     * from the current state; mode 2 labels are set by the state callback and the show animation.
     */
    public void setDragMode(int dragMode) {

        this.dragMode = dragMode;
        getBehavior().setSettleSpeedMode(dragMode);
        switch (dragMode) {
            case 1:
                getBehavior().setPeekHeight(DimenUtils.dp2Px(150));
                if (dismissArea != null) {
                    if (getBehavior().getState() == 4) {
                        ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionExpand), new AccessibilityViewCommand() {
                            @Override
                            public boolean perform(View host, CommandArguments arguments) {
                                host.callOnClick();
                                return true;
                            }
                        });
                    } else if (getBehavior().getState() == 3) {
                        ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionCollapse), new AccessibilityViewCommand() {
                            @Override
                            public boolean perform(View host, CommandArguments arguments) {
                                host.callOnClick();
                                return true;
                            }
                        });
                    }
                }

                break;
            case 2:
                getBehavior().setPeekHeight(DimenUtils.dp2Px(150));
                getBehavior().setFitToContents(false);
                break;
            default:
                getBehavior().setPeekHeight(-1);

        }
    }

    /**
     * Returns radiusDefault when following the system radius is off or the ROM version is below
     * 14; otherwise maps fillet level 3, 2 or 0 to its own dimension and any other level,
     * including 1, to radiusDefault.
     */
    public int getSystemRadius() {
        int radius = context.getResources().getDimensionPixelOffset(DimenIds.radiusDefault);


        if (!followSystemRadius) {
            return radius;
        }
        if (RomVersionUtils.getMergedRomVersion(context) < 14) {
            return context.getResources().getDimensionPixelOffset(DimenIds.radiusDefault);
        }

        int themeStyle = VThemeIconUtils.getSystemFilletLevel();
        switch (themeStyle) {
            case 3:
                radius = context.getResources().getDimensionPixelOffset(DimenIds.radiusLevel3);

                break;
            case 2:
                radius = context.getResources().getDimensionPixelOffset(DimenIds.radiusLevel2);
                break;
            case 0:
                radius = context.getResources().getDimensionPixelOffset(DimenIds.radiusLevel0);
                break;
            default:
                radius = context.getResources().getDimensionPixelOffset(DimenIds.radiusDefault);
                break;
        }
        return radius;

    }

    /**
     * 设置内容布局
     */

    public void setContentView(View view) {
        config.customView = view;
    }

    /**
     * A 0 id is ignored. Before inflateSheet has run, coordinatorLayout is null, so the layout's
     * root layout_ attributes are not turned into layout params.
     */
    public void setContentView(@LayoutRes int layoutResId) {

        if (layoutResId != 0) {
            config.customView = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
        }
    }

    public void setTitle(String title) {
        config.title = title;
    }

    /**
     * The string is resolved right away from the resource id, so later locale changes do not
     * update it.
     */
    public void setTitle(int title) {
        config.title = context.getString(title);
    }

    public void setDescription(String message) {
        config.message = message;
    }

    public void setDescription(int message) {
        config.message = context.getString(message);
    }

    public void setImage(Drawable drawable) {
        config.icon = drawable;
    }

    /**
     * Stored as a resource id that initViews sets as the title image's background.
     */
    public void setImage(int drawable) {
        config.themeResId = drawable;
    }

    /**
     * Must run before show(): it builds and attaches all the views. On tablets it also registers
     * the drag handle and the three buttons with the hover helper, every button using the size 36.
     */
    public void applyContent() {

        setContent(0, config.customView, config.customViewParams);
        hoverEnabled = DeviceUtils.isTabletDevice();

        if (hoverEnabled && hoverManager != null) {
            hoverManager.attachHoverEffect(this, context);
            List<View> btns = new ArrayList<>();
            List<Integer> btnSizes = new ArrayList<>();
            btns.add(closeButton);
            btns.add(mainBtn);
            btns.add(secondaryBtn);
            btnSizes.add(36);
            btnSizes.add(36);
            btnSizes.add(36);
            hoverManager.addSingleSceneTargets(dismissArea, 60, 20, 8);
            hoverManager.addSegmentSceneTargets(contentGroup, btns, btnSizes, btnSizes, 8);
        }
    }

    /**
     * Works in two passes. The first call moves the behavior to state 5; the callback's
     * onHideStarted starts the fade (hiding = true), and its onStateChanged(5) calls here again,
     * which does nothing while hiding. When the fade ends, its listener calls here once more and
     * the view is finally hidden. Without the fade, the second call hides at once.
     */
    public void dismiss() {
        VBottomSheetBehavior<LinearLayout> behavior = getBehavior();
        if (behavior.state != 5) {
            behavior.setState(5);
        } else if (!hiding) {
            sheetLayout.setVisibility(INVISIBLE);
            setVisibility(GONE);
        }
    }

    /**
     * Reflects this whole view's visibility, which show() and the final dismiss() pass set, not
     * the panel's.
     */
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * A sheet left in state 5 by a previous dismiss is put back to 4 without callbacks, so
     * reopening does not immediately trigger the hide path. With system animations off, the panel
     * simply becomes visible.
     */
    public void animateIn() {
        if (behavior != null && behavior.getState() == 5) {
            behavior.setStateSilently(4);
        }
        if (sheetLayout != null) {

            if (isAnimatorDisabled()) {
                sheetLayout.setVisibility(View.VISIBLE);
                return;
            }

            sheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    sheetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Starts the panel translated down by (parent height - panel top): parent 2000
                    // and top 1200 give 800, which places the panel's top at the parent's bottom
                    // edge before it springs to 0.
                    int endValue = ((View) sheetLayout.getParent()).getHeight();
                    int startValue = sheetLayout.getTop();
                    springAnimation = new SpringAnimation(sheetLayout, DynamicAnimation.TRANSLATION_Y, 0);
                    springAnimation.setStartValue(endValue - startValue);
                    springAnimation.getSpring().setStiffness(800f);
                    // A damping ratio above 1 is overdamped, so the sheet settles without
                    // bouncing.
                    springAnimation.getSpring().setDampingRatio(1.1f);
                    springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {

                        @Override
                        public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                            // Reports the animated top to slide listeners so the bottom view and
                            // other observers follow the entrance as if it were a drag.
                            getBehavior().dispatchOnSlide((int) (sheetLayout.getTop() + value));
                            if (sheetLayout.getVisibility() != View.VISIBLE) {
                                sheetLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Scrim target alpha: with followSystemDarkMode, night gives (int)(256 * 0.6)
                    // = 153 and day gives 76; otherwise dimAmount is used. The animation starts
                    // from scrimAlpha, not 0.
                    boolean needAnim = false;
                    if (backgroundFadeEnabled) {
                        needAnim = true;
                        float alpha = dimAmount;
                        if (followSystemDarkMode) {
                            alpha = VThemeIconUtils.isNightMode(context) ? 0.6f : 0.3f;
                        }
                        showAnimator = ValueAnimator.ofInt(scrimAlpha, (int) (256 * alpha));
                        showAnimator.setDuration(300);// 设置动画持续时间，单位为毫秒
                        //参数是bezier的四个点坐标
                        showAnimator.setInterpolator
                                (new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
                        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                scrimAlpha = (Integer) showAnimator.getAnimatedValue();
                                scrimDrawable.setAlpha(scrimAlpha);
                            }
                        });
                        showAnimator.setStartDelay(50);
                    }
                    // State callbacks may not fire during the entrance, so the handle's
                    // description and click action are set once the spring settles, using the same
                    // mapping as onStateChanged.
                    if (dismissArea != null) {
                        springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {

                                if (hoverEnabled && hoverManager != null) {
                                    hoverManager.updateTargetPosition(dismissArea);
                                    hoverManager.updateAllTargetsPosition();
                                }
                                int action = getBehavior().state;
                                if (dragMode == 1) {
                                    if (action == 4) {
                                        dismissArea.setContentDescription(getContext().getString(StringIds.stateCollapsed) + "," + getContext().getString(StringIds.dragHandle));
                                        ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionExpand), new AccessibilityViewCommand() {
                                            @Override
                                            public boolean perform(View host, CommandArguments arguments) {
                                                host.callOnClick();
                                                return true;
                                            }
                                        });
                                    } else if (action == 3) {
                                        dismissArea.setContentDescription(getContext().getString(StringIds.stateExpanded) + "," + getContext().getString(StringIds.dragHandle));
                                        ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionCollapse), new AccessibilityViewCommand() {
                                            @Override
                                            public boolean perform(View host, CommandArguments arguments) {
                                                host.callOnClick();
                                                return true;
                                            }
                                        });

                                    }
                                } else if (dragMode == 2) {
                                    if (action == 4) {
                                        dismissArea.setContentDescription(getContext().getString(StringIds.stateCollapsed) + "," + getContext().getString(StringIds.dragHandle));
                                        ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionHalfExpand), new AccessibilityViewCommand() {
                                            @Override
                                            public boolean perform(View host, CommandArguments arguments) {
                                                host.callOnClick();
                                                return true;
                                            }
                                        });
                                    } else if (action == 3) {
                                        dismissArea.setContentDescription(getContext().getString(StringIds.stateExpanded) + "," + getContext().getString(StringIds.dragHandle));
                                        ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionCollapse), new AccessibilityViewCommand() {
                                            @Override
                                            public boolean perform(View host, CommandArguments arguments) {
                                                host.callOnClick();
                                                return true;
                                            }
                                        });

                                    } else if (action == 6) {
                                        dismissArea.setContentDescription(getContext().getString(StringIds.stateHalfExpanded) + "," + getContext().getString(StringIds.dragHandle));
                                        ViewCompat.replaceAccessibilityAction(dismissArea, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(StringIds.actionExpand), new AccessibilityViewCommand() {
                                            @Override
                                            public boolean perform(View host, CommandArguments arguments) {
                                                host.callOnClick();
                                                return true;
                                            }
                                        });

                                    }
                                }
                            }
                        });
                    }
                    boolean finalNeedAnim = needAnim;
                    // Posted so both animations start after the current layout pass, with the
                    // start translation already applied.
                    sheetLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            springAnimation.start();
                            if (finalNeedAnim) {
                                showAnimator.start();
                            }
                        }
                    });
                }
            });
            // Forces a layout pass so the global layout listener above fires even if nothing else
            // changed.
            sheetLayout.requestLayout();
        }
    }

    /**
     * Returns early if a fade-out is already running. Without backgroundFadeEnabled nothing runs
     * here, and dismiss() hides the view on its next state-5 pass.
     */
    public void animateOut() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();

        }
        if (backgroundFadeEnabled) {
            hideAnimator = ValueAnimator.ofInt(scrimAlpha, 0);
            hideAnimator.setDuration(300);// 设置动画持续时间，单位为毫秒
            //参数是bezier的四个点坐标
            hideAnimator.setInterpolator
                    (new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrimAlpha = (Integer) hideAnimator.getAnimatedValue();
                    scrimDrawable.setAlpha(scrimAlpha);
                }
            });
            // onAnimationStart and onAnimationEnd bracket the fade with the hiding flag; the end
            // handler calls dismiss() only if this view is still visible.
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    hiding = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hiding = false;
                    if(isShowing()){
                        dismiss();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            hideAnimator.start();
        }
    }

    /**
     * Treats a global animator duration scale that parses to 0, such as "0" or "0.0", as disabled;
     * a missing setting makes Float.parseFloat throw, which is caught and returns false.
     */
    public final boolean isAnimatorDisabled() {

        String scaleStr = Settings.Global.getString(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE);
        boolean disabled = false;
        try {
            disabled = Float.parseFloat(scaleStr) == 0;
        } catch (Exception e) {

        }
        return disabled;
    }

    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }

    /**
     * Used by the drag handle's click listener: in mode 2, taps change state only while touch
     * exploration is on.
     */
    public boolean isTouchExplorationEnabled() {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public HoverEffectHelper getHoverManager() {
        return hoverManager;
    }

    /**
     * Copies hover events from pointer sources to the hover helper while the sheet is not
     * settling, and still passes every event on to the normal dispatch.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (hoverEnabled && !getBehavior().isSettling()) {
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_HOVER_EXIT:
                        hoverManager.sendHoverEvent(event);
                }
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * Consumes every touch that reaches this full-screen view unless pass-through is on, so views
     * behind the sheet receive nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchPassThrough) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Feeds pointer touch events to the hover helper while not settling; normal dispatch always
     * continues afterward.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hoverEnabled && !getBehavior().isSettling()) {
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hoverManager.sendTouchEvent(event);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The panel itself turns visible on the first spring frame, or at once when animations are
     * disabled.
     */
    public void show() {
        setVisibility(VISIBLE);
        animateIn();
    }

    @Override
    public void onBindResponsive(@NonNull ResponsiveState state) {
        // Kept for a behavior created later, and forwarded now if one exists.
        responsiveConfig = state;
        if (behavior != null) {
            behavior.setWindowInfo(state);
        }
    }

    @Override
    public void onResponsiveLayout(@NonNull Configuration configuration, @NonNull ResponsiveState state, boolean windowChanged) {
        responsiveConfig = state;
        if (behavior != null) {
            behavior.setWindowInfo(state);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // On a theme change, the panel and header elements are recolored from resources only when
        // following the system dark mode; each view is checked for null because it may not be
        // built yet.
        responsiveHelper.onConfigurationChanged(newConfig);
        if (followSystemDarkMode) {
            Resources resources = context.getResources();

            if (sheetLayout != null) {
                sheetLayout.setBackgroundColor(context.getResources().getColor(ColorIds.primaryColor));
            }
            if (titleTextView != null) {
                titleTextView.setTextColor(resources.getColor(ColorIds.textColor));
            }

            if (descriptionTextView != null) {
                descriptionTextView.setTextColor(resources.getColor(ColorIds.textColor));
            }

            if (iconView != null) {
                iconView.setImageDrawable(resources.getDrawable(DrawableIds.searchIcon));
            }
            if (closeButton != null) {
                closeButton.setBackground(resources.getDrawable(DrawableIds.backIcon));
            }
        }
    }

    /**
     * Resolves the hosting Activity from the context this view was created with.
     */
    @NonNull
    @Override
    public Activity getResponsiveSubject() {
        return DrawableUtils.getActivity(context);
    }

    /**
     * With a custom title view set, that view becomes the header and nothing else is bound, so all
     * the header view fields stay null. Otherwise a header layout is inflated once, then lookups,
     * listeners and config values are applied on every call.
     */
    public final void initViews() {
        View titleView = config.footerView;

        if (titleView != null) {
            if (this.contentView == null) {
                this.contentView = titleView;
            }
        } else {
            if (this.contentView == null) {
                if (config.icon == null && config.themeResId == 0 && config.message == null ) {
                    // Pick the header layout from the gravity and the button icons
                    int gravity = config.iconResId;
                    if (gravity == 0
                            ? config.positiveIcon == null && config.messageResId == 0
                                    || config.negativeIcon == null && config.listItemsResId == 0
                            : gravity != Gravity.START && gravity != Gravity.LEFT) {
                        this.contentView = getLayoutInflater().inflate(LayoutIds.header, null, false);
                    } else {
                        this.contentView = getLayoutInflater().inflate(LayoutIds.headerStart, null, false);
                    }

                } else {
                    // Chosen when an icon, an image resource or a description is present; only
                    // this layout's views are bound to the title image and description fields.
                    this.contentView = getLayoutInflater().inflate(LayoutIds.headerWithDescription, null, false);
                    titleImageView = (ImageView) contentView.findViewById(ViewIds.titleImage);
                    descriptionTextView = (TextView) contentView.findViewById(ViewIds.description);
                    ReflectUtils2.setNightMode(titleImageView, 0);
                    ReflectUtils2.setNightMode(descriptionTextView, 0);
                    TextWeightUtils.setTextWeightLight(descriptionTextView);
                }

            }

            contentGroup = contentView.findViewById(ViewIds.contentGroup);
            dismissArea = (ViewGroup) contentView.findViewById(ViewIds.dismissArea);
            iconView = (ImageView) contentView.findViewById(ViewIds.icon);
            // dismissArea and closeButton are used below without null checks, so each header
            // layout must provide both ids.
            if (dismissAreaHidden) {
                dismissArea.setVisibility(GONE);
            }


            titleDivider = (VDivider) contentView.findViewById(ViewIds.titleDivider);

            mainBtn = (VHotspotButton) contentView.findViewById(ViewIds.mainButton);
            secondaryBtn = (VHotspotButton) contentView.findViewById(ViewIds.secondaryButton);
            closeButton = (VHotspotButton) contentView.findViewById(ViewIds.closeButton);

            titleTextView = (TextView) contentView.findViewById(ViewIds.title);
            TextWeightUtils.setTextWeightBold(titleTextView);
            ReflectUtils2.setNightMode(iconView, 0);
            ReflectUtils2.setNightMode(titleTextView, 0);
            // Mode 1 toggles between 4 and 3. In mode 2 with touch exploration on, taps cycle 4 to
            // 6, 6 to 3 and 3 to 4, matching the labels set by the state callback; other taps are
            // ignored.
            dismissArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dragMode == 1) {
                        if (getBehavior().getState() == 4) {
                            getBehavior().setStateSkipAnimation(3);
                        } else if (getBehavior().getState() == 3) {
                            getBehavior().setStateSkipAnimation(4);
                        }
                    } else if (dragMode == 2 && isTouchExplorationEnabled()) {
                        if (getBehavior().getState() == 4) {
                            getBehavior().setStateSkipAnimation(6);
                        } else if (getBehavior().getState() == 3) {
                            getBehavior().setStateSkipAnimation(4);
                        } else if (getBehavior().getState() == 6) {
                            getBehavior().setStateSkipAnimation(3);
                        }
                    }
                }
            });
            // Adds a long-click action to the handle's accessibility node without handling it
            // here.
            ViewCompat.setAccessibilityDelegate(dismissArea, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.addAction(AccessibilityActionCompat.ACTION_LONG_CLICK);
                }
            });
            dismissArea.setContentDescription(getContext().getString(StringIds.dragHandle));
            applyNightMode(closeButton, 0);
            closeButton.setBackgroundResource(DrawableIds.backIcon);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses only while visible, so taps during teardown do not restart the
                    // hide path.
                    if (getVisibility() == VISIBLE) {
                        dismiss();
                    }
                }
            });

            closeButton.setContentDescription(getContext().getString(StringIds.closeDescription));

            if (config.title != null && titleTextView != null) {
                titleTextView.setText(config.title);
            }

            if (config.message != null && descriptionTextView != null) {
                descriptionTextView.setText(config.message);
            }

            // When both an icon drawable and an image resource are set, the resource wins because
            // it is applied second.
            if (config.icon != null && titleImageView != null) {
                titleImageView.setVisibility(VISIBLE);
                titleImageView.setBackground(config.icon);
            }

            if (config.themeResId != 0 && titleImageView != null) {
                titleImageView.setVisibility(VISIBLE);
                titleImageView.setBackgroundResource(config.themeResId);
            }


            // A positive icon and a positive resource id both show mainBtn; the resource id is
            // applied later and wins. Both branches call the same positive listener, read when the
            // button is tapped.
            if (config.positiveIcon != null && mainBtn != null) {
                mainBtn.setVisibility(VISIBLE);
                mainBtn.setBackground(config.positiveIcon);
                mainBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (config.positiveListener != null) {
                            config.positiveListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }

            if (config.messageResId != 0 && mainBtn != null) {
                mainBtn.setVisibility(VISIBLE);
                mainBtn.setBackgroundResource(config.messageResId);
                mainBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (config.positiveListener != null) {
                            config.positiveListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }


            // The same rule holds for secondaryBtn: listItemsResId is applied after negativeIcon,
            // and both branches call the negative listener read at tap time.
            if (config.negativeIcon != null && secondaryBtn != null) {
                secondaryBtn.setVisibility(VISIBLE);
                secondaryBtn.setBackground(config.negativeIcon);
                secondaryBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (config.negativeListener != null) {
                            config.negativeListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }

            if (config.listItemsResId != 0 && secondaryBtn != null) {
                secondaryBtn.setVisibility(VISIBLE);
                secondaryBtn.setBackgroundResource(config.listItemsResId);
                secondaryBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (config.negativeListener != null) {
                            config.negativeListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }
        }

    }


}
