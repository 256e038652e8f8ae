/*
 * Drives the wallpaper offset from the workspace scroll position on Choreographer frames.
 * syncWithScroll or setTargetOffset sets a target clamped to 0..1 and posts a frame callback. Each
 * frame steps mCurrentOffset toward that target and, when the offset moved, pushes it with the
 * window token to the wallpaper manager. It posts another frame until the target is reached, and
 * mWaitingForUpdate keeps at most one callback pending. Separately, startWallpaperAnimation sends
 * a rotate command carrying the page count and next page.
 */
package app.launcher.layout;

import android.os.Bundle;
import android.os.IBinder;
import android.view.Choreographer;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.wallpaper.VirtualSystemWallpaperManager;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;

public class WallpaperOffsetInterpolator implements Choreographer.FrameCallback {
    private static final String TAG = "WPOffsetInterpolator";
    private static final float WALLPAPER_SCREENS_SPAN = 1f;
    public float mCurrentOffset;
    public float mTargetOffset;
    public VirtualSystemWorkspace mWorkspace;
    public Choreographer mChoreographer;
    /**
     * Set while a frame callback is posted and cleared when updateWallpaperOffset handles it.
     */
    public boolean mWaitingForUpdate;
    /**
     * Holds the page count seen at the last target change; it stays 0 until the first call, which
     * therefore never animates.
     */
    public int mLastPageCount;
    public Interpolator mInterpolator;
    public float mStartOffset;
    public long mStartTime;
    public boolean mAnimating;

    public float mLastPageStep;
    /**
     * Holds the page count used for the step size, at least 2; only computeOffsetForScroll sets
     * it, and only when more than one page scrolls.
     */
    public int mScrollPageCount;
    
    /**
     * Offsets are pushed only while this token is non-null.
     */
    public IBinder mWindowToken;

    public WallpaperOffsetInterpolator(VirtualSystemWorkspace workspace) {
        // Starts centred until the first sync sets a target.
        mCurrentOffset = 0.5f;
        mTargetOffset = 0;
        mStartOffset = 0;
        mChoreographer = Choreographer.getInstance();
        mWorkspace = workspace;

        mInterpolator = new DecelerateInterpolator(1.5f);
    }

    public final void startAnimation() {
        mAnimating = true;
        mStartOffset = mCurrentOffset;
        mStartTime = System.currentTimeMillis();
    }
    
    /**
     * While animating, eases from mStartOffset to the target over 250 ms with the decelerate
     * curve. At 125 ms frac is 0.5 and 1-(1-0.5)^3 gives 0.875, so a move from 0 to 1 reaches
     * 0.875. Otherwise it jumps straight to the target. A further frame is posted while the target
     * is not reached, and the result says whether the offset moved by more than 1e-7.
     */
    public final boolean stepAnimation() {
        float current = mCurrentOffset;
        if (mAnimating) {
            long timePast = System.currentTimeMillis() - mStartTime;
            float frac = (timePast) / 250f;
            float interpolation = mInterpolator.getInterpolation(frac);
            mCurrentOffset = mStartOffset + (mTargetOffset - mStartOffset) * interpolation;
            mAnimating = (timePast < 250);
        } else {
            mCurrentOffset = mTargetOffset;
        }
        if (Math.abs(mCurrentOffset - mTargetOffset) > 0.0000001f) {
            scheduleFrame();
        }
        return (Math.abs(current - mCurrentOffset) > 0.0000001f);
    }

    public float getCurrentOffset() {
        return mCurrentOffset;
    }

    /**
     * Excludes the extra page and, while the preview is showing, one preview page.
     */
    public final int getNumScrollingPages() {
        return (mWorkspace.getChildCount() - getExtraPageCount() - (mWorkspace.isPreviewShowing() ? 1: 0));
    }
    
    @Override
    public void doFrame(long frameTimeNanos) {
        updateWallpaperOffset(false);
    }

