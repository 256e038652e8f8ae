/*
 * Builds an AppWidgetProviderInfo from values passed in by the caller, not from a provider the
 * system resolved. It adds a category, a description, grid spans, an optional preview bitmap and a
 * timestamp. getLabel returns the label field directly, so the widget item classes use it for
 * titles instead of loadLabel.
 */
package app.launcher.item;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;

public final class CustomWidgetProviderInfo extends AppWidgetProviderInfo {
    public String category;
    public String description;
    public int spanX;
    public int spanY;
    public Bitmap previewBitmap = null;
    public long timestamp = -1;

    public CustomWidgetProviderInfo(ComponentName componentName, String label, int x, int y, String category, int minWidth, int minHeight, String description) {
        this.provider = componentName;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.label = label;
        this.spanX = x;
        this.category = category;
        this.spanY = y;
        this.description = description;
        // The resize minimums are set equal to the minimum size, so this info never reports a
        // resize floor below its declared minimum.
        minResizeWidth = minWidth;
        minResizeHeight = minHeight;
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public ComponentName getProvider() {
        return this.provider;
    }

    public int getSpanY() {
        return this.spanY;
    }

    @Override
    public String toString() {
        // Only the provider component is printed, for example
        // "AppWidgetProviderInfo(ComponentInfo{pkg/pkg.Main})".
        return "AppWidgetProviderInfo(" + this.provider + ")";
    }
}
