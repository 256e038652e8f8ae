/*
 * Supplies the spring, friction, fade and crop parameters for the animation that returns a dragged
 * window home, picked by a type code that setCurrentStatus computes. setCurrentStatus stores
 * whether the target is a hotseat icon and maps the helper's strategy plus the two flags to one of
 * six type codes; provide then fills one shared AnimationArg from that code. Call setCurrentStatus
 * before provide, because provide reads only the static type and never sees the context. All state
 * is static, so every caller reads and mutates the same instance.
 */
package com.android.quickstep.anim;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.BackHomeAnimationHelper;

public class AnimationArgProvider {

    private static final String TAG = "AnimationArgProvider";

    // 自定义拖拽的归位参数类型
    public static int TYPE_MEDIUM_NORMAL_ICON = 1;
    /**
     * Codes 1 to 3 form the medium family and 4 to 6 the comfort family; none is 0, so the default
     * value of sCurrentType matches no code.
     */
    public static int TYPE_MEDIUM_LAST_ICON = 2;
    public static int TYPE_MEDIUM_NON_ICON = 3;
    public static int TYPE_COMFORT_NORMAL_ICON = 4;
    public static int TYPE_COMFORT_LAST_ICON = 5;
    public static int TYPE_COMFORT_NON_ICON = 6;

    /**
     * 拖拽回到图标 类型，由 {@link #setCurrentStatus} 方法设置值
     */
    private static int sCurrentType;

    /**
     * 是否处于 Hotseat 图标
     */
    private static boolean sIsHotseatIcon;

    /**
     * Single mutable instance handed out by every provide call; its type starts at -1, which
     * matches no code.
     */
    private static AnimationArg sAnimationArg = new AnimationArg();

    public static boolean isHotseatIcon() {
        return sIsHotseatIcon;
    }

