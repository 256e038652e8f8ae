/*
 * Gates Android logging behind static flags that are computed once, when the class loads, from the
 * build type and two system properties. Every tag is given the prefix "VAnimation-". Error logging
 * is on by default. The flags are public and non-final, so they can be changed at runtime.
 */
package app.animation4;

import android.os.Build;
import android.util.Log;

/**
 * @summary VAnimation日志工具类
 */
public class VAnimationLog {
    // 调试日志控制开关
    public static final boolean DEBUG_ENABLED = (DisplayUtils.getSystemProperty("persist.debug.vanimtion", "false")
                                                      .equals("true"));
    /**
     * The build type is fixed for the life of the process, so reading it once is enough.
     */
    public static final boolean isEngBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    public static boolean logCtrlEnabled = false;

    // 底层动效日志控制标识位
    public static boolean debugLogEnabled = false;
    public static boolean infoLogEnabled = false;
    public static boolean errorLogEnabled = true;

    static {
        try {
            logCtrlEnabled = (DisplayUtils.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes"));
            // Debug output needs an eng or branddebug build, or else both persist.sys.log.ctrl set
            // to yes and persist.debug.vanimtion set to true.
            debugLogEnabled = (isEngBuild || (logCtrlEnabled && DEBUG_ENABLED));
            // Info output needs only the build type or the log-control property.
            infoLogEnabled = (isEngBuild || logCtrlEnabled);
        } catch (Exception e) {
            // errorLogEnabled is already true here, because it is initialised before this block in
            // textual order.
            logError("", e.getMessage());
        }
    }
    /**
     * @summary 动效的调试信息日志，底层库输出日志标筛选识为VAnimation-xxx
     * @param tag:调试信息类属于的类，一般传入调用当前方法的java类简写
     * @param msg:调试信息内容
     */
    public static void logDebug(String tag, String msg) {
        if (debugLogEnabled) {
            Log.d("VAnimation-" + tag, msg);
        }
    }


    /**
     * @summary 动效的错误信息日志，底层库输出日志标筛选识为VAnimation-xxx
     * @param tag:错误信息类属于的类，一般传入调用当前方法的java类简写
     * @param msg:错误信息内容
     */
    public static void logError(String tag, String msg) {
        if (errorLogEnabled) {
            Log.e("VAnimation-" + tag, msg);
        }
    }


    /**
     * @summary 动效的信息日志，底层库输出日志标筛选识为VAnimation-xxx
     * @param tag:信息日志类属于的类，一般传入调用当前方法的java类简写
     * @param msg:信息内容
     */
    public static void logInfo(String tag, String msg) {
        if (infoLogEnabled) {
            Log.i("VAnimation-" + tag, msg);
        }
    }
}
