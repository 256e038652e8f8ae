/*
 * Static helpers for a launcher that answer layout, display and package questions from shared
 * caches, preferences, resources and PackageManager metadata. Several results are cached in static
 * fields on first use: first OS version, ROM version and device model. rtl and directionSign
 * change only through updateLayoutDirection, and the mask scale fields change only through
 * computeMaskScale, so those calls must run before readers use the values. getCellCounts and
 * getItemSpans return the same shared arrays on every call. saveLayoutCounts writes one grid pair
 * to preferences and then calls ensureLayoutCounts to fill any pair still unset.
 */
package app.launcher.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.DisplayMetrics;
import android.util.FtDeviceInfo;
import android.util.FtFeature;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;

import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.anim2.FancyDrawableManager;
import app.drag.InfoProvider;
import app.feature.LauncherEnvironment;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.log2.AppLogger;
import app.resources4.BackgroundExecutor2;
import app.services.SystemPropertyReader;
import app.services.SystemServiceCache;
import app.windowmanager.TelephonyManagerReflection;
import launcher.layout.LauncherDimens;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the SdkSupport nested class groups API-level checks.
 */
public final class Utilities2 {
    /**
     * Shared buffer that getCellCounts overwrites on every call; callers that keep the values must
     * copy them before the next call.
     */
    public static int[] cellCounts = new int[2];
    /**
     * Shared buffer that getItemSpans overwrites on every call, so one caller's result changes
     * when another caller asks.
     */
    public static int[] itemSpans = new int[2];
    public static final boolean debugLogging = false;
    /**
     * Read once when the class initializes; a later change to the system property has no effect
     * until the process restarts.
     */
    public static final boolean drawDeferEnabled = !SystemPropertyReader.getProperty(
            "debug.hwui.disable_draw_defer", false);
    public static final boolean atLeastMarshmallow = true;
    public static final boolean featureTwo = true;
    public static final boolean atLeastLollipop = true;
    public static final boolean featureFour = true;
    public static final boolean atLeastJellyBeanMr1 = true;
    public static final boolean featureSix = true;
    /**
     * Filled lazily by getDeviceModel; once it holds any non-empty text, including "unknown", the
     * properties are not read again.
     */
    public static String deviceModel;
    public static String[] supportedOsVersions = {"1", "11"};
    /**
     * Changed only by updateLayoutDirection; isRtl and getRtl both return it unchanged.
     */
    public static boolean rtl = false;
    /**
     * Either 1 or -1, kept in step with rtl by updateLayoutDirection.
     */
    public static int directionSign = 1;
    /**
     * 0.0 means "not loaded yet"; getRomVersion replaces it with the platform value on first call.
     */
    public static Float romVersion = 0.0f;
    /**
     * Starts empty and is filled by getFirstOsVersion, which stores "0" when the lookup fails so
     * the reflective call is not repeated.
     */
    public static String firstOsVersion = "";
    /**
     * Threshold used by isRomAtLeastMin.
     */
    public static Float minRomVersion = 9.2f;
    public static Float rom11Version = 11.0f;
    public static Float rom115Version = 11.5f;
    public static Float rom12Version = 12.0f;
    public static Float rom13Version = 13.0f;
    public static int unsetValue = -1;
    /**
     * Set by computeMaskScale: 0.7 when the theme mask bitmap cannot be loaded.
     */
    public static float iconMaskScale = 0.8f;
    public static float exploreMaskScaleAlt = 0.825f;
    public static float defaultMaskScale = 0.8f;
    public static float fullScale = 1.0f;
    /**
     * Overwritten by computeMaskScale with the measured scale of the theme mask when that value is
     * positive.
     */
    public static float maskIconScale = 0.8f;
    /**
     * Overwritten together with exploreMaskScaleAlt by computeMaskScale when the second mask
     * yields a positive scale.
     */
    public static float exploreMaskScale = 0.825f;
    /**
     * Cubic Bezier easing with control points (0.25, 0.1) and (0.25, 1.0): a quick start and a
     * slow finish.
     */
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public static int stateFlag = 0;
    public static float ratioDefault = 0.85f;
    public static int startIndex = 0;

    public static int getDirectionSign() {
        return directionSign;
    }

    /**
     * True when the default display reports more than one physical size, or when the
     * ap_scaling_support feature attribute reads true.
     */
    public static boolean supportsMultiResolution(Context context) {
        return hasMultipleResolutions(context) || isApScalingSupported();
    }

    /**
     * Resolves the first OS version through a reflective FtBuild call, because the method is
     * looked up by name at runtime instead of being called directly.
     */
    public static String getFirstOsVersion() {
        if (firstOsVersion.equals("")) {
            try {
                firstOsVersion = (String) FtBuild.class.getMethod(
                        "getFirstOsVersion").invoke(null);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                AppLogger.debugWithThrowable("Launcher.Utilities", e.getMessage(), e);
            }
            // An empty or null result becomes "0", so callers that parse it, such as
            // isFirstRom12Project, get 0.0 instead of falling back to their default.
            if (TextUtils.isEmpty(firstOsVersion)) {
                firstOsVersion = "0";
            }
        }
        return firstOsVersion;
    }

