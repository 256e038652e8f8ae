/*
 * Plays an alternative unlock animation as a single AnimatorSet. The drag layer's alpha rises from
 * 0.85 to 1 over 150 ms while its scale grows from 0.85 to 1.02 over 250 ms. A 200 ms settle then
 * brings the scale back to 1.0. The set-level listener handles the hardware layer, the perf boost
 * and pausing the changed handler, while the settle animator's finish clears the controller's
 * unlock-running flag. Any previous run is cancelled before a new set is built, and
 * cancelAnimations ends the current one when the keyguard locks.
 */
package app.anim3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;

import app.anim.listener.AnimatorCallbackListener;
import app.changed.VirtualSystemChangedManager;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.perf.PerfBoostManager;
import app.anim2.VivoAnimationUtils;

public class FlyOutAnimation implements UnlockAnim {
    private static final String TAG = "Launcher.FlyOutAnim";
    public AnimatorSet flyOutSet = null;
    /**
     * scaleUpInterpolator and fadeOutInterpolator hold the same control points, so alpha and scale
     * follow one curve shape over their different lengths.
     */
    public PathInterpolator scaleUpInterpolator = new PathInterpolator(0.25f, 0.08f, 0.2f, 1.0f);
    public PathInterpolator settleInterpolator = new PathInterpolator(0.3f, 0.0f, 0.5f, 1.0f);
    public PathInterpolator slowInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public PathInterpolator softInterpolator = new PathInterpolator(0.0f, 0.31f, 0.07f, 1.0f);
    public PathInterpolator fadeOutInterpolator = new PathInterpolator(0.25f, 0.08f, 0.2f, 1.0f);

    /**
     * Longest parallel track plus the settle: max(150, 250) + 200 = 450 ms, the set's real length.
     * This value is passed to disableChangedHandler.
     */
    public long getFlyOutDuration() {
        return Math.max(150L, 250L) + 200;
    }

    @Override // app.anim3.UnlockAnim
    public void startAnim() {
        startFlyOut();
    }

