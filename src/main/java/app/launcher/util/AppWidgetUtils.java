/*
 * Finds the installed widget provider whose component equals a given ComponentName, and turns its
 * preview image into a Bitmap. Each lookup returns null for null input or when no provider
 * matches. findProvider scans every provider the manager reports, while findProviderForPackage
 * asks only for the provider's package. loadPreviewForComponent chains findProvider into
 * loadPreview, which renders through BitmapUtils.
 */
package app.launcher.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.services.SystemServiceCache;
import app.dorvador.UserHandleCompat;

import java.util.List;

public class AppWidgetUtils {
    public static AppWidgetProviderInfo findProviderForPackage(ComponentName provider) {
        if (provider == null) {
            return null;
        }
        AppWidgetManager appWidgetManager = SystemServiceCache.getAppWidgetManager();
        String packageName = provider.getPackageName();
        // Only this package's providers in the current user's profile are listed, so a provider in
        // another profile is never returned.
        List<AppWidgetProviderInfo> providerInfoList = appWidgetManager.getInstalledProvidersForPackage(packageName, UserHandleCompat.myUserHandle().getUserHandle());
        for (AppWidgetProviderInfo info : providerInfoList) {
            if (provider.equals(info.provider)) {
                return info;
            }
        }
        return null;
    }

    public static AppWidgetProviderInfo findProvider(Context context, ComponentName provider) {
        if (context != null && provider != null && provider.getClassName() != null && provider.getPackageName() != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            List<AppWidgetProviderInfo> providers = appWidgetManager.getInstalledProviders();
            if (providers == null) {
                return null;
            }
            for (AppWidgetProviderInfo info : providers) {
                if (provider.equals(info.provider)) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    public static Bitmap loadPreview(Context context, AppWidgetProviderInfo providerInfo) {
        if (providerInfo != null) {
            Resources res = context.getResources();
            // Passing the screen density lets the provider pick its preview for this display. No
            // preview gives null here, and a drawable without a positive intrinsic size makes
            // drawableToBitmap return null.
            Drawable drawable = providerInfo.loadPreviewImage(context, res.getDisplayMetrics().densityDpi);
            if (drawable != null) {
                return BitmapUtils.drawableToBitmap(drawable);
            }
            return null;
        }
        return null;
    }

    public static Bitmap loadPreviewForComponent(Context context, ComponentName componentName) {
        // findProvider returns null for a null context, so loadPreview then returns null before it
        // touches the context.
        AppWidgetProviderInfo info = findProvider(context, componentName);
        return loadPreview(context, info);
    }
}
