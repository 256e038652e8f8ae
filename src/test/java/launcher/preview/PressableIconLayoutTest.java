package launcher.preview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pressable frame: built on a context, it dims while pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PressableIconLayoutTest {

    @Test
    public void subclassIsBuiltOnItsContextAndDimsWhilePressed() {
        PressableIconLayout layout = new PressableIconLayout(RuntimeEnvironment.getApplication()) {};
        layout.alphaPressed = 0.5f;
        layout.alphaNormal = 1f;

        layout.setIconPressed(true);
        assertEquals(0.5f, layout.getAlpha(), 0f);
        layout.setIconPressed(false);
        assertEquals(1f, layout.getAlpha(), 0f);
    }
}
