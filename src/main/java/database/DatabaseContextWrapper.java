/*
 * Wraps a Context so that any database opened through the four-argument openOrCreateDatabase
 * always gets MODE_NO_LOCALIZED_COLLATORS added to its mode.
 */
package database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * {@link Context} equipped with {@link Context#MODE_NO_LOCALIZED_COLLATORS}
 */
public class DatabaseContextWrapper extends ContextWrapper {

    public DatabaseContextWrapper(Context base) {
        super(base);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // OR-ing adds the collator flag and keeps every flag the caller passed; a mode that
        // already contains it is unchanged.
        return super.openOrCreateDatabase(name, mode | Context.MODE_NO_LOCALIZED_COLLATORS, factory, errorHandler);
    }
}
