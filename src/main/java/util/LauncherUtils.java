package util;

import app.launcher.item.ItemInfo;

public class LauncherUtils {
    /** The item's span as {spanX, spanY}. */
    public static int[] getSpan(ItemInfo info) {
        return new int[] {info.getSpanX(), info.getSpanY()};
    }
}
