/*
 * Renders a source bitmap into a new ARGB_8888 bitmap of the same size, scaled about its centre,
 * clipped to a rounded rectangle and shifted by an offset. Returns null when either the source
 * bitmap or the context is null.
 */
package app.widget;

import app.launcher.util.TargetDensityDrawable;
import app.log2.AppLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class AppWidgetBitmapUtil {

    public static Bitmap createClippedBitmap(Context context, Bitmap srcBitmap, float scaleX, float scaleY, int lT, int rT, int left, int top, float rx, float ry, int dstWidth, boolean needResize) {
        if (null==srcBitmap){
            AppLogger.debug("Launcher.AppWidgetBitmapUtil","srcBitmap == null");
            return null;
        }
        if (null==context){
            AppLogger.debug("Launcher.AppWidgetBitmapUtil","context == null");
            return null;
        }

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        AppLogger.debug("Launcher.AppWidgetBitmapUtil","srcBitmap " + srcBitmap + ";" + width + ";" + height + "; " + scaleX + "; " + scaleY + "; " + lT + "; " + rT + "; " + top + "; " + left + "; " + rx + ": " + ry);
        Bitmap clippedBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas clippedCanvas = new Canvas();
        clippedCanvas.setBitmap(clippedBitmap);
        // Integer halves give the pivot, so a 101-pixel width pivots at 50. Scaling is set before
        // the clip, so the clip is scaled too.
        clippedCanvas.scale(scaleX, scaleY, width / 2, height / 2);
        Path rectPath = new Path();
        RectF roundRect = new RectF();
        // Insets lT on the left and right and rT on the top and bottom: for 100 by 100 with lT 10
        // and rT 5, the rect runs from 10,5 to 90,95.
        roundRect.left = (float) lT;
        roundRect.right = (float) (width - lT);
        roundRect.top = (float) rT;
        roundRect.bottom = (float) (height - rT);
        rectPath.addRoundRect(roundRect, rx, ry, Path.Direction.CW);
        clippedCanvas.clipPath(rectPath);
        BitmapDrawable bd = new TargetDensityDrawable(context.getResources(), srcBitmap);
        Rect rect = bd.getBounds();
        bd.setBounds(new Rect(0, 0, width, height));
        // Translating after clipPath moves only the drawn image, not the clip.
        clippedCanvas.translate((float) left, (float) top);
        bd.draw(clippedCanvas);
        // The drawable's bounds change only for this draw and are put back afterwards.
        bd.setBounds(rect);
        return clippedBitmap;
    }
}
