/*
 * Turns swipe state into surface transactions on the leashes of remote animation targets.
 * updateSource must run first: it fixes the source stack bounds and the home bounds, which
 * applyTransform, calculateWindowCrop and applyScale all read. For a whole target set,
 * applyTransform uses a TransformParams to scale the top app from the source bounds into the
 * current rect, with a crop and a corner radius; other targets keep their own bounds. The
 * resulting params go either to a synchronized applier or straight into one transaction.
 * applyAlpha, applyScale and applyRect each change a single target's leash directly.
 */
package com.android.quickstep.gesture.otheractivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.AsyncAnimHelper;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.doublegesture.DoubleGestureManager;
import com.android.quickstep.utils.RemoteAnimationProvider;
import com.android.quickstep.utils.RemoteAnimationTargetSet;
import com.android.quickstep.utils.TaskCornerRadius;
import com.android.systemui.shared.system.QuickStepContract;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams;
import com.android.systemui.shared.system.TransactionCompat;

/**
 * Applies transforms, crops, alpha and scale to the surfaces of remote animation targets.
 */
public class VivoClipAnimationHelper {

    private static final String TAG = "VivoClipAnimationHelper";
    private final float mTaskCornerRadius;
    private final float mWindowCornerRadius;
    private final boolean mSupportsRoundedCornersOnWindows;

    /** The bounds of the source app without insets. */
    private final RectF mSourceStackBounds = new RectF();

    /**
     * The insets of the source app top task.
     *  源Task四边的Insets（如StatusBar和Nav，或者刘海屏）
     */
    private final RectF mSourceInsets = new RectF();

    /** The window bounds of the app's home task stack. */
    private final RectF mHomeStackBounds = new RectF();

    /**
     * Passed to RemoteAnimationProvider.getLayer when choosing each leash's layer. The constructor
     * replaces the initial -1 with 0 when disabled and 1 otherwise.
     */
    private int mBoostModeTargetLayers = -1;
    private Context mContext;
    /**
     * Scratch objects reused instead of allocated on every frame. calculateWindowCrop and the
     * fallback crop in applyTransform share mTmpRect, so a returned crop holds only until the next
     * call that writes to it.
     */
    private final Matrix mTmpMatrix = new Matrix();
    /**
     * Matrix filled by applyScale and read by its updater, which may run later on the executor.
     */
    private final Matrix mTmpMatrix2 = new Matrix();
    private final Matrix mTmpMatrix3 = new Matrix();
    private final Rect mTmpRect = new Rect();
    private final RectF mTmpRectF = new RectF();

    /**
     * Overload for the non-key-swipe path.
     */
    public void applyTransform(RemoteAnimationTargetSet targetSet, TransformParams params,
            boolean forDrawingProgress) {
        applyTransform(targetSet, params, forDrawingProgress, false);
    }

