/*
 * Fades out a temporary surface used by gesture animations in small-window mode. On Android S and
 * later, showTempBitmap records the display rotation and orientation and sets a crop rectangle
 * from the swipe's start rect. runAppSurfaceDisapperAnim then starts a linear alpha fade on the
 * surface control from 1 to 0. One lazily created instance holds the surface session, surface
 * control, surface and running animator as shared state. When the fade ends or is cancelled, the
 * listener clears the surface's pixels and then releases the surface, its control and the session.
 */
package com.android.quickstep.gesture.otheractivity;

import app.launcher.util.Utilities2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceSession;

import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.utils.RemoteAnimationTargetSet;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.vivo.privacylauncher.LauncherApplication;

/**
 * 小窗模式下的手势上滑等动画辅助类
 */
public class SmallWindowGestureAnimationUtils {
    public static final int ACTIVITY_TYPE_HOME = 2;
    public static final float WINDOW_CORNER_FOR_PAD = 46;
    public static final float WINDOW_CORNER_FOR_PHONE = 80;
    private static final String TAG = "SmallWindowGestureAnima";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SmallWindowGestureAnimationUtils sInstance;
    /**
     * Crop copied from the start rect truncated to ints; showTempBitmap replaces it with a new
     * Rect on each call.
     */
    private Rect mCrop = null;
    private int mRotation;
    private SurfaceSession mSurfaceSession = null;
    private SurfaceControl mSurfaceControl = null;
    private Surface mSurface = null;
    private int mMinWidth = 540;
    private int mNotSupportFreeformRectLineCorner = 30;
    boolean mIsPortrait;
    private Context mContext;
    private int mMinHeight = 372;

    private SmallWindowGestureAnimationUtils() {
        // The singleton keeps the application context rather than any activity context.
        mContext = LauncherApplication.getInstance().getApplicationContext();
    }

