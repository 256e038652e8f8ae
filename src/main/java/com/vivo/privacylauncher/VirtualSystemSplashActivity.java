/*
 * A splash screen between a request to enter or leave the space and the space's own home activity.
 * onCreate checks the start source first. It then picks a window transition from whether the space
 * launcher is running and from the intent extras. Finally it shows either the space wallpaper or a
 * bundled image, plus a splash icon when the launcher is not running. The handoff happens in
 * onEnterAnimationComplete: if a content bitmap is set, an open animation plays first, then the
 * home intent is started and the activity finishes. With animation_action 1, a task posted from
 * onResume instead schedules unbinding and brings back the original launcher.
 */
package com.vivo.privacylauncher;

import app.log2.AppLogger;
import app.navbar.NavBarManager;
import app.resources4.UnbindAlarmScheduler;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.launcher.util.VirtualSystemUtil;
import app.wallpaper.VirtualSystemWallpaperManager;
import xspace.XSpaceHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Trace;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.privacylauncher.ui.AnimContainer;

import java.lang.reflect.Field;

public class VirtualSystemSplashActivity extends Activity {

    /**
     * Assigned from the layout in onCreate; it is null before then.
     */
    public AnimContainer animContainer;
    /**
     * Only onRestart sets this to true.
     */
    public boolean restarted = false;
    public boolean splashHidden = false;

