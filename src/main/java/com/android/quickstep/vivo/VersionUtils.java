/*
 * Collects device-specific switches and tuning values that decide how recents, gestures and
 * animations behave on the current product. Most values are read once at class load from system
 * properties, feature attributes and the product model; the gesture-bar sizes and switch-app
 * values are read again on every call. The product-model checks look for fixed codes anywhere
 * inside the model string. Static fields and static blocks initialize in textual order, so later
 * flags such as the hiboard and scroll-boost switches can rely on the model and the camera flag
 * already being set.
 */
package com.android.quickstep.vivo;

import app.log2.AppLogger;

import android.os.Build;
import android.os.FtBuild;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.FtFeature;

import java.util.ArrayList;

public class VersionUtils {

    private static final String TAG = "VersionUtils";
    public static final int DEFER_FRAME_COUNT_FOR_HDR = 7;
    private static String sProduct = SystemProperties.get("ro.vivo.product.model", "");
    /**
     * isExport compares this against exactly "yes", so any other value, including the default
     * "no", counts as not overseas.
     */
    private static final String OVERSEAS = SystemProperties.get("ro.vivo.product.overseas", "no");
    /**
     * True only when the solution property is exactly "MTK"; the comparison is case-sensitive.
     */
    public static final boolean IS_MTK_PLATFORM = "MTK".equals(SystemProperties.get("ro.vivo.product.solution", ""));
    private static final String PROPERTY_SWITCH_APP_ANGLE = "persist.vivo.switchapp.angle";
    private static final String PROPERTY_SWITCH_APP_SHIFT_MIN_SIZE = "persist.vivo.switchapp.shift.min.size";
    private static final String PROPERTY_BOTTOM_BAR_PORTRAIT_SIZE = "persist.vivo.bottom.bar.portrait.size";
    private static final String PROPERTY_BOTTOM_BAR_LANDSCAPE_SIZE = "persist.vivo.bottom.bar.landscape.size";
    private static final int LAUNCHER_BOTTOM_BAR_PORTRAIT_SIZE = 30;
    // 底部手势导航区域设置开关
    private static boolean sIsSupportSetInputTouchRegion = Boolean.parseBoolean(FtFeature.getFeatureAttribute("vivo.software.gesturemonitor.region","bottom_gesture_support", "false"));
    /**
     * Whether shell transitions are enabled or not.
     */
    public static final boolean ENABLE_SHELL_TRANSITIONS = SystemProperties.getBoolean(
            "persist.wm.debug.shell_transit", /* default= */ true);

    private final static String FEATURE_RECENTS = "vivo.software.recents";
    private final static String FEATURE_MONSTERMODE = "vivo.software.monstermode";
    public final static boolean FEATURE_NO_ANIMATION_HORIZONTAL_SWIPE = FtFeature.isFeatureSupport("vivo.software.no.animation.horizontal.swipe");
    private final static String FEATURE_KEY_NO_ANIMATION_HORIZONTAL_SLIP = "vivo.software.no.animation.horizontal.swipe";
    /**
     * Filled by the static block below and read only through shouldDeferMoreFrame.
     */
    private final static ArrayList<String> DEFER_FRAME_PACKAGES = new ArrayList<>(2);

    static {
        DEFER_FRAME_PACKAGES.add("com.vivo.gallery");
        DEFER_FRAME_PACKAGES.add("com.android.VideoPlayer");
    }

    /**
     * 分屏最近任务的特性开关
     */
    public static final String MULTILANDSCAPE_FEATURE = "vivo.software.splitrecents";
    public static final boolean FEATURE_SUPPORT_PAIR_TASK = FtFeature.isFeatureSupport(MULTILANDSCAPE_FEATURE);
    private static final String FEATURE_KEY_ROUND_CORNER_CHANGE = "vivo.software.recents.roundcornerchange";
    public static final boolean FEATURE_ROUND_CORNER_NEED_CHANGE = true;
    private static final boolean FEATURE_ROUND_CORNER_CHANGE = FtFeature.isFeatureSupport(FEATURE_KEY_ROUND_CORNER_CHANGE);
    private static boolean sIsSupportMonsterMode = FtFeature.isFeatureSupport(FEATURE_MONSTERMODE);
    public static final boolean ENABLE_SPLIT_SCREEN_FOR_T = true;
    public static final boolean IS_AT_LEAST_U_14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

