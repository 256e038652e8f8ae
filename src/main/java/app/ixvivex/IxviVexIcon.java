/*
 * Builds a dynamic analog-clock icon from theme image files and redraws its hands from the current
 * time. Dial, hour, minute and center images are loaded from a density-specific theme folder with
 * fallbacks to plainer paths; the hands are wrapped as drawables and drawn rotated onto a copy of
 * the dial, or drawn live onto a caller's canvas when direct rendering is on. Three sets of state
 * are kept: instance fields used by createDynamicIcon and drawClockHands, per-morph-state
 * ClockBitmaps and ClockOffsets used by the explore paths, and a SharpClockState filled by
 * getSharpIcon. SAX handlers read manifest XML into the enable flags and hand offsets. The create
 * methods must run before the draw methods, because the draw methods read the drawables, clipRect,
 * paint and draw filter that the create methods set up.
 */
package app.ixvivex;

import app.launcher.util.Utilities2;

import app.launcher.util.BitmapUtils;

import app.launcher.util.TargetDensityDrawable;

import app.icon.IconProcessUtil;

import app.log2.AppLogger;

import app.services.SystemPropertyReader;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.display.DisplayHelper;

import app.feature.LauncherEnvironment;

import launcher.layout.LauncherDimens;

import app.iconstyle2.IconScaleStyleManager;

import app.graphics.CanvasUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Subclass of ComponentUtils; componentName, isDirectRender and the path-prefix helpers
 * (getIconPrefix, getMorphPrefix, getMorphAltPrefix, getMorphNameSuffix, isAlarmActive) are
 * inherited and only called here.
 */
public class IxviVexIcon extends ComponentUtils {

    /**
     * Tag for the sharp-icon path's log lines; the other paths log under the literal
     * "Launcher.IxviVexIcon" instead.
     */
    public static String logTag = "Launcher.IxviVexIcon_Sharp";
    /**
     * Created lazily by getSharpIcon before parseSharpManifest runs. ClockManifestHandler writes
     * into it through getSharpState, so parsing with a null state would fail on the first
     * recognised tag.
     */
    public SharpClockState sharpState;

    /**
     * Dial used as the background for createClockBitmap. createDynamicIcon loads it and can later
     * swap in a themed version (clockIcon), so later composites start from that version.
     */
    public Bitmap dialBitmap;
    /**
     * Scratch rect reused by every hand draw in this class. It is created lazily in
     * createDynamicIcon or createExploreIcon, so drawSecondHand, drawBitmapClock and the other
     * hand-drawing methods expect one of those to have run first.
     */
    public Rect clipRect;
    public Paint paint;
    public DrawFilter drawFilter;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile IxviVexIcon sInstance;
    public boolean clockEnabled = false;
    /**
     * Starts as true and is reset in the constructor to "not overseas". Manifest parsing then
     * overwrites it, so the last parsed manifest decides whether a second hand is drawn.
     */
    public boolean secondEnabledByTheme = true;
    /**
     * The hour, minute and second left/top fields are pixel offsets of each hand image from the
     * dial centre before scaling. ThemeXmlHandler sets them when applyGlobal is false.
     */
    public int hourLeft = 0;
    public Bitmap secondBitmap;
    public int hourTop = 0;
    public int minuteLeft = 0;
    public Bitmap hourBitmap;
    public int minuteTop = 0;
    public Bitmap minuteBitmap;
    /**
     * The literals 1 (bitmap hands) and 2 (drawable hands) are what the code compares clockStyle
     * against; these two fields are not read.
     */
    public final int styleBitmap = 1;
    public final int styleDrawable = 2;
    /**
     * Nothing in this class assigns clockStyle after initialisation, so the value 2 selects the
     * drawable paths unless another class changes it.
     */
    public int clockStyle = 2;
    public Drawable minuteDrawable;
    public int secondLeft = 0;
    public Drawable hourDrawable;
    public int secondTop = 0;
    public Drawable secondDrawable;
    /**
     * Copied from the desktop config in the constructor and again by refreshSecondSupport; the
     * second-hand drawers check it every call.
     */
    public boolean secondSupported = false;
    /**
     * Static map, keyed by morph state (3 to 6), of hand offsets for the explore paths.
     * initClockStates refills it each time an instance is built, and ThemeXmlHandler.endDocument
     * overwrites one entry when applyGlobal is set.
     */
    public static HashMap<Integer, ClockOffsets> clockOffsetsByState = new HashMap();
    /**
     * Per-morph-state images for the explore paths. initClockStates creates empty entries for
     * states 3 to 6, and createExploreIcon fills the entry for the state it is given.
     */
    public HashMap<Integer, ClockBitmaps> bitmapsByState = new HashMap();
    /**
     * Morph state of the last getSharpIcon call, which picks the style subdirectory the sharp
     * images and manifest are read from.
     */
    public int morphState = 3;

    /**
     * Separate copy of the clock settings and images used only by the sharp-icon path, so a sharp
     * icon never changes the fields the other paths draw with. Unlike the outer field,
     * clockEnabled defaults to true here. The static accessors take the state explicitly and
     * return the value they were given.
     */
    public static class SharpClockState {
        public Bitmap dialBitmap;
        public Bitmap centerBitmap;
        public Bitmap minuteBitmap;
        public Bitmap hourBitmap;
        public Paint paint;
        public DrawFilter drawFilter;
        public Drawable hourDrawable;
        public Drawable minuteDrawable;
        public Drawable secondDrawable;
        public Rect clipRect;
        public boolean clockEnabled = true;
        public boolean secondEnabledByTheme = true;
        public int hourLeft = 0;
        public int hourTop = 0;
        public int minuteLeft = 0;
        public int minuteTop = 0;
        public int secondLeft = 0;
        public int secondTop = 0;
        public final int styleBitmap = 1;
        public final int styleDrawable = 2;
        public int clockStyle = 2;

        public static int getMinuteTop(SharpClockState state) {
            return state.minuteTop;
        }

        public static int setMinuteTop(SharpClockState state, int value) {
            state.minuteTop = value;
            return value;
        }

        public static int getHourLeft(SharpClockState state) {
            return state.hourLeft;
        }

        public static int setHourLeft(SharpClockState state, int value) {
            state.hourLeft = value;
            return value;
        }

        public static int getHourTop(SharpClockState state) {
            return state.hourTop;
        }

        public static int setHourTop(SharpClockState state, int value) {
            state.hourTop = value;
            return value;
        }

        public static int setSecondLeft(SharpClockState state, int value) {
            state.secondLeft = value;
            return value;
        }

        public static int setSecondTop(SharpClockState state, int value) {
            state.secondTop = value;
            return value;
        }

        public static boolean isClockEnabled(SharpClockState state) {
            return state.clockEnabled;
        }

        public static boolean setClockEnabled(SharpClockState state, boolean value) {
            state.clockEnabled = value;
            return value;
        }

        public static Bitmap getDialBitmap(SharpClockState state) {
            return state.dialBitmap;
        }

        public static Bitmap setDialBitmap(SharpClockState state, Bitmap value) {
            state.dialBitmap = value;
            return value;
        }

        public static Bitmap getHourBitmap(SharpClockState state) {
            return state.hourBitmap;
        }

        public static Bitmap setHourBitmap(SharpClockState state, Bitmap value) {
            state.hourBitmap = value;
            return value;
        }

        public static Bitmap getMinuteBitmap(SharpClockState state) {
            return state.minuteBitmap;
        }

        public static Bitmap setMinuteBitmap(SharpClockState state, Bitmap value) {
            state.minuteBitmap = value;
            return value;
        }

        public static Bitmap getCenterBitmap(SharpClockState state) {
            return state.centerBitmap;
        }

        public static Bitmap setCenterBitmap(SharpClockState state, Bitmap value) {
            state.centerBitmap = value;
            return value;
        }

        public static DrawFilter getDrawFilter(SharpClockState state) {
            return state.drawFilter;
        }

        public static DrawFilter setDrawFilter(SharpClockState state, DrawFilter value) {
            state.drawFilter = value;
            return value;
        }

        public static Rect getClipRect(SharpClockState state) {
            return state.clipRect;
        }

        public static Rect setClipRect(SharpClockState state, Rect value) {
            state.clipRect = value;
            return value;
        }

        public static Paint getPaint(SharpClockState state) {
            return state.paint;
        }

        public static Paint setPaint(SharpClockState state, Paint value) {
            state.paint = value;
            return value;
        }

        public static int getClockStyle(SharpClockState state) {
            return state.clockStyle;
        }

        public static Drawable getHourDrawable(SharpClockState state) {
            return state.hourDrawable;
        }

        public static Drawable setHourDrawable(SharpClockState state, Drawable value) {
            state.hourDrawable = value;
            return value;
        }

        public static Drawable getMinuteDrawable(SharpClockState state) {
            return state.minuteDrawable;
        }

        public static Drawable setMinuteDrawable(SharpClockState state, Drawable value) {
            state.minuteDrawable = value;
            return value;
        }

        public static boolean isSecondEnabledByTheme(SharpClockState state) {
            return state.secondEnabledByTheme;
        }

        public static boolean setSecondEnabledByTheme(SharpClockState state, boolean value) {
            state.secondEnabledByTheme = value;
            return value;
        }

        public static Drawable setSecondDrawable(SharpClockState state, Drawable value) {
            state.secondDrawable = value;
            return value;
        }

        public static int getMinuteLeft(SharpClockState state) {
            return state.minuteLeft;
        }

        public static int setMinuteLeft(SharpClockState state, int value) {
            state.minuteLeft = value;
            return value;
        }
    }

    /**
     * Hand offsets for one morph state, read by the explore drawing code through the static
     * getters. The field defaults are overwritten for every state by initClockStates.
     */
    public static class ClockOffsets {
        public int hourLeft = -3;
        public int hourTop = -9;
        public int minuteLeft = -2;
        public int minuteTop = -9;
        public int secondLeft = -2;
        public int secondTop = -2;

        public static int getHourLeft(ClockOffsets x0) {
            return x0.hourLeft;
        }

        public static int getHourTop(ClockOffsets x0) {
            return x0.hourTop;
        }

        public static int getMinuteLeft(ClockOffsets x0) {
            return x0.minuteLeft;
        }

        public static int getMinuteTop(ClockOffsets x0) {
            return x0.minuteTop;
        }

        public static int getSecondLeft(ClockOffsets x0) {
            return x0.secondLeft;
        }

        public static int getSecondTop(ClockOffsets x0) {
            return x0.secondTop;
        }

        /**
         * Formats the six offsets as label and value pairs joined by semicolons, for log output.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mHourLeftOffset ").append(this.hourLeft);
            sb.append(";");
            sb.append("mHourTopOffset ").append(this.hourTop);
            sb.append(";");
            sb.append("mMinuteLeftOffset ").append(this.minuteLeft);
            sb.append(";");
            sb.append("mMinuteTopOffset ").append(this.minuteTop);
            sb.append(";");
            sb.append("mSecondTopOffset ").append(this.secondLeft);
            sb.append(";");
            sb.append("mSecondTopOffset ").append(this.secondTop);
            return sb.toString();
        }

        public static int setHourLeft(ClockOffsets x0, int x1) {
            x0.hourLeft = x1;
            return x1;
        }

        public static int setHourTop(ClockOffsets x0, int x1) {
            x0.hourTop = x1;
            return x1;
        }

        public static int setMinuteLeft(ClockOffsets x0, int x1) {
            x0.minuteLeft = x1;
            return x1;
        }

        public static int setMinuteTop(ClockOffsets x0, int x1) {
            x0.minuteTop = x1;
            return x1;
        }

        public static int setSecondLeft(ClockOffsets x0, int x1) {
            x0.secondLeft = x1;
            return x1;
        }

        public static int setSecondTop(ClockOffsets x0, int x1) {
            x0.secondTop = x1;
            return x1;
        }
    }

    /**
     * Dial bitmap plus the hour, minute and second drawables for one morph state.
     * createExploreIcon fills it, and drawExploreClock and createExploreClockBitmap read it.
     */
    public static class ClockBitmaps {
        public Bitmap dialBitmap;
        public BitmapDrawable hourDrawable;
        public BitmapDrawable minuteDrawable;
        public BitmapDrawable secondDrawable;

        public static Bitmap getDialBitmap(ClockBitmaps x0) {
            return x0.dialBitmap;
        }

        public static BitmapDrawable getHourDrawable(ClockBitmaps x0) {
            return x0.hourDrawable;
        }

        public static BitmapDrawable getMinuteDrawable(ClockBitmaps x0) {
            return x0.minuteDrawable;
        }

        public static BitmapDrawable getSecondDrawable(ClockBitmaps x0) {
            return x0.secondDrawable;
        }

        /**
         * Recycles the dial once, skipping it if it is already recycled, then drops the three hand
         * drawables without recycling their bitmaps. Afterwards getDialBitmap returns null, so
         * createExploreClockBitmap returns null until createExploreIcon fills the entry again.
         */
        public void release() {
            if (this.dialBitmap != null && !this.dialBitmap.isRecycled()) {
                this.dialBitmap.recycle();
                this.dialBitmap = null;
            }
            this.hourDrawable = null;
            this.minuteDrawable = null;
            this.secondDrawable = null;
        }

