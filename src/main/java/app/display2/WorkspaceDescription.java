/*
 * Derives workspace sizes, margins, cell sizes and fixed scale ratios from dimension resources and
 * screen metrics, storing them in public fields and inherited spacing fields. Each loadParams call
 * resets every ratio and size to the base values. Then the pad layout, or failing that
 * multi-window mode, overrides some of them. Usable width comes from screen height and usable
 * height from screen width, except in the pad branch.
 */
package app.display2;

import android.content.Context;
import android.content.res.Resources;

import app.feature.LauncherEnvironment;
import app.navbar.NavBarManager;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class WorkspaceDescription extends LayoutMargins{
    public int paddingTopPx;
    public int marginLeftPx;
    public int marginRightPx;
    public int paddingBottomPx;
    public int iconSizePx;

    /**
     * The -1 cell sizes remain only when loadParams returns early on a null context.
     */
    public int cellSizeD = -1;
    public int cellSizeC = -1;
    public int cellSizeB = -1;
    public int cellSizeA = -1;

    public int cellWidthPx;
    public int usableWidthPx;
    public int usableHeightPx;
    public int cellHeightPx;
    public int iconGapPx;
    public float labelRatio;

    public float scaleTopRatio;
    public float scaleIconRatio;
    public float scaleCellRatio;
    public float scaleGapRatio;
    public float scaleLeftRatio;
    public float scaleLabelRatio;
    public float scaleBarRatio;
    public float scaleShadowRatio;
    public float scaleSpacingRatio;
    public float scaleRadiusRatio;

    /**
     * Returns labelRatio, which loadParams sets to 0.150; the iconRatio field is separate and is
     * not read here.
     */
    public float getIconRatio() {
        return labelRatio;
    }

    public float iconRatio;

    public int getIconGapPx() {
        return iconGapPx;
    }

    /**
     * A folder's pages take the workspace's left margin and top padding.
     */
    public int getFolderPaddingWidth() {
        return marginLeftPx;
    }

    public int getFolderPaddingTop() {
        return paddingTopPx;
    }

    public WorkspaceDescription(Context context) {
        loadParams(context);
    }


    public void loadParams(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        //获取head及底部导航栏的高度
        final int topNavAndHeadHeightPx = LauncherEnvironment.getInstance().getStatusBarHeight() + NavBarManager.getInstance().getNavHeight();
        int screenHeightPx = LauncherEnvironment.getInstance().getScreenHeight();
        int screenWidthPx = LauncherEnvironment.getInstance().getScreenWidth();
        // Screen height 2000, status bar 50 and navigation height 100 give a usable width of 1850.
        usableWidthPx = screenHeightPx - topNavAndHeadHeightPx;
        usableHeightPx = screenWidthPx;
        cellSizeB = res.getDimensionPixelSize(R.dimen.workspace_description_cell_size_b);
        // cellSizeA and cellSizeC share one resource, and cellSizeD copies cellSizeB.
        cellSizeC = cellSizeA = res.getDimensionPixelSize(R.dimen.workspace_description_cell_size_a);
        cellSizeD = cellSizeB;

        spacing = res.getDimensionPixelSize(R.dimen.workspace_description_spacing);
        safeRight = res.getDimensionPixelSize(R.dimen.workspace_description_safe_right);
        spacingC = res.getDimensionPixelSize(R.dimen.workspace_description_spacing_c);
        iconGapPx = res.getDimensionPixelSize(R.dimen.workspace_description_icon_gap_px);

        spacingA = res.getDimensionPixelSize(R.dimen.workspace_description_spacing_a);
        spacingB = res.getDimensionPixelSize(R.dimen.workspace_description_spacing_b);

        cellWidthPx = res.getDimensionPixelSize(R.dimen.workspace_description_cell_width_px_2);
        cellHeightPx = res.getDimensionPixelSize(R.dimen.workspace_description_cell_height_px_2);

        marginLeftPx = res.getDimensionPixelSize(R.dimen.workspace_description_margin_left_px);
        marginRightPx = res.getDimensionPixelSize(R.dimen.workspace_description_margin_right_px);
        paddingTopPx = res.getDimensionPixelSize(R.dimen.workspace_description_padding_top_px);
        paddingBottomPx = res.getDimensionPixelSize(R.dimen.workspace_description_padding_bottom_px);
        // The icon size follows cellSizeA as read, before any pad scaling.
        iconSizePx = cellSizeA;
        labelRatio = 0.150f;

        scaleLabelRatio = 0.0f;
        scaleTopRatio = 0.23868313f;
        scaleIconRatio = 0.37037036f;
        scaleSpacingRatio = 0.8515556f;
        scaleBarRatio = 0.44047052f;
        scaleCellRatio = 0.73060447f;
        scaleGapRatio = 0.03253484f;
        scaleLeftRatio = 0.0f;
        scaleShadowRatio = 0.21245848f;
        scaleRadiusRatio = 0.093076415f;
        iconRatio = 0.14705883f;
        // The pad check comes first, so a pad in multi-window mode gets only the pad overrides.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isPadLayout()) {
            paddingTopPx = res.getDimensionPixelSize(R.dimen.workspace_description_padding_top_px_2);
            marginRightPx = res.getDimensionPixelSize(R.dimen.workspace_description_margin_right_px_2);
            spacingC = 0;
            spacing = 0;
            // These four lines read cellSizeA and cellSizeB before the two lines after them scale
            // those by 0.90, so keep that order. With A = 100 and B = 120: C = 85, D = 102, bottom
            // padding 90, icon 85, then B = 108 and A = 90.
            cellSizeC = (int) (0.85f * cellSizeA);
            cellSizeD = (int) (0.85f * cellSizeB);
            paddingBottomPx = (int) (0.75f * cellSizeB);
            iconSizePx = (int) (0.85f * cellSizeA);
            cellSizeB = (int) (0.90f * cellSizeB);
            cellSizeA = (int) (0.90f * cellSizeA);
            cellWidthPx = res.getDimensionPixelSize(R.dimen.workspace_description_cell_width_px);
            cellHeightPx = res.getDimensionPixelSize(R.dimen.workspace_description_cell_height_px);
            // Here usable width and height take the matching screen axes.
            usableWidthPx = LauncherEnvironment.getInstance().getScreenWidth();
            usableHeightPx = LauncherEnvironment.getInstance().getScreenHeight();
            // Only six ratios change; the gap, left, shadow and radius ratios and iconRatio keep
            // their base values.
            scaleLabelRatio = 0.04925f;
            scaleTopRatio = 0.041472223f;
            scaleCellRatio = 0.23023255f;
            scaleIconRatio = 0.63f;
            scaleSpacingRatio = 0.2703477f;
            scaleBarRatio = 0.7022222f;
        } else if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInMultiWindowMode()) {
            // Uses getIconRatio, which is 0.150: height 2000 gives 2000 - 300 = 1700. This drops
            // the status and navigation bar subtraction made above.
            usableWidthPx = LauncherEnvironment.getInstance().getScreenHeight() - (int) (LauncherEnvironment.getInstance().getScreenHeight() * getIconRatio());
            scaleTopRatio = 0.19934157f;
            // With navigation keys on, the multi-window top ratio is replaced with a smaller one.
            if (NavBarManager.getInstance().isNavKeyOn()) {
                scaleTopRatio = 0.17034157F;
            }
        }
    }

}
