/*
 * Forwards navigation motion events and control-centre window expansion to SystemUiProxy. On SDK
 * 33 and later it picks the "ForT" variants, chosen once when the class loads. It also counts home
 * swipes during screen pinning, so that a quick second swipe stops lock task mode. Callers reach
 * one shared instance through INSTANCE.
 */
package com.android.quickstep;

import app.launcher.util.Utilities2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.systemui.shared.system.ActivityManagerWrapper;

public class SystemUIServiceManager {
    private static final String TAG = "SystemUIServiceManager";

    public static final MainThreadInitializedObject<SystemUIServiceManager> INSTANCE =
            new MainThreadInitializedObject<>(SystemUIServiceManager::new);

    private final static boolean IS_AT_LEAST_API33 = Utilities2.SdkSupport.isSdkAtLeast33();

    private Context mContext;

    private int mHomeSwipeCount = 0;

    private static final int MSG_RESET_HOME_SWIPE_COUNT = 1000;

    /**
     * Built with no Looper argument, so the handler binds to the looper of the thread that
     * constructs the instance.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_RESET_HOME_SWIPE_COUNT:
                    mHomeSwipeCount = 0;
                    break;
            }
        }
    };

    public SystemUIServiceManager(Context context){
        mContext = context;
    }

    /**
     * Each swipe schedules a reset 800 ms later, and earlier reset messages are not cancelled. For
     * example, swipes at 0 ms and 500 ms reach a count of 2 and stop lock task. A second swipe at
     * 900 ms comes after the 800 ms reset and only counts as 1.
     */
    public void handleScreenPinningForHome() {
        mHomeSwipeCount++;
        mHandler.sendEmptyMessageDelayed(MSG_RESET_HOME_SWIPE_COUNT, 800);
        if(mHomeSwipeCount == 2){
            LogUtils.i(TAG, "handleGoHomeGesture: stop lock task.");
            mHomeSwipeCount = 0;
            ActivityManagerWrapper.getInstance().stopLockTask();
        } else {
            LogUtils.i(TAG, "handleGoHomeGesture: screen pinning first swipe.");
        }
    }

    public void onMotionEvent(MotionEvent ev, int direction){
        LogUtils.d(TAG, "onMotionEvent = " + ev.toString() + " position = " + direction);
        if(IS_AT_LEAST_API33){
            SystemUiProxy.INSTANCE.get(mContext).onMotionEventForT(ev, direction);
        }else{
            SystemUiProxy.INSTANCE.get(mContext).onMotionEvent(ev, direction);
        }
    }

    public void setVivoQSCenterWindowExpand(boolean expand) {
        LogUtils.d(TAG, "setVivoQSCenterWindowExpand expand = " + expand);
        if(IS_AT_LEAST_API33){
            SystemUiProxy.INSTANCE.get(mContext).setVivoQSCenterWindowExpandForT(expand);
        }else {
            SystemUiProxy.INSTANCE.get(mContext).setVivoQSCenterWindowExpand(expand);
        }
    }
}
