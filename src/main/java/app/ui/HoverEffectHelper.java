/*
 * Drives an optional platform hover-effect library entirely through reflection. attachHoverEffect
 * must run first: it creates the effect object for a container and wires in a shadow helper. The
 * other methods then forward events, hover targets and position updates to that object. When a
 * class or object cannot be obtained, a method generally returns quietly. Event forwarding happens
 * only when DeviceUtils reports a tablet and enabled is true.
 */
package app.ui;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.ReflectUtils2;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import java.util.List;

/**
 * 悬浮效果辅助类。
 *
 * 通过反射调用悬浮 API，管理悬浮阴影、指针状态和事件分发。
 */
public class HoverEffectHelper {

    /**
     * Null until attachHoverEffect creates it; the event, pointer and position methods check it
     * first.
     */
    public Object hoverEffect;
    /**
     * Setting this to false makes isHoverSupported fail, which stops event dispatch but keeps any
     * existing hoverEffect.
     */
    public boolean enabled = true;

    /**
     * 检查悬浮是否可用。
     */
    public final boolean isHoverSupported() {
        return DeviceUtils.isTabletDevice() && enabled;
    }

    /**
     * 设置悬浮父容器。
     *
     * @param hoverable 悬浮的父容器
     * @param context   上下文
     */
    public void attachHoverEffect(final ViewGroup hoverable, final Context context) {
        // Attaching happens only once: once an effect exists, later calls are ignored, even when
        // they pass another container.
        if (hoverEffect != null) {
            return;
        }
        if (!isHoverSupported()) {
            return;
        }
        hoverEffect = ReflectUtils2.newInstance("com.vivo.widget.hover.HoverEffect",
                new Class[]{ViewGroup.class}, new Object[]{hoverable});
        if (hoverEffect == null) {
            return;
        }

        // 设置多阴影效果
        Object shadowHelper = ReflectUtils2.newInstance("com.vivo.widget.hover.core.MultiShadowHelper",
                new Class[]{Context.class}, new Object[]{context});
        // If the shadow helper cannot be built, hoverEffect stays set without it, and the guard
        // above prevents any later call from retrying.
        if (shadowHelper == null) {
            return;
        }
        // The setter is looked up by this base-class parameter type rather than by the helper's
        // concrete class.
        Class<?> clazz = loadHoverClass("com.vivo.widget.hover.base.HoverEventHelper");
        if (clazz == null) {
            return;
        }
        ReflectUtils2.invokeMethod(hoverEffect, "setHoverEventHelper",
                new Class[]{clazz}, new Object[]{shadowHelper});
    }

    /**
     * 分发悬浮事件。
     *
     * @param event MotionEvent 事件
     */
    public void sendHoverEvent(MotionEvent event) {
        if (hoverEffect == null || !isHoverSupported()) {
            return;
        }
        ReflectUtils2.invokeMethod(hoverEffect, "dispatchHoverEvent",
                new Class[]{MotionEvent.class}, new Object[]{event});
    }

    /**
     * 分发触摸事件。
     *
     * @param event MotionEvent 事件
     */
    public void sendTouchEvent(MotionEvent event) {
        if (hoverEffect == null || !isHoverSupported()) {
            return;
        }
        ReflectUtils2.invokeMethod(hoverEffect, "dispatchTouchEvent",
                new Class[]{MotionEvent.class}, new Object[]{event});
    }

    /**
     * 添加单一场景悬浮目标。
     *
     * @param target 悬浮目标视图
     */
    public void addSingleSceneTargets(final ViewGroup target, int scaleX, int scaleY, int radius) {
        Object singleScene = ReflectUtils2.newInstance("com.vivo.widget.hover.scene.SingleScene",
                new Class[0], new Object[0]);
        // Passing the scene as the Scene base type selects the addHoverTargets overload that takes
        // one container plus three ints.
        Class<?> clazz = loadHoverClass("com.vivo.widget.hover.base.Scene");
        if (clazz == null) {
            return;
        }
        ReflectUtils2.invokeMethod(hoverEffect, "addHoverTargets",
                new Class[]{ViewGroup.class, clazz, int.class, int.class, int.class},
                new Object[]{target, singleScene, scaleX, scaleY, radius});
    }

    /**
     * 添加分段场景悬浮目标。
     *
     * @param container 分段容器
     * @param views     子视图列表
     */
    public void addSegmentSceneTargets(final ViewGroup container, List<View> views,
                                       List<Integer> scaleX, List<Integer> scaleY, int radius) {
        Object segmentScene = ReflectUtils2.newInstance("com.vivo.widget.hover.scene.SegmentScene",
                new Class[0], new Object[0]);
        Class<?> clazz = loadHoverClass("com.vivo.widget.hover.base.Scene");
        if (clazz == null) {
            return;
        }
        // This selects the other overload, which takes the view list before the container; the
        // argument array must follow the class array's order.
        ReflectUtils2.invokeMethod(hoverEffect, "addHoverTargets",
                new Class[]{List.class, View.class, clazz, List.class, List.class, int.class},
                new Object[]{views, container, segmentScene, scaleX, scaleY, radius});
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded, and callers then skip the
     * reflective call.
     */
    public final Class<?> loadHoverClass(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 重置悬浮指针状态。
     *
     * @param status 指针状态
     */
    public void resetPointerState(boolean status) {
        // Unlike the event methods, the pointer and position methods check only hoverEffect and
        // not isHoverSupported.
        if (hoverEffect == null) {
            return;
        }
        ReflectUtils2.invokeMethod(hoverEffect, "resetPointer",
                new Class[]{boolean.class}, new Object[]{status});
    }

    /**
     * 更新所有悬浮目标位置。
     */
    public void updateAllTargetsPosition() {
        if (hoverEffect == null) {
            return;
        }
        ReflectUtils2.invokeMethod(hoverEffect, "updateAllTargetsPosition",
                new Class[0], new Object[0]);
    }

    /**
     * 更新单个悬浮目标位置。
     *
     * @param view 目标视图
     */
    public void updateTargetPosition(View view) {
        if (hoverEffect == null) {
            return;
        }
        ReflectUtils2.invokeMethod(hoverEffect, "updateTargetsPosition",
                new Class[]{View.class}, new Object[]{view});
    }
}