    /**
     * Unlike the gesture-region flag, this needs exactly lowercase "true".
     */
    public static final boolean IS_FEATURE_RECENT_APP_HIDE = "true"
        .equals(FtFeature.getFeatureAttribute("vivo.software.recents", "recents_app_hide_new", "false"));

    public static boolean isCameraNotKillProduct() {
        // Substring match, so any model containing "2162" or "2163" anywhere qualifies.
        return sProduct.contains("2162") || sProduct.contains("2163");
    }

    private static boolean isCameraRefreshRateLimitedProduct() {
        return sProduct.contains("PD2285");
    }

    /**
     * 横屏下不支持flowhand动画的机型
     */
    public static boolean isLandscapeNotSupportFlowHandAnimation() {
        return sProduct.contains("1829") || sProduct.contains("1806");
    }

    /**
     * 是否支持动画试验
     */
    public static boolean shouldSupportAnimationTrial(){
        return true;
    }

    /**
     * 是否是境外机型
     */
    public static boolean isExport() {
        return "yes".equals(OVERSEAS);
    }

    /**
     * 是否支持默认加速列表
     */
    public static boolean isSupportDefaultSpeedupList(){
        return TextUtils.equals("PD1832F_EX", sProduct);
    }

    /**
     * 除了一些指定机型外，其余机型均立即隐藏状态栏
     */
    public static boolean hideStatusBarImmediately(){
        // True for every model that contains neither code.
        return !sProduct.contains("1829") && !sProduct.contains("1836");
    }

    public static boolean useLittleCornerRadius() {
        return sProduct.equals("PD2014F_EX");
    }

    public static float getRoundCornerSizeForProduct() {
        return 23f;
    }

    public static boolean shouldDeferMoreFrame(String pakgeName) {
        // All three conditions must hold; an empty or null name stops the check before the list
        // lookup.
        return IS_MTK_PLATFORM && !TextUtils.isEmpty(pakgeName) && DEFER_FRAME_PACKAGES.contains(pakgeName);
    }

    public static boolean shouldReplaceMonsterModeSwitcher() {
        return sIsSupportMonsterMode;
    }

    public static int getBottomGestureBarPortraitSize() {
        // Re-read on every call, so a property change takes effect without a restart; 14 is used
        // when the property is unset.
        return SystemProperties.getInt(PROPERTY_BOTTOM_BAR_PORTRAIT_SIZE, 14);
    }

    public static int getLauncherBottomGestureBarPortraitSize() {
        return LAUNCHER_BOTTOM_BAR_PORTRAIT_SIZE;
    }

    public static int getBottomGestureBarLandscapeSize() {
        return SystemProperties.getInt(PROPERTY_BOTTOM_BAR_LANDSCAPE_SIZE, 18);
    }

    public static float getSwitchAppAngle() {
        try {
            // A value that is not a number makes parseFloat throw, and the catch then gives 45, so
            // the result is either the parsed property or 45.
            return Float.parseFloat(SystemProperties.get(PROPERTY_SWITCH_APP_ANGLE, "45"));
        } catch (Exception e) {
            return 45;
        }
    }

    public static float getSwitchAppShiftMinSize() {
        try {
            // Same pattern as the angle: unparsable text falls back to 0.7.
            return Float.parseFloat(SystemProperties.get(PROPERTY_SWITCH_APP_SHIFT_MIN_SIZE, "0.7"));
        } catch (Exception e) {
            return 0.7f;
        }
    }

    private static boolean getRecentAttrBoolean(String key, boolean def) {
        // The default is passed as "true" or "false", so a missing attribute gives back def; a
        // present attribute counts only if it is exactly "true".
        return "true".equals(FtFeature.getFeatureAttribute(FEATURE_RECENTS, key, Boolean.toString(def)));
    }

    /**
     * @return 是否需要变化圆角，true表示需要变化，false表示不需要变化
     */
    private static boolean isRoundCornerNeedChangeProduct() {
        return true;
    }

    public static boolean isSupportSetInputTouchRegion() {
        return sIsSupportSetInputTouchRegion;
    }