    /**
     * Counts the extra page only with at least four non-preview children and when the workspace
     * reports one.
     */
    public final int getExtraPageCount() {
        return (mWorkspace.getChildCount() - (mWorkspace.isPreviewShowing() ? 1: 0)) >= 4 && mWorkspace.hasExtraPage()
                ? 1 : 0;
    }
    
    public final void scheduleFrame() {
        if (!mWaitingForUpdate) {
            mChoreographer.postFrameCallback(this);
            mWaitingForUpdate = true;
        }
    }
    
    public void startWallpaperAnimation(int action) {
        int pageCount = -1;
        int nextPage = -1;
        VirtualSystemWorkspace workspace;
        if (VirtualSystemLauncher.getInstance() != null
                && (workspace = VirtualSystemLauncher.getInstance().getWorkspace()) != null) {
            pageCount = workspace.getPageCount();
            nextPage = workspace.getNextPage();
        }
        sendWallpaperAnimation(action, pageCount, nextPage);
    }

    /**
     * Only actions 0 and 1 send a command, as rotate direction 0 or 1; other codes are logged and
     * nothing is sent. An IllegalArgumentException from the command is logged and not rethrown.
     */
    public void sendWallpaperAnimation(int action, int totalScreenNum, int currentScreenIndex) {
        Bundle args = new Bundle();
        args.putInt("rotate_type", 3);
        args.putInt("total_screen_num", totalScreenNum);
        args.putInt("current_screen_index", currentScreenIndex);
        switch (action) {
        case 0:
            args.putInt("rotate_direction", 0);
            break;
        case 1:
            args.putInt("rotate_direction", 1);
            break;
        default:
            AppLogger.e(TAG, "startWallpaperAni, unknown code.");
            return;
        }
        try {
            if (SystemServiceCache.getWallpaperManager() != null) {
                SystemServiceCache.getWallpaperManager().sendWallpaperCommand(mWindowToken, "galaxy_action_ACTION_GALAXY_START_ANIMATION", 0, 0, 0, args);
            }
        } catch (IllegalArgumentException e) {
            AppLogger.warnWithThrowable(TAG, "sendCommand error", e);
        }
    }

    /**
     * Clamps to 0..1. A change in scrolling page count after a known count starts the 250 ms
     * glide, so adding or removing a page eases the wallpaper. An ordinary scroll lets
     * stepAnimation jump straight to the target. The first call only records the count.
     */
    public final void setTargetOffset(float offset) {
        scheduleFrame();
        mTargetOffset = Math.max(0, Math.min(offset, (float) WALLPAPER_SCREENS_SPAN));
        if (getNumScrollingPages() != mLastPageCount) {
            if (mLastPageCount > 0) {
                if (mCurrentOffset != mTargetOffset) {
                    startAnimation();
                }
            }
            mLastPageCount = getNumScrollingPages();
        }
    }

    public boolean mSkipOffset;
    public void setSkipOffset(boolean skipOffset) {
        mSkipOffset = skipOffset;
    }

    /**
     * The step is 1/(n-1), so five scroll pages give 0.25; it is pushed only when it differs from
     * the last value sent.
     */
    public final void updatePageStep() {
        int numScreens = mScrollPageCount;
        float pageStep = 1 / (float) (numScreens - 1);
        if (pageStep != mLastPageStep) {
            VirtualSystemWallpaperManager.getInstance().setWallpaperOffsetSteps(pageStep, 1.0f);
            mLastPageStep = pageStep;
        }
    }

    public void setWindowToken(IBinder token) {
        mWindowToken = token;
    }

    /**
     * Passing true steps at once, even if no frame is pending.
     */
    public void syncWithScroll() {
        float offset = getCurrentScrollOffset();

        if (AppLogger.vlogEnabled) {
            AppLogger.i(TAG, "syncWithScroll, offset: " + offset);
        }

        setTargetOffset(offset);
        updateWallpaperOffset(true);
    }

