package com.android.quickstep.recents.utils;

import android.content.Context;

import com.android.launcher3.util.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Brings the data of an older version along after an upgrade: its databases move from the
 * credential-protected storage into the device-protected storage (readable before the first
 * unlock), and the copies left behind are deleted.
 */
public class UpgradeCompatibility {
    private static final String TAG = "UpgradeCompatibility";

    private final Context mCredentialContext;
    private final Context mDeviceContext;

    public UpgradeCompatibility(Context context) {
        mCredentialContext = context.createCredentialProtectedStorageContext();
        mDeviceContext = context.createDeviceProtectedStorageContext();
    }

    /** Moves each database that only the credential storage holds. */
    public void moveDatabasesIfNeeded() {
        List<String> deviceDbs = Arrays.asList(mDeviceContext.databaseList());
        for (String name : mCredentialContext.databaseList()) {
            if (isDatabase(name) && !deviceDbs.contains(name)) {
                boolean moved = mDeviceContext.moveDatabaseFrom(mCredentialContext, name);
                LogUtils.i(TAG, "moveDatabasesIfNeeded: " + name + " moved=" + moved);
            }
        }
    }

    /** Deletes the credential-storage copies of databases the device storage now holds. */
    public void deleteOldData() {
        List<String> deviceDbs = Arrays.asList(mDeviceContext.databaseList());
        for (String name : mCredentialContext.databaseList()) {
            if (isDatabase(name) && deviceDbs.contains(name)) {
                mCredentialContext.deleteDatabase(name);
            }
        }
    }

    /** Skips the journal and wal files that databaseList also returns. */
    private static boolean isDatabase(String name) {
        return !name.endsWith("-journal") && !name.endsWith("-wal") && !name.endsWith("-shm");
    }
}
