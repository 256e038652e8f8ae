/*
 * Reacts to launcher state changes for the blur surface view. Changes arrive either directly
 * through onTaskPairChanged or through the responsibility chain as a rank 40 layout message that
 * carries the origin and destination screens. A change to the same state is ignored; otherwise the
 * blur update runs first and its follow-up step second.
 */
package app.workspace;

import items.FlagItem;
import items.WallpaperStyleItem;

import android.content.Context;
import android.view.animation.PathInterpolator;

import items.ItemBase;
import items.LayoutItem;
import app.launcher.chain.ResponsibilityItem;
import app.log2.AppLogger;

import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.LauncherBlurSurfaceView;

public class BlurSurfacePresenter extends ResponsibilityItem implements LauncherCallback {
    public LauncherBlurSurfaceView blurView;
    public Context context;
    /**
     * Shared cubic Bezier curve with control points (0.25, 0.1) and (0.25, 1).
     */
    public static PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    public BlurSurfacePresenter(Context context, LauncherBlurSurfaceView blurView) {
        this.context = context;
        this.blurView = blurView;
    }

    @Override
    public void onTaskPairChanged(VirtualSystemLauncher.LauncherState newState, VirtualSystemLauncher.LauncherState oldState) {
        AppLogger.debug("BlurSurfacePresenter", "handleWorkspaceStateChange state:  " + newState + " oldState:" + oldState);
        if(newState == oldState) return;
        updateBlurForState(newState, oldState);
        afterBlurStateChange(newState, oldState);
    }

    @Override
    public boolean handleRequest(ItemBase message) {
        // Messages of any other rank are declined. This method returns false for every message,
        // including one it acted on.
        if (message.getRank() != 40) {
            return false;
        }

        // Assumes every rank 40 message is a LayoutItem. The destination screen is passed as the
        // new state and the origin as the old state.
        LayoutItem screenMsg = (LayoutItem) message;
        onTaskPairChanged(screenMsg.getToScreen(), screenMsg.getFromScreen());
        return false;
    }

    @Override
    public boolean canHandle(ItemBase msgItem) {
        return msgItem.type == ItemBase.ItemType.ALL;
    }

    public final void updateBlurForState(VirtualSystemLauncher.LauncherState toState, VirtualSystemLauncher.LauncherState fromState) {
    }

    public final void afterBlurStateChange(VirtualSystemLauncher.LauncherState toState, VirtualSystemLauncher.LauncherState fromState) {
    }

    @Override
    public void onItemUpdated(WallpaperStyleItem item) {
    }

    @Override
    public void onLayoutChanged(FlagItem flagItem) {
    }
}
