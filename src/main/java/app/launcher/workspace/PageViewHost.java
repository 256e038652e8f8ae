/*
 * Declares a page view that animates drops and listens to drags and launcher callbacks. It exposes
 * its child views and switches for scrolling, animation and folder-open state. setFolderOpen sits
 * beside the inherited isOpen query.
 */
package app.launcher.workspace;

import android.view.View;

import app.drag.DragSourceListener;
import app.drag.DragTargetListener;
import app.drag.VirtualSystemDragController;

import com.vivo.privacylauncher.LauncherCallback;

import java.util.ArrayList;

public interface PageViewHost extends DropAnimatable, LauncherCallback, DragSourceListener,
        DragTargetListener, VirtualSystemDragController.DragListener {
    void setFolderOpen(boolean open);

    ArrayList<View> getChildViews();

    void cancelPendingAnimations();

    void setScrollable(boolean scrollable);

    void setAnimationEnabled(boolean enabled);
}