    public static AnimationArg provide() {
        // Returns the shared instance without rewriting it when its type field already equals the
        // current code.
        if (sAnimationArg.type == sCurrentType) {
            return sAnimationArg;
        }
        // Each branch writes every per-type field, so values from an earlier type never leak into
        // the next one. While sCurrentType is still 0 because setCurrentStatus was never called,
        // no branch matches and these fields keep their defaults (zeros and a null alpha
        // interpolator) or whatever the last rewrite set.
        if (sCurrentType == TYPE_MEDIUM_NORMAL_ICON) {
            sAnimationArg.scaleSpringStiffness = 240;
            sAnimationArg.scaleSpringDumpingRatio = 0.75f;
            sAnimationArg.flingFrictionX = 5f;
            sAnimationArg.returnSpringStiffnessX = 240;
            sAnimationArg.returnSpringDumpingRatioX = 0.88f;
            sAnimationArg.flingFrictionY = 5f;
            sAnimationArg.returnSpringStiffnessY = 240;
            sAnimationArg.returnSpringDumpingRatioY = 0.8f;
            sAnimationArg.windowAlphaStartRatio = 0.5f;
            sAnimationArg.windowAlphaEndRatio = 1f;
            // Control points (0.3, 0) and (0.7, 1) give an ease-in-out curve for the fade.
            sAnimationArg.windowAlphaInterpolator = new PathInterpolator(0.3f, 0, 0.7f, 1);
        } else if (sCurrentType == TYPE_MEDIUM_LAST_ICON) {
            sAnimationArg.scaleSpringStiffness = 200;
            sAnimationArg.scaleSpringDumpingRatio = 0.7f;
            sAnimationArg.flingFrictionX = 5f;
            sAnimationArg.returnSpringStiffnessX = 200;
            sAnimationArg.returnSpringDumpingRatioX = 0.7f;
            sAnimationArg.flingFrictionY = 5f;
            sAnimationArg.returnSpringStiffnessY = 200;
            sAnimationArg.returnSpringDumpingRatioY = 0.7f;
            sAnimationArg.windowAlphaStartRatio = 0.5f;
            sAnimationArg.windowAlphaEndRatio = 1f;
            sAnimationArg.windowAlphaInterpolator = new PathInterpolator(0.3f, 0, 0.7f, 1);
        } else if (sCurrentType == TYPE_MEDIUM_NON_ICON) {
            sAnimationArg.scaleSpringStiffness = 200;
            sAnimationArg.scaleSpringDumpingRatio = 0.75f;
            sAnimationArg.flingFrictionX = 5f;
            sAnimationArg.returnSpringStiffnessX = 200;
            sAnimationArg.returnSpringDumpingRatioX = 0.80f;
            sAnimationArg.flingFrictionY = 5f;
            sAnimationArg.returnSpringStiffnessY = 200;
            sAnimationArg.returnSpringDumpingRatioY = 0.80f;
            sAnimationArg.windowAlphaStartRatio = 0.5f;
            sAnimationArg.windowAlphaEndRatio = 1f;
            // With both control points on the diagonal this cubic curve is linear, so the fade for
            // a non-icon target runs at constant speed.
            sAnimationArg.windowAlphaInterpolator = new PathInterpolator(0f, 0, 1f, 1);
        } else if (sCurrentType == TYPE_COMFORT_NORMAL_ICON) {
            sAnimationArg.scaleSpringStiffness = 160;
            sAnimationArg.scaleSpringDumpingRatio = 0.8f;
            sAnimationArg.flingFrictionX = 5f;
            sAnimationArg.returnSpringStiffnessX = 160;
            sAnimationArg.returnSpringDumpingRatioX = 0.85f;
            sAnimationArg.flingFrictionY = 5f;
            sAnimationArg.returnSpringStiffnessY = 160;
            sAnimationArg.returnSpringDumpingRatioY = 0.85f;
            // The fade starts at ratio 0.6 for the two comfort icon types and at 0.5 for the other
            // four; the end is 1 for all six.
            sAnimationArg.windowAlphaStartRatio = 0.6f;
            sAnimationArg.windowAlphaEndRatio = 1f;
            sAnimationArg.windowAlphaInterpolator = new PathInterpolator(0.3f, 0, 0.7f, 1);
        } else if (sCurrentType == TYPE_COMFORT_LAST_ICON) {
            sAnimationArg.scaleSpringStiffness = 130;
            sAnimationArg.scaleSpringDumpingRatio = 0.8f;
            sAnimationArg.flingFrictionX = 5f;
            sAnimationArg.returnSpringStiffnessX = 130;
            sAnimationArg.returnSpringDumpingRatioX = 0.8f;
            // Only this type uses a vertical fling friction other than 5.
            sAnimationArg.flingFrictionY = 1.69f;
            sAnimationArg.returnSpringStiffnessY = 130;
            sAnimationArg.returnSpringDumpingRatioY = 0.8f;
            sAnimationArg.windowAlphaStartRatio = 0.6f;
            sAnimationArg.windowAlphaEndRatio = 1f;
            sAnimationArg.windowAlphaInterpolator = new PathInterpolator(0.3f, 0, 0.7f, 1);
        } else if (sCurrentType == TYPE_COMFORT_NON_ICON) {
            sAnimationArg.scaleSpringStiffness = 160;
            sAnimationArg.scaleSpringDumpingRatio = 0.8f;
            sAnimationArg.flingFrictionX = 5f;
            sAnimationArg.returnSpringStiffnessX = 160;
            sAnimationArg.returnSpringDumpingRatioX = 0.85f;
            sAnimationArg.flingFrictionY = 5f;
            sAnimationArg.returnSpringStiffnessY = 160;
            sAnimationArg.returnSpringDumpingRatioY = 0.85f;
            sAnimationArg.windowAlphaStartRatio = 0.5f;
            sAnimationArg.windowAlphaEndRatio = 1f;
            sAnimationArg.windowAlphaInterpolator = new PathInterpolator(0f, 0, 1f, 1);
        }
        // Crop settings are the same for every type, so they are written after the branch on each
        // rewrite, including when no branch matched.
        sAnimationArg.windowCropStartRatio = 0;
        sAnimationArg.windowCropEndRatio = 0.9f;
        sAnimationArg.windowCropInterpolator = new PathInterpolator(0.3f, 0.3f, 0.3f, 1);

        return sAnimationArg;
    }

