/*
 * Shows an activity running on a virtual display inside this TextureView. When the surface texture
 * becomes available or changes size, the view reuses the display held by VirtualDisplayManager or
 * creates a LauncherVirtualDisplay on a Surface wrapping the texture. It then registers itself as
 * that display's task listener and starts launchComponent on it. Touches are re-sourced to the
 * display id and pushed through VirtualDisplayManager together with launchComponent and widgetId.
 * startActivityOnDisplay clears taskCreated before each launch, and the task callbacks set it
 * again.
 */
package com.vivo.privacylauncher.bubblet;

import app.launcher.util.InputManagerHelper;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.log2.AppLogger;
import app.thread.LightThreadManager;

import presenter.VirtualDisplayManager;

public class VirtualActivityView extends TextureView
  implements LauncherVirtualDisplay.TaskListener, TextureView.SurfaceTextureListener
{
  private static final String TAG = "WindowActivityView";
  public Context context;
  /**
   * Null until initVirtualDisplay succeeds or the shared display is taken from
   * VirtualDisplayManager, and reset to null by releaseVirtualDisplay; getVirtualDisplayId reports
   * -1 while it is null.
   */
  public LauncherVirtualDisplay virtualDisplay;
  /**
   * Wraps the current SurfaceTexture; onSurfaceTextureDestroyed releases it and sets it to null.
   */
  public Surface surface;
  public ComponentName providerComponent;
  /**
   * openActivity launches nothing unless both launchComponent and providerComponent are set.
   */
  public ComponentName launchComponent;
  public int widgetId;
  public Bundle extras;
  public boolean ready;
  /**
   * Cleared just before each launch; set by onTaskCreated, or by onTaskMovedToFront2 when the
   * creation callback was missed.
   */
  public boolean taskCreated;


  protected VirtualActivityView()
  {
    super(null);
  }

  /**
   * Reads the default display's density so that creation and every resize use the same dpi as the
   * physical screen.
   */
  private int getBaseDisplayDensity() {
    WindowManager windowManager = this.context.getSystemService(WindowManager.class);
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    return metrics.densityDpi;
  }

  @Override
  public void onTaskRunning(int taskId, ActivityManager.RunningTaskInfo taskInfo) {
    AppLogger.debug(TAG, "onTaskRunning " + taskId );
  }

  /**
   * Fallback: a task reported as moved to front counts as created even if onTaskCreated never
   * arrived for this launch.
   */
  @Override
  public void onTaskMovedToFront2(int taskId, ActivityManager.RunningTaskInfo taskInfo) {
    if (!taskCreated) {
      AppLogger.debug(TAG, "onTaskMovedToFront onTaskCreated not called");
      taskCreated = true;

    }
  }

  /**
   * Only logs; tryOpen is true when a VirtualSystemLauncher instance exists and reports itself in
   * the foreground.
   */
  @Override
  public void onTaskRemoved2(int taskId, ActivityManager.RunningTaskInfo taskInfo) {
    AppLogger.debugWithCallers(TAG, "onLauncherActivityViewTaskRemoved " + taskId);
    if (virtualDisplay != null) {
      boolean tryOpen = VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isForeground();
      AppLogger.debug(TAG, "TaskStackListenerImpl:----onTaskRemoved taskInfo tryOpen " + this + "::" + tryOpen);
    }
  }



  /**
   * Detaches from the drag layer first, then releases the display, which also clears the manager's
   * shared presenter, and finally hides the view.
   */
  public void close() {
    AppLogger.debug(TAG, "close");
    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
    if (launcher != null) {
      FrameLayout container = launcher.getDragLayer();
      if (container != null) {
        container.removeView(this);
      }
    }
    releaseVirtualDisplay();
    setVisibility(View.GONE);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    AppLogger.debug(TAG, "dispatchKeyEvent " + event);
    return super.dispatchKeyEvent(event);
  }


  /**
   * Keeps a single display per view. With a null surface, a width or height of 0, or a density of
   * 0, it only logs and leaves virtualDisplay null, so callers skip the listener and launch steps.
   * The display name is this view's identity hash.
   */
  public final void initVirtualDisplay(Surface surface, int width, int height) {
    if (this.virtualDisplay != null) {
      AppLogger.debug(TAG, "initVirtualDisplay: initialize only one time.");
      return;
    }
    int scaledDensity = getBaseDisplayDensity();
    final String virtualActivityViewName = String.valueOf(System.identityHashCode(this));
    if (surface != null && width > 0 && height > 0 &&
            !TextUtils.isEmpty(virtualActivityViewName) && scaledDensity > 0) {
      this.virtualDisplay = new LauncherVirtualDisplay(virtualActivityViewName, scaledDensity, surface, width, height);
    } else {
      AppLogger.debug(TAG, "createVirtualDisplay error, " + "suface " + surface + "; width " + width +
              "; height " + height + ";density " + scaledDensity + ";name " + virtualActivityViewName);
      this.virtualDisplay = null;
    }
  }




  /**
   * The ready flag is only ever switched on, while openActivity runs on every call, so each
   * successful display creation launches the activity again.
   */
  public final void onLauncherActivityViewReady(VirtualActivityView activityView) {
    AppLogger.debug(TAG, "onLauncherActivityViewReady " + activityView +
            "; currentThread " + Thread.currentThread().getName());
    if (!this.ready) {
      this.ready = true;
    }
    openActivity();
  }

  public final void openActivity() {
    AppLogger.debug(TAG, "open " + this.getVirtualDisplayId() + ";"
            + this.launchComponent + "; " + this.providerComponent);
    // Copies extras first and then writes the fixed keys, so widgetId, requestCode (this view's
    // hashCode), provider and fromLauncher override any same-named entries in extras.
    if (this.launchComponent != null && this.providerComponent != null) {
      AppLogger.debug(TAG, "startActivity:" + this.widgetId);
      Intent intent = new Intent();
      intent.setPackage(this.launchComponent.getPackageName());
      intent.setComponent(this.launchComponent);
      intent.putExtras(this.extras);
      intent.putExtra("widgetId", this.widgetId);
      intent.putExtra("requestCode", this.hashCode());
      intent.putExtra("provider", this.providerComponent);
      intent.putExtra("fromLauncher", true);
      this.startActivityOnDisplay(intent);
      AppLogger.debug(TAG, "startActivity:" + intent);
    }
  }

  public int getVirtualDisplayId() {
    int virtualDisplayId = -1;
    if (this.virtualDisplay != null) {
      virtualDisplayId = this.virtualDisplay.getDisplayId2();
    }

    AppLogger.debug(TAG, "current virtualDisplayId " + virtualDisplayId);
    return virtualDisplayId;
  }

  /**
   * Uses animation resource id 0 for both enter and exit and targets the virtual display. It reads
   * virtualDisplay without a null check, so it relies on its caller, startActivityOnDisplay,
   * having checked it.
   */
  public final ActivityOptions createActivityOptions() {
    ActivityOptions options = ActivityOptions.makeCustomAnimation(this.context, 0, 0);
    int displayId = this.virtualDisplay.getDisplayId2();
    AppLogger.debug(TAG, "current displayId " + displayId);
    options.setLaunchDisplayId(displayId);
    return options;
  }

  /**
   * Clearing the manager's presenter here keeps a later onSurfaceTextureAvailable from picking up
   * the released display.
   */
  public final void releaseVirtualDisplay() {
    if (this.virtualDisplay == null) {
      AppLogger.debug(TAG, "trying to release container that is not initialized.");
    } else {
      this.virtualDisplay.release();
      VirtualDisplayManager.getInstance().clearActivityPresenter();
      this.virtualDisplay = null;
    }
  }

  public final void startActivityOnDisplay(final Intent intent) {
    if (this.virtualDisplay == null) {
      AppLogger.debug(TAG, "start activity error: ActivityView is not ready, virtualDisplay= null");
    } else {
      final ActivityOptions options = this.createActivityOptions();
      AppLogger.debug(TAG, "startActivity " + intent.hashCode() + ":" + options.hashCode());
      // Reset before posting so the task callbacks that follow mark this launch as created.
      this.taskCreated = false;
      // The start runs on a LightThreadManager thread. Exceptions are logged there and never reach
      // the caller.
      LightThreadManager.getInstance().post(new Runnable() {
        public void run() {
          try {
            VirtualActivityView.this.context.startActivity(intent, options.toBundle());
          } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "startActivity error, ", e);
          }

        }
      });
    }

  }


  public boolean onKeyDown(int keyCode, KeyEvent event) {
    AppLogger.debug(TAG, "onKeyDown " + event);
    return super.onKeyDown(keyCode, event);
  }

  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    AppLogger.debug(TAG, "onKeyLongPress " + event);
    return super.onKeyLongPress(keyCode, event);
  }

  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    AppLogger.debug(TAG, "onKeyMultiple " + event);
    return super.onKeyMultiple(keyCode, repeatCount, event);
  }

  public boolean onKeyShortcut(int keyCode, KeyEvent event) {
    AppLogger.debug(TAG, "onKeyShortcut " + event);
    return super.onKeyShortcut(keyCode, event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    AppLogger.debug(TAG, "onKeyUp " + event);
    return super.onKeyUp(keyCode, event);
  }

  /**
   * There are two paths. A display already held by VirtualDisplayManager gets the new surface, a
   * resize and this view as listener, but no new launch. Without one, a display is created,
   * published and the activity is opened. Either way a non-null display is made visible.
   */
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    this.surface = new Surface(surface);
    this.virtualDisplay = VirtualDisplayManager.getInstance().getActivityPresenter();
    AppLogger.debug(TAG, "onSurfaceTextureAvailable, mVirtualDisplay " + this.virtualDisplay +
            "; " + width + "; height " + height);
    if (this.virtualDisplay == null) {
      this.initVirtualDisplay(this.surface, width, height);
      if (this.virtualDisplay != null) {
        this.virtualDisplay.setListener(this);
        VirtualDisplayManager.getInstance().setPresenter(this.virtualDisplay);
        this.onLauncherActivityViewReady(this);
      }
    } else {
      this.virtualDisplay.setSurface(this.surface);
      this.virtualDisplay.resize(width, height, getBaseDisplayDensity());
      this.virtualDisplay.setListener(this);
    }

    if (this.virtualDisplay != null) {
      this.virtualDisplay.setVisible(true);
    }

  }

  /**
   * Releases only the Surface wrapper; the virtual display stays alive so a later texture can be
   * attached to it.
   */
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    AppLogger.debugWithCallers(TAG, "onSurfaceTextureDestroyed");
    if (this.surface != null) {
      this.surface.release();
      this.surface = null;
    }
    // Returning true tells TextureView to release the SurfaceTexture itself.
    return true;
  }

  /**
   * Also creates the display lazily when creation failed earlier. For example, if the texture
   * became available at 0x0, initVirtualDisplay refused it; a later change to 720x1280 creates the
   * display, registers it and launches the activity, reusing the existing Surface if there is one.
   */
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    AppLogger.debug(TAG, "onSurfaceTextureSizeChanged, mVirtualDisplay " + this.virtualDisplay + "; " + width +
            "; height " + height + ";mSurface " + this.surface);
    if (this.virtualDisplay != null) {
      this.virtualDisplay.resize(width, height, getBaseDisplayDensity());
    } else {
      if (this.surface == null) {
        this.surface = new Surface(surface);
      }
      this.initVirtualDisplay(this.surface, width, height);
      if (this.virtualDisplay != null) {
        this.virtualDisplay.setListener(this);
        VirtualDisplayManager.getInstance().setPresenter(this.virtualDisplay);
        this.onLauncherActivityViewReady(this);
      }
    }

    if (this.virtualDisplay != null) {
      this.virtualDisplay.setVisible(true);
    }

  }

  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  /**
   * The display reports the started task here, confirming the launch made by
   * startActivityOnDisplay.
   */
  public void onTaskCreated(int taskId, ComponentName componentName) {
    AppLogger.debug(TAG, "onTaskCreated taskId " + taskId + ";componentName " + componentName);
    this.taskCreated = true;
  }

  public boolean onTouchEvent(MotionEvent ev) {
    // Re-target the touch event to the virtual display before forwarding it.
    AppLogger.debug(TAG, "onTouchEvent " + ev);
    // Touches are consumed even with no display, so they never fall through to normal view
    // handling.
    if (this.virtualDisplay == null) {
      return true;
    }
    MotionEvent event = InputManagerHelper.obtainSourcedEvent(ev, this.virtualDisplay.getDisplayId2());
    VirtualDisplayManager.getInstance().pushMotionEvent(this.launchComponent, event, this.widgetId);
    return true;
  }

  /**
   * Logs only, alongside taskCreated for tracing.
   */
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    AppLogger.debug(TAG, "onVisibilityChanged visibility " + visibility + ";changedView "
    + changedView + ";task created " + taskCreated);
  }
}
