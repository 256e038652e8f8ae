/*
 * A binder interface carrying three argument-free notifications about the launcher, marshalled by
 * hand. The stub receives transaction codes 1 to 3 and calls the matching method. The proxy sends
 * the same codes synchronously and rethrows any exception written in the reply. asInterface
 * returns the local object when the binder lives in the same process, and wraps a remote one in a
 * proxy otherwise.
 */
package app.resources4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ClientInterface extends IInterface {
    public static final String DESCRIPTOR = "com.vivo.privacylauncher.IClientInterface";

    void notifyLauncherHidden() throws RemoteException;

    void notifyLauncherReset() throws RemoteException;

    void notifyLauncherVisible() throws RemoteException;

    public static abstract class ClientInterfaceStub extends Binder implements ClientInterface {

        public ClientInterfaceStub() {
            attachInterface(this, ClientInterface.DESCRIPTOR);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // User transaction codes in this range must begin with the interface token that the
            // proxy writes through writeInterfaceToken, or enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ClientInterface.DESCRIPTOR);
            }
            // 1598968902 is the binder interface-descriptor query
            if (code != 1598968902) {
                // Codes 1, 2 and 3 match the codes the proxy sends. Unknown codes fall through to
                // Binder's default handling.
                switch (code) {
                    case 1:
                        notifyLauncherHidden();
                        break;
                    case 2:
                        notifyLauncherReset();
                        break;
                    case 3:
                        notifyLauncherVisible();
                        break;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
                // The empty exception header lets the proxy's readException return normally.
                reply.writeNoException();
                return true;
            }
            reply.writeString(ClientInterface.DESCRIPTOR);
            return true;
        }

        /**
         * A null binder gives null, and a binder from another process is wrapped in a new proxy.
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
                    // Flags 0 make this a two-way call that waits for the reply. Both parcels are
                    // recycled in finally even when transact or readException throws.
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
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
