/*
 * Reports an animation level: getAnimationLevel returns 1 only if needAnimationLevel1 is true,
 * which it never is, so the result is always -1.
 */
package com.android.quickstep;

public class QuickstepConfiguration {
    public static final int ANIMATION_LEVEL_1 = 1;
    public static final int ANIMATION_LEVEL_2 = 2;
    public static final int ANIMATION_LEVEL_3 = 3;

    public static int getAnimationLevel() {
        if (needAnimationLevel1()) {
            return 1;
        }
        return -1;
    }

    public static boolean needAnimationLevel1() {
        return false;
    }
}
