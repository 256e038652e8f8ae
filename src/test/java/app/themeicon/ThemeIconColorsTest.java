package app.themeicon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vivo.framework.themeicon.ThemeIconManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeIconColorsTest {

    @Test
    public void registeredListenerFollowsThemeColorChanges() {
        ThemeIconColors.registerColorListener();

        // The theme service reports new icon colors.
        ThemeIconManager.getInstance().onIconColorChanged(0, 0xff112233, 0xff445566, 0xff778899,
                true, false);

        assertEquals(0xff112233, ThemeIconColors.getBackColor());
        assertEquals(0xff445566, ThemeIconColors.getForeColor());
        assertEquals(0xff778899, ThemeIconColors.getMainColor());
        assertArrayEquals(new int[] {0xff112233, 0xff445566, 0xff778899},
                ThemeIconColors.fetchIconColors());
    }
}
