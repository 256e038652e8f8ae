/*
 * Declares one method to attach a view, on top of launcher activity, drag source, drag target and
 * drag controller listening. HotseatHost and MultiWindowHost build on it.
 */
package app.launcher.workspace;

import android.view.View;

import app.drag.DragSourceListener;
import app.drag.DragTargetListener;
import app.drag.VirtualSystemDragController;

import com.vivo.privacylauncher.VirtualSystemLauncher;

public interface ViewAttachable extends VirtualSystemLauncher.LauncherActivityListener,
        DragSourceListener, DragTargetListener, VirtualSystemDragController.DragListener {
    void attachView(View v);
}
