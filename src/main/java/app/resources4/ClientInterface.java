package app.resources4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface for the remote side; transaction codes 1, 2 and 3 map to hidden, reset and
 * visible.
 */
public interface ClientInterface extends IInterface {
    public static final String DESCRIPTOR = "com.vivo.privacylauncher.IClientInterface";

    void notifyLauncherHidden() throws RemoteException;

    void notifyLauncherReset() throws RemoteException;

    void notifyLauncherVisible() throws RemoteException;

    public static abstract class ClientInterfaceStub extends Binder implements ClientInterface {

        /**
         * Returns null for a null binder, the local object when it lives in this process, and a
         * proxy otherwise.
         */
        public static ClientInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ClientInterface.DESCRIPTOR);
            if (iin != null && (iin instanceof ClientInterface)) {
                return (ClientInterface) iin;
            }
            return new ClientInterfaceProxy(obj);
        }

        public static class ClientInterfaceProxy implements ClientInterface {
            public IBinder binder;

            public ClientInterfaceProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public void notifyLauncherHidden() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ClientInterface.DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call; readException rethrows any
                    // exception the remote side wrote back.
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void notifyLauncherReset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ClientInterface.DESCRIPTOR);
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyLauncherVisible() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ClientInterface.DESCRIPTOR);
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
