package app.anim3;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.util.SpProxy;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.settings.SettingsObserver;
import app.thread.HeavyWorkExecutor;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import items.ItemBase;
import items.SeparatorItem;

/**
 * Central controller for the animation played when the launcher is entered after unlocking.
 *
 * WHAT THIS CLASS DOES:
 * It reads the animation type from the system settings, holds the matching animation,
 * starts and resets it, and tracks keyguard and related state.
 *
 * KEY PATTERNS:
 *
 * 1. Lazy singleton with double-checked locking (getInstance).
 *    The first caller creates the instance; subsequent callers get the same one.
 *    The synchronized block prevents two threads from both creating an instance.
 *
 * 2. HeavyWorkExecutor.runOrPost — reading the setting off the calling thread,
 *    then posting the next step back to the launcher's Handler.
 *
 * 3. Strategy pattern via UnlockAnim interface.
 *    The controller holds whichever animation matches the current type and delegates
 *    start/reset to it without caring about the specific type.
 *
 * 4. Notifying the rest of the launcher (notifyUnlockAnimChanged) when the running
 *    state of the animation changes.
 */
public class FlyInController {
    /**
     * Holds the single shared controller; getInstance creates it on first use, and every other
     * class reads state through it.
     */
    public static volatile FlyInController instance;

    /**
     * Stays null until doUnLockAnimBySettings creates it lazily or setCurrentUnLockAnim replaces
     * it, so every caller checks for null first.
     */
    public UnlockAnim currentAnim = null;

    /**
     * -1 means the type has not been read yet and 0 means the animation is disabled (see
     * isAnimDisabled). Every other value goes straight to LayerAnimFactory.
     */
    public int currentAnimType = -1;

    /**
     * This is the keyguard state that drives the view refresh. It is separate from
     * systemKeyguardLocked, which only gates resetUnLockAnim.
     */
    public boolean keyguardLocked = false;

    /**
     * Written only by setKeyguardLockedForAnim. While true, resetUnLockAnim returns without
     * resetting anything.
     */
    public boolean systemKeyguardLocked = false;

    /**
     * This flag only counts while an animation type other than 0 is set (see
     * isTransparentDragActive).
     */
    public boolean transparentDragLayer = false;

    // volatile: reads always see the latest write from any thread.
    public volatile boolean flyOutRunning = false;

    public volatile boolean flyInStarted = false;

    public volatile boolean powerSaveMode = false;

    public volatile boolean unlockAnimEnabled = true;

    /**
     * Change this only through setUnlockAnimRunning, so that every real transition sends exactly
     * one chain event.
     */
    public boolean unlockAnimRunning = false;

    /**
     * resetFlyInLayerAnim clears this before resetting, so one pending flag produces at most one
     * reset.
     */
    public boolean flyInLayerPending = false;

    public static boolean forceEnabled;

    /**
     * Takes the type from SettingsObserver first. When that is still -1, the system setting is
     * read in the background instead.
     */
    public FlyInController() {
        currentAnimType = SettingsObserver.getInstance().getCurrentUnlockAnimType();

        AppLogger.debug("Launcher.UnLockAnimManager", "UnLockAnimationUtils anim : " + currentAnimType);

        if (currentAnimType == -1) {
            // -1 means the type is not known yet — read it from the settings asynchronously.
            HeavyWorkExecutor.runOrPost(new Runnable() {
                @Override
                public void run() {
                    loadAnimFromSettings();
                }
            });
        }

    }

    public static FlyInController getInstance() {
        // Double-checked locking:
        //   First check (no lock): fast path for every call after init — just a read.
        //   Lock: only acquired by the first caller.
        //   Second check (inside lock): the first caller may have been blocked waiting for
        //     the lock; by the time it enters, the instance already exists, so we skip
        //     the second allocation.
        if (instance == null) {
            synchronized (FlyInController.class) {
                if (instance == null) {
                    instance = new FlyInController();
                }
            }
        }
        return instance;
    }

    public static boolean getForceEnabled() {
        return forceEnabled;
    }

    public void setKeyguardLocked(boolean keyguardLocked) {
        this.keyguardLocked = keyguardLocked;
        AppLogger.debug("Launcher.UnLockAnimManager", "setKeyguardLocked mIsKeyguardLocked = " + this.keyguardLocked);
    }

    public int getCurrentAnimType() {
        return currentAnimType;
    }

    public boolean getSystemKeyguardLocked() {
        return systemKeyguardLocked;
    }

    public boolean getKeyguardLocked() {
        return keyguardLocked;
    }

