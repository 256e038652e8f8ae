/*
 * A touch listener for a dialog's root view. Touches inside the rectangle of the view found by
 * that id, offset by the given insets, are left alone. Touches outside are copied and passed to
 * the dialog's own onTouchEvent after performClick runs.
 */
package ui.dialogs;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {
    public final int contentLeft;
    public final int contentTop;
    public final Dialog dialog;
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect contentInset) {
        this.dialog = dialog;
        this.contentLeft = contentInset.left;
        this.contentTop = contentInset.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    // Touches outside the content area are forwarded to the dialog, an ACTION_UP becoming ACTION_OUTSIDE.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View innerView = v.findViewById(16908290);
        // The hit rectangle is the inner view's bounds shifted by the inset. For example, an inset
        // left of 20 with a view left of 0 and a width of 300 spans x from 20 to 320, so a touch
        // at x 330 counts as outside.
        int left = this.contentLeft + innerView.getLeft();
        int right = innerView.getWidth() + left;
        int top = this.contentTop + innerView.getTop();
        if (new RectF((float) left, (float) top, (float) right, (float) (top + innerView.getHeight())).contains(event.getX(), event.getY())) {
            return false;
        }
        // The copy is changed instead of the original, so other handlers still see the unmodified
        // event.
        MotionEvent copy = MotionEvent.obtain(event);
        if (event.getAction() == 1) {
            copy.setAction(4);
        }
        v.performClick();
        return this.dialog.onTouchEvent(copy);
    }
}
