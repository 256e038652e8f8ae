/*
 * Tracks a fold state for the launcher, either 1 or 2, and rebroadcasts it when the configuration
 * changes. The shared instance computes the state from the application's configuration when it is
 * first built, so the application object must exist before the first getInstance call. When
 * onConfigChange yields a different state, it reloads icon resources and the launcher, calls each
 * registered FoldStateListener, and then refreshes the wallpaper.
 */
package fold.launcher;

import app.feature.LauncherEnvironment;
import app.launcher.backup.DeviceCompatInfo;
import app.launcher.util.IconMaskCalculator;
import app.log2.AppLogger;
import app.loader.LauncherLoadManager;
import app.wallpaper.VirtualSystemWallpaperManager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.ArrayList;

public class FoldStateManager {
    
    /**
     * Double-checked locking; volatile makes the fully built instance visible to threads that skip
     * the lock.
     */
    public static volatile FoldStateManager instance;
    public static DeviceCompatInfo deviceTypeProvider = new DeviceCompatInfo();
    public final ArrayList<FoldStateListener> listeners = new ArrayList<>();
    /**
     * Starts at -1, but the constructor replaces it, so it holds 1 or 2 after construction.
     */
    public int currentState = -1;
    public boolean stateChanged;

    public FoldStateManager() {
        currentState = getFoldStateByConfig2(LauncherApplication.getInstance().getResources().getConfiguration());
        AppLogger.debug("PrivacyLauncher.FoldStateManager", "init mCurrentState:" + this.currentState);
    }

    public static FoldStateManager getInstance() {
        if (instance == null) {
            synchronized (FoldStateManager.class) {
                if (instance == null) {
                    instance = new FoldStateManager();
                }
            }
        }
        return instance;
    }

    public void addListener(FoldStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Outside multi-window mode, the masked layout value decides: 16 gives 2, 32 gives 1, and any
     * other value is logged and also gives 1. In multi-window mode the configuration is ignored
     * and the display ratio decides instead.
     */
    public int getFoldStateByConfig2(Configuration config) {
        int state = 1;
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || !VirtualSystemLauncher.getInstance().isInMultiWindowMode()) {
            int screenLayout = config.screenLayout & 0x30;
            if (screenLayout != 16) {
                if (screenLayout != 32) {
                    AppLogger.debug("PrivacyLauncher.FoldStateManager", "getDeviceType other");
                }
                return state;
            }
            state = 2;
            return state;
        }

        if (!isFolderByDisplay(LauncherApplication.getInstance())) {
            state = 2;
        }
        return state;
    }

    /**
     * The ratio is the long side over the short side, so orientation does not matter. For example,
     * 2400x1080 gives about 2.22 and returns true, while 2200x1800 gives about 1.22 and returns
     * false.
     */
    public boolean isFolderByDisplay(Context context) {
        WindowMetrics windowMetrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics();
        int heightPx = windowMetrics.getBounds().height();
        int widthPx = windowMetrics.getBounds().width();
        float ratio;
        if (heightPx > widthPx) {
            ratio = ((float) heightPx) / ((float) widthPx);
        } else {
            ratio = ((float) widthPx) / ((float) heightPx);
        }

        AppLogger.debug("PrivacyLauncher.FoldStateManager", "isFolderByDisplay windowMetrics.bound=" + windowMetrics.getBounds() + " ,ratio=" + ratio);

        return ((double) ratio) > 1.67d;
    }

    public boolean isTabletMode() {
        return !deviceTypeProvider.getDeviceTypeName().equals("flip") && !deviceTypeProvider.getDeviceTypeName().equals("phone") && this.currentState == 2;
    }

    public boolean isPhone() {
        return "phone".equals(deviceTypeProvider.getDeviceTypeName());
    }

    public final void notifyListeners() {
        // Walks from the end so that a listener removing itself during its callback does not cause
        // the next listener to be skipped.
        if (!this.listeners.isEmpty()) {
            for (int i = this.listeners.size() - 1; i >= 0; i--) {
                this.listeners.get(i).onFoldStateChanged(this.currentState);
            }
        }
    }

    public void onConfigChange(Configuration newConfig) {
        AppLogger.debug("PrivacyLauncher.FoldStateManager", "onConfigChange mCurrentState:" + this.currentState + "getFoldStateByConfig(newConfig):" + getFoldStateByConfig2(newConfig));
        // Equal results cause no reload and no callbacks.
        if (this.currentState != getFoldStateByConfig2(newConfig)) {
            this.currentState = getFoldStateByConfig2(newConfig);
            // The refresh runs before listeners are called, so callbacks see icon masks and cell
            // parameters for the new state.
            refreshLauncher();
            this.stateChanged = true;
            notifyListeners();

            VirtualSystemWallpaperManager wallpaperManager = VirtualSystemWallpaperManager.getInstance();
            wallpaperManager.updateXSpaceWallpaperSync();
        }
    }

    public final void refreshLauncher() {

        IconMaskCalculator.getInstance().initMaskResources();
        LauncherEnvironment.getInstance().updateIconCellParams();

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // Without a launcher instance, only the shared icon resources are refreshed.
        if (launcher != null) {
            LauncherLoadManager.getInstance(launcher).startLoader();
        }
    }

    public void removeListener(FoldStateListener listener) {
        this.listeners.remove(listener);
    }

    public interface FoldStateListener {
        void onFoldStateChanged(int state);
    }
}
