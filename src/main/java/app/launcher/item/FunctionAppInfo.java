/*
 * Builds a virtual app item from a DataItem and always replaces its icon with a bundled resource.
 * The icon is stored both as a bitmap and as a density-aware drawable.
 */
package app.launcher.item;

import android.graphics.Bitmap;

import app.loader.DataItem;
import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

public class FunctionAppInfo extends VirtualAppInfo {

    public FunctionAppInfo(DataItem dataItem) {
        super(false, false);
        loadFromDataItem(dataItem);
        Bitmap tmpBitmap = BitmapUtils.loadResourceIcon(LauncherApplication.getInstance().getResources(), R.drawable.most_use_app_icon, "FunctionAppInfo");
        getAttributes().setIconBitmap( tmpBitmap);
        getAttributes().setIconDrawable(new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), tmpBitmap));
    }
}
