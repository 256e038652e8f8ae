/*
 * Caches system state that the launcher reads through getters: super power saving, children mode,
 * freeform mode, screen refresh rate, device provisioning, high-temperature protection on flip
 * devices, the xspace flag and status-bar expansion. create() fills the first values by calling
 * each observer's onChange directly, then registers one broadcast receiver and several content
 * observers. destroy() unregisters them. Observers built with a null handler, and the checks
 * submitted to BackgroundExecutor, write these flags off the caller's thread. getInstance keeps
 * one shared instance for the process.
 */
package com.android.quickstep;

import app.launcher.util.Utilities2;

import app.windowmanager.UserHandleReflection;

import app.services.SystemPropertyReader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.recents.utils.MiniProgrammerUtils;
import com.android.quickstep.utils.FeatureUtils;
import com.android.systemui.shared.system.BackgroundExecutor;

public class VivoUpdateMonitor extends BroadcastReceiver {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VivoUpdateMonitor sInstance;
    private static final String TAG = "VivoUpdateMonitor";
    public static final String ACTION_SUPER_POWER_SAVING_SETTINGS_CHANGED = "intent.action.super_power_save_send";
    private static final String SYSTEMUI_PKG = "com.android.systemui";
    private static final String NAVBAR_SYSUI_INTERFACE_VERSION = "navbar.launcher.interface.version";
    private static final String VIVO_CHILDREN_MODE_ENABLE = "vivo_children_mode_enable";
    private static final String VIVO_CHILDREN_MODE_PACKAGENAME = "com.vivo.childrenmode";
    private static final String VIVO_CHILDREN_MODE_METADATA = "support_secure_childrenmode_flag";
    public static final String FREEFORM_EXTERNAL_MODE = "smartmultiwindow_freeform";
    public static final String SYSTEM_USER_KEY = "device_provisioned";
    public static final String SECONDARY_USER_KEY = "setup_wizard_has_run";
    private static final String LITTLE_WINDOW_HIGH_TEMP_PROTECT
            = "pem_little_window_high_temp_protect";
    private Context mContext;
    public static final String VIVO_SCREEN_REFRESH_RATE_MODE
            = "vivo_screen_refresh_rate_mode";
    private static final int SUPPORT_SYSUI_STATE_HOME_OVERVIEW = 1;
    private boolean mIsSpsOn = false;
    private boolean mIsChildModeOn = false;
    private boolean mFreeFormModeOn = false;
    public static final int DEVICE_PROVISIONED = 1;
    /**
     * 0 until settings are read. Only 1 (DEVICE_PROVISIONED) counts as provisioned in
     * isDeviceProvisioned.
     */
    private int mDeviceProvision = 0;
    private boolean mSupportHomeOverviewState = false;
    private boolean mIsHighTempProtect = false;
    private boolean mIsXSpaceEnable = false;
    /**
     * Its value 0 serves below as the default for several setting reads and as their comparison
     * threshold.
     */
    private static final int VIVO_ALLOW_LITTLE_WINDOW_TEMP_MODE = 0;
    /**
     * Non-null only while waiting for provisioning to reach 1. clearDeviceProvisionContentObserver
     * resets it.
     */
    private ContentObserver mDeviceProvisionContentObserver;
    private int mScreenRefreshRate;
    /**
     * Written only by status-bar broadcasts, so it reads false until the first one arrives.
     */
    private boolean mIsStatusBarExpanded;
    private boolean mIsSysUINotifyQsCenterOneWindow;
    private static final String NOTIFY_QSCENTER_ONE_WINDOW_SUPPORT =
            "notification_qscenter_one_window_support";

    private VivoUpdateMonitor(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * The main user reads the global key and other users read the system key. If provisioning is
     * not yet 1, an observer on the main looper re-reads the same key and removes itself once the
     * value becomes 1. The observed URI comes from the same table that updateDeviceProvision
     * reads.
     */
    private void checkDeviceProvision() {
        String name = isSystemUser() ? SYSTEM_USER_KEY : SECONDARY_USER_KEY;
        updateDeviceProvision(name);
        if (mDeviceProvision != 1) {
            mDeviceProvisionContentObserver = new ContentObserver(
                    new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    updateDeviceProvision(name);
                    if (mDeviceProvision == 1) {
                        clearDeviceProvisionContentObserver();
                    }
                }
            };
            mContext.getContentResolver().registerContentObserver(SYSTEM_USER_KEY.equals(name)
                                                                  ? Settings.Global.getUriFor(name)
                                                                  : Settings.System.getUriFor(name),
                                                                  false,
                                                                  mDeviceProvisionContentObserver);
        }
        LogUtils.i(TAG, "checkDeviceProvision: name=" + name +
                      ",mDeviceProvision = " + mDeviceProvision);
    }

