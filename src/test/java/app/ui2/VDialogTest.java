package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VDialogTest {

    /** The kit's dialog shows the title, message and buttons where they were set. */
    @Test
    public void builderPutsTitleMessageAndButtonsWhereSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {0};
        VDialog dialog = new PaddedDialogBuilder(activity, -1)
                .setTitle("Uninstall Notes?")
                .setMessage("Its data goes too.")
                .setNegativeButton("Cancel", (d, which) -> clicked[0] = which)
                .setPositiveButton("Uninstall", (d, which) -> clicked[0] = which)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Uninstall Notes?", ((TextView) dialog.findViewById(ViewIds.TITLE)).getText().toString());
        assertEquals("Its data goes too.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Uninstall", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }
}
