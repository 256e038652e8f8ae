/*
 * Computes pixel sizes for a widget description layout from dimension resources and the workspace
 * column count, and stores them in public fields. loadParams rewrites those fields on each call;
 * the constructor runs it once, and callers can call it again to recompute.
 */
package app.display2;

import android.content.Context;
import android.content.res.Resources;
import com.vivo.privacylauncher.R;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;

public class AllWidgetDescription extends LayoutMargins{

    public int totalWidth;
    public int iconSize;
    public int cellMargin;
    public int previewHeight;
    public int previewGap;
    public int titleHeight;
    /**
     * availableWidth and contentWidth stay -1 until loadParams runs with a non-null context.
     */
    public int availableWidth = -1;
    public int contentWidth = -1;
    public int iconPadding;
    public int labelSize;
    public int labelPadding;


    public AllWidgetDescription(Context context) {
        loadParams(context);
    }

    //获取参数
    public void loadParams(Context context) {
        if (context == null) {
            return;
        }
        AppLogger.debug("Launcher.AllWidgetDescription", "AllWidgetDescription initParam");
        Resources res = context.getResources();
        LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
        final int nCellCountX = launcherEnvironment.getWorkspaceCols();
        // This uses getDimensionPixelSize, while cellMargin reads the same dimension with
        // getDimensionPixelOffset, so the two values can differ by rounding.
        final int nWorkspaceMarginWidth = res.getDimensionPixelSize(R.dimen.launcher_environment_widget_cell_width) * nCellCountX;
        availableWidth = res.getDisplayMetrics().widthPixels - nWorkspaceMarginWidth;
        // Halves the leftover width with an arithmetic shift: width 1080, dimension 200 and 4
        // columns give 280, then 140. A negative leftover such as -3 becomes -2.
        availableWidth = availableWidth >> 1;
        contentWidth = availableWidth;
        cellMargin = res.getDimensionPixelOffset(R.dimen.launcher_environment_widget_cell_width);
        previewHeight = res.getDimensionPixelOffset(R.dimen.all_widget_description_preview_height);
        previewGap = res.getDimensionPixelOffset(R.dimen.all_widget_description_preview_gap);
        titleHeight = res.getDimensionPixelOffset(R.dimen.all_widget_description_title_height);
        iconSize = res.getDimensionPixelOffset(R.dimen.all_widget_description_icon_size);
        iconPadding = res.getDimensionPixelOffset(R.dimen.all_widget_description_icon_padding);
        labelPadding = res.getDimensionPixelOffset(R.dimen.all_widget_description_label_padding);
        labelSize = res.getDimensionPixelOffset(R.dimen.all_widget_description_label_size);
        // Four cell margins plus two preview gaps: margin 10 and gap 5 give 50.
        totalWidth = (cellMargin * 2) * 2 + previewGap * 2;
    }

}
