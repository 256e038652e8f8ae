/*
 * Launcher icon for virtual-system apps that binds item data to the icon's title, accessibility
 * description, activation flag and image. updateIcon (also reached through updateInfoBinding) runs
 * synchronously, loading the image from IconManager and turning it grayscale when the attribute
 * has a nonzero extra flag or is locked. The async icon, badge-count and badge-switch updates are
 * posted to the launcher's handler and silently dropped when the launcher or its handler is
 * missing. Badge-count results are applied only while the launcher is neither stopped nor paused;
 * otherwise the item is marked pending.
 */
package garvirix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.anim.listener.TipsFrameAnim;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;
import app.feature.LauncherEnvironment;
import app.launcher.flag.AppActivateFlagManager;
import icon.IconCache;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;

public class VirtualSystemAppIcon extends ShortcutIcon {
    private static final String TAG = "Launcher.VirtualSystemAppIcon";

    public VirtualSystemAppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only when the presenter info and compareTo, with its component name and user, are all
     * present, the component names are equal, and compareTo's user equals the presenter's item
     * kind. Any missing piece returns false.
     */
    public boolean matchesPresenterInfo(VirtualAppInfo info, ItemAttribute compareTo) {
        return !(info.getIconInfo().getPresenter() == null || info.getIconInfo().getPresenter().getInfo() == null
                || compareTo == null || compareTo.getComponentName() == null || compareTo.getUser() == null
                || !compareTo.getComponentName().equals(info.getIconInfo().getPresenter().getInfo().getComponentName())
                || !compareTo.getUser().equals(info.getIconInfo().getPresenter().getInfo().getItemKind()));
    }

    /**
     * Without an install status, the description is the extra tag. A paused status gives
     * "tag,status,count%", for example tag "Maps" with count 40 gives "Maps,<status>,40%". A
     * queued, pre-download or on-hold status gives "tag,status". Any other non-empty status falls
     * back to the item title. A null info leaves the description unchanged.
     */
    public void updateContentDescription(VirtualAppInfo info, String installStatus) {
        if (info != null) {
            String result = info.getExtraTag();
            if (!TextUtils.isEmpty(installStatus)) {
                if (installStatus.equals(this.getContext().getString(R.string.download_pause))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(info.getExtraTag());
                    stringBuilder.append(",");
                    stringBuilder.append(installStatus);
                    stringBuilder.append(",");
                    stringBuilder.append(info.getExtraCount());
                    stringBuilder.append("%");
                    result = stringBuilder.toString();
                } else if (installStatus.equals(this.getContext().getString(R.string.vivo_download_queue))
                        || installStatus.equals(this.getContext().getString(R.string.vivo_pre_download_button_text))
                        || installStatus.equals(this.getContext().getString(R.string.line_up_on_hold_text))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(info.getExtraTag());
                    stringBuilder.append(",");
                    stringBuilder.append(installStatus);
                    result = stringBuilder.toString();
                } else {
                    result = info.getTitle();
                }
            }
            this.setContentDescription(result);
        }
    }

