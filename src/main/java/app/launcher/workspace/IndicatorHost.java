/*
 * Declares a host that receives the page indicator through setIndicator. It combines launcher
 * activity, drag source, drag target and drag controller listening with launcher callbacks.
 * onDragOver delivers each drag update as a drag object.
 */
package app.launcher.workspace;

import app.drag.DragSourceListener;
import app.drag.DragTargetListener;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;

import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.indicator.LauncherIndicator;

public interface IndicatorHost extends VirtualSystemLauncher.LauncherActivityListener, DragSourceListener,
        DragTargetListener, VirtualSystemDragController.DragListener, LauncherCallback {
    void setIndicator(LauncherIndicator indicator);

    /** A page's indicator was long-pressed to be dragged. */
    void onIndicatorEvent(LauncherIndicator indicator);

    void onDragOver(VirtualSystemDragObject dragObject);
}
