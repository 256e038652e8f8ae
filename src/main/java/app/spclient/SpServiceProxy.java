/*
 * Client side of the binder calls: each method writes the interface token, the caller info and its
 * arguments into a parcel, transacts with a fixed code, rethrows any remote exception found in the
 * reply and reads the result. The write order must match what the remote side reads. On
 * RemoteException the failure is logged and a default is returned, and both parcels are recycled
 * in finally.
 */
package app.spclient;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import app.log.SuperProcessLog;

public class SpServiceProxy implements ISpService{

    public final IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public SpServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public int[] removeTaskForApp(SpCallerInfo callerInfo, int callingUid, String pkgName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // This empty array is returned when the transaction fails.
        final int[] list = new int[0];
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerInfo, 0);
            data.writeInt(callingUid);
            data.writeString(pkgName);
            remote.transact(6004, data, reply, 0);
            reply.readException();
            return reply.createIntArray();
        } catch (RemoteException e) {
            SuperProcessLog.logError("removeTaskForApp failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return list;
    }

    @Override
    public boolean removeTask(SpCallerInfo callerInfo, int taskId, String userId, int reason) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerInfo, 0);
            data.writeInt(taskId);
            data.writeString(userId);
            data.writeInt(reason);
            remote.transact(6003, data, reply, 0);
            reply.readException();
            // The remote side encodes the boolean as an int, with nonzero meaning true.
            return reply.readInt() != 0;
        } catch (RemoteException e) {
            SuperProcessLog.logError("removeTask failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return false;
    }
}
