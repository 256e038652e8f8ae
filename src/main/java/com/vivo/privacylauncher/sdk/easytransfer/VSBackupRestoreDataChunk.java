/*
 * Serves launcher settings to a transfer framework by overriding the DataBackupRestore callbacks.
 * onInit records the mode and the VsEasyTransferManager. onBackup or onRestore does the work
 * through that manager. Data leaves through onRead and arrives through onWrite. The framework must
 * call onInit first, since it sets dataHelper and, for mode 5, the output stream that onWrite and
 * onWriteFinish need; onClose then releases the stream that belongs to the mode. getInfo and
 * setInfo carry a device-compatibility handshake: setInfo stores the peer's device description
 * through SpProxy, and a later getInfo query compares it with the current device and returns a
 * CompatResult JSON.
 */
package com.vivo.privacylauncher.sdk.easytransfer;

import app.launcher.util.SpProxy;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.privacylauncher.sdk.easytransfer.entity.CompatResult;

import app.launcher.backup.DeviceCompatInfo;
import app.launcher.backup.VsEasyTransferManager;

import app.log2.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Transfer chunk for launcher settings. Mode 4 sends the settings JSON that onBackup collects out
 * through onRead. Mode 5 collects bytes from onWrite and hands them to the manager when writing
 * finishes.
 */
public class VSBackupRestoreDataChunk extends DataBackupRestore {
    private static final String TAG = "VSBackupRestoreDataChunk";

    /**
     * Set only by onBackup when the manager yields settings JSON; onRead drains it, and onClose in
     * mode 4 closes and clears it.
     */
    public InputStream inputStream = null;
    /**
     * Created by onInit only for mode 5; it accumulates every onWrite chunk until onWriteFinish
     * turns the whole buffer into a string.
     */
    public OutputStream outputStream = null;
    public VsEasyTransferManager dataHelper = null;
    /**
     * Byte count returned by the most recent successful read, which is -1 once the stream is
     * drained.
     */
    public int length;
    public Context context;
    /**
     * Kept so onClose knows which of the two streams to release.
     */
    public int mode;

