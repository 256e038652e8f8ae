/*
 * Measures the activity window and the device to build a ResponsiveState. The state holds the
 * share of the display covered by the app area, a single window-mode flag, a ROM type derived from
 * that flag, and a device category. calculateState calls calculateWindowMode first, then toRomType
 * and calculateCategory. calculateCategory uses isLargeWindowMode to decide how a foldable is
 * judged. The device type is read once by reflection and cached in static fields, and the other
 * platform queries also use reflection and fall back to defaults when they fail.
 */
package app.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.lang.reflect.Method;

public class ResponsiveCalculator {

    // Window mode flags
    public static final int WM_DEFAULT    = 1 << 0;

    public static final int WM_LARGE      = 1 << 1;

    public static final int WM_SPLIT      = 1 << 2;

    public static final int WM_CUT        = 1 << 3;

    public static final int WM_INSERT_BIG = 1 << 4;

    public static final int WM_SPLIT_Y    = 1 << 5;

    public static final int WM_SPLIT_X    = 1 << 6;

    public static final int WM_CUT_X      = 1 << 7;

    public static final int WM_FREEFORM   = 1 << 8;

    /**
     * Set by toRomType: DEFAULT for WM_DEFAULT, WM_LARGE, WM_SPLIT and WM_CUT, and OTHER for every
     * other mode.
     */
    public static final int ROM_TYPE_DEFAULT  = 1 ;
    public static final int ROM_TYPE_OTHER    = 2;

    private static final String TAG = "ResponsiveCalculate";


    /**
     * Cached by initDeviceType on the first call to getDeviceType, after which deviceTypeResolved
     * stops further reads. Neither field is synchronized.
     */
    public static String deviceType = "phone";
    public static boolean deviceTypeResolved;


    public static ResponsiveState calculateState(Activity activity) {
        final Display display = getDisplay(activity);
        final Point sizePoint = new Point();
        display.getSize(sizePoint);

        final Point realSizePoint = new Point();
        display.getRealSize(realSizePoint);

        // Percent of the display covered by the app area, rounded half up: height for rotations 0
        // and 2, width for rotations 1 and 3. Example: an app height of 2200 against a real height
        // of 2400 gives 91.67 + 0.5, stored as 92. Any other rotation value gives 0.
        int percent;
        switch (display.getRotation()) {
            case 0:
                percent = (int) (((sizePoint.y * 1.0) * 100.0) / (realSizePoint.y * 1.0) + 0.5);
                break;
            case 1:
                percent = (int) (((sizePoint.x * 1.0) * 100.0) / (realSizePoint.x * 1.0) + 0.5);
                break;
            case 2:
                percent = (int) (((sizePoint.y * 1.0) * 100.0) / (realSizePoint.y * 1.0) + 0.5);
                break;
            case 3:
                percent = (int) (((sizePoint.x * 1.0) * 100.0) / (realSizePoint.x * 1.0) + 0.5);
                break;
            default:
                percent = 0;
                break;
        }

        final int windowMode = calculateWindowMode(display, activity);
        final int romType = toRomType(windowMode);

        return new ResponsiveState()
            .setDisplay(display)
            .setPercent(percent)
            .setRomType(romType)
            .setWidth(sizePoint.x)
            .setHeight(sizePoint.y)
            .setWindowMode(windowMode)
            .setDevice(calculateCategory(activity, isLargeWindowMode(windowMode)));
    }

