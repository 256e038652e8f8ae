/*
 * Builds the long-press popup for a launcher icon, widget, folder or activity view, fills it with
 * a shortcut container, and carries out the action picked in it. showForIcon rejects the request
 * when a popup is already open, when drag is locked for one item type, or when the item is a
 * virtual-system plugin. Otherwise it inflates the layout and calls populateAndShow, which gathers
 * and sorts system shortcuts, inflates the container through populateShortcuts and registers the
 * popup as a drag listener. Picks arrive either as a shortcut type number in onLocalShortcutClick
 * or as a view id in onClick; both may remove, uninstall, clone or open settings, report a mark
 * code and close the popup. Drag callbacks close the popup when a drag starts and unregister it
 * when the drag ends, while most handlers read the iconView set in populateAndShow.
 */
package com.vivo.privacylauncher.popup;

import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.drag.DragOptions;
import app.drag.DragTargetListener;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;

import app.log2.AppLogger;
import app.report.VCodeDataReporter;
import app.resources4.PresenterView;
import app.resources4.RemoveAppManager;
import app.workspace.VirtualSystemIconPresenter;
import app.feature.LauncherEnvironment;
import app.clone.CloneAppManager;
import app.badge2.NotificationBadgeReceiver;
import app.shortcut.request.ShortcutLauncher;
import presenter.ActivityViewContainerPresenter;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.shortcuts.CustomDeepShortcutView;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ShortcutInfoWrapper;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.WidgetShortcutInfo;

/**
 * Acts at once as the popup view, a drag target, a drag-controller listener and a click,
 * long-click and touch listener, so one instance receives every event tied to the popup's life.
 */
