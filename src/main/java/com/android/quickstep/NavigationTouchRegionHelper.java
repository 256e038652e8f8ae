/*
 * Computes and holds the screen rectangles used to classify navigation touches: a gesture strip
 * split into home, left and right slices (plus a launcher-sized copy of each), a button-bar strip,
 * a bottom-left drawer corner and two assistant corners. initTouchBounds rebuilds all of them for
 * one rotation and rotated display size. It picks a gesture or button layout from the mode last
 * passed to onNavigationModeChanged, which must be called first. The isTouchIn… and
 * isGlobalDrawerArea methods then test MotionEvent coordinates against the stored rectangles.
 * setTouchRegionToInputManager separately sends a frame of four screen-edge strips to the input
 * manager on a background executor.
 */
package com.android.quickstep;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManagerPolicyConstants;

import com.android.launcher3.R;
import com.android.launcher3.ResourceUtils;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.SysUINavigationMode.Mode;
import com.android.quickstep.utils.FeatureUtils;
import com.android.quickstep.utils.InputManagerUtils;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.lang.reflect.Method;

public class NavigationTouchRegionHelper {
    private static final String TAG = "NavigationTouchRegionHelper";

    private Context mContext;

    /**
     * Live rectangles that the init methods change in place and the getters hand out directly. The
     * plain Swipe, Left and Right trio is sized by the nav bar gesture dimension. The Launcher
     * trio copies it and then resets the strip depth to the launcher gesture dimension.
     */
    private final RectF mSwipeTouchRegion = new RectF();
    private final RectF mAssistantLeftRegion = new RectF();
    private final RectF mAssistantRightRegion = new RectF();
    private final RectF mGlobalDrawerRegion = new RectF();
    private final RectF mLeftTouchRegion = new RectF();
    private final RectF mRightTouchRegion = new RectF();
    private final RectF mLauncherSwipeTouchRegion = new RectF();
    private final RectF mLauncherLeftTouchRegion = new RectF();
    private final RectF mLauncherRightTouchRegion = new RectF();
    private final RectF mNavibarTouchRegion = new RectF();

    /**
     * Null until onNavigationModeChanged runs, and initTouchBounds reads mMode.hasGestures, so
     * calling it first throws a NullPointerException. Volatile so that a mode written on one
     * thread is seen by another.
     */
    private volatile Mode mMode;

    /**
     * Edge the current strip lies on, one of the WindowManagerPolicyConstants NAV_BAR_* values. It
     * starts as bottom and is rewritten on every three-button or swipe layout pass.
     */
    private int mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_BOTTOM;

    /**
     * Fractions of display width for the narrowed centre layout used when isShrinkIndicator is
     * true. The range 0.375 to 0.625 bounds the whole centre quarter, and 0.42 to 0.58 bounds the
     * home slice inside it, which leaves 0.375–0.42 for the left slice and 0.58–0.625 for the
     * right.
     */
    private static final float GAME_INDICATOR_TOUCH_AREA_ONE_SLICE_START_POINT = 0.375f;
    private static final float GAME_INDICATOR_TOUCH_AREA_ONE_SLICE_END_POINT = 0.625f;
    private static final float GAME_INDICATOR_TOUCH_AREA_THREE_SLICES_START_POINT = 0.42f;
    private static final float GAME_INDICATOR_TOUCH_AREA_THREE_SLICES_END_POINT = 0.58f;

    /**
     * Split points that cut the strip into thirds. On a 1080-wide portrait display the home slice
     * runs from 367.2 to 712.8, with the left and right slices on either side. The landscape pair
     * is applied to height when the strip runs along a side edge.
     */
    public static final float GESTURE_AREA_FIRST_POINT = 0.34f;
    public static final float GESTURE_AREA_SECOND_POINT = 0.66f;
    public static final float GESTURE_AREA_FIRST_POINT_LANDSCAPE = 0.33f;
    public static final float GESTURE_AREA_SECOND_POINT_LANDSCAPE = 0.67f;

    private Method mSetGesTureMonitorTouchRegionMethod;

    private SysUINavigationMode mSysUINavigationMode;

