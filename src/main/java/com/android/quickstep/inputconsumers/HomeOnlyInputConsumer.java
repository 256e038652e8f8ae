/*
 * Turns a completed swipe on the home key area into a home action, adjusted for state captured
 * when the consumer was built: flag bits for screen pinning, an expanded status bar and an
 * expanded control center, plus input-method visibility. performFunction first lets the system UI
 * service handle pinning, then either collapses the control center, goes home, or does nothing.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.SystemUIServiceManager;
import com.android.quickstep.custom.CustomManager;
import com.android.quickstep.utils.NavigationEventInjectHelper;

public class HomeOnlyInputConsumer extends CommonInputConsumer {

    private static final String TAG ="HomeOnlyInputConsumer";

    private static final int MIN_DISTANCE_DP = 40;

    private static final int HOME_KEY_INDEX = 1;

    private boolean mScreenPinningWhenDown = false;
    private boolean mIsStatusBarExpand = false;
    private boolean mIsControlCenterExpanded = false;
    private boolean mIsImeVisibility;

    private SystemUIServiceManager mSystemUIServiceManager;

    public HomeOnlyInputConsumer(Context context, int flags, boolean isImeVisibility,int rotation) {
        this(context, false, flags ,isImeVisibility,rotation);
    }

    public HomeOnlyInputConsumer(Context context, boolean isForce, int flags, boolean isImeVisibility, int rotation) {
        super(context, HOME_KEY_INDEX, rotation);
        mContext = context;
        mIsImeVisibility = isImeVisibility;
        // Bits 1, 4 and 0x800 of flags are read once here; e.g. flags 0x805 sets all three.
        mScreenPinningWhenDown = (flags & 1) != 0;
        mIsStatusBarExpand = (flags & 4) != 0;
        mIsControlCenterExpanded = (flags & 0x800) != 0;

        mSystemUIServiceManager = SystemUIServiceManager.INSTANCE.get(context);

    }

    @Override
    public int getType() {
        return 512;
    }

    @Override
    public void performFunction(){
        LogUtils.i(TAG, "performFunction "
                +" ,mScreenPinningWhenDown = " + mScreenPinningWhenDown
                +" ,mIsControlCenterExpanded = " + mIsControlCenterExpanded
                +" ,mIsImeVisibility = " + mIsImeVisibility
                +" ,mIsStatusBarExpand = " + mIsStatusBarExpand);
        // Pinning is reported to the service even when the later checks go on to block the home
        // action.
        if (mScreenPinningWhenDown) {
            if (mSystemUIServiceManager != null) {
                mSystemUIServiceManager.handleScreenPinningForHome();
            }
        }
        // e.g. an expanded status bar with the input method visible goes home despite the
        // status-bar check below, while an expanded control center is collapsed instead of going
        // home whenever the service is available.
        if(shouldSendHomeEvent()){
            if (mIsControlCenterExpanded) {
                if (mSystemUIServiceManager != null) {
                    mSystemUIServiceManager.setVivoQSCenterWindowExpand(false);
                    return;
                }
            }
        }else{
            if(CustomManager.getInstance(mContext).isHomeForbid()
                    || mScreenPinningWhenDown
                    || mIsStatusBarExpand){
                LogUtils.i(TAG, "performFunction-2");
                return;
            }
        }
        NavigationEventInjectHelper.getInstance(mContext).goHome();
    }

    /**
     * The assist state is ignored; this consumer always uses a 45 degree horizontal angle.
     */
    @Override
    public void updateSwipeAngle(int assistState){
        mHorizontalSwipeAngle = 45;
    }

    public boolean shouldSendHomeEvent(){
        return mIsControlCenterExpanded || (mIsStatusBarExpand && mIsImeVisibility);
    }
}
