/*
 * Shows a static blurred backdrop as an ImageView, tinted by a color filter and faded in and out.
 * show leads to showBlur, which either sets the wallpaper drawable directly or posts work that
 * runs blur() on BlurThreadHelper and then posts back to the UI thread to set mBlur. mHidden is
 * shared between dismiss and that callback, so a result arriving after a dismiss has begun is
 * dropped. An orientation change while visible re-runs showBlur after 450 ms.
 */
package com.android.quickstep.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.Constants;
import com.android.quickstep.QuickStepDebugConfig;
import com.android.quickstep.gesture.animparam.BlurParamProvider;
import com.android.quickstep.recents.utils.BlurManager;
import com.android.quickstep.utils.BlurThreadHelper;
import com.android.quickstep.utils.TraceUtils;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.wallpaper.VirtualSystemWallpaperManager;

@SuppressLint("AppCompatCustomView")
public class VivoStaticBlurView extends ImageView implements IVivoBlurView {

    private final static String TAG = "VivoStaticBlurView";
    private final static float SCALE_RATIO = 4.0f;
    /**
     * Read once at class load. Through SRC_ATOP it is composited over the image's pixels while
     * keeping the image's own alpha.
     */
    public final static int FOREGROUND_COLOR = BlurParamProvider.INSTANCE.getStaticBlurForegroundColor();
    private Bitmap mLauncherSnapshot;
    /**
     * Set at the start of dismiss, before any fade ends, so isHidden already reports hidden and
     * pending blur callbacks discard their result.
     */
    private boolean mHidden;
    /**
     * The last orientation seen; onConfigurationChanged compares against it to detect a real
     * rotation.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private Bitmap mBlur;
    /**
     * Selects the wallpaper path in showBlur and removes the color filter in
     * checkAndSetColorFilter.
     */
    private boolean mUseWallpaperBlur = false;

    public VivoStaticBlurView(Context c) {
        this(c, null);
    }