    /**
     * Builds one SurfaceParams per target, in unfilteredApps order. A target whose mode equals the
     * set's targetMode is treated as the top app. It is cropped by calculateWindowCrop, given
     * targetAlpha and, unless it is home, mapped from the source bounds onto params.currentRect.
     * Every other target keeps its full bounds at alpha 1. params.currentRect must be set and
     * updateSource called beforehand, or the scale and matrix are computed from empty or null
     * rects.
     */
    public void applyTransform(RemoteAnimationTargetSet targetSet, TransformParams params,
            boolean forDrawingProgress, boolean isForKeySwipe) {
        // Scale factor from the source width to the current rect width
        float scale = params.currentRect.width() / mSourceStackBounds.width();

        SurfaceParams[] surfaceParams = new SurfaceParams[targetSet.unfilteredApps.length];
        for (int i = 0; i < targetSet.unfilteredApps.length; i++) {
            RemoteAnimationTargetCompat app = targetSet.unfilteredApps[i];
            // Reset for each target so that one target's transform never carries over to the next.
            mTmpMatrix.setTranslate(0, 0);
            int layer = RemoteAnimationProvider.getLayer(app, mBoostModeTargetLayers);
            float cornerRadius = 0.0f;
            Rect clipRect;
            float alpha;
            if (app.mode == targetSet.targetMode) {
                // This is the top app, scale it down, and update the corner radius
                clipRect = calculateWindowCrop(params, isForKeySwipe);
                // Fall back to the full source bounds when the crop is larger than the source
                if (clipRect.width() > app.sourceContainerBounds.width()
                        || clipRect.height() > app.sourceContainerBounds.height()) {
                    // For example, with a 1080x2340 source container, a 1080x2400 crop is too
                    // tall, so the crop becomes (0, 0, 1080, 2340).
                    clipRect = mTmpRect;
                    clipRect.set(app.sourceContainerBounds);
                    clipRect.offsetTo(0, 0);
                }
                alpha = params.targetAlpha;
                // Do not transform the home activity
                if (app.activityType != SmallWindowGestureAnimationUtils.ACTIVITY_TYPE_HOME) {
                    RectF sourceRect = mSourceStackBounds;
                    // The source bounds are stretched onto the current rect, then shifted by the
                    // leash position times (1 - scale). For example, a source width of 1080 and a
                    // current width of 540 give scale 0.5, so a leash at x = 100 shifts by -100 *
                    // 0.5 = -50.
                    mTmpMatrix.setRectToRect(sourceRect, params.currentRect, Matrix.ScaleToFit.FILL);
                    mTmpMatrix.postTranslate(-app.position.x * (1 - scale),
                            -app.position.y * (1 - scale));
                    if (mSupportsRoundedCornersOnWindows) {
                        // A negative radius, such as the default -1, becomes 0, meaning no
                        // rounding.
                        cornerRadius = params.cornerRadius > 0 ? params.cornerRadius : 0;
                    }
                }
            } else {
                // Non-top targets are moved to their own position only when drawing progress;
                // otherwise they keep the identity transform.
                if (forDrawingProgress) {
                    mTmpMatrix.setTranslate(app.position.x, app.position.y);
                }
                clipRect = mTmpRect;
                clipRect.set(app.sourceContainerBounds);
                clipRect.offsetTo(0, 0);
                alpha = 1;
            }
            surfaceParams[i] = new SurfaceParams(app.leash, alpha, mTmpMatrix, clipRect, layer,
                    cornerRadius, params.appToRecentsAnimProgress);
            // Only for remote animations are the params marked so that the layer is set as well.
            if (targetSet.isRemoteAnimation()) {
                surfaceParams[i].needSetLayer = true;
            }
        }
        applySurfaceParams(params.syncTransactionApplier, surfaceParams);
    }

    public VivoClipAnimationHelper(Context ctx, boolean isDisabled) {
        mContext = ctx;
        final Resources resources = ctx.getResources();
        // Rounding support, read once here, decides whether applyTransform passes any corner
        // radius at all.
        mWindowCornerRadius = QuickStepContract.getWindowCornerRadius(resources);
        mSupportsRoundedCornersOnWindows =
                QuickStepContract.supportsRoundedCornersOnWindows(resources);
        mTaskCornerRadius = TaskCornerRadius.get(ctx, 1);
        mBoostModeTargetLayers = isDisabled ? 0 : 1;
    }

    /**
     * Applies the SurfaceParams to the {@param syncTransactionApplier}.
     */
    private void applySurfaceParams(SyncRtSurfaceTransactionApplierCompat syncTransactionApplier,
            SurfaceParams[] params) {
        // With an applier, the params are handed to it to schedule. Without one, they are all
        // applied at once in a single early-wakeup transaction.
        if (syncTransactionApplier != null) {
            syncTransactionApplier.scheduleApply(params);
        } else {
            // Create and send transaction immediately
            TransactionCompat transaction = new TransactionCompat();
            for (int i = 0; i < params.length; ++i) {
                SyncRtSurfaceTransactionApplierCompat.applyParams(transaction, params[i]);
            }
            transaction.setEarlyWakeup();
            transaction.apply();
        }
    }

    /**
     * Calculate window crop (updates mTmpRect)
     */
    private Rect calculateWindowCrop(TransformParams params, boolean isForKeySwipe) {
        // Writes into mTmpRect and returns it, truncating values to int. Non-null params.insets
        // shrink the source bounds on each side. A key swipe with no insets uses a source-sized
        // crop at the origin and reshapes params.currentRect in place. Otherwise the crop is the
        // source bounds.
        Rect cropRect = mTmpRect;
        RectF realInsets = params.insets;
        if (realInsets != null) {
            // For example, source bounds (0, 0, 1080, 2340) with insets top 80 and bottom 120 give
            // (0, 80, 1080, 2220).
            cropRect.left = (int) (mSourceStackBounds.left + realInsets.left);
            cropRect.top = (int) (mSourceStackBounds.top + realInsets.top);
            cropRect.right = (int) (mSourceStackBounds.right - realInsets.right);
            cropRect.bottom = (int) (mSourceStackBounds.bottom - realInsets.bottom);
        } else if (isForKeySwipe) {
            // Full-size crop at the origin; the current rect keeps the source aspect ratio
            cropRect.top = 0;
            cropRect.left = 0;
            cropRect.right = (int) (cropRect.left + mSourceStackBounds.width());
            cropRect.bottom = (int) (cropRect.top + mSourceStackBounds.height());

            RectF currentRect = params.currentRect;
            // Portrait keeps the width and recomputes the bottom. For a 1080x2340 source and a
            // current width of 540, bottom = top + 2340 / 1080 * 540 = top + 1170. Landscape keeps
            // the height and recomputes the right edge instead. The caller's RectF is changed.
            if (VivoDisplayHelper.get(mContext).isPortarit()) {
                currentRect.bottom = currentRect.top +
                        mSourceStackBounds.height() / mSourceStackBounds.width() * currentRect.width();
            } else {
                currentRect.right = currentRect.left +
                        mSourceStackBounds.width() / mSourceStackBounds.height() * currentRect.height();
            }
        } else {
            cropRect.left = (int) mSourceStackBounds.left;
            cropRect.top = (int) mSourceStackBounds.top;
            cropRect.right = (int) mSourceStackBounds.right;
            cropRect.bottom = (int) mSourceStackBounds.bottom;
        }
        return cropRect;
    }