    public final void updateWallpaperOffset(boolean immediate) {
        if (AppLogger.vlogEnabled) {
            AppLogger.i(TAG, "updateOffset, mWaitingforUpdate: " + mWaitingForUpdate + ", force: " + immediate + ", mCurrentOffset=" + mCurrentOffset);
        }
        // Offsets are updated only when the wallpaper is wider than the screen.
        if (!VirtualSystemWallpaperManager.getInstance().isWallpaperWiderThanScreen()) {
            return;
        }
        if (mWaitingForUpdate || immediate) {
            mWaitingForUpdate = false;
            // determines if step is needed
            if (stepAnimation() && mWindowToken != null) {
                try {
                    // The vertical offset stays at the centre, and the page step is refreshed
                    // after each push.
                    VirtualSystemWallpaperManager.getInstance().setWallpaperOffsets(mWindowToken, mCurrentOffset, 0.5f);
                    updatePageStep();
                } catch (IllegalArgumentException e) {
                    AppLogger.debugWithThrowable(TAG, "error update wallpaper", e);
                }
            }
        }
    }

    public final float getCurrentScrollOffset() {
        final int scrollX = mWorkspace.getScrollX();

        if (AppLogger.vlogEnabled) {
            AppLogger.i(TAG, "mWorkspace.getScrollX: " + scrollX);
        }

        return computeOffsetForScroll(scrollX);
    }

    /**
     * With offset skipping on, or one page or fewer, returns the edge for the first page: 0, or 1
     * in RTL. Otherwise it maps the scroll linearly between the first and the last scrolling
     * page's offsets.
     */
    public float computeOffsetForScroll(int scroll) {
        final int numScrollingPages = getNumScrollingPages();
        float result = 0f;
        if (AppLogger.vlogEnabled) {
            AppLogger.i(TAG, "wallpaperOffsetForScroll  numScrollingPages: " + numScrollingPages);
        }

        if (mSkipOffset || numScrollingPages <= 1) {
            if (Utilities2.getRtl()) {
                result = WALLPAPER_SCREENS_SPAN;
            } else {
                result = 0f;
            }
        } else {
            int start = -1;
            int end = -1;

            // Find the start and end scroll values based on the scroll offset.
            mScrollPageCount = numScrollingPages;
            if (mScrollPageCount < 2) {
                mScrollPageCount = 2;
            }

            // Get first page's offset relative to current.
            if (Utilities2.getRtl()) {
                // When RTL, traverse tabs from right to left, so this logic is mirrored.
                start = numScrollingPages - 1 + (mWorkspace.isPreviewShowing() ? 1 : 0);
                end = start - numScrollingPages + 1;
            } else {
                start = 0 + (mWorkspace.isPreviewShowing() ? 1 : 0);
                // Example: three pages and no preview give start 0 and end 2.
                end = start + numScrollingPages - 1;
            }

            // Find the offset of the current page relative to the first and last page.
            final int startOffset = mWorkspace.getNormalizedPageOffset(start);
            final int endOffset = mWorkspace.getNormalizedPageOffset(end);
            final int pagesSpan = endOffset - startOffset;

            // Returns 0 here even in RTL.
            if (pagesSpan == 0) {
                return 0f;
            }

            // Calculate the desired surface offset
            float exactOffset = (float) (scroll - startOffset) / pagesSpan;

            // The ratio is clamped to 0..1; page offsets 0 and 2160 with scroll 1080 give 0.5.
            exactOffset = Math.max(0, Math.min(exactOffset, 1));

            // In RTL the covered range is shifted towards the end.
            float rtlShift = 0f;
            // In this branch mScrollPageCount equals numScrollingPages, as both exceed 1. So
            // rtlShift is 0, the scale below is 1, and the result equals exactOffset.
            if (Utilities2.getRtl()) {
                rtlShift = (float) (mScrollPageCount - 1 - (numScrollingPages - 1)) / (mScrollPageCount - 1);
            }
            final float offset = rtlShift + exactOffset * ((float) (numScrollingPages - 1) / (mScrollPageCount - 1));

            result = offset;
        }

        return result;
    }
}