    /**
     * The icon's width, height and bottom margin come from dimension resources read through the
     * application instance. The icon is placed bottom-centered in the animation container.
     */
    public final void addSplashIcon() {
        ImageView vSplashIcon = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.virtual_system_splash_icon_width),
                LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.virtual_system_splash_icon_height));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.virtual_system_splash_icon_margin_bottom);
        vSplashIcon.setImageResource(R.drawable.virtual_system_splash_icon);
        vSplashIcon.setLayoutParams(params);
        animContainer.addView(vSplashIcon);
    }

    public Drawable createSplashDrawable() {
        Drawable normalDrawable = null;

        // The space wallpaper bitmap is preferred and wrapped at target density. The bundled
        // drawable is used only when the helper returns null.
        Bitmap bmp = XSpaceHelper.getXSpaceWallpaperBitmap(getApplicationContext());
        if (bmp != null) {
            normalDrawable = new TargetDensityDrawable(getResources(), bmp);
        } else {
            normalDrawable = getResources().getDrawable(R.drawable.virtual_system_wallpaper_bg, null);
        }

        return normalDrawable;
    }

    public final void applyFoldTaskBarMode(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        try {
            // The field is looked up by name because it is not part of the platform SDK class. If
            // the field is missing, the exception is logged and the window attributes are left as
            // they were.
            Field field = WindowManager.LayoutParams.class.getField("foldTaskBarMode");
            field.setAccessible(true);
            field.set(lp, 1);
            getWindow().setAttributes(lp);
        } catch (Exception e) {
            AppLogger.warn("Privacy.VirtualSystemSplashActivity", "Exception: " + e.getMessage());
        }
    }

    public final void updateIntent(Intent intent) {
        // A reference comparison; the stored intent is replaced only when a different object is
        // passed.
        if (intent != getIntent()) {
            setIntent(intent);
        }
    }

    public final void updateContentBitmap() {
        if (isVirtualSystemRunning()) {
            animContainer.setContentBitmap(VirtualSystemLauncher.getInstance().getContentBitmap());
        }
    }

    public final boolean isVirtualSystemRunning() {
        VirtualSystemLauncher vsl = VirtualSystemLauncher.getInstance();
        // The launcher counts as running only if its instance exists and is not destroyed,
        // finishing or unbinding.
        if (vsl == null || vsl.isDestroyed() || vsl.isFinishing() || vsl.isUnbinding()) {
            return false;
        }
        return true;
    }

    public final void startVirtualSystemActivity(boolean transition) {
        Trace.traceBegin(Trace.TRACE_TAG_VIEW, "VSStartL");
        AppLogger.debugWithLifeCycle("Privacy.VirtualSystemSplashActivity", LauncherComponents.LIFECYCLE_INFO,
                "startVirtualSystemActivity:" + transition);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setPackage("com.vivo.privacylauncher");
        // On SDK 35 and newer no class is set, so the intent resolves through the package and the
        // HOME category alone.
        if (!Utilities2.SdkSupport.isSdkAtLeast35()) {
            homeIntent.setClassName("com.vivo.privacylauncher", VirtualSystemLauncher.class.getName());
        }

        Intent rawIntent = getIntent();
        // Every extra of the splash's current intent is copied into the home intent.
        homeIntent.putExtras(rawIntent);
        startActivity(homeIntent);
        // A true transition fades the splash out; false switches with no animation.
        if (transition) {
            overridePendingTransition(0, R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }
        // Any pending unbind alarm is cancelled before the splash finishes.
        UnbindAlarmScheduler.cancelUnbindAlarm(this);
        finish();
        Trace.traceEnd(Trace.TRACE_TAG_VIEW);
    }

    public final void updateStatusBar() {
        Window window = getWindow();
        // Fullscreen and all system UI flags are cleared first. The layout flags below are then
        // rebuilt only on devices where isAlwaysSupportedH holds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(0);
        if (Utilities2.isAlwaysSupportedH()) {
            int visibility = 0;
            // The light navigation bar flag is added only when navigation bar recoloring is
            // enabled and the navigation keys are on.
            if (VirtualSystemWallpaperManager.getInstance().isNavBarRecolorEnabled() && NavBarManager.getInstance().isNavKeyOn()) {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            VirtualSystemWallpaperManager.getInstance().updateStatusBarColorBySystemUi(window, visibility,
                    VirtualSystemWallpaperManager.getInstance().isStatusBarWhiteStyle(), "updateStatusBar");
            VirtualSystemWallpaperManager.getInstance().setNavBarDecorFit(window);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate is still required here, or the framework throws. The activity then
        // finishes without content.
        if (!XSpaceHelper.verifyStartSource(this) ) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        Trace.traceBegin(Trace.TRACE_TAG_VIEW, "VSSCreate");
        int animationAction = 0;
        String fromSource = null;
        try {
            // If reading the extras throws, the defaults 0 and null remain, and the code takes the
            // paths for "no action" and "no source".
            animationAction = getIntent().getIntExtra("animation_action", 0);
            fromSource = getIntent().getStringExtra("from_source");
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Privacy.VirtualSystemSplashActivity", "get action_animation or resource ", e);
        }
        // The branches are checked in order. Not running gives a fade-in. Running with from_source
        // "7" starts the launcher at once, with no animation, and finishes; the rest of onCreate
        // still runs. A nonzero action makes the window translucent on supported devices. Any
        // other case uses the app enter and exit animations.
        boolean virtualSystemRunning = isVirtualSystemRunning();
        if (!virtualSystemRunning) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_remove_hold);
        } else if (fromSource != null && fromSource.equals("7")) {
            startVirtualSystemActivity(false);
        } else if (animationAction != 0) {
            if (Utilities2.isAlwaysSupportedH()) {
                try {
                    // If this call fails, the error is logged and the window stays opaque.
                    convertToTranslucent(null, null);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable("Privacy.VirtualSystemSplashActivity", "Method call error", e);
                }
            }
        } else {
            overridePendingTransition(R.anim.app_enter, R.anim.app_exit);
        }
        super.onCreate(savedInstanceState);
        AppLogger.debugWithLifeCycle("Privacy.VirtualSystemSplashActivity", LauncherComponents.LIFECYCLE_INFO,
                "onCreate fromSource\uff1a" + fromSource + ":virtualSystemRunning:" + virtualSystemRunning);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Short-edges cutout mode lets the window's content extend into the display cutout along
        // the short edges.
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(attrs);
        setContentView(R.layout.virtual_system_splash);
        ((ImageView) findViewById(R.id.bg)).setImageDrawable(createSplashDrawable());

        animContainer = (AnimContainer) findViewById(R.id.anim_container);
        // When the launcher is running, no icon is added; updateContentBitmap gives the container
        // the launcher's content bitmap instead.
        if (!virtualSystemRunning) {
            addSplashIcon();
        }
        updateStatusBar();
        updateContentBitmap();
        updateIntent(getIntent());
        AppLogger.debugWithLifeCycle("Privacy.VirtualSystemSplashActivity", LauncherComponents.LIFECYCLE_INFO, "onCreate");
        Trace.traceEnd(Trace.TRACE_TAG_VIEW);
    }

    @Override
    public void onDestroy() {
        AppLogger.debugWithLifeCycle("Privacy.VirtualSystemSplashActivity", LauncherComponents.LIFECYCLE_INFO, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        int animationAction = 0;
        try {
            animationAction = getIntent().getIntExtra("animation_action", 0);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Privacy.VirtualSystemSplashActivity", "get action_animation", e);
        }
        // Action 1 is the exit path handled in onResume. Any other value hands off to the launcher
        // with a fade-out; a running space's picture first grows back from its minimized window.
        if (animationAction != 1 && animContainer != null && animContainer.contentBitmap != null) {
            // When the open animation ends, this listener does the handoff with the fade-out
            // transition.
            animContainer.setAnimListener(() -> startVirtualSystemActivity(true));
            animContainer.animView.setVisibility(View.VISIBLE);
            animContainer.playOpenAnimation();
        } else if (animationAction != 1) {
            // With no content bitmap there is nothing to animate, so the handoff happens at once.
            startVirtualSystemActivity(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateIntent(intent);
        AppLogger.debugWithLifeCycle("Privacy.VirtualSystemSplashActivity", LauncherComponents.LIFECYCLE_INFO, "onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debugWithLifeCycle("Privacy.VirtualSystemSplashActivity", LauncherComponents.LIFECYCLE_INFO, "onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppLogger.debugWithLifeCycle("Privacy.VirtualSystemSplashActivity", LauncherComponents.LIFECYCLE_INFO, "onRestart");
        // On restart the enter transition is applied again and the content bitmap is refreshed
        // from the running launcher.
        restarted = true;
        overridePendingTransition(R.anim.app_enter, R.anim.app_exit);
        if (isVirtualSystemRunning()) {
            animContainer.setContentBitmap(VirtualSystemLauncher.getInstance().getContentBitmap());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int animationAction = 0;
        try {
            animationAction = getIntent().getIntExtra("animation_action", 0);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Privacy.VirtualSystemSplashActivity", "get action_animation", e);
        }
        // Fold taskbar mode is applied on every resume except on the exit path, action 1.
        if (1 != animationAction) {
            applyFoldTaskBarMode();
        }
        AppLogger.debugWithLifeCycle("Privacy.VirtualSystemSplashActivity", LauncherComponents.LIFECYCLE_INFO, "onResume");
        // The check runs after resume completes: with no delay on supported devices and after 20
        // ms on others. The intent is read again at run time, so an intent delivered through
        // onNewIntent in the meantime is honored.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                int animationAction = 0;
                try {
                    animationAction = getIntent().getIntExtra("animation_action", 0);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable("Privacy.VirtualSystemSplashActivity", "get action_animation", e);
                }
                if (animationAction == 1) {
                    // The steps run in order: schedule the unbind alarm, restore the original
                    // launcher and start it, then mark the space launcher as unbinding. From then
                    // on isVirtualSystemRunning reports false, and finally the splash finishes.
                    UnbindAlarmScheduler.scheduleUnbindAlarm(VirtualSystemSplashActivity.this);
                    VirtualSystemUtil.restoreOriginalLauncher();
                    VirtualSystemUtil.startOriginalLauncher(VirtualSystemSplashActivity.this);
                    VirtualSystemLauncher vsl = VirtualSystemLauncher.getInstance();
                    if (vsl != null) {
                        vsl.setUnbinding(true);
                    }
                    finish();
                }
            }
        }, Utilities2.isAlwaysSupportedH() ? 0 : 20);

    }
}