    private static final boolean FEATURE_CAMERA_60HZ = FtFeature.isFeatureSupport("vivo.software.recents.camera60hz");
    /*
     * =True, limit the camera refresh rate
     * =False,   old way
     */
    public static final boolean FEATURE_ENABLE_LIMIT_CAMERA_REFRESH_RATE = FEATURE_CAMERA_60HZ || isCameraRefreshRateLimitedProduct();
    /**
     * Enabled by the recents attribute or by either model code, whichever holds.
     */
    public static final boolean FEATURE_RECENTS_SCROLL_BOOST_SF = getRecentAttrBoolean("recents_scroll_boost_sf", false)
            || sProduct.contains("PD2283") || sProduct.contains("PD2304");
    /*
     * =True, send message to sf to  boost cpu when scroll recenttask view
     * =False   old way
     */
    private static boolean RECENTS_SCROLL_SFBOOST = "true".equals(FtFeature
            .getFeatureAttribute(FEATURE_RECENTS, "recents_scroll_sfboost", "false"));
    /**
     * Hiboard is hidden whenever the camera refresh-rate limit applies, even if the attribute is
     * false.
     */
    public static final boolean FEATURE_HIDE_HIBOARD = getRecentAttrBoolean("hide_hiboard", false) || FEATURE_ENABLE_LIMIT_CAMERA_REFRESH_RATE;
    /*
     * =True, request gpu boost when scroll recenttask view
     * =False   not request
     */
    public static boolean FEATURE_RECENTS_SCROLL_BOOST_GPU = false;
    /*
     * gpu boost level
     */
    public static int FEATURE_RECENTS_SCROLL_BOOST_GPU_LEVEL = -1;

    /*
     * =True, request sf boost when scroll recenttask view
     * =False   old way
     */
    public static boolean FEATURE_RECENTS_SCROLL_SFBOOST = false;
    static {
        // A missing or non-numeric attribute becomes -1 through stringToInt. For example, "2"
        // turns GPU boost on at level 2, while "abc" gives -1 and falls through to the model
        // check.
        int gpuSboostLevel = stringToInt(FtFeature
                .getFeatureAttribute(FEATURE_RECENTS, "recents_scroll_boost_gpu", "-1"), -1);
        if (gpuSboostLevel >= 0) {
            FEATURE_RECENTS_SCROLL_BOOST_GPU = gpuSboostLevel >= 0 ? true : false;
            FEATURE_RECENTS_SCROLL_BOOST_GPU_LEVEL = gpuSboostLevel;
        } else {
            // With no usable attribute, a model containing "PD2304" still gets GPU boost at level
            // 1; all others keep boost off at -1.
            if (sProduct.contains("PD2304")) {
                FEATURE_RECENTS_SCROLL_BOOST_GPU = true;
                FEATURE_RECENTS_SCROLL_BOOST_GPU_LEVEL = 1;
            }else {
                FEATURE_RECENTS_SCROLL_BOOST_GPU = false;
                FEATURE_RECENTS_SCROLL_BOOST_GPU_LEVEL = -1;
            }
        }
        // RECENTS_SCROLL_SFBOOST is declared above this block, so it is already loaded when this
        // runs.
        FEATURE_RECENTS_SCROLL_SFBOOST = RECENTS_SCROLL_SFBOOST || sProduct.contains("PD2283");

    }

    /**
     * Returns rstVal when parsing fails; Integer.parseInt also throws NumberFormatException for
     * null, so null input gives rstVal as well.
     */
    private static int stringToInt(String str, int rstVal) {
        int val = rstVal;
        try {
            val = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // 解析失败时返回默认值
        }
        return val;
    }

    /**
     * Zero marks the version as not yet loaded.
     */
    private static Float sRomVersion = 0f;

    public static float getRomVersion() {
        return FtBuild.getRomVersion();
    }

    public static boolean isRecentAppHideNewStyle() {
        // Loaded on the first call only; if the platform reports 0, the field stays 0 and the next
        // call queries it again.
        if (sRomVersion == 0) {
            sRomVersion = VersionUtils.getRomVersion();
            AppLogger.debug(TAG, " isRecentAppHideNewStyle sRomVersion = " + sRomVersion);
        }
        // For example, version 14.0 with the attribute set gives true, while 13.5 gives false
        // whatever the attribute says.
        return sRomVersion >= 14 && IS_FEATURE_RECENT_APP_HIDE;
    }
}
