/*
 * Caches the properties of the default display in one process-wide instance and passes
 * default-display events on to registered DisplayListeners. The constructor reads the display
 * once. create() then registers for DisplayManager callbacks on a background handler and, when
 * ROTATION_WATCHER_SUPPORT is set, turns on rotation watching; destroy() undoes both.
 * Display-change and rotation callbacks go through updateDisplayInfo. It re-reads the display and
 * posts onDisplayChanged to listeners only when a compared field differs. Point getters return
 * copies, but getDisplayMetrics hands out the cached DisplayMetrics object, which later refreshes
 * overwrite in place.
 */
package com.android.quickstep;

import app.launcher.util.Utilities2.SdkSupport;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.Surface;

import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.UiThreadHelper;
import com.android.quickstep.compat.DisplayInfoCompat;
import com.android.systemui.shared.system.RotationWatcher;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.HashSet;

public class VivoDisplayHelper extends RotationWatcher implements DisplayManager.DisplayListener {

    private static final String TAG = "VivoDisplayHelper";
    /**
     * Lazily created shared instance returned by get(); built from the application context of the
     * first caller.
     */
    private static VivoDisplayHelper sDefault;

    private Context mContext;
    private int mDisplayId;
    private int mDisplayRotation;
    /**
     * Latest rotation from construction or onRotationChanged; copied into mDisplayRotation only
     * when ROTATION_WATCHER_SUPPORT is set.
     */
    private int mRotation;
    private Point mRealSize = new Point();
    private Point mSmallestSize = new Point();
    private Point mLargestSize = new Point();
    private DisplayMetrics mDm = new DisplayMetrics();
    private float mRefreshRate;

    /**
     * Listeners notified of default-display events; as a HashSet it ignores a second registration
     * of the same listener.
     */
    private final HashSet<DisplayManager.DisplayListener> mListeners = new HashSet<>();

    /**
     * Filled only on the retrieveDisplayInfoForT path; on the legacy path it stays (0, 0).
     */
    private Point mPhysicalSize = new Point();

    /**
     * Background-looper handler used for async refreshes and as the delivery handler for
     * DisplayManager callbacks.
     */
    private Handler mBgHandler;

    public void updateDisplayInfoAsync() {
        updateDisplayInfoAsync(null, null);
    }

    /**
     * Refreshes on the background looper. The runnable is then posted to handler if one is given,
     * or else run directly on the background thread.
     */
    public void updateDisplayInfoAsync(Handler handler, Runnable runnable) {
        mBgHandler.post(() -> {
            updateDisplayInfo();
            if (runnable != null) {
                if (handler != null) {
                    handler.post(runnable);
                } else {
                    runnable.run();
                }
            }
        });
    }

    /**
     * If the default display is missing, the context is kept as passed and all cached values stay
     * at their defaults: sizes 0, rotation 0, refresh rate 0 (so getRefreshRate reports 60).
     */
    private VivoDisplayHelper(Context ctx) {
        super(ctx);

        final Display defaultDisplay = getDefaultDisplay(ctx);

        if (defaultDisplay == null) {
            mContext = ctx;
            mBgHandler = new Handler(UiThreadHelper.getBackgroundLooper());
            LogUtils.e(TAG, "VivoDisplayHelper: display is null");
            return;
        }

        mBgHandler = new Handler(UiThreadHelper.getBackgroundLooper());
        mContext = ctx.getApplicationContext().createDisplayContext(defaultDisplay);

        // mRotation must be set before retrieveDisplayInfo, because with ROTATION_WATCHER_SUPPORT
        // that method copies it into mDisplayRotation.
        mRotation = getDefaultRotationWhenConstruct();
        retrieveDisplayInfo();
    }

    /**
     * Once the instance exists, the ctx argument of later calls is ignored.
     */
    public static VivoDisplayHelper get(Context ctx) {
        if (sDefault == null) {
            synchronized (VivoDisplayHelper.class) {
                sDefault = new VivoDisplayHelper(ctx.getApplicationContext());
            }
        }
        return sDefault;
    }

    private Display getDefaultDisplay(Context context) {
        DisplayManager displayManager = (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);
        return displayManager.getDisplay(Display.DEFAULT_DISPLAY);
    }

    /**
     * Falls back to Surface.ROTATION_0 when the default display can't be obtained.
     */
    private int getDefaultRotationWhenConstruct() {

        final Display defaultDisplay = getDefaultDisplay(mContext);

        if (defaultDisplay == null) {
            LogUtils.e(TAG, "getDefaultRotationWhenConstruct: display is null");
            return Surface.ROTATION_0;
        }

        return defaultDisplay.getRotation();
    }

