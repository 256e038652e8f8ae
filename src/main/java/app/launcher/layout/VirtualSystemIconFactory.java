/*
 * Builds the views that show launcher items and the bitmaps used for folder icons. createIcon and
 * createIconView pick a builder from the item's runtime class. The app, function, shortcut and
 * folder builders inflate a layout, attach a presenter, bind the item and make the view clickable
 * with itself as click listener. Every item builder records its presenter, or the host view's
 * presenter, as the item's owner. Widgets take one of two paths: custom providers get a preview
 * image, while app widgets first get an id allocated and bound through the launcher's
 * AppWidgetHost. The folder bitmap helpers draw from a folder icon's state, or else load a themed
 * image file and fall back to a bundled drawable.
 */
package app.launcher.layout;

import app.launcher.util.Utilities2;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.clone.CloneAppManager;
import app.feature.LauncherEnvironment;
import app.icon.IconProcessUtil;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.item.CustomWidgetProviderInfo;
import app.launcher.item.FolderInfo2;
import app.launcher.item.FunctionAppInfo;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.BitmapUtils;
import app.launcher.util.FolderIconUtilities;
import app.launcher.util.TargetDensityDrawable;
import app.log2.AppLogger;
import app.launcher3.FolderNameManager;
import app.launcher3.NetworkStateListener;
import app.services.SystemServiceCache;
import app.dorvador.UserHandleCompat;
import app.workspace.FolderPresenter;
import app.workspace.VirtualSystemIconPresenter;
import app.workspace.VirtualSystemMorphIconPresenter;
import launcher.layout.LauncherDimens;
import presenter.ActivityViewContainerPresenter;
import presenter.VirtualDisplayManager;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityView;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.FunctionIcon;
import com.vivo.privacylauncher.ui.icon.MorphAnimView;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

/**
 * Creates the icon views for the items of the virtual system.
 */
public class VirtualSystemIconFactory {

    private static final String TAG = "Launcher.VirtualSystemIconFactory";

    /**
     * Non-drag form of createAppIconView.
     */
    public static View createAppIcon(VirtualAppInfo info) {
        return createAppIconView(info, false);
    }

    /**
     * Returns null for a null item. The morph icon is inflated with no parent, so it carries no
     * layout params until a container adds it; isDragMode reaches both the presenter binding and
     * the async icon load.
     */
    public static View createAppIconView(VirtualAppInfo appInfo, boolean isDragMode) {
        if (appInfo == null) {
            return null;
        }
        Context context = LauncherApplication.getInstance();
        MorphItemIcon icon = (MorphItemIcon) LayoutInflater.from(context).inflate(R.layout.icon_morph, null);

        // Bind icon data;
        VirtualSystemIconPresenter presenter = new VirtualSystemMorphIconPresenter(context, icon);
        icon.setPresenter(presenter);

        icon.setTitle(appInfo.getAttributes().getTitle().toString());

        // Update the presenter of the item
        appInfo.setOwner(presenter);

        // Show the menu for type 30 apps that can be cloned but are not cloned yet
        if (appInfo.getType() == 30) {
            CloneAppManager manager = CloneAppManager.getInstance();
            boolean isEnableApp = true;
            // The checks short-circuit left to right, so the whitelist and enabled lookups run
            // only after isCloneUserReady returns true.
            if (manager.isCloneUserReady(context) && manager.isInWhiteList(appInfo.getPackageName2()) &&
                    !manager.isCloneAppEnabled(context, appInfo.getPackageName2())) {
                isEnableApp = false;
            }
            if (!isEnableApp) {
                presenter.setMenuVisible(true);
            } else {
                presenter.setMenuVisible(false);
            }
        } else {
            presenter.setMenuVisible(false);
        }

        // Runs before bindInfo, so a title key refreshed by updateIconLabel is already on the item
        // when the presenter binds it.
        updateIconLabel(appInfo);
        presenter.bindInfo(appInfo, isDragMode);
        icon.updateIconAsync(appInfo, appInfo.getAttributes(), isDragMode, null);
        icon.updateTitleStyle();
        icon.setClickable(true);
        icon.setLongClickable(true);
        // The icon view handles its own clicks; the same three calls follow in the folder,
        // function and shortcut builders.
        icon.setOnClickListener(icon);

        // With no launcher instance the badge is left as inflated; otherwise it is hidden during a
        // menu drag, a menu-folder drag, or any drag in progress. The function and shortcut
        // builders repeat this check.
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            if (launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_DRAG
                    || launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                    || launcher.isDragInProgress()) {
                icon.showUnPickedBadge(false);
            }
        }

