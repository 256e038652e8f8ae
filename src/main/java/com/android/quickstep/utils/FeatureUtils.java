/*
 * Gathers device feature switches into static fields read once at class load, from system
 * properties, FtFeature attributes of the recents feature, the build SDK and the product model
 * string. Static fields are set in textual order, so PRODUCT and FEATURE_CAMERA_RATE60 are already
 * set when later initializers use them. Most flags combine a recents attribute with a
 * model-substring match through isProductAny.
 */
package com.android.quickstep.utils;

import app.services.SystemPropertyReader;

import android.os.Build;
import android.os.FtBuild;
import android.util.FtDeviceInfo;
import android.util.FtFeature;

public class FeatureUtils {
    private static final String TAG = "FeatureUtils";

    private static final String FEATURE_RECENTS = "vivo.software.recents";

    //机型信息
    private static final String PRODUCT = SystemPropertyReader.getProperty("ro.vivo.product.model", "");

    public static final boolean BOTTOM_ACTIONS_COMBINED = true;

    public static final boolean IS_XFLIP_DEVICE = "flip".equals(FtDeviceInfo.getDeviceType());

    public static final float ROM_VERSION = FtBuild.getRomVersion();

    //底部小白条高度
    public static final int BOTTOM_BAR_PORTRAIT_SIZE = SystemPropertyReader.getProperty("persist.vivo.bottom.bar.portrait.size", 14);
    /**
     * Falls back to 18 when the property is unset; the portrait value above falls back to 14.
     */
    public static final int BOTTOM_BAR_LANDSCAPE_SIZE = SystemPropertyReader.getProperty("persist.vivo.bottom.bar.landscape.size", 18);

    public static final int LAUNCHER_BOTTOM_BAR_PORTRAIT_SIZE = SystemPropertyReader.getProperty("persist.vivo.launcher.bottom.portrait.size", 30);

    //滑动切换app角度
    public static final float SWITCH_APP_ANGLE = SystemPropertyReader.getProperty("persist.vivo.switchapp.angle", 45.0f);
    //是否是mtk平台
    public static boolean IS_MTK_PLATFORM = "MTK".equals(SystemPropertyReader.getProperty("ro.vivo.product.solution", ""));

