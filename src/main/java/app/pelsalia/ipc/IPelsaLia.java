/*
 * Client side of a Binder interface with three calls: set callback, set effect and release. Each
 * call is sent as a numbered transaction with the interface token first. asInterface returns the
 * local object when the binder lives in this process and otherwise wraps it in PelsaLiaProxy. The
 * proxy marshals the arguments into Parcels and sends each transaction synchronously, with flag 0.
 */
package app.pelsalia.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPelsaLia extends IInterface {
    void release() throws RemoteException;

    void setCallback(IPelsaLiaCallback iPelsaLiaCallback) throws RemoteException;

    void setEffect(boolean z, int i) throws RemoteException;

    abstract class PelsaLiaStub extends Binder implements IPelsaLia {
        public static IPelsaLia asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns an object only for an in-process binder attached under
            // this descriptor. Anything else, including an object of another type, gets a proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.vivo.pelsalia.IPelsaLia");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPelsaLia)) {
                return new PelsaLiaProxy(iBinder);
            }
            return (IPelsaLia) queryLocalInterface;
        }

        public static class PelsaLiaProxy implements IPelsaLia {
            public IBinder remote;

            public PelsaLiaProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // app.pelsalia.ipc.IPelsaLia
            public void setCallback(IPelsaLiaCallback iPelsaLiaCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must match the descriptor the service checks. readException
                    // rethrows any exception the service wrote into the reply, and both parcels
                    // are recycled in finally even when transact throws.
                    obtain.writeInterfaceToken("com.vivo.pelsalia.IPelsaLia");
                    obtain.writeStrongInterface(iPelsaLiaCallback);
                    // Code 1 is setCallback, 2 is setEffect and 3 is release; the receiving side
                    // must use the same numbering.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // app.pelsalia.ipc.IPelsaLia
            public void release() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.pelsalia.IPelsaLia");
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // app.pelsalia.ipc.IPelsaLia
            public void setEffect(boolean z, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.pelsalia.IPelsaLia");
                    // The boolean is sent as an int, 1 or 0, followed by i, so the receiver must
                    // read two ints in that order.
                    obtain.writeInt(z ? 1 : 0);
                    obtain.writeInt(i);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
