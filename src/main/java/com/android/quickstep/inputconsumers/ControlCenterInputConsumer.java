/*
 * Passes each touch event through the base consumer's handling and then, unless the consumer
 * reports itself disabled, on to the shared system UI service together with the current swipe
 * direction; performing the function only logs.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;
import android.view.MotionEvent;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.SystemUIServiceManager;

public class ControlCenterInputConsumer extends CommonInputConsumer {

    private static final String TAG = "ControlCenterInputConsumer";

    /**
     * This initializer runs after the superclass constructor returns, so it reads whatever
     * mContext the superclass has already set.
     */
    private SystemUIServiceManager mSystemUIServiceManager = SystemUIServiceManager.INSTANCE
            .get(mContext);


    public ControlCenterInputConsumer(Context context, int keyIndex,int rotation) {
        super(context, keyIndex, rotation);
    }

    @Override
    public int getType() {
        return 32768;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        super.onMotionEvent(ev);
        if (isDisabled())
            return;
        if(mSystemUIServiceManager != null){
            mSystemUIServiceManager.onMotionEvent(ev,mDirection);
        }
    }

    @Override
    public void performFunction(){
        LogUtils.i(TAG,"performFunction");
    }
}