    /**
     * Landscape placements cached from SysUINavigationMode, read again at the start of each
     * landscape layout pass.
     */
    private volatile int mLandscapeNavibarPosition;
    private volatile int mLandscapeGesturePosition;

    public NavigationTouchRegionHelper(Context context, SysUINavigationMode navMode) {
        mContext = context;
        mSysUINavigationMode = navMode;
    }

    /**
     * Three-slice mode at ROTATION_270 uses the landscape height dimension; every other mode and
     * rotation uses the default height.
     */
    private int getAssistantTouchHeight(int rotation) {
        if (mMode == Mode.NO_BUTTON_THREE_SLICES
                && rotation == Surface.ROTATION_270) {
            return mContext.getResources().getDimensionPixelSize(
                    R.dimen.gesture_assistant_touch_height_land);
        }
        return mContext.getResources().getDimensionPixelSize(
                R.dimen.gesture_assistant_touch_height);
    }

    /**
     * Three-slice mode in portrait (ROTATION_0 or ROTATION_180) uses the portrait width dimension;
     * otherwise the default width is used.
     */
    private int getAssistantTouchWidth(int rotation) {
        if (mMode == Mode.NO_BUTTON_THREE_SLICES
                && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
            return mContext.getResources().getDimensionPixelSize(
                    R.dimen.gesture_assistant_touch_width_port);
        }
        return mContext.getResources().getDimensionPixelSize(
                R.dimen.gesture_assistant_touch_width);
    }

    /**
     * Reads the same dimensions, under the same conditions, as getAssistantTouchHeight.
     */
    private int getGlobalDrawerTouchHeight(int rotation) {
        if (mMode == Mode.NO_BUTTON_THREE_SLICES
                && rotation == Surface.ROTATION_270) {
            return mContext.getResources().getDimensionPixelSize(
                    R.dimen.gesture_assistant_touch_height_land);
        }
        return mContext.getResources().getDimensionPixelSize(
                R.dimen.gesture_assistant_touch_height);
    }

    /**
     * Follows getAssistantTouchWidth: the portrait width dimension is used only for three-slice
     * mode at ROTATION_0 or ROTATION_180.
     */
    private int getGlobalDrawerTouchWidth(int rotation) {
        if (mMode == Mode.NO_BUTTON_THREE_SLICES
                && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
            return mContext.getResources().getDimensionPixelSize(
                    R.dimen.gesture_assistant_touch_width_port);
        }
        return mContext.getResources().getDimensionPixelSize(
                R.dimen.gesture_assistant_touch_width);
    }

    /**
     * Builds a frame of four strips around the display. The top and bottom strips have depth
     * realPortBottomSize, and the left and right strips have width realLandBottomSize. Because
     * each step is a union, the order of the op calls does not change the result, and the
     * overlapping corners merge.
     */
    private Region getInputTouchRegion() {
        // Uses the physical display size rather than the rotated point given to initTouchBounds,
        // so the frame is laid out in physical coordinates.
        Point point = VivoDisplayHelper.get(mContext).getPhysicalSize();
        int portBottomGestureSize = ResourceUtils.getVivoPortraitBottomGestureSize(mContext);
        int landBottomGestureSize = ResourceUtils.getVivoLandBottomGestureSize(mContext);

        // Takes the deeper of the nav bar gesture size and the launcher gesture size. For example,
        // sizes of 60 and 90 give 90-pixel top and bottom strips.
        int realPortBottomSize = Math.max(portBottomGestureSize, ResourceUtils.getVivoLauncherBottomGestureSize(mContext));
        int realLandBottomSize = Math.max(landBottomGestureSize, landBottomGestureSize);

        Region region = new Region();

        Rect localRect1 = new Rect(0, 0, point.x, realPortBottomSize);
        Rect localRect2 = new Rect(0, 0, realLandBottomSize, point.y);
        Rect localRect3 = new Rect(point.x - realLandBottomSize, 0, point.x, point.y);
        Rect localRect4 = new Rect(0, point.y - realPortBottomSize, point.x, point.y);

        region.op(localRect1, Region.Op.UNION);
        region.op(localRect2, Region.Op.UNION);
        region.op(localRect4, Region.Op.UNION);
        region.op(localRect3, Region.Op.UNION);

        return region;
    }

