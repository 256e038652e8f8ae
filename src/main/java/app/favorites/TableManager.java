/*
 * Keeps one shared instance of each of the three database tables in a static set and runs bulk
 * operations over that set: create, drop, upgrade, export to JSON and lookup by name. The
 * instances are built once when the class loads, and the typed getters return those same objects,
 * so every caller shares the same table state. loadClassicTables fills the tables from the classic
 * layout config in a fixed order: workspace items, then screens, then favorites. A restore from
 * backup adds extra steps around that order.
 */
package app.favorites;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.launcher.backup.VsEasyTransferManager;
import app.log2.AppLogger;
import app.settings.util.SettingsProviderCalls;

import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class TableManager {
    public static FavoritesTable itemTable = new FavoritesTable();
    public static ItemsTable workspaceTable = new ItemsTable();
    public static VirtualScreenTable screenTable = new VirtualScreenTable();

    /**
     * A HashSet has no fixed iteration order, so every loop below may visit the tables in an order
     * other than the one they were added in.
     */
    public static HashSet<DatabaseTable> tables = new HashSet<>();

    static {
        tables.add(itemTable);
        tables.add(workspaceTable);
        tables.add(screenTable);
    }

    /**
     * Passes createAnyway as true. For the screen table this adds IF NOT EXISTS, so a call on a
     * database that already has the table does not fail.
     */
    public static void createAllTables(Context context, SQLiteDatabase db){
        for (DatabaseTable table: tables){
            table.createTable(context, db, true);
        }
    }

    public static void dropAllTables(SQLiteDatabase db){
        for (DatabaseTable table: tables){
            table.dropTable(db);
        }
    }

    /**
     * returns -1 if a table fails to write its json
     */
    public static int loadTablesToJson(ContentResolver resolver,
                                       ProgressCallBack callBack, int totalTables,
                                       JSONObject output)  {
        // Only JSON tables are counted, and the count is pre-incremented, so the first exported
        // table reports index 1. Because the set is unordered, which table gets which index may
        // vary.
        int currentTableIndex = 0;
        for (DatabaseTable table : tables) {
            if (table instanceof JsonTable) {
                // The loop stops at the first table that reports -1, and output keeps whatever
                // earlier tables already wrote.
                if (((JsonTable)table).generateJson(resolver, callBack, totalTables, ++currentTableIndex, output) == -1){
                    return -1;
                }
            }
        }
        return 0;
    }

    public static ItemsTable getWorkspaceTable() {
        return workspaceTable;
    }

    public static FavoritesTable getItemTable() {
        return itemTable;
    }

    public static VirtualScreenTable getScreenTable() {
        return screenTable;
    }

    /**
     * Returns null when no table's name equals tableName, which includes a null tableName.
     */
    public static DatabaseTable findTableByName(String tableName) {
        for (DatabaseTable table : tables) {
            if (table.getTableName().equals(tableName)) {
                return table;
            }
        }
        return null;
    }

    public static FavoritesTable getItemTableShared() {
        return itemTable;
    }

    public static VirtualScreenTable getScreenTableShared() {
        return screenTable;
    }

    public static List<JsonTable> getJsonTables() {
        List<JsonTable> jsonTables = new ArrayList<JsonTable>();
        for (DatabaseTable table : tables) {
            if (table instanceof JsonTable) {
                jsonTables.add((JsonTable) table);
            }
        }
        return jsonTables;
    }

    public static int getTableCount() {
        return tables.size();
    }

    public static void upgradeTablesIfNeeded(SQLiteDatabase db) {
        for (DatabaseTable table : tables) {
            if (table.needsUpgrade(db)) {
                table.upgradeTable(db);
            }
        }
    }

    public static int loadClassicTables(Context context, SQLiteDatabase db, boolean isFromBackup) {
        AppLogger.debug("VirtualSystem.TableManager", "loadClassicTablesFromConfig");
        if (!isFromBackup) {
            workspaceTable.loadItemsFromConfig(context, db, false);
            screenTable.loadScreensFromConfig(db);
            return itemTable.loadFavorites(context, db, false);
        } else {
            // For a restore, the transfer manager is marked ready and the settings call is made
            // before any load. The ready flag is cleared only after the favorites load has
            // returned its result.
            VsEasyTransferManager.getInstance().setReady(true);
            SettingsProviderCalls.callSettings(context.getContentResolver(), "easy_share_restore");
            workspaceTable.loadItemsFromConfig(context, db, true);
            getScreenTableShared().loadScreensFromConfig(db);
            int addResult = getItemTableShared().loadFavorites(context, db, true);
            VsEasyTransferManager.getInstance().setReady(false);
            return addResult;
        }
    }

}