    /**
     * Locked means the current animation is told about the keyguard. Unlocked means a reset that
     * must pass all the launcher-state checks.
     */
    public void refreshKeyguardLockedViewState() {
        AppLogger.debug("Launcher.UnLockAnimManager", "setKeyguardLockedViewState mCurrentUnLockAnim = " + currentAnimType);
        if (VirtualSystemLauncher.getLauncher() == null) {
            return;
        }
        AppLogger.debug("Launcher.UnLockAnimManager", "setKeyguardLockedViewState keyguardLocked = " + getKeyguardLocked()
                + ",  currentAnimation = " + currentAnim);
        if (getKeyguardLocked()) {
            if (currentAnim != null) {
                currentAnim.onKeyguardLocked();
            }
        } else {
            // With false, the immediate reset path in resetUnLockAnim is skipped, so the state
            // checks decide whether to reset.
            resetUnLockAnim(false);
        }
    }

    public void setFlyOutRunning(boolean running) {
        flyOutRunning = running;
    }

    public void setFlyInStarted(boolean started) {
        this.flyInStarted = started;
    }

    public boolean getFlyOutRunning() {
        return flyOutRunning;
    }

    public boolean getFlyInStarted() {
        return flyInStarted;
    }

    public void setPowerSaveMode(boolean saveMode) {
        AppLogger.debug("Launcher.UnLockAnimManager", "setPowerSaveMode: saveMode = " + saveMode);
        this.powerSaveMode = saveMode;
    }

    public void setTransparentDragLayer(boolean isTransparent) {
        AppLogger.debug("Launcher.UnLockAnimManager", "setTransparentDragLayer: transparent = " + isTransparent);
        this.transparentDragLayer = isTransparent;
    }

    /**
     * Type 0 means no animation, so transparency is never reported then, even when the flag is
     * set.
     */
    public boolean isTransparentDragActive() {
        return transparentDragLayer && getCurrentAnimType() != 0;
    }

    public void placeholder() {
    }

    public void enableUnlockAnimSupport() {
        SpProxy.setChangedUnlockAnim(true);
    }

    public void setUnlockAnimEnabled(boolean enabled) {
        this.unlockAnimEnabled = enabled;
    }

    public boolean getUnlockAnimEnabled() {
        return unlockAnimEnabled;
    }

    /**
     * Repeated calls with the same value send no event, so listeners only hear about real start
     * and stop edges.
     */
    public void setUnlockAnimRunning(boolean isRunning) {
        if (unlockAnimRunning != isRunning) {
            unlockAnimRunning = isRunning;
            notifyUnlockAnimChanged();
        }
    }

    public boolean getUnlockAnimRunning() {
        return unlockAnimRunning;
    }

    public final void notifyUnlockAnimChanged() {
        AppLogger.debug("Launcher.UnLockAnimManager", "notifyUnlockAnimChanged mIsUnlockAnimRunning:" + unlockAnimRunning
                + ",mCurrentUnLockAnim:" + currentAnimType);
        // Send the "unlock animation state changed" event through the chain of responsibility.
        ItemBase item = new SeparatorItem(58, ItemBase.ItemType.OVERFLOW);
        item.setTitle("setUnlockAnimRunning");
        ResponsibilityChainManager.getInstance().sendRequest(item);
    }

