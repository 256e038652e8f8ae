/*
 * Shows which home-screen page is current, either as a row of dot ImageViews in
 * mIndicatorContainer (with a FoldScreenIndicator laid over them when isPhonePad is true) or as a
 * text label in mDigitalIndicator. The choice comes from comparing mTotalLevel with
 * getMaxAnalogCount. setTotalLevel is the main entry: it saves the old count in mLastTotalLevel,
 * picks the mode, grows or shrinks the dot row to match, and then reapplies the current page
 * through setCurrentLevel, which updates the text and the dot alphas. switchIndicatorAnim and
 * applyMenuProgress blend the two modes as a menu progress runs from 0 to 1, while
 * updateScrollProgress cross-fades dots during a page scroll. initViews, run from onFinishInflate,
 * must come first because it finds the child views every other method uses.
 */
package com.vivo.privacylauncher.ui.indicator;

import app.feature.LauncherEnvironment;

import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import app.drag.VirtualSystemDragController;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.text.NumberFormat;

public class CountIndicator extends RelativeLayout {
    public final Context mContext;

    /**
     * Shapes the dot cross-fade in updateScrollProgress; slideInterpolator below shapes the 500 ms
     * mode-change animation in startIndicatorChangeAnim.
     */
    public static final PathInterpolator easeInOutInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    public static final PathInterpolator slideInterpolator = new PathInterpolator(0.4F, 0.007F, 0.2F, 1.0F);

    /**
     * One drawable instance is shared by every dot that addIndicatorView creates, and its
     * intrinsic width sets mPerIndicatorWidth in initViews.
     */
    public Drawable mNormalIndicator;
    public FoldScreenIndicator mFoldIndicator;
    public TextView mDigitalIndicator;
    public LinearLayout mIndicatorContainer;

    /**
     * Text sizes are passed to setTextSize with unit 1 (dp). Intermediate sizes are interpolated
     * between these two, e.g. progress 0.5 gives 10 + 2 * 0.5 = 11.
     */
    public int mSmallTextSize = 10;
    public int mLargeTextSize = 12;
    /**
     * Zero-based page index, clamped to 0..mTotalLevel-1 by initViews and setCurrentLevel.
     */
    public int mCurrentLevel;
    public int mTotalLevel;
    public boolean mMenuShown = false;
    /**
     * Page count before the latest setTotalLevel. Comparing it with mTotalLevel detects a move
     * across the dot/text boundary, e.g. 9 to 10 pages when the maximum is 9.
     */
    public int mLastTotalLevel = 0;
    /**
     * Set to mPerIndicatorWidth * mTotalLevel in setTotalLevel, e.g. 5 pages of 24 px dots give
     * 120.
     */
    public int mAnalogIndicatorContainerWidth = 0;
    public int mPerIndicatorWidth = 0;
    /**
     * updateTranslation scales this distance by progress and moves the whole view and the text
     * label by it in opposite directions.
     */
    public float mTranslationOffset = 0f;
    /**
     * Holds only the latest mode-change animation. startIndicatorChangeAnim cancels the previous
     * one before replacing it.
     */
    public ValueAnimator mIndicatorAnimator;
    public int mIndicatorType = 0;
    /**
     * True while mTotalLevel is at or below the current maximum. setCurrentLevel rewrites the
     * label text only when it is false.
     */
    public boolean mUsingAnalogIndicator;

    public CountIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 返回最大支持的模拟圆点个数。
     */
    private int getMaxAnalogCount() {
        // The limit is 10 on phone-pad devices. Otherwise it is 5 in menu-all state and 9 in any
        // other case, including when no launcher instance exists. It is read fresh on each call,
        // so the limit follows the launcher's current state.
        int maxCount = 10;
        if (!LauncherEnvironment.getInstance().isPhonePad()) {
            maxCount = (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isMenuAllState()) ? 5 : 9;
        }
        return maxCount;
    }

    private void setFoldIndicatorVisibility(int visibility) {
        // Visibility 0 is View.VISIBLE and 8 is View.GONE.
        if (visibility == 0) {
            // Example: 5 pages on page index 4 is the lone last page of an odd count. The early
            // return zeroes the width but leaves the fold view's visibility unchanged.
            if (mCurrentLevel == mTotalLevel - 1 && mTotalLevel % 2 == 1) {
                // 总页数为奇数且在最后一页时只将宽度置0
                mFoldIndicator.setWidth(0.0F);
                return;
            } else {
                mFoldIndicator.updateWidth();
            }
            setIndicatorVisibility(mFoldIndicator, 0);
        } else {
            setIndicatorVisibility(mFoldIndicator, 8);
        }
    }

