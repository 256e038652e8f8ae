/*
 * Drives the launcher's layout-switch mode, in which the user picks a new icon grid.
 * changeLayoutIfNeed enters the mode when an intent carries the "extra_layout_switch" flag and
 * records the grid at entry in mCurrentCountX/Y. cancelLayoutSwitch compares that record with the
 * grid now stored. If the grid changed, it posts mPendingRunnable after mAnimDelay to resize every
 * page and call loadAndExitLayoutSwitch, which reloads content, restores the workspace state and
 * deletes empty pages. The view work is queued on a BackgroundExecutor2 thread and then posted to
 * the launcher's handler, so it runs there in posting order.
 */
package launcher.layout;

import app.anim2.VivoAnimationUtils;
import app.feature.LauncherEnvironment;
import app.launcher.flag.AppActivateFlagManager;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.FolderIconUtilities;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.loader.LauncherLoadManager;
import app.wallpaper.VirtualSystemWallpaperManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.util.ArrayList;

import launcher.collection.BackgroundExecutor2;
import launcher.collection.VirtualSystemLauncherModel;

public class LayoutSwitchManager {

    public static volatile LayoutSwitchManager mInstance;

    /**
     * Taken from the application context in the constructor; loadAndExitLayoutSwitch kills the
     * process if it is still null.
     */
    public VirtualSystemLauncherModel mModel = null;

    /**
     * -1 marks that no grid has been recorded. changeLayoutIfNeed sets the pair, and resetCountXY
     * clears it after a reload.
     */
    public int mCurrentCountX = -1;
    public int mCurrentCountY = -1;

    /**
     * Delay in milliseconds before the pending reload runs. resetAndCancel sets it to 100 and
     * exitLayoutSwitch sets it to 400. The value persists until one of them changes it again.
     */
    public int mAnimDelay = 100;


