/*
 * Builds one list row whose children are an optional icon, a title with a subtitle under it, a
 * small badge after the title, an end-aligned summary, and a widget or arrow at the end, all
 * placed by constraint layout params. initViews creates each child once; each init method either
 * builds the view with its constraints or, if the view already exists, re-pins its existing params
 * to the parent. The constructor reads styled attributes and passes them through the public
 * setters, and setSubtitle re-runs onTitleUpdated so title and subtitle stack as a pair only while
 * both are visible. onMeasure measures twice: the first pass gives the row width, then it caps the
 * text and summary max widths and picks vertical padding and min height before the final pass.
 */
package com.torviria.widget.listitem;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.VResUtils;
import app.drawable.RoundedBackgroundDrawable;
import widget.BaseWidgetLayout;
import widget.ListContentStyleable;
import widget.WidgetColors;
import widget.WidgetDrawables;
import widget.WidgetIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextWeightUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表布局内容组件
 * List content layout component
 * VListContent支持一级文本、二级文本、摘要、图标、控件。
 */
public class VListContent extends BaseWidgetLayout {
    /**
     * Vertical padding used when the texts overflow or wrap; LARGE_PADDING is used for a
     * single-row layout that shows a subtitle.
     */
    public static final int SMALL_PADDING = DimenUtils.dp2Px(12);
    public static final int LARGE_PADDING = DimenUtils.dp2Px(19);
    /**
     * onMeasure uses MIN_HEIGHT_WITH_ICON as the min height when the icon is gone and widgetType
     * is 1 or 2, and MIN_HEIGHT otherwise; either applies only to a one-line row without a
     * subtitle.
     */
    public static final int MIN_HEIGHT_WITH_ICON = DimenUtils.dp2Px(46);
    public static final int MIN_HEIGHT = DimenUtils.dp2Px(50);
    /**
     * When true, onMeasure keeps a nonzero min height the caller set if it differs from the one it
     * would pick.
     */
    public boolean heightAdjustable = false;
    /**
     * Allowed icon sizes in dp that setIconSize accepts; the constructor fills the list before
     * reading any attribute.
     */
    public List<Integer> iconSizes;
    /**
     * An 8dp dot after the title. While visible, its width plus its start margin count toward the
     * title's width in onMeasure.
     */
    public ImageView badgeView;
    /** Barriers after the texts (title, subtitle) and before the widgets (widget, arrow). */
    public Barrier endBarrier2;
    /**
     * Marks the start edge of the widget and arrow; the summary's end is pinned to it.
     */
    public Barrier startBarrier;

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The setters called below use iconView, titleView, subtitleView and badgeView, so those views
     * must already exist once super returns.
     */
    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        iconSizes = new ArrayList<Integer>();
        iconSizes.add(24);
        iconSizes.add(30);
        iconSizes.add(36);
        iconSizes.add(48);
        iconSizes.add(64);
        // The default style resource passed here is 0, so only attrs and defStyleAttr feed these
        // values.
        TypedArray ta = context.obtainStyledAttributes(attrs, ListContentStyleable.ATTRS,
                defStyleAttr, 0);
        if (ta.hasValue(ListContentStyleable.ICON)) {
            int iconResId = ta.getResourceId(ListContentStyleable.ICON, 0);
            // A resource that yields no drawable makes setIcon hide the icon.
            setIcon(VResUtils.getDrawable(this.context, iconResId));
        }
        if (ta.hasValue(ListContentStyleable.ICON_SIZE)) {
            // A value of zero or below is ignored. A positive value outside iconSizes makes
            // setIconSize throw, which aborts construction.
            int iconSize = ta.getInt(ListContentStyleable.ICON_SIZE, -1);
            if (iconSize > 0) {
                setIconSize(iconSize);
            }
        }
        if (ta.hasValue(ListContentStyleable.TITLE)) {
            CharSequence title = ta.getText(ListContentStyleable.TITLE);
            setTitle(title);
        }
        if (ta.hasValue(ListContentStyleable.SUBTITLE)) {
            CharSequence subtitle = ta.getText(ListContentStyleable.SUBTITLE);
            setSubtitle(subtitle);
        }
        // Applied even when the attribute is absent, so the badge starts hidden by default.
        setBadgeVisible(ta.getBoolean(ListContentStyleable.BADGE_VISIBLE, false));

