/*
 * Keeps the launcher's icon style, shape and size in step with a bound remote service. The single
 * instance first reads all three values from system settings; once bound, the connection links a
 * death watcher and registers a callback object. Remote layout changes hop to the main thread and
 * pass through updateIconSettings, which maps raw values through lookup tables and calls at most
 * one of the style, shape or size handlers. Each handler either marks a refresh pending while the
 * icon animation is stopped, or reports the change, rechecks the current screen and redraws icons.
 * enablePelsaLia and disablePelsaLia switch the remote effect.
 */
package app.pelsalia;

import app.workspace.VirtualCellLayoutPresenter;

import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import app.feature.LauncherEnvironment;

import launcher.layout.LauncherDimens;

import app.anim2.FancyDrawableManager;

import app.thread.HeavyWorkExecutor;

import app.pelsalia.ipc.IPelsaLia;
import app.pelsalia.ipc.IPelsaLiaCallback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;

import app.report.VCodeDataReporter;

import java.util.HashMap;
import java.util.Map;

public class PelsaLiaManager {
    /**
     * Refreshed only by reportIconChange from the current screen's presenter; it keeps its old
     * value when no launcher, workspace or screen exists, and starts false.
     */
    public boolean isCellInWorkspace;
    /**
     * Current values are mapped through the lookup tables in updateIconSettings, or read raw from
     * settings at construction; the last* fields hold the mapped previous values, with -1 meaning
     * not found or never set.
     */
    public int iconStyle = 2;
    public int lastIconStyle = -1;
    public int defaultCount = 5;
    public int iconSize = 0;
    public int lastIconSize = -1;
    public int iconShape = 1;
    public int lastIconShape = -1;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile PelsaLiaManager sInstance;
    /**
     * Written from three places: the remote visibility callback, and the outcomes of
     * enablePelsaLia and disablePelsaLia.
     */
    public boolean pelsaLiaEnabled = false;
    /**
     * Null until the connection delivers a binder, and reset to null on disconnect, binder death
     * or a failed setup.
     */
    public IPelsaLia pelsaLiaService = null;
    public boolean isBindingInProgress = false;
    public boolean isRegistered = false;
    public static boolean sShowDoubleDesktopEntrance;
    public Toast toast;
    /**
     * Static and set by the change handlers: true when a change arrived while the icon animation
     * was stopped, false once one is applied.
     */
    public static boolean sPendingRefresh;
    public ServiceConnection serviceConnection;
    public IBinder.DeathRecipient deathRecipient;
    public IPelsaLiaCallback pelsaLiaCallback;

