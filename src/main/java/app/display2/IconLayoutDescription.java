package app.display2;

import android.content.Context;
import android.content.res.Resources;

import app.feature.LauncherEnvironment;
import layout.LayoutMetrics;
import app.navbar.NavBarManager;
import com.vivo.privacylauncher.VirtualSystemLauncher;

/**
 * Icon, label and badge margins, chosen by the exact grid size, plus a text size limit.
 */
public class IconLayoutDescription extends LayoutMargins{

    public int iconTextSizeLimit= -1;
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

    public int getCellHeight() {
        return LauncherEnvironment.getInstance().getCellHeight();
    }

    public int getWidthGap() {
        return LauncherEnvironment.getInstance().getCellGap();
    }

    public int getHeightGap() {
        return LauncherEnvironment.getInstance().getIconOffsetY();
    }

    public int getCellStepX() {
        return getCellWidth() + getWidthGap();
    }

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
        if (context == null) {
            // A null context leaves iconTextSizeLimit at -1 and every margin at 0.
            return;
        }
        Resources res = context.getResources();
        NavBarManager navBarManager = NavBarManager.getInstance();
        LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
        int cellCountX = launcherEnvironment.getLayoutCellX();
        int cellCountY = launcherEnvironment.getLayoutCellY();

        // Defaults are read first. The grid branches below replace only some of them, and the rest
        // keep these values.
        iconTopMargin = res.getDimensionPixelSize(2131170783);
        iconBottomMargin = res.getDimensionPixelSize(2131170797);
        iconLeftMargin = res.getDimensionPixelSize(2131170790);
        iconRightMargin = res.getDimensionPixelSize(2131170805);

        labelTopMargin = res.getDimensionPixelSize(2131170822);
        labelBottomMargin = res.getDimensionPixelSize(2131170816);
        badgeSize = res.getDimensionPixelSize(2131170298);
        badgeOffset = res.getDimensionPixelSize(2131170292);
        badgeMargin = res.getDimensionPixelSize(2131170837);
        badgeGap = res.getDimensionPixelSize(2131170851);

        labelRightMargin = res.getDimensionPixelSize(2131170830);
        labelLeftMargin = res.getDimensionPixelSize(2131170844);
        // Grids match on exact column and row counts. Any other grid uses the defaults.
        if (cellCountX == 5 && cellCountY == 6) {
            iconTopMargin = res.getDimensionPixelSize(2131170786);
            iconBottomMargin = res.getDimensionPixelSize(2131170801);
            iconLeftMargin = res.getDimensionPixelSize(2131170793);
            iconRightMargin = res.getDimensionPixelSize(2131170809);
            badgeMargin = res.getDimensionPixelSize(2131170840);
            badgeGap = res.getDimensionPixelSize(2131170854);
            labelRightMargin = res.getDimensionPixelSize(2131170833);
            labelLeftMargin = res.getDimensionPixelSize(2131170847);
        }
        //4x5
        else if (cellCountX == 4 && cellCountY == 5) {
            // 4x5 changes only the right and bottom icon margins.
            iconRightMargin = res.getDimensionPixelSize(2131170807);
            iconBottomMargin = res.getDimensionPixelSize(2131170799);


        } else if (cellCountX == 5 && cellCountY == 7) {
            // 5x7 keeps the default label top and bottom margins and the default badge size and
            // offset.
            iconTopMargin = res.getDimensionPixelSize(2131170788);
            iconBottomMargin = res.getDimensionPixelSize(2131170803);
            iconLeftMargin = res.getDimensionPixelSize(2131170795);
            iconRightMargin = res.getDimensionPixelSize(2131170811);
            badgeMargin = res.getDimensionPixelSize(2131170842);
            badgeGap = res.getDimensionPixelSize(2131170856);
            labelRightMargin = res.getDimensionPixelSize(2131170835);
            labelLeftMargin = res.getDimensionPixelSize(2131170849);

        }
        //4x7
        else if (cellCountX == 4 && cellCountY == 7) {
            // 4x7 and 5x9 are the only branches that also replace label top and bottom margins and
            // badge size and offset.
            labelTopMargin = res.getDimensionPixelSize(2131170824);
            labelBottomMargin = res.getDimensionPixelSize(2131170818);
            badgeSize = res.getDimensionPixelSize(2131170300);
            badgeOffset = res.getDimensionPixelSize(2131170294);
            iconLeftMargin = res.getDimensionPixelSize(2131170792);
            iconRightMargin = res.getDimensionPixelSize(2131170808);
            iconTopMargin = res.getDimensionPixelSize(2131170785);
            iconBottomMargin = res.getDimensionPixelSize(2131170800);
            badgeMargin = res.getDimensionPixelSize(2131170839);
            badgeGap = res.getDimensionPixelSize(2131170853);
            labelRightMargin = res.getDimensionPixelSize(2131170832);
            labelLeftMargin = res.getDimensionPixelSize(2131170846);

        }
        else if(cellCountX==5&&cellCountY==9){
            labelTopMargin =  res.getDimensionPixelSize(2131170827);
            labelBottomMargin =  res.getDimensionPixelSize(2131170821);
            badgeSize = res.getDimensionPixelSize(2131170303);
            badgeOffset = res.getDimensionPixelSize(2131170297);
            iconLeftMargin = res.getDimensionPixelSize(2131170796);
            iconRightMargin = res.getDimensionPixelSize(2131170812);
            iconTopMargin = res.getDimensionPixelSize(2131170789);
            iconBottomMargin = res.getDimensionPixelSize(2131170804);
            badgeMargin = res.getDimensionPixelSize(2131170843);
            badgeGap = res.getDimensionPixelSize(2131170857);
            labelRightMargin = res.getDimensionPixelSize(2131170836);
            labelLeftMargin = res.getDimensionPixelSize(2131170850);
        }
        final VirtualSystemLauncher vLauncher = VirtualSystemLauncher.getInstance();
        if (vLauncher != null && vLauncher.useWindowHeight()) {
            // The window height is used when the launcher reports useWindowHeight, otherwise the
            // screen height. E.g. 0.02 * 2400 gives 48.
            iconTextSizeLimit = (int) (LayoutMetrics.getSpacingRatio() * vLauncher.getWindowHeight());
        } else {
            iconTextSizeLimit = (int) (LayoutMetrics.getSpacingRatio() * LauncherEnvironment.getInstance().getScreenHeight());
        }
    }
}
