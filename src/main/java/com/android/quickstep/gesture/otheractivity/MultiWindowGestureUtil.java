/*
 * Helpers for the swipe-up gesture that turns the current app into a floating small window or a
 * split-screen half. The two support checks each cache their answer in a static three-state field
 * (unset, supported, unsupported), so the package lookup or the system UI probe runs only once per
 * process. The divider height is also computed once and feeds the split-screen target rect. The
 * spring constants are shared tuning values for the animations of that gesture, and
 * startSmallWindow hands the task to the small-window package through an explicit service intent.
 */
package com.android.quickstep.gesture.otheractivity;

import app.launcher.util.DisplayUtils;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.multiwindow.ScreenSplitHelper;

import java.util.function.Consumer;

public class MultiWindowGestureUtil {
    /**
     * multiwindow divider height
     */
    private static int sDividerHeight = -1;
    private static final String SMALL_WINDOW_PACKAGE = "com.vivo.smartmultiwindow";
    public static final int SUPPORT_SMALL_WINDOW_GESTURE = 1;
    public static final int UNSUPPORTED_SMALL_WINDOW_GESTURE = 2;
    public static final int UNSET_SUPPORT_SMALL_WINDOW_GESTURE = 0;
    /**
     * Stays UNSET until isSupportSmallWindowGestureVersion first runs, then holds SUPPORT or
     * UNSUPPORTED for the rest of the process.
     */
    private static int sSupportSmallWindowGesture = UNSET_SUPPORT_SMALL_WINDOW_GESTURE;

    public static final int SUPPORT_SPLIT_SCREEN_GESTURE = 1;
    public static final int UNSUPPORTED_SPLIT_SCREEN_GESTURE = 2;
    public static final int UNSET_SUPPORT_SPLIT_SCREEN_GESTURE = 0;
    /**
     * Same three-state cache as above, filled by isSupportSplitScreenGestureVersion.
     */
    private static int sSupportSplitScreenGesture = UNSET_SUPPORT_SPLIT_SCREEN_GESTURE;

    private static final String SMALL_WINDOW_ACTION = "com.vivo.smartmultiwindow.manager_smartmultiwindow_state";
    private static final String TAG = "MultiWindowGestureUtil";

    // 上滑手势生成浮窗或者分屏正在流程中使用弹簧动画
    public static final float RECT_CENTER_X_STIFFNESS = 800f;
    public static final float RECT_CENTER_X_DAMPING_RATIO = 1.1f;

    public static final float RECT_CENTER_Y_STIFFNESS = 800f;
    public static final float RECT_CENTER_Y_DAMPING_RATIO = 1.1f;

    public static final float RECT_CENTER_WIDTH_STIFFNESS = 800f;
    public static final float RECT_CENTER_WIDTH_DAMPING_RATIO = 1.1f;

    public static final float RECT_CENTER_HEIGHT_PROGRESS_STIFFNESS = 800f;
    public static final float RECT_CENTER_HEIGHT_PROGRESS_DAMPING_RATIO = 1.1f;

    public static final float RECT_CENTER_CORNER_STIFFNESS = 950f;
    public static final float RECT_CENTER_CORNER_RADIUS_DAMPING_RATIO = 1.1f;

    /**
     * The alpha spring's damping ratio is below 1, so it is underdamped and can overshoot; the
     * other springs use 1.1, which is overdamped and settles without overshoot.
     */
    public static final float RECT_CENTER_ALPHA_DAMPING_RATIO = 0.6f;
    public static final float RECT_CENTER_ALPHA_STIFFNESS = 1000f;

    /**
     * Divider thickness minus both insets, computed from the first caller's resources and then
     * reused. For example, a 30 px thickness with 8 px insets gives 30 - 2*8 = 14.
     */
    public static int getDividerHeight(Context mContext) {
        if (sDividerHeight == -1) {
            sDividerHeight = mContext.getResources().getDimensionPixelSize(com.android.internal.R.dimen.docked_stack_divider_thickness)
                    - 2 * mContext.getResources().getDimensionPixelSize(com.android.internal.R.dimen.docked_stack_divider_insets);
        }
        return sDividerHeight;
    }

    /**
     * Corner radius of 10 dp, converted to pixels for this display.
     */
    public static int getTargetRadius(Context mContext) {
        return DisplayUtils.dpToPx(mContext, 10);
    }

