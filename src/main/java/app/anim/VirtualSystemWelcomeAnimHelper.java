/*
 * Drives the welcome and exit sequences of the virtual-system launcher. It adds, hides and removes
 * views in decorView by fixed ids, and animates launcher views taken from
 * VirtualSystemLauncher.getInstance(). startPartWelcomeAnim shows the logo, moves state from 0 to
 * 3 to 4 and fires the callback. playWallpaperAndIconAnim reveals the wallpaper, notifies the
 * remote callback and starts the icon fly-in. onExitRequested sets state 5, removes welcome views,
 * fades out the exit image and later fades launcher views in. scheduleFallbackCheck clears welcome
 * views after 5 s.
 */
package app.anim;

import app.anim.listener.AnimatorCallbackListener;
import app.anim3.FlyInLayerByLayerAnim;
import app.anim3.FlyInController;
import app.changed.VirtualSystemChangedManager;
import app.launcher.util.TargetDensityDrawable;
import app.log2.AppLogger;
import app.perf.PerfBoostManager;
import app.wallpaper.VirtualSystemWallpaperManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.util.LogUtils;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.TopActionMenuLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.xspace.LauncherXSpaceService;

public class VirtualSystemWelcomeAnimHelper {
    // 欢迎页相关视图的id
    private static final int VIRTUAL_SYSTEM_WELCOME_AREA_ID = 2131296570;
    /**
     * Ids are matched with decorView.findViewById. showWelcomeImage gives TIPS_ID to any logo view
     * it creates, so removing TIPS_ID removes that logo.
     */
    private static final int VIRTUAL_SYSTEM_WELCOME_TIPS_ID = -1895562876;
    private static final int VIRTUAL_SYSTEM_WELCOME_TIPS_TEXT_ID = -1895562875;
    private static final int VIRTUAL_SYSTEM_WELCOME_WALLPAPER_ID = -1895562878;

    /**
     * Root view that welcome views are added to and removed from; removeViewById and
     * hideWelcomeImage operate only through it.
     */
    public ViewGroup decorView;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public int state = 0;
    /**
     * 当前动效状态
     *
     * @return int，0表示未开始，3表示入场动效进行中，4表示入场动效结束，5表示开始退场动效
     */
    public int getState() {
        return state;
    }

    public long delayMs = 10;
    /**
     * May be null; notified whenever the entry sequence reaches state 4, by end or by cancel.
     */
    public WelcomeAnimCallback callback;

    public VirtualSystemWelcomeAnimHelper(Context context, ViewGroup decorView) {
        this.decorView = decorView;
        this.context = context;
    }

    /**
     * Walks launcher, drag layer, workspace, the workspace child at getNextPage, then that page's
     * shortcut container. It returns null at the first missing link.
     */
    public final ShortcutAndWidgetContainer getCurrentShortcutContainer() {
        ShortcutAndWidgetContainer shortcutAndWidgetContainer;
        if (VirtualSystemLauncher.getInstance() == null) {
            AppLogger.error("VirtualSystemWelcomeAnimHelper", "getCurrentShortcutContainer,Virtual launcher is NULL");
            return null;
        }
        VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getInstance().getDragLayer();
        if (dragLayer == null) return null;
        VirtualSystemWorkspace workspace = VirtualSystemLauncher.getInstance().getWorkspace();
        if (workspace == null) return null;
        // Assumes every workspace child is a CellLayout; getChildAt gives null for an index out of
        // range, which is handled below.
        CellLayout cellLayout = (CellLayout) workspace.getChildAt(workspace.getNextPage());
        if (cellLayout == null) return null;
        shortcutAndWidgetContainer = cellLayout.getShortcutsAndWidgets();
        return shortcutAndWidgetContainer;
    }

    /**
     * 获取欢迎页招牌的drawable
     *
     * @return 壁纸的drawable或默认欢迎页的drawable
     */
    public Drawable getWelcomeDrawable() {
        // Prefers the current wallpaper bitmap wrapped in TargetDensityDrawable, and falls back to
        // the bundled welcome page drawable when there is no bitmap.
        Bitmap bitmap = VirtualSystemWallpaperManager.getInstance().getWallpaperBitmap();
        if (null != bitmap) {
            return new TargetDensityDrawable(context.getResources(), bitmap);
        }
        return context.getResources().getDrawable(R.drawable.vivo_vsl_welcome_page, null);
    }

    /**
     * 隐藏招牌
     */
    public final void hideWelcomeImage() {
        // Hides the view instead of removing it, so showWelcomeImage can find this view again and
        // make it visible.
        if (decorView != null && decorView.findViewById(VIRTUAL_SYSTEM_WELCOME_AREA_ID) != null) {
            decorView.findViewById(VIRTUAL_SYSTEM_WELCOME_AREA_ID).setVisibility(View.GONE);
        }
    }

