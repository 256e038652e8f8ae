/*
 * Implements a search bar that runs in one of two modes, fixed once in init from the
 * searchCompatType attribute and the ROM version. In system mode it hosts a SystemSearchView child
 * and most public setters forward to it or do nothing. In custom mode it builds its own row: an
 * indicator icon, an EditText, a clear icon and up to two extra icons inside a content layout,
 * followed by a right button. Tapping the edit or indicator calls switchToSearch, which plays a
 * set of animators together: the content width shrinks, the button fades in, the two underlines
 * sweep, the search list fades and the title and container move. The right button or the Back key
 * calls switchToNormal, which plays the reverse. onLayout computes the underline endpoints that
 * onDraw paints, and theme colours arrive through the ISystemColorRom14 callbacks, whose record
 * flag decides whether a colour also becomes the remembered default.
 */
package com.torviria.widget.search;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import systemsearch.SystemSearchControl;

import systemsearch.SystemSearchView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FontScaleUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.common.animation.FakeView;

import java.lang.reflect.Method;
import com.vivo.privacylauncher.R;

/**
 * Implements ISystemColorRom14 so that updateIndicatorColor can pass this view to VThemeIconUtils
 * as the target for system colours; those colours go to the two underlines and the cursor tint,
 * never to the icons.
 */
public class VSearchView extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {
    private final String TAG = "VSearchView";
    /**
     * Used as the limit of the LengthFilter set in setupSearchEdit, so typed, pasted or
     * programmatically set text is cut to 255 characters before the watcher sees it.
     */
    private static final int MAX_TEXT_LEN = 255;

