/*
 * Tells a content provider that one category of blur or privacy data changed, by issuing an empty
 * update on a content URI whose last path segment encodes the category. Callers pass one of the
 * int constants to notifyBlurAppChanged. That method moves onto the whitelist handler's thread,
 * turns the constant into a URI with getUri, and calls ContentResolver.update there, so the caller
 * never waits on the provider.
 */
package com.android.quickstep.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.WhiteListHelper;
import com.vivo.privacylauncher.LauncherApplication;

/**
 * Notifies the blur app content provider that one kind of blur/privacy data has changed.
 */
public class BlurAppChangedUtils {
    private static final String TAG = "BlurAppChangedUtils";

    /**
     * Change types accepted by notifyBlurAppChanged; getUri maps each of these six values to its
     * own path segment.
     */
    public static final int RECENTS_BLUR_APP = 101;
    public static final int PRIVACY_SETTING_SWITCH = 102;
    public static final int DYNAMIC_SETTING_SWITCH = 103;
    public static final int CLOSED_RECENTS_BLUR_APP = 104;
    public static final int DYNAMIC_PRIVACY_APP = 105;
    public static final int LOCK_APP = 106;

    private Context mContext;
    private static volatile BlurAppChangedUtils sInstance;
    private static final Object S_LOCK = new Object();


    public BlurAppChangedUtils() {
        mContext = LauncherApplication.getInstance().getApplicationContext();
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check under S_LOCK stops two racing first callers from each building an instance.
     */
    public static BlurAppChangedUtils getInstance() {
        if (sInstance == null) {
            synchronized (S_LOCK) {
                if (sInstance == null) {
                    sInstance = new BlurAppChangedUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps a change type to the content URI that is notified for it.
     */
    private Uri getUri(int changedType) {
        Uri uri;
        LogUtils.d(TAG, "getUri " +  changedType);
        String pathSegment = null;
        switch (changedType) {
            case RECENTS_BLUR_APP:
                pathSegment = "/recents_blur_app";
                break;
            case PRIVACY_SETTING_SWITCH:
                pathSegment = "/privacy_setting_switch";
                break;
            case DYNAMIC_SETTING_SWITCH:
                pathSegment = "/dynamic_setting_switch";
                break;
            case CLOSED_RECENTS_BLUR_APP:
                pathSegment = "/closed_recents_blur_app";
                break;
            case DYNAMIC_PRIVACY_APP:
                pathSegment = "/dynamic_privacy_app";
                break;
            case LOCK_APP:
                pathSegment = "/software_lock_app";
                break;
        }
        // Example: LOCK_APP (106) selects "/software_lock_app", which is appended directly after
        // the authority to form the notified URI.
        uri = Uri.parse("content://com.vivo.privacylauncher.recents.blurapp" + pathSegment);
        return uri;
    }

    public void notifyBlurAppChanged(final int changedType){
        LogUtils.d(TAG, "notifyBlurAppChanged changedType："+ changedType);
        WhiteListHelper.getInstance(mContext).getWhiteListHandler().post(() -> {
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = getUri(changedType);
            LogUtils.d(TAG,"notifyBlurAppChanged uri " + uri);
            // The update carries no values and no selection; the URI path alone tells the provider
            // what changed.
            resolver.update(uri, new ContentValues(), null);
        });
    }

}
