/*
 * Defines a Binder interface through which a remote process reports lifecycle and action events of
 * app components and asks whether an event is allowed. Stub.onTransact is the receiving side: it
 * checks the interface token, reads each call's arguments from the Parcel in a fixed order, calls
 * the matching abstract method a subclass implements, and writes a success header into the reply.
 * Nullable arguments travel with an int marker decoded by ParcelHelper, mirroring
 * ComponentEventProcessCallback.ParcelableHelper on the sending side. A callback binder passed to
 * notifyStateChanged is wrapped with ComponentEventProcessCallback.Stub.asInterface, so the
 * implementation can call back the other way.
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

/**
 * Most lifecycle methods take the target component, the caller's uid and the source component in
 * that order; isEventAllowed puts the source first and the target last, so parameter order must be
 * read per method.
 */
public interface ComponentEventProcess extends IInterface {
    void dispatchEvent(int event, int type, ComponentName name, Bundle bundle);

    boolean isEventAllowed(int event, ComponentName fComponent, int callingUid, ComponentName tComponent);

    void notifyStateChanged(String thirdPartyComponent, ComponentEventProcessCallback callback);

    void onComponentAction(ComponentName tComponent, int callingUid, ComponentName fComponent, Bundle extras);

    void onComponentBind(ComponentName tComponent, int callingUid, ComponentName fComponent);

    void onComponentCreate(ComponentName tComponent, int callingUid, ComponentName fComponent);

    void onComponentDestroy(ComponentName tComponent, int callingUid, ComponentName fComponent);

    void onComponentIntent(ComponentName tComponent, int callingUid, ComponentName fComponent, Bundle extras);

    void onComponentPause(ComponentName tComponent, int callingUid, ComponentName fComponent);

    void onComponentResume(ComponentName tComponent, int callingUid, ComponentName fComponent);

    void onComponentStart(ComponentName tComponent, int callingUid, ComponentName fComponent);

    void onComponentStop(ComponentName tComponent, int callingUid, ComponentName fComponent);

    void onComponentUnbind(ComponentName tComponent, int callingUid, ComponentName fComponent);

    void onEventDispatch(int eventType, ComponentName receiver, Bundle extras);

    /**
     * Subclass this and implement the abstract methods; onTransact runs them on Binder threads, so
     * implementations may be entered concurrently by several callers.
     */
    abstract class Stub extends Binder implements ComponentEventProcess {
        /**
         * Both sides must use this exact token: the sender writes it first, and enforceInterface
         * rejects a Parcel whose token differs.
         */
        private static final String DESCRIPTOR = "com.vivo.privacylauncher.event.IComponentEventProcess";
        /**
         * These codes are the wire contract with callers; changing a number breaks any sender that
         * still uses the earlier value, and they are grouped here by name, not by number.
         */
        static final int TRANSACTION_DISPATCH_EVENT = 14;
        static final int TRANSACTION_IS_ALLOWED = 2;
        static final int TRANSACTION_NOTIFY_STATE_CHANGED = 1;
        static final int TRANSACTION_ON_BIND = 10;
        static final int TRANSACTION_ON_CREATE = 7;
        static final int TRANSACTION_ON_DESTROY = 8;
        static final int TRANSACTION_ON_EVENT_DISPATCH = 13;
        static final int TRANSACTION_ON_INFO = 11;
        static final int TRANSACTION_ON_PAUSE = 4;
        static final int TRANSACTION_ON_RESUME = 3;
        static final int TRANSACTION_ON_START = 5;
        static final int TRANSACTION_ON_STOP = 6;
        static final int TRANSACTION_ON_UNBIND = 9;
        static final int TRANSACTION_PINCH_EVENT = 12;