    /**
     * The target bounds come back through the callback as a String, not as a return value.
     */
    public static void getTargetRectFForSmallWindow(Context context, ActivityManager.RunningTaskInfo runningTaskInfo, Consumer<String> callback) {
        ScreenSplitHelper.get(context).getFreeFormForRect(runningTaskInfo, callback);
    }

    /**
     * Portrait (width < height) halves the height, while landscape or square halves the width; the
     * divider height is subtracted from that half and the rect is anchored at 0,0. For example,
     * 1080x2400 with a 14 px divider gives 1080 x (1200 - 14) = 1080 x 1186.
     */
    public static RectF getTargetRectFForSplitScreen(Context mContext, RectF appRect) {
        float mDividerHeight = getDividerHeight(mContext);
        RectF dockMinimizedRect =
                appRect.width() < appRect.height()
                        ? new RectF(0, 0, appRect.width(), appRect.height() / 2 - mDividerHeight)
                        : new RectF(0, 0, appRect.width() / 2- mDividerHeight, appRect.height());
        return dockMinimizedRect;
    }

    /**
     * Reads a boolean meta-data flag from the small-window package. A missing package, missing
     * meta-data or a false flag all give unsupported, and that result is cached, so the package is
     * never checked again in this process.
     */
    public static boolean isSupportSmallWindowGestureVersion(Context context) {
        if (sSupportSmallWindowGesture == UNSET_SUPPORT_SMALL_WINDOW_GESTURE) {
            try {
                final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                        SMALL_WINDOW_PACKAGE, PackageManager.GET_META_DATA);
                final boolean value = applicationInfo.metaData != null
                        && applicationInfo.metaData.getBoolean("recent_gesture_freeform_support");
                if (value) {
                    sSupportSmallWindowGesture = SUPPORT_SMALL_WINDOW_GESTURE;
                } else {
                    sSupportSmallWindowGesture = UNSUPPORTED_SMALL_WINDOW_GESTURE;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.d(TAG, "isSupportSmallWindowGesture, e = " + e.getMessage());
                sSupportSmallWindowGesture = UNSUPPORTED_SMALL_WINDOW_GESTURE;
            }
        }
        return sSupportSmallWindowGesture == SUPPORT_SMALL_WINDOW_GESTURE;
    }

    /**
     * Supported only when SystemUiProxy exposes a non-null start-task-split method; the first
     * answer is cached.
     */
    public static boolean isSupportSplitScreenGestureVersion() {
        if (sSupportSplitScreenGesture == UNSET_SUPPORT_SPLIT_SCREEN_GESTURE) {
            if (SystemUiProxy.getStartTaskSplitFromRecentMethod() != null) {
                sSupportSplitScreenGesture = SUPPORT_SPLIT_SCREEN_GESTURE;
            } else {
                sSupportSplitScreenGesture = UNSUPPORTED_SPLIT_SCREEN_GESTURE;
            }
        }
        return sSupportSplitScreenGesture == SUPPORT_SPLIT_SCREEN_GESTURE;
    }

    public static void startSplitScreen(Context context, ActivityManager.RunningTaskInfo runningTaskInfo, Handler handler) {
        ActivityOptions.makeBasic();
    }


    /**
     * Returns early on a null context or task. A task without a base intent still gets sent, with
     * a null component name.
     */
    public static void startSmallWindow(Context context, ActivityManager.RunningTaskInfo runningTaskInfo) {
        if (context == null || runningTaskInfo == null) {
            LogUtils.e(TAG, "startSmallWindow error: context =" + context + ", runningTaskInfo =" + runningTaskInfo);
            return;
        }
        int taskId = runningTaskInfo.taskId;
        Intent baseActivity = runningTaskInfo.baseIntent;
        ComponentName componentName = null;
        if (baseActivity != null) {
            componentName = baseActivity.getComponent();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("task_id", taskId);
        bundle.putString("source_package_name", "com.vivo.privacylauncher");
        bundle.putString("start_from_module", "recent_task_gesture");
        bundle.putParcelable("component_name", componentName);
        LogUtils.e(TAG, "startSmallWindow bundle:" + bundle);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        mIntent.setAction(SMALL_WINDOW_ACTION);
        mIntent.setPackage(SMALL_WINDOW_PACKAGE);
        // startService can throw, for example when the platform refuses to start a service; the
        // failure is logged and the gesture carries on without a small window.
        try {
            context.startService(mIntent);
        } catch (Exception e) {
            LogUtils.i(TAG, "Start SmartMultiWindow Service error :" + e);
        }
    }
}
