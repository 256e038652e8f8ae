/*
 * A binder interface through which a client registers a ClientInterface callback, reads the
 * enabled flag and a status value, fetches the keyguard callbacks object, and sets the enabled
 * flag. The nested stub decodes transaction codes 1 to 5 and calls these abstract methods.
 */
package app.resources4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.keyguard.KeyguardStateListener;

public interface VirtualSystemInterface extends IInterface {

    KeyguardStateListener getKeyguardCallbacks();

    int getStatus();

    boolean isEnabled();

    void setClientInterface(ClientInterface clientInterface);

    void setEnabled(boolean enabled);

    public static abstract class VirtualSystemStub extends Binder implements VirtualSystemInterface {

        public VirtualSystemStub() {
            attachInterface(this, "com.vivo.privacylauncher.IVirtualSystemInterface");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean enabled = false;
            // Incoming data for user codes must start with this descriptor's interface token, or
            // enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.vivo.privacylauncher.IVirtualSystemInterface");
            }
            // 1598968902 is the binder interface-descriptor query
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // The received binder is turned into a local object or a proxy. A null
                        // binder yields null.
                        setClientInterface(ClientInterface.ClientInterfaceStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        boolean result = isEnabled();
                        // The exception header is written before any return value, so the caller
                        // reads the exception first and the value second.
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    case 3:
                        int status = getStatus();
                        reply.writeNoException();
                        reply.writeInt(status);
                        return true;
                    case 4:
                        KeyguardStateListener callbacks = getKeyguardCallbacks();
                        reply.writeNoException();
                        // The callbacks object is written as a strong binder so the caller can
                        // make calls back into it.
                        reply.writeStrongInterface(callbacks);
                        return true;
                    case 5:
                        // Booleans travel as ints. For example, 0 gives false, and 1 or any other
                        // non-zero value gives true.
                        if (data.readInt() != 0) {
                            enabled = true;
                        }
                        setEnabled(enabled);
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.vivo.privacylauncher.IVirtualSystemInterface");
                return true;
            }
        }
    }
}
