/*
 * Marker interface that adds nothing to Android's IInterface contract.
 */
package app.binder;

import android.os.IInterface;

public interface RemoteBinder extends IInterface {
}