    /**
     * Outside multi-window mode, non-portrait orientation gives WM_INSERT_BIG and portrait gives
     * WM_DEFAULT. Freeform is checked next. Otherwise the window size from resources is compared
     * with the real display size. A window at least 95% as wide as the display is classed by its
     * height share, and a narrower one by its width share.
     */
    public static int calculateWindowMode(Display display, Activity activity) {
        if (activity == null || display == null) {
            return WM_DEFAULT;
        }
        if (!activity.isInMultiWindowMode()) {
            return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                ? WM_INSERT_BIG : WM_DEFAULT;
        }
        
        if (isInFreeformMode(activity)) {
            return WM_FREEFORM;
        }
        
        final Rect absRect = new Rect();
        final Point point = new Point();
        display.getRealSize(point);
        absRect.set(0, 0, point.x, point.y);
        Point point2 = new Point();
        display.getSize(point2);

        Rect rect2 = new Rect();
        rect2.set(0, 0, point2.x, point2.y);

        int absHeight = absRect.height();
        int absWidth = absRect.width();

        int windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ResponsiveLog.logInfo(TAG, "calculateResponsiveState mAbsHeight:" + absHeight + " ,mAbsWidth:" + absWidth + " ,windowHeight: " + windowHeight + " ,windowWidth: " + windowWidth + " ,displayHeight: " + rect2.height() + " ,displayWidth: " + rect2.width());
        // Height bands: above 20 up to 40 gives WM_CUT, above 40 up to 55 gives WM_SPLIT, and
        // above 55 below 80 gives WM_LARGE. Example: 1200 of 2400 rows is 50, so WM_SPLIT. Shares
        // outside these bands reach the multi-window check, which always holds here because
        // single-window mode returned earlier, so they also give WM_SPLIT.
        if (windowWidth == absWidth || windowWidth >= absWidth * 0.95) {
            double percentHeight = (float) windowHeight / absHeight * 100.0f;
            if (percentHeight > 20.0d && percentHeight <= 40.0d) {
                return WM_CUT;
            }
            if (percentHeight > 40.0d && percentHeight <= 55.0d) {
                return WM_SPLIT;
            }
            if (percentHeight > 55.0d && percentHeight < 80.0d) {
                return WM_LARGE;
            }
            if (activity.isInMultiWindowMode()) {
                return WM_SPLIT;
            }
        } else {
            // The same bands applied to width map to WM_CUT_X, WM_SPLIT_X and WM_SPLIT_Y, with
            // WM_SPLIT_X as the fallback.
            double percentWidth = (float) windowWidth / absWidth * 100.0f;
            if (percentWidth > 20.0d && percentWidth <= 40.0d) {
                return WM_CUT_X;
            }
            if (percentWidth > 40.0d && percentWidth <= 55.0d) {
                return WM_SPLIT_X;
            }
            if (percentWidth > 55.0d && percentWidth < 80.0d) {
                return WM_SPLIT_Y;
            }
            if (activity.isInMultiWindowMode()) {
                return WM_SPLIT_X;
            }
        }

        return WM_DEFAULT;
    }

