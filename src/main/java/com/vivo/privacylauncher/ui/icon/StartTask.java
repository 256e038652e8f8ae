/*
 * Middle step of the tap-launch chain: when run, it logs and moves the work onto
 * VirtualSystemLauncher.launchExecutor as a HiboardCheckTask that shares its LaunchTask.
 */
package com.vivo.privacylauncher.ui.icon;

import app.log2.AppLogger;

import com.vivo.privacylauncher.VirtualSystemLauncher;

public class StartTask implements Runnable {
    public final LaunchTask launchTask;

    public StartTask(LaunchTask launchTask) {
        this.launchTask = launchTask;
    }

    @Override public void run() {
        AppLogger.info("Launcher.VirtualSystemShortcutIcon", "really startActivitySafely");
        VirtualSystemLauncher.launchExecutor.execute(new HiboardCheckTask(this));
    }
}
