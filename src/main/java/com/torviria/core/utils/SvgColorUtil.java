/*
 * Loads themed, mutated vector drawables and recolors their paths or color animations, reaching
 * private framework fields and methods through reflection. Callers pass maps keyed by the target
 * names used in the vector XML. fillDrawableColor and fillAnimatedVectorDrawableColor unwrap an
 * AnimatedVectorDrawable to its inner VectorDrawable and hand it to fillVectorDrawableColorByType,
 * while updateAnimatorColors rewrites the start and end colors of the animations bound to named
 * targets. Each recoloring method changes the drawable in place and returns the same object;
 * reflection failures are logged and leave the drawable unchanged.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SvgColorUtil {
    private static final String TAG = "SvgColorUtil";

    /**
     * 加载AnimatedVectorDrawable
     *
     * @param resId svg资源id
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceType"})
    public static AnimatedVectorDrawable loadAnimatedVectorDrawable(Context context, int themeResId, int resId) {
        // Wrapping the context applies themeResId, so theme attributes in the drawable resolve
        // against that theme rather than the context's own.
        Context contextWrapper = new ContextThemeWrapper(context, themeResId);
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) context.getResources().getDrawable(resId, contextWrapper.getTheme());
        // mutate() gives this instance its own state, so later recoloring does not spread to other
        // drawables loaded from the same resource.
        drawable = (AnimatedVectorDrawable) drawable.mutate();
        return drawable;
    }

    /**
     * 加载VectorDrawable
     *
     * @param resId svg资源id
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceType"})
    public static VectorDrawable loadVectorDrawable(Context context, int themeResId, int resId) {
        Context contextWrapper = new ContextThemeWrapper(context, themeResId);
        VectorDrawable drawable = (VectorDrawable) context.getResources().getDrawable(resId, contextWrapper.getTheme());
        drawable = (VectorDrawable) drawable.mutate();
        return drawable;
    }

    /**
     * 动画SVG: 修改 fillColor 或 strokeColor 属性动画的起止颜色
     *
     * @param drawable 动画SVG
     * @param colorMap 目标名与起止颜色
     * @return drawable
     */
    public static Drawable updateAnimatorColors(Drawable drawable, HashMap<String, Pair<Integer, Integer>> colorMap) {
        // Maps each animator to the name of the target it drives. It stays null if the reflective
        // lookup fails, and the method then returns the drawable untouched.
        ArrayMap<Object, String> tar = null;
        if (drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
            try {
                // These are private framework fields, so on a platform whose state class lacks
                // mAnimatedVectorState or mTargetNameMap, the method only logs in the catch block.
                final Field animatedVectorState = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
                animatedVectorState.setAccessible(true);
                Object state = animatedVectorState.get(animatedVectorDrawable);
                Field fmTargetNameMap = state.getClass().getDeclaredField("mTargetNameMap");
                fmTargetNameMap.setAccessible(true);
                tar = (ArrayMap<Object, String>) fmTargetNameMap.get(state);
            } catch (Exception s) {
                LogUtils2.w(TAG, "getAnimVectorDrawableAfterFillColor:" + s.getMessage());
            }
            if (tar != null && colorMap != null) {
                Set<Map.Entry<Object, String>> entrySet = tar.entrySet();
                Set<Map.Entry<String, Pair<Integer, Integer>>> entrySets = colorMap.entrySet();
                // Each animator is checked against every colorMap key. A match needs the target
                // name to equal the key and the animator to be an AnimatorSet.
                for (Map.Entry<Object, String> entry : entrySet) {
                    for (Map.Entry<String, Pair<Integer, Integer>> objectStringEntry : entrySets) {
                        // The try sits inside the inner loop, so one failing pair is logged and
                        // the remaining pairs are still processed.
                        try {
                            if (entry.getValue().equals(objectStringEntry.getKey()) && entry.getKey() instanceof AnimatorSet) {
                                ArrayList<Animator> animators = ((AnimatorSet) (entry.getKey())).getChildAnimations();
                                if (animators.size() > 0) {
                                    // Only the first child animation of the set is recolored; any
                                    // later children keep their colors.
                                    Animator animator = animators.get(0);
                                    if (animator instanceof ObjectAnimator) {
                                        ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                                        String propertyName = objectAnimator.getPropertyName();
                                        if (propertyName.equals("fillColor") || propertyName.equals("strokeColor")) {
                                            Pair<Integer, Integer> value = objectStringEntry.getValue();
                                            // Example: the pair (0xFF000000, 0xFFFFFFFF) makes the
                                            // animation run from black to white. ArgbEvaluator
                                            // blends each channel separately instead of
                                            // interpolating the packed int as one number.
                                            PropertyValuesHolder colorAnim = PropertyValuesHolder.ofInt(propertyName, value.first, value.second);
                                            colorAnim.setEvaluator(new ArgbEvaluator());
                                            // setValues replaces all of the animator's values with
                                            // this single holder.
                                            objectAnimator.setValues(colorAnim);
                                        }
                                    }
                                }
                            }
                        } catch (Exception s) {
                            LogUtils2.w(TAG, "getAnimVectorDrawableAfterFillColor:" + s.getMessage());
                        }
                    }
                }
            }
        } else {
            LogUtils2.w(TAG, "not AnimatedVectorDrawable");
        }
        return drawable;
    }

    public static Drawable copyWithAlpha(Drawable drawable, int alpha) {
        // newDrawable().mutate() builds a separate copy, so setting alpha leaves the source
        // drawable's alpha unchanged.
        Drawable result = drawable.getConstantState().newDrawable().mutate();
        result.setAlpha(alpha);
        return result;
    }

    /**
     * drawable中的fillColor或strokeColor参数
     *
     * @param keyColorMap SVG中需要修改的参数名和参数值，参数名参考SVG文本中path标签的id属性，参数值为想要更新的颜色值，如 0xFF1DC160
     */
    public static Drawable fillDrawableColor(Drawable drawable, final HashMap<String, Integer> keyColorMap) {
        return fillAnimatedVectorDrawableColor(drawable, keyColorMap, 0);
    }

    /**
     * 给图标填充颜色
     *
     * @param drawable    动画SVG
     * @param keyColorMap SVG中需要修改的参数名和参数值，参数名参考SVG文本中path标签的id属性，参数值为想要更新的颜色值，如 0xFF1DC160
     * @param updateColor 0：按参数名是否包含STROKE决定处理strokeColor或fillColor；1：只处理strokeColor；2：只处理fillColor
     */
    public static Drawable fillAnimatedVectorDrawableColor(Drawable drawable, final HashMap<String, Integer> keyColorMap, int updateColor) {
        if (!(drawable instanceof AnimatedVectorDrawable)) {
            LogUtils2.w(TAG, "not AnimatedVectorDrawable");
            return drawable;
        }
        Drawable vectorDrawable = null;
        try {
            // The inner VectorDrawable is read from private state. If this fails it stays null,
            // fillVectorDrawableColorByType returns at its type check, and nothing is recolored.
            Object object = ReflectUtils2.getField(drawable, "mAnimatedVectorState");
            vectorDrawable = (Drawable) ReflectUtils2.getField(object, "mVectorDrawable");
        } catch (Exception s) {
            LogUtils2.w(TAG, "getAnimVectorDrawableAfterFillColor:" + s.getMessage());
        }
        fillVectorDrawableColorByType(vectorDrawable, keyColorMap, updateColor);
        // The outer drawable is returned because its inner drawable was edited in place.
        return drawable;
    }

    public static Drawable fillVectorDrawableColor(Drawable drawable, final HashMap<String, Integer> keyColorMap) {
        return fillVectorDrawableColorByType(drawable, keyColorMap, 0);
    }

    /**
     * 给图标填充颜色
     *
     * @param drawable    SVG
     * @param keyColorMap SVG中需要修改的参数名和参数值，参数名参考SVG文本中path标签的id属性，参数值为想要更新的颜色值，如 0xFF1DC160
     * @param updateColor 0：按参数名是否包含STROKE决定处理strokeColor或fillColor；1：只处理strokeColor；2：只处理fillColor
     */
    public static Drawable fillVectorDrawableColorByType(Drawable drawable, final HashMap<String, Integer> keyColorMap, int updateColor) {
        if (!(drawable instanceof VectorDrawable)) {
            LogUtils2.w(TAG, "not VctorDrawable");
            return drawable;
        }
        Method getTargetByName = null;
        try {
            // getTargetByName is a non-public VectorDrawable method that looks up the object for a
            // target name. Without it the method returns early and nothing is recolored.
            getTargetByName = ReflectUtils2.getMethod(drawable, "getTargetByName", String.class);
            getTargetByName.setAccessible(true);
        } catch (Exception s) {
            LogUtils2.w(TAG, "getSvgAfterFillColor:" + s.getMessage());
        }
        if (getTargetByName == null) {
            return drawable;
        }
        for (Map.Entry<String, Integer> entry : keyColorMap.entrySet()) {
            // Each key has its own try, so an unknown name or a failing call is logged and the
            // remaining keys are still applied.
            try {
                String key = entry.getKey();
                Object path = getTargetByName.invoke(drawable, entry.getKey());
                if (updateColor == 1) { //只处理strokeColor
                    ReflectUtils2.invokeMethod(path, "setStrokeColor", new Class[] {int.class}, new Object[] {entry.getValue()});
                } else if (updateColor == 2) { // 只处理fillColor
                    ReflectUtils2.invokeMethod(path, "setFillColor", new Class[] {int.class}, new Object[] {entry.getValue()});
                } else {
                    // 判断原有参数是strokeColor或fillColor
                    if (key.contains("STROKE")) {
                        ReflectUtils2.invokeMethod(path, "setStrokeColor", new Class[] {int.class}, new Object[] {entry.getValue()});
                    } else {
                        ReflectUtils2.invokeMethod(path, "setFillColor", new Class[] {int.class}, new Object[] {entry.getValue()});
                    }
                }
            } catch (Exception e) {
                LogUtils2.w(TAG, "getSvgAfterFillColor:" + e.getMessage());
            }
        }
        return drawable;
    }

}
