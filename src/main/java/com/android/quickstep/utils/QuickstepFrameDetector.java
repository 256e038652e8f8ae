/*
 * Measures how smoothly a launcher animation runs and reports slow ones. obtain hands out a pooled
 * or new detector, and beginDetect registers a Choreographer frame callback that re-posts itself
 * every frame while mDetected is true. Each frame adds the Choreographer's frame interval to a
 * running total, and for two animation types it also counts long gaps between frames, moving the
 * measured start past each one. endDetect stops the chain and compares the summed intervals with
 * the elapsed time. If fewer than 80 percent of the expected frames arrived, a stats record is
 * sent from a background thread.
 */
package com.android.quickstep.utils;

import app.common.SimpleObjectPool;

import app.log2.AppLogger;

import app.resources4.BackgroundExecutor2;

import android.content.ContentValues;
import android.os.SystemClock;
import android.view.Choreographer;

import app.stats.StatsReporter;

import com.android.launcher3.util.DefaultDisplay;
import com.android.launcher3.util.LogUtils;
import com.vivo.privacylauncher.LauncherApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @desc :帧率检测工具类，用于获取桌面的动画性能
 */
public final class QuickstepFrameDetector
{
    /**
     * Inner (non-static) class, so it reads and writes the outer detector's mBeginTime, mDetected
     * and mIsDropFrameAnimType.
     */
    public class VsyncFrameCallback implements Choreographer.FrameCallback {
        long mLastTime                  = 0;
        /**
         * 16666 equals 1000000/60 by integer division, the 60 Hz frame time in microseconds;
         * resetStatus restores it.
         */
        long mMinInterTime              = 16666;
        int mFrames                     = 0;
        //掉帧
        int mDropFrames;
        //动画总耗时
        long mTotalFrameDuration = 0;

        @Override
        public void doFrame(long frameTimeNanos) {
            // 动画绘制耗时，刷新率
            long interTime = getFrameIntervalNanos();
            // Adds the Choreographer's configured interval, not the measured gap, so the total is
            // roughly frames × interval. If reflection fails, 0 is added.
            mTotalFrameDuration += interTime;
            mFrames++;

            if (mIsDropFrameAnimType) {
                // 计算掉帧的次数
                if (mLastTime != 0 && mFrames <= MAX_DROP_FRAME_INDEX && mDropFrames < MAX_DROP_FRAME_SIZE) {
                    // The 80 ms threshold is roughly five intervals at 60 Hz or ten at 120 Hz.
                    if (frameTimeNanos - mLastTime > MAX_DROP_FRAME_TIME) {
                        mDropFrames++;
                        // Moving the start to now removes the stall from the duration that
                        // endDetect divides by, so a slow first frame does not lower the ratio.
                        mBeginTime = System.nanoTime();
                        LogUtils.w(TAG, "drop frames=" + mDropFrames);
                    }
                }
                // Updated only for drop-tracking types, so for other types mLastTime stays 0 and
                // the drop check never runs.
                mLastTime = frameTimeNanos;
            }

            try {
                // Re-posting keeps one callback per frame. After endDetect clears mDetected, the
                // next frame still runs once but does not re-post.
                if (mDetected) {
                    Choreographer.getInstance().postFrameCallback(mFrameCallback);
                }
            } catch (Exception e) {
                AppLogger.e(TAG, "doFrame Detect error:" + e);
            }
        }

        /**
         * Called by beginDetect so a pooled detector starts without counts from its previous run.
         */
        public void resetStatus() {
            mLastTime = 0;
            mFrames = 0;
            mMinInterTime = 16666;
            mDropFrames = 0;
            mTotalFrameDuration = 0;
        }
    }

    /**
     * id and name are only logged; jankType is the value written to the jank_type field when a
     * slow animation is reported.
     */
    public enum AnimType {
        NONE(-1, "none", -1),
        APP_TO_HOME(111701, "appToHome", 111701),
        APP_TO_RECENTS(111702, "appToRecents", 111702),
        LAUNCHER_TO_RECENTS(211703, "launcherToRecents", 211703),
        LAUNCH_TASK(111704, "launchTask", 111704);

