/*
 * Reads a list of app entries from a unified-config content provider. It queries with module, type
 * and version, walks the rows for the one whose identifier is "PrivacyApplications", and parses
 * that row's file-content blob with XmlFileUtils. Null comes back for a missing cursor, an empty
 * result, no matching row, or any exception, and the cursor is closed in every case.
 */
package com.android.quickstep.recents.utils;

import app.log2.AppLogger;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.launcher3.util.LogUtils;

import java.util.List;

public final class PrivacyAppsUtils {
    public static final String CONFIG_TYPE = "1";
    public static final String DATABASE_URI = "content://com.vivo.abe.unifiedconfig.provider/configs";
    public static final String ENGINE_VERSION = "1.0.0";
    public static final String LOCAL_PRIVACY_APPS_FILE_NAME = "com.vivo.upslide_PravacyAppList.xml";
    public static final String MODULE_NAME = "ControlCentre";
    private static final String TAG = "PrivacyAppsUtils";

    public static List<String> getConfig(Context context, String uri, String moduleName, String type, String version) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The three strings are sent as selection arguments with no selection clause or
            // projection.
            cursor = contentResolver.query(Uri.parse(uri), null, null, new String[]{moduleName, type, version}, null);
            if (cursor == null) {
                LogUtils.i(TAG, "getConfig >>> Cursor is null!");
                return null;
            }
            // moveToFirst is called before the count check; an empty cursor returns null.
            cursor.moveToFirst();
            if (cursor.getCount() <= 0) {
                LogUtils.i(TAG, "getConfig >>> no data!");
                return null;
            }
            String fileId = "";
            String fileVersion = "";
            String identifier = "";
            byte[] content = null;
            // Column indexes are looked up again for each row. A column that is absent (index -1)
            // leaves the value from the previous row in place, so a later row can reuse an earlier
            // identifier or blob.
            while (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("id");
                int columnIndex2 = cursor.getColumnIndex("identifier");
                int columnIndex3 = cursor.getColumnIndex("fileversion");
                int columnIndex4 = cursor.getColumnIndex("filecontent");
                if (columnIndex > -1) {
                    fileId = cursor.getString(columnIndex);
                }
                if (columnIndex2 > -1) {
                    identifier = cursor.getString(columnIndex2);
                }
                if (columnIndex3 > -1) {
                    fileVersion = cursor.getString(columnIndex3);
                }
                if (columnIndex4 > -1) {
                    content = cursor.getBlob(columnIndex4);
                }
                LogUtils.d(TAG, "getConfig >>> fileId = " + fileId + " fileVersion = " + fileVersion
                        + " targetIdentifier = " + identifier);
                // The first matching row ends the scan; readXmlData's result, including null, is
                // returned unchanged.
                if ("PrivacyApplications".equals(identifier)) {
                    return XmlFileUtils.readXmlData(content);
                }
                cursor.moveToNext();
            }
            // Reached when no row has the identifier, and indistinguishable to callers from the
            // error cases.
            return null;
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "getConfig >>> Error!", e);
            return null;
        } finally {
            // Runs on every return path, including the early returns inside the loop; a failure
            // while closing is only logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(TAG, "cursor.close", e);
                }
            }
        }
    }
}
