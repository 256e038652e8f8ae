// Stand-in for the device maker's icon renderer com.vivo.content.ImageUtil: redraws an icon
// drawable into a bitmap of the launcher's icon size.
package com.vivo.content;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ImageUtil {
    private static ImageUtil sInstance;

    private final int mIconSize;

    private ImageUtil(Context context) {
        mIconSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getLauncherLargeIconSize();
    }

    public static synchronized ImageUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The drawable drawn into a new icon-sized bitmap, null for a null drawable. */
    public Bitmap createRedrawIconBitmap(Drawable icon) {
        if (icon == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        Rect old = new Rect(icon.getBounds());
        icon.setBounds(0, 0, mIconSize, mIconSize);
        icon.draw(new Canvas(bitmap));
        icon.setBounds(old);
        return bitmap;
    }
}
