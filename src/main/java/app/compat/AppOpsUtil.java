/*
 * Static helpers that note a proxied app op without throwing, and map a permission name to its
 * app-op name.
 */
package app.compat;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsUtil {
    public static int noteOp(Context context, String str, String str2) {
        return context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(str, str2);
    }

    public static String permissionToOpName(String str) {
        return AppOpsManager.permissionToOp(str);
    }
}
