/*
 * Draws a vertical index strip of text rows, with optional header and footer bitmap rows, into an
 * off-screen bitmap that the ImageView displays, and turns touch, hover and accessibility scroll
 * actions into a selected position. Content set through setAlphabet or setAlphabetContent goes
 * into both alphabet (the rows shown) and alphabetBackup (the full list). When auto-switch is
 * enabled and the measured height is too small, buildSimpledAlphabet folds runs of items into "."
 * group rows and records in indexPositions where each row starts in the full list. onMeasure picks
 * the mode and limitHeight, and onLayout and onDraw both call layoutThumb, which rerenders the
 * bitmap whenever setters, touches or configuration changes have set needsLayout. Touch moves
 * notify a SlideListener, announce the item for accessibility and may vibrate.
 */
package indexbar;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SmoothCornerUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.SeekBar;


import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 索引控件
 */
public class IndexBar extends ImageView {


    /**
     * Log tag passed to every LogUtils2 call in this class.
     */
    static String TAG = "vindexbar_5.0.0.2_VThumbSelector";

    /**
     * 控件的文字绘制颜色
     */
    private Paint textPaint;

    /**
     * 滑动控件时大圆点颜色
     */
    private Paint activePaint;

    /**
     * 滑动控件时就近大圆点颜色
     */
    private Paint hoverPaint;

    /**
     * 控件文字可用高度
     */
    private float itemHeight;

    /**
     * 控件文字可用宽度
     */
    private float drawWidth;

    /**
     * 控件上一次的宽度
     */
    private float lastWidth;

    /**
     * 控件上一次的高度
     */
    private float lastHeight;

    /**
     * 控件字体高度
     */
    private float fontHeight;

    /**
     * 滑动控件时大圆点宽度或直径
     */
    private float activeWidth;

    /**
     * 滑动控件时大圆点高度
     */
    private float activeHeight;

    /**
     * 滑动控件时大圆点半径
     */
    private float activeRadius;

    /**
     * 字母（元素）
     */
    private List<IndexItem> alphabet = new ArrayList<IndexItem>();

    /**
     * Filled only by buildSimpledAlphabet and cleared on each rebuild: for rows appended in simple
     * mode it records the alphabetBackup index where the row starts. getPositionsFromEvent,
     * setActiveIndex and the center-Y getters look it up by row number (header rows excluded) to
     * map rows and full-list positions to each other. In the A to Z example under
     * buildSimpledAlphabet it becomes [0,1,6,7,12,13,18,19,25].
     */
    private List<Integer> indexPositions = new ArrayList<>();

    /**
     * 字母（元素）的备份
     */
    private List<IndexItem> alphabetBackup = new ArrayList<IndexItem>();

    /**
     * 头部位图
     */
    private List<Bitmap> header = new ArrayList<Bitmap>();
    /**
     * 尾部位图
     */
    private List<Bitmap> footer = new ArrayList<Bitmap>();

    /**
     * 位图是否需要重新生成
     */
    private boolean bitmapDirty;

    /**
     * 控件内容是否需要重新布局
     */
    private boolean needsLayout = true;

    /**
     * 控件是否处于hover状态
     */
    private boolean hovering = false;

    /**
     * 控件内容是否简单展示模式 (当控件处于自动切换时使用)
     */
    private boolean simpledMode = false;
    /**
     * 自动切换高度模式开关
     */
    private boolean autoSwitchEnabled = false;
    /**
     * 动态移动的控件坐标索引
     */
    private int activeIndex = -1;
    /**
     * 无障碍模式下的控件坐标索引
     */
    private int accessibilityIndex = -1;
    /**
     * hover模式下的控件坐标索引
     */
    private int hoverIndex = -1;
    /**
     * 控件内容在y轴上的布局偏移量
     */
    private float offsetY = 0;

    /**
     * 控件的绘制位图
     */
    private Bitmap cacheBitmap;

    /**
     * 绘制位图对应的画布
     */
    private Canvas cacheCanvas;

    /**
     * 位图的高
     */
    private int cacheHeight;

    /**
     * 位图的宽
     */
    private int cacheWidth;

    /**
     * Kept from construction and used for resources, settings and system services in every later
     * call.
     */
    private Context context = null;

    /**
     * Refreshed from the system haptic-feedback setting on each accepted ACTION_DOWN. Together
     * with lraSupported it gates vibrate() for touch moves and accessibility scroll steps, so it
     * stays false until the first touch.
     */
    private boolean hapticEnabled = false;

    /**
     * Optional; every callback site checks it for null first.
     */
    private SlideListener slideListener = null;

    /**
     * Fetched once in the constructor; vibrate() returns at once when it is null.
     */
    private Vibrator vibrator;
    /**
     * Static, so the reflective handle is shared by all instances; looked up lazily on the first
     * getSystemProperty call and reused afterwards.
     */
    private static Method systemPropertiesGet = null;
    /**
     * Static and rewritten by each constructor; true only when the system property reads exactly
     * "1", and false on any lookup failure because the default "0" is returned.
     */
    private static boolean lraSupported;

    /**
     * 控件高度限制
     */
    private float limitHeight = 0;
    /**
     * Texts that isFixedItem always treats as fixed, so in simple mode they keep a row of their
     * own instead of being folded into a "." group.
     */
    private static final List<String> specialLetters = Arrays.asList("#", "#", "A", "a", "Z", "z");
    private boolean initialFlag = true;
    /**
     * Measured heights below this value switch the view into simple mode when auto-switch is
     * enabled. The default is 1000 dp in pixels, for example 3000 px at density 3.
     */
    private int autoSwitchHeight;
    /**
     * 触屏锁定
     */
    private boolean touching = false;

    /**
     * 最近一次触摸事件的y坐标
     */
    private float touchY = 0;

    /**
     * 手动设置的TalkBack角色描述
     */
    private String roleDescription;

    /**
     * 是否使用自定义高度
     */
    private boolean autoSwitchMode = false;

    /**
     * When auto-switch mode is on and simple mode is off, updateItemHeight and calculateItemHeight
     * use this value as the row height, still raised to the font height if it is smaller.
     */
    public float getCustomHeight() {
        return customHeight;
    }

    private float customHeight;

    /**
     * Handed to VThemeIconUtils.applySystemColor; its default comes from the followColor
     * attribute, falling back to VThemeIconUtils.isFollowSystemColor().
     */
    private boolean followColor;
    /**
     * False makes updateThumbRadius pass radius level 1; true passes the level reported by
     * VThemeIconUtils.getSystemFilletLevel().
     */
    private boolean followRadius;


    /**
     * 是否跟随系统缩放的像素密度
     */
    private boolean followSystemScaling = true;

    /**
     * Read by layoutThumb: 0 puts the rows at the top, 2 at the bottom, and any other value
     * centers them.
     */
    private int gravity = 1; // 1: center

    /**
     * Last orientation seen; onConfigurationChanged compares against it so only a real rotation
     * forces a new bitmap.
     */
    private int orientation;

    /**
     * Passed to ResourceUtils2.getGlobalIdentifier to choose which color resource ids the
     * constructor resolves.
     */
    private boolean isNewSystem;


    /**
     * Delegates with defStyle 0, so the IndexBarStyles.defaultStyle resource supplies values the
     * XML leaves out.
     */
    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Reads the styled attributes with density-scaled defaults, sets up the three paints, probes
     * the vibration property and finally computes itemHeight. romVersion has to be read before the
     * color resource ids are chosen, and updateItemHeight has to run after textPaint gets its
     * final size and typeface, since fontHeight is measured from that paint.
     */
    public IndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ReflectUtils2.setNightMode(this, 0);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;

        LogUtils2.d(TAG, "init");

        isNewSystem = ResourceUtils2.isGlobalTheme(context);
        // 适配屏幕旋转变化
        orientation = getResources().getConfiguration().orientation;
        // followSystemScaling is still its initial true here, so this is the display-metrics
        // density and every dp default below scales with it.
        float default_density = getCurrentDensity();
        TypedArray ta = context.obtainStyledAttributes(attrs, IndexBarAttrs.IndexBar, defStyle, IndexBarStyles.defaultStyle);
        // Truncated to whole pixels; at density 3 the default becomes 3000 px.
        autoSwitchHeight = (int) ta.getDimension(IndexBarAttrs.IndexBar_autoSwitchHeight, default_density * 1000);
        
