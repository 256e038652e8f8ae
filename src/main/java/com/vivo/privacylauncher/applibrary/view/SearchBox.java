/*
 * Runs an app-library search bar: a LinearLayout that wires up an edit field, clear, cancel and
 * voice children, sends each text change to the presenter's filterApps, and draws its own
 * underline in three colored segments. Entering search mode, by a click or by focus, animates a
 * gap into the underline near its end and fades in the cancel button. Leaving it, through cancel,
 * back on empty text, or focus loss with an empty query, reverses that. searchMode guards both
 * switches, and the isSearchAnimating and isNormalAnimating flags stop a layout pass from
 * overwriting segment positions while an animator set is driving them.
 */
package com.vivo.privacylauncher.applibrary.view;

import app.anim.listener.AnimatorCallbackListener;

import app.log2.AppLogger;

import app.applibrary.AppLibraryRootPresenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.privacylauncher.R;

import app.graphics.CanvasUtils;

import app.services.SystemServiceCache;

import java.util.regex.Pattern;

public class SearchBox extends LinearLayout implements
        TextWatcher, TextView.OnEditorActionListener, ExtendedEditText.OnBackKeyListener {

    /**
     * Group 1 captures what follows the leading run of whitespace-class characters; trimWhitespace
     * replaces the whole match with that group.
     */
    public static final Pattern TRIM_PATTERN = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)"
            + "[\\s|\\p{javaSpaceChar}]*$");
    public Context context;
    public ExtendedEditText searchInput;
    public ImageView clearButton;
    public ImageView voiceIcon;
    /**
     * 1 after clearSearchText has reset the field, 0 once any text change has been seen;
     * clearSearchText reads it to skip a reset when the field is already cleared and empty.
     */
    public int inputState = 1;
    public int searchResult = 0;
    /**
     * Latest full text of the input, copied in afterTextChanged; the focus listener reads it to
     * decide whether losing focus ends search mode.
     */
    public String query = "";
    /**
     * True from entering search mode until exiting it; the enter and exit methods return early
     * when it already matches, so repeated events start no second animation.
     */
    public boolean searchMode = false;
    public AppLibraryRootPresenter searchPresenter;
    public TextView cancelButton;
    /**
     * One paint shared by the three underline segments; onDraw recolors it before each segment.
     */
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int transparentDarkColor = Color.parseColor("#0F000000");
    public final int darkGrayColor = Color.parseColor("#505050");
    public final int transparentLightColor = Color.parseColor("#1FFFFFFF");
    public final int lightGrayColor = Color.parseColor("#D1D1D1");
    public final int semiWhiteColor = Color.parseColor("#40FFFFFF");
    public final int whiteColor = Color.parseColor("#FFFFFF");
    /**
     * Colors of the left, middle and right underline segments; applyTheme swaps the left and right
     * ones for night or day mode. middleLineColor 0 has zero alpha, so the middle segment shows as
     * a gap.
     */
    public int leftLineColor = transparentDarkColor;
    public int rightLineColor = transparentDarkColor;
    public int middleLineColor = 0;
    /**
     * Underline geometry in pixels, all -1 until updateLayoutPositions first runs. lineStartX to
     * lineEndX is the whole line, iconStartX and iconEndX bound the search-mode gap, and
     * leftLineEndX and rightLineStartX are the split points that animations move between lineEndX
     * and the gap bounds.
     */
    public float lineStartX = -1;
    public float lineEndX = -1;
    public float iconStartX = -1;
    public float iconEndX = -1;
    public float leftLineEndX = -1;
    public float rightLineStartX = -1;
    /**
     * Given in dp and converted in place to pixels by initDimensions in the constructor, so it
     * must be converted only once.
     */
    public int strokeWidth = 5;
    public float lineY = -1;
    /**
     * Each is set while its animator set runs; updateLayoutPositions returns early on either, so a
     * layout pass does not snap the split points mid-animation.
     */
    public boolean isSearchAnimating = false;
    public boolean isNormalAnimating = false;
    public int searchAnimDuration = 500;
    public PathInterpolator searchInterpolator = new PathInterpolator(0.28f, 0.4f, 0.0f, 1.0f);
    /**
     * Moves the split points from the normal layout (progress 0) to the search layout (progress 1)
     * via animateLineToSearch.
     */
    public AnimatorCallbackListener lineToSearchListener = new AnimatorCallbackListener("lineToSearchAnim") {
        @Override
        public void onUpdated(ValueAnimator anim) {
            super.onUpdated(anim);
            float progress = ((Float) anim.getAnimatedValue()).floatValue();
            animateLineToSearch(progress);
        }
    };
    public int buttonAlphaDuration = 250;
    public PathInterpolator buttonAlphaInterpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);
    /**
     * Shared by the enter fade (0 to 1) and the exit fade (1 to 0) of the cancel button.
     */
    public AnimatorCallbackListener buttonAlphaListener = new AnimatorCallbackListener("buttonAlphaToSearchAnim") {
        @Override
        public void onUpdated(ValueAnimator anim) {
            super.onUpdated(anim);
            float alpha = ((Float) anim.getAnimatedValue()).floatValue();
            setCancelButtonAlpha(alpha);
        }
    };
    public int cancelAnimDuration = 300;
    public PathInterpolator cancelInterpolator = new PathInterpolator(0.18f, 0.15f, 0.36f, 0.95f);
    /**
     * Same formula as animateLineToSearch, run with progress going from 1 to 0. This listener and
     * normalLineListener write the same fields during exit, so once this 300 ms animator ends, the
     * 500 ms one alone sets the final values.
     */
    public AnimatorCallbackListener cancelLineListener = new AnimatorCallbackListener("cancleButtonToNormalLineAnim") {
        @Override
        public void onUpdated(ValueAnimator anim) {
            super.onUpdated(anim);
            float progress = ((Float) anim.getAnimatedValue()).floatValue();
            leftLineEndX = lineEndX - (lineEndX - iconStartX) * progress;
            rightLineStartX = lineEndX - (lineEndX - iconEndX) * progress;
            invalidate();
        }
    };
    public int normalLineDuration = 500;
    public PathInterpolator normalLineInterpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);
    /**
     * At progress 0 both split points equal lineEndX, which shrinks the middle and right segments
     * to zero length.
     */
    public AnimatorCallbackListener normalLineListener = new AnimatorCallbackListener("searchLineToNormalAnim") {
        @Override
        public void onUpdated(ValueAnimator anim) {
            super.onUpdated(anim);
            float progress = ((Float) anim.getAnimatedValue()).floatValue();
            leftLineEndX = lineEndX - (lineEndX - iconStartX) * progress;
            rightLineStartX = lineEndX - (lineEndX - iconEndX) * progress;
            invalidate();
        }
    };
    public int hideCancelDuration = 150;
    public PathInterpolator hideCancelInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Acts only when the 150 ms fade-out ends: 8 is View.GONE, which takes both buttons out of the
     * layout once cancel is fully transparent.
     */
    public AnimatorCallbackListener hideCancelListener = new AnimatorCallbackListener("hideCancelBtnAnim") {
        @Override
        public void onFinished(Animator animation) {
            super.onFinished(animation);
            cancelButton.setVisibility(8);
            clearButton.setVisibility(8);
        }
    };

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and then the
     * underline would never be drawn.
     */
    public SearchBox(Context context2, AttributeSet attrs) {
        super(context2, attrs);
        this.context = context2;
        setWillNotDraw(false);
        initDimensions();
    }

    /**
     * Must be set before the first text change, since afterTextChanged calls filterApps on it
     * directly.
     */
    public void setSearchPresenter( AppLibraryRootPresenter presenter) {
        this.searchPresenter = presenter;
    }

    public void setSearchResult(int result) {
        this.searchResult = result;
    }

    public void hideKeyboard() {
        SystemServiceCache.getInputMethodManager().hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
    }

    /**
     * Action id 3 is EditorInfo.IME_ACTION_SEARCH. Pressing search only hides the keyboard, since
     * filtering already happens on every edit. Both branches return false, so the action is
     * reported as not consumed.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != 3) {
            return false;
        }
        hideKeyboard();
        return false;
    }

    /**
     * Makes the input non-focusable so it cannot hold focus outside search mode, then hides the
     * keyboard; showSoftKeyboard makes it focusable again when search mode starts.
     */
    public final void clearSearchFocus() {
        this.searchInput.setFocusable(false);
        this.searchInput.setFocusableInTouchMode(false);
        this.searchInput.requestFocus();
        hideKeyboard();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit, including setText("") from clearSearchText. The clear button is shown
     * only for non-empty text (0 is VISIBLE, 8 is GONE), apps are filtered with the raw untrimmed
     * text, and inputState becomes 0.
     */
    public void afterTextChanged(Editable editable) {
        String query2 = editable.toString();
        this.query = query2;
        if (query2.isEmpty()) {
            ImageView imageView = this.clearButton;
            if (imageView != null) {
                imageView.setVisibility(8);
            }
        } else {
            ImageView imageView2 = this.clearButton;
            if (imageView2 != null) {
                imageView2.setVisibility(0);
            }
        }
        this.searchPresenter.filterApps(this.query);
        this.inputState = 0;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Null in gives null out; otherwise the TRIM_PATTERN match is replaced by its captured group.
     */
    public static String trimWhitespace(CharSequence s) {
        if (s == null) {
            return null;
        }
        return TRIM_PATTERN.matcher(s).replaceAll("$1");
    }

    /**
     * Skips the reset only when inputState is already 1 and the trimmed text is empty. setText("")
     * fires afterTextChanged, which sets inputState to 0 and refilters with an empty query, so
     * inputState has to be set to 1 after that call, not before.
     */
    public void clearSearchText() {
        String mText = trimWhitespace(this.searchInput.getEditableText().toString());
        if (this.inputState != 1 || !TextUtils.isEmpty(mText)) {
            this.searchInput.setText("");
            this.inputState = 1;
        }
    }

    /**
     * Exit without animation, used when focus is lost with an empty query. Because searchMode is
     * already false, updateLayoutPositions puts the split points back at lineEndX and hides both
     * buttons, though it does nothing while an animation flag is still set.
     */
    public void exitSearchModeImmediately() {
        if (searchMode == false) {
            return;
        }

        searchMode = false;
        if (clearButton.getVisibility() == View.VISIBLE) {
            clearButton.setVisibility(View.GONE);
        }
        clearSearchFocus();
        cancelButton.setClickable(false);
        updateLayoutPositions();
        invalidate();
    }
    /**
     * Focus turned off by clearSearchFocus is turned back on before requestFocus, so the request
     * can succeed; then the IME is asked to show for the input.
     */
    public final void showSoftKeyboard() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.showSoftInput(searchInput, 0);
        }
    }

    /**
     * Reverse of enterSearchModeFromFocus. searchMode is cleared first, so repeated cancel or back
     * events return early. Three animators run together from 1 to 0: two move the split points
     * back to lineEndX, and one fades cancel out in 150 ms, after which hideCancelListener hides
     * both buttons. isNormalAnimating spans the whole set, whose longest part is 500 ms.
     */
    public void exitSearchModeAnimated() {
        if (searchMode == false) {
            return;
        }

        searchMode = false;
        if (clearButton.getVisibility() == View.VISIBLE) {
            clearButton.setVisibility(View.GONE);
        }

        AnimatorSet switchModeAnimSet = new AnimatorSet();
        ValueAnimator cancelLineAnim = ValueAnimator.ofFloat(1f, 0f);
        cancelLineAnim.setDuration(cancelAnimDuration);
        cancelLineAnim.setInterpolator(cancelInterpolator);
        cancelLineAnim.addUpdateListener(cancelLineListener);
        ValueAnimator normalLineAnim = ValueAnimator.ofFloat(1f, 0f);
        normalLineAnim.setDuration(normalLineDuration);
        normalLineAnim.setInterpolator(normalLineInterpolator);
        normalLineAnim.addUpdateListener(normalLineListener);
        ValueAnimator hideCancelBtnAnim = ValueAnimator.ofFloat(1f, 0f);
        hideCancelBtnAnim.setDuration(hideCancelDuration);
        hideCancelBtnAnim.setInterpolator(hideCancelInterpolator);
        hideCancelBtnAnim.addUpdateListener(buttonAlphaListener);
        hideCancelBtnAnim.addListener(hideCancelListener);
        switchModeAnimSet.playTogether(cancelLineAnim, normalLineAnim, hideCancelBtnAnim);
        switchModeAnimSet.addListener(new AnimatorCallbackListener("switchToNormalAnimSet") {
            @Override
            public void onFinished(Animator animator) {
                super.onFinished(animator);
                isNormalAnimating = false;
            }

            @Override
            public void onStarted(Animator animator) {
                super.onStarted(animator);
                isNormalAnimating = true;
            }
        });
        switchModeAnimSet.start();
        clearSearchFocus();
        cancelButton.setClickable(false);
    }

    /**
     * Example: strokeWidth 5 dp at density 3 becomes (int)(15 + 0.5) = 15 px.
     */
    public final void initDimensions() {
        strokeWidth = dpToPx(strokeWidth);
    }

    /**
     * Each child is null-checked, so this can run before the children are looked up. The line
     * colors are only stored here; invalidate makes onDraw repaint the underline with them.
     */
    public void applyTheme() {
        Resources resources = getResources();
        if (CanvasUtils.isNightMode()) {
            if (searchInput != null) {
                searchInput.setHintTextColor(resources.getColor(R.color.search_box_color_3));
                searchInput.setTextColor(resources.getColor(R.color.search_box_color_4));
            }

            if (clearButton != null) {
                clearButton.setImageDrawable(resources.getDrawable(R.drawable.search_box_drawable));
            }

            if ( cancelButton != null) {
                cancelButton.setTextColor(resources.getColor(R.color.search_box_color_5));
            }

            if (voiceIcon != null) {
                voiceIcon.setImageDrawable(resources.getDrawable(R.drawable.search_box_drawable_3));
            }

            leftLineColor = transparentLightColor;
            rightLineColor = lightGrayColor;
        } else {
            if (searchInput != null) {
                searchInput.setHintTextColor(resources.getColor(R.color.search_box_color_2));
                searchInput.setTextColor(resources.getColor(R.color.search_box_color));
            }

            if (clearButton != null) {
                clearButton.setImageDrawable(resources.getDrawable(R.drawable.search_box_drawable_2));
            }

           if (cancelButton != null) {
               cancelButton.setTextColor(resources.getColor(R.color.search_box_color));
            }

            if (voiceIcon != null) {
                voiceIcon.setImageDrawable(resources.getDrawable(R.drawable.search_box_drawable_4));
            }

            leftLineColor = transparentDarkColor;
            rightLineColor = darkGrayColor;
        }
        invalidate();
    }

    /**
     * Cancel starts transparent and unclickable; entering search mode fades it in and makes it
     * clickable. The method ends with the input unfocusable, so search mode starts only through
     * the click or focus listeners.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        this.searchInput = (ExtendedEditText) findViewById(R.id.lib_edittext);
        this.clearButton = (ImageView) findViewById(R.id.lib_edittext_clear);
        this.voiceIcon = (ImageView) findViewById(R.id.search_voice_input);
        this.cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setClickable(false);
        applyTheme();
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearSearchText();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearSearchText();
                exitSearchModeAnimated();
            }
        });
        this.cancelButton.setAlpha(0.0f);

        AppLogger.debug("AllApps.Search", "mSearchInput: " + this.searchInput);
        // Gaining focus enters search mode; losing it exits at once only when the query is empty,
        // so typed text keeps search mode open.
        this.searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    enterSearchModeFromFocus();
                } else if (query == null || "".equals(query)) {
                    exitSearchModeImmediately();
                }
            }
        });
        // Click path into search mode, needed because outside search mode the input is unfocusable
        // and a tap cannot give it focus.
        this.searchInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enterSearchModeFromFocus();
            }
        });
        this.searchInput.setOnBackKeyListener(this);
        this.searchInput.addTextChangedListener(this);
        this.searchInput.setOnEditorActionListener(this);
        clearSearchFocus();
    }

    /**
     * With non-empty trimmed text nothing happens here; with empty text the field is cleared and
     * search mode is left with animation. Both branches return false.
     */
    @Override
    public boolean onBackKey() {
        String mText = trimWhitespace(this.searchInput.getEditableText().toString());
        if (mText != null && !mText.isEmpty()) {
            return false;
        }
        clearSearchText();
        exitSearchModeAnimated();

        return false;
    }

    /**
     * Geometry is recomputed on every layout, which also puts the split points where searchMode
     * says they belong.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateLayoutPositions();
    }

    // Computes the underline segment positions; skipped while a mode switch animation runs.
    public final void updateLayoutPositions() {
        boolean isRTL;
        if (isSearchAnimating || isNormalAnimating) {
            return;
        }
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
          isRTL=true;
        } else {
           isRTL=false;
        }
        if (isRTL == false) {
            lineStartX = getPaddingStart();
        } else {
            lineStartX = getPaddingEnd();
        }
        // lineEndX is the width minus the padding on the trailing side.
        int measuredWidth = getWidth();
        float requestedPadding = (isRTL == false ? getPaddingEnd() : getPaddingStart());
        lineEndX = measuredWidth - requestedPadding;
        float edge = 0;
        float gap = 0;
        int wordWidth = getResources().getDimensionPixelSize(R.dimen.search_box_word_width);
        int wordWeidth2 = getResources().getDimensionPixelSize(R.dimen.search_box_word_weidth2);
        // In LTR the gap runs from iconStartX = lineEndX - wordWidth - wordWeidth2 to iconEndX =
        // lineEndX - wordWidth, which leaves a right segment wordWidth wide; in RTL the same
        // offsets are added. Example: width 1080, padding 40, wordWidth 100, wordWeidth2 20 give
        // lineEndX 1040, iconStartX 920 and iconEndX 940.
        if (isRTL == false) {
            edge = lineEndX - wordWidth;
            gap = edge - wordWeidth2;
            iconStartX = gap;
        } else {
            edge = lineEndX + wordWidth;
            gap = edge + wordWeidth2;
            iconStartX = gap;
        }
        // Computed again without wordWeidth2, so iconEndX marks the end of the gap.
        if (isRTL == false) {
            edge = lineEndX - wordWidth ;
            gap = edge ;

        } else {
            edge = lineEndX + wordWidth;
            gap = edge;
        }
        iconEndX = gap;
        // Normal layout: both split points sit at lineEndX, so only the left segment has length.
        leftLineEndX = lineEndX;
        rightLineStartX = leftLineEndX;
        // The line sits 3 dp above the bottom edge.
        lineY = getHeight() - dpToPx(3);

        if (!searchMode) {
            clearButton.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
        } else {
            // In search mode the split points go straight to the gap bounds, the progress-1 form
            // of animateLineToSearch.
            leftLineEndX = lineEndX - (lineEndX - iconStartX);
            rightLineStartX = lineEndX - (lineEndX - iconEndX);
        }
    }

    /**
     * Uses the system display density and rounds by adding 0.5 before truncating; for example 3 dp
     * at density 2.75 gives (int)(8.25 + 0.5) = 8.
     */
    public final int dpToPx(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float density = metrics.density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * In normal mode the middle and right segments have zero length; in search mode the
     * transparent middle leaves a gap wordWeidth2 wide before the right segment.
     */
    public void onDraw(Canvas canvas) {
        linePaint.setColor(leftLineColor);
        linePaint.setStrokeWidth(strokeWidth);
        canvas.drawLine(lineStartX, lineY, leftLineEndX, lineY, linePaint);
        linePaint.setColor(middleLineColor);
        canvas.drawLine(leftLineEndX, lineY, rightLineStartX, lineY, linePaint);
        linePaint.setColor(rightLineColor);
        canvas.drawLine(rightLineStartX, lineY, lineEndX, lineY, linePaint);
    }
    /**
     * Guarded by searchMode so repeated click or focus events start one animation. The clear
     * button becomes INVISIBLE, keeping its space, until text appears. Cancel becomes visible at
     * alpha 0 and fades in over 250 ms while the line animates over 500 ms, and the keyboard is
     * requested at once.
     */
    public final void enterSearchModeFromFocus() {
        if (searchMode) {
            return;
        }
        searchMode = true;
        clearButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        AnimatorSet switchModeAnimSet = new AnimatorSet();
        ValueAnimator lineAnimator = ValueAnimator.ofFloat(0f, 1f);
        lineAnimator.setDuration(searchAnimDuration);
        lineAnimator.setInterpolator(searchInterpolator);
        lineAnimator.addUpdateListener(lineToSearchListener);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.setDuration(buttonAlphaDuration);
        alphaAnimator.setInterpolator(buttonAlphaInterpolator);
        alphaAnimator.addUpdateListener(buttonAlphaListener);
        switchModeAnimSet.playTogether(lineAnimator, alphaAnimator);
        switchModeAnimSet.addListener(new AnimatorCallbackListener("switchToSearchAnimSet") {
            @Override
            public void onFinished(Animator animator) {
                super.onFinished(animator);
                isSearchAnimating = false;
            }

            @Override
            public void onStarted(Animator animator) {
                super.onStarted(animator);
                isSearchAnimating = true;
            }
        });

        switchModeAnimSet.start();
        showSoftKeyboard();
        cancelButton.setClickable(true);
    }
    /**
     * Linear blend by progress: 0 puts both split points at lineEndX, and 1 puts them at
     * iconStartX and iconEndX. With lineEndX 1040, iconStartX 920 and iconEndX 940, progress 0.5
     * gives 980 and 990.
     */
    public final void animateLineToSearch(float progress) {
        leftLineEndX = lineEndX - (lineEndX - iconStartX) * progress;
        rightLineStartX = lineEndX - (lineEndX - iconEndX) * progress;
        invalidate();
    }

    /**
     * Alpha callback shared by the fade-in and fade-out animators.
     */
    public final void setCancelButtonAlpha(float alpha) {
        cancelButton.setAlpha(alpha);
    }
}
