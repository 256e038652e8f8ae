/*
 * Turns badge-count broadcasts into BadgeGroup requests for the launcher's change queue.
 * registerReceiver installs one static instance for a single action guarded by a permission.
 * onReceive reads package, class, count, user id and a clear flag from the extras, then either
 * queues a clear request or builds a component and passes it to updateBadgeFromVPush. The update
 * methods post work to RequestDispatcher, where the count is clamped, a BadgeInfo is built for the
 * normal or clone user, wrapped in a one-item group and handed to VirtualSystemChangedManager, but
 * only when its widget manager exists.
 */
package app.badge2;

import app.launcher.util.LauncherComponents;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vivo.privacylauncher.LauncherApplication;

import java.util.ArrayList;

import app.changed.VirtualSystemChangedManager;
import app.changed.RequestDispatcher;
import app.log2.AppLogger;
import app.clone.CloneAppManager;
import app.dorvador.UserHandleCompat;

public class NotificationBadgeReceiver extends BroadcastReceiver {
    /**
     * Set by the first registerReceiver call and used as the guard against registering twice;
     * nothing in this class clears it.
     */
    public static NotificationBadgeReceiver instance;

    public static final String[] changeApplicationNotificationNumEventPackages = new String[]{
            "com.android.mms",
            "com.android.dialer",
            "com.android.settings",
    };

    /**
     * Delegates to buildBadgeInfo and returns null in the same cases.
     */
    public static BadgeInfo createBadgeInfo(Context context,
                                     ComponentName componentName,
                                     boolean isCloneUser,
                                     int badgeNumber){
        BadgeInfo notificationBadgeItem = NotificationBadgeReceiver.buildBadgeInfo(context,componentName,isCloneUser,badgeNumber);
        return notificationBadgeItem;
    }

    /**
     * Returns null when context or component is null. A clone app gets type 2 and the user found
     * for the clone user id resolved by CloneAppManager; otherwise it gets type 1 and the handle
     * from UserHandleCompat.myUserHandle. The count is stored as given, so callers clamp it first.
     */
    public static BadgeInfo buildBadgeInfo(final Context context,
                                            final ComponentName componentName,
                                            final boolean isCloneUser,
                                            final int badgeNumber) {
        if (componentName == null || context == null) {
            return null;
        }
        BadgeInfo item = new BadgeInfo();
        CloneAppManager manager = CloneAppManager.getInstance();
        item.setComponent(componentName);
        item.setNotificationNum(badgeNumber);
        UserHandleCompat user;
        if (isCloneUser) {
            // 2: 分身应用图标
            item.setAppType(2);
            user = manager.getUserInfoById(manager.resolveCloneUserId(context));
        } else {
            // 1: 普通应用图标
            item.setAppType(1);
            user = UserHandleCompat.myUserHandle();
        }
        item.setUser(user);
        AppLogger.debugTagged("Launcher.VSNotificationBadgeManager", LauncherComponents.ENALBLE_BADGENUM_KEY, "notificationBadgeItem: " + item);
        return item;
    }

    public static void clearAllBadges(Context context) {
        AppLogger.debug("Launcher.VSNotificationBadgeManager", "handleClearAllNotificationBadge");
        // The argument becomes the group's userId and the item list stays empty; this empty group
        // is what is handed on as the clear request.
        BadgeGroup clearBadgeGroup = new BadgeGroup(3);
        // Without a widget manager the clear request is dropped, not deferred.
        if(VirtualSystemChangedManager.getInstance(context).getWidgetManager() != null){
            VirtualSystemChangedManager.getInstance(context).handleChangedRequest(clearBadgeGroup);
        }
    }