    /**
     * Counts distinct physical resolutions among the display modes, not the modes themselves.
     */
    public static boolean hasMultipleResolutions(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);
        // Point equality uses x and y, so modes that differ only in refresh rate fold into one
        // entry. Example: 1080x2400 at 60 Hz and at 120 Hz give a set size of 1.
        Set<Point> physicalSize = new ArraySet<>();
        if (display != null) {
            Display.Mode[] modes = display.getSupportedModes();
            if (modes != null) {
                for (Display.Mode mode : modes) {
                    Point screenSize = new Point();
                    screenSize.x = mode.getPhysicalWidth();
                    screenSize.y = mode.getPhysicalHeight();
                    physicalSize.add(screenSize);
                }
                AppLogger.debug("Launcher.Utilities", "Resolution set size is "
                            + physicalSize.size());
            }
        }
        // A missing display or a null mode array leaves the set empty, which gives false.
        return physicalSize.size() > 1;
    }

    public static ViewParent getGrandparent(View view) {
        // Returns null when the view or either ancestor level is missing, so callers never get a
        // partial chain.
        return (view == null || view.getParent() == null || view.getParent().getParent() == null) ? null : view.getParent().getParent();
    }

    /**
     * Accepts null and swallows IOException after logging it, so a close failure never reaches the
     * caller.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AppLogger.debugWithThrowable("Launcher.Utilities", "Error closing", e);
            }
        }
    }

    /**
     * Any exception while reading the feature attribute is logged and treated as unsupported.
     */
    public static boolean isApScalingSupported() {
        boolean support = false;
        try {
            String value = FtFeature.getFeatureAttribute("vivo.software.default."
                    + "resolution", "ap_scaling_support", "false");
            AppLogger.debug("Launcher.Utilities", "getSupportDoubleReslution: " + value);
            // Boolean.parseBoolean accepts "true" in any letter case; every other value, including
            // the "false" default, gives false.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            AppLogger.warn("Launcher.Utilities", "getSupportDoubleReslution: " + e.toString());
        }
        return support;
    }

    /**
     * Uses the current grid type from LauncherDimens; see computeLauncherPadding for how the
     * padding is chosen.
     */
    public static float getPaddingForLayout(int cellX, int cellY) {
        return getPadding(cellX, cellY, LauncherDimens.getGridType());
    }

    /**
     * Returns false both for a non-system app and for a package that is not installed.
     */
    public static boolean isSystemApp(String packageName) {
        boolean isSysApp = false;
        try {
            PackageManager pm = SystemServiceCache.getPackageManager2();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM.
            isSysApp = (info.flags & 1) != 0;
        } catch (PackageManager.NameNotFoundException x) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug("Launcher.Utilities", "PackageManager.getApplicationInfo failed for " + packageName);
            }
        }
        return isSysApp;
    }

    public static float getPadding(int cellX, int cellY, int gridType) {
        return Utilities2.computeLauncherPadding(cellX, cellY, gridType);
    }

    /**
     * True while the keyguard is shown, or while the user's storage is still locked. The
     * UserManager check runs only when that service is available.
     */
    public static boolean isKeyguardOrUserLocked() {
        return SystemServiceCache.getKeyguardManager().isKeyguardLocked() || LauncherApplication.getInstance().getSystemService(UserManager.class) != null && !LauncherApplication.getInstance().getSystemService(UserManager.class).isUserUnlocked();
    }

    /**
     * Only two layouts have their own scale; every other cell grid uses the 0.9 default. Example:
     * a 5x9 grid in large-screen mode gives 0.85, and 4x7 outside it gives 0.9.
     */
    public static float getDeviceScale() {
        float currentScale = 0.9f;
        LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
        int cellX = launcherEnvironment.getLayoutCellX();
        int cellY = launcherEnvironment.getLayoutCellY();
        if (cellX == 4 && cellY == 7) {
            currentScale = launcherEnvironment.isLargeScreenMode() ? 0.84f : 0.9f;
        } else if (cellX == 5 && cellY == 9) {
            currentScale = launcherEnvironment.isLargeScreenMode() ? 0.85f : 0.91f;
        }
        return currentScale;
    }

    public static boolean isPd2419Device() {
        return getDeviceModel().contains("PD2419");
    }

    public static float getCellIconSize() {
        return getIconSizeDimension(FancyDrawableManager.getInstance().getIconRadiusStyle(),
                FancyDrawableManager.getInstance().getIconSizeStyle(),
                LauncherDimens.getGridType());
    }

    /**
     * Null context or resources give false; otherwise the result depends only on the configuration
     * locale's language code, such as "zh".
     */
    public static boolean isChineseLocale(Context context) {
        return context != null && context.getResources() != null
                && context.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
    }

    /**
     * Padding for widgets in the home grid, chosen from AnimationStrategy values.
     */
    public static float getLauncherWidgetPadding(boolean isDrawerStyle) {
        float padding;
        IconScaleStyleManager.getInstance();
        if (!isDrawerStyle && LauncherDimens.getGridType() == 4) {
            // Grid type 4 has its own set of widget paddings, except in drawer style. The Style1
            // or Style0 value is used only while a style change is running with icon size style 1
            // or 0; otherwise the plain value is used.
            padding = FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 1 ? AnimationStrategy.getInstance().getWidgetPaddingGrid4Style1() : FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 0 ? AnimationStrategy.getInstance().getWidgetPaddingGrid4Style0() : AnimationStrategy.getInstance().getWidgetPaddingGrid4();
        } else {
            padding = FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 1 ? AnimationStrategy.getInstance().getWidgetPaddingStyle1() : FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 0 ? AnimationStrategy.getInstance().getWidgetPaddingStyle0() : AnimationStrategy.getInstance().getWidgetPadding();
        }
        AppLogger.debug("Launcher.Utilities", "getLauncherAppWidgetPadding. padding: " + padding);
        return padding;
    }

    /**
     * Writes the same 1 or 0 to two Secure settings keys. Writing Secure settings needs the
     * permission to write secure settings; without it putInt throws SecurityException.
     */
    public static void setXspaceStatus(boolean isEnter) {
        AppLogger.debug("Launcher.Utilities", "enterXspace isEnter: " + isEnter);
        Settings.Secure.putInt(LauncherApplication.getInstance().getContentResolver(), "xspace_launcher_status", isEnter ? 1 : 0);
        Settings.Secure.putInt(LauncherApplication.getInstance().getContentResolver(), "enter_exit_xspace_state", isEnter ? 1 : 0);
    }

    /**
     * Padding for a cell: grid type 4 picks the Grid4 pair, and a cellX of 1 picks the Style1
     * variant of that pair. IconScaleStyleManager's defaultPadding is always added. Example:
     * cellShape 4 with cellX 2 gives getIconPaddingGrid4() plus defaultPadding.
     */
    public static float computeLauncherPadding(int cellX, int cellY, int cellShape) {
        float paddingForType = cellShape == 4 ? cellX == 1 ? AnimationStrategy.getInstance().getIconPaddingGrid4Style1() : AnimationStrategy.getInstance().getIconPaddingGrid4() : cellX == 1 ? AnimationStrategy.getInstance().getIconPaddingStyle1() : AnimationStrategy.getInstance().getIconPadding();
        return paddingForType + IconScaleStyleManager.getInstance().defaultPadding;
    }

    /**
     * Checks the upper bound first, so when min is greater than max the result is max. Example:
     * clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
     */
    public static int clamp(int value, int min, int max) {
        return (value > max) ? max : ((value < min) ? min : value);
    }

    /**
     * Passes drawerMode as the first argument and the theme variant as the second; see
     * getWidgetPaddingFor for how each is read.
     */
    public static float getWidgetPaddingForMode(int drawerMode) {
        return getWidgetPaddingFor(drawerMode, VirtualSystemThemeUtils.getThemeVariant());
    }

    /**
     * Reads the activity-view settings from the item's activity metadata into its attributes. Each
     * missing input (item, package name, component, metadata bundle, component string) logs and
     * returns without changing the item.
     */
    public static void parseActivityViewMetadata(ItemInfo itemInfo) {
        if (itemInfo == null) {
            AppLogger.debug("Launcher.Utilities", "parseActivityViewMetadata error, itemInfo is null");
            return;
        }
        String pkgName = itemInfo.getPackageName2();
        if (TextUtils.isEmpty(pkgName)) {
            AppLogger.debug("Launcher.Utilities", "parseActivityViewMetadata error, packageName is empty");
            return;
        }
        ComponentName componentName = itemInfo.getComponentName();
        if (componentName == null) {
            AppLogger.debug("Launcher.Utilities", "parseActivityViewMetadata error, componentName is null");
            return;
        }
        try {
            ActivityInfo activityInfo = SystemServiceCache.getPackageManager2()
                    .getActivityInfo(componentName, PackageManager.GET_META_DATA);
            Bundle metadata = activityInfo.metaData;
            if (metadata == null) {
                AppLogger.debug("Launcher.Utilities", "parseActivityViewMetadata error, metadata = null");
                return;
            }
            String componentStr = null;
            // The component string is required; without it neither the component nor the sizes are
            // stored.
            if (metadata.containsKey("com.bbk.launcher.activityview.component")) {
                componentStr = metadata.getString("com.bbk.launcher.activityview.component");
            }
            if (TextUtils.isEmpty(componentStr)) {
                AppLogger.debug("Launcher.Utilities", "parseActivityViewMetadata error, componentName str is empty");
                return;
            }

            metadata.getBoolean("com.bbk.launcher.activityview.new_scheme");

            // Sizes saved in preferences take priority. When that loader succeeds it has already
            // set max width and height, so only the shortcut component is added here.
            if (loadActivityViewFromPrefs(itemInfo)) {
                ItemAttribute attrs = itemInfo.getAttributes();
                attrs.setShortcutComponent(ComponentName.unflattenFromString(componentStr));
                AppLogger.debug("Launcher.Utilities",
                        "parseActivityViewMetadata component " + componentStr
                                + ";activityView width "+ attrs.getMaxWidth()
                                + ";activityView height "+ attrs.getMaxHeight());
                return;
            }
            int width = metadata.getInt("com.bbk.launcher.activityview.width");
            int height = metadata.getInt("com.bbk.launcher.activityview.height");
            int screenWidth = LauncherEnvironment.getInstance().getScreenWidth();
            int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
            // A missing or non-positive width falls back to the app's dimension resource. A width
            // wider than the screen becomes four fifths of it; example: screen width 1080 gives
            // 864.
            if (width <= 0) {
                width = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.activity_view_width);
            }
            if (width > screenWidth) {
                width = screenWidth * 4 / 5;
            }
            if (height <= 0) {
                height = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.activity_view_height);
            }
            // Height uses >=, so a height equal to the screen height is also cut to four fifths.
            // Example: 2400 gives 1920.
            if (height >= screenHeight) {
                height = screenHeight * 4 / 5;
            }
            AppLogger.debug("Launcher.Utilities",
                    "parseActivityViewMetadata component " + componentStr
                            + ";activityView width " + width
                            + ";activityView height " + height);
            ItemAttribute attrs = itemInfo.getAttributes();
            attrs.setShortcutComponent(ComponentName.unflattenFromString(componentStr));
            attrs.setMaxWidth(width);
            attrs.setMaxHeight(height);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.debugWithThrowable("Launcher.Utilities",
                    "parseActivityViewMetadata error, packageName not found", e);
        }
    }

    /**
     * width is compared with grid type 4 and height with icon size style 1 or 0, the same choice
     * getLauncherWidgetPadding makes from live state. Example: (4, 0) gives
     * getWidgetPaddingGrid4Style0() and (3, 7) gives getWidgetPadding().
     */
    public static float getWidgetPaddingFor(int width, int height) {
        float padding;
        IconScaleStyleManager.getInstance();
        if (width == 4) {
            padding = height == 1 ? AnimationStrategy.getInstance().getWidgetPaddingGrid4Style1() : height == 0 ? AnimationStrategy.getInstance().getWidgetPaddingGrid4Style0() : AnimationStrategy.getInstance().getWidgetPaddingGrid4();
        } else {
            padding = height == 1 ? AnimationStrategy.getInstance().getWidgetPaddingStyle1() : height == 0 ? AnimationStrategy.getInstance().getWidgetPaddingStyle0() : AnimationStrategy.getInstance().getWidgetPadding();
        }
        AppLogger.debug("Launcher.Utilities", "getLauncherAppWidgetPadding. padding: " + padding);
        return padding;
    }

    /**
     * Returns -1.0 for null, empty or unparseable input, so the text "-1" cannot be told apart
     * from a failure.
     */
    public static float parseFloatSafe(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                return Float.parseFloat(input);
            } catch (Exception e) {
                AppLogger.error("Launcher.Utilities", e.getMessage());
            }
        }
        return -1.0f;
    }

    /**
     * Returns a new array on each call; an entry is -1 when that count has never been saved.
     */
    public static int[] getLayoutCountsFromPrefs(boolean isDrawerStyle) {
        AppLogger.debug("Launcher.Utilities", "getLayoutCountFromSharedPreferences isDrawerStyle : " + isDrawerStyle);
        int[] result = new int[2];
        if (isDrawerStyle) {
            result[0] = SpProxy.getNewCountXDrawer(-1);
            result[1] = SpProxy.getNewCountYDrawer(-1);
        } else {
            result[0] = SpProxy.getNewCountX(-1);
            result[1] = SpProxy.getNewCountY(-1);
        }
        return result;
    }

    // Returns 0 for no slide support, 1 for horizontal, 2 for any other slide mode.
    public static int parseWidgetSupportSlide(ComponentName provider) {
        if (provider != null) {
            PackageManager pm = SystemServiceCache.getPackageManager2();
            try {
                ActivityInfo receiverInfo = pm.getReceiverInfo(provider, PackageManager.GET_META_DATA);
                int result = 0;
                if (receiverInfo != null) {
                    String widgetSupportSlide = null;
                    if (receiverInfo.metaData != null) {
                        Object resultObj = receiverInfo.metaData.getString("com.vivo.launcher.support.widget_slide_mode");
                        widgetSupportSlide = (String) resultObj;
                    } else {
                        AppLogger.debug("Launcher.Utilities", "parseWidgetSupportSlide error, activityInfo metaData null");
                    }
                    if (TextUtils.isEmpty(widgetSupportSlide)) {
                        return 0;
                    }
                    // Any text containing "none" gives 0, even if it also names a direction.
                    // Otherwise "horizontal" anywhere gives 1, so "horizontal|vertical" gives 1
                    // and "vertical" alone gives 2.
                    if (!widgetSupportSlide.contains("none")) {
                        boolean isHorizontal = widgetSupportSlide.contains("horizontal");
                        boolean isVertical = widgetSupportSlide.contains("vertical");
                        result = isHorizontal ? 1 : 2;
                    }
                    AppLogger.debug("Launcher.Utilities", "parseWidgetSupportSlide type " + result + "; " + provider);
                    return result;
                }
                AppLogger.debug("Launcher.Utilities", "parseWidgetSupportSlide error, activityInfo is null");
                return 0;
            } catch (Exception e) {
                AppLogger.debugWithThrowable("Launcher.Utilities", "parseWidgetSupportSlide error", e);
                return 0;
            }
        }
        AppLogger.debug("Launcher.Utilities", "parseWidgetSupportSlide error, provider is null");
        return 0;
    }

    /**
     * Returns -1 when the package is not installed.
     */
    public static long getPackageLongVersionCode(String packageName) {
        long versionCode = -1;
        PackageManager packageManager = SystemServiceCache.getPackageManager2();
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException exception) {
            AppLogger.debugWithThrowable("Launcher.Utilities", "query packageManager getPackageLongVersionCode fail", exception);
        }
        return versionCode;
    }

    /**
     * Returns null for an empty name or when the method cannot be found.
     */
    public static Method reflectAppWidgetManagerMethod(String methodName, Class... paramTypes) {
        Method method = null;
        if (!TextUtils.isEmpty(methodName) && isAppWidgetReflectionSupported()) {
            try {
                Class<?> clazz = Class.forName("android.appwidget.AppWidgetManager");
                // getDeclaredMethod finds only methods declared on AppWidgetManager itself,
                // including non-public ones, not inherited ones. Callers must make a non-public
                // result accessible before invoking it.
                method = clazz.getDeclaredMethod(methodName, paramTypes);
            } catch (ClassNotFoundException | NoSuchMethodException exception) {
                AppLogger.debugWithThrowable("Launcher.Utilities", "reflectAppWidgetManagerMethod error ", exception);
            }
        }
        return method;
    }

    @Deprecated
    public static int getPackageVersionCode(String packageName) {
        int versionCode = -1;
        PackageManager packageManager = SystemServiceCache.getPackageManager2();
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            AppLogger.debugWithThrowable("Launcher.Utilities", "query packageManager fail", exception);
        }
        return versionCode;
    }

    /**
     * Uses getMethod, so only public methods are found, including inherited ones; returns null on
     * an empty name or a missing method.
     */
    public static Method reflectBBKAnimWidgetMethod(String methodName, Class... paramTypes) {
        if (!TextUtils.isEmpty(methodName)) {
            try {
                Class<?> clazz = BBKAnimWidgetBase.class;
                Method method = clazz.getMethod(methodName, paramTypes);
                return method;
            } catch (NoSuchMethodException e) {
                AppLogger.debugWithThrowable("Launcher.Utilities", "reflectBBKAnimWidgetBase error ", e);
            }
        }
        return null;
    }

    /**
     * Scans the running processes for an exact name match and returns -1 when the list is null or
     * nothing matches. processName must not be null.
     */
    public static int getPidByProcessName(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        if (processes == null) {
            AppLogger.error("Launcher.Utilities", "getPidByProcessName processInfos is null");
            return -1;
        }

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (processName.equals(process.processName)) {
                return process.pid;
            }
        }

        return -1;
    }

    /**
     * Makes the declared field accessible before returning it. Any failure, whether the class, the
     * field or access, is logged and gives null.
     */
    public static Field getTextureViewField(String fieldName) {
        try {
            Class<?> textureViewClass = Class.forName("android.view.TextureView");
            Field field = textureViewClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Exception exception) {
            AppLogger.debugWithThrowable("Launcher.Utilities",
                    "reflectTextureViewField error ", exception);
            return null;
        }
    }

    /**
     * Tries the first model property and falls back to the second only when the first reads
     * "unknown". The result is cached even when it is "unknown".
     */
    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        String str = SystemPropertyReader.getProperty("ro.vivo.product.model", "unknown");
        deviceModel = str;
        if ("unknown".equals(str)) {
            deviceModel = SystemPropertyReader.getProperty("ro.product.model.bbk", "unknown");
        }
        return deviceModel;
    }

    public static Method reflectVivoAppWidgetHostMethod(String methodName, Class... paramTypes) {
        if (!TextUtils.isEmpty(methodName)) {
            try {
                Class<?> clazz = Class.forName("android.appwidget.AppWidgetHost");
                Method method = clazz.getDeclaredMethod(methodName, paramTypes);
                return method;
            } catch (NoSuchMethodException e) {
                AppLogger.debugWithThrowable("Launcher.Utilities",
                        "reflectVivoAppWidgetHost error ", e);
            } catch (ClassNotFoundException e2) {
                AppLogger.debugWithThrowable("Launcher.Utilities",
                        "reflectVivoAppWidgetHost error ", e2);
            }
        }
        return null;
    }

    // Turns "@<id>" into the resource's full name, or "@<name>" into "<package>:<name>" when it exists.
    public static String resolveResourceName(Context context, String value) {
        if (context != null && value != null) {
            Resources resources = context.getResources();
            if (value.startsWith("@")) {
                String name = value.substring(1);
                try {
                    // A decimal id after "@" is resolved to its full resource name. Example:
                    // "@2131230720" gives "package:type/entry" for that id, or returns the input
                    // if no resource has that id.
                    return resources.getResourceName(Integer.valueOf(name));
                } catch (NumberFormatException e) {
                    // Non-numeric text is tried as a name in this app's package. Example:
                    // "@drawable/icon" gives "<package>:drawable/icon" when that resource exists,
                    // and "@drawable/icon" otherwise.
                    String qualifiedName = context.getPackageName() + ":" + name;
                    if (context.getResources().getIdentifier(qualifiedName, null, null) <= 0) {
                        return value;
                    }
                    return qualifiedName;
                } catch (Resources.NotFoundException e) {
                    return value;
                }
            }
        }
        return value;
    }

    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new IllegalStateException();
        }
    }

    /**
     * Cached after the first non-zero read; a platform value of 0.0 is fetched again on every
     * call.
     */
    public static float getRomVersion() {
        if (romVersion == 0.0f) {
            romVersion = FtBuild.getRomVersion();
        }
        return romVersion;
    }

    /**
     * Rewrites the resources' configuration density in place with updateConfiguration, so later
     * resource lookups through this context use the new density.
     */
    public static void setDefaultDisplay(Context context) {
        if (context != null && context.getResources() != null) {
            Configuration configuration = context.getResources().getConfiguration();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int originDensityDpi = configuration.densityDpi;
            // A stable device density of exactly 440 is always replaced by 480, whatever the
            // current density.
            if (DisplayMetrics.DENSITY_DEVICE_STABLE == 440) {
                configuration.densityDpi = 480;
                context.getResources().updateConfiguration(configuration, displayMetrics);
            } else if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                if (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) == 1440) {
                    configuration.densityDpi = 640;
                } else if (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) == 1080) {
                    configuration.densityDpi = 480;
                } else if (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) == 1260) {
                    configuration.densityDpi = 560;
                } else {
                    configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                }
                context.getResources().updateConfiguration(configuration, displayMetrics);
            }
            if (AppLogger.vlogEnabled) {
                AppLogger.debug("Launcher.Utilities", "setDefaultDisplay: originDensityDpi " + originDensityDpi + ",currentDensityDpi " + configuration.densityDpi + ",widthPixels " + displayMetrics.widthPixels + ",deviceDefaultDensityDpi " + DisplayMetrics.DENSITY_DEVICE_STABLE);
            }
        }
    }

    /**
     * Fills each of the four saved grid pairs that is still unset. A missing X or Y rewrites both
     * values of that pair. Only the second drawer pair defaults to 4x7; the other three default to
     * 4x6.
     */
    public static void ensureLayoutCounts() {
        int[] normalLayout = {4, 6};
        int[] alternativeLayout = {4, 7};
        int drawerX = SpProxy.getNewCountXDrawer(-1);
        int drawerY = SpProxy.getNewCountYDrawer(-1);
        if (drawerX == -1 || drawerY == -1) {
            SpProxy.setNewCountXDrawer(normalLayout[0]);
            SpProxy.setNewCountYDrawer(normalLayout[1]);
        }
        int desktopX = SpProxy.getNewCountX(-1);
        int desktopY = SpProxy.getNewCountY(-1);
        if (desktopX == -1 || desktopY == -1) {
            SpProxy.setNewCountX(normalLayout[0]);
            SpProxy.setNewCountY(normalLayout[1]);
        }
        int altDrawerX = SpProxy.getLauncherNewCountXDrawer2(-1);
        int altDrawerY = SpProxy.getLauncherNewCountYDrawer2(-1);
        if (altDrawerX == -1 || altDrawerY == -1) {
            SpProxy.setLauncherNewCountXDrawer2(alternativeLayout[0]);
            SpProxy.setLauncherNewCountYDrawer2(alternativeLayout[1]);
        }
        int altDesktopX = SpProxy.getLauncherNewCountX2(-1);
        int altDesktopY = SpProxy.getLauncherNewCountY2(-1);
        if (altDesktopX == -1 || altDesktopY == -1) {
            SpProxy.setLauncherNewCountX2(normalLayout[0]);
            SpProxy.setLauncherNewCountY2(normalLayout[1]);
        }
    }

    public static int getSpanCount(boolean isDrawerStyle) {
        return isDrawerStyle ? 2 : 1;
    }

    /**
     * Passes newSettings as the drawer-style flag and false for check.
     */
    public static void setLayoutCounts(Context context, int[] flags, boolean newSettings) {
        saveLayoutCounts(context, flags, newSettings, false);
    }

    /**
     * Returns "" outside overseas builds and for an empty package or null context.
     */
    public static String getStkAppName(Context context, String pkgName) {
        if (!LauncherEnvironment.getInstance().isOverseas()) {
            return "";
        }
        if (TextUtils.isEmpty(pkgName) || context == null) {
            return "";
        }
        String stkPhoneName = "";
        try {
            // The last character of the package name selects the SIM: "1" gives phone id 0 and "2"
            // gives 1. Other digits return "", and a non-digit throws NumberFormatException, which
            // is caught below and also gives "".
            String stkPhoneId = pkgName.charAt(pkgName.length() - 1) + "";
            int phoneId = Integer.valueOf(stkPhoneId).intValue() - 1;
            AppLogger.debug("Launcher.Utilities", "phoneId: " + phoneId);
            if (phoneId > 1 || phoneId < 0) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            stkPhoneName = TelephonyManagerReflection.getSimOperatorNameForPhone(tm,phoneId);
            AppLogger.debug("Launcher.Utilities", "stkName: " + stkPhoneName);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.Utilities", "getStkAppName", e);
        }
        return stkPhoneName;
    }

    /**
     * Ignores input unless it holds exactly two counts. It writes X and Y to the drawer keys when
     * isDrawerStyle is true and to the desktop keys otherwise. Then ensureLayoutCounts fills any
     * pair still unset.
     */
    public static void saveLayoutCounts(Context context, int[] layoutCells, boolean isDrawerStyle, boolean check) {
        if (layoutCells == null || layoutCells.length != 2) {
            return;
        }
        if (check) {
            if (!isDrawerStyle) {
                SpProxy.setNewCountX(layoutCells[0]);
                SpProxy.setNewCountY(layoutCells[1]);
            } else {
                SpProxy.setNewCountXDrawer(layoutCells[0]);
                SpProxy.setNewCountYDrawer(layoutCells[1]);
            }
        } else if (!isDrawerStyle) {
            SpProxy.setNewCountX(layoutCells[0]);
            SpProxy.setNewCountY(layoutCells[1]);
        } else {
            SpProxy.setNewCountXDrawer(layoutCells[0]);
            SpProxy.setNewCountYDrawer(layoutCells[1]);
        }
        AppLogger.errorWithCallers("Launcher.Utilities", "setLayoutCountToSharedPreferences");
        ensureLayoutCounts();
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Treats the title as the name of a string resource in this app. A name with no matching
     * resource is returned unchanged, and null gives "".
     */
    public static String getTitleString(String originTitle) {
        if (originTitle == null) {
            AppLogger.debug("Launcher.Utilities", "getTitleString, title is null.");
            return "";
        }
        Context ctx = LauncherApplication.getInstance();
        Resources res = ctx.getResources();
        int titleRes = res.getIdentifier(originTitle, "string", ctx.getPackageName());
        if (titleRes <= 0) {
            return originTitle;
        }
        try {
            return res.getString(titleRes);
        } catch (Resources.NotFoundException e) {
            AppLogger.debug("Launcher.Utilities", "Can't find resource by id, use old title : " + originTitle);
            return originTitle;
        }
    }

    /**
     * Makes each non-null view fully visible and opaque when it is hidden or translucent. Returns
     * true whenever the array is non-empty, even if every entry is null.
     */
    public static boolean setViewVisibleIfNot(String flag, View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view == null) {
                    AppLogger.debug("Launcher.Utilities", "setViewVisibleIfNot view = null");
                } else {
                    AppLogger.debug("Launcher.Utilities", "caller --- " + flag + "view instance of " + view.getClass().getName() + "  alpha is " + view.getAlpha() + "  Visible is " + view.getVisibility() + ", tranX: " + view.getTranslationX() + ", tranY: " + view.getTranslationY());
                    // Visibility 0 is View.VISIBLE, so GONE and INVISIBLE views are both restored.
                    if (view.getAlpha() < 1.0d || view.getVisibility() != 0) {
                        view.setVisibility(View.VISIBLE);
                        view.setAlpha(1.0f);
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static Typeface getTypeface(Context context, int iconScaleStyle) {
        return TypefaceHelper.loadTypeface(context, iconScaleStyle);
    }

    public static boolean isRtl() {
        return rtl;
    }

    /**
     * Updates rtl and directionSign only when locale-based direction is enabled; otherwise the
     * previous values are kept and returned.
     */
    public static boolean updateLayoutDirection(Resources resources) {
        if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isLocaleDirection()) {
            rtl = resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            directionSign = rtl ? -1 : 1;
        }
        return rtl;
    }

    /**
     * Linear blend that is not clamped. Example: lerp(10, 20, 0.25) gives 12.5, and a fraction of
     * 1.5 gives 25.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }

    /**
     * Passes the base style and theme variant as the first two arguments, with the current grid
     * type.
     */
    public static float getIconSize() {
        return getIconSizeDimension(VirtualSystemThemeUtils.getBaseStyle(), VirtualSystemThemeUtils.getThemeVariant(), LauncherDimens.getGridType());
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new RuntimeException(message + " is null, restart launcher");
        }
    }

    public static float getDimensionForOsVersion(Context context, String osVersion) {
        if (Arrays.asList(supportedOsVersions).contains(osVersion)) {
            return context.getResources().getDimension(R.dimen.medium_icon_margin);
        }
        return 0.0f;
    }

    public static float getScaledXAroundPivot(View view, float x) {
        float pivotX = view.getPivotX();
        return pivotX + (view.getScaleX() * (x - pivotX));
    }

    public static float getScaledYAroundPivot(View view, float y) {
        float pivotY = view.getPivotY();
        return pivotY + (view.getScaleY() * (y - pivotY));
    }

    /**
     * Grid type 4 uses the normal or outside size, and other grids use the inside or large size.
     * iconStyle 1 picks outside or large. The dimension is truncated to whole pixels.
     */
    public static float getIconSizeDimension(int iconStyle, int iconSize, int layoutCell) {
        Context ctx = LauncherApplication.getInstance();
        int resId;
        if (layoutCell == 4) {
            resId = iconStyle == 1 ? R.dimen.cell_view_icon_size_outside : R.dimen.cell_view_icon_size;
        } else if (iconStyle == 1) {
            resId = R.dimen.cell_view_icon_size_large;
        } else {
            resId = R.dimen.cell_view_icon_size_insdie;
        }
        return ctx.getResources().getDimensionPixelOffset(resId);
    }

    /**
     * matches() needs the whole string to fit the pattern, so only a single ASCII letter gives
     * true: "a" does, "ab" does not.
     */
    public static boolean isEnglishLetters(String str) {
        AppLogger.debug("Launcher.Utilities", "validateEn str =" + str);
        String regEx1 = "[a-zA-Z]";
        return Pattern.compile(regEx1).matcher(str).matches();
    }

    public static boolean isAppWidgetReflectionSupported() {
        return true;
    }

    public static boolean isAtLeastOreo() {
        return true;
    }

    public static boolean isAtLeastPie() {
        return true;
    }

    public static boolean isAlwaysSupportedG() {
        return true;
    }

    public static boolean isAlwaysSupportedH() {
        return true;
    }

    public static boolean isAtLeastS() {
        return true;
    }

    public static boolean isAtLeastNougatMr1() {
        return true;
    }

    public static boolean isAtLeastNougat() {
        return true;
    }

    /**
     * True only when the receiver's widget UI version metadata equals 2.0 within 1e-6.
     * Bundle.getFloat gives 0.0 for a missing key, so a missing entry gives false. Lookup failures
     * also give false.
     */
    public static boolean checkWidgetUiVersion(ComponentName provider) {
        boolean isSupported = false;
        if (provider != null) {
            PackageManager pm = SystemServiceCache.getPackageManager2();
            try {
                ActivityInfo activityInfo = pm.getReceiverInfo(provider, PackageManager.GET_META_DATA);
                if (activityInfo != null) {
                    if (activityInfo.metaData != null) {
                        float version = activityInfo.metaData.getFloat("com.vivo.widget_ui_version");
                        isSupported = Math.abs(version - 2.0f) < 1.0E-6d;
                        return isSupported;
                    }
                    AppLogger.debug("Launcher.Utilities", "checkWidgetUiVersion false, activityInfo.metaData = null " + provider);
                    return false;
                }
                AppLogger.debug("Launcher.Utilities", "checkWidgetUiVersion false, activityInfo = null " + provider);
                return false;
            } catch (Exception e) {
                AppLogger.debugWithThrowable("Launcher.Utilities", "checkWidgetUiVersion false", e);
                return false;
            }
        }
        return false;
    }

    /**
     * True only when the show-title metadata is the int 1. A missing key reads as 0 and gives
     * false, as do a null provider and any lookup failure.
     */
    public static boolean checkWidgetShowTitle(ComponentName provider) {
        if (provider != null) {
            PackageManager pm = SystemServiceCache.getPackageManager2();
            try {
                boolean result = false;
                ActivityInfo activityInfo = pm.getReceiverInfo(provider, PackageManager.GET_META_DATA);
                AppLogger.debug("Launcher.Utilities", "checkWidgetShowTitle checkWidgetUiVersion1  activityInfo " + activityInfo);
                if (activityInfo != null) {
                    if (activityInfo.metaData != null) {
                        int versionCodeOriginType = activityInfo.metaData.getInt("com.vivo.widget.show.title");
                        AppLogger.debug("Launcher.Utilities", "checkWidgetShowTitle checkWidgetUiVedsadarsion  originType " + versionCodeOriginType);
                        if (versionCodeOriginType == 1) {
                            result = true;
                            AppLogger.debug("Launcher.Utilities", "checkWidgetShowTitle checkWidgetUiVedsadarsion  originType " + versionCodeOriginType);
                        }
                        return result;
                    }
                    AppLogger.debug("Launcher.Utilities", "checkWidgetShowTitle false, activityInfo.metaData = null " + provider);
                    return false;
                }
                AppLogger.debug("Launcher.Utilities", "checkWidgetShowTitle false, activityInfo = null " + provider);
                return false;
            } catch (Exception e) {
                AppLogger.debugWithThrowable("Launcher.Utilities", "checkWidgetUiVersion false", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Reads a boolean from one fixed package's application metadata. A missing package or a null
     * metadata bundle throws inside the try, which is logged and leaves false.
     */
    public static boolean supportsNullClassName() {
        boolean isSupport = false;
        PackageManager pm = SystemServiceCache.getPackageManager2();
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.vivo.xspace", PackageManager.GET_META_DATA);
            if (info != null) {
                isSupport = info.metaData.getBoolean("vivo.xspace.support.null.classname");
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.Utilities", "get mate date error: ", e);
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.Utilities", "meteData,vivo.xspace.support.null.classname,isSupport = " + isSupport);
        }
        return isSupport;
    }

    /**
     * Same lookup as supportsNullClassName, for a different metadata key; any failure gives false.
     */
    public static boolean hasWidgetSupportMeta() {
        boolean isSupport = false;
        PackageManager pm = SystemServiceCache.getPackageManager2();
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.vivo.xspace", PackageManager.GET_META_DATA);
            if (info != null) {
                isSupport = info.metaData.getBoolean("vivo.xspace.support.adapter.widget");
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.Utilities", "get mate date error: ", e);
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("Launcher.Utilities", "meteData,vivo.xspace.support.adapter.widget,isSupport = " + isSupport);
        }
        return isSupport;
    }

    /**
     * API-level checks against Build.VERSION.SDK_INT; 34 and 35 are the API levels of Android 14
     * and 15.
     */
    public static class SdkSupport {
        private static final int VERSION_14 = 34;
        private static final int VERSION_15 = 35;

        public static boolean isSdkAtLeast34() {
            return Build.VERSION.SDK_INT >= VERSION_14;
        }

        public static boolean isSdkAtLeast35() {
            return Build.VERSION.SDK_INT >= VERSION_15;
        }

        public static boolean isSdkAtLeast29() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }

        public static boolean isSdkAtLeast31() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        }

        public static boolean isSdkAtLeast33() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }

        public static boolean isEnabled() {
            return true;
        }

        public static boolean isSupported() {
            return true;
        }

        public static boolean isAvailable() {
            return true;
        }

        public static boolean isCompatSupported() {
            return true;
        }
    }

    /**
     * Gives 1x1 unless the theme is enabled, in which case it gives the item's own spans. The item
     * is read only in that case, so a null item works only when the theme is off.
     */
    public static int[] getItemSpans(ItemInfo itemInfo) {
        itemSpans[0] = 1;
        itemSpans[1] = 1;
        if (VirtualSystemThemeUtils.isThemeEnabled()) {
            itemSpans[0] = itemInfo.getSpanX();
            itemSpans[1] = itemInfo.getSpanY();
        }
        return itemSpans;
    }

    /**
     * Looks up JSON saved under the component's package name and copies its width and height into
     * the item's attributes. A missing key or bad JSON is logged and gives false, with the
     * attributes left unchanged.
     */
    public static boolean loadActivityViewFromPrefs(ItemInfo itemInfo) {
        if (itemInfo != null) {
            ComponentName componentName = itemInfo.getComponentName();
            if (componentName != null) {
                String sValue = SpProxy.getStringValue(componentName.getPackageName(), null);
                if (!TextUtils.isEmpty(sValue)) {
                    try {
                        JSONObject json = new JSONObject(sValue);
                        int height = json.getInt("com.bbk.launcher.activityview.height");
                        int width = json.getInt("com.bbk.launcher.activityview.width");
                        ItemAttribute itemAttribute = itemInfo.getAttributes();
                        itemAttribute.setMaxWidth(width);
                        itemAttribute.setMaxHeight(height);
                        return true;
                    } catch (JSONException e) {
                        AppLogger.debugWithThrowable("Launcher.Utilities", "getActivityViewFromPrefs error ", e);
                    }
                }
            }
        }
        return false;
    }

    public static boolean isDisabledFeature() {
        return false;
    }

    /**
     * Blends two weights by sizeAlpha out of 100; for 0 to 100 the result stays between 0.3 and 1.
     * Example: sizeAlpha 40 with a style change gives 0.3*0.4 + 1*0.6 = 0.72, and without one
     * gives 1*0.4 + 0.3*0.6 = 0.58.
     */
    public static float getBlendRatio(int sizeAlpha, boolean hasStyleChanged) {
        float useMaxScale = hasStyleChanged ? 1.0f : 0.3f;
        float useMinScale = hasStyleChanged ? 0.3f : 1.0f;
        float minRatio = useMinScale * sizeAlpha / 100.0f;
        float maxRatio = useMaxScale * ((100.0f - sizeAlpha) / 100.0f);
        return maxRatio + minRatio;
    }

    /**
     * The easeInterpolator parameter hides the static field of the same name, so the caller's
     * curve is used.
     */
    public static float getInterpolatedRatio(int sizeAlpha, boolean hasStyleChanged, PathInterpolator easeInterpolator) {
        float useMaxScale = hasStyleChanged ? 1.0f : 0.3f;
        float useMinScale = hasStyleChanged ? 0.3f : 1.0f;
        float minRatio = (useMinScale * sizeAlpha) / 100.0f;
        float maxRatio = useMaxScale * ((100.0f - sizeAlpha) / 100.0f);
        // Maps the blended ratio from 0.3..1 onto 0..1, eases it, then maps it back. Example: 0.72
        // gives (0.72-0.3)/0.7 = 0.6, and the result is 0.3 + 0.7*interpolation(0.6).
        float value = ((maxRatio + minRatio) - 0.3f) / 0.7f;
        return easeInterpolator.getInterpolation(value) * 0.7f + 0.3f;
    }

    // Derives the mask scales from the first non-transparent row of the theme's mask bitmaps.
    public static void computeMaskScale() {
        // The first mask is read from the normalized theme path, while the second mask below comes
        // from the local theme root.
        String skinPathHead = VirtualSystemThemeUtils.getNormalizedThemePath();
        String maskPath = "launcher/icon_mask.png";
        Bitmap bitmap_mask = BitmapUtils.loadFileIcon(skinPathHead + "launcher/icon_mask.png", "VSComputeMaskScale_1");
        // Without the first mask, iconMaskScale becomes 0.7 and the second mask is not examined.
        if (bitmap_mask == null) {
            iconMaskScale = 0.7f;
            return;
        }
        int[] pixels = new int[bitmap_mask.getWidth() * bitmap_mask.getHeight()];
        bitmap_mask.getPixels(pixels, 0, bitmap_mask.getWidth(), 0, 0, bitmap_mask.getWidth(), bitmap_mask.getHeight());
        int top = 0;
        // Finds the row of the first pixel with any alpha, scanning row by row from the top. A
        // fully transparent bitmap leaves top at 0.
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) != 0) {
                top = i / bitmap_mask.getWidth();
                break;
            }
        }
        // Treats the transparent band above the shape as the margin on each side. Example: a
        // 100-pixel-tall mask whose first opaque row is 10 gives 1 - 20/100 = 0.8.
        float scale = 1.0f - ((top * 2.0f) / bitmap_mask.getHeight());
        AppLogger.verbose("Launcher.Utilities", "mask icon scale:".concat(String.valueOf(scale)));
        if (scale > 0.0f) {
            maskIconScale = scale;
        }
        AppLogger.verbose("Launcher.Utilities", "final mask icon scale:" + 1.0f);
        iconMaskScale = 1.0f;
        // Theme variant 1 measures the medium mask instead of the default one.
        if (VirtualSystemThemeUtils.getThemeVariant() == 1) {
            maskPath = "launcher/icon_medium_mask.png";
        }
        Bitmap bitmap_medium_mask = BitmapUtils.loadFileIcon(VirtualSystemThemeUtils.getLocalThemeRoot() + maskPath, "VSComputeMaskScale_2");
        if (bitmap_medium_mask == null) {
            return;
        }
        int[] pixels2 = new int[bitmap_medium_mask.getWidth() * bitmap_medium_mask.getHeight()];
        bitmap_medium_mask.getPixels(pixels2, 0, bitmap_medium_mask.getWidth(), 0, 0, bitmap_medium_mask.getWidth(), bitmap_medium_mask.getHeight());
        int top2 = 0;
        for (int i2 = 0; i2 < pixels2.length; i2++) {
            if (Color.alpha(pixels2[i2]) != 0) {
                top2 = i2 / bitmap_medium_mask.getWidth();
                break;
            }
        }
        float scale2 = 1.0f - ((top2 * 2.0f) / bitmap_medium_mask.getHeight());
        AppLogger.verbose("Launcher.Utilities", "explore mask icon scale:".concat(String.valueOf(scale2)));
        if (scale2 > 0.0f) {
            exploreMaskScale = scale2;
            exploreMaskScaleAlt = scale2;
        }
    }

    public static boolean getRtl() {
        return rtl;
    }

    /**
     * Scales to a square of the icon_bitmap_size dimension. The input is returned as is when the
     * launcher instance is missing, the icon is null or scaling throws.
     */
    public static Bitmap scaleAppIcon(Bitmap icon) {
        if (VirtualSystemLauncher.getInstance() != null) {
            int iconSize = (int) VirtualSystemLauncher.getInstance().getResources().getDimension(R.dimen.icon_bitmap_size);
            if (icon != null) {
                try {
                    return Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable("Launcher.Utilities", "changeAppIconSize failed: ", e);
                }
            }
        }
        return icon;
    }

    /**
     * Chooses the pad resource only when the screen width is exactly 1260 pixels.
     */
    public static int getDimensionForDevice(Resources resources, int pad, int normal) {
        return LauncherEnvironment.getInstance().getScreenWidth() == 1260 ? resources.getDimensionPixelSize(pad) : resources.getDimensionPixelSize(normal);
    }

    public static boolean isRomAtLeastMin() {
        return getRomVersion() >= minRomVersion;
    }

    /**
     * Refills and returns the shared cellCounts array.
     */
    public static int[] getCellCounts() {
        cellCounts[0] = LauncherEnvironment.getInstance().getLayoutCellX();
        cellCounts[1] = LauncherEnvironment.getInstance().getLayoutCellY();
        return cellCounts;
    }

    /**
     * Reads the drawer keys when the home screen uses a drawer and the desktop keys otherwise.
     */
    public static int[] getDrawerLayoutCounts() {
        return getLayoutCountsFromPrefs(LauncherEnvironment.getInstance().isHomeDrawer());
    }

    public static float getRoundRadius(Context context) {
        // The corner radius is read only on devices that report the round-phone feature; all
        // others get 0.
        Boolean isRoundPhone = FtFeature.isFeatureSupport("vivo.hardware.roundphone");
        if (isRoundPhone) {
            float radius = FtDeviceInfo.getUpRoundRaidus(context);
            return radius;
        }
        return 0.0f;
    }

    public static boolean isNonZero(float value) {
        return value != 0.0f;
    }

    // Since Android O a broadcast reaches a manifest receiver only when addressed to it.
    public static boolean isExplicitBroadcastRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // The drop animation follows the anchor's scroll made during the flight.
    public static boolean ignoreAnchorScroll() {
        return false;
    }

    /**
     * False for NaN and both infinities.
     */
    public static boolean isFiniteFloat(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return false;
        }
        double minValue = value;
        return !Double.isNaN(minValue) && !Double.isInfinite(minValue);
    }

    public static boolean isCompatDevice() {
        return SdkSupport.isCompatSupported();
    }

    /**
     * A new Configuration has an undefined density. It is set to the initial density of display 0
     * only when the reflective read succeeds, so a failure leaves the override without a density.
     */
    public static Configuration createOverrideConfiguration() {
        Configuration configuration = new Configuration();
        int originDensityDpi = getDefaultDisplayDensity(0);
        if (originDensityDpi != -1 && configuration.densityDpi != originDensityDpi) {
            configuration.densityDpi = originDensityDpi;
        }
        return configuration;
    }

    public static boolean isAndroid14OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    // Scales to the given size rounded down to even numbers.
    public static Bitmap scaleBitmapToEvenSize(Bitmap bitmap, int width, int height) {
        // Odd sizes lose one pixel. Example: 101x50 becomes 100x50. A size of 1 becomes 0, which
        // Bitmap.createScaledBitmap rejects with IllegalArgumentException, so sizes should be at
        // least 2. Null input or non-positive sizes give null.
        if (bitmap != null && width > 0 && height > 0) {
            return Bitmap.createScaledBitmap(bitmap, width % 2 != 0 ? width - 1 : width,
                    height % 2 != 0 ? height - 1 : height, true);
        }
        return null;
    }

    /**
     * Reaches the hidden window manager service by reflection to read the display's initial
     * density. Any failure, including hidden API restrictions, gives -1.
     */
    public static int getDefaultDisplayDensity(int displayId) {
        int density = -1;
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method getWMS = clazz.getMethod("getWindowManagerService");
            getWMS.setAccessible(true);
            // getWindowManagerService is static, so the receiver passed to invoke is ignored.
            Object iwm = getWMS.invoke(clazz);
            Class<?> clazzIWM = iwm.getClass();
            Method getDensity = clazzIWM.getMethod("getInitialDisplayDensity", int.class);
            getDensity.setAccessible(true);
            Object densityO = getDensity.invoke(iwm, displayId);
            density = ((Integer) densityO).intValue();
        } catch (Exception e) {
            AppLogger.error("Launcher.Utilities", "getDefaultDisplayDensity," + e);
        }
        return density;
    }

    public static void applyConfiguration(ContextThemeWrapper context) {
        if (context == null) {
            return;
        }
        try {
            Configuration configuration = Utilities2.createOverrideConfiguration();
            // ContextThemeWrapper throws IllegalStateException if an override is applied after its
            // resources were first used, so this must run before that. Any such error is only
            // logged.
            context.applyOverrideConfiguration(configuration);
        } catch (Exception e) {
            AppLogger.error("Launcher.Utilities", "applyOverrideConfiguration for context " + context
                    + "with exception " + e.getMessage());
        }
    }

    public static boolean isWidgetSupportStub(ComponentName provider) {
        return false;
    }

    /**
     * Returns the default for null, empty or unparseable text.
     */
    public static float parseFloatOrDefault(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * getFirstOsVersion gives "0" on lookup failure, which parses to 0.0 and makes this false. The
     * 11.0 default applies only to text that does not parse. Example: "12.5" gives true and "11.5"
     * gives false.
     */
    public static boolean isFirstRom12Project() {
        float startOsVersion = parseFloatOrDefault(Utilities2.getFirstOsVersion(), 11.0f);
        AppLogger.debug("Launcher.Utilities", "isFirstRom12Project. firstOsVersion: " + startOsVersion);
        return !(startOsVersion < 12.0f);
    }

    public static boolean isFirstRom13Project() {
        float startOsVersion = parseFloatOrDefault(Utilities2.getFirstOsVersion(), 11.0f);
        AppLogger.debug("Launcher.Utilities", "isFirstRom13Project. firstOsVersion: " + startOsVersion);
        return !(startOsVersion < 13.0f);
    }

    /**
     * Runs the two Settings writes of setXspaceStatus on the background executor, so the calling
     * thread does not wait for them.
     */
    public static void setXspaceStatusAsync(boolean isEnter) {
        BackgroundExecutor2.runInBackground(() -> setXspaceStatus(isEnter));
    }

    /**
     * Logs and posts the caller's name before the process is killed.
     */
    public static void killLauncherProcess(int pid, String caller) {
        AppLogger.debugAndPost("Launcher.Utilities", "launcher kill process. caller = " + caller, true);
        android.os.Process.killProcess(pid);
    }

    /**
     * Walks up from the view's parent, so the view itself is never returned, and gives the first
     * ancestor whose class is the requested type or a subtype. Returns null when none matches.
     */
    public static <T> T findParentOfType(View view, Class<T> clazz) {
        if (view == null) {
            return null;
        }
        ViewParent grandparent = view.getParent();
        while (grandparent != null) {
            String TAG = "Launcher.Utilities";
            AppLogger.debug(TAG, "getLogoText pkgName=" + grandparent.getClass() + ":" + clazz);
            if (clazz.isAssignableFrom(grandparent.getClass())) {
                AppLogger.debug(TAG, "getLogoText pkgName=true");
                return (T) grandparent;
            }
            grandparent = grandparent.getParent();
        }
        return null;
    }

    /**
     * True only on the thread that runs the main Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static float getCurrentPadding() {
        return getPaddingForLayout(VirtualSystemThemeUtils.getBaseStyle(), VirtualSystemThemeUtils.getThemeVariant());
    }

    /**
     * Result takes the sign of y, like Math.floorMod, and 0 when y is 0. Example: floorMod(-3, 5)
     * = (-3 + 5) % 5 = 2, and floorMod(3, -5) = -2.
     */
    public static int floorMod(int x, int y) {
        if (y == 0) {
            return 0;
        }
        return (x % y + y) % y;
    }

    /**
     * Returns 0 for an empty name or any failure; slow PackageManager lookups are reported through
     * warnIfSlow.
     */
    public static int getAppVersionCode(Context context, String pkg) {
        try {
            if (pkg == null || pkg.length() == 0) {
                return 0;
            }
            long startTime = System.currentTimeMillis();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(pkg, 0);
            AppLogger.warnIfSlow(startTime, "getPackageInfo in getAppVersionCode.");
            return info.versionCode;
        } catch (Exception e) {
            AppLogger.warnWithThrowable("Launcher.Utilities", "can not get the version :", e);
            return 0;
        }
    }

    public static boolean isCustomLayoutEnabled() {
        return LauncherEnvironment.getInstance().isOverseas();
    }

    /**
     * Grid type 5 and the other grids each have their own table, split by large-screen mode.
     * layoutType 6 always gets the larger scale. Example: grid 5, large screen, type 6 gives 0.93,
     * and a non-5 grid, normal screen, type 4 gives 0.91.
     */
    public static float getLayoutScale(int layoutType) {
        float layoutScale;
        LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
        int desktopLayoutType = LauncherDimens.getGridType();
        boolean isInLargeScreenMode = launcherEnvironment.isLargeScreenMode();
        if (desktopLayoutType == 5) {
            if (isInLargeScreenMode) {
                layoutScale = layoutType == 6 ? 0.93f : 0.84f;
            } else {
                layoutScale = layoutType == 6 ? 0.96f : 0.9f;
            }
        } else if (isInLargeScreenMode) {
            layoutScale = layoutType == 6 ? 0.93f : 0.85f;
        } else {
            layoutScale = layoutType == 6 ? 0.96f : 0.91f;
        }
        return layoutScale;
    }

    /**
     * Always returns a non-null Bundle holding a copy of the receiver's metadata; it is empty when
     * the provider is null, has no metadata or the lookup fails.
     */
    public static Bundle getWidgetMetaData(ComponentName componentName) {
        Bundle metaData = new Bundle();
        if (componentName != null) {
            PackageManager pm = SystemServiceCache.getPackageManager2();
            try {
                ActivityInfo activityInfo = pm.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
                if (activityInfo != null && activityInfo.metaData != null) {
                    metaData.putAll(activityInfo.metaData);
                }
            } catch (Exception e) {
                AppLogger.errorWithCallers("Launcher.Utilities", "getAppWidgetProviderMeteData error " + e.getMessage());
            }
        }
        return metaData;
    }

    public static boolean isPopContainer(InfoProvider provider) {
        boolean isPopContainer = false;
        if (provider != null && provider.getInfo() != null) {
            // False for three fixed package names and for any package in the environment's
            // customize map; every other package gives true.
            isPopContainer = (("com.vivo.Tips".equals(provider.getInfo().getPackageName2()) || "com.vivo.xspace".equals(provider.getInfo().getPackageName2()) || "com.android.notes".equals(provider.getInfo().getPackageName2()) || LauncherEnvironment.getInstance().getCustomizeMap().containsKey(provider.getInfo().getPackageName2())) ? false : true);
            AppLogger.debug("Launcher.Utilities", "isPopContainer isPop = " + isPopContainer);
            return isPopContainer;
        }
        AppLogger.debug("Launcher.Utilities", "isPopContainer vsDragItem or vsDragItem getInfo is NULL");
        return false;
    }

    /**
     * Gives a new ARGB_8888 bitmap owned by the caller, or null when either size is not positive.
     */
    public static Bitmap captureViewBitmap(View view, int width, int height) {
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            // Lays the view out at the origin with the requested size before drawing, which
            // changes the view's own bounds as a side effect.
            view.layout(0, 0, width, height);
            view.draw(canvas);
            bitmap = bitmap2;
        }
        return bitmap;
    }

    public static void doNothing(int a, int b) {
    }
}