    /**
     * Called by setTotalLevel with gap = |child count - mTotalLevel|. When pages were added, it
     * appends gap dots: every one but the last is dimmed to 0.3 and visibility is refreshed after
     * it, while the last starts at alpha 0. Example: 3 dots and 5 pages add one 0.3 dot, then one
     * transparent dot.
     */
    public final void updateIndicatorsOnLevelChanged(int currentIndicatorCount, final int gap) {
        AppLogger.debug("Launcher.CountIndicator", "updateIndicatorsOnLevelChanged currentIndicatorCount:" + currentIndicatorCount + ",gap:" + gap + ",mTotalLevel:" + mTotalLevel);
        if (mTotalLevel > currentIndicatorCount) {
            for (int i = 0; i < gap; i++) {
                if (i == gap - 1) {
                    addIndicatorView(true);
                } else {
                    addIndicatorView(false);
                    updateIndicatorVisibility();
                }
            }
        } else {
            AppLogger.debug("Launcher.CountIndicator", "remove views gap = " + gap);
            // Removes the trailing dots, e.g. 6 children with gap 2 removes indexes 4 and 5.
            mIndicatorContainer.removeViews(mIndicatorContainer.getChildCount() - gap, gap);
            updateIndicatorVisibility();
        }
        AppLogger.debug("Launcher.CountIndicator", "updateIndicatorsOnLevelChanged done indicatorCount:" + mIndicatorContainer.getChildCount());
    }

    /**
     * 初始化模拟指示点
     */
    public final void initIndicatorViews() {
        // Appends mTotalLevel dimmed dots without clearing existing children, then brightens the
        // current one. getChildAt returns null when the index is out of range (for instance with
        // no pages), hence the check.
        for (int i = 0; i < mTotalLevel; i++) {
            addIndicatorView(false);
        }
        ImageView indicator = (ImageView) mIndicatorContainer.getChildAt(mCurrentLevel);
        if (indicator != null) {
            indicator.setAlpha(1);
        }
    }

    public int getAnalogIndicatorContainerWidth() {
        return mAnalogIndicatorContainerWidth;
    }

    public int getCurrentLevel() {
        return mCurrentLevel;
    }

    public int getPerIndicatorWidth() {
        return mPerIndicatorWidth;
    }

    public int getTotalLevel() {
        return mTotalLevel;
    }

    public boolean getUsingAnalogIndicator() {
        return mUsingAnalogIndicator;
    }

    /**
     * When the flag is true the new dot starts fully transparent; otherwise it starts at the
     * dimmed alpha of 0.3. Every dot is centred in the row.
     */
    public final void addIndicatorView(boolean lastViewVisible) {
        ImageView view = new ImageView(mContext);
        view.setImageDrawable(mNormalIndicator);
        view.setAlpha(lastViewVisible ? 0.0F : 0.3F);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER;
        mIndicatorContainer.addView(view, lp1);
    }

    /**
     * 获取模拟指示点容器
     */
    public LinearLayout getAnalogIndicatorContainer() {
        return mIndicatorContainer;
    }

