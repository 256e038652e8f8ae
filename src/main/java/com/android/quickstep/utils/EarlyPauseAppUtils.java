/*
 * Asks the system to pause a foreground task early while audio is playing, and lifts that request
 * again later. setPauseAdvance filters by compat support, multi-window state and a fixed package
 * list. On the background handler it then checks for active music, records the task id, calls the
 * compat setter and schedules unSetPauseAdvance on the main handler after
 * UNSET_PAUSE_ADVANCE_TIMEOUT ms. unSetPauseAdvance, called directly or by that timeout, runs the
 * compat unsetter on the background handler and clears the recorded state.
 */
package com.android.quickstep.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.launcher3.util.UiThreadHelper;
import com.android.quickstep.compat.ActivityTaskManagerCompat;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.Arrays;
import java.util.List;

public class EarlyPauseAppUtils {
    private static final String TAG = "EarlyPauseAppUtils";

    public static final MainThreadInitializedObject<EarlyPauseAppUtils> INSTANCE =
            new MainThreadInitializedObject<>(EarlyPauseAppUtils::new);

    private static final long UNSET_PAUSE_ADVANCE_TIMEOUT = 800;

    /**
     * Exact top-activity package names eligible for early pausing; any package not in the list is
     * skipped.
     */
    private static final List<String> NEED_PAUSE_APP_LIST = Arrays.asList(
            "com.ss.android.ugc.aweme",
            "com.kuaishou.nebula",
            "com.smile.gifmaker",
            "com.ss.android.ugc.aweme.lite",
            "tv.danmaku.bili",
            "com.tencent.qqlive",
            "com.ss.android.article.video",
            "com.youku.phone",
            "com.baidu.haokan",
            "com.qiyi.video.lite",
            "com.sohu.sohuvideo",
            "com.tencent.weishi",
            "com.hunantv.imgo.activity",
            "com.kaixinkan.ugc.video",
            "com.cmcc.cmvideo",
            "com.xunmeng.pinduoduo",
            "com.tencent.tmgp.sgame",
            "com.tencent.tmgp.pubgmhd",
            "com.happyelements.AndroidAnimal",
            "com.netease.mc.vivo",
            "com.outfit7.talkingtomgoldrun.vivo",
            "com.bairimeng.dmmdzz.vivo",
            "com.wepie.snake.vivo",
            "com.qqgame.hlddz",
            "com.tencent.mf.uam"
    );

    private AudioManager mAudioManage;

    /**
     * Written on the background thread and read from the caller's thread, hence volatile; true
     * only between a successful set and the matching unset.
     */
    private volatile boolean mCallSetPauseAdvance = false;
    private Handler mBgHandler;
    private Handler mUiHandler;
    /**
     * Kept as one Runnable instance so that removeCallbacks can cancel the exact delayed post made
     * by setPauseAdvance.
     */
    private Runnable mUnsetPauseAdvanceRunnable = this::unSetPauseAdvance;
    /**
     * One-element array handed to the compat setter; slot 0 holds the paused task id, or -1 when
     * none is set.
     */
    private int[] mTaskIdArray = new int[]{-1};

    private EarlyPauseAppUtils(Context context) {
        mAudioManage = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mBgHandler = new Handler(UiThreadHelper.getBackgroundLooper());
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    private boolean checkPackageInWhiteList(String packageName) {
        if (!NEED_PAUSE_APP_LIST.contains(packageName)) {
            LogUtils.d(TAG, "setPauseAdvance packageName = " + packageName);
            return false;
        }
        return true;
    }

    public void setPauseAdvance(ActivityManager.RunningTaskInfo taskInfo) {
        LogUtils.d(TAG, "setPauseAdvance");
        if (taskInfo == null || taskInfo.topActivity == null) {
            LogUtils.d(TAG, "setPauseAdvance taskInfo = " + taskInfo);
            return;
        }
        boolean hasSetPauseAdvanceMethod = ActivityTaskManagerCompat.hasSetPauseAdvanceMethod();
        // A missing launcher counts as not being in multi-window mode, so the request can still go
        // ahead.
        if (hasSetPauseAdvanceMethod
                && (VirtualSystemLauncher.getLauncher() == null || !VirtualSystemLauncher.getLauncher().isInMultiWindowMode())
                && checkPackageInWhiteList(taskInfo.topActivity.getPackageName())) {
            // Cleared synchronously, so an unSetPauseAdvance that arrives before the background
            // check finishes only logs.
            mCallSetPauseAdvance = false;
            mBgHandler.post(() -> {
                // Example: task 42 with music playing leaves mTaskIdArray as {42} and sets the
                // flag, and unset runs 800 ms later unless it is called sooner; with no music,
                // nothing is recorded or scheduled.
                if (mAudioManage.isMusicActive()) {
                    mTaskIdArray[0] = taskInfo.taskId;
                    ActivityTaskManagerCompat.setPauseAdvance(mTaskIdArray);
                    mCallSetPauseAdvance = true;
                    mUiHandler.postDelayed(mUnsetPauseAdvanceRunnable, UNSET_PAUSE_ADVANCE_TIMEOUT);
                } else {
                    LogUtils.d(TAG, "setPauseAdvance AudioManage.isMusicActive() false");
                }
            });
        } else {
            boolean isInMultiWindowMode = VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isInMultiWindowMode();
            LogUtils.d(TAG, "setPauseAdvance return. isInMultiWindowMode " + isInMultiWindowMode +
                    ", hasSetPauseAdvanceMethod " + ActivityTaskManagerCompat.hasSetPauseAdvanceMethod());
        }
    }

    public void unSetPauseAdvance() {
        // Both conditions must hold, so repeated calls after an unset only log.
        if (mCallSetPauseAdvance && mTaskIdArray[0] != -1) {
            mBgHandler.post(() -> {
                // Drops the pending timeout when unset was called early; when this run came from
                // the timeout itself, the removal finds nothing.
                mUiHandler.removeCallbacks(mUnsetPauseAdvanceRunnable);
                ActivityTaskManagerCompat.unSetPauseAdvance();
                mTaskIdArray[0] = -1;
                mCallSetPauseAdvance = false;
            });
        } else {
            LogUtils.d(TAG, "unSetPauseAdvance sCallSetPauseAdvance " + mCallSetPauseAdvance +
                    ", mTaskIdArray[0]" + mTaskIdArray[0]);
        }
    }
}