    /**
     * Returns workspace cells, hotseat cells and the overlay to their resting look after an
     * animation. Pages with no container or an empty grid are skipped.
     */
    public void resetAllIcons() {
        AppLogger.debug("Launcher.UnLockAnimManager", "resetAllIcon");
        if (VirtualSystemLauncher.getLauncher() == null) {
            AppLogger.debug("Launcher.UnLockAnimManager", "resetAnim VirtualSystemLauncher.getLauncher() == null");
            return;
        }

        ViewGroup workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
        if (workspace == null) {
            AppLogger.debug("Launcher.UnLockAnimManager", "resetAnim workspace == null");
            return;
        }

        // First loop: iterate through every page of the workspace.
        // Workspace is made up of "CellLayout" pages — each page is a screen full of icons.
        for (int i = 0; i < workspace.getChildCount(); ++i) {
            // This cast assumes every workspace child is a CellLayout. Any other child type throws
            // ClassCastException.
            CellLayout page = (CellLayout) workspace.getChildAt(i);
            if (page == null) {
                continue;
            }

            ShortcutAndWidgetContainer container = page.getShortcutsAndWidgets();
            if (container == null) {
                continue;
            }

            int columns = page.getCellCountX();
            int rows = page.getCellCountY();
            if (columns <= 0 || rows <= 0) {
                continue;
            }

            // Second loop: iterate through every grid cell on this page.
            // getChildAtCellPosition finds the view at a specific (column, row) — think of
            // it as looking up a cell in a 2D array.
            for (int row = 0; row < rows; ++row) {
                for (int col = 0; col < columns; ++col) {
                    // Cells are visited by grid position. Writing the same alpha and scale to a
                    // view more than once has no extra effect.
                    View child = container.getChildAtCellPosition(col, row);
                    if (child != null) {
                        // Restore full opacity
                        child.setAlpha(1.0f);
                        // With scaling on, the resting scale is below 1, so a reset to 1.0f would
                        // leave items oversized.
                        if (VirtualSystemLauncher.getLauncher() != null &&
                                VirtualSystemLauncher.getLauncher().isScaleEnabled()) {
                            // Widgets use a smaller scale (0.6f) than other items (0.7f).
                            float scale = (child instanceof LauncherAppWidgetHostView) ? 0.6f : 0.7f;
                            child.setScaleX(scale);
                            child.setScaleY(scale);
                        } else {
                            child.setScaleX(1.0f);
                            child.setScaleY(1.0f);
                        }
                    }
                }
            }
        }

        // Also reset the hotseat.
        VirtualSystemHotseat hotseat = VirtualSystemLauncher.getLauncher().getHotseat();
        if (hotseat != null) {
            hotseat.setAlpha(1.0f);

            ShortcutAndWidgetContainer hotseatContainer = hotseat.getContent().getShortcutAndWidgetContainer();
            int hotseatCols = hotseat.getContent().getCellCountX();
            int hotseatRows = hotseat.getContent().getCellCountY();

            for (int row = 0; row < hotseatRows; ++row) {
                for (int col = 0; col < hotseatCols; ++col) {
                    View child = hotseatContainer.getChildAtCellPosition(col, row);
                    if (child != null) {
                        child.setAlpha(1.0f);
                    }
                }
            }
        }

        // The overlay layout is only reset when not in the all-apps state.
        if (!VirtualSystemLauncher.getLauncher().isAllAppState()) {
            FrameLayout overlay = VirtualSystemLauncher.getLauncher().getOverlayLayout();
            if (overlay != null) {
                overlay.setAlpha(1.0f);
                overlay.setScaleX(1.0f);
                overlay.setScaleY(1.0f);
            }
        }
    }