    /**
     * 绑定视图和数据
     */
    public boolean updateIcon(ItemInfo info, ItemAttribute compareTo, boolean matchPackage, Drawable icon) {
        AppLogger.debug(TAG, "updateIcon: " + info);
        // Called before any of info's fields are read below, including its package, container and
        // type.
        info.updateItem(this.getContext(), null, compareTo);

        if ( null == icon ) {
            // The "com.vivo.Tips" item on the desktop or in container -101 under a dark status bar
            // shows the bitmap saved by TipsFrameAnim, when one exists. Every other case loads
            // from IconManager.
            if ("com.vivo.Tips".equals(info.getPackageName2()) && LauncherEnvironment.getInstance().isDarkStatusBar()
                && (info.getContainer() == -100L
                || info.getContainer() == -101L)) {
                Bitmap bitmap = TipsFrameAnim.getBeforeUpdateIcon();
                if (null != bitmap) {
                    icon = new TargetDensityDrawable(getResources(), bitmap);
                }else{
                    icon = getIconDrawable2(info, compareTo);
                }
            }else{
                icon = getIconDrawable2(info, compareTo);
            }
        }
        // When matchPackage is true, the attribute is not reapplied and the activation flag is
        // left as is.
        if (!matchPackage) {
            applyAttribute(compareTo);
        }

        String title = "";
        // Type 32 takes its title from the unique key of extraInfo, and only for a VirtualAppInfo.
        // Other types take the attribute title only when compareTo is non-null and the title is
        // non-empty; otherwise the current title stays.
        if (info.getType() == 32) {
            if (info instanceof VirtualAppInfo) {
                VirtualAppInfo cached = (VirtualAppInfo)info;
                title = cached.extraInfo.getUniqueKey();
                AppLogger.debug(TAG, "updateIcon title : " + title);
                setTitle(title);
            }
        } else if (compareTo != null && !TextUtils.isEmpty(info.getAttributes().getTitle())) {
            title = info.getAttributes().getTitle().toString();
            setTitle(title);
        }
        if (!matchPackage) {
            // The flag is shown only outside container -101 and under theme variant 0; otherwise
            // the view is recycled.
            if (AppActivateFlagManager.getInstance().shouldShowAppFlag(info) &&
                    info.getContainer() != -101L &&
                    VirtualSystemThemeUtils.getThemeVariant() == 0) {
                this.showActivateFlag();
            } else {
                recycleView();
            }
        }
        if (!info.isVirtualItem()) {
            info.getAttributes().getUser();
        }
        if (compareTo != null) {
            AppLogger.debug(TAG, "available:" + info.getAttributes().getExtraFlag());
        }

        // Applies to a caller-supplied icon as well as a loaded one. The method returns true on
        // every path.
        if(compareTo != null && (compareTo.getExtraFlag() != 0 || compareTo.isLocked())){
            icon = BitmapUtils.toGrayscale(icon);
        }

        this.setIcon(icon);
        return true;
    }


    /**
     * Returns without posting when info is null or when the launcher or its handler is missing.
     */
    public void updateIconAsync(final VirtualAppInfo info, final ItemAttribute compareTo) {
        if (info == null) {
            return;
        }
        if (null == VirtualSystemLauncher.getInstance() || null == VirtualSystemLauncher.getInstance().getHandler()) {
            return;
        }
        final Runnable updateIconTask = new Runnable() {
            @Override
            public void run() {
                //同步获取图标
                Drawable localDrawable = IconManager.getInstance().getDrawable(info);
                //这个分支走是多用户图标代表
                if (!info.isVirtualItem() && null != info.getAttributes().getUser()) {
                    // Only non-virtual items with a user get the per-user badge. If the call
                    // throws, the error is logged and the unbadged drawable is kept.
                    try {
                        localDrawable = SystemServiceCache.getPackageManager2().getUserBadgedIcon(localDrawable, info.getAttributes().getUser().getUserHandle());
                    } catch (Exception e) {
                        AppLogger.errorWithThrowable(TAG, "updateIconChange,getUserBadgedIcon exception:", e);
                    }
                }
                // Unlike updateIcon, only the extra flag triggers grayscale here; the locked state
                // does not.
                if (compareTo != null && (compareTo.getExtraFlag() != 0)) {
                    localDrawable = BitmapUtils.toGrayscale(localDrawable);
                }
                VirtualSystemAppIcon.this.setIcon(localDrawable);
            }
        };
        VirtualSystemLauncher.getInstance().getHandler().post(updateIconTask);
    }

    public final Drawable getIconDrawable2(ItemInfo info, ItemAttribute compareTo) {
        // For type-31 items that are flagged or locked and absent from IconCache, IconManager is
        // asked twice, and only the second result is returned.
        if (compareTo != null && (compareTo.getExtraFlag() != 0 || compareTo.isLocked()) &&
            info.getType() == 31 && IconCache.getInstance().getIconFromCache(info) == null) {
            //缓存中没有图标时先加载一次
            IconManager.getInstance().getDrawable(info);
        }
        //同步加载图标
        return IconManager.getInstance().getDrawable(info);
    }

