package app.ixvivex;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import com.vivo.privacylauncher.LauncherApplication;

import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.LauncherComponents;

/**
 * Base of the apps whose icon the theme draws live (the clock, IxviVexIcon), and the lookups for
 * the dynamic-icon apps: clock, calendar and weather. A theme keeps each app's images and its
 * manifest.xml under icons/dynamic_icon/<package>/; without that manifest nothing is drawn here
 * and the callers fall back to the app's own icon.
 */
public abstract class ComponentUtils {
    public static final ComponentName CLOCK = LauncherComponents.aiosAlarmActivity;
    public static final ComponentName CLOCK_COMPONENT = CLOCK;
    public static final ComponentName clockComponent = CLOCK;
    public static final ComponentName DEFAULT_CLOCK = CLOCK;
    public static final ComponentName DYNAMIC_CLOCK_COMPONENT = CLOCK;
    public static final ComponentName CALENDAR = LauncherComponents.calendarActivity;
    public static final ComponentName WEATHER = LauncherComponents.aiosWeatherActivity;
    /** The dynamic icon whose data cache is loaded when the icon cache starts. */
    public static final ComponentName DEFAULT_KEY = WEATHER;
    private static boolean sOriginOs;

    public ComponentName componentName;
    /** Set by a subclass that draws straight onto the target canvas instead of a copy. */
    public boolean isDirectRender;

    public abstract Bitmap createDynamicIcon(Context context, boolean draw, int morphState, int variant);

    public abstract Bitmap getSharpIcon(Context context, int morphState);

    public abstract void parseManifest(File file, boolean applyGlobal, int morphState, boolean ignoreState);

    public abstract void release();

    /** The live-drawn component for cn, or null when cn is not one. */
    public static ComponentUtils forComponent(ComponentName cn, Context context) {
        return isIxviVex(cn) ? IxviVexIcon.getInstance(cn) : null;
    }

    public static ComponentUtils getCustomComponent(ComponentName cn, Context context) {
        return forComponent(cn, context);
    }

    public static boolean isIxviVex(ComponentName cn) {
        return CLOCK.equals(cn);
    }

    public static boolean isIxviVexComponent(ComponentName cn) {
        return isIxviVex(cn);
    }

    public static boolean isCustomComponent(ComponentName cn) {
        return isIxviVex(cn);
    }

    public static boolean isDynamicComponent(ComponentName cn) {
        return CLOCK.equals(cn) || CALENDAR.equals(cn) || WEATHER.equals(cn);
    }

    public static boolean hasDynamicIcon(ComponentName cn) {
        return isDynamicComponent(cn);
    }

    public static boolean isSystemComponent(ComponentName cn) {
        return isDynamicComponent(cn);
    }

    public static boolean isDynamicIconPackage(String packageName) {
        return CLOCK.getPackageName().equals(packageName) || CALENDAR.getPackageName().equals(packageName)
                || WEATHER.getPackageName().equals(packageName);
    }

    /** Set when the theme is an origin-OS one, whose dynamic icons sit in the monster folder. */
    public static void setOriginOs(boolean originOs) {
        sOriginOs = originOs;
    }

    public static String getResourceRootPath() {
        return VirtualSystemThemeUtils.getLocalThemeRoot() + (sOriginOs ? "icons/monster/dynamic_icon/" : "icons/dynamic_icon/");
    }

    public String getIconPrefix() {
        return getResourceRootPath();
    }

    /** Folder of the images for a morph state, in the theme's folder for the icon style. */
    public String getMorphPrefix(int morphState, int style) {
        return VirtualSystemThemeUtils.getThemePath(style) + "icons/dynamic_icon/";
    }

    public String getMorphAltPrefix(int morphState, int style) {
        return getResourceRootPath();
    }

    /** For example "_4.png", or "_4_alarm.png" for a dial while an alarm is set. */
    public String getMorphNameSuffix(int morphState, boolean alarm, boolean dial, int style) {
        return "_" + morphState + (alarm && dial ? "_alarm" : "") + ".png";
    }

    public boolean isAlarmActive() {
        AlarmManager alarmManager = LauncherApplication.getInstance().getSystemService(AlarmManager.class);
        return alarmManager != null && alarmManager.getNextAlarmClock() != null;
    }

    public Bitmap loadIcon(int morphState, Context context, int style) {
        return loadThemeIcon(context, true, morphState, style);
    }

    public Bitmap drawIcon(Context context, int style) {
        return loadThemeIcon(context, false, Integer.MIN_VALUE, style);
    }

    public Bitmap loadBitmap(Context context) {
        return drawIcon(context, VirtualSystemThemeUtils.getCurrentStyle());
    }

    public Bitmap getIconBitmap(Context context) {
        return loadBitmap(context);
    }

    public Drawable loadDynamicDrawable(int morphState, Context context) {
        return loadDynamicDrawableForStyle(morphState, context, VirtualSystemThemeUtils.getCurrentStyle());
    }

    public Drawable loadDynamicDrawableForStyle(int morphState, Context context, int style) {
        Bitmap bitmap = loadIcon(morphState, context, style);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private Bitmap loadThemeIcon(Context context, boolean draw, int morphState, int style) {
        String prefix = draw ? getMorphPrefix(morphState, style) : getIconPrefix();
        File manifest = new File(prefix + componentName.getPackageName() + "/manifest.xml");
        if (!manifest.exists()) {
            return null;
        }
        parseManifest(manifest, draw, morphState, false);
        return createDynamicIcon(context, draw, morphState, style);
    }
}