    public static LayoutSwitchManager getInstance() {
        if (mInstance == null) {
            synchronized (LayoutSwitchManager.class) {
                if (mInstance == null) {
                    mInstance = new LayoutSwitchManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Binding the model here means a null model is detected only later, in
     * loadAndExitLayoutSwitch.
     */
    public LayoutSwitchManager() {
        mModel = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
    }

    /**
     * Opens the launcher settings screen through an implicit intent. The thumbnail transition is
     * anchored at the screen centre, for example (540, 1200) on a 1080 x 2400 screen.
     */
    public void openLayoutSettings() {
        if (VirtualSystemLauncher.getInstance() != null) {
            Activity context = VirtualSystemLauncher.getInstance();
            Intent launchIntent = new Intent();
            launchIntent.setAction("com.vivo.privacylauncher.action.LAUNCHER_SETTINGS_ACTIVITY");
            launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(launchIntent);

            int screenWidth = LauncherEnvironment.getInstance().getScreenWidth();
            int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
            VivoAnimationUtils.getInstance().overridePendingThumbTransition(null, null, screenWidth / 2, screenHeight / 2, true, false);
        }
    }

    /**
     * Restores the short 100 ms delay before cancelling, so a quick cancel does not inherit the
     * longer delay set by exitLayoutSwitch.
     */
    public void resetAndCancel() {
        mAnimDelay = 100;
        cancelLayoutSwitch(false);
    }

    /**
     * Ends the switch mode. It goes straight back to the workspace when the stored grid still
     * matches the one recorded on entry; otherwise it schedules a full relayout and reload.
     */
    public void cancelLayoutSwitch(final boolean anim) {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            AppLogger.debug(TAG, "cancel mLauncher is null");
            return;
        }
        // Removes a reload still waiting from an earlier call, so repeated cancels leave at most
        // one reload queued.
        launcher.getHandler().removeCallbacks(mPendingRunnable);

        // Index 0 holds the columns and index 1 the rows, both read when the cancel starts and
        // captured by the runnable below.
        final int[] layoutCounts = Utilities2.getDrawerLayoutCounts();
        AppLogger.debug(TAG, "cancel anim = " + anim + ",array[0]:" + layoutCounts[0] + ",array[1]:" + layoutCounts[1]
                + ",mCurrentCountX:" + mCurrentCountX
                + ",mCurrentCountY:" + mCurrentCountY);

        mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                ViewGroup workspace = launcher.getWorkspace();
                for (int index = 0; index < workspace.getChildCount(); index++) {

                    CellLayout cellLayout = (CellLayout) workspace.getChildAt(index);
                    if (cellLayout != null) {
                        cellLayout.setCellCount(layoutCounts[0], layoutCounts[1]);
                        ShortcutAndWidgetContainer shortcutAndWidgetContainer = cellLayout.getShortcutAndWidgetContainer();
                        if (shortcutAndWidgetContainer != null) {
                            // Clears the page's icons without requesting a layout pass; the reload
                            // started by loadAndExitLayoutSwitch fills the pages again for the new
                            // cell counts.
                            shortcutAndWidgetContainer.removeAllViewsInLayout();
                        }
                    }
                }

                // The environment's stored grid must match the pages before the loader runs, so
                // items are placed against the new counts.
                LauncherEnvironment.getInstance().setCellLayout(layoutCounts[0], layoutCounts[1]);
                Utilities2.doNothing(layoutCounts[0], layoutCounts[1]);

                loadAndExitLayoutSwitch(true);
            }
        };

        // Grid unchanged: just return to the workspace without reloading
        if (layoutCounts[0] == mCurrentCountX && layoutCounts[1] == mCurrentCountY) {
            VirtualSystemLauncher.getInstance().switchState(LauncherState.WORKSPACE, null, false, 0, false);
        } else {
            // The relayout waits mAnimDelay ms on the launcher handler; a later cancel before then
            // replaces it.
            launcher.getHandler().postDelayed(mPendingRunnable, mAnimDelay);
        }
    }

    /**
     * Uses the longer 400 ms delay, then opens the settings screen while the relayout is still
     * pending.
     */
    public void exitLayoutSwitch() {
        mAnimDelay = 400;
        cancelLayoutSwitch(false);
        openLayoutSettings();
    }

    /**
     * Returns true only when the intent starts a switch; a null intent also returns true without
     * touching the launcher. It returns false when no launcher exists or when the intent is an
     * ordinary one, which first cancels any switch already in progress.
     */
    public boolean changeLayoutIfNeed(Intent intent) {
        if (intent == null) {
            AppLogger.debug(TAG, "changeLayoutIfNeed intent is null");
            return true;
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            AppLogger.debug(TAG, "changeLayoutIfNeed launcher is null");
            return false;
        }

        AppLogger.debug(TAG, "getLayoutSwitchFlag:" + isLayoutSwitchIntent(intent) + ",isLayoutSwitchState:"+launcher.isLayoutSwitchState());
        if (!isLayoutSwitchIntent(intent)) {
            if (launcher.isLayoutSwitchState()) {
                cancelLayoutSwitch(true);
            }
            return false;
        }

        // An open folder is closed without animation so the grid preview shows the bare pages.
        if (launcher.isFolderOpened()) {
            Folder openFolder = launcher.getOpenFolder();
            if (openFolder != null) {
                openFolder.closeFolder(false);
            }
        }
        if (launcher.getContentContainer() != null) {
            launcher.getContentContainer().setVisibility(View.VISIBLE);
        }

        // The grid as the switch begins, which cancelLayoutSwitch compares with the one chosen.
        int[] layoutCounts = Utilities2.getDrawerLayoutCounts();
        mCurrentCountX = layoutCounts[0];
        mCurrentCountY = layoutCounts[1];
        // Settles on the workspace state first, then enters LAYOUT_SWITCH from it. The recorded
        // counts above must be set before this, because cancelLayoutSwitch compares against them.
        launcher.switchState(LauncherState.WORKSPACE, null, true, 0, false);
        AppLogger.debug(TAG, "changeLayoutIfNeed enterLayoutSwitchMode");
        launcher.switchState(LauncherState.LAYOUT_SWITCH, null, false, 0, false);
        return true;
    }


    /**
     * Reading the extra requires a non-null intent; changeLayoutIfNeed checks that before calling.
     */
    public final boolean isLayoutSwitchIntent(Intent intent) {
        return intent.getBooleanExtra("extra_layout_switch", false);
    }


    /**
     * Holds the last scheduled relayout so cancelLayoutSwitch can remove it from the handler
     * before scheduling a new one.
     */
    public Runnable mPendingRunnable;

    /**
     * Refreshes an item's on-screen icon. Folders get a newly drawn icon for the current theme and
     * grid type; other items keep their existing drawable, which is set again.
     */
    public void updateItemIcon(ItemInfo item) {

        if (item == null)
            return;

        LauncherItemIcon itemIcon = item.getLauncherIcon();
        if (itemIcon == null) {
            return;
        }

        Drawable updateIcon = null;
        if (item instanceof FolderInfo2) {
            FolderInfo2 folderInfo = ((FolderInfo2) item);
            // The folder bitmap depends on the folder icon's cell span, colour, title and
            // container, plus the theme variant, styles and grid type. It is wrapped in
            // TargetDensityDrawable with the application resources.
            updateIcon = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), FolderIconUtilities.createExploreFolderIconBitmap(folderInfo.getFolder().getFolderIcon().
                    getCellAndSpan(), folderInfo.getFolder(). getFolderIcon().
                    getFolderColor(), VirtualSystemThemeUtils.getThemeVariant(), VirtualSystemThemeUtils.getCurrentStyle(),
                    LauncherDimens.getGridType(), VirtualSystemThemeUtils.getBaseStyle(),
                    folderInfo.getFolder().getFolderIcon().getTitle(), folderInfo.getContainer()));
        }

        if (updateIcon == null) {
            updateIcon = itemIcon.getIconDrawable();
        }

