package com.android.quickstep.views;

import android.view.View;

/** A blur shown behind recents or a folder: a static snapshot or a live (dynamic) blur. */
public interface IVivoBlurView {
    void show(boolean animate);

    /** Hides the blur; endAction runs once it is hidden. */
    void dismiss(boolean animate, Runnable endAction);

    boolean isHidden();

    View getView();

    /** Lets a live blur free its buffers while it is not shown; a snapshot has none. */
    default void setReleasableWhenInvisible(boolean releasable) {
    }

    /** Switches a live blur to the cheaper blur algorithm; a snapshot has none. */
    default void setEnableOptimizedBlurAlgorithm(boolean enable) {
    }
}
