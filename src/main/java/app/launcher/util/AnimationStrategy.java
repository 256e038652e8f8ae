package app.launcher.util;

import android.content.res.Resources;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

/**
 * The paddings of icons and widgets in their cells, in pixels, for each grid (the 4-column grid has
 * its own) and icon size style (0, 1 or the default), read from the dimensions once.
 */
public class AnimationStrategy {
    public static volatile AnimationStrategy instance;

    public final Resources res;

    public static AnimationStrategy getInstance() {
        if (instance == null) {
            synchronized (AnimationStrategy.class) {
                if (instance == null) {
                    instance = new AnimationStrategy(LauncherApplication.getInstance().getResources());
                }
            }
        }
        return instance;
    }

    public AnimationStrategy(Resources res) {
        this.res = res;
    }

    public int getWidgetPadding() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_padding);
    }

    public int getWidgetPaddingStyle0() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_padding_style0);
    }

    public int getWidgetPaddingStyle1() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_padding_style1);
    }

    public int getWidgetPaddingGrid4() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_padding_grid4);
    }

    public int getWidgetPaddingGrid4Style0() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_padding_grid4_style0);
    }

    public int getWidgetPaddingGrid4Style1() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_padding_grid4_style1);
    }

    public int getIconPadding() {
        return res.getDimensionPixelSize(R.dimen.strategy_icon_padding);
    }

    public int getIconPaddingStyle1() {
        return res.getDimensionPixelSize(R.dimen.strategy_icon_padding_style1);
    }

    public int getIconPaddingGrid4() {
        return res.getDimensionPixelSize(R.dimen.strategy_icon_padding_grid4);
    }

    public int getIconPaddingGrid4Style1() {
        return res.getDimensionPixelSize(R.dimen.strategy_icon_padding_grid4_style1);
    }

    /** Space below an icon's title in its cell. */
    public int getBottomInset() {
        return res.getDimensionPixelSize(R.dimen.strategy_bottom_inset);
    }

    public int getHorizontalPadding() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_horizontal_padding);
    }

    public int getTopPadding() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_top_padding);
    }

    public int getBottomPadding() {
        return res.getDimensionPixelSize(R.dimen.strategy_widget_bottom_padding);
    }
}