        // The activation flag is either shown or the view's flag is released, so an item losing
        // its flag is cleared here.
        if (AppActivateFlagManager.getInstance().shouldShowAppFlag(item)){
            itemIcon.showActivateFlag();
        } else  {
            itemIcon.recycleView();
        }

        itemIcon.setIcon(updateIcon);
        // Folder icons also redraw their preview of the contained items after the new icon is set.
        if (itemIcon instanceof FolderIcon) {
            ((FolderIcon) itemIcon).refreshPreview();
        }
    }

    public ArrayList<Integer> mChangedPageIndexes = new ArrayList<Integer>();

    /**
     * Deletes every empty workspace page that has screen info, both from the database and from the
     * view tree. The work is sent through the background executor and then posted to the launcher
     * handler.
     */
    public final void removeEmptyPages() {
        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup workspace = VirtualSystemLauncher.getInstance().getWorkspace();
                        ArrayList<View> removeList = new ArrayList<View>();
                        for (int index = 0; index < workspace.getChildCount(); index++) {
                            CellLayout cellLayout = (CellLayout) workspace.getChildAt(index);

                            if (cellLayout != null && cellLayout.isEmpty() && cellLayout.getPresenter() != null && cellLayout.getPresenter().getScreenInfo() != null) {
                                // When the workspace has a single page in home-drawer mode, the
                                // whole pass stops and that page stays.
                                if (workspace.getChildCount() == 1 && LauncherEnvironment.getInstance().isHomeDrawer()) {
                                    AppLogger.warn(TAG, "workspace has only one page, remain it.");
                                    return;
                                } else {
                                    cellLayout.getPresenter().getScreenInfo().deleteFromDatabase(LauncherApplication.getInstance());
                                    removeList.add(cellLayout);
                                }
                            }
                        }

                        // Removal happens after the scan because removing children inside the
                        // index loop would shift later pages and skip one.
                        for (View view : removeList) {
                            workspace.removeView(view);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns to the -1 "not recorded" state once a reload finishes, so a later cancel compares
     * against fresh counts.
     */
    public void resetCountXY() {
        mCurrentCountX = -1;
        mCurrentCountY = -1;
    }

    /**
     * Reloads launcher content after a grid change and leaves switch mode. immediate chooses
     * between a 0 and a 100 ms delay for the workspace state switch.
     */
    public void loadAndExitLayoutSwitch(final boolean immediate) {
        AppLogger.debug(TAG, "start LoaderAndExitLayoutSwitch Mode");
        if (VirtualSystemLauncher.getInstance() == null || mModel == null) {
            // Without a launcher or model the reload cannot run, so the process kills itself
            // instead of showing a half-built layout.
            Utilities2.killLauncherProcess(android.os.Process.myPid(), "mLauncher or mModel is null ,so kill self");
            return;
        }

        // Hides the whole launcher while it reloads. The delayed task below later asks for the
        // root layout to be visible again.
        VirtualSystemLauncher.getInstance().getRootLayout().setAlpha(0.0f);
        LauncherEnvironment.getInstance().endLoading();

        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null) {
                    return;
                }
                VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (VirtualSystemLauncher.getInstance() != null) {
                            if (immediate) {
                                VirtualSystemLauncher.getInstance().switchState(LauncherState.WORKSPACE, null, false, 0, false);
                            } else {
                                VirtualSystemLauncher.getInstance().switchState(LauncherState.WORKSPACE, null, false, 100, false);
                            }
                        }
                    }
                });
            }
        });

        // Started after queuing the state switch, but the loader and the posted tasks may finish
        // in either order.
        LauncherLoadManager.getInstance(LauncherApplication.getInstance()).startLoader();
        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null) {
                    return;
                }
                VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getWorkspace() != null &&
                                VirtualSystemLauncher.getInstance().getPageIndicator() != null) {
                            // Updates the page indicator once the workspace knows its page count,
                            // which the grid change may have altered.
                            VirtualSystemLauncher.getInstance().getPageIndicator().setTotalLevel(VirtualSystemLauncher.getInstance().getWorkspace().getPageCount());
                        }

                        resetCountXY();
                    }
                });
            }
        });


        // Runs 2 seconds later and asks Utilities2.setViewVisibleIfNot to restore the root layout
        // that was hidden at alpha 0 above.
        BackgroundExecutor2.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getHandler() == null) {
                    return;
                }
                VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (VirtualSystemLauncher.getInstance()!=null){
                            Utilities2.setViewVisibleIfNot("startLoaderAndExitLayoutSwitchMode", VirtualSystemLauncher.getInstance().getRootLayout());
                        }

                    }
                });
            }
        }, 2 * 1000);

        VirtualSystemWallpaperManager.getInstance().handleWallpaperChanged();
        // Pages left empty by the new grid are deleted last, through the same
        // background-then-handler path.
        removeEmptyPages();
    }

    private final String TAG = "Launcher.LayoutSwitchManager";
}