    private void retrieveDisplayInfo() {
        if (SdkSupport.isEnabled()) {
            retrieveDisplayInfoForT();
        } else {
            retrieveDisplayInfoLegacy();
        }
    }

    /**
     * Reads everything from one DisplayInfo snapshot: logical size as the real size, nominal app
     * widths and heights as the size range, and app metrics.
     */
    private void retrieveDisplayInfoForT() {
        final Display defaultDisplay = getDefaultDisplay(mContext);

        if (defaultDisplay == null) {
            LogUtils.e(TAG, "retrieveDisplayInfoForT: display is null");
            return;
        }

        mDisplayId = defaultDisplay.getDisplayId();

        DisplayInfo info = new DisplayInfo();
        defaultDisplay.getDisplayInfo(info);
        if (Constants.ROTATION_WATCHER_SUPPORT) {
            mDisplayRotation = mRotation;
        } else {
            mDisplayRotation = info.rotation;
        }

        // Writes into the existing mDm object, so anyone holding the result of getDisplayMetrics
        // sees the new values.
        info.getAppMetrics(mDm);
        mSmallestSize.x = info.smallestNominalAppWidth;
        mSmallestSize.y = info.smallestNominalAppHeight;
        mLargestSize.x = info.largestNominalAppWidth;
        mLargestSize.y = info.largestNominalAppHeight;
        mRealSize.x = info.logicalWidth;
        mRealSize.y = info.logicalHeight;
        mRefreshRate = DisplayInfoCompat.getRefreshRate(info);

        // Physical size comes from the current display mode rather than from DisplayInfo.
        Display.Mode mode = defaultDisplay.getMode();
        mPhysicalSize.x = mode.getPhysicalWidth();
        mPhysicalSize.y = mode.getPhysicalHeight();

        LogUtils.i("VivoDisplayHelper",
                "retrieveDisplayInfoForT: mDisplayId=" + mDisplayId
                        + " mDisplayRotation=" + mDisplayRotation
                        + " mRealSize=" + mRealSize
                        + " mSmallestSize=" + mSmallestSize
                        + " mLargestSize=" + mLargestSize
                        + " mRefreshRate=" + mRefreshRate
                        + " mPhysicalSize =" + mPhysicalSize
        );
    }

    /**
     * Same fields via the older Display getters; getCurrentSizeRange fills both the smallest and
     * largest points in one call.
     */
    private void retrieveDisplayInfoLegacy() {
        final Display defaultDisplay = getDefaultDisplay(mContext);

        if (defaultDisplay == null) {
            LogUtils.e(TAG, "retrieveDisplayInfoLegacy: display is null");
            return;
        }

        mDisplayId = defaultDisplay.getDisplayId();
        if (Constants.ROTATION_WATCHER_SUPPORT) {
            mDisplayRotation = mRotation;
        } else {
            mDisplayRotation = defaultDisplay.getRotation();
        }
        defaultDisplay.getRealSize(mRealSize);
        defaultDisplay.getCurrentSizeRange(mSmallestSize, mLargestSize);
        defaultDisplay.getMetrics(mDm);
        mRefreshRate = defaultDisplay.getRefreshRate();

        LogUtils.i("VivoDisplayHelper",
                "retrieveDisplayInfoLegacy: mDisplayId=" + mDisplayId
                        + " mDisplayRotation=" + mDisplayRotation
                        + " mRealSize=" + mRealSize
                        + " mSmallestSize=" + mSmallestSize
                        + " mLargestSize=" + mLargestSize
                        + " mRefreshRate=" + mRefreshRate
        );
    }

    /**
     * retrieveDisplayInfo writes into the same Point objects, so the old values are copied first;
     * without the copies the equals checks would always match. Physical size and metrics are not
     * compared. If the display is null, retrieval returns early, nothing changes and no one is
     * notified.
     */
    private void updateDisplayInfo() {
        final int oldDisplayId = mDisplayId;
        final int oldDisplayRotation = mDisplayRotation;
        final float oldRefreshRate = mRefreshRate;
        final Point oldRealSize = new Point(mRealSize);
        final Point oldSmallestSize = new Point(mSmallestSize);
        final Point oldLargestSize = new Point(mLargestSize);

        retrieveDisplayInfo();

        if (oldDisplayId != mDisplayId
                || oldDisplayRotation != mDisplayRotation
                || oldRefreshRate != mRefreshRate
                || !oldRealSize.equals(mRealSize)
                || !oldSmallestSize.equals(mSmallestSize)
                || !oldLargestSize.equals(mLargestSize)) {
            // Listeners receive mDisplayId as read when the posted runnable runs, not when the
            // change was detected.
            VirtualSystemLauncher.k1.getHandler().post(() -> {
                for (DisplayManager.DisplayListener listener : mListeners) {
                    listener.onDisplayChanged(mDisplayId);
                }
            });
        }
    }

