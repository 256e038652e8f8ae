/*
 * Dialog whose content is managed by a VDialogController and whose window can be dragged by a
 * VDialogSlideHelper. Builder collects settings and, in create(), constructs the dialog and
 * applies them along with cancelability and listeners. The constructor creates the controller and
 * the slide helper; show() refreshes the helper's window snapshot just before display. Touch
 * events go to the slide helper first and key events to the controller first, each falling back to
 * Dialog's default handling when not consumed. Cancel settings are mirrored into the helper.
 */
package app.ui2;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RomVersionUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.widget.button.VButton;

public class VDialog extends Dialog implements ComponentCallbacks {
    
    public final VDialogController controller;
    public boolean slideEnabled = true;
    public VDialogSlideHelper slideHelper = null;
    /**
     * Mirrors the last setCancelable() value so setCanceledOnTouchOutside() can tell whether it
     * must raise it.
     */
    public boolean cancelable = true;

    /**
     * 是否注册了 ComponentCallbacks
     */
    public boolean componentCallbacksRegistered = false;

    /**
     * When false, dismiss() leaves the dialog showing but still logs.
     */
    public boolean dismissAllowed = true;

    public static class Builder {
        public final VDialogController.AlertParams P;
        public final int themeResId;

        public Builder(Context context, int themeResId) {
            P = new VDialogController.AlertParams(new ContextThemeWrapper(context, resolveThemeResId(context, themeResId)));
            this.themeResId = themeResId;
        }

        public VDialog create() {
            final VDialog dialog = new VDialog(P.mContext, themeResId);
            apply(dialog);
            return dialog;
        }

        public void apply(VDialog dialog) {
            P.apply(dialog.controller);
            // With cancelable true, setCanceledOnTouchOutside(true) also calls
            // setSlideAllowed(true) on the helper, so swipe-to-dismiss is enabled. A
            // non-cancelable dialog keeps the helper's default of not allowing it.
            dialog.setCancelable(P.mCancelable);
            if (P.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(P.mOnCancelListener);
            dialog.setOnDismissListener(P.mOnDismissListener);
            if (P.mOnKeyListener != null) {
                dialog.setOnKeyListener(P.mOnKeyListener);
            }
        }

        public Builder setTitle2(CharSequence c) {
            P.mTitle = c;
            return this;
        }

        public Builder setMessage(CharSequence c) {
            P.mMessage = c;
            return this;
        }

        public Builder setPositiveButton(CharSequence c, OnClickListener listener) {
            P.mPositiveButtonText = c;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence c, OnClickListener onClickListener) {
            P.mNegativeButtonText = c;
            P.mNegativeButtonListener = onClickListener;
            return this;
        }

        public Builder setSingleChoiceItems(
                CharSequence[] items, int checkedItem, OnClickListener onClickListener) {
            P.mItems = items;
            P.mOnItemClickListener = onClickListener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }


        /**
         * 使用新的自定义视图覆盖构建器的自定义视图区域。
         *
         * @param layout 自定义视图
         * @return
         */
        public Builder setView(View layout) {
            P.mCustomView = layout;
            P.mViewLayoutResId = 0;
            P.mViewSpacingSpecified = false;
            return this;
        }

    }


    public static int resolveThemeResId(Context context, int resId) {
        // The top byte of a resource id is its package id (0x7f for app resources), and >>> binds
        // tighter than &. So 0x7f0f0123 is returned unchanged, while 0 has top byte 0 and is
        // looked up through the theme attribute. A negative int has a top byte of 0x80 or higher
        // and is also returned as is.
        if ((resId >>> 24 & 0xff) >= 1) { // 已是资源id，直接使用
            return resId;
        }
        // 否则从主题属性中解析
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.attrSecondary, outValue, true);
        return outValue.resourceId;
    }

    public VDialog(Context context, int themeResId) {
        super(context, resolveThemeResId(context, themeResId));
        LogUtils2.d("VDialog", "context = " + context.toString());
        controller = new VDialogController(getContext(), this, getWindow());
        if (slideHelper == null) {
            slideHelper = new VDialogSlideHelper(this, getContext());
        }
        // init() snapshots the window's y and dim amount and creates the helper's Handler on the
        // calling thread, so the dialog must be constructed on a thread with a Looper.
        slideHelper.init();
    }

    public VButton getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    public void setDimmed(boolean dimmed) {
    }

    public void setCustomView(View view) {
        controller.setView(view);
    }


    @Override
    public void dismiss() {
        // If the host is an Activity that is finishing or destroyed, the method returns before
        // dismissing or logging.
        if (getContext() instanceof Activity) {
            Activity a = (Activity) getContext();
            if (a.isFinishing() || a.isDestroyed()) return;
        }
        if (dismissAllowed) super.dismiss();
        LogUtils2.d("VDialog", "dismiss dialog = " + this.hashCode());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The helper writes window positions only while its attached flag is set, so frames before
        // attach or after detach change nothing.
        if (slideHelper != null) slideHelper.onAttach();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (controller != null) controller.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.installContent();
        // Full-screen window animations apply only for a full-screen custom view on a non-tablet,
        // on the primary display, with a merged ROM version of at least 13.0. At 12.5 the default
        // animations stay.
        if (controller.isCustomViewFullScreen() && !DeviceUtils.isTabletDevice()) {
            if (!DisplayUtils.isOnSecondaryDisplay(getContext())) {
                if (RomVersionUtils.getMergedRomVersion(getContext()) >= 13.0f) {
                    getWindow().setWindowAnimations(AnimRes.fullScreenWindow);
                }
            }
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (slideHelper != null) slideHelper.onDetach();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (componentCallbacksRegistered) {
            getContext().unregisterComponentCallbacks(this);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (slideEnabled) {
            if (slideHelper == null) {
                slideHelper = new VDialogSlideHelper(this, getContext());
            }
            // handleTouch() always runs first so the helper sees the whole gesture. Once an upward
            // drag has been seen, the rest of the gesture up to UP or CANCEL is consumed and
            // Dialog's own touch handling is skipped.
            slideHelper.handleTouch(event);
            if (slideHelper.consumeSwipe(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCancelable(final boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
        // The helper's dismissable flag is one of the conditions finishDrag() checks before
        // sliding the dialog out.
        if (slideHelper != null) slideHelper.setDismissable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (slideHelper != null) {
            // canceledOnTouchOutside 为true，意味着需要cancelable==true
            if (canceledOnTouchOutside && !cancelable) {
                setCancelable(true);
            }
            // Swipe-to-dismiss follows canceledOnTouchOutside: passing false blocks it even while
            // the dialog stays cancelable.
            slideHelper.setSlideAllowed(canceledOnTouchOutside);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.setTitle(title);
    }

    public void show() {
        if (slideHelper != null) {
            // Refreshes the rest position and dim amount and stamps the show time. A touch-down
            // must come more than 600 ms after this stamp for dragging to be armed.
            slideHelper.saveWindowState();
        }
        super.show();
        LogUtils2.d("VDialog", "show dialog = " + this.hashCode() + ", windowAttributes = " + getWindow().getAttributes().toString());
    }


}
