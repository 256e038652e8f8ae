/*
 * Caches device-policy and user-restriction state for the launcher and keeps it current from
 * broadcasts. A single shared instance reads user restrictions through UserManager, restriction
 * values and lists through the wrapper from VivoDpmFactory, and owner components through
 * DevicePolicyManagerReflection; refreshPolicy fills all of them at once. After register,
 * onReceive updates only the part that each broadcast names, and the query methods answer from the
 * cached fields without calling the system. Until a refresh runs, the lists are empty, mPolicy is
 * 0 and the owner fields are null, so every query returns false.
 */
package app.receivers;

import app.custom.VivoDpmFactory;

import app.custom.dpm.VivoDpmWrapper;

import app.windowmanager.DevicePolicyManagerReflection;

import app.log2.AppLogger;

import app.services.SystemPropertyReader;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.UserManager;

import com.vivo.privacylauncher.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

public class PolicyStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "PolicyStateChangeReceiver";
    /**
     * Stays -1 when no wrapper is available, and isCustomType treats that as not custom.
     */
    public static int sCustomType;
    /**
     * Marked volatile so the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    public static volatile PolicyStateChangeReceiver sInstance;
    /**
     * True only when persist.vivo.multiuser reads as "1", with "0" given as the fallback.
     */
    public static boolean sMultiuserCustomModel;
    public final DevicePolicyManager mDevicePolicyManager;
    public ComponentName mDeviceownerApp;
    /**
     * Both lists start empty rather than null, so the contains checks work before any refresh; the
     * checks still guard against null in case a refresh stores one.
     */
    public List<String> mPermissionWList = new ArrayList<>();
    public int mPolicy;
    public String mPolicyPackageName;
    public ComponentName mProfileownerApp;
    public List<String> mUninstallBList = new ArrayList<>();
    public boolean mUninstallDisable;
    public final UserManager mUserManager;

    static {
        sCustomType = -1;
        VivoDpmWrapper vivoDpm = VivoDpmFactory.getVivoDpm();
        if (vivoDpm != null) {
            sCustomType = vivoDpm.getCustomType();
            AppLogger.debug(TAG, "sCustomType=" + sCustomType);
        }
        sMultiuserCustomModel = ((String) SystemPropertyReader.getProperty("persist.vivo.multiuser", "0")).equals("1");
        AppLogger.debug(TAG, "mMultiuserCustomModel=" + sMultiuserCustomModel);
    }

    public PolicyStateChangeReceiver(Context context) {
        this.mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        this.mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * The second null test inside the lock stops two threads that both saw null from each building
     * a receiver. The receiver is built from the LauncherApplication context.
     */
    public static PolicyStateChangeReceiver getInstance() {
        if (sInstance == null) {
            synchronized (PolicyStateChangeReceiver.class) {
                if (sInstance == null) {
                    sInstance = new PolicyStateChangeReceiver(LauncherApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    public static void initCustomType() {
        VivoDpmWrapper vivoDpm = VivoDpmFactory.getVivoDpm();
        if (vivoDpm != null) {
            sCustomType = vivoDpm.getCustomType();
            AppLogger.debug(TAG, "initCustomType sCustomType=" + sCustomType);
        }
    }

    /**
     * Any value above zero counts, so both the -1 default and 0 give false.
     */
    public static boolean isCustomType() {
        return sCustomType > 0;
    }

    /**
     * Logs a header, then one line per package, or a single empty notice for a null or empty list,
     * then a footer.
     */
    public void dumpList(List<String> pkgList, String listName) {
        AppLogger.debug(TAG, "dump " + listName + " start------");
        if (pkgList == null || pkgList.isEmpty()) {
            AppLogger.debug(TAG, "dumpList " + listName + " is empty!");
        } else {
            for (String pkg : pkgList) {
                AppLogger.debug(TAG, "dumpList, pkg=" + pkg);
            }
        }
        AppLogger.debug(TAG, "dump " + listName + " end-------");
    }

    /**
     * Reads the uninstall restriction on every call. The policy value, both lists and the owner
     * fields are read only when the wrapper exists, and otherwise keep their previous values. The
     * codes 104, 1103 and 1509 are the same ones onReceive routes by poId, so a full refresh and a
     * single update fill the same fields.
     */
    public void refreshPolicy() {
        Bundle restrictions = this.mUserManager.getUserRestrictions();
        // Uninstall counts as disabled if either restriction is set; if both are missing the
        // result is false.
        this.mUninstallDisable = restrictions.getBoolean("no_control_apps", false)
                || restrictions.getBoolean("no_uninstall_apps", false);
        VivoDpmWrapper vivoDpm = VivoDpmFactory.getVivoDpm();
        if (vivoDpm != null) {
            this.mPolicy = vivoDpm.getRestrictionPolicy(null, 104);
            this.mUninstallBList = vivoDpm.getRestrictionList(null, 1103);
            this.mPermissionWList = vivoDpm.getRestrictionList(null, 1509);
            ComponentName admin = vivoDpm.getPolicyAdmin();
            // Clears the name when there is no admin, so an earlier admin no longer matches in
            // isPolicyOwnerPackage.
            if (admin != null) {
                this.mPolicyPackageName = admin.getPackageName();
            } else {
                this.mPolicyPackageName = null;
            }
            this.mProfileownerApp = DevicePolicyManagerReflection.getProfileOwner(this.mDevicePolicyManager);
            this.mDeviceownerApp = DevicePolicyManagerReflection.getDeviceOwnerComponent(this.mDevicePolicyManager);
            AppLogger.debug(TAG, "init mPolicy=" + this.mPolicy + ", mUninstallDisable=" + this.mUninstallDisable);
            dumpList(this.mUninstallBList, "init-mUninstallBList");
            dumpList(this.mPermissionWList, "init-mPermissionWList");
        }
    }

    public boolean isPolicyActive() {
        // Compares the cached value only, so the result reflects the last refresh or the last poId
        // 104 broadcast.
        return this.mPolicy == 3;
    }

    /**
     * Null or empty input returns false at once. Otherwise the package is compared with the policy
     * admin, then the device owner, then the profile owner; null owner fields are skipped, and any
     * match returns true.
     */
    public boolean isPolicyOwnerPackage(String pkg) {
        if (pkg == null || pkg.isEmpty()) {
            return false;
        }
        if (this.mPolicyPackageName != null && pkg.equals(this.mPolicyPackageName)) {
            return true;
        }
        if (this.mDeviceownerApp != null && pkg.equals(this.mDeviceownerApp.getPackageName())) {
            return true;
        }
        return this.mProfileownerApp != null && pkg.equals(this.mProfileownerApp.getPackageName());
    }

    public boolean isPermissionWhiteListed(String pkg) {
        List<String> list = this.mPermissionWList;
        if (list != null) {
            return list.contains(pkg);
        }
        return false;
    }

    public boolean isUninstallBlackListed(String pkg) {
        List<String> list = this.mUninstallBList;
        if (list != null) {
            return list.contains(pkg);
        }
        return false;
    }

    public boolean isUninstallDisabled() {
        return this.mUninstallDisable;
    }

    /**
     * Registers the shared sInstance for the four actions that onReceive handles. A failure is
     * logged and swallowed, which leaves the cached state without live updates.
     */
    public void register(Context context) {
        AppLogger.debug(TAG, "register --- ");
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("vivo.app.action.POLICY_MANAGER_STATE_CHANGED");
            intentFilter.addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED");
            intentFilter.addAction("android.app.action.PROFILE_OWNER_CHANGED");
            intentFilter.addAction("android.app.action.DEVICE_OWNER_CHANGED");
            // 2 = Context.RECEIVER_EXPORTED
            context.registerReceiver(sInstance, intentFilter, 2);
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "register ex = ", e);
        }
    }

    /**
     * Unregistering a receiver that was never registered throws on Android, so the catch logs that
     * case instead of crashing.
     */
    public void unregister(Context context) {
        AppLogger.debug(TAG, "unregister --- ");
        try {
            context.unregisterReceiver(sInstance);
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "unregister ex = ", e);
        }
    }

    /**
     * Each action refreshes only the field it concerns. For the policy-manager action, poId picks
     * the update: 0 runs a full refreshPolicy, 104 reloads mPolicy, 1103 reloads the uninstall
     * list and 1509 reloads the permission list. Any other id, or a missing wrapper, changes
     * nothing. For example, poId 1103 replaces mUninstallBList and leaves mPolicy unchanged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String str;
        String action = intent.getAction();
        if ("vivo.app.action.POLICY_MANAGER_STATE_CHANGED".equals(action)) {
            // A missing extra reads as 0, so it triggers a full refresh.
            int poId = intent.getIntExtra("poId", 0);
            AppLogger.debug(TAG, "onReceive poId = " + poId);
            VivoDpmWrapper vivoDpm = VivoDpmFactory.getVivoDpm();
            if (vivoDpm == null) {
                AppLogger.debug(TAG, "onReceive vivoDpm is null");
                return;
            } else if (poId == 0) {
                refreshPolicy();
                return;
            } else if (poId != 104) {
                if (poId == 1103) {
                    List<String> bList = vivoDpm.getRestrictionList(null, poId);
                    this.mUninstallBList = bList;
                    dumpList(bList, "onReceive-mUninstallBList");
                    return;
                } else if (poId != 1509) {
                    return;
                } else {
                    List<String> wList = vivoDpm.getRestrictionList(null, poId);
                    this.mPermissionWList = wList;
                    dumpList(wList, "onReceive-mPermissionWList");
                    return;
                }
            } else {
                this.mPolicy = vivoDpm.getRestrictionPolicy(null, poId);
                str = TAG;
                AppLogger.debug(str, "onReceive mPolicy = " + this.mPolicy);
            }
        } else if ("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED".equals(action)) {
            // Applies the same two-restriction rule as refreshPolicy, read fresh from UserManager.
            Bundle restrictions = this.mUserManager.getUserRestrictions();
            this.mUninstallDisable = restrictions.getBoolean("no_control_apps", false)
                    || restrictions.getBoolean("no_uninstall_apps", false);
            str = TAG;
            AppLogger.debug(str, "onReceive mUninstallDisable = " + this.mUninstallDisable);
        } else if ("android.app.action.PROFILE_OWNER_CHANGED".equals(action)) {
            this.mProfileownerApp = DevicePolicyManagerReflection
                    .getProfileOwner(this.mDevicePolicyManager);
            str = TAG;
            AppLogger.debug(str, "onReceive mProfileownerApp = " + this.mProfileownerApp);
        } else if (!"android.app.action.DEVICE_OWNER_CHANGED".equals(action)) {
        } else {
            this.mDeviceownerApp = DevicePolicyManagerReflection
                    .getDeviceOwnerComponent(this.mDevicePolicyManager);
            str = TAG;
            AppLogger.debug(str, "onReceive mDeviceownerApp = " + this.mDeviceownerApp);
        }
    }
}