        public Stub() {
            // Registering itself under the descriptor lets queryLocalInterface return this object
            // directly when the caller is in the same process, skipping Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Validate interface token
            if (code >= 1 && code <= 16777215) {
                // 1 through 16777215 is the user transaction range (FIRST_CALL_TRANSACTION to
                // LAST_CALL_TRANSACTION); system codes such as INTERFACE_TRANSACTION carry no
                // token and skip this check, while a differing token throws SecurityException
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers the framework's descriptor query, which callers use to confirm which
                // interface the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_NOTIFY_STATE_CHANGED: {
                    // notifyStateChanged
                    String comp = data.readString();
                    // Reads must follow the sender's write order exactly: here the string, then
                    // the callback binder; a null binder yields a null callback, a same-process
                    // binder its local object, otherwise a Proxy.
                    ComponentEventProcessCallback callback = ComponentEventProcessCallback.Stub.asInterface(data.readStrongBinder());
                    notifyStateChanged(comp, callback);
                    // Success header with no payload, which a synchronous caller reads to learn
                    // that no exception occurred.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_IS_ALLOWED: {
                    // isEventAllowed
                    int event = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    // The reply carries the no-exception header and then 1 or 0; a caller reads
                    // the header first and the int second, so both writes must stay in this order.
                    boolean allowed = isEventAllowed(event, fComponent, callingUid, tComponent);
                    reply.writeNoException();
                    reply.writeInt(allowed ? 1 : 0);
                    return true;
                }
                // Every lifecycle case shares this layout: marker-prefixed target, plain uid int,
                // marker-prefixed source. A marker of 0 gives null, so implementations must accept
                // null components.
                case TRANSACTION_ON_RESUME: {
                    // onComponentResume
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    onComponentResume(tComponent, callingUid, fComponent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_PAUSE: {
                    // onComponentPause
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    onComponentPause(tComponent, callingUid, fComponent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_START: {
                    // onComponentStart
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    onComponentStart(tComponent, callingUid, fComponent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_STOP: {
                    // onComponentStop
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    onComponentStop(tComponent, callingUid, fComponent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_CREATE: {
                    // onComponentCreate
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    onComponentCreate(tComponent, callingUid, fComponent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_DESTROY: {
                    // onComponentDestroy
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    onComponentDestroy(tComponent, callingUid, fComponent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_UNBIND: {
                    // onComponentUnbind
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    onComponentUnbind(tComponent, callingUid, fComponent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_BIND: {
                    // onComponentBind
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    onComponentBind(tComponent, callingUid, fComponent);
                    reply.writeNoException();
                    return true;
                }
                // Code 11 carries a fourth, marker-prefixed Bundle after the three lifecycle
                // fields and is delivered to onComponentAction.
                case TRANSACTION_ON_INFO: {
                    // onComponentAction
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    Bundle extras = (Bundle) ComponentEventProcess.ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    onComponentAction(tComponent, callingUid, fComponent, extras);
                    reply.writeNoException();
                    return true;
                }
                // Code 12 has the same four-field layout as code 11 but is delivered to
                // onComponentIntent.
                case TRANSACTION_PINCH_EVENT: {
                    // onComponentIntent
                    ComponentName tComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    int callingUid = data.readInt();
                    ComponentName fComponent = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    Bundle extras = (Bundle) ComponentEventProcess.ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    onComponentIntent(tComponent, callingUid, fComponent, extras);
                    reply.writeNoException();
                    return true;
                }
                // Layout here is event int, marker-prefixed receiver, marker-prefixed Bundle; no
                // uid is sent.
                case TRANSACTION_ON_EVENT_DISPATCH: {
                    // onEventDispatch
                    int eventType = data.readInt();
                    ComponentName receiver = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    Bundle extras = (Bundle) ComponentEventProcess.ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    onEventDispatch(eventType, receiver, extras);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DISPATCH_EVENT: {
                    // dispatchEvent
                    int eventType = data.readInt();
                    // Named flags2 because onTransact's own flags parameter is already in scope;
                    // it is the second int the sender wrote and becomes dispatchEvent's type
                    // argument.
                    int flags2 = data.readInt();
                    ComponentName component = (ComponentName) ComponentEventProcess.ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                    Bundle extras = (Bundle) ComponentEventProcess.ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    // The reply is written only after dispatchEvent returns, so a synchronous
                    // caller waits for the whole handler.
                    dispatchEvent(eventType, flags2, component, extras);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the remaining system
                    // codes and returns false for the rest, telling the caller the transaction was
                    // not understood.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Reading half of the nullable-Parcelable format written by
     * ComponentEventProcessCallback.ParcelableHelper: an int marker, then the object only when the
     * marker is nonzero.
     */
    public static class ParcelHelper {
        /**
         * Takes a raw Creator and returns Object, so each caller casts; a creator whose type
         * differs from the cast throws ClassCastException where the cast is made.
         */
        public static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            return readNullableParcelable(in, creator);
        }
        /**
         * The marker int is consumed even when null is returned, keeping the read position aligned
         * with the next field.
         */
        public static <T> T readNullableParcelable(Parcel in, Parcelable.Creator<T> creator) {
            // Any nonzero marker counts as present; for example a marker of 1 makes the creator
            // read the object's fields from the current position, while 0 consumes only those four
            // bytes.
            boolean isNull = in.readInt() == 0;
            if (!isNull) {
                return creator.createFromParcel(in);
            }
            return null;
        }
    }
}
