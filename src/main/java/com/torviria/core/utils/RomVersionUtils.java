/*
 * Computes and caches a ROM version that combines a manifest meta-data setting with the system ROM
 * version, and passes ROM name and version reads through to ReflectUtils2. getMergedRomVersion
 * stores its result in the public static mergedRomVersion, so later calls return the cached value
 * without rereading the manifest. hasMergedRomVersion records whether that cached value came from
 * the meta-data.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 获取系统ROM版本号工具类
 *
 */
public class RomVersionUtils {
    /**
     * -1 means the value has not been computed yet; getMergedRomVersion returns any other value as
     * is.
     */
    public static float mergedRomVersion = -1;
    /**
     * True only when the cached value came from the torviria.version.limit meta-data entry.
     */
    public static boolean hasMergedRomVersion = false;

    /**
     * @return 获取系统ROM的名称
     */
    public static String getRomName() {
       return ReflectUtils2.getRomName();
    }
    /**
     * @return 获取系统ROM的版本号
     */
    public static float getRomVersion() {
        return ReflectUtils2.getRomVersion();
    }

    /**
     * 读取清单文件 meta-data 中的 torviria.version.limit：
     * 配置值为 -1 时返回 Float.MAX_VALUE；海外且非 vos 系统时返回 1.0；
     * 否则取配置值与系统版本号中的较大值。未配置或读取失败时返回系统版本号。结果会被缓存。
     *
     * @param context Context
     * @return 获取合并版本号
     */
    public static float getMergedRomVersion(Context context) {
        if (mergedRomVersion != -1) {
            return mergedRomVersion;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object object = metaData.get("torviria.version.limit");
                if (object != null) {
                    String configMergedFlagStr = object.toString();
                    if (!TextUtils.isEmpty(configMergedFlagStr)) {
                        // A value that is not a number throws here and lands in the catch block,
                        // so the system version is used instead.
                        float configFlag = Float.parseFloat(configMergedFlagStr);
                        // 处理UI 裁剪
                        if (configFlag == -1) {
                            //始终使用最新的样式
                            mergedRomVersion = Float.MAX_VALUE;
                        } else if (!ReflectUtils2.isOverseas() || TextUtils.equals(getRomName(), "vos")) {
                            // Example: a configured 12 on ROM version 13 gives 13, while a
                            // configured 15 on version 13 gives 15.
                            mergedRomVersion = Math.max(Float.parseFloat(configMergedFlagStr),
                                    getRomVersion());
                        } else {
                            LogUtils2.i("overseas is not vos");
                            mergedRomVersion = 1.0f;
                        }
                        hasMergedRomVersion = true;
                        LogUtils2.i("getMergedRomVersion sMergedRomVersion : " + mergedRomVersion + " , vcore_5.0.0.8");
                        return mergedRomVersion;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.e(LOG_TAG, "getMergedRomVersion error = ", e);
        }
        // Reached when the meta-data is absent, empty or unreadable. The system version is cached,
        // so the manifest is not read again unless that version is itself -1.
        hasMergedRomVersion = false;
        return mergedRomVersion = getRomVersion();
    }

    final private static String LOG_TAG = "VRomVersionUtils";

    /**
     * @param version
     * @return 判断版本号是否低于15
     */
    public static boolean isBelow15(float version) {
        return version < 15.0f;
    }
}
