/*
 * Keeps a per-process snapshot of the device's displays, keyed by display id, and tracks which
 * display has focus. The single instance is built on the first getInstance call, which reads all
 * displays once and decides whether the device counts as multi-display. A background-thread
 * display listener rebuilds the snapshot only when the secondary or car display is added or
 * removed. On multi-display devices a focus listener keeps mFocusedDisplayId and mDisplayId in
 * step with the platform's focused display, and getFocusedDisplay resolves that id against the
 * snapshot.
 */
package com.android.quickstep.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.multidisplay.MultiDisplayManager;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Display;

import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.UiThreadHelper;

public class DisplayUtils {
    public static final String TAG = "DisplayUtils";

    public static final int DISPLAY_ID_PRIMARY = 0;

    /**
     * Id that the multi-display check looks for; add or remove events for it or for DISPLAY_ID_CAR
     * trigger a rebuild.
     */
    public static final int DISPLAY_ID_SECONDARY = 4096;

    public static final int DISPLAY_ID_CAR = 80000;

    public static final String FILED_PREFERED_DISPLAY = "preferedDisplay";

    public static final int PREFER_DISPLAY_PRIMARY = 1;

    public static final int PREFER_DISPLAY_SECONDARY = 2;

    private static volatile DisplayUtils sInstance;

    private static boolean sMultiDisplayFeatureEnabled = true;

    private DisplayUtils(Context context) {
        // The listener is attached before the first read, and its callbacks arrive on the shared
        // background looper rather than on the caller's thread.
        final DisplayManager displayManager = mDisplayManager =
                context.getSystemService(DisplayManager.class);
        // listener need at background thread
        displayManager.registerDisplayListener(new DisplayListenerImpl(),
                new Handler(UiThreadHelper.getBackgroundLooper()));
        initDisplays();
        // Relies on initDisplays having already set mMultiDisplay; the focus listener is
        // registered only here, at construction.
        if (isMultiDisplay()) {
            mMultiDisplayManager = context.getSystemService(MultiDisplayManager.class);
            if (mMultiDisplayManager != null) {
                mFocusedDisplayId = mMultiDisplayManager.getFocusedDisplayId();
                mMultiDisplayManager.registerFocusDisplayListener(
                        new MultiDisplayManager.FocusDisplayListener() {
                            @Override
                            public void onFocusDisplayChanged(int displayId) {
                                LogUtils.i(TAG,
                                        "onFocusDisplayChanged >> displayId: " + displayId);
                                updateFocusedDisplayId(displayId);
                                mDisplayId = displayId;
                            }
                        });
            }
        }
    }

    /**
     * Although these fields are declared after the constructor, their initializers run before its
     * body, so mDisplays exists when initDisplays fills it and the focus id read at construction
     * is not reset to the default.
     */
    private DisplayManager mDisplayManager;
    private MultiDisplayManager mMultiDisplayManager;

    private boolean mMultiDisplay;

    private SparseArray<Display> mDisplays = new SparseArray<>(2);

    private SparseIntArray mScreenRotations = new SparseIntArray(2);

    private int mFocusedDisplayId = DISPLAY_ID_PRIMARY;

    private int mDisplayId = DISPLAY_ID_PRIMARY;

    public static DisplayUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DisplayUtils.class) {
                if (sInstance == null) {
                    sInstance = new DisplayUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance has run once; it never creates the instance, so no Context is
     * needed.
     */
    public static DisplayUtils getNotCreate() {
        return sInstance;
    }

    private void initDisplays() {
        Display[] displays = mDisplayManager.getDisplays();
        for (Display display : displays) {
            mDisplays.put(display.getDisplayId(), display);
        }
        mMultiDisplay = isSupportMultiDisplay();
    }

    /**
     * Example: displays {0, 4096} give true; {0, 80000} give false; three displays give false even
     * if 4096 is among them, and a disabled feature flag also gives false.
     */
    private boolean isSupportMultiDisplay() {
        if (!sMultiDisplayFeatureEnabled) {
            return false;
        }
        final int size = mDisplays.size();
        if (size != 2) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (mDisplays.keyAt(i) == DISPLAY_ID_SECONDARY) {
                return true;
            }
        }
        return false;
    }

    private void updateDisplays(String reason) {
        LogUtils.i(TAG, "updateDisplays(), reason: " + reason);
        // Both maps are emptied before re-reading so that displays which were removed do not
        // remain.
        mDisplays.clear();
        mScreenRotations.clear();
        initDisplays();
    }

    public int getDisplayId() {
        return mDisplayId;
    }

    public SparseArray<Display> getDisplays() {
        return mDisplays;
    }

    public Display getFocusedDisplay() {
        // Null when the focused id is not in the current snapshot.
        return mDisplays.get(mFocusedDisplayId);
    }

    public int getFocusedDisplayId() {
        return mFocusedDisplayId;
    }

    public boolean isMultiDisplay() {
        return mMultiDisplay;
    }

    public void updateFocusedDisplayId(int displayId) {
        LogUtils.i(TAG, "updateFocusedDisplayId(), displayId: " + displayId);
        mFocusedDisplayId = displayId;
    }

    public class DisplayListenerImpl implements DisplayManager.DisplayListener {
        private DisplayListenerImpl() {
        }

        @Override
        public void onDisplayAdded(int displayId) {
            // Only the secondary and car displays cause a rebuild; other ids, and all change
            // events, leave the snapshot as it is.
            if (displayId == DISPLAY_ID_SECONDARY || displayId == DISPLAY_ID_CAR) {
                updateDisplays("onDisplayAdded");
            }
        }

        @Override
        public void onDisplayChanged(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            if (displayId == DISPLAY_ID_SECONDARY || displayId == DISPLAY_ID_CAR) {
                updateDisplays("onDisplayRemoved");
            }
        }
    }
}