    /**
     * Modes 0 to 4 are accepted without creating a stream (onBackup makes mode 4's), and any other
     * unlisted mode returns false. The manager is fetched for every mode, so onBackup and onRestore
     * can use it whatever the mode.
     */
    @Override
    public boolean onInit(Context context, int mode) {
        AppLogger.debug(TAG, "onInit() called with: mode = [" + mode + "]");
        dataHelper = VsEasyTransferManager.getInstance();
        this.mode = mode;
        this.context = context;
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                outputStream = new ByteArrayOutputStream();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onBackup(ProgressCallBack callBack) {
        AppLogger.debug(TAG, "onBackup() called with: progressCallBack = [" + callBack + "]");
        // Without a callback or manager nothing is collected and inputStream stays null, yet true
        // is still returned, so onRead then reports -1 at once.
        if (callBack != null && dataHelper != null) {
            callBack.onStart(0);
            dataHelper.getLauncherSettings(callBack);
            // Fetched only after getLauncherSettings has run with the callback; a null result also
            // leaves inputStream null.
            JSONObject jsonObject = dataHelper.getSettingsJson();
            if (jsonObject != null) {
                inputStream = new ByteArrayInputStream(jsonObject.toString().getBytes());
            }
        }
        return true;
    }

    @Override
    public boolean onRestore(ProgressCallBack callBack) {
        AppLogger.debug(TAG, "onRestore() called with: progressCallBack = [" + callBack + "]");
        // Only starts progress and delegates; the bytes received through onWrite reach the manager
        // separately, in onWriteFinish.
        if (callBack != null && dataHelper != null) {
            callBack.onStart(0);
            dataHelper.restoreLauncherSettings(callBack);
        }
        return true;
    }

    @Override
    public String getInfo(int what) {
        // Exact matches are tested first, so 4096 and 8192 return the current device description
        // and never reach the bit tests below; 16384 reports support with every other field at its
        // default.
        if (what == 16384) {
            CompatResult result = new CompatResult();
            result.setSupport(CompatResult.SUPPORT);
            return result.toJsonString();
        } else if (what == 4096) {
            return new DeviceCompatInfo().toJson();
        } else if (what == 8192) {
            return new DeviceCompatInfo().toJson();
        } else if ((what & 0x8000) == 0x8000) {
            if ((what & 0x1000) == 0x1000) {
                // Reads the description that setInfo stored for 8192.
                String jsonDeviceInfo = SpProxy.getDeviceInfo(true);
                if (!TextUtils.isEmpty(jsonDeviceInfo)) {
                    DeviceCompatInfo oldInfo = new DeviceCompatInfo(jsonDeviceInfo);
                    DeviceCompatInfo newInfo = new DeviceCompatInfo();
                    // The stored description is cleared before comparing, so a repeated query
                    // finds none and falls through to the compatible result below.
                    SpProxy.saveDeviceInfo(true, "");
                    // Here the current device is the target and the stored one is the source.
                    if (isTransferCompat(newInfo, oldInfo)) {
                        CompatResult result = new CompatResult();
                        result.setSupport(CompatResult.SUPPORT);
                        result.setCode(CompatResult.SUCCESS);
                        result.setData(CompatResult.COMPAT);
                        result.setPermissions(new String[0]);
                        return result.toJsonString();
                    }
                    CompatResult result = new CompatResult();
                    // The code starts at -32 and changes by device type: a current type of 0 gives
                    // -16, otherwise a nonzero stored type gives 0. For example, current 11 with
                    // stored 5 gives 0, while current 11 with stored 0 keeps -32. Support stays at
                    // the CompatResult default of 1.
                    int errorCode = -32;
                    if (newInfo.deviceType == 0) {
                        errorCode = -16;
                    } else if (oldInfo.deviceType != 0) {
                        errorCode = 0;
                    }
                    result.setCode(errorCode);
                    return result.toJsonString();
                }
                // With nothing stored, the query is answered as compatible.
                CompatResult result = new CompatResult();
                result.setSupport(CompatResult.SUPPORT);
                result.setCode(CompatResult.SUCCESS);
                result.setData(CompatResult.COMPAT);
                result.setPermissions(new String[0]);
                return result.toJsonString();
            } else if ((what & 0x2000) == 0x2000) {
                // Mirrors the branch above, using the description that setInfo stored for 4096.
                String jsonDeviceInfo2 = SpProxy.getDeviceInfo(false);
                if (!TextUtils.isEmpty(jsonDeviceInfo2)) {
                    DeviceCompatInfo oldInfo2 = new DeviceCompatInfo(jsonDeviceInfo2);
                    DeviceCompatInfo newInfo2 = new DeviceCompatInfo();
                    SpProxy.saveDeviceInfo(false, "");
                    // The roles are swapped: the stored device is the target and the current
                    // device the source, and the error code below tests the stored type first.
                    if (isTransferCompat(oldInfo2, newInfo2)) {
                        CompatResult result = new CompatResult();
                        result.setSupport(CompatResult.SUPPORT);
                        result.setCode(CompatResult.SUCCESS);
                        result.setData(CompatResult.COMPAT);
                        result.setPermissions(new String[0]);
                        return result.toJsonString();
                    }
                    CompatResult result2 = new CompatResult();
                    int errorCode2 = -32;
                    if (oldInfo2.deviceType == 0) {
                        errorCode2 = -16;
                    } else if (newInfo2.deviceType != 0) {
                        errorCode2 = 0;
                    }
                    result2.setCode(errorCode2);
                    return result2.toJsonString();
                }
                CompatResult result3 = new CompatResult();
                result3.setSupport(CompatResult.SUPPORT);
                result3.setCode(CompatResult.SUCCESS);
                result3.setData(CompatResult.COMPAT);
                result3.setPermissions(new String[0]);
                return result3.toJsonString();
            }
        }
        // Everything else goes to the base class, including bit 0x8000 with neither 0x1000 nor
        // 0x2000.
        return super.getInfo(what);
    }

    // Device type 11 is only compatible with device type 11, and the other types only with each other.
    public final boolean isTransferCompat(DeviceCompatInfo targetInfo, DeviceCompatInfo srcInfo) {
        AppLogger.verbose(TAG, "isTransferCompat oldInfo.deviceType: " + targetInfo.deviceType
                + " newInfo.deviceType: " + srcInfo.deviceType);

        if (targetInfo.deviceType == 11) {
            return srcInfo.deviceType == 11;
        } else {
            return srcInfo.deviceType != 11;
        }
    }

    @Override
    public boolean setInfo(int what, String whatInfo) {
        try {
            AppLogger.debug(TAG, "setInfo. var1: " + what + " var2: " + whatInfo);
            // 4096 saves under key false and 8192 under key true; getInfo's 0x2000 and 0x1000
            // branches read those keys back. Any other value, or a failure while saving, returns
            // false.
            if (what == 4096) {
                SpProxy.saveDeviceInfo(false, whatInfo);
                return true;
            } else if (what == 8192) {
                SpProxy.saveDeviceInfo(true, whatInfo);
                return true;
            }
        } catch (Exception e) {
            AppLogger.warnWithThrowable(TAG, "setInfo exception: ", e);
        }
        return false;
    }

    @Override
    public int onRead(byte[] buffer) {
        // Reached in mode 5, after onClose, or when onBackup produced no JSON; -1 tells the caller
        // there is no data.
        if (inputStream == null) {
            return -1;
        }
        try {
            // ByteArrayInputStream copies up to buffer.length bytes per call and returns -1 once
            // all bytes have been read.
            length = inputStream.read(buffer);
        } catch (IOException e) {
            AppLogger.errorWithThrowable(TAG, "", e);
            return -1;
        }
        AppLogger.debug(TAG, "onRead: mLength = " + length);
        return length;
    }

    @Override
    public void onWrite(byte[] buffer, int offset, int count) {
        AppLogger.debug(TAG, "onWrite() called with: bytes = [" + Arrays.toString(buffer) + "], off = [" + offset + "], len = [" + count + "]");
        // Chunks are ignored unless onInit ran with mode 5; a write failure is logged and that
        // chunk is dropped.
        if (outputStream != null) {
            try {
                outputStream.write(buffer, offset, count);
                outputStream.flush();
            } catch (IOException e) {
                AppLogger.errorWithThrowable(TAG, "", e);
            }
        }
    }

    @Override
    public void onReadFinish(int result) {
        super.onReadFinish(result);
        AppLogger.debug(TAG, "onReadFinish() called with: code = [" + result + "]");
    }

    @Override
    public void onWriteFinish(int result) {
        super.onWriteFinish(result);
        AppLogger.debug(TAG, "onWriteFinish() called with: code = [" + result + "]");
        // Runs whatever the result code is, and hands over everything written so far, decoded with
        // the platform default charset.
        if (dataHelper != null && outputStream != null) {
            dataHelper.setJsonData(outputStream.toString());
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        try {
            // Only the stream that belongs to the current mode is closed and nulled, so a later
            // onRead returns -1 and a later onWriteFinish does nothing.
            if (mode == 4 && inputStream != null) {
                inputStream.close();
                inputStream = null;
            } else if (mode == 5 && outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            AppLogger.errorWithThrowable(TAG, "", e);
        }
    }
}
