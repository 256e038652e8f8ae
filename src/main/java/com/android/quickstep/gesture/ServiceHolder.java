package com.android.quickstep.gesture;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.quickstep.VivoLauncherScaleHelper;
import com.android.quickstep.gesture.animparam.BlurParamProvider;
import com.android.quickstep.gesture.launcher.LauncherGestureProcessor;
import com.android.quickstep.gesture.otheractivity.AppTransitionAnimInfo;
import com.android.quickstep.utils.VivoSpringAnimation;
import com.vivo.privacylauncher.VirtualSystemLauncher;

/**
 * Hands the gesture code the launcher it works on.
 */
public final class ServiceHolder {

    private ServiceHolder() {
    }

    /** The running launcher as the gesture code sees it, or null when none is created. */
    public static ILauncherInterface provideLauncherService() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        return launcher == null ? null : new LauncherService(launcher);
    }

    /** The launcher activity behind ILauncherInterface: it scales its root view for the gesture. */
    private static final class LauncherService implements ILauncherInterface {
        private final VirtualSystemLauncher mLauncher;

        LauncherService(VirtualSystemLauncher launcher) {
            mLauncher = launcher;
        }

        private View root() {
            return mLauncher.getDragLayer();
        }

        @Override
        public void boost(int durationMs, boolean force) {
            // The phone's CPU boost; this host has none to ask.
        }

        @Override
        public void dismissShowingDialog() {
            // The launcher keeps no handle on the dialog it shows, only whether one shows.
        }

        @Override
        public void endAppExitAnim() {
            ImageView exitView = mLauncher.getExitAnimView();
            if (exitView != null) {
                exitView.animate().cancel();
                exitView.clearAnimation();
            }
        }

        @Override
        public void endLauncherOpenOrCloseAnim(boolean toEnd) {
            VivoLauncherScaleHelper.INSTANCE.get(mLauncher).endLauncherScaleAnim(toEnd
                    ? VivoLauncherScaleHelper.LAUNCHER : VivoLauncherScaleHelper.LAUNCHER_GESTURE);
        }

        @Override
        public AppTransitionAnimInfo getAppLaunchInfo() {
            // No remote app-launch animation runs on this host.
            return null;
        }

        @Override
        public int getLauncherPageIndex() {
            return mLauncher.getCurrentPage();
        }

        @Override
        public int getLauncherState() {
            return mLauncher.getState().ordinal();
        }

        @Override
        public float getTransitionBlurClarity() {
            return BlurParamProvider.INSTANCE.getBlurClarity();
        }

        @Override
        public void hideInputMethod() {
            InputMethodManager imm = mLauncher.getSystemService(InputMethodManager.class);
            View root = root();
            if (imm != null && root != null) {
                imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
            }
        }

        @Override
        public void isForbidClipChildrenPropertyForWorkplace(boolean forbid) {
            if (mLauncher.getWorkspace() != null) {
                mLauncher.getWorkspace().setClipChildren(!forbid);
            }
        }

        @Override
        public boolean isLauncherScaleAnimRunning() {
            VivoSpringAnimation anim = LauncherGestureProcessor.get(mLauncher).getLauncherScaleAnim();
            return anim != null && anim.isRunning();
        }

        @Override
        public boolean isLauncherVisible() {
            return mLauncher.hasBeenResumed();
        }

        @Override
        public void pivotLauncher(int launcherState, float pivotX, float pivotY) {
            View root = root();
            if (root != null) {
                root.setPivotX(pivotX);
                root.setPivotY(pivotY);
            }
        }

        @Override
        public void releaseCPULimitPerformance() {
            // Pairs with boost(); nothing was asked of this host.
        }

        @Override
        public void scaleLauncher(int launcherState, float scale) {
            VivoLauncherScaleHelper.INSTANCE.get(mLauncher).setScale(scale);
            View root = root();
            if (root != null) {
                root.setScaleX(scale);
                root.setScaleY(scale);
            }
        }
    }
}
