/*
 * Shows a check box that either uses a system-supplied check drawable or builds its own animated
 * state drawable from one of seven vector drawable sets, colored at run time. Construction
 * resolves the type index, compat mode and colors, and shouldUseSystemCheckBox picks one of the
 * two paths. On the custom path, prepareDrawables loads and recolors the current set, and
 * setStateDrawables wraps it into an AnimatedStateListDrawable that becomes the button. Colors are
 * kept in two layers: the configured check* colors and the painted current* colors.
 * VThemeIconUtils.applySystemColor calls back into the palette methods, which rewrite the painted
 * colors and rebuild through refreshDrawables when one changed. With empty text, onDraw places the
 * box by hand.
 */
package com.torviria.widget.selection;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import resources.ColorResIds;
import resources.DrawableResIds;
import app.resources.StringResIds;
import app.resources.StyleResIds;
import app.resources.StyleableResIds;

import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SvgColorUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the palette callbacks so VThemeIconUtils.applySystemColor can push system colors into
 * this view. Each callback rebuilds the drawables only when a painted color differs from what it
 * wants to paint.
 */
public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Saved by initFromAttributes and used for every resource lookup and every applySystemColor
     * call, including the one at the end of refreshColors, which otherwise reads from its own
     * argument.
     */
    public Context context;
    /**
     * Index of the drawable set, 0 to 6; prepareDrawables and applyTypeDrawables do nothing for
     * other values. Type 6 combined with a global theme also selects the bitmap-based system
     * drawable in getSysCheckDrawable.
     */
    public int typeId = 0;
    /**
     * Holds one of the COMPAT_ values and is read by shouldUseSystemCheckBox, so it has to be set
     * before initFromAttributes runs that check.
     */
    public int usingCompatMode;
    /**
     * Starts from the global setting, is changed by setFollowSystemColor, and is passed to the
     * applySystemColor calls made with the current flag.
     */
    public boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();
    /**
     * Configured colors, taken from attributes, resources, the theme or the setters.
     * setViewDefaultColor restores the painted colors from these, and the palette callbacks
     * compare the painted tick against checkTickColor.
     */
    public int checkBackgroundColor;
    public int checkFrameColor;
    public int checkTickColor;
    /**
     * Resource ids behind the configured colors. They are non-zero only when the color attribute
     * referenced a resource, because getResourceId yields 0 for a literal color. refreshColors
     * re-resolves through them, so another context yields that resource's value for it.
     */
    public int backgroundColorResId;
    public int frameColorResId;
    public int tickColorResId;
    /**
     * Colors that prepareDrawables actually paints into the drawables. They start equal to the
     * configured colors and are replaced by the palette callbacks.
     */
    public int currentBackgroundColor;
    public int currentFrameColor;
    public int currentTickColor;
    /**
     * Style resource handed to SvgColorUtil whenever a vector or animated drawable is loaded.
     */
    public int defStyleRes;
    /**
     * Last button drawable installed. In system mode it is the drawable from getSysCheckDrawable,
     * possibly null; otherwise it is the AnimatedStateListDrawable built in setStateDrawables.
     * getCheckDrawable returns it.
     */
    public Drawable systemCheckDrawable;
    /**
     * Compat modes. LATEST builds the custom box on any ROM, TO_ROM11 uses the system box below
     * ROM 13, and any other value, AUTO included, decides by the merged ROM version. A global
     * theme overrides all three.
     */
    public static int COMPAT_AUTO = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * When true, onInitializeAccessibilityNodeInfo leaves the platform's state description, class
     * name and click label as they are.
     */
    public boolean accessibilityDescriptionDisabled = false;
    /**
     * Set from ResourceUtils2.isGlobalTheme. When true, the system check box is used whatever the
     * compat mode is.
     */
    public boolean userGlobalThemeSet = false;
    /**
     * Seven sets of six cached drawables, one set per type. Background is the checked box, Frame
     * is the unchecked box, the Disabled pair starts as alpha-77 copies of those two, and TickOn
     * and TickOff are the check and uncheck animations. A null Background marks a set that has not
     * been loaded.
     */
    public Drawable type0Background = null;
    public Drawable type0Frame = null;
    public Drawable type0BackgroundDisabled = null;
    public Drawable type0FrameDisabled = null;
    public Drawable type0TickOn = null;
    public Drawable type0TickOff = null;
    public Drawable type1Background = null;
    public Drawable type1Frame = null;
    public Drawable type1BackgroundDisabled = null;
    public Drawable type1FrameDisabled = null;
    public Drawable type1TickOn = null;
    public Drawable type1TickOff = null;
    public Drawable type2Background = null;
    public Drawable type2Frame = null;
    public Drawable type2BackgroundDisabled = null;
    public Drawable type2FrameDisabled = null;
    public Drawable type2TickOn = null;
    public Drawable type2TickOff = null;
    public Drawable type3Background = null;
    public Drawable type3Frame = null;
    public Drawable type3BackgroundDisabled = null;
    public Drawable type3FrameDisabled = null;
    public Drawable type3TickOn = null;
    public Drawable type3TickOff = null;
    public Drawable type4Background = null;
    public Drawable type4Frame = null;
    public Drawable type4BackgroundDisabled = null;
    public Drawable type4FrameDisabled = null;
    public Drawable type4TickOn = null;
    public Drawable type4TickOff = null;
    public Drawable type5Background = null;
    public Drawable type5Frame = null;
    public Drawable type5BackgroundDisabled = null;
    public Drawable type5FrameDisabled = null;
    public Drawable type5TickOn = null;
    public Drawable type5TickOff = null;
    public Drawable type6Background = null;
    public Drawable type6Frame = null;
    public Drawable type6BackgroundDisabled = null;
    public Drawable type6FrameDisabled = null;
    public Drawable type6TickOn = null;
    public Drawable type6TickOff = null;
    /**
     * Set by the setV* methods. A custom background survives setStateDrawables, and a custom
     * button stops onVisibilityChanged from reapplying system colors.
     */
    public boolean hasCustomBackgroundDrawable;
    public boolean hasCustomButtonDrawable;
    /**
     * Decided once in initFromAttributes. When true, the color setters, setFollowSystemColor,
     * refreshDrawables and the visibility hook do nothing.
     */
    public boolean useSystemCheckBox = false;

    /**
     * Programmatic constructor. The compat mode is stored before initFromAttributes so that
     * shouldUseSystemCheckBox sees it, although a compat value in the resolved attributes still
     * replaces it.
     */
    public VCheckBox(Context context, int frameIndex, int compatVersion) {
        super(context, null, 0, StyleResIds.secondaryStyle);
        int mCompat = compatVersion;
        int mFrameIndex = frameIndex;
        this.usingCompatMode = mCompat;
        // With a null attribute set the values come from the context theme only;
        // initFromAttributes recycles the array on both of its paths.
        TypedArray a = context.obtainStyledAttributes((AttributeSet) null, StyleableResIds.colorAttrs);
        initFromAttributes(context, mFrameIndex, StyleResIds.secondaryStyle, a);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Supplies StyleResIds.secondaryStyle as the default style; the same style is also stored for
     * the drawable loads.
     */
    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, StyleResIds.secondaryStyle);
    }

    /**
     * Inflation constructor. The compat mode defaults to COMPAT_AUTO and the type index comes from
     * the frameIndexD attribute, defaulting to type 0. The TypedArray is read from attrs and the
     * theme without defStyleAttr or defStyleRes, so those styles reach the superclass but not
     * these color lookups.
     */
    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.usingCompatMode = COMPAT_AUTO;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResIds.colorAttrs);
        int frameIndex = a.getInt(StyleableResIds.frameIndexD, 0);
        initFromAttributes(context, frameIndex, defStyleRes, a);
    }

    /**
     * In custom mode, setting the follow flag runs applySystemColor, whose callbacks may rebuild
     * the drawables and replace systemCheckDrawable before it is returned. In system mode the
     * argument is ignored and the drawable chosen at construction is returned, possibly null.
     */
    public Drawable getCheckDrawable(boolean isFollow) {
        if (!this.useSystemCheckBox) {
            setFollowSystemColor(isFollow);
        }
        return this.systemCheckDrawable;
    }

    public int getCurrentTypeId() {
        // -1 signals system mode, where no type set is in use.
        return this.useSystemCheckBox ? -1 : this.typeId;
    }

    /**
     * Re-reads each selected configured color from screenContext. A stored resource id wins;
     * otherwise the theme key decides, with the main theme color or a default color resource as
     * fallback. When selected, the text color is reset to the default text color resource. Unlike
     * the setters, this also runs in system mode.
     */
    public void refreshColors(Context screenContext, boolean isRefreshBackground, boolean isRefreshFrame, boolean isRefreshTick, boolean isRefreshText) {
        if (isRefreshBackground) {
            if (this.backgroundColorResId != 0) {
                this.checkBackgroundColor = VResUtils.getColor(screenContext, this.backgroundColorResId);
            } else {
                this.checkBackgroundColor = VThemeIconUtils.getThemeColor(screenContext, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(screenContext));
            }
        }
        if (isRefreshFrame) {
            if (this.frameColorResId != 0) {
                this.checkFrameColor = VResUtils.getColor(screenContext, this.frameColorResId);
            } else {
                this.checkFrameColor = VThemeIconUtils.getThemeColor(screenContext, "torviria.checkbox.frame_color", VResUtils.getColor(screenContext, ColorResIds.defaultFrameColor));
            }
        }
        if (isRefreshTick) {
            if (this.tickColorResId != 0) {
                this.checkTickColor = VResUtils.getColor(screenContext, this.tickColorResId);
            } else {
                this.checkTickColor = VThemeIconUtils.getThemeColor(screenContext, "torviria.checkbox.tick_color", VResUtils.getColor(screenContext, ColorResIds.defaultTickColor));
            }
        }
        if (isRefreshText) {
            setTextColor(VResUtils.getColor(screenContext, ColorResIds.defaultTextColor));
        }
        // Lets the palette callbacks carry the new configured colors into the painted ones and
        // rebuild; this call uses the saved context, not screenContext.
        VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
    }

    /**
     * Prefers the bitmap-based state list when a global theme is set and the type is 6. Any
     * exception while building it is logged and dropped. Otherwise a drawable is looked up by name
     * in an external resource package, with a second name as fallback.
     */
    private Drawable getSysCheckDrawable() {
        Drawable drawable = null;
        if (this.userGlobalThemeSet && this.typeId == 6) {
            try {
                drawable = buildStateListDrawable();
            } catch (Exception e) {
                LogUtils2.e("VCheckBox", "getSysCheckDrawable error = " + e.toString());
            }
        }
        if (drawable == null) {
            int sysResId = this.context.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
            // getIdentifier returns 0 for a missing name, so a failed first lookup moves on to the
            // second name, and two misses end in null.
            if (sysResId == 0) {
                sysResId = this.context.getResources().getIdentifier("btn_check", "drawable", "vivo");
            }
            if (sysResId > 0) {
                return this.context.getDrawable(sysResId);
            }
            return null;
        }
        return drawable;
    }

    /**
     * Ignored in system mode. It changes only the configured color; applySystemColor then decides,
     * through the callbacks, whether the painted background follows it.
     */
    public void setCheckBackgroundColor(int checkBackgroundColor) {
        if (!this.useSystemCheckBox) {
            this.checkBackgroundColor = checkBackgroundColor;
            VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        }
    }

    /**
     * Same flow as setCheckBackgroundColor, applied to the frame color.
     */
    public void setCheckFrameColor(int checkFrameColor) {
        if (!this.useSystemCheckBox) {
            this.checkFrameColor = checkFrameColor;
            VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        }
    }

    /**
     * Same flow for the tick. The ROM palette callbacks reset the painted tick to a default
     * resource and compare it with this value, so a tick differing from that default makes those
     * callbacks rebuild on every call.
     */
    public void setCheckTickColor(int checkTickColor) {
        if (!this.useSystemCheckBox) {
            this.checkTickColor = checkTickColor;
            VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        }
    }

    /**
     * Installs a button drawable directly and records whether one was given. Passing null clears
     * the flag, which lets onVisibilityChanged reapply system colors again.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        this.hasCustomButtonDrawable = drawable != null;
    }

    /**
     * Installs the background through the superclass and records it, so setStateDrawables will not
     * remove it later.
     */
    public void setVBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        this.hasCustomBackgroundDrawable = background != null;
    }

    /**
     * Ignored in system mode. Otherwise it stores the flag and runs applySystemColor with it at
     * once.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (!this.useSystemCheckBox) {
            this.followSystemColor = followSystemColor;
            VThemeIconUtils.applySystemColor(this.context, followSystemColor, this);
        }
    }

    /**
     * Order matters here. context and userGlobalThemeSet must be set before
     * shouldUseSystemCheckBox, which reads both. The painted colors must be set before
     * prepareDrawables paints them. The TypedArray is recycled on both paths, so callers must not
     * touch it afterwards.
     */
    public final void initFromAttributes(Context context, int frameIndex, int defStyleRes, TypedArray a) {
        this.context = context;
        this.defStyleRes = defStyleRes;
        this.typeId = frameIndex;
        // A compat attribute present in the array overrides the mode chosen by the constructor.
        if (a.hasValue(StyleableResIds.frameIndexC)) {
            this.usingCompatMode = a.getInt(StyleableResIds.frameIndexC, COMPAT_AUTO);
        }
        // Must come before the mode decision, because a global theme forces the system check box.
        this.userGlobalThemeSet = ResourceUtils2.isGlobalTheme(this.context);
        boolean shouldUseSystemCheckBox = shouldUseSystemCheckBox();
        this.useSystemCheckBox = shouldUseSystemCheckBox;
        if (!shouldUseSystemCheckBox) {
            LogUtils2.d("VCheckBox", "show VCheckBox");
            // A color given as an attribute is used directly, and its resource id is kept for
            // refreshColors. Without the attribute, the theme key decides, falling back to the
            // theme's main color.
            if (a.hasValue(StyleableResIds.backgroundIdIndex)) {
                this.checkBackgroundColor = a.getColor(StyleableResIds.backgroundIdIndex, this.checkBackgroundColor);
                this.backgroundColorResId = a.getResourceId(StyleableResIds.backgroundIdIndex, 0);
            } else {
                this.checkBackgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(context));
            }
            // Painted colors start equal to the configured ones; only the palette callbacks make
            // them diverge.
            this.currentBackgroundColor = this.checkBackgroundColor;
            // Frame and tick follow the same pattern as the background, falling back to their
            // default color resources.
            if (a.hasValue(StyleableResIds.frameIndexA)) {
                this.checkFrameColor = a.getColor(StyleableResIds.frameIndexA, VResUtils.getColor(context, ColorResIds.defaultFrameColor));
                this.frameColorResId = a.getResourceId(StyleableResIds.frameIndexA, 0);
            } else {
                this.checkFrameColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.frame_color", VResUtils.getColor(context, ColorResIds.defaultFrameColor));
            }
            this.currentFrameColor = this.checkFrameColor;
            if (a.hasValue(StyleableResIds.frameIndexB)) {
                this.checkTickColor = a.getColor(StyleableResIds.frameIndexB, VResUtils.getColor(context, ColorResIds.defaultTickColor));
                this.tickColorResId = a.getResourceId(StyleableResIds.frameIndexB, 0);
            } else {
                this.checkTickColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.tick_color", VResUtils.getColor(context, ColorResIds.defaultTickColor));
            }
            this.currentTickColor = this.checkTickColor;
            // Recycled before the drawables load, since nothing below reads the array.
            a.recycle();
            // On first use this loads the type's set and reports a fresh load. refreshDrawables
            // then calls it again, this time recoloring the loaded drawables, and installs them,
            // so construction does load, recolor, install.
            prepareDrawables();
            refreshDrawables();
            // Lets the system palette replace the painted colors right away; a callback that sees
            // a difference rebuilds the drawables once more.
            VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
            return;
        }
        LogUtils2.d("VCheckBox", "ShowSysCheckBox");
        a.recycle();
        // The result may be null when neither named drawable exists. The button drawable then
        // stays as the style set it, but the tint and background are still cleared.
        Drawable checkbox = getSysCheckDrawable();
        if (checkbox != null) {
            setButtonDrawable(checkbox);
        }
        setButtonTintList(null);
        setBackground(null);
        this.systemCheckDrawable = checkbox;
    }

    /**
     * A global theme always yields true. COMPAT_LATEST yields false on any ROM. COMPAT_TO_ROM11
     * yields true only below ROM 13, for example 12.5 gives true and 13.0 gives false. Every other
     * mode, COMPAT_AUTO included, applies the same test of below 13 to the merged ROM version of
     * the context.
     */
    public final boolean shouldUseSystemCheckBox() {
        if (this.userGlobalThemeSet) {
            LogUtils2.d("VCheckBox", "user has set GlobalTheme flag");
            return true;
        } else if (this.usingCompatMode == COMPAT_TO_ROM11 || this.usingCompatMode == COMPAT_LATEST) {
            if (this.usingCompatMode == COMPAT_LATEST) {
                LogUtils2.d("VCheckBox", "user set COMPAT_LATEST");
                return false;
            } else if (RomVersionUtils.getRomVersion() < 13.0f) {
                LogUtils2.d("VCheckBox", "user set COMPAT_TO_ROM11");
                return true;
            } else {
                return false;
            }
        } else if (RomVersionUtils.getMergedRomVersion(this.context) < 13.0f) {
            LogUtils2.d("VCheckBox", "compat to mergedRom");
            return true;
        } else {
            return false;
        }
    }

    // Loads or recolors the drawables of the current type; returns true when they were loaded for the first time.
    public final boolean prepareDrawables() {
        // preLoad records whether the set was empty on entry. The caller then runs a second pass,
        // because drawables loaded here receive no color map until that pass recolors them.
        boolean preLoad;
        Drawable animDrawable;
        int typeId = this.typeId;
        int mDefStyleRes = this.defStyleRes;
        // Maps vector path names to colors. It is cleared and refilled between parts, because each
        // part colors a different group of paths.
        HashMap<String, Integer> comindColors = new HashMap<>();
        HashMap<String, Pair<Integer, Integer>> animatorColors;
        switch (typeId) {
            // Type 0: the background pair takes the background and tick colors, and the frame pair
            // takes only the frame color.
            case 0:
                preLoad = this.type0Background == null;
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                if (this.type0Background != null) {
                    this.type0Background = SvgColorUtil.fillVectorDrawableColor(this.type0Background, comindColors);
                } else {
                    this.type0Background = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType0Checked);
                }
                if (this.type0BackgroundDisabled != null) {
                    this.type0BackgroundDisabled = SvgColorUtil.fillVectorDrawableColor(this.type0BackgroundDisabled, comindColors);
                } else {
                    // On first load the disabled variant is an alpha-77 copy of the drawable just
                    // loaded; on later passes it is recolored in place like the normal one.
                    this.type0BackgroundDisabled = SvgColorUtil.copyWithAlpha(this.type0Background, 77);
                }
                comindColors.clear();
                comindColors.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentFrameColor));
                if (this.type0Frame != null) {
                    this.type0Frame = SvgColorUtil.fillVectorDrawableColor(this.type0Frame, comindColors);
                } else {
                    this.type0Frame = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType0Unchecked);
                }
                if (this.type0FrameDisabled != null) {
                    this.type0FrameDisabled = SvgColorUtil.fillVectorDrawableColor(this.type0FrameDisabled, comindColors);
                } else {
                    this.type0FrameDisabled = SvgColorUtil.copyWithAlpha(this.type0Frame, 77);
                }
                // Animations are only loaded on the first pass. Later passes fill their static
                // paths and give the animated paths color pairs: for checking, the frame path
                // pairs the frame color with the background color, and the tick pairs its own
                // color twice.
                if (this.type0TickOn == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType0CheckAnim);
                } else {
                    comindColors.clear();
                    comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                    comindColors.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentFrameColor));
                    this.type0TickOn = SvgColorUtil.fillDrawableColor(this.type0TickOn, comindColors);
                    animatorColors = new HashMap<>();
                    animatorColors.put("CHECK_BOX_FRAME", new Pair(Integer.valueOf(this.currentFrameColor), Integer.valueOf(this.currentBackgroundColor)));
                    animatorColors.put("CHECK_BOX_TICK", new Pair(Integer.valueOf(this.currentTickColor), Integer.valueOf(this.currentTickColor)));
                    animDrawable = SvgColorUtil.updateAnimatorColors(this.type0TickOn, animatorColors);
                }
                this.type0TickOn = animDrawable;
                // The uncheck animation pairs the background color with the frame color, the
                // reverse of the frame pair used for checking.
                if (this.type0TickOff == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType0UncheckAnim);
                } else {
                    comindColors.clear();
                    comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                    this.type0TickOff = SvgColorUtil.fillDrawableColor(this.type0TickOff, comindColors);
                    animatorColors = new HashMap<>();
                    animatorColors.put("CHECK_BOX_BACKGROUND", new Pair(Integer.valueOf(this.currentBackgroundColor), Integer.valueOf(this.currentFrameColor)));
                    animDrawable = SvgColorUtil.updateAnimatorColors(this.type0TickOff, animatorColors);
                }
                this.type0TickOff = animDrawable;
                break;
            // Type 1 uses a single map, with the extra CHECK_BOX_TICK_1 key, for every drawable,
            // the frame included, so the frame is painted with the background and tick colors
            // only. Only the uncheck animation gets animator pairs.
            case 1:
                preLoad = this.type1Background == null;
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                comindColors.put("CHECK_BOX_TICK_1", Integer.valueOf(this.currentTickColor));
                if (this.type1Background != null) {
                    this.type1Background = SvgColorUtil.fillVectorDrawableColor(this.type1Background, comindColors);
                } else {
                    this.type1Background = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType1Checked);
                }
                if (this.type1BackgroundDisabled != null) {
                    this.type1BackgroundDisabled = SvgColorUtil.fillVectorDrawableColor(this.type1BackgroundDisabled, comindColors);
                } else {
                    this.type1BackgroundDisabled = SvgColorUtil.copyWithAlpha(this.type1Background, 77);
                }
                if (this.type1Frame != null) {
                    this.type1Frame = SvgColorUtil.fillVectorDrawableColor(this.type1Frame, comindColors);
                } else {
                    this.type1Frame = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType1Unchecked);
                }
                if (this.type1FrameDisabled != null) {
                    this.type1FrameDisabled = SvgColorUtil.fillVectorDrawableColor(this.type1FrameDisabled, comindColors);
                } else {
                    this.type1FrameDisabled = SvgColorUtil.copyWithAlpha(this.type1Frame, 77);
                }
                if (this.type1TickOn == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType1CheckAnim);
                } else {
                    // The check animation of this type only gets its static paths refilled.
                    animDrawable = SvgColorUtil.fillDrawableColor(this.type1TickOn, comindColors);
                }
                this.type1TickOn = animDrawable;
                if (this.type1TickOff == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType1UncheckAnim);
                } else {
                    this.type1TickOff = SvgColorUtil.fillDrawableColor(this.type1TickOff, comindColors);
                    HashMap<String, Pair<Integer, Integer>> animatorColors2 = new HashMap<>();
                    animatorColors2.put("CHECK_BOX_TICK", new Pair(Integer.valueOf(this.currentTickColor), Integer.valueOf(this.currentTickColor)));
                    animDrawable = SvgColorUtil.updateAnimatorColors(this.type1TickOff, animatorColors2);
                }
                this.type1TickOff = animDrawable;
                break;
            // Type 2 matches type 0, except that the check animation pairs only the frame path,
            // and the uncheck animation's static fill also includes the background color.
            case 2:
                preLoad = this.type2Background == null;
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                if (this.type2Background != null) {
                    this.type2Background = SvgColorUtil.fillVectorDrawableColor(this.type2Background, comindColors);
                } else {
                    this.type2Background = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType2Checked);
                }
                if (this.type2BackgroundDisabled != null) {
                    this.type2BackgroundDisabled = SvgColorUtil.fillVectorDrawableColor(this.type2BackgroundDisabled, comindColors);
                } else {
                    this.type2BackgroundDisabled = SvgColorUtil.copyWithAlpha(this.type2Background, 77);
                }
                comindColors.clear();
                comindColors.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentFrameColor));
                if (this.type2Frame != null) {
                    this.type2Frame = SvgColorUtil.fillVectorDrawableColor(this.type2Frame, comindColors);
                } else {
                    this.type2Frame = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType2Unchecked);
                }
                if (this.type2FrameDisabled != null) {
                    this.type2FrameDisabled = SvgColorUtil.fillVectorDrawableColor(this.type2FrameDisabled, comindColors);
                } else {
                    this.type2FrameDisabled = SvgColorUtil.copyWithAlpha(this.type2Frame, 77);
                }
                if (this.type2TickOn == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType2CheckAnim);
                } else {
                    comindColors.clear();
                    comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                    comindColors.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentFrameColor));
                    this.type2TickOn = SvgColorUtil.fillDrawableColor(this.type2TickOn, comindColors);
                    animatorColors = new HashMap<>();
                    animatorColors.put("CHECK_BOX_FRAME", new Pair(Integer.valueOf(this.currentFrameColor), Integer.valueOf(this.currentBackgroundColor)));
                    animDrawable = SvgColorUtil.updateAnimatorColors(this.type2TickOn, animatorColors);
                }
                this.type2TickOn = animDrawable;
                if (this.type2TickOff == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType2UncheckAnim);
                } else {
                    comindColors.clear();
                    comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                    comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                    this.type2TickOff = SvgColorUtil.fillDrawableColor(this.type2TickOff, comindColors);
                    animatorColors = new HashMap<>();
                    animatorColors.put("CHECK_BOX_BACKGROUND", new Pair(Integer.valueOf(this.currentBackgroundColor), Integer.valueOf(this.currentFrameColor)));
                    animDrawable = SvgColorUtil.updateAnimatorColors(this.type2TickOff, animatorColors);
                }
                this.type2TickOff = animDrawable;
                break;
            // Type 3 colors its frame with the background color instead of the frame color. It
            // rebuilds the disabled frame from the current frame on every pass rather than
            // recoloring it. Both animations are filled with the background and tick colors and
            // get no animator pairs.
            case 3:
                preLoad = this.type3Background == null;
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                if (this.type3Background != null) {
                    this.type3Background = SvgColorUtil.fillVectorDrawableColor(this.type3Background, comindColors);
                } else {
                    this.type3Background = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType3Checked);
                }
                if (this.type3BackgroundDisabled != null) {
                    this.type3BackgroundDisabled = SvgColorUtil.fillVectorDrawableColor(this.type3BackgroundDisabled, comindColors);
                } else {
                    this.type3BackgroundDisabled = SvgColorUtil.copyWithAlpha(this.type3Background, 77);
                }
                comindColors.clear();
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                if (this.type3Frame != null) {
                    this.type3Frame = SvgColorUtil.fillVectorDrawableColor(this.type3Frame, comindColors);
                } else {
                    this.type3Frame = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType3Unchecked);
                }
                // Recopied on every pass, so any earlier disabled-frame drawable is replaced.
                this.type3FrameDisabled = SvgColorUtil.copyWithAlpha(this.type3Frame, 77);
                comindColors.clear();
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                if (this.type3TickOn == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType3CheckAnim);
                } else {
                    animDrawable = SvgColorUtil.fillDrawableColor(this.type3TickOn, comindColors);
                }
                this.type3TickOn = animDrawable;
                if (this.type3TickOff == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType3UncheckAnim);
                } else {
                    animDrawable = SvgColorUtil.fillDrawableColor(this.type3TickOff, comindColors);
                }
                this.type3TickOff = animDrawable;
                break;
            // Type 4 colors everything from one map like type 1, but neither of its animations
            // gets animator pairs.
            case 4:
                preLoad = this.type4Background == null;
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                comindColors.put("CHECK_BOX_TICK_1", Integer.valueOf(this.currentTickColor));
                if (this.type4Background != null) {
                    this.type4Background = SvgColorUtil.fillVectorDrawableColor(this.type4Background, comindColors);
                } else {
                    this.type4Background = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType4Checked);
                }
                if (this.type4BackgroundDisabled != null) {
                    this.type4BackgroundDisabled = SvgColorUtil.fillVectorDrawableColor(this.type4BackgroundDisabled, comindColors);
                } else {
                    this.type4BackgroundDisabled = SvgColorUtil.copyWithAlpha(this.type4Background, 77);
                }
                if (this.type4Frame != null) {
                    this.type4Frame = SvgColorUtil.fillVectorDrawableColor(this.type4Frame, comindColors);
                } else {
                    this.type4Frame = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType4Unchecked);
                }
                if (this.type4FrameDisabled != null) {
                    this.type4FrameDisabled = SvgColorUtil.fillVectorDrawableColor(this.type4FrameDisabled, comindColors);
                } else {
                    this.type4FrameDisabled = SvgColorUtil.copyWithAlpha(this.type4Frame, 77);
                }
                if (this.type4TickOn == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType4CheckAnim);
                } else {
                    animDrawable = SvgColorUtil.fillDrawableColor(this.type4TickOn, comindColors);
                }
                this.type4TickOn = animDrawable;
                if (this.type4TickOff == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType4UncheckAnim);
                } else {
                    animDrawable = SvgColorUtil.fillDrawableColor(this.type4TickOff, comindColors);
                }
                this.type4TickOff = animDrawable;
                break;
            // Type 5 repeats the type 3 scheme with its own drawable resources.
            case 5:
                preLoad = this.type5Background == null;
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                if (this.type5Background != null) {
                    this.type5Background = SvgColorUtil.fillVectorDrawableColor(this.type5Background, comindColors);
                } else {
                    this.type5Background = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType5Checked);
                }
                if (this.type5BackgroundDisabled != null) {
                    this.type5BackgroundDisabled = SvgColorUtil.fillVectorDrawableColor(this.type5BackgroundDisabled, comindColors);
                } else {
                    this.type5BackgroundDisabled = SvgColorUtil.copyWithAlpha(this.type5Background, 77);
                }
                comindColors.clear();
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                if (this.type5Frame != null) {
                    this.type5Frame = SvgColorUtil.fillVectorDrawableColor(this.type5Frame, comindColors);
                } else {
                    this.type5Frame = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType5Unchecked);
                }
                this.type5FrameDisabled = SvgColorUtil.copyWithAlpha(this.type5Frame, 77);
                comindColors.clear();
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                if (this.type5TickOn == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType5CheckAnim);
                } else {
                    animDrawable = SvgColorUtil.fillDrawableColor(this.type5TickOn, comindColors);
                }
                this.type5TickOn = animDrawable;
                if (this.type5TickOff == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType5UncheckAnim);
                } else {
                    animDrawable = SvgColorUtil.fillDrawableColor(this.type5TickOff, comindColors);
                }
                this.type5TickOff = animDrawable;
                break;
            // Type 6 follows type 0, except that the uncheck animation's static fill also includes
            // the background color.
            case 6:
                preLoad = this.type6Background == null;
                comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                if (this.type6Background != null) {
                    this.type6Background = SvgColorUtil.fillVectorDrawableColor(this.type6Background, comindColors);
                } else {
                    this.type6Background = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType6Checked);
                }
                if (this.type6BackgroundDisabled != null) {
                    this.type6BackgroundDisabled = SvgColorUtil.fillVectorDrawableColor(this.type6BackgroundDisabled, comindColors);
                } else {
                    this.type6BackgroundDisabled = SvgColorUtil.copyWithAlpha(this.type6Background, 77);
                }
                comindColors.clear();
                comindColors.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentFrameColor));
                if (this.type6Frame != null) {
                    this.type6Frame = SvgColorUtil.fillVectorDrawableColor(this.type6Frame, comindColors);
                } else {
                    this.type6Frame = SvgColorUtil.loadVectorDrawable(this.context, mDefStyleRes, DrawableResIds.checkBoxType6Unchecked);
                }
                if (this.type6FrameDisabled != null) {
                    this.type6FrameDisabled = SvgColorUtil.fillVectorDrawableColor(this.type6FrameDisabled, comindColors);
                } else {
                    this.type6FrameDisabled = SvgColorUtil.copyWithAlpha(this.type6Frame, 77);
                }
                if (this.type6TickOn == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType6CheckAnim);
                } else {
                    comindColors.clear();
                    comindColors.put("CHECK_BOX_FRAME", Integer.valueOf(this.currentFrameColor));
                    comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                    this.type6TickOn = SvgColorUtil.fillDrawableColor(this.type6TickOn, comindColors);
                    animatorColors = new HashMap<>();
                    animatorColors.put("CHECK_BOX_FRAME", new Pair(Integer.valueOf(this.currentFrameColor), Integer.valueOf(this.currentBackgroundColor)));
                    animatorColors.put("CHECK_BOX_TICK", new Pair(Integer.valueOf(this.currentTickColor), Integer.valueOf(this.currentTickColor)));
                    animDrawable = SvgColorUtil.updateAnimatorColors(this.type6TickOn, animatorColors);
                }
                this.type6TickOn = animDrawable;
                if (this.type6TickOff == null) {
                    animDrawable = SvgColorUtil.loadAnimatedVectorDrawable(this.context, this.defStyleRes, DrawableResIds.checkBoxType6UncheckAnim);
                } else {
                    comindColors.clear();
                    comindColors.put("CHECK_BOX_BACKGROUND", Integer.valueOf(this.currentBackgroundColor));
                    comindColors.put("CHECK_BOX_TICK", Integer.valueOf(this.currentTickColor));
                    this.type6TickOff = SvgColorUtil.fillDrawableColor(this.type6TickOff, comindColors);
                    animatorColors = new HashMap<>();
                    animatorColors.put("CHECK_BOX_BACKGROUND", new Pair(Integer.valueOf(this.currentBackgroundColor), Integer.valueOf(this.currentFrameColor)));
                    animDrawable = SvgColorUtil.updateAnimatorColors(this.type6TickOff, animatorColors);
                }
                this.type6TickOff = animDrawable;
                break;
            // An unknown type loads nothing and reports false, so refreshDrawables makes no second
            // pass.
            default:
                return false;
        }
        comindColors.clear();
        return preLoad;
    }

    /**
     * Entry point for every color change. On first use it loads the set and then recolors it;
     * after that it recolors once. In both cases it installs the result, and it does nothing in
     * system mode.
     */
    public final void refreshDrawables() {
        if (!this.useSystemCheckBox) {
            boolean preLoad = prepareDrawables();
            if (preLoad) {
                // The second call finds the set loaded and takes the recoloring branches, applying
                // the current colors to the drawables the first call just created.
                prepareDrawables();
            }
            applyTypeDrawables(this.typeId);
        }
    }

    /**
     * Hands the six drawables of a type to setStateDrawables in the order checked, unchecked,
     * disabled checked, disabled unchecked, check animation, uncheck animation. An unloaded set
     * triggers refreshDrawables, which loads the set of this.typeId rather than of the argument,
     * and then re-enters this method once that set is loaded.
     */
    public final void applyTypeDrawables(int typeId) {
        Drawable backgroundDrawable;
        Drawable frameDrawable;
        Drawable backgroundDisableDrawable;
        Drawable frameDisableDrawable;
        Drawable tickOnDrawable;
        Drawable tickOffDrawable;
        switch (typeId) {
            case 0:
                if (this.type0Background == null) {
                    refreshDrawables();
                }
                // The swapped local names still route each field to the right slot: frameDrawable
                // ends up as type0Frame and backgroundDisableDrawable as type0BackgroundDisabled.
                Drawable backgroundDrawable2 = this.type0Background;
                Drawable backgroundDisableDrawable2 = this.type0Frame;
                Drawable frameDrawable2 = this.type0BackgroundDisabled;
                Drawable frameDisableDrawable2 = this.type0FrameDisabled;
                Drawable tickOnDrawable2 = this.type0TickOn;
                Drawable tickOffDrawable2 = this.type0TickOff;
                Drawable drawable = frameDisableDrawable2;
                tickOffDrawable = tickOffDrawable2;
                backgroundDrawable = backgroundDrawable2;
                backgroundDisableDrawable = frameDrawable2;
                tickOnDrawable = tickOnDrawable2;
                frameDrawable = backgroundDisableDrawable2;
                frameDisableDrawable = drawable;
                break;
            case 1:
                if (this.type1Background == null) {
                    refreshDrawables();
                }
                backgroundDrawable = this.type1Background;
                frameDrawable = this.type1Frame;
                backgroundDisableDrawable = this.type1BackgroundDisabled;
                frameDisableDrawable = this.type1FrameDisabled;
                tickOnDrawable = this.type1TickOn;
                tickOffDrawable = this.type1TickOff;
                break;
            case 2:
                if (this.type2Background == null) {
                    refreshDrawables();
                }
                backgroundDrawable = this.type2Background;
                frameDrawable = this.type2Frame;
                backgroundDisableDrawable = this.type2BackgroundDisabled;
                frameDisableDrawable = this.type2FrameDisabled;
                tickOnDrawable = this.type2TickOn;
                tickOffDrawable = this.type2TickOff;
                break;
            case 3:
                if (this.type3Background == null) {
                    refreshDrawables();
                }
                backgroundDrawable = this.type3Background;
                frameDrawable = this.type3Frame;
                backgroundDisableDrawable = this.type3BackgroundDisabled;
                frameDisableDrawable = this.type3FrameDisabled;
                tickOnDrawable = this.type3TickOn;
                tickOffDrawable = this.type3TickOff;
                break;
            case 4:
                if (this.type4Background == null) {
                    refreshDrawables();
                }
                backgroundDrawable = this.type4Background;
                frameDrawable = this.type4Frame;
                backgroundDisableDrawable = this.type4BackgroundDisabled;
                frameDisableDrawable = this.type4FrameDisabled;
                tickOnDrawable = this.type4TickOn;
                tickOffDrawable = this.type4TickOff;
                break;
            case 5:
                if (this.type5Background == null) {
                    refreshDrawables();
                }
                backgroundDrawable = this.type5Background;
                frameDrawable = this.type5Frame;
                backgroundDisableDrawable = this.type5BackgroundDisabled;
                frameDisableDrawable = this.type5FrameDisabled;
                tickOnDrawable = this.type5TickOn;
                tickOffDrawable = this.type5TickOff;
                break;
            case 6:
                if (this.type6Background == null) {
                    refreshDrawables();
                }
                backgroundDrawable = this.type6Background;
                frameDrawable = this.type6Frame;
                backgroundDisableDrawable = this.type6BackgroundDisabled;
                frameDisableDrawable = this.type6FrameDisabled;
                tickOnDrawable = this.type6TickOn;
                tickOffDrawable = this.type6TickOff;
                break;
            // An unknown type leaves the current button drawable untouched.
            default:
                return;
        }
        setStateDrawables(backgroundDrawable, frameDrawable, backgroundDisableDrawable, frameDisableDrawable, tickOnDrawable, tickOffDrawable);
    }

    /**
     * Decodes a bitmap and scales it to a 24dp square, stretching each axis on its own. For
     * example, at density 3 the target is 72px, so a 96x48 bitmap gets scales 0.75 and 1.5 and
     * becomes 72x72. If decoding yields no bitmap, the size calls throw.
     */
    public Drawable loadScaledDrawable(int drawableResId) {
        int minSize = DimenUtils.dp2Px(24.0f);
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), drawableResId);
        Matrix matrix = new Matrix();
        float scale = minSize * 1.0f;
        float scaleWidth = scale / bitmap.getWidth();
        float scaleHeight = scale / bitmap.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is enabled so the scaled bitmap is smoothed rather than sampled pixel by
        // pixel.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return new BitmapDrawable(this.context.getResources(), scaledBitmap);
    }

    /**
     * Builds a state list from four named bitmaps in the external package, each scaled to 24dp.
     * They are ordered checked, unchecked, disabled checked, disabled unchecked, as
     * buildAnimatedStateDrawable expects, and no transitions are given. A failure while loading
     * throws out of here and is caught by getSysCheckDrawable.
     */
    public final StateListDrawable buildStateListDrawable() {
        StateListDrawable animatedStateListDrawable = null;
        Drawable onNormalDrawable = loadScaledDrawable(ResourceUtils2.getIdentifier(this.context, "vigour_btn_check_on_normal_light", "drawable", "vivo"));
        Drawable offNormalDrawable = loadScaledDrawable(ResourceUtils2.getIdentifier(this.context, "vigour_btn_check_off_normal_light", "drawable", "vivo"));
        Drawable onDisableDrawable = loadScaledDrawable(ResourceUtils2.getIdentifier(this.context, "vigour_btn_check_on_disable_light", "drawable", "vivo"));
        Drawable offDisableDrawable = loadScaledDrawable(ResourceUtils2.getIdentifier(this.context, "vigour_btn_check_off_disable_light", "drawable", "vivo"));
        if (onNormalDrawable != null && offNormalDrawable != null && onDisableDrawable != null && offDisableDrawable != null) {
            ArrayList<Drawable> stateDrawables = new ArrayList<>();
            stateDrawables.add(onNormalDrawable);
            stateDrawables.add(offNormalDrawable);
            stateDrawables.add(onDisableDrawable);
            stateDrawables.add(offDisableDrawable);
            animatedStateListDrawable = buildAnimatedStateDrawable(stateDrawables, null);
        }
        return animatedStateListDrawable;
    }

    /**
     * States are matched first to last, so the two enabled entries are tested before the disabled
     * ones. Only the enabled checked entry (id 1) and the enabled unchecked entry (id 2) carry
     * ids, so animations can run only between them. Indices 0 to 3 must be checked, unchecked,
     * disabled checked and disabled unchecked; fewer than four elements throw. A null or empty
     * list yields an empty drawable rather than null.
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable buildAnimatedStateDrawable(ArrayList<Drawable> stateDrawables, ArrayList<Drawable> mTransitionDrawables) {
        AnimatedStateListDrawable stateListDrawable = new AnimatedStateListDrawable();
        if (stateDrawables != null && !stateDrawables.isEmpty()) {
            int[] stateSetChecked = {android.R.attr.state_enabled, android.R.attr.state_checked};
            int[] stateSetUnChecked = {android.R.attr.state_enabled, -android.R.attr.state_checked};
            // The disabled entries cover an unfocused window, a focused view and the plain case.
            // Every disabled checked state shows index 2 and every disabled unchecked state shows
            // index 3.
            int[] statesDisableChecked = {-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused};
            int[] statesDisableUnChecked = {-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused};
            int[] statesDisableChecked1 = {-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused};
            int[] statesDisableUnChecked1 = {-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused};
            int[] stateSetDisableUnChecked = {-android.R.attr.state_enabled, -android.R.attr.state_checked};
            int[] stateSetDisableChecked = {-android.R.attr.state_enabled, android.R.attr.state_checked};
            stateListDrawable.addState(stateSetChecked, stateDrawables.get(0), 1);
            stateListDrawable.addState(stateSetUnChecked, stateDrawables.get(1), 2);
            stateListDrawable.addState(statesDisableChecked, stateDrawables.get(2));
            stateListDrawable.addState(statesDisableUnChecked, stateDrawables.get(3));
            stateListDrawable.addState(statesDisableChecked1, stateDrawables.get(2));
            stateListDrawable.addState(statesDisableUnChecked1, stateDrawables.get(3));
            stateListDrawable.addState(stateSetDisableUnChecked, stateDrawables.get(3));
            stateListDrawable.addState(stateSetDisableChecked, stateDrawables.get(2));
        }
        // Transitions between the enabled checked (1) and unchecked (2) states.
        if (mTransitionDrawables != null && !mTransitionDrawables.isEmpty()) {
            // Index 0 animates from checked to unchecked and index 1 from unchecked to checked.
            // Both elements must be AnimatedVectorDrawable instances or the cast throws.
            stateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mTransitionDrawables.get(0), false);
            stateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mTransitionDrawables.get(1), false);
        }
        return stateListDrawable;
    }

    /**
     * Installs a new button only when all four static drawables exist; otherwise the current
     * button stays. The tick animations become transitions only when both exist, and the off
     * animation goes first because index 0 drives checked to unchecked. Clearing the tint keeps
     * the colors painted into the drawables unaltered.
     */
    @SuppressLint("RestrictedApi")
    public final void setStateDrawables(Drawable onNormal, Drawable offNormal, Drawable onDisable, Drawable offDisable, Drawable onTickDrawable, Drawable offTickDrawable) {
        ArrayList<Drawable> of = new ArrayList<>();
        ArrayList<Drawable> ot = new ArrayList<>();
        if (offTickDrawable != null && onTickDrawable != null) {
            ot.add(offTickDrawable);
            ot.add(onTickDrawable);
        }
        AnimatedStateListDrawable animatedStateListDrawable = null;
        if (onNormal != null && offNormal != null && onDisable != null && offDisable != null) {
            of.add(onNormal);
            of.add(offNormal);
            of.add(onDisable);
            of.add(offDisable);
            animatedStateListDrawable = ot.isEmpty() ? buildAnimatedStateDrawable(of, null) : buildAnimatedStateDrawable(of, ot);
        }
        if (animatedStateListDrawable != null) {
            setButtonDrawable(animatedStateListDrawable);
            setButtonTintList(null);
            // The background is removed unless one was installed through setVBackgroundDrawable.
            if (!this.hasCustomBackgroundDrawable) {
                setBackground(null);
            }
            this.systemCheckDrawable = animatedStateListDrawable;
        }
        // Clearing the lists leaves the built drawable intact, because it already holds its own
        // references.
        of.clear();
        ot.clear();
    }

    /**
     * For ROM 13 and lower: the background takes the system primary color, the frame returns to
     * the configured frame color, and the tick goes to the default tick resource. The tick test
     * compares that default with the configured tick color, so a configured tick that differs from
     * it triggers a rebuild on every call.
     */
    @Override
    public void setSystemColorRom13AndLess(float rom) {
        int newBackgroundColor = VThemeIconUtils.getSystemPrimaryColor();
        this.currentTickColor = VResUtils.getColor(this.context, ColorResIds.defaultTickColor);
        if (this.currentBackgroundColor != newBackgroundColor || this.currentFrameColor != this.checkFrameColor || this.currentTickColor != this.checkTickColor) {
            this.currentBackgroundColor = newBackgroundColor;
            this.currentFrameColor = this.checkFrameColor;
            refreshDrawables();
        }
    }

    /**
     * Day palette for ROM 14: array indices 2 and 11 supply the background and frame colors. The
     * tick goes to the default tick resource, with the same rebuild test as the ROM 13 path.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        int newBackgroundColor = colors[2];
        int newFrameColor = colors[11];
        this.currentTickColor = VResUtils.getColor(this.context, ColorResIds.defaultTickColor);
        if (this.currentBackgroundColor != newBackgroundColor || this.currentFrameColor != newFrameColor || this.currentTickColor != this.checkTickColor) {
            this.currentBackgroundColor = newBackgroundColor;
            this.currentFrameColor = newFrameColor;
            refreshDrawables();
        }
    }

    /**
     * Night palette for ROM 14: array indices 1 and 7 supply the background and frame colors. The
     * tick resource depends on whether VThemeIconUtils reports the alternate scheme for this
     * array.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int newTickColor;
        int newBackgroundColor = colors[1];
        int newFrameColor = colors[7];
        if (VThemeIconUtils.isAlternateColorScheme(colors)) {
            newTickColor = ColorResIds.alternateTickColor;
        } else {
            newTickColor = ColorResIds.defaultTickColor;
        }
        this.currentTickColor = VResUtils.getColor(this.context, newTickColor);
        if (this.currentBackgroundColor != newBackgroundColor || this.currentFrameColor != newFrameColor || this.currentTickColor != this.checkTickColor) {
            this.currentBackgroundColor = newBackgroundColor;
            this.currentFrameColor = newFrameColor;
            refreshDrawables();
        }
    }

    /**
     * Copies all three configured colors back into the painted ones, and rebuilds only if at least
     * one of them differed.
     */
    @Override
    public void setViewDefaultColor() {
        if (this.currentBackgroundColor != this.checkBackgroundColor || this.currentFrameColor != this.checkFrameColor || this.currentTickColor != this.checkTickColor) {
            this.currentBackgroundColor = this.checkBackgroundColor;
            this.currentFrameColor = this.checkFrameColor;
            this.currentTickColor = this.checkTickColor;
            refreshDrawables();
        }
    }

    /**
     * With text present the platform layout applies. Without text, the button drawable is placed
     * by hand and drawn alone. Masking gravity with 112 keeps its vertical part: 16
     * (center_vertical) gives a top of (height - drawable height) / 2, so 48 and 24 give 12; 80
     * (bottom) gives height - drawable height; anything else gives 0.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
            return;
        }
        Drawable mbuttonDrawable = getButtonDrawable();
        if (mbuttonDrawable != null) {
            int verticalGravity = getGravity() & 112;
            int top = 0;
            int drawableHeight = mbuttonDrawable.getIntrinsicHeight();
            int drawableWidth = mbuttonDrawable.getIntrinsicWidth();
            switch (verticalGravity) {
                case 16:
                    top = (getHeight() - drawableHeight) / 2;
                    break;
                case 80:
                    top = getHeight() - drawableHeight;
                    break;
            }
            int bottom = top + drawableHeight;
            int left = 0;
            int right = 0;
            // Only a gravity of exactly 17 (center) is centered horizontally. The text is empty on
            // this path, so measureText gives 0; for example, width 100 and drawable width 24 give
            // left 38 and right 62.
            if (getGravity() == 17) {
                int mLeftMargin = (int) (getWidth() - mbuttonDrawable.getIntrinsicWidth() - getPaint().measureText(getText().toString()));
                left = mLeftMargin / 2;
                right = left + mbuttonDrawable.getIntrinsicWidth();
            } else {
                // Otherwise layout direction 0 (left to right) puts the box at the left edge and 1
                // (right to left) puts it at the right edge.
                int absoluteGravity = getLayoutDirection();
                switch (absoluteGravity) {
                    case 0:
                        left = 0;
                        right = drawableWidth;
                        break;
                    case 1:
                        right = getWidth();
                        left = right - drawableWidth;
                        break;
                }
            }
            mbuttonDrawable.setBounds(left, top, right, bottom);
            // The background gets the same bounds, so it covers only the box area.
            Drawable drawableBackground = getBackground();
            if (drawableBackground != null) {
                drawableBackground.setBounds(left, top, right, bottom);
            }
            mbuttonDrawable.draw(canvas);
        }
    }

    /**
     * Replaces the platform state text with the app's checked or unchecked string. For enabled
     * views, the class name is blanked and the label of the click action is replaced through
     * ViewCompat, with one string when checked and another when unchecked.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (!this.accessibilityDescriptionDisabled) {
            if (info.isChecked()) {
                info.setStateDescription(VResUtils.getString(this.context, StringResIds.checkedText));
            } else {
                info.setStateDescription(VResUtils.getString(this.context, StringResIds.uncheckedText));
            }
            if (info.isEnabled()) {
                info.setClassName("");
                ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, info.isChecked() ? VResUtils.getString(this.context, StringResIds.extraText) : VResUtils.getString(this.context, StringResIds.actionLabel), null);
            }
        }
    }

    /**
     * When the view becomes visible (0 is View.VISIBLE) in custom mode, while following system
     * colors and without a custom button, the system colors are reapplied so that a palette change
     * made while the view was hidden takes effect.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!this.useSystemCheckBox && visibility == 0 && this.followSystemColor && !this.hasCustomButtonDrawable) {
            VThemeIconUtils.applySystemColor(this.context, true, this);
        }
    }
}