        // 默认12dp
        float textsize = ta.getDimension(IndexBarAttrs.IndexBar_textSize, 12f * default_density);
        // A 12 dp default at density 2.75 gives 33 px; an attribute value is already in pixels.
        textPaint.setTextSize((float) textsize);
        romVersion = RomVersionUtils.getMergedRomVersion(context);
        // ROM version 15 and above gets a different default color resource; an explicit textColor
        // attribute wins in both cases.
        int textColorId = !RomVersionUtils.isBelow15(romVersion) ? ta.getResourceId(IndexBarAttrs.IndexBar_textColor, IndexBarDefaults.textColorRom) : ta.getResourceId(IndexBarAttrs.IndexBar_textColor, IndexBarDefaults.textColorDefault);
        int textColor = ResourceUtils2.getGlobalIdentifier(context, textColorId, isNewSystem, "torviria_vindexbar_text_color", "color", "vivo");
        textPaint.setColor(VResUtils.getColor(context, textColor));
        // From ROM version 13 a weighted typeface is set; the size passed for level 50 is the text
        // size back in dp, so 33 px at density 2.75 becomes 12.
        if (romVersion >= 13) {
            Typeface typeface;
            if (TextWeightUtils.isRom14AndVivoFont()) {
                typeface = TextWeightUtils.getTypefaceForLevel(50, (int) (textsize / default_density));
            } else {
                typeface = TextWeightUtils.getTypefaceByWeight(60);//60
            }
            textPaint.setTypeface(typeface);
        }

        textPaint.setAntiAlias(true);
        // Each size is cut to whole pixels through the int cast; 16 dp at density 2.75 is 44 px
        // and 3 dp is 8 px.
        activeHeight = (int) ta.getDimension(IndexBarAttrs.IndexBar_activeHeight, 16f * default_density);
        activeWidth = (int) ta.getDimension(IndexBarAttrs.IndexBar_activeWidth, 16f * default_density);
        activeRadius = (int) ta.getDimension(IndexBarAttrs.IndexBar_activeRadius, 3f * default_density);
        int activeColor = !RomVersionUtils.isBelow15(romVersion) ? ta.getResourceId(IndexBarAttrs.IndexBar_activeColor, IndexBarDefaults.activeColorRom) : ta.getResourceId(IndexBarAttrs.IndexBar_activeColor, IndexBarDefaults.activeColorDefault);
        int hoverColor = ta.getResourceId(IndexBarAttrs.IndexBar_activeColor, IndexBarDefaults.hoverColor);
        int activeIdColor = ResourceUtils2.getGlobalIdentifier(context, activeColor, isNewSystem, "torviria_vindexbar_active_color_rom14_0", "color", "vivo");
        int hoverIdColor = ResourceUtils2.getGlobalIdentifier(context, hoverColor, isNewSystem, "torviria_vindexbar_hover_color_rom14_0", "color", "vivo");
        activePaint.setColor(VResUtils.getColor(context, activeIdColor));
        hoverPaint.setColor(VResUtils.getColor(context, hoverIdColor));
        followColor = ta.getBoolean(IndexBarAttrs.IndexBar_followColor, VThemeIconUtils.isFollowSystemColor());
        followRadius = ta.getBoolean(IndexBarAttrs.IndexBar_followRadius, VThemeIconUtils.isFollowSystemFillet());
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Read once per construction; the static field then applies to every instance.
        lraSupported = "1".equals(getSystemProperty(
                "persist.vivo.support.lra", "0"));
        // Every TypedArray read happens above this line, as the array may not be used after
        // recycle.
        ta.recycle();