    /**
     * Only a running animator is cancelled. Android's cancel also delivers onAnimationEnd, so the
     * end listener in startIndicatorChangeAnim still applies the final translation and visibility.
     */
    public final void cancelIndicatorAnimator() {
        if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
            AppLogger.debug("Launcher.CountIndicator", "cancelIndicatorAnimator cancel indicator anim");
            mIndicatorAnimator.cancel();
        }
    }

    /**
     * Snaps visibility to the current mode without animating. In dot mode it does nothing when no
     * launcher instance exists. In MENU state on phone-pad devices it hides all three parts;
     * otherwise it shows the dots at full alpha, shows the fold view only on phone-pad devices,
     * and hides the label. In text mode it shows this view and the label at full alpha and hides
     * both dot views.
     */
    public void updateIndicatorVisibility() {
        int maxAnalogCount = getMaxAnalogCount();
        if (mTotalLevel <= maxAnalogCount) {
            if (VirtualSystemLauncher.getInstance() == null) {
                return;
            }
            if (VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU && LauncherEnvironment.getInstance().isPhonePad()) {
                // menu 界面 indicator 不显示
                setIndicatorVisibility(mFoldIndicator, 8);
                setIndicatorVisibility(mDigitalIndicator, 8);
                setIndicatorVisibility(mIndicatorContainer, 8);
            } else {
                setIndicatorVisibility(mIndicatorContainer, 0);
                mIndicatorContainer.setAlpha(1.0F);
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    setIndicatorVisibility(mFoldIndicator, 0);
                    mFoldIndicator.setAlpha(1.0F);
                } else {
                    setIndicatorVisibility(mFoldIndicator, 8);
                }
                setIndicatorVisibility(mDigitalIndicator, 8);
                ((LayoutParams) mDigitalIndicator.getLayoutParams()).removeRule(END_OF);
            }
        } else {
            setIndicatorVisibility(this, 0);
            setIndicatorVisibility(mIndicatorContainer, 8);
            setIndicatorVisibility(mFoldIndicator, 8);
            setIndicatorVisibility(mDigitalIndicator, 0);
            mDigitalIndicator.setAlpha(1.0F);
        }
    }

    /**
     * Acts only in text mode and fades the dot row and fold view to progress. Visibilities change
     * only at progress 0: showMenu true shows the dots (and the fold view on phone-pad devices)
     * and hides the label, while showMenu false does the reverse.
     */
    public void applyMenuProgress(float progress, boolean showMenu) {
        if (mTotalLevel > getMaxAnalogCount()) {
            mIndicatorContainer.setAlpha(progress);
            mFoldIndicator.setAlpha(progress);
            if (progress == 0.0F) {
                mDigitalIndicator.setVisibility(showMenu ? View.GONE : View.VISIBLE);
                mIndicatorContainer.setVisibility(showMenu ? View.VISIBLE : View.GONE);
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    mFoldIndicator.setVisibility(showMenu ? View.VISIBLE : View.GONE);
                } else {
                    mFoldIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Drives the indicator through a menu transition, with progress running from 0 to 1. When
     * animate is true it splits on mode: in dot mode it either cross-fades from the label to the
     * dots or slides and fades the dot row, and in text mode it resizes the label or fades between
     * label and dots. When animate is false it snaps to the final state for the mode and leaves
     * mMenuShown false whatever showMenu was.
     */
    public void switchIndicatorAnim(float progress, boolean showMenu, boolean animate) {
        mMenuShown = showMenu;
        int maxAnalogCount = getMaxAnalogCount();
        AppLogger.debug("Launcher.CountIndicator", "doSwitchAnim progress:" + progress + ",showMenu:" + showMenu + ",animated:" + animate + ",mTotalLevel:" + mTotalLevel + ",maxAnalogCount:" + maxAnalogCount + ",isMenuAllState:" + VirtualSystemLauncher.getInstance().isMenuAllState());
        if (animate) {
            if (mTotalLevel <= maxAnalogCount) {
                // Passes unless the dot row is already visible, either partly shown while a menu
                // opens or fully opaque while it closes. In that case it is coming from the label:
                // dots fade in with progress, the label fades out, and the method returns early.
                if (!(mIndicatorContainer.getVisibility() == View.VISIBLE
                        && ((mIndicatorContainer.getAlpha() != 0 && showMenu) || (mIndicatorContainer.getAlpha() == 1 && !showMenu)))) {
                    if (progress == 0) {
                        if (getTranslationX() < 0) {
                            setTranslationX(0);
                        }
                        setIndicatorVisibility(mIndicatorContainer, View.VISIBLE);
                        if (LauncherEnvironment.getInstance().isPhonePad()) {
                            setIndicatorVisibility(mFoldIndicator, View.VISIBLE);
                        } else {
                            setIndicatorVisibility(mFoldIndicator, View.GONE);
                        }
                        mDigitalIndicator.setTextSize(1, mSmallTextSize);
                    } else if (progress == 1.0) {
                        setIndicatorVisibility(mDigitalIndicator, View.GONE);
                        mDigitalIndicator.setTextSize(1, mLargeTextSize);
                    }
                    updateChildTranslation(false, progress);
                    mIndicatorContainer.setAlpha(progress);
                    mFoldIndicator.setAlpha(progress);
                    ((LayoutParams) mDigitalIndicator.getLayoutParams()).removeRule(END_OF);
                    // Example: progress 0.25 gives text size 10 + 2 * 0.25 = 10.5 and label alpha
                    // 0.75.
                    mDigitalIndicator.setTextSize(1, mSmallTextSize + (mLargeTextSize - mSmallTextSize) * progress);
                    mDigitalIndicator.setAlpha(1 - progress);
                    return;
                }
                int offsetX = -mPerIndicatorWidth;
                // Reversing progress when hiding lets the same formulas below run backwards, e.g.
                // an input of 0.25 with showMenu false becomes 0.75.
                progress = showMenu ? progress : 1 - progress;
                // The view slides left by up to one dot width only when opening a menu outside
                // menu-all state. In every other case it stays at 0.
                if ((VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isMenuAllState()) || !showMenu) {
                    setTranslationX(0);
                } else {
                    setTranslationX(offsetX * progress);
                }
                // Opening fades in the last page's dot (mTotalLevel - 1). Closing targets index
                // mTotalLevel, the extra dot past the last page, which is removed when the
                // reversed progress reaches 0.
                int target = showMenu ? mTotalLevel - 1 : mTotalLevel;
                View lastView = mIndicatorContainer.getChildAt(target);
                if (lastView != null) {
                    lastView.setAlpha(0.3F * progress);
                }
                mIndicatorContainer.setAlpha(1 - progress);
                mFoldIndicator.setAlpha(1 - progress);
                if (!showMenu && progress == 0) {
                    // The container gets fresh RelativeLayout params, so any rules it had before
                    // are dropped.
                    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mIndicatorContainer.setLayoutParams(lp);
                    mIndicatorContainer.removeView(lastView);
                    setVisibility(View.VISIBLE);
                    AppLogger.debug("Launcher.CountIndicator", "doSwitchAnim analog indicator remove last view. count = " + mIndicatorContainer.getChildCount());
                } else if ((showMenu && progress == 0)) {
                    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mIndicatorContainer.setLayoutParams(lp);
                    setVisibility(View.VISIBLE);
                    AppLogger.debug("Launcher.CountIndicator", "doSwitchAnim analog indicator add count = " + mIndicatorContainer.getChildCount());
                } else if (showMenu && progress == 1) {
                    // At the end of opening, the view is hidden only in menu-all state, where
                    // getMaxAnalogCount drops to 5.
                    if (VirtualSystemLauncher.getInstance().isMenuAllState()) {
                        setVisibility(View.INVISIBLE);
                    }
                } else if (!showMenu && progress == 1) {
                    setVisibility(View.VISIBLE);
                }
            } else {
                // The label is already showing at full alpha, so only its size and background
                // change. The dots stay gone.
                if (mDigitalIndicator.getVisibility() == View.VISIBLE && mDigitalIndicator.getAlpha() == 1) {
                    if (progress == 0) {
                        mDigitalIndicator.setTextSize(1, mSmallTextSize);
                    } else if (progress == 1) {
                        mDigitalIndicator.setTextSize(1, mLargeTextSize);
                        AppLogger.debug("Launcher.CountIndicator", "doSwitchAnim digital change translatePointToCenter");
                        if (!showMenu) {
                            updateChildTranslation(false, progress);
                        }
                    }
                    setIndicatorVisibility(mIndicatorContainer, View.GONE);
                    setIndicatorVisibility(mFoldIndicator, View.GONE);

                    LayoutParams data = (LayoutParams) mDigitalIndicator.getLayoutParams();
                    mDigitalIndicator.setTextSize(1, mSmallTextSize + (mLargeTextSize - mSmallTextSize) * progress);
                    if (mDigitalIndicator.getBackground() != null) {
                        // Background alpha goes from 255 to 0, e.g. progress 0.5 gives (int) 127.5
                        // = 127.
                        mDigitalIndicator.getBackground().setAlpha((int) (255 * (1 - progress)));
                    }

                    // Setting the same params again makes the label request a new layout after the
                    // size change.
                    mDigitalIndicator.setLayoutParams(data);
                } else {
                    if (progress == 1.0) {
                        setIndicatorVisibility(mIndicatorContainer, View.GONE);
                        setIndicatorVisibility(mFoldIndicator, View.GONE);
                    } else if (progress == 0) {
                        setIndicatorVisibility(mDigitalIndicator, View.VISIBLE);
                    }
                    // Otherwise the dots fade out, the label fades in, and the dots slide toward
                    // the centre as progress rises.
                    updateChildTranslation(true, progress);
                    mIndicatorContainer.setAlpha(1 - progress);
                    mFoldIndicator.setAlpha(1 - progress);
                    mDigitalIndicator.setAlpha(progress);
                }

            }
        } else {
            if (mTotalLevel <= maxAnalogCount) {
                // Non-animated path: dot mode shows the dots at full alpha, uses
                // setFoldIndicatorVisibility so an odd last page gets zero fold width, and hides
                // the label.
                mIndicatorContainer.setVisibility(View.VISIBLE);
                mIndicatorContainer.setAlpha(1.0F);
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    setFoldIndicatorVisibility(View.VISIBLE);
                } else {
                    setIndicatorVisibility(mFoldIndicator, View.GONE);
                }

                mFoldIndicator.setAlpha(1.0F);
                mDigitalIndicator.setVisibility(View.GONE);
            } else {
                mIndicatorContainer.setVisibility(View.GONE);
                setIndicatorVisibility(mFoldIndicator, View.GONE);
                mDigitalIndicator.setAlpha(1.0F);
                mDigitalIndicator.setVisibility(View.VISIBLE);
                LayoutParams lp = (LayoutParams) mDigitalIndicator.getLayoutParams();
                mDigitalIndicator.setLayoutParams(lp);
            }
            mMenuShown = false;
        }
    }

    /**
     * Builds the label text from the zero-based page. On phone-pad devices it shows a pair of
     * pages, e.g. 7 pages on index 2 gives "3-4/7" (RTL "7/4-3"), while the lone last page of an
     * odd count gives "7/7". Other devices show "3/7" (RTL "7/3"). Restricted regions format the
     * numbers with the default-locale NumberFormat; other regions use plain integer concatenation.
     */
    public final String formatLevelText(int currentLevel) {
        // The region code comes from the first locale of the current configuration.
        String botaAreaInfo = mContext.getResources().getConfiguration().getLocales().get(0).getCountry();
        NumberFormat nf = NumberFormat.getInstance();
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            if (LauncherComponents.isRestrictedRegion(botaAreaInfo)) {
                if (mTotalLevel % 2 != 0 && currentLevel == mTotalLevel - 1) { // 单页数的最后一页
                    return nf.format(currentLevel + 1) + "/" + nf.format(mTotalLevel);
                } else {
                    if (Utilities2.getRtl()) {
                        // RTL 时倒序显示
                        return nf.format(mTotalLevel) + "/" + nf.format(currentLevel + 2) + "-" + nf.format(currentLevel + 1) ;
                    }
                    return nf.format(currentLevel + 1) + "-" + nf.format(currentLevel + 2) + "/" + nf.format(mTotalLevel);
                }
            } else {
                if (mTotalLevel % 2 != 0 && currentLevel == mTotalLevel - 1) { // 单页数的最后一页
                    return mTotalLevel + "/" + (mTotalLevel);
                } else {
                    if (Utilities2.getRtl()) {
                        // RTL 时倒序显示
                        return mTotalLevel + "/" + (currentLevel + 2) + "-" + (currentLevel + 1);
                    }
                    return (currentLevel + 1) + "-" + (currentLevel + 2) + "/" + (mTotalLevel);
                }
            }
        } else {
            if (LauncherComponents.isRestrictedRegion(botaAreaInfo)) {
                if (Utilities2.getRtl()) {
                    return nf.format(mTotalLevel) + "/" +  nf.format(currentLevel + 1);
                }
                return nf.format(currentLevel + 1) + "/" + nf.format(mTotalLevel);
            } else {
                if (Utilities2.getRtl()) {
                    return mTotalLevel + "/" + (currentLevel + 1);
                }
                return (currentLevel + 1) + "/" + (mTotalLevel);
            }
        }
    }

    /**
     * Runs a 500 ms 0-to-1 animator that switches from dots to the label. At start the label is
     * shown at alpha 0 and the dot row and fold view are hidden. Each frame passes the
     * slideInterpolator-shaped fraction to updateTranslation and to the label alpha. At the end,
     * which also follows a cancel, the translation is set to its final value and the label is
     * shown.
     */
    public final void startIndicatorChangeAnim(final boolean isShowFake) {
        AppLogger.debug("Launcher.CountIndicator", "indicatorChange needShowFake:" + isShowFake);
        cancelIndicatorAnimator();
        mIndicatorAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        mIndicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFactor = mIndicatorAnimator.getAnimatedFraction();
                float alphaFactor = slideInterpolator.getInterpolation(animatedFactor);
                // With isAnim true, updateTranslation puts every dot's translation at 0, so only
                // this view and the label move.
                updateTranslation(alphaFactor, true);
                mDigitalIndicator.setAlpha(alphaFactor);
            }
        });
        mIndicatorAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                AppLogger.debug("Launcher.CountIndicator", "indicatorChange onAnimationEnd show fake and digital");
                updateTranslation(1, true);
                setIndicatorVisibility(mDigitalIndicator, View.VISIBLE);
                setIndicatorVisibility(mFoldIndicator, View.GONE);
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                AppLogger.debug("Launcher.CountIndicator", "indicatorChange onAnimationStart show fake and digital");
                ((LayoutParams) mDigitalIndicator.getLayoutParams()).removeRule(END_OF);
                mDigitalIndicator.setAlpha(0.0F);
                setIndicatorVisibility(mDigitalIndicator, View.VISIBLE);
                setIndicatorVisibility(mFoldIndicator, View.GONE);
                setIndicatorVisibility(mIndicatorContainer, View.GONE);
            }
        });
        mIndicatorAnimator.setDuration(500L);
        mIndicatorAnimator.start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Must run before any other method here, because it sets the drawable, the child-view fields
     * and mPerIndicatorWidth. In non-RTL locales it forces LTR layout so the dots keep
     * left-to-right order. It then picks the mode from mTotalLevel: dot mode builds the dots,
     * while text mode writes the label.
     */
    public final void initViews() {
        mNormalIndicator = mContext.getResources().getDrawable(R.drawable.indicator_normal, null);
        mFoldIndicator = (FoldScreenIndicator)findViewById(R.id.fold_indicator);
        mPerIndicatorWidth = mNormalIndicator.getIntrinsicWidth();
        if (!Utilities2.getRtl()) {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
        mIndicatorContainer = (LinearLayout) findViewById(R.id.count_indicator_container);
        mDigitalIndicator = (TextView) findViewById(R.id.digital_indicator);
        mCurrentLevel = Utilities2.clamp(mCurrentLevel, 0, mTotalLevel - 1);
        AppLogger.debug("Launcher.CountIndicator", "init mTotalLevel=" + mTotalLevel + ",mIndicatorType:" + mIndicatorType);
        int maxAnalogCount = getMaxAnalogCount();
        if (mTotalLevel <= maxAnalogCount) {
            setIndicatorVisibility(mIndicatorContainer, View.VISIBLE);
            setIndicatorVisibility(mDigitalIndicator, View.GONE);
            if (LauncherEnvironment.getInstance().isPhonePad()) {
                setIndicatorVisibility(mFoldIndicator, View.VISIBLE);
            } else {
                setIndicatorVisibility(mFoldIndicator, View.GONE);
            }
            mUsingAnalogIndicator = true;
            initIndicatorViews();
        } else {
            setIndicatorVisibility(mIndicatorContainer, View.GONE);
            setIndicatorVisibility(mFoldIndicator, View.GONE);
            setIndicatorVisibility(mDigitalIndicator, View.VISIBLE);
            mUsingAnalogIndicator = false;
            mDigitalIndicator.setText(formatLevelText(mCurrentLevel));
        }
    }

    /**
     * Re-sets the label params to request a layout and recomputes the mode flag. It then rewrites
     * the label text, even in dot mode.
     */
    public void refreshIndicatorText() {
        LayoutParams lp = (LayoutParams) mDigitalIndicator.getLayoutParams();
        mDigitalIndicator.setLayoutParams(lp);
        mUsingAnalogIndicator = mTotalLevel <= getMaxAnalogCount();
        mDigitalIndicator.setText(formatLevelText(mCurrentLevel));
    }

    public void reapplyCurrentLevel() {
        updateSelectedIndicator(mCurrentLevel);
    }

    /**
     * Each change made through here is logged with the view and the raw visibility value.
     */
    public final void setIndicatorVisibility(View v, int visibility) {
        AppLogger.debug("Launcher.CountIndicator", "setIndicatorVisibility view=" + v + " visibility=" + visibility);
        v.setVisibility(visibility);
    }

    /**
     * Clamps the page into range, e.g. index 6 with 5 pages becomes 4. In text mode it rewrites
     * and re-lays out the label, since the text width can change. The dots are updated before
     * mCurrentLevel is stored.
     */
    public void setCurrentLevel(int currentLevel) {
        currentLevel = Utilities2.clamp(currentLevel, 0, mTotalLevel - 1);
        AppLogger.debug("Launcher.CountIndicator", "setCurrentLevel currentLevel:" + currentLevel + ",mCurrentLevel:" + mCurrentLevel + ",mTotalLevel:" + mTotalLevel + ",mLastTotalLevel:"
                + mLastTotalLevel + ",mUsingAnalogIndicator:" + mUsingAnalogIndicator + ",mAnalogIndicatorCount:" + mIndicatorContainer.getChildCount());
        if (!mUsingAnalogIndicator) {
            mDigitalIndicator.setText(formatLevelText(currentLevel));
            mDigitalIndicator.requestLayout();
        }
        updateSelectedIndicator(currentLevel);
        mCurrentLevel = currentLevel;
    }

    public void setIndicatorType(int type){
        mIndicatorType = type;
    }

    /**
     * When the drawable differs, the old one is unscheduled. Only dots created later by
     * addIndicatorView use the new drawable, and mPerIndicatorWidth is not recomputed.
     */
    public void setNormalIndicator(Drawable normal) {
        if (!normal.equals(mNormalIndicator)) {
            mNormalIndicator.unscheduleSelf(null);
        }
        mNormalIndicator = normal;
    }

    public void setTotalLevel(int totalLevel) {
        AppLogger.debug("Launcher.CountIndicator", "totalLevel:" + totalLevel + ",mTotalLevel:" + mTotalLevel);
        // Both early returns leave mLastTotalLevel and mTotalLevel untouched.
        if (totalLevel == mTotalLevel) {
            return;
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        // The old count must be saved before mTotalLevel is overwritten, because
        // updateAnalogIndicator, updateDigitalIndicator and the check below compare the two counts
        // to detect a boundary crossing.
        mLastTotalLevel = mTotalLevel;
        mTotalLevel = totalLevel;
        updateLayoutForMenu(launcher);
        int maxAnalogCount = getMaxAnalogCount();
        AppLogger.debug("Launcher.CountIndicator", "setTotalLevel launcher.isMenuAllState:" + launcher.isMenuAllState() + ",maxCount:" + maxAnalogCount + ",isLoading:" + LauncherEnvironment.getInstance().isLoading());
        int currentTotalLevel = mTotalLevel;
        setVisibility(View.VISIBLE);
        // Example with a maximum of 9: going from 9 to 10 pages in DRAG state takes the text
        // branch, and updateDigitalIndicator starts the change animation.
        if (currentTotalLevel <= maxAnalogCount) {
            if (LauncherEnvironment.getInstance().isLoading()) {
                updateIndicatorVisibility();
            }
            mUsingAnalogIndicator = true;
            updateAnalogIndicator(maxAnalogCount);
        } else {
            updateDigitalIndicator(maxAnalogCount);
            mUsingAnalogIndicator = false;
        }
        int currentIndicatorCount = mIndicatorContainer.getChildCount();
        AppLogger.debug("Launcher.CountIndicator", "setTotalLevel currentIndicatorCount:" + currentIndicatorCount);
        // The dot row is resized to mTotalLevel in both modes, e.g. 9 dots and 10 pages add one
        // transparent dot.
        int gap = Math.abs(currentIndicatorCount - mTotalLevel);
        if (gap != 0) {
            updateIndicatorsOnLevelChanged(currentIndicatorCount, gap);
            if (LauncherEnvironment.getInstance().isPhonePad()){
                mFoldIndicator.updateWidth();
            }
        } else if (mTotalLevel == maxAnalogCount && mLastTotalLevel == maxAnalogCount + 1){
            updateIndicatorVisibility();
        }
        mAnalogIndicatorContainerWidth = mPerIndicatorWidth * mTotalLevel;
        // Re-clamps and reapplies the current page against the new count.
        setCurrentLevel(mCurrentLevel);
    }

    /**
     * The centre index is (n - 1) / 2. With isAnim false, dot i moves by (centre - i) * progress *
     * dot width plus the offset, so at progress 1 the dots collapse onto the centre. Example: 5
     * dots of 20 px give centre 2, so dot 0 moves +40 and dot 4 moves -40.
     */
    public void updateTranslation(float progress, boolean isAnim) {
        int indicatorCount = mIndicatorContainer.getChildCount();
        float indicatorCenter = (indicatorCount - 1) / 2.0F;
        setTranslationX(mTranslationOffset - mTranslationOffset * progress);
        mDigitalIndicator.setTranslationX(mTranslationOffset * progress - mTranslationOffset);
        for (int i = 0; i < indicatorCount; i++) {
            mIndicatorContainer.getChildAt(i).setTranslationX(isAnim ? 0 : (indicatorCenter - i) * progress * mPerIndicatorWidth + mTranslationOffset * progress);
        }
    }

    /**
     * Computes the centre over n + 1 slots and places child j in slot j + 1. Slot 0 maps to
     * getChildAt(-1), which returns null and is skipped. Example: 4 dots give centre 2, so child 0
     * moves +1 width and child 3 moves -2 widths at full progress. With isShow false the progress
     * is reversed, so an input of 1 means no translation.
     */
    public final void updateChildTranslation(boolean isShow, float progress) {
        int indicatorCount = mIndicatorContainer.getChildCount() + 1;
        float indicatorCenter = (indicatorCount - 1) / 2.0F;
        progress = isShow ? progress : 1 - progress;
        for (int i = 0; i < indicatorCount; i++) {
            View child = mIndicatorContainer.getChildAt(i - 1);
            if (child != null) {
                child.setTranslationX((indicatorCenter - i) * progress * mPerIndicatorWidth);
            }
        }
    }

    public final void updateAnalogIndicator(int maxCount) {
        // WORKSPACE is the default state for both values when no launcher instance exists.
        VirtualSystemLauncher.LauncherState state = VirtualSystemLauncher.LauncherState.WORKSPACE;
        VirtualSystemLauncher.LauncherState oldState = VirtualSystemLauncher.LauncherState.WORKSPACE;
        if (VirtualSystemLauncher.getInstance() != null) {
            state = VirtualSystemLauncher.getInstance().getState();
            oldState = VirtualSystemLauncher.getInstance().getOldState();
        }
        AppLogger.debug("Launcher.CountIndicator", "updateAnalogIndicator state:" + state + ",oldState:" + oldState);
        // Its only effect is to cancel the change animation when the count has just dropped from
        // max + 1 to max, the launcher is in WORKSPACE, and it came from DRAG.
        if (mTotalLevel == maxCount && mLastTotalLevel == maxCount + 1) {
            if (state == VirtualSystemLauncher.LauncherState.WORKSPACE) {
                if (oldState == VirtualSystemLauncher.LauncherState.DRAG) {
                    cancelIndicatorAnimator();
                }
            }
        }
    }

    /**
     * On phone-pad devices every dot is dimmed, and the fold view is moved to the selected dot's
     * x, but only while the row is visible. For an odd page count, the last page zeroes the fold
     * width and earlier pages recompute it. Other devices brighten only the selected dot. A
     * position outside the row brightens none.
     */
    public final void updateSelectedIndicator(int position) {
        int count = mIndicatorContainer.getChildCount();
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            for (int i = 0; i < count; i++) {
                ImageView view = (ImageView) mIndicatorContainer.getChildAt(i);
                view.setAlpha(0.3F);
                if (i == position && mIndicatorContainer.getVisibility() == View.VISIBLE) {
                    float translationX = view.getX();
                    // RTL 时使用前一个指示点相对第一个指示点的偏移
                    if (Utilities2.getRtl()) {
                        if (i - 1 >= 0) {
                            translationX = mIndicatorContainer.getChildAt(i - 1).getX() - mIndicatorContainer.getChildAt(0).getX();
                        }
                    }
                    mFoldIndicator.setTranslationX(translationX);
                    if (position == mTotalLevel - 1 && mTotalLevel % 2 == 1) {
                        mFoldIndicator.setWidth(0.0F);
                    } else if (position < mTotalLevel - 1 && mTotalLevel % 2 == 1) {
                        mFoldIndicator.updateWidth();
                    }
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                ImageView previous = (ImageView) mIndicatorContainer.getChildAt(i);
                if (i == position) {
                    previous.setAlpha(1.0F);
                } else {
                    previous.setAlpha(0.3F);
                }
            }
        }
    }

    /**
     * While loading, it snaps straight to the label. Otherwise it reacts only to a max to max + 1
     * change, animating in MENU_DRAG or DRAG states. Any other text-mode change leaves the label
     * text to setCurrentLevel.
     */
    public final void updateDigitalIndicator(int maxCount) {
        VirtualSystemLauncher.LauncherState state = VirtualSystemLauncher.LauncherState.WORKSPACE;
        VirtualSystemLauncher.LauncherState oldState = VirtualSystemLauncher.LauncherState.WORKSPACE;
        if (VirtualSystemLauncher.getInstance() != null) {
            state = VirtualSystemLauncher.getInstance().getState();
            oldState = VirtualSystemLauncher.getInstance().getOldState();
        }
        boolean isEnterMenu = state == VirtualSystemLauncher.LauncherState.MENU_DRAG;
        boolean isAddPage = state == VirtualSystemLauncher.LauncherState.DRAG;
        AppLogger.debug("Launcher.CountIndicator", "updateDigitalIndicator state:" + state + ",oldState:" + oldState);
        if (LauncherEnvironment.getInstance().isLoading()) {
            setIndicatorVisibility(mIndicatorContainer, View.GONE);
            setIndicatorVisibility(mFoldIndicator, View.GONE);
            setIndicatorVisibility(mDigitalIndicator, View.VISIBLE);
            mDigitalIndicator.setAlpha(1.0F);
            LayoutParams lp = (LayoutParams) mDigitalIndicator.getLayoutParams();
            mDigitalIndicator.setLayoutParams(lp);
        } else if (mLastTotalLevel == maxCount && mTotalLevel == maxCount + 1 && isEnterMenu) {
            updateIndicatorVisibility();
            startIndicatorChangeAnim(false);
        } else if (mLastTotalLevel == maxCount && mTotalLevel == maxCount + 1 && isAddPage) {
            updateIndicatorVisibility();
            startIndicatorChangeAnim(true);
        }
    }

    public void updateScrollProgress(int scrollX, int viewWidth, String offsetPageIndex) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // Scrolling during a drag in MENU_DRAG state is ignored.
        if (VirtualSystemDragController.getInstance().getDragObject() != null && VirtualSystemDragController.getInstance().isDragging()) {
            if (launcher != null && launcher.getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG) {
                return;
            }
        }
        // Nothing is done on the first or last page boundary, with a non-positive width, or in
        // text mode.
        if (viewWidth <= 0 || scrollX <= 0 || scrollX >= viewWidth * (mTotalLevel - 1) || mTotalLevel > getMaxAnalogCount()) {
            return;
        }
        // Example: width 1000 and scrollX 2500 give page 2, dis 500 and offset (int) 49.5 = 49.
        int currentPageIndex = scrollX / viewWidth;
        int dis = scrollX % viewWidth;
        if (0 == dis) {
            return;
        }
        int offset = (int) (dis * 1.0F / viewWidth * 99);
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            int offsetOfBefore = 0;
            // The dot spacing comes from the fold_indicator_radius dimension.
            float indicatorSpacing = mContext.getResources().getDimensionPixelOffset(R.dimen.fold_indicator_radius);
            float offsetX;
            if (Utilities2.getRtl()) {
                // RTL counts pages from the end of the row, clamped at 0, and negates the
                // translation.
                offsetOfBefore = (mIndicatorContainer.getChildCount() - 1 - currentPageIndex) >= 0 ? mIndicatorContainer.getChildCount() - 1 - currentPageIndex : 0;
                offsetX = offsetOfBefore * indicatorSpacing - dis * 1.0F / viewWidth * indicatorSpacing;
                mFoldIndicator.setTranslationX(-offsetX);
                if (currentPageIndex == 1 && mTotalLevel % 2 == 1) {
                    mFoldIndicator.setWidth((mTotalLevel - 2) * indicatorSpacing - offsetX);
                } else if (currentPageIndex > 1) {
                    mFoldIndicator.updateWidth();
                }
            } else {
                // Example: spacing 20 on page 2 at half scroll gives 40 + 10 = 50.
                offsetX = currentPageIndex * indicatorSpacing + dis * 1.0F / viewWidth * indicatorSpacing;
                mFoldIndicator.setTranslationX(offsetX);
                // On the second-to-last page of an odd count, the fold width shrinks to reach only
                // the last dot's x.
                if (currentPageIndex == mTotalLevel - 2 && mTotalLevel % 2 == 1) {
                    View view = mIndicatorContainer.getChildAt(mTotalLevel - 1);
                    if (view == null) {
                        return;
                    }
                    mFoldIndicator.setWidth(view.getX() - offsetX);
                } else {
                    if (currentPageIndex < mTotalLevel - 2) {
                        mFoldIndicator.updateWidth();
                    }
                }
            }

        } else {
            if (Utilities2.getRtl()) {
                // RTL pairs dot childCount - 2 - page (clamped at 0) with the dot after it. Both
                // receive the same offset with opposite flags, and the second is skipped when it
                // does not exist.
                int offsetOfBefore = (mIndicatorContainer.getChildCount() - 1 - currentPageIndex) - 1 >= 0 ? (mIndicatorContainer
                        .getChildCount() - 1 - currentPageIndex) - 1 : 0;
                View beforeView = mIndicatorContainer.getChildAt(offsetOfBefore);
                beforeView.setAlpha(Utilities2.getInterpolatedRatio(offset, false, easeInOutInterpolator));
                if (mIndicatorContainer.getChildCount() <= offsetOfBefore + 1) {
                    return;
                }
                View afterView = mIndicatorContainer.getChildAt(offsetOfBefore + 1);
                afterView.setAlpha(Utilities2.getInterpolatedRatio(offset, true, easeInOutInterpolator));
            } else {
                // LTR stops when this view is hidden or fully transparent, then treats the current
                // and next dots the same way.
                if (getVisibility() != View.VISIBLE || getAlpha() == 0.0F) {
                    return;
                }
                View currentView = mIndicatorContainer.getChildAt(currentPageIndex);
                currentView.setAlpha(Utilities2.getInterpolatedRatio(offset, true, easeInOutInterpolator));
                if (mIndicatorContainer.getChildCount() <= currentPageIndex + 1) {
                    return;
                }
                View nextView = mIndicatorContainer.getChildAt(currentPageIndex + 1);
                nextView.setAlpha(Utilities2.getInterpolatedRatio(offset, false, easeInOutInterpolator));
            }
        }
    }

    /**
     * Menu-all state gives the label small text, the invisible_indicator_bg background and fixed
     * dimension sizes. Other states give large text, no background, a fixed width and wrap-content
     * height. Both calls are skipped when getResources returns null.
     */
    public final void updateLayoutForMenu(VirtualSystemLauncher launcher) {
        ViewGroup.LayoutParams rootParam = getLayoutParams();
        ViewGroup.LayoutParams indicatorParam = mDigitalIndicator.getLayoutParams();
        if (launcher.isMenuAllState() && getResources() != null) {
            mDigitalIndicator.setTextSize(1, mSmallTextSize);
            mDigitalIndicator.setBackgroundResource(R.drawable.invisible_indicator_bg);
            indicatorParam.width = getResources().getDimensionPixelSize(R.dimen.analog_menu_level_width);
            indicatorParam.height = getResources().getDimensionPixelSize(R.dimen.scroll_indicator_line_height);
        } else if (getResources() != null) {
            mDigitalIndicator.setTextSize(1, mLargeTextSize);
            mDigitalIndicator.setBackground(null);
            indicatorParam.width = getResources().getDimensionPixelSize(R.dimen.digital_indicator_width);
            indicatorParam.height = LayoutParams.WRAP_CONTENT;
        }
        // Re-setting the label's and this view's own params makes both request a layout with the
        // new sizes.
        mDigitalIndicator.setLayoutParams(indicatorParam);
        setLayoutParams(rootParam);
    }
}
