/*
 * Process-wide holder for the single MorphItemIcon whose morph button is open, together with a
 * copy of that item's cell and span. openMorph replaces any open item, hiding its button and
 * detaching its presenter from the drag controller before storing the new one; closeMorph does the
 * same for the current item and clears it. isTouchOnMorphButton hit-tests a touch against the open
 * item's button rectangle after moving it into drag-layer coordinates.
 */
package launcher;

import app.drag.VirtualSystemDragController;
import app.launcher.layout.CellPosition;
import app.log2.AppLogger;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

public class MorphController {
    public MorphItemIcon morphItem;
    public Rect hitRect;
    public CellPosition cellSpanTracker = new CellPosition();
    public static MorphController instance;

    public static MorphController getInstance() {
        if (instance == null) {
            synchronized (VirtualSystemDragController.class) {
                if (instance == null) {
                    instance = new MorphController();
                }
            }
        }

        return instance;
    }

    //判断是否形变窗口的button区域被点击
    public boolean isTouchOnMorphButton(MotionEvent ev) {
        int points[] = new int[2];
        if (morphItem != null) {
            // points receives the item's offset inside the drag layer, used to shift the
            // item-relative button rectangle.
            VirtualSystemLauncher.getInstance().getDragLayer().getLocationInDragLayer(morphItem, points);
            hitRect = new Rect(morphItem.getMorphBtnClickRect());
            // Example: button rect (10,10,50,30) on an item at (100,200) becomes
            // (110,210,150,230).
            hitRect.offset(points[0], points[1]);
            // Touch coordinates are compared as they are, so they must be relative to the drag
            // layer for the test to match.
            return hitRect.contains((int) ev.getX(), (int) ev.getY());
        }
        return false;
    }

    //关闭形变窗口
    public void closeMorph() {
        // Requires an open item; calling this when morphItem is null throws a
        // NullPointerException.
        morphItem.hideMorphButton(true);
        VirtualSystemDragController.getInstance().removeDragListener(morphItem.getPresenter());
        morphItem = null;
    }

    public MorphItemIcon getMorphItem() {
        return morphItem;
    }

    public CellPosition getCellSpanTracker() {
        return cellSpanTracker;
    }

    public boolean isMorphOpen() {
        if (morphItem != null) {
            AppLogger.debug("Launcher.MorphController", morphItem.getTitle() + "  " + morphItem.isMorphButtonShown());
        }
        return morphItem != null && morphItem.isMorphButtonShown();
    }

    public void clearMorphItem() {
        this.morphItem = null;
    }

    public void openMorph(MorphItemIcon v) {
        // Copies the span's values, so the tracker keeps them even after the item later changes or
        // is replaced.
        cellSpanTracker.copyFrom(v.getCellAndSpan());
        if (morphItem != null) {
            // The previous item is hidden with false, where closeMorph passes true.
            morphItem.hideMorphButton(false);
            VirtualSystemDragController.getInstance().removeDragListener(morphItem.getPresenter());
        }
        this.morphItem = v;
    }
}
