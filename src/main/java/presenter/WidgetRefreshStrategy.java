package presenter;

import app.launcher.item.LauncherActivityViewInfo;
import app.log2.AppLogger;

/**
 * Follows the page the user settled on, whose activity-view widgets are the ones kept fresh, and
 * hears of removed widgets. No widget registers for refreshing yet, so a removal only logs.
 */
public class WidgetRefreshStrategy {
    private static final WidgetRefreshStrategy INSTANCE = new WidgetRefreshStrategy();

    private int currentScreen = -1;

    public static WidgetRefreshStrategy getInstance() {
        return INSTANCE;
    }

    public void setCurrentScreen(int screenId) {
        currentScreen = screenId;
    }

    public void removeWidget(LauncherActivityViewInfo info) {
        AppLogger.debug("Launcher.WidgetRefresh", "removeWidget " + info + ", current screen " + currentScreen);
    }
}