        public static Bitmap setDialBitmap(ClockBitmaps x0, Bitmap x1) {
            x0.dialBitmap = x1;
            return x1;
        }

        public static BitmapDrawable setHourDrawable(ClockBitmaps x0, BitmapDrawable x1) {
            x0.hourDrawable = x1;
            return x1;
        }

        public static BitmapDrawable setMinuteDrawable(ClockBitmaps x0, BitmapDrawable x1) {
            x0.minuteDrawable = x1;
            return x1;
        }

        public static BitmapDrawable setSecondDrawable(ClockBitmaps x0, BitmapDrawable x1) {
            x0.secondDrawable = x1;
            return x1;
        }
    }

    /**
     * SAX handler for the sharp manifest. It writes each recognised value straight into the outer
     * instance's sharpState as text arrives, so values parsed before an error stay applied.
     */
    public class ClockManifestHandler extends DefaultHandler {
        public String curTag;

        public ClockManifestHandler() {
        }

        public void startElement(String s, String s1, String name,
                Attributes attributes) {
            // Remembers the element's local name so that the text delivered next can be matched to
            // it.
            this.curTag = s1;
        }

        public void endElement(String uri, String localName, String name) {
            // Clearing the tag makes whitespace between elements land in the unknown-tag branch,
            // which only logs, instead of being parsed as the previous element's value.
            this.curTag = null;
        }

        /**
         * Booleans go through Boolean.parseBoolean, so any text other than "true" (ignoring case)
         * becomes false. A non-numeric offset makes Integer.parseInt throw, which ends the parse
         * and is caught in parseSharpManifest.
         */
        public void characters(char[] ch, int start, int length) {
            String value = new String(ch, start, length);
            if ("enableClock".equals(this.curTag)) {
                IxviVexIcon.SharpClockState.setClockEnabled(IxviVexIcon.getSharpState(IxviVexIcon.this),
                        Boolean.parseBoolean(value));
            } else if ("enableSecond".equals(this.curTag)) {
                IxviVexIcon.SharpClockState
                        .setSecondEnabledByTheme(IxviVexIcon.getSharpState(IxviVexIcon.this),
                                Boolean.parseBoolean(value));
            } else if ("hourleftoffset".equals(this.curTag)) {
                IxviVexIcon.SharpClockState.setHourLeft(IxviVexIcon.getSharpState(IxviVexIcon.this),
                        Integer.parseInt(value));
            } else if ("hourtopoffset".equals(this.curTag)) {
                IxviVexIcon.SharpClockState.setHourTop(IxviVexIcon.getSharpState(IxviVexIcon.this),
                        Integer.parseInt(value));
            } else if ("centerleftoffset".equals(this.curTag)) {
                IxviVexIcon.SharpClockState.setSecondLeft(IxviVexIcon.getSharpState(IxviVexIcon.this),
                        Integer.parseInt(value));
            } else if ("centertopoffset".equals(this.curTag)) {
                IxviVexIcon.SharpClockState.setSecondTop(IxviVexIcon.getSharpState(IxviVexIcon.this),
                        Integer.parseInt(value));
            } else if ("minleftoffset".equals(this.curTag)) {
                IxviVexIcon.SharpClockState.setMinuteLeft(IxviVexIcon.getSharpState(IxviVexIcon.this),
                        Integer.parseInt(value));
            } else if ("mintopoffset".equals(this.curTag)) {
                IxviVexIcon.SharpClockState.setMinuteTop(IxviVexIcon.getSharpState(IxviVexIcon.this),
                        Integer.parseInt(value));
            } else if (AppLogger.vlogEnabled) {
                AppLogger.verbose(IxviVexIcon.getLogTag(), "unknow tag " + this.curTag + " is found when read theme");
            }
        }
    }

    /**
     * SAX handler for the main manifest. Unlike ClockManifestHandler, it gathers values in its own
     * fields and applies them only in endDocument, so a parse that throws partway changes nothing.
     */
    public class ThemeXmlHandler extends DefaultHandler {
        public boolean applyGlobal;
        public String curTag;
        public int morphState;
        public boolean ignoreState;
        /**
         * Defaults used when the manifest omits a tag: the clock and second hand stay enabled and
         * every offset is 0.
         */
        public boolean enableClock = true;
        public boolean enableSecond = true;
        public int hourLeft = 0;
        public int hourTop = 0;
        public int minuteLeft = 0;
        public int minuteTop = 0;
        public int centerLeft = 0;
        public int centerTop = 0;

        /**
         * applyGlobal picks where the offsets go in endDocument; morphState and ignoreState pick
         * which shared ClockOffsets entry, if any, receives them.
         */
        public ThemeXmlHandler(boolean applyGlobal, int morphState, boolean ignoreState) {
            this.applyGlobal = applyGlobal;
            this.morphState = morphState;
            this.ignoreState = ignoreState;
        }

        public void startElement(String s, String s1, String name,
                Attributes attributes) {
            this.curTag = s1;
        }

        public void endElement(String uri, String localName, String name) {
            this.curTag = null;
        }

        public void characters(char[] ch, int start, int length) {
            String value = new String(ch, start, length);
            if ("enableClock".equals(this.curTag)) {
                this.enableClock = Boolean.parseBoolean(value);
            } else if ("enableSecond".equals(this.curTag)) {
                this.enableSecond = Boolean.parseBoolean(value);
            } else if ("hourleftoffset".equals(this.curTag)) {
                this.hourLeft = Integer.parseInt(value);
            } else if ("hourtopoffset".equals(this.curTag)) {
                this.hourTop = Integer.parseInt(value);
            } else if ("centerleftoffset".equals(this.curTag)) {
                this.centerLeft = Integer.parseInt(value);
            } else if ("centertopoffset".equals(this.curTag)) {
                this.centerTop = Integer.parseInt(value);
            } else if ("minleftoffset".equals(this.curTag)) {
                this.minuteLeft = Integer.parseInt(value);
            } else if ("mintopoffset".equals(this.curTag)) {
                this.minuteTop = Integer.parseInt(value);
            } else if (AppLogger.vlogEnabled) {
                // Logs under the literal tag rather than logTag, unlike the sharp handler.
                AppLogger.verbose("Launcher.IxviVexIcon", "unknow tag " + this.curTag + " is found when read theme");
            }
        }