    /**
     * With the type unknown, the setting is read on the worker first. If the launcher is gone by
     * then, the animation is silently dropped.
     */
    public void doUnLockAnim() {
        AppLogger.debug("Launcher.UnLockAnimManager", "doUnLockAnim mCurrentUnLockAnim = " + currentAnimType);
        if (currentAnimType == -1) {
            // Animation type not yet loaded — fetch it asynchronously, then post the
            // actual animation back to the launcher via Handler.post.
            HeavyWorkExecutor.runOrPost(new Runnable() {
                @Override
                public void run() {
                    loadAnimFromSettings();
                    AppLogger.debug("Launcher.UnLockAnimManager", "mCurrentUnLockAnim = " + currentAnimType);
                    if (VirtualSystemLauncher.getLauncher() != null) {
                        // handler.post ensures we are back on the launcher's thread before
                        // starting the animation (animations touch Views directly).
                        VirtualSystemLauncher.getLauncher().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                doUnLockAnimBySettings();
                            }
                        });
                    }
                }
            });
        } else {
            doUnLockAnimBySettings();
        }
    }

    /**
     * The running flag is set before startAnim, so the change event goes out before the animation
     * begins.
     */
    public final void doUnLockAnimBySettings() {
        AppLogger.debugWithCallers("Launcher.UnLockAnimManager", "doUnLockAnimBySettings mCurrentUnLockAnim = " + currentAnimType);
        // Lazy-create the animation implementation the first time it is needed.
        if (currentAnim == null) {
            // If reading the setting failed, the type can still be -1 here. A later type change
            // only takes effect through setCurrentUnLockAnim, which replaces this object.
            currentAnim = LayerAnimFactory.createLayerAnim(currentAnimType);
        }
        FlyInController.getInstance().setUnlockAnimRunning(true);
        currentAnim.startAnim();
    }

    /**
     * Resets are never done while any keyguard flag is locked, while on hiboard, or outside the
     * all-apps, workspace, drawer and preview states. The single exception is layoutSwitchToHome
     * with the keyguard unlocked.
     */
    public void resetUnLockAnim(boolean layoutSwitchToHome) {
        if (VirtualSystemLauncher.getLauncher() == null) {
            return;
        }

        // Switching to home with the keyguard unlocked resets immediately and bypasses the state
        // checks below.
        if (layoutSwitchToHome && currentAnim != null) {
            AppLogger.debug("Launcher.UnLockAnimManager", "resetUnLockAnim mIsKeyguardLocked : " + keyguardLocked);
            // While the keyguard is locked, fall through to the state checks below.
            if (!getKeyguardLocked()) {
                currentAnim.resetAnim();
                return;
            }
        }

        boolean systemLocked = FlyInController.getInstance().getSystemKeyguardLocked();
        AppLogger.debug("Launcher.UnLockAnimManager",
                "resetUnLockAnim anim : " + currentAnimType + ", systemKeyguardLocked() = "
                        + systemLocked);
        AppLogger.debug("Launcher.UnLockAnimManager",
                "resetUnLockAnim is workspace state: " + VirtualSystemLauncher.getLauncher().isWorkspaceState());
        AppLogger.debug("Launcher.UnLockAnimManager",
                "resetUnLockAnim is isAllAppState() = " + VirtualSystemLauncher.getLauncher().isAllAppState());

        // Returns when the system keyguard is locked, when the launcher is on hiboard, or when it
        // is in none of the four listed states.
        if (systemLocked || (!VirtualSystemLauncher.getLauncher().isAllAppState()
                && !VirtualSystemLauncher.getLauncher().isWorkspaceState()
                && !VirtualSystemLauncher.getLauncher().isDrawerOpen()
                && !VirtualSystemLauncher.getLauncher().isPreviewState())
                || VirtualSystemLauncher.getLauncher().isOnHiboard()) {
            return;
        }

        if (currentAnim != null) {
            AppLogger.debug("Launcher.UnLockAnimManager", "resetUnLockAnim mIsKeyguardLocked : " + keyguardLocked);
            if (getKeyguardLocked()) {
                return;
            }
            currentAnim.resetAnim();
        }
    }

    public void resetFlyInLayerAnim() {
        if (currentAnim != null && flyInLayerPending) {
            AppLogger.debug("Launcher.UnLockAnimManager", "flyInLayerByLayerAnimEnd mCurrentAnimation.resetAnim()");
            flyInLayerPending = false;
            currentAnim.resetAnim();
        }
    }

    /**
     * Load the saved animation type from Android's system settings.
     */
    public final void loadAnimFromSettings() {
        // Defaults to 0 when the setting is missing.
        try {
            currentAnimType = Settings.System.getInt(
                    LauncherApplication.getInstance().getContentResolver(),
                    "unlock_enter_launcher_animation",
                    0);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.UnLockAnimManager", "init exception e", e);
        }
    }

    /**
     * The flag is stored before the early returns, so later reads see the new value even when the
     * view refresh is skipped.
     */
    public void onKeyguardLockedChanged(boolean isLocked) {
        setKeyguardLocked(isLocked);
        if (VirtualSystemLauncher.getLauncher() == null) {
            AppLogger.debug("Launcher.UnLockAnimManager", "setIsKeyguardLocked launcher activity is null.");
            return;
        }

        if (VirtualSystemLauncher.getLauncher().isLayoutSwitching()) {
            AppLogger.debug("Launcher.UnLockAnimManager", "setIsKeyguardLocked state is layout switch, return.");
            return;
        }

        if (VirtualSystemLauncher.getLauncher().isOnHiboard()) {
            AppLogger.debug("Launcher.UnLockAnimManager", "setIsKeyguardLocked is on hiboard.");
            return;
        }

        AppLogger.debug("Launcher.UnLockAnimManager", "setIsKeyguardLocked isKeyguardLocked -= " + keyguardLocked);
        refreshKeyguardLockedViewState();
    }

    public void setKeyguardLockedForAnim(boolean locked) {
        AppLogger.debug("Launcher.UnLockAnimManager", "setIsKeyguardLockedForAnim locked=" + locked);

        if (locked) {
            VirtualSystemLauncher.getLauncher();
        }

        systemKeyguardLocked = locked;
    }

    /**
     * Below the minimum ROM, a type-0 animation is built but currentAnimType keeps its old value.
     * Otherwise both follow animType. The caller and version flag are only logged.
     */
    public void setCurrentUnLockAnim(int animType, String caller) {
        AppLogger.debug("Launcher.UnLockAnimManager",
                "setCurrentUnLockAnim currentUnLockAnim: " + animType + ", caller : " + caller);
        int resolvedType;
        if (!Utilities2.isRomAtLeastMin()) {
            resolvedType = 0;
        } else {
            boolean versionUpdated = LauncherEnvironment.getInstance().getDesktopConfigHelper().isUnlockFlyoutOneByOne();
            AppLogger.debug("Launcher.UnLockAnimManager", "setCurrentUnLockAnim isSupportFlyOutOneByOne : " + versionUpdated);
            AppLogger.debug("Launcher.UnLockAnimManager", "underPowerSaveMode = " + powerSaveMode);
            currentAnimType = animType;
            resolvedType = animType;
        }
        currentAnim = LayerAnimFactory.createLayerAnim(resolvedType);
        AppLogger.debug("Launcher.UnLockAnimManager", "setCurrentUnLockAnim mCurrentUnLockAnim = " + currentAnimType);
    }

    /**
     * Only 0 counts as disabled; a type that is still unread (-1) does not.
     */
    public boolean isAnimDisabled() {
        return currentAnimType == 0;
    }
}
