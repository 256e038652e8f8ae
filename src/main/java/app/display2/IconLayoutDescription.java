/*
 * Supplies icon, label and badge margins for launcher grid cells, chosen by the grid's column and
 * row counts, plus a text size limit taken from a height ratio. loadParams first loads base
 * dimensions for every margin and badge field. Then at most one grid-specific branch overrides a
 * subset, so a grid without a branch keeps the base values. Cell size and gap values are read
 * live, not stored.
 */
package app.display2;

import android.content.Context;
import android.content.res.Resources;

import app.feature.LauncherEnvironment;
import layout.LayoutMetrics;
import app.navbar.NavBarManager;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class IconLayoutDescription extends LayoutMargins{

    /**
     * Stays -1 until loadParams runs with a non-null context; the margin and badge floats stay 0
     * in that case.
     */
    public int iconTextSizeLimit= -1;
    /**
     * The margin and badge fields are floats but are filled from getDimensionPixelSize, so they
     * hold whole pixels.
     */
    public float iconTopMargin = 0;
    public float iconBottomMargin= 0;
    public float iconLeftMargin= 0;
    public float iconRightMargin= 0;

    public float labelTopMargin= 0;
    public float labelBottomMargin= 0;
    public float labelLeftMargin= 0;
    public float labelRightMargin= 0;


    public float badgeSize = 0;
    public float badgeOffset = 0;
    public float badgeMargin = 0;
    public float badgeGap = 0;


    /**
     * These accessors return the values from the last load; nothing is recomputed.
     */
    public float getLabelLeftMargin() {
        return labelLeftMargin;
    }

    public float getLabelRightMargin() {
        return labelRightMargin;
    }

    /**
     * The cell size and the gaps between cells are the launcher environment's.
     */
    public int getCellWidth() {
        return LauncherEnvironment.getInstance().getCellWidth();
    }

    /**
     * Reads the environment's cell height on each call, like the width getter.
     */
    public int getCellHeight() {
        return LauncherEnvironment.getInstance().getCellHeight();
    }

    /**
     * The horizontal gap is the environment's cell gap.
     */
    public int getWidthGap() {
        return LauncherEnvironment.getInstance().getCellGap();
    }

    /**
     * The vertical gap is the environment's icon Y offset, not a separate gap value.
     */
    public int getHeightGap() {
        return LauncherEnvironment.getInstance().getIconOffsetY();
    }

    /**
     * Cell width plus horizontal gap: width 200 and gap 20 give a step of 220.
     */
    public int getCellStepX() {
        return getCellWidth() + getWidthGap();
    }

    /**
     * The same sum vertically: height 240 and icon offset 30 give 270.
     */
    public int getCellStepY() {
        return getCellHeight() + getHeightGap();
    }

    public float getBadgeOffset() {
        return badgeOffset;
    }

    public float getBadgeSize() {
        return badgeSize;
    }

    public float getLabelBottomMargin() {
        return labelBottomMargin;
    }

    public float getLabelTopMargin() {
        return labelTopMargin;
    }


    public float getIconTopMargin() {
        return iconTopMargin;
    }

    public float getIconBottomMargin() {
        return iconBottomMargin;
    }

    public float getIconLeftMargin() {
        return iconLeftMargin;
    }

    public float getIconRightMargin() {
        return iconRightMargin;
    }

    public IconLayoutDescription(Context context) {
        loadParams(context);
    }

    public void loadParams(Context context) {
        // A null context returns before any field changes, keeping the previous load's values or
        // the defaults.
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        NavBarManager navBarManager = NavBarManager.getInstance();
        LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
        // The grid size read here picks the override branch below, and it is read once per load.
        int cellCountX = launcherEnvironment.getLayoutCellX();
        int cellCountY = launcherEnvironment.getLayoutCellY();

        // These base assignments must stay before the branches, which only overwrite some of the
        // fields.
        iconTopMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_top_margin);
        iconBottomMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_bottom_margin);
        iconLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_left_margin);
        iconRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_right_margin);

        labelTopMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_top_margin);
        labelBottomMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_bottom_margin);
        badgeSize = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_size);
        badgeOffset = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_offset);
        badgeMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_margin);
        badgeGap = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_gap);

        labelRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_right_margin);
        labelLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_left_margin);
        // 5 x 6 and 5 x 7 override eight fields and keep the base label top and bottom margins,
        // badge size and badge offset. Resource suffixes do not line up across fields, such as top
        // margin _3 with bottom margin _4 here, so match resources per field and not by suffix.
        if (cellCountX == 5 && cellCountY == 6) {
            iconTopMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_top_margin_3);
            iconBottomMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_bottom_margin_4);
            iconLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_left_margin_3);
            iconRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_right_margin_4);
            badgeMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_margin_3);
            badgeGap = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_gap_3);
            labelRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_right_margin_3);
            labelLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_left_margin_3);
        }
        //4x5
        else if (cellCountX == 4 && cellCountY == 5) {
            // A 4 x 5 grid changes only the right and bottom icon margins; everything else keeps
            // the base value.
            iconRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_right_margin_2);
            iconBottomMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_bottom_margin_2);


        } else if (cellCountX == 5 && cellCountY == 7) {
            // 5 x 7 updates the same eight fields as 5 x 6, from its own resources.
            iconTopMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_top_margin_4);
            iconBottomMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_bottom_margin_5);
            iconLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_left_margin_4);
            iconRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_right_margin_5);
            badgeMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_margin_4);
            badgeGap = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_gap_4);
            labelRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_right_margin_4);
            labelLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_left_margin_4);

        }
        //4x7
        else if (cellCountX == 4 && cellCountY == 7) {
            // 4 x 7 and 5 x 9 override all twelve margin and badge fields, so no base value
            // survives for those grids.
            labelTopMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_top_margin_2);
            labelBottomMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_bottom_margin_2);
            badgeSize = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_size_2);
            badgeOffset = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_offset_2);
            iconLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_left_margin_2);
            iconRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_right_margin_3);
            iconTopMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_top_margin_2);
            iconBottomMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_bottom_margin_3);
            badgeMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_margin_2);
            badgeGap = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_gap_2);
            labelRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_right_margin_2);
            labelLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_left_margin_2);

        }
        else if(cellCountX==5&&cellCountY==9){
            // The same twelve fields as 4 x 7, from different resources.
            labelTopMargin =  res.getDimensionPixelSize(R.dimen.icon_layout_description_label_top_margin_3);
            labelBottomMargin =  res.getDimensionPixelSize(R.dimen.icon_layout_description_label_bottom_margin_3);
            badgeSize = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_size_3);
            badgeOffset = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_offset_3);
            iconLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_left_margin_5);
            iconRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_right_margin_6);
            iconTopMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_top_margin_5);
            iconBottomMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_icon_bottom_margin_6);
            badgeMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_margin_5);
            badgeGap = res.getDimensionPixelSize(R.dimen.icon_layout_description_badge_gap_5);
            labelRightMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_right_margin_5);
            labelLeftMargin = res.getDimensionPixelSize(R.dimen.icon_layout_description_label_left_margin_5);
        }
        // The launcher instance is read once into a local, so the null check and the window-height
        // call use the same object.
        final VirtualSystemLauncher vLauncher = VirtualSystemLauncher.getInstance();
        // When window height is in use, the limit follows the window; otherwise it follows the
        // screen height. A ratio of 0.02 on height 2000 gives 40, truncated to int.
        if (vLauncher != null && vLauncher.useWindowHeight()) {
            iconTextSizeLimit = (int) (LayoutMetrics.getSpacingRatio() * vLauncher.getWindowHeight());
        } else {
            iconTextSizeLimit = (int) (LayoutMetrics.getSpacingRatio() * LauncherEnvironment.getInstance().getScreenHeight());
        }
    }
}
