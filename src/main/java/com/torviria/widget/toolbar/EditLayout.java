/*
 * A toolbar "edit mode" bar that lays out a left text button, a centred title and a right text
 * button, and can draw a thin line under the title text. Construction builds the three
 * AppCompatTextView children in code, colours and styles them, and sets accessibility roles. The
 * view starts GONE with MATCH_PARENT params. Children are not measured in onMeasure: onLayout
 * first measures the two buttons to equal widths, places them at the edges, then measures the
 * title into the gap between them and places it there. onDraw adds the under-title line, whose
 * colour, alpha and visibility the public setters change before they call invalidate.
 */
package com.torviria.widget.toolbar;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.FontScaleUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.torviria.core.utils.TextWeightUtils;


import java.util.Objects;
import com.vivo.privacylauncher.R;

public class EditLayout extends ViewGroup {

    private final static String TAG = "EditLayout";
    /**
     * Read from a boolean resource in init and overwritten by setSecondTitleHorLineVisibility. The
     * line is drawn only when this and showHighlightLine are both true.
     */
    private boolean drawInEdit = false;
    /**
     * Colour for the under-title line. At draw time its own alpha is replaced by
     * mCurAlphaSecondTitleHorLine.
     */
    private int mSecondTitleHorLineColor;
    /**
     * Thickness in pixels of the under-title line, read from a dimension resource in init.
     */
    private int mSecondTitleHorLineHeight;
    /**
     * 次标题明细下面横线的当前透明度
     */
    private int mCurAlphaSecondTitleHorLine;
    /**
     * Context kept for resource and theme lookups after construction.
     */
    private Context mContext;
    /**
     * Paint reused by every drawTitleTextLine call, so its colour and alpha are reset on each
     * draw.
     */
    private Paint mPaint;
    private TextView mCenterTitle;
    private TextView mLeftButton;
    private TextView mRightButton;
    /**
     * Default button colours set in ensureFinishedInflate and updateButtonViewUiModeDayNight, or
     * replaced through the setters when refreshDefaultRes is true.
     * resetTwoButtonsTextColorStateList restores these.
     */
    private ColorStateList mDefaultEditLayoutLeftButtonColors;
    private ColorStateList mDefaultEditLayoutRightButtonColors;
    /**
     * Full alpha of the line colour as last given to updateSecondTitleHorLineColor. It stays 0
     * until that method runs, so setSecondTitleHorLineAlpha then always computes 0.
     */
    private int mOriginAlphaSecondTitleHorLine;
    /**
     * Chosen before init runs. It decides whether button text takes the title colour and how the
     * title colour resource id is resolved.
     */
    private boolean isApplyGlobalTheme;
    private boolean showHighlightLine = false;
    /**
     * Title colour resource id, resolved in init and re-read by updateViewUiModeDayNight.
     */
    private int mTitleTextColorResId = 0;

    public EditLayout(Context context) {
        this(context, null);
    }

    public EditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public EditLayout(Context context, AttributeSet attrs, int defStyle) {
        // The global-theme flag is computed from the context here, so inflated and code-created
        // instances resolve colours the same way.
        this(context, attrs, defStyle, 0, ResourceUtils2.isGlobalTheme(context));
    }