        /**
         * Both enable flags are applied in every case. With applyGlobal false the offsets go to
         * the instance fields, with the centre pair becoming the second-hand offsets. With
         * applyGlobal true, a valid state and ignoreState false, they replace the static
         * ClockOffsets for that state. Otherwise the offsets are dropped.
         */
        public void endDocument() {
            IxviVexIcon.setClockEnabled(IxviVexIcon.this, this.enableClock);
            IxviVexIcon.setSecondEnabledByTheme(IxviVexIcon.this, this.enableSecond);
            if (!this.applyGlobal) {
                IxviVexIcon.this.hourLeft = this.hourLeft;
                IxviVexIcon.this.hourTop = this.hourTop;
                IxviVexIcon.this.minuteLeft = this.minuteLeft;
                IxviVexIcon.this.minuteTop = this.minuteTop;
                IxviVexIcon.this.secondLeft = this.centerLeft;
                IxviVexIcon.this.secondTop = this.centerTop;
                return;
            } else if (this.morphState != Integer.MIN_VALUE && !this.ignoreState) {
                // For a state with no entry (anything outside 3 to 6) the lookup yields null and
                // the first setter throws a NullPointerException, which the catch in parseManifest
                // swallows after the enable flags are already set.
                ClockOffsets clockOffsets = (ClockOffsets) IxviVexIcon.getClockOffsets().get(Integer.valueOf(this.morphState));
                ClockOffsets.setHourLeft(clockOffsets, this.hourLeft);
                ClockOffsets.setHourTop(clockOffsets, this.hourTop);
                ClockOffsets.setMinuteLeft(clockOffsets, this.minuteLeft);
                ClockOffsets.setMinuteTop(clockOffsets, this.minuteTop);
                ClockOffsets.setSecondLeft(clockOffsets, this.centerLeft);
                ClockOffsets.setSecondTop(clockOffsets, this.centerTop);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Lazily creates the shared instance with double-checked locking. The ComponentName is only
     * used by the call that creates the instance; later calls return the existing one whatever
     * name they pass.
     */
    public static IxviVexIcon getInstance(ComponentName cn) {
        if (sInstance == null) {
            synchronized (IxviVexIcon.class) {
                if (sInstance == null) {
                    sInstance = new IxviVexIcon(cn);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the second-hand flags before initClockStates. That call also resets the static
     * per-state offsets, so creating an instance discards offsets written there by earlier
     * manifest parses.
     */
    public IxviVexIcon(ComponentName name) {
        this.componentName = name;
        this.secondSupported = LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicSecondEnabled();
        this.secondEnabledByTheme = !LauncherEnvironment.getInstance().isOverseas();
        initClockStates();
        AppLogger.logd("Launcher.IxviVexIcon",
                "support dynamic second " + this.secondSupported + ";is dynamic clock Second enabled by theme " + this.secondEnabledByTheme);
    }

    public void refreshSecondSupport() {
        this.secondSupported = LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicSecondEnabled();
    }

    /**
     * Returns the dial with hands for the current time, or the bare dial under direct rendering,
     * or null when the clock is disabled or any of the hour, minute or dial images cannot be
     * loaded. As side effects it fills the instance hand drawables, second drawable, paint, clip
     * rect and draw filter that the live drawing methods read later.
     */
    @Override
    public Bitmap createDynamicIcon(Context context, boolean draw, int morphState, int variant) {
        AppLogger.logd("Launcher.IxviVexIcon", "createDynamicIcon " + draw + ";morphState " + morphState);
        // A real morph state (anything but Integer.MIN_VALUE) together with draw=true goes to the
        // per-state explore path, which does not check the flag below first.
        if (draw && morphState != Integer.MIN_VALUE) {
            return createExploreIcon(context, morphState, variant);
        }
        AppLogger.logd("Launcher.IxviVexIcon", "createDynamicIcon isIxviVexEnabled " + this.clockEnabled);
        if (!this.clockEnabled) {
            return null;
        }
        AppLogger.logd("Launcher.IxviVexIcon", "createDynamicIcon...");
        Bitmap dialBitmap;
        String iconPrefixPath = getIconPrefix();
        // Target size for scaling the dial. Under the theme named THEME_NBA the width of the
        // default icon background replaces the dimension resource, when that resource loads.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size_default);
        String themeName = (String) SystemPropertyReader.getProperty("persist.sys.theme", "unknown");
        if ("THEME_NBA".equals(themeName)) {
            Bitmap b = BitmapUtils.loadResourceIcon(context.getResources(), R.drawable.icon_default_bg,
                    "VSCreateDynamicIcon");
            if (b != null) {
                iconSize = b.getWidth();
            }
        }
        // Maps exact densities 1.5, 2, 3 and 4 to sw360dp density folders. For any other density
        // the variable stays null and StringBuilder appends the text "null", so the first load
        // usually misses and the fallback path without a density folder is tried.
        float density = context.getResources().getDisplayMetrics().density;
        String moreBigDpiDir = null;
        if (density == 1.5f) {
            moreBigDpiDir = "res/drawable-sw360dp-hdpi/";
        } else if (density == 2.0f) {
            moreBigDpiDir = "res/drawable-sw360dp-xhdpi/";
        } else if (density == 3.0f) {
            moreBigDpiDir = "res/drawable-sw360dp-xxhdpi/";
        } else if (density == 4.0f) {
            moreBigDpiDir = "res/drawable-sw360dp-xxxhdpi/";
        }
        String iconNameSuffix = getDialImageName();
        StringBuilder dialPath = new StringBuilder();
        // Paths have the form prefix + package name + "/" + density folder + file name; the
        // fallbacks below drop the density folder.
        dialPath.append(iconPrefixPath).append(this.componentName.getPackageName()).append("/").append(moreBigDpiDir).append(iconNameSuffix);
        StringBuilder minutePath = new StringBuilder();
        minutePath.append(iconPrefixPath).append(this.componentName.getPackageName()).append("/").append(moreBigDpiDir).append("clock_minute.png");
        StringBuilder hourPath = new StringBuilder();
        hourPath.append(iconPrefixPath).append(this.componentName.getPackageName()).append("/").append(moreBigDpiDir).append("clock_hour.png");
        StringBuilder secondPath = new StringBuilder();
        secondPath.append(iconPrefixPath).append(this.componentName.getPackageName()).append("/").append(moreBigDpiDir).append("clock_dial_center.png");
        // Each image is tried first in the density folder and then directly under the package
        // folder. Only the fallback attempts log whether they succeeded.
        this.dialBitmap = BitmapUtils.loadFileIcon(dialPath.toString(), "VSClockCreate_1");
        if (this.dialBitmap == null) {
            AppLogger.logd("Launcher.IxviVexIcon", "mDialBitmap is null. dialPath: " + dialPath.toString());
            StringBuilder dialPathOrigin = new StringBuilder();
            dialPathOrigin.append(iconPrefixPath).append(this.componentName.getPackageName()).append("/").append(iconNameSuffix);
            this.dialBitmap = BitmapUtils.loadFileIcon(dialPathOrigin.toString(), "VSClockCreate_2");
            AppLogger.logd("Launcher.IxviVexIcon",
                    "mDialBitmap is null " + (this.dialBitmap == null) + ";dialPath: " + dialPathOrigin.toString());
        }
        this.hourBitmap = BitmapUtils.loadFileIcon(hourPath.toString(), "VSClockCreate_3");
        if (this.hourBitmap == null) {
            StringBuilder hourPathOrigin = new StringBuilder();
            hourPathOrigin.append(iconPrefixPath).append(this.componentName.getPackageName()).append("/").append("clock_hour.png");
            this.hourBitmap = BitmapUtils.loadFileIcon(hourPathOrigin.toString(), "VSClockCreate_4");
            AppLogger.logd("Launcher.IxviVexIcon",
                    "mHourBitmap is null " + (this.hourBitmap == null) + ";hourPath: " + hourPathOrigin.toString());
        }
        this.minuteBitmap = BitmapUtils.loadFileIcon(minutePath.toString(), "VSClockCreate_5");
        if (this.minuteBitmap == null) {
            StringBuilder minutePathOrigin = new StringBuilder();
            minutePathOrigin.append(iconPrefixPath).append(this.componentName.getPackageName()).append("/").append("clock_minute.png");
            this.minuteBitmap = BitmapUtils.loadFileIcon(minutePathOrigin.toString(), "VSClockCreate_6");
            AppLogger.logd("Launcher.IxviVexIcon",
                    "mMinuteBitmap is null " + (this.minuteBitmap == null) + ";minutePath: " + minutePathOrigin.toString());
        }
        this.secondBitmap = BitmapUtils.loadFileIcon(secondPath.toString(), "VSClockCreate_7");
        if (this.secondBitmap == null) {
            StringBuilder secondPathOrigin = new StringBuilder();
            secondPathOrigin.append(iconPrefixPath).append(this.componentName.getPackageName()).append("/").append("clock_dial_center.png");
            this.secondBitmap = BitmapUtils.loadFileIcon(secondPathOrigin.toString(), "VSClockCreate_8");
            AppLogger.logd("Launcher.IxviVexIcon",
                    "mSecondBitmap is null " + (this.secondBitmap == null) + ";secondPath " + secondPathOrigin.toString());
        }
        // The dial is rescaled to iconSize only when the display scale is not the default one; the
        // hand images keep their file size.
        if (!DisplayHelper.getInstance().isScaleDefault()) {
            this.dialBitmap = BitmapUtils.scaleTo(this.dialBitmap, iconSize, iconSize);
        }
        // The hour, minute and dial images are required, but the centre image is optional. Missing
        // or recycled required images make the caller fall back to the default icon.
        if (this.hourBitmap == null || this.hourBitmap.isRecycled() || this.minuteBitmap == null || this.minuteBitmap.isRecycled() || this.dialBitmap == null
                || this.dialBitmap.isRecycled()) {
            AppLogger.logd("Launcher.IxviVexIcon",
                    "createDynamicIcon can not create dynamic icon, so display default icon +mHourBitmap " + this.hourBitmap + " mMinuteBitmap "
                            + this.minuteBitmap + " mDialBitmap " + this.dialBitmap);
            return null;
        }
        Bitmap clockIcon = null;
        // Overseas devices get a single static snapshot drawn here. The hand drawables, paint and
        // clip rect are not set up on this path, so the live drawing methods have nothing to draw
        // from after it.
        if (LauncherEnvironment.getInstance().isOverseas()) {
            AppLogger.logd("Launcher.IxviVexIcon", "createDynamicIcon  oversea");
            Canvas c = new Canvas();
            CanvasUtils.prepareCanvas(c);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            calendar.get(Calendar.SECOND);
            int milliseconds = calendar.get(Calendar.MILLISECOND) / 50;
            // Example at 3:30: the hour hand is at 3*30 + 30/60*30 + 180 = 285 degrees and the
            // minute hand at 30*6 + 180 = 360. The extra 180 turns hand images, drawn from the
            // centre downwards, to point up at minute 0.
            float angleHour = hour * 30.0f + minute / 60.0f * 30.0f + 180.0f;
            float angleMinute = minute * 6.0f + 180.0f;
            try {
                Bitmap result = Bitmap.createBitmap(this.dialBitmap.getWidth(), this.dialBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                c.setBitmap(result);
                Rect contentBounds = new Rect();
                IconProcessUtil.computeContentBounds(this.dialBitmap, contentBounds);
                int[] centerLocation = {this.dialBitmap.getWidth() / 2, this.dialBitmap.getHeight() / 2};
                c.drawBitmap(this.dialBitmap, 0.0f, 0.0f, paint);
                c.save();
                // Each hand is rotated about a point on the centre row, shifted by its left offset
                // plus half its width. With a 192 px dial, minuteLeft -2 and a hand 8 px wide, the
                // pivot x is 96 - 2 + 4 = 98.
                c.rotate(angleMinute, centerLocation[0] + this.minuteLeft + this.minuteBitmap.getWidth() * 1.0f / 2.0f,
                        centerLocation[1]);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                c.drawBitmap(this.minuteBitmap, centerLocation[0] + this.minuteLeft, centerLocation[1] + this.minuteTop,
                        paint);
                c.restore();
                c.save();
                c.rotate(angleHour, centerLocation[0] + this.hourLeft + this.hourBitmap.getWidth() * 1.0f / 2.0f,
                        centerLocation[1]);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                c.drawBitmap(this.hourBitmap, centerLocation[0] + this.hourLeft, centerLocation[1] + this.hourTop,
                        paint);
                c.restore();
                return result;
            } catch (Exception e) {
                AppLogger.errorWithThrowable("Launcher.IxviVexIcon", "error", e);
                return null;
            }
        }
        // The draw filter, clip rect and paint are created once and then shared by every later
        // draw; the live drawing methods use them without null checks.
        if (this.drawFilter == null) {
            this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        }
        if (this.clipRect == null) {
            this.clipRect = new Rect();
        }
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }
        Resources res = LauncherApplication.getInstance().getResources();
        // In drawable style the hands are wrapped as TargetDensityDrawable and the bitmap fields
        // are cleared. After this, drawBitmapClock would find no bitmaps, and secondBitmap is null
        // for the bitmap branch of drawSecondHand.
        if (this.clockStyle == 2) {
            this.hourDrawable = new TargetDensityDrawable(res, this.hourBitmap);
            this.minuteDrawable = new TargetDensityDrawable(res, this.minuteBitmap);
            // The second drawable is replaced only when a centre image loaded and the theme
            // enables seconds; otherwise the field keeps whatever it held before.
            if (!(this.secondBitmap == null || !this.secondEnabledByTheme)) {
                this.secondDrawable = new TargetDensityDrawable(res, this.secondBitmap);
            }
            this.hourBitmap = null;
            this.minuteBitmap = null;
            this.secondBitmap = null;
        } else {
            this.hourDrawable = null;
            this.minuteDrawable = null;
            this.secondDrawable = null;
        }
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        boolean hasDrawIcon = false;
        // A themed dial is prepared in one of three cases: monster dynamic icons (resized to the
        // default size), live-icon mode (loaded through the icon pipeline), or the OriginOS
        // rectangle style when draw is false. Live-icon mode sets hasDrawIcon, which blocks the
        // third case.
        if (VirtualSystemThemeUtils.hasMonsterDynamicIcons() && this.dialBitmap != null) {
            clockIcon = IconProcessUtil.resizeIconToDefault(context, new TargetDensityDrawable(res, this.dialBitmap));
        } else if (env.getDesktopConfigHelper().isLiveIconMode() && this.dialBitmap != null) {
            hasDrawIcon = true;
            clockIcon = IconProcessUtil.loadIconBitmap(context, new TargetDensityDrawable(res, this.dialBitmap));
        }
        boolean isOriginOSThemeRectangleStyle = VirtualSystemThemeUtils.isOriginOsThemeActive();
        AppLogger.logd("Launcher.IxviVexIcon", "hasDrawIcon " + hasDrawIcon + ";isOriginOSThemeRectangleStyle " + isOriginOSThemeRectangleStyle);
        if (!hasDrawIcon && this.dialBitmap != null && isOriginOSThemeRectangleStyle && !draw) {
            clockIcon = IconProcessUtil.loadIconBitmap(context, new TargetDensityDrawable(res, this.dialBitmap));
        }
        // The return value is taken from the current dial before any swap. Under direct rendering
        // that is the bare dial, because the hands are drawn live later; otherwise it is a
        // time-stamped composite. A themed clockIcon then replaces dialBitmap for later composites
        // only.
        if (this.isDirectRender) {
            dialBitmap = this.dialBitmap;
            if (clockIcon == null) {
                return dialBitmap;
            }
            this.dialBitmap = clockIcon;
            return dialBitmap;
        }
        dialBitmap = createClockBitmap(true, null);
        if (clockIcon == null) {
            return dialBitmap;
        }
        this.dialBitmap = clockIcon;
        return dialBitmap;
    }

    /**
     * Builds the icon for the sharp style of one morph state, with everything read from that
     * state's theme folder and kept in sharpState. The manifest is parsed before any image loads
     * so that enableClock=false stops early. A missing manifest is caught during parsing, and the
     * state keeps its previous flag, which is true by default.
     */
    @Override
    public Bitmap getSharpIcon(Context context, int morphState) {
        this.morphState = morphState;
        if (this.sharpState == null) {
            this.sharpState = new SharpClockState();
        }
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        // The folder is the theme base path + style directory + morph state +
        // "/icons/dynamic_icon/"; the package name and file names are added below.
        String rootFileDirWithState = VirtualSystemThemeUtils.getThemeBasePath() + VirtualSystemThemeUtils.getStyleDirectory()
                + this.morphState + "/icons/dynamic_icon/";
        File file = new File(rootFileDirWithState + this.componentName.getPackageName() + "/manifest.xml");
        AppLogger.logd(logTag, "path " + file.getPath());
        parseSharpManifest(file);
        AppLogger.logd(logTag, "createDynamicIcon isIxviVexEnabled " + SharpClockState.isClockEnabled(this.sharpState));
        if (!SharpClockState.isClockEnabled(this.sharpState)) {
            return null;
        }
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size_default);
        String themeName = (String) SystemPropertyReader.getProperty("persist.sys.theme", "unknown");
        if ("THEME_NBA".equals(themeName)) {
            Bitmap b = BitmapUtils.loadResourceIcon(context.getResources(), R.drawable.icon_default_bg,
                    "VS getSharpIcon");
            if (b != null) {
                iconSize = b.getWidth();
            }
        }
        float density2 = context.getResources().getDisplayMetrics().density;
        String moreBigDpiDir = null;
        // Same density-to-folder mapping as createDynamicIcon, including the "null" folder text
        // for other densities.
        if (density2 == 1.5f) {
            moreBigDpiDir = "res/drawable-sw360dp-hdpi/";
        } else if (density2 == 2.0f) {
            moreBigDpiDir = "res/drawable-sw360dp-xhdpi/";
        } else if (density2 == 3.0f) {
            moreBigDpiDir = "res/drawable-sw360dp-xxhdpi/";
        } else if (density2 == 4.0f) {
            moreBigDpiDir = "res/drawable-sw360dp-xxxhdpi/";
        }
        String dialImageName = getDialImageName();
        StringBuilder dialPath = new StringBuilder();
        dialPath.append(rootFileDirWithState).append(this.componentName.getPackageName()).append("/").append(moreBigDpiDir).append(dialImageName);
        StringBuilder minutePath = new StringBuilder();
        minutePath.append(rootFileDirWithState).append(this.componentName.getPackageName()).append("/").append(moreBigDpiDir).append("clock_minute.png");
        StringBuilder hourPath = new StringBuilder();
        hourPath.append(rootFileDirWithState).append(this.componentName.getPackageName()).append("/").append(moreBigDpiDir).append("clock_hour.png");
        StringBuilder centerPath = new StringBuilder();
        centerPath.append(rootFileDirWithState).append(this.componentName.getPackageName()).append("/").append(moreBigDpiDir).append("clock_dial_center.png");
        // The same two-step fallback as createDynamicIcon, with the centre image taking the place
        // of the second-hand image.
        SharpClockState.setDialBitmap(this.sharpState, BitmapUtils.loadFileIcon(dialPath.toString(), "VSClockSharpIcon_1"));
        if (SharpClockState.getDialBitmap(this.sharpState) == null) {
            AppLogger.logd(logTag, "mDialBitmap is null. dialPath: " + dialPath.toString());
            StringBuilder dialPathOrigin = new StringBuilder();
            dialPathOrigin.append(rootFileDirWithState).append(this.componentName.getPackageName()).append("/").append(dialImageName);
            SharpClockState.setDialBitmap(this.sharpState,
                    BitmapUtils.loadFileIcon(dialPathOrigin.toString(), "VSClockSharpIcon_2"));
        }
        SharpClockState.setHourBitmap(this.sharpState,
                BitmapUtils.loadFileIcon(hourPath.toString(), "VSClockSharpIcon_3"));
        if (SharpClockState.getHourBitmap(this.sharpState) == null) {
            StringBuilder hourPathOrigin = new StringBuilder();
            hourPathOrigin.append(rootFileDirWithState).append(this.componentName.getPackageName()).append("/").append("clock_hour.png");
            SharpClockState.setHourBitmap(this.sharpState,
                    BitmapUtils.loadFileIcon(hourPathOrigin.toString(), "VSClockSharpIcon_4"));
        }
        SharpClockState.setMinuteBitmap(this.sharpState,
                BitmapUtils.loadFileIcon(minutePath.toString(), "VSClockSharpIcon_5"));
        if (SharpClockState.getMinuteBitmap(this.sharpState) == null) {
            StringBuilder minutePathOrigin = new StringBuilder();
            minutePathOrigin.append(rootFileDirWithState).append(this.componentName.getPackageName()).append("/").append("clock_minute.png");
            SharpClockState.setMinuteBitmap(this.sharpState,
                    BitmapUtils.loadFileIcon(minutePathOrigin.toString(), "VSClockSharpIcon_6"));
        }
        SharpClockState.setCenterBitmap(this.sharpState,
                BitmapUtils.loadFileIcon(centerPath.toString(), "VSClockSharpIcon_7"));
        if (SharpClockState.getCenterBitmap(this.sharpState) == null) {
            StringBuilder centerPathOrigin = new StringBuilder();
            centerPathOrigin.append(rootFileDirWithState).append(this.componentName.getPackageName()).append("/").append("clock_dial_center.png");
            SharpClockState.setCenterBitmap(this.sharpState,
                    BitmapUtils.loadFileIcon(centerPathOrigin.toString(), "VSClockSharpIcon_8"));
        }
        // Unlike createDynamicIcon, the dial is scaled to iconSize whatever the display scale is.
        SharpClockState.setDialBitmap(this.sharpState,
                BitmapUtils.scaleTo(SharpClockState.getDialBitmap(this.sharpState), iconSize, iconSize));
        // Only the hour, minute and dial images are required; a missing centre image just means no
        // second drawable.
        if (SharpClockState.getHourBitmap(this.sharpState) == null || SharpClockState.getMinuteBitmap(this.sharpState) == null
                || SharpClockState.getDialBitmap(this.sharpState) == null) {
            AppLogger.logd(logTag, "getSharpIcon can not create dynamic icon, so display default icon");
            return null;
        }
        Bitmap drawBitmap = null;
        if (SharpClockState.getDrawFilter(this.sharpState) == null) {
            SharpClockState.setDrawFilter(this.sharpState, new PaintFlagsDrawFilter(0, 3));
        }
        if (SharpClockState.getClipRect(this.sharpState) == null) {
            SharpClockState.setClipRect(this.sharpState, new Rect());
        }
        if (SharpClockState.getPaint(this.sharpState) == null) {
            SharpClockState.setPaint(this.sharpState, new Paint());
            SharpClockState.getPaint(this.sharpState).setAntiAlias(true);
        }
        // Same conversion as the instance path: in drawable style the hand bitmaps become
        // drawables and the bitmap references are dropped.
        if (SharpClockState.getClockStyle(this.sharpState) == 2) {
            SharpClockState.setHourDrawable(this.sharpState,
                    new TargetDensityDrawable(res, SharpClockState.getHourBitmap(this.sharpState)));
            SharpClockState.setMinuteDrawable(this.sharpState,
                    new TargetDensityDrawable(res, SharpClockState.getMinuteBitmap(this.sharpState)));
            if (!(SharpClockState.getCenterBitmap(this.sharpState) == null || !SharpClockState.isSecondEnabledByTheme(this.sharpState))) {
                SharpClockState.setSecondDrawable(this.sharpState,
                        new TargetDensityDrawable(res, SharpClockState.getCenterBitmap(this.sharpState)));
            }
            SharpClockState.setHourBitmap(this.sharpState, (Bitmap) null);
            SharpClockState.setMinuteBitmap(this.sharpState, (Bitmap) null);
            SharpClockState.setCenterBitmap(this.sharpState, (Bitmap) null);
        } else {
            SharpClockState.setHourDrawable(this.sharpState, (Drawable) null);
            SharpClockState.setMinuteDrawable(this.sharpState, (Drawable) null);
            SharpClockState.setSecondDrawable(this.sharpState, (Drawable) null);
        }
        LauncherEnvironment.getInstance();
        // Only the monster dynamic icon case produces a themed dial here; the live-icon and
        // OriginOS cases of createDynamicIcon are not repeated.
        if (VirtualSystemThemeUtils.hasMonsterDynamicIcons() && SharpClockState.getDialBitmap(this.sharpState) != null) {
            drawBitmap = IconProcessUtil.resizeIconToDefault(context,
                    new TargetDensityDrawable(res, SharpClockState.getDialBitmap(this.sharpState)));
        }
        Bitmap sharpBitmap;
        // As in createDynamicIcon, the returned bitmap is chosen before the themed dial replaces
        // the stored one.
        if (this.isDirectRender) {
            sharpBitmap = SharpClockState.getDialBitmap(this.sharpState);
            if (drawBitmap == null) {
                return sharpBitmap;
            }
            SharpClockState.setDialBitmap(this.sharpState, drawBitmap);
            return sharpBitmap;
        }
        sharpBitmap = createSharpClockBitmap(true, null);
        if (drawBitmap == null) {
            return sharpBitmap;
        }
        SharpClockState.setDialBitmap(this.sharpState, drawBitmap);
        return sharpBitmap;
    }

    /**
     * Parses the sharp manifest into sharpState. A missing file, malformed XML or bad number is
     * logged only when verbose logging is on, and any values applied before the error stay. The
     * stream is closed in every case.
     */
    public void parseSharpManifest(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            ClockManifestHandler handler = new ClockManifestHandler();
            parser.parse(inputStream, handler);
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debugWithThrowable(logTag, "parser dynamic icon manifest failed!", e);
            }
        } finally {
            Utilities2.closeQuietly(inputStream);
        }
    }

    /**
     * Same error handling as parseSharpManifest, but ThemeXmlHandler applies its values only when
     * the document ends, so a failed parse leaves the flags and offsets unchanged.
     */
    @Override
    public void parseManifest(File file, boolean applyGlobal, int morphState, boolean ignoreState) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            ThemeXmlHandler handler = new ThemeXmlHandler(applyGlobal, morphState, ignoreState);
            parser.parse(inputStream, handler);
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debugWithThrowable("Launcher.IxviVexIcon", "parser dynamic icon manifest failed!", e);
            }
        } finally {
            Utilities2.closeQuietly(inputStream);
        }
    }

