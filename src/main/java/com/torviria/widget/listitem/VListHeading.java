/*
 * A list heading row built on a ConstraintLayout: a title at the start, a short summary, an
 * optional loading spinner and an optional end widget, each centered on a horizontal guideline
 * placed at 55% of the row's height. The constructor reads styled attributes and sends the widget
 * type down one of three paths: types 16 to 19 are built here by createWidgetView and handed to
 * the base layout as type 4, type 4 inflates a custom layout, and any other type goes to the base
 * setWidgetType. initViews adds the guideline, title, arrow icon, two start barriers and summary,
 * and the summary is constrained to the barrier that tracks the arrow and widget. onMeasure runs a
 * first pass, works out how much width the title and summary may share, caps both, then measures
 * again. refreshColors runs whenever the row becomes visible and tints the arrow and text widgets
 * with either a system primary color or the stored color lists.
 */
package com.torviria.widget.listitem;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import widget.BaseWidgetLayout;
import widget.Colors;
import widget.Drawables;
import widget.Ids;
import widget.Styleable;
import widget.WidgetFactory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.torviria.core.utils.RomVersionUtils;

public class VListHeading extends BaseWidgetLayout {

    /**
     * Default tint for the text widget; it is also the fallback that getSystemColorStateList
     * returns when no system color applies.
     */
    public ColorStateList textWidgetColor;
    /**
     * Color for the arrow widget in the default-color branch of refreshColors;
     * setArrowBlueWidgetColor assigns it.
     */
    public ColorStateList arrowWidgetColor;
    /**
     * Set only when createWidgetView builds type 16; tintArrowIcon does nothing while it is null.
     */
    public ImageView arrowWidget;
    /**
     * Set only when createWidgetView builds type 19, and each new build replaces the previous
     * reference.
     */
    public TextView textWidget;

    public VListHeading(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context,attrs,defStyleAttr,0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        // The row is never shorter than 40dp, so with the guideline at 55% the content centers at
        // least 22dp below the top.
        setMinHeight(DimenUtils.dp2Px(40.0f));

        //获取自定义属性
        TypedArray ta2 = context.obtainStyledAttributes(attrs, Styleable.ListHeading,defStyleAttr,0);
        if(ta2.hasValue(Styleable.ListHeading_title)) {
            setTitle(ta2.getString(Styleable.ListHeading_title));
        }
        if(ta2.hasValue(Styleable.ListHeading_loadingVisible)) {
            setLoadingVisible(ta2.getBoolean(Styleable.ListHeading_loadingVisible,false));
        }

        if(ta2.hasValue(Styleable.ListHeading_summary)) {
            setSummary(ta2.getString(Styleable.ListHeading_summary));
        }

        if(ta2.hasValue(Styleable.ListHeading_widgetType)) {
            // The default of 1 is never used, because the hasValue check above guarantees an
            // attribute is present.
            int value = ta2.getInt(Styleable.ListHeading_widgetType,1);
            View widgetView = createWidgetView(value, ta2);
            if(widgetView != null) {
                // Locally built widgets are always registered as type 4, whatever value they were
                // created from.
                super.applyWidgetType(4,widgetView);
            } else {
                if(value == 4) {
                    // For type 4 without a customWidgetLayout attribute, no widget is added at
                    // all.
                    if(ta2.hasValue(Styleable.ListHeading_customWidgetLayout)) {
                        super.inflateCustomWidget(value,ta2.getResourceId(Styleable.ListHeading_customWidgetLayout,0));
                    }
                } else {
                    super.setWidgetType(value);
                }
            }
        }

        // The TypedArray is recycled only after every attribute, including textWidgetStr read
        // inside createWidgetView, has been read.
        ta2.recycle();

        // The default text widget color is assigned after the attribute pass, so it is not yet set
        // while setTitle, setSummary or the widget setup run.
        textWidgetColor = VResUtils.getColorStateList(this.context, Colors.widgetColor);

    }

    @Override
    public boolean isEndAligned() {
        return false;
    }