        return icon;
    }


    /**
     * Non-drag form of createFolderIconView.
     */
    public static View createFolderIcon(FolderInfo2 info) {
        return createFolderIconView(info, false);
    }

    public static View createFolderIconView(FolderInfo2 info, boolean isDarg) {
        if (info == null) {
            return null;
        }
        final Folder folder;
        // Reuses the folder already attached to the item; only an item without one gets a new
        // Folder from XML.
        if (info.getFolder() != null) {
             folder = info.getFolder();
        } else {
            folder = Folder.fromXml();
        }
        FolderIcon folderIcon;
        // A folder that already has an icon view gets it back with its scale reset to 1, so no
        // scale left from an earlier use carries over; otherwise a new view is inflated with no
        // parent.
        if (folder.getFolderIcon() != null) {
            folderIcon = folder.getFolderIcon();
            folderIcon.setScaleX(1);
            folderIcon.setScaleY(1);
        } else {
            folderIcon = (FolderIcon) LayoutInflater.from(LauncherApplication.getInstance()).inflate(R.layout.folder_icon, null);
        }
        AppLogger.debug(TAG, "createFolderIcon folder = " + folder);

        FolderPresenter folderPresenter;
        // The folder's existing FolderPresenter is kept; any other presenter type, or none, is
        // replaced by a new one.
        if (folder.getPresenter() instanceof FolderPresenter) {
            folderPresenter = (FolderPresenter) folder.getPresenter();
        } else {
            folderPresenter = new FolderPresenter(LauncherApplication.getInstance(), folder);
        }
        // Registration with the responsibility chain runs on every build, whether the presenter is
        // new or reused.
        ResponsibilityChainManager.getInstance().addItem(folderPresenter);
        folder.setPresenter(folderPresenter);

        // A new morph presenter is made on every call, even when the icon view was reused, and it
        // is bound before bindData fills the view.
        VirtualSystemIconPresenter presenter = new VirtualSystemMorphIconPresenter(LauncherApplication.getInstance(), folderIcon);
        folderIcon.setPresenter(presenter);
        folderIcon.setFolder(folder);
        presenter.bindInfo(info, isDarg);

        folderIcon.bindData(info, false);
        folderIcon.setClickable(true);
        folderIcon.setLongClickable(true);
        folderIcon.setOnClickListener(folderIcon);

        // Unlike the app, function and shortcut builders, this one sets CellLayout params from the
        // item's cell and span.
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(info.getCellX(), info.getCellY(), info.getSpanX(), info.getSpanY());
        folderIcon.setLayoutParams(lp);
        presenter.setMenuVisible(false);
        // Update the presenter of the item
        info.setOwner(presenter);
        folderIcon.updateTitleStyle();
        folderIcon.setIconPressed(false);
        return folderIcon;
    }


    /**
     * Builds a folder item in the source item's place and returns its new icon, or null when
     * srcTag is null. Only the title uses desTag; container, cell, span and screen all come from
     * srcTag.
     */
    public static View createFolderFromItems(ItemInfo srcTag, ItemInfo desTag) {
        View view = null;
        if (srcTag == null) {
            return view;
        }
        ItemLocation srcLoc = srcTag.getLocation();

        FolderInfo2 folderInfo = new FolderInfo2();
        String folderTitle = null;
        // Overseas builds use the literal "folder_name", which is never empty, so the resource
        // fallback below applies only to a generated title that is null or empty.
        if (LauncherEnvironment.getInstance().isOverseas()) {
            folderTitle = "folder_name";
        } else {
            folderTitle = FolderNameManager.generateFolderTitle(desTag, srcTag);
        }
        if (TextUtils.isEmpty(folderTitle)) {
            folderTitle = (String) LauncherApplication.getInstance().getText(R.string.folder_name);
        }
        folderInfo.setTitle4(folderTitle);
        ItemLocation desLoc = folderInfo.getLocation();
        desLoc.setContainer(srcLoc.getContainer());
        desLoc.setCell(srcLoc.getCellX(), srcLoc.getCellY());
        desLoc.setSpan(srcLoc.getSpanX(), srcLoc.getSpanY());
        desLoc.setScreen(srcLoc.getScreen());

        view = (FolderIcon) createFolderIcon(folderInfo);
        return view;
    }

    public static View createFunctionIcon(FunctionAppInfo functionAppInfo) {
        return createFunctionIconView(functionAppInfo, false);
    }

    /**
     * Same steps as createAppIconView with the function icon layout, minus the clone checks; it
     * also sets an accessibility description.
     */
    public static View createFunctionIconView(FunctionAppInfo functionAppInfo, boolean isDrag) {
        if (functionAppInfo == null) {
            return null;
        }
        Context context = LauncherApplication.getInstance();
        FunctionIcon icon = (FunctionIcon) LayoutInflater.from(context).inflate(R.layout.icon_function, null);

        // Bind icon data;
        VirtualSystemIconPresenter presenter = new VirtualSystemMorphIconPresenter(context, icon);
        icon.setPresenter(presenter);
        icon.setTitle(functionAppInfo.getAttributes().getTitle().toString());

        // Update the presenter of the item
        functionAppInfo.setOwner(presenter);

        // Type 30 items skip this call and keep whatever menu visibility the new presenter starts
        // with.
        if (functionAppInfo.getType() != 30) {
            presenter.setMenuVisible(false);
        }

        updateIconLabel(functionAppInfo);

        presenter.bindInfo(functionAppInfo, isDrag);
        icon.updateIconAsync(functionAppInfo, functionAppInfo.getAttributes(), isDrag, null);
        icon.updateTitleStyle();

        icon.setClickable(true);
        icon.setLongClickable(true);
        icon.setOnClickListener(icon);

        // The description comes from getTitle(), while the visible title above comes from
        // getAttributes().getTitle().
        icon.setContentDescription(functionAppInfo.getTitle());

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            if (launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_DRAG
                    || launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                    || launcher.isDragInProgress()) {
                icon.showUnPickedBadge(false);
            }
        }

        return icon;
    }

    /**
     * Dispatches on the item's class in a fixed order, so an item matching several checks gets the
     * first builder. Null and unlisted types return null, including LauncherActivityViewInfo,
     * which only createIconView handles.
     */
    public static View createIcon(ItemInfo itemInfo) {
        if (itemInfo instanceof VirtualSystemShortcutInfo) {
            return createShortcutIcon((VirtualSystemShortcutInfo) itemInfo);
        } else if (itemInfo instanceof FunctionAppInfo) {
            return createFunctionIcon((FunctionAppInfo) itemInfo);
        } else if (itemInfo instanceof VirtualAppInfo) {
            return createAppIcon((VirtualAppInfo) itemInfo);
        } else if (itemInfo instanceof FolderInfo2) {
            return createFolderIcon((FolderInfo2) itemInfo);
        } else if (itemInfo instanceof LauncherAppWidgetInfo) {
            return createWidgetIcon((LauncherAppWidgetInfo) itemInfo);
        }
        return null;
    }

    /**
     * Same order as createIcon plus activity views; widgets ignore isDrag because createWidgetIcon
     * takes no drag flag.
     */
    public static View createIconView(ItemInfo itemInfo, boolean isDrag) {
        if (itemInfo instanceof VirtualSystemShortcutInfo) {
            return createShortcutIconView((VirtualSystemShortcutInfo) itemInfo, isDrag);
        } else if (itemInfo instanceof FunctionAppInfo) {
            return createFunctionIconView((FunctionAppInfo) itemInfo, isDrag);
        } else if (itemInfo instanceof VirtualAppInfo) {
            return createAppIconView((VirtualAppInfo) itemInfo, isDrag);
        } else if (itemInfo instanceof FolderInfo2) {
            return createFolderIconView((FolderInfo2) itemInfo, isDrag);
        } else if (itemInfo instanceof LauncherAppWidgetInfo) {
            return createWidgetIcon((LauncherAppWidgetInfo) itemInfo);
        } else if (itemInfo instanceof LauncherActivityViewInfo) {
            return createActivityViewIconView((LauncherActivityViewInfo) itemInfo, isDrag);
        }
        return null;
    }


    public static View createActivityViewIcon(LauncherActivityViewInfo info) {
        return createActivityViewIconView(info, false);
    }

    /**
     * Returns null for a null item; VirtualSystemLauncher.getInstance() is used without a check,
     * so a launcher instance must exist. The container is inflated against the launcher's content
     * container without being attached, which gives it that parent's layout params.
     */
    public static View createActivityViewIconView(LauncherActivityViewInfo info, boolean isDrag) {
        if (info == null) {
            return null;
        }
        LauncherActivityViewContainer holder;
        String title = info.getTitle().toString();
        Context context = LauncherApplication.getInstance();
        holder = (LauncherActivityViewContainer) LayoutInflater.from(context).inflate(R.layout.launcher_activityview, VirtualSystemLauncher.getInstance().getContentContainer(), false);
        ActivityViewContainerPresenter presenter = new ActivityViewContainerPresenter(context, holder);
        holder.setPresenter(presenter);
        // Update the presenter of the item
        info.setOwner(presenter);
        // The item is set on the presenter before VirtualDisplayManager.createWidgetView receives
        // the inner activity view.
        presenter.setInfo(info, isDrag);

        LauncherActivityView item = holder.getLauncherActivityView();
        AppLogger.debug(TAG, "createLauncherActivityViewIcon: " + item.hashCode() + " info: " + info);

        VirtualDisplayManager.getInstance().createWidgetView(item, info);

        // Update the Title string
        if (holder.getTitleView() != null) {
            // Title, style and alpha are applied only when the layout has a title view; the alpha
            // check runs only when the item also has a provider name, rebuilt as a fresh
            // ComponentName from its package and class.
            holder.getTitleView().setText(title);
            holder.refreshTitleStyle();

            if (info.getProviderName() != null) {
                String pkg = info.getProviderName().getPackageName();
                String cls = info.getProviderName().getClassName();
                holder.setTitleAlpha(Utilities2.checkWidgetShowTitle(new ComponentName(pkg, cls)));
            }
        } else {
            AppLogger.debug(TAG, "createLauncherActivityViewIcon setTitle failed: " + title);
        }
        // Binding the info and updating the top margin run whether or not a title view exists.
        holder.setBindWidgetInfo(info);
        holder.updateTitleTopMargin();
        return  holder;
    }


    /**
     * Inflated with no parent and nothing bound to it; setup is left to the caller.
     */
    public static MorphAnimView createMorphAnimView() {
        return (MorphAnimView) LayoutInflater.from(LauncherApplication.getInstance()).inflate(R.layout.icon_morph_anim, null);
    }


    /**
     * Non-drag form of createShortcutIconView.
     */
    public static View createShortcutIcon(VirtualSystemShortcutInfo shortcutInfo) {
        return createShortcutIconView(shortcutInfo, false);
    }

    public static View createShortcutIconView(VirtualSystemShortcutInfo shortcutInfo, boolean isDrag) {
        if (shortcutInfo == null) {
            return null;
        }
        Context context = LauncherApplication.getInstance();
        ShortcutIcon icon = (ShortcutIcon) LayoutInflater.from(context).inflate(R.layout.icon_shortcut, null);

        // Uses the plain VirtualSystemIconPresenter rather than the morph one, and hides the menu
        // for every shortcut.
        VirtualSystemIconPresenter presenter = new VirtualSystemIconPresenter(context, icon);
        icon.setPresenter(presenter);
        presenter.setMenuVisible(false);
        updateIconLabel(shortcutInfo);
        presenter.bindInfo(shortcutInfo, isDrag);

        // Fetched first for logging and as the source of the first and last rebuild branches; the
        // hotseat branch ignores it and loads from the item's own icon drawable instead.
        Drawable dr = IconManager.getInstance().getDrawable(shortcutInfo, true);
        if (dr != null) {
            AppLogger.debug(TAG, "createShortcutIcon hotseatIconAnim: " + IconManager.getInstance().getHotseatIconAnim()
                    + ", folderIconAnim: " + IconManager.getInstance().getFolderIconAnim() + ", getIntrinsicWidth: " + dr.getIntrinsicWidth() + ", getIntrinsicHeight: " + dr.getIntrinsicHeight());
        } else {
            AppLogger.debug(TAG, "createShortcutIcon hotseatIconAnim: " + IconManager.getInstance().getHotseatIconAnim()
                    + ", folderIconAnim: " + IconManager.getInstance().getFolderIconAnim());
        }

        // Rebuild the drawable depending on the running icon animation
        if (IconManager.getInstance().getIconAnim() || IconManager.getInstance().getFolderIconAnim()) {
            // Drawable choice, checked in order: an icon or folder-icon animation rebuilds it from
            // dr; else a hotseat animation rebuilds it from the item's icon, badged with the clone
            // icon when the item's user differs from the current user; else containers -100, -101
            // or any value of 0 or more rebuild it from dr; any other container keeps dr as
            // fetched.
            dr = new TargetDensityDrawable(IconProcessUtil.loadIconBitmap(
                    LauncherApplication.getInstance(), dr));
        } else if (IconManager.getInstance().getHotseatIconAnim()) {
            // Whether the shortcut belongs to the current user
            if (UserHandleCompat.myUserHandle().equals(shortcutInfo.getAttributes().getUser())) {
                // Get the icon
                Bitmap bitmap = IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(),
                            shortcutInfo.getAttributes().getIconDrawable());
                dr = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), bitmap);
            } else {
                // Need to add a badge icon
                Bitmap bitmap = IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(),
                        shortcutInfo.getAttributes().getIconDrawable());
                // NO_STYLE is passed as the badge style; the badged bitmap is wrapped with null
                // resources, unlike the same-user branch, which passes the app's resources.
                bitmap = CloneAppManager.getInstance().drawCloneIcon(LauncherApplication.getInstance(), bitmap,
                        VirtualSystemMorphIconPresenter.NO_STYLE);
                dr = new TargetDensityDrawable(null, bitmap);
            }
        } else if (shortcutInfo.getContainer() == -100L
                || shortcutInfo.getContainer() >= 0L
                || shortcutInfo.getContainer() == -101L) {
            Bitmap bitmap = IconProcessUtil.loadIconBitmap(
                    LauncherApplication.getInstance(), dr);
            dr = new TargetDensityDrawable(bitmap);
        }
        icon.setIcon(dr);
        icon.setTitle(shortcutInfo.getAttributes().getTitle().toString());

        // Update the presenter of the item
        shortcutInfo.setOwner(presenter);
        icon.updateTitleStyle();

        icon.setClickable(true);
        icon.setLongClickable(true);
        icon.setOnClickListener(icon);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            if (launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_DRAG
                    || launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG
                    || launcher.isDragInProgress()) {
                icon.showUnPickedBadge(false);
            }
        }
        return icon;
    }


    /**
     * Returns null when no launcher instance exists or, for app widgets, when the launcher has no
     * widget manager or host, or the bind is refused. Custom providers never allocate an id.
     */
    public static View createWidgetIcon(LauncherAppWidgetInfo info) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return null;
        }
        AppWidgetHost host;
        // Bind to custom or app components;
        if (info.getProviderInfo() instanceof CustomWidgetProviderInfo) {
            CustomWidgetProviderInfo provider = (CustomWidgetProviderInfo) info.getProviderInfo();
            // Custom widgets take the fixed id -1001 and show the provider's preview bitmap
            // instead of a view created by the host.
            info.getAttributes().setAppWidgetId(-1001);
            info.setProviderInfo(provider);

            LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) LayoutInflater.from(launcher)
                    .inflate(R.layout.appwidget_host_view, launcher.getContentContainer(), false);

            // The preview is shown only when the inflated host view has an image view.
            if (hostView.mImageView != null) {
                hostView.mImageView.setImageBitmap(provider.getPreviewBitmap());
                hostView.mImageView.setVisibility(View.VISIBLE);
            }

            VirtualSystemLauncher.getInstance().getAppWidgetManager().setWidgetHostView(hostView);
            // provider cannot be null here, since the instanceof test above is false for null, so
            // the title is always set and the warn log below can read its provider.
            if (provider != null) {
                hostView.setTitle(provider.label);
            }
            hostView.setTag(info);
            info.setHostView(hostView);
            boolean resizable = Utilities2.checkWidgetUiVersion(info.getComponentName2());
            info.setResizable(resizable);
            hostView.updateTitleStyle();
            hostView.setTitleAlpha(Utilities2.checkWidgetShowTitle(info.getComponentName2()));

            // Update the presenter of the item
            info.setOwner(hostView.getPresenter());
            AppLogger.warn(TAG, "createWidgetIcon: LauncherAppWidgetProviderInfo-----------" + provider.getProvider());
            return hostView;
        }


        // Bind to application widgets
        if (launcher.getAppWidgetManager() == null) {
            host = null;
        } else {
            host = launcher.getAppWidgetManager().getWidgetHost();
        }

        if (host == null) {
            return null;
        }

        AppWidgetManager manager = SystemServiceCache.getAppWidgetManager();
        // A refused bind returns null right after the allocation.
        int appWidgetId = host.allocateAppWidgetId();
        // The bind uses the component from the item's attributes; the resizable and title checks
        // below use getComponentName2().
        ComponentName cn = info.getAttributes().getComponentName();
        if (manager.bindAppWidgetIdIfAllowed(appWidgetId, cn) == false) {
            AppLogger.debug(TAG, "bind widget failed" + ", info: " +
                    cn.getClassName() + ", appwidgetId: " + appWidgetId);
            return null;
        }

        AppWidgetProviderInfo provider = info.getProviderInfo();
        // The id is stored on the item only after a successful bind.
        info.getAttributes().setAppWidgetId(appWidgetId);
        info.setProviderInfo(provider);
        LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) LayoutInflater.from(launcher)
                .inflate(R.layout.appwidget_host_view, launcher.getContentContainer(), false);
        // The inflated hostView is registered with the launcher's widget manager before
        // host.createView runs for the new id and provider.
        VirtualSystemLauncher.getInstance().getAppWidgetManager().setWidgetHostView(hostView);
        host.createView(LauncherApplication.getInstance(), appWidgetId, provider);

        if (provider != null) {
            hostView.setTitle(provider.label);
        }
        hostView.setTag(info);
        info.setHostView(hostView);
        // Resizability and title alpha are recomputed from the component on every build, as in the
        // custom path.
        boolean resizable = Utilities2.checkWidgetUiVersion(info.getComponentName2());
        info.setResizable(resizable);
        hostView.updateTitleStyle();
        hostView.setTitleAlpha(Utilities2.checkWidgetShowTitle(info.getComponentName2()));
        // Update the presenter of the item
        info.setOwner(hostView.getPresenter());
        return hostView;
    }

    /**
     * Loads the theme base path, then the style directory, then the normalized style and
     * "/launcher/folder_icon.png"; with a style of 2 the path ends in
     * "2/launcher/folder_icon.png". When the file gives no bitmap, the bundled folder_icon
     * drawable is converted instead. createFolderBitmap and createFolderBitmapWithSize repeat this
     * for a null item, each passing its own second argument to loadFileIcon.
     */
    public static Bitmap createDefaultFolderBitmap() {
        Bitmap bitmap = null;
        int iconStyle = VirtualSystemThemeUtils.getNormalizedIconStyle();
        String baseDir = VirtualSystemThemeUtils.getThemeBasePath()
                + VirtualSystemThemeUtils.getStyleDirectory();
        baseDir += iconStyle + "/";

        String folderBgPath = baseDir + "launcher/folder_icon.png";
        bitmap = BitmapUtils.loadFileIcon(folderBgPath, "VSExploreNoFolder");
        if (bitmap != null) {
            return bitmap;
        }

        bitmap = IconProcessUtil.drawableToBitmap(
                    LauncherApplication.getInstance().getResources().getDrawable(R.drawable.folder_icon, null));
        return bitmap;
    }

    /**
     * Creates the folder bitmap with the current style; without an item the default folder image is used.
     * @param info
     * @param iconSize
     * @return
     */
    public static Bitmap createFolderBitmap(ItemInfo info, int iconSize) {
        // A folder item draws its icon from the folder icon's cell and span, colour and title with
        // the current theme styles, and returns null when the folder has no icon view; getFolder()
        // must not be null. Any other non-null item leaves the bitmap null. Only a null item takes
        // the themed file and bundled drawable path.
        Bitmap bitmap = null;
        if (info != null) {
            if (info instanceof FolderInfo2) {
                FolderIcon folderIcon = ((FolderInfo2) info).getFolder().getFolderIcon();
                if (folderIcon != null) {
                    bitmap = FolderIconUtilities.createExploreFolderIconBitmap(
                            folderIcon.getCellAndSpan(), folderIcon.getFolderColor(), iconSize,
                            VirtualSystemThemeUtils.getCurrentStyle(),
                            LauncherDimens.getGridType(),
                            VirtualSystemThemeUtils.getBaseStyle(),
                            folderIcon.getTitle(),
                            info.getContainer());
                } else {
                    return null;
                }
            }
        } else {
            int iconStyle = VirtualSystemThemeUtils.getNormalizedIconStyle();
            String baseDir = VirtualSystemThemeUtils.getThemeBasePath()
                    + VirtualSystemThemeUtils.getStyleDirectory();
            baseDir += iconStyle + "/";

            String folderBgPath = baseDir + "launcher/folder_icon.png";
            bitmap = BitmapUtils.loadFileIcon(folderBgPath, "VSFolderIcon_1");
            if (bitmap != null) {
                return bitmap;
            }

            bitmap = IconProcessUtil.drawableToBitmap(
                    LauncherApplication.getInstance().getResources().getDrawable(R.drawable.folder_icon, null));
        }

        return bitmap;
    }

    /**
     * Like createFolderBitmap but with the caller's icon style and base style instead of the
     * current theme. A non-null info must be a FolderInfo2 with a folder and folder icon, because
     * the title argument casts it unconditionally. For a null info the given style is normalized
     * before the file path is built.
     */
    public static Bitmap createFolderBitmapWithSize(ItemInfo info, int iconSize, int iconStyle, int vsBaseStyle) {
        Bitmap bitmap = null;
        if (info != null) {
            CellPosition cellAndSpan = null;
            int folderColor = 0;
            if (info instanceof FolderInfo2) {
                FolderInfo2 folderInfo = (FolderInfo2) info;
                cellAndSpan = folderInfo.getFolder().getFolderIcon().getCellAndSpan();
                folderColor = folderInfo.getFolder().getFolderIcon().getFolderColor();
            }
            bitmap = FolderIconUtilities.createExploreFolderIconBitmap(cellAndSpan,
                    folderColor, iconSize, iconStyle, LauncherDimens.getGridType(), vsBaseStyle,
                    ((FolderInfo2) info).getFolder().getFolderIcon().getTitle(), info.getContainer());
            return bitmap;
        } else {
            iconStyle = VirtualSystemThemeUtils.normalizeIconStyle(iconStyle);
            String baseDir = VirtualSystemThemeUtils.getThemeBasePath()
                    + VirtualSystemThemeUtils.getStyleDirectory();
            baseDir = baseDir + iconStyle + "/";

            String folderBgPath = baseDir + "launcher/folder_icon.png";
            bitmap = BitmapUtils.loadFileIcon(folderBgPath, "VSFolderIcon_2");
            if (bitmap != null) {
                return bitmap;
            }

            bitmap = IconProcessUtil.drawableToBitmap(
                    LauncherApplication.getInstance().getResources().getDrawable(R.drawable.folder_icon, null));
        }
        return bitmap;
    }

    /**
     * info must be non-null; an item without a package name is left alone. The stored attribute
     * key is compared with the manager's title key for the package: equal keys such as "a" and "a"
     * do nothing; a missing or different stored key with a known new key, such as null and "b",
     * stores it via setTitle3; when no new key exists and the stored key is null or differs,
     * onStartInstall is called for the package instead.
     */
    public static void updateIconLabel(ItemInfo info) {
        String packageName = info.getPackageName2();
        if (packageName == null) {
            return;
        }
        String oldTitle = info.getAttributeKey();
        String newTitle = FolderNameManager.getInstance().getTitleKey(packageName);
        if (oldTitle == null || !oldTitle.equals(newTitle)) {
            if (newTitle != null) {
                info.setTitle3(newTitle);
            } else {
                NetworkStateListener.getInstance().onStartInstall(packageName);
            }
        }
    }
}
