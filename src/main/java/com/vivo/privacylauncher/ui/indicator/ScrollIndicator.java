/*
 * A page counter: it shows a text label and an icon next to a scrolling area. formatLevelText
 * turns the 0-based level into text. It uses "current/total", or a "first-second/total" page pair
 * on phone-pad devices. The parts are mirrored in RTL, and in restricted regions the numbers go
 * through NumberFormat. setLayoutSizes must run before setCurrentLevel or setTotalLevel, because
 * both call refresh, which sizes the container from those values. onScroll scales and fades the
 * scrolling area and lifts the label as the progress changes.
 */
package com.vivo.privacylauncher.ui.indicator;

import app.feature.LauncherEnvironment;

import app.display2.ViewDescriptionManager;

import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.report.VCodeDataReporter;

import java.text.NumberFormat;

public class ScrollIndicator extends LinearLayout {
    /**
     * Set when the level changes. It stays true until setCurrentLevel finds a launcher with a
     * workspace and reports once.
     */
    public boolean levelChanged = false;
    public int currentLevel;
    public Context context;
    public int maxWidth;
    public RelativeLayout layoutContainer;
    public TextView levelText;
    public ImageView levelIcon;
    public View targetView;
    public int pageWidth;
    public int pageHeight;
    public int spacing;
    public boolean hideText;
    public int totalLevel;
    public int textOffset;
    /**
     * Icon alpha at progress 0. onScroll fades it linearly to 0 at progress 1.
     */
    public float iconAlpha = 0.4f;
    public float startScaleX;
    public float endScaleX;
    public float startScaleY;
    public float endScaleY;
    public int indicatorType = 0;

    public ScrollIndicator(Context context2, AttributeSet attributeSet) {
        super(context2, attributeSet);
        this.startScaleX = 0.8f;
        this.endScaleX = 1.0f;
        this.startScaleY = 0.8f;
        this.endScaleY = 1.0f;
        this.context = context2;
    }

