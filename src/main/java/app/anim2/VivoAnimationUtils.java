/*
 * Tracks the state of app launch and return-to-home transitions for the launcher and turns it into
 * a thumbnail transition request to the window manager. onIconClicked records the tapped icon's
 * position, view and item. On resume, onLauncherResume asks shouldOverrideNewTransition whether a
 * custom transition is allowed. If it is, updateReturnAppPosition finds the icon of the most
 * recent task, overrideTransition picks an icon or screen-centre start point, and
 * overridePendingThumbTransition sends it through reflection. A delayed resetTransitionState then
 * clears the per-launch fields. All of this shares the fields of one lazily created singleton, and
 * init must run so the animation scales follow system settings.
 */
package app.anim2;

import items.ItemBase;

import app.anim.listener.TipsFrameAnim;

import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import app.windowmanager.IconRedrawReflection;

import app.anim3.FlyInController;

import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;

import app.windowmanager.ActivityManagerReflection;

import app.services.SystemServiceCache;

import app.workspace.VirtualCellLayoutPresenter;

import app.launcher.chain.ResponsibilityChainManager;

import garvirix.GarviRixIcon;

import app.display.DisplayUtil;

import app.log2.AppLogger;

import app.feature.LauncherEnvironment;

import com.android.launcher3.DeviceProfile;

import app.thread.HeavyWorkExecutor;

import app.perf.PerfBoostManager;

import launcher.collection.VirtualSystemLauncherModel;

import launcher.collection.ItemList2;

