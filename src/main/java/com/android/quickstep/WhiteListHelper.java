/*
 * Keeps in-memory copies of several package lists and answers recents' questions about them:
 * whether an app is protected by the speed-up whitelist (normal, double-instance and hybrid
 * flavours), auto-started, or should have its thumbnail blurred. The blur sources are predefined,
 * self-chosen, dynamic and software-lock lists. One lazily created instance owns a worker
 * HandlerThread. The constructor queues a database migration and then a full reload on that
 * thread. Content observers and broadcasts keep the lists current, either by queueing more reloads
 * or by editing the lists directly. Speed-up changes update memory at once and write the database
 * later through queued messages. Privacy lists are persisted in SharedPreferences, and registered
 * callbacks are told about changes on the main thread.
 */
package com.android.quickstep;

import app.services.SystemPropertyReader;

import app.log2.AppLogger;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.recents.VirtualSystemHelper;
import com.android.quickstep.recents.utils.BlackSwitchersUtils;
import com.android.quickstep.recents.utils.PrivacyAppsUtils;
import com.android.quickstep.recents.utils.UpgradeCompatibility;
import com.android.quickstep.recents.utils.XmlFileUtils;
import com.android.quickstep.utils.BlurAppChangedUtils;
import com.android.quickstep.utils.FeatureUtils;

import app.launcher.item.VirtualAppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.collection.VirtualSystemLauncherModel;

import launcher.collection.ItemList;

/**
 * The instance is its own BroadcastReceiver. registerBroadcastReceiver registers it under three
 * filters, and onReceive switches on the action. Because no handler is given at registration,
 * onReceive runs on the main thread.
 */
public final class WhiteListHelper extends BroadcastReceiver {
    private static final String TAG = "WhiteListHelper";
    /**
     * Intent extra read as an int pid from connection-state broadcasts; -1 means the extra was
     * absent and the broadcast is ignored for the pid list.
     */
    public static final String REGITION_APP = "regition_app";
    private static final String AUTHORITY = "com.iqoo.secure.provider.secureprovider";
    public static final String ACTION_CONNECTION_STATE_CHANGED =
            "android.bluetooth.gatt.profile.action.CONNECTION_STATE_CHANGED";
    public static final String ACTION_BLE_ACL_DISCONNECTED =
            "android.bluetooth.adapter.action.BLE_ACL_DISCONNECTED";
    public static final String ACTION_ACL_DISCONNECTED =
            "android.bluetooth.device.action.ACL_DISCONNECTED";

    /**
     * Extra read as the connection state in onReceive; 0 removes the pid from mBluePidList, and
     * any other value adds it.
     */
    public static final String CONNECTION_STATUS = "status";
    /**
     * arg1 of this message is one of the ARG_* values below, and handleUpdateList uses it to
     * choose which lists to reload; ARG_ALL reloads everything in a fixed order.
     */
    private static final int MSG_UPDATE_LIST = 1000;
    private static final int ARG_SPEED_UP_WHITE_LIST = 1;
    private static final int ARG_AUTO_START_LIST = 2;
    private static final int ARG_HIDE_ICON_LIST = 3;
    private static final int ARG_PRIVACY_LIST = 4;
    private static final int ARG_ALL = 5;
    private static final int ARG_SELF_PRIVACY_LIST = 6;
    /**
     * Values of the Settings.Secure key MIRACAST_STATE_CONTENT; a missing key reads as off.
     */
    private static final int MIRACAST_STATE_OFF = 0;
    private static final int MIRACAST_STATE_ON = 1;

    /**
     * Messages run by WhiteListHandler on the worker thread, so content-provider writes and
     * migration stay off the caller's thread.
     */
    private static final int MSG_DELETE_FROM_SPEED_UP_WHITE_LIST = 1001;
    private static final int MSG_INSERT_TO_SPEED_UP_WHITE_LIST = 1002;
    private static final int MSG_DO_COMPATIBILITY = 1003;
    private static final int MSG_REMOVE_FROM_PRIVACY_LIST = 1004;
    private static final int STATE_ALLOWED = 0;
    private static final int STATE_FORBIDDEN = 1;
    /**
     * Passed through as lockType and stored in the lock_type column; the caller's choice is not
     * checked against these values.
     */
    public static final int SPEED_UP_APP_FROM_OLD_LIST = 0;
    public static final int SPEED_UP_APP_FROM_RECENT = 1; // 从最近任务添加的
    public static final int SPEED_UP_APP_FROM_SETTINGS = 2; //从设置页添加的
    /**
     * Values of the app_type column. The speed-up methods choose the flavour from their userId
     * argument: 6 (the same value as SPEED_UP_APP_TYPE_HYBRID) selects hybrid rows, 999 selects
     * type 5 rows, and any other id selects type 0 rows.
     */
    private static final int SPEED_UP_APP_TYPE_NORMAL = 0; // 普通应用
    private static final int SPEED_UP_APP_TYPE_DOUBLE_INSTANCE = 5; //双开应用
    private static final int SPEED_UP_APP_TYPE_HYBRID = 6; // HYBRID 应用
    private static final String SPEED_UP_DB_PKG_NAME = "pkgname";
    private static final String SPEED_UP_DB_PROCESS_NAME = "proname";
    private static final String SPEED_UP_DB_APP_TYPE = "app_type";
    private static final String SPEED_UP_DB_LOCK_TYPE = "lock_type";
    private static final String AUTO_START_DB_PKG_NAME = "pkgname";
    private static final String HIDE_ICON_DB_PKG_NAME = "pkgname";
    private static final String HIDE_ICON_DB_SELECTION = "hided=1";
    public static final int MAX_LOCKED_APP_COUNT = Integer.MAX_VALUE; // 锁定应用上限
    /**
     * userId that selects the double-instance speed-up list in the add, remove and query methods;
     * USER_ID_SINGLE_APP, like any other value besides 6, selects the normal list.
     */
    public static final int USER_ID_DOUBLE_APP = 999;
    public static final int USER_ID_SINGLE_APP = 0;

    private static final String INDEPENDENT_AUTO_START_DB_PKG_NAME = "pkgname";
    /**
     * Only rows whose currentstate is 0 are read from the independent auto-start provider.
     */
    private static final String INDEPENDENT_AUTO_START_DB_SELECTION = "currentstate=0";

    /**
     * Speed-up whitelist table, queried three times per reload (once for each app_type) and
     * written through the worker-thread messages.
     */
    private static final Uri SPEED_UP_WHITE_LIST_CONTENT_URI = Uri
            .parse("content://com.vivo.upslide.speedup.provider/speedupwhitelist");
    private static final Uri AUTO_START_LIST_CONTENT_URI = Uri
            .parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist");
    private static final Uri AUTO_START_LIST_CONTENT_URI_INDEPENDENCE = Uri
            .parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps");
    private static final Uri HIDE_ICON_LIST_CONTENT_URI = Uri
            .parse("content://com.android.settings.applications.hideappprovider/hideapps_list");

    private static final String PACKAGENAME_WECHAT = "com.tencent.mm";
    /**
     * Each entry is a "package/activity" component string. When dynamic protection is on, a task
     * whose top activity equals one of these strings is blurred even if its package is not in
     * mDynamicPrivacyAppList.
     */
    private static final List<String> MONEY_ACTIVITIES = Arrays.asList(
            PACKAGENAME_WECHAT + "/com.tencent.mm.plugin.mall.ui.MallIndexUIv2",
            PACKAGENAME_WECHAT + "/com.tencent.mm.plugin.mall.ui.MallWalletUI",
            PACKAGENAME_WECHAT + "/com.tencent.mm.plugin.wallet.balance.ui." +
                    "WalletBalanceManagerUI",
            PACKAGENAME_WECHAT + "/com.tencent.mm.plugin.wallet.balance.ui.lqt." +
                    "WalletLqtDetailUI"
    );

    /**
     * PRIVACY_SP_NAME holds the cached dynamic and blur-anyway sets and the closed-package string;
     * PRIVACY_SETTING_SP_NAME holds the two recents privacy switches.
     */
    private static final String PRIVACY_SP_NAME = "privacy_apps";
    private static final String PRIVACY_SETTING_SP_NAME = "privacy_settings";
    private static final String KEY_DYNAMIC_PRIVACY_APP_LIST = "dynamic_privacy_app_list";
    private static final String KEY_BLUR_ANYWAY_SET = "blur_anyway_set";
    /**
     * One-time flags stored in the default SharedPreferences, not in the privacy files, so
     * clearing the privacy cache before boot does not reset them.
     */
    private static final String KEY_DEFAULT_PROTECT_APPS_ADDED = "default_protect_apps_added";
    private static final String KEY_PRIVACY_APP_RECOVERED = "privacy_app_recovered";
    private static final String RECENT_DYNAMIC_PRIVACY_SETTING = "recent_dynamic_privacy_setting";
    private static final String MIRACAST_STATE_CONTENT = "vscreen_bg_mirroring";

    /**
     * Master switch and dynamic switch, both defaulting to on. updateRecentsSettings refreshes
     * them from preferences at the start of every isRecentsBlurApp call.
     */
    private boolean mIsPrivacySettingOn = true;
    private boolean mIsDynamicSettingOn = true;
    /**
     * When true, the dynamic check runs before the master switch and can blur even with it off;
     * when false, the dynamic check runs only after the master switch and the static lists.
     */
    private boolean mIsRecentAppHideNewStyle = FeatureUtils.FEATURE_RECENT_APP_HIDE_NEW;
    private SharedPreferences mPrivacySp;
    private SharedPreferences mSelfPrivacySp;

