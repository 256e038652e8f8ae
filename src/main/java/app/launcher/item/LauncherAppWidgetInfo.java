/*
 * Models a home-screen app widget item and collects everything the launcher derives from its
 * provider. It can be built from a widget id, from provider info plus a location, or loaded from a
 * stored DataItem. Each path resolves provider info if it can, then sets the title, minimum grid
 * spans and the boolean metadata flags read by loadVivoFlags. A host view attached with
 * setHostView supplies live snapshots and the deep shortcuts gathered in getDeepShortcuts. getIcon
 * falls back from the stored icon, to the live snapshot, to a cached preview, to the provider's
 * preview image.
 */
package app.launcher.item;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.View;

import app.launcher.layout.CellLayoutUtil;
import app.launcher.util.AppWidgetUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.loader.DataItem;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.widget.PendingAddWidgetInfo;
import widget2.WidgetModel;
import app.widget.WidgetReflector;
import app.widget.WidgetSizeHelper;
import launcher.layout.LauncherDimens;
import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherAppWidgetInfo extends ItemInfo {
    public AppWidgetProviderInfo providerInfo;
    public Map<String, WidgetShortcutInfo> externalShortcuts;
    public int type = -1;
    /**
     * Stays null until setHostView and is cleared again by reset. Without a host view,
     * getPreviewBitmap returns null and getDeepShortcuts returns an empty map.
     */
    public LauncherAppWidgetHostView hostView = null;
    public int defaultSpanX = 4;
    public int defaultSpanY = 2;
    /**
     * isShortcutSupported returns false whenever this is false, whatever its other conditions are.
     */
    public boolean resizable = true;
    /**
     * Is one of the alternatives that can enable shortcuts in isShortcutSupported.
     */
    public boolean forceDeepShortcuts = false;
    /**
     * These three flags start false and change only when loadVivoFlags finds a provider.
     */
    public boolean vivoWidget = false;
    public boolean wallpaperChangeNotify = false;
    public boolean wallpaperColorNotify = false;
    /**
     * Holds the cached preview set by refreshPreview or setPreviewBitmap. getIcon uses it only
     * when there is no stored icon and no live snapshot.
     */
    public Bitmap previewBitmap;

    public LauncherAppWidgetInfo() {

    }

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        ItemAttribute itemAttribute = getAttributes();
        // An id of -100 gives item type 21; every other id gives type 20.
        itemAttribute.setItemType(appWidgetId == -100 ? 21 : 20,
                getUpdateCollectionHashCode());
        itemAttribute.setAppWidgetId(appWidgetId, getUpdateCollectionHashCode());
        itemAttribute.setComponentName(providerName, getUpdateCollectionHashCode());
        UserManager userManager = LauncherApplication.getInstance().getSystemService
                (UserManager.class);
        // Provider info and its label are fetched only when a UserManager exists and the user is
        // unlocked; otherwise providerInfo and the title stay unset.
        if (userManager != null && userManager.isUserUnlocked()) {
            providerInfo = SystemServiceCache.getAppWidgetManager().getAppWidgetInfo(appWidgetId);
            if (providerInfo != null) {
                itemAttribute.setTitle(providerInfo.loadLabel(SystemServiceCache.getPackageManager2())
                        , getUpdateCollectionHashCode());
            }
        }
        // The span is set to -1 by -1, and no real size is given here.
        getLocation().applySpan(-1, -1, getUpdateCollectionHashCode());
        itemAttribute.setRestored(0, getUpdateCollectionHashCode());
        // Must run after providerInfo is assigned, because the flags are read from its provider's
        // metadata.
        loadVivoFlags();
    }

    public LauncherAppWidgetInfo(AppWidgetProviderInfo info, ItemLocation location) {
        providerInfo = info;
        if (location != null) {
            // Cell, container, screen and span are copied into this item's own location; minimum
            // spans are not copied.
            ItemLocation old = getLocation();
            long update = getUpdateCollectionHashCode();
            old.applyCell(location.getCellX(), location.getCellY(), update);
            old.applyContainer(location.getContainer(), update);
            old.applyScreen(location.getScreen(), update);
            old.applySpan(location.getSpanX(), location.getSpanY(), update);
        }
        ItemAttribute itemAttribute = getAttributes();
        if (providerInfo != null) {
            // A CustomWidgetProviderInfo carries its label in a field, so it is read directly. Any
            // other provider's label is resolved through the package manager.
            itemAttribute.setTitle((providerInfo instanceof CustomWidgetProviderInfo
                    ? ((CustomWidgetProviderInfo) providerInfo).getLabel()
                    : providerInfo.loadLabel(SystemServiceCache.getPackageManager2()))
                    , getUpdateCollectionHashCode());
            itemAttribute.setComponentName(providerInfo.provider, getUpdateCollectionHashCode());
        }
        // This constructor always sets item type 20, unlike the id-based one, which can set 21.
        itemAttribute.setItemType(20, getUpdateCollectionHashCode());
        loadVivoFlags();
    }

    public int getAppWidgetId() {
        return getAttributes().getAppWidgetId();
    }

    @Override
    public CharSequence getTitle() {
        if (TextUtils.isEmpty(getAttributes().getTitle()) && getAttributes().getComponentName() != null) {
            return getAttributes().getComponentName().toShortString();
        }
        return getAttributes().getTitle();
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }


    public boolean isEnabled(Context context) {
        return false;
    }

    public Bitmap getPreviewBitmap() {
        // One specific package never gives a snapshot, so getIcon falls through to the cached or
        // provider preview for it.
        if ("com.vivo.musicwidgetmix".equals(getPackageName2())) {
            return null;
        }

        if (hostView != null) {
            return hostView.getBitmapWithPickColor();
        }
        return null;
    }

    public ComponentName getComponentName2() {
        return getAttributes().getComponentName();
    }

    /**
     * Rebuilds the same map on every call from two sources on the host view: the reflected method
     * on each anim widget base, and WidgetReflector for each view in getIVivoWidgetBase. When two
     * entries share an id, the later one overwrites the earlier, so the second source wins over
     * the first.
     */
    public Map<String, WidgetShortcutInfo> getDeepShortcuts() {
        if (externalShortcuts == null) {
            externalShortcuts = new HashMap<>();
        }
        externalShortcuts.clear();
        LauncherAppWidgetHostView hostView = getHostView();
        if (hostView != null) {
            List<BBKAnimWidgetBase> widgets = hostView.getAnimWidgetBases();
            if (widgets != null && widgets.size() > 0) {
                // If the method can't be found, the first source is skipped but the second is
                // still read.
                Method widgetDeepShortcutsMethod =
                        Utilities2.reflectBBKAnimWidgetMethod("getWidgetDeepShortcutsData");
                AppLogger.debug("LauncherAppWidgetInfo", "widgetDeepShortcutsMethod " + widgetDeepShortcutsMethod);
                if (widgetDeepShortcutsMethod != null) {
                    for (BBKAnimWidgetBase widget : widgets) {
                        // Exceptions are caught per widget, so one failing invoke does not stop
                        // the rest. A null result parses to an empty list.
                        try {
                            String widgetDeepShortcutsData = (String) widgetDeepShortcutsMethod.invoke(widget);
                            List<WidgetShortcutInfo> shortcuts
                                    = WidgetShortcutInfo.parseShortcuts(widgetDeepShortcutsData);
                            if (shortcuts.size() > 0) {
                                for (WidgetShortcutInfo wsi : shortcuts) {
                                    externalShortcuts.put(wsi.getId(), wsi);
                                }
                            }
                        } catch (IllegalAccessException
                                | InvocationTargetException e) {
                            AppLogger.debugWithThrowable("LauncherAppWidgetInfo", e.getMessage(), e);
                        }

                    }
                }
            }

            List<View> vivoWidgetBases = hostView.getIVivoWidgetBase();
            if (vivoWidgetBases != null && vivoWidgetBases.size() > 0) {
                for (View widget : vivoWidgetBases) {
                    String widgetDeepShortcutsData = WidgetReflector.getInstance()
                            .getDeepShortcutsData(getPackageName2(), widget);
                    List<WidgetShortcutInfo> shortcuts
                            = WidgetShortcutInfo.parseShortcuts(widgetDeepShortcutsData);
                    if (shortcuts.size() > 0) {
                        for (WidgetShortcutInfo wsi : shortcuts) {
                            externalShortcuts.put(wsi.getId(), wsi);
                        }
                    }
                }
            }
        }
        AppLogger.debug("LauncherAppWidgetInfo", "getExternalWidgetLocalShortcut size " + externalShortcuts.size());
        return externalShortcuts;
    }

    public LauncherAppWidgetHostView getHostView() {
        return hostView;
    }

    public boolean isResizable() {
        return resizable;
    }

    @Override
    public void loadFromDataItem(DataItem dataItem) {
        // super fills the attributes and location first; the system lookup reads the widget id
        // from those attributes, and the span step writes to that location.
        super.loadFromDataItem(dataItem);
        AppWidgetManager widgetManager = SystemServiceCache.getAppWidgetManager();
        // -1001 marks a widget that is only described by its "package/class" provider string
        if (dataItem.getAppWidgetId() == -1001) {
            String provider = dataItem.getAppWidgetProvider();
            if (provider != null) {
                // "pkg/pkg.Main" splits into ["pkg", "pkg.Main"]. A string with no slash or with
                // more than one slash leaves providerInfo unchanged.
                String[] split = provider.split("/");
                if (split.length == 2) {
                    String packageName = split[0];
                    String className = split[1];
                    providerInfo = WidgetModel.getInstance().buildProviderInfo(
                            new ComponentName(packageName, className));
                }
            }
        } else {
            UserManager userManager = LauncherApplication.getInstance().getSystemService
                    (UserManager.class);
            if (userManager != null && userManager.isUserUnlocked()) {
                providerInfo = widgetManager.getAppWidgetInfo(getAttributes().getAppWidgetId());
            }
        }

        // When no provider info was found, the minimum spans and title keep their loaded values.
        if (providerInfo != null) {
            long updateCollectionHashCode = getUpdateCollectionHashCode();
            int[] span = CellLayoutUtil.getWidgetSpan(providerInfo);
            ItemLocation loc = getLocation();
            loc.applyMinSpanX(span[0], updateCollectionHashCode);
            loc.applyMinSpanY(span[1], updateCollectionHashCode);
            ItemAttribute itemAttribute = getAttributes();
            itemAttribute.setTitle((providerInfo instanceof CustomWidgetProviderInfo
                    ? ((CustomWidgetProviderInfo) providerInfo).getLabel()
                    : providerInfo.loadLabel(SystemServiceCache.getPackageManager2())), updateCollectionHashCode);
        }
        // Must follow provider resolution, since the flags come from providerInfo's component.
        loadVivoFlags();
    }

    @Override
    public void reset() {
        super.reset();
        hostView = null;
    }

    public void loadVivoFlags() {
        // With no provider the flags keep their current values and are not reset. A key missing
        // from the metadata reads as false.
        ComponentName provider = providerInfo != null ? providerInfo.provider : null;
        if (provider != null) {
            Bundle widgetMetaData = Utilities2.getWidgetMetaData(provider);
            vivoWidget = widgetMetaData.getBoolean("vivo_widget", false);
            wallpaperChangeNotify = widgetMetaData.getBoolean("com.vivo.widget.notify.wallpaper_change", false);
            wallpaperColorNotify = widgetMetaData.getBoolean("com.vivo.widget.notify.wallpaper_color_style", false);
        }
    }

    public boolean isVivoWidgetPackage(ComponentName provider) {
        // The item's own metadata flag must be set, and the given provider's package must be
        // listed in LauncherComponents.SPACE_PACKAGES.
        return provider != null && vivoWidget && LauncherComponents.SPACE_PACKAGES.contains(provider.getPackageName());

    }

    @Override
    public Bitmap getIcon() {
        // Order: stored icon, live host-view snapshot, cached previewBitmap, then the provider's
        // preview image.
        Bitmap bitmap = super.getIcon();
        if (bitmap == null) {
            bitmap = getPreviewBitmap();
        }
        if (bitmap == null) {
            bitmap = previewBitmap;
        }
        if (bitmap == null) {
            bitmap = AppWidgetUtils.loadPreview(LauncherApplication.getInstance(), providerInfo);
        }
        return bitmap;
    }

    public boolean isWallpaperColorNotify() {
        return wallpaperColorNotify;
    }

    public boolean isWallpaperChangeNotify() {
        return wallpaperChangeNotify;
    }

    public boolean isShortcutSupported() {
        boolean isSupported = LauncherDimens.getGridType() == 2;
        boolean forceSupport = forceDeepShortcuts;
        boolean isInWhiteList = WidgetSizeHelper.specialWidgets.contains(getComponentName());
        boolean pkgInWhiteList = WidgetSizeHelper.specialPackages.contains(getPackageName2());

        // Any one of four conditions is enough: grid type 2, the force flag, a listed component,
        // or a listed package. The size helper must also be enabled and the widget resizable. For
        // example, if grid type is 1 and the package is listed with the helper enabled, the result
        // is true, but it becomes false once resizable is false.
        return (isSupported || forceSupport || isInWhiteList || pkgInWhiteList)
                && WidgetSizeHelper.getInstance().isEnabled() && resizable;
    }

    public void refreshSize() {
        AppWidgetManager widgetManager = SystemServiceCache.getAppWidgetManager();
        // For id -1001 the existing providerInfo is kept, because that id has no system record to
        // query.
        if (getAttributes().getAppWidgetId() != -1001) {
            providerInfo = widgetManager.getAppWidgetInfo(getAttributes().getAppWidgetId());
        }
        if (providerInfo != null) {
            // Index 0 is the minimum X span and index 1 the minimum Y span. With null provider
            // info the minimums stay as they were.
            int[] span = CellLayoutUtil.getWidgetSpan(providerInfo);
            setMinSpanX(span[0]);
            setMinSpanY(span[1]);
        }
    }

    public void setProviderInfo(AppWidgetProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    public void setHostView(LauncherAppWidgetHostView hostView) {
        this.hostView = hostView;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    /**
     * Keeps the host view's current snapshot as the preview, or else the provider's preview image.
     */
    public void refreshPreview(Context context) {
        Bitmap bitmap = getPreviewBitmap();
        previewBitmap = bitmap != null ? bitmap : AppWidgetUtils.loadPreview(context, providerInfo);
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    @Override
    public String toString() {
        return "AppWidgetInfo: " + super.toString();
    }

    public void restoreFrom(LauncherAppWidgetInfo userInfo, PendingAddWidgetInfo info){
        // Everything from here is written into userInfo, using userInfo's own hash code for the
        // update calls.
        long hashcode = userInfo.getUpdateCollectionHashCode();
        ItemAttribute itemAttribute = userInfo.getAttributes();
        ItemLocation loc = userInfo.getLocation();
        itemAttribute.setItemType(info.getType(), hashcode);
        itemAttribute.setComponentName(info.getComponent2(), hashcode);
        itemAttribute.setIconBitmap(info.getPreviewBitmap(), hashcode);
        // The current spans come from the widget's minimum size, while the minimum spans come from
        // getWidgetSpan; both use the same provider info.
        int[] spans = CellLayoutUtil.getWidgetSpanFromMinSize(info.getAppWidgetInfo());
        loc.applySpanX(spans[0], hashcode);
        loc.applySpanY(spans[1], hashcode);
        int[] mSpans = CellLayoutUtil.getWidgetSpan(info.getAppWidgetInfo());
        loc.applyMinSpanX(mSpans[0], hashcode);
        loc.applyMinSpanY(mSpans[1], hashcode);
        // Origin widgets get status code 50 on userInfo.
        if (info.isOriginWidget()){
            userInfo.setStatusCode(50);
        }
        // Provider info is stored on this item, while the title below goes into userInfo's
        // attributes.
        providerInfo = info.getAppWidgetInfo();
        if (providerInfo != null) {
            itemAttribute.setTitle((providerInfo instanceof CustomWidgetProviderInfo
                    ? ((CustomWidgetProviderInfo) providerInfo).getLabel()
                    : providerInfo.loadLabel(SystemServiceCache.getPackageManager2())),
                    getUpdateCollectionHashCode());
        }
    }
}
