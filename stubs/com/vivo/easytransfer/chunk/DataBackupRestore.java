// Stand-in for the phone-clone transfer SDK's com.vivo.easytransfer.chunk.DataBackupRestore: the
// app's data chunk that EasyTransferService drives through one transfer session.
package com.vivo.easytransfer.chunk;

import android.content.Context;

public abstract class DataBackupRestore {
    /** Starts a session in mode (4: the host reads data, 5: the host writes data). */
    public abstract boolean onInit(Context context, int mode);

    public abstract boolean onBackup(ProgressCallBack callBack);

    public abstract boolean onRestore(ProgressCallBack callBack);

    /** Fills buffer with the next data; the count, or -1 at the end. */
    public abstract int onRead(byte[] buffer);

    public abstract void onWrite(byte[] buffer, int offset, int count);

    /** The chunk's answer to query what; none by default. */
    public String getInfo(int what) {
        return null;
    }

    /** Takes information what from the host; not taken by default. */
    public boolean setInfo(int what, String info) {
        return false;
    }

    public void onReadFinish(int result) {
    }

    public void onWriteFinish(int result) {
    }

    public void onClose() {
    }
}
