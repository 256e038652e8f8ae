/*
 * Declares a view-attaching launcher callback that can hold pending touch events and be cleared.
 */
package app.launcher.workspace;

import com.vivo.privacylauncher.LauncherCallback;

public interface MultiWindowHost extends ViewAttachable, LauncherCallback {
    void setPendingTouchEvents(boolean isPendingTouchEvents);

    void clear();
}