    /**
     * level is 0-based. Outside phone-pad mode, or when indicatorType is 1, level 2 of 5 gives
     * "3/5", shown as "5/3" in RTL. In phone-pad mode, level 2 of 6 gives the pair "3-4/6", shown
     * as "6/4-3" in RTL. When the page count is odd and the level is the last page, level 4 of 5
     * gives "5/5". The country comes from the first configured locale. In restricted regions the
     * numbers use the default NumberFormat.
     */
    public final String formatLevelText(int level) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        NumberFormat instance = NumberFormat.getInstance();
        StringBuilder builder;
        if (!LauncherEnvironment.getInstance().isPhonePad() || isSpecialType()) {
            String format;
            if (!LauncherComponents.isRestrictedRegion(country)) {
                if (Utilities2.getRtl()) {
                    return this.totalLevel + "/" + (level + 1);
                }
                format = (level + 1) + "/" + this.totalLevel;
            } else if (Utilities2.getRtl()) {
                builder = new StringBuilder();
                builder.append(instance.format(totalLevel));
                builder.append("/");
                builder.append(instance.format(level + 1));
                return builder.toString();
            } else {
                builder = new StringBuilder();
                builder.append(instance.format(level + 1));
                builder.append("/");
                builder.append(instance.format(totalLevel));
                format = builder.toString();
            }
            return format;
        } else if (this.totalLevel % 2 == 0 || level != this.totalLevel - 1) {
            StringBuilder builder2;
            if (!LauncherComponents.isRestrictedRegion(country)) {
                if (Utilities2.getRtl()) {
                    builder2 = new StringBuilder();
                    builder2.append(totalLevel);
                    builder2.append("/");
                    builder2.append(level + 1 + 1);
                    builder2.append("-");
                    builder2.append(level + 1);
                    return builder2.toString();
                }
                // The left-to-right case for unrestricted regions builds "first-second" here. The
                // shared lines after the if chain then append "/total".
                builder2 = new StringBuilder();
                builder2.append(level + 1);
                builder2.append("-");
                builder2.append(level + 1 + 1);

            } else if (Utilities2.getRtl()) {
                builder = new StringBuilder();
                builder.append(instance.format(totalLevel));
                builder.append("/");
                builder.append(instance.format(level + 1 + 1));
                builder.append("-");
                builder.append(instance.format(level + 1));
                return builder.toString();
            } else {
                builder2 = new StringBuilder();
                builder2.append(instance.format(level + 1));
                builder2.append("-");
                builder2.append(instance.format(level + 1 + 1));
                builder2.append("/");
                builder2.append(instance.format(totalLevel));
                return builder2.toString();
            }
            builder2.append("/");
            builder2.append(totalLevel);
            return builder2.toString();
        } else {
            // Last page of an odd page count is shown on its own
            StringBuilder builder3;
            if (LauncherComponents.isRestrictedRegion(country)) {
                builder3 = new StringBuilder();
                builder3.append(instance.format(totalLevel));
                builder3.append("/");
                builder3.append(instance.format(totalLevel));
            } else {
                builder3 = new StringBuilder();
                builder3.append(totalLevel);
                builder3.append("/");
                builder3.append(totalLevel);
            }
            return builder3.toString();
        }
    }

    public boolean isSpecialType() {
        return indicatorType == 1;
    }

    /**
     * progress runs from 0 to 1. The third argument of applyTransform is passed as false.
     */
    public void onScroll(float progress, boolean fromRight) {
        applyTransform(progress, fromRight, false);
        // At either end of the scroll, this clears the leftward textOffset shift that
        // onFinishInflate applies.
        if (progress == 0.0f || progress == 1.0f) {
            levelIcon.setTranslationX(0.0f);
            levelText.setTranslationX(0.0f);
        }
        if (!hideText) {
            // Lifts the icon and the text by the dock's bottom padding times the progress. For
            // example, a padding of 40 at progress 0.5 moves them up by 20, and the icon alpha
            // becomes 0.5 × 0.4 = 0.2.
            float f = ViewDescriptionManager.getInstance().getDockDescription().getDockPaddingBottom();
            levelIcon.setAlpha((1.0f - progress) * iconAlpha);
            float f2 = (-progress) * f;
            this.levelIcon.setTranslationY(f2);
            levelText.setTranslationY(f2);
            if (progress == 0.0f) {
                // At rest the icon is hidden. The text stays visible only when the scroll came
                // from the right.
                this.levelIcon.setVisibility(View.GONE);
                levelText.setVisibility(!fromRight ? View.GONE : View.VISIBLE);
                return;
            }
            return;
        }
        this.levelIcon.setVisibility(View.GONE);
        levelText.setVisibility(View.GONE);
    }

    public void setLayoutSizes(int i, int i2, int i3, int i4, boolean z) {
        pageWidth = i;
        pageHeight = i2;
        spacing = i3;
        maxWidth = i4;
        hideText = z;
    }

    /**
     * Alpha follows the progress directly. Both branches interpolate between the start scale and
     * the end scale. For example, with 0.8 and 1.0 at progress 0.5, either branch gives 0.9.
     */
    public final void applyTransform(float progress, boolean leftToRight, boolean x) {
        float scaleX;
        float scaleY;
        if (leftToRight) {
            scaleX = startScaleX + ((endScaleX - startScaleX) * progress);
            scaleY = startScaleY + ((endScaleY - startScaleY) * progress);
            targetView.setAlpha(progress);
            targetView.setScaleX(scaleX);
            targetView.setScaleY(scaleY);
            return;
        } else {
            scaleX = (startScaleX - endScaleX) * (1.0f - progress);
            scaleY = endScaleY + ((startScaleY - endScaleY) * (1.0f - progress));
            targetView.setAlpha(progress);
            targetView.setScaleX(endScaleX + scaleX);
            targetView.setScaleY(scaleY);
            return;
        }
    }

    /**
     * The container width is pageWidth plus spacing on both sides, capped at maxWidth. startScaleX
     * then makes a shrunk area match one page. For example, a pageWidth of 300, a spacing of 20
     * and a maxWidth of 400 give 340, and startScaleX becomes 300/340 ≈ 0.88. If all sizes are
     * still 0, the float division gives NaN.
     */
    public final void updateWidth() {
        int i = pageWidth + (spacing * 2);
        i = Math.min(i, maxWidth);
        int min = Math.min(pageWidth, maxWidth);
        LayoutParams layoutParams = (LayoutParams) layoutContainer.getLayoutParams();
        layoutParams.width = i;
        layoutContainer.setLayoutParams(layoutParams);
        startScaleX = (1.0f * min) / i;
    }

    public void refresh() {
        updateWidth();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Resources resources = context.getResources();
        textOffset = resources.getDimensionPixelSize(R.dimen.scroll_indicator_text_offset);
        layoutContainer = findViewById(R.id.indicator_container);
        levelText = findViewById(R.id.level_text);
        levelIcon = findViewById(R.id.level_icon);
        targetView = findViewById(R.id.scrolling_area);
        // Both views start shifted left by textOffset. onScroll clears the shift at progress 0 or
        // 1.
        levelText.setTranslationX(-textOffset);
        levelIcon.setTranslationX(-textOffset);
    }

    public void setCurrentLevel(int i) {
        if (currentLevel != i) {
            currentLevel = i;
            levelChanged = true;
        }
        // refresh runs on every call, even when the level is unchanged, so the width always
        // reflects the current layout sizes.
        refresh();
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        // The report is deferred while there is no launcher or workspace. The flag stays set so
        // the next call reports it.
        if (levelChanged && launcher != null && launcher.getWorkspace() != null) {
            VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onUserPresent();
            levelChanged = false;
        }
        if (!hideText) {
            // The label is rewritten here only. setTotalLevel does not update the text until the
            // next setCurrentLevel call.
            levelText.setText(formatLevelText(i));
        }
    }

    public void setIndicatorType(int i) {
        this.indicatorType = i;
    }

    public void setTotalLevel(int totalLevel) {
        if (this.totalLevel != totalLevel) {
            this.totalLevel = totalLevel;
        }
        refresh();
    }
}
