package com.android.quickstep.utils;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.ArrayList;

/**
 * The windows of one remote animation: all of them, and the app windows of the mode it animates
 * (opening or closing).
 */
public class RemoteAnimationTargetSet {
    public final RemoteAnimationTargetCompat[] unfilteredApps;
    public final RemoteAnimationTargetCompat[] apps;
    public final int targetMode;

    public RemoteAnimationTargetSet(RemoteAnimationTargetCompat[] apps, int targetMode) {
        this.unfilteredApps = apps == null ? new RemoteAnimationTargetCompat[0] : apps;
        this.targetMode = targetMode;
        ArrayList<RemoteAnimationTargetCompat> filtered = new ArrayList<>();
        for (RemoteAnimationTargetCompat target : unfilteredApps) {
            if (target.mode == targetMode) {
                filtered.add(target);
            }
        }
        this.apps = filtered.toArray(new RemoteAnimationTargetCompat[0]);
    }

    /** The first window of the given mode (a system bar, the wallpaper ...), or null. */
    public RemoteAnimationTargetCompat findTarget(int mode) {
        for (RemoteAnimationTargetCompat target : unfilteredApps) {
            if (target.mode == mode) {
                return target;
            }
        }
        return null;
    }

    /** True for a transition the system hands to the launcher, false for a recents animation. */
    public boolean isRemoteAnimation() {
        return true;
    }
}