    /**
     * Places two corners at the bottom of the rotated display, one against the left edge and one
     * mirrored against the right. Their horizontal extent comes from getAssistantTouchHeight and
     * their vertical extent from getAssistantTouchWidth. For a 1080x2400 point and a 150-pixel
     * extent, the right corner spans x from 930 to 1080.
     */
    private void initAssistantRegion(int rotation, Point point) {
        mAssistantLeftRegion.setEmpty();
        mAssistantRightRegion.setEmpty();
        int rotateWidth = point.x;
        int rotateHeight = point.y;

        int assistantWidth = getAssistantTouchHeight(rotation);
        mAssistantLeftRegion.right = assistantWidth;
        mAssistantLeftRegion.left = 0;
        mAssistantRightRegion.right = rotateWidth;
        mAssistantRightRegion.left = rotateWidth - assistantWidth;

        int assistantHeight = getAssistantTouchWidth(rotation);
        mAssistantLeftRegion.bottom = mAssistantRightRegion.bottom = rotateHeight;
        mAssistantLeftRegion.top = mAssistantRightRegion.top = rotateHeight - assistantHeight;
        LogUtils.i(TAG, "initAssistantRegion: " + mAssistantLeftRegion);
    }

    /**
     * Bottom-left corner anchored at x=0 and at the rotated display height. It is rebuilt on every
     * initTouchBounds call, whatever the mode.
     */
    private void initGlobalDrawerRegion (int rotation, Point point) {
        mGlobalDrawerRegion.setEmpty();
        int rotateHeight = point.y;

        mGlobalDrawerRegion.left = 0;
        mGlobalDrawerRegion.right = getGlobalDrawerTouchWidth(rotation);
        mGlobalDrawerRegion.bottom = rotateHeight;
        mGlobalDrawerRegion.top = rotateHeight - getGlobalDrawerTouchHeight(rotation);
        LogUtils.i(TAG, "initGlobalDrawerRegion: " + mGlobalDrawerRegion);
    }

    private void initLandscapeGesturePosition() {
        mLandscapeGesturePosition = mSysUINavigationMode.getLandscapeGesturePosition();
    }

    private void initLandscapeNavibarPosition() {
        mLandscapeNavibarPosition = mSysUINavigationMode.getLandscapeNavibarPosition();
    }

    /**
     * Button-mode layout. It starts from a full-display rectangle and zeroes every gesture
     * rectangle so that none of them reports a hit. Only THREE_BUTTONS narrows the rectangle to a
     * strip; any other button mode keeps the full-display rectangle.
     */
    private void initNavibarTouchRegion(int rotation, Point point) {
        mNavibarTouchRegion.set(0, 0, point.x, point.y);

        mSwipeTouchRegion.set(0, 0, 0, 0);
        mLeftTouchRegion.set(0, 0, 0, 0);
        mRightTouchRegion.set(0, 0, 0, 0);

        mLauncherSwipeTouchRegion.set(0, 0, 0, 0);
        mLauncherLeftTouchRegion.set(0, 0, 0, 0);
        mLauncherRightTouchRegion.set(0, 0, 0, 0);

        // The same depth serves as the bottom strip height in portrait and the side strip width in
        // landscape.
        int portBottomGestureSize = ResourceUtils.getVivoNavBarBottomGestureSize(mContext);
        if (mMode == Mode.THREE_BUTTONS) {
            int bottomWidth = point.x;
            int bottomHeight = point.y;
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                // In portrait the strip lies along the bottom; with a height of 2400 and a size of
                // 60, the top becomes 2340.
                mNavibarTouchRegion.top = mNavibarTouchRegion.bottom - portBottomGestureSize;
                mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_BOTTOM;
            } else {
                initLandscapeNavibarPosition();
                // A NAV_BAR_LEFT position puts the strip on the right edge of the rotated
                // coordinates, and a NAV_BAR_RIGHT position keeps it along the bottom.
                if (mLandscapeNavibarPosition == WindowManagerPolicyConstants.NAV_BAR_LEFT) {
                    mNavibarTouchRegion.top = 0;
                    mNavibarTouchRegion.bottom = bottomHeight;
                    mNavibarTouchRegion.left = bottomWidth - portBottomGestureSize;
                    mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_RIGHT;
                } else if (mLandscapeNavibarPosition == WindowManagerPolicyConstants.NAV_BAR_RIGHT) {
                    mNavibarTouchRegion.top = mNavibarTouchRegion.bottom - portBottomGestureSize;
                    mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_BOTTOM;
                } else {
                    // Any other position falls back on rotation: ROTATION_90 puts the strip on the
                    // right edge, and every other rotation puts it on the left.
                    mNavibarTouchRegion.top = 0;
                    mNavibarTouchRegion.bottom = bottomHeight;
                    if (rotation == Surface.ROTATION_90) {
                        mNavibarTouchRegion.left = bottomWidth - portBottomGestureSize;
                        mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_RIGHT;
                    } else {
                        mNavibarTouchRegion.right = portBottomGestureSize;
                        mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_LEFT;
                    }
                }
            }
        }

