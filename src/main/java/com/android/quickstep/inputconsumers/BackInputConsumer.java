/*
 * Reuses the gesture tracking of CommonInputConsumer and, once a qualifying swipe is seen, has
 * NavigationEventInjectHelper toggle the back key function; it reports its own type value in place
 * of the base one.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;
import android.view.KeyEvent;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.utils.NavigationEventInjectHelper;

public class BackInputConsumer extends CommonInputConsumer {

    private static final String TAG = "BackInputConsumer";

    public BackInputConsumer(Context context, int indexActionType, int direction) {
        super(context, indexActionType, direction);
    }
    @Override
    public int getType() {
        return 16384;
    }

    @Override
    public void performFunction() {
        LogUtils.i(TAG, "performFunction");
        // The base class sets mHasHandledFunction before calling this, so a single gesture injects
        // back at most once.
        NavigationEventInjectHelper.getInstance(mContext).toggleNavigationFunction(
                KeyEvent.KEYCODE_BACK);
    }
}