    /**
     * Updates the bounds of the home stack.
     */
    private void updateHomeBounds(RectF homeBounds) {
        mHomeStackBounds.set(homeBounds);
    }

    /**
     * Updates the source stack bounds and insets from the target.
     */
    private void updateSourceStack(RemoteAnimationTargetCompat target) {
        // The container size is kept but moved to the target's position, so a 1080x2340 container
        // at (0, 100) becomes (0, 100, 1080, 2440).
        mSourceInsets.set(target.contentInsets);
        mSourceStackBounds.set(target.sourceContainerBounds);
        mSourceStackBounds.offsetTo(target.position.x, target.position.y);
        LogUtils.i(TAG, "updateSourceStack: mSourceInsets=" + mSourceInsets
                + ", mSourceStackBounds=" + mSourceStackBounds);
    }

    public void applyAlpha(RemoteAnimationTargetCompat target,
            float alpha) {
        if (target == null) return;
        Runnable updater = () -> {
            // Skips the update when the leash has no control or, as checked under the control's
            // lock, is already released. The alpha is applied and the leash shown in one
            // early-wakeup transaction.
            if (target.leash.getSurfaceControl() != null) {
                synchronized (target.leash.getSurfaceControl()) {
                    if (target.leash.isReleased()) {
                        return;
                    }
                    TransactionCompat transaction = new TransactionCompat();
                    transaction.setAlpha(target.leash, alpha);
                    transaction.show(target.leash);
                    transaction.setEarlyWakeup();
                    transaction.apply();
                }
            }
        };
        // Runs inline on the looper from AsyncAnimHelper.create().getLooper(); from any other
        // thread it is posted to UI_BOOST_EXECUTOR.
        if (Looper.myLooper() == AsyncAnimHelper.create().getLooper()) {
            updater.run();
        }else{
            Executors.UI_BOOST_EXECUTOR.execute(updater);
        }
    }

     /**
      * Scales first, then translates, so tranX and tranY are in scaled space: scale 0.5 with
      * translate (100, 50) maps point (200, 400) to (200, 250). Runs on the caller's thread and
      * queues the params with no crop, zero corner radius and zero progress. A missing target,
      * leash or applier is only logged.
      */
     public void applyRect(RemoteAnimationTargetCompat target,
            float scaleX, float scaleY, float tranX, float tranY, float alpha,
            SyncRtSurfaceTransactionApplierCompat syncTransactionApplier) {
        if (target == null || target.leash == null || syncTransactionApplier == null) {
            LogUtils.i(TAG, "applyRect: target == null: " + (target == null) +
                    ", syncTransactionApplier == null: " +
                    (syncTransactionApplier == null));
            return;
        }
        if (target.leash.getSurfaceControl() != null) {
            synchronized (target.leash.getSurfaceControl()) {
                if (target.leash.isReleased()) {
                    return;
                }
                TransactionCompat transaction = new TransactionCompat();
                mTmpMatrix3.reset();
                mTmpMatrix3.setScale(scaleX, scaleY);
                mTmpMatrix3.postTranslate(tranX, tranY);
                int layer = RemoteAnimationProvider.getLayer(target, mBoostModeTargetLayers);
                SurfaceParams surfaceParams = new SurfaceParams(target.leash, alpha, mTmpMatrix3,
                        null, layer, 0.0f, 0.0f);
                syncTransactionApplier.scheduleApplyForMultiCall(surfaceParams);
            }
        }
    }


