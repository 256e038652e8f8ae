/*
 * Fills folder geometry fields from resources, the status bar, screen sizes and fixed scale
 * constants. It then overrides part of them for the pad layout or, failing that, for multi-window
 * mode. Every loadParams call resets the constants before the branches, so leaving a mode restores
 * the base values on the next load. getFolderWidth and getFolderHeight scale the pixel bases by
 * their ratios.
 */
package app.display2;

import android.content.Context;
import android.content.res.Resources;

import app.feature.LauncherEnvironment;
import app.navbar.NavBarManager;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class FolderDescription extends LayoutMargins{

    public int folderPaddingLeft;
    public int folderPaddingTop;
    /**
     * These -1 defaults remain only when loadParams returns early on a null context.
     */
    public int folderMarginLeft = -1;
    public int folderMarginRight = -1;
    public int folderMarginTop = -1;
    public int folderCellWidth;
    public int folderCellHeight;
    public int folderOffsetX;
    public int folderWidthPx;
    public int folderHeightPx;
    public float folderRatio;

    public float folderScaleY;
    public float folderScaleX;
    public float folderScaleV;
    public float folderScaleZ;
    public float folderScaleW;
    public float folderWidthRatio;
    public float folderHeightRatio;

    public float folderRatioA;
    public float folderRatioB;

    public int getFolderWidth() {
        // Truncates the product: a screen height of 2000 gives 2000 * 0.1275 = 255.
        return (int) (folderWidthPx * folderWidthRatio);
    }

    public int getFolderHeight() {
        // By default the base is the screen width, so 1080 gives 239.99..., truncated to 239.
        return (int) (folderHeightPx * folderHeightRatio);
    }

    public float getFolderRatio() {
        return folderRatio;
    }


    public FolderDescription(Context context) {
        loadParams(context);
    }

    public void loadParams(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        if (NavBarManager.getInstance().isNavKeyOn()) {
            folderPaddingLeft = res.getDimensionPixelSize(R.dimen.folder_description_folder_padding_left_2);
            folderPaddingTop = res.getDimensionPixelSize(R.dimen.folder_description_folder_padding_top_2);
            folderMarginTop = res.getDimensionPixelSize(R.dimen.folder_description_folder_margin_top);
        } else {
            folderPaddingLeft = res.getDimensionPixelSize(R.dimen.folder_description_folder_padding_left);
            folderPaddingTop = res.getDimensionPixelSize(R.dimen.folder_description_folder_padding_top);
            folderMarginTop = res.getDimensionPixelOffset(R.dimen.folder_description_folder_margin_top);
        }

        folderMarginLeft = res.getDimensionPixelSize(R.dimen.folder_description_folder_margin_left);
        folderMarginRight = res.getDimensionPixelSize(R.dimen.folder_description_folder_margin_right);
        // folderMarginTop ends as the status bar height here. Only the pad and multi-window
        // branches below replace it with the resource value.
        folderMarginTop = LauncherEnvironment.getInstance().getStatusBarHeight();
        folderCellWidth = res.getDimensionPixelSize(R.dimen.folder_description_folder_cell_width);
        folderCellHeight = res.getDimensionPixelSize(R.dimen.folder_description_folder_cell_height);
        folderOffsetX = res.getDimensionPixelSize(R.dimen.folder_description_folder_offset_x);
        // By default the width base takes the screen height and the height base takes the screen
        // width; the pad branch sets them from the matching axes.
        folderWidthPx = LauncherEnvironment.getInstance().getScreenHeight();
        folderHeightPx = LauncherEnvironment.getInstance().getScreenWidth();
        // folderRatio must be assigned before the pad branch, whose height formula reads it
        // through getFolderRatio.
        folderRatio = 0.150f;
        folderScaleV = 0.079166666f;
        folderScaleW = 0.09916667f;
        folderScaleX = 0.045000000f;
        folderScaleY = 0.030833334f;
        folderScaleZ = 0.637500000f;
        folderRatioA= 0.115f;
        folderRatioB= 0.055555556f;
        folderWidthRatio=0.1275f;
        folderHeightRatio=0.22222222f;
        // The pad check comes first, so a pad layout in multi-window mode gets only the pad
        // overrides.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isPadLayout()) {
            folderCellWidth = 0;
            folderMarginLeft = 0;
            folderPaddingTop = LauncherEnvironment.getInstance().getScreenWidth() - ScreenLayoutDescription.dpToPx(context, 15);
            folderOffsetX = LauncherEnvironment.getInstance().getScreenWidth() - ScreenLayoutDescription.dpToPx(context, 90);
            folderMarginRight = 0;
            folderWidthPx = LauncherEnvironment.getInstance().getScreenWidth();
            folderMarginTop = res.getDimensionPixelOffset(R.dimen.folder_description_folder_margin_top);
            // Screen height 2000, navigation height 100, status bar 50 and ratio 0.15 give 2000 -
            // 100 - 300 - 50 = 1550.
            folderHeightPx = LauncherEnvironment.getInstance().getScreenHeight() - NavBarManager.getInstance().getNavHeight() - (int) (LauncherEnvironment.getInstance().getScreenHeight() * getFolderRatio()) - LauncherEnvironment.getInstance().getStatusBarHeight();
            folderScaleW = 0.01882487f;
            folderScaleZ = 0.7595885F;
            folderScaleV = 0.044166666f;
        } else if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInMultiWindowMode()) {
            // Screen height 2000 gives 2000 - 300 = 1700.
            folderWidthPx = LauncherEnvironment.getInstance().getScreenHeight() - (int) (LauncherEnvironment.getInstance().getScreenHeight() * getFolderRatio());
            folderMarginTop = res.getDimensionPixelOffset(R.dimen.folder_description_folder_margin_top);
            folderScaleV = 0.044166666f;
        }
    }
}
