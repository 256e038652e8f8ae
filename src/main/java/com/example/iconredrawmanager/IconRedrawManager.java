package com.example.iconredrawmanager;

import app.graphics.CanvasUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.resource.ids.ArrayResIds;
import app.resource.ids.DimenResIds;
import app.resource.ids.DrawableResIds;
import app.resource.ids.IntegerResIds;
import app.resource.ids.ThemeInfoHandler;
import app.resource.ids.VersionCheck;
import app.themeicon.ThemeIconColors;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.FtBuild;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import vivo.util.VLog;

public class IconRedrawManager {
    /**
     * Alpha threshold for restoreBitmap: a pixel whose alpha is above 200 counts as the first
     * solid pixel of a row, so faint antialiased edge pixels are passed over before a fill color
     * is sampled.
     */
    private static final int ALPHA_REF = 200;
    private static final boolean DEBUG = false;
    public static final String DOWNLOAD_SIMPLE_RES_APK_PATH = "/data/bbkcore/download/simpleResApk/SimpleIconThemeRes.apk";
    public static final String EXPLORE_THEME_ICON_STYLE = "theme_icons_style_explore";
    public static final int ICON_STYLE_CLASSIC_AND_RECTANGLE = 7;
    public static final int ICON_STYLE_CLASSIC_AND_SHAPE = 8;
    public static final int ICON_STYLE_EXQUISITE_AND_RECTANGLE = 1;
    public static final int ICON_STYLE_EXQUISITE_AND_SHAPE = 3;
    public static final int ICON_STYLE_MINIMALISM_AND_RECTANGLE = 5;
    public static final int ICON_STYLE_MINIMALISM_AND_SHAPE = 6;
    public static final int ICON_STYLE_SIMPLE_AND_RECTANGLE = 2;
    public static final int ICON_STYLE_SIMPLE_AND_SHAPE = 4;
    private static final int MASK_TYPE_0 = 0;
    private static final int MASK_TYPE_1 = 1;
    private static final int MASK_TYPE_2 = 2;
    private static final int MASK_TYPE_UNKNOWN = -1;
    private static final int SALPHATHRESHOLD = 100;
    private static final String SimpleStyleApkName = "com.vivo.simpleiconthemeres";
    private static final String TAG = "IconRedrawManager_aar";
    public static final String THEME_SYSTEM_PATH = "/system/etc/theme/";
    private static final String defaultIcontonePath = "icons/";
    private static final Object SLOCK = new Object();
    /**
     * Read once when the class loads; isOpenTheme treats a theme as open only when this property
     * says yes, and because the field is static final a later change to the property is not seen
     * by this process.
     */
    private static final boolean OVERSEA = SystemProperties.get("ro.vivo.product.overseas", "no").equals("yes");
    /**
     * Scale margin for createNormalIconBitmap: the icon's opaque outline is stretched to 1.045
     * times the template background rect, e.g. a 160 px wide outline and a 180 px background give
     * 180 * 1.045 / 160 ≈ 1.18, so the icon's edges fall just outside the mask and are trimmed by
     * it.
     */
    private static float SICONZOOMFACTOR = 1.045f;
    /**
     * Sentinel value of mVariableIconRadius (-10) that makes getIconTemplatesIndex choose a
     * template per package instead of always using template 0.
     */
    private static int IQOO_ALIEN_RADIUS_STATUS = -10;
    /**
     * Model name read through getProperties; it is static and public, so each constructed manager
     * overwrites it, and isSmallestWidth392Dp tests it by substring.
     */
    public static String mTelModel = null;
    /**
     * Display density seen by the last init(); needReInit compares the current density with it to
     * decide whether the cached templates must be rebuilt.
     */
    private float mDensity;
    /**
     * From the iconsize.xml key iconsneedredraw ("1" means true); when set, isNeedRedraw returns
     * true for every icon and isAlienThemeAndRaduisChange becomes false even in radius-change
     * themes.
     */
    private boolean mIconsNeedRedraw;
    /**
     * Value of the "open" entry in the theme's description.xml, read in init(); only honoured when
     * OVERSEA is also true.
     */
    private boolean mOpenTheme = false;
    /**
     * Set when iconsize.xml has shape=1; forces mVivoStyleTheme true in init(), enables the border
     * bitmap, and is required by the near-circle test in iconRoundAndBgRound.
     */
    private boolean mStandardShape;
    /**
     * Set from supporticonraduischange in iconsize.xml; when true, init() generates mask,
     * background and border from radius paths instead of decoding the theme's image files.
     */
    private boolean mThemeSupportIconRaduisChange;
    /**
     * Size of the scaled background; init() copies it from template 0's background bitmap, and
     * createThirdThemeIcon uses it as the size of its drawing canvas.
     */
    private int mIconBgHeight;
    private int mIconBgWidth;
    /**
     * Background wrapped as a drawable; createThirdThemeIcon paints it under each icon, setting
     * its bounds for the draw and restoring them afterwards because the same drawable serves every
     * call.
     */
    private Drawable mIconBgDrawable;
    private float mIconBorderWidth;
    /**
     * Opaque extent of the mask: the mask width minus twice the transparent margin found in the
     * mask's middle row, so the margin is assumed equal on all four sides; createOpenIconBitmap
     * fits icons into this area.
     */
    private int mIconContentHeight;
    private int mIconContentWidth;
    private int mIconHeight;
    /**
     * Offset of the icon box, read from iconsize.xml in theme units and scaled in init() by the
     * same factor as mIconWithBgWidth; createThirdThemeIcon shifts the box by it.
     */
    private int mIconLeftOffset;
    /**
     * Size of template 0's mask after it is scaled to mIconSize; createOpenIconBitmap falls back
     * to it when the texture size is not positive.
     */
    private int mIconMaskHeight;
    private int mIconMaskWidth;
    /**
     * Pixel edge of the square output icon, from a dimension resource chosen in init(); most
     * bitmaps produced here are scaled to it.
     */
    private int mIconSize;
    /**
     * Size of the canvas createThirdThemeIcon and createOpenIconBitmap draw on; init() sets both
     * to mIconWidth, so the texture is square.
     */
    private int mIconTextureHeight;
    private int mIconTextureWidth;
    private int mIconTopOffset;
    /**
     * Size of template 0's background after init(); it is 0 before the first init and -1 after
     * clearInit, and while it is not positive drawableToBitmap skips its size clamp.
     */
    private int mIconWidth;
    /**
     * Size of the icon box from iconsize.xml, first in theme units and then scaled to pixels by
     * init(); -1 means no square size was given, in which case init() uses the iconWithBgSize
     * dimension instead.
     */
    private int mIconWithBgHeight;
    private int mIconWithBgWidth;
    /**
     * Radius for the circular template (index 2), from roundiconradius in iconsize.xml. A template
     * built at this radius in a radius-change theme without forced redraw gets a circle path in
     * bitmap coordinates, which is why the drawing methods then skip translating the canvas.
     */
    private int mRoundIconRadius;
    /**
     * Border style version: 1 routes getMonsterModeIcon to getMonsterModeIconVersionOne, and 2 or
     * more makes isMonsterTheme true on any model. readThemeAppIconInfo sets it to 1 when the key
     * is missing from a file it reads key by key.
     */
    private int sMonsteruiVersion;
    private String mVariableiconradiusthemenum;
    /**
     * True when the theme is a standard shape, or when its mask and background share one bounding
     * rect with moderate corner radii; redrawIcon then reshapes icons through
     * createVivoStyleThemeIcon instead of createThirdThemeIcon.
     */
    private boolean mVivoStyleTheme;

    private final int mDefaultIconRadius;
    /**
     * Radius bounds in pixels, -1 meaning not yet known. In the shape styles the minimum is
     * template 0's radius; the maximum scales the radius into a path index in createIconPath.
     */
    private int mVariableIconMinRadius;
    private int mVariableIconMaxRadius;
    /**
     * Default corner radius from an integer resource, possibly overridden by iconsize.xml;
     * createIconPath falls back to it for non-positive radii, and createDoubleAppBitmap and
     * getMonsterModeIconVersionOne compare template radii against it.
     */
    private int mDefaultVariableIconRadius;
    /**
     * Radius for template 1 in the shape styles; 30 unless iconsize.xml gives
     * secoundtvariableiconradius.
     */
    private int mSecondVariableIconRadius;
    /**
     * Stroke width in pixels of the borders drawn by getMonsterModeIcon; 5 unless iconsize.xml
     * gives monsterborderwidth.
     */
    private float mMonsterBorderWidth;
    /**
     * Scratch bitmap rebuilt by every border-mode call; each call replaces it, so nothing should
     * rely on it between calls.
     */
    private Bitmap mIconMonsterBorderBitmap;
    /**
     * Three shape templates created in init(); index 0 is the default, indexes 1 and 2 are filled
     * only by initOtherIconTemplate in the shape styles, and getIconTemplatesIndex picks among
     * them.
     */
    private IconTemplate[] mIconTemplates;
    /**
     * Reused result array of getIconWidthAndHeight; each call overwrites it, so callers read both
     * values before calling again.
     */
    private int[] mWidthAndHeight;

    private Context mContext;
    private String mProductName;
    /**
     * Real display width in pixels, read once in the constructor and passed to
     * VersionCheck.isSpecialCode to choose the large cell dimensions.
     */
    private int mScreenWidth;

    /**
     * Current ICON_STYLE_* value; the constructor and the public create calls overwrite it, and
     * getThemePtah uses it to pick the style/<mode>/ subdirectory, so a call with a different mode
     * changes the theme path for later calls.
     */
    private int mStyleMode;
    /**
     * Tint colors for the background, middle and top layers of simple-style icons; replaced
     * through ThemeIconColors in registerIconColorObserver and refreshed on every simple-style
     * call.
     */
    private int mBackColor;
    private int mForeColor;
    private int mMainColor;
    /**
     * Resources of the installed simple-style resource package, built by initSimpleStyleIcon;
     * getResTheme returns it only when no downloaded package file exists.
     */
    private Resources mDefaultResTheme;
    /**
     * Resources loaded from DOWNLOAD_SIMPLE_RES_APK_PATH, and below it the file's modification
     * time at load; getResTheme reloads when the time changes and clears both when the file
     * disappears.
     */
    private Resources mDownloadApkResTheme;
    private long mDownloadApkModifiedTime;
    private int mLayer;
    /**
     * Background layer of the last simple-style icon composed; createAlienIconBitmap draws it,
     * tinted, in place of the template background in the simple styles.
     */
    private Drawable mBackgroundDrawable;
    /**
     * mVariableIconMaxRadius * 60 / 45 in integer arithmetic, e.g. 45 gives 60 and 91 gives 121;
     * it is the top of the path index scale in createIconPath.
     */
    private int mVariableIconMaxRadius2;

    /**
     * Edge points of the opaque content of a bitmap, filled while scanning its outline and corners.
     */
    public static class EdgePoints {
        /**
         * topX/topY is the leftmost opaque pixel of the first opaque row and leftX/leftY the
         * topmost opaque pixel of the first opaque column; right and bottom are found the same way
         * on the last column and row. computeOutlineRect fills them and the radius code reads them
         * as corner anchors.
         */
        public int topX;
        public int topY;
        public int leftX;
        public int leftY;
        public int rightX;
        public int rightY;
        public int bottomX;
        public int bottomY;
        /**
         * Second anchor of each corner, filled by comfirmRadius: topRight is the rightmost pixel
         * of the first opaque row, leftBottom the lowest of the first column, rightBottom the
         * lowest of the last column, bottomRight the rightmost of the last row.
         */
        public int topRightX;
        public int topRightY;
        public int leftBottomX;
        public int leftBottomY;
        public int rightBottomX;
        public int rightBottomY;
        public int bottomRightX;
        public int bottomRightY;
        /**
         * Color found a few pixels inside the first opaque pixel of the middle row;
         * getMonsterModeIcon tints its border with it. It stays 0 in a fresh instance when that
         * row has no opaque pixel.
         */
        public int sampleColor;
    }

    /**
     * One icon shape: its mask, white background and border bitmaps, the radius it was built with,
     * and the measured corner radii and bounding rects of mask and background.
     */
    public static class IconTemplate {
        public Bitmap maskBitmap;
        public Bitmap backgroundBitmap;
        public Bitmap borderBitmap;
        /**
         * Radius used to build outerPath; compared with mRoundIconRadius to tell whether the paths
         * are a circle in bitmap coordinates or a shape centred on the origin.
         */
        public int radius;
        /**
         * Corner radii measured by computeBitmapRadius; -1 marks a shape that failed its
         * squareness test.
         */
        public int maskRadius;
        public int backgroundRadius;
        /**
         * Opaque bounds of mask and background from computeOutlineRect, with right and bottom
         * holding the last opaque index; initOtherIconTemplate makes backgroundRect the same
         * object as maskRect.
         */
        public Rect maskRect = new Rect();
        public Rect backgroundRect = new Rect();
        /**
         * Outline built by createIconPath; monsterBorderPath is built with a smaller content size,
         * so the border lies inside the outline.
         */
        public Path outerPath = new Path();
        public Path monsterBorderPath = new Path();
    }

    public static List<String> DYNAMIC_ICON = new ArrayList<>();
    /**
     * Packages and activities whose icons change with a per-package Settings value
     * "<package>.icon.status". Built with Arrays.asList, so its size is fixed and adding or
     * removing through getDynamicIconList throws.
     */
    private List<String> mBehaviorIconList = Arrays.asList("com.android.BBKClock", "com.android.dialer", "com.android.dialer.TwelveKeyDialer", "com.vivo.weather", "com.android.filemanager", "com.android.mms", "com.bbk.calendar", "com.android.notes", "com.vivo.gallery", "com.vivo.vivoconsole");
    /**
     * Activity names whose icons are looked up by activity instead of package; addIconActivity
     * appends to it, which is why it is an ArrayList.
     */
    private List<String> mActivityIconList;
    /**
     * Resolved theme directory ending in '/', recomputed through getThemePtah before most file
     * lookups because it depends on mStyleMode.
     */
    private String mThemePtah;
    private String mOriginThemePath;
    /**
     * Selects the big icon size dimension and makes dynamic icons come from icons/dynamic_icon/
     * without the tone folder lookup.
     */
    private boolean mIsBigIcon;
    private final String mLauncherPath;
    private final int NIGHT_MODE_NEVER;
    /**
     * Requested corner radius for template 0; the value -10 selects per-package templates instead.
     */
    private int mVariableIconRadius;
    /**
     * Written by createIconPath: whether the last rounded-square path was blended toward a circle
     * and, if so, its effective radius, which getRealIconRadius reports.
     */
    private boolean mWillBeCircle;
    private float mRealIconRadius;

    static {
        DYNAMIC_ICON.add("com.android.BBKClock");
        DYNAMIC_ICON.add("com.vivo.weather");
        DYNAMIC_ICON.add("com.bbk.calendar");
    }

    /**
     * Delegates to createSimpleStyleClock with isSingle false; returns null unless styleMode is
     * one of the two minimalism modes.
     */
    public Bitmap createClockIconBitmap(Context context, String packageName, String activityName, boolean monster, int spanX, int spanY, String layerName, int styleMode) {
        return createSimpleStyleClock(context, packageName, activityName, monster, spanX, spanY, layerName, styleMode, false);
    }

    /**
     * Produces the final icon for a drawable the caller already has. After a possible re-init,
     * icons that need redrawing go through redrawIcon; the rest are only resized, and they also
     * take that route when the templates failed to load, so a theme without mask images still
     * yields an icon. A null drawable returns null.
     */
    public Bitmap createIconBitmap(Context context, Drawable srcIconDrawable, String packageName, String activityName, boolean monster) {
        synchronized (SLOCK) {
            if (needReInit(context)) {
                clearInit();
                init();
            }
        }
        if (srcIconDrawable == null) {
            VLog.d(TAG, "srcIconDrawable == null!!!  packageName:" + packageName);
            return null;
        }
        Bitmap bitmap;
        if (isNeedRedraw(packageName, activityName) && !initFailed()) {
            bitmap = redrawIcon(srcIconDrawable, packageName, activityName, monster);
        } else {
            // createCopyShader true forces the mIconSize square and then the clamp to mIconWidth x
            // mIconHeight, so the source is drawn at about the output size before the final scale
            // to mIconSize.
            Bitmap normalIconbitmap = drawableToBitmap(srcIconDrawable, true);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(normalIconbitmap, this.mIconSize, this.mIconSize, true);
            // The border overlay goes only on monster requests in standard-shape themes that
            // neither use the circular radius handling nor the open style; addIconBorder draws
            // onto scaledBitmap itself.
            bitmap = monster && this.mStandardShape && !isAlienThemeAndRaduisChange() && !isOpenTheme()
                    ? addIconBorder(scaledBitmap, this.mIconTemplates[0]) : scaledBitmap;
        }
        return bitmap;
    }

    /**
     * Renders at the drawable's own size; drawables that report no size, such as a plain color,
     * get a mIconSize square.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            VLog.w(TAG, "drawableToBitmap error : get drawable width and height error!");
            width = this.mIconSize;
            height = width;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CanvasUtils.prepareCanvas(canvas);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Same as the overload above but passes isSingle, which adds "_single" to the resource name of
     * multi-cell clocks.
     */
    public Bitmap createClockIconBitmap(Context context, String packageName, String activityName, boolean monster, int spanX, int spanY, String layerName, int styleMode, boolean isSingle) {
        return createSimpleStyleClock(context, packageName, activityName, monster, spanX, spanY, layerName, styleMode, isSingle);
    }