    public PelsaLiaManager() {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                AppLogger.debug("LauncherPelsaLiaManager", "onServiceConnected");
                PelsaLiaManager.this.pelsaLiaService = IPelsaLia.PelsaLiaStub.asInterface(binder);
                if (PelsaLiaManager.this.pelsaLiaService != null) {
                    // Linking the death watcher and registering the callback both cross the
                    // process boundary; if either throws, the binding is dropped, but only when a
                    // launcher activity exists to unbind from, otherwise the proxy is kept.
                    try {
                        binder.linkToDeath(PelsaLiaManager.this.deathRecipient, 0);
                        PelsaLiaManager.this.pelsaLiaService.setCallback(PelsaLiaManager.this.pelsaLiaCallback);
                    } catch (RemoteException e) {
                        AppLogger.debug("LauncherPelsaLiaManager", e.toString());
                        if (VirtualSystemLauncher.getInstance() != null) {
                            VirtualSystemLauncher.getInstance().unbindService(PelsaLiaManager.this.serviceConnection);
                            PelsaLiaManager.this.pelsaLiaService = null;
                        }
                    }
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AppLogger.debug("LauncherPelsaLiaManager", "onServiceDisconnected");
                PelsaLiaManager.this.pelsaLiaService = null;
            }
        };
        this.deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug("LauncherPelsaLiaManager", "binderDied");
                }

                VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher != null && launcher.getHandler() != null) {
                    // binderDied runs on a binder thread; the field is cleared on the launcher's
                    // handler, and stays set if no launcher or handler is available.
                    launcher.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            PelsaLiaManager.this.pelsaLiaService = null;
                        }
                    });
                }

            }
        };
        this.pelsaLiaCallback = new IPelsaLiaCallback.PelsaLiaCallbackStub() {
            @Override
            public void onSizeChanged(int value, int lastValue) {
                AppLogger.debug("LauncherPelsaLiaManager", "onItemIconTitleChange");
            }

            @Override
            public void onPositionChanged(int position, int lastPosition) {
                AppLogger.info("LauncherPelsaLiaManager", "onSimpleColorChange position:" + position + ",lastPosition:" + lastPosition);
                // Hands off to refreshDesktopIconColor, which bounces through the heavy-work
                // handler to the launcher handler before redrawing.
                PelsaLiaManager.this.refreshDesktopIconColor(position, lastPosition);
            }

            @Override
            public void onEvent(String command, Bundle extras) {
                AppLogger.info("LauncherPelsaLiaManager", "onCommandPelsaLiaToLauncher command:" + command);
                if (extras != null) {
                    AppLogger.info("LauncherPelsaLiaManager", "onCommandPelsaLiaToLauncher action:" + extras.getString("key"));
                }

            }

            @Override
            public void onStart() {
                AppLogger.info("LauncherPelsaLiaManager", "onPelsaLiaInitCompleted");
            }

            @Override
            public void onEnabledChanged(boolean changeDesktop) {
                AppLogger.debug("LauncherPelsaLiaManager", "switch desktop success, changeDesktop:" + changeDesktop);
            }

            @Override
            public void onLayoutChanged(int style, int shape, int size, int exquisiteStyle, int oldStyle, int oldShape, int oldSize, int oldExquisiteStyle) {
                AppLogger.info("LauncherPelsaLiaManager", "onIconChange style:" + style + ",shape:" + shape + ",size:" + size + ", exquisiteStyle:" + exquisiteStyle + ",oldStyle:" + oldStyle + ",oldShape:" + oldShape + ",oldSize:" + oldSize + ", oldExquisiteStyle:" + oldExquisiteStyle);
                // Callback methods run on binder threads, so the icon fields and redraws are
                // touched only after posting to the main looper; the exquisite-style values are
                // logged but not passed on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PelsaLiaManager.this.updateIconSettings(style, shape, size, oldStyle, oldShape, oldSize);
                    }
                });
            }

            @Override
            public void onRectChanged(int style, int shape, int size, int lastStyle, int lastShape, int lastSize) {
                AppLogger.debug("LauncherPelsaLiaManager", "onThemeForIconChange");
            }

            @Override
            public void onVisibilityChanged(boolean enabled) {
                // Unlike onLayoutChanged, this writes the field directly on the calling binder
                // thread.
                PelsaLiaManager.this.pelsaLiaEnabled = enabled;
            }
        };
        // Each loader keeps the field initializer value if the settings read throws, and the
        // defaults passed match those initializers.
        this.loadIconStyle();
        this.loadIconSize();
        this.loadIconShape();
        // Static flag recomputed whenever an instance is built; enablePelsaLia sends it to the
        // service.
        sShowDoubleDesktopEntrance = !Utilities2.isFirstRom13Project();
    }

    public static PelsaLiaManager getInstance() {
        // Double-checked locking: the unlocked check skips the monitor once built, and the locked
        // check stops two threads creating separate instances.
        if (sInstance == null) {
            synchronized(PelsaLiaManager.class) {
                if (sInstance == null) {
                    sInstance = new PelsaLiaManager();
                }
            }
        }

        return sInstance;
    }

    public void updateIconSettings(int style, int shape, int size, int lastStyle, int lastShape, int lastSize) {
        Integer value;
        // Each table is skipped when null or empty, leaving that pair of fields unchanged from
        // before.
        HashMap styleCodes = LauncherComponents.getAppFeatureCodes();
        int lastValue;
        if (styleCodes != null && !styleCodes.isEmpty()) {
            byte defaultStyle = 2;
            // Style and shape are joined as decimal strings, so style 1 with shape 2 looks up key
            // "12"; a miss sets the style to 2, and a miss for the previous pair sets
            // lastIconStyle to -1.
            Integer styleValue = (Integer)styleCodes.get(String.valueOf(style) + String.valueOf(shape));
            this.iconStyle = styleValue != null ? styleValue : defaultStyle;
            value = (Integer)styleCodes.get(String.valueOf(lastStyle) + String.valueOf(lastShape));
            if (value == null) {
                lastValue = -1;
            } else {
                lastValue = value;
            }

            this.lastIconStyle = lastValue;
        }

        HashMap sizeCodes = LauncherComponents.getDockPositionCodes();
        byte defaultValue;
        if (sizeCodes != null && !sizeCodes.isEmpty()) {
            defaultValue = 0;
            // Size alone is the key; a miss gives 0 for the current size and -1 for the previous
            // one.
            value = (Integer)sizeCodes.get(String.valueOf(size));
            this.iconSize = value != null ? value : defaultValue;
            Integer lastSizeValue = (Integer)sizeCodes.get(String.valueOf(lastSize));
            if (lastSizeValue == null) {
                lastValue = -1;
            } else {
                lastValue = lastSizeValue;
            }

            this.lastIconSize = lastValue;
        }

        HashMap shapeCodes = LauncherComponents.getDockPositionHeytapCodes();
        if (shapeCodes != null && !shapeCodes.isEmpty()) {
            defaultValue = 1;
            // A shape miss gives 1, and a miss for the previous shape gives -1.
            Integer shapeValue = (Integer)shapeCodes.get(String.valueOf(shape));
            this.iconShape = shapeValue != null ? shapeValue : defaultValue;
            Integer lastShapeValue = (Integer)shapeCodes.get(String.valueOf(lastShape));
            if (lastShapeValue == null) {
                lastValue = -1;
            } else {
                lastValue = lastShapeValue;
            }

            this.lastIconShape = lastValue;
        }

        AppLogger.info("LauncherPelsaLiaManager", "mIconStyleValue:" + this.iconStyle + ",mLastIconStyleValue:" + this.lastIconStyle + ",mLastIconSizeValue:" + this.lastIconSize + ",mIconSizeValue:" + this.iconSize + ",mLastIconShapeValue:" + this.lastIconShape + ",mIconShapeValue:" + this.iconShape);
        // Only one change is applied, style first, then shape, then size.
        if (this.lastIconStyle != this.iconStyle) {
            this.onIconStyleChanged(this.iconStyle);
        } else if (this.lastIconShape != this.iconShape) {
            this.onIconShapeChanged(this.iconShape);
        } else if (this.lastIconSize != this.iconSize) {
            this.onIconSizeChanged(this.iconSize);
        }

    }

    public void enablePelsaLia() {
        this.logBindState();

        try {
            AppLogger.info("LauncherPelsaLiaManager", "mShowDoubleDestopChanegEntrance:" + sShowDoubleDesktopEntrance);
            // With no bound service this call throws; the catch logs it and the flag ends false,
            // the same as any remote failure.
            this.pelsaLiaService.setEffect(sShowDoubleDesktopEntrance, 0);
            this.pelsaLiaEnabled = true;
        } catch (Exception e) {
            AppLogger.errorWithThrowable("LauncherPelsaLiaManager", "open exception:", e);
            this.pelsaLiaEnabled = false;
        }

    }

    public final void reportIconChange() {
        Map<String, String> params = new HashMap<>();
        String value;
        // Only styles 1 and 2 are reported; any other style leaves icon_type out of the event.
        if (this.iconStyle == 1) {
            value = String.valueOf(1);
            params.put("icon_type", value);
        } else if (this.iconStyle == 2) {
            value = String.valueOf(2);
            params.put("icon_type", value);
        }

        // Size values are swapped for the report: 2 is sent as "1" and 1 as "2"; size 0 or any
        // other value sends no icon_size.
        if (this.iconSize == 2) {
            value = String.valueOf(1);
            params.put("icon_size", value);
        } else if (this.iconSize == 1) {
            value = String.valueOf(2);
            params.put("icon_size", value);
        }

        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).reportEvent("018|009|101|097", false, params);
        // These three resets run on every report, whether or not the current screen has content.
        IconManager.getInstance().setExploreSimpleHotseatIconRedrawManager(null);
        IconManager.getInstance().setExploreExquisiteHotseatIconRedrawManager(null);
        IconManager.getInstance().releaseIcons();
        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemWorkspace workspace = VirtualSystemLauncher.getInstance().getWorkspace();
            if (workspace != null) {
                CellLayout currentScreen = workspace.getCurrentScreen();
                if (currentScreen != null) {
                    // The cast assumes the current screen's presenter is a
                    // VirtualCellLayoutPresenter; the result is what the change handlers test
                    // right after calling this method.
                    this.isCellInWorkspace = ((VirtualCellLayoutPresenter)currentScreen.getPresenter()).hasWidgetsOrActivities();
                }
            }
        }

        // With no launcher, workspace or screen, the previous value decides whether the toast
        // shows.
        if (!this.isCellInWorkspace) {
            this.showNoPreviewToast();
        }

    }

    public int getIconDimension(boolean useAppResources, TextView view) {
        // The result is 0 without a launcher instance, or when launcher resources are wanted and
        // view is null; view is only tested for null.
        int gridType = LauncherDimens.getGridType();
        boolean isPhonePad = LauncherEnvironment.getInstance().isPhonePad();
        int dimension;
        if (VirtualSystemLauncher.getInstance() != null) {
            Resources resources;
            int dimenId;
            // App resources choose between two dimensions by the phone-pad flag; launcher
            // resources choose by grid type, with type 4 taking its own dimension.
            if (useAppResources) {
                resources = LauncherApplication.getInstance().getResources();
                if (isPhonePad) {
                    dimenId = R.dimen.dimen_id_2;
                } else {
                    dimenId = R.dimen.dimen_id;
                }

                dimension = resources.getDimensionPixelSize(dimenId);
            } else if (view != null) {
                if (gridType == 4) {
                    dimension = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.pelsa_lia_manager_dimension);
                } else {
                    dimension = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_id);
                }
            } else {
                dimension = 0;
            }
        } else {
            dimension = 0;
        }

        return dimension;
    }

    public void refreshDesktopIconColor(int position, int lastPosition) {
        // Two hops: first onto the heavy-work handler's thread, then onto the launcher's handler
        // where the drawables are updated; the second hop is skipped without a launcher or
        // handler.
        HeavyWorkExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getHandler() != null) {
                    VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the pending style flag before asking for a theme-switch redraw,
                            // then logs through notifyIconRadiusChanged.
                            FancyDrawableManager.getInstance().setPendingStyleUpdate(true);
                            AppLogger.infoTagged("LauncherPelsaLiaManager", LauncherComponents.CARD_KEY, "simpleColorChange:updateDesktopIcon");
                            FancyDrawableManager.getInstance().updateDesktopIconByType(LauncherApplication.getInstance(), FancyDrawableManager.TYPE_THEME_SWITCH);
                            PelsaLiaManager.this.notifyIconRadiusChanged(true, "simpleColorChange");
                        }
                    });
                }

            }
        });
    }

    public void logBindState() {
        AppLogger.debug("LauncherPelsaLiaManager", "checkBindService mPelsaLia is null " + (this.pelsaLiaService == null));
    }

    public void disablePelsaLia() {
        this.logBindState();

        try {
            // A failure, including a missing service, leaves the flag true, the reverse of
            // enablePelsaLia's failure handling.
            this.pelsaLiaService.release();
            this.pelsaLiaEnabled = false;
        } catch (Exception e) {
            AppLogger.errorWithThrowable("LauncherPelsaLiaManager", "close exception:", e);
            this.pelsaLiaEnabled = true;
        }

    }

    public int getStyleOne() {
        return 1;
    }

    /** The icon size in force; the icons are masked and scaled by it, and a pending size change replays it. */
    public int getDefaultSizeOption() {
        return this.iconSize;
    }

    public int getStyleTwo() {
        return 2;
    }

    public int getLastIconShape() {
        return this.lastIconShape;
    }

    public int getLastIconSize() {
        return this.lastIconSize;
    }

    public int getLastIconStyle() {
        return this.lastIconStyle;
    }

    public void loadIconShape() {
        try {
            // Reads the raw stored value; unlike updateIconSettings, nothing is mapped through the
            // lookup tables here.
            this.iconShape = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), "explore_theme_icons_radius_style", 1);
        } catch (Exception e) {
            AppLogger.warn("LauncherPelsaLiaManager", "iconRadiusType exception.");
        }

    }

    public void loadIconSize() {
        try {
            this.iconSize = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), "deform_icons_size_explore", 0);
        } catch (Exception e) {
            AppLogger.warn("LauncherPelsaLiaManager", "iconSize exception.");
        }

    }

    public void loadIconStyle() {
        try {
            this.iconStyle = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), "theme_icons_style_explore", 2);
        } catch (Exception e) {
            AppLogger.warn("LauncherPelsaLiaManager", "iconStyle exception.");
        }

    }

    public boolean isPendingRefresh() {
        return sPendingRefresh;
    }

    public boolean isExquisiteStyle() {
        // Styles 3, 4 and 6 count as exquisite; this compares the mapped value if
        // updateIconSettings last found a style table, or the raw settings value otherwise.
        return this.iconStyle == 3 || this.iconStyle == 4 || this.iconStyle == 6;
    }

    public boolean isPelsaLiaEnabled() {
        return this.pelsaLiaEnabled;
    }

    public final void showNoPreviewToast() {
        // Cancels an earlier toast first so repeated reports show one toast instead of queueing
        // several.
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }

        // Duration 0 is Toast.LENGTH_SHORT and gravity 80 is Gravity.BOTTOM.
        this.toast = Toast.makeText(LauncherApplication.getInstance(), "该屏无可预览图标", 0);
        WindowManager windowManager = (WindowManager)LauncherApplication.getInstance().getSystemService("window");
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // The offset from the bottom is 15/48 of the display height in integer pixels: a 2400 px
        // tall display gives 2400 * 15 / 48 = 750 px.
        this.toast.setGravity(80, 0, size.y * 15 / 48);
        this.toast.show();
    }

    public void notifyIconRadiusChanged(boolean changed, String caller) {
        AppLogger.debug("LauncherPelsaLiaManager", "notifyChangeIconRaduis caller:" + caller);
    }

    public void onIconSizeChanged(int size) {
        this.iconSize = size;
        // While the animation is stopped the change is only remembered for a later refresh.
        if (FancyDrawableManager.getInstance().isAnimStopped()) {
            sPendingRefresh = true;
        } else {
            sPendingRefresh = false;
            // Calls reportIconChange before the screen check because it refreshes
            // isCellInWorkspace, which decides whether icons are redrawn and
            // notifyIconRadiusChanged is called.
            FancyDrawableManager.getInstance().updateAnimState(true, false, false, true);
            this.reportIconChange();
            if (this.isCellInWorkspace) {
                FancyDrawableManager.getInstance().setPendingStyleUpdate(true);
                AppLogger.infoTagged("LauncherPelsaLiaManager", LauncherComponents.CARD_KEY, "onChange:updateDesktopIcon");
                // The size path redraws with TYPE_ICON_SIZE, while the shape and style paths use
                // TYPE_STYLE_CHANGE.
                FancyDrawableManager.getInstance().updateDesktopIcon(LauncherApplication.getInstance(), FancyDrawableManager.TYPE_ICON_SIZE, 1, 0);
                this.notifyIconRadiusChanged(true, "notifyLauncherAppWidgetHostChanged");
            }
        }

    }

    public void onIconShapeChanged(int shape) {
        boolean animStopped = FancyDrawableManager.getInstance().isAnimStopped();
        this.iconShape = shape;
        if (animStopped) {
            sPendingRefresh = true;
        } else {
            sPendingRefresh = false;
            FancyDrawableManager.getInstance().updateAnimState(true, false, false, true);
            this.reportIconChange();
            // Unlike the size and style handlers, a shape change never calls
            // notifyIconRadiusChanged.
            if (this.isCellInWorkspace) {
                FancyDrawableManager.getInstance().setPendingStyleUpdate(true);
                AppLogger.infoTagged("LauncherPelsaLiaManager", LauncherComponents.CARD_KEY, "onChange:updateDesktopIcon");
                FancyDrawableManager.getInstance().updateDesktopIconByType(LauncherApplication.getInstance(), FancyDrawableManager.TYPE_STYLE_CHANGE);
            }
        }

    }

    public void onIconStyleChanged(int style) {
        this.iconStyle = style;
        if (FancyDrawableManager.getInstance().isAnimStopped()) {
            sPendingRefresh = true;
        } else {
            sPendingRefresh = false;
            // Passes a different flag pattern to updateAnimState than the shape and size paths;
            // what the flags mean is decided inside FancyDrawableManager.
            FancyDrawableManager.getInstance().updateAnimState(true, true, false, false);
            this.reportIconChange();
            if (this.isCellInWorkspace) {
                FancyDrawableManager.getInstance().setPendingStyleUpdate(true);
                AppLogger.infoTagged("LauncherPelsaLiaManager", LauncherComponents.CARD_KEY, "onChange:updateDesktopIcon");
                FancyDrawableManager.getInstance().updateDesktopIconByType(LauncherApplication.getInstance(), FancyDrawableManager.TYPE_STYLE_CHANGE);
                this.notifyIconRadiusChanged(true, "onChange");
            }
        }

    }
}
