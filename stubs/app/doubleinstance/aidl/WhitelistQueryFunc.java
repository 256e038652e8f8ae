// Stand-in for the binder interface of the system's dual-app (double instance) service, which
// the launcher binds to. Stub.asInterface hands back the service's own object when it lives in
// this process; a binder from another process gives null, as no service of that kind runs here.
package app.doubleinstance.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface WhitelistQueryFunc extends IInterface {
    boolean isEnabled() throws RemoteException;

    List<String> getWhitelist() throws RemoteException;

    boolean isInWhitelist(String packageName) throws RemoteException;

    void registerCallback(WhitelistQueryCallback callback) throws RemoteException;

    void unregisterCallback(WhitelistQueryCallback callback) throws RemoteException;

    void registerListener(WhitelistQueryCallback listener) throws RemoteException;

    void unregisterListener(WhitelistQueryCallback listener) throws RemoteException;

    /** Asks the service to create the double instance user; the answer comes by callback. */
    void reset() throws RemoteException;

    abstract class Stub extends Binder implements WhitelistQueryFunc {
        private static final String DESCRIPTOR = "app.doubleinstance.aidl.WhitelistQueryFunc";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WhitelistQueryFunc asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof WhitelistQueryFunc ? (WhitelistQueryFunc) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
