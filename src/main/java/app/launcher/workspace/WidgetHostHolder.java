package app.launcher.workspace;

import app.drag.InfoProvider;

import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

/**
 * Inherits the focus and selection callbacks from Selectable, and adds show and hide hooks.
 */
public interface WidgetHostHolder extends Selectable, LauncherCallback, InfoProvider {
    LauncherAppWidgetHostView getWidgetHostView();

    /** A long press: the widget starts being dragged. */
    void startDrag();

    /** A tap in edit state: the widget is picked or unpicked. */
    void onItemClick();

    /** A drag is running on the widget's page. */
    void setDragActive(boolean active);
}
