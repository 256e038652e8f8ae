/*
 * Computes and caches in mNeedDoubleSwipe whether the foreground app should need a double swipe.
 * Its inputs are secure and system settings watched by FullScreenConfigObserver, the full-screen
 * flag from FullScreenFlagObserver, display rotation from a display listener, and the docked-stack
 * state and app list pushed in by callers. Rotation, full-screen and docked-stack changes each
 * remove and resend MSG_DOUBLE_SWIPE_CHANGED on the main-looper handler, so a burst of changes
 * collapses into one updateDoubleSwipe run. Settings changes and a new app list only refresh
 * fields and take effect at the next recomputation.
 */
package com.android.quickstep.doubleswipe;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Surface;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.VivoDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class FullScreenConfigManager {

    private static final float GESTURE_AREA_LANDSCAPE_BLANK_SIZE_THREEVIEW = 0.29f;
    private static final float GESTURE_AREA_LANDSCAPE_BLANK_SIZE_ONEVIEW = 0.16f;
    /**
     * The one message code mHandler reacts to; sending it triggers updateDoubleSwipe.
     */
    private static final int MSG_DOUBLE_SWIPE_CHANGED = 1001;
    private static final String NAVIGATION_GESTURE_TYPE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR = 0;
    private static final int NAVIGATION_GESTURE_TYPE_ONE_SLICE = 2;
    private static final int NAVIGATION_GESTURE_TYPE_THREE_SLICES = 1;
    /**
     * Used as the default when the navigation setting is absent; it matches no other type, so both
     * isLandScreenDSlide and isNavigationBarUsed are false.
     */
    private static final int NAVIGATION_GESTURE_TYPE_UNKNOWN = -1;
    private static final int NAVIGATION_LANDSCREEN_DSLIDE_OFF = 0;
    private static final int NAVIGATION_LANDSCREEN_DSLIDE_ON = 1;
    private static final String NAVIGATION_LANDSCREEN_DSLIDE_ONE_SLICE = "navigation_landscreen_dslide_one_slide";
    private static final String NAVIGATION_LANDSCREEN_DSLIDE_THREE_SLICES = "navigation_landscreen_dslide_three_slices";
    private static final String TAG = "FullScreenConfigManager";
    /**
     * Packages for which updateDoubleSwipe always returns false, even when they are in
     * mDoubleSwipeAppList.
     */
    private static final List<String> sNoPreventAccidentSystemApplist = new ArrayList<>();
    private FullScreenFlagObserver mFullScreenFlagObserver;
    private Context mContext;
    private ContentResolver mContentResolver;
    private boolean mDockedStackExists;
    private FullScreenConfigObserver mContentObserver;
    /**
     * Set to defaults in the constructor, then overwritten from settings at the end of init and
     * whenever the matching setting changes.
     */
    private int mLandscreenDSlideOneSlice;
    private int mLandScreenDSlideThreeSlices;
    private int mNavigationType;
    private boolean mIsAntiMisoperationOn;
    private boolean mIsCurrentInGame;
    private boolean mNeedDoubleSwipe;
    private boolean mDoubleSwipeTipShowing;
    private Handler mHandler;
    private int mRotation;
    private boolean mIsFullScreen;
    private List<String> mDoubleSwipeAppList;


    static {
        sNoPreventAccidentSystemApplist.add("com.vivo.browser");
        sNoPreventAccidentSystemApplist.add("com.android.bbkmusic");
        sNoPreventAccidentSystemApplist.add("com.android.bbkcalculator");
        sNoPreventAccidentSystemApplist.add("com.vivo.gallery");
        sNoPreventAccidentSystemApplist.add("com.android.VideoPlayer");
        sNoPreventAccidentSystemApplist.add("com.vivo.hiboard");
        sNoPreventAccidentSystemApplist.add("com.google.android.gm");
        sNoPreventAccidentSystemApplist.add("com.google.android.apps.youtube.music");
        sNoPreventAccidentSystemApplist.add("com.google.android.apps.maps");
        sNoPreventAccidentSystemApplist.add("com.google.android.youtube");
        sNoPreventAccidentSystemApplist.add("com.android.chrome");
        sNoPreventAccidentSystemApplist.add("com.google.android.googlequicksearchbox");
        sNoPreventAccidentSystemApplist.add("com.vivo.upslide");
        sNoPreventAccidentSystemApplist.add("com.vivo.privacylauncher");
        sNoPreventAccidentSystemApplist.add("com.android.camera");
    }

    /**
     * The static readers differ in defaults: one-slice falls back to ON, three-slices to OFF, and
     * the gesture type to ONE_SLICE.
     */
    public static int getLandScreenDSlideOneSlice(Context context) {
        return getLandScreenDSlideOneSlice(context, NAVIGATION_LANDSCREEN_DSLIDE_ON);
    }

    public static int getLandScreenDSlideThreeSlices(Context context) {
        return getLandScreenDSlideThreeSlices(context, NAVIGATION_LANDSCREEN_DSLIDE_OFF);
    }

    public static int getNavigationGestureType(Context context) {
        return getNavigationGestureType(context, NAVIGATION_GESTURE_TYPE_ONE_SLICE);
    }

    public static int getLandScreenDSlideOneSlice(Context context, int defaultValue) {
        return Settings.Secure.getInt(context.getContentResolver(),
                NAVIGATION_LANDSCREEN_DSLIDE_ONE_SLICE, defaultValue);
    }

    public static int getLandScreenDSlideThreeSlices(Context context, int defaultValue) {
        return Settings.Secure.getInt(context.getContentResolver(),
                NAVIGATION_LANDSCREEN_DSLIDE_THREE_SLICES, defaultValue);
    }

    public static int getNavigationGestureType(Context context, int defaultValue) {
        return Settings.Secure.getInt(context.getContentResolver(),
                NAVIGATION_GESTURE_TYPE, defaultValue);
    }

    /**
     * Defaults and the handler are set up before init(), because init passes mHandler to both
     * observers and reads mContext.
     */
    public FullScreenConfigManager(Context context) {
        mRotation = Surface.ROTATION_0;
        mIsFullScreen = false;
        mIsAntiMisoperationOn = true;
        mNeedDoubleSwipe = false;
        mDoubleSwipeTipShowing = false;
        mIsCurrentInGame = false;
        mLandscreenDSlideOneSlice = 1;
        mLandScreenDSlideThreeSlices = 0;
        mDoubleSwipeAppList = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == MSG_DOUBLE_SWIPE_CHANGED) {
                    updateDoubleSwipe();
                }
            }
        };
        mContext = context;
        init();
    }

    /**
     * The foreground package comes from the process observer helper; updateDoubleSwipe calls this
     * several times, so each call may see a newer value.
     */
    private String getForegroundAppName() {
        return VivoProcessObserverHelper.getInstance().getCurPackage();
    }

    /**
     * Returns true unless a double swipe is needed and a game is active; in that case it follows
     * the tip flag. Example: needed, in game, tip hidden gives false.
     */
    private boolean getGestureActive() {
        boolean r = true;
        if (!mNeedDoubleSwipe) {
            return r;
        }
        if (!mIsCurrentInGame) {
            return r;
        }
        return this.mDoubleSwipeTipShowing;
    }

    /**
     * Reads the system setting "is_game_mode", with 0 when absent.
     */
    public static int getIsCurrectInGameValue(Context context) {
        return Settings.System.getInt(
                context.getContentResolver(), "is_game_mode", 0);
    }

    private void handleCurrectInGameChanged() {
        // Only the value 1 counts as in game; any other value gives false.
        mIsCurrentInGame = getIsCurrectInGameValue(mContext) == 1;
        LogUtils.i(TAG, "handleCurrectInGameChanged: mIsCurrentInGame = " + mIsCurrentInGame);
    }

    private void handleLandScreenDSlideOneSliceChanged() {
        mLandscreenDSlideOneSlice = getLandScreenDSlideOneSlice(mContext);
        LogUtils.i(TAG, "handleLandScreenDSlideOneSliceChanged: mLandscreenDSlideOneSlice = " + mLandscreenDSlideOneSlice);
    }

    private void handleLandScreenDSlideThreeSlicesChanged() {
        mLandScreenDSlideThreeSlices = getLandScreenDSlideThreeSlices(mContext);
        LogUtils.i(TAG, "handleLandScreenDSlideThreeSlicesChanged: mLandScreenDSlideThreeSlices = " + mLandScreenDSlideThreeSlices);
    }

    private void handleNavigationGestureChanged() {
        // Unlike getNavigationGestureType(Context), this uses UNKNOWN as its fallback, so an
        // absent setting disables both slice modes.
        mNavigationType = getNavigationGestureType(mContext, NAVIGATION_GESTURE_TYPE_UNKNOWN);
    }

    /**
     * updateAntiMisoperationState runs while mNavigationType is still 0, so the first result is
     * false; isAntiMisoperationOn recomputes it on every call. The game-mode setting is not read
     * here, so mIsCurrentInGame stays false until that setting changes.
     */
    private void init() {
        updateAntiMisoperationState();
        mFullScreenFlagObserver = new FullScreenFlagObserver(mHandler, mContext);
        mFullScreenFlagObserver.startObserving();
        mFullScreenFlagObserver.onChange(false);
        // The callback is reposted to mHandler, so updateFullScreenState always runs on the main
        // looper.
        mFullScreenFlagObserver.registerObserver(
                isFullScreen -> mHandler.post(() -> updateFullScreenState(isFullScreen)));
        mContentResolver = mContext.getContentResolver();
        mContentObserver = new FullScreenConfigObserver(mHandler);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor(
                NAVIGATION_LANDSCREEN_DSLIDE_ONE_SLICE),
                false, mContentObserver);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor(
                NAVIGATION_LANDSCREEN_DSLIDE_THREE_SLICES),
                false, mContentObserver);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor(
                NAVIGATION_GESTURE_TYPE),
                false, mContentObserver);
        mContentResolver.registerContentObserver(Settings.System.getUriFor(
                "is_game_mode"),
                false, mContentObserver);
        // Only onDisplayChanged acts; it rereads the rotation for any display id and leaves change
        // detection to onRotationChanged.
        VivoDisplayHelper.get(mContext).register(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {

            }

            @Override
            public void onDisplayChanged(int displayId) {
                FullScreenConfigManager fullScreenConfigManager = FullScreenConfigManager.this;
                fullScreenConfigManager.onRotationChanged(VivoDisplayHelper.get(fullScreenConfigManager.mContext).getDisplayRotaion());
            }

            @Override
            public void onDisplayRemoved(int displayId) {

            }
        });
        // Rotation starts at ROTATION_0, so this schedules a recomputation only when the display
        // is already rotated.
        onRotationChanged(VivoDisplayHelper.get(mContext).getDisplayRotaion());
        handleLandScreenDSlideOneSliceChanged();
        handleLandScreenDSlideThreeSlicesChanged();
        handleNavigationGestureChanged();
    }

    private boolean isAppInDoubleSwipeList() {
        return mDoubleSwipeAppList.contains(getForegroundAppName());
    }

    /**
     * Reads the slice settings directly rather than the cached fields. Example: type 2 with the
     * one-slice setting at 1 gives true; type 1 with the three-slices setting at 0 gives false.
     */
    private boolean isLandScreenDSlide() {
        return (mNavigationType == NAVIGATION_GESTURE_TYPE_ONE_SLICE && isLandScreenDSlideOneSliceOn(mContext))
                || (mNavigationType == NAVIGATION_GESTURE_TYPE_THREE_SLICES && isLandScreenDSlideThreeSlicesOn(mContext));
    }

    public static boolean isLandScreenDSlideThreeSlicesOn(Context context) {
        return getLandScreenDSlideThreeSlices(context) == 1;
    }

    private boolean isNavigationBarUsed() {
        return mNavigationType == NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR;
    }

    private void updateAntiMisoperationState() {
        mIsAntiMisoperationOn = isLandScreenDSlide();
        if (LogUtils.sDebug) {
            LogUtils.d(TAG, "updateAntiMisoperationState, mIsAntiMisoperationOn = " + mIsAntiMisoperationOn);
        }
    }

    /**
     * Every condition must hold. Example: rotation 90, full screen, no docked stack, foreground
     * package in the app list but not in the exclusion list, and type 2 with the one-slice setting
     * at 1 give true. updateGestureActive is called only when the cached value flips.
     */
    private void updateDoubleSwipe() {
        LogUtils.i(TAG, "[double_swipe]updateDoubleSwipe, "
                 + " ,mIsFullScreen = " +  mIsFullScreen
                 + " ,mRotation = " +  mRotation
                 + " ,mDockedStackExists = " +  mDockedStackExists
                 + " ,ForegroundAppName = " +  getForegroundAppName()
                 + " ,mNavigationType = " +  mNavigationType);
        boolean isNavigationBarUsed = isNavigationBarUsed();
        boolean ret =
                isAntiMisoperationOn()
                && isAppInDoubleSwipeList()
                && mIsFullScreen
                && isLandscape()
                && !mDockedStackExists
                && !sNoPreventAccidentSystemApplist.contains(getForegroundAppName())
                && !isNavigationBarUsed;

        LogUtils.i(TAG, "[double_swipe]updateDoubleSwipe"
                + ", ret = " + ret
                + ", mNeedDoubleSwipe = " + mNeedDoubleSwipe);
        if (this.mNeedDoubleSwipe != ret) {
            this.mNeedDoubleSwipe = ret;
            updateGestureActive();
        }
    }

    /**
     * Equal values are dropped; removing any queued message first keeps at most one recomputation
     * pending.
     */
    private void updateFullScreenState(boolean flag) {
        if (mIsFullScreen != flag) {
            if (LogUtils.sDebug) {
                LogUtils.d(TAG, "updateFullScreenState, isFullScreen = " + flag);
            }
            mIsFullScreen = flag;
            mHandler.removeMessages(MSG_DOUBLE_SWIPE_CHANGED);
            mHandler.sendEmptyMessage(MSG_DOUBLE_SWIPE_CHANGED);
        }
    }

    private void updateGestureActive() {
        LogUtils.i(TAG, "updateGestureActive"
                + " ,mNeedDoubleSwipe = " +  mNeedDoubleSwipe
                 + " ,mDoubleSwipeTipShowing = " +  mDoubleSwipeTipShowing
                 + " ,mIsCurrentInGame = " +  mIsCurrentInGame);
    }

    public int getRotation() {
        return mRotation;
    }

    /**
     * Recomputed from settings on each call, so the cached field is only valid right after this
     * runs.
     */
    public boolean isAntiMisoperationOn() {
        updateAntiMisoperationState();
        LogUtils.d(TAG, "isAntiMisoperationOn, " + mIsAntiMisoperationOn);
        return mIsAntiMisoperationOn;
    }

    public boolean isCurrentInGame() {
        return mIsCurrentInGame;
    }

    public boolean isDoubleSwipeTipShowing() {
        return mDoubleSwipeTipShowing;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public boolean isLandScreenDSlideOneSliceOn(Context context) {
        return getLandScreenDSlideOneSlice(context) == 1;
    }

    public boolean isLandscape() {
        return mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270;
    }

    public boolean isUsingOneSliceGestureNav() {
        return mNavigationType == NAVIGATION_GESTURE_TYPE_ONE_SLICE;
    }

    /**
     * Same coalescing as updateFullScreenState; called by DoubleSwipeHelper from outside.
     */
    public void onDockedStackExistsChanged(boolean flag) {
        if (mDockedStackExists != flag) {
            if (LogUtils.sDebug) {
                LogUtils.d(TAG, "onDockedStackExistsChanged, mDockedStackExists = " + flag);
            }
            mDockedStackExists = flag;
            mHandler.removeMessages(MSG_DOUBLE_SWIPE_CHANGED);
            mHandler.sendEmptyMessage(MSG_DOUBLE_SWIPE_CHANGED);
        }
    }

    public void onDoubleSwipeAppListChanged(List<String> list) {
        // The caller's list is stored by reference, and no recomputation is scheduled here.
        mDoubleSwipeAppList = list;
    }

    /**
     * Feeds getGestureActive; updateGestureActive runs only when the flag actually changes.
     */
    public void onDoubleSwipeTipShowingChanged(boolean flag) {
        if (mDoubleSwipeTipShowing != flag) {
            if (LogUtils.sDebug) {
                LogUtils.d(TAG, "onDoubleSwipeTipShowingChanged, showing = " + flag);
            }
            mDoubleSwipeTipShowing = flag;
            updateGestureActive();
        }
    }

    /**
     * Takes a Surface rotation constant; isLandscape treats 90 and 270 as landscape.
     */
    public void onRotationChanged(int i) {
        if (mRotation != i) {
            if (LogUtils.sDebug) {
                LogUtils.d(TAG, "[double_swipe]onRotationChanged, rotation = " + i);
            }
            mRotation = i;
            mHandler.removeMessages(MSG_DOUBLE_SWIPE_CHANGED);
            mHandler.sendEmptyMessage(MSG_DOUBLE_SWIPE_CHANGED);
        }
    }

    /**
     * Returns the cached result, which lags any change until the queued message has been handled.
     */
    public boolean shouldDoubleSwipe() {
        return mNeedDoubleSwipe;
    }

    /**
     * Registered with mHandler, so its callbacks arrive on the main looper.
     */
    public class FullScreenConfigObserver extends ContentObserver {

        public FullScreenConfigObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Delegates with a null URI, which the two-argument version ignores.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri == null) {
                return;
            }
            super.onChange(selfChange, uri);
            // Each URI refreshes only its own field; none of these branches schedules
            // updateDoubleSwipe.
            if (uri.equals(Settings.Secure.getUriFor(NAVIGATION_LANDSCREEN_DSLIDE_ONE_SLICE))) {
                handleLandScreenDSlideOneSliceChanged();
            } else if (uri.equals(Settings.Secure.getUriFor(NAVIGATION_LANDSCREEN_DSLIDE_THREE_SLICES))) {
                handleLandScreenDSlideThreeSlicesChanged();
            } else if (uri.equals(Settings.Secure.getUriFor(NAVIGATION_GESTURE_TYPE))) {
                handleNavigationGestureChanged();
            } else if (uri.equals(Settings.System.getUriFor("is_game_mode"))) {
                handleCurrectInGameChanged();
            }
        }
    }
}
