/*
 * Keeps one process-wide instance that analyses the current wallpaper bitmap and drives the
 * launcher's system-bar colors, blurred background and per-cell text styling from it. Wallpaper
 * broadcasts and a content observer lead to handleWallpaperChanged. On HeavyWorkExecutor's thread
 * it refreshes the gray value, title style and blurred drawable, recomputes the nav bar, status
 * bar and cell white-style flags, and sends a WallpaperStyleItem through
 * ResponsibilityChainManager. It then posts view and bar updates to the launcher's handler. All
 * analysis reads the lazily loaded wallpaperBitmap field. The static bar helpers read their flags
 * from getInstance(), so they reflect whatever the last refresh stored.
 */
package app.wallpaper;

import items.ItemBase;
import items.WallpaperStyleItem;

import app.feature.LauncherEnvironment;
import app.launcher2.VirtualSystemLauncherConfig;

import app.launcher.util.BitmapUtils;
import app.launcher.util.SpProxy;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import app.windowmanager.UserHandleReflection;

import app.services.SystemServiceCache;

import app.resources4.BackgroundExecutor2;

import xspace.XSpaceHelper;

import app.launcher.chain.ResponsibilityChainManager;

import app.navbar.NavBarManager;

import app.thread.HeavyWorkExecutor;

