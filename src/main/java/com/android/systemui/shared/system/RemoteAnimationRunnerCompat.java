// Stand-in for the system UI shared library's RemoteAnimationRunnerCompat: a runner of a remote
// app transition, started by the window manager with the targets of the transition.
package com.android.systemui.shared.system;

public interface RemoteAnimationRunnerCompat {
    /** Runs the transition; finishedCallback must run once the animation has ended. */
    void onAnimationStart(int transit, RemoteAnimationTargetCompat[] apps,
            RemoteAnimationTargetCompat[] wallpapers, RemoteAnimationTargetCompat[] nonApps,
            Runnable finishedCallback);

    void onAnimationCancelled();
}