        LogUtils.i(TAG, "initNavibarTouchRegion: "
                + " mNavibarTouchRegion = " + mNavibarTouchRegion);
    }

    /**
     * Gesture-mode layout. It zeroes the navibar rectangle so isTouchInNavibarArea finds no hit,
     * and it starts the three gesture rectangles at full display size before cropping them.
     * Three-slice mode splits the strip into home, left and right slices on the edge chosen below.
     * Other gesture modes keep only a home strip.
     */
    private void initSwipeTouchRegion(int rotation, Point point) {
        mNavibarTouchRegion.set(0, 0, 0, 0);

        mSwipeTouchRegion.set(0, 0, point.x, point.y);
        mLeftTouchRegion.set(0, 0, point.x, point.y);
        mRightTouchRegion.set(0 , 0, point.x, point.y);

        int portBottomGestureSize = ResourceUtils.getVivoNavBarBottomGestureSize(mContext);
        int launcherPortBottomGestureSize = ResourceUtils.getVivoLauncherBottomGestureSize(mContext);
        // Read once per pass; it chooses the narrowed centre layout in the branches that place the
        // strip along the bottom.
        boolean shrinkIndicator = isShrinkIndicator();

        if (mMode == Mode.NO_BUTTON_THREE_SLICES) {
            int bottomWidth = point.x;
            int bottomHeight = point.y;
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                // In portrait three-slice mode, all three slices share the bottom strip and split
                // its width at 0.34 and 0.66, so they meet with no gap.
                mSwipeTouchRegion.top = mSwipeTouchRegion.bottom - portBottomGestureSize;
                mSwipeTouchRegion.left = bottomWidth * GESTURE_AREA_FIRST_POINT;
                mSwipeTouchRegion.right = bottomWidth * GESTURE_AREA_SECOND_POINT;

                mLeftTouchRegion.top = mLeftTouchRegion.bottom - portBottomGestureSize;
                mLeftTouchRegion.left = 0;
                mLeftTouchRegion.right = bottomWidth * GESTURE_AREA_FIRST_POINT;

                mRightTouchRegion.top = mRightTouchRegion.bottom - portBottomGestureSize;
                mRightTouchRegion.left = bottomWidth * GESTURE_AREA_SECOND_POINT;
                mRightTouchRegion.right = bottomWidth;

                // The launcher slices keep the same horizontal bounds but take their depth from
                // the launcher gesture size, measured up from the same bottom.
                mLauncherSwipeTouchRegion.set(mSwipeTouchRegion);
                mLauncherLeftTouchRegion.set(mLeftTouchRegion);
                mLauncherRightTouchRegion.set(mRightTouchRegion);
                mLauncherSwipeTouchRegion.top = mLauncherSwipeTouchRegion.bottom - launcherPortBottomGestureSize;
                mLauncherLeftTouchRegion.top = mLauncherLeftTouchRegion.bottom - launcherPortBottomGestureSize;
                mLauncherRightTouchRegion.top = mLauncherRightTouchRegion.bottom - launcherPortBottomGestureSize;

                mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_BOTTOM;
            } else {
                // In landscape the edge is chosen by the gesture position first; rotation decides
                // only when the position is neither NAV_BAR_RIGHT nor NAV_BAR_LEFT.
                initLandscapeGesturePosition();
                if (mLandscapeGesturePosition == WindowManagerPolicyConstants.NAV_BAR_RIGHT) {
                    // Gesture area along the bottom edge
                    mSwipeTouchRegion.top = mSwipeTouchRegion.bottom - portBottomGestureSize;
                    mLeftTouchRegion.top = mLeftTouchRegion.bottom - portBottomGestureSize;
                    mRightTouchRegion.top = mRightTouchRegion.bottom - portBottomGestureSize;
                    // The narrowed layout keeps all three slices inside the centre quarter of the
                    // width. The left and right slices take their inner bounds from the home
                    // slice, so the slices stay contiguous.
                    if (shrinkIndicator) {
                        mSwipeTouchRegion.left = bottomWidth * GAME_INDICATOR_TOUCH_AREA_THREE_SLICES_START_POINT;
                        mSwipeTouchRegion.right = bottomWidth * GAME_INDICATOR_TOUCH_AREA_THREE_SLICES_END_POINT;

                        mLeftTouchRegion.left = bottomWidth * GAME_INDICATOR_TOUCH_AREA_ONE_SLICE_START_POINT;
                        mLeftTouchRegion.right = mSwipeTouchRegion.left;

                        mRightTouchRegion.left = mSwipeTouchRegion.right;
                        mRightTouchRegion.right = bottomWidth * GAME_INDICATOR_TOUCH_AREA_ONE_SLICE_END_POINT;
                    } else {
                        // Same thirds split as in portrait, applied to the landscape width.
                        mSwipeTouchRegion.left = bottomWidth * GESTURE_AREA_FIRST_POINT;
                        mSwipeTouchRegion.right = bottomWidth * GESTURE_AREA_SECOND_POINT;

                        mLeftTouchRegion.left = 0;
                        mLeftTouchRegion.right = mSwipeTouchRegion.left;

                        mRightTouchRegion.left = mSwipeTouchRegion.right;
                        mRightTouchRegion.right = bottomWidth;
                    }

                    mLauncherSwipeTouchRegion.set(mSwipeTouchRegion);
                    mLauncherLeftTouchRegion.set(mLeftTouchRegion);
                    mLauncherRightTouchRegion.set(mRightTouchRegion);
                    mLauncherSwipeTouchRegion.top = mLauncherSwipeTouchRegion.bottom - launcherPortBottomGestureSize;
                    mLauncherLeftTouchRegion.top = mLauncherLeftTouchRegion.bottom - launcherPortBottomGestureSize;
                    mLauncherRightTouchRegion.top = mLauncherRightTouchRegion.bottom - launcherPortBottomGestureSize;

                    mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_BOTTOM;
                } else if (mLandscapeGesturePosition == WindowManagerPolicyConstants.NAV_BAR_LEFT
                        || rotation == Surface.ROTATION_90) {
                    // Gesture area along the right edge
                    mSwipeTouchRegion.top = bottomHeight * GESTURE_AREA_FIRST_POINT_LANDSCAPE;
                    // Along a side edge the split runs over height instead of width; with a height
                    // of 1080, the home slice spans 356.4 to 723.6.
                    mSwipeTouchRegion.bottom = bottomHeight * GESTURE_AREA_SECOND_POINT_LANDSCAPE;
                    mSwipeTouchRegion.left = bottomWidth - portBottomGestureSize;

                    // On the right edge the left slice takes the lower third and the right slice
                    // takes the upper third.
                    mLeftTouchRegion.left = bottomWidth - portBottomGestureSize;
                    mLeftTouchRegion.top = bottomHeight * GESTURE_AREA_SECOND_POINT_LANDSCAPE;
                    mLeftTouchRegion.bottom = bottomHeight;

                    mRightTouchRegion.left = bottomWidth - portBottomGestureSize;
                    mRightTouchRegion.top = 0;
                    mRightTouchRegion.bottom = bottomHeight * GESTURE_AREA_FIRST_POINT_LANDSCAPE;

                    // The launcher copies keep their vertical bounds but narrow the strip to the
                    // launcher gesture size, measured in from the right display edge.
                    mLauncherSwipeTouchRegion.set(mSwipeTouchRegion);
                    mLauncherSwipeTouchRegion.left = mLauncherSwipeTouchRegion.right - launcherPortBottomGestureSize;

                    mLauncherLeftTouchRegion.set(mLeftTouchRegion);
                    mLauncherLeftTouchRegion.left = mLauncherLeftTouchRegion.right - launcherPortBottomGestureSize;

                    mLauncherRightTouchRegion.set(mRightTouchRegion);
                    mLauncherRightTouchRegion.left = mLauncherRightTouchRegion.right - launcherPortBottomGestureSize;

                    mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_RIGHT;
                } else {
                    // Gesture area along the left edge
                    mSwipeTouchRegion.top = bottomHeight * GESTURE_AREA_FIRST_POINT_LANDSCAPE;
                    mSwipeTouchRegion.bottom = bottomHeight * GESTURE_AREA_SECOND_POINT_LANDSCAPE;
                    mSwipeTouchRegion.right = portBottomGestureSize;

                    // On the left edge the order is reversed: the left slice takes the upper third
                    // and the right slice takes the lower third.
                    mLeftTouchRegion.right = portBottomGestureSize;
                    mLeftTouchRegion.top = 0;
                    mLeftTouchRegion.bottom = bottomHeight * GESTURE_AREA_FIRST_POINT_LANDSCAPE;

                    mRightTouchRegion.right = portBottomGestureSize;
                    mRightTouchRegion.top = bottomHeight * GESTURE_AREA_SECOND_POINT_LANDSCAPE;
                    mRightTouchRegion.bottom = bottomHeight;

                    // Here the strip is measured out from x=0, so only the right bound changes for
                    // the launcher copies.
                    mLauncherSwipeTouchRegion.set(mSwipeTouchRegion);
                    mLauncherSwipeTouchRegion.right = launcherPortBottomGestureSize;

                    mLauncherLeftTouchRegion.set(mLeftTouchRegion);
                    mLauncherLeftTouchRegion.right = launcherPortBottomGestureSize;

                    mLauncherRightTouchRegion.set(mRightTouchRegion);
                    mLauncherRightTouchRegion.right = launcherPortBottomGestureSize;

                    mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_LEFT;
                }
            }
        } else {
            // Gesture modes other than three slices keep one full-width home strip along the
            // bottom. The strip narrows to the centre quarter only in ROTATION_90 or ROTATION_270,
            // and only when isShrinkIndicator is true.
            mSwipeTouchRegion.top = mSwipeTouchRegion.bottom - portBottomGestureSize;
            if (shrinkIndicator && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
                mSwipeTouchRegion.left = point.x * 0.375f;
                mSwipeTouchRegion.right = point.x * 0.625f;
            }

            // Setting both bounds to zero gives a zero-width rectangle, which isEmpty reports as
            // empty, so the left and right tests return false in this mode.
            mLeftTouchRegion.right = 0;
            mLeftTouchRegion.left = 0;

            mRightTouchRegion.right = 0;
            mRightTouchRegion.left = 0;

            // The copies are made after the side slices are zeroed, so the launcher side slices
            // are empty too; only the launcher home strip changes depth.
            mLauncherSwipeTouchRegion.set(mSwipeTouchRegion);
            mLauncherLeftTouchRegion.set(mLeftTouchRegion);
            mLauncherRightTouchRegion.set(mRightTouchRegion);

            mLauncherSwipeTouchRegion.top = mLauncherSwipeTouchRegion.bottom - launcherPortBottomGestureSize;
            mLauncherLeftTouchRegion.top = mLauncherLeftTouchRegion.bottom - launcherPortBottomGestureSize;
            mLauncherRightTouchRegion.top = mLauncherRightTouchRegion.bottom - launcherPortBottomGestureSize;

            mTouchScreenEdge = WindowManagerPolicyConstants.NAV_BAR_BOTTOM;
        }

        LogUtils.i(TAG, "initSwipeTouchRegion: "
                + " mSwipeTouchRegion = " + mSwipeTouchRegion
                + " ,mLeftTouchRegion = " + mLeftTouchRegion
                + " ,mRightTouchRegion = " + mRightTouchRegion
                + " ,mTouchScreenEdge = " + mTouchScreenEdge

                + " ,mLauncherSwipeTouchRegion = " + mLauncherSwipeTouchRegion
                + " ,mLauncherLeftTouchRegion = " + mLauncherLeftTouchRegion
                + " ,mLauncherRightTouchRegion = " + mLauncherRightTouchRegion);
    }

    /**
     * Clears the corner rectangles and the plain gesture trio. The launcher trio and the navibar
     * rectangle are left alone because both layout methods overwrite them.
     */
    private void resetAllRegion() {
        mGlobalDrawerRegion.setEmpty();
        mAssistantLeftRegion.setEmpty();
        mAssistantRightRegion.setEmpty();
        mSwipeTouchRegion.setEmpty();
        mLeftTouchRegion.setEmpty();
        mRightTouchRegion.setEmpty();
    }

    /**
     * Each getter returns the live field, not a copy. A caller therefore sees later layout passes,
     * and any change it makes to the returned rectangle alters this helper's state.
     */
    public RectF getAssistantLeftRegion() {
        return mAssistantLeftRegion;
    }

    public RectF getAssistantRightRegion() {
        return mAssistantRightRegion;
    }

    public RectF getGlobalDrawerRegion() {
        return mGlobalDrawerRegion;
    }

    public RectF getLauncherLeftTouchRegion() {
        return mLauncherLeftTouchRegion;
    }

    public RectF getLauncherRightTouchRegion() {
        return mLauncherRightTouchRegion;
    }

    public RectF getLauncherSwipeTouchRegion() {
        return mLauncherSwipeTouchRegion;
    }

    public RectF getLeftTouchRegion() {
        return mLeftTouchRegion;
    }

    public RectF getNavibarTouchRegion() {
        return mNavibarTouchRegion;
    }

    public RectF getRightTouchRegion() {
        return mRightTouchRegion;
    }

    public RectF getSwipeTouchRegion() {
        return mSwipeTouchRegion;
    }

    /**
     * Reflects the most recent layout pass, or NAV_BAR_BOTTOM if no pass has run yet.
     */
    public int getTouchScreenEdge() {
        return mTouchScreenEdge;
    }

    /**
     * The reset runs first so that corners from an earlier layout do not survive; for example,
     * assistant corners stay empty when the assistant pass is skipped. Gesture modes build the
     * swipe slices and, when FeatureUtils.isExport() is true, the assistant corners. Button modes
     * build the navibar strip.
     */
    public void initTouchBounds(int rotation, Point point) {
        resetAllRegion();
        initGlobalDrawerRegion(rotation, point);
        if (mMode.hasGestures) {
            initSwipeTouchRegion(rotation, point);
            if (FeatureUtils.isExport()) {
                initAssistantRegion(rotation, point);
            }
        } else {
            initNavibarTouchRegion(rotation, point);
        }
    }

    /**
     * This hit test and the ones below share one rule. x is inclusive at the left bound and
     * exclusive at the right, y is inclusive at both top and bottom, and an empty rectangle never
     * matches. So an x exactly equal to the right bound counts as outside.
     */
    public boolean isGlobalDrawerArea(MotionEvent event) {
        if (mGlobalDrawerRegion.isEmpty()) {
            return false;
        }
        return event.getX() >= mGlobalDrawerRegion.left
                && event.getX() < mGlobalDrawerRegion.right
                && event.getY() >= mGlobalDrawerRegion.top
                && event.getY() <= mGlobalDrawerRegion.bottom;
    }

    public boolean isShrinkIndicator() {
        return false;
    }

    /**
     * isRecentsEnable selects the launcher-sized rectangle instead of the nav-bar-sized one; the
     * left and right tests use the same switch.
     */
    public boolean isTouchInHomeArea(MotionEvent event, boolean isRecentsEnable) {
        if (isRecentsEnable) {
            if (mLauncherSwipeTouchRegion.isEmpty()) {
                return false;
            }
            return event.getX() >= mLauncherSwipeTouchRegion.left
                    && event.getX() < mLauncherSwipeTouchRegion.right
                    && event.getY() >= mLauncherSwipeTouchRegion.top
                    && event.getY() <= mLauncherSwipeTouchRegion.bottom;
        } else {
            if (mSwipeTouchRegion.isEmpty()) {
                return false;
            }
            return event.getX() >= mSwipeTouchRegion.left
                    && event.getX() < mSwipeTouchRegion.right
                    && event.getY() >= mSwipeTouchRegion.top
                    && event.getY() <= mSwipeTouchRegion.bottom;
        }
    }

    public boolean isTouchInLeftArea(MotionEvent event, boolean isRecentsEnable) {
        if (isRecentsEnable) {
            if (mLauncherLeftTouchRegion.isEmpty()) {
                return false;
            }
            return event.getX() >= mLauncherLeftTouchRegion.left
                    && event.getX() < mLauncherLeftTouchRegion.right
                    && event.getY() >= mLauncherLeftTouchRegion.top
                    && event.getY() <= mLauncherLeftTouchRegion.bottom;
        } else {
            if (mLeftTouchRegion.isEmpty()) {
                return false;
            }
            return event.getX() >= mLeftTouchRegion.left
                    && event.getX() < mLeftTouchRegion.right
                    && event.getY() >= mLeftTouchRegion.top
                    && event.getY() <= mLeftTouchRegion.bottom;
        }
    }

    /**
     * This is false in every gesture mode, since the swipe layout zeroes the rectangle. In button
     * modes other than three buttons, any touch inside the display matches except one exactly on
     * the right bound.
     */
    public boolean isTouchInNavibarArea(MotionEvent event) {
        if (mNavibarTouchRegion.isEmpty()) {
            return false;
        }
        return event.getX() >= mNavibarTouchRegion.left
                && event.getX() < mNavibarTouchRegion.right
                && event.getY() >= mNavibarTouchRegion.top
                && event.getY() <= mNavibarTouchRegion.bottom;
    }

    public boolean isTouchInRightArea(MotionEvent event, boolean isRecentsEnable) {
        if (isRecentsEnable) {
            if (mLauncherRightTouchRegion.isEmpty()) {
                return false;
            }
            return event.getX() >= mLauncherRightTouchRegion.left
                    && event.getX() < mLauncherRightTouchRegion.right
                    && event.getY() >= mLauncherRightTouchRegion.top
                    && event.getY() <= mLauncherRightTouchRegion.bottom;
        } else {
            if (mRightTouchRegion.isEmpty()) {
                return false;
            }
            return event.getX() >= mRightTouchRegion.left
                    && event.getX() < mRightTouchRegion.right
                    && event.getY() >= mRightTouchRegion.top
                    && event.getY() <= mRightTouchRegion.bottom;
        }
    }

    /**
     * Only stores the mode; the rectangles keep their old layout until the next initTouchBounds
     * call.
     */
    public void onNavigationModeChanged(Mode mode) {
        mMode = mode;
    }

    /**
     * Returns at once; the region is built and sent on the executor. When
     * isRestoreFullScreenRegion is true, no frame is computed and null is passed with the token to
     * setGesTureMonitorTouchRegion. Otherwise the frame from getInputTouchRegion is passed.
     */
    public void setTouchRegionToInputManager(final IBinder token,
            final boolean isRestoreFullScreenRegion) {
        LogUtils.i(TAG, "setTouchRegionToInputManager enter");

        VirtualSystemLauncher.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Region inputRegion = null;
                if (!isRestoreFullScreenRegion) {
                    inputRegion = getInputTouchRegion();
                }
                LogUtils.i(TAG, "setTouchRegionToInputManager,touchRegion = " + inputRegion);
                InputManagerUtils.getInstance(mContext)
                        .setGesTureMonitorTouchRegion(token, inputRegion);
            }
        });
    }
}
