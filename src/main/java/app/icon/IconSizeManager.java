package app.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.vivo.privacylauncher.R;

import app.feature.LauncherEnvironment;
import app.graphics.CanvasUtils;

/**
 * Draws system and Google icons at the launcher's icon size. With scaling on, the icon is shrunk
 * about its centre by the theme's icon scale (set by VirtualSystemThemeUtils.loadIconSizeConfig),
 * so it sits inside the theme's icon outline like the redrawn icons.
 */
public class IconSizeManager {
    private static final IconSizeManager sInstance = new IconSizeManager();
    private static float sIconScale = 1f;
    private static boolean sUseSystemIcon;
    private static boolean sScaleEnabled;
    private int mIconSize;

    public static IconSizeManager getInstance() {
        return sInstance;
    }

    /** Takes the current icon size from the environment; called when the cell sizes change. */
    public void refresh() {
        mIconSize = LauncherEnvironment.getInstance().getScaledIconSize();
    }

    public static void setIconScale(float scale) {
        sIconScale = scale;
    }

    public static void setUseSystemIcon(boolean useSystemIcon) {
        sUseSystemIcon = useSystemIcon;
    }

    public static void setScaleEnabled(boolean scaleEnabled) {
        sScaleEnabled = scaleEnabled;
    }

    public static Bitmap createSystemIcon(Drawable icon, Context context) {
        return drawIcon(icon, context, sUseSystemIcon);
    }

    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        return drawIcon(icon, context, sScaleEnabled);
    }

    private static Bitmap drawIcon(Drawable icon, Context context, boolean scaled) {
        int size = sInstance.mIconSize > 0 ? sInstance.mIconSize
                : context.getResources().getDimensionPixelSize(R.dimen.icon_normal_size);
        int inset = scaled ? Math.round(size * (1f - sIconScale) / 2f) : 0;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CanvasUtils.prepareCanvas(canvas);
        icon.setBounds(inset, inset, size - inset, size - inset);
        icon.draw(canvas);
        return bitmap;
    }
}
