/*
 * A launcher callback that also provides info, with no methods of its own.
 */
package app.launcher.workspace;

import app.drag.InfoProvider;

import com.vivo.privacylauncher.LauncherCallback;

public interface ScreenMarker extends LauncherCallback, InfoProvider {
}
