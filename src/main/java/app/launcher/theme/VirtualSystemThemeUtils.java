/*
 * Resolves where on-device theme resources live and caches theme settings in static fields that
 * the rest of the launcher reads. Path helpers pick a base directory, then a density-specific
 * style directory, then a per-style folder, falling back to the base when a style has no
 * launcher/icon_mask.png. loadCurrentThemeId reads the style's theme.xml or description.xml into a
 * numeric id that is cached. loadIconSizeConfig reads launcher/iconsize.xml into the icon-radius,
 * version and scale fields and pushes the final icon scale to IconSizeManager. All state is static
 * and shared, and the current style comes from PelsaLiaManager.
 */
package app.launcher.theme;

import app.launcher.util.Utilities2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.vivo.content.VivoTheme;

import app.ixvivex.ComponentUtils;
import app.log2.AppLogger;
import app.icon.IconSizeManager;
import app.pelsalia.PelsaLiaManager;
import app.navbar.NavBarManager;
import app.feature.LauncherEnvironment;
import app.display.DisplayHelper;
import app.resource.ids.ThemeInfoHandler;
import com.vivo.privacylauncher.iconmask.IconMaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VirtualSystemThemeUtils {
    private static final String TAG = "Launcher.VirtualSystemThemeUtils";
    // -2147483648L marks a theme id that has not been loaded (or failed to parse)
    public static long cachedThemeId = -2147483648L;
    /**
     * Set only while parsing the theme config on overseas builds.
     */
    public static boolean open = false;
    public static String themeTitle = "";
    /**
     * Read from the config's innertype tag and never reset when that tag is absent, so it keeps
     * the last parsed value; -1 means not read yet.
     */
    public static int innerType = -1;
    /**
     * Toggled through setEnabled; isThemeEnabled and isDisabled read it.
     */
    public static boolean enabled = true;
    /**
     * True when the base path has no style_xxxhdpi/ folder; set as a side effect of
     * getStyleDirectory.
     */
    public static boolean styleMissing;
    /**
     * Empty means unresolved; getThemeBasePath fills it on first use and keeps it until it is
     * reset to empty.
     */
    public static String themeBasePath = "";
    /**
     * These two are initialised before the static block runs, which matters because that block
     * calls getStyleDirectory, which reads them.
     */
    public static String xxxhdpiStyleDir = "style_xxxhdpi/";
    public static String styleDir = "style/";
    /**
     * Ids accepted by isSupportedTheme even outside its numeric range; filled in the static block.
     */
    public static final ArrayList<Long> knownThemeIds = new ArrayList();
    /**
     * Null until getStyleDirectory first runs, then cached.
     */
    public static String styleDirectory;
    public static String themeRootPath;
    public static int iconStyleNeedRedraw;
    public static String iconStylePreview;
    public static String variableIconRadiusThemeNum;
    public static String defaultVariableIconRadius;
    public static String maxVariableIconRadius;
    public static String minVariableIconRadius;
    public static int bxqVersion;
    public static int monsterUiVersion;
    public static int iconStyleSupportByTheme;
    public static int originOsTheme;
    public static float googleScale;
    public static boolean cacheEnabled;


    static {
        // Runs getThemeBasePath and getStyleDirectory at class load, so PelsaLiaManager must
        // already be usable and both caches are fixed from then on.
        themeRootPath = getThemeBasePath() + getStyleDirectory();
        iconStyleNeedRedraw = 0;
        iconStylePreview = "NULL";
        variableIconRadiusThemeNum = "NULL";
        defaultVariableIconRadius = "NULL";
        maxVariableIconRadius = "NULL";
        minVariableIconRadius = "NULL";
        bxqVersion = -1;
        monsterUiVersion = -1;
        iconStyleSupportByTheme = 0;
        originOsTheme = 0;
        googleScale = 1.0F;
        cacheEnabled = false;
        knownThemeIds.add(Long.valueOf(21L));
        knownThemeIds.add(Long.valueOf(201L));
        knownThemeIds.add(Long.valueOf(211L));
        knownThemeIds.add(Long.valueOf(221L));
        knownThemeIds.add(Long.valueOf(231L));
        knownThemeIds.add(Long.valueOf(241L));
        knownThemeIds.add(Long.valueOf(31L));
        knownThemeIds.add(Long.valueOf(61L));
        knownThemeIds.add(Long.valueOf(71L));
    }

    public VirtualSystemThemeUtils() {
    }

    /**
     * -101 selects the nav-bar-adjusted style from mapIconStyle; every other id, including the
     * -100 used by getLocalThemeRoot, uses the current style unchanged.
     */
    public static String getThemePathForId(long themeId) {
        return themeId == -101L ? getThemePath(getMappedIconStyle()) : getThemePath(getCurrentStyle());
    }

    /**
     * Uses the style-specific anim.xml when it exists, otherwise the fixed /oem path, which is
     * returned without its own existence check.
     */
    public static String getIconAnimPath() {
        String animPath = getIconAnimXmlPath();
        File file = new File(animPath);
        animPath = file.exists() ? animPath : "/oem/etc/theme/icons/anim/anim.xml";
        return animPath;
    }

    public static String getVariableIconRadiusThemeNum() {
        AppLogger.debug(TAG, "sVariableIconRadiusThemeNum:" + variableIconRadiusThemeNum);
        return variableIconRadiusThemeNum;
    }

    /**
     * Reads the theme's iconsize.xml with ThemeInfoHandler and copies known keys into the static
     * fields, then always sets the icon scale, even when the file is missing or fails to parse.
     * The caught exceptions are only logged.
     */
    public static void loadIconSizeConfig() {

        File fileThemeConfig = new File(getLocalThemeRoot() + "launcher/iconsize.xml");
        FileInputStream in = null;
        try {
            in = new FileInputStream(fileThemeConfig);
            SAXParserFactory localSAXParserFactory = SAXParserFactory.newInstance();
            SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
            ThemeInfoHandler themeXmlHandler = new ThemeInfoHandler();
            localSAXParser.parse(in, themeXmlHandler);
            // Keys are matched lower-case; only iconsneedredraw, supporticonraduischange and
            // originostheme are reset to 0 when absent, while the other fields keep their previous
            // values.
            HashMap map = themeXmlHandler.getInfoMap();
            if (null != map) {
                String iconStylePreviewNeedRedraw = (String) map.get("iconstylepreview");
                if (null != iconStylePreviewNeedRedraw) {
                    iconStylePreview = iconStylePreviewNeedRedraw;
                    AppLogger.debug(TAG, "sIconStylePreviewNeedRedraw :" + iconStylePreview);
                }

                String isIconStyleNeedRedraw = (String) map.get("iconsneedredraw");
                if (null != isIconStyleNeedRedraw) {
                    // A non-numeric value throws NumberFormatException, which the outer catch
                    // logs, and every key after this one is skipped for this load.
                    iconStyleNeedRedraw = Integer.parseInt(isIconStyleNeedRedraw);
                    AppLogger.debug(TAG, "isIconStyleNeedRedraw ** sIconStyleNeedRedraw :" + iconStyleNeedRedraw);
                } else {
                    iconStyleNeedRedraw = 0;
                }

                String mIsIconStyleSupportByTheme = (String) map.get("supporticonraduischange");
                if (null != mIsIconStyleSupportByTheme) {
                    iconStyleSupportByTheme = Integer.parseInt(mIsIconStyleSupportByTheme);
                    AppLogger.debug(TAG, "isIconStyleSupportByTheme ** sIconStyleSupportByTheme :" + iconStyleSupportByTheme);
                } else {
                    iconStyleSupportByTheme = 0;
                }

                String mOriginOsTheme = (String) map.get("originostheme");
                String originOsMessage;
                if (null != mOriginOsTheme) {
                    originOsTheme = Integer.parseInt(mOriginOsTheme);
                    originOsMessage = "originOsTheme ** originOsTheme :" + originOsTheme;
                } else {
                    originOsTheme = 0;
                    originOsMessage = "originOsTheme is 0";
                }

                AppLogger.debug(TAG, originOsMessage);
                // Only reached when a map was returned, so a failed read leaves ComponentUtils
                // with its earlier origin-OS flag.
                ComponentUtils.setOriginOs(originOsTheme == 1);
                String variableIconRadiusThemeNum = (String) map.get("variableiconradiusthemenum");
                if (null != variableIconRadiusThemeNum) {
                    VirtualSystemThemeUtils.variableIconRadiusThemeNum = variableIconRadiusThemeNum;
                }

                String defaultAdaptiveRadius = (String) map.get("defaultvariableiconradius");
                if (null != defaultAdaptiveRadius) {
                    VirtualSystemThemeUtils.defaultVariableIconRadius = defaultAdaptiveRadius;
                    AppLogger.debug(TAG, "sDefaultVariableIconRadius :" + defaultVariableIconRadius);
                }

                String maxAdaptiveRadius = (String) map.get("variableiconmaxradius");
                if (null != maxAdaptiveRadius) {
                    VirtualSystemThemeUtils.maxVariableIconRadius = maxAdaptiveRadius;
                    AppLogger.debug(TAG, "sMaxVariableIconRadius :" + VirtualSystemThemeUtils.maxVariableIconRadius);
                }

                String minIconRadius = (String) map.get("variableiconminradius");
                if (null != minIconRadius) {
                    VirtualSystemThemeUtils.minVariableIconRadius = minIconRadius;
                    AppLogger.debug(TAG, "sMinVariableIconRadius :" + VirtualSystemThemeUtils.minVariableIconRadius);
                }

                String googleScaleStr = (String) map.get("bxqversion");
                if (null != googleScaleStr) {
                    VirtualSystemThemeUtils.bxqVersion = Integer.valueOf(googleScaleStr);
                    AppLogger.debug(TAG, "sVariableBxqVersion :" + VirtualSystemThemeUtils.bxqVersion);
                }

                // Its own try block means a bad googlescale value does not stop monsteruiversion
                // from being read.
                try {
                    googleScaleStr = (String) map.get("googlescale");
                    if (null != googleScaleStr) {
                        // value is given as a percentage
                        VirtualSystemThemeUtils.googleScale = Integer.parseInt(googleScaleStr) * 1.0F / 100.0F;
                        AppLogger.debug(TAG, "sGoogleScale :" + googleScale);
                    }
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(TAG, "sGoogleScale error", e);
                }

                String monsterUiVersion = (String) map.get("monsteruiversion");
                // Unlike the other keys, an empty string is skipped here rather than reaching the
                // number parse.
                if (!TextUtils.isEmpty(monsterUiVersion)) {
                    VirtualSystemThemeUtils.monsterUiVersion = Integer.valueOf(monsterUiVersion);
                    AppLogger.debug(TAG, "sMonsterUiVersion :" + VirtualSystemThemeUtils.monsterUiVersion);
                }
            }
        } catch (SAXException e) {
            AppLogger.warn(TAG, "sax exception");
        } catch (IOException e) {
            AppLogger.warn(TAG, "io exception");
        } catch (ParserConfigurationException e) {
            AppLogger.warn(TAG, "parser exception");
        } catch (Exception e) {
            AppLogger.warn(TAG, "exception");
        } finally {
            Utilities2.closeQuietly(in);
        }
        // googleScale only applies to themes that ask for redraw; for example, googlescale 90
        // gives 0.9 and a scale of 0.70422536 × 0.9 ≈ 0.634, while other themes get the fixed
        // 0.6760563.
        if (isIconStyleNeedRedraw()) {
            IconSizeManager.setIconScale(0.70422536F * googleScale);
        } else {
            IconSizeManager.setIconScale(0.6760563F);
        }
    }

    /**
     * An origin-OS theme counts as not enabled even when the enabled flag is true.
     */
    public static boolean isThemeEnabled() {
        return !isOriginOsTheme() && enabled;
    }

    /**
     * Ids whose value divided by ten lies in 1..50 (ids 10 through 509) pass when innerType is 0
     * or 1; otherwise the id must be in knownThemeIds. For example, id 2 with edition 1 gives 21,
     * prefix 2, accepted if innerType is 0.
     */
    public static boolean isSupportedTheme() {
        // Triggers a config read on first use; the sentinel id gives a negative prefix and so
        // falls through to the list check, which fails.
        long themeId = getCurrentThemeId();
        long prefix = themeId / 10L;
        if (prefix > 0L && prefix <= 50L && (innerType == 1 || innerType == 0)) {
            return true;
        }

        return isKnownThemeId(themeId);
    }

    public static boolean isKnownThemeId(long id) {
        return knownThemeIds.contains(id);
    }

    public static boolean isDefaultThemeId(long id) {
        long prefix = id / 10L;
        // Because && binds tighter than ||, this is (prefix in 1..50 and innerType 0) or id equal
        // to 21, 31 or 61.
        return prefix > 0L && prefix <= 50L && innerType == 0 || id == 21L || id == 31L || id == 31L || id == 61L;
    }

    /** Icons are masked once IconMaskManager has loaded the masks. */
    public static boolean isIconMaskEnabled() {
        return !IconMaskManager.getInstance().getCurrentMaskMap().isEmpty();
    }

    public static boolean isIconStyleNeedRedraw() {
        return iconStyleNeedRedraw == 1;
    }

    public static boolean isIconStyleSupportByTheme() {
        return iconStyleSupportByTheme == 1;
    }

    /**
     * Checks only that the directory exists under the local theme root, not its contents.
     */
    public static boolean hasMonsterDynamicIcons() {
        String dynamicDir = getLocalThemeRoot() + "icons/monster/dynamic_icon/";
        File base = new File(dynamicDir);
        return base.exists();
    }

    public static boolean isDisabled() {
        return !enabled;
    }

    /**
     * Only styles 1, 2 and 5 can count as an active origin-OS theme, and only after
     * loadIconSizeConfig has set originOsTheme.
     */
    public static boolean isOriginOsThemeActive() {
        int style = getCurrentStyle();
        return style == 1 || style == 2 || style == 5 ? isOriginOsTheme() : false;
    }

    public static boolean isOriginOsTheme() {
        AppLogger.debug(TAG, "isOriginOsTheme sOriginOsTheme:" + originOsTheme);
        return originOsTheme == 1;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    // Switches between the paired styles 1/3, 2/4 and 5/6 depending on nav bar state and theme variant
    public static int mapIconStyle(int styleId) {
        // hasVariant already includes navBarOn, so the first branch is taken only when the nav bar
        // is on and getThemeVariant is non-zero. There 1→3, 2→4, 5→6 and any other id, including
        // 3, 4 and 6, passes through. Otherwise 3→1, 4→2, 6→5 and the rest pass through.
        boolean navBarOn = NavBarManager.getInstance().isNavBarOn();
        boolean hasVariant = navBarOn && getThemeVariant() != 0;
        if (navBarOn && hasVariant) {
            if (styleId == 1) {
                return 3;
            } else {
                return styleId == 2 ? 4 : (styleId == 5 ? 6 : styleId);
            }
        } else if (styleId == 3) {
            return 1;
        } else if (styleId == 4) {
            return 2;
        } else {
            return styleId == 6 ? 5 : styleId;
        }
    }

    /**
     * Returns false for null arguments, an unknown package, an activity without an icon resource,
     * or a resource that cannot be found. Otherwise VivoTheme decides from the app's own
     * Resources.
     */
    public static boolean isSystemIcon(PackageManager pm, ResolveInfo info) {
        if (null == pm || null == info || null == info.activityInfo) {
            return false;
        } else {
            Resources res = null;
            try {
                ApplicationInfo appInfo = info.activityInfo.applicationInfo;
                res = pm.getResourcesForApplication(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }

            if (null != res) {
                int resourceId = info.activityInfo.getIconResource();
                if (0 == resourceId) {
                    return false;
                } else {
                    try {
                        return VivoTheme.isSystemIcon(res, resourceId);
                    } catch (Resources.NotFoundException e) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Loads lazily. A failed load stores the sentinel again, so the next call re-reads the file.
     */
    public static Long getCurrentThemeId() {
        return cachedThemeId != -2147483648L ? cachedThemeId : loadCurrentThemeId();
    }

    // Theme id is built by concatenating the "id" and "edition" values of the theme config
    public static Long loadCurrentThemeId() {

        File fileThemeConfig = getThemeConfigFile();
        String id = "-1";
        String edition = "1";
        if (fileThemeConfig.exists() && fileThemeConfig.length() > 0L) {
            FileInputStream inStream = null;

            try {
                inStream = new FileInputStream(fileThemeConfig);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(inStream, "UTF-8");

                // Event 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG. After a matching start
                // tag, next() moves to the element's text.
                for (int event = parser.getEventType(); event != 1; event = parser.next()) {
                    if (event == 2) {
                        String name = parser.getName();
                        if (name != null && name.equals("id")) {
                            parser.next();
                            id = parser.getText();
                        } else if (name != null && name.equals("edition")) {
                            parser.next();
                            edition = parser.getText();
                        } else if (name != null && name.equals("innertype")) {
                            parser.next();
                            // A non-numeric innertype ends the loop through the catch below,
                            // leaving any id and edition read before it in place.
                            innerType = Integer.parseInt(parser.getText());
                        }

                        // open and title are read only on overseas builds, so elsewhere they keep
                        // their initial values.
                        if (LauncherEnvironment.getInstance().isOverseas()) {
                            if (name != null && name.equals("open")) {
                                parser.next();
                                open = Boolean.parseBoolean(parser.getText());
                            } else if (name != null && name.equals("title")) {
                                parser.next();
                                themeTitle = parser.getText();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.debug("Launcher.IconCache", "can not open file");
            } finally {
                Utilities2.closeQuietly(inStream);
            }
        }

        if (!TextUtils.isEmpty(id)) {
            AppLogger.debug(TAG, "getCurrentThemeId id:" + id);
        }

        if (!TextUtils.isEmpty(edition)) {
            AppLogger.debug(TAG, "getCurrentThemeId edition:" + edition);
        }

        try {
            // The strings are joined, not added. For example, id "20" and edition "1" give 201.
            // Anything not parseable as a long stores the sentinel instead.
            cachedThemeId = Long.valueOf(id + edition);
        } catch (Exception e) {
            AppLogger.warnWithThrowable(TAG, "sInnerType : " + innerType + ", sThemeTitle : " + themeTitle, e);
            cachedThemeId = -2147483648L;
        }

        return cachedThemeId;
    }

    public static String getDefaultVariableIconRadius() {
        AppLogger.debug(TAG, "sDefaultVariableIconRadius:" + defaultVariableIconRadius);
        return defaultVariableIconRadius;
    }

    /**
     * Returns the same string as getDownloadDirectory. The style directory is appended, but no
     * style number is.
     */
    public static String getDownloadPath() {
        return "/data/bbkcore/download/" + getStyleDirectory();
    }

    public static String getDownloadDirectory() {
        return "/data/bbkcore/download/" + getStyleDirectory();
    }

    public static int getNormalizedIconStyle() {
        return normalizeIconStyle(getCurrentStyle());
    }

    /**
     * Folds only 3→1 and 4→2; unlike mapIconStyle, 6 is returned unchanged.
     */
    public static int normalizeIconStyle(int style) {
        if (style == 3) {
            style = 1;
        }

        if (style == 4) {
            style = 2;
        }

        return style;
    }

    public static int getMappedIconStyle() {
        return mapIconStyle(getCurrentStyle());
    }

    public static String getNormalizedThemePath() {
        return getThemePath(getNormalizedIconStyle());
    }

    /**
     * Builds the path under the raw current style without checking for an icon mask, unlike
     * getThemePath.
     */
    public static String getIconAnimXmlPath() {
        int style = getCurrentStyle();
        return getThemeBasePath() + getStyleDirectory() + style + "/icons/anim/anim.xml";
    }

    public static int getBaseStyle() {
        return PelsaLiaManager.getInstance().getStyleOne();
    }

    public static int getThemeVariant() {
        return PelsaLiaManager.getInstance().getDefaultSizeOption();
    }

    public static int getCurrentStyle() {
        return PelsaLiaManager.getInstance().getStyleTwo();
    }

    public static boolean isStyleMissing() {
        return styleMissing;
    }

    public static String getMaxVariableIconRadius() {
        AppLogger.debug(TAG, "sMaxVariableIconRadius:" + maxVariableIconRadius);
        return maxVariableIconRadius;
    }

    public static String getMinVariableIconRadius() {
        AppLogger.debug(TAG, "sMinVariableIconRadius:" + minVariableIconRadius);
        return minVariableIconRadius;
    }

    /**
     * The choice depends on the style current at first call; later style changes do not move the
     * base until themeBasePath is set back to empty.
     */
    public static String getThemeBasePath() {
        if (TextUtils.isEmpty(themeBasePath)) {
            int style = getCurrentStyle();
            themeBasePath = "/system/etc/custom/localtheme/";
            if (!(new File(themeBasePath + "style/" + style + "/launcher/icon_mask.png")).exists()) {
                themeBasePath = "/system/etc/theme/";
            }
        }

        return themeBasePath;
    }

    public static String getStyleDirectory() {
        // Cached after the first call, so a later display change does not switch directories.
        if (styleDirectory == null) {
            String base = getThemeBasePath();
            File xxDir = new File(base + xxxhdpiStyleDir);
            boolean missing = false;
            if (xxDir.exists()) {
                DisplayHelper dpi = DisplayHelper.getInstance();
                // The xxxhdpi folder is used only when it exists and DisplayHelper reports a 1440
                // height; otherwise style/ is used, and styleMissing is set only when the folder
                // is absent.
                styleDirectory = dpi.isHeight1440() ? xxxhdpiStyleDir : styleDir;
            } else {
                styleDirectory = styleDir;
                missing = true;
            }

            styleMissing = missing;
        }

        return styleDirectory;
    }

    public static String getIconAnimDirectory() {
        String localThemeRoot = getLocalThemeRoot();
        int styleId = PelsaLiaManager.getInstance().getStyleTwo();
        String animDir = localThemeRoot + "icons/anim/";
        File base = new File(animDir);
        // Prefers the local theme root's icons/anim/ folder. The per-style fallback is returned
        // without checking that it exists.
        return !base.exists() ? getThemeBasePath() + getStyleDirectory() + styleId + "/icons/anim/" : animDir;
    }

    public static File getThemeConfigFile() {
        int styleId = getCurrentStyle();
        String filePath = getThemeBasePath() + getStyleDirectory() + styleId + "/theme.xml";
        File configFile = new File(filePath);
        // Falls back to description.xml and returns that File even if it does not exist;
        // loadCurrentThemeId checks existence before reading.
        if (!configFile.exists()) {
            filePath = getThemeBasePath() + getStyleDirectory() + styleId + "/description.xml";
            configFile = new File(filePath);
        }

        AppLogger.debug(TAG, "theme path is :" + filePath);
        return configFile;
    }

    public static String getCurrentThemePath() {
        return getThemePathByStyle(getCurrentStyle());
    }

    /**
     * Applies the same 3→1 and 4→2 folding as normalizeIconStyle before resolving the path.
     */
    public static String getThemePathByStyle(int styleId) {
        if (styleId == 3) {
            styleId = 1;
        } else if (styleId == 4) {
            styleId = 2;
        }

        return getThemePath(styleId);
    }

    public static String getLocalThemeRoot() {
        return getThemePathForId(-100L);
    }

    // Falls back to the base theme path when the style has no icon mask
    public static String getThemePath(int style) {
        // For example, with base /system/etc/theme/ and style/, style 1 yields
        // /system/etc/theme/style/1/ when launcher/icon_mask.png exists there, otherwise
        // /system/etc/theme/. Both forms end in a slash, so callers append relative paths such as
        // launcher/iconsize.xml directly.
        String root = getThemeBasePath();
        String stylePath = root + getStyleDirectory() + style + "/";
        String iconMaskPath = stylePath + "launcher/icon_mask.png";
        if ((new File(iconMaskPath)).exists()) {
            root = stylePath;
        }

        AppLogger.debug(TAG, "getThemePath:" + root + ",iconStyle:" + style);
        return root;
    }
}
