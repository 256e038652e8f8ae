package app.launcher.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.vivo.privacylauncher.iconmask.IconMaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconMaskCalculatorTest {

    @Test
    public void exquisiteIconStylesAlwaysTakeTheRectangleMask() {
        IconMaskManager.getInstance().initIconMask();
        IconMaskCalculator calculator = IconMaskCalculator.getInstance();
        // Style 1 keeps the asked shape; styles 3, 4 and 6 are drawn with the rectangle (shape 1).
        assertNotSame(calculator.findMaskByParams(1, 1, 2, 1, 5, 1), calculator.findMaskByParams(1, 1, 2, 1, 5, 2));
        assertSame(calculator.findMaskByParams(1, 1, 2, 1, 5, 1), calculator.findMaskByParams(1, 1, 2, 3, 5, 2));
    }
}
