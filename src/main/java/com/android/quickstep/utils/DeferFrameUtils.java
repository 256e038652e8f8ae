/*
 * Picks how many frames to defer for an app launch from the platform, the package and the HDR
 * flag.
 */
package com.android.quickstep.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class DeferFrameUtils {
    private static final int DEFER_FRAME_COUNT_FOR_HDR = 7;
    private static final ArrayList<String> DEFER_FRAME_PACKAGES = new ArrayList<>(2);

    static {
        DEFER_FRAME_PACKAGES.add("com.vivo.gallery");
        DEFER_FRAME_PACKAGES.add("com.android.VideoPlayer");
    }

    /**
     * Example: on an MTK platform a listed package gets 7. Otherwise a non-HDR app with
     * FEATURE_DEFER_FRAME off gets 2, and any other case, such as an HDR app, gets 4.
     */
    public static int getDeferFrameCount(String packageName, boolean isHdrApp) {
        if (FeatureUtils.IS_MTK_PLATFORM && !TextUtils.isEmpty(packageName) && DEFER_FRAME_PACKAGES.contains(packageName)) {
            return DEFER_FRAME_COUNT_FOR_HDR;
        }
        if (!isHdrApp && !FeatureUtils.FEATURE_DEFER_FRAME) {
            return 2;
        }
        return 4;
    }
}
