/*
 * Removes launcher items and uninstalls the apps behind them. handleRemoveByItemType takes the
 * dropped items. For a single item it removes that item from the layout by its type. For several
 * items it builds a message and opens a confirmation dialog, whose confirm button calls
 * executeUninstall. executeUninstall posts a runnable that gathers related clone entries and
 * shortcuts, sends one delete request through ResponsibilityChainManager, and then acts on each
 * remaining package through the package manager. Removal requests are AppItem objects with code 23
 * whose children are the items. Instance fields isNotDefaultLauncher and isUninstallDialogShow
 * carry state between these calls, and two static caches hold delete flags read by reflection.
 */
package app.resources4;


import app.workspace.VirtualSystemIconPresenter;

import presenter.ActivityViewContainerPresenter;

import app.windowmanager.PackageManagerReflection;

import app.windowmanager.UserHandleReflection;

import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import app.thread.LightThreadManager;

import app.feature.LauncherEnvironment;

import app.dorvador.UserHandleCompat;

import app.launcher2.VirtualSystemLauncherConfig;

import app.launcher.chain.ResponsibilityChainManager;

import app.autofill.AutoFillForDelete;

import app.uninstall.UninstallSystemAppManager;

import app.layoutsync.LayoutChangeNotifier;

import app.report.VCodeDataReporter;

import app.services.SystemServiceCache;

import app.changed.VirtualSystemChangedManager;

import app.clone.CloneAppManager;

import app.launcher.LauncherAppsCompat;

import app.request.IconUpdateRequest;

import app.launcher.item.FolderInfo;

import app.launcher.item.ItemInfo;

import app.launcher.item.VirtualAppInfo;

import app.launcher.item.VirtualSystemShortcutInfo;

import app.ui2.PaddedDialogBuilder;

import app.ui2.VDialog;

import garvirix.VirtualSystemAppIcon;

import items.AppItem;

import items.ItemBase;

import items.ItemBase.ItemType;

import launcher.collection.ItemList;

import launcher.collection.ItemList2;

import launcher.collection.VirtualSystemLauncherModel;

import launcher.collection.VirtualSystemMultiPickManager;

import vgc.state.VgcActivation;

