/*
 * Styles a TextView as the fast-scroll popup label, and keeps the chosen popup color and
 * background drawable in static fields shared by all callers. The styler lambda sizes and places
 * the view, then picks a color through VThemeIconUtils callbacks. It then tints a newly wrapped
 * background drawable with whatever popupColor holds at that point, and applies the text settings.
 * Each styled view replaces both static values, so getPopupColor and getPopupDrawable report the
 * most recent styling.
 */
package app.scroll;

import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;


import app.common.TextViewConsumer;
import androidx.core.graphics.drawable.DrawableCompat;

public class PopupViewStyle {
    /**
     * Written by the color callbacks below and read when tinting the background.
     */
    public static int popupColor;
    public static Drawable popupDrawable;

    public static Drawable getPopupDrawable() {
        return popupDrawable;
    }

    /**
     * Each setter returns the value it has just stored.
     */
    public static Drawable setPopupDrawable(Drawable popupDrawable) {
        PopupViewStyle.popupDrawable = popupDrawable;
        return PopupViewStyle.popupDrawable;
    }

    public static int getPopupColor() {
        return popupColor;
    }

    public static int setPopupColor(int popupColor) {
        PopupViewStyle.popupColor = popupColor;
        return PopupViewStyle.popupColor;
    }

    /**
     * True only when every channel is at or below min. For example, 0x303030 with min 0x40 counts
     * as dark, but 0x303050 does not, because blue is 0x50.
     */
    public static boolean isDarkColor(int pressedColor, int min) {
        int r = Color.red(pressedColor);
        int g = Color.green(pressedColor);
        int b = Color.blue(pressedColor);
        return g <= min & b <= min && r <= min;
    }

    public static TextViewConsumer<TextView> styler = textView -> {
        Resources resources = textView.getResources();

        int marginEnd = resources.getDimensionPixelOffset(Dimens.popupMarginEnd);
        int min = resources.getDimensionPixelSize(Dimens.popupMinWidth);
        int min2 = resources.getDimensionPixelOffset(Dimens.popupMinHeight);
        textView.setMinimumWidth(min);
        textView.setMinimumHeight(min2);
        // The cast requires the view to already carry FrameLayout.LayoutParams. The popup is
        // pinned right and vertically centered, with the end margin from resources.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.setMarginEnd(marginEnd);
        textView.setLayoutParams(params);
        VThemeIconUtils.applySystemColor(textView.getContext(), true, new VThemeIconUtils.ISystemColorRom14() {

            @Override
            public void setSystemColorByDayModeRom14(final int[] systemColor) {
                // Day mode takes entry 2 of the system color array, and night mode below takes
                // entry 1.
                setPopupColor(systemColor[2]);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                setPopupColor(systemColor[1]);
            }

            @Override
            public void setSystemColorRom13AndLess(float version) {
                // Starts from the theme color for this key, falling back to the packaged popup
                // background color resource.
                setPopupColor(VThemeIconUtils.getThemeColor(textView.getContext(), "torviria.scrollbar.popupview.background_color", resources.getColor(PopupColorRes.popupBackgroundColor)));

                // From version 13, night mode (color mode 1 or more) with a system primary color
                // other than -1 replaces the theme color.
                if (version >= 13.0F) {
                    boolean nightMode = (VThemeIconUtils.getSystemColorMode() >= 1);
                    int systemColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (!nightMode || systemColor == -1) {
                        return;
                    }
                    setPopupColor(systemColor);
                }
            }

            @Override
            public void setViewDefaultColor() {
                setPopupColor(VThemeIconUtils.getThemeColor(textView.getContext(), "torviria.scrollbar.popupview.background_color", resources.getColor(PopupColorRes.popupBackgroundColor)));
            }
        });
        // The stored drawable is tinted with the color picked above and then set as this view's
        // background.
        setPopupDrawable(DrawableCompat.wrap(resources.getDrawable(PopupDrawableRes.popupBackground)));
        DrawableCompat.setTintList(getPopupDrawable(), ColorStateList.valueOf(getPopupColor()));

        textView.setBackground(getPopupDrawable());
        // Single line with middle ellipsis keeps long labels on one centered line.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine(true);
        textView.setTextColor(resources.getColor(PopupColorRes.popupTextColor));
        // The size is read as pixels, so it is set in px units to avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(Dimens.popupTextSize));
        TextWeightUtils.setTextWeightMediumBold(textView);
    };
}