        public final int id;
        public final String name;
        public final int jankType;  //StatsLog jank_type

        AnimType(int id, String name, int jankType) {
            this.id = id;
            this.name = name;
            this.jankType = jankType;
        }
    }

    private static final String TAG = "QuickstepFrameDetector";
    private static final boolean DEBUG_DRAW = false;
    /**
     * Static, so it is shared by all detectors; it is only read by reportDetect's log line.
     */
    private static float sRealFrameRadio = 0f;
    private final VsyncFrameCallback mFrameCallback = new VsyncFrameCallback();

    /**
     * Keeps at most two released detectors for reuse by obtain.
     */
    private static final SimpleObjectPool<QuickstepFrameDetector> sPool = new SimpleObjectPool<>(2);
    boolean mDetected = false;
    private long mBeginTime = 0;
    private long mRealBeginTime = 0;

    /**
     * Frame times in microseconds with integer division: 16666, 11111, 8333 and 6944.
     */
    private static final long VSYNC_TIME_60 = 1000000/60;
    private static final long VSYNC_TIME_90 = 1000000/90;
    private static final long VSYNC_TIME_120 = 1000000/120;
    private static final long VSYNC_TIME_144 = 1000000/144;
    /**
     * Microseconds, compared with animDuration: only animations from 200 ms up to, but not
     * including, 1.5 s are judged.
     */
    private static final long ANIMATION_MIN_TIME = 200000;
    private static final long ANIMATION_MAX_TIME = 1500000;
    /**
     * Percent of expected frames below which an animation is reported.
     */
    private static final int ANIMATION_FRAME_RATIO = 80;

    private static final boolean DYNAMIC_REFRESH_RATE_ALGORITHM = true;

    // 只在动画的前3帧内检测掉帧
    private static final int MAX_DROP_FRAME_INDEX = 3;
    // 可以计算的最大掉帧是2
    private static final int MAX_DROP_FRAME_SIZE = 2;
    // 两帧间隔超过该值（纳秒）则认为掉帧
    private static final long MAX_DROP_FRAME_TIME = 80000000L;
    // 开关动画回到桌面可以计算允许连续掉帧
    private boolean mIsDropFrameAnimType;

    private Class<?> mChoreographerClass;
    private Field mFrameField;
    private Method mGetFrameMethod;

    private QuickstepFrameDetector() {
    }

