/*
 * Drives the launcher's unlock fly-in animation and resets launcher state from keyguard callbacks.
 * onKeyguardHidden clears the unlock latch in FlyInController, marks the fly-out as running and
 * posts processLock(true) to the launcher handler. onKeyguardDismissed and onUnlockStarted both go
 * through handleUnlock, where only the first call after a lock gets past the latch. That call
 * either posts processLock(false) followed by the unlock animation, or posts a reset that makes
 * the drag layer opaque again. onStateChanged handles the screen turning off by marking the drag
 * layer transparent, and hides it at once when the launcher is stopped; all shared state lives in
 * the FlyInController and VirtualSystemLauncher singletons.
 */
package app.keyguard2;

import app.keyguard.KeyguardStateListener;

import app.launcher.util.Utilities2;

import app.windowmanager.ViewRootImplReflection;

import app.services.SystemServiceCache;

import app.anim3.FlyInController;

import app.pelsalia.PelsaLiaManager;

import launcher.layout.LayoutSwitchManager;

import app.log2.AppLogger;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Handler;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;

import java.util.List;

public class VirtualSystemKeyguardStateListener extends KeyguardStateListener.KeyguardStateBinder {
    /**
     * Asks ActivityManager for the one most recent running task and compares the class name of its
     * top activity with the runtime class of the launcher instance. A null or empty task list, a
     * null top activity, a missing launcher or any exception all give false.
     */
    public static boolean isTopActivityLauncher() {
        try {
            List<ActivityManager.RunningTaskInfo> topActivityInfo = SystemServiceCache.getActivityManager().getRunningTasks(1);
            if (topActivityInfo == null) {
                return false;
            }
            if (topActivityInfo.isEmpty()) {
                return false;
            }
            ComponentName currentTopActivity = topActivityInfo.get(0).topActivity;
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (currentTopActivity != null && launcher != null) {
                return currentTopActivity.getClassName().equals(launcher.getClass().getName());
            }
            return false;
        } catch (Exception e) {
            AppLogger.errorWithThrowable("VirtualSystemKeyguardStateChangedListener", "obtain top activity failed: ", e);
        }
        return false;
    }

    public static boolean isLauncherForeground() {
        // Because || short-circuits, the running-task query runs only when the launcher does not
        // report itself as foreground.
        return VirtualSystemLauncher.getInstance().isSimpleForeground() || isTopActivityLauncher();
    }