    public EditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isApplyGlobalTheme) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Must be set before init, because init and ensureFinishedInflate read it to pick colours.
        this.isApplyGlobalTheme = isApplyGlobalTheme;
        mContext = context;
        // Sets GONE and MATCH_PARENT params first, so the bar stays hidden until a caller makes it
        // visible.
        initEditlayoutParams();
        init(context, attrs);
    }

    /**
     * 在中间标题文字下方绘制横线
     *
     * @param canvas 当前画布
     */
    private void drawTitleTextLine(Canvas canvas) {
        // Both flags must be true. With the defaults (showHighlightLine false), nothing is drawn
        // until setSecondTitleHorLineVisibility(true).
        if (!drawInEdit || !showHighlightLine) {
            return;
        }
        int lines = mCenterTitle.getMaxLines();
        int titleViewWidth = mCenterTitle.getMeasuredWidth();
        String title = Objects.toString(mCenterTitle.getText(), "");
        // Measures the full, unellipsized text with the title's own paint, so the line matches the
        // text width and not the view width.
        float titleTextWidth = mCenterTitle.getPaint().measureText(title, 0, title.length());
        // When the title may wrap and the text is wider than the view, no single line width fits
        // the text, so the line is skipped. A single-line title is still underlined at the
        // measured text width.
        if (lines > 1 && titleTextWidth > titleViewWidth) {
            return;
        }
        int x = (int) (mCenterTitle.getLeft() + (titleViewWidth - titleTextWidth) / 2);

        FontMetrics fm = mCenterTitle.getPaint().getFontMetrics();
        // fm.bottom is the positive depth below the baseline, so the line's top sits that far
        // above the title's bottom edge.
        int y = (int) (mCenterTitle.getBottom() - fm.bottom);

        int startX = x;
        int startY = y;
        int stopX = (int) (x + titleTextWidth);
        int stopY = startY + mSecondTitleHorLineHeight;

        // setColor also resets the paint alpha from the colour, so setAlpha must come after it for
        // the current fade value to take effect.
        mPaint.setColor(mSecondTitleHorLineColor);
        mPaint.setAlpha(mCurAlphaSecondTitleHorLine);
        ReflectUtils2.setCanvasNightMode(canvas, 0);
        // Runs in onDraw before the children draw, so the title text is painted over the line
        // where they overlap.
        canvas.drawRect(startX, startY, stopX, stopY, mPaint);
    }

    /**
     * Creates the children in the order left button, title, right button, so their child indexes
     * are 0, 1 and 2. Every later method holds these fields and assumes they are not null.
     */
    private void ensureChildViews() {
        final int edit_start_padding = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
        final int edit_center_title_margins = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_edit_center_margin_startend_rom13_5);
        final int edit_button_min_width = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_text_touch_area_min_width_rom13_5);
        final int edit_button_min_height = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_touch_area_min_height_rom13_5);
        // The title's minimum width reuses the button touch-width dimension. measureBtnMargins
        // reserves this width before it sizes the buttons.
        final int edit_center_title_min_width = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_text_touch_area_min_width_rom13_5);

        //左侧按钮
        mLeftButton = new AppCompatTextView(mContext, null, R.attr.vToolBarEditButtonStyle);
        mLeftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        mLeftButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mLeftButton.setPadding(edit_start_padding, 0, edit_start_padding, 0);
        // Button text may take two lines and is cut with an ellipsis after that, so long labels
        // grow the bar's content height rather than its width.
        mLeftButton.setMaxLines(2);
        mLeftButton.setEllipsize(TruncateAt.END);//文案过长，设置成末尾展示省略号
        mLeftButton.setMinHeight(edit_button_min_height);
        mLeftButton.setMinWidth(edit_button_min_width);
        // WRAP_CONTENT here makes getChildMeasureSpec in measureBtnMargins turn the parent's exact
        // width into an AT_MOST limit.
        LayoutParams mLeftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mLeftButton, mLeftParams);

        //中间标题
        mCenterTitle = new AppCompatTextView(mContext, null, R.attr.vToolBarEditCenterTitleStyle);
        mCenterTitle.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        mCenterTitle.setGravity(Gravity.CENTER);
        // The title's line limit comes from an integer resource. setMaxLines can later raise or
        // lower it.
        mCenterTitle.setMaxLines(VResUtils.getInteger(mContext, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        mCenterTitle.setEllipsize(TruncateAt.END);
        mCenterTitle.setMinWidth(edit_center_title_min_width);
        LayoutParams mCenterParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mCenterTitle, mCenterParams);

        //右侧按钮
        mRightButton = new AppCompatTextView(mContext, null, R.attr.vToolBarEditButtonStyle);
        mRightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        mRightButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightButton.setPadding(edit_start_padding, 0, edit_start_padding, 0);
        mRightButton.setMaxLines(2);
        mRightButton.setEllipsize(TruncateAt.END);
        mRightButton.setMinHeight(edit_button_min_height);
        mRightButton.setMinWidth(edit_button_min_width);
        LayoutParams mRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mRightButton, mRightParams);
    }

    /**
     * Runs after the children exist and after mTitleTextColorResId is resolved. It colours, bolds
     * and styles all three and ends by choosing the title ellipsize mode.
     */
    private void ensureFinishedInflate() {
        LogUtils2.d(TAG, "ensureFinishedInflate: ");
        int edit_title_color = VResUtils.getColor(mContext, mTitleTextColorResId);
        mCenterTitle.setTextColor(edit_title_color);

        //文本大按钮字体颜色
        int text_color = edit_title_color;
        // Under the global theme the buttons share the title colour. Otherwise a theme colour is
        // looked up, with the theme main colour as fallback.
        if (!isApplyGlobalTheme) {
            text_color = VThemeIconUtils.getThemeColor(mContext, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(mContext));
        }

        // Separate lists are stored per button so each side's default can be replaced on its own
        // through setLeft/RightButtonTextColor with refreshDefaultRes.
        mDefaultEditLayoutLeftButtonColors = DrawableUtils.getColorStateList(text_color);
        mDefaultEditLayoutRightButtonColors = DrawableUtils.getColorStateList(text_color);
        mLeftButton.setTextColor(mDefaultEditLayoutLeftButtonColors);
        mRightButton.setTextColor(mDefaultEditLayoutRightButtonColors);
        TextWeightUtils.setTextWeightBold(mLeftButton);
        TextWeightUtils.setTextWeightBold(mCenterTitle);
        TextWeightUtils.setTextWeightBold(mRightButton);
        DrawableUtils.applyViewStyle(mLeftButton);
        DrawableUtils.applyViewStyle(mRightButton);

        // Overrides the END ellipsize set in ensureChildViews with the language-dependent choice.
        refreshLanguage();
    }

    private void ensureTalkBack() {
        setFocusable(true);
        // The title takes no focus, so accessibility focus goes to the layout itself, whose title
        // setCenterTitleText and setCenterTitleContentDescription also give it as the layout's
        // content description.
        mCenterTitle.setFocusable(false);
        mCenterTitle.setClickable(false);

        // The buttons are TextViews, so their node class is reported as Button for screen readers
        // to announce them as buttons.
        mLeftButton.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });

        mRightButton.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Order matters here: the colour resource id is resolved, then the children are built, then
     * ensureFinishedInflate uses both.
     */
    private void init(Context context, AttributeSet attrs) {

        //根据版本取bool值
        drawInEdit = getResources().getBoolean(R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        mSecondTitleHorLineHeight = context.getResources().getDimensionPixelOffset(R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        // ViewGroup skips onDraw by default. Without this line the under-title line would never be
        // drawn.
        setWillNotDraw(false);
        // Clears any id the view may carry, since -1 equals View.NO_ID.
        setId(-1);

        // 获得自定义属性
        TypedArray a = mContext.obtainStyledAttributes(
                attrs,
                R.styleable.VActionMenuItemView,
                R.attr.vToolBarEditCenterTitleStyle, 0);
        mTitleTextColorResId = a.getResourceId(
                R.styleable.VActionMenuItemView_android_textColor, 0);
        // The id is passed through ResourceUtils2.getGlobalIdentifier with the global-theme flag
        // and the result is kept. Every later title colour lookup uses this value.
        mTitleTextColorResId = ResourceUtils2.getGlobalIdentifier(mContext, mTitleTextColorResId, isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");

        // Recycled right after the last read, because the TypedArray must not be used once
        // returned.
        a.recycle();

        //view初始化
        ensureChildViews();

        //父窗口初始化完成后子view调用此方法
        ensureFinishedInflate();

        //talkback
        ensureTalkBack();
    }

    private void initEditlayoutParams() {
        setVisibility(View.GONE);
        LayoutParams editlayoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(editlayoutParam);
    }

    /**
     * childLeft is the left button's measured width, so with zero padding the title starts where
     * that button ends. Example: width 1080 and buttons 150px each give a 780px title spanning
     * x=150 to 930.
     */
    private void layoutChildCenter(TextView child, int childLeft, int parentTop, int parentBottom) {
        final int width = mCenterTitle.getMeasuredWidth();
        int height = mCenterTitle.getMeasuredHeight();
        // Centres vertically in the full height, ignoring padding. A height of 168 with a 120px
        // title gives top 24.
        int childTop = (parentBottom - height) / 2;
        int minWidth = mCenterTitle.getMinWidth();
        int layoutWidth = getWidth() - mLeftButton.getMeasuredWidth() - mRightButton.getMeasuredWidth();
        // Clamps the right edge. A title wider than the gap is cut to the gap, and one narrower
        // than its minimum width is widened to it.
        if (width > layoutWidth) {
            mCenterTitle.layout(childLeft, childTop, childLeft + layoutWidth, childTop + height);
        } else if (width < minWidth) {
            mCenterTitle.layout(childLeft, childTop, childLeft + minWidth, childTop + height);
        } else {
            mCenterTitle.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    /**
     * Places the child at x=l with its measured width, centred vertically in b, and returns that
     * width for the title's start position.
     */
    private int layoutChildLeft(TextView child, int l, int t, int b) {
        final int childHeight = child.getMeasuredHeight();
        final int childWidth = child.getMeasuredWidth();
        final int childTop = (b - childHeight) / 2;
        child.layout(l, childTop, l + childWidth, childTop + childHeight);
        return childWidth;
    }

    /**
     * The second int argument serves as the right edge: onLayout passes parentRight there, so the
     * button ends at the inner right edge and extends leftward by its width.
     */
    private int layoutChildRight(TextView child, int l, int t, int b) {
        final int childHeight = child.getMeasuredHeight();
        final int childWidth = child.getMeasuredWidth();
        final int childTop = (b - childHeight) / 2;
        child.layout(t - childWidth, childTop, t, childTop + childHeight);
        return childWidth;
    }

    /**
     * Gives both buttons the same width so the title gap is symmetric. Example: available 1000 and
     * title minimum 200 allow each button up to 400. If the left one measures 150 and the right
     * 100, the right one is measured again at exactly 150.
     */
    private void measureBtnMargins(final int availableWidth, int parentHeightMeasureSpec) {
        int centerTitleMinWidth = mCenterTitle.getMinWidth();
        int maxWidth = (availableWidth - centerTitleMinWidth) / 2;

        LayoutParams leftBtnParams = (LayoutParams) mLeftButton.getLayoutParams();
        int childLeftWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), 0, leftBtnParams.width);
        // onLayout passes availableHeight here, and it is used as an exact height size.
        int childLeftHeightMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec, MeasureSpec.EXACTLY), 0, leftBtnParams.height);
        mLeftButton.measure(childLeftWidthMeasureSpec, childLeftHeightMeasureSpec);
        // The right button reuses the left button's specs, which works because both have the same
        // WRAP_CONTENT params.
        mRightButton.measure(childLeftWidthMeasureSpec, childLeftHeightMeasureSpec);

        int rightWidth = mRightButton.getMeasuredWidth();
        int leftWidth = mLeftButton.getMeasuredWidth();

        if (leftWidth > rightWidth) {
            LayoutParams rightButtonParams = (LayoutParams) mRightButton.getLayoutParams();
            // A positive childDimension makes getChildMeasureSpec return EXACTLY that size,
            // forcing the narrower button to match the wider one.
            int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(leftWidth, MeasureSpec.EXACTLY), 0, leftWidth);
            int childHeightMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec, MeasureSpec.EXACTLY), 0, rightButtonParams.height);
            mRightButton.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        } else if (leftWidth < rightWidth) {
            LayoutParams leftButtonParams = (LayoutParams) mLeftButton.getLayoutParams();
            int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(rightWidth, MeasureSpec.EXACTLY), 0, rightWidth);
            int childHeightMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec, MeasureSpec.EXACTLY), 0, leftButtonParams.height);
            mLeftButton.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    private void measureCenterTitleMargins(final int availableWidth, int parentHeightMeasureSpec) {
        // Uses the full view width, padding included, minus both buttons' widths. This must run
        // after measureBtnMargins so those widths are current.
        int layoutWidth = getWidth() - mLeftButton.getMeasuredWidth() - mRightButton.getMeasuredWidth();

        LayoutParams centerTitleParams = (LayoutParams) mCenterTitle.getLayoutParams();
        // The title is measured at exactly the gap width, so layoutChildCenter normally takes its
        // third branch unless the minimum width is larger.
        int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), 0, layoutWidth);
        int childHeightMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec, MeasureSpec.EXACTLY), 0, centerTitleParams.height);
        mCenterTitle.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Languages that DeviceUtils reports as end-ellipsize languages cut the title at the end.
     * Others cut it in the middle.
     */
    private void refreshLanguage() {
        mCenterTitle.setEllipsize(DeviceUtils.isEndEllipsizeLanguage(mContext) ? TruncateAt.END : TruncateAt.MIDDLE);
    }

    /**
     * Returns the live child. Text set directly on it skips the content-description update that
     * setCenterTitleText does.
     */
    public TextView getCenterTitle() {
        return mCenterTitle;
    }

    public CharSequence getCenterTitleViewText() {
        return mCenterTitle.getText();
    }

    public TextView getLeftButton() {
        return mLeftButton;
    }

    public CharSequence getLeftButtonText() {
        return mLeftButton.getText();
    }

    public TextView getRightButton() {
        return mRightButton;
    }

    public CharSequence getRightButtonText() {
        return mRightButton.getText();
    }

    /**
     * Re-applied on configuration change so a locale switch updates the title's ellipsize mode
     * without recreating the view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLanguage();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitleTextLine(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = getWidth();
        int height = getHeight();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        int parentLeft = left;
        int parentRight = width - right;

        final int availableWidth = width - left - right;
        final int availableHeight = height - top - bottom;

        //为了计算左右按钮中间的标题文案宽度，需要手动先测量左右按钮的宽度
        measureBtnMargins(availableWidth, availableHeight);

        // Buttons are placed before the title is measured, because the title's gap is computed
        // from their measured widths.
        int maxWidth_left = layoutChildLeft(mLeftButton, parentLeft, parentRight, height);
        int minWidth_right = layoutChildRight(mRightButton, parentLeft, parentRight, height);

        measureCenterTitleMargins(availableWidth, availableHeight);
        layoutChildCenter(mCenterTitle, maxWidth_left, parentRight - minWidth_right, height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Restores the stored defaults after temporary colours from setTwoButtonsTextColorStateList or
     * the int colour setters.
     */
    public void resetTwoButtonsTextColorStateList() {
        mLeftButton.setTextColor(mDefaultEditLayoutLeftButtonColors);
        mRightButton.setTextColor(mDefaultEditLayoutRightButtonColors);
    }

    /**
     * Sets both the title's and the layout's description. A later setCenterTitleText replaces the
     * layout's description but leaves the title's.
     */
    public void setCenterTitleContentDescription(String contentDescription) {
        mCenterTitle.setContentDescription(contentDescription);
        setContentDescription(contentDescription);
    }

    public void setCenterTitleShadowLayer(float radius, float dx, float dy, int color) {
        mCenterTitle.setShadowLayer(radius, dx, dy, color);
    }

    public void setCenterTitleText(CharSequence text) {
        mCenterTitle.setText(text);
        setContentDescription(text);
    }

    public void setCenterTitleTextAppearance(int res) {
        mCenterTitle.setTextAppearance(mContext, res);
    }

    public void setCenterTitleTextColor(int titleTextColor) {
        mCenterTitle.setTextColor(titleTextColor);
    }

    public void setFontScaleLevel_CenterButton(int systemFontLevel) {
        FontScaleUtils.applyFontScaleLevel(mContext, mCenterTitle, systemFontLevel);
    }

    public void setFontScaleLevel_LeftButton(int systemFontLevel) {
        FontScaleUtils.applyFontScaleLevel(mContext, mLeftButton, systemFontLevel);
    }

    public void setFontScaleLevel_RightButton(int systemFontLevel) {
        FontScaleUtils.applyFontScaleLevel(mContext, mRightButton, systemFontLevel);
    }

    public void setLeftButtonAlpha(float visibility) {
        mLeftButton.setAlpha(visibility);
    }

    public void setLeftButtonBackground(int resId) {
        mLeftButton.setBackgroundResource(resId);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setLeftButtonContentDescription(String description) {
        mLeftButton.setContentDescription(description);
    }

    public void setLeftButtonEnable(boolean enable) {
        mLeftButton.setEnabled(enable);
    }

    /**
     * A width, height or gap below 0 leaves that aspect as it is. Sizes are in dp, and the minimum
     * width and height are lowered so they never exceed the new fixed size.
     */
    public void setLeftButtonStyle(int resId, int width, int height, int gap) {
        mLeftButton.setBackgroundResource(resId);
        mLeftButton.setGravity(Gravity.CENTER);
        mLeftButton.setPaddingRelative(0, 0, 0, 0);
        if (width > -1) {
            mLeftButton.setMinWidth(Math.min(mLeftButton.getMinimumWidth(), DimenUtils.dp2Px(width)));
            mLeftButton.setWidth(DimenUtils.dp2Px(width));
        }
        if (height > -1) {
            mLeftButton.setMinHeight(Math.min(mLeftButton.getMinimumHeight(), DimenUtils.dp2Px(height)));
            mLeftButton.setHeight(DimenUtils.dp2Px(height));
        }
        if (gap > -1) {
            // Removes the layout's start padding and instead shifts the button toward the end by
            // gap dp, for example 8dp gives translationX dp2Px(8).
            setPaddingRelative(0, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            mLeftButton.setTranslationX(DimenUtils.dp2Px(gap));
        }
    }

    public void setLeftButtonText(CharSequence text) {
        mLeftButton.setText(text);
    }

    public void setLeftButtonTextAppearance(int res) {
        mLeftButton.setTextAppearance(mContext, res);
    }

    public void setLeftButtonTextColor(int titleTextColor) {
        // Not saved as the default, so resetTwoButtonsTextColorStateList brings back the earlier
        // colour.
        setLeftButtonTextColor(DrawableUtils.getColorStateList(titleTextColor), false);
    }

    /**
     * With refreshDefaultRes true the list also becomes the default that later resets restore.
     */
    public void setLeftButtonTextColor(ColorStateList stateList, boolean refreshDefaultRes) {
        mLeftButton.setTextColor(stateList);
        if (refreshDefaultRes) {
            mDefaultEditLayoutLeftButtonColors = stateList;
        }
    }

    public void setLeftButtonVisibility(int visibility) {
        mLeftButton.setVisibility(visibility);
    }

    public void setMaxEms(int maxEms) {
        mCenterTitle.setMaxEms(maxEms);
    }

    /**
     * Zero or negative counts are ignored, so the title keeps its current line limit.
     */
    public void setMaxLines(int lines) {
        if (lines > 0) {
            mCenterTitle.setMaxLines(lines);
        }
    }

    public void setRightButtonAlpha(float visibility) {
        mRightButton.setAlpha(visibility);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setRightButtonContentDescription(String description) {
        mRightButton.setContentDescription(description);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }

    public void setRightButtonStyle(int resId, int width, int height, int gap) {
        mRightButton.setBackgroundResource(resId);
        mRightButton.setGravity(Gravity.CENTER);
        mRightButton.setPaddingRelative(0, 0, 0, 0);
        if (width > -1) {
            mRightButton.setMinWidth(Math.min(mRightButton.getMinimumWidth(), DimenUtils.dp2Px(width)));
            mRightButton.setWidth(DimenUtils.dp2Px(width));
        }
        if (height > -1) {
            mRightButton.setMinHeight(Math.min(mRightButton.getMinimumHeight(), DimenUtils.dp2Px(height)));
            mRightButton.setHeight(DimenUtils.dp2Px(height));
        }
        if (gap > -1) {
            // Mirrors setLeftButtonStyle: clears the end padding and shifts the button back toward
            // the start by gap dp, using a negative translation.
            setPaddingRelative(getPaddingStart(), getPaddingTop(), 0, getPaddingBottom());
            mRightButton.setTranslationX(0 - DimenUtils.dp2Px(gap));
        }
    }

    public void setRightButtonText(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setRightButtonTextAppearance(int res) {
        mRightButton.setTextAppearance(mContext, res);
    }

    public void setRightButtonTextColor(int titleTextColor) {
        // Temporary like the left-side version: the stored default stays unchanged.
        setRightButtonTextColor(DrawableUtils.getColorStateList(titleTextColor), false);
    }

    public void setRightButtonTextColor(ColorStateList stateList, boolean refreshDefaultRes) {
        mRightButton.setTextColor(stateList);
        if (refreshDefaultRes) {
            mDefaultEditLayoutRightButtonColors = stateList;
        }
    }

    public void setRightButtonVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }

    /**
     * Values outside 0..1 are ignored. The result scales the stored full alpha, for example 0.5 of
     * 200 gives 100, and a redraw is requested only when the rounded value changes.
     */
    public void setSecondTitleHorLineAlpha(float visibility) {
        if (visibility < 0f || visibility > 1f) {
            return;
        }
        int latestAlpha = Math.round(visibility * mOriginAlphaSecondTitleHorLine);
        if (mCurAlphaSecondTitleHorLine == latestAlpha) {
            return;
        }
        mCurAlphaSecondTitleHorLine = latestAlpha;
        invalidate();
    }

    // 设置次等标题当前显示内容明细下面的横线的颜色
    public void setSecondTitleHorLineColor(int lineColor) {
        if (mSecondTitleHorLineColor == lineColor) {
            return;
        }
        mSecondTitleHorLineColor = lineColor;
        invalidate();
    }

    /**
     * Sets both draw flags together, which overwrites the value drawInEdit read from the resource.
     * Nothing happens when both already match.
     */
    public void setSecondTitleHorLineVisibility(boolean visibility) {
        if (drawInEdit == visibility && showHighlightLine == visibility) {
            return;
        }
        drawInEdit = visibility;
        showHighlightLine = visibility;
        invalidate();
    }

    /**
     * Applies one colour to both buttons without touching the stored defaults.
     */
    public void setTwoButtonsTextColorStateList(int titleTextColor) {
        ColorStateList stateList = DrawableUtils.getColorStateList(titleTextColor);
        mLeftButton.setTextColor(stateList);
        mRightButton.setTextColor(stateList);
    }

    /**
     * The title moves half as far as the left button, for example 40px for the button gives 20px
     * for the title.
     */
    public void translateXForLeftSide(float translationX) {
        mLeftButton.setTranslationX(translationX);
        mCenterTitle.setTranslationX(translationX / 2);
    }

    //夜间动态适配处理逻辑
    public void updateButtonViewUiModeDayNight() {
        //文本大按钮字体颜色
        int text_color = VThemeIconUtils.getThemeColor(mContext, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(mContext));
        mDefaultEditLayoutLeftButtonColors = DrawableUtils.getColorStateList(text_color);
        mDefaultEditLayoutRightButtonColors = DrawableUtils.getColorStateList(text_color);
        mLeftButton.setTextColor(mDefaultEditLayoutLeftButtonColors);
        mRightButton.setTextColor(mDefaultEditLayoutRightButtonColors);
    }

    /**
     * Resets both the full and the current alpha from the colour, for example 0x80FF0000 gives
     * 128. It does not invalidate, so the new colour shows on the next redraw.
     */
    public void updateSecondTitleHorLineColor(int lineColor) {
        mSecondTitleHorLineColor = lineColor;
        mOriginAlphaSecondTitleHorLine = Color.alpha(mSecondTitleHorLineColor);
        mCurAlphaSecondTitleHorLine = mOriginAlphaSecondTitleHorLine;
    }

    /**
     * Re-reads the title colour resource after a day/night switch. If the id is not valid, the
     * current colour stays.
     */
    public void updateViewUiModeDayNight() {
        if (VResUtils.isValidResourceId(mTitleTextColorResId)) {
            mCenterTitle.setTextColor(VResUtils.getColor(mContext, mTitleTextColorResId));
        }
    }
}
