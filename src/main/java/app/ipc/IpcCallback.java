package app.ipc;

import android.os.IInterface;

/**
 * The callback binder that IpcInvoker.invoke hands to the remote side with its Bundle.
 */
public interface IpcCallback extends IInterface {
}