    /**
     * Renders a hand-drawn snapshot at the drawable's intrinsic size: the drawable is drawn fully
     * opaque first, then the hands are drawn on top at the integer centre. For a 97 px wide
     * bitmap, 97 / 2 = 48, so the centre x is 48.0. Returns null for a missing, empty or recycled
     * drawable.
     */
    public Bitmap drawClockHandsToBitmap(BitmapDrawable drawable, boolean transparent, int defaultColor) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
            return null;
        }
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        CanvasUtils.prepareCanvas(c);
        c.save();
        drawable.setAlpha(255);
        drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        drawable.draw(c);
        c.restore();
        c.save();
        if (transparent) {
            // With transparent set, defaultColor is passed as the morph state that selects the
            // per-state images and offsets.
            drawExploreClock(drawable, c, (float) (bm.getWidth() / 2), (float) (bm.getHeight() / 2), 255, (int[]) null, 1.0f, defaultColor);
        } else {
            // The null time cache makes drawClockHands rebuild the composite. That method puts the
            // new bitmap into the drawable without drawing it again here, then draws the second
            // hand.
            drawClockHands(drawable, c, (float) (bm.getWidth() / 2), (float) (bm.getHeight() / 2), 255, (int[]) null, 1.0f);
        }
        c.restore();
        return bm;
    }

    /**
     * Under direct rendering the hands are drawn live via drawOriginThemeClock. Otherwise the
     * drawable's bitmap is replaced by a composite sized to its bounds whenever the hour or minute
     * changes, and the second hand is drawn on every call.
     */
    public void drawClockHands(BitmapDrawable drawable, Canvas canvas, float locationX, float locationY, int alpha, int[] timeHelper, float scale) {
        if (this.isDirectRender) {
            drawOriginThemeClock(canvas, locationX, locationY, alpha, scale);
            return;
        }
        boolean needDraw = true;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        // timeHelper caches the last rendered hour and minute and needs at least two elements.
        // Example: {3, 15} at 3:15 skips the rebuild; at 3:16 it becomes {3, 16} and the composite
        // is rebuilt. A null cache rebuilds on every call.
        if (timeHelper != null) {
            if (timeHelper[0] == hour && timeHelper[1] == minute) {
                needDraw = false;
            } else {
                timeHelper[0] = hour;
                timeHelper[1] = minute;
            }
        }
        if (needDraw) {
            Bitmap curBitmap = null;
            Rect bounds = drawable.getBounds();
            // createClockBitmap(false, bounds) scales the dial to the bounds, so the drawable
            // needs non-empty bounds.
            curBitmap = createClockBitmap(false, bounds);
            if (curBitmap == null) {
                AppLogger.logd("Launcher.IxviVexIcon", "createClockWithHourAndMinute return null");
                return;
            }
            // The bounds read before the rebuild are set again so that the new bitmap occupies the
            // same rect.
            drawable.setBounds(bounds);
            drawable.setBitmap(curBitmap);
        }
        drawSecondHand(canvas, locationX, locationY, alpha, scale);
    }