import launcher.layout.LauncherDimens;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IRemoteCallback;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.IWindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivoAnimationUtils {
    /**
     * Global animator duration scale, defaulting to 1; registerLauncherConfig and the settings
     * observer refresh it on the heavy work executor.
     */
    public float animatorDurationScale = 1.0f;
    public Bitmap bgImage = null;
    /**
     * Real display bounds filled by initGraphicBuffer; they size the render node and supply the
     * left/top offset that overrideTransition adds to startPosition once.
     */
    public Rect bitmapRect = new Rect();
    public ComponentName bgAppComponent = null;
    public final String coldAnimDir = "icons/cold/anim/";
    public final String defaultAnimDir = "icons/anim/";
    public final String neutralAnimDir = "icons/neutral/anim/";
    /**
     * One observer serves both settings URIs registered in registerLauncherConfig, so a change to
     * either scale reaches the same handler.
     */
    public ContentObserver settingsObserver = new AnimationScaleObserver(new Handler());
    public boolean hasPendingFlagL = false;
    /**
     * Recomputed by updateHotseatOffset whenever setLauncherScale runs.
     */
    public float hotseatOffset;
    public View clickedAppView = null;
    public ItemInfo clickedAppInfo = null;
    /**
     * Set when the tapped or returning item sits in a container with id zero or above. It is
     * cleared after each overrideTransition that sends a request and by resetTransitionState.
     */
    public boolean hasPendingTarget = false;
    public float launcherScale;
    /**
     * Screen coordinates of the icon the transition starts from, written by onIconClicked or
     * updateReturnAppPosition and read by overrideTransition.
     */
    public int[] startPosition = new int[2];
    /**
     * Icon of the tapped or matched item, used when overrideTransition gets no bitmap argument;
     * resetTransitionState clears it.
     */
    public Bitmap iconBitmap = null;
    public boolean hasValidId = false;
    public boolean isBgAppCompSet = false;
    public boolean isLauncherTarget = false;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    public static volatile VivoAnimationUtils instance;
    public boolean isReturning = false;
    public boolean isSpecialAppType = false;
    /**
     * Images moved by updateOverlayTranslation; all of them get the same translation and
     * visibility.
     */
    public ArrayList<ImageView> overlayImages = new ArrayList<>();
    public View pendingView = null;
    public int animDuration = 300;
    /**
     * When true, overrideTransition adds bitmapRect.left and top to startPosition and then clears
     * the flag, so the offset is applied only once per recorded position.
     */
    public boolean needAdjustStartPosition = false;
    public boolean recentsActivityShown;
    /**
     * Requests a transition from the screen centre instead of an icon; overrideTransition consumes
     * and clears it.
     */
    public boolean shouldBackToCenterOfScreen = false;
    /**
     * One-shot veto: while this is false, shouldOverrideNewTransition returns false once and sets
     * it back to true.
     */
    public boolean shouldOverrideNewTransition = true;
    public boolean shouldUseNewAppAnim = true;
    public float transitionAnimScale = 1.0f;
    public boolean xSpaceVerifyResume = false;
    /**
     * Graphic buffer handle built once in initGraphicBuffer and passed to the window manager on
     * every thumbnail transition; it stays null if that setup throws.
     */
    public Object graphicBufferHandle = null;
    /**
     * Callback handed to the window manager with each transition request; it only logs that a
     * result arrived.
     */
    public final IRemoteCallback remoteCallback = new IRemoteCallback.Stub() {
        @Override
        public void sendResult(Bundle bundle) {
            AppLogger.debug("Launcher.VivoAnimationUtils", "mCallback sendResult");
        }
    };
    public boolean skipRecentComp = false;
    public final String warmAnimDir = "icons/warm/anim/";
    public static final PathInterpolator interpolator = new PathInterpolator(0.42f, 0.0f, 0.12f, 1.0f);

    // Re-reads the animation scales when the global settings change
    class AnimationScaleObserver extends ContentObserver {
        AnimationScaleObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // The change is handled on the heavy work executor. Both scales are re-read whichever
            // of the two URIs fired, with 1 as the default when a setting is absent, and a failure
            // only logs.
            HeavyWorkExecutor.runOrPost(new Runnable() {
                @Override
                public void run() {
                    String URIString = uri.toString();
                    if (!TextUtils.isEmpty(URIString) && LauncherApplication.getInstance() != null) {
                        try {
                            ContentResolver resolver = LauncherApplication.getInstance().getContentResolver();
                            if (URIString.contains("transition_animation_scale") || URIString.contains("animator_duration_scale")) {
                                VivoAnimationUtils.this.animatorDurationScale = Settings.Global.getFloat(resolver, "animator_duration_scale", 1.0f);
                                VivoAnimationUtils.this.transitionAnimScale = Settings.Global.getFloat(resolver, "transition_animation_scale", 1.0f);
                                AppLogger.debug("Launcher.VivoAnimationUtils", "onChange mTransitionAnimationScale is " + VivoAnimationUtils.this.transitionAnimScale + ", mAnimatorDurationScale:" + VivoAnimationUtils.this.animatorDurationScale);
                            }
                        } catch (Exception e) {
                            AppLogger.errorWithThrowable("Launcher.VivoAnimationUtils", "ex0: ", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * The unsynchronized first read keeps the common path cheap, and the second check inside the
     * lock stops two threads from each creating an instance.
     */
    public static VivoAnimationUtils getInstance() {
        if (instance == null) {
            synchronized (VivoAnimationUtils.class) {
                if (instance == null) {
                    instance = new VivoAnimationUtils();
                }
            }
        }
        return instance;
    }

    public VivoAnimationUtils() {
        // The graphic buffer is prepared at construction, so it exists before any transition call
        // can use it.
        initGraphicBuffer();
    }

    /**
     * Clears the per-launch fields; onLauncherResume schedules this after the transition delay.
     * startPosition, clickedAppView, isLauncherTarget and the centre flag are not touched here.
     */
    public void resetTransitionState() {
        this.iconBitmap = null;
        this.hasValidId = false;
        this.isSpecialAppType = false;
        this.hasPendingTarget = false;
        this.bgAppComponent = null;
        this.isBgAppCompSet = false;
    }

    public float getAnimatorScale() {
        return this.animatorDurationScale;
    }

    public boolean isWorkspaceAnimating() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        return launcher != null && launcher.getWorkspace() != null && launcher.getWorkspace().isWorkspaceAnimating();
    }

    /**
     * The pending view and the clicked view/info exclude each other. A non-null pending view
     * clears both clicked fields, and the two setters below clear the pending view when given a
     * non-null value. Passing null here clears nothing else.
     */
    public void setPendingView(View view) {
        if (view != null) {
            setClickedAppView(null);
            setClickedAppInfo(null);
        }
        this.pendingView = view;
    }

    public void setClickedAppView(View clickedAppView) {
        if (clickedAppView == null) {
            AppLogger.debugWithCallers("Launcher.VivoAnimationUtils", "setClickedAppView null");
        } else {
            this.pendingView = null;
        }
        this.clickedAppView = clickedAppView;
    }

    public void setClickedAppInfo(ItemInfo clickedAppInfo) {
        if (clickedAppInfo != null) {
            this.pendingView = null;
        }
        this.clickedAppInfo = clickedAppInfo;
    }

    public float getLauncherScale() {
        return this.launcherScale;
    }

    /**
     * Any change to the scale immediately recomputes hotseatOffset, so the two never disagree.
     */
    public void setLauncherScale(float scale) {
        this.launcherScale = scale;
        updateHotseatOffset();
    }

    /**
     * When true, a recents activity found as the base of the checked running or recent task blocks
     * the custom transition.
     */
    public void setSkipRecentComp(boolean isSkipRecentLauncher) {
        this.skipRecentComp = isSkipRecentLauncher;
    }

    /**
     * Prefers the product of IconRedrawReflection.getScale and the scale for the current
     * environment type. When Utilities2.isNonZero rejects that product, it falls back to
     * launcherScale minus 1: a launcher scale of 1.2 gives 0.2, and a scale of 1 gives 0.
     */
    public void updateHotseatOffset() {
        float scaleFactor = LauncherDimens.getScaleForType(LauncherEnvironment.getInstance().getCurrentScale());
        float offset = IconRedrawReflection.getScale() * scaleFactor;
        if (!Utilities2.isNonZero(offset)) {
            offset = (1.0f * this.launcherScale) - 1.0f;
            if (!Utilities2.isNonZero(offset)) {
                offset = 0.0f;
            }
        }
        this.hotseatOffset = offset;
    }

    /**
     * A hotseat of four or fewer columns uses scale 1, and wider ones use
     * HotseatCellLayout.shrinkScale. A missing launcher also gives 1.
     */
    public float getHotseatScale() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        return (launcher == null || launcher.getHotseat().getContent().getCellCountX() <= 4) ? 1.0f : HotseatCellLayout.shrinkScale;
    }

    /**
     * Consulted by shouldOverrideNewTransition; while true, no custom transition is requested.
     */
    public void setRecentsActivityShown(boolean z) {
        AppLogger.info("Launcher.VivoAnimationUtils", "setRecentsActivityIsShow isShow:" + z);
        this.recentsActivityShown = z;
    }

    public void setShouldOverrideNewTransition(boolean z) {
        this.shouldOverrideNewTransition = z;
    }

    /**
     * One-shot: the next shouldOverrideNewTransition call that gets past the earlier checks
     * returns false and clears this flag.
     */
    public void setXSpaceVerifyResume(boolean bool) {
        AppLogger.info("Launcher.VivoAnimationUtils", "setXSpaceVerifyResume isXSpaceVerifyResume:" + bool);
        this.xSpaceVerifyResume = bool;
    }

    /**
     * Runs its checks in a fixed order and returns false at the first one that blocks a custom
     * transition; only the override flag and xSpaceVerifyResume are consumed on the way. Reaching
     * the end returns true, including when the task queries throw.
     */
    public boolean shouldOverrideNewTransition() {
        if (!this.shouldOverrideNewTransition) {
            AppLogger.debug("Launcher.VivoAnimationUtils", " mShouldOverrideNewTranisition is false");
            this.shouldOverrideNewTransition = true;
            return false;
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            AppLogger.debug("Launcher.VivoAnimationUtils", " launcher is null ,so return");
            return false;
        } else if (this.xSpaceVerifyResume) {
            this.xSpaceVerifyResume = false;
            return false;
        } else if (this.recentsActivityShown) {
            AppLogger.debug("Launcher.VivoAnimationUtils", "RecentsActivity is shown");
            return false;
        } else if (launcher.getOverviewPanel() != null && launcher.getOverviewPanel().isShown()) {
            AppLogger.debug("Launcher.VivoAnimationUtils", "Recents is shown");
            return false;
        } else if (!this.shouldUseNewAppAnim) {
            AppLogger.debug("Launcher.VivoAnimationUtils", " mShouldUseNewAppAnim is false");
            return false;
        } else if (FlyInController.getInstance().getSystemKeyguardLocked()) {
            AppLogger.debug("Launcher.VivoAnimationUtils", "lock screen showing, should not override tranisition");
            return false;
        } else {
            try {
                ActivityManager activityManager = SystemServiceCache.getActivityManager();
                // Looks at up to five running tasks. If the top one is the launcher activity and
                // another task exists, the second task is tested instead, so the app just left is
                // what gets checked.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(5);
                if (runningTasks != null && runningTasks.size() > 0) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                    if (runningTaskInfo.baseActivity.equals(LauncherComponents.launcherActivity) && runningTasks.size() > 1) {
                        runningTaskInfo = runningTasks.get(1);
                    }
                    if (runningTaskInfo != null && LauncherComponents.isInCallUi(runningTaskInfo.baseActivity)) {
                        AppLogger.debug("Launcher.VivoAnimationUtils", runningTaskInfo.baseActivity.getClassName() + " is in AnimBaseActivityWhiteList , so return");
                        return false;
                    } else if (runningTaskInfo == null || (runningTaskInfo.baseActivity.equals(LauncherComponents.recentsActivity) && this.skipRecentComp)) {
                        AppLogger.debug("Launcher.VivoAnimationUtils", "the baseActivity is RECENT_COMP, so return");
                        return false;
                    }
                }
                // Then the most recent task from the reflection helper is tested with the same
                // in-call and recents rules, and a null first entry blocks the override.
                List<ActivityManager.RecentTaskInfo> recentTasks = ActivityManagerReflection.getRecentTasks(activityManager, 5, 9);
                if (recentTasks != null && recentTasks.size() > 0) {
                    ActivityManager.RecentTaskInfo info = recentTasks.get(0);
                    if (info == null) {
                        return false;
                    }
                    Intent intent = info.baseIntent;
                    if (LauncherComponents.isInCallUi(intent.getComponent())) {
                        AppLogger.debug("Launcher.VivoAnimationUtils", intent.getComponent() + " is in AnimBaseActivityWhiteList , so return");
                        return false;
                    } else if (intent.getComponent().equals(LauncherComponents.recentsActivity) && this.skipRecentComp) {
                        AppLogger.debug("Launcher.VivoAnimationUtils", "the baseIntent is RECENT_COMP, so return");
                        return false;
                    }
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable("Launcher.VivoAnimationUtils", "failed to get recent tasks, e: ", e);
            }
            return true;
        }
    }

    /**
     * Reads RecentTaskInfo's userId field by reflection and returns -1 if the field is missing or
     * cannot be read.
     */
    public final int getTaskUserId(ActivityManager.RecentTaskInfo recentTaskInfo) {
        int userId = -1;
        try {
            Field field = ActivityManager.RecentTaskInfo.class.getField("userId");
            field.setAccessible(true);
            return ((Integer) field.get(recentTaskInfo)).intValue();
        } catch (Exception e) {
            return userId;
        }
    }

    /**
     * Finds the icon of the most recent task so the return animation can land on it. A single
     * match copies its location and icon into startPosition and iconBitmap; otherwise the centre
     * flag may be set for overrideTransition. It stops early without a launcher, recent tasks,
     * workspace, hotseat or current page, or when the last launch was a special type.
     */
    public void updateReturnAppPosition() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            AppLogger.debug("Launcher.VivoAnimationUtils", "getReturnAppPosition mLauncher is null");
            return;
        }
        List<ActivityManager.RecentTaskInfo> recentTaskInfos;
        try {
            recentTaskInfos = ActivityManagerReflection.getRecentTasks(SystemServiceCache.getActivityManager(), 5, 11);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.VivoAnimationUtils", "failed to get recent tasks, e: ", e);
            recentTaskInfos = null;
        }
        if (recentTaskInfos == null || recentTaskInfos.size() <= 0) {
            return;
        }
        FrameLayout hotseat = launcher.getHotseat();
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        ActivityManager.RecentTaskInfo recentTaskInfo = recentTaskInfos.get(0);
        if (workspace == null || hotseat == null) {
            return;
        }
        CellLayout cellLayout = workspace.getPageAt(workspace.getCurrentPage());
        if (cellLayout == null || this.isSpecialAppType) {
            return;
        }
        ViewGroup shortcutsAndWidgets = cellLayout.getShortcutsAndWidgets();
        int childCount;
        if (shortcutsAndWidgets != null) {
            childCount = shortcutsAndWidgets.getChildCount();
        } else {
            childCount = 0;
        }
        ComponentName targetComp = recentTaskInfo.baseIntent.getComponent();
        int userId = getTaskUserId(recentTaskInfo);
        // When the top task is the app lock screen and a background component was recorded, that
        // component is matched instead; userId becomes 1 only if isBgAppCompSet is set.
        if (targetComp.equals(LauncherComponents.settingsAppLock) && this.bgAppComponent != null) {
            AppLogger.debug("Launcher.VivoAnimationUtils", "update bgAppComp");
            targetComp = this.bgAppComponent;
            if (this.isBgAppCompSet) {
                userId = 1;
            }
        }
        // After a launch into the children mode home activity, that activity is the target
        // whatever the top task is.
        if (this.isLauncherTarget) {
            targetComp = LauncherComponents.childrenModeHomeActivity;
        }
        ArrayList<VirtualAppInfo> targetInfos = new ArrayList<>();
        VirtualSystemLauncher.LauncherState launcherState = launcher.getState();
        if (launcherState == VirtualSystemLauncher.LauncherState.WORKSPACE) {
            // First match on the current page, then first match in the hotseat
            for (int j = 0; j < childCount; j++) {
                ViewGroup children = cellLayout.getShortcutsAndWidgets();
                if (children != null) {
                    View view = children.getChildAt(j);
                    if (view instanceof LauncherItemIcon && view.getTag() != null && view.getTag() instanceof VirtualAppInfo) {
                        VirtualAppInfo info = (VirtualAppInfo) view.getTag();
                        if (matchesInitInstance(userId, info, targetComp)) {
                            targetInfos.add(info);
                            break;
                        }
                    }
                }
            }
            int hotseatChildCount = hotseat.getChildCount();
            for (int j = 0; j < hotseatChildCount; j++) {
                View view = hotseat.getChildAt(j);
                if (view instanceof LauncherItemIcon && view.getTag() != null && view.getTag() instanceof VirtualAppInfo) {
                    VirtualAppInfo info = (VirtualAppInfo) view.getTag();
                    if (matchesInitInstance(userId, info, targetComp)) {
                        targetInfos.add(info);
                        break;
                    }
                }
            }
        } else if (launcherState == VirtualSystemLauncher.LauncherState.MENU) {
            for (int j = 0; j < childCount; j++) {
                ViewGroup children = cellLayout.getShortcutsAndWidgets();
                if (children != null) {
                    View view = children.getChildAt(j);
                    if (view instanceof LauncherItemIcon && view.getTag() != null && view.getTag() instanceof VirtualAppInfo) {
                        VirtualAppInfo info = (VirtualAppInfo) view.getTag();
                        if (matchesInitInstance(userId, info, targetComp)) {
                            targetInfos.add(info);
                            break;
                        }
                    }
                }
            }
        }
        // Exactly one match: the drag layer scale is reset to 1 before the icon's location is
        // read, and needAdjustStartPosition is set so overrideTransition adds the display origin.
        if (targetInfos.size() == 1) {
            VirtualAppInfo animInfo = targetInfos.get(0);
            TextView iconView = animInfo.getLauncherIcon();
            if (iconView == null) {
                return;
            }
            launcher.getDragLayer().setScaleX(1.0f);
            launcher.getDragLayer().setScaleY(1.0f);
            iconView.getLocationOnScreen(this.startPosition);
            this.iconBitmap = animInfo.getIcon();
            setClickedAppView(iconView);
            getInstance().setClickedAppInfo(animInfo);
            this.needAdjustStartPosition = true;
            this.shouldBackToCenterOfScreen = false;
            return;
        }
        // Two matches mean one on the page and one in the hotseat. Neither is used, and the method
        // falls through to the model search.
        if (targetInfos.size() > 1) {
            AppLogger.debug("Launcher.VivoAnimationUtils", "found more than one target");
        }
        // With no single icon on screen, any model item in a container with id zero or above that
        // matches marks the target pending. The workspace state then returns to the screen centre,
        // while a user folder clears the centre flag.
        if (hasMatchingInstance(recentTaskInfo, targetComp)) {
            this.hasPendingTarget = true;
            if (launcherState == VirtualSystemLauncher.LauncherState.USER_FOLDER) {
                this.shouldBackToCenterOfScreen = false;
                return;
            }
            if (launcherState == VirtualSystemLauncher.LauncherState.WORKSPACE) {
                this.shouldBackToCenterOfScreen = true;
                return;
            }
        }
        // Last resort: a centre return unless the top task is the component tested by
        // isNotUpslide.
        if (!this.isSpecialAppType && isNotUpslide(recentTaskInfo)) {
            this.shouldBackToCenterOfScreen = true;
        }
    }

    /**
     * Reports the dirty flag of the current page's presenter. It gives false when the launcher,
     * workspace, page or presenter is null.
     */
    public boolean isHintShowing() {
        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemWorkspace vWorkspace = VirtualSystemLauncher.getInstance().getWorkspace();
            if (vWorkspace != null) {
                CellLayout currentScreen = vWorkspace.getCurrentScreen();
                if (currentScreen != null) {
                    VirtualCellLayoutPresenter mCellLayoutPresenter = (VirtualCellLayoutPresenter) currentScreen.getPresenter();
                    if (mCellLayoutPresenter != null) {
                        return mCellLayoutPresenter.dirty;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves the overlay images against the workspace scroll. The offset is the page rank times
     * 1081 when the current page is dirty and holds the matching icon directly in the page;
     * otherwise it is 0. Example: rank 2 gives 2162, so at scrollX 2000 each image is visible with
     * translation 162. At rank 0 and scrollX 500 the translation is -500, and because scrollX is
     * at most 1081 the images are hidden.
     */
    public void updateOverlayTranslation(float scrollX) {
        VirtualSystemWorkspace vWorkspace;
        CellLayout currentScreen;
        VirtualCellLayoutPresenter presenter;
        float tipsOffsetX;
        if (VirtualSystemLauncher.getInstance() != null && (vWorkspace = VirtualSystemLauncher.getInstance().getWorkspace()) != null
                && (currentScreen = vWorkspace.getCurrentScreen()) != null
                && (presenter = (VirtualCellLayoutPresenter) currentScreen.getPresenter()).dirty) {
            ViewGroup container = presenter.getCellLayoutView();
            int childCount = container.getChildCount();
            tipsOffsetX = 0.0f;
            for (int i = 0; i < childCount; i++) {
                View view = container.getChildAt(i);
                if (view instanceof LauncherItemIcon) {
                    LauncherItemIcon item = (LauncherItemIcon) view;
                    // Tips icon placed directly on the desktop
                    if (item.getComponentName() != null && "com.vivo.Tips".equals(item.getComponentName().getPackageName())
                            && item.getPresenter() != null && item.getPresenter().getInfo() != null
                            && item.getPresenter().getInfo().getContainer() == -100L) {
                        tipsOffsetX = currentScreen.getScreenRank() * 1081;
                    }
                }
            }
        } else {
            tipsOffsetX = 0.0f;
        }
        ArrayList<ImageView> images = this.overlayImages;
        if (images != null && images.size() > 0) {
            for (int i = 0; i < this.overlayImages.size(); i++) {
                ImageView imageView = this.overlayImages.get(i);
                if (scrollX <= 1081.0f && tipsOffsetX - scrollX <= 0.0f) {
                    imageView.setVisibility(4);
                } else {
                    imageView.setVisibility(0);
                }
                imageView.setTranslationX(tipsOffsetX - scrollX);
            }
        }
    }

    /**
     * Through hidden framework classes, builds an empty render node the size of the real display,
     * records it at scale 1, renders it to a hardware bitmap and keeps that bitmap's graphic
     * buffer handle. Any missing class or method ends the attempt; the error is logged at debug
     * level and graphicBufferHandle stays null.
     */
    public final void initGraphicBuffer() {
        try {
            DisplayUtil.getRealBounds(DisplayUtil.getDefaultDisplay(LauncherApplication.getInstance()), this.bitmapRect);
            AppLogger.debug("Launcher.VivoAnimationUtils", "mBitmapRect width:" + this.bitmapRect.width() + ",height:" + this.bitmapRect.height());
            Class<?> renderNodeClazz = Class.forName("android.view.RenderNode");
            Class<?> displayListCanvasClazz = Class.forName("android.view.DisplayListCanvas");
            Class<?> threadedRendererClazz = Class.forName("android.view.ThreadedRenderer");
            Class[] clsArr = new Class[2];
            clsArr[0] = String.class;
            clsArr[1] = View.class;
            Method mRenderNodeCreateMethod = renderNodeClazz.getMethod("create", clsArr);
            Class[] clsArr2 = new Class[4];
            clsArr2[0] = Integer.TYPE;
            clsArr2[1] = Integer.TYPE;
            clsArr2[2] = Integer.TYPE;
            clsArr2[3] = Integer.TYPE;
            Method mRenderNodeSetRectMethod = renderNodeClazz.getMethod("setLeftTopRightBottom", clsArr2);
            Method mRenderNodeSetClipToBounds = renderNodeClazz.getMethod("setClipToBounds", new Class[]{Boolean.TYPE});
            Method mRenderNodeStartMethod = renderNodeClazz.getMethod("start", new Class[]{Integer.TYPE, Integer.TYPE});
            Method mDisplayListCanvasScaleMethod = displayListCanvasClazz.getMethod("scale", new Class[]{Float.TYPE, Float.TYPE});
            Method mRenderNodeEndMethod = renderNodeClazz.getMethod("end", new Class[]{displayListCanvasClazz});
            // Clip to bounds is turned off, and start and end bracket the recording; end must
            // receive the canvas that start returned.
            Object mNode = mRenderNodeCreateMethod.invoke(renderNodeClazz, new Object[]{"RecentsTransition", null});
            mRenderNodeSetRectMethod.invoke(mNode, new Object[]{Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(this.bitmapRect.width()), Integer.valueOf(this.bitmapRect.height())});
            mRenderNodeSetClipToBounds.invoke(mNode, new Object[]{Boolean.valueOf(false)});
            Object canvas = mRenderNodeStartMethod.invoke(mNode, new Object[]{Integer.valueOf(this.bitmapRect.width()), Integer.valueOf(this.bitmapRect.height())});
            mDisplayListCanvasScaleMethod.invoke(canvas, new Object[]{Float.valueOf(1.0f), Float.valueOf(1.0f)});
            mRenderNodeEndMethod.invoke(mNode, new Object[]{canvas});
            Method mCreateHardwareBitmap = threadedRendererClazz.getMethod("createHardwareBitmap", new Class[]{renderNodeClazz, Integer.TYPE, Integer.TYPE});
            this.graphicBufferHandle = Class.forName("android.graphics.Bitmap").getMethod("createGraphicBufferHandle", new Class[0]).invoke((Bitmap) mCreateHardwareBitmap.invoke(threadedRendererClazz, new Object[]{mNode, Integer.valueOf(this.bitmapRect.width()), Integer.valueOf(this.bitmapRect.height())}), new Object[0]);
        } catch (Exception e) {
            AppLogger.debugWithThrowable("Launcher.VivoAnimationUtils", "initGraphicBuffer Exception", e);
        }
    }

    /**
     * Looks up the window service through ServiceManager, wraps it as IWindowManager and invokes
     * overridePendingAppTransitionThumbFromLauncher with the shared buffer, the start point, the
     * isHome flag and remoteCallback among its arguments. Failures are logged, not rethrown.
     */
    public void overridePendingThumbTransition(VirtualSystemWorkspace workspace, Bitmap bm, int startX, int startY, boolean isHome, boolean animUp) {
        AppLogger.debug("Launcher.VivoAnimationUtils", "overridePendingAppTransitionThumbFromLauncherReflact, bitmap:" + (bm != null) + ",mClickedAppView:" + (this.clickedAppView != null) + ",width:" + startX + ",height:" + startY + ",leave:" + isHome + ",flag:" + animUp);
        try {
            Class<?> serviceManagerClazz = Class.forName("android.os.ServiceManager");
            Object winOm = serviceManagerClazz.getMethod("getService", new Class[]{String.class}).invoke(serviceManagerClazz, new Object[]{new String("window")});
            Class<?> windowManagerStubClazz = Class.forName("android.view.IWindowManager$Stub");
            Object windowManager = windowManagerStubClazz.getMethod("asInterface", new Class[]{IBinder.class}).invoke(windowManagerStubClazz, new Object[]{winOm});
            Method clazzSetAppVisibility = IWindowManager.class.getMethod("overridePendingAppTransitionThumbFromLauncher", new Class[]{Class.forName("android.hardware.HardwareBuffer"), Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, IRemoteCallback.class});
            clazzSetAppVisibility.invoke(windowManager, new Object[]{this.graphicBufferHandle, Integer.valueOf(startX), Integer.valueOf(startY), Boolean.valueOf(isHome), Boolean.FALSE, this.remoteCallback});
        } catch (IllegalStateException e) {
            AppLogger.error("Launcher.VivoAnimationUtils", "invoke IllegalStateException failed, " + e.toString());
        } catch (Exception e2) {
            AppLogger.errorWithThrowable("Launcher.VivoAnimationUtils", "invoke overridePendingAppTransitionThumb failed, ", e2);
        }
    }

    /**
     * Chooses the start point for the window transition. An icon view with non-zero size, and no
     * centre request, uses startPosition, first shifted once by bitmapRect's origin. A centre
     * request uses half the screen size after a 400 boost request: 1080 by 2400 gives 540, 1200.
     * With neither, nothing is sent and hasPendingTarget is kept.
     */
    public void overrideTransition(View view, boolean leave, Bitmap bitmap) {
        AppLogger.debug("Launcher.VivoAnimationUtils", "overrideTransition when enter 3rd app or back to launcher, leave: " + leave + ", mShouldBackToCenterOfScreen: " + this.shouldBackToCenterOfScreen + ", mNeedAdjustStartPosition :" + this.needAdjustStartPosition);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            // Arguments take precedence over the stored clicked view and icon bitmap;
            // onLauncherResume passes null for both.
            View overrideView = view != null ? view : this.clickedAppView;
            Bitmap bm = bitmap != null ? bitmap : this.iconBitmap;
            VirtualSystemWorkspace workspace = launcher.getWorkspace();
            int startX;
            int startY;
            if (overrideView != null && overrideView.getWidth() > 0 && overrideView.getHeight() > 0 && !this.shouldBackToCenterOfScreen) {
                if (this.needAdjustStartPosition) {
                    Rect rect = this.bitmapRect;
                    if (rect != null) {
                        this.needAdjustStartPosition = false;
                        int[] iArr = this.startPosition;
                        iArr[0] += rect.left;
                        iArr[1] += rect.top;
                    }
                }
                if (!LauncherEnvironment.getInstance().getDesktopConfigHelper().isRegisterAnimation()) {
                    startX = this.startPosition[0];
                    startY = this.startPosition[1];
                    overridePendingThumbTransition(workspace, bm, startX, startY, leave, !this.hasPendingTarget && !launcher.isTransitionBlocked());
                }
            } else if (this.shouldBackToCenterOfScreen) {
                startX = LauncherEnvironment.getInstance().getScreenWidth();
                startY = LauncherEnvironment.getInstance().getScreenHeight();
                this.shouldBackToCenterOfScreen = false;
                PerfBoostManager.getInstance().requestBoost(400);
                overridePendingThumbTransition(workspace, null, startX / 2, startY / 2, leave, !this.hasPendingTarget);
            } else {
                return;
            }
            this.hasPendingTarget = false;
        }
    }

    /**
     * On resume, when shouldOverrideNewTransition allows it, locates the return target and sends
     * the transition unless register animation is configured. It then schedules
     * resetTransitionState after 350 ms times the transition scale: 1 gives 350 ms, 0.5 gives 175
     * ms, and 0 posts it without delay.
     */
    public void onLauncherResume(VirtualSystemLauncher launcher) {
        if (launcher != null) {
            VivoAnimationUtils animUtils = getInstance();
            if (animUtils != null && animUtils.shouldOverrideNewTransition()) {
                if (!LauncherEnvironment.getInstance().getDesktopConfigHelper().isRegisterAnimation()) {
                    animUtils.updateReturnAppPosition();
                    animUtils.overrideTransition(null, false, null);
                }
                float transitionAnimDuration = 1.0f;
                try {
                    // Settings.Global.getFloat without a default throws when the value is unset;
                    // the catch then leaves the scale at 1.
                    transitionAnimDuration = Settings.Global.getFloat(launcher.getContentResolver(), "transition_animation_scale");
                } catch (Exception e) {
                    AppLogger.error("Launcher.VivoAnimationUtils", "can not get animation time");
                }
                if (launcher.getHandler() != null) {
                    launcher.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VivoAnimationUtils.this.resetTransitionState();
                        }
                    }, (long) ((int) (transitionAnimDuration * 350.0f)));
                }
            }
        }
    }

    /**
     * Records the tapped icon before its app starts so a later return can animate back to it. It
     * stores the location, view and info, and sets needAdjustStartPosition so overrideTransition
     * adds the display origin once.
     */
    public void onIconClicked(LauncherItemIcon view, Intent intent, Object obj, int[] location) {
        this.startPosition[0] = location[0];
        this.startPosition[1] = location[1];
        setClickedAppView(view);
        if (obj instanceof ItemInfo) {
            getInstance().setClickedAppInfo((ItemInfo) obj);
        }
        if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isRegisterAnimation()) {
            setReturning(true);
        }
        this.needAdjustStartPosition = true;
        this.shouldBackToCenterOfScreen = false;
        // Only this path sets isLauncherTarget; updateReturnAppPosition then targets the children
        // mode home activity.
        if (intent != null && LauncherComponents.childrenModeHomeActivity.equals(intent.getComponent())) {
            this.isLauncherTarget = true;
        }
        if (obj instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) obj;
            // Item types 40 and 41 mark the launch as special, which makes updateReturnAppPosition
            // return early and matchesInitInstance reject such items.
            if (info.getType() == 40 || info.getType() == 41) {
                this.isSpecialAppType = true;
            }
            this.iconBitmap = info.getIcon();
            // hasValidId is set for any container other than -100 and -101, and hasPendingTarget
            // only for container ids of zero or above. For example, -102 sets the first flag but
            // not the second.
            if (!(info.getContainer() == -100L || info.getContainer() == -101L)) {
                this.hasValidId = true;
            }
            if (info.getContainer() >= 0L) {
                this.hasPendingTarget = true;
            }
        }
    }

    /**
     * Matches an item to a task by package only, not by class, and by the init_instance extra.
     * User 999 needs the extra to be "1", user 0 needs it absent or "0", and any other user id
     * never matches. Items without an intent or component, and types 40 and 41, never match.
     */
    public boolean matchesInitInstance(int taskUserId, ItemInfo info, ComponentName targetComp) {
        if (info.getIntent() == null || targetComp == null) {
            return false;
        }
        if (info.getIntent() == null) {
            return false;
        }
        ComponentName componentName = info.getIntent().getComponent();
        if (componentName == null) {
            return false;
        }
        if (info.getType() == 40 || info.getType() == 41) {
            return false;
        }
        if (!targetComp.getPackageName().equals(componentName.getPackageName())) {
            return false;
        }
        String initAIntent = info.getIntent().getStringExtra("android.intent.extra.init_instance");
        if (taskUserId == 999) {
            return initAIntent != null && initAIntent.equals("1");
        }
        return taskUserId == 0 && (initAIntent == null || initAIntent.equals("0"));
    }

    /**
     * Searches every item in the model, not only visible icons, for a match whose container id is
     * zero or above. When a background component was recorded, the user id is forced to 999.
     */
    public final boolean hasMatchingInstance(ActivityManager.RecentTaskInfo recentTaskInfo, ComponentName targetComp) {
        VirtualSystemLauncherModel launcherModel = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
        if (launcherModel == null) {
            return false;
        }
        ItemList2<ItemInfo> allItems = launcherModel.getAllItems();
        for (int i = 0; i < allItems.size(); i++) {
            ItemInfo info = allItems.get(i);
            int taskUserId = getTaskUserId(recentTaskInfo);
            if (this.bgAppComponent != null && this.isBgAppCompSet) {
                taskUserId = 999;
            }
            if (matchesInitInstance(taskUserId, info, targetComp) && info.getContainer() >= 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a null task; otherwise true unless the task's base component is exactly the recents
     * activity named here.
     */
    public final boolean isNotUpslide(ActivityManager.RecentTaskInfo recentTaskInfo) {
        return recentTaskInfo == null || !recentTaskInfo.baseIntent.getComponent().equals(new ComponentName("com.vivo.upslide", "com.vivo.upslide.recent.RecentTaskActivity"));
    }

    /**
     * Replays each stored key-to-value entry through GarviRixIcon.updateBehaviorIconChange, then
     * empties the map so each entry is applied once.
     */
    public void applyStoredBadges(boolean isBootFirst) {
        HashMap<String, Integer> allBadges = LauncherEnvironment.getInstance().getIconAnimMap();
        if (allBadges != null && allBadges.size() > 0) {
            for (Map.Entry<String, Integer> entry : allBadges.entrySet()) {
                GarviRixIcon.updateBehaviorIconChange(entry.getKey(), entry.getValue().intValue(), isBootFirst);
            }
            LauncherEnvironment.getInstance().getIconAnimMap().clear();
        }
    }

    /**
     * Sends the same request code, 54, down the responsibility chain, first for the workspace and
     * then for the hotseat.
     */
    public void requestRefreshEvents() {
        ItemBase workSpaceItemBase = new ItemBase(54, ItemBase.ItemType.WORKSPACE);
        ResponsibilityChainManager.getInstance().sendRequest(workSpaceItemBase);
        ItemBase hotSeatItemBase = new ItemBase(54, ItemBase.ItemType.HOTSEAT);
        ResponsibilityChainManager.getInstance().sendRequest(hotSeatItemBase);
    }

    /**
     * Hides the hint on the current page's presenter. A null launcher, workspace, page or
     * presenter makes this a no-op.
     */
    public void invalidateCurrentScreen() {
        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemWorkspace vWorkspace = VirtualSystemLauncher.getInstance().getWorkspace();
            if (vWorkspace != null) {
                CellLayout currentScreen = vWorkspace.getCurrentScreen();
                if (currentScreen != null) {
                    VirtualCellLayoutPresenter mCellLayoutPresenter = (VirtualCellLayoutPresenter) currentScreen.getPresenter();
                    if (mCellLayoutPresenter != null) {
                        mCellLayoutPresenter.hideHint();
                    }
                }
            }
        }
    }

    /**
     * Fades and hides every given image, then rebinds the matching icons on the given container;
     * it does nothing without a launcher instance.
     */
    public void hideOverlayAndApplyIcons(ShortcutAndWidgetContainer container, Drawable day, Drawable mempry, ArrayList<ImageView> arrImaged) {
        if (VirtualSystemLauncher.getInstance() != null) {
            if (arrImaged != null && arrImaged.size() > 0) {
                for (int i = 0; i < arrImaged.size(); i++) {
                    ImageView arrView = arrImaged.get(i);
                    // Alpha 0 together with INVISIBLE keeps the views laid out but unseen.
                    arrView.setAlpha(0.0f);
                    arrView.setVisibility(4);
                }
            }
            applyTipsIconDrawables(container, day, mempry);
        }
    }

    /**
     * Passes 300 for all three frame animation progress values, then gives each icon of the
     * matching package the two drawables and stops any press effect on it.
     */
    public final void applyTipsIconDrawables(ShortcutAndWidgetContainer container, Drawable day, Drawable mempry) {
        int countAndGrid = container.getChildCount();
        TipsFrameAnim.initProgress(300, 300, 300);
        for (int i = 0; i < countAndGrid; i++) {
            View view = container.getChildAt(i);
            if (view instanceof LauncherItemIcon) {
                LauncherItemIcon item = (LauncherItemIcon) view;
                if (item.getComponentName() != null && "com.vivo.Tips".equals(item.getComponentName().getPackageName())) {
                    item.initPressAnim(day, mempry);
                    item.stopPressEffect();
                }
            }
        }
    }

    /**
     * Refreshes the device profile, converts the display height to an activity height and clamps
     * it to the profile's range: 2300 with limits 1500 and 2000 gives 2000. The result is stored
     * through setLauncherScale, which also recomputes hotseatOffset.
     */
    public void refreshLauncherScale() {
        DeviceProfile devProfile = DeviceProfile.getInstance();
        devProfile.refresh();
        int activityHeight = devProfile.toActivityHeight(devProfile.getDisplayHeight());
        if (activityHeight > devProfile.getMaxHeight()) {
            activityHeight = devProfile.getMaxHeight();
        }
        if (activityHeight < devProfile.getMinHeight()) {
            activityHeight = devProfile.getMinHeight();
        }
        setLauncherScale(activityHeight);
    }

    public void setReturning(boolean isReturning) {
        this.isReturning = isReturning;
    }

    /**
     * Must run after the application instance exists; otherwise the posted task returns without
     * reading or registering anything.
     */
    public void init() {
        registerLauncherConfig();
    }

    /**
     * On the heavy work handler, reads each scale before registering its observer, so the fields
     * start with current values and later changes arrive through settingsObserver. Both
     * registrations include descendant URIs, and only null pointer and number format errors are
     * caught.
     */
    public final void registerLauncherConfig() {
        HeavyWorkExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (LauncherApplication.getInstance() == null) {
                        return;
                    }
                    try {
                        ContentResolver resolver = LauncherApplication.getInstance().getContentResolver();
                        VivoAnimationUtils.this.animatorDurationScale = Settings.Global.getFloat(resolver, "animator_duration_scale", 1.0f);
                        resolver.registerContentObserver(Settings.Global.getUriFor("animator_duration_scale"), true, VivoAnimationUtils.this.settingsObserver);
                        VivoAnimationUtils.this.transitionAnimScale = Settings.Global.getFloat(resolver, "transition_animation_scale", 1.0f);
                        resolver.registerContentObserver(Settings.Global.getUriFor("transition_animation_scale"), true, VivoAnimationUtils.this.settingsObserver);
                        AppLogger.debug("Launcher.VivoAnimationUtils", "registerLauncherConfig, mTransitionAnimationScale:" + VivoAnimationUtils.this.transitionAnimScale + ", mAnimatorDurationScale:" + VivoAnimationUtils.this.animatorDurationScale);
                    } catch (NullPointerException e) {
                        AppLogger.errorWithThrowable("Launcher.VivoAnimationUtils", "ex1: ", e);
                    } catch (NumberFormatException e2) {
                        AppLogger.errorWithThrowable("Launcher.VivoAnimationUtils", "ex2: ", e2);
                    }
                }
            }
        });
    }
}
