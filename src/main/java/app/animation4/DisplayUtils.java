/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * and maps the default display's refresh rate to a standard value. AnimatorUtils turns that value
 * into a frame length, and VAnimationLog uses the property reader to set its flags.
 */
package app.animation4;

import android.content.Context;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * @summary 屏幕相关的工具类
 */
public class DisplayUtils {
    /**
     * @summary 通过反射获取System属性
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) (get.invoke(clazz, key, defaultValue));
        } catch (Exception e) {
            // 失败时返回默认值
        }
        // Any reflection or invocation failure leaves defaultValue in place.
        return value;
    }

    /**
     * @summary 获取屏幕系统刷新率: 30, 60, 72, 90, 120, 144
     * @param context:主要用于获取Wm对象
     * @return 返回屏幕系统刷新率
     */
    public static int getRefreshRate2(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float rate = wm.getDefaultDisplay().getRefreshRate();
        VAnimationLog.logDebug("getRefreshRate", "rate=" + rate);

        // Buckets measured rates: 59.94 gives 60 and 89.9 gives 72. Rates below 20 or at 150 and
        // above are truncated, so 165.0 gives 165.
        if (rate >= 20 && rate < 59) {
            return 30;
        } else if (rate >= 59 && rate < 65) {
            return 60;
        } else if (rate >= 65 && rate < 90) {
            return 72;
        } else if (rate >= 90 && rate < 120) {
            return 90;
        } else if (rate >= 120 && rate < 140) {
            return 120;
        } else if (rate >= 140 && rate < 150) {
            return 144;
        } else {
            return (int) rate;
        }
    }

}