    /**
     * Draws the second hand rotated to the current second. The third parameter is used as the
     * alpha. Nothing is drawn when the clock is disabled, dynamic seconds are unsupported, the
     * theme disables seconds, or the image for the current style is missing.
     */
    public void drawSecondHand(Canvas canvas, float locationX, float locationY, int defaultColor, float scale) {
        if (!this.clockEnabled) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateClockWithSecond isIxviVexEnabled false");
        } else if (!this.secondSupported) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateClockWithSecond SupportDynamicSecond false");
        } else if (this.secondEnabledByTheme) {
            // Example: at 15 seconds the angle is 15*6 + 180 = 270 degrees; the 180 has the same
            // purpose as in the hour and minute angles.
            float degree = Calendar.getInstance().get(Calendar.SECOND) * 6.0f + 180.0f;
            if (this.clockStyle == 1) {
                if (this.secondBitmap == null) {
                    return;
                }
                // The theme-variant scale stretches only the height; a non-positive scale falls
                // back to 1.
                float ratioH = LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant()) * 1.0f;
                if (ratioH <= 0.0f) {
                    ratioH = 1.0f;
                }
                int width = (int) (this.secondBitmap.getWidth() * 1.0f);
                int height = (int) (this.secondBitmap.getHeight() * ratioH);
                canvas.save();
                canvas.setDrawFilter(this.drawFilter);
                float left = locationX + this.secondLeft * 1.0f;
                // The bitmap hand pivots on the middle of its own width at the centre row, whereas
                // the drawable branch below pivots on the centre point itself.
                canvas.rotate(degree, width * 0.5f + left, locationY);
                this.clipRect.left = (int) left;
                this.clipRect.top = (int) (locationY + this.secondTop * ratioH);
                this.clipRect.right = this.clipRect.left + width;
                this.clipRect.bottom = this.clipRect.top + height;
                if (this.paint != null) {
                    this.paint.setAlpha(defaultColor);
                }
                canvas.drawBitmap(this.secondBitmap, null, this.clipRect, this.paint);
            } else {
                if (this.secondDrawable == null) {
                    return;
                }
                float ratioH2 = LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant()) * 1.0f;
                if (ratioH2 <= 0.0f) {
                    ratioH2 = 1.0f;
                }
                this.secondDrawable.setAlpha(defaultColor);
                int width2 = this.secondDrawable.getIntrinsicWidth();
                int height2 = this.secondDrawable.getIntrinsicHeight();
                float left2 = this.secondLeft * 1.0f + locationX;
                canvas.save();
                canvas.setDrawFilter(this.drawFilter);
                canvas.rotate(degree, locationX, locationY);
                this.clipRect.left = (int) left2;
                this.clipRect.top = (int) (locationY + this.secondTop * ratioH2 * 1.0f);
                this.clipRect.right = this.clipRect.left + (int) (width2 * 1.0f / 1.0f);
                // The drawable's height is scaled by both the theme-variant ratio and the caller's
                // scale, while its width stays intrinsic. Example: 40 px tall, ratio 1.0, scale
                // 0.5 gives 20 px.
                this.clipRect.bottom = this.clipRect.top + (int) (height2 * ratioH2 / 1.0f * scale);
                this.secondDrawable.setBounds(this.clipRect);
                this.secondDrawable.draw(canvas);
            }
            // This restore pairs with the save in whichever branch ran; the early returns above
            // happen before any save, so the canvas stays balanced.
            canvas.restore();
        } else {
            AppLogger.logd("Launcher.IxviVexIcon", "updateClockWithSecond isIxviVexSecondEnabledByTheme false");
        }
    }

    /**
     * Explore counterpart of drawClockHands, driven by the images and offsets stored for one morph
     * state. It needs a valid state that has a ClockBitmaps entry; createExploreIcon must have
     * filled that entry for anything to be drawn.
     */
    public void drawExploreClock(BitmapDrawable drawable, Canvas canvas, float locationX, float locationY, int alpha, int[] timeHelper, float scale, int state) {
        if (state == Integer.MIN_VALUE) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClock, currentMorphState is invalid, so return");
            return;
        }
        ClockBitmaps clockExploreStruct = (ClockBitmaps) this.bitmapsByState.get(Integer.valueOf(state));
        ClockOffsets clockExploreXmlAttr = (ClockOffsets) clockOffsetsByState.get(Integer.valueOf(state));
        if (clockExploreStruct == null) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClock, exploreClockStruct is null, so return");
            return;
        }
        boolean needDraw = true;
        // Direct rendering draws the second, minute and hour hands live, with no composite and no
        // time cache.
        if (this.isDirectRender) {
            drawExploreClockWithOffset(canvas, clockExploreStruct, clockExploreXmlAttr,
                    locationX, locationY, alpha, scale, state);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        if (timeHelper != null) {
            if (timeHelper[0] == hour && timeHelper[1] == minute) {
                needDraw = false;
            } else {
                timeHelper[0] = hour;
                timeHelper[1] = minute;
            }
        }
        if (needDraw) {
            Bitmap curBitmap = null;
            Rect bounds = drawable.getBounds();
            AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClock " + bounds + "; " + drawable.getIntrinsicWidth() + "; "
                    + drawable.getIntrinsicHeight());
            curBitmap = createExploreClockBitmap(false, clockExploreStruct, clockExploreXmlAttr, bounds);
            if (curBitmap == null) {
                AppLogger.logd("Launcher.IxviVexIcon", "createExploreClockWithHourAndMinute return null");
                return;
            }
            AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClock " + bounds + "; " + curBitmap.getWidth() + "; "
                    + curBitmap.getHeight());
            // Without a time cache the fresh composite is drawn straight onto the canvas. With a
            // cache the bitmap is only swapped into the drawable, and drawing it is left to the
            // caller.
            if (timeHelper == null) {
                canvas.save();
                drawable.setBounds(bounds);
                drawable.setBitmap(curBitmap);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                drawable.setBounds(bounds);
                drawable.setBitmap(curBitmap);
            }
        }
        // The second hand is drawn on every call from the state's own second drawable and offsets,
        // even when the composite was not rebuilt.
        drawExploreSecondHand(ClockBitmaps.getSecondDrawable(clockExploreStruct), clockExploreXmlAttr, canvas, locationX, locationY, alpha, scale);
    }

    /**
     * Draws bitmap-style hour and minute hands into the shared clip rect, each rotated about a
     * point on the centre row. It returns false when either bitmap is missing, which is the case
     * once createDynamicIcon has converted them to drawables.
     */
    public final boolean drawBitmapClock(Canvas canvas, float locationX, float locationY, float widthScale, float heightScale, float hourDegree, float minuteDegree) {
        if (this.hourBitmap == null || this.minuteBitmap == null) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateClockWithBitmap can not create dynamic icon, so display default icon");
            return false;
        }
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }
        this.paint.setAlpha(255);
        int width = (int) (this.hourBitmap.getWidth() * widthScale);
        int height = (int) (this.hourBitmap.getHeight() * heightScale);
        canvas.save();
        canvas.setDrawFilter(this.drawFilter);
        float hourX = this.hourLeft * widthScale + locationX;
        // The pivot is the middle of the scaled hand. Example: hourLeft -3, scale 1, centre x 96
        // and a 6 px wide hand give a left edge of 93 and a pivot at 93 + 3 = 96, the centre.
        canvas.rotate(hourDegree, width * 0.5f + hourX, locationY);
        int left = (int) hourX;
        this.clipRect.left = left;
        this.clipRect.top = (int) (this.hourTop * heightScale + locationY);
        this.clipRect.right = width + left;
        this.clipRect.bottom = this.clipRect.top + height;
        canvas.drawBitmap(this.hourBitmap, null, this.clipRect, this.paint);
        canvas.restore();
        int width2 = (int) (this.minuteBitmap.getWidth() * widthScale);
        int height2 = (int) (this.minuteBitmap.getHeight() * heightScale);
        canvas.save();
        canvas.setDrawFilter(this.drawFilter);
        canvas.rotate(minuteDegree, locationX + this.minuteLeft * widthScale + width2 * 0.5f, locationY);
        this.clipRect.left = left;
        this.clipRect.top = (int) (locationY + this.minuteTop * heightScale);
        this.clipRect.right = left + width2;
        this.clipRect.bottom = this.clipRect.top + height2;
        canvas.drawBitmap(this.minuteBitmap, null, this.clipRect, this.paint);
        canvas.restore();
        return true;
    }

    /**
     * Draws the minute hand and then the hour hand, so the hour hand ends up on top. Each hand is
     * rotated about the centre point and placed at its scaled offset. Example: offsets (-2, -9),
     * scale 1, centre (96, 96) and a 4 x 60 minute hand give the rect (94, 87, 98, 147), most of
     * which lies below the centre before rotation.
     */
    public final boolean drawDrawableClock(Canvas canvas, float locationX, float locationY, float widthScale, float heightScale, float hourDegree, float minuteDegree) {
        if (this.hourDrawable == null || this.minuteDrawable == null) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateClockWithDrawable can not create dynamic icon, so display default icon");
            return false;
        }
        int width = this.minuteDrawable.getIntrinsicWidth();
        int height = this.minuteDrawable.getIntrinsicHeight();
        float offX = ((float) this.minuteLeft) * widthScale;
        float offY = ((float) this.minuteTop) * heightScale;
        canvas.save();
        canvas.setDrawFilter(this.drawFilter);
        canvas.rotate(minuteDegree, locationX, locationY);
        this.clipRect.left = (int) (offX + locationX);
        this.clipRect.top = (int) (offY + locationY);
        this.clipRect.right = this.clipRect.left + (((int) ((((float) width) * widthScale) / 1.0f)));
        this.clipRect.bottom = this.clipRect.top + (((int) ((((float) height) * heightScale) / 1.0f)));
        this.minuteDrawable.setBounds(this.clipRect);
        this.minuteDrawable.draw(canvas);
        canvas.restore();
        width = this.hourDrawable.getIntrinsicWidth();
        height = this.hourDrawable.getIntrinsicHeight();
        offX = ((float) this.hourLeft) * widthScale;
        offY = ((float) this.hourTop) * heightScale;
        canvas.save();
        canvas.setDrawFilter(this.drawFilter);
        canvas.rotate(hourDegree, locationX, locationY);
        this.clipRect.left = (int) (offX + locationX);
        this.clipRect.top = (int) (offY + locationY);
        this.clipRect.right = this.clipRect.left + (((int) ((((float) width) * widthScale) / 1.0f)));
        this.clipRect.bottom = this.clipRect.top + (((int) ((((float) height) * heightScale) / 1.0f)));
        this.hourDrawable.setBounds(this.clipRect);
        this.hourDrawable.draw(canvas);
        canvas.restore();
        return true;
    }

    /**
     * Returns "clock_dial_update.png" only under an OriginOS theme when the icon-status map has a
     * non-zero status for the clock; a null or empty map, a missing key or a status of 0 keep
     * "clock_dial.png".
     */
    public final String getDialImageName() {
        String dialBitmapName = "clock_dial.png";
        HashMap iconStatusMap = LauncherEnvironment.getInstance().getIconStatusMap();
        if (iconStatusMap == null || iconStatusMap.isEmpty() || !VirtualSystemThemeUtils.isOriginOsTheme()) {
            return dialBitmapName;
        }
        Integer clockStatus = (Integer) iconStatusMap.get("com.android.BBKClock.icon.status");
        if (clockStatus == null) {
            return dialBitmapName;
        }
        if (clockStatus.intValue() == 0) {
            return dialBitmapName;
        }
        return "clock_dial_update.png";
    }

    /**
     * Composites the hour and minute hands at the current time onto a copy of the dial. For isDock
     * the copy keeps the dial's size; otherwise it is scaled to mDrawRect, which must then be
     * non-null. Returns null when the clock is disabled, no dial is loaded, or the hand images for
     * the current style are missing.
     */
    public Bitmap createClockBitmap(boolean isDock, Rect mDrawRect) {
        Canvas canvas = new Canvas();
        Bitmap mutableTargetBitmap = null;
        CanvasUtils.prepareCanvas(canvas);
        canvas.setDrawFilter(this.drawFilter);
        if (!this.clockEnabled) {
            return null;
        }
        Bitmap dial = this.dialBitmap;
        if (dial == null) {
            return null;
        }
        boolean drawn;
        Bitmap curDial = null;
        if (isDock) {
            curDial = Bitmap.createBitmap(dial);
        } else {
            curDial = Bitmap.createScaledBitmap(dial, mDrawRect.width(), mDrawRect.height(), true);
        }
        // Canvas can only draw into a mutable bitmap, so an immutable copy is copied again as a
        // mutable ARGB_8888 bitmap and that copy is returned.
        if (curDial.isMutable()) {
            canvas.setBitmap(curDial);
        } else {
            mutableTargetBitmap = curDial.copy(Bitmap.Config.ARGB_8888, true);
            canvas.setBitmap(mutableTargetBitmap);
        }
        if (this.paint != null) {
            this.paint.setAlpha(255);
        }
        int xCenter = curDial.getWidth() / 2;
        int yCenter = curDial.getHeight() / 2;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        float hourDegree = hour * 30.0f + minute / 60.0f * 30.0f + 180.0f;
        float minuteDegree = minute * 6.0f + 180.0f;
        // The same theme-variant scale is used for both width and height of the hands, and the
        // offsets are multiplied by it too.
        float scale = LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant());
        if (this.clockStyle == 1) {
            drawn = drawBitmapClock(canvas, (float) xCenter, (float) yCenter, scale, scale, hourDegree, minuteDegree);
        } else {
            drawn = drawDrawableClock(canvas, (float) xCenter, (float) yCenter, scale, scale, hourDegree, minuteDegree);
        }
        if (!drawn) {
            return null;
        }
        if (mutableTargetBitmap != null) {
            return mutableTargetBitmap;
        }
        return curDial;
    }

    /**
     * Sharp-state counterpart of createClockBitmap. Only the drawable style can draw: style 1
     * gives false and therefore null. The second hand is not drawn into the composite. The state's
     * paint must already exist, which getSharpIcon ensures.
     */
    public Bitmap createSharpClockBitmap(boolean isDock, Rect mDrawRect) {
        Canvas canvas = new Canvas();
        Bitmap mutableTargetBitmap = null;
        CanvasUtils.prepareCanvas(canvas);
        canvas.setDrawFilter(SharpClockState.getDrawFilter(this.sharpState));
        if (!SharpClockState.isClockEnabled(this.sharpState)) {
            return null;
        }
        Bitmap dial = SharpClockState.getDialBitmap(this.sharpState);
        if (dial == null) {
            return null;
        }
        Bitmap curDial;
        if (isDock) {
            curDial = Bitmap.createBitmap(dial);
        } else {
            curDial = Bitmap.createScaledBitmap(dial, mDrawRect.width(), mDrawRect.height(), true);
        }
        if (curDial.isMutable()) {
            canvas.setBitmap(curDial);
        } else {
            mutableTargetBitmap = curDial.copy(Bitmap.Config.ARGB_8888, true);
            canvas.setBitmap(mutableTargetBitmap);
        }
        SharpClockState.getPaint(this.sharpState).setAlpha(255);
        int xCenter = curDial.getWidth() / 2;
        int yCenter = curDial.getHeight() / 2;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        float scale = LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant());
        boolean drawn = SharpClockState.getClockStyle(this.sharpState) == 1 ? false
                : drawSharpClockDrawables(canvas, (float) xCenter, (float) yCenter, scale, scale,
                        hour * 30.0f + minute / 60.0f * 30.0f + 180.0f, minute * 6.0f + 180.0f);
        if (!drawn) {
            return null;
        }
        if (mutableTargetBitmap != null) {
            return mutableTargetBitmap;
        }
        return curDial;
    }

    /**
     * Explore counterpart of drawSecondHand, with the same three gates. The angle has no
     * 180-degree turn: at 15 seconds it is 90. The bitmap branch reads the instance secondBitmap
     * and secondTop and takes only secondLeft from the offsets.
     */
    public void drawExploreSecondHand(BitmapDrawable drawable, ClockOffsets clockOffsets, Canvas canvas, float locationX, float locationY, int alpha, float scale) {
        if (!this.clockEnabled) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClockWithSecond isIxviVexEnabled false");
        } else if (!this.secondSupported) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClockWithSecond SupportDynamicSecond false");
        } else if (this.secondEnabledByTheme) {
            float degree = Calendar.getInstance().get(Calendar.SECOND) * 6.0f;
            if (this.clockStyle == 1) {
                if (this.secondBitmap == null) {
                    return;
                }
                float ratioH = LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant()) * 1.0f;
                if (ratioH <= 0.0f) {
                    ratioH = 1.0f;
                }
                int width = (int) (this.secondBitmap.getWidth() * 1.0f);
                int height = (int) (this.secondBitmap.getHeight() * ratioH);
                canvas.save();
                canvas.setDrawFilter(this.drawFilter);
                float left = locationX + ClockOffsets.getSecondLeft(clockOffsets) * 1.0f;
                canvas.rotate(degree, width * 0.5f + left, locationY);
                AppLogger.logd("Launcher.IxviVexIcon", "secondRotation ");
                this.clipRect.left = (int) left;
                this.clipRect.top = (int) (locationY + this.secondTop * ratioH);
                this.clipRect.right = this.clipRect.left + width;
                this.clipRect.bottom = this.clipRect.top + height;
                if (this.paint != null) {
                    this.paint.setAlpha(alpha);
                }
                canvas.drawBitmap(this.secondBitmap, null, this.clipRect, this.paint);
            } else {
                if (drawable == null) {
                    return;
                }
                // In the drawable branch the caller's scale sets the width ratio, and the product
                // of theme scale and caller scale sets the height ratio; the height is then
                // multiplied by scale once more. Example: theme 1.0, scale 0.5 and a 40 px tall
                // drawable give 40*0.5*0.5 = 10 px.
                float baseScale = LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant());
                float ratioW2 = scale * 1.0f;
                float ratioH2 = baseScale * 1.0f * scale;
                if (ratioW2 <= 0.0f) {
                    ratioW2 = 1.0f;
                }
                if (ratioH2 <= 0.0f) {
                    ratioH2 = 1.0f;
                }
                drawable.setAlpha(alpha);
                int width2 = drawable.getIntrinsicWidth();
                int height2 = drawable.getIntrinsicHeight();
                float left2 = ClockOffsets.getSecondLeft(clockOffsets) * ratioW2 + locationX;
                canvas.save();
                canvas.setDrawFilter(this.drawFilter);
                canvas.rotate(degree, locationX, locationY);
                // A fresh rect is used here instead of the shared clipRect, so the second hand's
                // bounds stay separate from the rect the hour and minute hands reuse.
                Rect rect = new Rect();
                rect.left = (int) left2;
                rect.top = (int) (locationY + ClockOffsets.getSecondTop(clockOffsets) * ratioH2 * 1.0f);
                rect.right = rect.left + (int) (width2 * ratioW2 / 1.0f);
                rect.bottom = rect.top + (int) (height2 * ratioH2 / 1.0f * scale);
                drawable.setBounds(rect);
                drawable.draw(canvas);
            }
            canvas.restore();
        } else {
            AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClockWithSecond isIxviVexSecondEnabledByTheme false");
        }
    }

    /**
     * Same layout as drawDrawableClock, minute first and hour on top, but with the state's
     * drawables and ClockOffsets instead of the instance fields.
     */
    public final boolean drawExploreClockDrawables(BitmapDrawable hourDrawable, BitmapDrawable minDrawable, ClockOffsets clockOffsets, Canvas canvas, float locationX, float locationY, float widthScale, float heightScale, float hourDegree, float minuteDegree) {
        if (hourDrawable == null || minDrawable == null) {
            AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClockWithDrawable can not create dynamic icon, so display default icon");
            return false;
        }
        AppLogger.logd("Launcher.IxviVexIcon", "clockExploreXmlAttr " + ClockOffsets.getHourLeft(clockOffsets) + "; " + ClockOffsets.getHourTop(clockOffsets) + "; " + ClockOffsets.getMinuteLeft(clockOffsets) + "; " + ClockOffsets.getMinuteTop(clockOffsets));
        int width = minDrawable.getIntrinsicWidth();
        int height = minDrawable.getIntrinsicHeight();
        float offX = ((float) ClockOffsets.getMinuteLeft(clockOffsets)) * widthScale;
        canvas.save();
        canvas.setDrawFilter(this.drawFilter);
        canvas.rotate(minuteDegree, locationX, locationY);
        this.clipRect.left = (int) (offX + locationX);
        this.clipRect.top = (int) ((((float) ClockOffsets.getMinuteTop(clockOffsets)) * heightScale) + locationY);
        this.clipRect.right = this.clipRect.left + (((int) ((((float) width) * widthScale) / 1.0f)));
        this.clipRect.bottom = this.clipRect.top + (((int) ((((float) height) * heightScale) / 1.0f)));
        minDrawable.setBounds(this.clipRect);
        minDrawable.draw(canvas);
        canvas.restore();
        width = hourDrawable.getIntrinsicWidth();
        height = hourDrawable.getIntrinsicHeight();
        offX = ((float) ClockOffsets.getHourLeft(clockOffsets)) * widthScale;
        canvas.save();
        canvas.setDrawFilter(this.drawFilter);
        canvas.rotate(hourDegree, locationX, locationY);
        this.clipRect.left = (int) (offX + locationX);
        this.clipRect.top = (int) (locationY + ((float) ClockOffsets.getHourTop(clockOffsets)) * heightScale);
        this.clipRect.right = this.clipRect.left + (((int) ((((float) width) * widthScale) / 1.0f)));
        this.clipRect.bottom = this.clipRect.top + (((int) ((((float) height) * heightScale) / 1.0f)));
        hourDrawable.setBounds(this.clipRect);
        hourDrawable.draw(canvas);
        canvas.restore();
        return true;
    }

    public boolean isClockEnabled() {
        return this.clockEnabled;
    }

    /**
     * True only when the clock, dynamic seconds and the theme's second flag are all on and the
     * second-hand resource for the current style exists (a bitmap for style 1, a drawable for
     * style 2).
     */
    public boolean isDrawReady() {
        if (!this.clockEnabled || !this.secondSupported || !this.secondEnabledByTheme) {
            return false;
        }
        if (this.clockStyle == 1) {
            if (this.secondBitmap != null) {
                return true;
            }
            return false;
        } else if (this.clockStyle != 2 || this.secondDrawable == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Per-state version of isDrawReady. Style 1 is never ready here, because ClockBitmaps holds
     * second-hand drawables only.
     */
    public boolean isStateReady(int state) {
        ClockBitmaps clockExploreStruct = (ClockBitmaps) this.bitmapsByState.get(Integer.valueOf(state));
        if (clockExploreStruct == null) {
            return false;
        }
        if (!this.clockEnabled || !this.secondSupported || !this.secondEnabledByTheme) {
            return false;
        }
        if (this.clockStyle == 1) {
            return false;
        }
        if (this.clockStyle != 2 || ClockBitmaps.getSecondDrawable(clockExploreStruct) == null) {
            return false;
        }
        return true;
    }

    /**
     * Creates an empty ClockBitmaps for states 3 to 6 and sets fixed hand offsets for each of
     * them; states 4 and 5 get identical values. These entries are replaced every time an instance
     * is built, and manifest parsing can overwrite them later.
     */
    public final void initClockStates() {
        this.bitmapsByState.put(Integer.valueOf(3), new ClockBitmaps());
        this.bitmapsByState.put(Integer.valueOf(4), new ClockBitmaps());
        this.bitmapsByState.put(Integer.valueOf(5), new ClockBitmaps());
        this.bitmapsByState.put(Integer.valueOf(6), new ClockBitmaps());
        ClockOffsets state = new ClockOffsets();
        ClockOffsets.setHourLeft(state, -3);
        ClockOffsets.setHourTop(state, -24);
        ClockOffsets.setMinuteLeft(state, -48);
        ClockOffsets.setMinuteTop(state, -71);
        ClockOffsets.setSecondLeft(state, -3);
        ClockOffsets.setSecondTop(state, -80);
        clockOffsetsByState.put(Integer.valueOf(3), state);
        ClockOffsets state2 = new ClockOffsets();
        ClockOffsets.setHourLeft(state2, -3);
        ClockOffsets.setHourTop(state2, -24);
        ClockOffsets.setMinuteLeft(state2, -48);
        ClockOffsets.setMinuteTop(state2, -70);
        ClockOffsets.setSecondLeft(state2, -3);
        ClockOffsets.setSecondTop(state2, -79);
        clockOffsetsByState.put(Integer.valueOf(4), state2);
        ClockOffsets state3 = new ClockOffsets();
        ClockOffsets.setHourLeft(state3, -3);
        ClockOffsets.setHourTop(state3, -24);
        ClockOffsets.setMinuteLeft(state3, -48);
        ClockOffsets.setMinuteTop(state3, -70);
        ClockOffsets.setSecondLeft(state3, -3);
        ClockOffsets.setSecondTop(state3, -79);
        clockOffsetsByState.put(Integer.valueOf(5), state3);
        ClockOffsets state4 = new ClockOffsets();
        ClockOffsets.setHourLeft(state4, -9);
        ClockOffsets.setHourTop(state4, -54);
        ClockOffsets.setMinuteLeft(state4, -108);
        ClockOffsets.setMinuteTop(state4, -157);
        ClockOffsets.setSecondLeft(state4, -3);
        ClockOffsets.setSecondTop(state4, -175);
        clockOffsetsByState.put(Integer.valueOf(6), state4);
    }

    /**
     * Sharp-state version of drawDrawableClock: the minute hand and then the hour hand, rotated
     * about the centre and written through the state's own clip rect and draw filter, which
     * getSharpIcon must have created.
     */
    public final boolean drawSharpClockDrawables(Canvas canvas, float locationX, float locationY, float widthScale, float heightScale, float hourDegree, float minuteDegree) {
        if (SharpClockState.getHourDrawable(this.sharpState) == null || SharpClockState.getMinuteDrawable(this.sharpState) == null) {
            AppLogger.logd(logTag, "updateSharpClockWithDrawable can not create dynamic icon, so display default icon");
            return false;
        }
        int width = SharpClockState.getMinuteDrawable(this.sharpState).getIntrinsicWidth();
        int height = SharpClockState.getMinuteDrawable(this.sharpState).getIntrinsicHeight();
        float offX = ((float) SharpClockState.getMinuteLeft(this.sharpState)) * widthScale + locationX;
        canvas.save();
        canvas.setDrawFilter(SharpClockState.getDrawFilter(this.sharpState));
        canvas.rotate(minuteDegree, locationX, locationY);
        SharpClockState.getClipRect(this.sharpState).left = (int) offX;
        SharpClockState.getClipRect(this.sharpState).top = (int) ((((float) SharpClockState.getMinuteTop(this.sharpState)) * heightScale) + locationY);
        SharpClockState.getClipRect(this.sharpState).right = SharpClockState.getClipRect(this.sharpState).left + (((int) ((((float) width) * widthScale) / 1.0f)));
        SharpClockState.getClipRect(this.sharpState).bottom = SharpClockState.getClipRect(this.sharpState).top + (((int) ((((float) height) * heightScale) / 1.0f)));
        SharpClockState.getMinuteDrawable(this.sharpState).setBounds(SharpClockState.getClipRect(this.sharpState));
        SharpClockState.getMinuteDrawable(this.sharpState).draw(canvas);
        canvas.restore();
        width = SharpClockState.getHourDrawable(this.sharpState).getIntrinsicWidth();
        int height2 = SharpClockState.getHourDrawable(this.sharpState).getIntrinsicHeight();
        float offX2 = ((float) SharpClockState.getHourLeft(this.sharpState)) * widthScale + locationX;
        canvas.save();
        canvas.setDrawFilter(SharpClockState.getDrawFilter(this.sharpState));
        canvas.rotate(hourDegree, locationX, locationY);
        SharpClockState.getClipRect(this.sharpState).left = (int) offX2;
        SharpClockState.getClipRect(this.sharpState).top = (int) (locationY + ((float) SharpClockState.getHourTop(this.sharpState)) * heightScale);
        SharpClockState.getClipRect(this.sharpState).right = SharpClockState.getClipRect(this.sharpState).left + (((int) ((((float) width) * widthScale) / 1.0f)));
        SharpClockState.getClipRect(this.sharpState).bottom = SharpClockState.getClipRect(this.sharpState).top + (((int) ((((float) height2) * heightScale) / 1.0f)));
        SharpClockState.getHourDrawable(this.sharpState).setBounds(SharpClockState.getClipRect(this.sharpState));
        SharpClockState.getHourDrawable(this.sharpState).draw(canvas);
        canvas.restore();
        return true;
    }

    /**
     * Draws the minute and hour hands live for a morph state at intrinsic size, ignoring scaling,
     * with a few pixels of horizontal adjustment that depends on the state and current style. The
     * minute angle has no 180-degree turn while the hour angle does. Returns false when the clock
     * is disabled or either hand drawable is missing.
     */
    public boolean drawExploreClockState(ClockBitmaps clockExploreStruct, ClockOffsets clockOffsets, Canvas canvas, float locationX, float locationY, int alpha, float scale, int state) {
        if (this.clockEnabled) {
            BitmapDrawable hourDrawable = ClockBitmaps.getHourDrawable(clockExploreStruct);
            BitmapDrawable mindrawable = ClockBitmaps.getMinuteDrawable(clockExploreStruct);
            if (hourDrawable == null || mindrawable == null) {
                AppLogger.logd("Launcher.IxviVexIcon", "updateExploreClockWithDrawable can not create dynamic icon, so display default icon");
                return false;
            }
            boolean reduceMinuteL = false;
            boolean reduceHourL = false;
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            // The reduce flags can only be set for state 3 and never at exactly 0:00, because
            // Calendar.HOUR is 0 to 11 and the inner test amounts to hour 0 and minute 0. Style 2
            // sets reduceMinuteL and style 1 sets reduceHourL.
            if (!(state != 3 || (hour == 0 && hour % 12 == 0 && minute == 0))) {
                int type = VirtualSystemThemeUtils.getCurrentStyle();
                if (type == 2) {
                    reduceMinuteL = true;
                }
                if (type == 1) {
                    reduceHourL = true;
                }
            }
            float hourDegree = hour * 30.0f + minute / 60.0f * 30.0f + 180.0f;
            float minuteDegree = minute * 6.0f + 0.0f;
            LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant());
            AppLogger.logd("Launcher.IxviVexIcon", "clockExploreXmlAttr " + ClockOffsets.getHourLeft(clockOffsets) + "; " + ClockOffsets.getHourTop(clockOffsets) + "; " + ClockOffsets.getMinuteLeft(clockOffsets) + "; " + ClockOffsets.getMinuteTop(clockOffsets));
            mindrawable.setAlpha(alpha);
            hourDrawable.setAlpha(alpha);
            int width = mindrawable.getIntrinsicWidth();
            int height = mindrawable.getIntrinsicHeight();
            int width2 = (int) (((float) width) * 1.0f);
            int height2 = (int) (((float) height) * 1.0f);
            // The minute hand's x shift is -1 by default, +2 for state 3, 0 for state 6, +2 with
            // reduceHourL and 0 with reduceMinuteL, later cases winning. Example: state 4,
            // minuteLeft -48, locationX 100 give a left edge of 100 - 49 = 51.
            float locationX2 = (((float) ClockOffsets.getMinuteLeft(clockOffsets)) - 1.0f) * 1.0f + locationX;
            if (state == 3) {
                locationX2 = locationX + (((float) ClockOffsets.getMinuteLeft(clockOffsets)) + 2.0f) * 1.0f;
            }
            if (state == 6) {
                locationX2 = ((float) ClockOffsets.getMinuteLeft(clockOffsets)) * 1.0f + locationX;
            }
            if (reduceHourL) {
                locationX2 = (((float) ClockOffsets.getMinuteLeft(clockOffsets)) + 2.0f) * 1.0f + locationX;
            } else if (reduceMinuteL) {
                locationX2 = ((float) ClockOffsets.getMinuteLeft(clockOffsets)) * 1.0f + locationX;
            }
            canvas.save();
            canvas.setDrawFilter(this.drawFilter);
            canvas.rotate(minuteDegree, locationX, locationY);
            this.clipRect.left = (int) locationX2;
            this.clipRect.top = (int) ((((float) ClockOffsets.getMinuteTop(clockOffsets)) * 1.0f) + locationY);
            this.clipRect.right = this.clipRect.left + width2;
            this.clipRect.bottom = this.clipRect.top + height2;
            mindrawable.setBounds(this.clipRect);
            mindrawable.draw(canvas);
            canvas.restore();
            int width3 = hourDrawable.getIntrinsicWidth();
            int height3 = hourDrawable.getIntrinsicHeight();
            width = (int) (((float) width3) * 1.0f);
            height = (int) (((float) height3) * 1.0f);
            // The hour hand mirrors that pattern: +1 by default, -2 for state 3, 0 for state 6, -2
            // with reduceHourL and 0 with reduceMinuteL.
            float locationX3 = (((float) ClockOffsets.getHourLeft(clockOffsets)) + 1.0f) * 1.0f + locationX;
            if (state == 3) {
                locationX3 = (((float) ClockOffsets.getHourLeft(clockOffsets)) - 2.0f) * 1.0f + locationX;
            }
            if (state == 6) {
                locationX3 = locationX + ((float) ClockOffsets.getHourLeft(clockOffsets)) * 1.0f;
            }
            if (reduceHourL) {
                locationX3 = locationX + (((float) ClockOffsets.getHourLeft(clockOffsets)) - 2.0f) * 1.0f;
            } else if (reduceMinuteL) {
                locationX3 = locationX + ((float) ClockOffsets.getHourLeft(clockOffsets)) * 1.0f;
            }
            canvas.save();
            canvas.setDrawFilter(this.drawFilter);
            canvas.rotate(hourDegree, locationX, locationY);
            this.clipRect.left = (int) locationX3;
            this.clipRect.top = (int) (locationY + ((float) ClockOffsets.getHourTop(clockOffsets)) * 1.0f);
            this.clipRect.right = this.clipRect.left + width;
            this.clipRect.bottom = this.clipRect.top + height;
            hourDrawable.setBounds(this.clipRect);
            hourDrawable.draw(canvas);
            canvas.restore();
            return true;
        }
        AppLogger.logd("Launcher.IxviVexIcon", "createExploreClockWithHourAndMinute mIsIxviVexEnabled false, so return null");
        return false;
    }

    /**
     * Composites the state's hour and minute drawables at the current time onto a copy of the
     * state's dial, keeping the dial's own size. The minute angle has no 180-degree turn while the
     * hour angle does. Returns null when the clock is disabled, the state has no dial, or style 1
     * is selected.
     */
    public Bitmap createExploreClockBitmap(boolean isDock, ClockBitmaps clockExploreStruct, ClockOffsets clockOffsets, Rect mDrawRect) {
        if (this.clockEnabled) {
            Canvas canvas = new Canvas();
            Bitmap mutableTargetBitmap = null;
            CanvasUtils.prepareCanvas(canvas);
            canvas.setDrawFilter(this.drawFilter);
            Bitmap dialBitmap = ClockBitmaps.getDialBitmap(clockExploreStruct);
            AppLogger.logd("Launcher.IxviVexIcon", "createExploreClockWithHourAndMinute dialBitmap " + dialBitmap);
            if (dialBitmap == null) {
                AppLogger.logd("Launcher.IxviVexIcon", "createExploreClockWithHourAndMinute dialBitmap is null, so return null");
                return null;
            }
            boolean result;
            Bitmap curDial = Bitmap.createBitmap(dialBitmap);
            if (curDial.isMutable()) {
                canvas.setBitmap(curDial);
            } else {
                mutableTargetBitmap = curDial.copy(Bitmap.Config.ARGB_8888, true);
                canvas.setBitmap(mutableTargetBitmap);
            }
            if (this.paint != null) {
                this.paint.setAlpha(255);
            }
            int xCenter = curDial.getWidth() / 2;
            int yCenter = curDial.getHeight() / 2;
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            float hourDegree = hour * 30.0f + minute / 60.0f * 30.0f + 180.0f;
            float minuteDegree = minute * 6.0f + 0.0f;
            float scale = LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant());
            if (this.clockStyle == 1) {
                result = false;
            } else {
                result = drawExploreClockDrawables(ClockBitmaps.getHourDrawable(clockExploreStruct), ClockBitmaps.getMinuteDrawable(clockExploreStruct), clockOffsets, canvas, (float) xCenter, (float) yCenter, scale, scale, hourDegree, minuteDegree);
            }
            AppLogger.logd("Launcher.IxviVexIcon", "result " + result);
            if (!result) {
                return null;
            }
            if (mutableTargetBitmap != null) {
                return mutableTargetBitmap;
            }
            return curDial;
        }
        AppLogger.logd("Launcher.IxviVexIcon", "createExploreClockWithHourAndMinute mIsIxviVexEnabled false, so return null");
        return null;
    }

    /**
     * Loads the dial, hour, minute and centre images for one morph state, stores them in that
     * state's ClockBitmaps, and returns either the bare dial (direct rendering) or a composite for
     * the current time. Returns null when the clock is disabled, the state is invalid, a required
     * image is missing, or the state has no map entry.
     */
    public final Bitmap createExploreIcon(Context context, int state, int style) {
        String existImageHeader;
        AppLogger.logd("Launcher.IxviVexIcon", "createExploreDynamic isIxviVexEnabled " + this.clockEnabled);
        if (!this.clockEnabled) {
            return null;
        }
        if (state == Integer.MIN_VALUE) {
            AppLogger.error("Launcher.IxviVexIcon", "createExploreDynamic currentMorphState is invalid, so return null");
            return null;
        }
        // When the alarm check is true, the dial file name gets an alarm-specific suffix; the hand
        // and centre names are always built with the alarm flag set to false.
        boolean exist = isAlarmActive();
        AppLogger.logd("Launcher.IxviVexIcon", "createExploreDynamic,  morphState " + state + ";alarm " + exist);
        String imagePrefix = getMorphPrefix(state, style);
        String imageAlternativePrefix = getMorphAltPrefix(state, style);
        AppLogger.logd("Launcher.IxviVexIcon", "createExploreDynamic " + imagePrefix);
        float density = context.getResources().getDisplayMetrics().density;
        // Same density mapping as the other paths; other densities put the text "null" into the
        // first path tried.
        if (density == 1.5f) {
            existImageHeader = "res/drawable-sw360dp-hdpi/";
        } else if (density == 2.0f) {
            existImageHeader = "res/drawable-sw360dp-xhdpi/";
        } else if (density == 3.0f) {
            existImageHeader = "res/drawable-sw360dp-xxhdpi/";
        } else if (density == 4.0f) {
            existImageHeader = "res/drawable-sw360dp-xxxhdpi/";
        } else {
            existImageHeader = null;
        }
        String centerSuffixName = getMorphNameSuffix(state, exist, true, style);
        String handSuffixName = getMorphNameSuffix(state, false, false, style);
        String dialPath = new StringBuilder().append(imagePrefix).append(this.componentName.getPackageName()).append("/")
                .append(existImageHeader).append("clock_dial")
                .append(centerSuffixName).toString();
        String minutePath = new StringBuilder().append(imagePrefix).append(this.componentName.getPackageName()).append("/")
                .append(existImageHeader).append("clock_minute")
                .append(handSuffixName).toString();
        String hourPath = new StringBuilder().append(imagePrefix).append(this.componentName.getPackageName()).append("/")
                .append(existImageHeader).append("clock_hour")
                .append(handSuffixName).toString();
        String secondPath = new StringBuilder().append(imagePrefix).append(this.componentName.getPackageName()).append("/")
                .append(existImageHeader).append("clock_dial_center")
                .append(handSuffixName).toString();
        // Each image is tried in three places: the density folder under the main prefix, the
        // package folder under the main prefix, and the package folder under the alternative
        // prefix. Only the last attempt logs its path.
        Bitmap exploreDialBitmap = BitmapUtils.loadFileIcon(dialPath, "VSExploreClock_1");
        if (exploreDialBitmap == null) {
            String dialSuffix = getMorphNameSuffix(state, exist, true, style);
            String dialPathOrigin = new StringBuilder().append(imagePrefix).append(this.componentName.getPackageName()).append("/").append("clock_dial").append(dialSuffix).toString();
            exploreDialBitmap = BitmapUtils.loadFileIcon(dialPathOrigin, "VSExploreClock_2");
            if (exploreDialBitmap == null) {
                dialPathOrigin = new StringBuilder().append(imageAlternativePrefix).append(this.componentName.getPackageName()).append("/").append("clock_dial").append(dialSuffix).toString();
                AppLogger.logd("Launcher.IxviVexIcon", "getExquisiteMorphIconNameSuffix. mDialBitmap is null. dialPath: " + dialPathOrigin);
                exploreDialBitmap = BitmapUtils.loadFileIcon(dialPathOrigin, "VSExploreClock_3");
            }
        }
        Bitmap exploreHourBitmap = BitmapUtils.loadFileIcon(hourPath, "VSExploreClock_4");
        if (exploreHourBitmap == null) {
            String hourSuffix = getMorphNameSuffix(state, false, false, style);
            String hourPathOrigin = new StringBuilder().append(imagePrefix).append(this.componentName.getPackageName()).append("/").append("clock_hour").append(hourSuffix).toString();
            exploreHourBitmap = BitmapUtils.loadFileIcon(hourPathOrigin, "VSExploreClock_5");
            if (exploreHourBitmap == null) {
                hourPathOrigin = new StringBuilder().append(imageAlternativePrefix).append(this.componentName.getPackageName()).append("/").append("clock_hour").append(hourSuffix).toString();
                AppLogger.logd("Launcher.IxviVexIcon", "getExquisiteMorphIconNameSuffix. hourBitmap is null. hourPath: " + hourPathOrigin);
                exploreHourBitmap = BitmapUtils.loadFileIcon(hourPathOrigin, "VSExploreClock_6");
            }
        }
        Bitmap exploreMinuteBitmap = BitmapUtils.loadFileIcon(minutePath, "VSExploreClock_7");
        if (exploreMinuteBitmap == null) {
            String minuteSuffix = getMorphNameSuffix(state, false, false, style);
            String minutePathOrigin = new StringBuilder().append(imagePrefix).append(this.componentName.getPackageName()).append("/").append("clock_minute").append(minuteSuffix).toString();
            exploreMinuteBitmap = BitmapUtils.loadFileIcon(minutePathOrigin, "VSExploreClock_8");
            if (exploreMinuteBitmap == null) {
                minutePathOrigin = new StringBuilder().append(imageAlternativePrefix).append(this.componentName.getPackageName()).append("/").append("clock_minute").append(minuteSuffix).toString();
                AppLogger.logd("Launcher.IxviVexIcon", "getExquisiteMorphIconNameSuffix. minuteBitmap is null. minutePath: " + minutePathOrigin);
                exploreMinuteBitmap = BitmapUtils.loadFileIcon(minutePathOrigin, "VSExploreClock_9");
            }
        }
        Bitmap exploreSecondBitmap = BitmapUtils.loadFileIcon(secondPath, "VSExploreClock_10");
        if (exploreSecondBitmap == null) {
            String centerSuffix = getMorphNameSuffix(state, false, false, style);
            String centerPathOrigin = new StringBuilder().append(imagePrefix).append(this.componentName.getPackageName()).append("/").append("clock_dial_center").append(centerSuffix).toString();
            exploreSecondBitmap = BitmapUtils.loadFileIcon(centerPathOrigin, "VSExploreClock_11");
            if (exploreSecondBitmap == null) {
                centerPathOrigin = new StringBuilder().append(imageAlternativePrefix).append(this.componentName.getPackageName()).append("/").append("clock_dial_center").append(centerSuffix).toString();
                AppLogger.logd("Launcher.IxviVexIcon", "getExquisiteMorphIconNameSuffix. secondBitmap is null. secondPath: " + centerPathOrigin);
                exploreSecondBitmap = BitmapUtils.loadFileIcon(centerPathOrigin, "VSExploreClock_12");
            }
        }
        AppLogger.logd("Launcher.IxviVexIcon", "createExploreDynamic secondBitmap " + exploreSecondBitmap + ";hourBitmap " + exploreHourBitmap + ";minuteBitmap " + exploreMinuteBitmap);
        if (exploreHourBitmap == null || exploreMinuteBitmap == null || exploreDialBitmap == null) {
            AppLogger.warn("Launcher.IxviVexIcon", "createExploreDynamic can not create dynamic icon, so display default icon");
            return null;
        }
        Bitmap clockIcon = null;
        if (this.drawFilter == null) {
            this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        }
        if (this.clipRect == null) {
            this.clipRect = new Rect();
        }
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }
        Resources res = LauncherApplication.getInstance().getResources();
        TargetDensityDrawable exploreHourDrawable;
        TargetDensityDrawable exploreMinuteDrawable;
        TargetDensityDrawable exploreSecondDrawable;
        if (this.clockStyle == 2) {
            exploreHourDrawable = new TargetDensityDrawable(res, exploreHourBitmap);
            exploreMinuteDrawable = new TargetDensityDrawable(res, exploreMinuteBitmap);
            // The second drawable is built only when the centre image loaded and the theme enables
            // seconds; style 1 leaves all three hand drawables null.
            exploreSecondDrawable = exploreSecondBitmap != null && this.secondEnabledByTheme
                    ? new TargetDensityDrawable(res, exploreSecondBitmap) : null;
        } else {
            exploreHourDrawable = null;
            exploreMinuteDrawable = null;
            exploreSecondDrawable = null;
        }
        ClockBitmaps exploreClockStruct = (ClockBitmaps) this.bitmapsByState.get(Integer.valueOf(state));
        ClockOffsets clockExploreXmlAttr = (ClockOffsets) clockOffsetsByState.get(Integer.valueOf(state));
        // Images for a state outside 3 to 6 are loaded and then dropped here, because that state
        // has no entry in either map.
        if (exploreClockStruct == null || clockExploreXmlAttr == null) {
            AppLogger.logd("Launcher.IxviVexIcon", "exploreClockStruct is null or clockExploreXmlAttr is null");
            return null;
        }
        // Replaces the state's previous references without recycling the old dial; release() is
        // what recycles it.
        ClockBitmaps.setDialBitmap(exploreClockStruct, exploreDialBitmap);
        ClockBitmaps.setHourDrawable(exploreClockStruct, exploreHourDrawable);
        ClockBitmaps.setMinuteDrawable(exploreClockStruct, exploreMinuteDrawable);
        ClockBitmaps.setSecondDrawable(exploreClockStruct, exploreSecondDrawable);
        AppLogger.logd("Launcher.IxviVexIcon", "exploreDialBitmap " + exploreDialBitmap + ";morphState " + state + "; " + exploreDialBitmap.getHeight() + "; " + exploreDialBitmap.getWidth() + "; " + this.isDirectRender);
        if (this.isDirectRender) {
            clockIcon = ClockBitmaps.getDialBitmap(exploreClockStruct);
        } else {
            clockIcon = createExploreClockBitmap(true, exploreClockStruct, clockExploreXmlAttr, null);
        }
        return clockIcon;
    }

    /**
     * Live explore drawing with the centre moved down by the title offset in the large-icon
     * layout. The second hand is drawn first, so the minute and hour hands cover it, and the hour
     * and minute hands are drawn at scale 1.0.
     */
    public void drawExploreClockWithOffset(Canvas canvas, ClockBitmaps clockExploreStruct, ClockOffsets clockOffsets, float locationX, float locationY, int alpha, float scale, int morphState) {
        if (this.clockEnabled) {
            float offsetY = locationY + (IconScaleStyleManager.getInstance().isLargeIconLayout()
                    ? IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant())
                    : 0);
            drawExploreSecondHand(ClockBitmaps.getSecondDrawable(clockExploreStruct), clockOffsets, canvas, locationX, offsetY, alpha, scale);
            drawExploreClockState(clockExploreStruct, clockOffsets, canvas, locationX, offsetY, alpha, 1.0f, morphState);
            return;
        }
        AppLogger.logd("Launcher.IxviVexIcon", "createExploreClockWithHourAndMinute mIsIxviVexEnabled false, so return null");
    }

    /**
     * Live drawing for the instance images, moved down by the same large-icon title offset; the
     * second hand is drawn before the hour and minute hands so that they overlap it.
     */
    public void drawOriginThemeClock(Canvas canvas, float locationX, float locationY, int alpha, float scale) {
        if (this.clockEnabled) {
            float offsetY = locationY + (IconScaleStyleManager.getInstance().isLargeIconLayout()
                    ? IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant())
                    : 0);
            drawSecondHand(canvas, locationX, offsetY, alpha, scale);
            drawHwClock(canvas, locationX, offsetY, alpha, scale);
            return;
        }
        AppLogger.logd("Launcher.IxviVexIcon", "updateOriginThemeClock mIsIxviVexEnabled false, so return null");
    }

    /**
     * Draws the instance hour and minute drawables live, scaled by the theme scale times the
     * caller's scale. In style 2, at any time other than 0:00, the scale is forced to 1 and the
     * hands shift right by one unit and up by 3 (minute) or 2 (hour). Example: minuteLeft -2,
     * minuteTop -9 at centre (96, 96) give a left edge of 95 and a top of 84.
     */
    public final boolean drawHwClock(Canvas canvas, float locationX, float locationY, int alpha, float scale) {
        if (this.clockEnabled) {
            if (this.hourDrawable == null || this.minuteDrawable == null) {
                AppLogger.warn("Launcher.IxviVexIcon", "updateClockWithHW can not create dynamic icon, so display default icon");
                return false;
            }
            float ixviVexBaseScale = LauncherDimens.getScaleForType(VirtualSystemThemeUtils.getThemeVariant()) * scale;
            this.minuteDrawable.setAlpha(alpha);
            this.hourDrawable.setAlpha(alpha);
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            boolean reduceL = false;
            if (!(hour == 0 && hour % 12 == 0 && minute == 0)) {
                if (VirtualSystemThemeUtils.getCurrentStyle() == 2) {
                    reduceL = true;
                }
                if (reduceL) {
                    ixviVexBaseScale = 1.0f;
                }
            }
            float hourDegree = hour * 30.0f + minute / 60.0f * 30.0f + 180.0f;
            float minuteDegree = minute * 6.0f + 180.0f;
            int width = this.minuteDrawable.getIntrinsicWidth();
            int height = this.minuteDrawable.getIntrinsicHeight();
            int width2 = (int) (((float) width) * ixviVexBaseScale);
            int height2 = (int) (((float) height) * ixviVexBaseScale);
            float minuteX = reduceL ? locationX + ((float) (this.minuteLeft + 1)) * ixviVexBaseScale
                    : ((float) this.minuteLeft) * ixviVexBaseScale + locationX;
            canvas.save();
            canvas.setDrawFilter(this.drawFilter);
            canvas.rotate(minuteDegree, locationX, locationY);
            this.clipRect.left = (int) minuteX;
            this.clipRect.top = (int) ((((float) this.minuteTop) * ixviVexBaseScale) + locationY);
            if (reduceL) {
                this.clipRect.top = (int) ((((float) (this.minuteTop - 3)) * ixviVexBaseScale) + locationY);
            }
            this.clipRect.right = this.clipRect.left + width2;
            this.clipRect.bottom = this.clipRect.top + height2;
            this.minuteDrawable.setBounds(this.clipRect);
            this.minuteDrawable.draw(canvas);
            canvas.restore();
            int width3 = this.hourDrawable.getIntrinsicWidth();
            height = this.hourDrawable.getIntrinsicHeight();
            width = (int) (((float) width3) * ixviVexBaseScale);
            int height3 = (int) (((float) height) * ixviVexBaseScale);
            float hourX = reduceL ? locationX + ((float) (this.hourLeft + 1)) * ixviVexBaseScale
                    : ((float) this.hourLeft) * ixviVexBaseScale + locationX;
            canvas.save();
            canvas.setDrawFilter(this.drawFilter);
            canvas.rotate(hourDegree, locationX, locationY);
            this.clipRect.left = (int) hourX;
            this.clipRect.top = (int) ((((float) this.hourTop) * ixviVexBaseScale) + locationY);
            if (reduceL) {
                this.clipRect.top = (int) (locationY + ((float) (this.hourTop - 2)) * ixviVexBaseScale);
            }
            this.clipRect.right = this.clipRect.left + width;
            this.clipRect.bottom = this.clipRect.top + height3;
            this.hourDrawable.setBounds(this.clipRect);
            this.hourDrawable.draw(canvas);
            canvas.restore();
            return true;
        }
        AppLogger.logd("Launcher.IxviVexIcon", "createExploreClockWithHourAndMinute mIsIxviVexEnabled false, so return null");
        return false;
    }

    /**
     * Releases every per-state ClockBitmaps but keeps the map entries, so createExploreIcon can
     * fill them again. The instance dial, the hand drawables and sharpState are left untouched.
     */
    @Override
    public void release() {
        if (this.bitmapsByState != null) {
            for (Map.Entry<Integer, ClockBitmaps> entry : this.bitmapsByState.entrySet()) {
                ClockBitmaps clockExploreStruct = (ClockBitmaps) entry.getValue();
                if (clockExploreStruct != null) {
                    clockExploreStruct.release();
                }
            }
        }
        AppLogger.logd("Launcher.IxviVexIcon", "release");
    }

    /**
     * Static accessors into an instance; ClockManifestHandler uses getSharpState and
     * ThemeXmlHandler uses getClockOffsets and the two flag setters.
     */
    public static SharpClockState getSharpState(IxviVexIcon dic) {
        return dic.sharpState;
    }

    public static HashMap getClockOffsets() {
        return clockOffsetsByState;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Each of the static setters below assigns the field on the given instance and returns the
     * value it was given.
     */
    public static boolean setClockEnabled(IxviVexIcon x0, boolean x1) {
        x0.clockEnabled = x1;
        return x1;
    }

    public static boolean setSecondEnabledByTheme(IxviVexIcon x0, boolean x1) {
        x0.secondEnabledByTheme = x1;
        return x1;
    }

    public static int setHourLeft(IxviVexIcon x0, int x1) {
        x0.hourLeft = x1;
        return x1;
    }

    public static int setHourTop(IxviVexIcon x0, int x1) {
        x0.hourTop = x1;
        return x1;
    }

    public static int setMinuteLeft(IxviVexIcon x0, int x1) {
        x0.minuteLeft = x1;
        return x1;
    }

    public static int setMinuteTop(IxviVexIcon x0, int x1) {
        x0.minuteTop = x1;
        return x1;
    }

    public static int setSecondLeft(IxviVexIcon x0, int x1) {
        x0.secondLeft = x1;
        return x1;
    }

    public static int setSecondTop(IxviVexIcon x0, int x1) {
        x0.secondTop = x1;
        return x1;
    }
}