import xspace.XSpaceHelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoveAppManager {
    // Packages whose uninstall dialog needs the confirmation checkbox to be ticked
    public static final ArrayList<String> protectedPackages = new ArrayList();
    /**
     * Cached delete flag for system apps. -1 means it has not been read yet; after a failed class
     * or field lookup it holds 0, so the reflection lookup is not repeated.
     */
    public static int uninstallSysAppFlag = -1;
    /**
     * Cached extra delete flag used for updated system apps, with the same -1 sentinel and caching
     * rules as uninstallSysAppFlag.
     */
    public static int updateUninstallSysAppFlag = -1;
    /**
     * Application context taken from the constructor argument, used for the model, resources and
     * layout notifications.
     */
    public Context appContext;
    /**
     * Set by every handleRemoveByItemType call and read by the runnable in executeUninstall when
     * it builds the delete flag: true gives a base flag of 2, false gives 0. Because the runnable
     * runs later, it sees the value from the most recent handleRemoveByItemType call.
     */
    public boolean isNotDefaultLauncher = false;
    /**
     * Stops a second uninstall dialog from opening while one is up. The cancel button, the confirm
     * button and the dismiss listener all set it back to false.
     */
    public boolean isUninstallDialogShow = false;
    public Resources resources;

    public interface UninstallCallback {
    }

    static {
        // Filled once when the class loads; the uninstall dialog checks membership by exact
        // package-name equality.
        protectedPackages.add("com.tencent.mm");
        protectedPackages.add("com.tencent.mobileqq");
        protectedPackages.add("com.tencent.mobileqqi");
        protectedPackages.add("com.tencent.tim");
        protectedPackages.add("com.whatsapp");
        protectedPackages.add("com.whatsapp.w4b");
    }

    /**
     * Keeps the application context rather than the passed context, and caches its Resources for
     * building the dialog strings.
     */
    public RemoveAppManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.resources = this.appContext.getResources();
    }

    public final ArrayList<ItemInfo> findAppItems(ItemInfo item) {
        ArrayList<ItemInfo> outItems = new ArrayList();
        // An item without a package name cannot match anything, so an empty list comes back
        // straight away.
        if (item.getPackageName2() == null) {
            return outItems;
        }
        ArrayList<ItemInfo> allItems = new ArrayList();
        ItemList2<ItemInfo> itemList = VirtualSystemLauncherModel.getInstance(this.appContext).getAllItems();
        int allItemsSize = itemList.size();
        for (int i = 0; i < allItemsSize; i++) {
            allItems.add((ItemInfo) itemList.get(i));
        }
        return outItems;
    }

    /**
     * Lists the items that must be deleted together with the given one. The result is null for a
     * null item or a null package name. In the home-drawer or isTrueFlag environment the work goes
     * to findAppItems. Otherwise the method scans every model item except the item itself, which
     * is compared by identity. Example: for a type-30 item of package p, a type-31 VirtualAppInfo
     * of p and a type-40 shortcut of p are returned, but a type-41 shortcut of package q is not.
     */
    public final ArrayList<ItemInfo> findRelatedItems(ItemInfo item) {
        if (item == null) {
            return null;
        }
        String pkgName = item.getPackageName2();
        if (pkgName == null) {
            return null;
        }
        if (LauncherEnvironment.getInstance().isHomeDrawer()) {
            return findAppItems(item);
        }
        if (LauncherEnvironment.getInstance().isTrueFlag()) {
            return findAppItems(item);
        }
        // allItems is the result list; workspaceItems is a plain copy of the model's list so that
        // the scan below can use a for-each loop.
        ArrayList<ItemInfo> allItems = new ArrayList();
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(this.appContext);
        ArrayList<ItemInfo> workspaceItems = new ArrayList();
        ItemList2<ItemInfo> itemList = model.getAllItems();
        int workspaceItemsSize = itemList.size();
        for (int i = 0; i < workspaceItemsSize; i++) {
            workspaceItems.add((ItemInfo) itemList.get(i));
        }
        for (ItemInfo info : workspaceItems) {
            if (info != null && item != info) {
                // A type-30 item pulls in VirtualAppInfo entries of the same package with type 31.
                if ((item.getType() == 30) && ((info instanceof VirtualAppInfo) && pkgName.equals(info.getPackageName2()) && info.getType() == 31)) {
                    allItems.add(info);
                }
                // A type-30 item also pulls in same-package shortcuts of type 40 or 41.
                if (item.getType() == 30 && ((info instanceof VirtualSystemShortcutInfo) && pkgName.equals(info.getPackageName2()) && (info.getType() == 41 || info.getType() == 40))) {
                    allItems.add(info);
                }
                // A type-31 item pulls in only same-package shortcuts of type 41. Items of any
                // other type get an empty list.
                if (item.getType() == 31 && ((info instanceof VirtualSystemShortcutInfo) && pkgName.equals(info.getPackageName2()) && info.getType() == 41)) {
                    allItems.add(info);
                }
            }
        }
        return allItems;
    }

    /**
     * The counterpart of uninstallComponent: the component's launcher activity goes back on the
     * workspace through the app-add request, which adds nothing when the component has no launcher
     * activity or is already shown.
     */
    public void onComponentInstalled(ComponentName componentName) {
        AppLogger.debug("Launcher.RemoveAppManager", "installComponenet: componentName = " + componentName);
        IconUpdateRequest request = new IconUpdateRequest(1);
        request.setPackageName(componentName.getPackageName());
        request.setUser(UserHandleCompat.myUserHandle());
        // Only launcher activities whose component equals the given one are added, so other
        // activities of the same package stay untouched.
        for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(appContext).getActivityList(componentName.getPackageName(), UserHandleCompat.myUserHandle())) {
            if (componentName.equals(info.getComponentName())) {
                request.addActivityInfo(info);
            }
        }
        VirtualSystemChangedManager.getInstance(appContext).handleChangedRequest(request);
    }

    /**
     * The reporter is told about the items only when pinDesktop is true. The delete request always
     * gets a fresh copy of the list, so later changes to the caller's list do not reach the
     * request.
     */
    public final void deleteItems(List<ItemInfo> deleteItems, boolean pinDesktop) {
        if (pinDesktop) {
            VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onItemsChanged(LauncherEnvironment.getInstance().isHomeDrawer(), deleteItems);
        }
        sendDeleteRequest(new ArrayList(deleteItems), pinDesktop);
    }

    /**
     * removeItems may append shortcuts to removeItems itself, so callers must pass a mutable list.
     * isUnistall clears the multi-pick selection and sends the THUMBNAIL and MENU refresh
     * requests. pinForDesk triggers a layout change notification after the delete has been sent.
     */
    public final void removeItems(List<ItemInfo> removeItems, boolean pinFolder, boolean isUnistall, boolean pinForDesk) {
        if (removeItems == null) {
            AppLogger.error("Launcher.RemoveAppManager", " remove info is null");
            return;
        }
        // The shortcut lookup runs unless the first item is itself a VirtualSystemShortcutInfo. An
        // empty list also reaches findShortcutsToRemove, which returns null for it, so nothing is
        // added.
        if (removeItems.isEmpty() || !(removeItems.get(0) instanceof VirtualSystemShortcutInfo)) {
            List<ItemInfo> shortcuts = findShortcutsToRemove(removeItems);
            if (shortcuts != null) {
                removeItems.addAll(shortcuts);
            }
        }
        deleteItems(removeItems, pinFolder);
        if (isUnistall) {
            VirtualSystemMultiPickManager.getInstance().clearPickedItems(false);
            ItemBase item = new ItemBase(32, ItemType.THUMBNAIL);
            ResponsibilityChainManager.getInstance().sendRequest(item);
            item = new ItemBase(32, ItemType.MENU);
            ResponsibilityChainManager.getInstance().sendRequest(item);
        }
        if (pinForDesk) {
            LayoutChangeNotifier.getInstance().notifyChanged(this.appContext);
        }
    }

    /**
     * Packs the items into one AppItem with code 23 and type ALL. The request carries the pin flag
     * and an AutoFillForDelete badge built from the same list, and ResponsibilityChainManager
     * passes it on to whichever handler takes it.
     */
    public final void sendDeleteRequest(ArrayList<ItemInfo> deleteItems, boolean pinFolder) {
        AppItem appItem = new AppItem(23, ItemType.ALL);
        appItem.setTitle("RemoveAppManager#sendDeleteRequest");
        appItem.setChildren(deleteItems);
        appItem.setPinned(pinFolder);
        appItem.setBadge(new AutoFillForDelete(deleteItems));
        ResponsibilityChainManager.getInstance().sendRequest(appItem);
    }

    public final void showUninstallDialog(List<ItemInfo> list, String message, boolean isPin) {
        showUninstallDialogInternal(list, message, isPin, null, false);
    }

    /**
     * Builds and shows the uninstall confirmation dialog. infos must not be empty, because its
     * first element is read without a check. message becomes the body text shown in the
     * uninstall_title view. title, when not null, is used outside the home drawer as both the
     * dialog title and the confirm button text. unInstallForUser switches the multi-item title to
     * the for-user variant and shows the all-users note.
     */
    public final void showUninstallDialogInternal(final List<ItemInfo> infos, String message, final boolean isPin, String title, boolean unInstallForUser) {
        AppLogger.debug("Launcher.RemoveAppManager", "showDlg isUnstallDialogShow isUnstallDialogShow =" + this.isUninstallDialogShow);
        if (!this.isUninstallDialogShow) {
            String strOnTitle;
            // The flag is raised before any view work, so a second call during construction
            // returns at once.
            this.isUninstallDialogShow = true;
            boolean isMultiple = infos.size() > 1;
            LayoutInflater inflater = VirtualSystemLauncher.getInstance().getLayoutInflater();
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.uninstall_dialog, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.uninstall_title);
            TextView tvMessage = (TextView) layout.findViewById(R.id.uninstall_message);
            TextView unInstallForAllUser = (TextView) layout.findViewById(R.id.uninstall_for_all_users);
            // 8 is View.GONE; the all-users note is shown again only in the multi-item for-user
            // branches below.
            unInstallForAllUser.setVisibility(8);
            VCheckBox checkBox = (VCheckBox) layout.findViewById(R.id.uninstall_checkbox);
            ItemInfo item = (ItemInfo) infos.get(0);
            // A copy of the picked items, so that clearing the picks from a button listener cannot
            // change this loop.
            List<ItemInfo> selectItemInfo = new ArrayList(VirtualSystemMultiPickManager.getInstance().getPickedItems());
            List<ItemInfo> dialogInfo = new ArrayList();
            int isHomeLock = 0;
            // One item shows just that icon. For several items the grid shows only picked items
            // that are also in infos. Picked items owned by VirtualSystemIconPresenter or
            // ActivityViewContainerPresenter are left out of the grid and set isHomeLock, unless
            // this is an uninstall for the user.
            if (!isMultiple) {
                dialogInfo.add(infos.get(0));
            } else if (selectItemInfo.size() > 0) {
                for (int j = 0; j < selectItemInfo.size(); j++) {
                    if ((((ItemInfo) selectItemInfo.get(j)).getOwner() instanceof VirtualSystemIconPresenter) || (((ItemInfo) selectItemInfo.get(j)).getOwner() instanceof ActivityViewContainerPresenter)) {
                        if (!unInstallForUser) {
                            isHomeLock = 1;
                        }
                    } else if (infos.contains(selectItemInfo.get(j))) {
                        dialogInfo.add(selectItemInfo.get(j));
                    }
                }
            }
            // For several items, the checkbox is shown if any package is in protectedPackages. The
            // clone notice is appended once if any item has type 30, belongs to user 0 and has
            // clone enabled. Both checks are skipped in the home drawer.
            boolean ifShow = false;
            boolean ifShowDivider = false;
            if (isMultiple) {
                for (int i = 0; i < infos.size(); i++) {
                    String packageName = ((ItemInfo) infos.get(i)).getPackageName2();
                    if (protectedPackages.contains(packageName) && !LauncherEnvironment.getInstance().isHomeDrawer()) {
                        ifShow = true;
                    }
                    // The double negation holds only when all four conditions are met: type 30,
                    // user handle equal to user 0, clone enabled for the package, and not the home
                    // drawer.
                    if (!(((ItemInfo) infos.get(i)).getType() != 30 || !((ItemInfo) infos.get(i)).getAttributes().getUser().getUserHandle().equals(UserHandleReflection.getUserHandle(0)) || !CloneAppManager.getInstance().isCloneAppEnabled(VirtualSystemLauncher.getInstance(), ((ItemInfo) infos.get(i)).getPackageName2()) || LauncherEnvironment.getInstance().isHomeDrawer())) {
                        ifShowDivider = true;
                    }
                }
                if (ifShow) {
                    checkBox.setVisibility(0);
                }
                if (ifShowDivider) {
                    message += "\n" + this.appContext.getResources().getString(R.string.uninstall_clone_notice);
                }
            } else {
                // In the single-item case the clone notice does not check the home-drawer state,
                // unlike the multi-item branch.
                if (item.getType() == 30 && item.getAttributes().getUser().getUserHandle().equals(UserHandleReflection.getUserHandle(0)) && CloneAppManager.getInstance().isCloneAppEnabled(VirtualSystemLauncher.getInstance(), item.getPackageName2())) {
                    message += "\n" + this.appContext.getResources().getString(R.string.uninstall_clone_notice);
                }
                // For one protected package the checkbox is shown in every environment, and the
                // message is indented to make room for it.
                if (protectedPackages.contains(item.getPackageName2())) {
                    checkBox.setVisibility(0);
                    tvMessage.setPaddingRelative(this.appContext.getResources().getDimensionPixelSize(R.dimen.remove_app_manager_dimen), 0, 0, 0);
                }
            }
            // The message goes into the view named uninstall_title; the dialog's own title is
            // strOnTitle, set further down.
            tvTitle.setText(message);
            GridView iconGridView = (GridView) layout.findViewById(R.id.uninstall_icon_grid);
            // One grid row holds every icon, with one column per item in dialogInfo.
            iconGridView.setNumColumns(dialogInfo.size());
            int iconSize = this.appContext.getResources().getDimensionPixelSize(R.dimen.app_icon_adapter_icon_size);
            int iconSpace = this.appContext.getResources().getDimensionPixelSize(R.dimen.remove_app_manager_icon_space);
            // Up to five icons, the grid width is fixed to fit them exactly. Example: with 3 icons
            // of 48px and 16px spacing the width is 3*48 + 16*2 = 176px. With more than five icons
            // the spacing and width from the layout are kept.
            if (dialogInfo.size() <= 5) {
                iconGridView.setHorizontalSpacing(iconSpace);
                ViewGroup.LayoutParams params = iconGridView.getLayoutParams();
                params.width = (dialogInfo.size() * iconSize) + (iconSpace * (dialogInfo.size() - 1));
                iconGridView.setLayoutParams(params);
            }
            // 2 is View.OVER_SCROLL_NEVER.
            iconGridView.setOverScrollMode(2);
            iconGridView.setAdapter(new AppIconAdapter(this.appContext, dialogInfo));
            AppLogger.debug("Launcher.RemoveAppManager", "showDlg Launcher.getResources().getConfiguration().orientation =" + VirtualSystemLauncher.getInstance().getResources().getConfiguration().orientation);
            // strOnTitle becomes the dialog title and title becomes the confirm button text. In
            // the home drawer with several items, the title is the for-user, selected or locked
            // variant. The locked variant appears when a picked item owned by one of the excluded
            // presenters set isHomeLock. One item appends its title to the uninstall string.
            if (LauncherEnvironment.getInstance().isHomeDrawer()) {
                strOnTitle = this.resources.getString(R.string.uninstall);
                title = this.resources.getString(R.string.uninstall);
                if (infos.size() > 1) {
                    if (isHomeLock == 0 || unInstallForUser) {
                        if (unInstallForUser) {
                            strOnTitle = this.resources.getString(R.string.uninstall_for_user_title);
                            unInstallForAllUser.setVisibility(0);
                        } else {
                            strOnTitle = this.resources.getString(R.string.uninstall_selected_title);
                        }
                    } else {
                        strOnTitle = this.resources.getString(R.string.uninstall_locked_title);
                    }
                    title = this.resources.getString(R.string.uninstall_apps_title);
                } else if (item != null) {
                    strOnTitle = strOnTitle + " " + item.getTitle();
                }
            } else {
                // Outside the home drawer a caller-supplied title is used as is. With several
                // items and no for-user flag, a count is appended from dialogInfo, not from infos.
                // Example: 4 items passed in, of which 3 are picked and not excluded, give a count
                // of 3.
                if (title != null) {
                    strOnTitle = title;
                } else {
                    strOnTitle = this.resources.getString(R.string.uninstall);
                    title = this.resources.getString(R.string.uninstall);
                }
                if (infos.size() > 1) {
                    if (unInstallForUser) {
                        strOnTitle = this.resources.getString(R.string.uninstall_for_user_title);
                        title = this.resources.getString(R.string.uninstall_apps_title);
                        unInstallForAllUser.setVisibility(0);
                    } else {
                        strOnTitle = strOnTitle + this.resources.getString(R.string.uninstall_count_format, String.valueOf(dialogInfo.size()));
                    }
                } else if (item != null) {
                    strOnTitle = strOnTitle + " " + item.getTitle();
                }
            }
            // Cancel clears the guard flag, tells the pick manager its list changed and cancels
            // the dialog; nothing is removed.
            final VDialog dialog = new PaddedDialogBuilder(VirtualSystemLauncher.getInstance(), -1).setTitle(strOnTitle).setView(layout).setNegativeButton(this.resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    RemoveAppManager.this.isUninstallDialogShow = false;
                    VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
                    dialogInterface.cancel();
                }
            }).setPositiveButton(title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The confirm steps run in this order: the picks are cleared and the views
                    // refreshed, then the dialog is dismissed and the layout change notified, and
                    // only then is executeUninstall called. Its work is posted, so the screen
                    // updates before any package action runs.
                    RemoveAppManager.this.isUninstallDialogShow = false;
                    VirtualSystemMultiPickManager.getInstance().clearPickedItems(false);
                    ItemBase item = new ItemBase(32, ItemType.THUMBNAIL);
                    ResponsibilityChainManager.getInstance().sendRequest(item);
                    item = new ItemBase(32, ItemType.MENU);
                    ResponsibilityChainManager.getInstance().sendRequest(item);
                    VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
                    dialogInterface.dismiss();
                    LayoutChangeNotifier.getInstance().notifyChanged(RemoveAppManager.this.appContext);
                    RemoveAppManager.this.executeUninstall(infos, isPin);
                    VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onScreenChanged(infos.size());
                }
            }).create();
            // Forwards the show event to the launcher activity only while it still exists.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (VirtualSystemLauncher.getInstance() != null) {
                        VirtualSystemLauncher.getInstance().onDialogShow(dialogInterface);
                    }
                }
            });
            // Also clears the guard flag when the dialog closes by neither button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppLogger.debug("Launcher.RemoveAppManager", "showDlg isUnstallDialogShow onDismiss");
                    RemoveAppManager.this.isUninstallDialogShow = false;
                    if (VirtualSystemLauncher.getInstance() != null) {
                        VirtualSystemLauncher.getInstance().onDialogDismiss(dialogInterface);
                    }
                }
            });
            dialog.show();
            // -1 is DialogInterface.BUTTON_POSITIVE. When the checkbox is visible (0 is
            // View.VISIBLE), the confirm button starts disabled and follows the checkbox state.
            final VButton positiveButton = dialog.getButton(-1);
            if (!(checkBox == null || positiveButton == null || checkBox.getVisibility() != 0)) {
                positiveButton.setEnabled(false);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        positiveButton.setEnabled(isChecked);
                    }
                });
            }
        }
    }

    /**
     * Returns with a log message on null. Otherwise the work runs in a runnable posted to
     * LightThreadManager. The runnable copies infos, adds each item's related items from
     * findRelatedItems, and sends a single delete request for all of them. After that it acts on
     * each package that belongs to an app item.
     */
    public final void executeUninstall(final List<ItemInfo> infos, final boolean isPin) {
        if (infos == null) {
            AppLogger.error("Launcher.RemoveAppManager", " executeUninstall info is null");
            return;
        }
        AppLogger.debug("Launcher.RemoveAppManager", "executeUninstall infos size=" + infos.size());
        LightThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<ItemInfo> deleteApp = new ArrayList(infos);
                for (int i = 0; i < infos.size(); i++) {
                    List<ItemInfo> related = RemoveAppManager.this.findRelatedItems((ItemInfo) infos.get(i));
                    if (!(related == null || related.size() == 0)) {
                        deleteApp.addAll(related);
                    }
                }
                RemoveAppManager.this.deleteItems(deleteApp, isPin);
                Iterator it = deleteApp.iterator();
                while (it.hasNext()) {
                    ItemInfo info = (ItemInfo) it.next();
                    AppLogger.debug("Launcher.RemoveAppManager", "executeUninstall info=" + info);
                    // Types 42, 40, 41 and 32 and widgets are only removed from the layout. Their
                    // packages are left alone.
                    if (!(info.getType() == 42 || info.getType() == 40 || info.getType() == 41 || info.isWidgetType() || info.getType() == 32)) {
                        info.getLauncherIcon();
                        // In the home drawer with more than one selected item, the package step is
                        // skipped for every item.
                        if (!(LauncherEnvironment.getInstance().isHomeDrawer() && infos.size() > 1)) {
                            String pkg;
                            // Type-31 entries, including those added as related items, are handed
                            // to CloneAppManager.enableClonePackage rather than deleted.
                            if (info.getType() == 31) {
                                CloneAppManager.getInstance().enableClonePackage(info);
                            } else {
                                pkg = info.getPackageName2();
                                PackageManager pm = LauncherApplication.getInstance().getPackageManager();
                                // When VgcActivation is active and the config marks the package as
                                // a disabled system app, the package is disabled instead of
                                // deleted. 2 is COMPONENT_ENABLED_STATE_DISABLED and 0 means no
                                // flags. A failure is only logged.
                                if (VgcActivation.isVgcActivated() && VirtualSystemLauncherConfig.isSysAppDisabled(pkg)) {
                                    try {
                                        pm.setApplicationEnabledSetting(pkg, 2, 0);
                                    } catch (Exception e) {
                                        AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "vgc disable error ---> ", e);
                                    }
                                } else if (!VgcActivation.isVgcActivated() || !(info.getAttributes().isPinned() || Utilities2.isSystemApp(pkg)) || !UninstallSystemAppManager.getInstance().isInOemUninstallSystemList(pkg)) {
                                    // Example: with isNotDefaultLauncher true and a system app
                                    // whose system flag is F, the flag sent is 2 | F.
                                    int flag = RemoveAppManager.this.isNotDefaultLauncher ? 2 : 0;
                                    if (info.getAttributes() != null && Utilities2.isSystemApp(pkg)) {
                                        flag |= RemoveAppManager.getUninstallFlags(pm, pkg);
                                    }
                                    AppLogger.debug("Launcher.RemoveAppManager", "executeUninstall flag : " + flag);
                                    PackageManagerReflection.deletePackage(SystemServiceCache.getPackageManager2(), pkg, null, flag);
                                } else {
                                    try {
                                        AppLogger.debug("Launcher.RemoveAppManager", "vgc VivoVgcUninstallApp:" + pkg);
                                        PackageManagerReflection.deletePackage(SystemServiceCache.getPackageManager2(), pkg, null, android.R.raw.loaderror);
                                    } catch (Exception e2) {
                                        AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "vgc VivoVgcUninstallApp error ---> ", e2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the delete flags for a system package. Bit 128 of ApplicationInfo.flags is
     * FLAG_UPDATED_SYSTEM_APP, and updated apps get both cached flags ORed together. Any failure,
     * such as an unknown package, falls back to the system-app flag alone.
     */
    public static int getUninstallFlags(PackageManager pm, String packageName) {
        int flags;
        try {
            if ((pm.getApplicationInfo(packageName, 0).flags & 128) != 0) {
                flags = getUninstallSysAppFlag() | getUpdateUninstallSysAppFlag();
            } else {
                flags = getUninstallSysAppFlag();
            }
            return flags;
        } catch (Exception e) {
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get Exception : ", e);
            return getUninstallSysAppFlag();
        }
    }

    /**
     * Reads the platform's delete flag for system apps once by reflection. If the class or field
     * is missing, the value is stored as 0. On an access or argument error the value stays -1, so
     * the lookup runs again on the next call.
     */
    public static int getUninstallSysAppFlag() {
        if (uninstallSysAppFlag >= 0) {
            return uninstallSysAppFlag;
        }
        try {
            Field deleteSysAppFlag = Class.forName("android.content.pm.PackageManager").getField("DELETE_VIVO_SYS_APP");
            deleteSysAppFlag.setAccessible(true);
            uninstallSysAppFlag = deleteSysAppFlag.getInt(null);
            AppLogger.debug("Launcher.RemoveAppManager", "get mUninstallSysAppFlag : " + uninstallSysAppFlag);
        } catch (ClassNotFoundException e) {
            uninstallSysAppFlag = 0;
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get ClassNotFoundException : ", e);
        } catch (NoSuchFieldException e2) {
            uninstallSysAppFlag = 0;
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get NoSuchFieldException : ", e2);
        } catch (IllegalAccessException e3) {
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get IllegalAccessException : ", e3);
        } catch (IllegalArgumentException e4) {
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get IllegalArgumentException : ", e4);
        }
        return uninstallSysAppFlag;
    }

    /**
     * Same lazy reflection lookup as getUninstallSysAppFlag, for the field used with updated
     * system apps, with the same caching and retry rules.
     */
    public static int getUpdateUninstallSysAppFlag() {
        if (updateUninstallSysAppFlag >= 0) {
            return updateUninstallSysAppFlag;
        }
        try {
            Field deleteSysAppFlag = Class.forName("android.content.pm.PackageManager").getField("DELETE_VIVO_SYS_APP_FULLY");
            deleteSysAppFlag.setAccessible(true);
            updateUninstallSysAppFlag = deleteSysAppFlag.getInt(null);
            AppLogger.debug("Launcher.RemoveAppManager", "get getUpdateUninstallSysAppFlag : " + updateUninstallSysAppFlag);
        } catch (ClassNotFoundException e) {
            updateUninstallSysAppFlag = 0;
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get ClassNotFoundException : ", e);
        } catch (NoSuchFieldException e2) {
            updateUninstallSysAppFlag = 0;
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get NoSuchFieldException : ", e2);
        } catch (IllegalAccessException e3) {
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get IllegalAccessException : ", e3);
        } catch (IllegalArgumentException e4) {
            AppLogger.debugWithThrowable("Launcher.RemoveAppManager", "get IllegalArgumentException : ", e4);
        }
        return updateUninstallSysAppFlag;
    }

    /**
     * Collects shortcuts that belong to the package and user of the first item only. Later items
     * in the list are not looked at. Returns null for a null or empty list; otherwise a possibly
     * empty list.
     */
    public List<ItemInfo> findShortcutsToRemove(List<ItemInfo> affectedItems) {
        if (affectedItems == null || affectedItems.isEmpty()) {
            return null;
        }
        List<ItemInfo> deleteShortcuts = new ArrayList();
        String packageName = ((ItemInfo) affectedItems.get(0)).getPackageName2();
        UserHandleCompat user = ((ItemInfo) affectedItems.get(0)).getItemKind();
        ItemList<VirtualSystemShortcutInfo> shortcuts = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getShortcutList();
        for (int i = 0; i < shortcuts.size(); i++) {
            VirtualSystemShortcutInfo shortcut = shortcuts.get(i);
            // First match: the shortcut matches the package and its user equals the first item's
            // user.
            if (shortcut.matchesPackage(packageName) && user.equals(shortcut.getAttributes().getUser())) {
                ComponentName shortcutCom = shortcut.getAttributes().getComponentName();
                AppLogger.debug("Launcher.RemoveAppManager", "find the shortcut in the workspace and need to be removed: " + shortcut.getPackageName2() + " componentName.getClassName: " + shortcutCom.getClassName() + " componentName.getPackageName: " + shortcutCom.getPackageName() + " packageName: " + packageName);
                deleteShortcuts.add(shortcut);
            }
            // Second match: a home-component shortcut stores several packages in its shortcut_id
            // extra. The extra is split on ":999#" when the first item has type 31 and on ":0#"
            // otherwise. Example: "a.b:0#c.d" splits into "a.b" and "c.d", so package c.d matches.
            if (shortcut.isHomeComponent()) {
                String strExtraCom = shortcut.getIntent().getStringExtra("shortcut_id");
                if (!TextUtils.isEmpty(strExtraCom)) {
                    String[] strMultipackage;
                    if (((ItemInfo) affectedItems.get(0)).getType() == 31) {
                        strMultipackage = strExtraCom.split(":999#");
                    } else {
                        strMultipackage = strExtraCom.split(":0#");
                    }
                    if (!(strMultipackage == null || strMultipackage.length == 0)) {
                        for (String part : strMultipackage) {
                            if (part.equals(packageName)) {
                                AppLogger.debug("Launcher.RemoveAppManager", "find relative multi window shortcut and need to be removed! strExtraCom: " + strExtraCom + " packageName: " + packageName);
                                deleteShortcuts.add(shortcut);
                            }
                        }
                    }
                }
            }
        }
        return deleteShortcuts;
    }

    /**
     * Removes every workspace item and shortcut the model ties to the component, in one delete
     * request titled uninstall_component. It does nothing for a null component. isExecute adds a
     * layout change notification. Any exception from the model or the chain is logged and
     * swallowed.
     */
    public void uninstallComponent(ComponentName componentName, boolean isExecute) {
        AppLogger.debug("Launcher.RemoveAppManager", "uninstallComponenet: info = " + componentName);
        if (componentName == null) {
            return;
        }
        VirtualSystemLauncherModel model;
        try {
            model = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
            ArrayList<ItemInfo> deleteApp = new ArrayList();
            ArrayList<ItemInfo> homeItems = new ArrayList();
            ArrayList<ItemInfo> workspaceItems = model.getWorkspaceItemsByComponent(componentName);
            if (!(workspaceItems == null || workspaceItems.isEmpty())) {
                deleteApp.addAll(workspaceItems);
            }
            ArrayList<ItemInfo> shortcuts = model.getShortcutsByComponent(componentName);
            if (!(shortcuts == null || shortcuts.isEmpty())) {
                deleteApp.addAll(shortcuts);
            }
            if (!deleteApp.isEmpty()) {
                AppLogger.debug("Launcher.RemoveAppManager", "delete item in workspace: item= " + deleteApp.get(0));
                AppItem appWorkspaceItem = new AppItem(23, ItemType.ALL);
                appWorkspaceItem.setChildren(deleteApp);
                appWorkspaceItem.setTitle("uninstall_component");
                ResponsibilityChainManager.getInstance().sendRequest(appWorkspaceItem);
            }
            if (!homeItems.isEmpty()) {
                AppLogger.debug("Launcher.RemoveAppManager", "delete item in allapp: item= " + homeItems.get(0));
                AppItem appHomeItem = new AppItem(23, ItemType.ALLAPPS);
                appHomeItem.setChildren(homeItems);
                appHomeItem.setVisible(true);
                appHomeItem.setTitle("uninstall_component");
                ResponsibilityChainManager.getInstance().sendRequest(appHomeItem);
            }
            if (isExecute) {
                LayoutChangeNotifier.getInstance().notifyChanged(this.appContext);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.RemoveAppManager", "uninstall exception e", e);
        }
    }

    /**
     * Picks the body text for the dialog. In the home drawer, a single VirtualAppInfo gets the
     * per-app message and anything else gets the drawer message. Elsewhere, one item gets the
     * per-app message, none gets an empty string, and several get the plural message. Newlines in
     * per-app messages become <br/> tags. The dialog opens only for source 1, 5 or 7; other
     * sources build the message and stop.
     */
    public void showUninstallConfirm(int source, List<ItemInfo> info, boolean isPin) {
        String message;
        if (LauncherEnvironment.getInstance().isHomeDrawer()) {
            if (info.size() == 1 && (info.get(0) instanceof VirtualAppInfo)) {
                CharSequence name = ((ItemInfo) info.get(0)).getAttributes().getLabel();
                message = this.resources.getString(R.string.uninstall_app_message, new Object[]{name});
                message = message.replace("\n", "<br/>");
            } else {
                message = this.resources.getString(R.string.uninstall_drawer_message);
            }
        } else if (info.size() <= 1) {
            if (info.size() == 1) {
                CharSequence content = ((ItemInfo) info.get(0)).getAttributes().getLabel();
                message = this.resources.getString(R.string.uninstall_app_message, new Object[]{content});
                message = message.replace("\n", "<br/>");
            } else {
                message = "";
            }
        } else {
            message = this.resources.getString(R.string.uninstall_apps_message);
        }
        if (source == 1 || source == 5 || source == 7) {
            showUninstallDialog(info, message, isPin);
        }
    }

    /**
     * Returns with a log message on null or empty input. isNotDefaultLauncher becomes true only
     * when the custom layout is disabled and the first item has no attributes or belongs to
     * another user. Several items always go to the confirmation dialog with source 1. A single
     * item is handled by its type, and types with no case do nothing.
     */
    public void handleRemoveByItemType(List<ItemInfo> info, boolean isPin, int dropResult) {
        if (info == null || info.size() == 0) {
            AppLogger.error("Launcher.RemoveAppManager", " remove info is null");
            return;
        }
        ItemInfo itemInfo = (ItemInfo) info.get(0);
        if (!Utilities2.isCustomLayoutEnabled() && (itemInfo.getAttributes() == null || !UserHandleCompat.myUserHandle().equals(itemInfo.getAttributes().getUser()))) {
            this.isNotDefaultLauncher = true;
        } else {
            this.isNotDefaultLauncher = false;
        }
        if (info.size() > 1) {
            showUninstallConfirm(1, info, isPin);
            return;
        }
        AppLogger.error("Launcher.RemoveAppManager", " info.getItemType = " + itemInfo.getType());
        switch (itemInfo.getType()) {
            // Types 20 and 21 are removed at once, with a layout notification.
            case 20:
            case 21:
                VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
                removeItems(info, isPin, false, true);
                return;
            case 30:
                // Type 30 acts only when dropResult is 15 and the item is a VirtualAppInfo. The
                // owner must be a VirtualSystemIconPresenter, since it is cast without a check.
                // The app is moved out using its uid for the current user. The linked icon's merge
                // relation is reset and searched again, and the item is removed without a layout
                // notification.
                if (dropResult == 15 && (itemInfo instanceof VirtualAppInfo)) {
                    ItemInfo appInfo = (VirtualAppInfo) itemInfo;
                    boolean isMove = XSpaceHelper.handleAppMoveOut(this.appContext, XSpaceHelper.getPkgUid(appInfo.getPackageName2(), XSpaceHelper.getCurrentUserId()));
                    AppLogger.debug("Launcher.RemoveAppManager", "ITEM_TYPE_APPLICATION isMove = " + isMove);
                    VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
                    VirtualSystemAppIcon appIcon = (VirtualSystemAppIcon) ((VirtualSystemIconPresenter) appInfo.getOwner()).getItemIcon();
                    if (!(appIcon == null || appIcon.getAnotherReleatedIcon() == null)) {
                        appIcon.getAnotherReleatedIcon().resetMergeRelation();
                        appIcon.getAnotherReleatedIcon().findMergeTarget();
                    }
                    removeItems(info, isPin, false, false);
                }
                return;
            case 31:
                // Same as type 30, except that the uid is resolved for the clone user id from
                // CloneAppManager.
                if (dropResult == 15 && (itemInfo instanceof VirtualAppInfo)) {
                    boolean isMoveClone = XSpaceHelper.handleAppMoveOut(this.appContext, XSpaceHelper.getPkgUid(itemInfo.getPackageName2(), CloneAppManager.getInstance().resolveCloneUserId(this.appContext)));
                    AppLogger.debug("Launcher.RemoveAppManager", "ITEM_TYPE_APPLICATION_CLONE isMove = " + isMoveClone);
                    VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
                    VirtualSystemAppIcon appIcon = (VirtualSystemAppIcon) ((VirtualSystemIconPresenter) itemInfo.getOwner()).getItemIcon();
                    if (!(appIcon == null || appIcon.getAnotherReleatedIcon() == null)) {
                        appIcon.getAnotherReleatedIcon().resetMergeRelation();
                        appIcon.getAnotherReleatedIcon().findMergeTarget();
                    }
                    removeItems(info, isPin, false, false);
                }
                return;
            // Type 32 is removed with a layout notification and reported with value 1.
            case 32:
                VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
                removeItems(info, isPin, false, true);
                VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onTextChanged("010|002|01|097", itemInfo.getAttributes().getLabel(), 1);
                return;
            case 36:
                // Type 36 is removed only in the home drawer when it is a FolderInfo, but it is
                // reported in every case.
                if (LauncherEnvironment.getInstance().isHomeDrawer() && (itemInfo instanceof FolderInfo)) {
                    removeItems(info, isPin, false, true);
                }
                VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onTextChanged("010|002|01|097", itemInfo.getAttributes().getLabel(), 1);
                return;
            case 40:
            case 41:
                // The show_uninstall_toast extra is put on the intent before removal, so handlers
                // of the delete request can read it.
                if (itemInfo instanceof VirtualSystemShortcutInfo) {
                    if (itemInfo.getIntent() != null) {
                        itemInfo.getIntent().putExtra("show_uninstall_toast", true);
                    }
                }
                removeItems(info, isPin, false, true);
                // The report value is 2 for one fixed package name and 3 for all other shortcuts.
                if ("com.vivo.hybrid".equals(itemInfo.getPackageName2())) {
                    VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onTextChanged("010|002|01|097", itemInfo.getAttributes().getLabel(), 2);
                    return;
                } else {
                    VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onTextChanged("010|002|01|097", itemInfo.getAttributes().getLabel(), 3);
                    return;
                }
            case 50:
                // Type 50 is removed with a layout notification and reported with value 1.
                removeItems(info, isPin, false, true);
                if (LauncherEnvironment.getInstance().isHomeDrawer() && (itemInfo instanceof FolderInfo)) {
                    removeItems(info, isPin, false, true);
                }
                VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onTextChanged("010|002|01|097", itemInfo.getAttributes().getLabel(), 1);
                return;
            default:
                return;
        }
    }
}
