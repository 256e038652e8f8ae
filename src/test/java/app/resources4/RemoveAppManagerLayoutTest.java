package app.resources4;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.selection.VCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoveAppManagerLayoutTest {

    /**
     * The uninstall dialog is inflated by its pinned number, and every view RemoveAppManager looks
     * up is there in the class it casts to; each grid cell AppIconAdapter inflates is a TextView.
     */
    @Test
    public void uninstallDialogHasTheViewsRemoveAppManagerBinds() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(app).inflate(2131492930, null);
        assertTrue(layout.findViewById(2131297123) instanceof TextView);
        assertTrue(layout.findViewById(2131297126) instanceof TextView);
        assertTrue(layout.findViewById(2131297130) instanceof TextView);
        assertTrue(layout.findViewById(2131296464) instanceof VCheckBox);
        assertTrue(layout.findViewById(2131297127) instanceof GridView);
        assertTrue(LayoutInflater.from(app).inflate(2131493145, null) instanceof TextView);
    }
}