    /**
     * Validates context and component on the caller's thread, then posts the work to
     * RequestDispatcher, so the posted task never sees either as null.
     */
    public static void updateBadge(final Context context, final ComponentName componentName, final int notificationNum, final boolean isCloneApp) {
        AppLogger.debug("Launcher.VSNotificationBadgeManager", "handleNotificationBadgeChanged");
        if (context == null || componentName == null) {
            AppLogger.warn("Launcher.VSNotificationBadgeManager", "context is null OR clone app update badge.");
            return;
        }
        RequestDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Negative counts clamp to zero, for example -5 becomes 0 while 7 stays 7.
                int badgeNumber = notificationNum;
                if (badgeNumber < 0) {
                    badgeNumber = 0;
                }
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug("Launcher.VSNotificationBadgeManager", "onReceive: component ="
                            + componentName + ", notificationNum=" + notificationNum + ", isCloneApp : " + isCloneApp);
                }
                // The group is built with userId 1 and carries this single badge entry.
                BadgeGroup badgeGroup = new BadgeGroup(1);
                BadgeInfo newBadgeItem = createBadgeInfo(context, componentName, isCloneApp, badgeNumber);
                ArrayList<BadgeInfo> newBadgeList = new ArrayList<>();
                if (newBadgeItem != null) {
                    newBadgeList.add(newBadgeItem);
                    badgeGroup.setItems(newBadgeList);
                    // The request is dropped when the manager has no widget manager yet.
                    if(VirtualSystemChangedManager.getInstance(context).getWidgetManager() != null){
                        badgeGroup.setItems(newBadgeList);
                        VirtualSystemChangedManager.getInstance(context).handleChangedRequest(badgeGroup);
                    }
                }
            }
        });
    }

    /**
     * Same flow as updateBadge but with tagged logging; this is the path onReceive uses.
     */
    public static void updateBadgeFromVPush(final Context context, final ComponentName componentName, final int notificationNum, final boolean isCloneApp) {
        if (context == null || componentName == null) {
            AppLogger.warnTagged("Launcher.VSNotificationBadgeManager", LauncherComponents.ENALBLE_BADGENUM_KEY, "Receive context is null OR clone app update badge.");
            return;
        }
        RequestDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int badgeNumber = notificationNum;
                if (badgeNumber < 0) {
                    badgeNumber = 0;
                }
                if (AppLogger.vlogEnabled) {
                    AppLogger.debugTagged("Launcher.VSNotificationBadgeManager", LauncherComponents.ENALBLE_BADGENUM_KEY, "onReceive V: component ="
                            + componentName + ", notificationNum=" + notificationNum + ", isCloneApp : " + isCloneApp);
                }
                AppLogger.debugTagged("Launcher.VSNotificationBadgeManager", LauncherComponents.ENALBLE_BADGENUM_KEY, "update badgeNum with no VPush");
                BadgeGroup badgeGroup = new BadgeGroup(1);
                BadgeInfo newBadgeItem = createBadgeInfo(context, componentName, isCloneApp, badgeNumber);
                ArrayList<BadgeInfo> newBadgeList = new ArrayList<>();
                if (newBadgeItem != null) {
                    newBadgeList.add(newBadgeItem);
                    badgeGroup.setItems(newBadgeList);
                    if(VirtualSystemChangedManager.getInstance(context).getWidgetManager() != null){
                        badgeGroup.setItems(newBadgeList);
                        VirtualSystemChangedManager.getInstance(context).handleChangedRequest(badgeGroup);
                    }
                }
            }
        });
    }

    /**
     * Flushes pending change requests through the manager's changedQueue, using the application
     * instance as context, and does nothing until the widget manager exists.
     */
    public static void refreshBadges() {
        if(VirtualSystemChangedManager.getInstance(LauncherApplication.getInstance()).getWidgetManager() != null){
            VirtualSystemChangedManager.getInstance(LauncherApplication.getInstance()).changedQueue.flushChangedQueue();
        }
    }

    /**
     * Registers only on the first call, because later calls find instance already set. The
     * receiver is exported, but a sender must hold the named permission for its broadcast to be
     * delivered.
     */
    public static void registerReceiver(final Context context) {
        if (instance == null) {
            instance = new NotificationBadgeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            context.registerReceiver(instance, filter, "com.vivo.abe.permission.launcher.notification.num", null, Context.RECEIVER_EXPORTED);
            AppLogger.debug("Launcher.VSNotificationBadgeManager","registerReceiver");
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only the badge-number action is handled; any other action is just logged.
        String action = intent.getAction();
        AppLogger.debug("Launcher.VSNotificationBadgeManager","onReceive action" + action);
        if ("abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(action)) {
            String className = "";
            String packageName = "";
            // These defaults stand if reading the extras throws: count 0, user id 0, no clear and
            // empty names, which the empty-name check then rejects.
            int notificationNum = 0;
            String shortcutId = "";
            int userId = 0;
            boolean clearBadge = false;
            try {
                packageName = intent.getStringExtra("package");
                className = intent.getStringExtra("class");
                notificationNum = intent.getIntExtra("badgenumber", 0);
                shortcutId = intent.getStringExtra("shortcutId");
                clearBadge = intent.getBooleanExtra("clearbadge", false);
                userId = intent.getIntExtra("userId", 0);
                // 带 shortcutId 的角标通知不处理
                if (!TextUtils.isEmpty(shortcutId)) {                    return;
                }

            } catch (IllegalArgumentException e) {
                // A failure while reading extras is only logged, and only when verbose logging is
                // on; processing continues with the values read before the failure.
                if(AppLogger.vlogEnabled){
                    AppLogger.errorWithThrowable("Launcher.VSNotificationBadgeManager","error",e);
                }
            } catch (NullPointerException e){
                if(AppLogger.vlogEnabled){
                    AppLogger.errorWithThrowable("Launcher.VSNotificationBadgeManager","NullPointerException error",e);
                }
            }

            // A clear request wins over any package, class or count carried in the same intent.
            if(clearBadge){
                clearAllBadges(context);
                AppLogger.debug("Launcher.VSNotificationBadgeManager", "clear all badge");
                return;
            }
            AppLogger.debug("Launcher.VSNotificationBadgeManager",(" packageName " + packageName) + (" className " + className));
            // Both names are needed to build a component, so a missing one ends handling.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                AppLogger.debug("Launcher.VSNotificationBadgeManager","packageName or className is null");
                return;
            }

            // Whitespace is trimmed so padded extras still produce a matching component.
            String cleanPackageName = packageName.trim();
            String cleanClassName = className.trim();
            final ComponentName componentName = new ComponentName(cleanPackageName, cleanClassName);
            // Clamped here for the log line and again inside the posted task, where the second
            // clamp changes nothing.
            int badgeNumber = notificationNum;
            if (badgeNumber < 0) {
                badgeNumber = 0;
            }
            // 999: 分身空间的 userId
            final boolean isCloneApp = (userId == 999);
            AppLogger.infoTagged("Launcher.VSNotificationBadgeManager",LauncherComponents.ENALBLE_BADGENUM_KEY,"onReceive: component=" + componentName + ", notificationNum="
                    + badgeNumber  + ", is clone intent," + isCloneApp
                +"  update launcher and scene db");


            // Hands off to updateBadgeFromVPush, which posts the update through RequestDispatcher.
            updateBadgeFromVPush(context, componentName, badgeNumber, isCloneApp);
        }
    }

}
