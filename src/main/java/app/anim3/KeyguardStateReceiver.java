/*
 * Listens for the system keyguard-state broadcast and moves the launcher between its locked and
 * unlocked states. onReceive records the lock state with FlyInController and drops any pending
 * unlock work. When the keyguard is showing, it marks the launcher locked, disables the unlock
 * animation, returns the launcher to its workspace, closes an open folder and closes the private
 * space. When the keyguard is not showing, it posts unlockRunnable after a delay scaled by the
 * animator scale, and may clear a secure setting on a background thread.
 */
package app.anim3;

import app.launcher.util.Utilities2;

import app.feature.LauncherEnvironment;

import app.log2.AppLogger;

import app.services.SystemServiceCache;

import app.thread.HeavyWorkExecutor;

import app.anim2.VivoAnimationUtils;

import xspace.XSpaceHelper;

import xspace.XSpaceManager;

import launcher.layout.LayoutSwitchManager;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.List;

public class KeyguardStateReceiver extends BroadcastReceiver {
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered.
     */
    public boolean registered = false;

    public void register(Context context) {
        if (!registered) {
            AppLogger.debug("Launcher.KeyguardStateChangedReceiver", "registerReceiver: com.vivo.action.KEYGUARD_STATE_CHANGED");
            registered = true;
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
            // Exported so that the broadcast sent from outside the app is delivered.
            context.registerReceiver(this, mFilter, Context.RECEIVER_EXPORTED);
        }
    }

    public void unregister(Context context) {
        AppLogger.debug("Launcher.KeyguardStateChangedReceiver", "unRegisterReceiver: com.vivo.action.KEYGUARD_STATE_CHANGED");
        if (registered) {
            // The flag is cleared before the call, so a failed unregister still counts as done.
            // The IllegalArgumentException that Android throws for an unknown receiver is only
            // logged.
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debugWithThrowable("Launcher.KeyguardStateChangedReceiver", " unRegisterReceiver ", e);
                }
            }
        }
    }

    public final void resetFolderIcon() {
        if (VirtualSystemLauncher.getLauncher() == null) {
            return;
        }

        // Switching to the WORKSPACE state with the open folder closes that folder.
        if (VirtualSystemLauncher.getLauncher().hasOpenFolder()) {
            AppLogger.debug("Launcher.KeyguardStateChangedReceiver", "resetFolderIcon setState");
            VirtualSystemLauncher.getLauncher().setLauncherState(VirtualSystemLauncher.LauncherState.WORKSPACE, VirtualSystemLauncher.getLauncher().getOpenFolder(), false, 0, true);
        }
    }

    /**
     * Posted after the unlock delay and removed on every new broadcast, so only the latest unlock
     * runs it.
     */
    public Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.debug("Launcher.KeyguardStateChangedReceiver", "Keyguard unlock runnable do");

            final VirtualSystemLauncher currentLauncher = VirtualSystemLauncher.getLauncher();
            if (currentLauncher == null) {
                return;
            }
            
            FlyInController.getInstance().setKeyguardLocked(false);

            LauncherEnvironment pm = LauncherEnvironment.getInstance();
            // Verification starts only outside layout mode, and only when this launcher is the top
            // activity.
            if (!pm.isLayoutMode() && isLauncherOnTop(currentLauncher)) {
                XSpaceHelper.enterXspaceVerify(currentLauncher, 123);
            }

            if (pm.isLayoutMode()) {
                pm.setAllowFlag(false);
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if ("com.vivo.action.KEYGUARD_STATE_CHANGED".equals(intent.getAction())) {
            // The lock state is read from the system, not from the intent; the showing extra below
            // picks the branch.
            boolean keyguardLocked = Utilities2.isKeyguardOrUserLocked();

            AppLogger.debug("Launcher.KeyguardStateChangedReceiver", "onReceive: keyguardLocked = " + keyguardLocked);
            FlyInController.getInstance().setKeyguardLockedForAnim(keyguardLocked);

            boolean attemptUnlock = intent.getBooleanExtra("showing", false);

            final VirtualSystemLauncher currentLauncher = VirtualSystemLauncher.getLauncher();
            if (currentLauncher == null) {
                return;
            }

            Handler handler = currentLauncher.getHandler();
            if (handler == null) {
                return;
            }

            // Every broadcast cancels a pending unlock, so a lock that arrives within the delay
            // stops it.
            handler.removeCallbacks(unlockRunnable);

            if (attemptUnlock) {
                FlyInController.getInstance().setKeyguardLocked(true);
                FlyInController.getInstance().setUnlockAnimEnabled(false);

                if (VirtualSystemLauncher.getLauncher().isXSpaceShowing()) {
                    LayoutSwitchManager.getInstance().resetAndCancel();
                } else {
                    VirtualSystemLauncher.getLauncher().setLauncherState(VirtualSystemLauncher.LauncherState.WORKSPACE, null, false, 0, true);
                }

                resetFolderIcon();

                //关闭隐私空间
                XSpaceManager.getInstance().closeXSpaceFromVirtualSystem();
            } else {
                // The delay is the animator scale, cast to int first, times 600 ms: a scale of 1
                // gives 600 ms and a scale of 2 gives 1200 ms.
                int minResumedDelay = (int) VivoAnimationUtils.getInstance().getAnimatorScale() * 600;
                handler.postDelayed(unlockRunnable, minResumedDelay);

                final VirtualSystemLauncher currentLauncher2 = VirtualSystemLauncher.getLauncher();
                if (currentLauncher2 == null) {
                    return;
                }
                LauncherEnvironment pm = LauncherEnvironment.getInstance();
                // The setting is written off the main thread through HeavyWorkExecutor, and only
                // when the launcher is not protected and an extra string is set.
                if (!currentLauncher2.isLauncherProtected() && !TextUtils.isEmpty(pm.getExtraString())) {
                    HeavyWorkExecutor.post2(new Runnable() {
                        @Override
                        public void run() {
                            Settings.Secure.putString(currentLauncher2.getContentResolver(), "xspace_process_keep_list", "");
                        }
                    });
                }
            }
        }
    }

    /**
     * Compares the class name of the top activity in the most recent task with the launcher's
     * class. No task, no top activity, or any exception gives false.
     */
    public final boolean isLauncherOnTop(VirtualSystemLauncher currentLauncher) {
        boolean result = false;
        try {
            ActivityManager.RunningTaskInfo foregroundTaskInfo = null;
            List<ActivityManager.RunningTaskInfo> runningTasks = SystemServiceCache.getActivityManager().getRunningTasks(1);
            if (runningTasks != null && !runningTasks.isEmpty()) {
                foregroundTaskInfo = runningTasks.get(0);
                ComponentName topActivityname = foregroundTaskInfo.topActivity;
                if (topActivityname != null) {
                    String className = currentLauncher.getClass().getName();
                    String topActivityClass = topActivityname.getClassName();
                    result = className.equals(topActivityClass);
                }
            }
        } catch (Exception e) {
            AppLogger.error("Launcher.KeyguardStateChangedReceiver", e.toString());
        }
        return result;
    }
}
