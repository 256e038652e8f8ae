/*
 * Text view that shows an app's label with its icon drawn above it, and launches the app when
 * tapped. The adapter binds an item and calls loadIcon, directly or through loadIconAsync.
 * loadIcon processes the activity icon and scales it to iconSize, then hands the drawable to
 * setCompoundDrawablesOnUiThread. From a background thread, that method posts the drawable to the
 * launcher activity's handler and applies it only if componentName still matches. The label colour
 * follows night mode, and updateTextColor caches which colour is set.
 */
package com.vivo.privacylauncher.applibrary.view;

import app.icon.IconProcessUtil;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.TypefaceHelper;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.resources4.BackgroundExecutor2;
import app.title.sort.AppLibraryItem;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.graphics.CanvasUtils;

import com.android.quickstep.utils.FontSizeLimitUtils;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class AppLibraryIcon extends AppCompatTextView implements View.OnClickListener {
    private static final String TAG = "AppLibraryIcon";

    /**
     * Square icon edge in pixels, read from R.dimen.icon_size and used for both the scaled bitmap
     * and the drawable bounds.
     */
    public int iconSize;
    public AppLibraryItem appLibraryIconInfo;
    /**
     * -1 until a colour is set, then 0 for the day colour or 1 for the night colour; this lets
     * updateTextColor skip setTextColor when the mode has not changed.
     */
    public int textColorMode = -1;

    /**
     * Component of the most recent loadIcon call; a drawable posted from a background thread is
     * applied only while it still equals this value.
     */
    public ComponentName componentName;


    public AppLibraryIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void setIconDrawable(Drawable drawable) {
        // Places the icon in the top compound slot, which sizes it by the bounds already set on
        // the drawable.
        this.setCompoundDrawables(null, drawable, null, null);
    }

    public final void initView() {
        Resources resources = getContext().getResources();
        iconSize = resources.getDimensionPixelSize(R.dimen.icon_size);

        setTypeface(TypefaceHelper.getTypefaceWithDefaults(50, 0));
        FontSizeLimitUtils.setFontSizeIfNeeded(getContext(), this, getResources().getDimensionPixelSize(R.dimen.all_app_label_text_size), 6);
        // A zero radius removes the shadow layer from the label.
        setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
        updateTextColor();

        setOnClickListener(this);
    }

    public AppLibraryItem getAppLibraryIconInfo() {
        return appLibraryIconInfo;
    }

    public void setAppLibraryIconInfo(AppLibraryItem item) {
        appLibraryIconInfo = item;
    }

    public void refreshTextColor() {
        updateTextColor();
    }

    public void loadIconAsync(final AppLibraryItem item) {
        final AppLibraryItem currentItem = item;
        // The whole load, including bitmap processing, runs on the background executor; the result
        // reaches the view through the handler post in setCompoundDrawablesOnUiThread.
        BackgroundExecutor2.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadIcon(currentItem);
            }
        });
    }

    public void loadIcon(AppLibraryItem item) {
        if (item == null) {
            return;
        }

        // Set before the tag check, so a load that is then skipped still replaces the component
        // that later posted drawables are compared against.
        componentName = item.getComponentName();

        // the view may have been rebound to another component meanwhile
        Object appTag=getTag(R.id.component_name);
        // When no tag is set, the load proceeds without a check.
        if (appTag!=null) {
            if (!appTag.equals(componentName)) {
                AppLogger.debug(TAG, "updateIcon useBitmapCache tag not equal skip");
                return;
            }
        }

        final Context context = getContext();
        String packageName = item.getComponentName().getPackageName();
        String className = item.getComponentName().getClassName();
        Drawable ico = item.getActivityInfo().getIcon(0);

        Bitmap iconBitmap = IconProcessUtil.processIconBitmap(context, packageName, className, ico, true);
        iconBitmap = Utilities2.scaleBitmapToEvenSize(iconBitmap, iconSize, iconSize);
        Drawable drawable = new TargetDensityDrawable(context.getResources(), iconBitmap);
        // setCompoundDrawables does not measure the drawable, so these bounds fix the icon at
        // iconSize by iconSize.
        drawable.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawablesOnUiThread(drawable, item.getComponentName());
    }

    public void setCompoundDrawablesOnUiThread(final Drawable icon) {
        // A null target means the posted drawable is applied without a component check.
        setCompoundDrawablesOnUiThread(icon, null);
    }

    private void setCompoundDrawablesOnUiThread(final Drawable icon, final ComponentName target) {
        Looper looper = Looper.getMainLooper();
        if (looper == null) {
            return;
        }
        // On the main thread the icon is set at once, without comparing components.
        if (looper.isCurrentThread()) {
            this.setCompoundDrawables(null, icon, null, null);
        } else {
            // Off the main thread the drawable is dropped if there is no launcher activity or it
            // has no handler.
            if(VirtualSystemLauncher.getActivity() != null) {
                Handler handler = VirtualSystemLauncher.getActivity().getHandler();
                if (handler != null) {
                    handler.post(() -> {
                        // Drops the icon if this view was rebound to another component while the
                        // load ran in the background.
                        if (target == null || target.equals(componentName)) {
                            setIconDrawable(icon);
                        }
                    });
                }
            }
        }
    }

    public final void updateTextColor() {
        if (CanvasUtils.isNightMode()) {
            if (textColorMode != 1) {
                setTextColor(getContext().getResources().getColor(R.color.app_library_item_icon_text_color_dark, null));
                textColorMode = 1;
            }

        } else {
            if (textColorMode != 0) {
                setTextColor(getContext().getResources().getColor(R.color.app_library_item_icon_text_color, null));
                textColorMode = 0;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Activity activity = VirtualSystemLauncher.getActivity();
        if (activity != null) {
            AppLibraryItem item = getAppLibraryIconInfo();
            if(item != null) {
                // A tap does nothing when there is no activity or no bound item.
                activity.startActivity(item.getLaunchIntent());
            }
        }
    }
}