    /**
     * 根据回退策略与目标选择回拖动画参数类型
     */
    public static void setCurrentStatus(Context context, boolean isHotseatIcon, boolean toIcon) {
        // Stored before the type is chosen, so isHotseatIcon reports the latest call even when the
        // target is not an icon.
        sIsHotseatIcon = isHotseatIcon;
        int strategy = BackHomeAnimationHelper.getInstance(context).getStrategy();
        // Strategies 1 and 2 both lead to the medium family and any other value leads to the
        // comfort family; inside a family a non-icon target wins over the hotseat flag. For
        // example, strategy 2 with toIcon true and isHotseatIcon true gives TYPE_MEDIUM_LAST_ICON
        // (2), and strategy 0 with toIcon false gives TYPE_COMFORT_NON_ICON (6).
        if (strategy == 1) {
            if (!toIcon) {
                sCurrentType = TYPE_MEDIUM_NON_ICON;
            } else {
                if (!isHotseatIcon) {
                    sCurrentType = TYPE_MEDIUM_NORMAL_ICON;
                } else {
                    sCurrentType = TYPE_MEDIUM_LAST_ICON;
                }
            }
        } else if (strategy != 2) {
            if (!toIcon) {
                sCurrentType = TYPE_COMFORT_NON_ICON;
            } else {
                if (!isHotseatIcon) {
                    sCurrentType = TYPE_COMFORT_NORMAL_ICON;
                } else {
                    sCurrentType = TYPE_COMFORT_LAST_ICON;
                }
            }
        } else {
            if (!toIcon) {
                sCurrentType = TYPE_MEDIUM_NON_ICON;
            } else {
                if (!isHotseatIcon) {
                    sCurrentType = TYPE_MEDIUM_NORMAL_ICON;
                } else {
                    sCurrentType = TYPE_MEDIUM_LAST_ICON;
                }
            }
        }
        LogUtils.i(TAG, "setCurrentStatus: isHotseatIcon=" + isHotseatIcon + " toIcon=" + toIcon
                + " strategy=" + strategy + " sCurrentType=" + sCurrentType);
    }


    /**
     * 回退动画参数
     */
    public static class AnimationArg {

        /**
         * Type code these values were last filled for; -1 never equals a value sCurrentType can
         * hold, so a fresh instance is always filled on its first provide.
         */
        public int type = -1;

        /**
         * Stiffness of the scale spring, paired with scaleSpringDumpingRatio; across the six types
         * it ranges from 130 to 240.
         */
        public int scaleSpringStiffness;
        public float scaleSpringDumpingRatio;
        /**
         * 拖拽 x 阻尼
         */
        public float flingFrictionX;

        public int returnSpringStiffnessX;
        public float returnSpringDumpingRatioX;

        /**
         * 拖拽 y 阻尼
         */
        public float flingFrictionY;

        public int returnSpringStiffnessY;
        public float returnSpringDumpingRatioY;

        /**
         * Start and end ratios bounding the window fade, with windowAlphaInterpolator shaping
         * progress between them.
         */
        public float windowAlphaStartRatio;
        public float windowAlphaEndRatio;
        public Interpolator windowAlphaInterpolator;

        /**
         * Crop progress bounds, which provide fixes at 0 and 0.9 for every type.
         */
        public float windowCropStartRatio;
        public float windowCropEndRatio;
        public Interpolator windowCropInterpolator;
    }

}
