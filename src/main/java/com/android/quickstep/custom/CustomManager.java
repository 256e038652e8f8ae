/*
 * Caches restrictions read from the vivo policy manager so quickstep code can ask whether the
 * recents, menu, home or back keys are forbidden, and whether a package is on the persistent app
 * list. The singleton is built on the first getInstance call. It fetches the managers, registers a
 * broadcast receiver and loads everything through initData. Each policy broadcast carries a policy
 * id, and onVivoPolicyChanged either re-reads that one policy or reloads all of them. It then
 * passes the values through onVivoCustomPolicyChange into handleVivoCustomPolicyChange, which sets
 * the boolean flags and recomputes the combined recent/menu flag. Nothing is read when the manager
 * is missing or reports a version of zero or below, so the getters keep returning their last
 * values, which start as false.
 */
package com.android.quickstep.custom;

import policyprovider.VivoPolicyManagerProvider;

import policymanager.VivoPolicyManager;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.UserManager;

import com.android.launcher3.util.LogUtils;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;

import java.util.ArrayList;
import java.util.List;

public class CustomManager {

    public static final String TAG_QUICKSTEP_CUSTOM = "quickstep_custom";

    public static final int TYPE_ALL_POLICY = 0;
    public static final int TYPE_VIVO_POLICY = 1;
    public static final int TYPE_DEVICE_POLICY = 2;

    public static final String KEY_POLICY = "policy";
    public static final String KEY_POID = "poid";

    public static final String KEY_VIVO_POLICY_HOME = "home";
    public static final String KEY_VIVO_POLICY_BACK = "back";
    public static final String KEY_VIVO_POLICY_MENU = "menu";
    public static final String KEY_VIVO_POLICY_RECENT = "recent";
    public static final int VIVO_RESTRICTION_POLICY_PERIPHERAL_ALL = 0;
    public static final int KEY_VIVO_POLICY_RECENT_OR_MENU = 1000;

    public static final String ACTION_VIVO_POLICY_MANAGER_STATE_CHANGED = "vivo.app.action.POLICY_MANAGER_STATE_CHANGED";
    public static final String ACTION_DEVICE_POLICY_MANAGER_STATE_CHANGED = "android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED";

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile CustomManager sInstance;
    private static final Object sLock = new Object();

    private Context mContext;
    private UserManager mUserManager;

    private VivoPolicyManager mVivoDpm;
    private DevicePolicyManager mDpm;

    // 持久应用列表
    private List<String> mPersistAppsList = new ArrayList<>();

    /**
     * Derived value kept equal to mRecentForbid || mMenuForbid by updateRecentForbidState; do not
     * set it directly.
     */
    private boolean mRecentForbidForCustom = false;
    /**
     * Each of these four flags is true only when its policy value is exactly 1; any other value,
     * including 0, clears it.
     */
    private boolean mRecentForbid = false;
    private boolean mMenuForbid = false;
    private boolean mHomeForbid = false;
    private boolean mBackForbid = false;

