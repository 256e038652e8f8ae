package com.android.quickstep.multiwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.launcher.util.BitmapUtils;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.VivoDisplayHelper;

/**
 * The view and the status steps shared by the small-window and split-screen buttons. The button
 * is a MultiWindowRectangleView at the top of the button container (the split-screen button at the
 * start, the small-window one at the end); it shows its background, then its icon, and animates
 * when the gesture checks it.
 */
public abstract class MultiWindowBaseBtnViewController implements IMultiWindowBtnViewController {
    protected static final String TAG = "MultiWindowBtnViewController";
    /** The button's background: white, slightly see-through. */
    protected static final int BACKGROUND_COLOR = Color.argb(230, 255, 255, 255);
    private static final long FADE_DURATION = 150;

    protected Context mContext;
    protected boolean mIsSplitScreenBtnView;
    protected int mIconDefaultSize;
    protected int mIconResId;
    protected Bitmap mInRectangleIcon;
    protected int mMultiWindowBackgroundWidth;
    protected int mMultiWindowBackgroundHeight;
    protected int mMultiWindowRectangleWidth;
    protected int mMultiWindowRectangleHeight;
    protected FrameLayout.LayoutParams mRectangleParams;
    protected float mIconMaxWidth;
    protected float mIconMaxHeight;
    protected float mMaxTranslate;
    protected boolean mIsPortrait = true;
    protected int mRotation;
    protected boolean mRotationChanged;
    protected boolean mMultiWindowChecked;
    protected MultiWindowRectangleView mMultiWindowRectangleView;
    private int mStatus = STATUS_NO_SHOW;

    @Override
    public void initialize(Context context) {
        mContext = context;
        mRotation = VivoDisplayHelper.get(context).getDisplayRotaion();
        mIsPortrait = mRotation == 0 || mRotation == 2;
    }

    @Override
    public void add(ViewGroup container) {
        if (mMultiWindowRectangleView == null) {
            mMultiWindowRectangleView = new MultiWindowRectangleView(mContext);
            mInRectangleIcon = BitmapUtils.drawableToBitmap(mContext.getDrawable(mIconResId));
            mMultiWindowRectangleView.setIcon(mInRectangleIcon);
        }
        mMultiWindowRectangleView.setVisibility(View.GONE);
        container.addView(mMultiWindowRectangleView, mRectangleParams);
        updateMultiWindowBtnViewLayoutParam();
    }

    public MultiWindowRectangleView getMultiWindowRectangleView() {
        return mMultiWindowRectangleView;
    }