    /**
     * Because callbacks are delivered on mBgHandler, onDisplayChanged, and so updateDisplayInfo,
     * runs on the background looper.
     */
    public void create() {
        DisplayManager displayManager = (DisplayManager) mContext
                .getSystemService(Context.DISPLAY_SERVICE);
        displayManager.registerDisplayListener(this, mBgHandler);

        if (Constants.ROTATION_WATCHER_SUPPORT) {
            enable();
        }
    }

    public void destroy() {
        DisplayManager displayManager = (DisplayManager) mContext
                .getSystemService(Context.DISPLAY_SERVICE);
        displayManager.unregisterDisplayListener(this);

        if (Constants.ROTATION_WATCHER_SUPPORT) {
            disable();
        }
    }

    public int getDisplayId() {
        return mDisplayId;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDm;
    }

    public int getDisplayRotaion() {
        return mDisplayRotation;
    }

    /**
     * Milliseconds per frame, truncated: 60 Hz gives 1000/60 = 16.67 → 16, and 120 Hz gives 8.
     */
    public long getFrameInterval() {
        return (long) (1000.f / getRefreshRate());
    }

    public Point getLargestSize() {
        return new Point(mLargestSize);
    }

    public Point getPhysicalSize() {
        return new Point(mPhysicalSize);
    }

    public Point getRealSize() {
        return new Point(mRealSize);
    }

    /**
     * A zero or negative rate, for example when the display was never read, is reported as 60.
     */
    public float getRefreshRate() {
        if (mRefreshRate > 0) {
            return mRefreshRate;
        }
        return 60.0f;
    }

    public Point getSmallestSize() {
        return new Point(mSmallestSize);
    }

    /**
     * Values 0 and 2 are Surface.ROTATION_0 and ROTATION_180.
     */
    public boolean isPortarit() {
        return mDisplayRotation == 0 || mDisplayRotation == 2;
    }

    /**
     * Forwards the event without refreshing the cached values.
     */
    @Override
    public void onDisplayAdded(int displayId) {
        if (displayId != Display.DEFAULT_DISPLAY) {
            // Only the default display is tracked.
            return;
        }
        VirtualSystemLauncher.k1.getHandler().post(() -> {
            for (DisplayManager.DisplayListener listener : mListeners) {
                listener.onDisplayAdded(displayId);
            }
        });
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (displayId != Display.DEFAULT_DISPLAY) {
            // Only the default display is tracked.
            return;
        }

        updateDisplayInfo();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        if (displayId != Display.DEFAULT_DISPLAY) {
            // Only the default display is tracked.
            return;
        }
        VirtualSystemLauncher.k1.getHandler().post(() -> {
            for (DisplayManager.DisplayListener listener : mListeners) {
                listener.onDisplayRemoved(displayId);
            }
        });
    }

    /**
     * Stores the new rotation before refreshing, so retrieveDisplayInfo picks it up when
     * ROTATION_WATCHER_SUPPORT is set.
     */
    @Override
    public void onRotationChanged(int rotation) {
        LogUtils.i(TAG, "onRotationChanged old mRotation:" + mRotation + "  >  new mRotation:" + rotation);

        mRotation = rotation;
        updateDisplayInfo();
    }

    /**
     * Adds directly when called on the main looper; otherwise the add is handed to
     * VirtualSystemLauncher.k1.execute, so it may not have happened yet when this returns.
     */
    public void register(DisplayManager.DisplayListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mListeners.add(listener);
        } else {
            VirtualSystemLauncher.k1.execute(() -> {
                mListeners.add(listener);
            });
        }
    }

    public void unregister(DisplayManager.DisplayListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mListeners.remove(listener);
        } else {
            VirtualSystemLauncher.k1.execute(() -> {
                mListeners.remove(listener);
            });
        }
    }
}
