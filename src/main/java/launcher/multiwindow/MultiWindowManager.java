/*
 * Shows or hides icon titles depending on the launcher's mode. A lazily created, double-checked
 * singleton offers three operations. One updates a single icon. One passes over all model items
 * and calls hideTitleAlphaAnim on those with a negative location container id, passing whether the
 * launcher is out of normal mode. One calls showTitleAlphaAnim(true) on every item whose container
 * is not -101. Each call is tagged with the caller name "MultiWindowManager".
 */
package launcher.multiwindow;

import app.log2.AppLogger;
import app.launcher.item.ItemInfo;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import launcher.collection.VirtualSystemLauncherModel;

public class MultiWindowManager {

    /**
     * volatile, so double-checked locking publishes a fully built instance.
     */
    public static volatile MultiWindowManager mMultiWindowManager;

    public static MultiWindowManager getInstance() {
        if (mMultiWindowManager == null) {
            synchronized (MultiWindowManager.class) {
                if (mMultiWindowManager == null) {
                    mMultiWindowManager = new MultiWindowManager();
                    AppLogger.debug("Launcher.MultiWindowManager", "mMultiWindowManager is " + mMultiWindowManager.hashCode());
                }
            }
        }
        return mMultiWindowManager;
    }

    /**
     * text appears only in the log, as the caller.
     */
    public void updateIconState(LauncherItemIcon icon, boolean isVisible, String text) {
        if (icon != null && VirtualSystemLauncher.getInstance() != null) {
            if (icon.getPresenter() != null && icon.getPresenter().getInfo() != null) {
                ItemInfo info = icon.getPresenter().getInfo();
                AppLogger.debug("Launcher.MultiWindowManager", "caller:" + text + ",isInMultiWindowMode:" + VirtualSystemLauncher.getInstance().isInMultiWindowMode() + ",container:" + info.getContainer());
                // For example, with multi-window on and container -100, hideTitleAlphaAnim(false)
                // is called. With it off, showTitleAlphaAnim(isVisible) is called. With it off and
                // container -101, neither is called.
                if (VirtualSystemLauncher.getInstance().isInMultiWindowMode() && info.getContainer() < 0) {
                    icon.hideTitleAlphaAnim(false, "MultiWindowManager");
                } else if (info.getContainer() != -101L) {
                    icon.showTitleAlphaAnim(isVisible, "MultiWindowManager");
                }
            } else {
                // Without presenter info the container check cannot run, so it falls back to
                // showTitleAlphaAnim(isVisible).
                AppLogger.error("Launcher.MultiWindowManager", "present or info is null ");
                icon.showTitleAlphaAnim(isVisible, "MultiWindowManager");
            }
        } else {
            AppLogger.error("Launcher.MultiWindowManager", "icon or launcher is null");
        }
    }

    public void updateIconsState() {
        // True only when a launcher exists and is not in normal mode. With no launcher it is
        // false.
        boolean isSplitMode = (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isNormalMode());
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
        int totalSize = model.getAllItems().size();
        for (int i = 0; i < totalSize; i++) {
            ItemInfo info = (ItemInfo) model.getAllItems().get(i);
            // Filters on the location's container id, whereas showAllIcons filters on
            // getContainer.
            if (info != null && info.getLocation().getContainerId() < 0) {
                LauncherItemIcon icon = info.getLauncherIcon();
                if (icon != null) {
                    icon.hideTitleAlphaAnim(isSplitMode, "MultiWindowManager");
                }
            }
        }
    }

    public void showAllIcons() {
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
        int totalSize = model.getAllItems().size();
        for (int i = 0; i < totalSize; i++) {
            ItemInfo info = (ItemInfo) model.getAllItems().get(i);
            if (info != null) {
                long container = info.getContainer();
                LauncherItemIcon icon = info.getLauncherIcon();
                // Applies to every item whose container is not -101, regardless of mode.
                if (icon != null && container != -101L) {
                    icon.showTitleAlphaAnim(true, "MultiWindowManager");
                }
            }
        }
    }
}