    /**
     * Packages the user closed protection for, stored as one ';'-joined string; for example "a"
     * followed by closing "b" is saved as "a;b".
     */
    private static final String KEY_CLOSED_PRIVACY_PKGS = "pkgs_has_closed_privacy";
    /**
     * Self-chosen privacy packages are stored as a count under SELF_PRIVACY_COUNT_KEY plus one
     * string per index under the keys "0", "1", … up to count-1.
     */
    public static final String SELF_PRIVACY_PREFS_NAME = "upslide_self_privacy_apps";
    public static final String SELF_PRIVACY_COUNT_KEY = "upslide_self_privacy_count";
    public static final String SOFTWARE_LOCK_AUTHORITY = "com.vivo.settings.secretprovider";
    public static final String PKG_LINE = "jp.naver.line.android";
    public static final Uri SOFTWARE_LOCK_LIST_URI = Uri.parse(
            "content://" + SOFTWARE_LOCK_AUTHORITY + "/software_lock_app_list");

    /**
     * Predefined privacy packages from unified config, or from an XML fallback. The field can end
     * up null, and getPredefinedPrivacyPkgs then returns an empty list.
     */
    private List<String> mPrivacyList = new ArrayList<String>();
    /**
     * getPredefinedPrivacyPkgs subtracts these packages from mPrivacyList, so closing protection
     * hides a predefined package from blur.
     */
    private List<String> mClosedRecentBlurPkgList = new ArrayList<String>();
    /**
     * The three speed-up lists stay null until the first updateSpeedUpWhiteList; until then add
     * and remove calls leave them alone and queue nothing.
     */
    private List<String> mSpeedUpWhiteList;
    private List<String> mHyBridAppSpeedUpWhiteList; // hybrid应用加速白名单列表
    private List<String> mDoubleAppSpeedUpWhiteList; // 双开应用加速白名单列表
    private List<String> mDoubleAppList;
    private List<String> mAutoStartList;
    private List<String> mHideIconList;
    private List<String> mSwitcherBlackList = new ArrayList<String>();
    private List<String> mDynamicPrivacyAppList = new ArrayList<String>();
    private List<String> mBlurAnywayList = new ArrayList<String>();
    /**
     * Callbacks keyed by their registrant object. The map is a plain HashMap and is iterated
     * inside runnables posted to the main thread.
     */
    private HashMap<Object, Callback> mCallbackMap = new HashMap<Object, Callback>();
    private Context mContext;
    /**
     * Handler on white_list_thread. Every message constant in this class is handled here, and the
     * content observers deliver onChange on it.
     */
    public Handler mHandler;
    private HandlerThread mHandlerThread;
    private ContentObserver mSpeedUpWhiteListObserver;
    private ContentObserver mAutoStartListObserver;
    private ContentObserver mHideIconListObserver;

    private ContentObserver mSoftwareLockListObserver;

    /**
     * Used only to post callback notifications, so Callback methods run on the main thread
     * whichever thread changed the list.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ContentObserver mMiraCastObserver;

    /**
     * Column names in the software-lock provider rows; either may be missing, which
     * getSoftwareLockApps checks with getColumnIndex.
     */
    private static final String DUAL = "dual";
    private static final String PACKAGENAME = "packagename";
    /**
     * mSoftwareLockAppsTempLockList is a copy of mBlurAnywayList minus packages that were
     * temporarily unlocked; isSoftwareLockApp reads it. mSoftwareLockAppsTempUnlockList is the
     * last unlock list received by broadcast.
     */
    private List<String> mSoftwareLockAppsTempLockList;
    private List<String> mSoftwareLockAppsTempUnlockList;
    /**
     * Rows with locked=1 from the software-lock provider. With clone blur supported, entries are
     * "pkg|dual"; otherwise they are plain package names.
     */
    private List<String> mSoftwareLockAppsList;

    private List<String> mSelfPrivacyList = new ArrayList<String>();
    private static final String WEATHER_PACKAGE = "com.vivo.weather";
    private static final String WEATHER_EXTRA_PACKAGE = "com.vivo.weather.provider";
    /**
     * Chooses which auto-start provider updateAutoStartList queries and which URI the auto-start
     * observer watches.
     */
    private boolean mIsPermissionManagerAppExisted;

    /**
     * Set in getSoftwareLockApps to whether both settings and the daemon service declare dual
     * support; it stays false until that query first returns a cursor.
     */
    private boolean mIsSupportCloneTaskBlur;
    /**
     * Pids of apps reported connected by the connection-state broadcast, stored as strings so
     * isAppWithBlueConnect can match its String argument.
     */
    private List<String> mBluePidList = new ArrayList<>();

    /**
     * volatile so the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile WhiteListHelper sInstance;
    private static final Object S_LOCK = new Object();

    /**
     * Checks the single-instance form of the package.
     */
    public boolean isSoftwareLockApp(String pkgName) {
        return isSoftwareLockApp(pkgName, false);
    }

    /**
     * Treats the task as not coming from a dual instance.
     */
    public boolean shoulBlur(String pkgName, String topAppPkgName,
                             boolean isMirroring,
                             String topActivity) {
        return shoulBlur(pkgName, topAppPkgName, isMirroring, topActivity, false);
    }

    /**
     * Both switches default to true when the preference is missing. Because isRecentsBlurApp calls
     * this on every query, values written by the two-argument overload take effect at the next
     * blur check.
     */
    public void updateRecentsSettings() {
        // 上划隐私保护总阀门开关
        mIsPrivacySettingOn = mContext.getSharedPreferences(PRIVACY_SETTING_SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("recent_privacy_setting", true);
        // 上划动态隐私保护开关
        mIsDynamicSettingOn = mContext.getSharedPreferences(PRIVACY_SETTING_SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(RECENT_DYNAMIC_PRIVACY_SETTING, true);
    }

    /**
     * 隐藏应用 锁定列表
     *
     * @param pkgName
     * @param isFromDual 是否为双应用
     */
    public boolean isSoftwareLockApp(String pkgName, boolean isFromDual) {
        // Lazy first copy of mBlurAnywayList. Calls made before any recovery or broadcast
        // therefore see an empty lock list.
        if (mSoftwareLockAppsTempLockList == null) {
            mSoftwareLockAppsTempLockList = new CopyOnWriteArrayList<>(mBlurAnywayList);
        }
        // With clone blur supported, entries carry the instance flag. For example, pkgName
        // "com.example.app" from a dual task looks up "com.example.app|1", and from the main
        // instance "com.example.app|0".
        if (mIsSupportCloneTaskBlur) {
            return mSoftwareLockAppsTempLockList.contains(pkgName + "|" + (isFromDual ? "1" : "0"));
        } else {
            return mSoftwareLockAppsTempLockList.contains(pkgName);
        }
    }

    /**
     * The checks run in this order: a virtual-system top app blurs at once, then the privacy lists
     * are checked, then the software lock unless mirroring. The method returns true if any check
     * matches.
     */
    public boolean shoulBlur(String pkgName, String topAppPkgname,
                             boolean isMirroring,
                             String topActivity, boolean isFromDual) {
        // This checks topAppPkgname, not pkgName, so every task is blurred while the
        // virtual-system app is on top.
        if (VirtualSystemHelper.getInstance(mContext).isVirtualSystem(topAppPkgname)) {
            return true;
        }
        boolean isRecentsBlurApp = isRecentsBlurApp(pkgName, topActivity);
        // Mirroring suppresses only the software-lock reason. Privacy-list blur still applies
        // while mirroring.
        boolean isSoftwareLockApp = isMirroring ? false : isSoftwareLockApp(pkgName, isFromDual);
        if (isRecentsBlurApp || isSoftwareLockApp) {
            LogUtils.d(TAG, String.format(Locale.getDefault(),
                    "blur >>> shouldBlur: isRecentsBlurApp=%s, isSoftwareLockApp=%s, mirroring=%s, pkgName=%s",
                    isRecentsBlurApp, isSoftwareLockApp, isMirroring, pkgName));
        }
        return isRecentsBlurApp || isSoftwareLockApp;
    }

    /**
     * Writes both switches in one apply but does not update the fields. They are read back by the
     * next updateRecentsSettings call, which isRecentsBlurApp makes.
     */
    public void updateRecentsSettings(
            boolean isRecentsPrivacyOn, boolean isRecentsDynamicOn) {
        // 上划隐私保护总阀门开关
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                PRIVACY_SETTING_SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("recent_privacy_setting", isRecentsPrivacyOn);

        editor.putBoolean(RECENT_DYNAMIC_PRIVACY_SETTING, isRecentsDynamicOn).apply();
    }

    /**
     * The order is required. The worker thread must exist before the compatibility and reload
     * messages are posted and before the observers are built on mHandler. MSG_DO_COMPATIBILITY is
     * queued before initData's MSG_UPDATE_LIST, so migration finishes before the full reload reads
     * the database.
     */
    private WhiteListHelper(Context context) {
        // The application context is kept so the long-lived singleton holds no reference to a
        // shorter-lived Activity or Service.
        mContext = context.getApplicationContext();
        mIsPermissionManagerAppExisted = isPermissionManagerAppExisted();
        LogUtils.d(TAG, "WhiteListHelper >>> mIsPermissionManagerAppExisted = "
                + mIsPermissionManagerAppExisted);
        startWhiteListThread();
        processSpeedUpDbCompatibility();
        // A failure to register an observer is logged and construction continues, leaving the
        // helper without live updates for the observers not yet registered.
        try {
            registerContentObservers();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "Initialization occurs an internal error.");
        }
        registerBroadcastReceiver();
        initData();
    }

    /**
     * One-time seeding of PKG_LINE into both the normal (userId 0) and double-instance (999)
     * speed-up lists, guarded by a flag in the default preferences. It runs inside ARG_ALL after
     * updateSpeedUpWhiteList, so the lists are non-null; if the lists were still null, the adds
     * would be skipped while the flag would still be set.
     */
    private void addDefaultProtectPackageList() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        Boolean isAdded = settings.getBoolean(KEY_DEFAULT_PROTECT_APPS_ADDED, false);
        LogUtils.i(TAG, "addDefaultProtectPackageList, isAdded = " + isAdded);
        if (!isAdded) {
            addAppToSpeedUpWhiteList(PKG_LINE, WhiteListHelper.USER_ID_SINGLE_APP,
                    WhiteListHelper.SPEED_UP_APP_FROM_OLD_LIST);
            addAppToSpeedUpWhiteList(PKG_LINE, WhiteListHelper.USER_ID_DOUBLE_APP,
                    WhiteListHelper.SPEED_UP_APP_FROM_OLD_LIST);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(KEY_DEFAULT_PROTECT_APPS_ADDED, true);
            editor.apply();
        }
    }

