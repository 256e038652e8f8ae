/*
 * Paints a divider line as the view's background and sizes the view so the line has a fixed
 * thickness along one axis. The constructor reads color, thickness and orientation from styled
 * attributes with resource fallbacks, resolves a themed drawable id, then calls updateBackground.
 * updateBackground chooses the background and runs again on configuration changes, on becoming
 * visible and on setFollowColor. The size setters call requestLayout so onMeasure picks up the new
 * values.
 */
package com.torviria.widget.components.divider;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.RomVersionUtils;

import res.ColorIds;
import res.DimenIds;
import app.resources.ids.ResourceIdsE;
import app.resources.ids.StyleableAttrs;

/**
 * VDivider 分隔线：分隔线（DIVIDER）用于内容分割。
 * 支持设置颜色、粗细，并可跟随系统主题色彩变化。
 */
public class VDivider extends View {
    public final Context context;
    public int orientation;
    public int dividerHeight;
    public int dividerColor;
    public int uiMode;
    /**
     * Zero means no themed drawable in updateBackground. The constructor passes this initial 0
     * into getGlobalIdentifier and stores the result here.
     */
    public int backgroundResId = 0;
    public boolean followColor = true;

    public int themeColor;

    public boolean isDarkMode = false;

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils2.d("vcomponents_5.0.0.8", "new instance");
        ReflectUtils2.setNightMode(this, 0);
        uiMode = getResources().getConfiguration().uiMode;
        this.context = context;
        float mergedRomVersion = RomVersionUtils.getMergedRomVersion(context);
        // isDarkMode holds the isBelow15 result, not the current night mode. It picks the default
        // style and the fallback resources, and it is never recomputed.
        isDarkMode = RomVersionUtils.isBelow15(mergedRomVersion);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.ATTRS_ICON,
                0,
                isDarkMode?ResourceIdsE.LABEL_ID:ResourceIdsE.HINT_ID);
        // Attribute values win. The resource color and thickness are used only when the attribute
        // is absent.
        themeColor = ta.getColor(StyleableAttrs.MODE_SECOND,context.getResources().getColor(isDarkMode ? ColorIds.DARK_COLOR: ColorIds.LIGHT_COLOR));
        dividerHeight = ta.getDimensionPixelOffset(StyleableAttrs.MODE_THIRD,context.getResources().getDimensionPixelOffset(isDarkMode ? DimenIds.DIVIDER_HEIGHT_DARK :DimenIds.DIVIDER_HEIGHT_LIGHT));
        orientation = ta.getInt(StyleableAttrs.MODE_FIRST, 0);
        ta.recycle();
        // The field initializer at the bottom of the class runs before this constructor body, so
        // this assignment is the value kept.
        isSpecialRom = ResourceUtils2.isGlobalTheme(context);
        backgroundResId = ResourceUtils2.getGlobalIdentifier(context,backgroundResId,isSpecialRom, "vigour_linear_view_divider_light", "drawable", "vivo");
        // This must run after themeColor and backgroundResId are set, because updateBackground
        // reads both.
        updateBackground();
        DebugUtils.showDebugBadge(this, "5.0.0.8");
    }

    public static int getDividerColor(VDivider divider) {
        return divider.themeColor;
    }

    /**
     * 更新背景
     */
    public final void updateBackground() {
        // The priority is the themed drawable, then an explicit dividerColor, then the system
        // color path while themeColor equals a default resource, and otherwise themeColor. While
        // backgroundResId is nonzero, a color from setDividerColor is replaced whenever this runs.
        if (backgroundResId != 0) {
            //主题资源中的背景优先
            setBackground(VResUtils.getDrawable(getContext(), backgroundResId));
        } else if (dividerColor != 0) {
            //修改颜色优先于跟随颜色
            setBackgroundColor(dividerColor);
        } else if (themeColor == context.getResources().getColor(ColorIds.DARK_COLOR) || themeColor == context.getResources().getColor(ColorIds.LIGHT_COLOR)) {
            // This branch runs only when themeColor equals either the dark or the light default
            // color resource.
            VThemeIconUtils.applySystemColor(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setViewDefaultColor() {
                    setBackgroundColor(getDividerColor(VDivider.this));
                }

                @Override
                public void setSystemColorRom13AndLess(float v) {
                    // The float argument is ignored, so this case gets the same color as the
                    // default case.
                    setViewDefaultColor();
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] iColors) {
                    // Fixed palette positions are used: 12 in day mode and 6 in night mode.
                    int color = iColors[12];
                    setBackgroundColor(color);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] iColors) {
                    int color = iColors[6];
                    setBackgroundColor(color);
                }
            });
        } else {
            setBackgroundColor(themeColor);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Colors are reread only when uiMode changes, and the fallback still uses isDarkMode from
        // construction.
        if (uiMode != newConfig.uiMode) {
            uiMode = newConfig.uiMode;
            // No AttributeSet or default style is passed here, so only the context theme can
            // supply MODE_SECOND.
            TypedArray ta = context.obtainStyledAttributes(null, StyleableAttrs.ATTRS_ICON, 0, 0);
            themeColor = ta.getColor(StyleableAttrs.MODE_SECOND,context.getResources().getColor(isDarkMode ? ColorIds.DARK_COLOR : ColorIds.LIGHT_COLOR));
            ta.recycle();
        }
       updateBackground();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //根据我们定义的规则设置View的最终宽高。
        int width; //最终的宽度
        int height;//最终的高度
        // Horizontal with a width size of 1080 and dividerHeight 3 gives 1080x3. Vertical with a
        // height size of 600 gives 3x600. The spec mode is ignored.
        if (orientation == 0) {//水平
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = dividerHeight;
        } else {//垂直
            width = dividerHeight;
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onVisibilityChanged( View changedView,  int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateBackground();
        }
    }

    /**
     * 设置颜色方法
     */
    public void setDividerColor(int dividerColor) {
        // Equal values skip the work. The color is applied directly, bypassing updateBackground's
        // priority order.
        if (this.dividerColor != dividerColor) {
            this.dividerColor = dividerColor;
            setBackgroundColor(this.dividerColor);
        }
    }


    /**
     * 设置大小的方法（宽/高由方向决定）
     */
    public void setDividerHeight(int dividerHeight) {
        if (this.dividerHeight != dividerHeight) {
            this.dividerHeight = dividerHeight;
            requestLayout();
        }
    }

    /**
     * 设置方向的方法：水平时宽度取测量宽度，高度由 dividerHeight 决定；垂直时高度取测量高度，宽度由 dividerHeight 决定
     *
     * @param orientation 0：水平；其他：垂直
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();

        }
    }

    /**
     * 设置是否跟随系统颜色变化
     */
    public void setFollowColor(boolean followColor) {
        // This always reruns updateBackground, but followColor only affects the system color path.
        this.followColor = followColor;
        updateBackground();
    }

    public boolean isSpecialRom = false;


}
