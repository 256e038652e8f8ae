/*
 * Holds a widget item's component, which is set through setComponent and read back through
 * getComponent2.
 */
package app.launcher.item;

import android.content.ComponentName;

public class ComponentWidgetInfo extends ItemInfo {
    public ComponentName component;
    public void setComponent(ComponentName component) {
        this.component = component;
    }

    public ComponentName getComponent2() {
        return component;
    }
}
