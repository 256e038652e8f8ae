/*
 * Decides which multi-window gestures (small window, split screen) the running task allows and,
 * during an upward swipe, maps the touch point to a screen area and to button scales. A
 * process-wide singleton reads three background sizes from resources once; updateHomeBounds must
 * run before calculateButtonScale, calculateTopGestureArea or the ellipse checks, since they read
 * the screen size and ellipse geometry it sets, which are zero until then. The usual flow is
 * getMultiWindowGestureFlag producing a flag, calculateTopGestureArea testing the two ellipses
 * allowed by that flag, and calculateGestureEndTarget turning a checked area into an end target.
 */
package com.android.quickstep.gesture.otheractivity;

import app.feature.LauncherEnvironment;
import app.launcher.util.DisplayUtils;
import app.launcher.util.Utilities2;

import launcher.whitelist.WhiteListManager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.utils.FeatureUtils;
import com.android.quickstep.utils.LauncherSplitScreenListener;
import com.android.quickstep.utils.QuickstepConstants;
import com.android.systemui.shared.system.TaskInfoCompat;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

public class MultiGestureCalculator {
    private static final String TAG = "MultiGestureCalculator";
    private final Context mContext;

    //多窗口手势的支持标志
    public static final int NOT_SUPPORT_MULTI_WINDOW_GESTURE = 0;
    public static final int SUPPORT_SMALL_WINDOW = 1;
    public static final int SUPPORT_SPLIT_SCREEN = 2;
    /**
     * Numerically 3 equals SUPPORT_SMALL_WINDOW plus SUPPORT_SPLIT_SCREEN, but the checks below
     * compare whole values rather than testing bits.
     */
    public static final int SUPPORT_MULTI_WINDOW_GESTURE = 3;

    /**
     * Zero until updateHomeBounds runs; every area and scale calculation divides or compares
     * against these.
     */
    private float mScreenWidth;
    private float mScreenHeight;

    //判断是否在小窗或分屏范围内所用椭圆的横纵轴
    private float mEllipseXAxis;
    private float mEllipseYAxis;

    //小窗椭圆和分屏椭圆的圆心
    private float mSmallWindowEllipseCenterX;
    private float mSmallWindowEllipseCenterY;
    private float mSplitScreenEllipseCenterX;
    private float mSplitScreenEllipseCenterY;

    //是否为竖屏
    private boolean mIsPortrait = true;
    //按钮上滑显示icon的内容时距离底边的高度阈值，单位dp
    private final static int SHOW_BUTTON_CONTENT_HEIGHT_PORTRAIT = 180;
    private final static int SHOW_BUTTON_CONTENT_HEIGHT_HORIZONTAL = 80;

    //发生上滑手势时icon背景的最小以及最大尺寸
    public final float MAX_BACKGROUND_SIZE_FOR_UPSLIDE;
    public final float MIN_BACKGROUND_SIZE;
    public final float MAX_BACKGROUND_SIZE;

    private static MultiGestureCalculator sInstance;

    /**
     * The three sizes are read once here, so later calls see the values from the first
     * construction.
     */
    private MultiGestureCalculator(Context context) {
        this.mContext = context;
        this.MAX_BACKGROUND_SIZE_FOR_UPSLIDE = mContext.getResources().getDimension(R.dimen.multi_gesture_calculator_max_background_size_for_upslide);
        this.MIN_BACKGROUND_SIZE = mContext.getResources().getDimension(R.dimen.multi_gesture_calculator_min_background_size);
        this.MAX_BACKGROUND_SIZE = mContext.getResources().getDimension(R.dimen.multi_gesture_calculator_max_background_size);
    }

