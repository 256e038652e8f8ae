/*
 * A RadioButton that either draws its own tinted, animated button or falls back to a system radio
 * drawable, chosen once in initAttributes by isSystemRadio. On the themed path, attributes, theme
 * keys or setters give the requested radio colours, which are copied into the box colours.
 * buildDrawables tints four box drawables and two animations with the box colours, and
 * applyDrawables turns them into an AnimatedStateListDrawable through createStateDrawable.
 * VThemeIconUtils.applySystemColor works with the ISystemColorRom14 callbacks here, which change
 * the box colours and rebuild only when they differ. Without text, onDraw places the button
 * itself, and accessibility info gets localized state text.
 */
package app.resources;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SvgColorUtil;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.ViewCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;


import java.util.ArrayList;
import java.util.HashMap;

public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Default passed when the version attribute is read; COMPAT_LATEST and COMPAT_TO_ROM11 are the
     * versionLimit values that isSystemRadio treats specially.
     */
    public static int DEFAULT_VERSION_LIMIT = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    public int versionLimit;
    public Context context;
    /**
     * Read once at construction and passed to each applySystemColor call.
     */
    public boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();

    /**
     * The radio colours are the requested ones, from attributes, theme keys or setters; the box
     * colours are the ones baked into the drawables. setViewDefaultColor copies the radio colours
     * into the box colours.
     */
    public int radioBackgroundColor;
    /**
     * Stays 0 when the colour came from the theme; refreshColors resolves the colour again from
     * this id when it is non-zero.
     */
    public int backgroundColorResId;
    public int radioFrameColor;
    public int frameColorResId;

    public int boxBackgroundColor;
    public int boxFrameColor;

    public Drawable radioDrawable;
    /**
     * Set by setVButtonDrawable and setVBackgroundDrawable. The first stops the recolour on
     * becoming visible; the second stops applyDrawables from clearing the background.
     */
    public boolean buttonDrawableSet;
    public boolean backgroundDrawableSet;
    /**
     * Start as null, so the first buildDrawables loads them from resources; later calls tint the
     * existing instances again.
     */
    public Drawable boxBackgroundDrawable = null;
    public Drawable boxFrameDrawable = null;
    public Drawable boxBackgroundAltDrawable = null;
    public Drawable boxFrameAltDrawable = null;
    public Drawable frameAnimDrawable = null;
    public Drawable backgroundAnimDrawable = null;

    public int defStyleRes = 0;
    public boolean useSystemRadio = false;
    /**
     * While false, onInitializeAccessibilityNodeInfo rewrites the node's state text and actions.
     */
    public boolean accessibilityHandled = false;

    /**
     * Obtains attributes with a null AttributeSet, so the values come only from radioButtonStyle.
     * The version argument is stored first, so isSystemRadio sees it unless the version attribute
     * overrides it.
     */
    public VRadioButton(Context context, int version) {
        super(context, null, 0, StyleResIds.radioButtonStyle);
        versionLimit = version;
        TypedArray typedArray = context.obtainStyledAttributes(null, StyleableResIds.radioAttrs, 0, StyleResIds.radioButtonStyle);
        initAttributes(context, typedArray);
    }

    /**
     * A non-empty list must hold at least four entries: 0 for enabled checked (keyframe 1), 1 for
     * enabled unchecked (keyframe 2), 2 for disabled checked and 3 for disabled unchecked.
     * applyDrawables passes box background, box frame and their alternate copies in that order. A
     * negative attribute means the state must be absent, and states are matched in the order they
     * are added. Animation 0 plays on the move from keyframe 1 to 2 and animation 1 on the move
     * back; each must be an AnimatedVectorDrawable or the cast throws.
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable createStateDrawable(ArrayList<Drawable> buttonDrawables, ArrayList<Drawable> buttonDrawableAnims) {
        AnimatedStateListDrawable drawable = new AnimatedStateListDrawable();
        if (buttonDrawables != null && !buttonDrawables.isEmpty()) {
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, buttonDrawables.get(0), 1);
            drawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, buttonDrawables.get(1), 2);
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, buttonDrawables.get(2));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, buttonDrawables.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, buttonDrawables.get(2));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, buttonDrawables.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, buttonDrawables.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, buttonDrawables.get(2));
        }
        if (buttonDrawableAnims != null && !buttonDrawableAnims.isEmpty()) {
            drawable.addTransition(1, 2, (AnimatedVectorDrawable) buttonDrawableAnims.get(0), false);
            drawable.addTransition(2, 1, (AnimatedVectorDrawable) buttonDrawableAnims.get(1), false);
        }
        return drawable;
    }

    private Drawable getSysRadioDrawable() {
        // getIdentifier returns 0 (ID_NULL) when a name is not found, so the second name is tried
        // only after the first misses. If both miss, the i > 0 check leaves the result null.
        int i = context.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        if (i == Resources.ID_NULL) {
            i = context.getResources().getIdentifier("btn_radio", "drawable",
                    "vivo");
        }
        Drawable drawable = null;
        if (i > 0) {
            drawable = context.getDrawable(i);
        }
        return drawable;
    }

    /**
     * The flag is handed to setFollowSystemColor, which can rebuild radioDrawable before it is
     * returned. In system mode the system drawable, possibly null, is returned as is.
     */
    public Drawable getRadioDrawable(boolean isNight) {
        if (!useSystemRadio) {
            setFollowSystemColor(isNight);
        }
        return radioDrawable;
    }

    /**
     * The first call after construction only loads each drawable from resources. A later call
     * finds them non-null and tints them with the current box colours under the named keys. The
     * main drawables are settled before the alternate ones are derived from them with
     * copyWithAlpha(…, 77), so the alternates follow the main ones.
     */
    @SuppressLint("RestrictedApi")
    public final void buildDrawables(Context context, int defStyleRes) {
        //支持对位图进行着色
        HashMap<String, Integer> colorMapping = new HashMap<>();
        colorMapping.put("RADIO_BOX_BACKGROUND", boxBackgroundColor);
        if (boxBackgroundDrawable != null) {
            this.boxBackgroundDrawable = SvgColorUtil.fillVectorDrawableColor(boxBackgroundDrawable, colorMapping);
        } else {
            this.boxBackgroundDrawable = SvgColorUtil.loadVectorDrawable(context, defStyleRes, DrawableResIds.radioBoxBackground);
        }
        if (boxBackgroundAltDrawable != null) {
            this.boxBackgroundAltDrawable = SvgColorUtil.fillVectorDrawableColor(boxBackgroundAltDrawable, colorMapping);
        } else {
            this.boxBackgroundAltDrawable = SvgColorUtil.copyWithAlpha(boxBackgroundDrawable, 77);
        }

        // The same map is reused, so it is cleared to make the frame drawables see only the frame
        // key.
        colorMapping.clear();
        colorMapping.put("RADIO_BOX_FRAME", boxFrameColor);
        if (boxFrameDrawable != null) {
            this.boxFrameDrawable = SvgColorUtil.fillVectorDrawableColor(boxFrameDrawable, colorMapping);
        } else {
            this.boxFrameDrawable = SvgColorUtil.loadVectorDrawable(context, defStyleRes, DrawableResIds.radioBoxFrame);
        }
        if (boxFrameAltDrawable != null) {
            this.boxFrameAltDrawable = SvgColorUtil.fillVectorDrawableColor(boxFrameAltDrawable, colorMapping);
        } else {
            this.boxFrameAltDrawable = SvgColorUtil.copyWithAlpha(boxFrameDrawable, 77);
        }
        // A freshly loaded animation is not tinted in this call; the next buildDrawables tints it.
        if (this.frameAnimDrawable == null) {
            this.frameAnimDrawable = SvgColorUtil.loadAnimatedVectorDrawable(context, defStyleRes, DrawableResIds.radioFrameAnim);
        } else {
            // 先为矢量设置颜色，再为动画设置颜色
            this.frameAnimDrawable = SvgColorUtil.fillDrawableColor(this.frameAnimDrawable, colorMapping);

            // 支持对动画进行着色
            HashMap<String, Pair<Integer, Integer>> animColorMapping = new HashMap<>();
            // Holds frame colour then background colour for the frame animation; the background
            // animation below gets the same two in reverse order.
            animColorMapping.put("RADIO_BOX_FRAME", new Pair<>(boxFrameColor, boxBackgroundColor));
            this.frameAnimDrawable = SvgColorUtil.updateAnimatorColors(this.frameAnimDrawable, animColorMapping);
        }

        if (this.backgroundAnimDrawable == null) {
            this.backgroundAnimDrawable = SvgColorUtil.loadAnimatedVectorDrawable(context, defStyleRes, DrawableResIds.radioBackgroundAnim);
        } else {
            // 先为矢量设置颜色，再为动画设置颜色
            colorMapping.clear();
            colorMapping.put("RADIO_BOX_BACKGROUND", boxBackgroundColor);
            this.backgroundAnimDrawable = SvgColorUtil.fillDrawableColor(this.backgroundAnimDrawable, colorMapping);

            // 支持对动画进行着色
            HashMap<String, Pair<Integer, Integer>> colorMap = new HashMap<>();
            colorMap.put("RADIO_BOX_BACKGROUND", new Pair<>(boxBackgroundColor, boxFrameColor));
            this.backgroundAnimDrawable = SvgColorUtil.updateAnimatorColors(this.backgroundAnimDrawable, colorMap);
        }
    }

    /**
     * The context is stored first because isSystemRadio and getSysRadioDrawable read this.context.
     * A version attribute overrides the limit passed to the constructor. The typed array is
     * recycled in both branches before any drawable work, so every attribute must be read above
     * those calls.
     */
    public final void initAttributes(Context context, TypedArray typedArray) {
        this.context = context;
        defStyleRes = StyleResIds.radioButtonStyle;
        if (typedArray.hasValue(StyleableResIds.versionIndex)) {
            versionLimit = typedArray.getInt(StyleableResIds.versionIndex, DEFAULT_VERSION_LIMIT);
        }
        useSystemRadio = isSystemRadio();
        if (!useSystemRadio) {
            LogUtils2.d("VRadioButton", "show VRadioButton");
            if (!typedArray.hasValue(StyleableResIds.colorIndex)) {
                // With no colour attribute the theme key is used, falling back to the theme main
                // colour. backgroundColorResId stays 0, so refreshColors also reads the theme.
                radioBackgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.radiobutton.background_color", VThemeIconUtils.getThemeMainColor(this.context));
            } else {
                radioBackgroundColor = typedArray.getColor(StyleableResIds.colorIndex, radioBackgroundColor);
                backgroundColorResId = typedArray.getResourceId(StyleableResIds.backgroundIdIndex, 0);
            }

            boxBackgroundColor = radioBackgroundColor;

            //外壳
            if (!typedArray.hasValue(StyleableResIds.frameColorIndex)) {
                this.radioFrameColor = VThemeIconUtils.getThemeColor(this.context, "torviria.radiobutton.frame_color", VResUtils.getColor(context, ColorResIds.radioFrameColor));
            } else {
                this.radioFrameColor = typedArray.getColor(StyleableResIds.frameColorIndex, radioFrameColor);
                frameColorResId = typedArray.getResourceId(StyleableResIds.frameColorIndex, 0);
            }

            boxFrameColor = radioFrameColor;
            typedArray.recycle();

            // This call only loads the drawables. refreshDrawables then runs buildDrawables again,
            // which tints what was just loaded, and applies the result. applySystemColor follows
            // so that system colours can override.
            buildDrawables(this.context, defStyleRes);
            refreshDrawables();
            VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        } else {
            LogUtils2.d("VRadioButton", "show SysRadioButton");
            typedArray.recycle();

            Drawable buttonDrawable = getSysRadioDrawable();
            if (buttonDrawable != null) {
                setButtonDrawable(buttonDrawable);
            }
            // Tint and background are cleared so the system drawable shows unchanged;
            // radioDrawable becomes null if the lookup failed.
            setButtonTintList(null);
            setBackground(null);
            radioDrawable = buttonDrawable;
        }
    }

    /**
     * Updates only the requested radio colours, from stored resource ids or, when they are 0, from
     * the theme. The box colours and drawables change only if applySystemColor leads to one of the
     * colour callbacks below.
     */
    public void refreshColors(Context context, boolean backgroundChanged, boolean frameChanged, boolean textChanged) {
        if (backgroundChanged) {
            this.radioBackgroundColor = backgroundColorResId != 0 ? VResUtils.getColor(context, backgroundColorResId)
                    : VThemeIconUtils.getThemeColor(context, "torviria.radiobutton.background_color", VThemeIconUtils.getThemeMainColor(context));
        }

        if (frameChanged) {
            this.radioFrameColor = frameColorResId != 0 ? VResUtils.getColor(context, frameColorResId)
                    : VThemeIconUtils.getThemeColor(context, "torviria.radiobutton.frame_color", VResUtils.getColor(context, ColorResIds.radioFrameColor)
            );
        }

        if (textChanged) {
            setTextColor(VResUtils.getColor(context, ColorResIds.radioTextColor));
        }
        VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
    }

    public final void applyDrawables() {
        ArrayList<Drawable> buttonDrawables = new ArrayList<>();
        ArrayList<Drawable> buttonDrawableAnims = new ArrayList<>();
        AnimatedStateListDrawable stateListDrawable = null;

        // 这里的过渡帧加在了选中/非选中态外框的end和start位置
        if (this.backgroundAnimDrawable != null && this.frameAnimDrawable != null) {
            buttonDrawableAnims.add(this.backgroundAnimDrawable);
            buttonDrawableAnims.add(this.frameAnimDrawable);
        }

        // A state drawable is built only when all four box drawables exist; otherwise the current
        // button drawable and radioDrawable stay as they are.
        if (boxBackgroundDrawable != null && boxFrameDrawable != null && boxBackgroundAltDrawable != null && boxFrameAltDrawable != null) {
            buttonDrawables.add(this.boxBackgroundDrawable);
            buttonDrawables.add(this.boxFrameDrawable);
            buttonDrawables.add(this.boxBackgroundAltDrawable);
            buttonDrawables.add(this.boxFrameAltDrawable);
            if (buttonDrawableAnims.isEmpty()) {
                stateListDrawable = createStateDrawable(buttonDrawables, null);
            } else {
                stateListDrawable = createStateDrawable(buttonDrawables, buttonDrawableAnims);
            }
        }

        if (stateListDrawable != null) {
            setButtonDrawable(stateListDrawable);
            setButtonTintList(null);
            // The background is cleared unless a caller set one through setVBackgroundDrawable.
            if (!backgroundDrawableSet) {
                setBackground(null);
            }
            radioDrawable = stateListDrawable;
        }
        // Only the lists are cleared; the drawables stay referenced by the state list drawable.
        buttonDrawables.clear();
        buttonDrawableAnims.clear();
    }

    /**
     * Returns true when ResourceUtils2.isGlobalTheme(context) holds. Otherwise COMPAT_LATEST always gives false.
     * COMPAT_TO_ROM11 gives true only when RomVersionUtils.getRomVersion() is below 13. Any other limit, including -1,
     * gives true only when RomVersionUtils.getMergedRomVersion(context) is below 13.
     */
    public final boolean isSystemRadio() {
        String desc;
        if (!ResourceUtils2.isGlobalTheme(context)) {
            if (versionLimit == COMPAT_TO_ROM11 || versionLimit == COMPAT_LATEST) {
                if (versionLimit == COMPAT_LATEST) {
                    LogUtils2.d("VRadioButton", "user set COMPAT_LATEST");
                    return false;
                }
                if (!(RomVersionUtils.getRomVersion() < 13.0F)) {
                    return false;
                }
                desc = "user set COMPAT_TO_ROM11";
            } else {
                // For the default limit of -1 this reads this.context, so the context must be set
                // before the call.
                if (!(RomVersionUtils.getMergedRomVersion(this.context) < 13.0F)) {
                    return false;
                }
                desc = "user set torviria.version.limit";
            }

        } else {
            desc = "user has set GlobalTheme flag";
        }
        LogUtils2.d("VRadioButton", desc);
        return true;
    }

    /**
     * Does nothing in system mode, so the colour callbacks cannot replace the system drawable.
     */
    public final void refreshDrawables() {
        if (!useSystemRadio) {
            buildDrawables(this.context, defStyleRes);
            applyDrawables();
        }
    }

    /**
     * Without text, only the button drawable is drawn, placed by the gravity.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
        } else {
            Drawable buttonDrawable = getButtonDrawable();
            if (buttonDrawable != null) {
                // Only the vertical bits choose the top. Example: a height of 100 with a 40 px
                // drawable gives top 30 and bottom 70 for CENTER_VERTICAL, top 60 for BOTTOM, and
                // top 0 otherwise.
                int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                int intrinsicHeight = buttonDrawable.getIntrinsicHeight();
                int intrinsicWidth = buttonDrawable.getIntrinsicWidth();
                int top;
                int bottom;
                int left;
                int right;
                switch (gravity) {
                    case Gravity.CENTER_VERTICAL:
                        top = (getHeight() - intrinsicHeight) / 2;
                        break;
                    case Gravity.BOTTOM:
                        top = getHeight() - intrinsicHeight;
                        break;
                    default:
                        top = 0;
                        break;
                }
                bottom = intrinsicHeight + top;
                // Matches only a gravity exactly equal to CENTER. The text is empty here, so the
                // measured width is 0. Example: width 120 and drawable 40 give left 40 and right
                // 80.
                if (getGravity() == Gravity.CENTER) {
                    left = (int) (getWidth() - buttonDrawable.getIntrinsicWidth() -
                            getPaint().measureText(getText().toString())) / 2;
                    right = left + buttonDrawable.getIntrinsicWidth();
                } else {
                    int layoutDirection = getLayoutDirection();
                    left = 0;
                    // Left to right, the drawable sits at 0 to its width; right to left it sits
                    // against the right edge, from getWidth() - intrinsicWidth to getWidth().
                    if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                        left = getWidth() - intrinsicWidth;
                    }
                    right = intrinsicWidth;
                    if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                        right = getWidth();
                    }
                }
                buttonDrawable.setBounds(left, top, right, bottom);
                Drawable background = getBackground();
                if (background != null) {
                    // The background gets the same bounds as the button, so it covers only the
                    // drawn button and not the whole view.
                    background.setBounds(left, top, right, bottom);
                }
                buttonDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (!accessibilityHandled) {
            // Collection item info is cleared, and the state text comes from the checked or
            // unchecked string.
            info.setCollectionItemInfo(null);
            int desc = info.isChecked() ? StringResIds.checkedText : StringResIds.uncheckedText;
            info.setStateDescription(VResUtils.getString(context, desc));

            if (info.isEnabled()) {
                // An enabled, checked button reports no click or select action and is not
                // checkable. An enabled, unchecked button has its click action relabelled with
                // actionLabel through ViewCompat.
                if (info.isChecked()) {
                    info.setClickable(false);
                    info.setCheckable(false);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                } else {
                    CharSequence actionName = VResUtils.getString(context, StringResIds.actionLabel);
                    ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, actionName, null);
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // On becoming visible, a themed button that follows system colour and has no caller-set
        // button drawable gets system colours again.
        if (!useSystemRadio && visibility == VISIBLE && followSystemColor && !buttonDrawableSet) {
            VThemeIconUtils.applySystemColor(this.context, true, this);
        }
    }

    /**
     * Ignored in system mode. Otherwise the flag is stored and system colours are applied again at
     * once.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (!useSystemRadio) {
            this.followSystemColor = followSystemColor;
            VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        }
    }

    /**
     * Stores only the requested colour; the drawables change only if applySystemColor reaches a
     * callback below with differing box colours.
     */
    public void setRadioBackgroundColor(int bgColor) {
        if (!useSystemRadio) {
            radioBackgroundColor = bgColor;
            VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        }
    }

    public void setRadioFrameColor(int radioFrameColor) {
        if (!useSystemRadio) {
            this.radioFrameColor = radioFrameColor;
            VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colorMapping) {
        int newBackgroundColor = colorMapping[2];
        int newFrameColor = colorMapping[11];

        if (boxBackgroundColor != newBackgroundColor ||
                boxFrameColor != newFrameColor
        ) {
            boxBackgroundColor = newBackgroundColor;
            boxFrameColor = newFrameColor;
            refreshDrawables();
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorMapping) {
        int newBackgroundColor = colorMapping[1];
        int newFrameColor = colorMapping[7];

        if (boxBackgroundColor != newBackgroundColor ||
                boxFrameColor != newFrameColor
        ) {
            boxBackgroundColor = newBackgroundColor;
            boxFrameColor = newFrameColor;
            refreshDrawables();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float percent) {
        int newBackgroundColor = VThemeIconUtils.getSystemPrimaryColor();
        int newFrameColor = radioFrameColor;
        if (boxBackgroundColor != newBackgroundColor ||
                boxFrameColor != newFrameColor

        ) {
            boxBackgroundColor = newBackgroundColor;
            boxFrameColor = newFrameColor;
            refreshDrawables();
        }
    }

    /**
     * Passing null resets the flag, so applyDrawables clears the background again on its next run.
     */
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        backgroundDrawableSet = drawable != null;
    }

    /**
     * A non-null drawable stops the system-colour reapply in onVisibilityChanged.
     */
    public void setVButtonDrawable(Drawable buttonDrawable) {
        super.setButtonDrawable(buttonDrawable);
        buttonDrawableSet = buttonDrawable != null;
    }

    @Override
    public void setViewDefaultColor() {
        int newBackgroundColor = radioBackgroundColor;
        int newFrameColor = radioFrameColor;
        if (boxBackgroundColor != newBackgroundColor ||
                boxFrameColor != newFrameColor
        ) {
            boxBackgroundColor = newBackgroundColor;
            boxFrameColor = newFrameColor;
            refreshDrawables();
        }
    }
}