    @Override // app.anim3.UnlockAnim
    public void onKeyguardLocked() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return;
        }
        cancelAnimations();
        launcher.getDragLayer().clearAnimation();
        FlyInController.getInstance().setTransparentDragLayer(true);
    }

    public final void startFlyOut() {
        AppLogger.debug(TAG, "doFlyOutAnim");
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Cancelling the previous set goes through its onCancelled, which runs the same cleanup as
        // a finish before the field is replaced.
        if (this.flyOutSet != null) {
            this.flyOutSet.cancel();
            this.flyOutSet = null;
        }
        this.flyOutSet = new AnimatorSet();
        final VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        // The layer starts fully opaque here, and the alpha animator then moves it to 0.85 on its
        // first frame.
        dragLayer.clearAnimation();
        dragLayer.setAlpha(1.0f);
        if (launcher.getContentContainer() != null) {
            launcher.getContentContainer().setAlpha(1.0f);
        }
        // scaleDownAnim drives alpha rather than scale, from 0.85 to 1.0 in 150 ms. It finishes
        // while the 250 ms scale-up is still running.
        ValueAnimator scaleDownAnim = ValueAnimator.ofFloat(0.85f, 1.0f);
        scaleDownAnim.setInterpolator(this.fadeOutInterpolator);
        scaleDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { // from class: app.anim3.FlyOutAnimation.1
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                dragLayer.setAlpha(value);
            }
        });
        scaleDownAnim.setDuration(150L);
        // Overshoots to 1.02 so the settle step can ease back to 1.0; settleAnim starts from the
        // same 1.02, so there is no jump.
        ValueAnimator scaleUpAnim = ValueAnimator.ofFloat(0.85f, 1.02f);
        scaleUpAnim.setInterpolator(this.scaleUpInterpolator);
        scaleUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { // from class: app.anim3.FlyOutAnimation.2
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                dragLayer.setScaleX(value);
                dragLayer.setScaleY(value);
            }
        });
        scaleUpAnim.setDuration(250L);
        ValueAnimator settleAnim = ValueAnimator.ofFloat(1.02f, 1.0f);
        settleAnim.setInterpolator(this.settleInterpolator);
        settleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { // from class: app.anim3.FlyOutAnimation.3
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                dragLayer.setScaleX(value);
                dragLayer.setScaleY(value);
            }
        });
        // Completion of the unlock is signalled from the last step's finish. It clears the running
        // flag, notifies, and in compat mode clears the compat flag and reapplies stored badges.
        settleAnim.addListener(new AnimatorCallbackListener() { // from class: app.anim3.FlyOutAnimation.4
            @Override // app.anim.listener.AnimatorCallbackListener
            public void onFinished(Animator animator) {
                super.onFinished(animator);
                FlyInController.getInstance().setUnlockAnimRunning(false);
                FlyInController.getInstance().notifyUnlockAnimChanged();
                if (LauncherEnvironment.getInstance().isCompatMode()) {
                    LauncherEnvironment.getInstance().setCompatFlag(false);
                    VivoAnimationUtils.getInstance().applyStoredBadges(true);
                }
            }
        });
        settleAnim.setDuration(200L);
        // onCancelled forwards to onFinished, so a cancelled set still drops the hardware layer,
        // resets alpha and scale to 1, releases the perf boost and re-enables the changed handler.
        this.flyOutSet.addListener(new AnimatorCallbackListener() { // from class: app.anim3.FlyOutAnimation.5
            @Override // app.anim.listener.AnimatorCallbackListener
            public void onCancelled(Animator animator) {
                onFinished(animator);
            }

            @Override // app.anim.listener.AnimatorCallbackListener
            public void onFinished(Animator animator) {
                super.onFinished(animator);
                if (dragLayer != null) {
                    dragLayer.setLayerType(View.LAYER_TYPE_NONE, null);
                    dragLayer.setAlpha(1.0f);
                    dragLayer.setScaleX(1.0f);
                    dragLayer.setScaleY(1.0f);
                }
                if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getContentContainer() != null
                        && VirtualSystemLauncher.getLauncher().isForeground()) {
                    VirtualSystemLauncher.getLauncher().getContentContainer().setAlpha(1.0f);
                }
                PerfBoostManager.getInstance().release();
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).enableChangedHandler("FlyOUtAnim");
            }

            @Override // app.anim.listener.AnimatorCallbackListener
            public void onStarted(Animator animator) {
                // Pauses the changed handler for the 450 ms given by getFlyOutDuration. It then
                // requests a perf boost and switches the layer to a hardware layer for cheap
                // per-frame alpha and scale changes.
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).disableChangedHandler(FlyOutAnimation.this.getFlyOutDuration(), "doFlyOutAnim");
                super.onStarted(animator);
                if (dragLayer != null) {
                    PerfBoostManager.getInstance().requestBoost(30);
                    dragLayer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        });
        // scaleUpAnim and scaleDownAnim start together. settleAnim starts when scaleUpAnim ends,
        // at 250 ms, so the set runs 450 ms in total.
        this.flyOutSet.play(scaleUpAnim).with(scaleDownAnim).before(settleAnim);
        this.flyOutSet.start();
    }

    /**
     * end() jumps to the final values and fires the finish listeners, so cleanup runs before the
     * listeners are removed and the field is cleared. A set that is not running is left untouched.
     */
    public void cancelAnimations() {
        if (this.flyOutSet != null && this.flyOutSet.isRunning()) {
            this.flyOutSet.end();
            this.flyOutSet.removeAllListeners();
            this.flyOutSet = null;
        }
    }

    /**
     * Restores only the drag layer's alpha and logs a warning when the launcher or layer is
     * missing.
     */
    @Override // app.anim3.UnlockAnim
    public void resetAnim() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            AppLogger.warn(TAG, "launcher is null");
            return;
        }
        launcher.getDragLayer().setAlpha(1.0f);
        AppLogger.debug(TAG, "draglayer setAlpha 1");
    }
}
