/*
 * Sets up the shared multi-window button controller as the small-window button. It marks itself as
 * not the split-screen button and loads the small-window icon and button sizes. In portrait it
 * asks for a translate animation, and its rectangle is taller than the background by the translate
 * distance. Most overrides only delegate to the base class.
 */
package com.android.quickstep.multiwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.gesture.otheractivity.multiwindow.MultiWindowButtonAnimationStrategy;

public class SmallWindowBtnViewController extends MultiWindowBaseBtnViewController {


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
        // A checked button plays the small-window animation and then gives haptic feedback.
        MultiWindowButtonAnimationStrategy.startAnimationSmallWindow(this);
        Utilities.performHapticFeedback(mContext);
    }

    @Override
    public void clearMultiWindowBtnView() {
        // Resets only while the rectangle is not GONE, so clearing an already hidden button does
        // nothing.
        if (mMultiWindowRectangleView.getVisibility() != View.GONE) {
            resetAll();
        }
    }

    @Override
    public void hideButtonFinishGesture(boolean showBtnIcon) {
        LogUtils.d(TAG, "hideButtonFinishGesture showBtnIcon = " + showBtnIcon);
        super.hideButtonFinishGesture(showBtnIcon);
    }

    @Override
    public void initialize(Context context) {
        LogUtils.d(TAG, "initialize");

        // Set before super.initialize, so the flag is already in place while the base class runs.
        mIsSplitScreenBtnView = false;

        super.initialize(context);

        mIconDefaultSize = (int) mContext.getResources().getDimension(R.dimen.small_ic_size);

        mIconResId = R.drawable.small_screen_btn_blue;

        mMultiWindowBackgroundWidth = (int) context.getResources().
                getDimension(R.dimen.small_screen_btn_container_width);
        mMultiWindowBackgroundHeight = (int) context.getResources().
                getDimension(R.dimen.small_screen_btn_container_height);

        // Must follow the background sizes, which it copies, and come before the layout params
        // built from its result.
        updateRectangleSize();

        mRectangleParams = new FrameLayout.LayoutParams(mMultiWindowRectangleWidth,
                mMultiWindowRectangleHeight);

        mIconMaxWidth = context.getResources().
                getDimension(R.dimen.small_screen_btn_content_width);
        mIconMaxHeight = context.getResources().
                getDimension(R.dimen.small_screen_btn_content_height);
    }

    @Override
    public boolean needTranslateAnim() {
        // Only portrait asks for the translate animation; landscape returns false.
        return mIsPortrait;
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
    }

    @Override
    public void showBtnContent() {
        super.showBtnContent();
    }

    @Override
    public void updateMultiWindowBtnViewLayoutParam() {
        super.updateMultiWindowBtnViewLayoutParam();
    }

    /**
     * Example: a 100 px background height and a 20 px translate distance give a 120 px rectangle,
     * truncated to int, with the same width as the background.
     */
    public void updateRectangleSize() {
        LogUtils.d(TAG, " updateRectangleSize ");
        mMaxTranslate = mContext.getResources().getDimension(R.dimen.translate_distance);
        mMultiWindowRectangleWidth = mMultiWindowBackgroundWidth;
        mMultiWindowRectangleHeight = (int) (mMultiWindowBackgroundHeight + mMaxTranslate);
    }

    @Override
    public void updateViewScale(float scale, float sx, float sy) {
        super.updateViewScale(scale, sx, sy);
    }
}