    /**
     * updateAllAppIcon selects between a full refresh from the all-apps data and a badge-attribute
     * refresh. Both run inside the posted task, not on the calling thread.
     */
    public void updateNotificationNum(final VirtualAppInfo info, final ItemAttribute compareTo, final boolean updateAllAppIcon) {
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                "updateNotificationNumByNumChange updateAllAppIcon : " + updateAllAppIcon + ", " + compareTo);
        if (info == null){
            return;
        }
        if (null == VirtualSystemLauncher.getInstance() || null == VirtualSystemLauncher.getInstance().getHandler()){
            return;
        }
        VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (updateAllAppIcon) {
                    info.updateItemFromAllApp(VirtualSystemAppIcon.this.getContext(), compareTo);
                } else {
                    info.updateNotificationBadgeAttribute(VirtualSystemAppIcon.this.getContext(), compareTo, false);
                }

                // Launcher state is checked when the task runs, not when it was posted. A stopped
                // or paused launcher leaves the item pending and skips applyAttribute.
                if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isStopped()
                        && !VirtualSystemLauncher.getInstance().isPaused()) {
                    info.setPending(false);
                    AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "AppIcon updateNotificationNum" + compareTo);
                    applyAttribute(compareTo);
                } else {
                    AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                            "updateNotificationNumByNumberChange:Launcher status=  " + (VirtualSystemLauncher.getInstance() == null ?
                                    null : ("isStop= " + VirtualSystemLauncher.getInstance().isStopped()
                                    + "; isPaused= " + VirtualSystemLauncher.getInstance().isPaused())));
                    info.setPending(true);
                }
            }
        });
    }


    /**
     * There is no info null check or launcher-state check here: the badge is refreshed with its
     * last argument set to true and applied whenever the task runs.
     */
    public void updateNotificationOnSwitch(final VirtualAppInfo info, final ItemAttribute compareTo) {
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "updateNotificationNumWhenSwitchChange");
        if (null == VirtualSystemLauncher.getInstance() || null == VirtualSystemLauncher.getInstance().getHandler()) {
            return;
        }
        VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                info.updateNotificationBadge(VirtualSystemAppIcon.this.getContext(), null, compareTo, true);
                VirtualSystemAppIcon.this.applyAttribute(compareTo);
            }
        });
    }

    @Override
    public void onProgressUpdate(VirtualAppInfo downloadCache, ItemAttribute downloadAttr) {
        AppLogger.debug(TAG, "updateDownloadProgress: " + downloadCache);

        //安装完成，就不再处理下载进度变化的消息
        if (downloadCache.getType() == 30) {
            AppLogger.warn(TAG, "app has installed, do not handle download update msg!");
            return;
        }

        // The unique key doubles as the install status passed to updateContentDescription, so the
        // description becomes "tag,status…" only when the key matches one of the status strings.
        // Otherwise it becomes the item title.
        String title = downloadCache.getExtraUniqueKey();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
            updateContentDescription(downloadCache, title);
            AppLogger.debug(TAG, "setTitle: " + title);
        } else if (downloadAttr != null && !TextUtils.isEmpty(downloadAttr.getTitle())) {
            setTitle(downloadAttr.getTitle().toString());
            AppLogger.debug(TAG, "setTitle: " + downloadAttr.getTitle());
        }
        super.onProgressUpdate(downloadCache, downloadAttr);
    }

    @Override
    public boolean updateInfoBinding(ItemInfo info, ItemAttribute compareTo) {
        // A full rebind: the icon is loaded rather than supplied, and matchPackage is false, so
        // the attribute and activation flag are always reapplied.
        return updateIcon(info, compareTo, false, null);
    }
}
