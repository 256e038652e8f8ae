// Stand-in for the device maker's daemon service client com.vivo.services.daemon.VivoDmServiceProxy:
// forwards a command to the daemon's binder and returns its answer. No daemon runs here, so the
// service manager hands in no binder and asInterface gives null.
package com.vivo.services.daemon;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class VivoDmServiceProxy {
    private static final String DESCRIPTOR = "com.vivo.services.daemon.IVivoDmService";

    private final IBinder mRemote;

    private VivoDmServiceProxy(IBinder remote) {
        mRemote = remote;
    }

    public static VivoDmServiceProxy asInterface(IBinder binder) {
        return binder == null ? null : new VivoDmServiceProxy(binder);
    }

    public String runShell(String command) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(command);
            mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
