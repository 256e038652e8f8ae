/*
 * A launcher callback with no methods of its own.
 */
package app.launcher.workspace;

import com.vivo.privacylauncher.LauncherCallback;

public interface WorkspaceMarker extends LauncherCallback {
}