    /**
     * Reads Choreographer's private mFrameIntervalNanos by reflection. The class and Field are
     * cached after the first call, and any failure is logged and yields 0.
     */
    private long getFrameIntervalNanos() {
        long value = 0;
        try {
            if (mChoreographerClass == null) {
                mChoreographerClass = Class.forName("android.view.Choreographer");
            }

            if (mFrameField == null) {
                mFrameField = mChoreographerClass.getDeclaredField("mFrameIntervalNanos");
                mFrameField.setAccessible(true);
            }
            value = (long)mFrameField.get(Choreographer.getInstance());
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "getFrameIntervalNanos", e);
        }
        return value;
    }

    /**
     * Same value through the getFrameIntervalNanos method. The Method is cached; a failure logs
     * and returns 0.
     */
    private long getLastFrameIntervalNanos() {
        long value = 0;
        try {
            if (mChoreographerClass == null) {
                mChoreographerClass = Class.forName("android.view.Choreographer");
            }

            if (mGetFrameMethod == null) {
                mGetFrameMethod = mChoreographerClass.getMethod("getFrameIntervalNanos");
                mGetFrameMethod.setAccessible(true);
            }
            value = (long)mGetFrameMethod.invoke(Choreographer.getInstance());
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "getLastFrameIntervalNanos", e);
        }
        return value;
    }

    /**
     * Microseconds per frame at the current display refresh rate, e.g. 60 Hz gives about 16666.7.
     */
    private static float getVsyncTime() {
        return 1000000f / DefaultDisplay.getRefreshRate(LauncherApplication.getInstance());
    }

    public static QuickstepFrameDetector obtain() {
        // An empty pool yields null, so a new detector is created instead.
        QuickstepFrameDetector detector = sPool.acquire();
        return detector == null ? new QuickstepFrameDetector() : detector;
    }

    private void recycle() {
        sPool.release(this);
    }

    /**
     * Only logs the package, the shared ratio and the type id; nothing is sent.
     */
    public static void reportDetect(final String packageName, final AnimType animType) {
        AppLogger.d(TAG, "reportDetect--->packageName:" + packageName + ",frameRatio = " + sRealFrameRadio + ",animType:" + animType.id);
    }

    /** 设置动画掉帧检测帧率 */
    public static void setFrameRatio(float radio) {
        sRealFrameRadio = radio;
    }

    /** 开始动画卡顿信息 */
    public void beginDetect(AnimType animType) {
        try {
            // Removing first keeps a repeated beginDetect on this instance from leaving two
            // callbacks chained.
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
            mFrameCallback.resetStatus();
            mRealBeginTime = mBeginTime = System.nanoTime();
            // Only APP_TO_HOME and APP_TO_RECENTS count drops and shift the start time in doFrame.
            mIsDropFrameAnimType = (animType == AnimType.APP_TO_HOME || animType == AnimType.APP_TO_RECENTS);
            this.mDetected = true;
            AppLogger.d(TAG, "beginDetect animType:" + animType.name);
        } catch (Exception e) {
            AppLogger.e(TAG, "frame Detect error:" + e);
        }
    }

    /** 结束动画卡顿信息 */
    public void endDetect(String packageName, AnimType animType) {
        // The instance goes back to the pool at the start of endDetect, so the caller must not use
        // it afterwards.
        recycle();
        this.mDetected = false;
        long animEndTime = System.nanoTime();
        // Nanoseconds divided by 1000 gives microseconds, matching ANIMATION_MIN_TIME and
        // ANIMATION_MAX_TIME.
        final long animDuration = (animEndTime - mBeginTime) / 1000;
        AppLogger.d(TAG, "endDetect animDuration:" + animDuration + ",animType:" + animType.name);
        if (animDuration >= ANIMATION_MIN_TIME && animDuration < ANIMATION_MAX_TIME) {
            final float vsynctime = getVsyncTime();
            final long animDurationNano = animEndTime - mBeginTime;
            // For example, at 60 Hz a 400 ms run with 24 callbacks gives about 400,000,000 ns of
            // intervals, so the ratio rounds to 100. With 18 callbacks it gives 300,000,000 /
            // 400,000,000, so 75, which is reported.
            int realFrameRadio = Math.round(mFrameCallback.mTotalFrameDuration * 100.0f / (float)animDurationNano);
            AppLogger.d(TAG,"endDetect animDurationNano:" + animDurationNano + ",mTotalFrameDuration:" + mFrameCallback.mTotalFrameDuration + ",frameRatio:" + realFrameRadio + ",vSyncTime:" + vsynctime);
            // Capped at 100 because summed intervals can exceed the elapsed time, for example when
            // mBeginTime was moved past a drop.
            realFrameRadio = Math.min(100, realFrameRadio);
            int frames = mFrameCallback.mFrames;
            final int frameRatio = realFrameRadio;
            AppLogger.d(TAG, "endDetect--->frames:" + frames +  ",frameRatio = " + frameRatio + ",animType:" + animType.id);
            if (frameRatio < ANIMATION_FRAME_RATIO) {
                // The report is built and sent off the calling thread. The lambda captures only
                // final locals and the parameters.
                BackgroundExecutor2.runInBackground(() -> {
                    long elapsedRealTime = SystemClock.elapsedRealtime();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("jank_type", animType.jankType);
                    contentValues.put("uid", android.os.Process.myUid());
                    contentValues.put("drop_frames", frameRatio);
                    contentValues.put("vsync_time", vsynctime);
                    contentValues.put("pkgname", packageName == null ? "" : packageName);
                    StatsReporter.getInstance().report(2001, elapsedRealTime, contentValues);
                });
            }
        }
    }
}