    /**
     * Allows the animation only when a launcher exists and is in WORKSPACE state, animation is not
     * disabled, isOnHiboard and multi-window mode are both false, and the launcher is in the
     * foreground. For example, a launcher in MENU state gets false even when it is in the
     * foreground.
     */
    public final boolean shouldRunUnlockAnimation() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return false;
        }
        // Computed once so that the log line and the decision below use the same value.
        boolean launcherForeground = isLauncherForeground();
        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "state = " + launcher.getState() + ", noAnim = " + FlyInController.getInstance().isAnimDisabled() + ", isOnHiboard = " + launcher.isOnHiboard() + ", multiWindowMode = " + launcher.isMultiWindowMode() + ", launcherForeground = " + launcherForeground);
        if (launcher.getState() != VirtualSystemLauncher.LauncherState.WORKSPACE || FlyInController.getInstance().isAnimDisabled() || launcher.isOnHiboard() || launcher.isMultiWindowMode() || !launcherForeground) {
            return false;
        }
        return true;
    }

    /**
     * The flag argument is only logged; both callers take the same path.
     */
    public final void handleUnlock(String flag) {
        boolean animationPosted = false;
        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onUnlocked: source = " + flag);
        // The unlock-enabled flag is a latch. The first unlock callback sets it on the next step,
        // and later calls return here until onKeyguardHidden clears it on the next lock.
        if (FlyInController.getInstance().getUnlockAnimEnabled()) {
            AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onKeyguardDismiss: has process pre unlock,so return...");
            return;
        }
        FlyInController.getInstance().setUnlockAnimEnabled(true);
        FlyInController.getInstance().setFlyOutRunning(false);
        // The latch is already set at this point, so an unlock rejected here also blocks later
        // unlock callbacks until the next lock.
        if (FlyInController.getInstance().getFlyInStarted()) {
            AppLogger.error("VirtualSystemKeyguardStateChangedListener", "onKeyguardDismiss: illegal RPC from keyguard module because there is an animation in progress!!!");
            return;
        }
        FlyInController.getInstance().setFlyInStarted(false);
        // On the animated path the result of postWhenReady becomes animationPosted. The posted
        // task resets launcher state through processLock(false) before it starts the unlock
        // animation.
        if (shouldRunUnlockAnimation()) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (launcher == null) {
                return;
            }
            animationPosted = launcher.postWhenReady(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    VirtualSystemKeyguardStateListener.this.processLock(false);
                    FlyInController.getInstance().doUnLockAnim();
                }
            });
        } else if (!(VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null)) {
            VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    if (!(VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getDragLayer() == null)) {
                        VirtualSystemLauncher.getInstance().getDragLayer().setAlpha(1.0f);
                    }
                    FlyInController.getInstance().setTransparentDragLayer(false);
                    FlyInController.getInstance().resetAllIcons();
                }
            });
        }
        // Stays false when nothing was posted, including the non-animated path. A true value makes
        // the check above reject a later handleUnlock.
        FlyInController.getInstance().setFlyInStarted(animationPosted);
        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "post to do animation result = " + animationPosted);
    }

    /**
     * Called with true on lock through onKeyguardHidden, and with false just before the unlock
     * animation runs.
     */
    public final void processLock(final boolean isKeyguardLocked) {
        FlyInController.getInstance().setKeyguardLockedForAnim(isKeyguardLocked);
        // The flag is cleared first so an unlock always ends non-transparent. A lock sets it only
        // when the current animation type is non-zero.
        FlyInController.getInstance().setTransparentDragLayer(false);
        if (isKeyguardLocked && FlyInController.getInstance().getCurrentAnimType() != 0) {
            FlyInController.getInstance().setTransparentDragLayer(true);
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "processLock isKeyguardLocked: " + isKeyguardLocked);
        if (PelsaLiaManager.getInstance().isPelsaLiaEnabled()) {
            PelsaLiaManager.getInstance().disablePelsaLia();
        }
        // In multi-window mode the whole reset is skipped and only a log line is written.
        if (launcher != null && !launcher.isMultiWindowMode()) {
            VirtualSystemWorkspace workspace = launcher.getWorkspace();
            // A page scroll still running when the keyguard locks is settled on the current page
            // before the state reset.
            if (workspace != null && workspace.isPageMoving() && isKeyguardLocked) {
                workspace.snapToCurrentPage();
            }
            launcher.resetLauncherState();
            try {
                AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "process lock:" + isKeyguardLocked);
                // Overwrites the flag set at the top of this method with the lock state that
                // Utilities2 reports.
                FlyInController.getInstance().setKeyguardLockedForAnim(Utilities2.isKeyguardOrUserLocked());
                // The state unwinding runs only on lock. Each check reads the state again, so one
                // step can feed the next. For example, MENU_ALL_APPS_DRAG becomes MENU_ALL_APPS,
                // then MENU, then WORKSPACE. A layout switch in progress is cancelled instead of
                // unwinding.
                if (VirtualSystemLauncher.getInstance() != null && isKeyguardLocked) {
                    if (VirtualSystemLauncher.getInstance().isLayoutSwitching()) {
                        LayoutSwitchManager.getInstance().resetAndCancel();
                    } else {
                        if (VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG) {
                            VirtualSystemLauncher.getInstance().setState(VirtualSystemLauncher.LauncherState.MENU_FOLDER, null, false, 0, true);
                        }
                        if (VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS_DRAG) {
                            VirtualSystemLauncher.getInstance().setState(VirtualSystemLauncher.LauncherState.MENU_ALL_APPS, null, false, 0, true);
                        }
                        if (VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG || VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER || VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS) {
                            VirtualSystemLauncher.getInstance().setState(VirtualSystemLauncher.LauncherState.MENU, null, false, 0, true);
                        }
                        VirtualSystemLauncher.getInstance().setState(VirtualSystemLauncher.LauncherState.WORKSPACE, null, false, 0, true);
                    }
                    resetFolderIcon();
                    // FlyInController hears about the lock only while the launcher is in the
                    // foreground.
                    if (isLauncherForeground()) {
                        FlyInController.getInstance().onKeyguardLockedChanged(isKeyguardLocked);
                    } else {
                        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "processLock: launcher is not in foreground");
                    }
                }
            } catch (Exception e) {
                // Any exception thrown during the reset is logged as a warning and swallowed, so
                // it does not reach the handler.
                AppLogger.warnWithThrowable("VirtualSystemKeyguardStateChangedListener", "onReceive exception e : ", e);
            }
        } else {
            AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "MultiWindowMode not support unlock anim");
        }
    }

    /**
     * When a folder is open, it returns the launcher to WORKSPACE and passes the pending folder
     * along with the state change.
     */
    public final void resetFolderIcon() {
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        if (VirtualSystemLauncher.getInstance().isFolderOpen()) {
            AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "resetFolderIcon setState");
            VirtualSystemLauncher.getInstance().setState(VirtualSystemLauncher.LauncherState.WORKSPACE, VirtualSystemLauncher.getInstance().getPendingFolder(), false, 0, true);
        }
    }

    /**
     * Drops the task without notice when either the launcher or its handler is null.
     */
    public final void postToHandler(Runnable task) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            Handler handler = launcher.getHandler();
            if (handler != null) {
                handler.post(task);
            }
        }
    }

    @Override
    public void onKeyguardShown() {
    }

    @Override
    public void onScreenOn() {
    }

    /**
     * The flags are set synchronously so that an unlock callback arriving before the posted
     * processLock(true) already sees the latch cleared.
     */
    @Override
    public void onKeyguardHidden() {
        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onKeyguardLocked: lock");
        FlyInController.getInstance().setUnlockAnimEnabled(false);
        FlyInController.getInstance().setFlyOutRunning(true);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            Handler handler = launcher.getHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        VirtualSystemKeyguardStateListener.this.processLock(true);
                    }
                });
            }
        }
    }

    @Override
    public void onKeyguardDismissed() {
        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onKeyguardDismiss: unlock");
        handleUnlock("onKeyguardDismiss");
    }

    @Override
    public void onUnlockStarted() {
        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onKeyguardPreHide: unlock");
        handleUnlock("onKeyguardPreHide");
    }

    @Override
    public void onStateChanged(String state, int reason) {
        AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onExStateChanged0");
        if (state.equals("SCREEN_START_TURNING_OFF")) {
            AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onScreenTurningOff");
            if (FlyInController.getInstance().getFlyOutRunning()) {
                AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onScreenTurningOff: keyguardShowing, return");
            } else if (1 == reason) {
                if (FlyInController.getInstance().isAnimDisabled()) {
                    AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "isDefaultNoAnim, return");
                    return;
                }
                FlyInController.getInstance().setTransparentDragLayer(true);
                VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                // A stopped launcher still showing its drag layer gets it hidden through the
                // handler. Otherwise only the transparent flag is set.
                if (launcher != null && launcher.isStopped()) {
                    AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onScreenTurningOff: launcher has stop....");
                    postToHandler(() -> hideDragLayerOnScreenOff());
                }
            } else {
                AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onScreenTurningOff: stateValue not match, return");
            }
        }
    }

    /**
     * Does nothing when the drag layer is missing or already has zero alpha. Otherwise it sets
     * alpha to zero and passes the drag layer to ViewRootImplReflection.reportNextDraw.
     */
    public static void hideDragLayerOnScreenOff() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
            if (dragLayer != null && dragLayer.getAlpha() > 0.0f) {
                AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onScreenTurningOff: reflect do windows focus = " + launcher.getWindowFocusInfo());
                dragLayer.setAlpha(0.0f);
                ViewRootImplReflection.reportNextDraw(launcher.getDragLayer());
            }
        } else {
            AppLogger.debug("VirtualSystemKeyguardStateChangedListener", "onScreenTurningOff: launcher is null");
        }
    }
}
