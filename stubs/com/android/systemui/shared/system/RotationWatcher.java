// Stand-in for the system UI shared library's RotationWatcher: while enabled, the window manager
// reports each rotation of the context's display to onRotationChanged.
package com.android.systemui.shared.system;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.IRotationWatcher;
import android.view.WindowManagerGlobal;

public abstract class RotationWatcher {
    private static final String TAG = "RotationWatcher";

    private final Context mContext;
    private final IRotationWatcher mWatcher = new IRotationWatcher.Stub() {
        @Override
        public void onRotationChanged(int rotation) {
            RotationWatcher.this.onRotationChanged(rotation);
        }
    };
    private boolean mEnabled;

    public RotationWatcher(Context context) {
        mContext = context;
    }

    protected abstract void onRotationChanged(int rotation);

    public void enable() {
        if (!mEnabled) {
            try {
                WindowManagerGlobal.getWindowManagerService()
                        .watchRotation(mWatcher, mContext.getDisplayId());
                mEnabled = true;
            } catch (RemoteException e) {
                Log.w(TAG, "Failed to set rotation watcher", e);
            }
        }
    }

    public void disable() {
        if (mEnabled) {
            try {
                WindowManagerGlobal.getWindowManagerService().removeRotationWatcher(mWatcher);
                mEnabled = false;
            } catch (RemoteException e) {
                Log.w(TAG, "Failed to remove rotation watcher", e);
            }
        }
    }
}
