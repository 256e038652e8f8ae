/*
 * Final step of the tap-launch chain, run on VirtualSystemLauncher.launchExecutor by StartTask. It
 * logs whether the workspace is mid page move and whether the launcher is on the hiboard. Only
 * when it is not on the hiboard does it pass the position captured at tap time to the tapped
 * icon's presenter through fillPosition.
 */
package com.vivo.privacylauncher.ui.icon;

import app.log2.AppLogger;

import com.vivo.privacylauncher.VirtualSystemLauncher;

public class HiboardCheckTask implements Runnable {
    public final StartTask startTask;

    public HiboardCheckTask(StartTask startTask) {
        this.startTask = startTask;
    }

    @Override public void run() {
        if (VirtualSystemLauncher.getLauncher() != null  && VirtualSystemLauncher.getLauncher().getWorkspace() != null){
            boolean isPageMoving = VirtualSystemLauncher.getLauncher().getWorkspace().isPageMoving();
            AppLogger.info("Launcher.VirtualSystemShortcutIcon", "really startActivitySafely isPageMoving:" + isPageMoving);
        }
        // Defaults to false, so a missing launcher still lets fillPosition run.
        boolean isOnHiboard = false;
        if (VirtualSystemLauncher.getLauncher() != null) {
            isOnHiboard = VirtualSystemLauncher.getLauncher().isOnHiboard();
        }
        AppLogger.info("Launcher.VirtualSystemShortcutIcon", "really startActivitySafely isOnHiboard:" + isOnHiboard);
        if (!isOnHiboard) {
            startTask.launchTask.icon.mPresenter.fillPosition(startTask.launchTask.position);
        }
    }
}
