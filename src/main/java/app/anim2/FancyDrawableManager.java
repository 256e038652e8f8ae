/*
 * Rebuilds launcher icon drawables when the icon style, size, shape or theme changes, and prepares
 * the old and new drawables each icon view animates between. updateDesktopIcon only queues a
 * message on DesktopIconUpdater's handler; updateDesktopIconInternal does the work. It reads the
 * current values from PelsaLiaManager, collects views into UpdateBatch objects with
 * collectIconsFromWorkspace, and passes them to applyDesktopIconUpdate. That method builds bitmaps
 * on the calling thread and posts runnables to the launcher handler, which fill the shared HashMap
 * caches and then start each icon's effect. The class also receives wallpaper tone broadcasts and
 * records the tone.
 */
package app.anim2;

import app.workspace.VirtualSystemMorphIconPresenter;

import items.CallbackItem;
import items.ItemBase;

import app.launcher.util.BitmapUtils;
import app.launcher.util.FolderIconUtilities;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import app.windowmanager.UserHandleReflection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import launcher.collection.VirtualSystemLauncherModel;

import app.ui2.VDialog;

import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;

import app.launcher.LauncherActivityInfoWrapper;
import app.launcher.LauncherAppsCompat;

import app.dorvador.UserHandleCompat;

import app.feature.LauncherEnvironment;

import launcher.layout.LauncherDimens;

import app.launcher.layout.VirtualSystemIconFactory;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.pelsalia.PelsaLiaManager;
import app.outoftime.OutOfTimeUtils;

import app.icon.IconProcessUtil;
import app.icon.IconSizeManager;

import app.iconstyle.IconStyleImageUtil;

import app.iconstyle2.AbstractDeformIconStyle;
import app.iconstyle2.DeformIconStyleIcon;
import app.iconstyle2.IconScaleStyleManager;

import app.ixvivex.ComponentUtils;

import app.outoftime2.SmartShowIconManager;

import app.folder.anim.FolderIconDrawable;

import app.services.SystemServiceCache;

import app.clone.CloneAppManager;

import app.thread.DesktopIconUpdater;

import app.log2.AppLogger;

import app.launcher.chain.ResponsibilityChainManager;

import app.launcher.flag.AppActivateFlagManager;

import launcher.collection.ItemList;

import icon.IconCache;

import presenter.ActivityViewContainerPresenter;

import app.graphics.CanvasUtils;

public class FancyDrawableManager extends BroadcastReceiver implements VirtualSystemLauncher.LauncherActivityListener {
    private static final String TAG = "Launcher.FancyDrawableManager";
    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a
     * reference to a partly built object.
     */
    public static volatile FancyDrawableManager instance;
    /**
     * Compared with the incoming tone in onReceive. -1 is also the default there when the
     * broadcast has no "tone" extra.
     */
    public static int lastTone = -1;
    /**
     * TYPE_NONE and TYPE_ALL are never assigned, so both hold 0. TYPE_INIT shares 1 with
     * TYPE_CURRENT_PAGE, and TYPE_RESUME shares 2 with TYPE_OTHER_PAGES. updateDesktopIconInternal
     * tests only the type constants from TYPE_ALL onward, so a type equal to TYPE_INIT runs as
     * TYPE_CURRENT_PAGE.
     */
    public static int TYPE_NONE;
    public static int TYPE_INIT = 1;
    public static int TYPE_RESUME = 2;
    public static int TYPE_ALL;
    public static int TYPE_CURRENT_PAGE = 1;
    public static int TYPE_OTHER_PAGES = 2;
    /**
     * TYPE_STYLE_CHANGE, TYPE_ICON_SIZE, TYPE_REFRESH and TYPE_THEME_SWITCH all make
     * updateDesktopIconInternal run as a style pass. TYPE_SHAPE (7) matches none of the tests, so
     * it runs as a plain pass with every flag false.
     */
    public static int TYPE_STYLE_CHANGE = 3;
    public static int TYPE_ICON_SIZE = 4;
    public static int TYPE_REFRESH = 5;
    public static int TYPE_THEME_SWITCH = 6;
    public static int TYPE_SHAPE = 7;
    /**
     * Set to the size of animOldDrawableCache just before the icon effects start, after entries
     * for container -107 have been removed.
     */
    public static int animCount;
    /**
     * Written together with currentAnimScreen by setUpdateParams and replayed by
     * updateOtherDesktopIcon as its batch of views for pages other than the current one.
     */
    public UpdateBatch otherUpdateBatch;
    public long currentAnimScreen;
    /**
     * Type of the latest pass. postRefreshTask sends it as the rank of both chain items.
     */
    public int updateType;
    /**
     * Built by setPendingOverflowRefresh and handed to postRefreshTask at the end of a
     * current-page style pass. Only one is held, so a later call replaces an earlier one.
     */
    public Runnable pendingRunnable;
    /**
     * Guards animStyle and animDuration while onReceive changes them.
     */
    public final Object animLock = new Object();
    public boolean toneChanged = false;
    public int tone = -1;
    /**
     * The constructor sets this to 0 after this initializer has run, so a new manager starts with
     * 0.
     */
    public int iconStyleState = 1;
    public boolean animEnabled = true;
    public int animStyle = 1;
    /**
     * Set to 300 by onReceive when shouldChangeAnimDuration is true. applyDesktopIconUpdate passes
     * it on to setIconDrawable.
     */
    public int animDuration = 1;
    public boolean shouldChangeAnimDuration = false;
    public boolean pendingRefresh = false;
    /**
     * Together with iconRadiusStyle, copied from PelsaLiaManager on every
     * updateDesktopIconInternal pass. The folder runnable logs both through the getters.
     */
    public int iconSizeStyle = 1;
    public int iconRadiusStyle = 1;
    /**
     * Set true at the start of each style pass. Cleared through setStyleChanging, for example by
     * updateOtherDesktopIcon when the screen has changed since the parameters were stored.
     */
    public boolean styleChanging = false;
    public VDialog pendingOverlay = null;
    public boolean animatingFlag = false;
    /**
     * Keyed by icon view. Filled only inside runnables posted to the launcher handler. Holds the
     * drawable each icon shows once its effect ends. startOverFlowIconStyleAnim removes an entry
     * for container -107 before the map is handed to DeformIconStyleIcon.
     */
    public HashMap<LauncherItemIcon, Drawable> newDrawableCache = new HashMap<>();
    /**
     * The starting drawable for each view on a style pass. For folders it is the same object that
     * goes into animOldDrawableCache.
     */
    public HashMap<LauncherItemIcon, Drawable> oldDrawableCache = new HashMap<>();
    /**
     * Marked TRUE for each non-folder icon that got cache entries on a current-page style pass.
     * Cleared by release.
     */
    public HashMap<LauncherItemIcon, Boolean> updatedIcons = new HashMap<>();
    /**
     * Keyed by ItemInfo, not by view. buildFolderDrawables fills this map and oldInfoDrawableCache
     * for every item of a folder; getNewFolderIconDrawable reads this one through the singleton
     * when it builds the new folder preview.
     */
    public HashMap<ItemInfo, Drawable> newFolderDrawableCache = new HashMap<>();
    public HashMap<ItemInfo, Drawable> oldInfoDrawableCache = new HashMap<>();
    /**
     * These two maps drive the effect. The final runnable of a style pass starts initIconEffect
     * only for views that have an entry in both.
     */
    public HashMap<LauncherItemIcon, Drawable> animNewDrawableCache = new HashMap<>();
    public HashMap<LauncherItemIcon, Drawable> animOldDrawableCache = new HashMap<>();
    /**
     * The new drawable of the last folder handled. Each folder on the current page overwrites it.
     */
    public Drawable lastFolderDrawable = null;
    /**
     * When true, applyDesktopIconUpdate stops a non-current-page pass at its next icon, and
     * updateFolderAndAllAppIcon returns early on double updates. Set only through updateAnimState.
     */
    public boolean animStopped = false;
    public boolean onlyOne = false;
    /**
     * Set by setPendingStyleUpdate. The next style pass consumes it and turns iconDrawableEnabled
     * off.
     */
    public boolean pendingStyleUpdate = false;
    public boolean iconDrawableEnabled = true;
    /**
     * From here to otherAnimFlag, together with otherUpdateBatch and currentAnimScreen, the fields
     * are written by setUpdateParams and read back by updateOtherDesktopIcon. iconSizeStyleUpdate
     * holds an int style, while iconSizeStyleFlag holds the boolean that is passed as the
     * iconSizeStyleUpdate argument. widgetResource is only logged.
     */
    public int shapeStyle = 1;
    public int iconStyle = 2;
    public int iconSizeStyleUpdate = 0;
    public boolean iconReplaceUpdate = false;
    public boolean iconStyleUpdate = false;
    public boolean iconSizeUpdate = false;
    public boolean doubleDesktopIconStyleUpdate = false;
    public boolean isCurrentPage = false;
    public boolean isContainsItemsInFolder = false;
    public boolean iconSizeStyleFlag = false;
    public UpdateBatch widgetResource = null;
    public boolean doAnimate = false;
    public boolean otherAnimFlag = false;
    public final Paint fillPaint = new Paint(1);
    /**
     * Used for the bitmap draws in getOldFolderIconDrawable and drawFolderPreview.
     */
    public final Paint drawPaint = new Paint(2);

    public FancyDrawableManager() {
        // Runs after the field initializers, so iconStyleState ends at 0, not 1.
        this.iconStyleState = 0;
    }

    /**
     * Lazy singleton. The second null check inside the lock keeps two threads that both saw null
     * from creating two managers.
     */
    public static FancyDrawableManager getInstance() {
        if (instance == null) {
            synchronized (FancyDrawableManager.class) {
                if (instance == null) {
                    instance = new FancyDrawableManager();
                }
            }
        }
        return instance;
    }

    public int getIconSizeStyle() {
        return this.iconSizeStyle;
    }

    public int getIconRadiusStyle() {
        return this.iconRadiusStyle;
    }

