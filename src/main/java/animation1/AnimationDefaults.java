package animation1;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * What a PropertyAnimation uses when it is given no duration (0 or less) or no interpolator.
 */
public class AnimationDefaults {
    public static final long DEFAULT_DURATION = 300;
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator();
}
