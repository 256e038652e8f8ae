/*
 * Chooses a TypeEvaluator that matches the boxed numeric type of an animation start value, tests
 * whether a value is one of those same six types, and caches the largest frame time for the
 * display's refresh rate. The Context for the refresh-rate lookup comes in through setContext or
 * setContextFrom and is held weakly. getMaxDeltaTimeSec re-queries DisplayUtils at most once every
 * 10 seconds of uptime. Until a live Context exists, it returns the cached value, which starts at
 * the 60 Hz figure. All state is static and shared by every caller.
 */
package app.animation4;

import app.animation3.ByteEvaluator;
import app.animation3.DoubleEvaluator;
import app.animation3.LongEvaluator;
import app.animation3.ShortEvaluator;

import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

/**
 * @summary 动效的相关工具类
 */
public class AnimatorUtils {
    /**
     * Frame length in milliseconds, about 1000 divided by the refresh rate: 1000 / 60 = 16.67,
     * stored as 16.6. getMaxDeltaTimeSec overwrites it on each refresh.
     */
    public static double maxDeltaTimeSec = 16.6;
    /**
     * Uptime in milliseconds of the last refresh-rate query. Starting at 0 means the first query
     * waits only until uptime passes 10 seconds.
     */
    public static long lastUpdateTime = 0;
    /**
     * Held weakly so this cache does not keep a View's or Window's Context alive. It stays null
     * until setContext runs.
     */
    public static WeakReference<Context> contextRef = null;

    /**
     * @summary 从支持的默认属性值Evaluator
     * @param startValue:默认属性值
     * @return 不支持类型和不确定的类型不是泛型TypeEvaluator
     */
    public static <V> TypeEvaluator getEvaluator(V startValue) {
        // Stays null for any other type, including a null startValue, so callers get null back and
        // must handle it.
        TypeEvaluator typeEvaluator = null;
        if (startValue instanceof Float) {
            typeEvaluator = new FloatEvaluator();
        } else if (startValue instanceof Integer) {
            typeEvaluator = new IntEvaluator();
        } else if (startValue instanceof Short) {
            typeEvaluator = new ShortEvaluator();
        } else if (startValue instanceof Double) {
            typeEvaluator = new DoubleEvaluator();
        } else if (startValue instanceof Long) {
            typeEvaluator = new LongEvaluator();
        } else if (startValue instanceof Byte) {
            typeEvaluator = new ByteEvaluator();
        } else {
            VAnimationLog.logInfo("AnimatorUtils", "None Evaluator");
        }

        return typeEvaluator;
    }

    /**
     * @summary 根据屏幕刷新率获取单帧最大时长
     * @return double:单帧最大时长
     * @description 60hz, return 16.6, 90hz, return 11.1
     */
    public static double getMaxDeltaTimeSec() {
        VAnimationLog.logDebug("AnimatorUtils", "getMaxDeltaTimeSec");
        // With no Context set, or once it has been collected, the last cached value is returned
        // unchanged.
        if (null == contextRef) {
            VAnimationLog.logDebug("AnimatorUtils", "null == mContextWeakReference");
            return maxDeltaTimeSec;
        }

        Context context = contextRef.get();
        if (null == context) {
            VAnimationLog.logDebug("AnimatorUtils", "null == context");
            return maxDeltaTimeSec;
        }

        long now = SystemClock.uptimeMillis();
        long updateDeltaTime = now - lastUpdateTime;
        // Throttle: with the last query at 5000 ms and now at 12000 ms, the delta is 7000, so the
        // cached value is returned without asking the display.
        if (updateDeltaTime < 10000) { //10s更新一次屏幕刷新率
            return maxDeltaTimeSec;
        }
        // The timestamp is moved before the rate is read, so the next 10 seconds are skipped
        // whatever the result.
        lastUpdateTime = now;

        int flag = DisplayUtils.getRefreshRate2(context);
        switch (flag) {
            case 30:
                maxDeltaTimeSec = 33.3;
                break;
            case 60:
                maxDeltaTimeSec = 16.6;
                break;
            case 72:
                maxDeltaTimeSec = 13.8;
                break;
            case 90:
                maxDeltaTimeSec = 11.1;
                break;
            case 120:
                maxDeltaTimeSec = 8.3;
                break;
            case 144:
                maxDeltaTimeSec = 6.9;
                break;
            // Reached when getRefreshRate2 passes a rate through unbucketed, such as 10 or 165,
            // and those fall back to the 60 Hz length.
            default:
                maxDeltaTimeSec = 16.6; //默认60Hz
        }

        VAnimationLog.logDebug("AnimatorUtils", "MAX_DELTA_TIME_SEC=" + maxDeltaTimeSec);
        return maxDeltaTimeSec;
    }

    public static void setContextFrom(Object object) {
        if (null == object) {
            return;
        }

        // An existing Context is kept while it is still alive. It is replaced only after it has
        // been collected.
        if (null != contextRef) {
            if (null != contextRef.get()) {
                return;
            }
        }

        Context context = null;
        // Any object that is neither a View nor a Window is ignored.
        if (object instanceof View) {
            context = ((View) object).getContext();
        } else if (object instanceof Window) {
            context = ((Window) object).getContext();
        }

        if (null != context) {
            setContext(context);
        }
    }

    /**
     * Accepts exactly the six types getEvaluator handles. Null and every other type give false.
     */
    public static boolean isBasicType(Object object) {
        if (object instanceof Float) {
            return true;
        } else if (object instanceof Integer) {
            return true;
        } else if (object instanceof Short) {
            return true;
        } else if (object instanceof Double) {
            return true;
        } else if (object instanceof Long) {
            return true;
        } else if (object instanceof Byte) {
            return true;
        } else {
            VAnimationLog.logInfo("AnimatorUtils", "None Basic type");
            return false;
        }
    }


    public static void setContext(Context context) {
        VAnimationLog.logDebug("AnimatorUtils", "setContext");
        // Unlike setContextFrom, this replaces any Context already held.
        contextRef = new WeakReference<>(context);
    }
}
