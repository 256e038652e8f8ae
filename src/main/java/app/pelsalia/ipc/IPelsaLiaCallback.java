/*
 * Callback interface through which the service reports back to this client. PelsaLiaCallbackStub
 * receives Binder transactions and dispatches codes 1 to 8 to the matching abstract method. It
 * reads the arguments in exactly the order the sender wrote them. A subclass implements the eight
 * methods and is handed to IPelsaLia.setCallback. ParcelHelper reads an optional Parcelable that
 * was written with a leading presence int.
 */
package app.pelsalia.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPelsaLiaCallback extends IInterface {
    void onEnabledChanged(boolean z);

    void onEvent(String command, Bundle bundle);

    void onLayoutChanged(int style, int shape, int size, int exquisiteStyle, int oldStyle, int oldShape, int oldSize, int oldExquisiteStyle);

    void onPositionChanged(int position, int lastPosition);

    void onRectChanged(int i, int i2, int i3, int i4, int i5, int i6);

    void onSizeChanged(int i, int i2);

    void onStart();

    void onVisibilityChanged(boolean enabled);

    abstract class PelsaLiaCallbackStub extends Binder implements IPelsaLiaCallback {
        public PelsaLiaCallbackStub() {
            // Attaching under the callback descriptor lets queryLocalInterface hand this object
            // directly to callers in the same process.
            attachInterface(this, "com.vivo.pelsalia.IPelsaLiaCallback");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Calls with codes from 1 to 16777215 must begin with the callback's interface token.
            // enforceInterface throws on a mismatch, so a wrongly addressed call never reaches a
            // handler.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.vivo.pelsalia.IPelsaLiaCallback");
            }
            // The one special code outside the switch is answered with the descriptor string
            // instead of being dispatched.
            if (code != 1598968902) {
                boolean z = false;
                switch (code) {
                    case 1:
                        onStart();
                        break;
                    case 2:
                        // Eight ints are read in order: the new style, shape, size and exquisite
                        // style, then the four old values.
                        onLayoutChanged(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                        break;
                    case 3:
                        onEvent(data.readString(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                        break;
                    case 4:
                        onPositionChanged(data.readInt(), data.readInt());
                        break;
                    case 5:
                        // Booleans arrive as ints: any non-zero value is true and zero is false.
                        if (data.readInt() != 0) {
                            z = true;
                        }
                        onVisibilityChanged(z);
                        break;
                    case 6:
                        if (data.readInt() != 0) {
                            z = true;
                        }
                        onEnabledChanged(z);
                        break;
                    case 7:
                        onRectChanged(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                        break;
                    case 8:
                        onSizeChanged(data.readInt(), data.readInt());
                        break;
                    // Unknown codes go to Binder's default handling, which skips the
                    // writeNoException below.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
                // A successful dispatch writes a no-exception header, so the caller's
                // readException returns normally.
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.vivo.pelsalia.IPelsaLiaCallback");
            return true;
        }
    }

    class ParcelHelper {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // A leading 0 means the sender wrote null. Any other value means the object follows,
            // and the creator reads it from the current position.
            if (parcel.readInt() == 0) {
                return null;
            }
            return creator.createFromParcel(parcel);
        }
    }

}