import app.anim2.FancyDrawableManager;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.launcher.item.WidgetListenerHelper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.launcher3.InvariantDeviceProfile;
import com.vivo.common.widget.BlurRenderView;
import com.vivo.imageprocess.ImageProcessEngine;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class VirtualSystemWallpaperManager extends BroadcastReceiver {
    public static final String TAG = "VSLauncherWallpaperManager";
    /**
     * Built once at class load from the user id of the running process, so each user gets its own
     * directory; WALLPAPER_PATH is built on top of it.
     */
    public static final String backgroundDir = "/data/bbkcore/background/" + UserHandleReflection.getMyUserId() + "/";
    public static final String WALLPAPER_PATH = backgroundDir + "wallpaper.png";
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    public static volatile VirtualSystemWallpaperManager instance = null;
    /**
     * Used as the navigation bar color whenever Utilities2.isAlwaysSupportedH() holds, and it
     * replaces any transparent color before the bar is painted.
     */
    public static int DEFAULT_NAV_BAR_COLOR = 16777216;
    /**
     * Fraction of the screen size the wallpaper is shrunk to before blurring; on a 1080x2400
     * screen the blurred bitmap is 124x276.
     */
    public final float BLUR_SCALE = 0.115f;
    public final int BLUR_RADIUS = 24;
    public int screenWidth;
    public int screenHeight;
    public boolean isLiveWallpaper;
    public WallpaperManager wallpaperManager;
    /**
     * Stays -1 until initWallpaperState runs. The nav-bar code treats any value below 170 as a
     * dark wallpaper, so -1 counts as dark.
     */
    public int grayValue = -1;
    public final long lastUpdateTime = 0;
    public boolean navBarWhiteStyle = false;
    public boolean statusBarWhiteStyle = false;
    public ImageProcessEngine.CalLauncherTitleOutParam titleOutParam;
    /**
     * Both values are persisted through SpProxy by computeNavBarStyle and restored in the
     * constructor. navBarStyle is 1 when every icon cell is white style, 0 when none is, and -1
     * when the cells are mixed or not yet computed.
     */
    public boolean recolorNavBar = false;
    public int navBarStyle = -1;
    public Context context;
    /**
     * Written by loadBlurredWallpaper on a background thread and read by UI-thread posts through
     * getWallpaperDrawable.
     */
    public Drawable blurredDrawable = null;
    public WallpaperChangeObserver xSpaceObserver;
    public int wallpaperColor = 0;
    public boolean wallpaperWiderThanScreen = true;
    public boolean hiboardBlurEnabled = true;
    public Bitmap wallpaperNoScale = null;
    public Bitmap wallpaperBitmap = null;
    /**
     * A single worker thread runs XSpace wallpaper reloads one at a time, in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Kept as one instance so the content observer can cancel a pending refresh with
     * removeCallbacks before it reposts one.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshWallpaperDelayed(VirtualSystemWallpaperManager.this);
        }
    };

    public VirtualSystemWallpaperManager() {
        context = LauncherApplication.getInstance();
        // Width comes from the resource display metrics, while height comes from the real metrics
        // of the default display, which include the system bars.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        loadHiboardBlurFlag(context);
        AppLogger.debug(TAG, "construct, mIsLiveWallpaper:" + isLiveWallpaper + "  mScreenWidth: " + screenWidth + " mScreenHeight: " + screenHeight);
        titleOutParam = new ImageProcessEngine.CalLauncherTitleOutParam();
        titleOutParam.titleStyle = -1;
        // Restores the values computeNavBarStyle last persisted, so the bars can be styled before
        // the first wallpaper analysis finishes.
        recolorNavBar = SpProxy.isWallpaperWhitestyle();
        navBarStyle = SpProxy.getPureColor();
    }

    /**
     * Returns a 0 to 255 style brightness: 128 for a null, recycled or uncopyable bitmap.
     * Otherwise it returns a weighted channel sum over every second pixel in each direction,
     * divided by the full pixel count times 250. For a uniformly white bitmap with even width and
     * height, a quarter of the pixels contribute 255*930 each, which gives 237.
     */
    public static int getGrayValue(Bitmap bitmap) {
        long gray = 128;
        if (bitmap != null && !bitmap.isRecycled()) {
            // The work is done on a mutable copy, so the caller's bitmap is never recycled here;
            // the copy is recycled at the end.
            Bitmap b = bitmap.copy(bitmap.getConfig(), true);
            if (b == null) {
                return 128;
            }
            long sum = 0;
            int width = b.getWidth();
            int height = b.getHeight();
            // samples every second pixel in both directions
            for (int i = 0; i < width; i += 2) {
                for (int j = 0; j < height; j += 2) {
                    int pixel = b.getPixel(i, j);
                    sum += getRed(pixel) * 229
                            + getGreen(pixel) * 587
                            + getBlue(pixel) * 114;
                }
            }
            gray = sum / (width * height * 250);
            AppLogger.debug(TAG, "getGrayValue, width:" + width + " height" + ":" + height);
            b.recycle();
        }
        AppLogger.debug(TAG, "getGrayValue, gray:" + gray);
        return (int) gray;
    }

    /**
     * Extracts one 8-bit channel from a packed ARGB int; for 0xFF336699 red is 0x33, green 0x66
     * and blue 0x99.
     */
    public static int getRed(int color) {
        return (color >> 16) & 0xFF;
    }

    public static int getGreen(int color) {
        return (color >> 8) & 0xFF;
    }

    public static int getBlue(int color) {
        return color & 0xFF;
    }

    /**
     * Double-checked lazy creation: the unsynchronized check skips locking once the instance
     * exists, and the second check stops two racing threads from both constructing one.
     */
    public static VirtualSystemWallpaperManager getInstance() {
        if (instance == null) {
            synchronized (VirtualSystemWallpaperManager.class) {
                if (instance == null) {
                    instance = new VirtualSystemWallpaperManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads an integer from the system UI package's manifest metadata and returns true only when
     * it equals 1. A missing package, a null info or null metadata all give false.
     */
    public static boolean isStatusBarShadowSupported() {
        Context context = LauncherApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo("com.android.systemui", PackageManager.GET_META_DATA);

            if (info == null) {
                AppLogger.warn(TAG, "applicationInfo == null");
                return false;
            }

            if (info.metaData == null) {
                AppLogger.warn(TAG, "applicationInfo.metaData == null");
                return false;
            }

            int statusbarUseShadow = info.metaData.getInt("statusbar_support_shadow_background", -1);
            return statusbarUseShadow == 1; // 1 means System supports Shadow
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warnWithThrowable(TAG, "NameNotFoundException,e.getmessage = ", e);
            return false;
        }
    }

    /**
     * A color of -2 asks for a default: the constant when isAlwaysSupportedH holds, otherwise
     * black. In multi-window mode with a dark wallpaper, it paints the bar and returns early
     * unless all apps are showing. Otherwise it picks a color from the white-style flag, the
     * nav-key state and the all-apps state, applies the decor-fit setting, and paints the bar.
     * Every call that reaches the end also reapplies the status bar style from the cached flag.
     */
    public static void changeNavigationBarColor(Activity activity, int color, boolean isWhite, String caller) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int navBarColor = color != -2 ? color : (Utilities2.isAlwaysSupportedH() ? DEFAULT_NAV_BAR_COLOR : Color.BLACK);

        AppLogger.debug(TAG, "changeNavigationBarColor, caller: " + caller + " color: " + color + "; navBarColor: " + navBarColor + ", isWhiteStyle: " + isWhite);
        Window window = activity.getWindow();
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        int finalNavBarColor = Color.WHITE;
        // This block only runs in multi-window mode. Outside it, control goes straight to the flag
        // setup below.
        if (launcher != null && VirtualSystemLauncher.getInstance().isInMultiWindowMode()) {
            // getWallpaperGray returns the cached grayValue, so a wallpaper not yet analysed (-1)
            // also takes this dark-wallpaper path.
            if (getInstance().getWallpaperGray() < 170) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Utilities2.isAlwaysSupportedH()) {
                    navBarColor = DEFAULT_NAV_BAR_COLOR;
                    // While dragging, or during an all-apps drag, the bar is forced to white so it
                    // matches the white-style bars used during drags.
                    if (VirtualSystemLauncher.LauncherState.ALL_APPS_DRAG.equals(VirtualSystemLauncher.getInstance().getState()) || VirtualSystemLauncher.getInstance().isDragging()) {
                        navBarColor = Color.WHITE;
                    }
                    getInstance().setNavBarColor(window, navBarColor);
                } else {
                    getInstance().setNavBarColor(window, Color.TRANSPARENT);
                }
                // A dark wallpaper in multi-window mode stops here unless all apps are showing;
                // only the all-apps case falls through to the full styling below.
                if (!VirtualSystemLauncher.getInstance().isAllAppsShowing()) {
                    return;
                }
            }
            // In multi-window mode without isAlwaysSupportedH, the bar is always left transparent,
            // whatever the wallpaper gray value.
            if (!Utilities2.isAlwaysSupportedH()) {
                getInstance().setNavBarColor(window, Color.TRANSPARENT);
                return;
            }
        }
        window.clearFlags(201326592);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A white style with nav keys on uses the constant color when isAlwaysSupportedH holds.
        // Otherwise it becomes white, and the decor view's system UI visibility is replaced by a
        // fixed raw value.
        if (isWhite && Utilities2.isAlwaysSupportedH() && NavBarManager.getInstance().isNavKeyOn()) {
            navBarColor = DEFAULT_NAV_BAR_COLOR;
        } else {
            if (isWhite && NavBarManager.getInstance().isNavKeyOn()) {
                navBarColor = Color.WHITE;
            }
            window.getDecorView().setSystemUiVisibility(1792);
        }

        // Transparent never reaches the window from this point: for example, a caller passing
        // Color.TRANSPARENT ends up with DEFAULT_NAV_BAR_COLOR.
        if (navBarColor == Color.TRANSPARENT) {
            navBarColor = DEFAULT_NAV_BAR_COLOR;
        }
        // With all apps showing and isAlwaysSupportedH, the constant is used and the light status
        // flag is recomputed from a fixed flag base. Without isAlwaysSupportedH, only callers
        // whose name contains "RecentsView" get the computed color, and every other caller keeps
        // the Color.WHITE set at the start.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isAllAppsShowing()) {
            AppLogger.debug(TAG, "changeNavigationBarColor allapp status");
            if (Utilities2.isAlwaysSupportedH()) {
                finalNavBarColor = DEFAULT_NAV_BAR_COLOR;
                if (NavBarManager.getInstance().isNavKeyOn()) {
                    getInstance().updateStatusBarColorBySystemUi(window, 16, isWhite, "changeNavigationBarColor");
                }
            } else if (caller != null && caller.contains("RecentsView")) {
                finalNavBarColor = navBarColor;
            }
        } else {
            finalNavBarColor = navBarColor;
        }
        // Decor fit is applied before the color, and the status bar is restyled last so its light
        // flag follows the current cached status-bar white style.
        setNavBarDecorFit(window);
        getInstance().setNavBarColor(window, finalNavBarColor);
        boolean isWhiteStatus = getInstance().isStatusBarWhiteStyle();
        VirtualSystemLauncher.getInstance();
        changeStatusBarColorIfAvailable(activity, isWhiteStatus, "changeNavigationBarColor");
    }

    /**
     * Styles the nav bar from the cached navBarWhiteStyle flag instead of a caller-supplied one.
     */
    public static void changeNavBarColorByState(Activity activity, String flag) {
       changeNavBarColorIfAvailable(activity, getInstance().isNavBarWhiteStyle(),  flag);
    }

    /**
     * Guards against null or finishing activities, then passes -2 so changeNavigationBarColor
     * derives the color itself.
     */
    public static void changeNavBarColorIfAvailable(Activity activity, boolean isWhiteStyle, String flag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        changeNavigationBarColor(activity, -2, isWhiteStyle, flag);
    }

    /**
     * Has three branches. A non-multi-window call with a dark wallpaper (gray below 170) paints
     * the constant color, or white while dragging, or transparent without isAlwaysSupportedH. A
     * non-multi-window call with a light wallpaper replaces all system UI flags with only the
     * light-navigation flag and paints navBarColor. Inside multi-window mode it only paints
     * navBarColor. A color of -2 resolves to white for a white style and black otherwise.
     */
    public static void changeNavBarColorInMultiWindowMode(Activity activity, int color, boolean isWhiteStyle, boolean doesInMultiWindow, String flag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int navBarColor = color != -2 ? color : (isWhiteStyle ? Color.WHITE : Color.BLACK);

        AppLogger.debug(TAG, "changeNavigationBarColorInMultiWindowMode, isWhiteStyle: " + isWhiteStyle);
        AppLogger.debug(TAG, "changeNavigationBarColorInMultiWindowMode, caller: " + flag + " color: " + color + "; navBarColor: " + navBarColor);
        Window window = activity.getWindow();
        if (!doesInMultiWindow && getInstance().getWallpaperGray() < 170) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Utilities2.isAlwaysSupportedH()) {
                int color2 = DEFAULT_NAV_BAR_COLOR;
                if (VirtualSystemLauncher.getInstance() != null) {
                    if (VirtualSystemLauncher.LauncherState.ALL_APPS_DRAG.equals(VirtualSystemLauncher.getInstance().getState()) || VirtualSystemLauncher.getInstance().isDragging()) {
                        color2 = Color.WHITE;
                    }
                }
                getInstance().setNavBarColor(window, color2);
            } else {
                getInstance().setNavBarColor(window, Color.TRANSPARENT);
            }
        } else if (!doesInMultiWindow && getInstance().getWallpaperGray() >= 170) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getInstance().setNavBarColor(window, navBarColor);
        } else if (doesInMultiWindow) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getInstance().setNavBarColor(window, navBarColor);
        }
    }

    /**
     * The activity must not be null, since its window is read unconditionally; the IfAvailable
     * wrapper checks this. With isAlwaysSupportedH, only the light-status flag is changed and the
     * bar color is left as is. Otherwise the color is set first, and then the light flag follows
     * isWhiteStyle for -2, or follows whether the bar is black for an explicit color. The color
     * argument is passed on as the home-indicator type.
     */
    public static void changeStatusBarColor(Activity activity, int color, boolean isWhiteStyle, String caller) {
        int statusBarColor;
        if (color == -2) {
            statusBarColor = isWhiteStyle ? 0xFFFFFF : Color.TRANSPARENT;
        } else {
            statusBarColor = color;
        }

        AppLogger.debug(TAG, "changeStatusBarColor, isWhiteStyle:" + isWhiteStyle + " color:" + color);
        Window window = activity.getWindow();
        if (Utilities2.isAlwaysSupportedH()) {
            int flag = window.getDecorView().getSystemUiVisibility();
            getInstance().updateStatusBarColorBySystemUi(window, flag, isWhiteStyle, "changeStatusBarColor");
        } else {
            window.setStatusBarColor(statusBarColor);
            if (color == -2) {
                // with -2 the light status bar flag follows isWhiteStyle directly
                getInstance().updateStatusBarColorBySystemUi(window, window.getDecorView().getSystemUiVisibility(), isWhiteStyle, caller);
            } else {
                toggleLightStatusBar(activity);
            }
            // Drawing system bar backgrounds while the translucent-status flag is cleared is what
            // lets setStatusBarColor take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setHomeIndicatorState(activity, color, caller);
    }

    /**
     * Runs only while nav keys are on and a window is given. With isAlwaysSupportedH it calls
     * Window.setDecorFitsSystemWindows(false) through reflection; otherwise it sets a fixed raw
     * system UI visibility value. Any reflection failure is logged and ignored.
     */
    public static void setNavBarDecorFit(Window window) {
        if (!NavBarManager.getInstance().isNavKeyOn() || window == null) {
            return;
        }
        try {
            if (Utilities2.isAlwaysSupportedH()) {
                Class c = Class.forName("android.view.Window");
                Method method = c.getMethod("setDecorFitsSystemWindows", boolean.class);
                method.invoke(window, false);
            } else {
                window.getDecorView().setSystemUiVisibility(1792);
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "setHomeDisplayAreaNavBar e = ", e);
        }
    }

    public static void changeStatusBarColorByState(Activity activity, String flag) {
        changeStatusBarColorIfAvailable(activity, getInstance().isStatusBarWhiteStyle(), flag);
    }

    /**
     * Does nothing unless the nav bar is on. A type of -2 is derived from the cached nav style: 1
     * when the nav bar is not white style, 0 when it is. The method is looked up on Window when
     * isAlwaysSupportedH... isAlwaysSupportedG holds, and otherwise as a declared method of
     * another window class; a lookup or invoke failure is only logged.
     */
    public static void setHomeIndicatorState(Activity activity, int type, String caller) {
        if (!NavBarManager.getInstance().isNavBarOn()) {
            return;
        }

        if (type == -2) {
            type = !getInstance().isNavBarWhiteStyle() ? 1 : 0;
        }

        try {
            AppLogger.info(TAG, "setHomeIndicatorState start ====> ! type:" + type + ",caller:" + caller);
            Window window = activity.getWindow();
            String methodName = "setHomeIndicatorState";
            if (Utilities2.isAlwaysSupportedG()) {
                Class cls = Class.forName("android.view.Window");
                Method m = cls.getMethod(methodName, int.class);
                m.invoke(window, type);
            } else {
                Class cls = Class.forName("android.view.VivoBaseWindow");
                Method method = cls.getDeclaredMethod(methodName, int.class);
                method.invoke(window, type);
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "setHomeIndicatorState e = ", e);
        }
    }

    public static void changeStatusBarColorIfAvailable(Activity activity, boolean isWhiteStyle, String flag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        changeStatusBarColor(activity, -2, isWhiteStyle, flag);
    }

    /**
     * Sets the light-status flag only when the status bar color is exactly Color.BLACK and clears
     * it for every other color; a transparent bar, for example, ends with the flag cleared. All
     * other visibility bits are kept.
     */
    public static void toggleLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        int statusBarColor = window.getStatusBarColor();
        int systemUiVisibilityFlags = window.getDecorView().getSystemUiVisibility();
        if (statusBarColor == Color.BLACK) {
            systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);
    }

    /**
     * Static bridges used by the inner observer class and the anonymous runnables to reach this
     * instance's members.
     */
    public static void triggerXSpaceWallpaperUpdate(VirtualSystemWallpaperManager wallpaperManager) {
        wallpaperManager.updateXSpaceWallpaperAsync();
    }

    public static void refreshWallpaperDelayed(VirtualSystemWallpaperManager wallpaperManager) {
        wallpaperManager.refreshWallpaperChange();
    }

    public static Context getContext(VirtualSystemWallpaperManager wallpaperManager) {
        return wallpaperManager.context;
    }

    public static Runnable getRefreshRunnable(VirtualSystemWallpaperManager wallpaperManager){
        return wallpaperManager.refreshRunnable;
    }

    /**
     * Finds the first icon, in page then column then row order, to learn where the grid sits on
     * screen. It derives a rectangle for every grid cell from that icon's position and marks each
     * cell white style or not against the wallpaper. With no icon on any page, it falls back to
     * judging the whole layout.
     */
    public void updateCellBackgroundColors() {
        boolean[][] bgColors = null;
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        ViewGroup group = launcher.getWorkspace();
        Rect rect = new Rect();
        float[] coordinate = new float[2];
        int currentParentPadding = context.getResources().getDimensionPixelSize(R.dimen.currentPageVerticalPadding);
        int count = launcher.getWorkspace().getChildCount();
        boolean findCellSuccessFlag = false;
        View cell = null;
        // Grid dimensions and cell size are taken from the first page, and every page is assumed
        // to share them.
        CellLayout tempCellLayout = (CellLayout) launcher.getWorkspace().getChildAt(0);
        if (tempCellLayout == null) {
            return;
        }

        int cellWidth = tempCellLayout.getCellWidth();
        int cellHeight = tempCellLayout.getCellHeight();
        int realCellX = -1;
        int realCellY = -1;
        int xCount = tempCellLayout.getCellCountX();
        int yCount = tempCellLayout.getCellCountY();
        bgColors = new boolean[xCount][yCount];
        CellLayout cellLayer = null;
        // The loops stop at the first LauncherItemIcon. cellLayer is then the page holding it, or
        // the last page checked when no icon exists.
        for (int layerIndex = 0; layerIndex < count && !findCellSuccessFlag; layerIndex++) {
            cellLayer = (CellLayout) group.getChildAt(layerIndex);
            for (int xLoop = 0; xLoop < xCount && !findCellSuccessFlag; xLoop++) {
                for (int yLoop = 0; yLoop < yCount && !findCellSuccessFlag; yLoop++) {
                    if (cellLayer != null && cellLayer.getChildAtCell(xLoop, yLoop) != null) {
                        View v = cellLayer.getChildAtCell(xLoop, yLoop);
                        if (v instanceof LauncherItemIcon) {
                            realCellX = xLoop;
                            realCellY = yLoop;
                            findCellSuccessFlag = true;
                        }
                    }
                }
            }
        }
        if (realCellX != -1 && realCellY != -1) {
            cell = cellLayer.getChildAtCell(realCellX, realCellY);
            if (cell == null) {
                AppLogger.error(TAG, "updatecBgColors cell is null");
                return;
            }
            CellLayout.LayoutParams tempLp = (CellLayout.LayoutParams) cell.getLayoutParams();
            coordinate[0] = tempLp.getX();
            coordinate[1] = tempLp.getY();
            // A zero layout position for a cell other than (0,0) means the child was never really
            // laid out, for example while the device was locked. The colors are then left
            // untouched so a later resume can recompute them.
            if (!(realCellX == 0 && realCellY == 0)
                    && tempLp.getX() == 0 && tempLp.getY() == 0) {
                AppLogger.debug(TAG, "cellLayout did not actually add child when device locked, "
                        + "so need recolor title when onResume got called");
                return;
            }
            ViewParent view = cell.getParent();
            // Climbs the parents up to the drag layer. At each level it applies that view's
            // transform matrix to the point and then adds its left and top offset, turning the
            // cell's position into drag-layer coordinates.
            while (view instanceof View) {
                if (view instanceof VirtualSystemDragLayer) {
                    break;
                }
                cell = (View) view;
                cell.getMatrix().mapPoints(coordinate);
                coordinate[0] += cell.getLeft();
                coordinate[1] += cell.getTop();
                view = cell.getParent();
            }

            // Folds the horizontal position back onto one screen: an icon at x=120 on the third
            // page of a 1080px-wide workspace maps from 2280 to 2280 % 1080 = 120.
            coordinate[0] = coordinate[0] % LauncherEnvironment.getInstance().getScreenWidth();
            int realXPos = (int) coordinate[0];
            int realYPos = (int) coordinate[1];
            // The top edge is pushed down by the page's vertical padding, so only the area below
            // the padding is sampled.
            rect.set(realXPos, realYPos + currentParentPadding,
                    realXPos + cellWidth, realYPos + cellHeight);
            for (int xIndex = 0; xIndex < xCount; xIndex++) {
                for (int yIndex = 0; yIndex < yCount; yIndex++) {
                    // Every other cell is offset from the found one by whole cell sizes. With 96px
                    // cells and the icon at column 1, column 3 is shifted 192px right, and 50px is
                    // trimmed from each side before sampling.
                    int offsetX = (xIndex - realCellX) * cellWidth;
                    int offsetY = (yIndex - realCellY) * cellHeight;
                    Rect newRect = new Rect();
                    newRect.left = rect.left + offsetX + 50;
                    newRect.top = rect.top + offsetY;
                    newRect.right = rect.right + offsetX - 50;
                    newRect.bottom = rect.bottom + offsetY;

                    bgColors[xIndex][yIndex] = isRectWhiteStyle(newRect);
                    AppLogger.debug(TAG, "rect: " + newRect);
                    AppLogger.debug(TAG, xIndex + ", " + yIndex + ": " + bgColors[xIndex][yIndex]);
                }
            }
            computeNavBarStyle(bgColors, xCount, yCount);
        } else {
            computeBgColorsWithoutCell(cellLayer, bgColors, xCount, yCount);
        }
    }

    /**
     * navBarStyle becomes 1 when every cell is white style, 0 when none is, and -1 as soon as any
     * cell differs from cell (0,0). recolorNavBar is recomputed from the whole screen rectangle,
     * and both values are persisted for the next start.
     */
    public final void computeNavBarStyle(boolean[][] bgColors, int xCount, int yCount) {
        if (bgColors[0][0]) {
            navBarStyle = 1;
        } else {
            navBarStyle = 0;
        }
        for (int xIndex = 0; xIndex < xCount; xIndex++) {
            for (int yIndex = 0; yIndex < yCount; yIndex++) {
                if (bgColors[xIndex][yIndex] != bgColors[0][0]) {
                    navBarStyle = -1;
                }
            }
        }
        VirtualSystemWallpaperManager instance = VirtualSystemWallpaperManager.getInstance();
        recolorNavBar = instance.isRectWhiteStyle(instance.getScreenRect());
        SpProxy.setWallpaperWhitestyle(recolorNavBar);
        SpProxy.setPureColor(navBarStyle);
    }

    /**
     * Gives every cell the single white-style verdict for the whole page. It only fills the array
     * and does not change navBarStyle, recolorNavBar or the persisted values; a null page leaves
     * every entry false.
     */
    public final void computeBgColorsWithoutCell(CellLayout cl, boolean[][] bgColors, int xCount, int yCount) {
        AppLogger.debug(TAG, "doNoCellComputeBg");
        if (cl == null) {
            return;
        }
        Rect rect = new Rect(0, 0, cl.getWidth(), cl.getHeight());
        boolean isWhiteStyle = isRectWhiteStyle(rect);
        AppLogger.debug(TAG, " isWhiteStyle  " + isWhiteStyle);
        for (int xIndex = 0; xIndex < xCount; xIndex++) {
            for (int yIndex = 0; yIndex < yCount; yIndex++) {
                bgColors[xIndex][yIndex] = isWhiteStyle;
            }
        }
    }

    public int getWallpaperColor() {
        return wallpaperColor;
    }

    /**
     * Uses the constructor's sizes, so the height includes the system bars.
     */
    public Rect getScreenRect() {
        Rect screen = new Rect();
        screen.set(0, 0, screenWidth, screenHeight);
        return screen;
    }

    public ImageProcessEngine.CalLauncherTitleOutParam getTitleOutParam() {
        return titleOutParam;
    }

    /**
     * Returns the wallpaper scaled to the screen size, used to compute the blurred wallpaper.
     */
    public final Bitmap getScaledWallpaperForBlur() {
        Bitmap wallpaperBitmap = getWallpaperBitmap();
        if (wallpaperBitmap != null) {
            AppLogger.debug(TAG, "getToBlurBitmapAfterScale width: "
                    + wallpaperBitmap.getWidth() + ", height: " + wallpaperBitmap.getHeight());
        } else {
            AppLogger.debug(TAG, "getToBlurBitmapAfterScale wallpaperBitmap is null ");
        }
        // The manager is obtained here so that releaseLoadedWallpaper below, which returns early
        // without it, can act.
        ensureWallpaperManager();
        int screenWidth = LauncherEnvironment.getInstance().getScreenWidth();
        int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();

        Bitmap resultBitmap = null;
        if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
            // Scaling is to LauncherEnvironment's screen size and does not filter. It returns a
            // new bitmap and leaves the cached wallpaperBitmap as it is; the result is null when
            // there is no bitmap or it has been recycled.
            resultBitmap = Bitmap.createScaledBitmap(wallpaperBitmap, screenWidth, screenHeight, false);
        }
        if (resultBitmap != null) {
            AppLogger.debug(TAG, "getToBlurBitmapAfterScale resultBitmap width: "
                    + resultBitmap.getWidth() + ", height: " + resultBitmap.getHeight());
        }
        releaseLoadedWallpaper();
        return resultBitmap;
    }

    /**
     * Returns the live wallpaper snapshot at its original resolution, or null when no live wallpaper is set.
     */
    public Bitmap getWallpaperBitmapNoScale() {
        ensureWallpaperManager();
        LauncherEnvironment.getInstance().getDensity();
        Bitmap wallpaper = null;
        // A live wallpaper is detected by a non-null WallpaperInfo; with a static wallpaper this
        // method always returns null.
        boolean isLiveWallpaper = (wallpaperManager.getWallpaperInfo() != null);
        new Canvas();
        if (isLiveWallpaper) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "now is using live wallpaper and get live wallpaper snap need some time!"
                        + " open folder maybe more slower");
            }
            BitmapDrawable drawable = loadLiveWallpaperSnap();
            if (drawable != null) {
                wallpaper = drawable.getBitmap();
            }
        }
        if (wallpaper == null) {
            AppLogger.debug(TAG, " getToBlurBitmapBeforeScale wallpaper is null");
        }
        releaseLoadedWallpaper();
        return wallpaper;
    }

    /**
     * Loaded lazily from XSpaceHelper and shared by every analysis method. A null result is
     * retried on the next call. updateXSpaceWallpaperSync replaces the field, and
     * onWallpaperDestroy recycles and clears it.
     */
    public Bitmap getWallpaperBitmap() {
        if (wallpaperBitmap == null) {
            wallpaperBitmap = XSpaceHelper.getXSpaceWallpaperBitmap(context);
        }
        return wallpaperBitmap;
    }

    public int getWallpaperGray() {
        return grayValue;
    }

    /**
     * Also refreshes wallpaperWiderThanScreen. It takes the gray value of the screen-sized
     * top-left crop, upscaled first when the wallpaper is smaller than the screen, and returns 0
     * when there is no bitmap or the crop fails.
     */
    public final int computeWallpaperGray() {
        Bitmap wallpaperBitmap = getWallpaperBitmap();

        if (wallpaperBitmap == null) {
            wallpaperWiderThanScreen = false;
        } else {
            wallpaperWiderThanScreen = wallpaperBitmap.getWidth() > screenWidth;
        }

        Bitmap anotherBitmap = cropWallpaperBitmap(wallpaperBitmap, 0, 0, screenWidth, screenHeight);
        int gray = 0;
        if (anotherBitmap != null) {
            gray = getGrayValue(anotherBitmap);
        }
        return gray;
    }

    public boolean isWallpaperWiderThanScreen() {
        return wallpaperWiderThanScreen;
    }

    /**
     * Bounds are left and top inclusive and right and bottom exclusive, so the crop is right-left
     * by bottom-top. An empty or inverted region, a missing wallpaper or a failed crop all return
     * an empty string.
     */
    public String getColorStyleInRegion(int left, int top, int right, int bottom) {
        String colorStyle = "";
        if (left < right && top < bottom) {
            Bitmap wallpaperBitmap = getWallpaperBitmap();
            if (wallpaperBitmap != null) {
                Bitmap bitmap = cropWallpaperBitmap(wallpaperBitmap, left, top, right - left, bottom - top);
                if (bitmap != null) {
                    colorStyle = ColorAnalyzer.getColorStyle(bitmap);
                }
            }
            AppLogger.debug(TAG, "colorStyle:  " + colorStyle);
            return colorStyle;
        }
        AppLogger.error(TAG, "illegal argument!");
        return "";
    }

    public String getColorStyleInRect(Rect rect) {
        if (rect == null) {
            AppLogger.error(TAG, "illegal arguemnt, rect is null!");
            return "";
        }
        return getColorStyleInRegion(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * All heavy work is posted to HeavyWorkExecutor's handler, and only the view and bar changes
     * are posted back to the launcher's handler.
     */
    public void handleWallpaperChanged() {
        AppLogger.debug(TAG, "handleWallpaperChanged start");
        Runnable task = new Runnable() {

            @Override
            public void run() {
                VirtualSystemWallpaperManager wallpaperManager = VirtualSystemWallpaperManager.getInstance();
                // refreshWallpaper hands the gray, title and blur work to BackgroundExecutor2 and
                // returns, so the steps below do not wait for it.
                VirtualSystemWallpaperManager.getInstance().refreshWallpaper();
                wallpaperManager.updateNavBarWhiteStyle();
                wallpaperManager.updateStatusBarWhiteStyle();
                wallpaperManager.updateCellBackgroundColors();

                // Sends the four cached style values to every item type through the responsibility
                // chain.
                final WallpaperStyleItem event = new WallpaperStyleItem(42, ItemBase.ItemType.ALL);
                event.setStatusWhite(wallpaperManager.isNavBarWhiteStyle());
                event.setNavWhite(wallpaperManager.isStatusBarWhiteStyle());
                event.setPureColor(wallpaperManager.isNavBarRecolorEnabled());
                event.setWallpaperWhite(wallpaperManager.isStatusBarStyleValid());
                ResponsibilityChainManager.getInstance().sendRequest(event);

                final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher != null && launcher.getHandler() != null) {
                    launcher.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = getInstance().getWallpaperDrawable();
                            // setViewBackground
                            if (launcher.getBlurView() != null) {
                                setViewBackground(launcher.getBlurView(), drawable, false);
                            }
                            if (launcher.getBlurView() != null) {
                               setViewBackground(launcher.getBlurView(), drawable, true);
                            }

                            // changeNavBarColorIfAvailable
                            boolean flag = (launcher.isDragging() || launcher.getState() == VirtualSystemLauncher.LauncherState.ALL_APPS_DRAG);
                            changeNavBarColorIfAvailable(launcher, flag || wallpaperManager.isNavBarWhiteStyle(), "");

                            // changeStatusBarColorIfAvailable
                            changeStatusBarColorIfAvailable(launcher, flag || wallpaperManager.isStatusBarWhiteStyle(), "");
                        }
                    });
                }
            }
        };

        HeavyWorkExecutor.getHandler().post(task);
    }

    /**
     * isLiveWallpaper is updated on the calling thread; the gray, title and blur computations run
     * later on BackgroundExecutor2.
     */
    public void refreshWallpaperState() {
        ensureWallpaperManager();
        isLiveWallpaper = (wallpaperManager.getWallpaperInfo() != null);
        BackgroundExecutor2.runInBackground(() -> {
            initWallpaperState();
        });
    }

    /**
     * Order matters here: the gray value and title style are computed first, so the widget update
     * and the wallpaper color reflect the same wallpaper. wallpaperColor is recomputed only when
     * blurredDrawable is a BitmapDrawable. When the blur view is hidden, blurredDrawable keeps its
     * previous value.
     */
    private void initWallpaperState() {
        grayValue = computeWallpaperGray();
        computeTitleStyle();
        try{
            // After a failed native call the payload is {"text_style":2,"gray_value":128}.
            JSONObject json = new JSONObject();
            json.put("text_style",titleOutParam.titleStyle);
            json.put("gray_value", titleOutParam.grayValue);
            String style = json.toString();
            Bundle bundle = new Bundle();
            bundle.putString("wallpaper_color_style", style);
            WidgetListenerHelper.getInstance().notifyWidgetUpdate(bundle,2);
        }catch (Exception e){
            AppLogger.debugWithThrowable(TAG, "wallpaper color error " + e.getMessage(), e);
        }

        if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isBlurViewVisible()) {
            loadBlurredWallpaper();
        } else {
            AppLogger.debug(TAG, "init mWallpaperNoScale");
            wallpaperNoScale = getWallpaperBitmapNoScale();
            if (wallpaperNoScale == null) {
                AppLogger.debug(TAG, "init mWallpaperNoScale is null");
            }
        }
        AppLogger.debug(TAG, "init mGray : " + grayValue);
        if (blurredDrawable != null && blurredDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) blurredDrawable;
            wallpaperColor = computeWallpaperColor(bitmapDrawable);
        }
    }

    /**
     * Builds the non-folder variant, which gets the normal overlay color.
     */
    public void loadBlurredWallpaper() {
        blurredDrawable = createBlurredDrawable(false);
    }

    /**
     * Reads a boolean from another package's manifest metadata. Any failure, including missing
     * metadata, is logged and leaves hiboardBlurEnabled at its default of true.
     */
    public final void loadHiboardBlurFlag(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo("com.vivo.hiboard", PackageManager.GET_META_DATA);
            hiboardBlurEnabled = ai.metaData.getBoolean("vivo.hiboard.show.blur.bg", true);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(TAG, "get hiboard flag error", ex);
        }
    }

    public void initWallpaperAsync() {
        AppLogger.debug(TAG, "init wallpaper start");
        BackgroundExecutor2.runInBackground(() -> {
            initWallpaper();
        });
    }

    /**
     * The flags are always refreshed on the background thread, while the UI step runs only when a
     * launcher with a handler exists.
     */
    private void initWallpaper() {
        refreshWallpaper();
        updateNavBarWhiteStyle();
        updateStatusBarWhiteStyle();

        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || launcher.getHandler() == null) {
            return;
        }
        launcher.getHandler().post(new InitWallpaperTask(this, launcher));
    }

    /**
     * Every method that uses wallpaperManager calls this first, since the field starts null.
     */
    public final void ensureWallpaperManager() {
        if (wallpaperManager == null) {
            wallpaperManager = SystemServiceCache.getWallpaperManager();
        }
    }

    public boolean isNavBarWhiteStyle() {
        return navBarWhiteStyle;
    }

    public boolean isStatusBarWhiteStyle() {
        return statusBarWhiteStyle;
    }

    /**
     * True only when all icon cells agree (navBarStyle 0 or 1).
     */
    public boolean isStatusBarStyleValid() {
        return navBarStyle != -1;
    }

    public boolean isNavBarRecolorEnabled() {
        return recolorNavBar;
    }

    /**
     * Uses the same exclusive-bound region rules as getColorStyleInRegion. An invalid region, a
     * missing wallpaper or a failed crop all give false.
     */
    public boolean isRegionWhiteStyle(int left, int top, int right, int bottom) {
        boolean isWhiteStyle = false;
        if (left < right && top < bottom) {
            Bitmap wallpaperBitmap = getWallpaperBitmap();
            AppLogger.debug(TAG, "wallpaperBitmap:  " + wallpaperBitmap);
            if (wallpaperBitmap != null) {
                Bitmap bitmap = cropWallpaperBitmap(wallpaperBitmap, left, top, right - left, bottom - top);
                AppLogger.debug(TAG, "bitmap:  " + bitmap);
                if (bitmap != null) {
                    isWhiteStyle = ColorAnalyzer.isWhiteStyle(bitmap);
                }
            }
            AppLogger.debug(TAG, "isWhiteStyle:  " + isWhiteStyle);
            return isWhiteStyle;
        }
        AppLogger.error(TAG, "illegal argument!");
        return false;
    }

    public boolean isRectWhiteStyle(Rect rect) {
        if (rect == null) {
            AppLogger.error(TAG, "illegal arguemnt, rect is null!");
            return false;
        }
        return isRegionWhiteStyle(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Loads the live wallpaper snapshot and scales it to the display size.
     */
    public final BitmapDrawable loadLiveWallpaperSnap() {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "loadLiveWallpaperSnap-->");
        }
        Context context = this.context;
        if (context == null) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The snapshot file lives under the per-user directory unless the process runs as the
        // system user. When it is missing, a fixed system path is tried, and null is returned if
        // that fails too.
        Bitmap bitmap = BitmapUtils.loadFileIcon((!UserHandleReflection.isRunningAsSystemUser()
                ? "/data/bbkcore/background/" + UserHandleReflection.getMyUserId() + "/"
                : "/data/bbkcore/background/") + "livewallpaper.png", "VSLoadLiveWpSnap_1");
        if (bitmap == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.error(TAG, "Get Live Wallpaper Error : bitmap is null, try to get from another path!!");
            }
            bitmap = BitmapUtils.loadFileIcon("/system/etc/livewallpaper.png", "VSLoadLiveWpSnap_2");
            if (bitmap == null) {
                AppLogger.error(TAG, "backup path still does not exist live wallpaper bitmap, return");
                return null;
            }
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width != 0 && height != 0) { // Prevent width and height from being 0
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Non-uniform filtered scaling to the display size: a 540x1200 snapshot on a 1080x2400
            // display uses sx = sy = 2.0. The original bitmap is recycled once the scaled copy
            // exists.
            if (screenHeight != height || screenWidth != width) {
                float sx = screenWidth / (float) width;
                float sy = screenHeight / (float) height;
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                bitmap.recycle();
                bitmap = newBitmap;
            }
            BitmapDrawable result = new TargetDensityDrawable(context.getResources(), bitmap);
            result.setTargetDensity(dm);
            return result;
        } else {
            if (AppLogger.vlogEnabled) {
                AppLogger.error(TAG, "decode livewallpaper error : width = " + width + "; height = " + height);
            }
            return null;
        }
    }

    /**
     * After this the cached bitmap is gone, and the next getWallpaperBitmap call reloads it from
     * XSpaceHelper.
     */
    public void onWallpaperDestroy() {
        AppLogger.debug(TAG, "onVSWallpaperDestroy");
        unregisterXSpaceWallpaperObserver();
        if (wallpaperBitmap != null) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
    }

    public void refreshWallpaper() {
        AppLogger.debug(TAG, "refreshWallpaper");
        refreshWallpaperState();
    }

    /**
     * A zero result from the native call replaces titleOutParam with the new output. A nonzero
     * result keeps the object but sets gray 128 and title style 2. When the crop fails, only the
     * gray value is set and titleStyle keeps its previous value, -1 at first.
     */
    public void computeTitleStyle() {
        ImageProcessEngine.CalLauncherTitleInParam callParam = new ImageProcessEngine.CalLauncherTitleInParam();
        Bitmap wallpaperBitmap = getWallpaperBitmap();

        if (wallpaperBitmap == null) {
            wallpaperWiderThanScreen = false;
        } else {
            wallpaperWiderThanScreen = wallpaperBitmap.getWidth() > screenWidth;
        }

        Bitmap splitBitmap = cropWallpaperBitmap(wallpaperBitmap, 0, 0, screenWidth, screenHeight);
        if (splitBitmap != null) {
            callParam.srcBmp = splitBitmap;
            ImageProcessEngine.CalLauncherTitleOutParam callOutParam = new ImageProcessEngine.CalLauncherTitleOutParam();
            long result = ImageProcessEngine.nativeCalLauncherTitleStyle(callParam, callOutParam);
            if (result == 0L) {
                titleOutParam = callOutParam;
                AppLogger.debug(TAG, "nativeCalLauncherTitleStyle titleStyle : "
                        + titleOutParam.titleStyle + ", grayValue : " + titleOutParam.grayValue);
            } else {
                titleOutParam.grayValue = 128;
                titleOutParam.titleStyle = 2;
                AppLogger.error(TAG, "nativeCalLauncherTitleStyle failed");
            }
        } else {
            titleOutParam.grayValue = 128;
        }
    }

    public final void refreshWallpaperChange() {
        AppLogger.debug(TAG, "refreshWallpaperChange");
        // refresh launcher wallpaper
        handleWallpaperChanged();

        // Set right away, while the wallpaper work posted above has not yet run.
        FancyDrawableManager.getInstance().setAnimatingFlag(true);
    }

    /**
     * The nav bar is styled from recolorNavBar, the full-screen whiteness, and not from
     * navBarWhiteStyle. changeNavigationBarColor also restyles the status bar, so that runs twice
     * here.
     */
    public void applyStyleToActivity(Activity activity, String caller) {
        changeStatusBarColor(activity, -2, statusBarWhiteStyle, caller);
        changeNavigationBarColor(activity, -2, recolorNavBar, caller);
        setHomeIndicatorState(activity, -2, caller);
    }

    public void registerWallpaperReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.action.livewallpaper.changed");
        filter.addAction("com.vivo.action.deformer.livewallpaper.changed");
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction("livewallpaper.time.action.PICTURE_CHANGE");
        filter.addAction("com.mediatek.lockscreen.action.WALLPAPER_SET.DONE");
        filter.addAction("intent.action.theme.changed");
        // Registered as exported so broadcasts from other apps arrive. Only the wallpaper-change
        // actions checked in onReceive start a refresh.
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerXSpaceWallpaperObserver() {
        if (context != null) {
            try {
                AppLogger.debug(TAG, "registerXSpaceWallpaperObserver");
                // new Handler() binds to the calling thread's looper, so this must run on a looper
                // thread; a failure is caught and logged. Each call replaces xSpaceObserver.
                xSpaceObserver = new WallpaperChangeObserver(new Handler());
                context.getContentResolver().registerContentObserver(
                        Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_change_wallpaper"),
                        true, xSpaceObserver);
            } catch (Exception e) {
                AppLogger.debugWithThrowable(TAG, "registerXSpaceWallpaperObserver exception:", e);
            }
        }
    }

    /**
     * Asks the system to drop its loaded wallpaper copy, but only when isIconRoundedSupported
     * holds; without an obtained manager it does nothing.
     */
    public void releaseLoadedWallpaper() {
        if (wallpaperManager == null) {
            return;
        }

        LauncherEnvironment.getInstance();
        if (LauncherEnvironment.isIconRoundedSupported()) {
            wallpaperManager.forgetLoadedWallpaper();
        }
    }

    public void sendWallpaperCommand(IBinder window, String action, int x, int y, int z, Bundle extras) {
        ensureWallpaperManager();
        wallpaperManager.sendWallpaperCommand(window, action, x, y, z, extras);
    }

    /**
     * A BitmapDrawable with a bitmap is shown by its bitmap and then gets the overlay filter. The
     * one exception is an unfiltered request on a low-memory device, which returns before the
     * filter. So on a normal device needFilterColor=false still ends with the filter. Other
     * drawables are set directly and no new filter is applied.
     */
    public void setViewBackground(ImageView view, Drawable bg, boolean needFilterColor) {
        if (view == null || bg == null) {
            return;
        }

        if (bg instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) bg;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                if (!needFilterColor) {
                    if (VirtualSystemLauncherConfig.isLowMemory()) {
                        return;
                    }
                }

                int color = context.getResources().getColor(R.color.wallpaper_full_overlay_color);

                PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                view.setColorFilter(filter);
            } else {
                view.setImageDrawable(bg);
            }
        } else {
            view.setImageDrawable(bg);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.debug(TAG, "action: " + action);

        // Live, time-based and deformer wallpaper changes are handled exactly like a system
        // wallpaper change.
        if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                || "com.vivo.action.livewallpaper.changed".equals(action)
                || "livewallpaper.time.action.PICTURE_CHANGE".equals(action)
                || "com.vivo.action.deformer.livewallpaper.changed".equals(action)) {
            handleWallpaperChanged();
        }

        if ("intent.action.theme.changed".equals(action)) {
            AppLogger.debug(TAG, "theme change themeID:" + VirtualSystemThemeUtils.loadCurrentThemeId().longValue());
        }
    }

    public void setWallpaperOffsetSteps(float xOffset, float yOffset) {
        ensureWallpaperManager();
        wallpaperManager.setWallpaperOffsetSteps(xOffset, yOffset);
    }

    public void setWallpaperOffsets(IBinder windowToken, float xOffset, float yOffset) {
        ensureWallpaperManager();
        AppLogger.debug(TAG, "setWallpaperOffsets xOffset=" + xOffset);
        wallpaperManager.setWallpaperOffsets(windowToken, xOffset, yOffset);
    }

    /**
     * Returns the same bitmap instance when the requested size equals the whole bitmap, so callers
     * must not recycle the result independently. Otherwise the wallpaper is first stretched to
     * exactly the screen size whenever it is smaller in either dimension; a 2160x1920 wallpaper on
     * a 1080x2400 screen is scaled by 0.5 and 1.25. A region outside the bitmap gives null, and
     * any exception also leaves null.
     */
    public Bitmap cropWallpaperBitmap(Bitmap wallpaperBitmap, int left, int top, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (wallpaperBitmap == null) {
                return null;
            }
            if (width != wallpaperBitmap.getWidth() || height != wallpaperBitmap.getHeight()) {
                int wWidth = wallpaperBitmap.getWidth();
                int wHeight = wallpaperBitmap.getHeight();
                AppLogger.info(TAG, "wWidth:" + wWidth + " wHeight:" + wHeight);
                Bitmap baseBitmap = wallpaperBitmap;
                if ((screenWidth > wWidth) || (screenHeight > wHeight)) {
                    AppLogger.verbose(TAG, "Need scale up wallpaper");
                    float xScale = (float) screenWidth / (float) wWidth;
                    float yScale = (float) screenHeight / (float) wHeight;
                    Matrix matrix = new Matrix();
                    matrix.setScale(xScale, yScale);
                    AppLogger.verbose(TAG, "Befor scaling, old bitmap width: " + wWidth
                            + " , height: " + wHeight + " xScale:" + xScale + " yScale:" + yScale);
                    baseBitmap = Bitmap.createBitmap(wallpaperBitmap, 0, 0, wWidth, wHeight, matrix, true);
                    AppLogger.verbose(TAG, "After scaling, new bitmap width: " + baseBitmap.getWidth()
                            + " , height: " + baseBitmap.getHeight());
                }
                if (left + width <= baseBitmap.getWidth() && top + height <= baseBitmap.getHeight()) {
                    if (baseBitmap.isRecycled()) {
                        AppLogger.verbose(TAG, "wallpaperBitmap is Recycled ");
                        return null;
                    }
                    bitmap = Bitmap.createBitmap(baseBitmap, left, top, width, height);
                } else {
                    AppLogger.verbose(TAG, "params error for createBitmap");
                }
            } else {
                bitmap = wallpaperBitmap;
            }
        } catch (Exception ex) {
            AppLogger.verboseWithThrowable(TAG, "checkWallpaperSize, ex : ", ex);
        }
        return bitmap;
    }

    /**
     * Runs on HeavyWorkExecutor. When the desired minimum width and height are equal, it suggests
     * twice the screen width by the screen height: 2160x2400 on a 1080x2400 screen. Otherwise it
     * re-suggests the current size unless that matches the device profile's default wallpaper
     * size.
     */
    public void suggestWallpaperDimensions() {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                WallpaperManager wp = WallpaperManager.getInstance(getContext(VirtualSystemWallpaperManager.this));
                int wallpaperWidth = wp.getDesiredMinimumWidth();
                int wallpaperHeight = wp.getDesiredMinimumHeight();
                if (wallpaperWidth == wallpaperHeight) {
                    wp.suggestDesiredDimensions(LauncherEnvironment.getInstance().getScreenWidth() * 2, LauncherEnvironment.getInstance().getScreenHeight());
                } else {
                    Point defaultWallpaperSize = InvariantDeviceProfile.INSTANCE.get(getContext(VirtualSystemWallpaperManager.this)).defaultWallpaperSize;
                    if (!(defaultWallpaperSize.x == wallpaperWidth && defaultWallpaperSize.y == wallpaperHeight)) {
                        wp.suggestDesiredDimensions(wallpaperWidth, wallpaperHeight);
                    }
                }
            }
        };

        HeavyWorkExecutor.getHandler().post(job);
    }

    /**
     * Samples one pixel: the center of the navigation-bar strip at the bottom of the drawable
     * drawn at screen size. On a 1080x2400 screen with a 120px nav bar, the strip covers rows 2280
     * to 2399, and the value is read at index 60*1080+540. It returns 0 for a null drawable or a
     * nav height of 1 or less. If the bitmap is recycled, the array stays zero and 0 is returned.
     */
    public final int computeWallpaperColor(BitmapDrawable bgDrawable) {
        if (bgDrawable == null) {
            return 0;
        }
        int bgWidth = bgDrawable.getIntrinsicWidth();
        int bgHeight = bgDrawable.getIntrinsicHeight();

        int screenWidth = LauncherEnvironment.getInstance().getScreenWidth();
        int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
        AppLogger.debug(TAG, "computeColor, blur drawable width=" + bgWidth + ", height=" + bgHeight);
        AppLogger.debug(TAG, "computeColor, blur drawable screenWidth=" + screenWidth + ", screenHeight=" + screenHeight);

        int navKeyHeight = NavBarManager.getInstance().getNavHeight();
        if (navKeyHeight <= 1) {
            AppLogger.debug(TAG, "computeColor, navKeyHeight error!!!" + navKeyHeight);
            return 0;
        }
        Bitmap bgBitmap;
        if (bgWidth != screenWidth || bgHeight != screenHeight) {
            bgBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Rect tempRect = new Rect();
            tempRect.set(bgDrawable.getBounds());
            Canvas canvas = new Canvas();
            canvas.setBitmap(bgBitmap);
            // draw at the screen size, then restore the original bounds
            bgDrawable.setBounds(0, 0, screenWidth, screenHeight);
            bgDrawable.draw(canvas);
            // Restoring the bounds keeps the drawable laid out as before for any view that still
            // shows it.
            bgDrawable.setBounds(tempRect);
        } else {
            bgBitmap = bgDrawable.getBitmap();
        }

        // sample the middle of the navigation bar area
        int[] tempColors = new int[screenWidth * navKeyHeight];
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.getPixels(tempColors, 0, screenWidth, 0, screenHeight - navKeyHeight, screenWidth, navKeyHeight);
        }
        int computeColor = tempColors[(navKeyHeight / 2) * screenWidth + (screenWidth / 2)];
        AppLogger.debug(TAG, "computeColor, return color = " + computeColor);
        return computeColor;
    }

    public void unregisterXSpaceWallpaperObserver() {
        if (context != null) {
            try {
                AppLogger.debug(TAG, "unRegisterXSpaceWallpaperObserver");
                context.getContentResolver().unregisterContentObserver(xSpaceObserver);
            } catch (Exception e) {
                AppLogger.debugWithThrowable(TAG, "unRegisterXSpaceWallpaperObserver exception:", e);
            }
        }
    }

    /**
     * The region is the bottom strip as tall as the nav bar, using the resource display metrics,
     * whose height may be smaller than the real height used elsewhere.
     */
    public void updateNavBarWhiteStyle() {
        int screenWidth = LauncherApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = LauncherApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        final int navigationBarHeight = NavBarManager.getInstance().getNavHeight();
        AppLogger.debug(TAG, "navigationBarHeight: " + navigationBarHeight);
        navBarWhiteStyle = isRegionWhiteStyle(0,
                screenHeight - navigationBarHeight,
                screenWidth, screenHeight);
        AppLogger.debug(TAG, "mIsNavigationBarWhiteStyle: " + navBarWhiteStyle);
    }

    /**
     * Like handleWallpaperChanged, but it skips the wallpaper refresh and the bar recoloring. It
     * only recomputes cell colors from the current bitmap, sends the style event and updates the
     * blur view.
     */
    public void finishLoader() {
        AppLogger.debug(TAG, "finishLoader");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                VirtualSystemWallpaperManager wallpaperManager = VirtualSystemWallpaperManager.getInstance();
                wallpaperManager.updateCellBackgroundColors();

                final WallpaperStyleItem event = new WallpaperStyleItem(42, ItemBase.ItemType.ALL);
                event.setStatusWhite(wallpaperManager.isNavBarWhiteStyle());
                event.setNavWhite(wallpaperManager.isStatusBarWhiteStyle());
                event.setPureColor(wallpaperManager.isNavBarRecolorEnabled());
                event.setWallpaperWhite(wallpaperManager.isStatusBarStyleValid());
                ResponsibilityChainManager.getInstance().sendRequest(event);

                final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher != null && launcher.getHandler() != null) {
                    launcher.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = getInstance().getWallpaperDrawable();
                            if (launcher.getBlurView() != null) {
                                setViewBackground(launcher.getBlurView(), drawable, false);
                            }
                            if (launcher.getBlurView() != null) {
                                setViewBackground(launcher.getBlurView(), drawable, true);
                            }
                        }
                    });
                }
            }
        };

        HeavyWorkExecutor.getHandler().post(task);
    }

    public void updateStatusBarWhiteStyle() {
        isStatusBarShadowSupported();
        AppLogger.debug(TAG, "updateStatusBarWhiteStyle isStatusBarSupportRecolorWithShadow =" + false);
        // The region is the top strip as tall as the status bar across the screen width.
        statusBarWhiteStyle = isRegionWhiteStyle(0, 0,
                LauncherEnvironment.getInstance().getScreenWidth(), LauncherEnvironment.getInstance().getStatusBarHeight());
        AppLogger.debug(TAG, "mIsStatusBarWhiteStyle: " + statusBarWhiteStyle
                + ";isStatusBarSupportRecolorWithShadow = false");
    }

    public void updateStatusBarColorBySystemUi(Window window, int flag, boolean isWhite, String caller) {
        AppLogger.debug(TAG, "updateStatusBarColorBySetSystemUiVisibility mIsStatusBarWhiteStyle = "
                + statusBarWhiteStyle + ", isWhiteStyle =" + isWhite + ", caller =" + caller);
        // Only the light-status bit is changed; every other bit of the given flags is kept.
        int systemUiFlags = flag;
        if (isWhite) {
            // set white status bar
            systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // cancel white status bar
            systemUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(systemUiFlags);
    }

    public void setNavBarColor(Window window, int color) {
        window.setNavigationBarColor(color);
    }

    public Drawable getWallpaperDrawable() {
        return getWallpaperDrawableIfVisible(true);
    }

    /**
     * With isNeedBlur true, the drawable is returned only while the blur view is configured
     * visible. With false it is always returned, and both cases return null before the first blur
     * is built.
     */
    public Drawable getWallpaperDrawableIfVisible(boolean isNeedBlur) {
        Drawable drawable = null;
        if (isNeedBlur) {
            if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isBlurViewVisible()) {
                drawable = blurredDrawable;
            }
        } else {
            drawable = blurredDrawable;
        }
        return drawable;
    }

    public final void updateXSpaceWallpaperAsync() {
        executor.execute(()->{
            updateXSpaceWallpaperSync();
        });
    }

    /**
     * The wallpaper is scaled to screen size, shrunk by BLUR_SCALE (1080x2400 becomes 124x276) and
     * stack-blurred in place. If the blur engine is missing, the error is logged and the bitmap
     * stays unblurred. On normal devices an overlay is always added: a dark one for folders and
     * the regular one otherwise. On low-memory devices only the folder variant gets an overlay.
     */
    public Drawable createBlurredDrawable(boolean usedForFolder) {
        Bitmap bitmap = getScaledWallpaperForBlur();
        int screenWidth = LauncherEnvironment.getInstance().getScreenWidth();
        int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
        if (bitmap == null) {
            AppLogger.debug(TAG, "get Blur wallpaper return null "
                    + "width :" + screenWidth + ", height:" + screenHeight);
            return null;
        }

        Bitmap b = Bitmap.createScaledBitmap(bitmap,
                (int) (screenWidth * BLUR_SCALE),
                (int) (screenHeight * BLUR_SCALE), false);
        try {
            BlurRenderView.doStackBlur(b, screenWidth, screenHeight, BLUR_RADIUS, 1.0f);
        } catch (Throwable e) {
            AppLogger.warn(TAG, "no implementation found for com.vivo.common.widget.BlurRenderEngine");
        }
        if (b != null) {
            AppLogger.debug(TAG, "getBlurWallpaper: b.getWidth(): " + b.getWidth() + ", b.getHeight(): " + b.getHeight());
        }
        Drawable result = new TargetDensityDrawable(context.getResources(), b);
        if (!VirtualSystemLauncherConfig.isLowMemory()) {
            int color;
            if (usedForFolder) {
                color = context.getResources().getColor(R.color.wallpaper_full_overlay_color_dark);
            } else {
                color = context.getResources().getColor(R.color.wallpaper_full_overlay_color);
            }

            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            result.setColorFilter(filter);
        } else {
            if (usedForFolder) {
                int color = context.getResources().getColor(R.color.wallpaper_full_overlay_color_dark_l);
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                result.setColorFilter(filter);
            }
        }

        AppLogger.debug(TAG, "blur bounds = " + result.getBounds());
        return result;
    }

    /**
     * A null load keeps the previously cached bitmap. The view update is posted to the launcher's
     * handler only when a launcher, its XSpace wallpaper view and a bitmap all exist.
     */
    public void updateXSpaceWallpaperSync() {
        Bitmap bitmap = XSpaceHelper.getXSpaceWallpaperBitmap(context);
        if (bitmap != null) {
            wallpaperBitmap = bitmap;
        } else {
            AppLogger.debug(TAG, "updateXSpaceWallpaperSync wallpaperBitmap == null");
        }
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || launcher.getXSpaceWallpaperView() == null || wallpaperBitmap == null) {
            return;
        }
        launcher.getHandler().post(() -> {
            updateXSpaceWallpaperView(launcher);
        });
    }

    private void updateXSpaceWallpaperView(VirtualSystemLauncher launcher) {
        launcher.getXSpaceWallpaperView().setImageBitmap(wallpaperBitmap);
        AppLogger.debug(TAG, "updateXSpaceWallpaperSync success");
    }

    /**
     * Debounces change notifications: each one cancels the pending refresh and reposts it 1000 ms
     * later, so a burst of changes ends in a single refreshWallpaperChange. The bitmap reload is
     * queued on the single-thread executor at once.
     */
    public class WallpaperChangeObserver extends ContentObserver {
        public WallpaperChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AppLogger.debug(TAG, "updateXSpaceWallpaperSync onChange == " + (VirtualSystemLauncher.getInstance() != null));
            if (VirtualSystemLauncher.getInstance() != null) {
                if (VirtualSystemLauncher.getInstance().getHandler() != null) {
                    VirtualSystemLauncher.getInstance().getHandler().removeCallbacks(getRefreshRunnable(VirtualSystemWallpaperManager.this));
                    VirtualSystemLauncher.getInstance().getHandler().postDelayed(getRefreshRunnable(VirtualSystemWallpaperManager.this), 1000L);
                }
                triggerXSpaceWallpaperUpdate(VirtualSystemWallpaperManager.this);
            }
        }
    }
}
