// Stand-in for the system UI shared library's TransactionCompat: a SurfaceControl.Transaction
// over the leashes of SurfaceControlCompat.
package com.android.systemui.shared.system;

import android.graphics.Matrix;
import android.view.SurfaceControl;

public class TransactionCompat {
    final SurfaceControl.Transaction mTransaction = new SurfaceControl.Transaction();
    private final float[] mTmpValues = new float[9];

    public void apply() {
        mTransaction.apply();
    }

    public TransactionCompat show(SurfaceControlCompat surface) {
        mTransaction.show(surface.mSurfaceControl);
        return this;
    }

    public TransactionCompat setAlpha(SurfaceControlCompat surface, float alpha) {
        mTransaction.setAlpha(surface.mSurfaceControl, alpha);
        return this;
    }

    public TransactionCompat setMatrix(SurfaceControlCompat surface, Matrix matrix) {
        mTransaction.setMatrix(surface.mSurfaceControl, matrix, mTmpValues);
        return this;
    }

    /** Asks the compositor to wake up early for this transaction. */
    public TransactionCompat setEarlyWakeup() {
        mTransaction.setEarlyWakeupStart();
        return this;
    }
}
