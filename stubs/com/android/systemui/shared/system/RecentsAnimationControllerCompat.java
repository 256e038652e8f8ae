// Stand-in for the system UI shared library's RecentsAnimationControllerCompat: the launcher's
// handle on the window manager's controller of a running recents animation.
package com.android.systemui.shared.system;

import android.os.RemoteException;
import android.util.Log;
import android.view.IRecentsAnimationController;

public class RecentsAnimationControllerCompat {
    private static final String TAG = "RecentsAnimationControllerCompat";

    private final IRecentsAnimationController mController;

    public RecentsAnimationControllerCompat(IRecentsAnimationController controller) {
        mController = controller;
    }

    /** Ends the recents animation, with home in front if toHome, else the app. */
    public void finish(boolean toHome, boolean sendUserLeaveHint) {
        if (mController == null) {
            return;
        }
        try {
            mController.finish(toHome, sendUserLeaveHint, null);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to finish recents animation", e);
        }
    }

    /** Drops the screenshot that stood in for the app while the animation was cancelled. */
    public void cleanupScreenshot() {
        if (mController == null) {
            return;
        }
        try {
            mController.cleanupScreenshot();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to clean up screenshot of recents animation", e);
        }
    }
}
