/*
 * Binder interface for one remote call that sends a Bundle plus an optional callback binder and
 * gets a Bundle back. Callers turn an IBinder into an IpcInvoker with Stub.asInterface. That
 * method returns the in-process object when the binder already hosts one and otherwise wraps the
 * binder in Proxy. Proxy marshals each call as transaction code 1 and unmarshals the reply.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcInvoker extends IInterface {
    Bundle invoke(Bundle bundle, IpcCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IpcInvoker {

        public static class Proxy implements IpcInvoker {
            public static IpcInvoker sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public Bundle invoke(Bundle bundle, IpcCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vms.IPCInvoke");
                    // A leading int flag of 1 or 0 tells the receiving side whether a Bundle
                    // follows; the reply is read back with the same convention.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // When transact returns false (the remote did not handle the code) and a
                    // fallback was stored in sDefaultImpl, the call is passed to that fallback.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().invoke(bundle, callback);
                    }
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result flag is read.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        bundle = null;
                    }
                    return bundle;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IpcInvoker getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static IpcInvoker asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.vivo.vms.IPCInvoke");
            if (localInterface == null || !(localInterface instanceof IpcInvoker)) {
                return new Proxy(iBinder);
            }
            return (IpcInvoker) localInterface;
        }
    }
}
