/*
 * Drives a frame-by-frame PNG icon animation and leaves the actual painting to subclasses.
 * setAnimDuration builds the shared static progressSteps table from the display's frame time,
 * setFakeDrawable supplies the holder, and startAnimation records the icon, item, frame count and
 * layout id and then invalidates the view. Each later drawAnimation call advances frameIndex,
 * hands it to the subclass's drawFrame, and invalidates again while frames remain.
 * getFrameDrawable loads the PNG for a frame from a theme directory chosen by the item's
 * container, style and span type. On the first and last frame it swaps the item's static icon
 * through refreshIcon and toggles that icon's alpha. Without a holder startAnimation returns
 * early, and without progressSteps drawAnimation does nothing.
 */
package garvirix;

import app.anim2.AppIconAnimParser;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.launcher3.util.DefaultDisplay;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

import java.util.HashMap;

/**
 * Base class for icons that play a frame-by-frame PNG animation loaded from the theme
 * directory. Frames are advanced in {@link #drawAnimation(Canvas)} and drawn by subclasses.
 */
public abstract class GarviRixIcon {

    /** Whether the fake animation is running in "dynamic" mode this time. */
    public boolean useDynamic;

    /**
     * Counts drawAnimation passes since startAnimation; a run ends once it reaches
     * progressSteps.length, and setting it to that length ends a run early.
     */
    public int elapsedFrames;
    /**
     * Number of PNG frames in this run; getFrameDrawable treats index totalFrames - 1 as the last
     * one.
     */
    public int totalFrames;
    /**
     * Becomes a directory segment in every frame path and is appended to the package name to form
     * the refreshIcon cache key.
     */
    public int layoutId;
    public View view;
    /**
     * Set only by startAnimation and dereferenced without null checks in getFrameDrawable,
     * drawAnimation and refreshIcon, so those need a prior startAnimation.
     */
    public LauncherItemIcon icon;
    /**
     * Its container value decides which directory getFrameDrawable loads frames from.
     */
    public ItemInfo itemInfo;
    /**
     * Stays null until setFakeDrawable gets a non-null drawable; invalidateView, drawAnimation and
     * startAnimation all do nothing while it is null.
     */
    public DrawableHolder drawableHolder;

    /** Single-slot holder for the fake drawable. */
    public class DrawableHolder {
        public Drawable drawable;

        public DrawableHolder(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    /**
     * Starts at -1 so that the first drawAnimation pass moves it to 0.
     */
    public int frameIndex;

    /** Requests another redraw after the current frame when true. */
    public boolean pendingFrame;
    /**
     * Set by startAnimation and cleared on the last frame, on a missing bitmap, or when a
     * non-dynamic run finishes.
     */
    public boolean animating;
    public ShortcutAndWidgetContainer host;

    /** Duration of one display frame, as reported by DefaultDisplay. */
    public static int singleFrameMs;

    /**
     * Per-frame animation progress fractions in the range [0, 1].
     */
    public static float[] progressSteps;

    /** Total duration of one fake-animation run; defaults to 100. */
    public static int cachedFrameMs = 100;

    /**
     * Starts with no holder and frameIndex -1, so nothing animates until setFakeDrawable and
     * startAnimation have run.
     */
    public GarviRixIcon(View view, boolean useDynamic) {
        this.drawableHolder = null;
        this.animating = false;
        this.frameIndex = -1;
        this.pendingFrame = false;
        this.elapsedFrames = 0;
        this.totalFrames = 0;
        this.layoutId = 0;

        this.useDynamic = useDynamic;
        this.view = view;
    }

    public static String getAnimDirectory() {
        return VirtualSystemThemeUtils.getLocalThemeRoot() + "icons/anim/";
    }

    /**
     * Takes the first package key of the parsed animation entries and loads its frame 0, trying
     * the icon-anim directory first and the local theme root second; with no entries the package
     * stays null, which string concatenation writes as "null" in the path.
     */
    public static Drawable getFallbackDrawable() {
        String fallbackPackage = null;
        for (String pkg : AppIconAnimParser.getInstance().getParsedEntries().keySet()) {
            fallbackPackage = pkg;
            break;
        }
        String fileName = "/" + 0 + ".png";
        Bitmap bitmap = BitmapUtils.loadFileIcon(VirtualSystemThemeUtils.getIconAnimDirectory() + fallbackPackage + fileName, "VSGarviRixDynamic_1_" + fallbackPackage);
        if (bitmap == null) {
            bitmap = BitmapUtils.loadFileIcon(getAnimDirectory() + fallbackPackage + fileName, "VSGarviRixDynamic_2_" + fallbackPackage);
        }
        Resources resources = LauncherApplication.getInstance().getResources();
        return new TargetDensityDrawable(resources, bitmap);
    }

    /**
     * Build per-frame animation progress fractions from the display frame duration.
     * Formula: frame count = round(duration / singleFrameMs), progress[i] = i / (frameCount - 1).
     */
    public static void buildProgressSteps(int duration) {
        // The assignment inside the expression also stores the display frame time in the static
        // singleFrameMs that drawAnimation reads. Example: duration 100 and a 16 ms frame give
        // 6.25, which rounds to 6 frames.
        int frameCount = Math.round(duration * 1.0f / (singleFrameMs = DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance())));
        float[] steps = new float[frameCount];
        progressSteps = steps;
        for (int i = 0; i < frameCount; i++) {
            // With 6 frames the steps are 0, 0.2, 0.4, 0.6, 0.8, 1. A single frame divides 0 by 0
            // in float and gives NaN. Zero frames give an empty array, so drawAnimation returns at
            // once.
            progressSteps[i] = (float) i / (frameCount - 1);
        }
    }

