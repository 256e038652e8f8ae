package app.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** An icon moved aside while an item is dragged springs back to its cell. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class ItemSpringBackTest {

    @Test
    public void aShiftedIconSpringsBackToItsCell() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        CellLayout page = launcher.getWorkspace().getPageAt(0);
        View icon = null;
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount() && icon == null; i++) {
            if (page.getShortcutsAndWidgets().getChildAt(i) instanceof LauncherItemIcon) {
                icon = page.getShortcutsAndWidgets().getChildAt(i);
            }
        }
        assertNotNull(icon);
        icon.setTranslationX(60f);
        icon.setTranslationY(-40f);

        launcher.getWorkspacePresenter().resetViewTranslation(icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(Math.abs(icon.getTranslationX()) < 60f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(0f, icon.getTranslationX(), 0.5f);
        assertEquals(0f, icon.getTranslationY(), 0.5f);
    }
}
