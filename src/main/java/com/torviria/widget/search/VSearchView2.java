/*
 * A horizontal search bar built in code: an inner content row holds a magnifier image, a
 * length-limited EditText, a clear button and an optional trailing image, and a text button sits
 * after that row. The constructor builds the children from styled attributes in a fixed order,
 * then records default resource ids so resetDefaultRes can restore them later. Clicks, long
 * clicks, the IME search action and text changes all pass through shared listeners to one optional
 * SearchListener. Each time the window becomes visible, colors and corner radius are reapplied
 * through the ISystemColorRom14 callbacks, which tint without overwriting the saved defaults that
 * setViewDefaultColor puts back.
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

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.FontScaleUtils;
import com.torviria.core.utils.RomVersionUtils;

public class VSearchView2 extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "VSearchView2";
    /**最大文字长度*/
    private static final int MAX_TEXT_LEN = 255;
    private Context mContext;
    //清除按钮展示图标
    private ImageView mSearchClearButton;
    //清除按钮展示图标
    private Drawable mSearchClearIcon;
    /**
     * Inner row that owns the indicator, edit, clear and first images; its enabled state decides
     * whether SearchContentLayout.onDraw paints the disabled overlay.
     */
    private SearchContentLayout mSearchContent;
    /**
     * Background restored by setViewDefaultColor and setSystemColorRom13AndLess; the
     * setSearchContentBackground overloads and the public tint update it, while the system color
     * tints pass isUpdateDefault false and leave it alone.
     */
    private Drawable mDefaultSearchContentBackground;
    /**
     * Painted over the content row only while that row is disabled; when null, nothing extra is
     * drawn.
     */
    private Drawable mSearchContentDisableBackground;
    private EditText mSearchEdit;
    //样式二右侧按钮：如确认，完成
    private Button mSearchButton;
    //输入框左侧默认的放大镜图标
    private ImageView mSearchIndicatorImage;
    //输入框右侧图标
    private ImageView mSearchFirstImage;
    //输入框左侧图标
    private Drawable mSearchIndicatorIcon;
    //输入框右侧图标
    private Drawable mSearchFirstIcon;
    /**
     * May be null; every callback site checks it before calling.
     */
    private SearchListener mSearchListener;
    //记录上一次圆角值
    private int mCurrentRadius;
    //记录上一次输入框编辑光标、文本高亮选中颜色值
    private int mCurrentSearchTextCursorColor;
    //控件默认的资源id记录
    private int mDefaultBtnColorResId,
            mDefaultIndicatorResId, mDefaultClearResId, mDefaultContentBgResId, mDefaultEditHintColorResId, mDefaultEditTextColorResId;
    /**
     * Button text color treated as the default: setViewDefaultColor restores it, and the system
     * color callbacks compare against it so the button is recolored only when the new color
     * differs.
     */
    private int mDefaultSearchBtnTextColor;
    /**
     * Default color of the last content-background tint, starting at 0; a null tint stores -1, and
     * a tint whose default color equals this value is skipped.
     */
    private int mDefaultSearchContentColor;
    //输入框编辑光标、文本高亮处选中颜色值
    private ColorStateList mDefaultSearchTextCursorColor;
    //输入框右侧图标是否可见
    private boolean mSearchFirstImageVisible = true;
    //禁用背景图绘制区域
    private final Rect mShadowRect = new Rect();
    /**
     * Cached so the margin setters can return early when the value is unchanged;
     * setSearchButtonVisibility checks the end value before clearing the start margin.
     */
    private int mSearchContentMarginStart = 0;
    private int mSearchContentMarginEnd = 0;
    /**
     * Level passed to FontScaleUtils for the edit and the button in the constructor, and again
     * after setSearchButtonTextSize.
     */
    private int mDefaultFontScaleLevel = 6;
    //控件默认的圆角值
    private int mDefaultRadius;
    //是否跟随系统色
    private boolean mFollowSystemColor = VThemeIconUtils.isFollowSystemColor();
    //是否跟随系统圆角设置圆角
    private boolean mFollowSystemRadius = VThemeIconUtils.isFollowSystemFillet();
    //是否全局主题
    private boolean mIsGlobalTheme = false;
    //系统横向且字体为7级时特殊处理右侧按钮字体size变化
    private float mSearchBtnMaxTextSize = -1f;
    //左侧间距，默认值0
    private int mFirstImgPaddingStart = 0;
    //右侧间距，默认值0
    private int mFirstImgPaddingEnd = 0;
    /**
     * Shared by the edit, indicator, button, clear button and first image. Tapping the edit or the
     * magnifier enters edit mode. A tap on the first image reaches the caller only while
     * mSearchFirstImageVisible is true and a listener was set; otherwise it is dropped.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mSearchEdit || v == mSearchIndicatorImage) {
                onSearchEditClicked();
            } else if (v == mSearchButton) {
                onSearchButtonClicked();
            } else if (v == mSearchClearButton) {
                onClearButtonClick();
            } else if(v == mSearchFirstImage && mSearchFirstImageVisible && mSearchFirstImageClickListener != null){
                mSearchFirstImageClickListener.onClick(mSearchFirstImage);
            }
        }
    };
    private OnClickListener mSearchFirstImageClickListener;
    /**
     * Only long presses on the edit reach the listener, and its return value decides whether the
     * press is consumed; in every other case false lets the view's own long-press handling run.
     */
    private final OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mSearchListener != null && v == mSearchEdit) {
                return mSearchListener.onLongClick();
            }
            return false;
        }
    };
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Swaps the clear button and the first image, then reports the text to the listener.
        @Override
        public void afterTextChanged(Editable s) {
            // Visibility changes only on a transition between empty and non-empty, checked against
            // the clear button's current state. Example: typing "a" into an empty field shows the
            // clear button and hides the first image; deleting it again hides the clear button and
            // restores the first image according to mSearchFirstImageVisible.
            if (TextUtils.isEmpty(s) && mSearchClearButton.getVisibility() != View.GONE) {
                mSearchClearButton.setVisibility(View.GONE);
                //检索框内容为空时显示输入框右侧图标
                if(mSearchFirstImage!=null) {
                    mSearchFirstImage.setVisibility(mSearchFirstImageVisible ? VISIBLE : View.GONE);
                }
            } else if (!TextUtils.isEmpty(s) && mSearchClearButton.getVisibility() == GONE) {
                if(mSearchFirstImage!=null) {
                    mSearchFirstImage.setVisibility(View.GONE);
                }
                mSearchClearButton.setVisibility(VISIBLE);
            }
            // Runs for every change, including the setText("") calls in onClearButtonClick and
            // exitSearchStatus, so the listener also hears about programmatic clears.
            onSearchTextChanged(s.toString());
            if (mSearchListener != null) {
                mSearchListener.onSearchTextChanged(s.toString());
            }
        }
    };

    public VSearchView2(Context context) {
        this(context, null);
    }

    /**
     * XML constructor; searchViewStyle2 is the default style attribute.
     */
    public VSearchView2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, SearchResources.attr.searchViewStyle2);
    }

    /**
     * Builds the whole bar. The styled attributes are read once and recycled at the end, so every
     * step that reads them must run before recycle.
     */
    public VSearchView2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, SearchResources.styleable.VSearchView2, SearchResources.attr.searchViewStyle2, 0);
        mIsGlobalTheme = ResourceUtils2.isGlobalTheme(mContext);
        // Padding and minimum height come from the attributes; with no minHeight attribute, the
        // dimension resource is used.
        int paddingTop = typedArray.getDimensionPixelSize(SearchResources.styleable.VSearchView2_android_paddingTop, 0);
        int paddingBottom = typedArray.getDimensionPixelSize(SearchResources.styleable.VSearchView2_android_paddingBottom, 0);
        int paddingStart = typedArray.getDimensionPixelSize(SearchResources.styleable.VSearchView2_android_paddingStart, 0);
        int paddingEnd = typedArray.getDimensionPixelSize(SearchResources.styleable.VSearchView2_android_paddingEnd, 0);
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        setMinimumHeight(typedArray.getDimensionPixelOffset(SearchResources.styleable.VSearchView2_android_minHeight, VResUtils.getDimensionPixelSize(mContext, SearchResources.dimen.
                torviria_search_view_min_height_rom13_0)));
        // Order matters: the content row must exist before the indicator, edit, clear button and
        // first image are added to it, and that call order is their order in the row.
        setupSearchContent(typedArray);
        setupSearchImage(typedArray);
        setupSearchEdit(typedArray);
        setupSearchClearButton(typedArray);
        // The first-image padding is read before setupSearchFirstImage because that method applies
        // mFirstImgPaddingStart and mFirstImgPaddingEnd only when it creates the view.
        if(typedArray.hasValue(SearchResources.styleable.VSearchView2_searchFirstImgPaddingStart)) {
            mFirstImgPaddingStart = typedArray.getDimensionPixelOffset(SearchResources.styleable.
                    VSearchView2_searchFirstImgPaddingStart,0);
        }
        if(typedArray.hasValue(SearchResources.styleable.VSearchView2_searchFirstImgPaddingEnd)) {
            mFirstImgPaddingEnd = typedArray.getDimensionPixelOffset(SearchResources.styleable.
                    VSearchView2_searchFirstImgPaddingEnd,0);
        }
        // The first image is created here only when the attribute is present; otherwise the
        // first-image setters create it on demand.
        if(typedArray.hasValue(SearchResources.styleable.
                VSearchView2_searchFirstImg)) {
            setupSearchFirstImage(typedArray.getDrawable(SearchResources.styleable.
                    VSearchView2_searchFirstImg));
        }
        // The button is added to the outer row after the content row, so it ends up at the end of
        // the bar.
        setupSearchButton(typedArray);
        // Reads from typedArray as well, so it has to come before recycle.
        initResId(attributeSet, typedArray);
        typedArray.recycle();
        // In a global theme, the whole bar's background is replaced by a drawable looked up by
        // name.
        if(mIsGlobalTheme){
            setBackground(VResUtils.getDrawable(mContext,
                    ResourceUtils2.getIdentifier(mContext, "vigour_list_search_bar_bg_light", "drawable", "vivo")));
        }
        setFontScaleLevel(mDefaultFontScaleLevel);
        ReflectUtils2.setNightMode(this, 0);
        // Makes the content row focusable and describes it to accessibility services with the
        // edit's text or hint.
        updateSearchContentAccessibility();
        LogUtils2.d(TAG, "vsearchview_4.1.0.2");
    }

    //默认搜索框属性
    private void setupSearchContent(TypedArray typedArray) {
        // Adds the content row to the outer layout. Its weight of 1 lets it take the width the
        // button does not use. mDefaultRadius is the corner radius used when system fillets are
        // not followed.
        this.mSearchContent = new SearchContentLayout(this.mContext);
        final int minHeight = getResources().getDimensionPixelSize(SearchResources.dimen.torviria_search2_content_minHeight_rom13_0);
        this.mSearchContent.setMinimumHeight(minHeight);
        this.mDefaultSearchContentBackground = typedArray.getDrawable(SearchResources.styleable.VSearchView2_searchContentBackground);
        mSearchContent.setId(SearchResources.id.vigour_search_content);
        this.mSearchContent.setBackground(this.mDefaultSearchContentBackground);
        mDefaultRadius = VResUtils.getDimensionPixelSize(mContext,
                SearchResources.dimen.torviria_search2_content_corner_radius_default_rom13_0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mSearchContent, layoutParams);
    }

    /**
     * Creates the end button and decides its default text color.
     */
    private void setupSearchButton(TypedArray typedArray) {
        this.mSearchButton = new Button(this.mContext, null, SearchResources.attr.searchView2SearchButtonStyle);
        mSearchButton.setId(SearchResources.id.vigour_search_btn);
        String buttonText = typedArray.getString(SearchResources.styleable.VSearchView2_searchBtnText);
        // Starts from the color resolved by the button style.
        mDefaultSearchBtnTextColor = mSearchButton.getCurrentTextColor();
        // In a global theme, the named color is only stored here; it reaches the button later
        // through setViewDefaultColor. Otherwise, if the style gave the library's default button
        // color, the theme main color replaces it and is applied right away.
        if(mIsGlobalTheme){
            mDefaultSearchBtnTextColor = VResUtils.getColor(mContext, ResourceUtils2.getIdentifier(mContext,
                    "vigour_title_btn_text_internet_dark", "color", "vivo"));
        } else if(mDefaultSearchBtnTextColor == VResUtils.getColor(mContext,
                SearchResources.color.torviria_vsearchview_2_right_button_color_rom13_0)){
            //按钮为默认颜色时使用主题色
            mDefaultSearchBtnTextColor = VThemeIconUtils.getThemeMainColor(mContext);
            mSearchButton.setTextColor(mDefaultSearchBtnTextColor);
        }
        mSearchButton.setOnClickListener(mOnClickListener);
        // Background cleared so the button shows only its text.
        mSearchButton.setBackground(null);
        mSearchButton.setText(buttonText);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        final int marginStart = VResUtils.getDimensionPixelSize(mContext,
                SearchResources.dimen.torviria_search2_search_btn_margin_start_rom13_0);
        layoutParams.setMarginStart(marginStart);
        DrawableUtils.applyViewStyle(mSearchButton);
        addView(mSearchButton, layoutParams);
    }

    /**
     * Creates the clear button inside the content row. Its icon comes from a named drawable in a
     * global theme and from the clearImg attribute otherwise.
     */
    private void setupSearchClearButton(TypedArray typedArray) {
        this.mSearchClearButton = new ImageView(this.mContext);
        Drawable icon;
        if(mIsGlobalTheme){
            icon = VResUtils.getDrawable(mContext,
                    ResourceUtils2.getIdentifier(mContext, "vigour_btn_list_search_delete_light", "drawable", "vivo"));
        } else{
            icon = typedArray.getDrawable(SearchResources.styleable.VSearchView2_clearImg);
        }
        this.mSearchClearButton.setImageDrawable(icon);
        mSearchClearButton.setId(SearchResources.id.vigour_search_clear_image);
        // Stored so setClearIconTint always starts from this icon rather than from an already
        // tinted one.
        this.mSearchClearIcon = this.mSearchClearButton.getDrawable();
        int paddingClear = typedArray.getDimensionPixelOffset(SearchResources.styleable.VSearchView2_clearIconPaddingStart, 0);
        mSearchClearButton.setPaddingRelative(paddingClear,0, typedArray.getDimensionPixelOffset(SearchResources.styleable.VSearchView2_clearIconPaddingStart, 0),0);
        this.mSearchClearButton.setOnClickListener(mOnClickListener);
        // Hidden at first; the text watcher shows it once the field has text.
        mSearchClearButton.setVisibility(View.GONE);
        Context context = mContext;
        this.mSearchClearButton.setContentDescription(context.getString(
                SearchResources.string.torviria_vsearchview_accessibility_empty_rom13_0));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        DrawableUtils.applyViewStyle(mSearchClearButton);
        mSearchContent.addView(mSearchClearButton, layoutParams);
    }

    /**
     * Creates the EditText with a LengthFilter, a transparent background and the shared listeners.
     */
    private void setupSearchEdit(TypedArray typedArray) {
        this.mSearchEdit = new EditText(this.mContext, null, SearchResources.attr.searchViewEditStyle);
        this.mSearchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LEN)});
        this.mSearchEdit.setBackground(null);
        this.mSearchEdit.setId(SearchResources.id.vigour_search_edit);
        // Registered here and again in onAttachedToWindow, which removes it first so it is only
        // registered once.
        this.mSearchEdit.addTextChangedListener(mTextWatcher);
        int textCursorTintColor;
        // In a global theme, the hint color and cursor color come from named resources and the
        // queryHint attribute is not read.
        if(mIsGlobalTheme) {
            mSearchEdit.setHintTextColor(VResUtils.getColor(mContext,
                    ResourceUtils2.getIdentifier(mContext, "edittext_hint_color_light", "color", "vivo")));
            textCursorTintColor = VResUtils.getColor(mContext, ResourceUtils2.getGlobalIdentifier(mContext,
                    SearchResources.color.torviria_vsearchview_text_cursor_color_rom13_0,mIsGlobalTheme,
                    "title_btn_text_defualt_normal_light", "color", "vivo"));
        } else{
            if (typedArray.hasValue(SearchResources.styleable.
                    VSearchView2_queryHint)) {
                this.setSearchHint(typedArray.getText(SearchResources.styleable.
                        VSearchView2_queryHint).toString());
            }
            textCursorTintColor = VThemeIconUtils.getThemeMainColor(mContext);
        }
        // Only stored here; the cursor is tinted later through setViewDefaultColor or one of the
        // system color callbacks.
        this.mDefaultSearchTextCursorColor = ColorStateList.valueOf(textCursorTintColor);
        this.mSearchEdit.setOnClickListener(mOnClickListener);
        this.mSearchEdit.setOnLongClickListener(mOnLongClickListener);
        this.mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action behaves like a tap on the end button; returning
                // false leaves the action to the editor's default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchButtonClicked();
                }
                return false;
            }
        });
        // Width 0 with weight 1 makes the edit fill whatever width the images around it leave in
        // the content row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.mSearchContent.addView(mSearchEdit, layoutParams);
    }

    /**
     * Creates the first image once and adds it last to the content row, after the clear button;
     * later calls do nothing, so a null icon from a setter only builds the view. Padding uses the
     * field values current at creation time.
     */
    private void setupSearchFirstImage(Drawable firstIcon) {
        if(mSearchFirstImage == null) {
            this.mSearchFirstImage = new ImageView(this.mContext);
            if(firstIcon != null) {
                this.mSearchFirstImage.setImageDrawable(firstIcon);
                mSearchFirstIcon = firstIcon;
            }
            mSearchFirstImage.setId(SearchResources.id.vigour_search_first_image);
            mSearchFirstImage.setPaddingRelative(mFirstImgPaddingStart,0, mFirstImgPaddingEnd,0);
            mSearchFirstImage.setOnClickListener(this.mOnClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            DrawableUtils.applyViewStyle(mSearchFirstImage);
            mSearchContent.addView(mSearchFirstImage, layoutParams);
        }
    }

    /**
     * Creates the leading magnifier image as the first child of the content row; its icon is a
     * named drawable in a global theme and the searchImg attribute otherwise.
     */
    private void setupSearchImage(TypedArray typedArray) {
        this.mSearchIndicatorImage = new ImageView(this.mContext);
        Drawable icon;
        if(mIsGlobalTheme) {
            icon = VResUtils.getDrawable(mContext,
                    ResourceUtils2.getIdentifier(mContext, "vigour_list_search_icon_light", "drawable", "vivo"));
        } else{
            icon = typedArray.getDrawable(SearchResources.styleable.VSearchView2_searchImg);
        }
        this.mSearchIndicatorImage.setImageDrawable(icon);
        mSearchIndicatorImage.setId(SearchResources.id.vigour_search_indicator_image);
        this.mSearchIndicatorImage.setOnClickListener(this.mOnClickListener);
        // Left out of accessibility because the content row's delegate already describes the whole
        // field.
        mSearchIndicatorImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.mSearchIndicatorIcon = this.mSearchIndicatorImage.getDrawable();
        int paddingStart = typedArray.getDimensionPixelSize(SearchResources.styleable.VSearchView2_searchIconPaddingStart, 0);
        int paddingEnd = typedArray.getDimensionPixelSize(SearchResources.styleable.VSearchView2_searchIconPaddingEnd, 0);
        mSearchIndicatorImage.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        DrawableUtils.applyViewStyle(mSearchIndicatorImage);
        mSearchContent.addView(mSearchIndicatorImage, layoutParams);
    }

    /**
     * Sets the content background's corner radius, but only when the background is a
     * GradientDrawable; the value is recorded either way. Since mCurrentRadius starts at 0, a
     * first request for 0 does nothing, while a request for 24 sets 24 and later requests for 24
     * are skipped.
     */
    private void updateRadius(int radius) {
        if (radius != mCurrentRadius) {
            Drawable drawable = this.mSearchContent.getBackground();
            GradientDrawable gradientDrawable = null;
            if (drawable instanceof GradientDrawable) {
                gradientDrawable = (GradientDrawable) drawable;
            }
            if (gradientDrawable != null) {
                gradientDrawable.setCornerRadius((float) radius);
            }
            mCurrentRadius = radius;
        }
    }

    private void followSystemRadius() {
        int cornerRadius;
        // When following system fillets, a merged ROM version below 14 leaves the radius as it is.
        // From 14 on, VThemeIconUtils picks one of the two dimension resources passed in. When not
        // following, mDefaultRadius is restored.
        if (mFollowSystemRadius) {
            //rom14以下跟随系统圆角时不处理
            if (!(RomVersionUtils.getMergedRomVersion(mContext) >= 14.0f)) {
                return;
            }
            int radius = SearchResources.dimen.torviria_search2_content_corner_radius_default_rom13_0;
            cornerRadius = VResUtils.getDimensionPixelSize(mContext, VThemeIconUtils.getSystemFilletResId(
                    SearchResources.dimen.torviria_search2_content_corner_radius_small_rom14_0,
                    radius, radius, radius));
        } else {
            cornerRadius = mDefaultRadius;
        }
        updateRadius(cornerRadius);
    }

    /**
     * 读取控件默认资源id
     */
    private void initResId(final AttributeSet attr, TypedArray typedArray) {
        // Records the default resource ids; a missing attribute gives 0. The icon and background
        // ids come from the bar's own attributes.
        mDefaultIndicatorResId = typedArray.getResourceId(SearchResources.styleable.VSearchView2_searchImg, 0);
        mDefaultClearResId = typedArray.getResourceId(SearchResources.styleable.VSearchView2_clearImg, 0);
        mDefaultContentBgResId = typedArray.getResourceId(SearchResources.styleable.VSearchView2_searchContentBackground, 0);
        // Hint and text color ids are read again with searchViewEditStyle as the default style so
        // they match the edit's style, and the button color id is read with the button style.
        TypedArray editTypedArray = mContext.obtainStyledAttributes(attr, SearchResources.styleable.VSearchView2, SearchResources.attr.searchViewEditStyle, 0);
        mDefaultEditHintColorResId = editTypedArray.getResourceId(
                SearchResources.styleable.VSearchView2_android_textColorHint, 0);
        mDefaultEditTextColorResId = editTypedArray.getResourceId(SearchResources.styleable.VSearchView2_android_textColor, 0);
        editTypedArray.recycle();
        TypedArray btnTypedArray = mContext.obtainStyledAttributes(attr,
                SearchResources.styleable.VSearchView2,
                SearchResources.attr.searchView2SearchButtonStyle, 0);
        mDefaultBtnColorResId = btnTypedArray.getResourceId(SearchResources.styleable.VSearchView2_android_textColor, 0);
        btnTypedArray.recycle();
    }

    /**
     * 判断当前窗口宽度是否占屏幕原始宽度的20%-40%（横屏1/3模式）
     *
     * @return true:当前是横屏系统默认1/3模式，false:系统默认模式
     */
    private boolean isOneThirdMode() {
        // Called only from onConfigurationChanged, inside its try block. Compares the window width
        // from the display metrics with the display's real width. Example: a real width of 2400
        // and a window of 800 give 33.3, so the result is true; a window of 480 gives exactly 20,
        // which fails the strict lower bound.
        Display display = getDisplay();
        final Rect originWindowsRect = new Rect();//屏幕原始区域
        Point realSize = new Point();
        display.getRealSize(realSize);//获取屏幕原始尺寸
        originWindowsRect.set(0, 0, realSize.x, realSize.y);
        Rect logicalWindowsRect = new Rect();//窗口逻辑分辨率（缩放比）
        Point rectSize = new Point();
        display.getSize(rectSize);//获取窗口逻辑尺寸
        logicalWindowsRect.set(0, 0, rectSize.x, rectSize.y);

        int originScreenWidth = originWindowsRect.width();

        // 当前窗口宽度
        float curScreenWidth = (float) mContext.getResources().getDisplayMetrics().widthPixels;

        //当前窗口宽度占屏幕原始宽度的比例
        float widthProportion = curScreenWidth / originScreenWidth * 100;

        if (widthProportion > 20 && widthProportion <= 40) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否系统设置的rtl布局模式
     */
    private boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    //清除按钮点击事件处理
    private void onClearButtonClick() {
        // Clearing the text fires the watcher first, so the listener gets onSearchTextChanged("")
        // before onClearButtonClick. The keyboard is asked to show only if the edit is already
        // active in the input method.
        this.mSearchEdit.setText("");
        setImeVisibility(true);
        mSearchClearButton.setVisibility(View.GONE);
        SearchListener searchListener = this.mSearchListener;
        if (searchListener != null) {
            searchListener.onClearButtonClick();
        }
    }

    //搜索按钮点击事件处理
    private void onSearchButtonClicked() {
        // Hides the keyboard and drops focus before notifying, so the listener sees the bar out of
        // typing mode. The IME search action ends up here as well.
        setImeVisibility(false);
        this.mSearchEdit.clearFocus();
        SearchListener searchListener = this.mSearchListener;
        if (searchListener != null) {
            searchListener.onSearchButtonClick();
        }
    }

    //搜索框获取焦点事件处理
    private void onSearchEditClicked() {
        // Focuses the edit and shows the keyboard before the listener's onClick.
        enterSearchStatus();
        SearchListener searchListener = this.mSearchListener;
        if (searchListener != null) {
            searchListener.onClick();
        }
    }

    private void onSearchTextChanged(String str) {}

    //按文本和字号重新测量并设置右侧按钮宽高
    private void resetSearchButtonParams() {
        // Measures the button with unspecified specs (mode 0) to get its natural size for the
        // current text and font, then fixes the layout width and height to it, so a longer label
        // widens the button. Missing layout params are replaced with wrap-content ones first.
        ViewGroup.LayoutParams buttonParams = this.mSearchButton.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonParams;
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.mSearchButton.setLayoutParams(layoutParams);
        }
        this.mSearchButton.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        layoutParams.width = this.mSearchButton.getMeasuredWidth();
        layoutParams.height = this.mSearchButton.getMeasuredHeight();
        this.mSearchButton.setLayoutParams(layoutParams);
        this.mSearchButton.requestLayout();
    }

    /**
     * Hiding uses the edit's window token. Showing happens only when the input method reports the
     * edit as active; otherwise the call does nothing.
     */
    private void setImeVisibility(boolean visible) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!visible) {
            inputMethodManager.hideSoftInputFromWindow(this.mSearchEdit.getWindowToken(), 0);
        } else if (inputMethodManager.isActive(this.mSearchEdit)) {
            inputMethodManager.showSoftInput(this.mSearchEdit, 0);
        }
    }

    //修改编辑光标左右指示图标颜色
    private void setSelectHandleTint(final ColorStateList tint, final PorterDuff.Mode tintMode) {
        // Tints each selection handle drawable that exists; a handle the edit returns as null is
        // skipped.
        final Drawable leftDrawable = this.mSearchEdit.getTextSelectHandleLeft();
        final Drawable rightDrawable = this.mSearchEdit.getTextSelectHandleRight();
        final Drawable insertDrawable = this.mSearchEdit.getTextSelectHandle();
        if(leftDrawable!=null) {
            this.mSearchEdit.setTextSelectHandleLeft(DrawableUtils.tintDrawable(leftDrawable, tint, tintMode));
        }
        if(rightDrawable!=null) {
            this.mSearchEdit.setTextSelectHandleRight(DrawableUtils.tintDrawable(rightDrawable, tint, tintMode));
        }
        if(insertDrawable!=null) {
            this.mSearchEdit.setTextSelectHandle(DrawableUtils.tintDrawable(insertDrawable, tint, tintMode));
        }
    }

    public Button getSearchButton() {
        return this.mSearchButton;
    }

    public EditText getSearchEdit() {
        return this.mSearchEdit;
    }

    /**
     * 获取搜索编辑输入框（已废弃，请使用{@link VSearchView2#getSearchEdit()}进行获取）
     *
     * @return 搜索编辑输入框
     */
    @Deprecated()
    public EditText getSearchEditor() {
        return this.mSearchEdit;
    }

    /**
     * Text as it is after the 255-character filter.
     */
    public String getSearchText() {
        return this.mSearchEdit.getText().toString();
    }

    /**
     * Tracks the button text size for landscape rotation at font level 7 in a window 20 to 40
     * percent as wide as the screen. While all three hold, the original size is saved once (-1
     * means nothing saved) and level 5 is applied. When they stop holding, the saved size is
     * restored in pixels and the marker reset. Any exception is only logged.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        //横屏、字体7级且为1/3模式时右侧按钮字体特殊处理
        try {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            boolean isWeightMode = false;
            boolean isFontOverLevel = false;
            if (((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270))) {
                isWeightMode = true;
            }
            if ((FontScaleUtils.getFontScaleLevel(mContext)) == 7) {
                isFontOverLevel = true;
            }
            if (isWeightMode && isFontOverLevel && isOneThirdMode()) {
                if (mSearchBtnMaxTextSize == -1f) {
                    mSearchBtnMaxTextSize = mSearchButton.getTextSize();
                }
                FontScaleUtils.applyFontScaleLevel(mContext, mSearchButton, 5);
            } else if (mSearchBtnMaxTextSize != -1f) {
                mSearchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSearchBtnMaxTextSize);
                mSearchBtnMaxTextSize = -1f;
            }
        } catch (Exception e) {
            LogUtils2.e(TAG, "reset SearchBtn text size error:" + e.getMessage());
        }
    }

    /**
     * Removing before adding keeps one registration of the watcher, which the constructor already
     * added, across repeated attach and detach cycles.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.mSearchEdit != null) {
            this.mSearchEdit.removeTextChangedListener(this.mTextWatcher);
            this.mSearchEdit.addTextChangedListener(this.mTextWatcher);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mSearchEdit != null) {
            this.mSearchEdit.removeTextChangedListener(this.mTextWatcher);
        }
    }


    /**
     * Each time the window becomes visible, system colors and the corner radius are applied again,
     * so changes made while hidden are picked up.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            updateIndicatorColor();
            followSystemRadius();
        }
    }

    //根据是否跟随系统色刷新控件颜色
    private void updateIndicatorColor() {
        // Passes the follow flag and this view, as the ISystemColorRom14 target, to
        // VThemeIconUtils.
        VThemeIconUtils.applySystemColor(mContext,mFollowSystemColor, this);
    }

    /**
     * Each overload also updates the saved default so later color restores bring this background
     * back.
     */
    public void setSearchContentBackground(int resId) {
        this.mSearchContent.setBackgroundResource(resId);
        this.mDefaultSearchContentBackground = this.mSearchContent.getBackground();
    }

    public void setSearchContentBackground(Bitmap bitmap) {
        this.mDefaultSearchContentBackground = new BitmapDrawable(bitmap);
        this.mSearchContent.setBackground(this.mDefaultSearchContentBackground);
    }

    public void setSearchContentBackground(Drawable drawable) {
        this.mSearchContent.setBackground(drawable);
        this.mDefaultSearchContentBackground = drawable;
    }

    /**
     * Reloads the chosen defaults from the ids recorded by initResId; it does nothing in a global
     * theme. A clear icon that fails to load is ignored.
     */
    public void resetDefaultRes(boolean indicator, boolean clearIcon, boolean contentBg, boolean hintColor,
                                boolean textColor, boolean btnColor) {
        if(!mIsGlobalTheme) {
            if (indicator) {
                setSearchIndicatorIcon(VResUtils.getDrawable(mContext, mDefaultIndicatorResId));
            }
            if (clearIcon) {
                final Drawable defaultClearDraw = VResUtils.getDrawable(mContext, mDefaultClearResId);
                if (defaultClearDraw != null) {
                    setClearIcon(defaultClearDraw);
                }
            }
            if (hintColor) {
                setSearchHintTextColor(VResUtils.getColor(mContext, mDefaultEditHintColorResId));
            }
            if (textColor) {
                setSearchTextColor(VResUtils.getColor(mContext, mDefaultEditTextColorResId));
            }
            if (contentBg) {
                // The new background is only stored here; it appears on screen only when a later
                // color refresh applies the saved background.
                this.mDefaultSearchContentBackground = VResUtils.getDrawable(mContext, mDefaultContentBgResId);
            }
            if (btnColor) {
                mDefaultSearchBtnTextColor = VResUtils.getColor(mContext, mDefaultBtnColorResId);
            }
            // Below ROM version 14, the refresh runs 100 ms later through postDelayed; from 14 on,
            // it runs at once.
            if (contentBg || btnColor) {
                //重新设置默认资源后刷新控件颜色
                if (RomVersionUtils.getRomVersion() < 14) {
                    //rom14以下延时刷新主题颜色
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
    }

    public void setClearIcon(Drawable drawable) {
        this.mSearchClearIcon = drawable;
        this.mSearchClearButton.setImageDrawable(mSearchClearIcon);
    }

    public void setClearIconPadding(int start, int end) {
        this.mSearchClearButton.setPaddingRelative(start, 0, end, 0);
    }

    /**
     * Tints the stored icon from setClearIcon or the constructor, not the drawable currently
     * shown.
     */
    public void setClearIconTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        this.mSearchClearButton.setImageDrawable(DrawableUtils.tintDrawable(mSearchClearIcon, colorStateList, mode));
    }

    /**
     * Disabling the content row makes it paint mSearchContentDisableBackground over itself. The
     * clear button's enabled state is not changed here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.mSearchEdit.setEnabled(enabled);
        this.mSearchContent.setEnabled(enabled);
        this.mSearchButton.setEnabled(enabled);
        this.mSearchIndicatorImage.setEnabled(enabled);
        if(mSearchFirstImage!=null) {
            this.mSearchFirstImage.setEnabled(enabled);
        }
    }

    /**
     * Colors are refreshed only when the flag actually changes.
     */
    public void setFollowSystemColor(boolean follow) {
        if (this.mFollowSystemColor != follow) {
            this.mFollowSystemColor = follow;
            updateIndicatorColor();
        }
    }

    /**
     * Reapplies the radius only when the flag changes.
     */
    public void setFollowSystemFillet(boolean follow) {
        if (this.mFollowSystemRadius != follow) {
            this.mFollowSystemRadius = follow;
            followSystemRadius();
        }
    }

    /**
     * 设置是否跟随系统圆角，建议使用{@link #setFollowSystemFillet(boolean)}进行设置
     *
     * @param followSystemRadius true:跟系统，false：使用控件默认的圆角
     */
    @Deprecated
    public void setFollowSystemRadius(boolean followSystemRadius) {
        setFollowSystemFillet(followSystemRadius);
    }

    /**
     * Applies the same level to the edit and the button; the bar's other children are not scaled.
     */
    public void setFontScaleLevel(int level) {
        FontScaleUtils.applyFontScaleLevel(mContext, mSearchEdit, level);
        FontScaleUtils.applyFontScaleLevel(mContext, mSearchButton, level);
    }

    /**
     * After the text changes, the button is measured again so its fixed width fits the new label.
     */
    public void setSearchButtonText(CharSequence text) {
        if (this.mSearchButton != null) {
            this.mSearchButton.setText(text);
            resetSearchButtonParams();
        }
    }

    public void setSearchButtonText(int resId) {
        setSearchButtonText(VResUtils.getString(mContext, resId));
    }

    /**
     * Only the default color of the list is kept and applied, so pressed or disabled states in the
     * list are dropped. It also becomes the color restored by setViewDefaultColor.
     */
    public void setSearchButtonTextColor(ColorStateList colorStateList) {
        this.mDefaultSearchBtnTextColor = colorStateList.getDefaultColor();
        this.mSearchButton.setTextColor(mDefaultSearchBtnTextColor);
    }

    /**
     * The font scale level is applied again after the explicit size, and the button is then
     * measured again.
     */
    public void setSearchButtonTextSize(int unit, float size) {
        if (this.mSearchButton != null) {
            this.mSearchButton.setTextSize(unit, size);
            FontScaleUtils.applyFontScaleLevel(mContext, this.mSearchButton, this.mDefaultFontScaleLevel);
            this.resetSearchButtonParams();
        }
    }

    /**
     * Hiding the button while no end margin is set clears the content row's start margin; showing
     * the button leaves the margins as they are.
     */
    public void setSearchButtonVisibility(boolean visible) {
        if (!visible && mSearchContentMarginEnd == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mSearchContent
                    .getLayoutParams();
            layoutParams.setMarginStart(0);
        }
        this.mSearchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stored only; it takes effect the next time the disabled content row is drawn.
     */
    public void setSearchContentDisableBackground(Bitmap bitmap) {
        this.mSearchContentDisableBackground = new BitmapDrawable(bitmap);
    }

    public void setSearchContentDisableBackground(Drawable drawable) {
        this.mSearchContentDisableBackground = drawable;
    }

    /**
     * Tints the content row's current background. Example: with mDefaultSearchContentColor at
     * 0xFF112233, another tint of that color returns at once; a null tint always goes through and
     * stores -1. Callers passing isUpdateDefault false keep the saved default background.
     */
    private void setSearchContentBackgroundTint(final ColorStateList tint, final PorterDuff.Mode tintMode,final boolean isUpdateDefault){
        int tintDefColor = tint == null?-1:tint.getDefaultColor();
        if(tint != null && tintDefColor == mDefaultSearchContentColor){
            //颜色未变化时不处理
            return;
        }
        final Drawable resultDrawable = DrawableUtils.tintDrawable(this.mSearchContent.getBackground(), tint, tintMode);
        this.mSearchContent.setBackground(resultDrawable);
        if(isUpdateDefault) {
            mDefaultSearchContentBackground = resultDrawable;
        }
        mDefaultSearchContentColor = tintDefColor;
    }

    /**
     * Public form; also replaces the saved default background with the tinted one.
     */
    public void setSearchContentBackgroundTint(final ColorStateList tint, final PorterDuff.Mode tintMode){
        setSearchContentBackgroundTint(tint,tintMode,true);
    }

    /**
     * Both margin setters return early when the value is unchanged and otherwise write the new
     * margin into the content row's layout params.
     */
    public void setSearchContentMarginEnd(int marginEnd) {
        if (this.mSearchContentMarginEnd == marginEnd) {
            return;
        }
        this.mSearchContentMarginEnd = marginEnd;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mSearchContent
                .getLayoutParams();
        layoutParams.setMarginEnd(marginEnd);
        this.mSearchContent.setLayoutParams(layoutParams);
    }

    public void setSearchContentMarginStart(int marginStart) {
        if (this.mSearchContentMarginStart == marginStart) {
            return;
        }
        this.mSearchContentMarginStart = marginStart;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mSearchContent
                .getLayoutParams();
        layoutParams.setMarginStart(marginStart);
        this.mSearchContent.setLayoutParams(layoutParams);
    }

    /**
     * Creates the first image if needed and remembers the icon as the base for
     * setSearchFirstIconTint.
     */
    public void setSearchFirstIcon(Drawable resource) {
        mSearchFirstIcon = resource;
        if(mSearchFirstImage == null) {
            setupSearchFirstImage(null);
        }
        mSearchFirstImage.setImageDrawable(resource);
    }

    /**
     * 设置搜索框右侧第一个图标无障碍描述
     * @param msg 图标无障碍描述
     */
    public void setSearchFirstIconContentDescription(String msg){
        // A null or empty description is ignored and does not create the image.
        if(msg !=null && !msg.isEmpty()) {
            if(mSearchFirstImage == null) {
                setupSearchFirstImage(null);
            }
            mSearchFirstImage.setContentDescription(msg);
        }
    }

    /**
     * 扩展支持：设置搜索框右侧第一个图标点击事件（回调方法:onClick()）
     * @param clickListener 点击事件实现类
     */
    public void setSearchFirstIconOnClickListener(OnClickListener clickListener){
        // Only takes effect while the first image exists and mSearchFirstImageVisible is true; the
        // shared click listener checks both.
        mSearchFirstImageClickListener = clickListener;
    }

    /**
     * Tints the stored first icon, creating the image if needed.
     */
    public void setSearchFirstIconTint(final ColorStateList tint,final PorterDuff.Mode tintMode) {
        if(mSearchFirstImage == null) {
            setupSearchFirstImage(null);
        }
        mSearchFirstImage.setImageDrawable(DrawableUtils.tintDrawable(mSearchFirstIcon, tint, tintMode));
    }

    /**
     * 设置搜索框右侧第一个图标是否可见
     * @param isVisible 图片显隐（true:可见，false:不可见）
     */
    public void setSearchFirstImageVisible(boolean isVisible) {
        // The flag is also what the text watcher and exitSearchStatus use when the field becomes
        // empty, so it applies beyond this call.
        this.mSearchFirstImageVisible = isVisible;
        if(mSearchFirstImage == null) {
            setupSearchFirstImage(null);
        }
        this.mSearchFirstImage.setVisibility(mSearchFirstImageVisible? View.VISIBLE : View.GONE);
    }

    public void setSearchHint(String hint) {
        this.mSearchEdit.setHint(hint);
    }

    public void setSearchHintTextColor(int color) {
        this.mSearchEdit.setHintTextColor(color);
    }

    public void setSearchIconPadding(int start, int end) {
        this.mSearchIndicatorImage.setPaddingRelative(start, 0, end, 0);
    }

    public void setSearchIndicatorIcon(Drawable drawable) {
        this.mSearchIndicatorIcon = drawable;
        this.mSearchIndicatorImage.setImageDrawable(mSearchIndicatorIcon);
    }

    public void setSearchIndicatorIconTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        this.mSearchIndicatorImage.setImageDrawable(DrawableUtils.tintDrawable(mSearchIndicatorIcon, colorStateList, mode));
    }

    public void setSearchListener(SearchListener searchListener) {
        this.mSearchListener = searchListener;
    }

    /**
     * Example: setting 300 characters leaves 255 after the filter, and the cursor is placed at
     * 255; using the length of the input would be out of range.
     */
    public void setSearchText(CharSequence text) {
        this.mSearchEdit.setText(text);
        // 输入框有长度限制，按实际写入的文本长度设置光标位置
        int length = TextUtils.isEmpty(text) ? 0 : this.mSearchEdit.getText().length();
        this.mSearchEdit.setSelection(length);
    }

    public void setSearchTextColor(int color) {
        this.mSearchEdit.setTextColor(color);
    }

    public void setSearchTextSize(int unit, float size) {
        this.mSearchEdit.setTextSize(unit, size);
    }

    /**
     * Arguments are in dp and are converted to pixels for the absolute left and right padding; top
     * and bottom are kept.
     */
    public void setStartAndEndPadding(int start, int end) {
        setPadding(DimenUtils.dp2Px(start), getPaddingTop(),
                DimenUtils.dp2Px(end), getPaddingBottom());
    }

    /**
     * Puts back the saved background, button color and cursor tint; the cursor tint is applied
     * with saving turned off, so the stored default stays the same.
     */
    @Override
    public void setViewDefaultColor() {
        this.mSearchContent.setBackground(this.mDefaultSearchContentBackground);
        this.mSearchButton.setTextColor(this.mDefaultSearchBtnTextColor);
        setSearchEditTextCursorTint(mDefaultSearchTextCursorColor,PorterDuff.Mode.SRC_IN, false);
    }

    /**
     * Day colors: entry 13 tints the content background with DST_IN and entry 2 colors the button
     * and the cursor. Neither write replaces the saved defaults, so setViewDefaultColor can still
     * undo them.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        if(colors[13] != mDefaultSearchContentColor){
            setSearchContentBackgroundTint(ColorStateList.valueOf(colors[13]), PorterDuff.Mode.DST_IN
            , false);
        }
        if(colors[2] != this.mDefaultSearchBtnTextColor) {
            this.mSearchButton.setTextColor(colors[2]);
        }
        setSearchEditTextCursorTint(ColorStateList.valueOf(colors[2]), PorterDuff.Mode.SRC_IN,
                false);
    }

    /**
     * Night version of the day callback, with entry 5 for the content background and entry 1 for
     * the button and cursor.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        if(colors[5] != mDefaultSearchContentColor){
            setSearchContentBackgroundTint(ColorStateList.valueOf(colors[5]), PorterDuff.Mode.DST_IN
            , false);
        }
        if(colors[1] != this.mDefaultSearchBtnTextColor){
            this.mSearchButton.setTextColor(colors[1]);
        }
        setSearchEditTextCursorTint(ColorStateList.valueOf(colors[1]), PorterDuff.Mode.SRC_IN,
                false);
    }

    /**
     * The float argument is ignored. The saved background is always restored. A system primary
     * color of -1 leaves the button and cursor unchanged.
     */
    @Override
    public void setSystemColorRom13AndLess(float v) {
        this.mSearchContent.setBackground(this.mDefaultSearchContentBackground);
        final int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        if(systemColor!=-1) {
            if (systemColor != this.mDefaultSearchBtnTextColor) {
                this.mSearchButton.setTextColor(systemColor);
            }
        }
        if(systemColor!=-1) {
            setSearchEditTextCursorTint(ColorStateList.valueOf(systemColor), PorterDuff.Mode.SRC_IN
                    , false);
        }
    }

    /**
     * Callbacks for the bar's events. onLongClick's return value decides whether a long press on
     * the edit is consumed.
     */
    public interface SearchListener {
        void onClearButtonClick();

        void onClick();

        boolean onLongClick();

        void onSearchButtonClick();

        void onSearchTextChanged(String str);
    }

    /**
     * Inner class so onDraw can use the outer mShadowRect and disabled background without
     * allocating on each draw.
     */
    public class SearchContentLayout extends LinearLayout {
        public SearchContentLayout(Context context) {
            super(context);
        }

        /**
         * Draws the normal content first, then the disabled background over the row's full drawing
         * rect while the row is disabled.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!isEnabled()) {
                getDrawingRect(mShadowRect);
                if (mSearchContentDisableBackground != null) {
                    mSearchContentDisableBackground.setBounds(mShadowRect);
                    mSearchContentDisableBackground.draw(canvas);
                }
            }
        }
    }

    /**
     * 公开设置输入框编辑光标、文本高亮处颜色
     * @param csl 颜色列表
     * @param mode 用于绘制颜色的模式
     */
    public void setSearchEditTextCursorTint(final ColorStateList csl, final PorterDuff.Mode mode){
        // Public form; also saves the tint as the default that setViewDefaultColor restores.
        setSearchEditTextCursorTint(csl,mode,true);
    }

    /**
     * Skipped when the default color matches the last one applied; a null list always goes
     * through.
     */
    private void setSearchEditTextCursorTint(final ColorStateList csl, final PorterDuff.Mode mode,
                                             final boolean isSaveDefKey){
        if((csl == null || csl.getDefaultColor() != mCurrentSearchTextCursorColor)) {
            //设置编辑光标颜色
            Drawable cursorDrawable = this.mSearchEdit.getTextCursorDrawable();
            // The cursor takes the given mode, while the selection handles always use SRC_IN.
            mSearchEdit.setTextCursorDrawable(DrawableUtils.tintDrawable(cursorDrawable,csl,mode));
            //设置左右指示图标颜色
            setSelectHandleTint(csl, PorterDuff.Mode.SRC_IN);
            //设置文本高亮处颜色：同色系透明度35%
            int cursorDefColor = csl == null ? 0 : csl.getDefaultColor();
            if (csl != null) {
                mSearchEdit.setHighlightColor(DrawableUtils.getColorWithAlpha(cursorDefColor, 0.35f));
            }
            if(isSaveDefKey) {
                mDefaultSearchTextCursorColor = csl;
            }
            mCurrentSearchTextCursorColor = cursorDefColor;
        }
    }

    /**
     * 退出输入框编辑状态：取消焦点、清空文本并隐藏键盘
     */
    public void exitSearchStatus() {
        // Making the edit unfocusable ends typing mode, and setText("") fires the watcher, which
        // hides the clear button and reports the empty text. The first image is shown again here
        // because the watcher skips that when the clear button is already hidden.
        this.mSearchEdit.setFocusable(false);
        if(mSearchFirstImage!=null) {
            this.mSearchFirstImage.setVisibility(mSearchFirstImageVisible ? View.VISIBLE : View.GONE);
        }
        this.mSearchEdit.setText("");
        setImeVisibility(false);
    }

    /**
     * 进入输入框编辑状态，输入框获取焦点并显示键盘（取消为{@link VSearchView2#exitSearchStatus} 方法）
     */
    public void enterSearchStatus() {
        // Focusability is turned back on before requestFocus because exitSearchStatus turned it
        // off; without it, the request would fail.
        this.mSearchEdit.setFocusable(true);
        this.mSearchEdit.setFocusableInTouchMode(true);
        this.mSearchEdit.requestFocus();
        setImeVisibility(true);
    }

    //处理监听当前的键盘点击事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only while the edit has focus and leaves edit mode; otherwise it is
        // handled normally. Only the key code is checked, so both the down and the up event
        // qualify.
        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mSearchEdit.hasFocus()) {
                exitSearchStatus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void updateSearchContentAccessibility() {
        mSearchContent.setFocusable(true);
        // The node's text is the typed text, or the hint when there is none, or an empty string
        // when both are empty. The node is marked clickable and given a role description from a
        // string resource.
        ViewCompat.setAccessibilityDelegate(mSearchContent, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                CharSequence txt = mSearchEdit.getText();
                CharSequence hint = mSearchEdit.getHint();
                CharSequence editTxtDes = "";
                String hintDes = "";
                if(!TextUtils.isEmpty(txt)) {
                    editTxtDes = txt.toString();
                }
                if(!TextUtils.isEmpty(hint)){
                    hintDes = hint.toString();
                }
                info.setText(TextUtils.isEmpty(editTxtDes)?hintDes:editTxtDes);
                info.setClickable(true);
                Context context = mContext;
                String editBtnStr = VResUtils.getString(context,
                        SearchResources.string.torviria_vsearchview_accessibility_edit_rom13_0);
                info.setRoleDescription(editBtnStr);
            }
        });
    }

}
