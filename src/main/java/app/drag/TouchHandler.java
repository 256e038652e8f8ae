/*
 * Turns raw MotionEvents into calls on a TouchCallback, and a factory picks the concrete handler.
 * create returns a FastScrollBuilder when Utilities2.isAtLeastNougat() is true and the options
 * carry an origin point, and a DefaultDragItem otherwise. handleTouch forwards each masked action
 * it recognises, while handleTouchEnd forwards only the end of a gesture. Both methods always
 * report the event as consumed.
 */
package app.drag;

import app.launcher.util.Utilities2;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchHandler {
    public final TouchCallback callback;

    /**
     * A null originPoint yields DefaultDragItem whatever the platform check returns, and a null
     * options object throws here.
     */
    public static TouchHandler create(Context context, TouchCallback callback,
                VirtualSystemDragObject dragObject, DragOptions options) {
        if (Utilities2.isAtLeastNougat() && options.originPoint != null) {
            return new FastScrollBuilder(callback, context, dragObject);
        }
        return new DefaultDragItem(callback);
    }

    public TouchHandler(TouchCallback callback) {
        this.callback = callback;
    }

    /**
     * Only UP and CANCEL reach the callback, so move and pointer actions are dropped; UP passes
     * the event's own x and y.
     */
    public boolean handleTouchEnd(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_CANCEL) {
                callback.onTouchCancel();
            }
        } else {
            callback.onTouchUp(event, event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Does nothing here; subclasses can override it to clear per-gesture state.
     */
    public void reset() {
    }

    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action != MotionEvent.ACTION_CANCEL) {
                    if (action != MotionEvent.ACTION_POINTER_DOWN) {
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            callback.onPointerUp(event);
                        }
                    } else {
                        callback.onPointerDown(event);
                    }
                } else {
                    callback.onTouchCancel();
                }
            } else {
                callback.onTouchMove(event, event.getX(), event.getY());
            }
        } else {
            // On UP the callback first gets a move at the release point, then the up, so the final
            // position is handled as a move before the gesture ends.
            callback.onTouchMove(event, event.getX(), event.getY());
            callback.onTouchUp(event, event.getX(), event.getY());
        }
        return true;
    }

    public interface TouchCallback {
        void onPointerDown(MotionEvent ev);

        void onPointerUp(MotionEvent ev);

        void onTouchCancel();

        void onTouchMove(MotionEvent ev, float touchX, float touchY);

        void onTouchUp(MotionEvent ev, float touchX, float touchY);
    }
}
