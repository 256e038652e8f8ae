package app.drag;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The handler of a drag that the system carries (one started from an origin point): its moves
 * come as system drag events, not touches, so it consumes no touch.
 */
public class FastScrollBuilder extends TouchHandler {
    public FastScrollBuilder(TouchCallback callback, Context context, VirtualSystemDragObject dragObject) {
        super(callback);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean handleTouchEnd(MotionEvent event) {
        return false;
    }
}
