/*
 * Derives dock pixel values from LauncherDimens, LayoutMetrics ratios, the screen or window height
 * and the navigation key state. loadParams settles spacing first and then subtracts it in both the
 * horizontal offset and the bottom padding, so those two steps must stay after it.
 */
package app.display2;

import android.content.Context;
import android.content.res.Resources;

import app.feature.LauncherEnvironment;
import layout.LayoutMetrics;
import app.navbar.NavBarManager;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import launcher.layout.LauncherDimens;

public class DockDescription extends LayoutMargins {

    public int dockIconSize;
    /**
     * Filled from getDimensionPixelSize, so it always holds a whole pixel count.
     */
    public float dockRatio;
    public int dockPaddingBottom = 0;
    public int dockOffsetX = 0;

    public int getDockIconSize() {
        return dockIconSize;
    }

    public int getDockPaddingBottom() {
        return dockPaddingBottom;
    }

    public float getDockRatio() {
        return dockRatio;
    }

    public DockDescription(Context context) {
        loadParams(context);
    }

    public void loadParams(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        final LauncherDimens dimens = LauncherDimens.getInstance();
        dimens.computeDimensions();
        spacing = dimens.getWorkspaceSize();
        final boolean isExtraLayoutEnabled = LauncherEnvironment.getInstance().isExtraLayoutEnabled();
        final boolean isPhonePad = LauncherEnvironment.getInstance().isPhonePad();
        // Only an extra-layout phone pad in portrait, with a launcher instance present, shrinks
        // spacing by a resource dimension.
        if (isExtraLayoutEnabled && isPhonePad
                && VirtualSystemLauncher.getInstance() != null
                && !VirtualSystemLauncher.getInstance().isLandscape()) {
            spacing -= VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.dock_description_spacing);
        }
        // Screen height 2000 with folder ratio 0.1 and spacing 50 gives 200 - 50 = 150.
        dockOffsetX = (int) (LauncherEnvironment.getInstance().getScreenHeight() * LayoutMetrics.getFolderRatio()) - spacing;

        final NavBarManager navBarManager = NavBarManager.getInstance();
        {
            // When window height is in use, the value is a plain ratio of it. Otherwise spacing is
            // subtracted before the float result is truncated to int.
            if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().useWindowHeight()) {
                dockPaddingBottom = (int) (LayoutMetrics.getWidthRatio() * VirtualSystemLauncher.getInstance().getWindowHeight());
            } else {
                dockPaddingBottom = (int) (LayoutMetrics.getMultiWindowRatio() * LauncherEnvironment.getInstance().getScreenHeight() - spacing);
            }
        }
        // With navigation keys on, the alternate icon size resource is used.
        if (navBarManager.isNavKeyOn()) {
            dockIconSize = res.getDimensionPixelSize(R.dimen.dock_description_dock_icon_size_2);
        } else {
            dockIconSize = res.getDimensionPixelSize(R.dimen.dock_description_dock_icon_size);
        }
        dockRatio = res.getDimensionPixelSize(R.dimen.dock_description_dock_ratio);
    }

}