    public boolean isChecked() {
        return mMultiWindowChecked;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(int status) {
        if (status == mStatus) {
            return;
        }
        mStatus = status;
        switch (status) {
            case STATUS_NO_SHOW:
                noShowButton();
                break;
            case STATUS_SHOW_BACKGROUND:
                animShowBtnBackground();
                break;
            case STATUS_SHOW_BACKGROUND_AND_ICON:
                showBtnContent();
                break;
            case STATUS_CHECKED:
                mMultiWindowChecked = true;
                checkedAnimation();
                break;
            case STATUS_OTHER_CHECKED:
                notCheckedExitAnim();
                break;
            case STATUS_FINISH:
                hideButtonFinishGesture(mMultiWindowChecked);
                break;
            default:
                LogUtils.w(TAG, "setStatus: unknown status " + status);
                break;
        }
    }

    /** Runs when the gesture checks this button. */
    public abstract void checkedAnimation();

    /** Whether the button slides down as it shows. */
    public abstract boolean needTranslateAnim();

    @Override
    public void setRotation(int rotation) {
        mRotationChanged = rotation != mRotation;
        mRotation = rotation;
        mIsPortrait = rotation == 0 || rotation == 2;
        updateMultiWindowBtnViewLayoutParam();
    }

    public void updateMultiWindowBtnViewLayoutParam() {
        if (mRectangleParams == null || mMultiWindowRectangleView == null) {
            return;
        }
        mRectangleParams.width = mMultiWindowRectangleWidth;
        mRectangleParams.height = mMultiWindowRectangleHeight;
        mRectangleParams.gravity = Gravity.TOP
                | (mIsSplitScreenBtnView ? Gravity.START : Gravity.END);
        mMultiWindowRectangleView.setLayoutParams(mRectangleParams);
    }

    /** The background at its full size, centred in the rectangle, with the icon at its default. */
    private void applyDrawParam(float xScale, float yScale, float iconSize) {
        float width = mMultiWindowBackgroundWidth * xScale;
        float height = mMultiWindowBackgroundHeight * yScale;
        float left = (mMultiWindowRectangleWidth - width) / 2f;
        RectF rect = new RectF(left, 0, left + width, height);
        float icon = Math.min(iconSize, Math.min(mIconMaxWidth, mIconMaxHeight));
        mMultiWindowRectangleView.setDrawParam(rect, icon, icon, mRotation, !mIsPortrait);
        if (needTranslateAnim()) {
            mMultiWindowRectangleView.setTranslateForSmallWindow(mMaxTranslate * Math.min(1f, yScale));
        }
        mMultiWindowRectangleView.invalidate();
    }

    public void animShowBtnBackground() {
        if (mMultiWindowRectangleView == null) {
            return;
        }
        mMultiWindowRectangleView.animate().cancel();
        mMultiWindowRectangleView.setAlpha(1f);
        mMultiWindowRectangleView.setVisibility(View.VISIBLE);
        mMultiWindowRectangleView.setPaintColor(BACKGROUND_COLOR);
        mMultiWindowRectangleView.setIconPaintAlpha(0);
        applyDrawParam(1f, 1f, mIconDefaultSize);
    }

    public void showBtnContent() {
        if (mMultiWindowRectangleView == null) {
            return;
        }
        if (mMultiWindowRectangleView.getVisibility() != View.VISIBLE) {
            animShowBtnBackground();
        }
        mMultiWindowRectangleView.setIconPaintAlpha(255);
        mMultiWindowRectangleView.invalidate();
    }

    public void noShowButton() {
        if (mMultiWindowRectangleView != null) {
            mMultiWindowRectangleView.animate().cancel();
            mMultiWindowRectangleView.setVisibility(View.GONE);
        }
    }

    /** The other button was checked: this one fades away. */
    public void notCheckedExitAnim() {
        if (mMultiWindowRectangleView == null) {
            return;
        }
        mMultiWindowRectangleView.animate().alpha(0f).setDuration(FADE_DURATION)
                .withEndAction(this::noShowButton).start();
    }

    /** The gesture is over: the button fades away, its icon kept when showBtnIcon. */
    public void hideButtonFinishGesture(boolean showBtnIcon) {
        if (mMultiWindowRectangleView == null) {
            return;
        }
        mMultiWindowRectangleView.setIconPaintAlpha(showBtnIcon ? 255 : 0);
        mMultiWindowRectangleView.animate().alpha(0f).setDuration(FADE_DURATION)
                .withEndAction(this::resetAll).start();
    }

    @Override
    public void updateViewScale(float xScale, float yScale, float iconSize) {
        if (mMultiWindowRectangleView != null
                && mMultiWindowRectangleView.getVisibility() == View.VISIBLE) {
            applyDrawParam(xScale, yScale, iconSize);
        }
    }

    @Override
    public void clearMultiWindowBtnView() {
        resetAll();
    }

    @Override
    public void onGestureStarted() {
        resetAll();
    }

    @Override
    public void onAppToHomeStart() {
        setStatus(STATUS_FINISH);
    }

    @Override
    public void onAnimationEnd() {
        resetAll();
    }

    /** Back to hidden and unchecked, ready for the next gesture. */
    protected void resetAll() {
        mMultiWindowChecked = false;
        mStatus = STATUS_NO_SHOW;
        if (mMultiWindowRectangleView != null) {
            mMultiWindowRectangleView.animate().cancel();
            mMultiWindowRectangleView.reset();
            mMultiWindowRectangleView.setAlpha(1f);
            mMultiWindowRectangleView.setVisibility(View.GONE);
        }
    }
}
