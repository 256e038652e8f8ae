/*
 * Receives freeform-window events over Binder: a window minimized (with the top app's component, a
 * stack id and the count of minimized stacks), restored, added, removed or focused, a movable
 * icon's descriptions shown or hidden, a minimize-status Bundle, and a request that carries an
 * int. The Stub registers itself under the interface name, and onTransact decodes each incoming
 * parcel and calls the matching method that a subclass supplies. asInterface hands back the local
 * Stub or wraps a foreign binder in the Proxy. _Parcel reads a nullable object that is preceded by
 * an int presence flag.
 */
package android.view;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public interface IVivoFreeformCallback extends IInterface {

    public static abstract class Stub extends Binder implements IVivoFreeformCallback {
        /**
         * The codes are not in method order; any sender and onTransact must agree on each number,
         * so minimized is 1 and focus change is 8.
         */
        static final int TRANSACTION_getMaxVivoFreeformNum = 3;
        static final int TRANSACTION_notifyVivoFreeFormMinimizeStatus = 7;
        static final int TRANSACTION_onMovableIconShowOrHideDescriptions = 6;
        static final int TRANSACTION_onVivoFreeformAdded = 4;
        static final int TRANSACTION_onVivoFreeformFocusChanged = 8;
        static final int TRANSACTION_onVivoFreeformMinimized = 1;
        static final int TRANSACTION_onVivoFreeformRemoved = 5;
        static final int TRANSACTION_onVivoFreeformUnMinimized = 2;

        public static class Proxy implements IVivoFreeformCallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder binder) {
                this.mRemote = binder;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            // Calls through this proxy are not forwarded to the remote side.
            @Override
            public void getMaxVivoFreeformNum(int i) {
            }

            @Override
            public void notifyVivoFreeFormMinimizeStatus(Bundle bundle) {
            }

            @Override
            public void onMovableIconShowOrHideDescriptions(boolean z) {
            }

            @Override
            public void onVivoFreeformAdded(boolean z) {
            }

            @Override
            public void onVivoFreeformFocusChanged(int i) {
            }

            @Override
            public void onVivoFreeformMinimized(ComponentName topAppName, int stackId, int minimizedStackCount) {
            }

            @Override
            public void onVivoFreeformRemoved(boolean z) {
            }

            @Override
            public void onVivoFreeformUnMinimized(int i) {
            }
        }

        /**
         * A null binder gives null; a binder registered in this process by the Stub constructor
         * comes back as itself, and any other binder is wrapped in a Proxy.
         */
        public static IVivoFreeformCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("android.view.IVivoFreeformCallback");
            if (local instanceof IVivoFreeformCallback) {
                return (IVivoFreeformCallback) local;
            }
            return new Proxy(binder);
        }

        public Stub() {
            attachInterface(this, "android.view.IVivoFreeformCallback");
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Call codes must begin with the token that names this interface, or enforceInterface
            // throws before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("android.view.IVivoFreeformCallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("android.view.IVivoFreeformCallback");
                return true;
            }
            switch (code) {
                case TRANSACTION_onVivoFreeformMinimized:
                    // Java's left-to-right argument order makes the flag-prefixed component get
                    // read before the two ints, so a sender must write the component, then the
                    // stack id, then the minimized count.
                    onVivoFreeformMinimized(_Parcel.readTypedObject(data, ComponentName.CREATOR),
                            data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onVivoFreeformUnMinimized:
                    onVivoFreeformUnMinimized(data.readInt());
                    break;
                case TRANSACTION_getMaxVivoFreeformNum:
                    getMaxVivoFreeformNum(data.readInt());
                    break;
                case TRANSACTION_onVivoFreeformAdded:
                    // Booleans arrive as ints, and any non-zero value means true.
                    onVivoFreeformAdded(data.readInt() != 0);
                    break;
                case TRANSACTION_onVivoFreeformRemoved:
                    onVivoFreeformRemoved(data.readInt() != 0);
                    break;
                case TRANSACTION_onMovableIconShowOrHideDescriptions:
                    onMovableIconShowOrHideDescriptions(data.readInt() != 0);
                    break;
                case TRANSACTION_notifyVivoFreeFormMinimizeStatus:
                    // A 0 flag yields a null Bundle, so the handler can receive null.
                    notifyVivoFreeFormMinimizeStatus(_Parcel.readTypedObject(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_onVivoFreeformFocusChanged:
                    onVivoFreeformFocusChanged(data.readInt());
                    break;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    class _Parcel {
        // A leading int flag tells whether a non-null object follows.
        public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    void getMaxVivoFreeformNum(int i);

    void notifyVivoFreeFormMinimizeStatus(Bundle bundle);

    void onMovableIconShowOrHideDescriptions(boolean z);

    void onVivoFreeformAdded(boolean z);

    void onVivoFreeformFocusChanged(int i);

    /**
     * Receives the top app's component, which is null when the sender flagged it absent, then the
     * stack id and the count of minimized stacks.
     */
    void onVivoFreeformMinimized(ComponentName topAppName, int stackId, int minimizedStackCount);

    void onVivoFreeformRemoved(boolean z);

    void onVivoFreeformUnMinimized(int i);
}
