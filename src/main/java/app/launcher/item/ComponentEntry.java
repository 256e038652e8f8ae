/*
 * Mutable holder that pairs an integer id and a label with an Android ComponentName, filled either
 * by the full constructor or by the setters after the default constructor.
 */
package app.launcher.item;

import android.content.ComponentName;

public class ComponentEntry {

    public ComponentName componentName;
    public int id;
    public String label;

    /**
     * The default constructor marks the entry with id -1 and leaves label and component null until
     * the setters run.
     */
    public ComponentEntry() {
        this.id = -1;
    }

    public ComponentEntry(final int id, final String label, final ComponentName componentName) {
        this.id = id;
        this.label = label;
        this.componentName = componentName;
    }


    public void setId(final int id) {
        this.id = id;
    }

    public void setComponent(final ComponentName componentName) {
        this.componentName = componentName;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
