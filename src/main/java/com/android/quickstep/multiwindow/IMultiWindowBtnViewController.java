package com.android.quickstep.multiwindow;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One of the buttons (small window, split screen) that a gesture over an app can drop its window
 * on. Its status follows the gesture: 0 hidden, 1 background shown, 2 background and icon shown,
 * 3 checked, 4 the other button checked, 5 gesture finished.
 */
public interface IMultiWindowBtnViewController {
    int STATUS_NO_SHOW = 0;
    int STATUS_SHOW_BACKGROUND = 1;
    int STATUS_SHOW_BACKGROUND_AND_ICON = 2;
    int STATUS_CHECKED = 3;
    int STATUS_OTHER_CHECKED = 4;
    int STATUS_FINISH = 5;

    void initialize(Context context);

    /** Adds the button's view to the container of the buttons. */
    void add(ViewGroup container);

    void clearMultiWindowBtnView();

    void onGestureStarted();

    void onAppToHomeStart();

    void onAnimationEnd();

    void setRotation(int rotation);

    void setStatus(int status);

    /** Sizes the button: its background scaled by xScale and yScale, its icon at iconSize px. */
    void updateViewScale(float xScale, float yScale, float iconSize);
}
