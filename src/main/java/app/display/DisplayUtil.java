package app.display;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

/**
 * The default display and its whole area, bars included.
 */
public class DisplayUtil {

    public static Display getDefaultDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Sets outBounds to the display's real size, anchored at (0, 0).
     */
    public static void getRealBounds(Display display, Rect outBounds) {
        Point size = new Point();
        display.getRealSize(size);
        outBounds.set(0, 0, size.x, size.y);
    }
}
