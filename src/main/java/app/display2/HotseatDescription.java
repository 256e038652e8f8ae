/*
 * Computes hotseat insets, spacing, cell count and icon sizes from LayoutMetrics ratios,
 * navigation bar state, orientation and the current hotseat. loadParams needs both a context and a
 * launcher instance, but it reads resources from the application, so the context only decides
 * whether it runs. A pad layout overrides the phone values at the end. Any exception is logged,
 * and fields set before it keep their new values.
 */
package app.display2;

import android.content.Context;
import android.content.res.Resources;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.navbar.NavBarManager;
import layout.LayoutMetrics;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;

public class HotseatDescription extends LayoutMargins{

    public int hotseatCellCountX;
    public int hotseatIconSize;
    public int hotseatOffset = 0;
    public int hotseatIconSizeLand;

    public int getHotseatOffset() {
        return hotseatOffset;
    }



    public HotseatDescription(Context context) {
        loadParams(context);
    }

    public void loadParams(Context context) {
        // On this early return every field keeps its previous value.
        if (context == null || VirtualSystemLauncher.getInstance() == null) {
            AppLogger.debug("Launcher.HotseatDescription", "context is null:" + (context == null) + ", or Launcher is null:" + VirtualSystemLauncher.getInstance() + ", so return !");
            return;
        }
        try {
            offset = 0;
            final LauncherApplication app = LauncherApplication.getInstance();
            Resources res =  app.getResources();
            final LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
            final int cellCountX = launcherEnvironment.getLayoutCellX();
            final int cellCountY = launcherEnvironment.getLayoutCellY();

            //获取高度
            if (NavBarManager.getInstance().isNavKeyOn()) {
                // Each ratio product is truncated on its own: height 2000, dock ratio 0.1, key
                // height 100 and top ratio 0.05 give 200 + 100 + 100 = 400.
                safeTop = (int) (LayoutMetrics.getDockRatio() * LauncherEnvironment.getInstance().getScreenHeight()) + NavBarManager.getInstance().getNavKeyHeight() + (int) (LayoutMetrics.getTopOffsetRatio() * LauncherEnvironment.getInstance().getScreenHeight());
                final int dimen1 = VirtualSystemLauncher.getInstance().isLandscape() ? res.getDimensionPixelSize(R.dimen.hotseat_description_dimen1) : res.getDimensionPixelSize(R.dimen.hotseat_description_dimen1_2);
                // Spacing is the resource dimension negated; landscape and portrait read different
                // resources.
                spacing = -dimen1;
            } else {
                safeTop = (int) (LayoutMetrics.getDockRatio() * LauncherEnvironment.getInstance().getScreenHeight()) + NavBarManager.getInstance().getNavBarHeight() + (int) (LayoutMetrics.getTopOffsetRatio() * LauncherEnvironment.getInstance().getScreenHeight());
                if (VirtualSystemLauncher.getInstance().isLandscape()) {
                    spacing = -res.getDimensionPixelSize(R.dimen.hotseat_description_spacing);
                } else {
                    spacing = 0;
                }
            }

            VirtualSystemHotseat mHotseat = VirtualSystemLauncher.getInstance().getHotseat();

            // Falls back to 0 cells when the launcher has no hotseat yet.
            hotseatCellCountX = mHotseat != null ? mHotseat.getContent().getCellCountX() : 0;

            // The portrait and landscape icon sizes read the same resource in both cases.
            if (NavBarManager.getInstance().isNavKeyOn()) {
                hotseatIconSize = res.getDimensionPixelSize(R.dimen.hotseat_description_hotseat_icon_size_2);
                hotseatIconSizeLand = res.getDimensionPixelSize(R.dimen.hotseat_description_hotseat_icon_size_2);
            } else {
                hotseatIconSize = res.getDimensionPixelSize(R.dimen.hotseat_description_hotseat_icon_size);
                hotseatIconSizeLand = res.getDimensionPixelSize(R.dimen.hotseat_description_hotseat_icon_size);
            }
            // Runs last, so a pad layout replaces the safeTop, spacing and both icon sizes set
            // above. safeTop here is a resource value, plus the key height only when navigation
            // keys are on.
            if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isPadLayout()) {
                safeTop = res.getDimensionPixelSize(R.dimen.hotseat_description_safe_top);
                if (NavBarManager.getInstance().isNavKeyOn()) {
                    safeTop += NavBarManager.getInstance().getNavKeyHeight();
                }
                spacing = 0;
                hotseatIconSizeLand = hotseatIconSize = res.getDimensionPixelSize(R.dimen.hotseat_description_hotseat_icon_size_4);
                // A 5 x 6 grid uses a different icon size resource for both fields.
                if (cellCountX == 5 && cellCountY == 6) {
                    hotseatIconSizeLand = hotseatIconSize = res.getDimensionPixelSize(R.dimen.hotseat_description_hotseat_icon_size_3);
                }
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.HotseatDescription", "initParam e =", e);
        }
    }
}
