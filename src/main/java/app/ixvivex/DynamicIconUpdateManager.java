/*
 * Refreshes launcher icons whose pictures change with time, date or weather, and sets the shown
 * state of dynamic icons on the workspace, hotseat and drawer. A single shared instance is
 * registered as a broadcast receiver for time and weather actions and also receives the launcher
 * activity's lifecycle callbacks. Each broadcast posts a task to RequestDispatcher that rebuilds
 * the cached drawables for the matching package's activities, then calls refreshAppIcons, which
 * writes new bitmaps into the model's items on a background executor and posts view updates to the
 * launcher handler. When the launcher is stopped and live icon mode is off, items are only flagged
 * pending, and updateDynamicIconsOnResume applies them on the next resume.
 */
package app.ixvivex;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ExploreCellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.launcher.item.ItemInfo;
import app.launcher.item.ItemAttribute;
import app.launcher.item.VirtualAppInfo;
import app.workspace.VirtualCellLayoutPresenter;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.launcher.LauncherAppsCompat;
import app.dorvador.UserHandleCompat;
import app.thread.HeavyWorkExecutor;
import app.icon.IconProcessUtil;
import app.changed.VirtualSystemChangedManager;
import app.changed.RequestDispatcher;
import launcher.collection.VirtualSystemLauncherModel;
import launcher.collection.ItemList;
import garvirix.VirtualSystemAppIcon;
import app.request.IconUpdateRequest;

/**
 * Updates dynamic app icons on time, date and weather changes.
 */

public class DynamicIconUpdateManager extends BroadcastReceiver implements VirtualSystemLauncher.LauncherActivityListener {
    private static final String TAG = "Launcher.DynamicIconUpdateManager";

    /**
     * Day of the month last seen by onReceive, shared across all callers because it is static. It
     * starts at 0 and Calendar.DATE runs from 1 to 31, so the first time-related broadcast after
     * process start always triggers the calendar refresh.
     */
    public static int currentDay;

