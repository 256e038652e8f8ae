/*
 * BitmapDrawable whose Resources constructor sets target density to the bitmap's own density, so
 * its intrinsic size equals the bitmap's pixel size; the other constructor keeps BitmapDrawable's
 * default.
 */
package app.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class TargetDensityDrawable extends BitmapDrawable {
    public TargetDensityDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        if (bitmap != null) {
            setTargetDensity(bitmap.getDensity());
        }
    }

    public TargetDensityDrawable(Bitmap bitmap) {
        super(bitmap);
    }
}
