package app.cancel;

import android.os.CancellationSignal;

/**
 * A cancellation signal that notifies a listener and forwards the cancellation to an
 * optional {@link android.os.CancellationSignal}.
 *
 */
public final class CancelSignal {
    public boolean mIsCanceled;
    public OnCancelListener mOnCancelListener;

    // Held as Object; cast to android.os.CancellationSignal when canceled.
    public Object mCancellationSignal;

    /**
     * True only while cancel() is running its callbacks.
     */
    public boolean mCancelInProgress;

    /**
     * Creates a cancellation signal, initially not canceled.
     */
    public CancelSignal() {
    }

    /**
     * Returns true if the operation has been canceled.
     *
     * @return True if the operation has been canceled.
     */
    public boolean isCanceled() {
        synchronized (this) {
            return mIsCanceled;
        }
    }


    /**
     * Cancels the operation and signals the cancellation listener.
     */
    public void cancel() {
        OnCancelListener listener;
        Object remote;

        // The cancel is claimed and the references are copied under the lock, and the callbacks
        // run after the lock is released.
        synchronized (this) {
            // Repeat calls stop here, so the callbacks fire at most once per signal.
            if (mIsCanceled) {
                return;
            }
            mIsCanceled = true;
            mCancelInProgress = true;
            listener = mOnCancelListener;
            remote = mCancellationSignal;
        }

        try {
            if (listener != null) {
                listener.onCancel();
            }
            if (remote != null) {
                ((CancellationSignal) remote).cancel();
            }
        } finally {
            // Cleared in finally so that waiters wake even if a callback throws.
            synchronized (this) {
                mCancelInProgress = false;
                notifyAll();
            }
        }
    }


    /**
     * Sets the cancellation listener to be called when canceled.
     *
     * @param listener The cancellation listener, or null to remove the current listener.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            // Waits out an in-flight cancel so the listener is not swapped in the middle of a
            // callback.
            waitForCancelCompletion();

            if (mOnCancelListener == listener) {
                return;
            }
            mOnCancelListener = listener;
            // A listener set after cancellation is called immediately, outside the lock.
            if (!mIsCanceled || listener == null) {
                return;
            }
        }
        listener.onCancel();
    }

    /**
     * The caller must hold this object's monitor, as wait() requires. Interrupts are ignored and
     * the wait continues.
     */
    public final void waitForCancelCompletion() {
        while (mCancelInProgress) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Listens for cancellation.
     */
    public interface OnCancelListener {
        /**
         * Called when {@link CancelSignal#cancel} is invoked.
         */
        void onCancel();
    }
}
