// Stand-in for the phone-clone transfer SDK's com.vivo.easytransfer.service.EasyTransferService:
// the service that the transfer host binds to. It creates the app's DataBackupRestore, named by
// the service's meta-data "com.vivo.easytransfer.chunk", and hands each call of the host's
// session to it.
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

public abstract class EasyTransferService extends Service {
    public static final String META_DATA_CHUNK = "com.vivo.easytransfer.chunk";
    private static final String TAG = "EasyTransferService";

    private final TransferBinder mBinder = new TransferBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** The app's chunk class, from the service's meta-data; null when it names none. */
    private DataBackupRestore createChunk() {
        try {
            Bundle meta = getPackageManager().getServiceInfo(
                    new ComponentName(this, getClass()), PackageManager.GET_META_DATA).metaData;
            String name = meta == null ? null : meta.getString(META_DATA_CHUNK);
            return name == null ? null
                    : (DataBackupRestore) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no data chunk", e);
            return null;
        }
    }

    /**
     * The host's side of a session: init, then the calls of its mode (4: backup, then read until
     * -1 and readFinish; 5: write and writeFinish, then restore), then close.
     */
    public class TransferBinder extends Binder {
        private DataBackupRestore mChunk;

        /** Starts a session with a new chunk; false when the chunk is missing or refuses mode. */
        public synchronized boolean init(int mode) {
            close();
            mChunk = createChunk();
            return mChunk != null && mChunk.onInit(EasyTransferService.this, mode);
        }

        public synchronized String getInfo(int what) {
            return mChunk == null ? null : mChunk.getInfo(what);
        }

        public synchronized boolean setInfo(int what, String info) {
            return mChunk != null && mChunk.setInfo(what, info);
        }

        public synchronized boolean backup(ProgressCallBack callBack) {
            return mChunk != null && mChunk.onBackup(callBack);
        }

        public synchronized boolean restore(ProgressCallBack callBack) {
            return mChunk != null && mChunk.onRestore(callBack);
        }

        public synchronized int read(byte[] buffer) {
            return mChunk == null ? -1 : mChunk.onRead(buffer);
        }

        public synchronized void readFinish(int result) {
            if (mChunk != null) {
                mChunk.onReadFinish(result);
            }
        }

        public synchronized void write(byte[] buffer, int offset, int count) {
            if (mChunk != null) {
                mChunk.onWrite(buffer, offset, count);
            }
        }

        public synchronized void writeFinish(int result) {
            if (mChunk != null) {
                mChunk.onWriteFinish(result);
            }
        }

        public synchronized void close() {
            if (mChunk != null) {
                mChunk.onClose();
                mChunk = null;
            }
        }
    }
}
