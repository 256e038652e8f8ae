/*
 * Handles minimize and close actions for the XSpace by running a handler for each on a background
 * thread. Each handler first checks whether an exit guide should be shown, and only then does it
 * proceed. The real launcher calls run through Runnables posted to the launcher's Handler. Closing
 * marks the launcher as closing, closes the space and marks it inactive, then either plays the
 * exit animation or starts the other launcher and finishes the task. In the chain of
 * responsibility it declines every request.
 */
package app.workspace;

import items.FlagItem;
import items.WallpaperStyleItem;

import app.anim.VirtualSystemExitAnimHelper;
import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.util.Utilities2;
import app.launcher.util.VirtualSystemUtil;
import app.launcher.workspace.XSpaceAction;
import app.launcher.workspace.XSpaceListener;
import app.log2.AppLogger;
import app.resources4.BackgroundExecutor2;
import com.android.launcher3.util.LogUtils;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.TopActionMenuLayout;
import items.ItemBase;
import launcher.multiwindow.LauncherSession;
import xspace.XSpaceHelper;

public class XSpacePresenter extends ResponsibilityItem implements XSpaceListener {
    public static final String TAG = "v";
    public TopActionMenuLayout actionMenuLayout;

    @Override
    public boolean handleRequest(ItemBase request) {
        return false;
    }

    @Override
    public boolean canHandle(ItemBase request) {
        return false;
    }

    @Override
    public void onXSpaceAction(XSpaceAction action) {
        // For any action other than minimize or close, task stays null and nothing is scheduled.
        Runnable task = null;
        switch (action) {
            case MINIMIZE_XSPACE:
                LogUtils.d(TAG, "MINIMIZE_XSPACE!");
                task = this::handleMinimizeXSpace;
                break;
            case CLOSE_XSPACE:
                LogUtils.d(TAG, "CLOSE_XSPACE!");
                task = this::handleCloseXSpace;
                break;
            default:
                break;
        }

        if (null != task) {
            BackgroundExecutor2.runInBackground(task);
        }
    }

    public void closeXSpaceAnimated(boolean withAnim) {
        LogUtils.d(TAG, "CLOSE_XSPACE animate!" + withAnim);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getHandler() != null) {
            // The close runs later on the handler's thread; this method does not wait for it
            // before the lock check below.
            launcher.getHandler().post(() -> closeXSpaceNow(launcher, withAnim));
        } else {
            LogUtils.e(TAG, "closeXSpace, VirtualSystemLauncher is null");
        }

        // This runs even when no launcher is available. If the environment is locked or the
        // session is enabled, the session returns home and the locked state is cleared.
        if (LauncherEnvironment.getInstance().isLocked() || LauncherSession.getInstance(LauncherApplication.getInstance()).isEnabled()) {
            LauncherSession.getInstance(LauncherApplication.getInstance()).backToHome();
            LauncherEnvironment.getInstance().setLockedState(false);
        }
    }

    public void closeXSpace() {
        // A plain close skips the exit animation, so closeXSpaceNow takes the finish-task path.
        boolean withAnim = false;
        closeXSpaceAnimated(withAnim);
    }

    public void setActionMenuLayout(TopActionMenuLayout actionMenuLayout) {
        this.actionMenuLayout = actionMenuLayout;
    }

    public void minimizeXSpaceAnimated() {
        LogUtils.d(TAG, "minimizeXSpace animate!");
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getHandler() != null) {
            launcher.getHandler().post(() -> executeMinimizeXSpace(launcher));
        } else {
            LogUtils.e(TAG, "minimizeXSpace, VirtualSystemLauncher is null");
        }
    }

    private void handleCloseXSpace() {
        LogUtils.d(TAG, "CLOSE_XSPACE enter!");
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        // Thanks to short-circuiting, exitXSpaceWhenClick is called only when the dock guide is
        // needed. The animated close goes ahead unless both the guide is needed and that call
        // returns true.
        if (!XSpaceHelper.getNeedShowDockGuideExit(launcher)
                || !XSpaceHelper.exitXSpaceWhenClick(LauncherApplication.getInstance(), true)) {
            closeXSpaceAnimated(true);
        }
    }

    private void handleMinimizeXSpace() {
        LogUtils.d(TAG, "MINIMIZE_XSPACE enter!");
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        // This preparation runs before the branch below, so it happens even when the process-check
        // page is shown instead of minimizing.
        launcher.prepareMinimizeXSpace();
        boolean needShowDockGuide = XSpaceHelper.getNeedShowDockGuideMini(launcher,false);
        // A pending process-kill flag comes first: the check page opens, the flag and state are
        // reset, and no minimize happens.
        if (XSpaceHelper.isProcessKillFlag()) {
            XSpaceHelper.launchProcessCheck(LauncherApplication.getInstance(), XSpaceHelper.getProcessKillState());
            XSpaceHelper.setProcessKillFlag(false);
            XSpaceHelper.setProcessKillState("");
            AppLogger.debug(TAG, "launcher process check page");
        } else if (!needShowDockGuide
                || !XSpaceHelper.exitXSpaceWhenClick(LauncherApplication.getInstance(), false)) {
            // Reached when no guide is needed or exitXSpaceWhenClick returns false, following the
            // same short-circuit rule as the close path.
            minimizeXSpaceAnimated();
        }
    }

    public static void executeMinimizeXSpace(VirtualSystemLauncher launcher) {
        LogUtils.d(TAG, "minimizeXSpace execute!");
        launcher.onMinimizeXSpace();
        // The splash activity is started only after the launcher has handled the minimize.
        VirtualSystemUtil.startSplashActivity(launcher.getApplicationContext());
    }

    public static void closeXSpaceNow(VirtualSystemLauncher launcher, boolean withAnim) {
        LogUtils.d(TAG, "closeXSpace execute!");
        // The closing flag is set before onCloseXSpace runs, and the active flag is cleared after
        // it.
        launcher.setXSpaceClosing(true);
        launcher.onCloseXSpace();
        launcher.setXSpaceActive(false);
        if (withAnim) {
            VirtualSystemExitAnimHelper exitAnimHelper = new VirtualSystemExitAnimHelper(launcher);
            exitAnimHelper.playExitAnim();
        } else {
            // Without the animation, startOriginalLauncher is called only when isAlwaysSupportedH
            // returns false, but the task is finished and removed in both cases.
            if (!Utilities2.isAlwaysSupportedH()) {
                VirtualSystemUtil.startOriginalLauncher(launcher);
            }
            launcher.finishAndRemoveTask();
        }
    }

    @Override
    public void onTaskPairChanged(VirtualSystemLauncher.LauncherState oldState, VirtualSystemLauncher.LauncherState newState) {
    }

    @Override
    public void onItemUpdated(WallpaperStyleItem item) {
    }

    @Override
    public void onLayoutChanged(FlagItem flagItem) {
    }
}