    /**
     * Flip and tablet map directly, and any unrecognised type gives CATEGORY_DEFAULT. For a
     * foldable in a large window mode, the aspect-ratio test decides. Otherwise the
     * configuration's long-screen flag decides: LONG_YES gives FOLD_PHONE1 and LONG_NO gives
     * FOLD_PHONE2. A null activity or an undefined flag falls through to the default.
     */
    public static int calculateCategory(Activity activity, boolean fromDisplay) {
        switch (getDeviceType()) {
            case "flip":
                return ResponsiveState.Category.CATEGORY_FLIP_PHONE;

            case "tablet":
                return ResponsiveState.Category.CATEGORY_TABLET;

            case "foldable":
                if (activity != null) {
                    final Configuration configuration = activity.getResources().getConfiguration();
                    if (configuration != null) {
                        if (fromDisplay) {
                            if (isFoldedDisplay(activity)) {
                                return ResponsiveState.Category.CATEGORY_FOLD_PHONE1;
                            }
                            return ResponsiveState.Category.CATEGORY_FOLD_PHONE2;
                        }

                        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
                            return ResponsiveState.Category.CATEGORY_FOLD_PHONE1;
                        }

                        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_NO) {
                            return ResponsiveState.Category.CATEGORY_FOLD_PHONE2;
                        }
                    }
                }
        }
    
        return ResponsiveState.Category.CATEGORY_DEFAULT;
    }

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static String getDeviceType() {
        if (!deviceTypeResolved) {
            initDeviceType();
        }
        return deviceType;
    }

    /**
     * Calls a hidden platform class by reflection. Any failure, including a missing class, returns
     * an empty string.
     */
    public static String readFtDeviceType() {
        String result = "";
        try {
            Class clazz = Class.forName("android.util.FtDeviceInfo");
            Method getMethod = clazz.getDeclaredMethod("getDeviceType", new Class[0]);
            result = (String) getMethod.invoke(clazz.newInstance(), new Object[0]);
        } catch (Throwable th) {}
        return result;
    }

    /**
     * Example: WM_SPLIT (4) gives ROM_TYPE_DEFAULT, while WM_INSERT_BIG (16) or WM_SPLIT_X (64)
     * gives ROM_TYPE_OTHER. Case 15 covers the four default bits set together.
     */
    public static int toRomType(int windowMode) {
        switch (windowMode) {
            case WM_DEFAULT:
            case WM_LARGE:
            case WM_SPLIT:
            case WM_CUT:
            case WM_DEFAULT | WM_LARGE | WM_SPLIT | WM_CUT:
                return ROM_TYPE_DEFAULT;

            default:
                return ROM_TYPE_OTHER;
        }
    }

    public static ResponsiveState calculateStateOrNull(Activity activity) {
        return (activity != null) ? calculateState(activity) : null;
    }

    /**
     * Calls the hidden static SystemProperties.get by reflection, so the receiver passed to invoke
     * is ignored. Any failure returns an empty string.
     */
    public static String readSystemDeviceType() {
        String result = "";
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", new Class[] { String.class });
            result = (String) getMethod.invoke(clazz, new Object[] { "ro.vivo.device.type"});
        } catch (Throwable th) {}
        return result;
    }

    /**
     * Tries the system property first, then the device-info class, then falls back to "phone".
     * Marks the type as resolved so it is not read again.
     */
    public static void initDeviceType() {
        deviceType = readSystemDeviceType();
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = readFtDeviceType();
        }
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "phone";
        }
        deviceTypeResolved  = true;
    }

    /**
     * Counts the display as folded when the longer side of the maximum window bounds is more than
     * 1.67 times the shorter side. Example: 2400 by 1080 gives about 2.22, so true, while 2200 by
     * 1900 gives about 1.16, so false. Any error, such as a platform without
     * getMaximumWindowMetrics, returns false.
     */
    public static boolean isFoldedDisplay(Context ctx) {
        boolean ret = false;
        try {
            WindowMetrics wm = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics();
            Rect windowRect = wm.getBounds();
            float lengthHeight = windowRect.height();
            float lengthWeight = windowRect.width();
            float ratio = lengthHeight > lengthWeight ? (lengthHeight / lengthWeight) : lengthWeight / lengthHeight;
            if (ratio > 1.67f) {
                ret = true;
            }
        } catch (Throwable t) {
            ResponsiveLog.logError(TAG, "isFolderByDisplay error : " + t.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * Equality is exact, so combined flags return false, as do WM_DEFAULT and WM_INSERT_BIG.
     */
    public static boolean isLargeWindowMode(int mode) {
        return mode == WM_LARGE
            || mode == WM_SPLIT
            || mode == WM_CUT
            || mode == WM_SPLIT_Y
            || mode == WM_SPLIT_X
            || mode == WM_CUT_X
            || mode == WM_FREEFORM;
    }

    /**
     * First finds, by reflection, a controller-callback getter declared on the window's superclass
     * and calls it. It then calls a freeform query declared on the class of the returned callback.
     * If the getter is absent or the callback is null, the result stays false. Exceptions are
     * logged and also give false.
     */
    public static boolean isInFreeformMode(Activity activity) {
        boolean isInVivoFreeformMode = false;
        if (activity == null) {
            return false;
        }
        Window mWindow = activity.getWindow();
        try {
            Class<?> cls = mWindow.getClass();
            Method declaredMethod = null;
            if (cls.getSuperclass() != null) {
                for (Method declaredMethod2 : cls.getSuperclass().getDeclaredMethods()) {
                    if (declaredMethod2 != null && "getWindowControllerCallback".equals(declaredMethod2.getName())) {
                        declaredMethod = declaredMethod2;
                    }
                }
            }
            if (declaredMethod != null) {
                Object invoke = declaredMethod.invoke(mWindow);
                if (invoke != null) {
                    Class<?> cls2 = invoke.getClass();
                    for (Method declaredMethod3 : cls2.getDeclaredMethods()) {
                        if (declaredMethod3 != null && "isInVivoFreeformMode".equals(declaredMethod3.getName())) {
                            declaredMethod = declaredMethod3;
                        }
                    }
                    isInVivoFreeformMode = (Boolean) declaredMethod.invoke(invoke);
                }
            } else {
                ResponsiveLog.logError(TAG, "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
            }
        } catch (Exception e) {
            ResponsiveLog.logException(TAG, "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
        }
        return isInVivoFreeformMode;
    }

}