    /**
     * Cubic Bezier timing curves shared by the switch animators. For example, sInterpolator1
     * drives both layout animators, both search-list fades, the right-button fade-in and the title
     * shrink, while sInterpolator7 is used only when the right-button underline retracts.
     */
    private static final Interpolator sInterpolator1 = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);
    private static final Interpolator sInterpolator2 = new PathInterpolator(0.28f, 0.21f, 0.2f, 1f);
    private static final Interpolator sInterpolator3 = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private static final Interpolator sInterpolator4 = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private static final Interpolator sInterpolator5 = new PathInterpolator(0.28f, 0.13f, 0f, 1f);
    private static final Interpolator sInterpolator6 = new PathInterpolator(0.28f, 0.4f, 0f, 1f);
    private static final Interpolator sInterpolator7 = new PathInterpolator(0.18f, 0.15f, 0.36f, 0.95f);

    /**
     * Animation lengths in milliseconds. The two directions of a switch often differ: the right
     * button fades in over 250 ms but out over 150 ms. No animator runs longer than the 500 ms
     * layout animators.
     */
    private static final long sDuration500 = 500;
    private static final long sDuration300 = 300;
    private static final long sDuration250 = 250;
    private static final long sDuration183 = 183;
    private static final long sDuration150 = 150;

    /**
     * One listener is shared by the right button, edit, indicator, clear icon and both extra
     * icons, and it branches on which of them was clicked.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The right button first collapses the bar, but only while in search and with no
            // switch running. It then forwards the click to the app listener in every case, so
            // that listener also runs when the collapse was skipped.
            if(mRightButton.equals(view)) {
                if(mRightButtonVisible && !isAnimRunning()) {
                    switchToNormal();
                }
                if(mRightButtonClickListener == null) {
                    return;
                }
                mRightButtonClickListener.onClick(mRightButton);
            } else if(mSearchEdit.equals(view) || mSearchIndicatorImage.equals(view)) {
                // A SearchListener can veto entering search by returning false from
                // processSearchClick. With no listener set, the switch goes ahead.
                if(mSearchListener != null) {
                    if(!mSearchListener.processSearchClick()) {
                        return;
                    }
                }
                // mRightButtonVisible is set when a switch to search starts, so any later tap on
                // the edit or indicator does nothing while the bar is expanded or expanding.
                if(!mRightButtonVisible && !isAnimRunning()) {
                    switchToSearch();
                }
            } else if(mSearchClear.equals(view)) {
                // showInput runs first, so the edit keeps focus and the keyboard stays up after
                // clearing. Because mCodeClear is false here, setText("") reaches the watcher,
                // which hides the clear icon and reports the empty query.
                showInput();
                mSearchEdit.setText("");
            } else if (mSearchFirstImage != null && mSearchFirstImage.equals(view)) {
                // A click on an extra icon is dropped while the icon is flagged hidden, while a
                // switch animation runs, or when no listener was given.
                if (mSearchFirstImageVisible && !isAnimRunning() && mSearchFirstImageClickListener != null) {
                    mSearchFirstImageClickListener.onClick(mSearchFirstImage);
                }
            } else if ((mSearchSecondImage.equals(view)) && mSearchSecondImageVisible && !isAnimRunning()
                    && mSearchSecondImageClickListener != null) {
                mSearchSecondImageClickListener.onClick(mSearchSecondImage);
            }
        }
    };

    /**
     * Handles a long press on the edit. While the bar is expanded it returns false, so the edit's
     * own long-press editing works. In normal state it always returns true, which consumes the
     * press so no text selection starts on the collapsed bar.
     */
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if(mRightButtonVisible) {
                return false;
            }
            // Unlike a tap, a long press opens search only when a SearchListener is set, and the
            // listener can still veto it. Without a listener the press is only consumed.
            if(mSearchEdit.equals(view) && mSearchListener != null) {
                if(!mSearchListener.processSearchClick()) {
                    return true;
                }
                if(!mRightButtonVisible && !isAnimRunning()) {
                    switchToSearch();
                }
            }
            return true;
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // clearEditText raises mCodeClear around its own setText(""), so a clear made by code
            // skips both the clear-icon update and every text-change callback.
            if(!mCodeClear) {
                // The clear icon is shown only while the edit holds text. The visibility checks
                // avoid calling setVisibility when nothing changes.
                if(s.toString().equals("")) {
                    if(mSearchClear.getVisibility() != View.GONE) {
                        mSearchClear.setVisibility(View.GONE);
                    }
                } else {
                    if(mSearchClear.getVisibility() == View.GONE) {
                        mSearchClear.setVisibility(View.VISIBLE);
                    }
                }

                // The internal background update runs before the app's callback, so the listener
                // sees the search list with its new background already applied.
                onSearchTextChanged(s.toString());
                if(mSearchListener != null) {
                    mSearchListener.onSearchTextChanged(s.toString());
                }
            }
        }
    };

    private Context mContext;
    /**
     * True from the start of switchToSearch until the start of switchToNormal. It guards both
     * switch directions, whereas isInSearch changes only when a switch finishes.
     */
    private boolean mRightButtonVisible = false;
    private boolean mSearchFirstImageVisible = false;
    private boolean mSearchSecondImageVisible = false;
    private int mTitleHeight;
    /**
     * Width in px of the right button at its natural size, measured in setupRightButton and again
     * in resetRightButtonWidth. The starting value is overwritten when the button is built.
     */
    private int mRightButtonWidth = 100;
    /**
     * Both are captured when a switch to search begins. updateLayoutParam animates the content
     * width from the origin down to origin minus diff.
     */
    private int mSearchContentOriginWidth;
    private int mSearchContentWidthDiff;
    private SearchContentLayout mSearchContent;
    private EditText mSearchEdit;
    private ImageView mSearchIndicatorImage;
    private ImageView mSearchClear;
    private Button mRightButton;
    private Paint mPaint;

    /**
     * Underline geometry. The plain X fields are resting endpoints set by initDrawingParams. The
     * DrawingX fields are the moving ends that the animators interpolate and onDraw paints, and
     * mLineDrawingY is the shared baseline.
     */
    private int mCurrentSearchContentLineColor;
    private float mSearchContentLineStartX;
    private float mSearchContentLineEndX;
    private float mSearchContentLineEndDrawingX;
    private int mCurrentRightButtonLineColor;
    private float mRightButtonLineStartX;
    private float mRightButtonLineStartDrawingX;
    private float mRightButtonLineEndX;
    private float mLineDrawingY;
    /**
     * Each animator is built on its first use and kept for later switches, so its listeners are
     * added only once.
     */
    private ValueAnimator mLayoutToSearchAnimator;
    private ValueAnimator mLayoutToNormalAnimator;
    private ValueAnimator mRightButtonLineToSearchAnimator;
    private ValueAnimator mRightButtonLineToNormalAnimator;
    private ValueAnimator mRightButtonAlphaToSearchAnimator;
    private ValueAnimator mRightButtonAlphaToNormalAnimator;
    private ValueAnimator mSearchContentLineToSearchAnimator;
    private ValueAnimator mSearchContentLineToNormalAnimator;
    private ValueAnimator mSearchListAlphaToSearchAnimator;
    private ValueAnimator mSearchListAlphaToNormalAnimator;
    private ValueAnimator mSearchImagesToSearchAnimator;
    private ValueAnimator mSearchImagesToNormalAnimator;
    private ValueAnimator mTitleAlphaToSearchAnimator;
    private ValueAnimator mTitleAlphaToNormalAnimator;
    private ValueAnimator mTitleScaleToSearchAnimator;
    private ValueAnimator mTitleScaleToNormalAnimator;
    private View mSearchList;
    /**
     * Created on the first switchToSearch and added to the FrameLayout that holds the moving
     * container. It is shown at search start, hidden at normal end, and its alpha is driven by the
     * title alpha animators.
     */
    private FakeView mFakeTitleView;
    /**
     * When false, switches jump straight to their end state through switchWithoutAnimator instead
     * of playing animators.
     */
    private boolean mSwitchWithAnimator = true;
    private boolean mCodeClear = false;
    /**
     * Title view passed to setTitleAndContainer. When it is non-null, a switch also scales it,
     * fades the fake title and shifts its top margin.
     */
    private View mToolbar;
    private View mMovingContainer;
    /**
     * Amount of the toolbar left in place while in search. With a toolbar 120 px tall and a value
     * of 20, onSwitchToSearchStart sets the top margin to -100.
     */
    private int mSearchStateMarginTop = 0;
    private Drawable mSearchResultBackground = null;
    /**
     * Alpha (0–255) of the black scrim behind the search list while the query is empty. The
     * default 35 gives the colour 0x23000000, and init raises it to 220 in night mode.
     */
    private int mSearchResultShadowAlpha = 35;
    /**
     * Becomes true only when a switch to search ends and false only when a switch to normal ends.
     * Back-key handling and the accessibility delegate read it.
     */
    private boolean isInSearch = false;
    /**
     * Makes initDrawingParams drop the content weight exactly once, on the first layout.
     */
    private boolean firstDraw = true;
    private int mDefaultFontScaleLevel = 6;
    private Button.OnClickListener mRightButtonClickListener;
    private ImageView mSearchFirstImage;
    private ImageView mSearchSecondImage;
    private Drawable mSearchFirstIcon;
    private Drawable mSearchSecondIcon;
    private OnClickListener mSearchFirstImageClickListener;
    private OnClickListener mSearchSecondImageClickListener;
    private Drawable mClearIcon;
    private Drawable mSearchIcon;

    private int mDefaultSearchContentLineColor;
    private int mDefaultRightButtonLineColor;
    private ColorStateList mDefaultSearchTextCursorColor;
    private ColorStateList mDefaultSearchClearColor;
    private int mCurrentSearchTextCursorColor;
    private int mCurrentSearchClearColor;
    /**
     * Read once per instance. On tablets initDrawingParams insets the right-button underline to
     * the button's text.
     */
    private boolean isPad = DeviceUtils.isTabletDevice();
    private int mSearchIconMarginEnd;
    /**
     * Set when padding or right-button text size changes, so the next onLayout resets the drawing
     * endpoints even if this view's bounds stay the same.
     */
    private boolean mForceLayoutChange = false;
    private int mDefaultRightBtnColorResId;
    private int mDefaultEditTextColorResId;
    private int mDefaultEditHintColorResId;
    private int mDefaultRightBtnLineResId;
    private int mDefaultContentLineResId;
    private int mDefaultClearResId;
    private int mDefaultIndicatorResId;
    /**
     * Passed to VThemeIconUtils.applySystemColor. setFollowSystemColor changes it and reapplies
     * the colours.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.isFollowSystemColor();
    /**
     * When true, the search list never shows the alpha scrim and shows the result background
     * instead, both for an empty query and during the switch.
     */
    private boolean mDisableShadowAlphaBgChange = false;
    /**
     * Value of the searchCompatType attribute, read in init before showSysSearchView consults it.
     * It stays COMPAT_UNKNOWN when the attribute is absent.
     */
    private int mCompatToRom = COMPAT_UNKNOWN;
    /**
     * Values that searchCompatType is compared with in showSysSearchView. COMPAT_LATEST always
     * selects the custom bar.
     */
    public static int COMPAT_UNKNOWN = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * Decided once in init for the life of the instance. In system mode the custom children, the
     * paint and the animators are never created, so most methods check this flag before touching
     * them.
     */
    private boolean mShowSysSearchView = false;
    private SystemSearchView mSysSearchView;
    private SearchListener mSearchListener;
    /**
     * Set from ResourceUtils2.isGlobalTheme before the children are built. It swaps several icons,
     * colours and backgrounds for theme resources, and it makes resetDefaultRes do nothing.
     */
    private boolean mIsGlobalTheme = false;

    public VSearchView(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor reads attributes. init takes them with searchViewStyle as the default
     * attribute and VSearchView_Widget as the default style.
     */
    public VSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Tints the cursor and all three selection handles, and derives the highlight colour by
     * passing 0.35f to DrawableUtils.getColorWithAlpha. Nothing happens for a null tint or one
     * whose default colour already matches, so repeated theme callbacks do no work. With record
     * set, the tint also becomes the default that setViewDefaultColor restores.
     */
    private void setSearchEditTextCursorTint(ColorStateList tint, PorterDuff.Mode mode, boolean record) {
        if(tint != null && tint.getDefaultColor() != mCurrentSearchTextCursorColor) {
            Drawable drawable = mSearchEdit.getTextCursorDrawable();
            Drawable tintDrawable = DrawableUtils.tintDrawable(drawable, tint, mode);
            mSearchEdit.setTextCursorDrawable(tintDrawable);
            setSelectHandleTint(tint, PorterDuff.Mode.SRC_IN);
            int color = DrawableUtils.getColorWithAlpha(tint.getDefaultColor(), 0.35f);
            mSearchEdit.setHighlightColor(color);

            if (record) {
                mDefaultSearchTextCursorColor = tint;
            }
            mCurrentSearchTextCursorColor = tint.getDefaultColor();
        }
    }

    /**
     * The one-argument overload records the tint as the default. In system mode clear-icon tinting
     * is ignored.
     */
    public void setClearIconTint(ColorStateList tint, PorterDuff.Mode mode) {
        if (mShowSysSearchView) {
           return;
        }
        setClearIconTint(tint, mode, true);
    }

    /**
     * The icon is always re-tinted from mClearIcon as stored by setClearIcon, not from whatever
     * the image view shows now. A null tint skips the equality check and stores -1 as the current
     * colour. Since the current colour starts at 0, a first tint whose default colour is 0 is
     * ignored.
     */
    public void setClearIconTint(ColorStateList tint, PorterDuff.Mode mode, boolean record) {
        if (mShowSysSearchView) {
           return;
        }
        if(tint != null) {
            if(tint.getDefaultColor() == mCurrentSearchClearColor) {
                return;
            }
        }
        Drawable tintDrawable = DrawableUtils.tintDrawable(mClearIcon, tint, mode);
        mSearchClear.setImageDrawable(tintDrawable);
        if (record) {
            mDefaultSearchClearColor = tint;
        }
        mCurrentSearchClearColor = tint == null ? -1 : tint.getDefaultColor();
    }

    /**
     * The public overload records the colour as the default. The theme callbacks pass
     * record=false, so a system colour does not replace the default that setViewDefaultColor and
     * setSystemColorRom13AndLess restore.
     */
    public void setRightButtonLineColor(int color) {
        if (mShowSysSearchView) {
           return;
        }
        setRightButtonLineColor(color, true);
    }

    public void setRightButtonLineColor(int color, boolean record) {
        if (mShowSysSearchView) {
           return;
        }
        // The view is redrawn only when the colour really changes. onDraw reads the current colour
        // on every frame.
        if(mCurrentRightButtonLineColor != color) {
            mCurrentRightButtonLineColor = color;
            if (record) {
                mDefaultRightButtonLineColor = color;
            }
            invalidate();
        }
    }

    /**
     * Both text-colour overloads go to whichever button is live in the current mode, and neither
     * of them changes the measured width.
     */
    public void setRightButtonTextColor(int color) {
        if (mShowSysSearchView) {
            mSysSearchView.setButtonTextColor(color);
        } else {
            mRightButton.setTextColor(color);
        }
    }

    public void setRightButtonTextColor(ColorStateList tint) {
        if (mShowSysSearchView) {
            mSysSearchView.setButtonTextColor(tint);
        } else {
            mRightButton.setTextColor(tint);
        }
    }

    /**
     * Records the colour as the default, like the right-button variant. The line is invisible
     * until some colour is set, because the attribute default is 0.
     */
    public void setSearchContentLineColor(int color) {
        if (mShowSysSearchView) {
           return;
        }
        setSearchContentLineColor(color,true);
    }

    /**
     * Same contract as setRightButtonLineColor(int, boolean), applied to the underline drawn below
     * the search content.
     */
    public void setSearchContentLineColor(int color, boolean record) {
        if (mShowSysSearchView) {
           return;
        }
        if(mCurrentSearchContentLineColor != color) {
            mCurrentSearchContentLineColor = color;
            if (record) {
                mDefaultSearchContentLineColor = color;
            }
            invalidate();
        }
    }

    /**
     * Public entry point that records the tint as the default. Nothing happens in system mode.
     */
    public void setSearchEditTextCursorTint(ColorStateList tint, PorterDuff.Mode mode) {
        if (mShowSysSearchView) {
            return;
        }
        setSearchEditTextCursorTint(tint, mode, true);
    }

    /**
     * Clears the query without side effects. switchToNormal uses it, so collapsing neither sends
     * an empty-text callback nor hides the clear icon; switchToNormalInternal and
     * switchWithoutAnimator hide the icon themselves.
     */
    private void clearEditText() {
        mCodeClear = true;
        mSearchEdit.setText("");
        mCodeClear = false;
    }

    /**
     * An empty query shows the black scrim unless that is disabled. Any other query shows the
     * result background. Nothing happens until setSearchList has supplied a view.
     */
    private void onSearchTextChanged(String text) {
        if (mSearchList == null) {
            return;
        }
        // With the scrim disabled, an empty query also takes the else branch and gets the result
        // background.
        if(text.equals("") && !mDisableShadowAlphaBgChange){
                mSearchList.setBackgroundColor(mSearchResultShadowAlpha << 24);
        } else {
            // A running expand animation is ended first. Each of its frames rewrites the list
            // background through onSwitchingToSearch, including the final frame that end()
            // delivers, so setting the result background afterwards is the only way for it to
            // stay.
            if(mSwitchWithAnimator && mLayoutToSearchAnimator != null && mLayoutToSearchAnimator.isRunning()) {
                mLayoutToSearchAnimator.end();
            }
            Drawable background = mSearchResultBackground;
            // A ColorDrawable is applied as a plain colour. Any other drawable, including null, is
            // passed to setBackground, and null removes the background.
            if (background instanceof ColorDrawable) {
                mSearchList.setBackgroundColor(((ColorDrawable) background).getColor());
            } else {
                mSearchList.setBackground(background);
            }
        }
    }

    /**
     * Returns the cached animator for the direction, building it on the first call. Both
     * directions run from 0 to 1 in search terms and drive the content width and the list and
     * container through updateLayoutParam and onSwitchingTo*. hideInput runs outside the cache
     * check, so every collapse drops focus and the keyboard at once, before the animation starts.
     */
    private ValueAnimator createLayoutAnimator(boolean toSearch) {
        ValueAnimator animator;
        if(toSearch) {
            if(mLayoutToSearchAnimator == null) {
                mLayoutToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                mLayoutToSearchAnimator.setDuration(sDuration500);
                mLayoutToSearchAnimator.setInterpolator(sInterpolator1);
                mLayoutToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        updateLayoutParam(value);
                        onSwitchingToSearch(value);
                    }
                });
                mLayoutToSearchAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        showInput();
                        onSwitchToSearchStart();
                        // initDrawingParams drops the content weight after the first layout. The
                        // expand sets it back to 1 at its start, while the update listener narrows
                        // the explicit width.
                        LayoutParams lp = (LayoutParams)mSearchContent.getLayoutParams();
                        lp.weight = 1.0f;
                        mSearchContent.setLayoutParams(lp);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onSwitchToSearchEnd();
                    }
                });
            }
            animator = mLayoutToSearchAnimator;
        } else {
            if(mLayoutToNormalAnimator == null) {
                mLayoutToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                mLayoutToNormalAnimator.setDuration(sDuration500);
                mLayoutToNormalAnimator.setInterpolator(sInterpolator1);
                mLayoutToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        updateLayoutParam(value);
                        onSwitchingToNormal(value);
                    }
                });
                mLayoutToNormalAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        onSwitchToNormalStart();
                        // Under the global theme the weight drops to 0 at the start of the
                        // collapse. The params are changed without setLayoutParams here; the
                        // layout request made by each update frame applies them.
                        if (mIsGlobalTheme) {
                            LayoutParams lp = (LayoutParams) mSearchContent.getLayoutParams();
                            lp.weight = 0f;
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onSwitchToNormalEnd();
                        // Both end and cancel restore MATCH_PARENT width and zero weight, so an
                        // interrupted collapse still releases the fixed pixel width left by
                        // updateLayoutParam.
                        LayoutParams lp = (LayoutParams)mSearchContent.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.weight = 0.0f;
                        mSearchContent.setLayoutParams(lp);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        LayoutParams lp = (LayoutParams)mSearchContent.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.weight = 0.0f;
                        mSearchContent.setLayoutParams(lp);
                    }
                });
            }
            hideInput(true);
            animator = mLayoutToNormalAnimator;
        }

        return animator;
    }

    /**
     * Moves the start of the right-button underline. Value 0 puts it on the line's end, giving
     * zero length, and value 1 puts it on mRightButtonLineStartX. For example, with end 1000,
     * start 900 and value 0.5 the start is drawn at 950. The line grows over 500 ms and retracts
     * over 300 ms.
     */
    private ValueAnimator createRightButtonLineAnimator(boolean toSearch) {
        ValueAnimator animator;

        if(toSearch) {
            if(mRightButtonLineToSearchAnimator == null) {
                mRightButtonLineToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                mRightButtonLineToSearchAnimator.setDuration(sDuration500);
                mRightButtonLineToSearchAnimator.setInterpolator(sInterpolator6);
                mRightButtonLineToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        mRightButtonLineStartDrawingX =
                            mRightButtonLineEndX - value * (mRightButtonLineEndX - mRightButtonLineStartX);
                        invalidate();
                    }
                });

            }
            animator = mRightButtonLineToSearchAnimator;
        } else {
            if(mRightButtonLineToNormalAnimator == null) {
                mRightButtonLineToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                mRightButtonLineToNormalAnimator.setDuration(sDuration300);
                mRightButtonLineToNormalAnimator.setInterpolator(sInterpolator7);
                mRightButtonLineToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        mRightButtonLineStartDrawingX =
                            mRightButtonLineEndX - value * (mRightButtonLineEndX - mRightButtonLineStartX);
                        invalidate();
                    }
                });
            }
            animator = mRightButtonLineToNormalAnimator;
        }

        return animator;
    }

    /**
     * Fades the right button, which setupRightButton leaves fully transparent. It fades in over
     * 250 ms and out over 150 ms, both within the 500 ms switch.
     */
    private ValueAnimator createRightButtonAlphaAnimator(boolean toSearch) {
        ValueAnimator animator;

        if(toSearch) {
            if(mRightButtonAlphaToSearchAnimator == null) {
                mRightButtonAlphaToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                mRightButtonAlphaToSearchAnimator.setDuration(sDuration250);
                mRightButtonAlphaToSearchAnimator.setInterpolator(sInterpolator1);
                mRightButtonAlphaToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        mRightButton.setAlpha(value);
                    }
                });
            }
            animator = mRightButtonAlphaToSearchAnimator;
        } else {
            if(mRightButtonAlphaToNormalAnimator == null) {
                mRightButtonAlphaToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                mRightButtonAlphaToNormalAnimator.setDuration(sDuration150);
                mRightButtonAlphaToNormalAnimator.setInterpolator(sInterpolator4);
                mRightButtonAlphaToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        mRightButton.setAlpha(value);
                    }
                });
            }
            animator = mRightButtonAlphaToNormalAnimator;
        }

        return animator;
    }

    /**
     * Moves the end of the content underline from the far end of the right-button line (value 0)
     * back to the content's own end (value 1). With button-line end 1000, content end 880 and
     * value 0.25 the end is drawn at 1000 − 0.25·120 = 970.
     */
    private ValueAnimator createSearchContentLineAnimator(boolean toSearch) {
        ValueAnimator animator;

        if(toSearch) {
            if(mSearchContentLineToSearchAnimator == null) {
                mSearchContentLineToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                mSearchContentLineToSearchAnimator.setDuration(sDuration500);
                mSearchContentLineToSearchAnimator.setInterpolator(sInterpolator5);
                mSearchContentLineToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        mSearchContentLineEndDrawingX = mRightButtonLineEndX -
                                                    value * (mRightButtonLineEndX - mSearchContentLineEndX);
                        invalidate();
                    }
                });
            }
            animator = mSearchContentLineToSearchAnimator;
        } else {
            if(mSearchContentLineToNormalAnimator == null) {
                mSearchContentLineToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                mSearchContentLineToNormalAnimator.setDuration(sDuration500);
                mSearchContentLineToNormalAnimator.setInterpolator(sInterpolator1);
                mSearchContentLineToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        mSearchContentLineEndDrawingX = mRightButtonLineEndX -
                                                    value * (mRightButtonLineEndX - mSearchContentLineEndX);
                        invalidate();
                    }
                });
                // switchToSearch hides the extra icons. They come back only when this retract
                // animation ends, following their visible flags; a cancelled retract leaves them
                // hidden.
                mSearchContentLineToNormalAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mSearchFirstImage != null) {
                            mSearchFirstImage.setVisibility(mSearchFirstImageVisible ? View.VISIBLE : View.GONE);
                        }
                        if (mSearchSecondImage != null) {
                            mSearchSecondImage.setVisibility(mSearchSecondImageVisible ? View.VISIBLE : View.GONE);
                        }

                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            animator = mSearchContentLineToNormalAnimator;
        }

        return animator;
    }

    /**
     * Fades the search list in over 250 ms and out over 500 ms. onSwitchingToNormal also writes
     * the list alpha on each collapse frame.
     */
    private ValueAnimator createSearchListAlphaAnimator(boolean toSearch) {
        ValueAnimator animator;

        if(toSearch) {
            if(mSearchListAlphaToSearchAnimator == null) {
                mSearchListAlphaToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                mSearchListAlphaToSearchAnimator.setDuration(sDuration250);
                mSearchListAlphaToSearchAnimator.setInterpolator(sInterpolator1);
                mSearchListAlphaToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        if (mSearchList != null) {
                            mSearchList.setAlpha(value);
                        }
                    }
                });
            }
            animator = mSearchListAlphaToSearchAnimator;
        } else {
            if(mSearchListAlphaToNormalAnimator == null) {
                mSearchListAlphaToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                mSearchListAlphaToNormalAnimator.setDuration(sDuration500);
                mSearchListAlphaToNormalAnimator.setInterpolator(sInterpolator1);
                mSearchListAlphaToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        if(mSearchList != null) {
                            mSearchList.setAlpha(value);
                        }
                    }
                });
            }
            animator = mSearchListAlphaToNormalAnimator;
        }

        return animator;
    }

    /**
     * Alpha of the fake title: it fades out in 183 ms when entering search and back in over 500
     * ms. Nothing happens until switchToSearch has created the fake view.
     */
    private ValueAnimator createTitleAlphaAnimator(boolean toSearch) {
        ValueAnimator animator;

        if(toSearch) {
            if(mTitleAlphaToSearchAnimator == null) {
                mTitleAlphaToSearchAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                mTitleAlphaToSearchAnimator.setDuration(sDuration183);
                mTitleAlphaToSearchAnimator.setInterpolator(sInterpolator2);
                mTitleAlphaToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        if(mFakeTitleView != null) {
                            mFakeTitleView.setAlpha(value);
                        }
                    }
                });
            }
            animator = mTitleAlphaToSearchAnimator;
        } else {
            if(mTitleAlphaToNormalAnimator == null) {
                mTitleAlphaToNormalAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                mTitleAlphaToNormalAnimator.setDuration(sDuration500);
                mTitleAlphaToNormalAnimator.setInterpolator(sInterpolator3);
                mTitleAlphaToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        if(mFakeTitleView != null) {
                            mFakeTitleView.setAlpha(value);
                        }
                    }
                });
            }
            animator = mTitleAlphaToNormalAnimator;
        }

        return animator;
    }

    /**
     * Scales the toolbar title between 1.0 and 0.8 through scaleTitle. switchTo*Internal adds
     * these animators only when a toolbar is set, and the update listener checks for it again.
     */
    private ValueAnimator createTitleScaleAnimator(boolean toSearch) {
        ValueAnimator animator;

        if(toSearch) {
            if(mTitleScaleToSearchAnimator == null) {
                mTitleScaleToSearchAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
                mTitleScaleToSearchAnimator.setDuration(sDuration500);
                mTitleScaleToSearchAnimator.setInterpolator(sInterpolator1);
                mTitleScaleToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        if(mToolbar != null) {
                            scaleTitle(value);
                        }
                    }
                });
            }
            animator = mTitleScaleToSearchAnimator;
        } else {
            if(mTitleScaleToNormalAnimator == null) {
                mTitleScaleToNormalAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
                mTitleScaleToNormalAnimator.setDuration(sDuration500);
                mTitleScaleToNormalAnimator.setInterpolator(sInterpolator3);
                mTitleScaleToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        float value = (Float)anim.getAnimatedValue();
                        if(mToolbar != null) {
                            scaleTitle(value);
                        }
                    }
                });
            }
            animator = mTitleScaleToNormalAnimator;
        }

        return animator;
    }

    /**
     * Measures the button with UNSPECIFIED specs to get its natural width from its current text,
     * font and background. Missing params are replaced by WRAP_CONTENT first. setLayoutParams is
     * called in every case, which also requests a layout.
     */
    private int getRightButtonWidth() {
        LayoutParams lp = (LayoutParams) mRightButton.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mRightButton.setLayoutParams(lp);

        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mRightButton.measure(w, h);

        return mRightButton.getMeasuredWidth();
    }

    /**
     * Depth-first search that returns the first EditText in child order. An EditText inside an
     * earlier nested group wins over a later sibling. Returns null when there is none.
     */
    private EditText getSysSearchEdit(ViewGroup viewGroup) {
        EditText sysSearchEdit = null;
        int childCount = viewGroup.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View child = viewGroup.getChildAt(childIndex);
            if (child instanceof EditText) {
                sysSearchEdit = (EditText) child;
                break;
            } else if (child instanceof ViewGroup) {
                EditText childEdit = getSysSearchEdit((ViewGroup) child);
                if (childEdit != null) {
                    return childEdit;
                }
            }
        }
        return sysSearchEdit;
    }

    /**
     * clearFocus=true makes the edit unfocusable, which drops its focus. Later taps then only
     * reach the click listener until showInput makes it focusable again. The IME search action
     * passes false, which keeps the edit focusable.
     */
    private void hideInput(boolean clearFocus) {
        if(clearFocus) {
            mSearchEdit.setFocusable(false);
            mSearchEdit.setFocusableInTouchMode(false);
            mSearchEdit.requestFocus();
        }

        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }

    /**
     * The order matters. searchCompatType must be read before showSysSearchView, and system mode
     * recycles the TypedArray and returns before any custom child exists. mIsGlobalTheme must be
     * known before the setup calls that branch on it. The content gets the indicator, edit and
     * clear icon in that order, the right button is added after the content, and the extra icons
     * are appended after the clear icon.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VSearchView, R.attr.searchViewStyle,
                R.style.VSearchView_Widget);
        if (typedArray.hasValue(R.styleable.VSearchView_searchCompatType)) {
            mCompatToRom = typedArray.getInt(R.styleable.VSearchView_searchCompatType, COMPAT_UNKNOWN);
        }
        mShowSysSearchView = showSysSearchView();
        if (mShowSysSearchView) {
            LogUtils2.d(TAG, "show System Search_vsearchview_4.1.0.2");
            typedArray.recycle();
            mSysSearchView = new SystemSearchView(context);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(mSysSearchView, layoutParams);
            return;
        } else {
            LogUtils2.d(TAG, "show VSearchView_vsearchview_4.1.0.2");
        }

        mIsGlobalTheme = ResourceUtils2.isGlobalTheme(mContext);

        setOrientation(HORIZONTAL);

        // Padding is read from the merged styled attributes. The superclass constructor gets no
        // default style, so padding that only the search-view style supplies would otherwise be
        // lost.
        int startPadding = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingStart, 0);
        int endPadding = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingEnd, 0);
        int topPadding = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingTop, 0);
        int bottomPadding = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingBottom, 0);
        setPadding(startPadding, topPadding, endPadding, bottomPadding);

        setupSearchContent(typedArray);
        setupSearchIndicatorImage(typedArray);
        setupSearchEdit();
        setupSearchClear(typedArray);
        setupRightButton(typedArray);
        initHighlightParams(typedArray);

        // This margin must be stored before the extra icons are built, because they use it as
        // their start margin. setupSearchIndicatorImage reads the same attribute for itself.
        if (typedArray.hasValue(R.styleable.VSearchView_searchIconMarginEnd)) {
            mSearchIconMarginEnd = typedArray
                    .getDimensionPixelOffset(R.styleable.VSearchView_searchIconMarginEnd, 0);
        }
        if (typedArray.hasValue(R.styleable.VSearchView_searchFirstIcon)) {
            setupSearchFirstImage(typedArray.getDrawable(R.styleable.VSearchView_searchFirstIcon));
        }
        if (typedArray.hasValue(R.styleable.VSearchView_searchSecondIcon)) {
            setupSearchSecondImage(typedArray.getDrawable(R.styleable.VSearchView_searchSecondIcon));
        }

        // The result background is taken from the attribute. Under the global theme it is replaced
        // just below by a theme drawable.
        Drawable searchResultBg =
                typedArray.getDrawable(R.styleable.VSearchView_searchResultBg);
        mSearchResultBackground = searchResultBg;

        if (mIsGlobalTheme) {
            setBackground(VResUtils.getDrawable(mContext,
                    ResourceUtils2.getIdentifier(mContext, "vigour_list_search_bar_bg_light", "drawable", "vivo")));
           mSearchResultBackground = VResUtils.getDrawable(mContext,
                    ResourceUtils2.getIdentifier(mContext, "vigour_window_settting_background_light", "drawable", "vivo"));
        }

        // The minHeight attribute wins. Without it the minimum height falls back to a library
        // dimension.
        setMinimumHeight(typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_minHeight,
                VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_search_view_min_height_rom13_0)));

        // Stores resource ids rather than resolved values. resetDefaultRes resolves them again
        // later, when it is asked to.
        initResId(attrs, typedArray);
        typedArray.recycle();

        // Checked only here, so a later switch between day and night keeps the scrim alpha chosen
        // when the view was built.
        if(isNightMode()) {
             mSearchResultShadowAlpha = 220;
        }

        // Without this a LinearLayout that has no background skips onDraw, and the underlines
        // would never be painted.
        setWillNotDraw(false);
        setFontScaleLevel(mDefaultFontScaleLevel);
        updateSearchContentAccessibility();
    }

    /**
     * Runs on every custom-mode layout and mirrors all x values for RTL. On tablets the button
     * underline covers only the centred text: with button width 200, side paddings 20 each and
     * text width 100, space = (200−40−100)/2 = 30. The line then spans from W−padR−150 to
     * W−padR−50, where W is the view width and padR its right padding. On phones it spans the
     * whole button, taken as flush with the end padding.
     */
    private void initDrawingParams(boolean changed) {
        boolean isRtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

        if (isPad) {
            mSearchContentLineStartX = isRtl ?
                mSearchContent.getRight() - mSearchContent.getPaddingRight() :
                mSearchContent.getLeft() + mSearchContent.getPaddingLeft();
            mSearchContentLineEndX = isRtl ?
                mSearchContent.getLeft() + mSearchContent.getPaddingLeft() :
                mSearchContent.getRight() - mSearchContent.getPaddingRight();

            float stringWidth = mRightButton.getPaint().measureText(mRightButton.getText().toString());
            float space = (Math.abs(mRightButton.getLeft() - mRightButton.getRight()) - mRightButton.getPaddingLeft()
                    - mRightButton.getPaddingRight() - stringWidth) / 2;
            mRightButtonLineStartX = isRtl ?
                getPaddingLeft() + mRightButton.getPaddingLeft() + stringWidth + space :
                getWidth() - getPaddingRight() - mRightButton.getPaddingRight() - stringWidth - space;
            mRightButtonLineEndX = isRtl ?
                getPaddingLeft() + mRightButton.getPaddingLeft() + space :
                getWidth() - getPaddingRight() - mRightButton.getPaddingRight() - space;
        } else {
            mSearchContentLineStartX = isRtl ? mSearchContent.getRight() : mSearchContent.getLeft();
            mSearchContentLineEndX = isRtl ? mSearchContent.getLeft() : mSearchContent.getRight();
            mRightButtonLineStartX = isRtl ? getPaddingEnd() + mRightButton.getWidth() :
                                            getWidth() - getPaddingEnd() - mRightButton.getWidth();
            mRightButtonLineEndX = isRtl ? getPaddingEnd() : getWidth() - getPaddingEnd();
        }

        // The moving ends are reset only when this view's own bounds change or a reset was forced.
        // Children resized by the switch animators leave them alone. At rest in normal state the
        // content line runs to the far end and the button line has zero length.
        if(changed || mForceLayoutChange) {
            mSearchContentLineEndDrawingX = isInSearch ? mSearchContentLineEndX : mRightButtonLineEndX;
            mRightButtonLineStartDrawingX = isInSearch ? mRightButtonLineStartX : mRightButtonLineEndX;
            // Both underlines share one baseline 5 dp below the content's bottom edge.
            mLineDrawingY = mSearchContent.getBottom() + DimenUtils.dp2Px(5);
            mForceLayoutChange = false;
        }

        // Drops the weight of 1 given in setupSearchContent after the first layout. From then on
        // the switch animators set it to 1 on entering search and back to 0 on leaving.
        if (firstDraw) {
            LayoutParams layoutParams = (LayoutParams) mSearchContent.getLayoutParams();
            layoutParams.weight = 0;
            mSearchContent.setLayoutParams(layoutParams);
            firstDraw = false;
        }
    }

    /**
     * The paint is shared by both underlines; onDraw changes its colour before each line. Under
     * the global theme the colours come from library resources; otherwise from attributes that
     * default to 0. The starting colours also become the defaults.
     */
    private void initHighlightParams(TypedArray typedArray) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.torviria_search_line_stroke_width_rom13_0));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if(mIsGlobalTheme){
            mCurrentSearchContentLineColor = VResUtils.getColor(mContext,
                    R.color.torviria_vsearchview_search_content_line_rom14_0);
            mCurrentRightButtonLineColor = VResUtils.getColor(mContext,
                    R.color.torviria_vsearchview_right_button_line_rom14_0);
        } else {
            mCurrentSearchContentLineColor = typedArray.getColor(R.styleable.VSearchView_searchContentLineColor,
                    0);
            mCurrentRightButtonLineColor = typedArray.getColor(R.styleable.VSearchView_rightButtonLineColor, 0);
        }
        mDefaultSearchContentLineColor = mCurrentSearchContentLineColor;
        mDefaultRightButtonLineColor = mCurrentRightButtonLineColor;
    }

    /**
     * getResourceId returns 0 when an attribute is missing or is not a resource reference, and
     * resetDefaultRes then passes that 0 on. The hint, text and button-colour ids are read through
     * their own style attributes but with the VSearchView attribute indices.
     */
    private void initResId(AttributeSet attrs, TypedArray typedArray) {
            mDefaultIndicatorResId = typedArray.getResourceId(R.styleable.VSearchView_searchIndicatorIcon, 0);
            mDefaultClearResId = typedArray.getResourceId(R.styleable.VSearchView_clearIcon, 0);

            mDefaultContentLineResId = typedArray.getResourceId(R.styleable.VSearchView_searchContentLineColor, 0);
            mDefaultRightBtnLineResId = typedArray.getResourceId(R.styleable.VSearchView_rightButtonLineColor, 0);

            TypedArray editTypeArray = mContext.obtainStyledAttributes(attrs, R.styleable.VSearchView, R.attr.searchViewEditStyle, 0);
            mDefaultEditHintColorResId = editTypeArray.getResourceId(R.styleable.VSearchView_android_textColorHint, 0);
            mDefaultEditTextColorResId = editTypeArray.getResourceId(R.styleable.VSearchView_android_textColor, 0);
            editTypeArray.recycle();

            TypedArray rightBtnTypeArray = mContext.obtainStyledAttributes(attrs, R.styleable.VSearchView, R.attr.searchViewRightButtonStyle, 0);
            mDefaultRightBtnColorResId = rightBtnTypeArray.getResourceId(R.styleable.VSearchView_android_textColor, 0);
            rightBtnTypeArray.recycle();
    }

    /**
     * Only the two layout animators are checked. Each switch starts them together with all its
     * other animators, and none of those runs longer than 500 ms, so they span the whole switch.
     * isStarted also counts the time before the first frame.
     */
    private boolean isAnimRunning() {
        if((mLayoutToSearchAnimator == null || !mLayoutToSearchAnimator.isStarted()) &&
                (mLayoutToNormalAnimator == null || !mLayoutToNormalAnimator.isStarted())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the night flag from the context's current configuration. init uses it to choose the
     * scrim alpha.
     */
    private boolean isNightMode() {
        Configuration mConfiguration = mContext.getResources().getConfiguration();
        int flag = mConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return flag == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The toolbar margin is reset to 0 and the container to Y 0, the same visual position that the
     * last collapse frame reached by other means. The listener runs before isInSearch is cleared,
     * so isInSearch() still returns true inside onSwitchEnd(false).
     */
    private void onSwitchToNormalEnd() {
        if(mToolbar != null) {
            ((MarginLayoutParams)mToolbar.getLayoutParams()).topMargin = 0;
        }
        if(mMovingContainer != null) {
            mMovingContainer.setY(0.0f);
        }

        if(mFakeTitleView != null) {
            mFakeTitleView.setVisibility(View.INVISIBLE);
        }

        if(mSearchList != null) {
            mSearchList.setVisibility(View.INVISIBLE);
        }

        if (mSearchListener != null) {
            mSearchListener.onSwitchEnd(false);
        }

        isInSearch = false;
        // In normal state accessibility sees the content as one clickable node described by the
        // delegate, and the edit stays hidden from it.
        mSearchContent.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mSearchEdit.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Unlike the search-side start hook, this calls the listener whether or not a search list is
     * set.
     */
    private void onSwitchToNormalStart() {
        if(mSearchListener != null) {
            mSearchListener.onSwitchStart(false);
        }
    }

    /**
     * The listener runs before isInSearch is set, so isInSearch() still returns false inside
     * onSwitchEnd(true). Accessibility focus then moves from the content node to the edit.
     */
    private void onSwitchToSearchEnd() {
        if(mSearchListener != null) {
            mSearchListener.onSwitchEnd(true);
        }

        isInSearch = true;
        mSearchContent.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        mSearchEdit.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Without a search list this whole step is skipped: no toolbar margin, no fake title, and no
     * onSwitchStart(true) for the listener.
     */
    private void onSwitchToSearchStart() {
        if(mSearchList == null) {
            return;
        }

        // The list starts transparent and opaque. The scrim alpha is then built up frame by frame
        // in onSwitchingToSearch.
        mSearchList.setBackgroundColor(0);
        mSearchList.setVisibility(View.VISIBLE);
        mSearchList.setAlpha(1.0f);
        if(mToolbar != null) {
            // A negative top margin pulls the toolbar up by its height minus
            // mSearchStateMarginTop. No layout is requested here; the setLayoutParams calls made
            // during the switch request one.
            mTitleHeight = mToolbar.getHeight() - mSearchStateMarginTop;
            ((MarginLayoutParams)mToolbar.getLayoutParams()).topMargin = -mTitleHeight;
        }
        if(mFakeTitleView != null) {
            mFakeTitleView.setVisibility(View.VISIBLE);
        }
        if(mSearchListener != null) {
            mSearchListener.onSwitchStart(true);
        }
    }

    /**
     * The value falls from 1 to 0, so the container's Y moves from 0 to mTitleHeight while the
     * list fades. With mTitleHeight 100 and value 0.25 the container sits at Y 75.
     */
    private void onSwitchingToNormal(float value) {
        if(mMovingContainer != null) {
           mMovingContainer.setY(mTitleHeight * (1.0f - value));
        }
        if(mSearchList != null) {
           mSearchList.setAlpha(value);
        }
    }

    /**
     * The container is placed at mTitleHeight·(1−value), which offsets the toolbar margin pulled
     * up at the start, so it slides up smoothly instead of jumping. With alpha 35 and value 0.5
     * the scrim is (int)17.5 = 17, giving 0x11000000. Without a search list the container does not
     * move either.
     */
    private void onSwitchingToSearch(float value) {
        if (mSearchList == null) {
            return;
        }
        if(mMovingContainer != null) {
            mMovingContainer.setY(mTitleHeight * (1.0f - value));
        }
        if (!mDisableShadowAlphaBgChange) {
            mSearchList.setBackgroundColor(((int) (value * mSearchResultShadowAlpha)) << 24);
        } else {
            Drawable background = mSearchResultBackground;
            if (background instanceof ColorDrawable) {
                mSearchList.setBackgroundColor(((ColorDrawable) background).getColor());
            } else {
                mSearchList.setBackground(background);
            }
        }
    }

    /**
     * Measures the button again and pins its width, so a later expand narrows the content by the
     * new width.
     */
    private void resetRightButtonWidth() {
        mRightButtonWidth = getRightButtonWidth();
        mRightButton.getLayoutParams().width = mRightButtonWidth;
        mRightButton.requestLayout();
    }

    /**
     * Calls VToolbar's declared scaleTitle(float) by reflection. Any failure is ignored, including
     * a title that is not a VToolbar, and the title is then simply not scaled.
     */
    private void scaleTitle(float value) {
        try {
            Method method = VToolbar.class.getDeclaredMethod("scaleTitle", float.class);
            method.setAccessible(true);
            method.invoke(mToolbar, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each handle is re-tinted from the drawable the edit holds now. A handle that returns null is
     * skipped.
     */
    private void setSelectHandleTint(ColorStateList tint, PorterDuff.Mode mode) {
            Drawable leftDrawable = mSearchEdit.getTextSelectHandleLeft();
            Drawable rightDrawable = mSearchEdit.getTextSelectHandleRight();
            Drawable middleDrawable = mSearchEdit.getTextSelectHandle();

            if (leftDrawable != null) {
                Drawable tintDrawable = DrawableUtils.tintDrawable(leftDrawable, tint, mode);
                mSearchEdit.setTextSelectHandleLeft(tintDrawable);
            }

            if (rightDrawable != null) {
                Drawable tintDrawable = DrawableUtils.tintDrawable(rightDrawable, tint, mode);
                mSearchEdit.setTextSelectHandleRight(tintDrawable);
            }

            if (middleDrawable != null) {
                Drawable tintDrawable = DrawableUtils.tintDrawable(middleDrawable, tint, mode);
                mSearchEdit.setTextSelectHandle(tintDrawable);
            }
    }

    /**
     * Disabled views are dimmed to 0.4 alpha at night and 0.3 by day, and enabled views return to
     * full alpha.
     */
    private void setViewAlpha(View view, boolean enable) {
        float alpha;
        if (VThemeIconUtils.isNightMode(mContext)) {
            alpha = enable ? 1f : 0.4f;
        } else {
            alpha = enable ? 1f : 0.3f;
        }
        view.setAlpha(alpha);
    }

    /**
     * The button starts fully transparent with the framework's cancel text. It gets its measured
     * width as a fixed layout width, fills the height, and has its start margin taken from an
     * attribute.
     */
    private void setupRightButton(TypedArray typedArray) {
        mRightButton = new Button(mContext, null, R.attr.searchViewRightButtonStyle);
        mRightButton.setId(R.id.vigour_search_right_btn);
        TextWeightUtils.setTextWeightMediumBold(mRightButton);
        mRightButton.setText(android.R.string.cancel);

        if (mIsGlobalTheme) {
            ColorStateList colorButton = VResUtils.getColorStateList(mContext,
                    ResourceUtils2.getIdentifier(mContext, "vigour_title_btn_text_internet_dark", "color", "vivo"));
            mRightButton.setTextColor(colorButton);
        }
        mRightButtonWidth = getRightButtonWidth();
        mRightButton.setOnClickListener(mOnClickListener);
        mRightButton.setAlpha(0.0f);
        LayoutParams lp = new LayoutParams(mRightButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMarginStart(typedArray
                .getDimensionPixelOffset(R.styleable.VSearchView_rightButtonMarginStart, 0));
        addView(mRightButton, lp);
    }

    /**
     * Under the global theme the icon comes from theme resources, otherwise from the clearIcon
     * attribute. setClearIcon stores it as the untinted source for later tints. The icon starts
     * hidden until the watcher sees text.
     */
    private void setupSearchClear(TypedArray typedArray) {
        mSearchClear = new ImageView(mContext);
        mSearchClear.setId(R.id.vigour_search_clear_image);
        Drawable searchClearDrawable = null;
        if (mIsGlobalTheme) {
            searchClearDrawable = VResUtils.getDrawable(mContext,
                     ResourceUtils2.getIdentifier(mContext, "vigour_btn_list_search_delete_light", "drawable", "vivo"));
        } else {
            searchClearDrawable = typedArray.getDrawable(R.styleable.VSearchView_clearIcon);
        }
        setClearIcon(searchClearDrawable);
        mSearchClear.setOnClickListener(mOnClickListener);
        mSearchClear.setVisibility(View.GONE);
        mSearchClear.setContentDescription(mContext.getString(R.string.torviria_vsearchview_accessibility_empty_rom13_0));

        LinearLayout.LayoutParams clearLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearLp.gravity = Gravity.CENTER_VERTICAL;
        DrawableUtils.applyViewStyle(mSearchClear);
        mSearchContent.addView(mSearchClear, clearLp);
    }

    /**
     * The content fills the row with weight 1 until initDrawingParams drops the weight after the
     * first layout.
     */
    private void setupSearchContent(TypedArray typedArray) {
        mSearchContent = new SearchContentLayout(mContext);
        mSearchContent.setMinimumHeight(typedArray
                .getDimensionPixelOffset(R.styleable.VSearchView_searchContentMinHeight, 0));
        mSearchContent.setId(R.id.vigour_search_content);

        if (mIsGlobalTheme) {
            mSearchContent.setBackground(VResUtils.getDrawable(mContext,
                        ResourceUtils2.getIdentifier(mContext, "vigour_list_search_bg_normal_light", "drawable", "vivo")));
        }

        LinearLayout.LayoutParams searchContentLp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchContentLp.weight = 1.0f;
        addView(mSearchContent, searchContentLp);
    }

    /**
     * Saving is disabled, so the framework neither saves nor restores the edit's text with
     * instance state. The default cursor colour is only recorded here; a later tint call applies
     * it.
     */
    private void setupSearchEdit() {
        mSearchEdit = new EditText(mContext, null, R.attr.searchViewEditStyle);
        mSearchEdit.setId(R.id.vigour_search_edit);
        mSearchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LEN)});
        mSearchEdit.setSaveEnabled(false);
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchEdit.setOnClickListener(mOnClickListener);
        mSearchEdit.setOnLongClickListener(mOnLongClickListener);
        int searchTextCursorColor;
        if (mIsGlobalTheme) {
            mSearchEdit.setHintTextColor(VResUtils.getColor(mContext, ResourceUtils2.getIdentifier(mContext, "edittext_hint_color_light", "color", "vivo")));
            searchTextCursorColor = VResUtils.getColor(mContext,  ResourceUtils2.getGlobalIdentifier(mContext, R.color.torviria_vsearchview_text_cursor_color_rom13_0,
                    mIsGlobalTheme, "title_btn_text_defualt_normal_light", "color", "vivo"));
        } else {
            searchTextCursorColor = VThemeIconUtils.getThemeMainColor(mContext);
        }

        mDefaultSearchTextCursorColor = ColorStateList.valueOf(searchTextCursorColor);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The IME search action hides the keyboard but keeps the edit focusable. Returning
                // false lets the default handling for the action go on.
                if(actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                    mSearchEdit.clearFocus();
                    hideInput(false);
                }
                return false;
            }
        });

        // Width 0 with weight 1 lets the edit take whatever width the content row has left after
        // its icons.
        LinearLayout.LayoutParams editLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        editLp.weight = 1.0f;
        editLp.gravity = Gravity.CENTER_VERTICAL;
        mSearchContent.addView(mSearchEdit, editLp);
    }

    /**
     * Builds the icon only once; later calls do nothing, so the drawable argument is used only on
     * the first call. It starts hidden, and its start margin is the value mSearchIconMarginEnd
     * held when it was built.
     */
    private void setupSearchFirstImage(Drawable drawable) {
        if (mSearchFirstImage == null) {
            mSearchFirstImage = new ImageView(mContext);
            mSearchFirstImage.setId(R.id.vigour_search_first_image);
            if (drawable != null) {
                setSearchFirstIcon(drawable);
            }
            mSearchFirstImage.setOnClickListener(mOnClickListener);
            mSearchFirstImage.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(mSearchIconMarginEnd);
            lp.gravity = Gravity.CENTER_VERTICAL;
            DrawableUtils.applyViewStyle(mSearchFirstImage);
            mSearchContent.addView(mSearchFirstImage, lp);
        }
    }

    /**
     * The indicator is hidden from accessibility because the content node speaks for the whole
     * bar. Under the global theme its icon comes from theme resources.
     */
    private void setupSearchIndicatorImage(TypedArray typedArray) {
        mSearchIndicatorImage = new ImageView(mContext);
        mSearchIndicatorImage.setId(R.id.vigour_search_indicator_image);
        mSearchIndicatorImage.setOnClickListener(mOnClickListener);
        mSearchIndicatorImage.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        Drawable searchDrawable = null;
        if (mIsGlobalTheme) {
            searchDrawable = VResUtils.getDrawable(mContext,
                     ResourceUtils2.getIdentifier(mContext, "vigour_list_search_icon_light", "drawable", "vivo"));
        } else {
            searchDrawable = typedArray.getDrawable(R.styleable.VSearchView_searchIndicatorIcon);
        }
        setSearchIcon(searchDrawable);

        LinearLayout.LayoutParams indicatorLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLp.gravity = Gravity.CENTER_VERTICAL;
        indicatorLp.setMarginEnd(typedArray
                .getDimensionPixelOffset(R.styleable.VSearchView_searchIconMarginEnd, 0));
        DrawableUtils.applyViewStyle(mSearchIndicatorImage);
        mSearchContent.addView(mSearchIndicatorImage, indicatorLp);
    }

    /**
     * Mirrors setupSearchFirstImage for the second extra icon. It is appended after whatever the
     * content holds when it is first built.
     */
    private void setupSearchSecondImage(Drawable drawable) {
        if (mSearchSecondImage == null) {
            mSearchSecondImage = new ImageView(mContext);
            mSearchSecondImage.setId(R.id.vigour_search_second_image);
            if (drawable != null) {
                setSearchSecondIcon(drawable);
            }
            mSearchSecondImage.setOnClickListener(mOnClickListener);
            mSearchSecondImage.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(mSearchIconMarginEnd);
            lp.gravity = Gravity.CENTER_VERTICAL;
            DrawableUtils.applyViewStyle(mSearchSecondImage);
            mSearchContent.addView(mSearchSecondImage, lp);
        }
    }

    /**
     * Undoes hideInput(true) by making the edit focusable again. Then it asks for focus and shows
     * the keyboard.
     */
    private void showInput() {
        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mSearchEdit, 0);
        }
    }

    /**
     * COMPAT_LATEST always selects the custom bar. COMPAT_TO_ROM11 selects the system view when
     * the ROM version is below 14. An absent or unknown value compares the merged ROM version with
     * 14 instead; for example, no attribute on version 13.0 gives the system view.
     */
    private boolean showSysSearchView() {
        boolean show = false;
        if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
            if (mCompatToRom == COMPAT_LATEST) {
                LogUtils2.d(TAG, "user set COMPAT_LATEST");
            } else {
                if (RomVersionUtils.getRomVersion() < 14.0f) {
                    show = true;
                    LogUtils2.d(TAG, "user set COMPAT_TO_ROM11");
                }
            }
        } else {
            if (RomVersionUtils.getMergedRomVersion(mContext) < 14.0f) {
                show = true;
                LogUtils2.d(TAG, "compat to mergedRom");
            }
        }
        return show;
    }

    /**
     * The clear icon is hidden here because switchToNormal clears the text with mCodeClear set, so
     * the watcher does not hide it. The title animators join the set only when a toolbar is known.
     */
    private void switchToNormalInternal() {
        if(mSearchClear.getVisibility() == View.VISIBLE) {
            mSearchClear.setVisibility(View.GONE);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if(mToolbar != null) {
            animatorSet.playTogether(createTitleScaleAnimator(false), createTitleAlphaAnimator(false),
                                 createRightButtonLineAnimator(false), createRightButtonAlphaAnimator(false),
                                 createSearchContentLineAnimator(false), createSearchListAlphaAnimator(false),
                                 createLayoutAnimator(false));
        } else {
            animatorSet.playTogether(createRightButtonLineAnimator(false), createRightButtonAlphaAnimator(false),
                                 createSearchContentLineAnimator(false), createSearchListAlphaAnimator(false),
                                 createLayoutAnimator(false));
        }
        animatorSet.start();
    }

    /**
     * Takes the width snapshot before the set starts. With the content at 900 px and the button at
     * 120 px, the content narrows from 900 to 780.
     */
    private void switchToSearchInternal() {
        mSearchContentWidthDiff = mRightButtonWidth;
        mSearchContentOriginWidth = mSearchContent.getWidth();

        AnimatorSet animatorSet = new AnimatorSet();
        if(mToolbar != null) {
            animatorSet.playTogether(createTitleScaleAnimator(true), createTitleAlphaAnimator(true),
                                     createRightButtonLineAnimator(true), createRightButtonAlphaAnimator(true),
                                     createSearchContentLineAnimator(true), createSearchListAlphaAnimator(true),
                                     createLayoutAnimator(true));
        } else {
            animatorSet.playTogether(createRightButtonLineAnimator(true), createRightButtonAlphaAnimator(true),
                                     createSearchContentLineAnimator(true), createSearchListAlphaAnimator(true),
                                     createLayoutAnimator(true));
        }
        animatorSet.start();
    }

    /**
     * Jumps to the end state by calling the same start, progress and end hooks the animators would
     * call. When entering, the work is posted so the weight change is laid out before the content
     * width is read. A second post then copies the resting underline ends into the drawing ends
     * one message later.
     */
    private void switchWithoutAnimator(boolean isSwitchToSearch) {
        if(isSwitchToSearch) {
            LayoutParams lp = (LayoutParams)mSearchContent.getLayoutParams();
            lp.weight = 1.0f;
            mSearchContent.setLayoutParams(lp);
            post(new Runnable() {
                @Override
                public void run() {
                    showInput();
                    LayoutParams lp = (LayoutParams)mSearchContent.getLayoutParams();
                    lp.weight = 1.0f;

                    mSearchContentWidthDiff = mRightButtonWidth;
                    mSearchContentOriginWidth = mSearchContent.getWidth();
                    mRightButton.setAlpha(1.0f);
                    lp.width = mSearchContentOriginWidth - mSearchContentWidthDiff;
                    mSearchContent.setLayoutParams(lp);

                    onSwitchToSearchStart();
                    // onSwitchToSearchStart has just shown the fake title. It is hidden again here
                    // because no fade will run.
                    if (mFakeTitleView != null) {
                        mFakeTitleView.setVisibility(View.INVISIBLE);
                    }
                    onSwitchingToSearch(1f);
                    onSwitchToSearchEnd();

                    post(new Runnable() {
                        @Override
                        public void run() {
                            mSearchContentLineEndDrawingX = mSearchContentLineEndX;
                            mRightButtonLineStartDrawingX = mRightButtonLineStartX;
                            invalidate();
                        }
                    });
                }
            });
        } else {
            // When leaving, all steps run at once: the keyboard is hidden, the layout reset, the
            // button made transparent, the underlines put at rest, and the hooks called with value
            // 0.
            hideInput(true);
            LayoutParams lp = (LayoutParams)mSearchContent.getLayoutParams();
            lp.weight = 0.0f;
            mSearchContentOriginWidth = mSearchContent.getWidth();
            mRightButton.setAlpha(0.0f);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mSearchContent.setLayoutParams(lp);
            if(mSearchClear.getVisibility() == View.VISIBLE) {
                mSearchClear.setVisibility(View.GONE);
            }
            mSearchContentLineEndDrawingX = mRightButtonLineEndX;
            mRightButtonLineStartDrawingX = mRightButtonLineEndX;
            invalidate();
            onSwitchToNormalStart();
            onSwitchingToNormal(0.0f);
            onSwitchToNormalEnd();
        }
    }

    /**
     * Passes this view to VThemeIconUtils.applySystemColor as the ISystemColorRom14 target, along
     * with mFollowSystemColor.
     */
    private void updateIndicatorColor() {
        VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this);
    }

    /**
     * Narrows the content width in step with the animator value. With origin 900, diff 120 and
     * value 0.5 the width is 840; the result is cut to an int.
     */
    private void updateLayoutParam(float value) {
        LayoutParams lp = (LayoutParams)mSearchContent.getLayoutParams();
        lp.width = (int)(mSearchContentOriginWidth - value * mSearchContentWidthDiff);
        mSearchContent.setLayoutParams(lp);
    }

    /**
     * Makes the content one focusable accessibility node while in normal state, using the delegate
     * below.
     */
    private void updateSearchContentAccessibility() {
        mSearchContent.setFocusable(true);
        mSearchContent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mSearchEdit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        ViewCompat.setAccessibilityDelegate(mSearchContent, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                // In search the content node only passes focus to the edit. In normal state it
                // reports the query, or the hint when the query is empty, as clickable with an
                // edit role description.
                if (isInSearch) {
                    if (!mSearchEdit.hasFocus()) {
                        mSearchEdit.requestFocus();
                    }
                } else {
                    CharSequence text = mSearchEdit.getText();
                    CharSequence hint = mSearchEdit.getHint();

                    String contentTextStr = TextUtils.isEmpty(text) ? "" : text.toString();
                    String contentHintStr = TextUtils.isEmpty(hint) ? "" : hint.toString();

                    info.setText(TextUtils.isEmpty(contentTextStr) ? contentHintStr : contentTextStr);
                    info.setClickable(true);
                    info.setRoleDescription(VResUtils.getString(mContext, R.string.torviria_vsearchview_accessibility_edit_rom13_0));

                }
            }
        });
    }

    /**
     * Back is consumed on both press and release while isInSearch holds, and only the release
     * clicks the right button. isInSearch changes only when a switch ends, so Back passes through
     * while a switch is running.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isInSearch) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mRightButton.performClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns null in system mode, because the custom button is never built then.
     */
    public Button getRightButton() {
        return mRightButton;
    }

    /**
     * In system mode this returns the first EditText found inside the system view, or null if it
     * has none.
     */
    public EditText getSearchEdit() {
        if (mShowSysSearchView) {
            return getSysSearchEdit(mSysSearchView);
        }
        return mSearchEdit;
    }

    public String getSearchText() {
        if (mShowSysSearchView) {
            return mSysSearchView.getSearchText();
        }
        return mSearchEdit.getText().toString();
    }

    public SystemSearchControl getSysSearchControl() {
        if (mShowSysSearchView) {
            mSysSearchView.getSearchControl();
        }
        // No system search control is handed out, so the result is always null.
        return null;
    }

    /**
     * 获取系统搜索状态
     */
    public int getSysSearchState() {
        if (mShowSysSearchView) {
            getSysSearchControl();
            // No system search control is available.
            throw null;
        }
        return -1;
    }

    public SystemSearchView getSysSearchView() {
        return mSysSearchView;
    }

    /**
     * Reports the state reached at the end of the last switch, not whether a switch is in
     * progress.
     */
    public boolean isInSearch() {
        return isInSearch;
    }

    public boolean isShowSysSearchView() {
        return mShowSysSearchView;
    }
    /**
     * Removing before adding keeps the watcher registered exactly once, even though
     * setupSearchEdit already added it. onDetachedFromWindow removes it again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mSearchEdit != null) {
            mSearchEdit.removeTextChangedListener(mTextWatcher);
            mSearchEdit.addTextChangedListener(mTextWatcher);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(mSearchEdit != null) {
            mSearchEdit.removeTextChangedListener(mTextWatcher);
        }
    }

    /**
     * Paints the content underline from its start to its moving end, then the button underline
     * from its moving start to its end, both on mLineDrawingY.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mShowSysSearchView) {
            return;
        }
        ReflectUtils2.setCanvasNightMode(canvas, 0);

        mPaint.setColor(mCurrentSearchContentLineColor);
        canvas.drawLine(mSearchContentLineStartX, mLineDrawingY, mSearchContentLineEndDrawingX, mLineDrawingY, mPaint);
        mPaint.setColor(mCurrentRightButtonLineColor);
        canvas.drawLine(mRightButtonLineStartDrawingX, mLineDrawingY, mRightButtonLineEndX, mLineDrawingY, mPaint);
    }

    /**
     * initDrawingParams runs after the superclass has placed the children, because it reads their
     * final bounds.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mShowSysSearchView) {
            return;
        }
        initDrawingParams(changed);
    }

    /**
     * The colours are reapplied each time the window becomes visible, so a theme change made while
     * the view was hidden shows up when it returns.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mShowSysSearchView) {
            return;
        }
        if (visibility == VISIBLE) {
            updateIndicatorColor();
        }
    }

    /**
     * 系统搜索框，添加参与联动透明度变化的视图
     */
    public void addSysSearchAlphaChangeView(View view) {
        if (mShowSysSearchView) {
            getSysSearchControl();
            // No system search control is available.
            throw null;
        }
    }

    /**
     * Read when the text changes and on every expand frame. It does not change a background that
     * is already showing.
     */
    public void disableSearchListBgChanged(boolean disable) {
        mDisableShadowAlphaBgChange = disable;
    }

    /**
     * Only the field is replaced. The child added in init stays in the layout, and later
     * forwarding calls go to the new view.
     */
    public void replaceSysSearchView(SystemSearchView searchView) {
        if (mShowSysSearchView) {
            this.mSysSearchView = searchView;
        }
    }

    /**
     * This and the next two setters pass their value to the system view and do nothing in custom
     * mode.
     */
    public void setSysDisableShadowProgess(float value) {
        if (mShowSysSearchView) {
            mSysSearchView.setDisableShadowProgess(value);
        }
    }

    public void setSysEnableInnerButtonClickProcess(boolean enable) {
        if (mShowSysSearchView) {
            mSysSearchView.setEnableInnerButtonClickProcess(enable);
        }
    }

    public void setSysScrollLockImp(SystemSearchView.SystemScrollLock lockImp) {
        if (mShowSysSearchView) {
            mSysSearchView.setScrollLockImp(lockImp);
        }
    }

    /**
     * Under the global theme this does nothing. Each flag reloads one resource from the ids stored
     * by initResId. The line-colour flags update only the defaults, which reach the screen through
     * updateIndicatorColor; below ROM 14 that call is delayed by 100 ms.
     */
    public void resetDefaultRes(boolean hasIndicatorRes, boolean hasClearRes, boolean hasContentRes, boolean hasRightBtnRes,
                                boolean hasHintColor, boolean hasTextColor, boolean hasSysRightBtnTextColor) {
        if (mIsGlobalTheme) {
            return;
        }
        if(hasIndicatorRes) {
            Drawable resDrawable = VResUtils.getDrawable(mContext, mDefaultIndicatorResId);
            if(resDrawable != null) {
                setSearchIcon(resDrawable);
            }
        }

        if(hasClearRes) {
            Drawable resDrawable = VResUtils.getDrawable(mContext, mDefaultClearResId);
            if(resDrawable != null) {
                setClearIcon(resDrawable);
            }
        }

        if(hasHintColor) {
            setSearchHintTextColor(VResUtils.getColor(mContext, mDefaultEditHintColorResId));
        }

        if(hasTextColor) {
            setSearchTextColor(VResUtils.getColor(mContext, mDefaultEditTextColorResId));
        }

        if(hasSysRightBtnTextColor) {
            ColorStateList resColor = VResUtils.getColorStateList(mContext, mDefaultRightBtnColorResId);
            if(resColor != null) {
                setRightButtonTextColor(resColor);
            }
        }

        if(hasContentRes) {
            mDefaultSearchContentLineColor = VResUtils.getColor(mContext, mDefaultContentLineResId);
        }

        if(hasRightBtnRes) {
            mDefaultRightButtonLineColor = VResUtils.getColor(mContext, mDefaultRightBtnLineResId);
        }

        if(hasContentRes || hasRightBtnRes) {
            if(RomVersionUtils.getRomVersion() < 14.0f) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateIndicatorColor();
                    }
                }, 100);
            } else {
                updateIndicatorColor();
            }
        }
    }

    /**
     * The drawable is kept as the untinted source that setClearIconTint tints from.
     */
    public void setClearIcon(Drawable drawable) {
        if (mShowSysSearchView) {
            mSysSearchView.setClearMarkImage(drawable);
            return;
        }
        mClearIcon = drawable;
        mSearchClear.setImageDrawable(drawable);
    }

    /**
     * The right button and clear icon keep their own enabled state. Only the content row is
     * dimmed, through setViewAlpha.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mShowSysSearchView) {
            mSysSearchView.setEnabled(enabled);
            return;
        }
        super.setEnabled(enabled);
        mSearchEdit.setEnabled(enabled);
        mSearchIndicatorImage.setEnabled(enabled);
        mSearchContent.setEnabled(enabled);
        if (mSearchFirstImage != null) {
            mSearchFirstImage.setEnabled(enabled);
        }
        if (mSearchSecondImage != null) {
            mSearchSecondImage.setEnabled(enabled);
        }

        setViewAlpha(mSearchContent, enabled);
    }

    /**
     * Nothing happens when the flag is unchanged. Otherwise the system colours are reapplied at
     * once.
     */
    public void setFollowSystemColor(boolean isFollowSystemColor) {
        if (mShowSysSearchView) {
            return;
        }
        if(mFollowSystemColor == isFollowSystemColor) {
           return;
        }
        mFollowSystemColor = isFollowSystemColor;
       updateIndicatorColor();
    }

    /**
     * Applies the same level to the edit and the right button. init passes level 6.
     */
    public void setFontScaleLevel(int level) {
        if (mShowSysSearchView) {
            return;
        }
        FontScaleUtils.applyFontScaleLevel(mContext, mSearchEdit, level);
        FontScaleUtils.applyFontScaleLevel(mContext, mRightButton, level);
    }

    /**
     * A new background can change the button's padding, so the width used by the expand is
     * measured again.
     */
    public void setRightButtonBackground(Drawable background) {
        if (mShowSysSearchView) {
            mSysSearchView.setButtonBackground(background);
        } else {
            mRightButton.setBackground(background);
            resetRightButtonWidth();
        }
    }

    public void setRightButtonOnClickListener(Button.OnClickListener listener) {
        if (mShowSysSearchView) {
            mSysSearchView.setOnButtonClickLinster(listener);
        } else {
            mRightButtonClickListener = listener;
        }
    }

    /**
     * In system mode the text is turned into a String, so styling is lost. In custom mode the
     * button width is measured again.
     */
    public void setRightButtonText(CharSequence text) {
        if (mShowSysSearchView) {
            mSysSearchView.setButtonText(text.toString());
        } else {
            mRightButton.setText(text);
            resetRightButtonWidth();
        }
    }

    /**
     * Besides measuring again, this forces the next layout to reset the underline ends, because
     * the text width moves the tablet underline endpoints.
     */
    public void setRightButtonTextSize(int unit, float textSize) {
        if (mShowSysSearchView) {
            mSysSearchView.setButtonTextSize(textSize);
        } else {
            mRightButton.setTextSize(unit, textSize);
            mForceLayoutChange = true;
            resetRightButtonWidth();
        }
    }

    public void setSearchContentBackground(Drawable drawable) {
        if (mShowSysSearchView) {
            mSysSearchView.setSearchContentBackground(drawable);
        } else {
            mSearchContent.setBackground(drawable);
        }
    }

    public void setSearchContentBackgroundColor(int color) {
        if (mShowSysSearchView) {
            return;
        }
        mSearchContent.setBackgroundColor(color);
    }

    public void setSearchEditTextCursor(Drawable drawable) {
        if (mShowSysSearchView) {
            return;
        }
        mSearchEdit.setTextCursorDrawable(drawable);
    }

    /**
     * Creates the icon view on first use and then sets the drawable directly, since
     * setupSearchFirstImage ignores its argument once the view exists.
     */
    public void setSearchFirstIcon(Drawable drawable) {
        if (mShowSysSearchView) {
            return;
        }
        mSearchFirstIcon = drawable;
        setupSearchFirstImage(mSearchFirstIcon);
        mSearchFirstImage.setImageDrawable(mSearchFirstIcon);
    }

    /**
     * A null or empty description does nothing. Otherwise the icon view is created if needed,
     * while still hidden.
     */
    public void setSearchFirstIconContentDescription(String description) {
        if (mShowSysSearchView || description == null || description.isEmpty()) {
            return;
        }
        setupSearchFirstImage(null);
        mSearchFirstImage.setContentDescription(description);
    }

    public void setSearchFirstIconOnClickListener(OnClickListener listener) {
        if (mShowSysSearchView) {
            return;
        }
        mSearchFirstImageClickListener = listener;
    }

    /**
     * Applies visibility at once even while in search. A collapse then sets the icon from this
     * flag again.
     */
    public void setSearchFirstIconVisible(boolean visible) {
        if (mShowSysSearchView) {
            return;
        }
        mSearchFirstImageVisible = visible;
        if (mSearchFirstImageVisible) {
            setupSearchFirstImage(null);
        }
        if (mSearchFirstImage != null) {
            mSearchFirstImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchHint(String hint) {
        if (mShowSysSearchView) {
            mSysSearchView.setSearchHint(hint);
        } else {
            mSearchEdit.setHint(hint);
        }
    }

    public void setSearchHintTextColor(int color) {
        if (mShowSysSearchView) {
            mSysSearchView.setSearchHintTextColor(color);
        } else {
            mSearchEdit.setHintTextColor(color);
        }
    }

    /**
     * The drawable is kept in both modes as the untinted source for setSearchIconTint.
     */
    public void setSearchIcon(Drawable drawable) {
        mSearchIcon = drawable;
        if (mShowSysSearchView) {
            mSysSearchView.setFindMarkImage(drawable);
        } else {
            mSearchIndicatorImage.setImageDrawable(drawable);
        }
    }

    /**
     * Always tints the stored mSearchIcon, never the currently shown image, so repeated tints do
     * not stack.
     */
    public void setSearchIconTint(ColorStateList tintDrawable, PorterDuff.Mode mode) {
        if (mShowSysSearchView) {
            mSysSearchView.setFindMarkImage(DrawableUtils.tintDrawable(mSearchIcon, tintDrawable, mode));
            return;
        }
        mSearchIndicatorImage.setImageDrawable(DrawableUtils.tintDrawable(mSearchIcon, tintDrawable, mode));
    }

    public void setSearchInputType(int type) {
        if (mShowSysSearchView) {
            mSysSearchView.setSoftInputType(type);
        } else {
            mSearchEdit.setInputType(type);
        }
    }

    public void setSearchList(View view) {
        if (mShowSysSearchView) {
            getSysSearchControl();
            ListView listView = (ListView) view;
            // No system search control is available.
            throw null;
        }
        // Without a search list the scrim, the list fade and the container slide are all skipped,
        // and onSwitchStart(true) is never sent.
        mSearchList = view;
    }

    public void setSearchListener(SearchListener searchListener) {
        if (mShowSysSearchView) {
            return;
        }
        // The listener is ignored in system mode. It is read on each click, text change and switch
        // hook.
        mSearchListener = searchListener;
    }

    public void setSearchResultBackground(Drawable background) {
        if (mShowSysSearchView) {
            mSysSearchView.setSearchResoultBackground(background);
        } else {
            // Read on the next text change, and on every expand frame when the scrim is disabled.
            mSearchResultBackground = background;
        }
    }


    public void setSearchResultShadowAlpha(int alpha) {
        if (mShowSysSearchView) {
            getSysSearchControl();
            // No system search control is available.
            throw null;
        }
        // Read on the next empty-text change and on each expand frame. The value is shifted into
        // the alpha byte of a black colour.
        mSearchResultShadowAlpha = alpha;
    }

    /**
     * Same as setSearchFirstIcon, for the second extra icon.
     */
    public void setSearchSecondIcon(Drawable drawable) {
        if (mShowSysSearchView) {
            return;
        }
        mSearchSecondIcon = drawable;
        setupSearchSecondImage(mSearchSecondIcon);
        mSearchSecondImage.setImageDrawable(mSearchSecondIcon);
    }

    public void setSearchSecondIconContentDescription(String description) {
        if (mShowSysSearchView || description == null || description.isEmpty()) {
            return;
        }
        setupSearchSecondImage(null);
        mSearchSecondImage.setContentDescription(description);
    }

    public void setSearchSecondIconOnClickListener(OnClickListener listener) {
        if (mShowSysSearchView) {
            return;
        }
        mSearchSecondImageClickListener = listener;
    }

    public void setSearchSecondIconVisible(boolean visible) {
        if (mShowSysSearchView) {
            return;
        }
        mSearchSecondImageVisible = visible;
        if (mSearchSecondImageVisible) {
            setupSearchSecondImage(null);
        }
        if (mSearchSecondImage != null) {
            mSearchSecondImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Read when a switch to search starts. A value changed mid-search applies from the next
     * expand.
     */
    public void setSearchStateMarginTop(int marginTop) {
        mSearchStateMarginTop = marginTop;
    }

    /**
     * Moves the cursor to the end of the new text. The watcher runs as for typed text, so the
     * clear icon and the listeners update.
     */
    public void setSearchText(CharSequence text) {
        if (mShowSysSearchView) {
            mSysSearchView.setQuery(text);
        } else {
            mSearchEdit.setText(text);
            mSearchEdit.setSelection(TextUtils.isEmpty(text) ? 0 : mSearchEdit.getText().length());
        }
    }

    public void setSearchTextColor(int color) {
        if (mShowSysSearchView) {
            mSysSearchView.setTextColor(color);
        } else {
            mSearchEdit.setTextColor(color);
        }
    }

    /**
     * In system mode the unit is dropped and the size is cut to an int.
     */
    public void setSearchTextSize(int unit, float textSize) {
        if (mShowSysSearchView) {
            mSysSearchView.setTextSize((int) textSize);
            return;
        }
        mSearchEdit.setTextSize(unit, textSize);
    }

    /**
     * Takes dp values and converts them to pixels. In custom mode it also forces the next layout
     * to reset the underline ends.
     */
    public void setStartAndEndPadding(int startPadding, int endPadding) {
        if (mShowSysSearchView) {
            mSysSearchView.setPaddingRelative(DimenUtils.dp2Px(startPadding), mSysSearchView.getPaddingTop(),
                    DimenUtils.dp2Px(endPadding), mSysSearchView.getPaddingBottom());
        } else {
            mForceLayoutChange = true;
            setPaddingRelative(DimenUtils.dp2Px(startPadding), getPaddingTop(),
                    DimenUtils.dp2Px(endPadding), getPaddingBottom());
        }
    }

    public void setSwitchWithAnimator(boolean value) {
        if (mShowSysSearchView) {
            mSysSearchView.getSearchControl();
            // No system search control is available.
            throw null;
        }
        // Read at each switch. Changing it while a switch runs does not affect that switch.
        mSwitchWithAnimator = value;
    }

    public void setSysAnimationListener(SystemSearchControl.SystemAnimationListener listener) {
        if (mShowSysSearchView) {
            getSysSearchControl();
            // No system search control is available.
            throw null;
        }
    }

    /**
     * Passes the duration to the system view. In custom mode this does nothing.
     */
    public void setSysSearchAnimatorDuration(int size) {
        if (mShowSysSearchView) {
            mSysSearchView.setAnimatorDuration(size);
        }
    }

    /**
     * Takes fixed slots of the caller's colour array for the two underlines and the cursor.
     * record=false keeps the stored defaults intact.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        setSearchContentLineColor(color[12],false);
        setRightButtonLineColor(color[7], false);
        ColorStateList colorStateList = ColorStateList.valueOf(color[2]);
        setSearchEditTextCursorTint(colorStateList, PorterDuff.Mode.SRC_IN, false);
    }

    /**
     * Night counterpart of the day-mode callback, using other slots of the array. It also passes
     * record=false.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        setSearchContentLineColor(color[6],false);
        setRightButtonLineColor(color[9], false);
        ColorStateList colorStateList = ColorStateList.valueOf(color[1]);
        setSearchEditTextCursorTint(colorStateList, PorterDuff.Mode.SRC_IN, false);
    }

    /**
     * Restores the recorded underline defaults. The cursor is tinted only when
     * getSystemPrimaryColor returns something other than -1.
     */
    @Override
    public void setSystemColorRom13AndLess(float systemSwitchTransition) {
        setSearchContentLineColor(mDefaultSearchContentLineColor, false);
        setRightButtonLineColor(mDefaultRightButtonLineColor, false);
        int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        if(systemColor != -1) {
            setSearchEditTextCursorTint(ColorStateList.valueOf(systemColor), PorterDuff.Mode.SRC_IN, false);
        }
    }

    public void setSysSearchDisableShadow(Drawable background) {
        if (mShowSysSearchView) {
            mSysSearchView.setDisableShadow(background);
        }
    }

    public void setSysSearchDivider(boolean value) {
        if (mShowSysSearchView) {
            mSysSearchView.setDividerVisible(value);
        }
    }

    public void setSysSearchListener(SystemSearchView.SystemSearchListener linstener) {
        if (mShowSysSearchView) {
            mSysSearchView.setSearchLinstener(linstener);
        }
    }

    public void setSysSearchMarginLeft(int value) {
        if (mShowSysSearchView) {
            mSysSearchView.setSearchMarginLeft(value);
        }
    }

    public void setSysSearchMarginRight(int value) {
        if (mShowSysSearchView) {
            mSysSearchView.setSearchMarginRight(value);
        }
    }

    public void setSysSearchType(int color) {
        if (mShowSysSearchView) {
            getSysSearchControl();
            // No system search control is available.
            throw null;
        }
    }

    public void setTitleAndContainer(View title, View movingContainer) {
        if (mShowSysSearchView) {
            com.vivo.common.animation.FakeView fakeView = new com.vivo.common.animation.FakeView(mContext);
            fakeView.setFakedView(title);
            fakeView.setVisibility(INVISIBLE);
            ((ViewGroup) movingContainer.getParent()).addView(fakeView);
            getSysSearchControl();
            // No system search control is available.
            throw null;
        }

        // The container is kept only when its parent is a FrameLayout, because the fake title is
        // added to that parent. Otherwise the container is not moved and no fake title is made.
        mToolbar = title;
        if (movingContainer.getParent() instanceof FrameLayout) {
            mMovingContainer = movingContainer;
        }
    }

    /**
     * Restores every recorded default with record=false, so the defaults stay as they are.
     */
    @Override
    public void setViewDefaultColor() {
        setSearchContentLineColor(mDefaultSearchContentLineColor, false);
        setRightButtonLineColor(mDefaultRightButtonLineColor, false);
        setSearchEditTextCursorTint(mDefaultSearchTextCursorColor, PorterDuff.Mode.SRC_IN, false);
    }

    public void switchToNormal() {
        if (mShowSysSearchView) {
            mSysSearchView.getSearchControl();
            // No system search control is available.
            throw null;
        }
        // Returns when the bar is already collapsed or a switch is running. The flag is cleared
        // first, which blocks a second call during the animation.
        if(!mRightButtonVisible || isAnimRunning()) {
            return;
        }
        mRightButtonVisible = false;
        // The text is cleared before the animation, without callbacks, so the listener gets no
        // empty-text event from a collapse.
        clearEditText();
        if(mSwitchWithAnimator) {
            switchToNormalInternal();
        } else {
            switchWithoutAnimator(false);
        }
    }

    /**
     * In system mode this calls the system view's showSearch by reflection and logs any failure.
     * Otherwise it returns when already expanded or a switch is running.
     */
    public void switchToSearch() {
        if (mShowSysSearchView) {
            try {
                Method method = mSysSearchView.getClass().getDeclaredMethod("showSearch");
                method.setAccessible(true);
                method.invoke(mSysSearchView);
            } catch (Exception e) {
                LogUtils2.e(TAG, "System SearchView switchToSearch error, Exception: " + e.getMessage());
            }
            return;
        }
        if(mRightButtonVisible || isAnimRunning()) {
            return;
        }
        mRightButtonVisible = true;
        // The extra icons are hidden when the switch starts. They return when the content
        // underline finishes retracting on collapse.
        if (mSearchFirstImage != null) {
            mSearchFirstImage.setVisibility(View.GONE);
        }
        if (mSearchSecondImage != null) {
            mSearchSecondImage.setVisibility(View.GONE);
        }
        // The fake title is created once, on the first expand after setTitleAndContainer supplied
        // a container in a FrameLayout. Later expands reuse it.
        if (mFakeTitleView == null && mMovingContainer != null && mMovingContainer.getParent() instanceof FrameLayout) {
            FakeView fakeView = new FakeView(mContext);
            fakeView.setFakedView(mToolbar);
            ((FrameLayout) mMovingContainer.getParent()).addView(fakeView);
            mFakeTitleView = fakeView;
        }
        if(mSwitchWithAnimator) {
            switchToSearchInternal();
        } else {
            switchWithoutAnimator(true);
        }
    }

    /**
     * Callback order for an expand: processSearchClick on a tap, then onSwitchStart(true) only
     * when a search list is set, then onSwitchEnd(true). A collapse always sends
     * onSwitchStart(false) and onSwitchEnd(false). Text changes arrive through
     * onSearchTextChanged, except the clear made by switchToNormal.
     */
    public interface SearchListener {
        void onSearchTextChanged(String text);
        boolean processSearchClick();
        void onSwitchStart(boolean isSwitchToSearch);
        void onSwitchEnd(boolean isSwitchToSearch);
    }

    /**
     * A plain LinearLayout subclass that gives the content row its own type; it adds no behaviour.
     */
    public class SearchContentLayout extends LinearLayout {
        public SearchContentLayout(Context context) {
            super(context);
        }
    }

}