    public VivoStaticBlurView(Context c, AttributeSet attrs) {
        super(c, attrs);
        // The filter is chosen from mUseWallpaperBlur as it stands at construction time.
        checkAndSetColorFilter();
        // FIT_XY stretches the bitmap to the view bounds regardless of aspect ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void show(boolean animate) {
        if (QuickStepDebugConfig.DEBUG_BLUR_VIEW) {
            LogUtils.d(TAG, "show: animate=" + animate + " visibility=" + getVisibility());
        }
        // During a dismiss fade the view is still VISIBLE, so show returns here and the fade's end
        // action then hides it.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        if (!QuickStepDebugConfig.DEBUG_BLUR_VIEW) {
            LogUtils.i(TAG, "show: animate=" + animate);
        }
        showBlur(animate);
    }

    @Override
    public void dismiss(boolean animate, Runnable endAction) {
        if (getVisibility() == View.GONE) {
            return;
        }
        LogUtils.d(TAG, "dismiss animate:" + animate);
        mHidden = true;
        final Runnable runnable = () -> {
            setVisibility(View.GONE);
            setImageBitmap(null);
            mBlur = null;
            if (endAction != null) {
                endAction.run();
            }
        };
        // Both branches end in the same runnable, either after a 150 ms fade or at once. Alpha is
        // left at 0, and the show paths reset it.
        if (animate) {
            animate().setDuration(150).alpha(0f).withEndAction(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public boolean isHidden() {
        return mHidden || getVisibility() != View.VISIBLE;
    }

    @Override
    public View getView() {
        return this;
    }

    private void showBlur(boolean animate) {
        // With blur unsupported, show changes nothing.
        if (!Constants.SUPPORT_BLUR) {
            return;
        }
        if (mUseWallpaperBlur) {
            showUncheckedOnlyWallpaper(animate);
        } else {
            showUnChecked(animate);
        }
    }

    private void showUncheckedOnlyWallpaper(final boolean animate) {
        mHidden = false;
        mOrientation = getOrientation();
        setVisibility(VISIBLE);
        // Starts transparent, then fades to 1 over 200 ms or jumps straight to 1.
        setAlpha(0f);
        if (animate) {
            animate().setDuration(200).alpha(1f).start();
            LogUtils.i(TAG, " showUncheckedOnlyWallpaper animate start");
        } else {
            setAlpha(1f);
        }
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setImageDrawable(VirtualSystemWallpaperManager.getInstance().getWallpaperDrawable());
        } else {
            Drawable drawable = VirtualSystemWallpaperManager.getInstance().getWallpaperDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bp = ((BitmapDrawable) drawable).getBitmap();
                Matrix matrix = new Matrix();
                matrix.postRotate(90f);
                Bitmap bp2 = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, false);
                setImageBitmap(bp2);
            }
        }
    }

    private void showUnChecked(final boolean animate) {
        mHidden = false;
        mOrientation = getOrientation();
        setVisibility(View.VISIBLE);
        // When not animating, alpha keeps its current value until the callback in showInternal
        // sets it to 1.
        if (animate) {
            setAlpha(0f);
        }
        // Defers the work to a later turn of the UI thread's queue instead of running it inside
        // show.
        post(new Runnable() {
            @Override
            public void run() {
                showInternal(animate);
            }
        });
    }

    private void showInternal(final boolean animate) {
        // needLauncherSnapshot returns true, so this branch always runs, and it only logs.
        if (needLauncherSnapshot()) {
            if (QuickStepDebugConfig.DEBUG_BLUR_VIEW) {
                LogUtils.d(TAG, "showInternal: getLauncherSnapshot start.");
            }
            LogUtils.i(TAG, "showInternal: snapshot=" + mLauncherSnapshot);
        }
        // The trace begins on the UI thread and ends on the blur thread once blur() returns.
        TraceUtils.asyncBegin(TraceUtils.TraceTag.BLUR_BACKGROUND);
        BlurThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                blur();
                TraceUtils.asyncEnd(TraceUtils.TraceTag.BLUR_BACKGROUND);
                // mBlur is written on the blur thread and read here after posting back to the UI
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, "showInternal: mHidden=" + mHidden + "animate :" + animate);
                        // Dismiss may have started while blurring, in which case the image and
                        // alpha are left untouched.
                        if (mHidden) return;
                        if (animate) {
                            animate().setDuration(200).alpha(1f).start();
                        } else {
                            setAlpha(1f);
                        }
                        setImageBitmap(mBlur);
                    }
                });
            }
        });
    }

    private void blur() {
        if (needLauncherSnapshot()) {
            blurInPortrait();
        } else {
            blurInLandscape();
        }
    }

    private void blurInPortrait() {
        if (QuickStepDebugConfig.DEBUG_BLUR_VIEW) {
            LogUtils.i(TAG, "blur BEGIN");
        }
        final long start = SystemClock.elapsedRealtime();
        DeviceProfile idp = DeviceProfile.getInstance();
        // Skips everything when the device profile has no size yet.
        if (idp.widthPx != 0 && idp.heightPx != 0) {
            boolean isPortrait = !(getMeasuredWidth() > getMeasuredHeight());
            int renderedWidth = idp.widthPx;
            int renderedHeight = idp.heightPx;
            int canvasWidth = isPortrait ? Math.min(renderedWidth, renderedHeight) : Math.max(renderedWidth, renderedHeight);
            int canvasHeight = isPortrait ? Math.max(idp.widthPx, idp.heightPx) : Math.min(idp.widthPx, idp.heightPx);
            Paint paint = new Paint();
            Bitmap finalSnapshot = mLauncherSnapshot;
            // Frees the held snapshot's pixels and clears the field so the recycled bitmap isn't
            // drawn later.
            if (finalSnapshot != null) {
                finalSnapshot.recycle();
                mLauncherSnapshot = null;
            }
        }
    }

    private boolean needLauncherSnapshot() {
        return true;
    }

    private void blurInLandscape() {
        if (QuickStepDebugConfig.DEBUG_BLUR_VIEW) {
            LogUtils.i(TAG, "blur BEGIN");
        }
        // Requests a blur sized to the current view, so a zero size before layout is passed
        // through as is.
        Bitmap wallpaper = BlurManager.getLauncherBlur(getContext(), getWidth(), getHeight());
        LogUtils.i(TAG, "blur END: wallpaper=" + wallpaper);
        mBlur = wallpaper;
    }

    private void checkAndSetColorFilter() {
        // A null filter draws the wallpaper untinted; otherwise FOREGROUND_COLOR tints the image.
        setColorFilter(mUseWallpaperBlur ? null : new PorterDuffColorFilter(FOREGROUND_COLOR, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i(TAG, "onConfigurationChanged");
        int tmpOrientation = getOrientation();
        // Reacts only to an actual orientation change. While visible, it waits 450 ms, then
        // re-runs showBlur without a fade to rebuild the image for the new layout.
        if (mOrientation != tmpOrientation) {
            mOrientation = tmpOrientation;
            if (getVisibility() == VISIBLE) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBlur(false);
                    }
                }, 450);
            }
        }
    }

    private int getOrientation() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        int orientation3 = getContext().getResources().getConfiguration().orientation;
        LogUtils.d(TAG, "orientation2: " + orientation3);
        return orientation3;
    }
}