    /**
     * Scales uniformly about the center of the target's window bounds, or about the home stack
     * center when those bounds are null or empty. For example, scale 0.9 around (540, 1170) leaves
     * that point fixed and pulls every edge toward it. Dispatches in the same way as applyAlpha.
     */
    public void applyScale(RemoteAnimationTargetCompat target, float scale) {
        if (target == null) return;
        mTmpMatrix2.reset();
        Rect bounds = target.windowConfiguration.getBounds();
        if (bounds != null && !bounds.isEmpty()) {
            mTmpMatrix2.setScale(scale, scale,
                    bounds.centerX(), bounds.centerY());
        } else {
            mTmpMatrix2.setScale(scale, scale,
                    mHomeStackBounds.centerX(), mHomeStackBounds.centerY());
        }
        Runnable updater = () -> {
            if (target.leash.getSurfaceControl() != null) {
                synchronized (target.leash.getSurfaceControl()) {
                    if (target.leash.isReleased()) {
                        return;
                    }
                    TransactionCompat transaction = new TransactionCompat();
                    transaction.setMatrix(target.leash, mTmpMatrix2);
                    transaction.show(target.leash);
                    transaction.setEarlyWakeup();
                    transaction.apply();
                }
            }
        };
        if (Looper.myLooper() == AsyncAnimHelper.create().getLooper()) {
            updater.run();
        }else{
            Executors.UI_BOOST_EXECUTOR.execute(updater);
        }
    }

    public RectF getRawSourceStackBounds() {
        // Returns a copy, so callers cannot change the helper's bounds.
        return new RectF(mSourceStackBounds);
    }

    public RectF getSourceStackBounds() {
        // The bounds go through DoubleGestureManager's touch-rotation transform before being
        // copied.
        RectF bounds = DoubleGestureManager.getInstance().transformBoundsForTouchRotation(mSourceStackBounds);
        return new RectF(bounds);
    }

    /**
     * Update the source of the swipe.
     */
    public void updateSource(RectF homeBounds, RemoteAnimationTargetCompat target) {
        if (target != null) {
            updateSourceStack(target);
        } else {
            LogUtils.i(TAG, "updateSource: target is null.");
            // Set the default source stack as full-screen
            mSourceInsets.set(0, 0, 0, 0);
            mSourceStackBounds.set(homeBounds);
        }
        // Home bounds are updated in both branches, so applyScale's fallback center follows the
        // latest call.
        updateHomeBounds(homeBounds);
        LogUtils.i(TAG, "updateSource: mSourceInsets=" + mSourceInsets
                + ", mSourceStackBounds=" + mSourceStackBounds
                + ", mHomeStackBounds=" + mHomeStackBounds);
    }

    /**
     * TransformParams.
     */
    public static class TransformParams {

        /**
         * When null, applySurfaceParams builds and applies its own transaction.
         */
        SyncRtSurfaceTransactionApplierCompat syncTransactionApplier;

        /**
         * For this current rect to be valid, the {@link #setCurrentRect} method must be called.
         */
        RectF currentRect = null;

        RectF realInsets;
        /**
         * When null, calculateWindowCrop picks either the key-swipe crop or the full-source crop;
         * when non-null, these values are cut from each side of the source bounds.
         */
        RectF insets = null;
        /**
         * Alpha used only for the top app. It defaults to 0, so a caller that never sets it leaves
         * the top app fully transparent.
         */
        float targetAlpha = 0f;
        /**
         * Values at or below 0 produce no rounding in applyTransform.
         */
        float cornerRadius = -1f;
        /**
         * Passed unchanged into every SurfaceParams that applyTransform builds.
         */
        float appToRecentsAnimProgress = 0f;

        public SyncRtSurfaceTransactionApplierCompat getSyncTransactionApplier() {
            return syncTransactionApplier;
        }

        /**
         * Each setter returns this, so calls can be chained.
         */
        public TransformParams setAppToRecentsAnimProgress(float progress) {
            appToRecentsAnimProgress = progress;
            return this;
        }

        public TransformParams setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public TransformParams setCurrentRect(RectF currentRect) {
            this.currentRect = currentRect;
            return this;
        }

        public TransformParams setInsets(RectF insets) {
            this.insets = insets;
            return this;
        }

        /**
         * 设置四边的实际Insets（如StatusBar和Nav，或者刘海屏）
         */
        public TransformParams setRealInsets(RectF insets) {
            this.realInsets = insets;
            return this;
        }

        public TransformParams setSyncTransactionApplier(
                SyncRtSurfaceTransactionApplierCompat applier) {
            syncTransactionApplier = applier;
            return this;
        }

        public TransformParams setTargetAlpha(float alpha) {
            targetAlpha = alpha;
            return this;
        }
    }
}