    @Override
    public void initViews() {
        // The summary constrains itself to Ids.endBarrier, and the title barrier lists arrow,
        // widget and summary ids, so those views and barriers are created alongside here.
        addBarrier();
        addTitleView();
        addIconView();
        addEndBarrierPlaceholder();
        addSummaryView();
        addEndBarrier();
    }

    @Override
    public void onTitleUpdated() {

    }

    @Override
    public void applyWidgetType(int widgetType, View widgetView) {
        super.applyWidgetType(widgetType, widgetView);
    }

    /**
     * On the first call this creates the hidden arrow, centered on the guideline and pinned to the
     * parent end (id 0 is PARENT_ID) with a 24dp margin. Later calls only re-pin the existing
     * arrow to the parent end.
     */
    public final void addIconView() {
        if(arrowView == null) {
            arrowView = new ImageView(context);
            arrowView.setId(Ids.arrow);
            arrowView.setVisibility(View.GONE);
            // The large-font drawable is chosen once, at creation, and is not revisited if the
            // font setting changes later.
            arrowView.setImageResource(isLargeFont() ? Drawables.arrowLarge : Drawables.arrow);
            ConstraintLayout.LayoutParams lp = generateDefaultLayoutParams();
            lp.bottomToBottom = lp.topToTop = Ids.guideline;
            lp.endToEnd = 0;
            lp.setMarginEnd(DimenUtils.dp2Px(24f));
            addView(arrowView,lp);
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) arrowView.getLayoutParams();
            lp.endToEnd = 0;
        }

    }

    /**
     * Orientation 0 makes the guideline horizontal, and guidePercent 0.55 places it at 55% of the
     * row height; every child centers on it by constraining both top and bottom to it.
     */
    public final void addBarrier() {
        Guideline guideline = new Guideline(context);
        guideline.setId(Ids.guideline);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.orientation = 0;
        lp.guidePercent = 0.55f;
        addView(guideline,lp);
    }

    /**
     * Type 5 is Barrier.START, so this barrier follows the leftmost start edge among the arrow,
     * the widget and the summary. Running it twice adds nothing, because of the null check.
     */
    public final void addEndBarrier() {
        if (titleBarrier == null) {
            titleBarrier = new Barrier(context);
            titleBarrier.setId(Ids.titleBarrier);

            ConstraintLayout.LayoutParams lp = generateDefaultLayoutParams();

            titleBarrier.setReferencedIds(new int[]{ Ids.arrow,Ids.widget, Ids.summary });
            titleBarrier.setType(5);
            addView(titleBarrier, lp);
        }
    }

    /**
     * The spinner is created lazily and hidden. When the merged ROM version is below 14 it sits
     * right after the title with bias 0, a 10dp start margin and a 20dp end margin. Otherwise it
     * is pinned to the parent end with a 24dp margin.
     */
    public final void addLoadingView() {
        if (progressBar == null) {
            progressBar = WidgetFactory.createProgressBar(context);
            progressBar.setId(Ids.loading);
            progressBar.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(DimenUtils.dp2Px(24f), DimenUtils.dp2Px(24f));
            lp.bottomToBottom = lp.topToTop = Ids.guideline;
            float endMargin = 24;
            if(RomVersionUtils.getMergedRomVersion(context) < 14) {
                lp.startToEnd = Ids.title;
                lp.endToStart = Ids.titleBarrier;
                lp.horizontalBias = 0f;
                lp.setMarginStart(DimenUtils.dp2Px(10f));
                endMargin = 20;
            } else {
                lp.endToEnd = 0;
            }
            lp.setMarginEnd(DimenUtils.dp2Px(endMargin));
            addView(progressBar, lp);
        }
    }

    /**
     * This is also a START barrier (type 5), but it references only the arrow and the widget, so
     * the summary can sit just before whichever of the two starts first.
     */
    public final void addEndBarrierPlaceholder() {
        if (endBarrier == null) {
            endBarrier = new Barrier(context);
            endBarrier.setId(Ids.endBarrier);

            ConstraintLayout.LayoutParams lp = generateDefaultLayoutParams();

            endBarrier.setReferencedIds(new int[]{ Ids.arrow,Ids.widget });
            endBarrier.setType(5);
            addView(endBarrier, lp);
        }
    }

    /**
     * The summary is end-aligned, light weight, 12sp and hidden until text is set; the 90dp cap is
     * replaced in onMeasure.
     */
    public final void addSummaryView() {
        if(summaryView == null) {
            summaryView = new TextView(context);
            summaryView.setId(Ids.summary);
            summaryView.setVisibility(View.GONE);
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            summaryView.setTextColor(VResUtils.getColor(context,Colors.summaryColor));
            TextWeightUtils.setTextWeightLight(summaryView);
            summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            summaryView.setIncludeFontPadding(false);
            summaryView.setMaxWidth(DimenUtils.dp2Px(90f));

            ConstraintLayout.LayoutParams lp = generateDefaultLayoutParams();
            lp.bottomToBottom = lp.topToTop = Ids.guideline;
            lp.endToStart = Ids.endBarrier;
            lp.setMarginEnd(DimenUtils.dp2Px(10f));

            // ConstraintLayout uses this 24dp instead of the 10dp margin when the end target is
            // GONE, so the summary keeps the same inset as the arrow.
            lp.goneEndMargin = DimenUtils.dp2Px(24f);

            addView(summaryView,lp);
        }
    }

    /**
     * The title uses width 0 (MATCH_CONSTRAINT) and is anchored only to the parent start with a
     * 24dp margin. When it already exists, only the start constraint is restored, and a missing
     * LayoutParams ends the call early.
     */
    public final void addTitleView() {
        if(titleView == null) {
            titleView = new TextView(context);
            titleView.setId(Ids.title);
            titleView.setVisibility(View.GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            titleView.setIncludeFontPadding(false);
            titleView.setTextColor(VResUtils.getColor(context,Colors.titleColor));
            TextWeightUtils.setTextWeightMedium(titleView);
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            ConstraintLayout.LayoutParams lp = generateDefaultLayoutParams();
            lp.width = 0;
            lp.bottomToBottom = lp.topToTop = Ids.guideline;
            lp.goneEndMargin = DimenUtils.dp2Px(20f);


            lp.startToStart = 0;

            lp.setMarginStart(DimenUtils.dp2Px(24f));
            addView(titleView,lp);
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            if(lp == null) {
                return;
            }
            lp.startToStart = 0;
        }

    }

    /**
     * This returns a configured widget for types 16 to 19 and null for anything else, which sends
     * callers to the base-class handling. Icons get a fixed 46x40dp touch area, and the text
     * widget only a 40dp height. The argument ta may be null, as from setWidgetType, in which case
     * the text widget stays empty.
     */
    public final View createWidgetView(int widtType,TypedArray ta) {

        ConstraintLayout.LayoutParams lp = generateDefaultLayoutParams();
        ImageView widgetTemp = null;
        switch (widtType) {
            case 16:
                // Only the type 16 arrow is kept in arrowWidget, because that is the view the
                // arrow tinting targets; types 17 and 18 are returned without being stored.
                arrowWidget = new ImageView(context);
                arrowWidget.setImageResource(isLargeFont() ? Drawables.blueArrowLarge : Drawables.blueArrow);
                arrowWidget.setClickable(true);
                arrowWidget.setScaleType(ImageView.ScaleType.CENTER);
                lp.height = DimenUtils.dp2Px(40);
                lp.width = DimenUtils.dp2Px(46);
                lp.setMarginEnd(DimenUtils.dp2Px(10));
                arrowWidget.setLayoutParams(lp);
                return arrowWidget;
            case 17:
                widgetTemp = new ImageView(context);
                widgetTemp.setImageResource(isLargeFont() ? Drawables.widgetIconLarge : Drawables.widgetIcon);
                widgetTemp.setClickable(true);
                widgetTemp.setScaleType(ImageView.ScaleType.CENTER);
                lp.height = DimenUtils.dp2Px(40);
                lp.width = DimenUtils.dp2Px(46);
                lp.setMarginEnd(DimenUtils.dp2Px(6));
                widgetTemp.setLayoutParams(lp);
                return widgetTemp;
            case 18:
                widgetTemp = new ImageView(context);
                widgetTemp.setClickable(true);
                widgetTemp.setScaleType(ImageView.ScaleType.CENTER);
                widgetTemp.setImageResource(isLargeFont() ? Drawables.widgetActionIconLarge : Drawables.widgetActionIcon);
                lp.height = DimenUtils.dp2Px(40);
                lp.width = DimenUtils.dp2Px(46);
                lp.setMarginEnd(DimenUtils.dp2Px(6));
                widgetTemp.setLayoutParams(lp);
                return widgetTemp;
            case 19:
                textWidget = new TextView(context);
                textWidget.setClickable(true);
                textWidget.setGravity(Gravity.CENTER_VERTICAL);

                textWidget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F);
                TextWeightUtils.setTextWeightMedium(textWidget);
                if(ta != null) {
                    if(ta.hasValue(Styleable.ListHeading_textWidgetStr)) {
                        textWidget.setText(ta.getString(Styleable.ListHeading_textWidgetStr));
                    }
                }

                lp.height = DimenUtils.dp2Px(40);
                textWidget.setLayoutParams(lp);
                return textWidget;
            default:
                return null;
        }
    }

    /**
     * A null color falls back to the system or default list. SRC_IN keeps the arrow's shape and
     * replaces its pixels with the tint color.
     */
    public final void tintArrowIcon(ColorStateList widgetColor) {
        if(arrowWidget != null) {
            Drawable tintArrow = DrawableUtils.tintDrawable(arrowWidget.getDrawable(),widgetColor != null ? widgetColor : getSystemColorStateList(), PorterDuff.Mode.SRC_IN);
            arrowWidget.setImageDrawable(tintArrow);
        }
    }

    public final void tintTextWidget(ColorStateList widgetColor) {
        // Hidden text widgets are skipped, so a color applied while the widget is not VISIBLE is
        // lost until the next refresh.
        if( textWidget != null && textWidget.getVisibility() == View.VISIBLE) {
            textWidget.setTextColor(widgetColor);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Clearing the caps from the previous pass and measuring with spec 0 (UNSPECIFIED) yields
        // the natural one-line width of the title and summary text.
        titleView.setMaxWidth(Integer.MAX_VALUE);
        summaryView.setMaxWidth(Integer.MAX_VALUE);
        titleView.measure(0,0);
        summaryView.measure(0,0);

        int widthTitle = titleView.getVisibility() == View.GONE ? 0 : titleView.getMeasuredWidth();

        int widthTagDesc = (summaryView.getVisibility() == View.GONE) ? 0 : summaryView.getMeasuredWidth();

        int widthProgress = 0;
        if(progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            int lm =0;
            ConstraintLayout.LayoutParams lp  = (ConstraintLayout.LayoutParams)progressBar.getLayoutParams();
            if(RomVersionUtils.getMergedRomVersion(context) < 14) {
                lm = lp.getMarginStart();
                widthProgress = progressBar.getMeasuredWidth() + lm;
            } else {
                lm = lp.getMarginEnd();
                widthProgress = progressBar.getMeasuredWidth() + lm;
            }
        }

        // widthAll collects every horizontal space that is not title or summary: spinner plus its
        // margin, the title start margin, the end widget, the summary end margin and a fixed 20dp
        // gap.
        int lm = ((ConstraintLayout.LayoutParams) titleView.getLayoutParams()).getMarginStart();
        int widthAll = widthProgress + lm;

        widthAll += getWidgetWidth();

        //描述和右边距离
        if (summaryView.getVisibility() == View.VISIBLE) {
            int rm = 0;
            ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) summaryView.getLayoutParams());
            // With widgetType 1 the summary's end spacing is counted as goneEndMargin (24dp)
            // rather than its 10dp marginEnd.
            if(widgetType == 1) {
                rm = lp.goneEndMargin;
            } else {
                rm = lp.getMarginEnd();
            }
            widthAll += rm;
        }

        widthAll += DimenUtils.dp2Px(20f);  //两框之间距离


        //widthRight为标题和描述可用的总宽度,
        // 若描述加标题长度超过该宽度,则需结合实际宽度再重新设置
        int widthRight = this.getMeasuredWidth() - widthAll;

        // maxThumbWidth is 35% of the free width, the cap given to the shorter text when the
        // longer one would wrap past two full lines. For example, widthRight 600 gives 210.
        float maxWidth = widthRight * 0.35F;
        int maxThumbWidth = Math.round(maxWidth);
        // This branch runs only when the two texts overflow together and at least one of them
        // alone fills widthRight.
        if (widthTitle + widthTagDesc > widthRight &&  (widthTitle >= widthRight || widthTagDesc >= widthRight)) {
            // Both too wide: each gets half. For example, widthRight 600 with title 700 and
            // summary 650 caps each at 300.
            if (widthTitle >= widthRight && widthTagDesc >= widthRight) {
                int halfWidth = Math.round(widthRight * 0.5F);
                titleView.setMaxWidth(halfWidth);
                summaryView.setMaxWidth(halfWidth);
            } else if(widthTitle >= widthRight) {
                // The title gets whatever the summary leaves. With widthRight 600, title 1300 and
                // summary 250, titleMaxWidth is 350. Since 1300/350 is 3, which exceeds two lines,
                // the summary is cut to 210 and the title widened to 390.
                float widthBaseLine = (widthRight - widthTagDesc) * 1F;
                int titleMaxWidth = Math.round(widthBaseLine);
                int denominator = widthTitle / titleMaxWidth;
                int remainder = widthTitle%titleMaxWidth;
                //标题原始宽度超过剩余最大宽度两倍时,则限制描述宽度
                if ((denominator>2) || denominator == 2 && remainder != 0) {

                    if (widthTagDesc > maxThumbWidth) {
                        summaryView.setMaxWidth(maxThumbWidth);
                        titleMaxWidth = widthRight - maxThumbWidth;
                    }
                }

                titleView.setMaxWidth(titleMaxWidth);
            } else {
                float widthBaseLine = (widthRight - widthTitle) * 1F;
                int descMaxWidth = Math.round(widthBaseLine);
                int denominator = widthTagDesc / descMaxWidth;
                int remainder = widthTagDesc%descMaxWidth;

                // This mirrors the title case with the roles swapped: the summary keeps the
                // remainder unless it would exceed two lines, in which case a title wider than 35%
                // is capped at maxThumbWidth.
                if ((denominator>2) || denominator == 2 && remainder != 0) {

                    if (widthTitle > maxThumbWidth) {
                        titleView.setMaxWidth(maxThumbWidth);
                        descMaxWidth = widthRight - maxThumbWidth;
                    }
                }

                summaryView.setMaxWidth(descMaxWidth);
            }

        } else {
            // Here neither text alone fills widthRight. The shorter one is capped at half, and the
            // longer one gets what remains. For example, widthRight 600 with title 400 and summary
            // 150 caps the title at 450, while title and summary both at 350 get 300 each, since
            // ties count as the title being longer.
            boolean reduceDesc = widthTitle >= widthTagDesc;

            int justfyWidth = Math.round(widthRight*0.5f);
            int smallOneMaxWidth = justfyWidth;
            int bigOneMaxWidth = widthRight - smallOneMaxWidth;

            if ( reduceDesc ) {

                if(widthTagDesc>smallOneMaxWidth) {
                    summaryView.setMaxWidth(smallOneMaxWidth);
                    bigOneMaxWidth = widthRight - smallOneMaxWidth;
                } else {
                    bigOneMaxWidth = widthRight - widthTagDesc;
                }


                titleView.setMaxWidth(bigOneMaxWidth);
            } else {
                if (widthTitle > smallOneMaxWidth) {
                    titleView.setMaxWidth(smallOneMaxWidth);
                    bigOneMaxWidth = widthRight - smallOneMaxWidth;
                } else {
                    bigOneMaxWidth = widthRight - widthTitle;
                }

                summaryView.setMaxWidth(bigOneMaxWidth);
            }
        }

        // A second measure pass is needed so the new max widths take effect in the final layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.VISIBLE) {
            // Colors are reapplied every time the row becomes visible, so a system color change
            // made while it was hidden is picked up.
            refreshColors();
        }
    }

    @Override
    public void refreshColors() {
        // In all three system-color branches, both widgets get the resolved system list. Only the
        // default branch uses the stored textWidgetColor and arrowWidgetColor.
        VThemeIconUtils.applySystemColor(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                applyTextWidgetColor(VListHeading.this,resolveSystemColorStateList(VListHeading.this));
                applyArrowWidgetColor(VListHeading.this,resolveSystemColorStateList(VListHeading.this));
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                applyTextWidgetColor(VListHeading.this,resolveSystemColorStateList(VListHeading.this));
                applyArrowWidgetColor(VListHeading.this,resolveSystemColorStateList(VListHeading.this));
            }

            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                applyTextWidgetColor(VListHeading.this,resolveSystemColorStateList(VListHeading.this));
                applyArrowWidgetColor(VListHeading.this,resolveSystemColorStateList(VListHeading.this));
            }

            @Override
            public void setViewDefaultColor() {
                applyTextWidgetColor(VListHeading.this,getTextWidgetColor(VListHeading.this));
                applyArrowWidgetColor(VListHeading.this,getArrowWidgetColor(VListHeading.this));
            }
        });
    }

    public static ColorStateList getTextWidgetColor(VListHeading v) {
        return v.textWidgetColor;
    }

    public static void applyTextWidgetColor(VListHeading v,ColorStateList c) {
        v.tintTextWidget(c);
    }
    public static ColorStateList getArrowWidgetColor(VListHeading v) {
        return v.arrowWidgetColor;
    }

    public static void applyArrowWidgetColor(VListHeading v,ColorStateList c) {
        v.tintArrowIcon(c);
    }

    public static ColorStateList resolveSystemColorStateList(VListHeading v) {
        return v.getSystemColorStateList();
    }

    /**
     * When the system color mode is 1 or more and a primary color other than -1 exists, this
     * builds a two-state list. Otherwise it returns textWidgetColor.
     */
    private ColorStateList getSystemColorStateList() {
        ColorStateList  tintList = textWidgetColor;
        if(VThemeIconUtils.getSystemColorMode() >= 1) {
            int color = VThemeIconUtils.getSystemPrimaryColor();
            if(color != -1) {
                // ColorStateList takes the first entry that matches, so the enabled-and-pressed
                // entry must come before the empty catch-all entry.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, // pressed
                        new int[]{}
                };
                int[] colors = new int[]{
                        DrawableUtils.getColorWithAlpha(color, 77 / 255f),
                        color,
                };
                tintList = new ColorStateList(states, colors);

            }
        }
        return tintList;
    }

    public void setArrowBlueWidgetColor(ColorStateList arrowBlueWidgetColor) {
        if (arrowWidget != null ) {
            // This takes effect only when a type 16 arrow exists; null restores the default widget
            // color resource before the refresh.
            arrowWidgetColor = arrowBlueWidgetColor == null ? VResUtils.getColorStateList(context,Colors.widgetColor) : arrowBlueWidgetColor;
            refreshColors();
        }
    }

    public void setLoadingVisible(boolean visible) {
        // The spinner is created on first use, so calling this with false still adds a hidden
        // spinner.
        addLoadingView();
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTextWidgetColor(ColorStateList widgetColor) {
        // This applies only when the base customWidget is a TextView; null restores the default
        // widget color resource.
        if (customWidget != null && customWidget instanceof TextView) {
            textWidgetColor = widgetColor == null ? VResUtils.getColorStateList(context,Colors.widgetColor) : widgetColor;
            refreshColors();
        }
    }

    public void setTextWidgetStr(String str) {
        if (customWidget != null && customWidget instanceof TextView) {
            TextView tv = (TextView) customWidget;
            tv.setText(str);
        }
    }

    @Override
    public void setWidgetType(int type) {
        // This follows the same routing as the constructor, but with no TypedArray, so a type 19
        // widget starts with no text, and type 4 is passed straight to the base setWidgetType.
        View widgetView = createWidgetView(type, null);
        if(widgetView != null) {
            super.applyWidgetType(4,widgetView);
        } else {
            super.setWidgetType(type);
        }
    }
}
