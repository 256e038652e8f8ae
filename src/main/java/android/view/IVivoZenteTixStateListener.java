/*
 * Receives a single boolean state change over Binder. The Stub checks the interface token and
 * answers descriptor queries; for transaction code 1 it reads one int, treats non-zero as enabled,
 * and calls the subclass's handler.
 */
package android.view;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IVivoZenteTixStateListener extends IInterface {
    String DESCRIPTOR = "android.view.IVivoZenteTixStateListener";

    /**
     * Receiving side only; it dispatches incoming transactions to onZenteTixStateChanged.
     */
    public static abstract class Stub extends Binder implements IVivoZenteTixStateListener {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws android.os.RemoteException {
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            // Code 1 is onZenteTixStateChanged
            if (i != 1) {
                // Any other code, including ones added later on the sender side, goes to Binder's
                // default handling rather than this listener.
                return super.onTransact(i, parcel, parcel2, i2);
            }
            onZenteTixStateChanged(parcel.readInt() != 0);
            return true;
        }
    }

    void onZenteTixStateChanged(boolean enable);
}
