package app.resources4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.launcher.item.ItemInfo;
import app.ui2.VDialog;
import app.ui2.ViewIds;

import com.torviria.widget.button.VButton;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class RemoveAppManagerTest {

    /**
     * Uninstalling a protected app asks first: the dialog has the title, the message, the check
     * box and both buttons; confirm waits for the check box, and then removes the app's icon.
     */
    @Test
    public void uninstallConfirmWaitsForTheCheckBoxThenRemoves() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        ItemInfo notes = findItem(launcher, "Notes");
        assertNotNull(notes);
        RemoveAppManager.protectedPackages.add("com.example.notes");
        try {
            new RemoveAppManager(launcher).showUninstallDialog(Collections.singletonList(notes), "Its data goes too.", false);
            shadowOf(Looper.getMainLooper()).idle();

            VDialog dialog = (VDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(ViewIds.TITLE)).getText().toString().contains("Notes"));
            assertEquals("Its data goes too.", ((TextView) dialog.findViewById(2131297123)).getText().toString());
            VCheckBox checkBox = dialog.findViewById(2131296464);
            VButton confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            VButton cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(View.VISIBLE, checkBox.getVisibility());
            assertEquals(View.VISIBLE, cancel.getVisibility());
            assertTrue(cancel.isEnabled());
            assertFalse(confirm.isEnabled());

            checkBox.setChecked(true);
            assertTrue(confirm.isEnabled());
            confirm.performClick();
            long deadline = System.currentTimeMillis() + 10_000;
            while (findItem(launcher, "Notes") != null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertFalse(dialog.isShowing());
            assertEquals(null, findItem(launcher, "Notes"));
        } finally {
            RemoveAppManager.protectedPackages.remove("com.example.notes");
        }
    }

    static ItemInfo findItem(VirtualSystemLauncher launcher, String title) {
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            CellLayout page = launcher.getWorkspace().getPageAt(i);
            for (int j = 0; page != null && j < page.getShortcutsAndWidgets().getChildCount(); j++) {
                View view = page.getShortcutsAndWidgets().getChildAt(j);
                if (view instanceof LauncherItemIcon && title.contentEquals(((LauncherItemIcon) view).getInfo().getTitle())) {
                    return ((LauncherItemIcon) view).getInfo();
                }
            }
        }
        return null;
    }
}