    /**
     * 共享空间欢迎页退出方法
     */
    public void dismissWelcome() {
        // The tips-id logo is removed outright, while the area view is only hidden.
        removeViewById(VIRTUAL_SYSTEM_WELCOME_TIPS_ID);
        hideWelcomeImage();
    }

    public boolean isAnimating() {
        // Only 0, 3, 4 and 5 are assigned here. A non-zero value below 4 counts as running, so
        // state 3 reports true, while 4 and the exit state 5 report false.
        return state != 0 && state < 4;
    }

    /**
     * 欢迎页文字的退出动画
     */
    public final void playTextExitAnim() {
        if (VirtualSystemLauncher.getInstance() == null) {
            AppLogger.error("VirtualSystemWelcomeAnimHelper", "playTextExitAnim,Virtual launcher is NULL");
            return;
        }
        VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getInstance().getDragLayer();
        VirtualSystemWorkspace workspace = VirtualSystemLauncher.getInstance().getWorkspace();
        TopActionMenuLayout topActionMenuLayout = VirtualSystemLauncher.getInstance().getTopActionMenuLayout();
        if (dragLayer != null && workspace != null && topActionMenuLayout != null) {
            // Despite the method name, the value is written straight into alpha as 0 to 1. The
            // drag layer, workspace and top menu therefore fade in over 250 ms.
            ValueAnimator exitTextAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            exitTextAnimator.setDuration(250);
            exitTextAnimator.setInterpolator(new PathInterpolator(
                    BezierCurves.buildInterpolatorPath(
                            new PointF(0.41f, 0.65F),
                            new PointF(0.3f, 0.99f))));
            exitTextAnimator.addUpdateListener(new AnimatorCallbackListener() {
                @Override
                public void onUpdated(ValueAnimator animation) {
                    super.onUpdated(animation);
                    Float alphaValue = (Float) animation.getAnimatedValue();
                    dragLayer.setAlpha(alphaValue);
                    workspace.setAlpha(alphaValue);
                    topActionMenuLayout.setAlpha(alphaValue);
                }
            });

            // A normal end restores alpha 1, re-enables the changed handler with tag
            // "FlyInLayerByLayer-End" and clears FlyInController's unlock flag. Cancel restores
            // visibility and alpha but skips those last two steps.
            exitTextAnimator.addListener(new AnimatorCallbackListener() {
                @Override
                public void onStarted(Animator animation) {
                    super.onStarted(animation);
                    // Views are made visible at start so the alpha ramp is drawn. The top menu's
                    // visibility is forced only on cancel.
                    dragLayer.setVisibility(View.VISIBLE);
                    workspace.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinished(Animator animation) {
                    super.onFinished(animation);
                    dragLayer.setVisibility(View.VISIBLE);
                    workspace.setVisibility(View.VISIBLE);
                    topActionMenuLayout.setAlpha(1.0f);
                    dragLayer.setAlpha(1.0f);
                    workspace.setAlpha(1.0f);
                    VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getInstance()).enableChangedHandler("FlyInLayerByLayer-End");
                    FlyInController.getInstance().setUnlockAnimRunning(false);
                }

                @Override
                public void onCancelled(Animator animation) {
                    super.onCancelled(animation);
                    dragLayer.setVisibility(View.VISIBLE);
                    workspace.setVisibility(View.VISIBLE);
                    topActionMenuLayout.setVisibility(View.VISIBLE);
                    topActionMenuLayout.setAlpha(1f);
                    dragLayer.setAlpha(1.0f);
                    workspace.setAlpha(1.0f);
                }
            });
            exitTextAnimator.start();
        }
    }