    public static SmallWindowGestureAnimationUtils getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from each building an instance.
        if (sInstance == null) {
            synchronized (SmallWindowGestureAnimationUtils.class) {
                if (sInstance == null) {
                    sInstance = new SmallWindowGestureAnimationUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Non-null only while a fade is pending or running. The end and cancel listeners both reset
     * it, and startAlphaAnimation will not start a second fade while this one runs.
     */
    private ValueAnimator mAppSurfaceAlphaAnim;

    /**
     * Draws CLEAR over the whole surface so that no old pixels remain before release. Lock and
     * post failures are logged and swallowed.
     */
    private void clearSurface() {
        LogUtils.i(TAG, "clearSurface");
        if (mSurface == null) {
            return;
        }
        Canvas c = null;
        try {
            c = mSurface.lockCanvas(null);
            if (c != null) {
                c.drawColor(0, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception occur during clear Surface: " + e);
        } finally {
            // The canvas is posted only if one was obtained, because unlocking without a lock
            // throws.
            if (c != null) {
                try {
                    mSurface.unlockCanvasAndPost(c);
                } catch (Exception e) {
                    LogUtils.e(TAG, "unlockCanvasAndPost error " + e);
                }
            }
        }
    }

    /**
     * Tears down in dependency order: the surface is cleared and released, then its control, and
     * the session is killed last. Each field is nulled, so a repeated call does nothing. One try
     * block covers every step, so an exception skips the steps after it and is only logged.
     */
    private void release() {
        try {
            LogUtils.d(TAG, "release mSurface:" + mSurface + " mSurfaceControl:" + mSurfaceControl);
            if (mSurface != null) {
                clearSurface();
                mSurface.release();
                mSurface = null;
            }
            if (mSurfaceControl != null) {
                mSurfaceControl.release();
                mSurfaceControl = null;
            }
            if (mSurfaceSession != null) {
                mSurfaceSession.kill();
                mSurfaceSession = null;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "release error ", e);
        }
    }

    /**
     * 创建临时的SurfaceControls用于上层动画执行的窗口
     */
    public void createTempSurfaces(RemoteAnimationTargetSet mapps) {
        LogUtils.d(TAG, "createTempSurfaces create FreeformSwipeIndicator");
        if (mapps == null) {
            LogUtils.e(TAG, "createTempSurfaces mapps is null!");
            return;
        }
        for (RemoteAnimationTargetCompat target : mapps.unfilteredApps) {
        }
    }

    /**
     * 上层窗口执行消失动画
     */
    public void runAppSurfaceDisapperAnim(RemoteAnimationTargetSet mapps, RectF startRect, float progressLinear, long duration, long delay) {
        // Setup runs even when the targets are null, but the fade starts only when targets were
        // given. startAlphaAnimation also needs both the surface and the surface control to exist.
        showTempBitmap(mapps, startRect, progressLinear);
        if (mapps != null) {
            startAlphaAnimation(duration, delay);
        }
    }

    /**
     * 显示临时Surface保存的截屏
     */
    public void showTempBitmap(RemoteAnimationTargetSet mapps, RectF startRect, float progressLinear) {
        LogUtils.d(TAG, "runAppSurfaceDisapperAnim");
        // Before Android S, the call only logs.
        if (Utilities2.isAtLeastS()) {
            mSurfaceSession = new SurfaceSession();
            mRotation = VivoDisplayHelper.get(mContext).getDisplayRotaion();
            mCrop = new Rect();
            mIsPortrait = VivoDisplayHelper.get(mContext).isPortarit();
            createTempSurfaces(mapps);
            if (mSurfaceControl != null) {
                if (mapps != null) {
                    for (int i = 0; i < mapps.unfilteredApps.length; i++) {
                        // Home targets are skipped. For any other target, the crop becomes the
                        // start rect truncated toward zero, so (10.7, 20.2, 300.9, 500.5) becomes
                        // (10, 20, 300, 500). Every non-home target sets the same rect.
                        if (mapps.unfilteredApps[i].windowConfiguration.getActivityType() != ACTIVITY_TYPE_HOME) {
                            Rect rect = new Rect((int) startRect.left, (int) startRect.top, (int) startRect.right, (int) startRect.bottom);
                            int width = (int) (startRect.width());
                            int height = (int) (startRect.height());
                            mCrop.set(rect);
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void startAlphaAnimation(long duration, long delay) {
        // Returns early when a fade is already running or there is nothing to fade.
        if ((mAppSurfaceAlphaAnim != null && mAppSurfaceAlphaAnim.isRunning())
                || mSurfaceControl == null || mSurface == null) {
            LogUtils.d(TAG, "startAlphaAnimation: mAppSurfaceAlphaAnim = " + mAppSurfaceAlphaAnim
                    + ", mSurfaceControl = " + mSurfaceControl + ", mSurface = " + mSurface);
            return;
        }
        mAppSurfaceAlphaAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        mAppSurfaceAlphaAnim.setDuration(duration);
        mAppSurfaceAlphaAnim.setInterpolator(Interpolators.LINEAR);
        mAppSurfaceAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the linear interpolator, the fraction is elapsed time over duration, so
                // halfway through, alpha is 1 - 0.5 = 0.5.
                float progressLinear = animation.getAnimatedFraction();
                // Try-with-resources closes the transaction after apply. The control is checked
                // again because release may have nulled it.
                try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
                    if (mSurfaceControl != null) {
                        t.setAlpha(mSurfaceControl, 1.0f - progressLinear);
                        t.setVisibility(mSurfaceControl, true);
                    }
                    t.apply();
                } catch (Exception e) {
                    LogUtils.e(TAG, "runAppSurfaceDisapperAnim : " + e);
                }
            }
        });
        mAppSurfaceAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field first lets a later startAlphaAnimation begin a new fade;
                // release then frees the surfaces the fade used.
                mAppSurfaceAlphaAnim = null;
                SmallWindowGestureAnimationUtils.this.release();
                LogUtils.d(TAG, "runAppSurfaceDisapperAnim end");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAppSurfaceAlphaAnim = null;
                SmallWindowGestureAnimationUtils.this.release();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LogUtils.d(TAG, "runAppSurfaceDisapperAnim start");
            }
        });
        // The delay must be set before start() for it to apply.
        mAppSurfaceAlphaAnim.setStartDelay(delay);
        mAppSurfaceAlphaAnim.start();
    }
}
