/*
 * Captures a widget provider's sizing, preview and icon data as an item waiting to be placed. The
 * constructor does all the work. It copies the provider's fields through the setters, derives two
 * span pairs through CellLayoutUtil, keeps an optional key/value pair, and raises mMaxSpan from 20
 * to 50 for stub-supported or single-row custom providers. The getters then report the stored
 * values unchanged.
 */
package app.widget;

import app.launcher.item.ComponentWidgetInfo;
import app.launcher.item.CustomWidgetProviderInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

public class PendingAddWidgetInfo extends ComponentWidgetInfo {
    public static final String TAG;
    public AppWidgetProviderInfo appWidgetInfo;
    public int cellX;
    public int cellY;
    public Bundle extras2;
    public boolean forceScaled;
    public boolean isOriginWidget;
    /**
     * Starts at 20, and only the constructor changes it.
     */
    public int mMaxSpan = 20;
    public int minHeight;
    public int minResizeHeight;
    public int minResizeWidth;
    public int minWidth;
    public String pendingKey;
    public Parcelable pendingValue;
    public Bitmap previewBitmap;
    public int previewImageRes;
    public int spanX;
    public int spanY;
    public int iconRes;

    static {
        TAG = "l";
    }

    /**
     * info must be non-null, since its provider is read first; key and value may be null.
     */
    public PendingAddWidgetInfo(final AppWidgetProviderInfo info, final String key, final Parcelable value) {
        this.forceScaled = false;
        this.extras2 = null;
        this.isOriginWidget = false;
        this.isOriginWidget = Utilities2.isWidgetSupportStub(info.provider);
        if (this.isOriginWidget) {
            this.mMaxSpan = 50;
        }
        // A custom provider supplies its own preview bitmap, and a spanY of 1 lifts mMaxSpan to 50
        // even when the stub check was false.
        if (info instanceof CustomWidgetProviderInfo) {
            final CustomWidgetProviderInfo custom = (CustomWidgetProviderInfo) info;
            this.previewBitmap = custom.getPreviewBitmap();
            if (custom.getSpanY() == 1) {
                this.mMaxSpan = 50;
            }
        }
        AppLogger.ignoreDebug(TAG, "PendingAddWidgetInfo isOriginWidget " + this.isOriginWidget + "; " + info.provider);
        this.setAppWidgetInfo(info);
        this.setComponent(info.provider);
        this.setMinWidth(info.minWidth);
        this.setMinHeight(info.minHeight);
        this.setMinResizeWidth(info.minResizeWidth);
        this.setMinResizeHeight(info.minResizeHeight);
        this.previewImageRes = info.previewImage;
        this.iconRes = info.icon;
        // spanX and spanY come from the minimum-size calculation, while cellX and cellY come from
        // getWidgetSpan and are what getMinSpanX and getMinSpanY return.
        final int[] spanFromMin = CellLayoutUtil.getWidgetSpanFromMinSize(info);
        this.spanX = spanFromMin[0];
        this.spanY = spanFromMin[1];
        final int[] span = CellLayoutUtil.getWidgetSpan(info);
        this.cellX = span[0];
        this.cellY = span[1];
        // The pair is kept only when both parts are given; otherwise both fields stay null.
        if (key != null && value != null) {
            this.pendingKey = key;
            this.pendingValue = value;
        }
    }

    public AppWidgetProviderInfo getAppWidgetInfo() {
        return this.appWidgetInfo;
    }

    public Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }

    public boolean isOriginWidget() {
        return this.isOriginWidget;
    }

    public void setAppWidgetInfo(final AppWidgetProviderInfo appWidgetInfo) {
        this.appWidgetInfo = appWidgetInfo;
    }

    public void setMinHeight(final int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinResizeHeight(final int minResizeHeight) {
        this.minResizeHeight = minResizeHeight;
    }

    public void setMinResizeWidth(final int minResizeWidth) {
        this.minResizeWidth = minResizeWidth;
    }

    public void setMinWidth(final int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Returns mMaxSpan: 50 for stub-supported or single-row custom providers, 20 otherwise.
     */
    @Override
    public int getType() {
        return this.mMaxSpan;
    }

    @Override
    public int getMinSpanX() {
        return this.cellX;
    }

    @Override
    public int getMinSpanY() {
        return this.cellY;
    }

    @Override
    public int getSpanX() {
        return this.spanX;
    }

    @Override
    public int getSpanY() {
        return this.spanY;
    }

}
