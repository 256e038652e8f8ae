/*
 * Unlock behaviour with no visuals. startAnim at once performs the completion steps the animated
 * variants run at their end. It clears the controller's unlock-running flag, notifies, and in
 * compat mode clears the compat flag and reapplies stored badges.
 */
package app.anim3;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.anim2.VivoAnimationUtils;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;

public class NoAnimation implements UnlockAnim {
    private static final String TAG = "Launcher.DefaultNoAnim";

    @Override
    public void startAnim() {
        FlyInController.getInstance().setUnlockAnimRunning(false);
        FlyInController.getInstance().notifyUnlockAnimChanged();
        if (LauncherEnvironment.getInstance().isCompatMode()) {
            LauncherEnvironment.getInstance().setCompatFlag(false);
            VivoAnimationUtils.getInstance().applyStoredBadges(true);
        }
        AppLogger.debug(TAG, "doAnim");
    }

    /**
     * Nothing runs that would need cancelling, so a keyguard lock only logs.
     */
    @Override
    public void onKeyguardLocked() {
        AppLogger.debug(TAG, "DefaultNoAnim setKeyguardLockedViewState");
    }

    /**
     * Sets the drag layer opaque in the same way as the animated variants, so the layer ends up
     * opaque whichever variant ran before.
     */
    @Override
    public void resetAnim() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            AppLogger.warn(TAG, "launcher is null");
            return;
        }
        launcher.getDragLayer().setAlpha(1.0f);
        AppLogger.debug(TAG, "DefaultNoAnim draglayer setAlpha 1");
    }
}
