/*
 * Plays the exit transition out of the virtual-system launcher and then finishes it. On non-fold
 * screens it only starts the icon scale animation, optionally starts the original launcher, and
 * finishes. On fold screens a 500 ms stage first scales and fades the drag layer while the exit
 * image grows and fades in. The main-thread handler then runs step 2 at 500 ms, which zooms the
 * wallpaper and fades the image out, and runs the finish at 1200 ms. All paths use the launcher
 * given to the constructor.
 */
package app.anim;

import app.feature.LauncherEnvironment;
import app.launcher.util.SpProxy;
import app.launcher.util.Utilities2;
import app.launcher.util.VirtualSystemUtil;
import xspace.XSpaceManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.android.launcher3.util.LogUtils;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;

public class VirtualSystemExitAnimHelper {

    /**
     * Bound to the main looper, so both delayed stages run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public VirtualSystemLauncher launcher;

    public VirtualSystemExitAnimHelper(VirtualSystemLauncher launcher) {
        this.launcher = launcher;
    }

    @SuppressLint({"NewApi", "DuplicateCheck"})
    public void playExitAnim() {
        // The null check on launcher below only covers the fold path; playExitAnimSimple needs a
        // non-null launcher.
        if (!LauncherEnvironment.getInstance().isFoldScreen()) {
            playExitAnimSimple();
            return;
        }
        LogUtils.d("VirtualSystemExitAnimHelper", "playExitAnim:");
        if (launcher == null) {
            LogUtils.d("VirtualSystemExitAnimHelper", "playExitAnim: mVirtualSystemLauncher is NULL");
            return;
        }
        VirtualSystemDragLayer virtualSystemDragLayer = launcher.getDragLayer();
        ImageView exitAnimIv = launcher.getExitAnimView();
        // If either view is missing, nothing animates and finish is never scheduled, so the
        // launcher stays open.
        if (virtualSystemDragLayer != null && exitAnimIv != null) {
            AnimatorSet set = new AnimatorSet();
            // Each interpolator is a cubic curve from (0,0) to (1,1) through the two given control
            // points, sampled by BezierCurves.
            PathInterpolator scaleInterpolator =
                    new PathInterpolator(BezierCurves.buildInterpolatorPath(
                            new PointF(0.4f, 0.00f),
                            new PointF(0.2f, 0.97f)));
            PathInterpolator alphaInterpolator =
                    new PathInterpolator(BezierCurves.buildInterpolatorPath(
                            new PointF(0.41f, 0.65f),
                            new PointF(0.3f, 0.99f)));
            // ObjectAnimator turns "ScaleX" and "ScaleY" into setScaleX and setScaleY. The drag
            // layer doubles in size while its alpha drops to 0.
            ObjectAnimator virtualDragScaleX = ObjectAnimator.ofFloat(virtualSystemDragLayer, "ScaleX", 1.0f, 2.0f);
            ObjectAnimator virtualDragScaleY = ObjectAnimator.ofFloat(virtualSystemDragLayer, "ScaleY", 1.0f, 2.0f);
            ObjectAnimator virtualDragAlpha = ObjectAnimator.ofFloat(virtualSystemDragLayer, "alpha", 1.0f, 0.0f);

            virtualDragScaleX.setInterpolator(scaleInterpolator);
            virtualDragScaleY.setInterpolator(scaleInterpolator);
            virtualDragAlpha.setInterpolator(alphaInterpolator);

            // Must be visible before the set starts, or its scale-up and fade-in would not be
            // drawn.
            exitAnimIv.setVisibility(View.VISIBLE);

            ObjectAnimator exitScaleX = ObjectAnimator.ofFloat(exitAnimIv, "ScaleX", 0.5f, 1f);
            ObjectAnimator exitScaleY = ObjectAnimator.ofFloat(exitAnimIv, "ScaleY", 0.5f, 1f);
            ObjectAnimator exitAlpha = ObjectAnimator.ofFloat(exitAnimIv, "alpha", 0.0f, 1f);
            // Both control points lie on the diagonal, so the whole curve is y = x and the fade-in
            // is linear.
            PathInterpolator enterInterpolator =
                    new PathInterpolator(BezierCurves.buildInterpolatorPath(
                            new PointF(0.17f, 0.17f),
                            new PointF(0.83f, 0.83f)));
            exitScaleX.setInterpolator(scaleInterpolator);
            exitScaleY.setInterpolator(scaleInterpolator);
            exitAlpha.setInterpolator(enterInterpolator);

            // The set's 500 ms duration overrides each child's, so all six animators run in
            // parallel for exactly 500 ms.
            set.setDuration(500);
            set.playTogether(virtualDragScaleX, virtualDragScaleY, virtualDragAlpha,
                    exitScaleX, exitScaleY, exitAlpha);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    LogUtils.d("VirtualSystemExitAnimHelper", "playExitAnim: animate start");
                }
            });
            set.start();
            // Timeline from set.start(): the set ends at 500 ms, step 2 starts at 500 ms and
            // finish() runs at 1200 ms. Step 2's 650 ms stage therefore completes before finish().
            handler.postDelayed(VirtualSystemExitAnimHelper.this::delayedStep2, 500L);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The original launcher is started only when isAlwaysSupportedH returns false;
                    // finish runs in both cases.
                    if (!Utilities2.isAlwaysSupportedH()) {
                        VirtualSystemUtil.startOriginalLauncher(launcher);
                    }

                    launcher.finish();
                }
            }, 1200L);
        } else {
            LogUtils.d("VirtualSystemExitAnimHelper", "playExitAnim: virtualSystemDragLayer or exitAnimIv is NULL");
        }
    }

    /**
     * Reaches the same end state as playExitAnim but with no local animation; only XSpaceManager's
     * icon scale animation plays.
     */
    public void playExitAnimSimple() {
        LogUtils.d("VirtualSystemExitAnimHelper", "playExitAnim2Simple:");
        XSpaceManager.getInstance().startIconScaleAnim();
        if (!Utilities2.isAlwaysSupportedH()) {
            VirtualSystemUtil.startOriginalLauncher(launcher);
        }
        launcher.finish();
    }

