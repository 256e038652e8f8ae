/*
 * Calls an InputManager method named setGesTureMonitorTouchRegion(IBinder, Region) through
 * reflection, from a lazily created singleton. Both instance methods look up the Method on first
 * use and cache it in the same field, so either one can be called first. A failed lookup leaves
 * the field null, and the next call tries again.
 */
package com.android.quickstep.utils;

import android.content.Context;
import android.graphics.Region;
import android.hardware.input.InputManager;
import android.os.IBinder;

import com.android.launcher3.util.LogUtils;

import java.lang.reflect.Method;

/**
 * setGesTureMonitorTouchRegion(IBinder windowToken , Region region) 的兼容
 * 窗口被触摸后的状态
 * INPUT_TOUCH_STATE_FULLSCREEN 	0      全屏监听
 * INPUT_TOUCH_STATE_PARTIAL_REGION 1	 	局部区域监听
 * INPUT_TOUCH_STATE_DISPOSE 	    2      不做任何处理
 */
public class InputManagerUtils {
    private static final String TAG = "InputManagerUtils";
    public static final int INPUT_TOUCH_STATE_FULLSCREEN = 0;
    public static final int INPUT_TOUCH_STATE_PARTIAL_REGION = 1;
    public static final int INPUT_TOUCH_STATE_DISPOSE = 2;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile InputManagerUtils sInstance;
    private final InputManager mInputManager;
    private Method mSetGesTureMonitorTouchRegionMethod;

    private InputManagerUtils(Context context) {
        mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
    }

    /**
     * Only the first caller's context is used, to fetch the InputManager. Contexts passed on later
     * calls are ignored.
     */
    public static InputManagerUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InputManagerUtils.class) {
                if (sInstance == null) {
                    sInstance = new InputManagerUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 检测是否支持通过InputManager设置触摸区域
     */
    public boolean isSupportSetTouchRegionToInputManager() {
        boolean isSupport = true;
        if (mSetGesTureMonitorTouchRegionMethod == null) {
            try {
                // getMethod finds only public methods, including inherited ones. When the method
                // is absent, NoSuchMethodException lands in the catch and support is reported as
                // false.
                mSetGesTureMonitorTouchRegionMethod = mInputManager.getClass().getMethod(
                        "setGesTureMonitorTouchRegion", IBinder.class, Region.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "isSupportSetTouchRegionToInputManager false");
            }
        }
        if (mSetGesTureMonitorTouchRegionMethod == null) {
            isSupport = false;
        }
        return isSupport;
    }

    public void setGesTureMonitorTouchRegion(IBinder inputToken, Region region) {
        try {
            if (mSetGesTureMonitorTouchRegionMethod == null) {
                mSetGesTureMonitorTouchRegionMethod = mInputManager.getClass().getMethod(
                        "setGesTureMonitorTouchRegion", IBinder.class, Region.class);
            }
            // Lookup and invocation failures, including exceptions thrown by the target method,
            // are logged and swallowed, so the caller gets no sign that the region was not set.
            mSetGesTureMonitorTouchRegionMethod.invoke(mInputManager, inputToken, region);
        } catch (Exception e) {
            LogUtils.e(TAG, "setTouchRegionToInputManager exception ", e);
        }
    }
}
