package app.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import launcher.model.ItemInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The workspace state table: per app (matched by intent and itemType), the state that outlives
 * the item's place on the workspace, such as its notification count and flags. The loader copies
 * these columns onto the items it reads from virtual_location.
 */
public class ItemsTable extends DatabaseTable {
    public static final List<String> COLUMNS = Arrays.asList("_id", "intent", "itemType", "title",
            "modified", "restored", "profileId", "options", "notificationNum", "hideNotification",
            "shortcutPermission", "unclickedFlag", "installType", "appClassfication", "appIndicate");

    public final Set<String> columnNames = new HashSet<>(COLUMNS);

    @Override
    public String getTableName() {
        return "virtual_workspace";
    }

    @Override
    public void createTable(Context context, SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName() + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "intent TEXT,"
                + "itemType INTEGER,"
                + "title TEXT,"
                + "modified INTEGER NOT NULL DEFAULT 0,"
                + "restored INTEGER NOT NULL DEFAULT 0,"
                + "profileId INTEGER NOT NULL DEFAULT 0,"
                + "options INTEGER NOT NULL DEFAULT 0,"
                + "notificationNum INTEGER NOT NULL DEFAULT 0,"
                + "hideNotification INTEGER NOT NULL DEFAULT 0,"
                + "shortcutPermission INTEGER NOT NULL DEFAULT 0,"
                + "unclickedFlag INTEGER NOT NULL DEFAULT 0,"
                + "installType INTEGER NOT NULL DEFAULT -1,"
                + "appClassfication TEXT DEFAULT 'NONE',"
                + "appIndicate INTEGER NOT NULL DEFAULT 0);");
    }

    public Set<String> getColumnNames() {
        return columnNames;
    }

    /**
     * Gives every app of the config layout its state row, unless it has one, so the state columns
     * exist before the first load.
     */
    public void loadItemsFromConfig(Context context, SQLiteDatabase db, boolean isFromBackup) {
        List<ItemInfo> favorites = LauncherEnvironment.getInstance().getLauncherHelper().getClassicFavorites();
        ContentValues values = new ContentValues();
        for (ItemInfo info : favorites) {
            if (!"favorite".equals(info.getTypeName())) {
                continue;
            }
            String intent = FavoritesTable.flattenComponent(info);
            String[] args = {intent, String.valueOf(info.getItemType())};
            if (DatabaseUtils.queryNumEntries(db, getTableName(), "intent=? AND itemType=?", args) > 0) {
                continue;
            }
            values.clear();
            values.put("_id", generateId());
            values.put("intent", intent);
            values.put("itemType", info.getItemType());
            values.put("title", info.getTitle());
            if (insert(db, null, values) < 0) {
                AppLogger.warn("virtual_workspace", "loadItemsFromConfig insert failed: " + intent);
            }
        }
    }
}