    /**
     * Private bridge used as the method reference posted by playExitAnim.
     */
    private void delayedStep2() {
        playExitAnimStep2();
    }

    @SuppressLint({"NewApi", "DuplicateCheck"})
    public final void playExitAnimStep2() {
        LogUtils.d("VirtualSystemExitAnimHelper", "playExitAnimStep2:");
        XSpaceManager.getInstance().startIconScaleAnim();
        // When reached through playExitAnim, launcher has already been checked for null.
        ImageView virtualSystemWallpaper = launcher.getWallpaperView();
        if (virtualSystemWallpaper == null) {
            LogUtils.d("VirtualSystemExitAnimHelper", "playExitAnimStep2: virtualSystemWallpaper is NULL");
            return;
        }

        AnimatorSet set = new AnimatorSet();
        PathInterpolator wallpaperInterpolator =
                new PathInterpolator(BezierCurves.buildInterpolatorPath(
                        new PointF(0.39f, 0.21f),
                        new PointF(0.2f, 1f)));
        // The wallpaper zooms to 3x over 650 ms. Meanwhile the exit image, left at alpha 1 by step
        // 1, fades out in 300 ms. Child durations apply here because the set sets none.
        ObjectAnimator wallpaperScaleX = ObjectAnimator.ofFloat(virtualSystemWallpaper, "ScaleX", 1.0f, 3.0f);
        ObjectAnimator wallpaperScaleY = ObjectAnimator.ofFloat(virtualSystemWallpaper, "ScaleY", 1.0f, 3.0f);
        wallpaperScaleX.setInterpolator(wallpaperInterpolator);
        wallpaperScaleY.setInterpolator(wallpaperInterpolator);
        wallpaperScaleX.setDuration(650);
        wallpaperScaleY.setDuration(650);
        // getExitAnimView is not checked here; on the playExitAnim path it was non-null when step
        // 1 started.
        ObjectAnimator exitAnimAlpha = ObjectAnimator.ofFloat(launcher.getExitAnimView(), "alpha", 1.0f, 0.0f);
        PathInterpolator enterInterpolator =
                new PathInterpolator(BezierCurves.buildInterpolatorPath(
                        new PointF(0.41f, 0.65f),
                        new PointF(0.3f, 0.99f)));
        exitAnimAlpha.setInterpolator(enterInterpolator);
        exitAnimAlpha.setDuration(300);
        set.playTogether(wallpaperScaleX, wallpaperScaleY, exitAnimAlpha);
        set.start();
        // Written right after start, not when the animation ends.
        SpProxy.setVirtualSystemAnimationNumber(1);
    }
}
