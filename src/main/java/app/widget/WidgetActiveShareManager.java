/*
 * Tracks whether each widget app is active or dormant, keeping the status in an in-memory map and
 * mirroring it to a system setting keyed by package name. handleWidgetAppActive posts to a
 * dedicated looper thread, which resolves the app name through WidgetModel, skips system apps and
 * passes a status code to handleWidgetAppActiveStatus. Becoming active is written at once and
 * cancels any queued dormant change. Becoming dormant is deferred by a delayed message that
 * DormantHandler applies on that same thread.
 */
package app.widget;

import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import widget2.WidgetModel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;

import java.util.HashMap;

// Widget app status values: 1 = active, 2 = dormant.
public class WidgetActiveShareManager {
    private static final String TAG = "VSWidgetActiveShareManager";
    public Context context;
    public Handler handler;
    public static volatile WidgetActiveShareManager sInstance = null;
    public HashMap<String, Integer> widgetStatusMap = new HashMap<>();

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static WidgetActiveShareManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WidgetActiveShareManager.class) {
                sInstance = new WidgetActiveShareManager(context);
            }
        }
        return sInstance;
    }

    public WidgetActiveShareManager(Context context) {
        // Posted work and delayed dormant messages run one at a time on this new foreground
        // looper, not on the caller's thread.
        this.handler = new DormantHandler(Executors.createAndStartNewForegroundLooper("VSUpdateWidgetStatusThread"));
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }

    /**
     * Returns -1 for an empty name or a missing context; a package never written to settings reads
     * as 2, dormant.
     */
    public final int getWidgetActiveStatusFromSettings(String widgetPackageName) {
        if (TextUtils.isEmpty(widgetPackageName)) {
            AppLogger.error(TAG, "getWidgetActiveStatusFromSettings with null widgetPackageName");
            return -1;
        } else if (this.context == null) {
            AppLogger.error(TAG, "getWidgetActiveStatusFromSettings with null mContext");
            return -1;
        } else {
            // The key is a fixed prefix followed by the package name.
            int result = Settings.System.getInt(this.context.getContentResolver(), "BBKLauncher2.WidgetAppStatus" + widgetPackageName, 2);
            AppLogger.debug(TAG, "getWidgetActiveStatusFromSettings for " + widgetPackageName + ", result = " + result);
            return result;
        }
    }

    public final void setWidgetActiveStatusToSettings(String widgetPackageName, int status) {
        if (this.context == null) {
            AppLogger.error(TAG, "setWidgetActiveStatusToSettings with null mContext");
            return;
        }
        Settings.System.putInt(this.context.getContentResolver(), "BBKLauncher2.WidgetAppStatus" + widgetPackageName, status);
        AppLogger.debug(TAG, "setWidgetActiveStatusToSettings for " + widgetPackageName + ", status = " + status);
    }

    /**
     * Writes the map first, then the setting, so the two agree after each call.
     */
    public final void saveWidgetActiveStatus(String widgetPackageName, int status) {
        widgetStatusMap.put(widgetPackageName, status);
        setWidgetActiveStatusToSettings(widgetPackageName, status);
    }

    /**
     * Compares the new status with the in-memory value, not the setting, and saves the first
     * status seen for a package at once, even dormant. Example: the map holds 1 and 2 arrives, so
     * nothing is saved yet and a message fires 10 s later. If 1 arrives before then, the message
     * is removed and the dormant change never happens.
     */
    public final void handleWidgetAppActiveStatus(final String widgetPackageName, int status) {
        if (this.widgetStatusMap == null) {
            AppLogger.debug(TAG, "handleWidgetAppActiveStatus, reinit mWidgetAppActiveStatus");
            this.widgetStatusMap = new HashMap<>();
        }
        Integer memStatus = this.widgetStatusMap.get(widgetPackageName);
        if (memStatus == null) {
            AppLogger.debug(TAG, "handleWidgetAppActiveStatus, init " + widgetPackageName + " with status = " + status);
            saveWidgetActiveStatus(widgetPackageName, status);
            return;
        }
        // The setting is read only for this mismatch log and does not change the outcome.
        int dbStatus = getWidgetActiveStatusFromSettings(widgetPackageName);
        if (memStatus.intValue() != dbStatus) {
            AppLogger.debug(TAG, "handleWidgetAppActiveStatus, memory status mismatch with db status memStatus = " + memStatus + " dbStatus = " + dbStatus);
        }
        // When the status matches memory, nothing is saved, but an active report still cancels a
        // dormant message queued earlier.
        if (memStatus.intValue() == status) {
            AppLogger.debug(TAG, "handleWidgetAppActiveStatus, both " + status + " and just return");
            if (status == 1) {
                AppLogger.debug(TAG, "handleWidgetAppActiveStatus, remove dormant messages");
                this.handler.removeMessages(1, widgetPackageName);
                return;
            }
            return;
        }
        if (status == 1) {
            saveWidgetActiveStatus(widgetPackageName, status);
            this.handler.removeMessages(1, widgetPackageName);
        } else if (status == 2) {
            // Going dormant is applied after a delay
            Message message = Message.obtain();
            message.what = 1;
            message.obj = widgetPackageName;
            // Each dormant report while memory still holds 1 queues another message; after the
            // first one applies, the rest find the setting at 2 and skip the writes.
            this.handler.sendMessageDelayed(message, 10000L);
        }
    }

    public void handleWidgetAppActive(final String widgetAppPkgName, final boolean widgetAppActive) {
        AppLogger.debug(TAG, "handleWidgetAppActive, active = " + widgetAppActive + ", pkgName = " + widgetAppPkgName);
        // Only this check runs on the caller's thread; the lookup and status handling run on the
        // handler thread.
        if (TextUtils.isEmpty(widgetAppPkgName)) {
            AppLogger.error(TAG, "handleWidgetAppActive with invalid pkgName");
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Packages without an app name in WidgetModel, or whose app is a system app, are
                // never tracked.
                String widgetName = WidgetModel.getInstance().getWidgetAppName(widgetAppPkgName);
                if (TextUtils.isEmpty(widgetName)) {
                    AppLogger.debug(WidgetActiveShareManager.TAG, "handleWidgetAppActive, no appPkgName for " + widgetAppPkgName);
                } else if (Utilities2.isSystemApp(widgetName)) {
                    AppLogger.debug(WidgetActiveShareManager.TAG, "handleWidgetAppActive, " + widgetName + " is system app for " + widgetAppPkgName);
                } else {
                    int status = widgetAppActive ? 1 : 2;
                    WidgetActiveShareManager.this.handleWidgetAppActiveStatus(widgetAppPkgName, status);
                }
            }
        });
    }

    /**
     * Applies a deferred dormant change. It checks the setting rather than the map, so a setting
     * already at 2 skips both writes even if the map still holds 1.
     */
    public class DormantHandler extends Handler {
        public DormantHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && (msg.obj instanceof String)) {
                String pkgName = (String) msg.obj;
                boolean setDormant = true;
                int status = WidgetActiveShareManager.this.getWidgetActiveStatusFromSettings(pkgName);
                if (2 == status) {
                    setDormant = false;
                    AppLogger.debug(WidgetActiveShareManager.TAG, "handleMessage, same status and just return");
                } else {
                    WidgetActiveShareManager.this.widgetStatusMap.put(pkgName, 2);
                    WidgetActiveShareManager.this.setWidgetActiveStatusToSettings(pkgName, 2);
                }
                if (setDormant) {
                    AppLogger.debug(WidgetActiveShareManager.TAG, "set dormant state for " + pkgName);
                }
            }
        }
    }
}
