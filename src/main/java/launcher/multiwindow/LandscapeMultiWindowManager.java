/*
 * Scales launcher views down or back to normal size. A lazily created singleton offers two
 * methods. One sets the scale of host views in the model's folder list to 0.6, or to 1.0 when
 * isScale is false. The other scales the icon views of selected items to 0.7, or to 1.0. Both
 * return at once when the launcher argument is null, and otherwise work on the shared model rather
 * than on that argument.
 */
package launcher.multiwindow;

import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log2.AppLogger;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import launcher.collection.VirtualSystemLauncherModel;
import launcher.collection.ItemList;

public class LandscapeMultiWindowManager {

    public static LandscapeMultiWindowManager mMultiWindowManager;

    public static LandscapeMultiWindowManager getInstance() {
        if (mMultiWindowManager == null) {
            synchronized (MultiWindowManager.class) {
                if (mMultiWindowManager == null) {
                    mMultiWindowManager = new LandscapeMultiWindowManager();
                    AppLogger.debug("Launcher.LandscapeMultiWindowManager", "mMultiWindowManager is " + mMultiWindowManager.hashCode());
                }
            }
        }
        return mMultiWindowManager;
    }

    public void scaleLayouts(VirtualSystemLauncher baseLauncher, boolean isScale) {
        if (baseLauncher == null) {
            return;
        }
        // setScaleX/Y set absolute values, so passing false restores 1.0 instead of compounding
        // the earlier shrink.
        float scaleRate = 1.0f;
        if (isScale) {
            scaleRate = 0.6f;
        }
        // The list comes from the model singleton. baseLauncher only serves as a null guard.
        ItemList<LauncherAppWidgetInfo> appWidgetInfos = VirtualSystemLauncherModel.getInstance(VirtualSystemLauncher.getInstance()).getFolders();
        for (int i = 0; i < appWidgetInfos.size(); i++) {
            LauncherAppWidgetInfo item = appWidgetInfos.get(i);
            if (item != null) {
                RelativeLayout hostView = item.getHostView();
                if (hostView != null) {
                    hostView.setScaleX(scaleRate);
                    hostView.setScaleY(scaleRate);
                }
            }
        }
    }

    public void scaleIconLabels(VirtualSystemLauncher baseLauncher, boolean isScale) {
        if (baseLauncher == null) {
            return;
        }
        float scaleRate = 1.0f;
        if (isScale) {
            scaleRate = 0.7f;
        }
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
        int totalSize = model.getAllItems().size();
        for (int i = 0; i < totalSize; i++) {
            ItemInfo item = (ItemInfo) model.getAllItems().get(i);
            // Only items whose location container id is negative and whose container is not -101
            // are scaled.
            if (item != null && item.getLocation().getContainerId() < 0 &&
                    item.getContainer() != -101L) {
                TextView iconView = item.getLauncherIcon();
                if (iconView != null) {
                    // Pivots at the centre so the icon shrinks in place. For example, a 120x150
                    // view pivots at (60, 75). Integer division drops the half pixel for odd
                    // sizes.
                    iconView.setPivotX(iconView.getWidth() / 2);
                    iconView.setPivotY(iconView.getHeight() / 2);
                    iconView.setScaleX(scaleRate);
                    iconView.setScaleY(scaleRate);
                }
            }
        }
    }
}
