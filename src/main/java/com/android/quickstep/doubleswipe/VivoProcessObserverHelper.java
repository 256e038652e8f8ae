/*
 * Tracks which app and activity are in the foreground and notifies registered callbacks when that
 * changes. The singleton constructor tries to register the extended observer through reflection on
 * IActivityManager and falls back to the standard IProcessObserver when that throws, then queries
 * the top activity once on a background executor. The extended observer receives the package and
 * component directly, filters them, updates mCurActivity and mCurPackage, and dispatches. The
 * standard observer gets only pid and uid, so it triggers a fresh top-activity query instead. The
 * callback list is guarded by mLock, and mIsVivoObserverAvailable records which observer
 * destoryProcessObserver must unregister.
 */
package com.android.quickstep.doubleswipe;

import app.resources4.BackgroundExecutor2;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.IProcessObserver;
import android.app.IVivoProcessObserver;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class VivoProcessObserverHelper {
    /**
     * Class name of a recents activity whose foreground reports are ignored, so it never replaces
     * the cached app behind it.
     */
    private static final String RECENT_NO_DISPLAY_ACTIVITY = "com.android.quickstep.recents.RecentsNoDisplayActivity";
    private static final String TAG = "VivoProcessObserverHelper";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile VivoProcessObserverHelper sInstance;
    /**
     * Last known foreground activity class and package; null until the first report, and written
     * from binder callbacks and from the background query.
     */
    private String mCurActivity;
    private String mCurPackage;
    /**
     * Created lazily on the first add; every access holds mLock.
     */
    private ArrayList<ProcessObserverCallback> mProcessObserverCallbacks;
    /**
     * Resolved by reflection in initProcessObserver; the unregister method is invoked only when
     * mIsVivoObserverAvailable is true.
     */
    private Method mRegisterVivoProcessObserverMethod;
    private Method mUnregisterVivoProcessObserverMethod;
    private IActivityManager mActivityManager = ActivityManager.getService();
    /**
     * True only after the reflective registration succeeded; otherwise the standard observer is
     * the one registered.
     */
    private boolean mIsVivoObserverAvailable = false;
    /**
     * Main-looper handler, so callbacks fired by obtainCurrentAppInfo run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Object mLock = new Object();
    /**
     * Fallback observer: only foreground activity changes matter, and since no package is
     * reported, each one re-reads the top activity.
     */
    private IProcessObserver mProcessObserver = new IProcessObserver.Stub() {
        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
            VivoProcessObserverHelper.this.obtainCurrentAppInfo();
        }

        @Override
        public void onProcessDied(int pid, int uid) {
        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int foregroundActivities) {
        }

        @Override
        public void onProcessStarted(int pid, int processUid, int seq, String processName, String callerPackage) {
        }
    };
    private IVivoProcessObserver mVivoProcessObserver = new IVivoProcessObserver.Stub() {
        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, String packageName, String processName, ComponentName cpn) {
            if (VivoProcessObserverHelper.RECENT_NO_DISPLAY_ACTIVITY.equals(cpn.getClassName())) {
                LogUtils.d(VivoProcessObserverHelper.TAG, "filter no display activity");
            } else if (!TextUtils.equals(VivoProcessObserverHelper.this.mCurPackage, packageName)) {
                if (LogUtils.sDebug) {
                    LogUtils.i(VivoProcessObserverHelper.TAG, "onForegroundActivitiesChanged  ," + ("pid = " + pid) + (" ,uid = " + uid) + " ,foregroundActivities = " + foregroundActivities + " ,packageName = " + packageName + " ,processName = " + processName + " ,cpn = " + cpn);
                }
                VivoProcessObserverHelper.this.mCurActivity = cpn.getClassName();
                VivoProcessObserverHelper.this.mCurPackage = cpn.getPackageName();
                VivoProcessObserverHelper.this.dispatchProcessObserverCallbacks(packageName, cpn.getClassName());
            }
        }

        @Override
        public void onProcessDied(int pid, int uid, String processName, String callerPackage) {
        }

        @Override
        public void onProcessCreated(int pid, int uid, String processName, String callerPackage) {
        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int foregroundActivities, String processName, String callerPackage) {
        }
    };

    /**
     * The first call constructs the instance, which registers an observer and starts the initial
     * top-activity query.
     */
    public static VivoProcessObserverHelper getInstance() {
        if (sInstance == null) {
            synchronized (VivoProcessObserverHelper.class) {
                if (sInstance == null) {
                    sInstance = new VivoProcessObserverHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registering before the query means changes after construction are reported even if the
     * initial query finds no top component.
     */
    private VivoProcessObserverHelper() {
        initProcessObserver();
        obtainCurrentAppInfo();
    }

    /**
     * Duplicates are skipped through contains, so a callback registered twice is still called once
     * per change.
     */
    public void addProcessObserverCallback(ProcessObserverCallback callback) {
        synchronized (this.mLock) {
            if (this.mProcessObserverCallbacks == null) {
                this.mProcessObserverCallbacks = new ArrayList<>();
            }
            if (!this.mProcessObserverCallbacks.contains(callback)) {
                this.mProcessObserverCallbacks.add(callback);
            }
        }
    }

    /**
     * Removing a callback that was never added, or before any add, does nothing.
     */
    public void removeProcessObserverCallback(ProcessObserverCallback callback) {
        synchronized (this.mLock) {
            if (this.mProcessObserverCallbacks != null) {
                if (this.mProcessObserverCallbacks.contains(callback)) {
                    this.mProcessObserverCallbacks.remove(callback);
                }
            }
        }
    }

    /**
     * Runs on a binder thread for the extended observer and on the main thread for posted queries;
     * callbacks run under mLock and must not add or remove callbacks themselves, since the list is
     * walked with an iterator.
     */
    private void dispatchProcessObserverCallbacks(String packageName, String activityName) {
        synchronized (this.mLock) {
            if (this.mProcessObserverCallbacks != null) {
                Iterator<ProcessObserverCallback> it = this.mProcessObserverCallbacks.iterator();
                while (it.hasNext()) {
                    it.next().onForegroundActivityChanged(packageName, activityName);
                }
            }
        }
    }

    /**
     * Both methods are looked up before registering, so if either lookup or the invoke throws, the
     * standard observer is registered instead and the flag stays false.
     */
    public void initProcessObserver() {
        try {
            this.mRegisterVivoProcessObserverMethod = IActivityManager.class.getDeclaredMethod("registerVivoProcessObserver", IVivoProcessObserver.class, Integer.TYPE);
            this.mUnregisterVivoProcessObserverMethod = IActivityManager.class.getDeclaredMethod("unregisterVivoProcessObserver", IVivoProcessObserver.class);
            this.mRegisterVivoProcessObserverMethod.invoke(this.mActivityManager, this.mVivoProcessObserver, 1);
            LogUtils.i(TAG, " register vivoProcessObserver");
            this.mIsVivoObserverAvailable = true;
        } catch (Exception e) {
            LogUtils.e(TAG, " register vivoProcessObserver failed, " + e);
            // With no activity manager, no observer is registered at all and no changes are ever
            // reported.
            IActivityManager iActivityManager = this.mActivityManager;
            if (iActivityManager != null) {
                try {
                    iActivityManager.registerProcessObserver(this.mProcessObserver);
                    this.mIsVivoObserverAvailable = false;
                } catch (Exception e2) {
                    LogUtils.e(TAG, " register ProcessObserver failed, " + e2);
                }
            }
        }
    }

    /**
     * Unregisters whichever observer initProcessObserver registered; failures are only logged.
     */
    public void destoryProcessObserver() {
        if (this.mIsVivoObserverAvailable) {
            try {
                this.mUnregisterVivoProcessObserverMethod.invoke(this.mActivityManager, this.mVivoProcessObserver);
                LogUtils.i(TAG, " unregister vivoProcessObserver ");
            } catch (Exception e) {
                LogUtils.e(TAG, " unregister vivoProcessObserver failed, " + e);
            }
        } else {
            try {
                this.mActivityManager.unregisterProcessObserver(this.mProcessObserver);
                LogUtils.i(TAG, " unregister ProcessObserver ");
            } catch (Exception e) {
                LogUtils.e(TAG, " unregister ProcessObserver failed, " + e);
            }
        }
    }

    public boolean isVivoProcessObserverAvailable() {
        return this.mIsVivoObserverAvailable;
    }

    public String getCurActivity() {
        return this.mCurActivity;
    }

    public String getCurPackage() {
        return this.mCurPackage;
    }

    /**
     * A null top component leaves the cache unchanged and dispatches nothing; unlike the extended
     * path, a found component is dispatched even when the package has not changed.
     */
    public void obtainCurrentAppInfo() {
        BackgroundExecutor2.runInBackground(() -> {
            ComponentName componentName = Utilities.getTopActivityComponent();
            if (componentName == null) {
                LogUtils.w(TAG, "obtainCurrentAppInfo, componentName is null.");
                return;
            }
            final String activityName = componentName.getClassName();
            final String packageName = componentName.getPackageName();
            this.mCurActivity = activityName;
            this.mCurPackage = packageName;
            LogUtils.i(TAG, "obtainCurrentAppInfo, mCurActivity=" + this.mCurActivity + ", mCurPackage=" + this.mCurPackage);
            this.mHandler.post(() -> {
                dispatchProcessObserverCallbacks(packageName, activityName);
            });
        });
    }

    /**
     * Receives the new foreground package and activity class name.
     */
    public interface ProcessObserverCallback {
        void onForegroundActivityChanged(String packageName, String activityName);
    }
}
