/*
 * Java bindings for a native image-analysis library that is loaded when the class is first
 * initialized. Each analysis except the alpha rate takes an input holder and an output holder. The
 * caller fills the input object's public fields, passes an empty output object, and reads the
 * output object's fields after the call. The returned long is only passed back to the caller and
 * is never interpreted on the Java side.
 */
package com.vivo.imageprocess;

import android.graphics.Bitmap;

public class ImageProcessEngine {
    private static final String TAG = ImageProcessEngine.class.getSimpleName();

    public static native float nativeGetAlphaRate(Bitmap bmp, int threshold);
    public static native long nativeCalLauncherTitleStyle(CalLauncherTitleInParam param, CalLauncherTitleOutParam returnValue);
    public static native long nativeCalBlockGrayValue(CalBlockGrayValueInParam param,CalBlockGrayValueOutParam returnValue);
    public static native long nativeCalIconColorIndex(CalIconColorIndexInParam param,CalIconColorIndexOutParam returnValue);
    public static native long nativeCalBlockHistPercent(CalBlockHistPerInParam param,CalBlockHistPerOutParam returnValue);

    static {
        // This runs when the class is first used, so the library is bound before any of the native
        // methods above can be reached.
        System.loadLibrary("ImageProcessForDesktop");
    }

    /**
     * This overload fixes the threshold at 0. The other overload passes the caller's threshold
     * through unchanged.
     */
    public static  float getGetAlphaRate(Bitmap bmp) {
        return nativeGetAlphaRate(bmp,0);
    }

    public static  float getGetAlphaRate(Bitmap bmp,int threshold) {
        return nativeGetAlphaRate(bmp,threshold);
    }

    public static class CalLauncherTitleInParam {
        public Bitmap srcBmp;   // 输入图片
    }

    public static class CalLauncherTitleOutParam {
        public int grayValue;   // 图片灰色值
        public int titleStyle;   // 图标字体颜色
    }

    public static class CalBlockGrayValueInParam {
        public Bitmap srcBmp;   // 输入图片
        public int scale;
        /**
         * The four corner ratios are read only by the native call. Nothing on the Java side checks
         * their range or their order.
         */
        public float fBlockUpperLeftXRatio;
        public float fBlockUpperLeftYRatio;
        public float fBlockLowerRightXRatio;
        public float fBlockLowerRightYRatio;
    }

    public static class CalBlockGrayValueOutParam {
        public int grayValue;   // 图片灰色值
    }

    public static class CalIconColorIndexInParam {
        public Bitmap srcBmp;   // 输入图片
    }

    public static class CalIconColorIndexOutParam {
        public int colorIndex;
    }

    public static class CalBlockHistPerInParam {
        public Bitmap srcBmp;
        public float fBlockUpperLeftXRatio;
        public float fBlockUpperLeftYRatio;
        public float fBlockLowerRightXRatio;
        public float fBlockLowerRightYRatio;
        /**
         * The histogram bounds are passed through without any check. The result is reported in
         * rangePercent.
         */
        public int histStartRange;
        public int histEndRange;
    }

    public static class CalBlockHistPerOutParam {
        public float rangePercent;
    }

}
