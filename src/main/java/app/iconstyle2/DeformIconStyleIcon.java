/*
 * Runs a per-icon deform animation that cross-fades an icon's old drawable into its new one over a
 * fixed number of frames, then installs the new drawables on every cached icon. bindIcon stores
 * the two drawables, and setAnimParams writes the shared style settings into static fields and
 * arms the instance. drawFrame runs on each draw: it reads eased progress from the inherited frame
 * tables, draws the shrinking old icon and the growing new one, and invalidates the view to get
 * the next frame. On the last frame, finishAnim applies newDrawableCache, clears it and pushes the
 * static settings back to FancyDrawableManager. The manager's isOnlyOne flag guards finishAnim, so
 * it does this work once.
 */
package app.iconstyle2;

import app.anim2.FancyDrawableManager;
import app.ixvivex.ComponentUtils;
import app.ixvivex.IxviVexIcon;
import app.feature.LauncherEnvironment;
import app.launcher.layout.VirtualSystemIconFactory;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.log2.AppLogger;
import app.pelsalia.PelsaLiaManager;
import launcher.layout.LauncherDimens;
import layout.LayoutMetrics;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeformIconStyleIcon extends AbstractDeformIconStyle {
    private static final String TAG = "Launcher.DeformIconStyleIcon";

    /**
     * Maps each icon to the drawable it receives when the animation ends. All instances share this
     * map, and finishAnim reads it and then empties it.
     */
    public static HashMap<LauncherItemIcon, Drawable> newDrawableCache = new HashMap<LauncherItemIcon, Drawable>();;

    public static boolean iconSizeAnimEnabled = false;
    public static int styleId = 1;
    public static int shapeId = 1;
    public static int mode = 1;
    public static boolean enableTitleAnim = false;
    public static boolean enableFolderAnim = false;
    public static boolean enableBadgeAnim = false;
    public static boolean enableIconTint = false;
    public static boolean enableShadow = false;
    public static boolean enableGlow = false;
    public static boolean enableBorder = false;

    /**
     * Batches and flags that applyAnimSettings hands back to FancyDrawableManager; finishAnim also
     * clears the pending batch when it is non-null.
     */
    public static FancyDrawableManager.UpdateBatch pendingCallback = null;
    public static boolean enableCallback = false;

    public static FancyDrawableManager.UpdateBatch finishCallback = null;
    public static boolean enableFinishRefresh = false;

    public boolean useBitmapConvert = false;//是否需要使用bitmap转换图标
    public boolean roundCorners = false; //图标边角是否圆角化
    public int cornerRadius = 3;
    /**
     * Copied from the icon in bindIcon; the draw methods skip the global size scale when it is
     * -101.
     */
    public long itemContainer;
    public LauncherItemIcon itemIcon;
    public Drawable underlayDrawable;
    public Drawable overlayDrawable;
    public Drawable extraDrawable1;
    public Drawable extraDrawable2;
    /**
     * Static, so it holds whatever the last setAnimParams call on any instance passed in.
     */
    public static long animDuration;

    public int animStateT = 0;
    public int animStateU = 0;

    /**
     * Clearing before copying keeps icons from an earlier run out of the next finishAnim.
     */
    public static void setNewDrawableCache(HashMap<LauncherItemIcon, Drawable> cacheMap) {
        newDrawableCache.clear();
        newDrawableCache.putAll(cacheMap);
    }

    /**
     * Pushes the current static settings to FancyDrawableManager, then asks it to refresh desktop
     * icons of the shape type; finishAnim calls this after the new drawables are installed.
     */
    public static void applyAnimSettings() {
        FancyDrawableManager.getInstance().setUpdateParams(enableTitleAnim, enableFolderAnim, enableBadgeAnim,
                enableIconTint, enableShadow, enableGlow, shapeId, iconSizeAnimEnabled, mode, styleId,
                pendingCallback, enableCallback, finishCallback, enableFinishRefresh, animDuration);
        FancyDrawableManager.getInstance().updateDesktopIconByType(LauncherApplication.getInstance(), FancyDrawableManager.TYPE_SHAPE);
    }

    /**
     * Starts stopped, so drawFrame draws nothing until setAnimParams clears stopAnim.
     */
    public DeformIconStyleIcon() {
        this.stopAnim = true;
    }

    /**
     * draw new icon
     */
    public void drawOverlay(Canvas canvas, float scaleFactor, float fadeOutPercent) {
        float sizeScale = 1.0f;
        // Draws only while the manager reports isOnlyOne, which finishAnim clears, and only when a
        // new drawable was bound.
        if (FancyDrawableManager.getInstance().isOnlyOne() && overlayDrawable != null) {
            // -101 is the container id that keeps the unscaled size
            if (this.itemContainer != -101L) {
                sizeScale = LauncherDimens.getScaleForType(LauncherEnvironment.getInstance().getCurrentScale());
            }
            int scrollX = itemIcon.getScrollX();
            int scrollY = itemIcon.getScrollY();
            int width = (int) (overlayDrawable.getIntrinsicWidth() * sizeScale);
            int height = (int) (overlayDrawable.getIntrinsicHeight() * sizeScale);
            // In drawFrame this parameter receives the fade-in value, so the new icon goes from
            // alpha 0 to 255.
            int alpha = (int) (fadeOutPercent * 255);

            Rect rect = new Rect();
            // Bounds grow from a centred 60% box at scaleFactor 0 to the full box at 1: with width
            // 100, scaleFactor 0 gives left 20 and right 80, and scaleFactor 1 gives 0 and 100.
            // drawFrame passes the fade-out value here, which is 1 before the split frame.
            rect.left = (int) (0.2 * width * (1.0F - scaleFactor));
            rect.top = (int) (0.2 * height * (1.0F - scaleFactor));
            rect.right = (int) (width * 0.8 + 0.2 * width * scaleFactor);
            rect.bottom = (int) (height * 0.8 + 0.2 * height * scaleFactor);

            canvas.save();
            int offset = 0;
            // Shifts the new icon vertically by the layout offset delta, but only when size
            // animation is on, a style change is under way, the last icon size is 0 and the icon
            // size style is non-zero.
            if (iconSizeAnimEnabled
                    && PelsaLiaManager.getInstance().getLastIconSize() == 0
                    && FancyDrawableManager.getInstance().isStyleChanging()
                    && FancyDrawableManager.getInstance().getIconSizeStyle() != 0) {
                offset -= LayoutMetrics.getOffsetDelta(PelsaLiaManager.getInstance().getLastIconSize(), FancyDrawableManager.getInstance().getIconSizeStyle());
            }
            // Centres the drawable horizontally in the view and follows its scroll; a 120 px wide
            // view with a 100 px drawable shifts it right by 10.
            canvas.translate(scrollX + (this.itemIcon.getWidth() - width) / 2, scrollY + offset);
            overlayDrawable.setAlpha(alpha);
            overlayDrawable.setBounds(rect);
            overlayDrawable.draw(canvas);
            canvas.restore();
            // With last icon size 0 and a non-zero mode, the title fades as the new icon appears;
            // with a non-zero last size and mode 0, the title follows the new icon's alpha.
            // drawFrame calls this after drawUnderlay, so these values decide the title alpha for
            // the frame when both drawables are bound.
            if (PelsaLiaManager.getInstance().getLastIconSize() == 0 && mode != 0) {
                itemIcon.setTextColorIconSaizeAnim(itemIcon.getTextColors().withAlpha((int) (255 * (1.0f - fadeOutPercent))));
            } else if (PelsaLiaManager.getInstance().getLastIconSize() != 0 && mode == 0) {
                itemIcon.setTextColorIconSaizeAnim(itemIcon.getTextColors().withAlpha(alpha));
            }
        }
    }

    /**
     * draw old icon
     */
    public void drawUnderlay(Canvas canvas, float scaleFactor, float fadeInPercent) {
        float sizeScale = 1.0f;
        if (FancyDrawableManager.getInstance().isOnlyOne() && underlayDrawable != null) {
            if (this.itemContainer != -101L) {
                sizeScale = LauncherDimens.getScaleForType(LauncherEnvironment.getInstance().getCurrentScale());
            }
            int scrollX = itemIcon.getScrollX();
            int scrollY = itemIcon.getScrollY();
            int width = (int) (underlayDrawable.getIntrinsicWidth() * sizeScale);
            int height = (int) (underlayDrawable.getIntrinsicHeight() * sizeScale);

            // The old icon fades out as progress rises; progress 0.5 gives alpha 127.
            int alpha = (int) (255 * (1F - fadeInPercent));

            Rect rect = new Rect();
            // The reverse of drawOverlay: scaleFactor 0 keeps the full box and 1 shrinks it to a
            // centred 60% box. With width 100 and scaleFactor 1, left is 20 and right is 80.
            rect.left = (int) (0.4F * width * scaleFactor) / 2;
            rect.top = (int) (0.4F * height * scaleFactor) / 2;
            rect.right = (int) (width * 0.8F + 0.2F * width * (1.0F - scaleFactor));

            rect.bottom = (int) (height * 0.8F + 0.2F * height * (1.0F - scaleFactor));

            canvas.save();
            canvas.translate((scrollX + (this.itemIcon.getWidth() - width) / 2), scrollY);
            underlayDrawable.setAlpha(alpha);
            underlayDrawable.setBounds(rect);
            underlayDrawable.draw(canvas);
            canvas.restore();

            // These title alphas are the reverse of drawOverlay's two cases, and drawOverlay's
            // later call overrides them when both drawables are bound.
            if (PelsaLiaManager.getInstance().getLastIconSize() == 0 && mode != 0) {
                itemIcon.setTextColorIconSaizeAnim(itemIcon.getTextColors().withAlpha(alpha));
            } else if (PelsaLiaManager.getInstance().getLastIconSize() != 0 && mode == 0) {
                itemIcon.setTextColorIconSaizeAnim(itemIcon.getTextColors().withAlpha((int) (255 * fadeInPercent)));
            }
        }
    }

    /**
     * Although it is an instance method, it writes the style settings into static fields that all
     * instances share. For this instance it only resets frameIndex and clears stopAnim, which
     * starts the animation at the next drawFrame.
     */
    public void setAnimParams(boolean isEnableTitleAnim, boolean isEnableFolderAnim, boolean isEnableBadgeAnim,
                              boolean isEnableIconTint, boolean isEnableShadow, boolean isEnableGlow,
                              int shapeId, boolean enableBorder, int mode, int styleId, FancyDrawableManager.UpdateBatch pendingBatch,
                              boolean enablePendingCallback, FancyDrawableManager.UpdateBatch finishBatch, boolean finishRefresh, long duration) {
        this.stopAnim = false;
        frameIndex = 0;
        DeformIconStyleIcon.styleId = styleId;
        DeformIconStyleIcon.shapeId = shapeId;
        DeformIconStyleIcon.mode = mode;
        enableTitleAnim = isEnableTitleAnim;
        enableFolderAnim = isEnableFolderAnim;
        enableBadgeAnim = isEnableBadgeAnim;
        enableIconTint = isEnableIconTint;
        enableShadow = isEnableShadow;
        enableGlow = isEnableGlow;
        DeformIconStyleIcon.enableBorder = enableBorder;
        pendingCallback = pendingBatch;
        enableCallback = enablePendingCallback;
        finishCallback = finishBatch;
        enableFinishRefresh = finishRefresh;
        animDuration = duration;
    }

    public boolean getStopAnim() {
        return stopAnim;
    }

    /**
     * The frame tables must already be filled by initAnimProgress. Each call advances frameIndex
     * by one, so the animation lasts totalFrames draws of this view.
     */
    public void drawFrame(Canvas canvas) {
        float scaleProgress = 1.0f; //缩放动画
        float alphaProgress = 1.0f;
        float fadeOutAlpha = 1.0f;
        float fadeInAlpha = 0.0f; //新图标出现时的透明度
        if (itemIcon == null) {
            AppLogger.debug(TAG, "mItemIcon is null, so return");
            return;
        }
        if (stopAnim) {
            AppLogger.debug(TAG, "mStopAnim is true, so return");
            return;
        }
        // Before splitFrame only scale and alpha progress move, and the new icon is held invisible
        // at full size (fade-in 0, fade-out 1). An index past a table's end reuses that table's
        // last value.
        if (this.frameIndex < splitFrame) {
            if (this.frameIndex < scaleFrames.length) {
                scaleProgress = scaleFrames[this.frameIndex];
            } else {
                scaleProgress = scaleFrames[scaleFrames.length - 1];
            }
            if (this.frameIndex < alphaFrames.length) {
                alphaProgress = alphaFrames[this.frameIndex];
            } else {
                alphaProgress = alphaFrames[alphaFrames.length - 1];
            }
            fadeInAlpha = 0.0f;
            fadeOutAlpha = 1.0f;
        } else {
            if (this.frameIndex < scaleFrames.length) {
                scaleProgress = scaleFrames[this.frameIndex];
            } else {
                scaleProgress = scaleFrames[scaleFrames.length - 1];
            }
            if (this.frameIndex < alphaFrames.length) {
                alphaProgress = alphaFrames[this.frameIndex];
            } else {
                alphaProgress = alphaFrames[alphaFrames.length - 1];
            }
            // Fade tables are indexed from the split: with splitFrame 15, frame 15 reads index 1,
            // so the first fade step skips the 0 entry.
            int currentFrame = this.frameIndex - splitFrame + 1;
            if (currentFrame < fadeInFrames.length) {
                fadeInAlpha = fadeInFrames[currentFrame];
            } else {
                fadeInAlpha = fadeInFrames[fadeInFrames.length - 1];
            }
            if (currentFrame < fadeOutFrames.length) {
                fadeOutAlpha = fadeOutFrames[currentFrame];
            } else {
                fadeOutAlpha = fadeOutFrames[fadeOutFrames.length - 1];
            }
        }

        // With icon size animation on, each icon decrements the shared
        // FancyDrawableManager.animCount, and only the one that brings it to 0 or below calls
        // finishAnim. The others stop but still draw their last frame below.
        if (++frameIndex == totalFrames) {
            this.stopAnim = true;
            if (iconSizeAnimEnabled) {
                FancyDrawableManager.animCount--;
                AppLogger.debug(TAG, "FancyDrawableManager.iconSizeStyleAnimCount " + FancyDrawableManager.animCount + ",title:" + itemIcon.getTitle());
                if (FancyDrawableManager.animCount <= 0) {
                    finishAnim();
                    return;
                }
            } else {
                finishAnim();
                return;
            }
        } else {
            if (itemIcon != null) {
                // frameIndex is 1 here only on the first drawn frame, so drawable padding is
                // applied once, and only in phone mode.
                if (iconSizeAnimEnabled && frameIndex == 1) {
                    if (LauncherEnvironment.getInstance().isPhoneMode()) {
                        itemIcon.applyDrawablePadding();
                    }
                }
                // Invalidating requests another draw, which is what brings the next drawFrame
                // call.
                itemIcon.invalidate();
            }
        }
        // The old icon gets scale and alpha progress; the new icon gets the fade-out value as its
        // scale factor and the fade-in value as its alpha.
        drawUnderlay(canvas, scaleProgress, alphaProgress);
        drawOverlay(canvas, fadeOutAlpha, fadeInAlpha);
    }

    //动画结束后刷新图标，同时恢复itemIcon
    public void finishAnim() {
        // Clearing isOnlyOne first makes every later call do nothing, and it also stops
        // drawOverlay and drawUnderlay from drawing.
        if (FancyDrawableManager.getInstance().isOnlyOne()) {
            FancyDrawableManager.getInstance().setOnlyOne(false);
            List<FolderIcon> needUpdateFolderIcon = new ArrayList<>();
            underlayDrawable = null;
            overlayDrawable = null;
            extraDrawable1 = null;
            extraDrawable2 = null;
            if (newDrawableCache != null && newDrawableCache.size() > 0) {
                for (Map.Entry<LauncherItemIcon, Drawable> drawableMap : newDrawableCache.entrySet()) {
                    LauncherItemIcon icon = drawableMap.getKey();
                    Drawable bitmap = drawableMap.getValue();
                    AppLogger.debugTagged(TAG, LauncherComponents.CARD_KEY, "mNewDrawableCache update icon :"  + (icon != null ? icon.getTitle() :"NULL"));
                    if (icon != null) {
                        icon.setItemIconDrawableAlpha(255);
                        if (icon.getTextColors() != null) {
                            icon.setTextColor(icon.getTextColors().withAlpha(255));
                        }
                        if (icon.getPresenter() != null && icon.getPresenter().getInfo() != null) {
                            // item type 10 is a folder
                            if (icon.getItemType() == 10) {
                                // Folders get a bitmap rebuilt for the current mode, shape and
                                // style instead of the cached drawable.
                                TargetDensityDrawable folderDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), VirtualSystemIconFactory.createFolderBitmapWithSize(icon.getPresenter().getInfo(), mode, shapeId, styleId));
                                icon.setIcon(folderDrawable);
                            } else if (icon.getPresenter() != null && icon.getPresenter().getInfo() != null &&
                                    (icon.getPresenter().getInfo().getType() == 40 || icon.getPresenter().getInfo().getType() == 41)) {
                                // Info types 40 and 41 take the cached drawable unchanged.
                                icon.setIcon(bitmap);
                            } else if (ComponentUtils.isIxviVexComponent(icon.getComponentName())) {
                                // Components matched by isIxviVexComponent go through
                                // setNotificationIcon with the current shapeId.
                                icon.setNotificationIcon(bitmap, shapeId);
                            } else {
                                // Other icons first clear the presenter's selection or recycle its
                                // view, depending on container and theme variant, then take the
                                // cached drawable.
                                if (icon.getPresenter().getInfo().getContainer() != -101L &&
                                        VirtualSystemThemeUtils.getThemeVariant() == 0) {
                                    icon.getPresenter().clearSelection();
                                } else {
                                    icon.getPresenter().recycleView();
                                }
                                icon.setIcon(bitmap);
                            }
                        } else {
                            icon.setIcon(bitmap);
                        }
                        if (icon instanceof FolderIcon) {
                            needUpdateFolderIcon.add((FolderIcon) icon);
                        }
                    } else {
                        AppLogger.warn(TAG, "itemIcon is null, " + (itemIcon == null ? " " : itemIcon.getText()) + ", " + bitmap);
                    }
                }
                // Folder previews are refreshed only after every cached icon has its new drawable.
                if (needUpdateFolderIcon.size() > 0) {
                    for (FolderIcon folderIcon : needUpdateFolderIcon) {
                        folderIcon.refreshPreviewWithPosition(iconSizeAnimEnabled, mode, shapeId, styleId);
                    }
                }
            }
            // The cache is emptied even when it held no entries, so the next run starts empty.
            if (newDrawableCache != null) {
                newDrawableCache.clear();
            }
            // Anim state and the style-changing flag are reset before applyAnimSettings triggers
            // the desktop refresh; the manager is then released and the pending batch cleared.
            FancyDrawableManager.getInstance().updateAnimState(false, enableFolderAnim, enableFinishRefresh, enableBadgeAnim);
            //app图标色环变更完成
            FancyDrawableManager.getInstance().setStyleChanging(false);
            applyAnimSettings();
            FancyDrawableManager.getInstance().release();
            if (pendingCallback != null) {
                FancyDrawableManager.getInstance().clearUpdateBatch(pendingCallback);
            }
        }
    }


    //绑定icon，同时缓存新旧两个drawable
    public void bindIcon(LauncherItemIcon icon, Drawable underlayBitmap, Drawable overlayDrawable
    , boolean useBitmapConvert, boolean roundCorners, int cornerRadius, boolean iconSizeAnimEnabled) {
        // Binding leaves the animation stopped at frame 0, so setAnimParams must follow to start
        // it. iconSizeAnimEnabled is static, so the last bind sets it for every instance.
        this.itemIcon = icon;
        this.itemContainer = icon.getItemContainer();
        DeformIconStyleIcon.iconSizeAnimEnabled = iconSizeAnimEnabled;
        this.useBitmapConvert = useBitmapConvert;
        this.roundCorners = roundCorners;
        this.cornerRadius = cornerRadius;
        if (underlayBitmap != null) {
            if (useBitmapConvert) {
                // Non-null drawables must be BitmapDrawable, since both paths cast to it. With
                // useBitmapConvert, the clock component's instance draws hands onto the bitmap
                // with the given corner rounding before it is wrapped.
                Bitmap secondBitmap = IxviVexIcon.getInstance(ComponentUtils.clockComponent).drawClockHandsToBitmap((BitmapDrawable) underlayBitmap, roundCorners, cornerRadius);
                this.underlayDrawable = new TargetDensityDrawable(this.itemIcon.getResources(), secondBitmap);
            } else {
                this.underlayDrawable = new TargetDensityDrawable(this.itemIcon.getResources(), ((BitmapDrawable)underlayBitmap).getBitmap());
            }
        }
        if (overlayDrawable != null) {
            if (useBitmapConvert) {
                Bitmap firstBitmap = IxviVexIcon.getInstance(ComponentUtils.clockComponent).drawClockHandsToBitmap((BitmapDrawable) overlayDrawable, roundCorners, cornerRadius);
                this.overlayDrawable = new TargetDensityDrawable(this.itemIcon.getResources(), firstBitmap);
            } else {
                this.overlayDrawable = new TargetDensityDrawable(this.itemIcon.getResources(), ((BitmapDrawable)overlayDrawable).getBitmap());
            }
        }
        // Any run in progress on this instance is stopped and rewound, so rebinding never
        // continues an old frame sequence.
        this.stopAnim = true;
        this.frameIndex = 0;
    }

}
