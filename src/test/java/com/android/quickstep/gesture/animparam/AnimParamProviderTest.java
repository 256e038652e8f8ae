package com.android.quickstep.gesture.animparam;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The springs of a window going home follow the back-home strategy the user picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h780dp-port-xxhdpi")
public class AnimParamProviderTest {
    private static final String STRATEGY = "persist.quickstep.backhome.strategy";
    private static final String PARAM_SET = "persist.quickstep.animparam.set";
    private static final String CENTER_X_STIFFNESS = "persist.rect.centerx.stiffness";

    private final Context mContext = RuntimeEnvironment.getApplication();

    private float centerXStiffness(String strategy) {
        SystemProperties.set(STRATEGY, strategy);
        return AnimParamProvider.get(mContext).getRectCenterXStiffness();
    }

    @After
    public void clearProperties() {
        for (String key : new String[] {STRATEGY, PARAM_SET, CENTER_X_STIFFNESS}) {
            SystemProperties.set(key, "");
        }
    }

    @Test
    public void eachStrategyHasItsOwnSpringAndAPropertyOverridesIt() {
        // Quick is the stiffest, comfort the softest; an unknown strategy falls back to medium.
        assertEquals(240f, centerXStiffness("1"), 0f);
        assertEquals(200f, centerXStiffness("2"), 0f);
        assertEquals(140f, centerXStiffness("3"), 0f);
        assertEquals(200f, centerXStiffness("7"), 0f);

        // The second parameter set of quick, on this small screen.
        SystemProperties.set(PARAM_SET, "1");
        assertEquals(900f, centerXStiffness("1"), 0f);

        // The key's own property wins in every strategy; one that is no number is ignored.
        SystemProperties.set(CENTER_X_STIFFNESS, "321");
        assertEquals(321f, centerXStiffness("1"), 0f);
        assertEquals(321f, centerXStiffness("3"), 0f);
        SystemProperties.set(CENTER_X_STIFFNESS, "stiff");
        assertEquals(500f, centerXStiffness("2"), 0f);
    }
}
