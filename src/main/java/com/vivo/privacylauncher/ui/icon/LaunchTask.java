/*
 * Holds the tapped icon and its on-screen position; when run, it passes a new StartTask to the
 * icon's runWhenReady gate.
 */
package com.vivo.privacylauncher.ui.icon;

public class LaunchTask implements Runnable {
    public final ShortcutIcon icon;
    public final int[] position;

    public LaunchTask(ShortcutIcon icon, int[] enter) {
        this.icon = icon;
        this.position = enter;
    }

    @Override public void run() {
        icon.runWhenReady(new StartTask(this));
    }
}
