/*
 * Holds the widget association start-up switch as an int flag, 1 for on and 0 for off, in a lazily
 * created singleton.
 */
package widget2;

import app.log2.AppLogger;

/**
 * 管理widget联想服务
 */
public class WidgetAssociateManager {

    public static volatile WidgetAssociateManager instance;
    public int associateStartUpSwitch = 1;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    public static WidgetAssociateManager getInstance() {
        if (instance == null) {
            synchronized (WidgetAssociateManager.class) {
                if (instance == null) {
                    instance = new WidgetAssociateManager();
                }
            }
        }
        return instance;
    }

    public void commitAssociateStartUpSwitch(boolean isChecked, boolean uploadToServer) {
        // Logs the previous value before storing 1 for checked and 0 otherwise.
        AppLogger.debug("WidgetAssociateManager", "commitAssociateStartUpSwitch " + isChecked + "; " + associateStartUpSwitch);

        int newValue = isChecked ? 1 : 0;
        associateStartUpSwitch = newValue;
    }

    public boolean isValidSwitchValue(int value) {
        return value == 1 || value == 0;
    }
}
