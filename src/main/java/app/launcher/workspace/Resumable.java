/*
 * Adds start and stop lifecycle calls to an activatable launcher callback that provides info.
 */
package app.launcher.workspace;

import app.drag.InfoProvider;

import com.vivo.privacylauncher.LauncherCallback;

public interface Resumable extends Activatable, LauncherCallback, InfoProvider {
    void onStart();

    void onStop();
}
