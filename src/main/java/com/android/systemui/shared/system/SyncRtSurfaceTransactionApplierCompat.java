// Stand-in for the system UI shared library's SyncRtSurfaceTransactionApplierCompat: applies
// surface changes in step with the frames of a view, through the framework's
// SyncRtSurfaceTransactionApplier.
package com.android.systemui.shared.system;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SyncRtSurfaceTransactionApplier;
import android.view.View;

public class SyncRtSurfaceTransactionApplierCompat {
    private final SyncRtSurfaceTransactionApplier mApplier;

    /** @param targetView the view whose frames the changes follow */
    public SyncRtSurfaceTransactionApplierCompat(View targetView) {
        mApplier = new SyncRtSurfaceTransactionApplier(targetView);
    }

    public void scheduleApply(SurfaceParams... params) {
        SyncRtSurfaceTransactionApplier.SurfaceParams[] converted =
                new SyncRtSurfaceTransactionApplier.SurfaceParams[params.length];
        for (int i = 0; i < params.length; i++) {
            converted[i] = params[i].toFramework();
        }
        mApplier.scheduleApply(converted);
    }

    /** For callers that schedule one surface at a time, several times a frame. */
    public void scheduleApplyForMultiCall(SurfaceParams params) {
        scheduleApply(params);
    }

    /** Puts the changes of params into transaction at once. */
    public static void applyParams(TransactionCompat transaction, SurfaceParams params) {
        SyncRtSurfaceTransactionApplier.applyParams(transaction.mTransaction, params.toFramework(),
                new float[9]);
    }

    /** The changes to one surface: alpha, matrix, crop, layer and corner radius. */
    public static class SurfaceParams {
        public final SurfaceControlCompat surface;
        public final float alpha;
        public final Matrix matrix;
        public final Rect windowCrop;
        public final int layer;
        public final float cornerRadius;
        /** How far the app-to-recents animation has got, 0 to 1. */
        public final float progress;
        /** The layer is set only when this is true. */
        public boolean needSetLayer;

        public SurfaceParams(SurfaceControlCompat surface, float alpha, Matrix matrix,
                Rect windowCrop, int layer, float cornerRadius, float progress) {
            this.surface = surface;
            this.alpha = alpha;
            this.matrix = new Matrix(matrix);
            this.windowCrop = windowCrop == null ? null : new Rect(windowCrop);
            this.layer = layer;
            this.cornerRadius = cornerRadius;
            this.progress = progress;
        }

        SyncRtSurfaceTransactionApplier.SurfaceParams toFramework() {
            SyncRtSurfaceTransactionApplier.SurfaceParams.Builder builder =
                    new SyncRtSurfaceTransactionApplier.SurfaceParams.Builder(
                            surface.mSurfaceControl)
                            .withAlpha(alpha)
                            .withMatrix(matrix)
                            .withCornerRadius(cornerRadius);
            if (windowCrop != null) {
                builder.withWindowCrop(windowCrop);
            }
            if (needSetLayer) {
                builder.withLayer(layer);
            }
            return builder.build();
        }
    }
}
