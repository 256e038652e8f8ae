package com.android.quickstep;

import android.content.Context;
import android.os.SystemProperties;

/**
 * The animation strategy of the window going back home, as the user picked it: no animation,
 * quick, medium or comfort (slowest). Read from its system property on each call.
 */
public class BackHomeAnimationHelper {
    public static final int STRATEGY_NO_ANIMATION = 0;
    public static final int STRATEGY_QUICK = 1;
    public static final int STRATEGY_MEDIUM = 2;
    public static final int STRATEGY_COMFORT = 3;
    private static final String STRATEGY_KEY = "persist.quickstep.backhome.strategy";

    private static BackHomeAnimationHelper sInstance;

    public static synchronized BackHomeAnimationHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BackHomeAnimationHelper();
        }
        return sInstance;
    }

    public int getStrategy() {
        return SystemProperties.getInt(STRATEGY_KEY, STRATEGY_MEDIUM);
    }

    public boolean isNoAnimationStrategy() {
        return getStrategy() == STRATEGY_NO_ANIMATION;
    }
}
