/*
 * Carries process event callbacks across Binder: changes in a process's foreground activities or
 * services, and process creation and death, each tagged with a pid, a uid and two strings. A
 * caller gets an instance from Stub.asInterface, which returns the local object when the binder
 * lives in this process and otherwise a Proxy. The Proxy writes the arguments into a Parcel and
 * sends a one-way transaction; Stub.onTransact on the receiving side reads them back in the same
 * order and calls the subclass's method. The _Parcel helpers encode a nullable Parcelable behind
 * an int presence flag, and Default supplies do-nothing methods.
 */
package android.app;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public interface IVivoProcessObserver extends android.os.IInterface {
    java.lang.String DESCRIPTOR = "android.app.IVivoProcessObserver";
    /**
     * The type values are distinct single bits (1, 2, 4, 8), so several can be OR-ed into one int
     * mask; nothing in this interface reads them.
     */
    int TYPE_ACTIVITY = 1;
    int TYPE_CREATED = 8;
    int TYPE_DIE = 4;
    int TYPE_SERVICE = 2;

    public static abstract class Stub extends android.os.Binder implements IVivoProcessObserver {
        /**
         * Sender and receiver must agree on these codes, since the Proxy sends them and onTransact
         * switches on them; renumbering one breaks peers built against the old numbers. The death
         * code is 3 and the creation code is 4, the reverse of the order in which the interface
         * declares those methods.
         */
        static final int TRANSACTION_onForegroundActivitiesChanged = 1;
        static final int TRANSACTION_onForegroundServicesChanged = 2;
        static final int TRANSACTION_onProcessCreated = 4;
        static final int TRANSACTION_onProcessDied = 3;

        /**
         * A null binder gives null. queryLocalInterface finds this Stub when the constructor
         * registered it in this process, so calls go straight to the object with no parceling; a
         * binder from another process gets wrapped in a Proxy.
         */
        public static IVivoProcessObserver asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVivoProcessObserver) {
                return (IVivoProcessObserver) local;
            }
            return new Proxy(binder);
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only user call codes carry the interface token that the Proxy writes first.
            // enforceInterface throws if the token names another interface, so that parcel is
            // rejected before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // The system descriptor query gets this interface's name as its reply.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onForegroundActivitiesChanged:
                    // Java evaluates arguments left to right, so these reads take pid, uid, the
                    // flag, package name, process name and component in exactly the order the
                    // Proxy wrote them; reordering parameters on one side only would scramble the
                    // values. Any non-zero flag reads as true.
                    onForegroundActivitiesChanged(data.readInt(), data.readInt(), data.readInt() != 0,
                            data.readString(), data.readString(),
                            _Parcel.readTypedObject(data, ComponentName.CREATOR));
                    break;
                case TRANSACTION_onForegroundServicesChanged:
                    onForegroundServicesChanged(data.readInt(), data.readInt(), data.readInt(),
                            data.readString(), data.readString());
                    break;
                case TRANSACTION_onProcessDied:
                    onProcessDied(data.readInt(), data.readInt(), data.readString(), data.readString());
                    break;
                case TRANSACTION_onProcessCreated:
                    onProcessCreated(data.readInt(), data.readInt(), data.readString(), data.readString());
                    break;
                default:
                    // Codes outside this interface go to Binder's default handling, which covers
                    // the remaining system transactions and returns false otherwise.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        public static class Proxy implements IVivoProcessObserver {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder binder) {
                this.mRemote = binder;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, java.lang.String packageName, java.lang.String processName, android.content.ComponentName componentName) throws android.os.RemoteException {
                // The parcel comes from a shared pool and is recycled in finally, so it goes back
                // even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeInt(foregroundActivities ? 1 : 0);
                    data.writeString(packageName);
                    data.writeString(processName);
                    // A null component is sent as a lone 0 flag.
                    _Parcel.writeTypedObject(data, componentName, 0);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is needed and the receiver's exceptions do not reach this
                    // caller.
                    mRemote.transact(TRANSACTION_onForegroundActivitiesChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onForegroundServicesChanged(int pid, int uid, int i3, java.lang.String str, java.lang.String str2) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeInt(i3);
                    data.writeString(str);
                    data.writeString(str2);
                    mRemote.transact(TRANSACTION_onForegroundServicesChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onProcessDied(int pid, int uid, java.lang.String str, java.lang.String str2) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeString(str);
                    data.writeString(str2);
                    mRemote.transact(TRANSACTION_onProcessDied, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Same layout as the death event; only the transaction code tells the two apart.
             */
            public void onProcessCreated(int pid, int uid, java.lang.String str, java.lang.String str2) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeString(str);
                    data.writeString(str2);
                    mRemote.transact(TRANSACTION_onProcessCreated, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, java.lang.String packageName, java.lang.String processName, android.content.ComponentName componentName) throws android.os.RemoteException;

    void onForegroundServicesChanged(int pid, int uid, int i3, java.lang.String str, java.lang.String str2) throws android.os.RemoteException;

    void onProcessCreated(int pid, int uid, java.lang.String str, java.lang.String str2) throws android.os.RemoteException;

    void onProcessDied(int pid, int uid, java.lang.String str, java.lang.String str2) throws android.os.RemoteException;

    /**
     * Every callback is a no-op and asBinder returns null, so there is no binder behind this
     * object.
     */
    public static class Default implements IVivoProcessObserver {
        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, java.lang.String packageName, java.lang.String processName, android.content.ComponentName componentName) {
        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int i3, java.lang.String str, java.lang.String str2) {
        }

        @Override
        public void onProcessDied(int pid, int uid, java.lang.String str, java.lang.String str2) {
        }

        @Override
        public void onProcessCreated(int pid, int uid, java.lang.String str, java.lang.String str2) {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    class _Parcel {
        // A leading int flag tells whether a non-null object follows.
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writer half of the flag format that readTypedObject reads: 1 followed by the object's
         * own fields, or just 0 for null. For example, a null component leaves only a 0, so the
         * reader returns null without calling the creator.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
