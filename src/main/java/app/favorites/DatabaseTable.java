package app.favorites;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.vivo.privacylauncher.data.provider.VirtualSystemLauncherProvider;

/**
 * One table of the launcher database: its schema, its content URI under the launcher provider and
 * its id counter. The provider sets the counter from the table when it opens the database, and
 * every insert with a larger _id moves it up, so generateId never hands out a stored id.
 */
public abstract class DatabaseTable {
    public long maxId = -1;

    public abstract String getTableName();

    public abstract void createTable(Context context, SQLiteDatabase db, boolean ifNotExists);

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    /** The tables have one version, so none needs an upgrade beyond createTable. */
    public boolean needsUpgrade(SQLiteDatabase db) {
        return false;
    }

    public void upgradeTable(SQLiteDatabase db) {
    }

    public Uri getUri() {
        return Uri.parse("content://" + VirtualSystemLauncherProvider.AUTHORITY + "/" + getTableName());
    }

    public Uri getContentUri() {
        return getUri();
    }

    public Uri getUriWithId(long id) {
        return ContentUris.withAppendedId(getUri(), id);
    }

    public synchronized long generateId() {
        return ++maxId;
    }

    /** Reads the highest stored _id into the counter. */
    public synchronized void initMaxId(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM " + getTableName(), null)) {
            maxId = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        }
    }

    public long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        Long id = values.getAsLong("_id");
        if (id != null) {
            synchronized (this) {
                maxId = Math.max(maxId, id);
            }
        }
        return db.insert(getTableName(), nullColumnHack, values);
    }

    /**
     * Turns a resource name from the layout config ("@drawable/x", "drawable/x" or "pkg:drawable/x")
     * into the full "package:type/entry" form that Resources.getIdentifier needs without a type or
     * package. Null stays null.
     */
    public static String toResourceName(Context context, String name) {
        if (name == null) {
            return null;
        }
        String result = name.startsWith("@") ? name.substring(1) : name;
        return result.indexOf(':') < 0 ? context.getPackageName() + ":" + result : result;
    }
}