        if (ta.hasValue(ListContentStyleable.SUMMARY)) {
            CharSequence summary = ta.getText(ListContentStyleable.SUMMARY);
            setSummary(summary);
        }


        if (ta.hasValue(ListContentStyleable.WIDGET_TYPE)) {
            // With type 4 the widget comes from a layout resource; if no layout is given, no
            // widget is inflated at all.
            int widgetType = ta.getInt(ListContentStyleable.WIDGET_TYPE, 1);
            // 4 = custom widget, inflated from a layout resource
            if (widgetType == 4) {
                if (ta.hasValue(ListContentStyleable.CUSTOM_WIDGET)) {
                    int widgetResId = ta.getResourceId(ListContentStyleable.CUSTOM_WIDGET, 0);
                    inflateCustomWidget(widgetType, widgetResId);
                }
            } else {
                setWidgetType(widgetType);
            }
        }


        // A false value changes nothing; it does not clear an existing background.
        if (ta.hasValue(ListContentStyleable.CLICKABLE)) {
            boolean clickable = ta.getBoolean(ListContentStyleable.CLICKABLE, false);
            if (clickable) {
                setDefaultClickableBackground();
            }
        }

        // Runs after the clickable step, so this color replaces the default one, and it also makes
        // the row clickable. When the color can't be read, the default clickable color is used.
        if (ta.hasValue(ListContentStyleable.BACKGROUND_COLOR)) {
            int color = ta.getColor(ListContentStyleable.BACKGROUND_COLOR,
                    VResUtils.getColor(this.context, WidgetColors.clickableBackground));
            setClickableBackground(color);
        }
        // The TypedArray is recycled only after every value has been read.
        ta.recycle();
    }


    @Override
    public boolean isEndAligned() {
        return false;
    }

    @Override
    public void initViews() {
        // Each init call only creates a view that is still null, so calling initViews again
        // re-pins existing views instead of adding duplicates.
        initIconView();
        initTitleView();
        initSubtitleView();
        initEndBarrier();
        initBadgeView();
        initSummaryView();
        initArrowView();
        initStartBarrier();
    }

    @Override
    public void onTitleUpdated() {
        // When both texts are visible, the title's bottom links to the subtitle's top and the
        // subtitle's top links to the title's bottom. This forms a packed chain from the parent
        // top to the parent bottom, so the pair is centered with a 3dp gap. Otherwise, each text
        // keeps both ends on the parent and centers on its own.
        LayoutParams titleLp = (LayoutParams) titleView.getLayoutParams();
        LayoutParams subtitleLp = (LayoutParams) subtitleView.getLayoutParams();
        boolean bind = titleView.getVisibility() == VISIBLE && subtitleView.getVisibility() == VISIBLE;
        titleLp.bottomToBottom = bind ? LayoutParams.UNSET : LayoutParams.PARENT_ID;
        titleLp.bottomToTop = bind ? WidgetIds.subtitle : LayoutParams.UNSET;
        titleLp.verticalChainStyle = bind ? LayoutParams.CHAIN_PACKED : LayoutParams.UNSET;
        subtitleLp.topToTop = bind ? LayoutParams.UNSET : LayoutParams.PARENT_ID;
        subtitleLp.topToBottom = bind ? WidgetIds.title : LayoutParams.UNSET;
        subtitleLp.topMargin = bind ? DimenUtils.dp2Px(3.0f) : 0;
        // The params are re-set so the changed constraints take effect on the next layout.
        titleView.setLayoutParams(titleLp);
        subtitleView.setLayoutParams(subtitleLp);
    }


    /**
     * The arrow starts hidden, uses the large-font drawable when isLargeFont is true, and is
     * centered vertically 24dp from the end. For an existing arrow, only the constraints are
     * re-pinned, and nothing happens if it has no params.
     */
    public final void initArrowView() {
        if (arrowView == null) {
            arrowView = new ImageView(context);
            arrowView.setId(WidgetIds.arrow);
            arrowView.setVisibility(GONE);
            arrowView.setImageResource(isLargeFont()
                    ? WidgetDrawables.arrowLarge : WidgetDrawables.arrow);
            LayoutParams lp = generateDefaultLayoutParams();
            lp.endToEnd = LayoutParams.PARENT_ID;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
            lp.setMarginEnd(DimenUtils.dp2Px(24));
            addView(arrowView, lp);
        } else {
            LayoutParams lp = (LayoutParams) arrowView.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.endToEnd = LayoutParams.PARENT_ID;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
        }
    }

    /**
     * The badge is 8dp square and sits 8dp after the title's end. Its top and bottom are tied to
     * the title, so it follows the title rather than the row center.
     */
    public final void initBadgeView() {
        if (badgeView == null) {
            badgeView = new ImageView(context);
            badgeView.setId(WidgetIds.badge);
            badgeView.setVisibility(GONE);
            badgeView.setImageResource(WidgetDrawables.badge);
            LayoutParams lp = new LayoutParams(DimenUtils.dp2Px(8), DimenUtils.dp2Px(8));
            lp.startToEnd = WidgetIds.title;
            lp.topToTop = WidgetIds.title;
            lp.bottomToBottom = WidgetIds.title;
            lp.setMarginStart(DimenUtils.dp2Px(8));
            addView(badgeView, lp);
        } else {
            LayoutParams lp = (LayoutParams) badgeView.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.bottomToBottom = WidgetIds.title;
            lp.topToTop = WidgetIds.title;
        }
    }

    /**
     * The icon starts hidden and is centered vertically 24dp from the start. Title and subtitle
     * attach to its id, android.R.id.icon.
     */
    public final void initIconView() {
        if (iconView == null) {
            iconView = new ImageView(context);
            iconView.setId(android.R.id.icon);
            iconView.setVisibility(GONE);
            LayoutParams lp = generateDefaultLayoutParams();
            lp.startToStart = LayoutParams.PARENT_ID;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
            lp.goneStartMargin = DimenUtils.dp2Px(24);
            lp.setMarginStart(DimenUtils.dp2Px(24));
            addView(iconView, lp);

        } else {
            LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.startToStart = LayoutParams.PARENT_ID;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
        }
    }


    /**
     * A barrier at the far end of the title and subtitle. It is created only once, and nothing is
     * re-pinned on later calls.
     */
    public final void initEndBarrier() {
        if (endBarrier2 == null) {
            endBarrier2 = new Barrier(context);
            endBarrier2.setId(WidgetIds.textEndBarrier);
            LayoutParams lp = generateDefaultLayoutParams();
            endBarrier2.setReferencedIds(new int[]{WidgetIds.title, WidgetIds.subtitle});
            endBarrier2.setType(Barrier.END);
            addView(endBarrier2, lp);
        }
    }

    public final void initStartBarrier() {
        if (startBarrier == null) {
            startBarrier = new Barrier(context);
            startBarrier.setId(WidgetIds.widgetStartBarrier);
            LayoutParams lp = generateDefaultLayoutParams();
            // The barrier references the ids of the widget and the arrow, so it follows whichever
            // of them is laid out.
            startBarrier.setReferencedIds(new int[]{WidgetIds.widget, WidgetIds.arrow});
            startBarrier.setType(Barrier.START);
            addView(startBarrier, lp);
        }
    }

    /**
     * The subtitle is 11sp, light weight, 12dp after the icon. When the icon is gone,
     * goneStartMargin puts it 24dp from the start, in line with where the icon would begin.
     */
    public final void initSubtitleView() {
        if (subtitleView == null) {
            subtitleView = new TextView(context);
            subtitleView.setId(WidgetIds.subtitle);
            subtitleView.setVisibility(GONE);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            subtitleView.setTextColor(VResUtils.getColor(context, WidgetColors.subtitleText));
            TextWeightUtils.setTextWeightLight(subtitleView);
            subtitleView.setIncludeFontPadding(false);
            subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            LayoutParams lp = generateDefaultLayoutParams();
            lp.startToEnd = android.R.id.icon;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
            lp.setMarginStart(DimenUtils.dp2Px(12));
            lp.goneStartMargin = DimenUtils.dp2Px(24);
            addView(subtitleView, lp);
        }else{
            LayoutParams lp = (LayoutParams) subtitleView.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
        }
    }

    /**
     * The summary is 13sp and end-aligned, and it ends 10dp before the widget barrier. onMeasure
     * reserves goneEndMargin for widget type 1 and the normal end margin for other types.
     */
    public final void initSummaryView() {
        if (summaryView == null) {
            summaryView = new TextView(context);
            summaryView.setId(WidgetIds.summary);
            summaryView.setVisibility(GONE);
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            summaryView.setIncludeFontPadding(false);
            summaryView.setTextColor(VResUtils.getColor(context, WidgetColors.summaryText));
            TextWeightUtils.setTextWeightLight(summaryView);
            summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            LayoutParams lp = generateDefaultLayoutParams();
            lp.endToStart = WidgetIds.widgetStartBarrier;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
            lp.setMarginEnd(DimenUtils.dp2Px(10));
            lp.goneEndMargin = DimenUtils.dp2Px(24);
            addView(summaryView, lp);
        }else{
            LayoutParams lp = (LayoutParams) summaryView.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
        }
    }

    /**
     * The title is 16sp and uses a different color when the merged ROM version is 14 or higher.
     * Its start margin matches the subtitle's so the two texts line up.
     */
    public final void initTitleView() {
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setId(WidgetIds.title);
            titleView.setVisibility(GONE);
            titleView.setIncludeFontPadding(false);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTextColor(RomVersionUtils.getMergedRomVersion(context) >= 14
                    ? VResUtils.getColor(context, WidgetColors.titleTextRom14)
                    : VResUtils.getColor(context, WidgetColors.titleText));
            TextWeightUtils.setTextWeightMediumLight(titleView);
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            LayoutParams lp = generateDefaultLayoutParams();
            lp.startToEnd = android.R.id.icon;
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
            lp.setMarginStart(DimenUtils.dp2Px(12));
            lp.goneStartMargin = DimenUtils.dp2Px(24);
            addView(titleView, lp);
        }else{
            LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.topToTop = LayoutParams.PARENT_ID;
            lp.bottomToBottom = LayoutParams.PARENT_ID;
        }
    }

    public void setDefaultClickableBackground() {
        setClickableBackground(VResUtils.getColor(context, WidgetColors.clickableBackground));
    }

    /**
     * Makes the row clickable and replaces any background with a rounded drawable of the given
     * color.
     */
    public void setClickableBackground(int color) {
        setClickable(true);
        setBackground(new RoundedBackgroundDrawable(context,color));
    }

    public View getSwitchView() {
        return switchView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass supplies the row width that leftMaxWidth is derived from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Max widths from an earlier pass are cleared first. A measure spec of 0 is UNSPECIFIED,
        // so each text view then reports its natural single-line width.
        titleView.setMaxWidth(Integer.MAX_VALUE);
        subtitleView.setMaxWidth(Integer.MAX_VALUE);
        summaryView.setMaxWidth(Integer.MAX_VALUE);
        titleView.measure(0, 0);
        subtitleView.measure(0, 0);
        summaryView.measure(0, 0);
        // The badge adds width only while visible, and it is added to the title's width only.
        int badgeWidth = 0;
        int maxTextWidth2 = 0;
        int summaryWidth = 0;
        if (badgeView.getVisibility() == VISIBLE) {
            LayoutParams lp = (LayoutParams) badgeView.getLayoutParams();
            badgeWidth = badgeView.getMeasuredWidth() + lp.getMarginStart();
        }
        int maxTextWidth = titleView.getVisibility() == GONE ? 0 : titleView.getMeasuredWidth() + badgeWidth;
        int subtitleWidth = subtitleView.getVisibility() == GONE ? 0 : subtitleView.getMeasuredWidth();
        summaryWidth = summaryView.getVisibility() == GONE ? 0 : summaryView.getMeasuredWidth();
        // textWidth is the wider of the title line (title plus badge) and the subtitle.
        int textWidth = Math.max(maxTextWidth, subtitleWidth);
        // maxTextWidth2 collects the width the texts cannot use: icon plus its margin, the title
        // start margin, the widget width, the summary end margin, and 20dp. Example: row 1000,
        // icon 100+60, title margin 30, widget 150, summary margin 30, extra 60 gives 430 reserved
        // and leftMaxWidth 570.
        if (iconView.getVisibility() == VISIBLE) {
            LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
            maxTextWidth2 += iconView.getMeasuredWidth() + lp.getMarginStart();
        }
        LayoutParams titleLp = (LayoutParams) titleView.getLayoutParams();
        maxTextWidth2 += (iconView.getVisibility() == View.GONE ? titleLp.goneStartMargin : titleLp.getMarginStart())
                + getWidgetWidth();
        if (summaryView.getVisibility() == VISIBLE) {
            LayoutParams summaryLp = (LayoutParams) summaryView.getLayoutParams();
            maxTextWidth2 += (widgetType == 1 ?
                    summaryLp.goneEndMargin :
                    summaryLp.getMarginEnd());
        }
        maxTextWidth2 += DimenUtils.dp2Px(20);
        int leftMaxWidth = getMeasuredWidth() - maxTextWidth2;
        boolean mayUseTwoRowHeight = iconView.getVisibility() == GONE &&
                (widgetType == 1 || widgetType == 2);
        // True when the natural title or subtitle width plus the summary width can't fit in
        // leftMaxWidth, or when any visible text reports more than one line.
        boolean shouldBeOneRow = textWidth + summaryWidth > leftMaxWidth
                || (titleView.getVisibility() == VISIBLE && titleView.getLineCount() > 1)
                || (subtitleView.getVisibility() == VISIBLE && subtitleView.getLineCount() > 1)
                || (summaryView.getVisibility() == VISIBLE && summaryView.getLineCount() > 1);
        int vPadding = SMALL_PADDING;
        boolean needResetMinHeight = false;
        int minHeight = 0;
        // Wrapping rows get small padding and no min height, and a fitting row with a subtitle
        // gets large padding. A single-line row gets no padding and a fixed min height instead.
        if (shouldBeOneRow) {
            needResetMinHeight = true;
            minHeight = 0;
            vPadding = SMALL_PADDING;
        } else if (subtitleView.getVisibility() == VISIBLE) {
            needResetMinHeight = true;
            minHeight = 0;
            vPadding = LARGE_PADDING;
        } else {
            vPadding = 0;
            int targetHeight = mayUseTwoRowHeight ? MIN_HEIGHT_WITH_ICON : MIN_HEIGHT;
            int originMinHeight;
            // The assignment inside this condition runs only when heightAdjustable is true. A
            // caller's nonzero min height that differs from the target is then left as it is.
            if (heightAdjustable && (originMinHeight = getMinHeight()) != 0 && targetHeight != originMinHeight) {
                needResetMinHeight = false;
            } else {
                needResetMinHeight = true;
                minHeight = targetHeight;
            }
        }
        if (needResetMinHeight) {
            setMinHeight(minHeight);
        }
        // Only the top and bottom padding change; the start and end padding are kept.
        setPaddingRelative(getPaddingStart(), vPadding, getPaddingEnd(), vPadding);
        // The summary's soft cap is 35% of the free width; for example, 0.35 × 570 = 199.5 rounds
        // to 200.
        int summaryMaxWidth = Math.round(0.35f * leftMaxWidth);
        // This branch handles overflow where the texts or the summary alone already fill the free
        // width.
        if (textWidth + summaryWidth > leftMaxWidth
                && (textWidth >= leftMaxWidth || summaryWidth >= leftMaxWidth)) {
            // When both are too wide, each side gets half; for example, 570 gives a max width of
            // 285 each.
            if (textWidth >= leftMaxWidth && summaryWidth >= leftMaxWidth) {
                int maxTitleAndSummaryWidth = Math.round(0.5f * leftMaxWidth);
                titleView.setMaxWidth(maxTitleAndSummaryWidth);
                subtitleView.setMaxWidth(maxTitleAndSummaryWidth);
                summaryView.setMaxWidth(maxTitleAndSummaryWidth);
            } else {
                if (textWidth >= leftMaxWidth) {
                    // Here the summary is narrower than leftMaxWidth, so this divisor is positive.
                    // lineEnough means the text needs more than two lines at that width. Example:
                    // 1000/320 = 3, and a summary of 250 is over the 200 cap, so the summary is
                    // capped at 200 and the texts get 370.
                    int subtitleMaxWidth = leftMaxWidth - summaryWidth;
                    boolean lineEnough = textWidth / subtitleMaxWidth > 2
                            || (textWidth / subtitleMaxWidth == 2
                            && textWidth % subtitleMaxWidth != 0);
                    if (lineEnough && summaryWidth > summaryMaxWidth) {
                        summaryView.setMaxWidth(summaryMaxWidth);
                        subtitleMaxWidth = leftMaxWidth - summaryMaxWidth;
                    }
                    titleView.setMaxWidth(subtitleMaxWidth);
                    subtitleView.setMaxWidth(subtitleMaxWidth);
                } else {
                    // The mirror case: textWidth is below leftMaxWidth, so the divisor is
                    // positive. A summary needing more than two lines gets more room if the texts
                    // can shrink to the 35% cap.
                    int summaryMaxWidth2 = leftMaxWidth - textWidth;
                    boolean lineEnough = summaryWidth / summaryMaxWidth2 > 2
                            || (summaryWidth / summaryMaxWidth2 == 2
                            && summaryWidth % summaryMaxWidth2 != 0);
                    if (lineEnough && textWidth > summaryMaxWidth) {
                        titleView.setMaxWidth(summaryMaxWidth);
                        subtitleView.setMaxWidth(summaryMaxWidth);
                        summaryMaxWidth2 = leftMaxWidth - summaryMaxWidth;
                    }
                    summaryView.setMaxWidth(summaryMaxWidth2);
                }
            }
        } else {
            // Here neither side alone reaches leftMaxWidth. The wider side (the texts win a tie)
            // gets what the other leaves, and the narrower side is capped at half only if it
            // exceeds half. Example: 570 with text 400 and summary 100 gives the text a max width
            // of 470.
            boolean leftShow = (textWidth >= summaryWidth);
            int half = Math.round(leftMaxWidth * 0.5f);
            if (leftShow) {
                if (summaryWidth > half) {
                    summaryView.setMaxWidth(half);
                    half = leftMaxWidth - half;
                } else {
                    half = leftMaxWidth - summaryWidth;
                }
                titleView.setMaxWidth(half);
                subtitleView.setMaxWidth(half);
            } else {
                if (textWidth > half) {
                    titleView.setMaxWidth(half);
                    subtitleView.setMaxWidth(half);
                    half = leftMaxWidth - half;
                } else {
                    half = leftMaxWidth - textWidth;
                }
                summaryView.setMaxWidth(half);
            }
        }
        // The second pass lays out the children with the new max widths, padding and min height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Nothing happens if no icon view exists yet. The new view gets fresh params matching
     * initIconView, and it is shown at once. If it has no id, it takes android.R.id.icon, the id
     * that title and subtitle attach to.
     */
    public void setCustomIconView(ImageView imageView) {
        if (iconView == null) {
            return;
        }
        removeView(iconView);
        iconView = imageView;
        iconView.setId(iconView.getId() == NO_ID ? android.R.id.icon : iconView.getId());
        iconView.setVisibility(VISIBLE);
        LayoutParams iconlp = generateDefaultLayoutParams();
        iconlp.startToStart = LayoutParams.PARENT_ID;
        iconlp.topToTop = LayoutParams.PARENT_ID;
        iconlp.bottomToBottom = LayoutParams.PARENT_ID;
        iconlp.goneStartMargin = DimenUtils.dp2Px(24);
        iconlp.setMarginStart(DimenUtils.dp2Px(24));
        addView(iconView, iconlp);
    }


    /**
     * A null drawable hides the icon, so title and subtitle fall back to their gone start margins.
     */
    public void setIcon(Drawable icon) {
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        iconView.setImageDrawable(icon);
    }

    /**
     * @param size 可选尺寸 24,30,36,48,64
     */
    public void setIconSize(int size) {
        // The size is checked in dp before conversion; for example, 30 passes and becomes
        // dp2Px(30) for both width and height.
        if (!iconSizes.contains(size)) {
            throw new IllegalArgumentException("size must be one of 24,30,36,48,64");
        }
        if (iconView != null) {
            LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
            size = DimenUtils.dp2Px(size);
            lp.height = lp.width = size;
            iconView.setLayoutParams(lp);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * A null or empty subtitle hides the view. The title/subtitle chain is then rebuilt for the
     * new visibility.
     */
    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        subtitleView.setText(subtitle);
        onTitleUpdated();
    }

    /**
     * Limits the title to one line and truncates it at the given position; the call does nothing
     * if the title view is absent.
     */
    public void setTitleViewEllipsize(TextUtils.TruncateAt where) {
        if (titleView != null){
            titleView.setMaxLines(1);
            titleView.setEllipsize(where);
        }
    }

}
