/*
 * A launcher callback that receives an XSpaceAction.
 */
package app.launcher.workspace;

import com.vivo.privacylauncher.LauncherCallback;

public interface XSpaceListener extends LauncherCallback {
    void onXSpaceAction(XSpaceAction action);
}