    /**
     * Persists the dynamic and blur-anyway lists as string sets, so their order is not kept.
     * synchronized so that two writers do not interleave their editors.
     */
    private synchronized void cachePrivacyList() {
        mPrivacySp = mContext.getSharedPreferences(PRIVACY_SP_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = mPrivacySp.edit();
        editor.putStringSet(KEY_DYNAMIC_PRIVACY_APP_LIST, new HashSet<>(mDynamicPrivacyAppList));
        editor.putStringSet(KEY_BLUR_ANYWAY_SET, new HashSet<>(mBlurAnywayList));
        editor.apply();
    }

    /**
     * Iterates over a copy because removeAppFromSpeedUpWhiteList removes from mSpeedUpWhiteList,
     * and changing that list during a for-each over it would throw
     * ConcurrentModificationException. SPEED_UP_APP_FROM_OLD_LIST (0) is passed as the userId, so
     * only the normal list is cleared.
     */
    private void clearSpeedUpList() {
        if (mSpeedUpWhiteList == null || mSpeedUpWhiteList.isEmpty()) {
            return;
        }
        List<String> pkgNameList = new ArrayList<String>();
        pkgNameList.addAll(mSpeedUpWhiteList);
        for (String pkgName : pkgNameList) {
            removeAppFromSpeedUpWhiteList(pkgName, SPEED_UP_APP_FROM_OLD_LIST);
        }
    }

    /**
     * Maps the userId to the app_type the row was stored with: 6 deletes type 6, 999 deletes type
     * 5, and anything else deletes type 0. Returns the provider's delete count, or -1 if the call
     * threw.
     */
    private int deleteFromSpeedUpWhiteListDatabase(String pkgName, int userId) {
        ContentResolver contentResolver = mContext.getContentResolver();
        int result = -1;
        try {
            if (userId == SPEED_UP_APP_TYPE_HYBRID) {
                result = contentResolver.delete(SPEED_UP_WHITE_LIST_CONTENT_URI,
                        SPEED_UP_DB_PKG_NAME + "=? AND " + SPEED_UP_DB_APP_TYPE + "=?",
                        new String[] {pkgName, String.valueOf(SPEED_UP_APP_TYPE_HYBRID)});
            } else if (userId == USER_ID_DOUBLE_APP) {
                result = contentResolver.delete(SPEED_UP_WHITE_LIST_CONTENT_URI,
                        SPEED_UP_DB_PKG_NAME + "=? AND " + SPEED_UP_DB_APP_TYPE + "=?",
                        new String[] {pkgName, String.valueOf(SPEED_UP_APP_TYPE_DOUBLE_INSTANCE)});
            } else {
                result = contentResolver.delete(SPEED_UP_WHITE_LIST_CONTENT_URI,
                        SPEED_UP_DB_PKG_NAME + "=? AND " + SPEED_UP_DB_APP_TYPE + "=?",
                        new String[] {pkgName, String.valueOf(SPEED_UP_APP_TYPE_NORMAL)});
            }
            LogUtils.i(TAG, "deleteFromSpeedUpWhiteListDatabase >>> pkgName = " + pkgName
                    + " userId = " + userId + ", result = " + result);
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteFromSpeedUpWhiteListDatabase error!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads only rows with currentstate=0 from the independent provider. The result is empty,
     * never null, when the cursor is null or the query throws.
     */
    private List<String> getAutoStartPackageList() {
        ContentResolver contentResolver = mContext.getContentResolver();
        List<String> autoStartPackageList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AUTO_START_LIST_CONTENT_URI_INDEPENDENCE,
                    new String[] {INDEPENDENT_AUTO_START_DB_PKG_NAME},
                    INDEPENDENT_AUTO_START_DB_SELECTION, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    autoStartPackageList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "cursor close error " + e);
                }
            }
        }
        LogUtils.d(TAG, "getAutoStartPackageList >>> autoStartPackageList = " + autoStartPackageList);
        return autoStartPackageList;
    }

    /**
     * Double-checked locking: the outer check avoids taking S_LOCK once the instance exists, and
     * the inner check stops two racing first callers from each constructing one.
     */
    public static WhiteListHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (S_LOCK) {
                if (sInstance == null) {
                    sInstance = new WhiteListHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Refills mSoftwareLockAppsList in place from rows with locked=1 and recomputes
     * mIsSupportCloneTaskBlur whenever the cursor is non-null. It does not touch mBlurAnywayList
     * or the temp lock list.
     */
    private void getSoftwareLockApps() {
        if (mSoftwareLockAppsList == null) {
            LogUtils.d(TAG, "getSoftwareLockApps mSoftwareLockAppsList is null");
            mSoftwareLockAppsList = new ArrayList<>();
        } else {
            mSoftwareLockAppsList.clear();
        }
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            cursor = contentResolver.query(SOFTWARE_LOCK_LIST_URI, null, "locked=?",
                    new String[] {"1"}, null);
            if (cursor != null) {
                int dualFlag = cursor.getColumnIndex(DUAL);
                int pkgNamePos = cursor.getColumnIndex(PACKAGENAME);
                // Both the settings app and the daemon service must declare dual support. If
                // either lacks it, entries are stored without the "|dual" suffix.
                mIsSupportCloneTaskBlur = isSettingsSupportDual(mContext)
                        && isServiceSupportDual(mContext);
                while (cursor.moveToNext()) {
                    // Example: a row with packagename "com.example.app" and dual "1" is stored as
                    // "com.example.app|1", the same key isSoftwareLockApp builds for a dual task.
                    if (mIsSupportCloneTaskBlur && dualFlag > -1 && pkgNamePos > -1) {
                        mSoftwareLockAppsList.add(cursor.getString(pkgNamePos)
                                + "|" + cursor.getString(dualFlag));
                    } else if (pkgNamePos > -1) {
                        mSoftwareLockAppsList.add(cursor.getString(pkgNamePos));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs on the worker thread. In ARG_ALL the order matters: speed-up lists load before
     * addDefaultProtectPackageList needs them, and recoverPrivacyListFromSp assigns mPrivacySp
     * before updateClosedRecentBlurPkgList reads from it.
     */
    private void handleUpdateList(int sortedMessage) {
        switch (sortedMessage) {
            case ARG_SPEED_UP_WHITE_LIST:
                updateSpeedUpWhiteList(true);
                break;
            // Sent on BOOT_COMPLETED. Recovery now sees sys.boot_completed as "1" and restores the
            // cached privacy lists instead of clearing them.
            case ARG_AUTO_START_LIST:
                updateAutoStartList();
                recoverPrivacyListFromSp();
                break;
            case ARG_HIDE_ICON_LIST:
                updateHideIconList();
                break;
            // Sent when unified config finishes updating; reloads the predefined privacy list and
            // the switcher black list from it.
            case ARG_PRIVACY_LIST:
                updatePrivacyAppsList();
                updateProhibitedMenus();
                break;
            case ARG_ALL:
                updateSpeedUpWhiteList(true);
                updateAutoStartList();
                updateHideIconList();
                updatePrivacyAppsList();
                updateProhibitedMenus();
                recoverPrivacyListFromSp();
                updateClosedRecentBlurPkgList();
                updateRecentsSettings(); // 上划隐私保护总阀门开关
                addDefaultProtectPackageList();
                updateHybridAppType();
                break;
            default:
                break;
        }
    }

    /**
     * Queues the full reload instead of running it, so the constructor returns without waiting on
     * provider queries.
     */
    private void initData() {
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_LIST;
        msg.arg1 = ARG_ALL;
        mHandler.sendMessage(msg);
    }

    /**
     * For software-lock senders, packages are added to mBlurAnywayList only when blurAnyway is
     * true, and the temp lock list is then rebuilt, which drops any temporary unlocks. Other
     * senders add to mDynamicPrivacyAppList whatever blurAnyway says. Duplicates are skipped in
     * both lists, and both paths notify and persist.
     */
    private void insertPrivacyPackage(List<String> pkgList, boolean blurAnyway, boolean isSoftwareLockApp) {
        LogUtils.i(TAG, "blur >>> insertPackageToPrivacyList >>> blurAnyway = " + blurAnyway
                + " fromSoftwareLock = " + isSoftwareLockApp + ", pkgList=" + pkgList);

        Iterator<String> iterator = pkgList.iterator();
        if (isSoftwareLockApp) {
            while (iterator.hasNext()) {
                String pkg = iterator.next();
                if (blurAnyway) {
                    if (!mBlurAnywayList.contains(pkg)) {
                        mBlurAnywayList.add(pkg);
                    }
                }
            }
            updateSoftwareLockAppsForRecents();
        } else {
            while (iterator.hasNext()) {
                String pkg = iterator.next();
                if (!mDynamicPrivacyAppList.contains(pkg)) {
                    mDynamicPrivacyAppList.add(pkg);
                }
            }
        }
        // Reports 106 for software-lock changes and 105 for dynamic-list changes.
        BlurAppChangedUtils.getInstance().notifyBlurAppChanged(
                isSoftwareLockApp ? 106 : 105);
        cachePrivacyList();
    }

    /**
     * Every package goes into the normal list, because SPEED_UP_APP_FROM_OLD_LIST (0) is passed as
     * the userId.
     */
    private void insertSpeedUpList(List<String> pkgNameList) {
        if (pkgNameList == null || pkgNameList.isEmpty()) {
            return;
        }
        for (String pkgName : pkgNameList) {
            addAppToSpeedUpWhiteList(pkgName, SPEED_UP_APP_FROM_OLD_LIST,
                    SPEED_UP_APP_FROM_OLD_LIST);
        }
    }

    /**
     * Returns true when the provider's insert returns a non-null Uri. The handler passes the
     * package name as the process name too.
     */
    private boolean insertToSpeedUpWhiteListDatabase(String pkgName, String proName,
            int appType, int lockType, int userId) {
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = mContext.getContentResolver();
        values.put(SPEED_UP_DB_PKG_NAME, pkgName);
        values.put(SPEED_UP_DB_PROCESS_NAME, proName);
        values.put(SPEED_UP_DB_APP_TYPE, appType);
        values.put(SPEED_UP_DB_LOCK_TYPE, lockType);
        boolean success = false;
        try {
            success = (contentResolver.insert(SPEED_UP_WHITE_LIST_CONTENT_URI, values) != null);
        } catch (Exception e) {
            LogUtils.e(TAG, "insertToSpeedUpWhiteListDatabase error!");
            e.printStackTrace();
        }
        LogUtils.i(TAG, "insertToSpeedUpWhiteListDatabase >>> pkgName = " + pkgName
                + " userId = " + userId + ", success = " + success);
        return success;
    }

    /**
     * Only applies with the dynamic switch on. A match on the package in the dynamic list, or on
     * topActivity against MONEY_ACTIVITIES, returns true. topActivity must be in the exact
     * "package/activity" form to match.
     */
    private boolean isDynamicPrivacyBlurApp(String pkgName, String topActivity) {
        if (mIsDynamicSettingOn) {
            if (mDynamicPrivacyAppList != null && mDynamicPrivacyAppList.contains(pkgName)) {
                LogUtils.d(TAG, "blur >>> isRecentsBlurApp: is dynamic setting on - " + pkgName);
                return true;
            } else if (!TextUtils.isEmpty(topActivity) && MONEY_ACTIVITIES.contains(topActivity)) {
                LogUtils.d(TAG,
                        "blur >>> isRecentsBlurApp: is dynamic setting on - topActivity: "
                                + topActivity);
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionManagerAppExisted() {
        return false;
    }

    /**
     * The order depends on the style flag. In the new style, a package in the dynamic list returns
     * true even when the master switch is off. In the old style, a master switch that is off
     * returns false before any list is checked. Both styles check the predefined list first and
     * then the self-chosen list.
     */
    private boolean isRecentsBlurApp(String pkgName, String topActivity) {
        // Refreshes both switches from preferences at each call, so a change to the settings
        // applies to the next thumbnail.
        updateRecentsSettings();
        if (mIsRecentAppHideNewStyle && isDynamicPrivacyBlurApp(pkgName, topActivity)) {
            return true;
        }
        if (!mIsPrivacySettingOn) {
            return false;
        }

        // This call also permanently removes the closed packages from mPrivacyList.
        List<String> predefinePrivacy = getPredefinedPrivacyPkgs();
        if (predefinePrivacy.contains(pkgName)) {
            LogUtils.d(TAG, "blur >>> isRecentsBlurApp: predefinePrivacy - " + pkgName);
            return true;
        }
        if (mSelfPrivacyList != null && mSelfPrivacyList.contains(pkgName)) {
            LogUtils.d(TAG, "blur >>> isRecentsBlurApp: in selfPrivacyList - " + pkgName);
            return true;
        }

        if (!mIsRecentAppHideNewStyle) {
            return isDynamicPrivacyBlurApp(pkgName, topActivity);
        }
        return false;
    }

    /**
     * Reads a boolean from the daemon service's manifest meta-data. A missing package
     * (NameNotFoundException), missing meta-data or a missing key all give false.
     */
    private static boolean isServiceSupportDual(Context context) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo("com.vivo.daemonService",
                    PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle meta = ai.metaData;
                if (meta != null) {
                    return meta.getBoolean("vivo.softwarelock.support.dual", false);
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Whether the settings app declares dual-app support for software lock in its meta-data.
     *
     * @param context
     * @return
     */
    private static boolean isSettingsSupportDual(Context context) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo("com.android.settings",
                    PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle meta = ai.metaData;
                if (meta != null) {
                    return meta.getBoolean(
                            "com.vivo.settings.softwarelock.support.dual", false);
                }
            }
        } catch (Exception e) {
        }

        // Reached when the settings package is missing, has no meta-data, or the lookup throws.
        return false;
    }

    private boolean isSupportLock(String pkgName) {
        if (TextUtils.equals(pkgName, "com.quickapp.center")
                || TextUtils.equals(pkgName, "com.vivo.minigamecenter")) {
            return true;
        }
        ItemList<VirtualAppInfo> appInfos = VirtualSystemLauncherModel.getInstance(mContext)
                .getMainApps();
        if (appInfos == null || appInfos.size() == 0) {
            LogUtils.i(TAG, "isSupportLock: get app list is null, return false");
            return false;
        }

        int count = appInfos.size();
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(appInfos.get(i).getPackageName(), pkgName)) {
                return true;
            }
        }

        LogUtils.i(TAG, "isSupportLock: false");
        return false;
    }

    private void onMiraCastStateChanged(boolean isOpen) {
    }

    /**
     * Rebuilds the lock list from mBlurAnywayList and then removes the temporarily unlocked
     * entries. For example, blur-anyway [a, b] with unlock [a] leaves [b]. Listeners are notified
     * only when the lock list is non-empty after the rebuild.
     */
    private void onSoftwareLockAppsStateChanged() {
        updateSoftwareLockAppsForRecents();
        if (mSoftwareLockAppsTempLockList != null && !mSoftwareLockAppsTempLockList.isEmpty()) {
            if (mSoftwareLockAppsTempUnlockList != null && !mSoftwareLockAppsTempUnlockList.isEmpty()) {
                for (String pkg : mSoftwareLockAppsTempUnlockList) {
                    mSoftwareLockAppsTempLockList.remove(pkg);
                }
            }
            BlurAppChangedUtils.getInstance().notifyBlurAppChanged(106);
        }
    }

    /**
     * Queued first on the worker thread; see WhiteListHandler for the one-time migration and the
     * first whitelist load.
     */
    private void processSpeedUpDbCompatibility() {
        Message msg = Message.obtain();
        msg.what = MSG_DO_COMPATIBILITY;
        mHandler.sendMessage(msg);
    }

    /**
     * Collects every projected column of every row as a String, skipping values already collected,
     * so the first-seen order is kept. Errors are logged and give whatever had been collected,
     * which is often an empty list. projection must be non-null.
     */
    private List<String> queryDatabase(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        LogUtils.d(TAG, "queryDatabase >>> uri = " + uri);
        List<String> resultList = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < projection.length; i++) {
                        String value = cursor.getString(i);
                        if (!resultList.contains(value)) {
                            LogUtils.d(TAG, "queryDatabase >>> insert [" + value + "] to list");
                            resultList.add(value);
                        }
                    }
                }
            } else {
                LogUtils.w(TAG, "queryDatabase >>> no data exists!");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "queryDatabase >>> error!");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "close cursor >>> error!" + e);
                }
            }
        }
        return resultList;
    }

    /**
     * Reloads the self-chosen and software-lock lists first, because getSoftwareLockApps sets
     * mIsSupportCloneTaskBlur, which chooses the source for mBlurAnywayList. Cached privacy sets
     * are trusted only once sys.boot_completed reads "1".
     */
    private void recoverPrivacyListFromSp() {
        final String bootVal = SystemPropertyReader.getProperty("sys.boot_completed", "");
        boolean hasBooted = "1".equals(bootVal);
        mPrivacySp = mContext.getSharedPreferences(PRIVACY_SP_NAME, Context.MODE_PRIVATE);

        mSelfPrivacySp =
                mContext.getSharedPreferences(SELF_PRIVACY_PREFS_NAME, Context.MODE_PRIVATE);
        mSelfPrivacyList = new ArrayList<>();
        mSelfPrivacyList = getSelfPrivacyPkgnamesFromSharedPrefs();

        mSoftwareLockAppsList = new ArrayList<>();
        getSoftwareLockApps();

        if (hasBooted) {
            Set<String> pkgsFromShared = mPrivacySp.getStringSet(KEY_DYNAMIC_PRIVACY_APP_LIST,
                    new ArraySet<String>());
            mDynamicPrivacyAppList = new ArrayList<>(pkgsFromShared);
            Set<String> blurAnywayFromShared = mPrivacySp.getStringSet(
                    KEY_BLUR_ANYWAY_SET, new ArraySet<String>());
            // With clone blur supported, the provider's "pkg|dual" entries replace the cached set,
            // so they match the keys isSoftwareLockApp builds. Otherwise the cached plain package
            // names are used.
            if (mIsSupportCloneTaskBlur) {
                mBlurAnywayList = new ArrayList<>(mSoftwareLockAppsList);
            } else {
                mBlurAnywayList = new ArrayList<>(blurAnywayFromShared);
            }
            LogUtils.i(TAG, "blur >>> Recover privacy list from sp, mDynamicPrivacyAppList = "
                    + Arrays.toString(mDynamicPrivacyAppList.toArray()));
            LogUtils.i(TAG, "blur >>>  mBlurAnywayList = "
                    + Arrays.toString(mBlurAnywayList.toArray()));
            // Refreshes the lock list that isSoftwareLockApp reads from the blur-anyway list just
            // recovered.
            updateSoftwareLockAppsForRecents();
        } else {
            // Before boot completes, the whole privacy cache file is cleared, including the
            // closed-package string that updateClosedRecentBlurPkgList reads.
            mPrivacySp.edit().clear().apply(); // clear Cache
        }
    }

    /**
     * Three registrations of the same receiver. Actions without a permission, the
     * permission-guarded privacy actions, and package actions are each registered separately.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_ControlCentre");
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentFilter.addAction(ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(ACTION_BLE_ACL_DISCONNECTED);
        mContext.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);

        // The privacy lists come from the maker's system apps (its software lock and privacy
        // settings); only senders holding the launcher's signature|privileged permission reach them.
        IntentFilter privacyFilter = new IntentFilter();
        privacyFilter.addAction("vivo.intent.action.HANDLE_PRIVACY_LIST");
        privacyFilter.addAction("vivo.intent.action.PRIVACY_APP_STATE_CHANGE");
        mContext.registerReceiver(this, privacyFilter, "com.vivo.privacylauncher.permission.HANDLE_PRIVACY_LIST",
                null, Context.RECEIVER_EXPORTED);

        // Package broadcasts carry a package: URI, so the filter needs the "package" data scheme
        // to match them.
        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        pkgFilter.addDataScheme("package");
        // High priority affects only ordered broadcasts delivered to this filter.
        pkgFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mContext.registerReceiver(this, pkgFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Each observer is built on mHandler, so onChange runs on the worker thread. All four URIs are
     * registered with notifyForDescendants true.
     */
    private void registerContentObservers() {
        mSpeedUpWhiteListObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                updateSpeedUpWhiteList(true);
            }
        };
        mAutoStartListObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                updateAutoStartList();
            }
        };
        // Refreshes only mSoftwareLockAppsList and the clone-support flag. The blur lists
        // themselves change through the privacy broadcasts.
        mSoftwareLockListObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                getSoftwareLockApps();
            }
        };
        mMiraCastObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                int state = Settings.Secure.getInt(mContext.getContentResolver(),
                        MIRACAST_STATE_CONTENT, MIRACAST_STATE_OFF);
                LogUtils.d(TAG, "onMiraCastStateChanged: state=" + state);
                onMiraCastStateChanged(state == MIRACAST_STATE_ON);
            }
        };

        // Watches the same provider that updateAutoStartList reads, which
        // mIsPermissionManagerAppExisted decides.
        Uri autoStartUri = AUTO_START_LIST_CONTENT_URI;
        if (mIsPermissionManagerAppExisted) {
            autoStartUri = AUTO_START_LIST_CONTENT_URI_INDEPENDENCE;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        contentResolver.registerContentObserver(SPEED_UP_WHITE_LIST_CONTENT_URI, true,
                mSpeedUpWhiteListObserver);
        contentResolver.registerContentObserver(autoStartUri, true,
                mAutoStartListObserver);
        contentResolver.registerContentObserver(SOFTWARE_LOCK_LIST_URI, true,
                mSoftwareLockListObserver);
        contentResolver.registerContentObserver(Settings.Secure.getUriFor(MIRACAST_STATE_CONTENT),
                true,
                mMiraCastObserver);
    }

    /**
     * For software-lock senders, each package is removed from mBlurAnywayList and the lock list is
     * rebuilt after each removal. Others are removed from the dynamic list. A package not in the
     * list is a no-op, but listeners are still notified and the cache is rewritten.
     */
    private void removePrivacyPackage(List<String> pkgList, boolean isFromSoftwareLockApp) {
        LogUtils.d(TAG, "blur >>> removePackageFromPrivacyList >>> fromSoftwareLock = " + isFromSoftwareLockApp
                + ", pkgList=" + pkgList);
        for (String pkg : pkgList) {
            if (isFromSoftwareLockApp) {
                mBlurAnywayList.remove(pkg);
                updateSoftwareLockAppsForRecents();
            } else {
                mDynamicPrivacyAppList.remove(pkg);
            }
        }
        BlurAppChangedUtils.getInstance().notifyBlurAppChanged(
                isFromSoftwareLockApp ? 106 : 105);
        cachePrivacyList();
    }

    /**
     * The looper is ready once start() returns, so the handler can be created straight away. The
     * thread is kept so destroy can quit it.
     */
    private void startWhiteListThread() {
        final HandlerThread thread = new HandlerThread("white_list_thread");
        thread.start();
        mHandler = new WhiteListHandler(thread.getLooper());
        mHandlerThread = thread;
    }

    /**
     * Replaces the list instead of editing it; isAutoStartApp treats a null list as no auto-start
     * apps.
     */
    private void updateAutoStartList() {
        mAutoStartList = mIsPermissionManagerAppExisted
                ? getAutoStartPackageList()
                : queryDatabase(AUTO_START_LIST_CONTENT_URI,
                        new String[] {AUTO_START_DB_PKG_NAME}, null, null, null);
    }

    /**
     * Appends the ';'-split parts of the saved string. For example, "a;b" adds [a, b]. It depends
     * on mPrivacySp having been set by recoverPrivacyListFromSp earlier in ARG_ALL.
     */
    private void updateClosedRecentBlurPkgList() {
        String pkgs = mPrivacySp.getString(KEY_CLOSED_PRIVACY_PKGS, "");
        if (!TextUtils.isEmpty(pkgs)) {
            mClosedRecentBlurPkgList.addAll(Arrays.asList(pkgs.split(";")));
        }
    }

    private void updateHideIconList() {
    }

    /**
     * Re-tags rows for the hard-coded quick-app package as app_type 6. The update runs whenever
     * the cursor is non-null, even if no rows matched, and a count of 0 is only logged.
     */
    private void updateHybridAppType() {
        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(SPEED_UP_WHITE_LIST_CONTENT_URI, null,
                    SPEED_UP_DB_PKG_NAME + "=?", new String[] {"com.quickapp.center"}, null);
            if (cursor != null) {
                values.put(SPEED_UP_DB_APP_TYPE, SPEED_UP_APP_TYPE_HYBRID);
                int updateCount = contentResolver.update(SPEED_UP_WHITE_LIST_CONTENT_URI, values,
                        SPEED_UP_DB_PKG_NAME + "=?", new String[] {"com.quickapp.center"});
                if (updateCount == 0) {
                    AppLogger.debug(TAG, "hybrid appType update fail");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * An uninstall that is part of a replace keeps the package. A real uninstall removes it from
     * the self-chosen list and persists the result.
     */
    private void updateSelfPrivacyList(String pkgName, boolean isReplacing) {
        LogUtils.i(TAG, "blur >>> updateSelfPrivacyList, replacing = " + isReplacing);
        if (isReplacing) { // avoid re-install
            return;
        }
        if (pkgName != null && mSelfPrivacyList.contains(pkgName)) {
            mSelfPrivacyList.remove(pkgName);
            saveSelfPrivacyPkgnames(mSelfPrivacyList);
        }
    }

    /**
     * Takes a fresh copy, so any earlier removal of temporarily unlocked packages is discarded.
     */
    private void updateSoftwareLockAppsForRecents() {
        LogUtils.d(TAG, "blur >>> updateSoftwareLockAppsForRecents");
        mSoftwareLockAppsTempLockList = new CopyOnWriteArrayList<>(mBlurAnywayList);
    }

    /**
     * Replaces all three lists with fresh queries filtered by app_type 0, 6 and 5. synchronized
     * with the add and remove methods, so a reload cannot run while one of them is editing a list.
     */
    private synchronized void updateSpeedUpWhiteList(boolean needNotify) {
        mSpeedUpWhiteList = queryDatabase(SPEED_UP_WHITE_LIST_CONTENT_URI,
                new String[] {SPEED_UP_DB_PKG_NAME}, SPEED_UP_DB_APP_TYPE + "="
                + SPEED_UP_APP_TYPE_NORMAL, null, null);
        LogUtils.d(TAG, "mSpeedUpWhiteList = " + mSpeedUpWhiteList);
        // add for hybrid
        mHyBridAppSpeedUpWhiteList = queryDatabase(SPEED_UP_WHITE_LIST_CONTENT_URI,
                new String[] {SPEED_UP_DB_PKG_NAME}, SPEED_UP_DB_APP_TYPE + "="
                + SPEED_UP_APP_TYPE_HYBRID, null, null);
        LogUtils.d(TAG, "mHyBridAppSpeedUpWhiteList = " + mHyBridAppSpeedUpWhiteList);

        // add for double instance
        mDoubleAppSpeedUpWhiteList = queryDatabase(SPEED_UP_WHITE_LIST_CONTENT_URI,
                new String[] {SPEED_UP_DB_PKG_NAME}, SPEED_UP_DB_APP_TYPE + "="
                + SPEED_UP_APP_TYPE_DOUBLE_INSTANCE, null, null);
        LogUtils.d(TAG, "mDoubleAppSpeedUpWhiteList = " + mDoubleAppSpeedUpWhiteList);

        // Callbacks run on the main thread through mMainHandler, one posted runnable for all of
        // them.
        if (needNotify && mCallbackMap != null && mCallbackMap.size() >= 1) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Iterator iterator = mCallbackMap.values().iterator();
                    while (iterator.hasNext()) {
                        Callback callback = (Callback) iterator.next();
                        callback.onWhiteListChanged();
                    }
                }
            });
        }
    }

    /**
     * 添加受保护的应用到应用加速白名单
     *
     * @param pkgName
     */
    public synchronized void addAppToSpeedUpWhiteList(String pkgName, int userId, int lockType) {
        LogUtils.i(TAG, "addAppToSpeedUpWhiteList >>> pkgName = " + pkgName + " userId = " + userId
                + " lockType = " + lockType);

        // The hybrid message leaves arg2 unset, so the stored lock_type is 0 whatever lockType was
        // passed.
        if (userId == SPEED_UP_APP_TYPE_HYBRID) {
            if (mHyBridAppSpeedUpWhiteList != null && !mHyBridAppSpeedUpWhiteList.contains(pkgName)) {
                mHyBridAppSpeedUpWhiteList.add(pkgName);
                Message msg = Message.obtain();
                msg.what = MSG_INSERT_TO_SPEED_UP_WHITE_LIST;
                msg.obj = pkgName;
                msg.arg1 = userId;
                mHandler.sendMessage(msg);
            }
        } else if (userId == USER_ID_DOUBLE_APP) {
            if (mDoubleAppSpeedUpWhiteList != null && !mDoubleAppSpeedUpWhiteList
                    .contains(pkgName)) {
                mDoubleAppSpeedUpWhiteList.add(pkgName);
                Message msg = Message.obtain();
                msg.what = MSG_INSERT_TO_SPEED_UP_WHITE_LIST;
                msg.obj = pkgName;
                msg.arg1 = userId;
                msg.arg2 = lockType;
                mHandler.sendMessage(msg);
            }
        } else {
            // add to db
            if (mSpeedUpWhiteList != null && !mSpeedUpWhiteList.contains(pkgName)) {
                mSpeedUpWhiteList.add(pkgName);
                Message msg = Message.obtain();
                msg.what = MSG_INSERT_TO_SPEED_UP_WHITE_LIST;
                msg.obj = pkgName;
                msg.arg1 = userId;
                msg.arg2 = lockType;
                mHandler.sendMessage(msg);
                String extraPkg = null;
                // The weather package depends on its provider package, so both go into memory and
                // a second insert is queued with the same userId and lockType.
                if (WEATHER_PACKAGE.equals(pkgName)) {
                    // 天气和天气扩展依赖关系，添加加速白名单时，必需同时添加两个包名
                    extraPkg = WEATHER_EXTRA_PACKAGE;
                    mSpeedUpWhiteList.add(WEATHER_EXTRA_PACKAGE);
                }
                if (extraPkg != null) {
                    Message extra = Message.obtain();
                    extra.what = MSG_INSERT_TO_SPEED_UP_WHITE_LIST;
                    extra.obj = extraPkg;
                    extra.arg1 = userId;
                    extra.arg2 = lockType;
                    mHandler.sendMessage(extra);
                }
            }
        }
    }

    /**
     * Appends the package to the ';'-joined string and to the in-memory list. It needs mPrivacySp,
     * which the full reload assigns. Nothing here removes the package from the blur state;
     * getPredefinedPrivacyPkgs applies it later.
     */
    public void closePrivacyForPackageByUser(String pkg) {
        LogUtils.i(TAG, "blur >>> closePrivacyForPackageByUser pkg = " + pkg);
        String saved = mPrivacySp.getString(KEY_CLOSED_PRIVACY_PKGS, "");
        SharedPreferences.Editor editor = mPrivacySp.edit();
        editor.putString(KEY_CLOSED_PRIVACY_PKGS, TextUtils.isEmpty(saved) ? pkg : (saved + ";" + pkg));
        editor.apply();
        mClosedRecentBlurPkgList.add(pkg);
    }

    /**
     * A single unregisterReceiver call removes all three filter registrations of this receiver.
     * quitSafely lets messages that are already due finish before the worker looper stops.
     */
    public void destroy() {
        try {
            final ContentResolver contentResolver = mContext.getContentResolver();
            contentResolver.unregisterContentObserver(mSpeedUpWhiteListObserver);
            contentResolver.unregisterContentObserver(mAutoStartListObserver);
            contentResolver.unregisterContentObserver(mSoftwareLockListObserver);
            LogUtils.e(TAG, "destroy");
            mContext.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "unregisterReceiver occurs an internal error.");
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
    }

    public void fetchHideIconListIfNeeded() {
        if (mHideIconList == null || mHideIconList.size() == 0) {
            updateHideIconList();
        }
    }

    /**
     * Reloads the self-chosen list from preferences, which also resets mSelfPrivacyList, and
     * appends the predefined list. A package in both lists appears twice.
     */
    public List<String> getAllPrivacyPkgs() {
        List<String> allPrivacyPkgs = new ArrayList<>();
        allPrivacyPkgs.addAll(getSelfPrivacyPkgnamesFromSharedPrefs());
        allPrivacyPkgs.addAll(getPredefinedPrivacyPkgs());
        return allPrivacyPkgs;
    }

    /**
     * Returns the live list, so a caller's changes affect later blur checks.
     */
    public List<String> getClosedRecentBlurPkgList() {
        if (mClosedRecentBlurPkgList == null) {
            mClosedRecentBlurPkgList = new ArrayList<>();
        }
        return mClosedRecentBlurPkgList;
    }

    public boolean getIsDynamicSettingOn() {
        return mIsDynamicSettingOn;
    }

    public boolean getIsPrivacySettingOn() {
        return mIsPrivacySettingOn;
    }

    /**
     * Returns mPrivacyList itself after removing the closed packages from it. The removal lasts
     * until the next config reload replaces the field, and a new empty list is returned only when
     * the field is null.
     */
    public List<String> getPredefinedPrivacyPkgs() {
        List<String> result = new ArrayList<String>();
        if (mPrivacyList != null) {
            mPrivacyList.removeAll(mClosedRecentBlurPkgList);
            return mPrivacyList;
        }
        return result;
    }

    public List<String> getSelfPrivacyList() {
        if (mSelfPrivacyList == null) {
            mSelfPrivacyList = new ArrayList<>();
        }
        return mSelfPrivacyList;
    }

    /**
     * Rebuilds mSelfPrivacyList in place and returns that same object. For example, count 2 with
     * keys "0"→a and "1"→b gives [a, b]. Indexes with no stored value are skipped.
     */
    public List<String> getSelfPrivacyPkgnamesFromSharedPrefs() {
        if (mSelfPrivacyList == null) {
            mSelfPrivacyList = new ArrayList<>();
        }
        if (mSelfPrivacySp == null) {
            mSelfPrivacySp = mContext.getSharedPreferences(SELF_PRIVACY_PREFS_NAME, Context.MODE_PRIVATE);
        }
        mSelfPrivacyList.clear();
        int count = mSelfPrivacySp.getInt(SELF_PRIVACY_COUNT_KEY, 0);
        for (int i = 0; i < count; i++) {
            String name = mSelfPrivacySp.getString("" + i, null);
            if (name != null) {
                mSelfPrivacyList.add(name);
            }
        }
        return mSelfPrivacyList;
    }

    /**
     * Can return either a CopyOnWriteArrayList or, if none existed yet, a plain ArrayList; either
     * one is the live field.
     */
    public List<String> getSoftwareLockAppsTempLockList() {
        if (mSoftwareLockAppsTempLockList == null) {
            mSoftwareLockAppsTempLockList = new ArrayList<>();
        }
        return mSoftwareLockAppsTempLockList;
    }

    /**
     * The live list, or null before the first whitelist load.
     */
    public List<String> getSpeedUpWhiteList() {
        return mSpeedUpWhiteList;
    }

    public List<String> getSwitcherBlackList() {
        return mSwitcherBlackList;
    }

    public Handler getWhiteListHandler() {
        return mHandler;
    }

    public List<String> getmDynamicPrivacyAppList() {
        return mDynamicPrivacyAppList;
    }

    /**
     * The pid is matched as a string, so callers must pass it in the same decimal form that
     * onReceive stored.
     */
    public boolean isAppWithBlueConnect(String pid) {
        LogUtils.d(TAG, "isAppWithBlueConnect,pid:" + pid + " -- mBluePidList:" + mBluePidList);
        return mBluePidList.contains(pid);
    }

    /**
     * 是否为系统自启动白名单中应用
     *
     * @param pkgName
     * @return
     */
    public boolean isAutoStartApp(String pkgName) {
        // Null before the first auto-start load, so every package reads as not auto-started until
        // then.
        if (mAutoStartList == null) {
            return false;
        }
        return mAutoStartList.contains(pkgName);
    }

    /**
     * 访客模式下，是否禁用
     *
     * @param pkgName
     * @return
     */
    public boolean isPkgHidedInVisitorMode(String pkgName) {
        // A null list means no package counts as hidden.
        if (mHideIconList == null) {
            return false;
        }
        return mHideIconList.contains(pkgName);
    }

    /**
     * 应用是否受保护
     *
     * @param pkgName 包名
     * @param userId  隔离空间id
     * @return
     */
    public boolean isPkgProtected(String pkgName, int userId) {
        // The userId picks the list in the same way as add and remove: 6 picks hybrid, 999 picks
        // double-instance, and anything else picks normal. A list that is still null gives false.
        if (userId == SPEED_UP_APP_TYPE_HYBRID) {
            return mHyBridAppSpeedUpWhiteList != null
                    && mHyBridAppSpeedUpWhiteList.contains(pkgName);
        } else if (userId == USER_ID_DOUBLE_APP) {
            return mDoubleAppSpeedUpWhiteList != null
                    && mDoubleAppSpeedUpWhiteList.contains(pkgName);
        } else {
            return mSpeedUpWhiteList != null && mSpeedUpWhiteList.contains(pkgName);
        }
    }

    public boolean isSpeedUpBlackList(String pkgName) {
        return false;
    }

    /**
     * Runs on the main thread. Speed-up and reload work is posted to the worker thread, while the
     * privacy, unlock and pid lists are edited directly here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.i(TAG, "blur >>> onReceive >>> action = " + action);
        switch (action) {
            case "com.vivo.daemonService.unifiedconfig.update_finish_broadcast_ControlCentre":
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_LIST;
                msg.arg1 = ARG_PRIVACY_LIST;
                mHandler.sendMessage(msg);
                break;
            case "android.intent.action.BOOT_COMPLETED":
                Message msg2 = Message.obtain();
                msg2.what = MSG_UPDATE_LIST;
                msg2.arg1 = ARG_AUTO_START_LIST;
                mHandler.sendMessage(msg2);
                break;
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
            case Intent.ACTION_PACKAGE_CHANGED:
                Uri uri2 = intent.getData();
                if (uri2 == null) {
                    return;
                }
                break;
            // EXTRA_REPLACING is true when the removal is part of an update. The worker keeps the
            // package in that case.
            case Intent.ACTION_PACKAGE_REMOVED:
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                String changedPackage = uri.getSchemeSpecificPart();
                boolean isSoftwareUpdate =
                        intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                Message msg3 = Message.obtain();
                msg3.what = MSG_REMOVE_FROM_PRIVACY_LIST;
                msg3.arg1 = ARG_SELF_PRIVACY_LIST;
                Bundle data = new Bundle();
                data.putString("pkg", changedPackage);
                data.putBoolean("replacing", isSoftwareUpdate);
                msg3.setData(data);
                mHandler.sendMessage(msg3);
                break;
            // In dual software-lock mode the list comes from package_dual_list, with entries of
            // the form "pkg|dual". Otherwise package_list and the single package extra are merged.
            // A null or empty list changes nothing, but callbacks still fire below.
            case "vivo.intent.action.HANDLE_PRIVACY_LIST":
                boolean isFromSoftWareLock = intent.getBooleanExtra("from_software_lock", false);
                LogUtils.d(TAG, "mIsSupportCloneTaskBlur = " + mIsSupportCloneTaskBlur +
                        ",fromSoftwareLock=" + isFromSoftWareLock);
                ArrayList<String> pkgList;
                if (mIsSupportCloneTaskBlur && isFromSoftWareLock) {
                    pkgList = intent.getStringArrayListExtra("package_dual_list");
                } else {
                    pkgList = intent.getStringArrayListExtra("package_list");
                    pkgList = (pkgList == null ? new ArrayList<String>() : pkgList);
                    String pkg = intent.getStringExtra("package");
                    if (pkg != null) {
                        pkgList.add(pkg);
                    }
                }

                LogUtils.d(TAG, "pkgList = " +  pkgList);

                if (pkgList != null && pkgList.size() > 0) {
                    boolean result = intent.getBooleanExtra("to_insert", false);
                    boolean blurAnyWay = intent.getBooleanExtra("blur_anyway", false);

                    LogUtils.d(TAG, "blur >>> pkgList=" + pkgList + ", toInsert=" + result
                            + ", blurAnyway=" + blurAnyWay + ", fromSoftwareLock=" + isFromSoftWareLock);
                    // to_insert true adds the packages; false or missing removes them.
                    if (result) {
                        insertPrivacyPackage(pkgList, blurAnyWay, isFromSoftWareLock);
                    } else {
                        removePrivacyPackage(pkgList, isFromSoftWareLock);
                    }
                }

                // Listeners hear onPrivacyListChanged for every broadcast of this action,
                // including those that changed nothing.
                if (mCallbackMap != null && mCallbackMap.size() >= 1) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Iterator iterator = mCallbackMap.values().iterator();
                            while (iterator.hasNext()) {
                                Callback callback = (Callback) iterator.next();
                                callback.onPrivacyListChanged();
                            }
                        }
                    });
                }
                break;
            // The unlock list is replaced, not merged, and may be null.
            // onSoftwareLockAppsStateChanged then just rebuilds the lock list from
            // mBlurAnywayList.
            case "vivo.intent.action.PRIVACY_APP_STATE_CHANGE":
                if (mIsSupportCloneTaskBlur) {
                    mSoftwareLockAppsTempUnlockList =
                            intent.getStringArrayListExtra("unlock_pkg_dual_list");
                } else {
                    mSoftwareLockAppsTempUnlockList =
                            intent.getStringArrayListExtra("unlock_pkg_list");
                }
                LogUtils.d(TAG, "unlock_pkg_list=" + mSoftwareLockAppsTempUnlockList);
                onSoftwareLockAppsStateChanged();
                break;
            // A pid of -1 means the extra was missing and is ignored. State 0 removes the pid, and
            // any other state adds it once.
            case ACTION_CONNECTION_STATE_CHANGED:
                int state = intent.getIntExtra(CONNECTION_STATUS, 0);
                int bluePid = intent.getIntExtra(REGITION_APP, -1);
                if (bluePid != -1) {
                    String pidString = String.valueOf(bluePid);
                    if (state == 0) {
                        mBluePidList.remove(pidString);
                    } else if (!mBluePidList.contains(pidString)) {
                        mBluePidList.add(pidString);
                    }
                }
                LogUtils.d(TAG, "BlueConnectionStatus changed:" + state + ",bluePid:" + bluePid);
                break;
            // Any ACL disconnect clears every tracked pid, not just one app's.
            case ACTION_BLE_ACL_DISCONNECTED:
            case ACTION_ACL_DISCONNECTED:
                mBluePidList.clear();
                LogUtils.d(TAG, "clear blue list");
                break;
            default:
                break;
        }
    }

    @Deprecated
    public void printLists(String where) {
        LogUtils.d(TAG, "blur >>> printList - " + where
                + "\n mBlurAnywayList=" + mBlurAnywayList
                + "\n mSoftwareLockAppsTempUnlockList=" + mSoftwareLockAppsTempUnlockList
                + "\n mSoftwareLockAppsTempLockList=" + mSoftwareLockAppsTempLockList
                + "\n mDynamicPrivacyAppList=" + mDynamicPrivacyAppList
                + "\n mSoftwareLockAppsList=" + mSoftwareLockAppsList
                + "\n mSelfPrivacyList=" + mSelfPrivacyList
                + "\n mPrivacyList=" + mPrivacyList
        );
    }

    /**
     * Only sets the recovered flag. The first call stores true, and later calls just log.
     */
    public void recoverPrivacyListFromUpSlideIfNeeded() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean isRecovered = settings.getBoolean(KEY_PRIVACY_APP_RECOVERED, false);
        LogUtils.i(TAG, "recoverPrivacyListFromUpSlideIfNeeded, isRecovered = " + isRecovered);
        if (!isRecovered) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(KEY_PRIVACY_APP_RECOVERED, true);
            editor.apply();
        }
    }

    /**
     * A second registration with the same key replaces the first. Registrants must unregister with
     * the same object, or the map keeps the callback alive.
     */
    public void registerCallback(Object object, Callback callback) {
        mCallbackMap.put(object, callback);
    }

    /**
     * 移除应用保护
     *
     * @param pkgName
     * @param userId
     */
    public synchronized void removeAppFromSpeedUpWhiteList(String pkgName, int userId) {
        LogUtils.i(TAG, "removeAppFromSpeedUpWhiteList >>> pkgName = " + pkgName + " userId = "
                + userId);
        if (userId == SPEED_UP_APP_TYPE_HYBRID) {
            if (mHyBridAppSpeedUpWhiteList != null
                    && mHyBridAppSpeedUpWhiteList.contains(pkgName)) {
                mHyBridAppSpeedUpWhiteList.remove(mHyBridAppSpeedUpWhiteList.indexOf(pkgName));
                Message msg = Message.obtain();
                msg.what = MSG_DELETE_FROM_SPEED_UP_WHITE_LIST;
                msg.obj = pkgName;
                msg.arg1 = userId;
                mHandler.sendMessage(msg);
            }
        } else if (userId == USER_ID_DOUBLE_APP) {
            if (mDoubleAppSpeedUpWhiteList != null
                    && mDoubleAppSpeedUpWhiteList.contains(pkgName)) {
                mDoubleAppSpeedUpWhiteList.remove(mDoubleAppSpeedUpWhiteList.indexOf(pkgName));
                Message msg = Message.obtain();
                msg.what = MSG_DELETE_FROM_SPEED_UP_WHITE_LIST;
                msg.obj = pkgName;
                msg.arg1 = userId;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mSpeedUpWhiteList != null && mSpeedUpWhiteList.contains(pkgName)) {
                mSpeedUpWhiteList.remove(mSpeedUpWhiteList.indexOf(pkgName));
                Message msg = Message.obtain();
                msg.what = MSG_DELETE_FROM_SPEED_UP_WHITE_LIST;
                msg.obj = pkgName;
                msg.arg1 = userId;
                mHandler.sendMessage(msg);
                String extraPkg = null;
                // The provider package is removed along with the weather package. Its delete
                // message leaves arg1 at 0, so it deletes the type-0 row.
                if (WEATHER_PACKAGE.equals(pkgName)) {
                    // 天气和天气扩展依赖关系，删除加速白名单时，必需同时删除两个包名
                    extraPkg = WEATHER_EXTRA_PACKAGE;
                    mSpeedUpWhiteList.remove(WEATHER_EXTRA_PACKAGE);
                }
                if (extraPkg != null) {
                    Message extraMsg = Message.obtain();
                    extraMsg.what = MSG_DELETE_FROM_SPEED_UP_WHITE_LIST;
                    extraMsg.obj = extraPkg;
                    mHandler.sendMessage(extraMsg);
                }
            }
        }
    }

    /**
     * Adopts the caller's list as mSelfPrivacyList, so later edits to that list change the
     * in-memory state. Preferences are cleared and rewritten as a count plus index keys, then
     * listeners are notified with 101.
     */
    public void saveSelfPrivacyPkgnames(List<String> pkgnames) {
        LogUtils.d(TAG, "blur >>> saveSelfPrivacyPkgnames: " + pkgnames.size() + "\n");
        mSelfPrivacyList = pkgnames;
        if (mSelfPrivacySp == null) {
            mSelfPrivacySp = mContext.getSharedPreferences(SELF_PRIVACY_PREFS_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor e = mSelfPrivacySp.edit();
        e.clear();
        e.putInt(SELF_PRIVACY_COUNT_KEY, pkgnames.size());
        for (int i = 0; i < pkgnames.size(); i++) {
            e.putString("" + i, pkgnames.get(i));
        }
        e.apply();
        BlurAppChangedUtils.getInstance().notifyBlurAppChanged(101);
    }

    /**
     * 设置私密隐私保护自定义名单
     * 仅供恢复备份数据使用
     *
     * @param pkgnames
     */
    public void setSelfPrivacyListForRestore(List<String> pkgnames) {
        if (mSelfPrivacyList == null) {
            mSelfPrivacyList = new ArrayList<>();
        }
        mSelfPrivacyList.clear();
        mSelfPrivacyList.addAll(pkgnames);
        saveSelfPrivacyPkgnames(mSelfPrivacyList);
    }

    /**
     * 设置应用加速白名单
     * 仅供恢复备份数据使用
     *
     * @param pkgNameList
     */
    public void setSpeedUpWhiteListForRestore(List<String> pkgNameList) {
        if (mSpeedUpWhiteList == null) {
            mSpeedUpWhiteList = new ArrayList<>();
        }
        clearSpeedUpList();
        insertSpeedUpList(pkgNameList);
    }

    public void unregisterCallback(Object object) {
        mCallbackMap.remove(object);
    }

    /**
     * Unified config is tried first and the bundled XML only when it returns null. If the XML read
     * also throws, mPrivacyList stays null and the predefined list reads as empty.
     */
    public void updatePrivacyAppsList() {
        final String uriString = "content://com.vivo.abe.unifiedconfig.provider/configs";
        final String moduleName = "ControlCentre";
        final String systemVersion = "1";
        final String version = "1.0.0";
        final List<String> updatedList = PrivacyAppsUtils
                .getConfig(mContext, uriString, moduleName, systemVersion, version);
        mPrivacyList = updatedList;
        LogUtils.d(TAG, "updatePrivacyList >>> mPrivacyList = " + mPrivacyList);
        if (updatedList == null) {
            try {
                mPrivacyList = XmlFileUtils.readXmlDatas(mContext,
                        "com.vivo.upslide_PravacyAppList.xml");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same source and fallback as the privacy list. If both fail, mSwitcherBlackList stays null
     * and getSwitcherBlackList returns null.
     */
    public void updateProhibitedMenus() {
        final String uriString = "content://com.vivo.abe.unifiedconfig.provider/configs";
        final String moduleName = "ControlCentre";
        final String systemVersion = "1";
        final String version = "1.0.0";
        final List<String> updatedList = BlackSwitchersUtils
                .getConfig(mContext, uriString, moduleName, systemVersion, version);
        mSwitcherBlackList = updatedList;
        LogUtils.i(TAG, "updateProhibitedMenus >>> mSwitcherBlackList = " + mSwitcherBlackList);
        if (updatedList == null) {
            try {
                mSwitcherBlackList = XmlFileUtils.readXmlDatas(mContext,
                        "com.vivo.upslide_PravacyMenusList.xml");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on white_list_thread. All database access, migration and list reloads requested through
     * messages happen here, one message at a time.
     */
    public class WhiteListHandler extends Handler {
        public WhiteListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            String pkgName = null;
            switch (message.what) {
                case MSG_DELETE_FROM_SPEED_UP_WHITE_LIST:
                    pkgName = (String) message.obj;
                    int userId = message.arg1;
                    deleteFromSpeedUpWhiteListDatabase(pkgName, userId);
                    break;
                // The userId in arg1 maps to the app_type column: 6 stores type 6, 999 stores type
                // 5, and anything else stores type 0.
                case MSG_INSERT_TO_SPEED_UP_WHITE_LIST:
                    pkgName = (String) message.obj;
                    int userIdLocal = message.arg1;
                    int lockType = message.arg2;
                    int appType = SPEED_UP_APP_TYPE_NORMAL;
                    if (userIdLocal == SPEED_UP_APP_TYPE_HYBRID) {
                        appType = SPEED_UP_APP_TYPE_HYBRID;
                    } else if (userIdLocal == USER_ID_DOUBLE_APP) {
                        appType = SPEED_UP_APP_TYPE_DOUBLE_INSTANCE;
                    }

                    insertToSpeedUpWhiteListDatabase(pkgName, pkgName, appType, lockType,
                            userIdLocal);
                    break;
                // A one-time migration guarded by has_updated in the default preferences, followed
                // by a whitelist load that runs every time. This load fills the speed-up lists
                // before initData's full reload runs.
                case MSG_DO_COMPATIBILITY:
                    SharedPreferences settings = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    boolean hasUpdated = settings.getBoolean("has_updated", false);
                    if (!hasUpdated) {
                        UpgradeCompatibility upgradeCompatibility =
                                new UpgradeCompatibility(mContext);
                        upgradeCompatibility.moveDatabasesIfNeeded();
                        upgradeCompatibility.deleteOldData();
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("has_updated", true);
                        editor.apply();
                    }
                    updateSpeedUpWhiteList(true);
                    break;
                // arg1 is not read; the package and the replacing flag come from the Bundle set in
                // onReceive.
                case MSG_REMOVE_FROM_PRIVACY_LIST:
                    Bundle data = message.getData();
                    if (data == null) {
                        return;
                    }
                    String pkg = data.getString("pkg");
                    boolean isReplacing = data.getBoolean("replacing");
                    updateSelfPrivacyList(pkg, isReplacing);
                    break;
                case MSG_UPDATE_LIST:
                    handleUpdateList(message.arg1);
                    break;
            }
        }
    }

    /**
     * Both methods run on the main thread. onWhiteListChanged follows each speed-up reload, and
     * onPrivacyListChanged follows each privacy-list broadcast; implementing it is optional.
     */
    public interface Callback {
        void onWhiteListChanged();

        default void onPrivacyListChanged() {}
    }
}
