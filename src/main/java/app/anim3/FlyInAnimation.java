/*
 * Plays an unlock animation on the launcher's drag layer in two chained stages. startFlyOut
 * shrinks the layer's scale from 6x to 0.98 over 250 ms. When that animator ends, its listener
 * builds the second stage with createFlyInSet and starts it, settling the scale from 0.98 to 1.0
 * over 400 ms. The two sets are kept in flyOutSet and flyInSet so cancelAnimations can end
 * whichever is running when the keyguard locks. The first set's listeners handle the hardware
 * layer, the perf boost and the changed-handler pause. Only the second stage's finish clears the
 * controller's unlock-running flag, notifies and resets the compat flag.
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
import app.anim2.VivoAnimationUtils;
import app.changed.VirtualSystemChangedManager;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.perf.PerfBoostManager;

public class FlyInAnimation implements UnlockAnim {
    private static final String TAG = "Launcher.FlyInAnim";
    /**
     * Each interpolator field is read when an animator is built, so replacing one affects only
     * later runs.
     */
    public PathInterpolator decelerateInterpolator = new PathInterpolator(0.0f, 0.5f, 0.0f, 1.0f);
    public PathInterpolator flyInInterpolator = new PathInterpolator(0.3f, 0.05f, 0.5f, 1.0f);
    /**
     * Hold the sets most recently built so cancelAnimations can reach them; both start as null and
     * are set back to null after cancelAnimations ends them.
     */
    public AnimatorSet flyInSet = null;
    public PathInterpolator flyOutInterpolator = new PathInterpolator(0.0f, 0.6f, 0.57f, 1.0f);
    public AnimatorSet flyOutSet = null;

    /**
     * Length of both stages together: 250 ms shrink plus 400 ms settle gives 650. This value is
     * passed to disableChangedHandler when the first set starts.
     */
    public long getFlyInDuration() {
        return 650L;
    }

    /**
     * The whole two-stage sequence is driven from startFlyOut; the second stage is started from
     * the first stage's end listener.
     */
    @Override // app.anim3.UnlockAnim
    public void startAnim() {
        startFlyOut();
    }

    /**
     * Returns early and touches nothing if the launcher or drag layer is gone. Otherwise it stops
     * any running stage, clears view animation and asks the controller to make the drag layer
     * transparent.
     */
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
        this.flyOutSet = new AnimatorSet();
        final VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        // The content container is forced opaque before the scale begins, so the shrinking layer
        // shows its content from the first frame.
        if (launcher.getContentContainer() != null) {
            launcher.getContentContainer().setAlpha(1.0f);
        }
        // Clears any view animation on the layer so it does not compete with the scale values the
        // animator sets.
        dragLayer.clearAnimation();
        // Starts at 6x, far larger than the screen, and ends at 0.98, just under full size.
        // createFlyInSet starts from the same 0.98, so there is no jump between stages.
        ValueAnimator flyThroughAnim = ValueAnimator.ofFloat(6.0f, 0.98f);
        flyThroughAnim.setInterpolator(this.flyOutInterpolator);
        flyThroughAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { // from class: app.anim3.FlyInAnimation.1
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                dragLayer.setScaleX(value);
                dragLayer.setScaleY(value);
            }
        });
        flyThroughAnim.addListener(new Animator.AnimatorListener() { // from class: app.anim3.FlyInAnimation.2
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                // The second stage is chained here rather than placed in the same set. Since this
                // runs on every end, including when cancelAnimations ends the set early, a fresh
                // flyInSet is started then as well.
                FlyInAnimation.this.flyInSet = FlyInAnimation.this.createFlyInSet(dragLayer);
                FlyInAnimation.this.flyInSet.start();
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animator) {
                // At the first frame the layer is forced opaque, and the layer, root and content
                // containers are made visible, whatever state a previous lock or reset left them
                // in.
                dragLayer.setAlpha(1.0f);
                if (dragLayer.getVisibility() != View.VISIBLE) {
                    dragLayer.setVisibility(View.VISIBLE);
                }
                if (VirtualSystemLauncher.getLauncher().getRootContainer().getVisibility() != View.VISIBLE) {
                    VirtualSystemLauncher.getLauncher().getRootContainer().setVisibility(View.VISIBLE);
                }
                if (VirtualSystemLauncher.getLauncher().getContentContainer() != null
                        && VirtualSystemLauncher.getLauncher().getContentContainer().getVisibility() != View.VISIBLE) {
                    VirtualSystemLauncher.getLauncher().getContentContainer().setVisibility(View.VISIBLE);
                }
            }
        });
        // 250 ms here plus 400 ms in createFlyInSet adds up to getFlyInDuration.
        flyThroughAnim.setDuration(250L);
        // On start, this set-level listener pauses the changed handler for the full 650 ms and
        // puts the layer on a hardware layer with a perf boost. On finish, it drops the hardware
        // layer, resets alpha and scale to 1 and releases the boost. Because this set holds only
        // the first animator, that cover lasts only for the 250 ms stage.
        this.flyOutSet.addListener(new AnimatorCallbackListener() { // from class: app.anim3.FlyInAnimation.3
            @Override // app.anim.listener.AnimatorCallbackListener
            public void onFinished(Animator animator) {
                super.onFinished(animator);
                if (dragLayer != null) {
                    dragLayer.setLayerType(View.LAYER_TYPE_NONE, null);
                    dragLayer.setAlpha(1.0f);
                    dragLayer.setScaleX(1.0f);
                    dragLayer.setScaleY(1.0f);
                }
                // Content alpha is restored only while the launcher is in the foreground.
                if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getContentContainer() != null
                        && VirtualSystemLauncher.getLauncher().isForeground()) {
                    VirtualSystemLauncher.getLauncher().getContentContainer().setAlpha(1.0f);
                }
                PerfBoostManager.getInstance().release();
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).enableChangedHandler("FlyInAnim");
            }

            @Override // app.anim.listener.AnimatorCallbackListener
            public void onStarted(Animator animator) {
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).disableChangedHandler(FlyInAnimation.this.getFlyInDuration(), "doFlyInAnim");
                super.onStarted(animator);
                if (dragLayer != null) {
                    // The hardware layer keeps per-frame scale changes cheap. It is turned back to
                    // LAYER_TYPE_NONE on finish, so the off-screen buffer is not kept afterwards.
                    PerfBoostManager.getInstance().requestBoost(30);
                    dragLayer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override // app.anim.listener.AnimatorCallbackListener
            public void onCancelled(Animator animator) {
            }
        });
        this.flyOutSet.play(flyThroughAnim);
        this.flyOutSet.start();
    }

    /**
     * Builds, but does not start, the 400 ms settle stage and returns null for a null layer; the
     * caller starts the returned set.
     */
    public final AnimatorSet createFlyInSet(final VirtualSystemDragLayer dragLayer) {
        AnimatorSet quickResetSet = new AnimatorSet();
        if (dragLayer == null) {
            return null;
        }
        ValueAnimator settleAnim = ValueAnimator.ofFloat(0.98f, 1.0f);
        settleAnim.setInterpolator(this.flyInInterpolator);
        settleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { // from class: app.anim3.FlyInAnimation.4
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                dragLayer.setScaleX(value);
                dragLayer.setScaleY(value);
            }
        });
        // On finish, this listener clears the controller's unlock-running flag, notifies, and in
        // compat mode clears the compat flag and reapplies stored badges. On cancel it does only
        // the compat part, so the running flag is not cleared by a cancel.
        settleAnim.addListener(new AnimatorCallbackListener() { // from class: app.anim3.FlyInAnimation.5
            @Override // app.anim.listener.AnimatorCallbackListener
            public void onCancelled(Animator animator) {
                super.onCancelled(animator);
                if (LauncherEnvironment.getInstance().isCompatMode()) {
                    LauncherEnvironment.getInstance().setCompatFlag(false);
                    VivoAnimationUtils.getInstance().applyStoredBadges(true);
                }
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
                FlyInController.getInstance().setUnlockAnimRunning(false);
                FlyInController.getInstance().notifyUnlockAnimChanged();
                if (LauncherEnvironment.getInstance().isCompatMode()) {
                    LauncherEnvironment.getInstance().setCompatFlag(false);
                    VivoAnimationUtils.getInstance().applyStoredBadges(true);
                }
            }
        });
        settleAnim.setDuration(400L);
        quickResetSet.play(settleAnim);
        return quickResetSet;
    }

    /**
     * end() jumps each set to its final values and fires its end listeners, so cleanup still runs;
     * removing the listeners afterwards stops the finished set from calling back again. Ending
     * flyOutSet can start a new flyInSet through the chained end listener, which is why the fly-in
     * set is checked second.
     */
    public void cancelAnimations() {
        if (this.flyOutSet != null && this.flyOutSet.isRunning()) {
            this.flyOutSet.end();
            this.flyOutSet.removeAllListeners();
            this.flyOutSet = null;
        }
        if (this.flyInSet != null && this.flyInSet.isRunning()) {
            this.flyInSet.end();
            this.flyInSet.removeAllListeners();
            this.flyInSet = null;
        }
    }

    /**
     * Restores only the drag layer's alpha; scale, layer type and the stored sets are left as they
     * are.
     */
    @Override // app.anim3.UnlockAnim
    public void resetAnim() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            AppLogger.warn(TAG, "launcher is null");
            return;
        }
        launcher.getDragLayer().setAlpha(1.0f);
        AppLogger.debug(TAG, "FlyInAnim draglayer setAlpha 1");
    }
}