    // vivo policy manager 发生改变时广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.i(TAG_QUICKSTEP_CUSTOM, "onReceive, action = " + action);
            // Both actions are registered in init, but only the vivo action leads to a reload;
            // other broadcasts are only logged.
            if (ACTION_VIVO_POLICY_MANAGER_STATE_CHANGED.equals(action)) {
                // vivo policy 改变时广播
                int poid = intent.getIntExtra("poId", 0);
                onVivoPolicyChanged(poid);
            }
        }
    };

    /**
     * initVgc must run before init, because init ends in initData, which needs mVivoDpm to read
     * anything.
     */
    private CustomManager(Context context) {
        mContext = context;
        initVgc();
        init();
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static CustomManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new CustomManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取持久应用列表（poid 1503）
     * */
    private void getPersistApps() {
        if (mVivoDpm == null) {
            return;
        }
        if (!isCustomVersion()) {
            LogUtils.i(TAG_QUICKSTEP_CUSTOM, "getPersistApps, not custom version, return.");
            return;
        }
        if (mPersistAppsList == null) {
            mPersistAppsList = new ArrayList<>();
        }
        mPersistAppsList.clear();
        // The field is replaced by whatever the manager returns for id 1503 and the current user;
        // the isPersistApps overloads check for null before using it.
        mPersistAppsList = mVivoDpm.getPersistAppList(
                null,
                1503,
                ActivityManagerWrapper.getInstance().getCurrentUserId());
        LogUtils.i(TAG_QUICKSTEP_CUSTOM, "getPersistApps, mPersistAppsList = " + mPersistAppsList);
    }

    /**
     * 处理单项 policy 变化
     * 304: recent, 303: menu, 301: home, 302: back
     * */
    private void handleVivoCustomPolicyChange(int poid, int policy) {
        LogUtils.i(TAG_QUICKSTEP_CUSTOM, "handleVivoCustomPolicyChange, poid = " + poid + " policy = " + policy);
        // Ids 301 to 304 map to home, back, menu and recent. Any other id changes no flag but
        // still recomputes the combined flag. Example: poid 303 with policy 1 sets mMenuForbid, so
        // isRecentForbidForCustom becomes true.
        if (poid == 304) {
            mRecentForbid = (policy == 1);
        } else if (poid == 303) {
            mMenuForbid = (policy == 1);
        } else if (poid == 301) {
            mHomeForbid = (policy == 1);
        } else if (poid == 302) {
            mBackForbid = (policy == 1);
        }
        updateRecentForbidState();
    }

    private void init() {
        mUserManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_VIVO_POLICY_MANAGER_STATE_CHANGED);
        filter.addAction(ACTION_DEVICE_POLICY_MANAGER_STATE_CHANGED);
        // Registered as exported so broadcasts sent from other processes reach the receiver.
        mContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        initData();
    }

    private void initVgc() {
        mVivoDpm = VivoPolicyManagerProvider.getInstance();
        mDpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * TYPE_VIVO_POLICY bundles carry one poid/policy pair; TYPE_ALL_POLICY bundles carry all four
     * values keyed by key name. A null bundle or any other type is ignored.
     */
    private void onVivoCustomPolicyChange(int type, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        LogUtils.i(TAG_QUICKSTEP_CUSTOM, "onVivoCustomPolicyChange, type = " + type);
        if (type == TYPE_VIVO_POLICY) {
            int poid = bundle.getInt(KEY_POID);
            int policy = bundle.getInt(KEY_POLICY);
            LogUtils.i(TAG_QUICKSTEP_CUSTOM, "onVivoCustomPolicyChange, poid = " + poid + " policy = " + policy);
            handleVivoCustomPolicyChange(poid, policy);
        } else if (type == TYPE_ALL_POLICY) {
            int recent = bundle.getInt(KEY_VIVO_POLICY_RECENT);
            int menu = bundle.getInt(KEY_VIVO_POLICY_MENU);
            int back = bundle.getInt(KEY_VIVO_POLICY_BACK);
            int home = bundle.getInt(KEY_VIVO_POLICY_HOME);
            // Each call recomputes the combined flag, so after the last call it reflects all four
            // values.
            handleVivoCustomPolicyChange(304, recent);
            handleVivoCustomPolicyChange(303, menu);
            handleVivoCustomPolicyChange(302, back);
            handleVivoCustomPolicyChange(301, home);
        }

    }

    private void onVivoPolicyChanged(int poId) {
        if (mVivoDpm == null) {
            return;
        }
        if (!isCustomVersion()) {
            LogUtils.i(TAG_QUICKSTEP_CUSTOM, "onVivoPolicyChanged, not custom version, return.");
            return;
        }
        LogUtils.i(TAG_QUICKSTEP_CUSTOM, "onVivoPolicyChanged, poId = " + poId);
        // Stays 0 for ids that are not read below. Example: poId 1503 refreshes the list, then
        // sends (1503, 0) on, which matches no branch in handleVivoCustomPolicyChange and leaves
        // the flags unchanged.
        int policy = 0;
        switch (poId) {
            // 全量变化
            case VIVO_RESTRICTION_POLICY_PERIPHERAL_ALL:
                // The full reload already updates every flag; the bundle sent afterwards with poid
                // 0 only recomputes the combined flag.
                initData();
                break;
            // 持久应用列表变化
            case 1503:
                getPersistApps();
                break;
            case 301:
                policy = mVivoDpm.getPolicy(null, 301, ActivityManagerWrapper.getInstance().getCurrentUserId());
                break;
            case 302:
                policy = mVivoDpm.getPolicy(null, 302, ActivityManagerWrapper.getInstance().getCurrentUserId());
                break;
            case 303:
                policy = mVivoDpm.getPolicy(null, 303, ActivityManagerWrapper.getInstance().getCurrentUserId());
                break;
            case 304:
                policy = mVivoDpm.getPolicy(null, 304, ActivityManagerWrapper.getInstance().getCurrentUserId());
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POID, poId);
        bundle.putInt(KEY_POLICY, policy);
        onVivoCustomPolicyChange(TYPE_VIVO_POLICY, bundle);
    }

    private void updateAllVivoPolicy() {
        if (mVivoDpm == null) {
            return;
        }
        if (!isCustomVersion()) {
            LogUtils.i(TAG_QUICKSTEP_CUSTOM, "updateAllVivoPolicy, not custom version, return.");
            return;
        }
        LogUtils.i(TAG_QUICKSTEP_CUSTOM, "updateAllVivoPolicy");
        // Each of the four policies is read for the current user, then the values are applied
        // together as one TYPE_ALL_POLICY bundle.
        int recent = mVivoDpm.getPolicy(null, 304, ActivityManagerWrapper.getInstance().getCurrentUserId());
        int menu = mVivoDpm.getPolicy(null, 303, ActivityManagerWrapper.getInstance().getCurrentUserId());
        int back = mVivoDpm.getPolicy(null, 302, ActivityManagerWrapper.getInstance().getCurrentUserId());
        int home = mVivoDpm.getPolicy(null, 301, ActivityManagerWrapper.getInstance().getCurrentUserId());
        LogUtils.i(TAG_QUICKSTEP_CUSTOM, "updateAllVivoPolicy, recent = " + recent + " menu = " + menu + " back = " + back + " home = " + home);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VIVO_POLICY_RECENT, recent);
        bundle.putInt(KEY_VIVO_POLICY_MENU, menu);
        bundle.putInt(KEY_VIVO_POLICY_BACK, back);
        bundle.putInt(KEY_VIVO_POLICY_HOME, home);
        onVivoCustomPolicyChange(TYPE_ALL_POLICY, bundle);
    }

    private void updateRecentForbidState() {
        mRecentForbidForCustom = (mRecentForbid || mMenuForbid);
    }

    /**
     * 初始化数据
     * 获取持久应用列表并更新 vivo policy 状态
     */
    public void initData() {
        getPersistApps();
        updateAllVivoPolicy();
    }

    public boolean isBackForbid() {
        return mBackForbid;
    }

    /**
     * A positive version from the manager is the condition that every reload path checks before
     * reading policies.
     */
    public boolean isCustomVersion() {
        if (mVivoDpm == null) {
            return false;
        } else {
            return mVivoDpm.getVersion() > 0;
        }
    }

    /**
     * Always false regardless of the argument.
     */
    public boolean isPersistApps(Object appInfo) {
        // Do nothing here.
        return false;
    }

    public boolean isPersistApps(Task task) {
        // A null task is looked up as an empty package name.
        String pkgName = task != null ? task.key.getPackageName() : "";
        if (mPersistAppsList != null && mPersistAppsList.contains(pkgName)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPersistApps(String pkgName) {
        if (mPersistAppsList != null && mPersistAppsList.contains(pkgName)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHomeForbid() {
        return mHomeForbid;
    }

    // recent 或 menu 被禁用时为 true
    public boolean isRecentForbidForCustom() {
        return mRecentForbidForCustom;
    }

    // policy manager 服务尚未获取时重新初始化
    public void reInitIfNeeded() {
        // Runs only when the first attempt to get the manager failed. It fetches the managers
        // again, registers the receiver and reloads state.
        if (mVivoDpm == null) {
            initVgc();
            init();
            initData();
        }
    }

}
