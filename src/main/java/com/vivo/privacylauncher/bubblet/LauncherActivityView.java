/*
 * Shows another app's activity inside a TextureView by rendering a virtual display onto the view's
 * surface texture and launching the item's component on that display. When the texture becomes
 * available, the view either reuses a display that VirtualDisplayManager already holds for its
 * item or creates and registers a new one. It then becomes that display's task listener and starts
 * the activity on it, and later size changes resize the display. Task callbacks from
 * LauncherVirtualDisplay drive OnLauncherActivityViewListener, and a task removal schedules a
 * delayed relaunch. setItemInfo has to run before the texture arrives, because the surface
 * callbacks read mItemInfo's component without a null check.
 */
package com.vivo.privacylauncher.bubblet;

import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.util.InputManagerHelper;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.thread.LightThreadManager;
import presenter.VirtualDisplayManager;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.lang.reflect.Field;

public class LauncherActivityView extends TextureView
        implements TextureView.SurfaceTextureListener, LauncherVirtualDisplay.TaskListener {
    private static final String TAG = "LauncherActivityView";

    /**
     * Reused buffer for getLocationInWindow, filled by both getActivityViewRect and
     * startWidgetActivity.
     */
    public final int[] location = new int[2];
    public LauncherVirtualDisplay mVirtualDisplay;
    public LauncherActivityViewInfo mItemInfo;
    public OnLauncherActivityViewListener mListener;
    public boolean mViewReady = false;
    /**
     * Set when the target task is created or first moved to front. It is reset on every launch in
     * startActivityOnDisplay, so the move-to-front fallback fires at most once per launch.
     */
    public boolean mTaskCreated = false;
    public Rect activityRect = null;
    /**
     * Only stored and returned here; nothing in this class applies it to drawing or input.
     */
    public float mScale = 1;

    public Context context;
    public Surface mSurface;
    public int widgetId;
    /**
     * Reflective handle on TextureView's layer field; while it is null, getBitmap always returns
     * null.
     */
    public Field mLayerField = null;
    /**
     * Texture kept after onSurfaceTextureDestroyed returns false. It is re-attached in
     * onAttachedToWindow and released in releaseView.
     */
    public SurfaceTexture mSurfaceTexture;
    public interface OnLauncherActivityViewListener {
        void onViewReady();

        void onViewRunning();

        void onViewRemoved();
    }

    public LauncherActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // A non-opaque view lets the content behind it show through transparent parts of the
        // activity.
        setOpaque(false);
        setSurfaceTextureListener(this);
        mLayerField = Utilities2.getTextureViewField("mLayer");
    }
    /**
     * The dpi of the default display, used both to create and to resize the virtual display.
     */
    private int getBaseDisplayDensity() {
        WindowManager wm = context.getSystemService(WindowManager.class);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }
    @Override
    public void onTaskRunning(int taskId, ActivityManager.RunningTaskInfo taskInfo) {
        AppLogger.debug(TAG,"onTaskRunning " + taskId);
        if (mListener != null) {
            mListener.onViewRunning();
        }
    }
    @Override
    public void onTaskMovedToFront2(int taskId, ActivityManager.RunningTaskInfo taskInfo) {
        if (!mTaskCreated) {  //onTaskCreated may not be called sometimes
            AppLogger.debug(TAG,"onTaskMovedToFront onTaskCreated not called");
            if (mListener != null) {
                mListener.onViewReady();
            }
            mTaskCreated = true;
        }
    }
    @Override
    public void onTaskRemoved2(int taskId, ActivityManager.RunningTaskInfo taskInfo) {
        AppLogger.verbose(TAG, "onLauncherActivityViewTaskRemoved " + taskId);
        if (mListener != null) {
            mListener.onViewRemoved();
        }
        // A relaunch is tried only while a display is still held. In test mode, or when the
        // launcher or its handler is absent, the removed task stays gone.
        if (mVirtualDisplay  != null){
            boolean useTest = VirtualSystemLauncher.getInstance()!=null && VirtualSystemLauncher.getInstance().isTestMode();
            AppLogger.debug(TAG,"TaskStackListenerImpl:----onTaskRemoved taskInfo tryOpen" + LauncherActivityView.this + "::" + useTest);
            if (!useTest && VirtualSystemLauncher.getInstance()!=null && VirtualSystemLauncher.getInstance().getHandler()!=null) {
                // The 100 ms delay posts the relaunch after the current removal callback
                // completes, instead of starting the activity inside it.
                VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reopen();
                    }
                }, 100);
            }
        }
    }

    public void setItemInfo(LauncherActivityViewInfo info) {
        // Null info, or info without a component, is ignored, so the view keeps its previous item
        // and widget id.
        if (info == null || info.getComponentName() == null) {
            return;
        }
        this.mItemInfo = info;
        widgetId = mItemInfo.getAppWidgetId();
    }
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLogger.debug(TAG,"dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    public final void initVirtualDisplay(Surface surface, int width, int height) {
        // Guards against a second display: only one per view, and later calls do nothing while one
        // is held.
        if (mVirtualDisplay != null) {
            AppLogger.debug(TAG,"initVirtualDisplay: initialize only one time.");
            return;
        }
        // The name comes from the view's identity hash, so it is never empty and differs per live
        // instance in the common case.
        String vdName = System.identityHashCode(LauncherActivityView.this)+"";
        int baseDisplayDensity = getBaseDisplayDensity();
        // Bad inputs, such as a zero-size texture, leave mVirtualDisplay null; both surface
        // callbacks check for null afterwards and stop.
        if (surface == null  || width <= 0 || height <= 0 || TextUtils.isEmpty(vdName) || baseDisplayDensity <= 0) {
            AppLogger.debug(TAG, "createVirtualDisplay error, suface " + surface + "; " + "width " + width + "; height " + height + ";density " + baseDisplayDensity + ";name " + vdName);
            mVirtualDisplay = null;
            return;
        }
        mVirtualDisplay = new LauncherVirtualDisplay(vdName, baseDisplayDensity, surface, width, height);
    }

    public boolean isSlideSupported(){
        boolean result = mItemInfo != null && !mItemInfo.isDefaultType();
        AppLogger.debug(TAG, "isSupportSlide " + result + "; " + mItemInfo);
        return result;
    }
    public boolean isTaskRunning() {
        return mVirtualDisplay != null && mVirtualDisplay.isTaskRunning();
    }
    /**
     * The rectangle is in window coordinates. For example, a view at window position (100, 200)
     * sized 300x400 yields (100, 200, 400, 600). The same Rect instance is reused, so a caller
     * holding it sees later updates.
     */
    public Rect getActivityViewRect() {
        if (activityRect == null){
            activityRect = new Rect();
        }
        getLocationInWindow(location);
        activityRect.left = location[0];
        activityRect.top = location[1];
        activityRect.right = activityRect.left + getWidth();
        activityRect.bottom = location[1] + getHeight();
        return activityRect;
    }
    @Override
    public Bitmap getBitmap(Bitmap bitmap) {
        // Only read back the content once the view's layer exists.
        if (mLayerField != null) {
            try {
                // The layer is null until the view has a hardware layer; in that case the method
                // returns null instead of reading back pixels.
                Object layer = mLayerField.get(LauncherActivityView.this);
                if (layer != null){
                    return super.getBitmap(bitmap);
                }
            } catch (Exception e) {
                AppLogger.debugWithThrowable(TAG,"getBitmap error ", e);
            }
        }
        return null;
    }

    public ItemInfo getInfo() {
        return mItemInfo;
    }

    public float getLauncherActivityViewScale() {
        return mScale;
    }

    public ComponentName getTargetComponentName() {
        return mItemInfo != null ? mItemInfo.getComponentName() : null;
    }

    public LauncherVirtualDisplay getVirtualDisplay() {
        return mVirtualDisplay;
    }

    public int getVirtualDisplayId() {
        // Returns -1 when no display exists, for example before the texture is available or after
        // releaseView.
        int id = mVirtualDisplay == null ? -1 : mVirtualDisplay.getDisplayId2();
        AppLogger.debug(TAG,"current virtualDisplayId " + id);
        return id;
    }

    public final void onActivityViewReady(LauncherActivityView view) {
        AppLogger.debug(TAG,"onLauncherActivityViewReady " + view + "; currentThread "
                + Thread.currentThread().getName());
        // The flag is set on the first call only; the widget activity is started on every call.
        if (!mViewReady) {
            mViewReady = true;
        }
        startWidgetActivity();
    }

    public final void onActivityViewVisibleChanged(int visible) {
        AppLogger.debug(TAG, "onActivityViewVisibleChanged " + visible);
    }

    public final void startWidgetActivity() {
        AppLogger.debug(TAG, "open " + getVirtualDisplayId() + ";" + mItemInfo + "; " + (mItemInfo != null ? (mItemInfo.getProviderName()) : "mItemInfo is null"));
        // Nothing is launched unless the item, its component and its provider are all present.
        if (mItemInfo == null || mItemInfo.getComponentName() == null || mItemInfo.getProviderName() == null) {
            return;
        }
        // This local comes from the item info and shadows the field, so a value set only through
        // updateWidgetId is not what gets sent.
        int widgetId = mItemInfo.getAppWidgetId();
        // The request code is this view's hash code, so each view instance tags its launches with
        // its own value.
        final int requestCode = this.hashCode();
        AppLogger.debug(TAG,"startActivity:" + widgetId);
        Intent intent = mItemInfo.getIntent();
        intent.setComponent(mItemInfo.getComponentName());
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("provider", mItemInfo.getProviderName());
        // Same rectangle computation as getActivityViewRect; the activity receives the view's
        // window area in the "locationArea" extra.
        if (activityRect == null){
            activityRect = new Rect();
        }
        getLocationInWindow(location);
        activityRect.left = location[0];
        activityRect.top = location[1];
        activityRect.right = activityRect.left + getWidth();
        activityRect.bottom = location[1] + getHeight();
        intent.putExtra("fromLauncher",true);
        intent.putExtra("locationArea",activityRect);
        // Without FLAG_ACTIVITY_SINGLE_TOP, an instance already on top is not reused through
        // onNewIntent.
        intent.removeFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityOnDisplay(intent);
        AppLogger.debug(TAG,"startActivity:" + intent + ";" + mItemInfo);
    }

    /**
     * Zero animation resources give a launch with no custom transition. This assumes
     * mVirtualDisplay is non-null, which startActivityOnDisplay checks before calling.
     */
    public final ActivityOptions makeActivityOptions() {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), 0, 0);
        int displayId = mVirtualDisplay.getDisplayId2();
        AppLogger.debug(TAG,"current displayId " + displayId);
        options.setLaunchDisplayId(displayId);
        return options;
    }


    public void releaseView() {
        // When the launcher asks to keep activity views, nothing is released, not even the kept
        // texture.
        if (VirtualSystemLauncher.getInstance()!=null && VirtualSystemLauncher.getInstance().shouldKeepActivityViews()){
            return;
        }
        // The kept texture is released even when no display exists.
        if (mSurfaceTexture!=null){
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if(mVirtualDisplay == null) {
            AppLogger.debug(TAG,"trying to release container that is not initialized.");
            return;
        }
        AppLogger.debug(TAG,"release " + mItemInfo.getTitle());
        // Releasing also unregisters the task listener. Removing the item's presenter from the
        // manager means the next surface callback creates a fresh display instead of reusing this
        // one.
        mVirtualDisplay.release();
        VirtualDisplayManager.getInstance().removeVirtualDisplay(mItemInfo);
        mVirtualDisplay = null;
    }

    /**
     * Called from the delayed task-removal path; it repeats the full launch with freshly computed
     * extras.
     */
    public void reopen() {
        startWidgetActivity();
    }

    public final void startActivityOnDisplay(Intent intent) {
        if (mVirtualDisplay == null) {
            AppLogger.debug(TAG,"start activity error: ActivityView is not ready, virtualDisplay= null");
            return;
        }
        final ActivityOptions options = makeActivityOptions();
        AppLogger.debug(TAG,"startActivity " + intent.hashCode() + ":" + options.hashCode());
        // Reset before the launch is posted, so a callback for the new task can mark it created
        // again.
        mTaskCreated = false;
        // The launch runs on LightThreadManager's thread. Failures are only logged, with no retry.
        LightThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    getContext().startActivity(intent,options.toBundle());
                } catch (Exception e) {
                    AppLogger.debugWithThrowable(TAG,"startActivity error, ", e);
                }
            }
        });
    }
    public void updateWidgetId(int widgetId){
        // The field is updated even when the item is incomplete; the persisted item changes only
        // when component and provider exist.
        this.widgetId = widgetId;
        if (mItemInfo ==null||mItemInfo.getComponentName()==null||mItemInfo.getProviderName()==null){
            return;
        }
        // Clones are passed to updateItem, so the attributes and location the item currently holds
        // are not modified in place.
        ItemAttribute attributes = mItemInfo.getAttributes().clone();
        ItemLocation location = mItemInfo.getLocation().clone();
        attributes.setAppWidgetId(widgetId);
        AppLogger.debug(TAG, "updateWidgetId= " + widgetId);
        mItemInfo.updateItem(context,location,attributes);
    }

    //--------------------------TextureView.SurfaceTextureListener------------------------
    @Override
    public void onAttachedToWindow() {
        AppLogger.debug(TAG,"onAttachedToWindow: "+ (mSurfaceTexture == null));
        super.onAttachedToWindow();
        // Putting back the texture kept at destroy lets the display keep drawing into the same
        // buffer after re-attach, without creating a new display.
        if (mSurfaceTexture != null) {
            setSurfaceTexture(mSurfaceTexture);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes replace the measured size, so the view takes the full spec size in
        // every measure mode.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // When we get surfaceCreated initialize virtual display.
        mSurface = new Surface(surface);
        // A display already registered for this item, for example by an earlier view, is reused
        // instead of creating a new one.
        mVirtualDisplay = VirtualDisplayManager.getInstance().getPresenterFor(mItemInfo);
        AppLogger.debug(TAG, "onSurfaceTextureAvailable, mVirtualDisplay " + mVirtualDisplay + "; " + width+ "; height " + height);
        if (mVirtualDisplay == null) {
            // New-display path: create, bind listener and target, register with the manager, then
            // launch the activity.
            initVirtualDisplay(mSurface, width, height);
            if (mVirtualDisplay == null) {
                return;
            }
            mVirtualDisplay.setListener(this);
            mVirtualDisplay.setTargetComponent(mItemInfo.getComponentName());
            VirtualDisplayManager.getInstance().putPresenter(mItemInfo, mVirtualDisplay);
            onActivityViewReady(this);

        }else {
            // Reuse path: redirect output to the new surface, match the new size and rebind the
            // listener. Ready is reported without starting the activity again.
            mVirtualDisplay.setSurface(mSurface);
            mVirtualDisplay.resize(width, height, getBaseDisplayDensity());
            mVirtualDisplay.setListener(this);
            mVirtualDisplay.setTargetComponent(mItemInfo.getComponentName());
            if (mListener!=null)mListener.onViewReady();
        }
        if (mVirtualDisplay!=null){
            // Has no effect, because LauncherVirtualDisplay.setVisible does nothing.
            mVirtualDisplay.setVisible(true);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AppLogger.debug(TAG,"onSurfaceTextureDestroyed: surface = "+surface);
        // Keeping the texture and returning false tells TextureView not to release it, so
        // onAttachedToWindow can re-attach it.
        mSurfaceTexture = surface;
        if (VirtualSystemLauncher.getInstance()!=null){
            VirtualSystemLauncher.getInstance().onActivityViewSurfaceDestroyed();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        AppLogger.debug(TAG, "onSurfaceTextureSizeChanged, mVirtualDisplay " + mVirtualDisplay + "; " + width + "; height " + height + ";mSurface " + mSurface);
        // If the available callback could not create a display, for example because the size was
        // zero, a size change retries creation with the new dimensions.
        if (mVirtualDisplay!=null){
            mVirtualDisplay.resize(width,height,getBaseDisplayDensity());
        }else {
            if (mSurface==null){
                mSurface = new Surface(surface);
            }
            initVirtualDisplay(mSurface, width, height);
            if (mVirtualDisplay == null) {
                return;
            }
            mVirtualDisplay.setListener(this);
            mVirtualDisplay.setTargetComponent(mItemInfo.getComponentName());
            VirtualDisplayManager.getInstance().putPresenter(mItemInfo, mVirtualDisplay);
            onActivityViewReady(this);
        }
        if (mVirtualDisplay!=null){
            mVirtualDisplay.setVisible(true);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    //------------------------Callback from LauncherVirtualDisplay---------------------------

    @Override
    public void onTaskCreated(int taskId, ComponentName componentName) {
        AppLogger.debug(TAG, "onTaskCreated taskId " + taskId + ";componentName " + componentName);
        mTaskCreated = true;
        if (mListener != null) {
            mListener.onViewReady();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppLogger.debug(TAG, "onTouchEvent " + event);
        // Touches are consumed even with no display, so they never reach views behind this one.
        if (mVirtualDisplay == null) {
            return true;
        }
        // The event is rebuilt with the virtual display's id and pushed with the target component
        // and widget id, so it lands on the hosted activity.
        MotionEvent sourcedEvent = InputManagerHelper.obtainSourcedEvent(event, mVirtualDisplay.getDisplayId2());
        VirtualDisplayManager.getInstance().pushMotionEvent(getTargetComponentName(),sourcedEvent,widgetId);
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Forwarded only after the task exists; the handler only logs.
        if (mTaskCreated) {
            onActivityViewVisibleChanged(visibility);
        }
    }

    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only fully transparent or negative alpha values are logged.
        if (Float.compare(alpha, 0) <= 0) {
            AppLogger.verbose(TAG, "activityView setAlpha " + alpha);
        }
    }

    public void setLauncherActivityViewScale(float scale) {
        this.mScale = scale;
    }

    public void setOnLauncherActivityViewListener(OnLauncherActivityViewListener listener) {
        this.mListener = listener;
    }
}