    /**
     * Removes any pending message with the same what before sending, so repeated requests of one
     * type that arrive before the handler runs collapse into one. For example, two type 3 calls in
     * a row leave a single message carrying the second call's size and radius. context is not
     * passed on.
     */
    public void updateDesktopIcon(Context context, int type, int iconSizeStyle, int iconRadiusStyle) {
        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "updateDesktopIcon type: " + type);
        DesktopIconUpdater.getHandler().removeMessages(type);
        Message message = new Message();
        message.what = type;
        message.arg1 = iconSizeStyle;
        message.arg2 = iconRadiusStyle;
        DesktopIconUpdater.getHandler().sendMessage(message);
    }

    public boolean isStyleChanging() {
        return this.styleChanging;
    }

    /**
     * Same as updateDesktopIcon with both style arguments set to 0.
     */
    public void updateDesktopIconByType(Context context, int type) {
        updateDesktopIcon(context, type, 0, 0);
    }

    /**
     * Runs one update pass. It returns without queuing anything while the launcher is loading or
     * the model is missing. Style values come from PelsaLiaManager, not from arguments. Style
     * passes update only the current page and the hotseat. Plain passes update the current page
     * and then the other pages in a second call.
     */
    public void updateDesktopIconInternal(Context context, int type, boolean doAnimate, boolean refreshHotseat) {
        if (LauncherEnvironment.getInstance().isLoading()) {
            AppLogger.info(TAG, "updateDesktopIconInternal return ,current is loading.");
            return;
        }
        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "updateDesktopIconInternal start type: " + type);
        this.updateType = type;
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(context);
        if (model == null) {
            AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, " LauncherModel is null , so return ");
            return;
        }
        // Only one of these can be true for the tested constants, except isIconStyle, which also
        // covers size, refresh and theme switch. For example, type 4 sets isIconSize and
        // isIconStyle.
        boolean isAll = type == TYPE_ALL;
        boolean isCurrentPage = type == TYPE_CURRENT_PAGE;
        boolean isOtherPages = type == TYPE_OTHER_PAGES;
        boolean isRefresh = type == TYPE_REFRESH;
        boolean isSwitchTheme = type == TYPE_THEME_SWITCH;
        boolean isIconSize = type == TYPE_ICON_SIZE;
        boolean isIconStyle = type == TYPE_STYLE_CHANGE || isIconSize || isRefresh || isSwitchTheme;
        // Read on every type, so even a TYPE_ALL pass takes the current style, size and shape.
        int iconStyle = PelsaLiaManager.getInstance().iconStyle;
        int iconSizeStyle = PelsaLiaManager.getInstance().iconSize;
        int iconRadiusStyle = PelsaLiaManager.getInstance().iconShape;
        // Done before any view is collected or bitmap rebuilt, so any lookup in these caches later
        // in this pass starts from empty ones and recomputed mask scale.
        if (isIconStyle) {
            this.styleChanging = true;
            VirtualSystemThemeUtils.loadIconSizeConfig();
            IconStyleImageUtil.getInstance().clearIconCache();
            IconStyleImageUtil.getInstance().clearMaskCache();
            Utilities2.computeMaskScale();
            VivoAnimationUtils.getInstance().resetTransitionState();
        }
        this.iconSizeStyle = iconSizeStyle;
        this.iconRadiusStyle = iconRadiusStyle;
        AppLogger.info(TAG, "updateDesktopIcon start replace. iconStyle: " + iconStyle + ", iconSizeStyle: " + iconSizeStyle);
        if (isIconStyle) {
            try {
                AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "Settings.Global.putInt:name=IconStyleDeformPanel.EXPLORE_THEME_ICON_STYLE,value= " + iconStyle + " iconRadiusStyle " + iconRadiusStyle);
            } catch (Exception e) {
                AppLogger.warnTagged(TAG, LauncherComponents.CARD_KEY, "onChange exception.");
            }
            // Consumed once: the first style pass after setPendingStyleUpdate(true) clears the
            // flag and disables iconDrawableEnabled.
            if (this.pendingStyleUpdate) {
                this.pendingStyleUpdate = false;
                this.iconDrawableEnabled = false;
            }
        }
        UpdateBatch currentBatch = new UpdateBatch();
        UpdateBatch otherBatch = new UpdateBatch();
        // Taken before any work is posted. The id is passed on to the icon effects for comparison
        // later.
        long currentAnimScreen = getCurrentAnimScreen(isIconStyle);
        // refreshHotseat is passed as hotseatOnly. When it is true the current batch holds only
        // hotseat icons and the other-pages batch stays empty. The current batch is null when
        // there is no current screen; applyDesktopIconUpdate handles a null batch.
        UpdateBatch currentPageBatch = collectIconsFromWorkspace(context, true, false, isIconStyle, currentBatch, refreshHotseat);
        UpdateBatch otherPagesBatch = collectIconsFromWorkspace(context, false, true, isIconStyle, otherBatch, refreshHotseat);
        updateDownLoadIcon(context, isAll, iconSizeStyle);
        // Arguments bind by position: isAll becomes iconReplaceUpdate, isCurrentPage becomes
        // iconStyleUpdate, isOtherPages becomes iconSizeUpdate, isIconStyle becomes
        // doubleDesktopIconStyleUpdate and isIconSize becomes iconSizeStyleUpdate. true/false
        // selects currentPageBatch.
        applyDesktopIconUpdate(context, isAll, isCurrentPage, isOtherPages, isIconStyle, true, false, iconStyle, isIconSize, iconSizeStyle, iconRadiusStyle, currentPageBatch, otherPagesBatch, doAnimate, isRefresh, currentAnimScreen);
        // Plain passes also walk the other pages. isContainsItemsInFolder=true selects
        // otherPagesBatch, and with doubleDesktopIconStyleUpdate false no widget or effect
        // runnable is posted.
        if (!isIconStyle) {
            applyDesktopIconUpdate(context, isAll, isCurrentPage, isOtherPages, isIconStyle, false, true, iconStyle, isIconSize, iconSizeStyle, iconRadiusStyle, currentPageBatch, otherPagesBatch, doAnimate, isRefresh, currentAnimScreen);
            if (isIconStyle) {
                updateFolderAndAllAppIcon(model, isOtherPages, isIconStyle, isIconSize, 0L, iconSizeStyle);
            }
        }
        // The hotseat is hidden on the UI handler after the passes have posted their own work, so
        // this runnable runs after theirs on that queue.
        if (refreshHotseat && VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher vl = VirtualSystemLauncher.getInstance();
            Handler handler = vl.getHandler();
            final VirtualSystemHotseat hotSeat = vl.getHotseat();
            if (handler != null && hotSeat != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hotSeat.setHotseatVisible(false);
                    }
                });
            }
        }
    }

    /**
     * Id of the workspace's current CellLayout, or 0 when the launcher, its workspace or the
     * current screen is missing. updateOtherDesktopIcon compares two results of this call to
     * detect a screen change.
     */
    public final long getCurrentAnimScreen(boolean isIconStyle) {
        VirtualSystemLauncher vl = VirtualSystemLauncher.getInstance();
        if (vl != null) {
            VirtualSystemWorkspace workspace = vl.getWorkspace();
            if (workspace != null) {
                CellLayout currentScreen = workspace.getCurrentScreen();
                if (currentScreen != null) {
                    AppLogger.info(TAG, "getCurrentAnimScreen.current screen: " + currentScreen.getScreenId());
                    return currentScreen.getScreenId();
                }
            }
        }
        AppLogger.info(TAG, "getCurrentAnimScreen.current anim screen is 0.");
        return 0L;
    }

    /**
     * Only logs the loading state.
     */
    public final void updateDownLoadIcon(Context context, boolean isAll, int iconSizeStyle) {
        AppLogger.info(TAG, "updateDownLoadIcon load is " + LauncherEnvironment.getInstance().isLoading());
    }

    /**
     * Handles only the first icon in newDrawableCache whose container is -107. It stores a pending
     * refresh with that icon's new drawable and removes the entry, so the map later shared with
     * DeformIconStyleIcon no longer holds it.
     */
    public final void startOverFlowIconStyleAnim(int iconStyle, int iconSizeStyle, boolean iconSizeChanged) {
        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, " startOverFlowIconStyleAnim mNewDrawableCache size:" + this.newDrawableCache.size());
        if (this.newDrawableCache != null && this.newDrawableCache.size() > 0) {
            for (Map.Entry<LauncherItemIcon, Drawable> entry : this.newDrawableCache.entrySet()) {
                LauncherItemIcon itemIcon = entry.getKey();
                Drawable drawable = entry.getValue();
                if (itemIcon != null) {
                    if (itemIcon.getItemContainer() == -107L) {
                        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, " startOverFlowIconStyleAnim update icon :" + itemIcon.getTitle() + ",drawable:" + drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight());
                        setPendingOverflowRefresh(itemIcon, drawable, iconStyle, iconSizeStyle, iconSizeChanged);
                        // The return right after remove keeps the loop from advancing the iterator
                        // over a map it has just changed, which would throw
                        // ConcurrentModificationException.
                        this.newDrawableCache.remove(itemIcon);
                        return;
                    }
                } else {
                    AppLogger.warn(TAG, "startOverFlowIconStyleAnim itemIcon is null");
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers see and affect this manager's state.
     */
    public HashMap<LauncherItemIcon, Drawable> getAnimOldDrawableCache() {
        return this.animOldDrawableCache;
    }

    public HashMap<LauncherItemIcon, Drawable> getNewDrawableCache() {
        return this.newDrawableCache;
    }

    /**
     * Builds new drawables for every icon in one batch. Lookups and bitmap work run on the calling
     * thread; view changes and cache writes are posted to the launcher handler or the view's own
     * queue. On style passes (doubleDesktopIconStyleUpdate) a final runnable then relayouts
     * widgets and starts the effects. The same handler receives both kinds of post, so the final
     * runnable runs after the cache-filling ones.
     */
    public final void applyDesktopIconUpdate(final Context context, final boolean iconReplaceUpdate, final boolean iconStyleUpdate, final boolean iconSizeUpdate, final boolean doubleDesktopIconStyleUpdate, final boolean isCurrentPage, final boolean isContainsItemsInFolder, final int iconStyle, final boolean iconSizeStyleUpdate, final int iconSizeStyle, final int iconRadiusStyle, UpdateBatch currentBatch, final UpdateBatch otherBatch, final boolean doAnimate, final boolean isRefresh, final long currentAnimScreen) {
        AppLogger.debugTagged(TAG, LauncherComponents.CARD_KEY, "updateDesktopIcon:doubleDesktopIconStyleUpdate= " + doubleDesktopIconStyleUpdate + "; isCurrentPage= " + isCurrentPage + "; isContainsItemsInFolder= " + isContainsItemsInFolder);
        LauncherAppsCompat launcherAppsCompat = LauncherAppsCompat.getInstance(LauncherApplication.getInstance());
        UpdateBatch updateBatch;
        // currentBatch is used only when isCurrentPage is true and isContainsItemsInFolder is
        // false. Every other combination uses otherBatch, which may be null.
        if (isCurrentPage && !isContainsItemsInFolder) {
            updateBatch = currentBatch;
        } else {
            updateBatch = otherBatch;
        }
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getWorkspace() != null && VirtualSystemLauncher.getInstance().getHotseat() != null && updateBatch != null && updateBatch.icons != null) {
            for (int i = 0; i < updateBatch.icons.size(); i++) {
                // Reset for each icon, because the branch for item type 31 replaces it with a
                // clone user.
                UserHandleCompat user = UserHandleCompat.myUserHandle();
                final LauncherItemIcon itemIcon = updateBatch.icons.get(i);
                // Checked at every icon, so a stop takes effect mid-batch. The return also skips
                // the final widget and effect runnable, leaving the deform size set to the new
                // style.
                if (!isCurrentPage && this.animStopped) {
                    LauncherEnvironment.getInstance().setDeformIconSize(iconSizeStyle);
                    AppLogger.info(TAG, "updateDesktopIcon. icon style anim is stop.");
                    return;
                }
                if (itemIcon != null && itemIcon.getPresenter() != null && itemIcon.getPresenter().getInfo() != null) {
                    final ItemInfo info = itemIcon.getPresenter().getInfo();
                    // Widgets and items in container -999 get no drawable work here. Widgets on a
                    // style pass are handled through the batch's widget lists instead.
                    if (!(info instanceof LauncherAppWidgetInfo) && info.getContainer() != -999L) {
                        if (info instanceof FolderInfo2) {
                            // Folders are rebuilt only on current-page passes. On other pages
                            // their icons stay as they are.
                            if (isCurrentPage) {
                                FolderInfo2 folderInfo = (FolderInfo2) info;
                                // This must run before the runnable below is posted. It fills
                                // newFolderDrawableCache, and getNewFolderIconDrawable reads that
                                // cache through buildIconBitmap when it builds the folder
                                // preview.
                                buildFolderDrawables(context, launcherAppsCompat, folderInfo, iconStyle);
                                // Captured now for the new background. The old background reads
                                // the layout mode again when the runnable runs.
                                final int cellSpanCount = folderInfo.getFolder().getFolderIcon().getCellAndSpan().getLayoutMode();
                                // Captured now for the reshape below. getOldFolderIconDrawable
                                // reads PelsaLiaManager again when the runnable runs.
                                final int oldIconSize = PelsaLiaManager.getInstance().getLastIconSize();
                                final int oldIconStyle = PelsaLiaManager.getInstance().getLastIconStyle();
                                final int oldIconShape = PelsaLiaManager.getInstance().getLastIconShape();
                                // New folder background, built at once with the new size, style
                                // and shape.
                                Drawable iconDrawable = new TargetDensityDrawable(context.getResources(), FolderIconUtilities.createExploreFolderIconBitmap(folderInfo.getFolder().getFolderIcon().getCellAndSpan(), folderInfo.getFolder().getFolderIcon().getFolderColor(), iconSizeStyle, iconStyle, LauncherDimens.getGridType(), iconRadiusStyle, folderInfo.getFolder().getFolderIcon().getTitle(), info.getContainer()));
                                Drawable oldDrawable;
                                // On curved screens, folders outside containers -100 and -101 pass
                                // both old and new drawables through scaleAppIcon, so the two ends
                                // of the animation share one scale.
                                if (LauncherEnvironment.getInstance().isHasCurvedScreen() && (info.getLauncherIcon() instanceof FolderIcon) && info.getContainer() != -100L && info.getContainer() != -101L) {
                                    oldDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), Utilities2.scaleAppIcon(IconProcessUtil.drawableToBitmap(itemIcon.getIconDrawable())));
                                    iconDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), Utilities2.scaleAppIcon(IconProcessUtil.drawableToBitmap(iconDrawable)));
                                } else {
                                    oldDrawable = itemIcon.getIconDrawable();
                                }
                                // Overwritten by each folder this pass handles.
                                this.lastFolderDrawable = iconDrawable;
                                Handler handler = VirtualSystemLauncher.getInstance().getHandler();
                                final Drawable oldFolderIconDrawable = oldDrawable;
                                final Drawable finalIconDrawable = iconDrawable;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppLogger.info(TAG, "updateDesktopIconFolderInfo oldIconSize =" + oldIconSize + ", oldIconStyle =" + oldIconStyle + ", oldIconShape =" + oldIconShape);
                                        AppLogger.info(TAG, "updateDesktopIconFolderInfo ThemeUtils.getIconSize() =" + PelsaLiaManager.getInstance().iconSize + ", ThemeUtils.getIconStyle() =" + PelsaLiaManager.getInstance().iconStyle + ", ThemeUtils.getIconShape() =" + PelsaLiaManager.getInstance().iconShape);
                                        AppLogger.info(TAG, "updateDesktopIconFolderInfo iconSizeStyle =" + iconSizeStyle + ", iconStyle =" + iconStyle + ", iconRadiusStyle =" + iconRadiusStyle);
                                        AppLogger.info(TAG, "updateDesktopIconFolderInfo FancyDrawableManager.getIntance().getIconSizeStyle() =" + FancyDrawableManager.getInstance().getIconSizeStyle());
                                        AppLogger.info(TAG, "updateDesktopIconFolderInfo FancyDrawableManager.getIntance().getIconRadiusStyle() =" + FancyDrawableManager.getInstance().getIconRadiusStyle());
                                        // Built when the runnable runs, from PelsaLiaManager's
                                        // last values, by drawing the folder's left preview over
                                        // the old drawable. It can be null, and then the
                                        // background below is null too.
                                        BitmapDrawable orFolderIconDrawable = (BitmapDrawable) FancyDrawableManager.this.getOldFolderIconDrawable(info, oldFolderIconDrawable, PelsaLiaManager.getInstance().getLastIconSize(), PelsaLiaManager.getInstance().getLastIconStyle(), PelsaLiaManager.getInstance().getLastIconShape());
                                        // Folders in container -101 get a centered bitmap. All
                                        // others get a folder background sized with the captured
                                        // old size, style and shape.
                                        Bitmap oldBackBg = itemIcon.getItemContainer() == -101L && orFolderIconDrawable != null
                                                ? FolderIconUtilities.createCenteredBitmap(orFolderIconDrawable.getBitmap())
                                                : orFolderIconDrawable != null
                                                ? FolderIconUtilities.createFolderIconBackground(orFolderIconDrawable.getBitmap(), ((FolderIcon) info.getLauncherIcon()).getCellAndSpan().getLayoutMode(), oldIconSize, oldIconStyle, oldIconShape, -100L) : null;
                                        TargetDensityDrawable oldAnimDrawable = new TargetDensityDrawable(itemIcon.getResources(), oldBackBg);
                                        TargetDensityDrawable newAnimDrawable;
                                        BitmapDrawable newFolderIconDrawable = (BitmapDrawable) FancyDrawableManager.this.getNewFolderIconDrawable(info, finalIconDrawable, iconSizeStyle, iconStyle, iconRadiusStyle, cellSpanCount);
                                        // Size passes rebuild the background with the new values.
                                        // Other passes only rescale the new preview by layout
                                        // mode. Container -101 gets a centered bitmap in both
                                        // cases.
                                        if (iconSizeStyleUpdate) {
                                            Bitmap newBitmap = newFolderIconDrawable == null ? null : info.getContainer() == -101L
                                                    ? FolderIconUtilities.createCenteredBitmap(newFolderIconDrawable.getBitmap())
                                                    : FolderIconUtilities.createFolderIconBackground(newFolderIconDrawable.getBitmap(), cellSpanCount, iconSizeStyle, iconStyle, iconRadiusStyle, -100L);
                                            newAnimDrawable = new TargetDensityDrawable(itemIcon.getResources(), newBitmap);
                                        } else {
                                            Bitmap newBitmap = newFolderIconDrawable == null ? null : info.getContainer() == -101L
                                                    ? FolderIconUtilities.createCenteredBitmap(newFolderIconDrawable.getBitmap())
                                                    : FolderIconUtilities.scaleFolderIconBitmap(newFolderIconDrawable.getBitmap(), ((FolderIcon) info.getLauncherIcon()).getCellAndSpan().getLayoutMode());
                                            newAnimDrawable = new TargetDensityDrawable(itemIcon.getResources(), newBitmap);
                                        }
                                        // The same drawable object goes into the matching plain
                                        // and anim caches, so folders animate between exactly the
                                        // drawables they rest on.
                                        FancyDrawableManager.this.oldDrawableCache.put(itemIcon, oldAnimDrawable);
                                        FancyDrawableManager.this.animOldDrawableCache.put(itemIcon, oldAnimDrawable);
                                        FancyDrawableManager.this.newDrawableCache.put(itemIcon, newAnimDrawable);
                                        FancyDrawableManager.this.animNewDrawableCache.put(itemIcon, newAnimDrawable);
                                    }
                                });
                            }
                        } else if (info.getIntent() != null && info.getComponentName() != null) {
                            // Used only in the log line that reports isSystemIcon.
                            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(info.getIntent(), 32);
                            LauncherEnvironment lE = LauncherEnvironment.getInstance();
                            // Non-folder items are updated when the component is
                            // LauncherComponents.aiosFunctionTransferActivity, when icon style
                            // support is on, or when iconStyleUpdate is false. In
                            // updateDesktopIconInternal's call, iconStyleUpdate carries type ==
                            // TYPE_CURRENT_PAGE.
                            if (LauncherComponents.aiosFunctionTransferActivity.equals(info.getComponentName()) || lE.getDesktopConfigHelper().isIconStyleSupport() || !iconStyleUpdate) {
                                // Size-only passes build no new bitmap. They re-apply the icon's
                                // current drawable on the view's own queue, with flag, alpha and
                                // badge adjustments.
                                if (iconSizeUpdate) {
                                    itemIcon.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int statusCode = info.getStatusCode();
                                            // For status codes 1 and 2, when
                                            // AppActivateFlagManager would show a flag, the flag
                                            // is reset and the selection cleared before the icon
                                            // is set again.
                                            if ((statusCode == 1 || statusCode == 2) && AppActivateFlagManager.getInstance().shouldShowAppFlag(info)) {
                                                itemIcon.resetActiveFlag();
                                                itemIcon.getPresenter().clearSelection();
                                            }
                                            // Desktop icons (container -100) in spring-loaded mode
                                            // get drawable alpha 0.
                                            if (info.getContainer() == -100L && VirtualSystemLauncher.getInstance().isSpringLoaded()) {
                                                itemIcon.setItemIconDrawableAlpha(0);
                                            }
                                            // A non-zero extra flag in the attributes shows a
                                            // grayscale copy; otherwise the same drawable is set
                                            // again.
                                            Drawable newIconDrawable = (info.getAttributes() == null || info.getAttributes().getExtraFlag() == 0) ? itemIcon.getIconDrawable() : BitmapUtils.toGrayscale(itemIcon.getIconDrawable());
                                            itemIcon.setIcon(newIconDrawable);
                                            if ((info.getContainer() == -100L || info.getContainer() == -101L) && VirtualSystemLauncher.getInstance().isWorkspaceReady()) {
                                                itemIcon.showNotificationBadge(itemIcon.getPresenter().getInfo().getAttributes().getNotificationNum(), false);
                                            }
                                        }
                                    });
                                } else {
                                    // Rebuilds the icon. newIcon is the bitmap stored back into
                                    // the item's attributes; iconDrawable2 is the drawable the
                                    // view will show.
                                    PackageManager packagemanager = SystemServiceCache.getPackageManager2();
                                    Drawable iconDrawable2 = null;
                                    AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "updateDesktopIcon tmpInfo: " + info.getAttributes().getTitle() + ", ItemType: " + info.getItemType());
                                    int itemType = info.getItemType();
                                    Bitmap newIcon = null;
                                    // Types 40 and 41 take IconManager's shortcut icon. Dynamic
                                    // components use their own or the explore bitmap. Everything
                                    // else resolves the activity. Type 40 gets a bitmap only when
                                    // the shortcut drawable is a BitmapDrawable.
                                    if (itemType == 40) {
                                        Drawable attributeDrawable = info.getAttributes().getIconDrawable();
                                        iconDrawable2 = IconManager.getInstance().getShortcutIcon(context, info, null, attributeDrawable);
                                        if (iconDrawable2 instanceof BitmapDrawable) {
                                            newIcon = ((BitmapDrawable) iconDrawable2).getBitmap();
                                        }
                                        AppLogger.info(TAG, "bitmap is null ? :" + (iconDrawable2 == null) + "; icon is null? :" + newIcon);
                                    } else if (itemType == 41) {
                                        if (info.getComponentName() != null && LauncherComponents.adobeFlashplayerComponent.equals(info.getComponentName())) {
                                            // The continue skips this item completely: no
                                            // attribute write, no post and no cache entry.
                                            continue;
                                        }
                                        Drawable attributeDrawable = info.getAttributes().getIconDrawable();
                                        Drawable shortCutdrawable = IconManager.getInstance().getShortcutIcon(context, info, null, attributeDrawable);
                                        newIcon = IconProcessUtil.drawableToBitmap(shortCutdrawable);
                                        // When the attributes carry a user, the plain bitmap is
                                        // replaced by a double-app icon built with empty package
                                        // and class names.
                                        if (info.getAttributes().getUser() != null) {
                                            newIcon = CloneAppManager.createDoubleAppIcon(context, packagemanager, "", "", shortCutdrawable, info.getAttributes().getUser().getUserHandle());
                                        }
                                        iconDrawable2 = new TargetDensityDrawable(context.getResources(), newIcon);
                                        AppLogger.info(TAG, "icon is null ? :" + (newIcon == null));
                                    } else if (ComponentUtils.isDynamicComponent(info.getComponentName())) {
                                        ComponentUtils manager = ComponentUtils.forComponent(info.getComponentName(), context);
                                        if (manager != null) {
                                            // Desktop items (container -100) get the explore icon
                                            // in the current style. Others use the component's own
                                            // bitmap. A null result falls back to the package's
                                            // default icon.
                                            if (info.getContainer() == -100L) {
                                                newIcon = IconManager.getInstance().getExploreIcon(context, info, null, true, iconStyle);
                                            } else {
                                                newIcon = manager.loadBitmap(context);
                                            }
                                        }
                                        if (newIcon == null) {
                                            newIcon = IconManager.getInstance().getAppDefaultIcon(info.getPackageName());
                                        }
                                        iconDrawable2 = new TargetDensityDrawable(context.getResources(), newIcon);
                                        LauncherActivityInfoWrapper activityInfo = launcherAppsCompat.resolveActivity(info.getAttributes().getComponentName(), user);
                                        if (activityInfo != null) {
                                            IconCache.getInstance().updateCacheForActivity(activityInfo.getInfo());
                                        }
                                    } else {
                                        // Type 31 resolves the activity as the clone user from
                                        // CloneAppManager rather than the current user.
                                        if (info.getItemType() == 31) {
                                            user = UserHandleCompat.fromUserHandle(UserHandleReflection.getUserHandle(CloneAppManager.getInstance().resolveCloneUserId(context)));
                                        }
                                        LauncherActivityInfoWrapper activityInfo2 = launcherAppsCompat.resolveActivity(info.getAttributes().getComponentName(), user);
                                        // If the activity does not resolve, newIcon stays null and
                                        // the fallback below supplies the default icon.
                                        if (activityInfo2 != null) {
                                            IconCache.getInstance().updateCacheForActivity(activityInfo2.getInfo());
                                            iconDrawable2 = activityInfo2.getBadgedIcon(0);
                                            if (info.getItemType() == 31) {
                                                // Clone items in container -100 get the explore
                                                // icon; elsewhere they get a double-app icon. Both
                                                // are wrapped with null resources.
                                                if (user != null) {
                                                    if (info.getContainer() == -100L) {
                                                        newIcon = IconManager.getInstance().getExploreIcon(context, info, iconDrawable2, true, iconStyle);
                                                    } else {
                                                        newIcon = CloneAppManager.createDoubleAppIcon(context, packagemanager, activityInfo2.getComponentName().getPackageName(), activityInfo2.getComponentName().getClassName(), activityInfo2.getBadgedIcon(0), user.getUserHandle());
                                                    }
                                                    iconDrawable2 = new TargetDensityDrawable(null, newIcon);
                                                } else {
                                                    AppLogger.warn(TAG, "user is null");
                                                    newIcon = IconManager.getInstance().getExploreIcon(context, info, iconDrawable2, true, iconStyle);
                                                    if (info.getContainer() != -100L) {
                                                        String packageName = info.getPackageName();
                                                        newIcon = CloneAppManager.getInstance().drawCloneIconForPackage(context, newIcon, VirtualSystemMorphIconPresenter.NO_STYLE, iconStyle, packageName);
                                                    }
                                                }
                                            } else {
                                                // The two SmartShowIconManager app store activities
                                                // bypass styling and load their icon at the screen
                                                // width bucket.
                                                if (!SmartShowIconManager.APPSTORE_NEW_APP_ACTIVITY.equals(activityInfo2.getComponentName()) && !SmartShowIconManager.APPSTORE_NEW_GAME_ACTIVITY.equals(activityInfo2.getComponentName())) {
                                                    AppLogger.info(TAG, "updateDesktopIcon existInSystemTheme " + VirtualSystemThemeUtils.isSystemIcon(context.getPackageManager(), resolveInfo) + ";pkg " + info.getPackageName());
                                                    // On overseas builds using the default theme,
                                                    // components that LauncherComponents flags in this
                                                    // check get a system icon, and IconSizeManager's
                                                    // use-system-icon switch is set to true.
                                                    if (LauncherEnvironment.getInstance().isOverseas() && LauncherComponents.isGoogleComponent(activityInfo2.getComponentName()) && VirtualSystemThemeUtils.isDefaultThemeId(VirtualSystemThemeUtils.getCurrentThemeId())) {
                                                        IconSizeManager.setUseSystemIcon(true);
                                                        newIcon = IconSizeManager.createSystemIcon(iconDrawable2, context);
                                                    } else {
                                                        newIcon = IconManager.getInstance().getExploreIcon(context, info, iconDrawable2, true, iconStyle);
                                                    }
                                                } else {
                                                    Drawable icon = activityInfo2.getIcon(LauncherEnvironment.getScreenWidthBucket());
                                                    newIcon = IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(), icon);
                                                }
                                                iconDrawable2 = new TargetDensityDrawable(context.getResources(), newIcon);
                                            }
                                        }
                                    }
                                    // Every type except 32 ends with a non-null-requested bitmap:
                                    // getLauncherActivityInfoCompatIcon is used when every path
                                    // above produced none.
                                    if (newIcon == null && info.getItemType() != 32) {
                                        AppLogger.info(TAG, "updateDesktopIcon icon is null, so return default icon, info " + info);
                                        newIcon = IconManager.getInstance().getLauncherActivityInfoCompatIcon(info);
                                        iconDrawable2 = new TargetDensityDrawable(context.getResources(), newIcon);
                                    }
                                    // The bitmap is written into a clone of the attributes, which
                                    // then replaces them through updateAttribute. This is skipped
                                    // while loading.
                                    if (newIcon != null && !LauncherEnvironment.getInstance().isLoading()) {
                                        ItemAttribute c = info.getAttributes().clone();
                                        c.setIconBitmap(newIcon);
                                        info.updateAttribute(context, c);
                                    }
                                    // Taken before the post, so it is the drawable the view showed
                                    // before this pass; setIcon only runs later in the posted
                                    // runnable.
                                    final Drawable currIconDrawable = itemIcon.getIcon();
                                    Drawable oldAnimIcon;
                                    Drawable newAnimIcon;
                                    // On curved screens, folder and shortcut icons in negative
                                    // containers other than -100 and -101 get scaled copies for
                                    // both ends of the animation, unless IconManager's icon
                                    // animation is on.
                                    if (LauncherEnvironment.getInstance().isHasCurvedScreen() && ((info.getLauncherIcon() instanceof FolderIcon) || (info.getLauncherIcon() instanceof ShortcutIcon)) && !IconManager.getInstance().getIconAnim() && info.getContainer() < 0L && info.getContainer() != -100L && info.getContainer() < 0L && info.getContainer() != -101L) {
                                        oldAnimIcon = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), Utilities2.scaleAppIcon(IconProcessUtil.drawableToBitmap(currIconDrawable)));
                                        newAnimIcon = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), Utilities2.scaleAppIcon(IconProcessUtil.drawableToBitmap(iconDrawable2)));
                                    } else {
                                        newAnimIcon = iconDrawable2;
                                        oldAnimIcon = currIconDrawable;
                                    }
                                    // With no new drawable nothing is posted, so the view keeps
                                    // its old icon even though the attributes may already hold the
                                    // new bitmap.
                                    if (iconDrawable2 != null && VirtualSystemLauncher.getInstance() != null) {
                                        Handler handler = VirtualSystemLauncher.getInstance().getHandler();
                                        final Drawable newIconDrawable = iconDrawable2;
                                        final Drawable newDrawableAnim = newAnimIcon;
                                        final Drawable oldDrawableAnim = oldAnimIcon;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "mNewDrawableCache title: " + info.getTitle() + "; doubleDesktopIconStyleUpdate= " + doubleDesktopIconStyleUpdate + "; isCurrentPage= " + isCurrentPage);
                                                // Style passes on the current page do not set the
                                                // icon yet. They fill the four caches the final
                                                // runnable animates from. The casts require
                                                // BitmapDrawable inputs, which every
                                                // TargetDensityDrawable is. New drawables are scaled
                                                // by buildAnimDrawable; old ones are built with
                                                // isMorph true.
                                                if (doubleDesktopIconStyleUpdate && isCurrentPage) {
                                                    if (info.getAttributes().getItemType() != 40 && info.getAttributes().getItemType() != 41) {
                                                        FancyDrawableManager.this.newDrawableCache.put(itemIcon, FancyDrawableManager.this.buildAnimDrawable((BitmapDrawable) newIconDrawable, false, itemIcon, iconSizeStyle, doubleDesktopIconStyleUpdate, iconRadiusStyle));
                                                    } else {
                                                        FancyDrawableManager.this.newDrawableCache.put(itemIcon, newIconDrawable);
                                                    }
                                                    FancyDrawableManager.this.animNewDrawableCache.put(itemIcon, FancyDrawableManager.this.buildAnimDrawable((BitmapDrawable) newDrawableAnim, false, itemIcon, iconSizeStyle, doubleDesktopIconStyleUpdate, iconRadiusStyle));
                                                    FancyDrawableManager.this.oldDrawableCache.put(itemIcon, FancyDrawableManager.this.buildAnimDrawable((BitmapDrawable) currIconDrawable, true, itemIcon, iconSizeStyle, doubleDesktopIconStyleUpdate, iconRadiusStyle));
                                                    FancyDrawableManager.this.animOldDrawableCache.put(itemIcon, FancyDrawableManager.this.buildAnimDrawable((BitmapDrawable) oldDrawableAnim, true, itemIcon, iconSizeStyle, doubleDesktopIconStyleUpdate, iconRadiusStyle));
                                                    FancyDrawableManager.this.updatedIcons.put(itemIcon, Boolean.TRUE);
                                                } else {
                                                    // Other passes show the new icon at once. The
                                                    // selection is cleared only for a size style of 0
                                                    // outside container -101; otherwise the presenter's
                                                    // view is recycled.
                                                    if (itemIcon.getPresenter() != null && itemIcon.getPresenter().getInfo() != null && itemIcon.getPresenter().getInfo().getContainer() != -101L && iconSizeStyle == 0) {
                                                        itemIcon.getPresenter().clearSelection();
                                                    } else {
                                                        itemIcon.getPresenter().recycleView();
                                                    }
                                                    itemIcon.setIcon(newIconDrawable);
                                                    ColorStateList textColors;
                                                    // Titles keep full alpha only with the extra layout
                                                    // enabled; otherwise alpha 0 hides them.
                                                    // refreshOverFlowItemIcon is one place that raises
                                                    // text alpha back to 255.
                                                    if (LauncherEnvironment.getInstance().isExtraLayoutEnabled()) {
                                                        textColors = itemIcon.getTextColors().withAlpha(255);
                                                    } else {
                                                        textColors = itemIcon.getTextColors().withAlpha(0);
                                                    }
                                                    itemIcon.setTextColorIconSaizeAnim(textColors);
                                                }
                                                // With iconReplaceUpdate (isAll in
                                                // updateDesktopIconInternal's call), the drawable
                                                // shown before this pass is set back on the view.
                                                if (iconReplaceUpdate) {
                                                    FancyDrawableManager.this.setIconDrawable(itemIcon, currIconDrawable, FancyDrawableManager.this.animDuration);
                                                }
                                                // Runs on both paths, so every updated icon
                                                // refreshes its badge and title style.
                                                itemIcon.showNotificationBadge(info.getAttributes().getNotificationNum(), false);
                                                itemIcon.updateTitleStyle();
                                            }
                                        });
                                    } else {
                                        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "VirtualSystemLauncher.getLauncher() ==null: " + (VirtualSystemLauncher.getInstance() == null) + ";drawable ==null: " + (iconDrawable2 == null) + ",mNewDrawableCache update :failed");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty batch replaces null, so the final runnable can read the lists when
        // collectIconsFromWorkspace found no current screen.
        final UpdateBatch batch = updateBatch != null ? updateBatch : new UpdateBatch();
        // Only style passes post the final step. Plain passes end once their per-icon runnables
        // are posted.
        if (doubleDesktopIconStyleUpdate) {
            if (VirtualSystemLauncher.getInstance() != null) {
                VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<LauncherAppWidgetHostView> widgetsToClear;
                        if (isCurrentPage) {
                            // Entries for container -107 leave the anim caches before counting and
                            // effects. Such an icon is refreshed through pendingRunnable instead,
                            // which startOverFlowIconStyleAnim sets further down.
                            FancyDrawableManager.this.removeOverFlowIconFromCaches();
                            AppLogger.info(TAG, "mWidgets " + batch.activityViewsCurrent.size() + ",mOldPlanWidgets " + batch.widgetsCurrent.size() + ":doAnimate:" + doAnimate);
                            HashMap<LauncherItemIcon, Drawable> existMap = FancyDrawableManager.this.animOldDrawableCache;
                            FancyDrawableManager.animCount = existMap != null ? existMap.size() : 0;
                            // The six progress values are 160 each for animated passes, and 16,
                            // 16, 32, 32, 48, 16 otherwise.
                            if (doAnimate) {
                                AbstractDeformIconStyle.initAnimProgress(160, 160, 160, 160, 160, 160);
                            } else {
                                AbstractDeformIconStyle.initAnimProgress(16, 16, 32, 32, 48, 16);
                            }
                            LauncherEnvironment.getInstance().setDeformIconSize(iconSizeStyle);
                            // Widgets are relaid out only when the current page has widgets or
                            // activity views. The animated relayout also receives the other-page
                            // lists.
                            if (batch.activityViewsCurrent.size() <= 0 && batch.widgetsCurrent.size() <= 0) {
                                LauncherEnvironment.getInstance().setDeformIconSize(iconSizeStyle);
                            } else {
                                IconScaleStyleManager.getInstance().relayoutWidgetsAnimated(batch.activityViewsOther, batch.activityViewsCurrent, batch.widgetsOther, batch.widgetsCurrent, iconSizeStyle, iconSizeStyleUpdate);
                            }
                            // For current-page passes, the hotseat is hidden and the drag layer
                            // and all workspace icons and folder icons are refreshed before the
                            // effects start.
                            if (!isContainsItemsInFolder && VirtualSystemLauncher.getInstance() != null) {
                                VirtualSystemLauncher vl = VirtualSystemLauncher.getInstance();
                                VirtualSystemHotseat vhs = vl.getHotseat();
                                if (vhs != null) {
                                    vhs.setHotseatVisible(false);
                                }
                                if (vl.getDragLayer() != null) {
                                    vl.getDragLayer().invalidate();
                                }
                                if (vl.getWorkspace() != null) {
                                    vl.getWorkspace().refreshIcons();
                                }
                                if (vl.getWorkspace() != null) {
                                    vl.getWorkspace().refreshFolderIcons();
                                }
                            }
                            // Must come before setNewDrawableCache and postRefreshTask: it removes
                            // the -107 entry from newDrawableCache and builds the pendingRunnable
                            // that postRefreshTask sends.
                            FancyDrawableManager.this.startOverFlowIconStyleAnim(iconStyle, iconSizeStyle, iconSizeStyleUpdate);
                            AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "mOldDrawableCache.size = " + (FancyDrawableManager.this.oldDrawableCache == null ? null : Integer.valueOf(FancyDrawableManager.this.oldDrawableCache.size())) + "; mNewDrawableCache.size() = " + (FancyDrawableManager.this.newDrawableCache == null ? null : Integer.valueOf(FancyDrawableManager.this.newDrawableCache.size())) + "; mAnimOldDrawableCache.size = " + (FancyDrawableManager.this.animOldDrawableCache == null ? null : Integer.valueOf(FancyDrawableManager.this.animOldDrawableCache.size())) + "; mAnimNewDrawableCache.size() = " + (FancyDrawableManager.this.animNewDrawableCache != null ? Integer.valueOf(FancyDrawableManager.this.animNewDrawableCache.size()) : null) + "; isCurrentPage= " + isCurrentPage);
                            DeformIconStyleIcon.setNewDrawableCache(FancyDrawableManager.this.newDrawableCache);
                            // Set true each time a current-page style pass reaches this point.
                            // setOnlyOne can change it later.
                            FancyDrawableManager.this.onlyOne = true;
                            // Effects start only when both anim caches are non-empty, and only for
                            // views present in both. Each view's drawable alpha drops to 0 so only
                            // the effect draws, and setAnimParams hands the effect this pass's
                            // full parameter set, both batches included. With no pairs at all,
                            // DeformIconStyleIcon.finishAnim ends the animation at once.
                            if (FancyDrawableManager.this.animOldDrawableCache != null && FancyDrawableManager.this.animOldDrawableCache.size() > 0 && FancyDrawableManager.this.animNewDrawableCache != null && FancyDrawableManager.this.animNewDrawableCache.size() > 0) {
                                for (Map.Entry<LauncherItemIcon, Drawable> entry : FancyDrawableManager.this.animOldDrawableCache.entrySet()) {
                                    LauncherItemIcon itemIcon = entry.getKey();
                                    AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "mNewDrawableCache update icon : " + (itemIcon != null ? itemIcon.getTitle() : "NULL"));
                                    Drawable orAnimDrawable = entry.getValue();
                                    Drawable newAnimDrawable = FancyDrawableManager.this.animNewDrawableCache.get(itemIcon);
                                    if (orAnimDrawable != null && newAnimDrawable != null && itemIcon != null) {
                                        if (itemIcon.getPresenter() != null && itemIcon.getPresenter().getInfo() != null && itemIcon.getPresenter().getInfo().getStatusCode() == 1) {
                                            itemIcon.setActivateText(itemIcon.getTitle());
                                        }
                                        itemIcon.setItemIconDrawableAlpha(0);
                                        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "mNewDrawableCache title: ; orAnimDrawable= " + orAnimDrawable.getIntrinsicWidth() + "; orAnimDrawable= " + orAnimDrawable.getIntrinsicHeight() + "; newAnimDrawable= " + newAnimDrawable.getIntrinsicWidth() + "; newAnimDrawable= " + newAnimDrawable.getIntrinsicHeight() + "; getTitle= " + itemIcon.getTitle());
                                        itemIcon.initIconEffect(orAnimDrawable, newAnimDrawable, iconSizeStyleUpdate);
                                        itemIcon.mIconEffect.setAnimParams(iconReplaceUpdate, iconStyleUpdate, iconSizeUpdate, doubleDesktopIconStyleUpdate, isCurrentPage, isContainsItemsInFolder, iconStyle, iconSizeStyleUpdate, iconSizeStyle, iconRadiusStyle, batch, doAnimate, otherBatch, isRefresh, currentAnimScreen);
                                    }
                                }
                            } else {
                                new DeformIconStyleIcon().finishAnim();
                            }
                            // pendingRunnable is sent as it stands. It was set just above when a
                            // -107 icon was found; otherwise it still holds whatever an earlier
                            // pass stored.
                            FancyDrawableManager.this.postRefreshTask(FancyDrawableManager.this.pendingRunnable);
                            // The lists are emptied after use. widgetsToClear picks which widget
                            // list the shared clear below empties.
                            batch.activityViewsCurrent.clear();
                            widgetsToClear = batch.widgetsCurrent;
                        } else {
                            // Other-page passes do nothing without widgets or activity views
                            // there; otherwise the non-animated relayout is used.
                            if (batch.activityViewsOther.size() <= 0 && batch.widgetsOther.size() <= 0) {
                                return;
                            }
                            IconScaleStyleManager.getInstance().relayoutWidgets(batch.activityViewsOther, batch.activityViewsCurrent, batch.widgetsOther, batch.widgetsCurrent, iconSizeStyle, iconSizeStyleUpdate);
                            batch.activityViewsOther.clear();
                            widgetsToClear = batch.widgetsOther;
                        }
                        widgetsToClear.clear();
                    }
                });
            } else {
                AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "VirtualSystemLauncher.getLauncher() == null,mNewDrawableCache update icon :failed");
            }
        }
    }

    /**
     * Adds views to the given batch and returns that same object, or null when the current screen
     * or its container is missing. It expects the launcher, its workspace and hotseat to exist.
     * Only isCurrentPage=true with isOtherPages=false selects the hotseat and current screen;
     * every other combination walks the other pages.
     */
    public final UpdateBatch collectIconsFromWorkspace(Context context, boolean isCurrentPage, boolean isOtherPages, boolean isIconStyle, UpdateBatch batch, boolean hotseatOnly) {
        VirtualSystemWorkspace workspace = VirtualSystemLauncher.getInstance().getWorkspace();
        VirtualSystemHotseat hotSeat = VirtualSystemLauncher.getInstance().getHotseat();
        if (isCurrentPage && !isOtherPages) {
            ViewGroup group = hotSeat.getContent().getShortcutAndWidgetContainer();
            for (int j = 0; j < group.getChildCount(); j++) {
                View v = group.getChildAt(j);
                if (v instanceof LauncherItemIcon) {
                    batch.icons.add((LauncherItemIcon) v);
                }
                if (isIconStyle && (v instanceof FolderIcon)) {
                    batch.icons.add((FolderIcon) v);
                }
            }
            // hotseatOnly stops after the hotseat, before the current screen is read, so the null
            // returns below cannot happen.
            if (hotseatOnly) {
                return batch;
            }
            CellLayout currentLayout = workspace.getCurrentScreen();
            if (currentLayout == null) {
                return null;
            }
            ViewGroup parent = currentLayout.getShortcutAndWidgetContainer();
            if (parent == null) {
                return null;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View v2 = parent.getChildAt(i);
                if (v2 instanceof LauncherItemIcon) {
                    batch.icons.add((LauncherItemIcon) v2);
                }
                if (isIconStyle && (v2 instanceof FolderIcon)) {
                    batch.icons.add((FolderIcon) v2);
                }
                if (v2 instanceof LauncherActivityViewContainer) {
                    batch.activityViewsCurrent.add((LauncherActivityViewContainer) v2);
                }
                if (v2 instanceof LauncherAppWidgetHostView) {
                    batch.widgetsCurrent.add((LauncherAppWidgetHostView) v2);
                }
            }
        } else {
            // With hotseatOnly, the other-pages batch is returned unchanged;
            // updateDesktopIconInternal passes an empty one.
            if (hotseatOnly) {
                return batch;
            }
            for (int i2 = 0; i2 < workspace.getChildCount(); i2++) {
                CellLayout currentLayout2 = (CellLayout) workspace.getChildAt(i2);
                // The current page is skipped by index. Off-screen pages contribute item icons,
                // activity views and widget host views; FolderIcon children are added only when
                // they are item icons. Each workspace child is cast to CellLayout.
                if (currentLayout2 != null && currentLayout2.getShortcutAndWidgetContainer() != null && i2 != workspace.getCurrentPage()) {
                    ViewGroup parent2 = currentLayout2.getShortcutAndWidgetContainer();
                    for (int i3 = 0; i3 < parent2.getChildCount(); i3++) {
                        View v3 = parent2.getChildAt(i3);
                        if (v3 instanceof LauncherItemIcon) {
                            batch.icons.add((LauncherItemIcon) v3);
                        }
                        if (v3 instanceof LauncherActivityViewContainer) {
                            batch.activityViewsOther.add((LauncherActivityViewContainer) v3);
                        }
                        if (v3 instanceof LauncherAppWidgetHostView) {
                            batch.widgetsOther.add((LauncherAppWidgetHostView) v3);
                        }
                    }
                }
            }
        }
        return batch;
    }

    /**
     * Records, for each item of one folder, the drawable it shows now in oldInfoDrawableCache and
     * a freshly built one in newFolderDrawableCache, and stores the new bitmap in the item's
     * attributes. The per-type rules follow applyDesktopIconUpdate. Dynamic and clone items test
     * the container the other way round. Types 50 and 20 reuse their stored icon. The fallback is
     * the package's default icon.
     */
    public void buildFolderDrawables(Context context, LauncherAppsCompat launcherApps, FolderInfo2 folderInfo, int iconStyle) {
        if (folderInfo == null) {
            return;
        }
        PackageManager packagemanager = SystemServiceCache.getPackageManager2();
        ItemList<ItemInfo> list = folderInfo.getItems();
        for (int i = 0; i < list.size(); i++) {
            ItemInfo tmpInfo = list.get(i);
            UserHandleCompat user = UserHandleCompat.myUserHandle();
            // A missing intent is replaced by an empty one, so resolveActivity always gets an
            // Intent. The result is used only for logging.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(tmpInfo.getIntent() == null ? new Intent() : tmpInfo.getIntent(), 32);
            AppLogger.info(TAG, "updateDesktopIcon tmpInfo:" + tmpInfo.getAttributes().getTitle() + ",ItemType:" + tmpInfo.getItemType());
            Drawable oldDrawable = null;
            Bitmap icon = null;
            Drawable iconDrawable = null;
            // The old drawable is the widget preview, the activity view's bitmap, or the item
            // icon's drawable. It stays null for a widget without a host view or a preview.
            if (tmpInfo instanceof LauncherAppWidgetInfo) {
                LauncherAppWidgetHostView hostView = ((LauncherAppWidgetInfo) tmpInfo).getHostView();
                if (hostView != null) {
                    Bitmap bitmap = hostView.getWidgetPreview(false);
                    if (bitmap != null) {
                        oldDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), bitmap);
                    }
                }
            } else if (tmpInfo instanceof LauncherActivityViewInfo) {
                LauncherActivityViewContainer container = ((ActivityViewContainerPresenter) tmpInfo.getOwner()).getContainer();
                if (container != null) {
                    oldDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), container.getWidgetBitmap());
                }
            } else {
                oldDrawable = tmpInfo.getLauncherIcon().getIconDrawable();
            }
            if (tmpInfo.getItemType() == 40) {
                if (tmpInfo.getComponentName() != null && LauncherComponents.adobeFlashplayerComponent.equals(tmpInfo.getComponentName())) {
                    // Skipped items get no entry in either folder cache, so buildIconBitmap finds
                    // nothing for them.
                    continue;
                }
                Drawable oldDrawable2 = tmpInfo.getAttributes().getIconDrawable();
                iconDrawable = IconManager.getInstance().getShortcutIcon(context, tmpInfo, null, oldDrawable2);
                if (iconDrawable instanceof BitmapDrawable) {
                    icon = ((BitmapDrawable) iconDrawable).getBitmap();
                }
                AppLogger.info(TAG, "bitmap is null ? :" + (iconDrawable == null) + "; icon is null? :" + icon);
            } else if (tmpInfo.getItemType() != 41) {
                if (ComponentUtils.isDynamicComponent(tmpInfo.getComponentName())) {
                    ComponentUtils manager = ComponentUtils.forComponent(tmpInfo.getComponentName(), context);
                    if (manager != null) {
                        // Negative containers other than -100 use the component's bitmap.
                        // Container -100 and any non-negative container get the explore icon; for
                        // example, container 5 gets the explore icon in the given style.
                        if (tmpInfo.getContainer() != -100L && tmpInfo.getContainer() < 0L) {
                            icon = manager.loadBitmap(context);
                        } else {
                            icon = IconManager.getInstance().getExploreIcon(context, tmpInfo, null, true, iconStyle);
                        }
                    }
                    if (icon == null) {
                        icon = IconManager.getInstance().getAppDefaultIcon(tmpInfo.getPackageName());
                    }
                    iconDrawable = new TargetDensityDrawable(context.getResources(), icon);
                    LauncherActivityInfoWrapper activityInfo = launcherApps.resolveActivity(tmpInfo.getAttributes().getComponentName(), user);
                    if (activityInfo != null) {
                        IconCache.getInstance().updateCacheForActivity(activityInfo.getInfo());
                    }
                } else {
                    if (tmpInfo.getItemType() == 31) {
                        user = UserHandleCompat.fromUserHandle(UserHandleReflection.getUserHandle(CloneAppManager.getInstance().resolveCloneUserId(context)));
                    }
                    // Types 50 and 20 reuse the bitmap already stored on the item instead of
                    // resolving an activity.
                    if (tmpInfo.getItemType() == 50 || tmpInfo.getItemType() == 20) {
                        icon = tmpInfo.getIcon();
                        iconDrawable = new TargetDensityDrawable(context.getResources(), icon);
                    } else {
                        LauncherActivityInfoWrapper activityInfo2 = launcherApps.resolveActivity(tmpInfo.getAttributes().getComponentName(), user);
                        if (activityInfo2 != null) {
                            IconCache.getInstance().updateCacheForActivity(activityInfo2.getInfo());
                            iconDrawable = activityInfo2.getBadgedIcon(0);
                            if (tmpInfo.getItemType() == 31) {
                                if (user != null) {
                                    if (tmpInfo.getContainer() != -100L && tmpInfo.getContainer() < 0L) {
                                        icon = CloneAppManager.createDoubleAppIcon(context, packagemanager, activityInfo2.getComponentName().getPackageName(), activityInfo2.getComponentName().getClassName(), activityInfo2.getBadgedIcon(0), user.getUserHandle());
                                    } else {
                                        icon = IconManager.getInstance().getExploreIcon(context, tmpInfo, iconDrawable, true, iconStyle);
                                    }
                                    iconDrawable = new TargetDensityDrawable(null, icon);
                                } else {
                                    AppLogger.warn(TAG, "user is null");
                                    icon = IconManager.getInstance().getExploreIcon(context, tmpInfo, iconDrawable, true, iconStyle);
                                    if (tmpInfo.getContainer() != -100L) {
                                        String pkg = tmpInfo.getPackageName();
                                        icon = CloneAppManager.getInstance().drawCloneIconForPackage(context, icon, VirtualSystemMorphIconPresenter.NO_STYLE, iconStyle, pkg);
                                    }
                                }
                            } else {
                                if (!SmartShowIconManager.APPSTORE_NEW_APP_ACTIVITY.equals(activityInfo2.getComponentName()) && !SmartShowIconManager.APPSTORE_NEW_GAME_ACTIVITY.equals(activityInfo2.getComponentName())) {
                                    AppLogger.info(TAG, "doInternalInFolder existInSystemTheme " + VirtualSystemThemeUtils.isSystemIcon(context.getPackageManager(), resolveInfo) + ";pkg " + tmpInfo.getPackageName());
                                    if (LauncherEnvironment.getInstance().isOverseas() && LauncherComponents.isGoogleComponent(activityInfo2.getComponentName()) && VirtualSystemThemeUtils.isDefaultThemeId(VirtualSystemThemeUtils.getCurrentThemeId())) {
                                        IconSizeManager.setUseSystemIcon(true);
                                        icon = IconSizeManager.createSystemIcon(iconDrawable, context);
                                    } else {
                                        icon = IconManager.getInstance().getExploreIcon(context, tmpInfo, iconDrawable, true, iconStyle);
                                    }
                                } else {
                                    Drawable icon2 = activityInfo2.getIcon(LauncherEnvironment.getScreenWidthBucket());
                                    icon = IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(), icon2);
                                }
                                AppLogger.info(TAG, tmpInfo.getTitle() + ", " + icon);
                                iconDrawable = new TargetDensityDrawable(context.getResources(), icon);
                            }
                        }
                    }
                }
            } else {
                if (tmpInfo.getComponentName() != null && LauncherComponents.adobeFlashplayerComponent.equals(tmpInfo.getComponentName())) {
                    continue;
                }
                Drawable oldDrawable3 = tmpInfo.getAttributes().getIconDrawable();
                Drawable shortCutdrawable = IconManager.getInstance().getShortcutIcon(context, tmpInfo, null, oldDrawable3);
                icon = IconProcessUtil.drawableToBitmap(shortCutdrawable);
                if (tmpInfo.getAttributes().getUser() != null) {
                    icon = CloneAppManager.createDoubleAppIcon(context, packagemanager, "", "", shortCutdrawable, tmpInfo.getAttributes().getUser().getUserHandle());
                }
                iconDrawable = new TargetDensityDrawable(context.getResources(), icon);
                AppLogger.info(TAG, "icon is null ? :" + (icon == null));
            }
            // Type 32 is exempt. Any other item still without a bitmap gets the package's default
            // icon.
            if (icon == null && tmpInfo.getItemType() != 32) {
                AppLogger.info(TAG, "doInternalInFolder icon is null, so return default icon, info " + tmpInfo);
                icon = IconManager.getInstance().getAppDefaultIcon(tmpInfo.getPackageName());
                iconDrawable = new TargetDensityDrawable(context.getResources(), icon);
            }
            if (icon != null && !LauncherEnvironment.getInstance().isLoading()) {
                ItemAttribute c = tmpInfo.getAttributes().clone();
                c.setIconBitmap(icon);
                tmpInfo.updateAttribute(context, c);
            }
            // Both puts happen even with null values, which HashMap accepts. A later call for the
            // same ItemInfo replaces both entries.
            this.oldInfoDrawableCache.put(tmpInfo, oldDrawable);
            this.newFolderDrawableCache.put(tmpInfo, iconDrawable);
        }
    }

    /**
     * Sets the stop flag. On resume with a pending change in PelsaLiaManager, it replays that
     * change: style when isIcon is set, shape when isTitle is set, size otherwise.
     */
    public void updateAnimState(boolean stop, boolean isIcon, boolean isTitle, boolean isReset) {
        this.animStopped = stop;
        if (!stop) {
            PelsaLiaManager manager = PelsaLiaManager.getInstance();
            if (manager.isPendingRefresh()) {
                if (isIcon) {
                    manager.onIconStyleChanged(manager.getStyleTwo());
                } else if (isTitle) {
                    manager.onIconShapeChanged(manager.getStyleOne());
                } else {
                    manager.onIconSizeChanged(manager.getDefaultSizeOption());
                }
            }
        }
    }

    @Override
    public void onActivityResumed() {
    }

    public boolean isAnimStopped() {
        return this.animStopped;
    }

    /**
     * Runs a pass over the pages other than the current one, using the parameters stored by
     * setUpdateParams instead of PelsaLiaManager. It returns without work while loading or when
     * the model is missing.
     */
    public void updateOtherDesktopIcon(Context context, int type, boolean animate, boolean refreshHotseat) {
        if (LauncherEnvironment.getInstance().isLoading()) {
            AppLogger.info(TAG, "updateOtherDesktopIcon return ,current is loading.");
            return;
        }
        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "updateOtherDesktopIcon start type: " + type);
        this.updateType = type;
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(context);
        if (model == null) {
            AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, " LauncherModel is null , so return ");
            return;
        }
        AppLogger.info(TAG, "updateOtherDesktopIcon.  mIconReplaceUpdate " + this.iconReplaceUpdate + " mIconStyleUpdate " + this.iconStyleUpdate + " mIconSizeUpdate " + this.iconSizeUpdate + " mDoubleDesktopIconStyleUpdate " + this.doubleDesktopIconStyleUpdate + " mIsCurrentPage " + this.isCurrentPage + " mIsContainsItemsInFolder " + this.isContainsItemsInFolder + " mIconStyle " + this.iconStyle + " iconSizeStyleUpdate " + this.iconSizeStyleFlag + " mIconSizeStyle " + this.iconSizeStyleUpdate + " mShapeStyle " + this.shapeStyle + " mWidgetResource " + this.widgetResource + " mDoAnimate " + this.doAnimate + " mOtherWidgetResource " + this.otherUpdateBatch + " mCurrentAnimScreen " + this.currentAnimScreen);
        // isCurrentPage=false and isContainsItemsInFolder=true select otherUpdateBatch with no
        // current batch. The int field iconSizeStyleUpdate goes in as iconSizeStyle,
        // iconSizeStyleFlag as the boolean, shapeStyle as iconRadiusStyle and otherAnimFlag as
        // isRefresh.
        applyDesktopIconUpdate(context, this.iconReplaceUpdate, this.iconStyleUpdate, this.iconSizeUpdate, this.doubleDesktopIconStyleUpdate, false, true, this.iconStyle, this.iconSizeStyleFlag, this.iconSizeStyleUpdate, this.shapeStyle, null, this.otherUpdateBatch, this.doAnimate, this.otherAnimFlag, this.currentAnimScreen);
        long currentScreen = getCurrentAnimScreen(this.doubleDesktopIconStyleUpdate);
        // If the current screen differs from the stored one (say stored 3, now 5), the stop flag
        // is cleared through updateAnimState and styleChanging is reset. With isIcon and isTitle
        // false, a pending PelsaLiaManager change is replayed as a size change.
        if (this.currentAnimScreen != currentScreen) {
            getInstance().updateAnimState(false, false, false, false);
            getInstance().setStyleChanging(false);
        }
        boolean doubleUpdate = this.doubleDesktopIconStyleUpdate;
        // The folder and all-apps step runs only for style passes, with the stored screen and size
        // style.
        if (doubleUpdate) {
            updateFolderAndAllAppIcon(model, this.iconSizeUpdate, doubleUpdate, this.iconSizeStyleFlag, this.currentAnimScreen, this.iconSizeStyleUpdate);
        }
    }

    /**
     * Returns at once for a double update while animStopped is true, matching the stop check in
     * applyDesktopIconUpdate.
     */
    public final void updateFolderAndAllAppIcon(VirtualSystemLauncherModel model, boolean iconSizeUpdate, boolean doubleUpdate, boolean iconSizeStyleUpdate, long currentAnimScreen, int iconSizeStyle) {
        if (doubleUpdate && this.animStopped) {
            AppLogger.info(TAG, "updateFolderAndAllAppIcon. icon style anim is stop.");
            return;
        }
        VirtualSystemLauncher vl = VirtualSystemLauncher.getInstance();
        if (vl != null && VirtualSystemLauncher.getInstance().getHandler() != null) {
            vl.getHandler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Stores one pass's parameters, in the order applyDesktopIconUpdate takes them.
     * updateOtherDesktopIcon reads only these fields, so this must run before it for the values to
     * belong to the same pass.
     */
    public void setUpdateParams(boolean iconReplaceUpdate, boolean iconStyleUpdate, boolean iconSizeUpdate, boolean DoubleDesktopIconStyleUpdate, boolean IsCurrentPage, boolean IsContainsItemsInFolder, int IconStyle, boolean Flag, int IconSizeStyleUpdate, int ShapeStyle, UpdateBatch widgetResource, boolean DoAnimate, UpdateBatch OtherUpdateBatch, boolean OtherAnimFlag, long CurrentAnimScreen) {
        this.shapeStyle = ShapeStyle;
        this.iconStyle = IconStyle;
        this.iconSizeStyleUpdate = IconSizeStyleUpdate;
        this.iconReplaceUpdate = iconReplaceUpdate;
        this.iconStyleUpdate = iconStyleUpdate;
        this.iconSizeUpdate = iconSizeUpdate;
        this.doubleDesktopIconStyleUpdate = DoubleDesktopIconStyleUpdate;
        this.isCurrentPage = IsCurrentPage;
        this.isContainsItemsInFolder = IsContainsItemsInFolder;
        this.iconSizeStyleFlag = Flag;
        this.widgetResource = widgetResource;
        this.doAnimate = DoAnimate;
        this.otherUpdateBatch = OtherUpdateBatch;
        this.otherAnimFlag = OtherAnimFlag;
        this.currentAnimScreen = CurrentAnimScreen;
    }

    public boolean isToneChanged() {
        return this.toneChanged;
    }

    public int getTone() {
        return this.tone;
    }

    public void setStyleChanging(boolean changing) {
        this.styleChanging = changing;
    }

    public void setPendingStyleUpdate(boolean pending) {
        this.pendingStyleUpdate = pending;
    }

    public void setAnimatingFlag(boolean flag) {
        this.animatingFlag = flag;
    }

    @Override
    public void onActivityPaused() {
    }

    public void setOnlyOne(boolean flag) {
        this.onlyOne = flag;
        AppLogger.info(TAG, "setOnlyOne: " + flag);
    }

    public boolean isOnlyOne() {
        return this.onlyOne;
    }

    /**
     * Sends two items with code 57 and this manager's title through the responsibility chain, each
     * ranked with the latest update type. Only the OVERFLOW item carries the runnable, which may
     * be null.
     */
    public void postRefreshTask(Runnable runnable) {
        CallbackItem item = new CallbackItem(57, ItemBase.ItemType.OVERFLOW);
        item.setTitle("FancyDrawableManager");
        item.setRank(this.updateType);
        item.setCallback(runnable);
        ResponsibilityChainManager.getInstance().sendRequest(item);
        CallbackItem item2 = new CallbackItem(57, ItemBase.ItemType.SLIDERINDICATOR);
        item2.setTitle("FancyDrawableManager");
        item2.setRank(this.updateType);
        ResponsibilityChainManager.getInstance().sendRequest(item2);
    }

    /**
     * Captures the icon, its drawable and the style values now, so the refresh later uses this
     * pass's values whenever the chain runs it.
     */
    public final void setPendingOverflowRefresh(final LauncherItemIcon itemIcon, final Drawable drawable, final int iconStyle, final int iconSizeStyle, final boolean iconSizeChanged) {
        this.pendingRunnable = new Runnable() {
            @Override
            public void run() {
                FancyDrawableManager.this.refreshOverFlowItemIcon(itemIcon, drawable, iconStyle, iconSizeStyle, iconSizeChanged);
            }
        };
    }

    /**
     * A null icon is ignored.
     */
    public void setIconDrawable(LauncherItemIcon icon, Drawable newDrawable, int animDuration) {
        if (icon != null) {
            icon.setIcon(newDrawable);
        }
    }

    /**
     * Restores an icon that was held out of the effect. Drawable alpha and text alpha go back to
     * 255, undoing the 0 values set during the pass, and then a drawable is chosen by item type.
     */
    public final void refreshOverFlowItemIcon(LauncherItemIcon itemIcon, Drawable drawable, int iconStyle, int iconSizeStyle, boolean iconSizeChanged) {
        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, " refreshOverFlowItemIcon update overflow icon------ :" + itemIcon.getTitle() + ",drawable:" + drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight());
        itemIcon.setItemIconDrawableAlpha(255);
        if (itemIcon.getTextColors() != null) {
            itemIcon.setTextColor(itemIcon.getTextColors().withAlpha(255));
        }
        if (itemIcon.getPresenter() != null && itemIcon.getPresenter().getInfo() != null) {
            if (itemIcon.getItemType() == 10) {
                // Item type 10 ignores the passed drawable and builds a folder bitmap from
                // PelsaLiaManager's current size, style and shape.
                Bitmap shortcutIcon = VirtualSystemIconFactory.createFolderBitmapWithSize(itemIcon.getPresenter().getInfo(), PelsaLiaManager.getInstance().iconSize, PelsaLiaManager.getInstance().iconStyle, PelsaLiaManager.getInstance().iconShape);
                Drawable newDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), shortcutIcon);
                itemIcon.setIcon(newDrawable);
            } else if (itemIcon.getPresenter() != null && itemIcon.getPresenter().getInfo() != null && (itemIcon.getPresenter().getInfo().getItemType() == 40 || itemIcon.getPresenter().getInfo().getItemType() == 41)) {
                itemIcon.setIcon(drawable);
            } else {
                if (ComponentUtils.isDynamicComponent(itemIcon.getComponentName())) {
                    itemIcon.setNotificationIcon(drawable, iconStyle);
                } else {
                    // Mirrors the choice in applyDesktopIconUpdate, but tests PelsaLiaManager's
                    // current size (0 clears the selection) instead of the pass argument.
                    if (PelsaLiaManager.getInstance().iconSize == 0) {
                        itemIcon.getPresenter().clearSelection();
                    } else {
                        itemIcon.getPresenter().recycleView();
                    }
                    itemIcon.setIcon(drawable);
                }
            }
        } else {
            itemIcon.setIcon(drawable);
        }
        // Folder icons also rebuild their preview with the pass's size and style and the current
        // shape.
        if (itemIcon instanceof FolderIcon) {
            ((FolderIcon) itemIcon).refreshPreviewWithPosition(iconSizeChanged, iconSizeStyle, iconStyle, PelsaLiaManager.getInstance().iconShape);
        }
        itemIcon.invalidate();
    }

    public HashMap<ItemInfo, Drawable> getNewFolderDrawableCache() {
        return this.newFolderDrawableCache;
    }

    /**
     * Builds the new folder face by drawing the preview of the folder's items, built from
     * newFolderDrawableCache, onto the new background, then scaling it by the folder factor.
     * Returns null when the item is not a folder icon, the preview is null, or the background has
     * no positive size.
     */
    public Drawable getNewFolderIconDrawable(ItemInfo info, Drawable drawable, int iconSizeStyle, int iconStyle, int iconRadiusStyle, int cellSpanCount) {
        if (info != null && info.getLauncherIcon() instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) info.getLauncherIcon();
            FolderIconDrawable previewIcon = folderIcon.getPreviewIcon();
            // Folders in container -101 use a mapped style for the preview only; the scale factor
            // below uses the same mapped value.
            if (info.getContainer() == -101L) {
                iconStyle = VirtualSystemThemeUtils.mapIconStyle(iconStyle);
            }
            // Reads the cache through getInstance(), so buildFolderDrawables must have filled the
            // singleton's map for this folder first.
            Bitmap previewBitmap = previewIcon.buildIconBitmap(getInstance().getNewFolderDrawableCache(), iconSizeStyle, iconStyle, iconRadiusStyle, false);
            if (previewBitmap != null && drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                Bitmap bitmap = FolderIconUtilities.scaleBitmap(((BitmapDrawable) drawFolderPreview(drawable, previewBitmap, (FolderInfo2) info, iconSizeStyle)).getBitmap(), FolderIconUtilities.getFolderIconFactor(cellSpanCount, iconSizeStyle, iconStyle));
                return new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), bitmap);
            }
            AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "getNewFolderIconDrawable folder previw icon is null " + folderIcon.getTitle());
        }
        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "getNewFolderIconDrawable icon is null " + info.getTitle());
        return null;
    }

    /**
     * Draws the folder's left preview bitmap at the origin, unscaled, over the old drawable.
     * Returns null when the item is not a folder icon or has no left preview.
     */
    public final Drawable getOldFolderIconDrawable(ItemInfo info, Drawable drawable, int iconSize, int iconStyle, int iconShape) {
        if (info != null && info.getLauncherIcon() instanceof FolderIcon) {
            FolderIconDrawable leftFolderIconDrawable = ((FolderIcon) info.getLauncherIcon()).getLeftFolderIconDrawable();
            if (leftFolderIconDrawable != null) {
                // createBitmap throws IllegalArgumentException unless both intrinsic sizes are
                // positive, and drawable must not be null.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(canvas);
                canvas.drawBitmap(leftFolderIconDrawable.getBitmap(), 0.0f, 0.0f, this.drawPaint);
                return new TargetDensityDrawable(info.getLauncherIcon().getResources(), bitmap);
            }
        }
        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, "getOldFolderIconDrawable icon is null " + (info != null ? info.getTitle() : "and info is null"));
        return null;
    }

    /**
     * Draws the background at full size, then clips to the padded inner area and draws the preview
     * at the point FolderIconUtilities gives for this size and cell span.
     */
    public final Drawable drawFolderPreview(Drawable drawable, Bitmap previewBitmap, FolderInfo2 folderInfo, int iconSizeStyle) {
        Bitmap result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        CanvasUtils.setupCanvas(canvas);
        drawable.setBounds(0, 0, result.getWidth(), result.getHeight());
        drawable.draw(canvas);
        // The padding rect holds insets, and the next two lines turn right and bottom into
        // coordinates. For example, width 192 with a right inset of 30 gives rect.right = 162.
        float size = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Rect rect = FolderIconUtilities.getFolderIconInternalPadding(size, previewBitmap.getWidth(), folderInfo.getFolder().getFolderIcon().getCellAndSpan(), iconSizeStyle);
        rect.right = drawable.getIntrinsicWidth() - rect.right;
        rect.bottom = drawable.getIntrinsicHeight() - rect.bottom;
        canvas.clipRect(rect);
        Point point = FolderIconUtilities.getFolderIconPreviewPoint(size, previewBitmap.getWidth(), folderInfo.getFolder().getFolderIcon().getCellAndSpan(), iconSizeStyle);
        canvas.drawBitmap(previewBitmap, point.x, point.y, this.drawPaint);
        return new TargetDensityDrawable(folderInfo.getLauncherIcon().getResources(), result);
    }

    /**
     * Prepares one end of an icon's animation. Old drawables (isMorph true) are returned unscaled;
     * new ones go through IconScaleStyleManager.scaleDrawable. A MorphItemIcon takes its span from
     * the cell layout mode; any other view uses 3.
     */
    public BitmapDrawable buildAnimDrawable(BitmapDrawable orDrawable, boolean isMorph, LauncherItemIcon itemIcon, int iconSizeStyle, boolean doubleDesktopIconStyleUpdate, int iconRadiusStyle) {
        int gridType = LauncherDimens.getGridType();
        boolean isCustomIcon = true;
        int spanX;
        if (itemIcon instanceof MorphItemIcon) {
            spanX = itemIcon.getCellAndSpan().getLayoutMode();
            ItemInfo info = itemIcon.getPresenter().getInfo();
            // MorphItemIcons in container -101 are not treated as custom. They reuse the drawable
            // itself with size style 2 and grid type 5.
            if (info != null && info.getContainer() == -101L) {
                isCustomIcon = false;
            }
        } else {
            spanX = 3;
        }
        BitmapDrawable result;
        if (isCustomIcon) {
            // Custom icons are copied into a new TargetDensityDrawable built from the bitmap.
            Bitmap bitmap = IconProcessUtil.drawableToBitmap(orDrawable);
            result = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), bitmap);
        } else {
            result = orDrawable;
            iconSizeStyle = 2;
            gridType = 5;
        }
        if (isMorph) {
            return isCustomIcon ? applyToneFilter(result, spanX) : result;
        }
        return IconScaleStyleManager.getInstance().scaleDrawable(result, spanX, iconSizeStyle, gridType, doubleDesktopIconStyleUpdate, isCustomIcon, iconRadiusStyle);
    }

    /**
     * Returns the drawable it was given in every case.
     */
    public final BitmapDrawable applyToneFilter(BitmapDrawable drawable, int spanX) {
        if (LauncherDimens.getGridType() == 4) {
            IconProcessUtil.drawableToBitmap(drawable);
        }
        return drawable;
    }

    /**
     * Always unregisters the static instance, whatever object this is called on. An
     * IllegalArgumentException, thrown when the receiver is not registered, is logged and
     * swallowed.
     */
    public void unregisterWallpaperReceiver(Context context) {
        if (instance != null) {
            try {
                context.unregisterReceiver(instance);
                AppLogger.debugAndPost(TAG, "unregistReceiver successed.", true);
            } catch (IllegalArgumentException e) {
                AppLogger.warn(TAG, "unregistReceiver failed.");
            }
        } else {
            AppLogger.debugAndPost(TAG, "unregistReceiver failed because mFancyDrawableManager is null", true);
        }
    }

    /**
     * Registers the static instance for the two tone actions, and only when the smart replace icon
     * feature is available. A registration failure is logged.
     */
    public void registerWallpaperReceiver(Context context) {
        if (!LauncherEnvironment.getInstance().getDesktopConfigHelper().isSmartReplaceIconAvailable()) {
            AppLogger.info(TAG, "Not support relpaceIcon function.");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.WALLPAPER_COLORTONE");
        filter.addAction("vivo.intent.action.WALLPAPER_COLORTONE");
        if (instance != null) {
            try {
                context.registerReceiver(instance, filter, 2);
                AppLogger.debugAndPost(TAG, "registReceiver successed.", true);
            } catch (IllegalArgumentException e) {
                AppLogger.errorAndPostThrowable(TAG, "registReceiver failed IllegalArgumentException.", e, true);
            }
        } else {
            AppLogger.debugAndPost(TAG, "registReceiver failed because mFancyDrawableManager is null", true);
        }
    }

    /**
     * Empties all seven drawable caches. pendingRunnable, lastFolderDrawable and the flags are
     * left as they are.
     */
    public void release() {
        AppLogger.info(TAG, "release ");
        this.newDrawableCache.clear();
        this.oldDrawableCache.clear();
        this.animNewDrawableCache.clear();
        this.animOldDrawableCache.clear();
        this.updatedIcons.clear();
        this.newFolderDrawableCache.clear();
        this.oldInfoDrawableCache.clear();
    }

    /**
     * Empties the lists and then sets them to null, so the batch cannot be used again. The final
     * runnable of applyDesktopIconUpdate reads these lists without null checks, so this must not
     * run on a batch such a runnable still holds.
     */
    public void clearUpdateBatch(UpdateBatch batch) {
        batch.activityViewsCurrent.clear();
        batch.widgetsCurrent.clear();
        batch.activityViewsOther.clear();
        batch.widgetsOther.clear();
        batch.icons.clear();
        batch.activityViewsCurrent = null;
        batch.widgetsCurrent = null;
        batch.activityViewsOther = null;
        batch.widgetsOther = null;
        batch.icons = null;
    }

    /**
     * Reacts only to the two tone actions. It records the new tone and turns animation off, and
     * any exception is logged instead of thrown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if ("android.intent.action.WALLPAPER_COLORTONE".equals(action) || "vivo.intent.action.WALLPAPER_COLORTONE".equals(action)) {
                // Ignored when the current theme is not the default one on a ROM that
                // OutOfTimeUtils reports as new.
                if (!VirtualSystemThemeUtils.isDefaultThemeId(VirtualSystemThemeUtils.getCurrentThemeId()) && OutOfTimeUtils.isNewRom()) {
                    AppLogger.info(TAG, "the theme is not buildin theme or new rom12  , so return");
                    return;
                }
                int tone = intent.getIntExtra("tone", -1);
                AppLogger.info(TAG, "tone = " + tone + ", mTone:" + this.tone + ",mShouldChangeAnimDuration:" + this.shouldChangeAnimDuration);
                // The test reduces to tone != this.tone or tone == lastTone, after the first-load
                // flag. With this.tone = 3 and lastTone = -1: 3 is ignored, 5 is accepted, and -1
                // (no extra) is accepted.
                if (LauncherEnvironment.getInstance().isFirstLoadedFlag() && (tone != this.tone && tone != lastTone || tone == lastTone)) {
                    this.tone = tone;
                    this.toneChanged = true;
                    this.animEnabled = false;
                    // Under the lock, animStyle becomes 1 and animDuration 300, but only when
                    // shouldChangeAnimDuration is set.
                    synchronized (this.animLock) {
                        if (this.shouldChangeAnimDuration) {
                            this.animStyle = 1;
                            this.animDuration = 300;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "happened exception e = ", e);
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
    }

    @Override
    public void onActivityDetachedFromWindow() {
    }

    @Override
    public void onActivityStarted() {
    }

    @Override
    public void onActivityStopped() {
    }

    @Override
    public void onActivityDestroy() {
    }

    /**
     * Removes at most one entry for container -107 from each anim cache. Both loops stop right
     * after the remove, so the iterator is never advanced over a changed map. Entries with a null
     * view are logged and kept.
     */
    public final void removeOverFlowIconFromCaches() {
        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, " removeOverFlowIcon mAnimOldDrawableCache size:" + this.animOldDrawableCache.size() + ",mAnimNewDrawableCache size:" + this.animNewDrawableCache.size());
        if (this.animOldDrawableCache.size() > 0) {
            for (Map.Entry<LauncherItemIcon, Drawable> entry : this.animOldDrawableCache.entrySet()) {
                LauncherItemIcon itemIcon = entry.getKey();
                Drawable drawable = entry.getValue();
                if (itemIcon != null) {
                    if (itemIcon.getItemContainer() == -107L) {
                        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, " removeOverFlowIcon old icon :" + itemIcon.getTitle() + ",drawable:" + drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight());
                        this.animOldDrawableCache.remove(itemIcon);
                        break;
                    }
                } else {
                    AppLogger.warn(TAG, "removeOverFlowIcon mAnimOldDrawableCache itemIcon is null");
                }
            }
        }
        if (this.animNewDrawableCache.size() > 0) {
            for (Map.Entry<LauncherItemIcon, Drawable> entry2 : this.animNewDrawableCache.entrySet()) {
                LauncherItemIcon itemIcon2 = entry2.getKey();
                Drawable drawable2 = entry2.getValue();
                if (itemIcon2 != null) {
                    if (itemIcon2.getItemContainer() == -107L) {
                        AppLogger.infoTagged(TAG, LauncherComponents.CARD_KEY, " removeOverFlowIcon new icon :" + itemIcon2.getTitle() + ",drawable:" + drawable2.getIntrinsicWidth() + "," + drawable2.getIntrinsicHeight());
                        this.animNewDrawableCache.remove(itemIcon2);
                        return;
                    }
                } else {
                    AppLogger.warn(TAG, "removeOverFlowIcon mAnimNewDrawableCache itemIcon is null");
                }
            }
        }
    }

    /** Views collected for one icon style update: widgets on the current and the other pages, and item icons. */
    public static class UpdateBatch {
        /**
         * collectIconsFromWorkspace fills the Current lists only on the current-page path and the
         * Other lists only for pages off screen; icons collects item views from both.
         */
        public ArrayList<LauncherActivityViewContainer> activityViewsCurrent = new ArrayList<>();
        public ArrayList<LauncherAppWidgetHostView> widgetsCurrent = new ArrayList<>();
        public ArrayList<LauncherActivityViewContainer> activityViewsOther = new ArrayList<>();
        public ArrayList<LauncherAppWidgetHostView> widgetsOther = new ArrayList<>();
        public ArrayList<LauncherItemIcon> icons = new ArrayList<>();
    }
}
