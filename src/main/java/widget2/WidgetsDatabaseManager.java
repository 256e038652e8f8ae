/*
 * Reads widget plugin records from a content provider through the application's ContentResolver,
 * which the constructor obtains once. queryWidgetByPackage selects the rows whose pkgName matches
 * and copies their columns into one PluginInfo. queryAllWidgets hands back a new list on each
 * call.
 */
package widget2;

import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.plugin.PluginInfo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.vivo.privacylauncher.LauncherApplication;

import java.util.ArrayList;

/**
 * 图标&插件数据库管理类
 */
public class WidgetsDatabaseManager {
    /**
     * Not assigned by the constructor; queryWidgetByPackage queries whatever Uri this field holds
     * at call time.
     */
    public Uri widgetsUri;
    public final ContentResolver contentResolver;
    public final String TAG = "WidgetsDatabaseManager";

    public WidgetsDatabaseManager() {
        contentResolver = LauncherApplication.getInstance().getApplicationContext().getContentResolver();
    }

    /**
     * @return 空列表
     */
    public ArrayList<PluginInfo> queryAllWidgets() {
        ArrayList<PluginInfo> infos = new ArrayList<>();
        return infos;
    }

    /**
     * 查询指定的插件显示图标（以应用pkg做键）
     *
     * @param pkg pkg name
     * @return pluginInfo
     */
    public PluginInfo queryWidgetByPackage(String pkg) {
        // Never returns null: with no matching row, or on any failure, the result is a PluginInfo
        // whose fields were never set.
        PluginInfo info = new PluginInfo();

        // The package is passed as a bound selection argument rather than spliced into the
        // selection text.
        String selection = "pkgName=?";
        Cursor c = null;
        try {
            // A null cursor fails at moveToFirst, and the catch below logs that like any other
            // query error.
            c = contentResolver.query(widgetsUri, null, selection, new String[]{pkg}, null);

            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);

                    String VarPackageName = values.getAsString("pkgName");
                    String VarVersionCode = values.getAsString("pluginVersionCode");

                    String VarOldVersionCode = values.getAsString("oldPluginVersionCode");
                    String VarPluginPackageName = values.getAsString("appPkgName");
                    String VarPluginMinVerCode = values.getAsString("appMinVerCode");
                    String VarLauncherMinVerCode = values.getAsString("deskMinVerCode");
                    String VarOldLauncherMinVerCode = values.getAsString("oldVersionCode");

                    String VarDate = values.getAsString("time");
                    String VarActivateTip = values.getAsString("activateTip");
                    String VarExt = values.getAsString("ext");

                    // Each row overwrites every field, so with several matching rows the last one
                    // wins.
                    info.mPkgName = VarPackageName;
                    info.mPluginVersionCode = VarVersionCode;
                    info.mOldPluginVerionCode = VarOldVersionCode;

                    info.mAppPkgName = VarPluginPackageName;
                    info.mAppMinVerCode = VarPluginMinVerCode;
                    info.mDeskMinVerCode = VarLauncherMinVerCode;
                    info.mOldVersionCode = VarOldLauncherMinVerCode;

                    info.mTime = VarDate;
                    info.mActivateTip = VarActivateTip;
                    info.mExt = VarExt;
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "query widgets table error", e);
        } finally {
            // Runs on every path, including when the query threw before c was assigned.
            Utilities2.closeQuietly(c);
        }

        return info;
    }
}
