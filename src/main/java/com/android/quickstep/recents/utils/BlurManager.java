/*
 * Produces blurred bitmaps for recents. Task thumbnails and wallpaper or launcher backgrounds are
 * copied or drawn into ARGB_8888 bitmaps, shrunk by a ratio in doBlur, then blurred in place by
 * the one RenderScript blur intrinsic held by the per-process instance. The wallpaper path first
 * takes a half-size screenshot by calling SurfaceControl through reflection, then stretches it to
 * the requested size. The RenderScript context and intrinsic are created once in the constructor
 * and reused by every blur call. Reflection and RenderScript failures are logged and come back as
 * null or as an unblurred bitmap, not as exceptions.
 */
package com.android.quickstep.recents.utils;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Display;
import android.view.SurfaceControl;

import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.quickstep.recents.VirtualSystemHelper;
import com.android.systemui.shared.recents.model.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class BlurManager {
    private static final String TAG = "BlurManager";

        /**
         * Base thumbnail radius in dp. The constructor multiplies it by display density and clamps
         * the result to 1..25, the range ScriptIntrinsicBlur accepts.
         */
        public static final int THUMBNAIL_BLUR_RADIUS_DP = 5;
        /**
         * Default downscale factor for thumbnails: a 1080×2400 thumbnail becomes about 648×1440
         * before blurring, so the blur works on fewer pixels.
         */
        public static final float THUMBNAIL_BLUR_SCALE_RATIO = 0.6f;
        /**
         * One instance per process, built on first access from the caller's context.
         */
        public static final MainThreadInitializedObject<BlurManager> INSTANCE =
                        new MainThreadInitializedObject<>(BlurManager::new);

        public static BlurManager getInstance(Context context) {
            return INSTANCE.get(context);
        }

        private Context mContext;
        private RenderScript mRenderScript;
        private ScriptIntrinsicBlur mScriptIntrinsicBlur;
        /**
         * Overwritten with the real display density in the constructor before it is used.
         */
        private float mDensity = 3.0f;
        private Resources mRes;
        private int mThumbnailBlurRadius;

        /**
         * Saves the bitmap as a full-quality PNG named filename plus ".png" in the external
         * storage root, creating the file first. Failures are printed only and nothing is
         * returned, so callers cannot tell whether the write succeeded.
         */
        public static void writeFile(String filename, Bitmap bitmap) {
                File file = new File(Environment.getExternalStorageDirectory().getPath()
                                + "/" + filename + ".png");
                FileOutputStream fileOutputStream = null;
                try {
                        file.createNewFile();
                } catch (IOException ioException) {
                }

                try {
                        fileOutputStream = new FileOutputStream(file);
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                } catch (FileNotFoundException fileNotFoundException) {
                        fileNotFoundException.printStackTrace();
                } catch (IOException iOException) {
                        iOException.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                } finally {
                        if (fileOutputStream != null) {
                                try {
                                        fileOutputStream.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                }
        }

        /**
         * Returns a new bitmap of the same size in the given config by drawing the source onto it.
         * The source is not modified and still belongs to the caller.
         */
        public static Bitmap translateBitmapConfig(Bitmap bitmap, Bitmap.Config config) {
                Bitmap bitmapDest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
                Bitmap bitmapTmp = null;
                // Hardware bitmaps cannot be drawn onto a software Canvas, so they are first
                // copied to a temporary ARGB_8888 bitmap, which is recycled right after drawing.
                if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                        bitmapTmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                Canvas canvas = new Canvas(bitmapDest);
                canvas.drawBitmap(bitmapTmp != null ? bitmapTmp : bitmap, 0, 0, paint);
                if (bitmapTmp != null) {
                        bitmapTmp.recycle();
                }
                return bitmapDest;
        }

        /**
         * Blurs the current wallpaper into an outWidth×outHeight result. The half-size snapshot is
         * stretched to fill the target, then doBlur scales it by 0.6 and applies radius 16, so a
         * 1080×2400 request yields about 648×1440. Returns null when no snapshot is available or
         * either size is not positive.
         */
        public static Bitmap getLauncherBlur(Context context, int outWidth, int outHeight) {
                Bitmap wallpaperSnapshot = getWallpaperSnapshot(context);
                if (wallpaperSnapshot != null && outWidth > 0 && outHeight > 0) {
                        Bitmap target = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas2 = new Canvas(target);
                        Paint paint = new Paint();
                        // The source rect covers the whole snapshot and the destination covers the
                        // whole target, so the output takes the requested aspect ratio, not the
                        // wallpaper's.
                        canvas2.drawBitmap(wallpaperSnapshot.copy(Bitmap.Config.ARGB_8888, true),
                                        new Rect(0, 0, wallpaperSnapshot.getWidth(),
                                                        wallpaperSnapshot.getHeight()),
                                        new RectF(0.0f, 0.0f, target.getWidth(), target.getHeight()), paint);
                        Bitmap desk = BlurManager.getInstance(context).doBlur(target, 0.6f, 16);
                        // doBlur has already made its own scaled copy, so both the snapshot and
                        // the intermediate target can be freed here.
                        wallpaperSnapshot.recycle();
                        target.recycle();
                        return desk;
                }
                return null;
        }

        /**
         * Works like the wallpaper overload but blurs the supplied bitmap, with no downscaling
         * (ratio 1.0) and a stronger radius of 24. param is not recycled and stays with the
         * caller.
         */
        public static Bitmap getLauncherBlur(Context context, int outWidth, int outHeight,
                        Bitmap param) {
                if (param != null && outWidth > 0 && outHeight > 0) {
                        Bitmap target = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas2 = new Canvas(target);
                        Paint paint = new Paint();
                        canvas2.drawBitmap(param.copy(Bitmap.Config.ARGB_8888, true),
                                        new Rect(0, 0, param.getWidth(), param.getHeight()),
                                        new RectF(0.0f, 0.0f, target.getWidth(), target.getHeight()), paint);
                        Bitmap desk = BlurManager.getInstance(context).doBlur(target, 1.0f, 24);
                        target.recycle();
                        return desk;
                }
                return null;
        }

    /**
     * Looks up by reflection the non-public SurfaceControl.screenshot overload taking a crop Rect,
     * four ints, a boolean, an int and a String, and invokes it statically. Only metaKeyArr[0] is
     * passed as that String. Any failure, including a missing method or an empty array, is logged
     * and yields null.
     */
    public static Bitmap nativeScreenshot(int origId, Rect sourceCrop,
            int width, int height, int rotation, int displayType,
            boolean captureSecureLayers, int flags, 
            boolean grayscale, String[] metaKeyArr) {
        Bitmap screenshot = null;
        try {
          Class<SurfaceControl> clazz = SurfaceControl.class;
          Method m = clazz.getDeclaredMethod("screenshot", new Class[] { Rect.class,
            Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, boolean.class,
            Integer.TYPE, String.class });
          // The method is not public, so access checks must be turned off before invoke.
          m.setAccessible(true);
            screenshot = (Bitmap)m.invoke(null,  sourceCrop,
                width,height,rotation,displayType,captureSecureLayers,flags,metaKeyArr[0]);
        } catch (Exception e) {
            LogUtils.e("BlurManager", "Error in SurfaceControl.screenshot:" + e);
        }
        
        return screenshot;
    }

        /**
         * Reads the display's physical id by calling getPhysicalId through a display class looked
         * up by name. Returns 0 for a null display or when the reflective call fails, and logs
         * whatever id results.
         */
        public static int getPhysicalDisplayId(Display display) {
                int id = 0;
                if (display != null) {
                        try {
                                id = (Integer) Class.forName("android.view.VivoBaseDisplay")
                                                .getDeclaredMethod("getPhysicalId", new Class[] {})
                                                .invoke(display, new Object[] {});
                        } catch (Exception e) {
                                LogUtils.e(TAG, "getPhysicalId failed:" + e.toString());
                        }

                        LogUtils.e(TAG, "physicalId=" + String.valueOf(id));
                }
                return id;
        }

        /**
         * Captures a half-resolution screenshot of display 0. The wallpaper service name is passed
         * as the screenshot's string argument: the live wallpaper's service when one is set,
         * otherwise the default image-wallpaper service name. The empty crop Rect and the fixed
         * displayType are passed to nativeScreenshot unchanged.
         */
        public static Bitmap getWallpaperSnapshot(Context context) {
                DisplayManager displayManager =
                                (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                String wallpaperServiceName = "com.android.systemui.ImageWallpaper";
                WallpaperInfo wpInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
                if (wpInfo != null) {
                        wallpaperServiceName = wpInfo.getServiceName();
                }
                LogUtils.i(TAG, "getWallpaperSnapshot: wallpaperServiceName=" + wallpaperServiceName);
                int displayId = 0;
                Display display = displayManager.getDisplay(displayId);
                int displayType = 30999;
                return nativeScreenshot(displayId, new Rect(0, 0, 0, 0), display.getWidth() / 2,
                                display.getHeight() / 2, 0, displayType, false, 0, true,
                                new String[] {wallpaperServiceName});
        }

        /**
         * Registers the app's code cache directory as the RenderScript disk cache through
         * reflection. The constructor calls it before RenderScript.create, and any failure is
         * ignored so blur setup still continues.
         */
        private static void setupRenderScriptCacheDir(Context context) {
                try {
                        Class clz = Class.forName("android.renderscript.RenderScriptCacheDir");
                        clz.getMethod("setupDiskCache", File.class).invoke(null,
                                        new Object[] {context.getCodeCacheDir()});
                } catch (Exception e) {
                }
        }

        /**
         * Builds the shared RenderScript context and blur intrinsic. U8_4 elements match the
         * ARGB_8888 bitmaps the blur paths create.
         */
        private BlurManager(Context context) {
                mContext = context.getApplicationContext();
                mRes = mContext.getResources();
                mDensity = mRes.getDisplayMetrics().density;
                if (mRenderScript == null) {
                        setupRenderScriptCacheDir(context);
                        mRenderScript = RenderScript.create(mContext);
                        mRenderScript.setMessageHandler(new RenderScript.RSMessageHandler());
                }
                if (mScriptIntrinsicBlur == null) {
                        mScriptIntrinsicBlur =
                                        ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
                }
                // Example: density 3.0 gives 15; density 5.5 gives 27, which is clamped to 25; a
                // very small density still gets at least 1.
                mThumbnailBlurRadius =
                                Math.max(1, Math.min(25, (int) (mDensity * THUMBNAIL_BLUR_RADIUS_DP)));
        }

        /**
         * Blurs bitmap in place. Its pixels are uploaded to an allocation, blurred into a second
         * allocation of the same type, and copied back over the original, so the bitmap must be
         * writable. Returns the same bitmap on success or when RenderScript is absent, and null on
         * failure.
         */
        private Bitmap doBlurByRenderScript(Bitmap bitmap, int radius) {
                if (mRenderScript == null) {
                        return bitmap;
                }
                try {
                        Allocation allocation = Allocation.createFromBitmap(mRenderScript, bitmap);
                        Allocation allocationBlur =
                                        Allocation.createTyped(mRenderScript, allocation.getType());
                        // The intrinsic is shared by every call, so its radius and input are set
                        // again each time before forEach runs.
                        mScriptIntrinsicBlur.setRadius(radius);
                        mScriptIntrinsicBlur.setInput(allocation);
                        mScriptIntrinsicBlur.forEach(allocationBlur);
                        allocationBlur.copyTo(bitmap);
                        allocation.destroy();
                        allocationBlur.destroy();
                } catch (Exception e) {
                        LogUtils.e(TAG, "doBlurByRenderScript failed.", e);
                        e.printStackTrace();
                        return null;
                }
                return bitmap;
        }

        /**
         * Blurs a recents thumbnail and returns a new scaled bitmap, or null for a null bitmap.
         * Tasks whose component class is reported as a virtual system get a much stronger blur.
         */
        public Bitmap blurThumbnail(Bitmap bitmap, Task missingTask) {
                if (bitmap == null) {
                        return null;
                }
                float ratio = THUMBNAIL_BLUR_SCALE_RATIO;
                int radius = mThumbnailBlurRadius;
                // Hardware bitmaps are converted first because RenderScript must read and write
                // the pixels of a software bitmap.
                if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                        bitmap = translateBitmapConfig(bitmap, Bitmap.Config.ARGB_8888);
                }
                if (missingTask != null && missingTask.key != null && missingTask.key.getComponent() != null
                                && VirtualSystemHelper.getInstance(mContext)
                                                .isVirtualSystem(missingTask.key.getComponent().getClassName())) {
                        // Scaling to 7% with the maximum radius of 25 gives a far coarser result:
                        // a 1080×2400 thumbnail becomes about 76×168 before blurring.
                        ratio = 0.07f;
                        radius = 25;
                }
                return doBlur(bitmap, ratio, radius);
        }

        /**
         * Scales bitmap by ratio into a new copy and blurs that copy with the given radius; the
         * input bitmap is not changed. If RenderScript fails, the caller still gets the scaled
         * copy, unblurred. Example: ratio 0.6 on 1000×500 gives about 600×300.
         */
        public Bitmap doBlur(Bitmap bitmap, float ratio, int radius) {
                if (bitmap == null) {
                        return null;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);
                // Filtering is on, so downscaling smooths pixels rather than just skipping them.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Only the blur step is timed for the log.
                long start = SystemClock.elapsedRealtime();
                doBlurByRenderScript(bitmap, radius);
                LogUtils.i(TAG, "doBlur >>> cost " + (SystemClock.elapsedRealtime() - start) + " ms");
                return bitmap;
        }
}