    /**
     * Needs both an SDK of at least UPSIDE_DOWN_CAKE and the debug property; the property counts
     * as true when unset.
     */
    public static final boolean ENABLE_SHELL_TRANSITIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            && SystemPropertyReader.getProperty("persist.wm.debug.shell_transit", true);
    public static final boolean SDK_AT_LEAST_U = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    public static final boolean FEATURE_SUPPORT_PAIR_TASK = FtFeature.isFeatureSupport("vivo.software.splitrecents");
    private static final boolean FEATURE_SUPPORT_MONSTER_MODE = FtFeature.isFeatureSupport("vivo.software.monstermode");
    public static boolean FEATURE_ROUND_CORNER_NEED_CHANGE = true;
    public static final boolean ENABLE_SPLIT_SCREEN_FOR_T = true;
    public static boolean FEATURE_NO_ANIMATION_HORIZONTAL_SWIPE = FtFeature.isFeatureSupport("vivo.software.no.animation.horizontal.swipe");
    /**
     * On if any one of three sources says so: the platform feature, the camera_rate60 attribute or
     * a matching model.
     */
    public static final boolean FEATURE_CAMERA_RATE60 = FtFeature.isFeatureSupport("vivo.software.recents.camera60hz") || getRecentAttrBoolean("camera_rate60", false) ||  isProductAny("PD2285");
    public static final boolean FEATURE_CAMERA_RATE90 = getRecentAttrBoolean("camera_rate90", false);
    public static final boolean FEATURE_RECENTS_SHOWING_FPS90 = getRecentAttrBoolean("recents_showing_fps90", false) || isProductAny("PD2283");
    public static final boolean FEATURE_RECENTS_SCROLL_BOOST_SF
            = getRecentAttrBoolean("recents_scroll_boost_sf", false) || isProductAny("PD2283", "PD2304");
    //隐藏负一屏
    public static final boolean FEATURE_HIDE_HIBOARD = getRecentAttrBoolean("hide_hiboard", false) || FEATURE_CAMERA_RATE60;
    //百度地图不同步差异化绘制参数
    public static final boolean FEATURE_BAIDUMAP_UNSYNC = getRecentAttrBoolean("baidumap_unsync", false) || PRODUCT.contains("PD2283");
    /**
     * Set by the static block below rather than inline, because the level and the flag are derived
     * together from one attribute.
     */
    public static boolean FEATURE_RECENTS_SCROLL_BOOST_GPU;
    public static int FEATURE_RECENTS_SCROLL_BOOST_GPU_LEVEL;
    static {
        //未配置时取-1，按机型决定默认值
        int levelDefault = strToInt(FtFeature.getFeatureAttribute(FEATURE_RECENTS, "recents_scroll_boost_gpu", "-1"), -1);
        // Example: attribute "2" gives flag true and level 2. A missing or non-numeric attribute
        // parses to -1 and falls through to the model check, which gives level 1 for the listed
        // model and otherwise flag false with level -1.
        if (levelDefault >= 0) {
            FEATURE_RECENTS_SCROLL_BOOST_GPU = levelDefault >= 0;
            FEATURE_RECENTS_SCROLL_BOOST_GPU_LEVEL = levelDefault;
        } else {
            if(PRODUCT.contains("PD2304")){
                FEATURE_RECENTS_SCROLL_BOOST_GPU = true;
                FEATURE_RECENTS_SCROLL_BOOST_GPU_LEVEL = 1;
            } else{
                FEATURE_RECENTS_SCROLL_BOOST_GPU = false;
                FEATURE_RECENTS_SCROLL_BOOST_GPU_LEVEL = -1;
            }
        }
    }
    /**
     * Needs both a ROM version of at least 14.0 and the recents_app_hide_new attribute.
     */
    public static final boolean FEATURE_RECENT_APP_HIDE_NEW = ROM_VERSION >= 14.0f && getRecentAttrBoolean("recents_app_hide_new", false);
    public static final boolean FEATURE_DEFER_FRAME = getRecentAttrBoolean("defer_frame", false) || isProductAny("PD2323");


    /**
     * Substring match against the model string; with no arguments, or when no argument occurs in
     * it, returns false.
     */
    private static boolean isProductAny(String... product) {
        for (String s : product) {
            if (PRODUCT.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启百度地图不同步绘制且包名为百度地图时返回true
     */
    public static boolean isBaiduMapLaunchUnSync(String packageName) {
        // Checks the feature flag first; only then is the package compared with the single package
        // name below.
        if (!FEATURE_BAIDUMAP_UNSYNC) {
            return false;
        }
        return "com.baidu.BaiduMap".equals(packageName);
    }

    private static boolean getRecentAttrBoolean(String key, boolean def) {
        // Only the exact string "true" counts; the default is passed as "true" or "false", so a
        // fallback value is compared the same way.
        return "true".equals(FtFeature.getFeatureAttribute(FEATURE_RECENTS, key, Boolean.toString(def)));
    }

    public static boolean isCameraNotKillProduct() {
        return isProductAny("2162", "2163");
    }

    public static boolean isExport() {
        return false;
    }

    public static boolean isLandscapeNotSupportFlowHandAnimation() {
        return isProductAny("1829", "1806");
    }

    private static int strToInt(String str, int def) {
        // A null or non-numeric string throws NumberFormatException, which yields def.
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean shouldSupportAnimationTrial() {
        return true;
    }

    public static boolean shouldReplaceMonsterModeSwitcher() {
        return FEATURE_SUPPORT_MONSTER_MODE;
    }
}
