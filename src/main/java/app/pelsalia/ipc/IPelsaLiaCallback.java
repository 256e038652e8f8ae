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

    void onEvent(String str, Bundle bundle);

    void onLayoutChanged(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8);

    void onPositionChanged(int i, int i2);

    void onRectChanged(int i, int i2, int i3, int i4, int i5, int i6);

    void onSizeChanged(int i, int i2);

    void onStart();

    void onVisibilityChanged(boolean z);

    abstract class PelsaLiaCallbackStub extends Binder implements IPelsaLiaCallback {
        public PelsaLiaCallbackStub() {
            attachInterface(this, "com.vivo.pelsalia.IPelsaLiaCallback");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.vivo.pelsalia.IPelsaLiaCallback");
            }
            if (i != 1598968902) {
                boolean z = false;
                switch (i) {
                    case 1:
                        onStart();
                        break;
                    case 2:
                        onLayoutChanged(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        break;
                    case 3:
                        onEvent(parcel.readString(), (Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                        break;
                    case 4:
                        onPositionChanged(parcel.readInt(), parcel.readInt());
                        break;
                    case 5:
                        if (parcel.readInt() != 0) {
                            z = true;
                        }
                        onVisibilityChanged(z);
                        break;
                    case 6:
                        if (parcel.readInt() != 0) {
                            z = true;
                        }
                        onEnabledChanged(z);
                        break;
                    case 7:
                        onRectChanged(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        break;
                    case 8:
                        onSizeChanged(parcel.readInt(), parcel.readInt());
                        break;
                    default:
                        return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeNoException();
                return true;
            }
            parcel2.writeString("com.vivo.pelsalia.IPelsaLiaCallback");
            return true;
        }
    }

    class ParcelHelper {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() == 0) {
                return null;
            }
            return creator.createFromParcel(parcel);
        }
    }

}
