/*
 * Defines the callback interface a component-event service uses to reach back into the client, and
 * the Proxy that marshals each call into a Parcel for a remote binder. asInterface picks between a
 * same-process object and a Proxy; each Proxy method writes the interface token and the arguments
 * in a fixed order using ParcelableHelper's marker format, sends a numbered transaction and,
 * except for the one-way notifyStateChanged, reads back exceptions and any result. Parcels are
 * always recycled in finally blocks.
 */
package ipc.event;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.MotionEvent;

import java.util.List;

public interface ComponentEventProcessCallback extends IInterface {
    boolean dispatchMotionEvent(ComponentName fComponent, int callingUid, MotionEvent event) throws RemoteException;

    List<String> getTagList(ComponentName tComponent, int callingUid, ComponentName fComponent) throws RemoteException;

    void notifyStateChanged(ComponentName component, int[] codes, boolean enabled, int state, int callingUid) throws RemoteException;

    void onEventsUpdated(ComponentName component, int[] eventCodes, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements ComponentEventProcessCallback {
        private static final String DESCRIPTOR = "com.vivo.privacylauncher.event.IComponentEventProcessCallback";
        /**
         * These numbers must equal the codes the receiving side dispatches on.
         */
        static final int TRANSACTION_DISPATCH_MOTION_EVENT = 1;
        static final int TRANSACTION_GET_TAG_LIST = 5;
        static final int TRANSACTION_NOTIFY_STATE_CHANGED = 3;
        static final int TRANSACTION_ON_EVENTS_UPDATED = 7;

        /**
         * Null in gives null out; a binder registered locally under the descriptor is returned
         * as-is, so calls stay in-process, and any other binder gets a new Proxy.
         */
        public static ComponentEventProcessCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queried = binder.queryLocalInterface(DESCRIPTOR);
            if (queried != null && queried instanceof ComponentEventProcessCallback) {
                return (ComponentEventProcessCallback) queried;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements ComponentEventProcessCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean dispatchMotionEvent(ComponentName fComponent, int callingUid, MotionEvent event) throws RemoteException {
                // Parcels come from a pool and go back in finally, so an exception from transact
                // or readException still returns both.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first, since the receiver checks it before reading
                    // any argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ComponentEventProcessCallback.ParcelableHelper.writeParcelable(data, fComponent, 0);
                    data.writeInt(callingUid);
                    ComponentEventProcessCallback.ParcelableHelper.writeParcelable(data, event, 0);
                    this.mRemote.transact(TRANSACTION_DISPATCH_MOTION_EVENT, data, reply, 0);
                    // Rethrows an exception the remote side reported, and must come before reading
                    // the result, which follows the header.
                    reply.readException();
                    // Any nonzero int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getTagList(ComponentName tComponent, int callingUid, ComponentName fComponent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ComponentEventProcessCallback.ParcelableHelper.writeParcelable(data, tComponent, 0);
                    data.writeInt(callingUid);
                    ComponentEventProcessCallback.ParcelableHelper.writeParcelable(data, fComponent, 0);
                    this.mRemote.transact(TRANSACTION_GET_TAG_LIST, data, reply, 0);
                    reply.readException();
                    // Builds a new list from the reply; a null list written by the remote side
                    // comes back as null, not as an empty list.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyStateChanged(ComponentName component, int[] codes,
                                          boolean enabled, int state, int callingUid) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ComponentEventProcessCallback.ParcelableHelper.writeParcelable(data, component, 0);
                    // Writes the length, then each element; a null array is sent as length -1.
                    data.writeIntArray(codes);
                    // The boolean travels as an int 1 or 0, widened from a byte.
                    byte value = enabled ? (byte) 1 : (byte) 0;
                    data.writeInt((int) value);
                    data.writeInt(state);
                    data.writeInt(callingUid);
                    // FLAG_ONEWAY makes transact return without waiting, so no reply Parcel is
                    // obtained and remote exceptions or results never reach this caller.
                    this.mRemote.transact(TRANSACTION_NOTIFY_STATE_CHANGED, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onEventsUpdated(ComponentName component, int[] eventCodes,
                                          Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ComponentEventProcessCallback.ParcelableHelper.writeParcelable(data, component, 0);
                    data.writeIntArray(eventCodes);
                    ComponentEventProcessCallback.ParcelableHelper.writeParcelable(data, extras, 0);
                    this.mRemote.transact(TRANSACTION_ON_EVENTS_UPDATED, data, reply, 0);
                    // Nothing is returned, but reading the reply still waits for the remote call
                    // and surfaces its exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Writing half of the nullable format read by ComponentEventProcess.ParcelHelper.
     */
    public static class ParcelableHelper {
        public static void writeParcelable(Parcel out, Parcelable value, int flags) {
            writeNullableParcelable(out, value, flags);
        }
        public static <T extends Parcelable> void writeNullableParcelable(Parcel out, T value, int flags) {
            if (value != null) {
                // Marker 1 precedes the object's own fields and 0 stands alone, so a null value
                // costs four bytes; every Proxy call here passes flags 0.
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