        // Needs textPaint's final size and typeface, which is why it runs after all attributes are
        // applied.
        updateItemHeight();
        // Focusable in touch mode so accessibility services can focus the view and send it the
        // scroll actions handled in performAccessibilityAction.
        setFocusableInTouchMode(true);
        setFocusable(true);
        DebugUtils.showDebugBadge(this, "5.0.0.2");

    }

    /**
     * Written once in the constructor and compared only against the 13 and 15 thresholds there.
     */
    private float romVersion;

    /**
     * 获取默认的像素密度
     */
    private float getDefaultDisplayDensity() {
        // Reflectively asks the window manager service for the initial density of display 0 and
        // divides by 160, the baseline dpi, so 480 dpi gives 3.0. Any failure, or a reported 0,
        // returns 0.0f; every dp-based size then becomes 0 and itemHeight falls back to the font
        // height through the Math.max in updateItemHeight.
        float defaultDisplayDensity = 0.0f;
        try {
            Class<?> wmgClazz = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = wmgClazz.getMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            // The receiver argument is ignored because getWindowManagerService is static.
            Object wms = getWindowManagerService.invoke(wmgClazz);
            Method getInitialDisplayDensity = wms.getClass().getMethod("getInitialDisplayDensity", Integer.TYPE);
            getInitialDisplayDensity.setAccessible(true);
            int initialDensity = (Integer) getInitialDisplayDensity.invoke(wms, 0);
            // A 0 result is skipped so the division never yields a meaningless density.
            if (initialDensity != 0) {
                defaultDisplayDensity = ((float) initialDensity) / 160.0f;
            }
        } catch (Exception e) {
            LogUtils2.e(TAG, "getDefaultDisplayDensity," + e);
        }
        return defaultDisplayDensity;
    }

    /**
     * 获取系统属性值
     */
    private static String getSystemProperty(String key, String defaultValue) {
        // Calls SystemProperties.get reflectively; any reflection or invocation failure returns
        // defaultValue, so callers always get a non-null answer when they pass a non-null default.
        String value;
        try {
            if (systemPropertiesGet == null) {
                systemPropertiesGet = Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class});
            }
            value = (String) systemPropertiesGet.invoke((Object) null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * The separator between flattened component names in the enabled-services setting.
     */
    private static final char COMPONENT_NAME_SEPARATOR = ':';

    /**
     * Splits the enabled accessibility services setting into component names and checks for the
     * TalkBack service component. Only that exact component counts, so other screen readers make
     * this return false. dispatchHoverEvent calls it on every hover event.
     */
    public static boolean isTalkBackEnabled(Context context) {
        String event = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        Set<ComponentName> components = new HashSet<>();
        parseComponentNames(event, components, false);
        ComponentName component = new ComponentName("com.google.android.marvin.talkback",
                "com.google.android.marvin.talkback.TalkBackService");
        return components.contains(component);
    }

    /**
     * With equals false the set is cleared first; with true parsed names are appended to what it
     * already holds. A null names string leaves the set as it is after that step. Empty tokens and
     * strings that ComponentName.unflattenFromString rejects are skipped, so "a/b:c/d" yields two
     * components and "a/b::junk" yields one.
     */
    public static void parseComponentNames(String names, Set<ComponentName> set, boolean equals) {
        if (!equals) {
            set.clear();
        }
        if (names != null) {
            TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(COMPONENT_NAME_SEPARATOR);
            simpleStringSplitter.setString(names);
            while (simpleStringSplitter.hasNext()) {
                String next = simpleStringSplitter.next();
                if (next != null) {
                    if (next.length() > 0) {
                        ComponentName componentName = ComponentName.unflattenFromString(next);
                        if (componentName != null) {
                            set.add(componentName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwritten on every hover dispatch; no other member reads it.
     */
    private boolean talkBackEnabled;

    /**
     * Stops current speech, announces the alphabetBackup item at pos through the announce format
     * string, then notifies onSlideMove and vibrates when allowed. A failure, such as pos outside
     * alphabetBackup, is only logged, so the listener and vibration still run.
     */
    private void accessibility_announceForAccessibility_action(int pos) {
        try {
            AccessibilityManager accessibilityManager = ((AccessibilityManager) context
                    .getSystemService(Context.ACCESSIBILITY_SERVICE));
            // Interrupting first keeps fast repeated scroll steps from queuing a backlog of stale
            // announcements.
            accessibilityManager.interrupt();

            announceForAccessibility(
                    VResUtils.getString(context, IndexBarStrings.announceFormat, getAlphabetBackup().get(pos).getText()));

        } catch (Exception e) {
            LogUtils2.e(TAG, "accessibilityAction exception = " + e.getMessage());
        }
        // The listener receives the same full-list position that was announced.
        if (slideListener != null) {
            slideListener.onSlideMove(this, pos);
        }
        if (lraSupported && hapticEnabled) {
            vibrate();
        }
    }

    /**
     * Recomputes fontHeight and itemHeight from the current paint, density and display rotation;
     * it is called from the constructor, measure, render and every setter that changes text
     * metrics, so rotating the device changes row height at the next call.
     */
    private void updateItemHeight() {

        final float news_default_density = getCurrentDensity();

        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Cast to int, so ascent -30, leading 0 and descent 8.4 give 38.
        fontHeight = (int) (Math.abs(fm.leading + fm.ascent) + fm.descent);
        // 控件元素高
        itemHeight = 0;

        // 横屏情况下控件高度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowRotation = windowManager.getDefaultDisplay().getRotation();
        // At density 3, normal rows are 54 px in portrait and 45 px in landscape, and simple-mode
        // rows are 48 px in both; auto-switch mode then replaces the normal height with
        // customHeight, and the result is never below fontHeight.
        itemHeight = simpledMode ? (16 * news_default_density) : (18 * news_default_density);
        if ((windowRotation == Surface.ROTATION_90) || (windowRotation == Surface.ROTATION_270)) {
            // 横屏状态
            LogUtils2.i(TAG, "横屏");
            itemHeight = simpledMode ? (16 * news_default_density) : (15 * news_default_density);
        } else {
            LogUtils2.i(TAG, "竖屏");
        }
        // itemHeight不小于字体高度
        itemHeight = Math.max(isAutoSwitchMode() ? (simpledMode ? 16 * news_default_density : getCustomHeight()) : itemHeight, fontHeight);
    }

    /**
     * Threshold read by onMeasure when auto-switch is enabled.
     */
    public int getAutoSwitchHeight() {
        return autoSwitchHeight;
    }

    /**
     * 动态设置控件滑动起始位置
     */
    public void setActiveIndex(int activeIndex) {
        // Range is checked against the full list plus header and footer; an out-of-range value
        // becomes -1 and is dropped by the final check, so such a call leaves the selection
        // unchanged.
        if (activeIndex >= getTotalItemCount() || activeIndex < 0) {
            activeIndex = -1;
        }
        // In simple mode a position that does not start a row snaps down to the start of the row
        // containing it: with indexPositions [0,1,6,7,12] a request for 3 matches row 1 (3 > 1 and
        // 3 < 6) and becomes 1.
        if (simpledMode) {
            if (!indexPositions.contains(activeIndex)) {
                int itemCount = indexPositions.size();
                for (int i = 0; i < itemCount; i++) {
                    if (activeIndex > indexPositions.get(i)
                            && (i == itemCount - 1 || activeIndex < indexPositions.get(i + 1))) {
                        activeIndex = indexPositions.get(i);
                    }
                }
            }
        }
        // Both indices move together and requestLayout reaches layoutThumb, which rerenders
        // because needsLayout is set; repeating the current value does nothing.
        if (activeIndex >= 0 && activeIndex != this.activeIndex) {
            this.activeIndex = activeIndex;
            this.accessibilityIndex = activeIndex;
            needsLayout = true;
            requestLayout();
        }
    }

    /**
     * 构建控件简单展示样式的alphabet列表
     */
    private void buildSimpledAlphabet(boolean enable) {
        // Fixed flags are refreshed on every rebuild because the previous pass may have cleared
        // some of them when they did not fit.
        int len = alphabetBackup.size();
        for (int i = 0; i < len; i++) {
            IndexItem tiw = alphabetBackup.get(i);
            //兼容老版本数据
            tiw.setFixed(isFixedItem(i, len, tiw));
        }
        // Works from a copy of the full list; alphabet is cleared and rebuilt while alphabetBackup
        // stays untouched.
        List<IndexItem> alphabet2 = new ArrayList<IndexItem>(alphabetBackup);
        alphabet.clear();
        indexPositions.clear();
        // Without simple mode or without a height limit every item is shown as its own row.
        if (!enable || limitHeight <= 0) {
            alphabet.addAll(alphabet2);
            setVisibility(VISIBLE);
        } else {
            // Rows that fit the limit: 480 px at 48 px per row gives 10. The view hides itself
            // when 3 or fewer fit, and the later visibility check replaces this one.
            int size = (int) (limitHeight / itemHeight);
            LogUtils2.d(TAG, "limitedCount=" + size);
            setVisibility(size > 3 ? VISIBLE : INVISIBLE);
            int specialNumber = 0;
            // Header and footer rows count first; fixed items then claim rows until the budget is
            // used up, and any fixed item beyond it loses the flag and is folded like an ordinary
            // one.
            specialNumber = header.size() + footer.size();
            for (IndexItem item : alphabet2) {
                if (item.isFixed()) {
                    if (specialNumber < size) {
                        specialNumber += 1;
                    } else {
                        item.setFixed(false);
                    }
                }
            }
            LogUtils2.d(TAG, "specialNumber=" + specialNumber);
            setVisibility(specialNumber < size ? VISIBLE : INVISIBLE);
            // Tracing A to Z with no header or footer and 10 rows: only A and Z are fixed, so
            // specialNumber is 2, withoutSpecial 24, intervalUnit (10-2-1)/2 = 3 and interval
            // (24-3)/4 = 5. The estimate (2 + (19/6+1)*2 - 1)*48 = 432 fits in 480, so groups of
            // five remain.
            int withoutSpecial = alphabet2.size() - specialNumber + header.size() + footer.size();
            int intervalUnit = (size - specialNumber - 1) / 2;
            int interval = ((withoutSpecial - intervalUnit) / (intervalUnit + 1));
            // If the estimated row count times itemHeight exceeds the limit, groups grow by one
            // item so fewer rows are needed.
            if ((specialNumber + ((withoutSpecial - interval) / (interval + 1) + 1) * 2 - 1) * itemHeight > limitHeight) {
                interval++;
            }
            // An interval of 1 is raised to 2, so a "." row normally stands for two or more items.
            if (interval == 1) {
                interval++;
            }
            // each collects the items of the run being grouped; count is how many items that run
            // holds so far.
            List<IndexItem> each = new ArrayList<>();
            int count = 0;
            int size2 = alphabet2.size();
            for (int i2 = 0; i2 < size2; i2++) {
                IndexItem item2 = alphabet2.get(i2);
                // In the A to Z trace, A is added as a row, B to F become a "." row, G is shown, H
                // to L are grouped, M is shown, and so on; a non-fixed item that arrives when
                // count equals interval is shown as a letter and starts the next cycle.
                if (item2.isFixed() || count == interval) {
                    // When the item that would be shown sits just before a fixed item, it is
                    // instead appended to the previous group's children; in the A to Z trace Y
                    // joins the T to X group so Z follows directly, giving 9 rows: A . G . M . S .
                    // Z.
                    if (count == interval && i2 < size2 - 1 && alphabet2.get(i2 + 1).isFixed() && !item2.isFixed()) {
                        if (item2.isFixed()) {
                            alphabet.add(item2);
                            indexPositions.add(i2);
                        } else {
                            int lastIndex = alphabet.size();
                            each.add(item2);
                            alphabet.get(lastIndex - 1).setChildren(each, true);
                        }
                    } else {
                        // Reaching the last item while a run is unfinished removes the last two
                        // indexPositions entries and the last row, then adds the item before that
                        // run plus the run itself to the children of the row that is now last. Any
                        // failure here, such as too few rows, is only logged and the build
                        // continues.
                        if (count < interval && i2 == alphabet2.size() - 1 && !alphabet2.get(i2 - 1).isFixed()) {
                            try {
                                indexPositions.remove(indexPositions.size() - 1);
                                indexPositions.remove(indexPositions.size() - 1);
                                alphabet.remove(alphabet.size() - 1);
                                for (int index = i2 - 1 - count; index < i2; index++) {
                                    alphabet.get(alphabet.size() - 1).getChildren().add(alphabet2.get(index));
                                }
                            } catch (Exception e) {
                                LogUtils2.e(TAG, e.getMessage());
                            }
                        }
                        each.clear();
                        count = 0;
                        alphabet.add(item2);
                        indexPositions.add(i2);
                    }
                } else {
                    // A run records its start index on its first item, while its "." row is
                    // appended only when the run reaches interval items.
                    if (count == 0) {
                        indexPositions.add(i2);
                    }
                    each.add(item2);
                    // The group row takes the children collected in each at this moment.
                    if (count == interval - 1) {
                        IndexItem iw = new IndexItem(".", false);
                        iw.setGroup(true);
                        iw.setChildren(each, true);
                        alphabet.add(iw);
                    }
                    count++;
                }
            }
        }
        // Relayout through requestRedraw is what makes layoutThumb render the rebuilt rows.
        requestRedraw();
    }

    /**
     * Returns the live list; bitmaps in it are drawn as rows below the text and counted by
     * getItemCount and getTotalItemCount.
     */
    public List<Bitmap> getFooter() {
        return footer;
    }

    /**
     * Returns the live list; its bitmaps are drawn as rows above the text and shift every text row
     * down by one row each.
     */
    public List<Bitmap> getHeader() {
        return header;
    }

    /**
     * Stored by setToastBgColor; no other member in this class reads it.
     */
    private int toastBgColor = 0;
    private boolean toastBgColorSet = false;

    /**
     * Besides storing the color it reapplies the system color scheme.
     */
    public void setToastBgColor(int color) {
        toastBgColor = color;
        toastBgColorSet = true;
        applySystemColor();
    }


    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // With TalkBack on, the custom hover highlight is skipped and the event goes straight to
        // default handling, which TalkBack's touch exploration relies on.
        talkBackEnabled = isTalkBackEnabled(context);
        if (talkBackEnabled) {
            LogUtils2.d(TAG, "In talkback mode, custom hover events are not executed");
            return super.dispatchHoverEvent(event);
        }
        // 获取控件内容y轴布局偏移量
        float offsetTop = offsetY + getPaddingTop();
        // 控件内容的总高度
        if (getItemCount() > 0 && itemHeight > 0) {
            // Row under the pointer, clamped to the shown rows: offsetTop 20, itemHeight 48 and y
            // 130 give (130-20)/48 = 2.
            int index = (int) ((event.getY() - offsetTop) / itemHeight);
            index = index < 0 ? 0 : index;
            index = index >= getItemCount() ? getItemCount() - 1 : index;
            // In simple mode hover follows the row's start position, so the highlight matches
            // whole rows; in normal mode both slots hold the row.
            int[] tempos = getPositionsFromEvent(event, index, offsetTop);
            int tempHoverIndex;
            if (simpledMode) {
                //[0]: position in alphabetBackup and alphabet; [1]: position at specific item
                tempHoverIndex = tempos[0];
            } else {
                tempHoverIndex = tempos[1];
            }
            final int action = event.getAction();
            switch (action) {
                // Enter and move mark hovering only when the row changes, so staying on one row
                // causes no repeated invalidates; layoutThumb later draws the hover bar and clears
                // hovering.
                case MotionEvent.ACTION_HOVER_ENTER:
                    if (tempHoverIndex >= 0 && tempHoverIndex != hoverIndex) {
                        hoverIndex = tempHoverIndex;
                        hovering = true;
                        invalidate();
                    }
                    break;
                // Leaving clears the hover row and forces a full rerender without the hover bar.
                case MotionEvent.ACTION_HOVER_EXIT:
                    needsLayout = true;
                    hovering = false;
                    hoverIndex = -1;
                    invalidate();
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (tempHoverIndex >= 0 && tempHoverIndex != hoverIndex) {
                        hovering = true;
                        invalidate();
                        hoverIndex = tempHoverIndex;
                    }
                    break;
                default:
                    break;
            }
        }
        // The base dispatch always runs, so the hover events still reach other listeners.
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // From ACTION_DOWN until ACTION_UP the parent may not intercept, so a scrolling container
        // cannot take over a drag along the strip.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Routes the theme utility's results to four hooks that are empty in this class, so colors
     * only change where a subclass overrides them.
     */
    public void applySystemColor() {
        VThemeIconUtils.applySystemColor(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                setThumbSystemColorByDayModeRom14(colors);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                setThumbSystemColorNightModeRom14(colors);
            }

            @Override
            public void setSystemColorRom13AndLess(float f) {
                setThumbSystemColorRom13AndLess(f);
            }

            @Override
            public void setViewDefaultColor() {
                setDefaultColor();
            }
        });
    }

    /**
     * Hook for subclasses; empty here.
     */
    public void setThumbSystemColorRom13AndLess(float f) {

    }

    public void setThumbSystemColorNightModeRom14(int[] colors) {

    }

    public void setThumbSystemColorByDayModeRom14(int[] colors) {

    }

    protected void setDefaultColor() {

    }

    /**
     * Level 1 when radius following is off, otherwise the system level; setThumbRadius is empty
     * here and acts only in subclasses.
     */
    public void updateThumbRadius() {
        final int updateRadius = !followRadius ?
                1 :
                VThemeIconUtils.getSystemFilletLevel();

        setThumbRadius(updateRadius);
    }

    public void setThumbRadius(int updateRadius) {

    }


    /**
     * 绘制控件内容
     */
    private Bitmap renderBitmap(int width, int height) {
        // The cached bitmap is reused unless missing, resized or flagged dirty by a rotation,
        // which avoids reallocating on every render.
        if (cacheBitmap == null || cacheHeight != height || cacheWidth != width || bitmapDirty) {
            LogUtils2.d(TAG, "create drawableBitmap");
            bitmapDirty = false;
            cacheBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
            cacheHeight = height;
            cacheWidth = width;
            cacheCanvas = new Canvas(cacheBitmap);
            ReflectUtils2.setCanvasNightMode(cacheCanvas, 0);

        }
        // The reused bitmap still holds the previous frame, so it is cleared to fully transparent
        // before drawing.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        final Paint.FontMetrics fm = textPaint.getFontMetrics();

        final float itemWidth = drawWidth;
        // The local copy is taken before updateItemHeight, so this pass places rows with the
        // height in effect when it began; a changed height applies to the next render.
        final float itemHeight = this.itemHeight;

        updateItemHeight();

        // The selection bar is drawn first, horizontally centered on the bitmap, so text is
        // painted over it.
        int cx = (int) (width / 2);
        // hovering is set by dispatchHoverEvent and cleared by layoutThumb right after this
        // render.
        if (hovering) {
            // 绘制滑动中的bg
            drawActiveAndHoverBars(cx, cacheCanvas);
        } else {
            drawActiveBar(cx, cacheCanvas);
        }

        // Header, text and footer rows share one running index, so each row lies one itemHeight
        // below the previous one.
        int offsetTop = (int) (offsetY + getPaddingTop());
        int index = 0;

        //add header
        for (Bitmap b : header) {
            // The destination spans from xPos to itemWidth: a 20 px wide bitmap in a 60 px column
            // starts at x 20 and is scaled to 40 px wide and one row tall.
            Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
            float xPos = 0;
            if (itemWidth > b.getWidth()) {
                final float textWidth = b.getWidth();
                xPos = (itemWidth - textWidth) / 2;
            }
            final float yPos = index * itemHeight + offsetTop;
            Rect newRect = new Rect((int) xPos, (int) yPos, (int) itemWidth, (int) (yPos + itemHeight));
            cacheCanvas.drawBitmap(b, rect, newRect, textPaint);
            index++;
        }

        // add normal text
        final int lengthTotal = alphabet.size();
        for (int i = 0; i < lengthTotal; i++) {
            IndexItem tiw = alphabet.get(i);
            float xPos = 0, yPos = 0;

            // Null or empty items draw an empty string, so they still take up a row.
            final String s = tiw != null && !TextUtils.isEmpty(tiw.getText()) ? tiw.getText() : "";
            // 文字水平居中
            if (itemWidth > textPaint.measureText(s)) {
                final float textWidth = textPaint.measureText(s);
                xPos = (itemWidth - textWidth) / 2;
            }

            // Baseline centering the font in its row: offsetTop 20, index 2, itemHeight 48,
            // fontHeight 38 and descent 8 give 20 + 96 + 5 + 38 - 8 = 151.
            yPos = offsetTop + (index * itemHeight + (itemHeight - fontHeight) / 2 + fontHeight - Math.abs(fm.descent));
            //setting specail interval symbol's location
            if (".".equals(s)) {
                // The "." group marker is lifted by a quarter of fontHeight, 9.5 px in the same
                // example, giving a baseline of 141.5.
                yPos = offsetTop + (index * itemHeight + (itemHeight - fontHeight) / 2 + fontHeight - Math.abs(fm.descent) - fontHeight / 4);
            }

            //add text
            cacheCanvas.drawText(s, xPos, yPos, textPaint);
            index++;
        }

        //add footer
        for (Bitmap b : footer) {

            // Footer bitmaps continue the same running index after the last text row.
            Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
            float xPos = 0;
            if (itemWidth > b.getWidth()) {
                final float textWidth = b.getWidth();
                xPos = (itemWidth - textWidth) / 2;
            }
            final float yPos = index * itemHeight + offsetY;
            Rect newRect = new Rect((int) xPos, (int) yPos, (int) itemWidth, (int) (yPos + itemHeight));
            cacheCanvas.drawBitmap(b, rect, newRect, textPaint);
            index++;
        }

        // Returns the shared cached bitmap, which the next render clears and redraws in place.
        return cacheBitmap;
    }

    /**
     * Simple mode looks up the row of activeIndex in indexPositions, normal mode uses activeIndex
     * as the row, and a missing or negative row counts as 0: padding 20, row 3 and itemHeight 48
     * give 20 + 144 + 24 = 188.
     */
    public int getActiveCenterY() {
        int yPos = (int) (offsetY + getPaddingTop());
        yPos += (simpledMode ? (indexPositions.indexOf(activeIndex) <= 0 ? 0 : indexPositions.indexOf(activeIndex) * itemHeight)
                : (activeIndex <= 0 ? 0 : activeIndex * itemHeight)) + itemHeight / 2;
        return yPos;
    }

    /**
     * Same calculation as getActiveCenterY, applied to hoverIndex.
     */
    public int getActiveHoverCenterY() {
        int yPos = (int) (offsetY + getPaddingTop());
        yPos += (simpledMode ? (indexPositions.indexOf(hoverIndex) <= 0 ? 0 : indexPositions.indexOf(hoverIndex) * itemHeight)
                : (hoverIndex <= 0 ? 0 : hoverIndex * itemHeight)) + itemHeight / 2;
        return yPos;
    }

    /**
     * Draws a rounded rect of activeWidth by activeHeight centered on (cx, cy) with activeRadius
     * corners in activePaint.
     */
    private void drawActiveBar(int cx, Canvas canvas) {
        // 绘制控件内容滑动中的圆点
        final int cy = getActiveCenterY();
        RectF rect = new RectF(cx - activeWidth / 2,
                cy - activeHeight / 2,
                cx + activeWidth / 2,
                cy + activeHeight / 2);
        canvas.drawRoundRect(rect, activeRadius, activeRadius, activePaint);
    }

    /**
     * 绘制控件内容滑动中的圆点及hover圆点
     */
    private void drawActiveAndHoverBars(int cx, Canvas canvas) {
        // The hover bar is drawn after the active one, so hoverPaint covers it where they overlap.
        final int cy = getActiveCenterY();
        RectF rect = new RectF(cx - activeWidth / 2, cy - activeHeight / 2,
                cx + activeWidth / 2, cy + activeHeight / 2);
        canvas.drawRoundRect(rect, activeRadius, activeRadius, activePaint);

        // Uses the same size and radius as the active bar, only centered on the hovered row.
        final int hy = getActiveHoverCenterY();
        rect = new RectF(cx - activeWidth / 2, hy - activeHeight / 2,
                cx + activeWidth / 2, hy + activeHeight / 2);
        canvas.drawRoundRect(rect, activeRadius, activeRadius, hoverPaint);
    }

    /**
     * 获取控件内容
     */
    public List<IndexItem> getAlphabet() {
        // Live list of the rows shown, which in simple mode includes "." group items.
        return alphabet;
    }

    /**
     * Live full list; accessibility text and slide positions index into it.
     */
    public List<IndexItem> getAlphabetBackup() {
        return alphabetBackup;
    }

    /**
     * Returns the display-metrics density, or the reflected initial density when system scaling is
     * turned off, which is 0 if that lookup fails.
     */
    public float getCurrentDensity() {
        float velue = context.getResources().getDisplayMetrics().density;
        if (!followSystemScaling) {
            velue = getDefaultDisplayDensity();
            LogUtils2.i(TAG, "default density = " + velue);
        }
        return velue;
    }


    /**
     * Simple mode sizes by shown rows, normal mode by the full list: 26 items of 54 px with
     * padding 10 and 10 give 1424.
     */
    public float getDrawHeight() {
        return simpledMode ?
                (itemHeight * getItemCount() + getPaddingTop() + getPaddingBottom()) :
                (itemHeight * getTotalItemCount() + getPaddingTop() + getPaddingBottom());
    }

    /**
     * 获取控件文字绘制颜色
     */
    public int getTextColor() {
        return textPaint.getColor();
    }

    /**
     * 获取文字绘制大小
     */
    public float getTextSize() {
        return textPaint.getTextSize();
    }

    /**
     * Returns {row start, exact item}. In normal mode both equal the clamped row. In simple mode a
     * point above the rows maps to 0, and a point at or beyond the view height, or a row missing
     * from indexPositions such as a header row, maps to the -1000 sentinel that onTouchEvent
     * ignores.
     */
    private int[] getPositionsFromEvent(MotionEvent event, int commonPos, float offsetTop) {
        // 点击切换到某一组 [0]: position in alphabetBackup and alphabet; [1]: position at specific item
        int[] simpleModePos = new int[]{0, 0};
        // Outside simple mode rows and items coincide, so no lookup is needed.
        if (!simpledMode) {
            simpleModePos[0] = commonPos;
            simpleModePos[1] = commonPos;
            return simpleModePos;
        }
        // Relative to the first row, so a touch on the top padding gives a value of 0 or below.
        float touchY = event.getY() - offsetTop;
        if (touchY <= 0) {
            simpleModePos[0] = 0;
            simpleModePos[1] = 0;
        } else if (touchY >= getHeight()) {
            simpleModePos[0] = -1000;
            simpleModePos[1] = -1000;
        } else {
            try {
                // Header rows are not in indexPositions, so the row number is shifted back by the
                // header count before the lookup.
                int listPos = commonPos - header.size();
                simpleModePos[0] = indexPositions.get(listPos);
                simpleModePos[1] = indexPositions.get(listPos);
                try {
                    List<IndexItem> items = alphabet.get(listPos).getChildren();
                    // A group row is split into equal slices, one per child: with 5 children,
                    // itemHeight 48 and relative y 60 on row 1, (60-48)/9.6 gives 1, so the item
                    // is indexPositions[1]+1 = 2, which is C in the A to Z example.
                    if (items != null && items.size() > 0) {
                        int count = items.size();
                        simpleModePos[1] = indexPositions.get(listPos) + (int) ((touchY - commonPos * itemHeight) / (itemHeight / count));
                    }
                } catch (Exception e) {
                    LogUtils2.e(TAG, "getSimpledModePosition ex, ex=", e);
                }
            } catch (Exception e) {//防止数据异常，都置为无效值，防止越界
                // Any lookup failure marks both slots invalid with -1000.
                simpleModePos[0] = -1000;
                simpleModePos[1] = -1000;
            }
        }
        return simpleModePos;
    }

    /**
     * Same rules as updateItemHeight but writes no fields; the parameter shadows the simpledMode
     * field, and onMeasure passes false to get the normal row height for the fit test.
     */
    private float calculateItemHeight(boolean simpledMode) {
        float default_density = getCurrentDensity();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float fh = (int) (Math.abs(fm.leading + fm.ascent) + fm.descent);
        float ih = 0f;

        // 横屏情况下控件高度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowRotation = windowManager.getDefaultDisplay().getRotation();
        ih = simpledMode ? (16 * default_density) : (18 * default_density);
        if ((windowRotation == Surface.ROTATION_90) || (windowRotation == Surface.ROTATION_270)) {
            // 横屏状态
            LogUtils2.i(TAG, "横屏");
            ih = simpledMode ? (16 * default_density) : (15 * default_density);
        } else {
            LogUtils2.i(TAG, "竖屏");
        }
        // itemHeight不小于字体高度
        ih = Math.max(isAutoSwitchMode() ? (simpledMode ? 16 * default_density : getCustomHeight()) : ih, fh);
        return ih;
    }

    /**
     * 适配夜间模式
     */
    public int adaptNightModeColor(Context context, int oldColors) {
        // Converts only when auto adaptation is on (the default) and the context is in night mode;
        // otherwise the color comes back unchanged.
        if (autoAdaptNightMode && VThemeIconUtils.isNightMode(context)) {
            return VThemeIconUtils.getNightModeColor(oldColors);
        }
        return oldColors;
    }


    /**
     * Distinct from autoSwitchEnabled: this flag makes the row height come from customHeight,
     * while autoSwitchEnabled lets onMeasure enter simple mode.
     */
    public boolean isAutoSwitchMode() {
        return autoSwitchMode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real rotation forces a new bitmap and relayout; other changes keep the cache.
        if (orientation != newConfig.orientation) {
            bitmapDirty = true;
            needsLayout = true;
            invalidate();
            orientation = newConfig.orientation;
        }

        // Colors and thumb radius are reapplied on every configuration change, which covers day
        // and night switches.
        applySystemColor();
        //监听到切换日夜间模状态，需要重绘控件的轮廓大小
        updateThumbRadius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before drawing, the canvas gets the same ReflectUtils2 night-mode setting as the view in
        // the constructor and the cached canvas in renderBitmap.
        ReflectUtils2.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        // Passes the canvas size; layoutThumb replaces it with the measured size when they differ.
        layoutThumb(canvas.getWidth(), canvas.getHeight(), IS_ON_DRAW);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        // Reports the view as a scrollable SeekBar whose description is the selected item from the
        // full list, so accessibility services offer scroll gestures that arrive in
        // performAccessibilityAction.
        super.onInitializeAccessibilityNodeInfo(info);
        String src = "";
        if (alphabetBackup != null && alphabetBackup.size() > 0) {
            // Clamping writes back into accessibilityIndex, so a -1 index becomes 0; with an empty
            // list the description stays "".
            accessibilityIndex = accessibilityIndex < 0 ? 0 : accessibilityIndex;
            accessibilityIndex = accessibilityIndex >= alphabetBackup.size() ? alphabetBackup.size() - 1 : accessibilityIndex;
            src = alphabetBackup.get(accessibilityIndex).getText();
        }
        info.setContentDescription(src);
        // An empty or null custom role description falls back to the default role string resource.
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", TextUtils.isEmpty(roleDescription) ? getResources().getString(IndexBarStrings.roleDescription) : roleDescription);
        info.setScrollable(true);

        // The SeekBar class name makes accessibility services present the view as an adjustable
        // control.
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Lays out with the view's own size; needsLayout decides whether the bitmap is actually
        // rebuilt.
        layoutThumb(right - left, bottom - top, IS_ON_LAYOUT);
    }

    /**
     * Tell layoutThumb which callback is calling, since only the draw path swaps in measured
     * sizes.
     */
    private static final int IS_ON_DRAW = 1;
    private static final int IS_ON_LAYOUT = 2;

    /**
     * Shared by onLayout and onDraw: works out the content area, rerenders the bitmap when needed
     * and places it as the ImageView image.
     */
    private void layoutThumb(int width, int height, int caller) {
        int tempWidth = width;
        int tempHeight = height;
        // During draw the canvas can differ from the view size, so positive measured dimensions
        // take precedence.
        if (caller == IS_ON_DRAW) {
            if (getMeasuredHeight() > 0 && getMeasuredHeight() != height) {
                tempHeight = getMeasuredHeight();
            }
            if (getMeasuredWidth() > 0 && getMeasuredWidth() != width) {
                tempWidth = getMeasuredWidth();
            }
        }
        // Content area after padding; a zero or negative result skips all work and leaves the
        // flags set for a later call.
        final int lc_width = tempWidth - getPaddingLeft() - getPaddingRight();
        final int lc_height = tempHeight - getPaddingTop() - getPaddingBottom();

        if (lc_width > 0 && lc_height > 0) {

            // Any size change forces a rerender even without another request.
            if (lastWidth != tempWidth || lastHeight != tempHeight) {
                lastWidth = tempWidth;
                lastHeight = tempHeight;
                needsLayout = true;
            }
            // With no rows nothing is rendered and needsLayout stays true for later calls.
            if (needsLayout && getItemCount() > 0) {
                // 控件摆放区域总宽度
                drawWidth = lc_width;
                // 求取控件内容摆放的y偏移量 (gravity 0: 顶部, 2: 底部, 其他: 居中)
                offsetY = gravity == 0 ? 0 :
                        (gravity == 2 ? (lc_height - getItemCount() * itemHeight) : (lc_height - getItemCount() * itemHeight) / 2f);
                // Rows taller than the area would give a negative offset, so it is clamped to 0
                // and the rows start at the top. Centering 9 rows of 48 px in 1000 px gives
                // (1000-432)/2 = 284; bottom gravity gives 568.
                offsetY = offsetY > 0 ? offsetY : 0;

                // 根据控件内容,摆放区域宽和高, 绘制控件图片
                setImageBitmap(renderBitmap(lc_width, lc_height));
                // Cleared only after a successful render, so a skipped pass retries.
                needsLayout = false;
            }

            // A hover change rerenders with the hover bar and then clears hovering, so the next
            // render without a new hover event shows only the active bar.
            if (hovering && getItemCount() > 0) {
                drawWidth = lc_width;
                offsetY = gravity == 0 ? 0 :
                        (gravity == 2 ? (lc_height - getItemCount() * itemHeight) : (lc_height - getItemCount() * itemHeight) / 2f);
                offsetY = offsetY > 0 ? offsetY : 0;
                setImageBitmap(renderBitmap(lc_width, lc_height));
                // hovering is consumed here; dispatchHoverEvent must set it again for another
                // hover render.
                hovering = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass yields the size the given specs allow, which is then checked against what
        // the rows need.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        float desireWidth = getMeasuredWidth();
        float desireHeight = getMeasuredHeight();

        // Row height is refreshed before any comparison since rotation or text changes may have
        // altered it.
        updateItemHeight();
        // The normal-mode height decides whether the full list fits, regardless of the current
        // mode.
        float tempItemHeight = calculateItemHeight(false);
        // With auto-switch on: no height means normal mode; a height below autoSwitchHeight, or
        // below the full list at normal row height, means simple mode with that height as
        // limitHeight; anything else means normal mode.
        if (autoSwitchEnabled) {
            // No height means nothing to fit, so normal mode is used with no limit.
            if (desireHeight <= 0) {
                limitHeight = 0f;
                setSimpledMode(false);
            } else if (getAutoSwitchHeight() > 0 && desireHeight < getAutoSwitchHeight()) {
                // A new limit forces a rebuild even while already in simple mode, since the number
                // of rows that fit has changed.
                boolean flag = desireHeight != limitHeight;
                limitHeight = desireHeight;
                updateSimpledMode(true, flag);
            } else if (desireHeight < tempItemHeight * getTotalItemCount() + getPaddingTop() + getPaddingBottom()) {
                // Example: 26 items at 54 px with no padding need 1404 px, so a measured 900 px
                // enters simple mode with limitHeight 900.
                boolean flag = desireHeight != limitHeight;
                limitHeight = desireHeight;
                updateSimpledMode(true, flag);
            } else {
                limitHeight = 0f;
                setSimpledMode(false);
            }
        } else {
            // With auto-switch off the view stays in normal mode and is grown to fit the full
            // list.
            limitHeight = 0f;
            setSimpledMode(false);
            // Since desireHeight is only raised here and is passed as an EXACTLY spec at the end,
            // the final height never falls below the full list even under an EXACTLY parent spec.
            if (desireHeight < tempItemHeight * getTotalItemCount() + getPaddingTop() + getPaddingBottom()) {
                desireHeight = tempItemHeight * getTotalItemCount() + getPaddingTop() + getPaddingBottom();
            }
        }
        // Unless the width is exact, it grows to the widest shown text or activeWidth, plus
        // padding, and never below the first pass.
        if (measuredWidthMode != MeasureSpec.EXACTLY) {
            int maxWidth = 0;
            for (IndexItem item : alphabet) {
                String s = item != null && !TextUtils.isEmpty(item.getText()) ? item.getText() : "";
                maxWidth = maxWidth < (int) textPaint.measureText(s) ? (int) textPaint.measureText(s)
                        : maxWidth;
            }
            // The selection bar must fit too, so activeWidth is a floor for the content width.
            maxWidth = maxWidth < activeWidth ? (int) activeWidth : maxWidth;
            float contentWidth = getPaddingLeft() + getPaddingRight() + maxWidth;
            desireWidth = contentWidth > desireWidth ? contentWidth : desireWidth;
        }
        // A zero height is replaced by the full content height bounded by getMaxHeight and
        // getMinimumHeight; a nonzero one is kept.
        if (measuredHeightMode != MeasureSpec.EXACTLY) {
            int maxHeight = desireHeight == 0 ? (int) (getPaddingTop() + getPaddingBottom() + itemHeight
                    * getTotalItemCount()) : (int) desireHeight;
            // The max and min bounds apply only when the height was derived from content here.
            if (desireHeight == 0 && maxHeight > getMaxHeight()) {
                maxHeight = getMaxHeight();
            } else if (desireHeight == 0 && maxHeight < getMinimumHeight()) {
                maxHeight = getMinimumHeight();
            }
            desireHeight = maxHeight;
        }
        // Both dimensions are re-measured as EXACTLY so the computed size is final.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) desireWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) desireHeight, MeasureSpec.EXACTLY));
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles the drag along the strip, turning the pointer row into a selection,
        // announcements, listener calls and vibration, and then passes the result to
        // onTouchIndexChanged.
        int tempActiveIndex;
        int accessibilityActiveIndex;
        float offsetTop = offsetY + getPaddingTop();
        // A down press above the first row or below the last is refused by returning false, so the
        // view receives no further events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getY() < offsetTop) {
                return false;
            } else if (event.getY() > (offsetTop + (getItemCount() - 1) * itemHeight + itemHeight)) {
                return false;
            }
        }
        // 获取控件内容y轴布局偏移量
        if (getItemCount() > 0 && itemHeight > 0) {
            // Row under the pointer, clamped to the shown rows so dragging past either end keeps
            // the first or last row.
            int index = (int) ((event.getY() - offsetTop) / itemHeight);
            index = index < 0 ? 0 : index;
            index = index >= getItemCount() ? getItemCount() - 1 : index;
            // Center of the touched row, passed to onTouchIndexChanged: offsetTop 20, row 2 and
            // itemHeight 48 give 20 + 96 + 24 = 140.
            float textFirstPosY = index <= 0 ? itemHeight / 2f + offsetTop : (offsetTop + index * itemHeight
                    + itemHeight / 2f);
            // Simple mode selects whole rows for drawing but reports exact items for accessibility
            // and listeners; normal mode uses the row for both.
            int[] tempos = getPositionsFromEvent(event, index, offsetTop);
            if (simpledMode) {
                //[0]: position in alphabetBackup and alphabet; [1]: position at specific item
                tempActiveIndex = tempos[0];
                accessibilityActiveIndex = tempos[1];
            } else {
                tempActiveIndex = tempos[1];
                accessibilityActiveIndex = tempos[1];
            }
            // Stores the latest touch y; no member shown here reads it.
            touchY = event.getY();
            final int action = event.getAction();
            // 无效位置或按下时位置为负则不处理
            if (tempActiveIndex != -1000 && (tempActiveIndex >= 0 || action != MotionEvent.ACTION_DOWN)) {
                // The switch runs only for valid positions, and a negative position is accepted
                // only after the down press.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The system haptic setting is re-read on every press, treating a missing
                        // value as enabled.
                        int hapticFBEnabled = Settings.System.getInt(context.getContentResolver(),
                                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
                        hapticEnabled = hapticFBEnabled != 0;
                        if (lraSupported && hapticEnabled) {
                            vibrate();
                        }
                        if (slideListener != null) {
                            // The listener gets the exact item position, which in simple mode may
                            // fall inside a group row.
                            slideListener.onSlideStart(this, accessibilityActiveIndex);
                        }
                        // Moves the bar immediately on press when the row differs from the current
                        // one.
                        if (tempActiveIndex >= 0 && tempActiveIndex != activeIndex) {
                            activeIndex = tempActiveIndex;
                            accessibilityIndex = accessibilityActiveIndex;
                            needsLayout = true;
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 记录滑动
                        touching = true;
                        // A row change only redraws here; the indices are stored in the block
                        // below.
                        if (tempActiveIndex >= 0 && tempActiveIndex != activeIndex) {
                            needsLayout = true;
                            invalidate();
                        }
                        // This block runs only with a listener set: it announces the item unless
                        // the view is excluded from accessibility, notifies onSlideMove, stores
                        // both indices and vibrates when allowed, so each new item fires once.
                        if ((tempActiveIndex >= 0 && tempActiveIndex != activeIndex)
                                || (accessibilityActiveIndex >= 0
                                && accessibilityActiveIndex != accessibilityIndex)) {
                            if (slideListener != null) {
                                // Announcements are skipped when the view is marked not important
                                // for accessibility, while the listener and vibration still run.
                                if (getImportantForAccessibility() != IMPORTANT_FOR_ACCESSIBILITY_NO) {
                                    try {
                                        AccessibilityManager accessibilityManager = ((AccessibilityManager) context
                                                .getSystemService(Context.ACCESSIBILITY_SERVICE));
                                        accessibilityManager.interrupt();
                                        announceForAccessibility(VResUtils.getString(context, IndexBarStrings.announceFormat,
                                                getAlphabetBackup().get(accessibilityActiveIndex).getText()));
                                    } catch (Exception e) {
                                        LogUtils2.e(TAG, "ACTION_MOVE AccessibilityManager exception = " + e.getMessage());
                                    }
                                }
                                // Listener first, then state, so the listener runs while
                                // activeIndex still holds the previous row.
                                slideListener.onSlideMove(this, accessibilityActiveIndex);
                                activeIndex = tempActiveIndex;
                                accessibilityIndex = accessibilityActiveIndex;
                                if (lraSupported && hapticEnabled) {
                                    vibrate();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Clearing touching lets setActivePostion act again, and the rerender
                        // shows the settled selection.
                        touching = false;
                        needsLayout = true;
                        invalidate();
                        if (slideListener != null) {
                            slideListener.onSlideEnd(this);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Called for every event that reaches this point, including invalid -1000 positions,
            // so overrides must check the values.
            onTouchIndexChanged(event, tempActiveIndex, accessibilityActiveIndex, textFirstPosY);
        }
        // Once the down press is accepted every event is consumed.
        return true;
    }

    /**
     * 子类回调方法
     */
    protected void onTouchIndexChanged(MotionEvent event, int position, int accessibility, float textYPos) {
        //nothing to do
    }

    /**
     * 兼容老版本数据
     */
    private boolean isFixedItem(int position, int size, IndexItem iw) {
        // Null or empty text is never fixed; otherwise the first and last items, any text in
        // specialLetters, and items already flagged are fixed, so a flag set earlier keeps
        // counting.
        if (iw == null || TextUtils.isEmpty(iw.getText())) {
            return false;
        }
        // For ["#","A","B","C"] the "#" (first and special), "A" (special) and "C" (last) are
        // fixed, and "B" is not.
        return position == 0 ||
                position == size - 1 ||
                specialLetters.contains(iw.getText()) ||
                iw.isFixed();
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {

        // A disabled view refuses every accessibility action, including ones the base class would
        // handle.
        if (!isEnabled()) {
            return false;
        }

        // Backward steps to the next item in the full list and forward to the previous one; at
        // either end nothing changes but true is still returned.
        if (action == android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            if (accessibilityIndex < alphabetBackup.size() - 1) {
                int jumpIndex = accessibilityIndex + 1;
                LogUtils2.d(TAG, "ACTION_SCROLL_BACKWARD");
                setActivePostion(jumpIndex);
                //直接执行announceForAccessibility
                accessibility_announceForAccessibility_action(jumpIndex);
            }
        } else if (action == android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            // The step is relative to accessibilityIndex, not activeIndex, so it works at item
            // level.
            if (accessibilityIndex > 0) {
                int jumpIndex = accessibilityIndex - 1;
                LogUtils2.d(TAG, "ACTION_SCROLL_FORWARD");
                setActivePostion(jumpIndex);
                //直接执行announceForAccessibility
                accessibility_announceForAccessibility_action(jumpIndex);
            }
        } else {
            // Other actions, such as focus and click, keep the platform behavior.
            return super.performAccessibilityAction(action, arguments);
        }

        // Reports both scroll actions as handled even when the index did not move.
        return true;
    }

    /**
     * 获取控件当前展示的元素个数（包括头部和尾部）
     */
    protected int getItemCount() {
        // Rows currently shown, header and footer included; in simple mode this is smaller than
        // getTotalItemCount.
        return alphabet.size() + header.size() + footer.size();
    }

    private int getTotalItemCount() {
        // Full list plus header and footer, used for range checks and for the height the full list
        // needs.
        return alphabetBackup.size() + header.size() + footer.size();
    }

    /**
     * 设置大圆点颜色
     */
    public void setActiveColor(int color) {
        // requestRedraw rerenders only while the view is VISIBLE.
        activePaint.setColor(color);
        requestRedraw();
    }

    /**
     * 动态设置大圆点高
     */
    public void setActiveHeight(int height) {
        // Takes pixels; the next render uses the new height.
        activeHeight = height;
        requestRedraw();
    }

    /**
     * 通过坐标整形数值设置控件滑动起始位置
     */
    public void setActivePostion(int activePostion) {
        // Entry point for outside code to sync the strip with a scrolled list.
        LogUtils2.d(TAG, "setActivePostion=" + activePostion + ", isTouching=" + touching);
        // Ignored during a drag so outside updates cannot pull the bar away from the finger.
        if (touching) {
            return;
        }
        setActiveIndex(activePostion);
    }

    /**
     * 动态设置动态圆点的半径
     */
    public void setActiveRadius(int radius) {
        // Takes pixels; the next render uses the new corner radius.
        activeRadius = radius;
        requestRedraw();
    }

    /**
     * 动态设置大圆点宽
     */
    public void setActiveWidth(int width) {
        // Takes pixels; it also changes the minimum content width at the next measure.
        activeWidth = width;
        requestRedraw();
    }

    /**
     * 注入控件内容(必要)
     */
    public void setAlphabet(List<String> beans) {
        // Wraps each string in a new IndexItem shared by both lists and computes fixed flags by
        // position and text; a null list leaves the strip empty.
        alphabet.clear();
        alphabetBackup.clear();
        if (beans != null) {
            int len = beans.size();
            for (int i = 0; i < len; i++) {
                IndexItem tiw = new IndexItem(beans.get(i), false);
                tiw.setFixed(isFixedItem(i, len, tiw));
                alphabet.add(tiw);
                alphabetBackup.add(tiw);
            }
        }
        // Resets to normal mode without a rebuild, since both lists already hold every item;
        // onMeasure decides the mode again on relayout.
        simpledMode = false;
        requestRedraw();
    }

    /**
     * 注入控件内容
     */
    public void setAlphabetContent(List<IndexItem> beans) {
        // Stores the caller's IndexItem objects directly, so rewriting their fixed flags here and
        // in buildSimpledAlphabet is visible to the caller.
        alphabet.clear();
        alphabetBackup.clear();
        if (beans != null) {
            int len = beans.size();
            for (int i = 0; i < len; i++) {
                IndexItem tiw = beans.get(i);
                // A flag the caller set stays true, since isFixedItem keeps already fixed items.
                tiw.setFixed(isFixedItem(i, len, tiw));
                alphabet.add(tiw);
                alphabetBackup.add(tiw);
            }
        }
        simpledMode = false;
        requestRedraw();
    }

    /**
     * 设置适配夜间模式
     */
    public void setAutoAdaptNightMode(boolean autoAdaptNightMode) {
        // Affects only later adaptNightModeColor calls; nothing is redrawn.
        this.autoAdaptNightMode = autoAdaptNightMode;
    }

    /**
     * Takes effect at the next measure; no relayout is requested.
     */
    public void setAutoSwitchHeight(int autoSwitchHeight) {
        this.autoSwitchHeight = autoSwitchHeight;
    }

    /**
     * 手动设置TalkBack语音播报内容
     */
    public void setCusRolDes(String cusRolDes) {
        // Read when the accessibility node is built; null or empty restores the default role
        // string.
        roleDescription = cusRolDes;
    }

    /**
     * 设置控件模式
     *
     * @param autoSwitchEnabled false:  自定义模式 true:  自适应模式 默认不开启自动模式
     */
    public void setEnableAutoSwitchMode(boolean autoSwitchEnabled) {
        // Read only in onMeasure, so the mode changes at the next layout pass.
        this.autoSwitchEnabled = autoSwitchEnabled;
    }

    /**
     * 设置thumb是否跟随系统色
     */
    public void setFollowColor(boolean followColor) {
        // Reapplies the color scheme right away with the new flag.
        this.followColor = followColor;

        applySystemColor();
    }

    /**
     * 设置thumb圆角优化是否跟随系统色
     */
    public void setFollowRadius(boolean followRadius) {
        // Reapplies the thumb radius right away with the new flag.
        this.followRadius = followRadius;
        updateThumbRadius();
    }


    /**
     * 设置像素密度是否跟随系统缩放
     *
     * @param followSystemScaling true:跟随系统（默认），false:使用默认像素密度
     */
    public void setFollowSystemScaling(boolean followSystemScaling) {
        // Affects later density reads only; nothing is remeasured here.
        this.followSystemScaling = followSystemScaling;
    }

    /**
     * Takes 0 for top, 2 for bottom, anything else for center.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        // While the view is not VISIBLE only the value is stored; the next layout after it becomes
        // visible uses it.
        if (getVisibility() == VISIBLE) {
            needsLayout = true;
            requestLayout();
        }
    }

    /**
     * 设置简单模式切换监听器
     */
    public void setOnSimpleChangedListener(SimpleChangedListener listener) {
    }

    /**
     * 设置控件简单展示模式/正常展示模式，默认为正常展示模式：
     *
     * @param simpledMode ==false 正常模式，==true 简单模式
     */
    public void setSimpledMode(boolean simpledMode) {
        // Rebuilds only when the mode actually changes; row height is updated first because
        // buildSimpledAlphabet counts rows by itemHeight.
        if (alphabetBackup == null)
            return;
        // Repeating the current mode is a no-op, unlike updateSimpledMode with compute set.
        if (this.simpledMode != simpledMode) {
            this.simpledMode = simpledMode;
            updateItemHeight();
            buildSimpledAlphabet(simpledMode);
        }
    }

    /**
     * 设置控件滑动事件监听器
     */
    public void setSlideListener(SlideListener slideListener) {
        // Pass null to stop callbacks; every call site checks for it.
        this.slideListener = slideListener;
    }

    /**
     * 设置控件文字绘制颜色
     */
    public void setTextColor(int color) {
        // Takes a resolved color value, not a resource id.
        textPaint.setColor(color);
        requestRedraw();
    }

    public void setTextSize(float size) {
        // Size in pixels; the font height, and with it the row height, may change.
        textPaint.setTextSize(size);
        updateItemHeight();
        requestRedraw();
    }

    /**
     * 设置文字类型
     */
    public void setTypeface(Typeface typeface) {
        // A different typeface changes font metrics, so row height is recomputed before the
        // redraw.
        textPaint.setTypeface(typeface);
        updateItemHeight();
        requestRedraw();
    }

    /**
     * Defaults to true, so adaptNightModeColor converts colors in night mode unless turned off.
     */
    private boolean autoAdaptNightMode = true;


    /**
     * Like setSimpledMode, but compute forces a rebuild in the same mode, which onMeasure uses
     * whenever limitHeight changes.
     */
    private void updateSimpledMode(boolean simpledMode, boolean compute) {
        if (alphabetBackup == null)
            return;
        // Row height is updated before the rebuild since the fitting row count depends on it.
        if (this.simpledMode != simpledMode || compute) {
            this.simpledMode = simpledMode;
            updateItemHeight();
            buildSimpledAlphabet(simpledMode);
        }
    }

    /**
     * 需要重新绘制控件，进行控件展示内容的重新计算和，图片的重新绘制
     */
    public void requestRedraw() {
        // Only a VISIBLE view is relaid out; while hidden or INVISIBLE nothing is recomputed.
        if (getVisibility() == VISIBLE) {
            needsLayout = true;
            requestLayout();
        }
    }

    /**
     * Calls a vibratorPro method declared on the vibrator's runtime class through reflection, with
     * fixed arguments.
     */
    private void vibrate() {
        if (vibrator == null) {
            return;
        }
        // getDeclaredMethod looks only at that exact class, so a missing method throws and the
        // failure is just logged.
        Class customvibrator = vibrator.getClass();
        try {
            // Any lookup or invocation failure ends in the catch below without vibrating.
            Method vibratorProMethod = customvibrator.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
            if (vibratorProMethod != null) {
                ((Long) vibratorProMethod.invoke(vibrator, 112, -1, -1)).longValue();
            }
        } catch (Exception e) {
            LogUtils2.e(TAG, "vibrate exception = " + e.getMessage());
        }
    }

    /**
     * 控件简单展示模式监听回调
     */
    public interface SimpleChangedListener {
    }

    /**
     * 控件滑动事件监听接口
     */
    public interface SlideListener {
        /**
         * Called on an accepted press; the position is the exact item, which in simple mode may
         * fall inside a group row.
         */
        public void onSlideStart(View tiw, int position);

        /**
         * Called when a drag reaches a new row or item, and for each accessibility scroll step.
         */
        public void onSlideMove(View tiw, int position);

        /**
         * Called on both ACTION_UP and ACTION_CANCEL.
         */
        public void onSlideEnd(View tiw);
    }

    /**
     * 圆角优化的方法
     *
     * @param view   需要设置的view
     * @param radius 圆角半径
     */
    public void setRoundCorner(final View view, final float radius){
        // A null view is logged and skipped.
        if(view==null){
            LogUtils2.d(TAG, "view is nulll");
            return;
        }

        // 2.6为弧度系数，宽度足够时使用平滑圆角，否则使用普通圆角裁剪
        if (view.getWidth() >= radius * 2.6) {
            // With radius 20 the smooth corner needs a width of at least 52 px; narrower views get
            // a plain rounded outline clip.
            SmoothCornerUtils.applyCornerRadius(view, radius);
        } else {
            // The outline is computed from the view's current size each time the outline is
            // requested, so it follows later resizes.
            ViewOutlineProvider provider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                }
            };
            view.setOutlineProvider(provider);
            view.setClipToOutline(true);
        }
    }
}
