/*
 * Backs up and restores the recents privacy settings through the DataBackupRestore chunk protocol.
 * In mode 4, onInit loads two flags from the "privacy_settings" preferences plus the self-privacy
 * package list, and onRead packs them into one byte array: flag bytes at 0 and 1, an optional
 * marker byte 2 when FEATURE_RECENT_APP_HIDE_NEW is set, then the UTF-8 text of List.toString().
 * In mode 5, onInit stores the context and onWrite parses the same layout, writes the flags back
 * and keeps only packages that have a launcher activity. onBackup and onRestore only report start
 * and finish.
 */
package com.android.quickstep.easytransfer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.WhiteListHelper;
import com.android.quickstep.utils.FeatureUtils;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BlurBackupRestoreDataChunk extends DataBackupRestore {
    private static final byte OFF = 0;
    private static final byte ON = 1;
    /**
     * Marker value placed at index 2 to tell a receiver the list text starts at index 3.
     */
    private static final byte RECENT_APP_HIDE_NEW_STYLE_FLAG = 2;
    private static final String TAG = "BlurBackupRestoreDataChunk";
    private Context mContext;
    private int mMode;
    /**
     * Set by onInit in mode 4 and cleared after one onRead, so the next onRead returns -1 to
     * signal that the chunk is finished.
     */
    private boolean mReaded;
    private List<String> mSelfPrivacyList;
    /**
     * Default to true, matching the preference defaults used when nothing was saved.
     */
    private boolean mIsPrivacySettingOn = true;
    private boolean mIsDynamicSettingOn = true;

    @Override
    public String getInfo(int key) {
        return "";
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        LogUtils.d(TAG, "onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        progressCallBack.onStart(0);
        progressCallBack.onFinish(0);
        return true;
    }

    @Override
    public void onClose() {
        LogUtils.d(TAG, "onClose");
        super.onClose();
    }

    @Override
    public boolean onInit(Context context, int mode) {
        LogUtils.d(TAG, "onInit() called with: mode = [" + mode + "]");
        this.mMode = mode;
        // Modes 0 to 3 are accepted without setup, 4 prepares reading, 5 keeps the context for
        // writing, and any other mode is rejected.
        if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
            if (mode != 4) {
                if (mode != 5) {
                    return false;
                }
                this.mContext = context;
            } else {
                LogUtils.d(TAG, "onInit======DataBackupRestore.MODE_GET_DAT");
                if (context == null) {
                    LogUtils.e(TAG, "context == null");
                    return false;
                }
                SharedPreferences utilsPreferences = context.getSharedPreferences("privacy_settings", 0);
                this.mIsPrivacySettingOn = utilsPreferences.getBoolean("recent_privacy_setting", true);
                this.mIsDynamicSettingOn = utilsPreferences.getBoolean("recent_dynamic_privacy_setting", true);
                LogUtils.d(TAG, "isPrivacySettingOn " + this.mIsPrivacySettingOn + ";isDynamicSettingOn " + this.mIsDynamicSettingOn);
                this.mSelfPrivacyList = WhiteListHelper.getInstance(context).getSelfPrivacyPkgnamesFromSharedPrefs();
                for (int i = 0; i < this.mSelfPrivacyList.size(); i++) {
                    LogUtils.d(TAG, this.mSelfPrivacyList.get(i));
                }
                this.mReaded = true;
            }
        }
        return true;
    }

    @Override
    public int onRead(byte[] total) {
        LogUtils.d(TAG, "onRead");
        if (!this.mReaded) {
            return -1;
        }
        if (this.mSelfPrivacyList == null) {
            LogUtils.e(TAG, "onRead() mSelfPrivacyList == null");
            return -1;
        }
        byte[] pgkNameBytes = this.mSelfPrivacyList.toString().getBytes(StandardCharsets.UTF_8);
        // Without the feature there is no marker byte and the list text follows the two flags
        // directly.
        int rightStart = 3;
        if (!FeatureUtils.FEATURE_RECENT_APP_HIDE_NEW) {
            rightStart = 2;
        }
        byte[] tmpBytes = new byte[pgkNameBytes.length + rightStart];
        tmpBytes[0] = this.mIsPrivacySettingOn ? (byte) 1 : (byte) 0;
        tmpBytes[1] = this.mIsDynamicSettingOn ? (byte) 1 : (byte) 0;
        if (FeatureUtils.FEATURE_RECENT_APP_HIDE_NEW && tmpBytes.length > 2) {
            tmpBytes[2] = 2;
            LogUtils.d(TAG, " total[2] = " + ((int) tmpBytes[2]));
        }
        System.arraycopy(pgkNameBytes, 0, tmpBytes, rightStart, pgkNameBytes.length);
        ByteArrayInputStream instream = new ByteArrayInputStream(tmpBytes);
        int enReadLength = 0;
        // A single read copies at most total.length bytes and mReaded is cleared regardless, so
        // the whole chunk must fit in total.
        try {
            enReadLength = 0 + instream.read(total);
        } catch (IOException e) {
            LogUtils.e(TAG, "SDK read from module failed:" + e);
        }
        this.mReaded = false;
        LogUtils.d(TAG, "onRead: length = " + enReadLength);
        return enReadLength;
    }

    @Override
    public void onReadFinish(int reseverd) {
        super.onReadFinish(reseverd);
        LogUtils.d(TAG, "onReadFinish() called with: code = [" + reseverd + "]");
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        LogUtils.d(TAG, "onRestore() called with: progressCallBack = [" + progressCallBack + "]");
        progressCallBack.onStart(0);
        progressCallBack.onFinish(0);
        return true;
    }

    @Override
    public boolean setInfo(int key, String value) {
        return true;
    }

    @Override
    public void onWrite(byte[] raw, int offset, int len) {
        LogUtils.d(TAG, "onWrite() called with: bytes = [" + raw + "], off = [" + offset + "], len = [" + len + "]");
        if (this.mContext == null) {
            LogUtils.e(TAG, "onWrite  mContext == null");
            return;
        }
        SharedPreferences.Editor editor = this.mContext.getSharedPreferences("privacy_settings", 0).edit();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(raw, offset, len);
            bos.flush();
            byte[] tmpBytes = bos.toByteArray();
            // Both flag bytes are required; shorter input changes no preference.
            if (tmpBytes.length < 2) {
                LogUtils.e(TAG, "onWrite =====  tmpBytes.length < 2 字节数组小于2");
                return;
            }
            boolean privacySettingIsEnable = tmpBytes[0] == 1;
            boolean privacyModeIsOpen = tmpBytes[1] == 1;
            int rightStart = 2;
            // When byte 2 is not the marker, the sender wrote no marker, so the list text starts
            // at index 2, and a disabled privacy setting forces the dynamic setting off too.
            if (FeatureUtils.FEATURE_RECENT_APP_HIDE_NEW && tmpBytes.length > 2) {
                boolean hasRecentHideNewStyleFlag = tmpBytes[2] == 2;
                if (!hasRecentHideNewStyleFlag && !privacySettingIsEnable) {
                    privacyModeIsOpen = false;
                }
                if (hasRecentHideNewStyleFlag) {
                    rightStart = 3;
                }
                LogUtils.d(TAG, "onWrite tmpBytes[2] = " + ((int) tmpBytes[2]) + ", privacySetting = " + privacySettingIsEnable + ", dynamicPrivacySetting = " + privacyModeIsOpen);
            }
            // The flags are saved before the list is parsed, so they are applied even if the list
            // turns out empty or parsing fails.
            editor.putBoolean("recent_privacy_setting", privacySettingIsEnable);
            editor.putBoolean("recent_dynamic_privacy_setting", privacyModeIsOpen);
            editor.apply();
            String total = new String(tmpBytes, rightStart, tmpBytes.length - rightStart, StandardCharsets.UTF_8);
            // An empty list arrives as "[]" (2 characters); in that case saveSelfPrivacyPkgnames
            // is not called and the existing saved list stays.
            if (total.length() < 3) {
                LogUtils.e(TAG, "onWrite =====  total.length() < 3 字符串数组为空");
                return;
            }
            // Strip the surrounding brackets of the List.toString() form written by onRead
            String selfPrivacyApp = total.substring(1, total.length() - 1);
            LogUtils.d(TAG, "onWrite ========self privacy app list" + selfPrivacyApp);
            PackageManager manager = this.mContext.getPackageManager();
            // Collects every package that has a launcher activity on this device.
            Intent mainIntent = new Intent("android.intent.action.MAIN", (Uri) null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(mainIntent, 0);
            HashSet<String> pkgSet = new HashSet<>();
            for (ResolveInfo resolveInfo : resolveInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    String pkgName = activityInfo.packageName;
                    if (pkgName == null) {
                        continue;
                    } else {
                        pkgSet.add(pkgName);
                    }
                }
            }
            List<String> selfPrivacyList = new ArrayList<>();
            // Splits on ", ", the separator of List.toString(); packages without a launcher
            // activity here are dropped, so "a.b, x.y" with only a.b present saves [a.b].
            for (String pkgName2 : selfPrivacyApp.split(", ")) {
                if (pkgSet.contains(pkgName2)) {
                    selfPrivacyList.add(pkgName2);
                }
            }
            WhiteListHelper.getInstance(this.mContext).saveSelfPrivacyPkgnames(selfPrivacyList);
        } catch (Exception e) {
            LogUtils.e(TAG, "SDK write to module failed:" + e);
        }
    }

    @Override
    public void onWriteFinish(int reseverd) {
        super.onWriteFinish(reseverd);
        LogUtils.d(TAG, "onWriteFinish() called with: code = [" + reseverd + "]");
    }
}
