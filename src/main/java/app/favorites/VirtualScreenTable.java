/*
 * Stores launcher screens in a virtual_screen table with id, order, container and a modified flag.
 * It fills the table from the classic layout config and exports it to JSON. generateJson, which
 * TableManager's export loop calls, turns the boolean from loadScreensToJson into the 0 or -1 that
 * loop checks. The export splits rows by container: negative containers are written under
 * virtual_screen and non-negative ones under virtual_screen_folder. loadScreensFromConfig inserts
 * each configured screen through insertScreen and uses maxId to assign ids to screens configured
 * with a negative id.
 */
package app.favorites;

import app.feature.LauncherEnvironment;
import app.launcher.item.ScreenInfo;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.privacylauncher.data.provider.interf.ScreenTableColumn;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualScreenTable extends JsonTable implements ScreenTableColumn {
    @Override
    public void createTable(Context context, SQLiteDatabase sqLiteDatabase, boolean createAnyway) {
        // createAnyway adds IF NOT EXISTS; without it, a second create on an existing table makes
        // execSQL throw. screen_container defaults to -999, which is negative, so a row stored
        // without a container exports as a desktop screen.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(createAnyway ? " IF NOT EXISTS " : "");
        builder.append(getTableName());
        builder.append(" (_id INTEGER PRIMARY KEY,");
        builder.append("screen_order INTEGER,");
        builder.append("screen_container LONG NOT NULL DEFAULT -999,");
        builder.append("modified INTEGER NOT NULL DEFAULT 0");
        builder.append(");");
        String sql = builder.toString();
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public String getTableName() {
        return "virtual_screen";
    }

    @Override
    public String getJsonKey() {
        return "virtual_screen";
    }

    @Override
    public int generateJson(ContentResolver resolver, ProgressCallBack callBack, int totalTables, int currentTableIndex, JSONObject output) {
        if (!loadScreensToJson(resolver, callBack, totalTables, currentTableIndex, output)) {
            AppLogger.debug("virtual_screen", "loadScreenTableJson error");
            return -1;
        }
        return 0;
    }

    public boolean insertScreen(SQLiteDatabase db, ContentValues values, int screenId,
                                int screenRank, long container, String tableName) {
        // tableName only gates the insert: a blank name returns false before values is touched.
        // values is cleared because the caller reuses one ContentValues for every screen, so no
        // key from the previous screen leaks into this row.
        if (Utilities2.isBlank(tableName)) return false;
        values.clear();
        values.put("_id", screenId);
        values.put("screen_order", screenRank);
        values.put("screen_container", container);

        long insertId = insert(db, null, values);
        return insertId >= 0;
    }

    public String getFolderTableName() {
        return getJsonKey() + "_folder";
    }

    public void loadScreensFromConfig(SQLiteDatabase db) {
        HashSet<ScreenInfo> screenInfos = LauncherEnvironment.getInstance().getLauncherHelper().getClassicLayout();
        ContentValues values = new ContentValues();
        AppLogger.debug("virtual_screen", "addScreen:screen:loadScreenInfoFromConfig" +
                " screenInfos length:" + screenInfos.size() + ":screenRankMap:");
        // The layout set is a HashSet, so screens are inserted in no fixed order, and the id a
        // negative-id screen receives depends on that order.
        for (ScreenInfo info : screenInfos) {
            String tableName = getTableName();
            long container = info.getContainer();
            int screenRank = info.getRank();
            int screenId = (int) info.getId();
            // A negative id from the config is replaced by the next id above the highest seen so
            // far. For example, if maxId is 5, the screen gets 6.
            if (screenId < 0) {
                screenId = (int) (++maxId);
                AppLogger.error("virtual_screen", "errorScreenId < 0 in pre_config.xml please modify!!!");
            }
            AppLogger.debug("virtual_screen", "addScreen:screen=" + screenId +
                    " rank is " + screenRank + ":screenContainer:" + container + " tableName:"
                    + tableName);
            if (insertScreen(db, values, screenId, screenRank, container,
                    tableName)) {
                info.setId(screenId);
                AppLogger.debug("virtual_screen", "addScreen:screen success");
            }
            // maxId advances even when the insert failed. Example: starting at maxId 0 with ids 3,
            // -1 and 7 in that order gives 3 (maxId 3), then 4 (maxId 4), then 7 (maxId 7).
            maxId = screenId > maxId ? screenId : maxId;
        }
    }

    public final boolean loadScreensToJson(ContentResolver resolver, ProgressCallBack callBack,
                                           int totalTables, int currentTableIndex, JSONObject output) {
        JSONArray desktopScreens = new JSONArray();
        JSONArray userFolderScreens = new JSONArray();
        Cursor cursor = null;
        try {
            // A null cursor is only logged below, and the method still returns true with nothing
            // written to output.
            cursor = resolver.query(getContentUri(), null, null, null, null);
            if (cursor != null) {
                final int idIndex = cursor.getColumnIndexOrThrow("_id");
                final int orderIndex = cursor.getColumnIndexOrThrow("screen_order");
                final int containerIndex = cursor.getColumnIndexOrThrow("screen_container");
                while (cursor.moveToNext()) {
                    JSONObject object = new JSONObject();
                    object.put("_id", cursor.getInt(idIndex));
                    object.put("screen_order", cursor.getInt(orderIndex));
                    long containerValue = cursor.getLong(containerIndex);
                    object.put("screen_container", containerValue);
                    // Example: a row with container -999 goes to the desktop array, and one with
                    // container 12 goes to the folder array.
                    if (containerValue >= 0) {
                        userFolderScreens.put(object);
                    } else {
                        desktopScreens.put(object);
                    }
                }
                // Empty arrays are left out, so a key is absent, rather than holding an empty
                // list, when no row falls in that group.
                if (desktopScreens.length() > 0) {
                    output.put(getJsonKey(), desktopScreens);
                }
                if (userFolderScreens.length() > 0) {
                    output.put(getFolderTableName(), userFolderScreens);
                }
            } else {
                AppLogger.error("virtual_screen", "loadScreenTableJson error cursor == null");
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("virtual_screen", "loadScreenDatabaseItem items loading interrupted:", e);
            return false;
        } finally {
            // Progress is reported on success and on failure, so the caller's counter advances
            // once per table even when this table fails.
            if (callBack != null) {
                callBack.onProgressCount(totalTables, currentTableIndex);
            }
            Utilities2.closeQuietly(cursor);
        }
        return true;
    }
}
