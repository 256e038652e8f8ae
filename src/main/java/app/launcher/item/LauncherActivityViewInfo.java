/*
 * Models a widget item that is shown inside an activity-view container rather than a regular
 * widget host view. Provider info comes from one of two sources: a "package/class" string handed
 * to WidgetModel, or the system AppWidgetManager keyed by the stored widget id. The provider
 * component then sets an integer type, and 0 counts as the default. The icon comes from the stored
 * attribute bitmap, then a live TextureView snapshot, then the provider's preview. Shortcuts are
 * fetched from VirtualDisplayManager and parsed by WidgetShortcutInfo.
 */
package app.launcher.item;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import app.launcher.layout.CellLayoutUtil;
import app.launcher.util.AppWidgetUtils;
import app.launcher.util.Utilities2;
import app.loader.DataItem;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import widget2.WidgetModel;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import launcher.collection.VirtualSystemLauncherModel;
import presenter.ActivityViewContainerPresenter;
import presenter.VirtualDisplayManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherActivityViewInfo extends ItemInfo {
    /**
     * Stays null while the user is locked, when the provider string is malformed, or when the
     * lookup returns nothing.
     */
    public AppWidgetProviderInfo providerInfo;
    public Map<String, WidgetShortcutInfo> externalShortcuts;
    /**
     * Stays 0 until parseProviderMetadata finds a provider name. isDefaultType compares against 0.
     */
    public int type = 0;
    /**
     * unbind resets this flag to false.
     */
    public boolean bound = false;

    /**
     * The activity-view item for a type 50 widget item: copies of its location and attributes,
     * and its provider.
     */
    public static LauncherActivityViewInfo create(Context context, LauncherAppWidgetInfo widgetInfo) {
        LauncherActivityViewInfo info = new LauncherActivityViewInfo();
        // The copy must come first, because parseProviderMetadata reads the provider name from the
        // copied attributes. Without the copy, type would stay 0.
        info.copyFrom(widgetInfo);
        info.providerInfo = widgetInfo.getProviderInfo();
        info.parseProviderMetadata();
        return info;
    }


    /**
     * When there is no provider name, type keeps whatever value it already had; it is not reset to
     * 0.
     */
    public void parseProviderMetadata() {
        ComponentName componentName = getProviderName();
        if (componentName != null) {
            type = Utilities2.parseWidgetSupportSlide(componentName);
        }
        AppLogger.debug("LauncherActivityViewInfo", "parseProviderMetadata type " + type + "; " + componentName);
    }


    /**
     * Returns null when there are no attributes, which leaves type unchanged in
     * parseProviderMetadata.
     */
    public ComponentName getProviderName() {
        ItemAttribute itemAttribute = getAttributes();
        return itemAttribute != null ? itemAttribute.getAppWidgetProvider() : null;
    }

    public boolean isDefaultType() {
        return type == 0;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }


    public boolean isEnabled(Context context) {
        return false;
    }

    /**
     * Returns a snapshot only when the owner is an ActivityViewContainerPresenter and its texture
     * view is visible with a surface available. TextureView.getBitmap allocates a new bitmap on
     * each call.
     */
    public Bitmap getPreviewBitmap() {
        if (getOwner() instanceof ActivityViewContainerPresenter) {
            TextureView textureView = ((ActivityViewContainerPresenter) getOwner()).
                    getContainer().getLauncherActivityView();
            if (textureView.getVisibility() == View.VISIBLE && textureView.isAvailable()) {
                return textureView.getBitmap();
            }
        }
        return null;
    }


    /**
     * Clears and refills the same map on every call, so a map returned earlier changes too. When
     * two entries share an id, the later one wins. If VirtualDisplayManager returns null, the
     * result is an empty map.
     */
    public Map<String, WidgetShortcutInfo> getExternalShortcuts() {
        if (externalShortcuts == null) {
            externalShortcuts = new HashMap<>();
        }
        ComponentName provider = getProviderName();
        externalShortcuts.clear();
        // The widget id is -1 when the attributes are missing; see getAppWidgetId.
        List<String> deepShortcuts = VirtualDisplayManager.getInstance().getDeepShortcuts(getComponentName(), getAppWidgetId(), provider);
        if (deepShortcuts != null) {
            for (String shortcut : deepShortcuts) {
                List<WidgetShortcutInfo> shortcuts = WidgetShortcutInfo.parseShortcuts(shortcut);
                if (shortcuts.size() > 0) {
                    for (WidgetShortcutInfo wsi : shortcuts) {
                        externalShortcuts.put(wsi.getId(), wsi);
                    }
                }
            }
        }
        AppLogger.debug("LauncherActivityViewInfo", "getExternalWidgetLocalShortcut size " + externalShortcuts.size());
        return externalShortcuts;
    }

    @Override
    public CharSequence getTitle() {
        // An empty title falls back to the component's short form. For example, title "" with
        // component pkg/pkg.Main gives "{pkg/.Main}".
        if (TextUtils.isEmpty(getAttributes().getTitle()) && getAttributes().getComponentName() != null) {
            return getAttributes().getComponentName().toShortString();
        }
        return getAttributes().getTitle();
    }


    public int getAppWidgetId() {
        ItemAttribute itemAttribute = getAttributes();
        // Returns -1 when there are no attributes.
        return itemAttribute != null ? itemAttribute.getAppWidgetId() : -1;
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
            // If no UserManager is available or the user is still locked, providerInfo keeps its
            // previous value and the min spans below are skipped.
            if (userManager != null && userManager.isUserUnlocked()) {
                providerInfo = widgetManager.getAppWidgetInfo(getAttributes().getAppWidgetId());
            }
        }
        if (providerInfo != null) {
            // Only the minimum spans are updated here; the item's current spans stay as they were
            // loaded.
            int[] span = CellLayoutUtil.getWidgetSpan(providerInfo);
            long hashcode = getUpdateCollectionHashCode();
            ItemLocation loc = getLocation();
            loc.applyMinSpanX(span[0], hashcode);
            loc.applyMinSpanY(span[1], hashcode);
        }
        // Runs whether or not providerInfo was found, because type depends only on the provider
        // name in the attributes.
        parseProviderMetadata();
    }

    @Override
    public Bitmap getIcon() {
        // The stored attribute icon comes first. Next is the live texture snapshot, and last is
        // the provider's preview image.
        Bitmap bitmap = super.getIcon();
        if (bitmap == null) {
            bitmap = getPreviewBitmap();
        }
        if (bitmap == null) {
            bitmap = AppWidgetUtils.loadPreview(LauncherApplication.getInstance(), providerInfo);
        }
        return bitmap;
    }

    public void unbind() {
        VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
        // The location is written back only when the model's collection holds this item. bound is
        // cleared in every case.
        if (model.isItemInCollection(this)) {
            model.updateItemLocation(this);
        }
        bound = false;
    }

    public void updateIcon() {
        // The attribute icon is replaced only when a snapshot exists; otherwise the old icon stays
        // and only a log line is written.
        Bitmap bitmap = getPreviewBitmap();
        StringBuilder sb = new StringBuilder();
        if (bitmap != null) {
            sb.append("updateIcon");
            getAttributes().setIconBitmap(bitmap, getUpdateCollectionHashCode());
        } else {
            sb.append("updateIcon, bitmap null");
        }
        AppLogger.debug("LauncherActivityViewInfo", sb.toString());
    }

    /**
     * Acts on the owner of the item passed in, not on this item. Nothing happens unless that owner
     * is an ActivityViewContainerPresenter with a container.
     */
    public void addToLauncherView(ItemInfo info) {
        if (info.getOwner() instanceof ActivityViewContainerPresenter) {
            ActivityViewContainerPresenter presenter = (ActivityViewContainerPresenter) info.getOwner();
            if (presenter != null) {
                LauncherActivityViewContainer container = presenter.getContainer();
                if (container != null) {
                    container.updateTitleMargin(info);
                }
            }
        }
    }
}
