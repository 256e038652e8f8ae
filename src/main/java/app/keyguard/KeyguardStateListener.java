/*
 * Defines a Binder interface through which another process reports keyguard and screen events,
 * plus a stub that turns incoming transactions into calls on those six callbacks. A subclass of
 * the stub implements the callbacks, and onTransact reads each call's arguments from the Parcel
 * and replies with no exception.
 */
package app.keyguard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KeyguardStateListener extends IInterface {
    void onKeyguardShown();

    void onScreenOn();

    void onKeyguardDismissed();

    void onKeyguardHidden();

    void onUnlockStarted();

    void onStateChanged(String str, int i);

    public static abstract class KeyguardStateBinder extends Binder implements KeyguardStateListener {
        public KeyguardStateBinder() {
            // Registers this object under the descriptor string, so a local query for that
            // descriptor returns this object and the same string is used for interface checks.
            attachInterface(this, "com.bbk.launcher2.keyguardstatechanged.IKeyguardStateChanged");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 must carry the matching interface token, or enforceInterface
            // throws SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.bbk.launcher2.keyguardstatechanged.IKeyguardStateChanged");
            }
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        onScreenOn();
                        break;
                    case 2:
                        onKeyguardShown();
                        break;
                    case 3:
                        onKeyguardDismissed();
                        break;
                    case 4:
                        onUnlockStarted();
                        break;
                    case 5:
                        onKeyguardHidden();
                        break;
                    case 6:
                        // Reads the string before the int, so the sender must write them in that
                        // order.
                        onStateChanged(data.readString(), data.readInt());
                        break;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
                reply.writeNoException();
                return true;
            }
            // Code 1598968902 is answered with the descriptor string, and no callback runs.
            reply.writeString("com.bbk.launcher2.keyguardstatechanged.IKeyguardStateChanged");
            return true;
        }
    }
}
