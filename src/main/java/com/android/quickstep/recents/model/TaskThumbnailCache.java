/*
 * Caches task thumbnails and loads missing, too-low-resolution or unblurred ones off the main
 * thread. A load request runs on the background handler and either fetches the bitmap from the
 * system or reuses the cached one. It may then hand the bitmap to the blur thread, and finally, on
 * the main executor, stores it and calls back unless the request was canceled. HighResLoadingState
 * folds visibility, fast flinging and device support into one flag that decides whether full
 * resolution is requested, and notifies listeners when that flag flips.
 */
package com.android.quickstep.recents.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.recents.Recents;
import com.android.quickstep.recents.utils.BlurManager;
import com.android.quickstep.utils.BlurThreadHelper;
import com.android.quickstep.utils.FeatureUtils;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * A cache of {@link ThumbnailData}s keyed by task.
 */
public class TaskThumbnailCache extends TaskKeyCache<ThumbnailData> {

    private static final String TAG = "TaskThumbnailCache";
    private static final boolean DEBUG = Recents.LOG_DEBUG;

    /** Returns whether low res thumbnails are supported. */
    @SuppressLint("NewApi")
    private static boolean supportsLowResThumbnails() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_lowResTaskSnapshotScale", "dimen", "android");
        // A missing resource (id 0) is treated as support; otherwise low-res thumbnails are
        // supported only when the configured scale is positive.
        return id == 0 || 0 < res.getFloat(id);
    }

    private Context mContext;
    private final Handler mBackgroundHandler;
    private final HighResLoadingState mHighResLoadingState;
    private final boolean mEnableTaskSnapshotPreloading;

    private ThumbnailLoadRequest updateThumbnailInBackground(Task task, Task.TaskKey taskKey,
            boolean lowResolutionRequestedIfSupported, boolean needBlur, Consumer<ThumbnailData> callback) {
        ThumbnailData cachedThumbnail = getAndInvalidateIfModified(taskKey);
        boolean blurredThumbnailMissing = cachedThumbnail == null || cachedThumbnail.blurredThumbnail == null;
        // A blurred copy is needed only for blur tasks when the caller asks for blur, even if the
        // plain bitmap is already cached.
        boolean isNeedRefreshThumbnail = needBlur && task.ext.isBlurTask() && blurredThumbnailMissing;

        // A fresh fetch is needed when nothing is cached, or when a reduced-resolution entry is
        // cached but full resolution is wanted; e.g. cached reduced=true with
        // lowResolutionRequestedIfSupported=false gives true.
        final boolean thumbnailLoadRequired = cachedThumbnail == null ||
                (cachedThumbnail.reducedResolution && !lowResolutionRequestedIfSupported);
        if (thumbnailLoadRequired || isNeedRefreshThumbnail) {
            // Runs on the background handler; the thumbnail field carries the result from run,
            // possibly through the blur thread, to end on the main thread.
            ThumbnailLoadRequest request = new ThumbnailLoadRequest(mBackgroundHandler, lowResolutionRequestedIfSupported) {
                private ThumbnailData thumbnail;
                @Override
                public void run() {
                    // Reuse the cached data when it already holds a bitmap at a sufficient
                    // resolution, for example when only the blurred copy is missing; otherwise
                    // fetch from the system at the requested resolution.
                    thumbnail = thumbnailLoadRequired || cachedThumbnail.thumbnail == null
                            ? ActivityManagerWrapper.getInstance().getTaskThumbnail(taskKey.id, mLowResolution)
                            : cachedThumbnail;
                    if (DEBUG) {
                        LogUtils.d(TAG, "updateThumbnailInBackground - task: " + taskKey + ", thumbnail: " + thumbnail.thumbnail);
                    }
                    if (thumbnail.thumbnail == null) {
                        LogUtils.e(TAG, "updateThumbnailInBackground - task: " + taskKey + ", thumbnail is null");
                    }

                    // With FEATURE_RECENT_APP_HIDE_NEW set no blurred copy is made here; otherwise
                    // blurring runs on the blur helper's thread, which calls end once
                    // blurredThumbnail is set.
                    if (needBlur && task.ext.isBlurTask() && !FeatureUtils.FEATURE_RECENT_APP_HIDE_NEW) {
                        BlurThreadHelper.execute(() ->{
                            thumbnail.blurredThumbnail = BlurManager.getInstance(mContext).blurThumbnail(thumbnail.thumbnail, task);
                            end();
                        });
                    } else {
                        end();
                    }
                }

                private void end() {
                    // Callback on the UI thread
                    Executors.MAIN_EXECUTOR.execute(() -> {
                        // A request canceled before this main-thread step neither updates the
                        // cache nor reaches the callback.
                        if (!isCanceled()) {
                            put(taskKey, thumbnail);
                            callback.accept(thumbnail);
                            onEnd();
                        }
                    });
                }
            };
            Utilities.postAsyncCallbackNormal(mBackgroundHandler, request);
            return request;
        } else {
            // Nothing to load, callback immediately
            callback.accept(cachedThumbnail);
            // Null means no work was queued and the callback has already run on the calling
            // thread.
            return null;
        }
    }


    public ThumbnailLoadRequest updateThumbnailInBackground(Task task,
            BiConsumer<Task, ThumbnailData> callback) {
        boolean isLowResolutionEnabled = !mHighResLoadingState.isEnabled();
        // Loading is skipped only for a non-blur task that already holds a full-resolution
        // thumbnail, or any thumbnail while high-res loading is off; blur tasks always take the
        // cache path, which checks for a missing blurred copy.
        boolean canceled =
                task.thumbnail != null
                        && (!task.thumbnail.reducedResolution || isLowResolutionEnabled)
                        && !task.ext.isBlurTask();
        if (canceled) {
            // Nothing to load, callback immediately
            callback.accept(task, task.thumbnail);
            return null;
        } else {
            return updateThumbnailInBackground(
                    task, task.key,
                    !mHighResLoadingState.isEnabled(), true,
                    (ThumbnailData thumbnailData) -> {
                        // Writing the result back onto the task lets the next call take the
                        // shortcut above.
                        task.thumbnail = thumbnailData;
                        callback.accept(task, task.thumbnail);
                    });
        }
    }

    public TaskThumbnailCache(Context context, int cacheSize, Looper bgLooper) {
        super("TaskThumbnailCache", cacheSize);
        // The application context is kept rather than the given one, which may be a shorter-lived
        // activity.
        mContext = context.getApplicationContext();
        mBackgroundHandler = new Handler(bgLooper);
        mHighResLoadingState = new HighResLoadingState(context);
        mEnableTaskSnapshotPreloading = true;
    }

    public void clear() {
        evictAll();
    }

    public HighResLoadingState getHighResLoadingState() {
        return mHighResLoadingState;
    }

    public boolean isPreloadingEnabled() {
        // The constructor always sets mEnableTaskSnapshotPreloading to true, so this reduces to
        // the visibility flag set through setVisible.
        return mEnableTaskSnapshotPreloading && mHighResLoadingState.mVisible;
    }


    public static class HighResLoadingState {

        public interface HighResLoadingStateChangedCallback {
            void onHighResLoadingStateChanged(boolean enabled);
        }

        private boolean mVisible;
        private boolean mFlingingFast;
        private boolean mHighResLoadingEnabled;
        private ArrayList<HighResLoadingStateChangedCallback> mCallbacks = new ArrayList<>();
        private boolean mForceHighResThumbnails;

        private HighResLoadingState(Context context) {
            // When the system cannot produce low-res snapshots the state stays enabled regardless
            // of visibility or flinging.
            mForceHighResThumbnails = !supportsLowResThumbnails();
        }

        private void updateState() {
            boolean prevEnabled = mHighResLoadingEnabled;
            // High res is on when forced, or when visible and not flinging fast; e.g. visible=true
            // with flingingFast=true gives false unless forced.
            boolean enabled = mForceHighResThumbnails || (mVisible && !mFlingingFast);
            mHighResLoadingEnabled = enabled;
            if (prevEnabled != enabled) {
                // Iterating from the end lets a callback remove itself during notification without
                // causing another to be skipped.
                for (int i = mCallbacks.size() - 1; i >= 0; i--) {
                    mCallbacks.get(i).onHighResLoadingStateChanged(mHighResLoadingEnabled);
                }
            }
        }

        public void addCallback(HighResLoadingStateChangedCallback cb) {
            mCallbacks.add(cb);
        }

        public boolean isEnabled() {
            return mHighResLoadingEnabled;
        }

        public void removeCallback(HighResLoadingStateChangedCallback cb) {
            mCallbacks.remove(cb);
        }

        public void setFlingingFast(boolean flingingFast) {
            mFlingingFast = flingingFast;
            updateState();
        }

        public void setVisible(boolean visible) {
            mVisible = visible;
            updateState();
        }
    }

    /** Thumbnail **/
    public static abstract class ThumbnailLoadRequest extends HandlerRunnable {
        /**
         * Read by run to choose between a low- and a full-resolution fetch from the system.
         */
        public final boolean mLowResolution;

        public ThumbnailLoadRequest(Handler handler, boolean lowResolution) {
            super(handler, null);
            mLowResolution = lowResolution;
        }
    }

    public void updateTaskSnapShot(int taskId, ThumbnailData thumbnailData) {
        updateIfAlreadyInCache(taskId, thumbnailData);
    }

    public void updateThumbnailInCache(Task task) {
        // Only tasks with no thumbnail are loaded, at low resolution if supported and without
        // blur; the request is not kept, so it cannot be canceled.
        if (task.thumbnail == null) {
            updateThumbnailInBackground(task, task.key, true, false,
                    thumbnailData -> task.thumbnail = thumbnailData);
        }
    }
}