@TargetApi(Build.VERSION_CODES.N)
public class PopupContainerWithArrow extends ArrowPopup implements DragTargetListener, VirtualSystemDragController.DragListener, View.OnLongClickListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Component name of a clock widget provider, kept as a public constant.
     */
    public static final ComponentName DOUBLE_TIMEZONE_CLOCK_WIDGET = new ComponentName("com.vivo.doubletimezoneclock",
            "com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderSuperXWidget");

    /**
     * Read from a dimension resource while the instance is built, so it is in pixels. It is
     * returned by getArrowOffset and is also the threshold in the acceptScale check of
     * createPreDragCondition.
     */
    public final int arrowOffset = getResources().getDimensionPixelSize(R.dimen.workspace_presenter_indicator_width);
    /**
     * The view the popup is attached to. It stays null until populateAndShow runs, and the click,
     * touch and drag handlers check it or its type before acting.
     */
    public PresenterView iconView;
    /**
     * Set on each ACTION_DOWN in onInterceptTouchEvent; later events in the same gesture are
     * measured against it to detect a drag past the touch slop.
     */
    public final PointF touchDownPos = new PointF();
    /**
     * True from onDragStart until onDragEnd; isDragging exposes it.
     */
    public boolean dragging;
    /**
     * Last down or move position seen by onTouch, in the touched view's coordinates and truncated
     * to whole pixels.
     */
    public final Point touchPoint = new Point();
    /**
     * Performs removal and uninstall requests through handleRemoveByItemType; the constructor
     * replaces the null initial value with an instance bound to the view's context.
     */
    public RemoveAppManager shortcutHelper = null;

    /**
     * Inflation constructor; passes a default style attribute of 0 to the three-argument form.
     */
    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupContainerWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created after super so the helper is bound to the same context the view was built with.
        shortcutHelper = new RemoveAppManager(context);
    }

    /**
     * Returns the shown popup, or null when nothing is shown. Null comes back when a popup is
     * already open, when there is no launcher, when drag is locked for type 40 items, or when the
     * item matches the virtual-system component or is flagged as a plugin.
     */
    public static PopupContainerWithArrow showForIcon(PresenterView iconView, ItemInfo itemInfo) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        AppLogger.debug("PopupContainerWithArrow", "showForIcon  : " + itemInfo);
        if (launcher!=null ) {
            // Finds the open popup by the type flag 2 that isOfType reports, so a second long
            // press cannot stack a new popup on the one already shown.
            PopupContainerWithArrow existView = getOpenPopup(launcher);
            if (existView != null) {
                ((View) iconView).clearFocus();
                return null;
            }
        }

        // Checked after the open-popup lookup, so a missing launcher also skips that lookup and
        // ends here.
        if (launcher==null) {
            return null;
        }

        // While drag is locked, items of type 40 (the log names them the shortcut item type) get
        // no popup at all.
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            if (itemInfo != null && itemInfo.getType() == 40) {
                AppLogger.debug("PopupContainerWithArrow", "populateAndShow LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT and isLockDrag");
                return null;
            }
        }

        if (itemInfo != null) {
            ComponentName componentName = itemInfo.getComponentName();
            // Attributes can be null, in which case the item is not treated as a plugin.
            boolean isVirtualPlu = itemInfo.getAttributes() != null && itemInfo.getAttributes().isVirtualSystemPlugin();
            // The fixed virtual-system activity component and plugin items never show a popup.
            if (LauncherComponents.vivoComponentActivity.equals(componentName) || isVirtualPlu) {
                AppLogger.debug("PopupContainerWithArrow", "populateAndShow is virtual system plu");
                return null;
            }
        }
        // Inflated against the drag layer so the layout params fit that parent, but not attached
        // to it here.
        final PopupContainerWithArrow popup = (PopupContainerWithArrow)
                launcher.getLayoutInflater().inflate(R.layout.popup_container, launcher.getDragLayer(), false);
        // The popup is returned even when populateAndShow returns early for a null icon or item;
        // in that case it has no shortcut container.
        popup.populateAndShow(iconView, itemInfo);
        return popup;
    }

    /**
     * Static accessor for other classes that need the anchored icon.
     */
    public static PresenterView getIconView(PopupContainerWithArrow popup) {
        return popup.iconView;
    }

    /**
     * Static accessor for the arrow offset read from resources.
     */
    public static int getArrowOffset(PopupContainerWithArrow popup) {
        return popup.arrowOffset;
    }

    /**
     * Collects the system shortcuts for the item, hands them to populateShortcuts, adds a layout
     * transition and registers for drag events. It runs once per popup, right after inflation in
     * showForIcon.
     */
    public void populateAndShow(PresenterView icon, ItemInfo itemInfo) {
        AppLogger.debug("PopupContainerWithArrow", "populateAndShow..." + icon);
        AppLogger.debug("PopupContainerWithArrow", "itemInfo..." + itemInfo);
        // Assigned before the null check, so even an early return leaves iconView holding the
        // given icon.
        iconView = icon;
        // With no icon or no item, nothing is inflated and no drag listener is registered.
        if (iconView == null || itemInfo == null) {
            return;
        }
        List<ShortcutInfoWrapper> shortcuts = null;

        ComponentName componentName = itemInfo.getComponentName();
        // A null component leaves shortcuts null; populateShortcuts accepts null for the system
        // list.
        if(componentName != null) {
            // For the camera packet component, only shortcuts flagged as launcher shortcuts are
            // kept. All shortcuts of the package are fetched, and the user id comes from the
            // item's user handle.
            if(LauncherComponents.cameraPacketActivity.equals(componentName)) {
                List<ShortcutInfoWrapper> scList = ShortcutLauncher.getInstance(LauncherApplication.getInstance()).getShortcutsByPackage(
                        componentName.getPackageName(), itemInfo.getAttributes().getUser().getUserHandle().getIdentifier());
                shortcuts = new ArrayList<>();
                if(scList != null) {
                    for(ShortcutInfoWrapper sc : scList) {
                        if(sc != null && sc.isLauncherShortcut()) {
                            AppLogger.debug("PopupContainerWithArrow", "camera bubblet has shortcut with special categories");
                            shortcuts.add(sc);
                        }
                    }
                }
            } else {
                // Other components get every shortcut for that component and user; this path
                // expects the item's attributes and user to be present.
                shortcuts = ShortcutLauncher.getInstance(LauncherApplication.getInstance()).getShortcuts(
                        componentName, itemInfo.getAttributes().getUser().getUserHandle().getIdentifier());

                // For the camera activity the filter is reversed: launcher shortcuts are taken out
                // of the list. For example, a list of A (launcher shortcut) and B (not one) ends
                // up as just B.
                if(LauncherComponents.cameraActivity.equals(componentName)) {
                    List<ShortcutInfoWrapper> list = new ArrayList<>();
                    if(shortcuts != null) {
                        for(ShortcutInfoWrapper sc : shortcuts) {
                            if(sc != null && sc.isLauncherShortcut()) {
                                AppLogger.debug("PopupContainerWithArrow", "camera has shortcut with special categories");
                                list.add(sc);
                            }
                        }
                    }
                    // removeAll runs only when at least one launcher shortcut was found.
                    if(list.size() > 0) {
                        shortcuts.removeAll(list);
                    }
                }
            }


            // The list is passed through ShortcutSorter, with null as the second argument, before
            // it reaches the container.
            shortcuts = ShortcutSorter.prepareShortcuts(shortcuts, null);
        }
        populateShortcuts(itemInfo, shortcuts);

        // A LayoutTransition animates children added to or removed from the popup after this
        // point.
        LayoutTransition layoutTransition = new LayoutTransition();
        setLayoutTransition(layoutTransition);

        // Registered here and removed in onDragEnd, so the popup hears the start and end of any
        // drag begun while it is open.
        VirtualSystemDragController.getInstance().addDragListener(this);
    }

    /**
     * Inflates the locale-specific shortcut container, wires its listener and lets it fill itself
     * from the item. notifyPopupClosed and refreshShortcuts later look for this container as child
     * 0.
     */
    public final void populateShortcuts(ItemInfo itemInfo, List<ShortcutInfoWrapper> systemShortcuts) {
        // Chinese locales use their own container layout; every other locale shares one.
        int layoutResId = Utilities2.isChineseLocale(getContext()) ? R.layout.deep_shortcuts_container_cn : R.layout.deep_shortcuts_container;
        CustomDeepShortcutView shortcutsContainer = (CustomDeepShortcutView) inflateChild(layoutResId, this);
        Map<String, WidgetShortcutInfo> localShortcuts = null;
        // Widget items supply their deep shortcuts and activity-view items their external
        // shortcuts; any other item leaves the local map null.
        if (itemInfo instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) itemInfo;
            localShortcuts = info.getDeepShortcuts();
        }
        if (itemInfo instanceof LauncherActivityViewInfo) {
            LauncherActivityViewInfo info = (LauncherActivityViewInfo) itemInfo;
            localShortcuts = info.getExternalShortcuts();
        }
        // Shortcut taps are routed into onLocalShortcutClick, and grid selections recolor a folder
        // icon; other icon kinds ignore grid selections.
        shortcutsContainer.setLisener(new CustomDeepShortcutView.ShortcutListener() {
            @Override
            public void onShortcutClick(int shortcutItemType, WidgetShortcutInfo widgetShortcutInfo) {
                onLocalShortcutClick(shortcutItemType, widgetShortcutInfo);
            }

            @Override
            public void onGridItemSelected(int col, int row) {
                if (iconView instanceof FolderIcon) {
                    ((FolderIcon)iconView).animateFolderColor(col, row);
                }
            }
        });
        // The container builds its entries from the item itself; the local and system shortcut
        // lists gathered here are only used in the check below.
        shortcutsContainer.updateLocalShortcuts(itemInfo);
        if ((localShortcuts != null && !localShortcuts.isEmpty()) || (systemShortcuts != null && !systemShortcuts.isEmpty())) {
            itemInfo.getPackageName2().equals("com.android.settings");
        }
    }

    /**
     * Runs the action for a shortcut type number and then closes the popup. Type 12 starts a
     * widget's intent; 0, 3, 2 and 15 open settings, uninstall or remove; 4 enters edit mode; 5
     * opens a folder; 6 clears a badge; 14 sends a view intent; any other type on an app icon
     * clones it.
     */
    public final void onLocalShortcutClick(int shortcutItemType, WidgetShortcutInfo widgetShortcutInfo) {
        AppLogger.debug("PopupContainerWithArrow", "onLocalShortcutClick localType =" + shortcutItemType);
        // With no icon, no action runs but the popup is still closed at the end.
        if (iconView != null) {
            ItemInfo itemInfo = null;
            // Widget shortcuts start an activity only when the shortcut's own type is 1.
            if(shortcutItemType == 12){
                AppLogger.warn("PopupContainerWithArrow", "onLocalShortcutClick try to start activity, type is widget");
                if(widgetShortcutInfo != null && widgetShortcutInfo.getType() == 1){
                    Intent intent = widgetShortcutInfo.getIntent();
                    Activity activity = VirtualSystemLauncher.getInstance();
                    // This return skips the close at the end, so the popup stays open when the
                    // intent or the launcher is missing.
                    if(intent == null || activity == null){
                        AppLogger.warn("PopupContainerWithArrow", "try to start activity, but with a null intent or null, type is widget");
                        return;
                    }
                    AppLogger.debug("PopupContainerWithArrow", "component " + intent.toString());
                    activity.startActivity(intent);
                }
            } else {
                // Report code sent when an action succeeds: 1 uninstall, 2 clone, 3 app info, 4
                // widget removed. It stays 0 when nothing is to be reported.
                int mark = 0;
                // Type 0 opens the system settings page for an app icon and reports mark 3.
                if (shortcutItemType == 0 && iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                    VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                    presenter.startAppSettings(presenter.getInfo());
                    itemInfo = presenter.getInfo();
                    mark = 3;
                } else if (shortcutItemType == 3 && iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                    VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                    List<ItemInfo> list = new ArrayList<>();
                    List<ItemInfo> clones = new ArrayList<>();
                    presenter.getInfo().getPackageName2();
                    if (clones.size() > 0) {
                        shortcutHelper.handleRemoveByItemType(clones, false, 2);
                    }
                    // The remover takes a list, here holding only this icon's item.
                    list.add(presenter.getInfo());
                    shortcutHelper.handleRemoveByItemType(list, false, shortcutItemType);
                    itemInfo = presenter.getInfo();
                    mark = 1;
                } else if (shortcutItemType == 2) {
                    if (iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                        VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                        List<ItemInfo> list = new ArrayList<>();
                        list.add(presenter.getInfo());
                        shortcutHelper.handleRemoveByItemType(list, false, shortcutItemType);
                    } else if (iconView instanceof LauncherAppWidgetHostView) {
                        LauncherAppWidgetHostView launcherAppWidgetHostView = (LauncherAppWidgetHostView) iconView;
                        ((LauncherAppWidgetHostView) iconView).removeAppWidget(true);
                        InfoProvider presenter = launcherAppWidgetHostView.getPresenter();
                        if (presenter != null && presenter.getInfo() != null && !TextUtils.isEmpty(presenter.getInfo().getPackageName2())) {
                            itemInfo = presenter.getInfo();
                            mark = 4;
                        }
                    } else if (iconView instanceof LauncherActivityViewContainer) {
                        // For activity-view containers, the item removed is the one held by the
                        // container's activity view, not the presenter's own info.
                        ActivityViewContainerPresenter presenter = (ActivityViewContainerPresenter) iconView.getPresenter();
                        List<ItemInfo> list = new ArrayList<>();
                        list.add(presenter.getContainer().getLauncherActivityView().getInfo());
                        shortcutHelper.handleRemoveByItemType(list, false, shortcutItemType);
                    }
                } else if (shortcutItemType == 4) {
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                    if (launcher != null) {
                        if (launcher.getState() == VirtualSystemLauncher.LauncherState.USER_FOLDER) {
                            // The runnable is set before the state change, so edit mode begins
                            // after the folder's close animation instead of during it.
                            launcher.getOpenFolder().setCloseAnimEndRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (launcher != null) {
                                        launcher.enterEditMode();
                                    }
                                }
                            });
                            launcher.changeState(VirtualSystemLauncher.LauncherState.WORKSPACE, null);
                        } else {
                            launcher.enterEditMode();
                        }
                    }

                    // The item for the report is taken from an app icon or a widget; other icon
                    // kinds send no edit-window event.
                    if (iconView instanceof LauncherItemIcon) {
                        VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                        if (presenter != null && presenter.getInfo() != null) {
                            itemInfo = presenter.getInfo();
                        }
                    } else if (iconView instanceof LauncherAppWidgetHostView) {
                        InfoProvider presenter = ((LauncherAppWidgetHostView) iconView).getPresenter();
                        if (presenter != null && presenter.getInfo() != null) {
                            itemInfo = presenter.getInfo();
                        }
                    }
                    if (itemInfo != null) {
                        // This path reports its own event with the bubble type set to edit_window
                        // instead of using the mark code.
                        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).reportEvent("017|002|01|097",
                                false, "app_package", itemInfo.getPackageName2(), "bubble_type", "edit_window");
                    }
                } else if (shortcutItemType == 5 && iconView instanceof FolderIcon) {
                    ((FolderIcon) iconView).handleFolderIconClick(true);
                } else if (shortcutItemType == 6 && iconView.getPresenter() instanceof VirtualSystemIconPresenter
                        && iconView instanceof LauncherItemIcon) {
                    VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                    ItemInfo itemInfo1 = presenter.getInfo();
                    // A badge is cleared only for virtual apps that hold notification permission;
                    // the badge count is set to 0 and a clean_mark event is reported.
                    if (itemInfo1 instanceof VirtualAppInfo && ((VirtualAppInfo) itemInfo1).hasNotificationPermission()) {
                        NotificationBadgeReceiver.updateBadge(getContext(), itemInfo1.getComponentName(), 0, itemInfo1.isVirtualItem());
                        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).reportEvent("017|002|01|097",
                                false, "app_package", itemInfo1.getPackageName2(), "bubble_type", "clean_mark");
                    }
                } else if (shortcutItemType == 14) {
                    // This branch expects the presenter to be a VirtualSystemIconPresenter; the
                    // cast throws ClassCastException otherwise. The app's package name goes into
                    // the query of a VIEW intent.
                    String packageName = ((VirtualSystemIconPresenter) iconView.getPresenter()).getInfo().getPackageName2();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse("vivo://com.vivo.privacylauncher/origin?pkg=" + packageName));
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                    // An open folder is closed and the state set to workspace before the intent
                    // starts, so the launcher is not left with the folder open behind the new
                    // activity.
                    if (launcher != null && launcher.isInNormalState() && launcher.getOpenFolder() != null
                            && launcher.getOpenFolder().isOpen()) {
                        launcher.getOpenFolder().closeFolder(false);
                        launcher.setState(VirtualSystemLauncher.LauncherState.WORKSPACE, null);
                    }
                    getContext().startActivity(intent);
                } else if (shortcutItemType == 15) {
                    // Type 15 removes an app or a widget the same way type 2 does, but passes 15
                    // to the remover and has no activity-view case.
                    if (iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                        VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                        List<ItemInfo> list = new ArrayList<>();
                        list.add(presenter.getInfo());
                        shortcutHelper.handleRemoveByItemType(list, false, shortcutItemType);
                    } else if (iconView instanceof LauncherAppWidgetHostView ) {
                        LauncherAppWidgetHostView launcherAppWidgetHostView = (LauncherAppWidgetHostView) iconView;
                        ((LauncherAppWidgetHostView) iconView).removeAppWidget(true);
                        InfoProvider presenter = launcherAppWidgetHostView.getPresenter();
                        if (presenter != null && presenter.getInfo() != null && !TextUtils.isEmpty(presenter.getInfo().getPackageName2())) {
                            itemInfo = presenter.getInfo();
                            mark = 4;
                        }
                    }
                } else if (iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                    // Any other type falls back to cloning the app
                    VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                    // The app is marked as the selected clone target before the clone is added.
                    CloneAppManager.getInstance().setSelectedApp(presenter.getInfo());
                    presenter.addCloneApp(presenter.getInfo(), true, null);
                    itemInfo = presenter.getInfo();
                    mark = 2;
                }
                // Every branch that sets a nonzero mark also sets itemInfo, so the package lookup
                // here has an item to read.
                if (mark != 0) {
                    VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onLayoutChanged("017|002|01|097",
                            false, "app_package", itemInfo.getPackageName2(), "bubble_type", mark);
                }
            }
        }
        // Closes with animation after every action, even when no branch matched.
        close(true);
    }

    /**
     * Changes to the dragged items need no handling in the popup.
     */
    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> items) {
    }

    /**
     * The popup adds no animations of its own to the open/close set.
     */
    @Override
    public void addExtraAnimations(AnimatorSet anim) {
    }

    /**
     * A change in open state needs no further handling here.
     */
    @Override
    public void onOpenStateChanged(boolean isOpening) {
        getChildCount();
    }

    /**
     * Lets the shortcut container react to the popup closing. getChildAt returns null when there
     * are no children, so the instanceof check also covers an empty popup.
     */
    public void notifyPopupClosed() {
        View child = getChildAt(0);
        if (child instanceof CustomDeepShortcutView) {
            ((CustomDeepShortcutView) child).onPopupClosed();
        }
    }

    /** Gives TalkBack focus back to the shortcut container that populateShortcuts inflated. */
    public void refreshShortcuts() {
        // Does nothing when child 0 is missing or is not the shortcut container.
        View child = getChildAt(0);
        if (child instanceof CustomDeepShortcutView) {
            ((CustomDeepShortcutView) child).requestDefaultTalkBackFocus();
        }
    }

    /**
     * Returns the listener that controls the source icon while a drag begins from the popup. The
     * icon is hidden or faded when the drag starts and shown again when it ends without a drag.
     */
    public DragOptions.Listener createPreDragCondition() {
        return new DragOptions.Listener() {
            @Override
            public boolean acceptScale(double scale) {
                // The scale is compared directly with the arrow offset in pixels; with an offset
                // of 12, a scale of 12.5 is accepted and 12.0 is not.
                return scale > arrowOffset;
            }

            @Override
            public void onDragStart(final VirtualSystemDragObject dragObject) {
                AppLogger.debug("Launcher.Drag", "createPreDragCondition onPreDragStart");
                if (iconView instanceof View) {
                    if (iconView instanceof FolderIcon) {
                        ((View)iconView).setVisibility(View.INVISIBLE);
                    }
                    ViewParent parent = ((View) iconView).getParent();
                    if (parent != null) {
                        parent.getParent();
                    }
                    // For item icons, a missing launcher or disabled drag returns before any
                    // change, so the icon stays as it is.
                    if (iconView instanceof LauncherItemIcon ) {
                        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                        if (launcher == null) {
                            return;
                        }

                        if (launcher.isDragDisabled()) {
                            return;
                        }
                        final LauncherItemIcon itemIcon = (LauncherItemIcon) iconView;
                        if (itemIcon != null) {
                            // The pressed state is cleared and the icon image made fully
                            // transparent before the fade begins.
                            itemIcon.setIconPressed(false);
                            if (itemIcon.getIcon() != null) {
                                itemIcon.getIcon().setAlpha(0);
                            } else {
                                AppLogger.debug("PopupContainerWithArrow","onPreDragStart:itemIcon.getIcon()==null, fail to setAlpha(0)");
                            }
                            // Runs from 0 to 1 over 233 ms. Each frame sets the label alpha to (1
                            // - value) * 255, so at a value of 0.4 the label alpha is 153.
                            ValueAnimator iconAlphaAnimator = ValueAnimator.ofFloat(0, 1.0f);
                            iconAlphaAnimator.setInterpolator(LauncherItemIcon.TITLE_SHOW_INTERPOLATOR);
                            iconAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Fade the label out while the icon is lifted
                                    float ratio = 1.0f - (float) animation.getAnimatedValue();
                                    itemIcon.setTextColor(itemIcon.getTextColors().withAlpha((int) (ratio * 255f)));
                                }
                            });
                            iconAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    ((View) iconView).setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The icon is shown again only when no drag is in progress and
                                    // this drag was canceled; otherwise it stays hidden for the
                                    // drop to handle.
                                    if (!VirtualSystemDragController.getInstance().isDragging() && dragObject.isCanceled()) {
                                        ((View) iconView).setVisibility(View.VISIBLE);
                                    }
                                    ((View) iconView).setAlpha(1.0f);
                                    if (itemIcon.getIcon() != null) {
                                        itemIcon.getIcon().setAlpha(255);
                                    } else {
                                        AppLogger.debug("PopupContainerWithArrow","onPreDragStart:itemIcon.getIcon()==null, fail to setAlpha(255)");
                                    }
                                    // The notification badge is shown again using the count stored
                                    // in the item's attributes.
                                    int businessType = itemIcon.getPresenter().getInfo().getAttributes().getNotificationNum();
                                    itemIcon.showNotificationBadgeAlphaAnim(businessType, false);
                                    // In multi-window mode, icons whose item container is negative
                                    // keep a hidden label; all others get a fully opaque label.
                                    if(VirtualSystemLauncher.getInstance() != null
                                            && VirtualSystemLauncher.getInstance().isInMultiWindowMode() && itemIcon.getItemContainer() < 0){
                                        itemIcon.setTextColor(itemIcon.getTextColors().withAlpha(0));
                                    }else{
                                        itemIcon.setTextColor(itemIcon.getTextColors().withAlpha(255));
                                    }
                                }
                            });
                            iconAlphaAnimator.setDuration(233L);
                            iconAlphaAnimator.start();
                        }
                    } else {
                        ((View)iconView).setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onDragEnd(VirtualSystemDragObject dragObject, boolean isDragStarted) {
                AppLogger.debug("Launcher.Drag", "createPreDragCondition onPreDragEnd dragStarted: " + isDragStarted);
                if (isDragStarted) {
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                    if (launcher == null) {
                        return;
                    }

                    if (launcher.isDragDisabled()) {
                        return;
                    }
                    if (iconView instanceof View ) {
                        ((View)iconView).setVisibility(View.INVISIBLE);
                    } else {
                        return;
                    }
                } else {
                    if (iconView instanceof View) {
                        ((View) iconView).setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                }
            }
        };
    }

    /**
     * Moves the popup sideways by childWidth and vertically by offsetY. Above the icon it sets the
     * bottom margin, measured from the container's bottom; below the icon it sets the top margin.
     */
    public void updatePosition(int childWidth, int offsetY) {
        int arrowHeight = getArrowPopupHeight();
        // Uses the measured height when the arrow popup height is not yet known (0 or less).
        if(arrowHeight <= 0) {
            arrowHeight = getMeasuredHeight();
        }
        setTranslationX(popupX + childWidth);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (isAboveIcon) {
            // For example, with a container height of 2000, popupY of 1500, a height of 300 and an
            // offsetY of 10, the bottom margin is 2000 - 1500 - 300 - 10 = 190.
            layoutParams.bottomMargin = getPopupContainer().getHeight() - popupY - arrowHeight - offsetY;
        } else {
            layoutParams.topMargin = popupY + offsetY;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * A drop needs no handling in the popup.
     */
    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
    }

    /**
     * Ends the drag state. If the popup has already closed, a running close animation keeps it
     * from being hidden again after that animation ends; with no animation running, it is hidden
     * now if the drag start asked for that. The drag listener is then removed in every case.
     */
    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        AppLogger.debug("Launcher.Drag", "popup arrow, onDragEnd: "+ mIsOpen);
        dragging = false;
        if (!mIsOpen) {
            if (currentAnimator != null) {
                hideAfterAnimation = false;
            } else {
                if (hideAfterAnimation) {
                    hidePopup();
                }
            }
        }
        VirtualSystemDragController.getInstance().removeDragListener(this);
    }

    /**
     * Binding of widgets needs no handling here.
     */
    @Override
    public void onWidgetsBound() {
    }

    /**
     * A drag from the popup starts its close. hideAfterAnimation is set before animateClose so the
     * close path sees it.
     */
    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        AppLogger.debug("Launcher.Drag", "PopupContainerWithArrow onDragStart");
        hideAfterAnimation = true;
        dragging = true;
        animateClose();
    }

    /**
     * Fills iconBounds with the icon's rectangle from the drag layer. This expects the popup
     * container to be a VirtualSystemDragLayer and the icon to be a View.
     */
    @Override
    public void fillIconBounds(Rect iconBounds) {
        ViewGroup group = (ViewGroup) getPopupContainer();
        ((VirtualSystemDragLayer) group).getViewRectAndScale((View) iconView, iconBounds);
    }

    @Override
    public void hidePopup() {
        super.hidePopup();
    }

    /**
     * Removing an item needs no handling here.
     */
    @Override
    public void onItemRemoved(InfoProvider provider) {
    }

    @Override
    public Pair<View,String> getAccessibilityTarget() {
        // Accessibility is directed at the popup itself, with an empty description.
        return Pair.create(this, "");
    }

    @Override
    public boolean isOfType(int type) {
        // Matches any type mask with bit 2 set; for example 3 and 6 match and 4 does not.
        // getOpenPopup looks the popup up by this same flag.
        return (type & 2) != 0;
    }

    /**
     * Action commands are not logged by this popup.
     */
    @Override
    public void logActionCommand(int command) {
    }

    /**
     * Handles a tap on a button in the shortcut container and then closes the popup. It returns
     * without closing when there is no icon.
     */
    @Override
    public void onClick(View v) {
        if (iconView == null) {
            return;
        }
        int viewId = v.getId();
        // The shared action button resolves its real action from its tag
        if (viewId == R.id.shortcut_action) {
            if (v.getTag().equals(getContext().getString(R.string.shortcut_app_info))) {
                viewId = R.id.shortcut_app_info;
            } else if (v.getTag().equals(getContext().getString(R.string.shortcut_delete))) {
                viewId = R.id.shortcut_delete;
            } else {
                viewId = R.id.shortcut_uninstall;
            }
        }
        // Uses the same mark codes as onLocalShortcutClick: 1 uninstall, 2 clone, 3 app info, 4
        // widget removed.
        int mark = 0;
        ItemInfo itemInfo = null;
        switch (viewId) {
            case R.id.shortcut_app_clone:
                AppLogger.debug("PopupContainerWithArrow", "chick app clone");
                if (iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                    VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                    CloneAppManager.getInstance().setSelectedApp(presenter.getInfo());
                    presenter.addCloneApp(presenter.getInfo(), true, null);
                    itemInfo = presenter.getInfo();
                    mark = 2;
                }
                break;
            case R.id.shortcut_app_info:
                AppLogger.debug("PopupContainerWithArrow", "chick app info");
                if (iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                    VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                    presenter.startAppSettings(presenter.getInfo());
                    itemInfo = presenter.getInfo();
                    mark = 3;
                }
                break;
            // Delete and remove share one path that passes item type 2 to the remover; only a
            // removed widget with a package name sets a report mark.
            case R.id.shortcut_delete:
            case R.id.shortcut_remove:
                AppLogger.debug("PopupContainerWithArrow", "chick delete");
                if (iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                    VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                    List<ItemInfo> list = new ArrayList<>();
                    list.add(presenter.getInfo());
                    shortcutHelper.handleRemoveByItemType(list, false, 2);
                } else if (iconView instanceof LauncherAppWidgetHostView) {
                    ((LauncherAppWidgetHostView) iconView).removeAppWidget(true);
                    LauncherAppWidgetHostView launcherAppWidgetHostView = (LauncherAppWidgetHostView) iconView;
                    InfoProvider presenter = launcherAppWidgetHostView.getPresenter();
                    if (presenter != null && presenter.getInfo() != null && !TextUtils.isEmpty(presenter.getInfo().getPackageName2())) {
                        itemInfo = presenter.getInfo();
                        mark = 4;
                    }
                } else if (iconView instanceof LauncherActivityViewContainer) {
                    ActivityViewContainerPresenter presenter = (ActivityViewContainerPresenter) iconView.getPresenter();
                    List<ItemInfo> list = new ArrayList<>();
                    list.add(presenter.getContainer().getLauncherActivityView().getInfo());
                    shortcutHelper.handleRemoveByItemType(list, false, 2);
                }
                break;
            // Uninstall passes item type 3 to the remover and reports mark 1.
            case R.id.shortcut_uninstall:
                AppLogger.debug("PopupContainerWithArrow", "chick uninstall");
                if (iconView.getPresenter() instanceof VirtualSystemIconPresenter) {
                    VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) iconView.getPresenter();
                    List<ItemInfo> list = new ArrayList<>();
                    list.add(presenter.getInfo());
                    shortcutHelper.handleRemoveByItemType(list, false, 3);
                    itemInfo = presenter.getInfo();
                    mark = 1;
                }
                break;
            default:
                break;
        }
        // Whenever mark is nonzero, itemInfo was set in the same case.
        if (mark != 0) {
            VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onLayoutChanged("017|002|01|097",
                    false, "app_package", itemInfo.getPackageName2(), "bubble_type", mark);
        }
        close(true);
    }

    /**
     * A press outside the popup closes it. The event is consumed unless it lands on the anchored
     * icon, so a press on the icon still reaches it.
     */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewGroup container = getPopupContainer();
            if (container instanceof VirtualSystemDragLayer) {
                VirtualSystemDragLayer dragLayer = (VirtualSystemDragLayer) container;
                if (!dragLayer.isTouchInView(this, ev)) {
                    close(true);
                    if (iconView == null || !dragLayer.isTouchInView((View) iconView, ev)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Intercepts once the finger moves farther than the touch slop from the down point, so small
     * jitter still reaches the shortcut buttons. With a slop of 8, a move of (6, 8) is a distance
     * of 10 and is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPos.set(e.getX(), e.getY());
        }
        return Math.hypot(touchDownPos.x - e.getX(), touchDownPos.y - e.getY()) >
                ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press closes open containers of type 1 and returns false, so the long click is
        // not consumed here.
        closeOpenContainer(1);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only down and move update the point; up and cancel leave the last position in place.
            touchPoint.set((int) event.getX(), (int) event.getY());
        }
        // We return false from here so we continue to get subsequent touch events
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling is left to the base class unchanged.
        return super.onTouchEvent(event);
    }

    /**
     * True only while a drag started from this popup is in progress.
     */
    public boolean isDragging() {
        return dragging;
    }

    public static PopupContainerWithArrow getOpenPopup(VirtualSystemLauncher launcher) {
        // The result is cast to this class, so the open view of type 2 is expected to be a
        // PopupContainerWithArrow.
        return (PopupContainerWithArrow) BasePopup.getOpenView(2);
    }

    @Override
    public boolean acceptsDrop(InfoProvider item) {
        // The popup never accepts drops.
        return false;
    }

    public static void onShortcutClick(PopupContainerWithArrow container, int shortcutItemType, WidgetShortcutInfo widgetShortcutInfo) {
        // Static entry point that runs a shortcut action on the given popup as if it came from its
        // own container.
        container.onLocalShortcutClick(shortcutItemType, widgetShortcutInfo);
    }

    /**
     * Fixed margin value of 20.
     */
    private int getIconImageMarginTopOrBottom() {
        return 20;
    }

    /**
     * Fixed margin value of 20.
     */
    private int getIconImageMarginLeftOrRight() {
        return 20;
    }

    /**
     * Returns an empty title.
     */
    private String getTitleForAccessibility() {
        return "";
    }

}