    /**
     * Updates the fake animation duration and rebuilds the progress steps when it changes
     * to a positive value, or builds them when none exist yet.
     *
     * @param duration The new fake animation duration.
     */
    public static void setAnimDuration(int duration) {
        // Zero and negative durations are ignored, and so is an unchanged one once the steps
        // exist. cachedFrameMs already starts at 100, so a first call with 100 still builds them.
        if ((cachedFrameMs != duration || progressSteps == null) && duration > 0) {
            cachedFrameMs = duration;
            buildProgressSteps(duration);
        }
    }

    /**
     * Logs after a 50 ms delay on the launcher's handler, and does nothing if the launcher or its
     * handler is null.
     */
    public static void updateBehaviorIconChange(final String packageName, final int temporary, boolean flag) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.getHandler() != null) {
            launcher.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger.info("GarviRixIcon", "updateBehaviorIconChange. packageName: " + packageName + " value: " + temporary);
                    GarviRixIcon.traceUpdate(packageName, "updateBehaviorIconChange");
                }
            }, 50);
        }
    }

    public static void traceUpdate(String packageName, String method) {
    }

    /**
     * drawAnimation passes the current frameIndex, widened to float.
     */
    public abstract void drawFrame(Canvas canvas, float f);

    /**
     * Returns the scaled drawable for one frame, or null when the index is past the end or the
     * bitmap can't be loaded; the first and last frames also change the item icon's alpha and base
     * drawable.
     */
    public Drawable getFrameDrawable(float frame, String packageName) {
        Bitmap bitmap;
        int layoutId = this.layoutId;
        int index = (int) frame;

        // Frame 0 restores the cached static icon and hides the item icon's own drawable with
        // alpha 0.
        if (index == 0) {
            refreshIcon(packageName);
            icon.setItemIconDrawableAlpha(0);
        }

        // This runs before the load, so the last frame is still loaded and returned after the run
        // is marked finished and the icon is shown again.
        if (index == totalFrames - 1) {
            animating = false;
            refreshIcon(packageName);
            icon.setItemIconDrawableAlpha(255);
            traceUpdate(packageName, "getDynamicDrawable");
        }

        // The clamp comes after the frame-0 check, so a negative index loads frame 0 without
        // hiding the icon.
        if (index < 0) {
            index = 0;
        }

        // Setting elapsedFrames to the step count makes the next drawAnimation call return early.
        if (index >= totalFrames) {
            elapsedFrames = progressSteps.length;
            icon.setItemIconDrawableAlpha(255);
            String warnMessage = packageName + " getDynamicDrawable index: " + index + ", " + totalFrames;
            AppLogger.warn("GarviRixIcon", warnMessage);
            return null;
        }

        // Index 5 gives "/5.png", which the loaders append after the layout id directory.
        String fileName = "/" + index + ".png";
        int currentStyle = VirtualSystemThemeUtils.getCurrentStyle();
        int backgroundType;
        // For container -101, style 1 maps to 3 and style 2 maps to 4, while any other style is
        // used as is.
        if (!(itemInfo == null || itemInfo.getContainer() != -101)) {
            int style = 3;
            if (currentStyle != 1) {
                style = currentStyle;
            }
            if (style == 2) {
                style = 4;
            }
            bitmap = loadFrameBitmap(null, style, itemInfo.getPackageName2(), fileName, layoutId);
        } else if (!(itemInfo == null || itemInfo.getContainer() != -100)) {
            if (itemInfo.getLauncherIcon() != null && (itemInfo.getLauncherIcon() instanceof MorphItemIcon)) {
                MorphItemIcon morphItemIcon = (MorphItemIcon) itemInfo.getLauncherIcon();
                backgroundType = morphItemIcon.getCellAndSpan().getSpanType();
                bitmap = null;
                // The arguments are positional: currentStyle fills the parameter named
                // backgroundType, layoutId fills frameIndex, and the span type fills width, which
                // is the value the switch reads.
                bitmap = loadExploreBitmap(itemInfo, currentStyle, bitmap, fileName, layoutId, backgroundType, packageName);
            } else {
                bitmap = null;
            }
        } else if (itemInfo != null) {
            // Any other container uses the current style unmapped.
            bitmap = loadFrameBitmap(null, currentStyle, itemInfo.getPackageName2(), fileName, layoutId);
        } else {
            bitmap = null;
        }

        // A failed load ends the run the same way the last frame does, restoring the icon at full
        // alpha.
        if (bitmap == null) {
            String errorMessage = packageName + " getDynamicDrawable bitmap is null ";
            AppLogger.error("GarviRixIcon", errorMessage);

            animating = false;
            refreshIcon(packageName);
            icon.setItemIconDrawableAlpha(255);
            traceUpdate(packageName, "getDynamicDrawable");
            return null;
        }

        Resources resources = LauncherApplication.getInstance().getResources();
        new TargetDensityDrawable(resources, bitmap);
        Bitmap targetBitmap = bitmap;
        // Only container -101 frames are rescaled to the launcher's scaled icon size.
        if (!(itemInfo == null || itemInfo.getContainer() != -101)) {
            int scaledIconSize = LauncherEnvironment.getInstance().getScaledIconSize();
            targetBitmap = Utilities2.scaleBitmapToEvenSize(bitmap, scaledIconSize, scaledIconSize);
        }
        return new TargetDensityDrawable(resources, targetBitmap);
    }

    /**
     * Chooses the path from the span type passed as width, always under the local theme root. Span
     * 3 loads anim/<pkg>/<layoutId>/<n>.png, while spans 4, 5 and 6 insert 1x2, 2x1 or 2x2 before
     * the layout id. Any other span returns the passed-in bitmap. Example: span 4, layout 2 and
     * frame 7 give anim/<pkg>/1x2/2/7.png.
     */
    public final Bitmap loadExploreBitmap(ItemInfo itemInfo, int backgroundType, Bitmap bitmap, String fileName, int frameIndex, int width, String packageName) {
        String local_theme_root = VirtualSystemThemeUtils.getLocalThemeRoot();
        String path = null;
        String tag;
        switch (width) {
            case 3:
                path = local_theme_root + "icons/anim/" + itemInfo.getPackageName2() + "/" + frameIndex + fileName;
                tag = "VSGarviRixExploreBitmap_1_";
                break;
            case 4:
                path = local_theme_root + "icons/anim/" + itemInfo.getPackageName2() + "/1x2/" + frameIndex + fileName;
                tag = "VSGarviRixExploreBitmap_2_";
                break;
            case 5:
                // 2x1
                path = local_theme_root + "icons/anim/" + itemInfo.getPackageName2() + "/2x1/" + frameIndex + fileName;
                tag = "VSGarviRixExploreBitmap_3_";
                break;
            case 6:
                path = local_theme_root + "icons/anim/" + itemInfo.getPackageName2() + "/2x2/" + frameIndex + fileName;
                tag = "VSGarviRixExploreBitmap_4_";
                break;
            default:
                return bitmap;
        }
        Bitmap frameBitmap = BitmapUtils.loadFileIcon(path, tag + packageName);
        return frameBitmap;
    }

    /**
     * Loads one animation frame from the theme directory of the given style.
     */
    public final Bitmap loadFrameBitmap(Bitmap bitmap, int backgroundType, String packageName, String fileName, int frameIndex) {
        // Builds the path as <theme path for style>icons/anim/<pkg>/<layoutId>/<n>.png.
        String themePath = VirtualSystemThemeUtils.getThemePath(backgroundType) + "icons/anim/";
        Bitmap frameBitmap = BitmapUtils.loadFileIcon(themePath + packageName + "/" + frameIndex + fileName, "VSFrameAnimIcon_" + packageName);

        return frameBitmap;
    }

    /**
     * Invalidating the view asks Android for another draw pass; this is skipped while no holder
     * has been set.
     */
    public void invalidateView() {
        View v;
        if (view == null || (v = view) == null || drawableHolder == null) {
            return;
        }
        v.invalidate();
    }

    public boolean isDynamic() {
        return useDynamic;
    }

    /**
     * Advances at most one frame per call, draws it through drawFrame, and invalidates again while
     * the run continues.
     */
    public void drawAnimation(Canvas canvas) {
        if (drawableHolder == null || progressSteps == null || !animating) {
            return;
        }
        if (elapsedFrames >= progressSteps.length) {
            return;
        }

        pendingFrame = true;
        // Otherwise frameIndex advances once elapsed time passes (length × frameMs / 33, in
        // integer math) × frameIndex. Example: 6 steps at 16 ms give a factor of 96 / 33 = 2, so
        // from -1 the index goes to 0, 1, 2 and so on, one per call.
        if (frameIndex > totalFrames) {
            frameIndex = totalFrames - 1;
        } else if (elapsedFrames < 0) {
            frameIndex = 0;
        } else if (elapsedFrames * singleFrameMs > (((progressSteps.length * singleFrameMs) / 33) * frameIndex)) {
            frameIndex++;
        }


        // The check at the top stops the run once this count reaches progressSteps.length, which
        // caps a run at that many draws.
        elapsedFrames++;
        // When the launcher asks icon animations to stop, the run ends without drawing: the icon
        // is shown at full alpha and elapsedFrames is pushed to the limit, so later calls return
        // early.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().shouldStopIconAnim()) {
            useDynamic = false;
            pendingFrame = false;
            elapsedFrames = progressSteps.length;
            icon.setItemIconDrawableAlpha(255);

            if (icon.getComponentName() != null && icon.getComponentName().getPackageName() != null) {
                traceUpdate(icon.getComponentName().getPackageName(), "onDraw");
            }
            return;
        }

        drawFrame(canvas, frameIndex);
        // pendingFrame was set true above, so it can only be false here if it changed during
        // drawFrame; dynamic runs keep animating set when they stop.
        if (!pendingFrame || frameIndex >= totalFrames || elapsedFrames < 0) {
            boolean dynamic = isDynamic();
            if (!dynamic) {
                animating = false;
            }
        } else {
            invalidateView();
        }
    }

    /**
     * Restores the item's static icon from IconManager's caches using the key packageName +
     * layoutId, so "com.x" with layout 2 looks up "com.x2". A missing map is logged, and a missing
     * entry is skipped silently.
     */
    public void refreshIcon(String packageName) {
        HashMap<String, Drawable> oLHotseatBehaviorIcon;
        Drawable drawable;

        String packageAndLayout = packageName + layoutId;
        // Items whose presenter info is in container -100 use the cache for their span type; all
        // others use the hotseat behavior cache at the end.
        if (!(icon.getPresenter() == null || icon.getPresenter().getInfo() == null || icon.getPresenter().getInfo().getContainer() != -100L)) {
            if (icon.getCellAndSpan() == null) {
                traceUpdate(packageName, "refreshIcon");
                return;
            }
            int span = icon.getCellAndSpan().getSpanType();
            // Span 3 uses the default square, 4 the horizontal rectangle, 5 the vertical rectangle
            // and 6 the bigger square; any other span changes nothing.
            if (span != 3) {
                if (span != 4) {
                    if (span != 5) {
                        if (span != 6) {
                            return;
                        }
                        oLHotseatBehaviorIcon = IconManager.getInstance().getBiggerSquare();
                        if (oLHotseatBehaviorIcon != null) {
                            drawable = oLHotseatBehaviorIcon.get(packageAndLayout);
                            if (drawable == null) {
                                return;
                            }
                            icon.setIcon(drawable);
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("refreshIcon biggerSquareDrawable : ");
                        sb.append(oLHotseatBehaviorIcon);
                        AppLogger.debug("GarviRixIcon", sb.toString());
                        return;
                    }
                    oLHotseatBehaviorIcon = IconManager.getInstance().getVerticalRectangle();
                    if (oLHotseatBehaviorIcon != null) {
                        drawable = oLHotseatBehaviorIcon.get(packageAndLayout);
                        if (drawable == null) {
                            return;
                        }
                        icon.setIcon(drawable);
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("refreshIcon verticalRectangleDrawable : ");
                    sb.append(oLHotseatBehaviorIcon);
                    AppLogger.debug("GarviRixIcon", sb.toString());
                    return;
                }
                oLHotseatBehaviorIcon = IconManager.getInstance().getHorizontalRectangle();
                if (oLHotseatBehaviorIcon != null) {
                    drawable = oLHotseatBehaviorIcon.get(packageAndLayout);
                    if (drawable == null) {
                        return;
                    }
                    icon.setIcon(drawable);
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("refreshIcon horizontalRectangleDrawable : ");
                sb.append(oLHotseatBehaviorIcon);
                AppLogger.debug("GarviRixIcon", sb.toString());
                return;
            }
            oLHotseatBehaviorIcon = IconManager.getInstance().getDefaultSquare();
            if (oLHotseatBehaviorIcon != null) {
                drawable = oLHotseatBehaviorIcon.get(packageAndLayout);
                if (drawable == null) {
                    return;
                }
                // Only span 3 goes through setExploreIcon; the other spans use setIcon.
                icon.setExploreIcon(drawable);
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("refreshIcon defaultSquareDrawable : ");
            sb.append(oLHotseatBehaviorIcon);
            AppLogger.debug("GarviRixIcon", sb.toString());
            return;
        }
        oLHotseatBehaviorIcon = IconManager.getInstance().getExploreHotseatBehaviorIcon();
        if (oLHotseatBehaviorIcon != null) {
            drawable = oLHotseatBehaviorIcon.get(packageAndLayout);
            if (drawable == null) {
                return;
            }
            icon.setIcon(drawable);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("refreshIcon exploreHotseatBehaviorIcon : ");
        sb.append(oLHotseatBehaviorIcon);
        AppLogger.debug("GarviRixIcon", sb.toString());
    }

    /**
     * A null drawable is ignored, and an existing holder is reused instead of replaced.
     */
    public void setFakeDrawable(Drawable drawable) {
        if (drawable != null) {
            DrawableHolder drawableHolder = this.drawableHolder;
            if (drawableHolder == null) {
                this.drawableHolder = new DrawableHolder(drawable);
            } else {
                drawableHolder.setDrawable(drawable);
            }
        }
    }

    /**
     * Resets elapsedFrames to 0 and frameIndex to -1 so that the first drawAnimation pass shows
     * frame 0, then invalidates to start the draws.
     */
    public void startAnimation(LauncherItemIcon launcherItemIcon, boolean useDynamic, boolean pendingFrame, int layoutId, int totalFrames, ItemInfo itemInfo, ShortcutAndWidgetContainer host) {
        if (this.drawableHolder == null || this.view == null) {
            return;
        }
        this.useDynamic = useDynamic;
        this.pendingFrame = pendingFrame;
        this.layoutId = layoutId;
        this.itemInfo = itemInfo;
        this.totalFrames = totalFrames;
        this.elapsedFrames = 0;
        this.icon = launcherItemIcon;
        this.animating = true;
        this.frameIndex = -1;
        this.host = host;
        invalidateView();
    }
}
