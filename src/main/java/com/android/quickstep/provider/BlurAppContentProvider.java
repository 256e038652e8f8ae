/*
 * Serves the recents blur and privacy state kept by WhiteListHelper as read-only rows of
 * (packageName, type), built fresh into a MatrixCursor on each query. The URI path picks the rows:
 * ALL_INFO returns every group, and each other path returns only its own group. Writes store
 * nothing: update only broadcasts a change on the given URI so that observers can query again, and
 * insert and delete do no work.
 */
package com.android.quickstep.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.WhiteListHelper;

public class BlurAppContentProvider extends ContentProvider {
    public static final String BLUR_APP_URI_PREFIX =
            "content://com.vivo.privacylauncher.recents.blurapp";
    public static final String ALL_INFO = "/all_info";
    public static final String DYNAMIC_SETTING_SWITCH = "/dynamic_setting_switch";
    public static final String RECENTS_BLUR_APP = "/recents_blur_app";
    public static final String PRIVACY_SETTING_SWITCH = "/privacy_setting_switch";
    public static final String CLOSED_RECENTS_BLUR_APP = "/closed_recents_blur_app";
    public static final String DYNAMIC_PRIVACY_APP = "/dynamic_privacy_app";
    public static final String SOFTWARE_LOCK_APP = "/software_lock_app";
    private static final String TAG = "BlurAppContentProvider";
    // 标识更新时发送消息通知不需要延时，立即刷新
    @SuppressWarnings("SpellCheckingInspection")
    private static final int NOTIFY_NO_DELAY = 0x8000;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // For the two switch rows, the "packageName" column holds the switch value, not a package,
        // so readers must tell rows apart by the type column. Example: /dynamic_setting_switch
        // yields the single row {switch value, 103}.
        MatrixCursor cursor = new MatrixCursor(new String[]{"packageName", "type"});
        String path = uri.getPath();
        LogUtils.d(TAG, "call query" + path);
        WhiteListHelper helper = WhiteListHelper.getInstance(getContext());
        // The refresh runs only for the paths that read a switch value, and it runs before those
        // getters. The list-only paths read whatever state the helper already holds.
        if (ALL_INFO.equals(path) || DYNAMIC_SETTING_SWITCH.equals(path)
                || PRIVACY_SETTING_SWITCH.equals(path)) {
            helper.updateRecentsSettings();
        }
        // Each block is its own if, so for ALL_INFO the rows come in a fixed order: 103, then 102,
        // then one row per package tagged 101, 104, 105 and 106 in turn. An unknown or null path
        // matches no block and returns an empty cursor that still has both columns.
        if (ALL_INFO.equals(path) || DYNAMIC_SETTING_SWITCH.equals(path)) {
            cursor.addRow(new Object[]{helper.getIsDynamicSettingOn(), 103});
        }
        if (ALL_INFO.equals(path) || PRIVACY_SETTING_SWITCH.equals(path)) {
            cursor.addRow(new Object[]{helper.getIsPrivacySettingOn(), 102});
        }
        if (ALL_INFO.equals(path) || RECENTS_BLUR_APP.equals(path)) {
            helper.getSelfPrivacyList().forEach(pkg -> {
                cursor.addRow(new Object[]{pkg, 101});
            });
        }
        if (ALL_INFO.equals(path) || CLOSED_RECENTS_BLUR_APP.equals(path)) {
            helper.getClosedRecentBlurPkgList().forEach(pkg -> {
                cursor.addRow(new Object[]{pkg, 104});
            });
        }
        if (ALL_INFO.equals(path) || DYNAMIC_PRIVACY_APP.equals(path)) {
            helper.getmDynamicPrivacyAppList().forEach(pkg -> {
                cursor.addRow(new Object[]{pkg, 105});
            });
        }
        if (ALL_INFO.equals(path) || SOFTWARE_LOCK_APP.equals(path)) {
            helper.getSoftwareLockAppsTempLockList().forEach(pkg -> {
                cursor.addRow(new Object[]{pkg, 106});
            });
        }
        LogUtils.d(TAG, "query: " + cursor.getCount());
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the whole URI string rather than a MIME type.
        return uri.toString();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, and the same URI is handed back.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The values and selection are ignored. The call exists only to fire notifyChange on the
        // given URI, and it reports 0 rows changed.
        ContentResolver contentResolver = getContext().getContentResolver();
        // 立即通知刷新，不需要延迟
        contentResolver.notifyChange(uri, null, BlurAppContentProvider.NOTIFY_NO_DELAY);
        return 0;
    }
}
