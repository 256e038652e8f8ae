/*
 * Sets up the shared multi-window button controller as the split-screen button. It marks itself as
 * the split-screen button, uses the split-container icon and sizes, and makes the rectangle
 * exactly the background size. It never asks for a translate animation. When a rotation change is
 * reported, it reloads the icon bitmap and the sizes.
 */
package com.android.quickstep.multiwindow;

import app.launcher.util.BitmapUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.gesture.otheractivity.multiwindow.MultiWindowButtonAnimationStrategy;

public class SplitScreenBtnViewController extends MultiWindowBaseBtnViewController {

    /**
     * Turns the drawable for mIconResId into a bitmap and puts it on the rectangle view; nothing
     * happens before the view exists.
     */
    private void updateResData() {
        LogUtils.d(TAG, " updateResData mIsPortrait = " + mIsPortrait);
        if (mMultiWindowRectangleView != null) {
            mInRectangleIcon = BitmapUtils.drawableToBitmap(mContext.getDrawable(mIconResId));
            mMultiWindowRectangleView.setIcon(mInRectangleIcon);
        }

    }

    @Override
    public void add(ViewGroup container) {
        super.add(container);
    }

    @Override
    public void animShowBtnBackground() {
        super.animShowBtnBackground();
    }

    @Override
    public void checkedAnimation() {
        // Uses the same small-window animation and haptic feedback as the small-window button.
        MultiWindowButtonAnimationStrategy.startAnimationSmallWindow(this);
        Utilities.performHapticFeedback(mContext);
    }

    @Override
    public void clearMultiWindowBtnView() {
        if (mMultiWindowRectangleView.getVisibility() != View.GONE) {
            resetAll();
        }
    }

    @Override
    public void hideButtonFinishGesture(boolean showBtnIcon) {
        LogUtils.d(TAG, "hideButtonFinishGesture mMultiWindowChecked = "
                + mMultiWindowChecked + ", showBtnIcon = " + showBtnIcon);
        super.hideButtonFinishGesture(showBtnIcon);
    }

    @Override
    public void initialize(Context context) {
        LogUtils.d(TAG, "initialize");

        // Set before super.initialize, so the flag is already in place while the base class runs.
        mIsSplitScreenBtnView = true;

        super.initialize(context);

        mIconDefaultSize = (int) mContext.getResources().getDimension(R.dimen.common_ic_size);

        // Sizes must be set here because the layout params below are built from the rectangle
        // width and height.
        updateBackgroundAndRectangleSize();

        // updateResData reads this id to load the icon when a rotation change comes later.
        mIconResId = R.drawable.split_container_btn_blue;

        mRectangleParams = new FrameLayout.LayoutParams(mMultiWindowRectangleWidth,
                mMultiWindowRectangleHeight);

        mIconMaxWidth = context.getResources().
                getDimension(R.dimen.split_container_btn_content_width);
        mIconMaxHeight = context.getResources().
                getDimension(R.dimen.split_container_btn_content_height);
    }

    @Override
    public boolean needTranslateAnim() {
        // The split-screen button never translates, so its rectangle needs no extra height.
        return false;
    }

    @Override
    public void noShowButton() {
        super.noShowButton();
    }

    @Override
    public void notCheckedExitAnim() {
        super.notCheckedExitAnim();
    }

    @Override
    public void setRotation(int rotation) {
        super.setRotation(rotation);
        // Only acts when mRotationChanged is true after the base handling; it reloads the icon
        // bitmap and re-reads the sizes, but the layout params created in initialize are not
        // rebuilt here.
        if (mRotationChanged) {
            updateResData();
            updateBackgroundAndRectangleSize();
        }
    }

    @Override
    public void showBtnContent() {
        super.showBtnContent();
    }

    /**
     * Rectangle and background match exactly, with no translate margin; dimension values are
     * truncated to int, for example 180.6 px becomes 180.
     */
    public void updateBackgroundAndRectangleSize() {
        mMultiWindowBackgroundWidth = (int) mContext.getResources().
                getDimension(R.dimen.split_container_btn_width);
        mMultiWindowBackgroundHeight = (int) mContext.getResources().
                getDimension(R.dimen.split_container_btn_height);

        mMultiWindowRectangleWidth = mMultiWindowBackgroundWidth;
        mMultiWindowRectangleHeight = mMultiWindowBackgroundHeight;
    }

    @Override
    public void updateMultiWindowBtnViewLayoutParam() {
        super.updateMultiWindowBtnViewLayoutParam();
    }

    @Override
    public void updateViewScale(float scale, float sx, float sy) {
        super.updateViewScale(scale, sx, sy);
    }
}
