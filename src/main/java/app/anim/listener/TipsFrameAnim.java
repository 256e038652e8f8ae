/*
 * Draws a frame-by-frame cross-fade on a Tips launcher icon, in which a white icon fades out and
 * shrinks while the normal icon fades in and grows. initProgress fills the static progress tables,
 * start binds the icon view and the two drawables, and reset arms the animation. Each drawFrame
 * call then reads the tables at mFrameIndex, draws both layers and invalidates the view. At the
 * last frame it stops, writes a global setting and gives each Tips item the normal icon. The
 * static helpers load the source bitmaps from the current theme and fall back to a fixed system
 * path when the themed file is absent.
 */
package app.anim.listener;

import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.BitmapUtils;
import app.log2.AppLogger;
import launcher.layout.LauncherDimens;
import launcher.collection.ItemList2;
import launcher.collection.VirtualSystemLauncherModel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.io.File;

public class TipsFrameAnim {
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.31f, 0.13f, 0.41f, 1.0f);
    /**
     * Eased progress per frame, indexed by frame number. initProgress has to fill it before
     * drawFrame runs, because drawFrame reads its length.
     */
    public static float[] fadeInProgress = null;
    public static float[] fadeOutProgress = null;
    /**
     * drawFrame stops when mFrameIndex reaches this count; initProgress replaces the default of
     * 22.
     */
    public static int totalFrames = 22;
    public LauncherItemIcon iconView;
    public int mFrameIndex = 0;
    public Drawable mNormalIcon;
    /**
     * Starts true, and start leaves it true, so nothing draws until reset clears it.
     */
    public boolean mStopAnim = true;
    public Drawable mWhiteIcon;

    /**
     * The themed path is built from the base path, the style directory and the current style
     * number. If no file exists there, the fixed system file is loaded instead, and whatever
     * loadFileIcon returns, including null, is passed back.
     */
    public static Bitmap getBeforeUpdateIcon() {
        int themeType = VirtualSystemThemeUtils.getCurrentStyle();
        StringBuilder sb = new StringBuilder();
        sb.append(VirtualSystemThemeUtils.getThemeBasePath());
        sb.append(VirtualSystemThemeUtils.getStyleDirectory());
        sb.append(themeType);
        String path = sb.append("/icons/anim/com.vivo.Tips/tips_icon.png").toString();
        if (!new File(path).exists()) {
            path = "/oem/etc/theme/icons/anim/com.vivo.Tips/tips_icon.png";
        }
        Bitmap beforeUpdateTipsIcon = BitmapUtils.loadFileIcon(path, "VSTipsAnimBeforeUpdate");
        AppLogger.debug("Launcher.TipsAnim", "beforeUpdateTipsIcon, path: " + path + ",  value: " + themeType + ", bitmap: " + beforeUpdateTipsIcon);
        return beforeUpdateTipsIcon;
    }

    /**
     * Returns null when the bitmap cannot be loaded. Otherwise scale[0] and scale[1] map the
     * bitmap's width and height onto the launcher icon size.
     */
    public static float[] getExploreFolderScale() {
        float[] scale = null;
        int themeType = VirtualSystemThemeUtils.getCurrentStyle();
        StringBuilder sb = new StringBuilder();
        sb.append(VirtualSystemThemeUtils.getThemeBasePath());
        sb.append(VirtualSystemThemeUtils.getStyleDirectory());
        sb.append(themeType);
        String path = sb.append("/icons/anim/com.vivo.Tips/tips_icon.png").toString();
        if (!new File(path).exists()) {
            path = "/oem/etc/theme/icons/anim/com.vivo.Tips/tips_icon.png";
        }
        AppLogger.debug("Launcher.TipsAnim", "getExploreFolderIcon, path: " + path + ",  value: " + themeType);
        Bitmap beforeUpdateTipsIcon = BitmapUtils.loadFileIcon(path, "VSTipsAnimScale");
        if (beforeUpdateTipsIcon != null) {
            scale = new float[2];
            int width = LauncherEnvironment.getInstance().getScaledIconSize();
            int height = width;
            // Round odd icon sizes down to an even size
            if (width % 2 != 0) {
                width--;
                height--;
            }
            int realWidth = beforeUpdateTipsIcon.getWidth();
            int realHeight = beforeUpdateTipsIcon.getHeight();
            // An icon size of 145 becomes 144, and a 288-pixel bitmap then gives a scale of 0.5 on
            // that axis.
            scale[0] = ((float) width) / ((float) realWidth);
            scale[1] = ((float) height) / ((float) realHeight);
        }
        return scale;
    }

    /**
     * Unlike the other loaders, this one takes its themed path from the icon animation directory
     * rather than from the style number.
     */
    public static Bitmap getWhiteIcon() {
        int themeType = VirtualSystemThemeUtils.getCurrentStyle();
        String path = VirtualSystemThemeUtils.getIconAnimDirectory() + "com.vivo.Tips/white_icon.png";
        if (!new File(path).exists()) {
            path = "/oem/etc/theme/icons/anim/com.vivo.Tips/white_icon.png";
        }
        Bitmap bitmap = BitmapUtils.loadFileIcon(path, "VSTipsAnimWhite");
        AppLogger.debug("Launcher.TipsAnim", "beforeUpdateTipsIcon, path: " + path + ",  value: " + themeType + ", whiteBackground: " + bitmap);
        if (bitmap != null) {
            return bitmap;
        }
        AppLogger.debug("Launcher.TipsAnim", "tipsFrameAnim.whiteBackground is null.");
        return null;
    }

    /**
     * Both counts assume one frame per 16 ms, which is the multiplication by 0.0625. totalMS 352
     * gives 22 total frames, and firstMS 160 gives 10-entry tables holding ease(0/10) through
     * ease(9/10), so no table entry reaches 1.0 itself.
     */
    public static void initProgress(int totalFrames2, int firstMS, int totalMS) {
        totalFrames = Math.round(((float) totalMS) * 1.0f * 0.0625f);
        int frames = Math.round(((float) firstMS) * 1.0f * 0.0625f);
        fadeInProgress = new float[frames];
        for (int i = 0; i < frames; i++) {
            fadeInProgress[i] = easeInterpolator.getInterpolation(((float) i) / ((float) frames));
        }
        int frames2 = Math.round(((float) firstMS) * 1.0f * 0.0625f);
        fadeOutProgress = new float[frames2];
        for (int i2 = 0; i2 < frames2; i2++) {
            fadeOutProgress[i2] = easeInterpolator.getInterpolation(((float) i2) / ((float) frames2));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("initAnimProgress ");
        sb.append(totalFrames2);
        sb.append("; ");
        sb.append(firstMS);
        sb.append("; ");
        sb.append(frames2);
        sb.append("; ");
        sb.append(fadeOutProgress.length);
        AppLogger.debug("Launcher.TipsAnim", sb.toString());
    }

    /**
     * The drawable is sized by the current launcher scale, centred horizontally in the icon view,
     * placed at its top edge and shifted by the view's scroll offset. The fraction drives alpha
     * directly, so 0.5 draws at alpha 127.
     */
    public final void drawNormalIcon(Canvas canvas, float fraction) {
        if (this.mNormalIcon != null) {
            float scale = LauncherDimens.getScaleForType(LauncherEnvironment.getInstance().getCurrentScale());
            int iconViewScrollX = this.iconView.getScrollX();
            int iconViewScrollY = this.iconView.getScrollY();
            int width = (int) (((float) this.mNormalIcon.getIntrinsicWidth()) * scale);
            int height = (int) (((float) this.mNormalIcon.getIntrinsicHeight()) * scale);
            canvas.save();
            canvas.translate((float) ((iconViewScrollX + ((this.iconView.getWidth() - width) / 2)) + 0), (float) (iconViewScrollY + 0));
            this.mNormalIcon.setAlpha((int) (255.0f * fraction));
            Drawable drawable = this.mNormalIcon;
            double d = (double) width;
            double d2 = (double) height;
            double inverse = (double) (1.0f - fraction);
            // Grows from 80% to full size as the fraction goes to 1
            drawable.setBounds((int) (d * 0.1d * inverse), (int) (inverse * (0.1d * d2)), (int) (d * 0.9d + d * 0.1d * fraction), (int) (d2 * 0.9d + 0.1d * d2 * fraction));
            this.mNormalIcon.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Placement matches drawNormalIcon, but alpha and size follow 1 - fraction, so fraction 1
     * draws it fully transparent.
     */
    public final void drawWhiteIcon(Canvas canvas, float fraction) {
        if (this.mWhiteIcon != null) {
            float scale = LauncherDimens.getScaleForType(LauncherEnvironment.getInstance().getCurrentScale());
            int iconViewScrollX = this.iconView.getScrollX();
            int iconViewScrollY = this.iconView.getScrollY();
            int width = (int) (((float) this.mWhiteIcon.getIntrinsicWidth()) * scale);
            int height = (int) (((float) this.mWhiteIcon.getIntrinsicHeight()) * scale);
            canvas.save();
            canvas.translate((float) ((iconViewScrollX + ((this.iconView.getWidth() - width) / 2)) + 0), (float) (iconViewScrollY + 0));
            float inverse = 1.0f - fraction;
            this.mWhiteIcon.setAlpha((int) (255.0f * inverse));
            Drawable drawable = this.mWhiteIcon;
            double d = (double) width;
            double d2 = (double) height;
            // Shrinks from full size to 80% as the fraction goes to 1
            drawable.setBounds((int) (d * 0.1d * fraction), (int) (fraction * (0.1d * d2)), (int) (d * 0.9d + d * 0.1d * inverse), (int) (d2 * 0.9d + 0.1d * d2 * inverse));
            this.mWhiteIcon.draw(canvas);
            canvas.restore();
        }
    }

    public void reset() {
        this.mStopAnim = false;
        this.mFrameIndex = 0;
    }

    public boolean isStopped() {
        return this.mStopAnim;
    }

    /**
     * Draws nothing until start has bound a view and reset has cleared mStopAnim.
     */
    public void drawFrame(Canvas canvas) {
        float whiteAlpha;
        float normalAlpha;
        if (this.iconView == null) {
            AppLogger.debug("Launcher.TipsAnim", "mItemIcon is null, so return");
        } else if (this.mStopAnim) {
            AppLogger.debug("Launcher.TipsAnim", "mStopAnim is true, so return");
        } else {
            int i = this.mFrameIndex;
            // Frames past the end of a table use 1.0 and negative indices use 0.0, so after the
            // fade frames the white layer is transparent and the normal icon opaque.
            if (i >= fadeInProgress.length) {
                whiteAlpha = 1.0f;
            } else if (i < 0) {
                whiteAlpha = 0.0f;
            } else {
                whiteAlpha = fadeInProgress[i];
            }
            int i2 = this.mFrameIndex;
            if (i2 >= fadeOutProgress.length) {
                normalAlpha = 1.0f;
            } else if (i2 < 0) {
                normalAlpha = 0.0f;
            } else {
                normalAlpha = fadeOutProgress[i2];
            }
            // The index is incremented before the end check, so with 22 total frames the 22nd call
            // is the last one drawn and no invalidate follows it.
            this.mFrameIndex++;
            drawWhiteIcon(canvas, whiteAlpha);
            drawNormalIcon(canvas, normalAlpha);
            if (this.mFrameIndex == totalFrames) {
                // After the last frame the setting is written, setLayoutX(1) is called, and each
                // Tips item in the model gets the normal drawable, so later draws of those icons
                // show it directly.
                this.mStopAnim = true;
                Settings.Global.putInt(LauncherApplication.getInstance().getContentResolver(), "old_project_update_rom12_tips_frame", 1);
                LauncherEnvironment.getInstance().setLayoutX(1);
                ItemList2<ItemInfo> allItems = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getAllItems();
                for (int i3 = 0; i3 < allItems.size(); i3++) {
                    ItemInfo item = allItems.get(i3);
                    if (item != null && item.getLauncherIcon() != null && "com.vivo.Tips".equals(item.getPackageName2())) {
                        item.getLauncherIcon().setIcon(this.mNormalIcon);
                    }
                }
                return;
            }
            LauncherItemIcon itemIcon = this.iconView;
            if (itemIcon != null) {
                // Requests a redraw of the icon view so the next frame can be drawn.
                itemIcon.invalidate();
            }
        }
    }

    /**
     * Clears the frame index but leaves mStopAnim true, so reset has to follow before any frame
     * draws.
     */
    public void start(LauncherItemIcon iconView2, Drawable whiteBackground, Drawable normalIcon) {
        this.iconView = iconView2;
        this.mWhiteIcon = whiteBackground;
        this.mNormalIcon = normalIcon;
        this.mStopAnim = true;
        this.mFrameIndex = 0;
    }
}
