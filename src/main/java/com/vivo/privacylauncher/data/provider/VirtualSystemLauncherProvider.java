package com.vivo.privacylauncher.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.favorites.DatabaseTable;
import app.favorites.TableManager;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.workspace.WorkspaceData;

import java.util.List;

/**
 * The launcher's own database, virtual_system_launcher.db: the tables of TableManager and the
 * widget white list, under content://AUTHORITY/table[/id], and the settings calls on
 * content://AUTHORITY/settings.
 */
public class VirtualSystemLauncherProvider extends ContentProvider {
    private static final String TAG = "VirtualSystemLauncherProvider";
    public static final String AUTHORITY = "com.vivo.privacylauncher.settings";
    public static final String DATABASE_NAME = "virtual_system_launcher.db";
    public static final String WIDGETS_TABLE = "widgets";

    public DatabaseHelper helper;
    /** True once this run has created the database or been told to delete it. */
    public volatile boolean firstLoad;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        LauncherEnvironment.setLauncherProvider(this);
        return true;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * Writes the layout that VsEasyTransferManager saved into the launcher cache to the database.
     */
    public boolean applyWorkspace(WorkspaceData layout, boolean isDrawer) {
        AppLogger.debug(TAG, "applyWorkspace drawer:" + isDrawer);
        return TableManager.loadClassicTables(getContext(), helper.getWritableDatabase(), true) >= 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Bundle result = new Bundle();
        switch (method) {
            case "generate_new_item_id":
                result.putLong("value", TableManager.getItemTable().generateId());
                return result;
            case "generate_new_screen_id":
                result.putLong("value", TableManager.getScreenTable().generateId());
                return result;
            case "delete_db":
                TableManager.dropAllTables(db);
                helper.onCreate(db);
                helper.onOpen(db);
                return result;
            case "load_default_favorites":
                result.putInt("value", TableManager.loadClassicTables(getContext(), db, false));
                notifyTablesChanged();
                return result;
            case "clean_current_classic_table":
                for (DatabaseTable table : TableManager.tables) {
                    db.delete(table.getTableName(), null, null);
                }
                notifyTablesChanged();
                return result;
            case "environment_end_init":
            case "easy_share_restore":
                // Markers of the first-run and restore sequences; the tables need no work here.
                AppLogger.debug(TAG, "call " + method);
                return result;
            default:
                return null;
        }
    }

    public final void notifyTablesChanged() {
        for (DatabaseTable table : TableManager.tables) {
            getContext().getContentResolver().notifyChange(table.getUri(), null);
        }
    }

    /** The table a URI names, or null when it names none of this provider's tables. */
    public final String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        String name = segments.get(0);
        return WIDGETS_TABLE.equals(name) || TableManager.findTableByName(name) != null ? name : null;
    }

    /** Adds "_id=?" for a table/id URI; the id goes in as an argument. */
    public final String whereOf(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    public final String[] argsOf(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getPathSegments().get(1);
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        if (table == null) {
            return null;
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection, whereOf(uri, selection),
                argsOf(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String table = tableOf(uri);
        if (table == null) {
            return null;
        }
        return (uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        if (table == null || values == null) {
            return null;
        }
        DatabaseTable databaseTable = TableManager.findTableByName(table);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = databaseTable != null ? databaseTable.insert(db, null, values) : db.insert(table, null, values);
        if (id < 0) {
            return null;
        }
        Uri result = Uri.withAppendedPath(uri, String.valueOf(id));
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        if (table == null) {
            return 0;
        }
        int count = helper.getWritableDatabase().delete(table, whereOf(uri, selection), argsOf(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        if (table == null) {
            return 0;
        }
        int count = helper.getWritableDatabase().update(table, values, whereOf(uri, selection), argsOf(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    public class DatabaseHelper extends SQLiteOpenHelper {
        public final Context context;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
            this.context = context;
        }

        /** Creates every table; the id counters start again from the empty tables. */
        @Override
        public void onCreate(SQLiteDatabase db) {
            TableManager.createAllTables(context, db);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + WIDGETS_TABLE + " (_id INTEGER PRIMARY KEY, pkgName TEXT)");
            firstLoad = true;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            for (DatabaseTable table : TableManager.tables) {
                table.initMaxId(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            TableManager.upgradeTablesIfNeeded(db);
        }
    }
}
