// Stand-in for the callback binder interface of the system's dual-app (double instance) service:
// the service calls it back with the switch state, the created user and the whitelist.
package app.doubleinstance.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface WhitelistQueryCallback extends IInterface {
    void onEnabledChanged(boolean enabled) throws RemoteException;

    void onDoubleInstanceUserCreated(int userId) throws RemoteException;

    void onDataMigrateFinished() throws RemoteException;

    void onWhitelistReceived(List<String> list) throws RemoteException;

    abstract class Stub extends Binder implements WhitelistQueryCallback {
        private static final String DESCRIPTOR = "app.doubleinstance.aidl.WhitelistQueryCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
