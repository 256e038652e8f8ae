/*
 * Caches the system navigation settings and keeps them current through content observers that the
 * constructor registers on the main looper. The cached settings are the navigation mode, quick app
 * switching, gesture slice order, control-centre position, bottom-left corner function,
 * interaction and vibrate flags, and the landscape positions. Touch-region questions are passed to
 * a NavigationTouchRegionHelper, which is told the mode on every read and every dispatch.
 * Registered NavigationModeChangeListener objects hear about mode changes, and also about changes
 * to the control-centre position or the corner function. Callers reach the single instance through
 * INSTANCE.
 */
package com.android.quickstep;

import app.launcher.util.Utilities2;

import gesture.GestureState;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.log2.AppLogger;

import com.android.launcher3.ResourceUtils;
import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.quickstep.doublegesture.DoubleGestureFeatureOption;
import com.android.quickstep.doubleswipe.DoubleSwipeHelper;
import com.android.quickstep.doubleswipe.VivoProcessObserverHelper;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SysUINavigationMode {

    private static final String TAG = "SysUINavigationMode";

    /**
     * These are the values of the "navigation_vibrate" secure setting. UNKNOWN is the default used
     * when the setting is absent, so only an explicit 0 counts as vibration off.
     */
    public static final int NAVIGATION_VIBRATE_SWITCH_OFF = 0;

    public static final int NAVIGATION_VIBRATE_SWITCH_ON = 1;

    public static final int NAVIGATION_VIBRATE_SWITCH_UNKNOWN = -1;

    /**
     * value is the integer stored in "navigation_gesture_on", and initNavigationGestureOn matches
     * the setting against it. hasGestures is true for both no-button modes.
     */
    public enum Mode {
        THREE_BUTTONS(false, 0),
        NO_BUTTON_THREE_SLICES(true, 1),
        NO_BUTTON_ONE_SLICES(true, 2);

        Mode(boolean hasGestures, int value) {
            this.hasGestures = hasGestures;
            this.value = value;
        }

        public final boolean hasGestures;

        public final int value;
    }

    /**
     * These are the results of getDownKeyIndex, ordered as the left, home and right touch areas.
     */
    public static final int KEY_INDEX_UNKNOWN = -1;

    public static final int KEY_INDEX_LEFT = 0;

    public static final int KEY_INDEX_MIDDLE = 1;

    public static final int KEY_INDEX_RIGHT = 2;

    public static final int SCREEN_EDGE_UNKNOWN = 0;

    public static final int SCREEN_EDGE_LEFT = 1;

    public static final int SCREEN_EDGE_RIGHT = 2;

    public static final int SCREEN_EDGE_TOP = 3;
    public static final int SCREEN_EDGE_BOTTOM = 4;

    /**
     * HOME_KEY_INDEX has the same value as KEY_INDEX_MIDDLE.
     */
    public static final int HOME_KEY_INDEX = 1;

    /**
     * The constructor runs on the first get(context), and later calls return that same instance.
     */
    public static MainThreadInitializedObject<SysUINavigationMode> INSTANCE =
            new MainThreadInitializedObject<>(SysUINavigationMode::new);

    private final Context mContext;

    /**
     * Available nav bar gesture keys, arranged in order.
     */
    private String mGestureKeyOrder = "recent;home_recent;back";
    /**
     * This is the split form of mGestureKeyOrder, and getConsumerTypeForPosition indexes into it.
     * setGestureSliceKeyOrder accepts only orders with the same number of entries, so positions 0
     * to 2 stay valid.
     */
    private List<String> mGestureKeyCodes = Arrays.asList("recent", "home_recent", "back");

    /**
     * Created in the constructor before initializeMode, so the first mode read is already passed
     * to it.
     */
    private NavigationTouchRegionHelper mNavigationTouchRegionHelper;

    /**
     * "false" means the control centre is an independent panel and "true" means it is on the
     * notification panel. Any other value, null included, makes both isControlCenterOn… checks
     * return false.
     */
    private String mControlCenterPosition = "false";

    /**
     * "side_app_lib" turns on the global drawer and "side_small_window" turns on the small window.
     * Any other value turns on neither.
     */
    private String mLeftBottomCornerFunc = "side_none";

    private boolean mIsNavigationVibrateOff;

    /**
     * Built with a main-looper handler, so onChange is posted to the main looper like the other
     * observers. Listeners are called only when the value differs from the cached one.
     */
    private ContentObserver mControlCenterPositionObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Unlike initControlCenterPosition, this path stores an absent setting as null rather
            // than "false".
            String newValue = Settings.System.getString(mContext.getContentResolver(), "systemui_upslide_merged_supported");
            if (!TextUtils.equals(newValue, mControlCenterPosition)) {
                mControlCenterPosition = newValue;
                for( NavigationModeChangeListener listener: mChangeListeners) {
                    listener.onNavigationBottomGestureChanged();
                }
            }
            LogUtils.i(TAG, "mControlCenterPositionObserver: mControlCenterPosition = " + mControlCenterPosition);
        }
    };

    public Mode getMode() {
        return mMode;
    }

    /**
     * onNavigationBottomGestureChanged fires when the control-centre position or the bottom-left
     * corner function actually changes value.
     */
    public interface NavigationModeChangeListener {
        /**
         * Called when the navigation mode changes
         */
        void onNavigationModeChanged(Mode newMode);

        void onNavigationBottomGestureChanged();
    }

    public static Mode getMode(Context context) {
        return INSTANCE.get(context).getMode();
    }

    /**
     * Dispatch iterates this list directly, so a listener should not add or remove listeners from
     * inside a callback.
     */
    private final List<NavigationModeChangeListener> mChangeListeners = new ArrayList<>();

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private volatile boolean mSupportQuickSwitch = false;

    private volatile boolean mInteractionOn = false;

    /**
     * 1 means right when in three-slice mode (see isLandscapeGesturePositionRight), and 2 means
     * vertical (see isLandscapeVerticalGesture).
     */
    private volatile int mLandscapeGesturePosition;

    private volatile int mLandscapeNavibarPosition;

    private volatile Mode mMode;

    /**
     * All settings are read before any observer is registered, so the getters are valid as soon as
     * construction returns. Every observer handler uses the main looper, so the callbacks run on
     * the main thread.
     */
    public SysUINavigationMode(Context context) {
        mContext = context;
        mNavigationTouchRegionHelper = new NavigationTouchRegionHelper(context, this);
        initializeMode();
        initInteractionState();
        updateNavigationVibrateState();
        // Listeners and touch bounds are refreshed only when the mode really changes. The bounds
        // are rebuilt from the current display rotation and real size, because the regions depend
        // on the mode.
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("navigation_gesture_on"), false,
                new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        Mode oldMode = mMode;
                        initNavigationGestureOn();
                        LogUtils.d(TAG, "NAVIGATION_GESTURE_ON oldMode = " + oldMode + ", mMode = " + mMode);
                        if (mMode != oldMode) {
                            dispatchModeChange();
                            final VivoDisplayHelper displayHelper = VivoDisplayHelper.get(mContext);
                            final Point rotatedDisplaySize = displayHelper.getRealSize();
                            final int displayRotation = displayHelper.getDisplayRotaion();
                            initTouchBounds(displayRotation, rotatedDisplaySize);
                        }
                    }
                });

        // initializeMode re-reads every cached setting, including the mode, but it does not call
        // dispatchModeChange. A mode change picked up here therefore reaches the helper but not
        // the listeners.
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("navigation_sliding_switch_app"), false,
                new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        initializeMode();
                        initQuickSwitchApp();
                    }
                });
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("real_landscape_gesture_position"), false,
                new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        initLandscapeGesturePosition();
                    }
                });
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("vivo_interaction_gesture_enabled"), false,
                new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        initInteractionState();
                    }
                });
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("navigation_gesture_slice_order"), false,
                new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        handleGestureOrderChanged();
                    }
                });
        // notifyForDescendants is true here, and the field observer compares the value before
        // notifying listeners.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("systemui_upslide_merged_supported"), true,
                mControlCenterPositionObserver);
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("navigation_gesture_left_bottom_corner_side"), false,
                new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        handleLeftBottomCornerFuncChanged();
                    }
                });
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("navigation_vibrate"), false,
                new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        updateNavigationVibrateState();
                    }
                });
    }

    /**
     * The touch helper is updated before the listeners, so a listener that queries touch regions
     * sees the new mode.
     */
    private void dispatchModeChange() {
        if (mNavigationTouchRegionHelper != null) {
            mNavigationTouchRegionHelper.onNavigationModeChanged(mMode);
        }
        for (NavigationModeChangeListener listener : mChangeListeners) {
            listener.onNavigationModeChanged(mMode);
        }
    }

    /**
     * Picks one of two consumer type values, depending on whether the control centre sits on its
     * own panel.
     */
    private int getControlConsumerType(){
        return isControlCenterOnIndependentPanel() ?
                32768:
                65536;
    }

    /**
     * If the setting is absent, order is null and setGestureSliceKeyOrder fails while splitting
     * it. It catches that failure and keeps the previous order.
     */
    private void handleGestureOrderChanged() {
        String order = Settings.Secure.getString(mContext.getContentResolver(), "navigation_gesture_slice_order");
        setGestureSliceKeyOrder(order);
        LogUtils.i(TAG, "handleGestureOrderChanged: gestureOrder = " + order);
    }

    private void handleLeftBottomCornerFuncChanged() {
        String gestureFlag = Settings.Secure.getString(mContext.getContentResolver(), "navigation_gesture_left_bottom_corner_side");
        // An absent or empty setting falls back to a default that depends on the ROM check.
        if(TextUtils.isEmpty(gestureFlag)){
            gestureFlag =  Utilities2.isFirstRom13Project() ? "side_small_window" : "side_app_lib";
        }
        // Listeners are notified only on a real change. During construction the list is still
        // empty, so nothing is dispatched.
        if (!TextUtils.equals(mLeftBottomCornerFunc, gestureFlag)) {
            mLeftBottomCornerFunc = gestureFlag;
            for(NavigationModeChangeListener listener: mChangeListeners) {
                listener.onNavigationBottomGestureChanged();
            }
        }
    }

    private void initControlCenterPosition() {
        mControlCenterPosition = Settings.System.getString(mContext.getContentResolver(), "systemui_upslide_merged_supported");
        // An absent setting becomes "false", which means the independent panel.
        if (TextUtils.isEmpty(mControlCenterPosition)) {
            mControlCenterPosition = "false";
        }
    }

    private void initInteractionState() {
        mInteractionOn = Settings.Secure.getInt(mContext.getContentResolver(), "vivo_interaction_gesture_enabled", 0) == 1;
        LogUtils.i(TAG, "initInteractionState: " + mInteractionOn);
    }

    private void initLandscapeGesturePosition() {
        mLandscapeGesturePosition = Settings.Secure.getInt(mContext.getContentResolver(), "real_landscape_gesture_position", 0);
    }

    private void initLandscapeNavibarPosition() {
        mLandscapeNavibarPosition = Settings.Secure.getInt(mContext.getContentResolver(), "nav_bar_landscape_position", 0);
    }

    private void initNavigationGestureOn() {
        // An absent setting reads as 0, which gives THREE_BUTTONS. An unknown integer matches
        // nothing and leaves mMode unchanged. On the first read mMode is still null, so the value
        // falls back to NO_BUTTON_ONE_SLICES. For example, 5 at construction gives
        // NO_BUTTON_ONE_SLICES, while 5 on a later read keeps the previous mode.
        final int modeInt = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_gesture_on", 0);
        LogUtils.i(TAG, "initializeMode: modeInt=" + modeInt);
        for (Mode mode : Mode.values()) {
            if (mode.value == modeInt) {
                mMode = mode;
            }
        }
        if (mMode == null) {
            mMode = Mode.NO_BUTTON_ONE_SLICES;
        }
        if (mNavigationTouchRegionHelper != null) {
            mNavigationTouchRegionHelper.onNavigationModeChanged(mMode);
        }
    }

    private void initQuickSwitchApp() {
        final boolean supportQuickSwitch = (Settings.Secure.getInt(mContext.getContentResolver(), "navigation_sliding_switch_app", 0) == 1);
        mSupportQuickSwitch = supportQuickSwitch;
        LogUtils.i(TAG, "initializeMode: supportQuickSwitch=" + supportQuickSwitch);
    }

    /**
     * The order sets the mode first, then quick switch, slice order, control centre and corner
     * function. Only the corner function can notify listeners.
     */
    private void initializeMode() {
        initNavigationGestureOn();
        initQuickSwitchApp();
        handleGestureOrderChanged();
        initControlCenterPosition();
        handleLeftBottomCornerFuncChanged();
        VivoProcessObserverHelper.getInstance();
    }

    /**
     * Returns the current mode so the caller can initialise itself without a separate getMode
     * call. Nothing checks for duplicates, so adding a listener twice gives two callbacks.
     */
    public Mode addModeChangeListener(NavigationModeChangeListener listener) {
        mChangeListeners.add(listener);
        return mMode;
    }

    /**
     * True if the touch point lies in either the left or the right assistant region.
     */
    public boolean canTriggerAssistantAction(MotionEvent event) {
        return mNavigationTouchRegionHelper
                .getAssistantLeftRegion().contains(event.getX(), event.getY())
                || mNavigationTouchRegionHelper
                .getAssistantRightRegion().contains(event.getX(), event.getY());
    }

    public boolean canTriggerBottomAction(MotionEvent event, boolean onLeftCorner) {
        return mNavigationTouchRegionHelper.isTouchInLeftArea(event, onLeftCorner) ||
                mNavigationTouchRegionHelper.isTouchInRightArea(event, onLeftCorner);
    }

    public boolean canTriggerGlobalDrawerAction(MotionEvent event) {
        return mNavigationTouchRegionHelper.isGlobalDrawerArea(event);
    }

    /**
     * Only three-button mode qualifies, and then only for touches in the navigation bar area or
     * the global drawer area.
     */
    public boolean canTriggerNavibarAction(MotionEvent event) {
        return isNavibarMode() &&
                (mNavigationTouchRegionHelper.isTouchInNavibarArea(event) ||
                        mNavigationTouchRegionHelper.isGlobalDrawerArea(event));
    }

    public boolean canTriggerSmallWindowAction(MotionEvent event) {
        return mNavigationTouchRegionHelper.isGlobalDrawerArea(event);
    }

    private MultiTouchRegion mMultiTouchRegion;

    public interface MultiTouchRegion {

        boolean canTriggerSwipeAction(MotionEvent ev);

        boolean shouldIgnoreSwipeAction(MotionEvent ev);
    }

    public void setMultiTouchRegion(MultiTouchRegion region) {
        mMultiTouchRegion = region;
    }

    /**
     * Checks run in priority order. A multi-touch region that accepts the event wins, then one
     * that asks to ignore it returns false, and otherwise the home area decides. Both region
     * checks apply only when the feature flag is on and a region has been set.
     */
    public boolean canTriggerSwipeAction(MotionEvent event, boolean onLeftCorner) {
        if (DoubleGestureFeatureOption.ENABLED && mMultiTouchRegion != null
                && mMultiTouchRegion.canTriggerSwipeAction(event)) {
            return true;
        }
        if (DoubleGestureFeatureOption.ENABLED && mMultiTouchRegion != null) {
            if (mMultiTouchRegion.shouldIgnoreSwipeAction(event)) {
                LogUtils.i(TAG, "DG.shouldIgnoreSwipeAction - ignore swipe action");
                return false;
            }
        }
        return mNavigationTouchRegionHelper.isTouchInHomeArea(event, onLeftCorner);
    }

    /**
     * position must be within the list size, or get throws. Names with no case, such as
     * "home_recent", keep the default of 1. With the default order, position 0 gives 2048,
     * position 1 gives 1 and position 2 gives 16384.
     */
    public int getConsumerTypeForPosition(int position) {
        String keyName = mGestureKeyCodes.get(position);
        int consumeType = 1;
        switch (keyName) {
            case "recent":
                consumeType = 2048;
                break;
            case "back":
                consumeType = 16384;
                break;
            case "control_center":
                consumeType = getControlConsumerType();
                break;
        }
        return consumeType;
    }

    /**
     * The checks run left, then home, then right, so the first area that contains the touch
     * decides.
     */
    public int getDownKeyIndex(MotionEvent event, boolean onLeftCorner) {
        if (mNavigationTouchRegionHelper.isTouchInLeftArea(event, onLeftCorner)) {
            return KEY_INDEX_LEFT;
        }
        if (mNavigationTouchRegionHelper.isTouchInHomeArea(event, onLeftCorner)) {
            return KEY_INDEX_MIDDLE;
        }
        if (mNavigationTouchRegionHelper.isTouchInRightArea(event, onLeftCorner)) {
            return KEY_INDEX_RIGHT;
        }
        return KEY_INDEX_UNKNOWN;
    }

    /**
     * Re-reads the setting on every call instead of relying only on the observer.
     */
    public int getLandscapeGesturePosition() {
        initLandscapeGesturePosition();
        return mLandscapeGesturePosition;
    }

    public int getLandscapeNavibarPosition() {
        initLandscapeNavibarPosition();
        return mLandscapeNavibarPosition;
    }

    public RectF getLeftTouchRegion() {
        return mNavigationTouchRegionHelper.getLeftTouchRegion();
    }

    public RectF getRightTouchRegion() {
        return mNavigationTouchRegionHelper.getRightTouchRegion();
    }

    public RectF getSwipeTouchRegion() {
        return mNavigationTouchRegionHelper.getSwipeTouchRegion();
    }

    public int getTouchScreenEdge() {
        return mNavigationTouchRegionHelper.getTouchScreenEdge();
    }

    /**
     * Recreates the helper if it is missing and then recomputes its bounds for the given rotation
     * and size.
     */
    public void initTouchBounds(int rotationAngle, Point size) {
        if (mNavigationTouchRegionHelper == null) {
            mNavigationTouchRegionHelper = new NavigationTouchRegionHelper(mContext, this);
        }
        mNavigationTouchRegionHelper.initTouchBounds(rotationAngle, size);
    }

    /**
     * Only the exact string "false" counts, so null or any other value returns false.
     */
    public boolean isControlCenterOnIndependentPanel() {
        LogUtils.i(TAG, "isControlCenterOnIndependentPanel " + mControlCenterPosition);
        return TextUtils.equals(mControlCenterPosition, "false");
    }

    public boolean isControlCenterOnNotificationPanel() {
        return TextUtils.equals(mControlCenterPosition, "true");
    }

    public boolean isDoubleSwipeTipShowing(){
        return DoubleSwipeHelper.getInstance(mContext).isDoubleSwipeTipShowing();
    }

    /**
     * Returns false for every mode value.
     */
    public boolean isGestureDisabled(int mode) {
        return false;
    }

    /**
     * @return true if mMode has nav bar gestures enabled.
     */
    public boolean isGestureMode() {
        return isOneSlicesGestureMode() || isThreeSlicesGestureMode();
    }

    public boolean isGlobalDrawerEnabled() {
        return "side_app_lib".equals(mLeftBottomCornerFunc);
    }

    /**
     * Only possible while the virtual launcher and its drag layer exist, and false otherwise. The
     * gesture counts when its start y lies below the layer height minus the bottom gesture size.
     * For example, a height of 2400 and a size of 60 need y > 2340.
     */
    public boolean isInGestureNavigationArea(GestureState info) {
        boolean navigatorArea = false;

        VirtualSystemLauncher systemLauncher = VirtualSystemLauncher.getInstance();
        FrameLayout virtualDragLayer;
        if (systemLauncher != null && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
            virtualDragLayer = VirtualSystemLauncher.getInstance().getDragLayer();

            int dragLayerWidth = virtualDragLayer.getWidth();
            int dragLayerHeight = virtualDragLayer.getHeight();
            GestureState.GesturePoint startPoint = info.getStartPoint();
            int navigationHeight = ResourceUtils.getVivoNavBarBottomGestureSize(VirtualSystemLauncher.getInstance());

            navigatorArea = startPoint.y > (dragLayerHeight - navigationHeight);
            AppLogger.debug(TAG, "isInGestureNavigationArea, dragLayerWidth " + dragLayerWidth
                    + "; dragLayHeight " + dragLayerHeight + "; startPos " + startPoint
                    + "; navigationHeight " + navigationHeight
                    + "; posY " + (dragLayerHeight - navigationHeight));
        }
        AppLogger.debug(TAG, "isInGestureNavigationArea, mSwipeTouchRegion "
                + mNavigationTouchRegionHelper.getSwipeTouchRegion()
                + "; gesture info " + info + "; " + navigatorArea);
        return navigatorArea;
    }

    public boolean isInteractionOn() {
        return mInteractionOn;
    }

    public boolean isLandscapeGesturePositionRight() {
        return mMode == Mode.NO_BUTTON_THREE_SLICES && mLandscapeGesturePosition == 1;
    }

    /**
     * True in one-slice mode whatever the position, and otherwise only when the landscape position
     * is 2.
     */
    public boolean isLandscapeVerticalGesture() {
        return mMode == Mode.NO_BUTTON_ONE_SLICES ||
                mLandscapeGesturePosition == 2;
    }

    /**
     * @return true if mMode has nav bar with three buttons.
     */
    public boolean isNavibarMode() {
        return mMode == Mode.THREE_BUTTONS;
    }

    public boolean isNavigationVibrateOff() {
        return mIsNavigationVibrateOff;
    }

    public boolean isOneSlicesGestureMode() {
        return mMode == Mode.NO_BUTTON_ONE_SLICES;
    }

    /**
     * Quick switching counts only in one-slice mode, even if the setting is on in another mode.
     */
    public boolean isSlideSwitchAppOn() {
        return isOneSlicesGestureMode() && mSupportQuickSwitch;
    }

    public boolean isSmallWindowEnabled() {
        return "side_small_window".equals(mLeftBottomCornerFunc);
    }

    public boolean isThreeSlicesGestureMode() {
        return mMode == Mode.NO_BUTTON_THREE_SLICES;
    }

    public boolean isTouchInLeftArea(MotionEvent event, boolean onLeftCorner) {
        return mNavigationTouchRegionHelper.isTouchInLeftArea(event, onLeftCorner);
    }

    public boolean isTouchInRightArea(MotionEvent event, boolean onLeftCorner) {
        return mNavigationTouchRegionHelper.isTouchInRightArea(event, onLeftCorner);
    }

    /**
     * The show flag is not read. The bounds are always rebuilt from the current display rotation
     * and real size.
     */
    public void onGameIndicatorStateChanged(boolean show) {
        VivoDisplayHelper displayHelper = VivoDisplayHelper.get(mContext);
        Point rotatedDisplaySize = displayHelper.getRealSize();
        initTouchBounds(displayHelper.getDisplayRotaion(), rotatedDisplaySize);
    }

    public void removeModeChangeListener(NavigationModeChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    /**
     * Set available nav bar gesture keys, arranged in order.
     */
    public void setGestureSliceKeyOrder(String order) {
        LogUtils.i(TAG, "setGestureSliceKeyOrder >> order = " + order);
        // An identical string is skipped. A null order makes split throw, and the catch keeps the
        // old order.
        if (TextUtils.equals(mGestureKeyOrder, order) && mGestureKeyCodes != null) {
            return;
        }
        String[] keyCodes;
        try {
            keyCodes = order.split(";");
            // An order with a different entry count is dropped. For example, "recent;back" has 2
            // entries against 3 and is rejected.
            if (keyCodes.length != mGestureKeyCodes.size()) {
                return;
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "setNavBarKeysOrder >> Resolving the order occurs errors.");
            return;
        }
        mGestureKeyOrder = order;
        mGestureKeyCodes = Arrays.asList(keyCodes);
    }

    /**
     * States 0 and 1 are passed to the helper as true and false. The value 2 marks that no window
     * token was seen, so the next 0 or 1 will differ and be sent. The field starts at 0, so a
     * first call with state 0 sends nothing.
     */
    private int mCurrentInputTouchState;

    public void setTouchRegionToInputManager(IBinder windowToken, int touchState) {
        if (windowToken != null) {
            if (mCurrentInputTouchState != touchState) {
                mCurrentInputTouchState = touchState;
                if (mCurrentInputTouchState == 0) {
                    mNavigationTouchRegionHelper.setTouchRegionToInputManager(windowToken, true);
                } else if (mCurrentInputTouchState == 1) {
                    mNavigationTouchRegionHelper.setTouchRegionToInputManager(windowToken, false);
                }
            }
        } else {
            mCurrentInputTouchState = 2;
        }
    }

    public boolean supportQuickSwitch() {
        return mSupportQuickSwitch;
    }

    public void updateNavigationVibrateState() {
        // An unset value reads as -1 (unknown), which does not count as off.
        int vibrateState = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_vibrate", NAVIGATION_VIBRATE_SWITCH_UNKNOWN);
        mIsNavigationVibrateOff = vibrateState == NAVIGATION_VIBRATE_SWITCH_OFF;
        LogUtils.i(TAG, "updateNavigationVibrateState: off = " + mIsNavigationVibrateOff);
    }

    private boolean mHasSetTouchRegionToInputManager = false;
}
