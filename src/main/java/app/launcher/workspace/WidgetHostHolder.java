package app.launcher.workspace;

import app.drag.InfoProvider;

import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

/**
 * Inherits the focus and selection callbacks from Selectable, and adds show and hide hooks.
 */
public interface WidgetHostHolder extends Selectable, LauncherCallback, InfoProvider {
    LauncherAppWidgetHostView getWidgetHostView();

    void onShow();

    void onHide();
}