    /**
     * Stores the application context of the first caller, so an activity context passed here is
     * not kept; contexts passed on later calls are ignored.
     */
    public static MultiGestureCalculator getInstance(Context context) {
        if(sInstance == null) {
            synchronized (MultiGestureCalculator.class) {
                if (sInstance == null) {
                    sInstance = new MultiGestureCalculator(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static int getMultiWindowGestureFlag(Context context, ActivityManager.RunningTaskInfo runningTaskInfo) {
        // Multi-window gestures are offered only in NO_BUTTON_ONE_SLICES mode and only when no
        // staged split is active; otherwise the task is not inspected.
        SysUINavigationMode.Mode mode = SysUINavigationMode.INSTANCE.get(context).getMode();
        boolean isNoButtonOneSlices = mode == SysUINavigationMode.Mode.NO_BUTTON_ONE_SLICES;

        //检测是否进行了分屏
        final boolean isSplitStatus = LauncherSplitScreenListener.isStagedSplit(LauncherApplication.getInstance().getApplicationContext());

        if (isSplitStatus || !isNoButtonOneSlices) {
            LogUtils.d(TAG, "getMultiWindowGestureFlag isSplitStatus " + isSplitStatus + ", isNoButtonOneSlices " + isNoButtonOneSlices);
            return NOT_SUPPORT_MULTI_WINDOW_GESTURE;
        }

        // Stays NOT_SUPPORT when runningTaskInfo is null or neither capability below holds.
        int multiWindowGestureFlag = NOT_SUPPORT_MULTI_WINDOW_GESTURE;

        if (runningTaskInfo != null) {
            String componentPackageName = getPackageName(runningTaskInfo);
            LogUtils.d(TAG, "getMultiWindowGestureFlag: packageName " + componentPackageName);
            final WhiteListManager spanHelper = LauncherEnvironment.getInstance().getSpanHelper();

            // Split screen needs both gesture version checks and the task's own split-screen
            // support.
            final boolean canInSplitScreenHistory = MultiWindowGestureUtil.isSupportSmallWindowGestureVersion(context)
                    && MultiWindowGestureUtil.isSupportSplitScreenGestureVersion()
                    && TaskInfoCompat.supportsSplitScreenMultiWindow(runningTaskInfo);

            // Small window needs the version check, the package absent from the blacklist, and the
            // span helper reporting it as a freeform package.
            final boolean canInFreeFormHistory = MultiWindowGestureUtil.isSupportSmallWindowGestureVersion(context)
                    && !QuickstepConstants.SmallWindowBlackList.contains(componentPackageName)
                    && spanHelper.isFreeformPackage(componentPackageName);

            // Both capabilities give 3, one gives its own flag; e.g. a freeform-capable app whose
            // task cannot split gets SUPPORT_SMALL_WINDOW.
            if (canInSplitScreenHistory && canInFreeFormHistory) {
                multiWindowGestureFlag = SUPPORT_MULTI_WINDOW_GESTURE;
            } else if (canInSplitScreenHistory) {
                multiWindowGestureFlag = SUPPORT_SPLIT_SCREEN;
            } else if (canInFreeFormHistory) {
                multiWindowGestureFlag = SUPPORT_SMALL_WINDOW;
            }
        }
        LogUtils.d(TAG, "getMultiWindowGestureFlag: " + multiWindowGestureFlag);
        return multiWindowGestureFlag;
    }

    public static String getPackageName(ActivityManager.RunningTaskInfo runningTaskInfo) {
        // Returns an empty string when there is no task or base intent; otherwise the base
        // intent's component package is preferred over its package field, which may itself be
        // null.
        if (runningTaskInfo == null || runningTaskInfo.baseIntent == null) {
            return "";
        }
        String packageName;
        if (runningTaskInfo.baseIntent.getComponent() != null) {
            packageName = runningTaskInfo.baseIntent.getComponent().getPackageName();
        } else {
            packageName = runningTaskInfo.baseIntent.getPackage();
        }

        // On SDK_AT_LEAST_U the top activity's package overrides the base intent's, but only when
        // it is non-empty.
        if (FeatureUtils.SDK_AT_LEAST_U) {
            ComponentName componentName = runningTaskInfo.topActivity;
            return componentName != null && !TextUtils.isEmpty(componentName.getPackageName()) ? componentName.getPackageName() : packageName;

        } else {
            return packageName;
        }
    }

    /**
     * 根据触摸位置计算左右按钮大小的变化
     *
     * @param ev 触摸事件
     * @return 左右按钮的缩放信息，未超过高度阈值时为 null
     */
    public ButtonScaleInfo calculateButtonScale(MotionEvent ev) {
        // Distances are measured up from the bottom edge; growth starts at one eighth of the
        // height and saturates at half of it.
        float buttonY = mScreenHeight - ev.getY();
        float eStart = mScreenHeight / 8;
        float eEnd = mScreenHeight / 2;

        // These are the total growth ranges: height scale runs from 1 to
        // MAX_BACKGROUND_SIZE_FOR_UPSLIDE/MIN_BACKGROUND_SIZE, one width up to
        // MAX_BACKGROUND_SIZE/MAX_BACKGROUND_SIZE_FOR_UPSLIDE and the other down to
        // MIN_BACKGROUND_SIZE/MAX_BACKGROUND_SIZE_FOR_UPSLIDE. With sizes 100, 150 and 200 the
        // ratios are 0.5, 0.333 and 0.333.
        float verticalTotalRatio = (MAX_BACKGROUND_SIZE_FOR_UPSLIDE / MIN_BACKGROUND_SIZE) - 1;
        float rightHorizontalTotalRatio = (MAX_BACKGROUND_SIZE / MAX_BACKGROUND_SIZE_FOR_UPSLIDE) - 1;
        float leftHorizontalTotalRatio = 1 - (MIN_BACKGROUND_SIZE / MAX_BACKGROUND_SIZE_FOR_UPSLIDE);
        ButtonScaleInfo buttonScaleInfo = null;
        float buttonHeightScale;
        float leftButtonWidthScale;
        float rightButtonWidthScale;
        if (buttonY > eStart) {
            // Example: height 2000 gives eStart 250 and eEnd 1000; a touch at y 1400 is 600 up, so
            // yRatio is 350/750, about 0.467, and with the ratios above the height scale is about
            // 1.233; anything above 1000 clamps to 1.
            float yRatio = (Math.min(buttonY, eEnd) - eStart) / (eEnd - eStart);
            buttonHeightScale = 1 + verticalTotalRatio * yRatio;

            // Ratio is the distance from the horizontal center as a fraction of half the width:
            // width 1000 and x 750 give 0.5, so right scale about 1.167 and left about 0.833 with
            // the ratios above.
            float leftOrRightRatio = Math.abs(ev.getX() - (mScreenWidth / 2)) / (mScreenWidth / 2);
            rightButtonWidthScale = 1 + leftOrRightRatio * (rightHorizontalTotalRatio);
            leftButtonWidthScale = 1 - leftOrRightRatio * leftHorizontalTotalRatio;

            // Left of center the two widths swap, so the button on the side of the finger is
            // always the one that grows.
            if ((ev.getX() - (mScreenWidth / 2)) < 0) {
                float temp = rightButtonWidthScale;
                rightButtonWidthScale = leftButtonWidthScale;
                leftButtonWidthScale = temp;
            }

            buttonScaleInfo = new ButtonScaleInfo(leftButtonWidthScale, rightButtonWidthScale, buttonHeightScale);
        }
        // Null when the finger has not passed one eighth of the height, so callers must handle
        // that case.
        return buttonScaleInfo;
    }

    /**
     * 根据手势所在区域修正手势结束目标
     *
     * @param multiWindowGestureArea 手势所在区域，在小窗或分屏内时为对应的选中区域
     * @param currentTarget          当前的结束目标
     * @return 修正后的结束目标
     */
    public GestureEndTarget calculateGestureEndTarget(MultiWindowGestureArea multiWindowGestureArea, GestureEndTarget currentTarget) {
        LogUtils.d(TAG, "calculateGestureEndTarget " + multiWindowGestureArea);
        // Only the two checked areas override the target; every other area returns currentTarget
        // unchanged.
        if (multiWindowGestureArea == MultiWindowGestureArea.SMALL_WINDOW_CHECKED) {
            return GestureEndTarget.SMALL_WINDOW;
        } else if (multiWindowGestureArea == MultiWindowGestureArea.SPLIT_SCREEN_CHECKED) {
            return GestureEndTarget.SPLIT_SCREEN;
        }
        return currentTarget;
    }

    /**
     * 计算手势落点所在区域
     *
     * @param ev                触摸事件
     * @param multiWindowGestureFlag 多窗口手势支持标志
     * @return 落点所在区域
     */
    public MultiWindowGestureArea calculateTopGestureArea(MotionEvent ev, int multiWindowGestureFlag) {
        MultiWindowGestureArea multiWindowGestureArea;
        // Checks run from the top down: above half height the ellipses decide, then the dp
        // threshold, then one eighth of the height. If the dp value in pixels exceeds half the
        // height, SHOW_ICON_CONTENT can never be returned.
        int contentHeightDp = mIsPortrait ? SHOW_BUTTON_CONTENT_HEIGHT_PORTRAIT : SHOW_BUTTON_CONTENT_HEIGHT_HORIZONTAL;
        float buttonY = mScreenHeight - ev.getY();
        if (buttonY > mScreenHeight / 2) {
            // The small-window ellipse is tested first, so a point inside both ellipses counts as
            // small window.
            if (isInSmallWindowArea(ev, multiWindowGestureFlag)) {
                multiWindowGestureArea = MultiWindowGestureArea.SMALL_WINDOW_CHECKED;
            } else if (isInSplitScreenArea(ev, multiWindowGestureFlag)) {
                multiWindowGestureArea = MultiWindowGestureArea.SPLIT_SCREEN_CHECKED;
            } else {
                multiWindowGestureArea = MultiWindowGestureArea.HOME;
            }
        } else if (buttonY > DisplayUtils.dpToPx(mContext, contentHeightDp)) {
            multiWindowGestureArea = MultiWindowGestureArea.SHOW_ICON_CONTENT;
        } else if (buttonY > mScreenHeight / 8) {
            multiWindowGestureArea = MultiWindowGestureArea.SHOW_ICON_BACKGROUND;
        } else {
            multiWindowGestureArea = MultiWindowGestureArea.NO_ICON;
        }
        return multiWindowGestureArea;
    }

    /**
     * Returns the normalized squared distance: below 1 inside, 1 on the edge. Example: center
     * (1000, 0), axes 500 and 1000, point (700, 400) gives 0.36 + 0.16 = 0.52, so inside.
     */
    public double checkPointInEllipse(float pointX, float pointY, float centerX, float centerY, float majorAxis, float minorAxis) {
        return Math.pow(pointX - centerX, 2) / Math.pow(majorAxis, 2)
                + Math.pow(pointY - centerY, 2) / Math.pow(minorAxis, 2);
    }

    /**
     * 判断是否在小窗区域内
     *
     * @return 触摸事件是否在小窗区域内
     */
    public boolean isInSmallWindowArea(MotionEvent ev, int multiWindowGestureFlag) {
        // A flag that does not allow small windows rules the area out before any geometry is
        // checked.
        if (multiWindowGestureFlag != SUPPORT_MULTI_WINDOW_GESTURE && multiWindowGestureFlag != SUPPORT_SMALL_WINDOW) {
            return false;
        }
        // Raw touch coordinates are used, with y measured from the top, so a center at y 0 places
        // the ellipse on the top edge.
        return checkPointInEllipse(ev.getX(), ev.getY(),
                mSmallWindowEllipseCenterX, mSmallWindowEllipseCenterY, mEllipseXAxis, mEllipseYAxis) < 1.0;
    }

    public boolean isInSplitScreenArea(MotionEvent ev, int multiWindowGestureFlag) {
        if (multiWindowGestureFlag != SUPPORT_MULTI_WINDOW_GESTURE && multiWindowGestureFlag != SUPPORT_SPLIT_SCREEN) {
            return false;
        }
        return checkPointInEllipse(ev.getX(), ev.getY(),
                mSplitScreenEllipseCenterX, mSplitScreenEllipseCenterY, mEllipseXAxis, mEllipseYAxis) < 1.0;
    }

    /**
     * 初始化计算所需要使用的和页面大小相关的数据
     *
     * @param width  宽度
     * @param height 高度
     */
    public void updateHomeBounds(float width, float height) {
        LogUtils.d(TAG, "updateHomeBounds width " + width + ", height " + height);
        mScreenWidth = width;
        mScreenHeight = height;
        // In RTL the small-window ellipse sits at the top-left corner and the split-screen one at
        // the top-right; otherwise the corners are swapped.
        if (Utilities2.getRtl()) {
            mSmallWindowEllipseCenterX = 0;
            mSmallWindowEllipseCenterY = 0;
            mSplitScreenEllipseCenterX = mScreenWidth;
        } else {
            mSmallWindowEllipseCenterX = mScreenWidth;
            mSmallWindowEllipseCenterY = 0;
            mSplitScreenEllipseCenterX = 0;
        }
        mSplitScreenEllipseCenterY = 0;
        // A square bounds counts as landscape, so it uses the landscape axes and the 80 dp
        // threshold.
        mIsPortrait = width < height;
        if (mIsPortrait) {
            mEllipseXAxis = mScreenWidth / 2;
            mEllipseYAxis = mScreenHeight / 2;
        } else {
            // In landscape both semi-axes are half the height, so each area is a circle.
            mEllipseXAxis = mScreenHeight / 2;
            mEllipseYAxis = mScreenHeight / 2;
        }
    }

}