    /**
     * Finds the icon art for a package by name and renders it. Order: a dynamic image for listed
     * packages, then the theme's PNG, then the exquisite-style PNG under the system theme for the
     * classic styles, then the app's own icon from PackageManager, which throws
     * NameNotFoundException for unknown packages. A null or empty package name returns null before
     * any work.
     */
    public Bitmap createIconBitmap(Context context, String packageName, String activityName, boolean monster, int variableIconRadius, int styleMode) throws PackageManager.NameNotFoundException {
        this.mStyleMode = styleMode;
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }
        synchronized (SLOCK) {
            if (needReInit(context)) {
                clearInit();
                init();
            }
        }
        // These fields feed the later drawing calls, so they are set before any lookup; the theme
        // path depends on the mStyleMode stored at the top.
        this.mContext = context;
        this.mVariableIconRadius = variableIconRadius;
        this.mThemePtah = getThemePtah();
        // Dynamic icons come from the theme's dynamic_icon folder; the dialer uses its
        // activity-named folder only when its class is also in mActivityIconList.
        if (this.mBehaviorIconList.contains(packageName) || this.mBehaviorIconList.contains(activityName)) {
            String dialerClassName = LauncherComponents.dialerComponent.getClassName();
            String dialerPackageName = LauncherComponents.dialerComponent.getPackageName();
            Bitmap actionIcon;
            if (dialerClassName.equals(activityName) && dialerPackageName.equals(packageName)
                    && this.mActivityIconList != null && this.mActivityIconList.contains(dialerClassName)) {
                actionIcon = getDialerActionIcon(activityName, this.mContext);
                // From here the activity name stands in for the package name, so
                // createVivoStyleThemeIcon checks for a theme file named after the activity.
                packageName = activityName;
            } else {
                actionIcon = getActionIcon(packageName, this.mContext);
            }
            // Prebuilt dynamic images are reshaped only when the theme both supports radius change
            // and asks for redrawing; otherwise they are used as drawn.
            if (actionIcon != null && isSupportIconRaduisChange() && this.mIconsNeedRedraw) {
                actionIcon = createVivoStyleThemeIcon(new TargetDensityDrawable(this.mContext.getResources(), actionIcon), packageName, "", monster, true);
            }
            // A missing dynamic image falls through to the ordinary lookup below.
            if (actionIcon != null) {
                return Bitmap.createScaledBitmap(actionIcon, this.mIconSize, this.mIconSize, true);
            }
        }
        String iconName = packageName;
        // Listed activities and STK activities use the activity name as file name; e.g. with theme
        // path /system/etc/theme/style/3/ and icon folder icons/, the file is
        // /system/etc/theme/style/3/icons/<activity>.png.
        if (activityName != null && !activityName.isEmpty() && (this.mActivityIconList.contains(activityName) || LauncherComponents.isStkActivity(packageName, activityName))) {
            iconName = activityName;
        }
        Bitmap iconBitmap = BitmapFactory.decodeFile(this.mThemePtah + getThemeIconPath(this.mThemePtah) + iconName + ".png");
        if (iconBitmap == null) {
            // Classic styles borrow the exquisite style's image; for other styles the path is
            // empty and this step is skipped.
            String pathOfExquisite = getPathOfExquisite(iconName);
            if (!TextUtils.isEmpty(pathOfExquisite) && new File(pathOfExquisite).exists()) {
                iconBitmap = BitmapFactory.decodeFile(pathOfExquisite);
            }
        }
        // The wrapper is built even for a null bitmap but is replaced by the application icon in
        // that case.
        Drawable iconDraw = new TargetDensityDrawable(this.mContext.getResources(), iconBitmap);
        if (iconBitmap == null) {
            iconDraw = this.mContext.getPackageManager().getApplicationIcon(packageName);
        }
        // The found drawable goes through the same redraw decision as caller-supplied icons.
        return createIconBitmap(this.mContext, iconDraw, packageName, activityName, monster);
    }

    /**
     * Draws the drawable stretched to exactly width x height, ignoring its intrinsic size; the
     * simple-style code uses it for multi-cell icons.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        drawable.getIntrinsicWidth();
        drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CanvasUtils.prepareCanvas(canvas);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Simple-style icon for a spanX x spanY cell block, with isSingle false; see
     * createSimpleStyleIcon.
     */
    public Bitmap createIconBitmap(Context context, String packageName, String activityName, boolean monster, int spanX, int spanY, boolean isDarkMode, int weatherType, int styleMode) {
        return createSimpleStyleIcon(context, packageName, activityName, monster, spanX, spanY, isDarkMode, weatherType, styleMode, false);
    }

    /**
     * Size rules, with mIconWidth = mIconHeight = 144: a 512 x 512 drawable exceeds 1.5 x 144 x
     * 144 = 31104 pixels and is drawn at 144 x 144; a 96 x 96 one is raised to 144 x 144; a 160 x
     * 120 one stays under the area limit and becomes 160 x 144, since each short side is raised
     * separately.
     */
    public Bitmap drawableToBitmap(Drawable drawable, boolean createCopyShader) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // createCopyShader discards the intrinsic size even when it is valid, so theme images of
        // any size start from mIconSize.
        if (width <= 0 || height <= 0 || createCopyShader) {
            VLog.w(TAG, "drawableToBitmap error : get drawable width and height error! or themePackageIcon");
            width = this.mIconSize;
            height = width;
        }
        int iconWidth = this.mIconWidth;
        // The clamp is skipped while mIconWidth is not positive, which is the case during init()
        // itself.
        if (iconWidth > 0) {
            int iconHeight = this.mIconHeight;
            if (iconHeight > 0) {
                if (width * height > iconWidth * iconHeight * 1.5) {
                    height = iconHeight;
                    width = iconWidth;
                }
                if (width < iconWidth) {
                    width = iconWidth;
                }
                if (height < iconHeight) {
                    height = iconHeight;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CanvasUtils.prepareCanvas(canvas);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Same as the overload above, passing isSingle through.
     */
    public Bitmap createIconBitmap(Context context, String packageName, String activityName, boolean monster, int spanX, int spanY, boolean isDarkMode, int weatherType, int styleMode, boolean isSingle) {
        return createSimpleStyleIcon(context, packageName, activityName, monster, spanX, spanY, isDarkMode, weatherType, styleMode, isSingle);
    }

    /**
     * Resets the theme-derived fields to their constructor defaults before init() runs again, so a
     * new theme's iconsize.xml starts from defaults. mIconWidth and mIconHeight go to -1, which
     * makes drawableToBitmap skip its clamp during the next init().
     */
    private void clearInit() {
        this.mIconLeftOffset = 0;
        this.mIconTopOffset = 0;
        this.mStandardShape = false;
        this.mThemeSupportIconRaduisChange = false;
        this.mIconsNeedRedraw = false;
        this.mVariableiconradiusthemenum = null;
        this.mRoundIconRadius = 0;
        this.mVariableIconMinRadius = -1;
        this.mVariableIconMaxRadius = -1;
        this.mSecondVariableIconRadius = 30;
        this.mMonsterBorderWidth = 5.0f;
        this.mIconHeight = -1;
        this.mIconWidth = -1;
        this.mWillBeCircle = false;
        this.mRealIconRadius = 0.0f;
        this.mDefaultResTheme = null;
        this.mDownloadApkResTheme = null;
        this.mBackgroundDrawable = null;
    }

    /**
     * True when the display density differs from the one init() used or the configuration is
     * missing; callers then run clearInit and init under SLOCK.
     */
    private boolean needReInit(Context context) {
        boolean noConfiguration = context.getResources().getConfiguration() == null;
        return context.getResources().getDisplayMetrics().density == this.mDensity ? noConfiguration : true;
    }

    /**
     * Applies defaults for the theme path (the system theme directory when empty) and style
     * (ICON_STYLE_EXQUISITE_AND_SHAPE when below 1), reads the real screen width, builds the
     * templates through init(), and then subscribes to icon colors, which replace the tint values
     * set here.
     */
    public IconRedrawManager(Context context, String path, int variableIconRadius, int defaultType, boolean isBigIcon) {
        this.mDefaultIconRadius = 10;
        this.mVariableIconMinRadius = -1;
        this.mVariableIconMaxRadius = -1;
        this.mSecondVariableIconRadius = 30;
        this.mMonsterBorderWidth = 5.0f;
        this.mIconTemplates = new IconTemplate[3];
        this.mWidthAndHeight = new int[2];
        this.mProductName = SystemProperties.get("ro.product.model.bbk", "unknown");
        this.mStyleMode = -1;
        // Starting tints, overwritten when registerIconColorObserver succeeds.
        this.mBackColor = -15000805;
        this.mForeColor = -10027264;
        this.mMainColor = -1;
        this.mDefaultResTheme = null;
        this.mDownloadApkResTheme = null;
        this.mDownloadApkModifiedTime = -1L;
        this.mLayer = 0;
        this.mBackgroundDrawable = null;
        // A mutable copy, so addIconActivity can append to it.
        this.mActivityIconList = new ArrayList<>(Arrays.asList("com.android.camera.packet.CameraPacketActivity",
                "com.bbk.launcher2.DeformerActivity", "com.vivo.interaction.minscreen.activity.InteractionActivity",
                "com.android.dialer.TwelveKeyDialer"));
        this.mThemePtah = null;
        this.mOriginThemePath = null;
        this.mIsBigIcon = false;
        this.mLauncherPath = "launcher/";
        this.NIGHT_MODE_NEVER = 0;
        this.mWillBeCircle = false;
        this.mRealIconRadius = 0.0f;
        path = (path == null || path.isEmpty()) ? "/system/etc/theme/" : path;
        defaultType = defaultType < 1 ? ICON_STYLE_EXQUISITE_AND_SHAPE : defaultType;
        this.mContext = context;
        this.mOriginThemePath = path;
        this.mStyleMode = defaultType;
        this.mVariableIconRadius = variableIconRadius;
        this.mIsBigIcon = isBigIcon;
        mTelModel = getProperties("ro.product.model.bbk", "unknown");
        if (this.mContext != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) this.mContext.getSystemService("window")).getDefaultDisplay().getRealMetrics(displayMetrics);
            this.mScreenWidth = displayMetrics.widthPixels;
        }
        // init() reads mStyleMode, mOriginThemePath, mVariableIconRadius and mIsBigIcon, so it
        // runs only after they are assigned.
        init();
        registerIconColorObserver();
    }

    /**
     * Loads the current theme into template 0, and into templates 1 and 2 in the shape styles, and
     * derives the size fields. The steps must stay in order: theme path, then iconsize.xml, then
     * the output size, then mask and background, then the measurements that read them.
     */
    private void init() {
        this.mThemePtah = getThemePtah();
        String maskPath = this.mThemePtah + "launcher/icon_mask.png";
        String bgPath = this.mThemePtah + "launcher/icon_bg_one.png";
        this.mIconTemplates[0] = new IconTemplate();
        this.mIconTemplates[1] = new IconTemplate();
        this.mIconTemplates[2] = new IconTemplate();
        Resources resources = this.mContext.getResources();
        // Remembered so needReInit can detect a density change.
        this.mDensity = resources.getDisplayMetrics().density;
        this.mDefaultVariableIconRadius = resources.getInteger(IntegerResIds.defaultVariableIconRadius);
        // readThemeAppIconInfo sets mStandardShape, radius-change support and the radius bounds
        // that the branches below read.
        readThemeAppIconInfo();
        this.mOpenTheme = isOpenThemeStyle();
        // Big icons use a per-model dimension; normal icons prefer a scene_app_icon_size dimension
        // looked up by name and fall back to appIconSize when it is absent.
        if (this.mIsBigIcon) {
            this.mIconSize = (int) resources.getDimension(isSmallestWidth392Dp() ? DimenResIds.bigIconSizeSw392 : DimenResIds.bigIconSize);
        } else {
            try {
                int id = resources.getIdentifier("scene_app_icon_size", "dimen", "vivo");
                if (id > 0) {
                    this.mIconSize = (int) resources.getDimension(id);
                } else {
                    this.mIconSize = (int) resources.getDimension(DimenResIds.appIconSize);
                }
            } catch (Resources.NotFoundException e) {
                this.mIconSize = (int) resources.getDimension(DimenResIds.appIconSize);
                e.printStackTrace();
            }
        }
        Bitmap backgroundAndIcon;
        if (isSupportIconRaduisChange()) {
            this.mIconBorderWidth = resources.getDimension(DimenResIds.iconBorderWidth);
            // Shape styles build all three templates; template 0's mask is still at the theme
            // mask's size here and is scaled further down.
            if (isAlienMode()) {
                initOtherIconTemplate();
                backgroundAndIcon = this.mIconTemplates[0].backgroundBitmap;
            } else {
                // Rectangle styles build only template 0 at the requested radius, with content
                // inset +2 for the shape and -2 for the border path.
                IconTemplate[] iconTemplateArr = this.mIconTemplates;
                iconTemplateArr[0].radius = this.mVariableIconRadius;
                createIconPath(iconTemplateArr[0], iconTemplateArr[0].outerPath, this.mVariableIconRadius, 2);
                if (isMonsterTheme()) {
                    IconTemplate[] iconTemplateArr2 = this.mIconTemplates;
                    createIconPath(iconTemplateArr2[0], iconTemplateArr2[0].monsterBorderPath, this.mVariableIconRadius, -2);
                }
                IconTemplate[] iconTemplateArr3 = this.mIconTemplates;
                iconTemplateArr3[0].maskBitmap = createIconMask(iconTemplateArr3[0]);
                backgroundAndIcon = createIconBg(this.mIconTemplates[0]);
                this.mIconTemplates[0].borderBitmap = createIconBorder(this.mIconTemplates[0]);
            }
        } else {
            // Themes without radius change supply mask and background as images; a border is made
            // only for standard-shape themes.
            this.mIconTemplates[0].maskBitmap = BitmapFactory.decodeFile(maskPath);
            backgroundAndIcon = BitmapFactory.decodeFile(bgPath);
            if (this.mStandardShape) {
                IconTemplate[] iconTemplateArr4 = this.mIconTemplates;
                iconTemplateArr4[0].borderBitmap = createIconBorder(iconTemplateArr4[0]);
            }
        }
        // Without either image the method stops here, leaving template 0 incomplete; initFailed
        // then reports true and createIconBitmap only scales icons.
        if (backgroundAndIcon == null || this.mIconTemplates[0].maskBitmap == null) {
            VLog.w(TAG, "icon_bg_one or icon_mask is null. exist?");
            return;
        }
        int maskWidth = this.mIconTemplates[0].maskBitmap.getWidth();
        float density = this.mDensity;
        VLog.d(TAG, "maskDensity = " + density + " maskWidth = " + maskWidth + " iconSize =" + this.mIconSize);
        // A mask not already at mIconSize is taken to be authored at a density given by its width:
        // 136 px means 2, 198 or 204 px means 3, 250 px means 4; other widths keep the display
        // density.
        if (this.mIconSize != maskWidth) {
            if (maskWidth == 136) {
                density = 2.0f;
            } else if (maskWidth == 198 || maskWidth == 204) {
                density = 3.0f;
            } else if (maskWidth == 250) {
                density = 4.0f;
            }
        }
        // Converts the iconsize.xml box to pixels. Example: mIconSize 144 and a 198 px mask give
        // scale 0.727 and density 3, total 2.18, so a width of 60 becomes 130; the offsets scale
        // the same way.
        float scale = (this.mIconSize * 1.0f) / maskWidth;
        if (this.mIconWithBgWidth != -1 && this.mIconWithBgHeight != -1) {
            float totalScale = density * scale;
            this.mIconWithBgWidth = (int) (this.mIconWithBgWidth * totalScale);
            this.mIconWithBgHeight = (int) (this.mIconWithBgHeight * totalScale);
            this.mIconTopOffset = (int) (this.mIconTopOffset * totalScale);
            this.mIconLeftOffset = (int) (this.mIconLeftOffset * totalScale);
        } else {
            this.mIconWithBgWidth = this.mIconWithBgHeight = (int) resources.getDimension(DimenResIds.iconWithBgSize);
        }
        IconTemplate[] iconTemplateArr5 = this.mIconTemplates;
        // Mask and background are forced to mIconSize squares so later pixel scans and composites
        // line up.
        iconTemplateArr5[0].maskBitmap = Bitmap.createScaledBitmap(iconTemplateArr5[0].maskBitmap, this.mIconSize, this.mIconSize, true);
        Bitmap backgroundBitmap = Bitmap.createScaledBitmap(backgroundAndIcon, this.mIconSize, this.mIconSize, true);
        this.mIconMaskWidth = this.mIconTemplates[0].maskBitmap.getWidth();
        this.mIconMaskHeight = this.mIconTemplates[0].maskBitmap.getHeight();
        int[] pixels = new int[this.mIconMaskWidth * this.mIconMaskHeight];
        this.mIconTemplates[0].maskBitmap.getPixels(pixels, 0, this.mIconMaskWidth, 0, 0, this.mIconMaskWidth, this.mIconMaskHeight);
        // count the transparent pixels on the left side of the middle row of the mask
        int rowStart = (this.mIconMaskHeight / 2) * this.mIconMaskWidth;
        int cursor = rowStart;
        int lm = 0;
        // Stops at the first pixel that is not fully transparent or at the row end, so lm is the
        // left margin of the middle row.
        while (cursor < rowStart + this.mIconMaskWidth && pixels[cursor] == 0) {
            lm++;
            cursor++;
        }
        // The same margin is removed on every side, e.g. a 144 px mask with a 12 px margin gives a
        // 120 x 120 content area.
        this.mIconContentWidth = this.mIconMaskWidth - (lm * 2);
        this.mIconContentHeight = this.mIconMaskHeight - (lm * 2);
        this.mIconBgDrawable = new TargetDensityDrawable(this.mContext.getResources(), backgroundBitmap);
        IconTemplate[] iconTemplateArr6 = this.mIconTemplates;
        // mIconWidth is not positive yet, so drawableToBitmap keeps the drawable's own size; that
        // size then becomes mIconWidth and mIconHeight.
        iconTemplateArr6[0].backgroundBitmap = drawableToBitmap(this.mIconBgDrawable, false);
        this.mIconWidth = this.mIconTemplates[0].backgroundBitmap.getWidth();
        this.mIconBgWidth = this.mIconWidth;
        this.mIconHeight = this.mIconTemplates[0].backgroundBitmap.getHeight();
        this.mIconBgHeight = this.mIconHeight;
        this.mIconTextureWidth = this.mIconWidth;
        this.mIconTextureHeight = this.mIconWidth;
        VLog.d(TAG, "iconSize : " + this.mIconSize + "  mIconWidth : " + this.mIconWidth + "  mIconHeight:" + this.mIconHeight);
        EdgePoints points = new EdgePoints();
        IconTemplate[] iconTemplateArr7 = this.mIconTemplates;
        // Both radii are measured with iconBorder true, so a large radius is still returned as
        // long as the shape is square enough.
        iconTemplateArr7[0].maskRadius = computeBitmapRadius(iconTemplateArr7[0].maskBitmap, this.mIconTemplates[0].maskRect, true, points);
        IconTemplate[] iconTemplateArr8 = this.mIconTemplates;
        iconTemplateArr8[0].backgroundRadius = computeBitmapRadius(iconTemplateArr8[0].backgroundBitmap, this.mIconTemplates[0].backgroundRect, true, points);
        if (this.mStandardShape) {
            this.mVivoStyleTheme = true;
        } else {
            IconTemplate[] iconTemplateArr9 = this.mIconTemplates;
            // A theme whose mask and background share the same rect, with both radii non-negative
            // and under a third of each side, is handled like a standard shape; e.g. a 130 x 130
            // rect with radius 30, under 43, qualifies.
            if (iconTemplateArr9[0].maskBitmap != null && this.mIconTemplates[0].maskRadius >= 0 && this.mIconTemplates[0].maskRadius < this.mIconTemplates[0].maskRect.height() / 3 && this.mIconTemplates[0].maskRadius < this.mIconTemplates[0].maskRect.width() / 3 && this.mIconTemplates[0].backgroundRadius >= 0 && this.mIconTemplates[0].backgroundRadius < this.mIconTemplates[0].backgroundRect.width() / 3 && this.mIconTemplates[0].backgroundRadius < this.mIconTemplates[0].backgroundRect.height() / 3 && this.mIconTemplates[0].maskRect.left == this.mIconTemplates[0].backgroundRect.left && this.mIconTemplates[0].maskRect.right == this.mIconTemplates[0].backgroundRect.right && this.mIconTemplates[0].maskRect.top == this.mIconTemplates[0].backgroundRect.top && this.mIconTemplates[0].maskRect.bottom == this.mIconTemplates[0].backgroundRect.bottom) {
                this.mVivoStyleTheme = true;
            } else {
                this.mVivoStyleTheme = false;
            }
        }
        // Simple styles load their resource packages here as well.
        if (isSimpleStyleIconMode(this.mStyleMode)) {
            initSimpleStyleIcon();
        }
        String tag = TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("the mVivoStyleTheme ");
        sb.append(this.mVivoStyleTheme);
        sb.append("   mIconTemplates[0]: maskBitmapWidth ");
        Bitmap bitmap = this.mIconTemplates[0].maskBitmap;
        int thirdMaskWidth = 0;
        sb.append(bitmap != null ? bitmap.getWidth() : 0);
        sb.append(" the mask rect = ");
        sb.append(this.mIconTemplates[0].maskRect);
        sb.append(" sMaskRadius = ");
        sb.append(this.mIconTemplates[0].maskRadius);
        sb.append(" the bg rect = ");
        sb.append(this.mIconTemplates[0].backgroundRect);
        sb.append(" sIconBgRadius = ");
        sb.append(this.mIconTemplates[0].backgroundRadius);
        sb.append(" mIconTemplates[1]: maskBitmapWidth ");
        Bitmap secondMaskBitmap = this.mIconTemplates[1].maskBitmap;
        sb.append(secondMaskBitmap != null ? secondMaskBitmap.getWidth() : 0);
        sb.append(" mIconTemplates[2]: maskBitmapWidth ");
        Bitmap thirdMaskBitmap = this.mIconTemplates[2].maskBitmap;
        if (thirdMaskBitmap != null) {
            thirdMaskWidth = thirdMaskBitmap.getWidth();
        }
        sb.append(thirdMaskWidth);
        sb.append(" mVariableIconRadius=");
        sb.append(this.mVariableIconRadius);
        sb.append(" mStyleMode ");
        sb.append(this.mStyleMode);
        VLog.d(tag, sb.toString());
    }

    /**
     * Builds the three shape-style templates: 0 at mVariableIconMinRadius, 1 at
     * mSecondVariableIconRadius, 2 at mRoundIconRadius. Each gets a path, mask, white background
     * and border sized from the theme mask. Templates 1 and 2 are scaled to mIconSize here;
     * template 0 is scaled later by init().
     */
    private void initOtherIconTemplate() {
        EdgePoints points = new EdgePoints();
        IconTemplate[] iconTemplateArr = this.mIconTemplates;
        // Content inset 0 for the shape and -4 for the border path, so the border path sits 2 px
        // inside on each side.
        createIconPath(iconTemplateArr[0], iconTemplateArr[0].outerPath, this.mVariableIconMinRadius, 0);
        IconTemplate[] iconTemplateArr2 = this.mIconTemplates;
        createIconPath(iconTemplateArr2[0], iconTemplateArr2[0].monsterBorderPath, this.mVariableIconMinRadius, -4);
        IconTemplate[] iconTemplateArr3 = this.mIconTemplates;
        // radius must be set before createIconMask, createIconBg and createIconBorder, which read
        // it to decide whether to translate the canvas; it also overwrites the value
        // createIconPath may have stored.
        iconTemplateArr3[0].radius = this.mVariableIconMinRadius;
        iconTemplateArr3[0].maskBitmap = createIconMask(iconTemplateArr3[0]);
        this.mIconTemplates[0].backgroundBitmap = createIconBg(this.mIconTemplates[0]);
        this.mIconTemplates[0].borderBitmap = createIconBorder(this.mIconTemplates[0]);
        IconTemplate[] iconTemplateArr4 = this.mIconTemplates;
        iconTemplateArr4[0].maskRadius = computeBitmapRadius(iconTemplateArr4[0].maskBitmap, this.mIconTemplates[0].maskRect, true, points);
        IconTemplate[] iconTemplateArr5 = this.mIconTemplates;
        // The background is drawn from the same path, so its radius and rect are copied from the
        // mask rather than measured; the rect object is shared, not copied.
        iconTemplateArr5[0].backgroundRadius = iconTemplateArr5[0].maskRadius;
        IconTemplate[] iconTemplateArr6 = this.mIconTemplates;
        iconTemplateArr6[0].backgroundRect = iconTemplateArr6[0].maskRect;
        IconTemplate[] iconTemplateArr7 = this.mIconTemplates;
        createIconPath(iconTemplateArr7[1], iconTemplateArr7[1].outerPath, this.mSecondVariableIconRadius, 2);
        IconTemplate[] iconTemplateArr8 = this.mIconTemplates;
        createIconPath(iconTemplateArr8[1], iconTemplateArr8[1].monsterBorderPath, this.mSecondVariableIconRadius, -2);
        IconTemplate[] iconTemplateArr9 = this.mIconTemplates;
        iconTemplateArr9[1].radius = this.mSecondVariableIconRadius;
        Bitmap mask1Bitmap = createIconMask(this.mIconTemplates[1]);
        IconTemplate[] iconTemplateArr10 = this.mIconTemplates;
        // Measured after scaling, so the radius and rect of this template are in mIconSize pixels.
        iconTemplateArr10[1].maskBitmap = Bitmap.createScaledBitmap(mask1Bitmap, this.mIconSize, this.mIconSize, true);
        Bitmap bg1Bitmap = createIconBg(this.mIconTemplates[1]);
        IconTemplate[] iconTemplateArr11 = this.mIconTemplates;
        iconTemplateArr11[1].backgroundBitmap = Bitmap.createScaledBitmap(bg1Bitmap, this.mIconSize, this.mIconSize, true);
        this.mIconTemplates[1].borderBitmap = createIconBorder(this.mIconTemplates[1]);
        IconTemplate[] iconTemplateArr12 = this.mIconTemplates;
        iconTemplateArr12[1].maskRadius = computeBitmapRadius(iconTemplateArr12[1].maskBitmap, this.mIconTemplates[1].maskRect, true, points);
        IconTemplate[] iconTemplateArr13 = this.mIconTemplates;
        iconTemplateArr13[1].backgroundRadius = iconTemplateArr13[1].maskRadius;
        IconTemplate[] iconTemplateArr14 = this.mIconTemplates;
        iconTemplateArr14[1].backgroundRect = iconTemplateArr14[1].maskRect;
        IconTemplate[] iconTemplateArr15 = this.mIconTemplates;
        createIconPath(iconTemplateArr15[2], iconTemplateArr15[2].outerPath, this.mRoundIconRadius, 0);
        IconTemplate[] iconTemplateArr16 = this.mIconTemplates;
        createIconPath(iconTemplateArr16[2], iconTemplateArr16[2].monsterBorderPath, this.mRoundIconRadius, -4);
        IconTemplate[] iconTemplateArr17 = this.mIconTemplates;
        iconTemplateArr17[2].radius = this.mRoundIconRadius;
        Bitmap mask2Bitmap = createIconMask(this.mIconTemplates[2]);
        IconTemplate[] iconTemplateArr18 = this.mIconTemplates;
        iconTemplateArr18[2].maskBitmap = Bitmap.createScaledBitmap(mask2Bitmap, this.mIconSize, this.mIconSize, true);
        Bitmap bg2Bitmap = createIconBg(this.mIconTemplates[2]);
        IconTemplate[] iconTemplateArr19 = this.mIconTemplates;
        iconTemplateArr19[2].backgroundBitmap = Bitmap.createScaledBitmap(bg2Bitmap, this.mIconSize, this.mIconSize, true);
        this.mIconTemplates[2].borderBitmap = createIconBorder(this.mIconTemplates[2]);
        IconTemplate[] iconTemplateArr20 = this.mIconTemplates;
        iconTemplateArr20[2].maskRadius = computeBitmapRadius(iconTemplateArr20[2].maskBitmap, this.mIconTemplates[2].maskRect, true, points);
        IconTemplate[] iconTemplateArr21 = this.mIconTemplates;
        iconTemplateArr21[2].backgroundRadius = iconTemplateArr21[2].maskRadius;
        IconTemplate[] iconTemplateArr22 = this.mIconTemplates;
        iconTemplateArr22[2].backgroundRect = iconTemplateArr22[2].maskRect;
    }

    /**
     * Finds the lowest opaque pixel, scanning rows from the bottom and each row from the right,
     * and returns the larger of its x and y; 0 when nothing is opaque. createDoubleAppBitmap uses
     * it as the reach of the icon and of the clone flag.
     */
    private int getDoubleFlagOffset(Bitmap iconBitmap) {
        int width = iconBitmap.getWidth();
        int height = iconBitmap.getHeight();
        int[] inPixels = new int[width * height];
        iconBitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
        int[] scope = new int[2];
        boolean suc = true;
        for (int i = height - 1; i >= 0 && suc; i--) {
            for (int j = width - 1; j >= 0 && suc; j--) {
                if (isActivePix(inPixels[(width * i) + j])) {
                    scope[0] = j;
                    scope[1] = i;
                    suc = false;
                }
            }
        }
        return Math.max(scope[0], scope[1]);
    }

    /**
     * An ARGB int is negative exactly when its alpha is 128 or more, so this tests for a mostly
     * opaque pixel.
     */
    private boolean isActivePix(int pix) {
        return pix < 0;
    }

    private void getMinAndMaxRadius(Context context) {
        Bitmap src = BitmapFactory.decodeFile(this.mThemePtah + "launcher/icon_mask.png");
        Bitmap dest = Bitmap.createScaledBitmap(src, this.mIconSize, this.mIconSize, true);
        Rect rect = new Rect();
        this.mVariableIconMinRadius = computeBitmapRadius(dest, rect, true, new EdgePoints());
        this.mVariableIconMaxRadius = (rect.width() / 2) + 1;
        this.mVariableIconMaxRadius2 = (this.mVariableIconMaxRadius * 60) / 45;
        VLog.d(TAG, "mVariableIconMinRadius = " + this.mVariableIconMinRadius + " mVariableIconMaxRadius = " + this.mVariableIconMaxRadius + " mVariableIconMaxRadius2 = " + this.mVariableIconMaxRadius2);
        dest.recycle();
    }

    private int getVariableIconRadius(Context context) {
        String radiusKey = "variable_icons_raduis";
        if (this.mVariableiconradiusthemenum != null && !"null".equals(this.mVariableiconradiusthemenum)) {
            radiusKey = "variable_icons_raduis" + this.mVariableiconradiusthemenum;
        }
        if (this.mVariableIconMinRadius == -1 || this.mVariableIconMaxRadius == -1) {
            getMinAndMaxRadius(context);
        }
        if (this.mRoundIconRadius == 0) {
            this.mRoundIconRadius = this.mVariableIconMaxRadius;
        }
        int radius = Settings.System.getInt(context.getContentResolver(), radiusKey, this.mDefaultVariableIconRadius);
        if (radius == IQOO_ALIEN_RADIUS_STATUS) {
            return radius;
        }
        if (radius < this.mVariableIconMinRadius) {
            return this.mVariableIconMinRadius;
        }
        if (radius > this.mVariableIconMaxRadius) {
            return this.mVariableIconMaxRadius;
        }
        return radius;
    }

    /**
     * Measures an icon's opaque extent by type code. Each loop overwrites size for every column or
     * row holding an active pixel, so 1001 ends on the rightmost such column, 1002 on the
     * leftmost, 1003 on the lowest row and 1004 on the highest. createOpenIconBitmap only uses the
     * absolute differences, which give width and height; 0 comes back when nothing is active.
     */
    private int getFactIconSize(Bitmap btp, int type) {
        int width = btp.getWidth();
        int height = btp.getHeight();
        int[] inPixels = new int[width * height];
        btp.getPixels(inPixels, 0, width, 0, 0, width, height);
        int size = 0;
        if (type == 1001) {
            for (int j = 0; j < width; j++) {
                for (int i = 0; i < height; i++) {
                    if (isActivePix(inPixels[(i * width) + j])) {
                        size = j;
                        break;
                    }
                }
            }
        } else if (type == 1002) {
            for (int j = width - 1; j >= 0; j--) {
                for (int i = 0; i < height; i++) {
                    if (isActivePix(inPixels[(i * width) + j])) {
                        size = j;
                        break;
                    }
                }
            }
        } else if (type == 1003) {
            for (int row = 0; row < height; row++) {
                int col = 0;
                while (col < width) {
                    boolean activePix;
                    try {
                        activePix = isActivePix(inPixels[(row * width) + col]);
                    } catch (Exception e) {
                        return size;
                    }
                    if (activePix) {
                        size = row;
                        break;
                    }
                    col++;
                }
            }
        } else if (type == 1004) {
            for (int row = height - 1; row >= 0; row--) {
                for (int col = 0; col < width; col++) {
                    boolean activePix;
                    try {
                        activePix = isActivePix(inPixels[(row * width) + col]);
                    } catch (Exception e) {
                        return size;
                    }
                    if (activePix) {
                        size = row;
                        break;
                    }
                }
            }
            return size;
        }
        return size;
    }

    /**
     * Measures all four corners of an asymmetric shape. edge must already hold the outline points
     * computeOutlineRect found on the same bitmap; this adds the second point of each corner and
     * returns the largest x or y distance between a corner's two points, e.g. top-left 30 and
     * bottom-right 50 give 50.
     */
    private int comfirmRadius(Bitmap src, int[] pixels, EdgePoints edge) {
        boolean suc1 = true;
        int width = src.getWidth();
        int height = src.getHeight();
        boolean suc2 = true;
        for (int i = 0; i < height && suc2; i++) {
            for (int j = width - 1; j >= 0 && suc2; j--) {
                // Alpha above 100 counts as opaque, the same threshold computeOutlineRect uses, so
                // the points of both methods agree.
                if (Color.alpha(pixels[(width * i) + j]) > 100) {
                    edge.topRightX = j;
                    edge.topRightY = i;
                    suc2 = false;
                }
            }
        }
        boolean suc3 = true;
        for (int j2 = 0; j2 < width && suc3; j2++) {
            for (int i2 = height - 1; i2 >= 0 && suc3; i2--) {
                if (Color.alpha(pixels[(width * i2) + j2]) > 100) {
                    edge.leftBottomX = j2;
                    edge.leftBottomY = i2;
                    suc3 = false;
                }
            }
        }
        boolean suc4 = true;
        for (int j3 = width - 1; j3 >= 0 && suc4; j3--) {
            for (int i3 = height - 1; i3 >= 0 && suc4; i3--) {
                if (Color.alpha(pixels[(width * i3) + j3]) > 100) {
                    edge.rightBottomX = j3;
                    edge.rightBottomY = i3;
                    suc4 = false;
                }
            }
        }
        for (int i4 = height - 1; i4 >= 0 && suc1; i4--) {
            for (int j4 = width - 1; j4 >= 0 && suc1; j4--) {
                if (Color.alpha(pixels[(width * i4) + j4]) > 100) {
                    edge.bottomRightX = j4;
                    edge.bottomRightY = i4;
                    suc1 = false;
                }
            }
        }
        return Math.max(Math.max(Math.abs(edge.topX - edge.leftX), Math.abs(edge.topY - edge.leftY)),
                Math.max(Math.max(Math.abs(edge.topRightX - edge.rightX), Math.abs(edge.topRightY - edge.rightY)),
                Math.max(Math.max(Math.abs(edge.leftBottomX - edge.bottomX), Math.abs(edge.leftBottomY - edge.bottomY)),
                Math.max(Math.abs(edge.rightBottomX - edge.bottomRightX), Math.abs(edge.rightBottomY - edge.bottomRightY)))));
    }

    /**
     * Estimates a bitmap's corner radius and fills maskRect with its opaque bounds. It returns -1
     * when the shape is not close enough to a rounded square. With iconBorder false the radius
     * must also be under about 37% of each side or pass iconRoundAndBgRound; template measurements
     * pass true to skip that limit.
     */
    private int computeBitmapRadius(Bitmap src, Rect maskRect, boolean iconBorder, EdgePoints points) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        double[] a = new double[2];
        computeOutlineRect(src, maskRect, points);
        computeDiagonals(a, maskRect, pixels, src);
        int horizontalRadius;
        int verticalRadius;
        int iconBitmapRadius;
        // nearly equal diagonals: the corner radius is measured from the outline points directly
        if (Math.abs(a[0] - a[1]) < 10.0d) {
            // On a rounded square the first opaque pixels of the top row and of the left column
            // lie one radius apart, e.g. top at (30, 0) and left at (0, 30) give 30.
            horizontalRadius = Math.abs(points.topX - points.leftX);
            verticalRadius = Math.abs(points.topY - points.leftY);
            iconBitmapRadius = Math.max(horizontalRadius, verticalRadius);
        } else {
            // Unequal diagonals mean the corners differ, so the largest corner wins; the -1 pair
            // keeps the later |h - v| test passing.
            iconBitmapRadius = comfirmRadius(src, pixels, points);
            horizontalRadius = -1;
            verticalRadius = -1;
        }
        float longSide;
        int shortSide;
        if (maskRect.width() > maskRect.height()) {
            longSide = maskRect.width() * 1.0f;
            shortSide = maskRect.height();
        } else {
            longSide = maskRect.height() * 1.0f;
            shortSide = maskRect.width();
        }
        // Ratio of long to short side, e.g. 200 x 150 gives 1.33: such a rect passes only with
        // radius 0, while anything under 1.1 passes with any radius if the two corner distances
        // differ by under 11 px.
        float squareFactor = longSide / shortSide;
        if ((squareFactor < 1.1f || iconBitmapRadius == 0 && squareFactor < 1.5f) && Math.abs(horizontalRadius - verticalRadius) < 11) {
            double radius = iconBitmapRadius;
            // Example: in a 192 x 192 rect a radius of 30 is under 192 / 2.7 ≈ 71 and is returned.
            if (radius < maskRect.width() / 2.7 && radius < maskRect.height() / 2.7
                    || iconRoundAndBgRound(maskRect.width(), maskRect.height(), iconBitmapRadius) || iconBorder) {
                return iconBitmapRadius;
            }
        }
        // -1 sends callers to their non-standard paths: createAlienIconBitmap in
        // createThirdAppBitmap and the smaller 0.85 factor in createThirdThemeIcon.
        return -1;
    }

    /**
     * Accepts a near-circle in standard-shape themes: the radius lies above 80% of half of each
     * side and below half the width, and the requested radius is above 80% of the maximum.
     * Example: 120 x 120 gives half 60, so radius 55, between 48 and 60, passes when
     * mVariableIconRadius is large enough.
     */
    private boolean iconRoundAndBgRound(int width, int height, int radius) {
        if (width != 0 && height != 0 && this.mStandardShape) {
            double r = radius;
            double halfWidth = width * 0.5;
            if (r > halfWidth * 0.8 && r > height * 0.5 * 0.8 && r < halfWidth && this.mVariableIconRadius > this.mVariableIconMaxRadius * 0.8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks a 45-degree line inward from each corner of rect until it meets a pixel with alpha
     * above 100, then stores in a the lengths of the two diagonals between opposite hits. A walk
     * that finds nothing leaves its point at (0, 0). Symmetric rounded squares give equal lengths;
     * computeBitmapRadius treats a difference of 10 or more as uneven corners.
     */
    private void computeDiagonals(double[] a, Rect rect, int[] pixels, Bitmap src) {
        int ltX = rect.left;
        int rdX = rect.right;
        int ltY = rect.top;
        int rdY = rect.bottom;
        int[] lt = new int[2];
        int[] rd = new int[2];
        int[] rt = new int[2];
        int[] ld = new int[2];
        int width = src.getWidth();
        src.getHeight();
        int x = ltX;
        for (int y = ltY; x < rdX && y < rdY; y++) {
            if (((pixels[(width * y) + x] >> 24) & 255) > 100) {
                lt[0] = x;
                lt[1] = y;
                break;
            }
            x++;
        }
        int x2 = rdX - 1;
        for (int y2 = rdY - 1; x2 >= ltX && y2 >= ltY; y2--) {
            if (((pixels[(y2 * width) + x2] >> 24) & 255) > 100) {
                rd[0] = x2;
                rd[1] = y2;
                break;
            }
            x2--;
        }
        int x3 = rdX - 1;
        for (int y3 = ltY; x3 >= ltX && y3 < rdY; y3++) {
            if (((pixels[(y3 * width) + x3] >> 24) & 255) > 100) {
                rt[0] = x3;
                rt[1] = y3;
                break;
            }
            x3--;
        }
        int y4 = rdY - 1;
        for (int x4 = ltX; x4 < rdX && y4 >= ltY; x4++) {
            if (((pixels[(y4 * width) + x4] >> 24) & 255) > 100) {
                ld[0] = x4;
                ld[1] = y4;
                break;
            }
            y4--;
        }
        a[0] = Math.sqrt((double) (((rd[0] - lt[0]) * (rd[0] - lt[0])) + ((rd[1] - lt[1]) * (rd[1] - lt[1]))));
        a[1] = Math.sqrt((double) (((ld[0] - rt[0]) * (ld[0] - rt[0])) + ((ld[1] - rt[1]) * (ld[1] - rt[1]))));
    }

    /**
     * Finds the first opaque row, first opaque column, last opaque column and last opaque row
     * (alpha above 100) and stores them in rect, right and bottom being the last opaque index;
     * e.g. opaque columns 10 to 109 give left 10, right 109, width 99. A fully transparent bitmap
     * yields (0, 0, width, height). The matching edge points go into points.
     */
    public static void computeOutlineRect(Bitmap src, Rect rect, EdgePoints points) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        int width = src.getWidth();
        int height = src.getHeight();
        int top = 0;
        boolean suc = true;
        for (int i = 0; i < height && suc; i++) {
            for (int j = 0; j < width && suc; j++) {
                if (Color.alpha(pixels[(width * i) + j]) > 100) {
                    points.topX = j;
                    points.topY = i;
                    top = i;
                    suc = false;
                }
            }
        }
        int left = 0;
        boolean suc2 = true;
        for (int j2 = 0; j2 < width && suc2; j2++) {
            for (int i2 = 0; i2 < height && suc2; i2++) {
                if (Color.alpha(pixels[(width * i2) + j2]) > 100) {
                    points.leftX = j2;
                    points.leftY = i2;
                    left = j2;
                    suc2 = false;
                }
            }
        }
        int right = width;
        boolean suc3 = true;
        for (int j3 = width - 1; j3 >= 0 && suc3; j3--) {
            for (int i3 = 0; i3 < height && suc3; i3++) {
                if (Color.alpha(pixels[(width * i3) + j3]) > 100) {
                    points.rightX = j3;
                    points.rightY = i3;
                    right = j3;
                    suc3 = false;
                }
            }
        }
        int bottom = height;
        boolean suc4 = true;
        for (int i4 = height - 1; i4 >= 0 && suc4; i4--) {
            for (int j4 = 0; j4 <= width - 1 && suc4; j4++) {
                if (Color.alpha(pixels[(width * i4) + j4]) > 100) {
                    points.bottomX = j4;
                    points.bottomY = i4;
                    bottom = i4;
                    suc4 = false;
                }
            }
        }
        // sample a color a few pixels inside the first opaque pixel of the middle row
        boolean sampleColorSuc = true;
        // If the offset point falls outside the bitmap the hit pixel itself is sampled; with no
        // opaque pixel in the row, sampleColor keeps its previous value.
        for (int j5 = 0; j5 < width && sampleColorSuc; j5++) {
            int idx = width * height / 2 + j5;
            if (Color.alpha(pixels[idx]) > 100) {
                int sampleX = j5 + 3;
                int sampleY;
                int sample;
                if (sampleX < width && (sampleY = height / 2 + 3) < height) {
                    sample = pixels[sampleY * width + sampleX];
                } else {
                    sample = pixels[idx];
                }
                points.sampleColor = sample;
                sampleColorSuc = false;
            }
        }
        rect.set(left, top, right, bottom);
    }

    /**
     * Fills the template's outerPath on a square canvas whose edge is the theme mask's width; only
     * the mask file's bounds are decoded, not its pixels.
     */
    private Bitmap createIconMask(IconTemplate item) {
        Paint mPaint = new Paint();
        mPaint.setColor(-16777216);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.mThemePtah + "launcher/icon_mask.png", options);
        Bitmap maskBitmap = Bitmap.createBitmap(options.outWidth, options.outWidth, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas();
        CanvasUtils.prepareCanvas(maskCanvas);
        maskCanvas.setBitmap(maskBitmap);
        int w = maskBitmap.getWidth();
        int h = maskBitmap.getHeight();
        maskCanvas.save();
        // Rounded-square paths are built around the origin and need the canvas moved to the
        // centre; the round template's circle in a radius-change theme without forced redraw is
        // already in bitmap coordinates.
        if (item.radius != this.mRoundIconRadius || !isAlienThemeAndRaduisChange()) {
            maskCanvas.translate((float) (w / 2), (float) (h / 2));
        }
        maskCanvas.drawPath(item.outerPath, mPaint);
        maskCanvas.restore();
        return maskBitmap;
    }

    /**
     * Same shape and canvas as createIconMask but filled white; in the minimalism styles the
     * result is tinted with mBackColor.
     */
    private Bitmap createIconBg(IconTemplate item) {
        Paint mPaint = new Paint();
        mPaint.setColor(Color.rgb(255, 255, 255));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.mThemePtah + "launcher/icon_mask.png", options);
        Bitmap maskBitmap = Bitmap.createBitmap(options.outWidth, options.outWidth, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas();
        CanvasUtils.prepareCanvas(maskCanvas);
        maskCanvas.setBitmap(maskBitmap);
        int w = maskBitmap.getWidth();
        int h = maskBitmap.getHeight();
        maskCanvas.save();
        if (item.radius != this.mRoundIconRadius || !isAlienThemeAndRaduisChange()) {
            maskCanvas.translate((float) (w / 2), (float) (h / 2));
        }
        maskCanvas.drawPath(item.outerPath, mPaint);
        maskCanvas.restore();
        if (this.mStyleMode == ICON_STYLE_MINIMALISM_AND_RECTANGLE || this.mStyleMode == ICON_STYLE_MINIMALISM_AND_SHAPE) {
            return setBackgroundColorForBitmap(maskBitmap);
        }
        return maskBitmap;
    }

    /**
     * Outline of the template as a 1.5 px stroke, scaled to mIconSize. Themes with radius change
     * draw it from outerPath; others tint the theme's icon_border.png and return null when that
     * file is missing.
     */
    private Bitmap createIconBorder(IconTemplate item) {
        Paint mPaint = new Paint();
        mPaint.setColor(-1184275);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.5f);
        mPaint.setAntiAlias(true);
        mPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.mThemePtah + "launcher/icon_mask.png", options);
        Bitmap maskBitmap = Bitmap.createBitmap(options.outWidth, options.outWidth, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas();
        CanvasUtils.prepareCanvas(maskCanvas);
        maskCanvas.setBitmap(maskBitmap);
        if (isSupportIconRaduisChange()) {
            int w = maskBitmap.getWidth();
            int h = maskBitmap.getHeight();
            maskCanvas.save();
            if (item.radius != this.mRoundIconRadius || !isAlienThemeAndRaduisChange()) {
                maskCanvas.translate((float) (w / 2), (float) (h / 2));
            }
            maskCanvas.drawPath(item.outerPath, mPaint);
            maskCanvas.restore();
            if (maskBitmap != null) {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, this.mIconSize, this.mIconSize, true);
            }
        } else {
            maskBitmap = tintBitmap(BitmapFactory.decodeFile(this.mThemePtah + "launcher/icon_border.png"), -4539718);
            if (maskBitmap != null) {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, this.mIconSize, this.mIconSize, true);
            }
        }
        return maskBitmap;
    }

    /**
     * Draws the template's border over bitmap in place and returns the same object; with no border
     * bitmap the input comes back unchanged.
     */
    private Bitmap addIconBorder(Bitmap bitmap, IconTemplate template) {
        Canvas canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.setBitmap(bitmap);
        paint.setColor(-1184275);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        paint.setAntiAlias(true);
        Bitmap borderBitmap = template.borderBitmap;
        if (borderBitmap != null) {
            canvas.drawBitmap(borderBitmap, 0.0f, 0.0f, paint);
        }
        return bitmap;
    }

    /**
     * Writes into roundIconPath the shape for variableRadius. The radius maps onto a path index,
     * e.g. max radius 45 and max2 60 turn 30 into 60 * 30 / 45 = 40; the half side comes from the
     * icon_bg_one.png content size plus the inset, e.g. 200 px with 10 px margins and inset 2 give
     * 182, half 91. Since 40 ≤ 91 the result is a rounded square with corner 39 and half side 90.
     */
    private void createIconPath(IconTemplate item, Path roundIconPath, int variableRadius, int monster) {
        Bitmap srcMask = BitmapFactory.decodeFile(this.mThemePtah + "launcher/icon_bg_one.png");
        int width = srcMask.getWidth();
        int height = srcMask.getHeight();
        // Non-positive radii fall back to the default radius, and then to 10.
        if (variableRadius <= 0) {
            variableRadius = this.mDefaultVariableIconRadius;
            if (variableRadius <= 0) {
                variableRadius = 10;
            }
        }
        int maxRadius2 = this.mVariableIconMaxRadius2;
        int iconIndex = (maxRadius2 * variableRadius) / this.mVariableIconMaxRadius;
        // The circle branch at the end applies only in radius-change themes without forced redraw
        // and only to the round or maximum radius; every other case builds a centred rounded
        // square.
        if (variableRadius != this.mRoundIconRadius && variableRadius != this.mVariableIconMaxRadius || !isAlienThemeAndRaduisChange()) {
            RectF maskRect = new RectF();
            if (srcMask.isRecycled() || width <= 0 || height <= 0) {
                VLog.e(TAG, "createRoundBitmap parameter has problem!");
            }
            if (iconIndex > maxRadius2) {
                iconIndex = maxRadius2;
            }
            calculateModelBitmapOutlineRect(srcMask, width, height, maskRect);
            float f = 0.0f;
            if (maskRect.left < 0.0f) {
                VLog.e(TAG, "fill content padding fail!");
            }
            // The margins from calculateModelBitmapOutlineRect are removed from the size, and the
            // monster argument (+2, 0, -2 or -4) grows or shrinks the content before halving.
            int contentSize = Math.min(width - (int) (maskRect.left + maskRect.right), height - (int) (maskRect.top + maskRect.bottom)) + monster;
            boolean isWillBeCircle = true;
            int targetRadius = contentSize >> 1;
            if (targetRadius <= 0) {
                VLog.e(TAG, "icon'content size is too small!");
            }
            // An index beyond the half side cannot fit as a corner, so the path is capped at the
            // half side and the excess becomes the blend factor f; e.g. half 50, index 55 and max2
            // 60 give f = 5 / 10 = 0.5.
            if (iconIndex > targetRadius) {
                f = (float) (iconIndex - targetRadius) / (maxRadius2 - targetRadius);
                iconIndex = targetRadius;
            } else {
                isWillBeCircle = false;
            }
            // Both values drop by one pixel, so the path stays inside the content area.
            iconIndex--;
            targetRadius--;
            this.mWillBeCircle = isWillBeCircle;
            if (isWillBeCircle) {
                // With the numbers above both values become 49, and the reported radius is 49 +
                // (49 - 60) * 0.5 = 43.5.
                this.mRealIconRadius = iconIndex + (iconIndex - maxRadius2) * (1.0f - f);
            }
            createVariableRadiusPath(iconIndex, targetRadius, isWillBeCircle, f, roundIconPath);
            return;
        }
        VLog.d(TAG, "addCircle variableIconRadius:" + variableRadius);
        // Circle centred in the background bitmap with radius mRoundIconRadius plus half the
        // inset; the stored radius tells the drawing methods not to translate.
        item.radius = this.mRoundIconRadius;
        roundIconPath.reset();
        roundIconPath.addCircle((float) (width / 2), (float) (height / 2), (float) (this.mRoundIconRadius + (monster / 2)), Path.Direction.CW);
    }

    /**
     * Builds a rounded square around the origin: sV is the corner radius, oV the half side.
     * When isCircle is set, f blends the corner curve towards a circle.
     */
    private void createVariableRadiusPath(int sV, int oV, boolean isCircle, float f, Path roundIconPath) {
        Path path;
        if (roundIconPath == null) {
            path = new Path();
        } else {
            path = roundIconPath;
        }
        path.reset();
        // Rounded square: straight runs along each edge joined by four corners traced point by
        // point, starting at the bottom centre and moving along the bottom edge toward positive x.
        if (!isCircle) {
            float fromY = oV;
            path.moveTo(0.0f, fromY);
            int cornerStart = oV - sV;
            float cornerStartF = cornerStart;
            path.lineTo(cornerStartF, fromY);
            // Each corner holds sV + 1 points stored as x, y pairs, hence the array size.
            int size = (sV + 1) * 2;
            float[] quarter2 = new float[size];
            float[] quarter3 = new float[size];
            float[] quarter4 = new float[size];
            int j = 0;
            for (int i = cornerStart; i <= oV; i++) {
                // Superellipse of exponent 3: x = cbrt(sV^3 - d^3) + cornerStart, where d is the
                // distance into the corner; e.g. sV 39 and cornerStart 51 give x = 90 at d = 0 and
                // x = 51 at d = 39.
                float x = (float) Math.pow(Math.pow(sV, 3.0) - Math.pow(i - cornerStart, 3.0), 0.33333334f) + cornerStartF;
                quarter2[j] = x;
                // The same point rotated by quarter turns is stored for the other three corners,
                // so the curve is computed once.
                quarter3[j] = quarter2[j + 1] = -i;
                quarter4[j] = quarter3[j + 1] = -x;
                quarter4[j + 1] = i;
                j += 2;
                path.lineTo(i, x);
            }
            float negCornerStart = -cornerStart;
            path.lineTo(fromY, negCornerStart);
            int k = 0;
            for (int i = cornerStart; i <= oV; i++) {
                path.lineTo(quarter2[k], quarter2[k + 1]);
                k += 2;
            }
            float negHalfSide = -oV;
            path.lineTo(negCornerStart, negHalfSide);
            k = 0;
            for (int i = cornerStart; i <= oV; i++) {
                path.lineTo(quarter3[k], quarter3[k + 1]);
                k += 2;
            }
            path.lineTo(negHalfSide, cornerStartF);
            k = 0;
            for (int i = cornerStart; i <= oV; i++) {
                path.lineTo(quarter4[k], quarter4[k + 1]);
                k += 2;
            }
        } else {
            // Blended shape: no straight runs, only four quarter curves from index 0 to oV.
            path.moveTo(0.0f, oV);
            int size = (sV + 1) * 2;
            float[] quarter2 = new float[size];
            float[] quarter3 = new float[size];
            float[] quarter4 = new float[size];
            int j = 0;
            for (int i = 0; i <= oV; i++) {
                double radius = sV;
                double radiusCube = Math.pow(radius, 3.0);
                double offset = i;
                float superEllipse = (float) Math.pow(radiusCube - Math.pow(offset, 3.0), 0.33333334f);
                // f = 0 keeps the cubic superellipse and f = 1 gives the true circle sqrt(r^2 -
                // i^2); values between interpolate linearly.
                float x = superEllipse + ((float) Math.pow(Math.pow(radius, 2.0) - Math.pow(offset, 2.0), 0.5f) - superEllipse) * f;
                quarter2[j] = x;
                quarter3[j] = quarter2[j + 1] = -i;
                quarter4[j] = quarter3[j + 1] = -x;
                quarter4[j + 1] = i;
                j += 2;
                path.lineTo(i, x);
            }
            int k = 0;
            for (int i = 0; i <= oV; i++) {
                path.lineTo(quarter2[k], quarter2[k + 1]);
                k += 2;
            }
            k = 0;
            for (int i = 0; i <= oV; i++) {
                path.lineTo(quarter3[k], quarter3[k + 1]);
                k += 2;
            }
            k = 0;
            for (int i = 0; i <= oV; i++) {
                path.lineTo(quarter4[k], quarter4[k + 1]);
                k += 2;
            }
        }
        path.close();
    }

    /**
     * Null, empty and whitespace-only strings all count as null.
     */
    public static boolean isNullString(String str) {
        return str == null || str.length() == 0 || str.trim().isEmpty();
    }

    /**
     * Reads a system property through reflection, choosing the getter from the type of
     * defaultValue: Boolean, Integer, or String and null. Any other type, a blank key or any
     * exception returns defaultValue unchanged.
     */
    public static <E> E getProperties(String key, E defaultValue) {
        if (isNullString(key)) {
            return defaultValue;
        }
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = null;
            if (defaultValue instanceof Boolean) {
                m = c.getMethod("getBoolean", String.class, Boolean.class);
            } else if (defaultValue instanceof Integer) {
                m = c.getMethod("getInt", String.class, Integer.class);
            } else if ((defaultValue instanceof String) || defaultValue == null) {
                m = c.getMethod("get", String.class, String.class);
            }
            if (m != null) {
                return (E) m.invoke(c, key, defaultValue);
            }
            return defaultValue;
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    /**
     * Measures transparent margins, not coordinates: left and right along the middle row, top and
     * bottom along the middle column, counting fully transparent pixels. E.g. a 200 px image with
     * 10 clear pixels at each end gives 10 for both. All four become -1 when the image is unusable
     * or a margin reaches half the size.
     */
    private void calculateModelBitmapOutlineRect(Bitmap src, int w, int h, RectF outlineRect) {
        outlineRect.set(-1.0f, -1.0f, -1.0f, -1.0f);
        if (src != null && !src.isRecycled() && w > 0 && h > 0) {
            int widthCenter = w >> 1;
            if (widthCenter == 0) {
                return;
            }
            int heightCenter = h >> 1;
            if (heightCenter == 0) {
                return;
            }
            int total = w * h;
            int[] pixels = new int[total];
            src.getPixels(pixels, 0, w, 0, 0, w, h);
            int rowStart = heightCenter * w;
            int leftMargin = 0;
            for (int cursor = rowStart; cursor < total && pixels[cursor] == 0; cursor++) {
                leftMargin++;
            }
            if (leftMargin >= widthCenter) {
                outlineRect.set(-1.0f, -1.0f, -1.0f, -1.0f);
                VLog.e(TAG, "icon horizontal content size is too small");
                return;
            }
            outlineRect.left = (float) leftMargin;
            int rightMargin = 0;
            for (int cursor = w - 1 + rowStart; cursor >= rowStart && pixels[cursor] == 0; cursor--) {
                rightMargin++;
            }
            if (rightMargin >= widthCenter) {
                outlineRect.set(-1.0f, -1.0f, -1.0f, -1.0f);
                VLog.e(TAG, "icon horizontal content size is too small");
                return;
            }
            outlineRect.right = (float) rightMargin;
            int topMargin = 0;
            for (int k = 0; k < h && pixels[(k * w) + widthCenter] == 0; k++) {
                topMargin++;
            }
            if (topMargin >= heightCenter) {
                outlineRect.set(-1.0f, -1.0f, -1.0f, -1.0f);
                VLog.e(TAG, "icon vertical content size is too small");
                return;
            }
            outlineRect.top = (float) topMargin;
            int bottomMargin = 0;
            for (int downLimit = h - 1; downLimit >= 0 && pixels[(downLimit * w) + widthCenter] == 0; downLimit--) {
                bottomMargin++;
            }
            if (bottomMargin >= heightCenter) {
                outlineRect.set(-1.0f, -1.0f, -1.0f, -1.0f);
                VLog.e(TAG, "icon vertical content size is too small");
                return;
            }
            outlineRect.bottom = (float) bottomMargin;
        }
    }

    private boolean isVivoStyleTheme() {
        return this.mVivoStyleTheme;
    }

    public boolean isSupportIconRaduisChange() {
        return this.mThemeSupportIconRaduisChange;
    }

    /**
     * True for themes that support radius change without forcing icons to be redrawn; in this mode
     * a template at the round radius is a circle drawn in bitmap coordinates.
     */
    private boolean isAlienThemeAndRaduisChange() {
        return isSupportIconRaduisChange() && !this.mIconsNeedRedraw;
    }

    /**
     * The open style applies only when description.xml says open and OVERSEA is set.
     */
    private boolean isOpenTheme() {
        return this.mOpenTheme && OVERSEA;
    }

    /**
     * Order matters: a forced redraw or a dynamic package always redraws; otherwise an icon is
     * left as drawn when the theme has an image for its package, or for its activity. A null
     * activity name counts as no image and so redraws.
     */
    public boolean isNeedRedraw(String packageName, String activityName) {
        if (this.mIconsNeedRedraw) {
            return true;
        }
        if (this.mBehaviorIconList.contains(packageName)) {
            return true;
        }
        if (isThemePackageIcon(packageName)) {
            return false;
        }
        return !isThemePackageIcon(activityName);
    }

    /**
     * The four *_AND_SHAPE modes use the three-template shape layout; the others use template 0
     * only. Logs on every call.
     */
    public boolean isAlienMode() {
        boolean alienMode;
        if (this.mStyleMode == ICON_STYLE_MINIMALISM_AND_SHAPE || this.mStyleMode == ICON_STYLE_SIMPLE_AND_SHAPE || this.mStyleMode == ICON_STYLE_EXQUISITE_AND_SHAPE || this.mStyleMode == ICON_STYLE_CLASSIC_AND_SHAPE) {
            alienMode = true;
        } else {
            alienMode = false;
        }
        VLog.d(TAG, "sMonsteruiVersion:" + this.sMonsteruiVersion + " alienMode:" + alienMode + " mVariableIconRadius " + this.mVariableIconRadius);
        return alienMode;
    }

    private boolean isSimpleStyleIconMode(int styleMode) {
        return styleMode == ICON_STYLE_MINIMALISM_AND_RECTANGLE || styleMode == ICON_STYLE_MINIMALISM_AND_SHAPE;
    }

    private boolean isMonsterModeIcon() {
        if (!isMonsterTheme()) {
            return false;
        }
        return isMonster();
    }

    /**
     * True for the fixed model list in a radius-change theme without forced redraw and version 1,
     * or on any model once the version is 2 or more, since && binds tighter than ||.
     */
    private boolean isMonsterTheme() {
        return ("PD1824".equals(this.mProductName) || "PD1916".equals(this.mProductName) || "PD1922".equals(this.mProductName) || "PD1936".equals(this.mProductName)) && isAlienThemeAndRaduisChange() && this.sMonsteruiVersion == 1 || this.sMonsteruiVersion >= 2;
    }

    /**
     * Dynamic packages go through createDynamicIcon first; otherwise the theme type decides: open
     * style, rounded-square style, or the image-mask path of createThirdThemeIcon.
     */
    private Bitmap redrawIcon(Drawable srcIconDrawable, String packageName, String activityName, boolean monster) {
        Bitmap dynamicIconBitmap;
        if (!this.mBehaviorIconList.contains(packageName) || (dynamicIconBitmap = createDynamicIcon(srcIconDrawable, packageName, monster)) == null) {
            return isOpenTheme() ? createOpenIconBitmap(srcIconDrawable, this.mContext) : isVivoStyleTheme() ? createVivoStyleThemeIcon(srcIconDrawable, packageName, activityName, monster, false) : createThirdThemeIcon(srcIconDrawable, monster);
        }
        return dynamicIconBitmap;
    }

    /**
     * Template 0 is usable only when both its background and mask exist; this is false after
     * init() returns early.
     */
    public boolean initFailed() {
        IconTemplate[] iconTemplateArr = this.mIconTemplates;
        if (iconTemplateArr[0].backgroundBitmap != null && iconTemplateArr[0].maskBitmap != null) {
            return false;
        }
        VLog.d(TAG, "initFailed!!!");
        return true;
    }

    /**
     * Entry point for simple-style icons: stores styleMode, re-initialises if needed, refreshes
     * the three tint colors, loads the resource packages when none is available, and composes the
     * layers. Any style other than the two minimalism modes returns null.
     */
    public Bitmap createSimpleStyleIcon(Context context, String packageName, String activityName, boolean monster, int spanX, int spanY, boolean isDarkMode, int weatherType, int styleMode, boolean isSingle) {
        this.mStyleMode = styleMode;
        synchronized (SLOCK) {
            if (needReInit(context)) {
                clearInit();
                init();
            }
        }
        this.mThemePtah = getThemePtah();
        if (isSimpleStyleIconMode(this.mStyleMode)) {
            int[] colorIds = ThemeIconColors.fetchIconColors();
            this.mBackColor = colorIds[0];
            this.mForeColor = colorIds[1];
            this.mMainColor = colorIds[2];
            if (getResTheme() == null) {
                initSimpleStyleIcon();
            }
            Log.d(TAG, "init backColor = " + Integer.toHexString(this.mBackColor) + ", foreColor = " + Integer.toHexString(this.mForeColor) + ", mainColor = " + Integer.toHexString(this.mMainColor));
            Bitmap iconBitmap = createSimpleStyleIconInTheme(context, packageName, activityName, spanX, spanY, isDarkMode, weatherType, isSingle);
            if (iconBitmap == null) {
                return null;
            }
            return iconBitmap;
        }
        return null;
    }

    /**
     * Cell size for a span: 2x2 uses the two-span dimension on both axes, 2x1 two-span by one
     * cell, 1x2 the reverse, anything else one cell; screens accepted by
     * VersionCheck.isSpecialCode use the Large dimensions. Callers multiply each value by the
     * span.
     */
    private int[] getIconWidthAndHeight(int spanX, int spanY) {
        if (this.mContext != null) {
            Resources res = this.mContext.getResources();
            if (spanX == 2 && spanY == 2) {
                if (VersionCheck.isSpecialCode(this.mScreenWidth)) {
                    this.mWidthAndHeight[0] = (int) res.getDimension(DimenResIds.twoSpanSizeLarge);
                    this.mWidthAndHeight[1] = (int) res.getDimension(DimenResIds.twoSpanSizeLarge);
                } else {
                    this.mWidthAndHeight[0] = (int) res.getDimension(DimenResIds.twoSpanSize);
                    this.mWidthAndHeight[1] = (int) res.getDimension(DimenResIds.twoSpanSize);
                }
            } else if (spanX == 2 && spanY == 1) {
                if (VersionCheck.isSpecialCode(this.mScreenWidth)) {
                    this.mWidthAndHeight[0] = (int) res.getDimension(DimenResIds.twoSpanSizeLarge);
                    this.mWidthAndHeight[1] = (int) res.getDimension(DimenResIds.oneSpanSizeLarge);
                } else {
                    this.mWidthAndHeight[0] = (int) res.getDimension(DimenResIds.twoSpanSize);
                    this.mWidthAndHeight[1] = this.mIconSize;
                }
            } else if (spanX != 1 || spanY != 2) {
                if (VersionCheck.isSpecialCode(this.mScreenWidth)) {
                    this.mWidthAndHeight[0] = (int) res.getDimension(DimenResIds.oneSpanSizeLarge);
                    this.mWidthAndHeight[1] = (int) res.getDimension(DimenResIds.oneSpanSizeLarge);
                } else {
                    this.mWidthAndHeight[0] = this.mIconSize;
                    this.mWidthAndHeight[1] = this.mIconSize;
                }
            } else if (VersionCheck.isSpecialCode(this.mScreenWidth)) {
                this.mWidthAndHeight[0] = (int) res.getDimension(DimenResIds.oneSpanSizeLarge);
                this.mWidthAndHeight[1] = (int) res.getDimension(DimenResIds.twoSpanSizeLarge);
            } else {
                this.mWidthAndHeight[0] = this.mIconSize;
                this.mWidthAndHeight[1] = (int) res.getDimension(DimenResIds.twoSpanSize);
            }
        } else {
            this.mWidthAndHeight[0] = this.mIconSize;
            this.mWidthAndHeight[1] = this.mIconSize;
        }
        return this.mWidthAndHeight;
    }

    /**
     * Looks up one layer drawable in the simple-style resources by a name built from package,
     * style, span and layer. Example: package com.example.app, mode 5, 1x1, layer bg gives
     * com_example_app_b_s5_1x1_bg. Multi-cell icons always use style 5 in the name; the weather
     * package inserts the weather type and dynamic packages insert the status index. Returns null
     * when anything is missing.
     */
    private Drawable getDrawableFromResApk(String packageName, String activityName, String layerName, int spanX, int spanY, int iconIndex, boolean isDarkMode, int weatherType) {
        Drawable drawable = null;
        if (packageName != null && layerName != null) {
            String name = packageName;
            if (LauncherComponents.aiosAlarmActivity.getClassName().equals(activityName) || LauncherComponents.isStkActivity(name, activityName)) {
                name = activityName;
            } else {
                String dialerClassName = LauncherComponents.dialerComponent.getClassName();
                if (LauncherComponents.dialerComponent.getPackageName().contains(name) && dialerClassName.equals(activityName) && this.mActivityIconList != null && this.mActivityIconList.contains(dialerClassName)) {
                    name = activityName;
                }
            }
            // Dots become underscores and the name is lowercased to fit resource naming, e.g.
            // Com.Example.App becomes com_example_app.
            String resName = name.replace(".", "_").toLowerCase();
            if (this.mStyleMode == ICON_STYLE_MINIMALISM_AND_RECTANGLE || this.mStyleMode == ICON_STYLE_MINIMALISM_AND_SHAPE) {
                if (isAlienMode()) {
                    this.mStyleMode = ICON_STYLE_MINIMALISM_AND_SHAPE;
                } else {
                    this.mStyleMode = ICON_STYLE_MINIMALISM_AND_RECTANGLE;
                }
            }
            String temp;
            if (weatherType != -1 && "com.vivo.weather".equals(name)) {
                // weatherType indexes the weatherTypes array resource, so it must lie within that
                // array's bounds.
                String[] weatherTypes = this.mContext.getResources().getStringArray(ArrayResIds.weatherTypes);
                StringBuilder builder;
                if (spanX == 1 && spanY == 1) {
                    builder = new StringBuilder(resName).append("_").append(weatherTypes[weatherType]).append("_b_s").append(this.mStyleMode);
                } else {
                    builder = new StringBuilder(resName).append("_").append(weatherTypes[weatherType]).append("_b_s").append(5);
                }
                temp = builder.append("_").append(spanX).append("x").append(spanY).append("_").append(layerName).toString();
            } else if (this.mBehaviorIconList.contains(name)) {
                StringBuilder builder;
                if (spanX == 1 && spanY == 1 && "com.bbk.calendar".equals(name)) {
                    if ("sc".equals(layerName)) {
                        builder = new StringBuilder(resName).append("_b_s").append(5);
                    } else {
                        builder = new StringBuilder(resName).append("_b_s").append(this.mStyleMode);
                    }
                } else if (spanX != 1 || spanY != 1) {
                    builder = new StringBuilder(resName).append("_b_s").append(5);
                } else {
                    builder = new StringBuilder(resName).append("_b_s").append(this.mStyleMode);
                }
                temp = builder.append("_").append(spanX).append("x").append(spanY).append("_").append(iconIndex).append("_").append(layerName).toString();
            } else {
                StringBuilder builder;
                if (spanX == 1 && spanY == 1) {
                    builder = new StringBuilder(resName).append("_b_s").append(this.mStyleMode);
                } else {
                    builder = new StringBuilder(resName).append("_b_s").append(5);
                }
                temp = builder.append("_").append(spanX).append("x").append(spanY).append("_").append(layerName).toString();
            }
            Resources resources = getResTheme();
            if (resources != null) {
                int resId = resources.getIdentifier(temp, "drawable", "com.vivo.simpleiconthemeres");
                if (resId > 0) {
                    try {
                        drawable = resources.getDrawable(resId);
                    } catch (Resources.NotFoundException e) {
                        Log.e(TAG, "getDrawableFromResApk e = " + e);
                    }
                }
            }
            Log.d(TAG, "getDrawableFromResApk packageName = " + name + ", layerName = " + layerName + ", spanX = " + spanX + " spanY = " + spanY + " drawable = " + drawable + " temp " + temp);
        }
        return drawable;
    }

    /**
     * Clock layers use names of the form <package>_b_s<mode or 5>_<type>_<X>x<Y>_<index><suffix>,
     * e.g. com_example_clock_b_s5_clock_hour_1x1_0 for a single-cell hour hand at status 0.
     */
    private Drawable getClockDrawableFromResApk(String packageName, String activityName, int spanX, int spanY, int iconIndex, String type, boolean isSingle) {
        Drawable drawable = null;
        if (packageName == null) {
            return null;
        }
        if (LauncherComponents.aiosAlarmActivity.getClassName().equals(activityName)) {
            packageName = activityName;
        }
        String temp = packageName.replace(".", "_").toLowerCase();
        String iconName = getIconName(isSingle, spanX, spanY);
        StringBuilder builder = spanX == 1 && spanY == 1 ? new StringBuilder(temp).append("_b_s").append(this.mStyleMode) : new StringBuilder(temp).append("_b_s").append(5);
        String resName = builder.append("_").append(type).append("_").append(spanX).append("x").append(spanY).append("_").append(iconIndex).append(iconName).toString();
        Resources resources = getResTheme();
        if (resources != null) {
            int resId = resources.getIdentifier(resName, "drawable", "com.vivo.simpleiconthemeres");
            if (resId > 0) {
                try {
                    drawable = resources.getDrawable(resId);
                } catch (Resources.NotFoundException e) {
                    Log.e(TAG, "getClockDrawableFromResApk e = " + e);
                }
            }
        }
        Log.d(TAG, "getClockDrawableFromResApk packageName = " + packageName + ", spanX = " + spanX + " spanY = " + spanY + " drawable = " + drawable + " temp " + resName);
        return drawable;
    }

    /**
     * Prefers the downloaded package file: it is reloaded whenever its modification time changes,
     * and the cache is dropped once the file is gone, in which case the installed package's
     * resources, possibly null, are returned.
     */
    private Resources getResTheme() {
        File file = new File(DOWNLOAD_SIMPLE_RES_APK_PATH);
        if (!file.exists()) {
            this.mDownloadApkModifiedTime = -1;
            this.mDownloadApkResTheme = null;
            return this.mDefaultResTheme;
        }
        long modifiedTime = file.lastModified();
        if (this.mDownloadApkResTheme == null || modifiedTime != this.mDownloadApkModifiedTime) {
            this.mDownloadApkResTheme = createDownloadApkResource();
            VLog.d(TAG, "getResTheme, download path apk resource has updated");
        }
        return this.mDownloadApkResTheme;
    }

    /**
     * Loads both sources: the downloaded file, and the installed resource package through a
     * package context whose assets back a new Resources. When the context or its assets cannot be
     * had, mDefaultResTheme is left unchanged.
     */
    private void initSimpleStyleIcon() {
        this.mDownloadApkResTheme = createDownloadApkResource();
        Context dialogContext = null;
        try {
            dialogContext = this.mContext.createPackageContext(SimpleStyleApkName, 2);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }
        if (dialogContext == null) {
            Log.d(TAG, "initSimpleStyleIcon. Fail to get context");
            return;
        }
        AssetManager assets = dialogContext.getAssets();
        if (assets == null) {
            Log.d(TAG, "initSimpleStyleIcon. Failed to open asset manager");
            return;
        }
        this.mDefaultResTheme = new Resources(assets, null, null);
    }

    private Drawable getMiniMalismDrawable(String packageName, int spanX, int spanY) {
        Drawable drawable = null;
        Resources resources = getResTheme();
        if (resources != null) {
            String resName = new StringBuilder(packageName.replace(".", "_").toLowerCase()).append("_b_s").append(this.mStyleMode).append("_").append(spanX).append("x").append(spanY).append("_").append("bg").toString();
            int themeResId = resources.getIdentifier(resName, "drawable", "com.vivo.simpleiconthemeres");
            if (themeResId > 0) {
                try {
                    drawable = resources.getDrawable(themeResId);
                } catch (Resources.NotFoundException e) {
                    Log.e(TAG, "initSimpleStyleIcon e = " + e);
                }
            }
            Log.d(TAG, "initSimpleStyleIcon\u3002resId " + themeResId + " resTheme " + resources + " temp " + resName + " drawable " + drawable);
        }
        return drawable;
    }

    /**
     * Composes a simple-style icon from up to three layers named sc, mc and bg, stacked bg, mc, sc
     * from the bottom and tinted with the back, fore and main colors. The shape minimalism mode
     * accepts any non-empty subset; the rectangle one needs a background and at least one of mc
     * and sc. The bitmap is cell size times span.
     */
    private Bitmap createSimpleStyleIconInTheme(Context context, String packageName, String activityName, int spanX, int spanY, boolean isDarkMode, int weatherType, boolean isSingle) {
        // The status index selects the frame of a dynamic icon; 0 when the setting is absent.
        int iconIndex = Settings.System.getInt(this.mContext.getContentResolver(), packageName + ".icon.status", 0);
        String singleName = getIconName(isSingle, spanX, spanY);
        Drawable scDrawable = getDrawableFromResApk(packageName, activityName, getLayerName(0) + singleName, spanX, spanY, iconIndex, isDarkMode, weatherType);
        Drawable mcDrawable = getDrawableFromResApk(packageName, activityName, getLayerName(1) + singleName, spanX, spanY, iconIndex, isDarkMode, weatherType);
        Drawable bgDrawable = getDrawableFromResApk(packageName, activityName, getLayerName(2) + singleName, spanX, spanY, iconIndex, isDarkMode, weatherType);
        this.mBackgroundDrawable = bgDrawable;
        Log.d(TAG, "createSimpleStyleIconInTheme backColor = " + Integer.toHexString(this.mBackColor) + ", foreColor = " + Integer.toHexString(this.mForeColor) + ", mainColor = " + Integer.toHexString(this.mMainColor) + " packageName " + packageName + " spanX " + spanX + " spanY " + spanY + " iconName " + singleName);
        Drawable[] allDrawable;
        // Any mode other than the two minimalism modes yields null.
        if (this.mStyleMode != ICON_STYLE_MINIMALISM_AND_RECTANGLE) {
            if (this.mStyleMode != ICON_STYLE_MINIMALISM_AND_SHAPE) {
                return null;
            }
            if (bgDrawable != null) {
                if (mcDrawable != null) {
                    if (scDrawable != null) {
                        this.mLayer = 3;
                        allDrawable = new Drawable[]{bgDrawable, mcDrawable, scDrawable};
                        bgDrawable.setTint(this.mBackColor);
                        mcDrawable.setTint(this.mForeColor);
                        scDrawable.setTint(this.mMainColor);
                    } else {
                        this.mLayer = 2;
                        allDrawable = new Drawable[]{bgDrawable, mcDrawable};
                        bgDrawable.setTint(this.mBackColor);
                        mcDrawable.setTint(this.mForeColor);
                    }
                } else if (scDrawable == null) {
                    this.mLayer = 1;
                    allDrawable = new Drawable[]{bgDrawable};
                    bgDrawable.setTint(this.mBackColor);
                } else {
                    this.mLayer = 2;
                    allDrawable = new Drawable[]{bgDrawable, scDrawable};
                    bgDrawable.setTint(this.mBackColor);
                    scDrawable.setTint(this.mMainColor);
                }
            } else if (mcDrawable == null) {
                if (scDrawable == null) {
                    return null;
                }
                this.mLayer = 1;
                allDrawable = new Drawable[]{scDrawable};
                scDrawable.setTint(this.mMainColor);
            } else if (scDrawable == null) {
                this.mLayer = 1;
                allDrawable = new Drawable[]{mcDrawable};
                mcDrawable.setTint(this.mForeColor);
            } else {
                this.mLayer = 2;
                allDrawable = new Drawable[]{mcDrawable, scDrawable};
                mcDrawable.setTint(this.mForeColor);
                scDrawable.setTint(this.mMainColor);
            }
        } else {
            if (mcDrawable == null && scDrawable == null) {
                return null;
            }
            if (bgDrawable == null) {
                bgDrawable = this.mBackgroundDrawable;
                if (bgDrawable == null) {
                    return null;
                }
            }
            if (scDrawable == null) {
                this.mLayer = 2;
                allDrawable = new Drawable[2];
                allDrawable[1] = mcDrawable;
                mcDrawable.setTint(this.mForeColor);
            } else if (mcDrawable == null) {
                this.mLayer = 2;
                allDrawable = new Drawable[2];
                allDrawable[1] = scDrawable;
                scDrawable.setTint(this.mMainColor);
            } else {
                this.mLayer = 3;
                allDrawable = new Drawable[3];
                allDrawable[1] = mcDrawable;
                allDrawable[2] = scDrawable;
                mcDrawable.setTint(this.mForeColor);
                scDrawable.setTint(this.mMainColor);
            }
            allDrawable[0] = bgDrawable;
            bgDrawable.setTint(this.mBackColor);
        }
        LayerDrawable layerDrawable = new LayerDrawable(allDrawable);
        int[] widthAndHeight = getIconWidthAndHeight(spanX, spanY);
        Bitmap bitmap = drawableToBitmap(layerDrawable, widthAndHeight[0] * spanX, widthAndHeight[1] * spanY);
        Log.d(TAG, "createSimpleStyleIconInTheme backColor = " + Integer.toHexString(this.mBackColor) + ", foreColor = " + Integer.toHexString(this.mForeColor) + ", mainColor = " + Integer.toHexString(this.mMainColor) + ", bitmap = " + bitmap + ", result = " + layerDrawable);
        return bitmap;
    }

    /**
     * "_single" is added only for multi-cell requests marked single; 1x1 never gets it.
     */
    private String getIconName(boolean isSingle, int spanX, int spanY) {
        return isSingle ? (spanX == 1 && spanY == 1) ? "" : "_single" : "";
    }

    /**
     * Layer index to name: 0 is sc, 1 mc, 2 bg, anything else null.
     */
    private String getLayerName(int iconIndex) {
        if (iconIndex == 0) {
            return "sc";
        }
        if (iconIndex != 1) {
            return iconIndex != 2 ? null : "bg";
        }
        return "mc";
    }

    /**
     * Clock counterpart of createSimpleStyleIcon; each call renders one named clock layer and
     * returns null outside the minimalism modes.
     */
    private Bitmap createSimpleStyleClock(Context context, String packageName, String activityName, boolean monster, int spanX, int spanY, String layerName, int themeType, boolean isSingle) {
        this.mStyleMode = themeType;
        synchronized (SLOCK) {
            if (needReInit(context)) {
                clearInit();
                init();
            }
        }
        this.mThemePtah = getThemePtah();
        if (isSimpleStyleIconMode(this.mStyleMode)) {
            int[] colorIds = ThemeIconColors.fetchIconColors();
            this.mBackColor = colorIds[0];
            this.mForeColor = colorIds[1];
            this.mMainColor = colorIds[2];
            if (getResTheme() == null) {
                initSimpleStyleIcon();
            }
            Log.d(TAG, "createSimpleStyleClock init backColor = " + Integer.toHexString(this.mBackColor) + ", foreColor = " + Integer.toHexString(this.mForeColor) + ", mainColor = " + Integer.toHexString(this.mMainColor));
            Bitmap bitmap = createSimpleStyleClockIconInTheme(packageName, activityName, spanX, spanY, layerName, isSingle);
            if (bitmap == null) {
                return null;
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Tints the layer by name: the dial with the back color, hour hand and dial center with the
     * fore color, minute hand with the main color, any other name with 0. Hands and center outside
     * a 2x2 block are rendered at single-cell size, although their resource was found under the
     * original span.
     */
    private Bitmap createSimpleStyleClockIconInTheme(String packageName, String activityName, int spanX, int spanY, String layerName, boolean isSingle) {
        Drawable clockDrawable = getClockDrawableFromResApk(packageName, activityName, spanX, spanY, Settings.System.getInt(this.mContext.getContentResolver(), packageName + ".icon.status", 0), layerName, isSingle);
        Log.d(TAG, "createSimpleStyleClockIconInTheme backColor = " + Integer.toHexString(this.mBackColor) + ", foreColor = " + Integer.toHexString(this.mForeColor) + ", mainColor = " + Integer.toHexString(this.mMainColor) + " packageName " + packageName + " spanX " + spanX + " spanY " + spanY);
        if (clockDrawable == null) {
            Log.d(TAG, "createSimpleStyleClockIconInTheme. clockDrawable  " + clockDrawable + " packageName " + packageName);
            return null;
        }
        int color = 0;
        if ("clock_dial".equals(layerName)) {
            color = this.mBackColor;
        } else if ("clock_hour".equals(layerName) || "clock_dial_center".equals(layerName)) {
            color = this.mForeColor;
            if (spanX != 2 || spanY != 2) {
                spanX = 1;
                spanY = 1;
            } else {
                Log.d(TAG, "createSimpleStyleClockIconInTheme clock_hour. spanX  " + spanX + " spanY " + spanY + " packageName " + packageName);
            }
        } else if ("clock_minute".equals(layerName)) {
            color = this.mMainColor;
            if (spanX != 2 || spanY != 2) {
                spanX = 1;
                spanY = 1;
            } else {
                Log.d(TAG, "createSimpleStyleClockIconInTheme clock_minute. spanX  " + spanX + " spanY " + spanY + " packageName " + packageName);
            }
        }
        clockDrawable.setTint(color);
        int[] widthAndHeight = getIconWidthAndHeight(spanX, spanY);
        Bitmap bitmap = drawableToBitmap(clockDrawable, widthAndHeight[0] * spanX, widthAndHeight[1] * spanY);
        Log.d(TAG, "createSimpleStyleClockIconInTheme backColor = " + Integer.toHexString(this.mBackColor) + ", foreColor = " + Integer.toHexString(this.mForeColor) + ", mainColor = " + Integer.toHexString(this.mMainColor) + ", color = " + color + ", bitmap = " + bitmap + ", clockDrawable = " + clockDrawable);
        return bitmap;
    }

    /**
     * Effective corner radius: the blended value when the last path became a circle, otherwise
     * template 0's measured mask radius.
     */
    public float getRealIconRadius() {
        if (this.mWillBeCircle) {
            return this.mRealIconRadius;
        }
        IconTemplate template = this.mIconTemplates[0];
        return template == null ? 0.0f : template.maskRadius;
    }

    /**
     * Returns the live fixed-size list, so callers cannot add to it.
     */
    public List getDynamicIconList() {
        return this.mBehaviorIconList;
    }

    /**
     * Adds an activity whose icon is looked up by activity name; false for null or a name already
     * present.
     */
    public boolean addIconActivity(String activityName) {
        if (activityName == null) {
            return false;
        }
        if (this.mActivityIconList.contains(activityName)) {
            return false;
        }
        return this.mActivityIconList.add(activityName);
    }

    /**
     * Builds Resources from the downloaded package file by calling AssetManager.addAssetPath
     * through reflection, and records the file's modification time for getResTheme. Returns null
     * when the file is missing or any step throws.
     */
    public Resources createDownloadApkResource() {
        Resources simpleResApkResources = null;
        try {
            File file = new File(DOWNLOAD_SIMPLE_RES_APK_PATH);
            boolean isEx = file.exists();
            if (isEx) {
                this.mDownloadApkModifiedTime = file.lastModified();
                AssetManager assetManager = (AssetManager) AssetManager.class.newInstance();
                ((Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, DOWNLOAD_SIMPLE_RES_APK_PATH)).intValue();
                simpleResApkResources = new Resources(assetManager, null, null);
            }
            VLog.d(TAG, "createSimpleResApkResource onlinePath  isEx = " + isEx);
        } catch (Exception ex) {
            VLog.d(TAG, "createSimpleResApkResource error, " + ex.getMessage(), ex);
            return null;
        }
        return simpleResApkResources;
    }

    /**
     * Open-style rendering: scales the icon so its opaque extent fills the mask content area and
     * centres it on the texture. Example: texture and icon 144 px, content 120 px, opaque extent
     * 100 px: the factor is 1.2, so the drawable is drawn 172 px wide at offset -14 and its
     * content spans about 120 px. Bounds are restored afterwards; a PaintDrawable keeps the
     * intrinsic size set here.
     */
    public Bitmap createOpenIconBitmap(Drawable srcIconDrawable, Context context) {
        int dw;
        int dh;
        Bitmap temp;
        synchronized (SLOCK) {
            Rect oldBounds = new Rect();
            int w = this.mIconContentWidth;
            int h = this.mIconContentHeight;
            if (srcIconDrawable instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) srcIconDrawable;
                painter.setIntrinsicWidth(w);
                painter.setIntrinsicHeight(h);
            } else if (srcIconDrawable instanceof BitmapDrawable) {
                BitmapDrawable bmpDraw = (BitmapDrawable) srcIconDrawable;
                // Bitmaps without a density are matched to the display, so their intrinsic size is
                // in screen pixels.
                if (bmpDraw.getBitmap().getDensity() == 0) {
                    bmpDraw.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = srcIconDrawable.getIntrinsicWidth();
            int sourceHeight = srcIconDrawable.getIntrinsicHeight();
            Bitmap orgBitmap = drawableToBitmap(srcIconDrawable, false);
            int left = getFactIconSize(orgBitmap, 1001);
            int right = getFactIconSize(orgBitmap, 1002);
            int top = getFactIconSize(orgBitmap, 1003);
            int bottom = getFactIconSize(orgBitmap, 1004);
            int fw = Math.abs(left - right);
            int fh = Math.abs(top - bottom);
            // Sources over 1.5 times the icon area use the icon size as base instead of their own
            // size.
            if (this.mIconWidth <= 0 || this.mIconHeight <= 0 || sourceWidth * sourceHeight <= this.mIconWidth * this.mIconHeight * 1.5d) {
                dw = sourceWidth;
                dh = sourceHeight;
            } else {
                dw = this.mIconWidth;
                dh = this.mIconHeight;
            }
            if (fw > 0 && fh > 0) {
                float dratio = ((float) dw) / ((float) dh);
                float fitw = ((float) this.mIconContentWidth) / ((float) fw);
                float fith = ((float) this.mIconContentHeight) / ((float) fh);
                // The wider extent picks its factor; the other side follows the drawable's aspect
                // ratio.
                if (fw > fh) {
                    w = (int) (((float) dw) * fitw);
                    h = (int) (((float) w) / dratio);
                } else {
                    h = (int) (((float) dh) * fith);
                    w = (int) (((float) h) * dratio);
                }
            }
            // Falls back to the mask size when the texture size was never set.
            if (this.mIconTextureWidth <= 0 || this.mIconTextureHeight <= 0) {
                this.mIconTextureWidth = this.mIconMaskWidth;
                this.mIconTextureHeight = this.mIconMaskHeight;
            }
            int textureWidth = this.mIconTextureWidth;
            int textureHeight = this.mIconTextureHeight;
            Bitmap textureBitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(textureBitmap);
            CanvasUtils.prepareCanvas(canvas);
            int cx = (textureWidth - w) / 2;
            int cy = (textureHeight - h) / 2;
            oldBounds.set(srcIconDrawable.getBounds());
            srcIconDrawable.setBounds(cx, cy, w + cx, h + cy);
            srcIconDrawable.draw(canvas);
            srcIconDrawable.setBounds(oldBounds);
            canvas.setBitmap((Bitmap) null);
            temp = Bitmap.createBitmap(textureBitmap, 0, 0, this.mIconTextureWidth, this.mIconTextureHeight);
        }
        return temp;
    }

    /**
     * True when the theme's icons/ folder has <name>.png, when the exquisite style has an image
     * for the classic styles, or, for the email package, when an image for the other email package
     * name exists. Null names give false. Unlike the lookup in createIconBitmap, this ignores the
     * tone and monster folders.
     */
    public boolean isThemePackageIcon(String packageName) {
        if (packageName == null) {
            return false;
        }
        String temp = this.mThemePtah + defaultIcontonePath + packageName + ".png";
        if (new File(temp).exists()) {
            return true;
        }
        String exquisitePath = getPathOfExquisite(packageName);
        if (!TextUtils.isEmpty(exquisitePath) && new File(exquisitePath).exists()) {
            return true;
        }
        if (packageName.equals("com.vivo.email")) {
            String emailIconPath = this.mThemePtah + defaultIcontonePath + "com.android.email.png";
            if (new File(emailIconPath).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the image for the current status index, falling back to the given icon; the result is
     * reshaped only in rectangle styles of themes with radius change and forced redraw.
     */
    private Bitmap createDynamicIcon(Drawable defaultIcon, String packageName, boolean monster) {
        Bitmap dynamicIconBitmap = getActionIcon(packageName, this.mContext);
        if (dynamicIconBitmap == null) {
            dynamicIconBitmap = drawableToBitmap(defaultIcon, false);
        }
        return (!isSupportIconRaduisChange() || !this.mIconsNeedRedraw || isAlienMode()) ? dynamicIconBitmap : createVivoStyleThemeIcon(new TargetDensityDrawable(this.mContext.getResources(), dynamicIconBitmap), packageName, "", monster, false);
    }

    /**
     * Path example: status 2 for com.example.app gives
     * <theme>icons/dynamic_icon/com.example.app/2.png for big icons; other sizes use the folder
     * from getThemeIconPath instead of icons/. Returns null when the file is absent.
     */
    private Bitmap getActionIcon(String packageName, Context context) {
        int index = Settings.System.getInt(context.getContentResolver(), packageName + ".icon.status", 0);
        String dynamicIconPath;
        if (this.mIsBigIcon) {
            dynamicIconPath = this.mThemePtah + "icons/dynamic_icon/" + packageName + "/" + index + ".png";
        } else {
            dynamicIconPath = this.mThemePtah + getThemeIconPath(this.mThemePtah) + "dynamic_icon/" + packageName + "/" + index + ".png";
        }
        if (!new File(dynamicIconPath).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(dynamicIconPath);
    }

    /**
     * The index always comes from the dialer's status setting, while the folder is named by the
     * argument, which the caller passes as the activity name.
     */
    private Bitmap getDialerActionIcon(String packageName, Context context) {
        int index = Settings.System.getInt(context.getContentResolver(), "com.android.dialer.icon.status", 0);
        String dynamicIconPath;
        if (this.mIsBigIcon) {
            dynamicIconPath = this.mThemePtah + "icons/dynamic_icon/" + packageName + "/" + index + ".png";
        } else {
            dynamicIconPath = this.mThemePtah + getThemeIconPath(this.mThemePtah) + "dynamic_icon/" + packageName + "/" + index + ".png";
        }
        if (!new File(dynamicIconPath).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(dynamicIconPath);
    }

    /**
     * Clips a theme-supplied image to the template shape: mask first, then the image scaled to the
     * mask with SRC_IN, so only pixels inside the mask remain.
     */
    private Bitmap createThemePackageIconsBitmap(Bitmap srcBitmap, IconTemplate template) {
        Bitmap iconBitmap = Bitmap.createScaledBitmap(srcBitmap, template.maskBitmap.getWidth(), template.maskBitmap.getHeight(), true);
        Bitmap destBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(), iconBitmap.getConfig());
        Canvas canvas = new Canvas(destBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        canvas.setBitmap(destBitmap);
        CanvasUtils.prepareCanvas(canvas);
        canvas.drawBitmap(template.maskBitmap, 0.0f, 0.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(iconBitmap, 0.0f, 0.0f, paint);
        return destBitmap;
    }

    /**
     * Rounded-square path: measures the icon's radius and bounds, then either masks a theme image
     * directly or fits a third-party icon into the template, and finally adds the border-mode
     * overlay or the plain border.
     */
    private Bitmap createVivoStyleThemeIcon(Drawable srcIcon, String packageName, String activityName, boolean monster, boolean isIntrinsic) {
        synchronized (SLOCK) {
            EdgePoints edgePoints = new EdgePoints();
            // isIntrinsic selects the size-clamped rendering; otherwise the drawable's own size is
            // used.
            Bitmap tempBitmap = isIntrinsic ? drawableToBitmap(srcIcon, false) : drawableToBitmap(srcIcon);
            Rect iconbounds = new Rect();
            int radius = computeBitmapRadius(tempBitmap, iconbounds, false, edgePoints);
            // Only the shape styles choose a template per package.
            int index = isAlienMode() ? getIconTemplatesIndex(packageName) : 0;
            Bitmap temp;
            if (!isThemePackageIcon(packageName) && !isThemePackageIcon(activityName)) {
                temp = createThirdAppBitmap(srcIcon, packageName, monster, radius, tempBitmap, iconbounds, this.mIconTemplates[index]);
            } else {
                temp = createThemePackageIconsBitmap(tempBitmap, this.mIconTemplates[index]);
            }
            // Border mode takes precedence over the plain border; getMonsterModeIcon recycles temp
            // through scaleBitmap and returns a new bitmap.
            if (isMonsterModeIcon()) {
                temp = getMonsterModeIcon(temp, this.mIconTemplates[index], edgePoints.sampleColor);
            } else if (monster && this.mStandardShape) {
                temp = addIconBorder(temp, this.mIconTemplates[index]);
            }
            return temp;
        }
    }

    /**
     * Overlays the clone flag on the icon. The flag is scaled so its lowest-right opaque pixel
     * reaches as far as the icon's, e.g. icon reach 180 and flag reach 60 give scale 3; a flag
     * with no opaque pixel stays at scale 1. In rectangle styles of radius-change themes, icons
     * without a theme image are then clipped to the template mask.
     */
    public Bitmap createDoubleAppBitmap(Context context, Drawable srcIconDrawable, String packageName, String activityName, boolean monster) {
        Bitmap bitmap = createIconBitmap(context, srcIconDrawable, packageName, activityName, monster);
        // A theme's own flag image is preferred over the built-in resource.
        Bitmap bitmapFlag = BitmapFactory.decodeFile(this.mThemePtah + "launcher/clone_flag_normal.png");
        if (bitmapFlag == null) {
            bitmapFlag = BitmapFactory.decodeResource(context.getResources(), DrawableResIds.cloneFlag);
        }
        int offset = getDoubleFlagOffset(bitmap);
        int flagOffset = getDoubleFlagOffset(bitmapFlag);
        float scale;
        if (flagOffset != 0) {
            scale = (float) offset / flagOffset;
        } else {
            scale = 1.0f;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaledFlag = Bitmap.createBitmap(bitmapFlag, 0, 0, bitmapFlag.getWidth(), bitmapFlag.getHeight(), matrix, true);
        int index;
        if (isAlienMode()) {
            index = getIconTemplatesIndex(packageName);
        } else {
            index = 0;
        }
        float dx = 0.0f;
        float dy = 0.0f;
        if (isAlienMode()) {
            IconTemplate template = this.mIconTemplates[index];
            if (template != null && template.maskBitmap != null) {
                // In the shape styles the flag moves by (-1.5, 3) on a template at the maximum
                // radius and by (1.5, 0) on any template not at the default radius.
                if (template.radius == this.mVariableIconMaxRadius) {
                    dx = -1.5f;
                    dy = 3.0f;
                } else if (template.radius != this.mDefaultVariableIconRadius) {
                    dx = 1.5f;
                    dy = 0.0f;
                }
            }
        }
        Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newb);
        CanvasUtils.prepareCanvas(canvas);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        canvas.drawBitmap(scaledFlag, dx, dy, paint);
        // The composite is redrawn through the mask with SRC_IN so the flag cannot extend past the
        // icon outline.
        if (!isAlienMode() && !isThemePackageIcon(packageName) && isSupportIconRaduisChange()) {
            IconTemplate template = this.mIconTemplates[index];
            if (template != null && template.maskBitmap != null) {
                Bitmap other = Bitmap.createBitmap(template.maskBitmap.getWidth(), this.mIconTemplates[index].maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(other);
                canvas.drawBitmap(this.mIconTemplates[index].maskBitmap, 0.0f, 0.0f, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(newb, 0.0f, 0.0f, paint);
                return other;
            }
        }
        return newb;
    }

    /**
     * -1 from computeBitmapRadius means the icon is not a rounded square; such icons are shrunk
     * onto the template background instead of stretched to its edges.
     */
    private Bitmap createThirdAppBitmap(Drawable srcIcon, String packageName, boolean monster, int radius, Bitmap iconBitmap, Rect iconbounds, IconTemplate template) {
        if (radius == -1) {
            return createAlienIconBitmap(srcIcon, monster, iconbounds, template);
        }
        return createNormalIconBitmap(srcIcon, iconBitmap, monster, radius, iconbounds, template);
    }

    /**
     * Mask-image themes: the icon is scaled to the mask rect, or to the iconsize.xml box when that
     * is smaller, clipped by the mask with DST_IN, then composed over the theme background with
     * the selected-state drawable on top. Runs under SLOCK because it changes the bounds of the
     * shared background drawable while drawing.
     */
    private Bitmap createThirdThemeIcon(Drawable srcIcon, boolean monster) {
        synchronized (SLOCK) {
            Bitmap iconBitmap = drawableToBitmap(srcIcon, false);
            Rect iconbounds = new Rect();
            int radius = computeBitmapRadius(iconBitmap, iconbounds, false, new EdgePoints());
            Rect desRect = new Rect();
            Bitmap destBitmap = Bitmap.createBitmap(this.mIconBgWidth, this.mIconBgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            CanvasUtils.prepareCanvas(canvas);
            canvas.setBitmap(destBitmap);
            float widthFactor = (((float) this.mIconBgWidth) * 1.0f) / ((float) this.mIconTemplates[0].maskBitmap.getWidth());
            float heightFactor = (((float) this.mIconBgWidth) * 1.0f) / ((float) this.mIconTemplates[0].maskBitmap.getHeight());
            Rect maskRect = new Rect();
            Rect templateMaskRect = this.mIconTemplates[0].maskRect;
            maskRect.set((int) (templateMaskRect.left * widthFactor), (int) (templateMaskRect.top * heightFactor), (int) (templateMaskRect.right * widthFactor), (int) (templateMaskRect.bottom * heightFactor));
            // When the box from iconsize.xml is smaller than the scaled mask rect on both axes,
            // the icon is fitted to that box, centred and shifted by the theme offsets.
            if (this.mIconTemplates[0].maskRect.width() * widthFactor > this.mIconWithBgWidth && this.mIconTemplates[0].maskRect.height() * heightFactor > this.mIconWithBgHeight) {
                int left = (this.mIconBgWidth - this.mIconWithBgWidth) / 2 + this.mIconLeftOffset;
                int top = (this.mIconBgHeight - this.mIconWithBgHeight) / 2 + this.mIconTopOffset;
                maskRect.set(left, top, this.mIconWithBgWidth + left, this.mIconWithBgHeight + top);
            }
            float factor;
            // Rounded-square icons get 1.1 so their edges fall under the mask; other shapes get
            // 0.85 so they sit inside it.
            if (radius != -1) {
                factor = 1.1f;
            } else {
                factor = 0.85f;
            }
            float iconfactor;
            if (factor == 1.05) {
                iconfactor = Math.max(maskRect.height() * factor / iconbounds.height(), maskRect.width() * factor / iconbounds.width());
            } else {
                // The smaller ratio fits both sides, e.g. a 130 x 130 mask rect and a 160 x 150
                // outline with factor 1.1 give min(143 / 150, 143 / 160) ≈ 0.89.
                iconfactor = Math.min(maskRect.height() * factor / iconbounds.height(), maskRect.width() * factor / iconbounds.width());
            }
            // Places the centre of the icon's opaque bounds on the centre of the mask rect after
            // scaling.
            float dx = maskRect.width() / 2 + maskRect.left - (iconbounds.width() / 2 + iconbounds.left) * iconfactor;
            float dy = maskRect.height() / 2 + maskRect.top - (iconbounds.height() / 2 + iconbounds.top) * iconfactor;
            int baseWidth = iconBitmap.getWidth();
            int baseHeight = iconBitmap.getHeight();
            desRect.set(srcIcon.getBounds());
            srcIcon.setBounds((int) dx, (int) dy, (int) Math.ceil(dx + baseWidth * iconfactor), (int) Math.ceil(dy + iconfactor * baseHeight));
            srcIcon.draw(canvas);
            srcIcon.setBounds(desRect);
            Matrix matrix = new Matrix();
            Paint mPaint = new Paint(1);
            matrix.postScale(widthFactor, heightFactor);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(this.mIconTemplates[0].maskBitmap, matrix, mPaint);
            Bitmap bitmap = Bitmap.createBitmap(this.mIconTextureWidth, this.mIconTextureHeight, Bitmap.Config.ARGB_8888);
            Canvas textureCanvas = new Canvas();
            CanvasUtils.prepareCanvas(textureCanvas);
            textureCanvas.setBitmap(bitmap);
            // Texture and background have the same size after init(), which makes these offsets 0;
            // a larger texture would centre the background.
            int badgeOffset = (this.mIconTextureWidth - this.mIconBgWidth) / 2;
            int badgeOffsetV = (this.mIconTextureHeight - this.mIconBgHeight) / 2;
            desRect.set(this.mIconBgDrawable.getBounds());
            this.mIconBgDrawable.setBounds(badgeOffset, badgeOffsetV, badgeOffset + this.mIconBgWidth, badgeOffsetV + this.mIconBgHeight);
            this.mIconBgDrawable.draw(textureCanvas);
            this.mIconBgDrawable.setBounds(desRect);
            textureCanvas.drawBitmap(destBitmap, (float) badgeOffset, (float) badgeOffsetV, (Paint) null);
            Drawable findselect = this.mContext.getResources().getDrawable(DrawableResIds.iconSelectedRes);
            findselect.setBounds(badgeOffset, badgeOffsetV, badgeOffset + this.mIconBgWidth, badgeOffsetV + this.mIconBgHeight);
            findselect.draw(textureCanvas);
            textureCanvas.setBitmap((Bitmap) null);
            canvas.setBitmap((Bitmap) null);
            // Only the composed texture is returned; the intermediate bitmap is recycled once
            // drawn.
            destBitmap.recycle();
            return bitmap;
        }
    }

    /**
     * Fills a template with a rounded-square icon: scales it so its opaque bounds are 4.5% larger
     * than the background rect, moves those bounds onto the mask rect's centre, and clips with
     * DST_IN so only the template shape remains.
     */
    private Bitmap createNormalIconBitmap(Drawable srcIcon, Bitmap iconBitmap, boolean monster, int radius, Rect iconbounds, IconTemplate template) {
        EdgePoints edgePoints = new EdgePoints();
        Canvas canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);
        int sc = canvas.save();
        Paint mPaint = new Paint(1);
        int[] iconCenter = new int[2];
        int[] maskCenter = new int[2];
        float widthFactor = template.backgroundRect.width() * SICONZOOMFACTOR / iconbounds.width();
        float heightFactor = template.backgroundRect.height() * SICONZOOMFACTOR / iconbounds.height();
        float radiusF = radius;
        int backgroundRadius = template.backgroundRadius;
        Drawable drawable;
        Bitmap sourceBitmap;
        // Example: an icon radius of 40 scaled by 1.2 is 48, more than a background radius of 30,
        // so the else branch runs.
        if (!(radiusF * widthFactor > backgroundRadius) && !(radiusF * heightFactor > backgroundRadius)) {
            drawable = srcIcon;
            sourceBitmap = iconBitmap;
        } else {
            // the scaled icon corners would stick out of the background: fill them first
            sourceBitmap = restoreBitmap(iconBitmap);
            drawable = new TargetDensityDrawable(this.mContext.getResources(), sourceBitmap);
        }
        int swidth = (int) (sourceBitmap.getWidth() * widthFactor);
        int sheight = (int) (sourceBitmap.getHeight() * heightFactor);
        // Zero or negative sizes from a degenerate outline fall back to a mIconSize square.
        if (swidth <= 0 || sheight <= 0) {
            VLog.w(TAG, "createNormalIconBitmap iconBitmap error : get bitmap width and height error! mIconSize:" + this.mIconSize + ", scaleX = " + widthFactor + " scaleY = " + heightFactor);
            swidth = this.mIconSize;
            sheight = swidth;
        }
        Bitmap destBitmap = Bitmap.createBitmap(swidth, sheight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(destBitmap);
        drawable.setBounds(0, 0, (int) (sourceBitmap.getWidth() * widthFactor), (int) (sourceBitmap.getHeight() * heightFactor));
        drawable.draw(canvas);
        // Bounds are measured again on the scaled bitmap, and dx, dy move its opaque centre onto
        // the mask centre, e.g. icon centre 90 and mask centre 72 give -18.
        computeOutlineRect(destBitmap, iconbounds, edgePoints);
        iconCenter[0] = iconbounds.left + (iconbounds.width() / 2);
        iconCenter[1] = iconbounds.top + (iconbounds.height() / 2);
        maskCenter[0] = template.maskRect.left + (template.maskRect.width() / 2);
        maskCenter[1] = template.maskRect.top + (template.maskRect.height() / 2);
        int dx = maskCenter[0] - iconCenter[0];
        int dy = maskCenter[1] - iconCenter[1];
        if (template.maskBitmap == null) {
            return null;
        }
        int w = template.maskBitmap.getWidth();
        int h = template.maskBitmap.getHeight();
        if (w <= 0 || h <= 0) {
            VLog.w(TAG, "createNormalIconBitmap iconTemplate mMaskBitmap error : get bitmap width and height error! mIconSize:" + this.mIconSize);
            w = this.mIconSize;
            h = w;
        }
        Bitmap maskedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.restoreToCount(sc);
        canvas.setBitmap(maskedBitmap);
        canvas.drawBitmap(destBitmap, (float) dx, (float) dy, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(template.maskBitmap, 0.0f, 0.0f, mPaint);
        return maskedBitmap;
    }

    /**
     * Non-standard icons: the icon is drawn at 85% of the mask rect's share of the mask, the mask
     * is aligned on the icon's opaque centre and applied with DST_IN, and the result is centred on
     * the template background. Example: a 130 px mask rect in a 144 px mask gives 130 / 144 * 0.85
     * ≈ 0.77.
     */
    private Bitmap createAlienIconBitmap(Drawable srcIcon, boolean monster, Rect iconbounds, IconTemplate template) {
        EdgePoints edgePoints = new EdgePoints();
        Canvas canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);
        int sc = canvas.save();
        Paint mPaint = new Paint(1);
        int[] iconCenter = new int[2];
        int[] maskCenter = new int[2];
        if (template.maskBitmap == null) {
            VLog.d(TAG, "createAlienIconBitmap iconTemplate maskBitmap is null");
            return null;
        }
        float factor = (((float) template.maskRect.width()) * 1.0f) / ((float) template.maskBitmap.getWidth()) * 0.85f;
        Bitmap destBitmap = Bitmap.createBitmap((int) (((float) template.backgroundBitmap.getWidth()) * factor), (int) (((float) template.backgroundBitmap.getHeight()) * factor), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(destBitmap);
        srcIcon.setBounds(0, 0, (int) (((float) template.maskBitmap.getWidth()) * factor), (int) (((float) template.maskBitmap.getHeight()) * factor));
        srcIcon.draw(canvas);
        computeOutlineRect(destBitmap, iconbounds, edgePoints);
        iconCenter[0] = iconbounds.left + (iconbounds.width() / 2);
        iconCenter[1] = iconbounds.top + (iconbounds.height() / 2);
        maskCenter[0] = template.maskRect.left + (template.maskRect.width() / 2);
        maskCenter[1] = template.maskRect.top + (template.maskRect.height() / 2);
        // Here the mask moves onto the icon, the reverse of createNormalIconBitmap, so the icon
        // keeps its position while being clipped.
        int dx = iconCenter[0] - maskCenter[0];
        int dy = iconCenter[1] - maskCenter[1];
        Bitmap alienIconBitmap = Bitmap.createBitmap(template.maskBitmap.getWidth(), template.maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.restoreToCount(sc);
        canvas.setBitmap(alienIconBitmap);
        canvas.drawBitmap(destBitmap, 0.0f, 0.0f, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(template.maskBitmap, (float) dx, (float) dy, mPaint);
        computeOutlineRect(alienIconBitmap, iconbounds, edgePoints);
        iconCenter[0] = iconbounds.left + (iconbounds.width() / 2);
        iconCenter[1] = iconbounds.top + (iconbounds.height() / 2);
        maskCenter[0] = template.backgroundRect.left + (template.backgroundRect.width() / 2);
        maskCenter[1] = template.backgroundRect.top + (template.backgroundRect.height() / 2);
        int backgroundDx = maskCenter[0] - iconCenter[0];
        int backgroundDy = maskCenter[1] - iconCenter[1];
        Bitmap destAlienIconBitmap = Bitmap.createBitmap(template.backgroundBitmap.getWidth(), template.backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.restoreToCount(sc);
        canvas.setBitmap(destAlienIconBitmap);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        // Simple styles with a stored background layer draw it, tinted with mBackColor, instead of
        // the template's white background.
        if (!isSimpleStyleIconMode(this.mStyleMode) || this.mBackgroundDrawable == null) {
            canvas.drawBitmap(template.backgroundBitmap, 0.0f, 0.0f, mPaint);
        } else {
            this.mBackgroundDrawable.setTint(this.mBackColor);
            canvas.drawBitmap(drawableToBitmap(this.mBackgroundDrawable, false), 0.0f, 0.0f, mPaint);
        }
        canvas.drawBitmap(alienIconBitmap, (float) backgroundDx, (float) backgroundDy, mPaint);
        return destAlienIconBitmap;
    }

    /**
     * Border-mode icon. Version 1 defers to getMonsterModeIconVersionOne with template 0.
     * Otherwise the border path is filled with the sample color at alpha 51, stroked with it, then
     * overlaid with a fading gradient stroke; the result is scaled to mIconSize and the icon,
     * scaled to 65%, is placed in the middle. src is recycled by scaleBitmap.
     */
    private Bitmap getMonsterModeIcon(Bitmap src, IconTemplate iconTemplate, int iconColor) {
        if (this.sMonsteruiVersion == 1) {
            return getMonsterModeIconVersionOne(src, this.mIconTemplates[0]);
        }
        int intColor = iconColor;
        // Samples whose three channels all exceed 247 are replaced by the fixed color parsed here.
        if (Color.red(iconColor) > 247 && Color.green(iconColor) > 247 && Color.blue(iconColor) > 247) {
            intColor = Color.parseColor("#f7f7f7");
            VLog.d(TAG, "intColor:" + intColor);
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.mThemePtah + "launcher/icon_mask.png", option);
        int outWidth = option.outWidth;
        // Margin that centres the 65% icon: with mIconSize 144, 144 * 0.35 = 50.4 becomes 50,
        // halved to 25, and 25 + about 94 + 25 fills 144.
        int size = (int) (this.mIconSize * 0.35) / 2;
        Canvas canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Bitmap iconBitmap = scaleBitmap(src, 0.65f);
        this.mIconMonsterBorderBitmap = Bitmap.createBitmap(outWidth, outWidth, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(this.mIconMonsterBorderBitmap);
        canvas.save();
        if (iconTemplate.radius != this.mRoundIconRadius || !isAlienThemeAndRaduisChange()) {
            VLog.d(TAG, "getMonsterModeIcon iconTemplate.radius != mRoundIconRadius canvas.translate(w / 2, h / 2)");
            float half = outWidth / 2;
            canvas.translate(half, half);
        }
        mPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        mPaint.setARGB(51, Color.red(intColor), Color.green(intColor), Color.blue(intColor));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(iconTemplate.monsterBorderPath, mPaint);
        mPaint.reset();
        mPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(this.mMonsterBorderWidth);
        mPaint.setColor(intColor);
        canvas.drawPath(iconTemplate.monsterBorderPath, mPaint);
        mPaint.reset();
        mPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        mPaint.setAntiAlias(true);
        // The gradient coordinates are shifted by half the canvas when the path is centred on the
        // origin; circle paths use fixed unshifted coordinates.
        if (iconTemplate.radius != this.mRoundIconRadius || !isAlienThemeAndRaduisChange()) {
            int half = outWidth / 2;
            float start = 35 - half;
            float end = 163 - half;
            mPaint.setShader(new LinearGradient(start, start, end, end, -1711276033, 16777215, Shader.TileMode.CLAMP));
        } else {
            mPaint.setShader(new LinearGradient(28.0f, 28.0f, 170.0f, 170.0f, -1711276033, 16777215, Shader.TileMode.CLAMP));
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(this.mMonsterBorderWidth);
        canvas.drawPath(iconTemplate.monsterBorderPath, mPaint);
        canvas.restore();
        this.mIconMonsterBorderBitmap = Bitmap.createScaledBitmap(this.mIconMonsterBorderBitmap, this.mIconSize, this.mIconSize, true);
        Bitmap destBitmap = Bitmap.createBitmap(this.mIconSize, this.mIconSize, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(destBitmap);
        canvas.drawBitmap(this.mIconMonsterBorderBitmap, 0.0f, 0.0f, mPaint);
        canvas.translate((float) size, (float) size);
        canvas.drawBitmap(iconBitmap, 0.0f, 0.0f, mPaint);
        return destBitmap;
    }

    /**
     * Returns a scaled copy and recycles the input unless the platform returned the input itself,
     * so callers must not use bitmap afterwards; null gives null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(factor, factor);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (!scaled.equals(bitmap)) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Version 1 border: the theme's border image at the default radius, a gradient circle at the
     * maximum radius, or the template outline otherwise, with the icon scaled to 91% and offset by
     * size. Example: a 198 px mask gives 198 * 0.09 = 17.8, so 17 / 2 + 1 = 9. The result has the
     * mask image's size, not mIconSize; without a border bitmap the scaled icon alone is returned.
     */
    private Bitmap getMonsterModeIconVersionOne(Bitmap bitmap, IconTemplate iconTemplate) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.mThemePtah + "launcher/icon_mask.png", option);
        int outWidth = option.outWidth;
        int size = (int) (outWidth * 0.09) / 2 + 1;
        Canvas canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        Bitmap iconBitmap = scaleBitmap(bitmap, 0.91f);
        if (this.mVariableIconRadius == this.mDefaultVariableIconRadius) {
            this.mIconMonsterBorderBitmap = BitmapFactory.decodeFile(this.mThemePtah + "launcher/monster_icon_border.png");
        } else {
            this.mIconMonsterBorderBitmap = Bitmap.createBitmap(outWidth, outWidth, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(this.mIconMonsterBorderBitmap);
            if (this.mVariableIconRadius == this.mVariableIconMaxRadius) {
                Path roundIconPath = new Path();
                float center = outWidth / 2;
                roundIconPath.addCircle(center, center, this.mRoundIconRadius, Path.Direction.CW);
                mPaint.setShader(new LinearGradient(28.0f, 28.0f, 170.0f, 170.0f, -921103, -4868683, Shader.TileMode.CLAMP));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2.0f);
                mPaint.setAntiAlias(true);
                canvas.drawPath(roundIconPath, mPaint);
            } else {
                int half = outWidth / 2;
                float halfF = half;
                canvas.translate(halfF, halfF);
                float start = 35 - half;
                float end = 163 - half;
                mPaint.setShader(new LinearGradient(start, start, end, end, -921103, -4868683, Shader.TileMode.CLAMP));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2.0f);
                mPaint.setAntiAlias(true);
                canvas.drawPath(iconTemplate.outerPath, mPaint);
            }
        }
        if (this.mIconMonsterBorderBitmap != null) {
            Bitmap destBitmap = Bitmap.createBitmap(outWidth, outWidth, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(destBitmap);
            canvas.drawBitmap(this.mIconMonsterBorderBitmap, 0.0f, 0.0f, mPaint);
            canvas.translate((float) size, (float) size);
            canvas.drawBitmap(iconBitmap, 0.0f, 0.0f, mPaint);
            return destBitmap;
        }
        return iconBitmap;
    }

    /**
     * Fills the transparent left and right margins of every row with the color found
     * a few pixels inside the first opaque pixel of that row.
     */
    private Bitmap restoreBitmap(Bitmap iconBitmap) {
        int[] inPixels = new int[iconBitmap.getWidth() * iconBitmap.getHeight()];
        iconBitmap.getPixels(inPixels, 0, iconBitmap.getWidth(), 0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        int w = iconBitmap.getWidth();
        int h = iconBitmap.getHeight();
        for (int m = 0; m < h; m++) {
            int n = 0;
            while (n < w / 2) {
                int rowStart = w * m;
                if (Color.alpha(inPixels[rowStart + n]) <= ALPHA_REF) {
                    n++;
                    continue;
                }
                // Steps 3 px past the first solid pixel so the antialiased edge is not used as
                // fill; e.g. a solid pixel at 10 means pixels 0 to 12 take the color found at 13.
                if (n + 3 < w) {
                    n += 3;
                }
                int center = inPixels[rowStart + n];
                for (int j = 0; j < n; j++) {
                    inPixels[rowStart + j] = center;
                }
                break;
            }
        }
        // The right side mirrors the left, scanning from the last column down to the middle; a
        // half row without a solid pixel is left as it was.
        for (int m2 = 0; m2 < h; m2++) {
            int j2 = w - 1;
            int n2 = j2;
            while (n2 >= w / 2) {
                int rowStart = w * m2;
                if (Color.alpha(inPixels[rowStart + n2]) <= ALPHA_REF) {
                    n2--;
                    continue;
                }
                if (n2 - 3 > 0) {
                    n2 -= 3;
                }
                int center2 = inPixels[rowStart + n2];
                for (; j2 > n2; j2--) {
                    inPixels[rowStart + j2] = center2;
                }
                break;
            }
        }
        // The filled pixels go into a new bitmap; the input bitmap is not modified.
        return Bitmap.createBitmap(inPixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Parses description.xml in the theme directory and returns its "open" entry as a boolean; a
     * missing file or key gives false.
     */
    public boolean isOpenThemeStyle() {
        String themeXmlPath = this.mThemePtah + "description.xml";
        File themeXml = new File(themeXmlPath);
        boolean theme = false;
        if (!themeXml.exists()) {
            return false;
        }
        try (FileInputStream descriptionFis = new FileInputStream(themeXml)) {
            SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();
            ThemeInfoHandler themeInfoHandler = new ThemeInfoHandler();
            saxparser.parse(descriptionFis, themeInfoHandler);
            theme = Boolean.parseBoolean((String) themeInfoHandler.getInfoMap().get("open"));
        } catch (Exception ex) {
            // an unreadable description keeps the theme closed
        }
        return theme;
    }

    /**
     * Tints a shape bitmap with mBackColor by drawing it through a tinted drawable into a new
     * bitmap.
     */
    private Bitmap setBackgroundColorForBitmap(Bitmap inbitmap) {
        Drawable drawable = new TargetDensityDrawable(this.mContext.getResources(), inbitmap);
        drawable.setTint(this.mBackColor);
        Log.d(TAG, "setBackgroundColorForBitmap mBackColor = " + Integer.toHexString(this.mBackColor));
        return drawableToBitmap(drawable, false);
    }

    /**
     * Reads a global power-save setting through the current application's resolver; the value 5
     * turns on border mode and the monster icon folder.
     */
    private static boolean isMonster() {
        return Settings.System.getInt(ActivityThread.currentApplication().getContentResolver(), "power_save_type", 0) == 5;
    }

    /**
     * Chooses the icon subfolder: icons/monster/ when that mode is on and the folder exists, then
     * icons/<tone>/ from persist.sys.theme.colortone when that folder exists, and icons/
     * otherwise. E.g. a tone of dark with icons/dark/ present yields icons/dark/.
     */
    public static String getThemeIconPath(String themePtah) {
        String path;
        if (!isMonster()) {
            path = null;
        } else {
            path = "icons/monster/";
        }
        if (new File(themePtah + path).exists()) {
            return path;
        }
        String colorTone = SystemProperties.get("persist.sys.theme.colortone", "null");
        if (!"null".equals(colorTone)) {
            path = "icons/" + colorTone + "/";
        }
        if (new File(themePtah + path).exists()) {
            return path;
        }
        return defaultIcontonePath;
    }

    /**
     * Matches the model name against a fixed list of substrings to choose the large big-icon
     * dimension.
     */
    public boolean isSmallestWidth392Dp() {
        return mTelModel != null && (mTelModel.contains("PD1924") || mTelModel.contains("PD1923") || mTelModel.contains("PD1950") || mTelModel.contains("PD2069"));
    }

    /**
     * Reads launcher/iconsize.xml from the theme. A file with exactly three entries supplies only
     * width and height, with zero offsets; any other file is read key by key, each key optional. A
     * non-square width and height pair is dropped to -1, and parse errors reset the box and
     * offsets. Must run before anything that reads the shape flags or radius bounds.
     */
    private void readThemeAppIconInfo() {
        String sizePath = this.mThemePtah + "launcher/iconsize.xml";
        File sizeXml = new File(sizePath);
        this.mIconWithBgHeight = -1;
        this.mIconWithBgWidth = -1;
        if (!sizeXml.exists()) {
            return;
        }
        try (FileInputStream sizeFis = new FileInputStream(sizeXml)) {
            SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();
            ThemeInfoHandler themeInfoHandler = new ThemeInfoHandler();
            saxparser.parse(sizeFis, themeInfoHandler);
            HashMap<String, String> sizeMap = themeInfoHandler.getInfoMap();
            if (sizeMap.size() != 3) {
                if (sizeMap.get("width") != null) {
                    this.mIconWithBgWidth = Integer.parseInt(sizeMap.get("width"));
                }
                if (sizeMap.get("height") != null) {
                    this.mIconWithBgHeight = Integer.parseInt(sizeMap.get("height"));
                }
                if (sizeMap.get("leftoffset") != null) {
                    this.mIconLeftOffset = Integer.parseInt(sizeMap.get("leftoffset"));
                }
                if (sizeMap.get("topoffset") != null) {
                    this.mIconTopOffset = Integer.parseInt(sizeMap.get("topoffset"));
                }
                if (sizeMap.get("shape") != null) {
                    this.mStandardShape = "1".equals(sizeMap.get("shape"));
                }
                // Only square boxes are kept; init() uses the dimension resource when they are -1.
                if (this.mIconWithBgWidth != this.mIconWithBgHeight) {
                    this.mIconWithBgHeight = -1;
                    this.mIconWithBgWidth = -1;
                }
                if (sizeMap.get("supporticonraduischange") != null) {
                    this.mThemeSupportIconRaduisChange = "1".equals(sizeMap.get("supporticonraduischange"));
                }
                if (sizeMap.get("iconsneedredraw") != null) {
                    this.mIconsNeedRedraw = "1".equals(sizeMap.get("iconsneedredraw"));
                }
                if (sizeMap.get("defaultvariableiconradius") != null) {
                    this.mDefaultVariableIconRadius = Integer.parseInt(sizeMap.get("defaultvariableiconradius"));
                }
                if (sizeMap.get("variableiconradiusthemenum") != null) {
                    this.mVariableiconradiusthemenum = sizeMap.get("variableiconradiusthemenum");
                }
                if (sizeMap.get("roundiconradius") != null) {
                    this.mRoundIconRadius = Integer.parseInt(sizeMap.get("roundiconradius"));
                }
                if (sizeMap.get("variableiconminradius") != null) {
                    this.mVariableIconMinRadius = Integer.parseInt(sizeMap.get("variableiconminradius"));
                }
                if (sizeMap.get("variableiconmaxradius") != null) {
                    this.mVariableIconMaxRadius = Integer.parseInt(sizeMap.get("variableiconmaxradius"));
                    // Keeps max2 in step with the maximum, e.g. 45 gives 60.
                    this.mVariableIconMaxRadius2 = (this.mVariableIconMaxRadius * 60) / 45;
                }
                if (sizeMap.get("monsteruiversion") != null) {
                    this.sMonsteruiVersion = Integer.parseInt(sizeMap.get("monsteruiversion"));
                } else {
                    this.sMonsteruiVersion = 1;
                }
                if (sizeMap.get("secoundtvariableiconradius") != null) {
                    this.mSecondVariableIconRadius = Integer.parseInt(sizeMap.get("secoundtvariableiconradius"));
                }
                if (sizeMap.get("monsterborderwidth") != null) {
                    this.mMonsterBorderWidth = Float.parseFloat(sizeMap.get("monsterborderwidth"));
                }
                VLog.d(TAG, "mVariableiconradiusthemenum:" + this.mVariableiconradiusthemenum + " mRoundIconRadius:" + this.mRoundIconRadius + " mVariableIconMinRadius:" + this.mVariableIconMinRadius + " mVariableIconMaxRadius:" + this.mVariableIconMaxRadius + " mVariableIconMaxRadius2:" + this.mVariableIconMaxRadius2 + " secoundtvariableiconradius:" + this.mSecondVariableIconRadius + " monsteruiversion:" + this.sMonsteruiVersion + " monsterborderwidth:" + this.mMonsterBorderWidth + " mStandardShape:" + this.mStandardShape);
                // For a fixed pair of product names, standard-shape themes that set neither flag
                // get radius change and forced redraw by default.
                String intModel = FtBuild.getProductName();
                if (("PD1821".equals(intModel) || "PD1821F_EX".equals(intModel)) && this.mStandardShape && !sizeMap.containsKey("supporticonraduischange") && !sizeMap.containsKey("iconsneedredraw")) {
                    this.mThemeSupportIconRaduisChange = true;
                    this.mIconsNeedRedraw = true;
                }
            } else {
                this.mIconWithBgWidth = Integer.parseInt(sizeMap.get("width"));
                this.mIconWithBgHeight = Integer.parseInt(sizeMap.get("height"));
                this.mIconLeftOffset = 0;
                this.mIconTopOffset = 0;
                if (this.mIconWithBgWidth != this.mIconWithBgHeight) {
                    this.mIconWithBgHeight = -1;
                    this.mIconWithBgWidth = -1;
                }
            }
        } catch (Exception e) {
            this.mIconWithBgWidth = -1;
            this.mIconWithBgHeight = -1;
            this.mIconLeftOffset = 0;
            this.mIconTopOffset = 0;
        }
    }

    /**
     * Prefers <origin>style/<mode>/ when it has launcher/icon_mask.png, e.g.
     * /system/etc/theme/style/3/; otherwise the origin path.
     */
    private String getThemePtah() {
        String temP = this.mOriginThemePath + "style/" + this.mStyleMode + "/";
        if (new File(temP + "launcher/icon_mask.png").exists()) {
            return temP;
        }
        if (new File(this.mOriginThemePath + "launcher/icon_mask.png").exists()) {
            return this.mOriginThemePath;
        }
        return this.mOriginThemePath;
    }

    /**
     * Classic styles map to the matching exquisite style under the system theme, e.g. mode 7 gives
     * /system/etc/theme/style/1/icons/<name>.png; every other mode gives an empty string, which
     * callers skip.
     */
    private String getPathOfExquisite(String packageName) {
        int temp;
        if (this.mStyleMode == ICON_STYLE_CLASSIC_AND_RECTANGLE) {
            temp = ICON_STYLE_EXQUISITE_AND_RECTANGLE;
        } else if (this.mStyleMode == ICON_STYLE_CLASSIC_AND_SHAPE) {
            temp = ICON_STYLE_EXQUISITE_AND_SHAPE;
        } else {
            temp = this.mStyleMode;
        }
        return temp != this.mStyleMode ? "/system/etc/theme/style/" + temp + "/icons/" + packageName + ".png" : "";
    }

    /**
     * The SRC_IN color filter keeps each pixel's alpha and replaces its color, giving a
     * single-color copy; null input is logged and returns null.
     */
    private static Bitmap tintBitmap(Bitmap srcBitmap, int color) {
        if (srcBitmap == null) {
            VLog.w(TAG, "icon_border is null. exist?");
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, 0.0f, 0.0f, paint);
        return outBitmap;
    }

    /**
     * Writes bitmap as a JPEG at quality 100 under the EXTERNAL_STORAGE directory, creating the
     * folder and replacing an existing file; JPEG keeps no alpha channel. Returns false on any
     * exception.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dirName, String fileName) {
        try {
            String dirPath = System.getenv("EXTERNAL_STORAGE") + "/" + dirName + "/";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dirPath + fileName);
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clips bitmap to template 0's mask, both stretched to a square as wide as bitmap, by drawing
     * the mask and then bitmap with SRC_IN. Null input is returned as is.
     */
    public Bitmap getCurrentRadiusBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(1);
            paint.setColor(-16777216);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
            Bitmap maskBitmap = this.mIconTemplates[0].maskBitmap;
            if (maskBitmap != null) {
                canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, width, width), paint);
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, width), paint);
            return result;
        }
        return bitmap;
    }

    /**
     * Registers for icon color changes and takes the current back, fore and main colors; on
     * failure the constructor's defaults stay.
     */
    private void registerIconColorObserver() {
        try {
            int[] colorIds = ThemeIconColors.registerColorListener();
            this.mBackColor = colorIds[0];
            this.mForeColor = colorIds[1];
            this.mMainColor = colorIds[2];
        } catch (Exception e) {
            Log.e(TAG, "registerIconColorObserver e = " + e);
        }
    }

    private void unregisterIconColorObserver() {
        ThemeIconColors.unregisterColorListener();
    }

    /**
     * Picks a template per package only with the -10 sentinel radius; otherwise template 0.
     */
    private int getIconTemplatesIndex(String packageName) {
        int index;
        if (this.mVariableIconRadius == IQOO_ALIEN_RADIUS_STATUS) {
            index = getMaskTypeByDictionary(packageName);
        } else {
            index = 0;
        }
        VLog.d(TAG, "packageName:" + packageName + " index:" + index);
        return index;
    }

    private int getMaskTypeByDictionary(String packageName) {
        int type = -1;
        if (packageName != null) {
            type = 1;
            packageName.charAt(packageName.length() - 1);
        }
        return type;
    }
}
