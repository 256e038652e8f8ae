/*
 * Implements a vertical letter index with a moving highlight: it inflates a layout, looks up a
 * Letter view that draws a list of strings and two Bar views, and moves a highlight to the touched
 * or requested letter. dispatchTouchEvent asks Letter to map the touch y to an index and a bar
 * offset, switches bars, and reports start, move and end to a SlideListener; scrollToLetter does
 * the same from outside. The two bars cross-fade: the hidden one moves to the new offset and fades
 * in while the visible one fades out, and then their references swap. The touching flag is shared
 * by touch handling and scrollToLetter, and blocks outside scrolling while a finger is down and
 * for 100 ms after release.
 */
package com.vivo.privacylauncher.applibrary.view;

import app.log2.AppLogger;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.quickstep.utils.FontSizeLimitUtils;
import com.vivo.privacylauncher.R;

import app.services.SystemServiceCache;

import app.display.DisplayHelper;

import app.graphics.CanvasUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LetterSlideBar extends FrameLayout {

    private static final String TAG = "LetterSlideBar";

    public Letter letters;
    public TextView letterTextView;
    public Bar primaryBar;
    public Bar secondaryBar;
    /**
     * Index of the highlighted letter, or -1 before any valid touch or after a release outside the
     * letters.
     */
    public int selectedIndex = -1;
    public SlideListener slideListener;
    /**
     * The running cross-fade, if any; switchBars cancels it before starting another so two fades
     * never drive the same bars.
     */
    public ValueAnimator animator;
    public Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public boolean touching = false;
    /**
     * Last letter shown, starting empty; scrollToLetter compares against it to skip repeats and to
     * enforce the scroll direction.
     */
    public String currentLetter = "";

    public interface SlideListener {
        void onSlideStart(View view, int index);
        void onSlideMove(View view, int index, MotionEvent event);
        void onSlideEnd(View view, int index);
    }

    public interface BarLayoutListener {
        void applyLayout(int width, int height, int marginStart);
    }

    public LetterSlideBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LetterSlideBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Index is -1 when the touch is at or above startY or below the last row; the offset is
        // then 0.
        int[] indexAndOffset = this.letters.getIndexAndOffset(motionEvent);
        int index = indexAndOffset[0];
        int translationY = indexAndOffset[1];
        AppLogger.debug(TAG, "MotionEvent.action =" + motionEvent.getAction() + ", point " + motionEvent.getY() + ", index " + index + ";oldIndex " + this.selectedIndex + "; translationY " + translationY);
        int oldIndex = this.selectedIndex;
        updateCurrentLetter(index);
        int action = motionEvent.getAction();
        // Actions 0, 1, 2 and 3 are MotionEvent ACTION_DOWN, ACTION_UP, ACTION_MOVE and
        // ACTION_CANCEL.
        if (action == 0) {
            // Stops ancestors such as a scrolling list from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            this.touching = true;
            // A down on a new valid letter animates the highlight there; a down on the already
            // selected letter or outside the letters leaves the bars alone.
            if (!(index == this.selectedIndex || index == -1)) {
                this.selectedIndex = index;
                switchBars(true, translationY);
            }
            if (!(this.selectedIndex == -1 || index == -1 || this.slideListener == null)) {
                updateLetterPosition(motionEvent.getY());
                this.slideListener.onSlideStart(this, this.selectedIndex);
            }
            // Every down also closes the soft keyboard.
            SystemServiceCache.getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
            return true;
        } else if (action != 1 && action != 2 && action != 3) {
            return true;
        } else {
            if (action == 1 || action == 3) {
                // Keep the touching state briefly so scroll updates don't move the bar right after release
                postDelayed(() -> clearTouching(), 100);
                // On release the selection takes the release index, which can be -1 if the finger
                // left the letters.
                this.selectedIndex = index;
                SlideListener listener = this.slideListener;
                if (listener != null) {
                    listener.onSlideEnd(this, this.selectedIndex);
                }
                return true;
            }
            Letter letter = this.letters;
            // The popup only follows the finger while it is over a letter.
            if (letter != null && letter.letters != null && letter.letters.size() > 0 && index >= 0 && index <= letter.letters.size()) {
                updateLetterPosition(motionEvent.getY());
            }
            // Compares with oldIndex, captured before this event changed anything; moves switch
            // bars without animation so the highlight keeps up with the finger.
            if (!(index == oldIndex || index == -1)) {
                this.selectedIndex = index;
                switchBars(false, translationY);
                SlideListener listener = this.slideListener;
                if (listener != null) {
                    listener.onSlideMove(this, index, motionEvent);
                    return true;
                }
            }
            return true;
        }
    }

    private void clearTouching() {
        this.touching = false;
    }

    public void refreshColor() {
        if (this.letters != null) {
            this.letters.refreshColor();
        }
    }

    /**
     * Inflating with attachToRoot true adds the layout to this view and returns this view, so the
     * lookups search its children; both bars are registered so each receives the same size and
     * margin from Letter's draw pass.
     */
    public final void initView(Context context, AttributeSet attributeSet) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.letterlistviewlayout, this, true);
        this.letters = (Letter) inflate.findViewById(R.id.letters);
        this.primaryBar = (Bar) inflate.findViewById(R.id.fast_scroller_bar);
        this.secondaryBar = (Bar) inflate.findViewById(R.id.fast_scroller_bar2);
        this.letters.addListener(this.primaryBar);
        this.letters.addListener(this.secondaryBar);
    }

    /**
     * Returning true tells the framework this view applies alpha itself, so no offscreen layer is
     * used; setAlpha below passes the value to the children instead.
     */
    @Override
    public boolean onSetAlpha(int alpha) {
        return true;
    }

    public boolean isTouching() {
        return this.touching;
    }

    /**
     * Centers the popup on the touch y and adds this view's top in window coordinates; e.g. touch
     * y 200, popup height 80 and window top 300 give a translation of 200 - 40 + 300 = 460.
     */
    public void updateLetterPosition(float f) {
        if (this.letterTextView != null && this.primaryBar != null) {
            int[] location = new int[2];
            getLocationInWindow(location);
            float height = (f - (((float) this.letterTextView.getHeight()) / 2.0f)) + ((float) location[1]);
            this.letterTextView.setTranslationY(height);
            this.letterTextView.bringToFront();
        }
    }

    /**
     * Any running fade is cancelled first, and its cancel callback restores primary to opaque and
     * secondary to transparent without swapping, so primary always names the visible bar before
     * the hidden one is moved.
     */
    public final void switchBars(boolean animate, int translationY) {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.animator = null;
        }
        if (this.primaryBar != null && this.secondaryBar != null) {
            this.secondaryBar.setTranslationY((float) translationY);
            if (animate) {
                // Over 100 ms the value runs from 0 to 1; at 0.25 the old bar is at alpha 0.75 and
                // the new one at 0.25.
                this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedValue = (Float) valueAnimator.getAnimatedValue();
                        LetterSlideBar.this.primaryBar.setAlpha(1.0f - animatedValue);
                        LetterSlideBar.this.secondaryBar.setAlpha(animatedValue);
                    }
                });
                this.animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        LetterSlideBar.this.secondaryBar.setAlpha(0.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        LetterSlideBar.this.primaryBar.setAlpha(1.0f);
                        LetterSlideBar.this.secondaryBar.setAlpha(0.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        LetterSlideBar.this.secondaryBar.setAlpha(1.0f);
                        LetterSlideBar.this.primaryBar.setAlpha(0.0f);
                        // Swapping at the end keeps primaryBar pointing at the now visible bar, so
                        // the next switch moves the other one.
                        Bar oldPrimary = LetterSlideBar.this.primaryBar;
                        LetterSlideBar letterSlideBar = LetterSlideBar.this;
                        letterSlideBar.primaryBar = letterSlideBar.secondaryBar;
                        LetterSlideBar.this.secondaryBar = oldPrimary;
                    }
                });
                this.animator.setInterpolator(this.interpolator);
                this.animator.setDuration(100L);
                this.animator.start();
                return;
            }
            // Without animation the swap is immediate, which lets the highlight follow fast finger
            // moves.
            this.secondaryBar.setAlpha(1.0f);
            this.primaryBar.setAlpha(0.0f);
            Bar bar = this.primaryBar;
            this.primaryBar = this.secondaryBar;
            this.secondaryBar = bar;
        }
    }

    /**
     * Draws the strings one per row, centered, and owns the row geometry (startY, itemHeight) that
     * getIndexAndOffset and getLetterY use to map between touch y, row index and bar offset.
     */
    public static class Letter extends View {
        public int dayColor;
        public float gap;
        public float itemHeight;
        public List<String> letters;
        public List<BarLayoutListener> listeners;
        public int nightColor;
        public Paint paint;
        public float padding;
        public float startY;
        public int textSize;
        public float barWidth = 0.0f;
        public float letterHeight = 0.0f;
        public float charWidth = 0.0f;
        public float centerX = 0.0f;
        public float fontScale = 1.0f;

        public Letter(Context context, AttributeSet attributeSet) {
            this(context, attributeSet, 0);
        }

        public Letter(Context context, AttributeSet attributeSet, int defStyleAttr) {
            super(context, attributeSet, defStyleAttr);
            this.paint = new Paint();
            this.dayColor = 0xFF000000;
            this.letters = new ArrayList<>();
            initFromAttributes(context, attributeSet);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // dpToPx adds 0.5 before the cast, so 2 dp at density 3 gives 6.5 and then 6 px;
            // foldable devices use a fixed 6 px.
            this.gap = (float) ((int) dpToPx(2));
            if (DisplayHelper.getInstance().isFoldable()) {
                this.gap = 6.0f;
            }
            this.padding = this.gap;
            this.itemHeight = this.letterHeight + this.gap;
            // Desired width fits one "#" plus the gap and horizontal padding; desired height gives
            // each string letterHeight + gap plus vertical padding.
            float paddingLeft = this.charWidth + this.gap + ((float) getPaddingLeft()) + ((float) getPaddingRight());
            float paddingTop = this.itemHeight * ((float) this.letters.size()) + ((float) getPaddingTop()) + ((float) getPaddingBottom());
            setMeasuredDimension(measureDimension(widthMeasureSpec, (int) paddingLeft), measureDimension(heightMeasureSpec, (int) paddingTop));
        }

        /**
         * 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST: exact
         * specs win, at-most specs clamp (AT_MOST 500 with desired 620 gives 500), and unspecified
         * specs take the desired size.
         */
        public final int measureDimension(int measureSpec, int desiredSize) {
            int mode = View.MeasureSpec.getMode(measureSpec);
            int size = View.MeasureSpec.getSize(measureSpec);
            if (mode == 1073741824) {
                return size;
            }
            return mode == Integer.MIN_VALUE ? Math.min(desiredSize, size) : desiredSize;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int size = this.letters.size();
            if (size != 0) {
                boolean isRtl = false;
                this.startY = getResources().getDimension(R.dimen.letter_list_start_y);
                if (DisplayHelper.getInstance().isFoldable()) {
                    this.startY = 21.0f;
                }
                int width = getWidth();
                int height = getHeight();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                this.startY += (float) paddingTop;
                int availableHeight = height - paddingBottom - paddingTop;
                // Up to 30 strings get a fixed 16 dp row (48 px on foldables); more strings share
                // the available height, and the next check shrinks rows so all fit. For example,
                // 27 rows of 48 px need 1296 px, so 1000 px available gives 1000 / 27 = 37 by
                // integer division. This overrides the itemHeight set in onMeasure.
                if (size <= 30) {
                    this.itemHeight = (int) dpToPx(16);
                    if (DisplayHelper.getInstance().isFoldable()) {
                        this.itemHeight = 48.0f;
                    }
                } else {
                    this.itemHeight = (float) (availableHeight / size);
                }
                if (this.itemHeight * ((float) size) > ((float) availableHeight)) {
                    this.itemHeight = (float) (availableHeight / size);
                }
                this.centerX = ((float) width) / 2.0f;
                for (int i = 0; i < size; i++) {
                    // The baseline sits at the vertical middle of row i; with itemHeight 37 and
                    // startY 60, row 2 is drawn at 74 + 60 + 18.5 = 152.5.
                    canvas.drawText(this.letters.get(i), this.centerX, (((float) i) * this.itemHeight) + this.startY + (this.itemHeight / 2.0f), this.paint);
                }
                // The start margin centers a barWidth-wide bar in the view; with width 60 and
                // barWidth 42 it is 9. Right-to-left locales use a quarter of the width instead,
                // which is 15 here. The bar is square, since barWidth is passed as both width and
                // height.
                int max = (int) Math.max(0.0f, (((float) width) - this.barWidth) / 2.0f);
                if (this.listeners != null) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                        isRtl = true;
                    }
                    if (isRtl) {
                        max = (int) (this.centerX / 2.0f);
                    }
                    int barSize = (int) this.barWidth;
                    AppLogger.debug(LetterSlideBar.TAG, "shadowX " + max + ", barWidth " + barSize + ", lettex " + this.centerX);
                    for (BarLayoutListener barLayoutListener : this.listeners) {
                        barLayoutListener.applyLayout(barSize, barSize, max);
                    }
                }
            }
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Repeats the geometry from onDraw so touch mapping and bar offsets match the drawn
            // rows as soon as the view is laid out, even before it is drawn.
            super.onLayout(changed, left, top, right, bottom);
            int size = this.letters.size();
            if (size != 0) {
                this.startY = getResources().getDimension(R.dimen.letter_list_start_y);
                if (DisplayHelper.getInstance().isFoldable()) {
                    this.startY = 21.0f;
                }
                getWidth();
                int height = getHeight();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                this.startY += (float) paddingTop;
                int availableHeight = height - paddingBottom - paddingTop;
                if (size <= 30) {
                    this.itemHeight = (int) dpToPx(16);
                    if (DisplayHelper.getInstance().isFoldable()) {
                        this.itemHeight = 48.0f;
                    }
                } else {
                    this.itemHeight = (float) (availableHeight / size);
                }
                if (this.itemHeight * ((float) size) > ((float) availableHeight)) {
                    this.itemHeight = (float) (availableHeight / size);
                }
            }
        }

        /**
         * The list is created on the first call even for a null argument; nulls are skipped but
         * duplicates are not.
         */
        public void addListener(BarLayoutListener barLayoutListener) {
            if (this.listeners == null) {
                this.listeners = new ArrayList<>(2);
            }
            if (barLayoutListener != null) {
                this.listeners.add(barLayoutListener);
            }
        }

        public void refreshColor() {
            // Skips the repaint only when in night mode with the paint already set to the night
            // color; every other case re-applies the color and invalidates.
            if (!CanvasUtils.isNightMode() || this.paint == null || this.paint.getColor() != this.nightColor) {
                updatePaintColor();
            } else {
                AppLogger.debug(LetterSlideBar.TAG, "current is night model so return!");
            }
        }

        /**
         * Negative positions clamp to row 0, and positions past the end return -1. The result is
         * the row's center minus 0.7 times the larger of barWidth and letterHeight, used as the
         * bar's translationY. For example, row 2 with itemHeight 37 and startY 60 has its center
         * at 152, and with barWidth 42 the result is 152 - 29.4, truncated to 122.
         */
        public int getLetterY(int position) {
            if (position < 0) {
                position = 0;
            } else if (position >= this.letters.size()) {
                return -1;
            }
            AppLogger.debug(LetterSlideBar.TAG, "currentLetterHeight:" + this.itemHeight + ",startY" + this.startY);
            float height = this.itemHeight;
            return (int) (((float) ((int) ((((float) position) * height) + this.startY + (height / 2.0f)))) - (Math.max(this.barWidth, this.letterHeight) * 0.7f));
        }

        public int[] getIndexAndOffset(MotionEvent motionEvent) {
            float y = motionEvent.getY() - this.startY;
            int size = this.letters.size();
            int index = -1;
            int translationY = 0;
            if (y > 0.0f) {
                // Floors the offset into rows: touch y 150 with startY 60 and itemHeight 37 gives
                // 90 / 37 = 2.43, which is row 2. If itemHeight is 0 the division gives Infinity,
                // which casts to Integer.MAX_VALUE and so yields -1.
                int position = (int) (y / this.itemHeight);
                if (position < size) {
                    translationY = getLetterY(position);
                    index = position;
                } else {
                    AppLogger.debug(LetterSlideBar.TAG, "index " + position + ", it scroll range not in letters");
                }
            }
            return new int[]{index, translationY};
        }

        public final float dpToPx(int dp) {
            // The 0.5 makes later int casts round to the nearest pixel; callers that keep the
            // float, such as barWidth, carry the extra half pixel.
            return (((float) dp) * getResources().getDisplayMetrics().density) + 0.5f;
        }

        public final void initFromAttributes(Context context, AttributeSet attributeSet) {
            // Attribute index 0 is the text size, defaulting to 12 dp (unit 1 is
            // TypedValue.COMPLEX_UNIT_DIP), and index 1 is the day color; the array must be
            // recycled after reading.
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.LetterList);
            int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, (int) TypedValue.applyDimension(1, 12.0f, getResources().getDisplayMetrics()));
            AppLogger.debug(LetterSlideBar.TAG, "pretextSize = " + dimensionPixelSize);
            this.textSize = computeLimitedTextSize(context, 5, dimensionPixelSize);
            AppLogger.debug(LetterSlideBar.TAG, "new textSize = " + this.textSize);
            this.dayColor = obtainStyledAttributes.getColor(1, getResources().getColor(R.color.letter_list_color_day));
            this.nightColor = getResources().getColor(R.color.letter_list_color_night);
            obtainStyledAttributes.recycle();
            int curFontLevel = FontSizeLimitUtils.getCurFontLevel(context);
            this.barWidth = dpToPx(14);
            // Foldables scale the text and use a fixed 42 px bar, but a font level above 5 then
            // replaces the bar width with 16 dp.
            if (DisplayHelper.getInstance().isFoldable()) {
                this.fontScale = DisplayHelper.getInstance().computeDpScale(true);
                this.textSize = (int) (((float) this.textSize) * this.fontScale);
                this.barWidth = 42.0f;
            }
            if (curFontLevel > 5) {
                this.barWidth = dpToPx(16);
            }
            this.paint.setTypeface(Typeface.DEFAULT);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setAntiAlias(true);
            this.paint.setTextSize((float) this.textSize);
            if (CanvasUtils.isNightMode()) {
                this.paint.setColor(this.nightColor);
            } else {
                this.paint.setColor(this.dayColor);
            }
            // Row height and desired width come from this paint, so it must be fully configured
            // first; both values are truncated to whole pixels.
            Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            this.letterHeight = (float) ((int) (fontMetrics.bottom - fontMetrics.top));
            this.charWidth = (float) ((int) this.paint.measureText("#"));
        }

        public void updatePaintColor() {
            if (this.paint != null) {
                if (CanvasUtils.isNightMode()) {
                    this.paint.setColor(this.nightColor);
                } else {
                    this.paint.setColor(this.dayColor);
                }
                invalidate();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            // Re-apply the paint's settings through the hidden Paint#updatePaint after a configuration change
            try {
                // If the reflective call throws, the setters that follow are skipped as well and
                // the failure is only logged; textSize is reused as it is, not recomputed for the
                // new configuration.
                Method declaredMethod = Paint.class.getDeclaredMethod("updatePaint", new Class[0]);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this.paint, new Object[0]);
                this.paint.setTypeface(Typeface.DEFAULT);
                this.paint.setTextAlign(Paint.Align.CENTER);
                this.paint.setAntiAlias(true);
                this.paint.setTextSize((float) this.textSize);
            } catch (Exception e) {
                AppLogger.errorWithThrowable(LetterSlideBar.TAG, "onConfigurationChanged e: ", e);
            }
        }

        /**
         * A null list is ignored; otherwise the strings are copied into the view's own list, and a
         * relayout is requested because the measured height depends on their count.
         */
        public void setAlphabet(List<String> list) {
            if (list != null) {
                this.letters.clear();
                this.letters.addAll(list);
                requestLayout();
                postInvalidate();
            }
        }

        /**
         * When the current font level is above maxFontLevel and within the table, it divides out
         * the current fontScale and multiplies by the table entry for maxFontLevel. For example,
         * size 36 at fontScale 1.5 gives 24, and if that entry were 1.2 the result would be 28.8,
         * rounded up to 29. If an exception is thrown, f stays 0 and 0 is returned.
         */
        public static int computeLimitedTextSize(Context context, int maxFontLevel, int size) {
            float f = 0.0f;
            try {
                int curFontLevel = FontSizeLimitUtils.getCurFontLevel(context);
                float[] sysLevel = FontSizeLimitUtils.getSysLevel();
                if (maxFontLevel > 0 && curFontLevel > maxFontLevel && curFontLevel > 0 && curFontLevel <= sysLevel.length) {
                    f = (((float) size) / context.getResources().getConfiguration().fontScale) * sysLevel[maxFontLevel - 1];
                    AppLogger.debug(LetterSlideBar.TAG, "currentFontLevel: " + curFontLevel + " limitSize: " + f);
                } else {
                    f = (float) size;
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable(LetterSlideBar.TAG, "resetFontsizeIfneeded error: ", e);
            }
            return (int) Math.ceil((double) f);
        }
    }

    /**
     * A square highlight with a shadow drawable background, sized and placed by Letter through
     * applyLayout.
     */
    public static class Bar extends View implements BarLayoutListener {
        public Bar(Context context, AttributeSet attributeSet) {
            this(context, attributeSet, 0);
        }

        public Bar(Context context, AttributeSet attributeSet, int defStyleAttr) {
            super(context, attributeSet, defStyleAttr);
            initBackground(context);
        }

        @Override
        public void applyLayout(int width, int height, int marginStart) {
            // Assumes the parent supplies FrameLayout.LayoutParams. New params are set only when a
            // value differs, because applyLayout runs from Letter.onDraw and an unconditional
            // setLayoutParams would request a layout on every draw.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            if (layoutParams.width != width || layoutParams.height != height || layoutParams.getMarginStart() != marginStart) {
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.setMarginStart(marginStart);
                setLayoutParams(layoutParams);
            }
        }

        public final void initBackground(Context context) {
            setBackground(context.getDrawable(R.drawable.letterlist_shadow));
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    /**
     * Only the current primary bar gets the alpha; the secondary stays transparent until the next
     * switch.
     */
    @Override // android.widget.FrameLayout, android.view.View
    public void setAlpha(float f) {
        super.setAlpha(f);
        this.letters.setAlpha(f);
        this.primaryBar.setAlpha(f);
    }

    public void setAlphabet(List<String> list) {
        if (this.letters != null) {
            this.letters.setAlphabet(list);
        }
    }

    public void setLetterTextView(TextView textView) {
        this.letterTextView = textView;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Skips a null letter. Unless force is set, it also skips while a finger is down or the letter
     * is unchanged. A positive direction accepts only letters at or after the current one by
     * String.compareTo, a negative one only letters at or before it, and 0 accepts any; e.g. from
     * "M" with direction 1, "C" is ignored.
     */
    public void scrollToLetter(String str, int direction, boolean force) {
        int index = -1;
        if (str != null) {
            if (!force) {
                if (this.touching || this.currentLetter.equals(str)) {
                    return;
                }
                if (direction <= 0 || str.compareTo(this.currentLetter) >= 0) {
                    if (direction >= 0 || str.compareTo(this.currentLetter) <= 0) {
                        // currentLetter is updated even if the search below finds no match.
                        this.currentLetter = str;
                        int position = 0;
                        while (true) {
                            if (position >= this.letters.letters.size()) {
                                break;
                            } else if (str.equals(this.letters.letters.get(position))) {
                                index = position;
                                break;
                            } else {
                                position++;
                            }
                        }
                        // A letter not in the list leaves index at -1, which getLetterY clamps to
                        // row 0, so the bar animates to the first row.
                        switchBars(true, this.letters.getLetterY(index));
                    }
                }
            } else {
                // Forced calls skip the touching, repeat and direction checks and always animate.
                this.currentLetter = str;
                int position = 0;
                while (true) {
                    if (position >= this.letters.letters.size()) {
                        break;
                    } else if (str.equals(this.letters.letters.get(position))) {
                        index = position;
                        break;
                    } else {
                        position++;
                    }
                }
                switchBars(true, this.letters.getLetterY(index));
            }
        }
    }

    /**
     * Out-of-range indexes, including -1, keep the previous letter.
     */
    public final void updateCurrentLetter(int index) {
        if (index >= 0 && index < this.letters.letters.size()) {
            this.currentLetter = this.letters.letters.get(index);
        }
    }
}
