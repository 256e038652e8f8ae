package com.android.quickstep;

import com.android.quickstep.utils.SwipeAnimationTargetSet;

/**
 * Holds the windows of the recents animation that a gesture runs, once the system has handed
 * them over.
 */
public class RecentsAnimationWrapper {
    /** The windows and the controller; null until the recents animation has started. */
    public SwipeAnimationTargetSet targetSet;

}