    private void checkSystemUIInterfaceVersion() {
        BackgroundExecutor.get().submit(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Queries the provider with ContentResolver.call on a background thread. A returned int above
     * 0 means enabled. Once enabled, mXSpaceObserver is unregistered, so later changes are no
     * longer observed. A null bundle or any exception leaves the flag at its previous value, and
     * the exception is only logged.
     */
    private void checkXSpaceEnable() {
        BackgroundExecutor.get().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("content://com.vivo.xspace.dataprovider");
                    Bundle bundle = mContext.getContentResolver()
                            .call(uri, "method_xspace_func_enable", null, null);
                    if (bundle != null) {
                        mIsXSpaceEnable = bundle.getInt("xspace_state_func_enable",
                                VIVO_ALLOW_LITTLE_WINDOW_TEMP_MODE) > VIVO_ALLOW_LITTLE_WINDOW_TEMP_MODE;
                        if (mIsXSpaceEnable) {
                            mContext.getContentResolver().unregisterContentObserver(mXSpaceObserver);
                        }
                    }
                    LogUtils.i(TAG, "checkXSpaceEnable: mIsXSpaceEnable=" + mIsXSpaceEnable);
                } catch (Exception e) {
                    LogUtils.d(TAG, "checkXSpaceEnable,error" + e);
                }
            }
        });
    }

    /**
     * Both children-mode observers lead to the same check. Either table changing triggers a full
     * re-read, because the package's metadata decides which table holds the value.
     */
    private final ContentObserver mSystemChildModeObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onChangeChildModeObserver("System");
        }
    };

    private final ContentObserver mSecureChildModeObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onChangeChildModeObserver("Secure");
        }
    };

    /**
     * On only when the System value is exactly 1. A missing setting reads as 0, which means off.
     */
    private ContentObserver mFreeFormModeObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mFreeFormModeOn = Settings.System.getInt(mContext.getContentResolver(), FREEFORM_EXTERNAL_MODE,
                    VIVO_ALLOW_LITTLE_WINDOW_TEMP_MODE) == 1;
            LogUtils.i(TAG, "mFreeFormModeObserver: mFreeFormModeOn=" + mFreeFormModeOn);
        }
    };

    /**
     * Any non-zero value turns protection on. A missing setting reads as 0.
     */
    private ContentObserver mPemObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mIsHighTempProtect = Settings.System.getInt(mContext.getContentResolver(), LITTLE_WINDOW_HIGH_TEMP_PROTECT,
                    VIVO_ALLOW_LITTLE_WINDOW_TEMP_MODE) != VIVO_ALLOW_LITTLE_WINDOW_TEMP_MODE;
            LogUtils.d(TAG, "pemObserver: mIsHighTempProtect=" + mIsHighTempProtect);
        }
    };


    /**
     * Re-runs the provider query, which does its work on a background thread.
     */
    private ContentObserver mXSpaceObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkXSpaceEnable();
        }
    };

    /**
     * Stores the raw Global int without mapping it. A missing setting gives 0.
     */
    private ContentObserver mScreenRefreshRateObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mScreenRefreshRate = Settings.Global.getInt(mContext.getContentResolver(),
                                                        VIVO_SCREEN_REFRESH_RATE_MODE,
                                                        VIVO_ALLOW_LITTLE_WINDOW_TEMP_MODE);
            LogUtils.i(TAG, "ScreenRefreshRateObserver: mScreenRefreshRate=" + mScreenRefreshRate);
        }
    };

    /**
     * Does nothing after the first call, because the field is nulled once the observer is
     * unregistered.
     */
    private void clearDeviceProvisionContentObserver() {
        if (mDeviceProvisionContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mDeviceProvisionContentObserver);
            mDeviceProvisionContentObserver = null;
        }
    }

    /**
     * Double-checked locking. The context is used only on the first call, and later calls ignore
     * their argument.
     */
    public static VivoUpdateMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VivoUpdateMonitor.class) {
                if (sInstance == null) {
                    sInstance = new VivoUpdateMonitor(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Redraws every hybrid icon through MiniProgrammerUtils, built on the stored application
     * context.
     */
    private void handleIconRadiusChanged(Context context) {
        MiniProgrammerUtils.getInstance(mContext).redrawAllHybridIcon();
    }

    /**
     * There are two filters. When isAlwaysSupportedH is true, an intent is accepted only if its
     * tag is "status_bar" or mIsSysUINotifyQsCenterOneWindow is set. Otherwise, only intents with
     * a missing or empty tag are accepted. Any state other than "expand", including a missing one,
     * sets collapsed. For example, tag "status_bar" with state "collapse" gives false on the first
     * path and is ignored on the second.
     */
    private void handleStatusBarStateChanged(Intent intent) {
        if (Utilities2.isAlwaysSupportedH()) {
            if (!mIsSysUINotifyQsCenterOneWindow &&
                    !TextUtils.equals("status_bar", intent.getStringExtra("tag"))) {
                return;
            }
            mIsStatusBarExpanded = "expand".equals(intent.getStringExtra("state"));
            LogUtils.i(TAG, "handleStatusBarStateChanged - expand: " + mIsStatusBarExpanded);
        } else {
            if (!TextUtils.isEmpty(intent.getStringExtra("tag"))) {
                return;
            }
            mIsStatusBarExpanded = "expand".equals(intent.getStringExtra("state"));
            LogUtils.i(TAG, "handleStatusBarStateChanged - expand: " + mIsStatusBarExpanded);
        }
    }

    private boolean isSystemUser() {
        return UserHandleReflection.isMainUser();
    }

    /**
     * Runs on BackgroundExecutor. The children-mode package's metadata flag picks the Secure table
     * when true and the System table otherwise. The mode is on only for the exact string "true".
     * If the package is not installed, the flag keeps its previous value and a warning is logged.
     */
    private void onChangeChildModeObserver(String observerName) {
        BackgroundExecutor.get().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager packageManager = mContext.getPackageManager();
                    ApplicationInfo appinfo = packageManager.getApplicationInfo(
                            VIVO_CHILDREN_MODE_PACKAGENAME, PackageManager.GET_META_DATA);
                    boolean isSupportSecure = appinfo.metaData.getBoolean(VIVO_CHILDREN_MODE_METADATA);
                    if (isSupportSecure) {
                        mIsChildModeOn = "true".equals(Settings.Secure.getString(
                                mContext.getContentResolver(), VIVO_CHILDREN_MODE_ENABLE));
                    } else {
                        mIsChildModeOn = "true".equals(Settings.System.getString(
                                mContext.getContentResolver(), VIVO_CHILDREN_MODE_ENABLE));
                    }
                    LogUtils.i(TAG, "onChangeChildModeObserver mIsChildModeOn: " + mIsChildModeOn
                                  + ", isSupportSecure: " + isSupportSecure +
                                  ", observerName: " + observerName);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.w(TAG, "onChangeChildModeObserver observerName: " + observerName, e);
                }
            }
        });
    }

    /**
     * The key choice must match checkDeviceProvision: Global for the system-user key, System for
     * the other key. A missing setting gives 0, which means not provisioned.
     */
    private void updateDeviceProvision(String name) {
        if (SYSTEM_USER_KEY.equals(name)) {
            mDeviceProvision = Settings.Global.getInt(mContext.getContentResolver(), name, 0);
        } else {
            mDeviceProvision = Settings.System.getInt(mContext.getContentResolver(), name, 0);
        }
    }

    /**
     * Marks the device provisioned without reading settings and stops watching. Nothing happens if
     * it is already 1.
     */
    public void checkAndUpdateDeviceProvision() {
        if (mDeviceProvision != 1) {
            mDeviceProvision = 1;
            clearDeviceProvisionContentObserver();
        }
    }

    /**
     * Reads the power-saving property once, where only "on" counts as on. It then calls each
     * observer's onChange so the cached values exist before any change notification. The URIs are
     * registered with descendants set to true, and the receiver is exported.
     */
    public void create() {
        String property = SystemPropertyReader.getProperty("sys.super_power_save", "");
        mIsSpsOn = "on".equals(property);
        mSystemChildModeObserver.onChange(true);
        mSecureChildModeObserver.onChange(true);
        mFreeFormModeObserver.onChange(true);
        mScreenRefreshRateObserver.onChange(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SUPER_POWER_SAVING_SETTINGS_CHANGED);
        intentFilter.addAction("vivo.intent.action.ICON_RADUIS_CHANGE");
        intentFilter.addAction("vivo.intent.action.STATUS_BAR_STATE_CHANGED");
        mContext.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(VIVO_CHILDREN_MODE_ENABLE),
                true, mSystemChildModeObserver);
        mContext.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(VIVO_CHILDREN_MODE_ENABLE),
                true, mSecureChildModeObserver);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(FREEFORM_EXTERNAL_MODE),
                true, mFreeFormModeObserver);
        mContext.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(VIVO_SCREEN_REFRESH_RATE_MODE),
                true, mScreenRefreshRateObserver);
        // High-temperature protection is read and watched only on flip devices.
        // isHeightTempProtect applies the same check.
        if (FeatureUtils.IS_XFLIP_DEVICE) {
            mPemObserver.onChange(true);
            mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(LITTLE_WINDOW_HIGH_TEMP_PROTECT),
                    true, mPemObserver);
        }
        // Registration failures are ignored. The flag then depends only on the single
        // checkXSpaceEnable call below.
        try {
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_func_enable_state"), true, mXSpaceObserver);
        } catch (Exception e) {
        }
        // These run after registration. The xspace check is asynchronous, so isXSpaceEnable may
        // read false until it finishes.
        checkDeviceProvision();
        checkSystemUIInterfaceVersion();
        checkXSpaceEnable();
    }

    /**
     * The xspace unregister is wrapped in a try, because its registration in create could have
     * failed or checkXSpaceEnable may already have removed it.
     */
    public void destroy() {
        Utilities.unregisterReceiverSafely(mContext, this);
        mContext.getContentResolver().unregisterContentObserver(mSystemChildModeObserver);
        mContext.getContentResolver().unregisterContentObserver(mSecureChildModeObserver);
        mContext.getContentResolver().unregisterContentObserver(mFreeFormModeObserver);
        mContext.getContentResolver().unregisterContentObserver(mScreenRefreshRateObserver);
        try {
            mContext.getContentResolver().unregisterContentObserver(mXSpaceObserver);
        } catch (Exception e) {
        }
        clearDeviceProvisionContentObserver();
    }

    public int getScreenRefreshRate() {
        return mScreenRefreshRate;
    }

    public boolean isChildModeOn() {
        return mIsChildModeOn;
    }

    public boolean isDeviceProvisioned() {
        return mDeviceProvision == 1;
    }

    public boolean isFreeFormModeOn() {
        return mFreeFormModeOn;
    }

    /**
     * True only on flip devices, even if the cached flag is set.
     */
    public boolean isHeightTempProtect() {
        return FeatureUtils.IS_XFLIP_DEVICE && mIsHighTempProtect;
    }

    public boolean isSpsOn() {
        return mIsSpsOn;
    }

    public boolean isStatusBarExpanded() {
        return mIsStatusBarExpanded;
    }

    public boolean isSupportHomeOverviewState() {
        return mSupportHomeOverviewState;
    }

    public boolean isXSpaceEnable() {
        return mIsXSpaceEnable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with no action are dropped before logging. Each case returns, so at most one
        // handler runs.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogUtils.i(TAG, "onReceive, action = " + action);

        switch (action) {
            case ACTION_SUPER_POWER_SAVING_SETTINGS_CHANGED:
                // Only "entered" turns power saving on. Any other value, or a missing extra, turns
                // it off.
                mIsSpsOn = "entered".equals(intent.getStringExtra("sps_action"));
                return;
            case "vivo.intent.action.ICON_RADUIS_CHANGE":
                handleIconRadiusChanged(context);
                return;
            case "vivo.intent.action.STATUS_BAR_STATE_CHANGED":
                handleStatusBarStateChanged(intent);
                return;
            default:
                return;
        }
    }

}
