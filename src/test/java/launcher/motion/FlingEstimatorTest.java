package launcher.motion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlingEstimatorTest {

    @Test
    public void flingDecaysTowardsVelocityOverFriction() {
        FlingEstimator fling = new FlingEstimator();
        fling.configure(0f, -1000f, 100f, 2.2f);
        // A slow fling (< 2000 px/s) decays at the inflection factor: |ln(100/1000)| / 3.2 s.
        assertEquals(719.6f, fling.getDuration(), 0.5f);
        // Travel goes in the fling's direction and tends to v0 / friction.
        assertEquals(-1000f / 2.2f * (1f - (float) Math.exp(-2.2 * 0.7196)), fling.getPosition(), 0.5f);
    }
}