    /**
     * 启动图标的入场动画
     */
    public final void playIconEnterAnim() {

        // The fly-in runs on the UI thread, either through the current page's container or through
        // the main handler when no container exists.
        AppLogger.info("VirtualSystemWelcomeAnimHelper", "play icon enter anim and show draglayer");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Clears any offscreen layer on the page container before the fly-in builds its
                // own animation.
                resetLayerType();

                FlyInLayerByLayerAnim flyInLayerByLayerAnim = new FlyInLayerByLayerAnim();

                flyInLayerByLayerAnim.startAnim();
            }
        };

        // View.post holds the runnable until the container is attached if it is not attached yet.
        if (getCurrentShortcutContainer() != null) {
            getCurrentShortcutContainer().post(runnable);
        } else {
            handler.post(runnable);
        }

    }

    public void startPartWelcomeAnim() {
        AppLogger.info("VirtualSystemWelcomeAnimHelper", "virtual system start play part welcome anim");
        // The boost is requested before the logo is shown.
        PerfBoostManager.getInstance().requestBoost(2500);
        playWelcomeAnimStep2Simple();
    }

    /**
     * 启动图标的退场动画
     */
    public final void playIconExitAnim() {
        if (VirtualSystemLauncher.getInstance() == null) {
            AppLogger.error("VirtualSystemWelcomeAnimHelper", "playTextExitAnim,Virtual launcher is NULL");
            return;
        }
        VirtualSystemDragLayer virtualSystemDragLayer = VirtualSystemLauncher.getInstance().getDragLayer();
        final ImageView exitAnimIv = VirtualSystemLauncher.getInstance().getExitAnimView();
        // The exit image fades out over 250 ms. The listener resets it to visible, alpha 1 and
        // scale 1 at start, then hides it with alpha and scale restored on end or cancel, so the
        // next run starts from the same state.
        if (virtualSystemDragLayer != null && exitAnimIv != null) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator exitAlpha = ObjectAnimator.ofFloat(exitAnimIv, "alpha", 1.0f, 0f);
            PathInterpolator enterInterpolator =
                    new PathInterpolator(BezierCurves.buildInterpolatorPath(
                            new PointF(0.41f, 0.35f),
                            new PointF(0.3f, 0.99f)));
            exitAlpha.setInterpolator(enterInterpolator);
            exitAlpha.setDuration(250);
            set.playTogether(exitAlpha);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Covers the case where an earlier run left it GONE. The animator then applies
                    // its 1 to 0 values each frame.
                    if (exitAnimIv.getVisibility() != View.VISIBLE) {
                        exitAnimIv.setVisibility(View.VISIBLE);
                    }
                    exitAnimIv.setAlpha(1.0f);
                    exitAnimIv.setScaleX(1.0f);
                    exitAnimIv.setScaleY(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    exitAnimIv.setVisibility(View.GONE);
                    exitAnimIv.setAlpha(1.0f);
                    exitAnimIv.setScaleX(1.0f);
                    exitAnimIv.setScaleY(1.0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    exitAnimIv.setVisibility(View.GONE);
                    exitAnimIv.setAlpha(1.0f);
                    exitAnimIv.setScaleX(1.0f);
                    exitAnimIv.setScaleY(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        } else {
            LogUtils.d("VirtualSystemWelcomeAnimHelper", "playTextExitAnim: virtualSystemDragLayer or exitAnimIv is NULL");
        }
    }

    /**
     * No animator is created. The listener's start and end callbacks are called directly, so state
     * goes from 0 to 3 to 4 and onWelcomeFinished fires before this method returns, while the logo
     * stays on screen.
     */
    public final void playWelcomeAnimStep2Simple() {
        if (decorView == null) {
            AppLogger.error("VirtualSystemWelcomeAnimHelper", "playWelcomeAnimStep2Simple decorView is null");
            return;
        }
        showWelcomeImage();

        // Cancel and end have the same effect: state 4 and one callback notification.
        final Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // change state
                AppLogger.info("VirtualSystemWelcomeAnimHelper", "playWelcomeAnimStep2Simple on step2 anim Cancel, mWelcomeAnimCallback: " + callback);
                state = 4;

                if (callback != null) {
                    callback.onWelcomeFinished();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state = 3;

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // change state
                AppLogger.info("VirtualSystemWelcomeAnimHelper", "playWelcomeAnimStep2Simple on step2 anim finished, mWelcomeAnimCallback: " + callback);
                state = 4;

                if (callback != null) {
                    callback.onWelcomeFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        // null stands in for the animation because none of the callbacks read it.
        animListener.onAnimationStart(null);
        animListener.onAnimationEnd(null);
    }

    /**
     * 延迟5秒后强制结束欢迎页动效
     */
    public void scheduleFallbackCheck() {
        // Runs once, 5000 ms after the call, whatever the state is then. It removes the logo and
        // tips text, hides the area view and forces the launcher views visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("VirtualSystemWelcomeAnimHelper", "perform fallback check");
                removeViewById(VIRTUAL_SYSTEM_WELCOME_TIPS_ID);
                removeViewById(VIRTUAL_SYSTEM_WELCOME_TIPS_TEXT_ID);
                hideWelcomeImage();
                showLauncherViews();
            }
        }, 5000);
    }

    public final void removeViewById(int vividTipsId) {
        // findViewById searches the whole tree under decorView, but removeView acts on decorView's
        // own children.
        decorView.removeView(decorView.findViewById(vividTipsId));
    }

    public final void showLauncherViews() {
        // With no launcher instance nothing changes. Otherwise each view is made visible only if
        // it exists and is not already visible.
        if (VirtualSystemLauncher.getInstance() == null) return;
        FrameLayout virtualSystemDragLayer = VirtualSystemLauncher.getInstance().getDragLayer();
        ViewGroup virtualSystemWorkspace = VirtualSystemLauncher.getInstance().getWorkspace();
        VirtualSystemHotseat virtualSystemHotseat = VirtualSystemLauncher.getInstance().getHotseat();
        if (virtualSystemDragLayer != null && virtualSystemDragLayer.getVisibility() != View.VISIBLE) {
            virtualSystemDragLayer.setVisibility(View.VISIBLE);
        }
        if (virtualSystemWorkspace != null && virtualSystemWorkspace.getVisibility() != View.VISIBLE) {
            virtualSystemWorkspace.setVisibility(View.VISIBLE);
        }
        if (virtualSystemHotseat != null && virtualSystemHotseat.getVisibility() != View.VISIBLE) {
            virtualSystemHotseat.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(WelcomeAnimCallback callback) {
        this.callback = callback;
    }

    public final void resetLayerType() {
        ShortcutAndWidgetContainer shortcutAndWidgetContainer = getCurrentShortcutContainer();
        if (shortcutAndWidgetContainer != null) {
            // Does nothing when any link to the container is missing.
            shortcutAndWidgetContainer.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public void showWelcomeImage() {
        if (decorView == null) {
            AppLogger.error("VirtualSystemWelcomeAnimHelper", "playWelcomeAnimStep2Simple decorView is null");
            return;
        }
        // Removing the tips-id view first means a call that reaches the creation branch leaves
        // only one freshly built logo.
        ImageView imageView = (ImageView) decorView.findViewById(VIRTUAL_SYSTEM_WELCOME_AREA_ID);

        removeViewById(VIRTUAL_SYSTEM_WELCOME_TIPS_ID);

        if (null == imageView) {
            imageView = new ImageView(context);
            imageView.setId(VIRTUAL_SYSTEM_WELCOME_TIPS_ID);
            // Sized from dimension resources and pinned bottom-centre, raised by
            // welcome_image_bottom_space. bringToFront draws it above the other decor children.
            int width = context.getResources().getDimensionPixelSize(R.dimen.space_logo_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.space_logo_height);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.welcome_image_bottom_space);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            decorView.addView(imageView, layoutParams);
            imageView.bringToFront();
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        // Set in both branches, so a reused area view also shows the logo drawable.
        imageView.setBackground(context.getResources().getDrawable(R.drawable.vivo_vsl_welcome_logo, null));
    }

    /**
     * 显示壁纸并播放图标的入场动画
     */
    public void playWallpaperAndIconAnim() {
        AppLogger.info("VirtualSystemWelcomeAnimHelper", "showWallpaperAndPlayIconAnim :" + LauncherXSpaceService.getRemoteCallback());
        if (VirtualSystemLauncher.getInstance() == null) {
            AppLogger.error("VirtualSystemWelcomeAnimHelper", "showWallpaperAndPlayRestAnim,Virtual launcher is NULL");
            return;
        }
        View wallpaper = VirtualSystemLauncher.getInstance().getWallpaperView();
        if (wallpaper == null) {
            AppLogger.debug("VirtualSystemWelcomeAnimHelper", "wallpaper is null");
            return;
        }

        // The wallpaper is shown first. The remote notification is posted to run after it, and the
        // icon fly-in is queued right after that post.
        wallpaper.setVisibility(View.VISIBLE);
        wallpaper.post(new Runnable() {
            @Override
            public void run() {
                // A RemoteException from the binder call is logged and not rethrown.
                if (LauncherXSpaceService.getRemoteCallback() != null) {
                    try {
                        LauncherXSpaceService.getRemoteCallback().notifyLauncherVisible();
                    } catch (RemoteException e) {
                        AppLogger.errorWithThrowable("VirtualSystemWelcomeAnimHelper", "comm error", e);
                    }
                }
            }
        });
        playIconEnterAnim();
    }

    public void onExitRequested(String intentAction) {
        // State 5 is set first, so isAnimating reports false from here on. The exit image fade
        // starts now, and the launcher views fade in 50 ms later, overlapping the 250 ms image
        // fade.
        state = 5;
        resetLayerType();

        // remove wallpaper
        removeViewById(VIRTUAL_SYSTEM_WELCOME_WALLPAPER_ID);

        // remove welcome image
        removeViewById(VIRTUAL_SYSTEM_WELCOME_TIPS_ID);

        // icon exit anim
        playIconExitAnim();

        // delay and then play Text Exit Anim
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playTextExitAnim();
            }
        }, 50);


    }

    /**
     * Single-method listener registered through setCallback; called when the entry sequence
     * reaches state 4.
     */
    public interface WelcomeAnimCallback {
        void onWelcomeFinished();
    }
}