    private DynamicIconUpdateManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static DynamicIconUpdateManager INSTANCE = new DynamicIconUpdateManager();
    }

    /**
     * Returns the one instance that registerTimeReceiver registers and whose lifecycle callbacks
     * the launcher calls.
     */
    public static DynamicIconUpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Dynamic icon state refresh
     *
     * @param isSelected whether to apply the selected icon state
     */
    public void refresh(boolean isSelected) {
        // Same as refreshCells with animation turned off for the workspace pages.
        refreshCells(isSelected, false);
    }

    /**
     * refresh cells dynamic icon state
     *
     * @param isSelected  whether to apply the selected icon state
     * @param needAnimate Whether or not need animated
     */
    public void refreshCells(boolean isSelected, boolean needAnimate) {

        // The presenters receive one of two state codes picked by isSelected; the same code goes
        // to every workspace page and to the hotseat.
        final int state = isSelected ? 6 : 7;

        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            // refresh workspace cells cell layout dynamic icon state
            final VirtualSystemWorkspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                int count = workspace.getChildCount();
                // Walks every workspace child, not just the visible page; children that are not
                // CellLayout are skipped.
                for (int i = 0; i < count; i++) {
                    View child = workspace.getChildAt(i);
                    if (child instanceof CellLayout) {
                        final VirtualCellLayoutPresenter presenter = (VirtualCellLayoutPresenter) ((CellLayout) child).getPresenter();
                        // Only workspace pages honour needAnimate.
                        presenter.setChildIconStateAnimated(state, needAnimate);
                    }
                }
            }

            // refresh hot seat cell layout dynamic icon state
            final VirtualSystemHotseat hotseat = launcher.getHotseat();
            if (hotseat != null) {
                final ExploreCellLayout exploreCellLayout = hotseat.getContent();
                if (exploreCellLayout != null) {
                    final VirtualCellLayoutPresenter presenter = (VirtualCellLayoutPresenter) exploreCellLayout.getPresenter();
                    if (presenter != null) {
                        // The hotseat always switches without animation, whatever needAnimate
                        // says.
                        presenter.setChildIconState(state);
                    }
                }
            }
            // The drawer is redrawn only when home drawer mode is on.
            if (LauncherEnvironment.getInstance().isHomeDrawer()) {
                launcher.refreshDrawer();
            }
        }
    }

    /**
     * reset dynamic icon state to default state
     */
    public void refreshPresenters() {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            final VirtualSystemWorkspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                // Unlike refreshCells, only the current workspace page is reset here; other pages
                // keep whatever state they last had.
                final CellLayout cellLayout = workspace.getCurrentScreen();
                if (cellLayout != null) {
                    final VirtualCellLayoutPresenter presenter = (VirtualCellLayoutPresenter) cellLayout.getPresenter();
                    if (presenter != null) {
                        presenter.resetIconState();
                    }
                }
            }

            final VirtualSystemHotseat hotseat = launcher.getHotseat();
            if (hotseat != null) {
                final ExploreCellLayout exploreCellLayout = hotseat.getContent();
                if (exploreCellLayout != null) {
                    final VirtualCellLayoutPresenter presenter = (VirtualCellLayoutPresenter) exploreCellLayout.getPresenter();
                    if (presenter != null) {
                        presenter.resetIconState();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityAttachedToWindow() {

    }

    @Override
    public void onActivityDetachedFromWindow() {

    }

    @Override
    public void onActivityResumed() {
        // Update dynamic icon Drawable
        if (!LauncherEnvironment.getInstance().getDesktopConfigHelper().isLiveIconMode()) {
            // The resume pass runs only outside live icon mode, which matches refreshAppIcons:
            // only in that mode does it set the pending flag instead of posting an update.
            updateDynamicIconsOnResume();
        }
    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityStarted() {
        AppLogger.debug(TAG, "onActivityStarted");
    }

    @Override
    public void onActivityStopped() {
        AppLogger.debug(TAG, "onActivityStopped");
    }

    /**
     * 更新App包含动态图标的Icon
     */
    public final void updateDynamicIconsOnResume() {
        AppLogger.debug(TAG, "onResumeUpdateAppsDynamicIcon");
        final VirtualSystemLauncherModel launcherModel = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
        final ItemList<VirtualAppInfo> appInfoList = launcherModel.getMainApps();
        // Handles only items that are in a dynamic icon package, are flagged pending and have a
        // VirtualSystemAppIcon view; others are left for the next resume or are never touched
        // here.
        for (int i = 0; i < appInfoList.size(); i++) {
            final VirtualAppInfo info = appInfoList.get(i);
            if (info != null && ComponentUtils.isDynamicIconPackage(info.getPackageName()) && info.isIconUpdatePending()) {
                final LauncherItemIcon virtualIcon = info.getLauncherIcon();
                if (virtualIcon instanceof VirtualSystemAppIcon) {
                    AppLogger.debug(TAG, "onResumeUpdateAppsDynamicIcon "
                            + "update icon change, item : " + info.getTitle());
                    VirtualSystemAppIcon appIcon = (VirtualSystemAppIcon) virtualIcon;
                    appIcon.updateIconAsync(info, info.getAttributes());
                    // The flag is cleared right after the async update starts, so a later resume
                    // does not reload the same icon unless refreshAppIcons flags it again.
                    info.setIconUpdatePending(false);
                }
            }
        }
        LauncherEnvironment.getInstance().isHomeDrawer();
    }

    /**
     * Register time receiver filter
     *
     * @param context
     */
    public void registerTimeReceiver(Context context) {
        // Five time actions, a midnight action and two weather actions; onReceive sorts them into
        // the same groups.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("com.bbk.launcher.MIDNIGHT");
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("com.vivo.weather.data.change");
        filter.addAction("com.vivo.weather.ACTION_LBSCHANGE");
        // Registers the singleton rather than the passed context's own object, so every
        // registration shares the currentDay check and the same onReceive.
        context.registerReceiver(getInstance(), filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        AppLogger.debug(TAG, "action: " + action);
        // Stays null for any action outside the two groups, so such broadcasts only log.
        Runnable task = null;
        if (Intent.ACTION_DATE_CHANGED.equals(action) || "com.bbk.launcher.MIDNIGHT".equals(action) ||
                Intent.ACTION_TIME_CHANGED.equals(action) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(action) ||
                Intent.ACTION_TIME_TICK.equals(action)) {
            // Builds an icon request for every activity of the calendar package for the current
            // user and passes it to the changed manager.
            final Runnable refreshTask = new Runnable() {
                @Override
                public void run() {
                    final String packageName = ComponentUtils.CALENDAR.getPackageName();
                    final LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
                    final List<LauncherActivityInfo> activityInfos = launcherApps.getActivityList(packageName, UserHandleCompat.myUserHandle());
                    final IconUpdateRequest request = new IconUpdateRequest(2);
                    request.setPackageName(packageName);
                    request.setUser(UserHandleCompat.myUserHandle());
                    for (LauncherActivityInfo activityInfo : activityInfos) {
                        request.addActivityInfo(activityInfo);
                    }
                    VirtualSystemChangedManager.getInstance(context).handleChangedRequest(request);
                }
            };
            // Example: a time tick at 23:59 on the 14th leaves currentDay at 14 and posts nothing;
            // the first tick after midnight reads 15, stores it and posts the calendar refresh
            // once for that day.
            final int currentDateTemp = Calendar.getInstance(Locale.getDefault()).get(Calendar.DATE);
            AppLogger.debug(TAG, "CURRENT_DATE = " + currentDay + ", currentDateTemp = " + currentDateTemp);
            if (currentDateTemp != currentDay) {
                currentDay = currentDateTemp;
                // The calendar refresh is posted before the stopped check below, so a date change
                // still updates the calendar icon while the launcher is stopped.
                RequestDispatcher.getInstance().post(refreshTask);
            }

            // From here on only the clock is handled, and a missing or stopped launcher skips it
            // entirely.
            if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().isStopped()) {
                AppLogger.ignoreDebug(TAG, " launcher is stop, do not need to refresh clock icon.");
                return;
            }
            task = new Runnable() {
                @Override
                public void run() {
                    final LauncherAppsCompat mLauncherApps = LauncherAppsCompat.getInstance(context);
                    final String packageName = ComponentUtils.CLOCK.getPackageName();
                    final List<LauncherActivityInfo> activityInfos = mLauncherApps.getActivityList(packageName, UserHandleCompat.myUserHandle());
                    if (activityInfos == null || activityInfos.isEmpty()) {
                        return;
                    }
                    // refresh cached icon drawables
                    for (LauncherActivityInfo activityInfo : activityInfos) {
                        // Cached drawables are rebuilt first because refreshAppIcons reads the new
                        // picture back from IconManager.
                        IconManager.getInstance().updateIconDrawable(activityInfo);
                    }

                    refreshAppIcons(activityInfos);
                }
            };
            final IxviVexIcon clockIcon = IxviVexIcon.getInstance(ComponentUtils.CLOCK);
            // In live icon mode a clock icon that is ready to draw needs no bitmap refresh, so the
            // task built above is dropped.
            if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isLiveIconMode() && clockIcon.isDrawReady()) {
                return;
            }
        } else if ("com.vivo.weather.data.change".equals(action) || "com.vivo.weather.ACTION_LBSCHANGE".equals(action)) {
            // Weather changes are not gated on the launcher being stopped; in the same background
            // task the weather data reload runs before the drawables are rebuilt.
            task = new Runnable() {
                @Override
                public void run() {
                    final Context context2 = LauncherApplication.getInstance();
                    final ComponentName weatherCN = ComponentUtils.WEATHER;
                    DataManager.getInstance(weatherCN, context2).reload();

                    final LauncherAppsCompat mLauncherApps = LauncherAppsCompat.getInstance(context);
                    final String packageName = weatherCN.getPackageName();
                    final List<LauncherActivityInfo> activityInfos = mLauncherApps.getActivityList(packageName, UserHandleCompat.myUserHandle());
                    // An empty or null activity list means there is nothing to redraw, so the task
                    // ends after the reload.
                    if (activityInfos == null || activityInfos.isEmpty()) {
                        AppLogger.debug(TAG, "activityInfos is null");
                        return;
                    }
                    // refresh cached icon drawables
                    for (LauncherActivityInfo activityInfo : activityInfos) {
                        IconManager.getInstance().updateIconDrawable(activityInfo);
                    }

                    refreshAppIcons(activityInfos);
                }
            };
        }

        if (task != null) {
            // The whole refresh runs on RequestDispatcher so that onReceive, which runs on the
            // thread the broadcast is delivered on, only builds and posts the task.
            RequestDispatcher.getInstance().post(task);
        }
    }

    /**
     * Refreshes one package's icons on request; packages that ComponentUtils does not mark as
     * dynamic are ignored, and the same cache-then-refresh steps used for clock and weather
     * follow.
     */
    public void updateDynamicIcon(Context context, String packageName) {
        AppLogger.debug(TAG, "updateDynamicIcon: " + packageName);
        if (!ComponentUtils.isDynamicIconPackage(packageName)) {
            return;
        }
        final Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                final LauncherAppsCompat mLauncherApps = LauncherAppsCompat.getInstance(context);
                final List<LauncherActivityInfo> activityInfos = mLauncherApps.getActivityList(packageName, UserHandleCompat.myUserHandle());
                if (activityInfos == null || activityInfos.isEmpty()) {
                    return;
                }
                // refresh cached icon drawables
                for (LauncherActivityInfo activityInfo : activityInfos) {
                    IconManager.getInstance().updateIconDrawable(activityInfo);
                }

                refreshAppIcons(activityInfos);
            }
        };
        RequestDispatcher.getInstance().post(refreshTask);
    }

    public final void refreshAppIcons(List<LauncherActivityInfo> installedList) {
        // Without a launcher or its handler no view update could be posted, so the work is skipped
        // up front.
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null) {
            return;
        }
        // Runs the model scan on HeavyWorkExecutor with zero delay, so the caller's thread does
        // not wait for it.
        HeavyWorkExecutor.postDelayed2(new Runnable() {
            @Override
            public void run() {
                if (VirtualSystemLauncher.getInstance() == null) {
                    return;
                }
                try {
                    // Copies the model's main apps into a plain list first, so the nested loop
                    // below works on a fixed-size snapshot.
                    List<VirtualAppInfo> appInfos = new ArrayList<>();
                    final ItemList<VirtualAppInfo> appInfo = VirtualSystemLauncherModel.getInstance(VirtualSystemLauncher.getInstance().getApplicationContext()).getMainApps();
                    final int appCount = appInfo.size();
                    for (int i = 0; i < appCount; i++) {
                        appInfos.add(appInfo.get(i));
                    }
                    final int size = appInfos.size();
                    AppLogger.debug(TAG, "app count " + appInfos.size());
                    // Matches by component name: for every changed activity, every app item is
                    // checked, so an activity shown by several items updates each of them.
                    for (LauncherActivityInfo activityInfo : installedList) {
                        for (int i = 0; i < size; i++) {
                            final VirtualAppInfo info = appInfos.get(i);
                            if (info == null || info.getComponentName() == null || !info.getComponentName().equals(activityInfo.getComponentName())
                                    || info.getLauncherIcon() == null || info.getAttributes() == null) {
                                continue;
                            }
                            // The new bitmap is set on a clone of the item's attributes, and that
                            // clone is then passed to updateAttribute.
                            ItemAttribute cloneAttr = info.getAttributes().clone();
                            Drawable drawable = IconManager.getInstance().getDrawable(info);
                            Bitmap bitmap;
                            // A BitmapDrawable's own bitmap is reused; any other drawable is drawn
                            // into a new bitmap by IconProcessUtil.
                            if (drawable instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) drawable).getBitmap();
                            } else {
                                bitmap = IconProcessUtil.drawableToBitmap(drawable);
                            }
                            cloneAttr.setIconBitmap(bitmap);
                            info.updateAttribute(VirtualSystemLauncher.getInstance(), cloneAttr);

                            if (!LauncherEnvironment.getInstance().getDesktopConfigHelper().isLiveIconMode()) {
                                final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                                // While the launcher is stopped the view is not touched; the flag
                                // is consumed by updateDynamicIconsOnResume on the next resume.
                                if (launcher != null && launcher.isStopped()) {
                                    // update later, when the launcher resumes
                                    info.setIconUpdatePending(true);
                                } else if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getHandler() != null) {
                                    // View changes are posted to the launcher handler instead of
                                    // being made on this executor thread.
                                    VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DynamicIconUpdateManager.this.updateItemIcon(info);
                                        }
                                    });
                                }
                            } else if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getHandler() != null) {
                                // In live icon mode the update is posted even when the launcher is
                                // stopped, since no resume pass handles the pending flag in that
                                // mode.
                                VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DynamicIconUpdateManager.this.updateItemIcon(info);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the whole scan, so items not reached yet keep their old
                    // bitmap until the next refresh.
                    AppLogger.error(TAG, e.toString());
                }
            }
        }, 0L);
    }

    // Updates the icon view if it still shows this item
    public void updateItemIcon(ItemInfo itemInfo) {
        // Expects a non-null icon and component name. If the icon has no presenter or no bound
        // info, componentName stays null, equals returns false and nothing is redrawn; the same
        // happens when the view has been rebound to another component since the post.
        ComponentName componentName = null;
        if (itemInfo.getLauncherIcon().getPresenter() != null && itemInfo.getLauncherIcon().getPresenter().getInfo() != null) {
            componentName = itemInfo.getLauncherIcon().getPresenter().getInfo().getComponentName();
        }
        if (itemInfo.getComponentName().equals(componentName)) {
            AppLogger.debug(TAG, "updateItemIcon componentName equals");
            // Rebinds the view with the attributes that refreshAppIcons just updated, which carry
            // the new bitmap.
            itemInfo.getLauncherIcon().updateInfoBinding(itemInfo, itemInfo.getAttributes());
        }
    }
}
