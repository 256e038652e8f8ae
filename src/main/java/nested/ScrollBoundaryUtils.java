package nested;

import android.content.Context;
import android.view.View;

/**
 * Whether a view can scroll further each way, and how far the nested scroll layout lets its
 * content be pulled past an edge by default (a third of the screen each way).
 */
public class ScrollBoundaryUtils {

    public static boolean canScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    public static boolean canScrollDown(View view) {
        return view.canScrollVertically(1);
    }

    public static boolean canScrollLeft(View view) {
        return view.canScrollHorizontally(-1);
    }

    public static boolean canScrollRight(View view) {
        return view.canScrollHorizontally(1);
    }

    public static int getDefaultVerticalDistance(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    public static int getDefaultHorizontalDistance(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 3;
    }
}
