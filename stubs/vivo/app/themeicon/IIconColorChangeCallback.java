// Stand-in for the device maker's binder callback vivo.app.themeicon.IIconColorChangeCallback,
// through which the theme service tells listeners that the theme's icon colors changed.
package vivo.app.themeicon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IIconColorChangeCallback extends IInterface {
    void onIconColorChanged(int item, int backColor, int foreColor, int mainColor,
            boolean isDarkIcon, boolean iconMonoStyle) throws RemoteException;

    abstract class Stub extends Binder implements IIconColorChangeCallback {
        private static final String DESCRIPTOR = "vivo.app.themeicon.IIconColorChangeCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
